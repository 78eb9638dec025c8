/*
 * Imports one shared note package from the receive directory into the database under a fresh note
 * uuid. insertNote reads the index file, checks it, and hands the single listed JSON file to
 * importNoteData. importNoteData parses that file, rechains the pages, gives each page, attachment
 * and element a new uuid, rewrites the stored references to the old uuids, and copies the
 * attachment files into the note's own directory. Attachments, pages and elements are written to
 * the database before insertNote writes the note row and the search index entry. Path checks on
 * source and destination files skip any entry whose resolved path falls outside the expected
 * directory.
 */
package notes.restore;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notes.aigc.wisdomcover.dao.NoteTextPageParams;
import com.hihonor.notes.cloudsync.honor.history.HistoryText;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.hishare.StructData;
import com.hihonor.notes.hishare.StructDataIndex;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkFileUtils;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.notes.search.magicsearch.StrangeSearchData;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import app.notes.util.NoteLog;
import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

/**
 * Holds no state besides TAG; every call works only with its own local maps and lists.
 */
public class NoteInserter {
    private static final String TAG = "NoteInsertModel";

    /**
     * For each group key, looks up that key's new uuid and replaces the attachment's own uuid
     * inside its file name with it. Example: an attach with uuid N2 and file name N2_y.jpg, filed
     * under key u1 while uuidMap maps u1 to N1, becomes N1_y.jpg. Keys that have no mapping yet
     * are left alone and retried on the next call, since importNoteData calls this after every
     * attachment.
     */
    private void replaceAttachUuids(HashMap<String, ArrayList<EntityAttach>> attachListMap,
        HashMap<String, String> uuidMap) {
        for (Map.Entry<String, ArrayList<EntityAttach>> entry : attachListMap.entrySet()) {
            ArrayList<EntityAttach> value = entry.getValue();
            String key = entry.getKey();
            for (EntityAttach entityAttach : value) {
                String newUuid = uuidMap.get(key);
                String fileName = entityAttach.fileName;
                if (!TextUtils.isEmpty(newUuid) && !TextUtils.isEmpty(fileName)) {
                    entityAttach.fileName = fileName.replace(entityAttach.uuid, newUuid);
                }
            }
        }
    }

    /**
     * Takes the text before the first underscore of the shared file name as the owning uuid. When
     * it equals this entry's old uuid, the entry owns its prefix and uuidMap records old to new
     * uuid. Otherwise the attach is filed in attachMap under that prefix, so replaceAttachUuids
     * can later give it the owner's new uuid.
     */
    private void recordUuidMapping(Unstruct unstruct,
        EntityAttach entityAttach,
        HashMap<String, ArrayList<EntityAttach>> attachMap,
        HashMap<String, String> uuidMap) {
        String[] nameArray = unstruct.getName().split("_");
        // A name made only of underscores splits into an empty array.
        if (nameArray.length == 0) {
            return;
        }
        // 文件名与uuid相等，不需要找UUID
        String oldUUid = unstruct.getOldUUid();
        if (TextUtils.equals(oldUUid, nameArray[0])) {
            uuidMap.put(oldUUid, entityAttach.uuid);
            return;
        }
        String uuid = nameArray[0];
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        ArrayList<EntityAttach> attachList;
        if (attachMap.containsKey(uuid)) {
            attachList = attachMap.get(uuid);
        } else {
            attachList = new ArrayList<>();
            attachMap.put(uuid, attachList);
        }
        if (attachList != null && entityAttach != null) {
            attachList.add(entityAttach);
        }
    }

