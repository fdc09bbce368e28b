package com.android.newsflow.util;

/**
 * Reads a system property.
 */
public class SystemHelper {

    public static String getprop(String key, String def) {
        Object value = ReflectUtils.invokeMethod("android.os.SystemProperties", "get",
                new Class[]{String.class, String.class}, new Object[]{key, def});
        return value instanceof String ? (String) value : def;
    }
}
