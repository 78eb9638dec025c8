package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.cloudsync.honor.bean.CloudLargeAttachBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.search.magicsearch.AttachUpdateBean;
import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;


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

  private final SharedSQLiteStatement __preparedStmtOfCountStatement;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePathStatement;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusStatement;

  private final SharedSQLiteStatement __preparedStmtOfClearLocalPathStatement;

  private final SharedSQLiteStatement __preparedStmtOfFilenameStatement;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdStatement;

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
      public void bind(SupportSQLiteStatement stmt, EntityAttach value) {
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
      public void bind(SupportSQLiteStatement stmt, EntityAttach value) {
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
      public void bind(SupportSQLiteStatement stmt, EntityAttach value) {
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
    this.__preparedStmtOfCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows of one parent with the given mimetype.
        final String _query = "DELETE FROM attachment WHERE mimetype = ? AND parent_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePathStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the file path (filename) of one attachment.
        final String _query = "UPDATE attachment SET filename = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the file path and the attachment type of one attachment.
        final String _query = "UPDATE attachment SET filename = ?, attachment_type = ? WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearLocalPathStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the file path of one attachment.
        final String _query = "UPDATE attachment SET filename = NULL WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfFilenameStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows of one parent with the given file path.
        final String _query = "DELETE FROM attachment WHERE filename = ? AND parent_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every attachment of one type.
        final String _query = "DELETE FROM attachment WHERE attachment_type = ?";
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
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearStatement_1.acquire();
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
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteJsonByData1.acquire();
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

    /**
     * Maps each matching attachment row to an EntityAttach. Returns an empty list when nothing
     * matches, and when noteUuid is null, since "parent_uuid = NULL" never matches.
     */
    @Override
    public List<EntityAttach> getAttachesByNoteUuid(String noteUuid) {
        // The filter keeps only rows sent by MMS, of attachment types 2, 5, 6 or 11, with a JPEG
        // or PNG mimetype. The filename must then match one of four patterns. It can contain
        // "_original." but neither "_card_original." nor "_no_watermark_original.". It can contain
        // "element.". It can contain "draw.". Or it can contain "graffiti." when the parent note
        // has type 1. In LIKE, "_" matches any single character, so "_original." also matches
        // names such as "xoriginal.". Both exclusions are needed because both excluded names would
        // otherwise pass the "_original." test.
        final String _sql = "SELECT * FROM attachment WHERE parent_uuid = ? and send_mms = 1 AND attachment_type in (2,5,6,11) AND mimetype in ('image/jpeg','image/jpg','image/png') AND ((filename LIKE '%_original.%'AND filename NOT LIKE '%_card_original.%' AND filename NOT LIKE '%_no_watermark_original.%') OR filename LIKE '%element.%' OR filename LIKE '%draw.%' OR (filename LIKE '%graffiti.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type = 1))))";
        // Acquires a pooled query with one bind slot. It must be released in the finally block so
        // that it returns to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (noteUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteUuid);
        }
        // Room throws here if called from a suspending transaction on this thread. The blocking
        // query must not run there.
        __db.assertNotSuspendingTransaction();
        // The query runs without cancellation support, as no CancellationSignal is passed. The
        // cursor is closed in finally on every path, including a thrown exception.
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up once, before iterating. getColumnIndexOrThrow fails
            // immediately if the table lacks a mapped column, rather than reading a wrong index
            // per row.
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFilename = CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            // The cursor count sizes the list up front so that it never grows while rows are
            // added.
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttach _item;
                _item = new EntityAttach();
                // Text columns are null-checked so that SQL NULL becomes Java null and not a
                // converted value.
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _item.fileName = null;
                } else {
                    _item.fileName = _cursor.getString(_cursorIndexOfFilename);
                }
                // Integer columns are read without a null check. The outcome of a NULL in these
                // columns depends on the cursor implementation.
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
                // size and downloaded_size are read as int. Values beyond the int range do not
                // survive this read intact.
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
                // create_time is read as long, so it keeps its full 64-bit range.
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
                // Every row produces one element, in the order the cursor returns them. The SQL
                // sets no ORDER BY, so that order is not fixed.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor closes before the statement is released, on both the normal and the
            // exception paths.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getSizeByUuid(String uuid) {
        // sum() always returns exactly one row. When no attachment has this parent, that row holds
        // NULL rather than no row. So the 0L branch below only runs if the cursor is empty, not
        // when nothing matches.
        final String _sql = "SELECT sum(size) FROM attachment WHERE parent_uuid = ?";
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
            final long _result;
            // With matches of sizes 100, 250 and 50, the single row holds 350.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the filename column, not uuid, for every attachment of the parent. The list is empty
     * when nothing matches and may contain null entries for rows with a null filename.
     */
    @Override
    public List<String> getUuidsByParentUuid(String parentUuid) {
        final String _sql = "SELECT filename FROM attachment WHERE parent_uuid = ?";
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
            // The list is sized from the cursor count, and index 0 is the only selected column.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Filenames that are NULL in the table are kept as null entries rather than
                // skipped, so the list length equals the row count.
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
     * Despite the method name, the lookup is by the attachment's own uuid column. Returns null
     * when no row matches, including when uuid is null, because "uuid = NULL" never matches. If
     * several rows share the uuid, only the first returned row is mapped.
     */
    @Override
    public EntityAttach getAttachByPath(String uuid) {
        final String _sql = "SELECT * FROM attachment WHERE uuid = ?";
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
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFilename = CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            final EntityAttach _result;
            // moveToFirst is false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new EntityAttach();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _result.fileName = null;
                } else {
                    _result.fileName = _cursor.getString(_cursorIndexOfFilename);
                }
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
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getUuidsByTypeAndParent(String parentUuid, int attachType,
            String mimetype) {
        // All three filters and send_mms = 1 must hold. A null parentUuid or mimetype is bound as
        // SQL NULL and matches no rows, giving an empty list.
        final String _sql = "SELECT uuid FROM attachment WHERE parent_uuid = ? and attachment_type = ? and mimetype = ? and send_mms = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        // attachType is bound as a long. The int widens to long without loss.
        _statement.bindLong(_argIndex, attachType);
        _argIndex = 3;
        if (mimetype == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mimetype);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // The list has one entry per matching row. Nulls are kept, as in the other
            // single-column reads.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is the only selected column, uuid.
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
     * Looks up attachments by their attachment_group column, not by parent_uuid. A null group is
     * bound as SQL NULL, and "= NULL" matches no rows, so the result is then an empty list.
     */
    @Override
    public List<EntityAttach> getAttachesByParentId(String group) {
        final String _sql = "SELECT * FROM attachment WHERE attachment_group = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (group == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, group);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFilename = CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            // The list is sized from the cursor count, and every group member becomes one element,
            // in unspecified order.
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttach _item;
                _item = new EntityAttach();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _item.fileName = null;
                } else {
                    _item.fileName = _cursor.getString(_cursorIndexOfFilename);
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
                // Rows are added in the order the cursor yields them. No ORDER BY is given, so
                // callers must not rely on that order.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs the shared update statement and returns the number of rows it changed.
    @Override
    public int countByParentAndType(String parentUuid, String type) {
        // This check comes before the statement is acquired, so a rejected call leaves the shared
        // statement untouched.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfCountStatement.acquire();
        int _argIndex = 1;
        if (type == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, type);
        }
        _argIndex = 2;
        if (parentUuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, parentUuid);
        }
        // The update runs inside its own transaction, so the change commits only when
        // setTransactionSuccessful is reached. If executeUpdateDelete throws, endTransaction rolls
        // it back.
        __db.beginTransaction();
        try {
            // The return value is the number of rows the statement changed. It is 0 when nothing
            // matched, including when either bound value is null and is compared with "=".
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement is released in finally even when the update fails. Otherwise the
            // shared statement stays acquired and is not handed back for reuse by countStatement.
            __preparedStmtOfCountStatement.release(_stmt);
        }
    }

  /**
   * This shared statement is handed out by acquire() and must be given back with release() after
   * every use, including when the call fails.
   */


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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement statement = __preparedStmtOfUpdatePathStatement.acquire();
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
    __db.beginTransaction();
    try {
      statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The acquired statement is shared. Releasing it lets the next call reuse it, and it must
      // not be used after this point.
      __preparedStmtOfUpdatePathStatement.release(statement);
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
    __db.assertNotSuspendingTransaction();
    Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    final Cursor cursor = dbutil.DbUtil.query(__db, statement, false, null);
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
    __db.assertNotSuspendingTransaction();
    // assertNotSuspendingTransaction runs before acquire, so a call from a suspending transaction
    // throws before it takes a pooled statement.
    final SupportSQLiteStatement statement = __preparedStmtOfUpdateStatusStatement.acquire();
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
    __db.beginTransaction();
    try {
      // This is the number of rows changed. It is 0 when no row matches the uuid, which includes a
      // null uuid if the statement compares it with "=".
      final int result = statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusStatement.release(statement);
    }
  }

    @Override
    public List<EntityAttach> getAttachesByData1AndType(String data1, int attachType) {
        // The argument count 2 must match the number of ? placeholders, and binding indexes start
        // at 1 in the order the placeholders appear.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE data1 = ? AND attachment_type = ?", 2);
        // In SQL, "data1 = NULL" is never true, so a null data1 returns an empty list rather than
        // the rows whose data1 is null.
        if (data1 == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, data1);
        }
        sql.bindLong(2, attachType);
        // Room rejects this blocking call when the current thread is inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means there is no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(__db, sql, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws when a column is absent, so renaming a column in the entity needs the same
            // name changed here.
            int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_type");
            int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
            int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
            int _cursorIndexOfParentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_uuid");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            int _cursorIndexOfAttachDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_details");
            int _cursorIndexOfSendMms = CursorUtil.getColumnIndexOrThrow(_cursor, "send_mms");
            int _cursorIndexOfAttachGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_group");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            // Presizing with getCount makes the cursor count its rows. When nothing matches, the
            // result is an empty list, never null.
            List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EntityAttach _item;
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
                // Integer columns read with getInt or getLong turn SQL NULL into 0. The string
                // columns are checked with isNull and stay null.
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
            // The cursor is closed before the statement goes back to the pool, because the
            // statement may be reused by another query once released.
            _cursor.close();
            sql.release();
        }
    }

    @Override
    public List<String> getAttachUuidsByParentUuid(String parentUuid) {
        // A null parentUuid binds NULL, which "=" never matches, so the result is empty.
        final String _sql = "SELECT uuid FROM attachment WHERE parent_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // Column 0 is the only selected column. A null uuid is kept as a null entry, so
                // the list size equals the number of matching rows.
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
    public List<String> getParentUuidsByUuids(List<String> uuids) {
        // One placeholder is appended per list element, so three uuids give "in (?,?,?)". acquire
        // is given the same count, so indexes 1 to 3 are bound in list order.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT parent_uuid FROM attachment WHERE uuid  in (");
        // uuids must not be null because size() is called on it. The result has one parent_uuid
        // per matching row, in database order rather than input order. Duplicate inputs do not
        // duplicate rows, since IN is a membership test, and null elements match nothing.
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // The bind index has to advance once for every element, including null ones, or later
        // values would shift onto the wrong placeholder.
        for (String _item : uuids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
    public List<String> getVideoParentUuids() {
        // Only type 2 attachments whose mimetype is exactly 'video/mp4' match. A parent appears
        // once per matching attachment, so the list can hold repeats.
        final String _sql = "SELECT parent_uuid FROM attachment WHERE attachment_type = 2 AND mimetype is 'video/mp4'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
    public List<EntityAttach> getUnimportedPdfAttaches() {
        // Selects pdf attachments of type 2 with send_mms 0 whose filename fails the LIKE pattern
        // and whose parent note has type 5 or 6. In LIKE, % matches any run of characters and _
        // matches any single character, not a literal underscore.
        final String _sql = "SELECT * FROM attachment WHERE send_mms = 0 AND attachment_type in (2) AND mimetype in('application/pdf') AND (filename NOT LIKE '%_import.')AND (parent_uuid in (SELECT uuid FROM note WHERE type in (5, 6)))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorUtil.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            // Unlike the list-of-strings queries, each row here becomes a full entity, so a column
            // missing from the result throws before any row is read.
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

    @Override
    public int updateMoreAttaches(List<EntityAttach> attachList) {
        // The whole batch runs in one transaction. If handleMultiple throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row in the list.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Rows are matched by primary key, and the returned total counts only rows actually
            // changed. An entity with no stored row adds 0, and an empty list returns 0.
            final int _total = __updateAdapterOfEntityAttach.handleMultiple(attachList);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran first, and it runs in
            // finally so the transaction is never left open.
            __db.endTransaction();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByParentUuids(List<String> parentUuids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM attachment WHERE parent_uuid in (");
        // parentUuids must not be null, and each element gets its own placeholder.
        final int _inputSize = parentUuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The type filter is appended after the placeholders and adds no bound arguments, so the
        // bind indexes count only the list elements. Only attachment types 19 and 26 are returned.
        _stringBuilder.append(") AND (attachment_type = 19 OR attachment_type = 26)");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        // Null elements bind NULL, which IN never matches, but they still use up a bind index.
        for (String _item : parentUuids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorUtil.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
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
    public List<EntityAttach> getAttachesByParentAndPath(String parentUuid, String likeContent, final String searchKey) {
        // The inner select adds a search_content column, and the outer select leaves it out, so
        // callers get only the 24 stored columns. instr() returns a 1-based position, or 0 when
        // the key is absent. The CASE picks a slice of attachment_details around the first
        // case-insensitive match. For example, with details 500 characters long and the key at
        // position 250, the first branch applies because 150 >= 1 and 350 < 500; SUBSTR then
        // starts at 150 and takes up to 350 characters. With the key absent and details of 100
        // characters or fewer, instr gives 0, so the second branch applies.
        final String _sql = "SELECT `uuid`, `filename`, `attachment_type`, `mimetype`, `content_uri`, `parent_uuid`, `size`, `downloaded_size`, `hash`, `display_name`, `attachment_details`, `send_mms`, `attachment_group`, `create_time`, `data1`, `data2`, `data3`, `data4`, `data5`, `data6`, `data7`, `data8`, `data9`, `data10` FROM (SELECT *, CASE WHEN instr(LOWER(attachment_details), LOWER(?)) - 100 >= 1 AND instr(LOWER(attachment_details), LOWER(?)) + 100 <  LENGTH(attachment_details) THEN SUBSTR(attachment_details, instr(LOWER(attachment_details), LOWER(?)) - 100 , instr(LOWER(attachment_details), LOWER(?)) + 100) WHEN instr(LOWER(attachment_details), LOWER(?)) - 100 < 1 AND instr(LOWER(attachment_details), LOWER(?)) + 100 >=  LENGTH(attachment_details) THEN SUBSTR(attachment_details, 1 , instr(LOWER(attachment_details), LOWER(?)) + LENGTH(attachment_details)) WHEN instr(LOWER(attachment_details), LOWER(?)) - 100 < 1 THEN SUBSTR(attachment_details, 1 , instr(LOWER(attachment_details), LOWER(?)) + 100) WHEN instr(LOWER(attachment_details), LOWER(?)) + 100 >= LENGTH(attachment_details) THEN SUBSTR(attachment_details, instr(LOWER(attachment_details), LOWER(?)) - 100 , LENGTH(attachment_details)) END AS search_content FROM attachment WHERE parent_uuid is ? And attachment_type = 0 And attachment_details like ?)";
        // The 13 must equal the placeholder count in the SQL. Placeholders 1 to 11 all take
        // searchKey, 12 takes parentUuid and 13 takes likeContent. Adding or removing an instr()
        // call shifts every later index.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 13);
        // The same searchKey is bound to each of the eleven instr() placeholders in turn. A null
        // key binds NULL, which makes instr() and the CASE yield NULL rather than fail.
        if (searchKey == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(7);
        } else {
            _statement.bindString(7, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(8);
        } else {
            _statement.bindString(8, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(9);
        } else {
            _statement.bindString(9, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(10);
        } else {
            _statement.bindString(10, searchKey);
        }
        if (searchKey == null) {
            _statement.bindNull(11);
        } else {
            _statement.bindString(11, searchKey);
        }
        // The query compares parent_uuid with IS, not =, so a null parentUuid bound here matches
        // rows whose parent_uuid is NULL.
        if (parentUuid == null) {
            _statement.bindNull(12);
        } else {
            _statement.bindString(12, parentUuid);
        }
        // likeContent is bound exactly as given. Any % or _ wildcards must already be in the
        // value, or the LIKE becomes an exact, case-insensitive-for-ASCII match.
        if (likeContent == null) {
            _statement.bindNull(13);
        } else {
            _statement.bindString(13, likeContent);
        }
        // Blocking database calls must not run inside a suspending transaction, so this check
        // comes before the transaction opens.
        this.__db.assertNotSuspendingTransaction();
        // The read runs inside an explicit transaction. setTransactionSuccessful is called only
        // after every row is mapped, and endTransaction in the outer finally runs after the cursor
        // is closed.
        this.__db.beginTransaction();
        try {
            final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
            try {
                // Columns are read by their position in the explicit select list.
                final List<EntityAttach> _result = new ArrayList<>(_cursor.getCount());
                // The 24 indices below follow the explicit select list in order. Reordering that
                // list without updating these numbers would put values into the wrong fields.
                while (_cursor.moveToNext()) {
                    final EntityAttach _item;
                    _item = new EntityAttach();
                    if (_cursor.isNull(0)) {
                        _item.uuid = null;
                    } else {
                        _item.uuid = _cursor.getString(0);
                    }
                    if (_cursor.isNull(1)) {
                        _item.fileName = null;
                    } else {
                        _item.fileName = _cursor.getString(1);
                    }
                    // Primitive fields have no isNull check. A NULL in attachment_type, size,
                    // downloaded_size, send_mms or create_time is read as whatever the cursor
                    // returns for NULL, which is 0 on SQLite cursors.
                    _item.attachType = _cursor.getInt(2);
                    if (_cursor.isNull(3)) {
                        _item.mimetype = null;
                    } else {
                        _item.mimetype = _cursor.getString(3);
                    }
                    if (_cursor.isNull(4)) {
                        _item.contentUri = null;
                    } else {
                        _item.contentUri = _cursor.getString(4);
                    }
                    if (_cursor.isNull(5)) {
                        _item.parentUuid = null;
                    } else {
                        _item.parentUuid = _cursor.getString(5);
                    }
                    _item.size = _cursor.getInt(6);
                    _item.downloadedSize = _cursor.getInt(7);
                    if (_cursor.isNull(8)) {
                        _item.hash = null;
                    } else {
                        _item.hash = _cursor.getString(8);
                    }
                    if (_cursor.isNull(9)) {
                        _item.displayName = null;
                    } else {
                        _item.displayName = _cursor.getString(9);
                    }
                    if (_cursor.isNull(10)) {
                        _item.attachDetails = null;
                    } else {
                        _item.attachDetails = _cursor.getString(10);
                    }
                    _item.sendMms = _cursor.getInt(11);
                    if (_cursor.isNull(12)) {
                        _item.attachGroup = null;
                    } else {
                        _item.attachGroup = _cursor.getString(12);
                    }
                    _item.createTime = _cursor.getLong(13);
                    if (_cursor.isNull(14)) {
                        _item.data1 = null;
                    } else {
                        _item.data1 = _cursor.getString(14);
                    }
                    if (_cursor.isNull(15)) {
                        _item.data2 = null;
                    } else {
                        _item.data2 = _cursor.getString(15);
                    }
                    if (_cursor.isNull(16)) {
                        _item.data3 = null;
                    } else {
                        _item.data3 = _cursor.getString(16);
                    }
                    if (_cursor.isNull(17)) {
                        _item.data4 = null;
                    } else {
                        _item.data4 = _cursor.getString(17);
                    }
                    if (_cursor.isNull(18)) {
                        _item.data5 = null;
                    } else {
                        _item.data5 = _cursor.getString(18);
                    }
                    if (_cursor.isNull(19)) {
                        _item.data6 = null;
                    } else {
                        _item.data6 = _cursor.getString(19);
                    }
                    if (_cursor.isNull(20)) {
                        _item.data7 = null;
                    } else {
                        _item.data7 = _cursor.getString(20);
                    }
                    if (_cursor.isNull(21)) {
                        _item.data8 = null;
                    } else {
                        _item.data8 = _cursor.getString(21);
                    }
                    if (_cursor.isNull(22)) {
                        _item.data9 = null;
                    } else {
                        _item.data9 = _cursor.getString(22);
                    }
                    if (_cursor.isNull(23)) {
                        _item.data10 = null;
                    } else {
                        _item.data10 = _cursor.getString(23);
                    }
                    _result.add(_item);
                }
                // Marking success inside the inner try means an exception while mapping rows
                // leaves the transaction unmarked, and endTransaction then ends it without
                // committing.
                this.__db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<String> getUuidsByPaths(List<String> filePaths) {
        // Builds one placeholder per list element inside IN (...). Each element is compared with
        // the uuid column. An empty list yields IN (), which SQLite accepts and which matches no
        // rows. Very large lists can exceed SQLite's host parameter limit.
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("SELECT uuid FROM attachment WHERE uuid in (");
        final int _inputSize = filePaths.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // The argument count is just the list size because the statement has no fixed parameters.
        final int _argCount = 0 + _inputSize;
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Arguments are bound in list iteration order starting at index 1. A null element binds
        // NULL, which never equals a uuid under IN.
        for (final String item : filePaths) {
            if (item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, item);
            }
            _argIndex++;
        }
        // Unlike the search query, this read runs without an explicit transaction.
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            // Returns a list even when nothing matches, never null; its order is whatever SQLite
            // returns.
            final List<String> _result = new ArrayList<>(_cursor.getCount());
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

    @Override
    public EntityAttach getAttachByNoteAndUuid(String noteUuid, String attachUuid) {
        // parent_uuid uses =, so a null noteUuid matches nothing. attachUuid is matched with LIKE
        // against filename, so any wildcards it contains apply.
        final String _sql = "SELECT * FROM attachment WHERE parent_uuid = ? AND filename LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (noteUuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, noteUuid);
        }
        if (attachUuid == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, attachUuid);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            // SELECT * gives no fixed column order, so each index is looked up by name. A missing
            // column throws here before any row is read.
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            final EntityAttach _result;
            // Only the first matching row is mapped, and further matches are ignored. No match
            // returns null.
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
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EntityAttach> getAllAttachesSorted() {
        // Selects only rows whose send_mms is 1. There is no ORDER BY, so the list comes back in
        // whatever order SQLite returns.
        final String _sql = "SELECT * FROM attachment WHERE send_mms = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are resolved by name because of SELECT *. This happens once, before
            // the loop, rather than per row.
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            // Sized from getCount so the list does not regrow; an empty result gives an empty
            // list.
            final List<EntityAttach> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
     * Returns the number of rows the adapter removed, which is 0 when no row matches the entity's
     * key. The delete runs in its own transaction.
     */
    @Override
    public int delete(EntityAttach entity) {
        this.__db.assertNotSuspendingTransaction();
        int _total = 0;
        this.__db.beginTransaction();
        try {
            // _total is assigned before commit, so the returned count reflects a delete that was
            // marked successful.
            _total = this.__deletionAdapterOfEntityAttach.handle(entity);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAttachAsrMapFileByUuid(String uuid) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired once per call and must be returned with release.
        // Release sits in the finally after endTransaction so the statement is handed back even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfASRMapDeleteStatement.acquire();
        // A null uuid binds NULL. If the statement compares with =, that matches no rows.
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfASRMapDeleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAttachAudioMapFileByUuid(String uuid) {
        this.__db.assertNotSuspendingTransaction();
        // The same acquire, bind and release pattern as the other shared delete statements;
        // release must stay in the finally.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfAudioMapDeleteStatement.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfAudioMapDeleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAttachByParentUuid(String... parentUuids) {
        // A fresh statement is compiled on each call because the placeholder count depends on how
        // many parent ids are passed.
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("Delete FROM attachment WHERE parent_uuid in (");
        // Zero arguments produce IN (), which deletes nothing. Each varargs element gets its own
        // placeholder, bound in order from 1.
        final int _inputSize = parentUuids.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : parentUuids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The whole IN delete runs in one transaction, so either all matching rows go or none do.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteAttachByUuid(String... uuids) {
        // Same shape as the parent delete, but matches on uuid and returns the row count reported
        // by executeUpdateDelete.
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("Delete FROM attachment WHERE uuid in (");
        // The placeholder count equals the varargs length. Null elements bind NULL and match
        // nothing.
        final int _inputSize = uuids.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uuids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            // The count is captured before setTransactionSuccessful, and the finally ends the
            // transaction whether or not the return is reached.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAttachByUuids(List<String> uuids) {
        // This is the List form of the uuid delete. It compiles per call and returns nothing.
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("Delete FROM attachment WHERE uuid in (");
        // An empty list produces IN () and deletes nothing. A very long list can exceed SQLite's
        // host parameter limit.
        final int _inputSize = uuids.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uuids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAttachDisSpeakersAsrResFileByUuid(String uuid) {
        this.__db.assertNotSuspendingTransaction();
        // Uses deleteType8JsonByParent with the uuid bound to its single parameter, then releases
        // the statement in the finally.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteType8JsonByParent.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteType8JsonByParent.release(_stmt);
        }
    }

    @Override
    public void deleteEntityAttach(EntityAttach entityAttach) {
        // Unlike delete, this discards the adapter's row count. It still wraps the delete in its
        // own transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfEntityAttach.handle(entityAttach);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteGraffitiAttachByParentId(String parentUuid) {
        this.__db.assertNotSuspendingTransaction();
        // clearStatement is bound with the parent uuid at index 1 and released after the
        // transaction ends, even on failure.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearStatement.acquire();
        if (parentUuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, parentUuid);
        }
        // Each delete method opens its own transaction. Called inside an outer transaction, it
        // nests, and its changes commit only when the outer one does.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClearStatement.release(_stmt);
        }
    }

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
    SupportSQLiteStatement _stmt = __preparedStmtOfASRMapDeleteStatement.acquire();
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
      __preparedStmtOfASRMapDeleteStatement.release(_stmt);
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
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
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

    @Override
    public final List<EntityAttach> getAttachByParentUuid(String str) {
        // The query is taken from Room's shared pool with one bind slot. It must be handed back
        // through release() in the finally block, and must not be touched after that, because the
        // pool may reuse it for another caller.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE parent_uuid = ?", 1);
        // A null uuid is bound as SQL NULL. In SQLite "parent_uuid = NULL" is never true, so a
        // null argument always yields an empty list, never the rows whose parent_uuid is NULL.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        // This check must stay before the query runs. Room throws here if the thread is inside a
        // suspending transaction, where a blocking read like this one could deadlock.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);
        try {
            // Column positions are resolved once from the cursor's own column names, not per row.
            // The SELECT * layout can change with the schema without breaking the mapping, as long
            // as every name below still exists.
            int columnIndex = CursorColumns.getColumnIndex(cursor, "uuid");
            int columnIndex2 = CursorColumns.getColumnIndex(cursor, "filename");
            int columnIndex3 = CursorColumns.getColumnIndex(cursor, "attachment_type");
            int columnIndex4 = CursorColumns.getColumnIndex(cursor, "mimetype");
            int columnIndex5 = CursorColumns.getColumnIndex(cursor, "content_uri");
            int columnIndex6 = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            int columnIndex7 = CursorColumns.getColumnIndex(cursor, "size");
            int columnIndex8 = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            int columnIndex9 = CursorColumns.getColumnIndex(cursor, "hash");
            int columnIndex10 = CursorColumns.getColumnIndex(cursor, "display_name");
            int columnIndex11 = CursorColumns.getColumnIndex(cursor, "attachment_details");
            int columnIndex12 = CursorColumns.getColumnIndex(cursor, "send_mms");
            int columnIndex13 = CursorColumns.getColumnIndex(cursor, "attachment_group");
            int columnIndex14 = CursorColumns.getColumnIndex(cursor, "create_time");
            int columnIndex15 = CursorColumns.getColumnIndex(cursor, "data1");
            int columnIndex16 = CursorColumns.getColumnIndex(cursor, "data2");
            int columnIndex17 = CursorColumns.getColumnIndex(cursor, "data3");
            int columnIndex18 = CursorColumns.getColumnIndex(cursor, "data4");
            int columnIndex19 = CursorColumns.getColumnIndex(cursor, "data5");
            int columnIndex20 = CursorColumns.getColumnIndex(cursor, "data6");
            int columnIndex21 = CursorColumns.getColumnIndex(cursor, "data7");
            int columnIndex22 = CursorColumns.getColumnIndex(cursor, "data8");
            int columnIndex23 = CursorColumns.getColumnIndex(cursor, "data9");
            int columnIndex24 = CursorColumns.getColumnIndex(cursor, "data10");
            // The list is presized to the row count. An empty result returns an empty list, never
            // null.
            List<EntityAttach> list = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row, so every row is visited exactly once. Rows
            // come back in whatever order SQLite yields, since the query has no ORDER BY.
            while (cursor.moveToNext()) {
                EntityAttach entityAttach = new EntityAttach();
                // Text columns are null-checked, so a SQL NULL becomes a Java null rather than
                // being read as a string.
                if (cursor.isNull(columnIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursor.getString(columnIndex);
                }
                if (cursor.isNull(columnIndex2)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursor.getString(columnIndex2);
                }
                // attachment_type is read as an int without a null check.
                entityAttach.attachType = cursor.getInt(columnIndex3);
                if (cursor.isNull(columnIndex4)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursor.getString(columnIndex4);
                }
                if (cursor.isNull(columnIndex5)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursor.getString(columnIndex5);
                }
                if (cursor.isNull(columnIndex6)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursor.getString(columnIndex6);
                }
                // size and downloaded_size are read as ints. A stored value beyond the int range
                // would not fit these fields, so both columns are expected to stay within it.
                entityAttach.size = cursor.getInt(columnIndex7);
                entityAttach.downloadedSize = cursor.getInt(columnIndex8);
                if (cursor.isNull(columnIndex9)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursor.getString(columnIndex9);
                }
                if (cursor.isNull(columnIndex10)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursor.getString(columnIndex10);
                }
                if (cursor.isNull(columnIndex11)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursor.getString(columnIndex11);
                }
                // send_mms is read as an int flag without a null check.
                entityAttach.sendMms = cursor.getInt(columnIndex12);
                if (cursor.isNull(columnIndex13)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursor.getString(columnIndex13);
                }
                // create_time is read as a long, so the full 64-bit stored value is kept.
                entityAttach.createTime = cursor.getLong(columnIndex14);
                if (cursor.isNull(columnIndex15)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursor.getString(columnIndex15);
                }
                if (cursor.isNull(columnIndex16)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursor.getString(columnIndex16);
                }
                if (cursor.isNull(columnIndex17)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursor.getString(columnIndex17);
                }
                if (cursor.isNull(columnIndex18)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursor.getString(columnIndex18);
                }
                if (cursor.isNull(columnIndex19)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursor.getString(columnIndex19);
                }
                if (cursor.isNull(columnIndex20)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursor.getString(columnIndex20);
                }
                if (cursor.isNull(columnIndex21)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursor.getString(columnIndex21);
                }
                if (cursor.isNull(columnIndex22)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursor.getString(columnIndex22);
                }
                if (cursor.isNull(columnIndex23)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursor.getString(columnIndex23);
                }
                if (cursor.isNull(columnIndex24)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursor.getString(columnIndex24);
                }
                list.add(entityAttach);
            }
            // The list is fully built before the finally block runs, so closing the cursor cannot
            // affect the returned entities.
            return list;
        } finally {
            // The cursor is closed before the query is released, so the pooled query is never
            // reused while a cursor built from it is still open.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final EntityAttach getAttachByUuid(String str) {
        EntityAttach entityAttach;
        // The lookup is by uuid, and at most one entity comes back. As in the other lookups, a
        // null argument is bound as SQL NULL and matches nothing, so the method then returns null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE uuid = ?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        // Same rule as the other reads: the check stays before the query, so a misuse fails before
        // any database work.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);
        try {
            int columnIndex = CursorColumns.getColumnIndex(cursor, "uuid");
            int columnIndex2 = CursorColumns.getColumnIndex(cursor, "filename");
            int columnIndex3 = CursorColumns.getColumnIndex(cursor, "attachment_type");
            int columnIndex4 = CursorColumns.getColumnIndex(cursor, "mimetype");
            int columnIndex5 = CursorColumns.getColumnIndex(cursor, "content_uri");
            int columnIndex6 = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            int columnIndex7 = CursorColumns.getColumnIndex(cursor, "size");
            int columnIndex8 = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            int columnIndex9 = CursorColumns.getColumnIndex(cursor, "hash");
            int columnIndex10 = CursorColumns.getColumnIndex(cursor, "display_name");
            int columnIndex11 = CursorColumns.getColumnIndex(cursor, "attachment_details");
            int columnIndex12 = CursorColumns.getColumnIndex(cursor, "send_mms");
            int columnIndex13 = CursorColumns.getColumnIndex(cursor, "attachment_group");
            int columnIndex14 = CursorColumns.getColumnIndex(cursor, "create_time");
            int columnIndex15 = CursorColumns.getColumnIndex(cursor, "data1");
            int columnIndex16 = CursorColumns.getColumnIndex(cursor, "data2");
            int columnIndex17 = CursorColumns.getColumnIndex(cursor, "data3");
            int columnIndex18 = CursorColumns.getColumnIndex(cursor, "data4");
            int columnIndex19 = CursorColumns.getColumnIndex(cursor, "data5");
            int columnIndex20 = CursorColumns.getColumnIndex(cursor, "data6");
            int columnIndex21 = CursorColumns.getColumnIndex(cursor, "data7");
            int columnIndex22 = CursorColumns.getColumnIndex(cursor, "data8");
            int columnIndex23 = CursorColumns.getColumnIndex(cursor, "data9");
            int columnIndex24 = CursorColumns.getColumnIndex(cursor, "data10");
            // Only the first row is mapped. If several rows shared this uuid, the rest would be
            // ignored, and which one comes first is not fixed because there is no ORDER BY.
            if (cursor.moveToFirst()) {
                entityAttach = new EntityAttach();
                if (cursor.isNull(columnIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursor.getString(columnIndex);
                }
                if (cursor.isNull(columnIndex2)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursor.getString(columnIndex2);
                }
                entityAttach.attachType = cursor.getInt(columnIndex3);
                if (cursor.isNull(columnIndex4)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursor.getString(columnIndex4);
                }
                if (cursor.isNull(columnIndex5)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursor.getString(columnIndex5);
                }
                if (cursor.isNull(columnIndex6)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursor.getString(columnIndex6);
                }
                entityAttach.size = cursor.getInt(columnIndex7);
                entityAttach.downloadedSize = cursor.getInt(columnIndex8);
                if (cursor.isNull(columnIndex9)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursor.getString(columnIndex9);
                }
                if (cursor.isNull(columnIndex10)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursor.getString(columnIndex10);
                }
                if (cursor.isNull(columnIndex11)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursor.getString(columnIndex11);
                }
                entityAttach.sendMms = cursor.getInt(columnIndex12);
                if (cursor.isNull(columnIndex13)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursor.getString(columnIndex13);
                }
                entityAttach.createTime = cursor.getLong(columnIndex14);
                if (cursor.isNull(columnIndex15)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursor.getString(columnIndex15);
                }
                if (cursor.isNull(columnIndex16)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursor.getString(columnIndex16);
                }
                if (cursor.isNull(columnIndex17)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursor.getString(columnIndex17);
                }
                if (cursor.isNull(columnIndex18)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursor.getString(columnIndex18);
                }
                if (cursor.isNull(columnIndex19)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursor.getString(columnIndex19);
                }
                if (cursor.isNull(columnIndex20)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursor.getString(columnIndex20);
                }
                if (cursor.isNull(columnIndex21)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursor.getString(columnIndex21);
                }
                if (cursor.isNull(columnIndex22)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursor.getString(columnIndex22);
                }
                if (cursor.isNull(columnIndex23)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursor.getString(columnIndex23);
                }
                if (cursor.isNull(columnIndex24)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursor.getString(columnIndex24);
                }
            } else {
                // No matching row gives null, so callers must handle a null result.
                entityAttach = null;
            }
            return entityAttach;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final EntityAttach getByParentId(String str, int i) {
        // Two bind slots are used: 1 is the parent uuid and 2 is the attachment type. The filter
        // matches both columns, and at most the first matching row is returned.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_type = ?", 2);
        // A null parent uuid binds SQL NULL, which matches no row, so the method returns null for
        // it.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        // The int type is widened to a long for binding. For example, type 3 is bound as 3L, which
        // compares equal to the integer stored in attachment_type.
        query.bindLong(2, i);
        EntityAttach entityAttach;
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);
        try {
            int columnIndex = CursorColumns.getColumnIndex(cursor, "uuid");
            int columnIndex2 = CursorColumns.getColumnIndex(cursor, "filename");
            int columnIndex3 = CursorColumns.getColumnIndex(cursor, "attachment_type");
            int columnIndex4 = CursorColumns.getColumnIndex(cursor, "mimetype");
            int columnIndex5 = CursorColumns.getColumnIndex(cursor, "content_uri");
            int columnIndex6 = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            int columnIndex7 = CursorColumns.getColumnIndex(cursor, "size");
            int columnIndex8 = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            int columnIndex9 = CursorColumns.getColumnIndex(cursor, "hash");
            int columnIndex10 = CursorColumns.getColumnIndex(cursor, "display_name");
            int columnIndex11 = CursorColumns.getColumnIndex(cursor, "attachment_details");
            int columnIndex12 = CursorColumns.getColumnIndex(cursor, "send_mms");
            int columnIndex13 = CursorColumns.getColumnIndex(cursor, "attachment_group");
            int columnIndex14 = CursorColumns.getColumnIndex(cursor, "create_time");
            int columnIndex15 = CursorColumns.getColumnIndex(cursor, "data1");
            int columnIndex16 = CursorColumns.getColumnIndex(cursor, "data2");
            int columnIndex17 = CursorColumns.getColumnIndex(cursor, "data3");
            int columnIndex18 = CursorColumns.getColumnIndex(cursor, "data4");
            int columnIndex19 = CursorColumns.getColumnIndex(cursor, "data5");
            int columnIndex20 = CursorColumns.getColumnIndex(cursor, "data6");
            int columnIndex21 = CursorColumns.getColumnIndex(cursor, "data7");
            int columnIndex22 = CursorColumns.getColumnIndex(cursor, "data8");
            int columnIndex23 = CursorColumns.getColumnIndex(cursor, "data9");
            int columnIndex24 = CursorColumns.getColumnIndex(cursor, "data10");
            // When several attachments of the same type share a parent, only one of them is
            // returned. Without an ORDER BY, which one that is is not fixed.
            if (cursor.moveToFirst()) {
                entityAttach = new EntityAttach();
                if (cursor.isNull(columnIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursor.getString(columnIndex);
                }
                if (cursor.isNull(columnIndex2)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursor.getString(columnIndex2);
                }
                entityAttach.attachType = cursor.getInt(columnIndex3);
                if (cursor.isNull(columnIndex4)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursor.getString(columnIndex4);
                }
                if (cursor.isNull(columnIndex5)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursor.getString(columnIndex5);
                }
                if (cursor.isNull(columnIndex6)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursor.getString(columnIndex6);
                }
                entityAttach.size = cursor.getInt(columnIndex7);
                entityAttach.downloadedSize = cursor.getInt(columnIndex8);
                if (cursor.isNull(columnIndex9)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursor.getString(columnIndex9);
                }
                if (cursor.isNull(columnIndex10)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursor.getString(columnIndex10);
                }
                if (cursor.isNull(columnIndex11)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursor.getString(columnIndex11);
                }
                entityAttach.sendMms = cursor.getInt(columnIndex12);
                if (cursor.isNull(columnIndex13)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursor.getString(columnIndex13);
                }
                entityAttach.createTime = cursor.getLong(columnIndex14);
                if (cursor.isNull(columnIndex15)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursor.getString(columnIndex15);
                }
                if (cursor.isNull(columnIndex16)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursor.getString(columnIndex16);
                }
                if (cursor.isNull(columnIndex17)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursor.getString(columnIndex17);
                }
                if (cursor.isNull(columnIndex18)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursor.getString(columnIndex18);
                }
                if (cursor.isNull(columnIndex19)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursor.getString(columnIndex19);
                }
                if (cursor.isNull(columnIndex20)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursor.getString(columnIndex20);
                }
                if (cursor.isNull(columnIndex21)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursor.getString(columnIndex21);
                }
                if (cursor.isNull(columnIndex22)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursor.getString(columnIndex22);
                }
                if (cursor.isNull(columnIndex23)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursor.getString(columnIndex23);
                }
                if (cursor.isNull(columnIndex24)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursor.getString(columnIndex24);
                }
            } else {
                // Having no attachment of this type under the parent gives null, not an exception.
                entityAttach = null;
            }
            return entityAttach;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final List<EntityAttach> getEntityAttachInfoByParentId(String str) {
        // With a null argument the query matches nothing, and the result is an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE parent_uuid = ?", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);
        try {
            int columnIndex = CursorColumns.getColumnIndex(cursor, "uuid");
            int columnIndex2 = CursorColumns.getColumnIndex(cursor, "filename");
            int columnIndex3 = CursorColumns.getColumnIndex(cursor, "attachment_type");
            int columnIndex4 = CursorColumns.getColumnIndex(cursor, "mimetype");
            int columnIndex5 = CursorColumns.getColumnIndex(cursor, "content_uri");
            int columnIndex6 = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            int columnIndex7 = CursorColumns.getColumnIndex(cursor, "size");
            int columnIndex8 = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            int columnIndex9 = CursorColumns.getColumnIndex(cursor, "hash");
            int columnIndex10 = CursorColumns.getColumnIndex(cursor, "display_name");
            int columnIndex11 = CursorColumns.getColumnIndex(cursor, "attachment_details");
            int columnIndex12 = CursorColumns.getColumnIndex(cursor, "send_mms");
            int columnIndex13 = CursorColumns.getColumnIndex(cursor, "attachment_group");
            int columnIndex14 = CursorColumns.getColumnIndex(cursor, "create_time");
            int columnIndex15 = CursorColumns.getColumnIndex(cursor, "data1");
            int columnIndex16 = CursorColumns.getColumnIndex(cursor, "data2");
            int columnIndex17 = CursorColumns.getColumnIndex(cursor, "data3");
            int columnIndex18 = CursorColumns.getColumnIndex(cursor, "data4");
            int columnIndex19 = CursorColumns.getColumnIndex(cursor, "data5");
            int columnIndex20 = CursorColumns.getColumnIndex(cursor, "data6");
            int columnIndex21 = CursorColumns.getColumnIndex(cursor, "data7");
            int columnIndex22 = CursorColumns.getColumnIndex(cursor, "data8");
            int columnIndex23 = CursorColumns.getColumnIndex(cursor, "data9");
            int columnIndex24 = CursorColumns.getColumnIndex(cursor, "data10");
            // The list is presized from the row count, and an empty result gives an empty list
            // rather than null.
            List<EntityAttach> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EntityAttach entityAttach = new EntityAttach();
                if (cursor.isNull(columnIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursor.getString(columnIndex);
                }
                if (cursor.isNull(columnIndex2)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursor.getString(columnIndex2);
                }
                entityAttach.attachType = cursor.getInt(columnIndex3);
                if (cursor.isNull(columnIndex4)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursor.getString(columnIndex4);
                }
                if (cursor.isNull(columnIndex5)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursor.getString(columnIndex5);
                }
                if (cursor.isNull(columnIndex6)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursor.getString(columnIndex6);
                }
                entityAttach.size = cursor.getInt(columnIndex7);
                entityAttach.downloadedSize = cursor.getInt(columnIndex8);
                if (cursor.isNull(columnIndex9)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursor.getString(columnIndex9);
                }
                if (cursor.isNull(columnIndex10)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursor.getString(columnIndex10);
                }
                if (cursor.isNull(columnIndex11)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursor.getString(columnIndex11);
                }
                entityAttach.sendMms = cursor.getInt(columnIndex12);
                if (cursor.isNull(columnIndex13)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursor.getString(columnIndex13);
                }
                entityAttach.createTime = cursor.getLong(columnIndex14);
                if (cursor.isNull(columnIndex15)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursor.getString(columnIndex15);
                }
                if (cursor.isNull(columnIndex16)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursor.getString(columnIndex16);
                }
                if (cursor.isNull(columnIndex17)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursor.getString(columnIndex17);
                }
                if (cursor.isNull(columnIndex18)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursor.getString(columnIndex18);
                }
                if (cursor.isNull(columnIndex19)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursor.getString(columnIndex19);
                }
                if (cursor.isNull(columnIndex20)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursor.getString(columnIndex20);
                }
                if (cursor.isNull(columnIndex21)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursor.getString(columnIndex21);
                }
                if (cursor.isNull(columnIndex22)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursor.getString(columnIndex22);
                }
                if (cursor.isNull(columnIndex23)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursor.getString(columnIndex23);
                }
                if (cursor.isNull(columnIndex24)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursor.getString(columnIndex24);
                }
                list.add(entityAttach);
            }
            return list;
        } finally {
            // The cursor is closed first and then the query is returned to the pool, on both the
            // normal and the exception path.
            cursor.close();
            query.release();
        }
    }

    /**
     * A reusable update statement for clearLocalPath. It is acquired for one call and handed back
     * in that call's finally block, so it is never used by two calls at once.
     */

    @Override
    public List<EntityAttach> getRecordAttachList(String attachmentGroup, int type) {
        // The group is compared with LIKE, not "=". Any "%" or "_" in attachmentGroup acts as a
        // wildcard. A null group binds NULL, and "LIKE NULL" matches no row.
        final RoomSQLiteQuery _sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE attachment_group like ? and attachment_type = ?", 2);
        if (attachmentGroup == null) {
            _sqlQuery.bindNull(1);
        } else {
            _sqlQuery.bindString(1, attachmentGroup);
        }
        _sqlQuery.bindLong( 2, type);
        // Throws if the caller is inside a suspending transaction. This blocking query must not
        // run there.
        __db.assertNotSuspendingTransaction();
        // The two trailing arguments mean no cancellation signal and no cursor copy. Rows are read
        // straight from this cursor, which is closed in the finally block.
        final Cursor _cursor = dbutil.DbUtil.query(__db, _sqlQuery, false, null);
        try {
            // Column indexes are looked up by name once, before the row loop, so column order in
            // the table does not matter. A column that is missing makes the call throw instead of
            // reading wrong data.
            final int _cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            // Sizing the list by the row count avoids regrowing it while rows are added.
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttach _item;
                _item = new EntityAttach();
                // Text columns are checked for NULL first so that a NULL in the database stays
                // null in the entity.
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
                // Integer columns are read without a NULL check, so a NULL in attachment_type,
                // size, downloaded_size or send_mms becomes 0.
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
                // create_time is read as a long, so a NULL here also becomes 0.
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
            _sqlQuery.release();
        }
    }

    @Override
    public EntityAttach getWatchRecordAttach(String attachmentGroup) {
        final RoomSQLiteQuery _sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE attachment_group like ? and attachment_type = 25", 1);
        if (attachmentGroup == null) {
            _sqlQuery.bindNull(1);
        } else {
            _sqlQuery.bindString(1, attachmentGroup);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = dbutil.DbUtil.query(__db, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            final EntityAttach _result;
            // Only the first row is mapped. Any other matching rows are ignored, and their order
            // comes from SQLite because the query has no ORDER BY.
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
                // Returns null when no row matches, so callers must check for null before using
                // the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sqlQuery.release();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByNoteType(int noteType) {
        // The "video/" prefix is a literal in the SQL. Under LIKE, "%" matches the rest of the
        // type, for example "video/mp4".
        final RoomSQLiteQuery _sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE mimetype LIKE 'video/%' AND send_mms = ?", 1);
        // Integer parameters are bound with bindLong, so the int widens with no loss.
        _sqlQuery.bindLong( 1, noteType);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = dbutil.DbUtil.query(__db, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
            _sqlQuery.release();
        }
    }

    @Override
    public void clearLocalPath(String uuid) {
        // The check comes before the statement is acquired, so a call made from the wrong context
        // throws without taking the shared statement.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearLocalPathStatement.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        // The transaction starts after binding, so an exception while binding never leaves a
        // transaction open.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Marks the transaction to commit. If executeUpdateDelete throws, this line is skipped
            // and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, so the statement is returned
            // only after its work is committed or rolled back.
            __db.endTransaction();
            __preparedStmtOfClearLocalPathStatement.release(_stmt);
        }
    }

    @Override
    public List<String> getUuidsByUuidsAndTypes(List<String> uuids, int[] fileTypes) {
        final StringBuilder _stringBuilder = dbutil.StringUtil2.newStringBuilder();
        _stringBuilder.append("SELECT uuid FROM attachment WHERE attachment_type = 2 AND send_mms in (");
        // The first IN list, on send_mms, gets one placeholder per entry of fileTypes. With three
        // file types it reads "send_mms in (?,?,?)" and takes arguments 1 to 3.
        final int _inputSize = fileTypes.length;
        dbutil.StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND ((mimetype in (");
        // The second IN list, on mimetype, gets one placeholder per entry of uuids. It comes after
        // the send_mms list in the text, so its arguments start right after those of fileTypes.
        final int _inputSize_1 = uuids.size();
        dbutil.StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
        // The OR splits rows by the type of their parent note. Parents whose type is 5 or 6 match
        // only on the fixed PDF mimetype. All other parents match on the bound mimetype list plus
        // the "_import." file name pattern. Only the first branch uses the second group of
        // placeholders.
        _stringBuilder.append(") AND filename LIKE '%_import.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type not in (5, 6)))) OR (mimetype = 'application/pdf' AND filename NOT LIKE '%_import.' AND (parent_uuid in (SELECT uuid FROM note WHERE type in (5, 6)))))");
        final String _sql = _stringBuilder.toString();
        // The argument count is the sum of both list sizes. It must equal the number of
        // placeholders written above, or binding runs past the end of the query's argument slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_1 + _inputSize);
        int _argIndex = 1;
        // fileTypes fills arguments 1 to fileTypes.length, matching the send_mms placeholders that
        // come first in the text.
        for (int _item : fileTypes) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Resets the index to the slot just after the last fileTypes argument. With two file types
        // and three entries in uuids, those entries bind to arguments 3, 4 and 5. This keeps the
        // two lists separate even if the loop above changes.
        _argIndex = _inputSize + 1;
        for (String _item_1 : uuids) {
            // A null entry is bound as SQL NULL. NULL never equals anything inside IN, so such an
            // entry adds a placeholder but can match no row.
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = dbutil.DbUtil.query(__db, _statement, false, null);
        try {
            // The query selects only uuid, so column 0 is the only column read. A row whose uuid
            // is NULL still adds a null entry, so the list size always equals the number of
            // matching rows.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_2;
                if (_cursor.isNull(0)) {
                    _item_2 = null;
                } else {
                    _item_2 = _cursor.getString(0);
                }
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByPathAndType(String parentUuid, String attachDetails) {
        // attachment_details is compared with LIKE, so the caller can pass "%" wildcards. A null
        // attachDetails matches no row, even when parentUuid is null.
        final RoomSQLiteQuery _sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE parent_uuid is ? AND attachment_details like ?", 2);
        if (parentUuid == null) {
            _sqlQuery.bindNull(1);
        } else {
            _sqlQuery.bindString(1, parentUuid);
        }
        if (attachDetails == null) {
            _sqlQuery.bindNull(2);
        } else {
            _sqlQuery.bindString(2, attachDetails);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = dbutil.DbUtil.query(__db, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = dbutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                // As in the other readers, numeric columns that are NULL come back as 0 instead of
                // null.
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
            _sqlQuery.release();
        }
    }

    @Override
    public long insert(final EntityAttach attach) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            final long _result = this.__insertionAdapterOfEntityAttach.insertAndReturnId(attach);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final EntityAttach... attachList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            final long[] _result = this.__insertionAdapterOfEntityAttach.insertAndReturnIdsArray(attachList);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int countByParentAndPath(final String parentUuid, final String filename) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfFilenameStatement.acquire();
        // the second argument is bound first
        int _argIndex = 1;
        if (filename == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filename);
        }
        _argIndex = 2;
        if (parentUuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, parentUuid);
        }
        this.__db.beginTransaction();
        try {
            // The value returned is the number of rows the shared statement changed, not the
            // result of a SELECT count, so it is 0 when nothing matched.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // Releasing the statement in finally, after endTransaction, returns it to the shared
            // pool even when execution throws; skipping the release would make the next acquire
            // build a fresh statement each time.
            this.__preparedStmtOfFilenameStatement.release(_stmt);
        }
    }

    @Override
    public List<String> getUuidsByParentAndPath(final String parentUuid, final String filePath) {
        final String _sql = "SELECT filename FROM attachment WHERE parent_uuid = ? AND data1 = ?";
        // RoomSQLiteQuery objects come from a shared pool. The argument count passed here must
        // equal the number of placeholders, and release in finally returns the object to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        if (filePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, filePath);
        }
        this.__db.assertNotSuspendingTransaction();
        // The query runs outside an explicit transaction; the false argument means no cancellation
        // signal is attached.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The list is sized from the cursor count so it does not grow while rows are added. A
            // NULL filename is kept as a null element rather than skipped.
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

    @Override
    public int deleteAttachFilesByPath(final String filePath) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByParentStatement_1.acquire();
        int _argIndex = 1;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        this.__db.beginTransaction();
        try {
            final int _total = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByParentStatement_1.release(_stmt);
        }
    }

    @Override
    public List<String> getOrphanUuids() {
        // A row is selected only when its type is 2, 5, 6 or 11, its mimetype is one of the three
        // image types, and its filename matches one of four patterns. For "_original." names, card
        // and no-watermark originals are excluded. For "graffiti." names, the parent must be a
        // note of type 1. In LIKE, the underscore matches any single character, so "%_original.%"
        // also matches names such as "xoriginal.png".
        final String _sql = "SELECT uuid FROM attachment WHERE attachment_type in (2,5,6,11) AND mimetype in ('image/jpeg','image/jpg','image/png') AND ((filename LIKE '%_original.%' AND filename NOT LIKE '%_card_original.%' AND filename NOT LIKE '%_no_watermark_original.%') OR filename LIKE '%element.%' OR filename LIKE '%draw.%' OR (filename LIKE '%graffiti.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type = 1))))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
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

    @Override
    public List<EntityAttach> getAttachesByPaths(final List<String> paths) {
        // The IN list is built at call time with one placeholder per path, so the SQL text differs
        // for each list size. For 3 paths the text reads "parent_uuid in (?,?,?)" and 3 arguments
        // are bound in list order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM attachment WHERE parent_uuid in (");
        // paths must not be null, or size() throws. An empty list yields "in ()", which matches no
        // rows.
        final int _inputSize = paths.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND attachment_type = 2 AND (mimetype LIKE 'audio/%')");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
        int _argIndex = 1;
        for (final String _item : paths) {
            // A null entry is bound as SQL NULL, and "parent_uuid in (NULL)" never matches, so
            // null entries select nothing.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once per query, so the "SELECT *" column order
            // does not matter. A missing column throws before any row is read.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorUtil.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttach _item_1 = new EntityAttach();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item_1.uuid = null;
                } else {
                    _item_1.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _item_1.fileName = null;
                } else {
                    _item_1.fileName = _cursor.getString(_cursorIndexOfFilename);
                }
                // attachment_type, size, downloaded_size, send_mms and create_time are read with
                // no NULL check, so a NULL in one of these columns becomes 0.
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
                // size is read as an int. A stored value above Integer.MAX_VALUE would not come
                // back unchanged.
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
    public String getUuidByPath(final String parentUuid) {
        final String _sql = "SELECT filename FROM attachment WHERE parent_uuid = ? and attachment_type == 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes "parent_uuid = ?" false for every row, so a null parentUuid always
        // returns null.
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final String _result;
            // Only the first row is used. With several matching rows, which one comes back depends
            // on SQLite's scan order, because the query has no ORDER BY.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                // null means either that no row matched or that the first row's filename is NULL;
                // callers cannot tell these apart.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getDirtyUuids() {
        final String _sql = "SELECT parent_uuid FROM attachment WHERE attachment_type = 6";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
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

    @Override
    public List<EntityAttach> getAttachesByParentAndStatus(final String parentUuid, final int attachmentType) {
        final String _sql = "SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, attachmentType);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorUtil.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttach _item = new EntityAttach();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _item.fileName = null;
                } else {
                    _item.fileName = _cursor.getString(_cursorIndexOfFilename);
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

    @Override
    public void markDeletedByParentUuid(final String parentUuid) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDisplayNameStatement.acquire();
        int _argIndex = 1;
        if (parentUuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, parentUuid);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDisplayNameStatement.release(_stmt);
        }
    }

    @Override
    public List<EntityAttach> getAttachesByFlag(final int flag) {
        final String _sql = "SELECT * FROM attachment WHERE attachment_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final int _argIndex = 1;
        _statement.bindLong(_argIndex, flag);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = CursorUtil.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = CursorUtil.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = CursorUtil.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityAttach> _result = new ArrayList<EntityAttach>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAttach _item = new EntityAttach();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _item.fileName = null;
                } else {
                    _item.fileName = _cursor.getString(_cursorIndexOfFilename);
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

    @Override
    public List<CloudLargeAttachBean> getCloudLargeAttaches(final int size) {
        // The comparison is strict: with size 1024, a row of exactly 1024 is left out.
        final String _sql = "SELECT uuid, filename, attachment_type, parent_uuid FROM attachment WHERE size > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final int _argIndex = 1;
        _statement.bindLong(_argIndex, size);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The indexes are fixed positions that follow the SELECT list order. Reordering the
            // selected columns requires changing these four constants to match.
            final int _cursorIndexOfUuid = 0;
            final int _cursorIndexOfFilename = 1;
            final int _cursorIndexOfAttachType = 2;
            final int _cursorIndexOfParentUuid = 3;
            final List<CloudLargeAttachBean> _result = new ArrayList<CloudLargeAttachBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CloudLargeAttachBean _item = new CloudLargeAttachBean();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _item.fileName = null;
                } else {
                    _item.fileName = _cursor.getString(_cursorIndexOfFilename);
                }
                _item.attachType = _cursor.getInt(_cursorIndexOfAttachType);
                if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                    _item.parentUuid = null;
                } else {
                    _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
    public List<String> getRemoteUuidsByParent(String parentUuid) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT filename FROM attachment WHERE parent_uuid = ? AND attachment_type = 6", 1);
        // A null parentUuid binds SQL NULL; "= NULL" matches no row, so null input returns an
        // empty list rather than failing.
        if (parentUuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, parentUuid);
        }
        // Room rejects blocking queries on a thread inside a suspending transaction; this check
        // runs before the query is issued.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, acquire, false, null);
        try {
            // getCount sizes the list up front; rows are then read one by one.
            List<String> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String string = null;
                // Null filenames are kept as null entries, so the list length always equals the
                // row count.
                if (!cursor.isNull(0)) {
                    string = cursor.getString(0);
                }
                arrayList.add(string);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getUuidsNotIn(List<String> list) {
        StringBuilder builder = StringUtil2.newStringBuilder();
        // The list passed in fills only the mimetype IN (...) placeholders of the last OR branch;
        // every other branch is fixed in the SQL text. The parentheses group three alternatives
        // after send_mms = 0: image rows of the listed types and filename patterns, PDF rows of
        // type 2, and imported files whose MIME type is in the list.
        builder.append("SELECT uuid FROM attachment WHERE send_mms = 0 AND ((attachment_type in (2,5,6,11) AND mimetype in ('image/jpeg','image/jpg','image/png') AND ((filename LIKE '%_original.%' AND filename NOT LIKE '%_card_original.%' AND filename NOT LIKE '%_no_watermark_original.%') OR filename LIKE '%element.%' OR filename LIKE '%draw.%' OR (filename LIKE '%graffiti.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type = 1)))))OR attachment_type = 2 AND mimetype ='application/pdf' AND (filename NOT LIKE '%_import.')) OR (attachment_type = 2 AND mimetype in (");
        int size = list.size();
        // One "?" is appended per list element, so the bind loop below must bind exactly size
        // values in list order. An empty list yields "in ()", so no mimetype matches that branch.
        StringUtil2.appendPlaceholders(builder, size);
        builder.append(") AND filename LIKE '%_import.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type not in (5, 6))))");
        // The argument count equals the placeholders appended above; the fixed SQL text carries no
        // other "?".
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), size);
        int i = 1;
        for (String str : list) {
            if (str == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, str);
            }
            i++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, acquire, false, null);
        try {
            ArrayList<String> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.isNull(0) ? null : cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByParentAndTypes(String parentUuid, List<Integer> types) {
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("SELECT * FROM attachment WHERE parent_uuid = ");
        builder.append("?");
        builder.append(" AND attachment_type in (");
        int size = types.size();
        StringUtil2.appendPlaceholders(builder, size);
        builder.append(")");
        // One extra argument for the parent_uuid placeholder, which comes before the type
        // placeholders in the SQL text.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), size + 1);
        // The counter starts at 1 but binds at i + 1 because index 1 is taken by parentUuid. Three
        // types bind to 2, 3 and 4.
        int i = 1;
        // A null parentUuid binds SQL NULL, and "parent_uuid = NULL" never matches, so the result
        // is then empty.
        if (parentUuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, parentUuid);
        }
        // A null element in types binds SQL NULL, which IN never matches, so it adds no rows.
        for (Integer num : types) {
            if (num == null) {
                acquire.bindNull(i + 1);
            } else {
                acquire.bindLong(i + 1, num.intValue());
            }
            i++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are looked up by name because the query is SELECT *; a missing column throws
            // instead of reading a wrong index.
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int fileNameIndex = CursorColumns.getColumnIndexOrThrow(cursor, "filename");
            int attachTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_type");
            int mimetypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "mimetype");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int parentUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "parent_uuid");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int downloadedSizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "downloaded_size");
            int hashIndex = CursorColumns.getColumnIndexOrThrow(cursor, "hash");
            int displayNameIndex = CursorColumns.getColumnIndexOrThrow(cursor, "display_name");
            int attachDetailsIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_details");
            int sendMmsIndex = CursorColumns.getColumnIndexOrThrow(cursor, "send_mms");
            int attachGroupIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_group");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int data1Index = CursorColumns.getColumnIndexOrThrow(cursor, "data1");
            int data2Index = CursorColumns.getColumnIndexOrThrow(cursor, "data2");
            int data3Index = CursorColumns.getColumnIndexOrThrow(cursor, "data3");
            int data4Index = CursorColumns.getColumnIndexOrThrow(cursor, "data4");
            int data5Index = CursorColumns.getColumnIndexOrThrow(cursor, "data5");
            int data6Index = CursorColumns.getColumnIndexOrThrow(cursor, "data6");
            int data7Index = CursorColumns.getColumnIndexOrThrow(cursor, "data7");
            int data8Index = CursorColumns.getColumnIndexOrThrow(cursor, "data8");
            int data9Index = CursorColumns.getColumnIndexOrThrow(cursor, "data9");
            int data10Index = CursorColumns.getColumnIndexOrThrow(cursor, "data10");
            ArrayList<EntityAttach> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EntityAttach entityAttach = new EntityAttach();
                if (cursor.isNull(uuidIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursor.getString(uuidIndex);
                }
                if (cursor.isNull(fileNameIndex)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursor.getString(fileNameIndex);
                }
                // attachment_type, size, downloaded_size and send_mms are read with getInt and
                // create_time with getLong, with no null check, so a NULL in those columns becomes
                // 0.
                entityAttach.attachType = cursor.getInt(attachTypeIndex);
                if (cursor.isNull(mimetypeIndex)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursor.getString(mimetypeIndex);
                }
                if (cursor.isNull(contentUriIndex)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursor.getString(contentUriIndex);
                }
                if (cursor.isNull(parentUuidIndex)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursor.getString(parentUuidIndex);
                }
                entityAttach.size = cursor.getInt(sizeIndex);
                entityAttach.downloadedSize = cursor.getInt(downloadedSizeIndex);
                if (cursor.isNull(hashIndex)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursor.getString(hashIndex);
                }
                if (cursor.isNull(displayNameIndex)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursor.getString(displayNameIndex);
                }
                if (cursor.isNull(attachDetailsIndex)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursor.getString(attachDetailsIndex);
                }
                entityAttach.sendMms = cursor.getInt(sendMmsIndex);
                if (cursor.isNull(attachGroupIndex)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursor.getString(attachGroupIndex);
                }
                entityAttach.createTime = cursor.getLong(createTimeIndex);
                if (cursor.isNull(data1Index)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursor.getString(data1Index);
                }
                if (cursor.isNull(data2Index)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursor.getString(data2Index);
                }
                if (cursor.isNull(data3Index)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursor.getString(data3Index);
                }
                if (cursor.isNull(data4Index)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursor.getString(data4Index);
                }
                if (cursor.isNull(data5Index)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursor.getString(data5Index);
                }
                if (cursor.isNull(data6Index)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursor.getString(data6Index);
                }
                if (cursor.isNull(data7Index)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursor.getString(data7Index);
                }
                if (cursor.isNull(data8Index)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursor.getString(data8Index);
                }
                if (cursor.isNull(data9Index)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursor.getString(data9Index);
                }
                if (cursor.isNull(data10Index)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursor.getString(data10Index);
                }
                arrayList.add(entityAttach);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override
    public EntityAttach getAttachByCloudId(String parentUuid) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE attachment_type = 28 AND parent_uuid = ?", 1);
        if (parentUuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, parentUuid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, acquire, false, null);
        try {
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int fileNameIndex = CursorColumns.getColumnIndexOrThrow(cursor, "filename");
            int attachTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_type");
            int mimetypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "mimetype");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int parentUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "parent_uuid");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int downloadedSizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "downloaded_size");
            int hashIndex = CursorColumns.getColumnIndexOrThrow(cursor, "hash");
            int displayNameIndex = CursorColumns.getColumnIndexOrThrow(cursor, "display_name");
            int attachDetailsIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_details");
            int sendMmsIndex = CursorColumns.getColumnIndexOrThrow(cursor, "send_mms");
            int attachGroupIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_group");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int data1Index = CursorColumns.getColumnIndexOrThrow(cursor, "data1");
            int data2Index = CursorColumns.getColumnIndexOrThrow(cursor, "data2");
            int data3Index = CursorColumns.getColumnIndexOrThrow(cursor, "data3");
            int data4Index = CursorColumns.getColumnIndexOrThrow(cursor, "data4");
            int data5Index = CursorColumns.getColumnIndexOrThrow(cursor, "data5");
            int data6Index = CursorColumns.getColumnIndexOrThrow(cursor, "data6");
            int data7Index = CursorColumns.getColumnIndexOrThrow(cursor, "data7");
            int data8Index = CursorColumns.getColumnIndexOrThrow(cursor, "data8");
            int data9Index = CursorColumns.getColumnIndexOrThrow(cursor, "data9");
            int data10Index = CursorColumns.getColumnIndexOrThrow(cursor, "data10");
            EntityAttach entityAttach = null;
            // moveToFirst is false for an empty result, leaving entityAttach null.
            if (cursor.moveToFirst()) {
                EntityAttach found = new EntityAttach();
                if (cursor.isNull(uuidIndex)) {
                    found.uuid = null;
                } else {
                    found.uuid = cursor.getString(uuidIndex);
                }
                if (cursor.isNull(fileNameIndex)) {
                    found.fileName = null;
                } else {
                    found.fileName = cursor.getString(fileNameIndex);
                }
                found.attachType = cursor.getInt(attachTypeIndex);
                if (cursor.isNull(mimetypeIndex)) {
                    found.mimetype = null;
                } else {
                    found.mimetype = cursor.getString(mimetypeIndex);
                }
                if (cursor.isNull(contentUriIndex)) {
                    found.contentUri = null;
                } else {
                    found.contentUri = cursor.getString(contentUriIndex);
                }
                if (cursor.isNull(parentUuidIndex)) {
                    found.parentUuid = null;
                } else {
                    found.parentUuid = cursor.getString(parentUuidIndex);
                }
                found.size = cursor.getInt(sizeIndex);
                found.downloadedSize = cursor.getInt(downloadedSizeIndex);
                if (cursor.isNull(hashIndex)) {
                    found.hash = null;
                } else {
                    found.hash = cursor.getString(hashIndex);
                }
                if (cursor.isNull(displayNameIndex)) {
                    found.displayName = null;
                } else {
                    found.displayName = cursor.getString(displayNameIndex);
                }
                if (cursor.isNull(attachDetailsIndex)) {
                    found.attachDetails = null;
                } else {
                    found.attachDetails = cursor.getString(attachDetailsIndex);
                }
                found.sendMms = cursor.getInt(sendMmsIndex);
                if (cursor.isNull(attachGroupIndex)) {
                    found.attachGroup = null;
                } else {
                    found.attachGroup = cursor.getString(attachGroupIndex);
                }
                found.createTime = cursor.getLong(createTimeIndex);
                if (cursor.isNull(data1Index)) {
                    found.data1 = null;
                } else {
                    found.data1 = cursor.getString(data1Index);
                }
                if (cursor.isNull(data2Index)) {
                    found.data2 = null;
                } else {
                    found.data2 = cursor.getString(data2Index);
                }
                if (cursor.isNull(data3Index)) {
                    found.data3 = null;
                } else {
                    found.data3 = cursor.getString(data3Index);
                }
                if (cursor.isNull(data4Index)) {
                    found.data4 = null;
                } else {
                    found.data4 = cursor.getString(data4Index);
                }
                if (cursor.isNull(data5Index)) {
                    found.data5 = null;
                } else {
                    found.data5 = cursor.getString(data5Index);
                }
                if (cursor.isNull(data6Index)) {
                    found.data6 = null;
                } else {
                    found.data6 = cursor.getString(data6Index);
                }
                if (cursor.isNull(data7Index)) {
                    found.data7 = null;
                } else {
                    found.data7 = cursor.getString(data7Index);
                }
                if (cursor.isNull(data8Index)) {
                    found.data8 = null;
                } else {
                    found.data8 = cursor.getString(data8Index);
                }
                if (cursor.isNull(data9Index)) {
                    found.data9 = null;
                } else {
                    found.data9 = cursor.getString(data9Index);
                }
                if (cursor.isNull(data10Index)) {
                    found.data10 = null;
                } else {
                    found.data10 = cursor.getString(data10Index);
                }
                entityAttach = found;
            }
            return entityAttach;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByUuidsAndFlags(List<String> uuids, int[] sendMmsFlags) {
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("SELECT * FROM attachment WHERE attachment_type = 2 AND send_mms in (");
        int length = sendMmsFlags.length;
        StringUtil2.appendPlaceholders(builder, length);
        builder.append(") AND ((mimetype in (");
        int size = uuids.size();
        StringUtil2.appendPlaceholders(builder, size);
        // The list parameter named uuids fills the mimetype IN (...) placeholders here, not any
        // uuid column, so callers pass MIME type strings in it; its size sets how many
        // placeholders are appended.
        builder.append(") AND filename LIKE '%_import.%' AND (parent_uuid in (SELECT uuid FROM note WHERE type not in (5, 6)))) OR (mimetype = 'application/pdf' AND filename NOT LIKE '%_import.' AND (parent_uuid in (SELECT uuid FROM note WHERE type in (5, 6)))))");
        // The argument count must equal the total placeholders appended above, flags plus
        // mimetypes, or binding past it fails.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(builder.toString(), size + length);
        int i = 1;
        // Flags are primitive ints, so no null branch is needed. An empty array yields "in ()",
        // and no row matches.
        for (int flag : sendMmsFlags) {
            acquire.bindLong(i, flag);
            i++;
        }
        // Bind indexes are 1-based and must follow SQL text order: the send_mms flags occupy
        // 1..length, so the mimetype values start at length + 1. With 2 flags and 3 mimetypes,
        // flags bind to 1 and 2 and mimetypes to 3, 4 and 5.
        int index = length + 1;
        // A null mimetype entry binds SQL NULL, which IN never matches.
        for (String str : uuids) {
            if (str == null) {
                acquire.bindNull(index);
            } else {
                acquire.bindString(index, str);
            }
            index++;
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, acquire, false, null);
        try {
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int fileNameIndex = CursorColumns.getColumnIndexOrThrow(cursor, "filename");
            int attachTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_type");
            int mimetypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "mimetype");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int parentUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "parent_uuid");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int downloadedSizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "downloaded_size");
            int hashIndex = CursorColumns.getColumnIndexOrThrow(cursor, "hash");
            int displayNameIndex = CursorColumns.getColumnIndexOrThrow(cursor, "display_name");
            int attachDetailsIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_details");
            int sendMmsIndex = CursorColumns.getColumnIndexOrThrow(cursor, "send_mms");
            int attachGroupIndex = CursorColumns.getColumnIndexOrThrow(cursor, "attachment_group");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int data1Index = CursorColumns.getColumnIndexOrThrow(cursor, "data1");
            int data2Index = CursorColumns.getColumnIndexOrThrow(cursor, "data2");
            int data3Index = CursorColumns.getColumnIndexOrThrow(cursor, "data3");
            int data4Index = CursorColumns.getColumnIndexOrThrow(cursor, "data4");
            int data5Index = CursorColumns.getColumnIndexOrThrow(cursor, "data5");
            int data6Index = CursorColumns.getColumnIndexOrThrow(cursor, "data6");
            int data7Index = CursorColumns.getColumnIndexOrThrow(cursor, "data7");
            int data8Index = CursorColumns.getColumnIndexOrThrow(cursor, "data8");
            int data9Index = CursorColumns.getColumnIndexOrThrow(cursor, "data9");
            int data10Index = CursorColumns.getColumnIndexOrThrow(cursor, "data10");
            ArrayList<EntityAttach> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                EntityAttach entityAttach = new EntityAttach();
                if (cursor.isNull(uuidIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursor.getString(uuidIndex);
                }
                if (cursor.isNull(fileNameIndex)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursor.getString(fileNameIndex);
                }
                entityAttach.attachType = cursor.getInt(attachTypeIndex);
                if (cursor.isNull(mimetypeIndex)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursor.getString(mimetypeIndex);
                }
                if (cursor.isNull(contentUriIndex)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursor.getString(contentUriIndex);
                }
                if (cursor.isNull(parentUuidIndex)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursor.getString(parentUuidIndex);
                }
                entityAttach.size = cursor.getInt(sizeIndex);
                entityAttach.downloadedSize = cursor.getInt(downloadedSizeIndex);
                if (cursor.isNull(hashIndex)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursor.getString(hashIndex);
                }
                if (cursor.isNull(displayNameIndex)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursor.getString(displayNameIndex);
                }
                if (cursor.isNull(attachDetailsIndex)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursor.getString(attachDetailsIndex);
                }
                entityAttach.sendMms = cursor.getInt(sendMmsIndex);
                if (cursor.isNull(attachGroupIndex)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursor.getString(attachGroupIndex);
                }
                entityAttach.createTime = cursor.getLong(createTimeIndex);
                if (cursor.isNull(data1Index)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursor.getString(data1Index);
                }
                if (cursor.isNull(data2Index)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursor.getString(data2Index);
                }
                if (cursor.isNull(data3Index)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursor.getString(data3Index);
                }
                if (cursor.isNull(data4Index)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursor.getString(data4Index);
                }
                if (cursor.isNull(data5Index)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursor.getString(data5Index);
                }
                if (cursor.isNull(data6Index)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursor.getString(data6Index);
                }
                if (cursor.isNull(data7Index)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursor.getString(data7Index);
                }
                if (cursor.isNull(data8Index)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursor.getString(data8Index);
                }
                if (cursor.isNull(data9Index)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursor.getString(data9Index);
                }
                if (cursor.isNull(data10Index)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursor.getString(data10Index);
                }
                arrayList.add(entityAttach);
            }
            return arrayList;
        } finally {
            cursor.close();
            acquire.release();
        }
    }

    /**
     * Looks up an attachment by exact file name and maps all 24 columns onto a new EntityAttach.
     * Returns null when no row matches.
     */
    @Override // AttachDao
    public EntityAttach getAttachByFileName(String fileName) {
        // The query has no LIMIT and no ORDER BY. If several rows share a file name, only the
        // first row SQLite returns is mapped, and which row that is can change.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE filename = ?", 1);
        // A null file name is bound as SQL NULL. Because "filename = NULL" is never true in SQL, a
        // null argument always yields null rather than rows with a null filename.
        if (fileName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, fileName);
        }
        // This is a blocking query, so it must not run inside a suspending (coroutine)
        // transaction. The assertion fails fast in that case.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            // Columns are looked up by name rather than position because of SELECT *. Each name
            // must match the table's column exactly, or the lookup fails before any row is read.
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "uuid");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "filename");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_type");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "mimetype");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "content_uri");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "parent_uuid");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "size");
            int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "downloaded_size");
            int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "hash");
            int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "display_name");
            int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_details");
            int columnIndex12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "send_mms");
            int columnIndex13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_group");
            int columnIndex14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "create_time");
            int columnIndex15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndex16 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            int columnIndex17 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data3");
            int columnIndex18 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data4");
            int columnIndex19 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data5");
            int columnIndex20 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data6");
            int columnIndex21 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data7");
            int columnIndex22 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data8");
            int columnIndex23 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data9");
            int columnIndex24 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data10");
            EntityAttach entityAttach = null;
            // Only the first row is read. Returning null here signals "not found" to callers.
            if (cursorQuery.moveToFirst()) {
                EntityAttach entityAttach2 = new EntityAttach();
                if (cursorQuery.isNull(columnIndex)) {
                    entityAttach2.uuid = null;
                } else {
                    entityAttach2.uuid = cursorQuery.getString(columnIndex);
                }
                if (cursorQuery.isNull(columnIndex2)) {
                    entityAttach2.fileName = null;
                } else {
                    entityAttach2.fileName = cursorQuery.getString(columnIndex2);
                }
                // Integer columns are read without an isNull check, so a NULL stored there does
                // not become a Java null. Keep these fields primitive, or add a check before
                // changing them to boxed types.
                entityAttach2.attachType = cursorQuery.getInt(columnIndex3);
                if (cursorQuery.isNull(columnIndex4)) {
                    entityAttach2.mimetype = null;
                } else {
                    entityAttach2.mimetype = cursorQuery.getString(columnIndex4);
                }
                if (cursorQuery.isNull(columnIndex5)) {
                    entityAttach2.contentUri = null;
                } else {
                    entityAttach2.contentUri = cursorQuery.getString(columnIndex5);
                }
                if (cursorQuery.isNull(columnIndex6)) {
                    entityAttach2.parentUuid = null;
                } else {
                    entityAttach2.parentUuid = cursorQuery.getString(columnIndex6);
                }
                // Size and downloaded size are read as int, so values above Integer.MAX_VALUE
                // (about 2 GiB) cannot be held here. Widening needs both this read and the field
                // changed.
                entityAttach2.size = cursorQuery.getInt(columnIndex7);
                entityAttach2.downloadedSize = cursorQuery.getInt(columnIndex8);
                if (cursorQuery.isNull(columnIndex9)) {
                    entityAttach2.hash = null;
                } else {
                    entityAttach2.hash = cursorQuery.getString(columnIndex9);
                }
                if (cursorQuery.isNull(columnIndex10)) {
                    entityAttach2.displayName = null;
                } else {
                    entityAttach2.displayName = cursorQuery.getString(columnIndex10);
                }
                if (cursorQuery.isNull(columnIndex11)) {
                    entityAttach2.attachDetails = null;
                } else {
                    entityAttach2.attachDetails = cursorQuery.getString(columnIndex11);
                }
                entityAttach2.sendMms = cursorQuery.getInt(columnIndex12);
                if (cursorQuery.isNull(columnIndex13)) {
                    entityAttach2.attachGroup = null;
                } else {
                    entityAttach2.attachGroup = cursorQuery.getString(columnIndex13);
                }
                // The creation time is read as long so that millisecond timestamps fit. An int
                // read would truncate them.
                entityAttach2.createTime = cursorQuery.getLong(columnIndex14);
                if (cursorQuery.isNull(columnIndex15)) {
                    entityAttach2.data1 = null;
                } else {
                    entityAttach2.data1 = cursorQuery.getString(columnIndex15);
                }
                if (cursorQuery.isNull(columnIndex16)) {
                    entityAttach2.data2 = null;
                } else {
                    entityAttach2.data2 = cursorQuery.getString(columnIndex16);
                }
                if (cursorQuery.isNull(columnIndex17)) {
                    entityAttach2.data3 = null;
                } else {
                    entityAttach2.data3 = cursorQuery.getString(columnIndex17);
                }
                if (cursorQuery.isNull(columnIndex18)) {
                    entityAttach2.data4 = null;
                } else {
                    entityAttach2.data4 = cursorQuery.getString(columnIndex18);
                }
                if (cursorQuery.isNull(columnIndex19)) {
                    entityAttach2.data5 = null;
                } else {
                    entityAttach2.data5 = cursorQuery.getString(columnIndex19);
                }
                if (cursorQuery.isNull(columnIndex20)) {
                    entityAttach2.data6 = null;
                } else {
                    entityAttach2.data6 = cursorQuery.getString(columnIndex20);
                }
                if (cursorQuery.isNull(columnIndex21)) {
                    entityAttach2.data7 = null;
                } else {
                    entityAttach2.data7 = cursorQuery.getString(columnIndex21);
                }
                if (cursorQuery.isNull(columnIndex22)) {
                    entityAttach2.data8 = null;
                } else {
                    entityAttach2.data8 = cursorQuery.getString(columnIndex22);
                }
                if (cursorQuery.isNull(columnIndex23)) {
                    entityAttach2.data9 = null;
                } else {
                    entityAttach2.data9 = cursorQuery.getString(columnIndex23);
                }
                if (cursorQuery.isNull(columnIndex24)) {
                    entityAttach2.data10 = null;
                } else {
                    entityAttach2.data10 = cursorQuery.getString(columnIndex24);
                }
                entityAttach = entityAttach2;
            }
            // On an empty result this is still null from above.
            return entityAttach;
        } finally {
            // The cursor is closed before the query is released, so the query is not recycled
            // while its cursor is still open.
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Returns at most one attachment with the given parent, group pattern and type.
     */
    @Override // AttachDao
    public EntityAttach getAttachByUuidPathType(String parentUuid, String whereSubPath, int attachmentType) {
        // Unlike the lookup by file name, LIMIT 1 stops SQLite after the first match. Without an
        // ORDER BY, which match comes back is still unspecified.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_group like ? AND attachment_type = ? LIMIT 1", 3);
        if (parentUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, parentUuid);
        }
        // The group argument goes into LIKE as given, so the caller supplies any % or _ wildcards.
        // A value without them matches only the exact text. SQLite's LIKE ignores case only for
        // ASCII letters. A null pattern matches no row.
        if (whereSubPath == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, whereSubPath);
        }
        // The type is bound as an integer, so it is compared against attachment_type numerically.
        query.bindLong(3, attachmentType);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "uuid");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "filename");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_type");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "mimetype");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "content_uri");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "parent_uuid");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "size");
            int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "downloaded_size");
            int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "hash");
            int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "display_name");
            int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_details");
            int columnIndex12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "send_mms");
            int columnIndex13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_group");
            int columnIndex14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "create_time");
            int columnIndex15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndex16 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            int columnIndex17 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data3");
            int columnIndex18 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data4");
            int columnIndex19 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data5");
            int columnIndex20 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data6");
            int columnIndex21 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data7");
            int columnIndex22 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data8");
            int columnIndex23 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data9");
            int columnIndex24 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data10");
            EntityAttach entityAttach = null;
            // The mapping below is the same as in getAttachByFileName. A column added to the table
            // must be added to every copy.
            if (cursorQuery.moveToFirst()) {
                EntityAttach entityAttach2 = new EntityAttach();
                if (cursorQuery.isNull(columnIndex)) {
                    entityAttach2.uuid = null;
                } else {
                    entityAttach2.uuid = cursorQuery.getString(columnIndex);
                }
                if (cursorQuery.isNull(columnIndex2)) {
                    entityAttach2.fileName = null;
                } else {
                    entityAttach2.fileName = cursorQuery.getString(columnIndex2);
                }
                entityAttach2.attachType = cursorQuery.getInt(columnIndex3);
                if (cursorQuery.isNull(columnIndex4)) {
                    entityAttach2.mimetype = null;
                } else {
                    entityAttach2.mimetype = cursorQuery.getString(columnIndex4);
                }
                if (cursorQuery.isNull(columnIndex5)) {
                    entityAttach2.contentUri = null;
                } else {
                    entityAttach2.contentUri = cursorQuery.getString(columnIndex5);
                }
                if (cursorQuery.isNull(columnIndex6)) {
                    entityAttach2.parentUuid = null;
                } else {
                    entityAttach2.parentUuid = cursorQuery.getString(columnIndex6);
                }
                entityAttach2.size = cursorQuery.getInt(columnIndex7);
                entityAttach2.downloadedSize = cursorQuery.getInt(columnIndex8);
                if (cursorQuery.isNull(columnIndex9)) {
                    entityAttach2.hash = null;
                } else {
                    entityAttach2.hash = cursorQuery.getString(columnIndex9);
                }
                if (cursorQuery.isNull(columnIndex10)) {
                    entityAttach2.displayName = null;
                } else {
                    entityAttach2.displayName = cursorQuery.getString(columnIndex10);
                }
                if (cursorQuery.isNull(columnIndex11)) {
                    entityAttach2.attachDetails = null;
                } else {
                    entityAttach2.attachDetails = cursorQuery.getString(columnIndex11);
                }
                entityAttach2.sendMms = cursorQuery.getInt(columnIndex12);
                if (cursorQuery.isNull(columnIndex13)) {
                    entityAttach2.attachGroup = null;
                } else {
                    entityAttach2.attachGroup = cursorQuery.getString(columnIndex13);
                }
                entityAttach2.createTime = cursorQuery.getLong(columnIndex14);
                if (cursorQuery.isNull(columnIndex15)) {
                    entityAttach2.data1 = null;
                } else {
                    entityAttach2.data1 = cursorQuery.getString(columnIndex15);
                }
                if (cursorQuery.isNull(columnIndex16)) {
                    entityAttach2.data2 = null;
                } else {
                    entityAttach2.data2 = cursorQuery.getString(columnIndex16);
                }
                if (cursorQuery.isNull(columnIndex17)) {
                    entityAttach2.data3 = null;
                } else {
                    entityAttach2.data3 = cursorQuery.getString(columnIndex17);
                }
                if (cursorQuery.isNull(columnIndex18)) {
                    entityAttach2.data4 = null;
                } else {
                    entityAttach2.data4 = cursorQuery.getString(columnIndex18);
                }
                if (cursorQuery.isNull(columnIndex19)) {
                    entityAttach2.data5 = null;
                } else {
                    entityAttach2.data5 = cursorQuery.getString(columnIndex19);
                }
                if (cursorQuery.isNull(columnIndex20)) {
                    entityAttach2.data6 = null;
                } else {
                    entityAttach2.data6 = cursorQuery.getString(columnIndex20);
                }
                if (cursorQuery.isNull(columnIndex21)) {
                    entityAttach2.data7 = null;
                } else {
                    entityAttach2.data7 = cursorQuery.getString(columnIndex21);
                }
                if (cursorQuery.isNull(columnIndex22)) {
                    entityAttach2.data8 = null;
                } else {
                    entityAttach2.data8 = cursorQuery.getString(columnIndex22);
                }
                if (cursorQuery.isNull(columnIndex23)) {
                    entityAttach2.data9 = null;
                } else {
                    entityAttach2.data9 = cursorQuery.getString(columnIndex23);
                }
                if (cursorQuery.isNull(columnIndex24)) {
                    entityAttach2.data10 = null;
                } else {
                    entityAttach2.data10 = cursorQuery.getString(columnIndex24);
                }
                entityAttach = entityAttach2;
            }
            // This is null when no row matched.
            return entityAttach;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Collects the uuid column of audio and video attachments whose send_mms is 0. The list holds
     * uuids, not file paths, and may contain nulls for rows with a null uuid.
     */
    @Override // AttachDao
    public List<String> getAllLocalPaths() {
        // LIKE 'audio/%' matches any audio subtype; a null mimetype matches neither pattern. The
        // query takes no parameters, hence the zero count.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT uuid FROM attachment WHERE send_mms = 0 AND ((mimetype LIKE 'audio/%') OR (mimetype LIKE 'video/%'))", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            // The list is sized up front from the cursor's row count. An empty result returns an
            // empty list, never null.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(cursorQuery.isNull(0) ? null : cursorQuery.getString(0));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Returns the parent_uuid of every audio attachment whose details match any of the three LIKE
     * patterns.
     */
    @Override // AttachDao
    public List<String> getUuidsByParentAndPathAndType(String whereSubPath, String whereSubPath2, String whereSubPath3) {
        // There is no DISTINCT, so a parent with several matching attachments appears once per
        // attachment. Callers needing unique parents must deduplicate.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT parent_uuid FROM attachment WHERE mimetype LIKE 'audio/%' AND (attachment_details like ? OR attachment_details like ? OR attachment_details like ?)", 3);
        // Each pattern is bound independently. A null one simply never matches, so passing one or
        // two nulls narrows the OR to the remaining patterns.
        if (whereSubPath == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, whereSubPath);
        }
        if (whereSubPath2 == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, whereSubPath2);
        }
        if (whereSubPath3 == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, whereSubPath3);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            // An empty result yields an empty list. Entries are null where parent_uuid is NULL.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(cursorQuery.isNull(0) ? null : cursorQuery.getString(0));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Returns every attachment under a parent with the given type, in whatever order SQLite
     * yields. It returns an empty list, not null, when there are none.
     */
    @Override // AttachDao
    public List<EntityAttach> getAttachesByParentAndFlag(String parentUuid, int attachType) {
        // A null parent binds NULL, which never equals anything, so the result is empty rather
        // than the set of orphaned rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_type = ?", 2);
        if (parentUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, parentUuid);
        }
        query.bindLong(2, attachType);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            int columnIndex = CursorUtil.getColumnIndexOrThrow(cursorQuery, "uuid");
            int columnIndex2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "filename");
            int columnIndex3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_type");
            int columnIndex4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "mimetype");
            int columnIndex5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "content_uri");
            int columnIndex6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "parent_uuid");
            int columnIndex7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "size");
            int columnIndex8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "downloaded_size");
            int columnIndex9 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "hash");
            int columnIndex10 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "display_name");
            int columnIndex11 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_details");
            int columnIndex12 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "send_mms");
            int columnIndex13 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "attachment_group");
            int columnIndex14 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "create_time");
            int columnIndex15 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data1");
            int columnIndex16 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data2");
            int columnIndex17 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data3");
            int columnIndex18 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data4");
            int columnIndex19 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data5");
            int columnIndex20 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data6");
            int columnIndex21 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data7");
            int columnIndex22 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data8");
            int columnIndex23 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data9");
            int columnIndex24 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "data10");
            // A fresh EntityAttach is created per row, so list entries never share state.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                EntityAttach entityAttach = new EntityAttach();
                if (cursorQuery.isNull(columnIndex)) {
                    entityAttach.uuid = null;
                } else {
                    entityAttach.uuid = cursorQuery.getString(columnIndex);
                }
                if (cursorQuery.isNull(columnIndex2)) {
                    entityAttach.fileName = null;
                } else {
                    entityAttach.fileName = cursorQuery.getString(columnIndex2);
                }
                entityAttach.attachType = cursorQuery.getInt(columnIndex3);
                if (cursorQuery.isNull(columnIndex4)) {
                    entityAttach.mimetype = null;
                } else {
                    entityAttach.mimetype = cursorQuery.getString(columnIndex4);
                }
                if (cursorQuery.isNull(columnIndex5)) {
                    entityAttach.contentUri = null;
                } else {
                    entityAttach.contentUri = cursorQuery.getString(columnIndex5);
                }
                if (cursorQuery.isNull(columnIndex6)) {
                    entityAttach.parentUuid = null;
                } else {
                    entityAttach.parentUuid = cursorQuery.getString(columnIndex6);
                }
                entityAttach.size = cursorQuery.getInt(columnIndex7);
                entityAttach.downloadedSize = cursorQuery.getInt(columnIndex8);
                if (cursorQuery.isNull(columnIndex9)) {
                    entityAttach.hash = null;
                } else {
                    entityAttach.hash = cursorQuery.getString(columnIndex9);
                }
                if (cursorQuery.isNull(columnIndex10)) {
                    entityAttach.displayName = null;
                } else {
                    entityAttach.displayName = cursorQuery.getString(columnIndex10);
                }
                if (cursorQuery.isNull(columnIndex11)) {
                    entityAttach.attachDetails = null;
                } else {
                    entityAttach.attachDetails = cursorQuery.getString(columnIndex11);
                }
                entityAttach.sendMms = cursorQuery.getInt(columnIndex12);
                if (cursorQuery.isNull(columnIndex13)) {
                    entityAttach.attachGroup = null;
                } else {
                    entityAttach.attachGroup = cursorQuery.getString(columnIndex13);
                }
                entityAttach.createTime = cursorQuery.getLong(columnIndex14);
                if (cursorQuery.isNull(columnIndex15)) {
                    entityAttach.data1 = null;
                } else {
                    entityAttach.data1 = cursorQuery.getString(columnIndex15);
                }
                if (cursorQuery.isNull(columnIndex16)) {
                    entityAttach.data2 = null;
                } else {
                    entityAttach.data2 = cursorQuery.getString(columnIndex16);
                }
                if (cursorQuery.isNull(columnIndex17)) {
                    entityAttach.data3 = null;
                } else {
                    entityAttach.data3 = cursorQuery.getString(columnIndex17);
                }
                if (cursorQuery.isNull(columnIndex18)) {
                    entityAttach.data4 = null;
                } else {
                    entityAttach.data4 = cursorQuery.getString(columnIndex18);
                }
                if (cursorQuery.isNull(columnIndex19)) {
                    entityAttach.data5 = null;
                } else {
                    entityAttach.data5 = cursorQuery.getString(columnIndex19);
                }
                if (cursorQuery.isNull(columnIndex20)) {
                    entityAttach.data6 = null;
                } else {
                    entityAttach.data6 = cursorQuery.getString(columnIndex20);
                }
                if (cursorQuery.isNull(columnIndex21)) {
                    entityAttach.data7 = null;
                } else {
                    entityAttach.data7 = cursorQuery.getString(columnIndex21);
                }
                if (cursorQuery.isNull(columnIndex22)) {
                    entityAttach.data8 = null;
                } else {
                    entityAttach.data8 = cursorQuery.getString(columnIndex22);
                }
                if (cursorQuery.isNull(columnIndex23)) {
                    entityAttach.data9 = null;
                } else {
                    entityAttach.data9 = cursorQuery.getString(columnIndex23);
                }
                if (cursorQuery.isNull(columnIndex24)) {
                    entityAttach.data10 = null;
                } else {
                    entityAttach.data10 = cursorQuery.getString(columnIndex24);
                }
                // The mapping above is the same as in the single-row lookups. Keep all copies in
                // step with the table.
                arrayList.add(entityAttach);
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Returns the file name of the first JSON attachment of type 0 under the parent whose data1
     * equals the second argument. Returns null when none matches or the file name is NULL.
     */
    @Override // AttachDao
    public String getFileNameByUuid(String parentUuid, String whereClause) {
        // "IS" compares like "=" but also treats NULL as equal to NULL. Against a literal, it
        // behaves as "=". data1 = ? still uses "=", so a null second argument never matches.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT filename FROM attachment WHERE parent_uuid = ? AND attachment_type = 0 AND mimetype is 'application/json' AND data1 = ?", 2);
        if (parentUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, parentUuid);
        }
        if (whereClause == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, whereClause);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            String string = null;
            // Only the first row is consulted. Without ORDER BY, which of several matches that is
            // stays unspecified.
            if (cursorQuery.moveToFirst() && !cursorQuery.isNull(0)) {
                string = cursorQuery.getString(0);
            }
            return string;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Counts attachments whose file name ends in "ent.draft".
     */
    @Override // AttachDao
    public int getAttachCount() {
        // COUNT(filename) skips rows with a NULL filename, so those never add to the total. The
        // leading % lets any prefix match, and the pattern is case-insensitive for ASCII letters.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(filename) FROM attachment WHERE filename like '%ent.draft'", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.__db, query, false, null);
        try {
            // An aggregate query always yields exactly one row, so the 0 fallback applies only if
            // the cursor somehow has no rows.
            return cursorQuery.moveToFirst() ? cursorQuery.getInt(0) : 0;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Both update methods write through this adapter, so its configured SQL decides which row an
     * entity updates.
     */



    @Override
    public List<EntityAttach> getAttachesByNoteUuids(List<String> uuids) {
        StringBuilder uuidPlaceholdersBuilder = StringUtil2.newStringBuilder();
        uuidPlaceholdersBuilder.append("SELECT * FROM attachment WHERE parent_uuid in (");
        int size = uuids.size();
        StringUtil2.appendPlaceholders(uuidPlaceholdersBuilder, size);
        uuidPlaceholdersBuilder.append(")");

        String uuids_ = uuidPlaceholdersBuilder.toString();
        // The argument count passed to acquire must equal the number of ? placeholders built
        // above, one per list element. For three uuids the SQL ends in "(?,?,?)" and acquire gets
        // 3. With an empty list both counts are zero.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(uuids_, size);

        // Bind positions are 1-based in SQLite, so the first uuid goes to index 1 and the last to
        // index size. Elements are bound in list order, matching the placeholder order.
        int index = 1;
        for (String value: uuids) {
            // A null element is bound as SQL NULL rather than skipped, so each placeholder still
            // gets exactly one binding. NULL never compares equal under IN, so a null uuid adds no
            // rows to the result.
            if (value == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, value);
            }
            index ++;
        }

        // Room throws here if the calling thread is inside a suspending (coroutine) transaction.
        // The check runs before the query so the read cannot run outside that transaction's
        // connection.
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(__db, statement, false, null);

        try {
            // Columns are looked up by name, not position, because SELECT * gives no fixed column
            // order. A schema change that renames a column must be mirrored in these strings.
            final int columnIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
            final int columnIndexOfFilename = CursorColumns.getColumnIndex(cursor, "filename");
            final int columnIndexOfAttachType = CursorColumns.getColumnIndex(cursor, "attachment_type");
            final int columnIndexOfMimetype = CursorColumns.getColumnIndex(cursor, "mimetype");
            final int columnIndexOfContentUri = CursorColumns.getColumnIndex(cursor, "content_uri");
            final int columnIndexOfParentUuid = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            final int columnIndexOfSize = CursorColumns.getColumnIndex(cursor, "size");
            final int columnIndexOfDownloadedSize = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            final int columnIndexOfHash = CursorColumns.getColumnIndex(cursor, "hash");
            final int columnIndexOfDisplayName = CursorColumns.getColumnIndex(cursor, "display_name");
            final int columnIndexOfAttachDetails = CursorColumns.getColumnIndex(cursor, "attachment_details");
            final int columnIndexOfSendMms = CursorColumns.getColumnIndex(cursor, "send_mms");
            final int columnIndexOfAttachGroup = CursorColumns.getColumnIndex(cursor, "attachment_group");
            final int columnIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
            final int columnIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
            final int columnIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
            final int columnIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
            final int columnIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
            final int columnIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
            final int columnIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
            final int columnIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
            final int columnIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
            final int columnIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
            final int columnIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");

            // The list is presized from the row count, so appending rows does not reallocate it.
            // The cursor is read forward once, from before the first row.
            final List<EntityAttach> result = new ArrayList<EntityAttach>(cursor.getCount());
            while (cursor.moveToNext()) {
                final EntityAttach item = new EntityAttach();
                if (cursor.isNull(columnIndexOfUuid)) {
                    item.uuid = null;
                } else {
                    item.uuid = cursor.getString(columnIndexOfUuid);
                }
                if (cursor.isNull(columnIndexOfFilename)) {
                    item.fileName = null;
                } else {
                    item.fileName = cursor.getString(columnIndexOfFilename);
                }
                // Primitive fields like attachType have no null branch, so a NULL cell cannot be
                // told apart from a stored value here. Only the String fields keep NULL as null.
                item.attachType = cursor.getInt(columnIndexOfAttachType);
                if (cursor.isNull(columnIndexOfMimetype)) {
                    item.mimetype = null;
                } else {
                    item.mimetype = cursor.getString(columnIndexOfMimetype);
                }
                if (cursor.isNull(columnIndexOfContentUri)) {
                    item.contentUri = null;
                } else {
                    item.contentUri = cursor.getString(columnIndexOfContentUri);
                }
                if (cursor.isNull(columnIndexOfParentUuid)) {
                    item.parentUuid = null;
                } else {
                    item.parentUuid = cursor.getString(columnIndexOfParentUuid);
                }
                // size and downloadedSize are read as int. A value in the column above the int
                // range would not survive this read intact.
                item.size = cursor.getInt(columnIndexOfSize);
                item.downloadedSize = cursor.getInt(columnIndexOfDownloadedSize);
                if (cursor.isNull(columnIndexOfHash)) {
                    item.hash = null;
                } else {
                    item.hash = cursor.getString(columnIndexOfHash);
                }
                // Text columns go through an isNull check first, so a NULL cell becomes a Java
                // null rather than whatever getString would return for it.
                if (cursor.isNull(columnIndexOfDisplayName)) {
                    item.displayName = null;
                } else {
                    item.displayName = cursor.getString(columnIndexOfDisplayName);
                }
                if (cursor.isNull(columnIndexOfAttachDetails)) {
                    item.attachDetails = null;
                } else {
                    item.attachDetails = cursor.getString(columnIndexOfAttachDetails);
                }
                item.sendMms = cursor.getInt(columnIndexOfSendMms);
                if (cursor.isNull(columnIndexOfAttachGroup)) {
                    item.attachGroup = null;
                } else {
                    item.attachGroup = cursor.getString(columnIndexOfAttachGroup);
                }
                // createTime is read with getLong, so the full 64-bit column value is kept.
                item.createTime = cursor.getLong(columnIndexOfCreateTime);
                // data1 through data10 are all read as strings. Any typed meaning of their
                // contents is left to the caller.
                if (cursor.isNull(columnIndexOfData1)) {
                    item.data1 = null;
                } else {
                    item.data1 = cursor.getString(columnIndexOfData1);
                }
                if (cursor.isNull(columnIndexOfData2)) {
                    item.data2 = null;
                } else {
                    item.data2 = cursor.getString(columnIndexOfData2);
                }
                if (cursor.isNull(columnIndexOfData3)) {
                    item.data3 = null;
                } else {
                    item.data3 = cursor.getString(columnIndexOfData3);
                }
                if (cursor.isNull(columnIndexOfData4)) {
                    item.data4 = null;
                } else {
                    item.data4 = cursor.getString(columnIndexOfData4);
                }
                if (cursor.isNull(columnIndexOfData5)) {
                    item.data5 = null;
                } else {
                    item.data5 = cursor.getString(columnIndexOfData5);
                }
                if (cursor.isNull(columnIndexOfData6)) {
                    item.data6 = null;
                } else {
                    item.data6 = cursor.getString(columnIndexOfData6);
                }
                if (cursor.isNull(columnIndexOfData7)) {
                    item.data7 = null;
                } else {
                    item.data7 = cursor.getString(columnIndexOfData7);
                }
                if (cursor.isNull(columnIndexOfData8)) {
                    item.data8 = null;
                } else {
                    item.data8 = cursor.getString(columnIndexOfData8);
                }
                if (cursor.isNull(columnIndexOfData9)) {
                    item.data9 = null;
                } else {
                    item.data9 = cursor.getString(columnIndexOfData9);
                }
                if (cursor.isNull(columnIndexOfData10)) {
                    item.data10 = null;
                } else {
                    item.data10 = cursor.getString(columnIndexOfData10);
                }
                result.add(item);
            }
            return result;
        } finally {
            // The cursor is closed before the statement is released, so the statement is not
            // returned to the pool while this cursor still reads from it.
            cursor.close();
            statement.release();
        }
    }

    @Override
    public int update(final EntityAttach attach) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows it affected, which is 0 when no row matches the
            // entity's key. The write commits only if setTransactionSuccessful is reached. An
            // exception skips it, and endTransaction then rolls back.
            final int result = __updateAdapterOfEntityAttach.handle(attach);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAttach(final EntityAttach attach) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same transactional write as update, but the affected-row count is dropped. Callers
            // cannot tell a matched row from no row.
            __updateAdapterOfEntityAttach.handle(attach);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByRange(int cloudType, int rangeMin, int rangeMax,
																 int deletedType) {
        // This is an implicit join, so only attachments whose parent_uuid matches an existing
        // note's uuid are returned. Orphaned attachments never appear. The four ? are bound in
        // textual order: attachment_type first, then the three values of the NOT IN list.
        final String sql = "SELECT A.* FROM attachment A, note B "
                + " WHERE A.attachment_type = ? AND A.parent_uuid = B.uuid AND B.type not in (?, ?, ?)";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 4);
        int _argIndex = 1;
        // All four arguments are ints bound with bindLong, so they are compared as SQLite
        // integers.
        statement.bindLong(_argIndex, cloudType);
        _argIndex = 2;
        // rangeMin, rangeMax and deletedType fill the three NOT IN slots, in that order. Each one
        // is an excluded note type, and no range comparison is done on them. Reordering these
        // bindings changes which argument is matched against attachment_type.
        statement.bindLong(_argIndex, rangeMin);
        _argIndex = 3;
        statement.bindLong(_argIndex, rangeMax);
        _argIndex = 4;
        statement.bindLong(_argIndex, deletedType);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(__db, statement, false, null);
        try {
            final int columnIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
            final int columnIndexOfFilename = CursorColumns.getColumnIndex(cursor, "filename");
            final int columnIndexOfAttachType = CursorColumns.getColumnIndex(cursor, "attachment_type");
            final int columnIndexOfMimetype = CursorColumns.getColumnIndex(cursor, "mimetype");
            final int columnIndexOfContentUri = CursorColumns.getColumnIndex(cursor, "content_uri");
            final int columnIndexOfParentUuid = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            final int columnIndexOfSize = CursorColumns.getColumnIndex(cursor, "size");
            final int columnIndexOfDownloadedSize = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            final int columnIndexOfHash = CursorColumns.getColumnIndex(cursor, "hash");
            final int columnIndexOfDisplayName = CursorColumns.getColumnIndex(cursor, "display_name");
            final int columnIndexOfAttachDetails = CursorColumns.getColumnIndex(cursor, "attachment_details");
            final int columnIndexOfSendMms = CursorColumns.getColumnIndex(cursor, "send_mms");
            final int columnIndexOfAttachGroup = CursorColumns.getColumnIndex(cursor, "attachment_group");
            final int columnIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
            final int columnIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
            final int columnIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
            final int columnIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
            final int columnIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
            final int columnIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
            final int columnIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
            final int columnIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
            final int columnIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
            final int columnIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
            final int columnIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");
            final List<EntityAttach> result = new ArrayList<EntityAttach>(cursor.getCount());
            while (cursor.moveToNext()) {
                final EntityAttach item = new EntityAttach();
                if (cursor.isNull(columnIndexOfUuid)) {
                    item.uuid = null;
                } else {
                    item.uuid = cursor.getString(columnIndexOfUuid);
                }
                if (cursor.isNull(columnIndexOfFilename)) {
                    item.fileName = null;
                } else {
                    item.fileName = cursor.getString(columnIndexOfFilename);
                }
                item.attachType = cursor.getInt(columnIndexOfAttachType);
                if (cursor.isNull(columnIndexOfMimetype)) {
                    item.mimetype = null;
                } else {
                    item.mimetype = cursor.getString(columnIndexOfMimetype);
                }
                if (cursor.isNull(columnIndexOfContentUri)) {
                    item.contentUri = null;
                } else {
                    item.contentUri = cursor.getString(columnIndexOfContentUri);
                }
                if (cursor.isNull(columnIndexOfParentUuid)) {
                    item.parentUuid = null;
                } else {
                    item.parentUuid = cursor.getString(columnIndexOfParentUuid);
                }
                item.size = cursor.getInt(columnIndexOfSize);
                item.downloadedSize = cursor.getInt(columnIndexOfDownloadedSize);
                if (cursor.isNull(columnIndexOfHash)) {
                    item.hash = null;
                } else {
                    item.hash = cursor.getString(columnIndexOfHash);
                }
                if (cursor.isNull(columnIndexOfDisplayName)) {
                    item.displayName = null;
                } else {
                    item.displayName = cursor.getString(columnIndexOfDisplayName);
                }
                if (cursor.isNull(columnIndexOfAttachDetails)) {
                    item.attachDetails = null;
                } else {
                    item.attachDetails = cursor.getString(columnIndexOfAttachDetails);
                }
                item.sendMms = cursor.getInt(columnIndexOfSendMms);
                if (cursor.isNull(columnIndexOfAttachGroup)) {
                    item.attachGroup = null;
                } else {
                    item.attachGroup = cursor.getString(columnIndexOfAttachGroup);
                }
                item.createTime = cursor.getLong(columnIndexOfCreateTime);
                if (cursor.isNull(columnIndexOfData1)) {
                    item.data1 = null;
                } else {
                    item.data1 = cursor.getString(columnIndexOfData1);
                }
                if (cursor.isNull(columnIndexOfData2)) {
                    item.data2 = null;
                } else {
                    item.data2 = cursor.getString(columnIndexOfData2);
                }
                if (cursor.isNull(columnIndexOfData3)) {
                    item.data3 = null;
                } else {
                    item.data3 = cursor.getString(columnIndexOfData3);
                }
                if (cursor.isNull(columnIndexOfData4)) {
                    item.data4 = null;
                } else {
                    item.data4 = cursor.getString(columnIndexOfData4);
                }
                if (cursor.isNull(columnIndexOfData5)) {
                    item.data5 = null;
                } else {
                    item.data5 = cursor.getString(columnIndexOfData5);
                }
                if (cursor.isNull(columnIndexOfData6)) {
                    item.data6 = null;
                } else {
                    item.data6 = cursor.getString(columnIndexOfData6);
                }
                if (cursor.isNull(columnIndexOfData7)) {
                    item.data7 = null;
                } else {
                    item.data7 = cursor.getString(columnIndexOfData7);
                }
                if (cursor.isNull(columnIndexOfData8)) {
                    item.data8 = null;
                } else {
                    item.data8 = cursor.getString(columnIndexOfData8);
                }
                if (cursor.isNull(columnIndexOfData9)) {
                    item.data9 = null;
                } else {
                    item.data9 = cursor.getString(columnIndexOfData9);
                }
                if (cursor.isNull(columnIndexOfData10)) {
                    item.data10 = null;
                } else {
                    item.data10 = cursor.getString(columnIndexOfData10);
                }
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByMode(int mode) {
        // The two attachment types are fixed in the SQL, and only send_mms is parameterized. mode
        // is compared for equality with send_mms.
        final String sql = "SELECT * FROM attachment WHERE send_mms = ? AND "
                + "(attachment_type = 19 OR attachment_type = 26)";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        // A single placeholder, so acquire gets a count of 1 and the binding goes to index 1.
        statement.bindLong(_argIndex, mode);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(__db, statement, false, null);
        try {
            final int columnIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
            final int columnIndexOfFilename = CursorColumns.getColumnIndex(cursor, "filename");
            final int columnIndexOfAttachType = CursorColumns.getColumnIndex(cursor, "attachment_type");
            final int columnIndexOfMimetype = CursorColumns.getColumnIndex(cursor, "mimetype");
            final int columnIndexOfContentUri = CursorColumns.getColumnIndex(cursor, "content_uri");
            final int columnIndexOfParentUuid = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            final int columnIndexOfSize = CursorColumns.getColumnIndex(cursor, "size");
            final int columnIndexOfDownloadedSize = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            final int columnIndexOfHash = CursorColumns.getColumnIndex(cursor, "hash");
            final int columnIndexOfDisplayName = CursorColumns.getColumnIndex(cursor, "display_name");
            final int columnIndexOfAttachDetails = CursorColumns.getColumnIndex(cursor, "attachment_details");
            final int columnIndexOfSendMms = CursorColumns.getColumnIndex(cursor, "send_mms");
            final int columnIndexOfAttachGroup = CursorColumns.getColumnIndex(cursor, "attachment_group");
            final int columnIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
            final int columnIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
            final int columnIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
            final int columnIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
            final int columnIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
            final int columnIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
            final int columnIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
            final int columnIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
            final int columnIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
            final int columnIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
            final int columnIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");
            final List<EntityAttach> result = new ArrayList<EntityAttach>(cursor.getCount());
            while (cursor.moveToNext()) {
                final EntityAttach item = new EntityAttach();
                if (cursor.isNull(columnIndexOfUuid)) {
                    item.uuid = null;
                } else {
                    item.uuid = cursor.getString(columnIndexOfUuid);
                }
                if (cursor.isNull(columnIndexOfFilename)) {
                    item.fileName = null;
                } else {
                    item.fileName = cursor.getString(columnIndexOfFilename);
                }
                item.attachType = cursor.getInt(columnIndexOfAttachType);
                if (cursor.isNull(columnIndexOfMimetype)) {
                    item.mimetype = null;
                } else {
                    item.mimetype = cursor.getString(columnIndexOfMimetype);
                }
                if (cursor.isNull(columnIndexOfContentUri)) {
                    item.contentUri = null;
                } else {
                    item.contentUri = cursor.getString(columnIndexOfContentUri);
                }
                if (cursor.isNull(columnIndexOfParentUuid)) {
                    item.parentUuid = null;
                } else {
                    item.parentUuid = cursor.getString(columnIndexOfParentUuid);
                }
                item.size = cursor.getInt(columnIndexOfSize);
                item.downloadedSize = cursor.getInt(columnIndexOfDownloadedSize);
                if (cursor.isNull(columnIndexOfHash)) {
                    item.hash = null;
                } else {
                    item.hash = cursor.getString(columnIndexOfHash);
                }
                if (cursor.isNull(columnIndexOfDisplayName)) {
                    item.displayName = null;
                } else {
                    item.displayName = cursor.getString(columnIndexOfDisplayName);
                }
                if (cursor.isNull(columnIndexOfAttachDetails)) {
                    item.attachDetails = null;
                } else {
                    item.attachDetails = cursor.getString(columnIndexOfAttachDetails);
                }
                item.sendMms = cursor.getInt(columnIndexOfSendMms);
                if (cursor.isNull(columnIndexOfAttachGroup)) {
                    item.attachGroup = null;
                } else {
                    item.attachGroup = cursor.getString(columnIndexOfAttachGroup);
                }
                item.createTime = cursor.getLong(columnIndexOfCreateTime);
                if (cursor.isNull(columnIndexOfData1)) {
                    item.data1 = null;
                } else {
                    item.data1 = cursor.getString(columnIndexOfData1);
                }
                if (cursor.isNull(columnIndexOfData2)) {
                    item.data2 = null;
                } else {
                    item.data2 = cursor.getString(columnIndexOfData2);
                }
                if (cursor.isNull(columnIndexOfData3)) {
                    item.data3 = null;
                } else {
                    item.data3 = cursor.getString(columnIndexOfData3);
                }
                if (cursor.isNull(columnIndexOfData4)) {
                    item.data4 = null;
                } else {
                    item.data4 = cursor.getString(columnIndexOfData4);
                }
                if (cursor.isNull(columnIndexOfData5)) {
                    item.data5 = null;
                } else {
                    item.data5 = cursor.getString(columnIndexOfData5);
                }
                if (cursor.isNull(columnIndexOfData6)) {
                    item.data6 = null;
                } else {
                    item.data6 = cursor.getString(columnIndexOfData6);
                }
                if (cursor.isNull(columnIndexOfData7)) {
                    item.data7 = null;
                } else {
                    item.data7 = cursor.getString(columnIndexOfData7);
                }
                if (cursor.isNull(columnIndexOfData8)) {
                    item.data8 = null;
                } else {
                    item.data8 = cursor.getString(columnIndexOfData8);
                }
                if (cursor.isNull(columnIndexOfData9)) {
                    item.data9 = null;
                } else {
                    item.data9 = cursor.getString(columnIndexOfData9);
                }
                if (cursor.isNull(columnIndexOfData10)) {
                    item.data10 = null;
                } else {
                    item.data10 = cursor.getString(columnIndexOfData10);
                }
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public EntityAttach getAttachByLocalUuid(String localUuid) {
        // Only the first row is used, and the query has no ORDER BY. If several type-3 attachments
        // share the parent, which one comes back is not fixed. A null localUuid binds NULL, which
        // never equals parent_uuid, so the method returns null.
        final String sql = "SELECT * FROM attachment WHERE parent_uuid = ? AND attachment_type = 3";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        if (localUuid == null) {
            statement.bindNull(_argIndex);
        } else {
            statement.bindString(_argIndex, localUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(__db, statement, false, null);
        try {
            final int columnIndexOfUuid = CursorColumns.getColumnIndex(cursor, "uuid");
            final int columnIndexOfFilename = CursorColumns.getColumnIndex(cursor, "filename");
            final int columnIndexOfAttachType = CursorColumns.getColumnIndex(cursor, "attachment_type");
            final int columnIndexOfMimetype = CursorColumns.getColumnIndex(cursor, "mimetype");
            final int columnIndexOfContentUri = CursorColumns.getColumnIndex(cursor, "content_uri");
            final int columnIndexOfParentUuid = CursorColumns.getColumnIndex(cursor, "parent_uuid");
            final int columnIndexOfSize = CursorColumns.getColumnIndex(cursor, "size");
            final int columnIndexOfDownloadedSize = CursorColumns.getColumnIndex(cursor, "downloaded_size");
            final int columnIndexOfHash = CursorColumns.getColumnIndex(cursor, "hash");
            final int columnIndexOfDisplayName = CursorColumns.getColumnIndex(cursor, "display_name");
            final int columnIndexOfAttachDetails = CursorColumns.getColumnIndex(cursor, "attachment_details");
            final int columnIndexOfSendMms = CursorColumns.getColumnIndex(cursor, "send_mms");
            final int columnIndexOfAttachGroup = CursorColumns.getColumnIndex(cursor, "attachment_group");
            final int columnIndexOfCreateTime = CursorColumns.getColumnIndex(cursor, "create_time");
            final int columnIndexOfData1 = CursorColumns.getColumnIndex(cursor, "data1");
            final int columnIndexOfData2 = CursorColumns.getColumnIndex(cursor, "data2");
            final int columnIndexOfData3 = CursorColumns.getColumnIndex(cursor, "data3");
            final int columnIndexOfData4 = CursorColumns.getColumnIndex(cursor, "data4");
            final int columnIndexOfData5 = CursorColumns.getColumnIndex(cursor, "data5");
            final int columnIndexOfData6 = CursorColumns.getColumnIndex(cursor, "data6");
            final int columnIndexOfData7 = CursorColumns.getColumnIndex(cursor, "data7");
            final int columnIndexOfData8 = CursorColumns.getColumnIndex(cursor, "data8");
            final int columnIndexOfData9 = CursorColumns.getColumnIndex(cursor, "data9");
            final int columnIndexOfData10 = CursorColumns.getColumnIndex(cursor, "data10");
            // result is final and assigned exactly once in each branch, so the compiler checks
            // that both outcomes set it.
            final EntityAttach result;
            // moveToFirst is false on an empty cursor, so no match yields null rather than an
            // empty entity. Callers must handle null.
            if (cursor.moveToFirst()) {
                result = new EntityAttach();
                if (cursor.isNull(columnIndexOfUuid)) {
                    result.uuid = null;
                } else {
                    result.uuid = cursor.getString(columnIndexOfUuid);
                }
                if (cursor.isNull(columnIndexOfFilename)) {
                    result.fileName = null;
                } else {
                    result.fileName = cursor.getString(columnIndexOfFilename);
                }
                result.attachType = cursor.getInt(columnIndexOfAttachType);
                if (cursor.isNull(columnIndexOfMimetype)) {
                    result.mimetype = null;
                } else {
                    result.mimetype = cursor.getString(columnIndexOfMimetype);
                }
                if (cursor.isNull(columnIndexOfContentUri)) {
                    result.contentUri = null;
                } else {
                    result.contentUri = cursor.getString(columnIndexOfContentUri);
                }
                if (cursor.isNull(columnIndexOfParentUuid)) {
                    result.parentUuid = null;
                } else {
                    result.parentUuid = cursor.getString(columnIndexOfParentUuid);
                }
                result.size = cursor.getInt(columnIndexOfSize);
                result.downloadedSize = cursor.getInt(columnIndexOfDownloadedSize);
                if (cursor.isNull(columnIndexOfHash)) {
                    result.hash = null;
                } else {
                    result.hash = cursor.getString(columnIndexOfHash);
                }
                if (cursor.isNull(columnIndexOfDisplayName)) {
                    result.displayName = null;
                } else {
                    result.displayName = cursor.getString(columnIndexOfDisplayName);
                }
                if (cursor.isNull(columnIndexOfAttachDetails)) {
                    result.attachDetails = null;
                } else {
                    result.attachDetails = cursor.getString(columnIndexOfAttachDetails);
                }
                result.sendMms = cursor.getInt(columnIndexOfSendMms);
                if (cursor.isNull(columnIndexOfAttachGroup)) {
                    result.attachGroup = null;
                } else {
                    result.attachGroup = cursor.getString(columnIndexOfAttachGroup);
                }
                result.createTime = cursor.getLong(columnIndexOfCreateTime);
                if (cursor.isNull(columnIndexOfData1)) {
                    result.data1 = null;
                } else {
                    result.data1 = cursor.getString(columnIndexOfData1);
                }
                if (cursor.isNull(columnIndexOfData2)) {
                    result.data2 = null;
                } else {
                    result.data2 = cursor.getString(columnIndexOfData2);
                }
                if (cursor.isNull(columnIndexOfData3)) {
                    result.data3 = null;
                } else {
                    result.data3 = cursor.getString(columnIndexOfData3);
                }
                if (cursor.isNull(columnIndexOfData4)) {
                    result.data4 = null;
                } else {
                    result.data4 = cursor.getString(columnIndexOfData4);
                }
                if (cursor.isNull(columnIndexOfData5)) {
                    result.data5 = null;
                } else {
                    result.data5 = cursor.getString(columnIndexOfData5);
                }
                if (cursor.isNull(columnIndexOfData6)) {
                    result.data6 = null;
                } else {
                    result.data6 = cursor.getString(columnIndexOfData6);
                }
                if (cursor.isNull(columnIndexOfData7)) {
                    result.data7 = null;
                } else {
                    result.data7 = cursor.getString(columnIndexOfData7);
                }
                if (cursor.isNull(columnIndexOfData8)) {
                    result.data8 = null;
                } else {
                    result.data8 = cursor.getString(columnIndexOfData8);
                }
                if (cursor.isNull(columnIndexOfData9)) {
                    result.data9 = null;
                } else {
                    result.data9 = cursor.getString(columnIndexOfData9);
                }
                if (cursor.isNull(columnIndexOfData10)) {
                    result.data10 = null;
                } else {
                    result.data10 = cursor.getString(columnIndexOfData10);
                }
            } else {
                result = null;
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Used for every query, statement compile and transaction. Each public method calls
     * assertNotSuspendingTransaction on it before touching the cursor or statement.
     */
    /**
     * A shared, reusable statement. It is acquired per call and must be released in the finally
     * block, or later callers cannot reuse it.
     */

    @Override
    public EntityAttach getAttachByRemotePath(String complement) {
        String sql = "SELECT * FROM attachment WHERE content_uri = ?";
        int constructor = 1;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, constructor);
        // Binding null makes the clause "content_uri = NULL", which SQL never treats as true. A
        // null argument therefore always yields a null result, not the rows whose content_uri is
        // NULL.
        if (complement == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, complement);
        }
        // Runs after binding but before the query executes, so a call from a suspending
        // transaction fails before any cursor is opened.
        this.__db.assertNotSuspendingTransaction();
        Cursor call = DbUtil.query(this.__db, acquire, false, null);
        try {
            // Columns are looked up by name rather than position, so a reordered schema still maps
            // correctly. A renamed or dropped column throws here instead of silently reading the
            // wrong field.
            int columnIndexOrThrow = CursorColumns.getColumnIndexOrThrow(call, "uuid");
            int columnIndexOrThrow2 = CursorColumns.getColumnIndexOrThrow(call, "filename");
            int columnIndexOrThrow3 = CursorColumns.getColumnIndexOrThrow(call, "attachment_type");
            int columnIndexOrThrow4 = CursorColumns.getColumnIndexOrThrow(call, "mimetype");
            int columnIndexOrThrow5 = CursorColumns.getColumnIndexOrThrow(call, "content_uri");
            int columnIndexOrThrow6 = CursorColumns.getColumnIndexOrThrow(call, "parent_uuid");
            int columnIndexOrThrow7 = CursorColumns.getColumnIndexOrThrow(call, "size");
            int columnIndexOrThrow8 = CursorColumns.getColumnIndexOrThrow(call, "downloaded_size");
            int columnIndexOrThrow9 = CursorColumns.getColumnIndexOrThrow(call, "hash");
            int columnIndexOrThrow10 = CursorColumns.getColumnIndexOrThrow(call, "display_name");
            int columnIndexOrThrow11 = CursorColumns.getColumnIndexOrThrow(call, "attachment_details");
            int columnIndexOrThrow12 = CursorColumns.getColumnIndexOrThrow(call, "send_mms");
            int columnIndexOrThrow13 = CursorColumns.getColumnIndexOrThrow(call, "attachment_group");
            int columnIndexOrThrow14 = CursorColumns.getColumnIndexOrThrow(call, "create_time");
            int columnIndexOrThrow15 = CursorColumns.getColumnIndexOrThrow(call, "data1");
            int columnIndexOrThrow16 = CursorColumns.getColumnIndexOrThrow(call, "data2");
            int columnIndexOrThrow17 = CursorColumns.getColumnIndexOrThrow(call, "data3");
            int columnIndexOrThrow18 = CursorColumns.getColumnIndexOrThrow(call, "data4");
            int columnIndexOrThrow19 = CursorColumns.getColumnIndexOrThrow(call, "data5");
            int columnIndexOrThrow20 = CursorColumns.getColumnIndexOrThrow(call, "data6");
            int columnIndexOrThrow21 = CursorColumns.getColumnIndexOrThrow(call, "data7");
            int columnIndexOrThrow22 = CursorColumns.getColumnIndexOrThrow(call, "data8");
            int columnIndexOrThrow23 = CursorColumns.getColumnIndexOrThrow(call, "data9");
            int columnIndexOrThrow24 = CursorColumns.getColumnIndexOrThrow(call, "data10");
            EntityAttach entity = null;
            // moveToFirst returns false on an empty result, leaving entity null. Rows after the
            // first are ignored.
            if (call.moveToFirst()) {
                EntityAttach tmpEntity = new EntityAttach();
                if (call.isNull(columnIndexOrThrow)) {
                    tmpEntity.uuid = null;
                } else {
                    tmpEntity.uuid = call.getString(columnIndexOrThrow);
                }
                if (call.isNull(columnIndexOrThrow2)) {
                    tmpEntity.fileName = null;
                } else {
                    tmpEntity.fileName = call.getString(columnIndexOrThrow2);
                }
                // attachType, size, downloadedSize, sendMms and createTime are read with no null
                // check. A NULL stored in those columns comes back from the cursor as 0 rather
                // than as a missing value.
                tmpEntity.attachType = call.getInt(columnIndexOrThrow3);
                if (call.isNull(columnIndexOrThrow4)) {
                    tmpEntity.mimetype = null;
                } else {
                    tmpEntity.mimetype = call.getString(columnIndexOrThrow4);
                }
                if (call.isNull(columnIndexOrThrow5)) {
                    tmpEntity.contentUri = null;
                } else {
                    tmpEntity.contentUri = call.getString(columnIndexOrThrow5);
                }
                if (call.isNull(columnIndexOrThrow6)) {
                    tmpEntity.parentUuid = null;
                } else {
                    tmpEntity.parentUuid = call.getString(columnIndexOrThrow6);
                }
                // size and downloadedSize are read as int, so a stored value above
                // Integer.MAX_VALUE does not arrive intact.
                tmpEntity.size = call.getInt(columnIndexOrThrow7);
                tmpEntity.downloadedSize = call.getInt(columnIndexOrThrow8);
                if (call.isNull(columnIndexOrThrow9)) {
                    tmpEntity.hash = null;
                } else {
                    tmpEntity.hash = call.getString(columnIndexOrThrow9);
                }
                if (call.isNull(columnIndexOrThrow10)) {
                    tmpEntity.displayName = null;
                } else {
                    tmpEntity.displayName = call.getString(columnIndexOrThrow10);
                }
                if (call.isNull(columnIndexOrThrow11)) {
                    tmpEntity.attachDetails = null;
                } else {
                    tmpEntity.attachDetails = call.getString(columnIndexOrThrow11);
                }
                tmpEntity.sendMms = call.getInt(columnIndexOrThrow12);
                if (call.isNull(columnIndexOrThrow13)) {
                    tmpEntity.attachGroup = null;
                } else {
                    tmpEntity.attachGroup = call.getString(columnIndexOrThrow13);
                }
                tmpEntity.createTime = call.getLong(columnIndexOrThrow14);
                if (call.isNull(columnIndexOrThrow15)) {
                    tmpEntity.data1 = null;
                } else {
                    tmpEntity.data1 = call.getString(columnIndexOrThrow15);
                }
                if (call.isNull(columnIndexOrThrow16)) {
                    tmpEntity.data2 = null;
                } else {
                    tmpEntity.data2 = call.getString(columnIndexOrThrow16);
                }
                if (call.isNull(columnIndexOrThrow17)) {
                    tmpEntity.data3 = null;
                } else {
                    tmpEntity.data3 = call.getString(columnIndexOrThrow17);
                }
                if (call.isNull(columnIndexOrThrow18)) {
                    tmpEntity.data4 = null;
                } else {
                    tmpEntity.data4 = call.getString(columnIndexOrThrow18);
                }
                if (call.isNull(columnIndexOrThrow19)) {
                    tmpEntity.data5 = null;
                } else {
                    tmpEntity.data5 = call.getString(columnIndexOrThrow19);
                }
                if (call.isNull(columnIndexOrThrow20)) {
                    tmpEntity.data6 = null;
                } else {
                    tmpEntity.data6 = call.getString(columnIndexOrThrow20);
                }
                if (call.isNull(columnIndexOrThrow21)) {
                    tmpEntity.data7 = null;
                } else {
                    tmpEntity.data7 = call.getString(columnIndexOrThrow21);
                }
                if (call.isNull(columnIndexOrThrow22)) {
                    tmpEntity.data8 = null;
                } else {
                    tmpEntity.data8 = call.getString(columnIndexOrThrow22);
                }
                if (call.isNull(columnIndexOrThrow23)) {
                    tmpEntity.data9 = null;
                } else {
                    tmpEntity.data9 = call.getString(columnIndexOrThrow23);
                }
                if (call.isNull(columnIndexOrThrow24)) {
                    tmpEntity.data10 = null;
                } else {
                    tmpEntity.data10 = call.getString(columnIndexOrThrow24);
                }
                entity = tmpEntity;
            }
            return entity;
        } finally {
            // The cursor is closed before the query is released back to the pool. Both steps run
            // even when mapping throws.
            call.close();
            acquire.release();
        }
    }

    @Override
    public void clearPathsByUuids(List<String> uuids) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil2.newStringBuilder();
        stringBuilder.append("Delete FROM attachment WHERE parent_uuid in (");
        // Appends one "?" per element, so the placeholder count always equals uuids.size(). For
        // example, three uuids produce "in (?,?,?)". An empty list produces "in ()", and a null
        // list throws before any SQL is built.
        StringUtil2.appendPlaceholders(stringBuilder, uuids.size());
        stringBuilder.append(")");
        SupportSQLiteStatement compileStatement = this.__db.compileStatement(stringBuilder.toString());
        // SQLite bind indexes start at 1, not 0.
        int _argIndex = 1;
        for (String str : uuids) {
            // A null element binds NULL. "parent_uuid in (NULL)" matches no row, so a null entry
            // deletes nothing.
            if (str == null) {
                compileStatement.bindNull(_argIndex);
            } else {
                compileStatement.bindString(_argIndex, str);
            }
            _argIndex++;
        }
        // The statement is compiled and bound outside the transaction; only its execution is
        // inside. If execution throws, endTransaction runs without a successful mark, and the
        // delete is rolled back.
        this.__db.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByUuidsSorted(List<String> uuids) {
        StringBuilder stringBuilder = StringUtil2.newStringBuilder();
        stringBuilder.append("SELECT * FROM attachment WHERE uuid in (");
        int _inputSize = uuids.size();
        StringUtil2.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(")");
        // The argument count must equal the number of placeholders appended above. For example,
        // two uuids give "in (?,?)" and two bind slots.
        int _argCount = 0 + _inputSize;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(stringBuilder.toString(), _argCount);
        int _argIndex = 1;
        for (String str : uuids) {
            if (str == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, str);
            }
            _argIndex++;
        }
        // Unlike clearPathsByUuids, this check comes after binding. It still precedes any database
        // access.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            int _cursorIndexOfFileName = CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfAttachType = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            int _cursorIndexOfMimetype = CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            int _cursorIndexOfContentUri = CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            int _cursorIndexOfSize = CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfDownloadedSize = CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            int _cursorIndexOfHash = CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfDisplayName = CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            int _cursorIndexOfAttachDetails = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            int _cursorIndexOfSendMms = CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            int _cursorIndexOfAttachGroup = CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
            // The list is presized to the cursor's row count; an empty result returns an empty
            // list, never null.
            ArrayList<EntityAttach> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EntityAttach _item;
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

    // Runs the shared statement bound to the given type and returns the number of affected rows.
    @Override
    public int getAttachCountByType(int attachType) {
        this.__db.assertNotSuspendingTransaction();
        // The statement is released in the finally block even if binding the type or the update
        // throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByIdStatement.acquire();
        _stmt.bindLong(1, attachType);
        // This runs a write inside a transaction. The returned number is the affected-row count
        // that executeUpdateDelete reports.
        this.__db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public String getPathByParentAndUuid(String uuid, String parentUuid) {
        String sql = "SELECT filename FROM attachment WHERE parent_uuid = ? and data1 = ? and attachment_type == 0";
        int constructor = 2;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, constructor);
        if (uuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, uuid);
        }
        if (parentUuid == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, parentUuid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor call = DbUtil.query(this.__db, acquire, false, null);
        try {
            String str = null;
            // Column index 0 is filename, the only selected column. The isNull check keeps a NULL
            // filename as a null result instead of calling getString on it.
            if (call.moveToFirst() && !call.isNull(0)) {
                str = call.getString(0);
            }
            return str;
        } finally {
            call.close();
            acquire.release();
        }
    }

    @Override
    public List<EntityAttach> getAttachesByParentTypePath(String uuid, int type, String parentUuid) {
        String sql = "SELECT * FROM attachment WHERE parent_uuid = ? and attachment_type = ? and mimetype = ?";
        int constructor = 3;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql, constructor);
        if (uuid == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, uuid);
        }
        acquire.bindLong(2, type);
        if (parentUuid == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, parentUuid);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor call = DbUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorColumns.getColumnIndexOrThrow(call, "uuid");
            int columnIndexOrThrow2 = CursorColumns.getColumnIndexOrThrow(call, "filename");
            int columnIndexOrThrow3 = CursorColumns.getColumnIndexOrThrow(call, "attachment_type");
            int columnIndexOrThrow4 = CursorColumns.getColumnIndexOrThrow(call, "mimetype");
            int columnIndexOrThrow5 = CursorColumns.getColumnIndexOrThrow(call, "content_uri");
            int columnIndexOrThrow6 = CursorColumns.getColumnIndexOrThrow(call, "parent_uuid");
            int columnIndexOrThrow7 = CursorColumns.getColumnIndexOrThrow(call, "size");
            int columnIndexOrThrow8 = CursorColumns.getColumnIndexOrThrow(call, "downloaded_size");
            int columnIndexOrThrow9 = CursorColumns.getColumnIndexOrThrow(call, "hash");
            int columnIndexOrThrow10 = CursorColumns.getColumnIndexOrThrow(call, "display_name");
            int columnIndexOrThrow11 = CursorColumns.getColumnIndexOrThrow(call, "attachment_details");
            int columnIndexOrThrow12 = CursorColumns.getColumnIndexOrThrow(call, "send_mms");
            int columnIndexOrThrow13 = CursorColumns.getColumnIndexOrThrow(call, "attachment_group");
            int columnIndexOrThrow14 = CursorColumns.getColumnIndexOrThrow(call, "create_time");
            int columnIndexOrThrow15 = CursorColumns.getColumnIndexOrThrow(call, "data1");
            int columnIndexOrThrow16 = CursorColumns.getColumnIndexOrThrow(call, "data2");
            int columnIndexOrThrow17 = CursorColumns.getColumnIndexOrThrow(call, "data3");
            int columnIndexOrThrow18 = CursorColumns.getColumnIndexOrThrow(call, "data4");
            int columnIndexOrThrow19 = CursorColumns.getColumnIndexOrThrow(call, "data5");
            int columnIndexOrThrow20 = CursorColumns.getColumnIndexOrThrow(call, "data6");
            int columnIndexOrThrow21 = CursorColumns.getColumnIndexOrThrow(call, "data7");
            int columnIndexOrThrow22 = CursorColumns.getColumnIndexOrThrow(call, "data8");
            int columnIndexOrThrow23 = CursorColumns.getColumnIndexOrThrow(call, "data9");
            int columnIndexOrThrow24 = CursorColumns.getColumnIndexOrThrow(call, "data10");
            // Returns an empty list, never null, when nothing matches.
            ArrayList<EntityAttach> arrayList = new ArrayList<>(call.getCount());
            while (call.moveToNext()) {
                EntityAttach tmpEntity = new EntityAttach();
                if (call.isNull(columnIndexOrThrow)) {
                    tmpEntity.uuid = null;
                } else {
                    tmpEntity.uuid = call.getString(columnIndexOrThrow);
                }
                if (call.isNull(columnIndexOrThrow2)) {
                    tmpEntity.fileName = null;
                } else {
                    tmpEntity.fileName = call.getString(columnIndexOrThrow2);
                }
                tmpEntity.attachType = call.getInt(columnIndexOrThrow3);
                if (call.isNull(columnIndexOrThrow4)) {
                    tmpEntity.mimetype = null;
                } else {
                    tmpEntity.mimetype = call.getString(columnIndexOrThrow4);
                }
                if (call.isNull(columnIndexOrThrow5)) {
                    tmpEntity.contentUri = null;
                } else {
                    tmpEntity.contentUri = call.getString(columnIndexOrThrow5);
                }
                if (call.isNull(columnIndexOrThrow6)) {
                    tmpEntity.parentUuid = null;
                } else {
                    tmpEntity.parentUuid = call.getString(columnIndexOrThrow6);
                }
                tmpEntity.size = call.getInt(columnIndexOrThrow7);
                tmpEntity.downloadedSize = call.getInt(columnIndexOrThrow8);
                if (call.isNull(columnIndexOrThrow9)) {
                    tmpEntity.hash = null;
                } else {
                    tmpEntity.hash = call.getString(columnIndexOrThrow9);
                }
                if (call.isNull(columnIndexOrThrow10)) {
                    tmpEntity.displayName = null;
                } else {
                    tmpEntity.displayName = call.getString(columnIndexOrThrow10);
                }
                if (call.isNull(columnIndexOrThrow11)) {
                    tmpEntity.attachDetails = null;
                } else {
                    tmpEntity.attachDetails = call.getString(columnIndexOrThrow11);
                }
                tmpEntity.sendMms = call.getInt(columnIndexOrThrow12);
                if (call.isNull(columnIndexOrThrow13)) {
                    tmpEntity.attachGroup = null;
                } else {
                    tmpEntity.attachGroup = call.getString(columnIndexOrThrow13);
                }
                tmpEntity.createTime = call.getLong(columnIndexOrThrow14);
                if (call.isNull(columnIndexOrThrow15)) {
                    tmpEntity.data1 = null;
                } else {
                    tmpEntity.data1 = call.getString(columnIndexOrThrow15);
                }
                if (call.isNull(columnIndexOrThrow16)) {
                    tmpEntity.data2 = null;
                } else {
                    tmpEntity.data2 = call.getString(columnIndexOrThrow16);
                }
                if (call.isNull(columnIndexOrThrow17)) {
                    tmpEntity.data3 = null;
                } else {
                    tmpEntity.data3 = call.getString(columnIndexOrThrow17);
                }
                if (call.isNull(columnIndexOrThrow18)) {
                    tmpEntity.data4 = null;
                } else {
                    tmpEntity.data4 = call.getString(columnIndexOrThrow18);
                }
                if (call.isNull(columnIndexOrThrow19)) {
                    tmpEntity.data5 = null;
                } else {
                    tmpEntity.data5 = call.getString(columnIndexOrThrow19);
                }
                if (call.isNull(columnIndexOrThrow20)) {
                    tmpEntity.data6 = null;
                } else {
                    tmpEntity.data6 = call.getString(columnIndexOrThrow20);
                }
                if (call.isNull(columnIndexOrThrow21)) {
                    tmpEntity.data7 = null;
                } else {
                    tmpEntity.data7 = call.getString(columnIndexOrThrow21);
                }
                if (call.isNull(columnIndexOrThrow22)) {
                    tmpEntity.data8 = null;
                } else {
                    tmpEntity.data8 = call.getString(columnIndexOrThrow22);
                }
                if (call.isNull(columnIndexOrThrow23)) {
                    tmpEntity.data9 = null;
                } else {
                    tmpEntity.data9 = call.getString(columnIndexOrThrow23);
                }
                if (call.isNull(columnIndexOrThrow24)) {
                    tmpEntity.data10 = null;
                } else {
                    tmpEntity.data10 = call.getString(columnIndexOrThrow24);
                }
                arrayList.add(tmpEntity);
            }
            return arrayList;
        } finally {
            call.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getAllLocalUuids() {
        // This query has no bind arguments, hence the count of 0. "is" is used for plain equality
        // on mimetype and type.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT distinct A.parent_uuid FROM attachment A, note B  WHERE A.attachment_type = 0 AND A.mimetype is 'application/json' AND A.parent_uuid = B.uuid AND B.type is 1", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.__db, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item;
                // A NULL parent_uuid cannot pass the join condition "A.parent_uuid = B.uuid", but
                // the null branch keeps the mapping total anyway.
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
    public int delete(List<EntityAttach> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int _total = this.__deletionAdapterOfEntityAttach.handleMultiple(list);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int deleteMoreEntityAttach(List<EntityAttach> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            int _total = this.__deletionAdapterOfEntityAttach.handleMultiple(list);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long[] insertAll(List<EntityAttach> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long[] _result = this.__insertionAdapterOfEntityAttach.insertAndReturnIdsArray(list);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int updateHash(final String uuid, final String hash) {
        return DaoQuery.run(this.__db, this.__preparedStmtOfHashStatement, hash, uuid);
    }

    @Override
    public int updateHashAndSize(final String uuid, final String hash, final int size) {
        return DaoQuery.run(this.__db, this.__preparedStmtOfHashAndSizeStatement, hash, size, uuid);
    }

    @Override
    public void updateContentUri(final String uuid, final String contentUri) {
        DaoQuery.run(this.__db, this.__preparedStmtOfContentUriStatement, contentUri, uuid);
    }

    @Override
    public int updatePicAttachSendStatus(final int sendMms) {
        return DaoQuery.run(this.__db, this.__preparedStmtOfSendMmsStatement, sendMms);
    }

    @Override
    public void deleteBookmarkAttach(final String noteUuid) {
        DaoQuery.run(this.__db, this.__preparedStmtOfDeleteStatement, noteUuid);
    }

    @Override
    public void deleteAttachByPageId(final String pageUuid) {
        DaoQuery.run(this.__db, this.__preparedStmtOfDeleteByData1Statement, pageUuid);
    }

    @Override
    public void updateRecognizeStatus(final String uuid, final String status) {
        DaoQuery.run(this.__db, this.__preparedStmtOfAttachGroupStatement, status, uuid);
    }

    @Override
    public List<String> queryCardNoteUuids() {
        return DaoQuery.strings(this.__db, "SELECT DISTINCT parent_uuid FROM attachment WHERE attachment_type = ?", 6);
    }

    @Override
    public EntityAttach getVoiceTabAttach(final String noteUuid, final String voiceUuid, final int attachType) {
        // The voice card's attachments carry its uuid as their group; the note's own one is kept.
        for (EntityAttach attach : getRecordAttachList(voiceUuid, attachType)) {
            if (attach != null && TextUtils.equals(noteUuid, attach.parentUuid)) {
                return attach;
            }
        }
        return null;
    }

    @Override
    public EntityAttach getByTaskUuid(final String taskUuid) {
        final List<EntityAttach> attaches = getAttachByParentUuid(taskUuid);
        return attaches == null || attaches.isEmpty() ? null : attaches.get(0);
    }

    @Override
    public List<String> getCardDocPaths(final String noteUuid) {
        return DaoQuery.strings(this.__db, "SELECT filename FROM attachment WHERE parent_uuid = ? AND attachment_type = ?",
                noteUuid, 6);
    }

    @Override
    public void deleteByParentUuids(final List<String> parentUuids) {
        DaoQuery.update(__db, "DELETE FROM attachment WHERE parent_uuid IN (?)", parentUuids);
    }
}
