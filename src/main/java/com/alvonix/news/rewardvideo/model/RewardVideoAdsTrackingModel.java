/*
 * Pairs an int event code with its list of URLs; unset fields read as 0 and null.
 */
package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;
import java.util.List;

public class RewardVideoAdsTrackingModel implements Serializable{
    private int tracking_event;
    private List<String> tracking_url;

    public int getTracking_event() {
        return tracking_event;
    }

    public List<String> getTracking_url() {
        return tracking_url;
    }
}
