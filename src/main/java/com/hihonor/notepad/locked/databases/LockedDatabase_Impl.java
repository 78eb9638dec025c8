/*
 * Backs the abstract locked database with its working parts: an open helper at schema version 28,
 * an invalidation tracker for the two tables, a lazily built DAO and a method that empties both
 * tables. createOpenHelper wraps a delegate whose methods create or drop the tables and pass
 * create, open and destructive-migration events to the callbacks registered on the database. On
 * open, the delegate also checks that the tables on disk match the expected columns. onOpen stores
 * the live database handle and starts the tracker before any callback runs.
 */
package com.hihonor.notepad.locked.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.locked.LockedDataDao;
import app.locked.LockedDataDaoImpl;
import app.locked.SecurityDataDao;
import app.locked.SecurityDataDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LockedDatabase_Impl extends LockedDatabase {
    /**
     * Volatile, so the unlocked first read in getLockedDataDao sees a fully built DAO once another
     * thread has published it.
     */
    private volatile SecurityDataDao lockedDataDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; changes to locked_data and security_data are the ones that
        // notify observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "locked_data", "security_data");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 28 passed to the delegate is the schema version that the open helper compares with
        // the file's stored version to choose create, migrate or plain open.
        SupportSQLiteOpenHelper.Configuration configuration2 = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(28) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column names, types, NOT NULL flags and defaults must stay in step with
                // onValidateSchema and with the table that updateToVersion27 creates, or opening
                // the database fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `locked_data` (`locked_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locked_uuid` TEXT, `locked_data_type` INTEGER NOT NULL DEFAULT 0, `locked_status` INTEGER NOT NULL DEFAULT 0, `locked_salt` TEXT, `locked_encrypt_password` TEXT, `origin_title` TEXT, `origin_content` TEXT, `origin_html` TEXT, `data_uuid` TEXT, `honor_account` TEXT, `locked_date_version` INTEGER NOT NULL DEFAULT 1, `locked_data1` TEXT, `locked_data2` TEXT, `locked_data3` TEXT, `locked_data4` TEXT, `locked_data5` TEXT, `locked_data6` TEXT, `locked_data7` TEXT, `locked_data8` TEXT, `locked_data9` TEXT, `locked_data10` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `security_data` (`security_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `security_uuid` TEXT, `security_honor_account` TEXT, `encrypt_password` TEXT)");
                // Records the schema identity hash in row 42; the same string is the first hash
                // passed to RoomOpenHelper below, which compares it with the stored row on open.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e73ba52b388c0fb3eba960d45beb2ee1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room falls back to a destructive migration; the tables are dropped
                // before the callbacks receive onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `locked_data`");
                db.execSQL("DROP TABLE IF EXISTS `security_data`");
                if (LockedDatabase_Impl.this.mCallbacks != null) {
                    int size = LockedDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LockedDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs after createAllTables on a fresh file; the registered callbacks are told in
                // list order.
                if (LockedDatabase_Impl.this.mCallbacks != null) {
                    int size = LockedDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LockedDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle and tracker are set before user callbacks run, so anything a callback
                // does through the database already has both in place.
                LockedDatabase_Impl.this.mDatabase = db;
                LockedDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (LockedDatabase_Impl.this.mCallbacks != null) {
                    int size = LockedDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) LockedDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops FTS sync triggers before migrations run; neither table here is an FTS
                // table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected locked_data columns; each Column takes the name, type affinity,
                // not-null flag, primary key position (1 only for locked_ID, 0 meaning not part of
                // the key) and default value as SQL text.
                HashMap hashMap = new HashMap(22);
                hashMap.put("locked_ID", new TableInfo.Column("locked_ID", "INTEGER", true, 1, (String) null, 1));
                hashMap.put("locked_uuid", new TableInfo.Column("locked_uuid", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data_type", new TableInfo.Column("locked_data_type", "INTEGER", true, 0, "0", 1));
                hashMap.put("locked_status", new TableInfo.Column("locked_status", "INTEGER", true, 0, "0", 1));
                hashMap.put("locked_salt", new TableInfo.Column("locked_salt", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_encrypt_password", new TableInfo.Column("locked_encrypt_password", "TEXT", false, 0, (String) null, 1));
                hashMap.put("origin_title", new TableInfo.Column("origin_title", "TEXT", false, 0, (String) null, 1));
                hashMap.put("origin_content", new TableInfo.Column("origin_content", "TEXT", false, 0, (String) null, 1));
                hashMap.put("origin_html", new TableInfo.Column("origin_html", "TEXT", false, 0, (String) null, 1));
                hashMap.put("data_uuid", new TableInfo.Column("data_uuid", "TEXT", false, 0, (String) null, 1));
                hashMap.put("honor_account", new TableInfo.Column("honor_account", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_date_version", new TableInfo.Column("locked_date_version", "INTEGER", true, 0, "1", 1));
                hashMap.put("locked_data1", new TableInfo.Column("locked_data1", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data2", new TableInfo.Column("locked_data2", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data3", new TableInfo.Column("locked_data3", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data4", new TableInfo.Column("locked_data4", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data5", new TableInfo.Column("locked_data5", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data6", new TableInfo.Column("locked_data6", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data7", new TableInfo.Column("locked_data7", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data8", new TableInfo.Column("locked_data8", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data9", new TableInfo.Column("locked_data9", "TEXT", false, 0, (String) null, 1));
                hashMap.put("locked_data10", new TableInfo.Column("locked_data10", "TEXT", false, 0, (String) null, 1));
                // No foreign keys or indices are expected; TableInfo.read pulls the actual
                // columns, keys and indices from the open file, and equality compares the two.
                TableInfo tableInfo = new TableInfo("locked_data", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing = TableInfo.read(db, "locked_data");
                // locked_data is checked first, and a mismatch returns at once with both
                // descriptions; a false result makes Room refuse to open the database.
                if (!tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "locked_data(com.hihonor.notepad.locked.modle.LockedData).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
                }
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("security_ID", new TableInfo.Column("security_ID", "INTEGER", true, 1, (String) null, 1));
                hashMap2.put("security_uuid", new TableInfo.Column("security_uuid", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("security_honor_account", new TableInfo.Column("security_honor_account", "TEXT", false, 0, (String) null, 1));
                hashMap2.put("encrypt_password", new TableInfo.Column("encrypt_password", "TEXT", false, 0, (String) null, 1));
                TableInfo tableInfo2 = new TableInfo("security_data", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing2 = TableInfo.read(db, "security_data");
                // The schema is reported valid only when both tables match.
                if (tableInfo2.equals(existing2)) {
                    return new RoomOpenHelper.ValidationResult(true, (String) null);
                }
                return new RoomOpenHelper.ValidationResult(false, "security_data(com.hihonor.notepad.locked.modle.SecurityData).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existing2);
            }
        }, "e73ba52b388c0fb3eba960d45beb2ee1", "806dd88ae17bcffaf35217a196c11b31")).build();
        return configuration.sqliteOpenHelperFactory.create(configuration2);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // This database declares no automatic migrations and needs no specs for them.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO class to the type converters its implementation reports needing; both DAO
        // types are listed.
        HashMap hashMap = new HashMap();
        hashMap.put(LockedDataDao.class, LockedDataDaoImpl.getRequiredConverters());
        hashMap.put(SecurityDataDao.class, SecurityDataDaoImpl.getRequiredConverters());
        return hashMap;
    }

    /**
     * Double-checked lazy creation: the fast path skips the lock once the DAO exists, and the
     * second null check inside the lock stops two racing threads from each building one.
     */
    @Override
    public SecurityDataDao getLockedDataDao() {
        SecurityDataDao securityDataDao;
        if (this.lockedDataDao != null) {
            return this.lockedDataDao;
        }
        synchronized (this) {
            if (this.lockedDataDao == null) {
                this.lockedDataDao = new SecurityDataDaoImpl(this);
            }
            securityDataDao = this.lockedDataDao;
        }
        return securityDataDao;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed, as the
        // builder in getInstance does.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The deletes share one transaction, so both tables are emptied together or not at
            // all.
            super.beginTransaction();
            database.execSQL("DELETE FROM `locked_data`");
            database.execSQL("DELETE FROM `security_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs whether or not the deletes succeeded; a full WAL checkpoint writes pending
            // pages back into the main file before VACUUM rebuilds it, and VACUUM is skipped while
            // an outer transaction is still open because SQLite does not allow it inside one.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }
}
