/*
 * Wraps the Xiaomi push client. init registers the app with the id and key from resources and
 * keeps the application context that the topic methods use. changeLocationSubscribe moves the
 * subscription from the old location topic to the new one. unregisterMiPush fetches the context
 * itself, so it does not depend on init.
 */
package com.alvonix.news.push;

import android.content.Context;
import android.text.TextUtils;

import com.android.newsflow.util.LogUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.config.AppContext;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushManager {

    private final static String TAG = "MiPushManager";

    private static final class SingletonHolder {
        private static final MiPushManager INSTANCE = new MiPushManager();
    }

    public static MiPushManager getInstance() {
        return MiPushManager.SingletonHolder.INSTANCE;
    }

    private Context appContext;

    public void init() {
        appContext = AppContext.get();
        if (appContext == null) {
            LogUtil.e.alwaysPrint(TAG, "ApplicationContext == null , MiPush init failed");
            return;
        }
        LogUtil.d.alwaysPrint(TAG, "init xiaomi push");

        MiPushClient.registerPush(appContext, appContext.getResources().getString(R.string.mi_app_id), appContext.getResources().getString(R.string.mi_app_key));
    }

    public static void unregisterMiPush() {
        Context context = AppContext.get();
        if (context == null) {
            LogUtil.e.alwaysPrint(TAG, "ApplicationContext == null , unregisterMiPush failed");
            return;
        }

        MiPushClient.unregisterPush(context);
    }

    /**
     * Returns false without touching topics when init stored no context, the new location is
     * empty, or it equals the old one. For example, moving from "A" to "B" unsubscribes A,
     * subscribes B and returns true.
     */
    public boolean changeLocationSubscribe(String preLocation, String curLocation) {
        if (appContext == null || TextUtils.isEmpty(curLocation) || curLocation.equals(preLocation)) {
            return false;
        }
        MiPushClient.unsubscribe(appContext, preLocation, "");
        MiPushClient.subscribe(appContext, curLocation, "");
        return true;
    }

    public void doSubscribe() {
        MiPushClient.subscribe(appContext, "zhuanzhuan_huawei", "");
    }
}
