/*
 * Content provider whose only working entry point is call(); query, getType, insert, update and
 * delete return null or 0. A call with method notifyUploadUEEvent schedules a report of the
 * watermark switch on AsyncTask's shared executor. reportSwitchStatus reads a boolean preference
 * and sends either the open or the close event through NotePadReporter. The reply's IS_RECEIVED
 * flag only says whether the task was scheduled, not whether the report succeeded.
 */
package com.hihonor.notes.report;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import logging2.NotePadLog;

public class SwitchSettingReporterProvider extends ContentProvider {

    /**
     * Static bridge that lets the anonymous Runnable call the private reportSwitchStatus on a
     * given provider instance.
     */
    static void reportWithProvider(SwitchSettingReporterProvider switchSetting, Context context) {
        switchSetting.reportSwitchStatus(context);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public Bundle call(String method, String arg, Bundle bundle) {
        NotePadLog.warn("SmartSwitchSettingProvider", "method = " + method + " arg = " + arg);
        // Any other method name gets a null reply, so callers must check for null before reading
        // IS_RECEIVED.
        if (!"notifyUploadUEEvent".equals(method)) {
            return null;
        }
        boolean uploadUeEvent = uploadUeEvent();
        Bundle reply = new Bundle();
        reply.putBoolean("IS_RECEIVED", uploadUeEvent);
        return reply;
    }

    private boolean uploadUeEvent() {
        // getContext is null until the provider is attached; in that case nothing is scheduled and
        // false is returned.
        final Context context = getContext();
        if (context == null) {
            NotePadLog.warn("SmartSwitchSettingProvider", "notifyUploadUEEvent: upload data fail, not get context");
            return false;
        }
        // The report runs off the calling thread. Only SQLException is caught, so any other
        // exception from the reporter surfaces in the background task.
        AsyncTask.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    SwitchSettingReporterProvider.reportWithProvider(SwitchSettingReporterProvider.this, context);
                } catch (SQLException e) {
                    NotePadLog.warn("SmartSwitchSettingProvider", "notifyUploadUEEvent: upload data fail");
                }
            }
        });
        return true;
    }

    private void reportSwitchStatus(Context context) {
        if (context == null) {
            NotePadLog.warn("SmartSwitchSettingProvider", "reportSwitchStatus: context is null");
        } else {
            reportWatermarkSwitch(context);
        }
    }

    private void reportWatermarkSwitch(Context context) {
        if (context == null) {
            NotePadLog.warn("SmartSwitchSettingProvider", "reportWatermarkSwitch: context is null ");
        } else if (context.getSharedPreferences("watermark_edittext_empty", Context.MODE_PRIVATE).getBoolean("watermark_edittext_empty", false)) {
            NotePadReporter.reportOpenWatermarkSwitch(context);
        } else {
            NotePadReporter.reportCloseWatermarkSwitch(context);
        }
    }
}
