package com.android.newsflow.homestream.parser;

import com.android.newsflow.homestream.bean.News;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a news list with its paging cursors. minBehotTime (minHotTime) is the time of the
 * newest news, the cursor of the next refresh; maxBehotTime (maxHotTime) that of the oldest, the
 * cursor of the next load more. The reco ids are the same cursors as the server names them.
 */
public class SearchResponse {
    public List<News> newsList = new ArrayList<>();
    public int[] adPositions;
    public long minBehotTime;
    public long maxBehotTime;
    public String minRecoId;
    public String maxRecoId;
    public long minHotTime;
    public long maxHotTime;
    public String topRecoid;
    public String bottomRecoid;
}
