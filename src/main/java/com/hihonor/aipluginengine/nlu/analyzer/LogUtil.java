/*
 * Writes Android log output for this SDK at five levels, with the Log tag always NLU_ANALYZER_SDK
 * and the caller's tag turned into a "tag: " prefix inside the message. When the class loads, it
 * reads the ro.debuggable system property. It turns on info, debug and verbose only on debuggable
 * devices and keeps warning and error on in every build. Each message passes through encodeLog,
 * which escapes characters and cuts off JSONException text before writing. The error overloads
 * take the Throwable into account: JSONExceptions and some other exception types are shown only in
 * reduced form. secureLog masks strings for callers before they log them.
 */
package com.hihonor.aipluginengine.nlu.analyzer;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * NLU分析SDK日志工具
 */
public abstract class LogUtil {
    private static final int MAX_LENGTH = 2000;

    /**
     * String.indexOf returns -1 when the text is absent, and encodeLog compares against this
     * value.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    private static final String COLON = ": ";

    private static final String PROP_DEBUGGABLE = "ro.debuggable";

    public static final String TAG = "NLU_ANALYZER_SDK";

    /**
     * This is read once at class load, defaulting to false when the property is absent, and it
     * decides which levels init enables.
     */
    private static final boolean DEBUG_ENABLED = SystemPropertiesEx.getBoolean(
            PROP_DEBUGGABLE, false);

    /**
     * These level switches are set only by init, and nothing here changes them later, so they stay
     * fixed for the life of the process.
     */
    private static boolean isLogD;

    private static boolean isLogE;

    private static boolean isLogI;

    private static boolean isLogV;

    private static boolean isLogW;

    static {
        // This runs after the static field initializers above it, so DEBUG_ENABLED already holds
        // the property value when init reads it.
        init();
    }

