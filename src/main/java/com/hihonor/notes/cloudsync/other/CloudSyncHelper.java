/*
 * Converts cloud sync records for notes, tags and tasks into local data and works out which
 * attachment files to download or delete. The parse methods read the SyncData JSON payload with
 * Gson and turn syntax errors into SyncAplicationException codes. The build methods turn the
 * parsed content into local records, check its version, and copy the unstruct uuid and recycle
 * fields from the SyncData. The file-list methods compare the local and cloud attachment lists,
 * delete the local copies of dropped files right away, and fill delete and download lists that
 * assignUnstructIds or the fill*DownloadResult methods then label with the record id and unstruct
 * uuid. All local file access goes through names that first pass isPlainFileName.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.BaseRecord;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.NoteData2;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.data.Notes;
import com.hihonor.notes.cloudsync.other.data.Tags;
import com.hihonor.notes.cloudsync.other.data.Tasks;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteable;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * the helper for CloudSync.
 *
 */
final class CloudSyncHelper {
    private static final String TAG = "China_CloudSyncHelper";

    /**
     * Adds an unstruct item to the file list and deletes its local file when the action is delete.
     * @param unstruct unstruct data item.
     * @param unstructFileList unstruct data list to add for download or delete.
     * @param actionType delete or downLoad.
     * @param context context.
     */
    private void addUnstructFile(Unstruct unstruct, ArrayList<UnstructData> unstructFileList,
            String actionType, Context context) {
        // A null item is only logged and skipped; the caller's loop carries on with the rest.
        if (unstruct == null) {
            NotePadLog.error(TAG, "addNotesUnstructData unstruct is null.");
            return;
        }
        // Only the hash and name are copied here; the id and unstruct uuid are filled in later by
        // assignUnstructIds.
        UnstructData unstructData = new UnstructData();
        unstructData.setHash(unstruct.getHash());
        unstructData.setName(unstruct.getName());
        unstructFileList.add(unstructData);
        // The local file is removed as soon as the item is listed, not after the cloud operation
        // finishes.
        if ("delete".equals(actionType)) {
            deleteUnstructFile(unstruct, context);
        }
    }

    /**
     * Same as addUnstructFile for task attachments, except that a deleted item is always treated
     * as an audio file in the record directory.
     */
    private void addTaskUnstructFile(Tasks.Unstruct unstruct, ArrayList<UnstructData> unstructFileList,
            String actionType, Context context) {
        UnstructData unstructData = new UnstructData();
        unstructData.setHash(unstruct.getHash());
        unstructData.setName(unstruct.getName());
        unstructFileList.add(unstructData);
        if ("delete".equals(actionType)) {
            deleteAudioFile(unstruct.getName(), context);
        }
    }

    /**
     * Accepts only a bare name: not empty, not "." or "..", no backslash, and equal to its own
     * last path part. For example, "a/b.png" fails because new File gives the name "b.png".
     */
    private static boolean isPlainFileName(String fileName) {
        return !TextUtils.isEmpty(fileName) && !".".equals(fileName) && !"..".equals(fileName)
                && fileName.indexOf('\\') < 0 && fileName.equals(new File(fileName).getName());
    }

    /**
     * The file is resolved inside the record directory; a missing entry or a directory is ignored,
     * and a failed delete is only logged.
     */
    private void deleteAudioFile(String fileName, Context context) {
        if (!TextUtils.isEmpty(fileName)) {
            if (!isPlainFileName(fileName)) {
                NotePadLog.warn(TAG, "delete local audio file skipped, invalid file name");
                return;
            }
            File deleteFile = new File(NotesUtils.getRecordDir(context), fileName);
            if (deleteFile.exists() && deleteFile.isFile()) {
                if (!deleteFile.delete()) {
                    NotePadLog.warn(TAG, "delete local audio file failed, file path");
                } else {
                    NotePadLog.info(TAG, " FILE_DELETE delete audio file " + deleteFile.getName());
                }
            }
        }
    }

