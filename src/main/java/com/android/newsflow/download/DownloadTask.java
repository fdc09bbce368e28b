package com.android.newsflow.download;

/**
 * One APK download of the system DownloadManager: its URL, the package that it installs and the
 * download id once enqueued. Subclasses act on each stage through the hooks, which do nothing
 * here.
 */
public class DownloadTask {
    private final String downloadUrl;
    private final String packageName;
    private long downloadId = -1;

    public DownloadTask(String downloadUrl, String packageName) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The task's key: its package, or its URL when no package is known. */
    public String getIdentification() {
        return packageName != null && !packageName.isEmpty() ? packageName : downloadUrl;
    }

    public void onDownloadStart() {
    }

    public void onDownloadFinish() {
    }

    public void onDownloadFailed() {
    }

    public void onDownloadCancel() {
    }

    public void onApkIsDownloading() {
    }

    public void onApkIsInstalling() {
    }

    public void onAppInstalled() {
    }

    public void onAppWasInstalled() {
    }
}
