package com.alvonix.news.event;

/**
 * Asks the news list to redraw itself.
 */
public class RefreshUiEvent {
}
