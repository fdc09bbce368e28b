/*
 * Stand-in for the TT ad SDK, which is not served: an ad service is not rebuilt, so every
 * load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /** No ad is shown, so no permission is asked for. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
        return new TTGlobalAppDownloadController();
    }
}
