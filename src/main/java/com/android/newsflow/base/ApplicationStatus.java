package com.android.newsflow.base;

import android.content.Context;

import com.alvonix.news.config.AppContext;

/**
 * The news-flow name of {@link AppContext}: both hold one application context and exit flag.
 */
public class ApplicationStatus {

    public static Context getApplicationContext() {
        return AppContext.get();
    }

    public static void setContext(Context context) {
        AppContext.setContext(context);
    }

    public static void setIsExited(boolean exited) {
        AppContext.setIsExited(exited);
    }
}
