/*
 * Shows, inside a WebView, the page whose address arrives in the launching intent's "url" extra.
 * onCreate sets up a transparent, full-screen window with light status-bar icons, then initViews
 * builds the view and chrome clients, inflates one progress bar that both clients share, creates
 * the web view and adds it to its container, and only then is the URL loaded. Back presses walk
 * the web view's history first, pause and resume are passed on to the web view, and onDestroy
 * detaches and destroys it and clears the clients' progress-bar references.
 */
package com.alvonix.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.newsflow.detailpager.swipebacklayout.lib.app.AppCompatActivityExt;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.util.NewsUtils;

public class DisplayWebPageActivity extends AppCompatActivityExt {
    protected LeWebView webView;
    private LeWebViewClient webViewClient;
    private LeWebChromeClient webChromeClient;
    private ToolbarProgressBar progressBar;
    private View closeButton;
    private RelativeLayout closeBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_money_desc_activity);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.detail_page_back_title_color));
        // initViews must run before loadUrl, because loadUrl dereferences webView, which stays
        // null until initViews assigns it.
        initViews();
        loadUrl();
    }

    public void loadUrl() {
        Intent intent = getIntent();
        // When the intent has no "url" extra, getStringExtra returns null and that null is passed
        // straight to loadUrl.
        webView.loadUrl(intent.getStringExtra("url"));
    }

    private void initViews() {
        // Defaults to true, so a caller that omits the extra gets the close bar with a working
        // close button.
        boolean showActionbar = getIntent().getBooleanExtra("showActionbar", true);
        closeBar = (RelativeLayout) findViewById(R.id.close_bar_layout);
        closeButton = findViewById(R.id.close);
        webViewClient = new LeWebViewClient(this, null) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Exact string equality against the help base plus "/help/about", so a finished
                // URL with a trailing slash or a query string skips the rewrite.
                if ((ApiConfig.getInstance().getHELP_URL() + "/help/about").equals(url)) {
                    // Sets the second P element (index 1) to "v" followed by the local app
                    // version; the version is spliced into the script between single quotes.
                    view.evaluateJavascript("document.getElementsByTagName('P')[1].innerHTML = 'v' + '" + NewsUtils.getAppLocalVersion() + "'", null);
                }
            }
        };
        webChromeClient = new LeWebChromeClient(this, null);
        ViewStub stub = (ViewStub) findViewById(R.id.make_money_progressbar_stub);
        stub.setLayoutResource(R.layout.news_detail_progressbar);
        // The stub must be inflated before findViewById can return the progress bar it holds.
        stub.inflate();
        progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        // Both clients get the same bar instance, so page-load progress from either one drives a
        // single indicator.
        webChromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);
        FrameLayout container = (FrameLayout) findViewById(R.id.make_money_web_container);
        webView = createWebView(this, false, webViewClient, webChromeClient);
        webView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

            }
        });
        container.addView(webView);
        if (showActionbar) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            closeBar.setVisibility(View.GONE);
        }
    }


    protected LeWebView createWebView(Context context, boolean isLightTouch, WebViewClient webViewClient,
                                      WebChromeClient webChromeClient) {
        // Local settings such as JavaScript and file access are applied first, and
        // BrowserSetting's shared settings are applied after them.
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle, isLightTouch);
        webView.setActivity(this);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);// use trackball directly
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        // Page scripts reach the bridge under the global name "_ytt".
        webView.addJavascriptInterface(new NewsJsBridge(this, webView), "_ytt");
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Back first pops the web history; the activity's own back handling, which normally
        // finishes it, runs only when there is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // No null checks here: this relies on initViews having set webView, both clients and
        // progressBar. The web view is removed from its parent before it is destroyed.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // Clearing the clients' progress-bar references and then unhooking the clients from the
        // web view ensures no page callback reaches a released bar during destroy.
        webChromeClient.setProgressBar(null);
        webViewClient.setProgressBar(null);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        webViewClient = null;
        webChromeClient = null;
        // finish(false) is called on the bar before the activity drops its reference.
        progressBar.finish(false);
        progressBar = null;
        super.onDestroy();
    }
}
