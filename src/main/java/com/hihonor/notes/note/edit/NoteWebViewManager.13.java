package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.report.NotePadReporter;
import app.util3.DocumentUtils;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the per-note editing state and runs the save paths of the note editor. Each save path
 * either deletes the note when it is empty, writes everything on a background task when it is
 * edited, or only notifies listeners when nothing changed.
 */
public class NoteWebViewManager {

    private static final String TAG = "NoteWebViewManager";

    private static final String NOTE_PAD = "NotePad";

    private static final int MODE_EDIT = 2;

    private ContentHandler mContentHandler;

    private GraffitiManager mGraffitiManager;

    private HwPopupWindow mLassoPopWindow;

    private String mTitleContent;

    private String mUuid;

    private boolean mFromRestore;

    private boolean isAnnotation = false;

    private String mLassoDragLabel = "";

    private boolean mIsCreated;

    private int mCurrentMode;

    private HiNoteBean mNoteData;

    private boolean mIncludeAsr;

    private boolean mIsOpenViewLasso;

    private volatile boolean mIsAsrContentChange;

    private volatile boolean mIsImageChanged;

    private EditText mAsrContent;

    private boolean mIsLock;

    // 开启新建AI总结笔记
    private boolean mIsNewAiSummaryNote;

    // 是否保存录音文件
    private boolean mIsSavingAudioFile;

    private volatile boolean mIsAutoSaved;

    private int mBackgroundLineId;

    private boolean mIsBackgroundLineChange;
    /**
     * 收藏跳转过来的标记
     */
    private boolean mIsFromFavorite;

    private WvNoteManagerEventListener mNoteManagerEventListener;

    private Activity mActivity;

