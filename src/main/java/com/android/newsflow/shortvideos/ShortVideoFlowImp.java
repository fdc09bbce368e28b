package com.android.newsflow.shortvideos;

/**
 * A screen that shows SVFPresenter's video list: told when a refresh or a load more has filled
 * the list (with the count of videos it got) or failed, and which video the user watched last.
 */
public interface ShortVideoFlowImp {
    void setCurrentPosition(int position);

    void onRefreshSuccess(int count);

    void onRefreshError();

    void onLoadMoreSuccess(int count);

    void onLoadMoreError();
}
