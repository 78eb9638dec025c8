package app.notes.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.hihonor.notes.db.entity.EntityAttach;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the attachment table. Every query acquires a pooled RoomSQLiteQuery and releases
 * it in finally, so the cursor is closed and the statement returned to the pool even when mapping
 * a row throws.
 */
public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<EntityAttach> __insertionAdapterOfEntityAttach;
    private final EntityDeletionOrUpdateAdapter<EntityAttach> __updateAdapterOfEntityAttach;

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
}
