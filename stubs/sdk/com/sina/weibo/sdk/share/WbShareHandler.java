/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo app is on the device, so a share comes
 * back to the activity that started it (in onNewIntent, as from the Weibo app) answered "cancelled".
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alvonix.news.share.WbShareCallback;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent().putExtra(EXTRA_RESULT, RESULT_CANCEL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    new Instrumentation().callActivityOnNewIntent(activity, result);
                }
            }
        });
    }

    /** Answers the callback from an intent that carries a share's result; others are left. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        switch (intent.getIntExtra(EXTRA_RESULT, -1)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            case RESULT_FAIL:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
