package com.hihonor.notes.note.edit;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils;
import com.hihonor.baselib.util.NoteTypeUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.baselib.utils.JsonUtils;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryNoteUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.calendar.NoteEventManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import app.cloud.codec.FileHmacUtils;
import app.mht.OnlineCardUtil;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import logging2.NotePadLog;

public class NoteWebViewManager {

    private static final String TAG = "NoteWebViewManager";

    /** 不编辑笔记基础信息 */
    private volatile boolean mCannotEdit;

    private Context mContext;

    private IDatabaseStrategy mDatabaseStrategy;

    private WvNoteManagerEventListener mNoteManagerEventListener;

    private HiNoteBean mNoteData;

    private int mNoteId;

    private String mUuid;

    private HiNoteBean mBeforeAutoSaveData;

    private int mBackgroundLineId;

    private boolean mIsLock;

    private final List<EntityAttach> mImageAttaches;

    private List<EntityAttach> mFileAttaches;

    private String mHtmlContent;

    private VoiceCardFileManager mVoiceCardFileManager;

    /** 是否是新建的文本笔记 */
    private boolean mIsCreated;

    private GraffitiManager mGraffitiManager;

    private int mBackgroundId;

    private boolean isNeedSaveSp;

    /** 是否是收藏转成笔记 */
    private boolean mIsFromFavorite;

    private EntityAttach mGraffitiTxtAttach;

    private String mFirstGraffitiAttachUuid;

    private List<String> mModifyAttachGroup;

    private final List<EntityAttach> mGraffitiNoteAttachInfos;

    private String mFoldId;

    private String mTitleContent;

    private String mSummary;

    private String mSearchContent;

    private String mTitleType;

    private String mHtmlContentId;

    private String mFirstAttachUuid;

    private String mAsrRegContent;

    private boolean mIsTitleChange;

    private boolean mIsHtmlContentChange;

    private boolean mIsBackgroundChange;

    private boolean mIsBackgroundLineChange;

    private volatile boolean mIsRecordChanged;
    private volatile boolean mIsAsrContentChange;

    private void savePerformNoteAudioAttach(boolean toDelete, boolean toSaveFile,
        boolean toUpdateDB, boolean toUpdateAudioList) {
        savePerformNoteAudioAttach(toDelete, toSaveFile, toUpdateDB, toUpdateAudioList,
            "");
    }

    /** 清除data3中的历史同步信息 */
    private void resetData3HisInfo(EntityNote note) {
        // Only the history guid and modified time are cleared, and the sync version is refreshed.
        // The rest of data3 is kept, and data3 that is empty or cannot be parsed is left as is.
        if (!TextUtils.isEmpty(note.data3)) {
            AigcSyncInfo aigcSyncInfo = JsonUtils.fromJson(note.data3, AigcSyncInfo.class);
            if (aigcSyncInfo != null) {
                HistorySyncBean historyInfo = aigcSyncInfo.getHistoryInfo();
                if (historyInfo != null) {
                    historyInfo.setGuid("");
                    historyInfo.setModifiedTime(0L);
                    aigcSyncInfo.setHistoryInfo(historyInfo);
                    aigcSyncInfo.setSyncVersion(HistoryNoteUtils.getSyncVersion());
                    note.data3 = JsonUtils.toJson(aigcSyncInfo);
                }
            }
        }
    }

    /**
     * Returns an empty map when no voice card manager is set, so callers do not need a null check.
     * The field is read once into a local because it may change on another thread.
     */
    private Map<String, RecordVoiceCardEntity> safeGetVoiceMap() {
        VoiceCardFileManager voiceCardFileManager = mVoiceCardFileManager;
        if (voiceCardFileManager == null) {
            return new HashMap<>();
        }
        NotePadLog.info(TAG, "safeGetVoiceMap");
        return voiceCardFileManager.getVoiceMap();
    }

