package com.android.newsflow.cloudcontrol;

/**
 * Steps of the category data, called on the main thread: the table is ready (onInitDB), the list
 * is read (onInitDataObject), the server sent a new list (onUpdateDataObject), or a step failed.
 */
public interface CategoryCallback {
    void onUpdateError();

    void onInitError();

    void onInitDB();

    void onInitDataObject();

    void onUpdateDataObject();
}
