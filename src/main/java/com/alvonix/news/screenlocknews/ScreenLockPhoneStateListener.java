/*
 * Switches a stored preference that controls showing the screen-lock news stream, according to
 * call state. A ringing call turns it off; an answered call or an idle line turns it back on. Each
 * change is written through the AppPreferences singleton as the telephony framework reports it.
 */
package com.alvonix.news.screenlocknews;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alvonix.news.config.AppPreferences;

public class ScreenLockPhoneStateListener extends PhoneStateListener {

    private Context context;
    private static final String TAG = ScreenLockPhoneStateListener.class.getSimpleName();


    public ScreenLockPhoneStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Only delegates to the base class; service-state changes do not affect the preference.
        super.onServiceStateChanged(serviceState);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state){
            // 响铃
            case TelephonyManager.CALL_STATE_RINGING:
                AppPreferences.getInstance().setDisplayScreenLockNewsStream(false);
                Log.d(TAG, "ScreenLockNewsStreamPhoneStateListener setDisplayScreenLockNewsStream false");
                break;
            // 正在进行通话
            case TelephonyManager.CALL_STATE_OFFHOOK:
            // OFFHOOK falls through to IDLE, so an answered call re-enables the stream just as an
            // idle line does; other states change nothing.
            case TelephonyManager.CALL_STATE_IDLE:
                AppPreferences.getInstance().setDisplayScreenLockNewsStream(true);
                break;
        }
    }
}
