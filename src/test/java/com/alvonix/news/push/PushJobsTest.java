package com.alvonix.news.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.H5EventActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.SplashActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.db.PushIdRecord;
import com.alvonix.news.db.database.AppDatabase;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    @Rule public AppRule app = new AppRule();

    final Application context = RuntimeEnvironment.getApplication();

    /** Hands a pass-through message to the app, as the push service does; the notifications then shown. */
    List<Notification> push(String id, String type) {
        String json = "{\"id\":\"" + id + "\",\"title\":\"标题" + id + "\",\"desc\":\"摘要\",\"url\":\"http://a/" + id
                + "\",\"type\":\"" + type + "\",\"isVideo\":false,\"channel\":\"news\"}";
        MiPushClient.deliver(context, new MiPushMessage(json, Collections.emptyMap()), MiPushClient.PASS_THROUGH);
        // past the frame that an open screen may hold the queue for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushMessageBecomesANotificationButNotTwiceIn30Days() {
        List<Notification> shown = push("p1", "NEWS");
        assertEquals(1, shown.size());
        assertEquals("标题p1", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, push("p1", "NEWS").size());

        AppDatabase.getInstance(context).getPushDao().insert(
                new PushIdRecord(System.currentTimeMillis() - 31L * 24 * 3600_000, "p2"));
        assertEquals(2, push("p2", "NEWS").size());
    }

    @Test
    public void tappingTheNotificationOpensTheArticleOrTheH5PageThroughSplash() throws Exception {
        assertEquals(DetailActivity.class.getName(), tap(push("p3", "NEWS"), "p3"));
        assertEquals(H5EventActivity.class.getName(), tap(push("p4", "EVENT"), "p4"));
    }

    /** The activity that tapping the notification of message id opens at last, with the message's url. */
    String tap(List<Notification> shown, String id) throws PendingIntent.CanceledException {
        for (Notification n : shown) {
            if (n.extras.getString(Notification.EXTRA_TITLE).equals("标题" + id)) n.contentIntent.send();
        }
        Intent splash = shadowOf(context).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent page = shadowOf(context).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(page.getAction())) page = shadowOf(context).getNextStartedActivity();
        assertEquals("http://a/" + id, page.getStringExtra("uri"));
        return context.getPackageManager().resolveActivity(page, 0).activityInfo.name;
    }
}
