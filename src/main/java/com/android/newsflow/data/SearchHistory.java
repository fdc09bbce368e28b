package com.android.newsflow.data;

import org.litepal.crud.DataSupport;

/**
 * A searched word, a LitePal row; search_time (ms) orders the history.
 */
public class SearchHistory extends DataSupport {
    private long id;
    private String word;
    private long search_time;

    public SearchHistory() {
    }

    public SearchHistory(String word) {
        this.word = word;
        this.search_time = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getWord() {
        return word;
    }
}
