/*
 * Feeds touch, scroll and video events from an article or video detail page into the
 * ReadTimeTracker singleton, and exposes a JavaScript bridge to the loaded page. Touch and scroll
 * data are forwarded only while AccountManager reports a login. The five-argument constructor
 * picks the bridge: "videoCallback" relays player events, while "loadDetailInfo" returns a JSON
 * map of device, network and location values and can set the hosting BaseActivity's verified flag.
 * getLoadDetailInfo reads displayMetrics, so setDisplayMetrics must be called before a page
 * invokes it. destroy hides the keyboard, clears the self reference used by the callbacks and
 * detaches the view.
 */
package com.alvonix.news.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.android.newsflow.account.LetvAccountManager;
import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.location.LocationManager;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.SystemUtil;
import com.google.gson.Gson;
import com.alvonix.news.BaseActivity;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.util.DeviceUtil2;
import com.alvonix.news.util.DeviceUtils;
import com.alvonix.news.util.KeyboardUtil;
import com.alvonix.news.util.MacAddressUtil;

import java.util.HashMap;

public class DetailWebView extends LeWebView {
    /**
     * Y of the last ACTION_DOWN, kept so the following ACTION_UP can measure vertical travel.
     */
    private float downY;
    private DisplayMetrics displayMetrics;
    /**
     * Self reference handed to the tracker from the gesture and bridge callbacks; destroy sets it
     * to null, so any callback arriving afterwards passes null to the tracker.
     */
    private DetailWebView webView = this;
    /**
     * Set only by the five-argument constructor; the other constructors leave it false and
     * register no bridge here.
     */
    public boolean videoMode = false;

