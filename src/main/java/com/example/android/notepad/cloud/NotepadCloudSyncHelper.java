/*
 * Turns cloud sync records into local notes, tasks and tags, and works out which attachment files
 * must be deleted on the device or downloaded. JSON payloads from SyncData are parsed with Gson
 * into Notes, Tasks or Tags, then built into NoteData, TaskNoteData or TagData after version and
 * unstruct-uuid checks that can throw SyncAplicationException. The compare and gen methods diff
 * local against cloud attachment lists with List.contains and fill caller-owned delete and
 * download lists, deleting a local file as each delete entry is added. Each file path built from a
 * record name is checked with isInsideDir against its base directory before it is read, copied or
 * deleted.
 */
package com.example.android.notepad.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import shared.util.text.log.LogTextBuilder;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tags;
import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.cloud.data.Unstruct;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.BaseRecord;
import com.example.android.notepad.data.HtmlContentBase;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.util.IntentUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.cloud.Attachments;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond constants, so one instance can serve any number of sync calls.
 */
final class NotepadCloudSyncHelper {
    /**
     * Action strings passed to the add*UnstructData methods; only DELETE causes the local file to
     * be removed, while DOWNLOAD just records the entry.
     */
    private static final String DELETE = "delete";
    private static final String DOWNLOAD = "downLoad";
    private static final String TAG = "China_CloudSyncHelper";

    /**
     * Copies hash and name into a new UnstructData appended to fileList, so listing and deleting
     * happen in one step for DELETE. A null entry is logged and skipped, leaving fileList
     * unchanged.
     */
    private void addNotesUnstructData(
            Unstruct unstruct, ArrayList<UnstructData> fileList, String action, Context context) {
        if (unstruct == null) {
            AppLogger.e(TAG, "addNotesUnstructData unstruct is null.");
            return;
        }
        UnstructData unstructData = new UnstructData();
        unstructData.setHash(unstruct.getHash());
        unstructData.setName(unstruct.getName());
        fileList.add(unstructData);
        if (DELETE.equals(action)) {
            deleteNoteUnstructData(unstruct, context);
        }
    }

    /**
     * Task counterpart of addNotesUnstructData with no null guard, so callers must pass non-null
     * entries. For DELETE the name is always treated as an audio file, whatever its suffix.
     */
    private void addTaskUnstructData(
            Tasks.Unstruct unstruct, ArrayList<UnstructData> fileList, String action, Context context) {
        UnstructData unstructData = new UnstructData();
        unstructData.setHash(unstruct.getHash());
        unstructData.setName(unstruct.getName());
        fileList.add(unstructData);
        if (DELETE.equals(action)) {
            deleteAudioFile(unstruct.getName(), context);
        }
    }

