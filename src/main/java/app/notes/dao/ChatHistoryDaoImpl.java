/*
 * Maps rows of the aigc_chat_history table to EntityChatHistory objects and back, on top of a
 * RoomDatabase. Fixed-text writes go through one insertion adapter and several reusable prepared
 * statements set up in the constructor; each is acquired, bound, run in its own transaction and
 * released. Statements whose IN list depends on the size of a types list are assembled per call
 * with StringUtil2 and compiled fresh. Read methods bind their arguments to a pooled
 * RoomSQLiteQuery, run it through DbUtil.query, and copy the eighteen columns into new entities.
 * They then close the cursor and release the query in a finally block. Most lookups filter on
 * parent_uuid, type and the data4 column, and the single-row ones keep the text filter data3 = '2'
 * and return the newest row by create_time.
 */
package app.notes.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.notes.db.entity.EntityChatHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;
import dbutil.StringUtil2;

/**
 * Every method runs its SQL synchronously on the calling thread and returns only after its cursor
 * is closed or its transaction has ended.
 */
public final class ChatHistoryDaoImpl implements ChatHistoryDao {
  /**
   * Owns the connection, the transactions and the statement caches used here; the same instance is
   * handed to the adapter and to every shared statement in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE text and the per-field binding used by insertChatHistory; the
   * adapter keeps one compiled statement and reuses it across inserts.
   */
  private final EntityInsertionAdapter<EntityChatHistory> __insertionAdapterOfEntityChatHistory;

