/*
 * Reads and writes rows of the `folder` table as EntityFolder objects on a Room database.
 * Whole-row writes go through insertion, deletion and update adapters built in the constructor.
 * Targeted changes go through reusable shared statements, or through SQL built per call when a
 * list feeds an `IN (...)` clause. Readers map cursor columns into new objects, and pooled
 * statements and queries are handed back in finally blocks. The two LiveData readers rerun their
 * query whenever `folder` is invalidated and free it only in finalize.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.cloudsync.honor.bean.CloudFolderTagBean;
import com.hihonor.notes.db.entity.EntityFolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

public final class FolderDaoImpl implements FolderDao {
  /**
   * The database that every adapter and shared statement below is compiled against. It also
   * supplies the transactions used by the write methods and the invalidation tracker behind the
   * LiveData readers.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole EntityFolder rows with INSERT OR REPLACE. Inserting a folder that collides with
   * an existing row on a unique constraint deletes that row and inserts the new one instead of
   * failing. The replacement takes every column from the passed object, including dirty, guid and
   * the times, so nothing from the old row survives.
   */
  private final EntityInsertionAdapter<EntityFolder> __insertionAdapterOfEntityFolder;

  /**
   * Deletes one row per passed EntityFolder, matched only on uuid. The other fields of the object
   * are not bound, so a stale in-memory copy still deletes whatever row currently holds that uuid.
   */
  private final EntityDeletionOrUpdateAdapter<EntityFolder> __deletionAdapterOfEntityFolder;

  /**
   * Rewrites all 24 columns of the row whose uuid equals the object's uuid. OR ABORT makes a
   * constraint violation stop the statement with an exception, which also keeps the surrounding
   * transaction from being marked successful.
   */
  private final EntityDeletionOrUpdateAdapter<EntityFolder> __updateAdapterOfEntityFolder;

  /**
   * Each shared statement holds one SQL string, compiled on first acquire and reused while free.
   * Callers must acquire, bind every placeholder again, execute, and then release in finally. A
   * statement that is not released stays marked busy, and later acquires compile a fresh copy
   * instead of reusing it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearGuid;

  /**
   * Backs updateFolderNameAndTime. It sets name, color and an explicit modify_time, and forces
   * dirty to 1.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateNameColorTime;

  /**
   * Rewrites parent_uuid for rows matched by their current parent_uuid. One execution moves a
   * whole set of siblings rather than a single folder.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateParentUuid;

  /**
   * Gives a row a new uuid, marks it dirty, drops its guid and sets modify_time from the caller.
   * The old uuid is the match key.
   */
  private final SharedSQLiteStatement __preparedStmtOfReplaceUuid;

  /**
   * Backs setFolderStatus. It changes is_top, forces dirty to 1 and advances modify_time by one.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetTopFlag;

  /**
   * Backs setFolderNameAndType. guid and dirty take their values straight from the caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetGuidAndDirty;

  /**
   * Backs setFolderFlag. It changes only show_child and matches with `=`.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetShowChild;

  /**
   * Backs removeFolder. It deletes by account_uuid, so one execution can remove many rows.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccount;

  /**
   * Backs setFolderDirty. It writes show_child but matches with `is`, so a null key reaches rows
   * whose uuid is NULL.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetShowChildNullable;

  /**
   * Backs countFoldersByParent. It sets color, forces dirty to 1 and advances modify_time by one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateColorByUuid;

  /**
   * Backs countFoldersByName. It sets display_name, forces dirty to 1 and advances modify_time by
   * one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDisplayName;

  /**
   * Builds the three adapters and eleven shared statements up front. None of them runs SQL here;
   * each SQL string is compiled only when its statement is first acquired or its adapter first
   * runs.
   */
  public FolderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityFolder = new EntityInsertionAdapter<EntityFolder>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indices below: uuid is 1, user_order 5, show_child
        // 14, and data1 to data10 are 15 to 24. Adding or reordering a column means renumbering
        // every bind call to match, here and in the update adapter.
        return "INSERT OR REPLACE INTO `folder` (`uuid`,`display_name`,`guid`,`parent_uuid`,`user_order`,`account_uuid`,`color`,`type`,`dirty`,`delete_flag`,`create_time`,`modify_time`,`is_top`,`show_child`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityFolder value) {
        // Nullable String fields need an explicit bindNull, because bindString does not accept
        // null. A null uuid is therefore written as SQL NULL rather than failing at this point.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.displayName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.displayName);
        }
        if (value.guid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.guid);
        }
        if (value.parentUuid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.parentUuid);
        }
        // Primitive fields cannot be null, so they bind directly with no branch. user_order, type,
        // dirty, delete_flag, is_top and both time columns are stored as SQLite integers.
        stmt.bindLong(5, value.userOrder);
        if (value.accountUuid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.accountUuid);
        }
        if (value.color == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.color);
        }
        stmt.bindLong(8, value.type);
        stmt.bindLong(9, value.dirty);
        stmt.bindLong(10, value.deleteFlag);
        stmt.bindLong(11, value.createTime);
        stmt.bindLong(12, value.modifyTime);
        stmt.bindLong(13, value.isTop);
        final int _tmp;
        // SQLite has no boolean type, so showChild is stored as 1 or 0. The readers turn it back
        // into a boolean with `!= 0`.
        _tmp = value.showChild ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.data1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.data1);
        }
        if (value.data2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.data2);
        }
        if (value.data3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.data3);
        }
        if (value.data4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.data4);
        }
        if (value.data5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.data5);
        }
        if (value.data6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.data6);
        }
        if (value.data7 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.data7);
        }
        if (value.data8 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.data8);
        }
        if (value.data9 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.data9);
        }
        if (value.data10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.data10);
        }
      }
    };
    this.__deletionAdapterOfEntityFolder = new EntityDeletionOrUpdateAdapter<EntityFolder>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound. handleMultiple sums the rows each execution removes, so a folder
        // whose uuid no longer exists adds 0 to the total.
        return "DELETE FROM `folder` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityFolder value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
    this.__updateAdapterOfEntityFolder = new EntityDeletionOrUpdateAdapter<EntityFolder>(__db) {
      @Override
      public String createQuery() {
        // The 25th placeholder is the WHERE key. It is bound from the same uuid field as column 1,
        // so this update rewrites a row in place and cannot move it to a different uuid.
        return "UPDATE OR ABORT `folder` SET `uuid` = ?,`display_name` = ?,`guid` = ?,`parent_uuid` = ?,`user_order` = ?,`account_uuid` = ?,`color` = ?,`type` = ?,`dirty` = ?,`delete_flag` = ?,`create_time` = ?,`modify_time` = ?,`is_top` = ?,`show_child` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityFolder value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.displayName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.displayName);
        }
        if (value.guid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.guid);
        }
        if (value.parentUuid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.parentUuid);
        }
        stmt.bindLong(5, value.userOrder);
        if (value.accountUuid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.accountUuid);
        }
        if (value.color == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.color);
        }
        stmt.bindLong(8, value.type);
        stmt.bindLong(9, value.dirty);
        stmt.bindLong(10, value.deleteFlag);
        stmt.bindLong(11, value.createTime);
        stmt.bindLong(12, value.modifyTime);
        stmt.bindLong(13, value.isTop);
        final int _tmp;
        _tmp = value.showChild ? 1 : 0;
        stmt.bindLong(14, _tmp);
        if (value.data1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.data1);
        }
        if (value.data2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.data2);
        }
        if (value.data3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.data3);
        }
        if (value.data4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.data4);
        }
        if (value.data5 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.data5);
        }
        if (value.data6 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.data6);
        }
        if (value.data7 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.data7);
        }
        if (value.data8 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.data8);
        }
        if (value.data9 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.data9);
        }
        if (value.data10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.data10);
        }
        // Binding the key last fills the WHERE placeholder at position 25. With uuid "a",
        // positions 1 and 25 both receive "a", so the matched row keeps its key while every other
        // column is replaced.
        if (value.uuid == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.uuid);
        }
      }
    };
    this.__preparedStmtOfClearGuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A plain `=` comparison, so a null uuid argument matches no row and the update count is
        // 0. dirty and modify_time are not touched.
        final String _query = "UPDATE folder SET guid  = null WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNameColorTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // dirty is forced to 1 in the SQL rather than taken from a parameter. modify_time comes
        // from the caller instead of being bumped, so it can move backwards if an older time is
        // passed.
        final String _query = "UPDATE folder SET display_name = ?, dirty = 1, color = ?, modify_time = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateParentUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the old parent, not on the row's own uuid, so one execution moves every
        // direct child. Grandchildren keep their parent_uuid because they point at the moved
        // children, not at the old parent.
        final String _query = "UPDATE folder SET parent_uuid = ? WHERE parent_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfReplaceUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // uuid, guid, dirty and modify_time change together. The WHERE clause matches the old
        // uuid, so the bind order is new uuid, time, then old uuid.
        final String _query = "UPDATE folder SET uuid = ?, dirty = 1, guid = null, modify_time = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTopFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `is ?` rather than `= ?`, so a null argument matches rows whose uuid is NULL.
        // modify_time is advanced by one from its stored value instead of being set from a clock;
        // for example, 5000 becomes 5001.
        final String _query = "UPDATE folder SET modify_time = modify_time + 1, is_top = ?, dirty = 1 WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetGuidAndDirty = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets guid and dirty from parameters for a row matched by `=`. The values come straight
        // from the caller and modify_time is not bumped.
        final String _query = "UPDATE folder SET guid = ?, dirty = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetShowChild = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only show_child; dirty and modify_time stay as they are. A null key matches
        // nothing because of `=`.
        final String _query = "UPDATE folder SET show_child = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every folder of one account in a single statement. A null account argument
        // deletes nothing, because `= NULL` is never true.
        final String _query = "DELETE FROM folder WHERE account_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetShowChildNullable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Makes the same column change as the show_child statement above, but matches with `is`. A
        // null uuid argument therefore reaches rows whose uuid is NULL instead of none.
        final String _query = "UPDATE folder SET show_child = ? WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateColorByUuid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets color, marks the row dirty and advances modify_time by exactly one; for example,
        // 700 becomes 701. It matches with `is`, so a null key reaches NULL-uuid rows.
        final String _query = "UPDATE folder SET color = ? ,dirty = 1, modify_time = modify_time + 1 WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisplayName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Renames one folder, marks it dirty and adds one to modify_time. It matches with `=`, so
        // a null key changes nothing and the count is 0.
        final String _query = "UPDATE folder SET display_name = ?, dirty = 1, modify_time = modify_time + 1 WHERE uuid = ?";
        return _query;
      }
    };
  }

  /**
   * An empty list, because no TypeConverters are involved. Every EntityFolder field written or
   * read here is a String, int, long or boolean that SQLite stores natively.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts the given folders in one transaction and returns their SQLite row ids in argument
   * order. If any insert throws, endTransaction runs without the success flag and none of the
   * batch is committed. When the caller already holds a transaction, this one nests inside it and
   * the final commit depends on the outer one.
   */
  @Override
  public long[] insertFolders(final EntityFolder... folders) {
    // Room guard that throws when this blocking method is reached from a suspending transaction
    // context it cannot join. It runs before the transaction opens so nothing is started in that
    // case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the INSERT OR REPLACE once per element. A row replaced through a unique conflict is
      // deleted and re-inserted, so its returned row id belongs to the new row.
      final long[] _result = __insertionAdapterOfEntityFolder.insertAndReturnIdsArray(folders);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Observable summary of every folder row, with no account filter: uuid, dirty and modify_time
   * only. The LiveData reruns the query on Room's query executor whenever `folder` is invalidated
   * while it has active observers, and each run delivers a new list.
   */
  @Override
  public LiveData<List<CloudFolderTagBean>> getFolderTagBeans() {
    final String _sql = "SELECT uuid, dirty, modify_time FROM folder";
    // The query is acquired once and reused by every rerun of the callable below. That is why it
    // is not released in a finally block here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `false` runs the query outside a transaction. Only changes to the `folder` table trigger a
    // reload; writes to other tables do not refresh this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"folder"}, false, new Callable<List<CloudFolderTagBean>>() {
      @Override
      public List<CloudFolderTagBean> call() {
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
          final List<CloudFolderTagBean> _result = new ArrayList<CloudFolderTagBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CloudFolderTagBean _item;
            _item = new CloudFolderTagBean();
            // The projection fixes column positions: 0 is uuid, 1 is dirty and 2 is modify_time.
            // The indices are therefore hard-coded instead of looked up by name; reordering the
            // SELECT list means changing them.
            if (_cursor.isNull(0)) {
              _item.uuid = null;
            } else {
              _item.uuid = _cursor.getString(0);
            }
            _item.dirty = _cursor.getInt(1);
            _item.modifyTime = _cursor.getLong(2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when the callable is garbage collected, which happens after
      // the LiveData no longer references it. Until then, every invalidation reuses the same query
      // object.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The child with the highest `user_order`, or null if there are no children. A null argument never
   * matches, because `= NULL` is never true in SQL.
   */
  @Override
  public EntityFolder getMaxOrderFolder(final String parentUuid) {
    final String _sql = "SELECT * from folder where parent_uuid = ? ORDER BY user_order DESC LIMIT 1";
    // One bind slot. acquire takes the argument count so that a pooled query of matching capacity
    // can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name rather than position because the query is SELECT *. The
      // mapping keeps working even if the table's physical column order differs from the entity's
      // field order.
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final EntityFolder _result;
      // LIMIT 1 leaves at most one row, so moveToFirst decides between a filled object and null.
      // When two children share the top user_order, which one comes back is up to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _result.guid = null;
        } else {
          _result.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        // The int and long columns are read without an isNull check, since their fields are
        // primitives with no null to hold.
        _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _result.accountUuid = null;
        } else {
          _result.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _result.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        // Any non-zero stored value reads as true, not only 1; for example, a stored 2 gives
        // showChild = true.
        _result.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _result.data1 = null;
        } else {
          _result.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _result.data2 = null;
        } else {
          _result.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _result.data3 = null;
        } else {
          _result.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _result.data4 = null;
        } else {
          _result.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _result.data5 = null;
        } else {
          _result.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _result.data6 = null;
        } else {
          _result.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _result.data7 = null;
        } else {
          _result.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _result.data8 = null;
        } else {
          _result.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _result.data9 = null;
        } else {
          _result.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _result.data10 = null;
        } else {
          _result.data10 = _cursor.getString(_cursorIndexOfData10);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Both steps sit in finally, so
      // an exception during mapping still frees them.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like `getMaxOrderFolder`, but only rows with `type = 1` count. Returns the child with the
   * highest `user_order`, or null.
   */
  @Override
  public EntityFolder getFolderByParentUuid(final String parentUuid) {
    final String _sql = "SELECT * from folder where parent_uuid = ? and type = 1 ORDER BY user_order DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    // Binding only fills the in-memory query, so the database is first touched by DbUtil.query
    // after this assertion.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final EntityFolder _result;
      // A null result means no child with type = 1 exists under that parent, even when children of
      // other types do.
      if (_cursor.moveToFirst()) {
        _result = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _result.guid = null;
        } else {
          _result.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _result.accountUuid = null;
        } else {
          _result.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _result.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _result.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _result.data1 = null;
        } else {
          _result.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _result.data2 = null;
        } else {
          _result.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _result.data3 = null;
        } else {
          _result.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _result.data4 = null;
        } else {
          _result.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _result.data5 = null;
        } else {
          _result.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _result.data6 = null;
        } else {
          _result.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _result.data7 = null;
        } else {
          _result.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _result.data8 = null;
        } else {
          _result.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _result.data9 = null;
        } else {
          _result.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _result.data10 = null;
        } else {
          _result.data10 = _cursor.getString(_cursorIndexOfData10);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes rows. Each folder in the list is deleted by uuid through the deletion adapter, and the
   * return value is the total number of rows deleted. An empty list deletes nothing and returns 0.
   * The whole batch commits or rolls back together.
   */
  @Override
  public int updateFolderList(final List<EntityFolder> folders) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and sums the changed-row counts. For
      // example, three folders of which one is already gone give 2.
      _total +=__deletionAdapterOfEntityFolder.handleMultiple(folders);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reparents the listed folders in one UPDATE, marking each dirty and stamping the caller's
   * modify_time. The SQL is assembled per call because the IN list needs one placeholder per uuid.
   * A null list throws NullPointerException at size() before any SQL runs.
   */
  @Override
  public void moveFoldersToParent(final List<String> uuid, final String parentUuid,
      final long modifyTime) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("UPDATE folder SET parent_uuid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", dirty = 1, modify_time = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE uuid in (");
    // The placeholder count must equal the number of bind calls in the loop below. Both come from
    // the same list size, so the list must not change between these steps.
    final int _inputSize = uuid.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (parentUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, modifyTime);
    // List elements start at index 3, after the parent and the time. With uuids [a, b], a binds to
    // 3 and b to 4. A null element binds NULL, which `in` never matches.
    _argIndex = 3;
    for (String _item : uuid) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The transaction covers only execution; the statement was compiled and bound beforehand,
    // outside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns folders with type = 1 whose data1 contains the text audioAI anywhere in it. SQLite's
   * LIKE ignores ASCII case here, and rows with NULL data1 drop out because NULL LIKE gives NULL.
   * With no ORDER BY, the list order is whatever SQLite produces.
   */
  @Override
  public List<EntityFolder> getAllFolders() {
    // The pattern is a literal, so this query takes no arguments and acquire is called with 0.
    final String _sql = "SELECT * from folder where type = 1 and data1 like '%audioAI%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      // The list is sized from the cursor's row count so it does not grow while being filled.
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets display name, color and modify_time for one uuid and marks the row dirty. Returns the
   * number of rows changed: 0 when the uuid is null or absent. modify_time takes the passed value
   * exactly rather than an increment.
   */
  @Override
  public int updateFolderNameAndTime(final String uuid, final String displayName,
      final String color, final long modifyTime) {
    __db.assertNotSuspendingTransaction();
    // Standard shared-statement cycle. All four placeholders are bound on every call, because a
    // reused statement keeps whatever values were bound to it last time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNameColorTime.acquire();
    int _argIndex = 1;
    if (displayName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, displayName);
    }
    _argIndex = 2;
    if (color == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, color);
    }
    // Placeholder 3 is modify_time and placeholder 4 is the WHERE key, matching the SQL's order:
    // name, color, time, uuid.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, modifyTime);
    _argIndex = 4;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released in finally after the transaction ends, so even a failed execution hands the
      // statement back for reuse.
      __preparedStmtOfUpdateNameColorTime.release(_stmt);
    }
  }

  /**
   * Looks a folder up by display_name and returns its uuid. Returns null when no row matches or
   * the argument is null. Names are not filtered by account, parent or type, so with duplicate
   * names the first row SQLite returns wins.
   */
  @Override
  public String getFolderNameByUuid(final String name) {
    final String _sql = "SELECT uuid from folder where display_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The single projected column is uuid, read from fixed index 0. A matching row with NULL
      // uuid also yields null, so the caller cannot tell it apart from no match.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns children of one parent with a given type in one account, ordered by user_order
   * ascending. If either string argument is null, the `=` comparisons leave the list empty.
   */
  @Override
  public List<EntityFolder> getFoldersByParentAndType(final String parentUuid, final int type,
      final String accountUuid) {
    final String _sql = "SELECT * from folder where parent_uuid = ? AND type = ? AND account_uuid = ? ORDER BY user_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    // type is bound as a long; the int widens without change.
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Stores the boolean argument in show_child as 1 or 0 for the row matched by `uuid is ?`.
   * Because of `is`, a null uuid updates rows whose uuid is NULL instead of none. The changed-row
   * count is discarded.
   */
  @Override
  public void setFolderDirty(final String uuid, final boolean dirty) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetShowChildNullable.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The same boolean-to-integer encoding the insertion adapter uses for show_child, so the
    // readers decode it with `!= 0`.
    _tmp = dirty ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetShowChildNullable.release(_stmt);
    }
  }

  /**
   * Varargs counterpart of updateFolderList. It deletes each passed folder by uuid in one
   * transaction and returns how many rows were removed; zero folders give 0.
   */
  @Override
  public int updateFolderArray(final EntityFolder... folder) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfEntityFolder.handleMultiple(folder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stores isTop as given, with no range check, marks the row dirty and advances modify_time by
   * one. It matches with `is`, so null reaches NULL-uuid rows. Nothing is returned, so a missing
   * uuid goes unreported.
   */
  @Override
  public void setFolderStatus(final String uuid, final int isTop) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTopFlag.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isTop);
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTopFlag.release(_stmt);
    }
  }

  /**
   * List form of setFolderStatus, but it matches with `in`, so null elements match nothing. Each
   * listed row gets the same is_top and dirty = 1, and its own modify_time plus one; for example,
   * stored times 10 and 20 become 11 and 21.
   */
  @Override
  public void setFoldersStatus(final List<String> uuid, final int isTop) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("UPDATE folder SET modify_time = modify_time + 1, is_top = ");
    _stringBuilder.append("?");
    _stringBuilder.append(", dirty = 1 WHERE uuid in (");
    final int _inputSize = uuid.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isTop);
    // isTop occupies index 1, so uuids start at 2: three uuids take indices 2, 3 and 4.
    _argIndex = 2;
    for (String _item : uuid) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Uses the guid/dirty statement. The name argument is written to guid and the type argument to
   * dirty, for the row whose uuid equals the first argument. modify_time is left untouched.
   */
  @Override
  public void setFolderNameAndType(final String uuid, final String name, final int type) {
    __db.assertNotSuspendingTransaction();
    // Placeholder order in that SQL is guid, dirty, uuid, which is why name binds first, type
    // second and uuid last.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetGuidAndDirty.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    _argIndex = 3;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetGuidAndDirty.release(_stmt);
    }
  }

  /**
   * Returns uuids of folders whose account_uuid belongs to an account row carrying a fixed type
   * string. This also reads the `account` table. A folder with NULL account_uuid is never
   * included, since NULL IN (...) is not true.
   */
  @Override
  public List<String> getAllFolderUuids() {
    // The subquery runs against `account` on each call. The string compared against account.type
    // is a fixed literal in the SQL, not a parameter.
    final String _sql = "SELECT uuid FROM folder WHERE account_uuid IN (SELECT uuid FROM account WHERE type = 'com.android.email.exchange')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * List form of insertFolders; the INSERT OR REPLACE behaviour and the all-or-nothing batch apply
   * in the same way.
   */
  @Override
  public long[] insertFolderList(final List<EntityFolder> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfEntityFolder.insertAndReturnIdsArray(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of each listed folder's row from the object through the update adapter,
   * matched by uuid. No row is removed or inserted. An element whose uuid has no row changes
   * nothing.
   */
  @Override
  public void deleteFolderList(final List<EntityFolder> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the affected-row total, but this method discards it. An OR ABORT
      // failure on any element throws and rolls back the whole list.
      __updateAdapterOfEntityFolder.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the total row count of `folder`, regardless of account, type or delete_flag.
   */
  @Override
  public int getFolderCount() {
    final String _sql = "SELECT count(*) FROM folder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) without GROUP BY yields exactly one row, so the 0 branch only guards against an
      // empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the full row for one uuid, or null when it is absent or the argument is null.
   */
  @Override
  public EntityFolder getFolderByKey(final String uuid) {
    final String _sql = "SELECT * from folder where uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final EntityFolder _result;
      // There is no LIMIT, so if several rows ever shared a uuid, moveToFirst takes whichever
      // SQLite returns first and ignores the rest.
      if (_cursor.moveToFirst()) {
        _result = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _result.guid = null;
        } else {
          _result.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _result.accountUuid = null;
        } else {
          _result.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _result.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _result.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _result.data1 = null;
        } else {
          _result.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _result.data2 = null;
        } else {
          _result.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _result.data3 = null;
        } else {
          _result.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _result.data4 = null;
        } else {
          _result.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _result.data5 = null;
        } else {
          _result.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _result.data6 = null;
        } else {
          _result.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _result.data7 = null;
        } else {
          _result.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _result.data8 = null;
        } else {
          _result.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _result.data9 = null;
        } else {
          _result.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _result.data10 = null;
        } else {
          _result.data10 = _cursor.getString(_cursorIndexOfData10);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts a single folder and returns the SQLite row id of the inserted row. When OR REPLACE
   * removes a conflicting row, the returned id belongs to the new row and need not equal the old
   * one.
   */
  @Override
  public long insertFolder(final EntityFolder folders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs in its own transaction, so a failure inside the adapter commits nothing.
      final long _result = __insertionAdapterOfEntityFolder.insertAndReturnId(folders);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes folders of the listed accounts whose dirty column equals the int argument and whose
   * guid is not null. Rows with a NULL guid are kept whatever their dirty value. A null list
   * throws at size() before any SQL is built.
   */
  @Override
  public void setFoldersType(final int type, final List<String> accountUuid) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("DELETE FROM folder WHERE dirty = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and guid is not null AND account_uuid in (");
    final int _inputSize = accountUuid.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Index 1 holds the dirty comparison value, so account uuids begin at index 2. For example,
    // type 0 with accounts [x] binds 0 and then x.
    _stmt.bindLong(_argIndex, type);
    _argIndex = 2;
    for (String _item : accountUuid) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the display_name of the folder whose uuid equals the argument. It returns null when no
   * row matches, when the argument is null, or when the stored name is NULL, and the caller cannot
   * tell these three cases apart.
   */
  @Override
  public String getFolderUuidByParent(final String parentUuid) {
    final String _sql = "SELECT display_name from folder where uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable list of every folder row. It is rebuilt from scratch on each invalidation of
   * `folder`, using the same full-entity mapping as the blocking readers.
   */
  @Override
  public LiveData<List<EntityFolder>> getAll() {
    final String _sql = "SELECT * FROM folder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each rerun opens and closes its own cursor over the shared query. The query itself stays
    // acquired for the whole life of the LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"folder"}, false, new Callable<List<EntityFolder>>() {
      @Override
      public List<EntityFolder> call() {
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
          final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
          final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
          final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
          final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
          final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
          final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
          final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
          final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
          final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
          final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
          final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
          final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
          final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
          final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
          final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
          final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
          final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
          final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
          final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
          final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
          final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
          final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
          final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
          final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EntityFolder _item;
            _item = new EntityFolder();
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _item.uuid = null;
            } else {
              _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _item.displayName = null;
            } else {
              _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            if (_cursor.isNull(_cursorIndexOfGuid)) {
              _item.guid = null;
            } else {
              _item.guid = _cursor.getString(_cursorIndexOfGuid);
            }
            if (_cursor.isNull(_cursorIndexOfParentUuid)) {
              _item.parentUuid = null;
            } else {
              _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
            }
            _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
            if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
              _item.accountUuid = null;
            } else {
              _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
            }
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _item.color = null;
            } else {
              _item.color = _cursor.getString(_cursorIndexOfColor);
            }
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
            _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
            _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowChild);
            _item.showChild = _tmp != 0;
            if (_cursor.isNull(_cursorIndexOfData1)) {
              _item.data1 = null;
            } else {
              _item.data1 = _cursor.getString(_cursorIndexOfData1);
            }
            if (_cursor.isNull(_cursorIndexOfData2)) {
              _item.data2 = null;
            } else {
              _item.data2 = _cursor.getString(_cursorIndexOfData2);
            }
            if (_cursor.isNull(_cursorIndexOfData3)) {
              _item.data3 = null;
            } else {
              _item.data3 = _cursor.getString(_cursorIndexOfData3);
            }
            if (_cursor.isNull(_cursorIndexOfData4)) {
              _item.data4 = null;
            } else {
              _item.data4 = _cursor.getString(_cursorIndexOfData4);
            }
            if (_cursor.isNull(_cursorIndexOfData5)) {
              _item.data5 = null;
            } else {
              _item.data5 = _cursor.getString(_cursorIndexOfData5);
            }
            if (_cursor.isNull(_cursorIndexOfData6)) {
              _item.data6 = null;
            } else {
              _item.data6 = _cursor.getString(_cursorIndexOfData6);
            }
            if (_cursor.isNull(_cursorIndexOfData7)) {
              _item.data7 = null;
            } else {
              _item.data7 = _cursor.getString(_cursorIndexOfData7);
            }
            if (_cursor.isNull(_cursorIndexOfData8)) {
              _item.data8 = null;
            } else {
              _item.data8 = _cursor.getString(_cursorIndexOfData8);
            }
            if (_cursor.isNull(_cursorIndexOfData9)) {
              _item.data9 = null;
            } else {
              _item.data9 = _cursor.getString(_cursorIndexOfData9);
            }
            if (_cursor.isNull(_cursorIndexOfData10)) {
              _item.data10 = null;
            } else {
              _item.data10 = _cursor.getString(_cursorIndexOfData10);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same deferred release as the tag-bean LiveData: the query must stay available for as long
      // as reruns can happen.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns type = 1 folders whose data1 contains the text watch, using LIKE with ASCII case
   * ignored. The dirty column plays no part in the filter. Rows with NULL data1 are excluded.
   */
  @Override
  public List<EntityFolder> getDirtyFolders() {
    // A literal pattern with no placeholders, so the query takes no bound arguments.
    final String _sql = "SELECT * from folder where type = 1 and data1 like '%watch%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all folders of one account with the given type, in no declared order. parent_uuid is
   * not consulted, so nested and top-level folders both come back. A null account yields an empty
   * list.
   */
  @Override
  public List<EntityFolder> getChildFolders(final String accountUuid, final int type) {
    final String _sql = "SELECT * FROM folder where account_uuid = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches account_uuid, type and guid, with the third argument compared against guid. Returns
   * the first matching row or null. With no ORDER BY or LIMIT, which row comes first among several
   * matches is up to SQLite.
   */
  @Override
  public EntityFolder getFolderByParentAndType(final String accountUuid, final int type,
      final String displayName) {
    final String _sql = "SELECT * FROM folder where account_uuid = ? AND type = ? AND guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    // The third placeholder is the guid comparison; a null argument there matches nothing.
    _argIndex = 3;
    if (displayName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, displayName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final EntityFolder _result;
      if (_cursor.moveToFirst()) {
        _result = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _result.guid = null;
        } else {
          _result.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _result.accountUuid = null;
        } else {
          _result.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _result.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _result.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _result.data1 = null;
        } else {
          _result.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _result.data2 = null;
        } else {
          _result.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _result.data3 = null;
        } else {
          _result.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _result.data4 = null;
        } else {
          _result.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _result.data5 = null;
        } else {
          _result.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _result.data6 = null;
        } else {
          _result.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _result.data7 = null;
        } else {
          _result.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _result.data8 = null;
        } else {
          _result.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _result.data9 = null;
        } else {
          _result.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _result.data10 = null;
        } else {
          _result.data10 = _cursor.getString(_cursorIndexOfData10);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Performs an UPDATE. It writes the second argument into color for the row matched by `uuid is
   * ?`, marks the row dirty and advances modify_time by one. It returns the number of rows
   * changed, which is 0 when no row matches.
   */
  @Override
  public int countFoldersByParent(final String uuid, final String displayName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateColorByUuid.acquire();
    int _argIndex = 1;
    // The second method argument fills placeholder 1 (color) and the first fills placeholder 2
    // (uuid), the reverse of the parameter order.
    if (displayName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, displayName);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateColorByUuid.release(_stmt);
    }
  }

  /**
   * Clears guid for the row whose uuid equals the argument and returns how many rows changed.
   * dirty and modify_time are left alone, and a null argument changes nothing.
   */
  @Override
  public int countFoldersByUuid(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearGuid.acquire();
    int _argIndex = 1;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearGuid.release(_stmt);
    }
  }

  /**
   * Stores showChild as 1 or 0 for the row matched by `=`. A null uuid changes nothing, whereas
   * setFolderDirty matches with `is` and would reach NULL-uuid rows.
   */
  @Override
  public void setFolderFlag(final String uuid, final boolean showChild) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetShowChild.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = showChild ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetShowChild.release(_stmt);
    }
  }

  /**
   * Same filter as getFoldersByParentAndType, but sorted by is_top descending first. For example,
   * (is_top, user_order) pairs (0,1), (1,5), (0,0) come back as (1,5), (0,0), (0,1).
   */
  @Override
  public List<EntityFolder> getFoldersByParentTypeName(final String parentUuid, final int type,
      final String accountUuid) {
    // Rows with equal is_top and equal user_order have no further tiebreak, so their relative
    // order is up to SQLite.
    final String _sql = "SELECT * from folder where parent_uuid = ? AND type = ? AND account_uuid = ? ORDER BY is_top DESC, user_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Clears guid on dirty = 1 rows of the listed accounts. No row is deleted, and rows with any
   * other dirty value keep their guid.
   */
  @Override
  public void deleteFoldersByUuids(final List<String> accountUuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("UPDATE folder SET guid = null WHERE dirty = 1 AND account_uuid in (");
    final int _inputSize = accountUuids.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // There is no leading fixed argument, so account uuids start at index 1.
    int _argIndex = 1;
    for (String _item : accountUuids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns uuids of folders whose parent is any of the listed uuids and whose type matches. There
   * is no account filter and no order. Only direct children match; their own children are not
   * followed.
   */
  @Override
  public List<String> getFolderUuidsByType(final List<String> parentUuid, final int type) {
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("SELECT uuid from folder where parent_uuid in (");
    final int _inputSize = parentUuid.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One slot per parent plus one for type, so parents [p, q] give a query with 3 arguments.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : parentUuid) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // type follows the list. With two parents it lands at index 3, matching the trailing `type =
    // ?`.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every folder of one account through the shared statement. The row count is discarded,
   * and a null account removes nothing.
   */
  @Override
  public void removeFolder(final String accountUuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccount.acquire();
    int _argIndex = 1;
    if (accountUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accountUuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAccount.release(_stmt);
    }
  }

  /**
   * Returns all folders of one type within one account, ordered by user_order ascending regardless
   * of parent. A null account yields an empty list.
   */
  @Override
  public List<EntityFolder> getFoldersByTypeAndName(final int type, final String accountUuid) {
    final String _sql = "SELECT * FROM folder where type = ? AND account_uuid = ? ORDER BY user_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    if (accountUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountUuid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a folder by exact display_name, parent_uuid and type and returns its uuid, or null. A
   * null name or parent never matches. Folders with NULL parent_uuid therefore cannot be found
   * this way.
   */
  @Override
  public String getFolderPath(final String name, final String parentUuid, final int type) {
    // There is no LIMIT; with duplicate matches, moveToFirst returns the uuid of whichever row
    // SQLite yields first.
    final String _sql = "SELECT uuid FROM folder where display_name = ? AND parent_uuid = ? AND type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Renames the row whose uuid equals the first argument to the second argument, marks it dirty
   * and advances modify_time by one. Returns the number of rows changed.
   */
  @Override
  public int countFoldersByName(final String uuid, final String displayName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisplayName.acquire();
    // displayName fills placeholder 1 and uuid placeholder 2, following the SQL rather than the
    // parameter order.
    int _argIndex = 1;
    if (displayName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, displayName);
    }
    _argIndex = 2;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisplayName.release(_stmt);
    }
  }

  /**
   * Blocking, account-filtered counterpart of getFolderTagBeans. It reads uuid, dirty and
   * modify_time for folders of the listed accounts into CloudFolderTagBean objects. A null list
   * throws at size().
   */
  @Override
  public List<CloudFolderTagBean> getFolderTagBeansByUuids(final List<String> accountUuids) {
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("SELECT uuid, dirty, modify_time From folder WHERE account_uuid in (");
    final int _inputSize = accountUuids.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The `0 +` reflects that the SQL has no fixed arguments, so the query needs exactly one slot
    // per account uuid.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : accountUuids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final List<CloudFolderTagBean> _result = new ArrayList<CloudFolderTagBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CloudFolderTagBean _item_1;
        _item_1 = new CloudFolderTagBean();
        // Fixed positions follow the projection: 0 is uuid, 1 is dirty, 2 is modify_time. Only
        // uuid gets a null check, because the other two land in primitive fields.
        if (_cursor.isNull(0)) {
          _item_1.uuid = null;
        } else {
          _item_1.uuid = _cursor.getString(0);
        }
        _item_1.dirty = _cursor.getInt(1);
        _item_1.modifyTime = _cursor.getLong(2);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full-row update of one folder by uuid. Returns the number of rows changed; 0 means no row had
   * that uuid, and nothing is inserted in that case.
   */
  @Override
  public int update(final EntityFolder folders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 25 placeholders from the one object and executes once inside this
      // method's transaction.
      final int _total = __updateAdapterOfEntityFolder.handle(folders);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every folder with the given type across all accounts and parents, in no declared
   * order.
   */
  @Override
  public List<EntityFolder> getFoldersByStatus(final int type) {
    final String _sql = "SELECT * FROM folder where type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final List<EntityFolder> _result = new ArrayList<EntityFolder>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityFolder _item;
        _item = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _item.guid = null;
        } else {
          _item.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _item.accountUuid = null;
        } else {
          _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _item.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _item.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _item.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          _item.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          _item.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          _item.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          _item.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          _item.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          _item.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          _item.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          _item.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          _item.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          _item.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets guid to NULL on each folder of the listed accounts that has one; parent_uuid is not
   * touched. The `guid is not null` filter keeps rows that are already NULL out of the update.
   */
  @Override
  public void clearFolderParents(final List<String> accountUuids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    // No dirty filter, unlike deleteFoldersByUuids, so clean and dirty rows alike lose their guid.
    _stringBuilder.append("UPDATE folder SET guid = null WHERE guid is not null AND account_uuid in (");
    final int _inputSize = accountUuids.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : accountUuids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row only when both uuid and guid equal the arguments. A folder whose guid is NULL
   * or different yields null, as does a null argument.
   */
  @Override
  public EntityFolder getFolderByUuidAndName(final String uuid, final String name) {
    // Both comparisons use `=`, so NULL on either side of either comparison excludes the row.
    final String _sql = "SELECT * from folder where uuid = ? AND guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
      final int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
      final int _cursorIndexOfColor = CursorColumns.getColumnIndex(_cursor, "color");
      final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
      final int _cursorIndexOfDeleteFlag = CursorColumns.getColumnIndex(_cursor, "delete_flag");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
      final int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
      final int _cursorIndexOfIsTop = CursorColumns.getColumnIndex(_cursor, "is_top");
      final int _cursorIndexOfShowChild = CursorColumns.getColumnIndex(_cursor, "show_child");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
      final EntityFolder _result;
      if (_cursor.moveToFirst()) {
        _result = new EntityFolder();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfGuid)) {
          _result.guid = null;
        } else {
          _result.guid = _cursor.getString(_cursorIndexOfGuid);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
        if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
          _result.accountUuid = null;
        } else {
          _result.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
        _result.deleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.isTop = _cursor.getInt(_cursorIndexOfIsTop);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowChild);
        _result.showChild = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _result.data1 = null;
        } else {
          _result.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _result.data2 = null;
        } else {
          _result.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _result.data3 = null;
        } else {
          _result.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _result.data4 = null;
        } else {
          _result.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _result.data5 = null;
        } else {
          _result.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _result.data6 = null;
        } else {
          _result.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _result.data7 = null;
        } else {
          _result.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _result.data8 = null;
        } else {
          _result.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _result.data9 = null;
        } else {
          _result.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _result.data10 = null;
        } else {
          _result.data10 = _cursor.getString(_cursorIndexOfData10);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts rows whose parent_uuid, type and account_uuid equal the three arguments, in that order.
   * count(uuid) skips rows with NULL uuid. Returns 0 if either string argument is null.
   */
  @Override
  public int countFoldersByNameAndType(final String uuid, final int type,
      final String displayName) {
    // The third parameter is bound to account_uuid, and the first to parent_uuid.
    final String _sql = "SELECT count(uuid) from folder where parent_uuid = ? AND type = ? AND account_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (displayName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, displayName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * List form that writes the boolean into show_child as 1 or 0 for each listed uuid matched with
   * `in`. Null elements match nothing, and a null list throws at size().
   */
  @Override
  public void setFoldersDirty(final List<String> uuid, final boolean dirty) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("UPDATE folder SET show_child = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE uuid in (");
    final int _inputSize = uuid.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final int _tmp;
    // The flag takes index 1, so uuids bind from index 2 onward; for example, [a, b] binds a at 2
    // and b at 3.
    _tmp = dirty ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    for (String _item : uuid) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Delegates to DaoQuery.string with the uuid as the only argument. The query can yield only the
   * same uuid that was passed in, and only when a row holds it.
   */
  @Override
  public String getFolderUuid(final String uuid) {
    return DaoQuery.string(__db, "SELECT uuid FROM folder WHERE uuid = ?", uuid);
  }

    /**
     * Passes DaoQuery.update the SQL that clears guid on dirty = 1 folders of the given accounts,
     * together with the account list.
     */
    @Override
    public void clearDirtyGuids(final List<String> accountUuids) {
        DaoQuery.update(__db, "UPDATE folder SET guid = NULL WHERE dirty = 1 AND account_uuid IN (?)", accountUuids);
    }

    /**
     * Same shape as clearDirtyGuids without the dirty filter: the SQL clears guid on folders of
     * the given accounts whatever their dirty value.
     */
    @Override
    public void clearGuids(final List<String> accountUuids) {
        DaoQuery.update(__db, "UPDATE folder SET guid = NULL WHERE account_uuid IN (?)", accountUuids);
    }

    /**
     * Arguments go to DaoQuery.update in placeholder order: the dirty value first, then the
     * account list for `IN (?)`. Only rows with a non-null guid are targeted.
     */
    @Override
    public void deleteByAccounts(final int dirty, final List<String> accountUuids) {
        DaoQuery.update(__db, "DELETE FROM folder WHERE dirty = ? AND guid IS NOT NULL AND account_uuid IN (?)", dirty,
            accountUuids);
    }

    /**
     * Passes guid, dirty and uuid in the order their placeholders appear, and returns whatever int
     * DaoQuery.update produces.
     */
    @Override
    public int updateGuid(final String uuid, final String guid, final int dirty) {
        return DaoQuery.update(__db, "UPDATE folder SET guid = ?, dirty = ? WHERE uuid = ?", guid, dirty, uuid);
    }
}
