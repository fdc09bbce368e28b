package com.android.newsflow.guessthemarket;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflowcore.R;

/**
 * The guess-the-market history page: the web page of the extra "url" under a back bar.
 */
public class GuessTheMarketHistoryActivity extends AppCompatActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guess_the_market_history);
        ((TextView) findViewById(R.id.guess_history_title)).setText(getPageTitle());
        findViewById(R.id.guess_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.guess_history_web);
        BrowserSetting.getInstance().applyWebViewSettings(webView);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    protected CharSequence getPageTitle() {
        return getString(R.string.guess_the_market_history_title);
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
