/*
 * Persists SecurityData entities through Room, with each public method running one prebuilt
 * adapter inside a transaction of its own. The insert and update adapters bind the four columns by
 * hand and turn a null string into SQL NULL. Delete and update select the row by security_ID.
 */
package app.locked;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notepad.locked.modle.SecurityData;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SecurityDataDaoImpl implements SecurityDataDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SecurityData> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<SecurityData> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<SecurityData> updateAdapter;

  public SecurityDataDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SecurityData>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an entity whose id is 0 with NULL in security_ID, which leaves the
        // key to the database.
        return "INSERT OR ABORT INTO `security_data` (`security_ID`,`security_uuid`,`security_honor_account`,`encrypt_password`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SecurityData entity) {
        // Positions 1 to 4 follow the column list of the query. Each string field binds as NULL
        // when absent, because bindString does not accept null.
        statement.bindLong(1, entity.getId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        if (entity.getHonorAccount() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getHonorAccount());
        }
        if (entity.getPassWord() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPassWord());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SecurityData>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `security_data` WHERE `security_ID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SecurityData entity) {
        // Only the id is bound, so the other fields do not affect which row is removed.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SecurityData>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `security_data` SET `security_ID` = ?,`security_uuid` = ?,`security_honor_account` = ?,`encrypt_password` = ? WHERE `security_ID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SecurityData entity) {
        // The id is bound twice: position 1 rewrites security_ID with the same value, and position
        // 5 selects the row in the WHERE clause. With id 3, both positions hold 3, so the key is
        // unchanged.
        statement.bindLong(1, entity.getId());
        if (entity.getUuid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUuid());
        }
        if (entity.getHonorAccount() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getHonorAccount());
        }
        if (entity.getPassWord() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPassWord());
        }
        statement.bindLong(5, entity.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final SecurityData securityData) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The affected-row count from handle is not used, so a missing id deletes nothing and raises
      // no error.
      this.deleteAdapter.handle(securityData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(final SecurityData securityData) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    // The finally block ends the transaction on every path. An exception from the adapter skips
    // setTransactionSuccessful, so the insert is rolled back.
    try {
      this.insertAdapter.insert(securityData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final SecurityData securityData) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Under OR ABORT a constraint failure throws here and the update is rolled back, while an id
      // with no row updates nothing.
      this.updateAdapter.handle(securityData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
