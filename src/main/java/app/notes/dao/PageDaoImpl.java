/*
 * Implements PageDao with Room for the `page` table. Each row holds a uuid, a last_page_uuid link
 * to another page, the owning note_uuid, timestamps, a dirty flag and ten text columns, data1 to
 * data10. Writes go through an insertion, update or deletion adapter, or through a shared prepared
 * statement, all built once in the constructor. Each write runs in its own transaction, which is
 * marked successful only after the statement returns. Reads bind arguments to a pooled
 * RoomSQLiteQuery and map cursor columns by name onto new EntityPage objects. Each read that opens
 * a cursor closes it and releases its query in finally.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.db.entity.EntityPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class keeps no per-call state. All fields are final and set in the constructor, so callers
 * share only the database and the reusable statements, which pass between calls through acquire
 * and release.
 */
@SuppressWarnings("unchecked")
public final class PageDaoImpl implements PageDao {
    /**
     * Every query, statement and transaction in this class runs against this database. The caller
     * passes it in and it is never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Used by insertPage and insertAll. Because the SQL is INSERT OR REPLACE, a row that collides
     * with an existing row on a uniqueness constraint replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<EntityPage> __insertionAdapterOfEntityPage;

    /**
     * Used by delete(List). It matches rows by uuid alone, so every other field of the passed
     * EntityPage is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<EntityPage> __deletionAdapterOfEntityPage;

    /**
     * Used by update. It rewrites every column of the row whose uuid equals the entity's uuid. OR
     * ABORT means a constraint violation undoes that statement's changes and surfaces as an
     * exception.
     */
    private final EntityDeletionOrUpdateAdapter<EntityPage> __updateAdapterOfEntityPage;

