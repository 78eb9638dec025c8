/*
 * Lazily creates and shares one Room database in visionAnalyse.db and exposes twelve abstract DAO
 * getters that Room implements. getInstance builds the database once under a class lock with a
 * logging callback, then hands the same instance to every caller. The getter names do not follow
 * the DAO types they return: getImageDao returns FaceDao and getCacheDao returns PhotoLabelDao, so
 * pick a getter by its return type. getStoryDao returns the same DAO type as in
 * OldStoryDatabaseManager but works against this separate file.
 */
package com.hihonor.mcs.intelligence.visionkit.data.analyticsservice.storyrecommendation.database.manager;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.dao.CentralPersonDao;
import app.dao.FaceDao;
import app.dao.FaceTagInfoDao;
import app.dao.LabelDao;
import app.dao.PersonConcurrentDao;
import app.dao.PersonDao;
import app.dao.PersonRelationDao;
import app.dao.PhotoBehaviorDao;
import app.dao.PhotoDao;
import app.dao.PhotoLabelConnectDao;
import app.dao.PhotoLabelDao;
import app.dao.StoryItemResultDao;
import app.vision.log.VisionLog;

import sqlite.SupportSQLiteDatabase;

/**
 * 数据库操作全集
 */
public abstract class StoryDatabaseManager extends RoomDatabase {
    /**
     * volatile makes the built instance visible across threads; reads and writes in getInstance
     * also happen under the class lock.
     */
    private static volatile StoryDatabaseManager instance;
    
    /**
     * 初始化数据库
     *
     * @param context 上下文
     * @return StoryDatabaseManager 数据库实例
     */
    public static StoryDatabaseManager getInstance(Context context) {
        // Synchronizing every call costs a lock per lookup but guarantees a single build; the
        // context matters only on the first call.
        synchronized (StoryDatabaseManager.class) {
            if (instance == null) {
                // The file name differs from OldStoryDatabaseManager's, so the two singletons keep
                // their rows in separate files.
                instance = Room.databaseBuilder(context, StoryDatabaseManager.class,
                        "visionAnalyse.db")
                        .addCallback(new Callback() {
                            @Override
                            public void a(SupportSQLiteDatabase db) {
                                // Runs the base hook first, then logs the create event named in
                                // the message.
                                super.a(db);
                                VisionLog.info("StoryDatabaseManager",
                                        "StoryDatabaseManager.getInstance().onCreate()");
                            }

                            @Override
                            public void c(SupportSQLiteDatabase db) {
                                // Runs the base hook first, then logs the open event named in the
                                // message.
                                super.c(db);
                                VisionLog.info("StoryDatabaseManager",
                                        "StoryDatabaseManager.getInstance().onOpen()");
                            }
                        }).setJournalMode(JournalMode.AUTOMATIC).c()
                        .f()
                        .d();
            }
            // Every caller, including the first, receives the instance stored in the static field.
            return instance;
        }
    }
    
    /**
     * 获取CentralPersonDao
     *
     * @return CentralPersonDao 实体类对应的dao
     */
    public abstract CentralPersonDao getVisionDao();
    
    /**
     * 获取FaceDao
     *
     * @return 实体类对应的dao
     */
    public abstract FaceDao getImageDao();
    
    /**
     * 获取FaceTagInfoDao
     *
     * @return 实体类对应的dao
     */
    public abstract FaceTagInfoDao getFeatureDao();
    
    /**
     * 获取LabelDao
     *
     * @return LabelDao 实体类对应的dao
     */
    public abstract LabelDao getLabelDao();
    
    /**
     * 获取PersonConcurrentDao
     *
     * @return PersonConcurrentDao 实体类对应的dao
     */
    public abstract PersonConcurrentDao getSceneDao();
    
    /**
     * 获取PersonDao
     *
     * @return PersonDao 实体类对应的dao
     */
    public abstract PersonDao getRecordDao();
    
    /**
     * 获取PersonRelationDao
     *
     * @return PersonRelationDao 实体类对应的dao
     */
    public abstract PersonRelationDao getTagDao();
    
    /**
     * 获取PhotoBehaviorDao
     *
     * @return PhotoBehaviorDao 实体类对应的dao
     */
    public abstract PhotoBehaviorDao getResultDao();
    
    /**
     * 获取PhotoDao
     *
     * @return PhotoDao 实体类对应的dao
     */
    public abstract PhotoDao getStatDao();
    
    /**
     * 获取PhotoLabelConnectDao
     *
     * @return PhotoLabelConnectDao 实体类对应的dao
     */
    public abstract PhotoLabelConnectDao getEventDao();
    
    /**
     * 获取PhotoLabelDao
     *
     * @return PhotoLabelDao 实体类对应的dao
     */
    public abstract PhotoLabelDao getCacheDao();
    
    /**
     * 获取StoryItemResultDao
     *
     * @return StoryItemResultDao 实体类对应的dao
     */
    public abstract StoryItemResultDao getStoryDao();
}
