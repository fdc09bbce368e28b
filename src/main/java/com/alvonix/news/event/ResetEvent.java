/*
 * Declares an empty ResetEvent class without fields or behavior.
 */
package com.alvonix.news.event;

public class ResetEvent {
}
