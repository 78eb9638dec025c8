/*
 * Reads and writes rows of the SQLite `common` table through Room, mapping each row to
 * EntityCommon or to the lighter CloudCommonTagBean and CloudDownloadFileBean objects. Writes use
 * adapters and shared statements built once in the constructor, or SQL assembled per call with one
 * placeholder per list element. Each write whose SQL is written out here runs inside its own
 * begin, mark-successful, end transaction, so a failure rolls it back. The other reads bind
 * arguments to a pooled RoomSQLiteQuery, map the cursor into new objects, and then close the
 * cursor and release the query in finally. getCommonTagBeans instead hands its query to the
 * invalidation tracker as LiveData, and the last four methods pass whole SQL strings and a list to
 * DaoQuery.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.cloudsync.honor.bean.CloudCommonTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudDownloadFileBean;
import com.hihonor.notes.db.entity.EntityCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

public final class CommonDaoImpl implements CommonDao {
    /**
     * The Room database that every adapter, statement and query here runs against; it also
     * supplies the transactions, compiled statements and the invalidation tracker used for
     * LiveData.
     */
    private final RoomDatabase database;
    /**
     * Full-row insert with INSERT OR ABORT: a row that conflicts with a uniqueness constraint on
     * `common` fails the statement and the exception reaches the caller. Used only by
     * insertCommons.
     */
    private final EntityInsertionAdapter<EntityCommon> insertAdapter;
    /**
     * Same 24-column insert but with INSERT OR REPLACE, so a conflicting row is deleted and the
     * new one written in its place instead of failing. Used by insertCommon.
     */
    private final EntityInsertionAdapter<EntityCommon> insertOrReplaceAdapter;
    /**
     * DELETE that matches with `uuid is ?`; unlike `=`, IS treats NULL as equal to NULL, so
     * binding null removes rows whose uuid is NULL.
     */
    private final SharedSQLiteStatement deleteByUuidStatement;
    /**
     * Shared statement that sets guid, unstruct_guid and dirty for one uuid; acquired and released
     * by updateCommonStatus.
     */
    private final SharedSQLiteStatement updateSyncStateStatement;
    /**
     * Like updateSyncStateStatement but also writes modify_time; acquired and released by
     * updateCommonByUuid.
     */
    private final SharedSQLiteStatement updateSyncStateWithTimeStatement;
    /**
     * Deletes one row per entity, matching on the entity's uuid alone; every other field of the
     * entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<EntityCommon> deleteAdapter;
    /**
     * Rewrites all 24 columns of the row whose uuid equals the entity's uuid; used by
     * updateCommon.
     */
    private final EntityDeletionOrUpdateAdapter<EntityCommon> updateAdapter;

    /** Runs the tag bean query each time the observed "common" table changes. */
    public class CommonTagBeansCallable implements Callable<List<CloudCommonTagBean>> {
        /**
         * Pooled query held for as long as this callable lives. It is not released after each
         * call, because the tracker calls call() again on every change; release happens in
         * finalize instead.
         */
        final RoomSQLiteQuery query;

        /**
         * Package-private, so only this DAO builds it, passing a query whose first three result
         * columns are uuid, dirty and modify_time in that order.
         */
        CommonTagBeansCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this.query = roomSQLiteQuery;
        }

        public List<CloudCommonTagBean> call() {
            // Each call opens a fresh cursor on the same bound query, so every emission reflects
            // the table as it is when the tracker re-runs it.
            Cursor cursor = DbUtil.query(CommonDaoImpl.this.database, this.query, false, null);
            try {
                // getCount sizes the list to the row count, so it does not grow while being
                // filled; an empty table yields an empty list, never null.
                List<CloudCommonTagBean> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    CloudCommonTagBean item = new CloudCommonTagBean();
                    // Columns are read by fixed position, which is correct only while the SELECT
                    // lists uuid, dirty, modify_time in that order; reordering the SQL would put
                    // values into the wrong fields.
                    if (cursor.isNull(0)) {
                        item.uuid = null;
                    } else {
                        item.uuid = cursor.getString(0);
                    }
                    // Only uuid gets a null check; dirty and modify_time are read straight into
                    // primitive fields.
                    item.dirty = cursor.getInt(1);
                    item.modifyTime = cursor.getLong(2);
                    result.add(item);
                }
                return result;
            } finally {
                // Closed in finally so an exception while mapping rows does not leave the cursor
                // open; the query itself stays held for the next call.
                cursor.close();
            }
        }

        /**
         * Hands the pooled query back to RoomSQLiteQuery's pool. finalize runs only when the
         * collector reclaims the callable, so the release happens then, not at the moment
         * observation ends.
         */
        protected void finalize() {
            this.query.release();
        }
    }

    /**
     * Builds the four entity adapters and three shared statements once around __db; the methods
     * below reuse them, apart from the list-based methods, whose SQL text depends on the list size
     * and is compiled per call.
     */
    public CommonDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<EntityCommon>(__db) {
            public String createQuery() {
                // Column list and bind indexes must stay in step: the n-th column takes the value
                // bound at index n, so flag at 14 sits between group at 13 and data1 at 15.
                // `group` is backquoted because GROUP is an SQL keyword.
                return "INSERT OR ABORT INTO `common` (`uuid`,`guid`,`account_uuid`,`create_time`,`modify_time`,`dirty`,`type`,`title`,`content`,`template_type`,`template_uuid`,`unstruct_guid`,`group`,`flag`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, EntityCommon value) {
                // A null String field binds NULL explicitly; Android's bindString rejects a null
                // value, so both branches are needed for every nullable column.
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                if (value.guid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.guid);
                }
                if (value.accountUuid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.accountUuid);
                }
                // Times, dirty and type are primitives in the entity and are bound as longs with
                // no null branch, so rows written through this adapter never hold NULL in these
                // columns.
                statement.bindLong(4, value.createTime);
                statement.bindLong(5, value.modifyTime);
                statement.bindLong(6, value.dirty);
                statement.bindLong(7, value.type);
                if (value.title == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.title);
                }
                if (value.content == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.content);
                }
                if (value.templateType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.templateType);
                }
                if (value.templateUuid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.templateUuid);
                }
                if (value.unstructGuid == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.unstructGuid);
                }
                if (value.group == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.group);
                }
                // flag is also a primitive, bound as a long at its position between group and
                // data1.
                statement.bindLong(14, value.flag);
                if (value.data1 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.data1);
                }
                if (value.data2 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.data2);
                }
                if (value.data3 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.data3);
                }
                if (value.data4 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.data4);
                }
                if (value.data5 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.data5);
                }
                if (value.data6 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.data6);
                }
                if (value.data7 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.data7);
                }
                if (value.data8 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.data8);
                }
                if (value.data9 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.data9);
                }
                if (value.data10 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.data10);
                }
            }
        };
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<EntityCommon>(__db) {
            public String createQuery() {
                // Same column order and bind indexes as insertAdapter; only the conflict clause
                // differs. Under REPLACE, SQLite removes any existing row that collides on a
                // unique key before inserting, so the old row's values are dropped, not merged.
                return "INSERT OR REPLACE INTO `common` (`uuid`,`guid`,`account_uuid`,`create_time`,`modify_time`,`dirty`,`type`,`title`,`content`,`template_type`,`template_uuid`,`unstruct_guid`,`group`,`flag`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // This bind body mirrors insertAdapter's exactly; a column added to one must be added
            // to both, and to the SQL, or the two insert paths will write different rows.
            public void bind(SupportSQLiteStatement statement, EntityCommon value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                if (value.guid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.guid);
                }
                if (value.accountUuid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.accountUuid);
                }
                statement.bindLong(4, value.createTime);
                statement.bindLong(5, value.modifyTime);
                statement.bindLong(6, value.dirty);
                statement.bindLong(7, value.type);
                if (value.title == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.title);
                }
                if (value.content == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.content);
                }
                if (value.templateType == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.templateType);
                }
                if (value.templateUuid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.templateUuid);
                }
                if (value.unstructGuid == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.unstructGuid);
                }
                if (value.group == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.group);
                }
                statement.bindLong(14, value.flag);
                if (value.data1 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.data1);
                }
                if (value.data2 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.data2);
                }
                if (value.data3 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.data3);
                }
                if (value.data4 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.data4);
                }
                if (value.data5 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.data5);
                }
                if (value.data6 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.data6);
                }
                if (value.data7 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.data7);
                }
                if (value.data8 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, value.data8);
                }
                if (value.data9 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.data9);
                }
                if (value.data10 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.data10);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<EntityCommon>(__db) {
            public String createQuery() {
                // Matches with `=`, so an entity whose uuid is null matches no row and deletes
                // nothing; deleteByUuidStatement uses IS for that case.
                return "DELETE FROM `common` WHERE `uuid` = ?";
            }

            public void bind(SupportSQLiteStatement statement, EntityCommon value) {
                String str = value.uuid;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EntityCommon>(__db) {
            public String createQuery() {
                // 25 placeholders: the first 24 are the SET values in column order and the 25th is
                // the WHERE uuid. OR ABORT makes a constraint violation fail this statement with
                // an exception.
                return "UPDATE OR ABORT `common` SET `uuid` = ?,`guid` = ?,`account_uuid` = ?,`create_time` = ?,`modify_time` = ?,`dirty` = ?,`type` = ?,`title` = ?,`content` = ?,`template_type` = ?,`template_uuid` = ?,`unstruct_guid` = ?,`group` = ?,`flag` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `uuid` = ?";
            }

            public void bind(SupportSQLiteStatement statement, EntityCommon value) {
                // Index 1 writes the entity's own uuid and index 25, bound at the end, selects the
                // row by that same value, so the key is written back unchanged. Example: an entity
                // with uuid "n1" binds "n1" at 1 and 25 and updates row "n1" in place.
                String str = value.uuid;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = value.guid;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                String str3 = value.accountUuid;
                if (str3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str3);
                }
                // Same primitive columns as the insert adapters, at the same indexes 4 to 7, so
                // one entity binds identically in all three.
                statement.bindLong(4, value.createTime);
                statement.bindLong(5, value.modifyTime);
                statement.bindLong(6, value.dirty);
                statement.bindLong(7, value.type);
                String str4 = value.title;
                if (str4 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str4);
                }
                String str5 = value.content;
                if (str5 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, str5);
                }
                String str6 = value.templateType;
                if (str6 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str6);
                }
                String str7 = value.templateUuid;
                if (str7 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, str7);
                }
                String str8 = value.unstructGuid;
                if (str8 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, str8);
                }
                String str9 = value.group;
                if (str9 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, str9);
                }
                statement.bindLong(14, value.flag);
                String str10 = value.data1;
                if (str10 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, str10);
                }
                String str11 = value.data2;
                if (str11 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, str11);
                }
                String str12 = value.data3;
                if (str12 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, str12);
                }
                String str13 = value.data4;
                if (str13 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, str13);
                }
                String str14 = value.data5;
                if (str14 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, str14);
                }
                String str15 = value.data6;
                if (str15 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, str15);
                }
                String str16 = value.data7;
                if (str16 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, str16);
                }
                String str17 = value.data8;
                if (str17 == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, str17);
                }
                String str18 = value.data9;
                if (str18 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, str18);
                }
                String str19 = value.data10;
                if (str19 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, str19);
                }
                // The WHERE value; a null uuid yields `uuid = NULL`, which matches nothing, so
                // handleMultiple counts 0 for that entity.
                String str20 = value.uuid;
                if (str20 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, str20);
                }
            }
        };
        this.updateSyncStateStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Placeholder order is guid, unstruct_guid, dirty, uuid; this differs from
                // updateCommonStatus's parameter order, which starts with uuid.
                return "UPDATE common SET guid = ?, unstruct_guid = ?, dirty = ? WHERE uuid = ?";
            }
        };
        this.deleteByUuidStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // IS rather than =, so binding null targets rows whose uuid is NULL.
                return "DELETE FROM common WHERE uuid is ?";
            }
        };
        this.updateSyncStateWithTimeStatement = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Placeholders are guid 1, unstruct_guid 2, dirty 3, modify_time 4, uuid 5.
                return "UPDATE common SET guid = ?, unstruct_guid = ?, dirty = ?, modify_time = ? WHERE uuid = ?";
            }
        };
    }

    @Override
    public int updateCommonStatus(String uuid, String guid, String structGuid, int dirty) {
        // Room's check that rejects this blocking call when made from inside a suspending
        // transaction on another thread.
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement; it has to be returned with release,
        // done in the finally below so it also happens when the update throws.
        SupportSQLiteStatement _stmt = this.updateSyncStateStatement.acquire();
        // The uuid argument is bound last, at index 4, because it sits in the WHERE clause; guid,
        // structGuid and dirty fill 1 to 3. Example: updateCommonStatus("u1", "g1", null, 0) sets
        // guid "g1", unstruct_guid NULL and dirty 0 on row "u1".
        if (guid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, guid);
        }
        if (structGuid == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, structGuid);
        }
        _stmt.bindLong(3, dirty);
        // A null uuid makes the WHERE `uuid = NULL`, which matches no row, so the call changes
        // nothing and returns 0.
        if (uuid == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, uuid);
        }
        // All bindings happen before the transaction opens; only the execution is inside it.
        this.database.beginTransaction();
        try {
            // Rows changed: 0 when no row has that uuid, 1 for a single match, and more only if
            // several rows share the uuid.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; if
            // executeUpdateDelete threw, the change is rolled back. The statement goes back only
            // after the transaction has ended.
            this.database.endTransaction();
            this.updateSyncStateStatement.release(_stmt);
        }
    }

    @Override
    public int updateCommonByUuid(String uuid, String guid, String structGuid, int dirty, long modifySystem) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateSyncStateWithTimeStatement.acquire();
        if (guid == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, guid);
        }
        if (structGuid == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, structGuid);
        }
        _stmt.bindLong(3, dirty);
        // modifySystem is written into modify_time as given; no clock is read here, so the caller
        // chooses the time. Example: updateCommonByUuid("u1", "g1", "s1", 0, 5000L) binds 5000 at
        // index 4 and "u1" at 5.
        _stmt.bindLong(4, modifySystem);
        if (uuid == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, uuid);
        }
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateSyncStateWithTimeStatement.release(_stmt);
        }
    }

    /**
     * Writes one entity with the REPLACE adapter and returns the SQLite row id that
     * insertAndReturnId reports; a row colliding on a unique key is replaced rather than rejected.
     */
    @Override
    public long insertCommon(EntityCommon entityCommon) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back before the exception leaves the method.
            long _result = this.insertOrReplaceAdapter.insertAndReturnId(entityCommon);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns uuids of rows with dirty 0 and a non-null guid whose account_uuid is in the given
     * list; the list is matched against account_uuid, not uuid.
     */
    @Override
    public List<String> getCommonUuidsByUuids(List<String> accountUuids) {
        StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        // `dirty is 0` is false, not NULL, for a NULL dirty, so such rows are simply left out, as
        // are rows whose guid is NULL.
        _stringBuilder.append("SELECT uuid FROM common WHERE dirty is 0 and guid is not null AND account_uuid IN (");
        // A null list throws NullPointerException here, before any query is acquired.
        int _inputSize = accountUuids.size();
        // One placeholder is appended per list element and the loop below fills them from index 1
        // upward, so the two counts must match. Example: ["a1", "a2"] gives two placeholders, a
        // query acquired for 2 arguments, "a1" at 1 and "a2" at 2.
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        int _argIndex = 1;
        // The argument count given to acquire equals the list size, so the pooled query holds
        // exactly as many bindings as placeholders.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
        for (String _item : accountUuids) {
            // A null element binds NULL; `account_uuid IN (NULL, ...)` is never true because of
            // that element, so it adds no matches.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        // Runs the bound query and returns the cursor that the loop below maps row by row.
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            // Row count sizes the list; each row adds one string, or null where uuid is NULL.
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _item2 = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item2);
            }
            return _result;
        } finally {
            // The cursor is closed before the query returns to the pool, both in finally so
            // neither is skipped when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists one CloudDownloadFileBean per pairing of an attachment row with a common row whose
     * uuid equals the attachment's parent_uuid, adding that common row's unstruct_guid.
     */
    @Override
    public List<CloudDownloadFileBean> getDownloadFiles() {
        // The comma join with this WHERE is an inner join: attachments whose parent_uuid matches
        // no common.uuid are left out, and common rows without attachments produce nothing. No
        // arguments, so nothing is bound.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select attachment.uuid, attachment.filename, attachment.hash, attachment.parent_uuid, common.unstruct_guid from attachment, common where attachment.parent_uuid = common.uuid", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            List<CloudDownloadFileBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Columns are read by position 0 to 4 in SELECT order: attachment uuid, filename,
                // hash, parent_uuid, then common.unstruct_guid.
                CloudDownloadFileBean _item = new CloudDownloadFileBean();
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
                if (_cursor.isNull(2)) {
                    _item.hash = null;
                } else {
                    _item.hash = _cursor.getString(2);
                }
                if (_cursor.isNull(3)) {
                    _item.parentUuid = null;
                } else {
                    _item.parentUuid = _cursor.getString(3);
                }
                // Position 4 is common.unstruct_guid, stored in the bean's uud field.
                if (_cursor.isNull(4)) {
                    _item.uud = null;
                } else {
                    _item.uud = _cursor.getString(4);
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
     * Deletes every row whose uuid appears in the list, in a single statement and transaction.
     */
    @Override
    public void deleteCommonsByUuids(List<String> uuids) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        // The SQL text changes with the list size, so it is compiled on each call with
        // compileStatement rather than kept as a shared statement.
        _stringBuilder.append("DELETE FROM common WHERE uuid in (");
        // A null list throws NullPointerException here; the placeholder count must equal the
        // number of bindings in the loop below.
        StringUtil2.appendPlaceholders(_stringBuilder, uuids.size());
        String sql = _stringBuilder.append(")").toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(sql);
        int _argIndex = 1;
        for (String _item : uuids) {
            // A null element adds no match, because `uuid in (NULL)` is never true; rows with a
            // NULL uuid are not deleted by this method, while deleteByUuidStatement's IS form does
            // reach them.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            // The count of deleted rows is discarded; the method reports nothing to the caller.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every full row whose type equals the argument, in no defined order because the SQL
     * has no ORDER BY.
     */
    @Override
    public List<EntityCommon> getCommonsByType(int type) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from common where type = ?", 1);
        _statement.bindLong(1, type);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so `select *` is
            // mapped correctly whatever the table's column order, and each row is then read by
            // index.
            int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
            int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
            int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
            int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            int _cursorIndexOfTitle = CursorColumns.getColumnIndex(_cursor, "title");
            int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            int _cursorIndexOfTemplateType = CursorColumns.getColumnIndex(_cursor, "template_type");
            int _cursorIndexOfTemplateUuid = CursorColumns.getColumnIndex(_cursor, "template_uuid");
            int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(_cursor, "unstruct_guid");
            int _cursorIndexOfGroup = CursorColumns.getColumnIndex(_cursor, "group");
            int _cursorIndexOfFlag = CursorColumns.getColumnIndex(_cursor, "flag");
            int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            // List sized to the row count; one new EntityCommon is built per row.
            List<EntityCommon> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EntityCommon _item = new EntityCommon();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _item.guid = null;
                } else {
                    _item.guid = _cursor.getString(_cursorIndexOfGuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
                    _item.accountUuid = null;
                } else {
                    _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
                }
                // Numeric columns go straight into primitive fields without null checks, unlike
                // the string columns around them.
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateType)) {
                    _item.templateType = null;
                } else {
                    _item.templateType = _cursor.getString(_cursorIndexOfTemplateType);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateUuid)) {
                    _item.templateUuid = null;
                } else {
                    _item.templateUuid = _cursor.getString(_cursorIndexOfTemplateUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUnstructGuid)) {
                    _item.unstructGuid = null;
                } else {
                    _item.unstructGuid = _cursor.getString(_cursorIndexOfUnstructGuid);
                }
                if (_cursor.isNull(_cursorIndexOfGroup)) {
                    _item.group = null;
                } else {
                    _item.group = _cursor.getString(_cursorIndexOfGroup);
                }
                _item.flag = _cursor.getInt(_cursorIndexOfFlag);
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
     * Updates each entity's row by uuid in one transaction and returns the total number of rows
     * changed. Example: three entities whose uuids each exist once return 3; an entity whose uuid
     * is absent adds 0. No entities returns 0.
     */
    @Override
    public int updateCommon(EntityCommon... objects) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple binds and runs the update once per element and sums the counts. If
            // any element fails, setTransactionSuccessful is skipped and the updates already made
            // for earlier elements roll back too.
            final int _total = this.updateAdapter.handleMultiple(objects);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts all entities with OR ABORT in a single transaction; one conflicting entity fails the
     * call and undoes the inserts made before it.
     */
    @Override
    public void insertCommons(EntityCommon... objects) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Unlike insertCommon, no row ids come back, and a conflict is not resolved by
            // replacement.
            this.insertAdapter.insert(objects);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns LiveData over uuid, dirty and modify_time for the whole table, with no account
     * filter and no ordering.
     */
    @Override
    public LiveData<List<CloudCommonTagBean>> getCommonTagBeans() {
        // No arguments; the query is not released here because CommonTagBeansCallable keeps using
        // it on every re-run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT uuid, dirty, modify_time FROM common", 0);
        // The table-name array decides which writes trigger a re-run: only changes to `common` do.
        // The false argument tells the tracker not to run the query inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"common"}, false, new CommonTagBeansCallable(_statement));
    }

    /**
     * Returns the first row whose uuid equals the argument, or null when none does.
     */
    @Override
    public EntityCommon getCommonByUuid(String uuid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from common where uuid = ?", 1);
        // A null uuid binds NULL, and `uuid = NULL` never matches, so a null argument always
        // yields null.
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            // Same one-time name lookup of column positions as the list queries, before the single
            // row is read.
            int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
            int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
            int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
            int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            int _cursorIndexOfTitle = CursorColumns.getColumnIndex(_cursor, "title");
            int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            int _cursorIndexOfTemplateType = CursorColumns.getColumnIndex(_cursor, "template_type");
            int _cursorIndexOfTemplateUuid = CursorColumns.getColumnIndex(_cursor, "template_uuid");
            int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(_cursor, "unstruct_guid");
            int _cursorIndexOfGroup = CursorColumns.getColumnIndex(_cursor, "group");
            int _cursorIndexOfFlag = CursorColumns.getColumnIndex(_cursor, "flag");
            int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            EntityCommon entityCommon = null;
            // Only the first row is mapped; any further rows with the same uuid are ignored, and
            // an empty cursor leaves entityCommon null.
            if (_cursor.moveToFirst()) {
                EntityCommon _result = new EntityCommon();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _result.guid = null;
                } else {
                    _result.guid = _cursor.getString(_cursorIndexOfGuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
                    _result.accountUuid = null;
                } else {
                    _result.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
                }
                // Primitive columns are read without null checks, as in the list readers.
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.title = null;
                } else {
                    _result.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateType)) {
                    _result.templateType = null;
                } else {
                    _result.templateType = _cursor.getString(_cursorIndexOfTemplateType);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateUuid)) {
                    _result.templateUuid = null;
                } else {
                    _result.templateUuid = _cursor.getString(_cursorIndexOfTemplateUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUnstructGuid)) {
                    _result.unstructGuid = null;
                } else {
                    _result.unstructGuid = _cursor.getString(_cursorIndexOfUnstructGuid);
                }
                if (_cursor.isNull(_cursorIndexOfGroup)) {
                    _result.group = null;
                } else {
                    _result.group = _cursor.getString(_cursorIndexOfGroup);
                }
                _result.flag = _cursor.getInt(_cursorIndexOfFlag);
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
                entityCommon = _result;
            }
            // Null here means no matching row; callers must check before using the result.
            return entityCommon;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Clears guid and unstruct_guid on rows with dirty 1 whose account_uuid is in the list; the
     * list is matched against account_uuid.
     */
    @Override
    public void removeCommonsByUuids(List<String> uuids) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        // Only rows whose dirty is exactly 1 change; every other dirty value keeps its guid and
        // unstruct_guid.
        _stringBuilder.append("UPDATE common SET guid = null, unstruct_guid = null WHERE dirty = 1 AND account_uuid in (");
        StringUtil2.appendPlaceholders(_stringBuilder, uuids.size());
        // The SQL depends on the list size, so it is compiled on each call; the bind loop must
        // produce exactly one value per appended placeholder.
        String sql = _stringBuilder.append(")").toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(sql);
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
            // The changed-row count is discarded.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns full rows whose type column equals the argument, newest modify_time first; it
     * filters on the same column as getCommonsByType.
     */
    @Override
    public List<EntityCommon> getCommonsByStatus(int type) {
        // With a bound long, `is ?` behaves like `= ?` for non-null type values; the ORDER BY is
        // what sets this apart from getCommonsByType. Rows with equal modify_time come out in no
        // defined order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from common where type is ? order by modify_time desc", 1);
        _statement.bindLong(1, type);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
            int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
            int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
            int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            int _cursorIndexOfTitle = CursorColumns.getColumnIndex(_cursor, "title");
            int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            int _cursorIndexOfTemplateType = CursorColumns.getColumnIndex(_cursor, "template_type");
            int _cursorIndexOfTemplateUuid = CursorColumns.getColumnIndex(_cursor, "template_uuid");
            int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(_cursor, "unstruct_guid");
            int _cursorIndexOfGroup = CursorColumns.getColumnIndex(_cursor, "group");
            int _cursorIndexOfFlag = CursorColumns.getColumnIndex(_cursor, "flag");
            int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            // Rows arrive already sorted by SQLite, so the list keeps cursor order with no sorting
            // in Java.
            List<EntityCommon> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EntityCommon _item = new EntityCommon();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _item.guid = null;
                } else {
                    _item.guid = _cursor.getString(_cursorIndexOfGuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
                    _item.accountUuid = null;
                } else {
                    _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
                }
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateType)) {
                    _item.templateType = null;
                } else {
                    _item.templateType = _cursor.getString(_cursorIndexOfTemplateType);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateUuid)) {
                    _item.templateUuid = null;
                } else {
                    _item.templateUuid = _cursor.getString(_cursorIndexOfTemplateUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUnstructGuid)) {
                    _item.unstructGuid = null;
                } else {
                    _item.unstructGuid = _cursor.getString(_cursorIndexOfUnstructGuid);
                }
                if (_cursor.isNull(_cursorIndexOfGroup)) {
                    _item.group = null;
                } else {
                    _item.group = _cursor.getString(_cursorIndexOfGroup);
                }
                _item.flag = _cursor.getInt(_cursorIndexOfFlag);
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
     * Clears guid and unstruct_guid on each row with a non-null guid whose account_uuid is in the
     * list, whatever its dirty value.
     */
    @Override
    public void clearCommonsByUuids(List<String> uuids) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        // The filter tests guid alone, so a row with NULL guid but a non-null unstruct_guid keeps
        // its unstruct_guid. Unlike removeCommonsByUuids, there is no dirty condition.
        _stringBuilder.append("UPDATE common SET guid = null, unstruct_guid = null WHERE guid is not null AND account_uuid in (");
        StringUtil2.appendPlaceholders(_stringBuilder, uuids.size());
        String sql = _stringBuilder.append(")").toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(sql);
        int _argIndex = 1;
        // Null elements bind NULL and add no matches, as in the other IN lists.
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

    /**
     * Returns the first row whose uuid matches id and whose guid matches compressGuid, or null.
     */
    @Override
    public EntityCommon getCommonByParentAndUuid(String id, String compressGuid) {
        // IS instead of =, so null arguments match NULL columns: getCommonByParentAndUuid("n1",
        // null) finds row "n1" only while its guid is NULL.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM common WHERE uuid is ? AND guid is ?", 2);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        if (compressGuid == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, compressGuid);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
            int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
            int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
            int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            int _cursorIndexOfTitle = CursorColumns.getColumnIndex(_cursor, "title");
            int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            int _cursorIndexOfTemplateType = CursorColumns.getColumnIndex(_cursor, "template_type");
            int _cursorIndexOfTemplateUuid = CursorColumns.getColumnIndex(_cursor, "template_uuid");
            int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(_cursor, "unstruct_guid");
            int _cursorIndexOfGroup = CursorColumns.getColumnIndex(_cursor, "group");
            int _cursorIndexOfFlag = CursorColumns.getColumnIndex(_cursor, "flag");
            int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            EntityCommon _result = null;
            // Only the first row is mapped; no match leaves _result null.
            if (_cursor.moveToFirst()) {
                EntityCommon _result2 = new EntityCommon();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result2.uuid = null;
                } else {
                    _result2.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _result2.guid = null;
                } else {
                    _result2.guid = _cursor.getString(_cursorIndexOfGuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
                    _result2.accountUuid = null;
                } else {
                    _result2.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
                }
                _result2.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result2.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _result2.dirty = _cursor.getInt(_cursorIndexOfDirty);
                _result2.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result2.title = null;
                } else {
                    _result2.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result2.content = null;
                } else {
                    _result2.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateType)) {
                    _result2.templateType = null;
                } else {
                    _result2.templateType = _cursor.getString(_cursorIndexOfTemplateType);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateUuid)) {
                    _result2.templateUuid = null;
                } else {
                    _result2.templateUuid = _cursor.getString(_cursorIndexOfTemplateUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUnstructGuid)) {
                    _result2.unstructGuid = null;
                } else {
                    _result2.unstructGuid = _cursor.getString(_cursorIndexOfUnstructGuid);
                }
                if (_cursor.isNull(_cursorIndexOfGroup)) {
                    _result2.group = null;
                } else {
                    _result2.group = _cursor.getString(_cursorIndexOfGroup);
                }
                _result2.flag = _cursor.getInt(_cursorIndexOfFlag);
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _result2.data1 = null;
                } else {
                    _result2.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _result2.data2 = null;
                } else {
                    _result2.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _result2.data3 = null;
                } else {
                    _result2.data3 = _cursor.getString(_cursorIndexOfData3);
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _result2.data4 = null;
                } else {
                    _result2.data4 = _cursor.getString(_cursorIndexOfData4);
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _result2.data5 = null;
                } else {
                    _result2.data5 = _cursor.getString(_cursorIndexOfData5);
                }
                if (_cursor.isNull(_cursorIndexOfData6)) {
                    _result2.data6 = null;
                } else {
                    _result2.data6 = _cursor.getString(_cursorIndexOfData6);
                }
                if (_cursor.isNull(_cursorIndexOfData7)) {
                    _result2.data7 = null;
                } else {
                    _result2.data7 = _cursor.getString(_cursorIndexOfData7);
                }
                if (_cursor.isNull(_cursorIndexOfData8)) {
                    _result2.data8 = null;
                } else {
                    _result2.data8 = _cursor.getString(_cursorIndexOfData8);
                }
                if (_cursor.isNull(_cursorIndexOfData9)) {
                    _result2.data9 = null;
                } else {
                    _result2.data9 = _cursor.getString(_cursorIndexOfData9);
                }
                if (_cursor.isNull(_cursorIndexOfData10)) {
                    _result2.data10 = null;
                } else {
                    _result2.data10 = _cursor.getString(_cursorIndexOfData10);
                }
                _result = _result2;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row of the table as EntityCommon, with no filter and no defined order.
     */
    @Override
    public List<EntityCommon> getAllCommons() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from common", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            int _cursorIndexOfGuid = CursorColumns.getColumnIndex(_cursor, "guid");
            int _cursorIndexOfAccountUuid = CursorColumns.getColumnIndex(_cursor, "account_uuid");
            int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            int _cursorIndexOfModifyTime = CursorColumns.getColumnIndex(_cursor, "modify_time");
            int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            int _cursorIndexOfTitle = CursorColumns.getColumnIndex(_cursor, "title");
            int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            int _cursorIndexOfTemplateType = CursorColumns.getColumnIndex(_cursor, "template_type");
            int _cursorIndexOfTemplateUuid = CursorColumns.getColumnIndex(_cursor, "template_uuid");
            int _cursorIndexOfUnstructGuid = CursorColumns.getColumnIndex(_cursor, "unstruct_guid");
            int _cursorIndexOfGroup = CursorColumns.getColumnIndex(_cursor, "group");
            int _cursorIndexOfFlag = CursorColumns.getColumnIndex(_cursor, "flag");
            int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            // The whole table is materialized in memory at once, one entity per row.
            List<EntityCommon> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                EntityCommon _item = new EntityCommon();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfGuid)) {
                    _item.guid = null;
                } else {
                    _item.guid = _cursor.getString(_cursorIndexOfGuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountUuid)) {
                    _item.accountUuid = null;
                } else {
                    _item.accountUuid = _cursor.getString(_cursorIndexOfAccountUuid);
                }
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
                _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _item.title = null;
                } else {
                    _item.title = _cursor.getString(_cursorIndexOfTitle);
                }
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateType)) {
                    _item.templateType = null;
                } else {
                    _item.templateType = _cursor.getString(_cursorIndexOfTemplateType);
                }
                if (_cursor.isNull(_cursorIndexOfTemplateUuid)) {
                    _item.templateUuid = null;
                } else {
                    _item.templateUuid = _cursor.getString(_cursorIndexOfTemplateUuid);
                }
                if (_cursor.isNull(_cursorIndexOfUnstructGuid)) {
                    _item.unstructGuid = null;
                } else {
                    _item.unstructGuid = _cursor.getString(_cursorIndexOfUnstructGuid);
                }
                if (_cursor.isNull(_cursorIndexOfGroup)) {
                    _item.group = null;
                } else {
                    _item.group = _cursor.getString(_cursorIndexOfGroup);
                }
                _item.flag = _cursor.getInt(_cursorIndexOfFlag);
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
     * Deletes each entity's row by uuid in one transaction and returns the total rows removed;
     * entities with a null uuid add 0, and no entities returns 0.
     */
    @Override
    public int deleteCommon(EntityCommon... objects) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If any delete throws, the deletes made earlier in this call roll back with the
            // transaction.
            int _total = this.deleteAdapter.handleMultiple(objects);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * One-shot counterpart of getCommonTagBeans, limited to rows whose account_uuid is in the list
     * and ordered by modify_time descending.
     */
    @Override
    public List<CloudCommonTagBean> getCommonTagBeansByUuids(List<String> accountUuids) {
        StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("SELECT uuid, dirty, modify_time From common WHERE account_uuid in (");
        // A null list throws NullPointerException here.
        int _inputSize = accountUuids.size();
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        // ORDER BY must follow the closing parenthesis of the IN list, so it is appended after the
        // placeholders.
        _stringBuilder.append(") order by modify_time DESC");
        int _argIndex = 1;
        // Example: three account ids give three placeholders, a query acquired for 3 arguments,
        // and bindings at 1, 2 and 3.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
        for (String _item : accountUuids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DbUtil.query(this.database, _statement, false, null);
        try {
            List<CloudCommonTagBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CloudCommonTagBean _item2 = new CloudCommonTagBean();
                // Positions 0, 1 and 2 follow the SELECT list uuid, dirty, modify_time; reordering
                // that list would misplace the values.
                if (_cursor.isNull(0)) {
                    _item2.uuid = null;
                } else {
                    _item2.uuid = _cursor.getString(0);
                }
                _item2.dirty = _cursor.getInt(1);
                _item2.modifyTime = _cursor.getLong(2);
                _result.add(_item2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns Collections.emptyList(), a shared immutable list; adding to it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Passes SQL that clears guid only, leaving unstruct_guid intact, on dirty 1 rows of the
     * listed accounts; how the list fills the single `(?)` is decided inside DaoQuery.update.
     */
    @Override
    public void clearDirtyGuids(final List<String> accountUuids) {
        // This method itself opens no transaction, makes no assertion and binds nothing; all of
        // that is left to DaoQuery.
        DaoQuery.update(database, "UPDATE common SET guid = NULL WHERE dirty = 1 AND account_uuid IN (?)", accountUuids);
    }

    /**
     * Like clearDirtyGuids without the dirty condition: the SQL clears guid on every row of the
     * listed accounts, leaving unstruct_guid as it is.
     */
    @Override
    public void clearGuids(final List<String> accountUuids) {
        DaoQuery.update(database, "UPDATE common SET guid = NULL WHERE account_uuid IN (?)", accountUuids);
    }

    /**
     * Its SQL uses the same filter as getCommonUuidsByUuids (dirty 0, guid not null, account_uuid
     * in the list), with the list handed to DaoQuery.strings.
     */
    @Override
    public List<String> queryDeletableUuids(final List<String> accountUuids) {
        return DaoQuery.strings(database, "SELECT uuid FROM common WHERE dirty = 0 AND guid IS NOT NULL AND account_uuid IN (?)",
            accountUuids);
    }

    /**
     * Its SQL deletes by uuid like deleteCommonsByUuids, but execution and binding of the list are
     * handled by DaoQuery.update.
     */
    @Override
    public void deleteByUuids(final List<String> uuids) {
        DaoQuery.update(database, "DELETE FROM common WHERE uuid IN (?)", uuids);
    }
}
