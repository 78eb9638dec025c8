package com.hihonor.notes.search.magicsearch;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.IndexSchemaType;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.transport.AndroidFile;
import com.hihonor.smartsearch.dev.index.IFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.HitDoc;
import notes.database.DatabaseConstants;
import notes.database.NoteDbUtils;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class SearchIndexManager implements SearchIndexWriter {

    private volatile SearchServiceClient searchServiceClient;

    private GlobalItem createElementGlobalItem(
        EntityElement elementEnity, EntityNote note, StrangeSearchEntity searchEntity) {
        String content = elementEnity.searchContent;
        String tmpContent = getSubString(content);

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(elementEnity.uuid);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + searchEntity.getThumbnailUrl());
        globalItem.setDateCreate(note.getCreateTime());
        // Visible notes expose the text as the description; hidden notes keep it only in
        // noteSearchContent, so it stays matchable without being displayed. The two fields are
        // always set in opposite ways.
        globalItem.setDescription(searchEntity.isVisible() ? tmpContent : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("element"));
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"));
        globalItem.put("noteIndexType", "element");
        globalItem.put("noteId", elementEnity.parentUuid);
        globalItem.put("notePageId", elementEnity.pageUuid);
        globalItem.put("noteElementId", elementEnity.uuid);
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        // Mirror of the description rule above: empty for visible notes, the truncated text for
        // hidden ones.
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : tmpContent);
        globalItem.put("noteModifiedTime", note.modifyTime);
        return globalItem;
    }

    /**
     * 将普通文本大附件加入搜索服务索引
     *
     * @param attach 大附件；
     * @param notVisibleNotes 不可见笔记的uuid集合；
     */
    private GlobalItem createFileAttachGlobalItem(EntityAttach attach, Set<String> notVisibleNotes) {
        GlobalItem globalItem = new GlobalItem();
        String filePath = getFilePath(attach);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);

        // 判断文件路径是否有效
        if (!FileUtils2.isValidFile(file)) {
            NotePadLog.error("SearchIndexManager", "file is not valid, uuid:" + attach.uuid);
            return null;
        }

        // 判断文件是否超过大小限制
        if (searchServiceClient.isSupportLargeFile()) {
            // With large-file support the cap is 104857600 bytes (100 MiB); larger files are
            // skipped and stay unsent, so they are retried on every later run.
            if (file.length() > 104857600L) {
                NotePadLog.error("SearchIndexManager",
                    "large file, not support size:" + CommonUtils2.formatFileSize(file.length())
                        + " uuid:" + attach.uuid);
                return null;
            }
            globalItem.setFile(new AndroidFile(filePath, true));
        } else {
            // Without large-file support the cap drops to 20971520 bytes (20 MiB), and the file is
            // wrapped as an IFile instead of an AndroidFile.
            if (file.length() > 20971520L) {
                NotePadLog.error("SearchIndexManager",
                    "not support size:" + CommonUtils2.formatFileSize(file.length()) + " uuid:"
                        + attach.uuid);
                return null;
            }
            globalItem.setFile(new IFile(filePath, false));
        }

        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setFilePath(filePath);
        globalItem.setDateCreate(attach.createTime);
        globalItem.put("noteId", attach.parentUuid);
        // Unlike the note items, which are always visible, a file item is hidden when its parent
        // note is in the invisible set.
        globalItem.setVisible(!notVisibleNotes.contains(attach.parentUuid));
        globalItem.setTitle(attach.displayName);
        globalItem.put("noteAttachId", attach.uuid);
        globalItem.put("noteIndexType", "file");

        // The sub-media type is built from the file format name in upper case with Locale.ROOT, so
        // the result does not depend on the device locale. For example, a format name of "txt"
        // becomes "IMPORT_TXT".
        globalItem.setSubMediaType(
            "IMPORT_" + MimeType.getFormatName(attach.fileName).toUpperCase(Locale.ROOT));

        globalItem.setIdentifier(attach.uuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("file"));
        globalItem.setDocumentId(attach.parentUuid);
        globalItem.setAttachmentInfo(createAttachInfo(attach));

        return globalItem;
    }

    /**
     * 查询数据库中发送标志位为 0 的数据，构造大附件索引内容并更新发送标志位
     */
    private void createFileAttachIndex() {
        // 文本文件
        List<EntityAttach> attachList =
            AppDatabase.getDatabase().attachDao().getAttachByTypeAndSendState(MimeType.FILE_TYPE, new int[] {0});
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("SearchIndexManager", "not send mms file is empty.");
            return;
        }
        NotePadLog.info("SearchIndexManager", "send mms file is: " + attachList.size());

        // Fetched once before the loop, so each attachment's visibility check is a set lookup
        // instead of a database query.
        List<String> inVisibleNoteUuids =
            AppDatabase.getDatabase().noteDao().getInvisibleNoteUuids();
        Set<String> inVisibleNoteUuidSet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(inVisibleNoteUuids)) {
            inVisibleNoteUuidSet.addAll(inVisibleNoteUuids);
        }

        List<IndexData> indexDataList = new ArrayList<>();
        List<String> updateList = new ArrayList<>();

        for (EntityAttach attach : attachList) {
            // Null rows are skipped and never marked as sent.
            if (attach == null) {
                continue;
            }

            GlobalItem globalItem = createFileAttachGlobalItem(attach, inVisibleNoteUuidSet);
            if (globalItem != null) {
                indexDataList.add(globalItem);
            }

            // 批量更新待上报大附件索引
            if (indexDataList.size() >= 50) {
                updateImportFileIndex(indexDataList, updateList);
                indexDataList.clear();
            }
        }

        // 更新大附件索引
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updateImportFileIndex(indexDataList, updateList);
        }

        // 更新附件表数据已发送至搜索服务；
        if (CollectionUtils.isNotEmpty(updateList)) {
            AppDatabase.getDatabase().attachDao().updateSendState(updateList, 1);
        }
        NotePadLog.info("SearchIndexManager", "send mms file end, success is: " + updateList.size());
    }

    /**
     * 构建手写OCR索引数据
     *
     * @param attach 图片实体信息；
     */
    private GlobalItem createHandWritingOcrGlobalItem(EntityAttach attach, EntityNote note,
        StrangeSearchEntity searchEntity) {
        String attachDetail = attach.attachDetails;
        String tmpAttachDetail = getSubString(attachDetail);

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(attach.uuid);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + searchEntity.getThumbnailUrl());
        // Same split as for elements: the OCR text is shown as the description only when the note
        // is visible, otherwise it is kept in noteSearchContent.
        globalItem.setDescription(searchEntity.isVisible() ? tmpAttachDetail : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setDateCreate(note.getCreateTime());
        globalItem.setContentType(getSchemaTypeFromIndexType("handWriting_ocr"));
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"));
        globalItem.put("noteIndexType", "handWriting_ocr");
        globalItem.put("noteId", attach.parentUuid);
        globalItem.put("notePageId", attach.data1);
        globalItem.put("noteAttachId", attach.uuid);
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : tmpAttachDetail);
        globalItem.put("noteAttachInfo", searchEntity.getAttachInfoArray());

        return globalItem;
    }

    /**
     * 创建笔记索引集合;
     *
     * @param note 笔记；
     * @param attaches 附件；
     * @param elements 元素；
     */
    private List<IndexData> createIndexData(EntityNote note, List<EntityAttach> attaches,
        List<EntityElement> elements) {
        List<IndexData> indexDataList = new ArrayList<>();

        // 获取手写内容的内容;
        StringBuilder builder = new StringBuilder();
        // One search entity is shared by every item built for this note, so visibility and
        // thumbnail stay the same across its element, OCR and note items.
        StrangeSearchEntity searchEntity = getStrangeEntityByNote(note, attaches);
        // 为element创建索引;
        if (elements != null && !elements.isEmpty()) {
            // The element and OCR steps run before the title step on purpose. They append
            // recognized text to builder, which createNoteGlobalItem then folds into the note's
            // own description.
            indexDataList.addAll(getIndexDataFromElement(note, elements, searchEntity, builder));
        }
        // 为手写OCR创建索引;
        if (attaches != null && !attaches.isEmpty() && HnEngineFactory.checkRecognizeEngineAvailable()) {
            indexDataList.addAll(getIndexDataFromHandWritingOcr(note, attaches, searchEntity, builder));
        }
        // 为标题和内容创建索引;
        indexDataList.addAll(getIndexDataFromTitleAndContent(note, searchEntity, builder));
        NotePadLog.debug("SearchIndexManager", "createIndexData : indexDataList = " + indexDataList);

        // PDF 分页截取信息
        if (note.type == 5 || note.type == 6) {
            insertPdfIndexData(note, attaches, searchEntity);
        }
        return indexDataList;
    }

    private List<IndexData> createIndexDataByNoteId(String noteUuid) {
        List<IndexData> indexDataList = new ArrayList<>();
        // An empty uuid or a missing note yields an empty list, not null.
        if (TextUtils.isEmpty(noteUuid)) {
            return indexDataList;
        }
        EntityNote note =
            NoteDbUtils.getNote(noteUuid, "createIndexDataByNoteId");
        if (note == null) {
            return indexDataList;
        }
        List<EntityAttach> attaches =
            AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
        List<EntityElement> elements =
            AppDatabase.getDatabase().elementDao().getElementsByParentUuid(noteUuid);
        indexDataList.addAll(createIndexData(note, attaches, elements));
        return indexDataList;
    }

    /**
     * 构建附件关联属性信息
     *
     * @param entityAttach 附件实体信息；
     */
    private IndexData createMergeAttachInfo(EntityAttach entityAttach, String fileName,
        long fileSize, String md5) {
        String title =
            VoiceCardUtils.getVoiceCardName(entityAttach.attachDetails);
        // The voice-card name from attachDetails takes priority; displayName is used only when
        // that name is empty.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(entityAttach.displayName)) {
            title = entityAttach.displayName;
        }
        Uri uri = Uri.parse("content://com.hihonor.notepad.knowledge/" + entityAttach.parentUuid
            + "/" + entityAttach.uuid
            + "/" + fileName);
        NotePadLog.info("SearchIndexManager",
            "create merged audio info: " + entityAttach.uuid + " , " + fileSize);

        // 构建关联属性
        CommonItem commonItem = new CommonItem();
        commonItem.setAttachmentName(title);
        commonItem.setAttachmentSize(fileSize);
        commonItem.setMimeType(entityAttach.mimetype);
        commonItem.setAttachmentUri(uri.toString());
        commonItem.setAttachmentMd5(md5);
        return commonItem;
    }

    /**
     * 构建笔记索引数据
     *
     * @param note 笔记；
     * @param searchEntity 索引实体信息；
     * @param builder 手写文字内容
     */
    private GlobalItem createNoteGlobalItem(EntityNote note, StrangeSearchEntity searchEntity,
        StringBuilder builder) {
        String title = note.getTitle();
        String summary = note.getSummary();
        String searchContent = note.getSearchContent();
        // 文字笔记
        if (!TextUtils.isEmpty(searchContent)) {
            // The note's own text is appended after any handwriting text that was already
            // collected in builder.
            builder.append(searchContent);
        }

        // Type 6 notes open through the id=5 search URL; all other types use id=0.
        boolean isOpenEditor = note.type == 6;
        String tmpContent = getSubString(builder.toString());

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(note.uuid);
        // Falls back to the summary when the title is empty.
        globalItem.setTitle(TextUtils.isEmpty(title) ? summary : title);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setDateCreate(note.getCreateTime());
        globalItem.setDescription(searchEntity.isVisible() ? tmpContent : "");
        // Hidden notes get no thumbnail, so nothing from them is shown in results.
        globalItem.setThumbnailUrl(searchEntity.isVisible() ? DatabaseConstants.NoteUris.THUMBS_URI  + searchEntity.getThumbnailUrl()  : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("note"));
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            isOpenEditor ? "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"
                : "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=0"));
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteAttachInfo", searchEntity.getAttachInfoArray());
        globalItem.put("noteModifiedTime", searchEntity.getNoteModifiedTime());
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : tmpContent);
        globalItem.put("noteIndexType", "note");
        return globalItem;
    }

    /**
     * 构建笔记索引数据
     *
     * @param strangeEntity 笔记；
     */
    private GlobalItem createNoteItem(StrangeSearchEntity strangeEntity) {
        String title = strangeEntity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            // Removes the leading list markers "√ " or "- " from the title. replace removes every
            // occurrence of the marker in the title, not only the leading one.
            if (title.startsWith("\u221a ")) {
                title = title.replace("\u221a ", "");
            } else if (title.startsWith("- ")) {
                title = title.replace("- ", "");
            }
        }

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(strangeEntity.getId());
        globalItem.setTitle(title);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setDateCreate(strangeEntity.getCreateTime());
        globalItem.setDescription(
            strangeEntity.isVisible() ? strangeEntity.getConttent() : "");
        globalItem.setThumbnailUrl(strangeEntity.isVisible()
            ? DatabaseConstants.NoteUris.THUMBS_URI  + strangeEntity.getThumbnailUrl() : "");
        globalItem.setDocumentId(strangeEntity.getFolderId());
        globalItem.setContentType(IndexSchemaType.NOTEPAD.getSchemaType());
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(strangeEntity.getId(), strangeEntity.getFolderId(),
            strangeEntity.getUrL()));
        globalItem.put("noteId", strangeEntity.getId());
        globalItem.put("noteType", strangeEntity.getNoteType());
        globalItem.put("noteCategory", strangeEntity.getCategoryArray());
        // noteIsTop is derived from the category list: 1 when it contains "top", otherwise 0.
        boolean isTop = strangeEntity.getNoteCategory().contains("top");
        globalItem.put("noteIsTop", isTop ? 1 : 0);
        globalItem.put("noteAttachInfo", strangeEntity.getAttachInfoArray());
        globalItem.put("noteModifiedTime", strangeEntity.getNoteModifiedTime());
        globalItem.put("noteIndexType", "note");
        globalItem.put("noteSearchContent",
            strangeEntity.isVisible() ? "" : strangeEntity.getConttent());
        return globalItem;
    }

    /**
     * 构建pdf分段索引数据
     *
     * @param attach 附件实体
     */
    private GlobalItem createPdfAttachGlobalItem(EntityAttach attach, EntityNote note,
        StrangeSearchEntity searchEntity, String content, int partNum) {
        // Each PDF part gets its own identifier, so re-indexing the same part number replaces that
        // part. For example, attachment "a1" with part 3 becomes "a1_part3".
        String pdfUuid = attach.uuid + "_part" + partNum;

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(pdfUuid);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + searchEntity.getThumbnailUrl());
        globalItem.setDateCreate(note.getCreateTime());
        // Visible notes carry the PDF part text in content, hidden ones only in noteSearchContent.
        globalItem.setContent(searchEntity.isVisible() ? content : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("pdf"));
        globalItem.setUserId("user0");
        globalItem.setSubMediaType("TEXT_PDF");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"));
        // 扩展字段
        globalItem.put("noteIndexType", "pdf");
        globalItem.put("noteId", attach.parentUuid);
        globalItem.put("noteAttachId", attach.uuid);
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : content);
        globalItem.put("noteModifiedTime", note.modifyTime);

        return globalItem;
    }

    /**
     * 获取图片
     *
     * @param entityAttach 图片实体信息；
     * @param note 笔记实体信息；
     */
    private GlobalItem createPicAttachGlobalItem(EntityAttach entityAttach, EntityNote note) {
        if (entityAttach == null || note == null) {
            return null;
        }
        GlobalItem globalItem = new GlobalItem();
        String filePath = getFilePath(entityAttach);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);

        // 判断文件路径是否有效
        if (!FileUtils2.isValidFile(file)) {
            NotePadLog.error("SearchIndexManager", "file is not valid, uuid:" + entityAttach.uuid);
            return null;
        }

        // 判断文件是否超过大小限制
        if (searchServiceClient.isSupportLargeFile()) {
            // Same 100 MiB cap as for text attachments; an oversized picture returns null and is
            // left out of the index rather than truncated.
            if (file.length() > 104857600L) {
                NotePadLog.error("SearchIndexManager",
                    "large file, not support size:" + CommonUtils2.formatFileSize(file.length())
                        + " uuid:" + entityAttach.uuid);
                return null;
            }
            globalItem.setFile(new AndroidFile(filePath, true));
        } else {
            // Same 20 MiB cap as for text attachments when the search service lacks large-file
            // support.
            if (file.length() > 20971520L) {
                NotePadLog.error("SearchIndexManager",
                    "not support size:" + CommonUtils2.formatFileSize(file.length()) + " uuid:"
                        + entityAttach.uuid);
                return null;
            }
            globalItem.setFile(new IFile(filePath, false));
        }

        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setFilePath(filePath);
        globalItem.setDateCreate(entityAttach.createTime);
        globalItem.put("noteId", entityAttach.parentUuid);
        // The page id is added only when data1 is present.
        if (!TextUtils.isEmpty(entityAttach.data1)) {
            globalItem.put("notePageId", entityAttach.data1);
        }
        globalItem.put("noteAttachId", entityAttach.uuid);
        globalItem.put("noteIndexType", "picture");

        globalItem.setIdentifier(entityAttach.uuid);
        globalItem.setContentType(IndexSchemaType.PHOTO.getSchemaType());
        globalItem.setDocumentId(entityAttach.parentUuid);
        // For pictures, noteType is stored as an Integer, while the other item builders store it
        // as a String.
        globalItem.put("noteType", Integer.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.setAttachmentInfo(createAttachInfo(entityAttach));

        return globalItem;
    }

    /**
     * 同步搜索服务中的图片索引数据
     */
    private void createPicAttachIndex() {
        // 1 对比搜索服务数据与本地数据
        List<String> fieldsList = new ArrayList<>();
        fieldsList.add("identifier");
        fieldsList.add("noteId");
        List<HitDoc> hitDocList =
            getAllSearchIndexHits(fieldsList, false, "contentType",
                IndexSchemaType.PHOTO.getSchemaType(), "");
        NotePadLog.info("SearchIndexManager", "query pic attach: " + hitDocList.size());

        List<String> localAttachList =
            AppDatabase.getDatabase().attachDao().getPicAttachUuids();
        if (localAttachList == null) {
            localAttachList = new ArrayList<>();
        }
        List<String> deleteList = new ArrayList<>();
        List<String> remoteAttachList = new ArrayList<>();

        // The remote identifiers are compared against the local picture uuids. A remote entry with
        // no local match is deleted from the search service.
        for (HitDoc hitDoc : hitDocList) {
            if (hitDoc == null) {
                continue;
            }
            GlobalItem item = hitDoc.doc(GlobalItem.class);
            if (item == null) {
                continue;
            }
            String itemId = item.getIdentifier();

            // 搜索服务有而本地没有时，删除对应的搜索服务数据
            if (!localAttachList.contains(itemId)) {
                deleteList.add(itemId);
            }

            remoteAttachList.add(itemId);
        }

        // 2 删除数据
        if (deleteList.size() > 0) {
            deleteIndexData(searchServiceClient, deleteList);
        }

        // 本地有而搜索服务中没有的图片，重置为未发送状态
        List<String> updatePicAttachList = localAttachList.stream()
            .filter(s -> !remoteAttachList.contains(s)).collect(Collectors.toList());

        if (updatePicAttachList != null && updatePicAttachList.size() > 0) {
            int result =
                AppDatabase.getDatabase().attachDao().updateSendState(updatePicAttachList, 0);
            NotePadLog.info("SearchIndexManager", "reset local attach send state to unsent, size :" + result);
        }

        // 3 插入或更新创建数据
        insertPicAttachData();

        NotePadLog.info("SearchIndexManager", "deal dirt data end");
    }

}
