package app.notes.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.d0_2;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.hihonor.notes.db.entity.EntityAttach;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style DAO for the attachment table. Every read binds its parameters, runs a blocking query
 * and closes the cursor in a finally block, so the cursor is closed on every path, including when
 * reading a column throws.
 */
public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase database;
    private final d0_2 audioCountStatement;
    private final d0_2 delete1;
    private final d0_2 delete2;
    private final d0_2 deleteByIdStatement;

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
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name rather than position because of SELECT *. Each name
            // must match the table's column exactly, or the lookup fails before any row is read.
            int columnIndex = CursorUtil.d(cursorQuery, "uuid");
            int columnIndex2 = CursorUtil.d(cursorQuery, "filename");
            int columnIndex3 = CursorUtil.d(cursorQuery, "attachment_type");
            int columnIndex4 = CursorUtil.d(cursorQuery, "mimetype");
            int columnIndex5 = CursorUtil.d(cursorQuery, "content_uri");
            int columnIndex6 = CursorUtil.d(cursorQuery, "parent_uuid");
            int columnIndex7 = CursorUtil.d(cursorQuery, "size");
            int columnIndex8 = CursorUtil.d(cursorQuery, "downloaded_size");
            int columnIndex9 = CursorUtil.d(cursorQuery, "hash");
            int columnIndex10 = CursorUtil.d(cursorQuery, "display_name");
            int columnIndex11 = CursorUtil.d(cursorQuery, "attachment_details");
            int columnIndex12 = CursorUtil.d(cursorQuery, "send_mms");
            int columnIndex13 = CursorUtil.d(cursorQuery, "attachment_group");
            int columnIndex14 = CursorUtil.d(cursorQuery, "create_time");
            int columnIndex15 = CursorUtil.d(cursorQuery, "data1");
            int columnIndex16 = CursorUtil.d(cursorQuery, "data2");
            int columnIndex17 = CursorUtil.d(cursorQuery, "data3");
            int columnIndex18 = CursorUtil.d(cursorQuery, "data4");
            int columnIndex19 = CursorUtil.d(cursorQuery, "data5");
            int columnIndex20 = CursorUtil.d(cursorQuery, "data6");
            int columnIndex21 = CursorUtil.d(cursorQuery, "data7");
            int columnIndex22 = CursorUtil.d(cursorQuery, "data8");
            int columnIndex23 = CursorUtil.d(cursorQuery, "data9");
            int columnIndex24 = CursorUtil.d(cursorQuery, "data10");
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
            query.r();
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
        query.K(3, attachmentType);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndex = CursorUtil.d(cursorQuery, "uuid");
            int columnIndex2 = CursorUtil.d(cursorQuery, "filename");
            int columnIndex3 = CursorUtil.d(cursorQuery, "attachment_type");
            int columnIndex4 = CursorUtil.d(cursorQuery, "mimetype");
            int columnIndex5 = CursorUtil.d(cursorQuery, "content_uri");
            int columnIndex6 = CursorUtil.d(cursorQuery, "parent_uuid");
            int columnIndex7 = CursorUtil.d(cursorQuery, "size");
            int columnIndex8 = CursorUtil.d(cursorQuery, "downloaded_size");
            int columnIndex9 = CursorUtil.d(cursorQuery, "hash");
            int columnIndex10 = CursorUtil.d(cursorQuery, "display_name");
            int columnIndex11 = CursorUtil.d(cursorQuery, "attachment_details");
            int columnIndex12 = CursorUtil.d(cursorQuery, "send_mms");
            int columnIndex13 = CursorUtil.d(cursorQuery, "attachment_group");
            int columnIndex14 = CursorUtil.d(cursorQuery, "create_time");
            int columnIndex15 = CursorUtil.d(cursorQuery, "data1");
            int columnIndex16 = CursorUtil.d(cursorQuery, "data2");
            int columnIndex17 = CursorUtil.d(cursorQuery, "data3");
            int columnIndex18 = CursorUtil.d(cursorQuery, "data4");
            int columnIndex19 = CursorUtil.d(cursorQuery, "data5");
            int columnIndex20 = CursorUtil.d(cursorQuery, "data6");
            int columnIndex21 = CursorUtil.d(cursorQuery, "data7");
            int columnIndex22 = CursorUtil.d(cursorQuery, "data8");
            int columnIndex23 = CursorUtil.d(cursorQuery, "data9");
            int columnIndex24 = CursorUtil.d(cursorQuery, "data10");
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
            query.r();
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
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
            query.r();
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
        try {
            // An empty result yields an empty list. Entries are null where parent_uuid is NULL.
            ArrayList arrayList = new ArrayList(cursorQuery.getCount());
            while (cursorQuery.moveToNext()) {
                arrayList.add(cursorQuery.isNull(0) ? null : cursorQuery.getString(0));
            }
            return arrayList;
        } finally {
            cursorQuery.close();
            query.r();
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
        query.K(2, attachType);
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndex = CursorUtil.d(cursorQuery, "uuid");
            int columnIndex2 = CursorUtil.d(cursorQuery, "filename");
            int columnIndex3 = CursorUtil.d(cursorQuery, "attachment_type");
            int columnIndex4 = CursorUtil.d(cursorQuery, "mimetype");
            int columnIndex5 = CursorUtil.d(cursorQuery, "content_uri");
            int columnIndex6 = CursorUtil.d(cursorQuery, "parent_uuid");
            int columnIndex7 = CursorUtil.d(cursorQuery, "size");
            int columnIndex8 = CursorUtil.d(cursorQuery, "downloaded_size");
            int columnIndex9 = CursorUtil.d(cursorQuery, "hash");
            int columnIndex10 = CursorUtil.d(cursorQuery, "display_name");
            int columnIndex11 = CursorUtil.d(cursorQuery, "attachment_details");
            int columnIndex12 = CursorUtil.d(cursorQuery, "send_mms");
            int columnIndex13 = CursorUtil.d(cursorQuery, "attachment_group");
            int columnIndex14 = CursorUtil.d(cursorQuery, "create_time");
            int columnIndex15 = CursorUtil.d(cursorQuery, "data1");
            int columnIndex16 = CursorUtil.d(cursorQuery, "data2");
            int columnIndex17 = CursorUtil.d(cursorQuery, "data3");
            int columnIndex18 = CursorUtil.d(cursorQuery, "data4");
            int columnIndex19 = CursorUtil.d(cursorQuery, "data5");
            int columnIndex20 = CursorUtil.d(cursorQuery, "data6");
            int columnIndex21 = CursorUtil.d(cursorQuery, "data7");
            int columnIndex22 = CursorUtil.d(cursorQuery, "data8");
            int columnIndex23 = CursorUtil.d(cursorQuery, "data9");
            int columnIndex24 = CursorUtil.d(cursorQuery, "data10");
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
            query.r();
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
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
            query.r();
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursorQuery = DBUtil.query(this.database, query, false, null);
        try {
            // An aggregate query always yields exactly one row, so the 0 fallback applies only if
            // the cursor somehow has no rows.
            return cursorQuery.moveToFirst() ? cursorQuery.getInt(0) : 0;
        } finally {
            cursorQuery.close();
            query.r();
        }
    }
}
