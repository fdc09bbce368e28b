package com.android.newsflow.dao.bean;

/**
 * An article that paid its reading reward to a user, and when (ms). Table READ_ARTICAL_REWARD_COIN.
 */
public class ReadArticalRewardCoin {
    private Long id;
    private String uid;
    private String url;
    private long saveTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }
}
