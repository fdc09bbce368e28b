/*
 * Shows HTML5 video from a WebView in fullscreen and restores the page view afterwards. When the
 * WebView hands over a FrameLayout, the page content is hidden and the frame is placed in a
 * separate full-size layout. The end of playback is detected in one of two ways: media listeners
 * on a native VideoView, or a script injected into the page for a SurfaceView. Leaving fullscreen
 * happens when the WebView asks, when playback completes, or on a back press, and it reverses
 * these steps. A registered listener is told about each switch into or out of fullscreen.
 */
package com.alvonix.news.webview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.home.webview.LeWebChromeClient;

public class FullscreenVideoChromeClient extends LeWebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Despite the shared name, this holds the customVideoLayout argument; the fullscreen frame is
     * added here.
     */
    private ViewGroup containerView;
    private FrameLayout customViewContainer;
    /**
     * Kept from onShowCustomView until onHideCustomView, which may call it and then clears it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenListener fullscreenListener;
    private View contentView;
    private DetailWebView webView;
    /**
     * True between a handled onShowCustomView and the next onHideCustomView; it gates hiding and
     * back handling.
     */
    private boolean fullscreen;

    /**
     * The containerView argument goes only to the superclass; fullscreen video uses
     * customVideoLayout instead.
     */
    public FullscreenVideoChromeClient(Context context, ViewGroup containerView, View contentView, ViewGroup customVideoLayout, DetailWebView webView) {
        super(context, containerView);
        this.contentView = contentView;
        this.containerView = customVideoLayout;
        this.webView = webView;
        fullscreen = false;
    }

    public boolean isVideoFullscreen() {
        return fullscreen;
    }

    public void setOnToggledFullscreen(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only FrameLayout views are handled, so any other view leaves state unchanged and no
        // listener is notified.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            // Read before the frame is reparented; the focused child's type chooses how the end of
            // playback is detected.
            View focusedChild = frameLayout.getFocusedChild();
            frameLayout.setBackgroundColor(Color.BLACK);
            this.fullscreen = true;
            this.customViewContainer = frameLayout;
            this.customViewCallback = callback;
            // INVISIBLE rather than GONE, so the page keeps its layout while the video covers it.
            this.contentView.setVisibility(View.INVISIBLE);
            containerView.addView(customViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            containerView.setVisibility(View.VISIBLE);
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                // The script goes through loadUrl with a javascript: URL, so it is only sent when
                // JavaScript is enabled and the child is a SurfaceView.
                if (webView != null && webView.getSettings().getJavaScriptEnabled() &&
                        focusedChild instanceof SurfaceView) {
                    // Run javascript code that detects the video end and notifies the Javascript interface
                    String js = "javascript:";
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    // Remembering the last element stops a second 'ended' listener being added to
                    // the same video on a repeated entry into fullscreen.
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {" ;
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            // Relies on a page-side object named _VideoEnabledWebView being
                            // present when the video ends.
                            js += "_VideoEnabledWebView.notifyVideoEnd();";
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";
                    webView.loadUrl(js);
                }
            }
            if (fullscreenListener != null) {
                fullscreenListener.toggledFullscreen(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // The requested orientation is ignored; both overloads share one path.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (fullscreen) {
            // Removal of the frame and restoring the page are delayed by 300 ms on the UI thread,
            // while the flags below are reset at once. A second show within that window can
            // therefore overlap with the pending removal.
            ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    containerView.removeView(customViewContainer);
                    contentView.setVisibility(View.VISIBLE);
                    customViewContainer = null;
                }
            }, 300);
            // The callback is only invoked when its class name does not contain ".chromium.".
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            fullscreen = false;
            customViewCallback = null;
            if (fullscreenListener != null) {
                fullscreenListener.toggledFullscreen(false);
            }
        }
    }

    @Override
    // Video completed
    public void onCompletion(MediaPlayer mp) {
        // Natural end of a native VideoView leaves fullscreen the same way the WebView would.
        onHideCustomView();
    }

    @Override
    // Error while playing video
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion and
        // fullscreen is exited.
        return false;
    }

    // Returns if it is playing fullscreen
    public boolean onBackPressed() {
        // Returns true only when the back press was used to leave fullscreen, so the caller can
        // skip its default handling.
        if (fullscreen) {
            onHideCustomView();
            return true;
        } else {
            return false;
        }
    }

    public interface FullscreenListener {
        public void toggledFullscreen(boolean isFullscreen);
    }
}
