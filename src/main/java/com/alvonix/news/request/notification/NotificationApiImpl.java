/*
 * Implements the notification calls on Volley. Each method builds a GET CommonObjectRequest
 * against the ApiConfig base URL, using ApiConfig's access and secret keys, and adds token, device
 * IMEI and area parameters. It names the typed response model, attaches the shared interceptor,
 * turns caching off, logs the request, queues it on NetworkManager's Volley queue and returns it.
 * Results reach the caller only through the listeners passed in, and the returned Request is a
 * handle the caller can keep, for example to cancel it.
 */
package com.alvonix.news.request.notification;

import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.notification.HotNews;
import com.alvonix.news.data.notification.LatestTimeResponse;
import com.alvonix.news.data.notification.MineInfoResponse;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;

import java.util.List;

public class NotificationApiImpl implements NotificationApi<Request> {

    private static final String TAG="NotificationRequest";

    /**
     * One interceptor instance is created per NotificationApiImpl and is attached to every request
     * this class builds.
     */
    private SignInterceptor interceptor = new SignInterceptor();

    /**
     * The first argument is sent as the token parameter and newsVersion as area. The response is
     * declared as a Model wrapping a list of HotNews.
     */
    @Override
    public Request getHotNewsList(String token, String devID, String newsVersion,
                                  Response.Listener successListener,
                                  Response.ErrorListener errorListener) {

        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/message/hotnews")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)

                .addParameter("area", newsVersion)

                .setTypeReference(new TypeReference<Model<List<HotNews>>>(){})
                .addInterceptor(interceptor)
                .build();
        // With caching off, Volley neither stores this response nor serves a stored one, so every
        // call reaches the server and can see the newest messages.
        request.setShouldCache(false);

        Log.d(TAG, "getHotNewsList: "+request);
        // Adding the request to the queue starts it asynchronously, so this method returns before
        // either listener can fire.
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);

        return request;
    }

    /**
     * The fifth argument is sent as the type parameter and the sixth as time. For example,
     * category 2 and maxid 1024 become type 2 and time 1024. The response is declared as
     * Model<MineInfoResponse>.
     */
    @Override
    public Request getMineInfoList(String token, String devID, String newsVersion, int category,long maxid,
                                   Response.Listener successListener,
                                   Response.ErrorListener errorListener) {

        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/message/usernews")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)

                .addParameter("area", newsVersion)
                .addParameter("type", category)
                .addParameter("time",maxid)

                .setTypeReference(new TypeReference<Model<MineInfoResponse>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);

        Log.d(TAG, "getMineInfoList: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);


        return request;
    }





    /**
     * Builds the same request as getHotNewsList but against the getlast endpoint, and declares the
     * response as Model<LatestTimeResponse> instead of a list.
     */
    @Override
    public Request getLatestPublishTime(String token, String devID, String newsVersion,
                                  Response.Listener successListener,
                                  Response.ErrorListener errorListener) {

        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/message/getlast")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)

                .addParameter("area", newsVersion)

                .setTypeReference(new TypeReference<Model<LatestTimeResponse>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);

        Log.d(TAG, "getLatestPublishTime: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);

        return request;
    }
}
