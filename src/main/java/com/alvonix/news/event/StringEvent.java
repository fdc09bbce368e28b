/*
 * Carries one public, mutable string named value, set by the constructor.
 */
package com.alvonix.news.event;

public class StringEvent {

    public String value;

    public StringEvent(String value) {
        this.value = value;

    }
}
