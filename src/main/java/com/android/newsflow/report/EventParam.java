/*
 * Holds one key and value pair for an event attribute; the int constructor stores the number's
 * decimal text.
 */
package com.android.newsflow.report;

/**
 * Event Params definition
 */
public class EventParam {
    public String key;
    public String value;

    public EventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public EventParam(String key, int value) {
        this(key, "" + value);
    }
}
