package com.alvonix.news.event;

/**
 * Posted when a third-party login failed.
 */
public class ThirdPartyLoginFailedEvent {
}
