/*
 * Writes SDK log lines under one tag, with verbose, debug and info output on only when a device
 * property read through getProp equals "3"; warning and error always print. The static initializer
 * calls init, which reads the property once through isDebugOn, so the levels stay fixed for the
 * life of the class. Every message is built as label, ": " and text, then encodeLog escapes '%',
 * '$', carriage return and line feed and cuts at any "org.json.JSONException" mention. Plain debug
 * text is sliced by printLongLog, and the error overloads replace JSON and other listed exception
 * types with a short note.
 */
package com.hihonor.aipluginengine.nlu;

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

/**
 * debug log util
 *
 */
public abstract class LogUtil {
    /**
     * debug TAG
     */
    public static final String TAG = "NLU_SDK";

    private static final String COLON = ": ";

    /**
     * Property value that turns on the lower levels; the comparison is exact, so values such as
     * "03" or "3 " leave them off.
     */
    private static final String DEBUG_ON = "3";

    /**
     * Default passed to getProp and returned when the read fails or yields nothing, which keeps
     * the lower levels off.
     */
    private static final String DEBUG_OFF = "0";

    /**
     * System property key whose value decides whether info, debug and verbose print.
     */
    private static final String PROPERTY_DEBUG_ON = "ro.logsystem.usertype";

    /**
     * Largest slice, in unescaped characters, that printLongLog sends in one Log.d call.
     */
    private static final int MAX_LENGTH = 2000;

    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * Flags read by each public method; they are false until init runs from the static block.
     */
    private static boolean isLogI;

    private static boolean isLogD;

    private static boolean isLogV;

    private static boolean isLogE;

    private static boolean isLogW;

    static {
        // Runs at class load; the property is read only here, so a later change to it does not
        // change these flags.
        init();
    }

    /**
     * debug
     *
     * @param object object
     * @param log  debug msg
     */
    public static void debug(String object, String log) {
        if (isLogD) {
            // Only this overload goes through printLongLog, so only plain debug messages are
            // sliced; the others pass one string to Log regardless of length.
            printLongLog(TAG, object + COLON + log);
        }
    }

