package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.search.magicsearch.AttachUpdateBean;
import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;
import sqlite.SqliteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Database access for the attachment table.
public final class AttachmentDaoImpl implements AttachDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter<EntityAttach> __deletionAdapterOfEntityAttach;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByParent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAudioByParent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAudioMap;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAsrMap;

  /**
   * All given entities are deleted in one transaction: either every row goes or none does. An
   * empty array opens and commits an empty transaction.
   */
  @Override
  public void deleteMoreEntityAttach(EntityAttach... attachs) {
    // Blocking DAO calls must not run inside a suspending transaction. This check fails fast
    // instead of risking a deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityAttach.handleMultiple(attachs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countByUuid(String uuid) {
    __db.assertNotSuspendingTransaction();
    // The statement held in __preparedStmtOfDeleteAsrMap is run with uuid bound to its single
    // parameter. The value returned is the number of rows that statement changed, not a SELECT
    // count.
    SqliteStatement _stmt = __preparedStmtOfDeleteAsrMap.acquire();
    int _argIndex = 1;
    // A null uuid is bound as SQL NULL rather than skipped, so the parameter count always matches
    // the statement.
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    // The transaction is opened after binding and before execution. If executeUpdateDelete throws,
    // setTransactionSuccessful is never reached and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The shared statement goes back to its pool only after the transaction ends, so another
      // caller never acquires it while it is still running.
      __preparedStmtOfDeleteAsrMap.release(_stmt);
    }
  }

  @Override
  public EntityAttach getAttachByParentAndType(String parentUuid, int type) {
    // Three conditions must all hold: matching parent, matching type, and mimetype exactly
    // 'application/pdf'. For a non-null mimetype, IS compares like "=".
    final String _sql = "SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_type = ? AND mimetype is 'application/pdf'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // With "parent_uuid = ?", a null parentUuid never matches, so the method returns null.
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the mapping stays correct even if the
      // table's column order changes.
      final int _cursorIndexOfUuid = CursorColumns.columnIndex(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorColumns.columnIndex(_cursor, "filename");
      final int _cursorIndexOfAttachType = CursorColumns.columnIndex(_cursor, "attachment_type");
      final int _cursorIndexOfMimetype = CursorColumns.columnIndex(_cursor, "mimetype");
      final int _cursorIndexOfContentUri = CursorColumns.columnIndex(_cursor, "content_uri");
      final int _cursorIndexOfParentUuid = CursorColumns.columnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfSize = CursorColumns.columnIndex(_cursor, "size");
      final int _cursorIndexOfDownloadedSize = CursorColumns.columnIndex(_cursor, "downloaded_size");
      final int _cursorIndexOfHash = CursorColumns.columnIndex(_cursor, "hash");
      final int _cursorIndexOfDisplayName = CursorColumns.columnIndex(_cursor, "display_name");
      final int _cursorIndexOfAttachDetails = CursorColumns.columnIndex(_cursor, "attachment_details");
      final int _cursorIndexOfSendMms = CursorColumns.columnIndex(_cursor, "send_mms");
      final int _cursorIndexOfAttachGroup = CursorColumns.columnIndex(_cursor, "attachment_group");
      final int _cursorIndexOfCreateTime = CursorColumns.columnIndex(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.columnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.columnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.columnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.columnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.columnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.columnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.columnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.columnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.columnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.columnIndex(_cursor, "data10");
      final EntityAttach _result;
      // Only the first matching row is read. If several PDFs share the parent and type, which one
      // comes back depends on the database's row order. No match returns null.
      if (_cursor.moveToFirst()) {
        _result = new EntityAttach();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _result.uuid = null;
        } else {
          _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        // Numeric columns are read without a null check, so a stored NULL comes back as the
        // cursor's default number rather than null.
        _result.attachType = _cursor.getInt(_cursorIndexOfAttachType);
        if (_cursor.isNull(_cursorIndexOfMimetype)) {
          _result.mimetype = null;
        } else {
          _result.mimetype = _cursor.getString(_cursorIndexOfMimetype);
        }
        if (_cursor.isNull(_cursorIndexOfContentUri)) {
          _result.contentUri = null;
        } else {
          _result.contentUri = _cursor.getString(_cursorIndexOfContentUri);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _result.size = _cursor.getInt(_cursorIndexOfSize);
        _result.downloadedSize = _cursor.getInt(_cursorIndexOfDownloadedSize);
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _result.hash = null;
        } else {
          _result.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfAttachDetails)) {
          _result.attachDetails = null;
        } else {
          _result.attachDetails = _cursor.getString(_cursorIndexOfAttachDetails);
        }
        _result.sendMms = _cursor.getInt(_cursorIndexOfSendMms);
        if (_cursor.isNull(_cursorIndexOfAttachGroup)) {
          _result.attachGroup = null;
        } else {
          _result.attachGroup = _cursor.getString(_cursorIndexOfAttachGroup);
        }
        // create_time is read as a long. The size fields are read as int and cannot hold values
        // beyond the int range.
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
      // The cursor is closed and the query object released even when mapping throws. Release
      // returns the pooled RoomSQLiteQuery for reuse, so _statement must not be touched
      // afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttachUpdateBean> getUpdateBeansByUuids(Set<String> uuids) {
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("SELECT uuid, parent_uuid FROM attachment WHERE send_mms = 1 AND parent_uuid in (");
    // One placeholder is appended per uuid, so the bound argument count always equals the set
    // size. For a set of two, the query becomes "parent_uuid in (?,?)" with _argCount 2.
    final int _inputSize = uuids.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Arguments are bound in the set's iteration order. Any order works here, since IN membership
    // does not depend on position.
    for (String _item : uuids) {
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
      // The list is pre-sized to the row count, which avoids regrowing while rows are added.
      final List<AttachUpdateBean> _result = new ArrayList<AttachUpdateBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AttachUpdateBean _item_1;
        _item_1 = new AttachUpdateBean();
        final String _tmpUuid;
        if (_cursor.isNull(0)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(0);
        }
        _item_1.setUuid(_tmpUuid);
        final String _tmpParentUuid;
        if (_cursor.isNull(1)) {
          _tmpParentUuid = null;
        } else {
          _tmpParentUuid = _cursor.getString(1);
        }
        _item_1.setParentUuid(_tmpParentUuid);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This sets send_mms to flag for every attachment whose uuid is listed, and returns the number
   * of rows changed. Null entries are bound as NULL and never equal any uuid.
   */
  @Override
  public int markDeletedByUuids(List<String> uuids, int flag) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    // Placeholder order decides binding: the flag takes index 1, and the uuids take indexes 2
    // through uuids.size() + 1. For three uuids, that is "send_mms = ? WHERE uuid in (?,?,?)" with
    // four arguments.
    _stringBuilder.append("UPDATE attachment SET send_mms = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE uuid in (");
    final int _inputSize = uuids.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled on each call, because the placeholder count depends on the list
    // size and one shared statement cannot serve every size.
    final SqliteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, flag);
    _argIndex = 2;
    for (String _item : uuids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The update runs inside a transaction. Every matching row changes, or none do if execution
    // throws.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getPathByParentAndType(String filename, int type) {
    // This returns the uuid of the first attachment with this filename and type, despite the
    // method's name. It returns null when nothing matches or when that row's uuid is NULL.
    final String _sql = "SELECT uuid FROM attachment WHERE filename = ? AND attachment_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    _argIndex = 2;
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

  @Override
  public List<String> getSubUuidsByParent(String parentUuid) {
    // Only this query uses "parent_uuid is ?". IS treats NULL as equal to NULL, so a null
    // parentUuid returns attachments with no parent. The "= ?" queries elsewhere return nothing
    // for a null argument.
    final String _sql = "SELECT uuid FROM attachment WHERE parent_uuid is ?  AND attachment_type = 1 AND filename LIKE '%ent.txt' AND (attachment_group is null OR attachment_group = 'entTempName')";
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
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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

  @Override
  public List<EntityAttach> getAll() {
    // The whole table is loaded into memory in one list, so the cost grows with the number of
    // attachments.
    final String _sql = "SELECT * FROM attachment";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorColumns.columnIndex(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorColumns.columnIndex(_cursor, "filename");
      final int _cursorIndexOfAttachType = CursorColumns.columnIndex(_cursor, "attachment_type");
      final int _cursorIndexOfMimetype = CursorColumns.columnIndex(_cursor, "mimetype");
      final int _cursorIndexOfContentUri = CursorColumns.columnIndex(_cursor, "content_uri");
      final int _cursorIndexOfParentUuid = CursorColumns.columnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfSize = CursorColumns.columnIndex(_cursor, "size");
      final int _cursorIndexOfDownloadedSize = CursorColumns.columnIndex(_cursor, "downloaded_size");
      final int _cursorIndexOfHash = CursorColumns.columnIndex(_cursor, "hash");
      final int _cursorIndexOfDisplayName = CursorColumns.columnIndex(_cursor, "display_name");
      final int _cursorIndexOfAttachDetails = CursorColumns.columnIndex(_cursor, "attachment_details");
      final int _cursorIndexOfSendMms = CursorColumns.columnIndex(_cursor, "send_mms");
      final int _cursorIndexOfAttachGroup = CursorColumns.columnIndex(_cursor, "attachment_group");
      final int _cursorIndexOfCreateTime = CursorColumns.columnIndex(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.columnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.columnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.columnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.columnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.columnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.columnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.columnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.columnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.columnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.columnIndex(_cursor, "data10");
      final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityAttach _item;
        _item = new EntityAttach();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item.uuid = null;
        } else {
          _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.attachType = _cursor.getInt(_cursorIndexOfAttachType);
        if (_cursor.isNull(_cursorIndexOfMimetype)) {
          _item.mimetype = null;
        } else {
          _item.mimetype = _cursor.getString(_cursorIndexOfMimetype);
        }
        if (_cursor.isNull(_cursorIndexOfContentUri)) {
          _item.contentUri = null;
        } else {
          _item.contentUri = _cursor.getString(_cursorIndexOfContentUri);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item.parentUuid = null;
        } else {
          _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item.size = _cursor.getInt(_cursorIndexOfSize);
        _item.downloadedSize = _cursor.getInt(_cursorIndexOfDownloadedSize);
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          _item.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfAttachDetails)) {
          _item.attachDetails = null;
        } else {
          _item.attachDetails = _cursor.getString(_cursorIndexOfAttachDetails);
        }
        _item.sendMms = _cursor.getInt(_cursorIndexOfSendMms);
        if (_cursor.isNull(_cursorIndexOfAttachGroup)) {
          _item.attachGroup = null;
        } else {
          _item.attachGroup = _cursor.getString(_cursorIndexOfAttachGroup);
        }
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
   * This returns full attachment rows whose uuid is in uuidList. The order follows the database,
   * not the input list.
   */
  @Override
  public List<EntityAttach> getAllAttachByUuid(List<String> uuidList) {
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("SELECT * FROM attachment WHERE uuid in (");
    // The placeholder count is taken from uuidList.size(). Duplicate uuids add placeholders but
    // each matching row is still returned once.
    final int _inputSize = uuidList.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : uuidList) {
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
      final int _cursorIndexOfUuid = CursorColumns.columnIndex(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorColumns.columnIndex(_cursor, "filename");
      final int _cursorIndexOfAttachType = CursorColumns.columnIndex(_cursor, "attachment_type");
      final int _cursorIndexOfMimetype = CursorColumns.columnIndex(_cursor, "mimetype");
      final int _cursorIndexOfContentUri = CursorColumns.columnIndex(_cursor, "content_uri");
      final int _cursorIndexOfParentUuid = CursorColumns.columnIndex(_cursor, "parent_uuid");
      final int _cursorIndexOfSize = CursorColumns.columnIndex(_cursor, "size");
      final int _cursorIndexOfDownloadedSize = CursorColumns.columnIndex(_cursor, "downloaded_size");
      final int _cursorIndexOfHash = CursorColumns.columnIndex(_cursor, "hash");
      final int _cursorIndexOfDisplayName = CursorColumns.columnIndex(_cursor, "display_name");
      final int _cursorIndexOfAttachDetails = CursorColumns.columnIndex(_cursor, "attachment_details");
      final int _cursorIndexOfSendMms = CursorColumns.columnIndex(_cursor, "send_mms");
      final int _cursorIndexOfAttachGroup = CursorColumns.columnIndex(_cursor, "attachment_group");
      final int _cursorIndexOfCreateTime = CursorColumns.columnIndex(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.columnIndex(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.columnIndex(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.columnIndex(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.columnIndex(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.columnIndex(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.columnIndex(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.columnIndex(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.columnIndex(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.columnIndex(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.columnIndex(_cursor, "data10");
      final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityAttach _item_1;
        _item_1 = new EntityAttach();
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _item_1.uuid = null;
        } else {
          _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item_1.fileName = null;
        } else {
          _item_1.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item_1.attachType = _cursor.getInt(_cursorIndexOfAttachType);
        if (_cursor.isNull(_cursorIndexOfMimetype)) {
          _item_1.mimetype = null;
        } else {
          _item_1.mimetype = _cursor.getString(_cursorIndexOfMimetype);
        }
        if (_cursor.isNull(_cursorIndexOfContentUri)) {
          _item_1.contentUri = null;
        } else {
          _item_1.contentUri = _cursor.getString(_cursorIndexOfContentUri);
        }
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item_1.parentUuid = null;
        } else {
          _item_1.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        _item_1.size = _cursor.getInt(_cursorIndexOfSize);
        _item_1.downloadedSize = _cursor.getInt(_cursorIndexOfDownloadedSize);
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item_1.hash = null;
        } else {
          _item_1.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item_1.displayName = null;
        } else {
          _item_1.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        if (_cursor.isNull(_cursorIndexOfAttachDetails)) {
          _item_1.attachDetails = null;
        } else {
          _item_1.attachDetails = _cursor.getString(_cursorIndexOfAttachDetails);
        }
        _item_1.sendMms = _cursor.getInt(_cursorIndexOfSendMms);
        if (_cursor.isNull(_cursorIndexOfAttachGroup)) {
          _item_1.attachGroup = null;
        } else {
          _item_1.attachGroup = _cursor.getString(_cursorIndexOfAttachGroup);
        }
        _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item_1.data1 = null;
        } else {
          _item_1.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item_1.data2 = null;
        } else {
          _item_1.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item_1.data3 = null;
        } else {
          _item_1.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item_1.data4 = null;
        } else {
          _item_1.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item_1.data5 = null;
        } else {
          _item_1.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item_1.data6 = null;
        } else {
          _item_1.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item_1.data7 = null;
        } else {
          _item_1.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item_1.data8 = null;
        } else {
          _item_1.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item_1.data9 = null;
        } else {
          _item_1.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item_1.data10 = null;
        } else {
          _item_1.data10 = _cursor.getString(_cursorIndexOfData10);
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
  public List<String> getAllVoiceCardAttach(String parentUuid) {
    // This collects attachment_group for the parent's attachments of type 25, 19 or 26. A row with
    // no group adds a null element to the list, so the list size equals the number of matching
    // rows.
    final String _sql = "SELECT attachment_group FROM attachment WHERE parent_uuid = ?  and (attachment_type = 25 or attachment_type = 19 or attachment_type = 26)";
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
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
}
