/*
 * Formats log lines at five levels and writes them to the Android log under one shared tag; each
 * line is the caller's name, a colon and the text. Five static flags gate the levels. The static
 * initializer runs init, which turns every flag on, and no shown code turns one off. Before a line
 * is written, encodeLog escapes percent and dollar signs and cuts everything from a JSON exception
 * name onward. Only plain debug text is split into chunks, by printLongLog, and the error methods
 * keep the stack trace out for JSON exceptions and a fixed set of other exception types.
 */
package com.hihonor.aipluginengine.personaltts.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * Log tool
 */
public abstract class LogUtil {
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * Chunk size used by printLongLog, counted in characters before escaping; a 4500-character
     * message is written as chunks of 2000, 2000 and 500 characters.
     */
    private static final int MAX_LENGTH = 2000;

    private static final String COLON = ": ";

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    /**
     * Shared by every level; the trailing space is part of the tag.
     */
    private static final String TAG = "PERSONAL_TTS_SDK ";

    /**
     * The level flags are private, and only init writes them, so every level stays enabled.
     */
    private static boolean isLogD = true;

    private static boolean isLogE = true;

    private static boolean isLogI = true;

    private static boolean isLogV = true;

    private static boolean isLogW = true;

    static {
        // Runs once when the class loads, before any logging method can read the flags.
        init();
    }

    /**
     * Print debug information
     */
    public static void debug(String name, String msg) {
        if (isLogD) {
            // Unlike the other levels, plain debug text goes through printLongLog, which does the
            // JSON cut on the whole message and then escapes each chunk.
            String newMsg = name + COLON + msg;
            printLongLog(TAG, newMsg);
        }
    }

    private static String encodeLog(String logs) {
        String encodeLogs = logs;
        // Percent signs are escaped before dollar signs; in the other order, the %24 made for a
        // dollar would be escaped again to %2524. Example: a%$ becomes a%25$ and then a%25%24.
        if (encodeLogs.indexOf('%') >= 0) {
            encodeLogs = encodeLogs.replace("%", "%25");
        }
        if (encodeLogs.indexOf('$') >= 0) {
            encodeLogs = encodeLogs.replace("$", "%24");
        }
        // Everything from the first JSON exception class name onward is replaced with a marker, so
        // "x org.json.JSONException: bad" logs as "x _from JSONException!". The name holds no
        // percent or dollar sign, so escaping first does not move its position.
        int indexOf = encodeLogs.indexOf("org.json.JSONException");
        if (indexOf != -1) {
            encodeLogs = encodeLogs.substring(0, indexOf) + FROM_JSON_EXCEPTION;
        }
        return encodeLogs;
    }

    /**
     * Print error information
     */
    public static void error(String name, String msg) {
        if (isLogE) {
            String newMsg = name + COLON + msg;
            Log.e(TAG, encodeLog(newMsg));
        }
    }

    /**
     * Print info information
     */
    public static void info(String name, String msg) {
        if (isLogI) {
            String newMsg = name + COLON + msg;
            Log.i(TAG, encodeLog(newMsg));
        }
    }

