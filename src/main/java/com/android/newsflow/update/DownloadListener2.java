package com.android.newsflow.update;

/**
 * Told by {@link DownloadInterceptor} as the body of a download is read.
 */
public interface DownloadListener2 {
    void onProgress(long read, long total, boolean completed);
}