    /**
     * 打印debug等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     */
    public static void debug(String tag, String content) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + content));
        }
    }

    /**
     * Returns the text escaped and, if needed, truncated. Each replacement runs only when its
     * character is present.
     */
    private static String encodeLog(String log) {
        String encodeLog = log;
        // The % sign must be encoded first, or the % in the later %24, %0D and %0A escapes would
        // be encoded again, so "a$b" would end up as "a%2524b" instead of "a%24b".
        if (encodeLog.indexOf('%') >= 0) {
            encodeLog = encodeLog.replace("%", "%25");
        }
        if (encodeLog.indexOf('$') >= 0) {
            encodeLog = encodeLog.replace("$", "%24");
        }
        if (encodeLog.indexOf('\r') >= 0) {
            encodeLog = encodeLog.replace("\r", "%0D");
        }
        // Encoding CR and LF keeps each call on one log line, so "x\ny" becomes "x%0Ay".
        if (encodeLog.indexOf('\n') >= 0) {
            encodeLog = encodeLog.replace("\n", "%0A");
        }
        // Everything from the first occurrence of the class name onward is dropped, so "t:
        // org.json.JSONException: bad" becomes "t:  from JSONException!".
        int index = encodeLog.indexOf("org.json.JSONException");
        if (index != OUT_OF_JSON_ARRAY_INDEX) {
            encodeLog = encodeLog.substring(0, index) + " from JSONException!";
        }

        return encodeLog;
    }

    /**
     * 打印error等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     */
    public static void error(String tag, String content) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + content));
        }
    }

    /**
     * 打印info等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     */
    public static void info(String tag, String content) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + content));
        }
    }

    private static void init() {
        // Only info, debug and verbose follow the debuggable flag.
        boolean isDebug = DEBUG_ENABLED;
        isLogI = isDebug;
        isLogD = isDebug;
        isLogV = isDebug;
        isLogW = true;
        isLogE = true;
    }

    /**
     * 判断当前是否为调试状态
     *
     * @return 是否为调试状态返回true，反之返回false
     */
    public static boolean isDebugable() {
        // isLogD is set from DEBUG_ENABLED, so this reports whether the device is debuggable.
        return isLogD;
    }

    /**
     * Most types are matched with isAssignableFrom, so their subclasses count as well.
     * NotOwnerException is compared by exact class name, so its subclasses do not match. The error
     * argument must not be null, and both callers check for null before calling.
     */
    private static boolean isSensitiveException(Throwable throwable) {
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass())
                || JarException.class.isAssignableFrom(throwable.getClass())
                || MissingResourceException.class.isAssignableFrom(throwable.getClass())
                || "java.security.acl.NotOwnerException".equals(throwable.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom(throwable.getClass())
                || BindException.class.isAssignableFrom(throwable.getClass())
                || OutOfMemoryError.class.isAssignableFrom(throwable.getClass())
                || StackOverflowError.class.isAssignableFrom(throwable.getClass());
    }

    /**
     * 对字符串进行隐私保护，长度不超过3时全部转换为*展示，
     * 否则将字符串前三分之一明文展示，将后面部分转换为*展示
     *
     * @param clazz 类名
     * @param text 待处理的字符串
     * @return 处理后的字符串
     */
    public static String secureLog(String clazz, String text) {
        try {
            if (text == null || text.length() == 0) {
                return "";
            }
            StringBuilder secureLog = new StringBuilder();
            // Short input is fully starred, so "abc" becomes "***".
            if (text.length() <= 3) {
                for (int i = 0; i < text.length(); i++) {
                    secureLog.append("*");
                }
            } else {
                // This uses integer division: "abcdefg" has length 7, so show is 2 and the result
                // is "ab*****". A 4-character string shows 1 character.
                int show = text.length() / 3;
                for (int i = 0; i < text.length(); i++) {
                    if (i < show) {
                        secureLog.append(text.charAt(i));
                    } else {
                        secureLog.append("*");
                    }
                }
            }
            return secureLog.toString();
        } catch (Exception exception) {
            // Any Exception is logged at warning level with clazz as the tag, and the method falls
            // through to return the empty string.
            warning(clazz, "secureString str exception" + exception);
        }
        return "";
    }

    /**
     * 打印verbose等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     */
    public static void verbose(String tag, String content) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + content));
        }
    }

    /**
     * 打印warning等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     */
    public static void warning(String tag, String content) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + content));
        }
    }

    /**
     * 打印debug等级日志
     *
     * @param tag 日志标签
     * @param error 报错信息
     */
    public static void debug(String tag, Throwable error) {
        if (isLogD) {
            // Only the prefix is encoded. The Throwable's message and stack trace go to Log.d
            // without encodeLog.
            Log.d(TAG, encodeLog(tag + COLON), error);
        }
    }

    /**
     * 打印error等级日志
     *
     * @param tag 日志标签
     * @param error 报错信息
     */
    public static void error(String tag, Throwable error) {
        if (isLogE) {
            String prefix = tag + COLON;
            // For JSONException and its subtypes, neither the exception nor its message is logged,
            // only the fixed suffix.
            if (error != null && JSONException.class.
                    isAssignableFrom(error.getClass())) {
                Log.e(TAG, encodeLog(prefix) + " from JSONException!");
            } else if (error != null && isSensitiveException(error)) {
                // A sensitive exception is reduced to its Class, which prints as "class " followed
                // by the full name, with no message or stack trace.
                Log.e(TAG, encodeLog(prefix) + error.getClass());
            } else if (error != null) {
                Log.e(TAG, encodeLog(prefix), error);
            } else {
                // A null error still produces a line, with "null" appended to the prefix.
                Log.e(TAG, encodeLog(prefix) + "null");
            }
        }
    }

    /**
     * 打印info等级日志
     *
     * @param tag 日志标签
     * @param error 报错信息
     */
    public static void info(String tag, Throwable error) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), error);
        }
    }

    /**
     * 打印warning等级日志
     *
     * @param tag 日志标签
     * @param error 报错信息
     */
    public static void warning(String tag, Throwable error) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), error);
        }
    }

    /**
     * 打印debug等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     * @param error   报错信息
     */
    public static void debug(String tag, String content, Throwable error) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + content), error);
        }
    }

    /**
     * 打印info等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     * @param error   报错信息
     */
    public static void info(String tag, String content, Throwable error) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + content), error);
        }
    }

    /**
     * 打印warning等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     * @param error   报错信息
     */
    public static void warning(String tag, String content, Throwable error) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + content), error);
        }
    }

    /**
     * 打印error等级日志
     *
     * @param tag     日志标签
     * @param content 日志内容
     * @param error   报错信息
     */
    public static void error(String tag, String content, Throwable error) {
        // This uses the same four-way branching as error(String, Throwable), with the content
        // included in the encoded text.
        if (isLogE) {
            String outString = tag + COLON + content;
            if (error != null && JSONException.class.
                    isAssignableFrom(error.getClass())) {
                Log.e(TAG, encodeLog(outString) + " from JSONException!");
            } else if (error != null && isSensitiveException(error)) {
                Log.e(TAG, encodeLog(outString) + error.getClass());
            } else if (error != null) {
                Log.e(TAG, encodeLog(outString), error);
            } else {
                Log.e(TAG, encodeLog(outString) + "null");
            }
        }
    }
}
