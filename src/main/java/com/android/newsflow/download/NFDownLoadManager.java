package com.android.newsflow.download;

/**
 * The feed's offline downloads: NewsFlow sets it up with its environment and clears it with it.
 * No caller hands it a {@link DownloadTask} yet, so being set up is its only state.
 */
public class NFDownLoadManager {
    private static NFDownLoadManager instance;

    public static synchronized NFDownLoadManager getInstance() {
        if (instance == null) {
            instance = new NFDownLoadManager();
        }
        return instance;
    }

    public static synchronized boolean isDownLoadManagerInited() {
        return instance != null;
    }

    public void clear() {
        synchronized (NFDownLoadManager.class) {
            instance = null;
        }
    }
}
