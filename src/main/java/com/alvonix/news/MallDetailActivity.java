/*
 * Shows one mall page in a web view inside a pull-to-refresh layout, with one toolbar progress bar
 * shared by the page client and the chrome client. onCreate styles the window, builds the views in
 * initViews and only then loads the intent's "url" extra, because loadUrl needs the web view to
 * exist. The custom page client rewinds history when an app link is intercepted. On each page
 * finish it hides the progress bar and stops the refresh spinner that initViews and onRefresh turn
 * on. Back presses walk web history first, lifecycle calls are forwarded to the web view, and
 * onDestroy detaches the clients and the progress bar before destroying the view.
 */
package com.alvonix.news;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.SystemUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.util.NewsUtils;

public class MallDetailActivity extends AppCompatActivityExt
        implements ViewTreeObserver.OnWindowFocusChangeListener {
    public static final String LOG_TAG = "MallDetailActivity";
    private FrameLayout webContainer;
    protected LeWebView webView;
    private LeWebViewClient webViewClient;
    private LeWebChromeClient webChromeClient;
    private ToolbarProgressBar progressBar;

    /**
     * Its scroll-up check is replaced in initViews, so a pull only refreshes when the page sits at
     * its top.
     */
    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdd_mall_order);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Lets the layout extend under the status bar; the light flag pairs with the white bar
        // colour set on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);     //  状态栏文字黑色
        getWindow().setStatusBarColor(getResources().getColor(com.android.newsflowcore.R.color.white)); //  状态颜色修改为白色
        initViews();
        // A missing "url" extra gives null, and that null is passed straight to the web view.
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The exposure event is reported each time the window regains focus, so returning from a
        // dialog or another screen reports it again.
        if (hasFocus) {
            EventReporter.getInstance().reportPdd("w_pdd_itemdetail_expose", SystemUtil.getIMEI(this), null);
        }
    }

    private void initViews() {
        webViewClient = new LeWebViewClient(this, null) {
            // When a pinduoduo:// link opens the app, step back in history to the last page on the mall host.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base client's decision is returned unchanged; the history rewind below only
                // adds a side effect.
                boolean result = super.shouldOverrideUrlLoading(view, url);
                if (url != null && url.startsWith("pinduoduo://") && NewsUtils.isPddInstalled(MallDetailActivity.this)) {
                    WebBackForwardList webBackForwardList = view.copyBackForwardList();
                    int currentIndex = webBackForwardList.getCurrentIndex();
                    int delta = -1;
                    // Searches backwards from the current entry, one step per pass, for the
                    // nearest entry whose host contains the mall host. For example, with current
                    // index 3, entry 2 on another host and entry 1 on the mall host, delta goes -1
                    // then -2 and the view jumps back two steps. If no entry matches, the loop
                    // stops once canGoBackOrForward fails and history is left as it was.
                    while (view.canGoBackOrForward(delta)) {
                        String itemUrl = webBackForwardList.getItemAtIndex(currentIndex + delta).getUrl();
                        if (itemUrl != null) {
                            Uri uri = Uri.parse(itemUrl);
                            // This is a substring match, so any host containing the mall host,
                            // such as a subdomain, counts.
                            if (uri != null && uri.getHost() != null
                                    && uri.getHost().contains(Uri.parse(ApiConfig.getInstance().getPDD_MALL_H5()).getHost())) {
                                view.goBackOrForward(delta);
                                break;
                            }
                        }
                        delta--;
                    }
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // load finish, hide progress.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Stops the spinner that initViews turns on for the first load or that a pull
                // started.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        webChromeClient = new LeWebChromeClient(this, null);
        // The stub is inflated once with the progress-bar layout, and only after that can
        // progress_bar be found in the hierarchy.
        ViewStub viewStub = (ViewStub) findViewById(R.id.pdd_mall_order_progressbar_stub);
        viewStub.setLayoutResource(R.layout.news_detail_progressbar);
        viewStub.inflate();
        progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        // Both clients get the same bar, so load progress and page finish update a single view.
        webChromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);
        webContainer = (FrameLayout) findViewById(R.id.pdd_mall_order_webview_container);
        webView = createWebView(this, false, webViewClient, webChromeClient);
        // Registered before the first loadUrl, so the bridge name is already present in the first
        // page loaded.
        webView.addJavascriptInterface(new NewsJsBridge(this, webView),
                "PddMallJsBridge");
        webContainer.addView(webView);
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.pdd_mall_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.news_flow_tab_selected_title_color);
        // The spinner is on before any load starts; onPageFinished turns it off.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The null checks cover a pull that arrives after onDestroy has cleared these
                // fields.
                if (webView != null) {
                    webView.reload();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // 用于更精细的控制滑动逻辑
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // At scroll 0 this returns false, so the layout takes the pull as a refresh; at
                // any positive scroll the gesture scrolls the page instead.
                return webView.getScrollY() > 0;
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Create a new web view with JavaScript enabled and caching disabled.
     */
    protected LeWebView createWebView(Context context, boolean isInPrivateMode,
                                      WebViewClient clientPresetted, WebChromeClient chromeClient) {
        // Created with the platform's default web view style; isInPrivateMode is passed through to
        // LeWebView.
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle,
                isInPrivateMode);
        webView.setActivity(null);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(clientPresetted);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Scripts in pages loaded from file URLs may not read other file URLs.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        // Set after applyWebViewSettings, so this cache mode holds over whatever that call sets.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return webView;
    }


    @Override
    public void onBackPressed() {
        // Steps back through web history first and leaves the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
        Log.e(LOG_TAG, "onBackPressed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Mirrors onPause, so the web view resumes what it paused there.
            webView.onResume();
        }
        Log.e(LOG_TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        Log.e(LOG_TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before destroy, and its clients are cleared so they
        // no longer reach this activity.
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (webView != null) {
            webView.setActivity(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        if (webChromeClient != null) {
            webChromeClient.setProgressBar(null);
            webChromeClient = null;
        }
        if (webViewClient != null) {
            webViewClient.setProgressBar(null);
            webViewClient = null;
        }
        // finish(false) is called before the field is cleared; the two clients already dropped
        // their references to the bar above.
        if (progressBar != null) {
            progressBar.finish(false);
            progressBar = null;
        }
        Log.e(LOG_TAG, "onDestroy");
    }
}
