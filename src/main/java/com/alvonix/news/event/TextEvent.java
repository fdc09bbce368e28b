/*
 * Wraps a single public string field, text, assigned at construction.
 */
package com.alvonix.news.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
