/*
 * Stand-in for the UI kit's per-device widget factory (outside code, not served). The device type is the
 * tablet type on screens of 600dp and wider, else the phone type; no device-specific widget classes exist
 * here, so a widget's class name stands for every type, and instantiate builds it with its (Context) constructor.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.Log;

public class HwWidgetInstantiator {
    private static final String TAG = "HwWidgetInstantiator";

    private static final int TABLET_MIN_WIDTH_DP = 600;

    private HwWidgetInstantiator() {
    }

    public static int getCurrentType(Context context, int phoneType, int tabletType) {
        if (context == null) {
            return phoneType;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
                ? tabletType : phoneType;
    }

    public static String getDeviceClassName(Context context, Class<?> clazz, int type) {
        return clazz == null ? null : clazz.getName();
    }

    public static Object instantiate(Context context, String className, Class<?> clazz) {
        Class<?> target = clazz;
        if (className != null) {
            try {
                Class<?> named = Class.forName(className);
                if (clazz == null || clazz.isAssignableFrom(named)) {
                    target = named;
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no class " + className);
            }
        }
        if (target == null) {
            return null;
        }
        try {
            return target.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "instantiate failed: " + target.getName() + ": " + e);
            return null;
        }
    }
}
