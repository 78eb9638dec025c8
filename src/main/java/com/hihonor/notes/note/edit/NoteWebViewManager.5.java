package com.hihonor.notes.note.edit;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.util.AttachUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.collectcenter.CollectCenterDatabaseStrategy;
import com.hihonor.notes.note.edit.webview.CanEditElementEnum;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import logging2.NotePadLog;
import textcheck.TextCheck;

public class NoteWebViewManager {
    private EntityAttach mAsrMapAttach;
    private HiNoteBean mBeforeAutoSaveData;
    private EntityAttach mDisSpeakersAsrResAttach;
    private volatile ElementInfoBean mElementInfoBean;
    private EntityAttach mGraffitiTxtAttach;
    private String mHtmlContent;
    private String mHtmlContentId;
    private boolean mIsExchange;
    private boolean mIsHasLargeFile;
    private EntityAttach mPerformAudioMapAttach;
    private String mUuid;
    private volatile boolean mIsAutoSaved;
    private HiNoteBean mNoteData;
    private List<EntityAttach> mPerformAudioAttachs;
    private VoiceCardFileManager mVoiceCardFileManager;
    private final List<StopStepsData> mStopSteplist;
    private final List<EntityAttach> mImageAttaches;
    private List<EntityAttach> mFileAttaches;
    private List<EntityAttach> mAllAttaches;
    private boolean mIsHtmlContentChange;
    private ArrayList<EntityAttach> mVideoScreenShots;
    private final List<EntityAttach> mGraffitiNoteAttachInfos;
    private final List<StopStepsData.AudioTimeTag> tagList;
    private IDatabaseStrategy mDatabaseStrategy;
    private final Gson gson;
    private Context mContext;
    private WvNoteManagerEventListener mNoteManagerEventListener;

