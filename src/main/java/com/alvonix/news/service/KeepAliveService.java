package com.alvonix.news.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alvonix.news.screenlocknews.ScreenLockReceiver;

/**
 * startForeground needs a nonzero ID. NOTIFICATION_ID is a mutable static, so reassigning it
 * changes the ID used.
 */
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

        startForeground(NOTIFICATION_ID, new Notification());
        startService(newIntent);

        // If the service is killed, the system restarts it and may pass a null intent.
        return START_STICKY;
    }
   public static int NOTIFICATION_ID = 1010;
}
