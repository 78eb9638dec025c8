/*
 * Writes TextFloatRecord rows into the CentralPerson table and empties that table, using Room
 * adapters and statements built once in the constructor against the shared RoomDatabase. insert
 * runs the insertion adapter over a whole list inside one transaction. clear runs a reusable
 * DELETE statement inside its own transaction.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import app.story.model.TextFloatRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class CentralPersonDaoImpl implements CentralPersonDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<TextFloatRecord> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<TextFloatRecord> deletionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CentralPersonDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<TextFloatRecord>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a record that conflicts with an existing row on a unique or primary-key
        // column overwrite that row instead of failing the batch.
        return "INSERT OR REPLACE INTO `CentralPerson` (`tagId`,`centralPersonRank`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TextFloatRecord value) {
        // text maps to tagId and score to centralPersonRank. A null text is bound as SQL NULL
        // because bindString does not accept null.
        if (value.text == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.text);
        }
        statement.bindDouble(2, value.score);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TextFloatRecord>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CentralPerson` WHERE `tagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TextFloatRecord value) {
        if (value.text == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.text);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CentralPerson";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<TextFloatRecord> centralPersons) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Each record in the list is bound and executed in turn. If one throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the rows already written
      // in this call.
      insertionAdapter.insert(centralPersons);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void clear() {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only in finally, after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }
}
