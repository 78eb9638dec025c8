package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;
import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;
import sqlite.SqliteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for the attachment table.
 */
public final class AttachmentDaoImpl implements AttachDao {

    private final RoomDatabase database;

    private final EntityDeletionOrUpdateAdapter<EntityAttach> deleteAdapter;

    private final SharedSQLiteStatement audioMapDeleteStatement;

    private final SharedSQLiteStatement asrMapDeleteStatement;

    private final SharedSQLiteStatement deleteType8JsonByParent;

    private final EntityDeletionOrUpdateAdapter<EntityAttach> insertionAdapter;

    private final SharedSQLiteStatement clearStatement;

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
        this.database.assertNotSuspendingTransaction();
        // The read runs inside an explicit transaction. setTransactionSuccessful is called only
        // after every row is mapped, and endTransaction in the outer finally runs after the cursor
        // is closed.
        this.database.beginTransaction();
        try {
            final Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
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
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.database.endTransaction();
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        int _total = 0;
        this.database.beginTransaction();
        try {
            // _total is assigned before commit, so the returned count reflects a delete that was
            // marked successful.
            _total = this.deleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAttachAsrMapFileByUuid(String uuid) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired once per call and must be returned with release.
        // Release sits in the finally after endTransaction so the statement is handed back even
        // when the delete throws.
        final SqliteStatement _stmt = this.asrMapDeleteStatement.acquire();
        // A null uuid binds NULL. If the statement compares with =, that matches no rows.
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.asrMapDeleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAttachAudioMapFileByUuid(String uuid) {
        this.database.assertNotSuspendingTransaction();
        // The same acquire, bind and release pattern as the other shared delete statements;
        // release must stay in the finally.
        final SqliteStatement _stmt = this.audioMapDeleteStatement.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.audioMapDeleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAttachByParentUuid(String... parentUuids) {
        // A fresh statement is compiled on each call because the placeholder count depends on how
        // many parent ids are passed.
        this.database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("Delete FROM attachment WHERE parent_uuid in (");
        // Zero arguments produce IN (), which deletes nothing. Each varargs element gets its own
        // placeholder, bound in order from 1.
        final int _inputSize = parentUuids.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SqliteStatement _stmt = this.database.compileStatement(_sql);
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
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteAttachByUuid(String... uuids) {
        // Same shape as the parent delete, but matches on uuid and returns the row count reported
        // by executeUpdateDelete.
        this.database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("Delete FROM attachment WHERE uuid in (");
        // The placeholder count equals the varargs length. Null elements bind NULL and match
        // nothing.
        final int _inputSize = uuids.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SqliteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uuids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            // The count is captured before setTransactionSuccessful, and the finally ends the
            // transaction whether or not the return is reached.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAttachByUuids(List<String> uuids) {
        // This is the List form of the uuid delete. It compiles per call and returns nothing.
        this.database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("Delete FROM attachment WHERE uuid in (");
        // An empty list produces IN () and deletes nothing. A very long list can exceed SQLite's
        // host parameter limit.
        final int _inputSize = uuids.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SqliteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uuids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAttachDisSpeakersAsrResFileByUuid(String uuid) {
        this.database.assertNotSuspendingTransaction();
        // Uses deleteType8JsonByParent with the uuid bound to its single parameter, then releases
        // the statement in the finally.
        final SqliteStatement _stmt = this.deleteType8JsonByParent.acquire();
        if (uuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, uuid);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteType8JsonByParent.release(_stmt);
        }
    }

    @Override
    public void deleteEntityAttach(EntityAttach entityAttach) {
        // Unlike delete, this discards the adapter's row count. It still wraps the delete in its
        // own transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(entityAttach);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteGraffitiAttachByParentId(String parentUuid) {
        this.database.assertNotSuspendingTransaction();
        // clearStatement is bound with the parent uuid at index 1 and released after the
        // transaction ends, even on failure.
        final SqliteStatement _stmt = this.clearStatement.acquire();
        if (parentUuid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, parentUuid);
        }
        // Each delete method opens its own transaction. Called inside an outer transaction, it
        // nests, and its changes commit only when the outer one does.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }
}
