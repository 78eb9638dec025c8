/*
 * Stores and queries Face2 rows in the Face table through Room. The constructor builds an
 * insertion adapter that writes all fourteen columns and a deletion adapter keyed on _id.
 * insertFaces and deleteFaces run those adapters over a list inside one transaction. The read
 * methods acquire a pooled RoomSQLiteQuery, bind their argument, run it through DbUtil.query and
 * map the cursor. They close the cursor and release the query in finally, so both are freed even
 * when mapping throws.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.story.model.Face2;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;

public final class FaceDaoImpl implements FaceDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Face2> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Face2> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public FaceDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Face2>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Face2 whose id is still 0 sends
                // NULL for _id, while an id of 7 is stored as 7. For an INTEGER PRIMARY KEY
                // column, SQLite then assigns the next rowid. OR REPLACE overwrites a row that
                // conflicts on a unique or primary-key column.
                return "INSERT OR REPLACE INTO `Face` (`_id`,`localId`,`hash`,`path`,`localFaceId`,`conf`,`coordinateX`,`coordinateY`,`height`,`width`,`gender`,`age`,`tagId`,`portraitScore`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Face2 value) {
                // Indices follow the column list in the query above, from 1 for _id to 14 for
                // portraitScore. The four String fields are null-checked because bindString does
                // not accept null, while primitive fields are bound directly.
                statement.bindLong(1, value.id);
                if (value.localId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.localId);
                }
                if (value.hash == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.hash);
                }
                if (value.path == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.path);
                }
                statement.bindLong(5, value.localFaceId);
                statement.bindDouble(6, value.conf);
                statement.bindDouble(7, value.coordinateX);
                statement.bindDouble(8, value.coordinateY);
                statement.bindDouble(9, value.height);
                statement.bindDouble(10, value.width);
                statement.bindLong(11, value.gender);
                statement.bindLong(12, value.age);
                if (value.tagId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.tagId);
                }
                statement.bindDouble(14, value.portraitScore);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Face2>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Face` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Face2 value) {
                // Only the id is bound, so a Face2 deletes whatever row has that _id regardless of
                // its other fields.
                statement.bindLong(1, value.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Face";
                return _query;
            }
        };
    }

    @Override
    public Integer countDistinctHashes()  {
        // DISTINCT ignores NULL hashes: stored hashes a, a, b and NULL give 2.
        final String _sql = "SELECT COUNT(DISTINCT hash) FROM Face";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        Integer _result = null;
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
             // An aggregate without GROUP BY always yields one row, so this branch runs even on an
             // empty table, where COUNT returns 0. The null check would only apply if that single
             // value were NULL.
             if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertFaces(final List<Face2> faces) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A failure on any face skips setTransactionSuccessful, so endTransaction rolls back
            // the faces already inserted and the list goes in all or nothing.
            insertionAdapter.insert(faces);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteFaces(final List<Face2> faces) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handleMultiple binds and executes the DELETE once per face. A face with no matching
            // _id removes nothing, and the affected-row count it returns is not used.
            deletionAdapter.handleMultiple(faces);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Face2> getFacesByHash(final String hash) {
        final String _sql = "SELECT * FROM Face WHERE hash = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null hash becomes hash = NULL in SQL, which no row satisfies. The method then returns
        // an empty list rather than the rows whose hash is NULL.
        if (hash == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, hash);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);

        try {
            // Columns are looked up by name on the SELECT * cursor, so the mapping below does not
            // depend on the table's column order.
            final int _columnIndexOfId = CursorColumns.getColumnIndex(_cursor, "_id");
            final int _columnIndexOfLocalId = CursorColumns.getColumnIndex(_cursor, "localId");
            final int _columnIndexOfHash = CursorColumns.getColumnIndex(_cursor, "hash");
            final int _columnIndexOfPath = CursorColumns.getColumnIndex(_cursor, "path");
            final int _columnIndexOfLocalFaceId = CursorColumns.getColumnIndex(_cursor, "localFaceId");
            final int _columnIndexOfConf = CursorColumns.getColumnIndex(_cursor, "conf");
            final int _columnIndexOfCoordinateX = CursorColumns.getColumnIndex(_cursor, "coordinateX");
            final int _columnIndexOfCoordinateY = CursorColumns.getColumnIndex(_cursor, "coordinateY");
            final int _columnIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
            final int _columnIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
            final int _columnIndexOfGender = CursorColumns.getColumnIndex(_cursor, "gender");
            final int _columnIndexOfAge = CursorColumns.getColumnIndex(_cursor, "age");
            final int _columnIndexOfTagId = CursorColumns.getColumnIndex(_cursor, "tagId");
            final int _columnIndexOfPortraitScore = CursorColumns.getColumnIndex(_cursor, "portraitScore");
            // The list is sized from the row count up front. Each loop pass reads one row into a
            // new Face2, so the list keeps cursor order.
            final List<Face2> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Face2 _item;
                _item = new Face2();
                _item.id = _cursor.getInt(_columnIndexOfId);
                _item.localId = _cursor.getString(_columnIndexOfLocalId);
                _item.hash = _cursor.getString(_columnIndexOfHash);
                _item.path = _cursor.getString(_columnIndexOfPath);
                _item.localFaceId = _cursor.getInt(_columnIndexOfLocalFaceId);
                _item.conf = _cursor.getFloat(_columnIndexOfConf);
                _item.coordinateX = _cursor.getFloat(_columnIndexOfCoordinateX);
                _item.coordinateY = _cursor.getFloat(_columnIndexOfCoordinateY);
                _item.height = _cursor.getFloat(_columnIndexOfHeight);
                _item.width = _cursor.getFloat(_columnIndexOfWidth);
                _item.gender = _cursor.getInt(_columnIndexOfGender);
                _item.age = _cursor.getInt(_columnIndexOfAge);
                _item.tagId = _cursor.getString(_columnIndexOfTagId);
                _item.portraitScore = _cursor.getFloat(_columnIndexOfPortraitScore);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer countFacesByTagId(final String tagId)  {
        // Only faces with age greater than 0 count: for a tag whose faces have ages 25, 0 and 40,
        // the result is 2.
        final String _sql = "SELECT COUNT(_id) FROM Face WHERE tagId = ? And age > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null tagId makes the condition tagId = NULL, which matches nothing, so the count comes
        // back as 0.
        if (tagId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tagId);
        }
        database.assertNotSuspendingTransaction();
        Integer _result = null;
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
             // COUNT returns one non-null row, so the result is normally an Integer of 0 or more.
             // It stays null only if the cursor had no row.
             if (_cursor.moveToFirst()) {
                final Integer _tmp;
                if (_cursor.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(0);
                }
                _result = _tmp;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
