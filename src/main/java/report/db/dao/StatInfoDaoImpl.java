/*
 * Implements the stat_info data access on a Room database. It builds three reusable statements
 * from StatInfo fields: a plain insert, a delete by id, and an insert-or-replace. Two read queries
 * map each result row back to a StatInfo. Date and statMethod pass through one shared
 * StatInfoConverters instance in both directions, so the stored text is whatever that converter
 * writes. Each write runs in its own transaction, and each of the five DAO methods calls
 * assertNotSuspendingTransaction before touching the database.
 */
package report.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.hihonor.hm.common.report.db.entity.StatInfo;

import converter.StatInfoConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dbutil.CursorColumns;
import dbutil.DbUtil;

public final class StatInfoDaoImpl implements StatInfoDao {
  /**
   * All adapters and queries run on this database, which owns the connection and the transactions.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR ABORT, so a row that conflicts with a key or constraint fails the statement
   * instead of overwriting. Only insert uses it.
   */
  private final EntityInsertionAdapter<StatInfo> insertionAdapter;

  /**
   * Matches rows by id alone; every other field of the passed entity is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<StatInfo> deletionAdapter;

  /**
   * Uses INSERT OR REPLACE, so a conflicting existing row is removed and the new one takes its
   * place. Only insertAll uses it.
   */
  private final EntityInsertionAdapter<StatInfo> replaceAdapter;

  /**
   * One instance serves every binder and both queries, so writes and reads use the same text form
   * for date and statMethod.
   */
  private final StatInfoConverters converters = new StatInfoConverters();

