/*
 * Hosts a paged news feed: a tab row, a ViewPager of per-category pull-to-refresh lists, and a
 * search bar that rotates hot words. After setFrom, init wires the views, a worker HandlerThread
 * and the hot-word timers. initCategoryData then walks the DataProxy and categoryCallback stages
 * into initNewsStreamBaseData, which rebuilds tabs and pages, and buildCacheData, which shows
 * placeholders, loads the database cache on the worker and refreshes. doRefresh and doLoadMore
 * send Volley requests keyed by requestSeq; StreamManager decides whether a response applies at
 * once or waits in pendingResults for a delayed retry, and onRequestResult feeds
 * updateNewsStreamInfo, which merges rows, inserts ads and stores paging cursors in
 * SharedPreferences. aliveCategories caps how many pages keep inflated lists, and the destroyed
 * flag set by release makes late callbacks return early.
 */
package com.android.newsflow.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.cloudcontrol.CategoryCallback;
import com.android.newsflow.cloudcontrol.proxy.DataProxy;
import com.android.newsflow.dao.DaoManager;
import com.android.newsflow.dao.HomeTopicDao;
import com.android.newsflow.dao.bean.AdEntity;
import com.android.newsflow.dao.bean.HomeTopic;
import com.android.newsflow.data.DataManager;
import com.android.newsflow.data.HotWordParser;
import com.android.newsflow.feedback.FeedbackEvent;
import com.android.newsflow.feedback.FeedbackManager;
import com.android.newsflow.guessthemarket.GuessTheMarketRefreshUIEvent;
import com.android.newsflow.home.MultiChannel.CategorySettingConfirmDialog;
import com.android.newsflow.home.MultiChannel.CategorySettingView;
import com.android.newsflow.home.MultiChannel.TabNavigationView;
import com.android.newsflow.home.MultiChannel.b.CategorySettingsManager;
import com.android.newsflow.home.MultiChannel.tabscontainer.TabsContainer;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.homestream.NewsAdapter;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.db.NewsDbManager;
import com.android.newsflow.homestream.parser.SearchResponse;
import com.android.newsflow.homestream.parser.SearchResponseParser;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshBase;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import com.android.newsflow.homestream.stream.ClickableNews;
import com.android.newsflow.homestream.stream.PendingResult;
import com.android.newsflow.homestream.stream.StreamCallback;
import com.android.newsflow.homestream.stream.StreamManager;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.network.NetworkUpdateTaskUtils;
import com.android.newsflow.report.ExtendedReporter;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflow.topic.TopicPKHomeViewPagerAdapter;
import com.android.newsflow.topic.TopicPKPopupWindow;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.Md5Util;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.ScreenUtil;
import com.android.newsflow.util.SystemUtil;
import com.android.newsflow.util.TimeUtils;
import com.android.newsflowcore.R;
import org.litepal.tablemanager.Connector;
import com.android.volley.Response;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.letv.shared.widget.LeScrollStripTabWidget;
import com.alvonix.news.MainActivity;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.model.HotwordItem;
import com.alvonix.news.request.retrofit_request.model.HotwordModel;
import com.alvonix.topicpk.model.GuessTheMarketModel;
import com.alvonix.topicpk.model.HomeTopicData;
import com.alvonix.topicpk.model.HomeTopicModel;
import com.alvonix.topicpk.model.TopicDetailModel;
import com.alvonix.news.request.retrofit_request.RetryWithTime;
import com.alvonix.topicpk.network.TopicPkNetworkManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NewsFlowView extends LinearLayout implements View.OnTouchListener, CategorySettingView.CategoryChangeListener, StreamCallback {

    /**
     * Value of from for which hot-word fetching, the hot-word timer and the no-more-data toasts
     * are skipped. FROM_BIG_IMG has the same value 100, so passing either one to setFrom takes
     * these same branches.
     */
    public static final int NEW_HOT_WORD = 100;

    /**
     * Values for from, set through setFrom before init. FROM_DEFAULT turns on the home extras:
     * topic data, the guess-the-market row, gold flags and shifted ad positions. FROM_DI_SEARCH
     * switches report ids from YQ to PQ and applies the DI tab colours.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_DI_SEARCH = 1;
    //视频流
    public static final int FROM_VIDEO = 2;
    public static final int FROM_BIG_IMG = 100;

    private static final long ONE_HOUR_MS = 60 * 60 * 1000;
    private static final long ONE_DAY_MS = ONE_HOUR_MS * 24;

    /**
     * Refresh types passed to doRefresh and carried in PendingResult. TYPE_FIRST_DO_REFRESH makes
     * updateNewsStreamInfo call dataChangeListener.onFirstRefresh. TYPE_OPEN_STREAM makes
     * refreshSingleNewsStream end the pull animation and store the received item count as the
     * scroll distance.
     */
    private static final int TYPE_OPEN_STREAM = 101;
    private static final int TYPE_FIRST_DO_REFRESH = 102;

    /**
     * Select the merge branch of updateNewsStreamInfo. UPDATE_TYPE_REFRESH rebuilds the list head
     * and may append older rows; UPDATE_TYPE_LOADMORE appends to the tail. They also decide which
     * paging cursor moves and which values are saved.
     */
    private static final int UPDATE_TYPE_REFRESH = 201;
    private static final int UPDATE_TYPE_LOADMORE = 202;

    /**
     * Ninety minutes. Categories whose channel is exactly "dftt" have their paging cursors reset
     * by updateIfFirstEnter after this gap, instead of after ONE_DAY_MS.
     */
    private static final long DFTT_REFRESH_INTERVAL_MS = ONE_HOUR_MS + ONE_HOUR_MS / 2;

    private static final long DAY_MS = 24 * 60 * 60 * 1000;
    /**
     * Minimum gap between automatic refreshes of one category. autoRefreshIfNeeded checks it per
     * NewsItem key in lastRefreshTimes.
     */
    private static final long AUTO_REFRESH_INTERVAL_MS = 2 * 60 * 1000; // 2 minutes

    /**
     * cleanExpiredCategories releases a category in aliveCategories whose last access is older
     * than this, unless it is the page on screen.
     */
    private static final long ALIVE_TIMEOUT_MS = 30 * 60 * 1000;// 30 minutes
    /**
     * Used twice: as the number of placeholder rows buildCacheData shows, and as the cap on
     * aliveCategories in updateAliveCategories.
     */
    private static final int MAX_ITEM_COUNT = 10;

    /**
     * Static, so one list serves every instance. It holds one AdEntity per ad row seen, with the
     * md5 of its article URL and the time it was seen. updateNewsStreamInfo prunes old entries,
     * isDuplicateAd counts matches, and new entries are appended; the AdEntityDao table mirrors
     * the list.
     */
    public static List<AdEntity> sAdEntityList;

    /**
     * Static switch, set through setNeedUpdateStatusBar, that lets updateStatusBar and
     * showCategorySetting restyle the activity status bar.
     */
    private static boolean needUpdateStatusBar = false;

    private static final String TAG = NewsFlowView.class.getSimpleName();

    private Activity activity;

    /**
     * Main-thread handler (a UiHandler). release clears its queue and then nulls it, so callbacks
     * already posted through it are dropped.
     */
    private Handler uiHandler;

    /**
     * Handler on workerThread. Database reads and writes and the aliveCategories updates run here,
     * in posting order.
     */
    private Handler workerHandler;

    private HandlerThread workerThread;

    /**
     * Index into categoryList of the page on screen. It is volatile because the worker handler
     * compares message arg1 against it.
     */
    private volatile int currentIndex;

    private DataChangeListener dataChangeListener;

    private ScreenlockLoadDataListener screenlockListener;

    /**
     * Receives init completion, detail-page opening and onStartQuit; each call site checks it for
     * null.
     */
    private NewsFlowListener outSideListener;

    private ImageView logoView;

    private View dividerView;

    private FrameLayout tabViewContainer;

    private TabNavigationView tabNavigationView;

    private LeScrollStripTabWidget categoryWidget;

    private TabsContainer tabsContainer;

    private ViewPager newsViewPager;

    private NewsPagerAdapter pagerAdapter;

    private NewsFlowListFlingWatcher flingWatcher;

    /**
     * Base URL from DataManager, refreshed in initNewsStreamBaseData. doRefresh and doLoadMore
     * append their query parameters to it.
     */
    private String newsListUrl = "";

    /**
     * Category whose results are also pushed to screenlockListener when the host activity's simple
     * class name is ScreenLockNewsActivity. initNewsStreamBaseData sets it to the first category.
     */
    private String subscribeCategory = "";

    /**
     * First entry of categoryList. Its last access time is Long.MAX_VALUE, so the timeout in
     * cleanExpiredCategories stops at it. Click and refresh reports use its channel whatever page
     * is current.
     */
    private NewsItem defaultCategory;

    /**
     * Guards against overlapping load-more requests. doLoadMore and the scroll and pull listeners
     * set it. It is cleared on an empty or failed response, or 300 ms after onRequestResult
     * applies a load more.
     */
    private boolean loadingMore = false;

    private boolean categorySettingShowing = false;

    private CategorySettingView categorySettingView;

    private CategorySettingConfirmDialog confirmDialog;

    /**
     * True when CategorySettingsManager reports enough channels. Tabs then come from
     * TabNavigationView with a plus button and only main channels are paged. Otherwise
     * LeScrollStripTabWidget shows main and more channels together.
     */
    private boolean multiChannelMode = false;

    /**
     * Set first thing in release. Network, Rx, database and handler callbacks check it before
     * touching views.
     */
    private volatile boolean destroyed = false;

    /**
     * Whether the stream has been shown. Until then the subscribed category's adapter delays
     * feedback, through setFeedbackDelay(!hasShown).
     */
    private volatile boolean hasShown = false;

    /**
     * Position of the next hot word to display; hotWordHandler wraps it to 0 at the end of
     * hotWords.
     */
    private int hotWordIndex = 0;

    private LinearLayout hotWordLayout;

    private TextSwitcher hotWordSwitcher;

    /**
     * Plain strings for the search bar rotation. Writers take hotWordLock's write lock, and
     * hotWordHandler takes the read lock to pick a word.
     */
    private ArrayList<String> hotWords = new ArrayList<>();

    /**
     * Full hot-word objects from the last getHotwordRefactoring response: at most 10, sorted by
     * heat rate. They are handed to SearchActivity when the search bar is clicked.
     */
    private ArrayList<HotwordItem> hotWordItems = new ArrayList<>();

    private ArrayList<NewsItem> categoryList = new ArrayList<>();

    /**
     * Categories whose lists stay inflated, at most MAX_ITEM_COUNT, updated on the worker thread.
     * An entry dropped here gets its list released and a fresh view stub.
     */
    private ArrayList<NewsItem> aliveCategories = new ArrayList<>();

    /**
     * Time in ms of the last automatic or first-enter refresh, per NewsItem key;
     * autoRefreshIfNeeded reads it.
     */
    private HashMap<String, Long> lastRefreshTimes = new HashMap<>();

    private int spaceImageHeight = 0;

    /**
     * Incremented for every refresh and load more. The new value identifies the request in
     * pendingResults and in StreamManager.
     */
    private int requestSeq;

    /**
     * Raw screen coordinates of the last touch on any list, written by onTouch and sent with click
     * feedback.
     */
    private int touchRawX = 0;

    private int touchRawY = 0;

    /**
     * When true, dispatchTouchEvent decides on each move whether the parent may take the gesture.
     * When false, touches pass straight through.
     */
    private boolean interceptTouch = false;

    private static int CLICK_COUNT_TO_SHOW_VERSION = 7;

    private int logoClickCount;

    /**
     * Set from the last load-more response. While it is true, onScroll does not switch the list to
     * PULL_FROM_END.
     */
    private boolean noMoreData = false;

    /**
     * Maps seq to PendingResult. A null value marks a request in flight; a value is a parsed
     * response held while StreamManager asks for a retry. onRequestResult removes the entry.
     */
    private HashMap<Integer, PendingResult> pendingResults = new HashMap<>();

    /**
     * Created again by each initNewsStreamBaseData call, bound to both handlers and to this view
     * as StreamCallback.
     */
    private StreamManager streamManager;

    private boolean isShowHeaderBackImage = true;

    /**
     * Channel configuration string chosen by initNewsChannel. initNewsStreamBaseData replaces it
     * when it has no main channels.
     */
    private String newsChannel = null;

    /**
     * Entry-point code (a FROM_* value or NEW_HOT_WORD). It is volatile because the hot-word timer
     * thread reads it.
     */
    private volatile int from = 0;

    /**
     * Reset to true by initNewsStreamBaseData. When false, updateNewsStreamInfo skips the
     * default-home branch and uses the plain ad insertion branch instead.
     */
    private boolean homeAdsEnabled = true;

    public NewsFlowView(Context context) {
        super(context);
    }

    public NewsFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsFlowView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wires the child views that are already inflated. It must run after setFrom, because from
     * decides whether the hot-word timer starts and which setting initNewsChannel reads. It does
     * not load categories; initCategoryData does that afterwards.
     */
    public void init(Activity activity) {
        this.activity = activity;
        uiHandler = new UiHandler(this);
        initWorkerThread();

        if (from != NEW_HOT_WORD) {
            // The timer thread calls getHotwordRefactoring first after 60 s, then every 30 minutes
            // until release cancels the timer.
            hotWordTimer = new Timer();
            hotWordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getHotwordRefactoring();
                }
            }, 60000, 1800000);
        }

        updateSearchBarVisibility();

        hotWordLayout = (LinearLayout) findViewById(R.id.word_roll_layout);
        hotWordSwitcher = (TextSwitcher) findViewById(R.id.switcher);

        hotWordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转搜索页，热词滚动
                Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                searchIntent.putExtra("from", from);
                searchIntent.putExtra("channel", newsChannel);
                // Drops the fallback hint word before handing the list on, so the search page gets
                // only fetched hot words. A lock failure is logged and the click still goes ahead.
                try {
                    hotWordLock.writeLock().lock();
                    hotWords.remove(getContext().getString(R.string.search_hint_text));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    hotWordLock.writeLock().unlock();
                }
                BrowserSetting.getInstance().setHotWordList(hotWords);
                searchIntent.putExtra("hotWordList", hotWordItems);
                //不是兜底热词带才跳转搜索按钮带过去
                if (!TextUtils.isEmpty(currentHotWord) && !currentHotWord.equals(getContext().getString(R.string.search_hint_text)))
                    searchIntent.putExtra("currentHotWord", currentHotWord);
                getContext().startActivity(searchIntent);
                Reporter.getInstance().reportEventWithParams("w_list_searchbar_click", null, "click");
            }
        });

        logoView = (ImageView) findViewById(R.id.logo);
        dividerView = findViewById(R.id.news_flow_tab_and_news_stream_divider);

        tabViewContainer = (FrameLayout) findViewById(R.id.navigation_container);

        newsViewPager = (ViewPager) findViewById(R.id.news_viewpager);
        newsViewPager.setOnPageChangeListener(onPageChangeListener);
        // initNewsChannel runs here and again in initNewsStreamBaseData; the later call replaces
        // the value set here.
        initNewsChannel();

        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts logo taps. The seventh tap shows a toast with the version string and
                // restarts the count, so 14 taps show it twice.
                logoClickCount++;
                if (logoClickCount == CLICK_COUNT_TO_SHOW_VERSION) {
                    logoClickCount = 0;
                    String versionInfo = String.format(
                            getContext().getResources().getString(R.string.letoutiao_browser_version),
                            "1.0.12");
                    Toast.makeText(NewsFlowView.this.activity, versionInfo, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // hotWordHandler was created with the looper of the thread that built this view, so
        // startHotWordSwitch runs on that thread 2 s after init.
        hotWordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startHotWordSwitch();
            }
        }, 2000);
    }

    /**
     * Ids of 0 or below leave the logo as it is, including its visibility.
     */
    public void setLogo(int resId) {
        if (resId > 0) {
            logoView.setVisibility(VISIBLE);
            logoView.setImageResource(resId);
        }
    }

    /**
     * init, initNewsChannel and many later branches read this. Changing it after init neither
     * restarts the timer nor reloads the channel until initNewsStreamBaseData runs.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
    }

    public void setIsShowHeaderBackImage(boolean isShowHeaderBackImage) {
        this.isShowHeaderBackImage = isShowHeaderBackImage;
    }

    public void setSubscribeCategory(String subscribeCategory) {
        this.subscribeCategory = subscribeCategory;
        LogUtil.d.print(TAG, "setSubscribeCategory = " + subscribeCategory);
    }

    private String getNewsChannel() {
        return newsChannel;
    }

    /**
     * FROM_DEFAULT and NEW_HOT_WORD (and so FROM_BIG_IMG) read the news stream channel setting;
     * every other from value reads the SL variant.
     */
    private void initNewsChannel() {
        if (from == FROM_DEFAULT || from == NEW_HOT_WORD)
            newsChannel = BrowserSetting.getInstance().getNewsStreamChannel();
        else
            newsChannel = BrowserSetting.getInstance().getSLNewsStreamChannel();
    }

    /**
     * Returns the part after the last underscore, for the channel_api parameter. "a_b_uc" gives
     * "uc" and "uc" gives "uc". "abc_" gives "abc", because split drops trailing empty strings.
     * Null and "" give "".
     */
    private String extractChannelName(String channelInfo) {
        String channel = "";
        if (channelInfo != null) {
            if (channelInfo.length() > 0) {
                String[] arr = channelInfo.split("_");
                channel = arr[arr.length - 1];
            }
        }
        return channel;
    }

    /**
     * The same extraction, applied to newsChannel.
     */
    public String getCurrentChannel() {
        return extractChannelName(getNewsChannel());
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setScreenlockLoadDataListener(ScreenlockLoadDataListener screenlockListener) {
        this.screenlockListener = screenlockListener;
    }

    /**
     * Puts exactly one tab widget into tabViewContainer. In multi-channel mode a TabNavigationView
     * replaces any strip widget after the strip's click listener is cleared. Otherwise a
     * LeScrollStripTabWidget replaces the navigation view after its three listeners are cleared.
     * When the wanted widget already exists nothing changes, so repeated calls keep the tab state.
     */
    private void initTabs() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (multiChannelMode) {
            if (tabNavigationView == null || tabsContainer == null) {
                if (categoryWidget != null) {
                    categoryWidget.setOnTabClickListener(null);
                    categoryWidget = null;
                }
                tabViewContainer.removeAllViews();
                tabNavigationView = (TabNavigationView) inflater.inflate(
                        R.layout.multichannel_navigation_tab,
                        tabViewContainer, false);

                tabsContainer = tabNavigationView.getTabsContainer();

                // Only the DI search entry restyles the navigation view here. The plus indicator
                // is visible when the channel has enough channels.
                if (from == FROM_DI_SEARCH) {

                    tabNavigationView.setStyle(true, Color.parseColor("#6c000000"),
                            Color.parseColor("#ff000000"), R.color.di_news_stream_tab_title_background_color,
                            CategorySettingsManager.hasEnoughChannels(getNewsChannel()) ? VISIBLE : GONE,
                            R.drawable.di_multichannel_category_plus_indicator,
                            R.drawable.di_multichannel_category_plus_background, 1, 1);

                }

                tabNavigationView.setPlusIndicatorClickListener(new TabNavigationView.OnPlusIndicatorClickListener() {
                    @Override
                    public void onPlusClick() {
                        showCategorySetting();
                        Reporter.getInstance().reportNewsEvent("w_managechannel", null, null, 0, from);
                    }
                });
                tabViewContainer.addView(tabNavigationView);

                tabsContainer.setOnChangeListener(onTabChangeListener);
                tabsContainer.setOnTabItemClickListener(onTabItemClickListener);
            }
        } else {
            if (categoryWidget == null) {
                if (tabNavigationView != null && tabsContainer != null) {
                    tabNavigationView.setPlusIndicatorClickListener(null);
                    tabsContainer.setOnChangeListener(null);
                    tabsContainer.setOnTabItemClickListener(null);
                    tabNavigationView = null;
                    tabsContainer = null;
                }
                tabViewContainer.removeAllViews();
                categoryWidget = (LeScrollStripTabWidget) inflater.inflate(
                        R.layout.multichannel_strip_tab, tabViewContainer, false);
                // The strip moves its indicator from the pager scroll offsets fed by
                // onPageScrolled. setDrawScrollStripWhenTabChangeByClick(false) stops it from
                // drawing on tab clicks.
                categoryWidget.setScrollStripLenChangeable(true);
                categoryWidget
                        .setScrollStripHeightResId(R.dimen.le_scroll_strip_tab_widget_scroll_strip_height);
                categoryWidget
                        .setBottomStripHeightResId(R.dimen.le_scroll_strip_tab_widget_fix_strip_height);
                categoryWidget.setDrawScrollStripWhenTabChangeByClick(false);
                categoryWidget.setOnTabClickListener(onTabClickListener);
                tabViewContainer.addView(categoryWidget);
            }
        }
    }

    /**
     * Acts only after pages exist. It reports the daily open, re-selects the tab for the current
     * pager item, and lets updateIfFirstEnter reset and refresh a stale current category. It then
     * redraws the visible page's adapter; "yidian" channels go through refreshAdapter, so feedback
     * is paused during the redraw.
     */
    public void onResume() {
        if (newsViewPager != null && tabViewContainer != null && newsViewPager.getChildCount() > 0) {
            LogUtil.d.print(TAG, "onResume when CurrentItem" + newsViewPager.getCurrentItem());
            reportOpenEveryDay();

            if (newsViewPager.getCurrentItem() != 0) {
                if (multiChannelMode) {
                    tabsContainer.selectTab(newsViewPager.getCurrentItem());
                } else {
                    categoryWidget.setCurrentTab(newsViewPager.getCurrentItem());
                }
            }

            if (categoryList.get(currentIndex).getListView() != null) {
                updateIfFirstEnter(categoryList.get(currentIndex), true);
            }

            // Three nested checks come before the redraw: a non-empty list, a pager item inside
            // it, and an adapter on that item.
            if (!(categoryList.size() <= 0))
                if (!(newsViewPager.getCurrentItem() >= categoryList.size()))
                    if (!(categoryList.get(newsViewPager.getCurrentItem()).getAdapter() == null)) {
                        NewsItem item = categoryList.get(newsViewPager.getCurrentItem());
                        NewsAdapter adapter = item.getAdapter();
                        if (item.getChannel().endsWith("yidian")) {
                            refreshAdapter(adapter);
                        } else {
                            adapter.refreshUI();
                        }
                    }
        }
    }

    /**
     * The list on screen stops counting exposures until onResume redraws it.
     */
    public void onPause() {
        // The bounds and adapter checks let this run before initCategoryData has built any page.
        if (categoryList != null && categoryList.size() > currentIndex
                && categoryList.get(currentIndex).getAdapter() != null) {
            categoryList.get(currentIndex).getAdapter().setSelected(false);
        }
    }

    /**
     * Sends the YQ.6 report at most once per calendar day. It fires when last_open_date was never
     * stored, or when the stored value is non-empty and differs from today's yyyy-MM-dd string; a
     * stored empty string blocks it. The new date is written with commit, synchronously, before
     * the method returns.
     */
    public void reportOpenEveryDay() {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

        boolean openEver = sp.contains("last_open_date");

        String today = TimeUtils.getFormatDate(System.currentTimeMillis(),
                "yyyy-MM-dd");

        String lastOpenDate = sp.getString("last_open_date", "");
        Log.i(TAG, "openEver=" + openEver + ";today=" + today
                + ";lastOpenDate=" + lastOpenDate);
        if (!openEver || openEver && !TextUtils.isEmpty(lastOpenDate)
                && !lastOpenDate.equals(today)) {
            String channel = (defaultCategory == null ? "defaultChannel"
                    : defaultCategory.getChannel());
            String c = (defaultCategory == null ? "defaultCategory"
                    : defaultCategory.getCategory());
            Log.i(TAG, "report YQ_6 channel=" + channel + ";category=" + c);
            ExtendedReporter.getInstance().reportChannelEvent("YQ.6", "expose", null, null,
                    c, null, channel, "YQ_6");
            sp.edit().putString("last_open_date", today).commit();
        }
    }

    /**
     * from and to are indices into categoryList; this parameter hides the field of the same name.
     * The event gets the target category's channel, both categories and the current time in
     * seconds, and is posted at once.
     */
    public void postFeedback(int from, int to, String action, int x, int y,
                             int itemX, int itemY, String reportObj) {
        FeedbackEvent event = new FeedbackEvent();
        event.action = action;
        event.report_object = reportObj;
        event.item_point_x = String.valueOf(itemX);
        event.item_point_y = String.valueOf(itemY);
        event.screen_point_x = String.valueOf(x);
        event.screen_point_y = String.valueOf(y);
        event.channel = categoryList.get(to).getChannel();
        event.time = String.valueOf(System.currentTimeMillis() / 1000);
        event.old_category = categoryList.get(from).getCategory();
        event.new_category = categoryList.get(to).getCategory();
        FeedbackManager.getInstance().postFeedbackEvent(event);
    }

    /**
     * Same fields as postFeedback except the time. The event is returned instead of posted;
     * onItemClick hands it to outSideListener for channels ending in "uc".
     */
    private FeedbackEvent buildFeedbackEvent(int from, int to, String action, int x, int y,
                                             int itemX, int itemY, String reportObj) {
        FeedbackEvent event = new FeedbackEvent();
        event.action = action;
        event.report_object = reportObj;
        event.item_point_x = String.valueOf(itemX);
        event.item_point_y = String.valueOf(itemY);
        event.screen_point_x = String.valueOf(x);
        event.screen_point_y = String.valueOf(y);
        event.channel = categoryList.get(to).getChannel();
        event.old_category = categoryList.get(from).getCategory();
        event.new_category = categoryList.get(to).getCategory();
        return event;
    }

    /**
     * Registers categoryCallback first so the asynchronous stages can report back. An
     * uninitialised database starts initDB; its onInitDB callback starts initDataList, and the
     * onInitDataObject callback that follows builds the stream. When the data list is already
     * ready, the same build happens here synchronously, with loadChannels(false) instead of true.
     */
    public void initCategoryData() {
        LogUtil.d.print(TAG, "initCategoryData");
        DataProxy dataProxy = DataManager.getInstance().getLocalModule();
        dataProxy.registerCallback(categoryCallback);
        if (!dataProxy.isDBInit()) {
            LogUtil.d.print(TAG, "dataProxy.isDBInit()=" + false);
            dataProxy.initDB();
        } else {
            if (!dataProxy.isDataListInit()) {
                LogUtil.d.print(TAG, "dataProxy.isDataListInit()="
                        + false);
                dataProxy.initDataList();
            } else {
                CategorySettingsManager.loadChannels(false);
                initNewsStreamBaseData();
                buildCacheData(defaultCategory, false);
                if (outSideListener != null) {
                    outSideListener.onInitDataComplete();
                }
            }
        }
    }

    /**
     * Rebuilds the tabs and pages from CategorySettingsManager; it runs again on every data update.
     * aliveCategories is cleared on the worker thread, the only thread that touches it.
     */
    public void initNewsStreamBaseData() {
        LogUtil.d.print(TAG, "initNewsStreamBaseData");

        homeAdsEnabled = true;

        // reset current nodes
        newsViewPager.removeAllViews();
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    aliveCategories.clear();
                }
            });
        }

        // A new StreamManager is created rather than reusing the previous one, with this view as
        // its callback.
        streamManager = StreamManager.create(activity, uiHandler, workerHandler, this);

        initNewsChannel();

        // setup current datas
        newsListUrl = DataManager.getInstance().getNewsListUrl();

        categoryList.clear();
        ArrayList<NewsItem> loadList = new ArrayList<>();
        // loadList receives a copy of the manager's main channels, so the additions below leave
        // the manager's list untouched.
        loadList.addAll(CategorySettingsManager.getMainChannels(getNewsChannel()));

        // When the configured channel has no main channels, it switches to the channel of the
        // first main channel that CategorySettingsManager returns for null.
        if (loadList.size() == 0
                && CategorySettingsManager.getMainChannels(null).size() > 0) {
            newsChannel = CategorySettingsManager.getMainChannels(null).get(0).getChannel();
            loadList.addAll(CategorySettingsManager.getMainChannels(newsChannel));
        }

        // This decides the layout. With enough channels only main channels are paged and one
        // offscreen page is kept. Otherwise the more channels are appended and every page stays
        // attached.
        multiChannelMode = CategorySettingsManager.hasEnoughChannels(getNewsChannel());
        if (!multiChannelMode) {
            loadList.addAll(CategorySettingsManager.getMoreChannels(getNewsChannel()));
        }

        // Each page gets a new NewsItem holding only name, channel, dislike flag and category.
        // Lists, adapters and cursors therefore start empty, and page state never modifies the
        // settings objects.
        for (NewsItem item : loadList) {
            NewsItem category = new NewsItem();
            category.setName(item.getName());
            category.setChannel(item.getChannel());
            category.setDislike(item.isDislike());
            category.setCategory(item.getCategory());
            categoryList.add(category);
        }

        // Releases every fresh item and counts how many of them StreamManager still reports
        // pending work for. Any count above zero makes the new streamManager flush once.
        int id = 0;
        for (NewsItem item: categoryList) {
            item.release();
            if(StreamManager.hasPendingWork(item)) {
                id++;
            }
        }

        if (id > 0) {
            streamManager.flush();
        }

        LogUtil.d.print(TAG, "mCategoryList.size()=" + categoryList.size());
        // An empty category list leaves defaultCategory at its previous value.
        if (categoryList.size() != 0) {
            defaultCategory = categoryList.get(0);
            // With Long.MAX_VALUE, now minus the access time is negative, so the timeout loop in
            // cleanExpiredCategories stops at this item.
            defaultCategory.setLastAccessTime(Long.MAX_VALUE);
            setSubscribeCategory(defaultCategory.getCategory());
            if (dataChangeListener != null) {
                dataChangeListener.onDefaultCategorySet(defaultCategory.getChannel(), defaultCategory.getCategory());
            }
        }

        updateSearchBarVisibility();

        // The hot words are fetched again because newsChannel may have changed above.
        getHotwordRefactoring();

        initTabs();

        updateTheme();

        // Every page starts as a container with an uninflated ViewStub. inflateListViewByCategory
        // turns it into the list when the page is first needed.
        for (NewsItem item : categoryList) {
            View containerView = activity.getLayoutInflater().inflate(R.layout.news_list_viewstub, null);
            ViewStub stub = (ViewStub) containerView.findViewById(R.id.view_stub);
            TextView refreshTips = (TextView) containerView.findViewById(R.id.refresh_tips);
            item.setStub(stub);
            item.setContainerView(containerView);
            item.setRefreshTips(refreshTips);
        }

        // Tab content must be set after initTabs has created the matching widget, and before the
        // adapter is set, so that tab 0 matches pager item 0.
        if (multiChannelMode) {
            tabNavigationView.setCategories(categoryList);
            tabsContainer.selectTab(0);
        } else {
            categoryWidget.removeAllViews();
            buildCategoryTitleView(activity, categoryList, categoryWidget);
            categoryWidget.setCurrentTab(0);
        }
        pagerAdapter = new NewsPagerAdapter(categoryList);
        newsViewPager.setAdapter(pagerAdapter);
        if (multiChannelMode) {
            newsViewPager.setOffscreenPageLimit(1);
        } else {
            // With N categories, a limit of N - 1 keeps every page attached; for example, 8
            // categories give a limit of 7.
            newsViewPager.setOffscreenPageLimit(categoryList.size() - 1);
        }
        // currentIndex is reset without onPageSelected running, so the first page gets no switch
        // report here.
        currentIndex = 0;
    }

    /**
     * The first flag selects the night colours in updateTheme (true means night resources). The
     * theme is redrawn only when the stored value changes.
     */
    public void setFirstFlag(boolean flag) {
        if (flag != RequestPreferences.getInstance().getFirstFlag()) {
            RequestPreferences.getInstance().setFirstFlag(flag);
            updateTheme();
        }
    }

    public void setSecondFlag(boolean flag) {
        if (flag != RequestPreferences.getInstance().getSecondFlag()) {
            RequestPreferences.getInstance().setSecondFlag(flag);
        }
    }

    /**
     * Zero or negative scales are ignored. A positive scale is stored, and every inflated adapter
     * redraws.
     */
    public void setTextFontScale(float scale) {
        if (scale > 0) {
            RequestPreferences.getInstance().setTextFontScale(scale);
            refreshAdapters();
        }
    }

    /**
     * Picks colours: DI search uses its own background and strip colours; otherwise the first flag
     * selects day or night resources for the background, the strip and each tab title. It assumes
     * each strip child is a ViewGroup whose first child is a TextView. Every existing adapter then
     * reloads its theme resources and redraws with feedback paused.
     */
    public void updateTheme() {
        if (!destroyed) {
            if (categoryWidget != null) {
                if (from == FROM_DI_SEARCH) {
                    categoryWidget
                            .setBackgroundResource(R.color.di_news_stream_tab_title_background_color);
                    categoryWidget
                            .setScrollStripDrawable(R.color.di_news_stream_tab_scroll_strip_color);
                } else if (!RequestPreferences.getInstance().getFirstFlag()) {
                    categoryWidget
                            .setBackgroundResource(R.color.news_flow_tab_layout_background_color);
                    categoryWidget
                            .setScrollStripDrawable(R.color.news_flow_tab_indicator_color);
                    int count = categoryWidget.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tabView = categoryWidget.getChildAt(i);
                        TextView textView = (TextView) ((ViewGroup) tabView)
                                .getChildAt(0);
                        textView.setTextColor(getResources().getColor(
                                R.color.category_widget_title_text_color));
                    }
                } else {
                    categoryWidget
                            .setBackgroundResource(R.color.news_flow_tab_layout_background_color_night);
                    categoryWidget
                            .setScrollStripDrawable(R.color.news_flow_tab_indicator_color_night);
                    int count = categoryWidget.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tabView = categoryWidget.getChildAt(i);
                        TextView textView = (TextView) ((ViewGroup) tabView)
                                .getChildAt(0);
                        textView.setTextColor(getResources().getColor(
                                R.color.category_widget_title_text_color_night));
                    }
                }
            }
            if (tabNavigationView != null) {
                tabNavigationView.updateTheme();
            }
            if (categoryList != null) {
                for (NewsItem item : categoryList) {
                    NewsAdapter adapter = item.getAdapter();
                    if (adapter != null) {
                        adapter.updateThemeModeResource();
                        refreshAdapter(adapter);
                    }
                }
            }
        }
    }

    /**
     * Skips pages whose lists were never inflated, and does nothing after release.
     */
    public void refreshAdapters() {
        if (!destroyed && categoryList != null) {
            for(NewsItem category : categoryList) {
                NewsAdapter adapter= category.getAdapter();
                if(adapter != null) {
                    refreshAdapter(adapter);
                }
            }

        }
    }

    /**
     * Inflates one title per category in list order, so tab index i matches categoryList index i.
     * A null inflation stops the loop, and the remaining tabs are left out.
     */
    public void buildCategoryTitleView(Context context,
                                       ArrayList<NewsItem> list, ViewGroup parent) {
        LogUtil.d.print(TAG, "buildCategoryTitleView");
        LayoutInflater inflater = LayoutInflater.from(context);
        for (NewsItem item : list) {
            String type = item.getName();
            ViewGroup tabView = (ViewGroup) inflater.inflate(
                    R.layout.catagory_widget_tab_title, parent, false);
            if (tabView == null)
                break;
            View child = tabView.getChildAt(0);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setText(type);
                if (from == FROM_DI_SEARCH) {
                    ((TextView) child).setTextColor(Color.parseColor("#ff000000"));
                } else if (!RequestPreferences.getInstance().getFirstFlag()) {
                    ((TextView) child)
                            .setTextColor(getResources()
                                    .getColor(
                                            R.color.category_widget_title_text_color));
                } else {
                    ((TextView) child)
                            .setTextColor(getResources()
                                    .getColor(
                                            R.color.category_widget_title_text_color_night));
                }
            }
            parent.addView(tabView);
        }
    }

    /**
     * Refreshes the first category with TYPE_FIRST_DO_REFRESH, which later leads
     * updateNewsStreamInfo to call dataChangeListener.onFirstRefresh.
     */
    public void refreshOnDefaultCategory() {
        Log.i(TAG, "refreshOnDefaultCategory");
        doRefresh(defaultCategory, TYPE_FIRST_DO_REFRESH);
    }

    public void loadmoreOnDefaultCategory() {
        Log.i(TAG, "loadmoreOnDefaultCategory");
        doLoadMore(defaultCategory);
    }

    /**
     * Scrolls the current list to its first row, puts it into its refreshing state and reports
     * w_refresh with source 3. An index past the end of the list does nothing.
     */
    public void refreshCurrentCategory() {
        LogUtil.d.print(TAG, "refreshOnDefaultCategory");
        if (categoryList.size() >= (currentIndex + 1)) {
            NewsItem category = categoryList.get(currentIndex);
            if (category != null) {
                if (category.getListView() != null) {
                    category.getListView().getRefreshableView().setSelection(0);
                    category.getListView().setRefreshing();
                    Reporter.getInstance().reportNewsEvent("w_refresh", category.getChannel(), category.getCategory(), 3, from);
                }
            }
        }
    }

    /**
     * Refreshes one category toward newer items. It marks the category loading, reserves a
     * sequence number, tells StreamManager, prunes expired pages and sends a Volley GET with the
     * min_behot_time cursor and recoIds[0]. On a non-empty response the news is cached, request
     * times are stored and StreamManager's answer decides: 0 applies the result now, 1 holds it
     * and retries after 2 s, and any other value leaves it unapplied. On the home entry, the
     * default category also fetches topic data and, while none is stored, the guess-the-market
     * URL.
     */
    public void doRefresh(NewsItem category, int type) {
        if (from == FROM_DEFAULT && category.getCategory().equals(getDefaultCategory().getCategory())
                && TextUtils.isEmpty(BrowserSetting.getInstance().getGuessTheMarketUrl())) {
            loadGuessTheMarketUrl();
        }
        if (from == FROM_DEFAULT && category.getCategory().equals(getDefaultCategory().getCategory())) {
            loadHomeTopic(category);
        }

        category.setLoading(true);
        Log.i(TAG, "doRefresh category.getChannel()=" + category.getChannel());

        // Example: after three earlier requests requestSeq is 3, so this request uses 4, and a
        // null entry under 4 marks it in flight.
        final int seq = ++requestSeq;
        pendingResults.put(seq, null);
        streamManager.requestNews(category, seq, true);


        LogUtil.d.print(TAG, "doRefresh with NewsCategoryInfo = "
                + category.getCategory() + " & type = " + type);

        cleanExpiredCategories();

        // Example: newsListUrl "U", channel "x_uc", category "c", timestamps[1] 0 and recoIds[0]
        // "0" give U?channel_api=uc&cate=c&uuid=<IMEI>&min_behot_time=0&recoid=0.
        final String url = newsListUrl + "?channel_api="
                + extractChannelName(category.getChannel()) + "&cate="
                + category.getCategory() + "&uuid="
                + SystemUtil.getIMEI(activity) + "&min_behot_time="
                + category.getTimestamps()[1] + "&recoid="
                + category.getRecoIds()[0];

        LogUtil.w.alwaysPrint(TAG, "doRefresh: category = " + category
                + " url = " + url);

        StringRequest request = NetworkUpdateTaskUtils.buildStringRequestExt(url, null, from, "/api/v1/xinxiNew",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.printCompleteLog(TAG,
                                "success : doRefresh.onResponse():");
                        if (!destroyed && category.isInflated()) {
                            SearchResponse responseInfo = parseSearchResponse(response);
                            final boolean isNoInfo = isNoNewsResponse(responseInfo);
                            LogUtil.d.alwaysPrint(TAG,
                                    "doRefresh.onResponse().isNoInfo : "
                                            + isNoInfo);
                            // isNoNewsResponse has already scheduled the end of the pull
                            // animation. Here the loading flag is cleared and, except for
                            // NEW_HOT_WORD, a toast says there is nothing new.
                            if (isNoInfo) {
                                if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
                                    if (isScreenLockCategory(category)) {
                                        if (screenlockListener != null)
                                            screenlockListener.onRefreshError();
                                    }
                                }
                                category.setLoading(false);
                                if (from != NEW_HOT_WORD)
                                    Toast.makeText(activity, R.string.home_stream_data_no_more, Toast.LENGTH_SHORT)
                                            .show();
                            } else {
                                //缓存到数据库
                                updateNewsInDB(responseInfo.newsList, category.getCategory());

                                //record first refresh try data
                                BrowserSetting.getInstance().setHomeStreamRefreshTime(System.currentTimeMillis(), category.getCategory());
                                BrowserSetting.getInstance().setHomeStreamCategoryLastRequestTime(
                                        category.getCategory(), System.currentTimeMillis());

                                //parse response
                                int action = streamManager.handleNewsResponse(category, responseInfo.newsList, seq, true);
                                // Only the answers 0 and 1 are handled. The delayed retry passes
                                // the held response through handleNewsResponse again, with false,
                                // before applying it.
                                if (action == 0) {
                                    onRequestResult(category, new PendingResult(type, true, responseInfo, category), seq);
                                } else if (action == 1) {
                                    pendingResults.put(seq, new PendingResult(type, true, responseInfo, category));
                                    delayedRetry(category, 2000L, seq);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e.alwaysPrint(TAG,
                                "failed : doRefresh.onErrorResponse():"
                                        + error.toString());
                        // Only connection failures show the toast. Every error, once past the
                        // destroyed check, ends the pull animation 500 ms later.
                        if (error instanceof NetworkError
                                || error instanceof NoConnectionError) {
                            if (activity != null && from != NEW_HOT_WORD) {
                                Toast.makeText(activity,
                                        R.string.home_stream_not_update_ui,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                        if (!destroyed) {
                            if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
                                if (isScreenLockCategory(category)) {
                                    if (screenlockListener != null)
                                        screenlockListener.onRefreshError();
                                }
                            }
                            final PullToRefreshListView view = category.getListView();
                            if (view != null) {
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view != null) {
                                            view.onRefreshComplete();
                                        }
                                    }
                                }, 500);
                            }
                        }
                    }
                });
        // Volley does not cache these responses, so each refresh reaches the server.
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);

        // The report id depends on the entry: PQ.2 for DI search, YQ.2 otherwise. The w_refresh
        // report uses source 1.
        if (from == FROM_DI_SEARCH) {
            ExtendedReporter.getInstance().reportChannelEvent("PQ.2", "expose", null,
                    null, category.getCategory(), null,
                    category.getChannel(), "PQ_2");
        } else {
            ExtendedReporter.getInstance().reportChannelEvent("YQ.2", "expose", null,
                    null, category.getCategory(), null,
                    category.getChannel(), "YQ_2");
        }
        Reporter.getInstance().reportNewsEvent("w_refresh", category.getChannel(), category.getCategory(), 1, from);
        Reporter.getInstance().reportShowNewsCount();
    }

    /**
     * Runs doLoadMore, then sends the load-more reports: PQ.3 or YQ.3, and w_refresh with source
     * 2.
     */
    public void loadMore(NewsItem category) {
        LogUtil.d.print(TAG, "loadMore with catagory = " + category.getCategory());
        doLoadMore(category);
        if (from == FROM_DI_SEARCH) {
            ExtendedReporter.getInstance().reportChannelEvent("PQ.3", "expose", null,
                    null, category.getCategory(), null,
                    category.getChannel(), "PQ_3");
        } else {
            ExtendedReporter.getInstance().reportChannelEvent("YQ.3", "expose", null,
                    null, category.getCategory(), null,
                    category.getChannel(), "YQ_3");
        }
        Reporter.getInstance().reportNewsEvent("w_refresh", category.getChannel(), category.getCategory(), 2, from);
        Reporter.getInstance().reportShowNewsCount();
    }

    /**
     * Loads older items for one category, using the max_behot_time cursor and recoIds[1].
     * loadingMore stays true until an empty or failed response clears it, or until 300 ms after
     * onRequestResult. The response path matches doRefresh, except that it stores only the last
     * request time, writes nothing to the database and sets noMoreData.
     */
    public void doLoadMore(NewsItem category) {
        loadingMore = true;
        // refresh prepare
        cleanExpiredCategories();

        final int seq = ++requestSeq;
        pendingResults.put(seq, null);
        streamManager.requestNews(category, seq, false);

        // For categories other than the default one, an unset max cursor is seeded with the
        // current time in seconds and stored in the category's array. For example, a clock of
        // 5,000,000 ms gives 5,000. The default category sends 0 in that case.
        if (!defaultCategory.getCategory().equals(category.getCategory())) {
            long minbehotTime = category.getTimestamps()[0];
            if (minbehotTime == 0) {
                minbehotTime = System.currentTimeMillis() / 1000;
                category.getTimestamps()[0] = minbehotTime;
            }
        }
        LogUtil.d.alwaysPrint(TAG,
                "doLoadMore with catagory = " + category.getCategory());

        final String url = newsListUrl + "?channel_api="
                + extractChannelName(category.getChannel()) + "&cate="
                + category.getCategory() + "&uuid="
                + SystemUtil.getIMEI(activity) + "&max_behot_time="
                + category.getTimestamps()[0] + "&recoid="
                + category.getRecoIds()[1];
        LogUtil.w.alwaysPrint(TAG, "doLoadMore:" + url);

        StringRequest request = NetworkUpdateTaskUtils.buildStringRequestExt(url, null, from, newsListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.printCompleteLog(TAG,
                                "success : doLoadMore.onResponse():" + response);
                        if (!destroyed && category.isInflated()) {
                            SearchResponse responseInfo = parseSearchResponse(response);

                            // When the response is empty, isNoNewsResponse ends the pull animation
                            // of the page on screen as a side effect.
                            noMoreData = isNoNewsResponse(responseInfo);

                            LogUtil.d.alwaysPrint(TAG,
                                    "doLoadMore.onResponse().isNoInfo : "
                                            + noMoreData);
                            if (noMoreData) {
                                loadingMore = false;
                                if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
                                    if (isScreenLockCategory(category)) {
                                        if (screenlockListener != null)
                                            screenlockListener.onLoadmoreError();
                                    }
                                }
                            } else {
                                BrowserSetting.getInstance().setHomeStreamCategoryLastRequestTime(
                                        category.getCategory(), System.currentTimeMillis());

                                int action = streamManager.handleNewsResponse(category, responseInfo.newsList, seq, true);
                                if (action == 0) {
                                    // The type stored here plays no part in the load-more branch
                                    // of onRequestResult, which is chosen by isRefresh() being
                                    // false and passes TYPE_OPEN_STREAM.
                                    onRequestResult(category, new PendingResult(0, false, responseInfo, category), seq);
                                } else if (action == 1) {
                                    pendingResults.put(seq, new PendingResult(0, false, responseInfo, category));
                                    delayedRetry(category, 2000L, seq);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.i.print(TAG,
                                "failed : doLoadMore.onErrorResponse():"
                                        + error);

                        if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
                            if (isScreenLockCategory(category)) {
                                if (screenlockListener != null)
                                    screenlockListener.onLoadmoreError();
                            }
                        }

                        if (error instanceof NetworkError
                                || error instanceof NoConnectionError) {
                            if (activity != null && from != NEW_HOT_WORD) {
                                Toast.makeText(activity,
                                        R.string.home_stream_not_update_ui,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (!destroyed) {
                            final PullToRefreshListView view = category.getListView();
                            if (view != null) {
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (view != null) {
                                            view.onRefreshComplete();
                                        }
                                    }
                                }, 500);
                            }
                            loadingMore = false;
                        }
                    }
                });
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
    }

    /**
     * Prepares a category page once; a second call returns at once because the list is already
     * inflated. It inflates the list and shows MAX_ITEM_COUNT placeholder rows unless real news is
     * present. It then loads the database cache on the worker and returns to the UI thread. With
     * cached news the placeholders are replaced and a refresh follows, at once or, when
     * fromPageSwitch is true, deferred until the page is selected; with no cache doRefresh runs
     * immediately.
     */
    public void buildCacheData(final NewsItem category, final boolean fromPageSwitch) {
        if (category.isInflated()) {
            // already inflated
            return;
        }
        inflateListViewByCategory(category);
        LogUtil.e.print(TAG,
                "buildCacheData with catagory = " + category.getCategory());
        final ArrayList<News> list = category.getNewsList();
        // A first row with defaultInfo false means real news is already in place, so no
        // placeholders are added and no cache is loaded.
        if (list.size() > 0 && !list.get(0).defaultInfo) {
            // real news already shown
            return;
        } else {
            list.clear();
        }
        // Placeholders use layoutType 6 for FROM_VIDEO and 2 otherwise. defaultInfo marks them so
        // later code knows to replace them.
        for (int i = 0; i < MAX_ITEM_COUNT; i++) {
            News newsInfo = new News();
            newsInfo.defaultInfo = true;
            if (from == FROM_VIDEO) {
                newsInfo.layoutType = 6;
            } else {
                newsInfo.layoutType = 2;
            }
            list.add(newsInfo);
        }

        category.getAdapter().refreshUI();
        // On the lock screen, ad rows are removed from this shared list, its rows go to
        // screenlockListener for the subscribed category, and that category joins aliveCategories.
        if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
            if (isScreenLockCategory(category) && screenlockListener != null) {
                for (int i = 0; i < list.size(); i++) {
                    News news = list.get(i);
                    if (news.isAdvertisement) {
                        list.remove(i);
                        i--;
                    }
                }
                screenlockListener.onObtainRefreshNewNewsData(list);

                Log.i(TAG, "notifyObservers after build defaultInfo");
                updateAliveCategories(category);
            }
        }
        // false means a stale category only has its cursors reset here; the refresh comes from the
        // cache path below.
        updateIfFirstEnter(category, false);

        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The database read runs on the worker thread. The result is applied on the UI
                    // thread only after destroyed and inflation are checked again, since the page
                    // may have been released meanwhile.
                    final List<News> cache = NewsDbManager.getInstance()
                            .loadNewsByCategory(category.getCategory());
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed && category.isInflated()) {
                                    if (cache != null && cache.size() > 0) {
                                        // The footer is the row just before the first layoutType 5
                                        // row. For example, a cache of [A, B, bottom, C] makes B
                                        // the footer with its divider hidden, while a bottom row
                                        // at index 0 sets no footer.
                                        for (int i = 0; i < cache.size(); i++) {
                                            if (cache.get(i).layoutType == 5) {
                                                if (i > 0) {
                                                    category.setFooterNews(cache.get(i - 1));
                                                    category.getFooterNews().isHideDivider = true;
                                                }
                                                break;
                                            }
                                        }
                                        final List<News> list = category.getNewsList();
                                        if (list.size() > 0 && list.get(0).defaultInfo) {
                                            list.clear();
                                        }
                                        list.addAll(cache);
                                        category.getAdapter().setSelected(true);

                                        if (isScreenLockCategory(category)) {
                                            category.getAdapter().setFeedbackDelay(!hasShown);
                                        }

                                        category.getAdapter().refreshUI();
                                        if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
                                            if (isScreenLockCategory(category) && screenlockListener != null) {
                                                for (int i = 0; i < cache.size(); i++) {
                                                    News news = cache.get(i);
                                                    if (news.isAdvertisement) {
                                                        cache.remove(i);
                                                        i--;
                                                    }
                                                }
                                                screenlockListener.onObtainRefreshNewNewsData(cache);
                                                Log.i(TAG, "notifyObservers after get news data from database");
                                            }
                                        }
                                        // A page built only because the user started dragging
                                        // toward it waits. The worker message from onPageSelected
                                        // later calls autoRefreshIfNeeded when isNeedAutoRefresh
                                        // is set.
                                        if (!fromPageSwitch) {
                                            autoRefreshIfNeeded(category);
                                            LogUtil.i.print(TAG, "buildCacheData setNeedAutoRefresh");
                                        } else {
                                            category.setNeedAutoRefresh(true);
                                            LogUtil.i.print(TAG, "buildCacheData setNeedAutoRefresh: true " + category.getName() + System.currentTimeMillis());
                                        }
                                    } else {
                                        // Nothing is cached, so the category is refreshed at once.
                                        // Recording the time keeps autoRefreshIfNeeded from firing
                                        // again within 2 minutes.
                                        category.setNeedAutoRefresh(false);
                                        doRefresh(category, TYPE_OPEN_STREAM);
                                        long time = System.currentTimeMillis();
                                        lastRefreshTimes.put(category.getKey(), time);
                                        LogUtil.e.print(TAG, "doRefresh in buildCacheData when database no news with category = " +
                                                category.getCategory());
                                        LogUtil.i.print(TAG, "buildCacheData no db setNeedAutoRefresh: false " + category.getName() + System.currentTimeMillis());
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Refreshes when this key has no recorded time or the gap exceeds AUTO_REFRESH_INTERVAL_MS.
     * Because of Math.abs, a clock moved back by more than 2 minutes also triggers it. For
     * example, a refresh 90 s ago blocks it, while one 150 s ago allows it and now is stored. The
     * deferred flag is cleared either way.
     */
    private void autoRefreshIfNeeded(NewsItem category) {
        long now = System.currentTimeMillis();
        if (lastRefreshTimes.get(category.getKey()) == null
                || Math.abs(
                now - lastRefreshTimes.get(category.getKey())) > AUTO_REFRESH_INTERVAL_MS) {
            // refresh if time parameter bigger than 2 minutes
            category.getListView().setRefreshing();
            lastRefreshTimes.put(category.getKey(), now);
            LogUtil.i.print(TAG, "autoRefreshIfNeeded " + System.currentTimeMillis());
        }
        category.setNeedAutoRefresh(false);
        LogUtil.i.print(TAG, "autoRefreshIfNeeded setNeedAutoRefresh: false " + category.getName() + System.currentTimeMillis());
    }


    /**
     * Turns the page's ViewStub into a PullToRefreshListView with this view's listeners, and a
     * NewsAdapter over the category's own news list, so list changes show after
     * notifyDataSetChanged. The inflated flag is set first, which makes repeat calls no-ops. The
     * cursors are restored from SharedPreferences under prefix plus category: timestamps[0] from
     * maxbehottime, timestamps[1] from minbehottime, recoIds[0] from minrecoid and recoIds[1] from
     * maxrecoid, defaulting to 0 and "0".
     */
    public void inflateListViewByCategory(NewsItem category) {
        LogUtil.d.print(TAG,
                "inflateListViewByCategory when category = "
                        + category.getCategory() + "  isInflate: " + category.isInflated());

        if (!category.isInflated()) {
            category.setInflated(true);
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) category
                    .getViewStub().inflate();
            // Mode.BOTH allows pulling from the top to refresh and from the bottom to load more,
            // both handled by onRefreshListener.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullToRefreshListView.setUIHandler(uiHandler, spaceImageHeight,
                    pullToRefreshListView);
            pullToRefreshListView.setOnScrollListener(onScrollListener);
            pullToRefreshListView.setOnRefreshListener(onRefreshListener);
            pullToRefreshListView.getRefreshableView()
                    .setNestedScrollingEnabled(true);
            pullToRefreshListView.setOnItemClickListener(onItemClickListener);
            pullToRefreshListView.setShowHeaderBackImage(isShowHeaderBackImage);
            NewsAdapter adapter = new NewsAdapter(activity,
                    category.getNewsList());
            pullToRefreshListView.setAdapter(adapter);
            pullToRefreshListView.getRefreshableView().setOnTouchListener(this);
            adapter.setChannel(category.getChannel());

            // restore timestamp and recoids
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            long[] timestamps = new long[2];
            timestamps[0] = sp.getLong("maxbehottime"
                    + category.getCategory(), 0L);
            timestamps[1] = sp.getLong("minbehottime"
                    + category.getCategory(), 0L);
            String[] recoIds = new String[2];
            recoIds[0] = sp.getString("minrecoid"
                    + category.getCategory(), "0");
            recoIds[1] = sp.getString("maxrecoid"
                    + category.getCategory(), "0");

            category.setTimestamps(timestamps);
            category.setRecoIds(recoIds);

            category.setAdapter(adapter);
            category.setListView(pullToRefreshListView);
        }
    }

    /**
     * True for a null response, a null list or an empty list. In that case it also ends, after 200
     * ms, the pull animation of the page on screen, which may differ from the page that sent the
     * request.
     */
    public boolean isNoNewsResponse(SearchResponse responseInfo) {
        boolean noInfo = false;
        if (null == responseInfo || null == responseInfo.newsList
                || 0 == responseInfo.newsList.size()) {
            LogUtil.d.print(TAG, "isParseInfoNoNewsIncluded()");
            final PullToRefreshListView listView = categoryList
                    .get(currentIndex).getListView();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                }
            }, 200);
            noInfo = true;
        }
        return noInfo;
    }

    /**
     * Applies one parsed response to a category's list. It first prunes old ad records, then
     * either rebuilds the head (refresh) or appends (load more), checks ads for repeats and
     * inserts SDK ads at the server positions. Last, it moves the paging cursors and reco ids,
     * saving the refresh values to SharedPreferences. After release, or for an empty response, it
     * returns without changes.
     */
    public void updateNewsStreamInfo(SearchResponse responseInfo,
                                     NewsItem category, int type, int updateType) {
        if (destroyed)
            return;
        if (null == responseInfo || null == responseInfo.newsList
                || 0 == responseInfo.newsList.size()) {
            return;
        }

        LogUtil.e.print(TAG,
                "updateNewsStreamInfo with NewsCategory = "
                        + category.getCategory() + " & type = " + type
                        + " & updateType = " + updateType);

        final long curTime = System.currentTimeMillis();
        // Both settings come from BrowserSetting: the age limit in hours for ad records, and how
        // many earlier sightings make an ad a repeat.
        long timeDelta = BrowserSetting.getInstance().getAdDupRemoveInterval();
        int needChkTimes = BrowserSetting.getInstance().getAdDupRemoveChktimes();
        final long interval = timeDelta;
        final List<AdEntity> adEntityExpireList = new ArrayList<>();
        if (sAdEntityList == null) {
            sAdEntityList = new ArrayList<>();
        }
        Iterator<AdEntity> iterator = sAdEntityList.iterator();
        while (iterator.hasNext()) {
            AdEntity adEntity = iterator.next();
            // The interval is in hours. For example, with an interval of 24, an entry stamped 25
            // hours ago leaves memory and is queued for deletion, while one stamped 23 hours ago
            // stays.
            if (curTime - interval * 1000 * 60 * 60 > adEntity.getTime_stamp()) {
                adEntityExpireList.add(adEntity);
                iterator.remove();
            }
        }
        // The delete runs on the io scheduler with the entries just removed from memory; its
        // errors are swallowed.
        Disposable deleteSubscribe = Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object integer) throws Exception {
                        DaoManager.getInstance().getDaoSession().getAdEntityDao().
                                deleteInTx(adEntityExpireList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        // Adding the Disposable to NewsFlow's composite lets it be disposed together with the
        // other subscriptions held there.
        NewsFlow.getCompositeDisposable().add(deleteSubscribe);

        final List<News> list = category.getNewsList();
        if (type == TYPE_FIRST_DO_REFRESH) {
            if (dataChangeListener != null) {
                dataChangeListener.onFirstRefresh();
            }
            LogUtil.d.print(TAG, "notifyObservers this is FIRST_DO_REFRESH");
        }

        if (updateType == UPDATE_TYPE_REFRESH) {
            if (category.getFooterNews() != null) {
                category.getFooterNews().isHideDivider = false;
            }

            // On the home default category, a guess-the-market row (layoutType 8) at the top is
            // removed, since insertTopicPKData may put a fresh one there below.
            if (from == FROM_DEFAULT && category.getCategory().equals(getDefaultCategory().getCategory())
                    && list.get(0).layoutType == 8) {
                list.remove(list.get(0));
            }

            ArrayList<News> retainList = new ArrayList<>();
            // Old real rows are kept, to be appended below a layoutType 5 row, except for cached
            // categories, "yidian" channels and lists that hold only placeholders.
            if (list.size() > 0 && !list.get(0).defaultInfo && !category.isCached() && !category.getChannel().endsWith("yidian")) {
                retainList.addAll(list);
            }

            category.setShouldReset(false);
            list.clear();
            list.addAll(responseInfo.newsList);
            Log.e(TAG, "Ads check&replace&record begin");
            List<News> currentAdds = new ArrayList<>();
            // Every ad row is recorded. An ad whose URL md5 already occurs at least needChkTimes
            // times requests an SDK ad for its index. The repeated row stays in the list; the SDK
            // row arrives later at that index and pushes it down.
            for (int i = 0; i < list.size(); i++){
                News news = list.get(i);
                if (news.isAdvertisement){
                    currentAdds.add(news);
                    if (isDuplicateAd(news, sAdEntityList, interval, needChkTimes)){
                        replaceWithToutiaoAds(list, i);
                        continue;
                    }
                }
            }
            // Ads are recorded after the check, so the ads of this response count only against
            // later responses.
            updateAdEntityListAndDatabase(sAdEntityList, currentAdds);
            Log.e(TAG, "Ads check&replace&record end");

            // When old rows were kept and the new list has fewer than 50 rows, the last new row
            // becomes the footer and a layoutType 5 row is appended. Old rows then follow, up to
            // 51 rows in all. For example, 20 new rows plus the bottom row make 21, so up to 30
            // old rows are added. Old layoutType 5 rows are skipped, and the limit rises by one
            // for each, so the count added stays the same.
            if (retainList.size() > 0 && list.size() < 50) {
                category.setFooterNews(list.get(list.size() - 1));
                category.getFooterNews().isHideDivider = true;

                BrowserSetting.getInstance().setHomeStreamMaxTimeUpdateFlag(category.getCategory(), false);

                News bottomNews = new News();
                bottomNews.category = category.getCategory();
                bottomNews.layoutType = 5;
                list.add(bottomNews);

                int size = retainList.size() > 51 - list.size() ? 51 - list.size() : retainList.size(); //最多51个
                for (int i = 0; i < size; i++) {
                    News news = retainList.get(i);
                    if (news.layoutType == 5) {
                        if (retainList.size() > size) {
                            size = size + 1;
                        }
                        continue;
                    }
                    list.add(news);
                }
            }

            // In the lock-screen case, ad rows are stripped and the list goes to
            // screenlockListener, with no SDK ads, no topic row and no adapter notify.
            if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")
                    && isScreenLockCategory(category) && screenlockListener != null) {
                for (int i = 0; i < list.size(); i++) {
                    News news = list.get(i);
                    if (news.isAdvertisement) {
                        list.remove(i);
                        i--;
                    }
                }
                screenlockListener.onObtainRefreshNewNewsData(list);
                Log.i(TAG, "notifyObservers when doRefresh SubscribeCategory");
            } else {
                // On the home default category, the topic row goes to index 0 and each server ad
                // position is shifted by 1 to allow for it; for example, positions {3, 7} become 4
                // and 8. Other categories on the home entry get no SDK ads in this branch.
                if (from == FROM_DEFAULT && homeAdsEnabled) {
                    if (category.getCategory().equals(getDefaultCategory().getCategory())) {
                        insertTopicPKData(list);
                        int[] touTiaoAdPositions = responseInfo.adPositions;
                        if (hasAdPositions(touTiaoAdPositions)) {
                            try {
                                for (int toutiaoAdPosition : touTiaoAdPositions) {
                                    insertToutiaoAds(list, toutiaoAdPosition + 1);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "insertToutiaoAdsData error e :" + e.toString());
                            }
                        }
                    }
                } else {
                    // Entries other than home, and home with homeAdsEnabled false, use the server
                    // positions unshifted and get no topic row.
                    Log.d("touTiaoAdPosition", "touTiaoAdPosition :" + responseInfo.adPositions);
                    int[] touTiaoAdPositions = responseInfo.adPositions;
                    if (hasAdPositions(touTiaoAdPositions)) {
                        try {
                            for (int toutiaoAdPosition : touTiaoAdPositions) {
                                insertToutiaoAds(list, toutiaoAdPosition);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "insertToutiaoAdsData error e :" + e.toString());
                        }
                    }
                }

                // While the gold total exceeds the received amount, only the row at index 1 shows
                // the gold view, and only if it is not an ad; the flag is cleared on every other
                // row.
                if (from == FROM_DEFAULT && category.getCategory().equals(getDefaultCategory().getCategory())
                        && BrowserSetting.getInstance().getHomeListTotalReceiveGoldNumber()
                            > BrowserSetting.getInstance().getHomeListCurrentReceiveGoldNumber()) {

                    for (int i = 0; i < list.size(); i++) {
                        News news = list.get(i);
                        if (i == 1 && !news.isAdvertisement) {
                            news.mIsShowReceiveGoldView = true;
                        } else {
                            news.mIsShowReceiveGoldView = false;
                        }
                    }
                }

                // A hidden list is not notified here; its adapter reads the list again when it
                // next redraws.
                if (category.getListView().getVisibility() == View.VISIBLE) {
                    category.getAdapter().notifyDataSetChanged();
                }
            }
        } else if (updateType == UPDATE_TYPE_LOADMORE) {

            // Load more first drops placeholder rows, recognised by an empty articleUrl. If the
            // first row is the layoutType 8 topic row, the list is cleared only when the second
            // row also has no URL.
            if (list.size() == 0) {
                list.clear();
            } else {
                if (TextUtils.isEmpty(list.get(0).articleUrl)) {
                    if (list.get(0).layoutType == 8) {
                        if (list.size() > 1 && TextUtils.isEmpty(list.get(1).articleUrl)) {
                            list.clear();
                        }
                    } else if (TextUtils.isEmpty(list.get(0).articleUrl)) {
                        list.clear();
                    }
                }
            }

            // On the lock screen, ad rows are removed from the response list itself and only the
            // new rows go to screenlockListener; the page's own list is not extended.
            if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")
                    && screenlockListener != null && isScreenLockCategory(category)) {
                List<News> news1 = responseInfo.newsList;
                for (int i = 0; i < news1.size(); i++) {
                    News news = news1.get(i);
                    if (news.isAdvertisement) {
                        news1.remove(i);
                        i--;
                    }
                }
                screenlockListener.onObtainLoadmoreNewNewsData(news1);
                LogUtil.d.print(TAG, "notifyObservers when doRefresh SubscribeCategory");
            } else {
                List<News> news2 = responseInfo.newsList;
                // base is the old length, so response indices map into the combined list. For
                // example, with 30 old rows, a repeated ad at response index 3 asks for an SDK ad
                // at 33, and a server ad position of 5 becomes 35.
                final int base = list.size();
                list.addAll(news2);
                List<News> currentAdds = new ArrayList<>();
                for (int i = 0; i < news2.size(); i++){
                    News news = news2.get(i);
                    if (news.isAdvertisement){
                        currentAdds.add(news);
                        if (isDuplicateAd(news, sAdEntityList, interval, needChkTimes)){
                            replaceWithToutiaoAds(list, base + i);
                            continue;
                        }
                    }
                }
                updateAdEntityListAndDatabase(sAdEntityList, currentAdds);
                int[] touTiaoAdPositions = responseInfo.adPositions;
                if (hasAdPositions(touTiaoAdPositions)) {
                    try {
                        for (int toutiaoAdPosition : touTiaoAdPositions) {
                            insertToutiaoAds(list, base + toutiaoAdPosition);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "insertToutiaoAdsData error e :" + e.toString());
                    }
                }
                category.getAdapter().notifyDataSetChanged();
                }
        }
        // Refresh sets the min cursor (timestamps[1]), fills the max cursor (timestamps[0]) only
        // while it is 0, and saves both. Load more moves the max cursor and can only raise the min
        // cursor. For example, from {0, 0}, a refresh with min 200 and max 100 gives {100, 200}; a
        // load more with min 150 and max 80 then gives {80, 200}.
        long[] timestamps = category.getTimestamps();
        long minbehottime = responseInfo.minBehotTime;
        long maxbehottime = responseInfo.maxBehotTime;
        if (updateType == UPDATE_TYPE_REFRESH) {
            timestamps[1] = minbehottime;
            if (timestamps[0] == 0) {
                timestamps[0] = maxbehottime;
            }
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putLong("minbehottime" + category.getCategory(), minbehottime).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putLong("maxbehottime" + category.getCategory(), maxbehottime).apply();
        } else if (updateType == UPDATE_TYPE_LOADMORE) {
            timestamps[0] = maxbehottime;
        }

        if (minbehottime > timestamps[1]) {
            timestamps[1] = minbehottime;
            if (updateType == UPDATE_TYPE_REFRESH) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putLong("minbehottime" + category.getCategory(), minbehottime).apply();
            }
        }
        String minrecoid = responseInfo.minRecoId;
        String maxrecoid = responseInfo.maxRecoId;
        String currentRecoIds[] = category.getRecoIds();
        // Reco ids change only when both are present. A refresh stores minrecoid as recoIds[0] and
        // saves it; a maxrecoid longer than 10 characters is saved, and becomes recoIds[1] only
        // while that slot is still "0". Load more sets recoIds[1] in memory without saving it.
        if (!TextUtils.isEmpty(minrecoid) && !TextUtils.isEmpty(maxrecoid)) {
            if (updateType == UPDATE_TYPE_REFRESH) {
                currentRecoIds[0] = minrecoid;
                if (maxrecoid.length() > 10) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("maxrecoid" + category.getCategory(), maxrecoid).apply();
                    if (currentRecoIds[1].equals("0")) {
                        currentRecoIds[1] = maxrecoid;
                    }
                }
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("minrecoid" + category.getCategory(), minrecoid).apply();
            } else if (updateType == UPDATE_TYPE_LOADMORE) {
                currentRecoIds[1] = maxrecoid;
            }
        }

    }

    /**
     * Puts a layoutType 8 row carrying the stored guess-the-market URL at index 0; with no stored
     * URL the list is unchanged.
     */
    private void insertTopicPKData(List<News> list) {
        Log.e(TAG, "insertTopicPKData updateNewsStreamInfo in");

        //add guessthemarket url
        if (!TextUtils.isEmpty(BrowserSetting.getInstance().getGuessTheMarketUrl())) {
            News newsGuessTheMarket = new News();
            newsGuessTheMarket.articleUrl = BrowserSetting.getInstance().getGuessTheMarketUrl();
            newsGuessTheMarket.layoutType = 8;
            list.add(0, newsGuessTheMarket);
        }
    }

    private boolean hasAdPositions(int[] adPositions) {
        return adPositions != null && adPositions.length != 0;
    }

    /**
     * Requests one SDK ad for the index and reports the request with source cloud_control. The tab
     * label is "video" for FROM_VIDEO and "news" for every other entry.
     */
    private void insertToutiaoAds(final List<News> list, final int position) {
        Log.d(TAG, "need insertToutiaoAdsData position " + position);
        loadToutiaoAd(list, position);
        String tab = "news";
        if (from == FROM_DEFAULT) {
            tab = "news";
        } else if (from == FROM_VIDEO) {
            tab = "video";
        }
        Reporter.getInstance().reportTabEvent("w_feedslist_ad_req", "expose","tt",tab,"cloud_control");
    }

    /**
     * Makes the same request as insertToutiaoAds, but reports it with source local_dup_remove.
     */
    private void replaceWithToutiaoAds(final List<News> list, final int position) {
        Log.d(TAG, "need replaceWithToutiaoAdsData position " + position);
        loadToutiaoAd(list, position);
        String tab = "news";
        if (from == FROM_DEFAULT) {
            tab = "news";
        } else if (from == FROM_VIDEO) {
            tab = "video";
        }
        Reporter.getInstance().reportTabEvent("w_feedslist_ad_req", "expose","tt",tab,"local_dup_remove");
    }

    /**
     * Builds one AdEntity per ad row, holding the md5 of its article URL and the current time. The
     * in-memory list grows at once; the database insert follows on the io scheduler, and its
     * errors are ignored.
     */
    private void updateAdEntityListAndDatabase(List<AdEntity> adEntityList, List<News> newAdList){
        final List<AdEntity> entities = new ArrayList<>();
        for (News news : newAdList){
            AdEntity adEntity = new AdEntity();
            adEntity.setArticle_url_md5(Md5Util.encode(news.articleUrl));
            adEntity.setTime_stamp(System.currentTimeMillis());
            entities.add(adEntity);
        }
        adEntityList.addAll(entities);
        Disposable insertSubscribe = Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        DaoManager.getInstance().getDaoSession().getAdEntityDao().
                                insertInTx(entities);
                        Log.e(TAG, "updateAdEntityListAndDatabase finish");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        NewsFlow.getCompositeDisposable().add(insertSubscribe);
    }

    /**
     * Counts the records whose md5 equals this ad's URL md5 and compares the count with
     * needChkTimes. For example, needChkTimes 2 with two earlier sightings gives true; with
     * needChkTimes 0, every ad counts as repeated.
     */
    private boolean isDuplicateAd(News advert, @NonNull List<AdEntity> adEntityList, long interval, int needChkTimes) {
        if (adEntityList != null) {
            int count = 0;
            for (AdEntity entiry : adEntityList) {
                if (TextUtils.equals(entiry.getArticle_url_md5(), Md5Util.encode(advert.articleUrl))) {
                    count++;
                }
            }
            return count >= needChkTimes;
        }
        return false;
    }

    /**
     * Requests one native express ad as wide as the screen in dp. Its code id comes from a string
     * resource looked up by name. When rendering succeeds, a layoutType 9 row wrapping the ad is
     * inserted into list at position, and the adapter of the tab current at that moment is
     * notified, unless the view was released meanwhile. Load and render errors are only logged. A
     * position past the list's end appends the row.
     */
    private void loadToutiaoAd(final List<News> list, final int position) {
        int naid = getContext().getResources().getIdentifier("toutiao_feeds_coreid", "string", getContext().getPackageName());
        float expressViewWidth = NewsUtils.getScreenWidthDp(getContext());
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(getContext());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(getContext().getResources().getString(naid))
                .setExpressViewAcceptedSize(expressViewWidth, 0).setSupportDeepLink(true)
                .setAdCount(1).build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG,"TTAdNative loadFeedAd onError code = "+i+" s = "+s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAds) {
                // Each returned ad gets its own interaction listener and is rendered;
                // setAdCount(1) asks for one ad per call.
                for (final TTNativeExpressAd ad:ttNativeExpressAds){
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            Log.d(TAG,"TYPE_TOUTIAO_TT_FEED_AD onAdCreativeClick");
                        }

                        @Override
                        public void onAdShow(View view, int i) {

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            Log.e(TAG,"onNativeExpressAdLoad onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            Log.d(TAG,"onNativeExpressAdLoad onRenderSuccess");
                            if (destroyed || categoryList == null) {
                                return;
                            }
                            News news = new News();
                            news.mTTFeedAd = ad;
                            news.layoutType = 9;
                            news.from_tab = 0;
                            news.isShow = false;
                            news.isAdvertisement = true;
                            list.add(Math.min(position, list.size()), news);
                            categoryList.get(currentIndex).getAdapter().notifyDataSetChanged();
                        }
                    });
                    ad.render();
                }
            }
        });
    }

    /**
     * Only TYPE_OPEN_STREAM does anything: the category's pull animation ends, and a positive item
     * count is stored as its scroll distance. Load more passes -1, so only the animation ends.
     */
    public void refreshSingleNewsStream(NewsItem category,
                                        int type, int amount) {
        if (destroyed)
            return;
        LogUtil.e.print(TAG,
                "refreshSingleNewsStream with NewsCategory = "
                        + category.getCategory() + " & type = " + type);
        if (TYPE_OPEN_STREAM == type && categoryList.size() != 0) {
            PullToRefreshListView view = category.getListView();
            LogUtil.d.print("pullToRefreshListView", "refreshSingleNewsStream..TYPE_OPEN_STREAM.");
            if (view != null) {
                view.onRefreshComplete();
            }
            if (amount > 0) {
                category.setScrollDistance(amount);
            }
        }
    }

    public void refreshAllNewsStream() {
        LogUtil.e.print(TAG, "refreshAllNewsStream() ");
        if (categoryList != null) {
            for(NewsItem category : categoryList) {
                NewsAdapter adapter = category.getAdapter();
                if(adapter != null)
                    refreshAdapter(adapter);
            }
        }
    }

    /**
     * Pauses feedback, redraws, and turns feedback back on 50 ms later on the UI thread unless the
     * view was released, so the redraw itself runs with feedback off.
     */
    public void refreshAdapter(final NewsAdapter adapter) {
        if (adapter != null) {
            adapter.setNeedFeedback(false);
            adapter.notifyDataSetChanged();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        adapter.setNeedFeedback(true);
                    }
                }
            }, 50);
        }
    }

    public SearchResponse parseSearchResponse(String response) {
        return new SearchResponseParser().parse(response);
    }

    /**
     * Queued on the worker, so the database write stays off the UI thread and runs after the
     * worker tasks queued before it. Without a worker the write is skipped.
     */
    public void updateNewsInDB(final List<News> newsList, final String category) {
        LogUtil.i.alwaysPrint(TAG, "updateNewsInDBInWorkerThread");
        if (workerHandler != null) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i.alwaysPrint(TAG, "get HomeStreamHelper to updateNewsRecord whit category = " + category);
                    NewsDbManager.getInstance().updateNewsRecord(newsList, category);
                }
            });
        }
    }

    /**
     * && binds before ||, so this runs on WIFI, or when the given category still shows
     * placeholders, or when it is cached. Whatever category is passed, the default category is the
     * one refreshed, and only when the URL, its fields and its cursors are set and it is not
     * already requesting.
     */
    public void requestUpdateNewsIfWifiConnected(NewsItem category) {
        LogUtil.d.print(TAG, "requestUpdateNewsIfWifiConnected");
        if (NetworkUtil.getNetworkType().equals("WIFI")
                || category.getNewsList().size() > 0
                && category.getNewsList().get(0).defaultInfo || category.isCached()) {
            if (!TextUtils.isEmpty(newsListUrl)
                    && !TextUtils
                    .isEmpty(defaultCategory.getChannel())
                    && !TextUtils.isEmpty(defaultCategory
                    .getCategory())
                    && defaultCategory.getTimestamps() != null
                    && defaultCategory.getTimestamps().length > 1
                    && defaultCategory.getRecoIds() != null
                    && defaultCategory.getRecoIds().length > 1 && !defaultCategory.isRequesting()) {
                doRefresh(defaultCategory, TYPE_FIRST_DO_REFRESH);
                LogUtil.d.print(TAG,
                        "refresh DefaultNewsCategoryList when WifiConnected");
            }
        }
    }

    /**
     * Forwards the loaded count to the default category's list only, and only once that list is
     * inflated.
     */
    public void updateScrollDistance(int loadedMoreDatas) {
        PullToRefreshListView listView = defaultCategory.getListView();
        if (listView != null)
            listView.updateScrollDis(loadedMoreDatas);
    }

    /**
     * When the tab container exists, resets the tab row to the first tab. When the default adapter
     * exists, it selects it, flushes delayed feedback and ad exposure, and marks the stream shown;
     * otherwise it builds the default page first. An expose report follows.
     */
    public void onShowStreamView() {
        LogUtil.i.alwaysPrint(TAG, "onShowStreamView");

        if (tabViewContainer != null) {
            if (multiChannelMode) {
                TabsContainer.setInHomeStream(true);
                tabsContainer.selectTab(0);
            } else {
                categoryWidget.setScrollStripOffset(0, 0f);
                categoryWidget.setCurrentTab(0);
                categoryWidget.setCurrentTabButNotInvalidateScrollStrip(0);
                categoryWidget.setCurrentTabForce(0);
            }
        }

        if (defaultCategory != null && defaultCategory.getCategory() != null
                && !TextUtils.isEmpty(defaultCategory.getCategory())
                && defaultCategory.getAdapter() != null) {
            NewsAdapter adapter = defaultCategory.getAdapter();
            adapter.setSelected(true);
            adapter.reportDelayedFeedback();
            adapter.reportExposureAdvertisement();
            defaultCategory.getAdapter().setFeedbackDelay(false);
            hasShown = true;
            LogUtil.i.alwaysPrint(TAG,
                    "onShowStreamView() set defaultNewsAdapter state");
        } else {
            LogUtil.i.alwaysPrint(TAG,
                    "onShowStreamView() buildCacheData of mDefaultNewsCategory");
            buildCacheData(defaultCategory, false);
        }

        if (categoryList != null) {
            if (from == FROM_DI_SEARCH) {
                ExtendedReporter.getInstance().reportChannelEvent("PQ.1", "expose",
                        null, null, defaultCategory.getCategory(),
                        null, defaultCategory.getChannel(), "YQ_1");
            } else {
                ExtendedReporter.getInstance().reportChannelEvent("YQ.1", "expose",
                        null, null, defaultCategory.getCategory(),
                        null, defaultCategory.getChannel(), "YQ_1");
            }
        }
    }

    /**
     * On attach, the default adapter is selected and redrawn; feedback stays delayed while
     * hasShown is false.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.i.alwaysPrint(TAG, "onAttachedToWindow()");
        if (defaultCategory != null) {
            NewsAdapter adapter = defaultCategory.getAdapter();
            if (adapter != null) {
                adapter.setSelected(true);
                adapter.setFeedbackDelay(hasShown ? false : true);
                if (defaultCategory.getChannel().endsWith("yidian")) {
                    refreshAdapter(adapter);
                } else {
                    adapter.refreshUI();
                }

                LogUtil.i.alwaysPrint(TAG,
                        "defaultNewsAdapter refresh...");
            }
        }
    }

    /**
     * INVISIBLE hides the pager, the tab row and the divider while keeping their space in the
     * layout.
     */
    public void resetShowUI() {
        if (newsViewPager != null && newsViewPager.getVisibility() == View.VISIBLE) {
            LogUtil.i.alwaysPrint(TAG, "resetShowUI -- mNewsCategoryPager  hide");
            newsViewPager.setVisibility(View.INVISIBLE);
        }
        if (tabViewContainer != null && tabViewContainer.getVisibility() == View.VISIBLE) {
            tabViewContainer.setVisibility(View.INVISIBLE);
        }
        if (dividerView != null && dividerView.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves to page 0 and jumps the default list to its first row without smooth scrolling.
     */
    public void scrollToTop() {
        if (newsViewPager != null) {
            newsViewPager.setCurrentItem(0);

            if (defaultCategory.getListView() != null
                    && defaultCategory.getListView().getRefreshableView() != null)
                defaultCategory.getListView().getRefreshableView().setSelection(0);
        }
    }

    /**
     * Does the same as scrollToTop after the given delay, posted on the UI handler.
     */
    public void scrollToTopDelayed(long time) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newsViewPager != null) {
                    newsViewPager.setCurrentItem(0);

                    if (defaultCategory.getListView() != null)
                        defaultCategory
                                .getListView()
                                .getRefreshableView()
                                .setSelection(0);
                }
            }
        }, time);
    }

    /**
     * Acts only while the default category still shows placeholders and a list URL is known. If
     * another page is on screen, that page is refreshed too, and the default category is refreshed
     * with TYPE_FIRST_DO_REFRESH. Each refresh is skipped while its category is already
     * requesting.
     */
    public void onNetChange() {
        LogUtil.i.alwaysPrint(TAG, "onNetChange");
        if (categoryList.size() > 0
                && defaultCategory.getNewsList().size() > 0
                && defaultCategory.getNewsList().get(0).defaultInfo) {
            if (!TextUtils.isEmpty(newsListUrl)) {
                final long[] timestamps = categoryList.get(currentIndex)
                        .getTimestamps();
                String category = categoryList.get(currentIndex)
                        .getCategory();
                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(category)
                        && timestamps != null && timestamps.length > 0) {
                    if (newsViewPager.getCurrentItem() != 0) {
                        LogUtil.i.alwaysPrint(
                                TAG,
                                "onNetChange when mNewsViewPager.getCurrentItem = "
                                        + newsViewPager
                                        .getCurrentItem());
                        if (!categoryList.get(currentIndex).isRequesting()) {
                            doRefresh(categoryList.get(currentIndex),
                                    TYPE_OPEN_STREAM);
                        }
                    }
                }
                if (!TextUtils.isEmpty(defaultCategory.getChannel())
                        && !TextUtils.isEmpty(defaultCategory
                        .getCategory())
                        && defaultCategory.getTimestamps() != null
                        && defaultCategory.getTimestamps().length > 1
                        && defaultCategory.getRecoIds() != null
                        && defaultCategory.getRecoIds().length > 1) {
                    LogUtil.i.alwaysPrint(TAG,
                            "onNetChange when TYPE_CLOSE_STREAM");
                    if (!defaultCategory.isRequesting()) {
                        doRefresh(defaultCategory, TYPE_FIRST_DO_REFRESH);
                    }
                }
            }
        }
    }

    /**
     * Tears the view down. destroyed is set first so pending callbacks return early. Then the
     * categories, listeners, handlers, worker thread, pager, tabs, hot-word thread, timer and
     * lists are released and their references dropped; categoryList is null afterwards.
     */
    public void release() {
        destroyed = true;
        for (NewsItem category : categoryList) {
            category.release();
        }
        categoryList.clear();
        categoryList = null;
        DataManager.getInstance().getLocalModule().unregisterCallback(categoryCallback);
        categoryCallback = null;
        activity = null;
        // Both queues are cleared before the references go, so runnables already posted are
        // dropped.
        uiHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        releaseWorkerThread();
        newsViewPager.removeAllViews();
        if (categoryWidget != null) {
            categoryWidget.removeAllViews();
        }
        if (tabNavigationView != null) {
            tabNavigationView.removeAllViews();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter.notifyDataSetChanged();
            pagerAdapter = null;
        }

        hotWordHandler.removeCallbacksAndMessages(null);
        hotWordHandler = null;
        if (hotWordThread != null) {
            // The interrupt wakes the hot-word thread from its sleep, and the thread then returns.
            hotWordThread.interrupt();
            hotWordThread = null;
        }
        if (StreamManager.getInstance() != null) {
            StreamManager.getInstance().release();
        }

        if (hotWordTimer != null) {
            hotWordTimer.cancel();
            hotWordTimer = null;
        }

        try {
            hotWordLock.writeLock().lock();
            hotWords.clear();
            hotWordItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hotWordLock.writeLock().unlock();
        }

        aliveCategories.clear();
        aliveCategories = null;
        screenlockListener = null;
    }

    /**
     * A changed height is pushed to every inflated list; passing the same height again does
     * nothing.
     */
    public void resetSpaceImageHeight(int height) {
        if (spaceImageHeight != height) {
            LogUtil.i.alwaysPrint(TAG, "resetSpaceImageHeight to " + height);
            spaceImageHeight = height;
            if (categoryList != null && categoryList.size() > 0) {
                for (int i = 0; i < categoryList.size(); i++) {
                    if (categoryList.get(i).getListView() != null) {
                        categoryList.get(i).getListView().setUIHandler(uiHandler,
                                spaceImageHeight,
                                categoryList.get(i).getListView());
                    }
                }
            }
        }
    }

    /**
     * Restores the status bar when enabled. If category settings are open, it resets the settings
     * view's changes, dismisses a visible confirm dialog with dismiss(false) and clears the
     * showing flag.
     */
    public void updateStatusBar() {
        if (needUpdateStatusBar)
            ScreenUtil.updateStatusBarForChromeActivity(activity, true, from);
        if (categorySettingShowing) {
            categorySettingView.resetChanges();
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss(false);
            }
            categorySettingShowing = false;
        }
    }

    /**
     * Equal category ids mark the page whose results also go to screenlockListener.
     */
    private boolean isScreenLockCategory(NewsItem category) {
        if (category.getCategory().equals(subscribeCategory)) {
            return true;
        }
        return false;
    }

    public NewsItem getDefaultCategory() {
        return defaultCategory;
    }

    public int getCurrentCategoryIndex() {
        return currentIndex;
    }

    public ViewPager getNewsViewPager() {
        return newsViewPager;
    }

    public TabNavigationView getTabNavigationView() {
        return tabNavigationView;
    }

    public FrameLayout getTabViewContainer() {
        return tabViewContainer;
    }

    public View getDivider() {
        return dividerView;
    }

    public TabsContainer getTabsContainer() {
        return tabsContainer;
    }

    public LeScrollStripTabWidget getCategoryWidget() {
        return categoryWidget;
    }

    public ArrayList<NewsItem> getCategoryList() {
        return categoryList;
    }

    public boolean isCategorySettingShowing() {
        return categorySettingShowing;
    }


    /**
     * Resets a category whose last request is more than a day old, or more than 90 minutes old on
     * the "dftt" channel: cursors become {0, 0}, reco ids {"0", "0"}, and shouldReset is set. A
     * never-requested category has time 0, so it resets. For example, 25 hours resets any channel,
     * while 2 hours resets only "dftt". With shouldRefresh, an idle list scrolls to the top and
     * refreshes.
     */
    private void updateIfFirstEnter(NewsItem category, boolean shouldRefresh) {
        long now = System.currentTimeMillis();
        long lastRequestTime = BrowserSetting.getInstance().getHomeStreamCategoryLastRequestTime(category.getCategory());
        long delta = Math.abs(now - lastRequestTime);
        if (delta > ONE_DAY_MS || category.getChannel().equals("dftt") && delta > DFTT_REFRESH_INTERVAL_MS) {
            String[] originRecoids = new String[]{"0", "0"};
            long[] timestamps = new long[]{0, 0};
            category.setRecoIds(originRecoids);
            category.setTimestamps(timestamps);
            category.setShouldReset(true);
            if (shouldRefresh) {
                if (!category.getListView().isRefreshing() && !category.isRequesting()) {
                    // The list used is the current page's; the onResume and worker-message callers
                    // pass that same category.
                    PullToRefreshListView listView = categoryList.get(currentIndex).getListView();
                    listView.getRefreshableView().setSelection(0);
                    if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                        listView.setRefreshing();
                    } else {
                        listView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
                        listView.setRefreshing();
                    }
                    lastRefreshTimes.put(category.getKey(), now);
                    LogUtil.i.print(TAG, "updateNewsIfFirstEnter " + System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * With unsaved changes, a confirm dialog, created once and reused, opens. Confirm saves and
     * rebuilds the pages; cancel runs updateStatusBar, which resets the changes. A call while the
     * dialog shows returns at once. Without changes, updateStatusBar runs directly.
     */
    public void showCategorySettingConfirm() {
        if (categorySettingView != null && categorySettingView.hasChanges()) {
            if (confirmDialog == null) {
                confirmDialog = new CategorySettingConfirmDialog(
                        activity);
                confirmDialog
                        .setDialogClickListener(new CategorySettingConfirmDialog.DialogClickListener() {

                            @Override
                            public void onConfirm() {
                                categorySettingView.saveChannels();
                                onCategoryChanged();
                            }

                            @Override
                            public void onCancel() {
                                updateStatusBar();
                            }
                        });
            } else if (confirmDialog.isShowing()) {
                return;
            }
            confirmDialog.show();
        } else {
            updateStatusBar();
        }
    }

    /**
     * Creates the settings view once for the channel and reloads it on later opens. This view
     * receives saved changes through onCategoryChanged, and the settings back button goes through
     * the confirm step.
     */
    public void showCategorySetting() {

        if (categorySettingView == null) {
            categorySettingView = new CategorySettingView(activity,
                    getNewsChannel());
            categorySettingView.setCategoryChangeListener(this);
            categorySettingView
                    .setOnBackClickListener(new CategorySettingView.OnBackClickListener() {

                        @Override
                        public void onBackClick() {
                            showCategorySettingConfirm();
                        }
                    });
        } else {
            categorySettingView.reload(getNewsChannel());
        }
        categorySettingView.show();

        // 处理状态栏主题适配
        if (needUpdateStatusBar)
            ScreenUtil
                    .updateStatusBarResource(
                            activity,
                            R.color.category_settings_back_title_background,
                            R.color.category_settings_back_title_background_night);

        categorySettingShowing = true;
    }

    /**
     * Rebuilds the pages after settings are saved. Existing NewsItem objects are kept by key, so
     * inflated lists and cursors survive; new keys get fresh stub pages and removed ones are
     * released. The previous page stays current when still present, otherwise page 0 is used.
     * Ranks and dislike flags are then written to the category table on the worker. It uses
     * tabNavigationView and tabsContainer, the multi-channel widgets.
     */
    @Override
    public void onCategoryChanged() {
        updateStatusBar();

        // Captured before the list is cleared, so the same page can be found again below.
        final NewsItem category = categoryList.get(currentIndex);
        newsViewPager.removeAllViews();
        // Maps each key to its old item. Kept items are taken out below, so what remains
        // afterwards is exactly the removed categories.
        final HashMap<String, NewsItem> oldCache = new HashMap<>();
        for (NewsItem category1 : categoryList) {
            oldCache.put(category1.getKey(), category1);
        }
        categoryList.clear();
        // The pager is told the list is empty before a new adapter replaces the old one.
        pagerAdapter.notifyDataSetChanged();
        // reset data
        ArrayList<NewsItem> currentList = CategorySettingsManager
                .getMainChannels(getNewsChannel());
        NewsItem up;
        for (NewsItem categoryInfo_UPDATE : currentList) {
            up = oldCache.get(categoryInfo_UPDATE.getKey());
            if (up != null) {
                categoryList.add(up);
                oldCache.remove(up.getKey());
            } else {
                NewsItem categoryInfo_NEW = new NewsItem();
                categoryInfo_NEW.setName(categoryInfo_UPDATE.getName());
                categoryInfo_NEW.setChannel(categoryInfo_UPDATE.getChannel());
                categoryInfo_NEW.setDislike(categoryInfo_UPDATE.isDislike());
                categoryInfo_NEW.setCategory(categoryInfo_UPDATE.getCategory());

                categoryInfo_NEW.release();

                View containerView = activity.getLayoutInflater().inflate(R.layout.news_list_viewstub, null);
                ViewStub stub = (ViewStub) containerView.findViewById(R.id.view_stub);
                TextView refreshTips = (TextView) containerView.findViewById(R.id.refresh_tips);
                categoryInfo_NEW.setStub(stub);
                categoryInfo_NEW.setContainerView(containerView);
                categoryInfo_NEW.setRefreshTips(refreshTips);

                categoryList.add(categoryInfo_NEW);
            }
        }
        // Example: with [A, B, C] and B current, a new order of [C, B] makes currentIndex 1; if B
        // is gone it becomes 0.
        if (categoryList.contains(category)) {
            currentIndex = categoryList.indexOf(category);
        } else {
            currentIndex = 0;
        }
        pagerAdapter = new NewsPagerAdapter(categoryList);
        pagerAdapter.notifyDataSetChanged();
        newsViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // After a settings change one offscreen page is kept, as in multi-channel mode.
        newsViewPager.setOffscreenPageLimit(1);
        tabNavigationView.setCategories(categoryList, currentIndex);
        tabsContainer.selectTab(currentIndex);
        newsViewPager.setCurrentItem(currentIndex);
        NewsAdapter adapter = categoryList.get(currentIndex).getAdapter();
        if (adapter != null) {
            adapter.setSelected(true);
            adapter.refreshUI();
            LogUtil.i.alwaysPrint(TAG,
                    "mCurrentCategoryIndex NewsAdapter refresh...");
        }

        // reset data in database
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The writes below go directly through the LitePal connection to
                // homenewscategoryinfonewtable, on the worker thread.
                SQLiteDatabase db = Connector.getWritableDatabase();

                ArrayList<String> changeList = CategorySettingsManager.getChangedChannelNames();

                final ArrayList<NewsItem> allCategories = DataManager.getInstance().getLocalModule()
                        .getCategoriesByChannel(getNewsChannel());
                final HashMap<String, NewsItem> dbMap = new HashMap<>();
                for (NewsItem info : allCategories) {
                    dbMap.put(info.getKey(), info);
                }
                ArrayList<NewsItem> mainChannelList = CategorySettingsManager.
                        getMainChannels(getNewsChannel());
                int rank;
                // Main channels get ranks 1..n in list order, and more channels continue at n + 1;
                // for example, 3 main and 2 more give 1, 2, 3 and 4, 5. A differing dislike flag
                // is written as 0 for main and 1 for more. A row is updated only when its flag,
                // its rank or its changed mark differs, and only the differing columns are
                // written.
                for (NewsItem info : mainChannelList) {
                    NewsItem dbInfo = dbMap.get(info.getKey());
                    if (dbInfo != null) {
                        rank = mainChannelList.indexOf(info) + 1;
                        boolean isChanged = changeList.contains(info.getKey());
                        if (dbInfo.isDislike() != info.isDislike() || dbInfo.getRank() != rank || isChanged) {
                            ContentValues values = new ContentValues();
                            if (isChanged)
                                values.put("ischanged", 1);
                            if (dbInfo.isDislike() != info.isDislike()) {
                                values.put("isdislike", 0);
                                dbInfo.setDislike(false);
                            }
                            if (dbInfo.getRank() != rank) {
                                values.put("rank", rank);
                                dbInfo.setRank(rank);
                            }
                            db.update("homenewscategoryinfonewtable", values, "category = ? AND channel = ? ",
                                    new String[]{info.getCategory(), info.getChannel()});
                        }
                    } else {
                        LogUtil.e.alwaysPrint(TAG, "dbInfo = null with category name = " + info.getName() + "category channel = " + info.getChannel() + " in MainList");
                    }
                }
                ArrayList<NewsItem> moreChannelList = CategorySettingsManager.
                        getMoreChannels(getNewsChannel());
                int start = mainChannelList.size() + 1;
                for (NewsItem info : moreChannelList) {
                    NewsItem dbInfo = dbMap.get(info.getKey());
                    if (dbInfo != null) {
                        rank = moreChannelList.indexOf(info) + start;
                        boolean isChanged = changeList.contains(info.getKey());
                        if (dbInfo.isDislike() != info.isDislike() || dbInfo.getRank() != rank || isChanged) {
                            ContentValues values = new ContentValues();
                            if (isChanged)
                                values.put("ischanged", 1);
                            if (dbInfo.isDislike() != info.isDislike()) {
                                values.put("isdislike", 1);
                                dbInfo.setDislike(true);
                            }
                            if (dbInfo.getRank() != rank) {
                                values.put("rank", rank);
                                dbInfo.setRank(rank);
                            }
                            db.update("homenewscategoryinfonewtable", values, "category = ? AND channel = ? ",
                                    new String[]{info.getCategory(), info.getChannel()});
                        }
                    } else {
                        LogUtil.e.alwaysPrint(TAG, "dbInfo = null with category name = " + info.getName() + "category channel = " + info.getChannel() + " in MoreList");
                    }
                }
            }
        });

        // Removed categories free their lists now. The worker drops them from aliveCategories
        // after the work already queued there.
        if (oldCache.size() > 0) {
            for (Map.Entry<String, NewsItem> entry : oldCache.entrySet()) {
                entry.getValue().release();
            }

            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d.print("AliveCategoryList", "" + String.valueOf(aliveCategories));
                    for (Map.Entry<String, NewsItem> entry : oldCache.entrySet()) {
                        LogUtil.d.print("AliveCategoryList", "kill removed Category if it's alive : " + entry.getValue().getName());
                        aliveCategories.remove(entry.getValue());
                    }
                }
            });
        }
    }

    /**
     * Applies a held response: StreamManager sees it again with false as the last argument, then
     * onRequestResult applies it and clears the seq. A seq that was already applied, or never
     * registered, is ignored.
     */
    public void retryRequest(final NewsItem category, final int seq) {
        if (pendingResults.containsKey(seq)) {
            streamManager.handleNewsResponse(category, pendingResults.get(seq).getResponse().newsList, seq, false);
            onRequestResult(category, pendingResults.get(seq), seq);
        }
    }

    /**
     * amount is the response's item count, or 0 when it is missing. Refresh results rebuild the
     * list and end the pull animation, and loading is cleared 300 ms later. Load-more results
     * append, and loadingMore is cleared 300 ms later. Lock-screen success is reported in both
     * branches. Finally the seq leaves StreamManager and pendingResults, so later retries for it
     * do nothing.
     */
    public void onRequestResult(final NewsItem category, PendingResult results, final int seq) {
        int amount = results.getResponse() != null && results.getResponse().newsList != null ? results.getResponse().newsList.size() : 0;
        if (results.isRefresh()) {
            updateNewsStreamInfo(results.getResponse(), category, results.getType(), UPDATE_TYPE_REFRESH);
            refreshSingleNewsStream(category, results.getType(), amount);
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        category.setLoading(false);
                    }
                }, 300);

            }
            if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity")) {
                if (isScreenLockCategory(category)) {
                    if (screenlockListener != null)
                        screenlockListener.onRefreshSuccess();
                }
            }
        } else {
            // loadmore
            updateNewsStreamInfo(results.getResponse(), category, TYPE_OPEN_STREAM, UPDATE_TYPE_LOADMORE);
            refreshSingleNewsStream(category, TYPE_OPEN_STREAM, -1);
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingMore = false;
                    }
                }, 300);
            }

            if (activity != null && TextUtils.equals(activity.getClass().getSimpleName(), "ScreenLockNewsActivity") && isScreenLockCategory(category)) {
                if (screenlockListener != null)
                    screenlockListener.onLoadmoreSuccess();
            }
        }

        streamManager.removePending(seq);
        pendingResults.remove(seq);
    }

    /**
     * Retries on the UI thread after duration ms. Once release has nulled uiHandler, no retry is
     * scheduled.
     */
    public void delayedRetry(final NewsItem category, long duration, final int seq) {
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryRequest(category, seq);
                }
            }, duration);
        }
    }

    /**
     * StreamCallback entry through which StreamManager asks for a held result by seq. Seqs still
     * in flight, whose value is null, are ignored.
     */
    @Override
    public void retryCategory(int seq) {
        if (pendingResults.containsKey(seq) && pendingResults.get(seq) != null)
            retryRequest(pendingResults.get(seq).getCategory(), seq);
    }

    /**
     * Runs on the worker. A category already alive is pinned with Long.MAX_VALUE. Otherwise, at
     * MAX_ITEM_COUNT entries, the list is sorted and entries are removed from its front until a
     * slot is free. Each removed entry is released on the UI thread and given a fresh stub, unless
     * it is the page on screen. The new category is then added and pinned; for example, 10 alive
     * become 9, then 10 again.
     */
    private void updateAliveCategories(final NewsItem category) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (aliveCategories.contains(category)) {
                    category.setLastAccessTime(Long.MAX_VALUE);
                    Log.d("AliveCategoryList", "resurrect Category : " + category.getName());
                } else {
                    if (aliveCategories.size() >= MAX_ITEM_COUNT) {
                        Collections.sort(aliveCategories);
                        while (aliveCategories.size() >= MAX_ITEM_COUNT) {
                            Log.d("AliveCategoryList", "" + String.valueOf(aliveCategories));
                            //release
                            final NewsItem oldest = aliveCategories.remove(0);
                            if (uiHandler != null) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!categoryList.get(currentIndex).equals(oldest)) {
                                            Log.d("AliveCategoryList", "kill OutOfIndex category : " + oldest.getName());
                                            oldest.release();

                                            View containerView = activity.getLayoutInflater().inflate(R.layout.news_list_viewstub, null);
                                            ViewStub stub = (ViewStub) containerView.findViewById(R.id.view_stub);
                                            TextView refreshTips = (TextView) containerView.findViewById(R.id.refresh_tips);
                                            oldest.setStub(stub);
                                            oldest.setContainerView(containerView);
                                            oldest.setRefreshTips(refreshTips);
                                            pagerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    //try to add
                    aliveCategories.add(category);
                    category.setLastAccessTime(Long.MAX_VALUE);
                    Log.d("AliveCategoryList", "add Alive Category : " + category.getName());
                }
            }
        });
    }

    /**
     * Runs on the worker. After sorting, entries are removed from the front while their last
     * access is at least ALIVE_TIMEOUT_MS old, stopping at the first recent one. For example,
     * accesses 40, 35 and 10 minutes ago remove the first two. Removed pages are released on the
     * UI thread with fresh stubs, except the page on screen, and the pager adapter is notified.
     */
    private void cleanExpiredCategories() {


        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                Collections.sort(aliveCategories);
                final long now = System.currentTimeMillis();

                LogUtil.d.print("AliveCategoryList", "" + String.valueOf(aliveCategories));

                Iterator<NewsItem> iterator = aliveCategories.iterator();
                final ArrayList<NewsItem> removed = new ArrayList<>();

                while (iterator.hasNext()) {
                    NewsItem item = iterator.next();
                    // A pinned entry (Long.MAX_VALUE) has a negative age, so the loop stops there.
                    // Only pages the user left, stamped in onPageSelected, can expire.
                    if (now - item.getLastAccessTime() < ALIVE_TIMEOUT_MS) {
                        break;
                    } else {
                        iterator.remove();
                        removed.add(item);
                    }
                }
                if (removed.size() > 0 && uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (NewsItem item : removed) {
                                // release if not current
                                if (!categoryList.get(currentIndex).equals(item)) {
                                    LogUtil.d.print("AliveCategoryList", "kill Time Out Category : " + item.getName());
                                    item.release();
                                    View containerView = activity.getLayoutInflater().inflate(R.layout.news_list_viewstub, null);
                                    ViewStub stub = (ViewStub) containerView.findViewById(R.id.view_stub);
                                    TextView refreshTips = (TextView) containerView.findViewById(R.id.refresh_tips);
                                    item.setStub(stub);
                                    item.setContainerView(containerView);
                                    item.setRefreshTips(refreshTips);
                                }
                            }
                            pagerAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    private float x1;

    private float y1;

    /**
     * With interceptTouch set, each move decides whether the parent may intercept. The child keeps
     * the gesture while settings are open, for horizontal drags that start in the tab row, and
     * when |dx| * 0.5 <= |dy|. The parent gets rightward moves in the left sixth of the screen,
     * leftward moves in the right sixth, and swipes past the first or last page. Example: dx 30
     * and dy 20 give 15 <= 20, so the child keeps it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (interceptTouch) {
            try {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    y1 = ev.getY();
                    x1 = ev.getX();
                }
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    float offsetX = Math.abs(ev.getX() - x1);
                    float offsetY = Math.abs(ev.getY() - y1);
                    if (isCategorySettingShowing()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (y1 >= getTabViewContainer().getTop() && y1 <= getTabViewContainer().getBottom() && offsetX > offsetY) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (offsetX * 0.5f <= offsetY) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (ev.getX() < ScreenUtil.getScreenWidth(activity) / 6
                            && x1 - ev.getX() < 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (ev.getX() > ScreenUtil.getScreenWidth(activity) / 6 * 5
                            && x1 - ev.getX() > 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if ((x1 - ev.getX()) < 0
                            && getNewsViewPager().getCurrentItem() == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if ((x1 - ev.getX()) > 0
                            && getNewsViewPager().getCurrentItem() == getNewsViewPager()
                            .getChildCount() - 1) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                result = super.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException during dispatch is logged, and the event is reported
                // as not handled.
                e.printStackTrace();
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * TabsContainer changes move the pager only when the index differs, so tab selection driven by
     * the pager does not loop back.
     */
    private TabsContainer.OnTabChangeListener onTabChangeListener = new TabsContainer.OnTabChangeListener() {
        @Override
        public void onTabChanged(int index) {
            if (index != currentIndex) {
                newsViewPager.setCurrentItem(index);
            }
        }
    };

    /**
     * Tapping another tab switches pages. Tapping the current tab refreshes when the list is at
     * its top, and otherwise jumps to the first row.
     */
    private TabsContainer.OnTabItemClickListener onTabItemClickListener = new TabsContainer.OnTabItemClickListener() {
        @Override
        public void onTabItemClick(int index) {
            if (index != currentIndex) {
                tabsContainer.selectTab(index);
                newsViewPager.setCurrentItem(index);
            } else {
                NewsItem category = categoryList.get(index);
                PullToRefreshListView listView = category.getListView();
                if (listView != null) {
                    if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                        listView.setRefreshing();
                    } else {
                        listView.getRefreshableView().setSelection(0);
                    }
                }
            }
        }
    };


    /**
     * Starts the worker once. Its handleMessage acts on what 1, sent by onPageSelected. If that
     * page is still current, it hops to the UI thread, where a page that is still inflated and
     * current gets the staleness check and any deferred auto refresh. Runnables posted to
     * workerHandler bypass handleMessage.
     */
    private void initWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread("newsflowworker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            LogUtil.i.print(TAG, "handleMessage " + msg.what + " " + msg.arg1 + " " + currentIndex);
                            if (msg.arg1 == currentIndex && categoryList.size() > msg.arg1) {
                                LogUtil.i.print(TAG, "handleMessage " + msg.what + " " + msg.arg1);
                                final NewsItem category = categoryList.get(msg.arg1);
                                if (uiHandler != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.i.print(TAG,
                                                    "mUIHandler handleMessage " + msg.what + " " + msg.arg1);
                                            if (!destroyed) {
                                                if (category.isInflated()) {
                                                    if (categoryList.get(currentIndex).equals(category)) {
                                                        updateIfFirstEnter(category, true);
                                                        if (category.isNeedAutoRefresh()) {
                                                            autoRefreshIfNeeded(category);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Clears the queue and then quits the looper, so queued worker tasks do not run. A later
     * initWorkerThread would start a new thread, because workerThread is null.
     */
    private void releaseWorkerThread() {
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.getLooper().quit();
            workerThread.interrupt();
            workerThread = null;
        }
        workerHandler = null;
    }

    /**
     * Records raw screen coordinates for click feedback; returning false leaves the event to the
     * list.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchRawX = (int) event.getRawX();
        touchRawY = (int) event.getRawY();
        return false;
    }

    public void setOutSideListener(NewsFlowListener listener) {
        this.outSideListener = listener;
    }

    public void setFlingWatcher(NewsFlowListFlingWatcher watcher) {
        this.flingWatcher = watcher;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Previous positionOffsetPixels, compared in onPageScrolled to tell the drag direction; it
        // is -1 before the first callback.
        private int mLastPosition = -1;

        private boolean isDragging = false;

        // On a real page change, it deselects the old adapter and stamps the old page's access
        // time (page 0 stays pinned). It builds the new page if empty, marks it alive, prunes
        // expired pages, selects and redraws it, posts change feedback and syncs the tab. Then
        // currentIndex moves and the worker is notified. Reports and ad exposure follow on every
        // call, and the database read below runs on the UI thread.
        @Override
        public void onPageSelected(int position) {
            if (currentIndex != position) {
                NewsAdapter currentAdapter;

                if (categoryList.get(currentIndex).getAdapter() != null) {
                    currentAdapter = categoryList.get(currentIndex).getAdapter();
                    currentAdapter.setSelected(false);
                }

                if (currentIndex != 0) {
                    categoryList.get(currentIndex).setLastAccessTime(System.currentTimeMillis());
                }

                // A page whose news list is empty is built with fromPageSwitch false, so its auto
                // refresh runs as soon as its cache loads.
                if (categoryList.get(position).getNewsList() == null
                        || categoryList.get(position).getNewsList().size() == 0) {
                    buildCacheData(categoryList.get(position), false);
                }

                updateAliveCategories(categoryList.get(position));

                //do cleaning
                cleanExpiredCategories();

                categoryList.get(position).getAdapter().setFeedbackDelay(false);
                categoryList.get(position).getAdapter().setSelected(true);
                categoryList.get(position).getAdapter().refreshUI();

                // Posted before currentIndex changes, so the event carries the old category as
                // old_category and the new one as new_category.
                postFeedback(currentIndex, position, "changechannel", 0,
                        0, 0, 0, "");
                if (multiChannelMode) {
                    tabsContainer.selectTab(position);
                } else {
                    categoryWidget
                            .setCurrentTabButNotInvalidateScrollStrip(position);
                }
                // currentIndex takes the new page before the worker's check, which acts on message
                // what 1 only while arg1 is still currentIndex (a later switch drops it).
                currentIndex = position;
                final Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = position;
                msg.setTarget(workerHandler);
                msg.sendToTarget();
            }
            if (categoryList.get(currentIndex).getListView() != null) {
                categoryList.get(currentIndex).getListView().requestFocus();
            }
            if (categoryList != null) {
                if (from == FROM_DI_SEARCH) {
                    ExtendedReporter.getInstance().reportChannelEvent("PQ.1", "expose", null,
                            null, categoryList.get(position).getCategory(),
                            null, categoryList.get(position).getChannel(), "PQ_1");
                } else {
                    ExtendedReporter.getInstance().reportChannelEvent("YQ.1", "expose", null,
                            null, categoryList.get(position).getCategory(),
                            null, categoryList.get(position).getChannel(), "YQ_1");
                }
                Reporter.getInstance().reportNewsEvent("w_switch", categoryList.get(position).getChannel(), categoryList.get(position).getCategory(), 0, from);
            }

            // For ad rows read from the database, the exposuread1 and exposuread2 URLs that are
            // present are added to each row's exposureAdList.
            List<News> dbList = NewsDbManager.getInstance().loadNewsByCategory(categoryList.get(position).getCategory());
            if (dbList != null && dbList.size() > 0) {
                for (News news : dbList) {
                    if (news.isAdvertisement) {
                        String exposuread1 = news.exposuread1;
                        String exposuread2 = news.exposuread2;
                        if (exposuread1 != null) {
                            news.exposureAdList.add(exposuread1);
                        }
                        if (exposuread2 != null) {
                            news.exposureAdList.add(exposuread2);
                        }
                    }
                }
            }
            categoryList.get(currentIndex).getAdapter().reportExposureAdvertisement();

        }

        // Prebuilds the neighbour the user drags toward. While dragging on the current page,
        // rising offset pixels mean a drag to the left (next page) and falling ones a drag to the
        // right. When the pager reports a different position, that position is the page coming
        // into view. Example: on page 2, dragging left builds page 3, and dragging right reports
        // position 1, which is built. Pages already holding news are skipped, and fromPageSwitch
        // true defers their refresh.
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (!multiChannelMode && categoryWidget != null) {
                categoryWidget.setScrollStripOffset(position, positionOffset);
            }
            boolean dragToRight = false, dragToLeft = false;
            if (isDragging) {
                if (mLastPosition > positionOffsetPixels) {
                    dragToRight = true;
                } else if (mLastPosition < positionOffsetPixels) {
                    dragToLeft = true;
                } else if (mLastPosition == positionOffsetPixels) {
                    dragToRight = dragToLeft = false;
                }
            }
            int nextIndex = position;
            if (position == currentIndex) {
                if (dragToLeft) {
                    nextIndex = position + 1;
                } else if (dragToRight) {
                    nextIndex = position - 1;
                } else {
                    nextIndex = -1;
                }
            }
            // reset next
            if (nextIndex >= 0 && nextIndex < categoryList.size()
                    && (categoryList.get(nextIndex).getNewsList() == null || categoryList.get(nextIndex).getNewsList().size() == 0)) {
                //not inited with default infos
                //build defaultinfos to show
                buildCacheData(categoryList.get(nextIndex), true);
            }

            mLastPosition = positionOffsetPixels;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the dragging state counts; settling and idle both end direction tracking.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
            } else {
                isDragging = false;
            }
        }
    };

    /**
     * The list is inflated before the switch, so the page already has its list view when it
     * appears.
     */
    private LeScrollStripTabWidget.OnTabClickListener onTabClickListener = new LeScrollStripTabWidget.OnTabClickListener() {
        @Override
        public void onClickTabChanged(int index) {
            inflateListViewByCategory(categoryList.get(index));
            newsViewPager.setCurrentItem(index);
        }

        // Tapping the current strip tab refreshes at the top of the list, and otherwise jumps to
        // the first row.
        @Override
        public void onClickTabNotChanged(int index) {
            NewsItem category = categoryList.get(index);
            PullToRefreshListView listView = category.getListView();
            if (listView != null) {
                if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                    listView.setRefreshing();
                } else {
                    listView.getRefreshableView().setSelection(0);
                }
            }
        }

        @Override
        public void onDoubleClickTabNotChanged(int index) {

        }

    };

    /**
     * Chains the asynchronous category load: onInitDB starts initDataList. onInitDataObject and
     * onUpdateDataObject both rebuild every page from freshly loaded channels, build the default
     * page and report completion. Error callbacks do nothing.
     */
    private CategoryCallback categoryCallback = new CategoryCallback() {

        @Override
        public void onUpdateError() {

        }

        @Override
        public void onInitError() {

        }

        @Override
        public void onInitDB() {
            LogUtil.d.print(TAG, "CategoryCallback.onInitDB");
            DataProxy dataProxy = DataManager.getInstance().getLocalModule();
            dataProxy.initDataList();
        }

        @Override
        public void onInitDataObject() {
            LogUtil.d.print(TAG, "CategoryCallback.onInitDataObject");
            if (destroyed)
                return;
            CategorySettingsManager.loadChannels(true);
            initNewsStreamBaseData();
            buildCacheData(defaultCategory, false);
            if (outSideListener != null) {
                outSideListener.onInitDataComplete();
            }
        }

        @Override
        public void onUpdateDataObject() {
            LogUtil.d.print(TAG, "CategoryCallback.onUpdateDataObject");
            if (destroyed)
                return;
            // An update rebuilds every page the same way as the first load, replacing the previous
            // NewsItems and their lists.
            CategorySettingsManager.loadChannels(true);
            initNewsStreamBaseData();
            buildCacheData(defaultCategory, false);
            if (outSideListener != null) {
                outSideListener.onInitDataComplete();
            }
        }
    };

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouch = intercept;
    }

    public NewsFlowListener getOutSideListener() {
        return this.outSideListener;
    }

    /**
     * Static, so the setting applies to every instance.
     */
    public static void setNeedUpdateStatusBar(boolean isNeedUpdate) {
        needUpdateStatusBar = isNeedUpdate;
    }

    /**
     * Handles taps on feed rows. Clickable rows are reported to streamManager first, and taps on
     * placeholders stop there. A layoutType 5 row scrolls to the top and refreshes. Other rows are
     * marked browsed and saved on the worker. With a non-empty URL, feedback is posted (or built
     * and passed on for "uc" channels), the detail page opens and click reports are sent.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NewsAdapter adapter = categoryList.get(currentIndex).getAdapter();
            final News news = (News) parent.getAdapter().getItem(position);
            if (news == null) {
                return;
            }
            if (news instanceof ClickableNews && streamManager != null) {
                streamManager.onNewsClicked((ClickableNews) news, 2);
            }
            LogUtil.i.alwaysPrint(TAG, "OnItemClick the news layoutType is " + news.layoutType);
            if (news.defaultInfo) {
                return;
            }
            if (news.layoutType == 5) {
                // "refresh here" item: scroll to top and refresh
                PullToRefreshListView listView = categoryList.get(currentIndex).getListView();
                if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
                    listView.setRefreshing();
                } else {
                    listView.getRefreshableView().setSelection(0);
                    listView.setRefreshing();
                }
                if (from == FROM_DI_SEARCH) {
                    ExtendedReporter.getInstance().reportChannelEvent("PQ.4", "click", null,
                            null, news.category, null,
                            defaultCategory.getChannel(), "PQ_4");
                } else {
                    ExtendedReporter.getInstance().reportChannelEvent("YQ.4", "click", null,
                            null, news.category, null,
                            defaultCategory.getChannel(), "YQ_4");
                }
                Reporter.getInstance().reportNewsEvent("w_refresh", defaultCategory.getChannel(), news.category, 4, from);
            } else {
                // browsedStatus 1 shows at once through the row's ViewHolder and is written to the
                // database later, on the worker.
                news.browsedStatus = 1;
                adapter.updateViewState((NewsAdapter.ViewHolder) view.getTag(R.id.home_info_holder), news.browsedStatus);
                if (workerHandler != null) {
                    workerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NewsDbManager.getInstance().updateNews(news);
                        }
                    });
                }
                String articleUrl = news.articleUrl;
                boolean isAdvertisement = news.isAdvertisement;
                // The click report uses "1" for news and "2" for ads.
                String adType = String.valueOf(!isAdvertisement ? 1 : 2);
                if (!TextUtils.isEmpty(articleUrl)) {
                    FeedbackEvent event = null;
                    if (!TextUtils.isEmpty(news.feedbackObject)) {
                        if (newsChannel != null && newsChannel.endsWith("uc")) {
                            event = buildFeedbackEvent(currentIndex, currentIndex, "click",
                                    touchRawX, touchRawY, adapter.getItemX(),
                                    adapter.getItemY(), news.feedbackObject);
                        } else {
                            postFeedback(currentIndex, currentIndex, "click",
                                    touchRawX, touchRawY, adapter.getItemX(),
                                    adapter.getItemY(), news.feedbackObject);
                        }
                    }
                    LogUtil.e.print(TAG,
                            "before notifyObservers OnItemClick news : " + System.currentTimeMillis());
                    if (outSideListener != null) {
                        // With skip option "news", tries the detail deep link below, and falls
                        // back to the listener when nothing resolves it.
                        if ("news".equals(BrowserSetting.getInstance().getSkipDetailOption())) {
                            Intent intent = new Intent();
                            Uri uri = Uri.parse("teauinews://news/detail");
                            String image = news.imageList != null && news.imageList.size() > 0 ? news.imageList.get(0) : "";
                            intent.putExtra("title", news.title);
                            intent.putExtra("source", news.source);
                            intent.putExtra("image", image);
                            intent.putExtra("isAdvertisement", news.isAdvertisement);
                            intent.putExtra("isVideo", news.videoHomeStream);
                            intent.setData(uri);
                            intent.putExtra("uri", articleUrl);
                            intent.putExtra("appName", SystemUtil.getAppName(activity));
                            // resolveActivity returns null when no activity handles the deep link;
                            // the listener then opens the detail instead.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            } else {
                                outSideListener.onOpenDetailPager(news, event);
                            }
                        } else {
                            outSideListener.onOpenDetailPager(news, event);
                        }
                    }
                    LogUtil.e.print(TAG,
                            "after notifyObservers OnItemClick news : " + System.currentTimeMillis());
                    if (from == FROM_DI_SEARCH) {
                        ExtendedReporter.getInstance().reportChannelEvent("PQ.1.1", "click", news.title,
                                articleUrl, news.category, adType,
                                defaultCategory.getChannel(), "PQ_1_1");
                    } else {
                        ExtendedReporter.getInstance().reportChannelEvent("YQ.1.1", "click", news.title,
                                articleUrl, news.category, adType,
                                defaultCategory.getChannel(), "YQ_1_1");
                    }
                    Reporter.getInstance().reportNewsEventWithUrl("w_news_click", defaultCategory.getChannel(), news.category,
                            articleUrl, isAdvertisement ? 2 : 1, from);
                }
            }
        }
    };

    /**
     * When scrolling stops on the last row, a load more starts, guarded by loadingMore. Every
     * state change is also passed to flingWatcher.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view.getCount() - 1) && !loadingMore) {
                if (categoryList.get(currentIndex).getTimestamps() != null) {
                    LogUtil.d.print("pullToRefreshListView", "loadMore");
                    loadMore(categoryList.get(currentIndex));
                    loadingMore = true;
                }
            }
            if (flingWatcher != null) {
                flingWatcher.onScrollStateChanged(scrollState);
            }
        }

        // Near the end of a scrolled list, the mode switches to pulling from the end, unless the
        // last load more was empty.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(view.getLastVisiblePosition() == totalItemCount -1
                    && view.getFirstVisiblePosition() != 0
                    && categoryList.get(currentIndex).getListView() != null) {
                if (!noMoreData) {
                    categoryList.get(currentIndex).getListView().setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        }
    };

    /**
     * The refresh runs in a later UI message, not inside the pull callback, and needs a channel, a
     * category and cursors. On the home default category with a stored guess-the-market URL, a
     * GuessTheMarketRefreshUIEvent is posted on EventBus.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullStartToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.d.print("pullToRefreshListView", "onPullStartToRefresh2...");
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String channel = categoryList.get(currentIndex).getChannel();
                        long[] timestamps = categoryList.get(currentIndex).getTimestamps();
                        String category = categoryList.get(currentIndex).getCategory();
                        if (!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(category) &&
                                timestamps != null && timestamps.length > 0) {
                            doRefresh(categoryList.get(currentIndex), TYPE_OPEN_STREAM);
                        }
                        if (from == FROM_DEFAULT && categoryList.get(currentIndex).getCategory().equals(getDefaultCategory().getCategory())
                                && !TextUtils.isEmpty(BrowserSetting.getInstance().getGuessTheMarketUrl())) {
                            EventBus.getDefault().post(new GuessTheMarketRefreshUIEvent());
                        }
                    }
                });
            }
        }

        // Pulling from the end starts a load more unless one is already running.
        @Override
        public void onPullEndToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.d.print("pullToRefreshListView", "onPullEndToRefresh...");
            if (!loadingMore) {
                if (categoryList.get(currentIndex).getTimestamps() != null) {
                    LogUtil.d.print("pullToRefreshListView", "loadMore");
                    loadMore(categoryList.get(currentIndex));
                    loadingMore = true;
                }
            }
        }
    };

    public void requestFocusOnCurrent() {
        if (categoryList.size() >= (currentIndex + 1)) {
            NewsItem category = categoryList.get(currentIndex);
            if (category != null) {
                if (category.getListView() != null) {
                    category.getListView().requestFocus();
                }
            }
        }
    }

    /**
     * Guards hotWords: mutations take the write lock, and hotWordHandler takes the read lock when
     * it picks a word.
     */
    private ReentrantReadWriteLock hotWordLock = new ReentrantReadWriteLock();

    /**
     * Volley path for hot words. The channel is "yidian" when none is set, and a "##_" marker is
     * stripped and adds ctype=video. A response with more than 6 words replaces hotWords with its
     * first 10; for example, 12 words keep 10, while 5 words change nothing.
     */
    public void getHotWord() {
        if (from == NEW_HOT_WORD)
            return;

        String channel;
        int ctype = 0;
        if (TextUtils.isEmpty(newsChannel)) {
            channel = "yidian";
        } else {
            if (newsChannel.contains("##_")) {
                channel = newsChannel.replace("##_", "");
                ctype = 1;
            } else
                channel = newsChannel;
        }

        if (!BrowserSetting.getInstance().getSearchSwitch(channel))
            return;

        String hotWordURL = new StringBuffer(DataManager.getInstance().getApiUrl()).append("?from=" + channel + "&api=hotword").toString();
        if (ctype != 0)
            hotWordURL = hotWordURL + "&ctype=video";

        Log.i(TAG, this + ";mNewsChannel=" + newsChannel + ";hotWordUrl=" + hotWordURL);

        StringRequest request = NetworkUpdateTaskUtils.buildStringRequestExt(hotWordURL, null, from, "/api/v1/Api2my",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "getHotWord.onResponse():"
                                + response);
                        HotWordParser hotWordParser = new HotWordParser();
                        if (hotWordParser.parseHotWords(response).size() > 6) {
                            try {
                                hotWordLock.writeLock().lock();
                                hotWords.clear();
                                int length = Math.min(hotWordParser
                                        .parseHotWords(response).size(), 10);
                                List<String> parsedWords = hotWordParser
                                        .parseHotWords(response)
                                        .subList(0, length);
                                hotWords.addAll(parsedWords);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                hotWordLock.writeLock().unlock();
                            }
                            BrowserSetting.getInstance().setHotWordList(hotWords);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "getHotWord.onErrorResponse():"
                                + error.toString());
                    }
                });
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
    }

    /**
     * Retrofit and RxJava path for hot words. The channel is "uc" when none is set, and a "##_"
     * marker is stripped and sets ctype true. On the io thread, a non-empty response replaces
     * hotWordItems, sorted by heat rate descending and cut to 10, and hotWords becomes their
     * non-null names. For example, rates 3, 9 and 5 order as 9, 5, 3; equal rates keep server
     * order, since Collections.sort is stable. Errors are ignored.
     */
    public void getHotwordRefactoring() {
        if (from == NEW_HOT_WORD)
            return;

        String channel;
        boolean ctype = false;
        if (TextUtils.isEmpty(newsChannel)) {
            channel = "uc";
        } else {
            if (newsChannel.contains("##_")) {
                channel = newsChannel.replace("##_", "");
                ctype = true;
            } else {
                channel = newsChannel;
                ctype = false;
            }
        }

        if (!BrowserSetting.getInstance().getSearchSwitch(channel))
            return;
        Disposable dis = RetrofitNetworkManager.getInstance().getHotword(channel,ctype)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<HotwordModel<HotwordItem>>() {
                               @Override
                               public void accept(HotwordModel<HotwordItem> hotwordModel) throws Exception {
                                    if (hotwordModel != null && hotwordModel.getData() != null && hotwordModel.getData().length > 0) {
                                        hotWordItems.clear();
                                        hotWordItems = new ArrayList<HotwordItem>(Arrays.asList(hotwordModel.getData()));
                                        Collections.sort(hotWordItems, new Comparator<HotwordItem>() {
                                            @Override
                                            public int compare(HotwordItem o1, HotwordItem o2) {
                                                //综合热度排序
                                                int result = 0;
                                                if (o1.getHeatRate() - o2.getHeatRate() > 0) {
                                                    result = -1;
                                                } else if (o1.getHeatRate() - o2.getHeatRate() < 0) {
                                                    result = 1;
                                                } else if (o1.getHeatRate() == o2.getHeatRate()) {
                                                }
                                                return result;
                                            }
                                        });
                                        //取前10个
                                        if (hotWordItems.size() > 10) {
                                            hotWordItems = new ArrayList<>(hotWordItems.subList(0,10));
                                        }
                                        List<String> list = new ArrayList<String>();
                                        for (HotwordItem item : hotWordItems) {
                                            if (item.getName() != null) {
                                                list.add(item.getName());
                                            }
                                        }
                                        try {
                                            hotWordLock.writeLock().lock();
                                            hotWords.clear();
                                            hotWords.addAll(list);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            hotWordLock.writeLock().unlock();
                                        }
                                        BrowserSetting.getInstance().setHotWordList(hotWords);
                                    }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                               }
                           });
        // The Disposable is added to MainActivity when that is the host; with any other host no
        // handle to it is kept.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addDisposable(dis);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Word last shown in the search bar. The click handler passes it on unless it equals the hint
     * text.
     */
    private String currentHotWord;

    private Thread hotWordThread;

    /**
     * Sets the switcher's view factory (single-line, ellipsized 14 sp text) and starts a thread.
     * When hotWords is empty the thread seeds the hint word, then asks hotWordHandler every 4 s to
     * show the next word. Because the handler wraps hotWordIndex, the loop continues until release
     * interrupts the thread; an emptied list also ends it.
     */
    public void startHotWordSwitch() {
        hotWordSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView t = new TextView(getContext());
                t.setSingleLine();
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                Log.i(TAG, "makeView mHotWordList.size()="
                        + hotWords.size());
                int color = getContext().getColor(R.color.search_switch_text);
                t.setTextColor(color);

                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                t.setLayoutParams(params);

                return t;
            }
        });
        hotWordThread = new Thread() {
            @Override
            public void run() {
                if (!isInterrupted()) {
                    Log.i(TAG, "TextSwitcher.mHotWordList.size()=" + hotWords.size() + ";NewsFlowView=" + NewsFlowView.this);
                    // Seeding the hint gives the bar a word before any fetch completes. The list
                    // is then handed to BrowserSetting on the UI thread.
                    if (hotWords.size() == 0 && activity != null) {
                        try {
                            hotWordLock.writeLock().lock();
                            hotWords.add(activity.getString(R.string.search_hint_text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            hotWordLock.writeLock().unlock();
                        }

                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BrowserSetting.getInstance().setHotWordList(hotWords);
                            }
                        });
                    }
                    if (hotWords != null) {
                        while (hotWordIndex < hotWords.size()) {
                            synchronized (this) {
                                try {
                                    Thread.sleep(4000);
                                } catch (InterruptedException e) {
                                    return;
                                }
                                if (hotWordHandler != null) {
                                    hotWordHandler.sendEmptyMessage(100);
                                }
                            }
                        }
                    }

                }
            }
        };
        hotWordThread.start();
    }

    /**
     * Created with the looper of the thread that constructs this view. Message 100 shows
     * hotWords[hotWordIndex mod size] and advances the index, wrapping to 0; for example, 3 words
     * show 0, 1, 2, 0. With several words setText moves to the switcher's other view. A single
     * word uses setCurrentText, which changes the text in place.
     */
    Handler hotWordHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 100:
                    if (hotWords.size() != 0) {
                        try {
                            hotWordLock.readLock().lock();
                            currentHotWord = hotWords.get(hotWordIndex % hotWords.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            hotWordLock.readLock().unlock();
                        }

                        BrowserSetting.getInstance().setCurrentHotWord(currentHotWord);
                        if (hotWords.size() > 1) {
                            hotWordSwitcher.setText(currentHotWord);
                        } else {
                            //热词只有一个的时候
                            hotWordSwitcher.setCurrentText(currentHotWord);
                        }

                        hotWordIndex++;
                        if (hotWordIndex == hotWords.size()) {
                            hotWordIndex = 0;
                        }

                    }
                    break;
            }
        }
    };

    /**
     * The top layout holding the search bar is shown when the search switch is on for the current
     * channel, and is GONE otherwise.
     */
    public void updateSearchBarVisibility() {
        Log.i(TAG, "getSearchSwitch_Channel=" + newsChannel + ";switch=" + BrowserSetting.getInstance().getSearchSwitch(newsChannel));
        findViewById(R.id.top_layout).setVisibility(BrowserSetting.getInstance().getSearchSwitch(newsChannel) ? View.VISIBLE : View.GONE);
    }

    private Timer hotWordTimer = null;

    /**
     * Fetches home topic data with retries from RetryWithTime(3, 2000) and saves it on the io
     * thread as the HomeTopic row with id 1, which insertOrReplace overwrites. It also stores the
     * server clock bias; for example, a server time of 1000 s against a local 998,500 ms gives
     * 1,500 ms. After 5 s the topics go to the category's adapter on the main thread.
     */
    private void loadHomeTopic(NewsItem category) {
        Disposable hotSubscribe = TopicPkNetworkManager.getInstance().getHomeTopic()
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .retryWhen(new RetryWithTime(3, 2000))
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<HomeTopicModel<List<HomeTopicData>>>() {
                    @Override
                    public void accept(HomeTopicModel<List<HomeTopicData>> topicModel) throws Exception {
                        saveHomeTopic(topicModel);
                    }

                    private void saveHomeTopic(HomeTopicModel<List<HomeTopicData>> topicModel) {
                        HomeTopicDao dao = DaoManager.getInstance().getDaoSession().getHomeTopicDao();
                        HomeTopic topic = new HomeTopic();
                        topic.setId(1L);
                        topic.setErrno(topicModel.errno);
                        topic.setData(topicModel.data);
                        topic.setCurrent_time(topicModel.current_time);
                        topic.setTotal_amount(topicModel.total_amount);
                        dao.insertOrReplace(topic);
                        Log.e(TAG, "save hometopic to database in doRefresh");
                        NewsAdapter.sTopicPkSeverLocalTimeBias = topicModel.current_time * 1000L - System.currentTimeMillis();
                    }
                })
                .onTerminateDetach()
                .delay(5, TimeUnit.SECONDS)
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeTopicModel<List<HomeTopicData>>>() {
                               @Override
                               public void accept(HomeTopicModel<List<HomeTopicData>> model) throws Exception {
                                   handleTopic(model);
                               }

                               private void handleTopic(HomeTopicModel<List<HomeTopicData>> model) {
                                   if (category.getAdapter() != null && model.data != null) {
                                       category.getAdapter().setHomeTopics(category.getListView().getRefreshableView(), model.data);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   handleError(throwable);
                               }

                               private void handleError(Throwable throwable) {
                                   Log.d(TAG, "in doRefresh, refresh recomand list error :" + throwable.getMessage());
                               }

                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   Log.d(TAG, "in doRefresh, refresh complete");
                               }

                           }
                );
        NewsFlow.getCompositeDisposable().add(hotSubscribe);
    }

    /**
     * Returns false whatever the popup state is.
     */
    public boolean isTopicPKShowing() {
        return false;
    }

    /**
     * On the home entry, closes the topic popup of the first page and clears the reference. The
     * view pager adapter's popup is used when it has one; otherwise the adapter's own popup is
     * closed.
     */
    public void dismissTopicPKPopup() {
        if (categoryList != null && categoryList.size() > 0 && from == FROM_DEFAULT) {
            NewsAdapter adapter = categoryList.get(0).getAdapter();
            if (adapter != null) {
                TopicPKHomeViewPagerAdapter viewPagerAdapter = adapter.getmTopicPKHomeViewPagerAdapter();
                if (viewPagerAdapter != null) {
                    TopicPKPopupWindow popupWindow = viewPagerAdapter.getPopupWindow();
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        viewPagerAdapter.setPopupWindow(null);
                    } else {
                        if (adapter.getTopicPKPopupWindow() != null) {
                            if (adapter.getTopicPKPopupWindow().isShowing()) {
                                adapter.getTopicPKPopupWindow().dismiss();
                            }
                            adapter.setTopicPKPopupWindow(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Clears every gold flag in the current page's list and redraws the page.
     */
    public void clearReceiveGold() {
        if (categoryList != null && categoryList.size() > 0) {
            List<News> follows = categoryList.get(getCurrentCategoryIndex()).getNewsList();
            if (follows != null && follows.size() > 0) {
                for (News news: follows) {
                    if (news.mIsShowReceiveGoldView)
                        news.mIsShowReceiveGoldView = false;
                }
            }
            NewsAdapter adapter = categoryList.get(getCurrentCategoryIndex()).getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the guess-the-market URL when the response has errno 10000 and data. doRefresh calls
     * this only while no URL is stored; insertTopicPKData uses the stored URL in later refreshes.
     */
    private void loadGuessTheMarketUrl() {
        Disposable hotSubscribe = RetrofitNetworkManager.getInstance().
                getGuessTheMarketData(BrowserSetting.getInstance().getLetoutiaoUserToken(),
                        SystemUtil.getIMEI(activity))
                .subscribeOn(Schedulers.io())
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TopicDetailModel<GuessTheMarketModel>>() {
                               @Override
                               public void accept(TopicDetailModel<GuessTheMarketModel> model) throws Exception {
                                   handleMarket(model);
                               }

                               private void handleMarket(TopicDetailModel<GuessTheMarketModel> model) {
                                   if (model != null && model.errno == 10000 && model.data != null) {
                                       BrowserSetting.getInstance().setGuessTheMarketUrl(model.data.getUrl());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   handleError(throwable);
                               }

                               private void handleError(Throwable throwable) {
                                   Log.e(TAG, "loadGuessTheMarketUrl throwable :" + throwable.getMessage());
                               }

                           }
                );
        NewsFlow.getCompositeDisposable().add(hotSubscribe);
    }

    /**
     * UI-thread handler that reaches the view through a weak reference and ignores every message
     * once the view is gone. what 200 forwards arg1 to outSideListener.onStartQuit; other messages
     * are ignored.
     */
    public class UiHandler extends Handler {

        private WeakReference<NewsFlowView> mNewsFlowView;

        public UiHandler(NewsFlowView newsFlowView) {
            mNewsFlowView = new WeakReference<NewsFlowView>(newsFlowView);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsFlowView newsFlowView = mNewsFlowView.get();
            if (newsFlowView == null) {
                return;
            }
            switch (msg.what) {
                case 200:
                    if (outSideListener != null) {
                        outSideListener.onStartQuit(msg.arg1);
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
