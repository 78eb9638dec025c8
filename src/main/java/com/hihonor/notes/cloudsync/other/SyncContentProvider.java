/*
 * Serves the cloud sync SDK's side of notes sync as a content provider on the
 * "com.hihonor.provider.NotePad.cloudSync" authority. query returns the cursor from
 * queryAllRecords for is_need_sync. openFile on get_upload_files zips the images, audio, text and
 * JSON files in the upload directory into a cache archive and hands it out read-only. openFile on
 * set_download_file gives the caller a cache zip to write, and a later update on the same URI
 * unpacks it into the download directory. delete on delete_sync_data either removes data and files
 * or updates sync GUIDs, and call handles stop-sync deletions and sync-scene changes.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SuffixFilenameFilter;
import com.hihonor.baselib.util.SuffixFilter;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.report.NotePadReporter;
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

import app.task.TaskDataHelper;
import logging2.NotePadLog;

/**
 * 统一后台同步sdk接口服务
 *
 */
public class SyncContentProvider extends ContentProvider {

    /**
     * 查询是否需要上传的全部数据
     */
    public static final Uri needSyncUri = Uri.parse("content://com.hihonor.provider.NotePad.cloudSync/is_need_sync");
    /**
     * 上传文件接口
     */
    public static final Uri uploadFilesUri = Uri.parse("content://com.hihonor.provider.NotePad.cloudSync/get_upload_files");
    /**
     * 下载文件接口
     */
    public static final Uri downloadFileUri = Uri.parse("content://com.hihonor.provider.NotePad.cloudSync/set_download_file");
    /**
     * Match codes are 1 for upload files, 2 for download file, 3 for the need-sync query and 4 for
     * delete sync data. Any other URI gives NO_MATCH (-1), which every entry point below treats as
     * no work.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.hihonor.provider.NotePad.cloudSync", "is_need_sync", 3);
        uriMatcher.addURI("com.hihonor.provider.NotePad.cloudSync", "get_upload_files", 1);
        uriMatcher.addURI("com.hihonor.provider.NotePad.cloudSync", "set_download_file", 2);
        uriMatcher.addURI("com.hihonor.provider.NotePad.cloudSync", "delete_sync_data", 4);
    }

    /**
     * Deletes the local records named by a map from data type to GUID list and reports how many
     * were requested and how many were deleted. Only the "note", "notetag" and "shorthand" keys
     * are acted on; null keys, null or empty lists and other types are skipped and add to neither
     * count. For example, {"note": [a, b], "notetag": [c]} where the helpers delete 2 notes and 1
     * tag gives delete_total_count 3 and delete_sucess_count 3.
     */
    private Bundle deleteLocalRecords(Map<String, List<String>> map) {
        Bundle bundle = new Bundle();

        // A null or empty map returns a Bundle with neither count key and skips the report at the
        // end.
        if (map == null) {
            NotePadLog.info("China_SyncContentProvider", "no local records need to delete. map is null.");
            return bundle;
        }

        if (map.size() == 0) {
            NotePadLog.info("China_SyncContentProvider", "no local records need to delete. map size is empty.");
            return bundle;
        }

        Set<Map.Entry<String, List<String>>> entries = map.entrySet();
        NotesDataHelper notesDataHelper = new NotesDataHelper(getContext());
        TaskDataHelper taskDataHelper = new TaskDataHelper(getContext());

        int localDeleteTotalCount = 0;//待删除的数据总数
        int localDeleteSucessCount = 0;//实际删除成功的数据总数

        for (Map.Entry<String, List<String>> entry : entries) {
            String typeToDelete = entry.getKey();

            if (typeToDelete == null) {
                NotePadLog.warn("China_SyncContentProvider", "data type is null");
                continue;
            }

            List<String> guidsToDelete = entry.getValue();//待删除的data guid

            if (guidsToDelete == null || guidsToDelete.size() == 0) {
                NotePadLog.warn("China_SyncContentProvider", typeToDelete + " to delete local records is null or size empty.");
                continue;
            }

            if (typeToDelete.equals("note")) {//note主表数据
                localDeleteTotalCount += guidsToDelete.size();
                // The success count is whatever deleteNotesByUuids returns, so it can differ from
                // the list size. The image, thumbnail and audio deletions below run for every GUID
                // either way.
                localDeleteSucessCount += notesDataHelper.deleteNotesByUuids(guidsToDelete); // 删除笔记
                for (int j = 0, size = guidsToDelete.size(); j < size; j++) { // 删除图片、语音、缩略图等
                    NotesUtils.deleteImagesWithPrefix(getContext(), guidsToDelete.get(j)); // 删除图片
                    NotesUtils.deleteThumbsContaining(getContext(), guidsToDelete.get(j)); // 删除缩略图
                    NotesUtils.deleteAudioFilesContaining(getContext(), guidsToDelete.get(j)); // 删除录音
                }
            } else if (typeToDelete.equals("notetag")) {//标签数据
                localDeleteTotalCount += guidsToDelete.size();
                localDeleteSucessCount += notesDataHelper.deleteTagsByUuids(guidsToDelete); // 删除标签
            } else if (typeToDelete.equals("shorthand")) {//速记数据
                localDeleteTotalCount += guidsToDelete.size();
                localDeleteSucessCount += taskDataHelper.deleteTaskByUuids(guidsToDelete); // 删除速记列表
                for (int j = 0, size = guidsToDelete.size(); j < size; j++) { //删除录音等
                    NotesUtils.deleteAudioFilesContaining(getContext(), guidsToDelete.get(j)); // 删除录音
                }
            } else {
                //其它此处不处理
                NotePadLog.warn("China_SyncContentProvider", "unsupported data type: " + typeToDelete);
            }
        }

        bundle.putInt("delete_total_count", localDeleteTotalCount);
        bundle.putInt("delete_sucess_count", localDeleteSucessCount);

        // The report carries the success count, which is zero when no supported type was present.
        NotePadReporter.reportDeleteNote(702, "", "", "", localDeleteSucessCount);

        return bundle;
    }