    private void deleteImageFile(String fileName, Context context) {
        // An empty name also fails this check, so no separate empty test is needed.
        if (!isPlainFileName(fileName)) {
            NotePadLog.warn(TAG, "delete local image file skipped, invalid file name");
            return;
        }
        File deleteFile =  new File(NotesUtils.getImageDir(context), fileName);
        if (deleteFile.exists() && deleteFile.isFile()) {
            if (!deleteFile.delete()) {
                NotePadLog.warn(TAG, "delete local image file failed");
            } else {
                NotePadLog.info(TAG, " FILE_DELETE delete image file " + deleteFile.getName());
            }
            // Thumbnails are removed only when the image file existed, whether or not its delete
            // succeeded.
            NotesUtils.deleteThumbsContaining(context, fileName);
        }
    }

    /**
     * Builds a one-line log text from the record's ids and etag; a null record gives a fixed
     * message instead.
     */
    static String describeSyncData(SyncData cloud) {
        if (cloud == null) {
            return " SyncData is null.";
        }
        return new StringBuilder()
                .append(" SyncData[")
                .append("guid = ").append(cloud.getGuid())
                .append(", uuid:").append(cloud.getUuid())
                .append(", luid = ").append(cloud.getLuid())
                .append(", etag:").append(cloud.getEtag())
                .append(", unstruct_uuid=").append(cloud.getUnstruct_uuid())
                .append("] ")
                .toString();
    }

    static void updateNotesByGuid(SyncData cloud, Noteable values, String guid,
            NotesDataHelper dataHelper) {
        // A result of -1 counts as failure and is only logged; the caller is not told.
        if (dataHelper.updateNotes(values, "guid = ? ", new String[]{guid}) == -1) {
            NotePadLog.error(TAG, "Update data to db failed " + describeSyncData(cloud));
        }
    }

    /**
     * update notes by prefix_uuid.
     * @param cloud SyncData
     * @param values Noteable
     * @param prefixUuid prefix_uuid
     * @param helper NotesDataHelper
     */
    void updateNotesByPrefixUuid(SyncData cloud, Noteable values, String prefixUuid,
            NotesDataHelper helper) {
        // Same as updateNotesByGuid but matches rows on prefix_uuid.
        if (helper.updateNotes(values, "prefix_uuid = ? ",
                new String[]{prefixUuid}) == -1) {
            NotePadLog.error(TAG, "Update data to db failed " + describeSyncData(cloud));
        }
    }

    void genUnstructFileLists(Noteable localNote, Noteable cloudNote,
            ArrayList<UnstructData> deleteList,
            ArrayList<UnstructData> downloadList, Context context) {
        // The lists are compared with contains, so two items match when Unstruct's equals says so.
        // Example: local [a, b] and cloud [b, c] puts a on the delete list and deletes its file,
        // and puts c on the download list.
        List<Unstruct> localUnstructs = localNote.getUnstructList(localNote.getUnstructData());
        List<Unstruct> cloudUnstructs = cloudNote.getUnstructList(cloudNote.getUnstructData());
        if (localUnstructs == null || localUnstructs.size() == 0) {
            if (cloudUnstructs == null || cloudUnstructs.size() == 0) {
                NotePadLog.info(TAG, "local and cloud data both have none unstruct data");
            } else {
                // With no local items, every cloud item goes to the download list.
                genDownFileList(context, downloadList, null, cloudUnstructs);
            }
        } else {
            if (cloudUnstructs == null || cloudUnstructs.size() == 0) {
                // With no cloud items, every local item is listed for delete and its file removed.
                genDeleteFileList(context, deleteList, localUnstructs, null);
            } else {
                genDeleteFileList(context, deleteList, localUnstructs, cloudUnstructs);
                genDownFileList(context, downloadList, localUnstructs, cloudUnstructs);
            }
        }
    }

    /**
     * Returns true on every path, including when the name is rejected or the downloaded file is
     * missing and nothing is copied.
     */
    boolean copyDownloadedFile(String fileName, String suffix, Context context) {
        if (!isPlainFileName(fileName)) {
            NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, invalid file name.");
            return true;
        }
        HnNotePadApplication app = NotesUtils.getApplication(context);
        File fullPath = new File(app.getSyncDownloadDir(), fileName);
        if (!fullPath.exists() || !fullPath.isFile()) {
            NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, file not exists.");
            return true;
        }
        File dir = null;
        // The target directory depends on the suffix argument, not the file name: ".wav" goes to
        // the record directory and any other value to the image directory.
        if (".wav".equals(suffix)) {
            dir = NotesUtils.getRecordDir(context);
        } else {
            dir = NotesUtils.getImageDir(context);
        }
        File destFile = new File(dir, fileName);
        // The result of copyFile is not checked here; the method logs and returns true either way.
        NotesUtils.copyFile(fullPath, destFile);
        NotePadLog.info(TAG, "copyFileToLocal: from " + fullPath.getName() + " to "
                + destFile.getName());
        return true;
    }

