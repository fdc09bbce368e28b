package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;

/**
 * The reply of the reward video ad request (/ssp/adm): the ad's material, null when the ad server
 * has no ad to give.
 */
public class RewardVideoModel implements Serializable {
    private RewardVideoNativeMaterialModel native_material;

    public RewardVideoNativeMaterialModel getNative_material() {
        return native_material;
    }
}
