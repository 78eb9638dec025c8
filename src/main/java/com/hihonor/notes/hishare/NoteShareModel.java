/*
 * Turns stored notes into the files of a share bundle and offers zipping and encryption of the
 * result. Each note is serialized as a StructData holding the note row, its elements, its pages
 * and attachment metadata into its own JSON file; an index JSON names those files, and attachment
 * files on disk follow, so every generated list runs note JSON, index, attachments. Before
 * serializing, the note object is changed in memory: appended-note cards are merged into its HTML,
 * image URIs become cid: references and relateNoteUuid may be cleared. prepareShare should run
 * first to empty both share cache directories.
 */
package com.hihonor.notes.hishare;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.appendnote.EntityRelatedNote;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import app.mht.CollectUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 分享操作模型类
 */
public class NoteShareModel implements ShareFileHelper {
    /**
     * Name of the index JSON written into the share cache dir; it lists bare file names, not
     * paths.
     */
    private static final String NOTES_SHARE_INDEX_FILE_NEW = "notes_index_new.json";
    /**
     * Suffix marking thumbnail attachments, which are left out whenever the note has appended
     * notes.
     */
    private static final String IMAGE_THUMBNAIL_SUFFIX = "_thumbnail.jpg";
    /**
     * Supplies the note and attachment DAOs; the element and page reads in generateNoteFiles
     * bypass it and use AppDatabase directly.
     */
    private IDatabaseStrategy strategy = new DefaultDatabaseStrategy();

    /**
     * Prepares a note whose relateNoteUuid holds EntityRelatedNote JSON. It first drops the
     * link-note-card tag from the editor element's checkEdit list in data1, rewriting data1 only
     * when the tag was present, then merges appended notes into the HTML. A related-note value
     * that fails to parse or lists no appended notes is set to null.
     */
    private void handleRelatedNote(Context context, EntityNote entityNote) {
        if (TextUtils.isEmpty(entityNote.relateNoteUuid)) {
            NotePadLog.info("NoteShareModel", "relate note is null.");
            return;
        }
        // 处理协同卡片数据的编辑权限问题
        ElementInfoBean.EditorElement editorElement = JsonUtils2
                .fromJson2(entityNote.data1, ElementInfoBean.EditorElement.class);
        if (editorElement != null) {
            if (editorElement.getCheckEdit().contains(CanEditElementEnum.LINK_NOTE_CARD.getElementTag())) {
                editorElement.getCheckEdit().remove(CanEditElementEnum.LINK_NOTE_CARD.getElementTag());
                entityNote.data1 = JsonUtils2.toJson2(editorElement);
            }
        }
        EntityRelatedNote entityRelatedNote = JsonUtils2
                .fromJson2(entityNote.relateNoteUuid, EntityRelatedNote.class);
        if (entityRelatedNote == null || CollectionUtils.isEmpty(entityRelatedNote.getAppendNotes())) {
            NotePadLog.info("NoteShareModel", "relate note is empty.");
            entityNote.relateNoteUuid = null;
            return;
        }
        applyAppendedNotes(context, entityNote, entityRelatedNote.getAppendNotes());
    }

    /**
     * Loads the appended notes by uuid and lets AppendedNoteUtils render them into the share HTML;
     * an empty result keeps the old htmlContent. relateNoteUuid is cleared once the list is
     * non-empty, but a null or empty list returns first and leaves it untouched.
     */
    private void applyAppendedNotes(Context context, EntityNote entityNote, List<String> appendNotes) {
        if (CollectionUtils.isEmpty(appendNotes)) {
            NotePadLog.info("NoteShareModel", "append List is null.");
            return;
        }
        List<EntityNote> allNotes = strategy.noteDao().getAllNoteByUuids(appendNotes);
        String content = AppendedNoteUtils.changeShareHtmlAppendNotes(context, entityNote, allNotes);
        if (!TextUtils.isEmpty(content)) {
            entityNote.htmlContent = content;
            NotePadLog.info("NoteShareModel", "change appended card success.");
        }
        entityNote.relateNoteUuid = null;
    }

