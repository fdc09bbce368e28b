package com.letv.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.letv.android.lcm.common.PushConstants;
import com.letv.android.lcm.common.PushLog;
import com.letv.android.lcm.notification.NotificationHelper;

/**
 * Handles what the push service broadcasts to the app, one intent at a time off the main thread: a
 * message goes to {@link #onPushMessage(Context, String)}, a command's reply goes back to the PushClient or
 * TopicClient call that waits for it, and a notification is shown. The wake lock that
 * LetvPushWakefulReceiver took is then released.
 */
public abstract class LetvPushBaseIntentService extends IntentService {
    /** The extra that carries a message's or a notification's JSON text. */
    public static final String EXTRA_MESSAGE = "message";

    public LetvPushBaseIntentService(String name) {
        super(name);
    }

    /**
     * A message from the push service, as its JSON text.
     */
    protected abstract void onPushMessage(Context context, String message);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            PushLog.debug("onHandleIntent:action=" + action);
            if (PushConstants.ACTION_RECEIVE_PUSH_MESSAGE.equals(action)) {
                onPushMessage(this, intent.getStringExtra(EXTRA_MESSAGE));
            } else if (PushConstants.ACTION_RECEIVE_PUSH_COMMAND.equals(action)) {
                onCommandResult(intent.getExtras());
            } else if (PushConstants.ACTION_RECEIVE_PUSH_NOTIFICATION.equals(action)) {
                NotificationHelper helper = NotificationHelper.getInstance(this);
                NotificationHelper.sendNotification(this, helper.parseNotifationInfo(
                        intent.getLongExtra(PushConstants.KEY_MSG_ID, 0), intent.getStringExtra(EXTRA_MESSAGE)));
            }
        } finally {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void onCommandResult(Bundle extras) {
        String command = extras.getString(PushConstants.EXTRA_COMMAND, "");
        int result = extras.getInt(PushConstants.EXTRA_RESULT);
        SdkInfo sdkInfo = SdkInfo.getInstance(this);
        PushClient pushClient = sdkInfo.pushClient;
        TopicClient topicClient = sdkInfo.topicClient;
        switch (command) {
            case PushConstants.EXTRA_VALUE_REGISTER:
            case PushConstants.EXTRA_VALUE_REGISTER2:
                pushClient.onRegistReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_UNREGISTER:
            case PushConstants.EXTRA_VALUE_UNREGISTER2:
                pushClient.onUnRegistReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_BIND_USER:
            case PushConstants.EXTRA_VALUE_UNBIND_USER:
                pushClient.onBindReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_PAUSE:
                pushClient.onPauseReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_RESUME:
                pushClient.onResumeReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_GET_APP_STATE:
                pushClient.onGetAppStateReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_GET_DEVICE_ID:
                pushClient.onGetDeviceIdReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_SUBSCRIBE:
                topicClient.onSubscribeReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_UNSUBSCRIBE:
                topicClient.onUnSubscribeReceive(extras, result);
                break;
            case PushConstants.EXTRA_VALUE_QUERY_TOPIC:
                topicClient.onQuerySubscribeReceive(extras, result);
                break;
            default:
                PushLog.w("unknown command " + command);
                break;
        }
    }
}
