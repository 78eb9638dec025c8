/*
 * Writes SixValueRecord rows to the `PhotoLabelConnect` table; each row holds a localId, hash and
 * path together with a labelId and a conf value. The constructor prepares an insert adapter, a
 * delete-by-`_id` adapter and two shared statements, one deleting by hash and one emptying the
 * table. insertAll and deleteByHash each run in their own transaction on the RoomDatabase passed
 * in. Fields map as number to `_id`, first to localId, second to hash, third to path, size to
 * labelId and ratio to conf.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.story.model.SixValueRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class PhotoLabelConnectDaoImpl implements PhotoLabelConnectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SixValueRecord> __insertionAdapterOfSixValueRecord;

  private final EntityDeletionOrUpdateAdapter<SixValueRecord> __deletionAdapterOfSixValueRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByHash;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public PhotoLabelConnectDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSixValueRecord = new EntityInsertionAdapter<SixValueRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a number of 0 into NULL, so that row is inserted without an explicit
        // `_id` and SQLite assigns one when `_id` is an integer primary key. A number such as 12
        // targets `_id` 12, and OR REPLACE overwrites any row holding it.
        return "INSERT OR REPLACE INTO `PhotoLabelConnect` (`_id`,`localId`,`hash`,`path`,`labelId`,`conf`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SixValueRecord value) {
        // number is bound even when 0, because the nullif in the SQL handles the new-row case.
        statement.bindLong(1, value.number);
        if (value.first == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.first);
        }
        if (value.second == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.second);
        }
        if (value.third == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.third);
        }
        statement.bindLong(5, value.size);
        statement.bindDouble(6, value.ratio);
      }
    };
    this.__deletionAdapterOfSixValueRecord = new EntityDeletionOrUpdateAdapter<SixValueRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PhotoLabelConnect` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SixValueRecord value) {
        // This adapter matches on `_id` alone, taken from number; the other fields are ignored.
        statement.bindLong(1, value.number);
      }
    };
    this.__preparedStmtOfDeleteByHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the adapter above, this removes rows by hash, so every row sharing one hash is
        // removed in a single call.
        final String _query = "DELETE FROM PhotoLabelConnect WHERE hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoLabelConnect";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SixValueRecord> photos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records are written in one transaction; if one insert throws, endTransaction rolls
      // back the whole list.
      __insertionAdapterOfSixValueRecord.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByHash(final String hash) {
    __db.assertNotSuspendingTransaction();
    // Acquired and bound before the transaction and released in finally after endTransaction. A
    // null hash binds NULL, which matches no row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByHash.acquire();
    int _argIndex = 1;
    if (hash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hash);
    }
    __db.beginTransaction();
    try {
      // The number of rows removed is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByHash.release(_stmt);
    }
  }

}
