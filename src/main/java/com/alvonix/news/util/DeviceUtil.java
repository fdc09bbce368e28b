package com.alvonix.news.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

public class DeviceUtil {

    /**
     * A device with fewer than this many user-installed apps counts as new: 9 apps is new, 10 is
     * not.
     */
    private static final int NEW_PHONE_APP_THRESHOLD = 10;

    public static boolean isProvideWebViewData(Context context) {
        // hard code here to return true
        return true;
    }

    public static boolean isNewPhone(Context context) {
        int count = getUserInstallAppCount(context);
        return count < NEW_PHONE_APP_THRESHOLD;
    }

    /**
     * This is true only when USB debugging is enabled in settings and a USB cable is connected.
     * Either condition alone gives false.
     */
    public static boolean isAdbConnected(Context context) {
        int adb = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        boolean connected = isUsbConnected(context);
        return adb != 0 && connected;
    }

    /**
     * Packages carrying FLAG_SYSTEM are not counted, so preinstalled apps do not raise the total.
     */
    public static int getUserInstallAppCount(Context context) {
        int count = 0;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (PackageInfo pi: list) {
            // 排除系统应用
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }

    public static boolean isUsbConnected(Context context) {
        // Passing a null receiver reads the last sticky USB_STATE broadcast without registering
        // anything.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        Bundle extras = intent.getExtras();
        return extras.getBoolean("connected");
    }
}
