/*
 * Stand-in for the GDT ad SDK (com.qq.e), which is not served: an ad service is not rebuilt, so
 * every load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);

    void onNoAD(AdError error);
}
