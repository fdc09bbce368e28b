package com.alvonix.news.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.newsflow.util.LogUtil;
import com.letv.android.push.LetvPushWakefulReceiver;

public class LePushMessageReceiver extends LetvPushWakefulReceiver {
    private static final String TAG = "PushMessageReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d.alwaysPrint(TAG, "onReceive onHandleIntent:action="
                + intent.getAction());
        // Rewrites the intent's component so the same intent, with its action and extras, goes to
        // LePushIntentService in this app's package.
        startWakefulService(context, intent.setComponent(new ComponentName(
                context.getPackageName(), LePushIntentService.class
                .getName())));
    }
}
