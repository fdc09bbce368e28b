/*
 * Measures active reading or viewing time on detail pages and reports it as a reward task each
 * time a set amount accumulates. A singleton starts a one-second timer on each page start. Each
 * tick asks an inner counter how much time counted since the last tick, adds the time saved for
 * the current content type, and sends progress to a weakly held listener. Time only counts while
 * scroll or video events keep arriving, login is set, and a guide flag is off. Idle gaps, pauses,
 * stops and very fast repeated scroll samples freeze the count. Per-item caps stop progress once
 * one article, video or short-video session has run long enough.
 */
package com.alvonix.news.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.base.ThreadUtils;
import com.android.newsflow.util.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.event.ShowTimePKEvent;
import com.alvonix.news.event.WithDrawInfo;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.util.PreferenceUtil;
import com.alvonix.news.view.MoneyToast;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ReadTimeTracker {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ReadTimeTracker sInstance = null;
    public static final String HEX_DIGITS = "0123456789ABCDEF";
    private static final String LOG_TAG = "USBR";
    /**
     * Per-article cap of 180000 ms; once singleDuration plus the current total passes it, ticks
     * stop producing progress.
     */
    private static final long ARTICLE_LIMIT_MS = 3 * 60 * 1000L;
    private static final long VIDEO_LIMIT_MS = 5 * 60 * 1000L;
    /**
     * The short-video cap is 12 hours, so in practice that path rarely hits its cap.
     */
    private static final long SHORT_VIDEO_LIMIT_MS = 12 * 60 * 60 * 1000L;

    private boolean showMoneyToast = true;

    /**
     * One reward unit of time, 30000 ms by default; progress is a percentage of it and the
     * counter's result is clamped to it.
     */
    public static long computeDurationTime = 30 * 1000L;
    /**
     * Idle window: a trigger older than this stops time counting at trigger time plus 5000 ms.
     */
    private static int sampleIntervalMs = 5 * 1000;
    private static int shortVideoBudget = 120 * 60 * 10;
    private static int articleBudget = 6 * 64 * 30;
    /**
     * The timer period is twice this value, so ticks run every 1000 ms.
     */
    private static int tickIntervalMs = 500;

    private int coin = 0;
    private DurationStore durations = new DurationStore();
    private DurationCounter counter = new DurationCounter();
    private Timer tickTimer;
    /**
     * Saved store time plus the counter's result for the current unit; zeroed after each report.
     */
    private long totalDuration = 0;
    /**
     * Time spent on the current item, compared against the per-type caps; cleared on a new detail
     * page, a new activity, or clearSingleDuration.
     */
    private long singleDuration = 0;
    private WeakReference<Context> contextRef;
    private WeakReference<DetailWebView> webViewRef;
    /**
     * The last anti-cheat sample; each new sample is compared against it and then replaces it.
     */
    private float lastDistance = 0;
    private long lastTime = 0;
    private String pageUrl;
    /**
     * Set by release and cleared by markActive; while set, queued ticks do nothing.
     */
    private boolean released;
    private boolean videoStarted = false;
    private boolean pageFinished = false;
    /**
     * Only this flag, set through setLogin, gates the counter's trigger; isLogin reads it too.
     */
    private boolean loggedIn;

    public static ReadTimeTracker getInstance() {
        if (sInstance == null) {
            synchronized (ReadTimeTracker.class) {
                if (sInstance == null) {
                    sInstance = new ReadTimeTracker();
                }
            }
        }
        return sInstance;
    }

    public int getCoin() {
        return coin;
    }

    /**
     * Runs on the UI thread from the timer. It bails out without a listener or web view reference,
     * and resets the counter while the guide shows or login is off. On a cap hit, the total is
     * folded into singleDuration and the counter reset, so the cap check fires again on later
     * ticks. Example: 15000 ms against 30000 reports progress 50; reaching 30000 reports 100 and
     * sends the task.
     */
    private void tickDuration() {
        if (incomeListenerRef == null || incomeListenerRef.get() == null) {
            return;
        }
        if (shouldShowGuide() || !isLogin()) {
            counter.reset();
            return;
        }
        if (webViewRef == null) {
            return;
        }
        DetailWebView detailView = webViewRef.get();
        long computedDuration = counter.compute();
        // The counter result is already clamped to computeDurationTime, but the stored part is
        // not, so the total can exceed one unit.
        totalDuration = durations.getDuration() + computedDuration;
        // Retries the script injection on each tick until a JavaScript play event sets
        // videoStarted.
        if (detailView != null && detailView.videoMode
                && (!videoStarted)) {
            injectVideoCallback(detailView);
        }
        if (detailView != null) {
            if (detailView.videoMode) {
                if (singleDuration + totalDuration > VIDEO_LIMIT_MS) {
                    singleDuration += totalDuration;
                    LogUtil.d.alwaysPrint(LOG_TAG, "mSingleVideoDuration = " + singleDuration);
                    counter.reset();
                    return;
                }
            } else if (singleDuration + totalDuration > ARTICLE_LIMIT_MS) {
                singleDuration += totalDuration;
                LogUtil.d.alwaysPrint(LOG_TAG, "mSingleArticleDuration = " + singleDuration);
                incomeListenerRef.get().onStopSlide();
                counter.reset();
                return;
            }
        } else {
            if (singleDuration + totalDuration > SHORT_VIDEO_LIMIT_MS) {
                singleDuration += totalDuration;
                LogUtil.d.alwaysPrint(LOG_TAG, "mSingleShortVideoDuration = " + singleDuration);
                counter.reset();
                return;
            }
        }
        if (totalDuration >= computeDurationTime) {
            incomeListenerRef.get().onStateChange(100);
            // Only the counter's part is added here; the stored part was counted toward
            // singleDuration on earlier pages.
            singleDuration += computedDuration;
            durations.restDuration();
            // Reset loop
            counter.resetLoop();
            totalDuration = 0;
            reportTask(pageUrl);

        } else {
            incomeListenerRef.get().onStateChange((int) (totalDuration * 100 / computeDurationTime));
        }
    }

    /**
     * Offline, it shows an error toast and drops this unit of time, which has already been
     * cleared. The task name follows the page kind, and the response is handled asynchronously by
     * error number. The method also re-enters ticking at once: it calls tickDuration synchronously
     * for articles and short videos, and only marks the tracker active for videos.
     */
    private void reportTask(String url) {
        if (!NewsUtils.isNetworkConnected(ApplicationStatus.getApplicationContext())) {
            Toast.makeText(ApplicationStatus.getApplicationContext(),
                    R.string.feedback_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }

        String task_name = "watch_short_video";
        final DetailWebView detailView = webViewRef.get();
        if (detailView != null) {
            // Without a web view the default stays "watch_short_video".
            task_name = detailView.videoMode ? "watch_video" : "read_news";
        }
        String ssoToken = PreferenceUtil.getString("user_sso_token", "");
        TaskManager.getInstance().finishTask(ssoToken, task_name, "", 0, "",
            System.currentTimeMillis(),
            new Response.Listener<TaskModel<TaskResult>>() {

                @Override
                public void onResponse(TaskModel<TaskResult> response) {
                    if (response != null) {
                        switch (response.getErrno()) {
                            case 10000:
                                if (response.getData() != null) {
                                    final TaskResult data = response.getData();
                                    String reward_amount = data.getAmount();
                                    // The reward reaches the listener's onReward only when the
                                    // money toast preference is off; with it on, the toast is
                                    // shown only if showMoneyToast is set.
                                    if (AppPreferences.getInstance().getEnableMoneyToast()) {
                                        if (showMoneyToast) {
                                            MoneyToast.showTimeMoney(
                                                ApplicationStatus.getApplicationContext(),
                                                reward_amount);
                                        }
                                    } else {
                                        ThreadUtils.postOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (incomeListenerRef != null && incomeListenerRef
                                                    .get() != null) {
                                                    incomeListenerRef.get().onReward(data);
                                                }
                                                // Turns on the PK screen once for an article reward
                                                // flagged for it; the saved preference keeps it from
                                                // firing again.
                                                if (detailView != null && !detailView.videoMode
                                                    && !AppPreferences.getInstance()
                                                    .isShowTimePKUI() && data.isPkFlag()) {
                                                    AppPreferences.getInstance().setShowTimePKUI(true);
                                                    AppPreferences.getInstance().setShowFloatingView(false);
                                                    EventBus.getDefault().post(new ShowTimePKEvent());
                                                }
                                            }
                                        });
                                    }

                                    String guide_info = data.getGuide_info();
                                    if (!TextUtils.isEmpty(guide_info)) {
                                        boolean enableWithDraw = data
                                            .getGuide_can_withdraw() > 0;
                                        EventBus.getDefault().post(
                                            new WithDrawInfo(guide_info, enableWithDraw));
                                    }
                                }
                                break;
                            case 10200:
                                String errmsg = response.getErrmsg();
                                // The message is expected as title#message#button text; fewer than
                                // three parts skips the dialog.
                                String[] parts = errmsg.split("#");
                                if (parts != null && parts.length < 3) {
                                    break;
                                }
                                // A dialog needs the activity context from
                                // onDetailActivityCreateEvent, held weakly, so no dialog is shown
                                // once that context is gone.
                                if (contextRef != null && contextRef.get() != null) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(contextRef.get())
                                        .setTitle(parts[0])
                                        .setMessage(parts[1])
                                        .setPositiveButton(parts[2], new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }
                                }
                                break;
                            case 10300:
                                // Unlike 10000, this branch does not check getData for null.
                                final TaskResult data = response.getData();
                                String reward_amount = data.getAmount();
                                MoneyToast.showExtraMoney(
                                        ApplicationStatus.getApplicationContext(),
                                        reward_amount);
                                break;
                            default:
                                LogUtil.d.alwaysPrint(LOG_TAG, "report failed");
                                break;
                        }
                    } else {
                        LogUtil.d.alwaysPrint(LOG_TAG, "report failed222222222");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
        if (detailView != null && detailView.videoMode) {
            updateVideoStart(detailView, false);
        } else {
            tickDuration();
        }
    }

    /**
     * Cancels the timer and drops the web view reference. Ticks already posted to the UI thread
     * still arrive, but they see released and do nothing.
     */
    private void release() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (webViewRef != null) {
            webViewRef.clear();
        }
        released = true;
    }

    private void markActive() {
        if (released) {
            released = false;
        }
    }

    /**
     * Treats two scroll samples under 32 ms apart that moved less than 1 unit as cheating, and
     * freezes the counter until its next reset. Example: samples at 1000 ms and 1020 ms with
     * distances 100.0 and 100.5 give gaps of 20 and 0.5, so the counter is frozen. Distances under
     * 30 are skipped without updating the stored sample.
     */
    public void updateAntiCheat(DetailWebView webView, long time, float distance) {
        if (webView != null && webView.videoMode) return;
        if (!pageFinished) return;
        if (distance < 30) return;
        long gapTime = time - lastTime;
        if (gapTime < 0) gapTime *= -1;
        float gapDist = distance - lastDistance;
        if (gapDist < 0) gapDist *= -1;
        if (gapTime < 32 && gapDist < 1) {
            LogUtil.d.alwaysPrint(LOG_TAG, "updateAntiCheat gapTime=" + gapTime + ",time=" + lastTime + ",gapDist=" + gapDist + ",dist=" + lastDistance);
            counter.setCheating();
        }
        lastTime = time;
        lastDistance = distance;
    }

    /**
     * Same check as updateAntiCheat, for topic PK pages that have no web view to inspect.
     */
    public void updateAntiCheatForTopicPK(long time, float distance) {
        if (!pageFinished) return;
        if (distance < 30) return;
        long gapTime = time - lastTime;
        if (gapTime < 0) gapTime *= -1;
        float gapDist = distance - lastDistance;
        if (gapDist < 0) gapDist *= -1;
        if (gapTime < 32 && gapDist < 1) {
            LogUtil.d.alwaysPrint(LOG_TAG, "updateAntiCheat gapTime=" + gapTime + ",time=" + lastTime + ",gapDist=" + gapDist + ",dist=" + lastDistance);
            counter.setCheating();
        }
        lastTime = time;
        lastDistance = distance;
    }

    /**
     * Scrolling keeps article time counting by refreshing the trigger time. For video pages it
     * only marks the tracker active, and before the page finishes it does nothing more.
     */
    public void updateScroll(DetailWebView webView, float offsetX, float offsetY) {
        markActive();
        if (webView != null && webView.videoMode) return;
        if (!pageFinished) return;
        counter.trigger();
    }

    public void updateScrollForTopicPK() {
        markActive();
        if (!pageFinished) return;
        counter.trigger();
    }

    public void destroy() {
        try {
            release();
        } catch (Exception e) {
            LogUtil.d.alwaysPrint(LOG_TAG, "destroy() failed");
        }
    }

    /**
     * Only a call from JavaScript records that playback began; other callers just clear the
     * released flag.
     */
    public void updateVideoStart(DetailWebView webView, boolean isFromJs) {
        LogUtil.d.alwaysPrint(LOG_TAG, "updateVideoStart isFromJs=" + isFromJs);
        if (isFromJs) {
            videoStarted = true;
        }
        markActive();
    }

    /**
     * Each timeupdate event keeps video time counting, the way scrolling does for articles. After
     * a release, or before a play event arrives, it also reactivates the tracker so ticks resume.
     */
    public void updateVideoTimeUpdate(DetailWebView webView) {
        LogUtil.d.alwaysPrint(LOG_TAG, "updateVideoTimeUpdate mIsPageFinished=" + pageFinished);
        counter.trigger();
        if ((released || !videoStarted) && webView != null && webView.videoMode) {
            updateVideoStart(webView, false);
            videoStarted = true;
        }
    }

    public void updateVideoPaused(DetailWebView webView) {
        LogUtil.d.alwaysPrint(LOG_TAG, "updateVideoPaused");
        // Freezes counting at the pause time until a playing event arrives.
        counter.pause();
    }

    public void updateVideoPlaying(DetailWebView webView) {
        LogUtil.d.alwaysPrint(LOG_TAG, "updateVideoPlaying");
        counter.resume();
    }

    public void updateVideoStop(DetailWebView webView) {
        LogUtil.d.alwaysPrint(LOG_TAG, "updateVideoStop");
        counter.stop();
    }

    /**
     * Adds listeners for play, playing, pause, timeupdate and ended on the first video element.
     * They call methods on a page object named videoCallback, which are expected to reach the
     * updateVideo methods. Nothing guards against adding the listeners more than once.
     */
    private void injectVideoCallback(DetailWebView webView) {
        if (webView != null) {
            LogUtil.d.alwaysPrint(LOG_TAG, "injectVideoCB");
            webView.evaluateJavascript(
                    "javascript: " +
                    "var v=document.getElementsByTagName('video')[0]; " +
                    "v.addEventListener('playing', function() { window.videoCallback.videoPlaying(); }, true); " +
                    "v.addEventListener('play', function() { window.videoCallback.videoStarted(); }, true); " +
                    "v.addEventListener('pause', function() { window.videoCallback.videoPaused(); }, true); " +
                    "v.addEventListener('timeupdate', function() { window.videoCallback.videoTimeUpdate(); }, true); " +
                    "v.addEventListener('ended', function() { window.videoCallback.videoStopped(); }, true); ",
                    null
            );
        }
    }

    /**
     * For articles, the first trigger happens here, so counting starts only once the page has
     * loaded.
     */
    public void onPageFinishEvent(DetailWebView webView, String url) {
        pageFinished = true;
        if (webView.videoMode) {
            injectVideoCallback(webView);
            videoStarted = true;
        } else {
            counter.trigger();
        }
    }

    /**
     * The order matters. The running total is saved under the previous page's type before the type
     * changes, and release stops the old timer before a new one starts. markActive then clears the
     * released flag set by release, so ticks from the new timer run.
     */
    public void onPageStartEvent(DetailWebView webView, String url, boolean isFromNewsDetail) {
        // Saves progress toward the current unit, so it resumes if the same type of content is
        // opened again.
        durations.replace(totalDuration);
        counter.reset();
        if (isFromNewsDetail) {
            singleDuration = 0;
        }
        if (webView == null) {
            durations.setType(DurationStore.TYPE_SHORT_VIDEO);
        } else {
            durations.enableVideo(webView.videoMode);
        }
        release();
        pageUrl = url;
        webViewRef = new WeakReference<>(webView);
        if (incomeListenerRef != null && incomeListenerRef.get() != null && isLogin()) {
            incomeListenerRef.get().onStateChange(0);
        }
        // Start timer
        tickTimer = new Timer();
        // The timer thread only posts to the UI thread, so tickDuration and the counter are always
        // touched on one thread. The first run is immediate and later runs follow every 1000 ms.
        tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            tickDuration();
                        }
                    }
                });
            }
        }, 0, tickIntervalMs * 2);
        markActive();
        if (webView != null) {
            LogUtil.d.alwaysPrint(LOG_TAG,
                    "onPageStartEvent isFromWebView=" + isFromNewsDetail + ",hasVideo=" + webView.videoMode);
        }
        pageFinished = false;
        if (webView != null && webView.videoMode
                && isFromNewsDetail) {
            // Only a detail-page start resets the play state, so a play event must arrive again
            // before injection stops being retried on each tick.
            videoStarted = false;
            injectVideoCallback(webView);
        }
    }

    public void onDetailActivityCreateEvent(Context context) {
        contextRef = new WeakReference<>(context);
        singleDuration = 0;
    }

    /**
     * Tracks time in one unit from tick and trigger timestamps. A value of -1 in either timestamp
     * means not started yet, and compute then returns 0.
     */
    private class DurationCounter {
        private long singleDuration = 0;
        private long lastTickTime = -1;
        private long lastTriggerTime = -1;
        private long interval = sampleIntervalMs;

        private boolean stopped = true;
        private boolean paused = false;
        private boolean cheating = false;
        private long pauseOrCheatTime = -1;

        /**
         * Adds the time since the last tick, clamped to computeDurationTime. Example: lastTick
         * 10000, lastTrigger 12000 and now 18000 exceed the 5000 ms window, so 12000+5000-10000 =
         * 7000 is added. While stopped, paused or cheating, only the time up to the freeze is
         * added once; after that, lastTickTime is past the freeze, so the difference is negative
         * and ignored.
         */
        public long compute() {
            long result = 0;
            long now = System.currentTimeMillis();
            if (lastTickTime >= 0 && lastTriggerTime >= 0) {
                long diff = 0;
                if (stopped || paused || cheating) {
                    diff = pauseOrCheatTime - lastTickTime;
                } else if (now - lastTriggerTime > interval) {
                    diff = lastTriggerTime + interval - lastTickTime;
                    LogUtil.d.alwaysPrint(LOG_TAG, "compute: " + diff);
                    // Assumes a listener is registered, which tickDuration checks before calling
                    // compute.
                    incomeListenerRef.get().onStopSlide();
                } else {
                    diff = now - lastTickTime;
                }
                if (diff > 0) {
                    singleDuration += diff;
                }
                lastTickTime = now;
                LogUtil.d.alwaysPrint(LOG_TAG, "mDuration=: " + totalDuration
                        + " ,mSingleDuration=" + singleDuration + " ,mSingleNewsDuration=" + ReadTimeTracker.this.singleDuration);
                result = singleDuration;
                if (result > computeDurationTime) {
                    result = computeDurationTime;
                }
            }
            return result;
        }

        public void start() {
            LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute start");
            lastTriggerTime = lastTickTime = System.currentTimeMillis();
            stopped = false;
        }

        /**
         * The only way to clear the cheating flag; it also stops the counter, which waits for the
         * next trigger.
         */
        public void reset() {
            LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute reset");
            singleDuration = 0;
            lastTickTime = -1;
            lastTriggerTime = -1;
            paused = false;
            cheating = false;
            stop();
        }

        public void resetLoop() {
            LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute resetLoop");
            singleDuration = 0;
            lastTickTime = System.currentTimeMillis();
            paused = false;
        }

        /**
         * The freeze time is recorded only at the first detection, so repeated samples do not move
         * it.
         */
        public void setCheating() {
            if (!cheating) {
                LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute in Cheating");
                cheating = true;
                pauseOrCheatTime = System.currentTimeMillis();
            }
        }

        public void pause() {
            LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute pause");
            paused = true;
            pauseOrCheatTime = System.currentTimeMillis();
        }

        public void resume() {
            LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute resume");
            paused = false;
        }

        public void stop() {
            LogUtil.d.alwaysPrint(LOG_TAG, "TimeCompute stop");
            stopped = true;
            pauseOrCheatTime = System.currentTimeMillis();
        }

        /**
         * Does nothing while logged out. Otherwise it starts a stopped counter and refreshes the
         * idle window.
         */
        public void trigger() {
            if (loggedIn) {
                if (stopped) {
                    start();
                }
                lastTriggerTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Keeps saved progress per content type. Until a type is set, the type is 0, so reads return 0
     * and writes are ignored.
     */
    private static class DurationStore {
        public static final int TYPE_ARTICLE = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_SHORT_VIDEO = 3;
        private long articleDuration = 0;
        private long videoDuration = 0;
        private long shortVideoDuration = 0;
        private boolean hasVideo = false;
        private int type;

        public void enableVideo(boolean enable) {
            hasVideo = enable;
            if (hasVideo) {
                type = TYPE_VIDEO;
            } else {
                type = TYPE_ARTICLE;
            }
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Overwrites rather than adds, so saving the same total twice is harmless.
         */
        public void replace(long duration) {
            switch (type) {
                case TYPE_ARTICLE:
                    articleDuration = duration;
                    break;
                case TYPE_VIDEO:
                    videoDuration = duration;
                    break;
                case TYPE_SHORT_VIDEO:
                    shortVideoDuration = duration;
                default:
                    break;
            }
        }

        public void add(long duration) {
            switch (type) {
                case TYPE_ARTICLE:
                    articleDuration += duration;
                    break;
                case TYPE_VIDEO:
                    videoDuration += duration;
                    break;
                case TYPE_SHORT_VIDEO:
                    shortVideoDuration += duration;
                default:
                    break;
            }
        }

        /**
         * Clears only the current type, after its saved time has been counted toward a report.
         */
        public void restDuration() {
            switch (type) {
                case TYPE_ARTICLE:
                    articleDuration = 0;
                    break;
                case TYPE_VIDEO:
                    videoDuration = 0;
                    break;
                case TYPE_SHORT_VIDEO:
                    shortVideoDuration = 0;
                default:
                    break;
            }
        }

        public long getDuration() {
            switch (type) {
                case TYPE_ARTICLE:
                    return articleDuration;
                case TYPE_VIDEO:
                    return videoDuration;
                case TYPE_SHORT_VIDEO:
                    return shortVideoDuration;
                default:
                    break;
            }
            return 0;
        }
    }

    private WeakReference<IncomeListener> incomeListenerRef = null;

    public interface IncomeListener {
        public void onStateChange(int progress);

        public void onStopSlide();

        public void onReward(TaskResult result);

    }

    /**
     * Lets the coin view restart counting from zero, keep counting, or both.
     */
    public void onCoinShow(boolean resetDuration, boolean triggerDuration) {
        if (resetDuration) {
            counter.reset();
        }
        if (triggerDuration) {
            counter.trigger();
        }
    }

    public void setLogin(boolean login) {
        loggedIn = login;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Saves the running total under the current type before the counter resets, so partial
     * progress carries over to the next detail page. The listener and context are dropped and the
     * timer is stopped.
     */
    public void onDetailActivityDestroyEvent() {
        videoStarted = false;
        pageFinished = false;
        contextRef = null;
        incomeListenerRef = null;
        durations.replace(totalDuration);
        counter.reset();
        singleDuration = 0;
        release();
    }


    public void registerIncomeListener(IncomeListener listener) {
        // Held weakly, so the listener must be kept alive elsewhere. Ticks stop once it is
        // collected or cleared.
        incomeListenerRef = new WeakReference<>(listener);
    }


    private boolean shouldShowGuide() {
        // Defaults to true, so no time is counted until this preference is set to false.
        return PreferenceUtil.getBoolean("show_reading_gains_guide", true);
    }



    public void setShowMoneyToast(boolean showMoneyToast) {
        this.showMoneyToast = showMoneyToast;
    }

    public void clearSingleDuration() {
        singleDuration = 0;
    }

    /**
     * Writes the shared static value, so it changes the reward unit for all callers.
     */
    public void setComputeDurationTime(long computeDurationTime) {
        this.computeDurationTime = computeDurationTime;
    }
}
