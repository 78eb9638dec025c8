/*
 * Writes info-level log lines under one fixed tag, prefixing the package name and the caller-given
 * class name.
 */
package com.hihonor.grayrelease.util;

import android.util.Log;

public class HiLogUtil {
    private static final String TAG = "GrayReleaseTest";

    public static void authPrintf(String className, String msg) {
        Log.i(TAG, "com.hihonor.grayrelease " + className + " " + msg);
    }
}