    /**
     * Log initialization
     */
    private static void init() {
        // Turns every level on; the fields already start true, so this restates their starting
        // values.
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * Matches by type, so subclasses of the listed exceptions and errors also count; the one class
     * matched by its name string counts only as that exact class.
     */
    private static boolean isSensitiveException(Throwable ta) {
        return FileNotFoundException.class.isAssignableFrom(ta.getClass())
                || JarException.class.isAssignableFrom(ta.getClass())
                || MissingResourceException.class.isAssignableFrom(ta.getClass())
                || "java.security.acl.NotOwnerException".equals(ta.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom(ta.getClass())
                || BindException.class.isAssignableFrom(ta.getClass())
                || OutOfMemoryError.class.isAssignableFrom(ta.getClass())
                || StackOverflowError.class.isAssignableFrom(ta.getClass());
    }

    /**
     * Print debugging logs in chunks of at most 2000 characters
     */
    private static void printLongLog(String tag, String msg) {
        if (isLogD) {
            // The JSON cut is made on the whole message before splitting, so it still applies when
            // the class name would straddle two chunks; encodeLog repeats the check on each chunk.
            int indexOf = msg.indexOf("org.json.JSONException");
            if (indexOf != -1) {
                msg = msg.substring(0, indexOf) + FROM_JSON_EXCEPTION;
            }
            // An empty message logs nothing. Each chunk is escaped separately after splitting, so
            // a chunk can grow past 2000 characters.
            for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
                int endPosition = i + MAX_LENGTH;
                String subStr = msg.length() <= endPosition ? msg.substring(i) : msg.substring(i, endPosition);
                Log.d(tag, encodeLog(subStr));
            }
        }
    }

    /**
     * Print verbose information
     */
    public static void verbose(String name, String msg) {
        if (isLogV) {
            String newMsg = name + COLON + msg;
            Log.v(TAG, encodeLog(newMsg));
        }
    }

    /**
     * Print warning information
     */
    public static void warning(String name, String msg) {
        if (isLogW) {
            String newMsg = name + COLON + msg;
            Log.w(TAG, encodeLog(newMsg));
        }
    }

    /**
     * Print debug information with a throwable
     */
    public static void debug(String name, Throwable ta) {
        if (isLogD) {
            String newMsg = name + COLON;
            // The throwable goes to Log with its stack trace, without the JSON or sensitive-type
            // filtering that error applies; the info and warning variants behave the same way.
            Log.d(TAG, encodeLog(newMsg), ta);
        }
    }

    /**
     * Print error information; JSON and sensitive exceptions are logged without stack trace
     */
    public static void error(String name, Throwable ta) {
        if (isLogE) {
            String newMsg = name + COLON;
            // JSON exceptions log only a marker after the name, with neither the exception's
            // message nor its stack trace.
            if (ta != null && JSONException.class.isAssignableFrom(ta.getClass())) {
                Log.e(TAG, encodeLog(newMsg) + " from JSONException!");
            } else if (ta != null && isSensitiveException(ta)) {
                // Sensitive types log only their Class, which prints as "class" followed by the
                // full name, with no message or stack trace.
                Log.e(TAG, encodeLog(newMsg) + ta.getClass());
            } else if (ta != null) {
                Log.e(TAG, encodeLog(newMsg), ta);
            } else {
                // A null throwable logs the name followed by ": null".
                Log.e(TAG, encodeLog(newMsg) + "null");
            }
        }
    }

    /**
     * Print info information with a throwable
     */
    public static void info(String name, Throwable ta) {
        if (isLogI) {
            String newMsg = name + COLON;
            Log.i(TAG, encodeLog(newMsg), ta);
        }
    }

    /**
     * Print warning information with a throwable
     */
    public static void warning(String name, Throwable ta) {
        if (isLogW) {
            String newMsg = name + COLON;
            Log.w(TAG, encodeLog(newMsg), ta);
        }
    }

    /**
     * Print debug information with a throwable
     */
    public static void debug(String name, String msg, Throwable ta) {
        if (isLogD) {
            String newMsg = name + COLON + msg;
            Log.d(TAG, encodeLog(newMsg), ta);
        }
    }

    /**
     * Print info information with a throwable
     */
    public static void info(String name, String msg, Throwable ta) {
        if (isLogI) {
            String newMsg = name + COLON + msg;
            Log.i(TAG, encodeLog(newMsg), ta);
        }
    }

    /**
     * Print warning information with a throwable
     */
    public static void warning(String name, String msg, Throwable ta) {
        if (isLogW) {
            String newMsg = name + COLON + msg;
            Log.w(TAG, encodeLog(newMsg), ta);
        }
    }

    /**
     * Print error information; JSON and sensitive exceptions are logged without stack trace
     */
    public static void error(String name, String msg, Throwable ta) {
        if (isLogE) {
            String newMsg = name + COLON + msg;
            // Same branches as error(name, ta), with the caller's text kept in every case.
            if (ta != null && JSONException.class.isAssignableFrom(ta.getClass())) {
                Log.e(TAG, encodeLog(newMsg) + " from JSONException!");
            } else if (ta != null && isSensitiveException(ta)) {
                Log.e(TAG, encodeLog(newMsg) + ta.getClass());
            } else if (ta != null) {
                Log.e(TAG, encodeLog(newMsg), ta);
            } else {
                Log.e(TAG, encodeLog(newMsg) + "null");
            }
        }
    }
}
