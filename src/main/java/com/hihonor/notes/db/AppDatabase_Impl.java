/*
 * Provides the concrete Room database: it builds the SQLite open helper that creates, drops and
 * checks eleven tables at schema version 11. It also sets up change tracking over those same
 * tables and hands out one lazily built DAO object for each of twelve DAO types. Room calls
 * createOpenHelper and createInvalidationTracker while the database is being built. When the file
 * is later opened, the RoomOpenHelper delegate creates tables on a fresh file, and after
 * migrations it calls onValidateSchema to compare each table with its expected shape. onOpen then
 * records the connection and starts the tracker. clearAllTables empties every table in one
 * transaction and then compacts the file.
 */
package com.hihonor.notes.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import app.notes.dao.AccountDao;
import app.notes.dao.AccountDaoImpl;
import app.notes.dao.AlertDao;
import app.notes.dao.AlertsDao;
import app.notes.dao.AttachDao;
import app.notes.dao.AttachmentDaoImpl;
import app.notes.dao.ChatHistoryDao;
import app.notes.dao.ChatHistoryDaoImpl;
import app.notes.dao.CommonDao;
import app.notes.dao.CommonDaoImpl;
import app.notes.dao.CssDao;
import app.notes.dao.ElementDao;
import app.notes.dao.ElementDaoImpl;
import app.notes.dao.FolderDao;
import app.notes.dao.FolderDaoImpl;
import app.notes.dao.HistoryDao;
import app.notes.dao.HistoryDaoImpl;
import app.notes.dao.NoteDao;
import app.notes.dao.NoteDaoImpl;
import app.notes.dao.NotesDatabaseImpl;
import app.notes.dao.PageDao;
import app.notes.dao.PageDaoImpl;
import app.notes.dao.TaskDao;
import app.notes.dao.TaskDaoImpl;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;

