package com.alvonix.news.notification;

/**
 * Event that makes NotificationActivity reload its initial data.
 */
public class RefreshEvent {
}
