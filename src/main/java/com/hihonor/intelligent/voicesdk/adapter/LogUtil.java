/*
 * Wraps android.util.Log under one tag, prefixing each message with a caller sub-tag and escaping
 * it before output. Which levels print is fixed once at class load: the static block runs init,
 * which ties verbose and debug to the build-property check in DEBUG_ENABLED, turns info, warning
 * and error on, and turns test off. String messages at debug and test level go through
 * printLongLog in 2000-character pieces, and the error overloads limit what they reveal of a
 * throwable.
 */
package com.hihonor.intelligent.voicesdk.adapter;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 日志工具类
 */
public abstract class LogUtil {
    public static final String TAG = "VK_Wrapper";

    private static final String PROP_DEBUGGABLE = "ro.debuggable";

    private static final String PROP_USERTYPE = "ro.logsystem.usertype";

    private static final String COLON = ": ";

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    private static final String LOG_NUMBER = "[0-9]";

    /**
     * 单条日志最大长度设为2000,避免单条log过长无法打印刷新
     */
    private static final int MAX_LENGTH = 2000;

    /**
     * 数组越界
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * True when ro.debuggable reads true or ro.logsystem.usertype reads 3 or 5; a missing usertype
     * property defaults to 1, which matches neither.
     */
    private static final boolean DEBUG_ENABLED =
            SystemPropertiesEx.getBoolean(PROP_DEBUGGABLE, false)
                    ||
                    SystemPropertiesEx.getInt(PROP_USERTYPE, 1) == 3
                    ||
                    SystemPropertiesEx.getInt(PROP_USERTYPE, 1) == 5;

    /**
     * The six level flags are written only by init during class loading; every public log method
     * checks its flag first and does nothing when it is false.
     */
    private static boolean isLogV;

    private static boolean isLogD;

    private static boolean isLogI;

    private static boolean isLogW;

    private static boolean isLogE;

    private static boolean isLogT;

    static {
        init();
    }

    /**
     * 打印debug日志
     *
     * @param subTag TAG子分类
     * @param msg    日志
     */
    public static void debug(String subTag, String msg) {
        if (isLogD) {
            // Goes through printLongLog rather than Log.d directly so messages longer than
            // MAX_LENGTH are emitted as several entries.
            printLongLog(TAG, subTag + COLON + msg);
        }
    }

