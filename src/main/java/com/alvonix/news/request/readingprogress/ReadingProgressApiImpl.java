/*
 * Implements both reading-progress calls as GET requests to the same /Progress endpoint; the only
 * thing that tells them apart is the opt parameter. opt 0 asks for rule data parsed as
 * ProgressRule, and opt 1 asks for the current user's progress parsed as ReadingProgress. Each
 * method adds the ApiConfig base URL and keys, token and IMEI, attaches the shared interceptor,
 * turns caching off, then logs the request and queues it on NetworkManager's Volley queue before
 * returning it.
 */
package com.alvonix.news.request.readingprogress;

import android.util.Log;

import com.alibaba.fastjson.TypeReference;
import com.android.newsflow.network.NetworkManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.readingprogress.ProgressRule;
import com.alvonix.news.data.readingprogress.ReadingProgress;
import com.alvonix.news.request.ApiConfig;
import com.alvonix.news.request.CommonObjectRequest;
import com.alvonix.news.request.RequestConstants;
import com.alvonix.news.request.SignInterceptor;

public class ReadingProgressApiImpl implements ReadingProgressApi<Request> {

    private static final String TAG="ReadingProgressRequest";

    /**
     * Shared by both requests this instance builds.
     */
    private SignInterceptor interceptor = new SignInterceptor();

    @Override
    public Request getReadingProgressRule(String token,
                                  Response.Listener successListener,
                                  Response.ErrorListener errorListener) {

        // opt 0 is the only request value that differs from getCurrentReadingProgress, so it alone
        // decides which payload is asked for. The ProgressRule type reference must stay paired
        // with it.
        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/Progress")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("opt", 0)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)

                .setTypeReference(new TypeReference<Model<ProgressRule>>(){})
                .addInterceptor(interceptor)
                .build();
        // Caching is off, so repeated calls fetch fresh rules instead of reusing a stored
        // response.
        request.setShouldCache(false);

        Log.d(TAG, "getReadingProgressRule: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);

        return request;
    }


    @Override
    public Request getCurrentReadingProgress(String token,
                                             Response.Listener successListener,
                                             Response.ErrorListener errorListener){

        // opt 1 selects the user's current progress, and it must stay paired with the
        // ReadingProgress type reference.
        Request request = new CommonObjectRequest
                .Builder<>()
                .baseUrl(ApiConfig.getInstance().getAPI_URL())
                .api("/Progress")
                .method(Request.Method.GET)
                .setAccessKey(ApiConfig.getInstance().getAPI_ACCESS_KEY())
                .setSecretKey(ApiConfig.getInstance().getAPI_SECRET_KEY())
                .setListener(successListener)
                .setErrorListener(errorListener)
                .addParameter("opt", 1)
                .addParameter("token", token)
                .addParameter("imei", RequestConstants.CommonParams.IMEI)
                .setTypeReference(new TypeReference<Model<ReadingProgress>>(){})
                .addInterceptor(interceptor)
                .build();
        request.setShouldCache(false);

        Log.d(TAG, "getCurrentReadingProgress: "+request);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);


        return request;

    }

}
