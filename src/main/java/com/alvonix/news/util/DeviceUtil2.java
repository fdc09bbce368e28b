/*
 * Reads device facts for callers: total RAM from /proc/meminfo, cell tower data, the subscriber ID
 * and Wi-Fi details, and it also clears InputMethodManager view fields that hold a given context.
 * Every member is static and the class cannot be built. isLowEndDevice works out its answer once
 * and keeps it in lowEndCache. getTowerInfo is the only writer of networkType, lac and cid, so
 * getType, getLAC and getCID return their defaults until it has handled at least one CDMA or GSM
 * cell.
 */
package com.alvonix.news.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.StrictMode;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtil2 {

    private static final String TAG = "SysUtil";
    // Devices with less total memory than this are considered low-end devices.
    private static final int LOW_END_MEM_MB = 512;
    /**
     * Null means not yet computed; isLowEndDevice fills it on the first call, and later calls
     * reuse it without reading the file again.
     */
    private static Boolean lowEndCache = null;
    /**
     * Stays "0" until getTowerInfo handles a CDMA or GSM cell, then holds "CDMA" or "GSM" for the
     * last such cell.
     */
    private static String networkType = "0";
    /**
     * Both hold values from the last cell getTowerInfo processed, and are 0 before any scan.
     */
    private static int lac;
    private static int cid;

    private DeviceUtil2() {
    } // Cannot be instantiated.

    /**
     * Reads the total memory in kB from /proc/meminfo. Returns 0 if it cannot be determined.
     */
    private static int getTotalMemoryKb() {
        // Anchored to the whole line, so a line such as "MemTotal:     3867412 kB" matches and
        // group 1 captures "3867412".
        final Pattern PROCESSOR = Pattern.compile("^MemTotal:\\s+([0-9]+) kB$");

        // allowThreadDiskReads returns the previous policy, which the outer finally restores on
        // every path, including the early returns.
        StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
        try {

            // /proc/meminfo is a file that contains information about system memory
            // usage.
            FileReader fileReader = new FileReader("/proc/meminfo");
            try {
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                try {
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        Matcher matcher = PROCESSOR.matcher(line);
                        if (matcher.find()) {
                            int sizeKb = Integer.parseInt(matcher.group(1));
                            // Any total of 1024 kB or less is rejected and reported as 0, the same
                            // value used for "unknown".
                            if (sizeKb <= 1024) { // At least 1 MB.
                                Log.w(TAG, "Invalid /proc/meminfo total size in kB: " + matcher.group(1));
                                return 0;
                            }
                            return sizeKb;
                        }
                    }
                    Log.w(TAG, "/proc/meminfo lacks a MemTotal entry?");
                    return 0;
                } finally {
                    bufferedReader.close();
                }
            } finally {
                fileReader.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "Cannot get total physical size from /proc/meminfo", e);
            return 0;
        } finally {
            StrictMode.setThreadPolicy(savedPolicy);
        }
    }


    public static boolean isLowEndDevice() {
        if (lowEndCache == null) {
            lowEndCache = computeLowEndDevice();
        }
        return lowEndCache;
    }

    private static boolean computeLowEndDevice() {
        // 512 * 1024 = 524288 kB. A total of 400000 kB is low end, 2000000 kB is not, and 0
        // (unknown) is never treated as low end.
        int lowEndMemKb = LOW_END_MEM_MB * 1024;
        int totalKb = getTotalMemoryKb();
        return totalKb > 0 && totalKb < lowEndMemKb;
    }

    /**
     * Clears the InputMethodManager's references to views of the given context, so that the
     * context can be garbage collected.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Fields are tried in this order. A field that is missing or unreadable goes to the catch
        // and the loop moves on to the next name.
        String[] arr = new String[] {"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i ++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                // Null or non-View values leave the field as it is and the loop continues.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static String getType() {
        return networkType;
    }

    public static int getCID() {
        return cid;
    }

    public static int getLAC() {
        return lac;
    }

    public static List<String> getTowerInfo(Context mContext) {
        List<String> cellList = null;
        try {
            TelephonyManager tel = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The MCC is the first three characters of the operator string. If that string is
            // shorter, the exception is caught while cellList is still null, so null is returned.
            int mcc = Integer.parseInt(tel.getNetworkOperator().substring(0, 3));
            int mnc;
            int lac;
            int cid;
            int networktype;
            cellList = new ArrayList<String>();
            int psc = 0;
            CellInfoCdma cellinfoCdma = null;
            CellInfoGsm cellinfoGsm = null;
            CellIdentityCdma identityCdma = null;
            CellIdentityGsm identityGsm = null;
            // If getAllCellInfo returns null, the loop throws, the generic catch takes it, and the
            // empty list built above is returned.
            List<CellInfo> allInfo = tel.getAllCellInfo();
            for (CellInfo cellInfo : allInfo) {
                if (cellInfo instanceof CellInfoCdma) {
                    networktype = 1;
                    cellinfoCdma = (CellInfoCdma) cellInfo;
                    identityCdma = cellinfoCdma.getCellIdentity();
                    mnc = identityCdma.getSystemId();
                    lac = identityCdma.getNetworkId();
                    cid = identityCdma.getBasestationId();
                    psc = cellinfoCdma.getCellSignalStrength().getCdmaDbm();
                } else if (cellInfo instanceof CellInfoGsm) {
                    networktype = 2;
                    cellinfoGsm = (CellInfoGsm) cellInfo;
                    identityGsm = cellinfoGsm.getCellIdentity();
                    mnc = identityGsm.getMnc();
                    lac = identityGsm.getLac();
                    cid = identityGsm.getCid();
                    psc = cellinfoGsm.getCellSignalStrength().getDbm();
                } else {
                    return null;
                }
                if (networktype == 1) {
                    networkType = "CDMA";
                } else if (networktype == 2) {
                    networkType = "GSM";
                }
                DeviceUtil2.lac = lac;
                DeviceUtil2.cid = cid;
                // Each entry reads "mcc#mnc#lac#cid#dbm", for example "460#0#4301#12345#-85". The
                // fifth part is the signal strength in dBm, not a scrambling code.
                cellList.add(String.valueOf(mcc) + "#" + String.valueOf(mnc) + "#" + String.valueOf(lac) + "#"
                        + String.valueOf(cid) + "#" + String.valueOf(psc));
            }
            // Runs once after all cells are added. A list of 1 or 2 entries is padded with empty
            // strings, so one cell yields [cell, "", ""]; no cells stay empty. Above 6 it is cut to
            // its first 5.
            if (cellList.size() > 6) {
                cellList = cellList.subList(0, 5);
            } else if (!cellList.isEmpty() && cellList.size() < 3) {
                int size = cellList.size();
                int j = 3 - size;
                for (int i = 0; i < j; i++) {
                    cellList.add("");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellList;
    }

    /**
     * Returns "" when the ID is null or when permission is denied.
     */
    public static String getIMSI(Context mContext) {
        String pu = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            pu = tm.getSubscriberId();
            if (pu == null) {
                pu = "";
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return pu;
    }

    public static String getWifis_mac(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * Reports the signal strength of the current Wi-Fi connection as given by WifiInfo.getRssi.
     */
    public static int getWifis_rssi(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getRssi();
    }
}
