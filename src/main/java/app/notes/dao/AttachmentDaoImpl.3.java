package app.notes.dao;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO over the attachment table. Every read acquires a pooled RoomSQLiteQuery and
 * releases it together with its cursor in a finally block. Both writes reuse one
 * SharedSQLiteStatement each and wrap it in a transaction.
 */
public final class AttachmentDaoImpl implements AttachDao{
  private final androidx.room.RoomDatabase database;

  /**
   * This shared statement is handed out by acquire() and must be given back with release() after
   * every use, including when the call fails.
   */
  private final SharedSQLiteStatement updateStatusStatement;

  private final SharedSQLiteStatement updatePathStatement;

  // Non-MMS image attachments that are originals (without card or watermark-free copies), elements,
  // drawings, or graffiti belonging to notes of type 1.
  @Override
  public  List<EntityAttach> getAllAttaches() {
// In LIKE an underscore matches any single character, so '%_original.%' is satisfied by any name
// with at least one character before "original.", and the two NOT LIKE patterns likewise treat
// their underscores as wildcards. SQLite's default LIKE also ignores ASCII case, so
// "IMG_ORIGINAL.PNG" passes the first test.
final String sql = "SELECT * FROM attachment WHERE send_mms = 0 AND attachment_type in (2,5,6,11) AND mimetype in ('image/jpeg','image/jpg','image/png') AND ((filename LIKE '%_original.%' AND filename NOT LIKE '%_card_original.%' AND filename NOT LIKE '%_no_watermark_original.%') OR filename LIKE '%element.%' OR filename LIKE '%draw.%' OR (filename LIKE '%graffiti.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type = 1))))";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 0);
    // This blocking query must not run inside a suspending Room transaction. The check throws
    // instead of risking a deadlock on the transaction thread.
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if SELECT * stops returning one of these columns, for
      // example after a schema change. The indexes are resolved once, before the loop, and then
      // reused for every row.
      final int cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
      final int cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "filename");
      final int cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_type");
      final int cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "mimetype");
      final int cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
      final int cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "parent_uuid");
      final int cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "size");
      final int cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "downloaded_size");
      final int cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "hash");
      final int cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "display_name");
      final int cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_details");
      final int cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "send_mms");
      final int cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_group");
      final int cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
      final int cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data1");
      final int cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data2");
      final int cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data3");
      final int cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data4");
      final int cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data5");
      final int cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data6");
      final int cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data7");
      final int cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data8");
      final int cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data9");
      final int cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data10");
      // The cursor's row count is used only to size the list up front. An empty result gives an
      // empty list, never null.
      final List<EntityAttach> result = new ArrayList<EntityAttach>(cursor.getCount());
      while (cursor.moveToNext()) {
        final  EntityAttach _item;
        _item = new EntityAttach();
        // String columns keep SQL NULL as Java null. Only attachType, size, downloadedSize,
        // sendMms and createTime are read straight into primitives, without a null check.
        if (cursor.isNull(cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          String _tmp;
          _tmp = cursor.getString(cursorIndexOfUuid);
          _item.uuid = _tmp;
        }
        if (cursor.isNull(cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          String _tmp_1;
          _tmp_1 = cursor.getString(cursorIndexOfFileName);
          _item.fileName = _tmp_1;
        }
        _item.attachType = cursor.getInt(cursorIndexOfAttachType);
        if (cursor.isNull(cursorIndexOfMimetype)) {
          _item.mimetype = null;
        } else {
          _item.mimetype = cursor.getString(cursorIndexOfMimetype);
        }
        if (cursor.isNull(cursorIndexOfContentUri)) {
          _item.contentUri = null;
        } else {
          String _tmp_2;
          _tmp_2 = cursor.getString(cursorIndexOfContentUri);
          _item.contentUri = _tmp_2;
        }
        if (cursor.isNull(cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          String _tmp_3;
          _tmp_3 = cursor.getString(cursorIndexOfParentUuid);
          _item.parentUuid = _tmp_3;
        }
        _item.size = cursor.getInt(cursorIndexOfSize);
        _item.downloadedSize = cursor.getInt(cursorIndexOfDownloadedSize);
        if (cursor.isNull(cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          String _tmp_4;
          _tmp_4 = cursor.getString(cursorIndexOfHash);
          _item.hash = _tmp_4;
        }
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          String _tmp_5;
          _tmp_5 = cursor.getString(cursorIndexOfDisplayName);
          _item.displayName = _tmp_5;
        }
        if (cursor.isNull(cursorIndexOfAttachDetails)) {
          _item.attachDetails = null;
        } else {
          String _tmp_6;
          _tmp_6 = cursor.getString(cursorIndexOfAttachDetails);
          _item.attachDetails = _tmp_6;
        }
        _item.sendMms = cursor.getInt(cursorIndexOfSendMms);
        if (cursor.isNull(cursorIndexOfAttachGroup)) {
          _item.attachGroup = null;
        } else {
          String _tmp_7;
          _tmp_7 = cursor.getString(cursorIndexOfAttachGroup);
          _item.attachGroup = _tmp_7;
        }
        // createTime is read as a long, while size and downloadedSize are read as int. A stored
        // size above Integer.MAX_VALUE would not fit in those fields.
        _item.createTime = cursor.getLong(cursorIndexOfCreateTime);
        if (cursor.isNull(cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          String _tmp_8;
          _tmp_8 = cursor.getString(cursorIndexOfData1);
          _item.data1 = _tmp_8;
        }
        if (cursor.isNull(cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          String _tmp_9;
          _tmp_9 = cursor.getString(cursorIndexOfData2);
          _item.data2 = _tmp_9;
        }
        if (cursor.isNull(cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          String _tmp_10;
          _tmp_10 = cursor.getString(cursorIndexOfData3);
          _item.data3 = _tmp_10;
        }
        if (cursor.isNull(cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          String _tmp_11;
          _tmp_11 = cursor.getString(cursorIndexOfData4);
          _item.data4 = _tmp_11;
        }
        if (cursor.isNull(cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          String _tmp_12;
          _tmp_12 = cursor.getString(cursorIndexOfData5);
          _item.data5 = _tmp_12;
        }
        if (cursor.isNull(cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          String _tmp_13;
          _tmp_13 = cursor.getString(cursorIndexOfData6);
          _item.data6 = _tmp_13;
        }
        if (cursor.isNull(cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          String _tmp_14;
          _tmp_14 = cursor.getString(cursorIndexOfData7);
          _item.data7 = _tmp_14;
        }
        if (cursor.isNull(cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          String _tmp_15;
          _tmp_15 = cursor.getString(cursorIndexOfData8);
          _item.data8 = _tmp_15;
        }
        if (cursor.isNull(cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          String _tmp_16;
          _tmp_16 = cursor.getString(cursorIndexOfData9);
          _item.data9 = _tmp_16;
        }
        if (cursor.isNull(cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          String _tmp_17;
          _tmp_17 = cursor.getString(cursorIndexOfData10);
          _item.data10 = _tmp_17;
        }
        result.add(_item);
      }
      // The list is returned before the finally block runs, so the cursor is closed and the query
      // released only after every row has been copied into entities.
      return result;
    } finally {
      // The cursor is closed first and the query released after it. Both happen even when column
      // lookup throws.
      cursor.close();
      statement.release();
    }
  }

  @Override
  public  List<String> getAllUuids() {
// Only the filename column is selected. The list holds one entry per type 25 row, may contain
// nulls and duplicates, and is in no guaranteed order.
final String sql = "SELECT filename FROM attachment WHERE attachment_type = 25";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      final List<String> result = new ArrayList<String>(cursor.getCount());
      while (cursor.moveToNext()) {
        final String _item;
        // The query has a single column, so index 0 is read directly without looking up its name.
        if (cursor.isNull(0)) {
          _item = null;
        } else {
          _item = cursor.getString(0);
        }
        result.add(_item);
      }
      // The rows are copied out before the cursor is closed, so the list stays valid after the
      // method returns.
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public  List<String> getAllParentUuids() {
// AND binds tighter than OR, so every attachment_type 5 row is returned whatever its name or
// mimetype. The "_import." name and mimetype tests apply only to the other rows, and again the
// underscore in the pattern matches any character.
final String sql = "SELECT parent_uuid FROM attachment WHERE attachment_type = 5 or (filename LIKE '%_import.%'AND mimetype in ('application/pdf', 'application/vnd.ms-powerpoint','application/vnd.openxmlformats-officedocument.presentationml.presentation', 'application/msword','application/vnd.openxmlformats-officedocument.wordprocessingml.document', 'application/vnd.ms-excel','application/vnd.openxmlformats-officedocument.spreadsheetml.sheet', 'text/html', 'text/plain'))";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      // Each matching attachment adds one entry. A parent that owns several matching attachments
      // therefore appears several times, and rows without a parent appear as null.
      final List<String> result = new ArrayList<String>(cursor.getCount());
      while (cursor.moveToNext()) {
        final String _item;
        if (cursor.isNull(0)) {
          _item = null;
        } else {
          _item = cursor.getString(0);
        }
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public  List<String> getUuidsByOwner(String parentUuid) {
// A null parentUuid is bound as NULL, and "= NULL" is never true in SQL, so the result is an empty
// list rather than the attachments with no parent.
final String sql = "SELECT filename FROM attachment WHERE parent_uuid = ?";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, parentUuid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      // Filenames may be null. The result is empty when the parent owns no attachments.
      final List<String> result = new ArrayList<String>(cursor.getCount());
      while (cursor.moveToNext()) {
        final String _item;
        if (cursor.isNull(0)) {
          _item = null;
        } else {
          _item = cursor.getString(0);
        }
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public int countByType(String parentUuid) {
// The bound value is compared with "=", so a null parentUuid matches no row and the count is 0,
// never the number of rows whose parent_uuid is NULL.
final String sql = "SELECT count(*) FROM attachment WHERE parent_uuid = ?";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, parentUuid);
    }
    database.assertNotSuspendingTransaction();
    Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
        int _tmp;
        // count(*) always yields exactly one row. The 0 fallback is reached only if the cursor
        // comes back empty.
        if (cursor.moveToFirst()) {
          _tmp = cursor.getInt(0);
        } else {
          _tmp = 0;
        }
        // A parent with no attachments gives 0 just as a null parent does.
        return _tmp;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public  List<EntityAttach> getAttachesByStatus(int mmsStatus) {
// Only audio mimetypes are returned. mmsStatus is compared with send_mms as an integer, so any int
// can be passed, and a value no row holds gives an empty list.
final String sql = "SELECT * FROM attachment WHERE mimetype LIKE 'audio/%' AND send_mms = ?";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    // This query binds a primitive, so no null branch is needed.
    statement.bindLong(_argIndex, mmsStatus);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      final int cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
      final int cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "filename");
      final int cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_type");
      final int cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "mimetype");
      final int cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
      final int cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "parent_uuid");
      final int cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "size");
      final int cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "downloaded_size");
      final int cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "hash");
      final int cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "display_name");
      final int cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_details");
      final int cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "send_mms");
      final int cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_group");
      final int cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
      final int cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data1");
      final int cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data2");
      final int cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data3");
      final int cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data4");
      final int cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data5");
      final int cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data6");
      final int cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data7");
      final int cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data8");
      final int cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data9");
      final int cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data10");
      // The entity mapping below is the same as in getAllAttaches. Keep the two in step when a
      // column is added.
      final List<EntityAttach> result = new ArrayList<EntityAttach>(cursor.getCount());
      while (cursor.moveToNext()) {
        final  EntityAttach _item;
        _item = new EntityAttach();
        if (cursor.isNull(cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          String _tmp;
          _tmp = cursor.getString(cursorIndexOfUuid);
          _item.uuid = _tmp;
        }
        if (cursor.isNull(cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          String _tmp_1;
          _tmp_1 = cursor.getString(cursorIndexOfFileName);
          _item.fileName = _tmp_1;
        }
        _item.attachType = cursor.getInt(cursorIndexOfAttachType);
        if (cursor.isNull(cursorIndexOfMimetype)) {
          _item.mimetype = null;
        } else {
          _item.mimetype = cursor.getString(cursorIndexOfMimetype);
        }
        if (cursor.isNull(cursorIndexOfContentUri)) {
          _item.contentUri = null;
        } else {
          String _tmp_2;
          _tmp_2 = cursor.getString(cursorIndexOfContentUri);
          _item.contentUri = _tmp_2;
        }
        if (cursor.isNull(cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          String _tmp_3;
          _tmp_3 = cursor.getString(cursorIndexOfParentUuid);
          _item.parentUuid = _tmp_3;
        }
        _item.size = cursor.getInt(cursorIndexOfSize);
        _item.downloadedSize = cursor.getInt(cursorIndexOfDownloadedSize);
        if (cursor.isNull(cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          String _tmp_4;
          _tmp_4 = cursor.getString(cursorIndexOfHash);
          _item.hash = _tmp_4;
        }
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          String _tmp_5;
          _tmp_5 = cursor.getString(cursorIndexOfDisplayName);
          _item.displayName = _tmp_5;
        }
        if (cursor.isNull(cursorIndexOfAttachDetails)) {
          _item.attachDetails = null;
        } else {
          String _tmp_6;
          _tmp_6 = cursor.getString(cursorIndexOfAttachDetails);
          _item.attachDetails = _tmp_6;
        }
        _item.sendMms = cursor.getInt(cursorIndexOfSendMms);
        if (cursor.isNull(cursorIndexOfAttachGroup)) {
          _item.attachGroup = null;
        } else {
          String _tmp_7;
          _tmp_7 = cursor.getString(cursorIndexOfAttachGroup);
          _item.attachGroup = _tmp_7;
        }
        _item.createTime = cursor.getLong(cursorIndexOfCreateTime);
        if (cursor.isNull(cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          String _tmp_8;
          _tmp_8 = cursor.getString(cursorIndexOfData1);
          _item.data1 = _tmp_8;
        }
        if (cursor.isNull(cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          String _tmp_9;
          _tmp_9 = cursor.getString(cursorIndexOfData2);
          _item.data2 = _tmp_9;
        }
        if (cursor.isNull(cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          String _tmp_10;
          _tmp_10 = cursor.getString(cursorIndexOfData3);
          _item.data3 = _tmp_10;
        }
        if (cursor.isNull(cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          String _tmp_11;
          _tmp_11 = cursor.getString(cursorIndexOfData4);
          _item.data4 = _tmp_11;
        }
        if (cursor.isNull(cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          String _tmp_12;
          _tmp_12 = cursor.getString(cursorIndexOfData5);
          _item.data5 = _tmp_12;
        }
        if (cursor.isNull(cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          String _tmp_13;
          _tmp_13 = cursor.getString(cursorIndexOfData6);
          _item.data6 = _tmp_13;
        }
        if (cursor.isNull(cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          String _tmp_14;
          _tmp_14 = cursor.getString(cursorIndexOfData7);
          _item.data7 = _tmp_14;
        }
        if (cursor.isNull(cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          String _tmp_15;
          _tmp_15 = cursor.getString(cursorIndexOfData8);
          _item.data8 = _tmp_15;
        }
        if (cursor.isNull(cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          String _tmp_16;
          _tmp_16 = cursor.getString(cursorIndexOfData9);
          _item.data9 = _tmp_16;
        }
        if (cursor.isNull(cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          String _tmp_17;
          _tmp_17 = cursor.getString(cursorIndexOfData10);
          _item.data10 = _tmp_17;
        }
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public  List<String> getJsonFileNamesByParentUuid(String parentUuid) {
// "is" compares like "=" here because the right side is a non-null literal, so rows with a NULL
// mimetype are excluded. As in the other parent queries, a null parentUuid gives an empty list.
final String sql = "SELECT filename FROM attachment WHERE parent_uuid = ? AND attachment_type = 0 AND mimetype is 'application/json'";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, parentUuid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      // Each matching row adds its filename, which may be null. There is no DISTINCT, so a
      // repeated filename appears more than once.
      final List<String> result = new ArrayList<String>(cursor.getCount());
      while (cursor.moveToNext()) {
        final String _item;
        if (cursor.isNull(0)) {
          _item = null;
        } else {
          _item = cursor.getString(0);
        }
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public void updatePathByUuid(String uuid, String path) {
    // The check comes first so that a misplaced call fails before the shared statement is taken
    // from its pool.
    database.assertNotSuspendingTransaction();
    final sqlite.SqliteStatement statement = updatePathStatement.acquire();
    // The bind order (path, then uuid) has to match the placeholder order in the SQL held by
    // updatePathStatement. Swapping them would write the uuid into the path column.
    int _argIndex = 1;
    if (path == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, path);
    }
    _argIndex = 2;
    if (uuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, uuid);
    }
    // The update runs in its own transaction. setTransactionSuccessful must come before
    // endTransaction, or the change is rolled back. If executeUpdateDelete throws, the finally
    // block still ends the transaction, which rolls it back, and returns the statement to its
    // pool.
    database.beginTransaction();
    try {
      statement.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The acquired statement is shared. Releasing it lets the next call reuse it, and it must
      // not be used after this point.
      updatePathStatement.release(statement);
    }
  }

  @Override
  public  String getPathByUuid(String uuid) {
// A null uuid never matches, so the result is null.
final String sql = "SELECT filename FROM attachment WHERE uuid = ?";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, uuid);
    }
    database.assertNotSuspendingTransaction();
    Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
        String _tmp;
        // Null is returned both when no row has this uuid and when the row's filename is NULL, and
        // callers cannot tell the two apart. If several rows share the uuid, only the first one
        // the cursor returns is read.
        if (cursor.moveToFirst()) {
          if (cursor.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(0);
          }
        } else {
          _tmp = null;
        }
        // A single string is returned, never a list. Extra matching rows are ignored.
        return _tmp;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public  List<EntityAttach> getAttachesByMimeType(String parentUuid) {
// Only attachment_type 12 is tested here. The mimetype column plays no part in the filter.
final String sql = "SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_type = 12";
    final androidx.room.RoomSQLiteQuery statement = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (parentUuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, parentUuid);
    }
    database.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(database, statement, false, null);
    try {
      final int cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
      final int cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "filename");
      final int cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_type");
      final int cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "mimetype");
      final int cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
      final int cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "parent_uuid");
      final int cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "size");
      final int cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "downloaded_size");
      final int cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "hash");
      final int cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "display_name");
      final int cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_details");
      final int cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "send_mms");
      final int cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "attachment_group");
      final int cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
      final int cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data1");
      final int cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data2");
      final int cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data3");
      final int cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data4");
      final int cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data5");
      final int cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data6");
      final int cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data7");
      final int cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data8");
      final int cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data9");
      final int cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(cursor, "data10");
      // The entity mapping below is the same as in getAllAttaches and getAttachesByStatus. Keep
      // the three in step when a column is added.
      final List<EntityAttach> result = new ArrayList<EntityAttach>(cursor.getCount());
      while (cursor.moveToNext()) {
        final  EntityAttach _item;
        _item = new EntityAttach();
        if (cursor.isNull(cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          String _tmp;
          _tmp = cursor.getString(cursorIndexOfUuid);
          _item.uuid = _tmp;
        }
        if (cursor.isNull(cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          String _tmp_1;
          _tmp_1 = cursor.getString(cursorIndexOfFileName);
          _item.fileName = _tmp_1;
        }
        _item.attachType = cursor.getInt(cursorIndexOfAttachType);
        if (cursor.isNull(cursorIndexOfMimetype)) {
          _item.mimetype = null;
        } else {
          _item.mimetype = cursor.getString(cursorIndexOfMimetype);
        }
        if (cursor.isNull(cursorIndexOfContentUri)) {
          _item.contentUri = null;
        } else {
          String _tmp_2;
          _tmp_2 = cursor.getString(cursorIndexOfContentUri);
          _item.contentUri = _tmp_2;
        }
        if (cursor.isNull(cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          String _tmp_3;
          _tmp_3 = cursor.getString(cursorIndexOfParentUuid);
          _item.parentUuid = _tmp_3;
        }
        _item.size = cursor.getInt(cursorIndexOfSize);
        _item.downloadedSize = cursor.getInt(cursorIndexOfDownloadedSize);
        if (cursor.isNull(cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          String _tmp_4;
          _tmp_4 = cursor.getString(cursorIndexOfHash);
          _item.hash = _tmp_4;
        }
        if (cursor.isNull(cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          String _tmp_5;
          _tmp_5 = cursor.getString(cursorIndexOfDisplayName);
          _item.displayName = _tmp_5;
        }
        if (cursor.isNull(cursorIndexOfAttachDetails)) {
          _item.attachDetails = null;
        } else {
          String _tmp_6;
          _tmp_6 = cursor.getString(cursorIndexOfAttachDetails);
          _item.attachDetails = _tmp_6;
        }
        _item.sendMms = cursor.getInt(cursorIndexOfSendMms);
        if (cursor.isNull(cursorIndexOfAttachGroup)) {
          _item.attachGroup = null;
        } else {
          String _tmp_7;
          _tmp_7 = cursor.getString(cursorIndexOfAttachGroup);
          _item.attachGroup = _tmp_7;
        }
        _item.createTime = cursor.getLong(cursorIndexOfCreateTime);
        if (cursor.isNull(cursorIndexOfData1)) {
          _item.data1 = null;
        } else {
          String _tmp_8;
          _tmp_8 = cursor.getString(cursorIndexOfData1);
          _item.data1 = _tmp_8;
        }
        if (cursor.isNull(cursorIndexOfData2)) {
          _item.data2 = null;
        } else {
          String _tmp_9;
          _tmp_9 = cursor.getString(cursorIndexOfData2);
          _item.data2 = _tmp_9;
        }
        if (cursor.isNull(cursorIndexOfData3)) {
          _item.data3 = null;
        } else {
          String _tmp_10;
          _tmp_10 = cursor.getString(cursorIndexOfData3);
          _item.data3 = _tmp_10;
        }
        if (cursor.isNull(cursorIndexOfData4)) {
          _item.data4 = null;
        } else {
          String _tmp_11;
          _tmp_11 = cursor.getString(cursorIndexOfData4);
          _item.data4 = _tmp_11;
        }
        if (cursor.isNull(cursorIndexOfData5)) {
          _item.data5 = null;
        } else {
          String _tmp_12;
          _tmp_12 = cursor.getString(cursorIndexOfData5);
          _item.data5 = _tmp_12;
        }
        if (cursor.isNull(cursorIndexOfData6)) {
          _item.data6 = null;
        } else {
          String _tmp_13;
          _tmp_13 = cursor.getString(cursorIndexOfData6);
          _item.data6 = _tmp_13;
        }
        if (cursor.isNull(cursorIndexOfData7)) {
          _item.data7 = null;
        } else {
          String _tmp_14;
          _tmp_14 = cursor.getString(cursorIndexOfData7);
          _item.data7 = _tmp_14;
        }
        if (cursor.isNull(cursorIndexOfData8)) {
          _item.data8 = null;
        } else {
          String _tmp_15;
          _tmp_15 = cursor.getString(cursorIndexOfData8);
          _item.data8 = _tmp_15;
        }
        if (cursor.isNull(cursorIndexOfData9)) {
          _item.data9 = null;
        } else {
          String _tmp_16;
          _tmp_16 = cursor.getString(cursorIndexOfData9);
          _item.data9 = _tmp_16;
        }
        if (cursor.isNull(cursorIndexOfData10)) {
          _item.data10 = null;
        } else {
          String _tmp_17;
          _tmp_17 = cursor.getString(cursorIndexOfData10);
          _item.data10 = _tmp_17;
        }
        result.add(_item);
      }
      return result;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  public int updateAttachStatus(String uuid, String path, int attachType) {
    database.assertNotSuspendingTransaction();
    // assertNotSuspendingTransaction runs before acquire, so a call from a suspending transaction
    // throws before it takes a pooled statement.
    final sqlite.SqliteStatement statement = updateStatusStatement.acquire();
    // Placeholders are bound as path, then attachType, then uuid, and this order must match the
    // SQL held by updateStatusStatement.
    int _argIndex = 1;
    if (path == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, path);
    }
    _argIndex = 2;
    // attachType is bound as a long, so negative values are stored exactly as given.
    statement.bindLong(_argIndex, attachType);
    _argIndex = 3;
    if (uuid == null) {
      statement.bindNull(_argIndex);
    } else {
      statement.bindString(_argIndex, uuid);
    }
    database.beginTransaction();
    try {
      // This is the number of rows changed. It is 0 when no row matches the uuid, which includes a
      // null uuid if the statement compares it with "=".
      final int result = statement.executeUpdateDelete();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      updateStatusStatement.release(statement);
    }
  }
}