    /**
     * Serializes a StructDataIndex of the note files' names, in list order, to
     * notes_index_new.json; returns null when resolving the path or saving throws IOException, and
     * callers then leave the index out.
     */
    private File generateIndexFile(Context context, List<File> noteFiles) {
        StructDataIndex rootIndex = new StructDataIndex();
        int noteNum = noteFiles.size();
        for (int i = 0; i < noteNum; i++) {
            rootIndex.addFileName(noteFiles.get(i).getName());
        }
        Gson gson = new GsonBuilder().create();
        String metaJsonString = gson.toJson(rootIndex);
        File noteRoot = FileUtils2.getShareCacheDir(context);
        try {
            return FileUtils2
                    .saveStringToFile(metaJsonString,
                            noteRoot.getCanonicalPath() + File.separator + NOTES_SHARE_INDEX_FILE_NEW);
        } catch (IOException e) {
            NotePadLog.error("NoteShareModel", "generateIndexFile IOException");
            return null;
        }
    }

    /**
     * 转换笔记为特定文件
     *
     * @param context           上下文参数
     * @param noteList          笔记列表
     * @param isSetAllReadState 未使用的标记
     * @param pageIndexes       勾选的页面的页面索引数组
     * @return 文件类型列表
     */
    private List<File> generateNoteFiles(Context context, List<EntityNote> noteList, boolean isSetAllReadState,
            int... pageIndexes) {
        // Null notes are skipped and a note whose JSON cannot be written is logged and left out,
        // so the result can be shorter than noteList.
        List<File> noteFiles = new ArrayList<>(9);
        int size = noteList.size();
        for (int i = 0; i < size; i++) {
            StructData structData = new StructData();
            // 获取当前笔记
            EntityNote entityNote = noteList.get(i);
            if (entityNote == null) {
                continue;
            }
            // Must be read before handleRelatedNote, which clears relateNoteUuid; read afterwards,
            // the thumbnail filter below would never apply.
            boolean legacy = AppendedNoteUtils.isHasAppendedNote(entityNote.relateNoteUuid);
            // 处理关联的追加笔记
            handleRelatedNote(context, entityNote);
            List<Unstruct> unstructDataList;
            String parentId = entityNote.uuid;
            // Kept attachments become Unstruct metadata and have their contentUri in the HTML
            // rewritten to a cid: reference; attachments without a contentUri, and thumbnails when
            // AppendedNoteUtils reports appended notes, stay out of the metadata.
            List<EntityAttach> attachList = strategy.attachDao().getEntityAttachInfoByParentId(parentId);
            unstructDataList = new ArrayList<>(attachList.size());
            for (EntityAttach eachAttach : attachList) {
                // 附件名存在并且是"缩略图"，并且有追加卡片跳过；contentUri为空也跳过
                if (((!TextUtils.isEmpty(eachAttach.fileName)
                        && eachAttach.fileName.endsWith(IMAGE_THUMBNAIL_SUFFIX))
                        && legacy)
                        || TextUtils.isEmpty(eachAttach.contentUri)) {
                    continue;
                }
                Unstruct unstruct = new Unstruct();
                unstruct.setHash(eachAttach.hash);
                unstruct.setName(eachAttach.fileName);
                unstruct.setOldUUid(eachAttach.uuid);
                unstruct.setAttach(eachAttach);
                unstructDataList.add(unstruct);
                replaceImageSrcWithCid(entityNote, eachAttach.uuid, eachAttach.contentUri);
            }
            // Elements are looked up by a path equal to the note uuid and included in full, even
            // when only some pages are selected.
            structData.addEntityElementList(AppDatabase.getDatabase().elementDao().getElementsByPath(parentId));
            List<EntityPage> pageList = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(parentId);
            List<EntityPage> newPageList = new ArrayList<>();
            // With page indexes, pages are first put in reading order by following the lastPageId
            // chain from the page named start, then the requested positions are picked. Sorting
            // reorders the caller's varargs array, and indexes outside the page count are dropped.
            if (pageIndexes != null && pageIndexes.length != 0) {
                Arrays.sort(pageIndexes);
                EntityPage startEntityPage = AppDatabase.getDatabase().pageDao()
                        .getPageByParentAndName(parentId, "start");
                // lastPageId must be unique among the note's pages, because Collectors.toMap
                // throws IllegalStateException on a duplicate key.
                Map<String, EntityPage> pageMap = pageList.stream()
                        .collect(Collectors.toMap(entityPage -> entityPage.lastPageId, entityPage -> entityPage));
                List<EntityPage> sortedPageList = new ArrayList<>();
                for (int index = 0; index < pageList.size(); index++) {
                    if (index == 0) {
                        sortedPageList.add(startEntityPage);
                    } else {
                        EntityPage lastPage = sortedPageList.get(index - 1);
                        sortedPageList.add(pageMap.get(lastPage.uuid));
                    }
                }
                // Example: chain A, B, C with indexes {2, 0} sorts to {0, 2} and picks [A, C].
                for (int pageIndex : pageIndexes) {
                    if (pageIndex >= 0 && pageIndex < sortedPageList.size()) {
                        newPageList.add(sortedPageList.get(pageIndex));
                    }
                }
                // Re-links the picked pages into a chain of their own: in the example A gets
                // lastPageId start and C gets A's uuid. Null entries are not linked, and the
                // loaded page objects are changed in memory.
                for (int index = 0; index < newPageList.size(); index++) {
                    if (index == 0 && newPageList.get(0) != null) {
                        newPageList.get(0).lastPageId = "start";
                    }
                    if (index > 0 && (newPageList.get(index) != null && newPageList.get(index - 1) != null)) {
                        newPageList.get(index).lastPageId = newPageList.get(index - 1).uuid;
                    }
                }
                structData.addEntityPageList(newPageList);
            } else {
                // Without page indexes every page is shared as returned by the query.
                structData.addEntityPageList(pageList);
            }
            structData.setNotes(entityNote);
            structData.addUnstructData(unstructDataList);
            Gson gson = new GsonBuilder().create();
            String metaJsonString = gson.toJson(structData);
            File noteRoot = FileUtils2.getShareCacheDir(context);
            try {
                File destFile = FileUtils2
                        .saveStringToFile(metaJsonString,
                                noteRoot.getCanonicalPath() + File.separator + entityNote.getUuid() + "notes.json");
                if (destFile != null) {
                    noteFiles.add(destFile);
                }
            } catch (IOException e) {
                NotePadLog.error("NoteShareModel", "generateStructJsonFiles IOException");
            }
        }
        return noteFiles;
    }

