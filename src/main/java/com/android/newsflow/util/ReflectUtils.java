package com.android.newsflow.util;

import java.lang.reflect.Method;

/**
 * Reaches classes and static methods by name; null when they are not there.
 */
public class ReflectUtils {

    public static Class<?> getDeclaredClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object invokeMethod(String className, String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
