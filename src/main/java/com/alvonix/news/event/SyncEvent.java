/*
 * Defines SyncEvent as an empty marker class with no state.
 */
package com.alvonix.news.event;

public class SyncEvent {
}
