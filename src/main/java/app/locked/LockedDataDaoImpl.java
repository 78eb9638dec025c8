/*
 * Persists LockedData entities through Room, with each public method running one prebuilt adapter
 * inside a transaction of its own. The insert and update adapters share columnValues, so one list
 * of 22 getter values fills the column list of both statements. Delete and update select the row
 * by locked_ID alone.
 */
package app.locked;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notepad.locked.modle.LockedData;

import java.util.Collections;
import java.util.List;

/**
 * Writes LockedData rows to the locked_data table through the adapters the constructor builds.
 */
@SuppressWarnings("unchecked")
public final class LockedDataDaoImpl implements LockedDataDao {
  private RoomDatabase database;

  private EntityInsertionAdapter<LockedData> insertAdapter;

  private EntityDeletionOrUpdateAdapter<LockedData> deleteAdapter;

  private EntityDeletionOrUpdateAdapter<LockedData> updateAdapter;

  public LockedDataDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<LockedData>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the row id.
        return "INSERT OR ABORT INTO `locked_data` (`locked_ID`,`locked_uuid`,`locked_data_type`,`locked_status`,`locked_salt`,`locked_encrypt_password`,`origin_title`,`origin_content`,`origin_html`,`data_uuid`,`honor_account`,`locked_date_version`,`locked_data1`,`locked_data2`,`locked_data3`,`locked_data4`,`locked_data5`,`locked_data6`,`locked_data7`,`locked_data8`,`locked_data9`,`locked_data10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LockedData entity) {
        // The values follow the column order of the query above; a null binds as NULL.
        SimpleSQLiteQuery.bind(statement, columnValues(entity));
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<LockedData>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `locked_data` WHERE `locked_ID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LockedData entity) {
        // Only the key is bound, so the other fields of the entity play no part in choosing the
        // row to delete.
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<LockedData>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `locked_data` SET `locked_ID` = ?,`locked_uuid` = ?,`locked_data_type` = ?,`locked_status` = ?,`locked_salt` = ?,`locked_encrypt_password` = ?,`origin_title` = ?,`origin_content` = ?,`origin_html` = ?,`data_uuid` = ?,`honor_account` = ?,`locked_date_version` = ?,`locked_data1` = ?,`locked_data2` = ?,`locked_data3` = ?,`locked_data4` = ?,`locked_data5` = ?,`locked_data6` = ?,`locked_data7` = ?,`locked_data8` = ?,`locked_data9` = ?,`locked_data10` = ? WHERE `locked_ID` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final LockedData entity) {
        // Positions 1 to 22 take the SET values in the order of columnValues, and the WHERE id
        // goes at position 23. For an entity with id 7, positions 1 and 23 both hold 7, so the row
        // keeps its key.
        SimpleSQLiteQuery.bind(statement, columnValues(entity));
        statement.bindLong(23, entity.getId());
      }
    };
  }

  /**
   * Returns 22 values whose order must match the column lists of both the insert and the update
   * query. Moving or adding a getter here without changing both queries binds values to the wrong
   * columns.
   */
  private static Object[] columnValues(final LockedData entity) {
    return new Object[]{
        entity.getId(), entity.getUuid(), entity.getDataType(), entity.getLockedStatus(),
        entity.getSalt(), entity.getEncryptedPassword(), entity.getOriginTitle(), entity.getOriginContent(),
        entity.getOriginHtml(), entity.getDataUuid(), entity.getHonorAccount(), entity.getLockedDataVersion(),
        entity.getData1(), entity.getData2(), entity.getData3(), entity.getData4(), entity.getData5(),
        entity.getData6(), entity.getData7(), entity.getData8(), entity.getData9(), entity.getData10()};
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final LockedData lockedData) {
    // Each write method has this shape. If the adapter throws, setTransactionSuccessful is skipped
    // and endTransaction in the finally block rolls the write back.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle reports the affected-row count, which is ignored here, so deleting an id that has
      // no row finishes without error.
      this.deleteAdapter.handle(lockedData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insert(final LockedData lockedData) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Under OR ABORT a constraint failure throws out of insert, which leaves the transaction
      // unmarked and the row unwritten.
      this.insertAdapter.insert(lockedData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final LockedData lockedData) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // An id with no matching row updates nothing and raises no error, because the returned count
      // is not checked.
      this.updateAdapter.handle(lockedData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
