package com.alvonix.news.event;

/**
 * Posted once the news page is visible; MainActivity then shows the first queued popup.
 */
public class PopPriorityEvent {
}
