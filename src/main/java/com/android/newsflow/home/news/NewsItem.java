package com.android.newsflow.home.news;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.android.newsflow.homestream.NewsAdapter;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;

import java.util.ArrayList;

/**
 * One category of a news channel (a tab of the feed) and, once its page is built, the page's
 * views, list and paging cursors. A category hidden in the channel settings is "disliked": the two
 * names are one state. Items sort by last access time, oldest first.
 */
public class NewsItem implements Comparable<NewsItem> {
    private String name;
    private String channel;
    private String category;
    private int categoryId;
    private boolean dislike;
    private int rank;

    private ViewStub viewStub;
    private View containerView;
    private TextView refreshTips;
    private NewsAdapter adapter;
    private PullToRefreshListView listView;
    private final ArrayList<News> newsList = new ArrayList<>();
    private boolean inflated;
    /** timestamps[0] is max_behot_time (load more), timestamps[1] min_behot_time (refresh). */
    private long[] timestamps;
    /** recoIds[0] is minrecoid (refresh), recoIds[1] maxrecoid (load more). */
    private String[] recoIds;
    private long lastAccessTime;
    private boolean loading;
    private boolean cached;
    private boolean shouldReset;
    private News footerNews;
    private int scrollDistance;
    private boolean needAutoRefresh;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** The value sent as "cate" in the news list requests. */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isDislike() {
        return dislike;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }

    public boolean isHidden() {
        return dislike;
    }

    public void setHidden(boolean hidden) {
        this.dislike = hidden;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** Channel and category: the identity of a category across copies. */
    public String getIdentifier() {
        return channel + "_" + category;
    }

    public String getKey() {
        return getIdentifier();
    }

    public void setStub(ViewStub stub) {
        this.viewStub = stub;
    }

    public ViewStub getViewStub() {
        return viewStub;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public View getContentView() {
        return containerView;
    }

    public void setRefreshTips(TextView refreshTips) {
        this.refreshTips = refreshTips;
    }

    public NewsAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NewsAdapter adapter) {
        this.adapter = adapter;
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    public PullToRefreshListView getRefreshListView() {
        return listView;
    }

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public boolean isInflated() {
        return inflated;
    }

    public void setInflated(boolean inflated) {
        this.inflated = inflated;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    public String[] getRecoIds() {
        return recoIds;
    }

    public void setRecoIds(String[] recoIds) {
        this.recoIds = recoIds;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isRequesting() {
        return loading;
    }

    public boolean isCached() {
        return cached;
    }

    public void setShouldReset(boolean shouldReset) {
        this.shouldReset = shouldReset;
    }

    public News getFooterNews() {
        return footerNews;
    }

    public void setFooterNews(News footerNews) {
        this.footerNews = footerNews;
    }

    public void setScrollDistance(int scrollDistance) {
        this.scrollDistance = scrollDistance;
    }

    public boolean isNeedAutoRefresh() {
        return needAutoRefresh;
    }

    public void setNeedAutoRefresh(boolean needAutoRefresh) {
        this.needAutoRefresh = needAutoRefresh;
    }

    /**
     * Drops the page: its news, adapter (cleared first) and list, and the views of its old
     * container, so the pager rebuilds the page from a new stub. Safe on an item that never had a
     * page.
     */
    public void release() {
        newsList.clear();
        if (adapter != null) {
            adapter.clear();
        }
        adapter = null;
        listView = null;
        viewStub = null;
        refreshTips = null;
        footerNews = null;
        inflated = false;
        loading = false;
        if (containerView instanceof ViewGroup) {
            ((ViewGroup) containerView).removeAllViews();
        }
        containerView = null;
    }

    @Override
    public int compareTo(NewsItem other) {
        return Long.compare(lastAccessTime, other.lastAccessTime);
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
