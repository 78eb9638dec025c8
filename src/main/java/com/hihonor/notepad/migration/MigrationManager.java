/*
 * Moves notes and to-dos from the old note and task stores into the new database, with their
 * folders and attachment files. A single shared instance caches old-tag-to-new-folder ids in
 * mFolderRecord and the task untagged folder id in mTaskUntaggedUuid, so later calls reuse folders
 * that earlier calls resolved or created. Bulk paths read old records page by page, skip records
 * already migrated, resolve a folder and assemble an entity for each record, then save each page's
 * entities, folders and attachments in one transaction. When a save fails, the attachment
 * directories of that page are deleted. Failed items are kept as JSON maps under preference keys
 * so that migrateAllFailed can retry them later.
 */
package com.hihonor.notepad.migration;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notepad.migration.folder.MigrateFolderData;
import com.hihonor.notepad.migration.folder.MigrationFolder;
import com.hihonor.notepad.migration.notes.MigrationNote;
import com.hihonor.notepad.migration.task.MigrationTask;
import com.hihonor.notepad.migration.task.TasksAndAlertsData;
import com.hihonor.notepad.migration.utils.AnalyseHtmlContent;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.annotation.AnnotationManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;

import app.task.TaskDataHelper;
import app.notes.util.NoteLog;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Holds mutable per-instance caches, so callers reach it only through getInstance. The
 * synchronized methods and the synchronized (this) blocks all use the same instance lock.
 * migrateAllNotes and the public migrateAllTasks run without that lock.
 */
public class MigrationManager {
    /**
     * failed
     */
    public static final int RESULT_FAIL = -1;
    /**
     * result success
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * type notes
     */
    public static final int TYPE_NOTES = 1;
    /**
     * type todo
     */
    public static final int TYPE_TODO = 2;
    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "MigrationManager";
    /**
     * Page size for reading old notes. Both note loops keep going only while a page comes back
     * exactly this full.
     */
    private static final int NOTES_DEFAULT_LIMIT = 50;
    /**
     * Page size for reading old tasks. It plays the same role as the note page size in the two
     * task loops.
     */
    private static final int TASK_DEFAULT_LIMIT = 100;
    /**
     * Any file under the notes or tasks root whose canonical path contains this text is never
     * removed by deleteRedundantFiles.
     */
    private static final String COMMON_DIR = "common";
    /**
     * Length threshold in deleteRedundantFiles. An entry whose name has this many characters or
     * fewer is always kept. Only longer names can be deleted.
     */
    private static final int UUID_LENGTH = 36;
    /**
     * Tolerance used by isOldFormatMigrated. A record counts as migrated when its modified time
     * and migrated time differ by less than this value.
     */
    private static final int MAX_NOT_COUNT_TIME = 100;
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a partly built
     * instance. onDestroy resets it to null.
     */
    private static volatile MigrationManager sInstance;
    /**
     * Cache from an old tag id to the uuid of the new folder it was mapped to. It is filled by
     * getEntityFolderId, getMigrateTaskFolderId and getNoteUntaggedUuid, and it lasts across calls
     * on the same instance. onDestroy sets it to null, which is why every use first checks for
     * null.
     */
    private HashMap<String, String> mFolderRecord = new HashMap<>();
    /**
     * Created lazily by initNotesHelper and used to read old notes. It is null again after
     * onDestroy, so each path calls initNotesHelper before using it.
     */
    private NotesDataHelper mNotesHelper;
    /**
     * Created lazily by initTasksHelper. The private migrateAllTasks loop breaks at once if this
     * is still null, so automaticMigration initializes it first.
     */
    private TaskDataHelper mTaskHelper;
    /**
     * Cached uuid of the task untagged folder. Empty means it is not resolved yet. It is reset to
     * empty after a failed task save, so the next lookup searches or creates the folder again.
     */
    private String mTaskUntaggedUuid = "";

    /**
     * MigrationManager construction func
     */
    private MigrationManager() {
    }

