/*
 * Declares ClearEvent, an empty class that carries no data.
 */
package com.alvonix.news.event;

public class ClearEvent {
}
