package com.alvonix.news.data;

import org.litepal.crud.DataSupport;

/**
 * A LitePal DataSupport row for an article read; each field below is a stored column. Rows are
 * kept by articleUrl (saveOrUpdate) and listed newest visit_time first.
 */
public class History extends DataSupport {
    private long id;
    private String title;
    private String source;
    private String articleUrl;
    private String channel;
    private String image;
    private long visit_time;
    private boolean isDate = false;
    private boolean isAdvertisement;
    private boolean isVideo;

    public History() {
    }

    /**
     * A date header row of the history list: only the title is set.
     */
    public History(String title) {
        this.title = title;
        this.isDate = true;
    }

    /**
     * An article visited now.
     */
    public History(String title, String source, String articleUrl, String channel, String image, boolean isAdvertisement, boolean isVideo) {
        this.title = title;
        this.source = source;
        this.articleUrl = articleUrl;
        this.channel = channel;
        this.image = image;
        this.isAdvertisement = isAdvertisement;
        this.isVideo = isVideo;
        this.visit_time = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getImage() {
        return image;
    }

    public long getVisit_time() {
        return visit_time;
    }

    public boolean isDate() {
        return isDate;
    }

    public boolean isAdvertisement() {
        return isAdvertisement;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