    /**
     * Lists each named attachment's file under the note's own notes subdirectory; unlike the JSON
     * step it applies no thumbnail or contentUri filter, and files are listed by path without
     * checking that they exist.
     */
    private List<File> collectAttachFiles(Context context, List<EntityNote> noteList) {
        List<File> fileList = new ArrayList<>();
        int size = noteList.size();
        for (int i = 0; i < size; i++) {
            EntityNote entityNote = noteList.get(i);
            if (entityNote == null) {
                continue;
            }
            String parentId = entityNote.uuid;
            List<EntityAttach> attachList = strategy.attachDao().getEntityAttachInfoByParentId(parentId);
            for (EntityAttach eachAttach : attachList) {
                if (TextUtils.isEmpty(eachAttach.fileName)) {
                    continue;
                }
                File note = new File(NotesUtils.getNotesSubDir(context, parentId), eachAttach.fileName);
                fileList.add(note);
            }
        }
        return fileList;
    }

    /**
     * Rewrites every reference to contentUri in the HTML to cid:attachId: with uri1 and id a1,
     * src="uri1" becomes src="cid:a1" and any other occurrence of uri1 becomes cid:a1. Empty HTML
     * or an empty URI leaves the note unchanged.
     */
    private void replaceImageSrcWithCid(EntityNote entityNote, String attachId, String contentUri) {
        if (TextUtils.isEmpty(entityNote.htmlContent) || TextUtils.isEmpty(contentUri)) {
            return;
        }
        String content = entityNote.getHtmlContent();
        String oldSrc = "src=\"" + contentUri + "\"";
        String newSrc = "src=\"" + "cid:" + attachId + "\"";
        content = content.replace(oldSrc, newSrc).replace(contentUri, "cid:" + attachId);
        entityNote.htmlContent = content;
    }

    @Override
    public ArrayList<File> buildShareFiles(Context context, List<String> notes) {
        // Passes no page selection, so every page of each note is included.
        return generateShareFiles(context, notes);
    }

