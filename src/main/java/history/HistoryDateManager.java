/*
 * Builds an encrypted history snapshot of a note on a thread pool and records it in the database.
 * generateHandwritingNote skips the work if the latest snapshot is too recent, drops the oldest
 * one at the cap, and writes struct JSON and an index file. It zips them with the attachment files
 * into a fresh directory, copies the source PDF beside the zip and encrypts the zip into a .hdoc
 * file. It then builds the history row, trims stored history and inserts the row. A catch removes
 * partial output, and a finally block deletes the plain zip and, on request, the source PDF and
 * non-image attachments.
 */
package history;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityHistory;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.ShareRootKeyFactory;
import com.hihonor.notes.hishare.StructData;
import com.hihonor.notes.hishare.StructDataIndex;
import com.hihonor.notes.search.MagicSearchDispatcher;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 历史笔记数据管理
 */
public class HistoryDateManager {

    private static final String TAG = "HistoryDateManager";

    /**
     * Cap on snapshots per note; at this count the oldest one is removed before a new one is
     * added.
     */
    private static final int HISTORY_QUANTITY_MAX = 10;


    /**
     * 生成手写历史
     *
     * @param note 笔记实体
     * @param sourcePdfFile 源pdf文件
     * @param deleteSource 是否删除源文件
     */
    public static synchronized void generateHandwritingNote(EntityNote note, File sourcePdfFile,
            boolean deleteSource, List<EntityAttach> list, List<EntityAttach> imgAttachList, String title) {
        // All work runs on the pool, so synchronized covers only scheduling and the method returns
        // before anything is written.
        ThreadPoolManager.getInstance().execute(() -> {
            HnNotePadApplication context = HnNotePadApplication.getInstance();
            String noteId = note.uuid;
            List<EntityAttach> entityAttachInfoByParentId;
            List<File> generatedWordFiles = null;
            File generatedIndexFile = null;
            File generatedPdf = null;
            File dirFile = null;
            File zipFile = null;
            try {
                List<EntityHistory> entityHistoryList = AppDatabase.getDatabase().historyDao()
                        .getHistoriesByUuid(noteId);
                if (entityHistoryList != null && !entityHistoryList.isEmpty()) {

                    // The list is treated as oldest-first: the last entry is taken as newest here,
                    // and index 0 as oldest in deleteOldestHistory.
                    EntityHistory latestHistory = entityHistoryList.get(entityHistoryList.size() - 1);

                    // Skips when the newest snapshot is under 1,200,000 ms old; this return still
                    // runs the finally block, so a requested source deletion happens anyway.
                    if (System.currentTimeMillis() - latestHistory.create_time < 1200000) {
                        NotePadLog.info(TAG, "generateHandwritingNote skipped due to interval limit.");
                        return;
                    }
                }
                if (entityHistoryList != null) {
                    // Removes at most one entry per call, and the in-memory list still holds it
                    // afterwards when passed to manageHistorySpaceManagement.
                    deleteOldestHistory(entityHistoryList, noteId);
                }
                entityAttachInfoByParentId = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(noteId);
                List<File> results = new ArrayList<>(9);
                // Must run before the JSON is written: it rewrites note.htmlContent so the
                // serialized note refers to attachments by cid.
                List<Unstruct> unstructList = buildUnstructList(entityAttachInfoByParentId, note);
                List<File> jsonFiles = generateStructJsonFiles(context, noteId, note, unstructList);
                generatedIndexFile = generateIndexFile(context, jsonFiles);
                results.addAll(jsonFiles);
                String mixturePdfFileName = null;
                List<File> entityAttachList = new ArrayList<>();
                // Attachments with empty file names are skipped; if several end in _mixture.pdf
                // the last one wins.
                for (EntityAttach entityAttach : entityAttachInfoByParentId) {
                    if (TextUtils.isEmpty(entityAttach.fileName)) {
                        continue;
                    }
                    if (entityAttach.fileName.endsWith("_mixture.pdf")) {
                        mixturePdfFileName = entityAttach.fileName;
                    }
                    File subDir = NotesUtils.getNotesSubDir(context, noteId);
                    entityAttachList.add(new File(subDir, entityAttach.fileName));
                }

                if (generatedIndexFile != null) {
                    results.add(generatedIndexFile);
                }

                results.addAll(entityAttachList);

                generatedWordFiles = results;

                if (context == null) {
                    NotePadLog.error(TAG, "zipFiles param is invalid");
                }
                File historyDir = HistoryFileUtils.getHistoryDir(context);

                File dir = new File(historyDir, noteId);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Random per-snapshot directory under history/<noteId>, with dashes replaced by
                // "$"; its name also names the .hdoc file.
                File pdfNameFile = new File(dir, UUID.randomUUID().toString().replace("-", "$"));
                if (!pdfNameFile.exists()) {
                    pdfNameFile.mkdirs();
                }

                dirFile = pdfNameFile;
                // A notes.json path inside the new directory is appended to the list handed to
                // ZipUtils along with the cache-dir JSON files.
                File zipFilePath = new File(dirFile, "notes.json");
                generatedWordFiles.add(zipFilePath);
                zipFile = new File(dirFile, "notepad_share.zip");
                ZipUtils.zipFiles(new ArrayList<>(generatedWordFiles), zipFile);
                // Without a mixture PDF attachment the snapshot fails; the catch then deletes the
                // new directory.
                if (mixturePdfFileName != null) {
                    generatedPdf = new File(dirFile, mixturePdfFileName);
                } else {
                    throw new IOException("Failed to create pdfFile 11.");
                }
                copyFile(sourcePdfFile, generatedPdf);
                // A zero-length copy counts as failure, which also triggers deletion of the
                // directory.
                if (generatedPdf.length() == 0) {
                    throw new IOException("Failed to create pdfFile.");
                }

                String zipName = pdfNameFile.getName() + ".hdoc";
                File designatedZipFilePath = new File(dirFile, zipName);
                // Encryption writes <dirName>.hdoc next to the plain zip; only that file is kept,
                // since finally deletes notepad_share.zip.
                File sourceZipFile = encryptZipFile(context, zipFile, designatedZipFilePath);
                if (sourceZipFile == null) {
                    throw new IOException("Failed to encrypt zipFile.");
                }
                // The row's size is the encrypted file length plus the copied PDF length.
                EntityHistory history = createHistoryAttach(sourceZipFile, noteId, note, generatedPdf, null);
                if (title != null && history != null) {
                    history.title = title;
                }
                // Runs before the insert, so the new row is not among the rows it may delete.
                manageHistorySpaceManagement(context, history, entityHistoryList, dir);
                AppDatabase.getDatabase().historyDao().insert(history);
            } catch (Exception e) {
                // Partial output is removed on any failure: the shared index file and the whole
                // snapshot directory.
                if (generatedIndexFile != null && generatedIndexFile.exists()) {
                    generatedIndexFile.delete();
                }
                if (dirFile != null && dirFile.exists()) {
                    HistoryFileUtils.deleteDirectory(dirFile);
                }
                NotePadLog.errorWithThrowable(TAG, "Error occurred while generating handwriting note: "
                        + e.getMessage(), e);
            } finally {

                // Runs on success, failure and the interval skip alike; image attachments are
                // excluded inside deleteAttachments.
                if (deleteSource && list != null) {
                    deleteAttachments(context, list, imgAttachList, noteId);
                }
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
                if (deleteSource && sourcePdfFile != null && sourcePdfFile.exists()) {
                    sourcePdfFile.delete();
                }
                NotePadLog.info(TAG, "generateHandwritingNote done.");
            }
        });
    }

