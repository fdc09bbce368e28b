/*
 * Stand-in for the Xiaomi push SDK, which is not served: a push service is not rebuilt. Register
 * and subscribe are kept here and logged; no message comes by itself. A test or the start command
 * hands one to MiPushClient.deliver, which broadcasts it to the app's PushMessageReceiver (action
 * MiPushClient.ACTION_RECEIVE_MESSAGE) as the push service would.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(MiPushClient.EXTRA_MESSAGE);
        switch (intent.getIntExtra(MiPushClient.EXTRA_KIND, MiPushClient.PASS_THROUGH)) {
            case MiPushClient.NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, message);
                break;
            case MiPushClient.NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, message);
                break;
            default:
                onReceivePassThroughMessage(context, message);
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
