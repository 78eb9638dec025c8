/*
 * Receives conversion results from an external document app and publishes them through static
 * synchronized fields that other code polls. onReceive accepts a broadcast only when three checks
 * pass: its broadcast_source extra equals one fixed sender string, WpsSignChecker.verifySign
 * succeeds, and the action is CONVERT_RESULT_ACTION. It then stores the result code and file path,
 * and raises the finished flag last. So a reader that sees isConvertFinished return true finds
 * both values already written. Because setConvertFinished is public, the flag can be cleared
 * before a new conversion starts.
 */
package com.hihonor.android.notepad.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.IntentUtils;
import support.text.builder.helper.LogTextBuilder;

/**
 * Handles Wps Result Receiving.
 */
public class WpsResultReceiver extends BroadcastReceiver {
    private static final String TAG = "WpsResultReceiver";
    /**
     * Starts false and is set true only after an accepted result or through setConvertFinished;
     * nothing in this class clears it by itself.
     */
    private static boolean sConvertFinished = false;

    /**
     * Holds -1 both before any result and when the convert_result extra is absent, so those two
     * cases look the same to readers.
     */
    private static int sConvertResult = -1;

    /**
     * Overwritten on each accepted result with whatever IntentUtils returns for the
     * convert_filepath extra.
     */
    private static String sConvertFilePath = "";

    private static synchronized void setConvertResult(int result) {
        sConvertResult = result;
    }

    private static synchronized void setConvertFilePath(String filePath) {
        sConvertFilePath = filePath;
    }

    /**
     * SetConvertFinished.
     *
     * @param isFinished isFinished
     */
    public static synchronized void setConvertFinished(boolean isFinished) {
        sConvertFinished = isFinished;
    }

    /**
     * Return true convert finished.
     *
     * @return boolean
     */
    public static synchronized boolean isConvertFinished() {
        return sConvertFinished;
    }

    /**
     * GetConvertFilePath.
     *
     * @return String
     */
    public static synchronized String getConvertFilePath() {
        return sConvertFilePath;
    }

    /**
     * GetConvertResult.
     *
     * @return int
     */
    public static synchronized int getConvertResult() {
        return sConvertResult;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            AppLogger.e(TAG, "receive intent or context is null");
            return;
        }
        // Check broadcast source
        String broadCastSource = IntentUtils.getStringExtra(intent, "broadcast_source");
        // The sender string is checked before the signature, so a broadcast from any other source
        // is dropped without calling WpsSignChecker.
        if (TextUtils.isEmpty(broadCastSource) || !TextUtils.equals(broadCastSource, "cn.wps.moffice_eng")) {
            AppLogger.e(TAG, "receive source:" + broadCastSource + " is error");
            return;
        }
        // A failed signature check returns before any static field is written, so earlier stored
        // results stay intact.
        if (!WpsSignChecker.verifySign(context)) {
            AppLogger.e(TAG, "receive check wps sign error");
            return;
        }
        String action = intent.getAction();
        if (action != null && action.equals(WpsConstants.CONVERT_RESULT_ACTION)) {
            // Result and path are stored before the finished flag is raised; each setter locks
            // separately, so the flag is what readers should check first.
            WpsResultReceiver.setConvertResult(IntentUtils.getIntExtra(intent, "convert_result", -1));
            WpsResultReceiver.setConvertFilePath(IntentUtils.getStringExtra(intent, "convert_filepath"));
            WpsResultReceiver.setConvertFinished(true);
            AppLogger.i(TAG, LogTextBuilder.start("receive wps convert result = ")
                    .append(WpsResultReceiver.getConvertResult())
                    .toString());
        } else {
            AppLogger.e(TAG, "receive action:" + action + " is error");
        }
    }
}
