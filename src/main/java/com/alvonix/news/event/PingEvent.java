/*
 * Defines PingEvent as an empty marker type without state.
 */
package com.alvonix.news.event;

public class PingEvent {
}
