/*
 * Static helpers for the cloud sync code. They turn local result codes into the values the sync
 * platform expects and copy the notepad switch state into NotesUtils. They also build UnstructData
 * lists from a note's or a task's attachment records and sort sync data type strings into accepted
 * and rejected. The file-list builders feed UnstructDownloadTask, which keeps only the entries
 * whose files are missing on disk. checkCloudVersion throws only when the cloud version is
 * missing, so callers must handle SyncAplicationException before they parse cloud records.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.Context;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notes.cloudsync.other.data.Tasks;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteable;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;

/**
 * Helpers for cloud sync of notes and tasks.
 *
 */
public class CloudSyncUtils {
    private static final String TAG = "China_CloudSyncUtils";

    /**
     * use to map local result code to sync platform result
     *
     * @param result local result code
     * @return 1 for -1, otherwise 0
     */
    public static int mapResultCode(int result) {
        // Only -1 maps to 1, and every other value maps to 0, including other negative codes:
        // mapResultCode(-2) returns 0.
        if (result == -1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * setCloudSwitchStatus
     *
     * @param context Context
     */
    public static void setCloudSwitchStatus(Context context) {
        // A CloudSync client for the "notepad" module is built only to read its switch state, and
        // it is not kept afterwards.
        CloudSync base = new CloudSync(context, "notepad", null);
        NotesUtils.setCloudSwitchStatus(base.switchState("notepad"));
    }

    /**
     * A null list counts as size 0, so callers can compare counts without a separate null check.
     */
    static int listSize(List l) {
        if (l == null) {
            return 0;
        } else {
            return l.size();
        }
    }

    /**
     * getFileList
     * get the List of files in the note.
     *
     * @param context Context
     * @param noteable Noteable
     * @return List
     */
    public static List<UnstructData> getNoteFileList(Context context, Noteable noteable) {
        List<UnstructData> fileList = new ArrayList<UnstructData>();

        // Any Noteable that is not NoteData skips this block and gets the empty list, not null.
        if (noteable instanceof NoteData) {
            NoteData data = (NoteData)noteable;
            ArrayList<Unstruct> nd = data.loadUnstructList(context);
            // A NoteData with no attachment records returns null instead of an empty list, so
            // callers must check for null before they iterate, as addNoteFilesIfMissing does.
            if (nd.size() == 0) {
                NotePadLog.warn(TAG, "getFileList return null.");
                return null;
            }
            for (Unstruct unstruct : nd) {
                if (unstruct == null) {
                    continue;
                }
                UnstructData fd = new UnstructData();
                fd.setHash(unstruct.getHash());
                fd.setName(unstruct.getName());
                // Every file of the note gets the same id and unstruct UUID, and only the hash and
                // name change per entry; the id is null when the note has no prefix UUID.
                fd.setId(data.getPrefixUuid() == null ? null : data.getPrefixUuid().toString());
                fd.setUnstruct_uuid(data.getUnstructUuid());
                fileList.add(fd);
            }
        }
        NotePadLog.verbose(TAG, "getFileList return " + fileList.size() + " results.");
        return fileList;
    }

    /**
     * getTaskFileList
     *
     * @param task TaskNoteable
     * @return List
     */
    public static List<UnstructData> getTaskFileList(TaskNoteable task) {
        List<UnstructData> mFileList = new ArrayList<UnstructData>(10);

        // This follows getNoteFileList: input that is not TaskNoteData returns the empty list, and
        // a task whose unstruct JSON parses to null or to no entries returns null.
        if (task instanceof TaskNoteData) {
            TaskNoteData taskData = (TaskNoteData)task;
            List<Tasks.Unstruct> unstructs = taskData.parseUnstructJson(taskData.getUnstructData());
            if (unstructs == null || unstructs.size() == 0) {
                NotePadLog.warn(TAG, "getFileList return null.");
                return null;
            }

            int taskSize = unstructs.size();
            for (int i = 0; i < taskSize; i++) {
                UnstructData fd1 = new UnstructData();
                fd1.setHash(unstructs.get(i).getHash());
                fd1.setName(unstructs.get(i).getName());
                // The task's notes id becomes the id of each of its files, so all files of one
                // task share it together with the task's unstruct UUID.
                fd1.setId(taskData.getNotesId());
                fd1.setUnstruct_uuid(taskData.getUnstructUuid());
                mFileList.add(fd1);
            }
            NotePadLog.verbose(TAG, "getFileList return " + mFileList.size() + " results.");
            return mFileList;
        }
        return mFileList;
    }

    /**
     * Attachments count as note data only on large screens; on other screens "noteattachment"
     * returns false and so is also rejected by isSyncDataType.
     */
    static boolean isNoteDataType(String dataType) {
        if ("note".equals(dataType)
            || "shorthand".equals(dataType)
            || "notetag".equals(dataType)
            || ("noteattachment".equals(dataType) && CommonUtils2.isLargeScreen())) {
            return true;
        }
        return false;
    }

    /**
     * The accepted types are the combined note-and-tag type, every note data type, "stop", and the
     * two attachment download types that UnstructDownloadTask sends.
     */
    static boolean isSyncDataType(String type) {
        if ("SYNC_NOTE_AND_TAG".equals(type)) {
            return true;
        } else if (isNoteDataType(type)) {
            return true;
        } else if ("stop".equals(type)) {
            return true;
        } else if ("down_task_unstruct_file".equals(type)) {
            return true;
        } else if ("down_note_unstruct_file".equals(type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method only logs. A null on either side ends it early, and a mismatch is reported
     * before both values are written out; nothing is returned or thrown.
     */
    static void compareUnstructUuid(String cloudUnstructUuid, String dataUnstructUuid) {
        if (cloudUnstructUuid == null || dataUnstructUuid == null) {
            NotePadLog.info(TAG, "unstruct data uuid from cloud or data is null.");
            return;
        }

        if (!cloudUnstructUuid.equals(dataUnstructUuid)) {
            NotePadLog.info(TAG, "unstruct data uuid from cloud and data is different. "
                + "this means note is modified.");
        }

        NotePadLog.info(TAG, "unstruct uuid from cloud = " + cloudUnstructUuid + ", unstruct uuid from data = "
            + dataUnstructUuid);
    }

    static boolean isLowVersion(int version) {
        NotePadLog.info(TAG, "current version is 30");
        // Any version below 12 counts as low: 11 is low and 12 is not.
        return version < 12;
    }

    static void checkCloudVersion(String cloudVersion) throws SyncAplicationException {
        NotePadLog.info(TAG, "getNoteFromCloud/ cloud data version = " + cloudVersion);
        // A missing version is the only case that aborts, and it does so with error code 8011.
        if (cloudVersion == null) {
            NotePadLog.error(TAG, "illegal data from cloud with no version fields");
            throw new SyncAplicationException(8011,
                "illegal data from cloud with no version field");
        }
        try {
            int version = Integer.parseInt(cloudVersion);
            if (isLowVersion(version)) {
                NotePadLog.info(TAG, "sync to cloud enable from version 6, if feature version add "
                    + "new fields , the added fields will set to extend_fields, so we need parse the "
                    + "extend_fields to current version");
            }
        } catch (NumberFormatException e) {
            // A version that is not numeric is only logged, and the check passes without an
            // exception.
            NotePadLog.warn(TAG, "version not a int string means a mistake");
        }
    }
}