    /**
     * 加密文件
     */
    public static File encryptZipFile(Context context, File sourceZipFile, File designatedZipFilePath) {
        // Returns null on bad input or IOException; the caller treats null as failure.
        if (context == null || sourceZipFile == null) {
            NotePadLog.error(TAG, "encryptZipFile param is invalid");
            return null;
        }
        // A missing source is created empty, so an empty file gets encrypted rather than failing
        // here.
        if (!sourceZipFile.exists()) {
            try {
                sourceZipFile.createNewFile();
            } catch (IOException e) {
            }
        }
        File tmpKeyFile = designatedZipFilePath;
        try {
            // Key and IV come from hex resource strings and each is reworked with the root key and
            // metadata key through the same encryptWithNewSeed call.
            byte[] fixedKeyBytes = EncryptUtil.hexToBytes(context.getString(R.string.notepad_share_work_key));
            byte[] fixedIvBytes = EncryptUtil.hexToBytes(context.getString(R.string.notepad_share_work_iv));
            String rootKey = ShareRootKeyFactory.getRootKey(context);
            String cloneKey = ShareRootKeyFactory.getKeyStrFromMetadata(context);
            byte[] fileKeyBytes = ShareRootKeyFactory.encryptWithNewSeed(fixedKeyBytes, rootKey, cloneKey);
            byte[] ivBytes = ShareRootKeyFactory.encryptWithNewSeed(fixedIvBytes, rootKey, cloneKey);
            EncryptUtil.encryptFile(fileKeyBytes, ivBytes,
                    sourceZipFile.getCanonicalPath(), tmpKeyFile.getCanonicalPath());
        } catch (IOException e) {
            NotePadLog.error(TAG, "encryptFile IOException");
            return null;
        }
        // The target path is returned only when encryption completed; null means it failed.
        return tmpKeyFile;
    }

