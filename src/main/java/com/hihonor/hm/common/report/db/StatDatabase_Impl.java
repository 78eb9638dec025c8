/*
 * Supplies the concrete schema and lifecycle hooks for the statistics Room database: a single
 * stat_info table plus Room's master table. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema. Its open hook starts the invalidation tracker
 * built by createInvalidationTracker. The DAO is created lazily against this database and then
 * cached, and clearAllTables empties stat_info and compacts the file.
 */
package com.hihonor.hm.common.report.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import report.db.dao.StatInfoDao;
import report.db.dao.StatInfoDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 统计数据库初始化支持
 */
public final class StatDatabase_Impl extends StatDatabase {

    /**
     * Volatile so the unsynchronized fast-path read in dao sees a fully built DAO published by
     * another thread.
     */
    private volatile StatInfoDao statDao;

    /**
     * 获取Dao，首次调用时创建
     *
     * @return StatInfoDao
     */
    @Override
    public StatInfoDao dao() {
        // Returns the cached DAO without locking. Only the first callers race into the
        // synchronized block, where the second null check ensures one StatInfoDaoImpl per
        // database.
        if (this.statDao != null) {
            return this.statDao;
        } else {
            synchronized (this) {
                if (this.statDao == null) {
                    this.statDao = new StatInfoDaoImpl(this);
                }

                return this.statDao;
            }
        }
    }

    /**
     * delete data
     */
    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless the database was built to allow
        // main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stat_info`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even if the DELETE fails, so the transaction is always closed; the WAL
            // checkpoint then flushes the write-ahead log into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped when an outer
            // transaction is still open after endTransaction, for example when clearAllTables runs
            // inside runInTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }

        }

    }

    /**
     * create invalidation tracker
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and only stat_info is
        // observed for changes.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stat_info");
    }

    /**
     * create OpenHelper
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. With the destructive fallback set in StatDatabase, opening a file with
        // another version and no migration drops and recreates the tables.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // Column nullability here must match onValidateSchema: every column is NOT
                        // NULL except dimension, and id auto-increments, so an insert may leave it
                        // null to get a new key.
                        _db.execSQL(
                                "CREATE TABLE IF NOT EXISTS `stat_info` "
                                // 主键id
                                        + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                        // 日期
                                        + "`date` TEXT NOT NULL, "
                                        // 服务标识
                                        + "`serviceTag` TEXT NOT NULL, "
                                        // 事件ID
                                        + "`eventId` TEXT NOT NULL, "
                                        // 维度
                                        + "`dimension` TEXT, "
                                        // 统计对象
                                        + "`statObj` TEXT NOT NULL, "
                                        // 统计方式
                                        + "`statMethod` TEXT NOT NULL, "
                                        // 统计结果
                                        + "`statValue` INTEGER NOT NULL)");
                        _db.execSQL(
                                "CREATE TABLE IF NOT " + "EXISTS room_master_table (id INTEGER "
                                        + "PRIMARY KEY,identity_hash TEXT)");
                        // Records the schema identity hash, which RoomOpenHelper compares on later
                        // opens to detect a changed schema; INSERT OR REPLACE keeps a single row.
                        _db.execSQL(
                                "INSERT OR REPLACE INTO room_master_table "
                                        + "(id,identity_hash) VALUES(42, '36001b917cfe3de04b3c"
                                        + "b0581ecdb941')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Called on destructive migration. After stat_info is dropped, each
                        // registered callback is told so it can react to the lost data; mCallbacks
                        // is null when no callbacks were added to the builder.
                        _db.execSQL("DROP TABLE IF EXISTS `stat_info`");
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();

                            for (int _i = 0; _i < _size; ++_i) {
                                mCallbacks.get(_i).onDestructiveMigration(_db);
                            }
                        }

                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        // These callbacks run only when the file is first created, after
                        // createAllTables has built the tables.
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();

                            for (int _i = 0; _i < _size; ++_i) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }

                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The open database must be stored and the invalidation tracker
                        // initialised before user callbacks run, so a callback that queries or
                        // observes tables already works.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();

                            for (int _i = 0; _i < _size; ++_i) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }

                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // Removes Room's FTS content-sync triggers before a migration runs.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {

                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Expected shape of stat_info: each column's type, NOT NULL flag and
                        // primary-key position (1 for id, 0 for the rest). It must agree with
                        // createAllTables, or every open fails validation.
                        HashMap<String, TableInfo.Column> _columnsStatInfo =
                                new HashMap<>(8);
                        _columnsStatInfo.put("id",
                                new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        _columnsStatInfo.put("date",
                                new TableInfo.Column("date", "TEXT", true, 0, null,
                                        1));
                        _columnsStatInfo.put("serviceTag",
                                new TableInfo.Column("serviceTag", "TEXT", true, 0,
                                        null, 1));
                        _columnsStatInfo.put("eventId",
                                new TableInfo.Column("eventId", "TEXT", true, 0, null,
                                        1));
                        _columnsStatInfo.put("dimension",
                                new TableInfo.Column("dimension", "TEXT", false, 0,
                                        null, 1));
                        _columnsStatInfo.put("statObj",
                                new TableInfo.Column("statObj", "TEXT", true, 0, null,
                                        1));
                        _columnsStatInfo.put("statMethod",
                                new TableInfo.Column("statMethod", "TEXT", true, 0,
                                        null, 1));
                        _columnsStatInfo.put("statValue",
                                new TableInfo.Column("statValue", "INTEGER", true,
                                        0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysStatInfo = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesStatInfo = new HashSet<>(0);
                        TableInfo _infoStatInfo =
                                new TableInfo("stat_info", _columnsStatInfo,
                                        _foreignKeysStatInfo,
                                        _indicesStatInfo);
                        // Reads the live table's columns, foreign keys and indices from the open
                        // file, then compares them with the expected TableInfo as a whole.
                        TableInfo _existingStatInfo =
                                TableInfo.read(_db, "stat_info");
                        if (!_infoStatInfo.equals(_existingStatInfo)) {
                            // A mismatch returns a failed result whose message lists both the
                            // expected and the found shape, and Room raises it as an error when
                            // opening the database.
                            return new RoomOpenHelper.ValidationResult(false,
                                    "stat_info"
                                            + "(com.hihonor.hm.common.report.db.entity.StatInfo).\n"
                                            + " Expected:\n" + _infoStatInfo + "\n" + " "
                                            + "Found:\n" + _existingStatInfo);
                        } else {
                            return new RoomOpenHelper.ValidationResult(true, null);
                        }
                    }
                },
                "36001b917cfe3de04b3cb0581ecdb941",
                "17b6fe205748f4c5c0e71b894dc230d6");
        // The configured factory builds the actual SQLite helper with the RoomOpenHelper as its
        // callback, so the hooks above run on create, upgrade and open.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(
                        configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * get required type converters
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, for each DAO class, the type converter classes it needs; here that is whatever
        // StatInfoDaoImpl.emptyClassList returns.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(StatInfoDao.class,
                StatInfoDaoImpl.emptyClassList());
        return map;
    }
}
