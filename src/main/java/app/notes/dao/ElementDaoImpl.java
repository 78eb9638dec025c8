/*
 * Maps rows of the SQLite table element to and from EntityElement objects through a Room database.
 * Three statement adapters built once in the constructor handle insert-or-replace, delete by uuid
 * and whole-row update by uuid. The write methods run those adapters, or IN-list statements
 * compiled per call, between beginTransaction and endTransaction, so a thrown exception leaves
 * nothing committed. The read methods bind their arguments into a pooled RoomSQLiteQuery, run it
 * through DbUtil.query, resolve each column index by name and copy every column into a new
 * EntityElement, closing the cursor and releasing the query in finally. Every instance method
 * calls assertNotSuspendingTransaction before it touches the database, and one search query also
 * trims search_content in SQL with instr, LOWER and SUBSTR.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.hihonor.notes.db.entity.EntityElement;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ElementDao on top of a single RoomDatabase. The fields hold only the database handle
 * and three statement adapters, and every call keeps its own state in locals, so no call leaves
 * anything behind for the next one.
 */
public final class ElementDaoImpl implements ElementDao {
    /**
     * Database handle used by every method for transactions, compiled statements and queries; it
     * is set once in the constructor and never reassigned.
     */
    private final RoomDatabase             __db;
    
    /**
     * Runs the INSERT OR REPLACE statement from its createQuery, filling the 24 placeholders from
     * an EntityElement through its bind method; insertElement and insertAll share it.
     */
    private final EntityInsertionAdapter<EntityElement> __insertionAdapterOfEntityElement;
    
    /**
     * Runs the DELETE statement keyed on uuid. Only the element's uuid is bound, so the other
     * field values of the passed object play no part.
     */
    private final EntityDeletionOrUpdateAdapter<EntityElement> __deletionAdapterOfEntityElement;
    
