package com.android.newsflow.feedback;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.cloudcontrol.ProxyConstants;
import com.android.newsflow.data.DataManager;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.util.LogUtil;
import com.android.newsflow.util.SystemUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends feed feedback to the server, one form POST to /api/v1/XinxiNew/Report per event; the
 * answer is not read. Requests still queued when the feed closes are cancelled.
 */
public class FeedbackManager {
    private static final String TAG = "FeedbackManager";

    private static FeedbackManager instance;

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public void init() {
        LogUtil.d.print(TAG, "init");
    }

    public void postFeedbackEvent(FeedbackEvent event) {
        final Map<String, String> params = new HashMap<>();
        put(params, "action", event.action);
        put(params, "report_object", event.report_object);
        put(params, "item_point_x", event.item_point_x);
        put(params, "item_point_y", event.item_point_y);
        put(params, "screen_point_x", event.screen_point_x);
        put(params, "screen_point_y", event.screen_point_y);
        put(params, "channel", event.channel);
        put(params, "time", event.time);
        put(params, "old_category", event.old_category);
        put(params, "new_category", event.new_category);
        put(params, "reading_span", event.reading_span);
        put(params, "uuid", SystemUtil.getIMEI(ApplicationStatus.getApplicationContext()));
        String url = DataManager.getInstance().getCurrentDomain()
                + ProxyConstants.NEWS_STREAM_FEEDBACK.SERVER_API_URL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d.print(TAG, "feedback sent");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.w.alwaysPrint(TAG, "feedback failed: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setShouldCache(false);
        request.setTag(TAG);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
    }

    public void release() {
        NetworkManager.getInstance().getVolleyRequestQueue().cancelAll(TAG);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
