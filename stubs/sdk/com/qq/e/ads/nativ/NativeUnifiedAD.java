/*
 * Stand-in for the GDT ad SDK (com.qq.e), which is not served: an ad service is not rebuilt, so
 * every load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {

    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        AdError.answerNoAd(new AdError.Answer() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        });
    }
}
