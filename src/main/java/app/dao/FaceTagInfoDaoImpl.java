/*
 * Maps StringQuadRecord objects to FaceTagInfo rows: first is tagId, second groupTag, third
 * relation and fourth name. The constructor builds the adapters once. insertFaceTagInfos writes a
 * list in one transaction, and deleteFaceTagInfo removes the row matching a record's tagId.
 * getFaceTagInfo reads at most one record back by tag id through a pooled query that is released
 * in finally.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.story.model.StringQuadRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;

public final class FaceTagInfoDaoImpl implements FaceTagInfoDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<StringQuadRecord> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<StringQuadRecord> deletionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public FaceTagInfoDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<StringQuadRecord>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE lets a record overwrite an existing row it conflicts with on a unique
                // or primary-key column, instead of aborting the whole list.
                return "INSERT OR REPLACE INTO `FaceTagInfo` (`tagId`,`groupTag`,`relation`,`name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StringQuadRecord value) {
                // Each of the four strings is null-checked because bindString does not accept
                // null. A null field is stored as SQL NULL.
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
                if (value.third == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.third);
                }
                if (value.fourth == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.fourth);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StringQuadRecord>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FaceTagInfo` WHERE `tagId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StringQuadRecord value) {
                // Only first, the tagId, is bound, so the delete ignores groupTag, relation and
                // name. A record with a null first matches no row, because tagId = NULL is never
                // true.
                if (value.first == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.first);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FaceTagInfo";
                return _query;
            }
        };
    }

    @Override
    public StringQuadRecord getFaceTagInfo(final String tagId) {
        final String _sql = "SELECT * FROM FaceTagInfo WHERE tagId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null tagId turns the condition into tagId = NULL, which no row satisfies, so the
        // method returns null for it.
        if (tagId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tagId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(database, _statement, false, null);
        try {
            // Lookup by column name keeps the mapping correct whatever order SELECT * returns the
            // four columns in.
            final int _columnIndexOfTagId = CursorColumns.getColumnIndex(_cursor, "tagId");
            final int _columnIndexOfGroupTag = CursorColumns.getColumnIndex(_cursor, "groupTag");
            final int _columnIndexOfRelation = CursorColumns.getColumnIndex(_cursor, "relation");
            final int _columnIndexOfName = CursorColumns.getColumnIndex(_cursor, "name");
            final StringQuadRecord _result;
                                    // Only the first row is read, and any further rows sharing the
                                    // tagId are ignored. With no match the method returns null, so
                                    // callers must handle a null result.
                                    if (_cursor.moveToFirst()) {
                _result = new StringQuadRecord();
                _result.first = _cursor.getString(_columnIndexOfTagId);
                _result.second = _cursor.getString(_columnIndexOfGroupTag);
                _result.third = _cursor.getString(_columnIndexOfRelation);
                _result.fourth = _cursor.getString(_columnIndexOfName);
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
    public void insertFaceTagInfos(final List<StringQuadRecord> faceTagInfos) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Any failure before setTransactionSuccessful makes endTransaction roll back every
            // record of this call, not only the failing one.
            insertionAdapter.insert(faceTagInfos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteFaceTagInfo(final StringQuadRecord faceTagInfo) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle deletes the rows whose tagId equals the record's first field. Deleting a
            // record that is not stored changes nothing and does not throw.
            deletionAdapter.handle(faceTagInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
