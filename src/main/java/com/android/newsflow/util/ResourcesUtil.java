package com.android.newsflow.util;

import com.android.newsflow.base.ApplicationStatus;

/**
 * Resources of the application context.
 */
public class ResourcesUtil {

    public static String getString(int resId) {
        return ApplicationStatus.getApplicationContext().getString(resId);
    }
}
