package com.android.newsflow.network;

import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Plain-text requests of the news feed, and the decoding of the replies that the server sends as
 * Base64 text (the /ytt/adm cloud configuration).
 */
public class NetworkUpdateTaskUtils {

    /**
     * A GET of url when params is null, else a form POST of params. from and apiPath name the
     * caller's page and api; they are not sent.
     */
    public static StringRequest buildStringRequestExt(String url, final Map<String, String> params, int from, String apiPath,
                                                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return new StringRequest(params == null ? Request.Method.GET : Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
    }

    public static Request buildSkipDetailControlRequestExt(String serverUrl, Map<String, String> params, String apiPath,
                                                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        return buildStringRequestExt(serverUrl, params, 0, apiPath, listener, errorListener);
    }

    /** Base64 text to the UTF-8 text that it encodes. */
    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
