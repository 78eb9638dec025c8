/*
 * Static logging front end over android.util.Log that writes every message under the single tag
 * DM_SDK, prefixed with the caller's tag and ": ". Level switches are fixed once during class
 * initialization: info, debug and verbose depend on system properties read through
 * SystemPropertiesEx, while warning and error are always on. Before printing, messages pass
 * through encodeLog, which escapes percent and dollar signs and cuts off text from an
 * org.json.JSONException onward. The error overloads also limit what is printed for JSON and
 * selected exception types, and debug(String, String) splits long text into 2000-character chunks.
 */
package com.hihonor.aipluginengine.dm.device.utils;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * log util for device dialog manager
 *
 */
public abstract class LogUtil {
    /**
     * TAG
     */
    public static final String TAG = "DM_SDK";

    private static final String COLON = ": ";

    /**
     * indexOf returns -1 when the substring is absent, so this value means "not found" in
     * encodeLog and printLongLog.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    private static final String PROP_USERTYPE = "ro.logsystem.usertype";

    private static final String PROP_DEBUGGABLE = "ro.debuggable";

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    /**
     * True when ro.debuggable is true or ro.logsystem.usertype equals "3" or "5"; a missing
     * usertype defaults to "1", which enables nothing. It is evaluated once when the class loads,
     * so later property changes are not picked up.
     */
    private static final boolean DEBUG_ENABLED = SystemPropertiesEx.getBoolean(PROP_DEBUGGABLE, false)
            || "3".equals(SystemPropertiesEx.get(PROP_USERTYPE, "1"))
            || "5".equals(SystemPropertiesEx.get(PROP_USERTYPE, "1"));

    private static boolean isLogI;

    private static boolean isLogD;

    private static boolean isLogV;

    private static boolean isLogW;

    private static boolean isLogE;

    /**
     * Maximum number of characters per Log.d call in printLongLog.
     */
    private static final int MAX_LENGTH = 2000;

    static {
        // Runs after DEBUG_ENABLED is set because static initializers execute in textual order;
        // moving this block above that field would make init read false.
        init();
    }

    /**
     * debug
     *
     * @param input debug
     * @param msg debug
     */
    public static void debug(String input, String msg) {
        // Unlike the other overloads, this one goes through printLongLog, so long debug text is
        // split instead of written in one call.
        if (isLogD) {
            printLongLog(TAG, input + COLON + "" + msg);
        }
    }

    private static String encodeLog(String msgs) {
        String msg = msgs;
        // Percent is escaped before dollar because the dollar replacement itself inserts a percent
        // sign; reversing the order would turn "%24" into "%2524". Example: "a$%" becomes "a$%25"
        // and then "a%24%25".
        if (msg.indexOf('%') >= 0) {
            msg = msg.replace("%", "%25");
        }
        if (msg.indexOf('$') >= 0) {
            msg = msg.replace("$", "%24");
        }
        // Everything from the first "org.json.JSONException" onward is replaced by
        // FROM_JSON_EXCEPTION, so "parse failed: org.json.JSONException: bad" becomes "parse
        // failed: _from JSONException!".
        int index = msg.indexOf("org.json.JSONException");
        if (index != OUT_OF_JSON_ARRAY_INDEX) {
            msg = msg.substring(0, index) + FROM_JSON_EXCEPTION;
        }
        return msg;
    }

