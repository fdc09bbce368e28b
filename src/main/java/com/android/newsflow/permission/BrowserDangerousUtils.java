package com.android.newsflow.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.android.newsflow.base.ApplicationStatus;

/**
 * The dangerous permissions that the app needs before its screens open.
 */
public class BrowserDangerousUtils {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Whether one of these permissions is not granted yet. */
    public static boolean isNeedRequestPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ApplicationStatus.getApplicationContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the screen that asks for PERMISSIONS; once they are granted it sends {@code intent}
     * again. The calling activity finishes itself.
     */
    public static void doVerify(Activity activity, Intent intent) {
        Intent verify = new Intent(activity, PermissionRequestActivity.class);
        verify.putExtra(PermissionRequestActivity.EXTRA_INTENT, intent);
        activity.startActivity(verify);
    }
}
