package com.alvonix.news.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.news.config.AppContext;
import com.android.newsflow.util.ScreenUtil;
import com.android.newsflow.util.SystemUtil;

/**
 * Device state: the screen in front, the lock, the phone number, the address.
 */
public class DeviceUtils {
    /** Class name of the activity that is resumed now, null while none is. */
    private static volatile String resumedActivity;

    /** Follows which activity is in front; NewsApplication registers it once. */
    public static void trackForeground(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                resumedActivity = activity.getClass().getName();
            }

            @Override public void onActivityPaused(Activity activity) {
                if (activity.getClass().getName().equals(resumedActivity)) {
                    resumedActivity = null;
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Whether the activity of this class is the one in front. */
    public static boolean isForeground(Context context, String className) {
        return className != null && className.equals(resumedActivity);
    }

    /** Whether the screen lock asks for a PIN, pattern or password. */
    public static boolean isLockSecure() {
        KeyguardManager keyguard = (KeyguardManager) AppContext.get().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardSecure();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneSimple(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** The number of the SIM, without the country code; "" when it can't be read. */
    public static String tryToGetPhoneNumberInMultiSim() {
        Context context = AppContext.get();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIPAddress(Context context) {
        return SystemUtil.getLocalIpAddress();
    }

    public static int getStatusBarHeight(Activity activity) {
        return ScreenUtil.getStatusBarHeight(activity);
    }

    /** Moves the view down by the status bar's height, keeping its own size and margins. */
    public static void updateTopMargin(Context context, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += ScreenUtil.getStatusBarHeight(context);
        view.setLayoutParams(params);
    }
}
