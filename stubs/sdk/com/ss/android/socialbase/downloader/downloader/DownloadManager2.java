/*
 * Stand-in for the download library inside the TT ad SDK, which is not served: the types that the
 * app's OkHttp fetchers (com.ss.android.socialbase.downloader.impls) plug into.
 */
package com.ss.android.socialbase.downloader.downloader;

import okhttp3.OkHttpClient;

public class DownloadManager2 {

    private static OkHttpClient httpClient;

    /** The one client that the downloads share. */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }
}
