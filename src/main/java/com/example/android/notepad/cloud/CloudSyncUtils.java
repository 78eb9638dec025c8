/*
 * Static helpers for the cloud sync code. They check data arriving from the cloud (its version
 * string and unstructured-file uuid) and turn a local note or task into the UnstructData file
 * descriptors that the sync service takes. They also classify sync type strings and map switch and
 * delete states between the cloud and the app. No state is kept between calls; each call reads its
 * inputs or queries CloudSync again. checkDataVersion depends on isLowerVersion, and isLegalType
 * depends on isSyncSingleTypeData, so a change to the version threshold or to the accepted type
 * strings affects both.
 */
package com.example.android.notepad.cloud;

import android.content.Context;
import android.net.Uri;

import shared.log.text.util.LogTextBuilder;

import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.cloud.data.Unstruct;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;

public class CloudSyncUtils {
    private static final String TAG = "China_CloudSyncUtils";

    /**
     * 默认分配的数组长度
     */
    private static final int DEFAULT_CAPACITY = 10;

    // hicloud配置项
    public static final String CLOUD_PACKAGE_NAME = "com.huawei.hidisk";

    public static final String CLOUD_ACTION_NAME = "com.huawei.hicloud.action.EXTERNAL_LOGIN";

    public static final int SPCAE_FAIL_CODE = 3001;

    /**
     * 云空间跳转的Action
     */
    public static final String CLOUD_UPDATE_ACTION_NAME = "com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE";

    /**
     * 通过设置的Uri获取当前账号的信息
     */
    public static final Uri CLOUD_SYNC_ACCOUNT_PROVIDER_URI
            = Uri.parse("content://com.huawei.android.hicloud.loginProvider/login_user");

    /**
     *  需更新到云侧
     */
    public static final int DIRTY_TO_SYNC = 1;
    /**
     * 已更新到云侧
     */
    public static final int DIRTY_SYNCED = 0;

    private CloudSyncUtils() {

    }

    /**
     * Throws only when the version is absent. A numeric version below the threshold is only
     * logged. A non-numeric string is logged as a warning and accepted, so the caller goes on
     * parsing in both of those cases.
     */
    static void checkDataVersion(String version) throws SyncAplicationException {
        LogTextBuilder.logWithValue("getNoteFromCloud/ cloud data version = ", version, TAG);
        if (version == null) {
            AppLogger.e(TAG, "illegal data from cloud with no version fields");
            throw new SyncAplicationException(HnSyncConstants.ERR_NORMAL, "illegal data from cloud with no version field");
        }
        try {
            if (isLowerVersion(Integer.parseInt(version))) {
                AppLogger.i(TAG, "sync to cloud enable from version 6, if feature version add new fields , the added fields "
                        + "will set to extend_fields, so we need parse the extend_fields to current version");
            }
        } catch (NumberFormatException ex) {
            AppLogger.w(TAG, "version not a int string means a mistake");
        }
    }

    /**
     * Diagnostic only: it never throws and returns nothing. A differing uuid is logged as a sign
     * that the note changed, not rejected.
     */
    static void checkUnstructUuid(String cloudUuid, String dataUuid) {
        if (cloudUuid == null || dataUuid == null) {
            AppLogger.i(TAG, "unstruct data uuid from cloud or data is null.");
        } else {
            if (!cloudUuid.equals(dataUuid)) {
                AppLogger.i(TAG, "unstruct data uuid from cloud and data is different. this means note is modified.");
            }
            AppLogger.i(TAG, "unstruct uuid from cloud = " + cloudUuid + ", unstruct uuid from data = " + dataUuid);
        }
    }

    /**
     * Builds one UnstructData per non-null Unstruct of a NoteData, carrying the file's hash and
     * name plus the note's prefix uuid as id and its unstruct uuid. Returns null when the note has
     * no files, but an empty list when the argument is not a NoteData (null included), so callers
     * must handle both results.
     */
    public static List<UnstructData> getNoteDataFileList(Context context, Noteable noteable) {
        List<UnstructData> fileList = new ArrayList<>();
        if (noteable instanceof NoteData) {
            NoteData noteData = (NoteData)noteable;
            ArrayList<Unstruct> unstructs = noteData.getUnstructFiles(context);
            if (unstructs.size() == 0) {
                AppLogger.w(TAG, "getFileList return null.");
                return null;
            }
            for (Unstruct unstruct : unstructs) {
                // Null entries are skipped, so the result can be shorter than the unstructs list.
                if (unstruct == null) {
                    continue;
                }
                UnstructData unstructHash = new UnstructData();
                unstructHash.setHash(unstruct.getHash());
                unstructHash.setName(unstruct.getName());
                // The id stays null, not the string "null", when the note has no prefix uuid.
                unstructHash.setId(noteData.getPrefixUuid() == null ? null : noteData.getPrefixUuid().toString());
                unstructHash.setUnstruct_uuid(noteData.getUnstructUuid());
                fileList.add(unstructHash);
            }
        }
        AppLogger.v(TAG, "getFileList return " + fileList.size() + " results.");
        return fileList;
    }

