package com.android.newsflow.util;

import com.android.newsflow.base.ApplicationStatus;

/**
 * Connectivity of the application context.
 */
public class NetClient {

    public static boolean isNetworkConnected() {
        return NetworkUtil.isNetWorkConnected(ApplicationStatus.getApplicationContext());
    }
}
