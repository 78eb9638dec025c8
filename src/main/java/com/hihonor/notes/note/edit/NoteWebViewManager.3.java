package com.hihonor.notes.note.edit;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;
import com.hihonor.notes.cloudsync.honor.history.ForegroundSyncHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.quicknote.QuickNoteManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import app.asr.agent.AsrAgent;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the note being edited and turns its HTML, attachments, voice cards and title into database
 * rows and files, then removes the attachments and files the content no longer uses.
 */
public class NoteWebViewManager {
    private VoiceCardFileManager mVoiceCardFileManager;
    private EntityAttach mDisSpeakersAsrResAttach;
    private EntityAttach mPerformAudioMapAttach;
    private final List<EntityAttach> mGraffitiNoteAttachInfos;

    private static final String TAG = "NoteWebViewManager";
    private static final String SP_NAME = "note_recent_edit_sp";

    private volatile boolean mCannotEdit;
    private String mUuid;
    private String mHtmlContent;
    private String mHtmlContentId;
    private String mSearchContent;
    private final List<EntityAttach> mImageAttaches;
    private List<EntityAttach> mFileAttaches;
    private String mSummary;
    private String mTitleContent;
    private String mTitleType;
    private volatile ElementInfoBean mElementInfoBean;
    private IDatabaseStrategy mDatabaseStrategy;

    private Context mContext;

    /**
     * Replaces the performance audio map attachment of one voice timer. Its old rows are deleted
     * by uuid and the old file is removed first, so the note keeps at most the current map. The
     * new attachment is queued only if its file exists and is not empty.
     */
    private void dealRecordMapAttach(HiNoteBean hiNoteBean, String voiceTimerUuidStr, List<EntityAttach> attachBatchList) {
        mDatabaseStrategy.attachDao().deleteAttachAudioMapFileByUuid(voiceTimerUuidStr);
        EntityAttach attach = mPerformAudioMapAttach;
        EntityAttach oldAttach = hiNoteBean.getPerformAudioMapAttach();
        if (Objects.nonNull(oldAttach)) {
            // The old file is looked up in the voice timer's own sub folder, not the note's
            // folder.
            deleteFileOrDir(new File(NotesUtils.getNotesSubDir(mContext, voiceTimerUuidStr), oldAttach.fileName));
        }
        // The bean is synced even when the new attachment is null, which clears it there too.
        hiNoteBean.syncPerformAudioMapAttach(attach);
        if (Objects.nonNull(attach)) {
            NotePadLog.info(TAG, "savePerformNoteAudioAttach insert record map:" + attach.fileName);
            File thumbnailFile = NotesUtils.getAttachFile(attach.parentUuid, attach);
            if (FileUtils2.isNonEmptyFile(thumbnailFile)) {
                attachBatchList.add(attach);
            } else {
                NotePadLog.error(TAG, "savePerformNoteAudioAttach insert record map file not exist:" + FileUtils2.getFileDebugInfo(thumbnailFile));
            }
        }
    }

