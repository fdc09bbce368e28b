/*
 * Declares ReadyEvent with no fields, methods or state.
 */
package com.alvonix.news.event;

public class ReadyEvent {
}
