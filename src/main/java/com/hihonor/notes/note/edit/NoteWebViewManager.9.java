package com.hihonor.notes.note.edit;

import android.os.Handler;
import android.text.TextUtils;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.supercontinue.TalroRelManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import language.LanguageUtils;
import app.notes.util.NoteLog;
import logging2.NotePadLog;

/**
 * Editor-side state for one note in the web editor: tracks what changed since load, runs periodic
 * auto-save and cancel/restore work on the thread manager's executor, and reports changes through
 * the event listener.
 */
public class NoteWebViewManager {
    private String mAsrRegContent;
    private String mAutoTitle;
    private HiNoteBean mBeforeAutoSaveData;
    private int mBackgroundId;
    private volatile ElementInfoBean mElementInfoBean;
    private HiNoteBean mNoteData;
    private boolean isNeedSaveSp;
    private boolean mIsBackgroundChange;
    private volatile boolean mIsAsrContentChange;
    private final Handler mManagerHandler;
    private WvNoteManagerEventListener mNoteManagerEventListener;

    /**
     * Does nothing when there is no element info or its image id list is null. The id is appended
     * without checking for duplicates.
     */
    public void addUsedImageId(String id) {
        NoteLog.info("NoteWebViewManager", "addUsedImageId:" + id);
        if (mElementInfoBean == null) {
            return;
        }
        List<String> list = mElementInfoBean.getImageIds();
        if (list == null) {
            NoteLog.error("NoteWebViewManager", "mElementInfoBean.getImageIds() is null");
            return;
        }
        list.add(id);
        mElementInfoBean.setImageIds(list);
    }

