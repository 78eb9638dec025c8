/*
 * Stand-in for the cloud app's switch provider (authority com.hihonor.hncloud.db.switchprovider), which the sync SDK
 * asks whether an app's cloud sync switch is on (query of switchstate: one row per app, its name and 1 for on) and
 * whether the cloud supports a method (call QuerySupportMethod: none here). The cloud app's own settings screen turns
 * an app's switch on or off through setSwitch.
 */
package com.hihonor.hncloud.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchProvider extends ContentProvider {
    private static final Map<String, Integer> SWITCHES = new ConcurrentHashMap<>();

    public static void setSwitch(String appName, boolean on) {
        SWITCHES.put(appName, on ? 1 : 0);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"syncType", "switchStatus"});
        for (Map.Entry<String, Integer> entry : SWITCHES.entrySet()) {
            cursor.addRow(new Object[] {entry.getKey(), entry.getValue()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
