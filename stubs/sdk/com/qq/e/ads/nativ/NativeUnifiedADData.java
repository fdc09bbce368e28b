/*
 * Stand-in for the GDT ad SDK (com.qq.e), which is not served: an ad service is not rebuilt, so
 * every load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    boolean isAppAd();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                      List<View> clickableViews);

    String getDesc();

    String getImgUrl();

    void setNativeAdEventListener(NativeADEventListener listener);

    void destroy();
}
