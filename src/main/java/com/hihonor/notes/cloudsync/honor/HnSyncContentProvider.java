/*
 * Serves cloud sync requests from an external sync client through content-provider URIs. A query
 * on "sync" schedules a full sync through CloudSyncWorkManager, and a query on "query" returns an
 * empty cursor. A delete on "clean" resets local sync state according to a mode parameter, and
 * openFile hands out read-write descriptors for attachment upload, attachment download and history
 * files. Every entry point first requires CloudSync.hasPermission for the calling package. Any
 * file path built from a caller-supplied name is checked with isInDirectory before it is opened.
 */
package com.hihonor.notes.cloudsync.honor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.work.Data;
import app.cloud.codec.CloudSyncUtils;
import com.hihonor.android.hncloud.sync.logic.CloudSync;
import com.hihonor.baselib.util.AttachPointUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import notes.database.NoteDbUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The type Hn sync content provider.
 */
public class HnSyncContentProvider extends ContentProvider {
    /**
     * Paths that are not registered match -1 and reach the default branches. The codes are 1 sync,
     * 2 query, 3 clean, 4 upload files, 5 download files and 6 history files.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    /**
     * Created in onCreate and read only as a non-null readiness check in query and openFile.
     */
    private CloudSync cloudSync;

    static {
        URI_MATCHER.addURI("com.hihonor.notepad.provider.cloudSync", "sync", 1);
        URI_MATCHER.addURI("com.hihonor.notepad.provider.cloudSync", "query", 2);
        URI_MATCHER.addURI("com.hihonor.notepad.provider.cloudSync", "clean", 3);
        URI_MATCHER.addURI("com.hihonor.notepad.provider.cloudSync", "file/upstream", 4);
        URI_MATCHER.addURI("com.hihonor.notepad.provider.cloudSync",
                "file/downstream", 5);
        URI_MATCHER.addURI("com.hihonor.notepad.provider.cloudSync",
                "file/downstreamV2", 6);
    }

    private void clearGuids(List<String> accountIds) {
        // Runs clearDirtyGuids on the note, task, folder and common DAOs for the given account
        // ids; the log labels this as the dirty-equals-one case.
        AppLogger.getInstance().log("HnSyncContentProvider", "info", "clean guid, data dirty is 1");
        AppDatabase.getDatabase().noteDao().clearDirtyGuids(accountIds);
        AppDatabase.getDatabase().taskDao().clearDirtyGuids(accountIds);
        AppDatabase.getDatabase().folderDao().clearDirtyGuids(accountIds);
        AppDatabase.getDatabase().commonDao().clearDirtyGuids(accountIds);
    }

