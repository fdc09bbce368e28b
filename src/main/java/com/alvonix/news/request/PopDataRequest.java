package com.alvonix.news.request;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.PopModel;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Loads the operation popups (tanping) and floating images (fubiao) that the server sets per tab.
 */
public class PopDataRequest {

    public PopDataRequest(Context context) {
    }

    public Request getPopData(Response.Listener<Model<PopModel>> listener, Response.ErrorListener errorListener) {
        Request request = new CommonObjectRequest.Builder<PopModel>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/advertise/getPopData")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(listener)
                .setErrorListener(errorListener)
                .addParameter("token", AccountManager.getInstance().getSsoToken())
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<PopModel>>() {
                })
                .addInterceptor(new SignInterceptor())
                .build();
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        return request;
    }
}
