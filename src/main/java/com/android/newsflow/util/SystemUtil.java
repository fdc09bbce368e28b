/*
 * Static helpers that read device identity, build, network, process and package state from Android
 * system services, plus small UI, launch and install actions. The IMEI, second IMEI, IMSI, Android
 * ID, version code, version name and oversea flag are held in static fields. A saved identifier or
 * version is reused only while it is non-empty (positive for the version code), so later calls can
 * skip the Context entirely. The oversea flag is fixed after its first computation, even when
 * false. getIMEI and getDeviceId fall back to getAndroidID, which reads through
 * ApplicationStatus's application context rather than a parameter.
 */
package com.android.newsflow.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.setting.LocaleHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 系统工具类，关于系统的状态都放在这里
 */
@SuppressWarnings("deprecation")
public class SystemUtil {
    private static final String TAG = "SystemUtil";

    /**
     * Memoize isOverseaLocale: once overseaChecked is set, overseaResult is returned for the rest
     * of the process without reading settings again.
     */
    private static boolean overseaChecked = false;
    private static boolean overseaResult = false;

    /**
     * Operator codes returned by getOperatorType; that method returns equal string literals, so
     * callers can compare its result against these constants.
     */
    public static final String CHINA_MOBILE = "1";// 中国移动
    public static final String CHINA_UNICOM = "3";// 中国联通
    public static final String CHINA_TELECOM = "2";// 中国电信
    public static final String OTHER_OPERATOR = "99";// 其它供应商
    public static final String UNKNOWN_OPERATOR = "0";// 未知供应商

    /**
     * Connection codes returned by getNetWorkType; that method returns every value here except
     * CELL_5G.
     */
    public static final String CONNECTION_UNKNOWN = "0"; //未知连接类型
    public static final String CELL_UNKNOWN = "1"; //移动未知网络
    public static final String CELL_2G = "2";
    public static final String CELL_3G = "3";
    public static final String CELL_4G = "4";
    public static final String CELL_5G = "5";
    public static final String WIFI = "100";
    public static final String ETHERNET = "101";
    public static final String NEW_TYPE = "999"; //未知网络系列

    public static final int PHONE_SERIES_UNKNOWN = 100; //UNKNOWN phone series
    public static final int PHONE_SERIES_LE_1 = 101;    //LE_1
    public static final int PHONE_SERIES_LE_1PRO = 102; //LE 1Pro
    public static final int PHONE_SERIES_LE_MAX = 103;
    public static final int PHONE_SERIES_LE_1S = 104;

    /**
     * Subtype value that getNetWorkType grades as 4G; a local constant lets it serve as a case
     * label beside the TelephonyManager subtypes.
     */
    public static final int NETWORK_TYPE_LTE_CA = 19;


