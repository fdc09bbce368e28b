/*
 * LitePal entity for one saved article entry; extending DataSupport gives it the library's
 * persistence methods. The constructors build three kinds of rows: a title-only row flagged as
 * isDate, a new collection stamped with the current time, and a fully specified row that leaves id
 * and channel unset.
 */
package com.alvonix.news.data;

import org.litepal.crud.DataSupport;

public class Collect extends DataSupport {
    private long id;
    private String title;
    private String image;
    private String source;
    private String articleUrl;
    private String channel;
    private long collect_time;
    /**
     * Only the title-only constructor and the longest constructor can set this; a new collection
     * keeps false.
     */
    private boolean isDate = false;
    /**
     * cid, uid and status start at 0, "0" and 0; uid is a String that no constructor sets, so only
     * setUid changes it.
     */
    private long cid = 0;
    private String uid = "0";
    private int status = 0;
    private long anchor;
    /**
     * isAdvertisement and isVideo default to false; only the two longer constructors set them.
     */
    private boolean isAdvertisement;
    private boolean isVideo;

    public Collect() {
    }

    /**
     * Builds a row carrying just a title with isDate set; every other field keeps its default.
     */
    public Collect(String title) {
    this.title = title;
    this.isDate = true;
    }

    public Collect(String title, String image, String source, String articleUrl, String channel, boolean isAdvertisement, boolean isVideo) {
        this.title = title;
        this.image = image;
        this.source = source;
        this.articleUrl = articleUrl;
        this.channel = channel;
        this.isAdvertisement = isAdvertisement;
        this.isVideo = isVideo;
        // id and collect_time come from two separate clock reads, so they usually match but can
        // differ by a millisecond; ids follow creation order.
        this.id = System.currentTimeMillis();
        this.collect_time = System.currentTimeMillis();
    }

    /**
     * Takes every stored value except id, channel and uid; id stays 0 unless set afterwards.
     */
    public Collect(String title, String image, String source, String articleUrl, long collect_time, boolean isDate, boolean isAdvertisement, long cid, int status, long anchor, boolean isVideo) {
        this.title = title;
        this.image = image;
        this.source = source;
        this.articleUrl = articleUrl;
        this.collect_time = collect_time;
        this.isDate = isDate;
        this.isAdvertisement = isAdvertisement;
        this.isVideo = isVideo;
        this.cid = cid;
        this.status = status;
        this.anchor = anchor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    /**
     * The parameter is named array but is stored unchanged as the image string.
     */
    public void setImage(String array) {
        this.image = array;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public long getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(long collect_time) {
        this.collect_time = collect_time;
    }

    public boolean isDate() {
        return isDate;
    }

    public void setDate(boolean date) {
        isDate = date;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAnchor() {
        return anchor;
    }

    public void setAnchor(long anchor) {
        this.anchor = anchor;
    }

    public boolean isAdvertisement() {
        return isAdvertisement;
    }

    public void setAdvertisement(boolean advertisement) {
        isAdvertisement = advertisement;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public String toString() {
        // Lists every field except channel.
        return "Collect{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", source='" + source + '\'' +
                ", articleUrl='" + articleUrl + '\'' +
                ", collect_time=" + collect_time +
                ", isDate=" + isDate +
                ", isAdvertisement=" + isAdvertisement +
                ", isVideo=" + isVideo +
                ", cid=" + cid +
                ", uid=" + uid +
                ", status=" + status +
                ", anchor=" + anchor +
                '}';
    }
}
