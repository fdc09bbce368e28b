/*
 * Drives an optional toolbar progress bar from WebView load progress, and shows the scripted error
 * page once a load that was flagged as failed reaches 100. It also handles pop-up window requests
 * by passing their first url to an outside app. onProgressChanged expects its WebView to be a
 * LeWebView: LeWebViewClient.onReceivedError raises that view's error flag, and this class clears
 * it after running the error page script.
 */
package com.android.newsflow.home.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.home.progressbar.ToolbarProgressBar;

public class LeWebChromeClient extends WebChromeClient {

    private ToolbarProgressBar progressBar;

    /**
     * Both arguments are ignored, so the progress bar has to be supplied later through
     * setProgressBar or no progress is drawn.
     */
    public LeWebChromeClient(Context mContext, ViewGroup owner) {
    }

    public void setProgressBar(ToolbarProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {

        // The new window is a bare WebView that is never shown: its client catches the first
        // navigation, hands the url to an ACTION_VIEW intent, and destroys the view 100 ms later.
        final WebView newView = new WebView(view.getContext());
        newView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this url; just drop it.
                }
                // Tear down the temporary view shortly after handing the url off.
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {

                    @Override
                    public void run() {
                        newView.setWebViewClient(null);
                        newView.setWebChromeClient(null);
                        newView.destroy();
                    }
                }, 100L);
                return true;
            }
        });

        // Putting the new view in the transport and sending the message lets WebView route the
        // pop-up's load into it; returning true tells WebView that a window was created.
        final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            // WebView reports 0 to 100, while the bar takes a fraction, so 45 becomes 0.45f.
            progressBar.setProgress((float) newProgress / 100.0f);
        }

        // The script only acts on elements that exist once the page has loaded, so it waits for
        // progress 100. Clearing the flag afterwards stops later loads from running it again. The
        // cast assumes every view using this client is a LeWebView.
        if (newProgress == 100 && view != null && ((LeWebView)view).isShowingErrorPage()) {
            ((LeWebView) view).loadCustomErrorPage();
            ((LeWebView) view).setIsShowingErrorPage(false);
        }
    }
}
