/*
 * Embeds a news stream view into a host activity and manages the process-wide environment that the
 * view depends on. The builder collects options. The private constructor then raises a static
 * instance count, sets up the shared environment once, may start an update check, inflates the
 * stream view and adds it to the given parent. The host forwards lifecycle calls: onResume
 * registers a connectivity receiver, and onPause unregisters it and clears the shared disposables.
 * onDetach releases the view and lowers the count, so clearEnvironment can tear the environment
 * down once no instance remains. When no listener is supplied, the instance acts as its own
 * listener and opens articles in the detail page activity.
 */
package com.android.newsflow.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.StartManager;
import com.android.newsflow.data.DataManager;
import com.android.newsflow.detailpager.DetailPageActivity;
import com.android.newsflow.download.NFDownLoadManager;
import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.feedback.FeedbackManager;
import com.android.newsflow.home.MultiChannel.tabscontainer.TabsContainer;
import com.android.newsflow.home.MultiChannel.b.CategorySettingsManager;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import com.android.newsflow.location.LocationManager;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.report.ExtendedReporter;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.search.SearchHelper;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflow.update.UpdateApkManager;
import com.android.newsflow.util.EaseCubicInterpolator;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.ReflectUtils;
import com.android.newsflowcore.R;
import org.litepal.LitePalApplication;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class NewsFlow implements NewsFlowListener {
    private static final String TAG = NewsFlow.class.getSimpleName();

    private NetworkStateReceiver mNetworkStateHandler;
    private NewsFlowView mNewsFlowView;
    private NewsFlowListener mNewsFlowListener;
    private Activity mActivity;

    /**
     * Static, so every instance shares it: each construction overwrites it with its builder's
     * value, and clearEnvironment reads whichever value was written last.
     */
    public static volatile boolean mIsNeedUpdate = false;
    public static volatile boolean mIsUpdate = false;
    /**
     * Makes the constructor skip initEnvironment once it has run, and makes clearEnvironment
     * return early when nothing was set up.
     */
    private static volatile boolean mIsEnvironmentInit = false;

    /**
     * Set when the tab bar fade-in starts and cleared by exitAnimation, so showAnimation fades the
     * tabs only once per show and exit cycle.
     */
    private boolean mCategoryWidgetIsAlpha = false;
    /**
     * Number of live instances. The constructor increments it and onDetach decrements it, and
     * clearEnvironment does nothing while it is above zero.
     */
    private static volatile int mNFCount = 0;

    /**
     * Created lazily and shared by all instances. onPause and onDetach call clear on it, which
     * disposes its contents but leaves it usable for later additions.
     */
    private static CompositeDisposable mCompositeDisposable;

    private static final String TAG_NET = "NetWorkStatus";

    public static CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        return mCompositeDisposable;
    }

    public void setDataChangeListener(DataChangeListener listener) {
        mNewsFlowView.setDataChangeListener(listener);
    }

    public void setScreenlockLoadDataListener(ScreenlockLoadDataListener listener) {
        mNewsFlowView.setScreenlockLoadDataListener(listener);
    }

    /**
     * Collects the constructor options. By default the view is shown and category data is loaded
     * at once, with no update check, no touch interception and the header back image shown.
     */
    public static class NewsFlowBuilder {
        private Activity mActivity;
        private NewsFlowListener mNewsFlowListener;
        private ViewGroup parent;
        private int mFrom = 0;
        private int mLogoResourceId = 0;
        // Default is show view immediately.
        private boolean showImmediately = true;
        private boolean initDataImmediately = true;
        private boolean mUpdateStatusBar = false;
        private boolean mInterceptTouchEvent = false;
        private boolean mIsShowHeaderBackImage = true;
        private boolean mIsNeedUpdate = false;

        public NewsFlowBuilder(Activity activity, ViewGroup viewGroup) {
            mActivity = activity;
            parent = viewGroup;
        }
        public NewsFlowBuilder setNewsFlowListener(NewsFlowListener l) {
            mNewsFlowListener = l;
            return this;
        }
        public NewsFlowBuilder setInterceptTouchEvent(boolean interceptTouchEvent) {
            mInterceptTouchEvent = interceptTouchEvent;
            return this;
        }
        public NewsFlowBuilder setNeedUpdate(boolean isNeedUpdate) {
            mIsNeedUpdate = isNeedUpdate;
            return this;
        }
        public NewsFlowBuilder setUpdateStatusBar(boolean updateStatusBar) {
            mUpdateStatusBar = updateStatusBar;
            return this;
        }
        public NewsFlowBuilder setShowImmediately(boolean showImmediately) {
            this.showImmediately = showImmediately;
            return this;
        }
        public NewsFlowBuilder setInitDataImmediately(boolean initDataImmediately) {
            this.initDataImmediately = initDataImmediately;
            return this;
        }
        public NewsFlowBuilder setLogo(int logoResId) {
            mLogoResourceId = logoResId;
            return this;
        }
        public NewsFlowBuilder setFrom(int from) {
            mFrom = from;
            return this;
        }
        public NewsFlowBuilder setIsShowHeaderBackImage(boolean isShow) {
            mIsShowHeaderBackImage = isShow;
            return this;
        }
        /**
         * @attention You must call NewsFlow.clearEnvironment() when activity finished.
         */
        public NewsFlow build() {
            return new NewsFlow(mActivity, mNewsFlowListener, parent, mInterceptTouchEvent, mUpdateStatusBar, showImmediately, initDataImmediately, mLogoResourceId, mFrom, mIsShowHeaderBackImage, mIsNeedUpdate);
        }
    }

    private NewsFlow(Activity activity, NewsFlowListener l, ViewGroup parent, boolean interceptTouchEvent,
                     boolean updateStatusBar, boolean showImmediately, boolean initDataImmediately, int logoResId,
                     int from, boolean isShowHeaderBackImage, boolean isNeedUpdate) {
        // Initialize NewsFlow environment.
        mNFCount++;
        // Assigned before initEnvironment runs, so the log line there shows this instance's
        // setting.
        mIsNeedUpdate = isNeedUpdate;
        // Only the first construction, or the first one after clearEnvironment, runs the setup.
        // The activity is used there only to reach the application context.
        if (!mIsEnvironmentInit)
            initEnvironment(activity);
        // Reset for each instance, so mIsUpdate records whether this construction started the
        // check. It becomes true again only when the block below runs.
        mIsUpdate = false;
        // The block runs only when updates were requested and UpdateApkManager.isNotifiedToday
        // returns false for the stored check time. The time is stored anew before the check runs,
        // so later constructions see it.
        if (mIsNeedUpdate && !mIsUpdate && !UpdateApkManager.isNotifiedToday(BrowserSetting.getInstance().getUpdateCheckTime())) {
            BrowserSetting.getInstance().setUpdateCheckTime();
            LogUtil.d.alwaysPrint(TAG, "UpdateCheckTime" + BrowserSetting.getInstance().getUpdateCheckTime());
            UpdateApkManager.getInstance().checkExistApk(activity, 10000L);
            mIsUpdate = true;
        }
        // Without a supplied listener the instance listens to itself, so onQuit does nothing and
        // opening an article starts the detail page activity.
        if (l == null)
            l = this;
        mNewsFlowListener = l;
        mActivity = activity;
        // The view is inflated without a parent and added to the given parent only at the end,
        // after every option and any data loading has been applied.
        mNewsFlowView = (NewsFlowView) LayoutInflater.from(activity).inflate(R.layout.news_flow_view, null);
        mNewsFlowView.setFrom(from);
        mNewsFlowView.init(activity);
        mNewsFlowView.resetSpaceImageHeight(Integer.MAX_VALUE);
        mNewsFlowView.setOnTouchListener(mNewsFlowView);  // NewsFlowView handles its own touch events.
        mNewsFlowView.setOutSideListener(l);
        // The search screen's listener is static, so the newest instance replaces any earlier one.
        // onDetach and clearEnvironment set it back to null.
        SearchActivity.setListener(l);

        mNewsFlowView.setInterceptTouchEvent(interceptTouchEvent);
        NewsFlowView.setNeedUpdateStatusBar(updateStatusBar);
        mNewsFlowView.setLogo(logoResId);
        mNewsFlowView.setIsShowHeaderBackImage(isShowHeaderBackImage);

        // This static flag is shared by all tab containers, so a later instance overwrites it.
        TabsContainer.setInHomeStream(showImmediately);
        if (showImmediately) {
            mNewsFlowView.setHasShown(true);
        }
        // When this is false, the host must call initData itself before any category data appears.
        if (initDataImmediately) {
            initData();
        }

        parent.addView(mNewsFlowView);

        // Created now so it records the current network type, but it is not registered until
        // onResume.
        mNetworkStateHandler = new NetworkStateReceiver();

        // Restores the exposure count that onDetach saves, so the count carries over from one
        // instance to the next.
        Reporter.showNewsCount = BrowserSetting.getInstance().getHomeStreamExposeCount();
    }

    public static void initEnvironment(Context appContext) {
        Log.i(TAG, "initEnvironment");
        // The application context is stored first; NetworkStateReceiver later reads it back from
        // ApplicationStatus.
        ApplicationStatus.setContext(appContext.getApplicationContext());
        ApplicationStatus.setIsExited(false);
        ExtendedReporter.getInstance().initBrand();

        LitePalApplication.initialize();
        BrowserSetting.getInstance().initialize();
        FeedbackManager.getInstance().init();
        Log.i(TAG, "initEnvironment mIsNeedUpdate " + mIsNeedUpdate);
        DataManager.getInstance().initialize();
        StartManager.getInstance().start();

        // 初始化离线下载
        NFDownLoadManager.getInstance();

        // The flag is set before the search and location steps below run.
        mIsEnvironmentInit = true;

        // Initialize SearchHelper for search module.
        SearchHelper.getInstance().initialize();

        // Put after initialize SearchHelper.
        LocationManager.getInstance().init(appContext.getApplicationContext());
        LocationManager.getInstance().startRequestLocation();
    }

    /**
     * Tears down the shared environment only if it was set up and every instance has detached. For
     * example, with two built instances and one onDetach the count is 1, so the call returns at
     * once.
     */
    public static void clearEnvironment() {
        Log.d(TAG, "clearEnvironment when mNFCount = " + mNFCount);

        if (!mIsEnvironmentInit || mNFCount > 0) {
            return;
        }
        CategorySettingsManager.clearCache();
        ApplicationStatus.setIsExited(true);
        FeedbackManager.getInstance().release();

        // The update manager is destroyed only when the last instance constructed both requested
        // an update check and started one.
        if (mIsNeedUpdate && mIsUpdate) {
            UpdateApkManager.getInstance().destory();
        }

        BrowserSetting.getInstance().onActivityDestroy();

        StartManager.getInstance().stop();
        DataManager.getInstance().release();

        NetworkManager.getInstance().release();

        ExtendedReporter.getInstance().release();

        // Guarded so that getInstance is called during teardown only if the download manager was
        // set up.
        if (NFDownLoadManager.isDownLoadManagerInited()) {
            NFDownLoadManager.getInstance().clear();
        }

        SearchActivity.setListener(null);
        // Cleared last, so the next construction runs initEnvironment again.
        mIsEnvironmentInit = false;
    }

    public static void setApkChannel(String apkChannel) {
        Reporter.setApkChannel(apkChannel);
    }

    /**
     * Stamps the event with the current time in whole seconds and the given span as a decimal
     * string, then posts it. For example, l = 1500 gives reading_span "1500".
     */
    public static void reportReadingSpan(FeedbackEvent feedbackEvent, long l) {
        feedbackEvent.time  = String.valueOf(System.currentTimeMillis() / 1000l);
        feedbackEvent.reading_span = Long.toString(l);
        FeedbackManager.getInstance().postFeedbackEvent(feedbackEvent);
    }

    /**
     * Reruns three of the start-up steps from initEnvironment without changing the init flag or
     * the instance count.
     */
    public void startSyncFromServer() {
        BrowserSetting.getInstance().initialize();
        DataManager.getInstance().initialize();
        StartManager.getInstance().start();
    }

    public void onResume() {
        mNewsFlowView.onResume();
        // The isRegistered guard means repeated resumes register the receiver only once.
        mNetworkStateHandler.registerReceiver2();
    }

    public void requestFocus() {
        mNewsFlowView.requestFocusOnCurrent();
    }

    public void initData() {
        mNewsFlowView.initCategoryData();
    }

    /**
     * Makes the tabs, divider and pager visible without animation. showAnimation does the same for
     * the tabs and divider, with a fade.
     */
    public void show() {
        mNewsFlowView.getTabViewContainer().setVisibility(View.VISIBLE);
        mNewsFlowView.getDivider().setVisibility(View.VISIBLE);
        mNewsFlowView.getNewsViewPager().setVisibility(View.VISIBLE);
    }

    public void resetNewsFlow() {
        mNewsFlowView.onShowStreamView();
        mNewsFlowView.scrollToTop();
    }

    public void renewUI() {
        mNewsFlowView.refreshAllNewsStream();
    }

    public void hide() {
        mNewsFlowView.resetShowUI();
    }

    public void onPause() {
        // Stop checking network state.
        mNetworkStateHandler.unregisterReceiver2();
        mNewsFlowView.onPause();
        // This clears the subscriptions shared by every instance, not only this one's.
        getCompositeDisposable().clear();
    }

    public void updateThemeMode(boolean isNightMode) {
        mNewsFlowView.setFirstFlag(isNightMode);
    }

    public void isNoImageMode(boolean isNoImageMode) {
        mNewsFlowView.setSecondFlag(isNoImageMode);
    }

    public void setFontSizeMulti(float fontSizeMulti) {
        mNewsFlowView.setTextFontScale(fontSizeMulti);
    }

    public static void updateFontSizeMulti(float fontSizeMulti) {
        // Zero or negative scales are ignored and leave the stored preference unchanged.
        if (fontSizeMulti > 0) {
            RequestPreferences.getInstance().setTextFontScale(fontSizeMulti);

        }
    }

    public void refreshOnCurrentCategory() {
        mNewsFlowView.refreshCurrentCategory();
    }

    public void setFlingWatcher(NewsFlowListFlingWatcher watcher) {
        mNewsFlowView.setFlingWatcher(watcher);
    }

    public String getCurrentChannel() {
        return mNewsFlowView.getCurrentChannel();
    }

    public void refreshOnDefaultCategory() {
        mNewsFlowView.refreshOnDefaultCategory();
    }

    public void loadmoreOnDefaultCategory() {
        mNewsFlowView.loadmoreOnDefaultCategory();
    }

    /**
     * After this call the view is null, and of the methods shown only handleBackPressed checks for
     * that.
     */
    public void onDetach() {
        mNewsFlowView.release();
        mNewsFlowView = null;

        // Lowering the count lets clearEnvironment go ahead once every instance has detached.
        mNFCount--;
        // Saves the exposure count that the constructor restores.
        BrowserSetting.getInstance().setHomeStreamExposeCount(Reporter.showNewsCount);
        getCompositeDisposable().clear();

        SearchActivity.setListener(null);
        mNewsFlowListener = null;
    }

    /**
     * NewsFlow come into display.
     */
    public void showAnimation() {
        // The tabs and divider become visible at once. The fade below runs only if no fade has
        // started since the last exitAnimation.
        mNewsFlowView.getTabViewContainer().setVisibility(View.VISIBLE);
        mNewsFlowView.getDivider().setVisibility(View.VISIBLE);
        if (!mCategoryWidgetIsAlpha) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
            alphaAnimation.setDuration(500);
            // Full opacity is kept after the fade, and the end callback then clears the animation
            // from the tab container.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mNewsFlowView.getTabViewContainer().clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mCategoryWidgetIsAlpha = true;
            mNewsFlowView.getTabViewContainer().startAnimation(alphaAnimation);
        }
    }

    /**
     * NewsFlow exit from display.
     * @param y target y of the news pager translation
     */
    public void exitAnimation(int y) {
        // Lets the next showAnimation fade the tabs in again.
        mCategoryWidgetIsAlpha = false;
        // Ends any pull refresh still running on a category page before the exit animation starts.
        for (NewsItem item : mNewsFlowView.getCategoryList()) {
            PullToRefreshListView l = item.getRefreshListView();
            if (l != null && l.isRefreshing()) {
                l.onRefreshComplete();
            }
        }

        Log.i(TAG, "exitAnimation fromY=" + mNewsFlowView.getNewsViewPager().getTop() + ";toY=" + y);
        // Slides the pager from its parent's top to y over 495 ms. The end callback calls the
        // listener's onQuit, which does nothing when the instance is its own listener.
        TranslateAnimation translatePageAnimation = new TranslateAnimation(0, 0, ((View) mNewsFlowView.getNewsViewPager().getParent()).getTop(), y);
        translatePageAnimation.setDuration(495);
        translatePageAnimation.setInterpolator(new EaseCubicInterpolator(0.33f, 0f, 0.15f, 1f));
        translatePageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNewsFlowView.getNewsViewPager().clearAnimation();
                mNewsFlowListener.onQuit();
            }
        });
        mNewsFlowView.getNewsViewPager().startAnimation(translatePageAnimation);

        // The tab bar fades from 0.6 to 0 over 50 ms while also being made invisible right away;
        // the divider is simply hidden.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0f);
        alphaAnimation.setDuration(50);
        mNewsFlowView.getTabViewContainer().startAnimation(alphaAnimation);
        mNewsFlowView.getTabViewContainer().setVisibility(View.INVISIBLE);
        mNewsFlowView.getDivider().setVisibility(View.INVISIBLE);

        // The 800 ms delay is longer than the 495 ms slide, so the list scrolls back to the top
        // after the exit has finished.
        mNewsFlowView.scrollToTopDelayed(800L);
    }

    public void resetPullDownDistance(int y) {
        mNewsFlowView.resetSpaceImageHeight(y);
    }

    public void updataUI() {
        mNewsFlowView.refreshAdapters();
    }

    public boolean handleBackPressed() {
        // Returns true only when the category settings screen is showing and its confirm step has
        // been shown. A null view or a closed settings screen returns false, so the host handles
        // back.
        boolean result = true;
        if (mNewsFlowView != null && mNewsFlowView.isCategorySettingShowing()) {
            mNewsFlowView.showCategorySettingConfirm();
        } else {
            result = false;
        }

        return result;
    }

    //////////////////////////////////////
    // Implement NewsFlowListener
    @Override
    public void onStartQuit(int rawY) {

    }

    @Override
    public void onQuit() {

    }

    @Override
    public void onOpenDetailPager(News news, FeedbackEvent feedbackEvent) {
        // Default handling when the instance is its own listener: the article URL goes into the
        // "uri" extra, and the feedback event is not used.
        Intent intentDetailPage = new Intent(mActivity, DetailPageActivity.class);
        intentDetailPage.putExtra("uri", news.articleUrl);
        mActivity.startActivity(intentDetailPage);
    }

    @Override
    public void onInitDataComplete() {

    }

    /**
     * A call counts as a token error on status 14912, on an IllegalArgumentException whose message
     * contains "token", or on a JsonSyntaxException reporting an array where an object was
     * expected. In any of these cases an account change event is built by reflection and posted on
     * the default EventBus. The method returns true only if that post happened; any exception on
     * the way is printed and the result stays false.
     */
    public static boolean onTokenExpired(Throwable e, int status, final String errMsg) {
        boolean isTokenExpired = false;
        try {
            Boolean isTokenError = (e != null
                    && e instanceof IllegalArgumentException
                    && e.getMessage() != null
                    && (e.getMessage().contains("token")));
            Boolean isJsonError = (e != null
                    && e instanceof JsonSyntaxException
                    && e.getMessage() != null
                    && (e.getMessage().contains("Expected BEGIN_OBJECT but was BEGIN_ARRAY")));

            if (status == 14912
                    || isTokenError
                    || isJsonError) {
                Log.e(TAG, "toast login dialog on token error");
                // If token error, post an account change event so the login dialog is shown.
                Class<?> eventClass = ReflectUtils.getDeclaredClass("com.alvonix.news.account.AccountChangeEvent");
                // Needs a public constructor taking (boolean, int, int, String), matching the four
                // arguments passed below.
                Constructor<?> constructor = eventClass.getConstructor(boolean.class, int.class, int.class, String.class);

                Object accountChangeEvent;

                accountChangeEvent = constructor.newInstance(true,
                        9,
                        status,
                        errMsg);

                EventBus.getDefault().post(accountChangeEvent);

                isTokenExpired = true;
            }
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {
            e5.printStackTrace();
        }

        return isTokenExpired;
    }

    //////////////////////////////////////

    class NetworkStateReceiver {
        /**
         * The network kinds that getNetworkType reduces the connection to: none, Wi-Fi or mobile.
         */
        private static final int NETWORK_NONE = 0;
        private static final int NETWORK_WIFI = 1;
        private static final int NETWORK_MOBILE = 2;

        /**
         * Starts as the type seen at construction and is overwritten by each connectivity
         * broadcast, after which it equals lastNetworkType.
         */
        private int initialNetworkType;

        private BroadcastReceiver networkReceiver;
        private IntentFilter intentFilter;

        /**
         * Unregistering a receiver that is not registered throws IllegalArgumentException. This
         * flag prevents that and also prevents registering twice.
         */
        private boolean isRegistered = false;
        private int lastNetworkType;
        private int currentNetworkType;

        public NetworkStateReceiver() {
            super();
            updateInitialNetworkType();
            lastNetworkType = getInitialNetworkType();
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Notifies the view only when a connection exists and its kind differs from
                    // the last one seen. For example, Wi-Fi to none is stored silently, then none
                    // to Wi-Fi notifies, and so does Wi-Fi to mobile. The null check covers
                    // broadcasts that arrive after onDetach.
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        currentNetworkType = getNetworkType();
                        if (currentNetworkType != NETWORK_NONE && currentNetworkType != lastNetworkType
                                && mNewsFlowView != null) {
                            mNewsFlowView.onNetChange();
                        }
                        // Both fields are updated on every broadcast, including a switch to no
                        // network.
                        initialNetworkType = currentNetworkType;
                        lastNetworkType = currentNetworkType;
                    }
                }
            };
        }

        void registerReceiver2() {
            Log.d(TAG_NET, "onResume: IsRegistered " + isRegistered);
            if (!isRegistered) {
                // Registered on the application context, and unregisterReceiver2 unregisters from
                // that same context.
                ApplicationStatus.getApplicationContext().registerReceiver(networkReceiver, intentFilter);
                isRegistered = true;
            }
        }

        void unregisterReceiver2() {
            Log.d(TAG_NET, "onPause: IsRegistered " + isRegistered);
            if (isRegistered) {
                ApplicationStatus.getApplicationContext().unregisterReceiver(networkReceiver);
                isRegistered = false;
            }
        }

        /**
         * Wi-Fi wins when both Wi-Fi and mobile report CONNECTED. A missing service, no active
         * network, an unavailable one, or an active one where neither Wi-Fi nor mobile is
         * connected all give NETWORK_NONE.
         */
        private int getNetworkType() {
            ConnectivityManager conMan = (ConnectivityManager) ApplicationStatus.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMan != null) {
                NetworkInfo netInfo = conMan.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    android.net.NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
                    android.net.NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

                    if (wifi == android.net.NetworkInfo.State.CONNECTED) {
                        return NETWORK_WIFI;
                    } else if (mobile == android.net.NetworkInfo.State.CONNECTED) {
                        return NETWORK_MOBILE;
                    }
                }
            }
            return NETWORK_NONE;
        }

        private void updateInitialNetworkType() {
            initialNetworkType = getNetworkType();
        }

        private int getInitialNetworkType() {
            return initialNetworkType;
        }
    }
}
