/*
 * Binds one full-screen short-video list item: the constructor finds its poster, web view
 * container, title, share button and loading bar once, and public fields hold the video's URL, id
 * and cover URL. As a VideoStatusListener, the holder reacts to player states. It toggles the
 * poster and loading bar, and it injects scripts into the WebViewVideoPlayer found inside the
 * container. Status changes that start in JavaScript bridge methods arrive off the UI thread, so
 * view changes for those states are posted to the UI thread.
 */
package com.alvonix.news.shortvideo.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.newsflow.base.ThreadUtils;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.shortvideo.player.VideoScriptInjector;
import com.alvonix.news.shortvideo.player.VideoStatusListener;
import com.alvonix.news.shortvideo.player.WebViewVideoPlayer;

/**
 * 全屏视频viewHolder
 *
 */

public class ShortVideoViewHolder extends RecyclerView.ViewHolder implements VideoStatusListener {
    public ImageView poster;
    public FrameLayout webViewContainer;
    public TextView titleText;
    public ImageView shareButton;
    public ProgressBar loadingBar;

    public String videoUrl;
    public String videoId;
    public String coverUrl;

    public ShortVideoViewHolder(View itemView) {
        super(itemView);
        poster = (ImageView) itemView.findViewById(R.id.img_poster);
        webViewContainer = (FrameLayout) itemView.findViewById(R.id.webview_container);
        titleText = (TextView) itemView.findViewById(R.id.short_video_title_text);
        shareButton = (ImageView) itemView.findViewById(R.id.short_video_share);
        loadingBar = (ProgressBar) itemView.findViewById(R.id.short_video_loading);
    }

    /**
     * Scans only the container's direct children and returns the first WebViewVideoPlayer, or null
     * when no player is attached.
     */
    public WebView findWebView() {
        WebView webView = null;
        int childCount = webViewContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = webViewContainer.getChildAt(i);
            if (child instanceof WebViewVideoPlayer) {
                webView = (WebView) child;
                break;
            }
        }

        return webView;
    }

    @Override
    public void onStatusChanged(int status) {
        // PROGRESS arrives once per playback run, on the first time update after playing starts.
        // The poster and loading bar are then hidden, and the isShown check avoids posting when
        // the poster is already gone.
        if (status == WebViewVideoPlayer.STATE_PROGRESS) {
            if (poster.isShown()) {
                // A delay of 0 still queues the work on the UI thread rather than running it
                // inline on the calling thread.
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        poster.setVisibility(View.GONE);
                        showProgressbar(false);
                    }
                }, 0);
            }
        } else if (status == WebViewVideoPlayer.STATE_STOPPED) {
            // Replay
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The lookup happens on the UI thread because WebView calls must be made
                    // there. The player may be detached by then, hence the null check.
                    WebView webView = findWebView();
                    if (webView != null) {
                        VideoScriptInjector.injectRePlayVideo(webView);
                    }
                }
            });
        } else if (status == WebViewVideoPlayer.STATE_PAGE_STARTED) {
            // A new page has begun loading, so the poster is shown again to cover the web view
            // until playback progress is reported.
            if (!poster.isShown()) {
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        poster.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }
        } else if (status == WebViewVideoPlayer.STATE_PAGE_FINISHED) {
            // Runs inline because page-finished comes from WebViewClient callbacks. It moves the
            // author info, hides page sections and suppresses the page's replay overlay, so an
            // ended video shows no replay screen while the STOPPED branch restarts it.
            WebView webView = findWebView();
            if (webView != null) {
                VideoScriptInjector.injectMoveUserInfo(webView);
                VideoScriptInjector.injectCSSHideReplayBtn(webView);
            }
        } else if (status == WebViewVideoPlayer.STATE_HTTP_ERROR
                || status == WebViewVideoPlayer.STATE_ERROR) {
            // On a page or HTTP load error only the poster is hidden; the loading bar is left as
            // it is.
            if (poster.isShown()) {
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        poster.setVisibility(View.GONE);
                    }
                }, 0);
            }
        }
    }

    /**
     * 控制加载条显示或影藏
     *
     * @param show 显示/影藏加载条
     */
    public void showProgressbar(boolean show) {
        // The null guard covers item layouts that have no loading bar.
        if (loadingBar != null) {
            if (show) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }
}
