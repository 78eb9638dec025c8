/*
 * Concrete Room database for schema version 2. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates the WallPaper table, its unique localId index and the identity row, and forwards
 * create, open and destructive-migration events to registered callbacks. On open it compares the
 * on-disk table against the expected column, key and index layout and rejects any mismatch. The
 * invalidation tracker watches WallPaper, clearAllTables empties it, and wallpaperDao hands out
 * one shared DAO.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.wallpaper.dao.WallpaperDao;
import app.wallpaper.dao.WallpaperDaoImpl;

import b0.SupportSQLiteDatabase;
import b0.SupportSQLiteOpenHelper;

import z.DbUtil;
import z.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WallpaperTableDataManager_Impl extends WallpaperTableDataManager {
    private volatile WallpaperDao _wallpaperDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version 2 here must match the target version that WallpaperTableDataManager migrates
        // to. The first hash string must equal the identity_hash written into room_master_table
        // below, or Room treats the stored schema as changed.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // hash is the primary key, so inserting a row with an existing hash conflicts.
                // Numeric columns are NOT NULL, while most TEXT columns may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WallPaper` (`mLibraryId` INTEGER NOT NULL, `localId` TEXT NOT NULL, `hash` TEXT NOT NULL, `path` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `clarity` REAL NOT NULL, `aestheticScore` REAL NOT NULL, `categoryIds` TEXT, `subLabelIds` TEXT, `transformation` INTEGER NOT NULL, `isFiltered` INTEGER NOT NULL, `isAnalysisComplete` INTEGER NOT NULL, `analysisTimeStamp` INTEGER NOT NULL, `engineVersion` INTEGER NOT NULL, `filterConfigCheckSum` TEXT, `compConfigCheckSum` TEXT, `dofCompResultInFoldState` TEXT, `dofCompLabelInFoldState` TEXT, `dofCompClipVtrInFoldState` TEXT, `dofCompResultInUnFoldState` TEXT, `dofCompLabelInUnFoldState` TEXT, `dofCompClipVtrInUnFoldState` TEXT, `nDofCompResultInFoldState` TEXT, `nDofCompLabelInFoldState` TEXT, `nDofCompClipVtrInFoldState` TEXT, `nDofCompResultInUnFoldState` TEXT, `nDofCompLabelInUnFoldState` TEXT, `nDofCompClipVtrInUnFoldState` TEXT, `reserve1` TEXT, `reserve2` TEXT, `reserve3` TEXT, PRIMARY KEY(`hash`))");
                // Unique index: a second row with a localId already present violates the
                // constraint, even when its hash differs.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WallPaper_localId` ON `WallPaper` (`localId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Fixed id 42 with INSERT OR REPLACE keeps exactly one identity row, however often
                // this runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '15f7153e6e3b79137c8fa02e488bde49')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room rebuilds the schema destructively. It drops only WallPaper and
                // then tells each registered callback, so all stored rows are lost.
                db.execSQL("DROP TABLE IF EXISTS `WallPaper`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Forwards first creation to the registered callbacks, including the logging
                // callback added in getInstance. mCallbacks is null when none were registered.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the tracker initialised before callbacks run, so
                // callbacks see a usable, tracked database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears existing triggers before migration SQL runs so they do not interfere with
                // table changes.
                DbUtil.dropTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase db) {
                // Capacity 32 equals the column count: 10 core fields, 5 flag and number fields, 2
                // checksums, 12 state fields and 3 reserves. The arguments are name, SQL type,
                // not-null, primary-key position (0 means not part of the key), default value and
                // origin.
                final HashMap<String, TableInfo.Column> _columnsWallPaper = new HashMap<String, TableInfo.Column>(32);
                _columnsWallPaper.put("mLibraryId", new TableInfo.Column("mLibraryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("localId", new TableInfo.Column("localId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 1 marks hash as the only primary-key column, matching PRIMARY
                // KEY(`hash`).
                _columnsWallPaper.put("hash", new TableInfo.Column("hash", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("clarity", new TableInfo.Column("clarity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("aestheticScore", new TableInfo.Column("aestheticScore", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("categoryIds", new TableInfo.Column("categoryIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("subLabelIds", new TableInfo.Column("subLabelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("transformation", new TableInfo.Column("transformation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("isFiltered", new TableInfo.Column("isFiltered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("isAnalysisComplete", new TableInfo.Column("isAnalysisComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("analysisTimeStamp", new TableInfo.Column("analysisTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("engineVersion", new TableInfo.Column("engineVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("filterConfigCheckSum", new TableInfo.Column("filterConfigCheckSum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("compConfigCheckSum", new TableInfo.Column("compConfigCheckSum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompResultInFoldState", new TableInfo.Column("dofCompResultInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompLabelInFoldState", new TableInfo.Column("dofCompLabelInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompClipVtrInFoldState", new TableInfo.Column("dofCompClipVtrInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompResultInUnFoldState", new TableInfo.Column("dofCompResultInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // This name exists only after MIGRATION_1_2 runs. A version 1 file that skipped
                // the migration still has the old name and fails the comparison below.
                _columnsWallPaper.put("dofCompLabelInUnFoldState", new TableInfo.Column("dofCompLabelInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("dofCompClipVtrInUnFoldState", new TableInfo.Column("dofCompClipVtrInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompResultInFoldState", new TableInfo.Column("nDofCompResultInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // These two names match the on-disk columns only after the migration's tempName
                // swap has run.
                _columnsWallPaper.put("nDofCompLabelInFoldState", new TableInfo.Column("nDofCompLabelInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompClipVtrInFoldState", new TableInfo.Column("nDofCompClipVtrInFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompResultInUnFoldState", new TableInfo.Column("nDofCompResultInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompLabelInUnFoldState", new TableInfo.Column("nDofCompLabelInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("nDofCompClipVtrInUnFoldState", new TableInfo.Column("nDofCompClipVtrInUnFoldState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("reserve1", new TableInfo.Column("reserve1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("reserve2", new TableInfo.Column("reserve2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWallPaper.put("reserve3", new TableInfo.Column("reserve3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWallPaper = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWallPaper = new HashSet<TableInfo.Index>(1);
                // The expected index must be unique and cover localId alone, matching the CREATE
                // UNIQUE INDEX statement.
                _indicesWallPaper.add(new TableInfo.Index("index_WallPaper_localId", true, Arrays.asList("localId")));
                final TableInfo _infoWallPaper = new TableInfo("WallPaper", _columnsWallPaper, _foreignKeysWallPaper, _indicesWallPaper);
                // Reads the live layout from the open file. The equality check covers columns,
                // foreign keys and indices, so a renamed column or a missing index makes the two
                // differ.
                final TableInfo _existingWallPaper = TableInfo.read(db, "WallPaper");
                if (! _infoWallPaper.equals(_existingWallPaper)) {
                    // A false result makes Room refuse the open. The message prints both layouts
                    // so the differing column can be found.
                    return new RoomOpenHelper.ValidationResult(false, "WallPaper(com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database.WallpaperTableData).\n"
                            + " Expected:\n" + _infoWallPaper + "\n"
                            + " Found:\n" + _existingWallPaper);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "15f7153e6e3b79137c8fa02e488bde49", "63dea0152937559fd63f2461482017b5");
        // The open helper gets the configured file name and the RoomOpenHelper callback, which
        // drives create, upgrade and validation.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views are present, so the tracker observes only the WallPaper table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WallPaper");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, because the delete and VACUUM below are slow.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `WallPaper`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, after the transaction has ended, so it happens even when the
            // DELETE throws. The full checkpoint moves WAL pages into the main file before
            // compaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WallpaperDao wallpaperDao() {
        // Double-checked locking on the volatile field: the fast path skips the lock once the DAO
        // exists, and the second null check inside the lock stops two threads from each building
        // one.
        if (_wallpaperDao != null) {
            return _wallpaperDao;
        } else {
            synchronized(this) {
                if(_wallpaperDao == null) {
                    _wallpaperDao = new WallpaperDaoImpl(this);
                }
                return _wallpaperDao;
            }
        }
    }
}
