/*
 * Declares StartEvent, an empty type that carries no data.
 */
package com.alvonix.news.event;

public class StartEvent {
}
