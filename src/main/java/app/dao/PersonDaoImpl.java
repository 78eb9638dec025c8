/*
 * Stores and reads MixedEightRecord rows in the `Person` table through the RoomDatabase passed to
 * the constructor. The constructor builds three objects against that one database: an insert
 * adapter, a delete adapter and a shared statement that empties the table. The write methods wrap
 * their adapter call in a transaction. The read methods run a query, map cursor rows into new
 * records, then close the cursor and release the query. Fields map to columns by position: first
 * to tagId, second to gender, scale to age, timestamp to ageUpdateTime, code to totalNum, third to
 * relation, fourth to hourDistribution and fifth to cityDistribution.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.story.model.MixedEightRecord;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class PersonDaoImpl implements PersonDao {
  /**
   * Database handle shared by every adapter and statement below, so their writes join the
   * transactions opened in the methods of this class.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for one record at a time; insertPerson drives it inside a
   * transaction.
   */
  private final EntityInsertionAdapter<MixedEightRecord> __insertionAdapterOfMixedEightRecord;

  private final EntityDeletionOrUpdateAdapter<MixedEightRecord> __deletionAdapterOfMixedEightRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PersonDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMixedEightRecord = new EntityInsertionAdapter<MixedEightRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a unique or primary key instead of failing.
        // For example, two insertPerson calls with the same key leave one row holding the second
        // record's values. The eight placeholders are filled by bind in exactly this column order.
        return "INSERT OR REPLACE INTO `Person` (`tagId`,`gender`,`age`,`ageUpdateTime`,`totalNum`,`relation`,`hourDistribution`,`cityDistribution`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MixedEightRecord value) {
        // Each nullable string is bound as SQL NULL when absent, because binding a null string is
        // rejected. The index numbers must stay in step with the column list in createQuery.
        if (value.first == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.first);
        }
        if (value.second == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.second);
        }
        // age is written as a double, but getPerson and getAllPersons read it back with getFloat,
        // so it returns at float precision.
        statement.bindDouble(3, value.scale);
        statement.bindLong(4, value.timestamp);
        statement.bindLong(5, value.code);
        if (value.third == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.third);
        }
        if (value.fourth == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.fourth);
        }
        if (value.fifth == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.fifth);
        }
      }
    };
    this.__deletionAdapterOfMixedEightRecord = new EntityDeletionOrUpdateAdapter<MixedEightRecord>(__db) {
      @Override
      public String createQuery() {
        // Only tagId is bound, so every other field of the record is ignored. A record whose first
        // is null binds NULL, and since `= NULL` is never true in SQL, it deletes nothing.
        return "DELETE FROM `Person` WHERE `tagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MixedEightRecord value) {
        if (value.first == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.first);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SharedSQLiteStatement compiles this once on demand and hands it out through acquire and
        // release; when executed it removes every row of Person.
        return "DELETE FROM Person";
      }
    };
  }

  @Override
  public void insertPerson(final MixedEightRecord person) {
    // This Room check fails fast when a suspending transaction is open but this thread is not part
    // of it, where a blocking write would otherwise wait on that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMixedEightRecord.insert(person);
      // Reached only if insert returns normally; if insert throws, endTransaction in finally rolls
      // the row back and the exception still propagates.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePerson(final MixedEightRecord person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the record's tagId, runs the delete and returns the number of rows removed,
      // which is dropped here.
      __deletionAdapterOfMixedEightRecord.handle(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MixedEightRecord getPerson(final String tagId) {
    // Returns the record for tagId, or null when no row matches. A null tagId binds NULL and so
    // always yields null.
    final String _sql = "SELECT * FROM Person WHERE tagId = ?";
    // Takes a pooled query object sized for one argument; it is handed back with release in the
    // finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tagId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tagId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than an in-memory copy, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before reading; a column absent from the result throws
      // instead of reading the wrong data.
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfAgeUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ageUpdateTime");
      final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "totalNum");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfHourDistribution = CursorUtil.getColumnIndexOrThrow(_cursor, "hourDistribution");
      final int _cursorIndexOfCityDistribution = CursorUtil.getColumnIndexOrThrow(_cursor, "cityDistribution");
      final MixedEightRecord _result;
      // Only the first row is mapped; when the query returns nothing, moveToFirst is false and the
      // method returns null.
      if (_cursor.moveToFirst()) {
        _result = new MixedEightRecord();
        _result.first = _cursor.getString(_cursorIndexOfTagId);
        _result.second = _cursor.getString(_cursorIndexOfGender);
        _result.scale = _cursor.getFloat(_cursorIndexOfAge);
        _result.timestamp = _cursor.getLong(_cursorIndexOfAgeUpdateTime);
        _result.code = _cursor.getInt(_cursorIndexOfTotalNum);
        _result.third = _cursor.getString(_cursorIndexOfRelation);
        _result.fourth = _cursor.getString(_cursorIndexOfHourDistribution);
        _result.fifth = _cursor.getString(_cursorIndexOfCityDistribution);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query in finally frees both resources even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MixedEightRecord> getAllPersons() {
    // Returns at most 100 records, highest totalNum first; with 150 rows, the 50 with the lowest
    // totalNum are left out. Rows with equal totalNum come back in no defined order.
    final String _sql = "SELECT * FROM Person ORDER BY totalNum DESC limit 100";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tagId");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfAgeUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ageUpdateTime");
      final int _cursorIndexOfTotalNum = CursorUtil.getColumnIndexOrThrow(_cursor, "totalNum");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfHourDistribution = CursorUtil.getColumnIndexOrThrow(_cursor, "hourDistribution");
      final int _cursorIndexOfCityDistribution = CursorUtil.getColumnIndexOrThrow(_cursor, "cityDistribution");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<MixedEightRecord> _result = new ArrayList<MixedEightRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row exactly once.
      while (_cursor.moveToNext()) {
        final MixedEightRecord _item;
        _item = new MixedEightRecord();
        _item.first = _cursor.getString(_cursorIndexOfTagId);
        _item.second = _cursor.getString(_cursorIndexOfGender);
        _item.scale = _cursor.getFloat(_cursorIndexOfAge);
        _item.timestamp = _cursor.getLong(_cursorIndexOfAgeUpdateTime);
        _item.code = _cursor.getInt(_cursorIndexOfTotalNum);
        _item.third = _cursor.getString(_cursorIndexOfRelation);
        _item.fourth = _cursor.getString(_cursorIndexOfHourDistribution);
        _item.fifth = _cursor.getString(_cursorIndexOfCityDistribution);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
