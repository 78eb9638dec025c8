package app.notes.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;

import sqlite.SqliteStatement;
import dbutil.CursorColumns;
import dbutil.DbUtil;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase __db;
    private final SharedSQLiteStatement countStatement;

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
        final SqliteStatement _stmt = countStatement.acquire();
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
            countStatement.release(_stmt);
        }
    }
}
