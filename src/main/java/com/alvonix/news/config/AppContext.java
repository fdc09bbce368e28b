/*
 * Static holder for a process-wide Context and an exited flag; get logs an error but still returns
 * null when setContext has not been called.
 */
package com.alvonix.news.config;

import android.content.Context;
import android.util.Log;

public class AppContext {

    private static Context context;

    private static boolean exited = false; //是否已经退出

    public static Context get() {
        if (context == null) {
            Log.e("ApplicationStatus", "sContext == null");
        }
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setIsExited(boolean exited) {
        AppContext.exited = exited;
    }

    public static boolean isExited() {
        return exited;
    }
}
