/*
 * Stand-in for the TT ad SDK, which is not served: an ad service is not rebuilt, so every
 * load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.bytedance.sdk.openadsdk;

import android.util.Log;

/** No ad starts a download, so there is no download to change or remove. */
public class TTGlobalAppDownloadController {

    public void changeDownloadStatus(int status, long downloadId) {
        Log.i("TTAdSdk", "no download " + downloadId);
    }

    public void removeDownloadTask(long downloadId) {
        Log.i("TTAdSdk", "no download " + downloadId);
    }
}
