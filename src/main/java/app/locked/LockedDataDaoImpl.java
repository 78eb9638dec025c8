package app.locked;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import com.hihonor.notepad.locked.modle.LockedData;

import java.util.Collections;
import java.util.List;

/**
 * These methods use fields that no shown code assigns, so calling them on such an instance throws
 * NullPointerException.
 */
@SuppressWarnings("unchecked")
public final class LockedDataDaoImpl implements LockedDataDao {
  private RoomDatabase database;

  private EntityInsertionAdapter<LockedData> insertAdapter;

  private EntityDeletionOrUpdateAdapter<LockedData> deleteAdapter;

  private EntityDeletionOrUpdateAdapter<LockedData> updateAdapter;

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final LockedData lockedData) {
    // Each operation runs in its own transaction. endTransaction in finally rolls back if the
    // adapter throws before setTransactionSuccessful.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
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
      this.updateAdapter.handle(lockedData);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
