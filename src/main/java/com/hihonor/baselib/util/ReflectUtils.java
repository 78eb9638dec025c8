package com.hihonor.baselib.util;

import java.lang.reflect.Field;

import logging2.NotePadLog;

/**
 * Reads fields that a class does not expose.
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * The value of the named field of target; with searchSuper the superclasses are looked in too.
     * Null when there is no such field or it can't be read.
     */
    public static Object getField(Object target, String fieldName, boolean searchSuper) {
        if (target == null || fieldName == null) {
            return null;
        }
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                clazz = searchSuper ? clazz.getSuperclass() : null;
            } catch (IllegalAccessException | RuntimeException e) {
                NotePadLog.error(TAG, "getField failed: " + fieldName);
                return null;
            }
        }
        return null;
    }
}
