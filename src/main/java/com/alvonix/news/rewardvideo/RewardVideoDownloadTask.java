/*
 * Extends DownloadTask so each download stage also fires the tracking URLs stored in a
 * RewardVideoNativeMaterialModel. Start hits app_download_start, finish hits app_download then
 * app_install_start, and both install callbacks hit app_install; every URL goes out through
 * reportVideoUrl as an uncached Volley GET whose result is only logged. The other overrides just
 * call super.
 */
package com.alvonix.news.rewardvideo;

import android.text.TextUtils;
import android.util.Log;

import com.android.newsflow.download.DownloadTask;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvonix.news.rewardvideo.model.RewardVideoNativeMaterialModel;

public class RewardVideoDownloadTask extends DownloadTask {
    /**
     * May be null; each callback checks it and its list before reporting, so a missing model or
     * list sends nothing.
     */
    private RewardVideoNativeMaterialModel materialModel;

    public RewardVideoDownloadTask(String downloadUrl, String packageName, RewardVideoNativeMaterialModel model) {
        super(downloadUrl, packageName);
        materialModel = model;
    }

    @Override
    public long getDownloadId() {
        return super.getDownloadId();
    }

    @Override
    public void setDownloadId(long downloadId) {
        super.setDownloadId(downloadId);
    }

    @Override
    public String getDownloadUrl() {
        return super.getDownloadUrl();
    }

    @Override
    public String getPackageName() {
        return super.getPackageName();
    }

    @Override
    public String getIdentification() {
        return super.getIdentification();
    }

    @Override
    public void onAppWasInstalled() {
        super.onAppWasInstalled();
        if (materialModel != null && materialModel.getApp_install() != null && materialModel.getApp_install().size() > 0) {
            for (String url : materialModel.getApp_install()) {
                reportVideoUrl(url);
            }
        }
    }

    @Override
    public void onApkIsDownloading() {
        super.onApkIsDownloading();
    }

    @Override
    public void onApkIsInstalling() {
        super.onApkIsInstalling();
    }

    @Override
    public void onDownloadCancel() {
        super.onDownloadCancel();
    }

    @Override
    public void onDownloadStart() {
        super.onDownloadStart();
        if (materialModel != null && materialModel.getApp_download_start() != null && materialModel.getApp_download_start().size() > 0) {
            for (String url : materialModel.getApp_download_start()) {
                reportVideoUrl(url);
            }
        }
    }

    @Override
    public void onDownloadFinish() {
        super.onDownloadFinish();
        // app_download URLs are queued before app_install_start URLs, though their responses may
        // arrive in any order.
        if (materialModel != null && materialModel.getApp_download() != null && materialModel.getApp_download().size() > 0) {
            for (String url : materialModel.getApp_download()) {
                reportVideoUrl(url);
            }
        }

        if (materialModel != null && materialModel.getApp_install_start() != null && materialModel.getApp_install_start().size() > 0) {
            for (String url : materialModel.getApp_install_start()) {
                reportVideoUrl(url);
            }
        }
    }

    @Override
    public void onDownloadFailed() {
        super.onDownloadFailed();
    }

    @Override
    public void onAppInstalled() {
        super.onAppInstalled();
        if (materialModel != null && materialModel.getApp_install() != null && materialModel.getApp_install().size() > 0) {
            for (String url : materialModel.getApp_install()) {
                reportVideoUrl(url);
            }
        }
    }

    private void reportVideoUrl(String shareurl) {
        if (!TextUtils.isEmpty(shareurl)) {
            // This StringRequest constructor issues a GET; the listeners only log, so failures are
            // neither retried here nor passed back to the caller.
            StringRequest stringRequest = new StringRequest(shareurl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i("RewardVideoDownloadTask", "reportVideoUrl success s :" + s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("RewardVideoDownloadTask", "reportVideoUrl error volleyError :" + volleyError.getMessage());
                }
            });
            // Caching is off so every tracking hit reaches the network instead of being answered
            // from Volley's cache.
            stringRequest.setShouldCache(false);
            // add returns at once and the listeners run later, so no download callback blocks on
            // the request.
            NetworkManager.getInstance().getVolleyRequestQueue().add(stringRequest);
        }
    }
}
