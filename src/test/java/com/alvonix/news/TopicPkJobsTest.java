package com.alvonix.news;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alvonix.news.account.AppRule;
import com.android.newsflow.topic.TopicPKGuessHistoryActivity;
import com.android.newsflow.topic.TopicPKPopupWindowListView;
import com.android.newsflow.topic.UpdateTopicPKPopupwindowEvent;
import com.valvario.zhuanzhuan.news.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubserver.Users;

/** The topic PK: its row on the news tab, the topic list, a topic's article page, bets and their history. */
@RunWith(RobolectricTestRunner.class)
public class TopicPkJobsTest {
    @Rule public AppRule app = new AppRule();

    /** Today's first topic (topics.json, id 101: 24000 coins on red, 16000 on blue) and yesterday's decided one. */
    static final String TODAY = "今年春节档票房会超过去年吗？", YESTERDAY = "周末的比赛主队能赢吗？";

    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static TextView find(View root, String text) {
        for (TextView t : texts(root)) if (t.getText().toString().equals(text)) return t;
        return null;
    }

    /** The news tab as the app starts; its topic row comes 5 s after the list's refresh. */
    private View topicCard(String name) {
        main = (mainScreen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        TextView[] title = new TextView[1];
        waitFor(() -> {
            // the row comes above the news that the list shows: the user scrolls up to it
            ListView news = main.findViewById(android.R.id.list);
            if (news != null && news.getFirstVisiblePosition() > 0) news.setSelection(0);
            return (title[0] = find(main.getWindow().getDecorView(), name)) != null || sleep();
        });
        View card = title[0];
        while (!(card.getParent() instanceof ViewPager)) card = (View) card.getParent();
        return card;
    }

    private static boolean sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** The topic list that a tap on the card pops up. */
    private TopicPKPopupWindowListView popUpList() {
        topicCard(TODAY).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing() && rows(list()).getCount() > 0);
        return list();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TopicPKPopupWindowListView list() {
        return latestPopup().getContentView().findViewById(com.android.newsflowcore.R.id.topic_pk_detail_dialog_list);
    }

    private static ListAdapter rows(TopicPKPopupWindowListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    private ActivityController<DetailActivityForTopic> topicPage;

    /** The article page of the list's first topic, as a tap on its row opens it. */
    private DetailActivityForTopic openFirstTopic() {
        TopicPKPopupWindowListView list = popUpList();
        ListAdapter rows = rows(list);
        rows.getView(0, null, list.getRefreshableView()).performClick();
        topicPage = Robolectric.buildActivity(DetailActivityForTopic.class, started(main, DetailActivityForTopic.class)).setup();
        return topicPage.get();
    }

    /** Back on the list: leaving the topic's page after a bet pops the list up again, reloaded. */
    private void leaveTopicPage() {
        topicPage.get().finish();
        topicPage.pause().stop().destroy();
        waitFor(() -> latestPopup().isShowing() && rows(list()).getCount() > 0);
    }

    @Test
    public void homeRowShowsTodaysTopicAndYesterdaysShares() {
        View card = topicCard(TODAY);
        assertTrue(card.isShown());
        // 31000 coins on red (主队赢), 27000 on blue: red won with 53.4 %
        ViewGroup pager = (ViewGroup) card.getParent();
        waitFor(() -> find(pager, "53.4%") != null && find(pager, YESTERDAY) != null);
        assertTrue(find(pager, "主队赢以").isShown());
    }

    @Test
    public void aClosedNewsTabPopsUpNoTopicListAfterABet() {
        topicCard(TODAY);
        mainScreen.pause().stop().destroy();
        PopupWindow before = latestPopup();
        // what leaving a topic's page after a bet posts
        EventBus.getDefault().post(new UpdateTopicPKPopupwindowEvent());
        assertSame(before, latestPopup());
    }

    @Test
    public void topicListPopsUpAndPages() {
        TopicPKPopupWindowListView list = popUpList();
        // five pages of two topics come at once; pulling up brings the last page
        assertEquals(10, rows(list).getCount());
        list.setRefreshing();
        waitFor(() -> rows(list).getCount() == 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setRefreshing();
        waitFor(() -> main.getString(com.android.newsflowcore.R.string.topic_pk_toast_not_more_topic)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void topicsArticlePageOpensWithItsTopicBar() {
        DetailActivityForTopic page = openFirstTopic();
        View bar = page.findViewById(R.id.topic_pk_detail_time_vote_not_vote_layout);
        assertTrue(bar.isShown());
        assertEquals(TODAY, ((TextView) page.findViewById(R.id.topic_pk_detail_time_vote_not_title_view)).getText().toString());
        assertEquals("会超过", ((TextView) page.findViewById(R.id.topic_pk_detail_time_vote_not_right_vote_content)).getText().toString());
        assertEquals("40000", ((TextView) page.findViewById(R.id.topic_pk_detail_time_vote_not_gold_number)).getText().toString());
    }

    @Test
    public void topicsArticlePageStaysOpenAfterAQqShare() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        DetailActivityForTopic page = openFirstTopic();
        page.findViewById(R.id.share).performClick();
        ShadowToast.reset();
        latestPopup().getContentView().findViewById(R.id.qq).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(page.getString(com.android.newsflowcore.R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    /** Logs in with coins, opens the first topic and bets 1000 coins on red. */
    private DetailActivityForTopic betOnRed(String mobile) {
        Users.User user = app.login(mobile);
        user.coins = 5000;
        DetailActivityForTopic page = openFirstTopic();
        page.findViewById(R.id.topic_pk_detail_time_vote_not_right_vote_click_view).performClick();
        int coins = user.coins;
        page.findViewById(R.id.topic_pk_detail_time_vote_not_bet_sure).performClick();
        waitFor(() -> find(page.getWindow().getDecorView(), "已投 1000金币") != null);
        assertEquals(coins - 1000, user.coins);
        return page;
    }

    @Test
    public void aBetTakesTheCoinsAndShowsTheNewShares() {
        DetailActivityForTopic page = betOnRed("13800000191");
        assertEquals("41000", ((TextView) page.findViewById(R.id.topic_pk_detail_time_not_vote_already_gold_number)).getText().toString());
        // red now holds 25000 of 41000 coins
        leaveTopicPage();
        ListAdapter rows = rows(list());
        TextView red = rows.getView(0, null, list().getRefreshableView()).findViewById(com.android.newsflowcore.R.id.topic_pk_list_item_red);
        assertEquals("会超过 61.0%", red.getText().toString());
    }

    @Test
    public void guessHistoryListsTheBetsAndTheirResults() throws Exception {
        betOnRed("13800000192");
        leaveTopicPage();
        app.server.detail.clockOffsetMs = 24 * 3600_000L;
        // the list takes no tap within half a second of the last one, on the wall clock
        waitFor(() -> System.currentTimeMillis() - (long) ReflectionHelpers.getField(latestPopup(), "lastClickTime") > 500);
        latestPopup().getContentView().findViewById(com.android.newsflowcore.R.id.topic_pk_detail_dialog_my_guess_history).performClick();
        TopicPKGuessHistoryActivity history = Robolectric.buildActivity(TopicPKGuessHistoryActivity.class,
                started(main, TopicPKGuessHistoryActivity.class)).setup().get();
        ListView bets = history.findViewById(com.android.newsflowcore.R.id.topic_pk_guess_history_list);
        View row = bets.getAdapter().getView(0, null, bets);
        assertEquals(TODAY, ((TextView) row.findViewById(com.android.newsflowcore.R.id.topic_pk_guess_history_item_title)).getText().toString());
        assertEquals("支持“会超过” 1000金币", ((TextView) row.findViewById(com.android.newsflowcore.R.id.topic_pk_guess_history_item_bet)).getText().toString());
        // red won: the stake back and 1000/25000 of blue's 16000 coins
        assertEquals("“会超过”胜出，赢得1640金币", ((TextView) row.findViewById(com.android.newsflowcore.R.id.topic_pk_guess_history_item_result)).getText().toString());
    }
}
