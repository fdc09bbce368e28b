package com.android.newsflow.cloudcontrol.cache;

import android.content.Context;

import com.android.newsflow.cloudcontrol.CloudControlHost;
import com.android.newsflow.cloudcontrol.CloudModule;
import com.android.newsflow.network.BrowserDomainHelper;
import com.android.newsflow.setting.BrowserSetting;

/**
 * The cache module: the news cache is kept by NewsDbManager, so it has nothing to sync.
 */
public class CacheModule extends CloudModule {
    public CacheModule(Context context, CloudControlHost host, BrowserDomainHelper domainHelper,
                       BrowserSetting setting, boolean syncFromAssets) {
        super(context, host, domainHelper, setting, syncFromAssets);
    }
}