    /**
     * Fed every event from dispatchTouchEvent; only onScroll is overridden, and returning false
     * consumes nothing, so scrolling still reaches the WebView.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (AccountManager.getInstance().isLogin()) {
                // distanceX and distanceY are GestureDetector's deltas since the previous
                // onScroll, measured as the last position minus the current one.
                ReadTimeTracker.getInstance().updateScroll(webView, distanceX, distanceY);
            }
            return false;
        }
    });


    public DetailWebView(Context context) {
        super(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor adds a JavaScript interface, and videoMode decides which one, so a
     * page sees either videoCallback or loadDetailInfo, never both.
     */
    public DetailWebView(Context context, AttributeSet attrs, int defStyleAttrm, boolean needUA, boolean videoMode) {
        super(context, attrs, defStyleAttrm, needUA);
        this.videoMode = videoMode;
        if (this.videoMode) {
            // As @JavascriptInterface methods, these run on a WebView background thread rather
            // than the UI thread; each one only forwards the event to the tracker, keyed by this
            // view.
            this.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void videoStarted() {
                    ReadTimeTracker.getInstance().updateVideoStart(webView, true);
                }

                @JavascriptInterface
                public void videoStopped() {
                    ReadTimeTracker.getInstance().updateVideoStop(webView);
                }

                @JavascriptInterface
                public void videoTimeUpdate() {
                    ReadTimeTracker.getInstance().updateVideoTimeUpdate(webView);
                }

                @JavascriptInterface
                public void videoPlaying() {
                    ReadTimeTracker.getInstance().updateVideoPlaying(webView);
                }

                @JavascriptInterface
                public void videoPaused() {
                    ReadTimeTracker.getInstance().updateVideoPaused(webView);
                }

                // The version name, version code and channel are fixed literals repeated in both
                // bridges, so a change must be made in both places.
                @JavascriptInterface
                public String getAppVersionName() {
                    return "2.7.2.57";
                }

                @JavascriptInterface
                public int getAppVersionCode() {
                    return 57;
                }

                @JavascriptInterface
                public String getApkChannel() {
                    return "zhuanzhuan_huawei";
                }
            }, "videoCallback");
        } else {
            this.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public String getLoadDetailInfo() {
                    // the device's identifiers and location go only to a page of the app's own hosts
                    if (!ApiConfig.getInstance().isOwnPage(DetailWebView.this)) {
                        // A page that fails the host check gets an empty JSON object, so its
                        // script can parse the reply the same way in both cases.
                        return "{}";
                    }
                    // The return value is discarded; the call runs before the DeviceUtil2 cellular
                    // getters that are read further down.
                    DeviceUtil2.getTowerInfo(ApplicationStatus.getApplicationContext());
                    // displayMetrics stays null until setDisplayMetrics is called; before then
                    // this line throws NullPointerException inside the bridge call.
                    int heightPixels = displayMetrics.heightPixels;
                    int widthPixels = displayMetrics.widthPixels;
                    float scaledDensity = displayMetrics.density;
                    String splitStr = "*";
                    // For example, a 1080 by 1920 display gives "1080*1920".
                    String screenSize = widthPixels + splitStr + heightPixels;
                    String mType = NetworkUtil.getNetworkType();
                    String typeStr;
                    // Maps the network type to a numeric code: WIFI gives 1, 2G gives 3, 3G gives
                    // 4, 4G gives 5, and anything else, including null because equals is called on
                    // the literal, gives 2.
                    if ("WIFI".equals(mType)) {
                        typeStr = "1";
                    } else if ("2G".equals(mType)) {
                        typeStr = "3";
                    } else if ("3G".equals(mType)) {
                        typeStr = "4";
                    } else if ("4G".equals(mType)) {
                        typeStr = "5";
                    } else {
                        typeStr = "2";
                    }
                    // A HashMap gives no fixed key order in the JSON; "network" holds the raw type
                    // string and "networktype" holds the numeric code. With Gson's default
                    // settings, entries whose value is null are left out of the output.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("browserv", BrowserSetting.getInstance().getVersion());
                    params.put("imei", SystemUtil.getIMEI(ApplicationStatus.getApplicationContext()));
                    params.put("androidId", SystemUtil.getAndroidID());
                    params.put("ucloud", LetvAccountManager.getInstance().getAccountName(ApplicationStatus.getApplicationContext()));
                    params.put("euiv", SystemUtil.getSystemVersion());
                    params.put("phonetype", SystemUtil.getPhoneModel());
                    params.put("network", NetworkUtil.getNetworkType());
                    params.put("cityId", BrowserSetting.getInstance().getCityCode());
                    params.put("User-Agent", BrowserSetting.getInstance().getUserAgentString());
                    params.put("region", String.valueOf(BrowserSetting.getInstance().getCurrentLocaleCode()));
                    params.put("mac", RequestConstants.CommonParams.WIFI_MAC);
                    params.put("os_version", android.os.Build.VERSION.RELEASE);
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    params.put("screen_size", screenSize);
                    params.put("screen_density", String.valueOf(scaledDensity));
                    params.put("networktype", typeStr);
                    params.put("cellular_type", DeviceUtil2.getType());
                    params.put("cellular_cid", String.valueOf(DeviceUtil2.getCID()));
                    params.put("cellular_lac", String.valueOf(DeviceUtil2.getLAC()));
                    params.put("imsi", DeviceUtil2.getIMSI(ApplicationStatus.getApplicationContext()));
                    params.put("wifis_amc", MacAddressUtil.getMobileMAC(ApplicationStatus.getApplicationContext()));
                    params.put("wifis_rssi", String.valueOf(DeviceUtil2.getWifis_rssi(ApplicationStatus.getApplicationContext())));
                    params.put("latitude", String.valueOf(LocationManager.getInstance().getLatitude()));
                    params.put("longitude", String.valueOf(LocationManager.getInstance().getLongitude()));
                    params.put("geoType", String.valueOf(LocationManager.getInstance().getType()));
                    params.put("timestamp", String.valueOf(LocationManager.getInstance().getTime()));
                    params.put("ip", DeviceUtils.getIPAddress(ApplicationStatus.getApplicationContext()));
                    Gson gson = new Gson();
                    return gson.toJson(params);
                }

                @JavascriptInterface
                public void setLoadmoreMode() {
                    // Only a BaseActivity context is changed; with any other context the call does
                    // nothing.
                    Context context = getContext();
                    if (context != null && context instanceof BaseActivity) {
                        try {
                            ((BaseActivity) context).verified = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @JavascriptInterface
                public String getAppVersionName() {
                    return "2.7.2.57";
                }

                @JavascriptInterface
                public int getAppVersionCode() {
                    return 57;
                }

                @JavascriptInterface
                public String getApkChannel() {
                    return "zhuanzhuan_huawei";
                }
            }, "loadDetailInfo");
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so only the primary ACTION_DOWN and ACTION_UP
        // match; secondary pointers fall through untouched.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                if (AccountManager.getInstance().isLogin()) {
                    //touch action
                    long touchTime = ev.getEventTime() - ev.getDownTime();
                    float touchPos = ev.getY() - downY;
                    if (touchPos < 0) {
                        touchPos = touchPos * -1;
                    }
                    ReadTimeTracker.getInstance().updateAntiCheat(webView, touchTime, touchPos);

                }
                break;
        }
        // Every event, including those the switch ignores, reaches the detector before the
        // WebView; its result is ignored, so it never blocks normal handling.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void destroy() {
        // The null check means a second destroy call skips hiding the keyboard.
        if (webView != null) {
            KeyboardUtil.hideSoftInput(webView);
            webView = null;
        }
        // Detaches the view before the WebView is destroyed; the cast requires the parent to be a
        // ViewGroup.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        super.destroy();
    }

    /**
     * Stores the reference it is given; getLoadDetailInfo reads it when a page calls the bridge.
     */
    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }
}
