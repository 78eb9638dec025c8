/*
 * Opens "hncloud.db" at schema version 2 with three tables. categoryTag holds sync state per app
 * and category, dataTag maps each guid to a local item, and file lists file entries. onCreate and
 * onUpgrade both build the schema through createTables. An upgrade drops the tables and creates
 * them again, while a downgrade keeps them and only deletes their rows.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class SyncDatabaseHelper extends SQLiteOpenHelper {
    public SyncDatabaseHelper(Context context) {
        // A stored version lower than 2 triggers onUpgrade, and a higher one triggers onDowngrade.
        super(context, "hncloud.db", null, 2);
    }

    public final void createTables(SQLiteDatabase database) {
        LogUtil.i("SyncDBHelper", "createTable, version: 2");
        // The composite key allows one row per (appName, dataCategory) pair.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS categoryTag ("
                + "appName TEXT NOT NULL, dataCategory TEXT NOT NULL, syncSn INTEGER NOT NULL, "
                + "syncTime LONG, sign TEXT, PRIMARY KEY(appName, dataCategory));");
        // Besides the guid key, each (localId, appName, dataCategory) triple may appear only once.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS dataTag ("
                + "guid TEXT NOT NULL PRIMARY KEY, localId TEXT NOT NULL, appName TEXT NOT NULL, "
                + "dataCategory TEXT NOT NULL, hash TEXT, syncSn INTEGER, syncTime LONG, localRecycleTime LONG, "
                + "recycleStatus INTEGER, recycleTime LONG, UNIQUE(localId, appName, dataCategory));");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_etag_guid ON dataTag(guid);");
        // This table has no key or unique constraint, so identical rows can coexist.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS file (itemid TEXT NOT NULL, dataCategory TEXT NOT NULL, "
                + "hash TEXT NOT NULL, name TEXT NOT NULL, uud TEXT);");
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        LogUtil.i("SyncDBHelper", "onCreate");
        createTables(database);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // the default implementation throws, which would skip clearing the tables
        LogUtil.i("SyncDBHelper", "onDowngrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        LogUtil.d("SyncDBHelper", "deleteAll");
        // The schema is left as it is; SQLiteOpenHelper then records newVersion.
        database.execSQL("DELETE FROM categoryTag");
        database.execSQL("DELETE FROM dataTag");
        database.execSQL("DELETE FROM file");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.i("SyncDBHelper", "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        LogUtil.d("SyncDBHelper", "dropAll");
        // Without IF EXISTS, a missing table makes execSQL throw; SQLiteOpenHelper runs onUpgrade
        // inside a transaction, so the whole upgrade is rolled back.
        database.execSQL("DROP TABLE categoryTag");
        database.execSQL("DROP TABLE dataTag");
        database.execSQL("DROP TABLE file");
        createTables(database);
    }
}