    /**
     * error
     *
     * @param msgs error
     * @param msgs1 error
     */
    public static void error(String msgs, String msgs1) {
        if (isLogE) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.e(TAG, msg);
        }
    }

    /**
     * info
     *
     * @param msgs info
     * @param msgs1 info
     */
    public static void info(String msgs, String msgs1) {
        if (isLogI) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.i(TAG, msg);
        }
    }

    private static void init() {
        // Info, debug and verbose all follow DEBUG_ENABLED through this chain; warning and error
        // are enabled regardless.
        isLogI = DEBUG_ENABLED;
        isLogD = isLogI;
        isLogV = isLogD;
        isLogW = true;
        isLogE = true;
    }

    /**
     * check debug flag
     *
     * @return is debug enabled
     */
    public static boolean isDebugAble() {
        return isLogD;
    }

    /**
     * Matches subclasses through isAssignableFrom, except the acl NotOwnerException, which is
     * compared by its fully qualified name and so matches only that exact class. For a match, the
     * error overloads print only the class and omit the message and stack trace.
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
        // Applying the JSON cut to the whole message also catches a marker that would otherwise
        // straddle a chunk boundary; encodeLog repeats the check on each chunk.
        int index = msg.indexOf("org.json.JSONException");
        if (index != OUT_OF_JSON_ARRAY_INDEX) {
            msg = msg.substring(0, index) + FROM_JSON_EXCEPTION;
        }
        // Example: a 4500-character message is written as three Log.d lines of 2000, 2000 and 500
        // characters, and an empty message writes nothing. Each chunk is escaped after splitting,
        // so an escaped chunk can exceed 2000 characters.
        int i = 0;
        while (i < msg.length()) {
            Log.d(tag,
                    encodeLog(msg.length() > i + MAX_LENGTH ? msg.substring(i, i + MAX_LENGTH) : msg.substring(i)));
            i += MAX_LENGTH;
        }
    }

    /**
     * verbose
     *
     * @param msgs verbose
     * @param msgs1 verbose
     */
    public static void verbose(String msgs, String msgs1) {
        if (isLogV) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.v(TAG, msg);
        }
    }

    /**
     * warning
     *
     * @param msgs warning
     * @param msgs1 warning
     */
    public static void warning(String msgs, String msgs1) {
        if (isLogW) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.w(TAG, msg);
        }
    }

    /**
     * debug
     *
     * @param msgs debug
     * @param exception debug
     */
    public static void debug(String msgs, Throwable exception) {
        if (isLogD) {
            String msg = msgs + COLON;
            // Only the prefix is escaped; the throwable is handed to Log.d, which appends its
            // stack trace.
            msg = encodeLog(msg);
            Log.d(TAG, msg, exception);
        }
    }

    /**
     * error
     *
     * @param msgs error
     * @param exception error
     */
    public static void error(String msgs, Throwable exception) {
        if (isLogE) {
            String msg = msgs + COLON;
            msg = encodeLog(msg);
            // Branch order matters: a JSONException prints only a fixed suffix, a sensitive
            // exception prints only its class, any other exception goes to Log.e with its stack
            // trace, and a null exception appends the text "null".
            if (exception != null && JSONException.class.isAssignableFrom(exception.getClass())) {
                Log.e(TAG, msg + " from JSONException!");
            } else if (exception != null && isSensitiveException(exception)) {
                Log.e(TAG, msg + exception.getClass());
            } else if (exception != null) {
                Log.e(TAG, msg, exception);
            } else {
                Log.e(TAG, msg + "null");
            }
        }
    }

    /**
     * info
     *
     * @param msgs info
     * @param exception info
     */
    public static void info(String msgs, Throwable exception) {
        if (isLogI) {
            String msg = msgs + COLON;
            msg = encodeLog(msg);
            Log.i(TAG, msg, exception);
        }
    }

    /**
     * warning
     *
     * @param msgs warning
     * @param exception warning
     */
    public static void warning(String msgs, Throwable exception) {
        if (isLogW) {
            String msg = msgs + COLON;
            msg = encodeLog(msg);
            Log.w(TAG, msg, exception);
        }
    }

    /**
     * debug
     *
     * @param msgs debug
     * @param msgs1 debug
     * @param exception debug
     */
    public static void debug(String msgs, String msgs1, Throwable exception) {
        if (isLogD) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.d(TAG, msg, exception);
        }
    }

    /**
     * info
     *
     * @param msgs info msg
     * @param msgs1 info msg
     * @param exception info exception
     */
    public static void info(String msgs, String msgs1, Throwable exception) {
        if (isLogI) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.i(TAG, msg, exception);
        }
    }

    /**
     * warning
     *
     * @param msgs warning
     * @param msgs1 warning
     * @param exception warning
     */
    public static void warning(String msgs, String msgs1, Throwable exception) {
        if (isLogW) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            Log.w(TAG, msg, exception);
        }
    }

    /**
     * error
     *
     * @param msgs error
     * @param msgs1 error
     * @param exception error
     */
    public static void error(String msgs, String msgs1, Throwable exception) {
        if (isLogE) {
            String msg = msgs + COLON;
            msg = msg + msgs1;
            msg = encodeLog(msg);
            // Same four-way choice as error(String, Throwable), applied after both message parts
            // are joined.
            if (exception != null && JSONException.class.isAssignableFrom(exception.getClass())) {
                Log.e(TAG, msg + " from JSONException!");
            } else if (exception != null && isSensitiveException(exception)) {
                Log.e(TAG, msg + exception.getClass());
            } else if (exception != null) {
                Log.e(TAG, msg, exception);
            } else {
                Log.e(TAG, msg + "null");
            }
        }
    }
}
