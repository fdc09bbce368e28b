/*
 * The base type for notification entries: each subclass supplies a title and an article URL, and
 * may override getType with one of the TYPE constants; if it does not, the type is TYPE_DEFAULT
 * (0).
 */
package com.alvonix.news.data.notification;

public abstract class NotificationItem {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HOT_NEWS = 1;
    public static final int TYPE_MINE_INFO = 2;
    public static final int TYPE_CALENDAR = 3;
    public int getType(){
        return TYPE_DEFAULT;
    }

    public abstract String getTitle();
    public abstract String getArticleUrl();

}
