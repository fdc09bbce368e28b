/*
 * An empty ResumeEvent marker class with no state.
 */
package com.alvonix.news.event;

public class ResumeEvent {
}
