package com.android.newsflow.homestream.stream;

import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.homestream.parser.SearchResponse;

/**
 * A parsed news response waiting to be applied to its category.
 */
public class PendingResult {
    private final int type;
    private final boolean refresh;
    private final SearchResponse response;
    private final NewsItem category;

    public PendingResult(int type, boolean refresh, SearchResponse response, NewsItem category) {
        this.type = type;
        this.refresh = refresh;
        this.response = response;
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public SearchResponse getResponse() {
        return response;
    }

    public NewsItem getCategory() {
        return category;
    }
}
