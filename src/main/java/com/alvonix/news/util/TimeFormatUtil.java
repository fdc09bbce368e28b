package com.alvonix.news.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A countdown in milliseconds as clock text.
 */
public class TimeFormatUtil {

    /** The minutes part, "mm". */
    public static String getSDFTimemm(long millis) {
        return format("mm", millis);
    }

    /** "mm:ss". */
    public static String getSDFTimems(long millis) {
        return format("mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