    public void autoSaveNote(boolean isPeriodic, boolean isEditStatus, final boolean isScanStatusSave,
            final boolean isTalroRel, final TalroRelManager.ShareCompleteCallback shareCompleteCallback) {

        NotePadLog.info("NoteWebViewManager", "autoSaveNote isPeriodic = " + isPeriodic);
        // Only periodic calls re-arm the timer. Any pending message 1207 is removed first so at
        // most one is queued, and the next one fires 120000 ms (2 minutes) later. The timer is
        // re-armed even when this call then decides not to save.
        if (isPeriodic) {
            // Re-arm the periodic auto-save message
            if (mManagerHandler.hasMessages(1207)) {
                mManagerHandler.removeMessages(1207);
            }
            mManagerHandler.sendEmptyMessageDelayed(1207, 120000L);
        }
        // For a one-touch share, every path that ends without starting a save still reports back:
        // status "-1" when nothing can be shared, or the completion callback when the note exists
        // but has no unsaved edits.
        if (!checkCanSaveNote()) {
            NotePadLog.info("NoteWebViewManager", "autoSaveNote checkCanSaveNote cant save");
            if (!isTalroRel) {
                return;
            }
            TalroRelManager.getInstance().updateAppStatus("-1");
            return;
        }
        boolean isEmpty = isEmpty();
        // A scan-status save counts as an edit even when isEdited() reports no change.
        boolean isNoteEdited = (isEdited() || isScanStatusSave) ? true : false;
        if (isEmpty || !isNoteEdited || !isEditStatus) {
            NotePadLog
                    .info("NoteWebViewManager", "autoSaveNote condition out: isEmpty = " + isEmpty + ", isEdited = "
                            + isNoteEdited + ", isEditStatus = " + isEditStatus);
            if (!isTalroRel) {
                return;
            }
            if (isEmpty) {
                TalroRelManager.getInstance().updateAppStatus("-1");
            } else if (shareCompleteCallback != null) {
                shareCompleteCallback.onShareComplete();
            }
        } else if (isEmpty() && TextUtils.isEmpty(mNoteData.uuid)) {
            NotePadLog.info("NoteWebViewManager", "uuid is null, return");
            if (!isTalroRel) {
                return;
            }
            TalroRelManager.getInstance().updateAppStatus("-1");
        } else {
            // Dirty flags are cleared before the background save starts, so edits made while the
            // save runs mark the note dirty again for the next auto-save.
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.cleanDirty();
            }
            // The snapshot is taken only on the first auto-save that gets this far, so it keeps
            // the attachments and main data as they were before any auto-save wrote over them.
            // cancelSaveNote restores from it; later auto-saves must not overwrite it.
            if (mBeforeAutoSaveData == null) {
                mBeforeAutoSaveData = new HiNoteBean();
                mBeforeAutoSaveData.syncNoteMainData(mNoteData);
                mBeforeAutoSaveData.syncImageAttaches(mNoteData.getImageAttaches());
                mBeforeAutoSaveData.syncFileAttaches(mNoteData.getFileAttaches());
                mBeforeAutoSaveData.syncGraffitiTextAttach(mNoteData.getGraffitiTxtAttach());
                mBeforeAutoSaveData.syncGraffitiNoteAttachInfo(mNoteData.getGraffitiNoteAttachInfo());
                mBeforeAutoSaveData.syncAudioAttach(mNoteData.getAudioAttach());
                NotePadLog.info("NoteWebViewManager", "autoSaveNote,mBeforeAutoSaveData");
            }
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<String, String, Boolean>(new String[0]) {

                @Override
                protected Boolean doInBackground(String... strArr) {
                    // Saves run under the shared save lock so two background saves cannot
                    // interleave their attachment deletes, inserts and main-data write for the
                    // same note.
                    synchronized (NoteWebViewManager.getSaveLock()) {
                        // Edited state is checked again inside the lock, because by the time the
                        // task runs an earlier queued save may already have persisted the changes.
                        if (NoteWebViewManager.this.isEdited() || isScanStatusSave) {
                            NotePadLog.info("NoteWebViewManager", "autoSaveNote Runnable start...");
                            NoteWebViewManager.setIsAutoSaved(NoteWebViewManager.this, true);
                            // The graffiti attachment is saved before the stale graffiti
                            // attachments are deleted, so the delete is keyed by the current
                            // graffiti text attachment and first-attachment uuid.
                            NoteWebViewManager.saveGraffitiAttach(NoteWebViewManager.this);
                            NoteWebViewManager.deleteGraffitiAttaches(NoteWebViewManager.this,
                                    NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this),
                                    NoteWebViewManager.getFirstGraffitiAttachUuid(NoteWebViewManager.this));
                            // When image and video attachments cannot be edited, the image/file
                            // attachment saves and the graffiti entity cleanup are skipped, but
                            // audio, title, summary and main data are still saved.
                            if (NoteWebViewManager.getCannotEdit(NoteWebViewManager.this)) {
                                NotePadLog.info("NoteWebViewManager",
                                        "EditorElement current note image and video attach file cannot edit");
                            } else {
                                NoteWebViewManager.saveNoteImageAttach(NoteWebViewManager.this,
                                        NoteWebViewManager.getRealUsedImageAttachList(NoteWebViewManager.this));
                                NoteWebViewManager.deleteGraffitiEntAttaches(NoteWebViewManager.this);
                                NoteWebViewManager.saveNoteFileAttach(NoteWebViewManager.this,
                                        NoteWebViewManager.getRealUsedFileAttachList(NoteWebViewManager.this));
                            }
                            NoteWebViewManager.saveNoteAudioAttach(NoteWebViewManager.this);
                            NoteWebViewManager.dealTitleAndSummary(NoteWebViewManager.this);
                            NoteWebViewManager.dealRecordVoice(NoteWebViewManager.this, false);
                            // Main data is written after every attachment step, so the stored note
                            // never refers to attachments that have not yet been saved.
                            NoteWebViewManager.saveNoteMainData(NoteWebViewManager.this);
                            if (NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this) != null) {
                                NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                                        .saveThumbnail(true);
                            }
                            NoteWebViewManager.recognizeGraffiti(NoteWebViewManager.this);
                            NotePadLog.warn("NoteWebViewManager", "autoSaveNote uuid == "
                                    + NoteWebViewManager.getUuid(NoteWebViewManager.this) + " mIsCreated == "
                                    + NoteWebViewManager.isCreated(NoteWebViewManager.this) + " isGraffitiExist == "
                                    + NoteWebViewManager.invokeIsGraffitiExist(NoteWebViewManager.this)
                                    + " isGraffitiNewExist == "
                                    + NoteWebViewManager.checkGraffitiNewExist(NoteWebViewManager.this)
                                    + " isRecordExist == " + NoteWebViewManager.this.isRecordExist()
                                    + " isImageExist == " + NoteWebViewManager.checkImageExist(NoteWebViewManager.this));
                        }
                    }
                    // The result only tells onPostExecute whether to fire the share callback. It
                    // is the isTalroRel flag, not whether anything was saved.
                    return isTalroRel;
                }

