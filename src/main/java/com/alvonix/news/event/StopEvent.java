/*
 * An empty StopEvent class whose only content is its type.
 */
package com.alvonix.news.event;

public class StopEvent {
}