    /**
     * Compares canonical paths, so dot segments and symbolic links are resolved before the check.
     * The appended separator means the base directory itself, or a sibling such as /a/receive2
     * against /a/receive, does not count as inside. Any resolution failure counts as outside.
     */
    private boolean isInsideDir(String baseDir, File file) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            NotePadLog.error(TAG, "resolve file path error");
            return false;
        }
    }

    /**
     * Returns null for malformed JSON and also for a null or empty string, so callers need only
     * one null check.
     */
    private  <T> T parseJson(String jsonString, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, clazz);
        } catch (Exception e) {
            NotePadLog.error(TAG, "json to object error");
            return null;
        }
    }

    /**
     * Names ending in ent.draw are always reported as plain text, and an empty name gives an empty
     * string. An extension with no known mapping makes getMimeTypeFromExtension return null, and
     * that null is what gets stored.
     */
    private String getMimeType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG, "getFileType fileName is null");
            return "";
        }
        if (fileName.endsWith("ent.draw")) {
            return "text/plain";
        }
        int mask = 46;
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // getFileExtensionFromUrl yields an empty string for some names, for example ones
        // containing spaces, so the manual split below covers those.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        if (TextUtils.isEmpty(extension)) {
            int index = fileName.lastIndexOf(mask);
            // At least one character must follow the mask character; a name ending with it leaves
            // the extension empty.
            if (index >= 0 && index < fileName.length() - 1) {
                extension = fileName.substring(index + 1);
            }
        }
        return mime.getMimeTypeFromExtension(extension);
    }

    /**
     * Wraps the search entity for the imported note together with its attachments and elements.
     * The result is only queued here and is indexed later by insertNote.
     */
    private StrangeSearchData buildSearchData(EntityNote note,
        List<EntityAttach> attaches, List<EntityElement> elements) {
        SearchIndexManager manager = SearchIndexManager.getInstance();
        StrangeSearchEntity searchEntity = manager.getStrangeEntityByNote(note, attaches);
        String noteSearchUri = "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=" + 0;
        searchEntity.setUrL(noteSearchUri);
        StrangeSearchData strangeSearchData = new StrangeSearchData(searchEntity);
        strangeSearchData.setEntityNote(note);
        strangeSearchData.setAttaches(attaches);
        strangeSearchData.setElements(elements);
        return strangeSearchData;
    }

    /**
     * Returns null when the JSON does not parse or carries no note. Otherwise it returns the note
     * with its new uuid and defaults set but not yet stored, and appends one search entry to
     * strangeSearchDataList. Attachments, pages and elements are written to the database inside
     * this method.
     */
    private EntityNote importNoteData(String jsonString, Context context, String noteUuid,
        ArrayList<StrangeSearchData> strangeSearchDataList, boolean isNeedCopy) {
        StructData structData = parseJson(jsonString, StructData.class);
        if (structData == null) {
            return null;
        }
        EntityNote entityNote = structData.getNotes();
        if (entityNote == null) {
            return null;
        }
        List<Unstruct> unstructDbData = structData.getmUnstructList();
        List<EntityPage> pageList = structData.getEntityPageList();
        ArrayList<EntityPage> entityPageList = new ArrayList<>();
        // Pages arrive as a chain in which each page's lastPageId names the page before it, with
        // start for the first page, so the map is keyed by predecessor id.
        HashMap<String, EntityPage> pageMap = new HashMap<>();
        final String startSign = "start";
        EntityPage firstPage = null;
        if (pageList.size() > 0) {
            for (EntityPage entityPage : pageList) {
                pageMap.put(entityPage.lastPageId, entityPage);
                if (entityPage.lastPageId.equals(startSign)) {
                    firstPage = entityPage;
                }
            }
        }
        pageList.clear();

        List<EntityElement> elementList = structData.getEntityElementList();
        String firstAttachUuid = null;
        // attachUuidMap maps each old page uuid to its new one. elementUuidMap collects old to new
        // uuids for element files and elements.
        Map<String, String> attachUuidMap = new HashMap<>();
        Map<String, String> elementUuidMap = new HashMap<>();
        String lastPageId = startSign;
        ArrayList<String> elementJsonPath = new ArrayList<>();
        // Without a page marked start, no pages are kept, entityPageList stays empty and no pages
        // are inserted.
        if (firstPage != null) {
            sortPages(pageMap, entityPageList);
            if (entityPageList.size() > 0) {
                // Each page gets a new uuid, and its lastPageId points to the previous page's new
                // uuid. Example: old pages P1 then P2 become N1 with lastPageId start, and N2 with
                // lastPageId N1.
                for (EntityPage page : entityPageList) {
                    String uuid = NotesUtils.generateNoteUuid();
                    attachUuidMap.put(page.uuid, uuid);
                    page.uuid = uuid;
                    page.lastPageId = lastPageId;
                    page.noteUuid = noteUuid;
                    lastPageId = page.uuid;
                }
            }
        }

        setNoteDefaults(entityNote, noteUuid);
        List<EntityAttach> attaches = new ArrayList<>();
        if (unstructDbData != null && unstructDbData.size() > 0) {
            Map<String, String> elementMap = new HashMap<>();
            // First pass only: for drawing images whose attachGroup is their own old uuid,
            // reserves a new uuid in elementMap. In the second pass this attach and every member
            // of that group then get the same new value.
            for (Unstruct unstruct : unstructDbData) {
                if (unstruct == null || TextUtils.isEmpty(unstruct.getName())) {
                    continue;
                }
                String uuid = unstruct.getOldUUid();
                // Entries whose name is shorter than their old uuid are skipped in both passes.
                if (uuid != null && (unstruct.getName().length() >= uuid.length())) {
                    if (unstruct.getAttach() == null) {
                        continue;
                    }
                    if ((unstruct.getName().endsWith("draw.jpg") || unstruct.getName().endsWith("draw_original.jpg")) && TextUtils.equals(uuid, unstruct.getAttach().attachGroup)) {
                        elementMap.put(uuid, NotesUtils.generateNoteUuid());
                    }
                }
            }
            HashMap<String, ArrayList<EntityAttach>> attachMap = new HashMap<>();
            HashMap<String, String> uuidMap = new HashMap<>();
            // Keyed by object identity, so lookups do not depend on EntityAttach's equals or
            // hashCode while its fields keep changing.
            Map<EntityAttach, File> copiedFiles = new IdentityHashMap<>();

            for (Unstruct unstruct : unstructDbData) {
                if (unstruct == null || TextUtils.isEmpty(unstruct.getName())) {
                    continue;
                }
                String uuid = unstruct.getOldUUid();
                if (uuid != null && (unstruct.getName().length() >= uuid.length())) {
                    EntityAttach entityAttach = new EntityAttach();
                    String attachPath = unstruct.getName();
                    // Resolved under the receive directory; the isInsideDir check drops names that
                    // would reach outside it.
                    File srcFile = new File(FileUtils2.getReceiveDir(context), attachPath);
                    if (!isInsideDir(String.valueOf(FileUtils2.getReceiveDir(context)), srcFile)) {
                        NotePadLog.error(TAG, "attach path is invalid");
                        continue;
                    }
                    // An attach whose old uuid was reserved in the first pass reuses that value,
                    // so it matches the group id given to its members.
                    if (!TextUtils.isEmpty(elementMap.get(uuid))) {
                        entityAttach.uuid = elementMap.get(uuid);
                    } else {
                        entityAttach.uuid = NotesUtils.generateNoteUuid();
                    }
                    // Page references to this file are rewritten according to the file suffix:
                    // imported PDFs that are not mixture files in importFileUuid, ent.txt in
                    // dataFileUuid and element.json in data1. Element images, drafts and math
                    // files are only recorded in elementUuidMap, for the element JSON rewrite
                    // later.
                    if (entityPageList.size() > 0) {
                        String aliasName = srcFile.getName();
                        if (aliasName.endsWith(".pdf") && !aliasName.contains("mixture")) {
                            for (EntityPage page : entityPageList) {
                                if (uuid.equals(page.importFileUuid)) {
                                    // 更新外部文件索引
                                    page.importFileUuid = entityAttach.uuid;
                                }
                            }
                        } else if (aliasName.endsWith("ent.txt")) {
                            for (EntityPage page : entityPageList) {
                                if (uuid.equals(page.dataFileUuid)) {
                                    page.dataFileUuid = entityAttach.uuid;
                                }
                            }
                        } else if (aliasName.endsWith("element.json")) {
                            for (EntityPage page : entityPageList) {
                                if (uuid.equals(page.data1)) {
                                    page.data1 = entityAttach.uuid;
                                }
                            }
                        } else if (aliasName.endsWith("element.jpg") ||
                                aliasName.endsWith("math.jpg") ||
                                aliasName.endsWith("ent.draft") ||
                                aliasName.endsWith("jpg.draft") ||
                                aliasName.endsWith("ent.math")) {
                            elementUuidMap.put(uuid, entityAttach.uuid);
                        }
                        // For type 18 attachments, when data1 names a page, only that page's
                        // background is pointed at the new attach. Without data1, every page whose
                        // background already refers to the old uuid is updated.
                        if (unstruct.getAttach() != null && unstruct.getAttach().attachType == 18) {
                            if (!TextUtils.isEmpty(unstruct.getAttach().data1)) {
                                for (EntityPage page : entityPageList) {
                                    if (page.uuid.equals(attachUuidMap.get(unstruct.getAttach().data1))) {
                                        PageBackgroundParams backgrounds = FileOperationManager.getInstance()
                                                .parseBackgroundParams(page.backgroundUuid);
                                        backgrounds.setBackgroundAttachId(entityAttach.uuid);
                                        page.backgroundUuid = FileOperationManager.getInstance()
                                                .serializeBackground(backgrounds);
                                    }
                                }
                            } else {
                                for (EntityPage page : entityPageList) {
                                    // 更新模板索引
                                    PageBackgroundParams backgrounds = FileOperationManager.getInstance()
                                            .parseBackgroundParams(page.backgroundUuid);
                                    if (uuid.equals(backgrounds.getBackgroundAttachId())) {
                                        backgrounds.setBackgroundAttachId(entityAttach.uuid);
                                        page.backgroundUuid = FileOperationManager.getInstance()
                                                .serializeBackground(backgrounds);
                                    }
                                }
                            }
                        }
                    }

                    // A type 17 attachment sets the note's cover background. data2 is read as
                    // NotePageParams for note types 5 and 6 and as NoteTextPageParams otherwise; a
                    // parse failure is only logged, and data2 stays unchanged.
                    if (unstruct.getAttach() != null && unstruct.getAttach().attachType == 17) {
                        try {
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(int[].class, new IntArrayDeserializer())
                                    .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                                    .create();
                            if (entityNote.type == 5 || entityNote.type == 6) {
                                NotePageParams notePageParams = gson.fromJson(entityNote.data2, NotePageParams.class);
                                notePageParams.getCoverBackgroundParams().setBackgroundAttachId(entityAttach.uuid);
                                entityNote.data2 = gson.toJson(notePageParams);
                            } else {
                                NoteTextPageParams textPageParams =
                                        gson.fromJson(entityNote.data2, NoteTextPageParams.class);
                                textPageParams.getCoverBackgroundParams().setBackgroundAttachId(entityAttach.uuid);
                                entityNote.data2 = gson.toJson(textPageParams);
                            }
                        } catch (Exception e) {
                            NoteLog.error(TAG, "Read templateInfo failed.");
                        }
                    }
                    String localPath = unstruct.getName();
                    // 卡片 json 文件保留原文件名，其余文件用新 uuid 替换文件名前缀
                    if (!((localPath.contains("_card_asr_") || localPath.contains("_card_show_state_"))
                            && localPath.endsWith(".json"))) {
                        // Example: old uuid u1 and name u1_a.jpg with new uuid N become N_a.jpg; a
                        // name equal to its old uuid is kept as it is.
                        if (unstruct.getName().length() > unstruct.getOldUUid().length()) {
                            localPath = entityAttach.uuid + unstruct.getName().substring(unstruct.getOldUUid().length());
                        }
                    }
                    entityAttach.fileName = localPath;
                    // Runs after every attach, so the file names of earlier group members are
                    // rewritten once their owner's new uuid is known. This can happen after their
                    // file was already copied, which the rename loop below handles.
                    recordUuidMapping(unstruct, entityAttach, attachMap, uuidMap);
                    replaceAttachUuids(attachMap, uuidMap);

                    // Checked against the note directory because the file name comes from the
                    // shared data.
                    File noteFile = new File(NotesUtils.getNoteFileDir(context, noteUuid), entityAttach.fileName);
                    if (!isInsideDir(String.valueOf(NotesUtils.getNoteFileDir(context, noteUuid)), noteFile)) {
                        NotePadLog.error(TAG, "attach file name is invalid");
                        continue;
                    }
                    FileUtils2.copyImageFileTimed(srcFile, noteFile);
                    copiedFiles.put(entityAttach, noteFile);
                    if (localPath.endsWith("element.json")) {
                        elementJsonPath.add(noteFile.getPath());
                    }
                    if (localPath.endsWith("bookmark.json")) {
                        // Rewrites old page uuids inside the copied bookmark file; on failure this
                        // attach is not recorded.
                        if (!BookmarkFileUtils.updatePageIds(noteFile.getPath(), attachUuidMap)) {
                            NoteLog.error(TAG, "NoteInsertModel updatePageId failed.");
                            continue;
                        }
                    }
                    // Remembered here and applied to the note only after the loop.
                    if (TextUtils.equals(unstruct.getOldUUid(), entityNote.firstAttachUuid)) {
                        firstAttachUuid = entityAttach.uuid;
                    }
                    // Replaces every occurrence of the old uuid in the HTML, so embedded
                    // references point at the new files.
                    if (!TextUtils.isEmpty(entityNote.htmlContent) && entityNote.htmlContent.contains(unstruct.getOldUUid())) {
                        entityNote.htmlContent = entityNote.htmlContent.replace(unstruct.getOldUUid(), entityAttach.uuid);
                    }
                    entityAttach.parentUuid = noteUuid;
                    entityAttach.mimetype = getMimeType(localPath);
                    // Builds a content URI for the copied file through FileProvider.
                    Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", noteFile);
                    entityAttach.contentUri = uri.toString();
                    // The hash is taken from the copied file, after any bookmark rewrite.
                    entityAttach.hash = FileHmacUtils.hmacSha256File(noteFile);
                    if (unstruct.getAttach() != null) {
                        EntityAttach oldAttach = unstruct.getAttach();
                        entityAttach.displayName = oldAttach.displayName;
                        entityAttach.createTime = oldAttach.createTime;
                        entityAttach.attachGroup = oldAttach.attachGroup;
                        entityAttach.attachType = oldAttach.attachType;
                        entityAttach.size = oldAttach.size;
                        // data1 holds an old page uuid and is translated to the new page uuid; it
                        // becomes null when the old value is not a known page.
                        entityAttach.data1 = attachUuidMap.get(oldAttach.data1);
                        entityAttach.sendMms = 0;
                        entityAttach.attachDetails = oldAttach.attachDetails;
                        if (!TextUtils.isEmpty(elementMap.get(oldAttach.attachGroup))) {
                            // 使用新生成的 attachGroup
                            entityAttach.attachGroup = elementMap.get(oldAttach.attachGroup);
                        }
                    }
                    if (!TextUtils.isEmpty(entityAttach.uuid)) {
                        attaches.add(entityAttach);
                    }
                }
            }
            // Files of grouped attachments whose name was rewritten after the copy are moved to
            // the final name.
            for (EntityAttach attach : attaches) {
                File copiedFile = copiedFiles.get(attach);
                // Skips attaches that were never copied and those whose name did not change after
                // the copy.
                if (copiedFile == null || TextUtils.equals(copiedFile.getName(), attach.fileName)) {
                    continue;
                }
                File targetFile = new File(copiedFile.getParentFile(), attach.fileName);
                // On success, the element JSON path list and the content URI follow the new name,
                // so later steps read the moved file. On failure, the stored file name falls back
                // to the copied one so it still matches the file on disk.
                if (copiedFile.renameTo(targetFile)) {
                    int index = elementJsonPath.indexOf(copiedFile.getPath());
                    if (index >= 0) {
                        elementJsonPath.set(index, targetFile.getPath());
                    }
                    attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", targetFile).toString();
                } else {
                    NotePadLog.error(TAG, "rename attach file failed");
                    attach.fileName = copiedFile.getName();
                }
            }
            if (attaches.size() > 0) {
                // Inserted before elements are handled, because updateElementJson looks up these
                // rows.
                AppDatabase.getDatabase().attachDao().insertAll(attaches);
            }
        }
        if (!entityPageList.isEmpty()) {
            AppDatabase.getDatabase().pageDao().insertAll(entityPageList);
        }
        if (elementList != null && !elementList.isEmpty()) {
            for (EntityElement element : elementList) {
                // Each element gets a new uuid and joins the new note, and its pageUuid is
                // translated through the page map. The old to new pairs join the element file
                // uuids already in elementUuidMap.
                String uuid = NotesUtils.generateNoteUuid();
                elementUuidMap.put(element.uuid, uuid);
                element.uuid = uuid;
                element.parentUuid = noteUuid;
                element.data1 = String.valueOf(0);
                element.pageUuid = attachUuidMap.get(element.pageUuid);
            }
            // Each copied element.json has its element ids rewritten, and its stored hash and size
            // are refreshed because the rewrite changes the file contents.
            if (!elementJsonPath.isEmpty()) {
                for (String path : elementJsonPath) {
                    Utils.updateElementId(path, elementUuidMap);
                    updateElementJson(path);
                }
            }
            AppDatabase.getDatabase().elementDao().insertAll(elementList);
        }
        if (firstAttachUuid != null) {
            entityNote.firstAttachUuid = firstAttachUuid;
        }
        // The imported note is reset to unpinned and unlocked, placed in a fixed folder, has guid
        // and unstructGuid cleared and is marked dirty.
        entityNote.isTop = 0;
        entityNote.lockStatus = 0;
        entityNote.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        entityNote.guid = null;
        entityNote.unstructGuid = null;
        entityNote.dirty = 1;
        StrangeSearchData strangeSearchData = buildSearchData(entityNote, attaches, elementList);
        strangeSearchDataList.add(strangeSearchData);
        String title = entityNote.title;
        // With isNeedCopy the title gets the copy marker; otherwise it is kept unchanged.
        entityNote.title = isNeedCopy ? HistoryText.appendCopyNote(title) : title;
        return entityNote;
    }
    /**
     * Gives the note the new uuid, the current time as both creation and modification time, and
     * clears favorite; a null note is ignored.
     */
    private void setNoteDefaults(EntityNote note, String uuid) {
        if (note == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        note.setCreateTime(currentTime);
        note.setModifyTime(currentTime);
        note.setUuid(uuid);
        note.setFavorite(0);
    }

    /**
     * Walks the chain from start, at each step looking up the page whose predecessor is the
     * current page's uuid. Example: a map of start to A and A to B yields A, B. At the first gap
     * it logs and stops, so a broken chain keeps only the pages before the break. The map-size
     * bound also ends a chain that loops back on itself. The map is cleared afterwards.
     */
    private void sortPages(HashMap<String, EntityPage> pageMap, List<EntityPage> entityPageList) {
        if (pageMap == null || entityPageList == null) {
            return;
        }
        entityPageList.clear();
        String lastPage = "start";
        for (int i = 0; i < pageMap.size(); i++) {
            EntityPage page = pageMap.get(lastPage);
            if (page == null) {
                NotePadLog.error(
                        TAG,
                        "sortPage error, lastPageId:" + lastPage + " pageIndex:" + i + " map size:" + pageMap.size());
                break;
            }
            entityPageList.add(page);
            lastPage = page.uuid;
        }
        NotePadLog.info(TAG, "sortPage size:" + entityPageList.size() + " map size:" + pageMap.size());
        pageMap.clear();
    }

    /**
     * Recomputes the HMAC and length of an element.json after its contents were rewritten. It
     * stores them on the attach row found by file name with type 10. Nothing is written when the
     * file is missing or the hash is empty.
     */
    private void updateElementJson(String path) {
        if (TextUtils.isEmpty(path) || !path.endsWith("element.json")) {
            return;
        }
        File noteFile = new File(path);
        if (!noteFile.exists()) {
            return;
        }
        String hash = FileHmacUtils.hmacSha256File(noteFile);
        long size = noteFile.length();
        if (!TextUtils.isEmpty(hash)) {
            String remoteAttachKey = AppDatabase.getDatabase().attachDao().getPathByParentAndType(noteFile.getName(), 10);
            int result = AppDatabase.getDatabase().attachDao().updateHashAndSize(remoteAttachKey, hash, (int) size);
            NotePadLog.info(TAG, "update element json result:" + result);
        }
    }

    /**
     * db operation
     *
     * @param jsonString json string
     * @param context    Context
     * @param isNeedCopy need copy
     * @return EntityNote
     */
    public EntityNote insertNote(Context context, String jsonString, boolean isNeedCopy) {
        // Returns null on a null context or empty input, a missing or version 1 index, an index
        // that does not list exactly one file, or a file name outside the receive directory.
        if (context == null || TextUtils.isEmpty(jsonString)) {
            NotePadLog.error(TAG, "insertNote param is invalid");
            return null;
        }
        // The index file in the receive directory describes the package; its single listed file
        // holds the note JSON.
        String structDataIndexFileStr = FileUtils2.readStringFromFile(FileUtils2.getReceiveDir(context) + File.separator + "notes_index_new.json");
        StructDataIndex structDataIndex = parseJson(structDataIndexFileStr, StructDataIndex.class);
        if (structDataIndex == null || structDataIndex.getVersion() == 1) {
            NotePadLog.error(TAG, "structDataIndex null or structDataIndex.getVersion() == 1");
            return null;
        }
        List<String> fileNames = structDataIndex.getFileNames();
        if (fileNames == null || fileNames.size() != 1) {
            NotePadLog.error(TAG, "fileNames null or fileNames.size() != 1");
            return null;
        }
        EntityNote entityNote = null;
        ArrayList<StrangeSearchData> strangeSearchDataList = new ArrayList<>();
        List<String> noteUuids = new ArrayList<>();
        String fileName = fileNames.get(0);
        if (TextUtils.isEmpty(fileName) || !isInsideDir(String.valueOf(FileUtils2.getReceiveDir(context)),
                new File(FileUtils2.getReceiveDir(context) + File.separator + fileName))) {
            NotePadLog.error(TAG, "fileName is invalid");
            return null;
        }
        String fileJsonString = FileUtils2.readStringFromFile(FileUtils2.getReceiveDir(context) + File.separator + fileName);
        // A fresh uuid on every call, so importing the same package twice yields two separate
        // notes.
        String noteUuid = NotesUtils.generateNoteUuid();
        entityNote = importNoteData(fileJsonString, context, noteUuid, strangeSearchDataList, isNeedCopy);
        // Only note types 5 and 6 are passed to handwriting recognition.
        if (entityNote != null && (entityNote.type == 6 || entityNote.type == 5)) {
            noteUuids.add(entityNote.uuid);
        }
        if (entityNote != null) {
            AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
        }
        NotePadLog.info(TAG, "structDataIndex strangeSearchDataList = " + strangeSearchDataList);
        // Runs even when the import returned null, in which case the list is empty.
        MagicSearchDispatcher.getInstance().getIndexManager().insert(strangeSearchDataList);
        RecognizeHelper.checkUnRecognized(noteUuids);
        return entityNote;
    }


}
