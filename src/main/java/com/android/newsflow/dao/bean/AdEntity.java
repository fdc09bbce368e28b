package com.android.newsflow.dao.bean;

/**
 * One showing of an ad: the MD5 of its URL and when it was shown (ms). Table AD_ENTITY.
 */
public class AdEntity {
    private Long id;
    private String article_url_md5;
    private long time_stamp;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArticle_url_md5() {
        return article_url_md5;
    }

    public void setArticle_url_md5(String article_url_md5) {
        this.article_url_md5 = article_url_md5;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }
}
