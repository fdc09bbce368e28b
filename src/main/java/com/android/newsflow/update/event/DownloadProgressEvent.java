package com.android.newsflow.update.event;

import com.android.newsflow.update.Download;

/**
 * Carries the progress of the update download.
 */
public class DownloadProgressEvent {
    private final Download download;

    public DownloadProgressEvent(Download download) {
        this.download = download;
    }

    public Download getDownload() {
        return download;
    }
}
