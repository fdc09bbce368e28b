/*
 * Turns a shortcut-added broadcast into a BusinessInfo event on the default EventBus. It copies
 * the shortcut string extra and the special flag, which is false when absent, and posts nothing
 * for a null intent.
 */
package com.alvonix.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvonix.news.event.BusinessInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * 桌面图标添加成功回调
 */
public class ShortcutAddSuccessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            boolean special = intent.getBooleanExtra("special", false);
            String bussiness = intent.getStringExtra("shortcut");
            BusinessInfo info = new BusinessInfo();
            info.setBussiness(bussiness);
            info.setSpecial(special);
            EventBus.getDefault().post(info);
        }
    }

}
