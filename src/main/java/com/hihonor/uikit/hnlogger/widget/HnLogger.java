package com.hihonor.uikit.hnlogger.widget;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

/**
 * Log class.
 */
public class HnLogger {
    /**
     * Added to every message so output from this logger can be told apart in the log.
     */
    private static final String PREFIX = "HnLogger_10.0.0.178 : ";

    private static final String DEBUG_PREFIX = "Debug " + PREFIX;

    private static final String INFO_PREFIX = "Info " + PREFIX;

    private static final String WARNING_PREFIX = "Warning " + PREFIX;

    private static final String ERROR_PREFIX = "Error " + PREFIX;

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "com.hihonor.android.os.SystemPropertiesEx";

    private static final String METHOD_GET = "get";

    private static final String EMPTY = "";

    /**
     * Read once at class load; debug output needs the property to be exactly "1", and a missing
     * property or failed reflective call counts as off.
     */
    private static final boolean debuggable = "1".equals(HwReflectUtil.callMethod(null, METHOD_GET,
            new Class[]{String.class, String.class},
            new Object[]{"hn.uikit.debuggable", "0"}, SYSTEM_PROPERTIES_CLASS_NAME));

    /**
     * Info logging is on for a debuggable build or when the log user type is "3" or "5"; the same
     * property is fetched twice, once for each value.
     */
    private static final boolean infoEnabled = ("1".equals(HwReflectUtil.callMethod(null, METHOD_GET,
            new Class[]{String.class, String.class},
            new Object[]{"ro.debuggable", "0"}, SYSTEM_PROPERTIES_CLASS_NAME))) || ("3".equals(HwReflectUtil.callMethod(null, METHOD_GET,
            new Class[]{String.class, String.class},
            new Object[]{"ro.logsystem.usertype", "1"}, SYSTEM_PROPERTIES_CLASS_NAME))) || ("5".equals(HwReflectUtil.callMethod(null,
            METHOD_GET, new Class[]{String.class, String.class},
            new Object[]{"ro.logsystem.usertype", "1"}, SYSTEM_PROPERTIES_CLASS_NAME)));

    /**
     * HnLogger constructor.
     */
    private HnLogger() {
    }

    /**
     * Index 2 skips this method and the public logging method, giving the frame of the code that
     * called the logger.
     */
    private static String getCallerTag() {
        StackTraceElement[] stackTraces = new Throwable().getStackTrace();
        if (stackTraces != null && stackTraces.length > 2) {
            StackTraceElement callMethodTag = stackTraces[2];
            if (callMethodTag != null) {
                String currentLoggerTag = callMethodTag.getFileName();
                if (TextUtils.isEmpty(currentLoggerTag)) {
                    return EMPTY;
                }
                // Strips the extension so a file named Foo.java yields the tag Foo; a name without
                // a dot is used as is.
                int index = currentLoggerTag.lastIndexOf(".");
                if (index != -1) {
                    currentLoggerTag = currentLoggerTag.substring(0, index);
                }
                return currentLoggerTag;
            }
        }
        return EMPTY;
    }

    /**
     * This method use to print debug message to traceback.
     *
     * @param msg debug message
     */
    public static void debug(String msg) {
        if (!debuggable) {
            return;
        }
        debug(getCallerTag(), msg);
    }

    /**
     * This method use to print error message to traceback.
     *
     * @param msg error message
     */
    public static void error(String msg) {
        // Errors and warnings are always written; only debug and info depend on the property
        // flags.
        error(getCallerTag(), msg);
    }

    /**
     * This method use to print info message to traceback.
     *
     * @param msg info message
     */
    public static void info(String msg) {
        if (!infoEnabled) {
            return;
        }
        info(getCallerTag(), msg);
    }

    /**
     * This method use to tell developer whether the android is debug version.
     *
     * @return true if android is debug version, else false
     */
    public static boolean isDebug() {
        return debuggable;
    }

    /**
     * This method use to tell developer whether to print info log.
     *
     * @return true if info logs are printed, else false
     */
    public static boolean isInfo() {
        return infoEnabled;
    }

    /**
     * This method use to print warning message to traceback.
     *
     * @param msg warning message
     */
    public static void warning(String msg) {
        warning(getCallerTag(), msg);
    }

    /**
     * This method use to print error message to traceback.
     *
     * @param tag the log tag
     * @param msg error message
     */
    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    /**
     * This method use to print warning message to traceback.
     *
     * @param tag the log tag
     * @param msg warning message
     */
    public static void warning(String tag, String msg) {
        Log.w(tag, WARNING_PREFIX + msg, null);
    }

    /**
     * This method use to print debug message to traceback.
     *
     * @param tag the log tag
     * @param msg debug message
     */
    public static void debug(String tag, String msg) {
        if (!debuggable) {
            return;
        }
        Log.d(tag, DEBUG_PREFIX + msg, null);
    }

    /**
     * This method use to print error message to traceback.
     *
     * @param tag the log tag
     * @param msg error message
     * @param tr  the error type
     */
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, ERROR_PREFIX + msg, tr);
    }

    /**
     * This method use to print info message to traceback.
     *
     * @param tag the log tag
     * @param msg error info
     */
    public static void info(String tag, String msg) {
        if (!infoEnabled) {
            return;
        }
        Log.i(tag, INFO_PREFIX + msg, null);
    }
}
