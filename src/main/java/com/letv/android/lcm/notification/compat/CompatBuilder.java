/*
 * Maps the values gathered by NotificationCompat2's Api16Impl onto a framework
 * Notification.Builder. The constructor copies the legacy Notification's public fields together
 * with the separately held values in one chain; actions and an expanded style may then be added
 * before build() produces the result. The style methods attach a framework style object to the
 * wrapped builder and keep no reference to it, so the last style added is the one built.
 */
package com.letv.android.lcm.notification.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * Builds notifications with the native Notification.Builder class, used for API levels >= 16.
 */
class CompatBuilder {
    /**
     * Single framework builder that every method mutates; build() must come after the add calls
     * for them to be included.
     */
    private Notification.Builder builder;

    public CompatBuilder(Context context, Notification n, CharSequence contentTitle,
            CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
            PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
            int progressMax, int progress, boolean progressIndeterminate, boolean useChronometer,
            int priority, CharSequence subText) {
        // Boolean setters are derived by masking n.flags; for example flags containing
        // FLAG_AUTO_CANCEL give setAutoCancel(true), and FLAG_HIGH_PRIORITY decides the
        // full-screen intent's highPriority argument.
        builder = new Notification.Builder(context)
            .setWhen(n.when)
            .setSmallIcon(n.icon, n.iconLevel)
            .setContent(n.contentView)
            .setTicker(n.tickerText, tickerView)
            .setSound(n.sound, n.audioStreamType)
            .setVibrate(n.vibrate)
            .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
            .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
            .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
            .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
            .setDefaults(n.defaults)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSubText(subText)
            .setContentInfo(contentInfo)
            .setContentIntent(contentIntent)
            .setDeleteIntent(n.deleteIntent)
            .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
            .setLargeIcon(largeIcon)
            .setNumber(number)
            .setUsesChronometer(useChronometer)
            .setPriority(priority)
            .setProgress(progressMax, progress, progressIndeterminate);
    }

    public void addAction(int icon, CharSequence title, PendingIntent intent) {
        builder.addAction(icon, title, intent);
    }

    public void addBigTextStyle(CharSequence bigContentTitle, boolean hasSummaryText, CharSequence summaryText, CharSequence bigText) {
        // Passing builder to the style constructor attaches the style to it, so the style need not
        // be returned or stored.
        Notification.BigTextStyle style = new Notification.BigTextStyle(builder)
                .setBigContentTitle(bigContentTitle)
                .bigText(bigText);
        if (hasSummaryText) {
            style.setSummaryText(summaryText);
        }
    }

    public void addBigPictureStyle(CharSequence bigContentTitle, boolean hasSummaryText, CharSequence summaryText, Bitmap bigPicture, Bitmap bigLargeIcon, boolean hasLargeIcon) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
                .setBigContentTitle(bigContentTitle)
                .bigPicture(bigPicture);
        // The has- flags decide whether a value is applied at all, so an unset large icon or
        // summary leaves the framework default instead of passing a value.
        if (hasLargeIcon) {
            style.bigLargeIcon(bigLargeIcon);
        }
        if (hasSummaryText) {
            style.setSummaryText(summaryText);
        }
    }

    public void addInboxStyle(CharSequence bigContentTitle, boolean hasSummaryText, CharSequence summaryText, ArrayList<CharSequence> lines) {
        Notification.InboxStyle style = new Notification.InboxStyle(builder)
                .setBigContentTitle(bigContentTitle);
        if (hasSummaryText) {
            style.setSummaryText(summaryText);
        }
        // lines must be non-null; an empty list yields an inbox style with only its title and any
        // summary.
        for (CharSequence line : lines) {
            style.addLine(line);
        }
    }

    public Notification build() {
        return builder.build();
    }
}
