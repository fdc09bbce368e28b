package com.alvonix.news.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alvonix.news.data.Model;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Volley request to baseUrl + api: GET sends the parameters in the query, POST as a form body.
 * The reply is parsed with fastjson into the builder's TypeReference; a parsed Model goes through
 * SessionExpiredFilter (errno 14912) before the listener gets it.
 */
public class CommonObjectRequest extends Request<Object> {
    private final Response.Listener listener;
    private final Map<String, String> headers;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final TypeReference typeReference;
    private final ModelFilter filter = new SessionExpiredFilter();

    private CommonObjectRequest(Builder<?> builder) {
        super(builder.method, url(builder), builder.errorListener);
        listener = builder.listener;
        headers = builder.headers;
        typeReference = builder.typeReference;
        for (Map.Entry<String, Object> e : builder.parameters.entrySet()) {
            params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
    }

    private static String url(Builder<?> builder) {
        String url = builder.baseUrl + builder.api;
        if (builder.method != Method.GET || builder.parameters.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> e : builder.parameters.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&').append(encode(e.getKey())).append('=')
                    .append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
        }
        return url + query;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Object result = typeReference == null ? JSON.parseObject(json, Model.class) : JSON.parseObject(json, typeReference);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        if (response instanceof Model) {
            filter.onFilter((Model) response);
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public static class Builder<T> {
        String baseUrl = "";
        String api = "";
        int method = Method.GET;
        String accessKey = ApiConfig.getInstance().getACCOUNT_ACCESS_KEY();
        String secretKey = ApiConfig.getInstance().getACCOUNT_SECRET_KEY();
        /** Signed by SignInterceptor when set; the form body itself is built from the parameters. */
        String body;
        Map<String, Object> parameters = new LinkedHashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Response.Listener listener;
        private Response.ErrorListener errorListener;
        private TypeReference typeReference;

        public Builder<T> baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder<T> api(String api) {
            this.api = api;
            return this;
        }

        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> setListener(Response.Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setErrorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T> addParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        public Builder<T> setTypeReference(TypeReference typeReference) {
            this.typeReference = typeReference;
            return this;
        }

        public Builder<T> addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder<T> setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder<T> setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder<T> addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /** Runs the interceptors in the order added, then makes the request. */
        public CommonObjectRequest build() {
            for (Interceptor interceptor : interceptors) {
                interceptor.intercept(this);
            }
            return new CommonObjectRequest(this);
        }
    }
}
