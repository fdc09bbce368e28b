package com.letv.android.push;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push service's broadcasts; a subclass hands each on to its
 * LetvPushBaseIntentService with startWakefulService, which keeps the device awake until the
 * service has handled it.
 */
public abstract class LetvPushWakefulReceiver extends WakefulBroadcastReceiver {
}
