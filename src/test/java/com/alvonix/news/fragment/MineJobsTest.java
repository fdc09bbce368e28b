package com.alvonix.news.fragment;

import static com.alvonix.news.account.AppRule.waitFor;
import static com.alvonix.news.fragment.TaskJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.alvonix.news.CollectActivity;
import com.alvonix.news.DisplayWebPageActivity;
import com.alvonix.news.FeedbackActivity;
import com.alvonix.news.HistoryActivity;
import com.alvonix.news.IncomeActivity;
import com.alvonix.news.InvitationActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.PddOrderActivity;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.WithDrawActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.UserInfoActivity;
import com.alvonix.news.adapter.TabFragmentPageAdapter;
import com.alvonix.news.view.MyBanner;
import com.valvario.zhuanzhuan.news.R;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void aLoggedOutUserSeesTheLoginPromptAndAfterLoginTheNameCoinsAndCash() {
        Users.User u = app.server.users.create("13800000001");
        app.server.tasks.credit(u, "read_news", "", 12345);
        MainActivity main = openMineTab();
        TextView name = main.findViewById(R.id.mine_name);
        assertEquals(main.getString(R.string.mine_login_prompt), name.getText().toString());
        main.findViewById(R.id.mine_avatar_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();

        app.login("13800000001");
        TextView coins = main.findViewById(R.id.mine_balance_coin);
        waitFor(() -> "12,345".equals(coins.getText().toString()));
        assertEquals("用户0001", name.getText().toString());
        assertEquals("1.23", ((TextView) main.findViewById(R.id.mine_cash)).getText().toString());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        app.login("13800000001");
        MainActivity main = openMineTab();
        Object[][] entries = {{R.id.mine_avatar_layout, UserInfoActivity.class}, {R.id.mine_coin_layout, IncomeActivity.class},
                {R.id.mine_withdraw, WithDrawActivity.class}, {R.id.mine_invite, InvitationActivity.class},
                {R.id.mine_order, PddOrderActivity.class}, {R.id.mine_star, CollectActivity.class}, {R.id.mine_history, HistoryActivity.class},
                {R.id.mine_suggestion, FeedbackActivity.class}, {R.id.mine_settings, SettingActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((int) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        MyBanner banner = main.findViewById(R.id.mine_banner1);
        waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.findViewById(R.id.banner_img) != null);
        banner.findViewById(R.id.banner_img).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayWebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.server.url() + "/help/apprentice", web.getStringExtra("url"));

        main.findViewById(R.id.mine_mission).performClick();
        ViewPager pager = main.findViewById(R.id.main_pager);
        assertEquals(FragmentRegInfo.TASK, ((TabFragmentPageAdapter) pager.getAdapter()).getFragmentList().get(pager.getCurrentItem()).getFragmentRegID());
    }

    @Test
    public void theFeedbackPageOpensItsForm() throws Exception {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        WebView form = find(page.getWindow().getDecorView(), WebView.class, v -> true);
        assertEquals(app.server.url() + "/news/feedback/online/feedback.html", shadowOf(form).getLastLoadedUrl());
        // the server answers there with the form
        try (InputStream in = new URL(shadowOf(form).getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<form"));
        }
    }

    /** The mine tab as MainActivity adds it, selected. */
    public static MainActivity openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.isFragmentConfig(FragmentRegInfo.MINE));
        main.jumpToSpecialFragment(FragmentRegInfo.MINE);
        waitFor(() -> find(main.getWindow().getDecorView(), View.class, v -> v.getId() == R.id.mine_name && v.isShown()) != null);
        return main;
    }
}
