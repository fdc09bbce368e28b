/*
 * Stand-in for the TT ad SDK, which is not served: an ad service is not rebuilt, so every
 * load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
