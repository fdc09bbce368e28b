/*
 * Collects the keys, HTTP method, API path, headers and parameters for one request through a
 * builder, then signs them. build() formats a single timestamp and uses it both inside the
 * SignatureUtils signature and as the Date header, so the two always match. It also fills
 * Authorization unless the caller already set one. getHeaders and getParams hand back the live
 * maps held in the fields.
 */
package com.alvonix.news.request.retrofit_request;

import android.support.annotation.NonNull;

import com.alvonix.news.request.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiParams {
    String secret_key;
    String accecc_key;
    String method;
    String api;
    Map<String, String> headers = new HashMap<>();
    Map<String, Object> params = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }


    public Map<String, Object> getParams() {
        return params;
    }

    public static class Builder {
        /**
         * Each builder owns one instance and fills it in place, so build() returns that same
         * object rather than a new one.
         */
        ApiParams ApiParams = new ApiParams();

        public Builder setSecretKey(@NonNull String secret_key) {
            ApiParams.secret_key = secret_key;
            return this;
        }

        public Builder setAccessKey(@NonNull String accecc_key) {
            ApiParams.accecc_key = accecc_key;
            return this;
        }

        public Builder setMethod(@NonNull String method) {
            ApiParams.method = method;
            return this;
        }

        public Builder setApi(@NonNull String api) {
            ApiParams.api = api;
            return this;
        }

        public Builder setHeader(@NonNull String key, @NonNull String value) {
            ApiParams.headers.put(key, value);
            return this;
        }

        public Builder addParams(@NonNull String key, @NonNull Object value) {
            ApiParams.params.put(key, value);
            return this;
        }

        public ApiParams build() {
            String now = SignatureUtils.formatDate(System.currentTimeMillis());
            // Parameters feed the signature, so every addParams call must come before build(); a
            // caller-supplied Authorization header skips signing entirely.
            if (ApiParams.headers.get("Authorization") == null) {
                String signature1 = SignatureUtils
                        .getSignature1(ApiParams.secret_key, ApiParams.method, ApiParams.api, null, now, ApiParams.params);
                ApiParams.headers.put("Authorization", " LETV " + ApiParams.accecc_key + " " + signature1);
            }
            if (ApiParams.headers.get("Date") == null) {
                ApiParams.headers.put("Date", now);
            }

            return ApiParams;
        }
    }
}
