package com.android.newsflow.util;

import java.util.regex.Pattern;

/**
 * URL helpers.
 */
public class UrlUtilities {

    /** The schemes that the web views load themselves. */
    public static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)((?:http|https|file)://|(?:inline|data|about|javascript):)(.*)", Pattern.DOTALL);

    private static final int UMENG_VALUE_MAX = 255;

    /**
     * An analytics map value: at most 255 characters, the analytics limit.
     */
    public static String umengMapVlue(String value) {
        if (value == null || value.length() <= UMENG_VALUE_MAX) {
            return value;
        }
        return value.substring(0, UMENG_VALUE_MAX);
    }
}
