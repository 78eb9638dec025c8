/*
 * Stores MixedSixRecord objects as PersonConcurrent rows, each describing an ordered pair of a
 * source and a target person. The constructor builds an insertion adapter, a deletion adapter
 * matched on both person columns, and a delete-all statement. Reads go through pooled
 * RoomSQLiteQuery objects run with DbUtil.query. One read fetches every row whose two persons both
 * fall in a given list, using a variable number of placeholders, and the other fetches a single
 * pair. Single-record inserts and deletes each run in their own transaction.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.story.model.MixedSixRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

public final class PersonConcurrentDaoImpl implements PersonConcurrentDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<MixedSixRecord> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<MixedSixRecord> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public PersonConcurrentDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MixedSixRecord>(database) {
            @Override
            public String createQuery() {
                // A record that conflicts with an existing row on a unique or primary-key column
                // replaces that row rather than failing.
                return "INSERT OR REPLACE INTO `PersonConcurrent` (`sourcePerson`,`targetPerson`,`concurrentNum`,`hourDistribution`,`faceDistance`,`cityDistribution`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MixedSixRecord value) {
                // Fields are bound out of declaration order. first and second go to the two
                // persons, count to concurrentNum at index 3, third to hourDistribution, ratio to
                // faceDistance at 5, and fourth to cityDistribution, matching the column list
                // above.
                if (value.first == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.first);
                }
                if (value.second == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.second);
                }
                statement.bindLong(3, value.count);
                if (value.third == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.third);
                }
                statement.bindDouble(5, value.ratio);
                if (value.fourth == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.fourth);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MixedSixRecord>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `PersonConcurrent` WHERE `sourcePerson` = ? AND `targetPerson` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MixedSixRecord value) {
                // Both persons are bound because the delete matches on the pair. A record with
                // either person null deletes nothing, since column = NULL is never true.
                if (value.first == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.first);
                }
                if (value.second == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.second);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM PersonConcurrent";
                return _query;
            }
        };
    }

    @Override
    public List<MixedSixRecord> getPersonConcurrentsBySourcePersons(final List<String> sourcePersons) {
        StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM PersonConcurrent WHERE sourcePerson IN (");
        // Each IN clause gets one placeholder per list entry, and argCount adds both sizes. For
        // the list [A, B] the statement is acquired with room for 4 bindings. A null list throws
        // NullPointerException at size().
        final int _inputSize = sourcePersons.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND targetPerson IN (");
        final int _inputSize_1 = sourcePersons.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // the same list fills both IN clauses
        int _argIndex = 1;
        for (String _item : sourcePersons) {
            // A null entry is bound as NULL. NULL never matches inside IN, so it adds no matches
            // and does not fail the query.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The second clause's placeholders start right after the first's: with three persons the
        // first loop fills indices 1 to 3 and this one fills 4 to 6.
        int _argIndex_1 = 1 + _inputSize;
        for (String _item_1 : sourcePersons) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex_1);
            } else {
                _statement.bindString(_argIndex_1, _item_1);
            }
            _argIndex_1++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name, so the reads below do not depend on the column order
            // returned by SELECT *.
            final int _columnIndexOfSourcePerson = CursorColumns.getColumnIndex(_cursor, "sourcePerson");
            final int _columnIndexOfTargetPerson = CursorColumns.getColumnIndex(_cursor, "targetPerson");
            final int _columnIndexOfConcurrentNum = CursorColumns.getColumnIndex(_cursor, "concurrentNum");
            final int _columnIndexOfHourDistribution = CursorColumns.getColumnIndex(_cursor, "hourDistribution");
            final int _columnIndexOfFaceDistance = CursorColumns.getColumnIndex(_cursor, "faceDistance");
            final int _columnIndexOfCityDistribution = CursorColumns.getColumnIndex(_cursor, "cityDistribution");
            final List<MixedSixRecord> _result = new ArrayList<>(_cursor.getCount());
            // Because both clauses use the same list, only pairs inside the group come back. With
            // [A, B], stored rows A→B, B→A and A→A are returned, while A→C is not.
            while (_cursor.moveToNext()) {
                final MixedSixRecord _item_2;
                _item_2 = new MixedSixRecord();
                _item_2.first = _cursor.getString(_columnIndexOfSourcePerson);
                _item_2.second = _cursor.getString(_columnIndexOfTargetPerson);
                _item_2.count = _cursor.getInt(_columnIndexOfConcurrentNum);
                _item_2.third = _cursor.getString(_columnIndexOfHourDistribution);
                // faceDistance is read into ratio and concurrentNum into count, mirroring the
                // insertion adapter's binding of those fields.
                _item_2.ratio = _cursor.getFloat(_columnIndexOfFaceDistance);
                _item_2.fourth = _cursor.getString(_columnIndexOfCityDistribution);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MixedSixRecord getPersonConcurrent(final String sourcePerson, final String targetPerson) {
        // The pair is ordered: asking for (A, B) does not find a row stored as (B, A).
        final String _sql = "SELECT * FROM PersonConcurrent WHERE  sourcePerson = ? and targetPerson = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null for either person compares that column with NULL, which matches no row, so the
        // method returns null.
        if (sourcePerson == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sourcePerson);
        }
        if (targetPerson == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, targetPerson);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            final int _columnIndexOfSourcePerson = CursorColumns.getColumnIndex(_cursor, "sourcePerson");
            final int _columnIndexOfTargetPerson = CursorColumns.getColumnIndex(_cursor, "targetPerson");
            final int _columnIndexOfConcurrentNum = CursorColumns.getColumnIndex(_cursor, "concurrentNum");
            final int _columnIndexOfHourDistribution = CursorColumns.getColumnIndex(_cursor, "hourDistribution");
            final int _columnIndexOfFaceDistance = CursorColumns.getColumnIndex(_cursor, "faceDistance");
            final int _columnIndexOfCityDistribution = CursorColumns.getColumnIndex(_cursor, "cityDistribution");
            final MixedSixRecord _result;
            // Only the first matching row is mapped. With no match the method returns null rather
            // than an empty record.
            if (_cursor.moveToFirst()) {
                _result = new MixedSixRecord();
                _result.first = _cursor.getString(_columnIndexOfSourcePerson);
                _result.second = _cursor.getString(_columnIndexOfTargetPerson);
                _result.count = _cursor.getInt(_columnIndexOfConcurrentNum);
                _result.third = _cursor.getString(_columnIndexOfHourDistribution);
                _result.ratio = _cursor.getFloat(_columnIndexOfFaceDistance);
                _result.fourth = _cursor.getString(_columnIndexOfCityDistribution);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deletePersonConcurrent(final MixedSixRecord personConcurrent) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle deletes the row matching the record's source and target persons, ignoring its
            // other fields. A pair that is not stored leaves the table unchanged.
            deletionAdapter.handle(personConcurrent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertPersonConcurrent(final MixedSixRecord personConcurrent) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Even a single record is wrapped in a transaction, so the write commits only once
            // setTransactionSuccessful has run.
            insertionAdapter.insert(personConcurrent);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