    /**
     * Delete local data
     */
    private void deleteLocalData() {
        // The account ids of the two listed account types scope every deletion and guid reset
        // below.
        List<String> accountIds = AppDatabase.getDatabase().accountDao()
                .queryUuidsByTypes("com.android.hihonor.phone", "com.android.hihonor.cloud");
        AppDatabase.getDatabase().folderDao().deleteByAccounts(0, accountIds);
            // The three uuid lists are taken before any rows are removed, because they drive both
            // the row deletes and the file cleanup that follow.
            List<String> deleteNotes = AppDatabase.getDatabase().noteDao().queryDeletableUuids(accountIds);
            List<String> deleteTasks = AppDatabase.getDatabase().taskDao().queryDeletableUuids(accountIds);
            List<String> deleteCommons = AppDatabase.getDatabase().commonDao().queryDeletableUuids(accountIds);
            AppLogger.getInstance().log("HnSyncContentProvider", "info", "delete data "
                    + "notes size " + deleteNotes.size() + "; tasks size " + deleteTasks.size()
                    + "; common size " + deleteCommons.size());

            // Append-note upstreams are removed before the note rows themselves, and the deleted
            // notes are then reported along with their count.
            AppendedNoteUtils.removeAppendNoteUpstreams(deleteNotes);
            AppDatabase.getDatabase().noteDao().deleteByUuids(deleteNotes);
        NotePadReporter.reportNotes(300, deleteNotes,
                deleteNotes.size());

            AppDatabase.getDatabase().taskDao().deleteByUuids(deleteTasks);
            // Alerts are removed by parent uuid for both the deleted notes and the deleted tasks.
            AppDatabase.getDatabase().alertsDao().deleteByParentUuids(deleteNotes);
            AppDatabase.getDatabase().alertsDao().deleteByParentUuids(deleteTasks);
            AppDatabase.getDatabase().commonDao().deleteByUuids(deleteCommons);
        // After the deletes, rows still left under the same accounts have their guids cleared.
        clearGuids(accountIds);

            // For each deleted note and each deleted task, the entry named by its uuid under the
            // notes or tasks directory is deleted.
            for (String guid : deleteNotes) {
                File voiceFile = new File(NotesUtils.getNotesDir(getContext())
                        + File.separator + guid);
                FileUtils2.deleteFile(voiceFile, false);
            }
            for (String guid : deleteTasks) {
                File voiceFile = new File(NotesUtils.getTasksDir(getContext()) + File.separator
                        + guid);
                FileUtils2.deleteFile(voiceFile, false);
            }
            for (String guid : deleteCommons) {
                File commonFiles = NotesUtils.getCommonNotesDir(getContext());

                // Attachment rows must be read here, before deleteByParentUuids removes them
                // further down, or the file names to delete would be lost. A common entry with no
                // attachments is skipped.
                List<EntityAttach> commonAtts
                        = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(guid);
                if (commonAtts.isEmpty()) {
                    continue;
                }
                for (EntityAttach att : commonAtts) {
                    if (att != null) {
                        File commonFile = new File(commonFiles + File.separator + att.fileName);
                        FileUtils2.deleteFile(commonFile, false);
                    }
                }
            }

        // 直接删除附件表
        deleteNotes.addAll(deleteTasks);
        // After these two addAll calls, deleteNotes holds the notes, tasks and commons together,
        // so the attachment, search-index and history deletes below cover all three.
        deleteNotes.addAll(deleteCommons);
        AppDatabase.getDatabase().attachDao().deleteByParentUuids(deleteNotes);
        MagicSearchDispatcher.getInstance()
                .getIndexManager()
                .delete(deleteNotes);

        NotesDataHelper notesDataHelper = new NotesDataHelper(getContext());
        // Because deleteNotes was extended above, the call with true receives the combined list
        // and the call with false receives only the tasks.
        notesDataHelper.markOldDataIfMigrationed(deleteNotes, true);
        notesDataHelper.markOldDataIfMigrationed(deleteTasks, false);

        // History files and history rows are removed for the same combined uuid array.
        HistoryFileUtils.deleteHistoryEntries(getContext(), deleteNotes.toArray(new String[0]));
        AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(deleteNotes.toArray(new String[0]));
    }
    /**
     * Resolves name inside the history directory of localId, creating that directory if needed. It
     * returns null when the path escapes the directory; otherwise it returns the file even if
     * createNewFile failed, so callers still check exists(). For example, the name "../x" resolves
     * outside the directory and yields null.
     */
    private File getHistoryFile(String localId, String name) {
        NotePadLog.info("HnSyncContentProvider", "get history file: " + localId + " , " + name);
        String historyDir = NotesUtils.getHistoryDir(getContext(), localId);
        File dir = new File(historyDir);
        if (!dir.exists()) {
            boolean isSucess = dir.mkdirs();
            NotePadLog.info("HnSyncContentProvider", "history make dir is " + isSucess);
        }
        File file = new File(historyDir, name);
        if (!isInDirectory(dir, file)) {
            NotePadLog.error("HnSyncContentProvider", "history file is outside of history dir.");
            return null;
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                NotePadLog.error("HnSyncContentProvider", "create file exception.");
            }
        }
        return file;
    }

    /**
     * Compares canonical paths so that "..", "." and symbolic links are resolved first. The
     * separator is appended so that a sibling path such as "/d/notes2/a" fails the test for the
     * directory "/d/notes". The directory itself also fails, and an IOException counts as outside.
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For the two fixed default-folder uuids, sets the guid to null while keeping each folder's
     * current dirty value; a folder that is not found is skipped.
     */
    private void resetDefaultFolders() {
        String defaultFolderNote = "eda801b5$0e24$4835$9288$cad0a537274a";
        EntityFolder defaultFolder = AppDatabase.getDatabase().folderDao().getFolderByUuid(defaultFolderNote);
        if (defaultFolder != null) {
            AppDatabase.getDatabase().folderDao().updateGuid(defaultFolder.uuid,
                    null, defaultFolder.dirty);
        }
        String defaultFolderTask = "5546611e$451b$4836$9100$171972052567";
        EntityFolder defaultTask = AppDatabase.getDatabase().folderDao().getFolderByUuid(defaultFolderTask);
        if (defaultTask != null) {
            AppDatabase.getDatabase().folderDao().updateGuid(defaultTask.uuid,
                    null, defaultTask.dirty);
        }
    }

    /**
     * Moves notes and tasks into the same two fixed folder uuids used by resetDefaultFolders,
     * passing "default_account_uuid". The returned row counts are only logged.
     */
    private void moveToDefaultFolder() {
        String noteDefFolder = "eda801b5$0e24$4835$9288$cad0a537274a";
        int noteCount = AppDatabase.getDatabase().noteDao().moveToFolder(
                noteDefFolder, "default_account_uuid");
        String folderId = "5546611e$451b$4836$9100$171972052567";
        int taskCount = AppDatabase.getDatabase().taskDao().moveToFolder(
                folderId, "default_account_uuid");
        AppLogger.getInstance().log("HnSyncContentProvider", "info", "move " + noteCount
                + " notes and " + taskCount + " tasks to default folder.");
    }

    private void triggerSync(String scene) {
        if (TextUtils.isEmpty(scene)) {
            AppLogger.getInstance().log("HnSyncContentProvider", "error", "trigger scene is null");
            return;
        }
        // A parsed scene of 0 is rejected and logged, the same as an empty scene.
        int syncScene = CommonUtils2.parseIntSafe(scene);
        if (syncScene == 0) {
            AppLogger.getInstance().log("HnSyncContentProvider", "error", "trigger scene is invalid: " + scene);
            return;
        }
        // Scene 1 turns the switch on and cancels any unfinished work, so the finished check below
        // can pass and a new sync can be queued. For any other scene, work that is still running
        // is left alone and no new request is made.
        if (syncScene == 1) {
            CloudSyncUtils.setSwitchState(true);
            if (!CloudSyncWorkManager.getInstance(getContext().getApplicationContext())
                    .checkWorkFinished()) {
                CloudSyncWorkManager.getInstance(getContext().getApplicationContext())
                        .cancelWork();
            }
        }
        if (CloudSyncWorkManager.getInstance(getContext().getApplicationContext())
                .checkWorkFinished()) {
            // The work input carries syncType "syncAll" and the numeric scene.
            Data.Builder data
                    = new Data.Builder();
            String keySyncType = "syncType";
            String allType = "syncAll";
            data.putString(keySyncType, allType);
            String keySyncScene = "syncScene";
            data.putInt(keySyncScene, syncScene);
            CloudSyncWorkManager.getInstance(getContext().getApplicationContext())
                    .requestSyncWork(data.build());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike query and openFile, this checks that the cloud package is installed rather than
        // the caller. If either check fails, nothing is changed and 0 is returned.
        if (!CloudSync.hasPermission(getContext(), getCallingPackage())
                || !PackageUtils.isCloudInstalled(getContext())) {
            AppLogger.getInstance().log("HnSyncContentProvider", "error", "no permission");
            return 0;
        }
        String mode;
        int ret = URI_MATCHER.match(uri);
        switch (ret) {
            case 3:
                // The tag is cleared and idle work restarted before the mode is read, so these two
                // steps run for every clean request, whatever its mode.
                CloudSyncUtils.clearTag(getContext().getApplicationContext());
                CloudSyncWorkManager.getInstance(getContext().getApplicationContext())
                        .restartWorkIfIdle();
                mode = CommonUtils2.getUriParam(uri, "mode");
                switch (mode) {
                    // Mode "1" removes synced local data in this order. Cloud prefs are reset, the
                    // default folder guids are cleared and the switch is turned off.
                    // deleteLocalData runs before moveToDefaultFolder, and general preferences and
                    // attach points are reset last.
                    case "1":
                        CloudSyncUtils.resetCloudPrefs(true);
                        AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                "delete data of dirty = 0 && guid != null");
                        resetDefaultFolders();
                        CloudSyncUtils.setSwitchState(false);
                        NotePadReporter.reportEvent(getContext(), 0);
                        deleteLocalData();
                        moveToDefaultFolder();
                        PreferenceUtil2.clear();
                        AttachPointUtil.reset(getContext(), true);
                        break;
                    // Mode "2" keeps the local rows but clears cloud prefs, turns the switch off,
                    // and clears guids on notes, tasks, folders and common entries of the two
                    // account types.
                    case "2":
                        CloudSyncUtils.clearCloudPrefs();
                        AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                "clean guid");
                        CloudSyncUtils.setSwitchState(false);

                        List<String> accountIds = AppDatabase.getDatabase().accountDao()
                                .queryUuidsByTypes("com.android.hihonor.phone", "com.android.hihonor.cloud");
                        AppDatabase.getDatabase().noteDao().clearGuids(accountIds);
                        AppDatabase.getDatabase().taskDao().clearGuids(accountIds);
                        AppDatabase.getDatabase().folderDao().clearGuids(accountIds);
                        AppDatabase.getDatabase().commonDao().clearGuids(accountIds);
                        break;
                    // Modes "3" and "4" change nothing beyond the tag clearing and work restart
                    // above; mode "4" only writes a log entry.
                    case "3":
                        break;
                    case "4":
                        AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                "honor id has changed.");
                        break;
                    default:
                        AppLogger.getInstance().log("HnSyncContentProvider",
                                "error", "clean mode is illegal");
                        break;
                }
            default:
        }
        // Every path flushes the log and returns 0, whether or not the URI matched.
        AppLogger.getInstance().flush();
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Created with a null callback; it serves only as the readiness check in query and
        // openFile.
        cloudSync = new CloudSync(getContext().getApplicationContext(),
                "notepad", null, 11);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // The caller must pass CloudSync.hasPermission and be an installed package; otherwise null
        // is returned and no file is opened.
        if (cloudSync != null && (CloudSync.hasPermission(getContext(), getCallingPackage()) &&
                PackageUtils.isPackageInstalled(getContext().getPackageManager(),
                        getCallingPackage()))) {
            ParcelFileDescriptor parcel = null;
            File file;
            try {
                String localId = uri.getQueryParameter("localId");
                String fileName = uri.getQueryParameter("name");
                // Both the localId and name query parameters are required; if either is empty,
                // null is returned.
                if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(localId)) {
                    AppLogger.getInstance().log("HnSyncContentProvider",
                            "error", "fileName or uuid is null:"
                                    + localId);
                    return null;
                }

                // History URIs (code 6) are served by getHistoryFile and return before rootPath is
                // resolved, so they do not depend on getRootPathDir.
                if (URI_MATCHER.match(uri) == 6) {
                    file = getHistoryFile(localId, fileName);
                    if (file != null && file.exists()) {
                        parcel = ParcelFileDescriptor.open(file,
                                ParcelFileDescriptor.MODE_READ_WRITE);
                    } else {
                        NotePadLog.error("HnSyncContentProvider", "history file not exist.");
                    }
                    return parcel;
                }

                String rootPath = NoteDbUtils.getRootPathDir(localId, getContext(),
                        "HnSyncContentProvider");
                // An empty root path for localId means there is nowhere to place the file, so null
                // is returned.
                if (TextUtils.isEmpty(rootPath)) {
                    AppLogger.getInstance().log("HnSyncContentProvider",
                            "error", "rootPath is null");
                    return null;
                }

                switch (URI_MATCHER.match(uri)) {
                    case 4:
                        AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                "open file upload Files uuid is " + localId);
                        // An upload opens only an existing file and creates no directory or file;
                        // a missing file returns null.
                        File parent = new File(rootPath, fileName);
                        if (!isInDirectory(new File(rootPath), parent)) {
                            AppLogger.getInstance().log("HnSyncContentProvider",
                                    "error", "file is outside of root dir");
                            return null;
                        }
                        if (parent.exists()) {
                            parcel = ParcelFileDescriptor.open(parent,
                                    ParcelFileDescriptor.MODE_READ_WRITE);
                            AppLogger.getInstance()
                                    .log("HnSyncContentProvider", "info", "file name is:" + parent.getName());
                        } else {
                            NotePadLog.warn("HnSyncContentProvider",
                                    "upload Files, file is not exist");
                            AppLogger.getInstance().log("HnSyncContentProvider", "warning",
                                    "upload Files, file is not exist:" + fileName);
                            return parcel;
                        }
                        break;
                    case 5:
                        AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                "open file download Files uuid is " + localId);
                        // A download creates the root directory and an empty target file when they
                        // are absent, so the caller gets a writable descriptor for a path inside
                        // rootPath.
                        File rootFile = new File(rootPath);
                        if (!rootFile.exists()) {
                            boolean dirMake = rootFile.mkdirs();
                            AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                    "make dir is " + dirMake);
                        }
                        file = new File(rootPath, fileName);
                        // Rejects a name such as "../other" that resolves outside rootPath, before
                        // any file is created.
                        if (!isInDirectory(rootFile, file)) {
                            AppLogger.getInstance().log("HnSyncContentProvider",
                                    "error", "file is outside of root dir");
                            return null;
                        }
                        if (!file.exists()) {
                            boolean action = file.createNewFile();
                            AppLogger.getInstance()
                                    .log("HnSyncContentProvider", "info",
                                            "HN_CLOUD_SYNC_FILE_DOWNSTREAM_CODE createNewFile  " + action);
                        }
                        parcel = ParcelFileDescriptor.open(file,
                                ParcelFileDescriptor.MODE_READ_WRITE);
                        break;
                    default:
                        // URI codes 1 to 3 and unmatched URIs end up here and return null.
                        AppLogger.getInstance().log("HnSyncContentProvider", "info",
                                "open file undefined.");
                }
            } catch (IOException | UnsupportedOperationException e) {
                // The failure is logged, and parcel is returned, which stays null unless the open
                // had already succeeded.
                AppLogger.getInstance().log("HnSyncContentProvider",
                        "error", "open file exception happened");
            }
            return parcel;
        } else {
            AppLogger.getInstance().log("HnSyncContentProvider", "error", "no permission");
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (cloudSync != null && (CloudSync.hasPermission(getContext(), getCallingPackage()) &&
                PackageUtils.isPackageInstalled(getContext().getPackageManager(),
                        getCallingPackage()))) {
            // The cloud switch status is initialised on every permitted query, before the URI is
            // dispatched.
            CloudSyncUtils.initCloudSwitchStatus(getContext());
            switch (URI_MATCHER.match(uri)) {
                case 1:
                    String scene = uri.getQueryParameter("scene");
                    AppLogger.getInstance().log("HnSyncContentProvider", "info", "start sync, scene is " + scene);
                    // The sync scene comes from the "scene" query parameter; after triggering,
                    // this branch still returns null.
                    triggerSync(scene);
                    break;
                case 2:
                    AppLogger.getInstance().log("HnSyncContentProvider", "info", "if local has data, user decide if need sync");
                    // The cursor has one column with an empty name and no rows, so it carries no
                    // data.
                    String[] cloumns = {""};
                    MatrixCursor queryCursor = new MatrixCursor(cloumns);
                    AppLogger.getInstance().log("HnSyncContentProvider", "info", "query if honor cloud status");
                    return queryCursor;
                default:
                    AppLogger.getInstance().log("HnSyncContentProvider",
                            "error", "query mode is illegal");
            }
        } else {
            AppLogger.getInstance().log("HnSyncContentProvider", "error", "no permission");
        }
        // Null is returned for a sync request, an unknown URI or a failed permission check; only
        // "query" returns a cursor.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Updates are not supported; every call returns 0 and changes nothing.
        return 0;
    }
}