/**
 * Concrete database that Room builds for AppDatabase. Its only own state is the twelve cached DAO
 * references below; mCallbacks and mDatabase, read in the open callback, come from the
 * RoomDatabase base class.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each cached DAO field starts null and is set at most once, by its getter under the object's
   * monitor. Being volatile lets the getter's unlocked first read see either null or a fully
   * constructed instance, never a partly built one.
   */
  private volatile NoteDao cachedNoteDao;

  /**
   * Filled by folderDao with a FolderDaoImpl bound to this database.
   */
  private volatile FolderDao cachedFolderDao;

  /**
   * Filled by accountDao; the getter below is the pattern all twelve getters follow.
   */
  private volatile AccountDao cachedAccountDao;

  /**
   * Declared as AlertsDao but filled by alertsDao with an AlertDao instance.
   */
  private volatile AlertsDao cachedAlertsDao;

  /**
   * Filled by attachDao with an AttachmentDaoImpl.
   */
  private volatile AttachDao cachedAttachDao;

  /**
   * Filled by taskDao with a TaskDaoImpl.
   */
  private volatile TaskDao cachedTaskDao;

  /**
   * Filled by pageDao with a PageDaoImpl.
   */
  private volatile PageDao cachedPageDao;

  /**
   * Filled by elementDao with an ElementDaoImpl.
   */
  private volatile ElementDao cachedElementDao;

  /**
   * Declared as CssDao but filled by cssDao with a NotesDatabaseImpl instance.
   */
  private volatile CssDao cachedCssDao;

  /**
   * Filled by commonDao with a CommonDaoImpl.
   */
  private volatile CommonDao cachedCommonDao;

  /**
   * Its name and its getter aigcHistoryDao differ from its type, ChatHistoryDao; it holds a
   * ChatHistoryDaoImpl.
   */
  private volatile ChatHistoryDao cachedAigcHistoryDao;

  /**
   * Filled by historyDao with a HistoryDaoImpl.
   */
  private volatile HistoryDao cachedHistoryDao;

  /**
   * Returns the single AccountDaoImpl for this database, building it on first use; every later
   * call returns the same object.
   */
  @Override
  public AccountDao accountDao() {
    // Fast path without locking: once the field is set, each call costs only one volatile read.
    if (cachedAccountDao != null) {
      return cachedAccountDao;
    } else {
      // All twelve getters lock the same monitor, so first creation of any DAO waits while another
      // getter is building its own DAO.
      synchronized(this) {
        // Second check inside the lock: two threads can both see null at the outer check. Without
        // this re-check, the later one would build a second AccountDaoImpl and overwrite the
        // first, so callers could hold different instances.
        if(cachedAccountDao == null) {
          cachedAccountDao = new AccountDaoImpl(this);
        }
        // Returned while still holding the lock, so the caller gets the instance this thread
        // either built or found set.
        return cachedAccountDao;
      }
    }
  }

  /**
   * Lazily builds and caches the ChatHistoryDaoImpl, using the same double-checked pattern as
   * accountDao.
   */
  @Override
  public ChatHistoryDao aigcHistoryDao() {
    if (cachedAigcHistoryDao != null) {
      return cachedAigcHistoryDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so that concurrent first calls share one ChatHistoryDaoImpl.
        if(cachedAigcHistoryDao == null) {
          cachedAigcHistoryDao = new ChatHistoryDaoImpl(this);
        }
        return cachedAigcHistoryDao;
      }
    }
  }

  /**
   * Lazily builds the AlertDao implementation behind the AlertsDao interface, with the same
   * locking as the other getters.
   */
  @Override
  public AlertsDao alertsDao() {
    if (cachedAlertsDao != null) {
      return cachedAlertsDao;
    } else {
      synchronized(this) {
        if(cachedAlertsDao == null) {
          // The concrete class is AlertDao, and getRequiredTypeConverters also asks this same
          // class for its converter list.
          cachedAlertsDao = new AlertDao(this);
        }
        return cachedAlertsDao;
      }
    }
  }

  /**
   * Lazily builds and caches the AttachmentDaoImpl for the AttachDao interface.
   */
  @Override
  public AttachDao attachDao() {
    if (cachedAttachDao != null) {
      return cachedAttachDao;
    } else {
      synchronized(this) {
        if(cachedAttachDao == null) {
          // Created at most once; later calls skip the lock through the volatile check above.
          cachedAttachDao = new AttachmentDaoImpl(this);
        }
        return cachedAttachDao;
      }
    }
  }

  /**
   * Deletes every row from all eleven tables without dropping them, then checkpoints the
   * write-ahead log and runs VACUUM so the freed space is returned to the file system. The schema
   * version and the room_master_table row are left as they are.
   */
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed when the
    // database was built; the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Gets the writable connection, opening the database first if needed. The same object is used
    // after the transaction for the checkpoint and VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the RoomDatabase wrapper rather than on _db, so Room's
      // own transaction handling applies. All eleven deletes then commit or roll back together.
      super.beginTransaction();
      // The schema declares no foreign keys, so the order of these deletes carries no constraint.
      // The list matches the tables in createAllTables one for one; a table added there must be
      // added here too, or its rows would survive this call.
      _db.execSQL("DELETE FROM `note`");
      _db.execSQL("DELETE FROM `folder`");
      _db.execSQL("DELETE FROM `task`");
      _db.execSQL("DELETE FROM `alerts`");
      _db.execSQL("DELETE FROM `attachment`");
      _db.execSQL("DELETE FROM `account`");
      _db.execSQL("DELETE FROM `page`");
      _db.execSQL("DELETE FROM `element`");
      _db.execSQL("DELETE FROM `common`");
      // The chat history table is cleared along with the note data; its rows have no separate
      // retention here.
      _db.execSQL("DELETE FROM `aigc_chat_history`");
      _db.execSQL("DELETE FROM `history`");
      // Reached only if every DELETE returned. If one throws, this is skipped, endTransaction
      // rolls all deletes back, and the exception still leaves the method after the finally block.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is closed on both success and failure. The checkpoint
      // and the VACUUM check below also run on the failure path.
      super.endTransaction();
      // A FULL checkpoint moves pages from the write-ahead log back into the main database file
      // before compaction. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, which is why it follows endTransaction. It is
      // issued only when _db.inTransaction() returns false.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CommonDao commonDao() {
    if (cachedCommonDao != null) {
      return cachedCommonDao;
    } else {
      synchronized(this) {
        if(cachedCommonDao == null) {
          cachedCommonDao = new CommonDaoImpl(this);
        }
        return cachedCommonDao;
      }
    }
  }

  /**
   * Builds the tracker that lets observers and LiveData-style queries learn which tables changed
   * after a write.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS tables are declared, so there are no shadow tables to map to a parent table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database views are declared, so no view is mapped to the tables it reads.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The observed names must match the CREATE statements exactly. A table left out here cannot be
    // observed, and a name here with no matching table would break the tracker's trigger setup
    // when the database opens.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "note","folder","task","alerts","attachment","account","page","element","common","aigc_chat_history","history");
  }

  /**
   * Builds the SQLite open helper. It wraps the schema delegate in a RoomOpenHelper and hands it
   * to the helper factory from the configuration; no file is touched until a connection is first
   * requested.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(11) fixes the schema version at 11. The RoomOpenHelper callback gives it to
    // SQLite's open helper, which compares it with the version stored in the file to decide
    // between create, upgrade or downgrade handling, or a plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // In note, _id is an AUTOINCREMENT integer key. uuid is NOT NULL but has no UNIQUE
        // constraint or index, so the schema itself does not reject duplicate uuids. IF NOT EXISTS
        // leaves an existing table untouched, even one with a different shape.
        db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `title` TEXT, `guid` TEXT, `folder_uuid` TEXT, `account_uuid` TEXT, `summary` TEXT, `favorite` INTEGER NOT NULL, `type` INTEGER NOT NULL, `has_attachment` INTEGER NOT NULL, `default_note` TEXT, `unstruct_guid` TEXT, `dirty` INTEGER NOT NULL, `delete_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `first_attach_uuid` TEXT, `lock_status` INTEGER NOT NULL, `description` TEXT, `is_top` INTEGER NOT NULL, `html_content` TEXT, `html_content_uuid` TEXT, `search_content` TEXT, `has_todo` INTEGER NOT NULL, `has_record` INTEGER NOT NULL, `background` INTEGER NOT NULL, `handwrite_background` INTEGER NOT NULL, `title_type` TEXT, `readonly` INTEGER NOT NULL, `max_version` INTEGER NOT NULL, `label_uuid` TEXT, `lock_security_uuid` TEXT, `relate_note_uuid` TEXT, `lock_version` INTEGER NOT NULL, `coordinate_y` INTEGER NOT NULL, `asr_content` TEXT, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, `note_description` TEXT)");
        // folder is keyed by its text uuid instead of an integer _id, so a plain INSERT of an
        // existing uuid fails on the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `folder` (`uuid` TEXT NOT NULL, `display_name` TEXT, `guid` TEXT, `parent_uuid` TEXT, `user_order` INTEGER NOT NULL, `account_uuid` TEXT, `color` TEXT, `type` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `delete_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `show_child` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))");
        // task, like note, uses an AUTOINCREMENT _id and a separate NOT NULL uuid. Its many
        // INTEGER NOT NULL date and flag columns must receive a value on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `task` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `title` TEXT, `guid` TEXT, `complete` INTEGER NOT NULL, `importance` INTEGER NOT NULL, `alert_uuid` TEXT, `body` TEXT, `body_size` TEXT, `body_truncated` TEXT, `folder_uuid` TEXT, `account_uuid` TEXT, `unstruct_guid` TEXT, `has_attachment` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `delete_flag` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `html_content` TEXT, `search_content` TEXT, `reminder_type` INTEGER NOT NULL, `reminder_data` TEXT, `reminder_time` INTEGER NOT NULL, `sensitivity` INTEGER NOT NULL, `start_date` INTEGER NOT NULL, `sub_ordinal_date` INTEGER NOT NULL, `utc_due_date` INTEGER NOT NULL, `utc_start_date` INTEGER NOT NULL, `label_uuid` TEXT, `date_completed` INTEGER NOT NULL, `due_date` INTEGER NOT NULL, `ordina_date` INTEGER NOT NULL, `recurrence_id` INTEGER NOT NULL, `regenerate` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `subtitle` TEXT, `repeat_type` INTEGER NOT NULL, `exchange_priority` INTEGER NOT NULL, `location` TEXT, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT)");
        // latitude, longutude and radius are stored as INTEGER, not REAL. The column name
        // longutude is spelled the same way here and in the validation map, and the two must stay
        // identical or validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `alerts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `task_uuid` TEXT, `alarm_time` INTEGER NOT NULL, `state` INTEGER NOT NULL, `type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `received_time` INTEGER NOT NULL, `notify_time` INTEGER NOT NULL, `latitude` INTEGER NOT NULL, `longutude` INTEGER NOT NULL, `radius` INTEGER NOT NULL, `route_type` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT)");
        // attachment is keyed by uuid and has no modify_time column, only create_time.
        db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`uuid` TEXT NOT NULL, `filename` TEXT, `attachment_type` INTEGER NOT NULL, `mimetype` TEXT, `content_uri` TEXT, `parent_uuid` TEXT, `size` INTEGER NOT NULL, `downloaded_size` INTEGER NOT NULL, `hash` TEXT, `display_name` TEXT, `attachment_details` TEXT, `send_mms` INTEGER NOT NULL, `attachment_group` TEXT, `create_time` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))");
        // account is the narrowest table, with nine columns and no data1 to data10 spare columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `account_name` TEXT, `display_name` TEXT, `type` TEXT, `category` INTEGER NOT NULL, `account_type` TEXT, `account_color` TEXT, `user_order` INTEGER NOT NULL)");
        // page and element use modified_time, while note, folder and common use modify_time;
        // queries must use the exact name per table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `page` (`uuid` TEXT NOT NULL, `type` INTEGER NOT NULL, `last_page_uuid` TEXT, `datafile_uuid` TEXT, `background_uuid` TEXT, `import_file_type` INTEGER NOT NULL, `import_file_uuid` TEXT, `import_file_page` INTEGER NOT NULL, `bookmark` INTEGER NOT NULL, `outline` TEXT, `note_uuid` TEXT, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))");
        // element stores its geometry (originx, originy, width, height, rotation_angle) as REAL
        // NOT NULL, the only REAL columns in the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `element` (`uuid` TEXT NOT NULL, `type` INTEGER NOT NULL, `originx` REAL NOT NULL, `originy` REAL NOT NULL, `width` REAL NOT NULL, `height` REAL NOT NULL, `rotation_angle` REAL NOT NULL, `content` TEXT, `search_content` TEXT, `page_uuid` TEXT, `parent_uuid` TEXT, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))");
        // The column named group is a reserved SQL word, so the backticks here, and in any query
        // that names it, are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `common` (`uuid` TEXT NOT NULL, `guid` TEXT, `account_uuid` TEXT, `create_time` INTEGER NOT NULL, `modify_time` INTEGER NOT NULL, `dirty` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `template_type` TEXT, `template_uuid` TEXT, `unstruct_guid` TEXT, `group` TEXT, `flag` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))");
        // aigc_chat_history is the only table whose integer key is named id rather than _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `aigc_chat_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parent_uuid` TEXT, `message` TEXT, `message_id` TEXT, `sender` TEXT, `type` TEXT, `tips` TEXT, `create_time` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT)");
        // history is keyed by uuid and links to a note only through the nullable text column
        // note_uuid; no foreign key enforces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`uuid` TEXT NOT NULL, `note_uuid` TEXT, `title` TEXT, `create_time` INTEGER NOT NULL, `content_uri` TEXT, `size` INTEGER NOT NULL, `page` INTEGER NOT NULL, `pdf_uri` TEXT, `thumbnail_uri` TEXT, `note_type` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, `data3` TEXT, `data4` TEXT, `data5` TEXT, `data6` TEXT, `data7` TEXT, `data8` TEXT, `data9` TEXT, `data10` TEXT, PRIMARY KEY(`uuid`))");
        // The master table holds one row with the identity hash. RoomOpenHelper compares that hash
        // on open with the one passed to its constructor, to tell whether the file matches this
        // schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on a fixed id keeps the master table at exactly one row, even when tables are
        // re-created after a destructive drop.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24f7fbc95b1f26ac013ed3214ba5c010')");
      }

      // Used for destructive fallback: it drops the same eleven tables that createAllTables
      // creates, but not room_master_table, whose row createAllTables then overwrites.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS makes each drop a no-op when the table is already absent, so a partly created
        // file can still be cleared.
        db.execSQL("DROP TABLE IF EXISTS `note`");
        db.execSQL("DROP TABLE IF EXISTS `folder`");
        db.execSQL("DROP TABLE IF EXISTS `task`");
        db.execSQL("DROP TABLE IF EXISTS `alerts`");
        db.execSQL("DROP TABLE IF EXISTS `attachment`");
        db.execSQL("DROP TABLE IF EXISTS `account`");
        db.execSQL("DROP TABLE IF EXISTS `page`");
        db.execSQL("DROP TABLE IF EXISTS `element`");
        db.execSQL("DROP TABLE IF EXISTS `common`");
        db.execSQL("DROP TABLE IF EXISTS `aigc_chat_history`");
        db.execSQL("DROP TABLE IF EXISTS `history`");
        // Each registered callback is notified through onDestructiveMigration after every table is gone. A null
        // callback list is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Called once, after createAllTables, when the file did not exist before; it runs no schema
      // statements itself.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback is notified through onCreate when the database is first created.
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored before callbacks run, so a callback that goes through the
        // database object uses this connection.
        mDatabase = db;
        // Sets up the invalidation tracker on this connection before any callback can write, so
        // writes made in callbacks are already tracked.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Runs before any migration step, through DBUtil.dropFtsSyncTriggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // No post-migration work is done; the schema has no views or FTS shadow tables that would
      // need rebuilding.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Compares each live table with the expected column map and returns a failed result on the
      // first mismatch; RoomOpenHelper turns a failed result into an IllegalStateException that
      // stops the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase db) {
        // The initial capacity is the note column count, 48. Each Column gives name, declared
        // type, NOT NULL flag, primary-key position (1 for the key, 0 otherwise) and default
        // value, here always null.
        final HashMap<String, Column> _columnsNote = new HashMap<String, Column>(48);
        // _id is the only note column with primary-key position 1, and true marks it NOT NULL,
        // matching the CREATE statement.
        _columnsNote.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        _columnsNote.put("uuid", new Column("uuid", "TEXT", true, 0, null, 1));
        // Nullable columns carry false, matching the lack of NOT NULL in the CREATE statement;
        // changing either side alone makes equals fail.
        _columnsNote.put("title", new Column("title", "TEXT", false, 0, null, 1));
        _columnsNote.put("guid", new Column("guid", "TEXT", false, 0, null, 1));
        _columnsNote.put("folder_uuid", new Column("folder_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("account_uuid", new Column("account_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("summary", new Column("summary", "TEXT", false, 0, null, 1));
        _columnsNote.put("favorite", new Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsNote.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsNote.put("has_attachment", new Column("has_attachment", "INTEGER", true, 0, null, 1));
        _columnsNote.put("default_note", new Column("default_note", "TEXT", false, 0, null, 1));
        _columnsNote.put("unstruct_guid", new Column("unstruct_guid", "TEXT", false, 0, null, 1));
        _columnsNote.put("dirty", new Column("dirty", "INTEGER", true, 0, null, 1));
        _columnsNote.put("delete_flag", new Column("delete_flag", "INTEGER", true, 0, null, 1));
        _columnsNote.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsNote.put("modify_time", new Column("modify_time", "INTEGER", true, 0, null, 1));
        _columnsNote.put("delete_time", new Column("delete_time", "INTEGER", true, 0, null, 1));
        _columnsNote.put("first_attach_uuid", new Column("first_attach_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("lock_status", new Column("lock_status", "INTEGER", true, 0, null, 1));
        _columnsNote.put("description", new Column("description", "TEXT", false, 0, null, 1));
        _columnsNote.put("is_top", new Column("is_top", "INTEGER", true, 0, null, 1));
        _columnsNote.put("html_content", new Column("html_content", "TEXT", false, 0, null, 1));
        _columnsNote.put("html_content_uuid", new Column("html_content_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("search_content", new Column("search_content", "TEXT", false, 0, null, 1));
        _columnsNote.put("has_todo", new Column("has_todo", "INTEGER", true, 0, null, 1));
        _columnsNote.put("has_record", new Column("has_record", "INTEGER", true, 0, null, 1));
        _columnsNote.put("background", new Column("background", "INTEGER", true, 0, null, 1));
        _columnsNote.put("handwrite_background", new Column("handwrite_background", "INTEGER", true, 0, null, 1));
        _columnsNote.put("title_type", new Column("title_type", "TEXT", false, 0, null, 1));
        _columnsNote.put("readonly", new Column("readonly", "INTEGER", true, 0, null, 1));
        _columnsNote.put("max_version", new Column("max_version", "INTEGER", true, 0, null, 1));
        _columnsNote.put("label_uuid", new Column("label_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("lock_security_uuid", new Column("lock_security_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("relate_note_uuid", new Column("relate_note_uuid", "TEXT", false, 0, null, 1));
        _columnsNote.put("lock_version", new Column("lock_version", "INTEGER", true, 0, null, 1));
        _columnsNote.put("coordinate_y", new Column("coordinate_y", "INTEGER", true, 0, null, 1));
        _columnsNote.put("asr_content", new Column("asr_content", "TEXT", false, 0, null, 1));
        _columnsNote.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsNote.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsNote.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsNote.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsNote.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsNote.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsNote.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsNote.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsNote.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsNote.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        _columnsNote.put("note_description", new Column("note_description", "TEXT", false, 0, null, 1));
        // The note table declares no foreign keys, so the expected set is empty.
        final HashSet<ForeignKey> _foreignKeysNote = new HashSet<ForeignKey>(0);
        // No indices are expected either, so an index added to the live table makes the table fail
        // validation.
        final HashSet<Index> _indicesNote = new HashSet<Index>(0);
        final TableInfo _infoNote = new TableInfo("note", _columnsNote, _foreignKeysNote, _indicesNote);
        // Reads the live table's columns, foreign keys and indices from the SQLite table metadata
        // of the open connection.
        final TableInfo _existingNote = TableInfo.read(db, "note");
        // Worked case: if the file's note table lacks note_description, the read table has 47
        // columns against 48 expected, so equals is false. The method then returns a failure
        // naming EntityNote with both descriptions, and the open fails.
        if (!_infoNote.equals(_existingNote)) {
          // Returning here means tables later in this sequence are not checked in the same call;
          // only the first mismatch is reported.
          return new RoomOpenHelper.ValidationResult(false, "note(com.hihonor.notes.db.entity.EntityNote).\n"
                  + " Expected:\n" + _infoNote + "\n"
                  + " Found:\n" + _existingNote);
        }
        // folder has 24 expected columns.
        final HashMap<String, Column> _columnsFolder = new HashMap<String, Column>(24);
        // In folder, uuid is the primary key with position 1, unlike note, where uuid is a plain
        // NOT NULL column.
        _columnsFolder.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsFolder.put("display_name", new Column("display_name", "TEXT", false, 0, null, 1));
        _columnsFolder.put("guid", new Column("guid", "TEXT", false, 0, null, 1));
        _columnsFolder.put("parent_uuid", new Column("parent_uuid", "TEXT", false, 0, null, 1));
        _columnsFolder.put("user_order", new Column("user_order", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("account_uuid", new Column("account_uuid", "TEXT", false, 0, null, 1));
        _columnsFolder.put("color", new Column("color", "TEXT", false, 0, null, 1));
        _columnsFolder.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("dirty", new Column("dirty", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("delete_flag", new Column("delete_flag", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("modify_time", new Column("modify_time", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("is_top", new Column("is_top", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("show_child", new Column("show_child", "INTEGER", true, 0, null, 1));
        _columnsFolder.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsFolder.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysFolder = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesFolder = new HashSet<Index>(0);
        final TableInfo _infoFolder = new TableInfo("folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
        final TableInfo _existingFolder = TableInfo.read(db, "folder");
        if (!_infoFolder.equals(_existingFolder)) {
          return new RoomOpenHelper.ValidationResult(false, "folder(com.hihonor.notes.db.entity.EntityFolder).\n"
                  + " Expected:\n" + _infoFolder + "\n"
                  + " Found:\n" + _existingFolder);
        }
        // task has 49 expected columns, the most of any table, matching the 49 in its CREATE
        // statement.
        final HashMap<String, Column> _columnsTask = new HashMap<String, Column>(49);
        // The task key is _id with position 1; uuid below is NOT NULL but not part of the key.
        _columnsTask.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTask.put("uuid", new Column("uuid", "TEXT", true, 0, null, 1));
        _columnsTask.put("title", new Column("title", "TEXT", false, 0, null, 1));
        _columnsTask.put("guid", new Column("guid", "TEXT", false, 0, null, 1));
        _columnsTask.put("complete", new Column("complete", "INTEGER", true, 0, null, 1));
        _columnsTask.put("importance", new Column("importance", "INTEGER", true, 0, null, 1));
        _columnsTask.put("alert_uuid", new Column("alert_uuid", "TEXT", false, 0, null, 1));
        _columnsTask.put("body", new Column("body", "TEXT", false, 0, null, 1));
        _columnsTask.put("body_size", new Column("body_size", "TEXT", false, 0, null, 1));
        _columnsTask.put("body_truncated", new Column("body_truncated", "TEXT", false, 0, null, 1));
        _columnsTask.put("folder_uuid", new Column("folder_uuid", "TEXT", false, 0, null, 1));
        _columnsTask.put("account_uuid", new Column("account_uuid", "TEXT", false, 0, null, 1));
        _columnsTask.put("unstruct_guid", new Column("unstruct_guid", "TEXT", false, 0, null, 1));
        _columnsTask.put("has_attachment", new Column("has_attachment", "INTEGER", true, 0, null, 1));
        _columnsTask.put("dirty", new Column("dirty", "INTEGER", true, 0, null, 1));
        _columnsTask.put("delete_flag", new Column("delete_flag", "INTEGER", true, 0, null, 1));
        _columnsTask.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsTask.put("modify_time", new Column("modify_time", "INTEGER", true, 0, null, 1));
        _columnsTask.put("html_content", new Column("html_content", "TEXT", false, 0, null, 1));
        _columnsTask.put("search_content", new Column("search_content", "TEXT", false, 0, null, 1));
        _columnsTask.put("reminder_type", new Column("reminder_type", "INTEGER", true, 0, null, 1));
        _columnsTask.put("reminder_data", new Column("reminder_data", "TEXT", false, 0, null, 1));
        _columnsTask.put("reminder_time", new Column("reminder_time", "INTEGER", true, 0, null, 1));
        _columnsTask.put("sensitivity", new Column("sensitivity", "INTEGER", true, 0, null, 1));
        _columnsTask.put("start_date", new Column("start_date", "INTEGER", true, 0, null, 1));
        _columnsTask.put("sub_ordinal_date", new Column("sub_ordinal_date", "INTEGER", true, 0, null, 1));
        _columnsTask.put("utc_due_date", new Column("utc_due_date", "INTEGER", true, 0, null, 1));
        _columnsTask.put("utc_start_date", new Column("utc_start_date", "INTEGER", true, 0, null, 1));
        _columnsTask.put("label_uuid", new Column("label_uuid", "TEXT", false, 0, null, 1));
        _columnsTask.put("date_completed", new Column("date_completed", "INTEGER", true, 0, null, 1));
        _columnsTask.put("due_date", new Column("due_date", "INTEGER", true, 0, null, 1));
        _columnsTask.put("ordina_date", new Column("ordina_date", "INTEGER", true, 0, null, 1));
        // recurrence_id and regenerate are NOT NULL integers, so a live table that allows null
        // there fails validation.
        _columnsTask.put("recurrence_id", new Column("recurrence_id", "INTEGER", true, 0, null, 1));
        _columnsTask.put("regenerate", new Column("regenerate", "INTEGER", true, 0, null, 1));
        _columnsTask.put("delete_time", new Column("delete_time", "INTEGER", true, 0, null, 1));
        _columnsTask.put("subtitle", new Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsTask.put("repeat_type", new Column("repeat_type", "INTEGER", true, 0, null, 1));
        _columnsTask.put("exchange_priority", new Column("exchange_priority", "INTEGER", true, 0, null, 1));
        _columnsTask.put("location", new Column("location", "TEXT", false, 0, null, 1));
        _columnsTask.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsTask.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsTask.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsTask.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsTask.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsTask.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsTask.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsTask.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsTask.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsTask.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysTask = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesTask = new HashSet<Index>(0);
        // task, like note, has no foreign keys or indices, so only the column map decides the
        // outcome.
        final TableInfo _infoTask = new TableInfo("task", _columnsTask, _foreignKeysTask, _indicesTask);
        final TableInfo _existingTask = TableInfo.read(db, "task");
        if (!_infoTask.equals(_existingTask)) {
          return new RoomOpenHelper.ValidationResult(false, "task(com.hihonor.notes.db.entity.EntityTask).\n"
                  + " Expected:\n" + _infoTask + "\n"
                  + " Found:\n" + _existingTask);
        }
        // alerts has 21 columns and only seven spare data columns, data1 to data7, unlike the ten
        // in most tables.
        final HashMap<String, Column> _columnsAlerts = new HashMap<String, Column>(21);
        _columnsAlerts.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAlerts.put("uuid", new Column("uuid", "TEXT", true, 0, null, 1));
        _columnsAlerts.put("task_uuid", new Column("task_uuid", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("alarm_time", new Column("alarm_time", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("state", new Column("state", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("modify_time", new Column("modify_time", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("received_time", new Column("received_time", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("notify_time", new Column("notify_time", "INTEGER", true, 0, null, 1));
        // latitude and longutude are validated as INTEGER; a live column declared REAL here would
        // fail the type comparison.
        _columnsAlerts.put("latitude", new Column("latitude", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("longutude", new Column("longutude", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("radius", new Column("radius", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("route_type", new Column("route_type", "INTEGER", true, 0, null, 1));
        _columnsAlerts.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsAlerts.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAlerts = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesAlerts = new HashSet<Index>(0);
        final TableInfo _infoAlerts = new TableInfo("alerts", _columnsAlerts, _foreignKeysAlerts, _indicesAlerts);
        final TableInfo _existingAlerts = TableInfo.read(db, "alerts");
        if (!_infoAlerts.equals(_existingAlerts)) {
          return new RoomOpenHelper.ValidationResult(false, "alerts(com.hihonor.notes.db.entity.EntityAlerts).\n"
                  + " Expected:\n" + _infoAlerts + "\n"
                  + " Found:\n" + _existingAlerts);
        }
        // attachment has 24 columns, keyed by uuid.
        final HashMap<String, Column> _columnsAttachment = new HashMap<String, Column>(24);
        _columnsAttachment.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsAttachment.put("filename", new Column("filename", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("attachment_type", new Column("attachment_type", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("mimetype", new Column("mimetype", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("content_uri", new Column("content_uri", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("parent_uuid", new Column("parent_uuid", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("size", new Column("size", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("downloaded_size", new Column("downloaded_size", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("hash", new Column("hash", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("display_name", new Column("display_name", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("attachment_details", new Column("attachment_details", "TEXT", false, 0, null, 1));
        // send_mms is a NOT NULL integer, so every attachment row needs a value for it.
        _columnsAttachment.put("send_mms", new Column("send_mms", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("attachment_group", new Column("attachment_group", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAttachment = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesAttachment = new HashSet<Index>(0);
        final TableInfo _infoAttachment = new TableInfo("attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
        final TableInfo _existingAttachment = TableInfo.read(db, "attachment");
        if (!_infoAttachment.equals(_existingAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "attachment(com.hihonor.notes.db.entity.EntityAttach).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        // account has nine columns, the fewest, with the integer key _id.
        final HashMap<String, Column> _columnsAccount = new HashMap<String, Column>(9);
        _columnsAccount.put("_id", new Column("_id", "INTEGER", true, 1, null, 1));
        _columnsAccount.put("uuid", new Column("uuid", "TEXT", true, 0, null, 1));
        _columnsAccount.put("account_name", new Column("account_name", "TEXT", false, 0, null, 1));
        _columnsAccount.put("display_name", new Column("display_name", "TEXT", false, 0, null, 1));
        // In account, type is TEXT, while in note, folder and others type is INTEGER NOT NULL.
        _columnsAccount.put("type", new Column("type", "TEXT", false, 0, null, 1));
        _columnsAccount.put("category", new Column("category", "INTEGER", true, 0, null, 1));
        _columnsAccount.put("account_type", new Column("account_type", "TEXT", false, 0, null, 1));
        _columnsAccount.put("account_color", new Column("account_color", "TEXT", false, 0, null, 1));
        _columnsAccount.put("user_order", new Column("user_order", "INTEGER", true, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAccount = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesAccount = new HashSet<Index>(0);
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(db, "account");
        if (!_infoAccount.equals(_existingAccount)) {
          return new RoomOpenHelper.ValidationResult(false, "account(com.hihonor.notes.db.entity.EntityAccount).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // page has 24 columns, keyed by uuid.
        final HashMap<String, Column> _columnsPage = new HashMap<String, Column>(24);
        _columnsPage.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsPage.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsPage.put("last_page_uuid", new Column("last_page_uuid", "TEXT", false, 0, null, 1));
        _columnsPage.put("datafile_uuid", new Column("datafile_uuid", "TEXT", false, 0, null, 1));
        _columnsPage.put("background_uuid", new Column("background_uuid", "TEXT", false, 0, null, 1));
        _columnsPage.put("import_file_type", new Column("import_file_type", "INTEGER", true, 0, null, 1));
        _columnsPage.put("import_file_uuid", new Column("import_file_uuid", "TEXT", false, 0, null, 1));
        _columnsPage.put("import_file_page", new Column("import_file_page", "INTEGER", true, 0, null, 1));
        _columnsPage.put("bookmark", new Column("bookmark", "INTEGER", true, 0, null, 1));
        _columnsPage.put("outline", new Column("outline", "TEXT", false, 0, null, 1));
        _columnsPage.put("note_uuid", new Column("note_uuid", "TEXT", false, 0, null, 1));
        _columnsPage.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        // Validated as modified_time, the name used by the page CREATE statement.
        _columnsPage.put("modified_time", new Column("modified_time", "INTEGER", true, 0, null, 1));
        _columnsPage.put("dirty", new Column("dirty", "INTEGER", true, 0, null, 1));
        _columnsPage.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsPage.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsPage.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsPage.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsPage.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsPage.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsPage.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsPage.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsPage.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsPage.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysPage = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesPage = new HashSet<Index>(0);
        final TableInfo _infoPage = new TableInfo("page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(db, "page");
        if (!_infoPage.equals(_existingPage)) {
          return new RoomOpenHelper.ValidationResult(false, "page(com.hihonor.notes.db.entity.EntityPage).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        // element has 24 columns, keyed by uuid.
        final HashMap<String, Column> _columnsElement = new HashMap<String, Column>(24);
        _columnsElement.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsElement.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        // The declared type must be REAL for the five geometry columns; INTEGER here would make
        // the comparison fail.
        _columnsElement.put("originx", new Column("originx", "REAL", true, 0, null, 1));
        _columnsElement.put("originy", new Column("originy", "REAL", true, 0, null, 1));
        _columnsElement.put("width", new Column("width", "REAL", true, 0, null, 1));
        _columnsElement.put("height", new Column("height", "REAL", true, 0, null, 1));
        _columnsElement.put("rotation_angle", new Column("rotation_angle", "REAL", true, 0, null, 1));
        _columnsElement.put("content", new Column("content", "TEXT", false, 0, null, 1));
        _columnsElement.put("search_content", new Column("search_content", "TEXT", false, 0, null, 1));
        _columnsElement.put("page_uuid", new Column("page_uuid", "TEXT", false, 0, null, 1));
        _columnsElement.put("parent_uuid", new Column("parent_uuid", "TEXT", false, 0, null, 1));
        _columnsElement.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsElement.put("modified_time", new Column("modified_time", "INTEGER", true, 0, null, 1));
        _columnsElement.put("dirty", new Column("dirty", "INTEGER", true, 0, null, 1));
        _columnsElement.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsElement.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsElement.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsElement.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsElement.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsElement.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsElement.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsElement.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsElement.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsElement.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysElement = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesElement = new HashSet<Index>(0);
        final TableInfo _infoElement = new TableInfo("element", _columnsElement, _foreignKeysElement, _indicesElement);
        final TableInfo _existingElement = TableInfo.read(db, "element");
        if (!_infoElement.equals(_existingElement)) {
          return new RoomOpenHelper.ValidationResult(false, "element(com.hihonor.notes.db.entity.EntityElement).\n"
                  + " Expected:\n" + _infoElement + "\n"
                  + " Found:\n" + _existingElement);
        }
        // common has 24 columns, keyed by uuid.
        final HashMap<String, Column> _columnsCommon = new HashMap<String, Column>(24);
        _columnsCommon.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsCommon.put("guid", new Column("guid", "TEXT", false, 0, null, 1));
        _columnsCommon.put("account_uuid", new Column("account_uuid", "TEXT", false, 0, null, 1));
        _columnsCommon.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsCommon.put("modify_time", new Column("modify_time", "INTEGER", true, 0, null, 1));
        _columnsCommon.put("dirty", new Column("dirty", "INTEGER", true, 0, null, 1));
        _columnsCommon.put("type", new Column("type", "INTEGER", true, 0, null, 1));
        _columnsCommon.put("title", new Column("title", "TEXT", false, 0, null, 1));
        _columnsCommon.put("content", new Column("content", "TEXT", false, 0, null, 1));
        _columnsCommon.put("template_type", new Column("template_type", "TEXT", false, 0, null, 1));
        _columnsCommon.put("template_uuid", new Column("template_uuid", "TEXT", false, 0, null, 1));
        _columnsCommon.put("unstruct_guid", new Column("unstruct_guid", "TEXT", false, 0, null, 1));
        // The key in this map is the bare name group; the backticks are needed only in SQL text.
        _columnsCommon.put("group", new Column("group", "TEXT", false, 0, null, 1));
        _columnsCommon.put("flag", new Column("flag", "INTEGER", true, 0, null, 1));
        _columnsCommon.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsCommon.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysCommon = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesCommon = new HashSet<Index>(0);
        final TableInfo _infoCommon = new TableInfo("common", _columnsCommon, _foreignKeysCommon, _indicesCommon);
        final TableInfo _existingCommon = TableInfo.read(db, "common");
        if (!_infoCommon.equals(_existingCommon)) {
          return new RoomOpenHelper.ValidationResult(false, "common(com.hihonor.notes.db.entity.EntityCommon).\n"
                  + " Expected:\n" + _infoCommon + "\n"
                  + " Found:\n" + _existingCommon);
        }
        // aigc_chat_history has 18 columns.
        final HashMap<String, Column> _columnsAigcChatHistory = new HashMap<String, Column>(18);
        // The primary key is id, with position 1, the only table keyed by a column of that name.
        _columnsAigcChatHistory.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        _columnsAigcChatHistory.put("parent_uuid", new Column("parent_uuid", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("message", new Column("message", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("message_id", new Column("message_id", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("sender", new Column("sender", "TEXT", false, 0, null, 1));
        // In this table, type is nullable TEXT.
        _columnsAigcChatHistory.put("type", new Column("type", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("tips", new Column("tips", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsAigcChatHistory.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsAigcChatHistory.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysAigcChatHistory = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesAigcChatHistory = new HashSet<Index>(0);
        final TableInfo _infoAigcChatHistory = new TableInfo("aigc_chat_history", _columnsAigcChatHistory, _foreignKeysAigcChatHistory, _indicesAigcChatHistory);
        final TableInfo _existingAigcChatHistory = TableInfo.read(db, "aigc_chat_history");
        if (!_infoAigcChatHistory.equals(_existingAigcChatHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "aigc_chat_history(com.hihonor.notes.db.entity.EntityChatHistory).\n"
                  + " Expected:\n" + _infoAigcChatHistory + "\n"
                  + " Found:\n" + _existingAigcChatHistory);
        }
        // history has 20 columns, keyed by uuid.
        final HashMap<String, Column> _columnsHistory = new HashMap<String, Column>(20);
        _columnsHistory.put("uuid", new Column("uuid", "TEXT", true, 1, null, 1));
        _columnsHistory.put("note_uuid", new Column("note_uuid", "TEXT", false, 0, null, 1));
        _columnsHistory.put("title", new Column("title", "TEXT", false, 0, null, 1));
        _columnsHistory.put("create_time", new Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("content_uri", new Column("content_uri", "TEXT", false, 0, null, 1));
        _columnsHistory.put("size", new Column("size", "INTEGER", true, 0, null, 1));
        // page here is a NOT NULL integer column in history, separate from the page table.
        _columnsHistory.put("page", new Column("page", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("pdf_uri", new Column("pdf_uri", "TEXT", false, 0, null, 1));
        _columnsHistory.put("thumbnail_uri", new Column("thumbnail_uri", "TEXT", false, 0, null, 1));
        _columnsHistory.put("note_type", new Column("note_type", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("data1", new Column("data1", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data2", new Column("data2", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data3", new Column("data3", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data4", new Column("data4", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data5", new Column("data5", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data6", new Column("data6", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data7", new Column("data7", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data8", new Column("data8", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data9", new Column("data9", "TEXT", false, 0, null, 1));
        _columnsHistory.put("data10", new Column("data10", "TEXT", false, 0, null, 1));
        final HashSet<ForeignKey> _foreignKeysHistory = new HashSet<ForeignKey>(0);
        final HashSet<Index> _indicesHistory = new HashSet<Index>(0);
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(db, "history");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.hihonor.notes.db.entity.EntityHistory).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        // Reached only when all eleven tables matched; a successful result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "24f7fbc95b1f26ac013ed3214ba5c010", "bfac2bea43f8e9f34ff323a5258eda3a");
    // The builder takes the database name, the callback and config values from the configuration.
    // The helper factory in configuration.sqliteOpenHelperFactory then creates the actual open helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the concrete helper; the file is opened later, on
    // the first request for a readable or writable connection.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lazily builds the NotesDatabaseImpl that serves as the CssDao; no table in this schema is
   * named for it.
   */
  @Override
  public CssDao cssDao() {
    if (cachedCssDao != null) {
      return cachedCssDao;
    } else {
      synchronized(this) {
        if(cachedCssDao == null) {
          // Built once under the monitor and then reused, like the other DAO implementations.
          cachedCssDao = new NotesDatabaseImpl(this);
        }
        return cachedCssDao;
      }
    }
  }

  /**
   * Lazily builds and caches the ElementDaoImpl.
   */
  @Override
  public ElementDao elementDao() {
    if (cachedElementDao != null) {
      return cachedElementDao;
    } else {
      synchronized(this) {
        if(cachedElementDao == null) {
          // Passing this database lets the DAO run its statements through the same open helper and
          // invalidation tracker.
          cachedElementDao = new ElementDaoImpl(this);
        }
        return cachedElementDao;
      }
    }
  }

  /**
   * Lazily builds and caches the FolderDaoImpl.
   */
  @Override
  public FolderDao folderDao() {
    if (cachedFolderDao != null) {
      return cachedFolderDao;
    } else {
      synchronized(this) {
        if(cachedFolderDao == null) {
          // Only the first caller to reach this line under the lock creates the instance.
          cachedFolderDao = new FolderDaoImpl(this);
        }
        return cachedFolderDao;
      }
    }
  }

  /**
   * No auto-migrations are declared, so the specs map goes unused. Version changes must come from
   * Migration objects supplied when the database is built, or from destructive fallback.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Arrays.asList over an empty array gives a fixed-size empty list; adding to it throws
    // UnsupportedOperationException.
    return Arrays.asList(new Migration[0]);
  }

  /**
   * No auto-migration needs a spec instance, so a new, empty set is returned on every call.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports. Room checks these
   * against the converters supplied at build time and fails if a required one is absent.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each value is whatever list the implementation class returns; an empty list means that DAO
    // needs no supplied converter.
    _typeConvertersMap.put(NoteDao.class, NoteDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FolderDao.class, FolderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AccountDao.class, AccountDaoImpl.getRequiredConverters());
    // The key is the AlertsDao interface, while the list comes from the AlertDao class that
    // alertsDao instantiates.
    _typeConvertersMap.put(AlertsDao.class, AlertDao.getRequiredConverters());
    // AttachmentDaoImpl, TaskDaoImpl, ElementDaoImpl, CommonDaoImpl and HistoryDaoImpl report
    // their lists through methods with other names. The key is still the DAO interface type.
    _typeConvertersMap.put(AttachDao.class, AttachmentDaoImpl.getConverterClasses());
    _typeConvertersMap.put(TaskDao.class, TaskDaoImpl.getEmptyClassList());
    _typeConvertersMap.put(PageDao.class, PageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ElementDao.class, ElementDaoImpl.getEmptyClassList());
    // The CssDao entry takes its list from NotesDatabaseImpl, the class that cssDao creates.
    _typeConvertersMap.put(CssDao.class, NotesDatabaseImpl.getRequiredConverters());
    _typeConvertersMap.put(CommonDao.class, CommonDaoImpl.emptyClassList());
    _typeConvertersMap.put(ChatHistoryDao.class, ChatHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }

  /**
   * Lazily builds and caches the HistoryDaoImpl.
   */
  @Override
  public HistoryDao historyDao() {
    if (cachedHistoryDao != null) {
      return cachedHistoryDao;
    } else {
      synchronized(this) {
        if(cachedHistoryDao == null) {
          // Created at most once for the life of this database object.
          cachedHistoryDao = new HistoryDaoImpl(this);
        }
        return cachedHistoryDao;
      }
    }
  }

  /**
   * Lazily builds and caches the NoteDaoImpl.
   */
  @Override
  public NoteDao noteDao() {
    if (cachedNoteDao != null) {
      return cachedNoteDao;
    } else {
      synchronized(this) {
        if(cachedNoteDao == null) {
          // The re-check under the lock keeps concurrent first calls from building two NoteDaoImpl
          // objects.
          cachedNoteDao = new NoteDaoImpl(this);
        }
        return cachedNoteDao;
      }
    }
  }

  /**
   * Lazily builds and caches the PageDaoImpl.
   */
  @Override
  public PageDao pageDao() {
    if (cachedPageDao != null) {
      return cachedPageDao;
    } else {
      synchronized(this) {
        if(cachedPageDao == null) {
          // Created at most once; later calls return it from the unlocked check.
          cachedPageDao = new PageDaoImpl(this);
        }
        return cachedPageDao;
      }
    }
  }

  /**
   * Lazily builds and caches the TaskDaoImpl, the last of the twelve getters.
   */
  @Override
  public TaskDao taskDao() {
    if (cachedTaskDao != null) {
      return cachedTaskDao;
    } else {
      synchronized(this) {
        if(cachedTaskDao == null) {
          // Like every getter here, it passes this database and keeps the result for all later
          // calls.
          cachedTaskDao = new TaskDaoImpl(this);
        }
        return cachedTaskDao;
      }
    }
  }
}
