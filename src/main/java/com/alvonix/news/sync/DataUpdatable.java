package com.alvonix.news.sync;

/**
 * A setting that is fetched from the network when asked.
 */
public interface DataUpdatable {
    void updateDataFromNetWork();
}
