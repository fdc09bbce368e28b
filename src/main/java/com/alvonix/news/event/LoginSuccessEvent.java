package com.alvonix.news.event;

/**
 * Posted after a login succeeded.
 */
public class LoginSuccessEvent {
}
