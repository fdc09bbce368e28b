/*
 * Stand-in for the Xiaomi push SDK, which is not served: a push service is not rebuilt. Register
 * and subscribe are kept here and logged; no message comes by itself. A test or the start command
 * hands one to MiPushClient.deliver, which broadcasts it to the app's PushMessageReceiver (action
 * MiPushClient.ACTION_RECEIVE_MESSAGE) as the push service would.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    private static final String TAG = "MiPushClient";

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String EXTRA_KIND = "mipush_kind";

    /** How deliver hands a message on: as pass-through data, or as a notification shown or tapped. */
    public static final int PASS_THROUGH = 0;
    public static final int NOTIFICATION_ARRIVED = 1;
    public static final int NOTIFICATION_CLICKED = 2;

    private static String registeredAppId;
    private static final Set<String> topics = new HashSet<>();

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        Log.i(TAG, "registered " + appId);
    }

    public static void unregisterPush(Context context) {
        Log.i(TAG, "unregistered " + registeredAppId);
        registeredAppId = null;
        topics.clear();
    }

    public static void subscribe(Context context, String topic, String category) {
        topics.add(topic);
        Log.i(TAG, "topics " + topics);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
        Log.i(TAG, "topics " + topics);
    }

    /** For a test or the start command: hands the message to the app's receiver. */
    public static void deliver(Context context, MiPushMessage message, int kind) {
        context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_KIND, kind));
    }
}
