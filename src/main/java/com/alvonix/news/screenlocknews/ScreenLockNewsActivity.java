package com.alvonix.news.screenlocknews;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.home.webview.UrlHandler;
import com.android.newsflow.homestream.NewsAdapter;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshBase;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import com.android.newsflow.newsflowtip.NFTPresenter;
import com.android.newsflow.newsflowtip.NewsFlowTipImp;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.MainActivity;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.util.DeviceUtils;
import com.alvonix.news.util.TimeUtils2;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenLockNewsActivity extends Activity implements SlidingPaneLayout.PanelSlideListener, View.OnClickListener, NewsFlowTipImp {
    public static final String TAG = "ScreenLockNewsActivity";

    private static final long AUTO_REFRESH_INTERVAL = 30 * 60 * 1000;

    private static final long TIME_TICK_INTERVAL = 10 * 1000;
    private static final HandlerThread screenLockThread = new HandlerThread("screen_lock");

    private static final String DEFAULT_REPORT_TAG = "default";

    static {
        screenLockThread.start();
    }

    private NFTPresenter presenter;
    private FrameLayout slidingLayout;
    private ViewGroup transparentLayout;

    private NewsAdapter newsAdapter;

    private TextView timeView;
    private TextView dateView;
    private TextView lunarDateView;
    private ScreenLockSlidingText slidingText;
    private PullToRefreshListView newsListView;

    private ScreenLockSlidingPaneLayout slidingPaneLayout;

    private SystemDialogsReceiver dialogsReceiver;
    private IntentFilter filter;

    private Handler timeHandler;
    private int refreshRetryCount = 0;
    private int loadMoreRetryCount = 0;

    private Handler handler = new Handler();

    private SimpleDateFormat format24h = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat format12h = new SimpleDateFormat("hh:mm");
    private String currentTime;

    private String lastTime = "0";
    private boolean isManualRefresh = false;
    private boolean isLoadingMore = false;

    private String entryFrom = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "  onCreate");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        ScreenUtil.updateStatusBar(this, 0, 0);
        EventBus.getDefault().register(this);
        entryFrom = getIntent().getStringExtra("from");
        timeHandler = new Handler(screenLockThread.getLooper());
        setContentView(R.layout.activity_screen_lock_news);

        slidingLayout = (FrameLayout) findViewById(R.id.screen_lock_sliding_layout);
        registerSystemDialogsReceiver();
        transparentLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.transparent_view_news_flow, null);

        presenter = NFTPresenter.getInstance();
        presenter.attachView(this);
        presenter.setNoAD();
        slidingPaneLayout = (ScreenLockSlidingPaneLayout) findViewById(R.id.screen_lock_sliding_pane_layout);
        slidingPaneLayout.setPanelSlideListener(this);
        slidingPaneLayout.setViewPagerLayout(slidingLayout);

        View guideLayout = findViewById(R.id.screen_lock_guide_layout);
        ImageView settingView = (ImageView) findViewById(R.id.screen_lock_setting);
        settingView.setOnClickListener(this);
        if (TextUtils.equals(entryFrom, "taskcenter")) {
            settingView.setVisibility(View.VISIBLE);
            // 判断是否为本次更新版本的首次锁屏唤醒
            if (AppPreferences.getInstance().isShowScreenLockGuide(BrowserSetting.getInstance().getVersion())) {
                guideLayout.setVisibility(View.VISIBLE);
                AppPreferences.getInstance().setShowScreenLockGuide(BrowserSetting.getInstance().getVersion(), false);
            } else {
                guideLayout.setVisibility(View.GONE);
            }
        } else {
            settingView.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
        }

        timeView = (TextView) findViewById(R.id.screen_lock_time);
        dateView = (TextView) findViewById(R.id.screen_lock_date);
        lunarDateView = (TextView) findViewById(R.id.screen_lock_nongli_date);
        slidingText = (ScreenLockSlidingText) findViewById(R.id.screen_lock_sliding_text);
        newsListView = (PullToRefreshListView) findViewById(R.id.screen_lock_news_list);
        newsListView.setMode(PullToRefreshBase.Mode.BOTH);
        newsListView.setUIHandler(handler, 10000, newsListView);
        newsListView.setOnRefreshListener(refreshListener);
        newsListView.getRefreshableView().setNestedScrollingEnabled(true);
        newsListView.setOnItemClickListener(itemClickListener);
        newsListView.setShowHeaderBackImage(true);
        newsAdapter = new NewsAdapter(this, presenter.getNewsList());
        newsAdapter.setScreenLockNewsMode(true);
        newsListView.setAdapter(newsAdapter);
        doRefreshNewsData();

        EventReporter.getInstance().reportScreenLockNews("refresh", "w_lockscreen_refresh", DEFAULT_REPORT_TAG,
                "4", null, null, null);

        timeHandler.postDelayed(timeTicker, TIME_TICK_INTERVAL);
        updateTimeAndDate();

        // 启动三秒新闻列表为空的检查
        scheduleEmptyCheck();
        EventReporter.getInstance().reportScreenLockNews("expose", "w_lockscreen_expose", null, null, null, null, null);
    }

    private Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            if (timeHandler != null) {
                timeHandler.postDelayed(this, TIME_TICK_INTERVAL);
                long time = System.currentTimeMillis();
                if (TimeUtils2.isSystemTime24()) {
                    currentTime = format24h.format(time);
                } else {
                    currentTime = format12h.format(time);
                }
                if (!(lastTime.equals(currentTime))) {
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timeView != null) {
                                timeView.setText(currentTime);
                                timeView.invalidate();
                            }
                            lastTime = currentTime;
                            Log.d(TAG, " mTimeRun time_date :" + currentTime + "   lastTime :" + lastTime);
                        }
                    });
                }
            }
        }
    };

    private void updateTimeAndDate() {
        long time = System.currentTimeMillis();
        if (TimeUtils2.isSystemTime24()) {
            currentTime = format24h.format(time);
        } else {
            currentTime = format12h.format(time);
        }
        timeView.setText(currentTime);

        SimpleDateFormat date = new SimpleDateFormat("MM月dd日");
        String currentDate = date.format(time);
        dateView.setText(currentDate);

        lunarDateView.setText(TimeUtils2.getWeek());
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
        finish();
        EventReporter.getInstance().reportScreenLockNews("click", "w_lockscreen_settings_click", null, null, null, null, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (slidingText != null) {
            slidingText.startSlidingTextAnimator();
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeTicker);
            timeHandler.postDelayed(timeTicker, TIME_TICK_INTERVAL);
            updateTimeAndDate();
        }
        Log.d(TAG, "  onResume");
    }

    private void scheduleEmptyCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null && presenter.getNewsList().size() == 0) {
                    finish();
                }
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "  onPause");
        ScreenUtil.updateStatusBar(this, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != presenter) {
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
        newsListView = null;
        newsAdapter.clear();
        newsAdapter = null;
        if (null != slidingPaneLayout) {
            slidingPaneLayout.closePaneNoAnimation();
            slidingPaneLayout.setPanelSlideListener(null);
            slidingPaneLayout.setViewPagerLayout(null);
            slidingPaneLayout = null;
        }

        if (null != slidingText) {
            slidingText.cancleSlidingTextAnimator();
            slidingText = null;
        }

        if (null != dialogsReceiver) {
            unregisterSystemDialogsReceiver();
        }

        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        slidingLayout = null;
        dateView = null;
        lunarDateView = null;
        timeView = null;
        transparentLayout = null;
        Log.d(TAG, "  onDestroy");
    }

    @Override
    public void setCurrentPosition(int position) {

    }

    @Override
    public void onRefreshError() {
        Log.d(TAG, "onRefreshError");
        if (refreshRetryCount < 2) {
            doRefreshNewsData();
            refreshRetryCount++;
        } else {
            if (null != newsListView) {
                newsListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != newsListView) {
                            newsListView.onRefreshComplete();
                        }
                    }
                }, 500);
            }
        }
    }

    public void doRefreshNewsData() {
        Log.d(TAG, "doRefreshNewsData");
        if (null != presenter) {
            presenter.refresh();
        }
    }

    private void loadMoreNewsData() {
        Log.d(TAG, "doLoadmoreNewsData");
        if (null != presenter) {
            presenter.loadMore();
        }
    }

    @Override
    public void onRefreshSuccess(int count) {
        Log.d(TAG, "onRefreshSuccess");
        if (0 != refreshRetryCount) {
            refreshRetryCount = 0;
        }
        if (null != newsListView) {
            newsListView.onRefreshComplete();
        }
        if (null != newsAdapter) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreSuccess(int count) {
        Log.d(TAG, "onLoadmoreSuccess");
        if (0 != loadMoreRetryCount) {
            loadMoreRetryCount = 0;
        }
        if (null != newsListView) {
            newsListView.onRefreshComplete();
        }
        if (null != newsAdapter) {
            newsAdapter.notifyDataSetChanged();
        }
        isLoadingMore = false;
    }

    @Override
    public void onLoadMoreError() {
        Log.d(TAG, "onLoadmoreError");
        if (loadMoreRetryCount < 2) {
            loadMoreNewsData();
            loadMoreRetryCount++;
        } else {
            if (null != newsListView) {
                newsListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != newsListView) {
                            newsListView.onRefreshComplete();
                        }
                    }
                }, 500);
            }
        }
        isLoadingMore = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_lock_setting:
                openSettings();
                break;
            default:
                break;
        }

    }

    private void registerSystemDialogsReceiver() {
        Log.d(TAG, "registerSystemDialogsReceiver");
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        dialogsReceiver = new SystemDialogsReceiver();
        registerReceiver(dialogsReceiver, filter);
    }

    private void unregisterSystemDialogsReceiver() {
        Log.d(TAG, "unRegisterSystemDialogsReceiver");
        unregisterReceiver(dialogsReceiver);
        filter = null;
        dialogsReceiver = null;
    }

    public class SystemDialogsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                for (int i = 0; i < 10; i++) {
                    Intent activityIntent = new Intent(ScreenLockNewsActivity.this, ScreenLockNewsActivity.class);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent sender = PendingIntent.getActivity(ScreenLockNewsActivity.this, 0, activityIntent, 0);
                    try {
                        sender.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                        Log.d(TAG, "ACTION_CLOSE_SYSTEM_DIALOGS e :" + e.toString());
                    } catch (NullPointerException e) {
                        Log.d(TAG, "ACTION_CLOSE_SYSTEM_DIALOGS e :" + e.toString());
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent event :" + event);
        boolean isKeyChecked = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // the back key is swallowed without being passed on
                return isKeyChecked;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        Log.d(TAG, "onPanelSlide");
    }

    @Override
    public void onPanelOpened(View panel) {
        Log.d(TAG, "onPanelOpened panel :" + panel);
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
        Log.d(TAG, "onPanelClosed");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPresentEventBus(UserPresentEvent event) {
        boolean isForeground = DeviceUtils.isForeground(getApplicationContext(), ScreenLockNewsActivity.class.getName());
        Log.d(TAG, "onUserPresentEventBus isForeground :" + isForeground);
        if (isForeground) {
            finish();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            News element = (News) parent.getAdapter().getItem(position);
            if (null != element) {
                // layout type 5: tapping the item refreshes the list
                if (element.layoutType == 5) {
                    if (newsListView.getRefreshableView().getFirstVisiblePosition() != 0) {
                        newsListView.getRefreshableView().setSelection(0);
                    }
                    newsListView.setRefreshing();
                    isManualRefresh = true;
                    EventReporter.getInstance().reportScreenLockNews("refresh", "w_lockscreen_refresh", DEFAULT_REPORT_TAG,
                            "3", null, null, null);
                    Log.d(TAG, "mListViewOnItemClickListener");
                } else if (element.layoutType == 9) {
                    // feed ad item: stay open only for interaction type 4
                    if (element.mTTFeedAd.getInteractionType() != 4) {
                        ScreenLockNewsActivity.this.finish();
                    }
                    EventReporter.getInstance().reportScreenLockNews("click", "w_lockscreen_news_click", DEFAULT_REPORT_TAG,
                            element.isAdvertisement ? "2" : "1", null, DeviceUtils.isLockSecure() ? "1" : "2", null);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ScreenLockNewsActivity.this, MainActivity.class);
                    String image = "";
                    if (element.imageList != null && element.imageList.size() > 0) {
                        image = element.imageList.get(0);
                    }
                    intent.putExtra("title", element.title);
                    intent.putExtra("source", element.source);
                    intent.putExtra("image", image);
                    intent.putExtra("isAdvertisement", element.isAdvertisement);
                    intent.putExtra("isVideo", element.videoHomeStream);
                    intent.putExtra("channel", element.from_where);

                    String url = element.articleUrl;
                    if (!TextUtils.isEmpty(element.from_where) && element.from_where.endsWith("yidian")) {
                        url = UrlHandler.fixNetStatusForUrl(url);
                    }
                    intent.putExtra("uri", url);
                    intent.putExtra("type", "screenlock");
                    intent.putExtra("from", "screenlock");
                    ScreenLockNewsActivity.this.startActivity(intent);
                    ScreenLockNewsActivity.this.finish();
                    EventReporter.getInstance().reportScreenLockNews("click", "w_lockscreen_news_click", DEFAULT_REPORT_TAG,
                            element.isAdvertisement ? "2" : "1", url, DeviceUtils.isLockSecure() ? "1" : "2", null);
                }
            }
        }
    };


    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullStartToRefresh(final PullToRefreshBase<ListView> refreshView) {
            Log.d(TAG, "onPullStartToRefresh2..." + isManualRefresh);
            doRefreshNewsData();
            EventReporter.getInstance().reportScreenLockNews("refresh", "w_lockscreen_refresh", DEFAULT_REPORT_TAG,
                    "1", null, null, null);
            isManualRefresh = false;
        }

        @Override
        public void onPullEndToRefresh(final PullToRefreshBase<ListView> refreshView) {
            Log.d(TAG, "onPullEndToRefresh2...");
            if (!isLoadingMore) {
                loadMoreNewsData();
                EventReporter.getInstance().reportScreenLockNews("refresh", "w_lockscreen_refresh", DEFAULT_REPORT_TAG,
                        "2", null, null, null);
                isLoadingMore = true;
            }
        }
    };
}
