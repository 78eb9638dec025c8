/*
 * Serves as the content provider that a cloud sync SDK talks to for notes, tags, tasks and
 * attachment files. call() takes either a map of remote deletions, applied to the local tables
 * with counts returned, or a scene change that starts a sync for the "notepad" type. For file
 * transfer, openFile on get_upload_files zips pending upload files into a cache archive and hands
 * back a read-only descriptor. On set_download_file, openFile opens a cache archive for the caller
 * to fill, and a later update() on the same URI extracts it into the download directory and
 * deletes it. delete() on delete_sync_data either removes records chosen by the helpers or runs
 * their GUID update methods, depending on the sync_opt parameter.
 */
package com.example.android.notepad.cloud;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import app.util.text.log.LogTextBuilder;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.db.TaskDataHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.SuffixFileFilter;
import com.hihonor.android.notepad.cloud.BraneTixManager;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncContentProvider extends ContentProvider {
    private static final String GET_UPLOAD_FILES = "get_upload_files";
    private static final int GET_UPLOAD_FILES_CODE = 1;
    private static final String NEED_DELETE = "delete_sync_data";
    private static final int NEED_DELETE_CODE = 4;
    private static final String NEED_SYNC = "is_need_sync";
    private static final int NEED_SYNC_CODE = 3;
    private static final String SCHEME = "content://";
    private static final int SET_DOWNLOAD_CODE = 2;
    private static final String SET_DOWNLOAD_FILE = "set_download_file";
    private static final String STOPSYNC = "notepad_cloud_STOPSYNC";
    private static final String SUCCESS_COUNT = "delete_sucess_count";
    /**
     * Authority that every MATCHER entry and the public URI constants below are built from.
     */
    public static final String SYNC_AUTHORITY = "com.hihonor.provider.NotePad.cloudSync";
    private static final String SYNC_OPT = "sync_opt";
    private static final String SYNC_SCENE_CHANGE = "sync_scene_change";
    public static final String TAG = "China_SyncContentProvider";
    private static final String TOTAL_COUNT = "delete_total_count";
    /**
     * Value of the sync_opt URI parameter that makes delete() remove records; any other value
     * takes the GUID-update branch instead.
     */
    private static final String DELETE_SYNC_DATA = "1";

    /**
     * Cache file name that openFile writes the outgoing archive to on get_upload_files.
     */
    public static final String DOWNLOAD_ATTACHMENT_ZIP_NAME = "sync_download.zip";

    /**
     * Cache file name that openFile opens for the caller to write on set_download_file, and that
     * update() later extracts and deletes.
     */
    public static final String UPLOAD_ATTACHMENTS_ZIP_NAME = "sync_upload.zip";

    /**
     * 是否需要同步
     */
    public static final Uri IS_NEED_SYNC_URI =
            Uri.parse(SCHEME + SYNC_AUTHORITY + "/is_need_sync");

    /**
     * 上传文件
     */
    public static final Uri GET_UPLOAD_FILES_URI =
            Uri.parse(SCHEME + SYNC_AUTHORITY + "/get_upload_files");

    /**
     * 设置下载的文件
     */
    public static final Uri SET_DOWNLOAD_FILE_URI =
            Uri.parse(SCHEME + SYNC_AUTHORITY + "/set_download_file");

    /**
     * The root code -1 is UriMatcher.NO_MATCH, so unknown URIs match -1, which no branch below
     * handles.
     */
    private static final UriMatcher MATCHER = new UriMatcher(-1);

    static {
        // delete_sync_data has no public Uri constant here; callers build it from SYNC_AUTHORITY
        // themselves.
        MATCHER.addURI(SYNC_AUTHORITY, "is_need_sync", NEED_SYNC_CODE);
        MATCHER.addURI(SYNC_AUTHORITY, "get_upload_files", GET_UPLOAD_FILES_CODE);
        MATCHER.addURI(SYNC_AUTHORITY, "set_download_file", SET_DOWNLOAD_CODE);
        MATCHER.addURI(SYNC_AUTHORITY, "delete_sync_data", NEED_DELETE_CODE);
    }

    /**
     * 处理sdk回调
     *
     * @param method 同步模块返回的同步方法（需要删除和同步场景改变）
     * @param arg arg
     * @param bundle bundle
     * @return 删除结果，其他情况返回null
     */
    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        // The base implementation's result is ignored; only the branches below decide the return
        // value.
        super.call(method, arg, bundle);
        AppLogger.d(TAG, "call method name = " + method);
        if (STOPSYNC.equals(method)) {
            // Without a bundle an empty Bundle comes back, with no count keys at all.
            if (bundle == null) {
                return new Bundle();
            }
            // The value is expected to be a SerializableMap from the type name ("note", "notetag",
            // "shorthand") to UUID lists; a wrong type makes the cast throw, which is treated like
            // no map.
            Serializable mapSerial = bundle.getSerializable("deleteData");
            Map<String, List<String>> tobeDeletedMap = null;
            if (mapSerial != null) {
                try {
                    tobeDeletedMap = ((SerializableMap) mapSerial).getMap();
                    AppLogger.i(TAG, "tobe deleted items size:"
                            + (tobeDeletedMap == null ? 0 : tobeDeletedMap.size()));
                } catch (Exception ex) {
                    AppLogger.w(TAG, "call error");
                    tobeDeletedMap = null;
                }
            } else {
                AppLogger.i(TAG, "mapSerial is null");
            }

            return deleteLocalIds(tobeDeletedMap);
        } else if (SYNC_SCENE_CHANGE.equals(method)) {
            // A missing bundle yields "", which fails the "notepad" check, so the else branch
            // always has a non-null bundle.
            String syncType = bundle == null ? "" : bundle.getString("syncType", "");
            if (!"notepad".equals(syncType)) {
                LogTextBuilder.logWithValue("ignore sync, syncType = ", syncType, TAG);
            } else {
                // syncScene defaults to -1 when the key is absent and is passed on unchanged.
                int syncScene = bundle.getInt("syncScene", -1);
                HnSyncReceiver.doStartSync(this.getContext(), syncType, syncScene);
            }
            return null;
        } else {
            // Unknown method names get null rather than an empty Bundle.
            return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are not supported; nothing is stored and no URI is returned.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; every operation creates its own data helpers from getContext().
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Resource use is applied before any matching and released at the end, so it brackets both
        // branches and even unmatched URIs.
        BraneTixManager.getInstance().applyForResourceUse(getContext());
        // Only delete_sync_data does any work; every URI still returns 0 whatever was removed.
        if (MATCHER.match(uri) == NEED_DELETE_CODE) {
            NotesDataHelper helper = new NotesDataHelper(getContext());
            TaskDataHelper taskHelper = new TaskDataHelper(getContext());
            // With sync_opt=1, records chosen by the query...ForDelete methods are removed in
            // order: notes (with their side data), tags, tasks, then all attachment rows and
            // files.
            if (DELETE_SYNC_DATA.equals(DeviceUtils.getUriParam(uri, SYNC_OPT))) {
                AppLogger.i(TAG, "uri sync data");
                List<String> noteDeleteList = helper.queryNoteByGuidForDelete();
                deleteNotes(helper, noteDeleteList);
                List<String> tagDeleteList = helper.queryTagByGuidForDelete();
                helper.deleteTagsByUuids(tagDeleteList);
                List<String> taskDeleteList = taskHelper.queryTaskByGuidForDelete();
                deleteTask(taskHelper, taskDeleteList);
                deleteAttachment(helper);
            } else {
                // Otherwise no records are removed; the helpers' GUID update and remove methods
                // run on notes, tags, tasks and attachments.
                helper.updateNotesGuid();
                helper.updateTagsGuid();
                taskHelper.updateTasksGuid();
                helper.removeAttachmentGuid();
            }
        }
        BraneTixManager.getInstance().unapplyForResourceUse(getContext());
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        AppLogger.i(TAG, " openFile ");
        int match = MATCHER.match(uri);
        ParcelFileDescriptor fi = null;
        switch (match) {
            case GET_UPLOAD_FILES_CODE:
                AppLogger.i(TAG, " openFile upLoad Files ");
                // The earlier archive is removed first; a false result only means there was
                // nothing to remove or removal failed, and the flow goes on either way.
                File upFile = new File(getContext().getCacheDir(), DOWNLOAD_ATTACHMENT_ZIP_NAME);
                boolean result = upFile.delete();
                AppLogger.i(TAG, "delete last zip file delete result = " + result);
                HnNotePadApplication hnNotePadApplication = IntentUtils.getApplication();
                List<File> allFiles = new ArrayList<>();
                // File.listFiles returns null when the directory is missing or cannot be read,
                // hence the null checks before each addAll.
                File[] imgFiles = hnNotePadApplication.getSyncUploadDir()
                        .listFiles(new SuffixFileFilter(".jpg", ".jpeg"));
                File[] audioFiles = LogTextBuilder.listFilesBySuffix(".wav",
                        hnNotePadApplication.getSyncUploadDir());
                File[] textFiles = LogTextBuilder.listFilesBySuffix(".txt",
                        hnNotePadApplication.getSyncUploadDir());
                File[] jsonFiles = LogTextBuilder.listFilesBySuffix(".json",
                        hnNotePadApplication.getSyncUploadDir());
                if (imgFiles != null) {
                    allFiles.addAll(Arrays.asList(imgFiles));
                }
                if (audioFiles != null) {
                    allFiles.addAll(Arrays.asList(audioFiles));
                }
                if (textFiles != null) {
                    allFiles.addAll(Arrays.asList(textFiles));
                }
                if (jsonFiles != null) {
                    allFiles.addAll(Arrays.asList(jsonFiles));
                }

                // With no matching files the caller gets null, and the archive deleted above is
                // not recreated.
                if (allFiles.size() == 0) {
                    return null;
                }
                try {
                    // A zip failure returns null instead of a descriptor for a partial archive.
                    AnimationUtils.zipFiles(allFiles, upFile);
                } catch (IOException e) {
                    AppLogger.e(TAG, "openFile upLoad Files zipFile"
                            + " IoException occurs when zip files " + e.getCause());
                    return null;
                }
                AppLogger.i(TAG, " openFile upLoad Files allFiles.size() " + allFiles.size());
                // Opened read-only, so the caller can only read the archive.
                fi = ParcelFileDescriptor.open(upFile, ParcelFileDescriptor.MODE_READ_ONLY);
                break;
            case SET_DOWNLOAD_CODE:
                // getFileMode never sets MODE_CREATE, so the file has to exist before open; it is
                // created empty here when absent.
                File file = new File(getContext().getCacheDir(), UPLOAD_ATTACHMENTS_ZIP_NAME);
                if (!file.exists()) {
                    try {
                        // A failed create is only logged; open then throws FileNotFoundException
                        // if the file is still missing.
                        result = file.createNewFile();
                        AppLogger.d(TAG, "createNewFile result = " + result);
                    } catch (IOException exception) {
                        AppLogger.e(TAG, "io error");
                    }
                }
                fi = ParcelFileDescriptor
                        .open(file, getFileMode(mode));
                break;
            // Unmatched URIs return a null descriptor rather than throwing.
            default:
                break;
        }
        return fi;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Only is_need_sync yields a cursor, holding every record from queryAllRecords; any other
        // URI returns null.
        if (NEED_SYNC_CODE == MATCHER.match(uri)) {
            NotesDataHelper helper = new NotesDataHelper(getContext());
            cursor = helper.queryAllRecords();
        }

        StringBuilder builder = LogTextBuilder.start("query ,return ");
        builder.append(cursor == null ? "null cursor" : cursor.getCount() + " results");
        AppLogger.v(TAG, builder.toString());
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only set_download_file is handled: 0 means the archive was extracted, -1 means no
        // archive, an IOException or another URI.
        if (SET_DOWNLOAD_CODE == MATCHER.match(uri)) {
            try {
                File downFile = new File(getContext().getCacheDir(), UPLOAD_ATTACHMENTS_ZIP_NAME);
                // The archive must have been written through openFile on set_download_file first;
                // without it nothing is cleared or extracted.
                if (downFile.exists()) {
                    HnNotePadApplication hnNotePadApplication = IntentUtils.getApplication();
                    // The download directory is cleared before extraction.
                    hnNotePadApplication.clearDownloadDir();
                    // getCanonicalPath may throw IOException, which falls to the catch below and
                    // returns -1.
                    String downloadDir = hnNotePadApplication.getSyncDownloadDir()
                            .getCanonicalPath();
                    AnimationUtils.unzipFile(getContext(), downFile, downloadDir,
                            null);
                    // A failed delete is only logged; the update still counts as a success.
                    if (!downFile.delete()) {
                        AppLogger.d(TAG, "delete unstructure data zip file from sync sdk failed");
                    }
                    AppLogger.d(TAG, "unstruct data files download to private dir  successful");
                    return 0;
                } else {
                    AppLogger.w(TAG, UPLOAD_ATTACHMENTS_ZIP_NAME
                            + " not exist while update downloaded unstructdata files.");
                    return -1;
                }
            } catch (IOException e) {
                AppLogger.i(TAG, "Update unstructdata files occurs IoException");
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    private void deleteAttachment(NotesDataHelper helper) {
        // Database rows are removed before the files, and a null helper skips both.
        if (helper == null) {
            return;
        }
        //sql里删除附件数据
        helper.deleteAllAttachmentData();
        //清除附件文件
        IntentUtils.deleteJsonFile(getContext());
    }

    /**
     * 删除本地的Id
     *
     * @param tobeDeletedMap 将要删除的Map
     * @return 删除的信息
     */
    private Bundle deleteLocalIds(Map<String, List<String>> tobeDeletedMap) {
        // A null or empty map returns a bundle without the count keys, so readers must expect them
        // to be absent.
        Bundle bundle = new Bundle();
        if (tobeDeletedMap == null) {
            AppLogger.i(TAG, "no local records need to delete. map is null.");
            return bundle;
        }
        // total counts requested UUIDs of the supported types; success adds up the helpers' return
        // values. For example, {"note":[a,b], "notetag":[c], "x":[d]} gives total 3; "x" is logged
        // and not counted.
        int total = 0;
        int success = 0;
        if (tobeDeletedMap.size() == 0) {
            AppLogger.i(TAG, "no local records need to delete. map size is empty.");
            return bundle;
        } else {
            Set<Map.Entry<String, List<String>>> entries = tobeDeletedMap.entrySet();
            NotesDataHelper helper = new NotesDataHelper(getContext());
            TaskDataHelper taskHelper = new TaskDataHelper(getContext());
            for (Map.Entry<String, List<String>> entry : entries) {
                String dataType = entry.getKey();
                // Null keys and empty or null lists are skipped and add nothing to either count.
                if (dataType == null) {
                    AppLogger.w(TAG, "data type is null");
                    continue;
                }
                List<String> tobeDeletedUuids = entry.getValue();
                if (tobeDeletedUuids == null || tobeDeletedUuids.size() == 0) {
                    AppLogger.w(TAG, dataType + " to delete local records is null or size empty.");
                    continue;
                }
                if (dataType.equals("note")) {
                    total += tobeDeletedUuids.size();
                    success += helper.deleteNotesByUuids(tobeDeletedUuids);
                    int length = tobeDeletedUuids.size();
                    // Per-note side data is cleared for each requested UUID, whether or not its
                    // row was actually deleted.
                    for (int i = 0; i < length; i++) {
                        IntentUtils.clearDeletedNoteData(getContext(), tobeDeletedUuids.get(i));
                        IntentUtils.clearDeletedNoteState(getContext(), tobeDeletedUuids.get(i));
                        IntentUtils.clearDeletedItemData(getContext(), tobeDeletedUuids.get(i));
                    }
                } else if (dataType.equals("notetag")) {
                    total += tobeDeletedUuids.size();
                    success += helper.deleteTagsByUuids(tobeDeletedUuids);
                } else if (dataType.equals("shorthand")) {
                    total += tobeDeletedUuids.size();
                    success += taskHelper.deleteTasksByUuids(tobeDeletedUuids);
                    int length = tobeDeletedUuids.size();
                    // Tasks only get item data cleared; the note data and state clearing in the
                    // note branch is not done here.
                    for (int i = 0; i < length; i++) {
                        IntentUtils.clearDeletedItemData(getContext(), tobeDeletedUuids.get(i));
                    }
                } else {
                    AppLogger.w(TAG, "unsupported data type: " + dataType);
                }
            }
            // Both counts are always written on this path, even when every entry was skipped (then
            // both are 0).
            bundle.putInt(TOTAL_COUNT, total);
            bundle.putInt(SUCCESS_COUNT, success);
            return bundle;
        }
    }

    private void deleteNotes(NotesDataHelper helper, List<String> noteDeleteList) {
        // The helper's deleted-row count is ignored here, unlike in deleteLocalIds.
        helper.deleteNotesByUuids(noteDeleteList);
        for (String noteId : noteDeleteList) {
            IntentUtils.clearDeletedNoteData(getContext(), noteId);
            IntentUtils.clearDeletedNoteState(getContext(), noteId);
            IntentUtils.clearDeletedItemData(getContext(), noteId);
        }
    }

    private void deleteTask(TaskDataHelper taskHelper, List<String> taskDeleteList) {
        // Rows go in one call, then item data is cleared for each id in the list.
        taskHelper.deleteTasksByUuids(taskDeleteList);
        for (String taskId : taskDeleteList) {
            IntentUtils.clearDeletedItemData(getContext(), taskId);
        }
    }

    /**
     * Maps the mode string to ParcelFileDescriptor flags. "r" gives MODE_READ_ONLY and "w" gives
     * MODE_WRITE_ONLY, with MODE_TRUNCATE unless there is a "+". "rw" ORs the two, which equals
     * MODE_READ_WRITE. A "+" adds MODE_APPEND.
     * Other letters such as "t" are ignored.
     */
    private int getFileMode(String mode) {
        // mode must be non-null. A worked case: "rw" sets WRITE_ONLY|TRUNCATE and then READ_ONLY;
        // "rw+" skips TRUNCATE and adds APPEND; "r" leaves only READ_ONLY.
        int modeBits = 0;
        if (mode.contains("w")) {
            modeBits = ParcelFileDescriptor.MODE_WRITE_ONLY;
            if (!mode.contains("+")) {
                modeBits |= ParcelFileDescriptor.MODE_TRUNCATE;
            }
        }
        if (mode.contains("r")) {
            modeBits |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        // "+" is tested separately from "w", so "r+" also gets MODE_APPEND without any write bit.
        if (mode.contains("+")) {
            modeBits |= ParcelFileDescriptor.MODE_APPEND;
        }
        return modeBits;
    }
}
