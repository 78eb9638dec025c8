/*
 * Routes every log call to android.util.Log under the single TAG, with the caller's tag folded
 * into the message text. Each level has its own boolean switch, and the static initializer turns
 * all of them on through init. Every message passes through encodeLog before output. String-only
 * debug calls go through printLongLog, which splits the message into 2000-character pieces. The
 * error overloads that take a Throwable print a stack trace only when the exception is neither a
 * JSONException nor one of the types listed in isSensitiveException.
 */
package com.hihonor.aipluginengine.voice.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 *
 * Log
 *
 */
public abstract class LogUtil {
    /**
     * The Android tag for every line this class writes; the caller's tag becomes a "tag: " prefix
     * inside the message.
     */
    public static final String TAG = "AI_VOICE_SDK";

    /**
     * The value indexOf returns when the marker text is absent.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    private static final String COLON = ": ";

    /**
     * Chunk size printLongLog uses, counted before encoding.
     */
    private static final int MAX_LENGTH = 2000;

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    private static boolean isLogI; // info级别日志开关

    private static boolean isLogD; // debug级别日志开关

    private static boolean isLogV; // verbose级别日志开关

    private static boolean isLogW; // warning级别日志开关

    private static boolean isLogE; // error 级别日志开关

    static {
        init();
    }

    /**
     * 记录debug级别日志
     */
    public static void debug(String tag, String msg) {
        if (isLogD) {
            // Only this overload chunks its output; the other String overloads send the whole
            // encoded text in one Log call.
            printLongLog(TAG, tag + COLON + msg);
        }
    }

    private static String encodeLog(String oldLog) {
        String newLog = oldLog;
        // '%' is escaped before '$' so the "%24" added next is not escaped again: "a$%" becomes
        // "a$%25" and then "a%24%25".
        if (oldLog.indexOf('%') >= 0) {
            newLog = oldLog.replace("%", "%25");
        }
        if (newLog.indexOf('$') >= 0) {
            newLog = newLog.replace("$", "%24");
        }
        // Everything from the first marker on is replaced: "x: org.json.JSONException: bad"
        // becomes "x: _from JSONException!".
        if (newLog.indexOf("org.json.JSONException") != OUT_OF_JSON_ARRAY_INDEX) {
            newLog = newLog.substring(0, newLog.indexOf("org.json.JSONException")) + FROM_JSON_EXCEPTION;
        }
        return newLog;
    }

    /**
     * 记录error级别日志
     */
    public static void error(String tag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 记录info级别日志
     */
    public static void info(String tag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 初始化
     */
    private static void init() {
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    /**
     * 返回debug开关状态
     */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * Matches the listed types and their subclasses, except the acl exception, which is compared
     * by class name and so matches only that exact class.
     */
    private static boolean isSensitiveException(Throwable exception) {
        return FileNotFoundException.class.isAssignableFrom(exception.getClass())
                || JarException.class.isAssignableFrom(exception.getClass())
                || MissingResourceException.class.isAssignableFrom(exception.getClass())
                || "java.security.acl.NotOwnerException".equals(exception.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom(exception.getClass())
                || BindException.class.isAssignableFrom(exception.getClass())
                || OutOfMemoryError.class.isAssignableFrom(exception.getClass())
                || StackOverflowError.class.isAssignableFrom(exception.getClass());
    }

    private static void printLongLog(String tag, String msg) {
        // The cut happens before splitting so a marker that straddles a 2000-character boundary is
        // still found.
        if (msg.indexOf("org.json.JSONException") != OUT_OF_JSON_ARRAY_INDEX) {
            msg = msg.substring(0, msg.indexOf("org.json.JSONException")) + FROM_JSON_EXCEPTION;
        }
        // An empty message gives len 0, so the loop never runs and nothing is logged; 4500
        // characters give pieces of 2000, 2000 and 500.
        int len = msg.length();
        int pos = 0;
        String subLog;
        while (pos < len) {
            if (len <= (pos + MAX_LENGTH)) {
                subLog = msg.substring(pos);
            } else {
                subLog = msg.substring(pos, pos + MAX_LENGTH);
            }
            // Each chunk is encoded on its own; the marker was already cut above.
            Log.d(tag, encodeLog(subLog));
            pos += MAX_LENGTH;
        }
    }

    /**
     * 记录verbose级别日志
     */
    public static void verbose(String tag, String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 记录warning级别日志
     */
    public static void warning(String tag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * 记录debug级别日志
     */
    public static void debug(String tag, Throwable ex) {
        if (isLogD) {
            // Only the prefix is encoded; the Throwable goes to Log unfiltered, unlike in the
            // error overloads.
            Log.d(TAG, encodeLog(tag + COLON), ex);
        }
    }

    /**
     * 记录error级别日志
     */
    public static void error(String tag, Throwable ex) {
        if (isLogE) {
            String newLog = tag + COLON;
            // The order is JSON exceptions first, then listed types with only their class
            // appended, then a full trace, and finally a literal "null" when there is no
            // exception.
            if (ex != null && JSONException.class.isAssignableFrom(ex.getClass())) {
                Log.e(TAG, encodeLog(newLog) + " from JSONException!");
            } else if (ex != null && isSensitiveException(ex)) {
                // Appending a Class uses its toString, so the output reads like "tag: class
                // java.io.FileNotFoundException".
                Log.e(TAG, encodeLog(newLog) + ex.getClass());
            } else if (ex != null) {
                Log.e(TAG, encodeLog(newLog), ex);
            } else {
                Log.e(TAG, encodeLog(newLog) + "null");
            }
        }
    }

    /**
     * 记录info级别日志
     */
    public static void info(String tag, Throwable ex) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), ex);
        }
    }

    /**
     * 记录warning级别日志
     */
    public static void warning(String tag, Throwable ex) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), ex);
        }
    }

    /**
     * 记录debug级别日志
     */
    public static void debug(String tag, String msg, Throwable ex) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + msg), ex);
        }
    }

    /**
     * 记录info级别日志
     */
    public static void info(String tag, String msg, Throwable ex) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg), ex);
        }
    }

    /**
     * 记录warning级别日志
     */
    public static void warning(String tag, String msg, Throwable ex) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg), ex);
        }
    }

    /**
     * 记录error级别日志
     */
    public static void error(String tag, String msg, Throwable ex) {
        if (isLogE) {
            String newLog = tag + COLON + msg;
            // Same four-way choice as error(String, Throwable), with the message included in the
            // prefix.
            if (ex != null && JSONException.class.isAssignableFrom(ex.getClass())) {
                Log.e(TAG, encodeLog(newLog) + " from JSONException!");
            } else if (ex != null && isSensitiveException(ex)) {
                Log.e(TAG, encodeLog(newLog) + ex.getClass());
            } else if (ex != null) {
                Log.e(TAG, encodeLog(newLog), ex);
            } else {
                Log.e(TAG, encodeLog(newLog) + "null");
            }
        }
    }
}
