/*
 * An empty PauseEvent class that carries no data.
 */
package com.alvonix.news.event;

public class PauseEvent {
}
