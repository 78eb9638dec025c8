/*
 * Concrete Room database for the lock tables. It reports changes to locked_data and security_data
 * to observers and lazily creates a single LockedDaoImpl. It builds the SQLite open helper from a
 * RoomOpenHelper that uses LockedDatabaseDelegate at schema version 29 and two fixed identity hash
 * strings.
 */
package com.hihonor.android.notepad.locked.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.hihonor.android.notepad.locked.dao.LockedDao;
import com.hihonor.android.notepad.locked.dao.LockedDaoImpl;

import java.util.HashMap;
import java.util.Set;

@SuppressWarnings("all")
public final class LockedDatabase_Impl extends LockedDatabase {
    /**
     * Volatile so the unlocked read in getLockedDao sees a fully built DAO.
     */
    private volatile LockedDao _lockedDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
        // No shadow or view tables are mapped, so invalidation covers only the two named tables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "locked_data",
                "security_data");
    }

    @Override
    public LockedDao getLockedDao() {
        // Fast path without locking. The check is repeated under the lock, so concurrent first
        // calls create only one DAO.
        if (this._lockedDao != null) {
            return this._lockedDao;
        }
        synchronized (this) {
            if (this._lockedDao == null) {
                this._lockedDao = new LockedDaoImpl(this);
            }
            return this._lockedDao;
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new LockedDatabaseDelegate(this, 29),
                "e73ba52b388c0fb3eba960d45beb2ee1", "0826e69b35632a93dcdc8eeb16058fc8");
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name)
                .callback(openHelper)
                .build();
        // The factory from the configuration opens the file named in the configuration, with
        // openHelper as the callback that creates or upgrades the schema.
        return configuration.sqliteOpenHelperFactory.create(config);
    }
}
