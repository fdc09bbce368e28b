/*
 * Wraps the platform Instrumentation so that every activity launch passes through
 * execStartActivity, which refuses to start one named lock screen activity and forwards every
 * other launch to the wrapped instance by reflection. The check runs only for launches made while
 * this wrapper is the instrumentation in use.
 */
package com.alvonix.news;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class LockScreenInstrumentation extends Instrumentation {
    public static final String TAG = LockScreenInstrumentation.class.getSimpleName();

    private Instrumentation baseInstrumentation;

    public LockScreenInstrumentation(Instrumentation baseInstrumentation) {
        this.baseInstrumentation = baseInstrumentation;
    }

    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {

        // Returning null without forwarding means the launch never reaches the base
        // instrumentation, so that activity does not start. An intent with no component throws
        // here; the exception is caught and the launch is forwarded as usual.
        try {
            //如果startActivity时是相应的锁屏页面，则直接不进入，直接返回
            if (TextUtils.equals("com.ledong.lib.leto.main.LockScreenActivity", intent.getComponent().getClassName())) {
                Log.e(TAG, "startActivity intent = " + intent.getComponent().getClassName());
                return null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        ActivityResult activityResult = null;
        try {
            // The hidden method is looked up on every call. If lookup or invocation fails, the
            // error is printed and null is returned instead of a result.
            Method execStartActivity = Instrumentation.class.getDeclaredMethod("execStartActivity",
                    Context.class, IBinder.class, IBinder.class, Activity.class,
                    Intent.class, int.class, Bundle.class);
            activityResult = (ActivityResult) execStartActivity
                    .invoke(baseInstrumentation, who, contextThread, token, target, intent, requestCode, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityResult;
    }
}
