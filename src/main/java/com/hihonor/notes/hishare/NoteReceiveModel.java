/*
 * Imports a shared note package in several steps that all work on the receive directory from
 * FileUtils2.getReceiveDir. importFile derives a key and IV through ShareRootKeyFactory and writes
 * the decrypted package to notepad_share.zip in that directory. readFileText unzips it into the
 * same directory and returns the directory's path. findNoteByUuid then rebuilds the notes listed
 * in notes_index_new.json with fresh UUIDs, copies their files into app storage, and writes notes,
 * pages, attachments, elements, alerts and search entries. findNoteIdByUuid does the same for
 * notes_index.json through NoteData and NotesDataHelper, and endReceive deletes the whole
 * directory, so it must run only after the import has read its files.
 */
package com.hihonor.notes.hishare;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ZipUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.EncryptUtil;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Data5Entrty;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.notes.MigrationNote;
import com.hihonor.notepad.notes.richedit.Html;
import com.hihonor.notepad.notes.richedit.span.ElementSpan;
import com.hihonor.notes.aigc.wisdomcover.dao.NoteTextPageParams;
import com.hihonor.notes.cloudsync.other.data.Notes;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkFileUtils;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.reminder.NoteReminderHelper;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.notes.search.magicsearch.StrangeSearchData;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;
import com.hihonor.notes.writenote.IntArrayDeserializer;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageBackgroundTypeAdapter;

import app.cloud.codec.FileHmacUtils;
import app.notes.util.NoteLog;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Holds no per-import fields; the only state the methods share is the contents of the receive
 * directory on disk.
 */
public class NoteReceiveModel implements NoteImportHelper {
    /**
     * Attachment type whose new UUID is written as the cover background attach id inside the
     * note's data2 JSON.
     */
    private static final int BG_IMG_TYPE_OLD = 17;
    /**
     * Attachment type whose new UUID is written into a page's serialized background params, held
     * in the page's backgroundUuid field.
     */
    private static final int BG_IMG_TYPE_NEW = 18;

    @Override
    public File importFile(Context context, File sourceFile, boolean sdkSyn) {
        // Returns null without touching the disk when either argument is missing.
        if (null == context || null == sourceFile) {
            NotePadLog.error("NoteReceiveModel", "decryptFile param is invalid");
            return null;
        }

        // try to decrypt/encrypt the file
        File targetFile = null;
        // The base key and IV are hex string resources; they are never used directly but are first
        // passed through ShareRootKeyFactory with the root key and the metadata key string.
        byte[] key = EncryptUtil.hexToBytes(context.getString(R.string.notepad_share_work_key));
        byte[] iv = EncryptUtil.hexToBytes(context.getString(R.string.notepad_share_work_iv));
        try {
            // An IOException is logged, not rethrown; the method returns null only when the
            // exception comes before targetFile is assigned, otherwise it returns the target path.
            String rootKey = ShareRootKeyFactory.getRootKey(context);
            String keyStr = ShareRootKeyFactory.getKeyStrFromMetadata(context);

            byte[] rkey;
            byte[] rIv;
            // sdkSyn chooses the same derivation for both key and IV, and the same flag is passed
            // on to decryptFile, so all three steps follow one mode.
            if (sdkSyn) {
                rkey = ShareRootKeyFactory.encryptWithNewSeed(key, rootKey, keyStr);
                rIv = ShareRootKeyFactory.encryptWithNewSeed(iv, rootKey, keyStr);
            } else {
                rkey = ShareRootKeyFactory.encryptWithSeed(key, rootKey, keyStr);
                rIv = ShareRootKeyFactory.encryptWithSeed(iv, rootKey, keyStr);
            }

            // The output always has this fixed name inside the receive directory, which endReceive
            // later deletes as a whole.
            targetFile = new File(FileUtils2.getReceiveDir(context), "notepad_share.zip");
            EncryptUtil.decryptFile(rkey, rIv, sourceFile.getCanonicalPath(),
                    targetFile.getCanonicalPath(), sdkSyn);
        } catch (IOException e) {
            NotePadLog.error("NoteReceiveModel", "decryptFile occur IOException");
        }
        return targetFile;
    }

    @Override
    public String readFileText(Context context, File file) {
        // The returned string is the canonical receive directory on success and "" on a null
        // context or a failed unzip, so callers can test for emptiness.
        if (context == null) {
            NotePadLog.error("NoteReceiveModel", "unzipFile param is invalid");
            return "";
        }

        String path = "";
        ZipFile resFile;
        try {
            path = FileUtils2.getReceiveDir(context).getCanonicalPath();
            // The entries are extracted into the receive directory itself; the callback passed to
            // ZipUtils answers false for every call.
            resFile = ZipUtils.unzipAndOpen(context, file, path, (old, file1) -> false, true);
        } catch (IOException e) {
            NotePadLog.error("NoteReceiveModel", "unzipFile occur IOException");
            resFile = null;
        }

        // A null ZipFile covers both an IOException and a null result from ZipUtils.
        if (resFile == null) {
            return "";
        }
        // The zip handle only shows that the unzip succeeded, so it is closed at once; a failed
        // close is only logged and the path is still returned.
        try {
            resFile.close();
        } catch (IOException exception) {
            NotePadLog.error("NoteReceiveModel", "error, resFile close");
        }
        return path;
    }


