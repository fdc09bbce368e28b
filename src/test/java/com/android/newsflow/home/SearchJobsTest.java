package com.android.newsflow.home;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.android.newsflowcore.R;
import com.alvonix.news.request.retrofit_request.model.HotwordItem;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void barRollsHotWordsAndOpensSearchWhereAResultOpensTheArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextSwitcher[] bar = new TextSwitcher[1];
        waitFor(() -> (bar[0] = main.findViewById(R.id.switcher)) != null && shows(bar[0], "宽带"));
        waitFor(() -> shows(bar[0], "足球联赛"));
        main.findViewById(R.id.word_roll_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("足球联赛", open.getStringExtra("currentHotWord"));
        assertEquals(9, ((List<?>) open.getSerializableExtra("hotWordList")).size());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        GridView words = search.findViewById(R.id.hot_word_grid);
        waitFor(() -> words.getChildCount() == 9);
        assertEquals("4 公交线路", ((TextView) words.getChildAt(3).findViewById(R.id.word)).getText().toString());
        words.performItemClick(words.getChildAt(3), 3, 3);
        ListView results = ((com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView)
                search.findViewById(R.id.search_result)).getRefreshableView();
        waitFor(() -> results.getChildCount() == 3);
        results.performItemClick(results.getChildAt(1), 1, 1);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("城市新开通三条公交线路 早高峰出行更便捷", article.getStringExtra("title"));
    }

    /** Whether the bar holds the word (Robolectric's ViewAnimator shows its children in its own turn). */
    private static boolean shows(TextSwitcher bar, String word) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (word.equals(((TextView) bar.getChildAt(i)).getText().toString())) return true;
        }
        return false;
    }
}
