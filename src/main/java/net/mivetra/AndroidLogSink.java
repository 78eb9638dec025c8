/*
 * Sends each non-empty message to the Android info log under one fixed tag; null or empty messages
 * are dropped.
 */
package net.mivetra;

import android.text.TextUtils;
import android.util.Log;

/**
 * Android 网络日志实现类.
 */
public class AndroidLogSink implements LogSink {
    @Override
    public void log(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.i("NetworkKit", message);
        }
    }
}