                @Override
                protected void onPostExecute(Boolean bool) {
                    if (bool.booleanValue() && shareCompleteCallback != null) {
                        shareCompleteCallback.onShareComplete();
                    }
                }
            });
        }
    }

    /**
     * Discards edits made since the note was opened. It rebuilds the in-memory attachment lists
     * from the pre-auto-save snapshot when one exists, otherwise from the loaded note data, and
     * then rewrites the database row from the snapshot. saveCallBack.onSaveEnd() runs on
     * completion on every path, including the early return for a snapshot without a uuid.
     */
    public void cancelSaveNote(final EditWebFragment.SaveCallBack saveCallBack, final boolean isFromContinue) {

        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {

            @Override
            protected Void doInBackground(Void[] voidArr) {
                if (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) != null) {
                    NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> imageAttaches =
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getImageAttaches();
                    if (CollectionUtils.isNotEmpty(imageAttaches)) {
                        NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).addAll(imageAttaches);
                    }
                    NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> fileAttaches =
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getFileAttaches();
                    if (CollectionUtils.isNotEmpty(fileAttaches)) {
                        NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).addAll(fileAttaches);
                    }
                    NoteWebViewManager.setPerformAudioAttachs(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getPerformAudioAttaches());
                    NoteWebViewManager.setPerformAudioMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getPerformAudioMapAttach());
                    NoteWebViewManager.setAsrMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getAsrMapAttach());
                    NoteWebViewManager.setDisSpeakersAsrResAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this)
                                    .getDisSpeakersAsrResAttach());
                    // Graffiti attachment rows written by an auto-save are deleted before the
                    // snapshot's graffiti text attachment and its first image attachment are
                    // inserted again.
                    if (!(NoteWebViewManager.getNoteData(NoteWebViewManager.this) == null
                            || NoteWebViewManager.getNoteData(NoteWebViewManager.this).getGraffitiTxtAttach() == null)) {
                        NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao()
                                .delete(NoteWebViewManager.getNoteData(NoteWebViewManager.this).getGraffitiTxtAttach());
                        NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao()
                                .deleteAttachByUuid(NoteWebViewManager.getNoteData(NoteWebViewManager.this).firstAttachUuid);
                    }
                    NoteWebViewManager.setGraffitiTxtAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getGraffitiTxtAttach());
                    if (NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this) != null) {
                        NoteWebViewManager.setFirstGraffitiAttachUuid(NoteWebViewManager.this,
                                NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).firstAttachUuid);
                        NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao()
                                .insert(NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this));
                        // Only the image attachment whose uuid matches the snapshot's first
                        // graffiti attachment uuid is inserted again. Other images are saved later
                        // through saveNoteImageAttach.
                        for (EntityAttach next
                                : (List<EntityAttach>) NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this)) {
                            if (TextUtils.equals(NoteWebViewManager.getFirstGraffitiAttachUuid(NoteWebViewManager.this),
                                    next.uuid)) {
                                NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).attachDao().insert(next);
                            }
                        }
                    }
                    NoteWebViewManager.getGraffitiNoteAttachInfos(NoteWebViewManager.this).clear();
                    List<EntityAttach> graffitiNoteAttachInfo =
                            NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).getGraffitiNoteAttachInfo();
                    if (CollectionUtils.isNotEmpty(graffitiNoteAttachInfo)) {
                        NoteWebViewManager.getGraffitiNoteAttachInfos(NoteWebViewManager.this)
                                .addAll(graffitiNoteAttachInfo);
                    }
                } else {
                    NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> imageAttaches2 =
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getImageAttaches();
                    if (CollectionUtils.isNotEmpty(imageAttaches2)) {
                        NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this).addAll(imageAttaches2);
                    }
                    NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).clear();
                    List<EntityAttach> fileAttaches2 =
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getFileAttaches();
                    if (CollectionUtils.isNotEmpty(fileAttaches2)) {
                        NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this).addAll(fileAttaches2);
                    }
                    NoteWebViewManager.setPerformAudioAttachs(NoteWebViewManager.this,
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getPerformAudioAttaches());
                    NoteWebViewManager.setPerformAudioMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getPerformAudioMapAttach());
                    NoteWebViewManager.setAsrMapAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getAsrMapAttach());
                    NoteWebViewManager.setDisSpeakersAsrResAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getDisSpeakersAsrResAttach());
                    NoteWebViewManager.setGraffitiTxtAttach(NoteWebViewManager.this,
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getGraffitiTxtAttach());
                    if (NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this) != null) {
                        NoteWebViewManager.setFirstGraffitiAttachUuid(NoteWebViewManager.this,
                                NoteWebViewManager.getNoteData(NoteWebViewManager.this).firstAttachUuid);
                    }
                    NoteWebViewManager.getGraffitiNoteAttachInfos(NoteWebViewManager.this).clear();
                    List<EntityAttach> graffitiNoteAttachInfo2 =
                            NoteWebViewManager.getNoteData(NoteWebViewManager.this).getGraffitiNoteAttachInfo();
                    if (CollectionUtils.isNotEmpty(graffitiNoteAttachInfo2)) {
                        NoteWebViewManager.getGraffitiNoteAttachInfos(NoteWebViewManager.this)
                                .addAll(graffitiNoteAttachInfo2);
                    }
                }
                // Collects the uuids of the restored image attachments, skipping null entries. A
                // null or empty list gives an empty list, so dealUnavailableImages always receives
                // a non-null list.
                List<String> list = (List) Optional.ofNullable(NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this))
                        .filter(CollectionUtils::isNotEmpty).map(
                                attaches -> (List) ((List<EntityAttach>) NoteWebViewManager
                                        .accessImageAttaches(NoteWebViewManager.this)).stream().filter(Objects::nonNull)
                                        .map(enti -> enti.uuid).collect(Collectors.toList()))
                        .orElse(Collections.emptyList());
                NoteWebViewManager.dealUnavailableImages(NoteWebViewManager.this, list);
                List<String> list2 = (List) Optional.ofNullable(NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this))
                        .filter(CollectionUtils::isNotEmpty).map(
                                attaches -> (List) ((List<EntityAttach>) NoteWebViewManager
                                        .accessFileAttaches(NoteWebViewManager.this)).stream().filter(Objects::nonNull)
                                        .map(enti -> enti.uuid).collect(Collectors.toList()))
                        .orElse(Collections.emptyList());
                NoteWebViewManager.dealUnavailableFiles(NoteWebViewManager.this, list2);
                if (NoteWebViewManager.getVoiceCardFileManager(NoteWebViewManager.this) != null
                        && !LanguageUtils.isEmpty(NoteWebViewManager.getUuid(NoteWebViewManager.this))) {
                    NoteWebViewManager.getVoiceCardFileManager(NoteWebViewManager.this)
                            .recoveryData(NoteWebViewManager.getUuid(NoteWebViewManager.this));
                }
                // Runs on both paths, after the graffiti text attachment and first uuid were
                // restored, so only graffiti attachments outside the restored set are deleted.
                NoteWebViewManager.deleteGraffitiAttaches(NoteWebViewManager.this,
                        NoteWebViewManager.accessGraffitiTxtAttach(NoteWebViewManager.this),
                        NoteWebViewManager.getFirstGraffitiAttachUuid(NoteWebViewManager.this));
                if (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) != null) {
                    HiNoteBean noteBean = new HiNoteBean();
                    noteBean.syncNoteMainData(NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this));
                    // A snapshot without a uuid means the note had never been stored, so there is
                    // no row to roll back. Note that the task then returns here before the
                    // empty-note deletion below.
                    if (TextUtils.isEmpty(noteBean.uuid)) {
                        return null;
                    }
                    noteBean.modifyTime = System.currentTimeMillis();
                    // The restored row keeps the current uuid, gets a fresh modify time and is
                    // marked dirty (1) so it syncs again. Account, guid, unstructGuid and data3
                    // come from the stored row when one exists.
                    noteBean.uuid = NoteWebViewManager.getUuid(NoteWebViewManager.this);
                    noteBean.dirty = 1;
                    EntityNote entityNote = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .getNoteByUuid(noteBean.uuid);
                    if (entityNote != null) {
                        noteBean.accountUuid = "default_account_uuid";
                        noteBean.guid = entityNote.guid;
                        noteBean.unstructGuid = entityNote.unstructGuid;
                        NoteWebViewManager.dealRestoreData3(NoteWebViewManager.this, noteBean, entityNote.data3);
                    }
                    NotePadLog.warn("NoteWebViewManager", "saveNoteAllData uuid == "
                            + NoteWebViewManager.getUuid(NoteWebViewManager.this) + " mIsCreated == "
                            + NoteWebViewManager.isCreated(NoteWebViewManager.this) + " isGraffitiExist == "
                            + NoteWebViewManager.invokeIsGraffitiExist(NoteWebViewManager.this)
                            + " isGraffitiNewExist == " + NoteWebViewManager.checkGraffitiNewExist(NoteWebViewManager.this)
                            + " isRecordExist == " + NoteWebViewManager.this.isRecordExist() + " isImageExist == "
                            + NoteWebViewManager.checkImageExist(NoteWebViewManager.this));
                    NoteWebViewManager.saveNoteImageAttach(NoteWebViewManager.this,
                            NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this));
                    NoteWebViewManager.saveNoteFileAttach(NoteWebViewManager.this,
                            NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this));
                    NoteWebViewManager.saveNoteAudioAttach(NoteWebViewManager.this);
                    NoteWebViewManager.deleteGraffitiEntAttaches(NoteWebViewManager.this);
                    // Image and file attachments are merged so replaceAllHtmlSrc can rewrite every
                    // src in the snapshot's HTML against the restored attachments in one pass.
                    List arrayList = new ArrayList();
                    arrayList.addAll(NoteWebViewManager.accessImageAttaches(NoteWebViewManager.this));
                    arrayList.addAll(NoteWebViewManager.accessFileAttaches(NoteWebViewManager.this));
                    noteBean.htmlContent =
                            NoteWebViewManager.replaceAllHtmlSrc(NoteWebViewManager.this, noteBean.htmlContent, arrayList);
                    NoteWebViewManager.dealRecordVoice(NoteWebViewManager.this, true);
                    long insertOrReplace = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .insertOrReplace(noteBean);
                    NoteWebViewManager.saveRelateNoteUuid(NoteWebViewManager.this, noteBean.relateNoteUuid);
                    NotePadLog.info("NoteWebViewManager", "cancel cancelSaveNote, rowId" + insertOrReplace);
                    NoteWebViewManager.recognizeGraffiti(NoteWebViewManager.this);
                    // Notes opened from the collect center skip the exchange sync and the search
                    // index update.
                    if (!NoteWebViewManager.invokeIsFromCollectCenter(NoteWebViewManager.this)) {
                        ExchangeUtils.sendExchangeSync(true, noteBean.folderUuid);
                        MagicSearchDispatcher.getInstance().getIndexManager()
                                .insert(noteBean, NoteWebViewManager.getNoteData(NoteWebViewManager.this).getImageAttaches(),
                                        null);
                    }
                    // A note that is empty after the rollback is deleted, unless the edit came
                    // from a continue handoff.
                    if (noteBean.isEmpty() && !isFromContinue) {
                        NoteWebViewManager.this.deleteEditingNote();
                    }
                    // The snapshot is refreshed with the restored row, so a second cancel starts
                    // from the rolled-back state.
                    if (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) != null) {
                        NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this).syncNoteMainData(noteBean);
                    }
                } else if (NoteWebViewManager.getNoteData(NoteWebViewManager.this) != null
                        && NoteWebViewManager.getNoteData(NoteWebViewManager.this).isEmpty() && !isFromContinue) {
                    NoteWebViewManager.this.deleteEditingNote();
                }
                NotePadLog
                        .warn("NoteWebViewManager", "cancelSaveNote uuid == "
                                + NoteWebViewManager.getUuid(NoteWebViewManager.this) + " mBeforeAutoSaveData == null is "
                                + (NoteWebViewManager.getBeforeAutoSaveData(NoteWebViewManager.this) == null));
                return null;
            }

            @Override
            protected void onPostExecute(Void voidR) {
                saveCallBack.onSaveEnd();
            }
        });
    }

    /**
     * An identical recognition result does nothing. A new one is stored, flagged as changed and
     * reported as a note change.
     */
    public void changeAsrRegContent(String str) {
        if (TextUtils.equals(this.mAsrRegContent, str)) {
            NotePadLog.info("NoteWebViewManager", "asr recogni content not change.");
            return;
        }
        this.mAsrRegContent = str;
        this.mIsAsrContentChange = true;
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
    }

    public void changeAutoTitle(String str) {
        if (!TextUtils.equals(this.mAutoTitle, str)) {
            this.mAutoTitle = str;
        }
    }

    /**
     * The change flag is set only when the id differs from the note's current background. The
     * listener is notified and the id stored even when nothing changed or mNoteData is null.
     */
    public void changeBackground(int backgroundId, boolean needSaveSp) {
        if (!(mNoteData == null || backgroundId == mNoteData.background)) {
            mIsBackgroundChange = true;
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
        if (mNoteData != null) {
            mNoteData.setBackground(backgroundId);
        }
        isNeedSaveSp = needSaveSp;
        mBackgroundId = backgroundId;
    }

    public void changeCurrentMode(int mode) {
        NotePadLog.info("NoteWebViewManager", " newMode: " + mode);
        changeCurrentMode(mode, false);
    }
}
