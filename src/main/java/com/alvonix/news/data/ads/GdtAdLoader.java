/*
 * Ad loader backed by the com.qq.e native unified ad SDK: it requests ads asynchronously, queues
 * what arrives and serves them through getAd. A caller finding the queue empty starts a load and
 * is parked in callback until onADLoaded or onNoAD completes it. popView binds an ad to an
 * inflated layout and forwards SDK clicks to the requester; destroyView releases the ad through
 * the SDK.
 */
package com.alvonix.news.data.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newsflow.util.LogUtil;
import com.bumptech.glide.Glide;
import com.valvario.zhuanzhuan.news.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class GdtAdLoader extends BaseAdLoader<NativeUnifiedADData> implements NativeADUnifiedListener {

    public static final String LOG_TAG = "GdtAd";

    /**
     * loadAd asks the SDK for this many ads; fillAd asks for this count minus the queued ads.
     */
    public static final int AD_COUNT_PER_LOAD = 1;

    private NativeUnifiedAD nativeAd;

    private static final String APP_ID = "YOUR_GDT_APP_ID";
    private static final String POS_ID = "YOUR_GDT_POS_ID";


    /**
     * Throws on a null context; the SDK object reads its ids from string resources and reports
     * load results to this instance.
     */
    GdtAdLoader(Context context) {
        super("gdt");
        if (context == null) {
            throw new NullPointerException("mCurrentContext is null");
        }
        nativeAd = new NativeUnifiedAD(context, context.getString(R.string.gdt_appid),
                context.getString(R.string.gdt_magicbox_pos_id), this);
        LogUtil.d.alwaysPrint(LOG_TAG, LOG_TAG + " init");
    }

    @Override
    public void loadAd() {
        if (!isAdLoading()) {
            nativeAd.loadData(AD_COUNT_PER_LOAD);
            adLoading = true;
            onLoadStarted();
            LogUtil.d.alwaysPrint(LOG_TAG, LOG_TAG + " loadAd!");
        }
    }

    @Override
    public void fillAd() {
        if (!isAdLoading()) {
            // With one ad already queued this requests 1 - 1 = 0 ads; with an empty queue it
            // requests 1.
            nativeAd.loadData(AD_COUNT_PER_LOAD - adQueue.size());
            adLoading = true;
            onLoadStarted();
        }
    }

    @Override
    public void popView(NativeUnifiedADData nativeUnifiedADData, ViewGroup ad) {
        ad.removeAllViews();
        if (nativeUnifiedADData == null) return;
        LayoutInflater inflater = LayoutInflater.from(ad.getContext());
        View gdtView = inflater.inflate(R.layout.reward_dialog_gdt_ad_layout, ad, true);
        NativeAdContainer nativeAdContainer = gdtView.findViewById(R.id.native_ad_container);
        TextView adTitle = gdtView.findViewById(R.id.ad_desc);
        ImageView adImage = gdtView.findViewById(R.id.ad_image);
        Button button = gdtView.findViewById(R.id.ad_click_button);
        // Only the image and the button are registered with the SDK as click targets; the
        // description text is not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adImage);
        clickableViews.add(button);
        if (nativeUnifiedADData.isAppAd()) {
            button.setText(R.string.download_hint);
        }
        nativeUnifiedADData.bindAdToView(ad.getContext(), nativeAdContainer, null, clickableViews);
        adTitle.setText(nativeUnifiedADData.getDesc());
        // Image loading and the event listener are skipped for a destroyed Activity, since Glide
        // rejects loads tied to one; clicks then go unreported.
        if (!(ad.getContext() instanceof Activity) || !((Activity) ad.getContext()).isDestroyed()) {
            Glide.with(ad.getContext())
                    .load(nativeUnifiedADData.getImgUrl())
                    .into(adImage);
            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.d(LOG_TAG, "onADExposed: ");
                }

                @Override
                public void onADClicked() {
                    if (callbackRef != null && callbackRef.get() != null)
                        callbackRef.get().onAdClick();
                }

                @Override
                public void onADError(AdError adError) {
                    Log.d(LOG_TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
                }

                @Override
                public void onADStatusChanged() {

                }
            });
        }
    }

    @Override
    public void destroyView(NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData != null)
            nativeUnifiedADData.destroy();
    }

    @Override
    public void getAd(AdCallback<NativeUnifiedADData> adCallback) {
        if (adQueue == null) {
            return;
        }
        callback = null;
        callbackRef = new WeakReference<>(adCallback);
        // Unlike the base class, a load starts only when the queue is empty, so the last queued ad
        // is handed out without prefetching a replacement.
        if ((adQueue.size() <= 0) && !isAdLoading()) {
            loadAd();
        }
        if (adQueue.size() > 0) {
            adCallback.onAdObtain(adQueue.poll());
        } else {
            // Parked until the pending load completes; if a load was already running, no new one
            // starts and this callback waits for it.
            callback = adCallback;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // Clears the loading flag so the next getAd can start a new request; the parked callback
        // is told the request failed.
        adLoading = false;
        LogUtil.e.alwaysPrint(LOG_TAG, adError.getErrorMsg());
        if (callback != null) {
            callback.onAdRequestFall();
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        adLoading = false;
        if (list == null || list.isEmpty()) {
            LogUtil.e.alwaysPrint(LOG_TAG, " ad is null!");
            if (callback != null) {
                callback.onAdRequestFall();
            }
            return;
        }
        adQueue.addAll(list);
        if (callback != null) {
            // Cleared before invoking, so a getAd called from inside onAdObtain can park itself
            // without being erased. Example: empty queue, getAd loads and parks; one ad arrives,
            // queue becomes 1, poll hands it over, leaving 0.
            AdCallback<NativeUnifiedADData> waiting = callback;
            callback = null;
            waiting.onAdObtain(adQueue.poll());
        }
        LogUtil.d.alwaysPrint(LOG_TAG, " onADLoaded!" + list.size());
    }
}
