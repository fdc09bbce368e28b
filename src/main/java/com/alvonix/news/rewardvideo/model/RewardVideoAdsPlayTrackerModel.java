/*
 * Wraps one nested RewardVideoPlaypercentageModel; nothing here assigns it, so getPlaypercentage
 * may return null.
 */
package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;

public class RewardVideoAdsPlayTrackerModel implements Serializable{
    private RewardVideoPlaypercentageModel playpercentage;

    public RewardVideoPlaypercentageModel getPlaypercentage() {
        return playpercentage;
    }
}
