/*
 * Feed entry for a reward ad that takes its image URL and deep link from app preferences and
 * reports type 3.
 */
package com.alvonix.news.data.ads2;

import com.alvonix.news.config.AppPreferences;

public class RewardAdItem extends FeedItem {

    private String imageUrl;
    private String deepLink;

    public RewardAdItem() {
        // Both values are read once here, so later preference changes don't reach items already
        // built.
        imageUrl = AppPreferences.getInstance().getRewardAdImageUrl();
        deepLink = AppPreferences.getInstance().getRewardAdDeepLink();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public int getType() {
        return 3;
    }
}
