/*
 * Gives the app one shared Room database for locked data, and holds the one-off step that moves
 * older locked records into it. getInstance builds the Room instance lazily under a static lock
 * and returns the same object on later calls. updateToVersion27 works on a raw SQLiteDatabase
 * inside one transaction. It creates the locked_data and security_data tables and a cleanup
 * trigger. It then reads non-blank notes.data7 values in pages, turning each one into a
 * locked_data row and updating the matching contents and notes rows.
 */
package com.hihonor.notepad.locked.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.locked.SecurityDataDao;

import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.locked.utils.LockedUtils;

import logging2.NotePadLog;

public abstract class LockedDatabase extends RoomDatabase {
    /**
     * Guards every read and write of sInstance, so two threads calling getInstance at once cannot
     * build two databases.
     */
    private static final Object LOCK = new Object();

    /**
     * Holds the single built database; stays null until getInstance is first called with a
     * non-null context.
     */
    private static LockedDatabase sInstance;

    /**
     * Room supplies the body; the concrete class builds one DAO lazily and returns that same
     * object on every call.
     */
    public abstract SecurityDataDao getLockedDataDao();

    /**
     * Close that accepts null, used in finally blocks; a SQLiteException on close is logged and
     * swallowed so it cannot replace the method's return value or skip endTransaction.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
            try {
                cursor.close();
            } catch (SQLiteException e) {
                NotePadLog.error("LockedDatabase", " closeCursor Exception ");
            }
    }

    public static LockedDatabase getInstance(Context context) {
        // With no context there is nothing to build from, so the current instance is returned as
        // it is, which is null if no earlier call has built it.
        if (context == null) {
            NotePadLog.error("LockedDatabase", "LockedDatabase getInstance: context is  null");
            synchronized (LOCK) {
                return sInstance;
            }
        } else {
            LockedDatabase lockedDatabase;
            synchronized (LOCK) {
                if (sInstance == null) {
                    // The application context keeps the singleton from holding a shorter-lived
                    // context such as an Activity; allowMainThreadQueries lets callers run queries
                    // on the UI thread without Room rejecting them.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(), LockedDatabase.class, "note_pad.db").allowMainThreadQueries().build();
                }
                // Copied to a local inside the lock so the return happens outside it.
                lockedDatabase = sInstance;
            }
            return lockedDatabase;
        }
    }

    // Creates the locked tables and moves the locked data stored in notes.data7 into locked_data.
    // The transaction is marked successful only when the upgrade succeeds.
    public static boolean updateToVersion27(SQLiteDatabase database, int oldVersion, Context context) {
        if (database == null || context == null) {
            return false;
        }
        // Every step below, table creation included, runs in this one transaction, so a failure
        // anywhere leaves the database as it was.
        database.beginTransaction();
        Cursor cursor = null;
        try {
            NotePadLog.info("LockedDatabase", "updateToVersion27 begin");
            // IF NOT EXISTS makes this step harmless if the table already exists; the columns must
            // match what the Room open helper validates for locked_data.
            database.execSQL("CREATE TABLE IF NOT EXISTS locked_data (locked_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,locked_uuid TEXT ,locked_data_type INTEGER DEFAULT 0  NOT NULL , locked_status INTEGER DEFAULT 0 NOT NULL , locked_salt TEXT ,locked_encrypt_password TEXT ,origin_title TEXT ,origin_content TEXT ,origin_html TEXT ,data_uuid TEXT ,honor_account TEXT ,locked_date_version INTEGER DEFAULT 1  NOT NULL , locked_data1 TEXT ,locked_data2 TEXT ,locked_data3 TEXT ,locked_data4 TEXT ,locked_data5 TEXT ,locked_data6 TEXT ,locked_data7 TEXT ,locked_data8 TEXT ,locked_data9 TEXT ,locked_data10 TEXT );");
            NotePadLog.info("LockedDatabase", "updateToVersion27 create locked_data success ");
            database.execSQL("CREATE TABLE IF NOT EXISTS security_data (security_ID INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL ,security_uuid TEXT ,security_honor_account TEXT ,encrypt_password TEXT );");
            NotePadLog.info("LockedDatabase", "updateToVersion27 create security_data success ");
            // Deleting a note row removes the locked_data rows whose data_uuid equals that note's
            // prefix_uuid, so locked entries do not outlive their note.
            database.execSQL("create TRIGGER  if not exists delete_note_lock_row AFTER DELETE ON notes for each row  BEGIN DELETE from locked_data WHERE data_uuid=old.prefix_uuid;END");
            NotePadLog.info("LockedDatabase", "updateToVersion27 create delete_note_lock_row success ");
            // Counts notes whose data7 is not blank; a NULL data7 makes the comparison NULL, so
            // those rows are excluded too.
            cursor = database.query("notes", new String[]{"COUNT(data7)"}, "TRIM (data7) != ''", null, null, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                NotePadLog.error("LockedDatabase", "updateToVersion27 cursorCount == null || cursorCount.getCount() == 0 return false");
                return false;
            }
            cursor.moveToFirst();
            int dataCount = cursor.getInt(0);
            // No old locked data: the new empty tables and the trigger are still committed, and
            // the upgrade counts as done.
            if (dataCount == 0) {
                NotePadLog.info("LockedDatabase", "updateToVersion27 no data to be upgrade update to version27 success ");
                database.setTransactionSuccessful();
                return true;
            }
            NotePadLog.info("LockedDatabase", "updateToVersion27 dataCountToBeUpdate " + dataCount + " dataCountUpdated 0");
            int updatedCount = 0;
            // Reads in pages rather than through one cursor over all rows; updatedCount grows by
            // one for every row read, empty ones included, so it is also the offset of the next
            // page.
            while (dataCount > updatedCount) {
                Cursor dataCursor = null;
                try {
                    // SQLite reads "a,b" as offset a and row count b; on the first pass this is
                    // "0,50", meaning up to 50 rows starting at the first match.
                    String limit = updatedCount + "," + (updatedCount + 50);
                    String[] columns = {"data7"};
                    dataCursor = database.query("notes", columns, "TRIM (data7) != ''", null, null, null, null, limit);
                    if (dataCursor == null) {
                        NotePadLog.error("LockedDatabase", "updateToVersion27 update data cursor == null return false");
                        return false;
                    }
                    NotePadLog.info("LockedDatabase", "updateToVersion27 cursor.getCount() " + dataCursor.getCount());
                    while (dataCursor.moveToNext()) {
                        String string = dataCursor.getString(0);
                        // A blank value is logged and skipped but still counted, which keeps the
                        // offset in step with the rows read.
                        if (TextUtils.isEmpty(string)) {
                            NotePadLog.error("LockedDatabase", "updateToVersion27 update data7 is empty");
                        } else {
                            String[] notesArgs = new String[1];
                            String[] contentsArgs = new String[1];
                            // Each value is parsed as JSON into a LockedData, which supplies the
                            // new locked_data row and the fields written back to contents and
                            // notes, all keyed by its data uuid.
                            LockedData lockedData = LockedData.json2LockedData(string);
                            database.insert("locked_data", null, LockedData.parseContentValueFromModel(lockedData));
                            ContentValues contentsValues = new ContentValues();
                            LockedUtils.copyContentFields(contentsValues, lockedData);
                            contentsArgs[0] = lockedData.getDataUuid();
                            // The contents row is matched on uuid and the notes row on
                            // prefix_uuid, both using the same data uuid.
                            database.update("contents", contentsValues, "uuid = ? ", contentsArgs);
                            ContentValues notesValues = new ContentValues();
                            LockedUtils.copyAttachFields(notesValues, lockedData);
                            notesArgs[0] = lockedData.getDataUuid();
                            database.update("notes", notesValues, "prefix_uuid = ? ", notesArgs);
                            NotePadLog.info("LockedDatabase", "updateToVersion27 update data lockedData.getDataUuid() " + lockedData.getDataUuid());
                        }
                        updatedCount++;
                    }
                } catch (SQLiteException e) {
                    NotePadLog.error("LockedDatabase", "updateToVersion27 SQLiteException  ");
                    return false;
                } finally {
                    closeCursor(dataCursor);
                }
            }
            // Reached only after all counted rows have been read without error.
            database.setTransactionSuccessful();
            NotePadLog.info("LockedDatabase", "update to version27 success");
            return true;
        } catch (SQLiteException e) {
            NotePadLog.error("LockedDatabase", "Upgrading database from " + oldVersion + " to 27 failed ");
            return false;
        } finally {
            closeCursor(cursor);
            // Marked successful only on the success paths, so an early return or a caught
            // exception rolls back the work done so far.
            database.endTransaction();
        }
    }
}
