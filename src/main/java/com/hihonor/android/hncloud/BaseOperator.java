/*
 * Reads and writes SQLite rows on the database handle from CloudSdkInitializer. Subclasses supply
 * mapCursor to turn one row into a V. queryList maps the rows of a query into a list, and
 * executeBatch runs one compiled statement once per argument array. Each of the two methods runs
 * inside its own transaction.
 */
package com.hihonor.android.hncloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.ArrayList;

public abstract class BaseOperator<V> {
    public final SQLiteDatabase db;

    public BaseOperator(Context context) {
        db = CloudSdkInitializer.getDatabase(context);
    }

    public abstract V mapCursor(Cursor cursor);

    /**
     * Maps every row through mapCursor inside a transaction. On any exception it logs and returns
     * the rows mapped so far, which may be an empty list, rather than throwing.
     */
    public final ArrayList<V> queryList(String sql, String[] params) {
        ArrayList<V> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery(sql, params);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(mapCursor(cursor));
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("Operator", "execSQL4Batch exception: " + e.getClass().getName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return list;
    }

    /**
     * Compiles sql once and runs it for each String[] in args, binding every value as a string.
     * Returns 0 after all rows succeed. If any row fails it returns -1, and because
     * setTransactionSuccessful was skipped, endTransaction rolls back the whole batch.
     */
    @SuppressLint("NewApi")
    public final int executeBatch(String sql, ArrayList<String[]> args) {
        for (String[] param : args) {
        }
        SQLiteStatement statement = null;
        try {
            db.beginTransaction();
            statement = db.compileStatement(sql);
            for (String[] array : args) {
                // Clearing first stops a shorter array from leaving the previous row's values
                // bound at its higher indexes.
                statement.clearBindings();
                statement.bindAllArgsAsStrings(array);
                statement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("Operator", "execSQL4Batch exception: " + e.getClass().getName());
            return -1;
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
        return 0;
    }
}
