/*
 * Defines DoneEvent as a class with no fields or behavior.
 */
package com.alvonix.news.event;

public class DoneEvent {
}
