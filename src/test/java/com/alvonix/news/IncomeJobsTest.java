package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.account.ReadingIncomeActivity;
import com.valvario.zhuanzhuan.news.R;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class IncomeJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void incomePageShowsBalanceAndPagesRecords() {
        Users.User u = app.login("13800000021");
        for (int i = 0; i < 25; i++) app.server.tasks.credit(u, "read_news", "阅读奖励", 100);
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.income_list);
        TextView more = a.findViewById(R.id.load_more);
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("2,500", ((TextView) a.findViewById(R.id.current_coin)).getText().toString());
        assertEquals(a.getString(R.string.load_more), more.getText().toString());
        more.performClick();
        waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals(a.getString(R.string.coin_list_tip), more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        Users.User u = app.login("13800000023");
        for (int i = 0; i < 45; i++) app.server.tasks.credit(u, "read_news", "阅读奖励", 100);
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.income_list);
        waitFor(() -> list.getAdapter().getCount() == 20);
        List<String> asked = new CopyOnWriteArrayList<>();
        app.server.route("/user/getUserIncome", r -> {
            asked.add(r.p("page"));
            throw new IllegalStateException("down");
        });
        View more = a.findViewById(R.id.load_more);
        more.performClick();
        waitFor(() -> asked.size() == 1);
        more.performClick();
        waitFor(() -> asked.size() == 2);
        assertEquals(Arrays.asList("2", "2"), asked);
    }

    @Test
    public void readingIncomePageShowsTodayAndYesterday() {
        Users.User u = app.login("13800000022");
        for (int i = 0; i < 3; i++) app.server.tasks.credit(u, "read_news", "阅读奖励", 10);
        String yesterday = java.time.LocalDate.now().minusDays(1) + " 09:00";
        for (int i = 0; i < 5; i++) {
            app.server.tasks.income(u).add(StubServer.obj("primary_source", "看视频", "second_source", "", "amount", "20",
                    "ctime", yesterday, "act", "watch_video"));
        }
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        income.findViewById(R.id.read_time_layout).performClick();
        Intent started = shadowOf(income).getNextStartedActivity();
        ReadingIncomeActivity a = Robolectric.buildActivity(ReadingIncomeActivity.class, started).setup().get();
        TextView today = a.findViewById(R.id.today_read);
        waitFor(() -> today.getText().toString().equals("阅读资讯1分30秒，获得30金币"));
        assertEquals("观看视频2分30秒，获得100金币", ((TextView) a.findViewById(R.id.yesterday_watch)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.yesterday).getVisibility());
    }
}
