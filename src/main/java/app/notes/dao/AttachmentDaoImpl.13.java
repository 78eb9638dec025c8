package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;
import roomutil.CursorColumns;
import roomutil.DbUtil;
import roomutil.StringUtil2;
import sqlite.SqliteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the attachment table. Every read opens a cursor and acquires a pooled query,
 * and releases both in a finally block, so an exception while mapping rows cannot leak either one.
 * Writes run inside an explicit transaction that commits only if setTransactionSuccessful is
 * reached.
 */
public final class AttachmentDaoImpl implements AttachDao {
    /**
     * Used for every query, statement compile and transaction. Each public method calls
     * assertNotSuspendingTransaction on it before touching the cursor or statement.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<EntityAttach> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<EntityAttach> deleteAdapter;
    /**
     * A shared, reusable statement. It is acquired per call and must be released in the finally
     * block, or later callers cannot reuse it.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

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
        this.database.assertNotSuspendingTransaction();
        Cursor call = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil2.newStringBuilder();
        stringBuilder.append("Delete FROM attachment WHERE parent_uuid in (");
        // Appends one "?" per element, so the placeholder count always equals uuids.size(). For
        // example, three uuids produce "in (?,?,?)". An empty list produces "in ()", and a null
        // list throws before any SQL is built.
        StringUtil2.appendPlaceholders(stringBuilder, uuids.size());
        stringBuilder.append(")");
        SqliteStatement compileStatement = this.database.compileStatement(stringBuilder.toString());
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
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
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
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        // The statement is released in the finally block even if binding the type or the update
        // throws.
        SqliteStatement _stmt = this.deleteByIdStatement.acquire();
        _stmt.bindLong(1, attachType);
        // This runs a write inside a transaction. The returned number is the affected-row count
        // that executeUpdateDelete reports.
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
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
        this.database.assertNotSuspendingTransaction();
        Cursor call = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        Cursor call = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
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
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteMoreEntityAttach(List<EntityAttach> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int _total = this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long[] insertAll(List<EntityAttach> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long[] _result = this.insertAdapter.insertAndReturnIdsArray(list);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }
}
