/*
 * Persists BehaviorRecord rows in the `PhotoBehaviorData` table through the RoomDatabase passed to
 * the constructor. The constructor builds an insert adapter, a delete-by-hash adapter and two
 * shared delete statements, one filtered by hash and one for the whole table. insertAll and
 * deleteByHash run their statements inside transactions on that database. Each record fills eleven
 * columns, and their order in the INSERT must match the bind indexes.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.story.model.BehaviorRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class PhotoBehaviorDaoImpl implements PhotoBehaviorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BehaviorRecord> __insertionAdapterOfBehaviorRecord;

  private final EntityDeletionOrUpdateAdapter<BehaviorRecord> __deletionAdapterOfBehaviorRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByHash;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PhotoBehaviorDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBehaviorRecord = new EntityInsertionAdapter<BehaviorRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a unique or primary key, so re-inserting a
        // record with the same key leaves one row with the newest values.
        return "INSERT OR REPLACE INTO `PhotoBehaviorData` (`localId`,`hash`,`path`,`edit`,`share`,`expo`,`expoEffective`,`enlarge`,`lastExpo`,`isFav`,`beautyScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BehaviorRecord value) {
        // Strings are bound as SQL NULL when absent, since binding a null string is rejected.
        if (value.localId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.localId);
        }
        if (value.hash == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.hash);
        }
        if (value.path == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.path);
        }
        statement.bindLong(4, value.edit);
        statement.bindLong(5, value.share);
        statement.bindLong(6, value.expo);
        statement.bindLong(7, value.expoEffective);
        statement.bindLong(8, value.enlarge);
        statement.bindLong(9, value.lastExpo);
        final int _tmp;
        // SQLite has no boolean type, so isFav is stored as 1 for true and 0 for false.
        _tmp = value.isFav ? 1 : 0;
        statement.bindLong(10, _tmp);
        statement.bindDouble(11, value.beautyScore);
      }
    };
    this.__deletionAdapterOfBehaviorRecord = new EntityDeletionOrUpdateAdapter<BehaviorRecord>(__db) {
      @Override
      public String createQuery() {
        // Deletion through this adapter matches on hash alone. A record with a null hash binds
        // NULL, which matches no row.
        return "DELETE FROM `PhotoBehaviorData` WHERE `hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BehaviorRecord value) {
        if (value.hash == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.hash);
        }
      }
    };
    this.__preparedStmtOfDeleteByHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filled with the hash passed to deleteByHash.
        final String _query = "DELETE FROM PhotoBehaviorData WHERE hash = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PhotoBehaviorData";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<BehaviorRecord> statusList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records are written in one transaction; if any insert throws, endTransaction rolls
      // back the whole list.
      __insertionAdapterOfBehaviorRecord.insert(statusList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByHash(final String hash) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts and released in
    // finally. A null hash binds NULL, and since `hash = NULL` is never true, nothing is deleted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByHash.acquire();
    int _argIndex = 1;
    if (hash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hash);
    }
    __db.beginTransaction();
    try {
      // Removes every row carrying that hash, which may be more than one if hash is not unique;
      // the count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByHash.release(_stmt);
    }
  }

}