    /**
     * A null list counts as size zero.
     */
    static int getSize(List<?> list) {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Same shape as getNoteDataFileList, for task notes. The file entries are parsed from the
     * task's stored unstruct JSON, and each entry gets the task's notes id and unstruct uuid.
     * Returns null when parsing yields null or no entries, and an empty list for an argument that
     * is not a TaskNoteData.
     */
    public static List<UnstructData> getTaskDataFileList(TaskNoteable taskNoteable) {
        List<UnstructData> taskFileList = new ArrayList<>(DEFAULT_CAPACITY);

        if (taskNoteable instanceof TaskNoteData) {
            TaskNoteData taskNoteData = (TaskNoteData)taskNoteable;
            List<Tasks.Unstruct> unstructs = taskNoteData.getUnstructFromJson(taskNoteData.getUnstructData());
            if (unstructs == null || unstructs.size() == 0) {
                AppLogger.w(TAG, "getFileList return null.");
                return null;
            }
            for (int i = 0, size = unstructs.size(); i < size; i++) {
                UnstructData metaToCloud = new UnstructData();
                metaToCloud.setHash(unstructs.get(i).getHash());
                metaToCloud.setName(unstructs.get(i).getName());
                metaToCloud.setId(taskNoteData.getNotesId());
                metaToCloud.setUnstruct_uuid(taskNoteData.getUnstructUuid());
                taskFileList.add(metaToCloud);
            }
            AppLogger.v(TAG, "getFileList return " + taskFileList.size() + " results.");
        }
        return taskFileList;
    }

    /**
     * Accepts the full-sync type, every type that isSyncSingleTypeData accepts, the stop type and
     * both unstructured-file download types. A null syncType matches none of them and gives false.
     */
    static boolean isLegalType(String syncType) {
        return HnSyncConstants.SYNC_ALL.equals(syncType)
                || isSyncSingleTypeData(syncType)
                || HnSyncConstants.STOP_SYNC.equals(syncType)
                || HnSyncConstants.DOWNLOAD_TASK_UNSTRUCTURE_FILE.equals(syncType)
                || HnSyncConstants.DOWNLOAD_NOTES_UNSTRUCTURE_FILE.equals(syncType);
    }

    /**
     * True only below 12: a cloud version of 11 is lower, while 12 or 29 is not. The logged
     * current version is a fixed text, separate from the threshold.
     */
    static boolean isLowerVersion(int cloudDataVersion) {

        AppLogger.i(TAG, "current version is 29");

        return cloudDataVersion < 12;
    }

    /**
     * Note, task and tag types are always accepted. The attachment type is accepted only when
     * DeviceUtils reports attachment sync support, and any other string is rejected.
     */
    static boolean isSyncSingleTypeData(String syncType) {
        if (HnSyncConstants.NOTEPAD_DATA_TYPE_NOTE.equals(syncType)) {
            return true;
        }

        if (HnSyncConstants.NOTEPAD_DATA_TYPE_TASK.equals(syncType)) {
            return true;
        }
        if (HnSyncConstants.NOTEPAD_DATA_TYPE_TAG.equals(syncType)) {
            return true;
        }

        if (HnSyncConstants.NOTEPAD_DATA_TYPE_ATTACHMENT.equals(syncType)) {
            return DeviceUtils.isAttachmentSyncSupported();
        }
        return false;
    }

    /**
     * 获取当前是否已经开启了云同步
     * @param context context
     */
    public static void setCloudSwitchStatus(Context context) {
        // Reads the switch state for the notepad sync type through a new CloudSync instance and
        // stores it through IntentUtils instead of returning it.
        CloudSync cloudSync = new CloudSync(context, HnSyncConstants.NOTEPAD_SYNC_TYPE, null);
        IntentUtils.setCloudSyncSwitch(cloudSync.switchState(HnSyncConstants.NOTEPAD_SYNC_TYPE));
    }

    /**
     * 获取当前获取的从云空间删除数据的状态数据
     *
     * @param deleteStatus 删除状态
     * @return 从云空间获取删除数据的状态数据
     */
    public static int switchDeleteStatusFromCloudToLocal(int deleteStatus) {
        // 云空间获取状态为 -1时表示已删除状态，0或其他表示其他状态
        int deleteCode = HnSyncConstants.SYNC_DELETE_STATUS_DELETED == deleteStatus ? 1 : 0;
        // Example: a cloud status of -1 (SYNC_DELETE_STATUS_DELETED) gives 1, while 2
        // (SYNC_DELETE_STATUS_UNDELETED), 0 or any other value gives 0.
        return deleteCode;
    }
}