    private static final long ZERO_DURATION = 0;
    private static final long ZERO_OFFSET = 0L;
    private static final long ONE_SECOND = 1000L;
    private static final int BUFFER_SIZE = 512;

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获得设备的厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获得android SDK versionName
     */
    public static String getSDKVersionName() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获得android SDK versionCode
     */
    public static int getSDKVersionCode() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获得设备的MAC地址
     */
    public static String getMacAddress(Context context) {
        // Returns an empty string for a null context, a null or empty address, or any exception,
        // such as a missing service or permission.
        String result = "";

        if (context == null) {
            return result;
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wiFiInfo = wifiManager.getConnectionInfo();
            result = wiFiInfo.getMacAddress();
            if (result == null || result.length() <= 0) {
                return result = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 获取系统版本
     */

    public static String getSystemVersion() {
        // Reads a vendor release-version system property through SystemHelper, with Build.ID as
        // the default when the property is not set.
        return SystemHelper.getprop("ro.letv.release.version", Build.ID);
    }

    //保存的手机IMEI
    private static String cachedImei = null;

    /**
     * 获取手机IMEI
     */
    public static String getIMEI(Context context) {
        String IMEIStr = "";

        // The cache is checked before the context, so after one successful read even a null
        // context gets the IMEI.
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        if (context == null) {
            // A null context on a first call returns this fixed literal and caches nothing.
            return "12345678910";
        }

        try {
            // Either telephony call can throw SecurityException without READ_PHONE_STATE; the
            // catch below turns that into an empty string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IMEIStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            } else {
                IMEIStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
            if (IMEIStr == null || IMEIStr.length() <= 0) {
                // Falls back to the Android ID without caching it, so the telephony query runs
                // again on the next call.
                return getAndroidID();
            }

            // Spaces are stripped before caching, e.g. "35 12 34" becomes "351234".
            cachedImei = IMEIStr.replace(" ", "");
            return cachedImei;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    private static String cachedImei2;

    /**
     * Same flow as getIMEI but for slot index 1. An empty result returns "" with no Android ID
     * fallback, and nothing is cached until a non-empty value is read.
     */
    public static String getIMEI2(Context context) {

        String IMEIStr = "";
        if (!TextUtils.isEmpty(cachedImei2)) {
            return cachedImei2;
        }
        if (context == null) {
            return "12345678910";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IMEIStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei(1);
            } else {
                IMEIStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(1);
            }
            if (IMEIStr == null || IMEIStr.length() <= 0) {
                return IMEIStr = "";
            }

            cachedImei2 = IMEIStr.replace(" ", "");
            return cachedImei2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }


    private static String cachedAndroidId = null;

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String androidId = "";

        // Uses ApplicationStatus's application context, so it returns "" until that context is
        // set. A null setting is stored as null, which makes the next call query again, while this
        // caller gets "".
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        if (ApplicationStatus.getApplicationContext() == null) {
            return androidId;
        }
        cachedAndroidId = Settings.Secure.getString(ApplicationStatus.getApplicationContext().getContentResolver(), "android_id");
        androidId = cachedAndroidId == null ? "" : cachedAndroidId;
        return androidId;

    }

    private static int cachedVersionCode = -1;

    public static int getVersionCode(Context mContext) {

        // Only a positive code is reused; the -1 from a failure or a null context is recomputed on
        // the next call.
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        if (mContext == null) {
            return -1;
        }
        try {
            String packName = mContext.getPackageName();
            //获取版本号：
            cachedVersionCode = mContext.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (Exception e) {
            cachedVersionCode = -1;
        }
        return cachedVersionCode;


    }

    private static String cachedVersionName = "";

    public static String getVersionName(Context mContext) {

        // Reused only when non-empty; a failed lookup stores "", so the next call retries.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        if (mContext == null) {
            return "";
        }
        try {
            String packName = mContext.getPackageName();
            //获取版本名称：
            cachedVersionName = mContext.getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (Exception e) {
            cachedVersionName = "";
        }
        return cachedVersionName;

    }


    private static String cachedImsi;

    /**
     * 获取IMSI
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getIMSI(Context context) {
        // A null or empty IMSI is stored but not reused, so it is queried again next time. A
        // SecurityException from getSubscriberId is not caught here.
        if (!TextUtils.isEmpty(cachedImsi)) {
            return cachedImsi;
        }
        if (context == null) {
            return "";
        }
        cachedImsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        return cachedImsi;
    }

    /**
     * 获取设备唯一标识值
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSerial() {
        // From API 26, Build.SERIAL is deprecated and getSerial() requires READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Build.getSerial();
        } else {
            return Build.SERIAL;
        }
    }

    /**
     * 判断当前系统版本是否是国际版
     * 区域设置为"NULL"时按厂商名称判断，取不到厂商名称时按"default"处理
     */
    public static boolean isOverseaLocale(final Context context) {
        // context must be non-null on the first call; after that, the cached answer ignores it.
        if (!overseaChecked) {
            String areaReg = Settings.Secure.getString(context.getContentResolver(), "leui_country_area_region_settings");
            // A missing setting or the literal string "NULL" marks an unset region. In that case the
            // vendor name is checked against LocaleHelper.regionNames; "default" is used when
            // reflection does not return a String.
            if (areaReg == null || areaReg.equals("NULL")) {
                Object object = ReflectUtils.invokeMethod("com.letv.leui.util.LeSystemProperties", "getVendorName", new Class[]{}, new Object[]{});
                String currentLoc = (object != null && object instanceof String) ? (String) object : "default";
                for (String area : LocaleHelper.regionNames) {
                    if (currentLoc.equals(area)) {
                        overseaResult = true;
                        break;
                    }
                }
            } else if (!areaReg.equals("CN")) {
                overseaResult = true;
            }
            // Set after every branch, so a false result is cached as well.
            overseaChecked = true;
        }
        return overseaResult;
    }


    public static String getCurrentLocale() {
        // Same reflective vendor-name lookup as isOverseaLocale, but uncached and with "NULL"
        // instead of "default" when no String comes back.
        Object object = ReflectUtils.invokeMethod("com.letv.leui.util.LeSystemProperties", "getVendorName", new Class[]{}, new Object[]{});
        return (object != null && object instanceof String) ? (String) object : "NULL";
    }

    public static String getSalesArea() {
        // Calls SystemProperties.get(String) by reflection; a null or non-String result becomes
        // "NULL".
        Object object = ReflectUtils.invokeMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"persist.sys.salesarea"});
        return (object != null && object instanceof String) ? (String) object : "NULL";
    }

    /**
     * 应用是否已不在前台
     *
     * @return boolean 不在前台时为true
     */
    public static boolean isAppGone(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPkgName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list from the system is treated as the app being gone.
        if (appProcesses == null) {
            return true;
        }
        // Lower importance values rank higher, so <= IMPORTANCE_VISIBLE accepts foreground and
        // visible processes. Only a process named exactly like the package counts.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(currentPkgName)
                    && appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return false;
            }
        }
        return true;
    }


    public static int getCurrentProcessPss() {
        // Queries only this process, so the array has one entry. Total PSS is in kilobytes, and
        // each call also logs it.
        Debug.MemoryInfo[] memoryInfoArray = ((ActivityManager) ApplicationStatus.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
        LogUtil.d.alwaysPrint(TAG, "memoryInfo.getTotalPss() " + memoryInfo.getTotalPss());
        return memoryInfo.getTotalPss();
    }



    /**
     * 是不是第一代手机
     */
    public static boolean isFirstGenerationPhone() {
        String model = Build.MODEL;
        // String.matches needs the whole model to fit, and the model must end in X, a digit, 0 or
        // 1, then a digit. For example, "X600" matches the first pattern, while "X620" matches
        // neither.
        return model.matches("^.*X[0-9]0[0-9]") || model.matches("^.*X[0-9]1[0-9]");
    }

    private static final String X60_MODEL_PATTERN = "^.*[Xx]60[0-9+]*";
    private static final String X80_MODEL_PATTERN = "^.*[Xx]80[0-9+]*";
    private static final String X90_MODEL_PATTERN = "^.*[Xx]90[0-9+]*";
    private static final String X50_MODEL_PATTERN = "^.*[Xx]50[0-9+]*";

    private static PowerManager.WakeLock wakeLock;
    private static Timer timer;
    private static Timer secondTimer;
    private static Boolean cachedFlag;

    private static Camera camera;
    private static Camera.Parameters cameraParameters;

    private static Vibrator vibrator;

    //拿到IMEI
    public static String getDeviceId(Context context) {
        // Calls getDeviceId() on every API level without exception handling, so a missing
        // permission propagates. Only a null result falls back to getAndroidID, which can itself
        // return "".
        TelephonyManager instance = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = instance.getDeviceId();
        if (null == deviceId) {
            deviceId = getAndroidID();
        }
        return deviceId;
    }

    // 获取wifi MAC地址
    public static String getWiFiMac() {
        String macAddress = "";
        try {
            // Resolves the first non-loopback IPv4 address to its interface and formats that
            // interface's hardware address. Any exception along the way, including from a null
            // address array, leaves the result empty.
            String ipAddress = getLocalIpAddress();
            InetAddress currentIpAddress = InetAddress.getByName(ipAddress);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(currentIpAddress);
            byte[] mac = networkInterface.getHardwareAddress();
            macAddress = byte2Hex(mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "macAddress=" + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "";
        }
        return macAddress;
    }

    // wifi下获取手机ip
    public static String getLocalIpAddress() {
        try {
            // Walks interfaces and their addresses in enumeration order and returns the first
            // non-loopback IPv4 string, whichever interface it is on. Returns null if none is
            // found or listing fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements(); ) {
                    InetAddress noAddress = enAddress.nextElement();
                    if (!noAddress.isLoopbackAddress()) {
                        if (InetAddressUtils.isIPv4Address(noAddress.getHostAddress())) {
                            return noAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, "getLocalIpAddress Exception=" + ex.toString());
        }
        return null;
    }

    public static String byte2Hex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTemp;
        // Each byte is masked to 0-255, printed in lowercase hex, padded to two digits and joined
        // by colons; e.g. {0x0A, (byte) 0xFF} gives "0a:ff". An empty array gives "".
        for (int i = 0; i < bytes.length; i++) {
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (i == 0) {
                if (sTemp.length() == 1) {
                    sb = sb.append("0").append(sTemp);
                } else {
                    sb = sb.append(sTemp);
                }
            } else {
                if (sTemp.length() == 1) {
                    sb = sb.append(":").append("0").append(sTemp);
                } else {
                    sb = sb.append(":").append(sTemp);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取当前运营商
     */
    public static String getOperatorType(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorId = "0";
        String tempStr = telephonyManager.getSubscriberId();//获取SIM卡的IMSI
        // A null or empty IMSI returns UNKNOWN_OPERATOR. A SecurityException from getSubscriberId
        // is not caught here.
        if (TextUtils.isEmpty(tempStr)) {
            return operatorId;
        }
        // 中国移动 46000 46002
        // 中国联通 46001
        // 中国电信 46003
        if (tempStr.startsWith("46000") || tempStr.startsWith("46002")) {
            operatorId = "1";

        } else if (tempStr.startsWith("46001")) {
            operatorId = "3";
        } else if (tempStr.startsWith("46003")) {
            operatorId = "2";
        } else {
            operatorId = "99";
        }
        return operatorId;
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        String type = CONNECTION_UNKNOWN;
        // No active network, or one not yet connected, reports CONNECTION_UNKNOWN.
        if (networkInfo == null || !networkInfo.isConnected()) return type;
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                type = WIFI;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                type = ETHERNET;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile links are graded by subtype, and any subtype not listed yields
                // CELL_UNKNOWN. Network types other than Wi-Fi, Ethernet and mobile yield
                // NEW_TYPE.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        type = CELL_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = CELL_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case NETWORK_TYPE_LTE_CA:
                        type = CELL_4G;
                        break;
                    default:
                        type = CELL_UNKNOWN;
                        break;
                }
                break;
            default:
                type = NEW_TYPE;
                break;
        }
        return type;
    }

    public static String getAppVersionName() {
        Context mContext = ApplicationStatus.getApplicationContext();
        String appVersion = "";
        String versionName = "";
        try {
            String packName = mContext.getPackageName();
            //获取版本名称：
            PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(packName, 0);

            versionName = pinfo.versionName;
            // A null or empty version name returns "" here.
            if (versionName == null || versionName.length() <= 0) {
                return appVersion;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        // Removes the dots and prefixes "0", so "1.0.12" becomes "01012". If the lookup threw,
        // versionName is still "" and the result is "0".
        appVersion = "0" + versionName.replace(".", "");
        return appVersion;
    }

    public static String getAppVersion() {
        // Uses a fixed version string rather than package info, so the result is always "01012".
        String versionName = "1.0.12";
        String appVersion = "0" + versionName.replace(".", "");
        Log.i(TAG, "appVersion=" + appVersion);
        return appVersion;
    }

    public static String getFrontPartVersion() {
        StringBuffer versionSb = new StringBuffer();
        String versionName = "1.0.12";
        String[] versionArray = versionName.split("\\.");
        Log.i(TAG, "getFrontPartVersion=" + versionName + ";versionArray=" + versionArray.length);
        if (versionArray.length > 0) {
            // Keeps the first character of each of the first three parts: "1.0.12" splits into 1,
            // 0, 12 and gives "1.0.1". Fewer parts are padded with ".0", e.g. "2" would give
            // "2.0.0".
            if (versionArray.length >= 3) {
                for (int i = 0; i <= 2; i++) {
                    versionSb.append(versionArray[i].substring(0, 1));
                    if (i != 2) {
                        versionSb.append(".");
                    }
                }
            } else {
                if (versionArray.length == 1) {
                    versionSb.append(versionArray[0].substring(0, 1)).append(".").append("0").append(".").append("0");
                } else {
                    versionSb.append(versionArray[0].substring(0, 1)).append(".").append(versionArray[1].substring(0, 1)).append(".").append("0");
                }
            }
        } else {
            versionSb.append("9.9.9");
        }
        Log.i(TAG, "formatVersion=" + versionSb.toString());
        return versionSb.toString();
    }

    public static String queryDefaultPackage(Context context, Intent intent) {
        String packageName = null;
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            // With MATCH_DEFAULT_ONLY and no default among several handlers, resolution returns
            // the system chooser, reported as "unknow". A null return means nothing handles the
            // intent.
            if ("com.android.internal.app.ResolverActivity".equals(resolveInfo.activityInfo.name)) {
                return "unknow";
            }
            return resolveInfo.activityInfo.packageName;
        }
        return packageName;
    }

    public static void hideKeyBoard(View contentView) {
        Context mContext = contentView.getContext();
        InputMethodManager mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputManager != null) {
            // Hiding works through the view's window token, so the view must be attached to a
            // window to have any effect.
            mInputManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(View view) {
        Context mContext = view.getContext();
        InputMethodManager mManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mManager != null) {
            mManager.showSoftInput(view, 0);
        }
    }

    public static String getAppName(Activity activity) {
        String appName = "";
        // Maps the host package the activity runs in to a short label; any other package yields
        // "".
        switch (activity.getPackageName()) {
            case "com.android.launcher3":
                appName = "toutiao";
                break;

            case "com.android.browser":
                appName = "browser";
                break;

            case "com.android.calendar":
                appName = "calendar";
                break;

            case "com.letv.android.supermanager":
                appName = "supermanager";
                break;
        }
        return appName;
    }

    /**
     * 检查包是否存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean result;
        PackageManager pm = context.getPackageManager();
        try {
            // Installation is decided solely by whether NameNotFoundException is thrown; the
            // loaded activity list is ignored.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    public static void startAppByAppPackageName(Context context, String appPackageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns silently when the package is not installed.
        if (pi == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        ResolveInfo ri = null;
        // Takes only the first launcher activity reported. If there is none, nothing starts.
        for (Iterator<ResolveInfo> it = apps.iterator(); it.hasNext(); ) {
            ri = it.next();
            break;
        }

        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            //  设置ComponentName参数1:packagename参数2:MainActivity路径
            ComponentName cn = new ComponentName(packageName, className);

            // NEW_TASK lets a non-Activity context start the activity; RESET_TASK_IF_NEEDED resets
            // an existing task of that app when it is brought forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    public static void installApp(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//_7.0及以上
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            Uri uri = FileProvider.getUriForFile(context, authority, apkFile);

            //给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    public static File clearApk(Context context, String fileName) {
        // Deletes any earlier file of that name in the app's external Downloads directory and
        // returns the same File as a fresh target. The delete result is not checked.
        File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        return apkFile;
    }

    /**
     * 针对沉浸式顶部status 留出一个staus的bar的间距距离
     *
     * @param rootView 需要更改的rootView
     */
    public static void updateTopMargin(Context context, View rootView) {
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        // Does nothing when the height is 0 or less. The new FrameLayout params replace any
        // existing ones and fill the parent, so rootView is expected to sit in a FrameLayout.
        if (statusBarHeight > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            rootView.setLayoutParams(layoutParams);
        }
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the debuggable flag of the application info; any exception reports false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }
}
