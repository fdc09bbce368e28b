/*
 * An empty UpdateEvent class that carries no data at all.
 */
package com.alvonix.news.event;

public class UpdateEvent {
}
