/*
 * Receives a continued note on this device, either as a file behind a content Uri or as a JSON
 * text message, and writes it into the local notes database. The file path runs from
 * handleReceiveFileByUri through dealReceiveUris to receiveFile on a background task behind a
 * loading dialog: the Uri is copied into the receive directory, decrypted when needed, unzipped,
 * and its extra.json and note index are parsed before restoreNoteFromDir rebuilds the note and its
 * attachments. The text path, handleMsgContinue, parses one JSON bean and goes through
 * saveNoteData without touching the receive directory. Both paths end in doSave, which merges
 * local database identities into the incoming note, and both hand a SinkResult to the shared
 * ContinueResultListener. The receive directory is scratch space that receiveFile clears at its
 * start and deletes at its end.
 */
package com.hihonor.notes.supercontinue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AsyncDialog;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.hishare.ShareRootKeyFactory;
import com.hihonor.notes.hishare.StructData;
import com.hihonor.notes.hishare.StructDataIndex;
import com.hihonor.notes.reminder.NoteReminderHelper;
import com.hihonor.notes.search.MagicSearchDispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.notes.dao.FolderDao;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;

public class SinkContinuePresenter {

    private final String logTag = "SinkContinuePresenter";

    /**
     * Receives the outcome of both receive paths; it may be null, in which case each callback only
     * logs and reports nothing.
     */
    private final ContinueResultListener listener;

    public SinkContinuePresenter(ContinueResultListener listener) {
        this.listener = listener;
    }

    /**
     * 将接收的uri文件拷贝到接收目录下的加密文件中
     *
     * @param uri 接收到的文件uri
     * @return 拷贝后的文件
     */
    private File copyUriToEncryptFile(Uri uri) {
        // The encrypted copy always lands under one fixed name in the receive directory, and
        // copyFileToReceiveDirByUri deletes any earlier file of that name before writing.
        File encryptFile = new File(FileUtils2.getReceiveDir(HnNotePadApplication.getAppContext()), "notepad_share_encrypt.hdoc");
        return copyFileToReceiveDirByUri(uri, encryptFile);
    }

    private void dealReceiveUris(ArrayList<Uri> uris, Uri receiveUri, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(logTag, "dealReceiveUris fail activity state is error");
            return;
        }
        NotePadLog.debug(logTag, "receive data type: file");
        // Shared between the background step and the completion callback: receiveFile fills it on
        // the worker thread and the callback only reads it after that step has returned.
        SinkResult wrapperObject = new SinkResult();
        AsyncDialog dialog = new AsyncDialog(activity);

