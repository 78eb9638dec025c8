/*
 * Room database for the AI chat history, stored in "ai_history.db" with a single chat-message DAO.
 * getDataBase builds one shared instance on first use and returns it on every later call.
 */
package com.hihonor.fileservice.global.database.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.hihonor.fileservice.global.database.data.dao.aigc.ChatMessageDao;

public abstract class FileServiceAigcDataBase extends RoomDatabase {
    /**
     * db version
     */
    public static final int ROOM_VERSION = 1;
    /**
     * db name
     */
    private static final String DB_NAME = "ai_history.db";

    public abstract ChatMessageDao chatMessageDao();

    /**
     * The field is volatile so the double-checked lock in getDataBase publishes a fully built
     * instance to other threads.
     */
    private static volatile FileServiceAigcDataBase sInstance;

    /**
     * 获取单例的数据库
     *
     * @param context 上下文
     * @return 数据库实例
     */
    public static FileServiceAigcDataBase getDataBase(Context context) {
        if (sInstance == null) {
            synchronized (FileServiceAigcDataBase.class) {
                if (sInstance == null) {
                    // Only the context passed on the first call is used; later calls ignore
                    // theirs. A schema version change drops and recreates the tables instead of
                    // migrating them, which loses stored history. Queries are allowed on the main
                    // thread.
                    sInstance = Room
                            .databaseBuilder(context, FileServiceAigcDataBase.class, DB_NAME)
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }
}
