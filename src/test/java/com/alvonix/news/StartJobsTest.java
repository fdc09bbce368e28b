package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.PrivacyDialog;
import com.alvonix.news.adapter.TabFragmentPageAdapter;
import com.alvonix.news.dialog.LargeAmountRewardDialog;
import com.alvonix.news.dialog.ShortcutDialog;
import com.alvonix.news.fragment.FragmentRegInfo;
import com.alvonix.news.fragment.MainPageBaseFragment;
import com.alvonix.news.fragment.TaskFragmentRefactoring;
import com.alvonix.news.guide.AdDialog;
import com.alvonix.news.guide.RedPacketDialog;
import com.alvonix.news.util.PopConstants;
import com.alvonix.news.util.PreferenceUtil;
import com.valvario.zhuanzhuan.news.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void coldStartGoesFromTheSplashToTheServersTabs() {
        MainActivity main = start().get();
        waitFor(() -> labels(main).size() == 5);
        assertEquals(Arrays.asList("刷新", "视频", "小视频", "任务", "我的"), labels(main));
    }

    @Test
    public void tabsFallBackToTheDefaultsThenToTheLastListOfTheServer() {
        List<Map<String, Object>> served = new ArrayList<>(app.server.start.tabs);
        app.server.start.tabs.clear();
        ActivityController<MainActivity> first = start();
        waitFor(() -> labels(first.get()).size() == 4);
        assertEquals(Arrays.asList("刷新", "视频", "任务", "我的"), labels(first.get()));
        first.destroy();
        app.server.start.tabs.addAll(served);
        ActivityController<MainActivity> second = start();
        waitFor(() -> labels(second.get()).size() == 5);
        second.destroy();
        app.server.start.tabs.clear();
        MainActivity third = start().get();
        assertEquals(Arrays.asList("刷新", "视频", "小视频", "任务", "我的"), labels(third));
    }

    @Test
    public void eachTabShowsItsPageAndASecondTapRefreshesIt() {
        Users.User u = app.login("13800000151");
        MainActivity main = start().get();
        waitFor(() -> labels(main).size() == 5);
        // each page's first text, and what a second tap brings: the feeds' next article, the mine
        // tab's new balance
        String[][] pages = {{"城市新开通三条公交线路 早高峰出行更便捷", "主干道隧道今晚起封闭施工三天"},
                {"三分钟学会家常红烧肉", "自制冰粉 夏天必备"}, {"一分钟看懂垃圾分类", "跳绳花样教学"}, {"日常任务"}, {"金币余额"}};
        for (int i = 0; i < pages.length; i++) {
            View tab = ((ViewGroup) main.findViewById(R.id.bottom_strip)).getChildAt(i);
            if (i > 0) tab.performClick();
            String[] page = pages[i];
            waitFor(() -> page(main).contains(page[0]));
            if (i == 4) {
                // the first load shows the balance before the credit, so that it can't land after the reload
                waitFor(() -> page(main).contains(String.format("%,d", u.coins)));
                app.server.tasks.credit(u, "read_news", "阅读奖励", 1200);
            }
            tab.performClick();
            if (page.length > 1) waitFor(() -> page(main).contains(page[1]));
        }
        waitFor(() -> page(main).contains(String.format("%,d", u.coins)));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = start().get();
        waitFor(() -> labels(main).size() == 5);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_toast), ShadowToast.getTextOfLatestToast());
        // the two seconds' window closes on the app's own timer
        waitFor(() -> !(boolean) ReflectionHelpers.getField(main, "exitPending"));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyNoticeAndRedPacketEachShowOnceAndThePopupsShowWhole() {
        MainActivity main = start().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm_button).performClick();
        // each return to the home page shows the next popup of the queue; the push notice is for
        // logged-in users only
        visitHome(main);
        visitHome(main);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog && wide(ShadowDialog.getLatestDialog().findViewById(R.id.red_packet_open)));
        ShadowDialog.getLatestDialog().findViewById(R.id.red_packet_close).performClick();
        visitHome(main);
        visitHome(main);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(PreferenceUtil.getBoolean("privacy_confirm_displayed", false));
        // the mine tab's operation popup comes on the next return home
        main.jumpToSpecialFragment(FragmentRegInfo.MINE);
        visitHome(main);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdDialog && wide(ShadowDialog.getLatestDialog().findViewById(R.id.ad_dialog_image)));
    }

    @Test
    public void popDataWithoutFloatingImagesStillFillsThePopups() {
        PopConstants.DIALOG_MAP.clear();
        app.server.start.pops.remove("fubiao");
        start();
        waitFor(() -> PopConstants.DIALOG_MAP.containsKey("mine"));
    }

    /** A popup's part as wide as its layout gives it, not squeezed to a bar. */
    private static boolean wide(View part) {
        return part.getWidth() > part.getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Test
    public void deepLinkOpensTheTaskTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("teauinews://news/home?tab=task"));
        link.setComponent(app().getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        waitFor(() -> labels(main).size() == 5);
        assertTrue(current(main) instanceof TaskFragmentRefactoring);
        assertEquals("任务", labels(main).get(3));
    }

    @Test
    public void addedShortcutPaysTheShortcutReward() {
        Users.User u = app.login("13800000152");
        MainActivity main = start().get();
        // the task centre learns from the server that the shortcut reward is still to be had
        waitFor(() -> !PreferenceUtil.getBoolean("magicbox_add_shortcut_once_rewarded", true));
        new NewsJsBridge(main, null).onTaskCenterElementClick("app:/add_magicbox_shortcut");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShortcutDialog);
        // the launcher pins it and answers through the receiver's broadcast
        ShadowDialog.getLatestDialog().findViewById(R.id.add_shortcut_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LargeAmountRewardDialog);
        // added again: it is there already, and the reward is paid once
        app().sendBroadcast(new Intent(app(), ShortcutAddSuccessReceiver.class).putExtra("shortcut", "magicbox"));
        waitFor(() -> "开宝箱快捷方式已在桌面显示".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, app.server.tasks.income(u).stream()
                .filter(r -> "magic_box_lnk".equals(r.get("act")) && "5000".equals(r.get("amount"))).count());
    }

    @Test
    public void pushStartOpensTheArticle() {
        String url = app.server.url() + "/article?id=n1";
        Intent push = new Intent(app(), SplashActivity.class).putExtra("type", "NEWS").putExtra("uri", url)
                .putExtra("fromPush", true).putExtra("pushChannel", "mipush");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("teauinews://news/detail", article.getDataString());
        article.setComponent(app().getPackageManager().resolveActivity(article, 0).activityInfo.getComponentName());
        DetailActivity page = DetailJobsTest.open(article);
        assertEquals(url, shadowOf(DetailJobsTest.shown(page)).getLastLoadedUrl());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From the launcher's icon: the splash, which hands on to the main screen. */
    static ActivityController<MainActivity> start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private static void visitHome(MainActivity main) {
        ViewGroup strip = main.findViewById(R.id.bottom_strip);
        strip.getChildAt(1).performClick();
        strip.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static MainPageBaseFragment current(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        return ((TabFragmentPageAdapter) pager.getAdapter()).getFragmentList().get(pager.getCurrentItem());
    }

    private static List<String> page(MainActivity main) {
        return texts(current(main).getView(), false);
    }

    static List<String> labels(MainActivity main) {
        ViewGroup strip = main.findViewById(R.id.bottom_strip);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            out.add(((TextView) strip.getChildAt(i).findViewById(R.id.label)).getText().toString());
        }
        return out;
    }

    /** The texts that a view shows, in order; with onScreen, only those inside the screen. */
    static List<String> texts(View v, boolean onScreen) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE || onScreen && !v.getGlobalVisibleRect(new Rect())) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i), onScreen));
        }
        return out;
    }
}
