/*
 * Shared queue-based ad handout: getAd serves a queued ad at once or parks the callback until a
 * subclass delivers one after loading.
 */
package com.alvonix.news.data.ads;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public abstract class BaseAdLoader<E> implements AdLoader<E> {
    protected String adType;
    /**
     * callback holds a strong reference only while a request waits; callbackRef keeps a weak one
     * for later click events.
     */
    protected AdCallback<E> callback;
    protected boolean adLoading;
    protected Queue<E> adQueue;
    protected WeakReference<AdCallback<E>> callbackRef;

    {
        adQueue = new LinkedList<>();
    }

    public BaseAdLoader(String adType) {
        this.adType = adType;
    }

    @Override
    public void getAd(AdCallback<E> adCallback) {
        if (adQueue == null) return;
        callback = null;
        this.callbackRef = new WeakReference<>(adCallback);
        // With one ad left, a refill starts before it is handed out: size 1 triggers loadAd, then
        // poll returns that ad, leaving 0.
        if (adQueue.size() <= 1 && !isAdLoading()) {
            loadAd();
        }
        if (adQueue.size() > 0) {
            adCallback.onAdObtain(adQueue.poll());
        } else {
            callback = adCallback;
        }
    }

    @Override
    public void destroyView(E e) {

    }

    @Override
    public boolean isAdLoading() {
        return adLoading;
    }

    // Hooks for subclasses; no-op by default.
    protected void logInfo(String s) {
    }

    protected void logError(String s) {
    }

    protected void onLoadStarted() {
    }

}
