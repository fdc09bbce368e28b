/*
 * Shows a news article in a stack of DetailWebView instances, where link taps push new views and
 * back pops them, and adds a topic PK voting and betting panel when the launching intent carries a
 * "topicpk" extra. onCreate reads the intent, initLayout builds the shared web view client, the
 * fullscreen video helper and the first web view, and loadUrl starts the first page; the client's
 * page callbacks then drive showWebView, collection-state lookups, history saves and read-time
 * tracking. Video pages on the yidian channel follow the device sensor into landscape fullscreen
 * through an OrientationEventListener and setFullscreen, and fullscreenMode records the current
 * mode. Collections and history are stored through LitePal, bets and share rewards go out over
 * RxJava network calls, and EventBus events bring login, font-size and withdraw-tip changes into
 * the screen. onDestroy reports the reading span, destroys every web view and posts an update
 * event when a bet was placed.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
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

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.detailpager.swipebacklayout.lib.SwipeBackLayout;
import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.home.webview.UrlHandler;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.topic.DismissTopicPKPopupwindowEvent;
import com.android.newsflow.topic.UpdateTopicPKPopupwindowEvent;
import com.android.newsflow.util.Constants;
import com.android.newsflow.util.PhoneUtil;
import com.android.newsflow.util.ScreenUtil;
import com.android.newsflow.util.SystemUtil;
import com.google.gson.JsonSyntaxException;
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
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.login.User;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.dialog.ShareGuideDialog;
import com.alvonix.news.event.FontSizeChangedEvent;
import com.alvonix.news.event.LoginStateEvent;
import com.alvonix.news.event.WithDrawInfo;
import com.alvonix.news.guide.LoginGuidePopup;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.share.ShareManager;
import com.alvonix.news.share.SharePopupWindow;
import com.alvonix.news.util.DeviceUtil2;
import com.alvonix.news.util.DeviceUtils;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.util.ScreenUtils;
import com.alvonix.news.util.ToastUtil;
import com.alvonix.news.view.CoinLayout;
import com.alvonix.news.webview.DetailWebView;
import com.alvonix.news.webview.DetailWebViewClient;
import com.alvonix.news.webview.FullscreenVideoChromeClient;
import com.alvonix.news.webview.ReadTimeTracker;
import com.alvonix.topicpk.model.TopicBetModel;
import com.alvonix.topicpk.model.TopicDetailData;
import com.alvonix.topicpk.model.TopicDetailModel;
import com.alvonix.topicpk.network.TopicPkNetworkManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.CountCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class DetailActivityForTopic extends BaseActivity implements View.OnClickListener, DetailWebViewClient.PageLoadListener {

    private static String TAG = DetailActivity.class.getSimpleName();

    /**
     * Preference key that stays true until the reading-gains guide has been shown and then hidden.
     * refreshCoinState and onStart also read it to decide whether later guides may appear.
     */
    public static final String KEY_SHOW_READING_GAINS_GUIDE = "show_reading_gains_guide";
    /**
     * Preference key set once the coin has been announced to ReadTimeTracker through onCoinShow,
     * so that announcement happens only once per install.
     */
    public static final String KEY_COIN_READY = "coin_ready";

    /**
     * Query tail that marks a launch URL as belonging to the yidian channel. onCreate strips it
     * from the URL and forces the channel before the page loads.
     */
    public static final String YIDIAN_URL_SUFFIX = "&ytt_share=0&ytt_uid=000";

    /**
     * True once the top web view has been placed in the content container. pushWebView and
     * reloadPage reset it so the next commit or finish callback puts the view back in place.
     */
    private volatile boolean webViewShowing;

    /**
     * Set by showErrorPage and cleared in onPageStarted. While it is true, the page callbacks
     * neither re-show the web view nor start the orientation listener.
     */
    private volatile boolean errorShowing;

    /**
     * Runs only when a feedback event came with the intent. reportReadingSpan cancels it and sets
     * it to null.
     */
    private CountDownTimer readingTimer;

    /**
     * Boxed, so it stays null until onResume or onPause first assigns it. The reading timer reads
     * it on every tick to count only time spent in the foreground.
     */
    private volatile Boolean resumed;

    /**
     * Taken from the "feedback" intent extra. While it is non-null, reading time is measured and
     * reported once through NewsFlow.reportReadingSpan.
     */
    private FeedbackEvent feedbackEvent;

    /**
     * Milliseconds of foreground reading, increased by 100 per timer tick while resumed is true.
     */
    private volatile long readingSpan;

    /**
     * Guards reportReadingSpan so the span is sent at most once, whether that happens on a later
     * page start or in onDestroy.
     */
    private volatile boolean spanReported;

    /**
     * Counts onPageCommitVisible calls. Once it is at least 1, the next onPageStarted means the
     * reader moved on from the first page, and the span is reported.
     */
    private volatile int pageCommitCount;

    /**
     * Compared with endsWith in most places, but the switch in updateCollectStatus matches it
     * exactly.
     */
    public static final String CHANNEL_YIDIAN = "yidian";
    /**
     * Stub that setupTopicPk inflates with one of four PK layouts. After a successful bet it is
     * hidden and replaced by the already-voted layout.
     */
    private ViewStub topicPkStub;
    /**
     * Data of the topic PK from the intent. It is null when no "topicpk" extra was given, and then
     * setupTopicPk never runs. The bet flow updates it in place.
     */
    private TopicDetailData topicPkData;
    /**
     * Wrapper around the PK data. Its last_coin field is the coin balance that limits the bet
     * amount, and it is lowered after each successful bet.
     */
    private TopicDetailModel<TopicDetailData> topicPkModel;

    /**
     * These views are bound only for the in-progress, not-yet-bet layout. The vote and bet click
     * handlers use them and expect that layout to be inflated.
     */
    private ConstraintLayout voteLayout;
    private ConstraintLayout betLayout;
    private ConstraintLayout goldNumberLayout;

    private TextView betGoldText;
    private TextView betSureView;
    private TextView betTitleText;
    private TextView goldNumberText;
    private TextView topicTitleText;

    /**
     * Holds RxJava subscriptions made by finishShareTask. It is created in onCreate before any
     * request can start.
     */
    private CompositeDisposable disposables;

    /**
     * Suffix match, so any channel string ending in "yidian" counts. A null channel gives false.
     */
    private boolean isYidianChannel() {
        return channel != null && channel.endsWith(CHANNEL_YIDIAN);
    }

    /**
     * Moves the current web view out of webview_container into videoLayout and positions that
     * layout over the article area or across the whole window.
     */
    private void layoutVideoView(boolean fullscreen) {
        FrameLayout containerView = (FrameLayout) findViewById(R.id.webview_container);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);

        // The move happens only once; after that videoLayout keeps the web view and
        // getContentContainer returns videoLayout.
        if (videoLayout.getChildCount() == 0) {
            containerView.removeAllViews();
            videoLayout.addView(currentWebView());
        }

        if (fullscreen) {
            videoLayout.setX(0);
            videoLayout.setY(0);
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
        } else {
            // Non-fullscreen placement starts at the container's window position and ends at the
            // top of bottom_layout. For example, with the container at y=200 and the bottom bar at
            // y=1700, the video layout is 1500 px tall and as wide as the container.
            int[] position = new int[2];
            int[] position2 = new int[2];
            containerView.getLocationInWindow(position);
            videoLayout.setX(position[0]);
            videoLayout.setY(position[1]);

            findViewById(R.id.bottom_layout).getLocationInWindow(position2);
            videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
                            containerView.getWidth(),
                            position2[1] - position[1]
                    )
            );
        }
    }

    /**
     * Read from the "isVideo" extra. It enables the orientation listener and is passed into every
     * DetailWebView that is created.
     */
    private boolean isVideo;

    /**
     * -1 when not fullscreen, otherwise MODE_DEFAULT or MODE_VIDEO for the mode that entered
     * fullscreen.
     */
    private int fullscreenMode = -1;

    /**
     * Chrome client shared by every web view in the stack. It reports HTML5 fullscreen toggles
     * through the listener set in initLayout.
     */
    private FullscreenVideoChromeClient fullscreenHelper;

    /**
     * MODE_DEFAULT is used for fullscreen requested by the page's own video player through
     * fullscreenHelper.
     */
    private final int MODE_DEFAULT = 1;

    /**
     * MODE_VIDEO is used for fullscreen entered by rotating the device while the orientation
     * listener is active.
     */
    private final int MODE_VIDEO = 2;

    /**
     * Enters or leaves fullscreen by changing window flags, switching which layouts are visible,
     * injecting script into the page and hiding or restoring the coin and swipe-back gesture.
     * Leaving is a no-op when fullscreenMode is -1.
     */
    private void setFullscreen(boolean fullscreen, int mode) {
        Log.d(TAG, "doFullscreen: " + fullscreen);

        // Entering the same mode twice does nothing. Entering a different mode runs again so the
        // layouts can switch between the two modes.
        if (fullscreenMode == mode && fullscreen) {
            return;
        }

        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        LinearLayout detailRootView = (LinearLayout) findViewById(R.id.normalViewRoot);

        // Money toasts from read-time tracking are suppressed while fullscreen.
        ReadTimeTracker.getInstance().setShowMoneyToast(!fullscreen);

        if (fullscreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Rotation-driven fullscreen hides the article chrome, shows the video layout and
            // injects a style element with id hideFullScreenBtn that hides the video's native
            // fullscreen button. The injection relies on the page's $ helper.
            if (mode == MODE_VIDEO) {
                detailRootView.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);

                currentWebView().evaluateJavascript(
                        "$('<div />').attr('id','hideFullScreenBtn').html('<style>video::-webkit-media-controls-fullscreen-button {display:none !important;}</style>').appendTo('body');",
                        null);

            } else {
                // Switching from rotation fullscreen to player fullscreen brings the article root
                // back, because MODE_VIDEO had hidden it.
                if (fullscreenMode == MODE_VIDEO) {
                    detailRootView.setVisibility(View.VISIBLE);
                }
            }

            // A logged-out user would otherwise see the coin guide animation and login popup over
            // the video, so both are cancelled.
            if (!AccountManager.getInstance().isLogin()) {
                if (coinLayout != null) {
                    coinLayout.cancelGuideAnimator();
                }
                LoginGuidePopup.hide();
            }

            setSwipeBackEnable(false);
            // cancel previous share popup
            SharePopupWindow.hide();
            coinLayout.setVisibility(View.INVISIBLE);

            // Recorded last, so the early-return check above sees the mode only after all changes
            // for it are applied.
            fullscreenMode = mode;
        } else {
            if (fullscreenMode != -1) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().setAttributes(attrs);

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                // Leaving rotation fullscreen removes the injected style element. Leaving player
                // fullscreen asks the first video element to exit webkit fullscreen.
                if (mode == MODE_VIDEO) {
                    detailRootView.setVisibility(View.VISIBLE);

                    currentWebView().evaluateJavascript("$('#hideFullScreenBtn').remove();", null);

                } else {
                    currentWebView().evaluateJavascript("$('video')[0].webkitExitFullScreen()", null);
                }

                setSwipeBackEnable(true);
                // Restores the coin and login guidance that were hidden when fullscreen was
                // entered.
                refreshCoinState();

                fullscreenMode = -1;
            }
        }
    }

    /**
     * On the yidian channel every configuration change, such as a rotation, reruns layoutVideoView
     * so the video layout fits the new window size before the framework handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isYidianChannel()) {
            layoutVideoView(fullscreenMode != -1);
        }
        super.onConfigurationChanged(newConfig);
    }

    private String title;
    private String source;
    private String imageUrl;
    private boolean isAdvertisement;
    private String channel;

    // 侧滑退出
    private SwipeBackLayout swipeBackLayout;

    private ImageView backButton;
    private ImageView moreButton;
    private ImageView collectButton;
    private ImageView friendCircleButton;
    private ImageView weChatButton;
    private CoinLayout coinLayout;

    /**
     * Whether the current article is in the user's collection. It drives the collect icon and
     * decides whether a tap removes or adds the article.
     */
    private boolean collected;

    /**
     * One client shared by every web view in the stack, built in initLayout with the URL-routing
     * and error overrides.
     */
    private LeWebViewClient leWebViewClient;

    private ToolbarProgressBar progressBar;

    /**
     * Height from bottom_layout's layout params, read before measuring. It is the y offset for the
     * share popup and part of the login-guide offset.
     */
    private int bottomLayoutHeight;

    /**
     * Top of the stack is the visible page. Link taps push, back pops and destroys, and
     * clearWebViews empties the stack and sets it to null in onDestroy.
     */
    private Stack<DetailWebView> webViewStack = new Stack<>();

    private String appName;
    private boolean fromPush;

    /**
     * Origin label turned into a numeric "from" value by getFromType. It is empty by default, the
     * launching appName for deep links, or "push".
     */
    private String sourceType = "";
    private ViewStub tipsStub;
    private ViewGroup tipsLayout;

    /**
     * Time of the last onResume, used in onPause to add the stay time.
     */
    private long enterTime;

    /**
     * Reads the intent, sets up the window and swipe-back gesture, builds the layout and the first
     * web view, loads the URL, and starts reading-time measurement when a feedback event is
     * present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested only on devices that DeviceUtil2 does not flag as
        // low-end.
        if (!DeviceUtil2.isLowEndDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.detail_activity_for_topic);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The layout draws under a light status bar. updateTopMargin then pushes the content below
        // it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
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
            url = intent.getStringExtra("uri");

            if (!TextUtils.isEmpty(url) && url.endsWith(YIDIAN_URL_SUFFIX)) {
                url = url.substring(0, url.length() - YIDIAN_URL_SUFFIX.length());
                channel = CHANNEL_YIDIAN;
            }

            //判断是否为一点资讯，预处理url
            if (!TextUtils.isEmpty(url) && getChannel().endsWith(CHANNEL_YIDIAN) && !isAdvertisement) {
                // getChannel returns "" for a null channel, so this check cannot fail on null.
                // Advertisement URLs are not rewritten.
                url = UrlHandler.fixNetStatusForUrl(url);
            }

            Log.i(TAG, "onCreate: " + url);
            Log.i(TAG, "mTitle=" + title
                    + ";mSource=" + source
                    + ";mImageUrl=" + imageUrl
                    + ";isAdvertisement=" + isAdvertisement
                    + ";mIsVideo=" + isVideo);

            //初始化滑动控件
            swipeBackLayout = getSwipeBackLayout();

            //获取专题PK的数据
            Bundle bundle = intent.getExtras();
            // The unchecked cast accepts whatever is stored under "topicpk". When the extra is
            // absent, topicPkData stays null and the PK panel is skipped.
            if (bundle != null) {
                topicPkModel = (TopicDetailModel<TopicDetailData>) bundle.getSerializable("topicpk");
                if (topicPkModel != null) {
                    topicPkData = topicPkModel.data;
                }
            }
        }

        //更新顶部边距
        DeviceUtils.updateTopMargin(getApplicationContext(), findViewById(R.id.normalViewRoot));

        //设置监听屏幕滑动起始点（左边缘）
        swipeBackLayout.setEdgeTrackingEnabled(1);

        //开启滑动手势
        swipeBackLayout.setEnableGesture(true);

        //设置屏幕滑动的灵敏度
        DisplayMetrics screensize = new DisplayMetrics();
        // Edge size is one sixth of the screen width, so on a 1080 px wide screen a swipe must
        // start within 180 px of the left edge.
        getWindowManager().getDefaultDisplay().getMetrics(screensize);
        swipeBackLayout.setEdgeSize(screensize.widthPixels / 6);

        disposables = new CompositeDisposable();

        // initLayout must run before loadUrl, because loadUrl calls loadUrl on the web view that
        // initLayout pushes onto the stack.
        initLayout();
        loadUrl(url);

        // A launch through this deep-link data string records the calling appName as the origin. A
        // push launch below overrides it with "push".
        if ("teauinews://news/detail".equals(intent.getDataString())) {
            appName = intent.getStringExtra("appName");
            sourceType = appName;
        }

        fromPush = intent.getBooleanExtra("fromPush", false);
        if (fromPush) {
            sourceType = "push";
            String pushChannel = intent.getStringExtra("pushChannel");
            // The push channel is reported on every push launch, and again in onNewIntent for
            // later pushes.
            EventReporter.getInstance().reportFrom("w_notification_new_click", pushChannel);
        }

        feedbackEvent = (FeedbackEvent) intent.getSerializableExtra("feedback");

        // Long.MAX_VALUE means the timer never finishes on its own. It ticks every 100 ms, so 30 s
        // in the foreground adds about 300 ticks and 30000 ms to readingSpan.
        if (feedbackEvent != null) {
            spanReported = false;
            pageCommitCount = 0;
            readingSpan = 0;
            readingTimer = new CountDownTimer(Long.MAX_VALUE, 100) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (resumed) {
                        readingSpan += 100;
                        Log.e(TAG, "mReadingSpan=" + readingSpan);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            readingTimer.start();
        }

        WeakReference<DetailActivityForTopic> weakActivity = new WeakReference<>(this);
        // ReadTimeTracker receives this activity directly, because get() is called right away on a
        // reference that is still held.
        ReadTimeTracker.getInstance().onDetailActivityCreateEvent(weakActivity.get());
        ReadTimeTracker.getInstance().setLogin(AccountManager.getInstance().isLogin());

        // Registered last, after the views that the handlers touch exist. It is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns null when the stack is empty or already cleared by clearWebViews, and callers that
     * may run after onDestroy check for that.
     */
    private DetailWebView currentWebView() {
        return webViewStack != null && !webViewStack.isEmpty() ? webViewStack.peek() : null;
    }

    /**
     * Stops the orientation listener and pauses the previous top view before the new one becomes
     * current. It resets webViewShowing so the next commit or finish callback shows the new view.
     */
    private void pushWebView(DetailWebView leWebView) {
        stopOrientationListener();

        if (webViewStack != null) {
            if (!webViewStack.isEmpty()) {
                webViewStack.peek().onPause();
            }
            webViewStack.push(leWebView);
            webViewShowing = false;
        }
    }

    /**
     * Clients are detached before destroy so no callbacks reach this activity from a destroyed
     * view. Setting the stack to null makes currentWebView return null from then on.
     */
    private void clearWebViews() {
        Log.d(TAG, "clearLeWebView: ");
        if (webViewStack != null) {
            while (!webViewStack.empty()) {
                DetailWebView leWebView = webViewStack.pop();
                leWebView.setWebChromeClient(null);
                leWebView.setWebViewClient(null);
                leWebView.destroy();
            }
            webViewStack = null;
        }
    }

    /**
     * True only when at least two views are stacked. The first page is never popped; back from it
     * closes the activity.
     */
    private boolean canGoBackInWebView() {
        boolean canGoBack = webViewStack != null && !webViewStack.isEmpty();
        if (canGoBack) {
            canGoBack = webViewStack.size() > 1;
        }
        return canGoBack;
    }

    /**
     * Pops and destroys the top view, then resumes the one below. Its text zoom is reapplied
     * because FontSizeChangedEvent updates only the top view.
     */
    private boolean goBackInWebView() {
        Log.d(TAG, "leWebViewGoBack: ");
        boolean goBacked = false;
        if (webViewStack != null && !webViewStack.isEmpty()) {
            if (webViewStack.size() > 1) {
                DetailWebView leWebView = webViewStack.pop();
                leWebView.setWebChromeClient(null);
                leWebView.setWebViewClient(null);
                leWebView.destroy();
                DetailWebView webView = webViewStack.peek();
                webView.getSettings().setTextZoom((int) (AppPreferences.getInstance().getNewsFontSizeMulti() * 100));
                webView.onResume();
                goBacked = true;
                // The shared progress bar is synced to the revealed view. At 100 it finishes, and
                // otherwise 40 becomes 0.4f.
                int progress = webView.getProgress();
                if(progress == 100) {
                    progressBar.finish(false);
                } else {
                    progressBar.setProgress((float) progress / 100.0f);
                }
            }
        }
        return goBacked;
    }

    /**
     * Brings in a new article while the activity is already running: any fullscreen video is
     * exited to portrait, and a non-empty "uri" is pushed as a new web view on top of the current
     * stack.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        super.onNewIntent(intent);
        String url = intent.getStringExtra("uri");
        if (isVideo && fullscreenMode != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullscreen(false, fullscreenMode);
        }
        if (!TextUtils.isEmpty(url)) {
            DetailWebView webView = createDetailWebView(this, false, leWebViewClient, fullscreenHelper);
            if (webView != null) {
                // Set before loadUrl so shouldOverrideUrlLoading lets this first load run in
                // place.
                requestedUrl = url;
                webView.loadUrl(url);
                pushWebView(webView);
                showWebView();
            }
        }

        // This local variable shadows the field. sourceType and the fromPush field keep their
        // values from onCreate, and only the report is sent.
        boolean fromPush = intent.getBooleanExtra("fromPush", false);
        if (fromPush) {
            String pushChannel = intent.getStringExtra("pushChannel");
            EventReporter.getInstance().reportFrom("w_notification_new_click", pushChannel);
        }
    }

    /**
     * 判断此条新闻是否被收藏
     * @param articleUrl 此条新闻的url
     */
    public void updateCollectStatusYidian(final String articleUrl) {

        //判断url是否为空
        if (TextUtils.isEmpty(articleUrl)) return;

        //取问号前的url前缀
        String[] urlArray = articleUrl.split("\\?");
        final String prefix = urlArray[0];
        // Captured before the asynchronous count, so the callback checks the page that was current
        // when the query started.
        final String currentUrl = this.getArticleUrl2();

        //数据库中查询
        DataSupport.where("articleUrl like ? and status != -1", prefix + "%").countAsync(Collect.class).listen(new CountCallback() {
            // The LIKE pattern prefix% counts rows whose URL starts with the prefix. Rows with
            // status -1, which onClick writes on an unsuccessful local delete, are excluded.
            @Override
            public void onFinish(int count) {
                Log.i(TAG, "onFinish.articleUrl=" + articleUrl);
                // The result is applied only while a web view exists and the captured URL belongs
                // to the queried article. Otherwise the icon is left as it is.
                if (currentWebView() != null && (currentUrl != null && currentUrl.startsWith(prefix))) {
                    Log.i(TAG, "onFinish.getArticleUrl()=" + getArticleUrl2());
                    collected = count > 0;
                    setCollectIcon();
                }
            }
        });
    }

    /**
     * Exact-URL lookup for channels other than yidian. The callback drops the count if the page
     * URL changed while the query ran.
     */
    public void updateCollectStatusDefault(final String articleUrl) {

        if (!TextUtils.isEmpty(articleUrl)) {
            DataSupport.where("articleUrl = ? and status != -1", articleUrl).countAsync(Collect.class).listen(new CountCallback() {
                @Override
                public void onFinish(int count) {
                    Log.i(TAG, "onFinish.articleUrl=" + articleUrl);
                    if (currentWebView() != null && articleUrl.equals(getArticleUrl2())) {
                        Log.i(TAG, "onFinish.getArticleUrl()=" + getArticleUrl2());
                        collected = count > 0;
                        setCollectIcon();
                    }
                }
            });
        }
    }

    /**
     * 判断此条新闻是否被收藏
     * @param articleUrl 此条新闻的url
     */
    public void updateCollectStatus(final String articleUrl) {

        if (!TextUtils.isEmpty(articleUrl)) {
            if (channel == null) {
                updateCollectStatusDefault(articleUrl);
            } else {
                // The switch compares the whole channel, so only a channel exactly equal to
                // "yidian" uses prefix matching. Other channels use exact matching, and a null
                // channel is handled before the switch.
                switch (channel) {
                    case CHANNEL_YIDIAN:
                        updateCollectStatusYidian(articleUrl);
                        break;
                    default:
                        updateCollectStatusDefault(articleUrl);
                        break;
                }
            }
        }
    }

    //设置收藏按钮图标
    public void setCollectIcon() {
        // Shows the icon for the current collected flag. Callers set the flag first.
        if (collected) {
            Log.i(TAG, "this news has collect");
            collectButton.setImageResource(R.drawable.to_cancel_collect);
        } else {
            Log.i(TAG, "this news never collect");
            collectButton.setImageResource(R.drawable.to_collect);
        }
    }

    /**
     * Builds a web view that uses the shared clients. The settings are applied in order:
     * JavaScript on, file access from file URLs off, browser-wide settings, offline cache
     * fallback, then the stored text zoom and display metrics.
     */
    private DetailWebView createDetailWebView(Context context, boolean incognito,
                                                        WebViewClient webViewClient, WebChromeClient webChromeClient) {
        Log.d(TAG, "createDetailWebView: ");
        DetailWebView webView = new DetailWebView(context, null, android.R.attr.webViewStyle, incognito, isVideo);
        webView.setActivity(new WeakReference<>(this).get());
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false); // use trackball directly
        // Enable JS
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // The application context is filled in before applyWebViewSettings runs.
        if (ApplicationStatus.getApplicationContext() == null) {
            ApplicationStatus.setContext(getApplicationContext());
        }
        BrowserSetting.getInstance().applyWebViewSettings(webView);

        // With no network, cached pages are served even when stale, and the network is tried only
        // on a cache miss.
        if (!NewsUtils.isNetworkConnected(context)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // set initial text size
        webView.getSettings().setTextZoom((int)(AppPreferences.getInstance().getNewsFontSizeMulti() * 100));
        webView.setDisplayMetrics(getResources().getDisplayMetrics());

        return webView;
    }

    /**
     * URL whose first navigation shouldOverrideUrlLoading lets load in place. It is cleared after
     * that pass or in onPageFinished.
     */
    private String requestedUrl;

    /**
     * Needs a web view on the stack; onCreate calls it after initLayout has pushed one.
     */
    public void loadUrl(String url) {
        requestedUrl = url;
        currentWebView().loadUrl(url);
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable unless it is already recycled. The drawable
     * stays attached to the view.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Shows or hides the reading-gains overlay, but only while its preference is still true.
     * Showing needs a logged-in user and locks coin dragging. Hiding unlocks dragging and, if the
     * overlay was visible, writes false so it never shows again.
     */
    private void updateReadingGainsGuide(boolean show) {
        Log.d(TAG, "checkReadingGainsGuide: ");
        boolean show_guide = PreferenceUtil.getBoolean(KEY_SHOW_READING_GAINS_GUIDE, true);
        if (show_guide) {
            RelativeLayout guide = (RelativeLayout) findViewById(R.id.reading_gains_guide);
            if (guide != null) {
                if (show) {
                    if (AccountManager.getInstance().isLogin()) {
                        ImageView imageView =
                                (ImageView) findViewById(R.id.reading_gains_guide_imageView);
                        if (imageView != null) {
                            imageView.setBackgroundResource(R.drawable.read_gains_guide);
                        }
                        guide.setVisibility(View.VISIBLE);
                        guide.invalidate();
                        coinLayout.setDragable(false);
                    }
                } else {
                    coinLayout.setDragable(true);
                    if (guide.getVisibility() != View.GONE) {
                        guide.setVisibility(View.GONE);
                        PreferenceUtil.putBoolean(KEY_SHOW_READING_GAINS_GUIDE, false);
                    }
                }
            }
        }
    }

    /**
     * Builds the shared web view client and fullscreen helper, the topic PK panel, the button
     * listeners and the progress bar, and finally pushes and shows the first web view. The
     * progress bar is attached to both helpers before any web view exists.
     */
    private void initLayout() {
        Log.d(TAG, "initLayout: ");
        leWebViewClient = new DetailWebViewClient(this, null, this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrided = false;
                switch (view.getHitTestResult().getType()) {
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                        String curUrl = view.getUrl();
                        // skip the first load of the url requested in loadUrl()
                        if (requestedUrl != null && curUrl.equals(requestedUrl)) {
                            overrided = false;
                            requestedUrl = null;
                        } else {
                            // intent will be sent, when the url starts with "tel:"
                            if (url.startsWith("tel:")) {
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Log.w(TAG, "No activity for " + url);
                                }
                                return true;
                            }

                            // reload requests go back instead of opening a new page
                            if (url.equals("browser://reload_webview") || reloadRequested) {
                                overrided = false;
                                if (view.canGoBack()) {
                                    view.goBack();
                                }
                                reloadRequested = false;
                            } else {
                                DetailWebView webView = createDetailWebView(view.getContext(), false, leWebViewClient, fullscreenHelper);
                                if (webView != null) {
                                    requestedUrl = url;
                                    webView.loadUrl(url);
                                    pushWebView(webView);
                                    showWebView();
                                    // Returning true keeps the old view on its page beneath the
                                    // new one, so back can return to it.
                                    overrided = true;
                                } else {
                                    overrided = false;
                                }
                            }
                        }
                        break;
                    }
                    case WebView.HitTestResult.PHONE_TYPE:
                    case WebView.HitTestResult.EMAIL_TYPE: {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "No activity for " + url);
                        }
                        // Phone and email hits are always consumed, even when no activity can
                        // handle the intent.
                        overrided = true;
                        break;
                    }
                }
                return overrided;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_CONNECT ||
                        errorCode == WebViewClient.ERROR_TIMEOUT) {
                    showErrorPage();
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int errorCode = errorResponse.getStatusCode();
                Log.e(TAG, "onReceivedHttpError: " + errorCode);
            }

        };

        View containerView = findViewById(R.id.webview_container);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        fullscreenHelper = new FullscreenVideoChromeClient(this, null, containerView, videoLayout, null);
        fullscreenHelper.setOnToggledFullscreen(new FullscreenVideoChromeClient.FullscreenListener() {
            // Player fullscreen forces landscape, or reverse landscape when the listener last saw
            // 180 degrees. On exit, portrait is forced only if the current configuration is
            // landscape, so a portrait exit leaves the orientation request as it is.
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    if (rotationAngle == 180) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    setFullscreen(true, MODE_DEFAULT);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (rotationAngle == 180) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    setFullscreen(false, MODE_DEFAULT);
                }
            }
        });

        // The PK panel is built only when the intent carried PK data.
        if (null !=  topicPkData)
        setupTopicPk();

        backButton = ((ImageView) findViewById(R.id.back));
        backButton.setOnClickListener(this);

        moreButton = ((ImageView) findViewById(R.id.more));
        moreButton.setOnClickListener(this);

        // Inflated on first use by the WithDrawInfo handler.
        tipsStub = (ViewStub) findViewById(R.id.tips_stub);

        collectButton = ((ImageView) findViewById(R.id.collect));
        collectButton.setOnClickListener(this);
        friendCircleButton = ((ImageView) findViewById(R.id.friend_circle_in_bottom_layout));
        friendCircleButton.setOnClickListener(this);
        weChatButton = ((ImageView) findViewById(R.id.we_chat_in_bottom_layout));
        weChatButton.setOnClickListener(this);
        coinLayout = ((CoinLayout) findViewById(R.id.coin));
        coinLayout.setOnClickListener(this);
        // The coin view receives income updates from ReadTimeTracker while the activity lives.
        ReadTimeTracker.getInstance().registerIncomeListener(coinLayout);

        ViewStub progressBarStub = (ViewStub) findViewById(R.id.news_stream_progressbar_stub);
        progressBarStub.setLayoutResource(R.layout.news_detail_progressbar);
        // The stub is inflated before lookup, because progress_bar exists only in the inflated
        // layout.
        progressBarStub.inflate();
        progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        fullscreenHelper.setProgressBar(progressBar);
        leWebViewClient.setProgressBar(progressBar);
        bottomLayoutHeight = findViewById(R.id.bottom_layout).getLayoutParams().height;

        DetailWebView webView = createDetailWebView(this, false, leWebViewClient, fullscreenHelper);
        if (webView != null) {
            pushWebView(webView);
            showWebView();
        }
    }

    /**
     * Last sensor bucket (0, 90, 180 or 270). It is also read by the fullscreen toggle listener to
     * pick normal or reverse orientation.
     */
    private int rotationAngle = 0;
    private boolean orientationListenerActive = false;
    private OrientationEventListener orientationListener;

    /**
     * Starts sensor-driven fullscreen, but only for yidian video pages and only if it is not
     * already running, so repeated page callbacks never register a second listener.
     */
    private final void startOrientationListener() {
        Log.d(TAG, "startOrientationListener: ");
        if (!orientationListenerActive && isYidianChannel() && isVideo) {
            orientationListener = new OrientationEventListener(this) {
                private int lastOrientation = -1;
                @Override
                public void onOrientationChanged(int orientation) {
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                    // lies flat; it changes nothing.
                    if (orientation == -1){
                        return;
                    }
                    // Only readings within 10 degrees of a right angle count. For example 95
                    // becomes 90, while 45 returns without touching rotationAngle or
                    // lastOrientation.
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

                    // Acts only when the bucket changes. A rotation uses MODE_VIDEO unless
                    // fullscreen is already active, in which case the current mode is kept.
                    if (lastOrientation != rotationAngle) {
                        int mode = MODE_VIDEO;
                        if (fullscreenMode >= 0) {
                            mode = fullscreenMode;
                        }
                        // Sensor 90 maps to reverse landscape and 270 to landscape, then
                        // fullscreen is entered. 0 and 180 map to portrait and reverse portrait
                        // and leave fullscreen.
                        if (rotationAngle == 90|| rotationAngle == 270) {
                            if (rotationAngle == 90) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                            setFullscreen(true, mode);
                        } else {
                            if (rotationAngle == 0) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            }
                            setFullscreen(false, mode);
                        }
                    }
                    lastOrientation = rotationAngle;
                }
            };

            orientationListener.enable();
            orientationListenerActive = true;
        }
    }

    /**
     * Uses the same channel and video conditions as startOrientationListener, and is called before
     * pushing a view, on error pages, while the login dialog is shown and in onDestroy.
     */
    private final void stopOrientationListener() {
        Log.d(TAG, "stopOrientationListener: ");
        if (orientationListenerActive && isYidianChannel() && isVideo) {
            orientationListener.disable();
            orientationListenerActive = false;
        }
    }

    /**
     * Dispatch runs in two stages. The if-else chain handles the toolbar, collect, coin and topic
     * PK views. The switch below then handles the error-page and withdraw buttons, which the chain
     * does not match.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        Log.e(TAG, "onClick: " + id);
        if (id == R.id.back) {
            processBackClick();

        } else if (id == R.id.more) {
            String url = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && url != null && isYidianChannel()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() /1000));
                builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                builder.build();
                url = builder.toString();
            }
            SharePopupWindow.showShareAndFont(getWindow().getDecorView(), this, currentWebView().getTitle(), imageUrl, url, Gravity.BOTTOM, 0, bottomLayoutHeight);
            EventReporter.getInstance().report("w.newsdetail.more");

        } else if (id == R.id.friend_circle_in_bottom_layout) {
            String url = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && url != null && isYidianChannel()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() /1000));
                builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                builder.build();
                url = builder.toString();
            }
            ShareManager.getInstance().shareToWeChatCircle(this, currentWebView().getTitle(), url, imageUrl, null);
            EventReporter.getInstance().report("w_newsdetail_friendsshare");

        } else if (id == R.id.we_chat_in_bottom_layout) {
            String url = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && url != null && isYidianChannel()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() /1000));
                builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                builder.build();
                url = builder.toString();
            }
            ShareManager.getInstance().shareToWeChat(this, currentWebView().getTitle(), url, imageUrl, null);
            EventReporter.getInstance().report("w_newsdetail_wechatshare");

        } else if(id == R.id.collect) {
            // Nothing happens when no page URL is available yet.
            if(TextUtils.isEmpty(getArticleUrl2())) {
                return;
            }

            // Collecting needs a login. Otherwise the login dialog opens and an exposure event is
            // reported with from "4".
            if (!AccountManager.getInstance().isLogin()){
                LoginDialog.show(v.getContext());
                EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "4"));
                return;
            }

            // Removal first deletes local rows with status "0". When none are deleted, every row
            // for the URL is set to status -1, which the collect-status queries skip.
            if (collected) {
                int rowsAffected = DataSupport
                        .deleteAll(Collect.class, "articleurl = ? and status = ?", getArticleUrl2(),"0");
                if(rowsAffected > 0 ){
                    Log.e("TAG", "delete number = " + rowsAffected);
                }else {
                    // nothing deleted locally: mark the article's status as -1
                    Collect collectNotLine = new Collect();
                    collectNotLine.setStatus(-1);
                    collectNotLine.updateAllAsync("articleurl = ?", getArticleUrl2()).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                            Log.e("TAG", "line tageted -1=" + rowsAffected);
                        }
                    });
                }

                // The icon flips right away without waiting for the asynchronous update, and
                // queuePush is called for the account.
                collected = false;
                setCollectIcon();
                AccountManager.getInstance().queuePush(this);

                EventReporter.getInstance().report("w_star_click", 2);
            } else {

                // The page's own title is preferred, and the intent title is used when the page
                // has none.
                String title2 = TextUtils.isEmpty(currentWebView().getTitle())?title:currentWebView().getTitle();

                Collect collect = new Collect(title2, imageUrl, source, getArticleUrl2(), getChannel(), isAdvertisement, isVideo);
                // saveOrUpdate keyed on the URL avoids a duplicate row for the same article. The
                // icon changes only in the success callback, while queuePush is called right away.
                collect.saveOrUpdateAsync("articleurl = ?",getArticleUrl2()).listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if(success){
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
            String url = currentWebView().getUrl();
            if (AccountManager.getInstance().isLogin() && url != null && isYidianChannel()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("ytt_share", Long.toString(System.currentTimeMillis() /1000));
                builder.appendQueryParameter("ytt_uid", AccountManager.getInstance().getUser().getUid());
                builder.build();
                url = builder.toString();
            }
            SharePopupWindow.show(getWindow().getDecorView(), this, currentWebView().getTitle(), imageUrl, url, Gravity.BOTTOM, 0, bottomLayoutHeight);

        } else if (id == R.id.coin) {
            // Without network a toast is shown, but the income screen still opens. Tapping the
            // coin also dismisses the reading-gains guide for good.
            if (!NewsUtils.isNetworkConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(),
                        getString(com.android.newsflowcore.R.string.empty_view_no_network),
                        Toast.LENGTH_SHORT).show();
            }
            updateReadingGainsGuide(false);

            EventReporter.getInstance().report("w_readtimebutton_click");
            Intent intent = new Intent(this, ReadingIncomeActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);

            //赞同的view
        } else if (id == R.id.topic_pk_detail_time_vote_not_left_vote_click_view) {

            // For statuses 3 and 4 betting is refused with a toast. Otherwise the left (blue) side
            // is recorded as 2 and the vote row is swapped for the bet row.
            if (topicPkData.status == 3 || topicPkData.status == 4) {
                showBetClosedToast();

            } else {
                topicPkData.betSupportViewPoint = 2;
                voteLayout.setVisibility(View.GONE);
                betLayout.setVisibility(View.VISIBLE);
                topicTitleText.setVisibility(View.GONE);
                goldNumberText.setVisibility(View.GONE);
                goldNumberLayout.setVisibility(View.GONE);
                betTitleText.setText(getResources().getText(R.string.topic_pk_time_and_vote_not_vote_layout_title) + "\"" + topicPkData.blue_viewpoint + "\"");
            }

        } else if (id == R.id.topic_pk_detail_time_vote_not_right_vote_click_view) {
            //反对的view
            if (topicPkData.status == 3 || topicPkData.status == 4) {
                showBetClosedToast();

            } else  {
                // The right (red) side is recorded as 1, and the same panels as for the left vote
                // are swapped.
                topicPkData.betSupportViewPoint = 1;
                voteLayout.setVisibility(View.GONE);
                betLayout.setVisibility(View.VISIBLE);
                topicTitleText.setVisibility(View.GONE);
                goldNumberText.setVisibility(View.GONE);
                goldNumberLayout.setVisibility(View.GONE);
                betTitleText.setText(getResources().getText(R.string.topic_pk_time_and_vote_not_vote_layout_title) + "\"" + topicPkData.red_viewpoint + "\"");
            }

        } else if (id == R.id.topic_pk_detail_time_vote_not_bet_double) {
            // Raises the amount by 1000 unless that passes the balance. For example 2000 shown
            // with last_coin 2500 gives 3000, which is refused with a toast.
            int showNumber = Integer.parseInt(betGoldText.getText().toString());
            int newNumber1 = showNumber + 1000;
            if (newNumber1 <= topicPkModel.last_coin) {
                betGoldText.setText(String.valueOf(newNumber1));
            } else {
                Toast.makeText(this, "无可用多余金币", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.topic_pk_detail_time_vote_not_bet_reduction) {
            int amount = Integer.parseInt(betGoldText.getText().toString());
            final int lastCoin = topicPkModel.last_coin;

            // For example 3000 shown becomes 2000. 1000 shown would give 0, so it is refused
            // because bets start at 1000, and any balance under 1000 is refused first.
            int reduction = amount - 1000;
            if (lastCoin < 1000) {
                Toast.makeText(this, "金币太少了,快去领金币", Toast.LENGTH_SHORT).show();

            } else if (reduction < 1000) {
                Toast.makeText(this, "1000金币起投", Toast.LENGTH_SHORT).show();

            } else {
                betGoldText.setText(String.valueOf(reduction));
            }

            //进行中的话题PK，取消投注
        } else if (id == R.id.topic_pk_detail_time_vote_not_bet_cancle) {
            // Puts back the vote row, title and pool total, and hides the bet row. The side chosen
            // earlier stays in betSupportViewPoint.
            voteLayout.setVisibility(View.VISIBLE);
            betLayout.setVisibility(View.GONE);
            topicTitleText.setVisibility(View.VISIBLE);
            goldNumberText.setVisibility(View.VISIBLE);
            goldNumberLayout.setVisibility(View.VISIBLE);

            //点击确定，进行提交投注
        } else if (id == R.id.topic_pk_detail_time_vote_not_bet_sure) {
            final int amount = Integer.parseInt(betGoldText.getText().toString());
            final int lastCoin = topicPkModel.last_coin;

            // The server takes units of 1000, so 3000 is sent as 3. The only local check refuses a
            // 1000 bet when the balance is under 1000.
            final int betUnits = amount / 1000;
            if (amount == 1000 && lastCoin < 1000) {
                Toast.makeText(this, "金币太少了,快去领金币", Toast.LENGTH_SHORT).show();
                return;
            }

            // The confirm button is greyed and made unclickable until the response arrives, so one
            // tap sends only one bet. Every failure path below restores it.
            betSureView.setTextColor(getResources().getColor(R.color.topic_pk_to_vote_text_color, null));
            betSureView.setClickable(false);
            betSureView.setBackground(getResources().getDrawable(R.color.topic_pk_to_vote_bg_color, null));
            final int topicId = topicPkData.topic_id;
            addDisposable(TopicPkNetworkManager.getInstance()
                    .postTopicBet(BrowserSetting.getInstance().getLetoutiaoUserToken(), "v1.0.0",
                            "topic_bet", PhoneUtil.getMacAddress(), SystemUtil.getIMEI(this),
                            betUnits, topicPkData.betSupportViewPoint, topicId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TopicBetModel>() {
                        @Override
                        public void accept(TopicBetModel topicBetModel) throws Exception {
                            // On errno 10000 the local model is updated as if reloaded. The
                            // balance drops by the amount, status becomes 1 and the chosen side
                            // becomes the position, so the already-voted layout can be drawn
                            // without another request.
                            if (topicBetModel.errno == 10000) {
                                topicPkModel.last_coin = topicPkModel.last_coin - amount;
                                topicPkData.amount = amount;
                                topicPkData.status = 1;
                                topicPkData.position = topicPkData.betSupportViewPoint;
                                topicPkData.total_amount = topicPkData.total_amount + amount;
                                // After inflation a ViewStub passes setVisibility on to the view
                                // it inflated, so this hides the betting panel.
                                topicPkStub.setVisibility(View.GONE);

                                ViewStub alreadyVote = (ViewStub) findViewById(R.id.topic_pk_refresh_layout);
                                alreadyVote.setLayoutResource(R.layout.topic_pk_detail_time_not_vote_already_layout);
                                alreadyVote.inflate();
                                alreadyVote.setVisibility(View.VISIBLE);

                                TextView goldNumberText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_gold_number);
                                TextView topicTitleText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_title_view);
                                TextView leftVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_left_vote_content);
                                TextView rightVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_right_vote_content);
                                TextView leftVoteClick = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_left_vote_click_view);
                                TextView rightVoteClick = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_right_vote_click_view);
                                ImageView leftImage = (ImageView) findViewById(R.id.topic_pk_detail_time_not_vote_already_left_win_vote_imageview);
                                ImageView rightImage = (ImageView) findViewById(R.id.topic_pk_detail_time_not_vote_already_right_win_vote_imageView);

                                topicTitleText.setText(topicPkData.topic_name);
                                goldNumberText.setText(String.valueOf(topicPkData.total_amount));
                                leftVoteContentText.setText(topicPkData.blue_viewpoint);
                                rightVoteContentText.setText(topicPkData.red_viewpoint);

                                // Position 2 marks the left (blue) side and 1 the right (red)
                                // side. Only the chosen side's label and image are shown.
                                if (topicPkData.position == 2) {
                                    leftVoteClick.setVisibility(View.VISIBLE);
                                    leftImage.setVisibility(View.VISIBLE);
                                    rightImage.setVisibility(View.GONE);
                                    leftVoteClick.setText("已投 " + topicPkData.amount + "金币");
                                } else if (topicPkData.position == 1) {
                                    rightVoteClick.setVisibility(View.VISIBLE);
                                    rightImage.setVisibility(View.VISIBLE);
                                    leftImage.setVisibility(View.GONE);
                                    rightVoteClick.setText("已投 " + topicPkData.amount + "金币");
                                }

                                // topicBetDone makes onDestroy post UpdateTopicPKPopupwindowEvent.
                                // The dismiss event is posted at once.
                                topicBetDone = true;
                                EventBus.getDefault().post(new DismissTopicPKPopupwindowEvent());

                            } else if (topicBetModel.errno == 14912) {
                                // For errno 14912 the stored user is cleared, the login is shown
                                // and an exposure event is reported with from "8". Every other
                                // errno only re-enables the button.
                                AccountManager.getInstance().clearUserInfoAndShowLogin(DetailActivityForTopic.this);
                                EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "8"));
                                betSureView.setTextColor(getResources().getColor(R.color.topic_pk_vote_normal_text_color, null));
                                betSureView.setClickable(true);
                                betSureView.setBackground(getResources().getDrawable(R.color.topic_pk_vote_normal_bg_color, null));
                            } else {
                                betSureView.setTextColor(getResources().getColor(R.color.topic_pk_vote_normal_text_color, null));
                                betSureView.setClickable(true);
                                betSureView.setBackground(getResources().getDrawable(R.color.topic_pk_vote_normal_bg_color, null));
                            }
                            Log.d(TAG, "success topicBetModel.errno :" + topicBetModel.errno + " ,  topicBetModel.errmsg" + topicBetModel.errmsg);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A JSON parse error mentioning an array where an object was expected
                            // is handled as a lost login. Any other failure shows a network toast.
                            final boolean noLogin = throwable != null && throwable instanceof JsonSyntaxException && (throwable.getMessage() != null &&
                                    throwable.getMessage().contains("Expected BEGIN_OBJECT but was BEGIN_ARRAY"));
                            if (noLogin) {
                                AccountManager.getInstance().clearUserInfoAndShowLogin(DetailActivityForTopic.this);
                                EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "8"));
                            } else {
                                Toast.makeText(DetailActivityForTopic.this, "网络出问题了!", Toast.LENGTH_SHORT).show();
                            }
                            betSureView.setTextColor(getResources().getColor(R.color.topic_pk_vote_normal_text_color, null));
                            betSureView.setClickable(true);
                            betSureView.setBackground(getResources().getDrawable(R.color.topic_pk_vote_normal_bg_color, null));
                            Log.d(TAG, "error throwable :" + throwable.getMessage());
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            Log.e(TAG, "show topic list complete");
                        }
                    }));
        }

        switch (v.getId()) {
            case R.id.hint:
            case R.id.reload: {
                reloadPage();
                break;
            }
            // Opens the system data roaming settings screen.
            case R.id.enable_mobile: {
                // 打开移动数据设置
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                break;
            }
            case R.id.enable_wifi: {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            }
            case R.id.btn_to_withdraw: {
                User user = AccountManager.getInstance().getUser();
                // Users at level 0 are sent to the login dialog with a toast. Others open the
                // withdraw screen with request code 0.
                if (user != null && user.getUser_level() == 0) {
                    LoginDialog.show(this);

                    ToastUtil.show(this, R.string.visitor_withdraw_need_upgrade_account, Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent1 = new Intent(this, WithDrawActivity.class);
                startActivityForResult(intent1, 0);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        // The hardware back key follows the same fullscreen, stack and close rules as the toolbar
        // back button.
        processBackClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, such as after dialogs or other activities close, so a login
        // made elsewhere updates the coin.
        if (hasFocus) {
            refreshCoinState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final WithDrawInfo info) {
        if (info == null || TextUtils.isEmpty(info.getTips())) {
            return;
        }
        if (tipsLayout == null) {
            tipsLayout = (ViewGroup) tipsStub.inflate();
            tipsLayout.findViewById(R.id.btn_to_withdraw).setOnClickListener(this);
        }
        if (tipsLayout.getVisibility() != View.VISIBLE) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
        if (info.canWithDraw()) {
            // 可以提现
            tipsLayout.findViewById(R.id.trumpet).setVisibility(View.GONE);
            tipsLayout.findViewById(R.id.btn_to_withdraw).setVisibility(View.VISIBLE);
        } else {
            tipsLayout.findViewById(R.id.trumpet).setVisibility(View.VISIBLE);
            tipsLayout.findViewById(R.id.btn_to_withdraw).setVisibility(View.GONE);
        }
        ((TextView) tipsLayout.findViewById(R.id.tips_content)).setText(info.getTips());
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    tipsLayout.setVisibility(View.GONE);
                }
            }
        }, 5_000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountPlaceholder event) {
        refreshCoinState();
    }

    @Subscribe
    public void onEvent(LoginDialogShowEvent event) {
        // While the login dialog is shown, orientation-driven fullscreen is paused; the dismiss
        // event starts it again. Both handlers run on the posting thread.
        stopOrientationListener();
    }

    @Subscribe
    public void onEvent(LoginDialogDismissEvent event) {
        startOrientationListener();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FontSizeChangedEvent fontSizeEvent) {
        // Only the top web view is updated. goBackInWebView reapplies the zoom to views below when
        // they come back.
        if (currentWebView() != null) {
            currentWebView().getSettings().setTextZoom((int) (100 * AppPreferences.getInstance().getNewsFontSizeMulti()));
        }
    }

    /**
     * guideShown makes only the first logged-out refresh play the coin guide animation; later ones
     * show the login popup directly. guideCancelled is set on cancel and never cleared, so the
     * shrink-and-popup ending is skipped from then on.
     */
    private boolean guideShown;
    private boolean guideCancelled;

    @Subscribe
    public void onEvent(LoginStateEvent event) {
        // state 2: finish the share task once the page is resumed
        if (event.state == 2) {
            // The pending flag is read in onResume, which finishes the task and clears it.
            pendingShareTask = true;
        } else {
            finishShareTask();
        }
    }

    /**
     * Logged in: the coin is shown at full scale, the login popup is hidden, the coin is announced
     * once after the reading guide is gone, and the reading guide is offered. Logged out: the
     * guide animation plays once, and later calls hide the coin and show the login popup.
     */
    private void refreshCoinState() {
        if (AccountManager.getInstance().isLogin()) {
            coinLayout.setVisibility(View.VISIBLE);
            coinLayout.cancelGuideAnimator();
            // The guide animation can leave the coin scaled to 0, so it is scaled back to 1.
            if (coinLayout.getScaleX() < 1 || coinLayout.getScaleY() < 1) {
                coinLayout.animate().scaleY(1).scaleX(1).start();
            }
            LoginGuidePopup.hide();
            ReadTimeTracker.getInstance().setLogin(true);

            // Requires that the reading guide has already been dismissed and that the coin has not
            // been announced. For example, on the first refresh after dismissing the guide
            // onCoinShow runs, and later refreshes skip it.
            if (!PreferenceUtil.getBoolean(KEY_SHOW_READING_GAINS_GUIDE, true) && !PreferenceUtil.getBoolean(KEY_COIN_READY, false)) {
                ReadTimeTracker.getInstance().onCoinShow(true, true);
                PreferenceUtil.putBoolean(KEY_COIN_READY, true);
            }
            updateReadingGainsGuide(true);

        } else {
            // login guide animation
            ReadTimeTracker.getInstance().setLogin(false);
            if (!guideShown) {
                coinLayout.setVisibility(View.VISIBLE);
                startGuideAnimator();
                guideShown = true;
            } else {
                coinLayout.cancelGuideAnimator();
                coinLayout.setVisibility(View.GONE);
                int offsetY = 0;
                if (currentWebView() != null) {
                    // With a navigation bar the popup is lifted above both bars, for example 150 +
                    // 126 = 276 px. Without a web view the offset stays 0.
                    offsetY = (ScreenUtils.isNavigationBarExist(this)
                            ? bottomLayoutHeight + ScreenUtils.getNavigationBarHeight(this)
                            : bottomLayoutHeight);
                }
                LoginGuidePopup.showDelay(getContentContainer(), Gravity.BOTTOM, 0, offsetY, 100);
            }
        }
    }

    private void startGuideAnimator() {
        // When the animation ends without cancellation, the coin shrinks to nothing over 1 s and
        // the login popup is shown after a 1000 ms delay, sitting above the bottom bar and any
        // navigation bar.
        coinLayout.startGuideAnimator(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                guideCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!guideCancelled) {
                    coinLayout.animate().setDuration(1000).scaleY(0).scaleX(0).start();
                    int offsetY = ScreenUtils.isNavigationBarExist(DetailActivityForTopic.this)
                            ? bottomLayoutHeight + ScreenUtils.getNavigationBarHeight(DetailActivityForTopic.this)
                            : bottomLayoutHeight;
                    LoginGuidePopup.showDelay(getContentContainer(), Gravity.BOTTOM, 0, offsetY, 1000);
                }
            }
        });
    }


    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        // The web view resumes and the resumed flag is set before super.onResume, so the reading
        // timer and any pending share task see the new state.
        if (currentWebView() != null) {
            currentWebView().onResume();
        }
        resumed = true;
        if (pendingShareTask) {
            finishShareTask();
        }
        super.onResume();

        enterTime = System.currentTimeMillis();
        // Each resume reports a detail view with the numeric origin from getFromType.
        EventReporter.getInstance().report("w_show_newsdetail", getFromType(sourceType));
    }

    @Override
    protected void onStart() {
        // One second after start, a logged-in user who has finished the reading guide and still
        // has the share-reward preference true gets the share guide next to the chat-share button,
        // unless it is already showing.
        super.onStart();

        boolean show_guide = PreferenceUtil.getBoolean(KEY_SHOW_READING_GAINS_GUIDE, true);
        boolean show_share_reward_guide = PreferenceUtil.getBoolean("reading_share_reward_guide", true);
        if (AccountManager.getInstance().isLogin() && !show_guide && show_share_reward_guide) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ShareGuideDialog.isShowing) {
                        int[] location = new int[2];
                        findViewById(R.id.we_chat_in_bottom_layout).getLocationOnScreen(location);
                        // The x position moves to the middle of a 60 dp button, less 20 px. On a
                        // 3x screen that is 180/2 - 20 = +70 px. The status bar height is removed
                        // from y.
                        int offsetX = ScreenUtil.dp2px(DetailActivityForTopic.this, 60) / 2;
                        location[0] = location[0] + offsetX - 20;
                        int statusBarHeight = DeviceUtils.getStatusBarHeight(DetailActivityForTopic.this);
                        location[1] -= statusBarHeight;
                        int width = ScreenUtil.dp2px(DetailActivityForTopic.this, 180);
                        int height = ScreenUtil.dp2px(DetailActivityForTopic.this, 25);

                        ShareGuideDialog.show(DetailActivityForTopic.this, location, width, height);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        // The web view pauses and the resumed flag is cleared, so reading time stops counting
        // until the next resume.
        if (currentWebView() != null) {
            currentWebView().onPause();
        }
        resumed = false;
        super.onPause();

        // Adds the time since the last resume, then resets enterTime.
        EventReporter.getInstance().addDetailPageStayTime(System.currentTimeMillis() - enterTime);
        enterTime = 0;
    }

    /**
     * Set at the start of onDestroy. The page-script callbacks check it so they do nothing after
     * teardown.
     */
    private boolean isDestroyed = false;

    /**
     * Teardown runs in order: report the reading span (which cancels the timer), stop the sensor,
     * unregister from EventBus, detach and destroy every web view, release the progress bar and
     * popups, then post the PK update event after super if a bet succeeded.
     */
    @Override
    public void onDestroy() {
        isDestroyed = true;

        Log.e(TAG, "onDestroy");
        reportReadingSpan();

        stopOrientationListener();

        EventBus.getDefault().unregister(this);
        ReadTimeTracker.getInstance().onDetailActivityDestroyEvent();

        // The top view is removed from its parent before clearWebViews destroys the stack.
        ViewGroup parent = (ViewGroup) currentWebView().getParent();
        if (parent != null) {
            parent.removeView(currentWebView());
        }

        updateReadingGainsGuide(false);
        fullscreenHelper.setProgressBar(null);
        leWebViewClient.setProgressBar(null);
        clearWebViews();

        leWebViewClient = null;
        fullscreenHelper = null;
        swipeBackLayout = null;
        progressBar.finish(false);
        progressBar = null;
        SharePopupWindow.onActivityDestrory();
        LoginGuidePopup.onActivityDestrory();

        super.onDestroy();

        if (topicBetDone) {
            EventBus.getDefault().post(new UpdateTopicPKPopupwindowEvent());
        }
    }

    /**
     * In order of priority: exit video fullscreen to portrait, pop one stacked page when verified
     * is false and more than one is stacked, or close the activity with the swipe-back animation
     * and post DetailCloseEvent.
     */
    public void processBackClick() {
        Log.d(TAG, "processBackClick: ");
        if (isVideo && fullscreenMode != -1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setFullscreen(false, fullscreenMode);
        }  else if (currentWebView() != null && !verified && canGoBackInWebView()) {
            goBackInWebView();
            showWebView();
            // Calls the commit callback by hand for the revealed page, so the orientation listener
            // restarts for video and pageCommitCount counts it.
            onPageCommitVisible(getArticleUrl2());

        } else {
            scrollToFinishActivity();
            EventBus.getDefault().post(new DetailCloseEvent());
        }
    }

    @Override
    public void finish() {
        Log.d(TAG, "finish: ");
        super.finish();
    }

    @Override
    public void onPageStarted(String url) {
        Log.i(TAG, "onPageStarted.Url=" + url);
        errorShowing = false;
        updateCollectStatus(url);
        if (pageCommitCount >= 1) {
            reportReadingSpan();
        }
        ReadTimeTracker.getInstance().onPageStartEvent(currentWebView(), url, true);
    }

    @Override
    public void onPageCommitVisible(String url) {
        Log.d(TAG, "onPageCommitVisible: ");
        if (!webViewShowing && !errorShowing) {
            showWebView();
        }
        if (isVideo && !errorShowing) {
            startOrientationListener();
        }
        pageCommitCount++;
    }

    /**
     * Sends the span with the feedback event, then cancels the timer and drops the event. Later
     * calls from page starts or onDestroy then do nothing.
     */
    public void reportReadingSpan() {
        if (feedbackEvent != null && !spanReported) {
            spanReported = true;
            NewsFlow.reportReadingSpan(feedbackEvent, readingSpan);
            Log.d(TAG, "rSpan=" + feedbackEvent.reading_span);
            readingTimer.cancel();
            readingTimer = null;
            feedbackEvent = null;
        }
    }

    private void updateHistory() {
        Log.d(TAG, "updateHistory: ");
        String title2 = TextUtils.isEmpty(currentWebView().getTitle()) ? title : currentWebView().getTitle();
        final History history =
                new History(title2, source, getArticleUrl2(), getChannel(), imageUrl, isAdvertisement, isVideo);
        final String articleUrl = history.getArticleUrl();
        if (isYidianChannel()) {
            history.saveOrUpdateAsync("articleUrl like ?", articleUrl.split("\\?")[0] + "%").listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {
                    Log.i(TAG, "saveHistory=" + success + ";getArticleUrl()=" + articleUrl);
                }
            });
        } else  {
            history.saveOrUpdateAsync("articleUrl = ?", articleUrl).listen(new SaveCallback() {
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
        requestedUrl = null;
        if (!currentWebView().isShowingErrorPage()) {
            if (!webViewShowing && !errorShowing) {
                showWebView();
            }

            if (isVideo && !errorShowing) {
                startOrientationListener();
            }

            String articleUrl = getArticleUrl2();
            if (articleUrl != null) {
                if (isYidianChannel()) {
                    currentWebView().evaluateJavascript("$('#cover_img')[0].value", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if(!isDestroyed) {
                                Log.i(TAG, "imageUrl is " + value);
                                if (value != null && !value.equals("null")) {
                                    imageUrl = value.replace("\"", "").replace("\"", "");
                                    updateHistory();
                                }
                            }
                        }
                    });
                    currentWebView().evaluateJavascript("$('#doc_source')[0].value", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if(!isDestroyed) {
                                Log.i(TAG, "imageUrl is " + value);
                                if (value != null && !value.equals("null")) {
                                    source = value.replace("\"", "").replace("\"", "");
                                    updateHistory();
                                }
                            }
                        }
                    });
                    // The first page saves history right away. Pushed pages rely on the two script
                    // replies above.
                    if (!canGoBackInWebView()) {
                        updateHistory();
                    }
                } else {
                    updateHistory();
                }
            }
            updateCollectStatus(url);
            ReadTimeTracker.getInstance().onPageFinishEvent(currentWebView(), url);
        }
    }

    /**
     * Turns an origin label into a report code: toutiao 2, browser 3, supermanager 4, push 5,
     * calendar 6. Null or any other label gives 1.
     */
    public int getFromType(String appName) {
        if (appName == null) {
            return 1;
        }
        int from;
        switch (appName) {
            case "toutiao":
                from = 2;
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
            case "calendar":
                from = 6;
                break;
            default:
                from = 1;
                break;
        }
        return from;
    }

    /**
     * Returns "" for a null or empty channel, so string calls on the result are always allowed.
     */
    private String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        return channel;
    }

    /**
     * URL of the top web view, or null when there is none or it has not loaded anything.
     */
    private String getArticleUrl2() {
        return currentWebView() != null && currentWebView().getUrl() != null ? currentWebView().getUrl() : null;
    }

    /**
     * Error layout inflated on first use and reused. Its buttons go to the switch at the end of
     * onClick.
     */
    private View errorView = null;

    /**
     * Set by reloadPage so the next navigation routed through shouldOverrideUrlLoading stays in
     * place instead of opening a new view.
     */
    private volatile boolean reloadRequested = false;

    /**
     * On LeMobile devices the web view itself stays in the container. Elsewhere the error layout
     * replaces the container content, but only when the container is empty or holds the current
     * web view.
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

        } else {
            if (currentWebView() != null) {
                View view = getContentContainer().getChildAt(0);
                if (view == null || view == currentWebView()) {
                    if (errorView == null) {
                        Log.d(TAG, "showErrorPage: mErrorView=" + errorView);
                        Log.d(TAG, "showErrorPage: 2131886575");
                        errorView = View.inflate(this, R.layout.net_error_page, null);
                        if (errorView == null) {
                            return;
                        }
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
    }

    /**
     * After layoutVideoView has moved the web view into videoLayout, that layout is the content
     * container; before that it is webview_container.
     */
    private ViewGroup getContentContainer() {
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        return videoLayout.getChildCount() == 0 ? (FrameLayout) findViewById(R.id.webview_container) : videoLayout;
    }

    /**
     * Swaps the current web view into the container only when it is not already the first child,
     * so repeated calls do not re-add it.
     */
    private void showWebView() {
        Log.d(TAG, "showWebView: ");
        webViewShowing = true;
        if (currentWebView() != null &&
                getContentContainer() != null &&
                getContentContainer().getChildAt(0) != (currentWebView())) {
            getContentContainer().removeAllViews();
            getContentContainer().addView(currentWebView());
        }
    }

    /**
     * With network, the top view reloads, reloadRequested keeps the reload in place and
     * webViewShowing is reset so the next commit puts the web view back in place of the error
     * layout. Without network, a toast is shown except on LeMobile.
     */
    private void reloadPage() {
        Log.d(TAG, "reloadInNetErrorPage: ");
        if (NewsUtils.isNetworkConnected(getApplicationContext())) {
            if (currentWebView() != null) {
                currentWebView().reload();
                reloadRequested = true;
                webViewShowing = false;
            }
            if (!NewsUtils.isNetworkConnected(getApplicationContext()) &&  !NewsUtils.isLeMobile()) {
                Toast.makeText(getApplicationContext(),
                        getString(com.android.newsflowcore.R.string.empty_view_no_network),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (!NewsUtils.isLeMobile()) {
            // no network
            Toast.makeText(getApplicationContext(),
                    getString(com.android.newsflowcore.R.string.empty_view_no_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

   /**
    * Inflates one of four panels chosen by getTopicPkPopupType: in progress and not bet, ended and
    * not bet, in progress and bet, or ended and bet. Only the first panel is interactive, and it
    * binds the fields used by the vote and bet handlers.
    */
   private void setupTopicPk() {
        topicPkStub = (ViewStub) findViewById(R.id.topic_pk_layout);
        int popupwindowType = getTopicPkPopupType();

        //专题PK进行中，未投注
        if (popupwindowType == Constants.TopicPK.POPUPWINDOW_TIME_AND_VOTE_NOT) {
            topicPkStub.setLayoutResource(R.layout.topic_pk_detail_time_vote_not_layout);
            topicPkStub.inflate();
            goldNumberText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_gold_number);
            topicTitleText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_title_view);
            TextView leftVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_left_vote_content);
            TextView rightVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_right_vote_content);
            TextView leftVoteClick = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_left_vote_click_view);
            TextView rightVoteClick = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_right_vote_click_view);

            ImageView bet_double = (ImageView) findViewById(R.id.topic_pk_detail_time_vote_not_bet_double);
            ImageView bet_reduction = (ImageView) findViewById(R.id.topic_pk_detail_time_vote_not_bet_reduction);
            TextView betCancel = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_bet_cancle);
            betSureView = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_bet_sure);

            betGoldText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_bet_gold_number);
            betLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_not_bet_layout);
            voteLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_not_vote_layout);
            betTitleText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_not_bet_title);

            goldNumberText.setText(String.valueOf(topicPkData.total_amount));
            goldNumberLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_not_gold_number_layout);
            topicTitleText.setText(topicPkData.topic_name);
            leftVoteContentText.setText(topicPkData.blue_viewpoint);
            rightVoteContentText.setText(topicPkData.red_viewpoint);

            leftVoteClick.setOnClickListener(this);
            rightVoteClick.setOnClickListener(this);
            bet_double.setOnClickListener(this);
            bet_reduction.setOnClickListener(this);
            betSureView.setOnClickListener(this);
            betCancel.setOnClickListener(this);

            //专题PK已结束，未投注
        } else if (popupwindowType == Constants.TopicPK.POPUPWINDOW_TIME_ALREADY_AND_VOTE_NOT) {
            topicPkStub.setLayoutResource(R.layout.topic_pk_detail_time_already_vote_not_layout);
            topicPkStub.inflate();
            TextView topicTitleText = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_title_view);
            ConstraintLayout leftWinLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_win_layout);
            ConstraintLayout rightDefeatLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_defeat_vote_layout);
            ConstraintLayout leftDefeatLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_defeat_layout);
            ConstraintLayout rightWinLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_win_vote_layout);
            TextView leftWinVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_win_vote_content);
            TextView leftWinVoteGold = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_win_vote_view);
            TextView leftWinVotePercent = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_win_vote_percent_view);
            ProgressBar leftWinVoteProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_win_vote_progressBar);
            TextView rightDefeatPercent = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_defeat_vote_percent);
            ProgressBar rightDefeatProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_defeat_vote_progressBar);
            TextView rightDefeatVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_defeat_vote_content);
            TextView rightWinVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_win_vote_content);
            TextView rightWinVoteGold = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_win_vote_view);
            TextView rightWinVotePercent = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_win_vote_percent);
            ProgressBar rightWinVoteProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_already_vote_not_right_win_vote_progressBar);
            TextView leftDefeatPercent = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_defeat_vote_percent_view);
            ProgressBar leftDefeatProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_defeat_vote_progressBar);
            TextView leftDefeatVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_already_vote_not_left_defeat_vote_content);

            topicTitleText.setText(topicPkData.topic_name);

            // victory 2 means the left (blue) side won and victory 1 the right (red) side. Other
            // values leave all four result layouts as inflated. Percentages are cast to int for
            // the progress bars, so 62.8 draws as 62.
            if (topicPkData.victory == 2) {
                leftWinLayout.setVisibility(View.VISIBLE);
                rightDefeatLayout.setVisibility(View.VISIBLE);
                leftDefeatLayout.setVisibility(View.GONE);
                rightWinLayout.setVisibility(View.GONE);

                leftWinVoteContentText.setText(topicPkData.blue_viewpoint);
                leftWinVoteGold.setText(String.valueOf(topicPkData.total_amount));
                leftWinVotePercent.setText(String.valueOf(topicPkData.blue_per) + "%");
                leftWinVoteProgress.setProgress((int) topicPkData.blue_per);
                rightDefeatPercent.setText(String.valueOf(topicPkData.red_per) + "%");
                rightDefeatProgress.setProgress((int) topicPkData.red_per);
                rightDefeatVoteContentText.setText(topicPkData.red_viewpoint);

            } else if (topicPkData.victory == 1) {
                leftWinLayout.setVisibility(View.GONE);
                rightDefeatLayout.setVisibility(View.GONE);
                leftDefeatLayout.setVisibility(View.VISIBLE);
                rightWinLayout.setVisibility(View.VISIBLE);

                rightWinVoteContentText.setText(topicPkData.red_viewpoint);
                rightWinVoteGold.setText(String.valueOf(topicPkData.total_amount));
                rightWinVotePercent.setText(String.valueOf(topicPkData.red_per) + "%");
                rightWinVoteProgress.setProgress((int) topicPkData.red_per);
                leftDefeatPercent.setText(String.valueOf(topicPkData.blue_per) + "%");
                leftDefeatProgress.setProgress((int) topicPkData.blue_per);
                leftDefeatVoteContentText.setText(topicPkData.blue_viewpoint);
            }

            //专题PK进行中，已投注
        } else if (popupwindowType == Constants.TopicPK.POPUPWINDOW_TIME_NOT_AND_VOTE_ALREADY) {
            topicPkStub.setLayoutResource(R.layout.topic_pk_detail_time_not_vote_already_layout);
            topicPkStub.inflate();
            final TextView goldNumberText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_gold_number);
            final TextView topicTitleText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_title_view);
            TextView leftVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_left_vote_content);
            TextView rightVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_right_vote_content);
            TextView leftVoteClick = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_left_vote_click_view);
            TextView rightVoteClick = (TextView) findViewById(R.id.topic_pk_detail_time_not_vote_already_right_vote_click_view);
            ImageView leftImage = (ImageView) findViewById(R.id.topic_pk_detail_time_not_vote_already_left_win_vote_imageview);
            ImageView rightImage = (ImageView) findViewById(R.id.topic_pk_detail_time_not_vote_already_right_win_vote_imageView);

            topicTitleText.setText(topicPkData.topic_name);
            goldNumberText.setText(String.valueOf(topicPkData.total_amount));
            leftVoteContentText.setText(topicPkData.blue_viewpoint);
            rightVoteContentText.setText(topicPkData.red_viewpoint);

            if (topicPkData.position == 2) {
                leftVoteClick.setVisibility(View.VISIBLE);
                leftImage.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                leftVoteClick.setText("已投 " + topicPkData.amount + "金币");

            } else if (topicPkData.position == 1) {
                rightVoteClick.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.VISIBLE);
                leftImage.setVisibility(View.GONE);
                rightVoteClick.setText("已投 " + topicPkData.amount + "金币");
            }

            //专题PK已结束，已投注
        } else if (popupwindowType == Constants.TopicPK.POPUPWINDOW_TIME_AND_VOTE_ALREADY) {
            topicPkStub.setLayoutResource(R.layout.topic_pk_detail_time_vote_already_layout);
            topicPkStub.inflate();
            final TextView goldNumberText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_gold_number);
            final TextView goldNumberExplainText1 = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_gold_number_explain_left);
            final TextView goldNumberExplainText2 = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_gold_number_explain_right);
            final TextView topicTitleText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_title_view);
            ConstraintLayout leftWinLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_already_left_win_layout);
            ConstraintLayout rightDefeatLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_already_right_defeat_vote_layout);
            ConstraintLayout leftDefeatLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_already_left_defeat_layout);
            ConstraintLayout rightWinLayout = (ConstraintLayout) findViewById(R.id.topic_pk_detail_time_vote_already_right_win_vote_layout);
            TextView leftWinVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_left_win_vote_content);
            ImageView leftWinVoteImage = (ImageView) findViewById(R.id.topic_pk_detail_time_vote_already_left_win_vote_imageview);
            TextView leftWinVotePercent = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_left_win_vote_percent_view);
            ProgressBar leftWinVoteProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_vote_already_left_win_vote_progressBar);
            TextView rightDefeatPercent = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_right_defeat_vote_percent);
            ProgressBar rightDefeatProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_vote_already_right_defeat_vote_progressBar);
            TextView rightDefeatVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_right_defeat_vote_content);
            TextView rightWinVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_right_win_vote_content);
            ImageView rightWinVoteImage = (ImageView) findViewById(R.id.topic_pk_detail_time_vote_already_right_win_vote_imageView);
            TextView rightWinVotePercent = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_right_win_vote_percent);
            ProgressBar rightWinVoteProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_vote_already_right_win_vote_progressBar);
            TextView leftDefeatPercent = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_left_defeat_vote_percent_view);
            ProgressBar leftDefeatProgress = (ProgressBar) findViewById(R.id.topic_pk_detail_time_vote_already_left_defeat_vote_progressBar);
            TextView leftDefeatVoteContentText = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_left_defeat_vote_content);
            TextView leftWinVoteGold = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_left_win_vote_view);
            TextView rightWinVoteGold = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_right_win_vote_view);
            TextView leftDefeatVoteGold = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_left_defeat_vote_view);
            TextView rightDefeatVoteGold = (TextView) findViewById(R.id.topic_pk_detail_time_vote_already_right_defeat_vote_view);

            topicTitleText.setText(topicPkData.topic_name);
            // is_victory 1 shows the bonus in the winning colour between the two explanation
            // texts. Otherwise a not-won message replaces the number and both explanations are
            // hidden.
            if (topicPkData.is_victory == 1) {
                goldNumberExplainText1.setText(getResources().getText(R.string.topic_pk_time_and_vote_already_victory_explain_left));
                goldNumberText.setText(String.valueOf(topicPkData.bonus));
                goldNumberText.setTextColor(getResources().getColor(R.color.topic_pk_time_vote_already_victory_text_color, null));
                goldNumberExplainText2.setText(getResources().getText(R.string.topic_pk_time_and_vote_already_victory_explain_right));
            } else {
                goldNumberText.setText(getResources().getText(R.string.topic_pk_time_and_vote_already_not_victory_explain_left));
                goldNumberText.setTextColor(getResources().getColor(R.color.topic_pk_time_vote_already_not_victory_text_color, null));
                goldNumberExplainText1.setVisibility(View.GONE);
                goldNumberExplainText2.setVisibility(View.GONE);
            }

            if (topicPkData.victory == 2) {
                leftWinLayout.setVisibility(View.VISIBLE);
                rightDefeatLayout.setVisibility(View.VISIBLE);
                leftDefeatLayout.setVisibility(View.GONE);
                rightWinLayout.setVisibility(View.GONE);

                leftWinVoteContentText.setText(topicPkData.blue_viewpoint);
                leftWinVotePercent.setText(String.valueOf(topicPkData.blue_per) + "%");
                leftWinVoteProgress.setProgress((int) topicPkData.blue_per);
                rightDefeatPercent.setText(String.valueOf(topicPkData.red_per) + "%");
                rightDefeatProgress.setProgress((int) topicPkData.red_per);
                rightDefeatVoteContentText.setText(topicPkData.red_viewpoint);

                leftWinVoteImage.setVisibility(View.VISIBLE);
                rightWinVoteImage.setVisibility(View.GONE);
                // The coin label appears only on the side the user bet on, winning or losing.
                if (topicPkData.position == 2) {
                    leftWinVoteGold.setVisibility(View.VISIBLE);
                    rightDefeatVoteGold.setVisibility(View.GONE);
                } else if (topicPkData.position == 1) {
                    rightDefeatVoteGold.setVisibility(View.VISIBLE);
                    leftWinVoteGold.setVisibility(View.GONE);
                }

            } else if (topicPkData.victory == 1) {
                leftWinLayout.setVisibility(View.GONE);
                rightDefeatLayout.setVisibility(View.GONE);
                leftDefeatLayout.setVisibility(View.VISIBLE);
                rightWinLayout.setVisibility(View.VISIBLE);

                rightWinVoteContentText.setText(topicPkData.red_viewpoint);
                rightWinVotePercent.setText(String.valueOf(topicPkData.red_per) + "%");
                rightWinVoteProgress.setProgress((int) topicPkData.red_per);
                leftDefeatPercent.setText(String.valueOf(topicPkData.blue_per) + "%");
                leftDefeatProgress.setProgress((int) topicPkData.blue_per);
                leftDefeatVoteContentText.setText(topicPkData.blue_viewpoint);

                leftWinVoteImage.setVisibility(View.GONE);
                rightWinVoteImage.setVisibility(View.VISIBLE);
                if (topicPkData.position == 1) {
                    rightWinVoteGold.setVisibility(View.VISIBLE);
                    leftDefeatVoteGold.setVisibility(View.GONE);
                } else if (topicPkData.position == 2) {
                    leftDefeatVoteGold.setVisibility(View.VISIBLE);
                    rightWinVoteGold.setVisibility(View.GONE);
                }
            }
        }
    }

   //通过topicDetailData 判断topicPK的类型
    private int getTopicPkPopupType() {
        // Maps status and position to a panel. Statuses 1 to 4 use the in-progress panels, status
        // 5 the ended panels, and any other status the in-progress, not-bet panel; position 0
        // means no bet. For example status 3 with position 1 gives
        // POPUPWINDOW_TIME_NOT_AND_VOTE_ALREADY.
        int topicPkPopupwindowType;
        final int topicPkStatus = topicPkData.status;
        final int topicPkBetPlace = topicPkData.position;
        if (topicPkStatus == 1) {
            if (topicPkBetPlace == 0) {
                topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_AND_VOTE_NOT;
            } else {
                topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_NOT_AND_VOTE_ALREADY;
            }
        } else if (topicPkStatus == 2 ||
                   topicPkStatus == 3 ||
                   topicPkStatus == 4) {
            if (topicPkBetPlace == 0) {
                topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_AND_VOTE_NOT;
            } else {
                topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_NOT_AND_VOTE_ALREADY;
            }
        } else if (topicPkStatus == 5) {
            if (topicPkBetPlace == 0) {
                topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_ALREADY_AND_VOTE_NOT;
            } else {
                topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_AND_VOTE_ALREADY;
            }
        } else {
            topicPkPopupwindowType = Constants.TopicPK.POPUPWINDOW_TIME_AND_VOTE_NOT;
        }
        return topicPkPopupwindowType;
    }

    private void showBetClosedToast() {
        // Shown when a vote is tapped while the status is 3 or 4.
        Toast.makeText(this, "话题已关闭投注,正在统计结果", Toast.LENGTH_SHORT).show();
    }

   /**
    * Set by a LoginStateEvent with state 2 and consumed in onResume.
    */
   private boolean pendingShareTask;

   /**
    * Clears the pending flag, then, for a logged-in user only, reports the "share_news" task. On
    * errno 10000 a reward dialog shows the returned amount. Failures are only logged. The
    * subscription is added to disposables when that set exists.
    */
   private void finishShareTask() {
       pendingShareTask = false;
       if (AccountManager.getInstance().isLogin()) {
           Disposable disposable =
                   RetrofitNetworkManager.getInstance().finishTask(
                           AccountManager.getInstance().getSsoToken(), "share_news", "",
                           0, Integer.toString(0), System.currentTimeMillis(), null)
                           .subscribeOn(Schedulers.io())
                           .onTerminateDetach()
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Consumer<TaskModel<TaskResult>>() {
                                          @Override
                                          public void accept(TaskModel<TaskResult> taskResultTaskModel) throws Exception {
                                              Log.i(TAG, "finishTask taskResultTaskModel :" + taskResultTaskModel);
                                              if (10000 == taskResultTaskModel.getErrno()) {
                                                  RewardDialog.show(DetailActivityForTopic.this, taskResultTaskModel.getData().getAmount(), getResources().getString(R.string.share_success));
                                              }
                                          }
                                      }, new Consumer<Throwable>() {
                                          @Override
                                          public void accept(Throwable throwable) throws Exception {
                                              Log.i(TAG, "finishTask throwable :" + throwable.getMessage());
                                          }
                                      }
                           );
           if (disposables != null) {
               disposables.add(disposable);
           }
       }
   }
    //topicPK专题结束的Event事件
    private boolean topicBetDone = false;
}
