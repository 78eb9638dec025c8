/*
 * Content provider whose only working entry point is the "notifyUploadUEEvent" call. That call
 * starts a background task with the context and replies whether it was queued. Its data operations
 * return null, 0 or false. reportSwitchStatus reports whether the watermark switch is on or off,
 * based on a stored preference.
 */
package com.hihonor.android.notepad;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.util.OrientationUtils;

public class SwitchSettingReporterProvider extends ContentProvider {
    /**
     * Reply key: true when the background task was queued, false when no context was available.
     */
    private static final String KEY_IS_RECEIVED = "IS_RECEIVED";
    private static final String NOTIFY_UPLOAD_UE_EVENT = "notifyUploadUEEvent";
    private static final String TAG = "SmartSwitchSettingProvider";

    private void reportWatermarkSwitch(Context context) {
        if (context == null) {
            AppLogger.w(TAG, "reportWatermarkSwitch: context is null ");
            return;
        }
        // The preference file and key share one name, and mode 0 is MODE_PRIVATE. A missing value
        // reads as false and is reported as the switch being off.
        if (context.getSharedPreferences("watermark_edittext_empty", 0).getBoolean("watermark_edittext_empty", false)) {
            OrientationUtils.reportOpenWatermarkSwitch(context);
        } else {
            OrientationUtils.reportCloseWatermarkSwitch(context);
        }
    }

    @Override // android.content.ContentProvider
    public Bundle call(String method, String arg, Bundle extras) {
        AppLogger.w(TAG, "method = " + method + " arg = " + arg);
        Bundle bundle = null;
        if (NOTIFY_UPLOAD_UE_EVENT.equals(method)) {
            Context context = getContext();
            boolean uploadDataFail = false;
            if (context == null) {
                AppLogger.w(TAG, "notifyUploadUEEvent: upload data fail, not get context");
            } else {
                // AsyncTask.execute runs the task on the shared serial executor, so call returns
                // before any report is made.
                AsyncTask.execute(new h_2(this, context));
                // Set to true when the task was queued; that value goes out under KEY_IS_RECEIVED.
                uploadDataFail = true;
            }
            bundle = new Bundle();
            bundle.putBoolean(KEY_IS_RECEIVED, uploadDataFail);
        }
        return bundle;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * A null context only logs a warning; otherwise the watermark switch state is reported.
     */
    final void reportSwitchStatus(Context context) {
        if (context == null) {
            AppLogger.w(TAG, "reportSwitchStatus: context is null");
        } else {
            reportWatermarkSwitch(context);
        }
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
