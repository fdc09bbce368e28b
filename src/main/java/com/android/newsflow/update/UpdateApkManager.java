package com.android.newsflow.update;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.alvonix.news.BuildConfig;
import com.alvonix.news.request.ApiConfig;
import com.android.newsflow.cloudcontrol.ProxyConstants;
import com.android.newsflow.cloudcontrol.config.AppUpdateConfig;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.util.LogUtil;
import com.android.newsflowcore.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the update server (ProxyConstants.APK_UPDATE_CONFIG, or the "news.server" setting) whether
 * a newer version than this one exists, and hands the answer to {@link UpdateManager}: the
 * install dialog when its APK is already downloaded, else the download dialog, or, for a check
 * that the user asked for, "already the newest version". The answer is
 * {errno, errmsg, data: {version, versionCode, detail, downloadUrl, updateType}}, data null when
 * there is nothing newer.
 */
public class UpdateApkManager {
    private static final String TAG = "UpdateApkManager";
    private static final int OK = 10000;
    private static UpdateApkManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppUpdateConfig config;
    /** The user asked for this check, so each step shows its progress. */
    private boolean forced;
    private boolean clicked;
    private boolean managerUsed;

    public static synchronized UpdateApkManager getInstance() {
        if (instance == null) {
            instance = new UpdateApkManager();
        }
        return instance;
    }

    public static boolean isNotifiedToday(long checkTime) {
        return DateUtils.isToday(checkTime);
    }

    /** The daily check, delayMs from now. */
    public void checkExistApk(final Activity activity, long delayMs) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                request(activity, false);
            }
        }, delayMs);
    }

    /** The check that the user asked for. */
    public void requestApkInfo(Activity activity) {
        request(activity, true);
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * The user accepted the update in the dialog activity, which becomes the download's screen.
     * Returns true while it stays up, for the progress of the download or until the installer
     * starts.
     */
    public boolean onUpdateAccepted(Activity dialog, boolean install) {
        clicked = true;
        UpdateManager manager = UpdateManager.getInstance();
        manager.setActivity(dialog, forced);
        if (install) {
            manager.installApk();
            return true;
        }
        try {
            manager.download();
        } catch (RemoteException e) {
            LogUtil.e.alwaysPrint(TAG, "download failed: " + e);
        }
        String type = config == null ? null : config.getUpdateType();
        return !TextUtils.isEmpty(type) && (!type.equals("3") || forced);
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
        if (managerUsed) {
            UpdateManager.getInstance().release();
        }
        managerUsed = false;
        clicked = false;
        config = null;
    }

    private void request(final Activity activity, final boolean forced) {
        String server = System.getProperty(ApiConfig.SERVER_PROPERTY);
        String url = Uri.parse(TextUtils.isEmpty(server) ? ProxyConstants.APK_UPDATE_CONFIG.INFO_HOST : server)
                .buildUpon()
                .path(ProxyConstants.APK_UPDATE_CONFIG.SERVER_API_URI)
                .appendQueryParameter("package", BuildConfig.applicationId)
                .appendQueryParameter("version_code", String.valueOf(BuildConfig.versionCode))
                .appendQueryParameter("version_name", BuildConfig.versionName)
                .appendQueryParameter("channel", BuildConfig.channel)
                .build().toString();
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onApkInfo(activity, forced, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailure(activity, forced, String.valueOf(error));
            }
        });
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
    }

    private void onApkInfo(Activity activity, boolean forced, String response) {
        JSONObject data;
        try {
            JSONObject root = new JSONObject(response);
            if (root.optInt("errno") != OK) {
                onFailure(activity, forced, root.optString("errmsg"));
                return;
            }
            data = root.optJSONObject("data");
        } catch (Exception e) {
            onFailure(activity, forced, String.valueOf(e));
            return;
        }
        this.forced = forced;
        clicked = false;
        managerUsed = true;
        UpdateManager manager = UpdateManager.getInstance();
        manager.setActivity(activity, forced);
        config = data == null ? null : new Gson().fromJson(data.toString(), AppUpdateConfig.class);
        if (config == null || TextUtils.isEmpty(config.getDownloadUrl())) {
            if (forced) {
                manager.postLatestVersionEvent();
            }
            return;
        }
        File apk = new File(ProxyConstants.APK_UPDATE_CONFIG.EXTERNAL_DOWNLOAD_CACHE,
                URLUtil.guessFileName(config.getDownloadUrl(), null, null));
        manager.setUpdateConfig(config, apk);
        if (apk.exists()) {
            manager.openInstallDialog();
        } else {
            manager.openDownloadDialog();
        }
    }

    private void onFailure(Activity activity, boolean forced, String message) {
        LogUtil.e.alwaysPrint(TAG, "upgrade info failed: " + message);
        if (forced) {
            Toast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show();
        }
    }
}
