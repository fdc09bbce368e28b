package com.alvonix.news.event;

/**
 * Posted when the app was started from a push message.
 */
public class PushLaunchEvent {
}
