package com.android.newsflow.cloudcontrol.config;

import android.content.Context;

import com.android.newsflow.cloudcontrol.CloudControlHost;
import com.android.newsflow.cloudcontrol.CloudModule;
import com.android.newsflow.cloudcontrol.ProxyConstants;
import com.android.newsflow.network.BrowserDomainHelper;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.setting.SettingKeys;
import com.android.newsflow.util.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config items that the server sets (GET /api/v1/ini/adminx?from=100|101, answer
 * {"errno":10000,"data":{"search_switch":"1","skip_detail_option":""}}), kept in BrowserSetting.
 */
public class ConfigModule extends CloudModule {
    private static final String TAG = "ConfigModule";
    private static final int OK = 10000;

    public static final String[] CONFIG_KEYS = {BrowserSetting.SEARCH_SWITCH,
            SettingKeys.FeatureSettingKeys.SKIP_DETAIL_OPTION};

    public interface SyncCallback {
        void onSuccess();

        void onFailure();
    }

    private volatile boolean configLoaded;

    public ConfigModule(Context context, CloudControlHost host, BrowserDomainHelper domainHelper,
                        BrowserSetting setting, boolean syncFromAssets) {
        super(context, host, domainHelper, setting, syncFromAssets);
    }

    public void requestSync(final SyncCallback callback, int from) {
        onTaskStarted();
        String url = getDomain() + ProxyConstants.FUNCTIONS_VERSION.SERVER_API_URL + "?from=" + from;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean loaded = applyConfig(response);
                onTaskFinished(loaded);
                if (loaded) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e.alwaysPrint(TAG, "config sync failed: " + error);
                onTaskFinished(false);
                callback.onFailure();
            }
        });
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
    }

    private boolean applyConfig(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            if (root.optInt("errno") != OK || data == null) {
                return false;
            }
            for (String key : CONFIG_KEYS) {
                setting.setConfigValue(key, data.has(key) ? data.optString(key) : null);
            }
            configLoaded = true;
            return true;
        } catch (JSONException e) {
            LogUtil.e.alwaysPrint(TAG, "bad config: " + e);
            return false;
        }
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public boolean getBooleanValue(String key) {
        String value = getStringValue(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public String getStringValue(String key) {
        return setting.getConfigValue(key);
    }

    public void removeValue(String key) {
        setting.setConfigValue(key, null);
    }

    public void setStringValue(String key, String value) {
        setting.setConfigValue(key, value);
    }
}
