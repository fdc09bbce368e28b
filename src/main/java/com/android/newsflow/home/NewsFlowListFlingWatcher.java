package com.android.newsflow.home;

import android.widget.AbsListView;

/**
 * Told by the news list when a fling starts and when the list comes to rest after it.
 */
public abstract class NewsFlowListFlingWatcher {
    private boolean flinging = false;

    public void onScrollStateChanged(int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            flinging = true;
            onFlingStart();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && flinging) {
            flinging = false;
            onFlingComplete();
        }
    }

    public abstract void onFlingStart();

    public abstract void onFlingComplete();
}
