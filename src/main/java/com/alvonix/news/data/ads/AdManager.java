/*
 * Process-wide entry point that routes ad requests to a lazily created loader per ad type, and
 * routes rendering and release of an ad item to the loader matching its runtime class.
 * setCurrentContext must come before the first request for the GDT loader, whose constructor
 * throws on a null context; clear drops the context and both loaders, so later requests rebuild
 * them from the context set then.
 */
package com.alvonix.news.data.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.alvonix.news.data.ads2.RewardAdItem;

public class AdManager {
    private static final String TAG = "AdManager";
    private GdtAdLoader gdtLoader;
    private DeepLinkLoader deepLinkLoader;
    private Context context;

    private AdManager() {
    }

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setCurrentContext(Context context) {
        this.context = context;
    }

    public void loadAd(int adType) {
        getLoaderByType(adType).loadAd();
    }

    public void fillAd(int adType) {
        getLoaderByType(adType).fillAd();
    }

    public void getAd(int adType, AdCallback callback) {
        getLoaderByType(adType).getAd(callback);
    }

    public void popItemView(Object o, ViewGroup container) {
        BaseAdLoader baseAdLoader = findLoaderForItem(o);
        if (baseAdLoader != null) {
            baseAdLoader.popView(o, container);
        }
    }

    public void destroyItemView(Object o) {
        BaseAdLoader baseAdLoader = findLoaderForItem(o);
        if (baseAdLoader != null) {
            baseAdLoader.destroyView(o);
        }
    }

    public void clear() {
        context = null;
        gdtLoader = null;
        deepLinkLoader = null;
    }

    /**
     * Returns null for any other item type, or when the matching loader was never created or was
     * cleared; pop and destroy then do nothing.
     */
    private BaseAdLoader findLoaderForItem(Object o) {
        if (o instanceof NativeUnifiedADData) {
            return gdtLoader;
        }
        if (o instanceof RewardAdItem) {
            return deepLinkLoader;
        }
        return null;
    }

    private BaseAdLoader getLoaderByType(int adType) {
        BaseAdLoader loader;
        // Type 2 and any unknown type map to the GDT loader; only 3 maps to the deep-link loader.
        // For example adType 7 gets gdtLoader.
        switch (adType) {
            case 2:
                if (gdtLoader == null) {
                    gdtLoader = new GdtAdLoader(context);
                }
                loader = gdtLoader;
                break;
            case 3:
                if (deepLinkLoader == null) {
                    deepLinkLoader = new DeepLinkLoader(context);
                }
                loader = deepLinkLoader;
                break;
            default:
                if (gdtLoader == null) {
                    gdtLoader = new GdtAdLoader(context);
                }
                loader = gdtLoader;
                break;
        }
        return loader;
    }

}
