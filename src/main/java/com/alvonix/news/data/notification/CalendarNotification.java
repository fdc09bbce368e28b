/*
 * A calendar notification that reports TYPE_CALENDAR and its own title. It always returns an empty
 * article URL, so any caller that opens the URL gets "" rather than null.
 */
package com.alvonix.news.data.notification;

public class CalendarNotification extends NotificationItem{

    @Override
    public int getType() {
        return TYPE_CALENDAR;
    }
    /**
     * 标题
     */
    private String title;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getArticleUrl() {
        return "";
    }
}
