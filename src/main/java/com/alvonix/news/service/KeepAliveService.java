/*
 * Keeps the app process alive as a started foreground service that also listens for screen-lock
 * broadcasts. onCreate registers a ScreenLockReceiver and onDestroy unregisters the same instance,
 * so the field spans the service's whole life. Each onStartCommand promotes the service with the
 * notification from buildNotification, then starts CancelNoticeService, and returns START_STICKY
 * so the system recreates the service after killing it.
 */
package com.alvonix.news.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvonix.news.screenlocknews.ScreenLockReceiver;
import com.valvario.zhuanzhuan.news.R;

public class KeepAliveService extends Service {
    public static final String TAG = KeepAliveService.class.getSimpleName();

    /**
     * 绑定服务时才会调用
     * 必须要实现的方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private ScreenLockReceiver screenLockReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The returned receiver is kept so onDestroy can hand the same object back to unregister.
        screenLockReceiver = ScreenLockReceiver.register(this);
    }

    @Override
    public void onDestroy() {
        screenLockReceiver.unregister(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "KeepAliveService onStartCommand");

        Intent newIntent = new Intent(this, CancelNoticeService.class);

        // Runs on every start command, not just the first, so a sticky restart also returns the
        // service to the foreground before CancelNoticeService is started.
        startForeground(NOTIFICATION_ID, buildNotification(this));
        startService(newIntent);

        // After a kill the system recreates the service and may call this again with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    /**
     * The foreground notification, also taken by CancelNoticeService: the system rejects one with
     * no small icon or, from 8.0, with no channel. The channel is a quiet one of its own, as the
     * push channel sounds.
     */
    static Notification buildNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is TAG, the same id passed to the builder below; creating a channel
            // whose id already exists does not change its importance, so repeating this on each
            // start keeps it LOW.
            NotificationChannel channel = new NotificationChannel(TAG, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, TAG).setSmallIcon(R.mipmap.ic_launcher).build();
    }
   public static int NOTIFICATION_ID = 1010;
}
