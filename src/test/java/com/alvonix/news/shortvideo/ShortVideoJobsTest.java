package com.alvonix.news.shortvideo;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.valvario.zhuanzhuan.news.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void gridOpensThePagerAtTheVideoWhereASwipeMovesOnAndLoadsMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = main.findViewById(R.id.bottom_strip);
        waitFor(() -> strip.getChildCount() == 5);
        strip.getChildAt(2).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> (grid[0] = main.findViewById(com.android.newsflowcore.R.id.svf_grid)) != null
                && grid[0].getAdapter().getItemCount() == 6 && grid[0].getChildCount() > 2);
        assertEquals("清晨的海边日出", title(grid[0].getChildAt(1), com.android.newsflowcore.R.id.svf_item_title));
        grid[0].getChildAt(2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("position", -1));

        DetailActivity pager = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        RecyclerView pages = pager.findViewById(R.id.recycler);
        LinearLayoutManager layout = (LinearLayoutManager) pages.getLayoutManager();
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == 2);
        assertEquals("奶奶的拿手葱油饼", title(layout.findViewByPosition(2), R.id.short_video_title_text));
        assertEquals(8, pages.getAdapter().getItemCount());
        swipeUp(pages);
        waitFor(() -> layout.findFirstCompletelyVisibleItemPosition() == 3 && pages.getScrollState() == 0);
        assertEquals("小狗追泡泡", title(layout.findViewByPosition(3), R.id.short_video_title_text));
        waitFor(() -> pages.getAdapter().getItemCount() == 11);
    }

    private static String title(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.8f, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, h * (0.8f - 0.1f * i), 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, h * 0.3f, 0));
    }
}
