package com.android.newsflow.util;

import com.android.newsflow.base.ApplicationStatus;

/**
 * Phone identifiers without a context argument.
 */
public class PhoneUtil {

    public static String getMacAddress() {
        return SystemUtil.getMacAddress(ApplicationStatus.getApplicationContext());
    }
}
