package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.handwriting.recognization.RecognizeCallback;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads, edits, saves, restores and reports one note shown in the web editor, keyed by mUuid.
 * Database and file work runs on ThreadManager workers, and listener callbacks run from
 * onPostExecute.
 */
public class NoteWebViewManager {
    private static final String TAG = "NoteWebViewManager";
    private static final int SAVE_DELAYED_TIME = 200;

    private static final String RESTORE_KEY_EDITOR_MODE = "RESTORE_KEY_EDITOR_MODE";
    private static final String RESTORE_KEY_EDITOR_UUID = "RESTORE_KEY_EDITOR_UUID";
    private static final String RESTORE_KEY_NOTE_CREATED = "RESTORE_KEY_NOTE_CREATED";
    private static final String RESTORE_KEY_BACKGROUND_LINE_ID = "RESTORE_KEY_BACKGROUND_LINE_ID";
    private static final String RESTORE_KEY_FOLD_ID = "RESTORE_KEY_FOLD_ID";
    private static final String VIDEO_MEDIA = "video/mp4";
    private static final String FILE_NAME = "_import";
    private static final String FILE_NAME_NEWLY = "_original";
    private static final String FIRST_FRAME = "videoFirstFrame";
    private static final String IMAGE_MEDIA = "image/";
    private static final String BACKGROUND_URL = "back.jpg";
    private static final String GRAFFITI_URL = "graffiti.jpg";
    private static final String SNAP_SHOT = "videosnapshot";

    private static final int MSG_SAVE_DELAY = 1209;


    private List<EntityAttach> mPerformAudioAttachs;
    private final List<StopStepsData.AudioTimeTag> tagList;
    private final List<EntityAttach> mImageAttaches;
    private boolean mIsHtmlContentChange;
    private HiNoteBean mBeforeAutoSaveData;
    private boolean mIsTitleChange;
    private volatile ElementInfoBean mElementInfoBean;
    private volatile boolean mIsRecordChanged;
    private boolean mIsBackgroundChange;
    private boolean mIsBackgroundLineChange;
    private volatile boolean mIsAsrContentChange;
    private int lastTaskId;
    private List<EntityAttach> mAllAttaches;
    private int mCurrentMode;
    private boolean mIsCreated;
    private int mBackgroundLineId;
    private String mFoldId;
    private final List<EntityAttach> mGraffitiNoteAttachInfos;
    private NoteTitleLayout mNoteTitleLayout;
    private HiNoteBean mNoteData;
    private ArrayList<SyncDataItemV2> mFileList;
    private String mUuid;
    private Context mContext;
    private Activity mActivity;
    private WvNoteManagerEventListener mNoteManagerEventListener;

