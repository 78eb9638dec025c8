package com.hihonor.notepad.folder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.util.IoUtils2;

import logging2.NotePadLog;

import java.util.Optional;

public class FolderManager {
    private static final String TAG = "FolderManager";

    /**
     * Passed as the limit argument of `SQLiteDatabase.query`, so SQLite reads it as LIMIT 0,80:
     * skip no rows and return at most 80.
     */
    private static final String CURSOR_WINDOW_LIMIT = "0,80";

    /**
     * Returned for invalid arguments and when no row changed; it also equals the -1 that
     * `SQLiteDatabase.insert` returns on failure.
     */
    private static final int RET_ERROR = -1;

    /**
     * Created eagerly when the class loads, so `getInstance` never returns null and needs no
     * locking.
     */
    private static FolderManager mInstance = new FolderManager();

    private FolderManager() {
    }

    /**
     * Only a null database and a null or empty table name are rejected; the table name is passed
     * to SQLite otherwise unchecked.
     */
    private boolean checkDbAndTableName(SQLiteDatabase db, String tableName) {
        if (db == null) {
            return false;
        }
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        return true;
    }

    private boolean createDefaultFolders(SQLiteDatabase db) {
        NotePadLog.info(TAG, "insert default folder begin");
        ContentValues values = new ContentValues();

        // create default folder notebook
        values.put("uuid", "5546611e$451b$4836$9100$171972052566"); // default folder notebook uuid
        values.put("name", "sys-def-My_notes");
        values.put("source", 0);
        values.put("category", FolderMgmtUtil.NOTE_DATA_TYPE); // folder category 2, notebooks data
        values.put("dirty", 1);
        values.put("delete_flag", 0);
        long timestamp = System.currentTimeMillis();
        values.put("modified", timestamp); // set current time as modified time
        long id = db.insert("folders_category", null, values);
        // `SQLiteDatabase.insert` signals failure by returning -1 rather than throwing.
        if (id == -1) {
            NotePadLog.error(TAG, "insert folder failed for some error occured");
            return false;
        }
        NotePadLog.info(TAG, "insert success ,id = " + id);

        // create default folder todos
        ContentValues values2 = new ContentValues();
        // Source, dirty and delete_flag are not set for this row, so the column defaults in `init`
        // apply: 0, 1 and 0.
        values2.put("uuid", "5546611e$451b$4836$9100$171972052567"); // default folder todos uuid
        values2.put("name", "sys-def-My_todos");
        values2.put("category", FolderMgmtUtil.TASK_DATA_TYPE); // folder category 3, todos data
        values2.put("modified", timestamp);
        long id2 = db.insert("folders_category", null, values2);
        if (id2 == -1) {
            NotePadLog.error(TAG, "insert folder failed for some error occured");
            return false;
        }
        NotePadLog.info(TAG, "insert success ,id = " + id2);

        // A fresh clock reading is taken here, so the association time can be slightly later than
        // the folders' modified time.
        updateTagExtendField(db, System.currentTimeMillis());
        NotePadLog.info(TAG, "insert default folder end");

        return true;
    }


    public static FolderManager getInstance() {
        return mInstance;
    }

