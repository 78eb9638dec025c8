/*
 * Writes CountWeightRecord rows to the `PersonRelation` table through the RoomDatabase passed to
 * the constructor. The constructor prepares an insert adapter, a delete-by-`_id` adapter and a
 * shared statement that empties the table. insertAll and clear each run inside their own
 * transaction on that database. Fields map as count to `_id`, first to source, second to target
 * and weight to close.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.story.model.CountWeightRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class PersonRelationDaoImpl implements PersonRelationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountWeightRecord> __insertionAdapterOfCountWeightRecord;

  private final EntityDeletionOrUpdateAdapter<CountWeightRecord> __deletionAdapterOfCountWeightRecord;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public PersonRelationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountWeightRecord = new EntityInsertionAdapter<CountWeightRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound count of 0 into NULL, so that row is inserted without an
        // explicit `_id` and SQLite assigns one when `_id` is an integer primary key. A nonzero
        // count, for example 7, targets `_id` 7, and OR REPLACE overwrites any row already holding
        // it.
        return "INSERT OR REPLACE INTO `PersonRelation` (`_id`,`source`,`target`,`close`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CountWeightRecord value) {
        // count is always bound, 0 included, because the nullif in the SQL handles the new-row
        // case.
        statement.bindLong(1, value.count);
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
        statement.bindDouble(4, value.weight);
      }
    };
    this.__deletionAdapterOfCountWeightRecord = new EntityDeletionOrUpdateAdapter<CountWeightRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PersonRelation` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CountWeightRecord value) {
        // Rows are matched on `_id` alone, taken from count; source, target and weight play no
        // part.
        statement.bindLong(1, value.count);
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PersonRelation";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CountWeightRecord> relations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert loops over the list inside this transaction, so either every record is kept or, if
      // one throws, none are.
      __insertionAdapterOfCountWeightRecord.insert(relations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it can be reused whether or not the delete succeeded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the returned count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }
}
