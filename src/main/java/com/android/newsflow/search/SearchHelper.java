package com.android.newsflow.search;

/**
 * The search module's entry point. The search screen keeps its history in LitePal and takes its
 * hot words from the feed, so there is nothing to prepare when the feed starts.
 */
public class SearchHelper {
    private static SearchHelper instance;

    public static synchronized SearchHelper getInstance() {
        if (instance == null) {
            instance = new SearchHelper();
        }
        return instance;
    }

    public void initialize() {
    }
}
