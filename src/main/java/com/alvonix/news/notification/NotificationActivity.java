/*
 * Shows a two-tab notification screen: a pager holds two pull-to-refresh lists, one for hot news
 * and one for the user's messages, with a tab strip kept in step with the pager in both
 * directions. Each tab's adapter, layout and first load are created the first time that tab is
 * selected, and first loads start one second later through a shared Handler whose callbacks are
 * cleared in onDestroy. Hot news is fetched as a whole list, gets today and yesterday header rows,
 * and tracks opened articles in a read history map saved to preferences. Messages page by time,
 * using PagingState's newest and oldest timestamps for refresh and load more.
 */
package com.alvonix.news.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.letv.shared.widget.LeScrollStripTabWidget;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.H5EventActivity;
import com.alvonix.news.TeaViewPager;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.notification.CalendarNotification;
import com.alvonix.news.data.notification.HotNews;
import com.alvonix.news.data.notification.MineInfo;
import com.alvonix.news.data.notification.MineInfoResponse;
import com.alvonix.news.data.notification.NotificationItem;
import com.alvonix.news.divider.DividerDecoration;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener, NotificationAdapter.OnItemClickListener {

    public final static String TAG = "NotificationActivity";
    public final static int TAB_HOT_NEWS = 0;
    public final static int TAB_MINE_INFO = 1;
    public final static String EXTRA_INDEX = "index";

    private ImageView backButton;
    private LeScrollStripTabWidget tabWidget;
    private TeaViewPager viewPager;
    private NotiPagerAdapter pagerAdapter;

    private RecyclerView hotNewsRecyclerView;
    private RecyclerView mineInfoRecyclerView;
    private NotificationAdapter hotNewsAdapter;
    private NotificationAdapter mineInfoAdapter;
    private SwipeRefreshLayout hotNewsRefresh;
    private SwipeRefreshLayout mineInfoRefresh;

    /**
     * Each list is shared by reference with its adapter, so it is changed in place and followed by
     * a notify call instead of being replaced.
     */
    private ArrayList<NotificationItem> hotNewsList = new ArrayList<>();
    private ArrayList<NotificationItem> mineInfoList = new ArrayList<>();
    /**
     * Created on first use of the messages tab; holds the newest and oldest message times and
     * whether a load-more request is in flight.
     */
    private PagingState pagingState;
    private Handler handler;
    /**
     * Article id to publish time, stored as a double, for opened hot news articles; loaded in
     * initData, pruned after each hot news load and written back in onDestroy.
     */
    private Map<String, Double> readHistory;
    private String[] tabTitles = new String[] {"24小时热文", "我的消息"};
    private String location = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_acitvity);
        initData();
        initViews();
        ToastUtil.showShort(getApplicationContext(), "点击新闻阅读领金币");
        // Registration comes after setup, so a RefreshEvent cannot arrive before the views and
        // data exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Removing all pending callbacks keeps a delayed first load from running after the screen
        // is destroyed.
        saveReadHistory();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Also runs again on every RefreshEvent: it replaces the Handler, re-reads location and read
     * history, and only warns when offline, leaving the lists as they are.
     */
    private void initData() {
        handler = new Handler();
        location = AppPreferences.getInstance().getLOCATION_PROVINCE_CITY_DISTRICT2();
        readHistory = AppPreferences.getInstance().getMap("hot_news_read_history");
        if (!NewsUtils.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getString(com.android.newsflowcore.R.string.empty_view_no_network),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        tabWidget = (LeScrollStripTabWidget) findViewById(R.id.notify_tab);
        viewPager = (TeaViewPager) findViewById(R.id.notify_viewPager);
        backButton.setOnClickListener(this);
        LayoutInflater inflater = getLayoutInflater();
        // Both pages come from the same layout, each inflated separately and unattached; the pager
        // attaches them through NotiPagerAdapter.instantiateItem.
        hotNewsRefresh = (SwipeRefreshLayout) inflater.inflate(R.layout.notifi_list_layout, null, false);
        mineInfoRefresh = (SwipeRefreshLayout) inflater.inflate(R.layout.notifi_list_layout, null, false);
        hotNewsRefresh.setColorSchemeResources(R.color.red);
        mineInfoRefresh.setColorSchemeResources(R.color.red);
        hotNewsRecyclerView = (RecyclerView) hotNewsRefresh.findViewById(R.id.recyclerview);
        mineInfoRecyclerView = (RecyclerView) mineInfoRefresh.findViewById(R.id.recyclerview);
        ArrayList<View> list = new ArrayList<>();
        list.add(hotNewsRefresh);
        list.add(mineInfoRefresh);
        pagerAdapter = new NotiPagerAdapter(this, list, tabTitles);
        // The page listener is set before the adapter and before applyIntentTab, so selecting the
        // intent's page can start that tab's setup.
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        initTabStyle();
        for (int i = 0; i < tabTitles.length; i++) {
            tabWidget.addView(pagerAdapter.getTabView(i));
        }
        tabWidget.setOnTabClickListener(tabClickListener);
        applyIntentTab();
    }

    private void initTabStyle() {
        tabWidget.setScrollStripLenChangeable(true);
        tabWidget.setScrollStripHeightResId(R.dimen.strip_tab_widget_scroll_strip_height);
        tabWidget.setBottomStripHeightResId(R.dimen.strip_tab_widget_fix_strip_height);
        tabWidget.setDrawScrollStripWhenTabChangeByClick(false);
        tabWidget.setBackgroundResource(R.color.news_flow_tab_layout_background_color);
        tabWidget.setScrollStripDrawable(R.color.news_flow_tab_indicator_color);
    }

    private void applyIntentTab() {
        // Falls back to the hot news tab when the extra is absent.
        int index = getIntent().getIntExtra(EXTRA_INDEX, TAB_HOT_NEWS);
        tabWidget.setCurrentTab(index);
        viewPager.setCurrentItem(index);
        // The pager starts on page 0, so for the hot news tab the setup is called directly rather
        // than left to a page change.
        if (index == TAB_HOT_NEWS) {
            onTabSelected(TAB_HOT_NEWS);
        }
    }

    private void initHotNewsTab() {
        hotNewsAdapter = new NotificationAdapter(this, hotNewsList, readHistory);
        hotNewsRecyclerView.setAdapter(hotNewsAdapter);
        hotNewsAdapter.setOnItemClickListener(this);
        DividerDecoration divider = new DividerDecoration(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hotNewsRecyclerView.setLayoutManager(layoutManager);
        hotNewsRecyclerView.addItemDecoration(divider);
        // The spinner shows at once while the request is posted one second later; a pull
        // afterwards reloads the full list.
        hotNewsRefresh.setRefreshing(true);
        hotNewsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHotNews();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHotNews();
            }
        }, 1000);
        // Posted sticky, so EventBus keeps it for subscribers that register later; the messages
        // tab posts its state without sticky.
        EventBus.getDefault().postSticky(new NotifyTabState(TAB_HOT_NEWS, false));
    }

    private void loadHotNews() {
        // The whole list is replaced on each response, so the first load and every refresh share
        // this path.
        NotificationDataManager.getInstance().getHotNewsList("", "", location,
                new Response.Listener<Model<List<HotNews>>>() {
                    @Override
                    public void onResponse(Model<List<HotNews>> response) {
                        Log.d(TAG, "Hot news onResponse: " + response);
                        hotNewsRefresh.setRefreshing(false);
                        switch (response.getErrno()) {
                            // Only errno 10000 updates the list; 20000 leaves it as is, and any
                            // other value shows the error state. The spinner is already stopped
                            // above in every case.
                            case 10000:
                                List<HotNews> dataList = response.getData();
                                hotNewsList.clear();
                                hotNewsList.addAll(dataList);
                                // Must run before addDateHeaders, because it casts the last
                                // element to HotNews and header rows are not HotNews.
                                removeReadItems();
                                addDateHeaders();
                                hotNewsAdapter.setListInit(true);
                                // Status 1 is the value handleMineInfo sets when no more pages
                                // exist, so hot news is treated as one complete page.
                                hotNewsAdapter.setLoadMoreStatus(1);
                                hotNewsAdapter.notifyDataSetChanged();
                                if (dataList.size() > 0) {
                                    // The first response item is stored as the latest hot news
                                    // time; the size check skips this for an empty response.
                                    AppPreferences.getInstance().setLatestHotNewsTime(dataList.get(0).getPublish_time());
                                }
                                break;
                            case 20000:
                                break;
                            default:
                                showNetError(hotNewsAdapter);
                                break;
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetError(hotNewsAdapter);
                hotNewsRefresh.setRefreshing(false);
                Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    private void initMineInfoTab() {
        mineInfoAdapter = new NotificationAdapter(this, mineInfoList, null);
        mineInfoRecyclerView.setAdapter(mineInfoAdapter);
        mineInfoAdapter.setOnItemClickListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mineInfoRecyclerView.setLayoutManager(layoutManager);
        // An existing PagingState is kept, so its timestamps survive.
        if (pagingState == null) {
            pagingState = new PagingState();
        }
        mineInfoRefresh.setRefreshing(true);
        mineInfoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for request type 1 with the newest known time; on the very first
                // load getMaxTime is still 0.
                loadMineInfo(1, pagingState.getMaxTime());
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMineInfo(1, pagingState.getMaxTime());
            }
        }, 1000);
        mineInfoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips while a load-more request is in flight, so repeated scroll events do not
                // send duplicates.
                if (pagingState.isLoading()) {
                    return;
                }
                int status = mineInfoAdapter.getLoadMoreStatus();
                // Loads more only when the status is not 1, the list is not empty and the last
                // adapter position is visible. A status of 2, set after an error, is reset to 0
                // before retrying.
                if (status != 1 &&
                        mineInfoList.size() != 0 &&
                        layoutManager.findLastVisibleItemPosition() + 1 == mineInfoAdapter.getItemCount()) {
                    if (status != 0) {
                        if (status == 2) {
                            mineInfoAdapter.changeLoadMoreStatus(0);
                        }
                        mineInfoAdapter.setLoadMoreStatus(0);
                    }
                    // Older messages are requested with the oldest time seen so far.
                    loadMineInfo(2, pagingState.getMinTime());
                }
            }
        });
        EventBus.getDefault().post(new NotifyTabState(TAB_MINE_INFO, false));
    }

    private void loadMineInfo(final int pageSign, long time) {
        // Only load-more requests set the loading flag; a refresh is tracked by the spinner
        // instead.
        if (pageSign == PagingState.LoadState.STATE_SECOND) {
            pagingState.setLoading(true);
        }
        NotificationDataManager.getInstance().getMineInfoList("", "", location, pageSign,
                time, new Response.Listener<Model<MineInfoResponse>>() {
                    @Override
                    public void onResponse(Model<MineInfoResponse> response) {
                        Log.d(TAG, "Hot news onResponse: " + response);
                        switch (response.getErrno()) {
                            case 10000:
                                mineInfoAdapter.setListInit(true);
                                // Every outcome clears just the indicator its request type raised:
                                // the spinner for type 1, the loading flag for type 2.
                                if (pageSign == PagingState.LoadState.STATE_FIRST) {
                                    mineInfoRefresh.setRefreshing(false);
                                }
                                if (pageSign == PagingState.LoadState.STATE_SECOND) {
                                    pagingState.setLoading(false);
                                }
                                handleMineInfo(pageSign, response.getData());
                                break;
                            default:
                                showNetError(mineInfoAdapter);
                                if (pageSign == PagingState.LoadState.STATE_FIRST) {
                                    mineInfoRefresh.setRefreshing(false);
                                }
                                if (pageSign == PagingState.LoadState.STATE_SECOND) {
                                    pagingState.setLoading(false);
                                }
                                break;
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed refresh goes through showLoadError with type 1, which toasts once the
                // list has been shown and otherwise sets status 2; a failed load more always sets
                // status 2.
                if (pageSign == PagingState.LoadState.STATE_FIRST) {
                    mineInfoRefresh.setRefreshing(false);
                    showLoadError(mineInfoAdapter, PagingState.LoadState.STATE_FIRST);
                }
                if (pageSign == PagingState.LoadState.STATE_SECOND) {
                    pagingState.setLoading(false);
                    showLoadError(mineInfoAdapter, PagingState.LoadState.STATE_SECOND);
                }
                Log.d(TAG, "onErrorResponse: error = " + error.getMessage());
            }
        });
    }

    private void handleMineInfo(int sign, MineInfoResponse data) {
        List<MineInfo> list = data.getList();
        // A null list counts as zero items for the size checks below.
        int size = list == null ? 0 : list.size();
        boolean hasMore = data.getHas_more();
        // Load more appends at the end; has_more false sets status 1, which the scroll listener
        // then treats as the end.
        if (sign == PagingState.LoadState.STATE_SECOND) {
            if (list != null) {
                mineInfoList.addAll(list);
            }
            if (!hasMore) {
                mineInfoAdapter.setLoadMoreStatus(1);
            }
            mineInfoAdapter.notifyDataSetChanged();
        }
        if (sign == PagingState.LoadState.STATE_FIRST) {
            // First fill of an empty list: status goes straight to 1 when fewer than 5 messages
            // arrived, so load more is not offered. For example 3 messages give status 1, 8 give
            // status 0.
            if (mineInfoList.size() == 0) {
                if (list != null) {
                    mineInfoList.addAll(list);
                }
                mineInfoRecyclerView.scrollToPosition(0);
                mineInfoAdapter.setLoadMoreStatus(0);
                if (size < 5) {
                    mineInfoAdapter.setLoadMoreStatus(1);
                }
                mineInfoAdapter.notifyDataSetChanged();
            } else {
                // On a refresh of a filled list the new messages go on top, only that range is
                // reported as inserted, and the view scrolls up to show them.
                if (list != null) {
                    mineInfoList.addAll(0, list);
                }
                mineInfoAdapter.notifyItemRangeInserted(0, size);
                mineInfoRecyclerView.scrollToPosition(0);
            }
        }
        long maxTime = data.getMax_time();
        long minTime = data.getMin_time();
        long pgMaxTime = pagingState.getMaxTime();
        long pgMinTime = pagingState.getMinTime();
        // Widens the known time range: maxTime only grows and minTime only shrinks, with 0 meaning
        // not yet set. For example from 0 and 0 a response with max 500 and min 100 sets both; a
        // later load more with max 99 and min 40 keeps 500 and lowers min to 40.
        if (pgMaxTime == 0 || pgMaxTime < maxTime) {
            pagingState.setMaxTime(maxTime);
        }
        if (pgMinTime == 0 || pgMinTime > minTime) {
            pagingState.setMinTime(minTime);
        }
        if (mineInfoList.size() > 0) {
            // Element 0 holds the newest message after either insert path, and its publish time is
            // remembered in preferences.
            AppPreferences.getInstance().setLatestMineInfoTime(((MineInfo) mineInfoList.get(0)).getPublish_time());
        }
    }

    private void showNetError(NotificationAdapter adapter) {
        // Always uses the load-more type, so status 2 is set and the list redrawn even when it was
        // already shown.
        showLoadError(adapter, PagingState.LoadState.STATE_SECOND);
    }

    private void showLoadError(NotificationAdapter adapter, int sign) {
        // The toast appears only once the list has been shown; before that the error appears in
        // the list through status 2 alone.
        if (adapter.isListInit()) {
            Toast.makeText(getApplicationContext(), R.string.net_error_hint,
                    Toast.LENGTH_SHORT).show();
        }
        // A failed refresh on a list already shown only toasts and keeps the current items and
        // status.
        if (!adapter.isListInit() || sign == PagingState.LoadState.STATE_SECOND)  {
            adapter.setListInit(true);
            adapter.setLoadMoreStatus(2);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Expects hotNewsList to hold only HotNews items; it stops without changes as soon as it meets
     * any other type.
     */
    private void addDateHeaders() {
        if (hotNewsList == null || hotNewsList.size() == 0) {
            return;
        }
        int yesterdayIndex = -1;
        int todayIndex = -1;
        for (int i = 0; i < hotNewsList.size(); i++) {
            NotificationItem item = hotNewsList.get(i);
            if (!(item instanceof HotNews)) {
                return;
            }
            // The first not-today article ends the scan on the next pass, so yesterdayIndex is the
            // first position not published today.
            if (yesterdayIndex != -1) {
                break;
            }
            long time = ((HotNews) item).getPublish_time();
            if (i == 0 && DateUtils.isToday(time)){
                todayIndex = 0;
            }
            if (!DateUtils.isToday(time)) {
                yesterdayIndex = i;
            }
        }

        // The later position is filled first so the earlier insert does not shift it. For example
        // today, today, older gives yesterdayIndex 2 and todayIndex 0, producing today header,
        // today, today, yesterday header, older. If the first item is already older, only the
        // yesterday header is added, at 0.
        if (yesterdayIndex != -1) {
            CalendarNotification item = new CalendarNotification();
            item.setTitle(getResources().getString(R.string.hint_yesterday));
            hotNewsList.add(yesterdayIndex, item);
        }
        if (todayIndex != -1) {
            CalendarNotification item = new CalendarNotification();
            item.setTitle(getResources().getString(R.string.hint_today));
            hotNewsList.add(todayIndex, item);
        }
    }

    /**
     * Leaves the list unchanged; it prunes read history entries whose time is earlier than the
     * publish time of the last article in the fresh list.
     */
    private void removeReadItems() {
        if (hotNewsList == null || hotNewsList.size() == 0) {
            return;
        }
        if (readHistory == null || readHistory.size() == 0) {
            return;
        }
        HotNews minExpHotNews = (HotNews) hotNewsList.get(hotNewsList.size() - 1);
        long minExpTime = minExpHotNews.getPublish_time();
        Iterator<Map.Entry<String, Double>> it = readHistory.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,Double> entry = it.next();
            if (entry.getValue() < minExpTime) {
                it.remove();
            }
        }
    }

    private void saveReadHistory() {
        // A null or empty map is not written, so the stored history stays as it was; after saving,
        // the map is cleared and released.
        if (readHistory == null || readHistory.size() == 0) {
            return;
        }
        AppPreferences.getInstance().setMap("hot_news_read_history", readHistory);
        readHistory.clear();
        readHistory = null;
    }

    private LeScrollStripTabWidget.OnTabClickListener
            tabClickListener = new LeScrollStripTabWidget.OnTabClickListener() {

        @Override
        public void onClickTabNotChanged(int tabIndex) {

        }

        @Override
        public void onClickTabChanged(int tabIndex) {
            // Moving the pager lets onPageSelected do the setup and reporting for the clicked tab.
            if (viewPager != null) {
                viewPager.setCurrentItem(tabIndex);
            }
        }

        @Override
        public void onDoubleClickTabNotChanged(int tabIndex) {

        }
    };

    /**
     * Runs for the intent's tab and on each page selection; each tab is set up only once, keyed on
     * its adapter still being null, while the exposure event is reported every time.
     */
    private void onTabSelected(int position){
        if (tabWidget != null) {
            tabWidget.setCurrentTabButNotInvalidateScrollStrip(position);
        }
        if (position == TAB_HOT_NEWS) {
            if (hotNewsAdapter == null) {
                initHotNewsTab();
            }
            EventReporter.getInstance().report("w_notification_detail24_expose");
        }
        if (position == TAB_MINE_INFO) {
            if (mineInfoAdapter == null) {
                initMineInfoTab();
            }
            EventReporter.getInstance().report("w_notification_detailmy_expose");
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Keeps the strip indicator following the drag offset between pages.
            if (tabWidget != null) {
                tabWidget.setScrollStripOffset(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            onTabSelected(position);
            //标签
            EventReporter.getInstance().report("w_notification_detailtab_click");
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Re-reads settings only; lists already loaded are not fetched again here.
        initData();
    }

    @Override
    public void onItemClick(View view, NotificationItem item, int pos) {
        // Items without an article URL are ignored.
        if (TextUtils.isEmpty(item.getArticleUrl())) {
            return;
        }
        Intent intent = null;
        if (item instanceof HotNews) {
            intent = new Intent(NotificationActivity.this, DetailActivity.class);
            HotNews hotNews = (HotNews) item;
            List<String> imageUrls = hotNews.getImageUrls();
            String imgUrl = imageUrls != null && imageUrls.size() > 0 ? imageUrls.get(0) : "";
            intent.putExtra("isVideo", hotNews.getIsVideo());
            intent.putExtra("channel", hotNews.getChannel());
            intent.putExtra("uri", hotNews.getArticleUrl());
            intent.putExtra("image", imgUrl);
            intent.putExtra("fromPush", true);
            // Marks the article as read by id with its publish time and redraws that row;
            // removeReadItems later prunes these entries by time.
            if (readHistory != null) {
                readHistory.put(hotNews.getInfoId(), (double) hotNews.getPublish_time());
            }
            hotNewsAdapter.notifyItemChanged(pos);

            // 24热文
            EventReporter.getInstance().report("w_notification_detail24_list_click");
        } else {
            // Any item that is not HotNews opens in H5EventActivity with only its URL.
            intent = new Intent(NotificationActivity.this, H5EventActivity.class);
            intent.putExtra("uri", item.getArticleUrl());

            // 我的消息
            EventReporter.getInstance().report("w_notification_detailmy_list_click");
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The back button closes the screen.
                finish();
                break;
        }
    }
}
