/*
 * Thin wrapper over android.util.Log that prefixes each tag with MODULE_TAG and each message with
 * a level word. Debug, verbose and info output are gated by flags resolved once in the static
 * initializer. Those flags are read by reflection from static boolean fields on Log, and the
 * module flag lets Log.isLoggable on this class's simple name turn debug or info on. If any field
 * lookup fails, the declared defaults stay in effect. Error output depends on sIsHnError, which
 * keeps its declared value, and warn output is not gated.
 */
package com.hihonor.penkit.impl.utils;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.Field;

/**
 * Logger
 *
 */
public final class Logger {
    private static final String MODULE_TAG = "HnStylusFeature-";
    private static final String TAG = "Logger";
    private static final int DOMESTIC_BETA = 3;
    /**
     * These defaults (debug and info on) remain when the reflection in the static block throws.
     */
    private static boolean sIsHnDebug = true;
    private static boolean sIsHnError = true;
    private static boolean sIsHnInfo = true;
    private static boolean sIsHnModuleDebug;

    static {
        String selfName = Logger.class.getSimpleName();
        try {
            // HNLog 是否为true,可打开所有日志
            Field hnLog = Log.class.getField("HNLog");
            // 根据模块具体可打开此模块的单个开关
            Field hnModuleLog = Log.class.getField("HNModuleLog");
            Field hnInfo = Log.class.getField("HNINFO");
            // Fields are static, so getBoolean takes null as the instance.
            sIsHnDebug = hnLog.getBoolean(null);
            sIsHnInfo = hnInfo.getBoolean(null);
            sIsHnModuleDebug = hnModuleLog.getBoolean(null);
            // 海外公测版本,手动adb 打开DEBUG 级别日志
            sIsHnDebug =
                sIsHnDebug
                    || (sIsHnModuleDebug
                    && Log.isLoggable(selfName, Log.DEBUG));
            // 海外公测版本,手动adb 打开INFO 级别日志
            sIsHnInfo =
                sIsHnInfo
                    || (sIsHnModuleDebug
                    && Log.isLoggable(selfName, Log.INFO));
            // The flag fields above are declared before this block, so they are already
            // initialized when i() and e() run here.
            i(selfName, "HNDebug:" + sIsHnDebug + " HNModuleDebug:" + sIsHnModuleDebug);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
            // This error is still printed, because sIsHnError keeps its initial true.
            e(TAG, "error:getLogField--" + e.getMessage());
        }
    }

    private Logger() {
        /* default */
    }

    public static void d(String tag, String msg) {
        if (sIsHnDebug) {
            Log.d(MODULE_TAG + tag, "debug:" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sIsHnError) {
            Log.e(MODULE_TAG + tag, "error:" + msg);
        }
    }

    public static boolean isChinaBeta() {
        // The property defaults to 0 when unset, which never equals DOMESTIC_BETA (3), so the
        // method then returns false.
        int userType = SystemPropertiesEx.getInt("ro.logsystem.usertype", 0);
        return userType == DOMESTIC_BETA;
    }

    public static void i(String tag, String msg) {
        if (sIsHnInfo) {
            Log.i(MODULE_TAG + tag, "info:" + msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sIsHnDebug) {
            Log.v(MODULE_TAG + tag, "verbose:" + msg);
        }
    }

    /**
     * Unlike the other levels, warnings are logged without checking any flag.
     */
    public static void w(String tag, String msg) {
        Log.w(MODULE_TAG + tag, "warn: " + msg);
    }
}
