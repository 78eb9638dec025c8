/*
 * Stand-in for the cloud sync SDK's CloudSdkInitializer (outside code, not served): keeps the application context
 * the SDK runs with and the one database of the SDK's tables, opened through the in-tree SyncDatabaseHelper.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class CloudSdkInitializer {
    private static Context appContext;

    private static SyncDatabaseHelper databaseHelper;

    private CloudSdkInitializer() {
    }

    public static synchronized void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (databaseHelper == null) {
            init(context);
            databaseHelper = new SyncDatabaseHelper(appContext);
        }
        return databaseHelper.getWritableDatabase();
    }
}