    private void saveNoteMainData() {
        // The stored row is reused when it exists, so fields that are not set below, such as
        // lockStatus, favorite and createTime, keep their stored values. The lock status is set
        // only for a new row.
        EntityNote newEntityNote = mDatabaseStrategy.noteDao().getNoteByUuid(mUuid);
        if (newEntityNote == null) {
            newEntityNote = new EntityNote();
            if (mIsLock) {
                newEntityNote.lockStatus = 1;
            } else {
                newEntityNote.lockStatus = 0;
            }
        } else {
            NoteTypeUtils.logNoteType("saveNoteMainData", newEntityNote.type, newEntityNote.uuid);
        }
        newEntityNote.uuid = mUuid;
        newEntityNote.modifyTime = System.currentTimeMillis();
        // For a new note the create time equals the modify time, e.g. both 1700000000000.
        if (mIsCreated) {
            newEntityNote.createTime = newEntityNote.modifyTime;
        }
        if (mIsFromFavorite) {
            newEntityNote.favorite = 1;
        }
        newEntityNote.type = 2;
        newEntityNote.title = mTitleContent;
        newEntityNote.titleType = mTitleType;
        newEntityNote.summary = mSummary;
        List<EntityAttach> entityAttaches = new ArrayList<>();
        entityAttaches.addAll(mImageAttaches);
        entityAttaches.addAll(mFileAttaches);
        // Image and file attachments are combined so that every src in the HTML can be rewritten
        // before the HTML is written to disk and stored in the row.
        String newEntityHtml = replaceHtmlAllSrc(mHtmlContent, entityAttaches);
        writeHtmlContent(newEntityHtml);
        newEntityNote.htmlContent = newEntityHtml;
        newEntityNote.htmlContentUuid = mHtmlContentId;
        newEntityNote.background = mBackgroundId;
        if (isNeedSaveSp) {
            // 持久化笔记背景
            DfxStore.get(mContext, "hinote_main_common").putInt("EDITOR_BACKGROUND_ID", mBackgroundId);
        }
        newEntityNote.handwriteBackground = mBackgroundLineId;
        // A graffiti attachment takes precedence over the regular first attachment as the note's
        // first attachment.
        newEntityNote.firstAttachUuid = (!TextUtils.isEmpty(mFirstGraffitiAttachUuid)) ? mFirstGraffitiAttachUuid : mFirstAttachUuid;
        // When editing is blocked, the element info already on the row is kept and not recomputed.
        if (mCannotEdit) {
            NotePadLog.info(TAG, "EditorElement current note element info cannot update");
        } else {
            dealSomeElementInfo(newEntityNote);
        }
        newEntityNote.hasRecord = (isRecordExist()|| isRecordVoiceCardExist()) ? 1 : 0;
        // Setting dirty to 1 marks the row for the next cloud sync.
        newEntityNote.dirty = 1;
        EntityFolder folderEntity = AppDatabase.getDatabase().folderDao().getFolderByUuid(mFoldId);
        newEntityNote.accountUuid = ExchangeUtils.getAccountUuidByFoldId(folderEntity);
        newEntityNote.folderUuid = mFoldId;
        newEntityNote.searchContent = mSearchContent;
        newEntityNote.readonly = getReadonly();
        newEntityNote.asrContent = mAsrRegContent;
        dealData3(newEntityNote);
        ArrayList<String> proposedUuidList = new ArrayList<>();
        ArrayList<String> upstreamUuidList = new ArrayList<>();
        // The uuid lists are filled here and used after the insert to update downstream notes, so
        // this call must stay before updateDownstreamNoteDB.
        newEntityNote.relateNoteUuid = getRelateNoteUuid(proposedUuidList, upstreamUuidList,
            newEntityNote.relateNoteUuid);
        mNoteData.syncNoteMainData(newEntityNote);
        Long save = mDatabaseStrategy.noteDao().insertOrReplace(newEntityNote);
        updateDownstreamNoteDB(proposedUuidList, upstreamUuidList);
        // insertOrReplace may return null; the previous id is then kept.
        if (null != save) {
            mNoteData.id = save.intValue();
        }
        mNoteId = mNoteData.id;
        if (mBeforeAutoSaveData != null) {
            mBeforeAutoSaveData.id = mNoteId;
        }
        // The change flags are cleared only after a successful insert, so a failure partway
        // through leaves them set.
        mIsTitleChange = false;
        mIsHtmlContentChange = false;
        mIsBackgroundChange = false;
        mIsBackgroundLineChange = false;
        mIsAsrContentChange = false;
        // Notes from the collect center are stored but skip the saved note record, the exchange
        // sync and search indexing.
        if (isFromCollectCenter()) {
            return;
        }
        updateSavedNoteInSp();
        ExchangeUtils.sendExchangeSync(true, folderEntity);
        MagicSearchDispatcher.getInstance().getIndexManager().insert(newEntityNote, mImageAttaches, null);
    }

