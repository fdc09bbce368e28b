package com.alvonix.news.util;

import android.content.Context;
import android.util.Log;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.util.SystemUtil;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.config.AppContext;

import java.util.HashMap;

/**
 * 统计 ADB 连接的次数并上报
 */
public class AdbCheckUtil {
    public static final String TAG = "CheckUsbStateUtil";
    private static AdbCheckUtil instance = null;
    private long pendingCount = 0;

    public AdbCheckUtil() {
        pendingCount = 0;
    }

    /**
     * This creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static AdbCheckUtil getInstance() {
        if (instance == null) {
            instance = new AdbCheckUtil();
        }
        return instance;
    }

    /**
     * The ADB and USB check runs outside the lock, and only the increment is locked. Each call
     * while connected adds exactly one.
     */
    public void addOneMoreTimeIfAdbConnected() {
        Context context = ApplicationStatus.getApplicationContext();
        boolean isAdbConnected = DeviceUtil.isAdbConnected(context);
        if (isAdbConnected) {
            synchronized (this) {
                pendingCount++;
                Log.e(TAG, "addOneMoreTimeIfAdbConnected true");
            }
        } else {
            Log.e(TAG, "addOneMoreTimeIfAdbConnected false");
        }
    }

    /**
     * The count is read and zeroed together under the lock, so increments that arrive while
     * reporting count toward the next report. A report is sent even when the count is 0. The imei
     * and uid fields are added only when available.
     */
    public void reportAndClear() {
        long count;
        synchronized (this) {
            count = pendingCount;
            pendingCount = 0;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("times", String.valueOf(count));
        if (AppContext.get() != null) {
            param.put("imei", SystemUtil.getIMEI(AppContext.get()));
        }

        if (AccountManager.getInstance().getUser() != null) {
            param.put("uid", AccountManager.getInstance().getUser().getUid());
        }
        EventReporter.getInstance().report("w_adb_check", param);
        Log.e(TAG, "reportAndClear times = " + count);
    }

    /**
     * This discards the pending count without reporting it.
     */
    public void clear() {
        synchronized (this) {
            pendingCount = 0;
        }
    }
}
