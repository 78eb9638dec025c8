/*
 * Room database singleton for lock data, plus a raw SQLite migration that moves lock data out of
 * the notes table. upgradeToVersion27 runs in one transaction. It creates the locked_data and
 * security_data tables and a delete trigger, then reads in pages every note whose data7 is
 * non-blank. Each such value is parsed as LockedData, inserted into locked_data, and used to
 * rewrite the matching contents and notes rows. getInstance builds the database lazily under
 * S_LOCK.
 */
package com.hihonor.android.notepad.locked.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.notepad.locked.dao.LockedDao;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.android.notepad.locked.utils.LockedAccountManager;

/**
 * Room database holding locked data and security data.
 */
public abstract class LockedDatabase extends RoomDatabase {
    private static final String TAG = "LockedDatabase";
    /**
     * Read and written only inside blocks synchronized on S_LOCK.
     */
    private static LockedDatabase sInstance;
    private static final Object S_LOCK = new Object();

    /**
     * update version
     *
     * @param db         db
     * @param oldVersion oldVersion
     * @param context    context
     * @return boolean
     */
    public static boolean upgradeToVersion27(SQLiteDatabase db, int oldVersion, Context context) {
        // Returns before beginTransaction, so this path has no transaction to end.
        if (db == null || context == null) {
            return false;
        }
        db.beginTransaction();
        int dataCountUpdated = 0;
        int dataCountToBeUpdate;
        // Base page size for the batched read of notes below.
        int updateLangth = 50;
        Cursor cursor = null;
        Cursor cursorCount = null;
        try {
            AppLogger.i(TAG, "updateToVersion27 begin");
            String sql = "CREATE TABLE IF NOT EXISTS locked_data ("
                    + "locked_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,"
                    + "locked_uuid TEXT ,locked_data_type INTEGER DEFAULT 0  NOT "
                    + "NULL , locked_status INTEGER DEFAULT 0 NOT NULL , "
                    + "locked_salt TEXT ,"
                    + "locked_encrypt_password TEXT ,"
                    + "origin_title TEXT ,"
                    + "origin_content TEXT ,"
                    + "origin_html TEXT ,"
                    + "data_uuid TEXT ,"
                    + "honor_account TEXT ,"
                    + "locked_date_version INTEGER DEFAULT 1  NOT NULL , "
                    + "locked_data1 TEXT ,"
                    + "locked_data2 TEXT ,"
                    + "locked_data3 TEXT ,"
                    + "locked_data4 TEXT ,"
                    + "locked_data5 TEXT ,"
                    + "locked_data6 TEXT ,"
                    + "locked_data7 TEXT ,"
                    + "locked_data8 TEXT ,"
                    + "locked_data9 TEXT ,"
                    + "locked_data10 TEXT );";
            db.execSQL(sql);
            AppLogger.i(TAG, "updateToVersion27 create locked_data success ");

            sql = "CREATE TABLE IF NOT EXISTS security_data ("
                    + "security_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,"
                    + "security_uuid TEXT ,"
                    + "security_honor_account TEXT ,"
                    + "encrypt_password TEXT );";

            db.execSQL(sql);
            AppLogger.i(TAG, "updateToVersion27 create security_data success ");

            // Deleting a note also deletes the locked_data rows whose data_uuid equals that note's
            // prefix_uuid, which links the two tables by that uuid.
            sql = "create TRIGGER "
                    + " if not exists delete_note_lock_row AFTER DELETE ON "
                    + "notes for "
                    + "each row "
                    + " BEGIN DELETE from "
                    + "locked_data WHERE data_uuid=old."
                    + "prefix_uuid"
                    + ";END";
            db.execSQL(sql);
            AppLogger.i(TAG, "updateToVersion27 create delete_note_lock_row success ");

            // Counts notes with a non-blank data7. A NULL data7 fails the TRIM comparison and is
            // not counted.
            cursor = db.query("notes", new String[]{"COUNT(data7)"},
                    "TRIM (data7) != ''", null, null, null, null, null);
            // An aggregate query without GROUP BY gives one row, so in practice this guards
            // against a null cursor.
            if (cursor == null || cursor.getCount() == 0) {
                AppLogger.e(TAG, "updateToVersion27 cursorCount == null || cursorCount.getCount() == 0 return false");
                return false;
            }
            cursor.moveToFirst();
            dataCountToBeUpdate = cursor.getInt(0);
            // With nothing to move, the new tables and trigger are still committed and the upgrade
            // reports success.
            if (dataCountToBeUpdate == 0) {
                AppLogger.i(TAG, "updateToVersion27 no data to be upgrade update to version27 success ");
                db.setTransactionSuccessful();
                return true;
            }
            AppLogger.i(TAG, "updateToVersion27 dataCountToBeUpdate "
                    + dataCountToBeUpdate + " dataCountUpdated " + dataCountUpdated);
            // Ends once the number of processed rows reaches the count. Blank values are counted
            // too, so they also move the loop forward.
            while (dataCountToBeUpdate > dataCountUpdated) {
                cursorCount = null;
                try {
                    // SQLite limit clause in the form "offset,count"
                    String limit = dataCountUpdated + "," + (dataCountUpdated + updateLangth);
                    cursorCount = db.query("notes", new String[]{"data7"},
                            "TRIM (data7) != ''", null, null, null, null, limit);
                    // A null page cursor fails the whole upgrade, and the outer finally rolls it
                    // back.
                    if (cursorCount == null) {
                        AppLogger.e(TAG, "updateToVersion27 update data cursor == null return false");
                        return false;
                    }
                    AppLogger.i(TAG, "updateToVersion27 cursor.getCount() " + cursorCount.getCount());
                    while (cursorCount.moveToNext()) {
                        String lockedJson = cursorCount.getString(0);
                        if (TextUtils.isEmpty(lockedJson)) {
                            AppLogger.e(TAG, "updateToVersion27 update data7 is empty");
                            dataCountUpdated++;
                            continue;
                        }
                        // Each parsed record becomes one locked_data row. The contents row with
                        // uuid equal to the record's data uuid, and the notes row with that
                        // prefix_uuid, are then overwritten with values filled by
                        // LockedAccountManager.
                        LockedData lockedData = LockedData.json2LockedData(lockedJson);
                        db.insert("locked_data", null,
                                LockedData.parseContentValueFromModel(lockedData));
                        ContentValues contentsContentValue = new ContentValues();
                        LockedAccountManager.fillContentsValues(contentsContentValue, lockedData);
                        db.update("contents", contentsContentValue, "uuid = ? ",
                                new String[]{lockedData.getDataUuid()});

                        ContentValues noteContentValue = new ContentValues();
                        LockedAccountManager.fillNotesValues(noteContentValue, lockedData);
                        db.update("notes", noteContentValue, "prefix_uuid = ? ",
                                new String[]{lockedData.getDataUuid()});
                        dataCountUpdated++;
                        AppLogger.i(TAG, "updateToVersion27 update data lockedData.getDataUuid() "
                                + lockedData.getDataUuid());
                    }
                } catch (SQLiteException e) {
                    AppLogger.e(TAG, "updateToVersion27 SQLiteException  ");
                    return false;
                } finally {
                    closeCursor(cursorCount);
                }
            }
            db.setTransactionSuccessful();
            AppLogger.i(TAG, "update to version27 success");
        } catch (SQLiteException e) {
            AppLogger.e(TAG, "Upgrading database from " + oldVersion + " to 27 failed ");
            return false;
        } finally {
            closeCursor(cursor);
            // The transaction is marked successful only on the success paths, so an early return
            // or a caught exception rolls back anything already written.
            db.endTransaction();
        }
        return true;
    }

    /**
     * Ignores null and swallows a close failure, so cleanup inside finally blocks cannot replace
     * the method's return value.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (SQLiteException cursorException) {
            AppLogger.e(TAG, " closeCursor Exception ");
        }
    }

    /**
     * get instance
     *
     * @param context context
     * @return LockedDatabase
     */
    public static LockedDatabase getInstance(Context context) {
        // No builder can run without a context, so the existing instance is returned, or null if
        // none was built yet.
        if (context == null) {
            AppLogger.e(TAG, "LockedDatabase getInstance: context is  null");
            synchronized (S_LOCK) {
                return sInstance;
            }
        }
        synchronized (S_LOCK) {
            if (sInstance == null) {
                // The application context keeps the singleton from holding a shorter-lived
                // context; the file is named note_pad.db.
                RoomDatabase.Builder<LockedDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                        LockedDatabase.class, "note_pad.db");
                builder.kp();
                sInstance = builder.build();
            }
            return sInstance;
        }
    }

    /**
     * The concrete subclass supplies the DAO; callers reach it through getInstance.
     */
    public abstract LockedDao getLockedDao();
}
