/*
 * Stand-in for the Weibo SDK, which is not served: no Weibo app is on the device, so a login
 * (SsoHandler.authorize) answers "cancelled" on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    private WbAuthListener pending;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        pending = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answerCancelled();
            }
        });
    }

    /** A result that comes back to the activity answers a login still waiting: cancelled. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        answerCancelled();
    }

    private void answerCancelled() {
        if (pending != null) {
            WbAuthListener listener = pending;
            pending = null;
            listener.cancel();
        }
    }
}
