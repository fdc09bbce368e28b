/*
 * Signs each request built by CommonObjectRequest.Builder. intercept reads the clock once, derives
 * a signature from the builder's keys, method, api, body and parameters, and adds it as the
 * Authorization header next to a Date header.
 */
package com.alvonix.news.request;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignInterceptor implements Interceptor {

    private static final String TAG = "SignInterceptor";

    @Override
    public void intercept(CommonObjectRequest.Builder builder) {
        // One timestamp feeds both the signature and the Date header, so both describe the same
        // instant.
        long currentTimeMillis = System.currentTimeMillis();
        builder.addHeader("Authorization", " LETV " + builder.accessKey + " " + buildSignature(builder, currentTimeMillis));
        builder.addHeader("Date", formatDate(currentTimeMillis));
    }

    private String buildSignature(CommonObjectRequest.Builder builder, long timestamp) {
        String method;
        // Only method code 1 is signed as POST; every other code, including unknown ones, is
        // signed as GET.
        switch (builder.method) {
            case 1:
                method = "POST";
                break;
            default:
                method = "GET";
                break;
        }
        byte[] body = null;
        // A null or empty body is passed to the signer as null, not as an empty array. A non-empty
        // body is encoded with the platform default charset.
        if (!TextUtils.isEmpty(builder.body)) {
            body = builder.body.getBytes();
        }
        return SignatureUtils.getSignature1(builder.secretKey, method, builder.api, body, SignatureUtils.formatDate(timestamp), builder.parameters);
    }

    public String formatDate(long timestamp) {
        return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH).format(new Date(timestamp));
    }

}
