/*
 * Page-load client that starts and finishes the toolbar progress bar around each page and flags
 * load errors on the LeWebView for LeWebChromeClient to act on. It hands navigation decisions to
 * UrlHandler. The progress bar is optional and set after construction, and the page listener
 * argument is ignored.
 */
package com.android.newsflow.home.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.newsflow.home.BrowseringPage;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;
import com.android.newsflow.setting.RequestPreferences;
import com.android.newsflowcore.R;

public class LeWebViewClient extends WebViewClient {
    /**
     * Floor set as soon as a page starts, so the bar shows some progress before WebView reports
     * any; Math.max with 0 leaves it at 0.05.
     */
    public static final float MINIMUM_LOAD_PROGRESS = 0.05f;

    private final static String TAG = "LeWebViewClient";
    private ToolbarProgressBar mNewStreamDetailPageProgressBar;
    private Context mContext;

    public LeWebViewClient(Context context, BrowseringPage activityListener) {
        mContext = context;
    }

    /**
     * Only sets the flag; the error page script runs later, when LeWebChromeClient sees progress
     * 100. The cast assumes the view is a LeWebView.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        ((LeWebView)webView).setIsShowingErrorPage(true);
    }

    public void setProgressBar(ToolbarProgressBar progressBar) {
        this.mNewStreamDetailPageProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (mNewStreamDetailPageProgressBar != null) {
            mNewStreamDetailPageProgressBar.setVisibility(View.VISIBLE);
            mNewStreamDetailPageProgressBar.start();
            mNewStreamDetailPageProgressBar.setProgress(Math.max(0.0f, MINIMUM_LOAD_PROGRESS));
            // getFirstFlag picks the bar head drawable: false gives progressbar_head, true the
            // night variant.
            if (!RequestPreferences.getInstance().getFirstFlag()) {
                mNewStreamDetailPageProgressBar.setImageResource(R.drawable.progressbar_head);
            } else {
                mNewStreamDetailPageProgressBar.setImageResource(R.drawable.progressbar_head_night);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Without a bar, page finish has no other effect here.
        if (mNewStreamDetailPageProgressBar != null) mNewStreamDetailPageProgressBar.finish(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The context given at construction is the one used to launch settings screens and resolve
        // intents.
        return UrlHandler.shouldOverrideUrlLoading(mContext, view, url);
    }
}
