/*
 * Static logging helpers that write every line under one fixed Android log tag, prefixing the
 * caller's tag and escaping the text first. Which levels are active is fixed once at class load:
 * debug and info follow the system's debuggable property, while warn and error are always on.
 * maskString hides all but the first character of a value before it is logged.
 */
package com.hihonor.voicekit.ccnlu;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class NluLogger {

    private static boolean traceEnabled;

    private static boolean debugEnabled;

    private static boolean infoEnabled;

    private static boolean warnEnabled;

    private static boolean errorEnabled;

    /**
     * Declared before the static block so it already holds the property value when initLogFlags
     * runs; static field initializers and static blocks run in textual order.
     */
    private static final boolean debuggable = SystemPropertiesEx.getBoolean("ro.debuggable", false);

    static {
        initLogFlags();
    }

    public static void logDebug(String fromClass, String msg) {
        if (debugEnabled) {
            android.util.Log.d("CC_NLU_SDK", escapeMessage(fromClass + ": " + msg));
        }

    }

    /**
     * Percent signs are escaped first so the %24, %0D and %0A codes added afterwards are not
     * escaped again; e.g. a$b followed by a newline becomes a%24b%0A, which keeps one message on
     * one log line. Anything from the first org.json.JSONException text onward is replaced by a
     * short fixed suffix.
     */
    private static String escapeMessage(String msg) {
        if (msg.indexOf(37) >= 0) {
            msg = msg.replace("%", "%25");
        }

        if (msg.indexOf(36) >= 0) {
            msg = msg.replace("$", "%24");
        }

        if (msg.indexOf(13) >= 0) {
            msg = msg.replace("\r", "%0D");
        }

        if (msg.indexOf(10) >= 0) {
            msg = msg.replace("\n", "%0A");
        }

        String JSONExceptionFlag = "org.json.JSONException";
        int jsonExceptionIndex = msg.indexOf(JSONExceptionFlag);
        if (jsonExceptionIndex != -1) {
            msg = msg.substring(0, jsonExceptionIndex) + " from JSONException!";
        }

        return msg;
    }

    public static void logError(String fromClass, String msg) {
        if (errorEnabled) {
            Log.e("CC_NLU_SDK", escapeMessage(fromClass + ": " + msg));
        }

    }

    /**
     * JSONException subclasses and the types isIgnorableException accepts are logged without a
     * stack trace, the latter with only the exception class appended; any other non-null throwable
     * is passed to Log.e so its stack trace is printed.
     */
    public static void logException(String fromClass, String msg, Throwable ex) {
        if (errorEnabled) {
            msg = fromClass + ": " + msg;
            if (ex != null && JSONException.class.isAssignableFrom(ex.getClass())) {
                Log.e("CC_NLU_SDK", escapeMessage(msg) + " from " + "JSONException" + "!");
                return;
            }

            if (ex != null && isIgnorableException(ex)) {
                Log.e("CC_NLU_SDK", escapeMessage(msg) + ex.getClass());
                return;
            }

            if (ex != null) {
                android.util.Log.e("CC_NLU_SDK", escapeMessage(msg), ex);
            } else {
                Log.e("CC_NLU_SDK", escapeMessage(msg) + ex);
            }
        }

    }

    public static void logInfo(String fromClass, String msg) {
        if (infoEnabled) {
            Log.i("CC_NLU_SDK", escapeMessage(fromClass + ": " + msg));
        }

    }

    private static void initLogFlags() {

        infoEnabled = debuggable;

        debugEnabled = debuggable;

        traceEnabled = debuggable;

        warnEnabled = true;

        errorEnabled = true;

    }

    private static boolean isIgnorableException(Throwable e) {
        return FileNotFoundException.class.isAssignableFrom(e.getClass()) || JarException.class.isAssignableFrom(e.getClass()) || MissingResourceException.class.isAssignableFrom(e.getClass()) || "java.security.acl.NotOwnerException".equals(e.getClass().getName()) || ConcurrentModificationException.class.isAssignableFrom(e.getClass()) || BindException.class.isAssignableFrom(e.getClass()) || OutOfMemoryError.class.isAssignableFrom(e.getClass()) || StackOverflowError.class.isAssignableFrom(e.getClass());
    }

    /**
     * Keeps the first character and replaces each later one with an asterisk, so hello becomes
     * h****; null or empty input gives an empty string.
     */
    public static String maskString(String className, String src) {
        try {
            if (src != null && src.length() != 0) {
                StringBuilder sb = new StringBuilder();

                for(int s = 0;s < src.length(); ++s) {
                    if (s < 1) {
                        sb.append(src.charAt(s));
                    } else {
                        sb.append("*");
                    }
                }
                return sb.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            logWarn(className, "secureString str exception" + e);
            return "";
        }
    }

    public static void logWarn(String fromClass, String msg) {
        if (warnEnabled) {
            Log.w("CC_NLU_SDK", escapeMessage(fromClass + ": " + msg));
        }
    }
}
