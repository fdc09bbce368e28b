package com.alvonix.news.screenlocknews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.SettingActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.service.KeepAliveService;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.homestream.pulltorefreshlist.PullToRefreshListView;
import com.valvario.zhuanzhuan.news.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {
    @Rule public AppRule app = new AppRule();

    final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenStartsTheKeepAliveServiceInTheForeground() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertFalse(shadowOf(service).isForegroundStopped());
        // the system takes it only with a small icon and a channel that exists
        assertNotNull(shown.getSmallIcon());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
    }

    /** With lock-screen news on in the settings, the screen going off shows them (the keep-alive service listens). */
    ScreenLockNewsActivity screenOff() {
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.choose_screen_lock).performClick();
        Robolectric.buildService(KeepAliveService.class).create();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent[] started = new Intent[1];
        AppRule.waitFor(() -> {
            started[0] = shadowOf(context).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(ScreenLockNewsActivity.class.getName());
        });
        ScreenLockNewsActivity lock = Robolectric.buildActivity(ScreenLockNewsActivity.class, started[0]).setup().get();
        AppRule.waitFor(() -> firstNews(lock) > 0);
        return lock;
    }

    /** The list position of the first news row, -1 while there is none. */
    static int firstNews(ScreenLockNewsActivity lock) {
        ListView list = ((PullToRefreshListView) lock.findViewById(R.id.screen_lock_news_list)).getRefreshableView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof News && ((News) item).layoutType != 5 && ((News) item).layoutType != 9) return i;
        }
        return -1;
    }

    @Test
    public void screenOffShowsNewsThatSlideAwayToUnlock() {
        ScreenLockNewsActivity lock = screenOff();
        View pane = lock.findViewById(R.id.screen_lock_sliding_pane_layout);
        long t = SystemClock.uptimeMillis();
        float y = pane.getHeight() - 10;
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int x = 25; x < pane.getWidth() * 2; x += 20) {
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, pane.getWidth() * 2, y, 0));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aLockScreenNewsOpensItsArticle() {
        ScreenLockNewsActivity lock = screenOff();
        ListView list = ((PullToRefreshListView) lock.findViewById(R.id.screen_lock_news_list)).getRefreshableView();
        int position = firstNews(lock);
        News news = (News) list.getItemAtPosition(position);
        list.performItemClick(null, position, 0);
        assertTrue(lock.isFinishing());

        Intent main = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent page = shadowOf(context).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(page.getAction())) page = shadowOf(context).getNextStartedActivity();
        assertEquals(news.articleUrl, page.getStringExtra("uri"));
        assertEquals(DetailActivity.class.getName(), context.getPackageManager().resolveActivity(page, 0).activityInfo.name);
    }
}
