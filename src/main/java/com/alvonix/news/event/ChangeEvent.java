/*
 * Defines an empty marker type with no fields or methods.
 */
package com.alvonix.news.event;

public class ChangeEvent {
}
