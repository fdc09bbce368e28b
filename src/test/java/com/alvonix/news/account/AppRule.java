package com.alvonix.news.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import com.alvonix.news.config.ActivityLauncher;
import com.alvonix.news.dialog.GetRewardVideoDialog;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.guide.AdDialog;
import com.alvonix.news.guide.RedPacketDialog;
import com.alvonix.news.push.NotificationDialog;
import com.alvonix.news.TabStrategyHelper;
import com.alvonix.news.readingprogress.ReadingProgressManager;
import com.alvonix.news.rxbus.RxBus;
import com.alvonix.news.util.PopConstants;
import com.alvonix.news.webview.ReadTimeTracker;
import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.permission.BrowserDangerousUtils;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.update.UpdateApkManager;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * For the app's tests: starts the stub server on a free port and points the app at it (the
 * {@code news.server} setting), grants the permissions that BaseActivity asks for, and after the
 * test stops the server and drops what the app keeps in static state (the user, EventBus
 * subscribers of activities that the test left open, the tabs, the dialogs' showing flags, the
 * update check, the Rx timers, the reading tracker and progress, the Rx bus, the feed's environment).
 * Frames are drawn only as the clock moves ({@link #waitFor} moves it), so that the app's endless
 * animations don't keep idle() busy.
 */
public class AppRule extends ExternalResource {
    public StubServer server;

    /** The app's tasks on Rx's io threads (its requests) that are queued or running. */
    private static final AtomicInteger ioTasks = new AtomicInteger();

    @Override
    protected void before() throws Throwable {
        ShadowChoreographer.setPaused(true);
        // The framework's clock (DateUtils.isToday, ...) shows the same day as the app's and the server's.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        server = StubServer.start(0);
        ioTasks.set(0);
        RxJavaPlugins.setIoSchedulerHandler(AppRule::counted);
        System.setProperty("news.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(BrowserDangerousUtils.PERMISSIONS);
        // The phone has an IMEI, as a real one has: every request carries it and a visitor is known by it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        AccountManager.getInstance().clearUserInfo();
    }

    @Override
    protected void after() {
        server.stop();
        // the test's timers and retries end with it: a retry would reach the next test's server with this token
        RxJavaPlugins.setIoSchedulerHandler(null);
        Schedulers.shutdown();
        Schedulers.start();
        UpdateApkManager.getInstance().destory();
        BrowserSetting.getInstance().setGuessTheMarketUrl(null);
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // the popups' flags drop only as their windows go, which a dialog shown late never does
        RedPacketDialog.isShowing = AdDialog.isShowing = NotificationDialog.isShowing = false;
        GetRewardVideoDialog.isShowing = RewardDialog.isShowing = PrivacyDialog.isShowing = LoginDialog.isShowing = false;
        TabStrategyHelper.getInstance().clearTabStrategy();
        // the reading tracker keeps a page's unfinished reading for the next page of its kind
        ReadTimeTracker.getInstance().destroy();
        // what the main screen's and the news tab's onDestroy end, for the screens left open
        ReadingProgressManager.destroy();
        RxBus.getInstance().reset();
        PopConstants.USER_CLOSED_MAP.clear();
        ActivityLauncher.getInstance().setMainActivityCreated(false);
        try {
            Field tracker = ReadTimeTracker.class.getDeclaredField("sInstance");
            tracker.setAccessible(true);
            tracker.set(null, null);
            // the feed's categories, modules and sync live as long as the process: the feeds of the
            // activities left open are let go, so that the next test's feed starts them anew
            Field feeds = NewsFlow.class.getDeclaredField("mNFCount");
            feeds.setAccessible(true);
            feeds.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NewsFlow.clearEnvironment();
        AccountManager.getInstance().clearUserInfo();
        try {
            Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, moving its clock on by a frame at a time, until cond holds, while the
     * app's network threads work; fails after 30 s (a loaded machine draws the app's first frames
     * slowly).
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 30 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the app's requests on Rx's io threads have ended and the main thread has handled
     * what they handed it: for checks that an action started nothing.
     */
    public static void waitForRequests() {
        waitFor(() -> ioTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The io scheduler, with each task counted in ioTasks until it has run or is dropped. */
    private static Scheduler counted(Scheduler io) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                List<AtomicBoolean> open = new CopyOnWriteArrayList<>();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        AtomicBoolean task = new AtomicBoolean();
                        open.add(task);
                        ioTasks.incrementAndGet();
                        Disposable d = worker.schedule(() -> {
                            try {
                                run.run();
                            } finally {
                                end(task);
                            }
                        }, delay, unit);
                        return Disposables.fromAction(() -> {
                            d.dispose();
                            end(task);
                        });
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                        for (AtomicBoolean task : open) end(task);
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        };
    }

    private static void end(AtomicBoolean task) {
        if (task.compareAndSet(false, true)) ioTasks.decrementAndGet();
    }

    /** Logs in through the app's own SMS-code login, with a code that the server holds for mobile. */
    public stubserver.Users.User login(String mobile) {
        server.accounts.smsCodes.put(mobile, "123456");
        boolean[] done = new boolean[2];
        AccountManager.getInstance().mobileRegAndLogin(mobile, "123456", new AccountManager.ResultCallback() {
            @Override
            public void onSuccess() {
                done[0] = done[1] = true;
            }

            @Override
            public void onFail(int errNo, String errMsg) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        if (!done[1]) throw new AssertionError("login failed");
        return server.users.byMobile(mobile);
    }
}
