package com.alvonix.news.data;

/**
 * The reward ad type of /advertise/RewardAdType: its type, deep link and image.
 */
public class RewardAdInfo {
    private String type;
    private String deep_link;
    private String image_url;

    public String getType() {
        return type;
    }

    public String getDeep_link() {
        return deep_link;
    }

    public String getImage_url() {
        return image_url;
    }
}
