/*
 * Stores StoryItemEntity rows in the StoryItemResult table through Room and reads them back. The
 * constructor compiles the SQL once into an insertion adapter and shared statements, held in final
 * fields. Each write method then binds its arguments, runs inside its own transaction and hands
 * any shared statement back in a finally block. getAll maps every row of a full-table query to a
 * new entity, finding columns by name. Every public method first asserts that no suspending
 * transaction is active, so these calls must come from blocking code.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.story.model.StoryItemEntity;

import java.util.ArrayList;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;

public final class StoryItemResultDaoImpl implements StoryItemResultDao {
    private final RoomDatabase __db;

    /**
     * Turns one entity, or each entity of a list, into an INSERT OR REPLACE. It is used by both
     * insert methods.
     */
    private final EntityInsertionAdapter<StoryItemEntity> __insertionAdapterOfStoryItemEntity;

    private final EntityDeletionOrUpdateAdapter<StoryItemEntity> __deletionAdapterOfStoryItemEntity;

    /**
     * Holds the compiled age-based delete between calls. Each call to deleteOlderThan acquires it
     * and then releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    private final SharedSQLiteStatement __preparedStmtOfUpdateRecommendation;

    /**
     * Holds the compiled delete-by-id statement. It is reused by deleteById across calls.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public StoryItemResultDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStoryItemEntity = new EntityInsertionAdapter<StoryItemEntity>(__db) {
            @Override
            public String createQuery() {
                // The thirteen placeholders match the thirteen listed columns. nullif maps an id
                // of 0 to NULL, so such an entity is inserted with no fixed key. Any uniqueness
                // clash makes the new row replace the stored one.
                return "INSERT OR REPLACE INTO `StoryItemResult` (`_id`,`resultId`,`storyType`,`photoId`,`photoPath`,`title`,`coverId`,`coverPath`,`isRecommendation`,`storageTime`,`localeCountry`,`localeLanguage`,`titleVariable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, StoryItemEntity value) {
                // Indexes are 1-based and must follow the column order of the query. Shifting one
                // would put a value in the wrong column, possibly without any error.
                stmt.bindLong(1, value.id);
                // Each nullable String gets bindNull because the framework statement rejects a
                // null bindString argument. The primitive storageTime is bound directly.
                if (value.resultId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.resultId);
                }
                if (value.storyType == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.storyType);
                }
                if (value.photoId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.photoId);
                }
                if (value.photoPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.photoPath);
                }
                if (value.title == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.title);
                }
                if (value.coverId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.coverId);
                }
                if (value.coverPath == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.coverPath);
                }
                if (value.isRecommendation == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.isRecommendation);
                }
                // storageTime is the value deleteOlderThan compares against, so it must use the
                // same unit as the cutoff passed there.
                stmt.bindLong(10, value.storageTime);
                if (value.localeCountry == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.localeCountry);
                }
                if (value.localeLanguage == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.localeLanguage);
                }
                if (value.titleVariable == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.titleVariable);
                }
            }
        };
        this.__deletionAdapterOfStoryItemEntity = new EntityDeletionOrUpdateAdapter<StoryItemEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StoryItemResult` WHERE `_id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, StoryItemEntity value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                // The comparison is strict: with a cutoff of 1000, a row stored at 999 is deleted
                // and one stored at 1000 is kept. The row's isRecommendation must also match.
                final String _query = "delete from StoryItemResult where storageTime < ? and isRecommendation = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateRecommendation = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "update StoryItemResult set isRecommendation = ? where _id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {

            @Override
            public String createQuery() {
                final String _query = "delete from StoryItemResult where _id = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<StoryItemEntity> storyItemEntity) {
        // The check runs before any transaction opens, so misuse fails without touching the
        // database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds and executes the insert once per element within this one
            // transaction. Either every entity is written or, on an exception, none is. An empty
            // list commits nothing.
            __insertionAdapterOfStoryItemEntity.insert(storyItemEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteById(int id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before binding. Releasing it in finally hands it back even
        // when the delete throws, so later calls reuse the compiled statement.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Returns the number of rows removed, which is 0 when no row has that id.
            final int _result = _stmt.executeUpdateDelete();
            // endTransaction commits only after this call. If executeUpdateDelete throws, the
            // delete is rolled back instead.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<StoryItemEntity> getAll() {
        final String _sql = "select * from StoryItemResult";
        // The pooled query takes zero bind arguments and must be released in finally to return to
        // the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. The mapping therefore
            // does not depend on the order in which select * returns columns.
            final int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfResultId = CursorColumns.getColumnIndexOrThrow(_cursor, "resultId");
            final int _cursorIndexOfStoryType = CursorColumns.getColumnIndexOrThrow(_cursor, "storyType");
            final int _cursorIndexOfPhotoId = CursorColumns.getColumnIndexOrThrow(_cursor, "photoId");
            final int _cursorIndexOfPhotoPath = CursorColumns.getColumnIndexOrThrow(_cursor, "photoPath");
            final int _cursorIndexOfTitle = CursorColumns.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfCoverId = CursorColumns.getColumnIndexOrThrow(_cursor, "coverId");
            final int _cursorIndexOfCoverPath = CursorColumns.getColumnIndexOrThrow(_cursor, "coverPath");
            final int _cursorIndexOfIsRecommendation = CursorColumns.getColumnIndexOrThrow(_cursor, "isRecommendation");
            final int _cursorIndexOfStorageTime = CursorColumns.getColumnIndexOrThrow(_cursor, "storageTime");
            final int _cursorIndexOfLocaleCountry = CursorColumns.getColumnIndexOrThrow(_cursor, "localeCountry");
            final int _cursorIndexOfLocaleLanguage = CursorColumns.getColumnIndexOrThrow(_cursor, "localeLanguage");
            final int _cursorIndexOfTitleVariable = CursorColumns.getColumnIndexOrThrow(_cursor, "titleVariable");
            // The list is presized to the row count. An empty table yields an empty list, not
            // null.
            final List<StoryItemEntity> _result = new ArrayList<StoryItemEntity>(_cursor.getCount());
            // A new cursor sits before the first row, so moveToNext visits each row once and stops
            // after the last.
            while (_cursor.moveToNext()) {
                final StoryItemEntity _item;
                _item = new StoryItemEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.resultId = _cursor.getString(_cursorIndexOfResultId);
                _item.storyType = _cursor.getString(_cursorIndexOfStoryType);
                _item.photoId = _cursor.getString(_cursorIndexOfPhotoId);
                _item.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.coverId = _cursor.getString(_cursorIndexOfCoverId);
                _item.coverPath = _cursor.getString(_cursorIndexOfCoverPath);
                _item.isRecommendation = _cursor.getString(_cursorIndexOfIsRecommendation);
                _item.storageTime = _cursor.getLong(_cursorIndexOfStorageTime);
                _item.localeCountry = _cursor.getString(_cursorIndexOfLocaleCountry);
                _item.localeLanguage = _cursor.getString(_cursorIndexOfLocaleLanguage);
                _item.titleVariable = _cursor.getString(_cursorIndexOfTitleVariable);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both a normal return and an exception: the cursor is closed first, then the
            // query goes back to its pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteOlderThan(long storageTime, String isRecommendation) {
        __db.assertNotSuspendingTransaction();
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        int _argIndex = 1;
        // Argument 1 is the storageTime cutoff and argument 2 is the isRecommendation value, in
        // placeholder order.
        _stmt.bindLong(_argIndex, storageTime);
        _argIndex = 2;
        // A null isRecommendation binds NULL. Because isRecommendation = NULL is never true in
        // SQL, the call then deletes nothing and returns 0.
        if (isRecommendation == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, isRecommendation);
        }
        __db.beginTransaction();
        try {
            // Returns how many rows were deleted. For example, it is 2 when two rows met both
            // conditions.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public void insertStoryItemResult(final StoryItemEntity storyItemEntity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Follows the same replace and nullif rules as insertAll, for a single entity in its
            // own transaction.
            __insertionAdapterOfStoryItemEntity.insert(storyItemEntity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
