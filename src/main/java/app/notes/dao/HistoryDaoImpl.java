/*
 * Maps EntityHistory objects to rows of the SQLite table history and back, using Room adapters and
 * pooled queries. The constructor builds one insert, one delete and one update adapter, each
 * binding entity fields to numbered parameters. Each write method runs its adapter inside its own
 * transaction. Each read method acquires a RoomSQLiteQuery, copies every cursor row into a new
 * EntityHistory, then closes the cursor and releases the query in finally. getPendingHistories
 * returns the oldest rows and markHistoriesSynced deletes given rows by uuid, so the two can drain
 * the table in batches.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.hihonor.notes.db.entity.EntityHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Holds one RoomDatabase and three adapters built from it in the constructor. The adapters are
 * reused by every call, and the instance keeps no other state between calls.
 */
public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Shared by all methods: reads run through it via DbUtil.query, and write methods open and end
     * their transactions on it around the adapter calls.
     */
    private final RoomDatabase __db;

    /**
     * Binds all twenty columns of an entity to the INSERT statement; only insert uses it.
     */
    private final EntityInsertionAdapter<EntityHistory> __insertionAdapterOfEntityHistory;

    /**
     * Binds only the uuid to a DELETE keyed on uuid. delete uses it for one entity and
     * markHistoriesSynced for a list.
     */
    private final EntityDeletionOrUpdateAdapter<EntityHistory> __deletionAdapterOfEntityHistory;

    /**
     * Binds all twenty columns, plus the uuid again for the WHERE clause; only update uses it.
     */
    private final EntityDeletionOrUpdateAdapter<EntityHistory> __updateAdapterOfEntityHistory;

    private final SharedSQLiteStatement __deleteOlderAdapter;

    /**
     * Only builds the adapters; no SQL runs until a method uses one of them.
     */
    public HistoryDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Parameter numbers in bind must match the column list in createQuery one to one:
        // parameter 1 is uuid, 4 is create_time, 10 is note_type and 20 is data10. If a column is
        // moved in one place and not the other, values land in the wrong columns, with no error
        // when the types are compatible.
        this.__insertionAdapterOfEntityHistory = new EntityInsertionAdapter<EntityHistory>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EntityHistory history) {
                // Each nullable text field goes through bindNull, so a null reference is stored as
                // SQL NULL and never reaches bindString.
                if (history.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, history.uuid);
                }

                if (history.note_uuid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, history.note_uuid);
                }

                if (history.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, history.title);
                }

                // create_time is bound with bindLong and no null branch, so this column is always
                // written as an integer. The same holds for size, page and note_type at parameters
                // 6, 7 and 10.
                statement.bindLong(4, history.create_time);
                if (history.content_uri == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, history.content_uri);
                }

                statement.bindLong(6, history.size);
                statement.bindLong(7, history.page);
                if (history.pdf_uri == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, history.pdf_uri);
                }

                if (history.thumbnail_uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, history.thumbnail_uri);
                }

                statement.bindLong(10, history.note_type);
                if (history.data1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, history.data1);
                }

                if (history.data2 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, history.data2);
                }

                if (history.data3 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, history.data3);
                }

                if (history.data4 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, history.data4);
                }

                if (history.data5 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, history.data5);
                }

                if (history.data6 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, history.data6);
                }

                if (history.data7 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, history.data7);
                }

                if (history.data8 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, history.data8);
                }

                if (history.data9 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, history.data9);
                }

                if (history.data10 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, history.data10);
                }

            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and throw out of
                // insert. Because insert then ends its transaction without marking it successful,
                // nothing from that call is kept.
                return "INSERT OR ABORT INTO `history` (`uuid`,`note_uuid`,`title`,`create_time`,`content_uri`,`size`,`page`,`pdf_uri`,`thumbnail_uri`,`note_type`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion needs only the key. Parameter 1 is the entity's uuid and every other field is
        // ignored, so an entity that carries just a uuid is enough to delete its row.
        this.__deletionAdapterOfEntityHistory = new EntityDeletionOrUpdateAdapter<EntityHistory>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EntityHistory history) {
                // A null uuid binds NULL, and uuid = NULL is never true in SQL, so such an entity
                // deletes no row.
                if (history.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, history.uuid);
                }

            }

            @Override
            public String createQuery() {
                return "DELETE FROM `history` WHERE `uuid` = ?";
            }
        };
        // Parameters 1 to 20 set every column in the same order as the insert, and parameter 21
        // fills the WHERE clause. Both read history.uuid, so the key column is written back with
        // its own value and update cannot change a row's uuid.
        this.__updateAdapterOfEntityHistory = new EntityDeletionOrUpdateAdapter<EntityHistory>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, EntityHistory history) {
                if (history.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, history.uuid);
                }

                if (history.note_uuid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, history.note_uuid);
                }

                if (history.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, history.title);
                }

                // These are the same integer columns as in the insert: create_time, size, page and
                // note_type at 4, 6, 7 and 10.
                statement.bindLong(4, history.create_time);
                if (history.content_uri == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, history.content_uri);
                }

                statement.bindLong(6, history.size);
                statement.bindLong(7, history.page);
                if (history.pdf_uri == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, history.pdf_uri);
                }

                if (history.thumbnail_uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, history.thumbnail_uri);
                }

                statement.bindLong(10, history.note_type);
                if (history.data1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, history.data1);
                }

                if (history.data2 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, history.data2);
                }

                if (history.data3 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, history.data3);
                }

                if (history.data4 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, history.data4);
                }

                if (history.data5 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, history.data5);
                }

                if (history.data6 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, history.data6);
                }

                if (history.data7 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, history.data7);
                }

                if (history.data8 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, history.data8);
                }

                if (history.data9 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, history.data9);
                }

                if (history.data10 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, history.data10);
                }

                // Parameter 21 is the WHERE uuid and must stay after the twenty SET values. A null
                // uuid matches no row, so the update then changes nothing.
                if (history.uuid == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, history.uuid);
                }

            }

            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint violation, and the finally in
                // update then ends the transaction without committing.
                return "UPDATE OR ABORT `history` SET `uuid` = ?,`note_uuid` = ?,`title` = ?,`create_time` = ?,`content_uri` = ?,`size` = ?,`page` = ?,`pdf_uri` = ?,`thumbnail_uri` = ?,`note_type` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `uuid` = ?";
            }
        };
        this.__deleteOlderAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "Delete FROM history WHERE create_time < ?";
            }
        };
    }

    /**
     * Returns Collections.emptyList(), an immutable list, so callers must not add to it.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }

    /**
     * Returns every row whose note_uuid equals noteUuid, oldest create_time first. It differs from
     * getHistoriesByNoteUuid only by the ORDER BY. Rows that share a create_time still come back
     * in an order SQLite chooses.
     */
    @Override
    public List<EntityHistory> getHistoriesByUuid(String noteUuid) {
        // The second argument is the parameter count, 1 here. acquire returns a pooled query
        // object that must be released, which the finally below does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history WHERE note_uuid = ? ORDER BY create_time", 1);
        // A null noteUuid binds NULL, and note_uuid = NULL matches nothing in SQL. A null argument
        // therefore yields an empty list, not the rows whose note_uuid is null.
        if (noteUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, noteUuid);
        }

        // Room's check that this blocking read is not made inside a suspending transaction. It
        // runs before the query, so such a call fails before touching the database.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);

        try {
            // Column positions are resolved by name once, before the loop, so each row is then
            // read by index. SELECT * must still return all twenty of these names.
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int noteUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_uuid");
            int titleIndex = CursorColumns.getColumnIndexOrThrow(cursor, "title");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int pageIndex = CursorColumns.getColumnIndexOrThrow(cursor, "page");
            int pdfUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "pdf_uri");
            int thumbnailUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int noteTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_type");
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
            // The row count only sizes the list up front. With zero rows the loop body never runs
            // and an empty list is returned.
            ArrayList<EntityHistory> histories = new ArrayList(cursor.getCount());

            // The cursor starts before the first row, so the first moveToNext lands on row one,
            // and the loop ends after the last row.
            while(cursor.moveToNext()) {
                EntityHistory history = new EntityHistory();
                // Each text column is checked with isNull first, so SQL NULL comes back as a null
                // field, matching bindNull on the write side.
                if (cursor.isNull(uuidIndex)) {
                    history.uuid = null;
                } else {
                    history.uuid = cursor.getString(uuidIndex);
                }

                if (cursor.isNull(noteUuidIndex)) {
                    history.note_uuid = null;
                } else {
                    history.note_uuid = cursor.getString(noteUuidIndex);
                }

                if (cursor.isNull(titleIndex)) {
                    history.title = null;
                } else {
                    history.title = cursor.getString(titleIndex);
                }

                // create_time and size are read with getLong, but page and note_type are read with
                // getInt although they are written with bindLong. Those two columns must therefore
                // hold values within int range to come back unchanged.
                history.create_time = cursor.getLong(createTimeIndex);
                if (cursor.isNull(contentUriIndex)) {
                    history.content_uri = null;
                } else {
                    history.content_uri = cursor.getString(contentUriIndex);
                }

                history.size = cursor.getLong(sizeIndex);
                history.page = cursor.getInt(pageIndex);
                if (cursor.isNull(pdfUriIndex)) {
                    history.pdf_uri = null;
                } else {
                    history.pdf_uri = cursor.getString(pdfUriIndex);
                }

                if (cursor.isNull(thumbnailUriIndex)) {
                    history.thumbnail_uri = null;
                } else {
                    history.thumbnail_uri = cursor.getString(thumbnailUriIndex);
                }

                history.note_type = cursor.getInt(noteTypeIndex);
                if (cursor.isNull(data1Index)) {
                    history.data1 = null;
                } else {
                    history.data1 = cursor.getString(data1Index);
                }

                if (cursor.isNull(data2Index)) {
                    history.data2 = null;
                } else {
                    history.data2 = cursor.getString(data2Index);
                }

                if (cursor.isNull(data3Index)) {
                    history.data3 = null;
                } else {
                    history.data3 = cursor.getString(data3Index);
                }

                if (cursor.isNull(data4Index)) {
                    history.data4 = null;
                } else {
                    history.data4 = cursor.getString(data4Index);
                }

                if (cursor.isNull(data5Index)) {
                    history.data5 = null;
                } else {
                    history.data5 = cursor.getString(data5Index);
                }

                if (cursor.isNull(data6Index)) {
                    history.data6 = null;
                } else {
                    history.data6 = cursor.getString(data6Index);
                }

                if (cursor.isNull(data7Index)) {
                    history.data7 = null;
                } else {
                    history.data7 = cursor.getString(data7Index);
                }

                if (cursor.isNull(data8Index)) {
                    history.data8 = null;
                } else {
                    history.data8 = cursor.getString(data8Index);
                }

                if (cursor.isNull(data9Index)) {
                    history.data9 = null;
                } else {
                    history.data9 = cursor.getString(data9Index);
                }

                if (cursor.isNull(data10Index)) {
                    history.data10 = null;
                } else {
                    history.data10 = cursor.getString(data10Index);
                }

                histories.add(history);
            }

            return histories;
        } finally {
            // Closing and releasing sit in finally, so they also run when a column lookup or the
            // loop throws, and the pooled query is returned on every exit.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns every row whose note_uuid equals noteUuid, with no ORDER BY, so the list order is
     * whatever SQLite produces. Use getHistoriesByUuid when ordering by create_time matters.
     */
    @Override
    public List<EntityHistory> getHistoriesByNoteUuid(String noteUuid) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history WHERE note_uuid = ?", 1);
        // A null argument binds NULL, which matches no row, so the result is an empty list.
        if (noteUuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, noteUuid);
        }

        this.__db.assertNotSuspendingTransaction();
        // The mapping below is the same column-by-column copy used by the other three readers. A
        // column added to the table needs the same change in all four readers and in both bind
        // methods.
        Cursor cursor = DbUtil.query(this.__db, query, false, null);

        try {
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int noteUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_uuid");
            int titleIndex = CursorColumns.getColumnIndexOrThrow(cursor, "title");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int pageIndex = CursorColumns.getColumnIndexOrThrow(cursor, "page");
            int pdfUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "pdf_uri");
            int thumbnailUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int noteTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_type");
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
            ArrayList<EntityHistory> histories = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
                EntityHistory history = new EntityHistory();
                if (cursor.isNull(uuidIndex)) {
                    history.uuid = null;
                } else {
                    history.uuid = cursor.getString(uuidIndex);
                }

                if (cursor.isNull(noteUuidIndex)) {
                    history.note_uuid = null;
                } else {
                    history.note_uuid = cursor.getString(noteUuidIndex);
                }

                if (cursor.isNull(titleIndex)) {
                    history.title = null;
                } else {
                    history.title = cursor.getString(titleIndex);
                }

                history.create_time = cursor.getLong(createTimeIndex);
                if (cursor.isNull(contentUriIndex)) {
                    history.content_uri = null;
                } else {
                    history.content_uri = cursor.getString(contentUriIndex);
                }

                history.size = cursor.getLong(sizeIndex);
                history.page = cursor.getInt(pageIndex);
                if (cursor.isNull(pdfUriIndex)) {
                    history.pdf_uri = null;
                } else {
                    history.pdf_uri = cursor.getString(pdfUriIndex);
                }

                if (cursor.isNull(thumbnailUriIndex)) {
                    history.thumbnail_uri = null;
                } else {
                    history.thumbnail_uri = cursor.getString(thumbnailUriIndex);
                }

                history.note_type = cursor.getInt(noteTypeIndex);
                if (cursor.isNull(data1Index)) {
                    history.data1 = null;
                } else {
                    history.data1 = cursor.getString(data1Index);
                }

                if (cursor.isNull(data2Index)) {
                    history.data2 = null;
                } else {
                    history.data2 = cursor.getString(data2Index);
                }

                if (cursor.isNull(data3Index)) {
                    history.data3 = null;
                } else {
                    history.data3 = cursor.getString(data3Index);
                }

                if (cursor.isNull(data4Index)) {
                    history.data4 = null;
                } else {
                    history.data4 = cursor.getString(data4Index);
                }

                if (cursor.isNull(data5Index)) {
                    history.data5 = null;
                } else {
                    history.data5 = cursor.getString(data5Index);
                }

                if (cursor.isNull(data6Index)) {
                    history.data6 = null;
                } else {
                    history.data6 = cursor.getString(data6Index);
                }

                if (cursor.isNull(data7Index)) {
                    history.data7 = null;
                } else {
                    history.data7 = cursor.getString(data7Index);
                }

                if (cursor.isNull(data8Index)) {
                    history.data8 = null;
                } else {
                    history.data8 = cursor.getString(data8Index);
                }

                if (cursor.isNull(data9Index)) {
                    history.data9 = null;
                } else {
                    history.data9 = cursor.getString(data9Index);
                }

                if (cursor.isNull(data10Index)) {
                    history.data10 = null;
                } else {
                    history.data10 = cursor.getString(data10Index);
                }

                histories.add(history);
            }

            return histories;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Reads the whole table with no filter, limit or order, so the list holds one entry per row in
     * an order SQLite chooses, all in memory at once.
     */
    @Override
    public List<EntityHistory> getAllHistories() {
        // The query has zero parameters, so nothing is bound before it runs.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);

        try {
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int noteUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_uuid");
            int titleIndex = CursorColumns.getColumnIndexOrThrow(cursor, "title");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int pageIndex = CursorColumns.getColumnIndexOrThrow(cursor, "page");
            int pdfUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "pdf_uri");
            int thumbnailUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int noteTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_type");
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
            // Sized to the table's full row count before any row is copied.
            ArrayList<EntityHistory> histories = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
                EntityHistory history = new EntityHistory();
                if (cursor.isNull(uuidIndex)) {
                    history.uuid = null;
                } else {
                    history.uuid = cursor.getString(uuidIndex);
                }

                if (cursor.isNull(noteUuidIndex)) {
                    history.note_uuid = null;
                } else {
                    history.note_uuid = cursor.getString(noteUuidIndex);
                }

                if (cursor.isNull(titleIndex)) {
                    history.title = null;
                } else {
                    history.title = cursor.getString(titleIndex);
                }

                history.create_time = cursor.getLong(createTimeIndex);
                if (cursor.isNull(contentUriIndex)) {
                    history.content_uri = null;
                } else {
                    history.content_uri = cursor.getString(contentUriIndex);
                }

                history.size = cursor.getLong(sizeIndex);
                history.page = cursor.getInt(pageIndex);
                if (cursor.isNull(pdfUriIndex)) {
                    history.pdf_uri = null;
                } else {
                    history.pdf_uri = cursor.getString(pdfUriIndex);
                }

                if (cursor.isNull(thumbnailUriIndex)) {
                    history.thumbnail_uri = null;
                } else {
                    history.thumbnail_uri = cursor.getString(thumbnailUriIndex);
                }

                history.note_type = cursor.getInt(noteTypeIndex);
                if (cursor.isNull(data1Index)) {
                    history.data1 = null;
                } else {
                    history.data1 = cursor.getString(data1Index);
                }

                if (cursor.isNull(data2Index)) {
                    history.data2 = null;
                } else {
                    history.data2 = cursor.getString(data2Index);
                }

                if (cursor.isNull(data3Index)) {
                    history.data3 = null;
                } else {
                    history.data3 = cursor.getString(data3Index);
                }

                if (cursor.isNull(data4Index)) {
                    history.data4 = null;
                } else {
                    history.data4 = cursor.getString(data4Index);
                }

                if (cursor.isNull(data5Index)) {
                    history.data5 = null;
                } else {
                    history.data5 = cursor.getString(data5Index);
                }

                if (cursor.isNull(data6Index)) {
                    history.data6 = null;
                } else {
                    history.data6 = cursor.getString(data6Index);
                }

                if (cursor.isNull(data7Index)) {
                    history.data7 = null;
                } else {
                    history.data7 = cursor.getString(data7Index);
                }

                if (cursor.isNull(data8Index)) {
                    history.data8 = null;
                } else {
                    history.data8 = cursor.getString(data8Index);
                }

                if (cursor.isNull(data9Index)) {
                    history.data9 = null;
                } else {
                    history.data9 = cursor.getString(data9Index);
                }

                if (cursor.isNull(data10Index)) {
                    history.data10 = null;
                } else {
                    history.data10 = cursor.getString(data10Index);
                }

                histories.add(history);
            }

            return histories;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the sum of the size column over all rows. For example, rows with size 100 and 250
     * give 350.
     */
    @Override
    public long getHistoryCount() {
        // An aggregate without GROUP BY yields one row even for an empty table. In that case SUM
        // is SQL NULL, which getLong reads under the cursor's own rules for null values.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT SUM(size) AS total_size FROM history", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);

        // Set on each way out of the labeled block: to the cursor value when a row exists,
        // otherwise to the 0 fallback below.
        long totalSize;
        found: {
            try {
                // moveToFirst is false only when the cursor holds no row. Column 0 is total_size,
                // the only column selected.
                if (cursor.moveToFirst()) {
                    totalSize = cursor.getLong(0);
                    // Leaving the block skips the 0 fallback. The finally still runs first, so the
                    // cursor is closed and the query released before the value is returned.
                    break found;
                }
            } finally {
                cursor.close();
                query.release();
            }

            // Reached only when moveToFirst found no row, after the finally has already closed the
            // cursor.
            totalSize = 0L;
        }

        return totalSize;
    }

    /**
     * Deletes the row whose uuid equals history.uuid in its own transaction. A null uuid, or a
     * uuid with no row, deletes nothing and raises no error.
     */
    @Override
    public void delete(EntityHistory history) {
        this.__db.assertNotSuspendingTransaction();
        // The pattern is begin, mark successful, then end in finally. endTransaction commits only
        // if setTransactionSuccessful was reached, so an exception from the adapter rolls the
        // change back and still propagates to the caller.
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfEntityHistory.handle(history);
            this.__db.setTransactionSuccessful();
        } finally {
            // In finally, so the transaction opened above is ended even when the adapter throws.
            this.__db.endTransaction();
        }

    }

    /**
     * Inserts one new row with all twenty columns in its own transaction. A constraint violation
     * aborts the statement, and the exception leaves this method after the rollback.
     */
    @Override
    public void insert(EntityHistory history) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // This insert overload returns nothing, so no row id reaches the caller.
            this.__insertionAdapterOfEntityHistory.insert(history);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Overwrites every column of the row whose uuid matches history.uuid. Fields left null or at
     * their default in the entity replace what was stored, so to change only some fields, load the
     * row first.
     */
    @Override
    public void update(EntityHistory history) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // handle returns the number of rows changed, which is dropped here, so an entity whose
            // uuid has no row passes without any signal.
            this.__updateAdapterOfEntityHistory.handle(history);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Deletes, in one statement, every row whose note_uuid is any of the given ids. Null elements
     * bind NULL and match nothing. A null array fails at noteUuids.length before any SQL runs.
     */
    @Override
    public void deleteAllNotesByUuID(String... noteUuids) {
        this.__db.assertNotSuspendingTransaction();
        // The SQL text is built on each call because the number of parameters in the IN list
        // depends on how many ids are passed.
        StringBuilder builder = StringUtil2.newStringBuilder();
        builder.append("Delete FROM history WHERE note_uuid in (");
        // The binding loop below fills indexes 1 through noteUuids.length, so the text built here
        // must hold exactly that many parameters. For example, three ids take parameters 1, 2 and
        // 3.
        StringUtil2.appendPlaceholders(builder, noteUuids.length);
        builder.append(")");
        String sql = builder.toString();
        // Compiled before the transaction starts; only the execution below runs inside it.
        SupportSQLiteStatement statement = this.__db.compileStatement(sql);
        // SQLite bind indexes start at 1, not 0.
        int argIndex = 1;
        String[] uuids = noteUuids;
        int count = noteUuids.length;

        for (int i = 0; i < count; ++i) {
            String uuid = uuids[i];
            if (uuid == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindString(argIndex, uuid);
            }

            ++argIndex;
        }

        // The transaction wraps only executeUpdateDelete. If that call throws, endTransaction
        // rolls back and the exception propagates.
        this.__db.beginTransaction();

        try {
            // Returns the number of rows deleted, which is not passed back to the caller.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Returns at most 50 rows, oldest create_time first. Because markHistoriesSynced deletes the
     * rows it is given, repeated calls walk the table in batches. With 120 rows, the first call
     * returns the 50 oldest; once those are deleted the next returns the following 50, and then
     * the last 20.
     */
    @Override
    public List<EntityHistory> getPendingHistories() {
        // The limit of 50 is fixed in the SQL text. When several rows tie on create_time at the
        // 50th position, SQLite decides which of them are included.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM history ORDER BY create_time ASC LIMIT 50", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DbUtil.query(this.__db, query, false, null);
        try {
            int uuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "uuid");
            int noteUuidIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_uuid");
            int titleIndex = CursorColumns.getColumnIndexOrThrow(cursor, "title");
            int createTimeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "create_time");
            int contentUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "content_uri");
            int sizeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "size");
            int pageIndex = CursorColumns.getColumnIndexOrThrow(cursor, "page");
            int pdfUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "pdf_uri");
            int thumbnailUriIndex = CursorColumns.getColumnIndexOrThrow(cursor, "thumbnail_uri");
            int noteTypeIndex = CursorColumns.getColumnIndexOrThrow(cursor, "note_type");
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
            // Holds at most 50 entries because of the LIMIT.
            ArrayList<EntityHistory> histories = new ArrayList(cursor.getCount());

            while(cursor.moveToNext()) {
                EntityHistory history = new EntityHistory();
                if (cursor.isNull(uuidIndex)) {
                    history.uuid = null;
                } else {
                    history.uuid = cursor.getString(uuidIndex);
                }

                if (cursor.isNull(noteUuidIndex)) {
                    history.note_uuid = null;
                } else {
                    history.note_uuid = cursor.getString(noteUuidIndex);
                }

                if (cursor.isNull(titleIndex)) {
                    history.title = null;
                } else {
                    history.title = cursor.getString(titleIndex);
                }

                history.create_time = cursor.getLong(createTimeIndex);
                if (cursor.isNull(contentUriIndex)) {
                    history.content_uri = null;
                } else {
                    history.content_uri = cursor.getString(contentUriIndex);
                }

                history.size = cursor.getLong(sizeIndex);
                history.page = cursor.getInt(pageIndex);
                if (cursor.isNull(pdfUriIndex)) {
                    history.pdf_uri = null;
                } else {
                    history.pdf_uri = cursor.getString(pdfUriIndex);
                }

                if (cursor.isNull(thumbnailUriIndex)) {
                    history.thumbnail_uri = null;
                } else {
                    history.thumbnail_uri = cursor.getString(thumbnailUriIndex);
                }

                history.note_type = cursor.getInt(noteTypeIndex);
                if (cursor.isNull(data1Index)) {
                    history.data1 = null;
                } else {
                    history.data1 = cursor.getString(data1Index);
                }

                if (cursor.isNull(data2Index)) {
                    history.data2 = null;
                } else {
                    history.data2 = cursor.getString(data2Index);
                }

                if (cursor.isNull(data3Index)) {
                    history.data3 = null;
                } else {
                    history.data3 = cursor.getString(data3Index);
                }

                if (cursor.isNull(data4Index)) {
                    history.data4 = null;
                } else {
                    history.data4 = cursor.getString(data4Index);
                }

                if (cursor.isNull(data5Index)) {
                    history.data5 = null;
                } else {
                    history.data5 = cursor.getString(data5Index);
                }

                if (cursor.isNull(data6Index)) {
                    history.data6 = null;
                } else {
                    history.data6 = cursor.getString(data6Index);
                }

                if (cursor.isNull(data7Index)) {
                    history.data7 = null;
                } else {
                    history.data7 = cursor.getString(data7Index);
                }

                if (cursor.isNull(data8Index)) {
                    history.data8 = null;
                } else {
                    history.data8 = cursor.getString(data8Index);
                }

                if (cursor.isNull(data9Index)) {
                    history.data9 = null;
                } else {
                    history.data9 = cursor.getString(data9Index);
                }

                if (cursor.isNull(data10Index)) {
                    history.data10 = null;
                } else {
                    history.data10 = cursor.getString(data10Index);
                }

                histories.add(history);
            }

            // A new list is built on each call. The caller owns it and can pass it straight to
            // markHistoriesSynced.
            return histories;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Deletes each given entity's row by uuid, all in one transaction. Either every delete is kept
     * or, if one throws, none are. Entities whose uuid is null or has no row are skipped without
     * error.
     */
    @Override
    public void markHistoriesSynced(List<EntityHistory> histories) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            // handleMultiple runs the DELETE once per element with that element's uuid. An empty
            // list runs nothing, and the transaction commits with no change.
            this.__deletionAdapterOfEntityHistory.handleMultiple(histories);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }
}
