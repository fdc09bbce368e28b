package com.alvonix.news.event;

/**
 * Posted when the reading-time PK is switched on; the open article page shows it.
 */
public class ShowTimePKEvent {
}
