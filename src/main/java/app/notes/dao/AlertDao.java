/*
 * Maps rows of the `alerts` table to EntityAlerts objects and back through a Room database handle.
 * The constructor builds reusable statements: an INSERT OR REPLACE adapter, an UPDATE OR ABORT
 * adapter keyed by `_id`, and three single-parameter DELETE statements. deleteAlertById,
 * countAlertsByKey and deleteAlertByKey borrow and release those DELETE statements. The one-shot
 * read methods bind their arguments to a pooled RoomSQLiteQuery, copy the cursor column by column
 * into new EntityAlerts instances, then close the cursor and release the query. Most write methods
 * first check they are not inside a suspending transaction, then wrap their statement in a
 * transaction of their own, while observeAlerts returns LiveData that reruns its query whenever
 * the `alerts` table changes.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.hihonor.notes.db.entity.EntityAlerts;

import dbutil.CursorColumns;
import dbutil.StringUtil2;
import dbutil.DbUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AlertsDao. The SQL text, bind positions and cursor reads below are fixed strings and
 * numbers, so a renamed or added column needs matching edits in both adapters and in every read
 * method.
 */
public final class AlertDao implements AlertsDao {
    /**
     * Shared by every member: Room uses it for transactions, statement compilation, the
     * invalidation tracker behind observeAlerts, and the assertNotSuspendingTransaction check.
     */
    private final RoomDatabase __db;

    /**
     * Binds one EntityAlerts to the INSERT OR REPLACE statement; insertAlert and insertAll use it
     * and get row ids back.
     */
    private final EntityInsertionAdapter<EntityAlerts> __insertionAdapterOfEntityAlerts;
    /**
     * Binds one EntityAlerts to the UPDATE statement whose WHERE clause matches its notifyId; only
     * update uses it.
     */
    private final EntityDeletionOrUpdateAdapter<EntityAlerts> __updateAdapterOfEntityAlerts;
    /**
     * Reusable DELETE on the `uuid` column, borrowed by deleteAlertByKey.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAlertByKey;
    /**
     * Reusable DELETE on `_id`, borrowed by deleteAlertById.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAlertById;
    /**
     * Holds a DELETE keyed by `task_uuid` rather than any count query; its only borrower is
     * countAlertsByKey.
     */
    private final SharedSQLiteStatement __preparedStmtOfCountAlertsById;

