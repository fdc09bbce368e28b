/*
 * A web view that plays the video on a loaded page and tracks its state as one of the STATE_ ints.
 * Page events come from a WebViewClient. Media events come from listeners injected when each page
 * finishes, which call back through the window.videoCallback bridge. Every path goes through
 * updateStatus, which tells the single listener only about actual changes. play and pause act on
 * the current state, and pendingPlay records a play request made before the page is ready so
 * onPageFinished can start it.
 */
package com.alvonix.news.shortvideo.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.newsflow.home.webview.LeWebView;
import com.android.newsflow.home.webview.LeWebViewClient;
import com.alvonix.news.util.KeyboardUtil;
import com.alvonix.news.webview.ReadTimeTracker;

/**
 * Plays the video of a web page in a WebView, driven by injected JavaScript.
 */
public class WebViewVideoPlayer extends LeWebView {

    /**
     * Failure states are negative: pause treats any state above STATE_IDLE as an active load or
     * playback, and relies on this sign.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_PAGE_STARTED = 2;
    public final static int STATE_PAGE_FINISHED = 3;
    public final static int STATE_PLAYING = 4;
    public final static int STATE_STOPPED = 5;
    public final static int STATE_PAUSED = 6;
    public final static int STATE_PROGRESS = 7;
    public final static int STATE_ERROR = -1;
    public final static int STATE_HTTP_ERROR = -2;
    public final static int STATE_VIDEO_ERROR = -3;
    public final static int STATE_ABORTED = -4;

    // Constants
    private static final String LOG_TAG = "SV.ShortVideoWebView";
    private static final boolean DEBUG = false;

    // Local state
    public int state;
    /**
     * Set when play is requested before the page can start the video, read in onPageFinished, and
     * cleared by pause and stop.
     */
    public boolean pendingPlay = false;
    /**
     * The last URL loaded or reported by a page callback; play from idle reloads it.
     */
    public String currentUrl;
    /**
     * Gates read-time updates: cleared when the video ends and set again when a new page starts.
     */
    public boolean reportingEnabled = true;

    // Callbacks
    private VideoStatusListener listener;

    // ============================================================== constructors
    public WebViewVideoPlayer(Context context) {
        super(context);
        init();
    }

    public WebViewVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * loadUrl is asynchronous, so the state is already LOADING, not idle, when onPageStarted
     * fires, and the page callbacks below act on it.
     */
    public void load(String url) {
        currentUrl = url;
        super.loadUrl(url);
        updateStatus(STATE_LOADING);
    }

    public void setListener(VideoStatusListener listener) {
        this.listener = listener;
    }

    /**
     * The state is always stored, but the listener hears only real changes; for example, two
     * PLAYING events in a row notify it once.
     */
    public void updateStatus(int status) {
        if (listener != null && status != state) {
            listener.onStatusChanged(status);
        }
        state = status;
    }

    public int status() {
        return state;
    }

    /**
     * Handling depends on the state. Every state not listed here, including LOADING, PAGE_STARTED,
     * PROGRESS and the failure states, only marks play as pending.
     */
    public void play() {
        if (STATE_PLAYING == state) {
            // Do nothing
        } else if (state == STATE_PAUSED) {
            String javascript = "document.getElementsByTagName('video')[0].play()";
            evaluateJavascript(javascript, null);
        } else if (state == STATE_STOPPED) {
            VideoScriptInjector.injectRePlayVideo(this);
        } else if (state == STATE_PAGE_FINISHED) {
            VideoScriptInjector.injectPlayVideo(this);
        } else if (state == STATE_IDLE) {
            // From idle, after init or stop, the last URL is reloaded with play pending, so
            // playback starts once the page finishes.
            pendingPlay = true;
            load(currentUrl);
        } else {
            pendingPlay = true;
        }
    }

    /**
     * While playing, this pauses the first video by script; the state becomes PAUSED only when the
     * page's pause event calls back. In the other non-idle, non-failure states it only cancels a
     * pending play.
     */
    public void pause() {
        if ((state == STATE_PROGRESS) || (state == STATE_PLAYING)) {
            String javascript = "document.getElementsByTagName('video')[0].pause()";
            evaluateJavascript(javascript, null);
        } else if (state > WebViewVideoPlayer.STATE_IDLE) {
            pendingPlay = false;
        }
    }

    /**
     * The state is set directly rather than through updateStatus, so the listener is not told.
     * Because the state is idle, page callbacks for the blank page are ignored.
     */
    public void stop() {
        super.loadUrl("about:blank");
        state = STATE_IDLE;
        pendingPlay = false;
    }

