/*
 * An empty RefreshEvent class whose type is its only content.
 */
package com.alvonix.news.event;

public class RefreshEvent {
}