    /**
     * 加密文件到分享目录
     *
     * @param context      上下文参数
     * @param inputFile    待加密文件
     * @param outFileName  生成文件名
     * @param listener     进度监听
     * @return 加密后文件
     */
    public File encryptFileWithProgress(Context context, File inputFile, String outFileName,
            EncryptUtil.ProgressListener listener) {
        // Null input or an IOException during encryption returns null.
        if ((context == null) || (inputFile == null)) {
            NotePadLog.error("NoteShareModel", "encryptZipFile param is invalid");
            return null;
        }
        // Output goes to the external share cache dir under outFileName, while the bundle inputs
        // are built in the internal share cache dir.
        File zipFile = new File(FileUtils2.getShareExternalCacheDir(context), outFileName);
        // The key and IV are read as hex strings from resources; both byte arrays are then
        // replaced by ShareRootKeyFactory's transform with the root key and metadata string before
        // the cipher sees them.
        String key = context.getString(R.string.notepad_share_work_key);
        String iv = context.getString(R.string.notepad_share_work_iv);
        byte[] keyBytes = EncryptUtil.hexToBytes(key);
        byte[] ivBytes = EncryptUtil.hexToBytes(iv);
        try {
            String rootKeyMsg = ShareRootKeyFactory.getRootKey(context);
            String rootKeyIvMsg = ShareRootKeyFactory.getKeyStrFromMetadata(context);
            keyBytes = ShareRootKeyFactory.encryptWithNewSeed(keyBytes, rootKeyMsg, rootKeyIvMsg);
            ivBytes = ShareRootKeyFactory.encryptWithNewSeed(ivBytes, rootKeyMsg, rootKeyIvMsg);
            // Without a listener the plain encryption is used; with one, the listener receives
            // progress while the output is written.
            if (listener == null) {
                EncryptUtil.encryptFile(keyBytes, ivBytes, inputFile.getCanonicalPath(), zipFile.getCanonicalPath());
            } else {
                EncryptUtil.encryptFileWithListener(keyBytes, ivBytes, inputFile.getCanonicalPath(),
                        zipFile.getCanonicalPath(), listener);
            }
        } catch (IOException e) {
            NotePadLog.error("NoteShareModel", "encryptFile IOException");
            return null;
        }
        return zipFile;
    }

    @Override
    public File copyToShareDir(Context context, File input, String outFileName) {
        // Encrypts without progress reporting; returns null on missing input or IOException.
        return encryptFileWithProgress(context, input, outFileName, null);
    }

    @Override
    public File zipShareFiles(Context context, ArrayList<File> sourceFiles) {
        // Zips without progress reporting into the fixed notepad_share.zip.
        return zipFilesWithProgress(context, sourceFiles, null);
    }

    /**
     * 生成追加卡片笔记的分享文件到分享目录
     *
     * @param context           上下文参数
     * @param note              传递的笔记
     * @param parentUUid        笔记id
     * @param appendedNoteIds   被追加的笔记id列表
     * @return 文件类型列表
     */
    public ArrayList<File> generateNoteShareFiles(Context context, EntityNote note, String parentUUid,
            List<String> appendedNoteIds) {
        // Builds the bundle for a single note: its JSON file named after parentUUid, the index,
        // then attachment files from parentUUid's directory. Attachments are looked up by
        // parentUUid, not by note.uuid.
        ArrayList<File> shareFiles = new ArrayList<>(9);
        CollectUtils.updateCollectNoteType(note);

        List<File> noteFiles = new ArrayList<>(9);
        StructData structData = new StructData();
        structData.setNotes(note);
        // Computed from the passed ids before applyAppendedNotes runs, and used to drop thumbnails
        // from both the metadata and the file list.
        boolean legacy = CollectionUtils.isNotEmpty(appendedNoteIds);
        applyAppendedNotes(context, note, appendedNoteIds);
        List<EntityAttach> attachDataList = strategy.attachDao().getEntityAttachInfoByParentId(parentUUid);
        // Attachment metadata is written only when hasAttach is 1, yet the file list below is
        // built from the same rows whatever that flag is; no contentUri filter applies here.
        if (note.hasAttach == 1) {
            List<Unstruct> unstructDataList = new ArrayList<>();
            for (EntityAttach eachAttach : attachDataList) {
                // 附件名存在并且是"缩略图"，并且有追加卡片跳过
                if ((!TextUtils.isEmpty(eachAttach.fileName)
                        && eachAttach.fileName.endsWith(IMAGE_THUMBNAIL_SUFFIX))
                        && legacy) {
                    continue;
                }
                Unstruct unstruct = new Unstruct();
                unstruct.setHash(eachAttach.hash);
                unstruct.setName(eachAttach.fileName);
                unstruct.setOldUUid(eachAttach.uuid);
                unstruct.setAttach(eachAttach);
                unstructDataList.add(unstruct);
                replaceImageSrcWithCid(note, eachAttach.uuid, eachAttach.contentUri);
            }
            structData.addUnstructData(unstructDataList);
        }
        Gson gson = new GsonBuilder().create();
        String metaJsonString = gson.toJson(structData);
        File noteRoot = FileUtils2.getShareCacheDir(context);
        try {
            File destFile = FileUtils2
                    .saveStringToFile(metaJsonString,
                            noteRoot.getCanonicalPath() + File.separator + parentUUid + "notes.json");
            if (destFile != null) {
                noteFiles.add(destFile);
            }
        } catch (IOException e) {
            NotePadLog.error("NoteShareModel", "generateStructJsonFiles IOException");
        }
        File structIndexJson = generateIndexFile(context, noteFiles);
        shareFiles.addAll(noteFiles);

        List<File> fileList = new ArrayList<>();
        for (EntityAttach eachAttach : attachDataList) {
            if (TextUtils.isEmpty(eachAttach.fileName)) {
                continue;
            }
            if (legacy && eachAttach.fileName.endsWith(IMAGE_THUMBNAIL_SUFFIX)) {
                continue;
            }
            File resultFile = new File(NotesUtils.getNotesSubDir(context, parentUUid), eachAttach.fileName);
            fileList.add(resultFile);
        }
        if (structIndexJson != null) {
            shareFiles.add(structIndexJson);
        }
        // Order of the result: note JSON, then the index when it was written, then attachment
        // files.
        shareFiles.addAll(fileList);
        return shareFiles;
    }

