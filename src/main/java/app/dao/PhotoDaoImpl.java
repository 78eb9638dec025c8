/*
 * Stores ImageRecord rows in the `PhotoData` table and reads one back by hash, using the
 * RoomDatabase passed to the constructor. The constructor prepares an insert adapter covering 27
 * columns, a delete adapter keyed on hash and a shared statement that empties the table. insertAll
 * and deleteAll wrap their adapter call in a transaction, so a whole list is written or removed
 * together. findByHash maps the first matching cursor row field by field. Nullable Boolean fields
 * pass through an Integer step in both directions, so null survives the round trip instead of
 * becoming false.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.story.model.ImageRecord;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.List;

public final class PhotoDaoImpl implements PhotoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ImageRecord> __insertionAdapterOfImageRecord;

  private final EntityDeletionOrUpdateAdapter<ImageRecord> __deletionAdapterOfImageRecord;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public PhotoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageRecord = new EntityInsertionAdapter<ImageRecord>(__db) {
      @Override
      public String createQuery() {
        // There are 27 placeholders, bound by position in bind; adding or moving a column means
        // changing this list, bind and findByHash together. OR REPLACE overwrites any row that
        // clashes on a unique or primary key.
        return "INSERT OR REPLACE INTO `PhotoData` (`localId`,`hash`,`path`,`userId`,`mimeType`,`dateTaken`,`isFront`,`locationKey`,`bucketDisplayName`,`holiday`,`beautyScore`,`lat`,`lon`,`city`,`country`,`isHome`,`isCompany`,`isHomeCity`,`aoiName`,`aoiId`,`aoiLevel1`,`aoiLevel2`,`aoiLevel3`,`width`,`height`,`vector`,`extra`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ImageRecord value) {
        // Strings are bound as SQL NULL when absent, since binding a null string is rejected.
        if (value.localId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.localId);
        }
        if (value.hash == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.hash);
        }
        if (value.path == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.path);
        }
        if (value.userId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.userId);
        }
        if (value.mimeType == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.mimeType);
        }
        statement.bindLong(6, value.dateTaken);
        // isFront is a nullable Boolean. null becomes SQL NULL, true becomes 1 and false becomes
        // 0, so all three states are kept; findByHash reverses this mapping.
        final Integer _tmp;
        if (value.isFront == null) {
          _tmp = null;
        } else {
          _tmp = value.isFront ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        statement.bindLong(8, value.locationKey);
        if (value.bucketDisplayName == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.bucketDisplayName);
        }
        statement.bindLong(10, value.holiday);
        statement.bindDouble(11, value.beautyScore);
        // lat and lon are written as doubles, but findByHash reads them with getFloat, so they
        // come back rounded to float precision of roughly seven significant digits.
        statement.bindDouble(12, value.lat);
        statement.bindDouble(13, value.lon);
        if (value.city == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.city);
        }
        if (value.country == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.country);
        }
        final Integer _tmp_1;
        // The same three-state mapping as isFront applies to isHome, isCompany and isHomeCity.
        if (value.isHome == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isHome ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isCompany == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isCompany ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.isHomeCity == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isHomeCity ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_3);
        }
        if (value.aoiName == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.aoiName);
        }
        // The AOI ids, levels and dimensions are written with bindLong and read back with getInt
        // in findByHash.
        statement.bindLong(20, value.aoiId);
        statement.bindLong(21, value.aoiLevel1);
        statement.bindLong(22, value.aoiLevel2);
        statement.bindLong(23, value.aoiLevel3);
        statement.bindLong(24, value.width);
        statement.bindLong(25, value.height);
        if (value.vector == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, value.vector);
        }
        if (value.extra == null) {
          statement.bindNull(27);
        } else {
          statement.bindString(27, value.extra);
        }
      }
    };
    this.__deletionAdapterOfImageRecord = new EntityDeletionOrUpdateAdapter<ImageRecord>(__db) {
      @Override
      public String createQuery() {
        // Records are deleted by hash alone; every other field of each record is ignored.
        return "DELETE FROM `PhotoData` WHERE `hash` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ImageRecord value) {
        if (value.hash == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.hash);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // When executed through acquire and release, this removes every row of PhotoData.
        final String _query = "DELETE FROM PhotoData";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ImageRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert runs once per list element inside this transaction, so a failure part-way also
      // rolls back the earlier rows. An empty list commits no change.
      __insertionAdapterOfImageRecord.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<ImageRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the hash-keyed delete for each record in turn; the surrounding
      // transaction makes either every delete take effect or none.
      __deletionAdapterOfImageRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ImageRecord findByHash(final String hash) {
    // A null hash binds NULL, which no row matches, so the method then returns null.
    final String _sql = "SELECT * FROM PhotoData WHERE hash = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than an in-memory copy, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once; a column absent from the result throws.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTaken");
      final int _cursorIndexOfIsFront = CursorUtil.getColumnIndexOrThrow(_cursor, "isFront");
      final int _cursorIndexOfLocationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "locationKey");
      final int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketDisplayName");
      final int _cursorIndexOfHoliday = CursorUtil.getColumnIndexOrThrow(_cursor, "holiday");
      final int _cursorIndexOfBeautyScore = CursorUtil.getColumnIndexOrThrow(_cursor, "beautyScore");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfIsHome = CursorUtil.getColumnIndexOrThrow(_cursor, "isHome");
      final int _cursorIndexOfIsCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompany");
      final int _cursorIndexOfIsHomeCity = CursorUtil.getColumnIndexOrThrow(_cursor, "isHomeCity");
      final int _cursorIndexOfAoiName = CursorUtil.getColumnIndexOrThrow(_cursor, "aoiName");
      final int _cursorIndexOfAoiId = CursorUtil.getColumnIndexOrThrow(_cursor, "aoiId");
      final int _cursorIndexOfAoiLevel1 = CursorUtil.getColumnIndexOrThrow(_cursor, "aoiLevel1");
      final int _cursorIndexOfAoiLevel2 = CursorUtil.getColumnIndexOrThrow(_cursor, "aoiLevel2");
      final int _cursorIndexOfAoiLevel3 = CursorUtil.getColumnIndexOrThrow(_cursor, "aoiLevel3");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfVector = CursorUtil.getColumnIndexOrThrow(_cursor, "vector");
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final ImageRecord _result;
      // Only the first row is mapped. With no match, moveToFirst is false and null is returned.
      if (_cursor.moveToFirst()) {
        _result = new ImageRecord();
        _result.localId = _cursor.getString(_cursorIndexOfLocalId);
        _result.hash = _cursor.getString(_cursorIndexOfHash);
        _result.path = _cursor.getString(_cursorIndexOfPath);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        _result.dateTaken = _cursor.getLong(_cursorIndexOfDateTaken);
        final Integer _tmp;
        // isNull is checked first because getInt alone cannot tell NULL from 0, which would turn
        // an unknown flag into false. Any nonzero value, for example 2, reads back as true.
        if (_cursor.isNull(_cursorIndexOfIsFront)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsFront);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.isFront = _tmp_1;
        _result.locationKey = _cursor.getLong(_cursorIndexOfLocationKey);
        _result.bucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
        _result.holiday = _cursor.getInt(_cursorIndexOfHoliday);
        _result.beautyScore = _cursor.getFloat(_cursorIndexOfBeautyScore);
        // getFloat narrows the stored coordinate, so values bound with more precision come back
        // rounded.
        _result.lat = _cursor.getFloat(_cursorIndexOfLat);
        _result.lon = _cursor.getFloat(_cursorIndexOfLon);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        _result.country = _cursor.getString(_cursorIndexOfCountry);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsHome)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsHome);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _result.isHome = _tmp_3;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsCompany)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsCompany);
        }
        final Boolean _tmp_5;
        if (_tmp_4 == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmp_4 != 0;
        }
        _result.isCompany = _tmp_5;
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfIsHomeCity)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsHomeCity);
        }
        final Boolean _tmp_7;
        if (_tmp_6 == null) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _tmp_6 != 0;
        }
        _result.isHomeCity = _tmp_7;
        _result.aoiName = _cursor.getString(_cursorIndexOfAoiName);
        _result.aoiId = _cursor.getInt(_cursorIndexOfAoiId);
        _result.aoiLevel1 = _cursor.getInt(_cursorIndexOfAoiLevel1);
        _result.aoiLevel2 = _cursor.getInt(_cursorIndexOfAoiLevel2);
        _result.aoiLevel3 = _cursor.getInt(_cursorIndexOfAoiLevel3);
        _result.width = _cursor.getInt(_cursorIndexOfWidth);
        _result.height = _cursor.getInt(_cursorIndexOfHeight);
        _result.vector = _cursor.getString(_cursorIndexOfVector);
        _result.extra = _cursor.getString(_cursorIndexOfExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the pooled query in finally frees both even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
