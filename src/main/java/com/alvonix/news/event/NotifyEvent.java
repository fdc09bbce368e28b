/*
 * An empty NotifyEvent class, told apart from other events only by its type.
 */
package com.alvonix.news.event;

public class NotifyEvent {
}
