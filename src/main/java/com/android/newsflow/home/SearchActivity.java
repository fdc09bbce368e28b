/*
 * Runs the search screen, which shows hot words and recent searches and then shows results either
 * as an in-app news list or as a web page. Startup reads intent extras (hot words, channel,
 * source, current hint). If any hot word lacks a URL, the screen switches from web mode to news
 * mode, and only that mode's widgets are built. Every trigger (keyboard action, search button, hot
 * word tap, history tap, topic extra, pull or scroll to load more) goes through search(). search()
 * records history in the LitePal table and then either loads a web URL or fires a Volley request.
 * In news mode, requestSearchResults saves the word, source and position so that later load-more
 * calls can repeat the query, and it keeps the paging cursor in default shared preferences.
 */
package com.android.newsflow.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.data.DataManager;
import com.android.newsflow.data.SearchHistory;
import com.android.newsflow.detailpager.swipebacklayout.lib.SwipeBackLayout;
import com.android.newsflow.detailpager.swipebacklayout.lib.app.SwipeBackActivity;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.homestream.NewsAdapter;
import com.android.newsflow.homestream.parser.SearchResponse;
import com.android.newsflow.homestream.parser.SearchResponseParser;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshBase;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.network.NetworkUpdateTaskUtils;
import com.android.newsflow.report.ExtendedReporter;
import com.android.newsflow.report.Reporter;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.NetworkUtil;
import com.android.newsflow.util.SystemUtil;
import com.android.newsflowcore.R;
import org.litepal.crud.DataSupport;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvonix.news.request.retrofit_request.model.HotwordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends SwipeBackActivity implements
        View.OnClickListener, SearchHistoryAdapter.OnDeleteClickListener {

    /**
     * Position passed when a search was not started from a list row; it also makes the recommend
     * branch in search fall back to the search prefix, because -1 is not above 1.
     */
    private static final int NO_POSITION = -1;
    /**
     * Result display modes; displayMode starts as TYPE_WEB and only initViews can change it to
     * TYPE_NEWS.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_WEB = 2;


    /**
     * Where a search came from; these values are also sent unchanged as the "from" field of the
     * search report events.
     */
    private static final int FROM_SEARCH_BUTTON = 1;
    private static final int FROM_RECOMMEND = 2;
    private static final int FROM_HISTORY = 3;
    private static final int FROM_TOPIC_PK = 4;

    /**
     * Values of the "from" intent extra, which is kept in sourceFrom and passed to the request
     * builder.
     */
    private static final int SOURCE_NONE = 0;
    private static final int SOURCE_DEFAULT = 1;

    /**
     * Static, so it is shared by every instance of this screen; news taps open nothing while it is
     * null.
     */
    private static NewsFlowListener sListener;

    private LeWebView webView;
    private SwipeBackLayout swipeBackLayout;
    private EditText searchEdit;
    private GridView hotWordGrid;
    private LinearLayout hotWordLayout;
    private TextView searchResultTip;
    private LinearLayout noResultLayout;
    private ListView historyListView;
    private ConstraintLayout recentLayout;
    private PullToRefreshListView searchResultList;
    private FrameLayout resultContainer;

    private HotWordAdapter hotWordAdapter;
    private ArrayList<String> hotWordNames = new ArrayList<>();
    private ArrayList<HotwordItem> hotWordItems = new ArrayList<>();

    private NewsAdapter newsAdapter;
    private ArrayList<News> newsList = new ArrayList<>();

    private SearchHistoryAdapter historyAdapter;
    private ArrayList<SearchHistory> historyList = new ArrayList<>();

    private String currentHotWord;
    /**
     * Volatile, but the shown code only sets it once, from the intent in initViews.
     */
    private volatile int sourceFrom = SOURCE_NONE;
    /**
     * Set true by any edit of the search box and never reset in this class, so after the first
     * edit, button searches are always saved to history.
     */
    private boolean textChanged = false;
    /**
     * True when the channel extra carried the "##_" marker; it adds ctype=video to each news
     * request.
     */
    private boolean videoOnly = false;
    /**
     * 1-based result page; a fresh search resets it to 1, load-more increments it and a failed
     * load-more decrements it again.
     */
    private int page = 1;
    /**
     * Last news query, kept with searchType and searchPosition so that the pull and scroll
     * listeners can repeat it.
     */
    private String searchWord = "";

    /**
     * Guards load-more so only one request is in flight; it is set after search() returns and
     * cleared by the Volley callbacks.
     */
    private boolean loadingMore = false;
    /**
     * True when the last response held no news, which stops the scroll listener from re-arming
     * pull-from-end mode.
     */
    private boolean noMoreData = false;
    private boolean fromTopicPk = false;
    private String channel;
    private static String TAG = SearchActivity.class.getSimpleName();

    /**
     * Chosen once in initViews; later code only reads it, so the web view and the news adapter are
     * never both created.
     */
    private int displayMode = TYPE_WEB;

    /**
     * Prefix to which the query word is appended for web-mode searches; the word is added without
     * URL encoding.
     */
    private static String SEARCH_URL_PREFIX = "https://m.so.com/s?src=home&srcg=YOUR_SRCG_ID&nav=0&q=";

    private int searchType;
    private int searchPosition;
    /**
     * Set by any load, HTTP or SSL error in the web view; it switches the next URL override from
     * opening a detail page to reloading in place.
     */
    private boolean webError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up all views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        // Transparent background plus full-screen layout lets content draw under the status bar;
        // updateTopMargin below then shifts the root layout down.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().
                setStatusBarColor(getResources().getColor(R.color.detail_page_back_title_color));

        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.setEnableGesture(true);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Half the screen width counts as the swipe-back edge, so a left-to-right swipe starting
        // anywhere in the left half closes the screen.
        swipeBackLayout.setEdgeSize(screenWidth / 2);
        SystemUtil.updateTopMargin(getApplicationContext(), findViewById(R.id.whole_layout));

        // initViews must run before any search, because it fixes displayMode and creates the
        // adapter or web view that search uses.
        initViews();

        Intent intent = getIntent();
        String fromWhere = null;
        if (intent != null) {
            fromWhere = intent.getStringExtra("fromWhere");
        }
        // Topic entry searches at once with FROM_TOPIC_PK, which never saves history; other
        // entries just show the stored history.
        if (fromWhere != null && fromWhere.equals("fromTopicPK")) {
            search(intent.getStringExtra("TopicPKMoreNews"), FROM_TOPIC_PK, NO_POSITION, false, displayMode);
            // The text is set after search(), so the text watcher only marks textChanged once this
            // search has already been issued.
            searchEdit.setText(intent.getStringExtra("TopicPKMoreNews"));
            fromTopicPk = true;
        } else {
            refreshHistory();
        }
        Reporter.getInstance().reportEventWithParams("w_searchcenter_expose", null, "expose");
    }

    private void initViews() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.edit_text_framelayout);
        layout.setFocusableInTouchMode(true);
        searchEdit = (EditText) findViewById(R.id.word);
        hotWordGrid = (GridView) findViewById(R.id.hot_word_grid);
        hotWordLayout = (LinearLayout) findViewById(R.id.hot_layout);
        searchResultTip = (TextView) findViewById(R.id.search_result_tip);
        noResultLayout = (LinearLayout) findViewById(R.id.no_result_layout);
        historyListView = (ListView) findViewById(R.id.search_history_list_view);
        recentLayout = (ConstraintLayout) findViewById(R.id.recent_layout);
        searchResultList = (PullToRefreshListView) findViewById(R.id.search_result);
        searchResultList.setVisibility(View.INVISIBLE);
        resultContainer = (FrameLayout) findViewById(R.id.search_result_web_container);


        Intent intent = getIntent();
        // The hot word list may be missing; the null check keeps both name and mode handling off
        // in that case.
        hotWordItems = (ArrayList<HotwordItem>) intent.getSerializableExtra("hotWordList");
        if (hotWordItems != null) {
            for (HotwordItem item : hotWordItems) {
                // Names skip items with no name, so hotWordNames can be shorter than hotWordItems.
                if (item.getName() != null)
                    hotWordNames.add(item.getName());
                // A single item without a URL puts the whole screen in news mode, since web mode
                // opens a hot word's own URL.
                if (item.getUrl() == null || TextUtils.equals(item.getUrl(), ""))
                    displayMode = TYPE_NEWS;
            }
        }
        sourceFrom = intent.getIntExtra("from", SOURCE_NONE);
        channel = intent.getStringExtra("channel");
        // Empty channel defaults to "yidian"; for example "##_funny" becomes channel "funny" with
        // videoOnly set.
        if (TextUtils.isEmpty(channel)) {
            channel = "yidian";
        } else if (channel.contains("##_")) {
            videoOnly = true;
            channel = channel.replace("##_", "");
        }
        Log.i(TAG, "mChannel=" + channel);

        currentHotWord = intent.getStringExtra("currentHotWord");
        // The caller's hot word becomes the hint only if it differs from the default hint, so
        // searchCurrentWord can tell a real hint from the placeholder.
        if (!TextUtils.isEmpty(currentHotWord) && !currentHotWord.equals(getString(R.string.search_hint_text))) {
            searchEdit.setHint(currentHotWord);
        }
        hotWordAdapter = new HotWordAdapter(this, hotWordNames);
        hotWordGrid.setAdapter(hotWordAdapter);
        // The hot word panel is shown only when at least one named hot word arrived.
        hotWordLayout.setVisibility(hotWordNames != null && hotWordNames.size() > 0 ? View.VISIBLE : View.GONE);
        historyAdapter = new SearchHistoryAdapter(this, historyList, this);
        historyListView.setAdapter(historyAdapter);

        // News mode pulls from the list's end only, so pulling there loads the next page through
        // refreshListener; the web container is hidden.
        if (displayMode == TYPE_NEWS) {
            resultContainer.setVisibility(View.GONE);
            newsAdapter = new NewsAdapter(this, newsList);
            searchResultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            searchResultList.setUIHandler(new Handler(), Integer.MAX_VALUE, searchResultList);
            searchResultList.setOnScrollListener(scrollListener);
            searchResultList.setOnRefreshListener(refreshListener);
            searchResultList.getRefreshableView().setNestedScrollingEnabled(true);
            searchResultList.setOnItemClickListener(itemClickListener);
            searchResultList.setShowHeaderBackImage(true);
            searchResultList.setAdapter(newsAdapter);
        } else if (displayMode == TYPE_WEB) {
            searchResultList.setVisibility(View.GONE);
            webView = createWebView(this, false, new LeWebViewClient(this, null) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // With no recorded error, a clicked link is sent through the deep link with
                    // appName "hotword" and true is returned so the web view stays put. The link
                    // is dropped if no activity handles the intent.
                    if (webView instanceof LeWebView && !webError) {
                        Intent intent1 = new Intent();
                        intent1.setData(Uri.parse("teauinews://news/detail"));
                        intent1.putExtra("uri", url);
                        intent1.putExtra("appName", "hotword");
                        if(intent1.resolveActivity(getPackageManager()) != null){
                            startActivity(intent1);
                        }
                        return true;
                    } else {
                        // After an error the page is reloaded and the flag cleared; returning
                        // false lets the web view load the requested URL itself.
                        webView.reload();
                        webError = false;
                        return false;
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    webError = true;
                }

                @Override
                public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                    super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                    webError = true;
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    webError = true;
                }
            }, new LeWebChromeClient(this, null));

            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            resultContainer.addView(webView, layoutParams);
        }

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.del_all).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString().trim();
                // The clear button shows only when the trimmed text is non-empty, so whitespace
                // alone hides it.
                findViewById(R.id.clear).setVisibility((TextUtils.isEmpty(word) ? View.GONE : View.VISIBLE));
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEdit.setCursorVisible(true);
                }
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still work.
                return false;
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; the keyboard is hidden before
                // searchCurrentWord reads the text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.i(TAG, "onEditorAction.word=" + searchEdit.getText().toString().trim());
                    SearchActivity.this.searchEdit.clearFocus();
                    SystemUtil.hideKeyBoard(SearchActivity.this.searchEdit);
                    searchCurrentWord();
                    return true;
                }
                return false;
            }
        });

        hotWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String hotWord = (String) hotWordAdapter.getItem(position);
                searchEdit.setText(hotWord);
                ((View) searchEdit.getParent()).setFocusable(true);
                ((View) searchEdit.getParent()).setFocusableInTouchMode(true);
                String word = (String) hotWordAdapter.getItem(position);
                // Adapter position plus 1 gives a 1-based rank, used in reports and by search to
                // pick hotWordItems.get(position - 1); tapping index 2 passes 3, which picks item
                // 2's URL.
                search(word, FROM_RECOMMEND, position + 1, false, displayMode);
                HashMap<String, String> reportExtra = new HashMap<>();
                reportExtra.put("content", "" + word);
                Reporter.getInstance().reportEventWithParams("w_searchcenter_recommend_click", reportExtra, "expose");
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing a history entry saves it again through FROM_HISTORY, which moves it to
                // the top of the stored list.
                searchEdit.setText(((SearchHistory) historyAdapter.getItem(position)).getWord());
                search(((SearchHistory) historyAdapter.getItem(position)).getWord(), FROM_HISTORY, position + 1, false,
                        displayMode);
            }
        });
    }

    /**
     * Sets the static listener used to open the detail pager for news taps in every instance.
     */
    public static void setListener(NewsFlowListener listener) {
        sListener = listener;
    }

    /**
     * Uses the typed text, or the hint when the text is empty or only whitespace. If the hint is
     * still the default placeholder, a toast is shown and no search runs. The typed word is passed
     * untrimmed.
     */
    public void searchCurrentWord() {
        String word = searchEdit.getText().toString();
        String wordHint = searchEdit.getHint().toString().trim();
        if (TextUtils.isEmpty(word)) {
            if (wordHint.equals(getString(R.string.search_hint_text))) {
                Toast.makeText(getApplicationContext(), R.string.search_tip, Toast.LENGTH_SHORT).show();
            } else {
                search(wordHint, FROM_SEARCH_BUTTON, NO_POSITION, false, displayMode);
            }
        } else {
            if (TextUtils.isEmpty(word.trim())) {
                if (wordHint.equals(getString(R.string.search_hint_text))) {
                    Toast.makeText(getApplicationContext(), R.string.search_tip, Toast.LENGTH_SHORT).show();
                } else {
                    search(wordHint, FROM_SEARCH_BUTTON, NO_POSITION, false, displayMode);
                }
            } else {
                search(word, FROM_SEARCH_BUTTON, NO_POSITION, false, displayMode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear) {
            // The history is reloaded before the text is cleared, so the recent panel reflects any
            // searches saved since it was last shown.
            refreshHistory();
            searchEdit.setText("");
            // Clearing also resets the results of whichever mode is active, bringing back the hot
            // word and recent panels.
            if (displayMode == TYPE_NEWS) {
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                noResultLayout.setVisibility(View.GONE);
                searchResultList.setVisibility(View.GONE);
            } else if (displayMode == TYPE_WEB) {
                resultContainer.setVisibility(View.INVISIBLE);
            }
            hotWordLayout.setVisibility(hotWordNames != null && hotWordNames.size() > 0 ? View.VISIBLE : View.GONE);
            recentLayout.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.search_btn) {
            if (searchEdit != null) {
                searchEdit.clearFocus();
            }
            SystemUtil.hideKeyBoard(v);
            searchCurrentWord();
        } else if (id == R.id.del_all) {
            // Clearing all history needs confirmation; only the positive button calls
            // clearHistory.
            new AlertDialog.Builder(this).setTitle(R.string.clear_search_history).
                    setPositiveButton(R.string.confirm_del, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            clearHistory();
                        }
                    })
                    .setNegativeButton(R.string.cancel_del, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is reopened only if the search box still has focus, and only 100 ms after
        // resume, through the decor view's message queue.
        if (searchEdit != null && searchEdit.isFocused()) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SystemUtil.showKeyBoard(SearchActivity.this.searchEdit);
                }
            }, 100);
        }
        // In web mode the list is GONE, so this check also keeps the null newsAdapter from being
        // touched.
        if (searchResultList.getVisibility() == View.VISIBLE) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
    }

    /**
     * Central entry for every search; loadMore is used only in news mode, and the displayMode
     * parameter shadows the field. History is written before the network check, so saving happens
     * even offline.
     */
    public void search(String word, int from, int position, boolean loadMore, int displayMode) {
        searchEdit.setCursorVisible(false);
        searchEdit.clearFocus();
        SystemUtil.hideKeyBoard(searchEdit);
        // Button searches are saved only after the user has edited the box; history taps are
        // always saved; recommend and topic searches are never saved.
        if (textChanged) {
            if (from == FROM_SEARCH_BUTTON) {
                saveSearchHistory(word);
            } else if (from == FROM_HISTORY) {
                saveSearchHistory(word);
            }
        } else {
            if (from == FROM_HISTORY) {
                saveSearchHistory(word);
            }
        }

        // Each check ends the search with a toast: first no network, then an empty word.
        if (!NetworkUtil.isNetWorkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(word)) {
            Toast.makeText(getApplicationContext(), R.string.search_tip, Toast.LENGTH_SHORT).show();
        } else {
            if (displayMode == TYPE_NEWS)
                requestSearchResults(from, position, word, loadMore);
            else if (displayMode == TYPE_WEB) {
                hotWordLayout.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.GONE);
                recentLayout.setVisibility(View.GONE);
                resultContainer.setVisibility(View.VISIBLE);
                String url;
                // Typed and history searches use the search prefix. A hot word tap opens that
                // item's own URL except for the first slot (position 1), which also uses the
                // prefix, as do topic searches.
                if (from == FROM_SEARCH_BUTTON || from == FROM_HISTORY) {
                    url = SEARCH_URL_PREFIX + word;
                } else if (from == FROM_RECOMMEND) {
                    if (position > 1) {
                        url = hotWordItems.get(position - 1).getUrl();
                    } else {
                        url = SEARCH_URL_PREFIX + word;
                    }
                } else {
                    url = SEARCH_URL_PREFIX + word;
                }
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Pulling from the start re-runs the saved query from page 1; pulling from the end loads the
     * next page unless a load is already running.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullStartToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.d.print(TAG, "Search.onPullStartToRefresh...");
            search(searchWord, searchType, searchPosition, false, displayMode);
        }

        @Override
        public void onPullEndToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogUtil.d.print(TAG, "Search.onPullEndToRefresh...mIsInLoadMore=" + loadingMore);
            if (!loadingMore) {
                search(searchWord, searchType, searchPosition, true, displayMode);
                loadingMore = true;
            }
        }
    };

    private void requestSearchResults(final int from, int position, final String word, final boolean loadMore) {
        // Saved first so that refresh and scroll can later re-issue this query with the same
        // source and rank.
        searchType = from;
        searchPosition = position;
        searchWord = word;
        StringBuilder searchHotWordUrl = new StringBuilder();
        // Query parameters are added in this order: channel, optional video filter, paging cursor
        // on load-more, then page and encoded word.
        searchHotWordUrl.append(DataManager.getInstance().getNewsListUrl()).
                append("?channel_api=" + channel + "&xpath=search");
        if (videoOnly) {
            searchHotWordUrl.append("&").append("ctype=video");
        }
        // Load-more moves to the next page and sends the stored hot-time and recoid cursor. For
        // example, a fresh search uses page 1 and two load-mores request page 3.
        if (loadMore) {
            page++;
            searchHotWordUrl.append("&max_behot_time=" + getMaxHotTime() + "&recoid="
                    + getMaxRecoid());

        } else {
            page = 1;
        }
        searchHotWordUrl.append("&page=" + page).append("&display=" + Uri.encode(word).toString());
        Log.i(TAG, "searchHotWordUrl=" + searchHotWordUrl.toString());

        StringRequest hotWordRequest = NetworkUpdateTaskUtils.buildStringRequestExt(searchHotWordUrl.toString(),
                null, sourceFrom, "/api/v1/Api2my", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String newsResult) {
                        // The pull indicator is always stopped first, whether or not the body
                        // parses.
                        searchResultList.onRefreshComplete();
                        String response = newsResult;
                        Log.i(TAG, "searchByWord.onResponse():" + response);
                        SearchResponse searchResponse = parseResponse(response);
                        if (searchResponse != null) {
                            // noMoreData follows only this response's size; the cursor stored
                            // below comes from this response too, so the next load-more continues
                            // after it.
                            noMoreData = searchResponse.newsList.size() == 0;

                            setMaxHotTime(searchResponse.maxHotTime);
                            setMaxRecoid(searchResponse.bottomRecoid);

                            Log.i(TAG, "minHotTime=" + searchResponse.minHotTime + ";maxHotTime=" + searchResponse.maxHotTime + ";topRecoid="
                                    + searchResponse.topRecoid + ";bottomRecoid=" + searchResponse.bottomRecoid);

                            if (searchResponse.newsList.size() > 0) {
                                hotWordLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.GONE);
                                recentLayout.setVisibility(View.GONE);
                                searchResultList.setVisibility(View.VISIBLE);
                                // A fresh search replaces the list; load-more appends to it.
                                if (!loadMore) {
                                    newsList.clear();
                                }
                                for (News news : searchResponse.newsList) {
                                    // Exact, case-sensitive occurrences of the word in each title
                                    // are wrapped in a colored font tag.
                                    news.title = news.title.replace(word, "<font color='#E63528'>" + word + "</font>");
                                }
                                newsList.addAll(searchResponse.newsList);
                                newsAdapter.notifyDataSetChanged();
                                // Only fresh results jump back to the top; appended pages keep the
                                // scroll position.
                                if (!loadMore) {
                                    searchResultList.getRefreshableView().setSelection(0);
                                }
                            } else {
                                // An empty page during load-more only shows a toast and keeps the
                                // current list; an empty fresh search shows the no-result panel
                                // with the word highlighted.
                                if (loadMore) {
                                    Toast.makeText(getApplicationContext(), R.string.no_more_search_result, Toast.LENGTH_SHORT).show();
                                } else {
                                    hotWordLayout.setVisibility(hotWordNames != null && hotWordNames.size() > 0 ? View.VISIBLE : View.GONE);
                                    noResultLayout.setVisibility(View.VISIBLE);
                                    recentLayout.setVisibility(View.GONE);
                                    searchResultList.setVisibility(View.GONE);
                                    searchResultTip.setText(Html.fromHtml(String.format(getString(R.string.search_result_tip), "<font color='#E63528'>" + word + "</font>")));
                                }
                            }
                            int hasResult = searchResponse.newsList.size() > 0 ? 1 : 0;
                            // 上报搜索结果是否有新闻返回
                            if (from == FROM_SEARCH_BUTTON) {
                                reportYq10Expose(word, hasResult);
                                // A button search whose word equals a hot word is also reported as
                                // a recommend exposure with that word's 1-based rank.
                                if (hotWordNames != null && hotWordNames.contains(word)) {
                                    reportYq9Expose(word, hotWordNames.indexOf(word) + 1, from, hasResult);
                                }
                            } else if (from == FROM_RECOMMEND) {
                                reportYq9Expose(word, position, from, hasResult);
                            } else if (from == FROM_HISTORY) {
                                reportYq11Expose(word, position, hasResult);
                            } else if (from == FROM_TOPIC_PK) {
                                reportYq12Expose(word, position, hasResult);
                            }
                            if (!loadMore) {
                                HashMap<String, String> reportExtra = new HashMap<>();
                                // The result event sends "from" 2 (FROM_RECOMMEND) when a typed
                                // word matches a hot word; otherwise it sends the real source. It
                                // is sent only for fresh searches.
                                if (from == FROM_SEARCH_BUTTON && hotWordNames != null && hotWordNames.contains(word)) {
                                    reportExtra.put("from", 2 + "");
                                    Reporter.getInstance().reportEventWithParams("w_searchcenter_result", reportExtra, "expose");
                                } else {
                                    reportExtra.put("from", from + "");
                                    Reporter.getInstance().reportEventWithParams("w_searchcenter_result", reportExtra, "expose");
                                }
                            }
                            // Cleared only after a parsed response, so the scroll and pull
                            // listeners can start another load.
                            loadingMore = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        searchResultList.onRefreshComplete();
                        loadingMore = false;
                        // The failed page is asked for again by the next load-more.
                        if (loadMore) {
                            // Undoes the increment made in requestSearchResults for this
                            // load-more.
                            page--;
                        }
                        LogUtil.e.alwaysPrint(TAG, "searchByWord.onErrorResponse():" + error.toString());
                    }
                });
        // Caching is off so that repeating the same page URL always gets fresh results.
        hotWordRequest.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(hotWordRequest);
    }

    public void saveSearchHistory(String word) {
        // Empty words and hot words are never saved.
        if (!TextUtils.isEmpty(word) && (hotWordNames == null || !hotWordNames.contains(word))) {
            // Removing earlier rows with the same word keeps entries unique and lets the new row
            // count as most recent.
            List<SearchHistory> results = DataSupport.where("word=?", word).find(SearchHistory.class);
            if (results != null && results.size() > 0) {
                Log.i(TAG, "重复记录个数=" + results.size());
                for (SearchHistory history : results) {
                    int delResult = DataSupport.delete(SearchHistory.class, history.getId());
                    Log.i(TAG, "delResult=" + delResult);
                }
            }
            int totalCount = DataSupport.count(SearchHistory.class);
            Log.i(TAG, "去除重复后总记录个数=" + totalCount);
            // Keeps only the four newest rows by id before inserting. For example, with 6 rows,
            // limit 2 offset 4 deletes the 5th and 6th newest; after the insert there are 5 rows.
            if (totalCount >= 5) {
                int limit = totalCount - 4;
                List<SearchHistory> limitResults = DataSupport.limit(limit).offset(4).order("id desc").find(SearchHistory.class);
                Log.i(TAG, "超过4条记录个数=" + limitResults);
                for (SearchHistory history : limitResults) {
                    int delCount = DataSupport.delete(SearchHistory.class, history.getId());
                    Log.i(TAG, "delCount=" + delCount);
                }
            }
            boolean saveResult = new SearchHistory(word).save();
            Log.i(TAG, "saveResult=" + saveResult);
            Log.i(TAG, "插入新数据后后总记录个数=" + DataSupport.count(SearchHistory.class));
        }
    }

    public void refreshHistory() {
        historyList.clear();
        // Shows at most the five most recent searches, ordered by search_time, and hides the
        // recent panel when there are none.
        historyList.addAll(DataSupport.limit(5).order("search_time desc").find(SearchHistory.class));
        historyAdapter.notifyDataSetChanged();
        if (historyList.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
        } else {
            recentLayout.setVisibility(View.GONE);
        }

    }

    public void clearHistory() {
        // A null condition deletes every SearchHistory row.
        int delCount = DataSupport.deleteAll(SearchHistory.class, (String) null);
        Log.i(TAG, "delCount=" + delCount);
        // The recent panel is hidden and the adapter notified only when rows were actually
        // removed.
        if (delCount > 0) {
            historyAdapter.notifyDataSetChanged();
            recentLayout.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Log.i(TAG, "onItemClick.position=" + position + ";mSearchNewsAdapter.getCount()=" + newsAdapter.getCount());
            // List positions are one ahead of adapter indexes, so position - 1 reads the item. For
            // example, row 1 is item 0; positions past the count are ignored.
            if (position > newsAdapter.getCount()) {
                return;
            }
            News news = (News) newsAdapter.getItem(position - 1);
            if (news == null) {
                return;
            }
            LogUtil.i.alwaysPrint(
                    TAG,
                    "OnItemClick the news layoutType is "
                            + news.layoutType);
            // Default placeholder items do nothing when tapped.
            if (news.defaultInfo == true) {
                return;
            }

            // The item is marked as browsed before the URL check, so a tap greys it even when no
            // page can open.
            news.browsedStatus = 1;
            newsAdapter.updateViewState((NewsAdapter.ViewHolder)view.getTag(R.id.home_info_holder),news.browsedStatus);

            String url = news.articleUrl;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            LogUtil.e.print(TAG, "before notifyObservers OnItemClick news : "
                    + System.currentTimeMillis());

            // Nothing opens while no listener is set. With the skip-detail option "news", the deep
            // link gets title, source, first image and flags; the listener is used when no
            // activity handles the link or when the option is different.
            if (sListener != null) {
                if ("news".equals(BrowserSetting.getInstance().getSkipDetailOption())) {
                    Intent i = new Intent();
                    Uri uri = Uri.parse("teauinews://news/detail");
                    String imageUrl = "";
                    if (news.imageList != null && news.imageList.size() > 0)
                        imageUrl = news.imageList.get(0);
                    i.putExtra("title", news.title);
                    i.putExtra("source", news.source);
                    i.putExtra("image", imageUrl);
                    i.putExtra("isAdvertisement", news.isAdvertisement);
                    i.putExtra("isVideo", news.videoHomeStream);
                    i.setData(uri);
                    i.putExtra("uri", url);
                    i.putExtra("appName", "hotword");
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    } else {
                        sListener.onOpenDetailPager(news, null);
                    }
                } else {
                    sListener.onOpenDetailPager(news, null);
                }
            }
            LogUtil.e.print(TAG, "after notifyObservers OnItemClick news : "
                    + System.currentTimeMillis());
        }
    };

    /**
     * A new parser is made per response; a null result is handled by the caller as "no update".
     */
    public SearchResponse parseResponse(String response) {
        SearchResponseParser parser = new SearchResponseParser();
        return parser.parse(response);
    }

    /**
     * Recommend exposure; position is the 1-based hot word rank and from is the search source.
     */
    public void reportYq9Expose(String word, int position, int from, int hasResult) {
        ExtendedReporter.getInstance()
                .reportSearchEvent("YQ.9", "expose",
                        "YQ_9", word, position, from, hasResult);
    }

    /**
     * Typed-search exposure; -1 fills the position and source fields this event does not use.
     */
    public void reportYq10Expose(String word, int hasResult) {
        ExtendedReporter.getInstance()
                .reportSearchEvent("YQ.10", "expose",
                        "YQ_10", word, -1, -1, hasResult);
    }

    /**
     * History exposure with the tapped row's 1-based position.
     */
    public void reportYq11Expose(String word, int position, int hasResult) {
        ExtendedReporter.getInstance()
                .reportSearchEvent("YQ.11", "expose",
                        "YQ_11", word, position, -1, hasResult);
    }

    /**
     * Topic exposure; sends -1 for position and source.
     */
    public void reportYq12Expose(String word, int position, int hasResult) {
        ExtendedReporter.getInstance()
                .reportSearchEvent("YQ.12", "expose",
                        "YQ_12", word, -1, -1, hasResult);
    }

    @Override
    public void onClickDelete(View v) {
        // The view's tag holds the row's index in historyList; the database row is deleted by the
        // id stored in that entry.
        int delTagPosition = (Integer) v.getTag();
        int delCount = DataSupport.delete(SearchHistory.class, historyList.get(delTagPosition).getId());
        Log.i(TAG, "delCount=" + delCount);
        if (delCount > 0) {
            int totalCount = DataSupport.count(SearchHistory.class);
            // The recent panel is hidden only once the table itself is empty, not just this list.
            if (totalCount == 0) {
                recentLayout.setVisibility(View.GONE);
            }
            historyList.remove(delTagPosition);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 滚动监听listener
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Coming to rest on the last row with no load running starts the next page;
            // loadingMore is set straight after so further scroll events do not send duplicates.
            if (scrollState == SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1
                    && !loadingMore) {
                // 自已实现上拉加载
                search(searchWord, searchType, searchPosition, true, displayMode);
                loadingMore = true;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // At the bottom, the list goes back to pull-from-end mode unless the last response was
            // empty.
            if (view.getLastVisiblePosition() == totalItemCount - 1) {
                if (searchResultList != null && !noMoreData) {
                    //滚到底部时设为上拉加载
                    searchResultList.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }
        }
    };

    /**
     * Cursor values are kept in default shared preferences, so they outlive this screen; the
     * defaults are 0 and an empty string.
     */
    public long getMaxHotTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sp.getLong("search_max_hot_time", 0);
    }

    public void setMaxHotTime(long maxHotTime) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // commit() writes synchronously, so the stored cursor is in place before the next
        // load-more reads it.
        sp.edit().putLong("search_max_hot_time", maxHotTime).commit();
    }

    public String getMaxRecoid() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sp.getString("search_max_recoid", "");
    }

    public void setMaxRecoid(String bottomRecoid) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sp.edit().putString("search_max_recoid", bottomRecoid).commit();
    }

    /**
     * Builds the web-mode view with both clients attached, JavaScript on, and file URLs allowed to
     * read other files.
     */
    private LeWebView createWebView(Context context, boolean fromShare, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle, fromShare);
        webView.setActivity(null);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false); // use trackball directly
        // Enable the javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // Apply settings. WebView.
        BrowserSetting.getInstance().applyWebViewSettings(webView);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webView;
    }
}
