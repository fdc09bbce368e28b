package com.alvonix.news.rewardvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;

/**
 * The "watch a reward video" task. A logged-out user is sent to the login host first. The reward
 * video would come from the ad SDK, whose stand-in here has none, so the screen says that no video
 * is available and nothing is paid.
 */
public class RewardVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AccountManager.getInstance().isLogin()) {
            startActivity(new Intent(this, BlankActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_reward_video);
        findViewById(R.id.reward_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
