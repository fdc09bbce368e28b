/*
 * Shows a feedback page in a WebView. onCreate chooses the beta or the online page according to
 * AppPreferences, optionally rebases it onto a server taken from a system property, and loads it
 * after initViews has wired everything up. initViews shares one progress bar between both clients,
 * hides it whenever a page finishes, builds the web view with the default cache mode, and exposes
 * NewsJsBridge to page scripts. Lifecycle calls are passed on to the web view, and onDestroy tears
 * down each field after a null check.
 */
package com.alvonix.news;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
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
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.request.ApiConfig;

public class FeedbackActivity extends AppCompatActivityExt {

    public static final String TAG = "FeedbackActivity";
    public static final String ONLINE_URL = "http://picture.cdn.example/news/feedback/online/feedback.html";
    public static final String BETA_URL = "http://picture.cdn.example/news/feedback/beta/feedback.html";
    public static final String ERROR_PAGE_URL = "file:///android_asset/load_error_page.html";
    public static final String MOBILE_NETWORK_URL = "teauinews://mobile_network";
    public static final String WIFI_SETTINGS_URL = "teauinews://wifi_settings";
    public static final String RELOAD_URL = "teauinews://reload_webview";
    protected LeWebView webView;
    private LeWebViewClient webViewClient;
    private LeWebChromeClient webChromeClient;
    private ToolbarProgressBar progressBar;
    private FrameLayout container;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        initViews();
        // isBetaServer selects between the two page URLs.
        String url = AppPreferences.getInstance().isBetaServer() ? BETA_URL : ONLINE_URL;
        String server = System.getProperty(ApiConfig.SERVER_PROPERTY);
        // TextUtils.isEmpty treats an unset (null) property and an empty one alike, and both keep
        // the full chosen URL; otherwise the result is the property value followed by only the
        // URL's path, so the scheme and host are dropped.
        loadUrl(TextUtils.isEmpty(server) ? url : server + Uri.parse(url).getPath());
    }

    private void initViews() {
        webViewClient = new LeWebViewClient(this, null) {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The base class handles the finished page first; the bar is then hidden after
                // every page finish. The null check covers callbacks that arrive after onDestroy
                // has cleared the field.
                super.onPageFinished(view, url);
                if (FeedbackActivity.this.progressBar != null
                        && FeedbackActivity.this.progressBar instanceof ToolbarProgressBar) {
                    FeedbackActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
        };
        webChromeClient = new LeWebChromeClient(this, null);
        ViewStub stub = (ViewStub) findViewById(R.id.feedback_progressbar_stub);
        stub.setLayoutResource(R.layout.news_detail_progressbar);
        // Inflating the stub is what puts R.id.progress_bar into the hierarchy, so findViewById
        // below depends on this call.
        stub.inflate();
        progressBar = (ToolbarProgressBar) findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        webChromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);
        container = (FrameLayout) findViewById(R.id.feedback_webview_container);
        webView = createWebView(this, false, webViewClient, webChromeClient);
        // Page scripts reach the bridge under the global name "FeedBackJsBridge".
        webView.addJavascriptInterface(new NewsJsBridge(this, webView), "FeedBackJsBridge");
        container.addView(webView);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    protected LeWebView createWebView(Context context, boolean isLightTouch, WebViewClient webViewClient,
                                      WebChromeClient webChromeClient) {
        LeWebView webView = new LeWebView(context, null, android.R.attr.webViewStyle, isLightTouch);
        // Unlike DisplayWebPageActivity, no activity is handed to the web view here.
        webView.setActivity(null);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setMapTrackballToArrowKeys(false);// use trackball directly
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        // Set after BrowserSetting has run, so LOAD_DEFAULT wins over any cache mode that call may
        // have set.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Back defers entirely to the activity and does not walk the web view's history.
        super.onBackPressed();
        Log.e(TAG, "onBackPressed");
    }

    @Override
    protected void onResume() {
        // super runs before the web view is resumed here, the reverse of the order used in
        // DisplayWebPageActivity.
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; every later step checks its field for null, so teardown
        // tolerates a partly initialized activity.
        super.onDestroy();
        if (container != null) {
            // Removing the container's children detaches the web view before destroy is called on
            // it.
            container.removeAllViews();
        }
        if (webView != null) {
            // The web view's activity and both clients are cleared before destroy so that no page
            // callback reaches them afterwards.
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
            // Clearing each client's progress-bar reference keeps any client that outlives the
            // activity from holding the released bar.
            webViewClient.setProgressBar(null);
            webViewClient = null;
        }
        if (progressBar != null) {
            progressBar.finish(false);
            progressBar = null;
        }
        Log.e(TAG, "onDestroy");
    }
}
