package com.alvonix.news.screenlocknews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alvonix.news.config.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the lock-screen news when the screen goes off, if the user has them on and no call is
 * ringing (ScreenLockPhoneStateListener keeps that), and posts UserPresentEvent when the user
 * unlocks. KeepAliveService registers it for as long as it runs.
 */
public class ScreenLockReceiver extends BroadcastReceiver {
    private PhoneStateListener phoneStateListener;

    public static ScreenLockReceiver register(Context context) {
        ScreenLockReceiver receiver = new ScreenLockReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
        receiver.phoneStateListener = new ScreenLockPhoneStateListener(context);
        telephony(context).listen(receiver.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        return receiver;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
        telephony(context).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            AppPreferences preferences = AppPreferences.getInstance();
            if (preferences.isScreenLockNews() && preferences.getDisplayScreenLockNewsStream()) {
                context.startActivity(new Intent(context, ScreenLockNewsActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            EventBus.getDefault().post(new UserPresentEvent());
        }
    }
}
