/*
 * Stand-in for the GDT ad SDK (com.qq.e), which is not served: an ad service is not rebuilt, so
 * every load answers "no ad" on the main thread and no ad object is ever made.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
