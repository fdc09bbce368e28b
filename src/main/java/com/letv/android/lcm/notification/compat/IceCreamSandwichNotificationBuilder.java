package com.letv.android.lcm.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * Builds notifications on API levels 14 and 15: what HoneycombNotificationBuilder sets, and the
 * progress bar.
 */
class IceCreamSandwichNotificationBuilder {

    static Notification build(Context context, Notification n, CharSequence contentTitle,
            CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
            int progressMax, int progress, boolean progressIndeterminate) {
        return HoneycombNotificationBuilder.builder(context, n, contentTitle, contentText, contentInfo,
                tickerView, number, contentIntent, fullScreenIntent, largeIcon)
                .setProgress(progressMax, progress, progressIndeterminate)
                .getNotification();
    }
}
