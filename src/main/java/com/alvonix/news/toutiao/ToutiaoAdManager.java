/*
 * Static gate around the ad SDK. init configures TTAdSdk once, using the application's resources,
 * and get hands out the SDK's ad manager only after that. The sdkInitialized flag ties the two
 * together, so calling get before init throws.
 */
package com.alvonix.news.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valvario.zhuanzhuan.news.R;

public class ToutiaoAdManager {

    /**
     * Set once TTAdSdk.init returns; after that, later init calls do nothing.
     */
    private static boolean sdkInitialized;

    /**
     * 获取头条广告的TTAdManager
     */
    public static TTAdManager get() {
        if (!sdkInitialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

    private static void initSdk(Context applicationContext) {
        if (!sdkInitialized) {
            // Initialization runs before the flag is set, so if TTAdSdk.init throws, the flag
            // stays false and a later init call tries again.
            TTAdSdk.init(applicationContext, buildConfig(applicationContext));
            sdkInitialized = true;
        }
    }

    /**
     * 广告代码配置.
     */
    private static TTAdConfig buildConfig(Context applicationContext) {
        // The app id comes from a string resource, and the global download listener receives the
        // same context passed to init.
        return new TTAdConfig.Builder()
                .appId(applicationContext.getResources().getString(R.string.toutiao_appid))
                .useTextureView(true)
                .appName("ExampleNews_android")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .globalDownloadListener(new GlobalDownloadListener(applicationContext)).supportMultiProcess(true)
                .needClearTaskReset().build();
    }
}
