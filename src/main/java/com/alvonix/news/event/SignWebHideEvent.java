package com.alvonix.news.event;

/**
 * Posted when the sign-in page failed; the task fragment hides it.
 */
public class SignWebHideEvent {
}
