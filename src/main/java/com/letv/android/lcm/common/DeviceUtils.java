/*
 * Static helpers that identify the device and check preconditions before the push service is used.
 * getDeviceId first tries a vendor ID read by reflection. Failing that, it builds an ID from the
 * eth0 MAC address and Build.MODEL, and last it falls back to the IMEI. getIMEI itself prefers a
 * vendor TelephonyManager method over getDeviceId. checkRunBefore chains the thread, network and
 * installed-package checks, and getPushComp caches the push service ComponentName after its first
 * call.
 */
package com.letv.android.lcm.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.letv.android.push.PushException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Tools related to device and system.
 */
public class DeviceUtils {

    private static final int SDK_VERSION = 1601;
    /**
     * Created on the first getPushComp call and reused afterwards.
     */
    private static ComponentName pushComponent;
    /**
     * Shared by readMacAddress calls; when the file exists, each call reassigns it and closes it
     * in the finally block.
     */
    private static BufferedReader reader;

    /**
     * Return the sdk version.
     */
    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Get deviceId of device.
     */
    public static String getDeviceId(Context context) {
        // A non-empty vendor ID wins outright; the MAC and IMEI paths below are tried only when it
        // is null or empty.
        String letvId = readLetvId();
        if (letvId != null && letvId.length() > 0) {
            return letvId;
        }
        StringBuffer stringBuffer = null;
        String macAddress = readMacAddress();
        // The IMEI is read even when a MAC address is found, but it is used only if the MAC is
        // null or empty.
        String imei = getIMEI(context);
        if (macAddress != null && macAddress.length() > 0) {
            stringBuffer = new StringBuffer();
            String deviceModel = android.os.Build.MODEL;
            if (deviceModel != null && deviceModel.length() > 0) {
                // Spaces and hyphens become underscores so the hyphen stays the field separator;
                // e.g. MODEL "X 60-A" with MAC "AA:BB" yields "X_60_A-aa:bb-".
                deviceModel = deviceModel.replace(" ", "_");
                deviceModel = deviceModel.replace("-", "_");
                stringBuffer.append(deviceModel);
            }
            // The separator is appended even when MODEL is empty, giving "-mac-".
            stringBuffer.append("-");
            stringBuffer.append(macAddress.toLowerCase(Locale.ENGLISH));
            stringBuffer.append("-");

        } else if (imei != null && imei.length() > 0) {
            stringBuffer = new StringBuffer();
            // With no MAC the model and MAC fields stay empty, e.g. IMEI 123 yields "--123".
            stringBuffer.append("--");
            stringBuffer.append(imei);
        }
        if (stringBuffer != null) {
            return stringBuffer.toString();
        } else {
            // Null when neither a MAC address nor an IMEI is available.
            return null;
        }
    }

    /**
     * Get letv id of device.
     */
    private static String readLetvId() {
        String letvId = null;
        try {
            // Looked up by reflection so the code still runs where the class is absent; any
            // failure, including a missing class or method, leaves the result null.
            Class managerClass = Class.forName("com.android.letvmanager.LetvManager");
            Method getIdMethod = managerClass.getMethod("getID");
            // The Class object is passed as receiver; for a static getID the receiver is ignored,
            // otherwise the call throws and the catch leaves null.
            letvId = (String) getIdMethod.invoke(managerClass);
        } catch (Exception e) {
        }

        return letvId;
    }

    /**
     * Get the MAC address of device.
     */
    private static String readMacAddress() {
        String macAddr = null;
        // Only the eth0 interface is read; when that file is absent the method returns null
        // without touching the reader.
        File macAddrFile = new File("/sys/class/net/eth0/address");
        if (macAddrFile.exists()) {
            try {
                reader = new BufferedReader(new FileReader(macAddrFile));
                macAddr = reader.readLine();
                if (macAddr != null) {
                    macAddr.trim();
                }
                // The finally block still runs before this return, closing the reader.
                return macAddr;
            } catch (Exception e) {
                // A failure while opening or reading is logged and leaves macAddr null.
                PushLog.e(e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    PushLog.e(e);
                }
            }
        }

        return macAddr;
    }

    /**
     * Get IMEI of device.
     */
    public static String getIMEI(Context context) {
        String imei;
        // A null context yields null without touching any system service.
        if (context == null) {
            imei = null;
        } else {
            // The vendor method is tried first; only a null result falls back to
            // TelephonyManager.getDeviceId.
            imei = readLeuiDeviceId(context);
            if (imei == null) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        }
        return imei;
    }

    /**
     * Get IMEI of LEUI device.
     */
    private static String readLeuiDeviceId(Context context) {
        String letvImei = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Reflection lets this run where TelephonyManager lacks getLEUIDeviceId; the catch
            // logs a warning and returns null so getIMEI falls back.
            Method method = telephonyManager.getClass().getMethod(
                    "getLEUIDeviceId", new Class[] {});
            letvImei = (String) method.invoke(telephonyManager,
                    new Object[] {});
        } catch (Exception e) {
            PushLog.w("Hasn't getLEUIDeviceId method, use android original getDeviceId.");
        }
        return letvImei;
    }

    /**
     * Check that package is running in foreground or not.
     */
    public static boolean isRunningForeground(Context context,
            String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested, and its top activity's package is
        // compared with packageName.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
                .getRunningTasks(1);
        String topActivityPackageName;

        topActivityPackageName = runningTasks.get(0).topActivity
                .getPackageName();

        // An empty top package or any mismatch counts as not in the foreground.
        if (TextUtils.isEmpty(topActivityPackageName)
                || !topActivityPackageName.equals(packageName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check target package is exist or not.
     */
    public static boolean isExistPushApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Only existence matters: the returned info is discarded and NameNotFoundException
            // means false; GET_UNINSTALLED_PACKAGES also matches apps uninstalled with their data
            // kept.
            packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Check whether an active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null context or no active network reports false; otherwise isAvailable decides.
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                return activeNetInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Check before method has been called.
     */
    public static void checkRunBefore(Context context) throws PushException {
        // Checks run in a fixed order and the first failure throws: main thread 2000, no network
        // 2010, push package missing 2020.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new PushException(2000,
                    "error_main_thread");
        }
        if (!isNetworkConnected(context)) {
            throw new PushException(2010,
                    "network is not available");
        }
        if (!isExistPushApp(context, "com.stv.stvpush")) {
            throw new PushException(2020,
                    "server does not exit");
        }
    }

    /**
     * Get push service component.
     */
    public static ComponentName getPushComp() {
        // Built on the first call; later calls return the cached instance.
        if (pushComponent == null) {
            pushComponent = new ComponentName(
                    "com.stv.stvpush",
                    "com.stv.stvpush.service.StvPushService");
        }
        return pushComponent;
    }

}
