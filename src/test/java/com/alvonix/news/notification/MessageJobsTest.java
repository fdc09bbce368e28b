package com.alvonix.news.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.H5EventActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.fragment.NewsFragment;
import com.alvonix.news.fragment.VideoFragment;
import com.alvonix.news.request.RequestConstants;
import com.valvario.zhuanzhuan.news.R;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    @Rule public AppRule app = new AppRule();

    static final long HOUR = 3600_000L;

    /** Hot news published hoursAgo, and n messages of this device, "消息1" the newest. */
    void serverHolds(String hotTitle, double hoursAgo, int messages) {
        long now = System.currentTimeMillis();
        app.server.messages.hot.add(StubServer.obj("info_id", hotTitle, "title", hotTitle,
                "article_url", "http://a/" + hotTitle, "publish_time", now - (long) (hoursAgo * HOUR),
                "image_urls", List.of(), "is_video", false, "channel", "news"));
        List<Map<String, Object>> mine = app.server.messages.ofDevice(RequestConstants.CommonParams.IMEI);
        for (int i = 1; i <= messages; i++) {
            mine.add(StubServer.obj("title", "消息" + i, "abstract", "", "image_url", "",
                    "publish_time", now - i * 60_000L, "article_url", "http://m/" + i));
        }
    }

    NotificationActivity open() {
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: each tab's label on one line
    public void tabsShowHotNewsAndMyMessagesRefreshingAndLoadingMore() {
        serverHolds("热文一", 1, 12);
        NotificationActivity a = open();
        View root = a.getWindow().getDecorView();
        // under the header of its day
        String day = DateUtils.isToday(System.currentTimeMillis() - HOUR) ? "今天" : "昨天";
        AppRule.waitFor(() -> texts(root).contains("热文一") && texts(root).contains(day));
        AppRule.waitFor(() -> {
            TextView hotTab = tabs(a).getChildAt(0).findViewById(R.id.textView), mineTab = tabs(a).getChildAt(1).findViewById(R.id.textView);
            return hotTab.getLineCount() == 1 && mineTab.getLineCount() == 1;
        });

        serverHolds("热文二", 0.5, 0);
        pullDown(hotNewsList(a));
        AppRule.waitFor(() -> texts(hotNewsList(a)).contains("热文二"));
        List<String> hot = texts(hotNewsList(a));
        assertTrue(hot.toString(), hot.indexOf("热文二") < hot.indexOf("热文一"));

        tabs(a).getChildAt(1).performClick();
        AppRule.waitFor(() -> texts(root).contains("消息1"));
        RecyclerView mine = mineList(a);
        AppRule.waitFor(() -> {
            if (mine.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                mine.smoothScrollToPosition(mine.getAdapter().getItemCount() - 1);
            }
            return texts(mine).contains("消息12") && texts(mine).contains(a.getString(R.string.no_more));
        });

        app.server.messages.ofDevice(RequestConstants.CommonParams.IMEI)
                .add(StubServer.obj("title", "消息0", "publish_time", System.currentTimeMillis(), "article_url", "http://m/0"));
        pullDown(mine);
        AppRule.waitFor(() -> texts(mine).contains("消息0"));
        assertTrue(texts(mine).toString(), texts(mine).indexOf("消息0") < texts(mine).indexOf("消息1"));
    }

    @Test
    public void aMessageOpensItsArticle() {
        serverHolds("热文一", 1, 1);
        NotificationActivity a = open();
        AppRule.waitFor(() -> hotNewsList(a).getChildCount() > 1);
        hotNewsList(a).getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://a/热文一", detail.getStringExtra("uri"));

        tabs(a).getChildAt(1).performClick();
        AppRule.waitFor(() -> mineList(a).getChildCount() > 0 && texts(mineList(a)).contains("消息1"));
        mineList(a).getChildAt(0).performClick();
        Intent h5 = shadowOf(a).getNextStartedActivity();
        assertEquals(H5EventActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://m/1", h5.getStringExtra("uri"));
    }

    @Test
    public void newMessagesLightTheBadgeOnNewsAndVideoTabsAndOpeningTheScreenClearsIt() {
        serverHolds("热文一", 1, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.waitFor(() -> badges(main).size() == 2 && badges(main).stream().allMatch(v -> v.getVisibility() == View.VISIBLE));

        main.findViewById(R.id.hot_news).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, open).setup();
        AppRule.waitFor(() -> badges(main).stream().noneMatch(v -> v.getVisibility() == View.VISIBLE));
    }

    /** The unread dots of the news and the video tab. */
    static List<View> badges(MainActivity main) {
        List<View> out = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ((f instanceof NewsFragment || f instanceof VideoFragment) && f.getView() != null) {
                out.add(f.getView().findViewById(R.id.notification_tips));
            }
        }
        return out;
    }

    static ViewGroup tabs(NotificationActivity a) {
        return a.findViewById(R.id.notify_tab);
    }

    static RecyclerView hotNewsList(NotificationActivity a) {
        return list(a, 0);
    }

    static RecyclerView mineList(NotificationActivity a) {
        return list(a, 1);
    }

    static RecyclerView list(NotificationActivity a, int page) {
        ViewGroup pager = a.findViewById(R.id.notify_viewPager);
        List<RecyclerView> lists = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            lists.add(pager.getChildAt(i).findViewById(R.id.recyclerview));
        }
        lists.sort((x, y) -> ((View) x.getParent()).getLeft() - ((View) y.getParent()).getLeft());
        return lists.get(page);
    }

    /**
     * A pull-down over the list's SwipeRefreshLayout: its refresh listener, which the layout calls
     * when its spinner has settled (view animations don't run here).
     */
    static void pullDown(View list) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent())).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
