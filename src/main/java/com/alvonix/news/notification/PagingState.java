/*
 * Holds the messages tab's paging state: the newest and oldest publish times loaded so far, used
 * as cursors for refresh and load more, and a flag for a load-more request in flight. LoadState
 * names the two request types, 1 for refresh and 2 for load more.
 */
package com.alvonix.news.notification;

public class PagingState {

    interface LoadState {
        int STATE_FIRST = 1;
        int STATE_SECOND = 2;
    }

    private long maxTime;
    private long minTime;
    private boolean loading;

    public PagingState() {

    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
