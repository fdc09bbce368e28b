package com.letv.android.push;

import android.content.Context;

import com.letv.android.lcm.common.DeviceUtils;

/**
 * The push SDK's entry: one PushClient and one TopicClient for the application, so that the
 * replies that LetvPushBaseIntentService receives reach the clients whose calls wait for them.
 * Each call blocks until the reply comes, so it must not run on the main thread.
 */
public class SdkInfo {
    /** The folder of the SDK's log files, named after the application. */
    public static String logDirName = "";

    private static SdkInfo instance;

    final PushClient pushClient;
    final TopicClient topicClient;

    private SdkInfo(Context context) {
        pushClient = new PushClient(context);
        topicClient = new TopicClient(context);
    }

    public static synchronized SdkInfo getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            logDirName = appContext.getPackageName();
            instance = new SdkInfo(appContext);
        }
        return instance;
    }

    public static int getSdkVersion() {
        return DeviceUtils.getSdkVersion();
    }

    /**
     * True once the push service has given a registration id.
     */
    public boolean register(String appId, String appKey) throws PushException {
        return pushClient.register(appId, appKey) != null;
    }

    public String getDeviceId() throws PushException {
        return pushClient.getDeviceId();
    }
}