    /**
     * info
     *
     * @param object object
     * @param log  info msg
     */
    public static void info(String object, String log) {
        if (isLogI) {
            Log.i(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * verbose
     *
     * @param object object
     * @param log  verbose msg
     */
    public static void verbose(String object, String log) {
        if (isLogV) {
            Log.v(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * error
     *
     * @param object object
     * @param log  msg
     */
    public static void error(String object, String log) {
        if (isLogE) {
            Log.e(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * warning
     *
     * @param object object
     * @param log  msg
     */
    public static void warning(String object, String log) {
        if (isLogW) {
            Log.w(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * debug
     *
     * @param object    object
     * @param throwable exception
     */
    public static void debug(String object, Throwable throwable) {
        if (isLogD) {
            // Only the label is escaped; the throwable's message and stack trace reach Log
            // unescaped.
            Log.d(TAG, encodeLog(object + COLON), throwable);
        }
    }

    /**
     * info
     *
     * @param object    object
     * @param throwable exception
     */
    public static void info(String object, Throwable throwable) {
        if (isLogI) {
            Log.i(TAG, encodeLog(object + COLON), throwable);
        }
    }

    /**
     * warning
     *
     * @param object    object
     * @param throwable exception
     */
    public static void warning(String object, Throwable throwable) {
        if (isLogW) {
            Log.w(TAG, encodeLog(object + COLON), throwable);
        }
    }

    /**
     * error
     *
     * @param object    object
     * @param throwable exception
     */
    public static void error(String object, Throwable throwable) {
        if (!isLogE) {
            return;
        }

        // JSONException, including subclasses, is tested first, so no JSON exception's message or
        // trace is printed.
        if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
            Log.e(TAG, encodeLog(object + COLON) + " from JSONException!");
        } else if (throwable != null && isSensitiveException(throwable)) {
            // Listed types print only their class, e.g. "label: class
            // java.io.FileNotFoundException", with no message or trace.
            Log.e(TAG, encodeLog(object + COLON) + String.valueOf(throwable.getClass()));
        } else if (throwable != null) {
            Log.e(TAG, encodeLog(object + COLON), throwable);
        } else {
            // A null throwable still logs, with null appended after the label.
            Log.e(TAG, encodeLog(object + COLON) + "null");
        }
    }

    /**
     * info
     *
     * @param object    object
     * @param log       log msg
     * @param throwable exception
     */
    public static void info(String object, String log, Throwable throwable) {
        if (isLogI) {
            Log.i(TAG, encodeLog(object + COLON + log), throwable);

        }
    }

    /**
     * warning
     *
     * @param object    object
     * @param log       log msg
     * @param throwable exception
     */
    public static void warning(String object, String log, Throwable throwable) {
        if (isLogW) {
            Log.w(TAG, encodeLog(object + COLON + log), throwable);
        }
    }

    /**
     * debug
     *
     * @param object    object
     * @param log       log msg
     * @param throwable exception
     */
    public static void debug(String object, String log, Throwable throwable) {
        if (isLogD) {
            Log.d(TAG, encodeLog(object + COLON + log), throwable);
        }
    }

    /**
     * error
     *
     * @param object    object
     * @param log       log msg
     * @param throwable exception
     */
    public static void error(String object, String log, Throwable throwable) {
        if (!isLogE) {
            return;
        }

        // Same four-way choice as error(String, Throwable), keeping the caller's message before
        // the suffix or class name.
        final String message = object + COLON + log;
        if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
            Log.e(TAG, encodeLog(message) + " from JSONException!");
        } else if (throwable != null && isSensitiveException(throwable)) {
            Log.e(TAG, encodeLog(message) + String.valueOf(throwable.getClass()));
        } else if (throwable != null) {
            Log.e(TAG, encodeLog(message), throwable);
        } else {
            Log.e(TAG, encodeLog(message) + "null");
        }
    }

    /**
     * isDebugable
     *
     * @return boolean isDebugable
     */
    public static boolean isDebugable() {
        // True only when the property read at class load equalled "3".
        return isLogD;
    }

    private static String getProp(String key, String defaultValue) {
        try {
            // The class is found by name at run time; where it is absent, Class.forName throws
            // ClassNotFoundException and the default is returned.
            String className = "com.hihonor.android.os.SystemPropertiesEx";
            Class<?> mClass = Class.forName(className);
            Method mGetMethod = mClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // get is called on a new instance from newInstance, which needs an accessible
            // no-argument constructor; failures there reach the catch below as
            // InstantiationException or IllegalAccessException.
            Object getObject = mGetMethod.invoke(mClass.newInstance(), new Object[]{key, defaultValue});
            if (getObject != null) {
                String result = (String) getObject;
                // A null or empty result falls through to defaultValue, the same as a failed
                // lookup.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            // Uses Log directly, since this runs from init before any flag is set.
            Log.e(TAG, "get debug level error:" + e);
        }
        return defaultValue;
    }

    private static void init() {
        // only in debug status,log can show
        boolean debugOnFlag = isDebugOn();
        isLogI = debugOnFlag;
        isLogD = debugOnFlag;
        isLogV = debugOnFlag;
        // Warnings and errors are on whatever the property says.
        isLogW = true;
        isLogE = true;
    }

    private static boolean isDebugOn() {
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        // Goes straight to Log.i, bypassing isLogI, which is not set yet, so this line is emitted
        // on every class load.
        Log.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }

    /**
     * Matching is by assignability, so subclasses count; NotOwnerException is compared by exact
     * class name, so its subclasses do not match.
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

    // Split log
    private static void printLongLog(String tag, String msg) {
        // Cuts at the first JSON exception mention before slicing, using the same suffix as
        // encodeLog. Example: a 4500-character result gives slices starting at 0, 2000 and 4000,
        // the last one 500 long.
        int throwablePos = msg.indexOf("org.json.JSONException");
        if (throwablePos != OUT_OF_JSON_ARRAY_INDEX) {
            msg = msg.substring(0, throwablePos) + " from JSONException!";
        }
        if (msg.length() > MAX_LENGTH) {
            for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
                if (msg.length() > i + MAX_LENGTH) {
                    Log.d(tag, encodeLog(msg.substring(i, i + MAX_LENGTH)));
                } else {
                    Log.d(tag, encodeLog(msg.substring(i)));
                }
            }
        } else {
            Log.d(tag, encodeLog(msg));
        }
    }

    private static String encodeLog(String msg) {
        String temp = msg;
        // '%' is escaped first so the '%' in %24, %0D and %0A written later is not escaped again.
        // Example: "a%b$c" becomes "a%25b%24c".
        if (temp.indexOf('%') >= 0) {
            temp = temp.replace("%", "%25");
        }

        if (temp.indexOf('$') >= 0) {
            temp = temp.replace("$", "%24");
        }

        // Carriage returns and line feeds become %0D and %0A, so the message text stays on one
        // line; "a\nb" becomes "a%0Ab".
        if (temp.indexOf('\r') >= 0) {
            temp = temp.replace("\r", "%0D");
        }

        if (temp.indexOf('\n') >= 0) {
            temp = temp.replace("\n", "%0A");
        }

        // This runs after escaping, and the marker contains none of the escaped characters, so it
        // is still found.
        int throwablePos = temp.indexOf("org.json.JSONException");
        if (throwablePos != OUT_OF_JSON_ARRAY_INDEX) {
            temp = temp.substring(0, throwablePos) + " from JSONException!";
        }
        return temp;
    }
}