    public void saveNoteAllData(final EditWebFragment.SaveCallBack saveCallBack) {
        if (isEmpty()) {
            deleteEditingNote();
            if (saveCallBack != null) {
                saveCallBack.onSaveEnd();
            }
        } else {
            if (isEdited()) {
                ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // The whole save sequence runs under SAVE_LOCK, so two saves of this
                        // manager never interleave their attach and main-data writes.
                        synchronized (SAVE_LOCK) {
                            NotePadLog.info(TAG, "saveNoteAllData EventAsyncTask start...");
                            // Graffiti is saved before the stale graffiti attaches are deleted, so
                            // the delete step sees the current first graffiti attach uuid and
                            // keeps it.
                            saveGraffitiAttach();
                            deleteGraffitiAttaches(getGraffitiTxtAttach2(), getFirstGraffitiAttachUuid());

                            // When the note's image and video attaches cannot be edited, the image
                            // and file attach lists are left as they are, while audio, title and
                            // main data are still saved.
                            if (getCannotEdit()) {
                                NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                            } else {
                                // The used image list is saved first and the graffiti ent attaches
                                // are deleted afterwards. The file attach list is then saved and
                                // reported, so the report gets the same list that was written.
                                List usedImageAttachList = getRealUsedImageAttachList();
                                saveNoteImageAttach(usedImageAttachList);
                                deleteGraffitiEntAttaches();
                                List usedFileAttachList = getRealUsedFileAttachList();
                                saveNoteFileAttach(usedFileAttachList);
                                NotePadReporter.reportInsertAttachInfo(getContext(), usedFileAttachList);
                            }

                            saveNoteAudioAttach();
                            dealTitleAndSummary();
                            dealRecordVoice(false);
                            // Main data is written only after every attach, the title, the summary
                            // and the voice record are handled, so the stored note refers to
                            // attaches that are already saved.
                            saveNoteMainData();
                            recognizeGraffiti();
                            if (getNoteManagerEventListener() != null) {
                                getNoteManagerEventListener().saveThumbnail(true);
                            }
                            // Clears the auto-save snapshot once a full save has finished. The
                            // show-dialog runnable is then cancelled, so a save that takes under
                            // 300 ms never shows the dialog.
                            setBeforeAutoSaveData(null);
                            getManagerHandler().removeCallbacks(getShowProgressDialogRunnable());
                            NotePadLog.warn(TAG,
                                "saveNoteAllData uuid == " + getUuid() + " mIsCreated == " + isCreated() + " isGraffitiExist == "
                                    + invokeIsGraffitiExist() + " isGraffitiNewExist == " + checkGraffitiNewExist() + " isRecordExist == "
                                    + isRecordExist() + " isImageExist == " + checkImageExist());
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                        if (getActivity() != null) {
                            if (getProgressDialog() == null) {
                                setProgressDialog(buildProgressDialog());
                            }
                            getProgressDialog().setOwnerActivity(getActivity());
                            getProgressDialog().setMessage(getActivity().getText(R.string.Dialog_EditNote_SaveNote));
                            // The progress dialog appears only if the background work is still
                            // running 300 ms later. The runnable is removed at the end of
                            // doInBackground.
                            getManagerHandler().postDelayed(getShowProgressDialogRunnable(), 300L);
                        }
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        // The dialog is dismissed only while its owner activity is alive and not
                        // finishing. An IllegalArgumentException thrown by dismiss is logged and
                        // swallowed, so the save callback still runs.
                        if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                            Activity activity = getProgressDialog().getOwnerActivity();
                            if (activity != null && !activity.isFinishing()) {
                                try {
                                    getProgressDialog().dismiss();
                                } catch (IllegalArgumentException e) {
                                    NotePadLog.error(TAG, "dismiss dialog IllegalArgumentException");
                                }
                            }
                        }
                        if (getNoteManagerEventListener() != null) {
                            getNoteManagerEventListener().saveNote(getNoteData());
                        }
                        if (saveCallBack != null) {
                            saveCallBack.onSaveEnd();
                        }
                    }
                });
            } else {
                // Nothing is written when the note is unedited, but a list refresh is still needed
                // if an auto-save already stored changes.
                if (mIsAutoSaved) {
                    refreshListAfterAutoSave();
                }
                if (mNoteManagerEventListener != null) {
                    mNoteManagerEventListener.saveNote(mNoteData);
                }
                if (saveCallBack != null) {
                    saveCallBack.onSaveEnd();
                }
            }
        }
    }

    /**
     * Works like saveNoteAllData, but first runs the unavailable image and file handling and
     * forces the edit mode before saving. It does not notify saveNote. Here saveCallBack is called
     * without a null check on the empty and unedited paths, so a callback is required.
     */
    public void saveNoteAllDataAndExit(final EditWebFragment.SaveCallBack saveCallBack) {
        if (isEmpty()) {
            deleteEditingNote();
            saveCallBack.onSaveEnd();
        } else if (isEdited()) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    synchronized (SAVE_LOCK) {
                        NotePadLog.info(TAG, "saveNoteAllDataAndExit EventAsyncTask start...");
                        saveGraffitiAttach();
                        deleteGraffitiAttaches(getGraffitiTxtAttach2(), getFirstGraffitiAttachUuid());
                        if (getCannotEdit()) {
                            NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                        } else {
                            dealUnavailableImages(getUsedImageListExtra(getUsedImageAttachIds()));
                            dealUnavailableFiles(getUsedFileAttachIds());
                            List usedImageAttachList = getRealUsedImageAttachList();
                            saveNoteImageAttach(usedImageAttachList);
                            deleteGraffitiEntAttaches();
                            List usedFileAttachList = getRealUsedFileAttachList();
                            saveNoteFileAttach(usedFileAttachList);
                            NotePadReporter.reportInsertAttachInfo(getContext(), usedFileAttachList);
                        }
                        // The mode is set to MODE_EDIT (2) on the worker thread, after the
                        // attaches are saved and before main data is written.
                        mCurrentMode = MODE_EDIT;
                        saveNoteAudioAttach();
                        dealTitleAndSummary();
                        dealRecordVoice(false);
                        saveNoteMainData();
                        recognizeGraffiti();
                        setBeforeAutoSaveData(null);
                        getManagerHandler().removeCallbacks(getShowProgressDialogRunnable());
                        NotePadLog.warn(TAG,
                            "saveNoteAllDataAndExit uuid == " + getUuid() + " mIsCreated == " + isCreated() + " isGraffitiExist == "
                                + invokeIsGraffitiExist() + " isGraffitiNewExist == " + checkGraffitiNewExist() + " isRecordExist == "
                                + isRecordExist() + " isImageExist == " + checkImageExist());
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    if (getActivity() != null) {
                        if (getProgressDialog() == null) {
                            setProgressDialog(buildProgressDialog());
                        }
                        getProgressDialog().setOwnerActivity(getActivity());
                        getProgressDialog().setMessage(getActivity().getText(R.string.Dialog_EditNote_SaveNote));
                        getManagerHandler().postDelayed(getShowProgressDialogRunnable(), 300L);
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                        Activity activity = getProgressDialog().getOwnerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            try {
                                getProgressDialog().dismiss();
                            } catch (IllegalArgumentException e) {
                                NotePadLog.error(TAG, "dismiss dialog IllegalArgumentException");
                            }
                        }
                    }
                    if (saveCallBack != null) {
                        saveCallBack.onSaveEnd();
                    }
                }
            });
        } else {
            if (mIsAutoSaved) {
                refreshListAfterAutoSave();
            }
            saveCallBack.onSaveEnd();
        }
    }

    /**
     * 修改文件夹，并在此时保存笔记。
     */
    public void saveNoteFoldId(String foldId, String uuid) {
        // Updates the folder in memory first. The background task then stamps the note and writes
        // only the folder uuid to the database.
        updateFoldId(foldId);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... voids) {
                // An existing modify time is bumped by 1 ms instead of being replaced by the
                // clock, so it always grows, even when the stored value is ahead of the device
                // clock. For example, 1000 becomes 1001. A zero time is treated as unset and takes
                // the current time.
                if (getNoteData().modifyTime != 0) {
                    getNoteData().modifyTime++;
                } else {
                    getNoteData().modifyTime = System.currentTimeMillis();
                }
                getNoteData().folderUuid = foldId;
                NotePadReporter.reportMoveNoteResult(getContext(), 4, 1, 0);
                // The database row is matched by the uuid argument, not by the note data's own
                // uuid.
                AppDatabase.getDatabase().noteDao().updateFolderUuid(uuid, getNoteData().folderUuid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (getNoteManagerEventListener() != null) {
                    getNoteManagerEventListener().updateFolderFinish();
                }
            }
        });
    }

    /**
     * 把录音保存到系统音频库
     */
    public String saveRecordToSounds(Context context, String fileName,
                                     String uuid, boolean copyFile, ArrayList<ArrayList<Long>> timestampList) {
        // Returns an empty string on every failure, and the music target directory on success.
        String albumPath = "";
        NotePadLog.info(TAG, "saveRecordToSounds.");
        if (context == null || TextUtils.isEmpty(fileName)) {
            NotePadLog.error(TAG, "audioUri is null or empty or mContext is null.");
            return albumPath;
        }
        // Stops silently when storage is full. No log is written on this path.
        if (FileUtils2.isStorageFull(context)) {
            return albumPath;
        }
        String targetPath;
        try {
            // The canonical path of the public Music directory, with a trailing separator. If it
            // fails, the path becomes empty, and the directory check below is expected to reject
            // it.
            targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getCanonicalPath() + File.separator;
        } catch (IOException e) {
            NotePadLog.error(TAG, "saveRecordToSounds getExternalStoragePublicDirectory happen IOException.");
            targetPath = "";
        }
        if (!DocumentUtils.makeAndCheckDirectory(targetPath)) {
            NotePadLog.error(TAG, "check or make sounds directory error.");
            return albumPath;
        }
        // Recordings go into a NotePad subfolder, which is created after the Music folder exists.
        targetPath = targetPath + NOTE_PAD + File.separator;
        if (!DocumentUtils.makeAndCheckDirectory(targetPath)) {
            NotePadLog.error(TAG, "check or make notepad directory error.");
            return albumPath;
        }
        try {
            File internalAudiofile = NotesUtils.createAttachFile(context, uuid, fileName);
            if (internalAudiofile == null) {
                return albumPath;
            }
            // The file name in the Music folder comes from the note title and the original file
            // name.
            String audioGuid = FileUtils2.getAudioNewFileName(context, mTitleContent, fileName);
            // 判断是要保存原始音频还是要裁剪后的音频，然后保存
            if (copyFile) {
                boolean isCopySuccess = false;
                try {
                    isCopySuccess = FileUtils2.copyFileToDir(internalAudiofile.getCanonicalPath(), targetPath,
                        audioGuid);
                } catch (IOException e) {
                    NotePadLog.error(TAG, "saveRecordToSounds, IOException.");
                }
                if (isCopySuccess) {
                    albumPath = targetPath;
                }
            } else {
                // The cut path returns the target directory as soon as the cut is started or the
                // dialog is shown. Completion of the cut is not awaited.
                String tempStr = FileUtils2.getCutAudioFilePath(audioGuid, targetPath);
                if (tempStr == null) {
                    return albumPath;
                } else {
                    // The stored "is_remind_cut_audio" preference (default false) chooses between
                    // cutting the chosen speakers directly and asking the user first.
                    boolean isAudioSetting = CommonUtils2.getDefaultBoolean(context,
                        "is_remind_cut_audio", false);
                    String sourceFile = internalAudiofile.getCanonicalPath();
                    if (isAudioSetting) {
                        cutSpecificSpeakersAudio(context, uuid, sourceFile, timestampList, tempStr);
                    } else {
                        showCutOutAudioDialog(context, uuid, sourceFile, timestampList, tempStr, true);
                    }
                }
                albumPath = targetPath;
            }
        } catch (RuntimeException | IOException e) {
            return "";
        }
        return albumPath;
    }

    /**
     * Saves the source note before continuing elsewhere. The listener's sourceNoteSaved is called
     * on every path except a null activity.
     */
    public void saveSourceContinueNote() {
        if (mActivity == null) {
            NotePadLog.info(TAG, "saveSourceContinueNote mActivity is null");
            return;
        }
        // When the note cannot be saved, the listener is still notified with the current data, so
        // the caller can go on.
        if (!checkCanSaveNote()) {
            if (mNoteManagerEventListener != null) {
                mNoteManagerEventListener.sourceNoteSaved(mNoteData);
            }
            return;
        }
        if (isEdited()) {
            ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    synchronized (SAVE_LOCK) {
                        NotePadLog.info(TAG, "saveSourceContinueNote EventAsyncTask start...");
                        saveGraffitiAttach();
                        deleteGraffitiAttaches(getGraffitiTxtAttach2(), getFirstGraffitiAttachUuid());
                        if (getCannotEdit()) {
                            NotePadLog.info(TAG, "EditorElement current note image and video attach file cannot edit");
                        } else {
                            // Unlike the other save paths, this one saves file attaches before
                            // deleting graffiti ent attaches, and does not report attach info.
                            saveNoteImageAttach(getRealUsedImageAttachList());
                            saveNoteFileAttach(getRealUsedFileAttachList());
                            deleteGraffitiEntAttaches();
                        }
                        saveNoteAudioAttach();
                        dealTitleAndSummary();
                        dealRecordVoice(false);
                        saveNoteMainData();
                        setBeforeAutoSaveData(null);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (getNoteManagerEventListener() != null) {
                        getNoteManagerEventListener().sourceNoteSaved(getNoteData());
                    }
                }
            });
        } else if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.sourceNoteSaved(mNoteData);
        }
    }

    public void saveToBundle(Bundle outState) {
        if (outState == null) {
            return;
        }
        // With NotePadActivity in split mode 1, the saved state always restores in edit mode.
        if (mActivity instanceof NotePadActivity && CommonUtils2.getSplitMode(mActivity) == 1) {
            mCurrentMode = MODE_EDIT;
        }
        outState.putInt("RESTORE_KEY_EDITOR_MODE", mCurrentMode);
        outState.putInt("RESTORE_KEY_BACKGROUND_LINE_ID", mBackgroundLineId);
        outState.putString("RESTORE_KEY_EDITOR_UUID", mUuid);
        outState.putBoolean("RESTORE_KEY_NOTE_CREATED", mIsCreated);
    }

    public void setAnnotation(boolean annotation) {
        isAnnotation = annotation;
    }

    public void setAsrContent(EditText asrContent) {
        mAsrContent = asrContent;
    }

    public void setBackgroundLineId(int backgroundLineId) {
        // A change is flagged only when note data is loaded and the id differs from its handwrite
        // background. The listener is notified even when the id is the same.
        if (mNoteData != null && backgroundLineId != mNoteData.handwriteBackground) {
            mIsBackgroundLineChange = true;
        }
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.onNoteChange();
        }
        mBackgroundLineId = backgroundLineId;
    }

    public void setContentHandler(ContentHandler contentHandler) {
        mContentHandler = contentHandler;
    }

    public void setFavorite(boolean isFavorite) {
        if (mNoteData != null) {
            // favorite is stored as 1 or 0. This has no effect before note data is loaded.
            mNoteData.favorite = isFavorite ? 1 : 0;
        }
    }

    public void setFromRestore(boolean mFromRestore) {
        this.mFromRestore = mFromRestore;
    }

    /**
     * set the grafitti manager to note manager.
     */
    public void setGraffitiManager(GraffitiManager manager) {
        // The manager is assigned before setGraffitiListener runs, so the listener is attached to
        // the new manager.
        mGraffitiManager = manager;
        setGraffitiListener();
    }

    public void setIncludeAsr(boolean includeAsr) {
        mIncludeAsr = includeAsr;
    }

    public void setIsAsrContentChange(boolean isAsrContentChange) {
        mIsAsrContentChange = isAsrContentChange;
    }

    public void setIsBackgroundLineChange(boolean backgroundLineChange) {
        mIsBackgroundLineChange = backgroundLineChange;
    }

    public void setIsFromFavorite(boolean isFromFavorite) {
        mIsFromFavorite = isFromFavorite;
    }

    public void setIsFromLock(boolean isLock) {
        NotePadLog.info(TAG, "setIsFromLock isLock: " + isLock);
        mIsLock = isLock;
    }

    public void setIsImageChanged(boolean isImageChanged) {
        mIsImageChanged = isImageChanged;
    }

    public void setIsNewAiSummaryNote(boolean isNewAiSummaryNote) {
        mIsNewAiSummaryNote = isNewAiSummaryNote;
    }

    public void setIsOpenViewLasso(boolean isOpenViewLasso) {
        mIsOpenViewLasso = isOpenViewLasso;
    }

    public void setIsSavingAudioFile(boolean isSavingAudioFile) {
        mIsSavingAudioFile = isSavingAudioFile;
        NotePadLog.info(TAG, "setIsSavingAudioFile status:" + mIsSavingAudioFile);
    }

    public void setLassoDragLabel(String mLassoDragLabel) {
        this.mLassoDragLabel = mLassoDragLabel;
    }

    public void setLassoPopWindow(HwPopupWindow lassoPopWindow) {
        this.mLassoPopWindow = lassoPopWindow;
    }
}
