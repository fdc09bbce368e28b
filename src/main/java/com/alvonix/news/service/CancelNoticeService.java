package com.alvonix.news.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes KeepAliveService's foreground notification (the same id) and removes it with its own
 * stopForeground, so that KeepAliveService stays in the foreground with no notification shown;
 * then stops.
 */
public class CancelNoticeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(KeepAliveService.NOTIFICATION_ID, KeepAliveService.buildNotification(this));
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
