package com.android.newsflow.cloudcontrol.proxy;

import com.android.newsflow.cloudcontrol.CategoryCallback;

/**
 * The category data as the feed reads it: first the table, then the list, each step reported to
 * the registered callbacks.
 */
public interface DataProxy {
    void registerCallback(CategoryCallback callback);

    void unregisterCallback(CategoryCallback callback);

    boolean isDBInit();

    void initDB();

    boolean isDataListInit();

    void initDataList();
}
