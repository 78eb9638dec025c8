/*
 * Provides one process-wide Room database file for statistics records, built on first request.
 * Room.databaseBuilder locates the StatDatabase_Impl subclass that supplies the schema and DAO. A
 * schema version change with no migration path wipes and recreates the tables.
 */
package com.hihonor.hm.common.report.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import report.db.dao.StatInfoDao;

/**
 * 统计Database
 */
public abstract class StatDatabase extends RoomDatabase {

    private static volatile StatDatabase instance;

    /**
     * 单例获取实例
     */
    public static StatDatabase getInstance(Context context) {
        // Double-checked locking: once the database is built, the volatile read skips the lock,
        // and the second check stops two racing threads from each building a database.
        if (instance == null) {
            synchronized (StatDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(applicationContext(context), StatDatabase.class,
                            "hm_report_stat.db").fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 Application Context
     *
     * @param context Context
     * @return Context
     */
    private static Context applicationContext(Context context) {
        if (context.getApplicationContext() == null) {
            return context;
        } else {
            return context.getApplicationContext();
        }
    }

    /**
     * 获取Dao
     */
    public abstract StatInfoDao dao();
}