    private void updateTagExtendField(SQLiteDatabase db, long lastModifiedTime) {
        NotePadLog.info(TAG, "updateTagExtendField begin");
        String selection = "type != ? ";
        String[] types = {"0"};
        String[] projection = {"name", "type", "uuid"};
        Cursor cursor = null;

        try {
            cursor = db.query("folds", projection, selection, types, null, null, null);
            // An empty result is logged and returns without updating; the finally block still
            // closes the cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error(TAG, "updateNoteTag query folds fail");
                return;
            }
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String type = cursor.getString(cursor.getColumnIndex("type"));

                String uuid = "5546611e$451b$4836$9100$171972052566"; // default folder notebook uuid
                String data2 = "sys-def-My_notes";
                if (TextUtils.equals(type, String.valueOf(FolderMgmtUtil.TASK_TAG_TYPE))) {
                    uuid = "5546611e$451b$4836$9100$171972052567"; // default folder todos uuid
                    data2 = "sys-def-My_todos";
                }
                AssociationData associationData = new AssociationData(uuid, data2, lastModifiedTime, name);

                ContentValues values = new ContentValues();
                values.put("data2", uuid);
                values.put("data3", new Gson().toJson(associationData)); // set transformed tag object
                values.put("dirty", 1);

                // update table folds
                db.update("folds", values, "uuid = ? ", new String[]{cursor.getString(
                        cursor.getColumnIndex("uuid"))});
            } while (cursor.moveToNext());
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        NotePadLog.info(TAG, "updateTagExtendField end");
    }

    /**
     * Returns the number of deleted rows. Zero rows is mapped to -1, which is the same value as
     * bad arguments. SQLite exceptions are not caught.
     */
    public int delete(SQLiteDatabase db, String tableName, String whereClause, String[] whereArgs) {
        if (!checkDbAndTableName(db, tableName)) {
            NotePadLog.error(TAG, "delete method paramter invalid");
            return RET_ERROR;
        }
        int rowNumbers = db.delete(tableName, whereClause, whereArgs);
        if (rowNumbers == 0) {
            NotePadLog.error(TAG, "delete data fail");
            return RET_ERROR;
        }
        NotePadLog.info(TAG, "delete rowNumbers: " + rowNumbers);
        return rowNumbers;
    }

    /**
     * `oldVersion` is only logged. The table statement is idempotent, but the seeding step runs on
     * every successful call. Returns false if table creation throws `SQLiteException` or seeding
     * fails.
     */
    public boolean init(SQLiteDatabase db, int oldVersion) {
        NotePadLog.info(TAG, "update to version 26 begin");
        if (db == null) {
            NotePadLog.error(TAG, "paramter db is null");
            return false;
        }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS folders_category (_id INTEGER PRIMARY KEY,uuid TEXT,name TEXT,"
                    + "source INTEGER DEFAULT 0,category INTEGER DEFAULT 0,type TEXT,dirty INTEGER DEFAULT 1,"
                    + "delete_flag INTEGER DEFAULT 0,modified INTEGER,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,"
                    + "data5 TEXT,data6 TEXT,data7 TEXT,data8 TEXT,data9 TEXT,data10 TEXT);");
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "Upgrading database from " + oldVersion + " to 30 failed ");
            return false;
        }
        if (!createDefaultFolders(db)) {
            NotePadLog.error(TAG, "create default folder fail");
            return false;
        }
        NotePadLog.info(TAG, "updateToVersion26 end");
        return true;
    }

    /**
     * Returns the new row id, or -1 for bad arguments or a failed insert; exceptions from SQLite
     * propagate.
     */
    public long insert(SQLiteDatabase db, String tableName, String nullColumnHack, ContentValues values) {
        if (!checkDbAndTableName(db, tableName)) {
            NotePadLog.error(TAG, "insert method paramter invalid");
            return RET_ERROR;
        }
        long id = db.insert(tableName, nullColumnHack, values);
        if (id == RET_ERROR) {
            NotePadLog.error(TAG, "insert data fail");
        }

        return id;
    }

    /**
     * Returns a non-empty cursor positioned on its first row, capped at 80 rows. It returns empty
     * on bad arguments, a `SQLiteException`, or a null or empty result. The caller owns the
     * returned cursor.
     */
    public Optional<Cursor> query(SQLiteDatabase db, String tableName, String[] select, String whereClause,
            String[] whereArgs, String orderBy) {
        if (!checkDbAndTableName(db, tableName)) {
            NotePadLog.error(TAG, "query method parameter invalid");
            return Optional.empty();
        }
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, select, whereClause, whereArgs, null, null, orderBy, CURSOR_WINDOW_LIMIT);
        } catch (SQLiteException e) {
            NotePadLog.error(TAG, "query SQLiteException");
        }
        if (cursor == null) {
            NotePadLog.error(TAG, "query fail, cursor: null");
            return Optional.empty();
        }
        // An empty cursor is closed here, so only cursors that have rows leave this method.
        if (!cursor.moveToFirst()) {
            NotePadLog.error(TAG, "query fail, cursor moveToFirst false");
            IoUtils2.closeQuietly(cursor);
            return Optional.empty();
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * Same contract as `query`, but runs raw SQL with no row cap and catches the broader
     * `SQLException`.
     */
    public Optional<Cursor> queryWithNoLimit(SQLiteDatabase db, String sql, String[] args) {
        if (db == null || TextUtils.isEmpty(sql)) {
            NotePadLog.error(TAG, "query fail, db or sql is null");
            return Optional.empty();
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
        } catch (SQLException e) {
            NotePadLog.error(TAG, "query SQLiteException");
        }
        if (cursor == null) {
            NotePadLog.error(TAG, "query fail, cursor: null");
            return Optional.empty();
        }
        if (!cursor.moveToFirst()) {
            NotePadLog.error(TAG, "query fail, cursor moveToFirst false");
            IoUtils2.closeQuietly(cursor);
            return Optional.empty();
        }
        return Optional.ofNullable(cursor);
    }

    /**
     * Returns the number of updated rows. Zero matches becomes -1, the same value as invalid
     * arguments.
     */
    public int update(SQLiteDatabase db, String tableName, ContentValues values, String whereClause,
            String[] whereArgs) {
        if (!checkDbAndTableName(db, tableName)) {
            NotePadLog.error(TAG, "update method paramter invalid");
            return RET_ERROR;
        }

        int rowNumber = db.update(tableName, values, whereClause, whereArgs);
        if (rowNumber == 0) {
            NotePadLog.error(TAG, "update data fail");
            return RET_ERROR;
        }
        return rowNumber;
    }
}