    @Override
    public EntityNote findNoteByUuid(Context context, String uuid) {
        // uuid only has to be non-empty; the notes that are imported come from the index file, not
        // from this argument.
        if (context == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NoteReceiveModel", "insertNote param is invalid");
            return null;
        }

        File path = FileUtils2.getReceiveDir(context);
        // Reads the index that readFileText extracted; nothing is imported if readFileText has not
        // run or endReceive already removed the directory.
        String content = FileUtils2.readStringFromFile(path + File.separator + "notes_index_new.json");
        StructDataIndex structDataIndex = parseJson(content, StructDataIndex.class);
        // An index with version 1 is rejected here, so only other versions reach importStructNote.
        if (structDataIndex == null || structDataIndex.getVersion() == 1) {
            NotePadLog.error("NoteReceiveModel", "structDataIndex null or structDataIndex.getVersion() == 1");
            return null;
        }
        List<String> fileNames = structDataIndex.getFileNames();
        if (fileNames == null) {
            NotePadLog.error("NoteReceiveModel", "fileNames null");
            return null;
        }
        // These lists collect results across all index entries so that each database and search
        // insert runs once after the loop.
        ArrayList<StrangeSearchData> strangeSearchDataList = new ArrayList<>();
        ArrayList<EntityNote> entityNotes = new ArrayList<>();
        ArrayList<String> listNotes = new ArrayList<>();
        ArrayList<EntityAlerts> alerts = new ArrayList<>();
        EntityNote entityNote = null;
        // Iterates the index in reverse, so the returned note is the one from the first index
        // entry. Notes that fail to parse are skipped.
        for (int i = fileNames.size() - 1; i >= 0; i--) {
            // 遍历datas，插入每个source
            String jsonFileCode = fileNames.get(i);
            // Index entries are relative names; isInsideDir compares canonical paths, so an entry
            // such as "../x.json" that resolves outside the receive directory is skipped.
            String fileName = FileUtils2.getReceiveDir(context) + File.separator + jsonFileCode;
            if (!isInsideDir(FileUtils2.getReceiveDir(context), new File(fileName))) {
                NotePadLog.error("NoteReceiveModel", "invalid struct file name");
                continue;
            }
            String jsonContentCode = FileUtils2.readStringFromFile(fileName);
            // A fresh UUID per note becomes the note's uuid, the parentUuid of its attachments and
            // elements, the noteUuid of its pages and the name of its attachment directory.
            String lastStructDataUuid = NotesUtils.generateUuid();
            entityNote = importStructNote(jsonContentCode, context, lastStructDataUuid, strangeSearchDataList);
            if (entityNote == null) {
                NotePadLog.error("NoteReceiveModel", "struct note null");
                continue;
            }
            entityNotes.add(entityNote);
            // Notes of types 5 and 6 are collected so RecognizeHelper.checkUnRecognized can
            // process them after the inserts.
            if (entityNote != null && (entityNote.type == 6 || entityNote.type == 5)) {
                listNotes.add(entityNote.uuid);
            }
            // Any alert that NoteReminderHelper returns for the rebuilt note is kept for the batch
            // insert below.
            EntityAlerts entityAlerts = NoteReminderHelper.getNewAlertAndDelOld(entityNote, null);
            if(entityAlerts!=null) {
                alerts.add(entityAlerts);
            }
        }

        // Note rows are inserted only here, after importStructNote has already inserted their
        // attachments, pages and elements; alerts are inserted only when at least one note was
        // built.
        if (CollectionUtils.isNotEmpty(entityNotes)) {
            AppDatabase.getDatabase().noteDao().insertNotes(entityNotes);
            if (CollectionUtils.isNotEmpty(alerts)) {
                AppDatabase.getDatabase().alertsDao().insertAll(alerts);
            }
        }
        NotePadLog.info("NoteReceiveModel", "structDataIndex strangeSearchDataList = " + strangeSearchDataList);
        // Search entries go to the index manager even when the list is empty.
        MagicSearchDispatcher.getInstance().getIndexManager().insert(strangeSearchDataList);
        RecognizeHelper.checkUnRecognized(listNotes);
        // Holds whatever the last loop pass assigned, which is the first index entry; it is null
        // when that entry fails to parse, even if other entries were imported.
        return entityNote;
    }

    @Override
    public void endReceive(Context context) {
        // A null context makes this a no-op; otherwise the receive directory is removed with
        // everything in it, including the zip and the extracted JSON and attachment files.
        if (context == null) {
            return;
        }

        // 删除指定目录
        FileUtils2.deleteFileQuietly(FileUtils2.getReceiveDir(context));
        NotePadLog.info("NoteReceiveModel", "end receive,delete file success");
    }

    /**
     * Import path for the notes_index.json format; unlike findNoteByUuid it does not check the
     * index version and writes through NotesDataHelper instead of the Room DAOs.
     */
    @Override
    public long findNoteIdByUuid(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NoteReceiveModel", "insertNote param is invalid");
            return -1L;
        }
        File structJsonPath = FileUtils2.getReceiveDir(context);

        String finalIndexPath = structJsonPath + File.separator + "notes_index.json";
        String structDataCode = FileUtils2.readStringFromFile(finalIndexPath);

        StructDataIndex structDataIndex = parseJson(structDataCode, StructDataIndex.class);
        if (structDataIndex == null) {
            NotePadLog.error("NoteReceiveModel", "structDataIndex null");
            return -1L;
        }

        List<String> fileNames = structDataIndex.getFileNames();
        if (fileNames == null) {
            NotePadLog.error("NoteReceiveModel", "fileNames null");
            return -1L;
        }
        // Stays -1 when no entry produces a stored note, which the caller gets as the not-found
        // value.
        long firstNoteId = -1L;

