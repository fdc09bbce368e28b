/*
 * Shows the page named by the "url" intent extra in a WebView built in code and placed in a
 * container, with a back button and a toolbar progress bar. onCreate creates the web and chrome
 * clients first, builds the view from them, exposes a NewsJsBridge to page scripts as
 * LeTouTiaoJsBridge and starts the load. It then inflates the progress bar and hands it to both
 * clients. The WebView's pause and resume follow the activity's, and an AccountChangeEvent with
 * status 0 reloads the page. onDestroy detaches and destroys the view, clears the clients'
 * progress bar references and unregisters from the EventBus.
 */
package com.alvonix.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignDetailActivity extends AppCompatActivity {
    private LeWebView webView = null;
    private FrameLayout webContainer = null;
    private LeWebViewClient webViewClient = null;
    private LeWebChromeClient webChromeClient = null;
    private ToolbarProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_detail_layout);
        webContainer = (FrameLayout) findViewById(R.id.sign_detail_webview_container);
        // The override reads the progressBar field only when a page finishes rather than at
        // construction, because the bar is inflated further down in onCreate.
        webViewClient = new LeWebViewClient(SignDetailActivity.this, null){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        };
        webChromeClient = new LeWebChromeClient(SignDetailActivity.this, null);
        webView = createWebView(SignDetailActivity.this, false, webViewClient, webChromeClient);
        webView.addJavascriptInterface(new NewsJsBridge(SignDetailActivity.this, webView), "LeTouTiaoJsBridge");
        webContainer.addView(webView);

        // The load starts before the progress bar exists; both clients receive the bar later in
        // this same onCreate call.
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        // On inflate the stub is replaced by news_detail_progressbar, and the bar is then found by
        // R.id.progress_bar; a stub can be inflated only once, so this runs once per activity
        // instance.
        ViewStub progressBarStub = (ViewStub) findViewById(R.id.sign_detail_progressbar_stub);
        progressBarStub.setLayoutResource(R.layout.news_detail_progressbar);
        progressBarStub.inflate();
        progressBar = (ToolbarProgressBar)findViewById(R.id.progress_bar);
        progressBar.initializeAnimation();
        webChromeClient.setProgressBar(progressBar);
        webViewClient.setProgressBar(progressBar);

        // The isRegistered check keeps EventBus from being asked to register the same subscriber
        // twice, which it rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sets the clients before the settings; isWeb is passed straight to the LeWebView constructor,
     * and this activity always passes false.
     */
    private LeWebView createWebView(Context context, boolean isWeb, WebViewClient leWebviewClient, WebChromeClient leWebChromeClient) {

        LeWebView leWebView = new LeWebView(context, null,
                android.R.attr.webViewStyle, isWeb);
        leWebView.setActivity(null);
        leWebView.setWebChromeClient(leWebChromeClient);
        leWebView.setWebViewClient(leWebviewClient);

        leWebView.setScrollbarFadingEnabled(true);
        leWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        leWebView.setMapTrackballToArrowKeys(false);

        // JavaScript is enabled so page scripts can reach the bridge added in onCreate, while file
        // pages are kept from reading other file or universal URLs.
        leWebView.getSettings().setJavaScriptEnabled(true);
        leWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        leWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        BrowserSetting.getInstance().applyWebViewSettings(leWebView);

        // Set after applyWebViewSettings so this cache mode wins over whatever the shared settings
        // chose, and each load goes to the network.
        leWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        return leWebView;
    }


    @Override
    public void onResume() {
        // Forwards the activity lifecycle to the WebView, so the page's processing pauses while
        // the activity is not in the foreground.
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
        // The view is removed from its container before it is destroyed, and its clients are unset
        // so no page callbacks reach this activity during teardown.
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

        // Both clients drop their progress bar reference before the bar itself is finished and
        // cleared.
        if (webChromeClient != null ) {
            webChromeClient.setProgressBar(null);
            webChromeClient = null;
        }
        if (webViewClient != null) {
          webViewClient.setProgressBar(null);
          webViewClient = null;
        }
        if (progressBar != null) {
            progressBar.finish(false);
            progressBar = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        // Only status 0 reloads; any other status leaves the current page as it is.
        if (event.getStatus() == 0 && webView != null) {
            webView.reload();
        }
    }

}
