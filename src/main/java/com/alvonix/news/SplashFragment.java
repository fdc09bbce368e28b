/*
 * Shows one launch splash ad, then hands control back to SplashActivity so MainActivity starts.
 * onCreateView reads the configured source. "tt" loads an ad through TTAdNative into its own
 * container, "gdt" fetches a SplashAD into the main ad container, and any other value leaves at
 * once. Errors, timeouts, skips, ticks, repeated loads or shows, a download start and a watchdog
 * timer each call jumpToMain. That may run many times but starts MainActivity only while the
 * activity still holds this fragment. The weak activity reference, set in onAttach and cleared in
 * onDetach, gates every callback that needs the activity.
 */
package com.alvonix.news;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valvario.zhuanzhuan.news.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.toutiao.SplashAdEventListener;
import com.alvonix.news.toutiao.ToutiaoAdManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class SplashFragment extends Fragment implements SplashADListener {

    private static final String TAG = "SplashFragment";

    private static final int MSG_SKIP = 200;

    private static final long AD_TIMEOUT_MS = 1200000;
    /**
     * Passed as the load timeout to loadSplashAd; when it expires, the listener's onTimeout leaves
     * the splash.
     */
    private static final int TOUTIAO_TIMEOUT_MS = 2000;
    /**
     * Matched in onRequestPermissionsResult for the storage permission asked for in
     * fetchGdtSplashAd.
     */
    private static final int PERMISSION_REQUEST_CODE = 4;

    private View rootView;
    private ViewGroup adContainer;
    private ImageView splashHolder;
    private TextView skipView;
    /**
     * Held weakly so pending SDK and timer callbacks do not keep the activity alive; null after
     * onDetach, which makes jumpToMain, onADTick, fetchSplashAd and saveLastShowTime return early.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Either "tt" or "gdt" once onCreateView has picked a source, and attached to each reported
     * event; stays null when no source is configured.
     */
    private String adSource;
    private static final String SKIP_TEXT_FORMAT = "点击跳过 %d";

    private int skipCountdown = 3;
    private int retryCount = 0;
    private int countdownIntervalMs = 1000;

    private SplashAD splashAD;
    /**
     * Set by the first usable onSplashAdLoad so later deliveries are dropped; cleared by
     * jumpToMain and at the start of each tt fetch.
     */
    private volatile boolean adLoaded;
    /**
     * Set in onStop and cleared only at the start of a tt fetch; onResume and onADTick read it to
     * tell whether the user has left for an ad's landing page.
     */
    private volatile boolean stopped = false;
    /**
     * Set by onADClicked; onADTick stops leaving on its own only when this and stopped are both
     * true.
     */
    private boolean adClicked;

    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (skipCountdown == 0) {
                    skipView.setText(String.format(SKIP_TEXT_FORMAT, 1));
                    Message msg = Message.obtain();
                    msg.what = MSG_SKIP;
                    handler.sendMessage(msg);
                } else {
                    handler.postDelayed(this, countdownIntervalMs);
                    skipView.setText(String.format(SKIP_TEXT_FORMAT, skipCountdown));
                    skipCountdown--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Bound to the looper of the thread that builds the fragment and turns MSG_SKIP into
     * jumpToMain; onResume and onDetach drop anything still queued on it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SKIP:
                    jumpToMain();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Read from resources when the class is first loaded, so ApplicationStatus must already hold
     * the application context by then.
     */
    public static final String GDT_APP_ID = ApplicationStatus.getApplicationContext().getResources().getString(R.string.gdt_appid);
    public static final String GDT_SPLASH_POS_ID = ApplicationStatus.getApplicationContext().getResources().getString(R.string.gdt_splash_pos_id);

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d.alwaysPrint(TAG, "onDetach");
        // Stops the tt watchdog so its onFinish cannot fire after detach; clearing activityRef
        // next makes later SDK callbacks no-ops in jumpToMain.
        cancelCountdown();
        this.activityRef = null;
        ttAdNative = null;
        if (handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d.alwaysPrint(TAG, "onAttach" + activity);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // skipView was found in onCreateView, which runs before this callback; a tap leaves first
        // and then reports the skip with the current source.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMain();
                EventReporter.getInstance().report("w_open_skip", adSource);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Back from the page that a tapped ad opened: the ad has had its display, so leave.
        if (stopped) {
            jumpToMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop counts, whether an ad opened another page or the app went to the background.
        stopped = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        splashHolder = view.findViewById(R.id.splash_holder);
        adContainer = view.findViewById(R.id.splash_container);
        skipView = view.findViewById(R.id.skip_view);
        rootView = view;
        // The option must be non-null, since switching on a null String throws
        // NullPointerException.
        String option = AppPreferences.getInstance().getSplashAdOption();
        switch (option) {
            case "tt":
                adSource = "tt";
                EventReporter.getInstance().report("w_open_req", adSource);
                fetchToutiaoSplashAd();
                break;
            case "gdt":
                adSource = "gdt";
                skipView.setVisibility(View.VISIBLE);
                EventReporter.getInstance().report("w_open_req", adSource);
                fetchGdtSplashAd();
                break;
            default:
                // An unknown option leaves without an ad; activityRef is already set because
                // onAttach runs before onCreateView.
                jumpToMain();
                break;
        }
        return view;
    }

    private void fetchSplashAd(ViewGroup adContainer, View skipContainer, String appId, String posId,
            SplashADListener listener, int fetchDelay) {
        // Does nothing when the activity is gone; each call replaces splashAD with a fresh
        // request.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        splashAD = new SplashAD(activityRef.get(), skipContainer, appId, posId, listener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
        LogUtil.d.alwaysPrint(TAG, "fetchSplashAD");
    }

    private void fetchGdtSplashAd() {
        // The fetch below starts without waiting for the permission answer, and
        // onRequestPermissionsResult starts another fetch.
        if (ContextCompat.checkSelfPermission(activityRef.get(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
        fetchSplashAd(adContainer, skipView, GDT_APP_ID, GDT_SPLASH_POS_ID, this, 0);
        // Resets the retry budget that onNoAD spends on error 501.
        retryCount = 0;
    }

    private void jumpToMain() {
        // Cleared before the activity check, so the watchdog stops even when the activity is
        // already gone.
        adLoaded = false;
        cancelCountdown();
        if (activityRef == null || activityRef.get() == null) {
            LogUtil.d.alwaysPrint(TAG, "doSplashAdShowOffJump" + getActivity());
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            // Assumes the host is SplashActivity, or this cast fails. The getSplashFragment check
            // makes each call after the first successful one a no-op, because removeSplashFragment
            // clears that field.
            SplashActivity activity = (SplashActivity) activityRef.get();
            if (activity.getSplashFragment() != null) {
                activity.removeSplashFragment();
            }
        }
    }

    @Override
    public void onADClicked() {
        LogUtil.d.alwaysPrint(TAG, "onADClicked");
        EventReporter.getInstance().report("w_open_click", adSource);
        // Lets onADTick keep the splash up while the clicked ad's page is in front.
        adClicked = true;
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtil.d.alwaysPrint(TAG, "onADTick");
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        // Seconds are rounded half up: 2600 ms shows 3, 1500 ms shows 2 and 1499 ms shows 1.
        skipView.setText(String.format(SKIP_TEXT_FORMAT, Math.round(millisUntilFinished / 1000f)));
        skipView.setBackground(activity.getResources().getDrawable(R.drawable.background_circle, null));
        // Reduces to !adClicked || !stopped: the splash leaves by itself unless the ad was clicked
        // and the fragment stopped, in which case onResume leaves on return.
        if ((!adClicked) || (adClicked && !stopped)) {
            // A rounded value of 1 covers 500 to 1499 ms left, so the splash leaves without
            // waiting out the last second.
            if (Math.round(millisUntilFinished / 1000f) == 1) {
                jumpToMain();
            }
        }
    }

    @Override
    public void onADExposure() {
        LogUtil.d.alwaysPrint(TAG, "onADExposure");
    }

    /**
     * 广告加载成功回调
     */
    @Override
    public void onADPresent() {
        LogUtil.d.alwaysPrint(TAG, "onADPresent");
        splashHolder.setVisibility(View.INVISIBLE);
        EventReporter.getInstance().report("w_open_succ", adSource);
    }

    /**
     * 广告关闭回调
     */
    @Override
    public void onADDismissed() {
        LogUtil.d.alwaysPrint(TAG, "onADDismissed");
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onNoAD(AdError error) {
        LogUtil.d.alwaysPrint(TAG, "onNoAD " + error.getErrorCode());
        // Error 501 is retried at most three times (retryCount 0, 1 and 2); a fourth 501 or any
        // other code leaves. The failure is reported on every call, retries included.
        if (error.getErrorCode() == 501 && retryCount < 3) {
            fetchSplashAd(adContainer, skipView, GDT_APP_ID, GDT_SPLASH_POS_ID, this, 0);
            retryCount++;
        } else {
            jumpToMain();
        }
        EventReporter.getInstance().reportAdtFail("w_open_fail", String.valueOf(error.getErrorCode()), adSource);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Fetches again whatever grantResults holds.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            LogUtil.d.alwaysPrint(TAG, "Storage permissions request.");
            fetchSplashAd(adContainer, skipView, GDT_APP_ID, GDT_SPLASH_POS_ID, this, 0);
        }
    }

    // 穿山甲
    private TTAdNative ttAdNative;
    /**
     * Makes the download toast and exit happen at most once per fetch.
     */
    private volatile boolean downloadStarted;
    /**
     * Counts onSplashAdLoad deliveries in the current fetch.
     */
    private volatile int loadCount;
    private FrameLayout toutiaoContainer;
    /**
     * Counts onAdShow calls for the current ad; reset to 0 just before the watchdog starts.
     */
    private volatile int showCount;

    private void fetchToutiaoSplashAd() {
        LogUtil.d.alwaysPrint(TAG, "SplashFragment display TOUTIAO");
        // The tt ad goes into its own container, looked up in the already inflated root view.
        toutiaoContainer = rootView.findViewById(R.id.splash_container_toutiao);
        ttAdNative = ToutiaoAdManager.get().createAdNative(ApplicationStatus.getApplicationContext());

        adLoaded = false;
        stopped = false;
        downloadStarted = false;
        loadCount = 0;

        // Asks for a 1080x1920 image with deep-link support; the slot id comes from resources.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ApplicationStatus.getApplicationContext().getResources().getString(R.string.toutiao_splash_coreid)) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回来的广告做渲染处理
        ttAdNative.loadSplashAd(adSlot, new SplashAdEventListener() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                LogUtil.d.alwaysPrint(TAG, "onError " + code + message);
                jumpToMain();
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                LogUtil.d.alwaysPrint(TAG, "onTimeout ");
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtil.d.alwaysPrint(TAG, "onSplashAdLoad " + ad);
                loadCount++;
                // A second delivery in the same fetch leaves instead of showing anything.
                if (loadCount == 2) {
                    LogUtil.d.alwaysPrint(TAG, "onSplashAdLoad more than once count=" + loadCount);
                    jumpToMain();
                    return;
                }
                super.onSplashAdLoad(ad);
                // A null ad, or one arriving after an ad is already shown, is dropped without
                // starting the watchdog.
                if (ad == null || adLoaded) {
                    return;
                }
                adLoaded = true;
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d.alwaysPrint(TAG, "onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // Only the first onDownloadActive per fetch shows the toast and leaves the
                        // splash.
                        if (!downloadStarted) {
                            Toast.makeText(ApplicationStatus.getApplicationContext(),
                                    getString(R.string.ad_download_start) + " " + appName,
                                    Toast.LENGTH_SHORT).show();
                            LogUtil.d.alwaysPrint(TAG, "onDownloadActive" + appName);
                            downloadStarted = true;
                            jumpToMain();
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d.alwaysPrint(TAG, "onDownloadPaused" + fileName + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d.alwaysPrint(TAG, "onDownloadFailed" + fileName + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d.alwaysPrint(TAG, "onDownloadFinished" + fileName + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d.alwaysPrint(TAG, "onInstalled" + fileName + appName);
                    }
                });
                LogUtil.d.alwaysPrint(TAG, "onEventSplashAdLoad r" + ad + adLoaded);
                View view = ad.getSplashView();
                toutiaoContainer.setVisibility(View.VISIBLE);
                toutiaoContainer.setSystemUiVisibility(View.INVISIBLE);
                splashHolder.setVisibility(View.INVISIBLE);
                skipView.setVisibility(View.INVISIBLE);
                // Clears any earlier view first, so the container holds a single splash view.
                toutiaoContainer.removeAllViews();
                //把SplashView 添加到ViewGroup中
                toutiaoContainer.addView(view);
                // Stores the show time under lastShowADTime; skipped when the activity is gone.
                saveLastShowTime(System.currentTimeMillis());
                showCount = 0;
                // Watchdog: if neither onAdShow nor onAdClicked cancels it within 4000 ms,
                // onFinish reports failure -1 and leaves. The 2000 ms interval has no effect,
                // because onTick is empty.
                countDownTimer = new CountDownTimer(4000L, 2000L) {
                    @Override
                    public void onTick(long l) {
                        // ignored
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.d.alwaysPrint(TAG, "onAdFail " + activityRef);
                        EventReporter.getInstance().reportAdtFail("w_open_fail", String.valueOf(-1), adSource);
                        jumpToMain();
                    }
                };
                countDownTimer.start();
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Cancelling here keeps the watchdog from reporting a failure while the
                        // ad's target is open.
                        cancelCountdown();
                        LogUtil.d.alwaysPrint(TAG, "onAdClicked " + type);
                        EventReporter.getInstance().report("w_open_click", adSource);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        cancelCountdown();
                        // The first show reports success once; a third or later show neither
                        // reports nor leaves.
                        showCount++;
                        LogUtil.d.alwaysPrint(TAG, "onAdShow " + type);
                        // leave the splash when the ad is shown a second time
                        if (showCount == 2) {
                            jumpToMain();
                        } else {
                            EventReporter.getInstance().report("w_open_succ", adSource);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.d.alwaysPrint(TAG, "onAdSkip ");
                        EventReporter.getInstance().report("w_open_skip", adSource);
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.d.alwaysPrint(TAG, "onAdTimeOver ");
                        jumpToMain();
                    }
                });
            }
        }, TOUTIAO_TIMEOUT_MS);
    }

    private void cancelCountdown() {
        // Nulling the field makes a repeat call, or a call with no timer running, do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void saveLastShowTime(long lastShowAdTime) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // commit writes synchronously on the calling thread, and its result is ignored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lastShowADTime", lastShowAdTime);
        editor.commit();
    }

    private void saveToutiaoErrorTime(long errorTime) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("lasttoutiaoErrorTime", errorTime);
        editor.commit();
    }

    /**
     * Watchdog for the current tt ad, null when none is pending.
     */
    private CountDownTimer countDownTimer;
}
