/*
 * Adapts the ad SDK's splash-ad callbacks to EventBus. Error, timeout and load each post their own
 * event on the default bus, so subscribers never need a reference to this listener.
 */
package com.alvonix.news.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.greenrobot.eventbus.EventBus;

/**
 * 封装一下头条开屏广告回调
 */
public class SplashAdEventListener implements TTAdNative.SplashAdListener {

    @Override
    public void onError(int i, String s) {
        // The error code and message are dropped; subscribers only learn that an error happened.
        EventBus.getDefault().post(new SplashAdErrorEvent());
    }

    @Override
    public void onTimeout() {
        EventBus.getDefault().post(new SplashAdTimeoutEvent());
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        EventBus.getDefault().post(new SplashAdLoadEvent(ttSplashAd));
    }
}
