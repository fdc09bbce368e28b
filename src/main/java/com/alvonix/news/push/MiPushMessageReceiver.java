/*
 * Handles Xiaomi push callbacks. A pass-through message with content is parsed by Gson into
 * PushMessageData, reported, and forwarded to MiPushManager2 with source "Mi". A click on a shown
 * notification opens a screen chosen from the message extras. Arrivals are reported, and command
 * and register results are only logged.
 */
package com.alvonix.news.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.newsflow.util.LogUtil;
import com.google.gson.Gson;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.H5EventActivity;
import com.alvonix.news.MainActivity;
import com.alvonix.news.analytics.EventReporter;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "MiPushMessageReceiver";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.v.alwaysPrint(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        if (message != null && !TextUtils.isEmpty(message.getContent())) {
            Gson gson = new Gson();
            PushMessageData pushMessage = gson.fromJson(message.getContent(), PushMessageData.class);
            EventReporter.getInstance().reportFrom("w_notification_new_arrive", "Mi");
            MiPushManager2.getInstance().onPushMessageArrived(pushMessage, "Mi");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        EventReporter.getInstance().report("w_notification_click");
        LogUtil.v.alwaysPrint(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // The extras drive the target: url, isVideo, channel and type. When absent, these default
        // to no url, false, empty and NEWS.
        Map<String, String> params = message.getExtra();
        Intent intent;
        String url = params.get("url");
        boolean isVideo = false;
        if (params.containsKey("isVideo")) {
            // parseBoolean gives true only for "true", in any case, and false for any other text.
            isVideo = Boolean.parseBoolean(params.get("isVideo"));
        }

        String channel = "";
        if (params.containsKey("channel")) {
            channel = params.get("channel");
        }

        String type = "NEWS";
        if (params.containsKey("type")) {
            type = params.get("type");
        }

        // EVENT opens H5EventActivity, while NEWS and every other type open DetailActivity.
        switch (type) {
            case "EVENT" :
                intent = new Intent(context, H5EventActivity.class);
                break;
            case "NEWS" :
            default:
                intent = new Intent(context, DetailActivity.class);
                break;
        }

        // Without a url, the chosen intent is replaced by a plain MainActivity intent with no
        // extras. Example: url x, type EVENT and isVideo "true" open H5EventActivity with uri x,
        // fromPush true, isVideo true and an empty channel.
        if (url != null) {
            intent.putExtra("uri", url);
            intent.putExtra("fromPush", true);
            intent.putExtra("isVideo", isVideo);
            intent.putExtra("channel", channel);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        // Needed because the receiver's context is not an activity, and starting an activity from
        // such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        EventReporter.getInstance().report("w_notification_arrive");
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.v.alwaysPrint(TAG, "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.v.alwaysPrint(TAG, "onReceiveRegisterResult is called. " + message.toString());
    }
}
