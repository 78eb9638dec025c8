/*
 * Wraps android.util.Log for the SDK, writing each message under the fixed tag NLU_SDK with the
 * caller's tag put in front of the text. A static initializer sets per-level flags once when the
 * class loads: info, warn and error are always on, while debug is on only when system properties
 * mark a debug log build. Before writing, messages go through sanitize, which percent-escapes
 * format and line-break characters and cuts off JSONException details. Debug output is also split
 * into 2000-character pieces, and errorWithThrowable reduces some exception types to their class
 * name instead of a stack trace.
 */
package com.hihonor.voicekit.nlu;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class NluLog {
    private static boolean infoEnabled;
    /**
     * Only debug depends on the build check; initLogFlags sets info, warn and error to true.
     */
    private static boolean debugEnabled;
    private static boolean debugOnFlag;
    private static boolean warnEnabled;
    private static boolean errorEnabled;

    static {
        // Runs once on first use of the class, so later property changes do not alter the flags.
        initLogFlags();
    }

    /**
     * Unlike the other levels it goes through logChunked, so a message longer than 2000 characters
     * produces several log lines.
     */
    public static void debug(String tag, String message) {
        if (debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(": ");
            sb.append(message);
            logChunked("NLU_SDK", sb.toString());
        }
    }

    // Escapes format and line-break characters and cuts off JSONException details.
    private static String sanitize(String message) {
        // Percent is escaped first so the percent signs added by later escapes are not escaped
        // again; e.g. "5%$" becomes "5%25$" and then "5%25%24".
        if (message.indexOf(37) >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf(36) >= 0) {
            message = message.replace("$", "%24");
        }
        if (message.indexOf(13) >= 0) {
            message = message.replace("\r", "%0D");
        }
        if (message.indexOf(10) >= 0) {
            message = message.replace("\n", "%0A");
        }
        // Everything from the first JSONException class name onward is dropped, e.g. "parse
        // failed: org.json.JSONException: x" becomes "parse failed:  from JSONException!".
        int jsonExceptionIndex = message.indexOf("org.json.JSONException");
        if (jsonExceptionIndex == -1) {
            return message;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(message.substring(0, jsonExceptionIndex));
        sb.append(" from JSONException!");
        return sb.toString();
    }

    public static void error(String tag, String message) {
        if (errorEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(": ");
            sb.append(message);
            Log.e("NLU_SDK", sanitize(sb.toString()));
        }
    }

    /**
     * Picks one of four forms: JSONException types get only a marker suffix, expected exceptions
     * have their class appended with no separator (e.g. "tag: msgclass
     * java.io.FileNotFoundException"), other throwables are logged with a stack trace, and a null
     * throwable appends the literal text null.
     */
    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        if (errorEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(": ");
            sb.append(message);
            String text = sb.toString();
            if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(sanitize(text));
                sb3.append(" from JSONException!");
                Log.e("NLU_SDK", sb3.toString());
            } else if (throwable == null || !isExpectedException(throwable)) {
                if (throwable != null) {
                    Log.e("NLU_SDK", sanitize(text), throwable);
                } else {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(sanitize(text));
                    sb4.append("null");
                    Log.e("NLU_SDK", sb4.toString());
                }
            } else {
                StringBuilder sb6 = new StringBuilder();
                sb6.append(sanitize(text));
                sb6.append(throwable.getClass());
                Log.e("NLU_SDK", sb6.toString());
            }
        }
    }

    /**
     * Reads a system property through a class loaded by name; a missing class or method, a failed
     * call or an empty value yields defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class cls = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method declaredMethod = cls.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // get is called on a fresh instance, so the class needs an accessible no-argument
            // constructor; otherwise the exception is caught and the default is returned.
            Object newInstance = cls.newInstance();
            String value = (String) declaredMethod.invoke(newInstance, new Object[]{key, defaultValue});
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return value;
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e("NLU_SDK", "get debug level error:" + e);
            return defaultValue;
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(": ");
            sb.append(message);
            Log.i("NLU_SDK", sanitize(sb.toString()));
        }
    }

    private static void initLogFlags() {
        boolean isDebugBuild = isDebugBuild();
        infoEnabled = true;
        debugEnabled = isDebugBuild;
        debugOnFlag = isDebugBuild;
        warnEnabled = true;
        errorEnabled = true;
    }

    /**
     * True when ro.logsystem.usertype is "3" in region CN, which is also the default when the
     * region property is absent, or "5" in any other region; e.g. region US with usertype "3"
     * gives false.
     */
    private static boolean isDebugBuild() {
        String systemProperty = getSystemProperty("ro.logsystem.usertype", "0");
        StringBuilder sb = new StringBuilder();
        sb.append("debugOnFlag is:");
        sb.append(systemProperty);
        Log.i("NLU_SDK", sb.toString());
        if (TextUtils.equals(getSystemProperty("ro.product.locale.region", "CN"), "CN")) {
            return "3".equals(systemProperty);
        }
        return "5".equals(systemProperty);
    }

    private static boolean isExpectedException(Throwable throwable) {
        // Matches by assignability, so subclasses count too, except NotOwnerException, which is
        // matched by exact class name and so excludes its subclasses.
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass()) || JarException.class.isAssignableFrom(throwable.getClass()) || MissingResourceException.class.isAssignableFrom(throwable.getClass()) || "java.security.acl.NotOwnerException".equals(throwable.getClass().getName()) || ConcurrentModificationException.class.isAssignableFrom(throwable.getClass()) || BindException.class.isAssignableFrom(throwable.getClass()) || OutOfMemoryError.class.isAssignableFrom(throwable.getClass()) || StackOverflowError.class.isAssignableFrom(throwable.getClass());
    }

    // Writes the message in pieces of at most 2000 characters.
    private static void logChunked(String tag, String message) {
        String chunk;
        int i = 0;
        // Sanitizing happens before splitting, so the 2000-character pieces count escaped
        // characters.
        message = sanitize(message);
        // Example: a 4500-character message is logged as pieces 0–2000, 2000–4000 and 4000–4500,
        // and an empty message logs nothing.
        while (i < message.length()) {
            if (message.length() <= i + 2000) {
                chunk = message.substring(i);
            } else {
                chunk = message.substring(i, i + 2000);
            }
            Log.d(tag, chunk);
            i += 2000;
        }
    }

    /**
     * Follows the same steps as info and error: put the tag first, sanitize, then write at warn
     * level under NLU_SDK.
     */
    public static void warn(String tag, String message) {
        if (warnEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(": ");
            sb.append(message);
            Log.w("NLU_SDK", sanitize(sb.toString()));
        }
    }
}
