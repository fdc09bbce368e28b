package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.data.Collect;
import com.alvonix.news.data.History;
import com.valvario.zhuanzhuan.news.R;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectHistoryJobsTest {
    private static final long DAY = 24 * 3600 * 1000L;
    @Rule public AppRule app = new AppRule();

    @Test
    public void theCollectListShowsCollectsUnderTheirDatesDeletesASelectionAndOpensOne() {
        Collect older = new Collect("昨天收藏的", "", "来源乙", "http://news.test/2", "news", false, false);
        older.setCollect_time(System.currentTimeMillis() - DAY);
        older.save();
        new Collect("今天收藏的", "", "来源甲", "http://news.test/1", "news", false, true).save();
        CollectActivity page = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = page.findViewById(R.id.collect_list);
        waitFor(() -> titles(list).equals(List.of("今天", "今天收藏的", "昨天", "昨天收藏的")));

        page.findViewById(R.id.edit).performClick();
        waitFor(() -> list.getChildAt(3).findViewById(R.id.edit).isShown());
        list.getChildAt(3).findViewById(R.id.edit).performClick();
        page.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> titles(list).equals(List.of("今天", "今天收藏的")));
        assertEquals(-1, DataSupport.where("articleUrl = ?", "http://news.test/2").find(Collect.class).get(0).getStatus());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://news.test/1", detail.getStringExtra("uri"));
        assertEquals(true, detail.getBooleanExtra("isVideo", false));
    }

    @Test
    public void theHistoryListShowsArticlesReadUnderTheirDatesOpensOneAndClears() {
        read("昨天读的", "http://news.test/2", 1);
        read("今天读的", "http://news.test/1", 0);
        HistoryActivity page = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = page.findViewById(R.id.history_list);
        waitFor(() -> titles(list).equals(List.of("今天", "今天读的", "昨天", "昨天读的")));

        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://news.test/2", detail.getStringExtra("uri"));

        page.findViewById(R.id.edit).performClick();
        page.findViewById(R.id.select_all).performClick();
        page.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.delete_history_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.count(History.class));
    }

    @Test
    public void historyOlderThanNinetyDaysIsDroppedOnceADay() {
        read("三个月前读的", "http://news.test/old", 91);
        read("今天读的", "http://news.test/1", 0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("last_delete_date"));
        assertEquals(List.of("今天读的"), DataSupport.order("id").find(History.class).stream().map(History::getTitle).collect(Collectors.toList()));

        // the same day, a resume leaves old history alone
        read("又一篇旧的", "http://news.test/old2", 91);
        // the resume decides at once, and the store deletes as it is asked
        main.pause().resume();
        assertEquals(2, DataSupport.count(History.class));
    }

    /** Keeps an article read daysAgo, as the article page does. */
    private static void read(String title, String url, int daysAgo) {
        History h = new History(title, "来源", url, "news", "", false, false);
        h.save();
        ContentValues time = new ContentValues();
        time.put("visit_time", System.currentTimeMillis() - daysAgo * DAY);
        DataSupport.updateAll(History.class, time, "id = ?", String.valueOf(h.getId()));
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }
}