    /**
     * 笔记转换成指定文件
     *
     * @param context           上下文参数
     * @param listids           笔记的id列表
     * @param pageIndexes       勾选的页面索引数组
     * @return 转换后文件列表
     */
    public ArrayList<File> generateShareFiles(Context context, List<String> listids, int... pageIndexes) {
        // A null context or a null or empty id list gives an empty list. Ids with no stored note
        // are skipped, and if none remain the result is empty without any file being written.
        ArrayList<File> shareFiles = new ArrayList<>(9);
        if ((context == null) || (listids == null) || listids.isEmpty()) {
            NotePadLog.error("NoteShareModel", "generateShareFiles param error");
            return shareFiles;
        }
        List<EntityNote> noteList = new ArrayList<>();
        NotePadLog.error("NoteShareModel", "generateShareFiles noteList size: " + noteList.size());
        for (String listid : listids) {
            EntityNote entityNote = strategy.noteDao().getNoteByUuid(listid);
            if (entityNote == null) {
                continue;
            }
            // Applied to every loaded note before its JSON is built.
            CollectUtils.updateCollectNoteType(entityNote);
            noteList.add(entityNote);
        }
        if (noteList.isEmpty()) {
            return shareFiles;
        }
        List<File> noteFiles = generateNoteFiles(context, noteList, false, pageIndexes);
        File structIndexJson = generateIndexFile(context, noteFiles);
        // Attachment files come from the same loaded notes, independent of the metadata filters
        // applied inside generateNoteFiles.
        List<File> fileList = collectAttachFiles(context, noteList);
        shareFiles.addAll(noteFiles);
        if (structIndexJson != null) {
            shareFiles.add(structIndexJson);
        }
        shareFiles.addAll(fileList);
        return shareFiles;
    }