    /**
     * get single MigrationManager instance.
     *
     * @return MigrationManager instance
     */
    public static MigrationManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check, made
        // inside the lock, stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (MigrationManager.class) {
                if (sInstance == null) {
                    sInstance = new MigrationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Generate a note entity class and handle the record and graffiti.
     *
     * @param context Context
     * @param note Noteable
     * @param id folder id
     * @param attachLists attach
     * @return note entity
     */
    private synchronized Optional<EntityNote> assemblyOneNoteData(
            Context context, Noteable note, String id,
            List<EntityAttach> attachLists) {
        // Builds the new note for a given target folder id and moves its record, graffiti and JSON
        // attachment files into a per-note directory. It then parses the HTML body for content and
        // image attachments. attachLists is shared by every note of a page, so attachCount marks
        // where this note's attachments begin. For example, with 3 entries from earlier notes and
        // 2 added here, the size becomes 5 and hasAttach is 1. If the HTML step fails, subList(3,
        // 5) is removed and the note's directory is deleted.
        Optional<EntityNote> noteOptional = MigrationNote.getNewEntityNote(context, note, id);
        if (!noteOptional.isPresent()) {
            NotePadLog.info(TAG, "migration folder fail.");
            return Optional.empty();
        }
        EntityNote entityNote = noteOptional.get();
        int attachCount = (attachLists != null) ? attachLists.size() : 0;
        // The result is only logged. A failure to create the directory leaves hasRecord at 0, and
        // assembly continues.
        int result = migrateRecordAndGraffiti(context, note, entityNote, attachLists);
        NotePadLog.debug(TAG, "migration attach result:" + result);

        // Must run before the HTML step, which reads image data through mNotesHelper.
        initNotesHelper(context);
        try {
            if (!TextUtils.isEmpty(note.getHtmlContent())) {
                AnalyseHtmlContent content = new AnalyseHtmlContent();
                int rawOrAttach = content.setContentAndImgAttach(
                        context, note, entityNote, attachLists, mNotesHelper);
                if (rawOrAttach == RESULT_FAIL) {
                    if (attachLists != null) {
                        // Only this note's entries are dropped, so attachments of notes assembled
                        // earlier in the same page stay queued for saving.
                        attachLists.subList(attachCount, attachLists.size()).clear();
                    }
                    deleteDirectoryAndFiles(context, entityNote.uuid, TYPE_NOTES);
                    return Optional.empty();
                }
            }
            // With no attachments at all, the per-note directory is removed, so an empty directory
            // does not stay behind.
            if (attachLists == null || attachLists.isEmpty()) {
                entityNote.hasAttach = 0;
                deleteDirectoryAndFiles(context, entityNote.uuid, TYPE_NOTES);
            } else {
                // hasAttach depends only on whether this note added entries to the shared list,
                // not on the list's total size.
                if (attachCount != attachLists.size()) {
                    entityNote.hasAttach = 1;
                } else {
                    entityNote.hasAttach = 0;
                    deleteDirectoryAndFiles(context, entityNote.uuid, TYPE_NOTES);
                }
            }
            return Optional.of(entityNote);
        } catch (Exception ex) {
            // Any exception during HTML parsing or flag setting drops the note. Files already
            // copied into its directory are left where they are.
            NotePadLog.error(TAG, "migration one note error");
            return Optional.empty();
        }
    }

    /**
     * clear note lists.
     *
     * @param attachLists attach List
     * @param notesList note entity Set
     * @param folderList folder List
     * @param partNotes Noteable List
     * @param noteUuids note uuid List
     */
    private void clearNoteLists(ArrayList<EntityAttach> attachLists,
            Set<EntityNote> notesList,
            ArrayList<EntityFolder> folderList,
            ArrayList<Noteable> partNotes, List<String> noteUuids) {
        // partNotes is the page just read from the old store. Clearing it along with the other
        // lists gets them ready for the next page, since each list is reused across iterations.
        partNotes.clear();
        attachLists.clear();
        notesList.clear();
        folderList.clear();
        noteUuids.clear();
        NotePadLog.debug(TAG, "clear note lists.");
    }

    /**
     * Clears the per-page task buffers after a page is saved, so the next page starts with empty
     * lists.
     */
    private void clearTaskLists(ArrayList<EntityAttach> attachLists,
            ArrayList<EntityTask> taskLists,
            ArrayList<EntityFolder> folderList,
            ArrayList<TasksAndAlertsData> taskAlerts, List<String> taskUuids) {
        attachLists.clear();
        taskLists.clear();
        folderList.clear();
        taskAlerts.clear();
        taskUuids.clear();
        NotePadLog.debug(TAG, "clear task lists.");
    }

    /**
     * Resolves the attachment directory for a note or task uuid and deletes its files. When no
     * directory is returned, null is passed on, and the File overload logs and returns true.
     */
    private void deleteDirectoryAndFiles(Context context,
            String uuid, int type) {
        Optional<File> dirOptional = MigrationAttach.getAttachDirectory(context, uuid, type);
        NotePadLog.info(TAG, "delete empty directory: " +
                deleteDirectoryAndFiles(dirOptional.orElse(null)));
    }

    /**
     * Runs only after a failed save. On success the directories hold the saved attachments and
     * must stay. Every note of the page is cleaned, because the whole page was saved in one
     * transaction.
     */
    private void deleteNotesFiles(Context context,
            Set<EntityNote> notesList, boolean saveResult) {
        if (!saveResult && !notesList.isEmpty()) {
            NotePadLog.info(TAG, "notes save fail, delete all directories and files.");
            for (EntityNote note : notesList) {
                if (note != null) {
                    deleteDirectoryAndFiles(context, note.uuid, TYPE_NOTES);
                }
            }
        }
    }

    /**
     * Returns the uuids already in the new note table. Callers use it to skip old notes that are
     * already migrated, and they add to it after each successful page. A SQLException gives an
     * empty list, so nothing is treated as migrated. The dao result itself can be null, which
     * callers check.
     */
    private List<String> getAllExistNotesUuid() {
        List<String> notesUuidList = null;
        //get all exist notes uuid
        try {
            notesUuidList = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
            NotePadLog.debug(TAG, "get all notes end, size :" +
                    (notesUuidList == null ? 0 : notesUuidList.size()));
        } catch (SQLException exception) {
            NotePadLog.error(TAG, "get all notes fail.");
            notesUuidList = new ArrayList<>(0);
        }
        return notesUuidList;
    }

    /**
     * Task counterpart of getAllExistNotesUuid, with the same fallback to an empty list on
     * SQLException.
     */
    private List<String> getAllExistTasksUuid() {
        List<String> taskUuidList = null;
        //get all exist tasks uuid
        try {
            taskUuidList = AppDatabase.getDatabase().taskDao().getAllTaskUuids();
            NotePadLog.debug(TAG, "get all tasks end, size :" +
                    (taskUuidList == null ? 0 : taskUuidList.size()));
        } catch (SQLException exception) {
            NotePadLog.error(TAG, "get all tasks fail.");
            taskUuidList = new ArrayList<>(0);
        }
        return taskUuidList;
    }

    /**
     * Turns a resolved folder pair into the folder id a note or task uses. Parent and child
     * folders that need writing are queued in folderList. Both old ids are cached in
     * mFolderRecord, so later items with the same tag skip the lookup. The child uuid is returned
     * when a child exists, otherwise the parent uuid.
     */
    private String getEntityFolderId(MigrateFolderData folderData, List<EntityFolder> folderList) {
        //need update
        if (folderData.isParentNeedUpdate()) {
            folderList.add(folderData.getParentFolder());
            NotePadLog.debug(TAG, "present folder need update.");
        }

        if (mFolderRecord != null) {
            //Record the new id of the parent folder
            mFolderRecord.put(folderData.getParentOldId(), folderData.getParentFolder().uuid);
            if (folderData.getChildFolder() != null) {
                //need update
                if (folderData.isChildNeedUpdate()) {
                    folderList.add(folderData.getChildFolder());
                    NotePadLog.debug(TAG, "child folder need update.");
                }

                mFolderRecord.put(folderData.getChildOldId(), folderData.getChildFolder().uuid);
                NotePadLog.debug(TAG, "folder id is:" +
                        folderData.getChildFolder().uuid + " , oldTagId :" + folderData.getChildOldId());
                return folderData.getChildFolder().uuid;
            } else {
                NotePadLog.debug(TAG, "only one folder, id is:" +
                        folderData.getParentFolder().uuid + " , old id is " + folderData.getParentOldId());
            }
        }
        return folderData.getParentFolder().uuid;
    }

    /**
     * Reads folders by a status value. Callers pass TYPE_NOTES or TYPE_TODO here. The result is
     * given to MigrationFolder to match old tags against existing folders.
     */
    private List<EntityFolder> getExistFolderEntity(int type) {
        //get all exist folder of the specifyed type
        NotePadLog.debug(TAG, "get all folder begin.");
        List<EntityFolder> folderList = AppDatabase.getDatabase().folderDao().getFoldersByStatus(type);
        NotePadLog.debug(TAG, "get all folder end, size :" +
                (folderList == null ? 0 : folderList.size()));
        return folderList;
    }

    /**
     * Used by the paged note loops with a folder list read once per run, so no database query
     * happens per note. Order of lookup: the mFolderRecord cache first, then MigrationFolder. If
     * either the tag is empty or save-for-later, or no parent folder can be built, the note falls
     * back to the untagged folder.
     */
    private String getMigrateNoteFolderId(Context context, String tagId,
            List<EntityFolder> existFolders, List<EntityFolder> folderList) {
        NotePadLog.debug(TAG, "old note tag id is :" + tagId);
        if (!TextUtils.isEmpty(tagId) && !MigrationFolder.isSaveForLaterFolder(context, tagId)) {
            String newTagId = "";
            if (mFolderRecord != null && !mFolderRecord.isEmpty()) {
                newTagId = mFolderRecord.get(tagId);
            }
            if (!TextUtils.isEmpty(newTagId)) {
                NotePadLog.info(TAG, "note folder is exist :" + newTagId);
                return newTagId;
            }
            MigrateFolderData folderData = MigrationFolder.getEntityFolder(
                    context, tagId, existFolders, TYPE_NOTES).orElse(null);
            if (folderData == null || folderData.getParentFolder() == null) {
                NotePadLog.warn(TAG, "migrate note folder fail, data is null.");
                return getNoteUntaggedUuid(context, folderList, existFolders, tagId);
            }
            return getEntityFolderId(folderData, folderList);
        }
        return getNoteUntaggedUuid(context, folderList, existFolders, tagId);
    }

    /**
     * Task variant of the folder lookup. A tag equal to the fixed id constant, or an empty tag,
     * goes straight to the task untagged folder. Only the parent folder is used for tasks. Its old
     * id is cached, and it is queued in folderList when it needs writing.
     */
    private String getMigrateTaskFolderId(Context context, String tagId,
            List<EntityFolder> existFolders, List<EntityFolder> folderList) {
        NotePadLog.debug(TAG, "old task tag id is :" + tagId);
        if (!"03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagId) && !TextUtils.isEmpty(tagId)) {
            String newTagId = "";
            if (mFolderRecord != null && !mFolderRecord.isEmpty()) {
                newTagId = mFolderRecord.get(tagId);
            }
            if (!TextUtils.isEmpty(newTagId)) {
                NotePadLog.info(TAG, "task folder is exist :" + newTagId);
                return newTagId;
            }
            MigrateFolderData folderData = MigrationFolder.getTaskEntityFolder(
                    context, tagId, existFolders).orElse(null);
            if (folderData == null || folderData.getParentFolder() == null) {
                NotePadLog.warn(TAG, "migrate task folder fail, data is null.");
                return getTaskUntaggedUuid(context, folderList, existFolders);
            }
            EntityFolder entityFolder = folderData.getParentFolder();
            if (folderData.isParentNeedUpdate()) {
                folderList.add(entityFolder);
                NotePadLog.debug(TAG, "task folder need update.");
            }
            if (mFolderRecord != null) {
                mFolderRecord.put(folderData.getParentOldId(), entityFolder.uuid);
            }
            NotePadLog.debug(TAG, "migrate task folder, id is:" +
                    entityFolder.uuid + " , old id is " + folderData.getParentOldId());
            return entityFolder.uuid;
        }
        return getTaskUntaggedUuid(context, folderList, existFolders);
    }

    /**
     * An empty folderId means the caller left the choice open, and the folder is derived from the
     * note's old tag. An explicit folderId is used unchanged.
     */
    private Optional<EntityNote> getMigrationNote(Context context, Noteable note,
            List<EntityFolder> folderList, List<EntityAttach> attachLists, String folderId) {
        NotePadLog.debug(TAG, "get migration note.");
        //If the folder is empty, replace it with a tag.
        if (TextUtils.isEmpty(folderId)) {
            folderId = getOneNoteFolder(context, note.getTagId(), folderList);
        }
        // Empty at this point means even the untagged fallback failed, and the note is not
        // assembled.
        if (TextUtils.isEmpty(folderId)) {
            NotePadLog.error(TAG, "get migration folder fail, folder is null.");
            return Optional.empty();
        }
        return assemblyOneNoteData(context, note, folderId, attachLists);
    }

    /**
     * Resolves the folder through getOneTaskFolder, which reads the existing task folders from the
     * database on each call, and then builds the new task entity.
     */
    private Optional<EntityTask> getMigrationTask(Context context, TaskNoteData task,
            List<EntityFolder> folderList) {
        if (context == null) {
            NotePadLog.error(TAG, "migration task fail, context is null.");
            return Optional.empty();
        }
        String folderId = getOneTaskFolder(context, task.getTagUuid(), folderList);
        if (TextUtils.isEmpty(folderId)) {
            NotePadLog.error(TAG, "get migration folder fail.");
            return Optional.empty();
        }
        NotePadLog.debug(TAG, "assembly task data end.");
        return MigrationTask.getNewEntityTask(task, folderId);
    }

    /**
     * Gives the note untagged folder's new uuid. A tagId equal to the fixed id constant returns
     * empty at once, so such a note gets no folder from this path. Otherwise the cached mapping
     * for the fixed id is used, or the folder is resolved through MigrationFolder and then cached.
     * Empty is returned when the old store has no such folder.
     */
    private String getNoteUntaggedUuid(Context context, List<EntityFolder> folderList,
            List<EntityFolder> existFolders, String tagId) {
        if (TextUtils.equals(tagId, "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
            NotePadLog.error(TAG, "get note untagged folder fail.");
            return "";
        }
        String newTagId = "";
        if (mFolderRecord != null && !mFolderRecord.isEmpty()) {
            newTagId = mFolderRecord.get("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        }
        if (!TextUtils.isEmpty(newTagId)) {
            NotePadLog.info(TAG, "untagged folder is exist :" + newTagId);
            return newTagId;
        }
        MigrateFolderData data = MigrationFolder.getEntityFolder(
                context, "03141cec$4dc2$4fc7$b312$b7f83bf79db3", existFolders,
                TYPE_NOTES).orElse(null);
        if (data == null || data.getParentFolder() == null) {
            NotePadLog.error(TAG, "old database not exist untagged folder.");
            return "";
        }
        // A folder that needs updating is queued, so it is written in the same transaction as the
        // notes that point at it.
        if (data.isParentNeedUpdate()) {
            NotePadLog.debug(TAG, "update untagged folder.");
            folderList.add(data.getParentFolder());
        }
        if (mFolderRecord != null) {
            mFolderRecord.put("03141cec$4dc2$4fc7$b312$b7f83bf79db3", data.getParentFolder().uuid);
        }
        return data.getParentFolder().uuid;
    }

    /**
     * Same lookup order as getMigrateNoteFolderId, but the existing note folders are read from the
     * database on each call. That suits single-note and retry paths, which have no preloaded list.
     */
    private String getOneNoteFolder(Context context, String tagId,
            List<EntityFolder> folderList) {
        //Note old database tag id
        NotePadLog.debug(TAG, "old tag id is :" + tagId);
        if (TextUtils.isEmpty(tagId) || MigrationFolder.isSaveForLaterFolder(context, tagId)) {
            return getNoteUntaggedUuid(context, folderList, getExistFolderEntity(TYPE_NOTES), tagId);
        }
        String newTagId = "";
        if (mFolderRecord != null && !mFolderRecord.isEmpty()) {
            //obtain from cache
            newTagId = mFolderRecord.get(tagId);
        }
        if (!TextUtils.isEmpty(newTagId)) {
            NotePadLog.debug(TAG, "folder is exist :" + newTagId);
            return newTagId;
        }
        //new database folder query
        List<EntityFolder> existFolder = getExistFolderEntity(TYPE_NOTES);
        MigrateFolderData folderData = MigrationFolder.getEntityFolder(
                context, tagId, existFolder, TYPE_NOTES).orElse(null);
        if (folderData == null || folderData.getParentFolder() == null) {
            NotePadLog.warn(TAG, "migration folder fail, data is null.");
            return getNoteUntaggedUuid(context, folderList, existFolder, tagId);
        }
        return getEntityFolderId(folderData, folderList);
    }

    /**
     * Per-task step of the paged and single-task paths. An empty folder id means neither the tag
     * lookup nor the untagged fallback gave a folder, and the task is skipped.
     */
    private Optional<EntityTask> getOneOfPartTask(Context context,
            TaskNoteData task, List<EntityFolder> folderList, List<EntityFolder> existFolders) {
        NotePadLog.debug(TAG, "get one task begin.");
        String folderId = getMigrateTaskFolderId(context, task.getTagUuid(), existFolders, folderList);
        if (TextUtils.isEmpty(folderId)) {
            NotePadLog.error(TAG, "get migration folder fail.");
            return Optional.empty();
        }
        return MigrationTask.getNewEntityTask(task, folderId);
    }

    /**
     * The existing folders are read before the tag check because both branches need them. Unlike
     * getMigrateTaskFolderId, this goes through getEntityFolderId, which can return a child
     * folder's uuid.
     */
    private String getOneTaskFolder(Context context, String tagId,
            List<EntityFolder> folderList) {
        //Task old database tag id
        NotePadLog.debug(TAG, "old tag id is :" + tagId);
        List<EntityFolder> existFolder = getExistFolderEntity(TYPE_TODO);
        if ("03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagId) || TextUtils.isEmpty(tagId)) {
            return getTaskUntaggedUuid(context, folderList, existFolder);
        }
        String newTagId = "";
        if (mFolderRecord != null && !mFolderRecord.isEmpty()) {
            //obtain from cache
            newTagId = mFolderRecord.get(tagId);
        }
        if (!TextUtils.isEmpty(newTagId)) {
            NotePadLog.debug(TAG, "folder is exist :" + newTagId);
            return newTagId;
        }
        //new database folder query
        MigrateFolderData folderData = MigrationFolder.getTaskEntityFolder(
                context, tagId, existFolder).orElse(null);
        if (folderData == null || folderData.getParentFolder() == null) {
            NotePadLog.warn(TAG, "migration folder fail, data is null.");
            return getTaskUntaggedUuid(context, folderList, existFolder);
        }
        return getEntityFolderId(folderData, folderList);
    }

    /**
     * Finds or creates the task untagged folder. The folder is matched by the localized display
     * name, and the first match is used. If that folder is marked deleted, it is revived with
     * deleteFlag 0, a new modifyTime and dirty 1, and it is queued for saving. With no name match,
     * a new folder gets the fixed uuid, unless a folder already has that uuid; then a random key
     * is used so the two cannot collide.
     */
    private String getTaskUntaggedUuid(Context context, List<EntityFolder> folderList,
            List<EntityFolder> existFolders) {
        if (!TextUtils.isEmpty(mTaskUntaggedUuid)) {
            NotePadLog.debug(TAG, "untagged exist.");
            return mTaskUntaggedUuid;
        }

        String untaggedName = context.getString(R.string.text_to_dos_unclassified);
        String untaggedUuid = "5546611e$451b$4836$9100$171972052567";
        boolean uuidExist = false;
        for (EntityFolder folder : existFolders) {
            if (folder != null && TextUtils.equals(folder.getDisplayName(), untaggedName)) {
                if (folder.deleteFlag != 0) {
                    folder.deleteFlag = 0;
                    folder.modifyTime = System.currentTimeMillis();
                    folder.dirty = 1;
                    folderList.add(folder);
                    NotePadLog.debug(TAG, "task folder is exist, need update");
                }
                mTaskUntaggedUuid = folder.uuid;
                return mTaskUntaggedUuid;
            } else if (folder != null && TextUtils.equals(folder.uuid, untaggedUuid)) {
                uuidExist = true;
            }
        }
        NotePadLog.debug(TAG, "is uuid is used: " + uuidExist);
        // uuidExist only reflects folders checked before any name match, because a match returns
        // early.
        String uuidUntagged = uuidExist ? NotesUtils.generateRandomKey() : untaggedUuid;
        Optional<EntityFolder> optional = MigrationFolder.createTaskUntaggedFolder(untaggedName,
                uuidUntagged);
        EntityFolder entity = optional.orElse(null);
        if (entity == null) {
            NotePadLog.info(TAG, "get task untagged folder failed.");
            return "";
        }
        // The new folder is cached at once but only queued in folderList. If the later save fails,
        // handleAlertAndFiles clears the cache again.
        mTaskUntaggedUuid = entity.uuid;
        folderList.add(entity);
        NotePadLog.debug(TAG, "create task untagged folder.");
        return mTaskUntaggedUuid;
    }

    /**
     * After a failed task save it clears the untagged-folder cache and deletes every task's
     * attachment directory. An empty task list returns first, so the cache is then left as it is.
     * The taskAlerts argument is not read here.
     */
    private void handleAlertAndFiles(Context context,
            ArrayList<EntityTask> taskList, ArrayList<TasksAndAlertsData> taskAlerts,
            boolean saveResult) {
        if (taskList.isEmpty()) {
            NotePadLog.warn(TAG, "task list is null.");
            return;
        }
        //The transaction failed, delete the attachment directories of the tasks.
        if (!saveResult) {
            mTaskUntaggedUuid = "";
            NotePadLog.debug(TAG, "tasks save fail, delete all directories and files.");
            for (EntityTask task : taskList) {
                if (task != null) {
                    deleteDirectoryAndFiles(context, task.uuid, TYPE_TODO);
                }
            }
        }
    }

    /**
     * Lazy creation. Repeat calls keep the existing helper, so its state lasts across migrations
     * until onDestroy.
     */
    private void initNotesHelper(Context context) {
        if (mNotesHelper == null) {
            mNotesHelper = new NotesDataHelper(context);
        }
    }

    private void initTasksHelper(Context context) {
        if (mTaskHelper == null) {
            mTaskHelper = new TaskDataHelper(context);
        }
    }

    /**
     * Returns true while the first WorkInfo tagged "migration" is not in a finished state.
     * future.get() blocks the calling thread until WorkManager answers. ExecutionException,
     * InterruptedException or IllegalStateException gives false, so cleanup goes ahead.
     */
    private boolean isMigratingOldFormat() {
        try {
            Future<List<WorkInfo>> future =
                    WorkManager.getInstance(HnNotePadApplication.getAppContext())
                    .getWorkInfosByTag("migration");
            if (future == null) {
                NotePadLog.warn(TAG, "future is null.");
                return false;
            }
            List<WorkInfo> list = future.get();
            if (list == null || list.size() == 0) {
                NotePadLog.info(TAG, "list is null");
                return false;
            }
            WorkInfo workInfo = list.get(0);
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state != null && !state.isFinished()) {
                    return true;
                }
            }
            return false;
        } catch (ExecutionException | InterruptedException | IllegalStateException exception) {
            NotePadLog.error(TAG, "get workInfo exception");
            return false;
        }
    }

    /**
     * get old note.
     *
     * @param context Context
     * @param uuid old note uuid
     * @return old note
     */
    public Noteable getOldNote(Context context, String uuid) {
        // Reads one old note by uuid through the notes helper. The result may be null, which the
        // single-note overload then rejects.
        initNotesHelper(context);
        return mNotesHelper.queryNoteByUuid(uuid, true);
    }

    /**
     * Used only by the private task loop. A record counts as migrated when its modified and
     * migrated times differ by less than MAX_NOT_COUNT_TIME, or when any existing uuid starts with
     * oldId. For example, modified 1000 and migrated 1050 differ by 50, which is below 100, so the
     * record is skipped. An empty oldId is always reported as not migrated.
     */
    private boolean isOldFormatMigrated(List<String> noteList, String oldId, long migratedTime,
            long modifyTime) {
        if (TextUtils.isEmpty(oldId)) {
            NotePadLog.warn(TAG, "old note is null.");
            return false;
        }
        if (Math.abs(modifyTime - migratedTime) < MAX_NOT_COUNT_TIME) {
            return true;
        }
        if (noteList != null && noteList.size() != 0) {
            for (String uuid : noteList) {
                if (!TextUtils.isEmpty(uuid) && uuid.startsWith(oldId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared guard for the worker-driven paths, which need both a context and a MigrationWork for
     * progress and stop checks.
     */
    private boolean isParamValid(Context context, MigrationWork work) {
        if (work == null) {
            NotePadLog.error(TAG, "call back is null.");
            return false;
        }
        if (context == null) {
            NotePadLog.error(TAG, "context is null.");
            return false;
        }
        return true;
    }

    /**
     * Guard for the single-item paths, which take no MigrationWork.
     */
    private boolean isParamValid(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "context is null.");
            return false;
        }
        return true;
    }

    /**
     * Retries note failures whose old uuid is in uuids. The new note's uuid is derived from the
     * old uuid and the failure time. A retry goes ahead only when that note exists and its
     * modifyTime still equals the recorded time, so the note has not been edited since. Each retry
     * is saved on its own. A note that fails again is written back under the note failure key.
     * Successes are gathered for the report at the end.
     */
    private void migrateAllFailedNotes(Context context, HashMap<String,
            MigrationFailInfo> failInfoHashMap, List<String> uuids) {
        if (failInfoHashMap == null || failInfoHashMap.size() == 0) {
            return;
        }
        if (uuids == null || uuids.size() == 0) {
            NotePadLog.warn(TAG, "unstruct download uuids is null");
            return;
        }
        initNotesHelper(context);
        NotePadLog.info(TAG, "migrate all failed notes begin.");
        List<EntityFolder> folderList = new ArrayList<>();
        List<EntityAttach> attachLists = new ArrayList<>();
        List<String> noteUuids = new ArrayList<>();
        List<String> createTime = new ArrayList<>();
        List<String> modifyTime = new ArrayList<>();
        for (Map.Entry<String, MigrationFailInfo> failInfo : failInfoHashMap.entrySet()) {
            MigrationFailInfo failData = failInfo.getValue();
            // Only failures whose old uuid appears in the requested list are retried. All others
            // in the map were already written back by the caller.
            if (failData == null || !uuids.contains(failData.getUuid())) {
                NotePadLog.warn(TAG, "uuids has no contains note failInfo");
                continue;
            }
            String newNoteUuid = MigrationNote.getNotesNewUuid(failData.getUuid(), failData.getTime());
            // A note edited after the failure has a different modifyTime, so it is left alone
            // rather than overwritten with old data.
            EntityNote dbNote = NoteDbUtils.getNote(newNoteUuid, "migrateAllFailedNotes");
            if (dbNote == null || dbNote.modifyTime != failData.getTime()) {
                continue;
            }
            //old Database notes
            Noteable oldNote = mNotesHelper.queryNoteByUuid(failData.getUuid(), true);
            if (oldNote == null) {
                continue;
            }
            // The folder and attachment lists are reused per note and must start empty, because
            // each retry is saved on its own.
            folderList.clear();
            attachLists.clear();
            Optional<EntityNote> noteOptional = getMigrationNote(context, oldNote, folderList, attachLists, "");
            if (!noteOptional.isPresent()) {
                continue;
            }
            EntityNote entityNote = noteOptional.get();
            boolean noteResult = saveOneFailedNoteInTransaction(context, entityNote, folderList, attachLists,
                    dbNote);
            if (!noteResult) {
                // Only the new note's directory is removed. The existing row was replaced or kept
                // by the transaction.
                deleteDirectoryAndFiles(context, entityNote.uuid, TYPE_NOTES);
                MigrationAttach.addFailInfo(failData, "note_migration_fail_key");
            } else {
                noteUuids.add(dbNote.uuid);
                createTime.add(String.valueOf(dbNote.createTime));
                modifyTime.add(String.valueOf(dbNote.modifyTime));
            }
        }
        // Called even when no note was re-saved, in which case empty lists and a count of 0 are
        // passed.
        NotePadReporter.reportDeleteNoteDetails(100,
                noteUuids, createTime, modifyTime, noteUuids.size());
    }

    /**
     * Task counterpart of migrateAllFailedNotes. A retry needs the derived task to exist with an
     * unchanged modifyTime and an old task that can still be read. The record attachment is then
     * moved onto dbTask. The alert uuid is copied, and the new entity replaces the old row in one
     * transaction.
     */
    private void migrateAllFailedTask(Context context,
            HashMap<String, MigrationFailInfo> failInfoHashMap, List<String> uuids) {
        if (failInfoHashMap == null || failInfoHashMap.size() == 0) {
            return;
        }
        if (uuids == null || uuids.size() == 0) {
            NotePadLog.warn(TAG, "unstruct download uuids is null");
            return;
        }
        initTasksHelper(context);
        NotePadLog.info(TAG, "migrate all failed tasks begin.");
        List<EntityFolder> folderList = new ArrayList<>();
        List<EntityAttach> attachList = new ArrayList<>();
        for (Map.Entry<String, MigrationFailInfo> failInfo : failInfoHashMap.entrySet()) {
            MigrationFailInfo failData = failInfo.getValue();
            if (failData == null || !uuids.contains(failData.getUuid())) {
                NotePadLog.warn(TAG, "uuids has no contains task failInfo");
                continue;
            }

            String newTaskUuid = MigrationNote.getNotesNewUuid(failData.getUuid(), failData.getTime());
            EntityTask dbTask = AppDatabase.getDatabase().taskDao().getTaskByUuid(newTaskUuid);
            if (dbTask == null || dbTask.modifyTime != failData.getTime()) {
                continue;
            }
            //old Database tasks
            TaskNoteData tasks = mTaskHelper.queryTaskByUuid(failData.getUuid());
            if (tasks == null) {
                continue;
            }
            folderList.clear();
            attachList.clear();
            Optional<EntityTask> taskOptional = getMigrationTask(context, tasks, folderList);
            if (!taskOptional.isPresent()) {
                continue;
            }
            EntityTask entityTask = taskOptional.get();

            // Record files are attached to dbTask, the existing row, not to entityTask. dbTask's
            // uuid also names the directory removed on failure.
            MigrationAttach.migrationTaskRecord(context, tasks, dbTask, attachList);
            dbTask.alertUuid = tasks.getReminderId();
            boolean taskResult =
                    saveOneFailedTaskInTransaction(context, entityTask, folderList, attachList, dbTask);
            if (!taskResult) {
                // The untagged folder may have been queued in the failed transaction, so the cache
                // is cleared and the folder is looked up again next time.
                mTaskUntaggedUuid = "";
                deleteDirectoryAndFiles(context, dbTask.uuid, TYPE_TODO);
                // The task's failure is recorded again under the task key.
                MigrationAttach.addFailInfo(failData, "todo_migration_fail_key");
            }
        }
    }

    /**
     * Background variant with no progress reporting. It pages through old tasks, skips those
     * isOldFormatMigrated marks as done, and saves each page in one transaction. The application
     * context is used throughout. mTaskHelper must already exist, or the loop stops on the first
     * pass.
     */
    private void migrateAllTasks() {
        //Obtain folder data and cache data
        List<EntityFolder> existFolders = getExistFolderEntity(TYPE_TODO);
        //Note the annex information List
        ArrayList<EntityAttach> attachLists = new ArrayList<>();
        //Tasks saved together in one transaction
        ArrayList<EntityTask> taskList = new ArrayList<>();
        //Folders saved together with the tasks above
        ArrayList<EntityFolder> folderList = new ArrayList<>();
        ArrayList<TasksAndAlertsData> taskAlerts = new ArrayList<>();
        //uuids of the tasks migrated in this part
        List<String> taskUuid = new ArrayList<>();
        int offset = 0; //The offset of the part task list processing
        int partCount = TASK_DEFAULT_LIMIT; //Partial list Count of the current list
        //Get all the tasks that already exist
        List<String> allTaskUuid = getAllExistTasksUuid();
        // A page shorter than TASK_DEFAULT_LIMIT ends the loop after it is processed. A full last
        // page costs one more query, which returns 0 and breaks.
        while (partCount == TASK_DEFAULT_LIMIT) {
            if (mTaskHelper == null) {
                NotePadLog.error(TAG, "data helper is null");
                break;
            }
            List<TaskNoteData> localList = mTaskHelper.queryTasksByPage(TASK_DEFAULT_LIMIT, offset);
            partCount = (localList != null) ? localList.size() : 0;
            NotePadLog.info(TAG, "part tasks list size is :" + partCount);
            if (partCount == 0) {
                break;
            }
            for (TaskNoteData task : localList) {
                boolean isUuidExist = isOldFormatMigrated(allTaskUuid, task.getNotesId(),
                        task.getMigrationed(), task.getModifiedTime());
                if (isUuidExist) {
                    continue;
                }
                Optional<EntityTask> taskOptional = getOneOfPartTask(HnNotePadApplication.getAppContext(), task,
                        folderList, existFolders);
                EntityTask entityTask = taskOptional.orElse(null);
                if (entityTask == null) {
                    NotePadLog.error(TAG, "task is null:" + task.getNotesId());
                    continue;
                }
                MigrationAttach.migrationTaskRecord(HnNotePadApplication.getAppContext(),
                        task, entityTask, attachLists);
                setTaskAndAlerts(entityTask, task, taskList, taskAlerts);
                taskUuid.add(entityTask.uuid);
            }
            // The offset advances by the rows read, skipped ones included, because paging runs
            // over the old store, which migration does not change.
            offset += partCount;
            /* This method is a transaction, where the task table and folder table,
               as well as the attach table, are saved atomically. */
            boolean result =
                    saveTasksInTransaction(HnNotePadApplication.getAppContext(), taskList, folderList, attachLists);
            // Newly saved uuids join the known set only after a successful save, so later pages
            // skip them. A failed page is not added, so its tasks are tried again on a later run.
            if (result && allTaskUuid != null) {
                allTaskUuid.addAll(taskUuid);
            }
            handleAlertAndFiles(HnNotePadApplication.getAppContext(), taskList, taskAlerts, result);
            clearTaskLists(attachLists, taskList, folderList, taskAlerts, taskUuid);
            NotePadLog.info(TAG, "migration one part end, offset :" +
                    offset + " , size :" + partCount);
        }
        // Reported once after the loop, however many tasks were moved.
        NotePadReporter.reportOldFormatAutoConver(HnNotePadApplication.getAppContext(), 1);
    }

    /**
     * Creates the note's attachment directory, then moves the record, then the graffiti. Files
     * from the old JSON attachment data follow, only when the old note has a prefix uuid. Each
     * step appends EntityAttach rows to attachLists. Without a directory, nothing is moved,
     * hasRecord becomes 0 and RESULT_FAIL is returned. Otherwise 0 is returned.
     */
    private int migrateRecordAndGraffiti(Context context, Noteable oldNote,
            EntityNote entityNote, List<EntityAttach> attachLists) {
        NotePadLog.debug(TAG, "migration attach begin.");
        Optional<File> folderOptional = MigrationAttach.getAttachDirectory(context, entityNote.uuid, TYPE_NOTES);
        if (!folderOptional.isPresent()) {
            entityNote.hasRecord = 0;
            NotePadLog.warn(TAG, "create directory fail.");
            return RESULT_FAIL;
        }
        File noteDir = folderOptional.get();
        NotePadLog.debug(TAG, "migration record.");
        entityNote.hasRecord = MigrationAttach.migrationNoteRecord(context, oldNote,
                entityNote.uuid, noteDir, attachLists);
        NotePadLog.debug(TAG, "migration graffiti.");
        MigrationAttach.migrationGraffiti(context, oldNote, entityNote, noteDir, attachLists);
        //When db_note has JSON attachments.
        if (!TextUtils.isEmpty(oldNote.getPrefixUuid())) {
            NotePadLog.debug(TAG, "migration json file.");
            initNotesHelper(context);
            MigrationAttach.migrationJsonAttach(context,
                    mNotesHelper.queryJsonAttachByUuid(oldNote.getPrefixUuid().toString()),
                    entityNote, noteDir, attachLists,
                    new MigrationFailInfo(oldNote.getPrefixUuid().toString(), oldNote.getLastModifiedTime()));
        }
        return 0;
    }

    /**
     * Replaces an earlier migrated note in one transaction. When the modify times match, the row
     * id and both guids are carried over, so the replacement keeps the existing identity. The old
     * note rows, attachments and search index entry are deleted by uuid before folders,
     * attachments, the note and a new index entry are inserted.
     */
    private boolean saveOneFailedNoteInTransaction(Context context,
            EntityNote entityNote, List<EntityFolder> folderList,
            List<EntityAttach> attachList, EntityNote oldNote) {
        try {
            AppDatabase.getDatabase().runInTransaction(new Callable<Object>() {
                @Override
                public Object call() {
                    if (entityNote.getModifyTime() == oldNote.getModifyTime()) {
                        entityNote.id = oldNote.id;
                        entityNote.guid = oldNote.guid;
                        entityNote.unstructGuid = oldNote.unstructGuid;
                    }
                    AppDatabase.getDatabase().noteDao().deleteAllNotesByUuID(oldNote.uuid);
                    AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(oldNote.uuid);
                    //delete index
                    MagicSearchDispatcher.getInstance().getIndexManager().delete(oldNote.uuid);
                    NotePadLog.debug(TAG, "save note begin.");
                    int folderSize = 0;
                    int attachSize = 0;
                    if (folderList != null && !folderList.isEmpty()) {
                        AppDatabase.getDatabase().folderDao().insertFolderList(folderList);
                        folderSize = folderList.size();
                    }
                    if (attachList != null && !attachList.isEmpty()) {
                        AppDatabase.getDatabase().attachDao().insertAll(attachList);
                        attachSize = attachList.size();
                    }
                    NoteDbUtils.insertOrReplaceNote(entityNote);
                    //new index insert
                    MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, attachList, null);
                    AppLogger.getInstance().log(TAG, "info", "save one fail notes:" +
                            entityNote.uuid + " , attach size: " + attachSize + " , folder size :" + folderSize);
                    return true;
                }
            });
            // Reached only when runInTransaction returns normally. A SQLException or
            // IllegalArgumentException thrown from it gives false.
            return true;
        } catch (SQLException | IllegalArgumentException exception) {
            NotePadLog.error(TAG, "save one note fail.");
            return false;
        }
    }

    /**
     * Task counterpart of saveOneFailedNoteInTransaction. Alerts linked to the old task uuid are
     * also deleted, and the search index is updated for the task. Folders and attachments are
     * inserted before the task, inside the same transaction.
     */
    private boolean saveOneFailedTaskInTransaction(Context context,
            EntityTask entityTask, List<EntityFolder> folderList,
            List<EntityAttach> attachList, EntityTask oldTask) {
        try {
            AppDatabase.getDatabase().runInTransaction(new Callable<Object>() {
                @Override
                public Object call() {
                    NotePadLog.debug(TAG, "save one todo begin.");
                    if (entityTask.getModifyTime() == oldTask.getModifyTime()) {
                        entityTask.id = oldTask.id;
                        entityTask.guid = oldTask.guid;
                        entityTask.unstructGuid = oldTask.unstructGuid;
                    }
                    AppDatabase.getDatabase().taskDao().deleteTaskByUuid(oldTask.uuid);
                    AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(oldTask.uuid);
                    AppDatabase.getDatabase().alertsDao().deleteAlertsByIds(oldTask.uuid);
                    //delete task index.
                    MagicSearchDispatcher.getInstance().getIndexManager().delete(oldTask.uuid);
                    int attachSize = 0;
                    int folderSize = 0;
                    if (folderList != null && !folderList.isEmpty()) {
                        //Save the folder first
                        AppDatabase.getDatabase().folderDao().insertFolderList(folderList);
                        folderSize = folderList.size();
                    }
                    if (attachList != null && !attachList.isEmpty()) {
                        //Save the attach first
                        AppDatabase.getDatabase().attachDao().insertAll(attachList);
                        attachSize = attachList.size();
                    }
                    //Then save the task
                    AppDatabase.getDatabase().taskDao().insertTask(entityTask);
                    NotePadLog.info(TAG, "save one todo success, folder: " +
                            folderSize + " , attach :" + attachSize);
                    return true;
                }
            });
            return true;
        } catch (SQLException | IllegalArgumentException exception) {
            NotePadLog.error(TAG, "save one todo fail.");
            return false;
        }
    }

    /**
     * Saves one migrated note with its folders and attachments. Unlike
     * saveOneFailedNoteInTransaction, nothing is deleted first. The search index entry is added
     * only after runInTransaction returns without error, so a failed save leaves no index entry.
     * The oldNote parameter is not read.
     */
    private boolean saveOneNoteInTransaction(Context context,
            EntityNote entityNote, List<EntityFolder> folderList,
            List<EntityAttach> attachList, Noteable oldNote) {
        try {
            AppDatabase.getDatabase().runInTransaction(new Callable<Object>() {
                @Override
                public Object call() {
                    NotePadLog.debug(TAG, "save note begin.");
                    int folderSize = 0;
                    int attachSize = 0;
                    if (folderList != null && !folderList.isEmpty()) {
                        NoteDbUtils.insertOrReplaceFolders(folderList);
                        folderSize = folderList.size();
                    }
                    if (attachList != null && !attachList.isEmpty()) {
                        AppDatabase.getDatabase().attachDao().insertAll(attachList);
                        attachSize = attachList.size();
                    }
                    NoteDbUtils.insertOrReplaceNote(entityNote);
                    NotePadLog.info(TAG, "save one note end, folder: " +
                            folderSize + " , attach: " + attachSize);
                    return true;
                }
            });
        } catch (SQLException | IllegalArgumentException exception) {
            NotePadLog.error(TAG, "save one note fail.");
            return false;
        }
        MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, attachList, null);
        return true;
    }

    /**
     * Saves one page of notes. An empty set returns true without touching the database, so a page
     * with nothing to migrate counts as a success. Folders and attachments are written before the
     * notes in the same transaction. The count in the log is read inside the transaction.
     */
    private boolean savePartNotesTransaction(Set<EntityNote> notesList,
            List<EntityFolder> folderList, List<EntityAttach> attachLists) {
        if (notesList == null || notesList.isEmpty()) {
            NotePadLog.info(TAG, "no need save, notes is empty.");
            return true;
        }
        try {
            AppDatabase.getDatabase().runInTransaction(new Callable<Object>() {
                @Override
                public Object call() {
                    NotePadLog.debug(TAG, "save part notes begin.");
                    int folderSize = 0;
                    int attachSize = 0;
                    if (folderList != null && !folderList.isEmpty()) {
                        //Save the folder first
                        NoteDbUtils.insertOrReplaceFolders(folderList);
                        folderSize = folderList.size();
                    }
                    if (attachLists != null && !attachLists.isEmpty()) {
                        //Save the attach first
                        AppDatabase.getDatabase().attachDao().insertAll(attachLists);
                        attachSize = attachLists.size();
                    }
                    //Then save the notes
                    NoteDbUtils.insertOrReplaceNotes(notesList);
                    AppLogger.getInstance().log(TAG, "info", "save part notes end, notes :" +
                            notesList.size() + " , folder: " + folderSize +
                            " , attach: " + attachSize + " , all note size:"
                            + AppDatabase.getDatabase().noteDao().countAllNotes());
                    return true;
                }
            });
        } catch (SQLException | IllegalArgumentException exception) {
            NotePadLog.error(TAG, "save part notes fail.");
            return false;
        }
        //insert the saved notes into the search index
        MagicSearchDispatcher.getInstance().getIndexManager().insertOldNotes(new ArrayList<>(notesList), attachLists);
        return true;
    }

    /**
     * Saves one page of tasks with their folders and attachments. It returns true for an empty
     * page without touching the database, and false when runInTransaction throws SQLException or
     * IllegalArgumentException.
     */
    private boolean saveTasksInTransaction(Context context,
            List<EntityTask> taskList, List<EntityFolder> folderList,
            List<EntityAttach> attachList) {
        if (taskList == null || taskList.isEmpty()) {
            NotePadLog.info(TAG, "tasks is empty, no need save.");
            return true;
        }
        try {
            AppDatabase.getDatabase().runInTransaction(new Callable<Object>() {
                @Override
                public Object call() {
                    NotePadLog.info(TAG, "save tasks begin.");
                    int folderSize = 0;
                    int attachSize = 0;
                    if (folderList != null && !folderList.isEmpty()) {
                        //Save the folder first
                        NoteDbUtils.insertOrReplaceFolders(folderList);
                        folderSize = folderList.size();
                    }
                    if (attachList != null && !attachList.isEmpty()) {
                        //Save the attach first
                        AppDatabase.getDatabase().attachDao().insertAll(attachList);
                        attachSize = attachList.size();
                    }
                    //Then save the task
                    NoteDbUtils.insertOrReplaceTasks(taskList);
                    NotePadLog.info(TAG, "save tasks success. tasks:" +
                            taskList.size() + " , folder: " + folderSize + " , attach :" + attachSize);
                    return true;
                }
            });
            return true;
        } catch (SQLException | IllegalArgumentException exception) {
            NotePadLog.error(TAG, "save part of tasks fail.");
            return false;
        }
    }

    /**
     * Publishes progress as "progress" and "max" integers in WorkManager Data, for observers of
     * the work to read.
     */
    private void setProgressAsync(MigrationWork work, int progress, int max) {
        Data build =
                new Data.Builder().putInt("progress", progress).putInt("max", max).build();
        work.setProgressAsync(build);
    }

    /**
     * Only adds the task to the page list. The task and alert arguments are accepted but not read.
     */
    private void setTaskAndAlerts(EntityTask entityTask,
            TaskNoteData task, List<EntityTask> taskList,
            List<TasksAndAlertsData> taskAlerts) {
        taskList.add(entityTask);
    }

    /**
     * delete redundant note and task files.
     *
     * @param context Context
     */
    public void deleteRedundantFiles(Context context) {
        // Removes attachment directories under the app's notes and tasks folders that no current
        // note or task uuid names. The quick-note uuid is added to the note list, so its directory
        // is kept. It does nothing while a migration work item is still running, because
        // directories of notes being migrated are not in the database yet.
        if (context == null) {
            NotePadLog.error(TAG, "delete redundant files fail, context is null.");
            return;
        }
        boolean isMigrating = isMigratingOldFormat();
        NotePadLog.info(TAG, "is migrating old format: " + isMigrating);
        if (isMigrating) {
            return;
        }
        List<String> uuidList = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        String smallWindowUuid = QuickNoteManager.getInstance(context).getQuickNoteUuid();
        if (!TextUtils.isEmpty(smallWindowUuid)) {
            uuidList.add(smallWindowUuid);
        }
        String notesDir = context.getApplicationInfo().dataDir + "/notes/";
        if (uuidList != null && !uuidList.isEmpty()) {
            NotePadLog.info(TAG, "check notes files.");
            // Skipped when the uuid list is empty, so an empty or failed query never leads to
            // every directory being treated as redundant.
            deleteRedundantFiles(notesDir, uuidList);
        }
        uuidList = AppDatabase.getDatabase().taskDao().getAllTaskUuids();
        String tasksDir = context.getApplicationInfo().dataDir + "/tasks/";
        if (uuidList != null && !uuidList.isEmpty()) {
            NotePadLog.info(TAG, "check tasks files.");
            deleteRedundantFiles(tasksDir, uuidList);
        }
    }

    /**
     * Checks each entry directly under root. An entry is kept when its name is in uuidList, when
     * its canonical path contains COMMON_DIR, or when its name is at most 36 characters long. For
     * example, a 36-character name not in the list is kept, and a 40-character one is removed. An
     * IOException from getCanonicalPath is logged, and the length check still applies.
     */
    private void deleteRedundantFiles(String root, List<String> uuidList) {
        File rootPath = new File(root);
        if (!rootPath.exists() || !rootPath.isDirectory()) {
            NotePadLog.warn(TAG, "root path is null.");
            return;
        }
        //all the file path
        File[] files = rootPath.listFiles();
        if (files == null || files.length == 0) {
            NotePadLog.info(TAG, "file list is empty.");
            return;
        }
        NotePadLog.info(TAG, "all file directory is: " + files.length);
        for (File file : files) {
            if (file == null) {
                NotePadLog.warn(TAG, "file is null.");
                continue;
            }
            if (uuidList.contains(file.getName())) {
                continue;
            }
            try {
                String dir = file.getCanonicalPath();
                if (dir.contains(COMMON_DIR)) {
                    continue;
                }
            } catch (IOException ex) {
                NoteLog.error(TAG, "deleteRedundantFiles:e=" + ex.getMessage());
            }
            if (file.getName().length() <= UUID_LENGTH) {
                continue;
            }
            //Delete the files of the redundant directory and the directory itself
            deleteDirectoryAndFiles(file);
        }
    }

    /**
     * Deletes the regular files in dir, then dir itself. Names in the annotation manager's list
     * are skipped, as are subdirectories. A null or missing directory returns true. An empty
     * directory is just deleted. dir.delete() is tried only when every file delete succeeded. It
     * then returns false if a skipped file or subdirectory remains, because File.delete does not
     * remove a non-empty directory.
     */
    private boolean deleteDirectoryAndFiles(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            NotePadLog.warn(TAG, "directory is null.");
            return true;
        }
        NotePadLog.info(TAG, "delete redundant files.");
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            NotePadLog.error(TAG, "directory is empty:" + dir.getName());
            return dir.delete();
        }
        NotePadLog.info(TAG, "files size is: " + files.length);
        boolean result = true;
        List<String> deleteFiles = new ArrayList<>();
        for (File file : files) {
            // The annotation file names are fetched again for each child file.
            List<String> annotationFiles = AnnotationManager.getInstance().getFileNames();
            if (file != null && file.exists() && file.isFile()
                    && !annotationFiles.contains(file.getName())) {
                // Deletion goes on after a failure. The result stays false once any file cannot be
                // deleted.
                result = file.delete() && result;
                deleteFiles.add(file.getName());
            } else {
                NotePadLog.info(TAG, "child file is null.");
            }
        }
        if (result) {
            result = dir.delete();
        }
        NotePadLog.info(TAG, "delete redundant files end, is deleted: "
                + result + " , " + dir.getName() + ", file: " + deleteFiles.toString());
        return result;
    }

    /**
     * automatic migration.
     *
     * @param caller caller description used in logs
     */
    public synchronized void automaticMigration(String caller) {
        // Only tasks are migrated here. The helper is created first, because migrateAllTasks
        // breaks out at once when mTaskHelper is null.
        NotePadLog.debug(TAG, caller + ", automatically migrate notes begin.");
        initTasksHelper(HnNotePadApplication.getAppContext());
        //migrate all tasks
        migrateAllTasks();
        NotePadLog.debug(TAG, caller + ", automatically migrate notes end.");
    }

    /**
     * migration all failed note and todo.
     *
     * @param failUuids fail uuid list
     */
    public synchronized void migrateAllFailed(List<String> failUuids) {
        // Retries stored note failures, then stored task failures. Each map is read from its
        // preference key as JSON, and the key is reset to empty before work begins. Entries not in
        // failUuids are written back at once. Requested entries that fail again are written back
        // by the retry methods, so what is not retried or still fails stays stored for a later
        // call.
        Context context = HnNotePadApplication.getAppContext();
        String propName = "note_migration_fail_key";
        HashMap<String, MigrationFailInfo> noteFailMap = new HashMap<>();
        String noteFailProp = CommonUtils2.getString(context, propName, "");
        if (!TextUtils.isEmpty(noteFailProp)) {
            Type noteType = new TypeToken<HashMap<String, MigrationFailInfo>>() { }.getType();
            noteFailMap = JsonUtils2.fromJsonType(noteFailProp, noteType);
            // The stored failure map is cleared before the retry starts. Items that fail again, and
            // items not in failUuids, are written back through addFailInfo.
            CommonUtils2.putString(context, propName, "");
            keepUnrequestedFailInfo(noteFailMap, failUuids, propName);
            migrateAllFailedNotes(context, noteFailMap, failUuids);
        }

        initTasksHelper(context);
        propName = "todo_migration_fail_key";
        String taskFailProp = CommonUtils2.getString(context, propName, "");
        if (!TextUtils.isEmpty(taskFailProp)) {
            // noteFailMap is emptied before the task map is parsed.
            if (noteFailMap != null) {
                noteFailMap.clear();
            }
            Type taskType = new TypeToken<HashMap<String, MigrationFailInfo>>() { }.getType();
            HashMap<String, MigrationFailInfo> taskFailMap =
                    JsonUtils2.fromJsonType(taskFailProp, taskType);
            CommonUtils2.putString(context, propName, "");
            keepUnrequestedFailInfo(taskFailMap, failUuids, propName);
            migrateAllFailedTask(context, taskFailMap, failUuids);
        }
    }

    /**
     * Writes back each failure whose uuid is not requested. A null uuids list writes back every
     * entry, and a null map does nothing.
     */
    private void keepUnrequestedFailInfo(HashMap<String, MigrationFailInfo> failMap,
            List<String> uuids, String propName) {
        if (failMap == null) {
            return;
        }
        for (MigrationFailInfo info : failMap.values()) {
            if (info != null && (uuids == null || !uuids.contains(info.getUuid()))) {
                MigrationAttach.addFailInfo(info, propName);
            }
        }
    }

    /**
     * migrate all notes with progress and folder.
     *
     * @param context Context
     * @param migrationWork MigrationWork
     * @return failure or success
     */
    public ListenableWorker.Result migrateAllNotes(Context context, MigrationWork migrationWork) {
        // Worker path for a full note migration with progress. Old notes are read in pages of 50.
        // Notes that MigrateUtils marks as needing migration get a folder from the preloaded
        // folder list and are assembled, and each page is saved in one transaction. Progress is
        // set to zero of the starting count, then recomputed after each page. The work's stop flag
        // is checked before every note.
        NotePadLog.info(TAG, "migrate all notes begin.");
        //verify parameter
        if (!isParamValid(context, migrationWork)) {
            return ListenableWorker.Result.failure();
        }

        //Note the annex information List
        ArrayList<EntityAttach> attachLists = new ArrayList<>();
        //Notes saved together in one transaction
        Set<EntityNote> notesList = new HashSet<>();
        //Folders saved together with the notes above
        ArrayList<EntityFolder> folderList = new ArrayList<>();
        //uuids of the notes migrated in this part
        List<String> noteUuid = new ArrayList<>();
        //Obtain all_exist folders of the specified type.
        List<EntityFolder> existFolders = getExistFolderEntity(TYPE_NOTES);

        //The offset of the part note list processing
        int offset = 0;
        //Partial list Count of the current list
        int partCount = NOTES_DEFAULT_LIMIT;
        List<String> allNotesUuid = getAllExistNotesUuid();
        if (allNotesUuid != null) {
            AppLogger.getInstance().log(TAG, "debug", "migrate all notes begin:" + allNotesUuid.toString());
        }

        initNotesHelper(context);
        //Query the count of notes that need migration.
        int totalCount = mNotesHelper.queryMigrationNotesCount(allNotesUuid);
        //Set note list query total count.
        setProgressAsync(migrationWork, 0, totalCount);

        //Id of the last processed note
        long lastId = 0;
        int migratedCount = 0;
        while (partCount == NOTES_DEFAULT_LIMIT) {
            //Take out the data locally with an offset
            ArrayList<Noteable> localList = mNotesHelper.queryLimitNotes(NOTES_DEFAULT_LIMIT, offset);
            partCount = (localList != null) ? localList.size() : 0;
            NotePadLog.info(TAG, "one part list size is :" + partCount);
            if (partCount == 0) {
                break;
            }
            int notCount = 0;
            for (Noteable localItem : localList) {
                //stop work first
                if (migrationWork.isStopped()) {
                    NotePadLog.warn(TAG, "note work is stopped:" + migrationWork.getId());
                    // Returns failure at once. Notes assembled for the current page are not saved,
                    // and the lists are not cleared.
                    return ListenableWorker.Result.failure();
                }
                boolean setLastId = true;
                if (localItem != null) {
                    // lastId follows the id of the last non-null note seen, which the
                    // remaining-count query after the page uses as its lower bound.
                    lastId = localItem.getId();
                }
                if (MigrateUtils.isNoteNeedMigration(allNotesUuid, localItem)) {
                    String folderId = getMigrateNoteFolderId(context, localItem.getTagId(),
                            existFolders, folderList);
                    if (!TextUtils.isEmpty(folderId)) {
                        Optional<EntityNote> noteOptional = assemblyOneNoteData(context, localItem,
                                folderId, attachLists);
                        if (noteOptional.isPresent()) {
                            EntityNote entity = noteOptional.get();
                            notesList.add(entity);
                            noteUuid.add(entity.uuid);
                            AppLogger.getInstance().log(TAG, "debug", "migrate one note uuid:" +
                                    entity.uuid + ", attach :" + attachLists.size());
                            setLastId = false;
                        }
                    }
                }
                // Counts notes that were skipped, or whose folder or assembly failed, so they are
                // left out of migratedCount.
                if (setLastId) {
                    notCount += 1;
                }
            }
            offset += partCount;
            /* Save the notes of this part atomically
               together with their folders and attachments. */
            boolean result = savePartNotesTransaction(notesList, folderList, attachLists);
            if (result && allNotesUuid != null) {
                allNotesUuid.addAll(noteUuid);
            }
            deleteNotesFiles(context, notesList, result);
            //Clear local cache
            clearNoteLists(attachLists, notesList, folderList, localList, noteUuid);
            // Worked example: a page of 50 with 8 skipped adds 42. If 120 notes remain after
            // lastId, the total becomes 42 + 120 = 162, which corrects the first estimate as notes
            // are skipped or fail.
            migratedCount = (partCount - notCount) + migratedCount;
            totalCount = migratedCount + mNotesHelper.queryMigrationNotesCount(allNotesUuid, lastId);
            setProgressAsync(migrationWork, migratedCount, totalCount);
            NotePadLog.info(TAG, "migration one part end, index :" + offset);
        }
        NotePadLog.info(TAG, "migrate all notes end.");
        // Final progress equals the total, so observers see completion even if the last estimate
        // was above the migrated count.
        setProgressAsync(migrationWork, totalCount, totalCount);
        return ListenableWorker.Result.success();
    }

    /**
     * migrate uuids notes.
     *
     * @param context Context
     * @param migrationWork MigrationWork
     * @param uuids note uuid list
     * @param folderId folder id
     * @return failure or success
     */
    public synchronized ListenableWorker.Result migrateBatchNotes(Context context,
            MigrationWork migrationWork, List<String> uuids, String folderId) {
        // Migrates the listed old notes in groups of 50. A non-empty folderId sends every note to
        // that folder, while an empty one gives each note a folder from its old tag. Skip rules,
        // per-group transactions, stop checks and progress reporting follow migrateAllNotes. The
        // loop ends early when a group returns no notes from the old store.
        NotePadLog.info(TAG, "migration batch notes begin.");
        if (!isParamValid(context, migrationWork)) {
            return ListenableWorker.Result.failure();
        }
        if (uuids == null || uuids.size() <= 0) {
            NotePadLog.error(TAG, "migration batch notes fail, batch notes is null.");
            return ListenableWorker.Result.failure();
        }
        ArrayList<EntityAttach> attachLists = new ArrayList<>();
        Set<EntityNote> notesList = new HashSet<>();
        ArrayList<EntityFolder> folderList = new ArrayList<>();
        List<String> noteUuid = new ArrayList<>();
        List<EntityFolder> existFolders = getExistFolderEntity(TYPE_NOTES);

        List<String> allNotesUuid = getAllExistNotesUuid();
        if (allNotesUuid != null) {
            AppLogger.getInstance().log(TAG, "debug", "migrate all notes begin:" + allNotesUuid.toString());
        }
        initNotesHelper(context);
        int totalCount = uuids.size();
        setProgressAsync(migrationWork, 0, totalCount);
        int migratedCount = 0;
        // Ceiling division gives the number of groups. For example, 120 uuids give (120 + 49) / 50
        // = 3 groups, at offsets 0, 50 and 100.
        int total = (uuids.size() + NOTES_DEFAULT_LIMIT - 1) / NOTES_DEFAULT_LIMIT;
        int offset = 0;
        long lastId = 0;
        for (int i = 0; i < total; i++) {
            List<String> batchUuids;
            // Only the last, partial group takes this branch. With 120 uuids and offset 100, the
            // group is subList(100, 120). Full groups take exactly 50 entries.
            if (offset + NOTES_DEFAULT_LIMIT > uuids.size() && uuids.size() >= offset) {
                batchUuids = uuids.subList(offset, uuids.size());
            } else {
                batchUuids = uuids.subList(offset, offset + NOTES_DEFAULT_LIMIT);
            }
            ArrayList<Noteable> localList = mNotesHelper.queryNotesByUuids(batchUuids);
            int partCount = (localList != null) ? localList.size() : 0;
            NotePadLog.info(TAG, "one part list size is :" + partCount);
            if (partCount == 0) {
                // A group with none of its uuids in the old store ends the whole batch, and any
                // later groups are not read.
                break;
            }
            int notCount = 0;
            for (Noteable localItem : localList) {
                //stop work first
                if (migrationWork.isStopped()) {
                    NotePadLog.warn(TAG, "note work is stopped:" + migrationWork.getId());
                    return ListenableWorker.Result.failure();
                }
                boolean setLastId = true;
                if (localItem != null) {
                    lastId = localItem.getId();
                }
                if (MigrateUtils.isNoteNeedMigration(allNotesUuid, localItem)) {
                    String noteFolderId = folderId;
                    if (TextUtils.isEmpty(folderId)) {
                        noteFolderId = getMigrateNoteFolderId(context, localItem.getTagId(),
                                existFolders, folderList);
                    }
                    if (!TextUtils.isEmpty(noteFolderId)) {
                        Optional<EntityNote> noteOptional = assemblyOneNoteData(context, localItem,
                                noteFolderId, attachLists);
                        if (noteOptional.isPresent()) {
                            EntityNote entity = noteOptional.get();
                            notesList.add(entity);
                            noteUuid.add(entity.uuid);
                            AppLogger.getInstance().log(TAG, "debug", "migrate one note uuid:" +
                                    entity.uuid + ", attach :" + attachLists.size());
                            setLastId = false;
                        }
                    }
                }
                if (setLastId) {
                    notCount += 1;
                }
            }
            // offset advances by the number of uuids requested, not by the number of notes
            // returned.
            offset += batchUuids.size();
            boolean isSaveSuccess = savePartNotesTransaction(notesList, folderList, attachLists);
            if (isSaveSuccess && allNotesUuid != null) {
                allNotesUuid.addAll(noteUuid);
            }
            deleteNotesFiles(context, notesList, isSaveSuccess);
            clearNoteLists(attachLists, notesList, folderList, localList, noteUuid);
            migratedCount = (partCount - notCount) + migratedCount;
            // lastId is the id of the last note in this group's query result. The remaining count
            // after it is added to the migrated count to correct the progress total.
            totalCount = migratedCount + mNotesHelper.queryMigrationNotesCount(allNotesUuid, lastId);
            setProgressAsync(migrationWork, migratedCount, totalCount);
            NotePadLog.info(TAG, "migration one part end, index :" + offset);
        }
        NotePadLog.info(TAG, "migration batch notes end.");
        setProgressAsync(migrationWork, totalCount, totalCount);
        return ListenableWorker.Result.success();
    }

    /**
     * migrate one note.
     *
     * @param context Context
     * @param noteUuid migrate note
     * @param folderId folder id of migrate to
     * @return failure or success
     */
    public ListenableWorker.Result migrateOneNote(Context context, String noteUuid, String folderId) {
        // Looks up the old note by uuid and hands it to the Noteable overload, which returns
        // failure when the lookup gave null.
        NotePadLog.debug(TAG, "migration one note by uuid.");
        if (context == null || TextUtils.isEmpty(noteUuid)) {
            NotePadLog.info(TAG, "migration one note by uuid fail, context or id is null.");
            return ListenableWorker.Result.failure();
        }
        Noteable oldNote = getOldNote(context, noteUuid);
        return migrateOneNote(context, oldNote, folderId);
    }

    /**
     * MigrationManager single instance destroy.
     */
    public void onDestroy() {
        // The next getInstance call builds a new instance with a fresh folder cache and new
        // helpers. Code still holding this instance finds mFolderRecord null, which the cache
        // lookups check for. mTaskUntaggedUuid is not reset here.
        mNotesHelper = null;
        mFolderRecord = null;
        mTaskHelper = null;
        sInstance = null;
        NotePadLog.info(TAG, "migration manager destroy.");
    }

    /**
     * migrate all tasks with progress and folder.
     *
     * @param context Context
     * @param migrationWork MigrationWork
     * @return failure or success
     */
    public ListenableWorker.Result migrateAllTasks(Context context, MigrationWork migrationWork) {
        // Worker path for a full task migration with progress. Old tasks are read in pages of 100.
        // Tasks that MigrateUtils marks as needing migration get a folder and a record attachment,
        // and each page is saved in one transaction. The stop flag is checked before each task,
        // and progress is recomputed after each page.
        NotePadLog.info(TAG, "migrate all tasks begin.");
        if (!isParamValid(context, migrationWork)) {
            return ListenableWorker.Result.failure();
        }
        List<EntityFolder> existFolders = getExistFolderEntity(TYPE_TODO);
        ArrayList<EntityAttach> attachLists = new ArrayList<>();
        ArrayList<EntityTask> taskList = new ArrayList<>();
        ArrayList<EntityFolder> folderList = new ArrayList<>();
        ArrayList<TasksAndAlertsData> taskAlerts = new ArrayList<>();
        //uuids of the tasks migrated in this part
        List<String> taskUuid = new ArrayList<>();
        int offset = 0;
        int partCount = TASK_DEFAULT_LIMIT;
        long lastId;
        List<String> allTaskUuid = getAllExistTasksUuid();
        initTasksHelper(context);
        //Query the total count of tasks that have not yet been migrated
        int totalCount = mTaskHelper.countUnmigratedTasks(allTaskUuid);
        setProgressAsync(migrationWork, 0, totalCount);
        int notCount = 0;
        int migratedCount = 0;
        while (partCount == TASK_DEFAULT_LIMIT) {
            // Reset per page. If a page has only null entries, the remaining-count query runs from
            // id 0.
            lastId = 0;
            List<TaskNoteData> localList = mTaskHelper.queryTasksByPage(TASK_DEFAULT_LIMIT, offset);
            partCount = (localList != null) ? localList.size() : 0;
            NotePadLog.info(TAG, "part tasks list size is :" + partCount);
            if (partCount == 0) {
                break;
            }
            for (TaskNoteData task : localList) {
                //stop work first
                if (migrationWork.isStopped()) {
                    NotePadLog.warn(TAG, "task work is stopped: " + migrationWork.getId());
                    return ListenableWorker.Result.failure();
                }
                if (task != null) {
                    lastId = task.getId();
                }
                if (!MigrateUtils.isTaskNeedMigration(allTaskUuid, task)) {
                    // Skipped tasks and tasks whose entity could not be built are both counted
                    // here, so migratedCount holds only tasks queued for saving.
                    notCount += 1;
                    continue;
                }
                Optional<EntityTask> taskOptional = getOneOfPartTask(context, task, folderList, existFolders);
                EntityTask entityTask = taskOptional.orElse(null);
                if (entityTask == null) {
                    NotePadLog.error(TAG, "task is null:" + task.getNotesId());
                    notCount += 1;
                    continue;
                }
                MigrationAttach.migrationTaskRecord(context, task, entityTask, attachLists);
                setTaskAndAlerts(entityTask, task, taskList, taskAlerts);
                taskUuid.add(entityTask.uuid);
            }
            offset += partCount;
            /* This method is a transaction, where the task table and folder table,
               as well as the attach table, are saved atomically. */
            boolean result = saveTasksInTransaction(context, taskList, folderList, attachLists);
            if (result && allTaskUuid != null) {
                allTaskUuid.addAll(taskUuid);
            }
            handleAlertAndFiles(context, taskList, taskAlerts, result);
            clearTaskLists(attachLists, taskList, folderList, taskAlerts, taskUuid);

            // Same progress rule as the note loop. For example, 100 read with 30 not counted adds
            // 70, and the total becomes 70 plus the tasks left after lastId.
            migratedCount = (partCount - notCount) + migratedCount;
            totalCount = migratedCount + mTaskHelper.countUnmigratedTasksAfter(allTaskUuid, lastId);
            setProgressAsync(migrationWork, migratedCount, totalCount);

            // Reset after use, because this counter is declared outside the loop, unlike in the
            // note loops.
            notCount = 0;
            NotePadLog.info(TAG, "migration one part end, offset :" +
                    offset + " , size :" + partCount);
        }
        NotePadLog.info(TAG, "migrate all tasks end.");
        setProgressAsync(migrationWork, totalCount, totalCount);
        return ListenableWorker.Result.success();
    }

    /**
     * migrate a single task, with its record, alerts and folder, the steps of migrateAllTasks.
     *
     * @param context Context
     * @param oldTask TaskNoteData
     * @return failure or success
     */
    public ListenableWorker.Result migrateOneTask(Context context, TaskNoteData oldTask) {
        // Migrates one old task with the same per-item steps as the paged loop, under the instance
        // lock. Folder resolution, record migration and a one-task transaction run in order. On
        // failure, handleAlertAndFiles deletes the task's directory and clears the untagged cache.
        synchronized (this) {
            NotePadLog.info(TAG, "migration one task begin.");
            if (!isParamValid(context)) {
                return ListenableWorker.Result.failure();
            }
            if (oldTask == null) {
                NotePadLog.error(TAG, "migration one task fail, old task is null.");
                return ListenableWorker.Result.failure();
            }
            List<EntityFolder> existFolders = getExistFolderEntity(TYPE_TODO);
            ArrayList<EntityAttach> attachLists = new ArrayList<>();
            ArrayList<EntityTask> taskList = new ArrayList<>();
            ArrayList<EntityFolder> folderList = new ArrayList<>();
            ArrayList<TasksAndAlertsData> taskAlerts = new ArrayList<>();
            // Uses the task folder list read just above, not the per-call query of
            // getMigrationTask.
            EntityTask entityTask = getOneOfPartTask(context, oldTask, folderList, existFolders).orElse(null);
            if (entityTask == null) {
                NotePadLog.warn(TAG, "migration one task fail, new task is null.");
                return ListenableWorker.Result.failure();
            }
            MigrationAttach.migrationTaskRecord(context, oldTask, entityTask, attachLists);
            setTaskAndAlerts(entityTask, oldTask, taskList, taskAlerts);
            boolean result = saveTasksInTransaction(context, taskList, folderList, attachLists);
            handleAlertAndFiles(context, taskList, taskAlerts, result);
            NotePadLog.info(TAG, "migration one task end.");
            // Success only when the transaction returned without throwing.
            return result ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
        }
    }

    /**
     * migrate a single note.
     *
     * @param context Context
     * @param oldNote Noteable
     * @param folderId folder id of note migrate to
     * @return failure or success
     */
    public ListenableWorker.Result migrateOneNote(Context context,
            Noteable oldNote, String folderId) {
        // Migrates one old note under the instance lock. The folder is the given folderId, or one
        // derived from the note's tag when folderId is empty. The note is assembled with its
        // attachments and saved with its folders in one transaction. After a failed save, the
        // note's attachment directory is deleted, so no orphaned files stay behind.
        synchronized (this) {
            NotePadLog.info(TAG, "migration one note begin.");
            if (!isParamValid(context)) {
                return ListenableWorker.Result.failure();
            }
            if (oldNote == null) {
                NotePadLog.error(TAG, "migration one note fail, old note is null.");
                return ListenableWorker.Result.failure();
            }
            /* Folders and attachments saved together with the note
               in a transaction. */
            ArrayList<EntityFolder> folderList = new ArrayList<>();
            ArrayList<EntityAttach> attachList = new ArrayList<>();
            Optional<EntityNote> newNoteOptional = getMigrationNote(context, oldNote, folderList, attachList, folderId);
            if (!newNoteOptional.isPresent()) {
                NotePadLog.warn(TAG, "migration one note fail, new note is null.");
                return ListenableWorker.Result.failure();
            }
            EntityNote newNote = newNoteOptional.get();
            // The search index entry is added inside saveOneNoteInTransaction, and only when the
            // save succeeds.
            boolean result = saveOneNoteInTransaction(context, newNote, folderList, attachList, oldNote);
            if (!result) {
                deleteDirectoryAndFiles(context, newNote.uuid, TYPE_NOTES);
            }
            NotePadLog.info(TAG, "migration one note end.");
            return result ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
        }
    }
}
