/* Stand-in for the UI kit's reflection helper (outside code, not served): plain java.lang.reflect lookups; a missing class, member or failed call gives null (or the given default). */
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    private static Class<?> forName(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "class not found: " + className);
            return null;
        }
    }

    public static Method getMethod(String methodName, Class<?>[] paramTypes, String className) {
        return getMethod(methodName, paramTypes, forName(className));
    }

    public static Method getMethod(String methodName, Class<?>[] paramTypes, Class<?> clazz) {
        if (clazz == null || methodName == null) {
            return null;
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the superclass
            }
        }
        Log.w(TAG, "method not found: " + clazz.getName() + "." + methodName);
        return null;
    }

    public static boolean confirmMethodExsit(String methodName, Class<?>[] paramTypes, String className) {
        return getMethod(methodName, paramTypes, className) != null;
    }

    public static Object invokeMethod(Method method) {
        return invokeMethod(null, method);
    }

    public static Object invokeMethod(Object obj, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(obj, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Log.w(TAG, "invoke failed: " + method.getName() + ": " + e);
            return null;
        }
    }

    public static Object callMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] args,
            String className) {
        return invokeMethod(obj, getMethod(methodName, paramTypes, className), args);
    }

    public static Object callMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] args,
            Class<?> clazz) {
        return invokeMethod(obj, getMethod(methodName, paramTypes, clazz), args);
    }

    public static Object getConstructedInstance(String className, Class<?>[] paramTypes, Object[] args) {
        Class<?> clazz = forName(className);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
            Log.w(TAG, "construct failed: " + className + ": " + e);
            return null;
        }
    }

    private static Field getField(String fieldName, Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException | SecurityException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object getObject(Object obj, String fieldName, Class<?> clazz) {
        Field field = clazz == null ? null : getField(fieldName, clazz);
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void setObject(String fieldName, Object obj, Object value, Class<?> clazz) {
        Field field = clazz == null ? null : getField(fieldName, clazz);
        if (field == null) {
            return;
        }
        try {
            field.set(obj, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.w(TAG, "set failed: " + fieldName + ": " + e);
        }
    }

    public static int getInt(Object obj, String fieldName, Class<?> clazz, int defValue) {
        Object value = getObject(obj, fieldName, clazz);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public static void setInt(String fieldName, Object obj, int value, Class<?> clazz) {
        setObject(fieldName, obj, value, clazz);
    }
}
