package com.alvonix.news.event;

/**
 * Asks MainActivity to go to the first tab and refresh it.
 */
public class RefreshFirstTabEvent {
}
