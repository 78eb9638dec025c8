package com.hihonor.hwddmp.utils;

import android.app.Application;
import android.util.Log;

/**
 * 用于打印调试日志的工具类.
 */
@SuppressWarnings("ConstantConditions")
public class LogUtil {
    private static final String TAG = "LogUtil";
    
    /**
     * While true, every level logs regardless of isLoggable. After setIsDebug(false), each level
     * depends on Log.isLoggable for "LogUtil", not for the caller's tag.
     */
    private static boolean DEBUG = true;
    
    /**
     * Does nothing; the application is not stored.
     */
    public static void setApplication(Application application) {
    }
    
    /**
     * Send a DEBUG log message.
     */
    public static void d(String tag, String... msg) {
        if (!DEBUG && !Log.isLoggable(TAG, Log.DEBUG)) {
            return;
        }

        Log.d(tag, combineLogMsg(msg));
    }
    
    /**
     * Send an ERROR log message.
     */
    public static void e(String tag, String... msg) {

        if (!DEBUG && !Log.isLoggable(TAG, Log.ERROR)) {
            return;
        }

        Log.e(tag, combineLogMsg(msg));
    }
    
    /**
     * Send an INFORMATION log message.
     *
     * @param tag log TAG
     * @param msg log msg
     */
    public static void i(String tag, String... msg) {
        i(true, tag, msg);
    }
    
    
    /**
     * Send an INFORMATION log message.
     *
     * @param log 未使用
     * @param tag log TAG
     * @param msg log msg
     */
    public static void i(boolean log, String tag, String... msg) {
        // The log flag has no effect on output.
        if (!DEBUG && !Log.isLoggable(TAG, Log.INFO)) {
            return;
        }
        Log.i(tag, combineLogMsg(msg));
    }
    
    /**
     * 设置是否输出调试日志.
     *
     * @param isDebug true 输出, false 则否
     */
    public static void setIsDebug(boolean isDebug) {
        DEBUG = isDebug;
    }
    
    /**
     * Send a LOGVERBOSE log message.
     *
     * @param tag log TAG
     * @param msg log msg
     */
    public static void v(String tag, String... msg) {

        if (!DEBUG && !Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }
        Log.v(tag, combineLogMsg(msg));
        return;
    }
    
    private static String combineLogMsg(String... msgs) {
        // A null varargs array gives "", while null elements are appended as "null".
        if (msgs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String m : msgs) {
            sb.append(m);
        }
        return sb.toString();
    }
    
    /**
     * Send a WARN log message.
     *
     * @param tag log TAG
     * @param msg log msg
     */
    public static void w(String tag, String... msg) {

        if (!DEBUG && !Log.isLoggable(TAG, Log.WARN)) {
            return;
        }

        Log.w(tag, combineLogMsg(msg));
    }
    
    /**
     * 输出Throwable,{@link Throwable#getMessage()}.
     */
    public static void e(String tag, String msg, Throwable e) {
        // These Throwable variants are gated on the VERBOSE level even though they write at ERROR.
        if (!DEBUG && !Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }
        Log.e(tag, combineLogMsg(msg), e);
    }
    
    /**
     * 输出Throwable,{@link Throwable#getMessage()}.
     */
    public static void e(String tag, Throwable e, String... msg) {
        if (!DEBUG && !Log.isLoggable(TAG, Log.VERBOSE)) {
            return;
        }
        Log.e(tag, combineLogMsg(msg), e);
    }
}