    private static void manageHistorySpaceManagement(Context context,
                                                    EntityHistory history, List<EntityHistory> historyList,
                                                    File historyFile) {
        if (context == null || history == null) {
            NotePadLog.error(TAG, "history is null!");
            return;
        }

        // Empty subdirectories under the app's history folder are cleared before usage is
        // measured.
        File historyPath = new File(context.getDataDir(), "/history/");
        HistoryFileUtils.deleteEmptySubdirectories(historyPath);

        long currentStorageUsage = AppDatabase.getDatabase().historyDao().getHistoryCount();
        NotePadLog.info(TAG, "manageHistorySpaceManagement history size:" + history.size
                + " currentStorageUsage:" + currentStorageUsage);
        deleteDirsNotInDatabase(historyFile, historyList, history);
        // Over the limit, rows are taken in getAllHistory order and their sizes subtracted until
        // new size plus remaining usage fits; e.g. with two rows the loop stops after the first
        // one if that brings the total under 5368709120.
        if (history.size + currentStorageUsage > 5368709120L) {
            List<EntityHistory> deleteList = new ArrayList<>();
            for (EntityHistory entityHistory : AppDatabase.getDatabase().historyDao().getAllHistory()) {
                NotePadLog.info(TAG, "manageStorage: entityHistory.size" + entityHistory.size);
                deleteList.add(entityHistory);
                currentStorageUsage = currentStorageUsage - entityHistory.size;
                if (history.size + currentStorageUsage <= 5368709120L) {
                    break;
                }
            }
            for (EntityHistory entityHistory : deleteList) {
                // Each chosen row loses its snapshot directory, the parent of its PDF, before the
                // rows are passed to markHistoriesSynced.
                HistoryFileUtils.deleteDirectory(new File(entityHistory.pdf_uri).getParentFile());
            }
            AppDatabase.getDatabase().historyDao().markHistoriesSynced(deleteList);
        }
    }

    private static EntityHistory createHistoryAttach(File file, String noteUid, EntityNote note, File pdfFile,
        String attachImgUri) {
        // Null input yields null; the caller then skips the title and passes null on to
        // manageHistorySpaceManagement, which logs and returns.
        if (file == null || pdfFile == null) {
            NotePadLog.error(TAG, "createHistoryAttach history file is null");
            return null;
        }

        EntityHistory entityHistory = new EntityHistory();
        String rawUuid = UUID.randomUUID().toString();
        entityHistory.uuid = rawUuid.replace("-", "$");
        entityHistory.note_uuid = noteUid;
        entityHistory.title = note.title;
        entityHistory.create_time = System.currentTimeMillis();
        entityHistory.content_uri = file.getAbsolutePath();
        entityHistory.size = file.length() + pdfFile.length();
        entityHistory.pdf_uri = pdfFile.getAbsolutePath();
        entityHistory.thumbnail_uri = attachImgUri;
        // Every snapshot made here is stored with note_type 2 and the thumbnail passed in, null
        // from generateHandwritingNote.
        entityHistory.note_type = 2;
        return entityHistory;
    }

