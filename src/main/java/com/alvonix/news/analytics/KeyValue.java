/*
 * Pairs an event parameter name with its value; int values are stored as decimal strings.
 */
package com.alvonix.news.analytics;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String K, String V) {
        key = K;
        value = V;
    }

    public KeyValue(String K, int V) {
        this(K, "" + V);
    }
}
