/*
 * Stand-in for the download library inside the TT ad SDK, which is not served: the types that the
 * app's OkHttp fetchers (com.ss.android.socialbase.downloader.impls) plug into.
 */
package com.ss.android.socialbase.downloader.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HeaderUtils {

    /**
     * A value that OkHttp accepts in a header: each character outside printable ASCII (tab aside)
     * is written as its URL-encoded UTF-8 bytes.
     */
    public static String formatHeaderValue(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); ) {
            int c = value.codePointAt(i);
            String character = new String(Character.toChars(c));
            boolean plain = c == '\t' || (c >= 0x20 && c < 0x7f);
            try {
                out.append(plain ? character : URLEncoder.encode(character, StandardCharsets.UTF_8.name()));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            i += Character.charCount(c);
        }
        return out.toString();
    }
}
