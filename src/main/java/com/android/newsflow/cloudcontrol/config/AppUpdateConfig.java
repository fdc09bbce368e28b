package com.android.newsflow.cloudcontrol.config;

/**
 * The latest app version that the update server offers:
 * {"version","versionCode","detail","downloadUrl","updateType"}. updateType "3" downloads in the
 * background unless the update is forced.
 */
public class AppUpdateConfig {
    private String version;
    private int versionCode;
    private String detail;
    private String downloadUrl;
    private String updateType;

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDetail() {
        return detail;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateType() {
        return updateType;
    }
}
