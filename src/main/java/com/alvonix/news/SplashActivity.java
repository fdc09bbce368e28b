/*
 * Decides at launch whether to show the splash at all, and if so hosts SplashFragment, which later
 * calls removeSplashFragment to move on to MainActivity. A launch whose intent carries fromPush
 * true never shows the splash. It goes to the push screen when MainActivity already roots the top
 * task, or to MainActivity otherwise, and this activity finishes. A normal launch that finds
 * MainActivity running also finishes at once, so the fragment appears only when the top task is
 * not rooted in MainActivity.
 */
package com.alvonix.news;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.ActivityLauncher;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set when the fragment is shown and cleared by removeSplashFragment; SplashFragment reads it
     * through getSplashFragment to tell whether the move to MainActivity has already happened.
     */
    private SplashFragment splashFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFromPush()) {
            if (isMainActivityRunning()) {
                ActivityLauncher.launchPushActivity(this, getIntent());
            } else {
                ActivityLauncher.launchMainActivity(this, getIntent());
            }
            finish();
            return;
        }
        if (isMainActivityRunning()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        showSplashFragment();
    }

    public SplashFragment getSplashFragment() {
        return this.splashFragment;
    }

    private void showSplashFragment() {
        splashFragment = new SplashFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.splash_container_layout, splashFragment);
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing it if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * This starts MainActivity and finishes this activity. The fragment itself is not detached
     * here, but it is let go, so a later jumpToMain leaves it alone and MainActivity starts once.
     */
    public void removeSplashFragment() {
        splashFragment = null;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // System.exit(0) ends the whole process, not only this activity.
        System.exit(0);
    }

    private boolean isMainActivityRunning() {
        boolean isRunning = false;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the most recent task is examined, and MainActivity counts as running only when it
        // is that task's root activity, not when it sits higher in the stack.
        List<ActivityManager.RunningTaskInfo> tasksInfo = mActivityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : tasksInfo) {
            ComponentName bottom = runningTaskInfo.baseActivity;
            if (MainActivity.class.getCanonicalName().equals(bottom.getClassName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    private boolean isFromPush() {
        Intent intent = getIntent();
        if (intent != null) {
            return intent.getBooleanExtra("fromPush", false);
        }

        return false;
    }
}
