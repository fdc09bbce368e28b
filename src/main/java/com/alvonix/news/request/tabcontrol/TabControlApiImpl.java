/*
 * Fetches tab configuration with a single GET to /cloud/gettab. The request carries the caller's
 * version, a fixed type of 2 and the device IMEI, and the response is parsed as
 * Model<TabVersionData>. Unlike the other request classes shown, it also limits the request to one
 * short attempt.
 */
package com.alvonix.news.request.tabcontrol;

import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.tabcontrol.TabVersionData;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;

public class TabControlApiImpl implements TabControlApi<Request> {

    /**
     * Public, so other classes can log under the same tag.
     */
    public static final String TAG="TabControlRequest";

    private SignInterceptor interceptor = new SignInterceptor();
    @Override
    public Request getTabControlData(String version,Response.Listener successListener,
                                     Response.ErrorListener errorListener) {
        Request request = new CommonObjectRequest.Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/cloud/gettab")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)

                .addParameter("version", version)
                .addParameter("type", 2)

                .addParameter("imei", RequestConstants.CommonParams.IMEI)

                .setTypeReference(new TypeReference<Model<TabVersionData>>() {})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);
        // DefaultRetryPolicy(2000, 0, 1.0f) sets a 2000 ms timeout, zero retries and a backoff
        // multiplier of 1.0. The request therefore makes one attempt and reports a timeout to the
        // error listener after about two seconds instead of retrying.
        request.setRetryPolicy(new DefaultRetryPolicy(2000,0,1.0f));
        Log.d(TAG, "getTabControlData: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);

        return request;
    }

}
