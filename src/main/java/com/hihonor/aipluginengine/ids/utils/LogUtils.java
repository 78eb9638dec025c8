/*
 * Routes every log call through one tag, with five per-level flags that the static initializer
 * sets to true through init, so every level prints. Each method joins the caller's label and
 * message with ": " and passes the result through encodeLog, which escapes '%' and '$' and cuts
 * the text at any "org.json.JSONException" mention. Debug text without a throwable goes through
 * printLongLog, which splits it into slices before encoding. The error overloads also filter
 * throwables: JSON and a fixed set of other exception types are reduced to a short note instead of
 * a stack trace.
 */
package com.hihonor.aipluginengine.ids.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class LogUtils {
    /**
     * debug TAG
     */
    public static final String TAG = "IDS_SDK";

    /**
     * Separator placed between the caller's label and the message in every line built here.
     */
    private static final String COLON = ": ";

    /**
     * Suffix that printLongLog and encodeLog put in place of everything from the first JSON
     * exception mention; it differs from the literal the error overloads append, which starts with
     * a space instead of an underscore.
     */
    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    /**
     * Largest slice, counted in unescaped characters, that printLongLog hands to one Log.d call.
     */
    private static final int MAX_LENGTH = 2000;

    /**
     * The indexOf result for "not found", compared against the search for the JSON exception
     * marker.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * Level switches read by each public method; they are false until init runs from the static
     * block, which comes after these declarations.
     */
    private static boolean isLogI;

    private static boolean isLogD;

    private static boolean isLogV;

    private static boolean isLogE;

    private static boolean isLogW;

    static {
        // Runs once when the class loads, so the flags are set before any method can be called.
        init();
    }

    /**
     * info
     *
     * @param object object
     * @param log log
     */
    public static void info(String object, String log) {
        if (isLogI) {
            Log.i(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * debug
     *
     * @param object object
     * @param log log
     */
    public static void debug(String object, String log) {
        if (isLogD) {
            // Only this overload goes through printLongLog, so only plain debug messages are
            // sliced; every other level passes one string to Log however long it is.
            printLongLog(TAG, object + COLON + log);
        }
    }

    /**
     * verbose
     *
     * @param object object
     * @param log log
     */
    public static void verbose(String object, String log) {
        if (isLogV) {
            Log.v(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * warning
     *
     * @param object object
     * @param log log
     */
    public static void warning(String object, String log) {
        if (isLogW) {
            Log.w(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * error
     *
     * @param object object
     * @param log log
     */
    public static void error(String object, String log) {
        if (isLogE) {
            Log.e(TAG, encodeLog(object + COLON + log));
        }
    }

    /**
     * info
     *
     * @param object object
     * @param throwable throwable
     */
    public static void info(String object, Throwable throwable) {
        if (isLogI) {
            // Only the label is escaped; the throwable goes to Log as is, so its message and stack
            // trace are not.
            Log.i(TAG, encodeLog(object + COLON), throwable);
        }
    }

    /**
     * warning
     *
     * @param object object
     * @param throwable throwable
     */
    public static void warning(String object, Throwable throwable) {
        if (isLogW) {
            Log.w(TAG, encodeLog(object + COLON), throwable);
        }
    }

    /**
     * error
     *
     * @param object object
     * @param throwable throwable
     */
    public static void error(String object, Throwable throwable) {
        if (!isLogE) {
            return;
        }

        // JSONException is tested first, and isAssignableFrom also matches subclasses, so no JSON
        // exception's message or trace is ever printed here.
        if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
            Log.e(TAG, encodeLog(object + COLON) + " from JSONException!");
        } else if (throwable != null && isSensitiveException(throwable)) {
            // For the listed types only the class is printed, e.g. "label: class
            // java.io.FileNotFoundException", with no message or trace.
            Log.e(TAG, encodeLog(object + COLON) + String.valueOf(throwable.getClass()));
        } else if (throwable != null) {
            Log.e(TAG, encodeLog(object + COLON), throwable);
        } else {
            // A null throwable still produces a line, with the text null appended after the label.
            Log.e(TAG, encodeLog(object + COLON) + "null");
        }
    }

    /**
     * info
     *
     * @param object object
     * @param log log
     * @param throwable throwable
     */
    public static void info(String object, String log, Throwable throwable) {
        if (isLogI) {
            Log.i(TAG, encodeLog(object + COLON + log), throwable);

        }
    }

    /**
     * warning
     *
     * @param object object
     * @param log log
     * @param throwable throwable
     */
    public static void warning(String object, String log, Throwable throwable) {
        if (isLogW) {
            Log.w(TAG, encodeLog(object + COLON + log), throwable);
        }
    }

    /**
     * debug
     *
     * @param object object
     * @param throwable throwable
     */
    public static void debug(String object, Throwable throwable) {
        if (isLogD) {
            Log.d(TAG, encodeLog(object + COLON), throwable);
        }
    }

    /**
     * debug
     *
     * @param object object
     * @param log log
     * @param throwable throwable
     */
    public static void debug(String object, String log, Throwable throwable) {
        if (isLogD) {
            Log.d(TAG, encodeLog(object + COLON + log), throwable);
        }
    }

    /**
     * error
     *
     * @param object object
     * @param log log
     * @param throwable throwable
     */
    public static void error(String object, String log, Throwable throwable) {
        if (!isLogE) {
            return;
        }

        // Same four-way choice as error(String, Throwable), with the caller's message kept before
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
        // Always true here, because init turns on every level.
        return isLogD;
    }

    private static void init() {
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    /**
     * Matching is by assignability, so subclasses count too; NotOwnerException is the exception,
     * compared by exact class name, so its subclasses do not match.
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
        // Truncation happens before slicing, so text after the first JSON exception mention
        // reaches no slice. Example: "x: bad org.json.JSONException: ..." becomes "x: bad _from
        // JSONException!".
        int throwablePos = msg.indexOf("org.json.JSONException");
        if (throwablePos != OUT_OF_JSON_ARRAY_INDEX) {
            msg = msg.substring(0, throwablePos) + FROM_JSON_EXCEPTION;
        }
        if (msg.length() > MAX_LENGTH) {
            // Emits MAX_LENGTH-character slices, each escaped on its own. Example: 4500 characters
            // give slices 0-2000, 2000-4000 and 4000-4500.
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
        String tmp = msg;
        // '%' is escaped before '$' so the '%' in the %24 written next is not escaped again; in
        // the other order '$' would become %2524. Example: "a%b$c" becomes "a%25b%24c".
        if (tmp.indexOf('%') >= 0) {
            tmp = tmp.replace("%", "%25");
        }

        if (tmp.indexOf('$') >= 0) {
            tmp = tmp.replace("$", "%24");
        }

        // This runs after escaping, and the marker contains neither '%' nor '$', so escaping
        // cannot hide it.
        int throwablePos = tmp.indexOf("org.json.JSONException");
        if (throwablePos != OUT_OF_JSON_ARRAY_INDEX) {
            tmp = tmp.substring(0, throwablePos) + FROM_JSON_EXCEPTION;
        }
        return tmp;
    }
}
