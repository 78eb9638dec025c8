/*
 * Thin wrappers over android.util.Log. Every level logs under one fixed tag and puts the caller's
 * className in front of the message, so all entries from these classes can be filtered by that
 * tag.
 */
package com.hihonor.brain;

import android.util.Log;

/**
 * 日志类
 */
public class BrainLogger {

    public static void debug(String className, String msg){
        Log.d("BrainClient", className + ": " + msg);
    }

    public static void info(String className,String msg){
        Log.i("BrainClient", className + ": " + msg);
    }

    public static void error(String className,String msg){
        Log.e("BrainClient", className + ": " + msg);
    }

    public static void warn(String className,String msg){
        Log.w("BrainClient", className + ": " + msg);
    }
}