  public StatInfoDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<StatInfo>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes placeholders 1 to 8, which the bind indexes below must follow.
        // Adding a column means changing both the list and every index.
        return "INSERT OR ABORT INTO `stat_info` (`id`,`date`,`serviceTag`,`eventId`,`dimension`,`statObj`,`statMethod`,`statValue`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StatInfo entity) {
        // Each nullable field goes through bindNull explicitly, because Android's SQLite binding
        // rejects a null passed to bindString.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        // The date is stored as the converter's text. A null from the converter becomes SQL NULL.
        final String _tmp = converters.dateToString(entity.date);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.serviceTag == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.serviceTag);
        }
        if (entity.eventId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.eventId);
        }
        if (entity.dimension == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.dimension);
        }
        if (entity.statObj == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.statObj);
        }
        // statMethod is stored as converter text in the same way, with a null result written as
        // NULL.
        final String _tmp_1 = converters.statMethodToString(entity.statMethod);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        if (entity.statValue == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.statValue);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StatInfo>(__db) {
      @Override
      public String createQuery() {
        // With a null id the condition becomes `id = NULL`, which SQL never treats as true, so
        // that entity deletes nothing.
        return "DELETE FROM `stat_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StatInfo entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
      }
    };
    this.replaceAdapter = new EntityInsertionAdapter<StatInfo>(__db) {
      @Override
      public String createQuery() {
        // Uses the same columns and bindings as the plain insert; only the conflict clause
        // differs. Any change to one bind body must be made to the other.
        return "INSERT OR REPLACE INTO `stat_info` (`id`,`date`,`serviceTag`,`eventId`,`dimension`,`statObj`,`statMethod`,`statValue`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StatInfo entity) {
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.id);
        }
        final String _tmp = converters.dateToString(entity.date);
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.serviceTag == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.serviceTag);
        }
        if (entity.eventId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.eventId);
        }
        if (entity.dimension == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.dimension);
        }
        if (entity.statObj == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.statObj);
        }
        final String _tmp_1 = converters.statMethodToString(entity.statMethod);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        if (entity.statValue == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.statValue);
        }
      }
    };
  }

  // No additional converter classes are required by this DAO.
  public static List<Class<?>> emptyClassList() {
    // Collections.emptyList is immutable, so a caller that tries to add to the result gets
    // UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public List<StatInfo> queryByDateAndEventId(String date, String eventId) {
    final String _sql = "SELECT * FROM stat_info WHERE date = ? AND eventId = ?";
    // acquire hands out a pooled statement sized for two arguments. The finally block must release
    // it so it returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The date is compared as raw text against what dateToString stored, so it must be in that
    // exact format or no rows match. A null date binds NULL, `date = NULL` is never true, and the
    // result is an empty list.
    if (date == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, date);
    }
    if (eventId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, eventId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved once before the loop instead of once per row.
      final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "id");
      final int _cursorIndexOfDate = CursorColumns.columnIndex(_cursor, "date");
      final int _cursorIndexOfServiceTag = CursorColumns.columnIndex(_cursor, "serviceTag");
      final int _cursorIndexOfEventId = CursorColumns.columnIndex(_cursor, "eventId");
      final int _cursorIndexOfDimension = CursorColumns.columnIndex(_cursor, "dimension");
      final int _cursorIndexOfStatObj = CursorColumns.columnIndex(_cursor, "statObj");
      final int _cursorIndexOfStatMethod = CursorColumns.columnIndex(_cursor, "statMethod");
      final int _cursorIndexOfStatValue = CursorColumns.columnIndex(_cursor, "statValue");
      // getCount only presizes the list. When no rows match, the method returns an empty list,
      // never null.
      final List<StatInfo> _result = new ArrayList<StatInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatInfo _item;
        final String _tmpServiceTag;
        if (_cursor.isNull(_cursorIndexOfServiceTag)) {
          _tmpServiceTag = null;
        } else {
          _tmpServiceTag = _cursor.getString(_cursorIndexOfServiceTag);
        }
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        // serviceTag and eventId are read first because they are constructor arguments. The
        // remaining fields are assigned on the built object afterwards.
        _item = new StatInfo(_tmpServiceTag,_tmpEventId);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        // A NULL column reaches stringToDate as null, and the converter decides what date that
        // becomes.
        _item.date = converters.stringToDate(_tmp);
        if (_cursor.isNull(_cursorIndexOfDimension)) {
          _item.dimension = null;
        } else {
          _item.dimension = _cursor.getString(_cursorIndexOfDimension);
        }
        if (_cursor.isNull(_cursorIndexOfStatObj)) {
          _item.statObj = null;
        } else {
          _item.statObj = _cursor.getString(_cursorIndexOfStatObj);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStatMethod)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStatMethod);
        }
        _item.statMethod = converters.stringToStatMethod(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfStatValue)) {
          _item.statValue = null;
        } else {
          _item.statValue = _cursor.getLong(_cursorIndexOfStatValue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement in finally frees both even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StatInfo> queryByDateNotAndEventId(String date, String eventId) {
    // `<>` returns rows for the event on any other date. Rows whose stored date is NULL never
    // match, since a comparison with NULL is never true. A null date argument likewise yields an
    // empty list.
    final String _sql = "SELECT * FROM stat_info WHERE date <> ? AND eventId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (date == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, date);
    }
    if (eventId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, eventId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DbUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorColumns.columnIndex(_cursor, "id");
      final int _cursorIndexOfDate = CursorColumns.columnIndex(_cursor, "date");
      final int _cursorIndexOfServiceTag = CursorColumns.columnIndex(_cursor, "serviceTag");
      final int _cursorIndexOfEventId = CursorColumns.columnIndex(_cursor, "eventId");
      final int _cursorIndexOfDimension = CursorColumns.columnIndex(_cursor, "dimension");
      final int _cursorIndexOfStatObj = CursorColumns.columnIndex(_cursor, "statObj");
      final int _cursorIndexOfStatMethod = CursorColumns.columnIndex(_cursor, "statMethod");
      final int _cursorIndexOfStatValue = CursorColumns.columnIndex(_cursor, "statValue");
      final List<StatInfo> _result = new ArrayList<StatInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StatInfo _item;
        final String _tmpServiceTag;
        if (_cursor.isNull(_cursorIndexOfServiceTag)) {
          _tmpServiceTag = null;
        } else {
          _tmpServiceTag = _cursor.getString(_cursorIndexOfServiceTag);
        }
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item = new StatInfo(_tmpServiceTag,_tmpEventId);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item.date = converters.stringToDate(_tmp);
        if (_cursor.isNull(_cursorIndexOfDimension)) {
          _item.dimension = null;
        } else {
          _item.dimension = _cursor.getString(_cursorIndexOfDimension);
        }
        if (_cursor.isNull(_cursorIndexOfStatObj)) {
          _item.statObj = null;
        } else {
          _item.statObj = _cursor.getString(_cursorIndexOfStatObj);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStatMethod)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStatMethod);
        }
        _item.statMethod = converters.stringToStatMethod(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfStatValue)) {
          _item.statValue = null;
        } else {
          _item.statValue = _cursor.getLong(_cursorIndexOfStatValue);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(StatInfo statInfo) {
    database.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert returns normally. If it throws,
    // endTransaction rolls the insert back and the exception propagates.
    database.beginTransaction();
    try {
      insertionAdapter.insert(statInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(List<StatInfo> statInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs the delete once per element inside this single transaction, so either all the
      // deletions commit or none do. An empty list changes nothing.
      deletionAdapter.handleMultiple(statInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<StatInfo> statInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Every element goes through INSERT OR REPLACE in one transaction, so a failure partway
      // rolls back the rows already written by this call. Example: for ids 5 and 7 where only 5
      // exists, row 5 is replaced and 7 is added.
      replaceAdapter.insert(statInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
