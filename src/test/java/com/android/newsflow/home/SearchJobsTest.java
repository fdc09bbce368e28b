package com.android.newsflow.home;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.android.newsflowcore.R;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.request.retrofit_request.model.HotwordItem;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.FeedApi;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void barRollsHotWordsAndOpensSearchWhereAResultOpensTheArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextSwitcher[] bar = new TextSwitcher[1];
        // the hottest first
        waitFor(() -> (bar[0] = main.findViewById(R.id.switcher)) != null && shows(bar[0], "马拉松"));
        waitFor(() -> shows(bar[0], "折叠屏"));
        main.findViewById(R.id.word_roll_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("折叠屏", open.getStringExtra("currentHotWord"));
        assertEquals(9, ((List<?>) open.getSerializableExtra("hotWordList")).size());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        GridView words = search.findViewById(R.id.hot_word_grid);
        waitFor(() -> words.getChildCount() == 9);
        assertEquals("1 马拉松", ((TextView) words.getChildAt(0).findViewById(R.id.word)).getText().toString());
        assertEquals("6 公交线路", ((TextView) words.getChildAt(5).findViewById(R.id.word)).getText().toString());
        words.performItemClick(words.getChildAt(5), 5, 5);
        ListView results = results(search);
        waitFor(() -> results.getChildCount() == 3);
        results.performItemClick(results.getChildAt(1), 1, 1);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(app.server.url() + "/article?id=n1", article.getStringExtra("uri"));
    }

    @Test
    public void searchListsMatchingNewsAndPagesOnToTheEnd() {
        app.server.feed.searchPage = 2;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        ((EditText) search.findViewById(R.id.word)).setText("城市");
        search.findViewById(R.id.search_btn).performClick();
        ListView results = results(search);
        waitFor(() -> find(results, TextView.class, "城市新开通三条公交线路 早高峰出行更便捷") != null);
        assertEquals(4, results.getAdapter().getCount());
        swipeUp(results);
        waitFor(() -> results.getAdapter().getCount() == 5);
        swipeUp(results);
        waitFor(() -> search.getString(R.string.no_more_search_result).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, results.getAdapter().getCount());
    }

    @Test
    public void aWordWithoutNewsSaysSoAndAnEmptyOneAsksForAWord() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(search.getString(R.string.search_tip), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.word)).setText("芯片");
        search.findViewById(R.id.search_btn).performClick();
        waitFor(() -> search.findViewById(R.id.no_result_layout).getVisibility() == View.VISIBLE);
        assertEquals("没有找到与芯片相关的内容", ((TextView) search.findViewById(R.id.search_result_tip)).getText().toString());
    }

    @Test
    public void aHotWordWithALinkOpensIt() {
        for (FeedApi.HotWord w : app.server.feed.hotWords) w.url = app.server.url() + "/article?id=" + w.name;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        GridView words = search.findViewById(R.id.hot_word_grid);
        waitFor(() -> words.getChildCount() == 9);
        words.performItemClick(words.getChildAt(2), 2, 2);
        WebView page = (WebView) ((ViewGroup) search.findViewById(R.id.search_result_web_container)).getChildAt(0);
        assertEquals(app.server.url() + "/article?id=降温", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "h740dp")
    public void theLastFiveSearchesAreKeptOneDeletedAllCleared() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        EditText word = search.findViewById(R.id.word);
        for (String w : new String[]{"天气", "地铁", "电影", "手机", "高铁", "足球"}) {
            word.setText(w);
            search.findViewById(R.id.search_btn).performClick();
        }
        search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        ListView history = search.findViewById(R.id.search_history_list_view);
        waitFor(() -> history.getChildCount() == 5);
        assertEquals(new HashSet<>(Arrays.asList("地铁", "电影", "手机", "高铁", "足球")), words(history));
        String deleted = ((TextView) history.getChildAt(0).findViewById(R.id.word)).getText().toString();
        history.getChildAt(0).findViewById(R.id.del).performClick();
        waitFor(() -> history.getChildCount() == 4);
        assertFalse(words(history).contains(deleted));
        search.findViewById(R.id.del_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SearchActivity cleared = search;
        waitFor(() -> cleared.findViewById(R.id.recent_layout).getVisibility() == View.GONE);
        search = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.recent_layout).getVisibility());
    }

    @Test
    public void theGuessTheMarketRowGetsItsUrl() {
        Users.User u = app.login("13800000161");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = main.findViewById(com.valvario.zhuanzhuan.news.R.id.bottom_strip);
        waitFor(() -> strip.getChildCount() == 5 && find(main.getWindow().getDecorView(), TextView.class, "城市新开通三条公交线路 早高峰出行更便捷") != null);
        strip.getChildAt(0).performClick();
        WebView[] row = new WebView[1];
        waitFor(() -> (row[0] = find(main.getWindow().getDecorView(), WebView.class, null)) != null);
        assertEquals(app.server.url() + "/market/page?token=" + u.token, shadowOf(row[0]).getLastLoadedUrl());
    }

    /** The extras that the search bar sends, with the hot words that the app gets. */
    private static Intent searchIntent() {
        ArrayList<HotwordItem> words = new ArrayList<>(Arrays.asList(RetrofitNetworkManager.getInstance()
                .getHotword("xinxiliu_news", false).blockingFirst().getData()));
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("from", NewsFlowView.FROM_DEFAULT).putExtra("channel", "xinxiliu_news").putExtra("hotWordList", words);
    }

    private static ListView results(SearchActivity search) {
        return ((PullToRefreshListView) search.findViewById(R.id.search_result)).getRefreshableView();
    }

    private static Set<String> words(ListView history) {
        Set<String> words = new HashSet<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            words.add(((TextView) history.getChildAt(i).findViewById(R.id.word)).getText().toString());
        }
        return words;
    }

    /** The first visible view of the type (with the text, if given). */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, h * (0.9f - 0.1f * i), 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, h * 0.1f, 0));
    }

    /** Whether the bar holds the word (Robolectric's ViewAnimator shows its children in its own turn). */
    private static boolean shows(TextSwitcher bar, String word) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (word.equals(((TextView) bar.getChildAt(i)).getText().toString())) return true;
        }
        return false;
    }
}
