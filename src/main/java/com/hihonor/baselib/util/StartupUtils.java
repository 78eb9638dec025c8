package com.hihonor.baselib.util;

import com.hihonor.notes.db.AppDatabase;

import logging2.NotePadLog;

/**
 * The first step of the application's background start-up: the notes database is opened here,
 * so that the folder, sync and notification steps after it find it ready.
 */
public class StartupUtils {
    private static final String TAG = "StartupUtils";

    public static void init() {
        // Room opens the file, and runs any migration, on the first access of its helper.
        AppDatabase.getDatabase().getOpenHelper().getWritableDatabase();
        NotePadLog.info(TAG, "database ready");
    }
}
