package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;
import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;
import sqlite.SqliteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Insert, update, delete and query operations on the attachment table.
@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentDaoImpl implements AttachDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityAttach> __insertionAdapterOfEntityAttach;

  private final EntityDeletionOrUpdateAdapter<EntityAttach> __deletionAdapterOfEntityAttach;

  private final EntityDeletionOrUpdateAdapter<EntityAttach> __updateAdapterOfEntityAttach;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAudioByParent;

  private final SharedSQLiteStatement __preparedStmtOfAudioMapDeleteStatement;

  private final SharedSQLiteStatement __preparedStmtOfASRMapDeleteStatement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteType8JsonByParent;

  private final SharedSQLiteStatement __preparedStmtOfClearStatement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByParentStatement_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByParentStatement_2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByData1Statement;

  private final SharedSQLiteStatement __preparedStmtOfClearStatement_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByParent;

  private final SharedSQLiteStatement __preparedStmtOfDisplayNameStatement;

  private final SharedSQLiteStatement __preparedStmtOfHashStatement;

  private final SharedSQLiteStatement __preparedStmtOfHashAndSizeStatement;

  private final SharedSQLiteStatement __preparedStmtOfContentUriStatement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteJsonByData1;

  private final SharedSQLiteStatement __preparedStmtOfAttachGroupStatement;

  private final SharedSQLiteStatement __preparedStmtOfSendMmsStatement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStatement;

  public AttachmentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityAttach = new EntityInsertionAdapter<EntityAttach>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any existing row that conflicts on a unique key, such as the
        // uuid, before inserting. Columns not supplied by the entity are therefore not preserved
        // from the old row.
        return "INSERT OR REPLACE INTO `attachment` (`uuid`,`filename`,`attachment_type`,`mimetype`,`content_uri`,`parent_uuid`,`size`,`downloaded_size`,`hash`,`display_name`,`attachment_details`,`send_mms`,`attachment_group`,`create_time`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SqliteStatement stmt, EntityAttach value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.fileName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileName);
        }
        stmt.bindLong(3, value.attachType);
        if (value.mimetype == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mimetype);
        }
        if (value.contentUri == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.contentUri);
        }
        if (value.parentUuid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.parentUuid);
        }
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.downloadedSize);
        if (value.hash == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.hash);
        }
        if (value.displayName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.displayName);
        }
        if (value.attachDetails == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.attachDetails);
        }
        stmt.bindLong(12, value.sendMms);
        if (value.attachGroup == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.attachGroup);
        }
        stmt.bindLong(14, value.createTime);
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
    this.__deletionAdapterOfEntityAttach = new EntityDeletionOrUpdateAdapter<EntityAttach>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `attachment` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SqliteStatement stmt, EntityAttach value) {
        // A null uuid is bound, but "uuid = NULL" never matches, so such an entity deletes
        // nothing.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
    this.__updateAdapterOfEntityAttach = new EntityDeletionOrUpdateAdapter<EntityAttach>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rolls back this statement on a constraint violation, for example
        // changing uuid to one that already exists.
        return "UPDATE OR ABORT `attachment` SET `uuid` = ?,`filename` = ?,`attachment_type` = ?,`mimetype` = ?,`content_uri` = ?,`parent_uuid` = ?,`size` = ?,`downloaded_size` = ?,`hash` = ?,`display_name` = ?,`attachment_details` = ?,`send_mms` = ?,`attachment_group` = ?,`create_time` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SqliteStatement stmt, EntityAttach value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.fileName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fileName);
        }
        stmt.bindLong(3, value.attachType);
        if (value.mimetype == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.mimetype);
        }
        if (value.contentUri == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.contentUri);
        }
        if (value.parentUuid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.parentUuid);
        }
        stmt.bindLong(7, value.size);
        stmt.bindLong(8, value.downloadedSize);
        if (value.hash == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.hash);
        }
        if (value.displayName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.displayName);
        }
        if (value.attachDetails == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.attachDetails);
        }
        stmt.bindLong(12, value.sendMms);
        if (value.attachGroup == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.attachGroup);
        }
        stmt.bindLong(14, value.createTime);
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
        // uuid is bound twice, at 1 for SET and at 25 for WHERE. The row is located by the
        // entity's current uuid, so an update cannot rename a row to a different uuid.
        if (value.uuid == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.uuid);
        }
      }
    };
    this.__preparedStmtOfDeleteAudioByParent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // "is" behaves like "=" here for a non-null literal. The parent_uuid uses "=", so a null
        // parent matches no rows.
        final String _query = "Delete FROM attachment WHERE parent_uuid = ? AND attachment_type = 2 AND mimetype is 'audio/x-wav'";
        return _query;
      }
    };
    this.__preparedStmtOfAudioMapDeleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM attachment WHERE parent_uuid = ? AND attachment_type = 4 AND mimetype is 'application/json'";
        return _query;
      }
    };
    this.__preparedStmtOfASRMapDeleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM attachment WHERE parent_uuid = ? AND attachment_type = 7 AND mimetype is 'application/json'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteType8JsonByParent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM attachment WHERE parent_uuid = ? AND attachment_type = 8 AND mimetype is 'application/json'";
        return _query;
      }
    };
    this.__preparedStmtOfClearStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM attachment WHERE parent_uuid = ? AND attachment_type = 1 AND mimetype is 'text/plain'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByParentStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM attachment WHERE parent_uuid = ? AND attachment_type = 0 AND mimetype is 'application/json'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByParentStatement_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single "?" inside "in (?)" takes one value only, not a list. A comma-joined string
        // would be compared as one literal.
        final String _query = "Delete FROM attachment WHERE parent_uuid in (?) AND mimetype = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByData1Statement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM attachment WHERE data1 in (?)";
        return _query;
      }
    };
    this.__preparedStmtOfClearStatement_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // data1 is compared with a single bound value, and only types 10 and 11 are removed.
        final String _query = "Delete FROM attachment WHERE data1 in (?) AND (attachment_type = 10 or attachment_type = 11)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByParent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every attachment of the parent, whatever its type or mimetype.
        final String _query = "DELETE FROM attachment WHERE parent_uuid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDisplayNameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // "uuid is ?" also matches a row whose uuid is NULL when a null is bound, unlike "=". The
        // same holds for the other "is ?" updates below.
        final String _query = "UPDATE attachment SET display_name = ? WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfHashStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE attachment SET hash = ? WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfHashAndSizeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE attachment SET hash = ?, size = ? WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfContentUriStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE attachment SET content_uri = ? WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteJsonByData1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM attachment WHERE data1 = ? AND attachment_type = 0 AND mimetype is 'application/json'";
        return _query;
      }
    };
    this.__preparedStmtOfAttachGroupStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE attachment SET attachment_group = ? WHERE uuid is ?";
        return _query;
      }
    };
    this.__preparedStmtOfSendMmsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets send_mms on every matching image across all notes, with no uuid or parent filter.
        // The same image selection appears as the first branch of getUuidsByUuids, so both must be
        // changed together.
        final String _query = "UPDATE attachment SET send_mms = ? WHERE attachment_type in (2,5,6,11) AND mimetype in ('image/jpeg','image/jpg','image/png') AND ((filename LIKE '%_original.%' AND filename NOT LIKE '%_card_original.%' AND filename NOT LIKE '%_no_watermark_original.%') OR filename LIKE '%element.%' OR filename LIKE '%draw.%' OR (filename LIKE '%graffiti.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type = 1))))";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all type-28 attachments of one parent note, regardless of mimetype.
        final String _query = "Delete FROM attachment WHERE attachment_type = 28  AND parent_uuid = ?";
        return _query;
      }
    };
  }

  // Type converter classes this DAO needs; there are none.
  public static List<Class<?>> getConverterClasses() {
    // An untyped empty list is returned, which is why unchecked warnings are suppressed on the
    // class.
    return Collections.EMPTY_LIST;
  }

  @Override
  public void deleteAttachesByNoteUuid(final String noteUuid) {
    __db.assertNotSuspendingTransaction();
    // A shared statement is reused between calls. It must be released in finally even when the
    // delete throws, or later acquire() calls cannot reuse it.
    final SqliteStatement _stmt = __preparedStmtOfClearStatement_1.acquire();
    int _argIndex = 1;
    if (noteUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, noteUuid);
    }
    // The delete runs inside a transaction. endTransaction without setTransactionSuccessful rolls
    // it back when executeUpdateDelete fails.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearStatement_1.release(_stmt);
    }
  }

  @Override
  public int countAll() {
    // Counts distinct notes having at least one attachment whose file name ends in "ent.draft".
    // The LIKE comparison is case-insensitive for ASCII letters by SQLite default.
    final String _sql = "SELECT COUNT(DISTINCT parent_uuid) FROM attachment WHERE filename like '%ent.draft'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always yields exactly one row, so the fallback to 0 only applies if the cursor
      // unexpectedly has none.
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

  @Override
  public List<String> getUuidsByUuids(final List<String> mimeTypes) {
    final StringBuilder _stringBuilder = StringUtil2.createBuilder();
    _stringBuilder.append("SELECT parent_uuid FROM attachment WHERE ((attachment_type in (2,5,6,11) AND mimetype in ('image/jpeg','image/jpg','image/png') AND ((filename LIKE '%_original.%' AND filename NOT LIKE '%_card_original.%' AND filename NOT LIKE '%_no_watermark_original.%') OR filename LIKE '%element.%' OR filename LIKE '%draw.%' OR (filename LIKE '%graffiti.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type = 1)))))");
    // This fragment closes the first group and adds the PDF and import branches. AND binds tighter
    // than OR in SQL, so each branch's conditions stay together without extra parentheses.
    _stringBuilder.append("OR attachment_type = 2 AND mimetype ='application/pdf' AND (filename NOT LIKE '%_import.')) OR (attachment_type = 2 AND mimetype in (");
    final int _inputSize = mimeTypes.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND filename LIKE '%_import.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type not in (5, 6))))");
    final String _sql = _stringBuilder.toString();
    // The only parameters in this query are the mime-type placeholders. An empty list yields
    // "mimetype in ()", which matches nothing, so that branch drops out while the others still
    // apply.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : mimeTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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

  @Override
  public int countByParentUuid(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SqliteStatement _stmt = __preparedStmtOfDeleteJsonByData1.acquire();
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
      __preparedStmtOfDeleteJsonByData1.release(_stmt);
    }
  }

  @Override
  public List<EntityAttach> getAttachesByUuidsAndTypes(final List<String> mimeTypes, final int[] types) {
    final StringBuilder _stringBuilder = StringUtil2.createBuilder();
    _stringBuilder.append("SELECT * FROM attachment WHERE attachment_type = 2 AND send_mms in (");
    final int _inputSize = types.length;
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND mimetype in (");
    final int _inputSize_1 = mimeTypes.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") AND filename LIKE '%_import.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type not in (5, 6)))");
    final String _sql = _stringBuilder.toString();
    // One argument per placeholder across both IN lists. If an array or list is empty, the clause
    // becomes "in ()", which SQLite treats as matching nothing, so the query returns no rows.
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each int is bound as a long against send_mms, which bind() also writes with bindLong.
    for (int _item : types) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The mime-type values start right after the last send_mms value, because the send_mms
    // placeholders come first in the SQL. For example, 2 types and 3 mime types put the mime types
    // at indexes 3, 4 and 5. Reordering the IN clauses means reordering these two loops as well.
    _argIndex = 1 + _inputSize;
    // A null list element is bound as NULL. Inside "in (...)" a NULL never equals anything, so it
    // matches no row.
    for (String _item_1 : mimeTypes) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name rather than by position, so the SELECT * column order does
      // not have to match the entity's field order.
      final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorColumns.getColumnIndex(_cursor, "filename");
      final int _cursorIndexOfAttachType = CursorColumns.getColumnIndex(_cursor, "attachment_type");
      final int _cursorIndexOfMimetype = CursorColumns.getColumnIndex(_cursor, "mimetype");
      final int _cursorIndexOfContentUri = CursorColumns.getColumnIndex(_cursor, "content_uri");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfSize = CursorColumns.getColumnIndex(_cursor, "size");
      final int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndex(_cursor, "downloaded_size");
      final int _cursorIndexOfHash = CursorColumns.getColumnIndex(_cursor, "hash");
      final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
      final int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndex(_cursor, "attachment_details");
      final int _cursorIndexOfSendMms = CursorColumns.getColumnIndex(_cursor, "send_mms");
      final int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndex(_cursor, "attachment_group");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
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
      // The list is pre-sized to the cursor's row count. The loop fills it in cursor order, with
      // no ORDER BY, so the order is whatever SQLite returns.
      final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityAttach _item_2;
        _item_2 = new EntityAttach();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item_2.uuid = null;
        } else {
          _item_2.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item_2.fileName = null;
        } else {
          _item_2.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item_2.attachType = _cursor.getInt(_cursorIndexOfAttachType);
        if (_cursor.isNull(_cursorIndexOfMimetype)) {
          _item_2.mimetype = null;
        } else {
          _item_2.mimetype = _cursor.getString(_cursorIndexOfMimetype);
        }
        if (_cursor.isNull(_cursorIndexOfContentUri)) {
          _item_2.contentUri = null;
        } else {
          _item_2.contentUri = _cursor.getString(_cursorIndexOfContentUri);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item_2.parentUuid = null;
        } else {
          _item_2.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        // size and downloaded_size are read back with getInt although bind() writes them with
        // bindLong. Values outside the int range would be truncated on the way back.
        _item_2.size = _cursor.getInt(_cursorIndexOfSize);
        _item_2.downloadedSize = _cursor.getInt(_cursorIndexOfDownloadedSize);
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item_2.hash = null;
        } else {
          _item_2.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item_2.displayName = null;
        } else {
          _item_2.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfAttachDetails)) {
          _item_2.attachDetails = null;
        } else {
          _item_2.attachDetails = _cursor.getString(_cursorIndexOfAttachDetails);
        }
        _item_2.sendMms = _cursor.getInt(_cursorIndexOfSendMms);
        if (_cursor.isNull(_cursorIndexOfAttachGroup)) {
          _item_2.attachGroup = null;
        } else {
          _item_2.attachGroup = _cursor.getString(_cursorIndexOfAttachGroup);
        }
        _item_2.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item_2.data1 = null;
        } else {
          _item_2.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item_2.data2 = null;
        } else {
          _item_2.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item_2.data3 = null;
        } else {
          _item_2.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item_2.data4 = null;
        } else {
          _item_2.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item_2.data5 = null;
        } else {
          _item_2.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item_2.data6 = null;
        } else {
          _item_2.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item_2.data7 = null;
        } else {
          _item_2.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item_2.data8 = null;
        } else {
          _item_2.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item_2.data9 = null;
        } else {
          _item_2.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item_2.data10 = null;
        } else {
          _item_2.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
