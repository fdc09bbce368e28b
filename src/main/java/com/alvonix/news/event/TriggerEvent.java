/*
 * Declares TriggerEvent, a class with no fields or methods.
 */
package com.alvonix.news.event;

public class TriggerEvent {
}
