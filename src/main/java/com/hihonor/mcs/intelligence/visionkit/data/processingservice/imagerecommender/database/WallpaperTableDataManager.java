/*
 * Opens and caches one Room database file named wallpaperAnalyse.db, which holds the WallPaper
 * table and is reached through WallpaperDao. getInstance builds the database on its first call,
 * registers a callback that logs create and open events, and registers MIGRATION_1_2 for upgrades
 * from schema version 1. Later calls return that same object.
 */
package com.hihonor.mcs.intelligence.visionkit.data.processingservice.imagerecommender.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.vision.log.VisionLog;
import app.wallpaper.dao.WallpaperDao;

import b0.SupportSQLiteDatabase;

import y.Migration;

public abstract class WallpaperTableDataManager extends RoomDatabase {

    private static volatile WallpaperTableDataManager instance;

    /**
     * Upgrades a version 1 file in place. The first rename fixes one column name. The next three
     * swap the names of nDofCompClipVtrInFoldState and nDofCompLabelInFoldState through tempName,
     * since a column cannot be renamed to a name that is still in use. Each column keeps its data
     * under the other name.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 重命名列
            database.execSQL("ALTER TABLE WallPaper RENAME dofCompLabelUnInFoldState TO dofCompLabelInUnFoldState");
            // 重命名列（带临时字段）
            database.execSQL("ALTER TABLE WallPaper " +
                    "RENAME nDofCompClipVtrInFoldState TO tempName");
            // 重命名列
            database.execSQL("ALTER TABLE WallPaper " +
                    "RENAME nDofCompLabelInFoldState TO nDofCompClipVtrInFoldState");
            // 重命名列（临时字段更名）
            database.execSQL("ALTER TABLE WallPaper " +
                    "RENAME tempName TO nDofCompLabelInFoldState");
        }
    };

    /**
     * Locks on every call, and the volatile field makes the finished instance visible to other
     * threads. Only the first caller's context is used; later contexts are ignored.
     */
    public static WallpaperTableDataManager getInstance(Context context) {
        synchronized (WallpaperTableDataManager.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(context, WallpaperTableDataManager.class, "wallpaperAnalyse.db")
                        .addCallback(new Callback() {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                super.onCreate(db);
                                VisionLog.info("WallpaperDbManager", "wallpaperDbManager.getInstance().onCreate()");
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                super.onOpen(db);
                                VisionLog.info("WallpaperDbManager", "wallpaperDbManager.getInstance().onOpen()");
                            }
                        })
                        .setJournalMode(JournalMode.AUTOMATIC)
                        .f()
                        .addMigrations(MIGRATION_1_2)
                        .build();
            }
            return instance;
        }
    }

    /**
     * Implemented by the generated subclass, which creates the DAO lazily and caches it.
     */
    public abstract WallpaperDao wallpaperDao();
}
