package app.notes.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.d0_2;
import com.hihonor.notes.db.entity.EntityAttach;
import z.CursorColumns;
import z.DbUtil;
import z.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentDaoImpl implements AttachDao {
    private final RoomDatabase database;
    private final d0_2 firstPreparedStatement;
    private final d0_2 secondPreparedStatement;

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
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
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
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.database, acquire, false, null);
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
}
