/*
 * Routes each request to one of several backend hosts and can decode its response. Service methods
 * tag calls with an urlname header, which is stripped here and mapped to a base URL held in
 * RetrofitNetworkManager. A base64 header equal to "true" replaces the response body with
 * NetworkUpdateTaskUtils.decode of its text; other values leave it alone.
 */
package com.alvonix.news.request.retrofit_request;

import android.text.TextUtils;

import com.android.newsflow.network.NetworkUpdateTaskUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MoreBaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        Request.Builder builder = request.newBuilder();
        // Only the first value of each header is used; an absent header yields an empty list, so
        // the size checks pick the path.
        List<String> urlnames = request.headers("urlname");
        List<String> base64s = request.headers("base64");

        Response response = null;
        if (urlnames != null && urlnames.size() > 0) {
            // Removed so the routing tag is not sent to the server.
            builder.removeHeader("urlname");
            String urlname = urlnames.get(0);
            HttpUrl baseUrl = null;
            if (TextUtils.equals(urlname, "ytt_order_service")) {
                baseUrl = HttpUrl.parse(RetrofitNetworkManager.sOrderBaseUrl);
            } else if (TextUtils.equals(urlname, "browser_ytt_service")) {
                baseUrl = HttpUrl.parse(RetrofitNetworkManager.sBrowserYttUrl);
            } else if (TextUtils.equals(urlname, "infoflow_service")) {
                baseUrl = HttpUrl.parse(RetrofitNetworkManager.sInfoflowBaseUrl);
            } else if (TextUtils.equals(urlname, "account_service")) {
                baseUrl = HttpUrl.parse(RetrofitNetworkManager.sAccountBaseUrl);
            }
            // Only scheme, host and port come from the base URL; the original path and query stay,
            // e.g. /user/CanLoginAsVisitor keeps its path on the account_service host.
            response = chain.proceed(builder.url(url.newBuilder()//
                    .scheme(baseUrl.scheme())//
                    .host(baseUrl.host())//
                    .port(baseUrl.port()).build()).build());
            if (base64s != null && base64s.size() > 0) {
                String base64 = base64s.get(0);
                if (TextUtils.equals(base64, "true")) {
                    String body = response.body().string();
                    String decode = NetworkUpdateTaskUtils.decode(body);
                    // string() consumed the original body, so a new one is built from the decoded
                    // text with no media type.
                    response = response.newBuilder().body(ResponseBody.create(null, decode)).build();
                }
            }
        } else {
            response = chain.proceed(request);
            if (base64s != null && base64s.size() > 0) {
                String base64 = base64s.get(0);
                if (TextUtils.equals(base64, "true")) {
                    String body = response.body().string();
                    String decode = NetworkUpdateTaskUtils.decode(body);
                    response = response.newBuilder().body(ResponseBody.create(null, decode)).build();
                }
            }
        }
        return response;
    }
}
