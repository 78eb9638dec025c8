/*
 * Runs one background migration job under the WorkManager Worker contract. doWork reads an integer
 * type from the input data and hands the job to the MigrationManager singleton for all notes, all
 * tasks or a batch of notes, passing itself along with the application context. The manager's
 * result becomes the job's result. Unknown types and a batch with no uuids finish as success
 * without any migration.
 */
package com.hihonor.notepad.migration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.hihonor.baselib.utils.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 迁移work
 *
 */
public class MigrationWork extends Worker {
    /**
     * MIGRATION_TAG and MIGRATION_ACTION hold the same string, and doWork reads neither.
     */
    public static final String MIGRATION_TAG = "migration";

    public static final String MIGRATION_ACTION = "migration";

    /**
     * 迁移类型
     */
    public static final String MIGRATION_TYPE_KEY = "type";

    /**
     * 任务迁移
     */
    public static final int ALL_TASK = 2;

    /**
     * 便签迁移
     */
    public static final int ALL_NOTE = 1;

    /**
     * 迁移一条
     */
    public static final int ONE_NOTE = 3;

    /**
     * 任务迁移一条
     */
    public static final int ONE_TASK = 4;

    /**
     * 批量迁移
     */
    public static final int BATCH_NOTE = 5;

    /**
     * 迁移sp type
     */
    public static final String MIGRATION_SP_TYPE_KEY = "migration_type";

    /**
     * 迁移进度
     */
    public static final String MIGRATION_PROGRESS_KEY = "progress";

    /**
     * 迁移数量
     */
    public static final String MIGRATION_MAX_KEY = "max";

    /**
     * 迁移list key
     */
    public static final String BATCH_MIGRATION_LIST_KEY = "batchMigrationListKey";

    /**
     * 迁移创建的文件夹
     */
    public static final String BATCH_MIGRATION_NEW_FOLDER = "batchMigrationNewFolder";
    private static final String TAG = "MigrationWork";

    public MigrationWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // A missing type key yields 0, which matches no case. ONE_NOTE and ONE_TASK have no case
        // either, so they also end in the default success branch without migrating anything.
        int type = getInputData().getInt(MIGRATION_TYPE_KEY, 0);
        // The work id is logged with the type, so separate runs can be told apart in the log.
        AppLogger.getInstance().log(TAG, "info", "do work: " + type + ", uuid :" + getId());
        switch (type) {
            case ALL_NOTE:
                return MigrationManager.getInstance().migrateAllNotes(getApplicationContext(),
                        this);
            case ALL_TASK:
                return MigrationManager.getInstance().migrateAllTasks(getApplicationContext(),
                        this);
            case BATCH_NOTE:
                // An absent or empty array ends the job as success, so the manager is never called
                // with an empty batch.
                String[] uuids = getInputData().getStringArray(BATCH_MIGRATION_LIST_KEY);
                if (uuids == null || uuids.length == 0) {
                    return ListenableWorker.Result.success();
                }
                String newFolder = getInputData().getString(BATCH_MIGRATION_NEW_FOLDER);
                // Arrays.asList gives a fixed-size view of the array, so it is copied into a
                // growable ArrayList. newFolder is null when its key was not set.
                ArrayList<String> uuidList = new ArrayList<>(Arrays.asList(uuids));
                return MigrationManager.getInstance().migrateBatchNotes(getApplicationContext(),
                        this, uuidList, newFolder);
            default:
                return ListenableWorker.Result.success();
        }
    }
}