    /**
     * Resolves the name against the sound directory; an empty name returns before any path is
     * built.
     */
    private void deleteAudioFile(String fileName, Context context) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File soundDir = IntentUtils.getSoundDir(context);
        File localFile = new File(soundDir, fileName);
        // Canonical-path check rejects names such as "../x.wav" that would resolve outside the
        // sound directory.
        if (!isInsideDir(soundDir, localFile)) {
            AppLogger.w(TAG, "audio file name is outside the sound directory");
            return;
        }
        // Only an existing regular file is deleted; a missing file or a directory is ignored
        // without a log.
        if (localFile.exists() && localFile.isFile()) {
            if (!localFile.delete()) {
                AppLogger.w(TAG, "delete local audio file failed, file path");
            } else {
                AppLogger.i(TAG, LogTextBuilder.builderOf(" FILE_DELETE delete audio file ")
                        .append(localFile.getName())
                        .toString());
            }
        }
    }

    /**
     * Has no empty-name guard of its own; deleteNoteUnstructData filters out empty names before
     * calling it.
     */
    private void deleteImageFile(String fileName, Context context) {
        File imageDir = IntentUtils.getImageDir(context);
        File localFile = new File(imageDir, fileName);
        if (!isInsideDir(imageDir, localFile)) {
            AppLogger.w(TAG, "image file name is outside the image directory");
            return;
        }
        // A missing file skips both the delete and the image cleanup below.
        if (localFile.exists() && localFile.isFile()) {
            if (!localFile.delete()) {
                AppLogger.w(TAG, "delete local image file failed");
            } else {
                AppLogger.i(TAG, LogTextBuilder.builderOf(" FILE_DELETE delete image file ")
                        .append(localFile.getName())
                        .toString());
            }
            // Runs whenever the file existed, even when the delete above failed.
            IntentUtils.cleanupImage(context, fileName);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. The separator is appended so that a directory "/data/img" does not accept
     * "/data/img2/a.png". The directory itself also fails, since its path lacks the trailing
     * separator. A canonicalization IOException counts as outside, which makes every caller skip
     * the file.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Builds the id summary used in log lines and exception messages; a null record yields a fixed
     * text instead of throwing.
     */
    static String getSyncDataMsg(SyncData data) {
        if (data == null) {
            return " SyncData is null.";
        }
        StringBuilder builder = LogTextBuilder.builderOf(" SyncData[guid = ");
        builder.append(data.getGuid())
                .append(", uuid:")
                .append(data.getUuid())
                .append(", luid = ")
                .append(data.getLuid())
                .append(", etag:")
                .append(data.getEtag())
                .append(", unstruct_uuid=")
                .append(data.getUnstruct_uuid())
                .append("] ");
        return builder.toString();
    }

    /**
     * Updates the row whose guid matches guidToDb; a -1 result from updateNotes is logged with the
     * record ids and not rethrown, so the sync goes on.
     */
    static void updateNoteFileToDbByGuid(
            SyncData data, Noteable noteableToDb, String guidToDb, NotesDataHelper dataHelper) {
        if (dataHelper.updateNotes(noteableToDb, "guid = ? ", new String[] {guidToDb}) == -1) {
            AppLogger.e(TAG,
                    LogTextBuilder.builderOf("Update data to db failed ")
                            .append(getSyncDataMsg(data))
                            .toString());
        }
    }

    /**
     * Renames sourceFile to destFile and then copies the renamed file into the sync upload
     * directory under fileName. A null context or a missing source returns before anything moves.
     * When fileName escapes the upload directory the rename has already happened and only the copy
     * is skipped.
     */
    void changeUnstructUuid(File sourceFile, File destFile, String fileName, Context context) {
        if (context == null) {
            return;
        }
        if (!sourceFile.isFile() || !sourceFile.exists()) {
            AppLogger.w(TAG, "copy image file to new while the original file not exists.");
            return;
        }
        boolean isSuccess = sourceFile.renameTo(destFile);
        if (isSuccess) {
            HnNotePadApplication notePadApp = IntentUtils.getApplication();
            File uploadDir = notePadApp.getSyncUploadDir();
            File newFile = new File(uploadDir, fileName);
            if (!isInsideDir(uploadDir, newFile)) {
                AppLogger.w(TAG, "onConflictCompare file name is outside the upload directory.");
                return;
            }
            IntentUtils.copyFile(destFile, newFile);
        } else {
            AppLogger.w(TAG, "onConflictCompare rename image file to new name failed.");
        }
    }

    /**
     * Parses both attachment lists from JSON and picks one of four cases. Both non-empty:
     * local-only entries are deleted and cloud-only entries queued for download. Only local: every
     * local entry is deleted. Only cloud: every cloud entry is downloaded. Neither: just logged.
     * Example: local [a, b], cloud [b, c] gives delete [a] and download [c]. Matching uses
     * Unstruct equality through List.contains.
     */
    void compareAttachmentable(AttachmentNoteable localAttachment, AttachmentNoteable cloudAttachment,
            ArrayList<UnstructData> deleteFileList, ArrayList<UnstructData> downFileList, Context context) {
        List<Unstruct> localUnstructs = localAttachment.getUnstructFromJson(
                localAttachment.getUnstructData());
        List<Unstruct> cloudUnstructs = cloudAttachment.getUnstructFromJson(
                cloudAttachment.getUnstructData());
        if (localUnstructs != null && localUnstructs.size() != 0) {
            if (cloudUnstructs != null && cloudUnstructs.size() != 0) {
                genNotesDeleteFileList(context, deleteFileList, localUnstructs, cloudUnstructs);
                genNotesDownFileList(context, downFileList, localUnstructs, cloudUnstructs);
            } else {
                genNotesDeleteFileList(context, deleteFileList, localUnstructs, null);
            }
        } else if (cloudUnstructs != null && cloudUnstructs.size() != 0) {
            genNotesDownFileList(context, downFileList, null, cloudUnstructs);
        } else {
            AppLogger.i(TAG, "local and cloud data both have none unstruct data");
        }
    }

    /**
     * Same four-case diff as compareAttachmentable, applied to note records; results are appended
     * to the caller's lists, which are not cleared first.
     */
    void compareNoteable(
            Noteable localNote, Noteable cloudNote, ArrayList<UnstructData> deleteFileList,
            ArrayList<UnstructData> downFileList, Context context) {
        List<Unstruct> localUnstructs = localNote.getUnstructFromJson(
                localNote.getUnstructData());
        List<Unstruct> cloudUnstructs = cloudNote.getUnstructFromJson(
                cloudNote.getUnstructData());
        if (localUnstructs != null && localUnstructs.size() != 0) {
            if (cloudUnstructs != null && cloudUnstructs.size() != 0) {
                genNotesDeleteFileList(context, deleteFileList, localUnstructs, cloudUnstructs);
                genNotesDownFileList(context, downFileList, localUnstructs, cloudUnstructs);
            } else {
                genNotesDeleteFileList(context, deleteFileList, localUnstructs, null);
            }
        } else if (cloudUnstructs != null && cloudUnstructs.size() != 0) {
            genNotesDownFileList(context, downFileList, null, cloudUnstructs);
        } else {
            AppLogger.i(TAG, "local and cloud data both have none unstruct data");
        }
    }

    /**
     * key is the file name inside the sync download directory, and magic ".wav" sends the file to
     * the sound directory while any other value sends it to the image directory. Each failed check
     * logs and returns, and every path returns true, so callers learn nothing from the result
     * about whether a copy happened.
     */
    boolean copyFileToLocal(String key, String magic, Context context) {
        HnNotePadApplication application = IntentUtils.getApplication();
        File downloadDir = application.getSyncDownloadDir();
        File originFile = new File(downloadDir, key);
        if (!isInsideDir(downloadDir, originFile)) {
            AppLogger.w(TAG, "onUnstructDataDownloadSuccess, file name is outside the download directory.");
            return true;
        }
        if (!originFile.exists() || !originFile.isFile()) {
            AppLogger.w(TAG, "onUnstructDataDownloadSuccess, file not exists.");
            return true;
        }
        File desDirectory;
        if (".wav".equals(magic)) {
            desDirectory = IntentUtils.getSoundDir(context);
        } else {
            desDirectory = IntentUtils.getImageDir(context);
        }
        File desFile = new File(desDirectory, key);
        if (!isInsideDir(desDirectory, desFile)) {
            AppLogger.w(TAG, "onUnstructDataDownloadSuccess, file name is outside the target directory.");
            return true;
        }
        IntentUtils.copyFile(originFile, desFile);
        AppLogger.i(TAG, LogTextBuilder.builderOf("copyFileToLocal: from ").append(originFile.getName())
                .append(" to ").append(desFile.getName()).toString());
        return true;
    }

    /**
     * Dispatches on the ".wav" suffix: audio names go to the sound directory and all other
     * non-empty names to the image directory.
     */
    void deleteNoteUnstructData(Unstruct unstruct, Context context) {
        String fileName = unstruct.getName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (fileName.endsWith(".wav")) {
            deleteAudioFile(fileName, context);
        } else {
            deleteImageFile(fileName, context);
        }
    }

    /**
     * Adds each local entry missing from the cloud list and deletes its file immediately. A null
     * or empty cloud list makes every local entry count as missing. A null local list or context
     * returns without touching deleteFileList.
     */
    void genNotesDeleteFileList(Context context, ArrayList<UnstructData> deleteFileList,
            List<Unstruct> localUnstructs, List<Unstruct> cloudUnstructs) {
        if (localUnstructs == null || context == null) {
            AppLogger.w(TAG, "genDeleteFileList localUnstruct is null.");
            return;
        }
        int localSize = localUnstructs.size();
        for (int i = 0; i < localSize; i++) {
            // Checked per entry so the null or empty cloud case falls through to the delete
            // without calling contains on null.
            if (cloudUnstructs == null || cloudUnstructs.size() == 0) {
                addNotesUnstructData(localUnstructs.get(i), deleteFileList, DELETE, context);
                continue;
            }
            boolean isContains = cloudUnstructs.contains(localUnstructs.get(i));
            if (!isContains) {
                addNotesUnstructData(localUnstructs.get(i), deleteFileList, DELETE, context);
            }
        }
        printSafely("D", "genDeleteFileList result = ", deleteFileList);
    }

    /**
     * Adds each cloud entry not present locally with DOWNLOAD, which records it but touches no
     * files. A null local list means every cloud entry is queued; a null cloud list or context
     * returns early.
     */
    void genNotesDownFileList(Context context, ArrayList<UnstructData> downFileList,
            List<Unstruct> localUnstructs, List<Unstruct> cloudUnstructs) {
        if (cloudUnstructs == null || context == null) {
            AppLogger.w(TAG, "genDownFileList cloudUnstruct is null.");
            return;
        }
        int cloudSize = cloudUnstructs.size();
        for (int i = 0; i < cloudSize; i++) {
            if (localUnstructs != null) {
                boolean isContains = localUnstructs.contains(cloudUnstructs.get(i));
                if (isContains) {
                    AppLogger.w(TAG, "local not exists");
                    continue;
                }
            }
            AppLogger.i(TAG, LogTextBuilder.builderOf("cloudUnstruct.get(i) = ")
                    .append(cloudUnstructs.get(i)).toString());
            addNotesUnstructData(cloudUnstructs.get(i), downFileList, DOWNLOAD, context);
        }
        printSafely("I", "genDownFileList result = ", downFileList);
    }

    /**
     * Task version of genNotesDeleteFileList; deleted files are always treated as audio by
     * addTaskUnstructData.
     */
    void genTasksDeleteFileList(Context context, ArrayList<UnstructData> deleteFileList,
            List<Tasks.Unstruct> localUnstructs, List<Tasks.Unstruct> cloudUnstructs) {
        if (localUnstructs == null || context == null) {
            AppLogger.w(TAG, "genDeleteFileList localUnstruct is null.");
            return;
        }
        int localSize = localUnstructs.size();
        for (int i = 0; i < localSize; i++) {
            if (cloudUnstructs == null || cloudUnstructs.size() == 0) {
                addTaskUnstructData(localUnstructs.get(i), deleteFileList, DELETE, context);
                continue;
            }
            boolean isContains = cloudUnstructs.contains(localUnstructs.get(i));
            if (!isContains) {
                addTaskUnstructData(localUnstructs.get(i), deleteFileList, DELETE, context);
            }
        }
        printSafely("D", "genDeleteFileList result = ", deleteFileList);
    }

    /**
     * Task version of genNotesDownFileList; unlike the note version it does not log the resulting
     * list.
     */
    void genTasksDownFileList(Context context, ArrayList<UnstructData> downFileList,
            List<Tasks.Unstruct> localUnstructs, List<Tasks.Unstruct> cloudUnstructs) {
        if (cloudUnstructs == null || context == null) {
            AppLogger.w(TAG, "genDownFileList cloudUnstruct is null.");
            return;
        }
        int cloudSize = cloudUnstructs.size();
        for (int i = 0; i < cloudSize; i++) {
            if (localUnstructs != null) {
                boolean isContains = localUnstructs.contains(cloudUnstructs.get(i));
                if (isContains) {
                    AppLogger.i(TAG, "if contains and local not exists");
                    continue;
                }
            }
            addTaskUnstructData(cloudUnstructs.get(i), downFileList, DOWNLOAD, context);
        }
    }

    /**
     * Values that mark a row as synced (dirty 0) and store the guid the cloud assigned.
     */
    ContentValues getDirtyAndGuidValues(String guid) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        values.put("guid", guid);
        return values;
    }

    /**
     * A record without content returns null rather than throwing, so callers must check the
     * result. checkDataVersion may throw before any conversion happens.
     */
    Noteable getNoteFromCloud(Notes cloudNote, SyncData cloudData, NotesDataHelper noteHelper)
            throws SyncAplicationException {
        Notes.NotesContent notesContent = cloudNote.getContent();
        if (notesContent == null) {
            AppLogger.e(TAG, "content can not be null, cloud = " + cloudData + ", note = " + cloudNote);
            return null;
        }
        CloudSyncUtils.checkDataVersion(notesContent.getVersion());
        Noteable localNote = new NoteData(cloudNote);
        String tagId = localNote.getTagId();
        // A missing tag id falls back to the tag named "sys-def-Untagged"; if that tag is not in
        // the database the whole record fails with code 8002.
        if (tagId == null) {
            TagData tagData = noteHelper.queryTagByName("sys-def-Untagged");
            if (tagData == null) {
                throw new SyncAplicationException(8002, "notes data must have tag_id field");
            } else {
                localNote.setTagId(tagData.getUuid());
                AppLogger.w(TAG, "getNoteFromCloud, note has no tagId, use default");
            }
        }
        // Only with a SyncData are the unstruct uuid checked and copied, recycle status mapped (-1
        // gives isDeleted 1, any other value 0), and deleted time and guid set.
        if (cloudData != null) {
            String newUnstructUuid = cloudData.getUnstruct_uuid();
            CloudSyncUtils.checkUnstructUuid(newUnstructUuid, notesContent.getUnstructUuid());
            localNote.setUnstructUuid(newUnstructUuid);
            int isDeleted = cloudData.getRecycleStatus() == -1 ? 1 : 0;
            localNote.setIsDeleted(isDeleted);
            localNote.setDeletedTime(cloudData.getRecycleTime());
            localNote.setGuid(cloudData.getGuid());
        }
        return localNote;
    }

    /**
     * Parses the record's JSON payload into Notes; Gson returns null for null or empty input, and
     * that null is passed on to the caller.
     */
    Notes getNotesFromCloud(SyncData data) throws SyncAplicationException {
        String cloudData = data.getData();
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Notes notes = gson.fromJson(cloudData, Notes.class);
            if (notes != null) {
                HtmlContentBase htmlContentBase = notes.getContent();
                if (htmlContentBase != null) {
                    AppLogger.d(TAG,
                            "getNotesFromCloud unstruct:" + htmlContentBase.getUnstructData());
                }
            }
            return notes;
        } catch (JsonSyntaxException exception) {
            AppLogger.w(TAG, "Json syntax error getNotesFromCloud ");
            throw new SyncAplicationException(8002,
                    LogTextBuilder.builderOf("Json Syntax Exception ")
                            .append(getSyncDataMsg(data)).toString());
        } catch (NumberFormatException execption) {
            AppLogger.w(TAG, "NumberFormatException getNotesFromCloud ");
            throw new SyncAplicationException(8002,
                    LogTextBuilder.builderOf("Json Syntax Exception ")
                            .append(getSyncDataMsg(data)).toString());
        }
    }

    /**
     * Parse failures and a null result both throw code 8011; the version check runs only when the
     * tag has content.
     */
    TagData getTagDataFromCloud(SyncData data) throws SyncAplicationException {
        TagData tagData;
        Tags tag;
        String cloudData = data.getData();
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            tag = gson.fromJson(cloudData, Tags.class);
        } catch (JsonSyntaxException jsonException) {
            throw new SyncAplicationException(8011, "getTagDataFromCloud with exception");
        }
        if (tag == null) {
            throw new SyncAplicationException(8011, "getTagDataFromCloud is null.");
        }
        if (tag.getContent() != null) {
            CloudSyncUtils.checkDataVersion(tag.getContent().getVersion());
        }
        tagData = new TagData(tag);
        return tagData;
    }

    /**
     * Mirrors getNoteFromCloud for tasks: null content returns null, and with a SyncData the
     * unstruct uuid is checked and copied along with the deleted time, but no deleted flag or guid
     * is set here.
     */
    TaskNoteData getTaskDataFromCloud(Tasks tasks, SyncData data) throws SyncAplicationException {
        Tasks.TaskContent taskContent = tasks.getTaskContent();
        if (taskContent == null) {
            AppLogger.e(TAG, "taskContent can not be null, cloud = " + data + ", tasks = " + tasks);
            return null;
        }
        CloudSyncUtils.checkDataVersion(taskContent.getVersion());
        TaskNoteData taskNoteData = new TaskNoteData(tasks);
        if (data != null) {
            String newUnstructUuid = data.getUnstruct_uuid();
            CloudSyncUtils.checkUnstructUuid(newUnstructUuid, taskContent.getUnstructUuid());
            taskNoteData.setUnstructUuid(newUnstructUuid);
            taskNoteData.setDeletedTime(data.getRecycleTime());
        }
        return taskNoteData;
    }

    /**
     * Same values as getDirtyAndGuidValues, built for the task table.
     */
    ContentValues getTaskDirtyAndGuidValues(String guid) {
        ContentValues taskValues = new ContentValues();
        taskValues.put("dirty", 0);
        taskValues.put("guid", guid);
        return taskValues;
    }

    /**
     * Only JsonSyntaxException is wrapped as 8002; a null payload yields a null Tasks.
     */
    Tasks getTaskViewFromCloud(SyncData data) throws SyncAplicationException {
        String cloudData = data.getData();
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            return gson.fromJson(cloudData, Tasks.class);
        } catch (JsonSyntaxException exception) {
            AppLogger.w(TAG, "Json syntax error");
            throw new SyncAplicationException(8002,
                    LogTextBuilder.builderOf("Json Syntax Exception ")
                            .append(getSyncDataMsg(data)).toString());
        }
    }

    /**
     * Builds a merged attachment JSON array: from the list read from cloudNote it keeps at most
     * one entry, the first whose name equals either file name derived with IntentUtils.toFileName,
     * then appends every entry from the list read from localNote. Example: cloudNote list [p, q]
     * with q matching, and localNote list [r], gives JSON for [q, r]. With nothing kept from
     * either side the result is "[]".
     */
    String getUnstructData(Noteable localNote, Noteable cloudNote, String htmlName, String soundName) {
        List<Unstruct> localUnstructs = cloudNote.getUnstructFromJson(cloudNote.getUnstructData());
        List<Unstruct> downloadUnstructs = new ArrayList<>(16);
        if (localUnstructs != null && localUnstructs.size() > 0) {
            String cloudHtmlName = IntentUtils.toFileName(soundName);
            String cloudSoundName = IntentUtils.toFileName(htmlName);
            AppLogger.i(TAG, LogTextBuilder.builderOf("updateTasks, localUnstructs size = ")
                    .append(localUnstructs.size()).toString());
            int localSize = localUnstructs.size();
            for (int i = 0; i < localSize; i++) {
                Unstruct unstruct = localUnstructs.get(i);
                if (unstruct != null) {
                    String unstructName = unstruct.getName();
                    if (!TextUtils.isEmpty(unstructName) && (unstructName.equals(cloudHtmlName)
                            || unstructName.equals(cloudSoundName))) {
                        downloadUnstructs.add(unstruct);
                        // Stops at the first match, so a second matching entry is never added.
                        break;
                    }
                }
            }
        }

        List<Unstruct> unstructsCloud = localNote.getUnstructFromJson(localNote.getUnstructData());
        if (unstructsCloud != null && unstructsCloud.size() > 0) {
            AppLogger.i(TAG, LogTextBuilder.builderOf("updateTasks, cloudUnstructs size = ")
                    .append(unstructsCloud.size()).toString());
            int cloudSize = unstructsCloud.size();
            for (int i = 0; i < cloudSize; i++) {
                downloadUnstructs.add(unstructsCloud.get(i));
            }
        }
        Gson beautySon = new GsonBuilder().setPrettyPrinting().create();
        return beautySon.toJson(downloadUnstructs);
    }

    /**
     * Runs compareNoteable, then stamps every entry in both lists, including any the caller put
     * there earlier, with cloudNote's prefix uuid and unstruct uuid. cloudNote must have a
     * non-null prefix uuid, since toString is called on it for each entry.
     */
    void handleFilesList(Noteable cloudNote, Noteable localNote, ArrayList<UnstructData> deleteFileList,
            ArrayList<UnstructData> downFileList, Context context) {
        compareNoteable(localNote, cloudNote, deleteFileList, downFileList, context);
        int size1 = deleteFileList.size();
        for (int j = 0; j < size1; j++) {
            deleteFileList.get(j).setId(cloudNote.getPrefixUuid().toString());
            deleteFileList.get(j).setUnstruct_uuid(cloudNote.getUnstructUuid());
        }
        int size2 = downFileList.size();
        for (int i = 0; i < size2; i++) {
            downFileList.get(i).setId(cloudNote.getPrefixUuid().toString());
            downFileList.get(i).setUnstruct_uuid(cloudNote.getUnstructUuid());
        }
    }

    /**
     * Tags match when their trimmed display names are equal and either their types are equal or
     * both types are below 3. Example: types 1 and 2 with the same name match, types 3 and 4 do
     * not, types 5 and 5 do. A null context or either tag null gives false.
     */
    boolean isSameTag(TagData localTag, TagData cloudTag, Context context) {
        boolean isSame = false;
        if (context == null) {
            return isSame;
        }
        if (localTag != null && cloudTag != null) {
            boolean isSameType = localTag.getType() < 3 && cloudTag.getType() < 3;
            isSameType = localTag.getType() == cloudTag.getType() || isSameType;
            if (localTag.getTrimmedDisplayName(context).equals(cloudTag.getTrimmedDisplayName(context)) && isSameType) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Level "I" logs at info and any other value at debug; a null list or empty label logs
     * nothing.
     */
    void printSafely(String level, String tag, ArrayList<UnstructData> realList) {
        if (realList == null || TextUtils.isEmpty(tag)) {
            return;
        }
        try {
            if ("I".equals(level)) {
                AppLogger.i(TAG, tag + realList);
            } else {
                AppLogger.d(TAG, tag + realList);
            }
        } catch (StringIndexOutOfBoundsException exception) {
            AppLogger.e(TAG, "unstruct data name lost suffix");
        }
    }

    /**
     * Always sets an empty delete list, then builds the download list from the attachment's files,
     * each tagged with the record's unstruct uuid and its attachment uuid as id. Null entries in
     * the file list are not skipped here.
     */
    void updateAttachmentFileList(Attachments attachments, AttachmentNoteable attachmentNoteable,
            UpdateResult result) {
        result.setDeleteFileList(new ArrayList<>(16));
        ArrayList<UnstructData> fileList = new ArrayList<>(16);
        List<UnstructData> files = attachments.getFileList();
        boolean isNeedDownLoad = files != null && files.size() > 0;
        if (isNeedDownLoad) {
            int size = files.size();
            for (int i = 0; i < size; i++) {
                UnstructData file = new UnstructData();
                file.setName(files.get(i).getName());
                file.setHash(files.get(i).getHash());
                file.setUnstruct_uuid(attachmentNoteable.getUnstructUuid());
                file.setId(attachmentNoteable.getAttachmentUuid());
                fileList.add(file);
            }
        }
        result.setDownFileList(fileList);
    }

    /**
     * Same shape as the attachment version, but null entries are skipped and the id is null when
     * the note has no prefix uuid.
     */
    void updateFileList(Notes notes, Noteable notepad, UpdateResult updateResult) {
        updateResult.setDeleteFileList(new ArrayList<>(16));
        ArrayList<UnstructData> fileList = new ArrayList<>(16);
        List<Unstruct> files = notes.getFileList();
        boolean isNeedDownLoad = files != null && files.size() > 0;
        if (isNeedDownLoad) {
            int size = files.size();
            for (int i = 0; i < size; i++) {
                Unstruct fileUnstruct = files.get(i);
                if (fileUnstruct != null) {
                    UnstructData file = new UnstructData();
                    file.setName(fileUnstruct.getName());
                    file.setHash(fileUnstruct.getHash());
                    file.setUnstruct_uuid(notepad.getUnstructUuid());
                    file.setId(notepad.getPrefixUuid() != null ? notepad.getPrefixUuid().toString() : null);
                    fileList.add(file);
                }
            }
        }
        updateResult.setDownFileList(fileList);
    }

    /**
     * A tag row of type below 3 supplies the fold id; a missing tag or any other type moves the
     * note to fold 1 with a fixed tag id. Example: a tag row with type 2 and id 7 gives fold id 7.
     */
    void updateFoldId(Noteable notepad, NotesDataHelper noteHelper) {
        BaseRecord recordView = noteHelper.queryTagByUuid(notepad.getTagId());
        if (recordView != null && recordView.getType() < 3) {
            notepad.setFoldId(recordView.getId());
        } else {
            notepad.setFoldId(1L);
            notepad.setTagId("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        }
    }

    /**
     * Same as updateNoteFileToDbByGuid but matches on prefix_uuid.
     */
    void updateNoteFileToDbByUuid(
            SyncData data, Noteable noteableToDb, String prefixUuid, NotesDataHelper dataHelper) {
        if (dataHelper.updateNotes(noteableToDb, "prefix_uuid = ? ",
                new String[] {prefixUuid}) == -1) {
            AppLogger.e(TAG,
                    LogTextBuilder.builderOf("Update data to db failed ")
                            .append(getSyncDataMsg(data)).toString());
        }
    }

    /**
     * Task version of updateFileList: each file is tagged with the task's unstruct uuid and notes
     * id and logged at debug; null entries are not skipped.
     */
    void updateFileList(Tasks tasks, TaskNoteable taskNoteable, UpdateResult updateResult) {
        updateResult.setDeleteFileList(new ArrayList<>(16));
        ArrayList<UnstructData> fileList = new ArrayList<>(16);
        List<Tasks.Unstruct> files = tasks.getFileList();
        boolean isNeedDownLoad = files != null && files.size() > 0;
        if (isNeedDownLoad) {
            int size = files.size();
            for (int i = 0; i < size; i++) {
                UnstructData file = new UnstructData();
                file.setName(files.get(i).getName());
                file.setHash(files.get(i).getHash());
                file.setUnstruct_uuid(taskNoteable.getUnstructUuid());
                file.setId(taskNoteable.getNotesId());
                AppLogger.d(TAG, "download tasks file name=" + files.get(i).getName()
                        + ", hash=" + files.get(i).getHash());
                fileList.add(file);
            }
        }
        updateResult.setDownFileList(fileList);
    }
}
