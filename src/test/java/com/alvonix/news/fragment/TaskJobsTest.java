package com.alvonix.news.fragment;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.ShortcutManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.alvonix.news.DisplayWebPageActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.NewsJsBridge;
import com.alvonix.news.TabStrategyHelper;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.dialog.RewardDialog;
import com.alvonix.news.dialog.ShortcutDialog;
import com.alvonix.news.reward.TaskManager;
import com.alvonix.news.view.MyBanner;
import com.alvonix.news.view.SignSuccessDialog2;
import com.alvonix.news.viewmodel.TaskFragmentViewModel;
import com.valvario.zhuanzhuan.news.R;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void listsShowFoldAndRedrawAfterEachLoad() {
        Users.User u = app.login("13800000001");
        MainActivity main = openTaskTab();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("日常任务", "阅读新闻", "新手任务", "绑定微信", "收徒任务", "邀请好友")));
        // the fresher list is folded to two rows; its header unfolds and folds it
        assertFalse(shown.contains("绑定手机号"));
        View header = (View) find(main.getWindow().getDecorView(), TextView.class, v -> "新手任务".equals(v.getText().toString())).getParent();
        header.performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("绑定手机号"));
        header.performClick();
        waitFor(() -> !texts(main.getWindow().getDecorView()).contains("绑定手机号"));

        app.server.tasks.fresherDone(u, "bind_wx");
        pullToRefresh(main);
        waitFor(() -> "立即领取".equals(actionOf(main, "绑定微信").getText().toString()));
    }

    @Test
    public void openingTheTabSignsInOnceAndTheCalendarMarksTheDay() throws Exception {
        Users.User u = app.login("13800000001");
        MainActivity main = openTaskTab();
        waitFor(() -> shown(SignSuccessDialog2.class) != null);
        Dialog dialog = shown(SignSuccessDialog2.class);
        assertEquals("+10", ((TextView) dialog.findViewById(R.id.sign_amount)).getText().toString());
        WebView sign = find(main.getWindow().getDecorView(), WebView.class, v -> v.getParent() instanceof View
                && ((View) v.getParent()).getId() == R.id.task_sign_webview_container);
        assertTrue(shadowOf(sign).getReloadInvocations() > 0);
        assertTrue(get(shadowOf(sign).getLastLoadedUrl()).contains("第1天<br>10金币<br>已签"));

        // opened again the same day, the tab doesn't sign in again (which the server would refuse)
        main.jumpToSpecialFragment(FragmentRegInfo.HOME);
        main.jumpToSpecialFragment(FragmentRegInfo.TASK);
        AppRule.waitForRequests();
        assertNotEquals(main.getString(R.string.sign_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, records(u, "sign_in"));
    }

    @Test
    public void taskButtonOfALoggedOutUserOpensLogin() {
        MainActivity main = openTaskTab();
        actionOf(main, "阅读新闻").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void aFinishedTaskPaysItsCoinsWhenReceived() {
        Users.User u = app.login("13800000001");
        app.server.tasks.fresherDone(u, "bind_wx");
        MainActivity main = openTaskTab();
        int before = u.coins;
        TextView receive = actionOf(main, "绑定微信");
        assertEquals("立即领取", receive.getText().toString());
        receive.performClick();
        waitFor(() -> !texts(main.getWindow().getDecorView()).contains("绑定微信"));
        assertEquals(before + 500, u.coins);
    }

    @Test
    public void aNetworkErrorShowsTheBlankPageWhoseRefreshReloads() throws Exception {
        MainActivity main = openTaskTab();
        int port = app.server.port();
        app.server.stop();
        pullToRefresh(main);
        View blank = main.findViewById(R.id.task_refresh);
        waitFor(() -> ((View) blank.getParent()).getVisibility() == View.VISIBLE);
        assertFalse(texts(main.getWindow().getDecorView()).contains("阅读新闻"));

        app.server = StubServer.start(port);
        blank.performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("阅读新闻"));
        assertEquals(View.GONE, ((View) blank.getParent()).getVisibility());
    }

    @Test
    public void bannersShowAndOpenTheirLink() {
        MainActivity main = openTaskTab();
        MyBanner banner = find(main.getWindow().getDecorView(), MyBanner.class, v -> true);
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.findViewById(R.id.banner_img) != null);
        banner.findViewById(R.id.banner_img).performClick();
        android.content.Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayWebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.server.url() + "/mission/rules", web.getStringExtra("url"));
    }

    @Test
    public void aReadyMagicBoxOpensOnceAndThenCountsDown() {
        Users.User u = app.login("13800000001");
        MainActivity main = openTaskTab();
        // the box shows from the start; a tap does something once the server's status has come
        waitFor(() -> box(main, R.id.ready_magic_box).getVisibility() == View.VISIBLE && ViewModelProviders.of(main)
                .get(TaskFragmentViewModel.class).magicBoxStatus.getValue() != null);
        View ready = box(main, R.id.ready_magic_box);
        TextView countDown = (TextView) box(main, R.id.count_down_magic_box);
        int before = u.coins;
        ready.performClick();
        waitFor(() -> countDown.getVisibility() == View.VISIBLE && shown(RewardDialog.class) != null);
        assertEquals(before + 100, u.coins);
        assertEquals("+100", ((TextView) shown(RewardDialog.class).findViewById(R.id.amount)).getText().toString());
        assertTrue(countDown.getText().toString(), countDown.getText().toString().matches("(30:00|29:..)"));
        shown(RewardDialog.class).dismiss();

        // a tap while the box counts down opens nothing
        countDown.performClick();
        ready.performClick();
        AppRule.waitForRequests();
        assertEquals(before + 100, u.coins);
        assertEquals(null, shown(RewardDialog.class));
    }

    @Test
    public void theTaskPageKeepsOneMagicBoxAfterTheTabsAreRebuilt() {
        MainActivity main = openTaskTab();
        // the server's tab list changes and is fetched again: the tabs are rebuilt, which makes the page again
        app.server.start.tabs.remove(2);
        TabStrategyHelper.getInstance().init();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.bottom_strip)).getChildCount() == 4);
        ViewGroup content = main.findViewById(android.R.id.content);
        int boxes = 0;
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i).getId() == R.id.ready_magic_box) boxes++;
        assertEquals(1, boxes);
    }

    /** The dialog of this kind that shows, whatever other dialogs came after it. */
    public static Dialog shown(Class<? extends Dialog> kind) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d) && d.isShowing()) return d;
        return null;
    }

    @Test
    public void readingTimeFillsTheProgressBarAndALevelPaysOnce() {
        Users.User u = app.login("13800000001");
        for (int i = 0; i < 4; i++) readFor30s(u);
        MainActivity main = startMain();
        // the tabs are made first (slowly in a fresh JVM), then the progress arrives
        waitFor(() -> main.findViewById(R.id.new_daily) != null);
        waitFor(() -> main.findViewById(R.id.current_progress) != null
                && ((TextView) main.findViewById(R.id.current_progress)).getText().toString().equals("1/2分钟"));
        assertEquals("阅读2分钟", ((TextView) main.findViewById(R.id.sum_progress)).getText().toString());
        readFor30s(u);
        assertEquals(1, records(u, "reading_progress"));
    }

    @Test
    public void theShortcutDialogAddsAShortcut() {
        Users.User u = app.login("13800000001");
        MainActivity main = openTaskTab();
        new NewsJsBridge(main, null).onTaskCenterElementClick("task:///add_magicbox_shortcut");
        waitFor(() -> shown(ShortcutDialog.class) != null);
        shown(ShortcutDialog.class).findViewById(R.id.add_shortcut_button).performClick();
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        assertEquals("开宝箱", shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
        waitFor(() -> records(u, "magic_box_lnk") == 1);
    }

    public static MainActivity openTaskTab() {
        MainActivity main = startMain();
        waitFor(() -> main.isFragmentConfig(FragmentRegInfo.TASK));
        main.jumpToSpecialFragment(FragmentRegInfo.TASK);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("阅读新闻"));
        return main;
    }

    /** The main screen once the server's five tabs have replaced the four default ones. */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.bottom_strip)).getChildCount() == 5);
        return main;
    }

    /** The box of the task page, which the page adds to the activity's content view. */
    private static View box(MainActivity main, int id) {
        ViewGroup content = main.findViewById(android.R.id.content);
        View box = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getId() == id) box = content.getChildAt(i);
        }
        return box;
    }

    /** Reports 30 s of reading as the article page does. */
    private static void readFor30s(Users.User u) {
        boolean[] done = {false};
        TaskManager.getInstance().finishTask(u.token, "read_news", "", 0, "", System.currentTimeMillis(),
                r -> done[0] = true, e -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private long records(Users.User u, String act) {
        return app.server.tasks.income(u).stream().filter(m -> act.equals(m.get("act"))).count();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void pullToRefresh(MainActivity main) {
        SwipeRefreshLayout swipe = find(main.getWindow().getDecorView(), SwipeRefreshLayout.class,
                v -> v.findViewById(R.id.new_daily) != null);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    public static TextView actionOf(MainActivity main, String task) {
        TextView name = find(main.getWindow().getDecorView(), TextView.class,
                v -> v.getId() == R.id.task_name && task.equals(v.getText().toString()) && v.isShown());
        return ((View) name.getParent()).findViewById(R.id.task_action_button);
    }

    interface Match<T> { boolean test(T v); }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, Match<T> match) {
        if (type.isInstance(v) && match.test((T) v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
