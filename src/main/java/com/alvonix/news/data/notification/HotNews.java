package com.alvonix.news.data.notification;

import java.util.List;

/**
 * One article of the "24小时热文" tab, as /message/hotnews sends it; publish_time is epoch ms.
 */
public class HotNews extends NotificationItem {
    private String infoId;
    private String title;
    private String articleUrl;
    private long publish_time;
    private List<String> imageUrls;
    private boolean isVideo;
    private String channel;

    @Override
    public int getType() {
        return TYPE_HOT_NEWS;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        return "HotNews{" +
                "infoId='" + infoId + '\'' +
                ", title='" + title + '\'' +
                ", publish_time=" + publish_time +
                '}';
    }
}
