package com.android.newsflow.network;

import com.alvonix.news.request.ApiConfig;

/**
 * The news server's domain (no trailing slash): ApiConfig's browser host, the host of the Retrofit
 * "browser_ytt_service" calls.
 */
public class BrowserDomainHelper {

    public void init() {
    }

    public void initDomain() {
    }

    public String getCurrentDomain() {
        return ApiConfig.getInstance().getYTT_URL();
    }

    public String getSkipDetailControlDomain() {
        return ApiConfig.getInstance().getYTT_URL();
    }
}