        dialog.runAsync(() -> receiveFile(activity, receiveUri, wrapperObject), () -> {
            NotePadLog.debug(logTag, "dealReceiveUris receive end = " + System.currentTimeMillis());
            if (listener == null || wrapperObject == null) {
                NotePadLog.debug(logTag, "mViewInstance or wrapperObject is null");
            } else if (wrapperObject.note != null) {
                listener.onSinkSuccess(wrapperObject.note, wrapperObject.extraData);
            } else if (wrapperObject.videoUnsupported) {
                listener.onSinkFail("continue_video_note_no_support");
            } else {
                listener.onSinkFail("file parse error");
            }
        }, R.string.loading, false);
    }

    /**
     * Returns null for a null argument or when an IOException is thrown before the zip File is
     * created; once that File object exists it is returned even if the decryption call then
     * throws.
     */
    private File decryptFile(Context context, File encryptFile) {
        if (context == null || encryptFile == null) {
            NotePadLog.error(logTag, "decryptFile param is invalid");
            return null;
        }
        File zipFile = null;
        // The raw key and IV are stored as hex strings in resources and turned into bytes here;
        // they are not used directly but only as input to the seed step below.
        byte[] key = EncryptUtil.hexToBytes(context.getString(R.string.notepad_share_work_key));
        byte[] iv = EncryptUtil.hexToBytes(context.getString(R.string.notepad_share_work_iv));

        try {
            String mainKey = ShareRootKeyFactory.getRootKey(context);
            String keyStr = ShareRootKeyFactory.getKeyStrFromMetadata(context);

            // Key and IV each pass through encryptWithNewSeed with the same root key and metadata
            // key string, so both derived values depend on this device's root key material.
            byte[] itemKey = ShareRootKeyFactory.encryptWithNewSeed(key, mainKey, keyStr);
            byte[] itemIV = ShareRootKeyFactory.encryptWithNewSeed(iv, mainKey, keyStr);

            // The decrypted output is written as notepad_continue.zip inside the receive
            // directory, which unzipFile then extracts into that same directory.
            zipFile = new File(FileUtils2.getReceiveDir(context), "notepad_continue.zip");
            EncryptUtil.decryptFile(itemKey, itemIV, encryptFile.getCanonicalPath(),
                    zipFile.getCanonicalPath(), true);
        } catch (IOException e) {
            NotePadLog.error(logTag, "decryptFile occur IOException");
        }
        return zipFile;
    }

    /**
     * 插入连续笔记携带的文件夹
     *
     * @param structData 连续笔记附加数据
     */
    private void insertFolder(ContinueExtraData structData) {
        // Writes the folders carried in the extra data before the note is saved; nothing is
        // written for null extra data, a null folder list or a null DAO, and null entries are
        // skipped.
        NotePadLog.debug(logTag, "insertFolder");
        FolderDao folderDao = AppDatabase.getDatabase().folderDao();
        if (structData != null && structData.getFolders() != null && folderDao != null) {
            List<EntityFolder> folders = new ArrayList<>();
            for (ContinueFolderParam extraData : structData.getFolders()) {
                if (extraData == null) {
                    continue;
                }
                EntityFolder folder = extraData.getFolder();
                if (folder != null) {
                    folder.accountUuid = extraData.getAccountUuid();
                    // A folder already stored under the same uuid keeps its local userOrder and
                    // guid, so receiving it again does not reorder it or replace its stored guid.
                    EntityFolder folderDb = folderDao.getFolderByKey(folder.uuid);
                    if (folderDb != null) {
                        folder.userOrder = folderDb.userOrder;
                        folder.guid = folderDb.guid;
                    } else {
                        // A new folder takes the order after the folder returned for its parent
                        // uuid: a stored userOrder of 4 gives 5. When no such folder is found, the
                        // received userOrder is kept.
                        EntityFolder parentFolder = folderDao.getFolderByParentUuid(folder.parentUuid);
                        if (parentFolder != null) {
                            folder.userOrder = parentFolder.userOrder + 1;
                        }
                    }
                    folders.add(folder);
                }
            }
            // One batch insert, skipped when every entry was null or carried no folder.
            if (folders.size() > 0) {
                folderDao.insertFolderList(folders);
            }
        }
    }

    private EntityNote doSave(EntityNote note, List<EntityAttach> entityAttachList, ContinueExtraData extraData) {
        if (note == null) {
            NotePadLog.error(logTag, "doSave note is null");
            return null;
        }
        // Looking the note up by uuid lets a continued note replace the local copy: reusing the
        // local row id makes insertOrReplace overwrite that row, and the local unstructGuid and
        // guid replace the incoming ones whenever they are non-empty.
        EntityNote noteTmp = NoteDbUtils.getNote(note.uuid, "doSave");
        if (noteTmp != null) {
            note.id = noteTmp.id;
            if (!TextUtils.isEmpty(noteTmp.unstructGuid)) {
                note.unstructGuid = noteTmp.unstructGuid;
            }
            if (!TextUtils.isEmpty(noteTmp.guid)) {
                note.guid = noteTmp.guid;
            }
        }
        // dirty is forced to 1 and coordinateY to 0 on every save, whatever the sender had set.
        note.dirty = 1;
        note.coordinateY = 0;
        AppDatabase.getDatabase().noteDao().insertOrReplace(note).intValue();
        // The reminder helper gets both the new note and the previous local one, which is null for
        // a note new to this device.
        NoteReminderHelper.dealSyncedAlarm(note, noteTmp);
        // A patch update keeps old attachment files on disk, because restoreAttach only wipes the
        // directory for a full update, so files no longer named by an attach row are removed here.
        if (noteTmp != null && extraData != null && extraData.isPatchUpdate()) {
            removeUnusedAttach(noteTmp.uuid);
        }

        ExchangeUtils.sendExchangeSync(true, note.folderUuid);
        // The text path passes a null attachment list and the file path passes the rows it has
        // just inserted, so the search index matches what was stored.
        if (entityAttachList == null) {
            MagicSearchDispatcher.getInstance().getIndexManager().insert(note,null, null);
        } else {
            MagicSearchDispatcher.getInstance().getIndexManager().insert(note, entityAttachList, null);
        }

        NotePadLog.debug(logTag, "doSave finish");
        return note;
    }

    /**
     * Parses with a fresh Gson and turns any exception into null, so callers only need a null
     * check.
     */
    private <T> T fromJson4(String content, Class<T> cls) {
        T result;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(content, cls);
        } catch (Exception e) {
            result = null;
            NotePadLog.error(logTag, "json to object error");
        }
        return result;
    }

    /**
     * Reads the cover attachment by uuid from the attach table, so it must run after the received
     * attach rows have been inserted.
     */
    private void generateThumb(Context context, String noteUuid, String cover) {
        if (context == null || TextUtils.isEmpty(cover)) {
            return;
        }
        EntityAttach attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(cover);
        if (attach == null || TextUtils.isEmpty(attach.fileName)) {
            return;
        }
        float sizeRatio = NotesUtils.getApplication(context).getDensity();
        // The thumbnail bound scales with screen density: a density of 2.75 gives (int)(181 ×
        // 2.75) = 497 px, used as both the width and height limit.
        int maxWidth = (int) (181 * sizeRatio);
        try {
            File note = NotesUtils.getCurAttachFile(context, noteUuid, attach.fileName);
            if (note == null || !note.exists()) {
                NotePadLog.debug(logTag, "generate thumb img is exist");
                return;
            }
            // The uuid must be a single path name and the resolved file must lie inside the note's
            // attachment directory; otherwise nothing is decoded or written.
            if (!isSinglePathName(noteUuid)
                    || !isInsideDir(NotesUtils.getNoteAttachDir(context, noteUuid), note)) {
                NotePadLog.error(logTag, "generate thumb img path is invalid");
                return;
            }
            Bitmap bitmap = BitmapUtil.decodeScaledBitmap(note.getCanonicalPath(), maxWidth, maxWidth);
            // The thumbnail path is derived from the attachment's file name, not from the note
            // uuid.
            boolean result = NotesUtils.saveBitmapToPath(NotesUtils.getThumbFilePath(context, note.getName()), bitmap);
            NotePadLog.debug(logTag, "generate thumb img result : " + result);
        } catch (IOException e) {
            NotePadLog.error(logTag, "generate thumb img fail");
        }
    }

    /**
     * 将Receive中提取的StructData中的数据存储到数据库中
     *
     * @param structData receive中提取的StructData
     */
    private EntityNote restoreNoteFromStructData(StructData structData, ContinueExtraData extraData, Context context) {
        // Order matters here: files are copied first, the attach rows are then replaced, folders
        // inserted, the thumbnail built from the fresh rows, and finally the note saved.
        if (structData == null || structData.getNotes() == null) {
            NotePadLog.error(logTag, "saveNote structData or note is null");
            return null;
        }
        EntityNote note = structData.getNotes();
        String noteUuid = note.uuid;
        List<Unstruct> unstructs = structData.getmUnstructList();
        boolean isPatchUpdate = extraData != null && extraData.isPatchUpdate();
        // When restoreAttach returns false, null is returned without touching the database, so
        // the caller reports a failure instead of a note that was never saved.
        boolean result = restoreAttach(context, unstructs, noteUuid, isPatchUpdate);
        if (!result) {
            return null;
        }
        // 把相同uuid笔记子文件数据清空
        AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(noteUuid);
        // Rows are cleared even on a patch update; only files on disk survive a patch, and the
        // table is rebuilt solely from the received list.
        List<EntityAttach> entityAttachList = new ArrayList<>();
        if (unstructs != null && unstructs.size() > 0) {
            for (int i = 0; i < unstructs.size(); i++) {
                Unstruct unstruct = unstructs.get(i);
                if (unstruct == null) {
                    continue;
                }
                EntityAttach attach = unstruct.getAttach();
                if (attach != null) {
                    attach.sendMms = 0;
                    entityAttachList.add(attach);
                }
            }
            if (entityAttachList.size() > 0) {
                AppDatabase.getDatabase().attachDao().insertAll(entityAttachList);
            }
        }
        insertFolder(extraData);
        // firstAttachUuid names the cover; an empty value makes generateThumb return at once.
        generateThumb(context, note.uuid, note.firstAttachUuid);
        return doSave(note, entityAttachList, extraData);
    }

    /**
     * Background step of the file path: clears the receive directory, copies the Uri in, unpacks
     * it, reads extra.json and restores the note, filling wrapperObject for the callback.
     */
    private void receiveFile(Activity activity, Uri receiveUri, SinkResult wrapperObject) {
        NotePadLog.debug(logTag, "dealReceiveUris receive start = " + System.currentTimeMillis());
        deleteDirtyFile(activity);
        File encryptFile = copyUriToEncryptFile(receiveUri);
        String zipFilePath;
        // The received name decides the format: a path ending in notepad_continue_zip.zip is an
        // unencrypted zip, and anything else, including a Uri with no path, goes through
        // decryptFile first.
        if (receiveUri != null && receiveUri.getPath() != null && receiveUri.getPath().endsWith("notepad_continue_zip.zip")) {
            NotePadLog.debug(logTag, "receive zip file");
            zipFilePath = unzipFile(activity, encryptFile);
        } else {
            NotePadLog.debug(logTag, "receive encrypt file");
            zipFilePath = unzipFile(activity, decryptFile(activity, encryptFile));
        }

        String extraStr = FileUtils2.readStringFromFile(FileUtils2.getReceiveDir(activity)
                + File.separator + "extra.json");
        // Only JsonSyntaxException is caught; when parsing fails extraData stays null, which
        // restoreNoteFromDir and doSave then treat as a full, non-empty restore.
        try {
            Gson gson = new Gson();
            wrapperObject.extraData = gson.fromJson(extraStr, ContinueExtraData.class);
            if (wrapperObject.extraData != null) {
                NotePadLog.debug(logTag, "receive file , is patch:" + wrapperObject.extraData.isPatchUpdate());
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(logTag, "json to object error");
        }

        ContinueExtraData structData = wrapperObject.extraData;
        // Video notes need the com.hihonor.collect package enabled; without it the unpacked files
        // are deleted and only videoUnsupported is set, leaving note null.
        if (structData != null && structData.isVideoNote() && !PackageUtils.isPackageEnabled(
                HnNotePadApplication.getAppContext(), "com.hihonor.collect")) {
            delReceiveFile(activity);
            wrapperObject.videoUnsupported = true;
            NotePadLog.error(logTag, "collect app is not install,video note not support continue");
            return;
        }

        EntityNote note = restoreNoteFromDir(activity, zipFilePath, structData);
        wrapperObject.note = note;

        //处理完删除用到的中间文件
        delReceiveFile(activity);
    }

    /**
     * Extracts into the receive directory itself and returns its canonical path; the empty string
     * returned for a null context, or when resolving that path throws, makes restoreNoteFromDir
     * return null.
     */
    private String unzipFile(Context context, File zipFile) {
        String path = "";
        if (context == null) {
            NotePadLog.error(logTag, "unzipFile param is invalid");
            return path;
        }
        try {
            path = FileUtils2.getReceiveDir(context).getCanonicalPath();
            ZipUtils.unzip(context, zipFile, path, (c, f) -> false);
        } catch (IOException e) {
            NotePadLog.error(logTag, "unzipFile occur IOException");
        }
        return path;
    }

    // 删除解密生成的zip包 以及接收的加密文件
    public void delReceiveFile(Context context) {
        // Clears both the receive directory and the privacy continue directory; receiveFile calls
        // it after a restore and also when rejecting a video note.
        if (context == null) {
            return;
        }
        FileUtils2.deleteFileQuietly(FileUtils2.getReceiveDir(context));
        FileUtils2.deleteFileQuietly(FileUtils2.getPrivacyContinueDir(context));
        NotePadLog.debug(logTag, "end receive,delete file success");
    }

    // 清空接收目录
    public void deleteDirtyFile(Context context) {
        // Touches only the receive directory; receiveFile calls it first so files left from an
        // earlier receive cannot mix with the new ones.
        FileUtils2.deleteFileQuietly(FileUtils2.getReceiveDir(context));
    }

    /**
     * 传入uri判断文件是否存在，打开的流为null或出现securityException、fileNotException异常时，
     * 也视为文件存在；uri、context为空、文件不是doc或zip，或关闭流出现异常时返回false。
     *
     * @param receiveUri 拿到的uri，可以是doc文件和zip文件
     * @param context    上下文
     * @return 文件是否存在
     */
    public boolean checkUriFileExist(Uri receiveUri, Context context) {
        // When getPath() returns null the extension test below is skipped and the open attempt
        // alone decides the result.
        if (receiveUri == null) {
            NotePadLog.error(logTag, "checkUriFileExist receiveUri is null.");
            return false;
        }
        if (context == null) {
            NotePadLog.error(logTag, "checkUriFileExist context is null.");
            return false;
        }
        if (receiveUri.getPath() != null && !receiveUri.getPath().endsWith("hdoc") && !receiveUri.getPath().endsWith("zip")) {
            NotePadLog.error(logTag, "checkUriFileExist receiveUri is not in doc or zip");
            return false;
        }
        boolean result = false;
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(receiveUri);
            // result is set before any check of the stream, so an openInputStream that returns
            // null also counts as existing.
            result = true;
        } catch (FileNotFoundException e) {
            NotePadLog.error(logTag, "checkUriFileExist file not fount exception.");
            result = true;
        } catch (SecurityException e) {
            NotePadLog.error(logTag, "checkUriFileExist security exception.");
            result = true;
        } finally {
            if (inputStream != null) {
                try {
                    // A failure while closing overrides every earlier outcome and is the only way
                    // an opened stream yields false.
                    inputStream.close();
                } catch (IOException e) {
                    result = false;
                    NotePadLog.error(logTag, "checkUriFileExist finally io exception.");
                }
            }
        }
        return result;
    }

    /**
     * Returns targetFile on every path: a null uri leaves it untouched, while any other uri first
     * deletes and recreates it, so a failed copy does not keep the previous content.
     */
    public File copyFileToReceiveDirByUri(Uri uri, File targetFile) {
        long startTime = System.currentTimeMillis();
        if (uri == null) {
            return targetFile;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (!targetFile.exists()) {
            try {
                if (!targetFile.createNewFile()) {
                    NotePadLog.warn(logTag, "create file fail");
                    return targetFile;
                }
            } catch (IOException e) {
                NotePadLog.warn(logTag, "create target file failed when copy file");
            }
        }
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = HnNotePadApplication.getAppContext().getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                NotePadLog.error(logTag, "copyFileToReceiveDirByUri openInputStream is null");
            } else {
                outputStream = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int read;
                // Copies 1024 bytes at a time until read returns -1; a read of 0 writes nothing
                // and loops again.
                while ((read = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(logTag, "copyFileToReceiveDirByUri file not fount exception.");
        } catch (IOException e) {
            NotePadLog.error(logTag, "copyFileToReceiveDirByUri io exception.");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                NotePadLog.error(logTag, "copyFileToReceiveDirByUri finally io exception.");
            }
        }
        NotePadLog.debug(logTag, "cost:" + (System.currentTimeMillis() - startTime));
        return targetFile;
    }

    /**
     * Deletes regular files in the note's attachment directory whose names are not in the attach
     * table for that note. Example: rows name a.jpg and b.png, the directory holds a.jpg and
     * c.jpg, so only c.jpg is deleted. With no rows at all nothing is deleted, and any exception
     * is logged and swallowed.
     */
    private void removeUnusedAttach(String noteUuid) {
        NotePadLog.debug(logTag, "remove unused attach");
        List<String> fileNames = AppDatabase.getDatabase().attachDao().getFileNamesByParentUuid(noteUuid);
        if (fileNames == null || fileNames.size() == 0) {
            NotePadLog.error(logTag, "removeUnUsedFile fileNames is null");
            return;
        }
        try {
            File[] unFile = NotesUtils.getNoteAttachDir(HnNotePadApplication.getAppContext(),
                    noteUuid).listFiles(file -> file != null && !TextUtils.isEmpty(file.getName()) && !fileNames.contains(file.getName()));
            if (unFile == null || unFile.length == 0) {
                NotePadLog.error(logTag, "no unused attach need remove");
                return;
            }
            NotePadLog.debug(logTag, "remove unused attach size:" + unFile.length);
            for (File unusedAttach : unFile) {
                if (unusedAttach != null && unusedAttach.isFile() && unusedAttach.exists()) {
                    unusedAttach.delete();
                }
            }
        } catch (Exception e) {
            NotePadLog.error(logTag, "removeUnUsedFile error");
        }
    }

    /**
     * 将receive目录下解压出来的笔记子文件拷贝到相应的noteUuid保存目录下
     *
     * @param context       上下文
     * @param unstructs     笔记子文件列表
     * @param noteUuid      当前笔记uuid
     * @param isPatchUpdate 是否增量更新，非增量时先清空原子文件目录
     */
    private boolean restoreAttach(Context context, List<Unstruct> unstructs, String noteUuid, boolean isPatchUpdate) {
        // Returns false only for an unusable note uuid, which stops restoreNoteFromStructData
        // before any database write; a null list returns true and copies nothing.
        if (unstructs == null) {
            NotePadLog.error(logTag, "note not contains unstruct file");
            return true;
        }
        NotePadLog.debug(logTag, "restore attach: is patch : " + isPatchUpdate);
        if (!isSinglePathName(noteUuid)) {
            NotePadLog.error(logTag, "restore attach: note uuid is invalid");
            return false;
        }
        // A full update wipes the note's attachment directory first so files from the local copy
        // do not survive; a patch keeps them and relies on removeUnusedAttach during doSave.
        if (!isPatchUpdate) {
            FileUtils2.deleteFileQuietly(NotesUtils.getNoteAttachDir(context, noteUuid));
        }
        for (Unstruct unstruct : unstructs) {
            if (unstruct == null || TextUtils.isEmpty(unstruct.getName())) {
                continue;
            }
            File receiveDir = FileUtils2.getReceiveDir(context);
            File src = new File(receiveDir,
                    unstruct.getName());
            if (!src.exists()) {
                continue;
            }

            File attachDir = NotesUtils.getNoteAttachDir(context, noteUuid);
            File dst = new File(attachDir,
                    unstruct.getName());
            try {
                // Both ends are checked after path resolution: with receive directory /r, a name
                // of ../x resolves to /x, fails the prefix test and is skipped rather than copied.
                if (!isInsideDir(receiveDir, src) || !isInsideDir(attachDir, dst)) {
                    NotePadLog.error(logTag, "restore attach: attach name is invalid");
                    continue;
                }
            } catch (IOException e) {
                NotePadLog.error(logTag, "restore attach: resolve path fail");
                continue;
            }
            FileUtils2.copyImageFileTimed(src, dst);
        }
        return true;
    }

    /**
     * Accepts a bare file name only: "abc" passes, while "a/b" fails because new
     * File("a/b").getName() is "b", and "." and ".." are rejected outright.
     */
    private boolean isSinglePathName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    private boolean isInsideDir(File dir, File file) throws IOException {
        if (dir == null || file == null) {
            return false;
        }
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended before the prefix test so a sibling does not match: with dir
        // /data/receive, /data/receive2/x fails, /data/receive/x passes, and the directory itself
        // fails.
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    // 直接从文本中恢复，不修改receiveDir
    public void handleMsgContinue(String content) {
        // Parses content on an executor thread into a ContinueTextDataBean whose status data
        // becomes the extra data and whose note data goes through saveNoteData; onPostExecute then
        // reports the outcome. An empty string yields an empty SinkResult, reported as a parse
        // failure.
        NotePadLog.debug(logTag, "receive data type: bytes");
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, SinkResult>(new String[0]) {
            @Override
            protected SinkResult doInBackground(String... params) {
                SinkResult result = new SinkResult();
                try {
                    if (TextUtils.isEmpty(content)) {
                        return result;
                    }
                    Gson gson = new Gson();
                    ContinueTextDataBean textDataBean = gson.fromJson(content, ContinueTextDataBean.class);
                    if (textDataBean == null) {
                        NotePadLog.error(logTag, "content is null or parse error");
                        return result;
                    }
                    result.extraData = textDataBean.getStatusData();
                    if (result.extraData != null) {
                        NotePadLog.debug(logTag, "is patch:" + result.extraData.isPatchUpdate());
                    }
                    EntityNote note = saveNoteData(textDataBean.getNoteData(), result.extraData);
                    result.note = note;
                } catch (JsonSyntaxException e) {
                    NotePadLog.error(logTag, "handleMsgContinue json to object error");
                }
                return result;
            }

            @Override
            protected void onPostExecute(SinkResult wrapperObject) {
                super.onPostExecute(wrapperObject);
                // This path has no video check, so the only failure message it sends is the parse
                // error.
                if (listener == null || wrapperObject == null) {
                    NotePadLog.debug(logTag, "mViewInstance or wrapperObject is null");
                } else if (wrapperObject.note != null) {
                    listener.onSinkSuccess(wrapperObject.note, wrapperObject.extraData);
                } else {
                    listener.onSinkFail("file parse error");
                }
            }
        });
    }

    /**
     * Entry for file receives: a missing or finishing activity is dropped with only a log, and
     * full storage shows a toast and reports failure before any file is touched.
     */
    public void handleReceiveFileByUri(ArrayList<Uri> uris, Uri receiveUri, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            NotePadLog.error(logTag, "handleReceiveFileByUri fail activity state is error");
            return;
        }
        if (FileUtils2.isStorageFull(activity)) {
            Toast.makeText(activity, activity.getString(R.string.Toast_EditNote_FullStorage_344), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onSinkFail("storage is full error");
            }
            return;
        }
        dealReceiveUris(uris, receiveUri, activity);
    }


    /**
     * Reads notes_index_new.json from the receive directory, so it depends on receiveFile having
     * unpacked there first; path itself is only checked for being non-empty.
     */
    public EntityNote restoreNoteFromDir(Context context, String path, ContinueExtraData extraData) {
        if (context == null || TextUtils.isEmpty(path)) {
            NotePadLog.error(logTag, "saveNote param is invalid");
            return null;
        }
        if (extraData != null && extraData.isEmptyNote()) {
            NotePadLog.debug(logTag, "saveNote continue note is empty");
            // 空笔记不保存到数据库，只创建文件夹并生成新的笔记uuid
            EntityNote structData = new EntityNote();
            insertFolder(extraData);
            structData.uuid = NotesUtils.generateNoteUuid();
            structData.folderUuid = extraData.getFolderId();
            structData.background = extraData.getBackgroundId();
            return structData;
        }

        String fileContent = FileUtils2.readStringFromFile(FileUtils2.getReceiveDir(context)
                + File.separator + "notes_index_new.json");
        StructDataIndex structDataIndex = fromJson4(fileContent, StructDataIndex.class);
        if (structDataIndex == null) {
            NotePadLog.error(logTag, "structDataIndex is null");
            return null;
        }
        // Index version 1 is rejected outright; every other version is accepted.
        if (structDataIndex.getVersion() == 1) {
            NotePadLog.error(logTag, "old note can not continue");
            return null;
        }
        List<String> fileNames = structDataIndex.getFileNames();
        // Only the first listed file is restored and further names are ignored; an empty or
        // missing list returns null.
        if (fileNames != null && fileNames.size() > 0) {
            String fileName = fileNames.get(0);
            String fileJson = FileUtils2.readStringFromFile(FileUtils2.getReceiveDir(context)
                    + File.separator + fileName);
            StructData structData = fromJson4(fileJson, StructData.class);
            return restoreNoteFromStructData(structData, extraData, context);
        }
        return null;
    }

    /**
     * Text-path counterpart of restoreNoteFromDir with the same empty-note shortcut, but no
     * attachments are copied or replaced, so doSave gets a null attachment list.
     */
    public EntityNote saveNoteData(EntityNote note, ContinueExtraData extraData) {
        if (note == null) {
            NotePadLog.error(logTag, "saveNote param is invalid");
            return null;
        }

        // An empty note is not written; only its folders are inserted and a new uuid is generated
        // on every call, with folder and background taken from the extra data.
        if (extraData != null && extraData.isEmptyNote()) {
            NotePadLog.debug(logTag, "saveNote continue note is empty");
            EntityNote minStructData = new EntityNote();
            insertFolder(extraData);
            minStructData.uuid = NotesUtils.generateNoteUuid();
            minStructData.folderUuid = extraData.getFolderId();
            minStructData.background = extraData.getBackgroundId();
            return minStructData;
        }

        insertFolder(extraData);
        return doSave(note, null, extraData);
    }

    /**
     * Carries the outcome from the background step to the callback on the caller's side;
     * receiveFile sets at most one of note and videoUnsupported.
     */
    static class SinkResult {
        public ContinueExtraData extraData;

        public EntityNote note;

        public boolean videoUnsupported;
    }
}
