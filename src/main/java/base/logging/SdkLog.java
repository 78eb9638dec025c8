/*
 * Writes SDK log lines under one fixed Android tag, prefixing each message with the caller's tag
 * and escaping it first. The level flags are set once in the static initializer. Warn and error
 * output is always enabled. Info output depends on a system property read by reflection, and is
 * off when the read fails.
 */
package base.logging;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class SdkLog {

    private static final String TAG = "BASE_SDK";

    /**
     * The property read at startup; the value "3" turns on debug-level output.
     */
    private static final String DEBUG_LEVEL_KEY = "ro.logsystem.usertype";

    private static final String DEBUG_ON = "3";

    private static final String NOT_DEBUG_ON = "0";

    private static boolean debugEnabled;

    private static boolean verboseEnabled;

    private static boolean traceEnabled;

    private static boolean warnEnabled;

    private static boolean errorEnabled;

    static {
        // Runs once at class initialization, so the property is read once per process and later
        // changes are not seen.
        initLevels();
    }

    private static void initLevels() {
        debugEnabled = readDebugFlag();
        // Verbose and trace follow the same debug decision.
        verboseEnabled = debugEnabled;
        traceEnabled = debugEnabled;
        warnEnabled = true;
        errorEnabled = true;
    }

    private static boolean readDebugFlag() {
        String debugOnFlag = getSystemProperty(DEBUG_LEVEL_KEY, NOT_DEBUG_ON);
        Log.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }

    /**
     * Looks up a system-property getter by reflection. Any of the caught exceptions is logged and
     * yields defaultValue. An empty or null result also yields defaultValue, so the caller gets
     * "0" rather than an empty string.
     */
    private static String getSystemProperty(String name, String defaultValue) {
        try {
            Class<?> classType = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method getMethod = classType.getDeclaredMethod("get", new Class[] {String.class,
                    String.class});
            String value = (String) getMethod.invoke(classType.newInstance(), name, defaultValue);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (ClassNotFoundException | InstantiationException
                | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException exception) {
            Log.e(TAG, "get debug level error:" + exception);
        }
        return defaultValue;
    }

    /**
     * Replaces "%" before "$", so the "%" inside the inserted "%24" is not escaped again. For
     * example, "50% $5" becomes "50%25 %245". Text from "org.json.JSONException" onward is cut off
     * and replaced. For example, "parse: org.json.JSONException: bad" becomes "parse: _from
     * JSONException!".
     */
    private static String escapeMessage(String message) {
        String updateMessage = message;
        if (updateMessage.indexOf('%') >= 0) {
            updateMessage = updateMessage.replace("%", "%25");
        }
        if (updateMessage.indexOf('$') >= 0) {
            updateMessage = updateMessage.replace("$", "%24");
        }
        int idx = updateMessage.indexOf("org.json.JSONException");
        if (idx != -1) {
            updateMessage = updateMessage.substring(0, idx) + "_from JSONException!";
        }
        return updateMessage;
    }

    public static void logInfo(String tag, String msg) {
        // Info is the only level gated by the debug property.
        if (debugEnabled) {
            Log.i(TAG, escapeMessage(tag + ": " + msg));
        }
    }

    public static void logError(String tag, String msg) {
        if (errorEnabled) {
            Log.e(TAG, escapeMessage(tag + ": " + msg));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(TAG, escapeMessage(tag + ": " + msg));
        }
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        if (warnEnabled) {
            // Only the message text is escaped; the throwable goes to Log.w unchanged.
            Log.w(TAG, escapeMessage(tag + ": " + msg), throwable);
        }
    }
}
