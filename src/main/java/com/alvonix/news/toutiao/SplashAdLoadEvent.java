/*
 * Carries a loaded splash ad to subscribers through a weak reference, which may already be cleared
 * when read.
 */
package com.alvonix.news.toutiao;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

public class SplashAdLoadEvent {

    public WeakReference<TTSplashAd> adRef;
    SplashAdLoadEvent(TTSplashAd adRef) {
        this.adRef = new WeakReference<>(adRef);
    }
}
