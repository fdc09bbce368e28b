package com.android.newsflow.cloudcontrol.news;

import android.content.Context;

import com.android.newsflow.cloudcontrol.CloudControlHost;
import com.android.newsflow.cloudcontrol.CloudModule;
import com.android.newsflow.network.BrowserDomainHelper;
import com.android.newsflow.setting.BrowserSetting;

/**
 * The news module: the news lists themselves are fetched by the feed, so it has nothing to sync.
 */
public class NewsModule extends CloudModule {
    public NewsModule(Context context, CloudControlHost host, BrowserDomainHelper domainHelper,
                      BrowserSetting setting, boolean syncFromAssets) {
        super(context, host, domainHelper, setting, syncFromAssets);
    }
}
