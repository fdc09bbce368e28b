package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.util.NewsUtils;
import com.android.newsflow.WebJsBridge;
import com.android.newsflow.guessthemarket.DrinkHistoryActivity;
import com.android.newsflow.guessthemarket.GuessTheMarketHistoryActivity;
import com.android.newsflow.homestream.NewsAdapter;
import com.android.newsflow.homestream.bean.News;
import com.valvario.zhuanzhuan.news.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Users;

/** The calls that web pages make on the app's bridge ("_ytt" of the web page screen), called directly. */
@RunWith(RobolectricTestRunner.class)
public class NewsJsBridgeTest {
    @Rule public AppRule app = new AppRule();

    private DisplayWebPageActivity page;
    private NewsJsBridge bridge;

    /** A page opened as the app opens web pages (NewsUtils.startWebActivity), and its bridge. */
    private void open(String url) {
        Application context = RuntimeEnvironment.getApplication();
        NewsUtils.startWebActivity(context, url);
        page = Robolectric.buildActivity(DisplayWebPageActivity.class, shadowOf(context).getNextStartedActivity()).setup().get();
        bridge = (NewsJsBridge) shadowOf(page.webView).getJavascriptInterface("_ytt");
    }

    /** The screen that the bridge starts from the task that it posts to the main thread. */
    private Intent started() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }

    private String url(String path) {
        return app.server.url() + path;
    }

    /** A feed of one guess-the-market row, showing the market page. */
    private NewsAdapter guessFeed(News guess) {
        guess.layoutType = 8;
        guess.articleUrl = url("/market/page");
        List<News> rows = new ArrayList<>();
        rows.add(guess);
        return new NewsAdapter(page, rows);
    }

    @Test
    public void givesThePageTheTokenAndTheAppsFigures() {
        open(url("/help/about"));
        assertEquals("null", bridge.getToken());
        Users.User user = app.login("13800000181");
        assertEquals(user.token, bridge.getToken());
        assertEquals("2.7.2.57", bridge.getAppVersionName());
        assertEquals(57, bridge.getAppVersionCode());
        bridge.setGuessTheMarketClickStatus("1");
        assertEquals("1", bridge.getGuessTheMarketClickStatus());
    }

    @Test
    public void givesAPageFromElsewhereNoTokenNorDeviceIds() {
        Users.User user = app.login("13800000184");
        open("https://elsewhere.example/landing");
        assertEquals("null", bridge.getToken());
        assertNull(bridge.getIMEI());
        assertEquals("", bridge.getMac());

        // the feed's guess row has a bridge of its own
        News guess = new News();
        NewsAdapter adapter = guessFeed(guess);
        android.webkit.WebView row = (android.webkit.WebView) ((FrameLayout) adapter.getView(0, null, new FrameLayout(page))).getChildAt(0);
        WebJsBridge feed = (WebJsBridge) shadowOf(row).getJavascriptInterface("LeTouTiaoJsBridge");
        assertEquals(user.token, feed.getToken());
        guess.articleUrl = "https://elsewhere.example/market";
        adapter.getView(0, null, new FrameLayout(page));
        assertEquals("null", feed.getToken());
        assertNull(feed.getIMEI());
    }

    @Test
    public void opensTheScreensThatThePageAsksFor() {
        open(url("/help/about"));
        String link = url("/mission/rules");
        bridge.onTaskCenterElementClick(link);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        app.login("13800000182");
        bridge.onTaskCenterElementClick(link);
        Intent web = started();
        assertEquals(DisplayWebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));

        bridge.jumpSignDetailActivity(link);
        assertEquals(SignDetailActivity.class.getName(), started().getComponent().getClassName());
        bridge.startToGuessTheMarketHistoryActivity(link);
        assertEquals(GuessTheMarketHistoryActivity.class.getName(), started().getComponent().getClassName());
        bridge.startDrinkHistoryActivity(link, "title");
        assertEquals(DrinkHistoryActivity.class.getName(), started().getComponent().getClassName());
        bridge.jumpPddDetailActivity(url("/pdd/goods?id=1"));
        assertEquals(MallDetailActivity.class.getName(), started().getComponent().getClassName());
        bridge.jumpPddDetailActivity("http://elsewhere.example/goods");
        AppRule.waitForRequests();
        assertNull(shadowOf(page).getNextStartedActivity());

        bridge.startToH5Activity(link);
        Intent h5 = started();
        assertEquals("teauinews://news/displayH5", h5.getDataString());
        assertEquals(link, h5.getStringExtra("uri"));
        assertEquals(H5EventActivity.class.getName(),
                page.getPackageManager().resolveActivity(h5, 0).activityInfo.name);
    }

    @Test
    public void showsToastsAndDialogs() {
        open(url("/help/about"));
        bridge.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        bridge.needLogin();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);

        bridge.showRewardDialog("20", "reading reward");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertEquals("+20", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.amount)).getText().toString());

        bridge.showDialog("market", "up or down?");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog market = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("up or down?", shadowOf(market).getMessage().toString());
        assertFalse(bridge.getId().isEmpty());
        bridge.dismissDialog();
        waitFor(() -> !market.isShowing());
        assertEquals("", bridge.getId());
    }

    @Test
    public void closesItsPage() {
        open(url("/help/about"));
        bridge.backPressed();
        waitFor(page::isFinishing);
        open(url("/help/about"));
        bridge.finish();
        waitFor(page::isFinishing);
    }

    @Test
    public void unregisterLogsTheUserOutHereAndOnTheServer() {
        app.login("13800000183");
        open(url("/help/about"));
        bridge.goOrderDetail("no-such-order");
        waitFor(() -> page.getString(R.string.pinduoduo_error).equals(ShadowToast.getTextOfLatestToast()));

        AccountChanges changes = new AccountChanges();
        EventBus.getDefault().register(changes);
        bridge.logout();
        waitFor(page::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !AccountManager.getInstance().isLogin());
        assertNull(app.server.users.byMobile("13800000183"));
        // the logout that follows is done, with no "登录已过期" (status 2) on the way
        waitFor(() -> changes.statuses.contains(1));
        assertEquals(List.of(1), changes.statuses);
    }

    /** The statuses of the account changes that the app posts. */
    public static class AccountChanges {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(AccountChangeEvent event) {
            statuses.add(event.getStatus());
        }
    }

    @Test
    public void tellsTheFeedsGuessRowToReloadOrLeave() {
        open(url("/help/about"));
        NewsAdapter adapter = guessFeed(new News());
        FrameLayout row = (FrameLayout) adapter.getView(0, null, new FrameLayout(page));
        bridge.refreshUI();
        assertEquals(1, shadowOf((android.webkit.WebView) row.getChildAt(0)).getReloadInvocations());
        bridge.loadErrorHideGuessTheMarket();
        assertEquals(0, adapter.getCount());
    }
}
