package com.alvonix.topicpk.model;

/**
 * The guess-the-market page's address.
 */
public class GuessTheMarketModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
