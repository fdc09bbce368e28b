/*
 * Stand-in for the device's push service app (package com.stv.stvpush), which is not rebuilt: a
 * push server commands devices. When the app's push SDK (PushClient, TopicClient) starts it with a
 * command, it answers at once as the service would, by the broadcast ACTION_RECEIVE_PUSH_COMMAND
 * to the app: the command succeeds, with a registration id for the app and this device's id. It
 * sends no message by itself: a test or the start command hands one to deliver(), which
 * broadcasts it to the app as ACTION_RECEIVE_PUSH_MESSAGE.
 */
package com.stv.stvpush.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.letv.android.lcm.common.PushConstants;
import com.letv.android.push.LetvPushBaseIntentService;

import java.util.UUID;

public class StvPushService extends Service {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkg = intent.getStringExtra(PushConstants.KEY_PKG);
        sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE_PUSH_COMMAND)
                .setPackage(pkg)
                .putExtra(PushConstants.EXTRA_COMMAND, intent.getStringExtra(PushConstants.KEY_EXTRA_PUSH))
                .putExtra(PushConstants.EXTRA_RESULT, 0)
                .putExtra(PushConstants.EXTRA_REGID, pkg + "@" + DEVICE_ID)
                .putExtra(PushConstants.KEY_DEV_ID, DEVICE_ID));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** For a test or the start command: hands a message (its JSON text) to the app, as a push would. */
    public static void deliver(Context context, String message) {
        context.sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE_PUSH_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(LetvPushBaseIntentService.EXTRA_MESSAGE, message));
    }
}
