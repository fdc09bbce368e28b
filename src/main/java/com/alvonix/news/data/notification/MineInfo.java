package com.alvonix.news.data.notification;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One of the user's own messages ("我的消息"), as /message/usernews sends it; publish_time is epoch ms.
 */
public class MineInfo extends NotificationItem {
    private String title;
    @JSONField(name = "abstract")
    private String abstractX;
    private String image_url;
    private long publish_time;
    private String articleUrl;

    @Override
    public int getType() {
        return TYPE_MINE_INFO;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstractX() {
        return abstractX;
    }

    public void setAbstractX(String abstractX) {
        this.abstractX = abstractX;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    @Override
    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
