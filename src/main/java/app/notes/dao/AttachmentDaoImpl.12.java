package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAttach;

import java.util.ArrayList;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

/**
 * Room-style DAO for the attachment table. Each read maps every column into a new EntityAttach,
 * nulls included, and each write runs inside its own transaction.
 */
public final class AttachmentDaoImpl implements AttachDao
{
    private final RoomDatabase database;

    /**
     * Both update methods write through this adapter, so its configured SQL decides which row an
     * entity updates.
     */
    private final EntityDeletionOrUpdateAdapter<EntityAttach> insertionAdapter;

    private final SharedSQLiteStatement deleteStatement;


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
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(database, statement, false, null);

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
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows it affected, which is 0 when no row matches the
            // entity's key. The write commits only if setTransactionSuccessful is reached. An
            // exception skips it, and endTransaction then rolls back.
            final int result = insertionAdapter.handle(attach);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAttach(final EntityAttach attach) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Same transactional write as update, but the affected-row count is dropped. Callers
            // cannot tell a matched row from no row.
            insertionAdapter.handle(attach);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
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
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(database, statement, false, null);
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
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(database, statement, false, null);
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
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DbUtil.query(database, statement, false, null);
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
}
