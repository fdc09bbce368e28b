/*
 * Receives payloads from the Le push service, logs each one, and hands the raw string to the
 * LePushManager singleton, which processes it on its own thread.
 */
package com.alvonix.news.push;

import android.content.Context;

import com.android.newsflow.util.LogUtil;
import com.letv.android.push.LetvPushBaseIntentService;

public class LePushIntentService extends LetvPushBaseIntentService {
    private static final String TAG = "PushIntentService";
    public LePushIntentService() {
        super(TAG);
    }

    public LePushIntentService(String name) {
        super(name);
    }

    @Override
    protected void onPushMessage(Context ctx, String msg) {
        LogUtil.d.alwaysPrint(TAG, "message=" + msg);
        LePushManager.getInstance().onMessage(msg);
    }
}
