package com.alvonix.news.rewardvideo;

import static com.alvonix.news.account.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.alvonix.news.MainActivity;
import com.alvonix.news.account.AppRule;
import com.alvonix.news.fragment.TaskJobsTest;
import com.valvario.zhuanzhuan.news.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void theRewardVideoTaskFindsNoVideoAndPaysNothing() {
        Users.User u = app.login("13800000001");
        MainActivity main = TaskJobsTest.openTaskTab();
        int before = u.coins;
        TaskJobsTest.actionOf(main, "看视频领金币").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());

        RewardVideoActivity screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        TextView hint = screen.findViewById(R.id.reward_video_hint);
        waitFor(() -> hint.getText().toString().equals(screen.getString(R.string.reward_video_none)));
        assertEquals(before, u.coins);
        assertEquals(0, u.actsToday("watch_reward_video"));
    }
}
