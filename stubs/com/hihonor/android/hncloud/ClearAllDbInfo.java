/*
 * Stand-in for the cloud sync SDK's ClearAllDbInfo (outside code, not served): drops the sync tags the SDK keeps
 * in its local database (hncloud.db) for one app, or for every app with "all", so the next sync starts afresh.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class ClearAllDbInfo {
    private static final String TAG = "ClearAllDbInfo";

    private static final String ALL_APPS = "all";

    private ClearAllDbInfo() {
    }

    /**
     * Returns 0 when the tags are gone, -1 when the database could not be changed.
     */
    public static int clearTag(Context context, String appName) {
        SyncDatabaseHelper helper = new SyncDatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                if (ALL_APPS.equals(appName)) {
                    db.delete("categoryTag", null, null);
                    db.delete("dataTag", null, null);
                    db.delete("file", null, null);
                } else {
                    String[] args = new String[]{appName};
                    db.delete("categoryTag", "appName = ?", args);
                    db.delete("dataTag", "appName = ?", args);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return 0;
        } catch (SQLException e) {
            Log.e(TAG, "clearTag failed: " + e.getMessage());
            return -1;
        } finally {
            helper.close();
        }
    }
}