        ArrayList<StrangeSearchData> strangeSearchDataList = new ArrayList<>();
        // 遍历datas，插入每个source
        for (int i = fileNames.size() - 1; i >= 0; i--) {
            String jsonFileCode = fileNames.get(i);
            String fileName = FileUtils2.getReceiveDir(context) + File.separator + jsonFileCode;
            if (!isInsideDir(FileUtils2.getReceiveDir(context), new File(fileName))) {
                NotePadLog.error("NoteReceiveModel", "invalid struct file name");
                continue;
            }

            String jsonContentCode = FileUtils2.readStringFromFile(fileName);
            // 使用fromJson解析设置到entities
            OldStructData structData = parseJson(jsonContentCode, OldStructData.class);
            if (structData == null) {
                NotePadLog.error("NoteReceiveModel", "structData null");
                continue;
            }
            Notes notes = structData.getNotes();
            if (notes == null || notes.getContent() == null) {
                NotePadLog.error("NoteReceiveModel", "notes null");
                continue;
            }
            // The NoteData wraps the parsed Notes; its prefix UUID and HTML are read before
            // replaceUuidInData resets them, because the old prefix is needed to rewrite file
            // names and references.
            NoteData noteData = new NoteData(notes);
            String newUuid = NotesUtils.generateUuid();
            String prefixUuid = noteData.getPrefixUuid().toString();
            String htmlContent = noteData.getHtmlContent();
            // Files are copied under names where the old prefix UUID is replaced by newUuid,
            // matching the references that replaceUuidInData rewrites in the next step.
            if (!copyUnstructFiles(context, notes, newUuid, prefixUuid)) {
                continue;
            }
            replaceUuidInData(noteData, newUuid, prefixUuid, htmlContent);
            // 修改内容
            fixLegacyContent(noteData, context);

            NotesDataHelper dataHelper = new NotesDataHelper(context);
            // A null result drops the entry from the search list and leaves firstNoteId unchanged.
            Noteable entity = dataHelper.insertOrUpdateNote(noteData);
            if (entity != null) {
                strangeSearchDataList.add(toSearchData(entity));
                // Because the loop runs from the last index entry down to the first, the value
                // left after the loop belongs to the lowest index that was stored.
                firstNoteId = entity.getId();
            }
        }
        // return 第一条便签
        NotePadLog.info("NoteReceiveModel", "insertData: return firstNoteId : " + firstNoteId);
        MagicSearchDispatcher.getInstance().getIndexManager().insert(strangeSearchDataList);
        return firstNoteId;
    }

    /**
     * Builds a search entry from a stored note: the id is the prefix UUID, and the entry is hidden
     * when locked data exists with a non-zero status. The URL and note type use the value 100.
     */
    public StrangeSearchData toSearchData(Noteable entity) {
        StrangeSearchEntity searchData = new StrangeSearchEntity();
        searchData.setId(entity.getPrefixUuid().toString());
        searchData.setCreateTime(entity.getCreatedTime());
        if (entity.getLockedData() != null && entity.getLockedData().getLockedStatus() != 0) {
            searchData.setVisible(false);
        } else {
            searchData.setVisible(true);
        }
        searchData.setThumbnailUrl(entity.getFirstAttachName());
        searchData.setConttent(entity.getContentText());
        searchData.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=100");
        searchData.setNoteType(String.valueOf(100));
        EntityNoteBean noteBean = new EntityNoteBean();
        // setTitleAndSummary fills a throwaway EntityNoteBean from data2, data5, data7 and the
        // title; only the resulting title is read back.
        MigrationNote.setTitleAndSummary(entity.getData2(), entity.getData5(), entity.getData7(),
                entity.getTitle().toString(), noteBean);
        searchData.setTitle(noteBean.title);
        return new StrangeSearchData(searchData);
    }

    /**
     * Rebuilds one struct note with new UUIDs and inserts its attachments, pages and elements. The
     * EntityNote itself is only returned, with its flags reset, and is left for the caller to
     * insert. Returns null when the JSON does not parse or has no notes object. Appends exactly
     * one search entry on success.
     */
    private EntityNote importStructNote(String jsonContentCode, Context context, String structDuuid, ArrayList<StrangeSearchData> strangeSearchDataList) {
        StructData structData = parseJson(jsonContentCode, StructData.class);
        if (structData == null) {
            return null;
        }
        EntityNote notes = structData.getNotes();
        if (notes == null) {
            return null;
        }
        List<Unstruct> mUnstructList = structData.getmUnstructList();
        List<EntityPage> pageList = structData.getEntityPageList();
        List<EntityPage> newPageList = new ArrayList<>();
        HashMap<String, EntityPage> tempMap = new HashMap<>();
        List<EntityElement> elements = structData.getEntityElementList();
        // 新旧pageid对应表
        Map<String, String> newPageUuidMap = new HashMap<>();
        Map<String, String> elementsUuidMap = new HashMap<>();
        List<String> eleJsonPaths = new ArrayList<>();
        EntityPage firstPage = null;
        // Pages form a linked list through lastPageId, the uuid of the preceding page, with
        // "start" marking the head; the map is keyed by that link, so a duplicate lastPageId keeps
        // only the later page.
        int size = pageList.size();
        String lastPageUUID = "start";
        if (size > 0) {
            for (EntityPage page : pageList) {
                tempMap.put(page.lastPageId, page);
                if (page.lastPageId.equals("start")) {
                    firstPage = page;
                }
            }
        }

        // 新增排列page
        pageList.clear();

        // Without a "start" page no page is imported and newPageUuidMap stays empty, so element
        // pageUuid and attachment data1 later map to null.
        if (firstPage != null) {
            sortPages(tempMap, newPageList);
            if (newPageList.size() > 0) {
                // Relinks the chain with new ids, e.g. A(start)->B(A) becomes A'(start)->B'(A').
                // The old-to-new map is later used for bookmarks, elements, attachment data1 and
                // background lookups.
                for (EntityPage page : newPageList) {
                    String newPageUuid = NotesUtils.generateUuid();
                    newPageUuidMap.put(page.uuid, newPageUuid);
                    page.uuid = newPageUuid;
                    page.lastPageId = lastPageUUID;
                    page.noteUuid = structDuuid;
                    lastPageUUID = newPageUuid;
                }
            }
        }
        initNoteTimes(notes, structDuuid);
        String mFirstAttachUuid = null;
        boolean isNeedRename = false;
        List<EntityAttach> attachList = new ArrayList<>();
        // The first pass gives each draw.jpg or draw_original.jpg whose attachGroup equals its own
        // old UUID one shared new UUID, so both images and their group members end up with the
        // same new id.
        if (mUnstructList != null && mUnstructList.size() > 0) {
            Map<String, String> titleToUuidMap = new HashMap<>();
            for (Unstruct unstruct : mUnstructList) {
                if (unstruct == null || TextUtils.isEmpty(unstruct.getName())) {
                    continue;
                }
                String oldUuid = unstruct.getOldUUid();
                // Names shorter than the old UUID are skipped in both passes, because the new name
                // is built by cutting the old UUID's length off the front of the name.
                if (oldUuid == null || unstruct.getName().length() < oldUuid.length()) {
                    continue;
                }
                if (unstruct.getAttach() != null) {
                    if ((unstruct.getName().endsWith("draw.jpg") || unstruct.getName().endsWith("draw_original.jpg")) &&
                            TextUtils.equals(oldUuid, unstruct.getAttach().attachGroup)) {
                        titleToUuidMap.put(oldUuid, NotesUtils.generateUuid());
                    }
                }
            }
            HashMap<String, ArrayList<EntityAttach>> attachGroups = new HashMap<>();
            HashMap<String, String> attachGroupsUuid = new HashMap<>();
            // Keyed by object identity, so each EntityAttach maps to the file copied for it
            // regardless of how EntityAttach defines equals and hashCode.
            Map<EntityAttach, File> copiedFiles = new IdentityHashMap<>();
            for (Unstruct unstruct : mUnstructList) {
                if (unstruct == null || TextUtils.isEmpty(unstruct.getName())) {
                    continue;
                }
                String oldUuid = unstruct.getOldUUid();
                if (oldUuid == null || unstruct.getName().length() < oldUuid.length()) {
                    continue;
                }

                EntityAttach mAttach = new EntityAttach();
                // The source file is looked up by its package name in the receive directory and
                // must resolve inside it.
                File convertedFile = new File(FileUtils2.getReceiveDir(context), unstruct.getName());
                if (!isInsideDir(FileUtils2.getReceiveDir(context), convertedFile)) {
                    NotePadLog.error("NoteReceiveModel", "invalid attach name");
                    continue;
                }
                mAttach.uuid = !TextUtils.isEmpty(titleToUuidMap.get(oldUuid)) ? titleToUuidMap.get(oldUuid) : NotesUtils.generateUuid();
                String name = unstruct.getName();
                // Page references are updated by file suffix: non-mixture PDFs update
                // importFileUuid, ent.txt updates dataFileUuid, element.json updates data1, and
                // element images, drafts and math files are only recorded for the element id
                // rewrite later.
                if (newPageList.size() > 0) {
                    String convertedName = convertedFile.getName();
                    if (convertedName.endsWith(".pdf") && !convertedName.contains("mixture")) {
                        for (EntityPage page : newPageList) {
                            if (oldUuid.equals(page.importFileUuid)) {
                                page.importFileUuid = mAttach.uuid;
                            }
                        }
                    } else if (convertedName.endsWith("ent.txt")) {
                        for (EntityPage page : newPageList) {
                            if (oldUuid.equals(page.dataFileUuid)) {
                                page.dataFileUuid = mAttach.uuid;
                            }
                        }
                    } else if (convertedName.endsWith("element.json")) {
                        for (EntityPage page : newPageList) {
                            if (oldUuid.equals(page.data1)) {
                                page.data1 = mAttach.uuid;
                            }
                        }
                    } else if (convertedName.endsWith("element.jpg") || convertedName.endsWith("math.jpg") || convertedName.endsWith("ent.draft") || convertedName.endsWith("jpg.draft") || convertedName.endsWith("ent.math")) {
                        elementsUuidMap.put(oldUuid, mAttach.uuid);
                    }
                    // When the attachment names a page in data1, only that page, found through its
                    // new id, is updated; without data1, every page whose background attach id
                    // equals the old UUID is updated.
                    if (unstruct.getAttach() != null && unstruct.getAttach().attachType == BG_IMG_TYPE_NEW) {
                        if (!TextUtils.isEmpty(unstruct.getAttach().data1)) {
                            for (EntityPage page : newPageList) {
                                if (page.uuid.equals(newPageUuidMap.get(unstruct.getAttach().data1))) {
                                    PageBackgroundParams pageBackgroundParams = FileOperationManager.getInstance().parseBackgroundParams(page.backgroundUuid);
                                    pageBackgroundParams.setBackgroundAttachId(mAttach.uuid);
                                    page.backgroundUuid = FileOperationManager.getInstance().serializeBackground(pageBackgroundParams);
                                }
                            }
                        } else {
                            for (EntityPage page : newPageList) {
                                PageBackgroundParams pageBackgroundParams = FileOperationManager.getInstance().parseBackgroundParams(page.backgroundUuid);
                                if (oldUuid.equals(pageBackgroundParams.getBackgroundAttachId())) {
                                    pageBackgroundParams.setBackgroundAttachId(mAttach.uuid);
                                    page.backgroundUuid = FileOperationManager.getInstance().serializeBackground(pageBackgroundParams);
                                }
                            }
                        }

                    }
                }

                // The cover background lives in the note's data2 JSON, read as NoteTextPageParams
                // except for types 5 and 6, which use NotePageParams. A parse failure or a missing
                // cover params object is only logged and leaves data2 unchanged.
                if (unstruct.getAttach() != null && unstruct.getAttach().attachType == BG_IMG_TYPE_OLD) {
                    try {
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(int[].class, new IntArrayDeserializer())
                                .registerTypeAdapter(PageBackgroundParams.class, new PageBackgroundTypeAdapter())
                                .create();
                        if (notes.type != 5 && notes.type != 6) {
                            NoteTextPageParams noteTextPageParams = gson.fromJson(notes.data2, NoteTextPageParams.class);
                            noteTextPageParams.getCoverBackgroundParams().setBackgroundAttachId(mAttach.uuid);
                            notes.data2 = gson.toJson(noteTextPageParams);
                        } else {
                            NotePageParams notePageParams = gson.fromJson(notes.data2, NotePageParams.class);
                            notePageParams.getCoverBackgroundParams().setBackgroundAttachId(mAttach.uuid);
                            notes.data2 =  gson.toJson(notePageParams);
                        }
                    } catch (Exception exception) {
                        NoteLog.error("NoteReceiveModel", "Read templateInfo failed.");
                    }
                }

                // The old UUID prefix is replaced unless the file is a card asr or show-state JSON
                // or the name is exactly the old UUID, e.g. oldUuid "abc" and name "abc_photo.jpg"
                // with new uuid "xyz" give "xyz_photo.jpg".
                if (!(((name.contains("_card_asr_") || name.contains("_card_show_state_")) && name.endsWith(".json")) || name.length() <= unstruct.getOldUUid().length())) {
                    name = mAttach.uuid + name.substring(unstruct.getOldUUid().length());
                }
                mAttach.fileName = name;

                // Called on every pass with all groups collected so far, so a member listed before
                // its group owner gets its fileName rewritten on a later pass, after its file was
                // copied; the rename loop after this loop moves such files.
                groupAttachByPrefix(unstruct, mAttach, attachGroups, attachGroupsUuid);
                replaceAttachUuids(attachGroups, attachGroupsUuid);
                // The destination is the attachment directory of the new note UUID and must
                // resolve inside it.
                File file = new File(NotesUtils.getNoteAttachDir(context, structDuuid), mAttach.fileName);
                if (!isInsideDir(NotesUtils.getNoteAttachDir(context, structDuuid), file)) {
                    NotePadLog.error("NoteReceiveModel", "invalid attach file name");
                    continue;
                }
                FileUtils2.copyFile(convertedFile, file);
                copiedFiles.put(mAttach, file);

                if (name.endsWith("element.json")) {
                    eleJsonPaths.add(file.getPath());
                }

                // 匹配书签的新旧pageId
                if (name.endsWith("bookmark.json") && !BookmarkFileUtils.updatePageIds(file.getPath(), newPageUuidMap)) {
                    NoteLog.error("NoteReceiveModel", "BookmarkDataUtils updatePageId failed.");
                    continue;
                }

                if (TextUtils.equals(unstruct.getOldUUid(), notes.firstAttachUuid)) {
                    mFirstAttachUuid = mAttach.uuid;
                }
                // Every occurrence of the old UUID in the HTML is replaced, so inline references
                // point at the new attachment.
                if (!TextUtils.isEmpty(notes.htmlContent) && notes.htmlContent.contains(unstruct.getOldUUid())) {
                    notes.htmlContent = notes.htmlContent.replace(unstruct.getOldUUid(), mAttach.uuid);
                }
                mAttach.parentUuid = structDuuid;
                mAttach.mimetype = getMimeType(name);
                // The content URI and the hash from FileHmacUtils.hmacSha256File are computed from
                // the copied file at its current name.
                mAttach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file).toString();
                mAttach.hash = FileHmacUtils.hmacSha256File(file);
                // Metadata comes from the sent attachment, but data1 is mapped to the new page id,
                // which is null when it was not a known page, and sendMms is reset to 0.
                if (unstruct.getAttach() != null) {
                    EntityAttach entityAttach = unstruct.getAttach();
                    mAttach.displayName = entityAttach.displayName;
                    mAttach.createTime = entityAttach.createTime;
                    mAttach.attachGroup = entityAttach.attachGroup;
                    mAttach.attachType = entityAttach.attachType;
                    mAttach.size = entityAttach.size;
                    mAttach.data1 = newPageUuidMap.get(entityAttach.data1);
                    mAttach.sendMms = 0;
                    mAttach.attachDetails = entityAttach.attachDetails;
                    if (!TextUtils.isEmpty(titleToUuidMap.get(entityAttach.attachGroup))) {
                        mAttach.attachGroup = titleToUuidMap.get(entityAttach.attachGroup);
                    }
                }
                // The title rename is triggered by the first attachment of type 25, or of type 26
                // whose attachDetails names either recorder package.
                if (!isNeedRename && (mAttach.attachType == 25 || (mAttach.attachType == 26 &&
                        (mAttach.attachDetails.contains("com.hihonor.recordassistant") || mAttach.attachDetails.contains("com.hihonor.soundrecorder"))))) {
                    isNeedRename = true;
                }
                if (!TextUtils.isEmpty(mAttach.uuid)) {
                    attachList.add(mAttach);
                }

            }
            // Files of grouped attachments whose name was rewritten after the copy are moved to
            // the final name.
            for (EntityAttach attach : attachList) {
                File copiedFile = copiedFiles.get(attach);
                // Skips attachments whose fileName still matches the copied file's name.
                if (copiedFile == null || TextUtils.equals(copiedFile.getName(), attach.fileName)) {
                    continue;
                }
                File targetFile = new File(copiedFile.getParentFile(), attach.fileName);
                // On success the element.json path list and the content URI follow the new name;
                // on failure fileName falls back to the name the file was copied under, so the row
                // still matches the file on disk.
                if (copiedFile.renameTo(targetFile)) {
                    int index = eleJsonPaths.indexOf(copiedFile.getPath());
                    if (index >= 0) {
                        eleJsonPaths.set(index, targetFile.getPath());
                    }
                    attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", targetFile).toString();
                } else {
                    NotePadLog.error("NoteReceiveModel", "rename attach file failed");
                    attach.fileName = copiedFile.getName();
                }
            }
            // Attachments are inserted before updateElementJson runs below, which looks them up in
            // the database.
            if (attachList.size() > 0) {
                AppDatabase.getDatabase().attachDao().insertAll(attachList);
            }
        }

        // Pages are inserted after the attachment loop, so their importFileUuid, dataFileUuid,
        // data1 and background fields already hold the new ids.
        if (!newPageList.isEmpty()) {
            AppDatabase.getDatabase().pageDao().insertAll(newPageList);
        }

        if (elements != null && !elements.isEmpty()) {
            // Elements get new ids, this note as parent, data1 set to "0" and a remapped page;
            // their old-to-new ids join the attachment-derived entries in elementsUuidMap before
            // any element.json is rewritten.
            for (EntityElement element : elements) {
                String newElementUuid = NotesUtils.generateUuid();
                elementsUuidMap.put(element.uuid, newElementUuid);
                element.uuid = newElementUuid;
                element.parentUuid = structDuuid;
                element.data1 = String.valueOf(0);
                element.pageUuid = newPageUuidMap.get(element.pageUuid);
            }
            // Each copied element.json is rewritten with the combined id map, and then its stored
            // hash and size are refreshed, because the rewrite changed the file's contents.
            if (!eleJsonPaths.isEmpty()) {
                for (String path : eleJsonPaths) {
                    Utils.updateElementId(path, elementsUuidMap);
                    updateElementJson(path);
                }
            }
            AppDatabase.getDatabase().elementDao().insertAll(elements);
        }
        if (mFirstAttachUuid != null) {
            notes.firstAttachUuid = mFirstAttachUuid;
        }
        // The imported note always starts unpinned, unlocked and marked dirty, with guid and
        // unstructGuid cleared, and it falls back to the default folder when its own folder does
        // not exist.
        notes.isTop = 0;
        notes.lockStatus = 0;
        setFolderIfExist(notes);
        notes.guid = null;
        notes.unstructGuid = null;
        notes.dirty = 1;
        renameNoteTitle(context, notes, isNeedRename, attachList);
        strangeSearchDataList.add(buildSearchData(notes, attachList, elements));
        return notes;
    }

    private void fixLegacyContent(Noteable noteData, Context context) {
        NotePadLog.info("NoteReceiveModel"," processPackageCompatibility module");
        if (noteData != null && context != null) {
            // The content is set from the converted summary, not from the old content; all five
            // fields pass through PackageUtils.toCurrentDataPath, and a null note or context
            // leaves everything unchanged.
            noteData.setContent(PackageUtils.toCurrentDataPath(noteData.getSummary()));
            noteData.setHtmlContent(PackageUtils.toCurrentDataPath(noteData.getHtmlContent()));
            noteData.setData1(PackageUtils.toCurrentDataPath(noteData.getData1()));
            noteData.setData2(PackageUtils.toCurrentDataPath(noteData.getData2()));
            noteData.setData5(PackageUtils.toCurrentDataPath(noteData.getData5()));
        }
    }

    /**
     * Any exception, including malformed JSON, is logged and turned into null; Gson also returns
     * null for null or empty input, so callers need only one null check.
     */
    private <T> T parseJson(String jsonContent, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonContent, clazz);
        } catch (Exception e) {
            NotePadLog.error("NoteReceiveModel", "json to object error");
        }
        return null;
    }

    /**
     * Walks the chain from "start": each step looks up the page whose lastPageId is the current
     * id, appends it and moves on to its uuid; e.g. {start:A, A:B, B:C} gives [A, B, C].
     */
    private void sortPages(HashMap<String, EntityPage> pageMap, List<EntityPage> pageList) {
        if (pageMap == null || pageList == null) {
            return;
        }
        pageList.clear();
        String lastPageUUID = "start";
        // The walk is bounded by the map size, so a cyclic chain cannot loop forever; a missing
        // link stops it early, leaving only the pages found so far.
        for (int i = 0; i < pageMap.size(); i++) {
            EntityPage page = pageMap.get(lastPageUUID);
            if (page == null) {
                NotePadLog.error("NoteReceiveModel", "sortPage error, lastPageId:" + lastPageUUID
                        + " pageIndex:" + i + " map size:" + pageMap.size());
                break;
            }
            pageList.add(page);
            lastPageUUID = page.uuid;
        }
        NotePadLog.info("NoteReceiveModel", "sortPage size:" + pageList.size() + " map size:" + pageMap.size());
        // The map is emptied after sorting, so the caller cannot use it again.
        pageMap.clear();
    }

    /**
     * Uses the first "_" segment of the original name. When that segment equals the attachment's
     * own old UUID, the attachment owns a group and its old-to-new UUID pair is recorded.
     * Otherwise it is listed as a member of the group named by the segment, e.g. "A_y.json" with
     * old UUID B joins group A.
     */
    private void groupAttachByPrefix(Unstruct unstruct, EntityAttach mAttach, HashMap<String, ArrayList<EntityAttach>> attachGroups, HashMap<String, String> attachGroupsUuid) {
        String[] split = unstruct.getName().split("_");
        // The length is 0 only for names made up entirely of underscores, since split drops
        // trailing empty strings.
        if (split.length == 0) {
            return;
        }
        String oldUUid = unstruct.getOldUUid();
        if (TextUtils.equals(oldUUid, split[0])) {
            attachGroupsUuid.put(oldUUid, mAttach.uuid);
            return;
        }

        String groupName = split[0];
        if (!TextUtils.isEmpty(groupName)) {
            if (!attachGroups.containsKey(groupName)) {
                attachGroups.put(groupName, new ArrayList<>());
            }
            ArrayList<EntityAttach> attachList = attachGroups.get(groupName);
            if (attachList != null && mAttach != null) {
                attachList.add(mAttach);
            }
        }
    }

    /**
     * For each group whose owner's new UUID is already known, replaces the member's own new UUID
     * inside its fileName with the owner's, e.g. "nB_y.json" becomes "nA_y.json" when owner A was
     * given nA.
     */
    private void replaceAttachUuids(HashMap<String, ArrayList<EntityAttach>> attachGroups, HashMap<String, String> attachGroupsUuid) {
        for (Map.Entry<String, ArrayList<EntityAttach>> entry : attachGroups.entrySet()) {
            ArrayList<EntityAttach> entityAttachList = entry.getValue();
            String oldUuid = entry.getKey();
            for (EntityAttach attach : entityAttachList) {
                String newUuid = attachGroupsUuid.get(oldUuid);
                String oldFileName = attach.fileName;
                if (!TextUtils.isEmpty(newUuid) && !TextUtils.isEmpty(oldFileName)) {
                    attach.fileName = oldFileName.replace(attach.uuid, newUuid);
                }
            }
        }
    }

    private void renameNoteTitle(Context context, EntityNote notes, boolean isNeedRename, List<EntityAttach> attachList) {
        NotePadLog.info("NoteReceiveModel", "is need rename: " + isNeedRename + " , folder uuid:" + notes.folderUuid);
        // 重命名的情况：
        // 1. 外部对录音类文件进行了重命名
        // 2. 录音文件夹
        if (isNeedRename || TextUtils.equals(notes.folderUuid, "153c93f1$6489$459f$a617$3c68f55de220")) {
            // The title counts as the origin only when titleType is "edit"; the new title replaces
            // it only when it is non-empty and differs from that origin, and the note is then
            // marked as having an edited title.
            String origin = "";
            if (TextUtils.equals(notes.titleType, "edit")) {
                origin = notes.title;
            }
            String newTitle = RecordingNotesTitleUtils.getImportRecordingTitle(context, notes.folderUuid, origin, attachList, notes.title);
            if (!TextUtils.isEmpty(newTitle) && !TextUtils.equals(newTitle, origin)) {
                notes.title = newTitle;
                notes.titleType = "edit";
                NotePadLog.info("NoteReceiveModel", "recording rename success.");
            }
        }
    }

    private void updateElementJson(String elementJsonPath) {
        // Only existing files whose path ends in element.json are handled, and only when a hash
        // could be computed.
        if (!TextUtils.isEmpty(elementJsonPath) && elementJsonPath.endsWith("element.json")) {
            File elementFile = new File(elementJsonPath);
            if (elementFile.exists() ) {
                String elementJsonHashCode = FileHmacUtils.hmacSha256File(elementFile);
                if (!TextUtils.isEmpty(elementJsonHashCode)) {
                    // The attachment row is found by the file name and type 10, then its hash and
                    // size are updated; the size is the file length cast to int.
                    String attachUuid = AppDatabase.getDatabase().attachDao().getPathByParentAndType(elementFile.getName(), 10);
                    int result = AppDatabase.getDatabase().attachDao().updateHashAndSize(attachUuid, elementJsonHashCode, (int) elementFile.length());
                    NotePadLog.info("NoteReceiveModel", "update element json result:" + result);
                }
            }
        }
    }

    private StrangeSearchData buildSearchData(EntityNote note, List<EntityAttach> attaches, List<EntityElement> elements) {
        // Uses URL id 0, while toSearchData uses 100, and carries the note, its attachments and
        // its elements along with the search entry.
        StrangeSearchEntity searchData = SearchIndexManager.getInstance().getStrangeEntityByNote(note, attaches);
        searchData.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=0");
        StrangeSearchData insertData = new StrangeSearchData(searchData);
        insertData.setEntityNote(note);
        insertData.setAttaches(attaches);
        insertData.setElements(elements);
        return insertData;
    }

    private String getMimeType(String attachName) {
        // 添加空指针检查
        if (TextUtils.isEmpty(attachName)) {
            NotePadLog.error("NoteReceiveModel", "getFileType fileName is null");
            return "";
        }
        if (attachName.endsWith("ent.draw")) {
            return "text/plain";
        }
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // getFileExtensionFromUrl returns "" for names with characters it does not accept, such as
        // spaces, so the text after the last dot is used instead, e.g. "my note.jpg" gives "jpg".
        // An unknown extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(attachName);
        if (TextUtils.isEmpty(extension)) {
            int lastIndex = attachName.lastIndexOf('.');
            if (lastIndex >= 0 && lastIndex < attachName.length() - 1) {
                extension = attachName.substring(lastIndex + 1);
            }
        }
        return mimeTypeMap.getMimeTypeFromExtension(extension);
    }

    /**
     * Gives the imported note the current time as both create and modify time, the new UUID, and a
     * favorite flag of 0.
     */
    private void initNoteTimes(EntityNote notes, String uuid) {
        if (notes == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        notes.setCreateTime(currentTime);
        notes.setModifyTime(currentTime);
        notes.setUuid(uuid);
        notes.setFavorite(0);
    }

    /**
     * Replaces the old prefix UUID with the new one in the HTML, data1, first attachment name and
     * data2, skipping empty fields; the HTML also gets its element span package names fixed and
     * data1 and data2 get package names rewritten, then resetNoteData finishes the reset.
     */
    private void replaceUuidInData(NoteData noteData, String newUuid, String originUuid, String htmlContent) {
        // 修改html内容格式
        if (!TextUtils.isEmpty(htmlContent)) {
            noteData.setHtmlContent(fixElementSpanPackages(htmlContent.replace(originUuid, newUuid)));
        }
        String data1 = noteData.getData1();
        if (!TextUtils.isEmpty(data1)) {
            noteData.setData1(replacePackageName(data1.replace(originUuid, newUuid)));
        }
        String firstAttach = noteData.getFirstAttachName();
        if (!TextUtils.isEmpty(firstAttach)) {
            noteData.setFirstAttachName(firstAttach.replace(originUuid, newUuid));
        }
        String data2 = noteData.getData2();
        if (!TextUtils.isEmpty(data2)) {
            noteData.setData2(replacePackageName(data2.replace(originUuid, newUuid)));
        }
        resetNoteData(noteData, newUuid);
    }

    private void setFolderIfExist (EntityNote noteData) {
        // An empty lookup result means the sent folder does not exist locally, so the note falls
        // back to a fixed folder UUID.
        String folderUuid = AppDatabase.getDatabase().folderDao().getFolderUuid(noteData.folderUuid);
        if (TextUtils.isEmpty(folderUuid)) {
            // 默认文件夹未查询到，设置为便签
            noteData.folderUuid = "eda801b5$0e24$4835$9288$cad0a537274a";
        }
    }

    /**
     * Resets the times, prefix UUID, tag id, fold id, favorite flag and data6. data5 keeps its
     * JSON form but loses data4; when data5 is not valid JSON it is replaced by an empty
     * Data5Entrty, so its earlier content is lost.
     */
    private void resetNoteData(NoteData noteData, String newUuid) {
        if (null != noteData) {
            long l = System.currentTimeMillis();
            noteData.setCreatedTime(l);
            noteData.setLastModifiedTime(l);
            noteData.setPrefixUuid(newUuid);
            noteData.setTagId("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            noteData.setFoldId(1L);
            noteData.setFavorite(false);
            noteData.setData6(null);
            String data5 = noteData.getData5();
            if (!TextUtils.isEmpty(data5)) {
                Data5Entrty data5Entrty;
                try {
                    data5Entrty = new Gson().fromJson(data5, Data5Entrty.class);
                } catch (JsonSyntaxException exception) {
                    data5Entrty = new Data5Entrty();
                    NotePadLog.error("NoteReceiveModel", "Json syntax error");
                }
                data5Entrty.setData4(null);
                data5 = new GsonBuilder().create().toJson(data5Entrty);
                noteData.setData5(data5);
            }
        }
    }

    /**
     * The lazy pattern matches "com" plus the shortest run of ".segment" parts that ends in
     * ".notepad", e.g. "com.example.notepad" becomes "com.hihonor.notepad"; the pattern is not
     * anchored, so "com" inside a longer word also starts a match.
     */
    private String replacePackageName(String noteData) {
        // 匹配所有包含"com"且以"notepad"结尾的字符串
        return noteData.replaceAll("com(\\.\\w+)*?\\.notepad", "com.hihonor.notepad");
    }

    /**
     * Parses the HTML into spans and, for each ElementSpan of type 2, rewrites the package name in
     * its trimmed covered text. The first occurrence of that text in the HTML string is then
     * replaced; spans whose text does not change, or cannot be found, leave the HTML as it is.
     */
    private String fixElementSpanPackages(String htmlContent) {
        Spanned spanned = Html.fromHtml(htmlContent);
        if (spanned != null) {
            ElementSpan[] elementSpans = spanned.getSpans(0, spanned.length(), ElementSpan.class);
            if (elementSpans != null) {
                int length = elementSpans.length;
                for (int i = 0; i < length; i++) {
                    ElementSpan span = elementSpans[i];
                    if (span.mType == 2) {
                        int spanStart = spanned.getSpanStart(span);
                        int spanEnd = spanned.getSpanEnd(span);
                        String tag = spanned.subSequence(spanStart, spanEnd).toString();
                        String fixedTag = tag.trim();
                        String builtTag =  replacePackageName(fixedTag);
                        if (!builtTag.equals(fixedTag)) {
                            StringBuilder processedContent = new StringBuilder(htmlContent);
                            int index = htmlContent.indexOf(fixedTag);
                            if (index >= 0) {
                                htmlContent = processedContent.replace(index, index + fixedTag.length(), builtTag).toString();
                            }
                        }
                    }
                }
            }
        }
        return htmlContent;
    }

    /**
     * Copies each file listed in the note's unstruct data from the receive directory, renaming it
     * by swapping prefixUuid for newUuid. .wav files go to the record directory and all others to
     * the notes directory. Both source and destination must resolve inside their directories, or
     * the file is skipped.
     */
    private boolean copyUnstructFiles(Context context, Notes notes, String newUuid, String prefixUuid) {
        if (notes.getContent() == null) {
            NotePadLog.error("NoteReceiveModel", "note not contains content");
            return true;
        }
        Gson gson = new GsonBuilder().create();
        Type unstructListType = new NoteData.UnstructListType().getType();
        // The unstruct list is parsed from the JSON in the note content; a null result means no
        // files to copy.
        List<Unstruct> unstructList = gson.fromJson(notes.getContent().getUnstructData(), unstructListType);
        if (unstructList == null) {
            NotePadLog.error("NoteReceiveModel", "note not contains unstruct file");
            return true;
        }
        for (Unstruct unstruct : unstructList) {
            if (unstruct == null || TextUtils.isEmpty(unstruct.getName())) {
                continue;
            }
            if (unstruct.getName().endsWith(".wav")) {
                File oldSoundFile = new File(FileUtils2.getReceiveDir(context), unstruct.getName());
                String soundFileName = unstruct.getName().replace(prefixUuid, newUuid);
                File newSoundFile = new File(NotesUtils.getRecordDir(context), soundFileName);
                if (!isInsideDir(FileUtils2.getReceiveDir(context), oldSoundFile)
                        || !isInsideDir(NotesUtils.getRecordDir(context), newSoundFile)) {
                    NotePadLog.error("NoteReceiveModel", "invalid sound file name");
                    continue;
                }
                FileUtils2.copyFile(oldSoundFile, newSoundFile);
            } else {
                File file = new File(FileUtils2.getReceiveDir(context), unstruct.getName());
                String fileName = unstruct.getName().replace(prefixUuid, newUuid);
                File newFile = new File(NotesUtils.getNotesDir(context), fileName);
                if (!isInsideDir(FileUtils2.getReceiveDir(context), file)
                        || !isInsideDir(NotesUtils.getNotesDir(context), newFile)) {
                    NotePadLog.error("NoteReceiveModel", "invalid attach file name");
                    continue;
                }
                FileUtils2.copyFile(file, newFile);
            }
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test; a separator is
     * appended so that base "/a/recv" does not accept "/a/recv2/x". The base directory itself does
     * not pass, and an IOException yields false.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            NotePadLog.error("NoteReceiveModel", "getCanonicalPath occur IOException");
            return false;
        }
    }
}
