package com.alvonix.news.event;

/**
 * Asks the task centre to reload its tasks.
 */
public class TaskChangeEvent {
}