    /**
     * 生成指定类型的笔记的分享文件到分享目录
     *
     * @param context           上下文参数
     * @param note              传递的笔记
     * @param parentUUid        笔记id
     * @param appendedNoteIds   被追加的笔记id列表
     * @return 文件类型列表
     */
    public ArrayList<File> generateNoteShareFilesByType(Context context, EntityNote note, String parentUUid,
            List<String> appendedNoteIds) {
        // Same flow as generateNoteShareFiles, except attachments are also limited to attachType
        // 33 in both the metadata and the file list.
        ArrayList<File> shareFiles = new ArrayList<>(9);
        CollectUtils.updateCollectNoteType(note);

        List<File> noteFiles = new ArrayList<>(9);
        StructData structData = new StructData();
        structData.setNotes(note);
        boolean legacy = CollectionUtils.isNotEmpty(appendedNoteIds);
        applyAppendedNotes(context, note, appendedNoteIds);
        List<EntityAttach> attachDataList = strategy.attachDao().getEntityAttachInfoByParentId(parentUUid);
        if (note.hasAttach == 1) {
            List<Unstruct> unstructDataList = new ArrayList<>();
            for (EntityAttach eachAttach : attachDataList) {
                // 附件名存在并且是"缩略图"，并且有追加卡片跳过
                if ((!TextUtils.isEmpty(eachAttach.fileName)
                        && eachAttach.fileName.endsWith(IMAGE_THUMBNAIL_SUFFIX))
                        && legacy) {
                    continue;
                }
                // 只处理类型为33的附件
                if (eachAttach.attachType != 33) {
                    continue;
                }
                Unstruct unstruct = new Unstruct();
                unstruct.setHash(eachAttach.hash);
                unstruct.setName(eachAttach.fileName);
                unstruct.setOldUUid(eachAttach.uuid);
                unstruct.setAttach(eachAttach);
                unstructDataList.add(unstruct);
                replaceImageSrcWithCid(note, eachAttach.uuid, eachAttach.contentUri);
            }
            structData.addUnstructData(unstructDataList);
        }
        Gson gson = new GsonBuilder().create();
        String metaJsonString = gson.toJson(structData);
        File noteRoot = FileUtils2.getShareCacheDir(context);
        try {
            File destFile = FileUtils2
                    .saveStringToFile(metaJsonString,
                            noteRoot.getCanonicalPath() + File.separator + parentUUid + "notes.json");
            if (destFile != null) {
                noteFiles.add(destFile);
            }
        } catch (IOException e) {
            NotePadLog.error("NoteShareModel", "generateStructJsonFiles IOException");
        }
        File structIndexJson = generateIndexFile(context, noteFiles);
        shareFiles.addAll(noteFiles);

        List<File> fileList = new ArrayList<>();
        for (EntityAttach eachAttach : attachDataList) {
            if (TextUtils.isEmpty(eachAttach.fileName)) {
                continue;
            }
            if (legacy && eachAttach.fileName.endsWith(IMAGE_THUMBNAIL_SUFFIX)) {
                continue;
            }
            if (eachAttach.attachType != 33) {
                continue;
            }
            File resultFile = new File(NotesUtils.getNotesSubDir(context, parentUUid), eachAttach.fileName);
            fileList.add(resultFile);
        }
        if (structIndexJson != null) {
            shareFiles.add(structIndexJson);
        }
        shareFiles.addAll(fileList);
        return shareFiles;
    }

    /**
     * 分享文件列表压缩
     *
     * @param context           上下文参数
     * @param sourceFiles       需压缩文件
     * @param progressCallback  进度监听
     * @return 压缩后文件
     */
    public File zipFilesWithProgress(Context context, ArrayList<File> sourceFiles,
            ZipUtils.ZipProgressCallback progressCallback) {
        // Returns null for invalid parameters or on IOException.
        File file = null;
        // A null list or context returns null. The caller's list itself is modified: a notes.json
        // entry in the share cache dir is appended before zipping.
        if ((sourceFiles == null) || (context == null)) {
            NotePadLog.error("NoteShareModel", "zipFiles param is invalid");
            return file;
        }
        try {
            File structIndexJson = new File(FileUtils2.getShareCacheDir(context), "notes.json");
            sourceFiles.add(structIndexJson);
            // The archive path is fixed, notepad_share.zip in the share cache dir; an IOException
            // while zipping returns null.
            file = new File(FileUtils2.getShareCacheDir(context), "notepad_share.zip");
            if (progressCallback == null) {
                ZipUtils.zipFiles(sourceFiles, file);
            } else {
                // A null comment is passed to the progress variant.
                ZipUtils.zipFilesWithComment(sourceFiles, file, null, progressCallback);
            }
        } catch (IOException e) {
            NotePadLog.error("NoteShareModel", "IoException occurs when zip files ");
            return null;
        }
        return file;
    }

    @Override
    public void prepareShare(Context context) {
        // Clears both the internal and the external share cache dirs; call before generating files
        // so output from an earlier share does not remain.
        FileUtils2.deleteFileQuietly(FileUtils2.getShareCacheDir(context));
        FileUtils2.deleteFileTreeWithLog(FileUtils2.getShareExternalCacheDir(context));
    }

    public void setNoteDaoStrategy(IDatabaseStrategy s) {
        // A null strategy is ignored and the current one is kept.
        if (s != null) {
            strategy = s;
        }
    }
}