  /**
   * Reusable delete keyed only on parent_uuid, backing deleteChatHistoryForOwner.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByParent;

  /**
   * Reusable delete keyed on create_time, backing deleteChatHistoryById.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteKeepLatest;

  /**
   * Reusable update of data2 keyed on message_id, backing deleteChatHistory.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateData2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByParentAndType;

  /**
   * Only builds the adapter and statement holders; no SQL is compiled here, since each holder
   * compiles its createQuery text the first time it is acquired.
   */
  public ChatHistoryDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityChatHistory = new EntityInsertionAdapter<EntityChatHistory>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the bind indices used below: id is 1, create_time is 8, and data1
        // to data10 are 9 to 18. nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is
        // 0 is inserted without an explicit id value. A nonzero id, together with OR REPLACE,
        // overwrites any row it conflicts with on a unique key.
        return "INSERT OR REPLACE INTO `aigc_chat_history` (`id`,`parent_uuid`,`message`,`message_id`,`sender`,`type`,`tips`,`create_time`,`data1`,`data2`,`data3`,`data4`,`data5`,`data6`,`data7`,`data8`,`data9`,`data10`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final EntityChatHistory value) {
        // id and createTime are bound as numbers with no null branch. Every string field binds SQL
        // NULL when the Java value is null, so null and the empty string stay distinct in the
        // table, which findLatestChatHistory relies on when it tests data4 for both.
        stmt.bindLong(1, value.id);
        if (value.parentUuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.parentUuid);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        if (value.messageId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.messageId);
        }
        if (value.sender == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.sender);
        }
        if (value.type == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.type);
        }
        if (value.tips == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.tips);
        }
        // Index 8 is create_time, the column every ordered query sorts by and the time-based
        // delete compares against.
        stmt.bindLong(8, value.createTime);
        if (value.data1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.data1);
        }
        if (value.data2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.data2);
        }
        if (value.data3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.data3);
        }
        if (value.data4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.data4);
        }
        if (value.data5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.data5);
        }
        if (value.data6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.data6);
        }
        if (value.data7 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.data7);
        }
        if (value.data8 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.data8);
        }
        if (value.data9 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.data9);
        }
        if (value.data10 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.data10);
        }
      }
    };
    this.__preparedStmtOfDeleteByParent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A plain equality, so rows whose parent_uuid is NULL are never matched, and binding a
        // null argument deletes nothing.
        final String _query = "Delete FROM aigc_chat_history WHERE parent_uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly less than, so a row whose create_time equals the bound value is kept.
        final String _query = "Delete FROM aigc_chat_history WHERE create_time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteKeepLatest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM aigc_chat_history WHERE parent_uuid = ? AND id NOT IN (SELECT id FROM aigc_chat_history WHERE parent_uuid = ? ORDER BY create_time DESC LIMIT ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateData2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates every row sharing the message_id, not just the first one found.
        final String _query = "UPDATE aigc_chat_history SET data2 = ? WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByParentAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM aigc_chat_history WHERE parent_uuid = ? AND type = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id that insertAndReturnId reports for the row written, whether newly inserted
   * or replacing a conflicting one. The insert runs in its own transaction; if it throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the work back.
   */
  @Override
  public long insertChatHistory(final EntityChatHistory chatHistory) {
    // Room's guard against running this blocking call inside a suspending transaction; in that
    // case it throws before any SQL runs.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfEntityChatHistory.insertAndReturnId(chatHistory);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The argument is compared with create_time: every row whose create_time is below time is
   * deleted and the number removed is returned. Example: rows created at 100, 200 and 300 with
   * time 200 delete only the row at 100.
   */
  @Override
  public int deleteChatHistoryById(final long time) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. Binding happens before the transaction
    // opens, and the release in finally returns the statement so the next call reuses it instead
    // of compiling again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTime.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the count of rows the DELETE affected, which becomes the return
      // value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTime.release(_stmt);
    }
  }

  /**
   * Returns the newest row by create_time with data3 equal to the text '2' and matching
   * parentUuid, dataKey on data4, type, and dataKey2 on data6, or null when none matches. A null
   * for any of the four arguments binds SQL NULL, and an equality against NULL is never true, so
   * the result is then null.
   */
  @Override
  public EntityChatHistory findChatHistory(final String parentUuid, final String type,
      final String dataKey, final String dataKey2) {
    // data3 is compared with a literal written into the SQL, not a bound value, so only rows
    // storing exactly that string qualify. CREATE_TIME in ORDER BY still names create_time because
    // SQLite identifiers ignore case.
    final String _sql = "SELECT * FROM aigc_chat_history WHERE data3 = '2' and parent_uuid = ? AND data4 = ? AND type = ? AND data6 = ? ORDER BY CREATE_TIME DESC LIMIT 1";
    // The pooled query is sized for exactly four arguments, and the placeholders are bound in SQL
    // order. dataKey therefore goes to index 2 and type to index 3, even though type comes first
    // in the argument list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    if (dataKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataKey);
    }
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 4;
    if (dataKey2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataKey2);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is wrapped by the try that follows, so it is closed even when reading a column
    // throws.
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before any row is read, so the copy below does
      // not depend on the order in which SELECT * returns columns.
      final int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
      final int _cursorIndexOfMessage = CursorColumns.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageId = CursorColumns.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSender = CursorColumns.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfType = CursorColumns.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTips = CursorColumns.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
      final EntityChatHistory _result;
      // moveToFirst is false on an empty result, which makes the method return null; with LIMIT 1
      // at most one row is read. Among rows with equal create_time, which one comes first is left
      // to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new EntityChatHistory();
        // id and create_time are read with getLong directly; each text column goes through an
        // isNull test so SQL NULL becomes a Java null.
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _result.sender = null;
        } else {
          _result.sender = _cursor.getString(_cursorIndexOfSender);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _result.tips = null;
        } else {
          _result.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
      // The cursor is closed first and then the query is released, because release returns the
      // query object to a shared pool where another call may rebind it.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets data2 to the given value on every row whose message_id equals messageId; no row is
   * removed. The affected count from executeUpdateDelete is dropped, so a caller cannot tell
   * whether any row matched. With a null messageId nothing matches, since message_id = NULL is
   * never true.
   */
  @Override
  public void deleteChatHistory(final String messageId, final String data2) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateData2.acquire();
    int _argIndex = 1;
    // The UPDATE text puts data2 first and message_id second, so the arguments are bound in the
    // reverse of the method's parameter order.
    if (data2 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, data2);
    }
    _argIndex = 2;
    if (messageId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, messageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateData2.release(_stmt);
    }
  }

  /**
   * The same lookup as findChatHistory without the data6 condition: the newest row with data3 '2'
   * and matching parent_uuid, data4 and type, or null. Example: two rows for the same parent, key
   * and type created at 10 and 20 return the one created at 20.
   */
  @Override
  public EntityChatHistory findChatHistoryByKey(final String parentUuid, final String type,
      final String dataKey) {
    final String _sql = "SELECT * FROM aigc_chat_history WHERE data3 = '2' and parent_uuid = ? AND data4 = ? AND type = ? ORDER BY CREATE_TIME DESC LIMIT 1";
    // Three placeholders in SQL order: parentUuid at 1, dataKey at 2, type at 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    if (dataKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataKey);
    }
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
      final int _cursorIndexOfMessage = CursorColumns.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageId = CursorColumns.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSender = CursorColumns.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfType = CursorColumns.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTips = CursorColumns.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
      final EntityChatHistory _result;
      // With no matching row, the method returns null rather than an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new EntityChatHistory();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _result.sender = null;
        } else {
          _result.sender = _cursor.getString(_cursorIndexOfSender);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _result.tips = null;
        } else {
          _result.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
   * Returns the newest data3 '2' row for a parent and type whose data4 is NULL or the empty
   * string, the keyless counterpart of findChatHistoryByKey. Both tests are needed because data4 =
   * '' alone never matches a NULL.
   */
  @Override
  public EntityChatHistory findLatestChatHistory(final String parentUuid, final String type) {
    final String _sql = "SELECT * FROM aigc_chat_history WHERE data3 = '2' and parent_uuid = ? AND (data4 IS NULL OR data4 = '') AND type = ? ORDER BY CREATE_TIME DESC LIMIT 1";
    // Only parentUuid and type are bound; the data4 and data3 conditions are fixed in the SQL
    // text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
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
      final int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
      final int _cursorIndexOfMessage = CursorColumns.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageId = CursorColumns.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSender = CursorColumns.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfType = CursorColumns.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTips = CursorColumns.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
      final EntityChatHistory _result;
      // Rows for this parent and type that carry a non-empty data4 are never returned here, even
      // if they are newer.
      if (_cursor.moveToFirst()) {
        _result = new EntityChatHistory();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _result.parentUuid = null;
        } else {
          _result.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _result.message = null;
        } else {
          _result.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _result.sender = null;
        } else {
          _result.sender = _cursor.getString(_cursorIndexOfSender);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _result.type = null;
        } else {
          _result.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _result.tips = null;
        } else {
          _result.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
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
   * Removes every row whose parent_uuid equals parentUuid, whatever its type or data columns hold,
   * and returns how many were removed. A null parentUuid deletes nothing.
   */
  @Override
  public int deleteChatHistoryForOwner(final String parentUuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByParent.acquire();
    int _argIndex = 1;
    if (parentUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentUuid);
    }
    // The transaction opens after binding and commits only when executeUpdateDelete returns
    // normally.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByParent.release(_stmt);
    }
  }

  /**
   * Returns the rows for a parent, a data4 key and any of the given types, leaving out the limit
   * newest rows of that same set by create_time. Example: five matching rows created at 1 to 5
   * with limit 2 make the subquery pick 5 and 4, so the rows at 1, 2 and 3 come back. The outer
   * SELECT has no ORDER BY, so the list is in whatever order SQLite yields.
   */
  @Override
  public List<EntityChatHistory> listChatHistory(final String parentUuid, final int limit,
      final List<String> types, final String dataKey) {
    // The SQL is built per call because each IN list needs one placeholder per entry of types, so
    // the statement text changes with the list size.
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("SELECT * FROM aigc_chat_history WHERE parent_uuid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND data4 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type IN (");
    // types.size() is read here and again for the second IN list. A null types list throws
    // NullPointerException before any query is built.
    final int _inputSize = types.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND id NOT IN (SELECT id FROM aigc_chat_history WHERE parent_uuid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND data4 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type IN (");
    final int _inputSize_1 = types.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
    // With limit 0 the subquery is empty and NOT IN excludes nothing, so every matching row is
    // returned. A negative LIMIT means no limit in SQLite, so the subquery takes every matching id
    // and the result is empty.
    _stringBuilder.append(")  ORDER BY create_time DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Placeholders in order are parent, key, first IN list, parent, key, second IN list and limit.
    // For two types this gives 1 + 1 + 2 + 1 + 1 + 2 + 1 = 9.
    final int _argCount = 1 + 1 + _inputSize + 1 + 1 + _inputSize_1 + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    if (dataKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataKey);
    }
    // The first IN list fills indices from 3 upward; with two types it uses 3 and 4.
    _argIndex = 3;
    for (String _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The following indices are recomputed from _inputSize rather than taken from the loop
    // counter. With two types, parentUuid lands on 5, dataKey on 6, the second list on 7 and 8,
    // and limit on 9.
    _argIndex = 1 + 1 + _inputSize + 1;
    if (parentUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentUuid);
    }
    _argIndex = 1 + 1 + _inputSize + 1 + 1;
    if (dataKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataKey);
    }
    _argIndex = 1 + 1 + _inputSize + 1 + 1 + 1;
    for (String _item_1 : types) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    _argIndex = 1 + 1 + _inputSize + 1 + 1 + 1 + _inputSize_1;
    // limit is the last placeholder and feeds the subquery's LIMIT clause, not the outer query.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorColumns.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentUuid = CursorColumns.getColumnIndexOrThrow(_cursor, "parent_uuid");
      final int _cursorIndexOfMessage = CursorColumns.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfMessageId = CursorColumns.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfSender = CursorColumns.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfType = CursorColumns.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTips = CursorColumns.getColumnIndexOrThrow(_cursor, "tips");
      final int _cursorIndexOfCreateTime = CursorColumns.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfData1 = CursorColumns.getColumnIndexOrThrow(_cursor, "data1");
      final int _cursorIndexOfData2 = CursorColumns.getColumnIndexOrThrow(_cursor, "data2");
      final int _cursorIndexOfData3 = CursorColumns.getColumnIndexOrThrow(_cursor, "data3");
      final int _cursorIndexOfData4 = CursorColumns.getColumnIndexOrThrow(_cursor, "data4");
      final int _cursorIndexOfData5 = CursorColumns.getColumnIndexOrThrow(_cursor, "data5");
      final int _cursorIndexOfData6 = CursorColumns.getColumnIndexOrThrow(_cursor, "data6");
      final int _cursorIndexOfData7 = CursorColumns.getColumnIndexOrThrow(_cursor, "data7");
      final int _cursorIndexOfData8 = CursorColumns.getColumnIndexOrThrow(_cursor, "data8");
      final int _cursorIndexOfData9 = CursorColumns.getColumnIndexOrThrow(_cursor, "data9");
      final int _cursorIndexOfData10 = CursorColumns.getColumnIndexOrThrow(_cursor, "data10");
      // The list is sized to the cursor's row count so adding rows never grows it; an empty result
      // gives an empty list, never null.
      final List<EntityChatHistory> _result = new ArrayList<EntityChatHistory>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        final EntityChatHistory _item_2;
        _item_2 = new EntityChatHistory();
        _item_2.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfParentUuid)) {
          _item_2.parentUuid = null;
        } else {
          _item_2.parentUuid = _cursor.getString(_cursorIndexOfParentUuid);
        }
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _item_2.message = null;
        } else {
          _item_2.message = _cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item_2.messageId = null;
        } else {
          _item_2.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfSender)) {
          _item_2.sender = null;
        } else {
          _item_2.sender = _cursor.getString(_cursorIndexOfSender);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item_2.type = null;
        } else {
          _item_2.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfTips)) {
          _item_2.tips = null;
        } else {
          _item_2.tips = _cursor.getString(_cursorIndexOfTips);
        }
        _item_2.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        if (_cursor.isNull(_cursorIndexOfData1)) {
          _item_2.data1 = null;
        } else {
          _item_2.data1 = _cursor.getString(_cursorIndexOfData1);
        }
        if (_cursor.isNull(_cursorIndexOfData2)) {
          _item_2.data2 = null;
        } else {
          _item_2.data2 = _cursor.getString(_cursorIndexOfData2);
        }
        if (_cursor.isNull(_cursorIndexOfData3)) {
          _item_2.data3 = null;
        } else {
          _item_2.data3 = _cursor.getString(_cursorIndexOfData3);
        }
        if (_cursor.isNull(_cursorIndexOfData4)) {
          _item_2.data4 = null;
        } else {
          _item_2.data4 = _cursor.getString(_cursorIndexOfData4);
        }
        if (_cursor.isNull(_cursorIndexOfData5)) {
          _item_2.data5 = null;
        } else {
          _item_2.data5 = _cursor.getString(_cursorIndexOfData5);
        }
        if (_cursor.isNull(_cursorIndexOfData6)) {
          _item_2.data6 = null;
        } else {
          _item_2.data6 = _cursor.getString(_cursorIndexOfData6);
        }
        if (_cursor.isNull(_cursorIndexOfData7)) {
          _item_2.data7 = null;
        } else {
          _item_2.data7 = _cursor.getString(_cursorIndexOfData7);
        }
        if (_cursor.isNull(_cursorIndexOfData8)) {
          _item_2.data8 = null;
        } else {
          _item_2.data8 = _cursor.getString(_cursorIndexOfData8);
        }
        if (_cursor.isNull(_cursorIndexOfData9)) {
          _item_2.data9 = null;
        } else {
          _item_2.data9 = _cursor.getString(_cursorIndexOfData9);
        }
        if (_cursor.isNull(_cursorIndexOfData10)) {
          _item_2.data10 = null;
        } else {
          _item_2.data10 = _cursor.getString(_cursorIndexOfData10);
        }
        _result.add(_item_2);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes, for one parent, the rows whose data4 is NULL or '' and whose type is in types, except
   * the limit newest of that set by create_time, and returns the number deleted. Example: six such
   * rows with limit 4 delete the two oldest. limit 0 deletes them all, while a negative limit
   * keeps them all.
   */
  @Override
  public int listChatHistorys(final String parentUuid, final int limit, final List<String> types) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("DELETE FROM aigc_chat_history WHERE parent_uuid = ");
    _stringBuilder.append("?");
    // The IS NULL test is needed alongside = '' because an empty-string comparison never matches a
    // NULL data4.
    _stringBuilder.append(" AND (data4 IS NULL OR data4 = '') AND type IN (");
    final int _inputSize = types.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND id NOT IN (SELECT id FROM aigc_chat_history WHERE parent_uuid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (data4 IS NULL OR data4 = '') AND type IN (");
    final int _inputSize_1 = types.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")  ORDER BY create_time DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call, since the placeholder count follows types.size().
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // With two types, parentUuid goes to 1, types to 2 and 3, parentUuid again to 4, types to 5
    // and 6, and limit to 7.
    int _argIndex = 1;
    if (parentUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    for (String _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // 1 + _inputSize + 1 points at the subquery's parent_uuid placeholder; for two types that is
    // 4.
    _argIndex = 1 + _inputSize + 1;
    if (parentUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentUuid);
    }
    _argIndex = 1 + _inputSize + 1 + 1;
    for (String _item_1 : types) {
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // For two types this is 1 + 2 + 1 + 1 + 2 = 7, the LIMIT placeholder.
    _argIndex = 1 + _inputSize + 1 + 1 + _inputSize_1;
    _stmt.bindLong(_argIndex, limit);
    // The subquery and the delete are one statement, so the newest rows are chosen from the same
    // table state the delete applies to. The transaction commits only if executeUpdateDelete
    // returns normally.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The same trimming as listChatHistorys, but for rows whose data4 equals dataKey: among this
   * parent's rows with that key and types, all but the limit newest are deleted and the count is
   * returned. Given the same arguments, it deletes exactly the rows that listChatHistory would
   * return.
   */
  @Override
  public int listChatHistorysWithKey(final String parentUuid, final int limit,
      final List<String> types, final String dataKey) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil2.newStringBuilder();
    _stringBuilder.append("DELETE FROM aigc_chat_history WHERE parent_uuid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND data4 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type IN (");
    final int _inputSize = types.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND id NOT IN (SELECT id FROM aigc_chat_history WHERE parent_uuid = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND data4 = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type IN (");
    final int _inputSize_1 = types.size();
    StringUtil2.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")  ORDER BY create_time DESC LIMIT ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh per call because the text depends on types.size(), like the other trimming
    // delete.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (parentUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentUuid);
    }
    _argIndex = 2;
    if (dataKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dataKey);
    }
    _argIndex = 3;
    for (String _item : types) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // With two types the layout is parent 1, key 2, types 3 and 4, parent 5, key 6, types 7 and 8,
    // limit 9; this line yields 5.
    _argIndex = 1 + 1 + _inputSize + 1;
    if (parentUuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parentUuid);
    }
    _argIndex = 1 + 1 + _inputSize + 1 + 1;
    if (dataKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, dataKey);
    }
    _argIndex = 1 + 1 + _inputSize + 1 + 1 + 1;
    for (String _item_1 : types) {
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item_1);
      }
      _argIndex++;
    }
    // For two types this is 1 + 1 + 2 + 1 + 1 + 1 + 2 = 9, the final LIMIT placeholder.
    _argIndex = 1 + 1 + _inputSize + 1 + 1 + 1 + _inputSize_1;
    _stmt.bindLong(_argIndex, limit);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list because every column here is bound and read as a plain string or long,
   * so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