    void deleteUnstructFile(Unstruct unstruct, Context context) {
        String fileName = unstruct.getName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // A name ending in ".wav" is deleted from the record directory; any other name is deleted
        // from the image directory, along with its thumbnails.
        if (fileName.endsWith(".wav")) {
            deleteAudioFile(fileName, context);
        } else {
            deleteImageFile(fileName, context);
        }
    }

    void genDeleteFileList(Context context, ArrayList<UnstructData> unstructFileList,
            List<Unstruct>  localUnstruct, List<Unstruct> cloudUnstruct) {
        // A null context also ends the call here, so nothing is listed or deleted.
        if (localUnstruct == null || context == null) {
            NotePadLog.warn(TAG, "genDeleteFileList localUnstruct is null.");
            return;
        }
        int size = localUnstruct.size();
        for (int i = 0; i < size; i++) {
            // With no cloud items every local item is dropped; otherwise only the ones cloud lacks
            // are dropped.
            if (cloudUnstruct == null || cloudUnstruct.size() == 0) {
                addUnstructFile(localUnstruct.get(i), unstructFileList, "delete",
                        context);
            } else if (!cloudUnstruct.contains(localUnstruct.get(i))) {
                addUnstructFile(localUnstruct.get(i), unstructFileList, "delete",
                        context);
            }
        }
        // "D" logs the list at debug level.
        logUnstructList("D", "genDeleteFileList result = ", unstructFileList);
    }

    void genDownFileList(Context context, ArrayList<UnstructData> unstructFileList,
            List<Unstruct>  localUnstruct, List<Unstruct> cloudUnstruct) {
        if (cloudUnstruct == null || context == null) {
            NotePadLog.warn(TAG, "genDownFileList cloudUnstruct is null.");
            return;
        }
        int size = cloudUnstruct.size();
        for (int i = 0; i < size; i++) {
            // A null local list makes every cloud item a download.
            if (localUnstruct == null || !localUnstruct.contains(cloudUnstruct.get(i))) {
                NotePadLog.info(TAG, "cloudUnstruct.get(i) = " + cloudUnstruct.get(i));
                addUnstructFile(cloudUnstruct.get(i), unstructFileList, "downLoad",
                        context);
            } else {
                // Reached when the item is already present locally, so it is not downloaded again.
                NotePadLog.warn(TAG, "local not exists");
            }
        }
        logUnstructList("I", "genDownFileList result = ", unstructFileList);
    }

    /**
     * Task version of genDeleteFileList with the same rules; each dropped item is deleted as an
     * audio file.
     */
    void genTaskDeleteFileList(Context context, ArrayList<UnstructData> unstructFileList,
            List<Tasks.Unstruct>  localUnstruct, List<Tasks.Unstruct> cloudUnstruct) {
        if (localUnstruct == null || context == null) {
            NotePadLog.warn(TAG, "genDeleteFileList localUnstruct is null.");
            return;
        }
        int size = localUnstruct.size();
        for (int i = 0; i < size; i++) {
            if (cloudUnstruct == null || cloudUnstruct.size() == 0) {
                addTaskUnstructFile(localUnstruct.get(i), unstructFileList, "delete", context);
            } else {
                if (!cloudUnstruct.contains(localUnstruct.get(i))) {
                    addTaskUnstructFile(localUnstruct.get(i), unstructFileList, "delete", context);
                }
            }
        }
        logUnstructList("D", "genDeleteFileList result = ", unstructFileList);
    }

    /**
     * Task version of genDownFileList; unlike that method it does not log the resulting list.
     */
    void genTaskDownFileList(Context context, ArrayList<UnstructData> unstructFileList,
            List<Tasks.Unstruct>  localUnstruct, List<Tasks.Unstruct> cloudUnstruct) {
        if (cloudUnstruct == null || context == null) {
            NotePadLog.warn(TAG, "genDownFileList cloudUnstruct is null.");
            return;
        }
        int size = cloudUnstruct.size();
        for (int i = 0; i < size; i++) {
            if (localUnstruct == null || !localUnstruct.contains(cloudUnstruct.get(i))) {
                addTaskUnstructFile(cloudUnstruct.get(i), unstructFileList, "downLoad", context);
            } else {
                NotePadLog.info(TAG, "if contains and local not exists");
            }
        }
    }