    /**
     * Applies voice card changes to the attachment table. Cards in the update set have all their
     * attachments inserted, and cards in the delete set have them removed. Nothing happens when
     * there is no file manager or no card.
     */
    private void dealRecordVoiceData(boolean voicemark) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        NotePadLog.info(TAG, "deal record voice card data");
        Map<String, RecordVoiceCardEntity> recordVoiceMap = safeGetVoiceMap();
        if (recordVoiceMap.isEmpty()) {
            NotePadLog.info(TAG, "no record voice card");
            return;
        }
        Set<String> updateSet = new HashSet<>();
        Set<String> deleteSet = new HashSet<>();
        getUpdateVoiceSet(updateSet, deleteSet, voicemark);
        List<EntityAttach> deleteList = new ArrayList<>();
        List<EntityAttach> addList = new ArrayList<>();
        for (String uuId : recordVoiceMap.keySet()) {
            dealUpdateVoiceAttach(uuId, updateSet, deleteSet, addList, deleteList);
        }
        NotePadLog.info(TAG, "delete list is: " + deleteList.size() + ", git sadd list is: " + addList.size());
        // All deletes run before the inserts, each as a single batch call.
        if (deleteList.size() > 0) {
            int result = mDatabaseStrategy.attachDao().delete(deleteList);
            NotePadLog.info(TAG, "delete redundant attach: " + result);
        }
        if (addList.size() > 0) {
            mDatabaseStrategy.attachDao().insertAll(addList);
        }
    }

    /**
     * Merges the restored content's sync info into the note's existing data3 instead of replacing
     * it. Only the history guid and modified time come from the new content, and the edit device
     * is always set to this device. If either JSON fails to parse, an empty object is used, so
     * data3 is always rewritten.
     */
    private void dealRestoreData3(EntityNote entityNote, String htmlContent) {
        AigcSyncInfo oldSyncInfo = JsonUtils2.fromJson2(entityNote.data3, AigcSyncInfo.class);
        HistorySyncBean oldHistoryInfo = null;
        if (oldSyncInfo == null) {
            oldSyncInfo = new AigcSyncInfo();
        } else {
            oldHistoryInfo = oldSyncInfo.getHistoryInfo();
        }
        if (oldHistoryInfo == null) {
            oldHistoryInfo = new HistorySyncBean();
        }
        // 获取到新内容
        AigcSyncInfo aigcSyncInfo = JsonUtils2.fromJson2(htmlContent, AigcSyncInfo.class);
        HistorySyncBean newHistoryInfo = null;
        if (aigcSyncInfo != null) {
            newHistoryInfo = aigcSyncInfo.getHistoryInfo();
        }
        if (newHistoryInfo != null) {
            oldHistoryInfo.setGuid(newHistoryInfo.getGuid());
            oldHistoryInfo.setModifiedTime(newHistoryInfo.getModifiedTime());
        }
        oldSyncInfo.setEditDevice(ForegroundSyncHelper.getDeviceType());
        oldSyncInfo.setHistoryInfo(oldHistoryInfo);
        entityNote.data3 = JsonUtils2.toJson2(oldSyncInfo);
    }

    private void dealSomeElementInfo(EntityNote entity) {
        if (mElementInfoBean != null) {
            entity.data1 = mElementInfoBean.getEditorStr();
            NotePadLog.info(TAG, "EditorElement note uuid == " + mUuid
                    + " data1 == " + entity.data1);
        }
        // Without an element info bean the note counts as having no checklist, and data1 is left
        // as it was.
        entity.hasTodo = mElementInfoBean != null && mElementInfoBean.hasChecklist() ? 1 : 0;
        entity.hasAttach = hasAttach() ? 1 : 0;
        entity.maxVersion = getMaxVersion();
    }

    /**
     * Attachment src values are rewritten using image and file attachments together. The result is
     * written to the content file before it is stored on the entity, so both hold the same HTML.
     */
    private void dealSomeHtmlContent(EntityNote entity) {
        entity.searchContent = mSearchContent;
        List<EntityAttach> allAttachList = new ArrayList<>();
        allAttachList.addAll(mImageAttaches);
        allAttachList.addAll(mFileAttaches);
        final String htmlContent = replaceHtmlAllSrc(mHtmlContent, allAttachList);
        writeHtmlContent(htmlContent);
        entity.htmlContent = htmlContent;
        entity.htmlContentUuid = mHtmlContentId;
    }

    /**
     * Same replace flow as the record map. The speakers ASR result is queued without checking that
     * its file exists.
     */
    private void dealSpeakAsrAttach(HiNoteBean hiNoteBean, String voiceTimerUuidStr, List<EntityAttach> attachBatchList) {
        EntityAttach attach = mDisSpeakersAsrResAttach;
        mDatabaseStrategy.attachDao().deleteAttachDisSpeakersAsrResFileByUuid(voiceTimerUuidStr);
        EntityAttach oldAttach = hiNoteBean.getDisSpeakersAsrResAttach();
        if (Objects.nonNull(oldAttach)) {
            deleteFileOrDir(new File(NotesUtils.getNotesSubDir(mContext, voiceTimerUuidStr), oldAttach.fileName));
        }
        hiNoteBean.syncDisSpeakersAsrResAttach(attach);
        if (Objects.nonNull(attach)) {
            attachBatchList.add(attach);
            NotePadLog.info(TAG, "savePerformNoteAudioAttach insert distinguish speakers asr result :" + attach.fileName);
        }
    }

    /**
     * Picks a default summary from the note's media, but only when the title is empty. Notes with
     * real text are skipped, unless that text is as long as the ASR text, which lets notes whose
     * text is all transcription still get a default.
     */
    private void dealSummary() {
        final boolean hasImage = isImageExist();
        final boolean hasRecord = isRecordExist() || AsrAgent.getInstance().isNoteMode();
        final boolean hasGraffiti = isGraffitiExist();
        final boolean hasGraffitiNew = isGraffitiNewExist();
        final boolean hasVideo = isVideoExist();
        final boolean hasTable = isTableExist();
        NotePadLog.info(TAG, "dealSummary hasImage:" + hasImage
                + " hasRecord:" + hasRecord
                + " hasGraffiti:" + hasGraffiti
                + " hasGraffitiNew:" + hasGraffitiNew
                + " hasVideo:" + hasVideo
                + " hasTable:" + hasTable);
        // The flags are logged before this check so they show up even without a context.
        if (mContext == null) {
            return;
        }
        if (hasRealText() && getRealTextLen() != getAsrTextLen()) {
            return;
        }
        if (TextUtils.isEmpty(mTitleContent)) {
            final Resources resources = mContext.getResources();

            boolean hasCardScanImg = false;
            boolean hasValvoNoImg = false;
            hasCardScanImg = hasImage && hasCardScanImg();
            hasValvoNoImg = hasImage && hasValvoNoImg();
            NotePadLog.info(TAG, "hasCardScan: " + hasCardScanImg + ",hasValvoNo: " + hasValvoNoImg);
            // Order decides priority when several kinds are present: table, video, card scan,
            // document scan, recording, handwriting, new graffiti, image, then linked notes. Only
            // the new graffiti branch also sets the title.
            if (hasTable) {
                mSummary = resources.getString(R.string.text_title_default_table);
            } else if (hasVideo) {
                mSummary = resources.getString(R.string.video_record_folder_name);
            } else if (hasCardScanImg) {
                mSummary = resources.getString(R.string.notepad_notes_card_collection);
            } else if (hasValvoNoImg) {
                mSummary = resources.getString(R.string.notepad_notes_scan);
            } else if (hasRecord) {
                setRecordingNoteTitle(resources, false, hasImage);
            } else if (hasGraffiti) {
                mSummary = resources.getString(R.string.text_title_default_handwriting);
            } else if (hasGraffitiNew) {
                mTitleContent = resources.getString(R.string.text_title_default_img);
                mSummary = resources.getString(R.string.text_title_default_img);
            } else if (hasImage) {
                mSummary = resources.getString(R.string.text_title_default_img);
            } else if (!isLinkNotesEmpty()) {
                mSummary = resources.getString(R.string.text_title_text_handwriting);
            }
            NotePadLog.debug(TAG, "dealSummary mSummary:" + mSummary);
        }
    }

    private void dealTitleAndSummary() {
        // Any title type other than "edit", including null, is reset to "auto".
        if (!TextUtils.equals(mTitleType, "edit")) {
            mTitleType = "auto";
        }
        dealSummary();
    }

    /**
     * 处理不可用的文件
     *
     * @param realUsedFiles 实际用到的文件
     */
    private void dealUnavailableFiles(List<String> realUsedFiles) {
        // File attachments are matched to used names by the uuid taken from their file name. If no
        // used names are given, every file attachment is treated as unused.
        if (CollectionUtils.isEmpty(mFileAttaches)) {
            return;
        }
        if (CollectionUtils.isEmpty(realUsedFiles)) {
            deleteUnavailableFileAttaches(mFileAttaches);
            return;
        }
        List<EntityAttach> unUsedFiles = mFileAttaches.stream()
                .filter(Objects::nonNull)
                .filter((e) -> !realUsedFiles.contains(NotesUtils.getImageUuid(e.fileName)))
                .collect(Collectors.toList());

        if (CollectionUtils.isNotEmpty(unUsedFiles)) {
            deleteUnavailableFileAttaches(unUsedFiles);
        }
    }

    /**
     * 处理不可用的图片
     *
     * @param realUsedImages 实际用到的图片
     */
    private void dealUnavailableImages(List<String> realUsedImages) {
        // The copy is filtered so the deletion below does not work on the list being traversed. An
        // empty used list drops every image attachment.
        List<EntityAttach> allImages = new ArrayList<>(mImageAttaches);
        if (CollectionUtils.isEmpty(mImageAttaches)) {
            return;
        } else {
            if (CollectionUtils.isEmpty(realUsedImages)) {
                deleteUnavailableImageFiles(mImageAttaches);
                return;
            }
            List<EntityAttach> unUsedImages = allImages.stream()
                    .filter(Objects::nonNull)
                    .filter((e) -> !realUsedImages.contains(NotesUtils.getImageUuid(e.fileName)))
                    .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(unUsedImages)) {
                deleteUnavailableImageFiles(unUsedImages);
            }
        }
    }

    /**
     * A uuid in both sets is treated as updated, because the update branch is checked first. The
     * same ten kinds of attachment are collected in both branches, so a new kind must be added to
     * each.
     */
    private void dealUpdateVoiceAttach(String uuid, Set<String> updateSet, Set<String> deleteSet, List<EntityAttach> addList,
                                       List<EntityAttach> deleteList) {
        if (mVoiceCardFileManager == null) {
            return;
        }
        RecordVoiceCardEntity cardEntity = safeGetVoiceMap().get(uuid);
        if (cardEntity == null) {
            NotePadLog.error(TAG, "no need update, entity is null.");
            return;
        }
        if (updateSet.contains(uuid)) {
            if (CollectionUtils.isNotEmpty(cardEntity.getRecordList())) {
                addList.addAll(cardEntity.getRecordList());
            }
            if (Objects.nonNull(cardEntity.getMarkAttach())) {
                addList.add(cardEntity.getMarkAttach());
            }
            if (Objects.nonNull(cardEntity.getAsrAttach())) {
                addList.add(cardEntity.getAsrAttach());
            }
            if (Objects.nonNull(cardEntity.getShowStateAttach())) {
                addList.add(cardEntity.getShowStateAttach());
            }
            List<EntityAttach> screenshotAttach = cardEntity.getScreenshotAttach();
            if (CollectionUtils.isNotEmpty(screenshotAttach)) {
                addList.addAll(screenshotAttach);
            }
            EntityAttach screenshotInfoAttach = cardEntity.getScreenshotInfoAttach();
            if (Objects.nonNull(screenshotInfoAttach)) {
                addList.add(screenshotInfoAttach);
            }
            EntityAttach summaryAttach = cardEntity.getSummaryAttach();
            if (Objects.nonNull(summaryAttach)) {
                addList.add(summaryAttach);
            }
            EntityAttach overviewAttach = cardEntity.getOverviewAttach();
            if (Objects.nonNull(overviewAttach)) {
                addList.add(overviewAttach);
            }
            EntityAttach coherenceAttach = cardEntity.getCoherenceAttach();
            if (Objects.nonNull(coherenceAttach)) {
                addList.add(coherenceAttach);
            }
            EntityAttach mindMapImageAttach = cardEntity.getMindMapImageAttach();
            if (Objects.nonNull(mindMapImageAttach)) {
                addList.add(mindMapImageAttach);
            }
        } else if (deleteSet.contains(uuid)) {
            if (CollectionUtils.isNotEmpty(cardEntity.getRecordList())) {
                deleteList.addAll(cardEntity.getRecordList());
            }
            if (Objects.nonNull(cardEntity.getMarkAttach())) {
                deleteList.add(cardEntity.getMarkAttach());
            }
            if (Objects.nonNull(cardEntity.getAsrAttach())) {
                deleteList.add(cardEntity.getAsrAttach());
            }
            if (Objects.nonNull(cardEntity.getShowStateAttach())) {
                deleteList.add(cardEntity.getShowStateAttach());
            }
            List<EntityAttach> screenshotAttach = cardEntity.getScreenshotAttach();
            if (CollectionUtils.isNotEmpty(screenshotAttach)) {
                deleteList.addAll(screenshotAttach);
            }
            EntityAttach screenshotInfoAttach = cardEntity.getScreenshotInfoAttach();
            if (Objects.nonNull(screenshotInfoAttach)) {
                deleteList.add(screenshotInfoAttach);
            }
            EntityAttach summaryAttach = cardEntity.getSummaryAttach();
            if (Objects.nonNull(summaryAttach)) {
                deleteList.add(summaryAttach);
            }
            EntityAttach overviewAttach = cardEntity.getOverviewAttach();
            if (Objects.nonNull(overviewAttach)) {
                deleteList.add(overviewAttach);
            }
            EntityAttach coherenceAttach = cardEntity.getCoherenceAttach();
            if (Objects.nonNull(coherenceAttach)) {
                deleteList.add(coherenceAttach);
            }
            EntityAttach mindMapImageAttach = cardEntity.getMindMapImageAttach();
            if (Objects.nonNull(mindMapImageAttach)) {
                deleteList.add(mindMapImageAttach);
            }
        } else {
            NotePadLog.debug(TAG, "voice list not change");
        }
    }

    private void deleteAttachIndex(List<EntityAttach> unusedImageAttaches) {
        // Search index entries are kept for notes opened from the collect center.
        if (CollectionUtils.isEmpty(unusedImageAttaches) || isFromCollectCenter()) {
            return;
        }
        List<String> uuids = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (EntityAttach attach : unusedImageAttaches) {
            if (attach != null) {
                uuids.add(attach.uuid);
                images.add(attach.fileName);
            }
        }
        MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(uuids);
        NotePadLog.warn(TAG, "deleteAttachIndex, delete unused image attach: " + images.toString());
    }

    /**
     * 删除创建的笔记文件夹
     */
    private void deleteCreatedFiles() {
        // Deletes only the direct children of the note folder. The folder itself can only be
        // removed once it is empty, so nested folders would keep it in place.
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            return;
        }
        File noteDir = NotesUtils.getNotesSubDir(mContext, mUuid);
        if (noteDir.exists() && noteDir.isDirectory()) {
            if (noteDir.listFiles() != null) {
                File[] files = noteDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
            noteDir.delete();
        }
    }

    /**
     * File.delete removes a folder only when it is empty, so a folder with contents fails here and
     * is only logged.
     */
    private static void deleteFileOrDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!file.delete()) {
            NotePadLog.error(TAG, "deleteFileOrDir fail " + file.getName());
            return;
        } else {
            NotePadLog.warn(TAG, "deleteFileOrDir success " + file.getName());
        }
    }

    /**
     * 删除多余的笔迹文件
     *
     * @param oldGraffitiNoteAttach 保留的笔迹文本附件
     * @param newNoteTitleId        保留的笔迹list附件的uuid
     */
    private void deleteGraffitiAttaches(EntityAttach oldGraffitiNoteAttach, String newNoteTitleId) {
        // Keeps the text file named by the old attachment and the list file of the attachment with
        // the given uuid. Every other handwriting text or list file in the note folder is deleted,
        // along with its row.
        if (mContext == null || TextUtils.isEmpty(mUuid) || oldGraffitiNoteAttach == null
                || isFromCollectCenter()) {
            return;
        }
        String needDeleteFileName = oldGraffitiNoteAttach.fileName;
        String newGraffitiFileName;

        EntityAttach newGraffitiAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(newNoteTitleId);

        if (newGraffitiAttach == null) {
            // With no attachment found, no list file name can match, so every list file in the
            // folder is deleted.
            newGraffitiFileName = "";
        } else {
            newGraffitiFileName = newGraffitiAttach.fileName;
        }

        File noteDir = NotesUtils.getNotesSubDir(mContext, mUuid);
        if (noteDir.exists() && noteDir.isDirectory()) {
            File[] files = noteDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                // 删除笔迹的文本文件
                if (isGraffitiTxtFile(file)
                        && !TextUtils.equals(needDeleteFileName, file.getName())) {
                    String fileUuid = NotesUtils.getImageUuid(file.getName());
                    // The row is deleted even if deleting the file then fails. The result is only
                    // logged.
                    AppDatabase.getDatabase().attachDao().deleteAttachByUuid(fileUuid);
                    boolean isDeleted = file.delete();
                    NotePadLog.info(TAG, "delete graffiti txt file " + file.getName() + " success --> " + isDeleted);
                }
                // 删除笔迹的list文件
                if (isGraffitiListAttach(file) &&
                        !TextUtils.equals(newGraffitiFileName, file.getName())) {
                    String fileUuid = NotesUtils.getImageUuid(file.getName());
                    AppDatabase.getDatabase().attachDao().deleteAttachByUuid(fileUuid);
                    boolean isDeleted = file.delete();
                    NotePadLog.info(TAG, "delete graffiti list file " + file.getName() + " success --> " + isDeleted);
                }
            }
            clearRootDir();
        }
    }

    /**
     * 检查删除的freeDraw
     */
    private void deleteGraffitiEntAttaches() {
        // Removes draw images and ent data that no image shown in the content refers to, either
        // through the attach group or through the uuid in the file name.
        if (mImageAttaches == null || mGraffitiNoteAttachInfos == null) {
            NotePadLog.error(TAG, "imgs list is null or ents list is null, return.");
            return;
        }
        NotePadLog.info(TAG, "deleteGraffitiEntAttaches begins:" + mImageAttaches.size()
                + ",graffiti size:" + mGraffitiNoteAttachInfos.size());
        List<EntityAttach> usedImageList = getRealUsedImageAttachList();
        NotePadLog.info(TAG, "deleteGraffitiEntAttaches: show imgs count: " + usedImageList.size());
        List<String> stringList = new ArrayList<>();
        for (EntityAttach oneAttach : usedImageList) {
            stringList.add(oneAttach.uuid);
        }
        List<EntityAttach> deleteDraws = new ArrayList<>();
        // 检查图片
        for (EntityAttach oneImage : mImageAttaches) {
            if (oneImage == null) {
                continue;
            }
            // An empty file name also counts as a draw image here. It is kept only if its group is
            // still in use.
            if (TextUtils.isEmpty(oneImage.fileName)
                    || oneImage.fileName.endsWith("draw.jpg")
                    || oneImage.fileName.endsWith("draw_original.jpg")) {
                if (stringList.contains(oneImage.attachGroup)
                        || stringList.contains(NotesUtils.getImageUuid(oneImage.fileName))) {
                    continue;
                }
                NotePadLog.info(TAG, "deleteGraffitiEntAttaches: delete img: " + oneImage.fileName);
                deleteDraws.add(oneImage);
            }
        }
        // 检查data
        for (EntityAttach oneDraw : mGraffitiNoteAttachInfos) {
            if ((TextUtils.isEmpty(oneDraw.fileName)
                    || oneDraw.fileName.endsWith("ent.draw"))
                    && !stringList.contains(oneDraw.attachGroup)
                    && oneDraw.attachType == 13) {
                if (stringList.contains(NotesUtils.getImageUuid(oneDraw.fileName))) {
                    continue;
                }
                NotePadLog.info(TAG, "deleteGraffitiEntAttaches: delete ent: " + oneDraw.fileName);
                deleteDraws.add(oneDraw);
            }
        }
        NotePadLog.info(TAG, "deleteGraffitiEntAttaches ends:" + deleteDraws.size());
        // 删除
        mDatabaseStrategy.attachDao().deleteMoreEntityAttach(deleteDraws);
    }

    /**
     * 删除htmlContent附件
     */
    private void deleteHtmlContentAttach(EntityAttach deleteHtmlContentAttach) {
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            return;
        }
        // While the note cannot be edited, the HTML content attachment and its file are both kept.
        if (mCannotEdit) {
            NotePadLog.info(TAG, "EditorElement current note htmlContent attach file cannot delete");
            return;
        }
        if (deleteHtmlContentAttach != null) {
            // 清理实体数据
            AppDatabase.getDatabase().attachDao().deleteEntityAttach(deleteHtmlContentAttach);
            File htmlContentFile = NotesUtils.getCurAttachFile(mContext, mUuid,
                    deleteHtmlContentAttach.fileName);
            if (htmlContentFile != null && htmlContentFile.exists()) {
                boolean success = htmlContentFile.delete();
                if (!success) {
                    NotePadLog.warn(TAG, "deleteUnavailableImageFiles fail filename == " + htmlContentFile.getName());
                } else {
                    NotePadLog.warn(TAG, "deleteUnavailableImageFiles success filename == " + htmlContentFile.getName());
                }
            }
            // The id is cleared only when an attachment was given, so later saves no longer point
            // at the removed file.
            mHtmlContentId = "";
        }
    }

    /**
     * 清理最近编辑过的笔记文件夹中未使用的文件
     *
     * @param context 上下文
     */
    public static void deleteUnavailableFile(Context context) {
        // Cleans the folders of recently edited notes, which are recorded as keys in the
        // "note_recent_edit_sp" store. Files not named in the note's HTML are deleted, and the key
        // is removed once the note is handled.
        if (context == null) {
            return;
        }
        // Keys are read once up front, so removing keys inside the loop does not change the map
        // being traversed.
        Map<String, ?> noteUuidMap = DfxStore.getInstance(context, SP_NAME).getAll();
        NotePadLog.info(TAG, "noteUuidMap: " + (noteUuidMap == null ? null : noteUuidMap.toString()));
        String quickNotesUuid = QuickNoteManager.getInstance(context).getQuickNoteUuid();

        // map为空，直接返回
        if (noteUuidMap == null || noteUuidMap.isEmpty()) {
            return;
        }

        // uuid 和更新时间的map
        Map<String, Long> noteUuidModifiedTimeMap = getModifiedTimeByUuids(
                new ArrayList<>(noteUuidMap.keySet()));
        // 当前时间
        long nowTime = System.currentTimeMillis();
        // 遍历文件夹
        for (String uuid : noteUuidMap.keySet()) {
            NotePadLog.info(TAG, "uuid: " + uuid);
            if (TextUtils.isEmpty(uuid)) {
                return;
            }

            // 获取htmlContent中用到的文件名称
            List<String> usedFileName = getUsedFileNameList(uuid);

            // 获取当前笔记中所有文件
            File noteDir = NotesUtils.getNotesSubDir(context, uuid);

            File[] files = noteDir.listFiles();
            // A missing or empty folder has nothing to clean, so only its key is dropped.
            if (!noteDir.exists() || files == null || files.length == 0) {
                DfxStore.getInstance(context, SP_NAME).remove(uuid);
                NotePadLog.info(TAG, "deleteUnavailableFile SharedPreferences remove key: " + uuid);
                continue;
            }
            Long modifiedTime = noteUuidModifiedTimeMap.get(uuid);
            // 笔记修改时间距现在小于1小时，则跳过
            if (modifiedTime != null && (nowTime - modifiedTime < 60 * 60 * 1000)) {
                NotePadLog.info(TAG, "The current note editing time is less than 1 hour: " + uuid);
                continue;
            }

            for (File file : files) {
                // 快速笔记的文件直接跳过
                if (!TextUtils.isEmpty(quickNotesUuid)
                        && file.getPath().contains(quickNotesUuid)) {
                    continue;
                }
                // With no used names, every file in the folder is deleted. Folders fail to delete
                // unless empty.
                if (!CollectionUtils.isEmpty(usedFileName) && usedFileName.contains(file.getName())) {
                    continue;
                }
                deleteFileOrDir(file);
            }
            DfxStore.getInstance(context, SP_NAME).remove(uuid);
            NotePadLog.info(TAG, "deleteUnavailableFile SharedPreferences remove key: " + uuid);
        }
    }

}