    private void saveNoteImageAttach(List<EntityAttach> currentImageAttaches) {
        if (TextUtils.isEmpty(mUuid)) {
            return;
        }
        List<EntityAttach> savedImageAttaches = getSavedImageAttachList(mUuid);
        // Old saved image attachments are those with no attachGroup or whose group is in
        // mModifyAttachGroup; images of other groups are left untouched by this save.
        List<EntityAttach> oldSavedImageAttaches = savedImageAttaches.stream().filter(entityAttach -> {
            if (entityAttach == null) {
                return false;
            }
            if (entityAttach.attachGroup == null) {
                return true;
            }
            return mModifyAttachGroup.contains(entityAttach.attachGroup);
        }).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(oldSavedImageAttaches) && CollectionUtils.isEmpty(currentImageAttaches)) {
            NotePadLog.warn(TAG, "saveNoteImageAttach: savedImageAttaches and currentImageAttaches is empty, return");
            return;
        }
        if (currentImageAttaches != null) {
            NotePadLog.warn(TAG, "saveNoteImageAttach currentImageAttaches size == " + currentImageAttaches.size());
        }
        // When nothing was saved before, current attachments are only inserted; the lists are not
        // compared and mNoteData is not synced in this branch.
        if (CollectionUtils.isEmpty(oldSavedImageAttaches)) {
            List<EntityAttach> allEntityAttache = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(currentImageAttaches)) {
                allEntityAttache.addAll(currentImageAttaches);
                mDatabaseStrategy.attachDao().insertAll(
                    allEntityAttache.toArray(new EntityAttach[allEntityAttache.size()]));
                NotePadLog.info(TAG, "saveNoteImageAttach: savedImageAttaches is empty, insert and return");
                return;
            }
        } else {
            // When the note now has no images, every old saved image is deleted, its files are
            // cleaned, and its index entries are removed.
            if (CollectionUtils.isEmpty(currentImageAttaches)) {
                List<EntityAttach> needDeleteImageAttaches = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(oldSavedImageAttaches)) {
                    needDeleteImageAttaches.addAll(oldSavedImageAttaches);
                    mDatabaseStrategy.attachDao().deleteMoreEntityAttach(
                        needDeleteImageAttaches.toArray(new EntityAttach[needDeleteImageAttaches.size()]));
                    List<String> deleteAttachUuidList = new ArrayList<>();
                    List<String> deleteFileNameList = new ArrayList<>();
                    needDeleteImageAttaches.forEach(
                        attach -> cleanImageAttach(deleteAttachUuidList, deleteFileNameList, attach));
                    MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(deleteAttachUuidList);
                    NotePadLog.info(TAG,
                        "saveNoteImageAttach: currentImageAttaches is empty, clean and return: " + deleteFileNameList
                            .toString());
                    return;
                }
            } else {
                // 获取所有带有html标记的图片uuid
                List<String> realUsedImageUuid = getRealUsedImageAttachList()
                    .stream()
                    .filter(Objects::nonNull)
                    .map(attach -> NotesUtils.getImageUuid(attach.fileName))
                    .distinct().collect(Collectors.toList());
                // 过滤在线卡片图片避免误删
                // 删除所有无用图片
                List<EntityAttach> needDeleteImageAttaches =
                    oldSavedImageAttaches.stream().filter(Objects::nonNull).filter(
                        attach -> !realUsedImageUuid.contains(NotesUtils.getImageUuid(attach.fileName))
                            && !OnlineCardUtil.isOnlineCardImage(attach.fileName)).collect(Collectors.toList());
                List<String> deleteImageUuidList = new ArrayList<>();
                List<String> deletePathList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(needDeleteImageAttaches)) {
                    for (EntityAttach attach : needDeleteImageAttaches) {
                        if (attach == null) {
                            continue;
                        }
                        deleteImageUuidList.add(attach.uuid);
                        deletePathList.add(attach.fileName);
                        // Event card attachments are also unlinked from their calendar event
                        // before the row is deleted, so the event no longer points at this note.
                        if (NoteEventManager.isEventCardAttach(attach.attachDetails)) {
                            NoteEventBean eventBean = NoteEventManager.getEventBean(attach.attachDetails);
                            if (mNoteManagerEventListener != null && eventBean != null) {
                                mNoteManagerEventListener.disassociateEventNote(eventBean.getId(), mUuid);
                            }
                            NotePadReporter.reportNoteCountInFolder(mContext, 2);
                        }
                    }
                    mDatabaseStrategy.attachDao().deleteMoreEntityAttach(
                        needDeleteImageAttaches.toArray(new EntityAttach[needDeleteImageAttaches.size()]));
                    NotePadLog.warn(TAG, "delete unused image attach: " + deletePathList.toString());
                }
                // Current attachments are inserted again even when they already exist, so the DAO
                // insert must tolerate rows that are already stored.
                List<EntityAttach> allEntityAttache = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(currentImageAttaches)) {
                    allEntityAttache.addAll(currentImageAttaches);
                }
                NotePadLog.info(TAG, "saveNoteImageAttach  allEntityAttaches " + allEntityAttache.size());
                if (CollectionUtils.isNotEmpty(allEntityAttache)) {
                    mDatabaseStrategy.attachDao().insertAll(
                        allEntityAttache.toArray(new EntityAttach[allEntityAttache.size()]));
                }
                mNoteData.syncImageAttaches(currentImageAttaches);
                NotePadLog.info(TAG, "saveNoteImageAttach end");
                // Notes from the collect center stop here, which skips the search index cleanup
                // below.
                if (isFromCollectCenter()) {
                    return;
                }
                MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(deleteImageUuidList);
            }
        }
    }

    private void saveNoteFileAttach(List<EntityAttach> currentFileAttaches) {
        if (TextUtils.isEmpty(mUuid)) {
            return;
        }
        Collection<EntityAttach> savedFileAttaches = getSavedFileAttachList(mUuid);
        if (CollectionUtils.isEmpty(savedFileAttaches) && CollectionUtils.isEmpty(currentFileAttaches)) {
            NotePadLog.info(TAG, "savedFileAttaches and currentFileAttaches are null");
            return;
        }
        // The empty checks above guarantee that currentFileAttaches is not empty here, so it can
        // be added without a null check.
        if (CollectionUtils.isEmpty(savedFileAttaches)) {
            List<EntityAttach> allEntityAttache = new ArrayList<>();
            allEntityAttache.addAll(currentFileAttaches);
            mDatabaseStrategy.attachDao().insertAll(allEntityAttache);
            return;
        }
        if (CollectionUtils.isEmpty(currentFileAttaches)) {
            List<EntityAttach> needDeleteFileAttache = new ArrayList<>();
            needDeleteFileAttache.addAll(savedFileAttaches);
            mDatabaseStrategy.attachDao().deleteMoreEntityAttach(needDeleteFileAttache);
            deleteAttachIndex(needDeleteFileAttache);
            NotePadLog.info(TAG, "currentFileAttaches is null, delete savedFileAttaches");
            return;
        }
        // Which saved files are obsolete is decided by isFileAttachToDelete; the others stay, and
        // current files are inserted again.
        List<EntityAttach> needDeleteFileAttaches =
            savedFileAttaches.stream().filter(this::isFileAttachToDelete).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(needDeleteFileAttaches)) {
            NotePadLog.info(TAG, "needDeleteFileAttaches is " + needDeleteFileAttaches.size());
            mDatabaseStrategy.attachDao().deleteMoreEntityAttach(needDeleteFileAttaches);
        }
        List<EntityAttach> allEntityAttache = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(currentFileAttaches)) {
            allEntityAttache.addAll(currentFileAttaches);
        }
        NotePadLog.info(TAG, "saveNoteFileAttach  allEntityAttaches " + allEntityAttache.size());
        if (CollectionUtils.isNotEmpty(allEntityAttache)) {
            mDatabaseStrategy.attachDao().insertAll(allEntityAttache);
        }
        mNoteData.syncFileAttaches(currentFileAttaches);
        deleteAttachIndex(needDeleteFileAttaches);
    }

    private void saveGraffitiNoteInfo() {
        if (CollectionUtils.isNotEmpty(mGraffitiNoteAttachInfos)) {
            mDatabaseStrategy.attachDao().insertAll(mGraffitiNoteAttachInfos);
        }
    }

    private void saveGraffitiAttach() {
        saveGraffitiNoteInfo();
        // An empty canvas removes both the graffiti text attachment and the first attachment row.
        // This branch runs only when a text attachment exists.
        if ((mGraffitiManager != null) && mGraffitiManager.isGraffitiEmpty()) {
            if ((mNoteData == null) || (mNoteData.getGraffitiTxtAttach() == null)) {
                return;
            }
            NotePadLog.info(TAG, "saveGraffitiAttach GraffitiView empty");
            mDatabaseStrategy.attachDao().delete(mNoteData.getGraffitiTxtAttach());
            mGraffitiTxtAttach = null;
            mNoteData.syncGraffitiTextAttach(null);
            mDatabaseStrategy.attachDao().deleteAttachByUuid(mNoteData.firstAttachUuid);
            mFirstGraffitiAttachUuid = null;
            NotePadLog.info(TAG, "saveGraffitiAttach Graffiti not empty, delete end");
        } else if (mGraffitiManager != null && isEdited() && !mGraffitiManager.isGraffitiEmpty()
            && (mGraffitiManager.getWritingLayout2() != null) &&
            (mGraffitiManager.getWritingLayout2().getVisibility() == View.VISIBLE)) {
            String listGraffitiName = mGraffitiManager.saveListGraffiti(mUuid);
            NotePadLog.info(TAG, "GraffitiView not empty, listGraffitiName = " + listGraffitiName);
            if (!TextUtils.isEmpty(listGraffitiName)) {
                mFirstGraffitiAttachUuid = NotesUtils.getImageUuid(listGraffitiName);
                // An earlier graffiti image is replaced: the old first attachment row is removed
                // before the new image is inserted under a fresh uuid.
                if ((mNoteData != null) && (mNoteData.getGraffitiTxtAttach() != null)
                    && (mNoteData.firstAttachUuid != null)) {
                    mDatabaseStrategy.attachDao().deleteAttachByUuid(mNoteData.firstAttachUuid);
                    NotePadLog.info(TAG, "GraffitiView not empty, delete attach end");
                }
                File graffiti = new File(NotesUtils.getNotesSubDir(mContext, mUuid), listGraffitiName);
                Uri contentUri = FileProvider.getUriForFile(mContext,
                    "com.hihonor.notepad", graffiti);
                EntityAttach theTxtAttache = new EntityAttach();
                theTxtAttache.contentUri = contentUri.toString();
                theTxtAttache.fileName = listGraffitiName;
                theTxtAttache.attachType = 2;
                theTxtAttache.mimetype = "image/jpg";
                theTxtAttache.uuid = mFirstGraffitiAttachUuid;
                theTxtAttache.parentUuid = mUuid;
                // The file length is cast to int, so a file larger than Integer.MAX_VALUE bytes
                // would store a wrong size.
                theTxtAttache.size = (int) (graffiti.length());
                theTxtAttache.hash = FileHmacUtils.hmacSha256File(graffiti);
                mDatabaseStrategy.attachDao().insert(theTxtAttache);
                mImageAttaches.add(theTxtAttache);
                NotePadLog.info(TAG, "GraffitiView not empty, insert attach end");
            }
            String txtName = mGraffitiManager.exportGraffiti(mUuid);
            if ((mNoteData == null) || TextUtils.isEmpty(txtName)) {
                return;
            }
            NotePadLog.info(TAG, "saveWebGraffiti, path OK, insert db start");
            mGraffitiTxtAttach = getGraffitiImageAttach(new File(txtName));
            mGraffitiManager.setWebGraffitiTitle(mNoteData);
            // Graffiti text attachments of the note are deleted before the new one is inserted, so
            // at most one stays.
            mDatabaseStrategy.attachDao().deleteGraffitiAttachByParentId(mUuid);
            if (mGraffitiTxtAttach != null) {
                mDatabaseStrategy.attachDao().insert(mGraffitiTxtAttach);
                mNoteData.syncGraffitiTextAttach(mGraffitiTxtAttach);
            }
            NotePadLog.info(TAG, "saveWebGraffiti, insert db end");
        }
    }

    private void saveHtmlContentAttach(String htmlContent, EntityAttach entityAttach) {
        if ((mContext == null) || TextUtils.isEmpty(mUuid)) {
            return;
        }
        // An existing HTML attachment file is overwritten in place. mHtmlContent is cleared
        // because the content now lives in the file and is referenced through mHtmlContentId.
        if (entityAttach != null) {
            File file = NotesUtils.getCurAttachFile(mContext, mUuid, entityAttach.fileName);
            if (file != null) {
                FileUtils.saveStringToFile(htmlContent, file.getPath());
            }
            mHtmlContent = "";
            mHtmlContentId = entityAttach.uuid;
            return;
        }
        String uuid = NotesUtils.generateNoteUuid();
        String fileName = NotesUtils.buildHtmlFileName(uuid);
        // If the file cannot be created, mHtmlContent and mHtmlContentId stay unchanged and no row
        // is inserted.
        File newFile = NotesUtils.createAttachFile(mContext, mUuid, fileName);
        if (newFile != null) {
            mHtmlContent = "";
            mHtmlContentId = uuid;
            newFile = FileUtils.saveStringToFile(htmlContent, newFile.getPath());
            if (newFile != null) {
                entityAttach = addHtmlContentAttach(uuid, newFile);
                if (entityAttach != null) {
                    AppDatabase.getDatabase().attachDao().insertAll(entityAttach);
                }
            }
        }
    }

    /**
     * 录音有更改时保存录音附件
     */
    private void saveNoteAudioAttach() {
        if(!mIsRecordChanged){
            NotePadLog.info(TAG, "saveNoteAudioAttach but record not changed.");
            return;
        }
        // The flag is cleared only after the save call returns. A change recorded during the save
        // is lost.
        savePerformNoteAudioAttach(true, true, true, true);
        mIsRecordChanged = false;
    }

    private void saveCopyNote() {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, EntityNote>(new Void[0]) {
            @Override
            protected EntityNote doInBackground(Void[] voids) {
                EntityNote copyNote;
                // Holding the save lock keeps the copy from running at the same time as a regular
                // save of the source note.
                synchronized (getSaveLock()) {
                    NotePadLog.info(TAG, "saveCopyNote EventAsyncTask start...");
                    copyNote = getCopyNoteBean(HistoryNoteUtils.appendCopyNote(getNoteData2().title));

                    Map<String, String> oldUuidAndNewUuid = new HashMap<>();
                    List<EntityAttach> saveAttaches = new ArrayList<>();
                    String newContent = dealNewAttachListFor(copyNote.uuid,
                        copyNote.htmlContent, oldUuidAndNewUuid, saveAttaches, getAllAttaches(),
                        NotesUtils.getHistoryDir(getContext(), getUuid()));
                    // The first attachment uuid is remapped to the copied attachment's uuid. If it
                    // has no mapping, it becomes null.
                    if (oldUuidAndNewUuid.size() > 0) {
                        copyNote.firstAttachUuid = oldUuidAndNewUuid.get(copyNote.firstAttachUuid);
                    }
                    copyNote.htmlContent = newContent;
                    if (saveAttaches.size() > 0) {
                        AppDatabase.getDatabase().attachDao().insertAll(saveAttaches);
                    }

                    ArrayList<String> proposedUuidList = new ArrayList<>();
                    copyNote.relateNoteUuid = AppendedNoteUtils.getCopyRelateNoteUuids(
                        copyNote.uuid, copyNote.relateNoteUuid, proposedUuidList);
                    // Upstream links are added only after the copy row exists, and the copy uses
                    // the new attachment list for indexing.
                    int id = AppDatabase.getDatabase().noteDao().insertOrReplace(copyNote).intValue();
                    AppendedNoteUtils.addAppendNoteUpstreams(copyNote.uuid, proposedUuidList);

                    MagicSearchDispatcher.getInstance().getIndexManager().insert(copyNote,
                        saveAttaches, null);

                    // The pending progress dialog runnable is removed so the dialog does not
                    // appear after the copy has finished.
                    getManagerHandler().removeCallbacks(getShowProgressDialogRunnable());
                    DfxStore.get(getContext(), "note_recent_edit_sp")
                        .putBoolean(copyNote.uuid, true);
                    NotePadLog.warn(TAG, "copy note end, uuid == " + copyNote.uuid + " id "
                        + id + " saved attachList size " + saveAttaches.size());
                }
                return copyNote;
            }

            @Override
            protected void onPostExecute(EntityNote note) {
                dismissSavingProgressDialog(true);
                if (getActivity() != null) {
                    sendHisFinishBroadcast();
                    handleCopiedNote(note, false);
                }
            }
        });
    }
}
