package app.notes.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the attachment table. Each read builds EntityAttach objects column by column from
 * "SELECT *", and each write uses a shared statement held in a field.
 */
public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement sharedStatement;
    private final SharedSQLiteStatement anotherSharedStatement;
    /**
     * A reusable update statement for clearLocalPath. It is acquired for one call and handed back
     * in that call's finally block, so it is never used by two calls at once.
     */
    private final SharedSQLiteStatement clearLocalPathStatement;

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
        database.assertNotSuspendingTransaction();
        // The two trailing arguments mean no cancellation signal and no cursor copy. Rows are read
        // straight from this cursor, which is closed in the finally block.
        final Cursor _cursor = roomutil.DbUtil.query(database, _sqlQuery, false, null);
        try {
            // Column indexes are looked up by name once, before the row loop, so column order in
            // the table does not matter. A column that is missing makes the call throw instead of
            // reading wrong data.
            final int _cursorIndexOfUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = roomutil.DbUtil.query(database, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = roomutil.DbUtil.query(database, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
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
        database.assertNotSuspendingTransaction();
        final sqlite.SqliteStatement _stmt = clearLocalPathStatement.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        // The transaction starts after binding, so an exception while binding never leaves a
        // transaction open.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Marks the transaction to commit. If executeUpdateDelete throws, this line is skipped
            // and endTransaction rolls back.
            database.setTransactionSuccessful();
        } finally {
            // The transaction ends before the statement is released, so the statement is returned
            // only after its work is committed or rolled back.
            database.endTransaction();
            clearLocalPathStatement.release(_stmt);
        }
    }

    @Override
    public List<String> getUuidsByUuidsAndTypes(List<String> uuids, int[] fileTypes) {
        final StringBuilder _stringBuilder = roomutil.StringUtil2.newStringBuilder();
        _stringBuilder.append("SELECT uuid FROM attachment WHERE attachment_type = 2 AND send_mms in (");
        // The first IN list, on send_mms, gets one placeholder per entry of fileTypes. With three
        // file types it reads "send_mms in (?,?,?)" and takes arguments 1 to 3.
        final int _inputSize = fileTypes.length;
        roomutil.StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND ((mimetype in (");
        // The second IN list, on mimetype, gets one placeholder per entry of uuids. It comes after
        // the send_mms list in the text, so its arguments start right after those of fileTypes.
        final int _inputSize_1 = uuids.size();
        roomutil.StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = roomutil.DbUtil.query(database, _statement, false, null);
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = roomutil.DbUtil.query(database, _sqlQuery, false, null);
        try {
            final int _cursorIndexOfUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfFileName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfAttachType = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_type");
            final int _cursorIndexOfMimetype = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "mimetype");
            final int _cursorIndexOfContentUri = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "content_uri");
            final int _cursorIndexOfParentUuid = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
            final int _cursorIndexOfSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfDownloadedSize = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "downloaded_size");
            final int _cursorIndexOfHash = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfDisplayName = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfAttachDetails = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_details");
            final int _cursorIndexOfSendMms = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "send_mms");
            final int _cursorIndexOfAttachGroup = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "attachment_group");
            final int _cursorIndexOfCreateTime = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfData1 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = roomutil.CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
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
}
