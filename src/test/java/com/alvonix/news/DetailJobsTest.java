package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.config.ActivityLauncher;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.Collect;
import com.alvonix.news.data.History;
import com.alvonix.news.dialog.ReadTimePkRewardDialog;
import com.alvonix.news.share.FontSize;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.webview.DetailWebView;
import com.alvonix.news.webview.ReadTimeTracker;
import com.android.newsflow.dao.DaoManager;
import com.android.newsflow.homestream.bean.News;
import com.valvario.zhuanzhuan.news.R;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubserver.Users;

/** The article page's jobs, each from the intent that the app sends (a feed row's, a push's, a bridge's). */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    @Rule public AppRule app = new AppRule();

    private String article(int id) {
        return app.server.url() + "/article?id=" + id;
    }

    /** The intent that a tap on a feed row sends. */
    static Intent fromFeed(String url, boolean video) {
        News news = new News();
        news.title = "title of " + url;
        news.source = "source";
        news.articleUrl = url;
        news.videoHomeStream = video;
        Application context = RuntimeEnvironment.getApplication();
        NewsUtils.startDetailActivity(context, news, null);
        return shadowOf(context).getNextStartedActivity();
    }

    static DetailActivity open(Intent intent) {
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        page.onWindowFocusChanged(true);
        waitFor(() -> shown(page) != null);
        return page;
    }

    static DetailWebView shown(DetailActivity page) {
        return (DetailWebView) ((ViewGroup) page.findViewById(R.id.webview_container)).getChildAt(0);
    }

    /** When the last page started: the tracker counts no reading before it. */
    static long loadedAt;

    /** What the web view would report for its page, which Robolectric doesn't load. */
    static void loaded(WebView view) {
        loadedAt = System.currentTimeMillis();
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = view.getUrl();
        client.onPageStarted(view, url, null);
        client.onPageCommitVisible(view, url);
        client.onPageFinished(view, url);
    }

    /**
     * A reading loop of the tracker shortened to 3 s: the tracker counts time on the wall clock and
     * its own timer, which the test can't move, so the loop that the app sets (30 s) is cut down.
     */
    static final long LOOP_MS = 3000;

    /**
     * Reads (act: a swipe, a video time update) at each frame until done holds, and checks that
     * done took at least one reading loop since the page loaded (the load itself starts the count
     * when the reading guide has gone by then); the reading guide goes first (4 s).
     */
    static void readUntil(BooleanSupplier done, Runnable act) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ReadTimeTracker.getInstance().setComputeDurationTime(LOOP_MS);
        waitFor(() -> {
            act.run();
            return done.getAsBoolean();
        });
        assertTrue(System.currentTimeMillis() - loadedAt >= LOOP_MS);
    }

    /** A swipe up the page, a little longer each time (the same swipe twice counts as cheating). */
    static void swipe(DetailWebView view, int length) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 900 - length / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 900 - length, 0));
    }

    /** The phone's browser, which takes links of the web (the app opens them itself). */
    static void browserFor(Activity page, String link) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
    }

    @Test
    public void pageOpensItsUrlAndAFollowedLinkOpensOnTop() {
        String url = article(1), link = article(2);
        DetailActivity page = open(fromFeed(url, false));
        DetailWebView first = shown(page);
        assertEquals(url, shadowOf(first).getLastLoadedUrl());

        // the page's own redirect while it loads stays in the view; a tapped link opens on top
        WebViewClient client = shadowOf(first).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(first, url + "&r=1"));
        browserFor(page, link);
        shadowOf(first).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(client.shouldOverrideUrlLoading(first, link));
        DetailWebView second = shown(page);
        assertNotSame(first, second);
        assertEquals(link, shadowOf(second).getLastLoadedUrl());

        page.onBackPressed();
        assertSame(first, shown(page));
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLoopOfReadingEarnsReadNewsOnceAndShowsTheCoin() throws Exception {
        Users.User user = app.login("13800000171");
        DetailActivity page = open(fromFeed(article(3), false));
        DetailWebView view = shown(page);
        loaded(view);
        int[] length = {300};
        readUntil(() -> user.actsToday("read_news") > 0, () -> swipe(view, length[0] += 10));
        waitFor(() -> "+10".equals(((TextView) page.findViewById(R.id.coinText)).getText().toString()));
        assertEquals(1, user.actsToday("read_news"));
    }

    @Test
    public void watchingAVideoCountsAsWatchVideo() throws Exception {
        Users.User user = app.login("13800000172");
        DetailActivity page = open(fromFeed(article(4), true));
        DetailWebView view = shown(page);
        loaded(view);
        Object video = shadowOf(view).getJavascriptInterface("videoCallback");
        Method timeUpdate = video.getClass().getMethod("videoTimeUpdate");
        timeUpdate.setAccessible(true);
        readUntil(() -> user.actsToday("watch_video") > 0, () -> {
            try {
                timeUpdate.invoke(video);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(0, user.actsToday("read_news"));
    }

    @Test
    public void readTimePkDialogShowsRankAndCoins() throws Exception {
        Users.User user = app.login("13800000174");
        app.server.detail.read(user, 570);
        DetailActivity page = open(fromFeed(article(8), false));
        DetailWebView view = shown(page);
        loaded(view);
        int[] length = {300};
        // the reward's PK flag turns the PK bar on; with 600 s read this hour the user is ranked
        readUntil(() -> user.actsToday("read_news") > 0, () -> swipe(view, length[0] += 10));
        // a bar of its own height at the top, the article below it
        View bar = page.findViewById(R.id.time_pk_viewFlipper_layout);
        waitFor(() -> page.findViewById(R.id.time_pk_viewFlipper).getVisibility() == View.VISIBLE
                && bar.getHeight() > 0 && bar.getHeight() == page.findViewById(R.id.time_pk_viewFlipper).getHeight());

        app.server.detail.clockOffsetMs = 3_600_000L;
        int coins = user.coins;
        open(fromFeed(article(9), false));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReadTimePkRewardDialog);
        String content = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.read_time_pk_reward_content)).getText().toString();
        // the pool of one reader (600) goes half to the first
        assertTrue(content, content.contains("1人中排名第1，获得300金币"));
        assertEquals(coins + 300, user.coins);
    }

    static Object call(Object bridge, String name) throws ReflectiveOperationException {
        Method m = bridge.getClass().getMethod(name);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    @Test
    public void pageBridgeTellsTheDeviceAndLoadmoreModeMakesBackClose() throws Exception {
        DetailActivity page = open(fromFeed(article(11), false));
        DetailWebView first = shown(page);
        Object bridge = shadowOf(first).getJavascriptInterface("loadDetailInfo");
        DisplayMetrics screen = page.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject((String) call(bridge, "getLoadDetailInfo"));
        assertEquals(screen.widthPixels + "*" + screen.heightPixels, info.getString("screen_size"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("2.7.2.57", call(bridge, "getAppVersionName"));

        // a page in load-more mode is left whole by back, even with a link opened on top
        call(bridge, "setLoadmoreMode");
        WebViewClient client = shadowOf(first).getWebViewClient();
        client.shouldOverrideUrlLoading(first, article(11) + "&r=1");
        String link = article(12);
        browserFor(page, link);
        shadowOf(first).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        client.shouldOverrideUrlLoading(first, link);
        assertNotSame(first, shown(page));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5EventPageOpensFromItsDeepLinkWithItsOwnBridge() throws Exception {
        Users.User user = app.login("13800000176");
        String url = app.server.url() + "/mission/rules";
        Application context = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(Activity.class).get();
        ActivityLauncher.launchPushActivity(splash, new Intent().putExtra("type", "EVENT").putExtra("uri", url).putExtra("fromPush", true));
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals("teauinews://news/displayH5", link.getDataString());
        ActivityInfo target = context.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(H5EventActivity.class.getName(), target.name);
        H5EventActivity h5 = Robolectric.buildActivity(H5EventActivity.class, link.setClassName(context, target.name)).setup().get();
        assertEquals(url, shadowOf(h5.webView).getLastLoadedUrl());

        H5EventActivity.JsBridge bridge = (H5EventActivity.JsBridge) shadowOf(h5.webView).getJavascriptInterface("_ytt");
        assertTrue(bridge.isLogin());
        assertEquals(user.token, bridge.getSsoToken());
        bridge.setTitleTextColor(Color.RED);
        waitFor(() -> ((TextView) h5.findViewById(R.id.title)).getCurrentTextColor() == Color.RED);
        bridge.withDraw("100");
        assertEquals(WithDrawActivity.class.getName(), shadowOf(h5).getNextStartedActivity().getComponent().getClassName());
        bridge.close();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void pagesFromElsewhereGetNoTokenNorDeviceInfo() throws Exception {
        app.login("13800000177");
        Application context = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("teauinews://news/displayH5?url=" + Uri.encode("https://elsewhere.example/event")));
        H5EventActivity h5 = Robolectric.buildActivity(H5EventActivity.class, link.setClass(context, H5EventActivity.class)).setup().get();
        H5EventActivity.JsBridge events = (H5EventActivity.JsBridge) shadowOf(h5.webView).getJavascriptInterface("_ytt");
        assertTrue(events.isLogin());
        assertEquals("", events.getSsoToken());

        DetailWebView article = shown(open(fromFeed("https://elsewhere.example/article", false)));
        assertEquals("{}", call(shadowOf(article).getJavascriptInterface("loadDetailInfo"), "getLoadDetailInfo"));
    }

    /** Stands in for AccountManager's timer: holds the sync that it queues 60 s ahead until the test moves on. */
    static class SyncTimer extends Timer {
        final List<TimerTask> queued = new ArrayList<>();

        SyncTimer() throws ReflectiveOperationException {
            Field timer = AccountManager.class.getDeclaredField("timer");
            timer.setAccessible(true);
            timer.set(AccountManager.getInstance(), this);
        }

        @Override
        public void schedule(TimerTask task, long delay) {
            assertEquals(60000, delay);
            queued.add(task);
        }

        void minutePasses() {
            List<TimerTask> due = new ArrayList<>(queued);
            queued.clear();
            for (TimerTask task : due) task.run();
        }
    }

    static boolean showsIcon(ImageView view, int drawable) {
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void anArticleIsCollectedAndUncollectedAndTheServerFollows() throws Exception {
        Users.User user = app.login("13800000173");
        SyncTimer timer = new SyncTimer();
        String url = article(5);
        DetailActivity page = open(fromFeed(url, false));
        loaded(shown(page));
        ImageView collect = page.findViewById(R.id.collect);
        collect.performClick();
        waitFor(() -> showsIcon(collect, R.drawable.to_cancel_collect));
        assertTrue(app.server.detail.collected(user).isEmpty());
        timer.minutePasses();
        waitFor(() -> app.server.detail.collected(user).contains(url));
        // the server's answer marks the collect synced (status 9)
        waitFor(() -> DataSupport.where("articleurl = ?", url).find(Collect.class).get(0).getStatus() == 9);

        collect.performClick();
        assertTrue(showsIcon(collect, R.drawable.to_collect));
        timer.minutePasses();
        waitFor(() -> app.server.detail.collected(user).isEmpty());
    }

    /** The intent that a tap on a push sends, as the splash hands it on. */
    static Intent push(String url) {
        Activity splash = Robolectric.buildActivity(Activity.class).get();
        ActivityLauncher.launchPushActivity(splash, new Intent().putExtra("type", "NEWS").putExtra("uri", url)
                .putExtra("fromPush", true).putExtra("pushChannel", "xiaomi"));
        Intent push = shadowOf(splash).getNextStartedActivity();
        ActivityInfo target = splash.getPackageManager().resolveActivity(push, 0).activityInfo;
        assertEquals(DetailActivity.class.getName(), target.name);
        return push.setClassName(splash, target.name);
    }

    @Test
    public void eachArticleReadIsKeptInHistory() {
        DetailActivity page = open(push(article(6)));
        loaded(shown(page));
        waitFor(() -> DataSupport.count(History.class) == 1);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.history_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // a date row, then the article
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.title);
        assertEquals(shown(page).getTitle(), title.getText().toString());
    }

    @Test
    public void aSecondPushedArticleReadToTheEndIsRewardedUnderItsOwnUrl() {
        app.login("13800000178");
        AppPreferences.getInstance().setPushTotalReceiveGoldNumber(10);
        DetailActivity page = open(push(article(13)));
        DetailWebView first = shown(page);
        page.onNewIntent(push(article(14)));
        // the push came while the first article loaded, which now finishes behind the second
        shadowOf(first).getWebViewClient().onPageFinished(first, article(13));
        DetailWebView second = shown(page);
        loaded(second);
        waitFor(() -> page.findViewById(R.id.reward_coin_layout).getVisibility() == View.VISIBLE);
        second.scrollTo(0, 1000);
        waitFor(() -> DaoManager.getInstance().getDaoSession().getReadArticalRewardCoinDao().loadAll().stream()
                .anyMatch(done -> article(14).equals(done.getUrl())));
    }

    @Test
    public void fontSizeChosenInThePopupReachesTheOpenPage() {
        DetailActivity page = open(fromFeed(article(7), false));
        page.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.font_extra_large).performClick();
        waitFor(() -> shown(page).getSettings().getTextZoom() == (int) (FontSize.EXTRA_LARGE.getFontSizeMulti() * 100));
        assertEquals(FontSize.EXTRA_LARGE, AppPreferences.getInstance().getNewsFontSize());
    }
}