    /**
     * 删除便签以及相关数据
     */
    private void deleteNotesAndFiles(NotesDataHelper dataHelper, List<String> noteGuidList) {
        // Unlike deleteLocalRecords, this ignores the helper's returned count. Images, thumbnails
        // and audio are removed for each GUID after the rows.
        dataHelper.deleteNotesByUuids(noteGuidList);
        for (String guid : noteGuidList) {
            NotesUtils.deleteImagesWithPrefix(getContext(), guid);
            NotesUtils.deleteThumbsContaining(getContext(), guid);
            NotesUtils.deleteAudioFilesContaining(getContext(), guid);
        }
    }

    /**
     * 删除速记以及相关数据
     */
    private void deleteShorthands(TaskDataHelper taskDataHelper, List<String> guidList) {
        taskDataHelper.deleteTaskByUuids(guidList);
        for (String guid : guidList) {
            NotesUtils.deleteAudioFilesContaining(getContext(), guid);
        }
    }

    /**
     * 解析打开模式
     *
     * @param mode 模式字符串
     * @return 模式标识
     */
    private int parseOpenMode(String mode) {
        // Builds ParcelFileDescriptor flags from the mode string by substring tests, so letter
        // order does not matter. "w" gives write-only plus truncate. "rw" sets both the read-only
        // and write-only bits, which together equal MODE_READ_WRITE, plus truncate. "w+" gives
        // write-only plus append without truncate, and "r" gives read-only.
        int fdMode = 0;
        if (mode.contains("w")) {
            fdMode |= ParcelFileDescriptor.MODE_WRITE_ONLY;
            if (!mode.contains("+")) {
                fdMode |= ParcelFileDescriptor.MODE_TRUNCATE;
            }
        }
        if (mode.contains("r")) {
            fdMode |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            fdMode |= ParcelFileDescriptor.MODE_APPEND;
        }
        return fdMode;
    }

