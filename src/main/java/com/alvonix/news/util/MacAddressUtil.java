package com.alvonix.news.util;

import android.content.Context;

import com.android.newsflow.util.SystemUtil;

/**
 * The phone's Wi-Fi MAC address.
 */
public class MacAddressUtil {

    public static String getMobileMAC(Context context) {
        return SystemUtil.getMacAddress(context);
    }
}
