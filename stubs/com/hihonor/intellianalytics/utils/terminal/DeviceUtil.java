/*
 * Stand-in for the unified-access SDK's DeviceUtil (outside code, not in the tree), reading what the doc AI kit's
 * DeviceUtil in the tree reads: the device type from ro.build.characteristics ("phone", "pad" or "tv"), the UDID from
 * the platform's Build extension (empty when there is none), the system version from ro.build.version.magic, the
 * model as device name, the manufacturer as vendor, and the Android user the app runs as.
 */
package com.hihonor.intellianalytics.utils.terminal;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class DeviceUtil {
    private static final int PER_USER_RANGE = 100000;

    private DeviceUtil() {
    }

    private static String getProp(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value instanceof String ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    public static String getDeviceType() {
        String productType = getProp("ro.build.characteristics");
        if ("tablet".equals(productType)) {
            return "pad";
        }
        if ("tv".equals(productType)) {
            return "tv";
        }
        return "phone";
    }

    public static String getUdid() {
        try {
            Method method = Class.forName("com.hihonor.android.os.Build").getDeclaredMethod("getUDID");
            Object udid = method.invoke(null);
            return udid instanceof String ? (String) udid : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    public static String getSysVersion() {
        return getProp("ro.build.version.magic");
    }

    public static String getDeviceName() {
        return TextUtils.isEmpty(Build.MODEL) ? Build.PRODUCT : Build.MODEL;
    }

    public static String getUserType() {
        return String.valueOf(Process.myUid() / PER_USER_RANGE);
    }

    public static String getVendorValue() {
        return Build.MANUFACTURER;
    }
}
