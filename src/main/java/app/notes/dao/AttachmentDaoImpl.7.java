package app.notes.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import com.hihonor.notes.db.entity.EntityAttach;
import dbutil.CursorColumns;
import dbutil.DbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the attachment table. Each method acquires a pooled query, binds its
 * arguments, runs it, maps every column of each row into an EntityAttach, and always closes the
 * cursor and releases the query, even when mapping throws.
 */
public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase __db;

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
}
