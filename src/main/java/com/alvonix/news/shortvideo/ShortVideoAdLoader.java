/*
 * Preloads vertical full-screen video ads from the ad SDK into an in-memory FIFO queue and hands
 * them out one at a time. The one instance is built on first use, and its private constructor
 * creates the SDK ad client and requests any needed permissions. loadDrawNativeAd requests ads
 * sized to the given view, then attaches listeners to each returned ad and renders it. Only ads
 * whose render succeeds are appended to the queue. Callers read getAdSize and take ads with popAd,
 * which removes the oldest one.
 */
package com.alvonix.news.shortvideo;

import android.util.Log;
import android.view.View;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.toutiao.ToutiaoAdManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 垂直全屏视频广告加载，loadDrawNativeAd：加载信息流广告
 * popAd: 出栈信息流广告
 */
public class ShortVideoAdLoader {

    private static final String LOG_TAG = "ShortVideoAD";

    private TTAdNative ttAdNative;

    /**
     * 广告请求操作回调
     */
    public interface AdRequestCallback {
        void onAdObtain(TTNativeExpressAd nativeExpressAd);

        void onAdRequestFail();
    }


    /**
     * Buffer of ready-to-show ads. onRenderSuccess appends to it and popAd removes from its head,
     * so an ad that fails to render never reaches callers.
     */
    private Queue<TTNativeExpressAd> adQueue = new LinkedList<>();

    private ShortVideoAdLoader() {
        ttAdNative = ToutiaoAdManager.get().createAdNative(ApplicationStatus.getApplicationContext());
        ToutiaoAdManager.get().requestPermissionIfNecessary(ApplicationStatus.getApplicationContext());
    }


    /**
     * Holder idiom: the JVM initializes this nested class, and so runs the loader's constructor,
     * only on the first getInstance call, and class initialization guarantees this happens once.
     */
    private static class SingletonHolder {
        private static final ShortVideoAdLoader instance = new ShortVideoAdLoader();
    }

    public static final ShortVideoAdLoader getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 请求广告，预先存入广告缓存
     *
     * @param expressViewWidth      广告宽
     * @param expressViewHeight     广告高
     */
    public void loadDrawNativeAd(float expressViewWidth, float expressViewHeight) {

        Log.d(LOG_TAG, "loadDrawNativeAd expressViewWidth " + expressViewWidth + " expressViewHeight " + expressViewHeight);
        // Each request asks for two ads for the slot id stored in string resources. The accepted
        // size passed in is the size the SDK renders the express view at.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ApplicationStatus.getApplicationContext().getResources().getString(R.string.toutiao_shortvideo_id))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(2)
                .build();


        // The load is asynchronous: this call returns before any result, so the request event
        // below is reported for every call, including ones that later fail.
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed request is only logged. Nothing is queued and no retry is made, so
                // getAdSize stays unchanged.
                LogUtil.e.print(LOG_TAG, message);
                Log.d(LOG_TAG, "loadExpressDrawFeedAd onError code = " + code + " message " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result adds nothing to the queue.
                if (ads == null || ads.isEmpty()) {
                    LogUtil.e.print(LOG_TAG, " ad is null!");
                    return;
                }

                for (TTNativeExpressAd ad : ads) {


                    // Video playback callbacks are left empty; only a retry click is logged.
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                        @Override
                        public void onVideoLoad() {

                        }

                        @Override
                        public void onVideoError(int i, int i1) {

                        }

                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long l, long l1) {

                        }

                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onClickRetry() {
                            Log.d(LOG_TAG, "drawss onClickRetry!");
                        }
                    });

                    ad.setCanInterruptVideoPlay(true);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            LogUtil.e.alwaysPrint(LOG_TAG, "onAdClicked");
                            // Click and show callbacks each report one analytics event, so shows
                            // are counted when the SDK displays an ad, not when it is popped.
                            EventReporter.getInstance().report("w_microvideo_detail_ad_click");
                        }

                        @Override
                        public void onAdShow(View view, int type) {

                            LogUtil.e.alwaysPrint(LOG_TAG, "onAdShow");
                            EventReporter.getInstance().report("w_microvideo_detail_ad_show");

                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.e(LOG_TAG, "onRenderFail msg " + msg + " code " + code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.d(LOG_TAG, "onRenderSuccess  mADBuffer.size() = " + adQueue.size());
                            // This is the only place ads enter the queue. A request therefore adds
                            // at most two ads, and only after each one's express view has
                            // rendered.
                            adQueue.add(ad);
                        }
                    });
                    // Starts asynchronous rendering, which ends in onRenderSuccess or onRenderFail
                    // above.
                    ad.render();
                }

            }
        });
        //上报请求广告
        EventReporter.getInstance().report("w_microvideo_detail_ad_req", "tt");

    }


    /**
     * Count of rendered ads not yet popped; 0 when none are buffered.
     */
    public int getAdSize() {
        return adQueue != null ? adQueue.size() : 0;
    }


    /**
     * 从ADBuffer中取出一个广告。
     */
    public TTNativeExpressAd popAd() {

        // Returns and removes the oldest buffered ad, or returns null when the queue is empty, so
        // callers must handle null. After popping, the loader keeps no reference to the ad.
        TTNativeExpressAd ad = null;

        if (adQueue != null && adQueue.size() > 0) {
            Log.d(LOG_TAG, "popAd ok ");
            ad = adQueue.poll();
        } else {
            Log.e(LOG_TAG, "mADBuffer error,popAd = null");
        }
        return ad;
    }


}