    public AlertDao(final RoomDatabase __db) {
        // Only stores the handle here; each adapter and shared statement compiles its createQuery
        // text when it is acquired.
        this.__db = __db;
        this.__insertionAdapterOfEntityAlerts = new EntityInsertionAdapter<EntityAlerts>(__db) {
            @Override
            public String createQuery() {
                // Twenty-one columns and twenty-one placeholders, in the same order that bind
                // uses. nullif(?, 0) turns a notifyId of 0 into NULL for `_id`, so the id is left
                // to the database. OR REPLACE makes a row that clashes on a unique column be
                // deleted and replaced instead of failing the insert.
                return "INSERT OR REPLACE INTO `alerts` (`_id`,`uuid`,`task_uuid`,`alarm_time`,`state`,`type`,`create_time`,`modify_time`,`received_time`,`notify_time`,`latitude`,`longutude`,`radius`,`route_type`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final EntityAlerts value) {
                // Position 1 feeds nullif: notifyId 0 inserts `_id` as NULL, while notifyId 42 is
                // written into `_id` as 42.
                stmt.bindLong(1, value.notifyId);
                // The null branch is needed because the Android SQLite statement rejects a null
                // passed to bindString; bindNull stores SQL NULL instead.
                if (value.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uuid);
                }
                if (value.taskUuid == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.taskUuid);
                }
                // Primitive fields are bound with no null check. Positions 4 to 14 follow the
                // column list, so alarm_time is 4 and route_type is 14.
                stmt.bindLong(4, value.alarmTime);
                stmt.bindLong(5, value.state);
                stmt.bindLong(6, value.type);
                stmt.bindLong(7, value.createTime);
                stmt.bindLong(8, value.modifyTime);
                stmt.bindLong(9, value.receivedTime);
                stmt.bindLong(10, value.notifyTime);
                // latitude and longutude are stored as integers through bindLong, matching the
                // getLong reads in the query methods.
                stmt.bindLong(11, value.latitude);
                stmt.bindLong(12, value.longutude);
                stmt.bindLong(13, value.radius);
                stmt.bindLong(14, value.routeType);
                // data1 to data7 are nullable text at positions 15 to 21, the last placeholders of
                // the insert.
                if (value.data1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.data1);
                }
                if (value.data2 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.data2);
                }
                if (value.data3 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.data3);
                }
                if (value.data4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.data4);
                }
                if (value.data5 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.data5);
                }
                if (value.data6 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.data6);
                }
                if (value.data7 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.data7);
                }
            }
        };
        this.__updateAdapterOfEntityAlerts = new EntityDeletionOrUpdateAdapter<EntityAlerts>(__db) {
            @Override
            public String createQuery() {
                // Twenty-two parameters: 21 SET values in insert order, plus a 22nd for the WHERE
                // `_id`. OR ABORT makes a constraint clash fail this statement and undo its
                // changes, instead of replacing another row.
                return "UPDATE OR ABORT `alerts` SET `_id` = ?,`uuid` = ?,`task_uuid` = ?,`alarm_time` = ?,`state` = ?,`type` = ?,`create_time` = ?,`modify_time` = ?,`received_time` = ?,`notify_time` = ?,`latitude` = ?,`longutude` = ?,`radius` = ?,`route_type` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final EntityAlerts value) {
                // The SET value for `_id` is the same notifyId as the WHERE value at position 22,
                // so an update never moves a row to another id.
                stmt.bindLong(1, value.notifyId);
                if (value.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uuid);
                }
                if (value.taskUuid == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.taskUuid);
                }
                // Positions 4 to 21 match the insert bind exactly; a column change has to be
                // applied to both adapters.
                stmt.bindLong(4, value.alarmTime);
                stmt.bindLong(5, value.state);
                stmt.bindLong(6, value.type);
                stmt.bindLong(7, value.createTime);
                stmt.bindLong(8, value.modifyTime);
                stmt.bindLong(9, value.receivedTime);
                stmt.bindLong(10, value.notifyTime);
                stmt.bindLong(11, value.latitude);
                stmt.bindLong(12, value.longutude);
                stmt.bindLong(13, value.radius);
                stmt.bindLong(14, value.routeType);
                if (value.data1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.data1);
                }
                if (value.data2 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.data2);
                }
                if (value.data3 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.data3);
                }
                if (value.data4 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.data4);
                }
                if (value.data5 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.data5);
                }
                if (value.data6 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.data6);
                }
                if (value.data7 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.data7);
                }
                // Only the update binds this WHERE slot. If no row has this `_id`, the statement
                // changes nothing and raises no error.
                stmt.bindLong(22, value.notifyId);
            }
        };
        this.__preparedStmtOfDeleteAlertByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With a NULL key, `uuid = NULL` is never true in SQL, so nothing is removed.
                final String _query = "DELETE FROM alerts WHERE uuid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAlertById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // An id with no matching row removes nothing.
                final String _query = "DELETE FROM alerts WHERE _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfCountAlertsById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches `task_uuid`, so one execution can remove several alerts that share a
                // task.
                final String _query = "DELETE FROM alerts WHERE task_uuid = ?";
                return _query;
            }
        };
    }

    /**
     * Empty because every column is read into a long, int or String field, and these need no type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Finds an alert by its `uuid` column. Returns null when no row matches, and only the first
     * row when several do, since the cursor is read once.
     */
    @Override
    public EntityAlerts findAlertByKey(final String key) {
        final String _sql = "SELECT * FROM alerts WHERE uuid = ?";
        // Borrows a pooled query with one argument slot; the finally block hands it back with
        // release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key is bound as SQL NULL. `uuid = NULL` is never true, so a null key always
        // yields null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws if it is.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read, so the column
            // order of SELECT * does not matter.
            final int _cursorIndexOfId = CursorColumns.indexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.indexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTaskUuid = CursorColumns.indexOrThrow(_cursor, "task_uuid");
            final int _cursorIndexOfAlarmTime = CursorColumns.indexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfState = CursorColumns.indexOrThrow(_cursor, "state");
            final int _cursorIndexOfType = CursorColumns.indexOrThrow(_cursor, "type");
            final int _cursorIndexOfCreateTime = CursorColumns.indexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifyTime = CursorColumns.indexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfReceivedTime = CursorColumns.indexOrThrow(_cursor, "received_time");
            final int _cursorIndexOfNotifyTime = CursorColumns.indexOrThrow(_cursor, "notify_time");
            final int _cursorIndexOfLatitude = CursorColumns.indexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongutude = CursorColumns.indexOrThrow(_cursor, "longutude");
            final int _cursorIndexOfRadius = CursorColumns.indexOrThrow(_cursor, "radius");
            final int _cursorIndexOfRouteType = CursorColumns.indexOrThrow(_cursor, "route_type");
            final int _cursorIndexOfData1 = CursorColumns.indexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.indexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.indexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.indexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.indexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.indexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.indexOrThrow(_cursor, "data7");
            final EntityAlerts _result;
            // moveToFirst is false for an empty result; any rows after the first are ignored.
            if (_cursor.moveToFirst()) {
                _result = new EntityAlerts();
                // `_id` comes back into notifyId, the same field that bind writes to position 1.
                _result.notifyId = _cursor.getLong(_cursorIndexOfId);
                // Each nullable text column is tested with isNull first, so SQL NULL stays Java
                // null.
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfTaskUuid)) {
                    _result.taskUuid = null;
                } else {
                    _result.taskUuid = _cursor.getString(_cursorIndexOfTaskUuid);
                }
                _result.alarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
                // state, type, radius and routeType are read with getInt, while the time and
                // coordinate columns use getLong.
                _result.state = _cursor.getInt(_cursorIndexOfState);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result.receivedTime = _cursor.getLong(_cursorIndexOfReceivedTime);
                _result.notifyTime = _cursor.getLong(_cursorIndexOfNotifyTime);
                _result.latitude = _cursor.getLong(_cursorIndexOfLatitude);
                _result.longutude = _cursor.getLong(_cursorIndexOfLongutude);
                _result.radius = _cursor.getInt(_cursorIndexOfRadius);
                _result.routeType = _cursor.getInt(_cursorIndexOfRouteType);
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _result.data1 = null;
                } else {
                    _result.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _result.data2 = null;
                } else {
                    _result.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _result.data3 = null;
                } else {
                    _result.data3 = _cursor.getString(_cursorIndexOfData3);
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _result.data4 = null;
                } else {
                    _result.data4 = _cursor.getString(_cursorIndexOfData4);
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _result.data5 = null;
                } else {
                    _result.data5 = _cursor.getString(_cursorIndexOfData5);
                }
                if (_cursor.isNull(_cursorIndexOfData6)) {
                    _result.data6 = null;
                } else {
                    _result.data6 = _cursor.getString(_cursorIndexOfData6);
                }
                if (_cursor.isNull(_cursorIndexOfData7)) {
                    _result.data7 = null;
                } else {
                    _result.data7 = _cursor.getString(_cursorIndexOfData7);
                }
            } else {
                // No matching row: the method returns null rather than throwing.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on success and on exceptions, so the cursor is closed and the query goes back
            // to the pool; the result object is already complete by then.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every alert whose `task_uuid`, not `uuid`, is one of keys, in a single statement and
     * transaction.
     */
    @Override
    public void deleteAlertsByKeys(final List<String> keys) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built on each call because the number of placeholders follows the list size;
        // for example, three keys give three placeholders inside the parentheses.
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("DELETE FROM alerts WHERE task_uuid in (");
        // A null list fails here with a NullPointerException before any SQL is compiled. SQLite
        // caps how many parameters one statement may hold, which bounds the list size.
        final int _inputSize = keys.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call rather than kept in a field, since its text changes with the
        // key count.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Bind positions start at 1 and follow list order. A null entry is bound as NULL and
        // matches no row, and a duplicate key only repeats a value in the IN list.
        for (String _item : keys) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The transaction starts only after binding. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same delete as deleteAlertsByKeys but taking varargs; it also matches `task_uuid`, not
     * `_id`.
     */
    @Override
    public void deleteAlertsByIds(String... keys) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("DELETE FROM alerts WHERE task_uuid in (");
        // A null array throws at keys.length; calling with no arguments gives zero placeholders.
        final int _inputSize = keys.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Each vararg is bound in order from position 1, and nulls are bound as NULL.
        for (String _item : keys) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // A transaction around a single statement, committed only when the delete completes.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same read as findAlertByKey but matching `task_uuid`. A task with several alerts yields only
     * the first row the cursor returns, and without ORDER BY this query does not fix which row
     * that is.
     */
    @Override
    public EntityAlerts findAlertByUuid(String taskUuid) {
        final String _sql = "SELECT * FROM alerts WHERE task_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null taskUuid binds NULL, which can never match, so the result is null.
        if (taskUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, taskUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.indexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.indexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTaskUuid = CursorColumns.indexOrThrow(_cursor, "task_uuid");
            final int _cursorIndexOfAlarmTime = CursorColumns.indexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfState = CursorColumns.indexOrThrow(_cursor, "state");
            final int _cursorIndexOfType = CursorColumns.indexOrThrow(_cursor, "type");
            final int _cursorIndexOfCreateTime = CursorColumns.indexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifyTime = CursorColumns.indexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfReceivedTime = CursorColumns.indexOrThrow(_cursor, "received_time");
            final int _cursorIndexOfNotifyTime = CursorColumns.indexOrThrow(_cursor, "notify_time");
            final int _cursorIndexOfLatitude = CursorColumns.indexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongutude = CursorColumns.indexOrThrow(_cursor, "longutude");
            final int _cursorIndexOfRadius = CursorColumns.indexOrThrow(_cursor, "radius");
            final int _cursorIndexOfRouteType = CursorColumns.indexOrThrow(_cursor, "route_type");
            final int _cursorIndexOfData1 = CursorColumns.indexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.indexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.indexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.indexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.indexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.indexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.indexOrThrow(_cursor, "data7");
            final EntityAlerts _result;
            // Reads only the first row; an empty cursor gives null.
            if(_cursor.moveToFirst()) {
                _result = new EntityAlerts();
                _result.notifyId = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfTaskUuid)) {
                    _result.taskUuid = null;
                } else {
                    _result.taskUuid = _cursor.getString(_cursorIndexOfTaskUuid);
                }
                _result.alarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
                _result.state = _cursor.getInt(_cursorIndexOfState);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result.receivedTime = _cursor.getLong(_cursorIndexOfReceivedTime);
                _result.notifyTime = _cursor.getLong(_cursorIndexOfNotifyTime);
                _result.latitude = _cursor.getLong(_cursorIndexOfLatitude);
                _result.longutude = _cursor.getLong(_cursorIndexOfLongutude);
                _result.radius = _cursor.getInt(_cursorIndexOfRadius);
                _result.routeType = _cursor.getInt(_cursorIndexOfRouteType);
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _result.data1 = null;
                } else {
                    _result.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _result.data2 = null;
                } else {
                    _result.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _result.data3 = null;
                } else {
                    _result.data3 = _cursor.getString(_cursorIndexOfData3);
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _result.data4 = null;
                } else {
                    _result.data4 = _cursor.getString(_cursorIndexOfData4);
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _result.data5 = null;
                } else {
                    _result.data5 = _cursor.getString(_cursorIndexOfData5);
                }
                if (_cursor.isNull(_cursorIndexOfData6)) {
                    _result.data6 = null;
                } else {
                    _result.data6 = _cursor.getString(_cursorIndexOfData6);
                }
                if (_cursor.isNull(_cursorIndexOfData7)) {
                    _result.data7 = null;
                } else {
                    _result.data7 = _cursor.getString(_cursorIndexOfData7);
                }
            } else {
                // No alert exists for this task, so the method returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the row whose `_id` equals id; an unknown id deletes nothing and raises no error.
     */
    @Override
    public void deleteAlertById(long id) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. The release in the finally block returns it even
        // if the delete throws, so later callers can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlertById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // The transaction begins after binding; endTransaction commits only if
        // setTransactionSuccessful ran.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAlertById.release(_stmt);
        }
    }

    // Deletes the alerts of the given task and returns how many rows were removed.
    @Override
    public int countAlertsByKey(final String key) {
        // Same check against suspending transactions as the other write methods.
        __db.assertNotSuspendingTransaction();
        // Borrows the `task_uuid` delete statement; it is released in the finally block after
        // endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfCountAlertsById.acquire();
        int _argIndex = 1;
        // A null key binds NULL, matches nothing, and makes the method return 0.
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        __db.beginTransaction();
        try {
            // executeUpdateDelete gives the number of rows removed, for example 3 when the task
            // had three alerts. The return inside try still runs the finally block, which commits
            // because success was already marked.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfCountAlertsById.release(_stmt);
        }
    }

    /**
     * Returns LiveData listing the alerts whose alarm_time is strictly greater than alarmTime,
     * earliest first, recomputed whenever Room records a write to `alerts`.
     */
    @Override
    public LiveData<List<EntityAlerts>> observeAlerts(long alarmTime) {
        final String _sql = "SELECT * FROM alerts WHERE alarm_time > ? order by alarm_time ASC";
        // This query object is captured by the callable and reused on every rerun, so it is not
        // released after each read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The bound threshold is fixed for this LiveData, so a different threshold needs a new
        // call. An alert whose alarm_time equals alarmTime exactly is excluded.
        _statement.bindLong(_argIndex, alarmTime);
        // Only the `alerts` table is watched, and false means the read is not wrapped in a
        // transaction. Room invokes call() on its query executor while the LiveData has observers.
        return __db.getInvalidationTracker().createLiveData(new String[] {"alerts"}, false, new Callable<List<EntityAlerts>>() {
            @Override
            public List<EntityAlerts> call() {
                // Each rerun opens a fresh cursor from the same bound query.
                final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorColumns.indexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfUuid = CursorColumns.indexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfTaskUuid = CursorColumns.indexOrThrow(_cursor, "task_uuid");
                    final int _cursorIndexOfAlarmTime = CursorColumns.indexOrThrow(_cursor, "alarm_time");
                    final int _cursorIndexOfState = CursorColumns.indexOrThrow(_cursor, "state");
                    final int _cursorIndexOfType = CursorColumns.indexOrThrow(_cursor, "type");
                    final int _cursorIndexOfCreateTime = CursorColumns.indexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfModifyTime = CursorColumns.indexOrThrow(_cursor, "modify_time");
                    final int _cursorIndexOfReceivedTime = CursorColumns.indexOrThrow(_cursor, "received_time");
                    final int _cursorIndexOfNotifyTime = CursorColumns.indexOrThrow(_cursor, "notify_time");
                    final int _cursorIndexOfLatitude = CursorColumns.indexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongutude = CursorColumns.indexOrThrow(_cursor, "longutude");
                    final int _cursorIndexOfRadius = CursorColumns.indexOrThrow(_cursor, "radius");
                    final int _cursorIndexOfRouteType = CursorColumns.indexOrThrow(_cursor, "route_type");
                    final int _cursorIndexOfData1 = CursorColumns.indexOrThrow(_cursor, "data1");
                    final int _cursorIndexOfData2 = CursorColumns.indexOrThrow(_cursor, "data2");
                    final int _cursorIndexOfData3 = CursorColumns.indexOrThrow(_cursor, "data3");
                    final int _cursorIndexOfData4 = CursorColumns.indexOrThrow(_cursor, "data4");
                    final int _cursorIndexOfData5 = CursorColumns.indexOrThrow(_cursor, "data5");
                    final int _cursorIndexOfData6 = CursorColumns.indexOrThrow(_cursor, "data6");
                    final int _cursorIndexOfData7 = CursorColumns.indexOrThrow(_cursor, "data7");
                    // Pre-sized to the row count; an empty result gives an empty list, never null.
                    final List<EntityAlerts> _result = new ArrayList<EntityAlerts>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row once,
                    // in ORDER BY order.
                    while(_cursor.moveToNext()) {
                        final EntityAlerts _item;
                        _item = new EntityAlerts();
                        _item.notifyId = _cursor.getLong(_cursorIndexOfId);
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _item.uuid = null;
                        } else {
                            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        if (_cursor.isNull(_cursorIndexOfTaskUuid)) {
                            _item.taskUuid = null;
                        } else {
                            _item.taskUuid = _cursor.getString(_cursorIndexOfTaskUuid);
                        }
                        _item.alarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
                        _item.state = _cursor.getInt(_cursorIndexOfState);
                        _item.type = _cursor.getInt(_cursorIndexOfType);
                        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                        _item.receivedTime = _cursor.getLong(_cursorIndexOfReceivedTime);
                        _item.notifyTime = _cursor.getLong(_cursorIndexOfNotifyTime);
                        _item.latitude = _cursor.getLong(_cursorIndexOfLatitude);
                        _item.longutude = _cursor.getLong(_cursorIndexOfLongutude);
                        _item.radius = _cursor.getInt(_cursorIndexOfRadius);
                        _item.routeType = _cursor.getInt(_cursorIndexOfRouteType);
                        if (_cursor.isNull(_cursorIndexOfData1)) {
                            _item.data1 = null;
                        } else {
                            _item.data1 = _cursor.getString(_cursorIndexOfData1);
                        }
                        if (_cursor.isNull(_cursorIndexOfData2)) {
                            _item.data2 = null;
                        } else {
                            _item.data2 = _cursor.getString(_cursorIndexOfData2);
                        }
                        if (_cursor.isNull(_cursorIndexOfData3)) {
                            _item.data3 = null;
                        } else {
                            _item.data3 = _cursor.getString(_cursorIndexOfData3);
                        }
                        if (_cursor.isNull(_cursorIndexOfData4)) {
                            _item.data4 = null;
                        } else {
                            _item.data4 = _cursor.getString(_cursorIndexOfData4);
                        }
                        if (_cursor.isNull(_cursorIndexOfData5)) {
                            _item.data5 = null;
                        } else {
                            _item.data5 = _cursor.getString(_cursorIndexOfData5);
                        }
                        if (_cursor.isNull(_cursorIndexOfData6)) {
                            _item.data6 = null;
                        } else {
                            _item.data6 = _cursor.getString(_cursorIndexOfData6);
                        }
                        if (_cursor.isNull(_cursorIndexOfData7)) {
                            _item.data7 = null;
                        } else {
                            _item.data7 = _cursor.getString(_cursorIndexOfData7);
                        }
                        // Rows are added in cursor order, which keeps the ascending alarm_time
                        // order.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor after each run; the query itself stays held for the next
                    // rerun.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Inserts or replaces one alert inside its own transaction and returns the row id from
     * insertAndReturnId.
     */
    @Override
    public long insertAlert(EntityAlerts alert) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A notifyId of 0 becomes NULL through nullif, so the returned id is the one the
            // database assigned, not the 0 that was passed in.
            final long _result = __insertionAdapterOfEntityAlerts.insertAndReturnId(alert);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits when setTransactionSuccessful ran and rolls back otherwise.
            __db.endTransaction();
        }
    }

    /**
     * Deletes alerts whose `uuid` equals key, unlike deleteAlertsByKeys, which matches
     * `task_uuid`.
     */
    @Override
    public void deleteAlertByKey(final String key) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlertByKey.acquire();
        int _argIndex = 1;
        // A null key binds NULL, which matches no row.
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, on success or failure.
            __preparedStmtOfDeleteAlertByKey.release(_stmt);
        }
    }

    // Only pending alerts (state 0), ordered by alarm time.
    @Override
    public List<EntityAlerts> getAllAlerts() {
        // No parameters. Rows with any other state value are left out, and rows with equal
        // alarm_time values come back in no fixed order.
        final String _sql = "SELECT * FROM alerts WHERE state = 0 order by alarm_time ASC";
        // Zero argument slots, matching the parameterless SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.indexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.indexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTaskUuid = CursorColumns.indexOrThrow(_cursor, "task_uuid");
            final int _cursorIndexOfAlarmTime = CursorColumns.indexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfState = CursorColumns.indexOrThrow(_cursor, "state");
            final int _cursorIndexOfType = CursorColumns.indexOrThrow(_cursor, "type");
            final int _cursorIndexOfCreateTime = CursorColumns.indexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifyTime = CursorColumns.indexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfReceivedTime = CursorColumns.indexOrThrow(_cursor, "received_time");
            final int _cursorIndexOfNotifyTime = CursorColumns.indexOrThrow(_cursor, "notify_time");
            final int _cursorIndexOfLatitude = CursorColumns.indexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongutude = CursorColumns.indexOrThrow(_cursor, "longutude");
            final int _cursorIndexOfRadius = CursorColumns.indexOrThrow(_cursor, "radius");
            final int _cursorIndexOfRouteType = CursorColumns.indexOrThrow(_cursor, "route_type");
            final int _cursorIndexOfData1 = CursorColumns.indexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.indexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.indexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.indexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.indexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.indexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.indexOrThrow(_cursor, "data7");
            // An empty table, or one with no pending rows, gives an empty list.
            final List<EntityAlerts> _result = new ArrayList<EntityAlerts>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityAlerts _item;
                _item = new EntityAlerts();
                _item.notifyId = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfTaskUuid)) {
                    _item.taskUuid = null;
                } else {
                    _item.taskUuid = _cursor.getString(_cursorIndexOfTaskUuid);
                }
                _item.alarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item.receivedTime = _cursor.getLong(_cursorIndexOfReceivedTime);
                _item.notifyTime = _cursor.getLong(_cursorIndexOfNotifyTime);
                _item.latitude = _cursor.getLong(_cursorIndexOfLatitude);
                _item.longutude = _cursor.getLong(_cursorIndexOfLongutude);
                _item.radius = _cursor.getInt(_cursorIndexOfRadius);
                _item.routeType = _cursor.getInt(_cursorIndexOfRouteType);
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _item.data1 = null;
                } else {
                    _item.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _item.data2 = null;
                } else {
                    _item.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _item.data3 = null;
                } else {
                    _item.data3 = _cursor.getString(_cursorIndexOfData3);
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _item.data4 = null;
                } else {
                    _item.data4 = _cursor.getString(_cursorIndexOfData4);
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _item.data5 = null;
                } else {
                    _item.data5 = _cursor.getString(_cursorIndexOfData5);
                }
                if (_cursor.isNull(_cursorIndexOfData6)) {
                    _item.data6 = null;
                } else {
                    _item.data6 = _cursor.getString(_cursorIndexOfData6);
                }
                if (_cursor.isNull(_cursorIndexOfData7)) {
                    _item.data7 = null;
                } else {
                    _item.data7 = _cursor.getString(_cursorIndexOfData7);
                }
                _result.add(_item);
            }
            // A new list on every call; the finally block still closes the cursor and releases the
            // query after this return.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts all alerts in one transaction and returns their row ids in list order; if any insert
     * throws, none of them remain.
     */
    @Override
    public long[] insertAll(List<EntityAlerts> alerts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element goes through the same INSERT OR REPLACE bind, so each notifyId of 0
            // gets an id from the database. If `_id` is unique, two elements with the same nonzero
            // notifyId leave only the later one.
            final long[] _result = __insertionAdapterOfEntityAlerts.insertAndReturnIdsArray(alerts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes every column of alerts to the row whose `_id` equals its notifyId. The row count from
     * handle is discarded, so a missing row goes unreported.
     */
    @Override
    public void update(EntityAlerts alerts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs inside the transaction begun above; endTransaction rolls back if handle throws,
            // for example on an OR ABORT constraint clash.
            __updateAdapterOfEntityAlerts.handle(alerts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Looks up one alert by `_id`; returns null when no such row exists.
     */
    @Override
    public EntityAlerts getByNotifyId(long notifyId) {
        final String _sql = "SELECT * FROM alerts WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // notifyId is a primitive, so no null branch is needed.
        _statement.bindLong(_argIndex, notifyId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.indexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.indexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfTaskUuid = CursorColumns.indexOrThrow(_cursor, "task_uuid");
            final int _cursorIndexOfAlarmTime = CursorColumns.indexOrThrow(_cursor, "alarm_time");
            final int _cursorIndexOfState = CursorColumns.indexOrThrow(_cursor, "state");
            final int _cursorIndexOfType = CursorColumns.indexOrThrow(_cursor, "type");
            final int _cursorIndexOfCreateTime = CursorColumns.indexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifyTime = CursorColumns.indexOrThrow(_cursor, "modify_time");
            final int _cursorIndexOfReceivedTime = CursorColumns.indexOrThrow(_cursor, "received_time");
            final int _cursorIndexOfNotifyTime = CursorColumns.indexOrThrow(_cursor, "notify_time");
            final int _cursorIndexOfLatitude = CursorColumns.indexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongutude = CursorColumns.indexOrThrow(_cursor, "longutude");
            final int _cursorIndexOfRadius = CursorColumns.indexOrThrow(_cursor, "radius");
            final int _cursorIndexOfRouteType = CursorColumns.indexOrThrow(_cursor, "route_type");
            final int _cursorIndexOfData1 = CursorColumns.indexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.indexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.indexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.indexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.indexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.indexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.indexOrThrow(_cursor, "data7");
            final EntityAlerts _result;
            if (_cursor.moveToFirst()) {
                _result = new EntityAlerts();
                _result.notifyId = _cursor.getLong(_cursorIndexOfId);
                // Ternary form of the isNull check the other readers use, with the same effect:
                // NULL stays null.
                _result.uuid = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
                _result.taskUuid = _cursor.isNull(_cursorIndexOfTaskUuid) ? null : _cursor.getString(_cursorIndexOfTaskUuid);
                _result.alarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
                _result.state = _cursor.getInt(_cursorIndexOfState);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result.receivedTime = _cursor.getLong(_cursorIndexOfReceivedTime);
                _result.notifyTime = _cursor.getLong(_cursorIndexOfNotifyTime);
                _result.latitude = _cursor.getLong(_cursorIndexOfLatitude);
                _result.longutude = _cursor.getLong(_cursorIndexOfLongutude);
                _result.radius = _cursor.getInt(_cursorIndexOfRadius);
                _result.routeType = _cursor.getInt(_cursorIndexOfRouteType);
                _result.data1 = _cursor.isNull(_cursorIndexOfData1) ? null : _cursor.getString(_cursorIndexOfData1);
                _result.data2 = _cursor.isNull(_cursorIndexOfData2) ? null : _cursor.getString(_cursorIndexOfData2);
                _result.data3 = _cursor.isNull(_cursorIndexOfData3) ? null : _cursor.getString(_cursorIndexOfData3);
                _result.data4 = _cursor.isNull(_cursorIndexOfData4) ? null : _cursor.getString(_cursorIndexOfData4);
                _result.data5 = _cursor.isNull(_cursorIndexOfData5) ? null : _cursor.getString(_cursorIndexOfData5);
                _result.data6 = _cursor.isNull(_cursorIndexOfData6) ? null : _cursor.getString(_cursorIndexOfData6);
                _result.data7 = _cursor.isNull(_cursorIndexOfData7) ? null : _cursor.getString(_cursorIndexOfData7);
            } else {
                // No row has this id, so the method returns null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes by `task_uuid` by handing DaoQuery.update a fixed statement with one placeholder and
     * the whole list. It adds neither the suspending-transaction check nor the transaction that
     * the other write methods use.
     */
    @Override
    public void deleteByParentUuids(final List<String> parentUuids) {
        DaoQuery.update(__db, "DELETE FROM alerts WHERE task_uuid IN (?)", parentUuids);
    }
}
