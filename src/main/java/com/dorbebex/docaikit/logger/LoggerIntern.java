/*
 * Writes log lines to Android's Log under one fixed tag given at construction. The four
 * single-message methods pass their text through unchanged. The two error overloads that take a
 * Throwable first build a message and escape it with encodeLog, then choose how much of the
 * throwable to write. A JSONException gets only a fixed suffix, a type matched by
 * isSensitiveException gets only its class, and any other non-null throwable goes to Log.e with
 * its stack trace.
 */
package com.dorbebex.docaikit.logger;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 日志类
 */
public class LoggerIntern implements Logger {
    private static final int MAX_LENGTH = 2000;

    private static final String COLON = "_";

    private static final String FROM_JSON_EXCEPTION = " from JSONException!";

    /**
     * Matches the value String.indexOf returns when the text is not found.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    private String tag;

    /**
     * Logger构造方法
     * @param tag log的标签
     */
    public LoggerIntern(String tag) {
        this.tag = tag;
    }

    /**
     * Replaces % with %25 before replacing $ with %24, so the % added by the second step is not
     * escaped again; in the reverse order "$" would become "%2524". If the text contains
     * "org.json.JSONException", everything from there on is dropped and FROM_JSON_EXCEPTION is
     * appended, so "bad org.json.JSONException: x" becomes "bad  from JSONException!".
     */
    private String encodeLog(String msg) {
        if (msg.indexOf('%') >= 0) {
            msg = msg.replace("%", "%25");
        }
        if (msg.indexOf('$') >= 0) {
            msg = msg.replace("$", "%24");
        }
        int outOfJsonArrayIndex = msg.indexOf("org.json.JSONException");
        if (outOfJsonArrayIndex != OUT_OF_JSON_ARRAY_INDEX) {
            return msg.substring(0, outOfJsonArrayIndex) + FROM_JSON_EXCEPTION;
        }
        return msg;
    }

    /**
     * Subtypes count through isAssignableFrom, but NotOwnerException is matched by exact class
     * name only, so its subclasses are not caught here.
     */
    private boolean isSensitiveException(Throwable throwable) {
        return FileNotFoundException.class.isAssignableFrom(throwable.getClass())
                || JarException.class.isAssignableFrom(throwable.getClass())
                || MissingResourceException.class.isAssignableFrom((throwable.getClass()))
                || "java.security.acl.NotOwnerException".equals(throwable.getClass().getName())
                || ConcurrentModificationException.class.isAssignableFrom((throwable.getClass()))
                || BindException.class.isAssignableFrom((throwable.getClass()))
                || OutOfMemoryError.class.isAssignableFrom((throwable.getClass()))
                || StackOverflowError.class.isAssignableFrom((throwable.getClass()));
    }

    /**
     * debug log
     *
     * @param message log content
     */
    @Override
    public void debug(String message) {
        Log.d(tag, message);
    }

    /**
     * error log
     *
     * @param message log content
     */
    @Override
    public void error(String message) {
        Log.e(tag, message);
    }

    /**
     * info log
     *
     * @param message log content
     */
    @Override
    public void info(String message) {
        Log.i(tag, message);
    }

    /**
     * warn log
     *
     * @param message log content
     */
    @Override
    public void warn(String message) {
        Log.w(tag, message);
    }

     /**
     * error log
     *
     * @param message log content
     * @param throwable exception
     */
    @Override
    public void error(String message, Throwable throwable) {
        // The separator is appended even when nothing follows it; for a JSONException and message
        // "load" the line reads "load_ from JSONException!".
        String errorMessage = message + COLON;
        if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
            Log.e(tag, encodeLog(errorMessage) + FROM_JSON_EXCEPTION);
            return;
        }
        if (throwable != null && isSensitiveException(throwable)) {
            Log.e(tag, encodeLog(errorMessage) + throwable.getClass());
            return;
        }
        if (throwable != null) {
            Log.e(tag, encodeLog(errorMessage), throwable);
            return;
        }
        Log.e(tag, encodeLog(errorMessage) + throwable);
    }

    /**
     * error log
     *
     * @param methodName method name
     * @param message log content
     * @param throwable exception
     */
    @Override
    public void error(String methodName, String message, Throwable throwable) {
        // The checks run in order, so a JSONException never reaches the sensitive-type or
        // stack-trace branches.
        String errorMessage = methodName + COLON + message;
        if (throwable != null && JSONException.class.isAssignableFrom(throwable.getClass())) {
            Log.e(tag, encodeLog(errorMessage) + FROM_JSON_EXCEPTION);
            return;
        }
        if (throwable != null && isSensitiveException(throwable)) {
            Log.e(tag, encodeLog(errorMessage) + throwable.getClass());
            return;
        }
        if (throwable != null) {
            Log.e(tag, encodeLog(errorMessage), throwable);
            return;
        }
        Log.e(tag, encodeLog(errorMessage) + throwable);
    }
}
