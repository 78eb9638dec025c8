/*
 * Reads a system property through the SystemPropertiesEx class by reflection. It returns
 * defaultValue when the class or method is unavailable, when the call fails, or when the property
 * comes back null or empty.
 */
package com.hihonor.intelligent.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * SystemProperties utils
 */
public final class SystemPropertiesUtils {

    private SystemPropertiesUtils() {
    }

    public static String getProp(String key, String defaultValue) {
        try {
            Class<?> prop = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            String value = (String) prop.getDeclaredMethod("get", String.class, String.class)
                    .invoke(prop.newInstance(), key, defaultValue);
            // An empty result counts as unset and is replaced by defaultValue.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
            | IllegalAccessException | InvocationTargetException e) {
            LogUtil.error("SystemPropertiesUtils",
                "getProp exception: " + e.getClass().getSimpleName(), e);
        }
        return defaultValue;
    }
}