    /**
     * Called from every constructor, before any listener can be set.
     */
    public void init() {
        configureSettings(getSettings());
        setWebViewClient(new LeWebViewClient(getContext(), null) {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateStatus(STATE_ERROR);
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                updateStatus(STATE_HTTP_ERROR);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Page callbacks are ignored while idle, so the blank page loaded by stop changes
                // no state and gets no scripts.
                if (state != STATE_IDLE) {
                    reportingEnabled = true;
                    currentUrl = url;
                    updateStatus(STATE_PAGE_STARTED);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (state != STATE_IDLE) {
                    currentUrl = url;
                    // The listener sees PAGE_FINISHED before the control-hiding and event scripts
                    // below are queued.
                    updateStatus(STATE_PAGE_FINISHED);
                    // Hide video full screen button
                    // JavaScript to add listeners
                    view.evaluateJavascript(
                            "$('<div />').attr('id','hideFullScreenBtn').html('<style>video::-webkit-media-controls-panel {display:none !important;}</style>').appendTo('body');",
                            null);
                    // Wires each media event of the first video element to a bridge method:
                    // playing, play, pause, timeupdate, ended, error and abort.
                    view.evaluateJavascript("javascript: " +
                                    "var v=document.getElementsByTagName('video')[0]; " +
                                    "v.addEventListener('playing', function() { window.videoCallback.videoPlaying(); }, true); " +
                                    "v.addEventListener('play', function() { window.videoCallback.videoStarted(); }, true); " +
                                    "v.addEventListener('pause', function() { window.videoCallback.videoPaused(); }, true); " +
                                    "v.addEventListener('timeupdate', function() { window.videoCallback.videoTimeUpdate(); }, true); " +
                                    "v.addEventListener('ended', function() { window.videoCallback.videoStopped(); }, true); " +
                                    "v.addEventListener('error', function() { window.videoCallback.videoError(); }, true); " +
                                    "v.addEventListener('abort', function() { window.videoCallback.videoAbort(); }, true);" +
                                    " ",
                            null);
                    // A play requested during loading is carried out here, once the page is ready.
                    if (pendingPlay) {
                        VideoScriptInjector.injectPlayVideo(view);
                    }
                }
            }
        });

        // Bridge exposed to page scripts as window.videoCallback. Its methods run on a WebView
        // background thread, so the status changes they make reach the listener off the UI thread.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void videoStarted() {
                // leave blank
            }

            @JavascriptInterface
            public void videoStopped() {
                // The video's ended event stops read-time reporting until the next page starts,
                // then reports STOPPED so the holder can replay the video.
                reportingEnabled = false;
                ReadTimeTracker.getInstance().updateVideoStop(null);
                updateStatus(STATE_STOPPED);
            }

            @JavascriptInterface
            public void videoTimeUpdate() {
                if (reportingEnabled) {
                    ReadTimeTracker.getInstance().updateVideoTimeUpdate(null);
                }
                // Only a PLAYING state is turned into PROGRESS, so later time updates leave the
                // state alone and the listener gets PROGRESS once per playback run.
                if (status() == STATE_PLAYING) {
                    updateStatus(STATE_PROGRESS);
                }
            }

            @JavascriptInterface
            public void videoPlaying() {
                updateStatus(STATE_PLAYING);
            }

            @JavascriptInterface
            public void videoPaused() {
                updateStatus(STATE_PAUSED);
            }

            @JavascriptInterface
            public void videoError() {
                updateStatus(STATE_VIDEO_ERROR);
            }

            @JavascriptInterface
            public void videoAbort() {
                updateStatus(STATE_ABORTED);
            }

            // Constant values returned to page scripts; they are not read from the installed
            // package.
            @JavascriptInterface
            public String getAppVersionName() {
                return "2.7.2.57";
            }

            @JavascriptInterface
            public int getAppVersionCode() {
                return 57;
            }

            @JavascriptInterface
            public String getApkChannel() {
                return "zhuanzhuan_huawei";
            }
        }, "videoCallback");

        // Init state
        state = STATE_IDLE;
    }

    /**
     * JavaScript must be on for the injected scripts. Turning off the user-gesture requirement
     * lets the scripted play() start the video without a tap.
     */
    private static void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);

        // Auto Play
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Clearing the clients first stops callbacks into this object during teardown. The view is
     * detached from its parent before the WebView itself is destroyed.
     */
    @Override
    public void destroy() {
        setWebChromeClient(null);
        setWebViewClient(null);
        KeyboardUtil.hideSoftInput(this);
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        super.destroy();
    }

    /**
     * Pausing the video by script comes before the WebView's own onPause.
     */
    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    /**
     * Resuming calls play, which resumes a paused video, replays a stopped one, or reloads the
     * page if the player was stopped.
     */
    @Override
    public void onResume() {
        play();
        super.onResume();
    }
}
