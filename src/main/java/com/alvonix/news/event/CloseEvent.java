/*
 * An empty class whose instances carry no state, only their type.
 */
package com.alvonix.news.event;

public class CloseEvent {
}
