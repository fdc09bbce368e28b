package com.android.newsflow.newsflowtip;

/**
 * The screen that shows NFTPresenter's news list: told when a refresh or a load-more has filled
 * the list (with the count of news it holds) or failed.
 */
public interface NewsFlowTipImp {
    void setCurrentPosition(int position);

    void onRefreshSuccess(int count);

    void onRefreshError();

    void onLoadMoreSuccess(int count);

    void onLoadMoreError();
}
