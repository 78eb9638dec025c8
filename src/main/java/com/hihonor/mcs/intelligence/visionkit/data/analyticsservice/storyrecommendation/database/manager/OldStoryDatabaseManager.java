/*
 * Lazily creates and shares one Room database stored in storyRecommendationData.db and exposes its
 * StoryItemResultDao. getInstance builds the database on the first call under a class lock,
 * registers a callback that logs lifecycle events, and returns the same instance to every later
 * caller.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.dao.StoryItemResultDao;
import app.vision.log.VisionLog;

import sqlite.SupportSQLiteDatabase;

/**
 * 数据库操作全集
 */
public abstract class OldStoryDatabaseManager extends RoomDatabase {
    private static volatile OldStoryDatabaseManager instance;
    
    /**
     * 初始化数据库
     *
     * @param context 上下文
     * @return OldStoryDatabaseManager 数据库实例
     */
    public static OldStoryDatabaseManager getInstance(Context context) {
        // The lock is taken on every call, so concurrent first calls cannot build two databases;
        // the context is used only by the call that builds the instance.
        synchronized (OldStoryDatabaseManager.class) {
            if (instance == null) {
                // The chained builder steps after setJournalMode run in order, and the chain's
                // result becomes the single instance.
                instance = Room.databaseBuilder(context, OldStoryDatabaseManager.class,
                        "storyRecommendationData" + ".db")
                        .addCallback(new Callback() {
                            @Override
                            public void a(SupportSQLiteDatabase db) {
                                // Each hook calls the base callback before logging, keeping the
                                // base class behaviour.
                                super.a(db);
                                VisionLog.info("OldStoryDatabaseManager",
                                        "OldStoryDatabaseManager.getInstance().onCreate()");
                            }
                            
                            @Override
                            public void c(SupportSQLiteDatabase db) {
                                super.c(db);
                                VisionLog.info("OldStoryDatabaseManager",
                                        "OldStoryDatabaseManager.getInstance().onOpen()");
                            }
                        }).setJournalMode(JournalMode.AUTOMATIC).c()
                        .f()
                        .d();
            }
            return instance;
        }
    }

    /**
     * 获取老版本的故事dao
     *
     * @return 故事dao
     */
    public abstract StoryItemResultDao getStoryDao();
}
