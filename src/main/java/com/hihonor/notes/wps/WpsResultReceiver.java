/*
 * Receives the document-conversion result broadcast and stores its result code and output path in
 * static fields, which other code reads through the synchronized static getters. A broadcast is
 * dropped and logged unless the context and intent are non-null, the "broadcast_source" extra
 * equals the expected package string, SignCheck.verifyAppSign(context, 1) returns true, and the
 * action equals WpsDomUtils.ACTION_CONVERT_WPS. Checks run in that order, so later checks never
 * see a failed earlier one.
 */
package com.hihonor.notes.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.utils.IntentUtils;

import logging2.NotePadLog;

import wps.SignCheck;

import wps.WpsDomUtils;

/**
 * Class to listen for result from WPS.
 */
public class WpsResultReceiver extends BroadcastReceiver {
    private static final String TAG = "WpsResultReceiver";

    /**
     * Stays -1 until a result arrives, and is set to -1 again when a broadcast lacks
     * "convert_result".
     */
    private static int convertResult = -1;

    private static String convertFilePath = "";

    private static boolean converted = false;

    /**
     * Every accessor locks the class, so a single read sees the latest write. Result, path and
     * flag are still read in separate calls, not as one snapshot.
     */
    public static synchronized boolean getConverted() {
        return converted;
    }

    public static synchronized String getConvertFilePath() {
        return convertFilePath;
    }

    public static synchronized int getConvertResult() {
        return convertResult;
    }

    /**
     * Public, unlike the other setters, so callers can clear the flag before waiting for the next
     * conversion; this receiver only ever sets it to true.
     */
    public static synchronized void setConverted(boolean done) {
        converted = done;
    }

    private static synchronized void setConvertFilePath(String filePath) {
        convertFilePath = filePath;
    }

    private static synchronized void setConvertResult(int result) {
        convertResult = result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            NotePadLog.error(TAG, "receive intent or context is null");
            return;
        }
        final String source = IntentUtils.getStringExtra(intent,
                "broadcast_source");
        if (TextUtils.isEmpty(source) || !TextUtils.equals(source, "cn.wps.moffice_eng")) {
            NotePadLog.error(TAG, "receive source:" + source + " is error");
            return;
        }

        if (!SignCheck.verifyAppSign(context, 1)) {
            NotePadLog.error(TAG, "receive check wps sign error");
            return;
        }

        String action = intent.getAction();
        if (action == null || !action.equals(WpsDomUtils.ACTION_CONVERT_WPS)) {
            NotePadLog.error(TAG, "receive action:" + action + " is error");
            return;
        }

        // The flag is set after the result and the path, so a reader polling the flag never sees
        // converted=true with the old result or path.
        setConvertResult(IntentUtils.getIntExtra(intent,
                "convert_result", -1));
        setConvertFilePath(IntentUtils.getStringExtra(intent,
                "convert_filepath"));
        setConverted(true);
        NotePadLog.info(TAG, "receive wps convert result = " + getConvertResult());
    }
}
