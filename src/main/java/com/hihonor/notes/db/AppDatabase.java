/*
 * Room database for notes, tasks, folders, alerts and related tables, with one abstract DAO getter
 * per table group that Room implements. It keeps two lazily built singletons, both named
 * "note.db": one in normal credential-protected storage and one in device-protected storage.
 * getDatabase chooses between them on every call, based on whether the user has unlocked the
 * device. The credential copy registers migrations from version 1 upward. The device copy
 * registers them only from version 6, so its file must already be at 6 or later for the chain to
 * reach 11.
 */
package com.hihonor.notes.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.notes.dao.AccountDao;
import app.notes.dao.AlertsDao;
import app.notes.dao.AttachDao;
import app.notes.dao.ChatHistoryDao;
import app.notes.dao.CommonDao;
import app.notes.dao.CssDao;
import app.notes.dao.ElementDao;
import app.notes.dao.FolderDao;
import app.notes.dao.HistoryDao;
import app.notes.dao.NoteDao;
import app.notes.dao.PageDao;
import app.notes.dao.TaskDao;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notes.HnNotePadApplication;

import notes.database.DatabaseConstants;

/*
 *用数据库管理便签的增删改
 */
public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile so the double-checked locking in getDatabase publishes a fully built instance to
     * other threads.
     */
    private static volatile AppDatabase sInstance = null;
    /**
     * Kept apart from sInstance because it is a different file, but built under the same class
     * lock.
     */
    private static volatile AppDatabase sDeviceInstance = null;
    public static final String NOTES_TABLE_NAME = "note";
    public static final String ALERTS_TABLE_NAME = "alerts";
    public static String TASK_TABLE_NAME = "task";
    public static String FOLDER_TABLE_NAME = "folder";
    /**
     * Trigger body that deletes alert rows whose task_uuid matches the uuid of the row being
     * removed; in a SQLite trigger, "old" names that deleted row.
     */
    private static final String NOTE_CLEANUP_TRIGGER_SQL =
            "DELETE FROM " + ALERTS_TABLE_NAME + " WHERE "
                    + ALERTS_TABLE_NAME + "." + "task_uuid" + "=" + "old" + "."
                    + "uuid" + ";";
    /**
     * room version
     */
    public static final int ROOM_VERSION = 11;

    public abstract AlertsDao alertsDao();

    public abstract NoteDao noteDao();

    public abstract TaskDao taskDao();

    public abstract FolderDao folderDao();

    public abstract HistoryDao historyDao();

    public abstract AttachDao attachDao();

    public abstract PageDao pageDao();

    public abstract ElementDao elementDao();

    public abstract CommonDao commonDao();

    public abstract CssDao cssDao();

    public abstract AccountDao accountDao();

    public abstract ChatHistoryDao aigcHistoryDao();

    /**
     * 获取数据库实例
     */
    public static AppDatabase getDatabase() {
        // 用户未解锁时使用设备保护存储中的数据库
        if (!CommonUtils2.isUserUnlocked2(HnNotePadApplication.getAppContext())) {
            // Before unlock, credential-protected storage cannot be read, so callers get the
            // device-storage instance. After unlock, later calls get sInstance, which is a
            // separate file with separate contents.
            return getAppDeviceDatabase();
        }
        // The outer check skips the lock once the instance exists; the inner check stops a second
        // thread that waited on the lock from building another one.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // Room runs the registered steps in order, from the file's stored version up
                    // to the class's version. For example, a file at version 4 runs 4_5 through
                    // 10_11, which is seven steps.
                    sInstance =
                            Room.databaseBuilder(
                                            HnNotePadApplication.getAppContext(), AppDatabase.class, "note.db")
                                    .addMigrations(DatabaseConstants.MIGRATION_1_2)
                                    .addMigrations(DatabaseConstants.MIGRATION_2_3)
                                    .addMigrations(DatabaseConstants.MIGRATION_3_4)
                                    .addMigrations(DatabaseConstants.MIGRATION_4_5)
                                    .addMigrations(DatabaseConstants.MIGRATION_5_6)
                                    .addMigrations(DatabaseConstants.MIGRATION_6_7)
                                    .addMigrations(DatabaseConstants.MIGRATION_7_8)
                                    .addMigrations(DatabaseConstants.MIGRATION_8_9)
                                    .addMigrations(DatabaseConstants.MIGRATION_9_10)
                                    .addMigrations(DatabaseConstants.MIGRATION_10_11)
                                    .build();
                }
            }
        }
        return sInstance;
    }

    /**
     * destroy
     */
    public static void onDestroy() {
        // Only the credential-storage reference is dropped, so the next unlocked getDatabase call
        // builds a new instance; sDeviceInstance is kept.
        sInstance = null;
    }

    /**
     * 唯一的DeviceDatabase实例
     */
    public static AppDatabase getAppDeviceDatabase() {
        if (sDeviceInstance == null) {
            synchronized (AppDatabase.class) {
                if (sDeviceInstance == null) {
                    // Same file name as the credential database, but it resolves under the
                    // device-protected context, so the two never share data.
                    sDeviceInstance = Room.databaseBuilder(
                                    HnNotePadApplication.getAppContext().createDeviceProtectedStorageContext(),
                                    AppDatabase.class,
                                    "note.db")
                            .addMigrations(DatabaseConstants.MIGRATION_6_7)
                            .addMigrations(DatabaseConstants.MIGRATION_7_8)
                            .addMigrations(DatabaseConstants.MIGRATION_8_9)
                            .addMigrations(DatabaseConstants.MIGRATION_9_10)
                            .addMigrations(DatabaseConstants.MIGRATION_10_11)
                            .build();
                }
            }
        }
        return sDeviceInstance;
    }
}
