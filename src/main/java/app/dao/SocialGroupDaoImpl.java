/*
 * Writes FiveValueRecord rows into the SocialGroup table through Room and can empty that table.
 * The constructor prepares an insert statement, a delete-by-key statement and a delete-everything
 * statement. Each public method runs its statement inside its own transaction. Callers must not be
 * inside a suspending transaction when they call either method.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.story.model.FiveValueRecord;

import java.util.List;

public final class SocialGroupDaoImpl implements PhotoLabelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FiveValueRecord> __insertionAdapterOfSocialGroup;

  private final EntityDeletionOrUpdateAdapter<FiveValueRecord> __deletionAdapterOfSocialGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SocialGroupDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSocialGroup = new EntityInsertionAdapter<FiveValueRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a row that clashes with a stored key overwrite it. nullif turns a bound
        // _id of 0 into NULL, so a record whose size is 0 is written without an explicit key.
        return "INSERT OR REPLACE INTO `SocialGroup` (`_id`,`groupType`,`closure`,`tageIds`,`coreTagId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FiveValueRecord value) {
        // Placeholder order follows the column list: size feeds _id, first feeds groupType, ratio
        // feeds closure, second feeds tageIds and third feeds coreTagId.
        stmt.bindLong(1, value.size);
        // Nullable strings use bindNull because the Android framework statement rejects a null
        // bindString argument.
        if (value.first == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.first);
        }
        stmt.bindDouble(3, value.ratio);
        if (value.second == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.second);
        }
        if (value.third == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.third);
        }
      }
    };
    this.__deletionAdapterOfSocialGroup = new EntityDeletionOrUpdateAdapter<FiveValueRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SocialGroup` WHERE `_id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FiveValueRecord value) {
        stmt.bindLong(1, value.size);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SocialGroup";
        return _query;
      }
    };
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and given back in finally, so its
    // compiled form is reused even after a failed delete.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction rolls back, so a failed delete leaves the table
      // unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<FiveValueRecord> socialGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records go in under one transaction, so a failure part way through undoes every
      // insert. When the list holds a duplicate key, the later record is the one kept.
      __insertionAdapterOfSocialGroup.insert(socialGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
