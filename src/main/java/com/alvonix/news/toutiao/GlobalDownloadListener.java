package com.alvonix.news.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

/**
 * The ad SDK's listener for the downloads that its ads start; ToutiaoAdManager hands it to the SDK.
 */
public class GlobalDownloadListener implements TTGlobalAppDownloadListener {

    private final Context context;

    public GlobalDownloadListener(Context context) {
        this.context = context;
    }
}
