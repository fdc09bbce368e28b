package com.alvonix.news.push;

/**
 * A push message, parsed by Gson from the JSON content that the Le or Mi push delivers:
 * {"id", "title", "desc", "url", "type": "NEWS" or "EVENT", "isVideo", "channel", "iconUrl"}.
 */
public class PushMessageData {
    private String id;
    private String title;
    private String desc;
    private String url;
    private String type;
    private boolean isVideo;
    private String channel;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isIsVideo() {
        return isVideo;
    }

    public String getChannel() {
        return channel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String toString() {
        return "PushMessageData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", type='" + type + '\'' +
                ", isVideo=" + isVideo +
                ", channel='" + channel + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
