/*
 * Concrete Room implementation of the database, backing a single chat_message table.
 * createOpenHelper gives a RoomOpenHelper a delegate that creates, drops, opens and validates the
 * schema, then passes it to the configured SQLite helper factory. The hash written into
 * room_master_table is the same first hash handed to RoomOpenHelper. createInvalidationTracker
 * registers chat_message for change tracking, clearAllTables empties it, and chatMessageDao lazily
 * builds one DAO bound to this database.
 */
package com.hihonor.fileservice.global.database.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hihonor.fileservice.global.database.data.dao.aigc.ChatMessageDao;
import com.hihonor.fileservice.global.database.data.dao.aigc.ChatMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class FileServiceAigcDataBase_Impl extends FileServiceAigcDataBase {
  /**
   * The DAO is cached here. The field is volatile so the double-checked lock in chatMessageDao can
   * read it outside the lock.
   */
  private volatile ChatMessageDao _chatMessageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate version 1 matches ROOM_VERSION. A different on-disk version leads to the
    // destructive fallback set in getDataBase.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column except id is nullable TEXT with a default of '', and id autoincrements. Any
        // change here must be mirrored in onValidateSchema below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_path` TEXT DEFAULT '', `message` TEXT DEFAULT '', `message_id` TEXT DEFAULT '', `type` TEXT DEFAULT '', `time_stamp` TEXT DEFAULT '', `webView_id` TEXT DEFAULT '', `extend_data1` TEXT DEFAULT '', `extend_data2` TEXT DEFAULT '', `extend_data3` TEXT DEFAULT '', `extend_data4` TEXT DEFAULT '', `extend_data5` TEXT DEFAULT '')");
        // Because this index is unique, two rows with the same time_stamp string cannot both be
        // stored.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_message_time_stamp` ON `chat_message` (`time_stamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash, which must equal the first hash string passed to
        // RoomOpenHelper after this delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e0c3454d307b8a5cdce41d2f70ed260')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the only table, then notifies each registered callback of the destructive
        // migration. This is the path taken when the schema is rebuilt instead of migrated.
        _db.execSQL("DROP TABLE IF EXISTS `chat_message`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is set up and before
        // callbacks run, so both see a live connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // The expected schema mirrors createAllTables column by column: type, not-null flag,
        // primary-key position and the '' default. id alone is not-null and sits at key position 1
        // with no default.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(12);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChatMessage.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("type", new TableInfo.Column("type", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("webView_id", new TableInfo.Column("webView_id", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("extend_data1", new TableInfo.Column("extend_data1", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("extend_data2", new TableInfo.Column("extend_data2", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("extend_data3", new TableInfo.Column("extend_data3", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("extend_data4", new TableInfo.Column("extend_data4", "TEXT", false, 0, "''", 1));
        _columnsChatMessage.put("extend_data5", new TableInfo.Column("extend_data5", "TEXT", false, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(1);
        _indicesChatMessage.add(new TableInfo.Index("index_chat_message_time_stamp", true, Arrays.asList("time_stamp")));
        final TableInfo _infoChatMessage = new TableInfo("chat_message", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "chat_message");
        // Any difference from what TableInfo.read finds on disk, including in the unique
        // time_stamp index, returns an invalid result whose message shows the expected and found
        // schemas.
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_message(com.hihonor.fileservice.global.database.data.entity.aigc.ChatMessageEntity).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0e0c3454d307b8a5cdce41d2f70ed260", "db5150f4f6d15772d6ceb175e92a7e37");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only chat_message is tracked, with no shadow tables or views mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_message");
  }

  @Override
  public void clearAllTables() {
    // The main-thread check runs before any work, as this database is configured.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs inside Room's transaction so that it commits as a unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These steps sit in finally, so they run even if the delete throws. The checkpoint flushes
      // the write-ahead log, and VACUUM runs only when no outer transaction is still open, because
      // SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO needs, so Room can check them against those supplied when the
    // database is built.
    _typeConvertersMap.put(ChatMessageDao.class, ChatMessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ChatMessageDao chatMessageDao() {
    // Double-checked lazy creation: the unlocked read serves the common case, and the locked
    // re-check ensures each database instance builds only one ChatMessageDao_Impl.
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }
}
