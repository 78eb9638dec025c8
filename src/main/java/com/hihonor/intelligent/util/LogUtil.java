package com.hihonor.intelligent.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * aos log utils, optimize log printing
 *
 */
public abstract class LogUtil {

    /**
     * log tag
     */
    public static final String TAG = "VoiceKit";
    private static final String COLON = ": ";
    private static final String FROM_JSON_EXCEPTION = " from JSONException!";
    /**
     * Longest chunk, in characters, written to a single Log.d call by printLongLog.
     */
    private static final int MAX_LENGTH = 2000;

    private static boolean isLogI;
    private static boolean isLogD;
    private static boolean isLogV;
    private static boolean isLogW;
    private static boolean isLogE;
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    static {
        // All levels are enabled at class load and nothing in this class turns them off.
        init();
    }

    private static void init() {
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    /**
     * Log.d
     *
     * @param tag tag
     * @param msg the message to print
     */
    public static void debug(String tag, String msg) {
        if (isLogD) {
            // Only this overload splits long messages into chunks; the other levels write the
            // whole message in one call.
            printLongLog(TAG, tag + COLON + msg);
        }
    }

    /**
     * Log.d
     *
     * @param tag tag
     * @param tr  throwable
     */
    public static void debug(String tag, Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * Log.d
     *
     * @param tag tag
     * @param msg the message to print
     * @param tr  throwable
     */
    public static void debug(String tag, String msg, Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + msg), tr);
        }
    }

    /**
     * Log.e
     *
     * @param tag tag
     * @param msg the message to print
     */
    public static void error(String tag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Log.e
     *
     * @param tag tag
     * @param tr  throwable
     */
    public static void error(String tag, Throwable tr) {
        if (!isLogE) {
            return;
        }
        String note = tag + COLON;
        if (tr == null) {
            Log.e(TAG, encodeLog(note) + "null");
            return;
        }
        // JSONException is recorded only by tag and a fixed note; its message and stack trace are
        // never written.
        if (JSONException.class.isAssignableFrom(tr.getClass())) {
            Log.e(TAG, encodeLog(note) + FROM_JSON_EXCEPTION);
            return;
        }
        // For the exception types listed in isSensitiveException, only the class name is logged,
        // with no message and no stack trace.
        if (isSensitiveException(tr)) {
            Log.e(TAG, encodeLog(note) + String.valueOf(tr.getClass()));
            return;
        }
        // Every other exception is written with its full stack trace.
        Log.e(TAG, encodeLog(note), tr);
    }

    /**
     * Log.e
     *
     * @param tag tag
     * @param msg the message to print
     * @param tr  throwable
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (!isLogE) {
            return;
        }
        String note = tag + COLON + msg;
        if (tr == null) {
            Log.e(TAG, encodeLog(note) + "null");
            return;
        }
        if (JSONException.class.isAssignableFrom(tr.getClass())) {
            Log.e(TAG, encodeLog(note) + FROM_JSON_EXCEPTION);
            return;
        }
        if (isSensitiveException(tr)) {
            Log.e(TAG, encodeLog(note) + String.valueOf(tr.getClass()));
            return;
        }
        Log.e(TAG, encodeLog(note), tr);
    }

    /**
     * Log.i
     *
     * @param tag tag
     * @param msg the message to print
     */
    public static void info(String tag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Log.i
     *
     * @param tag tag
     * @param tr  throwable
     */
    public static void info(String tag, Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * Log.i
     *
     * @param tag tag
     * @param msg the message to print
     * @param tr  throwable
     */
    public static void info(String tag, String msg, Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg), tr);
        }
    }

    /**
     * Log.v
     *
     * @param tag tag
     * @param msg the message to print
     */
    public static void verbose(String tag, String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Log.w
     *
     * @param tag tag
     * @param msg the message to print
     */
    public static void warning(String tag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Log.w
     *
     * @param tag tag
     * @param tr  throwable
     */
    public static void warning(String tag, Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * Log.w
     *
     * @param tag tag
     * @param msg the message to print
     * @param tr  throwable
     */
    public static void warning(String tag, String msg, Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg), tr);
        }
    }

    private static boolean isSensitiveException(Throwable throwable) {
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass()) || JarException.class
                .isAssignableFrom(throwable.getClass()) || MissingResourceException.class
                .isAssignableFrom(throwable.getClass()) || "java.security.acl.NotOwnerException"
                .equals(throwable.getClass().getName()) || ConcurrentModificationException.class
                .isAssignableFrom(throwable.getClass()) || BindException.class
                .isAssignableFrom(throwable.getClass()) || OutOfMemoryError.class
                .isAssignableFrom(throwable.getClass()) || StackOverflowError.class
                .isAssignableFrom(throwable.getClass());
    }

    private static String encodeLog(String log) {
        String eventLog = log;
        // '%' is escaped before '$' so that the "%" in "%24" is not escaped again; for example
        // "$%" becomes "%24%25".
        if (eventLog.indexOf('%') >= 0) {
            eventLog = eventLog.replace("%", "%25");
        }
        if (eventLog.indexOf('$') >= 0) {
            eventLog = eventLog.replace("$", "%24");
        }
        // Everything from "org.json.JSONException" onward is cut off and replaced by the fixed
        // note, so details that follow the exception name are dropped.
        int index = eventLog.indexOf("org.json.JSONException");
        if (index != OUT_OF_JSON_ARRAY_INDEX) {
            eventLog = eventLog.substring(0, index) + FROM_JSON_EXCEPTION;
        }
        return eventLog;
    }

    /**
     * Splits the text into pieces of at most MAX_LENGTH characters; for example, 4500 characters
     * become pieces of 2000, 2000 and 500. Each piece is encoded on its own, so escaping can make
     * a logged piece longer than MAX_LENGTH.
     */
    private static void printLongLog(String tag, String info) {
        int progress = 0;
        int jsonIndex = info.indexOf("org.json.JSONException");
        if (jsonIndex != OUT_OF_JSON_ARRAY_INDEX) {
            info = info.substring(0, jsonIndex) + FROM_JSON_EXCEPTION;
        }

        while (progress < info.length()) {
            int seg;
            seg = info.length() > progress + MAX_LENGTH ? progress + MAX_LENGTH : info.length();
            Log.d(tag, encodeLog(info.substring(progress, seg)));
            progress = seg;
        }
    }

    /**
     * is debug mod
     *
     * @return debug
     */
    public static boolean isDebugable() {
        return isLogD;
    }
}
