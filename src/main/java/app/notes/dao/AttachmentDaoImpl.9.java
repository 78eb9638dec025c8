package app.notes.dao;

import android.database.Cursor;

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

import java.util.ArrayList;
import java.util.List;

public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<EntityAttach> insertAdapter;

    private final SharedSQLiteStatement deleteByParentStatement2;

    private final SharedSQLiteStatement clearStatement2;

    private final SharedSQLiteStatement deleteByParentStatement;

    private final SharedSQLiteStatement deleteByParent;

    private final SharedSQLiteStatement updateDisplayName;

    private final SharedSQLiteStatement deleteByData1;

    private final SharedSQLiteStatement filenameStatement;

    @Override
    public long insert(final EntityAttach attach) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long _result = this.insertAdapter.insertAndReturnId(attach);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(final EntityAttach... attachList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long[] _result = this.insertAdapter.insertAndReturnIdsArray(attachList);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int countByParentAndPath(final String parentUuid, final String filename) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.filenameStatement.acquire();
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
        this.database.beginTransaction();
        try {
            // The value returned is the number of rows the shared statement changed, not the
            // result of a SELECT count, so it is 0 when nothing matched.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            // Releasing the statement in finally, after endTransaction, returns it to the shared
            // pool even when execution throws; skipping the release would make the next acquire
            // build a fresh statement each time.
            this.filenameStatement.release(_stmt);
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
        this.database.assertNotSuspendingTransaction();
        // The query runs outside an explicit transaction; the false argument means no cancellation
        // signal is attached.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
    public void deleteAttachFilesByPath(final String filePath) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByParentStatement.acquire();
        int _argIndex = 1;
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByParentStatement.release(_stmt);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateDisplayName.acquire();
        int _argIndex = 1;
        if (parentUuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, parentUuid);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateDisplayName.release(_stmt);
        }
    }

    @Override
    public List<EntityAttach> getAttachesByFlag(final int flag) {
        final String _sql = "SELECT * FROM attachment WHERE attachment_type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final int _argIndex = 1;
        _statement.bindLong(_argIndex, flag);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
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

}
