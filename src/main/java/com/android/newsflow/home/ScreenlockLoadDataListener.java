package com.android.newsflow.home;

import com.android.newsflow.homestream.bean.News;

import java.util.List;

/**
 * Receives the subscribed category's news, without ads, when the feed runs inside the lock-screen
 * news screen.
 */
public interface ScreenlockLoadDataListener {
    void onRefreshError();

    void onLoadmoreError();

    void onObtainRefreshNewNewsData(List<News> newsList);

    void onObtainLoadmoreNewNewsData(List<News> newsList);

    void onRefreshSuccess();

    void onLoadmoreSuccess();
}
