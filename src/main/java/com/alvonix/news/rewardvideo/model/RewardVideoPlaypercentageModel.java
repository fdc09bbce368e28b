/*
 * Couples a double checkpoint with a list of URLs; unset values read as 0.0 and null.
 */
package com.alvonix.news.rewardvideo.model;

import java.io.Serializable;
import java.util.List;

public class RewardVideoPlaypercentageModel implements Serializable{
    private double checkpoint;
    private List<String> urls;

    public double getCheckpoint() {
        return checkpoint;
    }

    public List<String> getUrls() {
        return urls;
    }
}
