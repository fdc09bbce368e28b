package com.alvonix.news.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.util.Log;

import com.alvonix.news.LockScreenInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Puts LockScreenInstrumentation in front of the platform's Instrumentation, for the app's
 * context and for an activity, so that a third-party lock screen can't be started. An
 * Instrumentation of a test runner (a subclass) is left in place.
 */
public class StartHookHelper {
    private static final String TAG = "StartHookHelper";

    public static void doContextStartHook() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            wrap(activityThread.getDeclaredField("mInstrumentation"), current.invoke(null));
        } catch (Exception e) {
            Log.w(TAG, "doContextStartHook", e);
        }
    }

    public static void doActivityStartHook(Activity activity) {
        try {
            wrap(Activity.class.getDeclaredField("mInstrumentation"), activity);
        } catch (Exception e) {
            Log.w(TAG, "doActivityStartHook", e);
        }
    }

    private static void wrap(Field field, Object owner) throws IllegalAccessException {
        if (owner == null) {
            return;
        }
        field.setAccessible(true);
        Object base = field.get(owner);
        if (base != null && base.getClass() == Instrumentation.class) {
            field.set(owner, new LockScreenInstrumentation((Instrumentation) base));
        }
    }
}
