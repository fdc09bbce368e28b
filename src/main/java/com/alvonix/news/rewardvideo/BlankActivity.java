/*
 * Shows LoginDialog over an otherwise empty activity: onCreate registers with the default
 * EventBus, shows the dialog and reports an exposure event, a LoginDialogDismissEvent on the main
 * thread finishes the activity, and onDestroy unregisters.
 */
package com.alvonix.news.rewardvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alvonix.news.account.LoginDialog;
import com.alvonix.news.account.LoginDialogDismissEvent;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlankActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        LoginDialog.show(this);
        EventReporter.getInstance().report("w_login_expose", new KeyValue[]{new KeyValue("from", "6")});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginDialogDismissEvent event) {
        // Any LoginDialogDismissEvent closes this activity; the handler does not check which
        // dialog posted it.
        finish();
    }
}
