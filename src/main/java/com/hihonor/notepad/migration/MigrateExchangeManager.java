/*
 * Migrates Exchange mail notes and to-do tasks from the legacy notepad tables into AppDatabase
 * account, folder, task and note entities, and stops trying after three recorded attempts.
 * migrateExchangeData runs the steps in a fixed order: legacy Exchange accounts are mapped to new
 * account uuids, then legacy folders are mapped to new folder and account uuids, and those two
 * maps drive the task and note passes. Only when both passes succeed are the legacy account and
 * folder rows deleted and the attempt counter set straight to the cap. The lazily built data
 * helpers and the SharedPreferences counter are the state shared across calls, and the method is
 * synchronized on the singleton.
 */
package com.hihonor.notepad.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.folder.AssociationData;
import com.hihonor.notepad.folder.FolderDataHelper;
import com.hihonor.notepad.folder.FolderMgmtUtil;
import com.hihonor.notepad.migration.task.MigrationTask;
import com.hihonor.notepad.migration.utils.AnalyseHtmlContent;
import com.hihonor.notepad.todo.TaskDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAccount;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.report.NotePadReporter;

import app.task.NotePadContract;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * 邮箱笔记和待办信息迁移
 */
public class MigrateExchangeManager {
    private static final String TAG = "MigrateExchangeManager";

    /**
     * SharedPreferences key in "notepad_sp" holding how many migration attempts have been
     * recorded.
     */
    private static final String EXCHANGE_SP_SIGN = "exchange_migration_times";

    /**
     * Once the stored count reaches this value migrateExchangeData returns at once; a fully
     * successful run writes this value directly.
     */
    private static final int EXCHANGE_MIGRATION_MAX_TIMES = 3;

    private static final String TABLE_FOLDS = "folds";

    /**
     * Legacy folds rows with a non-null extend_fields are the ones treated as Exchange folders;
     * deleteOldData removes the same set.
     */
    private static final String EXCHANGE_FOLDER_SQL = "select * from folds where extend_fields is not null";

    private static final String TABLE_FOLDERS_CATEGORY = "folders_category";

    /**
     * Column holding the Exchange server folder id, which becomes the new folder's guid and is
     * part of the existing-folder lookup.
     */
    private static final String EXCHANGE_FOLDER_ID = "extend_fields";

    /**
     * Target folder type for legacy folders whose type equals FOLDER_TYPE_TODO; every other legacy
     * type maps to EXCHANGE_FOLDER_TYPE.
     */
    private static final int FOLDER_TYPE = 1;

    private static final int EXCHANGE_FOLDER_TYPE = 2;

    //便签和todo中标识为邮箱的标识
    private static final String TYPE_EXCHANGE = "exchange";

    /**
     * Maximum characters kept when a title is derived from note text in getTitleByContent.
     */
    private static final int AUTO_TITLE_LENGTH = 50;

    private static final int FOLDER_TYPE_TODO = 2;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MigrateExchangeManager sInstance;

    /**
     * The three helpers stay null until initDataHelper runs, which happens only after the
     * attempt-cap check passes; the private migration methods rely on them being set.
     */
    private NotesDataHelper mNotesDataHelper;

    private TaskDataHelper mTaskDataHelper;

    private FolderDataHelper mFolderDataHelper;

