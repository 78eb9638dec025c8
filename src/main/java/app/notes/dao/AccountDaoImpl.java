/*
 * Implements the account queries against a Room database. Each argument is bound into a pooled
 * RoomSQLiteQuery, the query runs through DbUtil.query, and cursor columns are copied into new
 * EntityAccount objects. Writes go through two adapters built once in the constructor: one inserts
 * every column and the other deletes by _id, and each write runs in its own transaction.
 * Single-row lookups keep only the first cursor row and return null when none match, while list
 * lookups return an empty list instead. Every read closes its cursor and releases its statement in
 * a finally block, so both are freed even when mapping throws.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;
import com.hihonor.notes.db.entity.EntityAccount;
import dbutil.CursorColumns;
import dbutil.DbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each query method rebuilds its SQL text and its column lookups on every call, and nothing read
 * from a cursor is cached between calls.
 */
public final class AccountDaoImpl implements AccountDao {
    /**
     * The database that every statement, cursor and transaction goes through; it is set once in
     * the constructor and never replaced.
     */
    private final RoomDatabase __db;
    /**
     * Builds and binds the INSERT for an EntityAccount. insertAll and insertAccount both use it,
     * so both write the same nine columns.
     */
    private final EntityInsertionAdapter<EntityAccount> __insertionAdapterOfAccount;
    /**
     * Binds only the entity's id, so deleteAccount removes the row with that _id whatever the
     * other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<EntityAccount> __deletionAdapterOfAccount;
    /**
     * Both adapters are created here against the given database, before any query or write method
     * can use them.
     */
    public AccountDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAccount = new EntityInsertionAdapter<EntityAccount>(__db) {
            @Override
            public String createQuery() {
                // The nine columns and nine placeholders line up one to one with the bind indices
                // below. nullif(?, 0) turns an id of 0 into NULL, so an entity not yet saved, with
                // id 0, is inserted with a NULL key for the database to fill. An id such as 7 is
                // written as 7, and OR ABORT makes any constraint failure stop the statement with
                // an error.
                return "INSERT OR ABORT INTO `account` (`_id`,`uuid`,`account_name`,`display_name`,`type`,`category`,`account_type`,`account_color`,`user_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement s, EntityAccount entity) {
                // Indices are 1-based and follow the column list: 1 _id, 2 uuid, 3 account_name, 4
                // display_name, 5 type, 6 category, 7 account_type, 8 account_color, 9 user_order.
                s.bindLong(1, entity.id);
                // Each String field is bound as SQL NULL when it is null, because bindString
                // rejects a null value. The primitive id, category and userOrder need no such
                // check.
                if (entity.uuid == null) {
                    s.bindNull(2);
                } else {
                    s.bindString(2, entity.uuid);
                }
                if (entity.accountName == null) {
                    s.bindNull(3);
                } else {
                    s.bindString(3, entity.accountName);
                }
                if (entity.displayName == null) {
                    s.bindNull(4);
                } else {
                    s.bindString(4, entity.displayName);
                }
                if (entity.type == null) {
                    s.bindNull(5);
                } else {
                    s.bindString(5, entity.type);
                }
                // category and userOrder are ints widened to long, because bindLong is the
                // statement's only integer binding.
                s.bindLong(6, entity.category);
                if (entity.accountType == null) {
                    s.bindNull(7);
                } else {
                    s.bindString(7, entity.accountType);
                }
                if (entity.accountColor == null) {
                    s.bindNull(8);
                } else {
                    s.bindString(8, entity.accountColor);
                }
                s.bindLong(9, entity.userOrder);
            }
        };
        // This adapter type serves both deletes and updates; here it only deletes.
        this.__deletionAdapterOfAccount = new EntityDeletionOrUpdateAdapter<EntityAccount>(__db) {
            @Override
            public String createQuery() {
                // Matches on the _id column alone, so the entity's other fields play no part in
                // choosing the row.
                return "DELETE FROM `account` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement s, EntityAccount entity) {
                s.bindLong(1, entity.id);
            }
        };
    }

    /**
     * No type converters are needed, because every column maps directly to a String, int or long
     * field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Maps the first row whose uuid equals the argument, or returns null. A null uuid binds as
     * NULL, and uuid = NULL is never true in SQL, so that call also returns null.
     */
    @Override
    public EntityAccount findByUuid(String uuid) {
        final String _sql = "SELECT * from account where uuid = ?";
        // Takes a pooled statement sized for one argument. The release call in the finally block
        // returns it for reuse.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        // Throws if the caller is inside a suspending transaction of this database, before any
        // cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per call, before any row is read, so the
            // mapping does not depend on the order in which SELECT * returns the columns.
            final int _cursorIndexOfId = CursorColumns.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfAccountName = CursorColumns.getColumnIndex(_cursor, "account_name");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfCategory = CursorColumns.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfAccountType = CursorColumns.getColumnIndex(_cursor, "account_type");
            final int _cursorIndexOfAccountColor = CursorColumns.getColumnIndex(_cursor, "account_color");
            final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
            final EntityAccount _result;
            // Only the first row is read. If several rows share the uuid, the others are ignored,
            // in whatever order the cursor returns them.
            if (_cursor.moveToFirst()) {
                _result = new EntityAccount();
                // id, category and userOrder are read without a null test, because a primitive
                // field cannot hold null.
                _result.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _result.accountName = null;
                } else {
                    _result.accountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _result.type = null;
                } else {
                    _result.type = _cursor.getString(_cursorIndexOfType);
                }
                _result.category = _cursor.getInt(_cursorIndexOfCategory);
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _result.accountType = null;
                } else {
                    _result.accountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                if (_cursor.isNull(_cursorIndexOfAccountColor)) {
                    _result.accountColor = null;
                } else {
                    _result.accountColor = _cursor.getString(_cursorIndexOfAccountColor);
                }
                _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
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
     * Returns every row whose type equals the argument, in cursor order, as a new list. No match,
     * or a null type, gives an empty list, never null.
     */
    @Override
    public List<EntityAccount> listAccountsByType(String type) {
        final String _sql = "SELECT * from account where type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfAccountName = CursorColumns.getColumnIndex(_cursor, "account_name");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfCategory = CursorColumns.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfAccountType = CursorColumns.getColumnIndex(_cursor, "account_type");
            final int _cursorIndexOfAccountColor = CursorColumns.getColumnIndex(_cursor, "account_color");
            final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
            // getCount sizes the list to the row count up front, so adding every row needs no
            // growth.
            final List<EntityAccount> _result = new ArrayList<EntityAccount>(_cursor.getCount());
            // A fresh cursor sits before its first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                final EntityAccount _item;
                _item = new EntityAccount();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _item.accountName = null;
                } else {
                    _item.accountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _item.displayName = null;
                } else {
                    _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getString(_cursorIndexOfType);
                }
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _item.accountType = null;
                } else {
                    _item.accountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                if (_cursor.isNull(_cursorIndexOfAccountColor)) {
                    _item.accountColor = null;
                } else {
                    _item.accountColor = _cursor.getString(_cursorIndexOfAccountColor);
                }
                _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same SQL, binding and mapping as listAccountsByType, so both return equal lists for
     * the same type and the same table contents.
     */
    @Override
    public List<EntityAccount> queryAccountsByType(String type) {
        final String _sql = "SELECT * from account where type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfAccountName = CursorColumns.getColumnIndex(_cursor, "account_name");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfCategory = CursorColumns.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfAccountType = CursorColumns.getColumnIndex(_cursor, "account_type");
            final int _cursorIndexOfAccountColor = CursorColumns.getColumnIndex(_cursor, "account_color");
            final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
            final List<EntityAccount> _result = new ArrayList<EntityAccount>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final EntityAccount _item;
                _item = new EntityAccount();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _item.uuid = null;
                } else {
                    _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _item.accountName = null;
                } else {
                    _item.accountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _item.displayName = null;
                } else {
                    _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _item.type = null;
                } else {
                    _item.type = _cursor.getString(_cursorIndexOfType);
                }
                _item.category = _cursor.getInt(_cursorIndexOfCategory);
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _item.accountType = null;
                } else {
                    _item.accountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                if (_cursor.isNull(_cursorIndexOfAccountColor)) {
                    _item.accountColor = null;
                } else {
                    _item.accountColor = _cursor.getString(_cursorIndexOfAccountColor);
                }
                _item.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Uses the same query and first-row mapping as findByUuid. For one uuid, both return entities
     * with equal fields, or both return null.
     */
    @Override
    public EntityAccount findFirstByUuid(String uuid) {
        final String _sql = "SELECT * from account where uuid = ?";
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
            final int _cursorIndexOfId = CursorColumns.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfAccountName = CursorColumns.getColumnIndex(_cursor, "account_name");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfCategory = CursorColumns.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfAccountType = CursorColumns.getColumnIndex(_cursor, "account_type");
            final int _cursorIndexOfAccountColor = CursorColumns.getColumnIndex(_cursor, "account_color");
            final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
            final EntityAccount _result;
            if (_cursor.moveToFirst()) {
                _result = new EntityAccount();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _result.accountName = null;
                } else {
                    _result.accountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _result.type = null;
                } else {
                    _result.type = _cursor.getString(_cursorIndexOfType);
                }
                _result.category = _cursor.getInt(_cursorIndexOfCategory);
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _result.accountType = null;
                } else {
                    _result.accountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                if (_cursor.isNull(_cursorIndexOfAccountColor)) {
                    _result.accountColor = null;
                } else {
                    _result.accountColor = _cursor.getString(_cursorIndexOfAccountColor);
                }
                _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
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
     * Inserts the entities in one transaction and returns their row ids in argument order. If any
     * insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the whole
     * batch, so either every entity is stored or none is. For example, three entities where the
     * second breaks a constraint leave the table unchanged and return no array.
     */
    @Override
    public long[] insertAll(EntityAccount... entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long[] _result = __insertionAdapterOfAccount.insertAndReturnIdsArray(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Must run even after a failure, or the transaction would stay open on this thread.
            __db.endTransaction();
        }
    }

    /**
     * Deletes by the entity's id and returns the number of rows removed, which is 0 when no row
     * has that id. The count is committed only if handle returns without throwing.
     */
    @Override
    public int deleteAccount(EntityAccount entity) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __deletionAdapterOfAccount.handle(entity);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts one entity in its own transaction and returns the row id of the new row. An
     * exception from the insert skips the commit, so nothing is stored.
     */
    @Override
    public long insertAccount(EntityAccount account) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfAccount.insertAndReturnId(account);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Collects the uuid of each row whose type equals either argument, in cursor order, and keeps
     * null uuids and repeated values as they come. Passing the same type twice gives the same rows
     * as passing it once. A null argument matches nothing, so two nulls give an empty list.
     */
    @Override
    public List<String> queryUuidsByTypes(String type1, String type2) {
        final String _sql = "SELECT uuid from account where type = ? or type = ?";
        // Sized for two arguments. The code below binds index 1 and then index 2, in the order the
        // placeholders appear in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (type1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type1);
        }
        _argIndex = 2;
        if (type2 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type2);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Only one column is selected, so it is read at index 0 with no name lookup.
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

    /**
     * Returns the first row whose name and type both match, or null. A null for either argument
     * binds as NULL, and NULL never equals a column value in SQL, so the lookup finds nothing even
     * for rows whose column holds NULL.
     */
    @Override
    public EntityAccount findByNameAndType(String accountName, String type) {
        final String _sql = "SELECT * from account where account_name = ? AND type = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountName);
        }
        _argIndex = 2;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorColumns.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfUuid = CursorColumns.getColumnIndex(_cursor, "uuid");
            final int _cursorIndexOfAccountName = CursorColumns.getColumnIndex(_cursor, "account_name");
            final int _cursorIndexOfDisplayName = CursorColumns.getColumnIndex(_cursor, "display_name");
            final int _cursorIndexOfType = CursorColumns.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfCategory = CursorColumns.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfAccountType = CursorColumns.getColumnIndex(_cursor, "account_type");
            final int _cursorIndexOfAccountColor = CursorColumns.getColumnIndex(_cursor, "account_color");
            final int _cursorIndexOfUserOrder = CursorColumns.getColumnIndex(_cursor, "user_order");
            final EntityAccount _result;
            // If several rows share the name and type, only the one the cursor puts first is
            // returned.
            if (_cursor.moveToFirst()) {
                _result = new EntityAccount();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _result.uuid = null;
                } else {
                    _result.uuid = _cursor.getString(_cursorIndexOfUuid);
                }
                if (_cursor.isNull(_cursorIndexOfAccountName)) {
                    _result.accountName = null;
                } else {
                    _result.accountName = _cursor.getString(_cursorIndexOfAccountName);
                }
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _result.displayName = null;
                } else {
                    _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _result.type = null;
                } else {
                    _result.type = _cursor.getString(_cursorIndexOfType);
                }
                _result.category = _cursor.getInt(_cursorIndexOfCategory);
                if (_cursor.isNull(_cursorIndexOfAccountType)) {
                    _result.accountType = null;
                } else {
                    _result.accountType = _cursor.getString(_cursorIndexOfAccountType);
                }
                if (_cursor.isNull(_cursorIndexOfAccountColor)) {
                    _result.accountColor = null;
                } else {
                    _result.accountColor = _cursor.getString(_cursorIndexOfAccountColor);
                }
                _result.userOrder = _cursor.getInt(_cursorIndexOfUserOrder);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
