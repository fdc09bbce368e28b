/*
 * Shows one news article in a stack of DetailWebView pages inside a swipe-back activity, and
 * layers collecting, sharing, reading history, a per-article scroll reward and a read-time PK
 * panel over the page. onCreate reads the intent extras, initLayout builds the shared web view
 * client and chrome client and pushes the first web view, and loadUrl starts the page. The
 * PageLoadListener callbacks (onPageStarted, onPageCommitVisible, onPageFinished) then refresh the
 * collect icon, save history, decide whether the reward bar applies and start orientation
 * listening for video. Tapped links either push a new web view onto webViewStack or are handed
 * off, and back presses pop that stack before the activity finishes. RxJava requests are added to
 * disposables, and EventBus events registered in onCreate adjust font size, login state and the PK
 * UI until onDestroy undoes all of it.
 */
package com.alvonix.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.dao.DaoManager;
import com.android.newsflow.dao.bean.ReadArticalRewardCoin;
import com.android.newsflow.detailpager.swipebacklayout.lib.SwipeBackLayout;
import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.home.webview.UrlHandler;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.ScreenUtil;
import com.google.gson.Gson;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.AccountPlaceholder;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.LoginDialogDismissEvent;
import com.alvonix.news.account.LoginDialogShowEvent;
import com.alvonix.news.account.ReadingIncomeActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.Collect;
import com.alvonix.news.data.History;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.dialog.ReadTimePkRewardDialog;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.dialog.RewardVideoCoinDialog;
import com.alvonix.news.dialog.ShareGuideDialog;
import com.alvonix.news.event.FontSizeChangedEvent;
import com.alvonix.news.event.LoginStateEvent;
import com.alvonix.news.event.RewardCoinUpdateEvent;
import com.alvonix.news.event.ShowRewardVideoCoinEvent;
import com.alvonix.news.event.ShowTimePKEvent;
import com.alvonix.news.event.WithDrawInfo;
import com.alvonix.news.guide.LoginGuidePopup;
import com.alvonix.news.share.ShareManager;
import com.alvonix.news.share.SharePopupWindow;
import com.alvonix.news.util.DeviceUtils;
import com.alvonix.news.util.DeviceUtil2;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.ScreenUtils;
import com.alvonix.news.util.TimeFormatUtil;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.request.retrofit_request.CustomRuntimeException;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.model.ReadTimePKModel;
import com.alvonix.news.request.retrofit_request.model.ReadTimePKResultModel;
import com.alvonix.news.request.retrofit_request.model.RewardCoinInfo;
import com.alvonix.news.view.CoinLayout;
import com.alvonix.news.view.FloatingExpandView;
import com.alvonix.news.view.MarqueeTextView;
import com.alvonix.news.webview.DetailWebView;
import com.alvonix.news.webview.DetailWebViewClient;
import com.alvonix.news.webview.FullscreenVideoChromeClient;
import com.alvonix.news.webview.ReadTimeTracker;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.CountCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class DetailActivity extends BaseActivity implements
        View.OnClickListener, DetailWebViewClient.PageLoadListener, ReadTimeTracker.IncomeListener {
    /**
     * Preference key for the reading-gains guide. It reads as true when unset, and
     * checkReadingGainsGuide writes false once the guide is dismissed. updateFloatingCoinView and
     * onStart also test it before showing anything that should follow the guide.
     */
    public static final String SHOW_READING_GAINS_GUIDE = "show_reading_gains_guide";
    /**
     * Preference key for the share-reward guide shown in onStart. It defaults to true, and this
     * class only reads it.
     */
    public static final String READING_SHARE_REWARD_GUIDE = "reading_share_reward_guide";
    /**
     * Preference key that updateFloatingCoinView sets after its first onCoinShow(true, true) call,
     * so that call is made only once per install.
     */
    public static final String COIN_READY = "coin_ready";
    private static String TAG = DetailActivity.class.getSimpleName();
    /**
     * Values stored in currentFullscreenMode. The chrome client's fullscreen toggle passes
     * PORTRAIT_MODE. The orientation listener passes LANDSCAPE_MODE when nothing is fullscreen
     * yet, and in that mode setFullscreen hides the whole normal layout and shows only the video
     * container.
     */
    private final int PORTRAIT_MODE = 1;
    private final int LANDSCAPE_MODE = 2;
    private SwipeBackLayout swipeBackLayout;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView collectButton;
    /**
     * Whether a Collect row with status other than -1 exists for the current URL. The async counts
     * in updateCollectStatusDefault and updateCollectStatusYidian set it, as do the collect clicks
     * in onClick.
     */
    private boolean collected;
    private ImageView friendCircleButton;
    private ImageView weChatButton;
    private FloatingExpandView floatingView;
    private CoinLayout coinLayout;
    private boolean isAdvertisement;
    private boolean isVideo;
    private LeWebViewClient webViewClient;
    private FullscreenVideoChromeClient chromeClient;
    private ToolbarProgressBar progressBar;
    /**
     * Height taken from bottom_layout's layout params, not a measured height. It is used as the
     * bottom offset for the share popups and the login guide popup.
     */
    private int bottomLayoutHeight;
    private ViewStub tipsStub;
    /**
     * Inflated from tipsStub on the first WithDrawInfo event, then reused for later ones.
     */
    private ViewGroup tipsView;
    private String appName;
    private FeedbackEvent feedbackEvent;
    /**
     * Set in onResume and used by onPause to add the visible time to EventReporter. onPause then
     * resets it to 0.
     */
    private long pageStartTime;
    private OrientationEventListener orientationListener;
    /**
     * -1 means not fullscreen. Otherwise it holds the PORTRAIT_MODE or LANDSCAPE_MODE value that
     * setFullscreen entered with.
     */
    private int currentFullscreenMode = -1;
    /**
     * The top of the stack is the page on screen, and the lower entries are pages to return to
     * with back. destroyWebViews sets it to null, so every reader checks for null first.
     */
    private Stack<DetailWebView> webViewStack = new Stack<>();
    /**
     * Subscription created by startTimePKPolling. stop() disposes it; it is not part of
     * disposables.
     */
    private Disposable timePKPoll;
    /**
     * Filled in onCreate before initLayout, so createDetailWebView can pass the screen metrics to
     * each new web view.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Holds the Rx subscriptions made through addDisposable and shareNewsReward. It is created in
     * onCreate before initLayout can start loadTimePKData, and onDestroy clears it and sets it to
     * null.
     */
    private CompositeDisposable disposables;

    /**
     * Field initializers run before this body, so the values assigned here are the ones that hold.
     * The three AppPreferences reads restore the PK number, the countdown time left and the
     * competitive value that earlier instances saved, so a new detail page continues the same PK
     * round.
     */
    public DetailActivity() {
        this.currentFullscreenMode = -1;
        this.errorView = null;
        this.reloadRequested = false;
        this.percentBonus = 20;
        this.timePKResultPending = false;
        this.timePKNumber = AppPreferences.getInstance().getTimePKNumber();
        this.countDownRemaining = AppPreferences.getInstance().getReadTimePKCountDownRemainingTime();
        this.joinIndex = 0;
        this.lastPkPercent = -1;
        this.requestIntervalTime = 0;
        this.turntableTime = 30;
        this.timePKCompetitive = AppPreferences.getInstance().getTimePKCompetitive();
        this.fullscreenHidden = false;
        this.fromTypes = new HashMap<>();
        this.rotationAngle = 0;
        this.orientationListening = false;
    }

    /**
     * Uses endsWith, so any channel value ending in the yidian name counts. A null channel gives
     * false.
     */
    private boolean isYidianChannel() {
        return (channel != null && channel.endsWith(YIDIAN_CHANNEL));
    }

    /**
     * Moves the current web view from webview_container into videoLayout the first time this runs.
     * After that, getContentContainer returns videoLayout for every later attach.
     */
    private void adjustVideoLayout(boolean fullscreen) {
        FrameLayout container = (FrameLayout) findViewById(R.id.webview_container);
        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoLayout);
        if (videoContainer.getChildCount() == 0) {
            container.removeAllViews();
            videoContainer.addView(currentWebView());
        }
        // Fullscreen pins the container at the window origin and fills the parent. Otherwise the
        // container is placed over webview_container and stretched down to the top of
        // bottom_layout. For example, a container at y=200 and a bottom layout at y=1800 give a
        // height of 1600 px.
        if (fullscreen) {
            videoContainer.setX(0f);
            videoContainer.setY(0f);
            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            int[] location = new int[2];
            int[] locationBottomLayout = new int[2];
            container.getLocationInWindow(location);
            videoContainer.setX(location[0]);
            videoContainer.setY(location[1]);
            findViewById(R.id.bottom_layout).getLocationInWindow(locationBottomLayout);
            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(container.getWidth(),
                    locationBottomLayout[1] - location[1]));
        }
    }

    /**
     * Enters or leaves fullscreen for video. Entering sets window flags, hides the floating coin,
     * share popup and login guide, and disables swipe-back. Leaving clears those flags, tells the
     * page to exit its own fullscreen, and restores swipe-back and the coin view. The reward bar
     * is hidden and restored separately at the end.
     */
    private void setFullscreen(boolean fullscreen,int mode) {
        Log.d(TAG, "doFullscreen: " + fullscreen);

        // A repeat request for the mode already active returns at once, so repeated rotation
        // events inside one bucket do not reapply flags or inject the style again.
        if ((currentFullscreenMode == mode) && fullscreen) {
            return;
        }

        if (currentWebView() == null)
            return;

        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.videoLayout);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.normalViewRoot);

        // Money toasts from the read-time tracker are suppressed while the video fills the screen.
        ReadTimeTracker.getInstance().setShowMoneyToast(!fullscreen);

        if (fullscreen) {

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // In LANDSCAPE_MODE the whole normal layout is hidden and only videoLayout is shown.
            if (mode == LANDSCAPE_MODE) {
                rootView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);

                // Injects a style element with id hideFullScreenBtn through the page's $ function.
                // It hides the video's built-in fullscreen button while the app controls rotation,
                // and the exit branch removes the element by that id.
                currentWebView().evaluateJavascript("$('<div />').attr('id','hideFullScreenBtn').html('<style>video::-webkit-media-controls-fullscreen-button {display:none !important;}</style>').appendTo('body');", null);

            } else if (currentFullscreenMode == LANDSCAPE_MODE) {
                rootView.setVisibility(View.VISIBLE);
            }
            // A logged-out user may have the coin guide animation or the login popup on screen,
            // and both would cover the video.
            if (!AccountManager.getInstance().isLogin()) {
                if (coinLayout != null)
                    coinLayout.cancelGuideAnimator();
                LoginGuidePopup.hide();
            }

            setSwipeBackEnable(false);

            SharePopupWindow.hide();
            // updateFloatingCoinView makes the coin visible again on the exit path.
            coinLayout.setVisibility(View.INVISIBLE);
            currentFullscreenMode = mode;
        } else if (currentFullscreenMode != -1) {

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (mode == LANDSCAPE_MODE) {
                rootView.setVisibility(View.VISIBLE);

                currentWebView().evaluateJavascript("$('#hideFullScreenBtn').remove();", null);

            } else {
                // For non-landscape modes the page's first video element is asked to leave its own
                // fullscreen, since the chrome client entered it.
                currentWebView().evaluateJavascript("$('video')[0].webkitExitFullScreen()", null);
            }
            setSwipeBackEnable(true);
            updateFloatingCoinView();

            currentFullscreenMode = -1;
        }

        // fullscreenHidden records that this method hid the reward bar, so exiting restores only a
        // bar that was visible before. The scroll listener is removed meanwhile, so the progress
        // cannot advance during fullscreen, and it is attached again on restore.
        if (fullscreen && rewardCoinLayout.getVisibility() == View.VISIBLE) {
            rewardCoinLayout.setVisibility(View.GONE);
            currentWebView().setOnScrollChangeListener(null);
            fullscreenHidden = true;
        } else if (fullscreenHidden && rewardCoinLayout.getVisibility() == View.GONE) {
            rewardCoinLayout.setVisibility(View.VISIBLE);
            setScrollProgressListener();
            fullscreenHidden = false;
        }
    }

    /**
     * Only the yidian channel moves the web view into videoLayout. On every configuration change
     * it is laid out again to fit the new size, fullscreen or docked.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isYidianChannel()) {
            adjustVideoLayout(currentFullscreenMode != -1);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Title, source and image URL come from the intent. onPageFinished may replace source and
     * imageUrl with values read from the page, and the collect and history records use whatever
     * values these fields hold at that moment.
     */
    private String title;
    private String source;
    private String imageUrl;
    private String channel;
    private String from;
    private boolean fromPush;

    /**
     * The first logged-out pass of updateFloatingCoinView plays the coin guide animation and sets
     * guideShown; later passes show the login popup instead. guideCancelled is set when that
     * animation is cancelled and keeps it from shrinking the coin afterwards.
     */
    private boolean guideShown;
    private boolean guideCancelled;

    /**
     * If an incoming URL ends with this suffix, onCreate strips it and forces the channel to
     * yidian.
     */
    public static final String YIDIAN_SHARE_SUFFIX = "&ytt_share=0&ytt_uid=000";
    public static final String YIDIAN_CHANNEL = "yidian";

    /**
     * Decides whether the reward bar applies to url. On an io thread it loads every stored reward
     * record and deletes the current user's records older than 48 hours (48*60*60*1000 =
     * 172,800,000 ms). It then looks for a remaining record of this user with the same URL. The
     * bar is shown and the scroll listener attached only when no such record exists. rewardUrl is
     * kept for saveRewardCoin.
     */
    private void checkRewardUrl(final String url) {
        rewardUrl = url;
        addDisposable(Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, List<ReadArticalRewardCoin>>() {
                    @Override
                    public List<ReadArticalRewardCoin> apply(@NonNull Integer integer) 
                            throws Exception {
                        // All users' records are loaded, but only the current user's records are
                        // checked for age. Other users' rows are kept untouched.
                        List<ReadArticalRewardCoin> readArticalRewardCoins = 
                                DaoManager.getInstance().getDaoSession().
                                        getReadArticalRewardCoinDao().loadAll();
                        List<ReadArticalRewardCoin> invalidReadArticalRewardCoins = 
                                new ArrayList<>();
                        for (ReadArticalRewardCoin readArticalRewardCoin : readArticalRewardCoins) {
                            if (TextUtils.equals(readArticalRewardCoin.getUid(), AccountManager.
                                    getInstance().getUser().getUid())) {
                                if (System.currentTimeMillis() - readArticalRewardCoin.getSaveTime()
                                        >= 48 * 60 * 60 * 1000) {
                                    invalidReadArticalRewardCoins.add(readArticalRewardCoin);
                                }
                            }
                        }
                        readArticalRewardCoins.removeAll(invalidReadArticalRewardCoins);
                        DaoManager.getInstance().getDaoSession().getReadArticalRewardCoinDao().
                                deleteInTx(invalidReadArticalRewardCoins);
                        
                        return readArticalRewardCoins;
                    }
                })
                .map(new Function<List<ReadArticalRewardCoin>, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull List<ReadArticalRewardCoin> readArticalRewardCoins) 
                            throws Exception {
                        
                        // The record built below is only added to this in-memory list and is not
                        // written to the DAO here. saveRewardCoin inserts a record once the reward
                        // task has succeeded.
                        Boolean saved = false;
                        
                        for (ReadArticalRewardCoin readArticalRewardCoin : readArticalRewardCoins) {
                            if (TextUtils.equals(readArticalRewardCoin.getUid(),
                                    AccountManager.getInstance().getUser().getUid())) {
                                if (TextUtils.equals(url,readArticalRewardCoin.getUrl())){
                                    saved = true;
                                    break;
                                }
                            }
                        }
                        
                        if (!saved) {
                            ReadArticalRewardCoin readArticalRewardCoin = 
                                    new ReadArticalRewardCoin();
                            readArticalRewardCoin.setUrl(url);
                            readArticalRewardCoin.setUid(AccountManager.
                                    getInstance().getUser().getUid());
                            readArticalRewardCoin.setSaveTime(System.currentTimeMillis());
                            readArticalRewardCoins.add(readArticalRewardCoin);
                        }
                        
                        return !saved;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean show) throws Exception {
                        // true means this user has not been rewarded for the URL within the last
                        // 48 hours. The listener then tracks the scroll progress toward
                        // finishRewardTask.
                        if (show) {
                            rewardCoinLayout.setVisibility(View.VISIBLE);
                            setScrollProgressListener();
                        }else{
                            rewardCoinLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure the bar keeps the GONE state that onPageCommitVisible gave it
                        // before calling here.
                        Log.i(TAG, "parseRewardUrl throwable :" + throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested for the window only on devices that DeviceUtil2 does
        // not report as low-end.
        if (!DeviceUtil2.isLowEndDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        setContentView(R.layout.detail_activity);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout is drawn behind a light status bar. The updateTopMargin calls below push the
        // root, reward bar and PK bar down so they are not covered.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(getResources().getColor(R.color.detail_page_back_title_color));

        Intent intent = getIntent();
        String url = null;
        if (intent != null) {
            title = intent.getStringExtra("title");
            source = intent.getStringExtra("source");
            imageUrl = intent.getStringExtra("image");
            isAdvertisement = intent.getBooleanExtra("isAdvertisement", false);
            isVideo = intent.getBooleanExtra("isVideo", false);
            channel = intent.getStringExtra("channel");
            from = intent.getStringExtra("from");
            url = intent.getStringExtra("uri");
            // Example: a shared URL ending in "&ytt_share=0&ytt_uid=000" loses that tail and marks
            // the page as yidian, even if the channel extra said otherwise.
            if (!TextUtils.isEmpty(url) && url.endsWith(YIDIAN_SHARE_SUFFIX)) {
                url = url.substring(0, url.length() - YIDIAN_SHARE_SUFFIX.length());
                channel = YIDIAN_CHANNEL;
            }

            // getChannelSafe turns a null channel into "", so endsWith cannot throw. Advertisement
            // URLs are left as they are.
            if (!TextUtils.isEmpty(url) && getChannelSafe().endsWith(YIDIAN_CHANNEL) && !isAdvertisement) {
                url = UrlHandler.fixNetStatusForUrl(url);
            }

            Log.i(TAG, "onCreate: " + url);
            Log.i(TAG, "mTitle=" + title + ";mSource=" + source + ";mImageUrl=" + imageUrl + ";isAdvertisement=" + isAdvertisement + ";mIsVideo=" + isVideo);
            swipeBackLayout = getSwipeBackLayout();
        }
        DeviceUtils.updateTopMargin(getApplicationContext(),findViewById(R.id.normalViewRoot));
        DeviceUtils.updateTopMargin(getApplicationContext(),findViewById(R.id.reward_coin_layout));
        DeviceUtils.updateTopMargin(getApplicationContext(),findViewById(R.id.time_pk_viewFlipper_layout));

        // The swipe edge is a sixth of the screen width. For example, a 1080 px wide screen gives
        // a 180 px edge.
        swipeBackLayout.setEdgeTrackingEnabled(1);
        swipeBackLayout.setEnableGesture(true);
        // 获取屏幕尺寸
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        swipeBackLayout.setEdgeSize(screenWidth / 6);
        // For this deep-link data string, the caller's appName becomes the source, and a missing
        // name becomes "".
        if ("teauinews://news/detail".equals(intent.getDataString())) {
            appName = intent.getStringExtra("appName");
            pushSource = appName == null ? "" : appName;
        }
        // Only the first matching branch runs: push, then screenlock, then homeNewsList.
        // pushSource feeds getFromType in onResume and picks the reward task in finishRewardTask.
        fromPush = intent.getBooleanExtra("fromPush", false);
        if (fromPush) {
            pushSource = "push";
            String pushChannel = intent.getStringExtra("pushChannel");
            EventReporter.getInstance().reportFrom("w_notification_new_click", pushChannel);
        } else if ("screenlock".equals(from)) {
            EventReporter.getInstance().reportScreenLockNews("expose", "w_news_lockscreen_expose", null, null, url, DeviceUtils.isLockSecure() ? "1" : "2", null);
            lockScreenSource = from;
            pushSource = lockScreenSource;
        } else if ("homeNewsList".equals(from)) {
            homeListSource = from;
            pushSource = homeListSource;
        }
        // Records which source opened this URL. onPageCommitVisible looks the URL up later, so
        // pages reached through in-page links get no reward check.
        fromTypes.put(url,pushSource);
        disposables = new CompositeDisposable();

        // initLayout pushes the first web view, and loadUrl depends on it, because loadUrl calls
        // currentWebView() without a null check.
        initLayout();
        loadUrl(url);

        // When a feedback event is passed, a timer ticks every 100 ms and adds 100 to
        // readSpanMillis only while pageVisible is true. Thirty visible seconds give 300 ticks, or
        // 30000 ms. The Long.MAX_VALUE duration means it only stops when reportReadingSpan cancels
        // it.
        feedbackEvent = (FeedbackEvent) intent.getSerializableExtra("feedback");
        if (feedbackEvent != null) {
            readingSpanReported = false;
            commitCount = 0;
            readSpanMillis = 0L;
            reportTimer = new CountDownTimer(Long.MAX_VALUE, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (pageVisible) {
                        readSpanMillis += 100;
                    }
                }

                @Override
                public void onFinish() {
                }
            }.start();
        }
        ReadTimeTracker.getInstance().onDetailActivityCreateEvent(new WeakReference<>(this).get());
        ReadTimeTracker.getInstance().setLogin(AccountManager.getInstance().isLogin());
        // Registered last, after the views the subscribers touch exist. onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    /**
     * Returns null when the stack is empty or after destroyWebViews has set it to null.
     */
    private DetailWebView currentWebView() {
        return (webViewStack == null || webViewStack.isEmpty()) ? null : webViewStack.peek();
    }

    /**
     * Pauses the page being covered and marks the new top as not yet on screen. It does not attach
     * the view; callers call showWebView, or the next commit or finish callback attaches it. The
     * orientation listener stops here, and a video page restarts it when it commits.
     */
    private void pushWebView(DetailWebView webView) {
        stopOrientationListener();
        if (webViewStack != null) {
            if (!webViewStack.isEmpty())
                webViewStack.peek().onPause();
            webViewStack.push(webView);
            webViewShowing = false;
        }
    }

    /**
     * Clients are detached before destroy, so callbacks that arrive late cannot reach this
     * activity. Setting the stack to null makes currentWebView() return null from then on.
     */
    private void destroyWebViews() {
        Log.d(TAG, "clearLeWebView: ");
        if (webViewStack != null) {
            while (!webViewStack.empty()) {
                DetailWebView webView = webViewStack.pop();
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
            }
            webViewStack = null;
        }
    }

    /**
     * The bottom page is never popped, so back from the only page finishes the activity.
     */
    private boolean canGoBackWebView() {
        return (webViewStack != null && !webViewStack.isEmpty()) && webViewStack.size() > 1;
    }

    /**
     * Pops and destroys the top page and resumes the one below.
     */
    private boolean webViewGoBack() {
        Log.d(TAG, "leWebViewGoBack: ");
        if (webViewStack != null && (!webViewStack.isEmpty()) && webViewStack.size() > 1) {
            DetailWebView webView = webViewStack.pop();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = webViewStack.peek();
            // The font size is applied again because FontSizeChangedEvent only updates the top
            // view. A progress of 45 sets the bar to 0.45, and 100 finishes it.
            webView.getSettings().setTextZoom((int) (AppPreferences.getInstance().getNewsFontSizeMulti() * 100.0f));
            webView.onResume();
            int i = webView.getProgress();
            if (i == 100)
                progressBar.finish(false);
            else
                progressBar.setProgress(i / 100.0f);
            return true;
        }
        return false;
    }

    /**
     * Reuses this activity for a new article. The new URL loads in a fresh web view pushed on top,
     * so back returns to the article already shown. Any fullscreen video is ended first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        super.onNewIntent(intent);
        if (intent != null) {
            title = intent.getStringExtra("title");
            source = intent.getStringExtra("source");
            imageUrl = intent.getStringExtra("image");
            isAdvertisement = intent.getBooleanExtra("isAdvertisement", false);
            isVideo = intent.getBooleanExtra("isVideo", false);
            channel = intent.getStringExtra("channel");
            from = intent.getStringExtra("from");
        }
        String url = intent.getStringExtra("uri");
        if (currentFullscreenMode != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullscreen(false,currentFullscreenMode);
        }
        // currentUrl is set before loading so that shouldOverrideUrlLoading lets this page's own
        // first redirects load in place.
        if (!TextUtils.isEmpty(url)) {
            DetailWebView webView = createDetailWebView(this, false, webViewClient, chromeClient);
            if (webView != null) {
                currentUrl = url;
                webView.loadUrl(url);
                pushWebView(webView);
                showWebView();
            }
        }
        // The same source priority as in onCreate. pushSource keeps its old value when no branch
        // matches.
        if (intent.getBooleanExtra("fromPush", false)) {
            pushSource = "push";
            String pushChannel = intent.getStringExtra("pushChannel");
            EventReporter.getInstance().reportFrom("w_notification_new_click", pushChannel);
        } else if ("screenlock".equals(from)) {
            EventReporter.getInstance().reportScreenLockNews("expose", "w_news_lockscreen_expose", null, null, url, DeviceUtils.isLockSecure() ? "1" : "2", null);
            lockScreenSource = from;
            pushSource = lockScreenSource;
        } else if ("homeNewsList".equals(from)) {
            homeListSource = from;
            pushSource = homeListSource;
        }
        fromTypes.put(url,pushSource);
        SharePopupWindow.hide();
    }

    public void updateCollectStatusYidian(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final String searchCondition = url.split("\\?")[0];
            // The current URL is captured now. The callback only changes the icon if a web view
            // still exists and the captured URL still starts with the searched prefix.
            final String currentArticleUrl = getCurrentUrl();
            DataSupport
                    .where("articleUrl like ? and status != -1", searchCondition + "%")
                    .countAsync(Collect.class)
                    .listen(new CountCallback() {
                        @Override
                        public void onFinish(int count) {
                            Log.i(TAG, "onFinish.articleUrl=" + url);
                            if (currentWebView() != null && currentArticleUrl != null && currentArticleUrl.startsWith(searchCondition)) {
                                Log.i(TAG, "onFinish.getArticleUrl()=" + getCurrentUrl());
                                collected = count > 0;
                                setCollectIcon();
                            }
                        }
                    });
        }
    }

    /**
     * Exact URL match, excluding status -1. The result is applied only if the URL is still the
     * current one, so a slow count for a page already left does not change the icon.
     */
    public void updateCollectStatusDefault(final String url) {
        if (!TextUtils.isEmpty(url)) {
            DataSupport
                    .where("articleUrl = ? and status != -1", url)
                    .countAsync(Collect.class)
                    .listen(new CountCallback() {
                        @Override
                        public void onFinish(int count) {
                            Log.i(TAG, "onFinish.articleUrl=" + url);
                            if (currentWebView() != null && url.equals(getCurrentUrl())) {
                                Log.i(TAG, "onFinish.getArticleUrl()=" + getCurrentUrl());
                                collected = count > 0;
                                setCollectIcon();
                            }
                        }
                    });
        }
    }

    /**
     * Only a channel equal to "yidian" takes the prefix match here, while isYidianChannel accepts
     * any channel that ends with it.
     */
    public void updateCollectStatus(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (channel == null) {
                updateCollectStatusDefault(url);
            } else {
                switch (channel) {
                    case "yidian":
                        updateCollectStatusYidian(url);
                        break;
                    default:
                        updateCollectStatusDefault(url);
                        break;
                }
            }
        }
    }

    public void setCollectIcon() {
        if (collected) {
            Log.i(TAG, "this news has collect");
            collectButton.setImageResource(R.drawable.to_cancel_collect);
        } else {
            Log.i(TAG, "this news never collect");
            collectButton.setImageResource(R.drawable.to_collect);
        }
    }

    /**
     * Every web view in the stack is built here with the same two clients. JavaScript is on and
     * file-URL access from file URLs is off. When the device is offline, cached pages are
     * preferred. The text zoom is the font multiplier times 100, so 1.15 gives 115.
     */
    private DetailWebView createDetailWebView(Context context, boolean privateBrowing, WebViewClient webViewClient, WebChromeClient chromeClient) {
        Log.d(TAG, "createDetailWebView: ");
        DetailWebView webview = new DetailWebView(context, null, android.R.attr.webViewStyle, privateBrowing, isVideo);
        webview.setActivity(new WeakReference<>(this).get());
        webview.setWebChromeClient(chromeClient);
        webview.setWebViewClient(webViewClient);
        webview.setScrollbarFadingEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setMapTrackballToArrowKeys(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        // The shared settings helper runs below, and the application context is set first when
        // ApplicationStatus has none.
        if (ApplicationStatus.getApplicationContext() == null) {
            ApplicationStatus.setContext(getApplicationContext());
        }
        BrowserSetting.getInstance().applyWebViewSettings(webview);
        if (!NewsUtils.isNetworkConnected(context)) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webview.getSettings().setTextZoom((int) (AppPreferences.getInstance().getNewsFontSizeMulti() * 100.0f));
        webview.setDisplayMetrics(displayMetrics);
        return webview;
    }

    /**
     * currentUrl is set before loading so that shouldOverrideUrlLoading lets the page's own first
     * navigation load in place. It requires a web view on the stack.
     */
    public void loadUrl(String url) {
        currentUrl = url;
        currentWebView().loadUrl(url);
    }

    /**
     * Recycles the bitmap only when the image view holds a BitmapDrawable whose bitmap is not
     * already recycled. The view must not draw that bitmap afterwards.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Works only while the gains-guide preference is still true. With show=true and a logged-in
     * user, the guide text slides in, and after 4000 ms the guide is hidden, the preference is set
     * to false and the coin's margin is saved. With show=false, a guide still on screen is hidden
     * at once and the preference set to false. A logged-out call with show=true does nothing.
     */
    private void checkReadingGainsGuide(boolean show) {
        Log.d(TAG, "checkReadingGainsGuide: ");
        if (PreferenceUtil.getBoolean(SHOW_READING_GAINS_GUIDE, true)) {

            final RelativeLayout readingGainsGuide = (RelativeLayout) findViewById(R.id.reading_gains_guide);
            if (readingGainsGuide != null) {
                if (show) {
                    if (AccountManager.getInstance().isLogin()) {
                        TextView guideText = (TextView) findViewById(R.id.reading_gains_guide_text);
                        guideText.startAnimation(AnimationUtils.loadAnimation(DetailActivity.this, R.anim.time_pk_floating_right_anim_in));
                        guideText.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                readingGainsGuide.setVisibility(View.GONE);
                                PreferenceUtil.putBoolean(SHOW_READING_GAINS_GUIDE, false);
                                coinLayout.saveMargin();
                            }
                        }, 4000);
                    }
                } else if (readingGainsGuide.getVisibility() != View.GONE) {
                    readingGainsGuide.setVisibility(View.GONE);
                    PreferenceUtil.putBoolean(SHOW_READING_GAINS_GUIDE, false);
                }
            }
        }
    }

    /**
     * Builds the web view client and chrome client that every web view shares, wires the buttons,
     * inflates the progress bar, pushes the first web view, and prepares the reward bar and the PK
     * flipper. It ends by either loading PK data or falling back to the coin view.
     */
    private void initLayout() {
        Log.d(TAG, "initLayout: ");
        webViewClient = new DetailWebViewClient(this, null, this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOveride = true;
                WebView.HitTestResult result = view.getHitTestResult();
                // The hit-test type tells a tapped link or image from other navigation. Unknown,
                // image and anchor types run the link rules below.
                switch (result.getType()) {
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        // weixin: URLs are ignored. isOveride stays true, so the page does not try
                        // to load them.
                        if (url.startsWith("weixin:")) {
                            break;
                        }
                        String vurl = view.getUrl();
                        // While the view's URL equals the URL just requested, a navigation is
                        // treated as that page's own redirect and loads in place. currentUrl is
                        // cleared so this happens only once.
                        if (currentUrl != null && vurl.equals(currentUrl)) {
                            currentUrl = null;
                            isOveride = false;
                            break;
                        }

                        // tel: links open the dialer. A missing dialer is only logged.
                        if (url.startsWith("tel:")) {

                            Uri telcall = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_DIAL, telcall);
                            try {
                                DetailActivity.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.w(TAG, "No activity for " + url);
                            }

                            break;
                        }
                        // The reload marker URL, or the first navigation after reloadPage, steps
                        // the view back in its own history and lets the load continue in place.
                        if (url.equals("browser://reload_webview") || reloadRequested) {
                            if (view.canGoBack())
                                view.goBack();
                            reloadRequested = false;
                            isOveride = false;

                            break;
                        }

                        // URLs starting with "baidu" load in the current view.
                        if (url.startsWith("baidu")) {
                            isOveride = false;
                            break;
                        }
                        // When UrlHandler does not take the URL, it opens in a new web view pushed
                        // on the stack, so back returns to this page. When UrlHandler returns
                        // true, it has handled the URL and this view does not load it.
                        if (!UrlHandler.shouldOverrideUrlLoading(view.getContext(), view, url)) {
                            DetailWebView webView = createDetailWebView(view.getContext(), false, webViewClient, chromeClient);
                            if (webView != null) {
                                currentUrl = url;
                                webView.loadUrl(url);
                                pushWebView(webView);
                                showWebView();
                            } else
                                isOveride = false;
                        }
                        break;
                    // Phone and email hit types open with ACTION_VIEW. Nothing is loaded in the
                    // web view.
                    case WebView.HitTestResult.PHONE_TYPE:
                    case WebView.HitTestResult.EMAIL_TYPE:
                        Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        try {
                            DetailActivity.this.startActivity(intent1);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "No activity for " + url);
                        }

                        break;
                    // Other hit types, such as edit text, load in place.
                    default:
                        isOveride = false;
                        break;
                }

                return isOveride;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only host-lookup, connect and timeout errors switch to the error page. Other
                // errors are left to the web view.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    showErrorPage();
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP status errors are only logged and never replace the page.
                super.onReceivedHttpError(view, request, errorResponse);
                int errcode = errorResponse.getStatusCode();
                Log.e(TAG, "onReceivedHttpError: " + errcode);
            }
        };

        // Create a new WebChromeClient instance.
        View chromeLayout = findViewById(R.id.webview_container);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        // The chrome client owns fullscreen video using webview_container and videoLayout. Its
        // progress override only logs, and super is not called.
        chromeClient = new FullscreenVideoChromeClient(
                this, null, chromeLayout, videoLayout, null) {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                Log.i(TAG, "onProgressChanged progress :" + i);
            }
        };
        chromeClient.setOnToggledFullscreen(new FullscreenVideoChromeClient.FullscreenListener() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen picks reverse landscape when the last sensor bucket was
                // 180°, and landscape otherwise. It then enters PORTRAIT_MODE, which keeps the
                // normal layout state as it is.
                if (fullscreen) {
                    if (rotationAngle == 180) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    setFullscreen(true,PORTRAIT_MODE);
                } else {
                    // On exit, the orientation is only reset when the configuration is landscape,
                    // choosing reverse portrait after a 180° reading.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (rotationAngle == 180) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    setFullscreen(false,PORTRAIT_MODE);
                }
            }
        });

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.more);
        moreButton.setOnClickListener(this);
        tipsStub = (ViewStub) findViewById(R.id.tips_stub);
        collectButton = (ImageView) findViewById(R.id.collect);
        collectButton.setOnClickListener(this);
        friendCircleButton = (ImageView) findViewById(R.id.friend_circle_in_bottom_layout);
        friendCircleButton.setOnClickListener(this);
        weChatButton = (ImageView) findViewById(R.id.we_chat_in_bottom_layout);
        weChatButton.setOnClickListener(this);
        coinLayout = (CoinLayout) findViewById(R.id.coin);
        coinLayout.setOnClickListener(this);
        // The coin view receives read-time income until loadTimePKData registers this activity
        // instead. hideTimePK gives it back to the coin view.
        ReadTimeTracker.getInstance().registerIncomeListener(coinLayout);

        // The stub is inflated once, and the same bar is handed to both clients, so every web view
        // in the stack drives it.
        ViewStub progressStub = (ViewStub) findViewById(R.id.news_stream_progressbar_stub);
        progressStub.setLayoutResource(R.layout.news_detail_progressbar);
        progressStub.inflate();
        progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        chromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);

        bottomLayoutHeight = findViewById(R.id.bottom_layout).getLayoutParams().height;

        // The first web view is pushed before onCreate's loadUrl, which depends on it.
        DetailWebView webView = createDetailWebView(this, false, webViewClient, chromeClient);
        if (webView != null) {
            pushWebView(webView);
            showWebView();
        }
        rewardCoinLayout = (RelativeLayout)findViewById(R.id.reward_coin_layout);
        rewardCoinText = (TextView) findViewById(R.id.reward_coin_text);
        rewardCoinProgress = (ProgressBar)findViewById(R.id.reward_coin_progressbar);
        // Hidden until checkRewardUrl decides the page is eligible.
        rewardCoinLayout.setVisibility(View.GONE);

        timePKFlipper = (ViewFlipper) findViewById(R.id.time_pk_viewFlipper);
        // Both bars are added to the flipper. In stage 3, loadTimePKData removes and re-adds
        // actionBarView2 as the rank changes.
        actionBarView1 = (LinearLayout) View.inflate(this, R.layout.time_pk_action_bar_view1, null);
        actionBarView2 = (LinearLayout) View.inflate(this, R.layout.time_pk_action_bar_view2, null);
        timePKFlipper.addView(actionBarView1);
        timePKFlipper.addView(actionBarView2);
        totalCoinText = (MarqueeTextView) actionBarView1.findViewById(R.id.time_pk_total_coin);
        periodsText = (MarqueeTextView) actionBarView1.findViewById(R.id.time_pk_number_of_periods);
        joinPkText = (MarqueeTextView) actionBarView2.findViewById(R.id.time_pk_join_pk);
        joinPeopleText = (MarqueeTextView) actionBarView2.findViewById(R.id.time_pk_join_pk_number_of_people);
        floatingView = (FloatingExpandView) findViewById(R.id.time_pk_floating_view);
        floatingView.setOnClickListener(this);
        // The PK panel appears only on non-video pages while the preference allows it. Otherwise
        // both PK views are hidden and the tracker uses a 30000 ms duration.
        if(!isVideo && AppPreferences.getInstance().isShowTimePKUI()){
            loadTimePKData();
        }else{
            timePKFlipper.setVisibility(View.GONE);
            floatingView.setVisibility(View.GONE);
            ReadTimeTracker.getInstance().setComputeDurationTime(30000L);
        }
    }

    /**
     * Last sensor bucket (0, 90, 180 or 270), 0 until the first reading. The chrome client's
     * fullscreen toggle reads it to choose the reverse orientations.
     */
    private int rotationAngle = 0;
    /**
     * Starts a sensor listener only for yidian video pages, and only if none is running. Each
     * start creates a new listener, so lastRotation begins at -1 again.
     */
    private final void startOrientationListener() {
        Log.d(TAG, "startOrientationListener: ");
        if (!orientationListening && isYidianChannel() && isVideo) {
            orientationListener = new OrientationEventListener(this) {
                private int lastRotation = -1;

                @Override
                public void onOrientationChanged(int orientation) {

                    // -1 is reported when the device lies flat and no angle is known.
                    if (orientation == -1) {
                        return;
                    }

                    // Only readings within 10° of a right angle are used. For example, 355 gives
                    // 0, 95 gives 90 and 45 is ignored, so the last bucket stays in force.
                    if (orientation > 350 || orientation < 10) {
                        //0度
                        rotationAngle = 0;
                    } else if (orientation > 80 && orientation < 100) {
                        //90度
                        rotationAngle = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        //180度
                        rotationAngle = 180;
                    } else if (orientation > 260 && orientation < 280) {
                        //270度
                        rotationAngle = 270;
                    } else {
                        return;
                    }

                    // Acts only when the bucket changes. If nothing is fullscreen yet,
                    // LANDSCAPE_MODE is used, so rotating into landscape hides the normal layout.
                    // Otherwise the current mode is kept.
                    if (lastRotation != rotationAngle) {
                        int mode;
                        if(currentFullscreenMode < 0){
                            mode = LANDSCAPE_MODE;
                        }else{
                            mode = currentFullscreenMode;
                        }
                        // A reading of 90 requests reverse landscape and 270 requests landscape.
                        // Both enter fullscreen.
                        if (rotationAngle == 90 || rotationAngle == 270) {
                            if (rotationAngle == 90) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            setFullscreen(true,mode);
                        } else {
                            // 0 and 180 request portrait and reverse portrait, and leave
                            // fullscreen.
                            if (rotationAngle == 0) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            }
                            setFullscreen(false,mode);
                        }

                    }

                    lastRotation = rotationAngle;
                }
            };
            orientationListener.enable();
            orientationListening = true;
        }
    }

    /**
     * Guards start and stop so each runs once. Pushing a web view, the error page, a shown login
     * dialog and onDestroy stop the listener; a video page's commit or finish and a dismissed
     * login dialog start it.
     */
    private boolean orientationListening = false;

    private final void stopOrientationListener() {
        Log.d(TAG, "stopOrientationListener: ");
        // Disables whichever listener is active, even if the channel or video flag has changed.
        if (orientationListening && orientationListener != null) {
            orientationListener.disable();
            orientationListening = false;
        }
    }

    /**
     * Handles the toolbar and share buttons, the collect star, the coin and PK views in the
     * if-chain, and then the error page and withdraw buttons in the switch below. Every click
     * passes through both parts, and each id matches only one of them.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.e(TAG, "onClick: " + id);
        if (id == R.id.back) {
            processBackClick();
        } else if (id == R.id.more) {
            String text = currentWebView().getUrl();
            // For a logged-in user on the yidian channel, the shared URL gets ytt_share (the
            // current time in milliseconds divided by 1000, so 1234567 ms gives "1234") and
            // ytt_uid (the user id). The text is taken from the builder's toString.
            if (AccountManager.getInstance().isLogin() && text != null) {
                if (isYidianChannel()) {
                    Uri.Builder builder = Uri.parse(text).buildUpon();
                    builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() / 1000));
                    builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                    builder.build();
                    text = builder.toString();
                }
            }
            // The popup opens at the bottom, lifted by bottomLayoutHeight so it sits above the
            // bottom bar.
            SharePopupWindow.showShareAndFont(getWindow().getDecorView(), this, currentWebView().getTitle(), imageUrl, text, Gravity.BOTTOM, 0, bottomLayoutHeight);
            EventReporter.getInstance().report("w.newsdetail.more");
        } else if (id == R.id.friend_circle_in_bottom_layout) {
            String text = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && text != null) {
                if (isYidianChannel()) {
                    Uri.Builder builder = Uri.parse(text).buildUpon();
                    builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() / 1000));
                    builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                    builder.build();
                    text = builder.toString();
                }
            }
            ShareManager.getInstance().shareToWeChatCircle(this, currentWebView().getTitle(), text, imageUrl, null);

            EventReporter.getInstance().report("w_newsdetail_friendsshare");
        } else if (id == R.id.we_chat_in_bottom_layout) {
            String text = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && text != null) {
                if (isYidianChannel()) {
                    Uri.Builder builder = Uri.parse(text).buildUpon();
                    builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() / 1000));
                    builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                    builder.build();
                    text = builder.toString();
                }
            }

            ShareManager.getInstance().shareToWeChat(this, currentWebView().getTitle(), text, imageUrl, null);
            EventReporter.getInstance().report("w_newsdetail_wechatshare");
        } else if (id == R.id.collect) {
            // Nothing happens until the page has a URL. A logged-out user gets the login dialog,
            // and the exposure is reported with from=4.
            if (TextUtils.isEmpty(getCurrentUrl())) {
                return;
            }
            if (!AccountManager.getInstance().isLogin()) {
                LoginDialog.show(v.getContext());
                EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "4")});
                return;
            }
            // To uncollect, rows with status "0" are deleted first. If none were deleted, every
            // row for the URL is set to status -1 in the background, which the collect queries
            // then exclude.
            if (collected) {
                int ret = DataSupport.deleteAll(Collect.class, "articleurl = ? and status = ?", getCurrentUrl(), "0");
                if (ret > 0) {
                    Log.e("TAG", "delete number = " + ret);
                } else {
                    Collect collect = new Collect();
                    collect.setStatus(-1);
                    collect.updateAllAsync("articleurl = ?", getCurrentUrl()).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                            Log.e("TAG", "line tageted -1=" + rowsAffected);
                        }
                    });
                }
                // The icon flips at once on uncollect, but on collect it changes only after the
                // async save reports success.
                collected = false;
                setCollectIcon();
                AccountManager.getInstance().queuePush(this);
                EventReporter.getInstance().report("w_star_click", 2);
            } else {
                // The page title is preferred, and the intent's title is used when the page has
                // none. saveOrUpdateAsync keyed by the URL keeps one row per article.
                String detailTitle = TextUtils.isEmpty(currentWebView().getTitle()) ? title : currentWebView().getTitle();
                new Collect(detailTitle, imageUrl, source, getCurrentUrl(), getChannelSafe(),
                        isAdvertisement, isVideo).saveOrUpdateAsync("articleurl = ?", getCurrentUrl())
                        .listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    collected = true;
                                    setCollectIcon();

                                    Log.e("TAGSYNCFETCH", "local collect_success");
                                } else {
                                    Log.e("TAGSYNCFETCH", "local collect_failure ");
                                }
                            }
                        });
                AccountManager.getInstance().queuePush(this);
                EventReporter.getInstance().report("w_star_click", 1);
            }
        } else if (id == R.id.share) {
            EventReporter.getInstance().report("w_share_click");
            String text = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && text != null) {
                if (isYidianChannel()) {
                    Uri.Builder builder = Uri.parse(text).buildUpon();
                    builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() / 1000));
                    builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                    builder.build();
                    text = builder.toString();
                }
            }
            SharePopupWindow.show(getWindow().getDecorView(), this, currentWebView().getTitle(), imageUrl, text, Gravity.BOTTOM, 0, bottomLayoutHeight);
        } else if (id == R.id.coin || id == R.id.time_pk_floating_view) {
            // Without network a toast is shown, but the income page still opens. The gains guide
            // is dismissed for good.
            if (!NewsUtils.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(com.android
                        .newsflowcore.R.string.empty_view_no_network), Toast.LENGTH_SHORT).show();
            }

            checkReadingGainsGuide(false);
            EventReporter.getInstance().report("w_readtimebutton_click");
            Intent intent = new Intent(this, ReadingIncomeActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }

        // These cases come from the error page and the withdraw tips view, which set this activity
        // as their click listener.
        switch (id) {

            case R.id.enable_mobile://开启移动数据
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                break;

            case R.id.enable_wifi://开启WIFI
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;

            case R.id.reload:// 重新加载页面
            case R.id.hint://重新加载页面

                reloadPage();
                break;
            // A user with level 0 gets the login dialog and a toast. Any other user, or no user at
            // all, opens the withdraw screen.
            case R.id.btn_to_withdraw:
                User user = AccountManager.getInstance().getUser();
                if (user != null && user.getUser_level() == 0) {
                    LoginDialog.show(this);
                    ToastUtil.show(this, R.string.visitor_withdraw_need_upgrade_account, Toast.LENGTH_SHORT);
                } else {
                    startActivityForResult(new Intent(this, WithDrawActivity.class), 0);
                }
                break;
        }

    }

    /**
     * The system back key follows the same rules as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        processBackClick();
    }

    /**
     * Refreshes the coin view whenever focus returns, for example after a login dialog or the
     * income screen closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateFloatingCoinView();
        }
    }

    /**
     * Shows withdraw tips in the lazily inflated tips view. When withdrawal is possible, the
     * withdraw button replaces the trumpet icon. The view hides again after 5000 ms unless the
     * activity is already destroyed. Null info or empty tips are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WithDrawInfo info) {
        if (info == null || TextUtils.isEmpty(info.getTips())) {
            return;
        }
        if (tipsView == null) {
            tipsView = (ViewGroup) tipsStub.inflate();
            tipsView.findViewById(R.id.btn_to_withdraw).setOnClickListener(this);
        }
        if (tipsView.getVisibility() != View.VISIBLE) {
            tipsView.setVisibility(View.VISIBLE);
        }
        if (info.canWithDraw()) {
            tipsView.findViewById(R.id.trumpet).setVisibility(View.GONE);
            tipsView.findViewById(R.id.btn_to_withdraw).setVisibility(View.VISIBLE);
        } else {
            tipsView.findViewById(R.id.trumpet).setVisibility(View.VISIBLE);
            tipsView.findViewById(R.id.btn_to_withdraw).setVisibility(View.GONE);
        }

        ((TextView) tipsView.findViewById(R.id.tips_content)).setText(info.getTips());
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {

                    tipsView.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    /**
     * Account changes refresh the coin and login guide state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountPlaceholder event) {
        updateFloatingCoinView();
    }

    /**
     * These subscribers use EventBus's default posting thread, so they run on whichever thread
     * posts the event.
     */
    @Subscribe
    public void onEvent(LoginDialogShowEvent event) {
        stopOrientationListener();
    }

    @Subscribe
    public void onEvent(LoginDialogDismissEvent event) {
        startOrientationListener();
    }

    /**
     * Only the top web view is updated here. Lower ones get the new zoom when webViewGoBack brings
     * them back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FontSizeChangedEvent event) {
        if (currentWebView() != null) {
            currentWebView().getSettings().setTextZoom((int) (AppPreferences.getInstance().getNewsFontSizeMulti() * 100.0f));
        }
    }

    /**
     * Type 2 defers the share reward to the next onResume, and other types request it immediately.
     * When a PK result dialog has just been shown, a deferred share reward is cancelled.
     */
    @Subscribe
    public void onEvent(LoginStateEvent event) {
        if (event.type == 2) {
            shareRewardPending = true;
        } else {
            shareNewsReward();
        }
        if(timePKResultPending){
            shareRewardPending = false;
            timePKResultPending =false;
        }
    }

    /**
     * The dialog's static flag keeps a second copy from opening over the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRewardVideoCoinEvent event) {
        if (!RewardVideoCoinDialog.isShowing) {
            RewardVideoCoinDialog.show(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowTimePKEvent event) {

        // Video pages and a disabled preference hide the PK views. Otherwise fresh PK data is
        // requested.
        if(isVideo || !AppPreferences.getInstance().isShowTimePKUI()){
            timePKFlipper.setVisibility(View.GONE);
            floatingView.setVisibility(View.GONE);
        }else{
            loadTimePKData();
        }
    }

    /**
     * Updates the floating coin for the login state. On non-video pages it does nothing while the
     * preference is false, which loadTimePKData sets while the PK panel is showing. For logged-in
     * users it shows the coin at full scale, since the guide animation may have shrunk it to 0.
     */
    private void updateFloatingCoinView() {
        if(!isVideo && !AppPreferences.getInstance().isShowFloatingView()){
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            coinLayout.setVisibility(View.VISIBLE);
            coinLayout.cancelGuideAnimator();

            if (coinLayout.getScaleX() < 1.0f || coinLayout.getScaleY() < 1.0f) {
                coinLayout.animate().scaleY(1.0f).scaleX(1.0f).start();
            }

            LoginGuidePopup.hide();
            ReadTimeTracker.getInstance().setLogin(true);

            // Once the gains guide has been dismissed, the first logged-in pass tells the tracker
            // the coin is shown and stores COIN_READY, so later passes skip this.
            if (!PreferenceUtil.getBoolean(SHOW_READING_GAINS_GUIDE, true)) {
                if(!PreferenceUtil.getBoolean(COIN_READY,false)) {
                    ReadTimeTracker.getInstance().onCoinShow(true, true);
                    PreferenceUtil.putBoolean(COIN_READY,true);
                }
            }
            checkReadingGainsGuide(true);

        } else {
            // Logged out: the first pass plays the coin guide animation. Later passes hide the
            // coin and show the login popup after 100 ms.
            ReadTimeTracker.getInstance().setLogin(false);
            if (!guideShown) {
                coinLayout.setVisibility(View.VISIBLE);
                startCoinGuideAnimator();
                guideShown = true;
            } else {
                coinLayout.cancelGuideAnimator();
                coinLayout.setVisibility(View.GONE);
                // The popup sits above the bottom bar and, when present, the navigation bar. For
                // example, 150 px plus a 126 px bar gives 276 px. It stays 0 when no web view
                // exists.
                int deltaBottomHeight = 0;
                if (currentWebView() != null) {
                    if (ScreenUtils.isNavigationBarExist(this)) {
                        deltaBottomHeight = bottomLayoutHeight + ScreenUtils.getNavigationBarHeight(this);
                    } else {
                        deltaBottomHeight = bottomLayoutHeight;
                    }
                }
                LoginGuidePopup.showDelay(getContentContainer(), Gravity.BOTTOM, 0, deltaBottomHeight, 100);
            }
        }
    }

    /**
     * When the guide animation ends without being cancelled, the coin shrinks to 0 over 1000 ms
     * and the login popup appears after a 1000 ms delay at the same bottom offset as in
     * updateFloatingCoinView. Nothing here resets guideCancelled, so after one cancel later
     * endings do neither.
     */
    private void startCoinGuideAnimator() {
        coinLayout.startGuideAnimator(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                guideCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!guideCancelled) {
                    coinLayout.animate().setDuration(1000).scaleY(0f).scaleX(0f).start();
                    int deltaBottomHeight = 0;
                    if (ScreenUtils.isNavigationBarExist(DetailActivity.this)) {
                        deltaBottomHeight = bottomLayoutHeight + ScreenUtils.getNavigationBarHeight(DetailActivity.this);
                    } else {
                        deltaBottomHeight = bottomLayoutHeight;
                    }
                    LoginGuidePopup.showDelay(getContentContainer(), Gravity.BOTTOM, 0, deltaBottomHeight, 1000);
                }
            }
        });
    }

    @Override
    public void onResume() {

        Log.d(TAG, "onResume: ");

        if (currentWebView() != null) {
            currentWebView().onResume();
        }

        // pageVisible lets the reading-span timer count again.
        pageVisible = true;

        // A share reward deferred by a LoginStateEvent of type 2 is requested once the page is
        // back in front.
        if (shareRewardPending) {
            shareNewsReward();
        }

        super.onResume();
        // Stay time is measured from here to onPause.
        pageStartTime = System.currentTimeMillis();

        HashMap<String, String> vendor = new HashMap<>();
        vendor.put("vendor", channel);
        // getFromType maps the source to a code, for example "push" to 5, and the channel is sent
        // as the vendor.
        EventReporter.getInstance().report("w_show_newsdetail", getFromType(pushSource),vendor);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The share-reward guide is only offered to logged-in users who have dismissed the gains
        // guide, and this class never clears its preference. After 1000 ms the dialog points at
        // the share button.
        if (AccountManager.getInstance().isLogin() && !PreferenceUtil.getBoolean(SHOW_READING_GAINS_GUIDE, true)) {
            if (PreferenceUtil.getBoolean(READING_SHARE_REWARD_GUIDE, true)) {
                final Handler showShareRewardGuideHandler = new Handler();
                showShareRewardGuideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ShareGuideDialog.isShowing) {
                            int[] location = new int[2];
                            ImageView shareWeChat
                                    = (ImageView) findViewById(R.id.we_chat_in_bottom_layout);
                            shareWeChat.getLocationOnScreen(location);
                            // The x position is the button's left edge plus half of 60 dp, minus
                            // 20 px. At density 3, 60 dp is 180 px, so x moves right by 90 - 20 =
                            // 70 px. The y position is made relative to the area below the status
                            // bar.
                            location[0] = location[0] + ScreenUtil.dp2px(DetailActivity.this, 60) / 2 - 20;
                            location[1] = location[1]
                                    - DeviceUtils.getStatusBarHeight(DetailActivity.this);
                            int pointY = ScreenUtil.dp2px(DetailActivity.this, 180);
                            int pointX = ScreenUtil.dp2px(DetailActivity.this, 25);
                            ShareGuideDialog.show(DetailActivity.this, location, pointY, pointX);

                        }
                    }
                },1000);
            }
        }

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        if (currentWebView() != null) {
            currentWebView().onPause();
        }
        // Stops the reading-span timer from counting while the page is hidden.
        pageVisible = false;
        super.onPause();
        // Adds the time since onResume, for example 12000 ms for twelve seconds, and resets the
        // start to 0.
        EventReporter.getInstance().addDetailPageStayTime(System.currentTimeMillis() - pageStartTime);
        pageStartTime = 0;
    }

    @Override
    public void onDestroy() {
        // destroyed is set first so that pending JavaScript callbacks from onPageFinished stop
        // touching state. The reading span is reported while feedbackEvent still exists.
        destroyed = true;
        Log.e(TAG, "onDestroy");
        reportReadingSpan();

        stopOrientationListener();
        EventBus.getDefault().unregister(this);
        // The top web view is detached from its container before the stack is destroyed. The
        // clients lose their progress bar before the web views go away.
        ViewGroup parent = (ViewGroup) currentWebView().getParent();
        if (parent != null) {
            parent.removeView(currentWebView());
        }
        checkReadingGainsGuide(false);
        chromeClient.setProgressBar(null);
        webViewClient.setProgressBar(null);
        destroyWebViews();
        webViewClient = null;
        chromeClient = null;
        swipeBackLayout = null;
        progressBar.finish(false);
        progressBar = null;
        // Clearing disposables cancels pending network and database work, so their consumers no
        // longer run against this activity.
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
        SharePopupWindow.onActivityDestrory();
        LoginGuidePopup.onActivityDestrory();

        // Both timers are cancelled so their ticks stop updating views of the finished activity.
        if (rewardProgressTimer != null) {
            rewardProgressTimer.cancel();
            rewardProgressTimer = null;
        }

        if (timePKCountDownTimer != null) {
            timePKCountDownTimer.cancel();
            timePKCountDownTimer = null;
        }

        super.onDestroy();
    }

    /**
     * Three cases in order. A fullscreen video on a video page returns to portrait and leaves
     * fullscreen. Otherwise, when more than one page is stacked, the top page is popped. Otherwise
     * the activity slides away and a DetailCloseEvent is posted.
     */
    public void processBackClick() {
        Log.d(TAG, "processBackClick: ");
        if (isVideo && currentFullscreenMode != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullscreen(false,currentFullscreenMode);
        } else if (currentWebView() != null && !verified && canGoBackWebView()) {
            webViewGoBack();
            showWebView();
            // The page below is already loaded, so no load callback follows. Calling
            // onPageCommitVisible by hand reruns the reward check and the orientation start for
            // it, and counts another commit.
            onPageCommitVisible(getCurrentUrl());
        } else {
            scrollToFinishActivity();
            EventBus.getDefault().post(new DetailCloseEvent());
        }
    }

    @Override
    public void finish() {
        Log.d(TAG, "finish: ");
        // Every finish path tells the tracker that the detail page is going away.
        ReadTimeTracker.getInstance().onDetailActivityDestroyEvent();
        super.finish();
    }

    /**
     * readSpanMillis is accumulated by the 100 ms timer while pageVisible is true. pageVisible is
     * set in onResume and onPause. commitCount counts visible commits, and readingSpanReported
     * keeps the span from being reported twice.
     */
    private volatile long readSpanMillis;
    private CountDownTimer reportTimer;
    private volatile Boolean pageVisible;
    private volatile int commitCount;
    private volatile boolean readingSpanReported;

    /**
     * webViewShowing is false from pushWebView or reloadPage until showWebView attaches the top
     * view. errorShowing is set by showErrorPage and cleared by the next onPageStarted.
     */
    private volatile boolean webViewShowing;
    private volatile boolean errorShowing;

    @Override
    public void onPageStarted(String url) {
        Log.i(TAG, "onPageStarted.Url=" + url);
        errorShowing = false;
        updateCollectStatus(url);
        // Once a page has committed, starting another navigation reports the reading span;
        // reportReadingSpan does this only once.
        if (commitCount >= 1) {
            reportReadingSpan();
        }
        ReadTimeTracker.getInstance().onPageStartEvent(currentWebView(), url, true);
    }

    /**
     * Runs when a page first draws, and again by hand after a back pop. It attaches the view
     * unless the error page is up, starts orientation listening for video, and resets the reward
     * bar: hidden, no scroll listener, progress floor back to 20.
     */
    @Override
    public void onPageCommitVisible(String url) {
        Log.d(TAG, "onPageCommitVisible: " + "url :" + url);
        if (!webViewShowing && !errorShowing) {
            showWebView();
        }
        if (isVideo && !errorShowing) {
            startOrientationListener();
        }
        commitCount++;
        rewardCoinLayout.setVisibility(View.GONE);
        percentBonus = 20;
        currentWebView().setOnScrollChangeListener(null);
        String from = "";
        // Only URLs opened from a recorded source can earn the reward, and each source must still
        // be under its total. For example, push with 2 of 3 rewards taken runs the check, while 3
        // of 3 does not.
        if(fromTypes.containsKey(url)){
            from = fromTypes.get(url);
        }
        Log.d(TAG, "onPageCommitVisible: " +"from :"+from);
        // The lock screen and home list sources stay "" unless set, and an empty from returns
        // before any comparison, so those branches only match when set.
        if(!TextUtils.isEmpty(from)) {
            if (TextUtils.equals(from, "push") && AppPreferences.getInstance().getPushCurrentReceiveGoldNumber() < AppPreferences.getInstance().getPushTotalReceiveGoldNumber()) {
                checkRewardUrl(url);
            } else if (TextUtils.equals(from, lockScreenSource) && AppPreferences.getInstance().getScreenLockCurrentReceiveGoldNumber() < AppPreferences.getInstance().getScreenLockTotalReceiveGoldNumber()) {
                checkRewardUrl(url);
            } else if (TextUtils.equals(from, homeListSource) && BrowserSetting.getInstance().getHomeListCurrentReceiveGoldNumber() < BrowserSetting.getInstance().getHomeListTotalReceiveGoldNumber()) {
                checkRewardUrl(url);
            }
        }
    }

    /**
     * Reports the reading span once, then cancels the timer and drops feedbackEvent, so later
     * calls from onPageStarted or onDestroy do nothing.
     */
    public void reportReadingSpan() {
        if (feedbackEvent != null && !readingSpanReported) {
            readingSpanReported = true;

            NewsFlow.reportReadingSpan(feedbackEvent, readSpanMillis);

            Log.d(TAG, "rSpan=" + feedbackEvent.reading_span);

            reportTimer.cancel();
            reportTimer = null;
            feedbackEvent = null;
        }
    }

    /**
     * Set by reloadPage. The next link rule in shouldOverrideUrlLoading consumes it and steps back
     * in the view's history.
     */
    private volatile boolean reloadRequested;
    /**
     * Read by the JavaScript callbacks in onPageFinished, which can arrive after onDestroy.
     */
    private boolean destroyed = false;

    /**
     * Saves or updates the history row for the current page, using the page title or, failing
     * that, the intent title.
     */
    private void updateHistory() {
        Log.d(TAG, "updateHistory: ");
        String detailTitle = TextUtils.isEmpty(currentWebView().getTitle()) ? title : currentWebView().getTitle();
        final History h = new History(detailTitle, source, getCurrentUrl(),
                getChannelSafe(), imageUrl, isAdvertisement, isVideo);
        final String articleUrl = h.getArticleUrl();
        // On yidian the row is keyed by the URL without its query as a LIKE prefix, so revisits
        // with other parameters update one row. Other channels key by the exact URL.
        if (isYidianChannel()) {
            h.saveOrUpdateAsync("articleUrl like ?", articleUrl.split("\\?")[0] + "%").listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Log.i(TAG, "saveHistory=" + success + ";getArticleUrl()=" + articleUrl);
                }
            });
        } else {
            h.saveOrUpdateAsync("articleUrl = ?", articleUrl).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Log.i(TAG, "saveHistory=" + success + ";getArticleUrl()=" + articleUrl);
                }
            });
        }
    }

    @Override
    public void onPageFinished(String url) {
        Log.i(TAG, "onPageFinished.Url=" + url);
        // The requested load is done, so later navigations count as link taps.
        currentUrl = null;

        // Nothing below runs for the web view's own error page.
        if (currentWebView().isShowingErrorPage()) {
            return;
        }

        if (!webViewShowing && !errorShowing) {
            showWebView();
        }

        if (isVideo && !errorShowing) {
            startOrientationListener();
        }

        // On yidian the cover image and the source are read from page elements, and each usable
        // value saves the history again, so up to three saves can follow one load. The direct save
        // happens only for the bottom page.
        if (getCurrentUrl() != null) {
            if (isYidianChannel()) {
                currentWebView().evaluateJavascript("$('#cover_img')[0].value",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(!destroyed) {
                            Log.i(TAG, "imageUrl is " + value);
                            if (value != null && !value.equals("null")) {
                                // evaluateJavascript returns a JSON string, so the quotes are
                                // stripped: "\"abc\"" becomes abc. A "null" result leaves the
                                // field unchanged.
                                imageUrl = value.replace("\"", "").replace("\"", "");
                                updateHistory();
                            }
                        }
                    }
                });
                currentWebView().evaluateJavascript("$('#doc_source')[0].value",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if(!destroyed) {
                            Log.i(TAG, "imageUrl is " + value);
                            if (value != null && !value.equals("null")) {
                                source = value.replace("\"", "").replace("\"", "");
                                updateHistory();
                            }
                        }
                    }
                });
                if(!canGoBackWebView()) {
                    updateHistory();
                }
            } else {
                updateHistory();
            }
        }

        updateCollectStatus(url);
        ReadTimeTracker.getInstance().onPageFinishEvent(currentWebView(), url);

        // When the reward bar is showing and the page fits inside the view, scrolling can never
        // reach 95%. A 5000 ms timer fills the progress bar instead and then finishes the task.
        if(rewardCoinLayout.getVisibility() == View.VISIBLE) {
            // measure(0, 0) measures without bounds, so the measured height is the full content
            // height to compare with the view height.
            currentWebView().measure(0, 0);
            if (currentWebView().getHeight() >= currentWebView().getMeasuredHeight()) {
                rewardProgressTimer = new CountDownTimer(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example: with 4000 ms left, 100 * 4000 / 5000 = 80, so the progress is
                        // 100 - 80 = 20. It reaches 100 in onFinish.
                        int percent = 100 - (int) (100 * millisUntilFinished) / COUNT_DOWN_TIME;
                        rewardCoinProgress.setProgress(percent);
                    }

                    @Override
                    public void onFinish() {
                        rewardCoinProgress.setProgress(100);
                        finishRewardTask();
                        cancel();
                    }
                };
                rewardProgressTimer.start();
            }
        }
    }

    /**
     * Maps a source to the report code: "toutiao" keeps 2, "calendar" 6, "browser" 3,
     * "supermanager" 4, "push" 5, and any other value, including "", gives 1.
     */
    public int getFromType(String source) {
        int from = 2;
        switch (source) {
            case "toutiao":
                break;
            case "calendar":
                from = 6;
                break;
            case "browser":
                from = 3;
                break;
            case "supermanager":
                from = 4;
                break;
            case "push":
                from = 5;
                break;
            default:
                from = 1;
                break;
        }
        return from;
    }

    private String getChannelSafe() {
        return (TextUtils.isEmpty(channel) ? "" : channel);
    }

    /**
     * Null while there is no web view or the top view has no URL yet.
     */
    private String getCurrentUrl() {
        return (currentWebView() != null && currentWebView().getUrl() != null ? currentWebView().getUrl() : null);
    }

    /**
     * Inflated once by showErrorPage and reused for every later error.
     */
    private View errorView;

    /**
     * Marks the error state and stops orientation listening. When NewsUtils.isLeMobile() is true,
     * only the web view is put back, if it is not showing. Otherwise the container is swapped to
     * the network error layout, but only when it is empty or holds the web view, so a shown error
     * view is not added twice.
     */
    private void showErrorPage() {
        errorShowing = true;
        Log.d(TAG, "showErrorPage: ");
        stopOrientationListener();
        if (NewsUtils.isLeMobile()) {
            if (!webViewShowing) {
                getContentContainer().removeAllViews();
                getContentContainer().addView(currentWebView());
            }
        } else if (currentWebView() != null) {
            View curErrorView = getContentContainer().getChildAt(0);
            if (curErrorView == null || curErrorView == currentWebView()) {
                if (errorView == null) {
                    Log.d(TAG, "showErrorPage: mErrorView=" + errorView);
                    Log.d(TAG, "showErrorPage: 2131886575");
                    errorView = View.inflate(DetailActivity.this, R.layout.net_error_page, null);
                    if (errorView == null) {
                        return;
                    }
                    // 重新加载从网络获取页面
                    errorView.findViewById(R.id.reload).setOnClickListener(this);
                    errorView.findViewById(R.id.hint).setOnClickListener(this);
                    errorView.findViewById(R.id.enable_mobile).setOnClickListener(this);
                    errorView.findViewById(R.id.enable_wifi).setOnClickListener(this);

                }
                getContentContainer().removeAllViews();
                getContentContainer().addView(errorView);
            }
        }
    }

    /**
     * Once adjustVideoLayout has moved the web view into videoLayout, that layout is the
     * container. Before that, webview_container is used.
     */
    private ViewGroup getContentContainer() {
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        return videoLayout.getChildCount() == 0 ? ((FrameLayout) findViewById(R.id.webview_container)) : videoLayout;
    }

    /**
     * Sets the flag even when returning early, so the load callbacks stop calling again. Any other
     * child, such as the error view or the previous web view, is replaced by the top web view.
     */
    private void showWebView() {
        Log.d(TAG, "showWebView: ");
        webViewShowing = true;

        if (currentWebView() == null || getContentContainer() == null || getContentContainer().getChildAt(0) == currentWebView())
            return;
        getContentContainer().removeAllViews();
        getContentContainer().addView(currentWebView());
    }

    /**
     * Offline, only a toast is shown, except when isLeMobile is true. Online, the top page
     * reloads, reloadRequested lets the next link rule step back, and webViewShowing is cleared so
     * the next commit attaches the view again.
     */
    private void reloadPage() {
        Log.d(TAG, "reloadInNetErrorPage: ");
        if (!NewsUtils.isNetworkConnected(getApplicationContext())) {
            if (!NewsUtils.isLeMobile()) {
                Toast.makeText(getApplicationContext(), getString(com.android.newsflowcore.R.string
                        .empty_view_no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (currentWebView() != null) {
                currentWebView().reload();
                reloadRequested = true;
                webViewShowing = false;
            }
            if (!NewsUtils.isNetworkConnected(getApplicationContext()) && !NewsUtils.isLeMobile()) {
                Toast.makeText(getApplicationContext(), getString(com.android.newsflowcore.R.string
                        .empty_view_no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Highest scroll percentage reached on this page. It starts from a floor of 20, which
     * onPageCommitVisible restores, and reaching 95 finishes the reward.
     */
    private int percentBonus = 20;
    /**
     * Set by a LoginStateEvent of type 2 and consumed in onResume by shareNewsReward.
     */
    private boolean shareRewardPending;
    private CountDownTimer rewardProgressTimer;

    /**
     * Tracks how far the bottom edge of the view has scrolled into the content. Example: height
     * 1000, scrollY 500 and content height 3000 at scale 1 give 1500 / 3000 = 50%, which raises
     * the bar from 20 to 50. The percentage only rises.
     */
    private void setScrollProgressListener() {
        currentWebView().setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v instanceof DetailWebView) {
                    DetailWebView webView = (DetailWebView) v;
                    float currentPosition = webView.getHeight() + webView.getScrollY();
                    float scrollHeight = webView.getContentHeight() * webView.getScale();
                    float percent = currentPosition / scrollHeight;
                    Log.i(TAG, "percent :" + percent * 100 + "  , mPercentInDetailPageExtraBonus :" + percentBonus);
                    if (percent * 100 > percentBonus) {
                        percentBonus = (int) (percent * 100);
                        rewardCoinProgress.setProgress(percentBonus);
                    }

                    // At 95% or more, the bar fills, the task is sent, and the listener removes
                    // itself, so the task is sent only once per listener.
                    if (percentBonus >= 95) {
                        rewardCoinProgress.setProgress(100);
                        finishRewardTask();
                        if (currentWebView() != null) {
                            currentWebView().setOnScrollChangeListener(null);
                        }

                    }
                }
            }
        });

    }

    /**
     * Reports the finished reading task for the source that opened the page. act and repeat come
     * from pushSource, and the SSO token is read from preferences with "" as the default.
     */
    private void finishRewardTask() {
        String act = "";
        int repeat = 0;
        if (pushSource.equals("push")) {
            act = "read_push_news";
            repeat = AppPreferences.getInstance().getPushTotalReceiveGoldNumber();
        } else if (pushSource.equals(lockScreenSource)) {
            act = "read_lock_screen_news";
            repeat = AppPreferences.getInstance().getScreenLockTotalReceiveGoldNumber();
        } else if (pushSource.equals(homeListSource)) {
            act = "read_home_news";
            repeat = BrowserSetting.getInstance().getHomeListTotalReceiveGoldNumber();
        }
        String ssoToken = PreferenceUtil.getString("user_sso_token", "");
        addDisposable(
                RetrofitNetworkManager
                        .getInstance()
                        .finishTask(ssoToken, act, "", repeat, Integer.toString(0), System.currentTimeMillis(), null)
                        .subscribeOn(Schedulers.io())
                        .onTerminateDetach()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TaskModel<TaskResult>>() {
                                       @Override
                                       public void accept(@NonNull TaskModel<TaskResult> taskResultTaskModel) throws Exception {
                                           Log.i(TAG, "finishTask taskResultTaskModel :" + taskResultTaskModel);
                                           // An errno of 10000 shows the reward amount for the
                                           // source and increments that source's received count.
                                           // It stores the reward record through saveRewardCoin
                                           // and hides the bar after 3000 ms. Only the home-list
                                           // branch posts RewardCoinUpdateEvent.
                                           if (10000 == taskResultTaskModel.getErrno()) {

                                               if (pushSource.equals("push")) {
                                                   rewardCoinText.setText(String.format(getString(R.string.detail_page_reward_coin_finish_text), AppPreferences.getInstance().getPushRewardAmount()));
                                                   AppPreferences.getInstance().setPushCurrentReceiveGoldNumber(AppPreferences.getInstance().getPushCurrentReceiveGoldNumber() + 1);
                                               } else if (pushSource.equals(lockScreenSource)) {
                                                   rewardCoinText.setText(String.format(getString(R.string.detail_page_reward_coin_finish_text), AppPreferences.getInstance().getScreenLockRewardAmountCount()));
                                                   AppPreferences.getInstance().setScreenLockCurrentReceiveGoldNumber(AppPreferences.getInstance().getScreenLockCurrentReceiveGoldNumber() + 1);
                                               } else if (pushSource.equals(homeListSource)) {
                                                   rewardCoinText.setText(String.format(getString(R.string.detail_page_reward_coin_finish_text), BrowserSetting.getInstance().getHomeListRewardAmountCount()));
                                                   BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(BrowserSetting.getInstance().getHomeListCurrentReceiveGoldNumber() + 1);
                                                   EventBus.getDefault().post(new RewardCoinUpdateEvent());
                                               }
                                               saveRewardCoin();
                                               new Handler().postDelayed(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       rewardCoinLayout.setVisibility(View.GONE);
                                                   }
                                               }, 3000L);
                                           } else if (taskResultTaskModel.getErrno() == 10100) {
                                               BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(BrowserSetting.getInstance().getHomeListTotalReceiveGoldNumber());
                                               EventBus.getDefault().post(new RewardCoinUpdateEvent());
                                               rewardCoinLayout.setVisibility(View.GONE);
                                           } else {
                                               Log.e(TAG, "finish sign task error, errorMsg = " + taskResultTaskModel.getErrmsg());
                                               rewardCoinLayout.setVisibility(View.GONE);
                                           }

                                           // Every response, whatever its errno, is followed by a
                                           // fresh fetch of the counters from the server.
                                           updateRewardCoinInfo();
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(@NonNull Throwable throwable) throws Exception {
                                           Log.i(TAG, "finishTask throwable :" + throwable.getMessage());
                                           // On failure the error body is parsed with Gson, and an
                                           // errno of 10100 on a home-list page caps the count as
                                           // above. The bar is always hidden and the counters
                                           // fetched again.
                                           if (throwable instanceof CustomRuntimeException) {
                                               CustomRuntimeException cre = (CustomRuntimeException) throwable;
                                               String body = cre.getBody();
                                               Gson gson = new Gson();
                                               Model model = gson.fromJson(body, Model.class);
                                               if (model.getErrno() == 10100) {
                                                   Log.e(TAG, "requestRewardFinishData finishTask getErrno 10100");
                                                   if (pushSource.equals(homeListSource)) {
                                                       BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(BrowserSetting.getInstance().getHomeListTotalReceiveGoldNumber());
                                                       EventBus.getDefault().post(new RewardCoinUpdateEvent());
                                                       rewardCoinLayout.setVisibility(View.GONE);
                                                   }
                                               }
                                           }
                                           rewardCoinLayout.setVisibility(View.GONE);
                                           updateRewardCoinInfo();
                                       }
                                   }, new Action() {
                                       @Override
                                       public void run() throws Exception {

                                       }
                                   }

                        ));
    }

    /**
     * Clears the pending flag first, so a deferred reward is requested at most once. Only
     * logged-in users send the share_news task, and an errno of 10000 opens RewardDialog with the
     * amount. After onDestroy, disposables is null and the subscription is not added.
     */
    private void shareNewsReward() {
        shareRewardPending = false;
        if (AccountManager.getInstance().isLogin()) {
            Disposable disposable =
                    RetrofitNetworkManager
                            .getInstance()
                            .finishTask(AccountManager.getInstance().getSsoToken(), "share_news", "", 0, Integer.toString(0), System.currentTimeMillis(), null)
                            .subscribeOn(Schedulers.io())
                            .onTerminateDetach()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<TaskModel<TaskResult>>() {
                                        @Override
                                        public void accept(@NonNull TaskModel<TaskResult> taskResultTaskModel) throws Exception {
                                            Log.i(TAG, "finishTask taskResultTaskModel :" + taskResultTaskModel);
                                            if (10000 == taskResultTaskModel.getErrno()) {
                                                RewardDialog.show(
                                                        DetailActivity.this,
                                                        taskResultTaskModel.getData().getAmount(),
                                                        getResources().getString(R.string.share_success)
                                                );
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable throwable) throws Exception {
                                            Log.i(TAG, "finishTask throwable :" + throwable.getMessage());
                                        }
                                    });

            if (disposables != null) {
                disposables.add(disposable);
            }
        }
    }

    /**
     * The URL most recently requested by loadUrl, onNewIntent or a pushed link.
     * shouldOverrideUrlLoading lets one in-place navigation through while the view's URL equals
     * it, and onPageFinished clears it.
     */
    private String currentUrl;
    private String rewardUrl;

    /**
     * Copies rewardUrl into a final local before the background insert, so a later checkRewardUrl
     * cannot change the URL stored. The record makes checkRewardUrl hide the bar for this URL for
     * 48 hours.
     */
    private void saveRewardCoin() {
        final String rewardedUrl = rewardUrl;
        addDisposable(Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer integer) throws Exception {
                        ReadArticalRewardCoin readArticalRewardCoin = new ReadArticalRewardCoin();
                        readArticalRewardCoin.setUid(AccountManager.getInstance().getUser().getUid());
                        readArticalRewardCoin.setUrl(rewardedUrl);
                        readArticalRewardCoin.setSaveTime(System.currentTimeMillis());
                        DaoManager.getInstance().getDaoSession()
                                .getReadArticalRewardCoinDao().insert(readArticalRewardCoin);
                    }
                }));
    }

    /**
     * Fetches the reward counters for the three reading tasks, sent as the JSON array
     * ["read_home_news","read_push_news","read_lock_screen_news"]. The result is handled on an io
     * thread, since it only writes preferences.
     */
    private void updateRewardCoinInfo() {

        List<String> acts = new ArrayList<>();
        acts.add("read_home_news");
        acts.add("read_push_news");
        acts.add("read_lock_screen_news");
        Gson gson = new Gson();
        String actData = gson.toJson(acts);
        addDisposable(RetrofitNetworkManager
                .getInstance()
                .updateRewardCoinInfo(AccountManager.getInstance().getSsoToken(), actData)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Model<List<RewardCoinInfo>>>() {
                    @Override
                    public void accept(@NonNull Model<List<RewardCoinInfo>> listModel) throws Exception {
                        Log.i(TAG, "updataRewardCoinData " + listModel);
                        // A null or non-10000 reply zeroes all nine values. The current < total
                        // checks then read 0 < 0, so no page shows the reward bar until a later
                        // fetch succeeds.
                        if (listModel == null || listModel.getErrno() != 10000) {
                            BrowserSetting.getInstance().setHomeListTotalReceiveGoldNumber(0);
                            BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(0);
                            BrowserSetting.getInstance().setHomeListRewardAmountCount(0);
                            AppPreferences.getInstance().setPushTotalReceiveGoldNumber(0);
                            AppPreferences.getInstance().setPushCurrentReceiveGoldNumber(0);
                            AppPreferences.getInstance().setPushRewardAmount(0);
                            AppPreferences.getInstance().setScreenLockTotalReceiveGoldNumber(0);
                            AppPreferences.getInstance().setScreenLockCurrentReceiveGoldNumber(0);
                            AppPreferences.getInstance().setScreenLockRewardAmountCount(0);
                        } else {
                            List<RewardCoinInfo> infoList = listModel.getData();
                            if (infoList != null && infoList.size() > 0) {
                                // Each returned act updates its source's total, received count and
                                // amount. Acts not in the reply keep their stored values.
                                for (RewardCoinInfo rewardCoinInfo : infoList) {
                                    if ("read_home_news".equals(rewardCoinInfo.getAct())) {
                                        BrowserSetting.getInstance().setHomeListTotalReceiveGoldNumber(rewardCoinInfo.getRepeat());
                                        BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(rewardCoinInfo.getCur_reward_num());
                                        BrowserSetting.getInstance().setHomeListRewardAmountCount(rewardCoinInfo.getAmount());
                                    } else if ("read_push_news".equals(rewardCoinInfo.getAct())) {
                                        AppPreferences.getInstance().setPushTotalReceiveGoldNumber(rewardCoinInfo.getRepeat());
                                        AppPreferences.getInstance().setPushCurrentReceiveGoldNumber(rewardCoinInfo.getCur_reward_num());
                                        AppPreferences.getInstance().setPushRewardAmount(rewardCoinInfo.getAmount());
                                    } else if ("read_lock_screen_news".equals(rewardCoinInfo.getAct())) {
                                        AppPreferences.getInstance().setScreenLockTotalReceiveGoldNumber(rewardCoinInfo.getRepeat());
                                        AppPreferences.getInstance().setScreenLockCurrentReceiveGoldNumber(rewardCoinInfo.getCur_reward_num());
                                        AppPreferences.getInstance().setScreenLockRewardAmountCount(rewardCoinInfo.getAmount());
                                    }
                                }
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed request zeroes the counters the same way as a bad reply.
                        Log.e(TAG, " updataRewardCoinData onError " + throwable.getMessage());
                        BrowserSetting.getInstance().setHomeListTotalReceiveGoldNumber(0);
                        BrowserSetting.getInstance().setHomeListCurrentReceiveGoldNumber(0);
                        BrowserSetting.getInstance().setHomeListRewardAmountCount(0);
                        AppPreferences.getInstance().setPushTotalReceiveGoldNumber(0);
                        AppPreferences.getInstance().setPushCurrentReceiveGoldNumber(0);
                        AppPreferences.getInstance().setPushRewardAmount(0);
                        AppPreferences.getInstance().setScreenLockTotalReceiveGoldNumber(0);
                        AppPreferences.getInstance().setScreenLockCurrentReceiveGoldNumber(0);
                        AppPreferences.getInstance().setScreenLockRewardAmountCount(0);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }));
    }

    /**
     * Forwards the tracker's progress to the floating button, and acts only when the value
     * changes. lastPercent starts at 0, so a first value of 0 is skipped.
     */
    @Override
    public void onStateChange(int percent) {
        floatingView.getFloatingCoinButton().onStateChange(percent);
        Log.i("readtimepk", "onStateChange .....percent :" + percent);
        if (lastPercent != percent) {
            // Restarts the PK countdown from the time left when the PK UI is on, time remains, and
            // no timer is running.
            if (AppPreferences.getInstance().isShowTimePKUI() && (countDownRemaining != -1 && countDownRemaining != 0) && timePKCountDownTimer == null) {
                startTimePKCountDown(countDownRemaining);
            }
            // Counts changed values, and reloads PK data when the count passes
            // requestIntervalTime. The count is then reset to 0 and incremented to 1. With an
            // interval of 5, a reload happens once every 6 changes.
            int currentReadTimePK = AppPreferences.getInstance().getCurrentReadTimePK();
            if (currentReadTimePK > requestIntervalTime) {
                loadTimePKData();
                AppPreferences.getInstance().setCurrentReadTimePK(0);
            }
            AppPreferences.getInstance().setCurrentReadTimePK(AppPreferences.getInstance().getCurrentReadTimePK() + 1);
        }
        lastPercent = percent;
    }

    /**
     * A reward resets the floating button's progress to 0.
     */
    @Override
    public void onReward(TaskResult reward) {
        floatingView.getFloatingCoinButton().onStateChange(0);
        Log.i("readtimepk", "onReward .....");
    }

    /**
     * Cancels the countdown. countDownRemaining keeps the last ticked value, so the next
     * onStateChange resumes from there.
     */
    @Override
    public void onStopSlide() {
        Log.i("readtimepk", "onStopSlide .....");
        if(timePKCountDownTimer != null){
            timePKCountDownTimer.cancel();
            timePKCountDownTimer = null;
        }
    }

    /**
     * 准备执行pk的倒计时
     */
    private void startTimePKCountDown(long time) {
        // Any running countdown is replaced, and no countdown runs in stage 3.
        if(timePKCountDownTimer != null){
            timePKCountDownTimer.cancel();
            timePKCountDownTimer = null;
        }
        if(timePKModel != null && timePKModel.getStage() == 3){
            return;
        }

        // Each 1000 ms tick shows the time left and saves it to preferences, so the constructor of
        // a later detail page can resume the same countdown.
        floatingView.getFloatingTIme().setText(String.valueOf(TimeFormatUtil.getSDFTimems(time)));
        timePKCountDownTimer = new CountDownTimer(time, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                floatingView.getFloatingTIme().setText(String.valueOf(TimeFormatUtil.getSDFTimems(millisUntilFinished)));
                countDownRemaining = millisUntilFinished;
                AppPreferences.getInstance().setReadTimePKCountDownRemainingTime(countDownRemaining);
            }

            @Override
            public void onFinish() {

                // At the end the timer shows "00:00" and the banner shows the round's remaining
                // time. 0 is saved as the remaining time, which keeps onStateChange from starting
                // another countdown. The view expands and collapses again after 5000 ms.
                floatingView.getFloatingTIme().setText("00:00");
                floatingView.getFloatingTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_already_count_down), timePKModel.getRemainTime())));
                floatingView.getFloatingLeftTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_already_count_down), timePKModel.getRemainTime())));
                countDownRemaining = 0L;
                AppPreferences.getInstance().setReadTimePKCountDownRemainingTime(countDownRemaining);
                floatingView.setExpanded(true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        floatingView.setCollapse(true);
                    }
                }, 5000);
                timePKCountDownTimer.cancel();
                timePKCountDownTimer = null;


            }
        };
        timePKCountDownTimer.start();

    }

    /**
     * The fallback reward timer runs for 5000 ms in 200 ms ticks, about 25 progress updates.
     */
    private static final int COUNT_DOWN_TIME = 5 * 1000;

    private static final int COUNT_DOWN_INTERVAL = 200;

    private ViewFlipper timePKFlipper;
    private MarqueeTextView totalCoinText;
    private MarqueeTextView periodsText;
    private MarqueeTextView joinPkText;
    private MarqueeTextView joinPeopleText;
    /**
     * Latest PK data from loadTimePKData. The countdown, the flipper animation and the later
     * callbacks all read it.
     */
    private ReadTimePKModel timePKModel;
    private CountDownTimer timePKCountDownTimer;
    /**
     * Maps each loaded URL to the source that opened it, as read in onPageCommitVisible.
     */
    private Map<String, String> fromTypes;
    private LinearLayout actionBarView1;
    private LinearLayout actionBarView2;
    /**
     * Last progress value seen by onStateChange.
     */
    private int lastPercent;
    private RelativeLayout rewardCoinLayout;
    private TextView rewardCoinText;
    private ProgressBar rewardCoinProgress;
    /**
     * Set after the PK result dialog opens. The next LoginStateEvent clears it together with any
     * deferred share reward.
     */
    private boolean timePKResultPending;
    private int timePKNumber;
    /**
     * -1 means no countdown has started, 0 means it has finished, and any other value is the
     * milliseconds left.
     */
    private long countDownRemaining;
    /**
     * Index of the next member name shown on the second action bar. It wraps to 0 at the end of
     * the list.
     */
    private int joinIndex;
    /**
     * Percentage last shown in the stage-2 banner, or -1 before the first banner.
     */
    private int lastPkPercent;
    /**
     * Interval received from the server, 0 until the first successful load. onStateChange uses it
     * as a count of progress changes, and startTimePKPolling as seconds.
     */
    private int requestIntervalTime;
    private int turntableTime;
    private int timePKCompetitive;
    private boolean fullscreenHidden;

    /**
     * Source that opened the current article. lockScreenSource and homeListSource hold
     * "screenlock" and "homeNewsList" once an intent carries them, and "" otherwise.
     */
    private String pushSource = "";
    private String lockScreenSource = "";
    private String homeListSource = "";

    /**
     * Loads PK state and redraws the PK bar and floating view. Empty data hides the PK UI only
     * when no earlier model exists, so old data stays on screen otherwise.
     */
    private void loadTimePKData() {

        addDisposable(
                RetrofitNetworkManager
                        .getInstance()
                        .getReadTimePKData(AccountManager.getInstance().getSsoToken(),timePKNumber,requestIntervalTime,timePKCompetitive)
                        .subscribeOn(Schedulers.io())
                        .onTerminateDetach()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TaskModel<ReadTimePKModel>>() {
                                       @Override
                                       public void accept(@NonNull TaskModel<ReadTimePKModel> readTimePKModelTaskModel) throws Exception {
                                           if(readTimePKModelTaskModel != null && readTimePKModelTaskModel.getData() != null) {
                                               timePKModel = readTimePKModelTaskModel.getData();
                                               if (timePKModel != null && readTimePKModelTaskModel.getErrno() == 10000) {

                                                   Log.i("readtimepk", "getReadTimePKData success");
                                                   int competitive = timePKModel.getCompetitive();
                                                   // A settled competitive round (isAccount with
                                                   // competitive 1) clears the saved countdown and rank
                                                   // and fetches the result, unless a result dialog is
                                                   // already open.
                                                   if (timePKModel.isAccount() && competitive == 1 && !ReadTimePkRewardDialog.isShowing) {//弹出结果弹窗

                                                       long currentRemainingTIme = AppPreferences.getInstance().getReadTimePKCountDownRemainingTime();
                                                       if (currentRemainingTIme != -1) {
                                                           AppPreferences.getInstance().setReadTimePKCountDownRemainingTime(-1L);
                                                       }
                                                       AppPreferences.getInstance().setCurrentRank(0);
                                                       loadTimePKResult(timePKModel.getNumber());
                                                   } else {
                                                       // Otherwise the round is shown. The floating coin is
                                                       // switched off, the PK number, competitive value and
                                                       // interval are stored, and the tracker duration
                                                       // becomes turntableTime seconds (30 gives 30000 ms).
                                                       // This activity replaces the coin view as the income
                                                       // listener.
                                                       AppPreferences.getInstance().setShowFloatingView(false);
                                                       timePKNumber = timePKModel.getNumber();
                                                       AppPreferences.getInstance().setTimePKNumber(timePKNumber);
                                                       timePKCompetitive = timePKModel.getCompetitive();
                                                       AppPreferences.getInstance().setTimePKCompetitive(timePKCompetitive);
                                                       requestIntervalTime = timePKModel.getRequestIntervalTime();
                                                       turntableTime = timePKModel.getTurntableTime();
                                                       if(ReadTimeTracker.computeDurationTime != (turntableTime * 1000)) {
                                                           ReadTimeTracker.getInstance().setComputeDurationTime(turntableTime * 1000);
                                                       }
                                                       ReadTimeTracker.getInstance().registerIncomeListener(DetailActivity.this);
                                                       coinLayout.setVisibility(View.GONE);
                                                       timePKFlipper.setVisibility(View.VISIBLE);
                                                       setFlipperAnimation();
                                                       floatingView.setVisibility(View.VISIBLE);
                                                       totalCoinText.setText(Html.fromHtml(String.format(getString(R.string.time_pk_action_bar_total_coin), timePKModel.getTotalCoin())));
                                                       periodsText.setText(Html.fromHtml(String.format(getString(R.string.time_pk_action_bar_number_of_periods), timePKModel.getNumber(), timePKModel.getDuringTime())));


                                                       // Stage 2 shows the percentage. A countdown that has
                                                       // never started begins from pkTime minutes, so 10
                                                       // gives 600000 ms, and a finished one just shows
                                                       // "00:00".
                                                       if (timePKModel.getStage() == 2) {

                                                           AppPreferences.getInstance().setCurrentRank(0);
                                                           floatingView.getFloatingPer().setVisibility(View.VISIBLE);
                                                           floatingView.getFloatingStage3RunBackwardLayout().setVisibility(View.GONE);
                                                           floatingView.getFloatingStage3RunLeadLayout().setVisibility(View.GONE);
                                                           floatingView.getFloatingPer().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_percent), timePKModel.getPercent())) + "%");
                                                           countDownRemaining = AppPreferences.getInstance().getReadTimePKCountDownRemainingTime();
                                                           if (countDownRemaining == -1) {
                                                               startTimePKCountDown(timePKModel.getPkTime() * 60 * 1000);    //启动倒计时
                                                               countDownRemaining = timePKModel.getPkTime() * 60 * 1000;
                                                           } else if (countDownRemaining == 0) {
                                                               floatingView.getFloatingTIme().setText("00:00");
                                                           }

                                                           // The banner expands for the first reading, a rise
                                                           // of more than 10 points (30 to 41 shows, 30 to 40
                                                           // does not), or when the server sets displayBanner
                                                           // to 1. It stays closed once the countdown has
                                                           // finished.
                                                           if ((lastPkPercent == -1 || timePKModel.getPercent() - lastPkPercent > 10) || timePKModel.getDisplayBanner() == 1) {
                                                               lastPkPercent = timePKModel.getPercent();
                                                               if (countDownRemaining != 0) {
                                                                   floatingView.getFloatingTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_not_count_down), timePKModel.getPercent() + "%", TimeFormatUtil.getSDFTimemm(countDownRemaining), timePKModel.getTotalCoin())));
                                                                   floatingView.getFloatingLeftTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_not_count_down), timePKModel.getPercent() + "%", TimeFormatUtil.getSDFTimemm(countDownRemaining), timePKModel.getTotalCoin())));
                                                                   floatingView.setExpanded(true);
                                                                   new Handler().postDelayed(new Runnable() {
                                                                       public void run() {
                                                                           floatingView.setCollapse(true);
                                                                       }
                                                                   }, 5000);
                                                               }
                                                           }

                                                           // Marks this PK number so that the first stage-3
                                                           // load uses the first-time texts.
                                                           if(!AppPreferences.getInstance().isTimePKFirstStage3(String.valueOf(timePKNumber))){
                                                               AppPreferences.getInstance().setIsTimePKFirstStage3(String.valueOf(timePKNumber),true);
                                                           }
                                                       } else if (timePKModel.getStage() == 3) {

                                                           // Stage 3 clears the saved countdown. When the
                                                           // stored rank is greater than the new rank, the
                                                           // second bar is added and flipping starts; otherwise
                                                           // the second bar is removed and flipping stops. The
                                                           // new rank is then stored.
                                                           long currentRemainingTIme = AppPreferences.getInstance().getReadTimePKCountDownRemainingTime();
                                                           if (currentRemainingTIme != -1) {
                                                               AppPreferences.getInstance().setReadTimePKCountDownRemainingTime(-1L);
                                                           }
                                                           if (AppPreferences.getInstance().getCurrentRank() > timePKModel.getRank()) {
                                                               if (!timePKFlipper.isFlipping() && actionBarView2.getVisibility() == View.GONE) {
                                                                   actionBarView2.setVisibility(View.VISIBLE);

                                                                   timePKFlipper.addView(actionBarView2);
                                                                   timePKFlipper.startFlipping();
                                                               }
                                                           } else {
                                                               timePKFlipper.removeView(actionBarView2);
                                                               actionBarView2.setVisibility(View.GONE);
                                                               timePKFlipper.stopFlipping();

                                                           }
                                                           AppPreferences.getInstance().setCurrentRank(timePKModel.getRank());
                                                           floatingView.getFloatingPer().setVisibility(View.GONE);
                                                           // site 0 and site 1 pick different layouts and
                                                           // texts. The first stage-3 load of each PK number
                                                           // uses the first-time text and clears the mark. The
                                                           // view expands and collapses after 3000 ms.
                                                           if (timePKModel.getSite() == 0) {
                                                               floatingView.getFloatingStage3RunBackwardLayout().setVisibility(View.VISIBLE);
                                                               floatingView.getFloatingStage3RunLeadLayout().setVisibility(View.GONE);
                                                               floatingView.getFloatingTIme().setText(String.valueOf(timePKModel.getSiteTime()));
                                                               if(AppPreferences.getInstance().isTimePKFirstStage3(String.valueOf(timePKNumber))){
                                                                   AppPreferences.getInstance().setIsTimePKFirstStage3(String.valueOf(timePKNumber),false);
                                                                   floatingView.getFloatingTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_stage3_first_backward),timePKModel.getSiteMinute())));
                                                                   floatingView.getFloatingLeftTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_stage3_first_backward),timePKModel.getSiteMinute())));
                                                               }else{
                                                                   floatingView.getFloatingTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_stage3_backward), timePKModel.getFallPeople(),timePKModel.getSiteMinute())));
                                                                   floatingView.getFloatingLeftTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_stage3_backward), timePKModel.getFallPeople(),timePKModel.getSiteMinute())));
                                                               }
                                                           } else if (timePKModel.getSite() == 1) {
                                                               floatingView.getFloatingStage3RunBackwardLayout().setVisibility(View.GONE);
                                                               floatingView.getFloatingStage3RunLeadLayout().setVisibility(View.VISIBLE);
                                                               floatingView.getFloatingTIme().setText(String.valueOf(timePKModel.getSiteTime()));
                                                               if(AppPreferences.getInstance().isTimePKFirstStage3(String.valueOf(timePKNumber))){
                                                                   AppPreferences.getInstance().setIsTimePKFirstStage3(String.valueOf(timePKNumber),false);
                                                                   floatingView.getFloatingTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_stage3_first_lead),timePKModel.getSiteMinute())));
                                                                   floatingView.getFloatingLeftTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_floating_slide_view_stage3_first_lead),timePKModel.getSiteMinute())));
                                                               }else{
                                                                   floatingView.getFloatingTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_flaoting_slide_view_stage3_lead), timePKModel.getEndMinute(),timePKModel.getSiteMinute())));
                                                                   floatingView.getFloatingLeftTextView().setText(Html.fromHtml(String.format(getString(R.string.time_pk_flaoting_slide_view_stage3_lead), timePKModel.getEndMinute(),timePKModel.getSiteMinute())));
                                                               }

                                                           }

                                                           floatingView.setExpanded(true);
                                                           new Handler().postDelayed(new Runnable() {
                                                               public void run() {
                                                                   floatingView.setCollapse(true);
                                                               }
                                                           }, 3000);
                                                       }

                                                   }
                                               } else if ((timePKModel != null && readTimePKModelTaskModel.getErrno() == 10400)) {
                                                   if (!timePKModel.isFlag()) {

                                                       long currentRemainingTIme = AppPreferences.getInstance().getReadTimePKCountDownRemainingTime();
                                                       if (currentRemainingTIme != -1) {
                                                           AppPreferences.getInstance().setReadTimePKCountDownRemainingTime(-1L);
                                                       }
                                                       AppPreferences.getInstance().setShowTimePKUI(false);
                                                       hideTimePK();
                                                   }
                                               } else {
                                                   hideTimePK();
                                               }
                                           } else if(timePKModel == null){
                                               hideTimePK();
                                           }
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(@NonNull Throwable throwable) throws Exception {
                                           Log.e("readtimepk", "getReadTimePKData throwable :" + throwable.getMessage());
                                           // A failed request hides the PK UI only when nothing
                                           // has been loaded before.
                                           if(timePKModel == null) {
                                               hideTimePK();
                                           }
                                       }
                                   }
                        ));
    }

    /**
     * Fetches the settled round's result. On errno 10000 with data, seven fields are passed to
     * ReadTimePkRewardDialog as strings, and timePKResultPending is set. Every outcome switches
     * the PK UI off in preferences and hides it.
     */
    private void loadTimePKResult(int number) {
        addDisposable(
                RetrofitNetworkManager
                        .getInstance()
                        .getReadTimePKResultData(AccountManager.getInstance().getSsoToken(),number)
                        .subscribeOn(Schedulers.io())
                        .onTerminateDetach()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TaskModel<ReadTimePKResultModel>>() {
                                       @Override
                                       public void accept(@NonNull TaskModel<ReadTimePKResultModel> readTimePKResultModelTaskModel) throws Exception {
                                           Log.e("readtimepk","getReadTimePKResultData getErrno :"+readTimePKResultModelTaskModel.getErrno());
                                           if(readTimePKResultModelTaskModel != null) {
                                               if (readTimePKResultModelTaskModel.getErrno() == 10000 && readTimePKResultModelTaskModel.getData() != null) {
                                                   ReadTimePKResultModel readTimePKResultModel = readTimePKResultModelTaskModel.getData();
                                                   if (readTimePKResultModel != null) {
                                                       Map<String,String> resultData = new HashMap<String,String>();

                                                       resultData.put("username",readTimePKResultModel.getMemberName());
                                                       resultData.put("status",String.valueOf(readTimePKResultModel.getPkStatus()));
                                                       resultData.put("number",String.valueOf(readTimePKResultModel.getNumber()));
                                                       resultData.put("people",String.valueOf(readTimePKResultModel.getNumberOfPeople()));
                                                       resultData.put("rank",String.valueOf(readTimePKResultModel.getRank()));
                                                       resultData.put("coin",String.valueOf(readTimePKResultModel.getCoins()));
                                                       resultData.put("backward",String.valueOf(readTimePKResultModel.getDisparityRanking()));

                                                       ReadTimePkRewardDialog.show(DetailActivity.this, resultData);
                                                       AppPreferences.getInstance().setShowTimePKUI(false);
                                                       hideTimePK();
                                                       timePKResultPending = true;
                                                   }
                                               } else {
                                                   AppPreferences.getInstance().setShowTimePKUI(false);
                                                   hideTimePK();
                                               }
                                           } else {
                                               AppPreferences.getInstance().setShowTimePKUI(false);
                                               hideTimePK();
                                           }
                                       }
                                   }
                                   , new Consumer<Throwable>() {
                                       @Override
                                       public void accept(@NonNull Throwable throwable) throws Exception {
                                           Log.e("readtimepk", "getReadTimePKResultData throwable :" + throwable.getMessage());
                                           AppPreferences.getInstance().setShowTimePKUI(false);
                                           hideTimePK();
                                       }
                                   }
                        ));
    }

    /**
     * Reloads PK data every requestIntervalTime seconds, with the first call after one interval.
     * The subscription is kept in timePKPoll rather than disposables, so only stop() ends it.
     */
    private void startTimePKPolling() {
        timePKPoll = Observable.interval(requestIntervalTime, requestIntervalTime, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long tick) throws Exception {
                        Log.d("InternetService", "---->" + tick);
                        loadTimePKData();
                    }
                });
    }

    /**
     * Disposes the polling subscription and clears the field. Calling it again when nothing is
     * polling does nothing.
     */
    public void stop() {

        if (timePKPoll != null) {
            if (!timePKPoll.isDisposed()) {
                timePKPoll.dispose();
            }
            timePKPoll = null;
        }
    }

    /**
     * Needs the flipper to have an in-animation set by its layout. The listener is installed only
     * while that animation has not started. It fills actionBarView2's texts each time that view
     * starts to slide in.
     */
    private void setFlipperAnimation() {
        Log.i("readtimepk", "setViewFlipperAnimal mTimePKViewFlipper.getInAnimation()" + timePKFlipper.getInAnimation() + " ," + timePKFlipper.getInAnimation().hasStarted());
        if (!timePKFlipper.getInAnimation().hasStarted()) {
            Log.i("readtimepk", "setViewFlipperAnimal mTimePKViewFlipper.getInAnimation()222" + timePKFlipper.getInAnimation() + " ," + timePKFlipper.getInAnimation().hasStarted());
            timePKFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.i("readtimepk", "setViewFlipperAnimal onAnimationStart...");
                    if (timePKFlipper.getCurrentView() == actionBarView2) {
                        // Stage 2 shows the next member name, cut by subStringCN at 8, and the
                        // participant count. An empty or null name list hides the count line.
                        if (timePKModel.getStage() == 2) {
                            if (timePKModel.getMemberName() != null && timePKModel.getMemberName().size() > 0) {
                                joinPeopleText.setVisibility(View.VISIBLE);
                                if (joinIndex >= timePKModel.getMemberName().size()) {
                                    joinIndex = 0;
                                }
                                String nickName = NewsUtils.subStringCN(timePKModel.getMemberName().get(joinIndex), 8);
                                joinPkText.setText(Html.fromHtml(String.format(getString(R.string.time_pk_action_bar_join_pk), nickName)));
                                joinIndex++;
                                joinPeopleText.setText(Html.fromHtml(String.format(getString(R.string.time_pk_action_bar_join_number_of_people), timePKModel.getNumberOfPeople())));
                            } else {
                                joinPeopleText.setVisibility(View.GONE);
                            }
                        } else if (timePKModel.getStage() == 3) {
                            // Stage 3 shows the current rank and the number of competitors
                            // overtaken.
                            joinPkText.setText(Html.fromHtml(String.format(getString(R.string.time_pk_action_bar_current_rank), timePKModel.getRank())));
                            joinPeopleText.setText(Html.fromHtml(String.format(getString(R.string.time_pk_action_bar_over_number), timePKModel.getOverCompetitors())));

                        }


                    }

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i("readtimepk", "setViewFlipperAnimal onAnimationEnd...");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }


    /**
     * Undoes the PK display. The floating coin preference is turned back on, both PK views are
     * hidden, and the coin view is again the income listener with a 30000 ms duration. The
     * refreshed coin view then follows the login state.
     */
    private void hideTimePK() {
        AppPreferences.getInstance().setShowFloatingView(true);
        timePKFlipper.setVisibility(View.GONE);
        floatingView.setVisibility(View.GONE);
        ReadTimeTracker.getInstance().registerIncomeListener(coinLayout);
        ReadTimeTracker.getInstance().setComputeDurationTime(30000L);
        updateFloatingCoinView();
    }
}
