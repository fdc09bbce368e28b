package com.android.newsflow.detailpager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.home.webview.LeWebChromeClient;
import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.android.newsflow.setting.BrowserSetting;

/**
 * The feed's own article page, opened when the NewsFlow owner gives no listener: the page of the
 * extra "uri" in a web view under a load bar. Back goes back in the page's history first.
 */
public class DetailPageActivity extends AppCompatActivity {
    private LeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ToolbarProgressBar progressBar = new ToolbarProgressBar(this);
        progressBar.initializeAnimation();
        layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density)));

        webView = new LeWebView(this, null, android.R.attr.webViewStyle, false);
        webView.setActivity(this);
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        LeWebViewClient webViewClient = new LeWebViewClient(this, null);
        webViewClient.setProgressBar(progressBar);
        LeWebChromeClient chromeClient = new LeWebChromeClient(this, null);
        chromeClient.setProgressBar(progressBar);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);

        String uri = getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(uri)) {
            webView.loadUrl(uri);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
