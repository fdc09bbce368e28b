/*
 * A BroadcastReceiver that takes no action on any broadcast delivered to it.
 */
package com.alvonix.news.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "StartupReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