    /**
     * 删除附件表数据
     */
    private void deleteAttachment(NotesDataHelper dataHelper) {
        // A null helper skips both the table wipe and the JSON file deletion.
        if (dataHelper == null) {
            return;
        }

        dataHelper.deleteAllAttachmentData();

        NotesUtils.deleteJsonFile(getContext());
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The superclass result is discarded; this method builds its own reply.
        super.call(method, arg, extras);

        NotePadLog.debug("China_SyncContentProvider", "call method name = " + method);

        // Only the stop-sync method returns a non-null Bundle; every other method name, including
        // a scene change, ends with null.
        if ("notepad_cloud_STOPSYNC".equals(method)) {
            if (extras == null) {
                return new Bundle();
            }
            Serializable serializable = extras.getSerializable("deleteData");
            Map<String, List<String>> tobeDeletedItems = null;
            if (serializable != null) {
                try {
                    // A value that is not a SerializableMap throws here and is only logged. The
                    // map stays null, so deleteLocalRecords returns an empty Bundle.
                    tobeDeletedItems = ((SerializableMap) serializable).getMap();
                    NotePadLog.info("China_SyncContentProvider", "tobe deleted items size:" + (tobeDeletedItems == null ? 0 : tobeDeletedItems.size()));
                } catch (Exception e) {
                    NotePadLog.warn("China_SyncContentProvider", "call error");
                }
            } else {
                NotePadLog.info("China_SyncContentProvider", "mapSerial is null");
            }
            return deleteLocalRecords(tobeDeletedItems);
        } else if ("sync_scene_change".equals(method)) { // 切换同步场景
            // Unlike STOPSYNC, null extras are treated as an empty sync type and ignored.
            String syncType = extras == null ? "" : extras.getString("syncType", "");
            if (!"notepad".equals(syncType)) {
                NotePadLog.info("China_SyncContentProvider", "ignore sync, syncType = " + syncType);
            } else {
                // This reuses HnSyncReceiver.startSync, so a missing scene defaults to -1 and is
                // rejected there, while a valid one also turns the stored cloud switch on.
                int syncScene = extras.getInt("syncScene", -1);
                HnSyncReceiver.startSync(getContext(), syncType, syncScene);
            }
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The resource request with code 2 is paired with the release before the return, and it
        // happens for every URI, matched or not.
        BraneTixHelper.getInstance().applyForResourceUse(getContext(), 2);
        final int code = uriMatcher.match(uri);
        if (4 == code) {
            NotesDataHelper noteDataHelper = new NotesDataHelper(getContext());
            TaskDataHelper taskDataHelper = new TaskDataHelper(getContext());
            String queryType = uri.getQueryParameter("sync_opt");
            // With sync_opt=1, the notes, tags and shorthands returned by the helpers' for-delete
            // queries are removed with their files, and attachment data is wiped. Any other or
            // missing value deletes nothing and calls the helpers' GUID update and clear methods
            // instead.
            if ("1".equals(queryType)) {
                NotePadLog.info("China_SyncContentProvider", "uri sync data");
                // 获取全部需要删除的guid
                List<String> noteGuidList = noteDataHelper.queryNoteByGuidForDelete();
                deleteNotesAndFiles(noteDataHelper, noteGuidList);
                List<String> tagGuidList = noteDataHelper.queryTagByGuidForDelete();
                noteDataHelper.deleteTagsByUuids(tagGuidList);
                List<String> taskGuidList = taskDataHelper.queryTaskUuidsForDelete();
                deleteShorthands(taskDataHelper, taskGuidList);
                deleteAttachment(noteDataHelper);
            } else {
                noteDataHelper.updateNotesGuid();
                noteDataHelper.updateTagsGuid();
                taskDataHelper.clearTasksGuid();
                noteDataHelper.removeAttachmentGuid();
            }
        }
        BraneTixHelper.getInstance().unapplyForResourceUse(getContext(), 2);
        // The row count is always 0, whether or not anything was deleted.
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
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        NotePadLog.info("China_SyncContentProvider", " openFile ");
        ParcelFileDescriptor fileDescriptor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                NotePadLog.info("China_SyncContentProvider", " openFile upLoad Files ");
                // The outgoing archive lives in the cache directory. The previous one is deleted
                // first so the archive is rebuilt from the current upload directory; a false
                // result, for example when there was no earlier file, is only logged.
                File downloadZipFile = new File(getContext().getCacheDir(), "sync_download.zip");
                boolean deleteResult = downloadZipFile.delete();
                NotePadLog.info("China_SyncContentProvider", "delete last zip file delete result = " + deleteResult);
                HnNotePadApplication application = NotesUtils.getApplication(getContext());
                ArrayList<File> allFiles = new ArrayList<>();
                // Images are selected with SuffixFilenameFilter and the other three kinds with
                // SuffixFilter. listFiles returns null when the directory cannot be listed, hence
                // the null checks.
                File[] images = application.getSyncUploadDir().listFiles(new SuffixFilenameFilter(".jpg", ".jpeg"));
                File[] audios = application.getSyncUploadDir().listFiles(new SuffixFilter(".wav"));
                File[] notes = application.getSyncUploadDir().listFiles(new SuffixFilter(".txt"));
                File[] records = application.getSyncUploadDir().listFiles(new SuffixFilter(".json"));
                if (images != null) {
                    allFiles.addAll(Arrays.asList(images));
                }
                if (audios != null) {
                    allFiles.addAll(Arrays.asList(audios));
                }
                if (notes != null) {
                    allFiles.addAll(Arrays.asList(notes));
                }
                if (records != null) {
                    allFiles.addAll(Arrays.asList(records));
                }
                // With nothing to upload, no archive is built and the caller gets null.
                if (allFiles.size() == 0) {
                    return null;
                }
                // When zipping fails, the error is logged and no file is handed out.
                try {
                    ZipUtils.zipFiles(allFiles, downloadZipFile);
                } catch (IOException e) {
                    NotePadLog.error("China_SyncContentProvider", "openFile upLoad Files zipFile IoException occurs when zip files " + e.getCause());
                    return null;
                }

                NotePadLog.info("China_SyncContentProvider", " openFile upLoad Files allFiles.size() " + allFiles.size());
                // The caller gets a read-only descriptor, and the archive stays in the cache until
                // the next upload call deletes it.
                fileDescriptor = ParcelFileDescriptor.open(downloadZipFile, ParcelFileDescriptor.MODE_READ_ONLY);
                break;
            case 2:
                // The caller writes the downloaded archive into this cache file with its own mode,
                // and update on the same URI later unzips it. A failed creation is only logged;
                // since parseOpenMode never adds MODE_CREATE, the open below then throws
                // FileNotFoundException.
                File zipFile = new File(getContext().getCacheDir(), "sync_upload.zip");
                if (!zipFile.exists()) {
                    boolean result;
                    try {
                        result = zipFile.createNewFile();
                        NotePadLog.debug("China_SyncContentProvider", "createNewFile result = " + result);
                    } catch (IOException e) {
                        NotePadLog.error("China_SyncContentProvider", "io error");
                    }
                }
                fileDescriptor = ParcelFileDescriptor.open(zipFile, parseOpenMode(mode));
                break;
            default:
                break;
        }
        return fileDescriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int code = uriMatcher.match(uri);
        Cursor cursor = null;
        // Only the is_need_sync URI yields a cursor; all other URIs return null.
        if (3 == code) {
            cursor =  new NotesDataHelper(getContext()).queryAllRecords();
        }
        NotePadLog.verbose("China_SyncContentProvider", "query ,return " + (cursor == null ? "null cursor" : cursor.getCount() + " results"));
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int code = uriMatcher.match(uri);
        // This must follow a write through openFile on set_download_file. It calls ensureSyncDirs,
        // unzips sync_upload.zip into the sync download directory, then deletes the archive. It
        // returns 0 on success and -1 when the archive is missing, an IOException occurs, or the
        // URI is any other.
        if (2 == code) {
            try {
                File downloadZip = new File(getContext().getCacheDir(), "sync_upload.zip");
                if (downloadZip.exists()) {
                    HnNotePadApplication application = NotesUtils.getApplication(getContext());
                    application.ensureSyncDirs();
                    File path = application.getSyncDownloadDir();
                    String extractTo = path.getCanonicalPath();
                    ZipUtils.unzip(getContext(), downloadZip, extractTo, null);
                    // A failed deletion is only logged, and the call still returns 0.
                    boolean deleteZip = downloadZip.delete();
                    if (!deleteZip) {
                        NotePadLog.debug("China_SyncContentProvider", "delete unstructure data zip file from sync sdk failed");
                    }
                    NotePadLog.debug("China_SyncContentProvider", "unstruct data files download to private dir  successful");
                    return 0;
                } else {
                    NotePadLog.warn("China_SyncContentProvider", "sync_upload.zip not exist while update downloaded unstructdata files.");
                    return -1;
                }
            } catch (IOException e) {
                NotePadLog.info("China_SyncContentProvider", "Update unstructdata files occurs IoException");
                return -1;
            }
        }
        return -1;
    }
}
