/*
 * Started service that turns download-notification actions into calls on the ad SDK's global
 * download controller. Each start intent carries an action code, a download id and an internal
 * status. onStartCommand passes the intent to handleDownloadAction, which cancels the notification
 * keyed by that id, changes the download status, removes the task, or does a combination of these.
 * Binding throws, so the service can only be started.
 */
package com.alvonix.news.toutiao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;

public class AppDownloadService extends Service {

    public AppDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleDownloadAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleDownloadAction(Intent intent) {
        if (intent != null) {
            // Missing extras default to action 0 (cancel the notification only), id -1 and status
            // -1.
            int actionId = intent.getIntExtra("action", 0);
            long downloadId = intent.getLongExtra("id", -1);
            int internalStatus = intent.getIntExtra("internalStatusKey", -1);
            TTGlobalAppDownloadController downloadController = TTAdSdk.getAdManager().getGlobalAppDownloadController(getApplicationContext());
            switch (actionId) {
                case 0:
                    cancelNotification(downloadId);
                    break;
                // Codes 1 and 2 share the same status change; any code outside 0 to 4 does
                // nothing.
                case 1:
                case 2:
                    downloadController.changeDownloadStatus(internalStatus, downloadId);
                    break;
                case 3:
                    cancelNotification(downloadId);
                    downloadController.changeDownloadStatus(internalStatus, downloadId);
                    break;
                // The task is removed before its notification is dismissed.
                case 4:
                    downloadController.removeDownloadTask(downloadId);
                    cancelNotification(downloadId);
                    break;

            }
        }
    }

    private void cancelNotification(long downloadId) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The notification id is the download id narrowed to int, so it must match the id the
            // notification was posted under.
            manager.cancel((int) downloadId);
    }
}