    /**
     * Marks the row as synced by setting dirty to 0 next to its guid; createCleanValuesForTask
     * builds the same values.
     */
    ContentValues createCleanValuesForNote(String guid) {
        ContentValues values = new ContentValues();
        int dirty = 0;
        values.put("dirty", dirty);
        values.put("guid", guid);
        return values;
    }

    Noteable buildNoteFromCloud(Notes notes, SyncData cloud, NotesDataHelper helper)
            throws SyncAplicationException {

        Notes.NotesContent content = notes.getContent();
        // A missing content block gives null instead of an exception, so callers must check for
        // null.
        if (content == null) {
            NotePadLog.error(TAG,
                    "content can not be null, cloud = " + cloud + ", note = " + notes);
            return null;
        }

        // Runs before any local record is built, so a version it rejects stops the conversion
        // here.
        CloudSyncUtils.checkCloudVersion(content.getVersion());
        Noteable values = new NoteData(notes);
        // a note without tag id falls back to the untagged folder
        if (values.getTagId() == null) {
            // The fallback folder is found by name; if it does not exist the conversion fails with
            // code 8002.
            TagData entryFolder = helper.queryTagByName("sys-def-Untagged");
            if (entryFolder == null) {
                throw new SyncAplicationException(8002,
                        "notes data must have tag_id field");
            }
            values.setTagId(entryFolder.getUuid());
            NotePadLog.warn(TAG, "getNoteFromCloud, note has no tagId, use default");
        }

        // With a null SyncData the record keeps only what came from the parsed Notes.
        if (cloud != null) {
            String unstrctUuid = cloud.getUnstruct_uuid();
            CloudSyncUtils.compareUnstructUuid(unstrctUuid, content.getUnstructUuid());
            // The SyncData's unstruct uuid is stored, not the one inside the content, after the
            // two are compared.
            values.setUnstructUuid(unstrctUuid);
            final int isRecycled = cloud.getRecycleStatus();
            // Recycle status -1 sets contentType3 to 1; any other status sets it to 0.
            values.setContentType3(isRecycled == -1 ? 1 : 0);
            values.setDeletedTime(cloud.getRecycleTime());
            values.setGuid(cloud.getGuid());
        }
        return values;
    }

