/*
 * Carries two publish timestamps, one for hot content and one for user content, as longs so they
 * compare numerically. A key missing from the payload leaves its field at 0, which orders before
 * any positive time.
 */
package com.alvonix.news.data.notification;

import java.io.Serializable;

public class LatestTimeResponse implements Serializable {
    private long hot_latest_publish_time;
    private long user_latest_publish_time;

    public long getHot_latest_publish_time() {
        return hot_latest_publish_time;
    }

    public void setHot_latest_publish_time(long hot_latest_publish_time) {
        this.hot_latest_publish_time = hot_latest_publish_time;
    }

    public long getUser_latest_publish_time() {
        return user_latest_publish_time;
    }

    public void setUser_latest_publish_time(long user_latest_publish_time) {
        this.user_latest_publish_time = user_latest_publish_time;
    }
}