    /**
     * 单例
     *
     * @return 单例类
     */
    public static MigrateExchangeManager getInstance() {
        // Double-checked locking: the unsynchronized check avoids taking the lock once the
        // instance exists, and the second check stops two threads that both saw null from each
        // creating one.
        if (sInstance == null) {
            synchronized (MigrateExchangeManager.class) {
                if (sInstance == null) {
                    sInstance = new MigrateExchangeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 迁移邮箱笔记和待办数据，迁移次数达到上限后不再执行
     */
    public synchronized void migrateExchangeData() {
        //邮箱笔记待办的迁移次数，用于判断是否迁移次数达到上限，只令其迁移三次
        SharedPreferences sharedPreferences = HnNotePadApplication.getAppContext().getSharedPreferences("notepad_sp", Context.MODE_PRIVATE);
        // Defaults to 0 when the key has never been written, so the first run is attempt 0.
        int exchangeMigrationTimes = sharedPreferences.getInt(EXCHANGE_SP_SIGN, 0);
        NotePadLog.info(TAG, "migrate exchange data begin, times :" + exchangeMigrationTimes);
        if (exchangeMigrationTimes >= EXCHANGE_MIGRATION_MAX_TIMES) {
            NotePadLog.info(TAG, "exchange migrate complete");
            return;
        }
        // Must run before any migration step, since they all use the helpers.
        initDataHelper();
        // The attempt is counted even if it fails: stored 0 becomes 1, and after three failed runs
        // the stored 3 makes later calls return early.
        int newMigrationTimes = exchangeMigrationTimes + 1;
        //旧账户uuid(key)对应新账户uuid(value)
        HashMap<String, String> oldExchangeAccounts = new HashMap<>();
        migrateExchangeAccount(oldExchangeAccounts);
        // With no accounts the attempt still counts, but no sync is sent because the method
        // returns before sendExchangeSync.
        if (oldExchangeAccounts.isEmpty()) {
            NotePadLog.info(TAG, "exchange account is empty.");
            updateSharePrefs(sharedPreferences, newMigrationTimes);
            return;
        }
        //旧文件夹uuid(key)对应新账户uuid(value)
        HashMap<String, String> lastFolderAccountUuid = new HashMap<>();
        //旧文件夹uuid(key)对应新文件夹uuid(value)，被笔记或待办的folder_uuid引用
        HashMap<String, String> newFolderUuids = new HashMap<>();
        // Only folders whose legacy account is a key of oldExchangeAccounts get mapped; both
        // output maps share the same legacy folder uuid keys.
        migrateExchangeFolder(oldExchangeAccounts, newFolderUuids, lastFolderAccountUuid);
        if (newFolderUuids.isEmpty()) {
            NotePadLog.info(TAG, "exchange folder is empty.");
            updateSharePrefs(sharedPreferences, newMigrationTimes);
            return;
        }
        //迁移exchange task
        boolean taskSuccess = migrateExchangeTask(newFolderUuids, lastFolderAccountUuid);
        //迁移exchange note
        boolean noteSuccess = migrateExchangeNotes(newFolderUuids, lastFolderAccountUuid);
        // Task and note passes both run even if one fails; the legacy rows are deleted only when
        // both report success, so a partial run leaves them for the next attempt.
        if (taskSuccess && noteSuccess) {
            NotePadLog.info(TAG, "all exchange data migration completed.");
            deleteOldData();
            // The report carries the count before this attempt and 1 for success, 0 for partial
            // failure.
            NotePadReporter.reportMigrateExchangeData(HnNotePadApplication.getAppContext(), exchangeMigrationTimes, 1);
            // Jumps the counter to the cap so no further attempts run after a full success.
            newMigrationTimes = EXCHANGE_MIGRATION_MAX_TIMES;
        } else {
            NotePadLog.info(TAG, "Partial data migration failed, is task success: " + taskSuccess + " , is note success: " + noteSuccess);
            NotePadReporter.reportMigrateExchangeData(HnNotePadApplication.getAppContext(), exchangeMigrationTimes, 0);
        }
        updateSharePrefs(sharedPreferences, newMigrationTimes);
        // Sync is requested after every attempt that reached the task and note passes, whether
        // they succeeded or not.
        sendExchangeSync();
    }

    /**
     * Builds an account with a freshly generated uuid and the Exchange account type string used in
     * the lookups of this class.
     */
    private EntityAccount createAccount(String originAccountName) {
        EntityAccount account = new EntityAccount();
        account.uuid = NotesUtils.generateNoteUuid();
        //账户名称
        account.accountName = originAccountName;
        //账户类型
        account.type = "com.android.email.exchange";
        return account;
    }

    /**
     * Removes the legacy Exchange account rows from folders_category and the Exchange rows of
     * folds; legacy notes and tasks are not deleted here.
     */
    private void deleteOldData() {
        //参数一：表名
        //参数二：删除条件
        //参数三：删除条件占位符
        mFolderDataHelper.delete(TABLE_FOLDERS_CATEGORY, "type = ? ", new String[]{"com.android.email.exchange"});
        mFolderDataHelper.delete(TABLE_FOLDS, "extend_fields is not null", null);
    }

    /**
     * Copies delete flag, dirty flag and timestamps from the current cursor row; the cursor must
     * already be positioned on a valid folds row.
     */
    private EntityFolder buildEntityFolder(Cursor cursor, String folderDisplayName, int folderType, String avid, String accountUuid) {
        EntityFolder entityFolder = new EntityFolder();
        //是否是删除标记
        int columnIndex = cursor.getColumnIndex("delete_flag");
        entityFolder.deleteFlag = cursor.getInt(columnIndex);
        // This guid is replaced further down by avid; in migrateExchangeFolder both come from the
        // extend_fields column.
        entityFolder.guid = cursor.getString(cursor.getColumnIndex(EXCHANGE_FOLDER_ID));
        //folder类型
        entityFolder.type = folderType;
        //标记文件夹是否dirty
        entityFolder.dirty = cursor.getInt(cursor.getColumnIndex("dirty"));
        //创建时间
        entityFolder.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        //修改时间
        entityFolder.modifyTime = cursor.getLong(cursor.getColumnIndex("last_update_time"));
        //文件夹uuid
        entityFolder.uuid = NotesUtils.generateNoteUuid();
        entityFolder.color = FolderMgmtUtil.ALL_TAG_COLOR.get(NotesUtils.getRandomInt(8));
        //父文件夹
        entityFolder.parentUuid = "presetFolder";
        //显示名称
        entityFolder.displayName = folderDisplayName;
        //文件夹guid
        entityFolder.guid = avid;
        //账户uuid
        entityFolder.accountUuid = accountUuid;
        return entityFolder;
    }

    /**
     * Each helper is created once and reused on later runs.
     */
    private void initDataHelper() {
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(HnNotePadApplication.getAppContext());
        }
        if (mTaskDataHelper == null) {
            mTaskDataHelper = new TaskDataHelper(HnNotePadApplication.getAppContext());
        }
        if (mFolderDataHelper == null) {
            mFolderDataHelper = new FolderDataHelper(HnNotePadApplication.getAppContext());
        }
    }

    /**
     * Reads legacy Exchange accounts from the folder table and fills oldExchangeAccounts with
     * legacy uuid to new account uuid, reusing an AppDatabase account with the same name and type
     * or inserting one. The cursor is closed in finally on every path.
     */
    private void migrateExchangeAccount(HashMap<String, String> oldExchangeAccounts) {
        Cursor cursor = null;
        try {
            Optional<Cursor> cursorOptional = mFolderDataHelper.queryFolder(new String[]{"uuid", "name"},
                    "type = ? ", new String[]{"com.android.email.exchange"}, null);
            cursor = cursorOptional.orElse(null);
            // An empty or missing result leaves the map empty, which makes the caller stop.
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.warn(TAG, "no exchange accounts.");
                return;
            }
            do {
                String originAccountName = cursor.getString(cursor.getColumnIndex("name"));
                String originalUUID = cursor.getString(cursor.getColumnIndex("uuid"));
                if (TextUtils.isEmpty(originAccountName) || TextUtils.isEmpty(originalUUID)) {
                    NotePadLog.warn(TAG, "account name or uuid is empty.");
                    // continue inside do-while jumps to the moveToNext condition, so the loop
                    // still advances past the skipped row.
                    continue;
                }
                boolean isAccountExist = isAccountExist(oldExchangeAccounts, originAccountName, originalUUID);
                if (isAccountExist) {
                    NotePadLog.info(TAG, "account is exist, no need insert.");
                    continue;
                }
                insertExchangeAccount(oldExchangeAccounts, originAccountName, originalUUID);
            } while (cursor.moveToNext());
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Besides answering the question, records the mapping to the existing account, so the caller
     * must not insert when this returns true.
     */
    private boolean isAccountExist(HashMap<String, String> oldExchangeAccounts, String originAccountName, String originalUUID) {
        EntityAccount account = AppDatabase.getDatabase().accountDao().findByNameAndType(originAccountName, "com.android.email.exchange");
        if (account != null) {
            oldExchangeAccounts.put(originalUUID, account.uuid);
            NotePadLog.info(TAG, "account exist.");
            return true;
        }
        NotePadLog.info(TAG, "account not exist, add new.");
        return false;
    }

    /**
     * On SQLException no mapping is recorded, so every folder of that legacy account later fails
     * isUuidValid and its notes and tasks count as failures.
     */
    private void insertExchangeAccount(HashMap<String, String> oldExchangeAccounts, String originAccountName, String originalUUID) {
        try {
            NotePadLog.info(TAG, "insert exchange account.");
            EntityAccount account = createAccount(originAccountName);
            AppDatabase.getDatabase().accountDao().insertAccount(account);
            oldExchangeAccounts.put(originalUUID, account.uuid);
        } catch (SQLException sqlException) {
            NotePadLog.error(TAG, "migration account fail.");
        }
    }

    /**
     * Walks the legacy Exchange folds rows, where data2 holds the legacy account uuid, data3 a
     * JSON blob with the tag name and extend_fields the server folder id. Each valid row is mapped
     * to an existing matching folder or a newly inserted one. An SQLException aborts the loop,
     * leaving the remaining rows unmapped.
     */
    private void migrateExchangeFolder(HashMap<String, String> oldExchangeAccounts, HashMap<String, String> newFolderUuids, HashMap<String, String> lastFolderAccountUuid) {
        NotePadLog.info(TAG, "migrate exchange folds.");
        Cursor cursor = null;
        try {
            Optional<Cursor> cursorOptional = mFolderDataHelper.queryForExchangeMove(EXCHANGE_FOLDER_SQL, null);
            cursor = cursorOptional.orElse(null);
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.warn(TAG, "query exchange folds fail.");
                return;
            }
            do {
                String originalAccountUuid = cursor.getString(cursor.getColumnIndex("data2"));
                String originalFolderUUid = cursor.getString(cursor.getColumnIndex("uuid"));
                if (!isUuidValid(oldExchangeAccounts, originalAccountUuid, originalFolderUUid)) {
                    continue;
                }
                String folderDisplayname = getTagDisplayName(cursor.getString(cursor.getColumnIndex("data3")));
                String accountUuid = oldExchangeAccounts.get(originalAccountUuid);
                String folderId = cursor.getString(cursor.getColumnIndex(EXCHANGE_FOLDER_ID));
                // All three values are needed to build the folder; a row missing any of them is
                // skipped and stays unmapped.
                if (TextUtils.isEmpty(folderDisplayname) || TextUtils.isEmpty(accountUuid) || TextUtils.isEmpty(folderId)) {
                    NotePadLog.error(TAG, "display name is null: " + TextUtils.isEmpty(folderDisplayname)
                            + ", account is null: " + TextUtils.isEmpty(accountUuid)
                            + ", guid is null:" + TextUtils.isEmpty(folderId));
                    continue;
                }
                // Example: a legacy row of type 2 becomes a folder of type 1; a legacy row of type
                // 1 or any other value becomes type 2.
                int folderType = cursor.getInt(cursor.getColumnIndex("type")
                        ) == FOLDER_TYPE_TODO ? FOLDER_TYPE : EXCHANGE_FOLDER_TYPE;
                // Reusing a folder matched by account, type and server id keeps repeated attempts
                // from inserting duplicate folders.
                Optional<EntityFolder> entityFolderOptional = getFolderFromDb(accountUuid, folderType, folderId);
                EntityFolder entityFolder = entityFolderOptional.orElse(null);
                if (entityFolder != null) {
                    NotePadLog.info(TAG, "folder is exist.");
                    newFolderUuids.put(originalFolderUUid, entityFolder.uuid);
                    lastFolderAccountUuid.put(originalFolderUUid, entityFolder.accountUuid);
                    continue;
                }
                insertExchangeFolder(buildEntityFolder(cursor, folderDisplayname, folderType,
                        folderId, accountUuid), originalFolderUUid, newFolderUuids,
                        lastFolderAccountUuid);
            } while (cursor.moveToNext());
        } catch (SQLException sqlException) {
            NotePadLog.error(TAG, "dbMoveInsertFolder SQLException ");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * A failed query returns empty just like no match, so the caller then inserts a new folder.
     */
    private Optional<EntityFolder> getFolderFromDb(String accountUuid, int folderType, String folderId) {
        try {
            EntityFolder folder = AppDatabase.getDatabase().folderDao().getFolderByParentAndType(accountUuid, folderType, folderId);
            return Optional.ofNullable(folder);
        } catch (SQLException exception) {
            NotePadLog.error(TAG, "get folder fail.");
        }
        return Optional.empty();
    }

    /**
     * A folder is valid only when both uuids are non-empty and its legacy account was mapped in
     * migrateExchangeAccount.
     */
    private boolean isUuidValid(HashMap<String, String> oldExchangeAccounts, String originalAccountUuid, String originalFolderUUid) {
        boolean isParentUUidEmpty = TextUtils.isEmpty(originalAccountUuid);
        boolean isUuidEmpty = TextUtils.isEmpty(originalFolderUUid);
        boolean isParentUuidMissing = !oldExchangeAccounts.containsKey(originalAccountUuid);
        if (isParentUUidEmpty || isUuidEmpty || isParentUuidMissing) {
            NotePadLog.error(TAG, "parent uuid is null: " + isParentUUidEmpty
                    + ", uuid is null: " + isUuidEmpty + " , account not exist: " + isParentUuidMissing);
            return false;
        }
        return true;
    }

    /**
     * Parses data3 as AssociationData and returns its tag name; an empty input or a failed parse
     * yields "", which makes the caller skip the folder.
     */
    private String getTagDisplayName(String data3) {
        if (TextUtils.isEmpty(data3)) {
            NotePadLog.error(TAG, "data3 is null.");
            return "";
        }
        AssociationData associationData = JsonUtils2.fromJson2(data3, AssociationData.class);
        if (associationData == null) {
            NotePadLog.info(TAG, "association data is null.");
            return "";
        }
        return associationData.getTagName();
    }

    /**
     * The maps are updated only after the insert returns, so a folder whose insert throws stays
     * unmapped.
     */
    private void insertExchangeFolder(EntityFolder entityFolder, String originalFolderUuid, HashMap<String, String> newFolderUuids, HashMap<String, String> lastFolderAccountUUid) {
        try {
            AppDatabase.getDatabase().folderDao().insertFolder(entityFolder);
            newFolderUuids.put(originalFolderUuid, entityFolder.uuid);
            lastFolderAccountUUid.put(originalFolderUuid, entityFolder.accountUuid);
        } catch (SQLException exception) {
            NotePadLog.error(TAG, "insert folder fail.");
        }
    }

    /**
     * Migrates legacy tasks whose subject is "exchange" and returns true if there are none. Tasks
     * with an empty notes id are deleted without affecting the result; tasks whose folder is
     * unmapped make the result false but the loop continues. Tasks without a guid are inserted as
     * new; those with one are reconciled with any existing synced task.
     */
    private boolean migrateExchangeTask(HashMap<String, String> newFolderUuids, HashMap<String, String> folderAccountUuid) {
        NotePadLog.info(TAG, "migrate exchange task, begin.");
        ArrayList<TaskNoteData> exchangeTasks = mTaskDataHelper.queryTaskNotes(NotePadContract.TASKS_ALL_URI, null, "subject = ?", new String[]{TYPE_EXCHANGE}, null);
        boolean taskSuccess = true;
        if (exchangeTasks == null || exchangeTasks.isEmpty()) {
            NotePadLog.warn(TAG, "exchange task is empty.");
            return true;
        }
        for (TaskNoteData currentTask : exchangeTasks) {
            if (currentTask == null) {
                continue;
            }
            if (TextUtils.isEmpty(currentTask.getNotesId())) {
                NotePadLog.error(TAG, "task uuid is null, delete.");
                mTaskDataHelper.deleteTaskNoteByNoteable(currentTask);
                continue;
            }
            // The tag uuid is the legacy folder uuid, the key of both maps built by
            // migrateExchangeFolder.
            String originalUuid = currentTask.getTagUuid();
            String folderUuid = newFolderUuids.get(originalUuid);
            String accountUuid = folderAccountUuid.get(originalUuid);
            if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(accountUuid)) {
                NotePadLog.error(TAG, "task folder uuid is null: " + TextUtils.isEmpty(folderUuid) + ", or account is null.");
                taskSuccess = false;
                continue;
            }
            if (TextUtils.isEmpty(currentTask.getGuid())) {
                NotePadLog.info(TAG, "insert exchange task.");
                // The running flag is passed in and ANDed, so once false it stays false for the
                // rest of the loop.
                taskSuccess = insertNewEntityTask(currentTask, folderUuid, accountUuid, taskSuccess);
            } else {
                boolean isTaskSyncSuccess = processTasksSyncData(currentTask, folderUuid, accountUuid, taskSuccess);
                taskSuccess = isTaskSyncSuccess && taskSuccess;
            }
        }
        return taskSuccess;
    }

    /**
     * Returns false whenever the entity cannot be built, regardless of earlier results; otherwise
     * ANDs the save result into the running flag.
     */
    private boolean insertNewEntityTask(TaskNoteData currentTask, String folderUuid, String accountUuid, boolean taskSuccess) {
        EntityTask entityTask = MigrationTask.createExchangeEntityTask(currentTask, folderUuid, accountUuid).orElse(null);
        if (entityTask == null) {
            NotePadLog.error(TAG, "create entity task fail.");
            return false;
        }
        boolean insertTask = mTaskDataHelper.saveExchangeTask(entityTask, currentTask.getNotesId());
        return insertTask && taskSuccess;
    }

    /**
     * A guid means the task was synced before, so it is looked up by new folder uuid and guid. No
     * match inserts a new task; a newer existing task wins and the legacy task is deleted;
     * otherwise the existing task is updated from the legacy one.
     */
    private boolean processTasksSyncData(TaskNoteData currentTask, String folderUuid, String accountUuid, boolean taskSuccess) {
        String guid = currentTask.getGuid();
        String notesId = currentTask.getNotesId();
        EntityTask entityTask = getEntityTaskFromDb(folderUuid, guid).orElse(null);
        if (entityTask == null) {
            //本地无该数据
            return insertNewEntityTask(currentTask, folderUuid, accountUuid, taskSuccess);
        }
        long lastModifiedTime = currentTask.getModifiedTime();
        // Example: existing modifyTime 2000 and legacy 1500 deletes the legacy task; equal times
        // of 1500 go on to the update.
        if (entityTask.modifyTime > lastModifiedTime) {
            NotePadLog.info(TAG, "exchange task not edit, no need migrate.");
            //已有数据较新，删除旧待办
            mTaskDataHelper.deleteTaskByUuids(Collections.singletonList(notesId));
            return taskSuccess;
        }
        return updateEntityTask(currentTask, entityTask, taskSuccess);
    }

    private Optional<EntityTask> getEntityTaskFromDb(String folderUuid, String guid) {
        try {
            EntityTask entityTask = AppDatabase.getDatabase().taskDao().getTaskByParentAndUuid(folderUuid, guid);
            return Optional.ofNullable(entityTask);
        } catch (SQLException exception) {
            NotePadLog.error(TAG, "get task from database fail.");
        }
        return Optional.empty();
    }

    /**
     * Copies the legacy task into the existing entity, then saves it with the legacy notes id; a
     * failed copy returns false without saving.
     */
    private boolean updateEntityTask(TaskNoteData currentTask, EntityTask oldEntityTask, boolean taskSuccess) {
        boolean updateTaskSuccess = MigrationTask.updateExchangeEntityTask(currentTask, oldEntityTask);
        if (!updateTaskSuccess) {
            NotePadLog.error(TAG, "update entity task fail.");
            return false;
        }
        boolean insertTask = mTaskDataHelper.saveExchangeTask(oldEntityTask, currentTask.getNotesId());
        return taskSuccess && insertTask;
    }

    /**
     * Migrates legacy notes whose extend_fields is "exchange", with the same folder and account
     * mapping and result rules as the task pass. Unlike the task pass, the folder check comes
     * first, so an unmapped note with an empty uuid counts as a failure instead of being deleted.
     */
    private boolean migrateExchangeNotes(HashMap<String, String> newFolderUuids, HashMap<String, String> folderAccountUuid) {
        NotePadLog.info(TAG, "migration exchange notes, begin.");
        ArrayList<Noteable> exchangeNotes = mNotesDataHelper.queryNotes(NotePadContract.NOTES_ALL_URI, null, "extend_fields = ?", new String[]{TYPE_EXCHANGE}, null);
        boolean noteSuccess = true;
        if (exchangeNotes == null || exchangeNotes.isEmpty()) {
            NotePadLog.info(TAG, "no exchange notes.");
            return true;
        }
        for (Noteable oldNote : exchangeNotes) {
            String accountUuid = folderAccountUuid.get(oldNote.getTagId());
            String folderUuid = newFolderUuids.get(oldNote.getTagId());
            if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(accountUuid)) {
                NotePadLog.error(TAG, "old note folder or account not exist: " + oldNote.getPrefixUuid());
                noteSuccess = false;
                continue;
            }
            if (TextUtils.isEmpty(oldNote.getPrefixUuid().toString())) {
                NotePadLog.error(TAG, "note uuid is null, delete.");
                mNotesDataHelper.deleteNotes(oldNote);
                continue;
            }
            if (TextUtils.isEmpty(oldNote.getGuid())) {
                NotePadLog.info(TAG, "insert local notes.");
                noteSuccess = insertNewEntityNote(oldNote, folderUuid, accountUuid, noteSuccess);
            } else {
                noteSuccess = processNotesSyncData(oldNote, folderUuid, accountUuid, noteSuccess);
            }
        }
        return noteSuccess;
    }

    /**
     * Always gives the note a new uuid; the legacy note's uuid is passed to saveNoteAndDelOld
     * alongside it.
     */
    private boolean insertNewEntityNote(Noteable oldNote, String folderUuid, String accountUuid,
                                        boolean noteSuccess) {
        EntityNote entityNote = new EntityNote();
        entityNote.uuid = NotesUtils.generateNoteUuid();
        setEntityNote(oldNote, folderUuid, accountUuid, entityNote);
        boolean insertNoteSuccess = mNotesDataHelper.saveNoteAndDelOld(entityNote, oldNote.getPrefixUuid().toString());
        return noteSuccess && insertNoteSuccess;
    }

    /**
     * Looks up an earlier synced copy by new folder uuid and guid: none inserts a new note, a
     * strictly newer copy keeps it and deletes the legacy note, otherwise the copy is overwritten
     * in place.
     */
    private boolean processNotesSyncData(Noteable oldNote, String folderUuid, String accountUuid, boolean noteSuccess) {
        String guid = oldNote.getGuid();
        EntityNote entityNote = AppDatabase.getDatabase().noteDao().queryNoteByGuid(
                folderUuid, guid);
        if (entityNote == null) {
            return insertNewEntityNote(oldNote, folderUuid, accountUuid, noteSuccess);
        }
        long oldNoteLastModifiedTime = oldNote.getLastModifiedTime();
        // Example: existing modifyTime 3000 and legacy 2500 keeps the existing note; equal times
        // overwrite it.
        if (entityNote.modifyTime > oldNoteLastModifiedTime) {
            NotePadLog.info(TAG, "exchange note not edit, no need migrate.");
            mNotesDataHelper.deleteNotes(oldNote);
            return noteSuccess;
        }
        // Overwrites the existing entity's fields while keeping its uuid, so the updated row
        // replaces the earlier copy.
        setEntityNote(oldNote, folderUuid, accountUuid, entityNote);
        boolean insertNoteSuccess = mNotesDataHelper.saveNoteAndDelOld(entityNote, oldNote.getPrefixUuid().toString());
        return noteSuccess && insertNoteSuccess;
    }

    /**
     * Fills every migrated field from the legacy note; type is fixed at 2 and attachment, lock,
     * to-do and recording flags are reset to 0.
     */
    private void setEntityNote(Noteable oldNote, String folderUuid, String accountUuid,
                               EntityNote entityNote) {
        setTitleAndType(oldNote, entityNote);
        entityNote.folderUuid = folderUuid;
        entityNote.accountUuid = accountUuid;
        entityNote.guid = oldNote.getGuid();
        AnalyseHtmlContent analyseHtmlContent = new AnalyseHtmlContent();
        analyseHtmlContent.setExchangeContent(oldNote, entityNote);
        entityNote.favorite = oldNote.isFavorite() ? 1 : 0;
        entityNote.type = 2;
        entityNote.hasAttach = 0;
        entityNote.defaultNote = oldNote.getExtendFields();
        // The note is dirty if the legacy note was dirty or the reused entity already had dirty
        // set to 1.
        entityNote.dirty = oldNote.getDirty() || entityNote.dirty == 1 ? 1 : 0;
        entityNote.deleteFlag = oldNote.getDeleteFlag() ? 1 : 0;
        entityNote.createTime = oldNote.getCreatedTime();
        entityNote.modifyTime = oldNote.getLastModifiedTime();
        entityNote.deleteTime = oldNote.getDeletedTime();
        entityNote.lockStatus = 0;
        entityNote.isTop = oldNote.isEncrypted() ? 1 : 0;
        entityNote.hasTodo = 0;
        entityNote.hasRecord = 0;
    }

    /**
     * Uses the data5 JSON when it has a non-empty data1: data1 becomes the title and titleType is
     * "auto" only when data2 is "auto", else "edit". Otherwise titleType is "auto" and the summary
     * is derived from the legacy title text.
     */
    private void setTitleAndType(Noteable oldNote, EntityNote entityNote) {
        Data5Entrty data5Entrty = getData5Entry(oldNote);
        if (data5Entrty == null || TextUtils.isEmpty(data5Entrty.getData1())) {
            entityNote.titleType = "auto";
            entityNote.summary = getTitleByContent(oldNote.getTitle().toString());
        } else {
            entityNote.titleType = "auto".equals(data5Entrty.getData2())
                    ? "auto" : "edit";
            entityNote.title = data5Entrty.getData1();
        }
    }

    /**
     * Returns the first non-blank line, trimmed and cut to AUTO_TITLE_LENGTH. Example: "\n
     * Shopping list  \nmilk" gives "Shopping list", and a 60-character line gives its first 50
     * characters. If every line is blank the untouched input is returned.
     */
    private static String getTitleByContent(String content) {
        String[] items = content.split("\n");
        for (String item : items) {
            String result = item.trim();
            if (TextUtils.isEmpty(result)) {
                continue;
            }
            //自动生成标题默认50个
            if (result.length() > AUTO_TITLE_LENGTH) {
                return result.substring(0, AUTO_TITLE_LENGTH);
            } else {
                return result;
            }
        }
        return content;
    }

    /**
     * Returns null when data5 is empty, otherwise whatever JsonUtils2 parses from the data5
     * string.
     */
    private static Data5Entrty getData5Entry(Noteable oldNote) {
        Data5Entrty data5Entrty;
        String data5 = oldNote.getData5();
        if (TextUtils.isEmpty(data5)) {
            NotePadLog.info(TAG, "set default type and background.");
            data5Entrty = null;
        } else if (!TextUtils.isEmpty(data5)) {
            NotePadLog.info(TAG, "get type and background by data5.");
            data5Entrty = JsonUtils2.fromJson2(data5, Data5Entrty.class);
        } else {
            data5Entrty = null;
        }
        return data5Entrty;
    }

    /**
     * Sends sync requests for every Exchange account now in AppDatabase, including ones that
     * existed before this run, calling ExchangeUtils once with false and once with true.
     */
    private void sendExchangeSync() {
        try {
            List<EntityAccount> allExchangeAccounts = AppDatabase.getDatabase().accountDao().queryAccountsByType("com.android.email.exchange");
            if (allExchangeAccounts == null || allExchangeAccounts.isEmpty()) {
                NotePadLog.info(TAG, "no exchange account.");
                return;
            }
            ExchangeUtils.sendExchangeSync(false, allExchangeAccounts);
            ExchangeUtils.sendExchangeSync(true, allExchangeAccounts);
        } catch (SQLException saveException) {
            NotePadLog.error(TAG, "query exchange account fail.");
        }
    }

    /**
     * apply writes the counter asynchronously; the in-memory value is visible to the next getInt
     * at once.
     */
    private void updateSharePrefs(SharedPreferences sharedPreferences, int exchangeMigrationTimes) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(EXCHANGE_SP_SIGN, exchangeMigrationTimes);
        editor.apply();
    }
}