    /**
     * Runs the UPDATE statement that rewrites all 24 columns of the row whose uuid matches; it
     * binds 25 values, and the last one feeds the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<EntityElement> __updateAdapterOfEntityElement;
    
    
    /**
     * Builds the three adapters against the given database. Each adapter pairs fixed statement
     * text with its binding logic, and the DAO methods below use them later.
     */
    public ElementDaoImpl(RoomDatabase database) {
        super();
        this.__db = database;
        // Binding order must follow the column list in createQuery one for one: index 1 is uuid, 2
        // is type, 3 to 7 are the geometry values, 8 to 11 are the text and link columns, 12 to 14
        // are the two times and dirty, and 15 to 24 are data1 to data10. Adding a column means
        // changing the SQL list, this bind method, the update adapter and the readers together.
        this.__insertionAdapterOfEntityElement = new EntityInsertionAdapter<EntityElement>(database){
            @Override
            public void bind(SupportSQLiteStatement statement, EntityElement value) {
                // Reference fields are checked for null so that a null field is stored as SQL NULL
                // through bindNull instead of being handed to bindString.
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                // Primitive fields cannot be null, so type, the two times and dirty go straight to
                // bindLong with no null branch.
                statement.bindLong(2, value.type);
                // The five geometry values are bound as doubles. The read methods take them back
                // with getFloat, so a round trip keeps only float precision.
                statement.bindDouble(3, value.originX);
                statement.bindDouble(4, value.originY);
                statement.bindDouble(5, value.width);
                statement.bindDouble(6, value.height);
                statement.bindDouble(7, value.rotationAngle);
                if (value.content == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.content);
                }
                if (value.searchContent == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.searchContent);
                }
                if (value.pageUuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.pageUuid);
                }
                if (value.parentUuid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.parentUuid);
                }
                // createTime and modifiedTime are stored as 64-bit integers and read back with
                // getLong, so their full long range survives.
                statement.bindLong(12, value.createTime);
                statement.bindLong(13, value.modifiedTime);
                statement.bindLong(14, value.dirty);
                // data1 to data10 are all bound as text, each with its own null branch. Elsewhere
                // in this class deleteElementsByUuids writes 0 into data1 and
                // getElementUuidsByNote filters on data1 = 1.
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
            
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that when the new row clashes with an existing row on a
                // unique or primary-key constraint, SQLite deletes the old row and inserts this
                // one. A repeated insert with the same key therefore overwrites the row instead of
                // failing.
                return "INSERT OR REPLACE INTO `element` (`uuid`,`type`,`originx`,`originy`,`width`,`height`,`rotation_angle`,`content`,`search_content`,`page_uuid`,`parent_uuid`,`create_time`,`modified_time`,`dirty`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            
        }
        ;
        // The delete adapter binds only placeholder 1, the uuid, and needs no other field of the
        // element.
        this.__deletionAdapterOfEntityElement = new EntityDeletionOrUpdateAdapter<EntityElement>(database){
            @Override
            public void bind(SupportSQLiteStatement statement, EntityElement value) {
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
            }
            
            @Override
            public String createQuery() {
                // The match uses = rather than IS, so an element whose uuid is null binds NULL and
                // deletes nothing, because NULL = NULL is not true in SQL.
                return "DELETE FROM `element` WHERE `uuid` = ?";
            }
        }
        ;
        // The update adapter repeats the insertion binding for placeholders 1 to 24 and then binds
        // the uuid again as placeholder 25 for the WHERE clause.
        this.__updateAdapterOfEntityElement = new EntityDeletionOrUpdateAdapter<EntityElement>(database){
            @Override
            public void bind(SupportSQLiteStatement statement, EntityElement value) {
                // Placeholders 1 to 24 here must stay in step with the SET list in createQuery, in
                // the same order as the insertion adapter uses.
                if (value.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.uuid);
                }
                statement.bindLong(2, value.type);
                statement.bindDouble(3, value.originX);
                statement.bindDouble(4, value.originY);
                statement.bindDouble(5, value.width);
                statement.bindDouble(6, value.height);
                statement.bindDouble(7, value.rotationAngle);
                if (value.content == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.content);
                }
                if (value.searchContent == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.searchContent);
                }
                if (value.pageUuid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.pageUuid);
                }
                if (value.parentUuid == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.parentUuid);
                }
                statement.bindLong(12, value.createTime);
                statement.bindLong(13, value.modifiedTime);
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
                // Placeholder 25 selects the row to rewrite. The same uuid also fills SET uuid, so
                // this update cannot change an element's uuid, and a null uuid matches no row.
                if (value.uuid == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, value.uuid);
                }
            }
            
            @Override
            public String createQuery() {
                // With UPDATE OR ABORT, a constraint clash aborts this statement and throws.
                // Inside the callers' transactions that exception skips setTransactionSuccessful,
                // so endTransaction rolls back everything the call had done.
                return "UPDATE OR ABORT `element` SET `uuid` = ?,`type` = ?,`originx` = ?,`originy` = ?,`width` = ?,`height` = ?,`rotation_angle` = ?,`content` = ?,`search_content` = ?,`page_uuid` = ?,`parent_uuid` = ?,`create_time` = ?,`modified_time` = ?,`dirty` = ?,`data1` = ?,`data2` = ?,`data3` = ?,`data4` = ?,`data5` = ?,`data6` = ?,`data7` = ?,`data8` = ?,`data9` = ?,`data10` = ? WHERE `uuid` = ?";
            }
        }
        ;
    }
    
    /**
     * Returns the immutable shared empty list from Collections.emptyList, so callers cannot add to
     * it; it reads no instance state.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }
    
    /**
     * Inserts or replaces one element and returns the row id that insertAndReturnId reports for
     * it. Even the single insert runs in a transaction, so it commits through the same begin,
     * successful, end path as the batch methods.
     */
    @Override
    public long insertElement(EntityElement element) {
        // Room throws here if the call is made from the context of a suspending transaction, which
        // keeps this blocking call from being mixed into one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The insertion adapter binds the element through its bind method and executes the
            // INSERT OR REPLACE statement.
            long _result = __insertionAdapterOfEntityElement.insertAndReturnId(element);
            // The transaction is marked successful only after the insert has returned. If
            // insertAndReturnId throws, this step is skipped and endTransaction rolls the insert
            // back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction is in finally so the transaction is closed on both success and
            // exception; otherwise the database would be left inside an open transaction.
            __db.endTransaction();
        }
    }
    
    /**
     * Inserts or replaces every element of the list in one transaction: either all rows are
     * written or, on an exception, none are.
     */
    @Override
    public long[] insertAll(List<EntityElement> elements) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned array pairs each input element with the row id SQLite reported for it.
            long[] _result = __insertionAdapterOfEntityElement.insertAndReturnIdsArray(elements);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Deletes each element's row by uuid in one transaction. The removed-row count that
     * handleMultiple returns is discarded, so callers cannot tell whether any row matched.
     */
    @Override
    public void delete(List<EntityElement> elements) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the delete adapter once per element, binding each uuid in turn,
            // all inside the open transaction.
            __deletionAdapterOfEntityElement.handleMultiple(elements);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    
    // Resets the data1 flag of the given elements instead of removing the rows.
    @Override
    public int deleteElementsByUuids(List<String> uuids) {
        // Returns how many rows had data1 set. Only uuids present in the table count, and a uuid
        // repeated in the list still updates its row once, so the result can be smaller than
        // uuids.size().
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        // The IN list is built at call time because its length depends on uuids.size(); the fixed
        // part of the SQL is the prefix and the closing bracket.
        _stringBuilder.append("UPDATE element SET data1 = 0 WHERE uuid in (");
        final int _inputSize = uuids.size();
        // appendPlaceholders must add exactly _inputSize markers, because the loop below binds
        // indices 1 to _inputSize and each marker needs one value.
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh on each call because its text depends on the list
        // length, unlike the adapters, whose SQL never changes.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // SQLite placeholders are numbered from 1, so the first uuid goes to index 1 and the n-th
        // to index n; for three uuids the loop binds 1, 2 and 3.
        int _argIndex = 1;
        for (String _item : uuids) {
            // A null entry is bound as SQL NULL, which IN never matches, so it updates nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Values are bound before the transaction starts; only the execution runs inside it.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows this UPDATE changed, and that count
            // becomes the method's result.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Rewrites each element's row by uuid in one transaction and returns how many rows changed in
     * total. An element whose uuid matches no row adds 0 to that total.
     */
    @Override
    public int updateElements(List<EntityElement> elements) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple adds up the per-element counts from the update adapter; because
            // _total starts at 0, an empty list returns 0.
            _total += __updateAdapterOfEntityElement.handleMultiple(elements);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Rewrites one element's row by uuid. The affected-row count from handle is dropped, so the
     * caller gets no signal when the uuid matches nothing.
     */
    @Override
    public void update(final EntityElement element) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds all 25 values through the update adapter and runs the UPDATE OR ABORT
            // statement.
            __updateAdapterOfEntityElement.handle(element);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Loads every row of element into memory. There is no ORDER BY, so the list follows whatever
     * order SQLite returns; an empty table gives an empty list rather than null.
     */
    @Override
    public List<EntityElement> getAll() {
        final String _sql = "SELECT * FROM element";
        // The query takes no arguments, so the pooled RoomSQLiteQuery is acquired with 0 bind
        // slots. It has to be released in finally to go back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor returned by DbUtil.query is closed in the finally below, even when mapping a
        // row throws.
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Each column index is resolved once, by name, before the loop. The mapping therefore
            // does not depend on the order in which the table stores its columns.
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfOriginX = CursorColumns.getColumnIndex(_cursor, "originx");
            final int _cursorIndexOfOriginY = CursorColumns.getColumnIndex(_cursor, "originy");
            final int _cursorIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
            final int _cursorIndexOfRotationAngle = CursorColumns.getColumnIndex(_cursor, "rotation_angle");
            final int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(_cursor, "search_content");
            final int _cursorIndexOfPageUuid = CursorColumns.getColumnIndex(_cursor, "page_uuid");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorColumns.getColumnIndex(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            // The list is sized to the cursor's row count up front, so adding rows never makes it
            // grow.
            final List<EntityElement> _result = new ArrayList<EntityElement>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop visits each row exactly once and
            // stops after the last.
            while(_cursor.moveToNext()) {
                final EntityElement _item;
                _item = new EntityElement();
                // Nullable text columns are checked with isNull first, so SQL NULL becomes an
                // explicit null field.
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                // Primitive columns are read without an isNull check, because their fields cannot
                // hold null.
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.originX = _cursor.getFloat(_cursorIndexOfOriginX);
                _item.originY = _cursor.getFloat(_cursorIndexOfOriginY);
                _item.width = _cursor.getFloat(_cursorIndexOfWidth);
                _item.height = _cursor.getFloat(_cursorIndexOfHeight);
                _item.rotationAngle = _cursor.getFloat(_cursorIndexOfRotationAngle);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSearchContent)) {
                    _item.searchContent = null;
                } else {
                    _item.searchContent = _cursor.getString(_cursorIndexOfSearchContent);
                }
                if (_cursor.isNull(_cursorIndexOfPageUuid)) {
                    _item.pageUuid = null;
                } else {
                    _item.pageUuid = _cursor.getString(_cursorIndexOfPageUuid);
                }
                if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                    _item.parentUuid = null;
                } else {
                    _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
                // Each row gets its own new EntityElement, so the returned objects share no state
                // with each other.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both steps run even if
            // mapping threw.
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns the element whose uuid equals the argument, or null when no row matches. A null uuid
     * binds NULL, which = never matches, so that also returns null.
     */
    @Override
    public EntityElement getElementByUuid(String uuid) {
        final String _sql = "SELECT * FROM element WHERE uuid = ? ";
        // One bind slot for the single placeholder; the count passed to acquire must equal the
        // placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfOriginX = CursorColumns.getColumnIndex(_cursor, "originx");
            final int _cursorIndexOfOriginY = CursorColumns.getColumnIndex(_cursor, "originy");
            final int _cursorIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
            final int _cursorIndexOfRotationAngle = CursorColumns.getColumnIndex(_cursor, "rotation_angle");
            final int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(_cursor, "search_content");
            final int _cursorIndexOfPageUuid = CursorColumns.getColumnIndex(_cursor, "page_uuid");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorColumns.getColumnIndex(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            final EntityElement _result;
            // Only the first row is mapped, so if several rows shared a uuid the rest would be
            // ignored.
            if(_cursor.moveToFirst()) {
                _result = new EntityElement();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _result.type = _cursor.getInt(_cursorIndexOfType);
                _result.originX = _cursor.getFloat(_cursorIndexOfOriginX);
                _result.originY = _cursor.getFloat(_cursorIndexOfOriginY);
                _result.width = _cursor.getFloat(_cursorIndexOfWidth);
                _result.height = _cursor.getFloat(_cursorIndexOfHeight);
                _result.rotationAngle = _cursor.getFloat(_cursorIndexOfRotationAngle);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _result.content = null;
                } else {
                    _result.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSearchContent)) {
                    _result.searchContent = null;
                } else {
                    _result.searchContent = _cursor.getString(_cursorIndexOfSearchContent);
                }
                if (_cursor.isNull(_cursorIndexOfPageUuid)) {
                    _result.pageUuid = null;
                } else {
                    _result.pageUuid = _cursor.getString(_cursorIndexOfPageUuid);
                }
                if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                    _result.parentUuid = null;
                } else {
                    _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
                // When no row is found the result is null rather than an empty object, so callers
                // must check before use.
                _result = null;
            }
            return _result;
        } finally {
            // Runs on every path, including the null result, returning the query to the pool.
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Filters on page_uuid and returns every element whose page_uuid equals noteUuid. The
     * comparison is =, so a null argument matches nothing and yields an empty list.
     */
    @Override
    public List<EntityElement> getElementsByNoteUuid(String noteUuid) {
        final String _sql = "SELECT * FROM element WHERE page_uuid = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (noteUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfOriginX = CursorColumns.getColumnIndex(_cursor, "originx");
            final int _cursorIndexOfOriginY = CursorColumns.getColumnIndex(_cursor, "originy");
            final int _cursorIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
            final int _cursorIndexOfRotationAngle = CursorColumns.getColumnIndex(_cursor, "rotation_angle");
            final int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(_cursor, "search_content");
            final int _cursorIndexOfPageUuid = CursorColumns.getColumnIndex(_cursor, "page_uuid");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorColumns.getColumnIndex(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            // A page with no elements gives an empty list, never null.
            final List<EntityElement> _result = new ArrayList<EntityElement>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityElement _item;
                _item = new EntityElement();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.originX = _cursor.getFloat(_cursorIndexOfOriginX);
                _item.originY = _cursor.getFloat(_cursorIndexOfOriginY);
                _item.width = _cursor.getFloat(_cursorIndexOfWidth);
                _item.height = _cursor.getFloat(_cursorIndexOfHeight);
                _item.rotationAngle = _cursor.getFloat(_cursorIndexOfRotationAngle);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSearchContent)) {
                    _item.searchContent = null;
                } else {
                    _item.searchContent = _cursor.getString(_cursorIndexOfSearchContent);
                }
                if (_cursor.isNull(_cursorIndexOfPageUuid)) {
                    _item.pageUuid = null;
                } else {
                    _item.pageUuid = _cursor.getString(_cursorIndexOfPageUuid);
                }
                if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                    _item.parentUuid = null;
                } else {
                    _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
            // Cleanup mirrors getAll: cursor first, then the pooled query.
            _cursor.close();
            _statement.release();
        }
    }
    
    /**
     * Returns every element whose parent_uuid equals the argument. Because the match uses =,
     * passing null returns an empty list, unlike getElementsByNoteAndType, whose IS comparison
     * finds rows with a NULL parent_uuid.
     */
    @Override
    public List<EntityElement> getElementsByPath(String parentUuid) {
        // The trailing space in the SQL has no effect on the match.
        final String _sql = "SELECT * FROM element WHERE parent_uuid = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfOriginX = CursorColumns.getColumnIndex(_cursor, "originx");
            final int _cursorIndexOfOriginY = CursorColumns.getColumnIndex(_cursor, "originy");
            final int _cursorIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
            final int _cursorIndexOfRotationAngle = CursorColumns.getColumnIndex(_cursor, "rotation_angle");
            final int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(_cursor, "search_content");
            final int _cursorIndexOfPageUuid = CursorColumns.getColumnIndex(_cursor, "page_uuid");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorColumns.getColumnIndex(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            final List<EntityElement> _result = new ArrayList<EntityElement>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityElement _item;
                _item = new EntityElement();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.originX = _cursor.getFloat(_cursorIndexOfOriginX);
                _item.originY = _cursor.getFloat(_cursorIndexOfOriginY);
                _item.width = _cursor.getFloat(_cursorIndexOfWidth);
                _item.height = _cursor.getFloat(_cursorIndexOfHeight);
                _item.rotationAngle = _cursor.getFloat(_cursorIndexOfRotationAngle);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSearchContent)) {
                    _item.searchContent = null;
                } else {
                    _item.searchContent = _cursor.getString(_cursorIndexOfSearchContent);
                }
                if (_cursor.isNull(_cursorIndexOfPageUuid)) {
                    _item.pageUuid = null;
                } else {
                    _item.pageUuid = _cursor.getString(_cursorIndexOfPageUuid);
                }
                if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                    _item.parentUuid = null;
                } else {
                    _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
     * Combines a parent match with a LIKE pattern on search_content. conditionKey is used as the
     * pattern exactly as given, so the caller supplies any % or _ wildcards; for example %tea%
     * finds rows whose search_content contains tea anywhere.
     */
    @Override
    public List<EntityElement> getElementsByNoteAndType(String parentUuid, String conditionKey) {
        // parent_uuid is ? also matches NULL, so binding null returns the rows that have no
        // parent, which = ? would not. A row whose search_content is NULL never satisfies the LIKE
        // test.
        final String _sql = "SELECT * FROM element WHERE parent_uuid is ? AND search_content like ?";
        // Two bind slots, one for the parent and one for the pattern, in the order they appear in
        // the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        // _argIndex is set explicitly to 2, so the second placeholder receives conditionKey
        // whichever branch ran above.
        _argIndex = 2;
        if (conditionKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, conditionKey);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfOriginX = CursorColumns.getColumnIndex(_cursor, "originx");
            final int _cursorIndexOfOriginY = CursorColumns.getColumnIndex(_cursor, "originy");
            final int _cursorIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
            final int _cursorIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
            final int _cursorIndexOfRotationAngle = CursorColumns.getColumnIndex(_cursor, "rotation_angle");
            final int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
            final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(_cursor, "search_content");
            final int _cursorIndexOfPageUuid = CursorColumns.getColumnIndex(_cursor, "page_uuid");
            final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
            final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
            final int _cursorIndexOfModifiedTime = CursorColumns.getColumnIndex(_cursor, "modified_time");
            final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
            final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
            final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
            final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
            final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
            final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
            final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
            final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
            final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
            final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
            final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
            final List<EntityElement> _result = new ArrayList<EntityElement>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final EntityElement _item;
                _item = new EntityElement();
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                _item.type = _cursor.getInt(_cursorIndexOfType);
                _item.originX = _cursor.getFloat(_cursorIndexOfOriginX);
                _item.originY = _cursor.getFloat(_cursorIndexOfOriginY);
                _item.width = _cursor.getFloat(_cursorIndexOfWidth);
                _item.height = _cursor.getFloat(_cursorIndexOfHeight);
                _item.rotationAngle = _cursor.getFloat(_cursorIndexOfRotationAngle);
                if (_cursor.isNull(_cursorIndexOfContent)) {
                    _item.content = null;
                } else {
                    _item.content = _cursor.getString(_cursorIndexOfContent);
                }
                if (_cursor.isNull(_cursorIndexOfSearchContent)) {
                    _item.searchContent = null;
                } else {
                    _item.searchContent = _cursor.getString(_cursorIndexOfSearchContent);
                }
                if (_cursor.isNull(_cursorIndexOfPageUuid)) {
                    _item.pageUuid = null;
                } else {
                    _item.pageUuid = _cursor.getString(_cursorIndexOfPageUuid);
                }
                if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                    _item.parentUuid = null;
                } else {
                    _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
     * Returns only the uuid column of elements under the given parent whose data1 equals 1 and
     * whose search_content is present. Rows that deleteElementsByUuids set to data1 = 0 drop out
     * of this list.
     */
    @Override
    public List<String> getElementUuidsByNote(String noteUuid) {
        // parent_uuid is ? lets a null noteUuid select the rows that have no parent. The other two
        // conditions are fixed in the SQL and take no bound values.
        final String _sql = "SELECT uuid FROM element WHERE parent_uuid is ? AND data1 = 1 AND search_content IS NOT NULL";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (noteUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noteUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // The result has a single column, so each value is read from index 0 without a name
            // lookup.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // A row with a NULL uuid adds a null string to the list rather than being skipped.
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
    
    // Matching rows come back with search_content cut down to a snippet around the first hit of rawKey.
    @Override
    public List<EntityElement> getElementsByParentAndPath(String parentUuid, String conditionKey,
                                                          String rawKey) {
        // Let pos be the 1-based position that instr finds for rawKey in search_content, both
        // lower-cased, and L be LENGTH(search_content); the third argument of SUBSTR is a length.
        // The first branch applies when pos - 100 >= 1 and pos + 100 < L and takes pos + 100
        // characters starting at pos - 100: for pos 150 and L 1000 that is SUBSTR(s, 50, 250),
        // characters 50 to 299. The second branch, pos < 101 with pos + 100 >= L, asks for pos + L
        // characters from 1, which is the whole text; for pos 20 and L 80, all 80.
        final String _sql = "SELECT *, CASE WHEN instr(LOWER(search_content), LOWER(?)) - 100 >= 1 AND instr(LOWER(search_content), LOWER(?)) + 100 <  LENGTH(search_content) THEN SUBSTR(search_content, instr(LOWER(search_content), LOWER(?)) - 100 , instr(LOWER(search_content), LOWER(?)) + 100) WHEN instr(LOWER(search_content), LOWER(?)) - 100 < 1 AND instr(LOWER(search_content), LOWER(?)) + 100 >=  LENGTH(search_content) THEN SUBSTR(search_content, 1 , instr(LOWER(search_content), LOWER(?)) + LENGTH(search_content)) WHEN instr(LOWER(search_content), LOWER(?)) - 100 < 1 THEN SUBSTR(search_content, 1 , instr(LOWER(search_content), LOWER(?)) + 100) WHEN instr(LOWER(search_content), LOWER(?)) + 100 >= LENGTH(search_content) THEN SUBSTR(search_content, instr(LOWER(search_content), LOWER(?)) - 100 , LENGTH(search_content)) END AS search_content FROM element WHERE parent_uuid is ? And search_content like ?";
        // Thirteen bind slots: placeholders 1 to 11 are every LOWER(?) in the CASE and all take
        // rawKey, slot 12 is the parent and slot 13 is the LIKE pattern. Adding or removing an
        // instr call in the SQL shifts all of these indices.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 13);
        // The third branch, pos < 101 with pos + 100 < L, returns the first pos + 100 characters;
        // pos 30 and L 500 give 130. The fourth, pos - 100 >= 1 with pos + 100 >= L, returns from
        // pos - 100 to the end; pos 450 and L 500 give characters 350 to 500. If rawKey does not
        // occur, instr gives 0, so a text of at most 100 characters comes back whole and a longer
        // one as its first 100. A null rawKey makes every test NULL, and the CASE yields NULL.
        int _argIndex = 1;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 2;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 3;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 4;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 5;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 6;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 7;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 8;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 9;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 10;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        _argIndex = 11;
        if (rawKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, rawKey);
        }
        // parentUuid fills slot 12 and is compared with IS, so null finds the rows that have no
        // parent. conditionKey in slot 13 is the LIKE pattern that decides which rows appear,
        // while rawKey only shapes the snippet.
        _argIndex = 12;
        if (parentUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentUuid);
        }
        _argIndex = 13;
        if (conditionKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, conditionKey);
        }
        __db.assertNotSuspendingTransaction();
        // Unlike the other reads, this query runs inside a transaction that is marked successful
        // only after every row has been mapped. The outer finally ends it after the inner finally
        // has closed the cursor.
        __db.beginTransaction();
        try {
            // The cursor is opened inside the transaction, so the inner try that closes it sits
            // inside the outer try that ends the transaction.
            final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
                final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
                final int _cursorIndexOfOriginX = CursorColumns.getColumnIndex(_cursor, "originx");
                final int _cursorIndexOfOriginY = CursorColumns.getColumnIndex(_cursor, "originy");
                final int _cursorIndexOfWidth = CursorColumns.getColumnIndex(_cursor, "width");
                final int _cursorIndexOfHeight = CursorColumns.getColumnIndex(_cursor, "height");
                final int _cursorIndexOfRotationAngle = CursorColumns.getColumnIndex(_cursor, "rotation_angle");
                final int _cursorIndexOfContent = CursorColumns.getColumnIndex(_cursor, "content");
                // The SELECT returns the table's search_content and then a computed column with
                // the same name. Which of the two this index points at depends on how
                // CursorColumns.getColumnIndex resolves a duplicate name.
                final int _cursorIndexOfSearchContent = CursorColumns.getColumnIndex(_cursor, "search_content");
                final int _cursorIndexOfPageUuid = CursorColumns.getColumnIndex(_cursor, "page_uuid");
                final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndex(_cursor, "parent_uuid");
                final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndex(_cursor, "create_time");
                final int _cursorIndexOfModifiedTime = CursorColumns.getColumnIndex(_cursor, "modified_time");
                final int _cursorIndexOfDirty = CursorColumns.getColumnIndex(_cursor, "dirty");
                final int _cursorIndexOfData1 = CursorColumns.getColumnIndex(_cursor, "data1");
                final int _cursorIndexOfData2 = CursorColumns.getColumnIndex(_cursor, "data2");
                final int _cursorIndexOfData3 = CursorColumns.getColumnIndex(_cursor, "data3");
                final int _cursorIndexOfData4 = CursorColumns.getColumnIndex(_cursor, "data4");
                final int _cursorIndexOfData5 = CursorColumns.getColumnIndex(_cursor, "data5");
                final int _cursorIndexOfData6 = CursorColumns.getColumnIndex(_cursor, "data6");
                final int _cursorIndexOfData7 = CursorColumns.getColumnIndex(_cursor, "data7");
                final int _cursorIndexOfData8 = CursorColumns.getColumnIndex(_cursor, "data8");
                final int _cursorIndexOfData9 = CursorColumns.getColumnIndex(_cursor, "data9");
                final int _cursorIndexOfData10 = CursorColumns.getColumnIndex(_cursor, "data10");
                final List<EntityElement> _result = new ArrayList<EntityElement>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                    final EntityElement _item;
                    _item = new EntityElement();
                    if (_cursor.isNull(_cursorIndexOfUuid)) {
                        _item.uuid = null;
                    } else {
                        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                    }
                    _item.type = _cursor.getInt(_cursorIndexOfType);
                    _item.originX = _cursor.getFloat(_cursorIndexOfOriginX);
                    _item.originY = _cursor.getFloat(_cursorIndexOfOriginY);
                    _item.width = _cursor.getFloat(_cursorIndexOfWidth);
                    _item.height = _cursor.getFloat(_cursorIndexOfHeight);
                    _item.rotationAngle = _cursor.getFloat(_cursorIndexOfRotationAngle);
                    if (_cursor.isNull(_cursorIndexOfContent)) {
                        _item.content = null;
                    } else {
                        _item.content = _cursor.getString(_cursorIndexOfContent);
                    }
                    // searchContent gets whichever search_content column the index above resolved
                    // to.
                    if (_cursor.isNull(_cursorIndexOfSearchContent)) {
                        _item.searchContent = null;
                    } else {
                        _item.searchContent = _cursor.getString(_cursorIndexOfSearchContent);
                    }
                    if (_cursor.isNull(_cursorIndexOfPageUuid)) {
                        _item.pageUuid = null;
                    } else {
                        _item.pageUuid = _cursor.getString(_cursorIndexOfPageUuid);
                    }
                    if (_cursor.isNull(_cursorIndexOfParentUuid)) {
                        _item.parentUuid = null;
                    } else {
                        _item.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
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
                // Reached only when every row mapped without error. An exception skips it and
                // endTransaction then rolls back, although this transaction writes nothing.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor and the pooled query are cleaned up before the transaction ends in
                // the outer finally.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Deletes outright, in one statement, the rows whose page_uuid is any of the given values; the
     * rows are removed rather than flagged, and the deleted-row count is discarded.
     */
    @Override
    public void markElementsDeleted(String... elementsUuid) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        _stringBuilder.append("DELETE FROM element WHERE page_uuid in (");
        // Varargs arrive as an array, and its length fixes how many placeholders the SQL gets;
        // passing a null array instead of values would throw a NullPointerException at length.
        final int _inputSize = elementsUuid.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call because the text depends on the argument count.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Values are bound in argument order starting at index 1. A null value is bound as SQL
        // NULL, which IN never matches.
        for (String _item : elementsUuid) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution runs inside the transaction; if it throws, endTransaction rolls the
        // delete back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
    
    /**
     * Deletes every row whose parent_uuid is one of the given values, in one transaction. Like
     * markElementsDeleted, it compiles a fresh statement sized to the argument count and ignores
     * the deleted-row count.
     */
    @Override
    public void clearElementPaths(String... path) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
        // The IN test compares with equality, so a null path value removes none of the rows that
        // have no parent, unlike the IS filters in the search queries.
        _stringBuilder.append("DELETE FROM element WHERE parent_uuid in (");
        final int _inputSize = path.length;
        StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Each path value takes the next placeholder, from index 1 up to path.length.
        for (String _item : path) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            // The delete commits only after executeUpdateDelete returns; on an exception
            // endTransaction rolls it back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
