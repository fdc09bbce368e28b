package com.alvonix.news.request;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request signature sent as "Authorization: LETV accessKey signature" with a "Date" header.
 * signature = hex(HMAC-SHA1(secretKey, method + "\n" + api + "\n" + md5hex(body) or "" + "\n" + date
 * + "\n" + the parameters sorted by name as k=v joined by "&")); a null value signs as "".
 */
public class SignatureUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Same text as SignInterceptor.formatDate, which sends it as the Date header. */
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH).format(new Date(timestamp));
    }

    public static String getSignature1(String secretKey, String method, String api, byte[] body, String date,
                                       Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        text.append(method).append('\n').append(api).append('\n');
        if (body != null) {
            text.append(hex(digest(body)));
        }
        text.append('\n').append(date).append('\n');
        if (params != null) {
            boolean first = true;
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                if (!first) {
                    text.append('&');
                }
                first = false;
                text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(String.valueOf(secretKey).getBytes(UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(text.toString().getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(byte[] body) {
        try {
            return MessageDigest.getInstance("MD5").digest(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            s.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return s.toString();
    }
}
