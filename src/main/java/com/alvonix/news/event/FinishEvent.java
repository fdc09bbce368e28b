/*
 * Declares an empty FinishEvent class with no data or methods.
 */
package com.alvonix.news.event;

public class FinishEvent {
}