    /**
     * Reusable statement for deletePageByUuid. A SharedSQLiteStatement hands out one compiled
     * statement through acquire, and release gives it back so the next caller can reuse it without
     * compiling again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUuid;

    /**
     * Reusable statement for updatePageStatus. It sets bookmark and dirty in the same UPDATE, so
     * the two values are always written together.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateBookmark;

    /**
     * Reusable statement for updatePageContent, which points one page at a new last_page_uuid.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLastPage;

    /**
     * Builds every adapter and shared statement up front. They only supply SQL through createQuery
     * plus their bind logic, and each one compiles its statement the first time it is used, not
     * here.
     */
    public PageDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEntityPage = new EntityInsertionAdapter<EntityPage>(__db) {
            @Override
            public String createQuery() {
                // The 24 columns and the 24 placeholders must stay in the same order as the
                // indexes used in bind below. Adding a column means adding a placeholder and a
                // matching index at the end of that order.
                return "INSERT OR REPLACE INTO `page` (`uuid`,`type`,`last_page_uuid`,`datafile_uuid`,`background_uuid`,`import_file_type`,`import_file_uuid`,`import_file_page`,`bookmark`,`outline`,`note_uuid`,`create_time`,`modified_time`,`dirty`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Maps one EntityPage onto placeholders 1 to 24. String fields are null-checked first
            // because bindString rejects null. The int and long fields go straight to bindLong, so
            // an int such as type is widened without loss.
            @Override
            public void bind(SupportSQLiteStatement statement, EntityPage value) {
                // Index 1 is uuid. A null uuid is stored as SQL NULL instead of throwing.
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                // type, importFileType, importFilePage, bookmark and dirty are primitive ints, so
                // they can never be null and need no guard.
                statement.bindLong(2, value.type);
                // Index 3 carries lastPageId, the field stored in column last_page_uuid. Several
                // queries below follow that column from one page to another.
                if (value.lastPageId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.lastPageId);
                }
                if (value.dataFileUuid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.dataFileUuid);
                }
                if (value.backgroundUuid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.backgroundUuid);
                }
                // Indexes 6 to 9 follow the column list: import_file_type, import_file_uuid,
                // import_file_page, bookmark. Only importFileUuid among them is a nullable string.
                statement.bindLong(6, value.importFileType);
                if (value.importFileUuid == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.importFileUuid);
                }
                statement.bindLong(8, value.importFilePage);
                statement.bindLong(9, value.bookmark);
                if (value.outline == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.outline);
                }
                // Index 11 is noteUuid, the column most read queries filter on. A page stored with
                // NULL here matches none of the `note_uuid = ?` lookups.
                if (value.noteUuid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.noteUuid);
                }
                // createTime and modifiedTime are longs stored unchanged at indexes 12 and 13,
                // right after note_uuid at 11.
                statement.bindLong(12, value.createTime);
                statement.bindLong(13, value.modifiedTime);
                // dirty sits at index 14, immediately before the ten data columns.
                statement.bindLong(14, value.dirty);
                // data1 to data10 fill indexes 15 to 24 in order, so dataN sits at index 14 + N;
                // for example, data10 is at 24.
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
        this.__deletionAdapterOfEntityPage = new EntityDeletionOrUpdateAdapter<EntityPage>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound. A row whose uuid is NULL cannot be deleted this way,
                // because uuid = NULL is never true in SQL.
                return "DELETE FROM `page` WHERE `uuid` = ?";
            }

            // Binds just the uuid at index 1; delete calls this once per entity in its list.
            @Override
            public void bind(SupportSQLiteStatement statement, EntityPage value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
            }
        };
        this.__updateAdapterOfEntityPage = new EntityDeletionOrUpdateAdapter<EntityPage>(__db) {
            @Override
            public String createQuery() {
                // There are 25 placeholders: 24 SET values in column order, plus the WHERE key at
                // index 25. The uuid is written back onto itself, so this update never changes a
                // page's key; it only targets the row that already has that uuid.
                return "UPDATE OR ABORT `page` SET `uuid` = ?,`type` = ?,`last_page_uuid` = ?,`datafile_uuid` = ?,`background_uuid` = ?,`import_file_type` = ?,`import_file_uuid` = ?,`import_file_page` = ?,`bookmark` = ?,`outline` = ?,`note_uuid` = ?,`create_time` = ?,`modified_time` = ?,`dirty` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `uuid` = ?";
            }

            // Indexes 1 to 24 mirror the insertion adapter's bind exactly, so a change to one
            // column must be made in both places.
            @Override
            public void bind(SupportSQLiteStatement statement, EntityPage value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                statement.bindLong(2, value.type);
                if (value.lastPageId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.lastPageId);
                }
                if (value.dataFileUuid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.dataFileUuid);
                }
                if (value.backgroundUuid == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.backgroundUuid);
                }
                statement.bindLong(6, value.importFileType);
                if (value.importFileUuid == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.importFileUuid);
                }
                statement.bindLong(8, value.importFilePage);
                statement.bindLong(9, value.bookmark);
                if (value.outline == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.outline);
                }
                if (value.noteUuid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.noteUuid);
                }
                // createTime is rewritten as well, so after an update the row holds whatever
                // creation time the entity carries, not the one previously stored.
                statement.bindLong(12, value.createTime);
                statement.bindLong(13, value.modifiedTime);
                // dirty is copied from the entity as it is; this adapter neither sets nor clears
                // it.
                statement.bindLong(14, value.dirty);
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
                // Index 25 binds the same uuid again for the WHERE clause. If it is null, the
                // comparison is NULL and no row is updated.
                if (value.uuid == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.uuid);
                }
            }
        };
        this.__preparedStmtOfDeleteByUuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uses = rather than IS, so passing null deletes nothing.
                final String _query = "DELETE FROM page WHERE uuid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateBookmark = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The key uses IS, unlike the = filters elsewhere, so a null uuid matches rows
                // whose uuid is NULL.
                final String _query = "UPDATE page SET bookmark = ?, dirty = ? WHERE uuid is ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLastPage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new link and placeholder 2 is the page key. IS again lets a
                // null key match a NULL uuid.
                final String _query = "UPDATE page SET last_page_uuid = ? WHERE uuid is ?";
                return _query;
            }
        };
    }

    /**
     * No type converters are needed: every column maps to a String, int or long that statements
     * and cursors handle directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Returns the first page whose note_uuid equals parentUuid and whose last_page_uuid equals
     * lastPageUuid, or null if none matches. Both filters use =, so a null in either argument
     * matches no row. There is no ORDER BY, so when several rows match, SQLite decides which one
     * is returned.
     */
    @Override
    public EntityPage getPageByParentAndName(String parentUuid, String lastPageUuid) {
        final String _sql = "SELECT * FROM page WHERE note_uuid = ? and last_page_uuid = ?";
        // acquire takes a pooled query sized for two arguments. It goes back to the pool through
        // release in finally, whether or not mapping throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        if (lastPageUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lastPageUuid);
        }
        // Room check, made before any database access, that rejects this blocking call inside a
        // coroutine-driven transaction.
        __db.assertNotSuspendingTransaction();
        // false returns the cursor without copying it into memory first, and null means no
        // cancellation signal, so the query runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if the result lacks a column, so a schema mismatch
            // fails at once instead of reading the wrong field.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Column last_page_uuid fills field lastPageId, and datafile_uuid fills dataFileUuid.
            // The names differ on each side, so renaming either side must keep these pairings.
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final EntityPage _result;
            // moveToFirst is false on an empty result, and that is the only path to a null return.
            // Otherwise only the first row is mapped, and any further rows are ignored.
            if(_cursor.moveToFirst()) {
                _result = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                // type is read with getInt without a null check, so a NULL in that column is left
                // to the cursor's own conversion.
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _result.lastPageId = null;
                } else {
                    _result.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _result.dataFileUuid = null;
                } else {
                    _result.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _result.backgroundUuid = null;
                } else {
                    _result.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _result.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _result.importFileUuid = null;
                } else {
                    _result.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _result.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _result.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _result.outline = null;
                } else {
                    _result.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _result.noteUuid = null;
                } else {
                    _result.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                // Timestamps are read with getLong, keeping the full 64-bit value that bindLong
                // stored.
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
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
                // No matching row: the caller gets null, not an empty EntityPage.
                _result = null;
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the pooled query goes
            // back to Room for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every page whose note_uuid equals noteUuid, in the order SQLite yields them, since
     * there is no ORDER BY. A null noteUuid returns an empty list, not null, because note_uuid =
     * NULL matches nothing.
     */
    @Override
    public List<EntityPage> getPagesByNoteUuid(String noteUuid) {
        final String _sql = "SELECT * FROM page WHERE note_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (noteUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // These lookups run even when the result is empty, so a schema mismatch throws whether
            // or not any row matches.
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            // The list is presized to the cursor's row count, so adding items never has to grow
            // it.
            final List<EntityPage> _result = new ArrayList<EntityPage>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits each row once and does
            // nothing on an empty result.
            while(_cursor.moveToNext()) {
                final EntityPage _item;
                // Each row gets a fresh EntityPage and none is reused across iterations, so
                // callers can keep and change items independently.
                _item = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _item.lastPageId = null;
                } else {
                    _item.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _item.dataFileUuid = null;
                } else {
                    _item.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _item.backgroundUuid = null;
                } else {
                    _item.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _item.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _item.importFileUuid = null;
                } else {
                    _item.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _item.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _item.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _item.outline = null;
                } else {
                    _item.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _item.noteUuid = null;
                } else {
                    _item.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                // dirty is read as a plain int, giving whatever value updatePageStatus or the
                // adapters last stored.
                _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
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
            // When nothing matches, this is an empty list rather than null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads one page by key using =, returning null if no row matches or uuid is null.
     * queryLastPage relies on this to turn the uuid it finds into a full entity.
     */
    @Override
    public EntityPage getPageByUuid(String uuid) {
        final String _sql = "SELECT * FROM page WHERE uuid = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final EntityPage _result;
            // If a uuid occurred on more than one row, only the first row read would be returned.
            if(_cursor.moveToFirst()) {
                _result = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _result.lastPageId = null;
                } else {
                    _result.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _result.dataFileUuid = null;
                } else {
                    _result.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _result.backgroundUuid = null;
                } else {
                    _result.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _result.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _result.importFileUuid = null;
                } else {
                    _result.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _result.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _result.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _result.outline = null;
                } else {
                    _result.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _result.noteUuid = null;
                } else {
                    _result.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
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
                // A null here passes straight through queryLastPage when the page it looked up is
                // no longer present.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets bookmark and dirty on the page whose uuid IS the given value, in one statement inside
     * its own transaction. The parameters are ordered bookmark, uuid, dirty, but the SQL wants
     * bookmark, dirty, uuid, so the binding indexes differ from the argument positions. Example:
     * updatePageStatus(1, "p1", 0) binds 1 at index 1, 0 at index 2 and "p1" at index 3.
     */
    @Override
    public void updatePageStatus(int bookmark, String uuid, int dirty) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. It is bound before the transaction
        // begins and released only after endTransaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookmark.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookmark);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, dirty);
        _argIndex = 3;
        if (uuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uuid);
        }
        // If the caller already holds a transaction, this one nests inside it, and the change
        // commits only when the outermost transaction ends successfully.
        __db.beginTransaction();
        try {
            // The number of changed rows is discarded, so a uuid that matches no row completes
            // silently.
            _stmt.executeUpdateDelete();
            // Marked successful only after the update returns. An exception skips this line, and
            // endTransaction then rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing after endTransaction lets the next acquire reuse this compiled statement.
            // Without the release it would stay marked in use, and later acquires would compile a
            // new one each time.
            __preparedStmtOfUpdateBookmark.release(_stmt);
        }
    }

    /**
     * Deletes each page in the list by its uuid inside one transaction, so either every deletion
     * commits or, on an exception, none do. Pages whose uuid is null or not in the table are
     * passed over without error, and an empty list deletes nothing.
     */
    @Override
    public void delete(List<EntityPage> page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfEntityPage.handleMultiple(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose uuid equals the argument through the shared statement, inside its own
     * transaction. The deleted-row count is ignored, and a null uuid deletes nothing because the
     * SQL uses =.
     */
    @Override
    public void deletePageByUuid(String uuid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUuid.acquire();
        int _argIndex = 1;
        if (uuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uuid);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released in finally, so a failed delete still returns the statement for the next
            // call.
            __preparedStmtOfDeleteByUuid.release(_stmt);
        }
    }

    /**
     * Inserts or replaces one page and returns the SQLite rowid that insertAndReturnId reports,
     * which is not the page's uuid. If a colliding row exists, it is replaced rather than causing
     * a failure.
     */
    @Override
    public long insertPage(EntityPage page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The id is captured before setTransactionSuccessful so it can be returned from inside
            // try, while finally still ends the transaction.
            long _result = __insertionAdapterOfEntityPage.insertAndReturnId(page);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns data2 of the page matching both uuid and noteUuid, or null. The signature takes
     * noteUuid first but the SQL filters on uuid first, so index 1 gets uuid and index 2 gets
     * noteUuid. A null result can mean no matching row or a NULL stored in data2; the two cannot
     * be told apart.
     */
    @Override
    public String getPageTitle(String noteUuid, String uuid) {
        final String _sql = "SELECT data2 FROM page WHERE uuid = ? and note_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        _argIndex = 2;
        if (noteUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // Column 0 is data2, the only selected column, so no lookup by name is needed.
            if(_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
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

    /**
     * The argument is compared with note_uuid, not with uuid. Among that note's pages with type 1,
     * the query picks the one with the smallest create_time, and IS lets a null argument match
     * pages whose note_uuid is NULL. Example: type-1 pages created at 300, 100 and 200 yield the
     * one at 100, and pages of other types are never returned.
     */
    @Override
    public EntityPage getPageById(String uuid) {
        // With ORDER BY create_time ASC and LIMIT 1, SQLite yields at most the earliest qualifying
        // row. When create_time values tie, either row may be the one returned.
        final String _sql = "SELECT * FROM page WHERE note_uuid is ? AND type = 1 order by create_time ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final EntityPage _result;
            // Because of LIMIT 1 there is at most one row here; its absence gives null below.
            if(_cursor.moveToFirst()) {
                _result = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _result.lastPageId = null;
                } else {
                    _result.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _result.dataFileUuid = null;
                } else {
                    _result.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _result.backgroundUuid = null;
                } else {
                    _result.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _result.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _result.importFileUuid = null;
                } else {
                    _result.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _result.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _result.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _result.outline = null;
                } else {
                    _result.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _result.noteUuid = null;
                } else {
                    _result.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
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

    /**
     * Returns the last_page_uuid stored on the page whose uuid IS the argument, that is, the uuid
     * of the page it links to, or null. Null comes back both when no page matches and when the
     * link itself is NULL. updatePageContent writes this same column.
     */
    @Override
    public String getPageContent(String uuid) {
        final String _sql = "SELECT last_page_uuid FROM page WHERE uuid is ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                // Column 0 is last_page_uuid. A NULL becomes a Java null, not an empty string.
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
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

    /**
     * Returns the pages of note parentUuid whose last_page_uuid is shared with at least one other
     * page of that note. The subquery groups the note's pages by last_page_uuid and keeps values
     * that occur more than once, and the outer query returns every page carrying one of them.
     * Example: if A and B both link to X and C links to Y, the result is A and B. Pages with a
     * NULL link are never returned, since NULL IN (...) is not true.
     */
    @Override
    public List<EntityPage> getPagesByParent(String parentUuid) {
        final String _sql = "SELECT * FROM page WHERE note_uuid = ? AND last_page_uuid IN(SELECT last_page_uuid FROM page WHERE note_uuid = ? GROUP BY last_page_uuid HAVING COUNT(*) > 1)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // The same parentUuid fills both placeholders: one limits the outer rows, the other the
        // grouped subquery, so duplicate links are counted only within one note.
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            // Rows come back in SQLite's order, neither grouped nor sorted by the shared link.
            final List<EntityPage> _result = new ArrayList<EntityPage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityPage _item;
                _item = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _item.lastPageId = null;
                } else {
                    _item.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _item.dataFileUuid = null;
                } else {
                    _item.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _item.backgroundUuid = null;
                } else {
                    _item.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _item.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _item.importFileUuid = null;
                } else {
                    _item.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _item.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _item.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _item.outline = null;
                } else {
                    _item.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _item.noteUuid = null;
                } else {
                    _item.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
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
     * Inserts or replaces every page in one transaction and returns their rowids in the list's
     * iteration order, so result[i] belongs to values.get(i). An exception on any row rolls back
     * all of them.
     */
    @Override
    public long[] insertAll(List<EntityPage> values) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfEntityPage.insertAndReturnIdsArray(values);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every page whose note_uuid is one of the given values and returns how many rows were
     * deleted. Example: three values build DELETE FROM page WHERE note_uuid in (?,?,?) and are
     * bound at indexes 1 to 3. An empty array gives an empty IN list, which SQLite treats as
     * false, so nothing is deleted and 0 is returned.
     */
    @Override
    public int countPagesByUuids(String... uuids) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built per call because the number of placeholders depends on the array
        // length, so no shared statement can serve it.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM page WHERE note_uuid in (");
        final int _inputSize = uuids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // compileStatement compiles this exact SQL for this call only, and every placeholder is
        // bound before the transaction starts.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are filled in array order starting at 1. A null element binds NULL, which
        // never matches inside an IN list.
        for (String _item : uuids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // executeUpdateDelete gives the number of rows removed, which becomes the method's
            // result once the transaction is marked successful.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the page of note uuid (matched with IS) that has the smallest create_time, or null
     * if the note has no pages. Unlike getPageById there is no type = 1 filter, so a page of any
     * type can be chosen. Example: create times 50 and 20 return the page created at 20.
     */
    @Override
    public EntityPage getPageByPath(String uuid) {
        // Only the earliest row by create_time is read; with equal create_time values, either page
        // may come back.
        final String _sql = "SELECT * FROM page WHERE note_uuid is ? order by create_time ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final EntityPage _result;
            if(_cursor.moveToFirst()) {
                _result = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _result.lastPageId = null;
                } else {
                    _result.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _result.dataFileUuid = null;
                } else {
                    _result.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _result.backgroundUuid = null;
                } else {
                    _result.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _result.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _result.importFileUuid = null;
                } else {
                    _result.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _result.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _result.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _result.outline = null;
                } else {
                    _result.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _result.noteUuid = null;
                } else {
                    _result.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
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

    /**
     * Sets last_page_uuid of page uuid to lastPageUuid, so the arguments bind in reverse:
     * lastPageUuid at 1 for SET and uuid at 2 for WHERE. A null lastPageUuid clears the link to
     * NULL, and a null uuid updates rows whose uuid is NULL because the WHERE uses IS. Example:
     * updatePageContent("b", "a") makes page b link to a, and getPageContent("b") then returns
     * "a".
     */
    @Override
    public void updatePageContent(String uuid, String lastPageUuid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastPage.acquire();
        int _argIndex = 1;
        if (lastPageUuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, lastPageUuid);
        }
        _argIndex = 2;
        if (uuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uuid);
        }
        __db.beginTransaction();
        try {
            // The count of updated rows is ignored, so relinking a page that does not exist is
            // silent.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateLastPage.release(_stmt);
        }
    }

    /**
     * Same filter as getPageByParentAndName, with the arguments in the opposite order:
     * lastPageUuid binds at index 1 for last_page_uuid and parentUuid at index 2 for note_uuid.
     * Both comparisons use =, so a null argument returns null.
     */
    @Override
    public EntityPage getPageByNoteAndTitle(String lastPageUuid, String parentUuid) {
        final String _sql = "SELECT * FROM page WHERE last_page_uuid = ? and note_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (lastPageUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lastPageUuid);
        }
        _argIndex = 2;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final EntityPage _result;
            // Only the first matching row is mapped, even when several pages share the same note
            // and link.
            if(_cursor.moveToFirst()) {
                _result = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _result.lastPageId = null;
                } else {
                    _result.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _result.dataFileUuid = null;
                } else {
                    _result.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _result.backgroundUuid = null;
                } else {
                    _result.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _result.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _result.importFileUuid = null;
                } else {
                    _result.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _result.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _result.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _result.outline = null;
                } else {
                    _result.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _result.noteUuid = null;
                } else {
                    _result.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _result.dirty = _cursor.getInt(_cursorIndexOfDirty);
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

    /**
     * Returns pages of note parentUuid whose last_page_uuid points at no page of that same note
     * and differs from lastPageUuid. Because the last test is IS NOT, a null lastPageUuid excludes
     * pages with a NULL link, while a non-null value excludes pages linking to exactly that uuid.
     * Example: in a note holding A and B, where B links to A and A links to Z outside the note,
     * only A is returned, unless lastPageUuid is Z.
     */
    @Override
    public List<EntityPage> getPagesByNoteAndType(String parentUuid, String lastPageUuid) {
        // A row whose last_page_uuid is NULL is never returned. For a row that passes note_uuid =
        // ?, the subquery list includes that row's own uuid and so is not empty, and NULL NOT IN a
        // non-empty list is not true.
        final String _sql = "SELECT * FROM page WHERE note_uuid = ? AND last_page_uuid NOT IN(SELECT uuid FROM page WHERE note_uuid = ?) AND last_page_uuid is not ?";
        // Three placeholders: note_uuid for the outer rows, note_uuid again for the subquery, then
        // the link value to exclude.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 3;
        if (lastPageUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lastPageUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityPage> _result = new ArrayList<EntityPage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityPage _item;
                _item = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _item.lastPageId = null;
                } else {
                    _item.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _item.dataFileUuid = null;
                } else {
                    _item.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _item.backgroundUuid = null;
                } else {
                    _item.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _item.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _item.importFileUuid = null;
                } else {
                    _item.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _item.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _item.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _item.outline = null;
                } else {
                    _item.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _item.noteUuid = null;
                } else {
                    _item.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _item.dirty = _cursor.getInt(_cursorIndexOfDirty);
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
     * Counts pages whose import_file_uuid equals the argument; the argument is matched against
     * import_file_uuid, not note_uuid. count(*) always yields one row, so the 0 in the else branch
     * is only a fallback. A null argument gives 0 because = never matches NULL.
     */
    @Override
    public int countPagesByNote(String importFileUuid) {
        final String _sql = "SELECT count(*) FROM page WHERE import_file_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (importFileUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, importFileUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts pages of note parentUuid whose last_page_uuid equals lastPageUuid, the same filter
     * getPageByParentAndName uses. A result above 1 means several pages share that link, and a
     * null in either argument gives 0.
     */
    @Override
    public int countPagesByParentAndType(String parentUuid, String lastPageUuid) {
        final String _sql = "SELECT count(*) FROM page WHERE note_uuid = ? and last_page_uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 2;
        if (lastPageUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lastPageUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns pages of note parentUuid whose datafile_uuid appears in uuids; the list entries are
     * matched against datafile_uuid, not uuid. Example: two entries build note_uuid = ? and
     * datafile_uuid in (?,?), acquire a query for 3 arguments, and bind parentUuid at 1 and the
     * entries at 2 and 3. An empty list gives an empty IN list, which matches nothing, so the
     * result is empty; a null list throws on size().
     */
    @Override
    public List<EntityPage> getPagesByUuidsAndNote(String parentUuid, List<String> uuids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM page WHERE note_uuid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and datafile_uuid in (");
        // The size is read once, and both the placeholder count and the argument count come from
        // it.
        final int _inputSize = uuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument for note_uuid plus one per list entry, so the pooled query's argument count
        // equals the number of placeholders.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        // List entries start at index 2 because index 1 already holds parentUuid, and _argIndex
        // advances once per entry.
        _argIndex = 2;
        for (String _item : uuids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfLastPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_page_uuid");
            final int _cursorIndexOfDataFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "datafile_uuid");
            final int _cursorIndexOfBackgroundUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "background_uuid");
            final int _cursorIndexOfImportFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_type");
            final int _cursorIndexOfImportFileUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_uuid");
            final int _cursorIndexOfImportFilePage = CursorUtil.getColumnIndexOrThrow(_cursor, "import_file_page");
            final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
            final int _cursorIndexOfOutline = CursorUtil.getColumnIndexOrThrow(_cursor, "outline");
            final int _cursorIndexOfNoteUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "note_uuid");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorUtil.getColumnIndexOrThrow(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorUtil.getColumnIndexOrThrow(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorUtil.getColumnIndexOrThrow(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorUtil.getColumnIndexOrThrow(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorUtil.getColumnIndexOrThrow(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorUtil.getColumnIndexOrThrow(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorUtil.getColumnIndexOrThrow(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorUtil.getColumnIndexOrThrow(_cursor, "data10");
            final List<EntityPage> _result = new ArrayList<EntityPage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                // Each row becomes a new EntityPage, filled by the same column-by-column copy as
                // the other list queries.
                final EntityPage _page;
                _page = new EntityPage();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _page.uuid = null;
                } else {
                    _page.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _page.type = _cursor.getInt(_cursorIndexOfType);
                if (_cursor.isNull(_cursorIndexOfLastPageId)) {
                    _page.lastPageId = null;
                } else {
                    _page.lastPageId = _cursor.getString(_cursorIndexOfLastPageId);
                }
                if (_cursor.isNull(_cursorIndexOfDataFileUuid)) {
                    _page.dataFileUuid = null;
                } else {
                    _page.dataFileUuid = _cursor.getString(_cursorIndexOfDataFileUuid);
                }
                if (_cursor.isNull(_cursorIndexOfBackgroundUuid)) {
                    _page.backgroundUuid = null;
                } else {
                    _page.backgroundUuid = _cursor.getString(_cursorIndexOfBackgroundUuid);
                }
                _page.importFileType = _cursor.getInt(_cursorIndexOfImportFileType);
                if (_cursor.isNull(_cursorIndexOfImportFileUuid)) {
                    _page.importFileUuid = null;
                } else {
                    _page.importFileUuid = _cursor.getString(_cursorIndexOfImportFileUuid);
                }
                _page.importFilePage = _cursor.getInt(_cursorIndexOfImportFilePage);
                _page.bookmark = _cursor.getInt(_cursorIndexOfBookmark);
                if (_cursor.isNull(_cursorIndexOfOutline)) {
                    _page.outline = null;
                } else {
                    _page.outline = _cursor.getString(_cursorIndexOfOutline);
                }
                if (_cursor.isNull(_cursorIndexOfNoteUuid)) {
                    _page.noteUuid = null;
                } else {
                    _page.noteUuid = _cursor.getString(_cursorIndexOfNoteUuid);
                }
                _page.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _page.modifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                _page.dirty = _cursor.getInt(_cursorIndexOfDirty);
                if (_cursor.isNull(_cursorIndexOfData1)) {
                    _page.data1 = null;
                } else {
                    _page.data1 = _cursor.getString(_cursorIndexOfData1);
                }
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _page.data2 = null;
                } else {
                    _page.data2 = _cursor.getString(_cursorIndexOfData2);
                }
                if (_cursor.isNull(_cursorIndexOfData3)) {
                    _page.data3 = null;
                } else {
                    _page.data3 = _cursor.getString(_cursorIndexOfData3);
                }
                if (_cursor.isNull(_cursorIndexOfData4)) {
                    _page.data4 = null;
                } else {
                    _page.data4 = _cursor.getString(_cursorIndexOfData4);
                }
                if (_cursor.isNull(_cursorIndexOfData5)) {
                    _page.data5 = null;
                } else {
                    _page.data5 = _cursor.getString(_cursorIndexOfData5);
                }
                if (_cursor.isNull(_cursorIndexOfData6)) {
                    _page.data6 = null;
                } else {
                    _page.data6 = _cursor.getString(_cursorIndexOfData6);
                }
                if (_cursor.isNull(_cursorIndexOfData7)) {
                    _page.data7 = null;
                } else {
                    _page.data7 = _cursor.getString(_cursorIndexOfData7);
                }
                if (_cursor.isNull(_cursorIndexOfData8)) {
                    _page.data8 = null;
                } else {
                    _page.data8 = _cursor.getString(_cursorIndexOfData8);
                }
                if (_cursor.isNull(_cursorIndexOfData9)) {
                    _page.data9 = null;
                } else {
                    _page.data9 = _cursor.getString(_cursorIndexOfData9);
                }
                if (_cursor.isNull(_cursorIndexOfData10)) {
                    _page.data10 = null;
                } else {
                    _page.data10 = _cursor.getString(_cursorIndexOfData10);
                }
                _result.add(_page);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes every column of page onto the row with the same uuid, inside its own transaction. The
     * affected-row count from handle is discarded, so if no row has that uuid nothing changes and
     * no error is raised. Unlike insertPage, it never creates a row.
     */
    @Override
    public void update(EntityPage page) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity through the update adapter, filling indexes 1 to 25 from
            // page's fields.
            __updateAdapterOfEntityPage.handle(page);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Finds the page in note noteUuid that no other page of that note names as its last_page_uuid,
     * then loads it in full through getPageByUuid. Example: if A has no link, B links to A and C
     * links to B, the set of named pages is {A, B} and C is chosen. noteUuid is passed twice, once
     * for the outer note filter and once for the subquery.
     */
    @Override
    public EntityPage queryLastPage(final String noteUuid) {
        // IS NOT NULL in the subquery matters: a single NULL in a NOT IN list turns every
        // comparison into NULL, and then no page would ever be selected.
        final String uuid = DaoQuery.string(__db, "SELECT uuid FROM page WHERE note_uuid = ? AND uuid NOT IN"
                + " (SELECT last_page_uuid FROM page WHERE note_uuid = ? AND last_page_uuid IS NOT NULL)", noteUuid,
                noteUuid);
        // A null uuid returns null without a second query. Otherwise the page is read again by
        // key, and getPageByUuid returns null if that row is no longer present.
        return uuid == null ? null : getPageByUuid(uuid);
    }

    /**
     * Reads data2 for the page matching both noteUuid and pageUuid, the same column and filter as
     * getPageTitle. Here the arguments are passed in the order the SQL's placeholders appear: note
     * first, page second.
     */
    @Override
    public String queryPageParams(final String noteUuid, final String pageUuid) {
        return DaoQuery.string(__db, "SELECT data2 FROM page WHERE note_uuid = ? AND uuid = ?", noteUuid, pageUuid);
    }
}
