/*
 * Merges any number of cursors into one in-memory MatrixCursor in two passes: the first collects
 * every column name in first-seen order, the second copies each source row into a row of that
 * width, with null for columns its source lacks. reportCount only writes a log line.
 */
package com.hihonor.notepad.db.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import logging2.NotePadLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the single cursor that an older clone receiver (data version below 3) reads: the notes and
 * the to-dos copied into one cursor whose columns are the union of both, so the source cursors can
 * be closed once it is returned.
 */
public class BackupHelper {
    private static final String TAG = "BackupHelper";

    private final Context mContext;

    public BackupHelper(Context context) {
        this.mContext = context;
    }

    public void reportCount(int receiverVersion, int itemSize) {
        NotePadLog.info(TAG, "backup for receiver version " + receiverVersion + ", items: " + itemSize);
    }

    public Cursor mergeCursors(Cursor... cursors) {
        // Maps each column name to its slot in the merged row. A name shared by several cursors
        // keeps one slot. For example, columns (a, b) and (b, c) give a=0, b=1, c=2.
        Map<String, Integer> columns = new LinkedHashMap<>();
        for (Cursor cursor : cursors) {
            if (cursor == null) {
                continue;
            }
            for (String name : cursor.getColumnNames()) {
                if (!columns.containsKey(name)) {
                    columns.put(name, columns.size());
                }
            }
        }
        MatrixCursor result = new MatrixCursor(columns.keySet().toArray(new String[0]));
        for (Cursor cursor : cursors) {
            // Null and empty cursors are skipped. moveToFirst also moves each source cursor, so
            // their positions change.
            if (cursor == null || !cursor.moveToFirst()) {
                continue;
            }
            String[] names = cursor.getColumnNames();
            do {
                // A new array for each source row, so columns from another cursor stay null. With
                // the example above, a row of (b, c) becomes (null, b, c).
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < names.length; i++) {
                    row[columns.get(names[i])] = getValue(cursor, i);
                }
                result.addRow(row);
            } while (cursor.moveToNext());
        }
        return result;
    }

    private static Object getValue(Cursor cursor, int index) {
        // Values are copied by their storage type: integers as Long and floats as Double.
        // FIELD_TYPE_NULL falls to the default branch and gives null.
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            default:
                return null;
        }
    }
}
