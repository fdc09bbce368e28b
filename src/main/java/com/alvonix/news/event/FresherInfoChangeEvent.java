package com.alvonix.news.event;

/**
 * Posted when the task centre reloaded its task lists; the task fragment redraws its rows.
 */
public class FresherInfoChangeEvent {
}