    public static void error(String subTag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(subTag + COLON + msg));
        }
    }

    public static void info(String subTag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(subTag + COLON + msg));
        }
    }

    public static void verbose(String subTag, String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(subTag + COLON + msg));
        }
    }

    public static void warning(String subTag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(subTag + COLON + msg));
        }
    }

    /**
     * With isLogT set false by init, this and the other test overloads print nothing.
     */
    public static void test(String subTag, String msg) {
        if (isLogT) {
            printLongLog(TAG, subTag + COLON + msg);
        }
    }

    public static void debug(String subTag, Throwable e) {
        if (isLogD) {
            Log.d(TAG, encodeLog(subTag + COLON), e);
        }
    }

    public static void info(String subTag, Throwable e) {
        if (isLogI) {
            Log.i(TAG, encodeLog(subTag + COLON), e);
        }
    }

    public static void error(String subTag, Throwable e) {
        if (isLogE) {
            String noEncodedLog = subTag + COLON;
            // A JSONException is logged without its stack trace, only with a fixed suffix.
            // Sensitive types get just their class appended, e.g. "class
            // java.io.FileNotFoundException". Any other throwable is passed whole to Log.e, and a
            // null throwable appends "null".
            if (e != null && JSONException.class.isAssignableFrom(e.getClass())) {
                Log.e(TAG, encodeLog(noEncodedLog) + " from JSONException!");
            } else if (e != null && isSensitiveException(e)) {
                Log.e(TAG, encodeLog(noEncodedLog) + e.getClass());
            } else if (e != null) {
                Log.e(TAG, encodeLog(noEncodedLog), e);
            } else {
                Log.e(TAG, encodeLog(noEncodedLog) + "null");
            }
        }
    }

    public static void warning(String subTag, Throwable e) {
        if (isLogW) {
            Log.w(TAG, encodeLog(subTag + COLON), e);
        }
    }

    public static void test(String subTag, Throwable e) {
        if (isLogT) {
            Log.d(TAG, encodeLog(subTag + COLON), e);
        }
    }

    public static void debug(String subTag, String msg, Throwable e) {
        if (isLogD) {
            Log.d(TAG, encodeLog(subTag + COLON + msg), e);
        }
    }

    public static void info(String subTag, String msg, Throwable e) {
        if (isLogI) {
            Log.i(TAG, encodeLog(subTag + COLON + msg), e);
        }
    }

    public static void error(String subTag, String msg, Throwable e) {
        if (isLogE) {
            String noEncodedLog = subTag + COLON + msg;
            // Same four-way choice as the two-argument error overload, applied after the message
            // text; the debug, info, warning and test overloads pass any throwable straight to Log
            // without this filtering.
            if (e != null && JSONException.class.isAssignableFrom(e.getClass())) {
                Log.e(TAG, encodeLog(noEncodedLog) + " from JSONException!");
            } else if (e != null && isSensitiveException(e)) {
                Log.e(TAG, encodeLog(noEncodedLog) + e.getClass());
            } else if (e != null) {
                Log.e(TAG, encodeLog(noEncodedLog), e);
            } else {
                Log.e(TAG, encodeLog(noEncodedLog) + "null");
            }
        }
    }

    public static void warning(String subTag, String msg, Throwable e) {
        if (isLogW) {
            Log.w(TAG, encodeLog(subTag + COLON + msg), e);
        }
    }

    public static void test(String subTag, String msg, Throwable e) {
        if (isLogT) {
            Log.d(TAG, encodeLog(subTag + COLON + msg), e);
        }
    }

    public static boolean isDebugable() {
        return isLogD;
    }

    private static void init() {
        // The true && form reduces to DEBUG_ENABLED, so verbose and debug follow the build check
        // while info, warning and error are on regardless.
        isLogV = true && DEBUG_ENABLED;
        isLogD = true && DEBUG_ENABLED;
        isLogI = true;
        isLogW = true;
        isLogE = true;
        isLogT = false;
    }

    /**
     * Matches by assignability, so subclasses count too; the access-control exception is matched
     * by its class name string, so no class reference to it is needed.
     */
    private static boolean isSensitiveException(Throwable t) {
        return FileNotFoundException.class.isAssignableFrom(t.getClass())
                || JarException.class.isAssignableFrom(t.getClass())
                || MissingResourceException.class.isAssignableFrom(t.getClass())
                || "java.security.acl.NotOwnerException".equals(t.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom(t.getClass())
                || BindException.class.isAssignableFrom(t.getClass())
                // OutOfMemoryError基类为Error
                || OutOfMemoryError.class.isAssignableFrom(t.getClass())
                // StackOverflowError基类为Error
                || StackOverflowError.class.isAssignableFrom(t.getClass());
    }

    private static String encodeLog(String orgLog) {
        String encodeLog = orgLog;
        int index = -1;
        // Percent signs are escaped before dollar signs so the % introduced by %24 is not escaped
        // again: "5%$" becomes "5%25%24", whereas the reverse order would give "5%2524".
        if (encodeLog.indexOf('%') >= 0) {
            encodeLog = encodeLog.replace("%", "%25");
        }
        if (encodeLog.indexOf('$') >= 0) {
            encodeLog = encodeLog.replace("$", "%24");
        }
        // Everything from the first occurrence of the JSON exception class name onward is replaced
        // by the suffix, e.g. "a: org.json.JSONException: x" becomes "a: _from JSONException!".
        int messageIndex = encodeLog.indexOf("org.json.JSONException");
        if (messageIndex != index) {
            return encodeLog.substring(0, messageIndex) + FROM_JSON_EXCEPTION;
        }
        return encodeLog;
    }

    /**
     * 数字信息脱敏.
     *
     * @param uid 需要脱密的数字信息
     * @return 为空时返回空串; debug或eng版本下数字替换为"*", 否则返回原字符串
     */
    public static String hideNumber(String uid) {
        if ((uid == null) || uid.isEmpty()) {
            return "";
        }
        // Digits are masked only when DEBUG_ENABLED holds, e.g. "id42" becomes "id**"; otherwise
        // the input is returned unchanged.
        return DEBUG_ENABLED ? uid.replaceAll(LOG_NUMBER, "*") : uid;
    }

    /**
     * 打印长日志
     *
     * @param tag TAG
     * @param msg 日志
     */
    private static void printLongLog(String tag, String msg) {
        // Cut before splitting, so text after the exception name is dropped in every piece.
        int messageIndex = msg.indexOf("org.json.JSONException");
        if (messageIndex != OUT_OF_JSON_ARRAY_INDEX) {
            msg = msg.substring(0, messageIndex) + FROM_JSON_EXCEPTION;
        }
        // Each pass takes the next slice of up to MAX_LENGTH characters. A 4500-character message
        // yields slices 0-2000, 2000-4000 and 4000-4500, the last ending at the string length, and
        // an empty message logs nothing. Each slice is escaped separately by encodeLog.
        for (int i = 0;
             i < msg.length();
             i += MAX_LENGTH) {
            int maxLength;
            if (msg.length() <= i + MAX_LENGTH) {
                maxLength = msg.length();
            } else {
                maxLength = i + MAX_LENGTH;
            }
            Log.d(tag, encodeLog(msg.substring(i, maxLength)));
        }
    }
}
