/*
 * Writes messages to the Android log under one fixed tag, and each level is switched by a static
 * flag that the static initializer turns on. Almost every message passes through sanitize, which
 * percent-escapes '%' and '$' and cuts the text at the first JSONException class name. Debug
 * output goes through logLong, which splits long text into 2000-character pieces and sanitizes
 * each piece on its own. The Throwable variants pick one of three outputs: a full stack trace,
 * only the exception class, or fixed text.
 */
package asr;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.security.acl.NotOwnerException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class Logger2 {
    private static boolean infoEnabled;
    private static boolean debugEnabled;
    private static boolean verboseEnabled;
    private static boolean warnEnabled;
    private static boolean errorEnabled;
    private static final String TAG = "AI_VOICE_SDK";

    static {
        enableAll();
    }

    private static void enableAll() {
        infoEnabled = true;
        debugEnabled = true;
        verboseEnabled = true;
        warnEnabled = true;
        errorEnabled = true;
    }

    public static void debug(String str, String msg) {
        if (debugEnabled) {
            logLong(TAG, str + ": " + msg);
        }
    }

    private static String sanitize(String msg) {
        String newStr = msg;

        // '%' is escaped before '$' so the "%24" added for '$' is not escaped a second time; for
        // example "5%$" becomes "5%25%24".
        int perIndex = newStr.indexOf('%');
        if(perIndex >= 0){
            newStr = newStr.replace("%","%25");
        }

        int dollarIndex = newStr.indexOf('$');
        if(dollarIndex >= 0){
            newStr = newStr.replace("$","%24");
        }

        // Everything from the class name onward is dropped, so "bad: org.json.JSONException: x"
        // becomes "bad: _from JSONException!".
        int JSONIndex = newStr.indexOf("org.json.JSONException");
        if(JSONIndex != -1){
            newStr = newStr.substring(0,JSONIndex) + "_from JSONException!";
        }

        return newStr;
    }

    public static void error(String str, String msg) {
        if (errorEnabled) {
            Log.e(TAG, sanitize(str + ": " + msg));
        }
    }

    public static void errorThrowable(String str, Throwable th) {
        if (errorEnabled) {
            String format = str + ": ";

            // isAssignableFrom also matches subclasses of JSONException, and for these only the
            // prefix and fixed text are logged, with neither the message nor the trace.
            if (th != null && JSONException.class.isAssignableFrom(th.getClass())){
                Log.e(TAG, sanitize(format) + " from JSONException!");
            }else if(th != null && isIgnorableException(th)){
                // For these exception types only the class is logged, so no message and no stack
                // trace appear.
                Log.e(TAG, sanitize(format) + th.getClass());
            }else if (th != null) {
                // Only the prefix is sanitized here, because Log.e writes the throwable's own
                // message and stack trace as they are.
                Log.e(TAG, sanitize(format), th);
            } else {
                Log.e(TAG, sanitize(format) + "null");
            }
        }
    }

    public static void info(String str, String msg) {
        if (infoEnabled) {
            Log.i(TAG, sanitize(str + ": " + msg));
        }
    }

    /**
     * Each check uses isAssignableFrom, so subclasses of the listed exceptions and errors count as
     * well.
     */
    private static boolean isIgnorableException(Throwable th) {
        return FileNotFoundException.class.isAssignableFrom(th.getClass()) ||
                JarException.class.isAssignableFrom(th.getClass()) ||
                MissingResourceException.class.isAssignableFrom(th.getClass()) ||
                NotOwnerException.class.isAssignableFrom(th.getClass()) ||
                ConcurrentModificationException.class.isAssignableFrom(th.getClass()) ||
                BindException.class.isAssignableFrom(th.getClass()) ||
                OutOfMemoryError.class.isAssignableFrom(th.getClass()) ||
                StackOverflowError.class.isAssignableFrom(th.getClass());
    }

    private static void logLong(String str, String str2) {
        int length = 0;
        while (length < str2.length()) {
            // Each piece ends 2000 characters after the last one or at the end of the text; for a
            // 4500-character text the ends are 2000, 4000 and 4500, which gives three Log.d calls,
            // and an empty text logs nothing.
            int newLine = str2.length() <= 2000 + length ? str2.length() : 2000 + length;
            String buf;

            if (str2.length() <= newLine) {
                buf = str2.substring(length);
            } else {
                buf = str2.substring(length, newLine);
            }

            // Sanitizing after the split means escaping can make a logged piece longer than 2000
            // characters.
            Log.d(str, sanitize(buf));
            length = newLine;
        }
    }

    public static void warn(String str, String msg) {
        if (warnEnabled) {
            Log.w(TAG, sanitize(str + ": " + msg));
        }
    }

    public static void warnThrowable(String str, String str2, Throwable th) {
        if (warnEnabled) {
            // The throwable is passed to Log.w without the type checks that errorThrowable does.
            Log.w(TAG, sanitize(str + ": " + str2), th);
        }
    }
}
