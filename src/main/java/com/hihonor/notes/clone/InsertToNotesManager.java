/*
 * Imports folders and shared note materials, both given as JSON, into the local notes database.
 * Folder imports are queued on a lazily created thread pool: runSaveFolder parses an array or a
 * single object, passes each record through handleSingleFolder to saveFolder, and reports per-item
 * progress and the end of the batch through SaveFolderCallback. Material imports run on the
 * caller's thread, with each item passed to GlobalExportMaterialManager and reported through
 * ShareCallback. Two atomic counters in the singleton number the progress reports across calls.
 * They go back to zero after the last item of a batch flagged as final, on unrecognized JSON, or
 * through resetIndexes.
 */
package com.hihonor.notes.clone;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.ThreadPoolManager2;
import com.hihonor.baselib.utils.AudioAiUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.globalcollect.GlobalExportMaterialManager;
import com.hihonor.notes.globalcollect.struct.SharedMaterials;

import notes.database.NoteDbUtils;
import logging2.NotePadLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class InsertToNotesManager {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static InsertToNotesManager instance;

    /**
     * Created by getHelper on first use; every folder save queued by startSaveFolder runs on this
     * pool.
     */
    private ThreadPoolManager2 notesHelper;

    /**
     * Null until shareMaterials runs; each call assigns the shared GlobalExportMaterialManager
     * here before importing.
     */
    private GlobalExportMaterialManager sharedMaterialsSaver;

    /**
     * Running progress number for shareMaterials across calls. Each array item adds one, and it
     * returns to 0 after the final item of a batch flagged as last, or on unrecognized JSON.
     */
    private AtomicInteger sharedIndex = new AtomicInteger(0);

    /**
     * Running progress number for folder arrays across calls. Example: arrays of 3 and then 2
     * folders, with only the second flagged isRestoreEnd, report indexes 1 to 5, and the counter
     * resets after index 5.
     */
    private AtomicInteger saveIndex = new AtomicInteger(0);

    /**
     * A record whose display name is in this set is stored under the localized unclassified folder
     * name and a fixed uuid instead of its own name and uuid.
     */
    public static final Set<String> systemFolderNames = new HashSet<>(Arrays.asList(
        "DefaultFolder-CloudKit",
        "TrashFolder-CloudKit",
        "Recently Deleted",
        "Notes",
        "DefaultFolder-LocalAccount"
    ));

    private InsertToNotesManager() {
        sharedMaterialsSaver = null;
    }

    /**
     * Only the first call creates the instance; every later call returns the same object.
     */
    public static synchronized InsertToNotesManager getInstance() {
        if (instance == null) {
            synchronized (InsertToNotesManager.class) {
                if (instance == null) {
                    instance = new InsertToNotesManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the pool on the first call and reuses it on later calls.
     */
    private ThreadPoolManager2 getHelper() {
        if (notesHelper == null) {
            notesHelper = new ThreadPoolManager2();
        }
        return notesHelper;
    }

    /**
     * A null record or any exception from saveFolder becomes false instead of propagating, so the
     * caller still reports progress for the current item and goes on to the rest.
     */
    private boolean handleSingleFolder(CloudFolderRecord saveBeanData) {
        if (saveBeanData == null) {
            NotePadLog.warn("InsertToNotesManager", "handleIcloudSingleFolder: jsonObject: " + (saveBeanData == null));
            return false;
        }
        try {
            return saveFolder(saveBeanData);
        } catch (Exception e) {
            NotePadLog.error("InsertToNotesManager", "handleIcloudSingleFolder Exception");
            return false;
        }
    }

    /**
     * Runs on the pool thread. The first non-blank character picks the path: '[' parses a list and
     * reports every element, '{' parses one record and reports index 1, and anything else reports
     * index 0 as failed and returns before onFinish. Any exception, parse errors included, is
     * turned into onFailure instead of onFinish.
     */
    private void runSaveFolder(int tempIndex, String folders, boolean isRestoreEnd, SaveFolderCallback saveFolderCallback) {
        boolean result;
        try {
            NotePadLog.error("InsertToNotesManager", "startSaveFolder " + tempIndex);
            if (folders.trim().startsWith("[")) {
                Gson gson = new Gson();
                List<CloudFolderRecord> saveBeanDataList =
                    gson.fromJson(folders, new FolderListTypeToken().getType());
                for (CloudFolderRecord saveBeanData : saveBeanDataList) {
                    result = handleSingleFolder(saveBeanData);
                    // Only the element at the last position of a batch flagged isRestoreEnd is
                    // reported with status true, and saveIndex then restarts at 0 for the next
                    // batch.
                    if (saveBeanDataList.indexOf(saveBeanData) == saveBeanDataList.size() - 1 && isRestoreEnd) {
                        saveFolderCallback.onProgress(saveIndex.addAndGet(1), result, true);
                        saveIndex.set(0);
                    } else {
                        saveFolderCallback.onProgress(saveIndex.addAndGet(1), result, false);
                    }
                }
            } else if (folders.trim().startsWith("{")) {
                CloudFolderRecord saveBeanData = JsonUtils2.fromJson2(folders, CloudFolderRecord.class);
                result = handleSingleFolder(saveBeanData);
                // A single object always reports index 1 and leaves saveIndex unchanged.
                saveFolderCallback.onProgress(1, result, isRestoreEnd);
            } else {
                NotePadLog.error("InsertToNotesManager", "Invalid JSON format.");
                saveFolderCallback.onProgress(0, false, isRestoreEnd);
                saveIndex.set(0);
                return;
            }
            // onFinish passes back the caller's tempIndex, not the progress counter.
            saveFolderCallback.onFinish(tempIndex, isRestoreEnd);
        } catch (Exception e) {
            NotePadLog.error("InsertToNotesManager", "Unexpected error: " + e.getMessage());
            saveFolderCallback.onFailure();
        }
    }

    /**
     * Both counters live in the singleton and persist across calls, so this is the only way to
     * restart numbering outside the built-in reset points.
     */
    public void resetIndexes() {
        sharedIndex.set(0);
        saveIndex.set(0);
    }

    /**
     * 文件夹保存
     *
     * @param folders  文件夹信息  JSON格式
     * @param tempIndex 索引值
     * @param callback 回调
     */
    public void startSaveFolder(String folders, int tempIndex, boolean isRestoreEnd, SaveFolderCallback callback) {
        if (callback == null) {
            return;
        }
        if (folders == null) {
            callback.onFailure();
            return;
        }
        getHelper().execute(() -> runSaveFolder(tempIndex, folders, isRestoreEnd, callback));
    }

    /**
     * Merges one record into the folder table by uuid. An existing row is rewritten only when the
     * incoming modifyTime is strictly newer; an equal or older time returns true without writing.
     * The method returns false only for a null record or a -1 insert result, and exceptions
     * propagate to handleSingleFolder.
     */
    private boolean saveFolder(CloudFolderRecord saveBeanData) {

        if (saveBeanData != null ) {
            // 根据 uuid 从数据库中查找 folder
            EntityFolder folderByUuid = AppDatabase.getDatabase().folderDao().getFolderByUuid(saveBeanData.getUuid());
            // A fresh entity is always written; for an existing uuid the stored createTime, guid and
            // order are carried over into the replacement row.
            EntityFolder folder = new EntityFolder();
            // 如果查到的文件夹是同一个文件夹
            if (folderByUuid != null) {
                // 是否最新的文件夹
                if (saveBeanData.getModifyTime() > folderByUuid.modifyTime) {
                    // 是最新的文件夹，更新修改时间
                    folder.modifyTime = saveBeanData.getModifyTime();
                    // Keeps the stored creation time, so an update never moves the folder's
                    // creation date.
                    folder.createTime = folderByUuid.createTime;
                } else {
                    // 不是最新的文件夹，不用更新
                    return true;
                }
            } else {
                // 存库文件夹
                folder.createTime = saveBeanData.getCreateTime();
                folder.modifyTime = saveBeanData.getModifyTime();
            }

            // 更新文件夹UUID
            folder.uuid = saveBeanData.getUuid();
            // Overrides the uuid assigned just above, so every record with a system display name
            // is written to one fixed uuid under the localized unclassified name.
            if (systemFolderNames.contains(saveBeanData.getDisplayName())) {
                folder.displayName = HnNotePadApplication.getInstance().getResources()
                        .getString(R.string.text_to_dos_unclassified);
                folder.uuid = "eda801b5$0e24$4835$9288$cad0a537274a";
            } else {
                folder.displayName = saveBeanData.getDisplayName();
            }
            // 父文件夹
            if (!TextUtils.isEmpty(saveBeanData.getParentUuid())) {
                folder.parentUuid = saveBeanData.getParentUuid();
            } else {
                folder.parentUuid = "presetFolder";
            }
            // 查询预置文件夹，设置排序
            EntityFolder presentFolder = AppDatabase.getDatabase().folderDao().getFolderByKey("presetFolder");

            // An existing row keeps its order. A new folder goes one past the preset folder's
            // order when that order is 0 or more, and gets 0 otherwise. Example: preset order 4
            // gives 5, and preset order -1 gives 0.
            if (folderByUuid != null) {
                folder.userOrder = folderByUuid.userOrder;
            } else if (presentFolder != null) {
                if (presentFolder.userOrder >= 0) {
                    folder.userOrder = presentFolder.userOrder + 1;
                } else {
                    folder.userOrder = 0;
                }
            } else {
                folder.userOrder = 0;
            }
            // 将文件夹关联到特定的账户
            // 设置文件夹类型
            folder.guid = folderByUuid != null ? folderByUuid.guid : null;
            // The remaining columns are the same fixed values for every imported folder, and dirty
            // is set to 1 on every write.
            folder.accountUuid = "default_account_uuid";
            folder.type =  1;
            folder.dirty = 1;
            folder.deleteFlag = 0;
            folder.folderLevel = 0;
            folder.viewType = 0;
            folder.hasChild = false;
            folder.isTop = 0;
            folder.color = "#fff2b500";
            long result = NoteDbUtils.insertOrReplaceFolder(folder);
            // Only -1 from insertOrReplaceFolder counts as a failed write; any other value is
            // success.
            if (result == -1) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 笔记共享
     * @param json json数据
     * @param status 是否为最后一个文件
     * @param updateFolder 是否修改文件夹ID
     * @param shareCallback 共享回调
     */
    public void shareMaterials(String json, boolean status, boolean updateFolder, ShareCallback shareCallback) {
        if (shareCallback != null) {
            if (TextUtils.isEmpty(json)) {
                NotePadLog.info("InsertToNotesManager", "Shared to Notes fails 0");
                shareCallback.onError();
                return;
            }
            try {
                sharedMaterialsSaver = GlobalExportMaterialManager.getInstance();
                if (json.startsWith("[")) {
                    List<SharedMaterials> shareMaterialList = new Gson().fromJson(json, new TypeToken<List<SharedMaterials>>() {
                    }.getType());
                    for (SharedMaterials sharedMaterials : shareMaterialList) {
                        // Checked for each item. Once icloudRestoreComplete is true, the current
                        // item is reported as failed with an empty uuid, onError fires, and the
                        // remaining items are skipped.
                        if (!NotesBackupContentProvider.icloudRestoreComplete) {
                            // With updateFolder set, the item's folder value is replaced by the
                            // uuid of the folder that AudioAiUtils finds or creates for it.
                            if (updateFolder) {
                                EntityFolder newFolder = AudioAiUtils.findOrCreateFolder(
                                        sharedMaterials.getFolder());
                                sharedMaterials.setFolder(newFolder.uuid);
                            }
                            GlobalExportMaterialManager.ExportResult exportResult = sharedMaterialsSaver.importIcloudNote(sharedMaterials);
                            // The completing report happens only for the item at the last position
                            // when status is true; it is followed by onComplete and a counter
                            // reset. Every other item reports status false and leaves the counter
                            // running.
                            if (status && shareMaterialList.indexOf(sharedMaterials) == shareMaterialList.size() - 1) {
                                shareCallback.onItem(sharedIndex.addAndGet(1), exportResult.success,
                                        status, exportResult.uuid);
                                shareCallback.onComplete();
                                sharedIndex.set(0);
                            } else {
                                shareCallback.onItem(sharedIndex.addAndGet(1), exportResult.success, false, exportResult.uuid);
                            }
                        } else {
                            shareCallback.onItem(sharedIndex.addAndGet(1), false, status, "");
                            shareCallback.onError();
                            return;
                        }
                    }
                } else if (json.startsWith("{")) {
                    // A single object always reports index 1 with status false and then
                    // onComplete. It ignores status and updateFolder, does not check
                    // icloudRestoreComplete, and leaves sharedIndex unchanged.
                    SharedMaterials shareMaterial = JsonUtils2.fromJson2(json, SharedMaterials.class);
                    GlobalExportMaterialManager.ExportResult exportResult = sharedMaterialsSaver.importIcloudNote(shareMaterial);
                    shareCallback.onItem(1, exportResult.success, false, exportResult.uuid);
                    shareCallback.onComplete();
                } else {
                    NotePadLog.error("InsertToNotesManager", "Shared to Notes fails 1");
                    shareCallback.onError();
                    sharedIndex.set(0);
                    return;
                }
            } catch (Exception e) {
                NotePadLog.error("InsertToNotesManager", "Shared to Notes fails " + e);
                shareCallback.onError();
            }
        }
    }

    /**
     * 文件夹保存回调
     * 用于异步操作完成后的结果通知
     */
    public interface SaveFolderCallback {

        /**
         * 回调
         * @param index index
         * @param result result
         * @param status status
         */
        void onProgress(int index, boolean result, boolean status);

        /**
         * 保存失败
         */
        void onFailure();

        /**
         * 回调
         * @param index index
         * @param status status
         */
        void onFinish(int index, boolean status);
    }

    /**
     * 分享笔记回调
     * 用于异步操作完成后的结果通知
     */
    public interface ShareCallback {

        /**
         * 分享中
         * @param index index
         * @param result result
         * @param status status
         * @param noteUuid noteUuid
         */
        void onItem(int index, boolean result, boolean status, String noteUuid);

        /**
         * 分享失败
         */
        void onError();

        /**
         * 分享成功
         */
        void onComplete();
    }
}
