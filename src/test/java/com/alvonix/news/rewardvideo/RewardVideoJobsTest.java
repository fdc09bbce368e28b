package com.alvonix.news.rewardvideo;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.dialog.RewardVideoCoinDialog;
import com.alvonix.news.fragment.TaskJobsTest;
import com.valvario.zhuanzhuan.news.R;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobsTest {
    @Rule public AppRule app = new AppRule();

    /**
     * Robolectric's VideoView plays nothing by itself (ShadowVideoView stands in for the player):
     * the test tells the screen that the video is ready and, once the ring has counted down, that it
     * has ended.
     */
    @Test
    public void theTasksVideoPlaysToItsEndPaysItsCoinsAndOpensItsPage() {
        Users.User u = app.login("13800000001");
        MainActivity main = TaskJobsTest.openTaskTab();
        int before = u.coins;
        // with no ad the screen says so and pays nothing
        RewardVideoActivity none = open(main).get();
        waitFor(() -> ((TextView) none.findViewById(R.id.reward_video_hint)).getText().toString()
                .equals(none.getString(R.string.reward_video_none)));

        Map<String, Object> ad = app.server.tasks.addAd("新游戏", 1);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        ActivityController<RewardVideoActivity> screen = open(main);
        ShadowVideoView player = shadowOf((VideoView) screen.get().findViewById(R.id.reward_video_view));
        waitFor(() -> player.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(ad.get("video_url"), player.getVideoPath());
        player.getOnPreparedListener().onPrepared(null);
        TextView ring = screen.get().findViewById(R.id.reward_video_count_down);
        waitFor(() -> "0".equals(ring.getText().toString()));
        player.getOnCompletionListener().onCompletion(null);
        waitFor(() -> u.actsToday("watch_reward_video") == 1 && app.server.tasks.adEvents.containsAll(List.of("impression", "half")));
        assertEquals(before + 100, u.coins);

        // the end card's button opens the ad's page
        View endButton = screen.get().findViewById(R.id.reward_video_end_button);
        waitFor(endButton::isShown);
        endButton.performClick();
        assertEquals(ad.get("landing_page"), shadowOf(screen.get()).getNextStartedActivity().getStringExtra("url"));
        waitFor(() -> app.server.tasks.adEvents.contains("click"));

        // closed once paid, the screen below shows the coins
        waitFor(() -> AppPreferences.getInstance().getRewardVideoCoinCount() == 100);
        screen.get().findViewById(R.id.reward_video_close).performClick();
        screen.pause();
        host.callActivityOnResume(main);
        screen.stop().destroy();
        waitFor(() -> TaskJobsTest.shown(RewardVideoCoinDialog.class) != null);
        assertEquals("100", ((TextView) TaskJobsTest.shown(RewardVideoCoinDialog.class).findViewById(R.id.reward_video_reward_coin)).getText().toString());
    }

    /** The task's button opens the screen. */
    private static ActivityController<RewardVideoActivity> open(MainActivity main) {
        TaskJobsTest.actionOf(main, "看视频领金币").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
    }
}
