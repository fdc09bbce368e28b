package com.android.newsflow.homestream.stream;

/**
 * Told by StreamManager when a held-back response may now be applied.
 */
public interface StreamCallback {
    void retryCategory(int seq);
}
