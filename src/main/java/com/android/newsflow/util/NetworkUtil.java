package com.android.newsflow.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.newsflow.base.ApplicationStatus;

/**
 * The current connection, named for reports and URLs.
 */
public class NetworkUtil {

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE", "ETHERNET", "OTHER", or "NONE" when offline.
     */
    public static String getNetworkType() {
        switch (SystemUtil.getNetWorkType(ApplicationStatus.getApplicationContext())) {
            case SystemUtil.WIFI:
                return "WIFI";
            case SystemUtil.CELL_2G:
                return "2G";
            case SystemUtil.CELL_3G:
                return "3G";
            case SystemUtil.CELL_4G:
                return "4G";
            case SystemUtil.CELL_UNKNOWN:
                return "MOBILE";
            case SystemUtil.ETHERNET:
                return "ETHERNET";
            case SystemUtil.NEW_TYPE:
                return "OTHER";
            default:
                return "NONE";
        }
    }

    /**
     * 1 on Wi-Fi, 2 on a mobile network, 0 otherwise.
     */
    public static int getNetworkState() {
        NetworkInfo info = activeNetwork(ApplicationStatus.getApplicationContext());
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