    Notes parseNotesFromCloud(SyncData cloud) throws SyncAplicationException {
        String data = cloud.getData();
        Notes notes = null;
        // Gson returns null for a null payload, so this method can return null as well as a parsed
        // Notes.
        try {
            Gson gsonBuilder =  new GsonBuilder().setPrettyPrinting().create();
            notes = gsonBuilder.fromJson(data, Notes.class);
            if (notes != null) {
                NoteData2 contents = notes.getContent();
                if (contents != null) {
                    NotePadLog.debug(TAG, "getNotesFromCloud unstruct:" + contents.getUnstructData());
                }
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.warn(TAG, "Json syntax error getNotesFromCloud ");
            throw new SyncAplicationException(8002, "Json Syntax Exception " + describeSyncData(cloud));
        } catch (NumberFormatException e) {
            NotePadLog.warn(TAG, "NumberFormatException getNotesFromCloud ");
            throw new SyncAplicationException(8002, "Json Syntax Exception " + describeSyncData(cloud));
        }
        return notes;
    }

    TagData parseTagFromCloud(SyncData cloud) throws SyncAplicationException {
        String data = cloud.getData();
        Tags tag = null;
        Gson gsonBuilder =  new GsonBuilder().setPrettyPrinting().create();
        // Syntax errors and a null result both become code 8011, so unlike the note parser this
        // never returns null.
        try {
            tag = gsonBuilder.fromJson(data, Tags.class);
        } catch (JsonSyntaxException e) {
            throw new SyncAplicationException(8011,
                    "getTagDataFromCloud with exception");
        }
        if (tag == null) {
            throw new SyncAplicationException(8011,
                    "getTagDataFromCloud is null.");
        }
        // The version is checked only when content is present; a tag without content is still
        // converted.
        if (tag.getContent() != null) {
            CloudSyncUtils.checkCloudVersion(tag.getContent().getVersion());
        }
        return new TagData(tag);
    }

    /**
     * Follows buildNoteFromCloud but sets no folder, guid or recycle status; only the recycle time
     * is copied from the SyncData.
     */
    TaskNoteData buildTaskNoteFromCloud(Tasks tasks, SyncData cloud) throws SyncAplicationException {
        Tasks.TaskContent content = tasks.getTaskContent();
        if (content == null) {
            NotePadLog.error(TAG, "taskContent can not be null, cloud = " + cloud + ", tasks = " + tasks);
            return null;
        }
        CloudSyncUtils.checkCloudVersion(content.getVersion());
        TaskNoteData values = new TaskNoteData(tasks);
        if (cloud != null) {
            String unstrctUuid = cloud.getUnstruct_uuid();
            CloudSyncUtils.compareUnstructUuid(unstrctUuid, content.getUnstructUuid());
            values.setUnstructUuid(unstrctUuid);
            values.setDeletedTime(cloud.getRecycleTime());
        }
        return values;
    }

    ContentValues createCleanValuesForTask(String guid) {
        ContentValues values = new ContentValues();
        int dirty = 0;
        values.put("dirty", dirty);
        values.put("guid", guid);
        return values;
    }

    Tasks parseTasksFromCloud (SyncData cloud) throws SyncAplicationException{
        String data =cloud.getData();
        Tasks gsonTasks = null;
        // Only JsonSyntaxException is converted; a null payload makes Gson return null, which is
        // passed back to the caller.
        try {
            Gson gsonBuilder =  new GsonBuilder().setPrettyPrinting().create();
            gsonTasks = gsonBuilder.fromJson(data, Tasks.class);
        } catch (JsonSyntaxException e) {
            NotePadLog.warn(TAG, "Json syntax error");
            throw new SyncAplicationException(8002, "Json Syntax Exception "
                    + describeSyncData(cloud));
        }
        return gsonTasks;
    }

    String buildTaskUnstructJson(Noteable cloudValues, Noteable values, String pictures,
                                 String audio) {
        List<Unstruct> unstructListLocal = values.getUnstructList(values.getUnstructData());
        List<Unstruct> unstructList = new ArrayList<Unstruct>(16);
        // Keeps at most one local item: the first whose name equals the last path segment of audio
        // or pictures. Example: local [x.wav, y.png] with audio ".../x.wav" keeps only x.wav.
        if (unstructListLocal != null && unstructListLocal.size() > 0) {
            String actual = NotesUtils.getLastPathSegment(audio);
            String actualPicture = NotesUtils.getLastPathSegment(pictures);
            NotePadLog.info(TAG, "updateTasks, localUnstructs size = " + unstructListLocal.size());
            int localUnstructListSize = unstructListLocal.size();
            for (int i = 0; i < localUnstructListSize; i++) {
                Unstruct unstructData = unstructListLocal.get(i);
                if (unstructData != null) {
                    String unstructDataName = unstructData.getName();
                    if (!TextUtils.isEmpty(unstructDataName)) {
                        if (unstructDataName.equals(actual) || unstructDataName.equals(actualPicture)) {
                            unstructList.add(unstructData);
                            break;
                        }
                    }
                }
            }
        }
        // Every cloud item is appended after the kept local item, and the combined list is
        // returned as JSON array text.
        List<Unstruct> unstructListCloud = cloudValues.getUnstructList(cloudValues.getUnstructData());
        if (unstructListCloud != null && unstructListCloud.size() > 0) {
            NotePadLog.info(TAG, "updateTasks, cloudUnstructs size = " + unstructListCloud.size());
            int unstructListCloudSize = unstructListCloud.size();
            for (int i = 0; i < unstructListCloudSize; i++) {
                unstructList.add(unstructListCloud.get(i));
            }
        }
        Gson gsonBuilde = new GsonBuilder().setPrettyPrinting().create();
        return gsonBuilde.toJson(unstructList);
    }

    void assignUnstructIds(Noteable cloudValues, Noteable values, ArrayList<UnstructData> deleteList, ArrayList<UnstructData> downList,
                           Context context) {
        // The local record is passed first here and the cloud record second, matching
        // genUnstructFileLists' order.
        genUnstructFileLists(values, cloudValues, deleteList, downList, context);
        int deleteListSize = deleteList.size();
        // The loops cover the whole lists, so items added before this call are also relabeled with
        // the cloud record's prefix uuid and unstruct uuid.
        for (int i = 0; i < deleteListSize; i++) {
            deleteList.get(i).setId(cloudValues.getPrefixUuid().toString());
            deleteList.get(i).setUnstruct_uuid(cloudValues.getUnstructUuid());
        }
        int downListSize = downList.size();
        for (int i = 0; i < downListSize; i++) {
            downList.get(i).setId(cloudValues.getPrefixUuid().toString());
            downList.get(i).setUnstruct_uuid(cloudValues.getUnstructUuid());
        }
    }

    void logUnstructList(String debugOrInfor, String msg, ArrayList<UnstructData> unstructListIn) {
        if (unstructListIn == null || TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            // "I" logs at info level; any other value logs at debug level.
            if ("I".equals(debugOrInfor)) {
                NotePadLog.info(TAG, msg + unstructListIn);
                return;
            }
            NotePadLog.debug(TAG, msg + unstructListIn);
        } catch (StringIndexOutOfBoundsException e) {
            NotePadLog.error(TAG, "unstruct data name lost suffix");
        }
    }

    void fillNotesDownloadResult(Notes notes, Noteable values, UpdateResult re) {
        // The delete list is always empty here; every non-null item in the cloud file list is
        // downloaded, with no comparison to local files.
        re.setDeleteFileList(new ArrayList<UnstructData>(16));
        ArrayList<UnstructData> downloadList = new ArrayList<>(16);
        List<Unstruct> downUnstructList = notes.getFileList();
        if (downUnstructList != null && downUnstructList.size() > 0) {
            int downUnstructSize = downUnstructList.size();
            for (int i = 0; i < downUnstructSize; i++) {
                if (downUnstructList.get(i) != null) {
                    UnstructData downloadUnstruct = new UnstructData();
                    downloadUnstruct.setName(downUnstructList.get(i).getName());
                    downloadUnstruct.setHash(downUnstructList.get(i).getHash());
                    downloadUnstruct.setUnstruct_uuid(values.getUnstructUuid());
                    downloadUnstruct.setId(
                            values.getPrefixUuid() != null ? values.getPrefixUuid().toString() : null);
                    downloadList.add(downloadUnstruct);
                }
            }
        }
        re.setDownFileList(downloadList);
    }

    /**
     * Task version of fillNotesDownloadResult; the id is the task's notes id instead of a prefix
     * uuid.
     */
    void fillTasksDownloadResult(Tasks tasks, TaskNoteable values, UpdateResult re) {
        re.setDeleteFileList(new ArrayList<UnstructData>(16));
        ArrayList<UnstructData> downloadList = new ArrayList<UnstructData>(16);
        List<Tasks.Unstruct> downUnstructList = tasks.getFileList();
        if (downUnstructList != null && downUnstructList.size() > 0) {
            int downUnstructListSize = downUnstructList.size();
            for (int i = 0; i < downUnstructListSize; i++) {
                UnstructData downloadUnstruct = new UnstructData();
                downloadUnstruct.setName(downUnstructList.get(i).getName());
                downloadUnstruct.setHash(downUnstructList.get(i).getHash());
                downloadUnstruct.setUnstruct_uuid(values.getUnstructUuid());
                downloadUnstruct.setId(values.getNotesId());
                NotePadLog.debug(TAG,
                        "download tasks file name=" + downUnstructList.get(i).getName() + ", hash=" + downUnstructList.get(i).getHash());
                downloadList.add(downloadUnstruct);
            }
        }
        re.setDownFileList(downloadList);
    }

    void resolveFolder(Noteable values, NotesDataHelper helper) {
        BaseRecord data = helper.queryTagByUuid(values.getTagId());
        // A missing tag, or one whose type is 3 or more, moves the note to folder id 1 with a
        // fixed tag uuid; otherwise the folder id is the tag row's id.
        if (data == null || data.getType() >= 3) {
            values.setFoldId(1L);
            values.setTagId("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        } else {
            values.setFoldId(data.getId());
        }
    }

}
