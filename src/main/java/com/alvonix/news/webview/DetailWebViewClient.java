/*
 * Passes WebView page-load events to an optional listener after LeWebViewClient has handled each
 * one. The owner thereby learns when a detail page starts, first becomes visible and finishes.
 */
package com.alvonix.news.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.android.newsflow.home.BrowseringPage;
import com.android.newsflow.home.webview.LeWebViewClient;

public class DetailWebViewClient extends LeWebViewClient {
    /**
     * May be null; every callback checks it before forwarding.
     */
    private PageLoadListener listener;

    /**
     * Listeners receive only the URL; the WebView and favicon are not passed on.
     */
    public interface PageLoadListener {
        void onPageCommitVisible(String url);

        void onPageFinished(String url);

        void onPageStarted(String url);
    }
    public DetailWebViewClient(Context ctx, BrowseringPage browseringPage, PageLoadListener listener) {
        super(ctx,browseringPage);
        this.listener = listener;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        // super runs first, so LeWebViewClient's own handling is complete before the listener
        // reacts.
        super.onPageCommitVisible(view, url);
        if (listener != null) {
            listener.onPageCommitVisible(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }
}
