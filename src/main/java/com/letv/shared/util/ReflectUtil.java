/*
 * Looks up methods and fields by name through reflection, walking from the object's runtime class
 * up through its superclasses but stopping before Object, so members declared only on Object are
 * never found. The invoke, set and get helpers first resolve the member with these lookups, force
 * it accessible, and turn reflective failures into a printed stack trace plus a null result or a
 * silent no-op.
 */
package com.letv.shared.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    public static Method getDeclaredMethod(Object object, String methodName,
                    Class<?>... parameterTypes) {
        Method method = null;
        // The first class in the chain that declares the name with exactly these parameter types
        // wins, so a subclass override hides the superclass version; any exception moves the
        // search up one level.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
                // not declared here, try the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Object object, String methodName,
                    Class<?>[] parameterTypes, Object[] parameterValues) {
        Method method = getDeclaredMethod(object, methodName, parameterTypes);
        if (method == null) {
            // A null result also comes from a void method, a method that returns null, or a caught
            // exception below.
            return null;
        }
        // Lets private or protected methods found on a superclass be called.
        method.setAccessible(true);
        try {
            return method.invoke(object, parameterValues);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Field getDeclaredField(Object object, String fieldName) {
        java.lang.reflect.Field field = null;
        // Same upward walk as getDeclaredMethod, so a subclass field shadows a same-named field
        // higher up.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (SecurityException | NoSuchFieldException e) {
                // not declared here, try the superclass
            }
        }
        return null;
    }

    public static void setFieldValue(Object object, String fieldName, Object fieldValue) {
        java.lang.reflect.Field field = getDeclaredField(object, fieldName);
        if (field == null) {
            // A missing field means nothing is written and nothing is reported.
            return;
        }
        field.setAccessible(true);
        try {
            // A value of the wrong type, such as a String for an int field, throws
            // IllegalArgumentException, which is only printed.
            field.set(object, fieldValue);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Object getFieldValue(Object object, String fieldName) {
        java.lang.reflect.Field field = getDeclaredField(object, fieldName);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        try {
            return field.get(object);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
