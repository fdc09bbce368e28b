package com.alvonix.news.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtil {
    public static final boolean ENABLED = true;

    /**
     * This class holds only static helpers. The constructor throws, so even reflection cannot
     * create an instance.
     */
    private ToastUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * The application context is used so that a toast does not hold a reference to the calling
     * Activity. The context passed in must not be null.
     */
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, @StringRes int message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, @StringRes int message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The duration goes straight to Toast, normally as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }

    public static void show(Context context, @StringRes int message, int duration) {
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
