/*
 * Contract for one ad source: loading, handing out, rendering and releasing ads of type E.
 */
package com.alvonix.news.data.ads;

import android.view.ViewGroup;

public interface AdLoader<E> {
    void loadAd();
    void fillAd();
    void getAd(AdCallback<E> callback);
    void popView(E e, ViewGroup ad);
    void destroyView(E e);
    boolean isAdLoading();
}