    /**
     * Returns the used image ids widened by every sibling in the same attachGroup. Empty input, no
     * known images or no matching groups return the argument unchanged.
     */
    private List<String> getUsedImageListExtra(List<String> usedImageIds) {
        if (CollectionUtils.isEmpty(usedImageIds)) {
            NotePadLog.i("NoteWebViewManager", "getUsedImageList, usedImageIds empty");
            return usedImageIds;
        }
        List<EntityAttach> images = mImageAttaches;
        if (CollectionUtils.isEmpty(images)) {
            NotePadLog.i("NoteWebViewManager", "getUsedImageList, mImageAttaches empty");
            return usedImageIds;
        }
        List<String> imageGroups = images.stream()
                .filter(Objects::nonNull)
                .filter(x -> !TextCheck.isEmpty(x.fileName) && !TextCheck.isEmpty(x.attachGroup))
                .filter(x -> usedImageIds.contains(NotesUtils.getImageUuid(x.fileName)))
                .map(y -> y.attachGroup)
                .distinct()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(imageGroups)) {
            return usedImageIds;
        }
        List<String> unUsedImageIds = images.stream()
                .filter(Objects::nonNull)
                .filter(x -> !TextCheck.isEmpty(x.fileName) && !TextCheck.isEmpty(x.attachGroup))
                .filter(x -> !usedImageIds.contains(NotesUtils.getImageUuid(x.fileName))
                        && imageGroups.contains(x.attachGroup))
                .map(y -> NotesUtils.getImageUuid(y.fileName))
                .distinct()
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(unUsedImageIds)) {
            return usedImageIds;
        }
        // The caller's list is extended in place and also returned, so the argument must be
        // mutable; an unmodifiable list would throw here.
        usedImageIds.addAll(unUsedImageIds);
        return usedImageIds;
    }

    public static String getVideoId(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Drops the first 17 characters and the last one. For a 20-character key this keeps
        // characters 17 and 18. Keys too short for this go through safeSubstring rather than
        // substring.
        return NotesUtils.safeSubstring(key, 17, key.length() - 1);
    }

    private List<String> getVoiceCardUuids(boolean isBackUp) {
        // Outside backup the ids come from the current element info; null means that info has not
        // been set.
        if (!isBackUp) {
            return mElementInfoBean != null ? mElementInfoBean.getVoiceIds() : null;
        }
        if (mVoiceCardFileManager == null || mBeforeAutoSaveData == null ||
                TextUtils.isEmpty(mBeforeAutoSaveData.htmlContent)) {
            NotePadLog.e("NoteWebViewManager", "auto save note or html is null.");
            return null;
        }
        // In backup mode a voice card counts as present when its uuid occurs anywhere in the
        // pre-autosave HTML, so this is a plain substring match rather than a parse of the markup.
        Set<String> voiceCards = mVoiceCardFileManager.getVoiceMap().keySet();
        List<String> uuids = new ArrayList<>();
        for (String uuid : voiceCards) {
            if (mBeforeAutoSaveData.htmlContent.contains(uuid)) {
                uuids.add(uuid);
            }
        }
        NotePadLog.i("NoteWebViewManager", "before uuid list :" + uuids);
        return uuids;
    }

    private String getVoiceUuidByGroup(String attachGroup) {
        // split never returns null. An empty group gives a one-element array holding "", so the
        // fallback return is reached only in theory.
        String[] ids = attachGroup.split("_");
        if (ids != null && ids.length > 0) {
            return ids[0];
        }
        return attachGroup;
    }

    /**
     * True when any kind of content other than plain text is present: records, collects, images or
     * cards, graffiti, video, an HTML content id, imported files or voice cards.
     */
    private boolean hasAttach() {
        return isRecordExist() || isCollectIdsExist() || isImageExist() || mGraffitiTxtAttach != null
                || CollectionUtils.isNotEmpty(mGraffitiNoteAttachInfos) || isVideoExist()
                || !TextUtils.isEmpty(mHtmlContentId) || isFileExist() || isRecordVoiceCardExist();
    }

    private boolean hasValvoNoImg() {
        // Assumes no null entries in mImageAttaches; initAttachmentData filters nulls before
        // filling it.
        for (EntityAttach attach : mImageAttaches) {
            if (attach.attachType == 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds every attachment cache from the list and pushes each one into mNoteData. An empty
     * list or missing note data leaves the previous state untouched.
     */
    private void initAttachmentData(List<EntityAttach> list) {
        if (CollectionUtils.isEmpty(list) || mNoteData == null) {
            return;
        }
        mAllAttaches.clear();
        mAllAttaches.addAll(list);
        // Only the first JSON attachment of each map type (4, 7, 8) is kept; any later duplicates
        // are ignored.
        EntityAttach attach = list.stream()
                .filter(v -> TextUtils.equals(v.mimetype, "application/json")
                        && v.attachType == 4)
                .findFirst().orElse(null);
        mPerformAudioMapAttach = attach;
        mNoteData.syncPerformAudioMapAttach(mPerformAudioMapAttach);

        attach = list.stream()
                .filter(v -> TextUtils.equals(v.mimetype, "application/json")
                        && v.attachType == 7)
                .findFirst().orElse(null);
        mAsrMapAttach = attach;
        mNoteData.syncAsrMapAttach(mAsrMapAttach);

        attach = list.stream()
                .filter(v -> TextUtils.equals(v.mimetype, "application/json")
                        && v.attachType == 8)
                .findFirst().orElse(null);
        mDisSpeakersAsrResAttach = attach;
        mNoteData.syncDisSpeakersAsrResAttach(mDisSpeakersAsrResAttach);

        // syncVoiceCardAttach is called once per type group. The cached voice card attachments
        // later handed to the voice card manager are whatever these calls leave behind, so
        // changing their order or merging them can change that result.
        mNoteData.syncVoiceCardAttach(list.stream().filter(
                v -> v.attachType == 22
                || v.attachType == 25)
                .collect(Collectors.toList()));

        mPerformAudioAttachs = list.stream().filter(Objects::nonNull)
                .filter(y -> isAudioFile(y.mimetype, y.fileName))
                .collect(Collectors.toList());
        mNoteData.syncPerformAudioAttaches(mPerformAudioAttachs);

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                19).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                23).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                20).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                26).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                33).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                34).collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(AttachUtils::isSpecialAttach)
                .collect(Collectors.toList()));

        mNoteData.syncVoiceCardAttach(list.stream().filter(v -> v.attachType ==
                35).collect(Collectors.toList()));

        mImageAttaches.clear();
        mImageAttaches.addAll(list.stream().filter(Objects::nonNull)
                .filter(x -> (isImage(x.mimetype) || isVideo(x.mimetype))
                        && !x.fileName.contains("_import")).collect(Collectors.toList()));

        mFileAttaches.clear();
        mFileAttaches.addAll(list.stream().filter(Objects::nonNull)
                .filter(x -> isFile(x.fileName))
                .collect(Collectors.toList()));

        mGraffitiTxtAttach = list.stream().filter(Objects::nonNull)
                .filter(x -> isGraffitiTxtFile(x))
                .findFirst().orElse(null);

        mGraffitiNoteAttachInfos.clear();
        mGraffitiNoteAttachInfos.addAll(list.stream().filter(Objects::nonNull)
                .filter(x -> isGraffitiTxtNewFile(x))
                .collect(Collectors.toList()));

        mNoteData.syncImageAttaches(mImageAttaches);
        mNoteData.syncFileAttaches(mFileAttaches);
        mNoteData.syncGraffitiTextAttach(mGraffitiTxtAttach);
        mNoteData.syncGraffitiNoteAttachInfo(mGraffitiNoteAttachInfos);
        // Unlike the caches above, this list is appended to and never cleared, so repeated loads
        // accumulate entries.
        mVideoScreenShots.addAll(list.stream().filter(Objects::nonNull)
                .filter(v -> !TextUtils.isEmpty(getVideoId(v.attachDetails)))
                .collect(Collectors.toList()));
        if (mVoiceCardFileManager != null) {
            mVoiceCardFileManager.addAllRecordAttach(mUuid, mNoteData.getVoiceCardAttach());
        }

        // The two map fields are logged as "is null" flags, not as their contents.
        NotePadLog.w("NoteWebViewManager", "mUuid == " + mUuid
                + "mImageAttaches == " + mImageAttaches.size()
                + " mFileAttaches == " + mFileAttaches.size()
                + " mGraffitiTxtAttach == " + mGraffitiTxtAttach
                + " mGraffitiNoteAttachInfos == " + mGraffitiNoteAttachInfos.size()
                + " mVideoScreenShots == " + mVideoScreenShots.size()
                + " mPerformAudioMapAttach == " + (mPerformAudioMapAttach == null)
                + " mAsrMapAttach == " + (mAsrMapAttach == null));
    }

    public static boolean isAsrMapAttach(String mimeType, int attachType) {
        return TextUtils.equals(mimeType, "application/json")
                && attachType == 7;
    }

    /**
     * Recorded audio only: WAV files that were neither imported nor brought in from an external
     * recording.
     */
    public static boolean isAudioFile(String mimeType, String fileName) {
        return TextUtils.equals(mimeType, "audio/x-wav")
                && !TextUtils.isEmpty(fileName)
                && !fileName.contains("_import")
                && !fileName.contains("_external_bringin_record_");
    }

    private boolean isCannotEdit(EntityNote note) {
        if (note == null) {
            return false;
        }
        ElementInfoBean.EditorElement editorElement = JsonUtils2
                .fromJson2(note.data1, ElementInfoBean.EditorElement.class);
        if (editorElement != null) {
            return CanEditElementEnum.existNotSupportElement(editorElement.getCheckEdit());
        }
        return false;
    }

    public static boolean isCoherenceFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 31;
    }

    private boolean isCollectExist() {
        return mElementInfoBean != null && mElementInfoBean.hasCollect();
    }

    private boolean isCollectIdsExist() {
        return mElementInfoBean != null && CollectionUtils.isNotEmpty(mElementInfoBean.getCollectIds());
    }

    public static boolean isDisSpeakersAsrResAtach(String mimeType, int attachType) {
        return TextUtils.equals(mimeType, "application/json")
                && attachType == 8;
    }

    private boolean isEditingStatus(int lastEditStatus) {
        return lastEditStatus == 1
                || lastEditStatus == 0
                || lastEditStatus == 3;
    }

    /**
     * Content longer than 200000 characters counts as over the limit; null or empty content never
     * does.
     */
    private boolean isExceedMaxHtmlNum() {
        return !TextUtils.isEmpty(mHtmlContent)
                && mHtmlContent.length() > 200000;
    }

    /**
     * A name containing "_import" counts as a file attachment, except for imported WAVs marked
     * "_import_not_" and externally brought-in recordings, which are handled as audio.
     */
    public static boolean isFile(String attachFile) {
        if (!TextUtils.isEmpty(attachFile) && attachFile.contains("_import_not_")
                && attachFile.endsWith(".wav")) {
            return false;
        }

        if (!TextUtils.isEmpty(attachFile) && attachFile.contains("_external_bringin_record_")) {
            return false;
        }

        return !TextUtils.isEmpty(attachFile) && attachFile.contains("_import");
    }

    private boolean isFromCollectCenter() {
        return mDatabaseStrategy instanceof CollectCenterDatabaseStrategy;
    }

    private boolean isGraffitiExist() {
        return mGraffitiTxtAttach != null;
    }

    /**
     * Matches only files that have a database row with no attachGroup and whose name contains
     * "graffiti". Each call runs a synchronous database query.
     */
    private boolean isGraffitiListAttach(File attach) {
        if (attach == null || TextUtils.isEmpty(attach.getName())) {
            return false;
        }
        EntityAttach attachDb = AppDatabase.getDatabase().attachDao().queryByFileName(attach.getName());
        if (attachDb == null || !TextUtils.isEmpty(attachDb.attachGroup)) {
            return false;
        }

        return attach.getName().contains("graffiti");
    }

    private boolean isGraffitiNewExist() {
        return mGraffitiNoteAttachInfos != null && mGraffitiNoteAttachInfos.size() > 0;
    }

    /**
     * Legacy graffiti text is a type-1 attachment ending in ".txt", excluding imported ".txt"
     * files. It also queries the database per call.
     */
    private boolean isGraffitiTxtFile(File attach) {
        if (attach == null || TextUtils.isEmpty(attach.getName())) {
            return false;
        }
        EntityAttach attachDb = AppDatabase.getDatabase().attachDao().queryByFileName(attach.getName());
        if (attachDb == null) {
            return false;
        }
        if (attachDb.attachType == 1
                && attach.getName().endsWith(".txt")
                && !attach.getName().endsWith("_import.txt")) {
            return true;
        }
        return false;
    }

    private boolean isGraffitiTxtNewFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        if (TextUtils.isEmpty(attach.fileName)) {
            return false;
        }
        // New-style graffiti is type 13, and only the file ending "ent.draw" is taken from that
        // set.
        if (attach.attachType == 13) {
            return attach.fileName.endsWith("ent.draw");
        }
        return false;
    }

    public static boolean isImage(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/");
    }

    private boolean isImageExist() {
        return mElementInfoBean != null && (mElementInfoBean.hasPic() || mElementInfoBean.hasCard());
    }

    public static boolean isImportAISummaryFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 30;
    }

    public static boolean isImportChapterOverViewFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 29;
    }

    public static boolean isImportRecordVoiceFile(EntityAttach attach) {
        return null != attach && (attach.attachType == 26);
    }

    public static boolean isMeetingRecordVoiceFile(EntityAttach attach) {
        return null != attach && (attach.attachType == 19);
    }

    public static boolean isMindMapImageFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 32;
    }

    public static boolean isNewRecordVoiceAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return isRecordMarkAttach(attach) || isWatchVoiceFile(attach);
    }

    private boolean isNotRecentReportMany(String uuid, long currentTimestamp) {
        if (mContext == null) {
            return false;
        }
        try {
            DfxStore dfxStore = DfxStore.getInstance(mContext, "dfx_report");
            long saveReportTimestamp = dfxStore.getLong(uuid, 0L);
            // Reports at most once per 24 hours (86400000 ms) for each uuid. A uuid with no stored
            // time reads as 0, so its first report is always allowed.
            if (currentTimestamp - saveReportTimestamp > 86400000L) {
                return true;
            }
        } catch (ClassCastException e) {
        }
        return false;
    }

    public static boolean isPerformMapAttach(String mimeType, int attachType) {
        return TextUtils.equals(mimeType, "application/json")
                && attachType == 4;
    }

    public static boolean isRecordAsrAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 20
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isRecordMarkAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 22
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isRecordTorveNixAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 35
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isRecordShowStateAttach(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 23
                && TextUtils.equals(attach.mimetype, "application/json");
    }

    public static boolean isScreenshotFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 33;
    }

    public static boolean isScreenshotInfoFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 34;
    }

    private boolean isTableExist() {
        return mElementInfoBean != null && mElementInfoBean.hasTable();
    }

    public static boolean isVideo(String mimeType) {
        return TextUtils.equals(mimeType, "video/mp4");
    }

    public static boolean isWatchVoiceFile(EntityAttach attach) {
        if (attach == null) {
            return false;
        }
        return attach.attachType == 25;
    }

    private void appendStopStep(StopStepsData data, StopStepsData current) {
        // mStopSteplist is final and set at construction, so the Optional only guards against
        // null; the current argument is not used.
        Optional.of(mStopSteplist).ifPresent(list -> list.add(data));
    }

    private void attachTimeTag(StopStepsData data, StopStepsData.AudioTimeTag tag) {
        // Attaching to the parent and adding to tagList go together; removeTimeTag undoes both, so
        // the two stay consistent.
        tag.attachToParent(data);
        tagList.add(tag);
    }

    private void autoSaveOnModeChange(String data) {
        // The page may pass the literal string "null" for an empty result, so that string is
        // rejected as well as a real null.
        if (!"null".equals(data) && data != null) {
            NotePadLog.i("NoteWebViewManager", "change mode auto save");
            changeSaveData(data);
            autoSaveNote(false, true, false, false, null);
        }
    }

    private void savePerformAudioAfterDelete() {
        savePerformNoteAudioAttach(true, true, true, true);
    }

    private void removeTimeTag(StopStepsData.AudioTimeTag tag) {
        tag.detachFromParent();
        tagList.remove(tag);
    }

    private boolean isGraffitiNoteAttach(EntityAttach attach) {
        return isGraffitiTxtNewFile(attach);
    }

    private void updateVideoNoteType(String mUuid) {
        EntityNote entityNote = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
        // Note type 1 maps to video note type 2, types 5 and 6 map to 1, and everything else,
        // including a missing note, maps to 0.
        if (entityNote != null && entityNote.getType() == 1) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 2);
        } else if (entityNote != null && (entityNote.getType() == 5
                || entityNote.getType() == 6)) {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 1);
        } else {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
        }
    }

    private void notifyDataLoaded() {
        mNoteManagerEventListener.dataLoadFinish(mNoteData);
    }

    /**
     * Stores the time tags as the single type-9 attachment of this note. An empty tag list deletes
     * that attachment row and then its file. Otherwise the JSON is written under a new name
     * derived from the tag uuid, so the old file survives until the new one and the database row
     * are in place.
     */
    private void persistTagDataInternal() {
        EntityAttach attach =
                mDatabaseStrategy.attachDao().getByParentId(mUuid,
                                                            9);

        if (tagList.isEmpty()) {
            if (attach == null) {
                // An empty tag list with no stored attachment means there is nothing to remove.
                NotePadLog.e("NoteWebViewManager", "This should not have happened.");
                return;
            }
            // The file is deleted only when the row was actually removed, so a failed delete never
            // leaves a row pointing at a missing file.
            if (mDatabaseStrategy.attachDao().delete(attach) > 0) {
                final File path =
                        new File(NotesUtils.getNotesSubDir(mContext,
                                                mUuid),
                                attach.fileName);
                FileUtils2.deleteFileTree(path, true);
            }
        } else {
            File oldRecordRelTagFile = null;
            String oldTagUuid;
            if (attach != null) {
                oldRecordRelTagFile = new File(NotesUtils.getNotesSubDir(mContext, mUuid),
                        attach.fileName);
                oldTagUuid = attach.uuid;
            } else {
                // The first save has no existing row, so a fresh uuid is created for the
                // attachment.
                oldTagUuid = NotesUtils.generateNoteUuid();
            }

            String newRecordRelTagFileName = getNewAsrTagJsonName(oldTagUuid);

            final File recordRelTagFile = new File(
                    NotesUtils.getNotesSubDir(mContext, mUuid),
                    newRecordRelTagFileName);
            File newFile = null;
            try {
                newFile = FileUtils2.saveStringToFile(gson.toJson(tagList),
                        recordRelTagFile.getCanonicalPath());
            } catch (IOException error) {
                NotePadLog.e("NoteWebViewManager", "Save tag data failed. maybe caused by get canonical path.");
            }
            // A write failure returns before the database is touched, which leaves the previous
            // row and file in place.
            if (newFile == null) {
                NotePadLog.e("NoteWebViewManager", "Save tag data failed.");
                return;
            }

            updateAsrFlagDataBase(attach, newFile, oldTagUuid);

            updateNoteDirty();

            // The old file is removed last, only after the new file is written, the row updated
            // and the note marked dirty.
            if (oldRecordRelTagFile != null) {
                FileUtils2.deleteFileTree(oldRecordRelTagFile, false);
            }
        }
    }
}
