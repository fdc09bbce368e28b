package com.android.newsflow.util;

import android.util.Log;

import com.alvonix.news.BuildConfig;

/**
 * Log levels as objects: {@code print} logs in debug builds only, {@code alwaysPrint} always.
 */
public class LogUtil {
    private static final int CHUNK = 3000;

    public static final Level v = new Level(Log.VERBOSE);
    public static final Level d = new Level(Log.DEBUG);
    public static final Level i = new Level(Log.INFO);
    public static final Level w = new Level(Log.WARN);
    public static final Level e = new Level(Log.ERROR);

    public static class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void print(String tag, String msg) {
            if (BuildConfig.debug) {
                alwaysPrint(tag, msg);
            }
        }

        public void alwaysPrint(String tag, String msg) {
            Log.println(priority, tag, String.valueOf(msg));
        }

        public void alwaysPrint(String tag, String msg, Throwable tr) {
            alwaysPrint(tag, msg + '\n' + Log.getStackTraceString(tr));
        }
    }

    /**
     * Logs a long message in pieces, since one log line is cut short.
     */
    public static void printCompleteLog(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += CHUNK) {
            d.alwaysPrint(tag, text.substring(start, Math.min(text.length(), start + CHUNK)));
        }
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
