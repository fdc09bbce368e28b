package com.alvonix.news.toutiao;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alvonix.news.push.NotificationUtils;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

/**
 * Shows the downloads that ads start in the notification bar, one notification per download whose
 * id is the download id (AppDownloadService cancels it by that id). A tap hands the action for the
 * download's state to AppDownloadService.
 */
public class GlobalDownloadListener implements TTGlobalAppDownloadListener {

    private final Context context;

    public GlobalDownloadListener(Context context) {
        this.context = context;
    }

    /**
     * Shows or replaces the download's notification. action is AppDownloadService's: 0 cancel the
     * notification, 1 and 2 pause and resume (the SDK's internal status decides), 3 cancel and
     * change the status, 4 remove the download.
     */
    public void notifyDownload(long id, int internalStatus, String appName, String text, int action) {
        Intent intent = new Intent(context, AppDownloadService.class);
        intent.putExtra("action", action);
        intent.putExtra("id", id);
        intent.putExtra("internalStatusKey", internalStatus);
        PendingIntent tap = PendingIntent.getService(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtils.sendNotification(context, (int) id, appName, text, null, tap);
    }
}
