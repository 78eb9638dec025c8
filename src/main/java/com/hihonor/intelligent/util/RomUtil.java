/*
 * Static helpers that report device and ROM facts. The build display string and model come
 * straight from the platform Build fields. Brand and manufacturer are read as system properties by
 * reflection on the hidden SystemProperties class. getStringOfRoConfig passes through the general
 * invoke helper, which returns null on any reflective failure, so the caller falls back to its
 * default. The class holds no mutable state and cannot be instantiated.
 */
package com.hihonor.intelligent.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 手机相关工具
 *
 */

public class RomUtil {
    /**
     * Threshold for the magic SDK level: a device reporting a level below it counts as older than
     * version 10.
     */
    private static final int MAGIC_SDK_VERSION_10 = 42;

    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private static final String TAG = RomUtil.class.getSimpleName();

    private RomUtil() {
    }

    /**
     * 判断SDK版本是否小于10.0
     */
    public static boolean isLessThanMagicVersion10() {
        return com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT < MAGIC_SDK_VERSION_10;
    }

    /**
     * 获取ROM版本
     */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * Build.BRAND
     *
     * @return Build.BRAND
     */
    public static String getDevBrand() {
        return getStringOfRoConfig("ro.product.brand", "");
    }

    /**
     * Build.MANUFACTURER
     *
     * @return Build.MANUFACTURER
     */
    public static String getDevManufacturer() {
        return getStringOfRoConfig("ro.product.manufacturer", "");
    }

    /**
     * Build.MODEL
     *
     * @return Build.MODEL
     */
    public static String getDevModel() {
        return Build.MODEL;
    }

    /**
     * 获取属性值，如ro.letter.config
     *
     * @param key 属性
     * @return 属性值
     */
    public static String getStringOfRoConfig(String key, String defVal) {
        // Calls the static get(key, default) by reflection. If the lookup or the call fails,
        // invoke returns null, and the instanceof check below returns defVal instead.
        Object ro = invoke(CLASS_SYSTEM_PROPERTIES, "get",
                new Class[]{String.class, String.class}, key, defVal);
        if (ro instanceof String) {
            return (String) ro;
        }
        return defVal;
    }

    /**
     * 反射方法实现
     *
     * @param className  类名
     * @param methodName 反射方法名
     * @param params     反射方法参数
     * @param arguments  反射方法实参
     * @return 反射方法返回值
     */
    public static Object invoke(String className,
                                 String methodName,
                                 Class<?>[] params,
                                 Object... arguments) {
        Object result = null;

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, params);
            // On any listed reflective failure, the error is logged and result stays null, so
            // callers must treat null as failure.
            result = method.invoke(clazz, arguments);
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException |
                InvocationTargetException | SecurityException | ClassNotFoundException ex) {
            LogUtil.error(TAG, "invoke error, " + ex.getMessage());
        }

        return result;
    }
}