    public void queryNoteAllData(String noteUuId) {
        // On a NotePadActivity in portrait on a narrow screen, nothing is loaded.
        if (mActivity instanceof NotePadActivity) {
            int orientation = mActivity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation
                    && CommonUtils2.isNarrowScreen(mActivity)) {
                return;
            }
        }
        // lastTaskId keeps only the most recent submission. Calling this again overwrites the id
        // of an earlier load.
        lastTaskId = ThreadManager.getInstance()
                .submitWithExecutor(new BaseAsyncTask<String, String, EntityNote>(new String[0]) {
            @Override
            protected EntityNote doInBackground(String... params) {
                EntityNote entityNote = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                        .getNoteByUuid(noteUuId);
                if (entityNote != null) {
                    CommonUtils2.logNoteQuery("queryNoteAllData", entityNote.type, entityNote.uuid);
                }
                // The cannot-edit state is computed even when entityNote is null. The helper
                // receives that null.
                NoteWebViewManager.setCannotEdit(NoteWebViewManager.this,
                        NoteWebViewManager.invokeIsCannotEdit(NoteWebViewManager.this, entityNote));
                // The stored htmlContentUuid is swapped for the attachment file path.
                // recoverHtmlSrc then rewrites the sources in that content using this note's
                // attachments.
                if (entityNote != null && !TextUtils.isEmpty(entityNote.htmlContentUuid)) {
                    entityNote.htmlContent = NotesUtils.getAttachFilePath(
                            NoteWebViewManager.getContext(NoteWebViewManager.this), entityNote.htmlContentUuid,
                            NoteWebViewManager.getUuid(NoteWebViewManager.this));
                }
                List<EntityAttach> attachList = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this)
                        .attachDao().getEntityAttachInfoByParentId(noteUuId);

                if (entityNote != null) {
                    updateFoldId(entityNote.folderUuid);
                    entityNote.htmlContent = NoteWebViewManager.recoverHtmlSrc(NoteWebViewManager.this,
                            entityNote.htmlContent, attachList, noteUuId);
                    NoteWebViewManager.invokeGetOfflineCollectUrlFromJson(NoteWebViewManager.this,
                            entityNote.description);
                    NoteWebViewManager.setIsExchange2(NoteWebViewManager.this,
                            ExchangeUtils.isExchangeData(entityNote.accountUuid));
                }
                // The summary, attachments, note data and tags are set up even when no note row
                // was found. The listener then gets dataLoadFinish with whatever note data
                // results.
                NoteWebViewManager.forwardSetSummary(NoteWebViewManager.this, noteUuId, attachList);
                NoteWebViewManager.invokeInitAttachmentData(NoteWebViewManager.this, attachList);
                NoteWebViewManager.setNoteDataFromEntity(NoteWebViewManager.this, entityNote);
                NoteWebViewManager.loadTagList(NoteWebViewManager.this);
                NoteWebViewManager.reportNoteCheck(NoteWebViewManager.this, entityNote, attachList);
                return entityNote;
            }

            @Override
            protected void onPostExecute(EntityNote entityNote) {
                super.onPostExecute(entityNote);
                // Without a listener the loaded data is not delivered, but the fields set in
                // doInBackground remain.
                if (NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this) == null) {
                    return;
                }
                if (entityNote != null) {
                    NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                            .setIsExchange(NoteWebViewManager.isExchange(NoteWebViewManager.this));
                }
                NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                        .dataLoadFinish(NoteWebViewManager.getNoteData2(NoteWebViewManager.this));
            }
        });
    }

    public void recogGraffitiNew() {
        NotePadLog.info(TAG, "recogGraffitiNew");
        // When graffiti attachments exist, only the last one is recognised, and only while the
        // title field is empty. Without attachments, stale recognition files are deleted off the
        // main thread.
        if (mGraffitiNoteAttachInfos != null && mGraffitiNoteAttachInfos.size() > 0) {
            if (this.mNoteTitleLayout == null) {
                NotePadLog.info(TAG, "noteTitleLayout is null: ");
                return;
            }
            if (TextUtils.isEmpty(mNoteTitleLayout.getEditTextStr())) {
                RecognizeHelper.recognizeAttachAsync(false, mGraffitiNoteAttachInfos.get(mGraffitiNoteAttachInfos.size() - 1), mUuid,
                        mContext.getApplicationContext(), mNoteTitleLayout.getTitleEditText(), new RecognizeCallback() {
                            @Override
                            public void onNoteTitleChanged(String title) {
                                NoteWebViewManager.setFirstRecognizedTitle(NoteWebViewManager.this, title);
                                // The recognised title is applied only when the layout and edit
                                // text are still present and both the stored title and the visible
                                // field are empty. Text the user typed meanwhile is never
                                // overwritten.
                                if (NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this) != null
                                        && NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this)
                                                .getTitleEditText() != null
                                        && TextUtils.isEmpty(NoteWebViewManager.getTitleContent(NoteWebViewManager.this))
                                        && TextUtils.isEmpty(NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this)
                                                .getEditTextStr())) {
                                    ((TextView) NoteWebViewManager.getNoteTitleLayout(NoteWebViewManager.this)
                                            .getTitleEditText()).setText(title);
                                    NoteWebViewManager.setTitleContent(NoteWebViewManager.this, title);
                                    NoteWebViewManager.setTitleType(NoteWebViewManager.this, "edit");
                                    NoteWebViewManager.setSummary(NoteWebViewManager.this, title);
                                }
                            }

                            @Override
                            public void onRecognizationFinished() {
                                NoteWebViewManager.queryNoteTitle(NoteWebViewManager.this);
                            }
                        });
            }
        } else {
            // Deleting stale files is file I/O, so on the main thread it is moved to a worker.
            if (ThreadManager.getInstance().isMainThread()) {
                ThreadManager.getInstance().submit(() -> recogGraffitiNewInBackground());
            } else {
                RecognizeHelper.deleteStaleRecognizeFiles(mUuid, mContext);
            }
        }
    }

    /**
     * Returns false when there is no activity, or after refreshing a NoteEditorActivity. Returns
     * true for any other activity, where nothing is done here.
     */
    public boolean refreshCurrentEditingNote() {
        if (mActivity == null) {
            return false;
        }
        if (mActivity instanceof NoteEditorActivity) {
            NotePadLog.info(TAG, "refresh current editing note");

            Intent editorIntent = new Intent("android.hihonor.intent.action.note.edit");
            editorIntent.setClass(mActivity, NoteEditorActivity.class);
            editorIntent.putExtra("mode",
                    1);

            Bundle bundle = new Bundle();
            bundle.putString("notedataid", mUuid);
            editorIntent.putExtra("cloudSyncConflicts",
                    true);
            editorIntent.putExtra("bundle", bundle);
            editorIntent
                    .putExtra("iswebnote",
                            true);
            editorIntent.putExtra("list_changed", true);
            // This reads mNoteData.type, so mNoteData must be loaded before a refresh.
            editorIntent.putExtra("isAnnotation", mNoteData.type == 1);

            // In the background the existing editor fragment is refreshed in place. In the
            // foreground the editor activity is started again with the same intent.
            if (!NotesUtils.isAppInForeground(mActivity)) {
                NotePadLog.info(TAG, "refresh in background");
                ((NoteEditorActivity) mActivity).refreshWebFragment(editorIntent);
            } else {
                CommonUtils2.startActivityCompat(mActivity, editorIntent, 0);
            }
            return false;
        }
        return true;
    }

    /**
     * Renaming matches existing tags by equals(), and only the name is copied over. Tags with no
     * match are ignored, and the result is persisted once after the loop.
     */
    public void renameAudioTag(ArrayList<StopStepsData.AudioTimeTag> list) {
        if (!CollectionUtils.isNotEmpty(list)) {
            return;
        }
        NotePadLog.debug(TAG, "rename audio tags :" + list.size());
        for (StopStepsData.AudioTimeTag audioTimeTag : list) {
            tagList.stream().filter(item -> item.equals(audioTimeTag)).findAny().ifPresent(item -> item.setName(audioTimeTag.getName()));
        }
        persistTagData();
    }

    /**
     * This reports the counts for the opened note. mNoteData must not be null.
     */
    public void reportEnterDetailPage() {
        String data1 =
                "";
        int textCount = 0;
        int audioCount = 0;
        int imageCount = 0;
        int cardCount = 0;
        int graffiCount = 0;
        int fileCount = 0;
        int videoCount = 0;
        int scanFileCount = 0;
        if (!TextUtils.isEmpty(mNoteData.data1)) {
            // Double quotes inside data1 are escaped, and the value is wrapped in quotes for the
            // report string. For example, a"b becomes "a\"b".
            data1 = "\"" + mNoteData.data1.replace("\"","\\\"") + "\"";
        }

        if (mAllAttaches != null && mAllAttaches.size() > 0) {
            for (EntityAttach entityAttach : mAllAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                // Videos whose file name contains FILE_NAME are left out of videoCount. Type-2
                // attachments with that name, excluding first-frame files, are counted as files
                // instead.
                if (TextUtils.equals(entityAttach.mimetype, VIDEO_MEDIA)
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME) == false) {
                    videoCount++;
                }
                if (entityAttach.attachType == 2
                        && (entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME)) == true
                        && entityAttach.fileName.contains(FIRST_FRAME) == false) {
                    fileCount++;
                }
                if (entityAttach.attachType == 5
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    scanFileCount++;
                }
                if (entityAttach.attachType == 6
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    cardCount++;
                }
                // Only type-2 image attachments count as images. Background, graffiti,
                // first-frame, snapshot and FILE_NAME_NEWLY files are excluded.
                if (entityAttach.attachType == 2
                        && (entityAttach.mimetype != null
                        && entityAttach.mimetype.contains(IMAGE_MEDIA)) == true
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false
                        && entityAttach.fileName.contains(BACKGROUND_URL) == false
                        && entityAttach.fileName.contains(GRAFFITI_URL) == false
                        && entityAttach.fileName.contains(FIRST_FRAME) == false
                        && entityAttach.fileName.contains(SNAP_SHOT) == false) {
                    imageCount++;
                }
            }
        }
        boolean isHasTableElement = NotesUtils.hasTableElement(mNoteData.data1);
        int table = isHasTableElement ? 1 : 0;
        if (mPerformAudioAttachs != null) {
            audioCount = mPerformAudioAttachs.size();
        }
        boolean isGraffitiExist = isGraffitiExist();
        // Graffiti is reported as present or absent (1 or 0), not as a count.
        if (isGraffitiExist) {
            graffiCount = 1;
        }
        textCount = getTextCount();
        String count = "count:" + textCount
                + "," + "imageCount:" + imageCount
                + "," + "audioCount:" + audioCount
                + "," + "graffiCount:" + graffiCount
                + "," + "fileCount:" + fileCount
                + "," + "videoCount:" + videoCount
                + "," + "cardCount:" + cardCount
                + "," + "list:" + mNoteData.hasTodo
                + "," + "table:" + table
                + "," + "scanFileCount:" + scanFileCount;
        int deviceType = CommonUtils2.getDeviceTypeCode(mActivity);
        NotePadReporter.reportViewOneNoteOnce(mActivity, mNoteData.type, deviceType, data1, count);
    }

    public void reportNoteSaveAndCount(String reportCountExtra) {
        String data1 =
                "";
        int textCount = 0;
        int audioCount = 0;
        int imageCount = 0;
        int cardCount = 0;
        int graffiCount = 0;
        int fileCount = 0;
        int videoCount = 0;
        int scanFileCount = 0;
        int todoCount = 0;
        if (mImageAttaches != null && mImageAttaches.size() > 0) {
            for (EntityAttach entityAttach : mImageAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                if (TextUtils.equals(entityAttach.mimetype, VIDEO_MEDIA)
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME) == false) {
                    videoCount++;
                }
                if (entityAttach.attachType == 5
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    scanFileCount++;
                }
                if (entityAttach.attachType == 6
                        && entityAttach.fileName != null
                        && entityAttach.fileName.contains(FILE_NAME_NEWLY) == false) {
                    cardCount++;
                }
            }
        }
        // A checklist in the current editor state forces the list flag to 1, whatever the stored
        // hasTodo says.
        todoCount = mNoteData != null ? mNoteData.hasTodo : 0;
        if (mElementInfoBean != null && mElementInfoBean.hasChecklist()) {
            todoCount = 1;
        }
        if (mNoteData != null && mNoteData.getFileAttaches() != null) {
            fileCount = mNoteData.getFileAttaches().size();
        }
        if (mNoteData != null) {
            data1 = mNoteData.data1;
        }
        // When the editor holds a string, it takes precedence over the stored data1 for the table
        // check and the report.
        if (mElementInfoBean != null && mElementInfoBean.getEditorStr() != null) {
            data1 = mElementInfoBean.getEditorStr();
        }
        boolean isHasTableElement = NotesUtils.hasTableElement(data1);
        int table = isHasTableElement ? 1 : 0;
        data1 =  (!TextUtils.isEmpty(data1) ? "\"" + data1.replace("\"","\\\"") + "\"" : "");
        String count = "data1:" + data1
                + "," + "fileCount:" + fileCount
                + "," + "videoCount:" + videoCount
                + "," + "cardCount:" + cardCount
                + "," + "list:" + todoCount
                + "," + "table:" + table
                + "," + "scanFileCount:" + scanFileCount
                + "," + "noteSource:" + NotesUtils.getModuleName(isFromCollectCenter());
        boolean isGraffitiExist = isGraffitiExist();
        if (isGraffitiExist) {
            graffiCount = 1;
        }
        textCount = getTextCount();
        // The extra text is appended after the fixed fields, so the caller must supply its own
        // leading separator.
        count += reportCountExtra;
        imageCount = getImageCount();
        if (mPerformAudioAttachs != null) {
            audioCount = mPerformAudioAttachs.size();
        }
        NotePadReporter.reportNoteText(mActivity, mUuid, textCount, imageCount, audioCount, graffiCount, count);
    }

    public boolean requestQuit(boolean isInOperation, EditWebFragment.SaveCallBack saveCallBack) {
        NotePadLog.info(TAG, "requestQuit note uuid: " + mUuid + ",is edited:" + isEdited());
        // When an operation is in progress and the note can be saved, everything is saved and the
        // editor exits. The edit-state checks below are skipped.
        if (isInOperation && checkCanSaveNote()) {
            saveNoteAllDataAndExit(saveCallBack);
            changeVoiceCard(false);
            return true;
        }
        // This branch has nothing to save. It runs when the note is unedited and has no auto-save
        // snapshot, or when the editor is not in editing status, and the callback still receives
        // onSaveEnd.
        if ((!isEdited() && mBeforeAutoSaveData == null) || !isEditingStatus()) {
            saveCallBack.onSaveEnd();
            changeVoiceCard(false);
            return true;
        }

        // A newly created note that stays empty is deleted instead of saved. A non-empty one is
        // saved through the listener's save data. If no listener is set, saveCallBack is never
        // called on this path.
        if (mIsCreated) {
            if (isEmpty()) {
                deleteEditingNote();
                saveCallBack.onSaveEnd();
                changeVoiceCard(false);
            } else {
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.getSaveData(saveData -> onQuitSaveData(saveCallBack, saveData));
                }
            }

            NotePadReporter.reporCreateCancel(mContext);
            return true;
        }

        // False means an existing note that has edits. The caller handles the quit itself.
        return false;
    }

    public void resetEditStatus() {
        mIsTitleChange = false;
        mIsHtmlContentChange = false;
        mIsRecordChanged = false;
        mIsBackgroundChange = false;
        mIsBackgroundLineChange = false;
        mIsAsrContentChange = false;
    }

    /**
     * A null bundle means a fresh start, and nothing is restored. Missing keys fall back to 0,
     * null or false.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mCurrentMode = savedInstanceState
                .getInt(RESTORE_KEY_EDITOR_MODE);
        mBackgroundLineId = savedInstanceState.getInt(RESTORE_KEY_BACKGROUND_LINE_ID);
        mUuid = savedInstanceState
                .getString(RESTORE_KEY_EDITOR_UUID);
        mIsCreated = savedInstanceState.getBoolean(RESTORE_KEY_NOTE_CREATED);
        mFoldId = savedInstanceState.getString(RESTORE_KEY_FOLD_ID);
        // The manager is bound to the cloud sync manager before loading, even when mUuid is null.
        CloudSyncWorkManager.getInstance(mContext).bindWebViewManager(this, mUuid);
        if (mUuid != null) {
            ThreadManager.getInstance().submit(() -> restoreFromBundleInBackground());
        } else {
            VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
        }
        // The note is queried again whether or not the uuid was restored.
        queryNoteAllData(mUuid);
    }

    // download file from cloud if the file is not downloaded when recover
    public void restoreHistoricalVer() {
        // Files that still need downloading are collected first. If there are none, the restore is
        // saved immediately. Otherwise a progress dialog sized to the file count is shown while
        // they download.
        List<SyncDataItemV2> filesRestore = new ArrayList<>();
        getDownloadFileList(mUuid, mFileList, filesRestore, false);
        if (filesRestore.size() > 0) {
            showSavingProgressDialog(filesRestore.size());
            downloadFileInType(2, filesRestore);
        } else {
            saveRestoreNote();
        }
    }

    /**
     * Nothing is submitted when there are no edits. When a note row is found, the save writes the
     * HTML content and marks the row dirty. The listener's saveNote runs whenever a listener is
     * set, even if nothing was written.
     */
    public void saveHtmlData(final int changeType) {
        if (!isEdited()) {
            return;
        }
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Every save takes the shared save lock, and isEdited() is checked again inside
                // it. The first check ran on the calling thread, and a save that finished in
                // between may already have cleared the change flags.
                synchronized (NoteWebViewManager.getSaveLock()) {
                    if (!isEdited()) {
                        return null;
                    }
                    NotePadLog.info(TAG, "saveHtmlData Runnable start...");
                    EntityNote entityNote = NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .getNoteByUuid(NoteWebViewManager.getUuid(NoteWebViewManager.this));
                    if (entityNote == null) {
                        return null;
                    }
                    // For changeType 2 the stored summary is left as it was. Other change types
                    // overwrite it with the current in-memory summary.
                    if (changeType != 2) {
                        entityNote.summary = NoteWebViewManager.getSummary(NoteWebViewManager.this);
                    }
                    NoteWebViewManager.invokeDealSomeHtmlContent(NoteWebViewManager.this, entityNote);
                    // With changeType 2 the stored modifyTime is advanced by one millisecond
                    // instead of being set to the wall clock, so it still changes. For example,
                    // 1000 becomes 1001. A zero modifyTime falls back to
                    // System.currentTimeMillis().
                    if (changeType == 2 && entityNote.modifyTime != 0) {
                        entityNote.modifyTime = entityNote.modifyTime + 1;
                    } else {
                        entityNote.modifyTime = System.currentTimeMillis();
                    }
                    // dirty = 1 marks the row as locally changed for the next cloud sync.
                    entityNote.dirty = 1;
                    NoteWebViewManager.getDatabaseStrategy(NoteWebViewManager.this).noteDao()
                            .insertOrReplace(entityNote);
                    // Only the HTML-content flag is cleared here. Title, record, background and
                    // ASR flags stay as they are until resetEditStatus().
                    NoteWebViewManager.setIsHtmlContentChange(NoteWebViewManager.this, false);
                    NoteWebViewManager.getNoteData2(NoteWebViewManager.this).syncNoteMainData(entityNote);
                    // For changeType 1 any pending MSG_SAVE_DELAY is dropped and re-posted
                    // SAVE_DELAYED_TIME (200 ms) later. Repeated saves in quick succession
                    // therefore cause a single delayed message after the last one.
                    if (changeType == 1) {
                        if (NoteWebViewManager.getManagerHandler(NoteWebViewManager.this).hasMessages(MSG_SAVE_DELAY)) {
                            NoteWebViewManager.getManagerHandler(NoteWebViewManager.this).removeMessages(MSG_SAVE_DELAY);
                        }
                        NoteWebViewManager.getManagerHandler(NoteWebViewManager.this)
                                .sendEmptyMessageDelayed(MSG_SAVE_DELAY, SAVE_DELAYED_TIME);
                    }

                    NotePadLog.warn(TAG, "saveHtmlData uuid == " + NoteWebViewManager.getUuid(NoteWebViewManager.this)
                            + " mIsCreated == " + NoteWebViewManager.isCreated(NoteWebViewManager.this)
                            + " isGraffitiExist == " + NoteWebViewManager.invokeIsGraffitiExist(NoteWebViewManager.this)
                            + " isGraffitiNewExist == " + NoteWebViewManager.checkGraffitiNewExist(NoteWebViewManager.this)
                            + " isRecordExist == " + isRecordExist()
                            + " isImageExist == " + NoteWebViewManager.checkImageExist(NoteWebViewManager.this));

                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                if (NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this) != null) {
                    NoteWebViewManager.getNoteManagerEventListener(NoteWebViewManager.this)
                            .saveNote(NoteWebViewManager.getNoteData2(NoteWebViewManager.this));
                }
            }
        });
    }
}