    /**
     * 删除数据库外的pdf目录
     * @param historyDir 历史目录
     * @param entityHistoryList 历史笔记表
     */
    public static void deleteDirsNotInDatabase(File historyDir, List<EntityHistory> entityHistoryList,
                                               EntityHistory history) {
        // historyDir here is the per-note directory passed by manageHistorySpaceManagement, and
        // the walk goes two levels below it.
        if (historyDir == null || !historyDir.exists() || !historyDir.isDirectory()) {
            NotePadLog.warn(TAG, "historyDir is invalid.");
            return;
        }

        try {
            // The set holds absolute file paths of the new snapshot and of every listed row,
            // compared against absolute paths found on disk.
            Set<String> historyDirSet = new HashSet<>();
            historyDirSet.add(history.pdf_uri);
            historyDirSet.add(history.content_uri);
            for (EntityHistory entityHistory : entityHistoryList) {
                historyDirSet.add(entityHistory.pdf_uri);
                historyDirSet.add(entityHistory.content_uri);
            }

            File[] noteDirs = historyDir.listFiles();
            if (noteDirs != null) {
                for (File noteDir : noteDirs) {
                    if (noteDir != null) {
                        File[] historyPdfDirs = noteDir.listFiles();
                        if (historyPdfDirs != null) {
                            for (File childDir : historyPdfDirs) {
                                if (childDir != null) {
                                    String dirPath = childDir.getAbsolutePath();
                                    // Any child path outside the set, other than the plain share
                                    // zip, makes the whole enclosing directory be deleted.
                                    if (!historyDirSet.contains(dirPath)
                                        && !dirPath.endsWith("notepad_share.zip")) {
                                        HistoryFileUtils.deleteDirectory(noteDir);
                                        NotePadLog.info(TAG, "Deleted directory not in DB.");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            NotePadLog.error(TAG, "deleteDirsNotInDatabase." + e);
        }
    }

    private static void deleteOldestHistory(List<EntityHistory> historyList, String noteId) {
        NotePadLog.info(TAG, "deleteOldestHistory historyList size:" + historyList.size() + " noteId:" + noteId);
        // Only one entry is deleted even when the list is above the cap; removal takes the PDF's
        // parent directory and the database row.
        if (historyList.size() >= HISTORY_QUANTITY_MAX) {
            EntityHistory oldestEntry = historyList.get(0);
            HistoryFileUtils.deleteDirectory(new File(oldestEntry.pdf_uri).getParentFile());
            AppDatabase.getDatabase().historyDao().delete(oldestEntry);
        }
    }

    /**
     * Only the struct JSON files are indexed, by file name; the result is null if writing fails.
     */
    private static File generateIndexFile(Context context, List<File> originalFileList) {
        StructDataIndex indexBean = new StructDataIndex();
        for (int i = 0, size = originalFileList.size(); i < size; i++) {
            File originalFile = originalFileList.get(i);
            indexBean.addFileName(originalFile.getName());
        }
        String json = new GsonBuilder().create().toJson(indexBean);
        File file = null;
        try {
            String filePath = FileUtils2.getShareCacheDir(context).getCanonicalPath()
                    + File.separator + "notes_index_new.json";
            file = FileUtils2.saveStringToFile(json, filePath);
        } catch (IOException e) {
            NotePadLog.error(TAG, "generateIndexFile IOException");
        }
        return file;
    }

    private static List<File> generateStructJsonFiles(Context context, String noteId, EntityNote note,
        List<Unstruct> unstructList) {
        StructData structData = new StructData();
        // Holds at most one file, and is empty if the write fails.
        List<File> fileList = new ArrayList<>(9); // 构建结构化数据，并使用unstructList初始化

        structData.addEntityElementList(AppDatabase.getDatabase().elementDao().getElementsByPath(noteId));
        structData.addEntityPageList(AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteId));
        structData.setNotes(note);
        structData.addUnstructData(unstructList);
        String json = new GsonBuilder().create().toJson(structData);
        File file = null;
        // 将json写入到文件
        try {
            // The note id is joined directly to notes.json in the shared cache directory, so each
            // note gets its own JSON file there.
            String filePath = FileUtils2.getShareCacheDir(context).getCanonicalPath()
                    + File.separator + noteId + "notes.json";
            file = FileUtils2.saveStringToFile(json, filePath);
            if (file != null) {
                fileList.add(file);
            }
        } catch (IOException e) {
            NotePadLog.errorWithThrowable(TAG, "generateStructJsonFiles IOException", e);
        }
        return fileList;
    }

    private static void deleteAttachments(Context context, List<EntityAttach> attachList,
                                          List<EntityAttach> imgAttachList, String saveDir) {
        if (attachList != null && !attachList.isEmpty()) {
            File historyDir = new File(NotesUtils.getNotesDir(context) + File.separator + saveDir);
            Iterator<EntityAttach> iterator = attachList.iterator();
            while (iterator.hasNext()) {
                EntityAttach attach = iterator.next();
                // Image attachments keep their files, database rows and index entries.
                for (EntityAttach imgAttach : imgAttachList) {
                    if (attach.uuid.equals(imgAttach.uuid)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            // 1. 获取所有 attachUid
            List<String> attachUids = new ArrayList<>();
            for (EntityAttach attach : attachList) {
                attachUids.add(attach.uuid);
                // 2. 删除文件夹下对应文件列表
                AppLogger.getInstance().log(TAG, "info", "delete data: file uuid = " + attach.uuid);
                AppLogger.getInstance().info(TAG, "delete data: file name = " + attach.fileName);
                // Files are resolved under the notes directory for this note id, not under the
                // history directory.
                File attachFile = new File(historyDir + File.separator + attach.fileName);
                FileUtils2.deleteFileTree(attachFile, true);
            }

            // 3. 删除数据库中的数据
            for (EntityAttach attach : attachList) {
                // Rows are deleted one by one after all files, and search entries for the same
                // uuids are removed last.
                AppDatabase.getDatabase().attachDao().delete(attach);
            }

            // 4. 删除索引
            MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(attachUids);
        }
    }

    /**
     * Besides building one Unstruct per attachment in order, it rewrites the note's HTML for each
     * attachment's content URI.
     */
    public static List<Unstruct> buildUnstructList(List<EntityAttach> entityAttachList, EntityNote note) {
        List<Unstruct> resultList = new ArrayList<>();
        for (int i = 0; i < entityAttachList.size(); i++) {
            EntityAttach attach = entityAttachList.get(i);
            Unstruct unstruct = new Unstruct();
            unstruct.setHash(attach.hash);
            unstruct.setName(attach.fileName);
            unstruct.setOldUUid(attach.uuid);
            unstruct.setAttach(attach);
            resultList.add(unstruct);
            embedInlineImage(note, attach.uuid, attach.contentUri);
        }

        return resultList;
    }

    /**
     * Quoted src attributes are replaced first, then any remaining bare occurrences: uri a/b.png
     * with uuid u1 turns src="a/b.png" into src="cid:u1" and other a/b.png text into cid:u1.
     */
    private static void embedInlineImage(EntityNote note, String uuid, String contentUri) {
        if (TextUtils.isEmpty(note.htmlContent)) {
            return;
        }
        String htmlContent = note.getHtmlContent();
        String oldUri = "src=\"" + contentUri + "\"";
        String newString = "src=\"cid:" + uuid + "\"";
        htmlContent = htmlContent.replace(oldUri, newString);
        note.htmlContent = htmlContent.replace(contentUri, "cid:" + uuid);
    }

    /**
     * 复制文件
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        // A missing target is created first; an existing one is truncated when the output stream
        // opens.
        if (!targetFile.exists()) {
            if (!targetFile.createNewFile()) {
                throw new IOException("Failed to create new file: ");
            }
        }

        try (FileInputStream in = new FileInputStream(sourceFile);
             FileOutputStream out = new FileOutputStream(targetFile)) {

            byte[] buffer = new byte[1024];
            int length;

            // Copies in 1024-byte chunks until read returns -1 at end of stream; both streams
            // close even on failure.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            NotePadLog.info(TAG, "File copied successfully! ");
        }
    }
}
