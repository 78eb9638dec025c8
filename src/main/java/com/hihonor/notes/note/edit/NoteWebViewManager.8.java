package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.BitmapUtil;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.EntityAttachManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.cloudsync.honor.history.ProgressDialogHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import broadcast.LocalBroadcastHelper;
import app.cloud.codec.FileHmacUtils;
import notes.database.NoteDbUtils;
import logging2.NotePadLog;

public class NoteWebViewManager {
    private static final String TAG = "NoteWebViewManager";

    private static final int AUDIO_RELEASE_DELAY = 300;

    private GraffitiManager mGraffitiManager;

    private Context mContext;
    private Activity mActivity;

    private HiNoteBean mNoteData;

    private String mUuid;
    private int mNoteId;
    private int mBackgroundId;
    private String mHtmlContent;
    private String mTitleContent;

    private String mTitleType;

    private String mSummary;
    private String mSearchContent;
    private String mAsrRegContent;
    private volatile ElementInfoBean mElementInfoBean;

    private String mHtmlContentId;

    private IDatabaseStrategy mDatabaseStrategy;

    private VoiceCardFileManager mVoiceCardFileManager;

    private String mFirstGraffitiAttachUuid;
    private String mFirstAttachUuid;

    private ProgressDialog mAudioProgressDialog;

    private ProgressDialogHelper mDownloadProcessDialog;

    private final List<EntityAttach> mGraffitiNoteAttachInfos = new ArrayList<>();

    /**
     * An empty byte array used only as a monitor object; it is shared by every instance because it
     * is static.
     */
    private static final byte[] mSaveLock = new byte[0];
    private List<String> mModifyAttachGroup;

    private final List<StopStepsData.AudioTimeTag> tagList = new ArrayList<>();

    private final List<EntityAttach> mImageAttaches;

    private List<EntityAttach> mFileAttaches;

    private long mShareAudioTime;

    private List<EntityAttach> mAllAttaches;

    public EntityAttach addEventCardImageAttach(NoteEventBean noteEvent, String image, Uri uri, String content,
            File picFile) {
        // Returns null without building an attach when there is no context or the note has no uuid
        // yet; uri and picFile must be non-null.
        if (mContext == null || TextUtils.isEmpty(mUuid)) {
            return null;
        }

        EntityAttach attach = new EntityAttach();
        attach.contentUri = uri.toString();
        attach.fileName = picFile.getName();
        attach.attachType = 2;
        attach.mimetype = "image/jpg";
        attach.uuid = image;
        attach.parentUuid = mUuid;
        attach.hash = content;
        Gson gson = new Gson();
        String event = gson.toJson(noteEvent);
        // The event JSON is wrapped in an extra pair of braces after the "event:" prefix, so
        // readers of attachDetails must expect that form.
        attach.attachDetails = "event:" + "{" + event + "}";
        // The file length is cast to int, so files of 2 GiB or more get a wrong size.
        attach.size = (int) picFile.length();
        attach.createTime = System.currentTimeMillis();
        mImageAttaches.add(attach);
        return attach;
    }

    public void addImageAttach(EntityAttach attach) {
        if (mImageAttaches != null) {
            mImageAttaches.add(attach);
        }
        EntityAttachManager.getInstance().addNoteAttach(attach);
    }

    public void addImageAttachList(List<EntityAttach> attachList) {
        // An empty list is not added to the local image list but is still passed to the attach
        // manager.
        if (mImageAttaches != null && CollectionUtils.isNotEmpty(attachList)) {
            mImageAttaches.addAll(attachList);
        }
        EntityAttachManager.getInstance().addNoteAttaches(attachList);
    }

    public void addImageAttachListIfAbsent(List<EntityAttach> attachList) {
        if (CollectionUtils.isEmpty(attachList) || mImageAttaches == null) {
            return;
        }
        for (EntityAttach newAttach : attachList) {
            if (newAttach == null || TextUtils.isEmpty(newAttach.uuid)) {
                continue;
            }

            // Duplicates are detected only by uuid; entries with a null or empty uuid are skipped
            // and never added.
            boolean isExist = mImageAttaches.stream()
                    .anyMatch(attach -> newAttach.uuid.equals(attach.uuid));
            if (!isExist) {
                mImageAttaches.add(newAttach);
                EntityAttachManager.getInstance().addNoteAttach(newAttach);
            }
        }
    }

    public void addFileAttach(EntityAttach attach) {
        if (mFileAttaches != null) {
            mFileAttaches.add(attach);
        }
        EntityAttachManager.getInstance().addNoteAttach(attach);
    }

    public void addFileAttachList(List<EntityAttach> fileAttachList) {
        if (mFileAttaches != null) {
            mFileAttaches.addAll(fileAttachList);
        }
        EntityAttachManager.getInstance().addNoteAttaches(fileAttachList);
    }

    public void addModifyAttachGroup(String info) {
        mModifyAttachGroup.add(info);
    }

    public void addAllRecordAttach() {
        if (mNoteData != null && mVoiceCardFileManager != null) {
            mVoiceCardFileManager.addAllRecordAttach(mUuid, mNoteData.getVoiceCardAttach());
        }
    }

    public EntityAttach addGraffitiTxtAttach(EntityAttach attach) {
        NotePadLog.info(TAG, "addGraffitiTxtAttach");
        if (attach == null) {
            NotePadLog.error(TAG, "add ent: attach is null.");
            return null;
        }
        // The attach is recorded both as a graffiti attach and in the image list, besides being
        // registered with the attach manager.
        mGraffitiNoteAttachInfos.add(attach);
        mImageAttaches.add(attach);
        EntityAttachManager.getInstance().addNoteAttach(attach);
        return attach;
    }

    private void updateAsrFlagDataBase(EntityAttach entAttach, File file, String paringUuid) {
        // A null attach means none exists yet: a new type 9 JSON attach is created under the given
        // uuid and inserted, otherwise the existing row is updated.
        boolean isUpdate = true;
        if (entAttach == null) {
            isUpdate = false;
            entAttach = new EntityAttach();
            entAttach.uuid = paringUuid;
            entAttach.attachType = 9;
            entAttach.mimetype = "application/json";
            entAttach.parentUuid = mUuid;
        }
        entAttach.fileName = file.getName();
        entAttach.contentUri = FileProvider.getUriForFile(mContext,
                "com.hihonor.notepad",
                file).toString();
        entAttach.size = (int) file.length();
        entAttach.downloadedSize = (int) file.length();
        // The hash is an HMAC-SHA256 over the file contents and is recomputed on every update
        // together with size and uri.
        entAttach.hash = FileHmacUtils.hmacSha256File(file);
        if (isUpdate) {
            mDatabaseStrategy.attachDao().update(entAttach);
        } else {
            mDatabaseStrategy.attachDao().insert(entAttach);
        }
    }

    private String updateAttachList(String html, HashMap<String, String> uuidMap) {
        // if attach from server is empty
        if (CollectionUtils.isEmpty(mAllAttaches)) {
            AppDatabase.getDatabase().attachDao().deleteAllByParent(mUuid);
            NotePadLog.info(TAG, "cloud attach is empty, delete all:" + mUuid);
            return html;
        }

        List<EntityAttach> insertList = new ArrayList<>();
        List<EntityAttach> currentList = getCurrentAttachInSync();
        List<EntityAttach> oldCloudList = new ArrayList<>(mAllAttaches);
        List<EntityAttach> addCloudList = new ArrayList<>();
        int oldAllCloudCount = oldCloudList.size();
        int oldAllLocalCount = 0;
        if (CollectionUtils.isNotEmpty(currentList)) {
            oldAllLocalCount = currentList.size();
            addCloudList.addAll(currentList);
            // Set differences rely on EntityAttach equality: after these three removals
            // oldCloudList holds cloud attaches not present locally, currentList holds local
            // attaches absent from the cloud, and addCloudList holds attaches present on both
            // sides.
            oldCloudList.removeAll(currentList);
            // currentList is shrunk here, so the delete below only removes local rows that the
            // cloud list no longer contains.
            currentList.removeAll(mAllAttaches);
            // For example, with 5 local and 4 cloud attaches sharing 3, this leaves addCloudList
            // with those 3 and currentList with the 2 local-only ones.
            addCloudList.removeAll(currentList);
        }

        // Attaches present on both sides keep their rows, but their references in the HTML are
        // rewritten to their uuid and content uri.
        for (EntityAttach attach : addCloudList) {
            html = getChangedHtmlContent(html, attach, attach.uuid, attach.contentUri);
        }

        NotePadLog.info(TAG, "old local size is :" + oldAllLocalCount + " , after: " + currentList.size()
                + " , old cloud size is: " + oldAllCloudCount + " , after: " + oldCloudList.size()
                + ", " + addCloudList.size());
        String loadDir = NotesUtils.getHistoryDir(mContext, mUuid);
        // Cloud-only attaches are handed to dealNewAttachList with the history directory; it fills
        // insertList and uuidMap and returns the rewritten HTML.
        html = dealNewAttachList(mUuid, html, uuidMap, insertList, oldCloudList, loadDir);
        // delete none local file attach.
        if (CollectionUtils.isNotEmpty(currentList)) {
            AppDatabase.getDatabase().attachDao().delete(currentList);
        }
        // add cloud list
        if (CollectionUtils.isNotEmpty(insertList)) {
            AppDatabase.getDatabase().attachDao().insertAll(insertList);
        }
        return html;
    }

    private void sendHisFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("action_refresh_history_list");
        intent.putExtra("guid", mNoteData.guid);
        intent.putExtra("refreshHistoryStates",
                "finish");
        LocalBroadcastHelper.getProvider(mActivity).sendBroadcast(intent);
    }

    private void setGraffitiListener() {
        if (mGraffitiManager != null) {
            mGraffitiManager.setVisibleToolBarListener(new NoteManager.NoteManagerVisibleToolBarListener() {
                @Override
                public void visibleToolBar() {
                    if (accessEventListener(NoteWebViewManager.this) != null) {
                        accessEventListener(NoteWebViewManager.this).setVisibleMenu();
                    }
                }
            });
        }
    }

    private void updateDownstreamNoteDB(List<String> currentAppendNoteUuids,
            List<String> originalAppendNoteUuids) {
        AppendedNoteUtils.addAppendNoteUpstreams(mUuid, currentAppendNoteUuids);
        AppendedNoteUtils.removeAppendNoteUpstreams(mUuid, originalAppendNoteUuids);
        NotePadLog.info(TAG, "update downstream note end, add: "
                + currentAppendNoteUuids + " , remove: " + originalAppendNoteUuids);
    }

    private void setRecordingNoteTitle(Resources resource, boolean isCheck, boolean onlyImage) {
        // Without element info there are no voice ids, so the title and summary are left
        // untouched.
        if (mElementInfoBean == null) {
            NotePadLog.warn(TAG, "element is null, no need set new recording name.");
            return;
        }
        String voiceCardTitle = RecordingNotesTitleUtils.getRecordingTitleByCards(mContext,
                safeGetVoiceMap(), mElementInfoBean.getVoiceIds());
        // When no card title can be built, only the summary falls back to a default text, image or
        // recording depending on onlyImage; the title is left alone.
        if (TextUtils.isEmpty(voiceCardTitle)) {
            mSummary = onlyImage ? resource.getString(R.string.text_title_default_img)
                    : resource.getString(R.string.text_title_default_record);
            return;
        }
        mTitleType = "edit";
        NotePadLog.info(TAG, "set new recording name.");
        mTitleContent = voiceCardTitle;

        // The UI update is posted to the main thread and the database update runs in the
        // background; the two are not ordered with each other.
        if (isCheck) {
            ThreadManager.getInstance().postToMain(this::updateRecordingTitleOnMain);
            ThreadManager.getInstance().submit(this::updateRecordingTitleInBackground);
        }
    }

    private void showCutOutAudioDialog(Context context, String uuid, String localAttributions,
            ArrayList<ArrayList<Long>> saveTimeList, String oldCardsIdAsStr, boolean isQuitSave) {
        if (context == null) {
            return;
        }
        View view = View.inflate(context, R.layout.layout_cutout_dis_speakers_audio_dialog, null);
        if (view == null) {
            return;
        }

        final HwCheckBox hwCheckBox = view.findViewById(R.id.tips_not_show);
        final TextView textView = (HwTextView) view.findViewById(R.id.tips_content);

        if (hwCheckBox == null || textView == null) {
            return;
        }

        if (isQuitSave) {
            textView.setText(context.getResources().getString(R.string.save_tips_of_not_select_all_speakers));
        } else {
            textView.setText(context.getResources().getString(R.string.tips_of_not_select_all_speakers));
        }

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.notepad_version_note))
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            confirmCutOutAudio(context, uuid, localAttributions, saveTimeList,
                                    oldCardsIdAsStr, hwCheckBox, dialog, which);
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (alertDialog != null) {
            alertDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(context, alertDialog);
        }
    }

    private void showSaveProgressDialog() {
        // Records the uptime at which audio may be treated as released, AUDIO_RELEASE_DELAY ms
        // after showing the dialog; for example uptime 10000 gives 10300.
        mShareAudioTime = SystemClock.uptimeMillis() + AUDIO_RELEASE_DELAY;
        if (mAudioProgressDialog == null) {
            mAudioProgressDialog = createAudioProgressDialog();
        }
        // The dialog is shown only for a live activity and never twice; it is created lazily and
        // then reused.
        if (mActivity != null && !mActivity.isFinishing() && !mAudioProgressDialog.isShowing()) {
            mAudioProgressDialog.show();
        }
    }

    private void showSavingProgressDialog(int delayMillis) {
        if (mActivity != null) {
            if (mDownloadProcessDialog == null) {
                mDownloadProcessDialog = new ProgressDialogHelper(mActivity);
            }
            mDownloadProcessDialog.postMax(delayMillis);
        }
    }

    private void startToNewEditActivity(EntityNote entityNote, boolean isInsertNote) {
        Intent intent = new Intent("android.hihonor.intent.action.note.edit");
        intent.setClass(mActivity, NoteEditorActivity.class);
        intent.putExtra("mode", 1);
        Bundle bundle = new Bundle();
        bundle.putString("notedataid", entityNote.uuid);
        intent.putExtra("bundle", bundle);
        intent.putExtra("foldId", entityNote.folderUuid);
        intent.putExtra("backgroundId", entityNote.background);
        intent.putExtra("origin_from_history", true);
        intent.putExtra("iswebnote", true);
        // NEW_TASK together with CLEAR_TOP lets this start from a non-activity context and brings
        // an existing editor to the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isInsertNewNoteFromAIOther", true);
        if (isInsertNote) {
            intent.putExtra("isInsertNewNote", true);
        }
        CommonUtils2.startActivitySafely(mActivity, intent);
    }

    private void syncSavedNoteData(EntityNote note) {
        // syncNoteMainData is called before the null check, so it receives the note even when it
        // is null.
        mNoteData.syncNoteMainData(note);
        if (note != null) {
            mNoteId = note.id;
            mHtmlContent = note.htmlContent;
            mBackgroundId = note.background;
            mTitleContent = note.title;
            mTitleType = note.titleType;
            mHtmlContentId = note.htmlContentUuid;
            mSummary = note.summary;
            mSearchContent = note.searchContent;
            // A null ASR text is stored as an empty string so later string use does not need a
            // null check.
            mAsrRegContent = note.asrContent == null ? "" : note.asrContent;
            // The first attach uuid goes into the graffiti field or the general field depending on
            // whether graffiti exists; the other field is kept.
            if (isGraffitiExist()) {
                mFirstGraffitiAttachUuid = note.firstAttachUuid;
            } else {
                mFirstAttachUuid = note.firstAttachUuid;
            }
        }
    }

    private void updateNoteDirty() {
        // 更新笔记db
        EntityNote note = NoteDbUtils.getNote(mUuid, "updateNoteDirty");

        if (note == null) {
            NotePadLog.error(TAG, "save audio tag data, but entityNote is null.");
            return;
        }
        note.modifyTime = System.currentTimeMillis();
        note.dirty = 1;
        mNoteData.syncNoteMainData(note);
        // Only the modify time and dirty flag are written to the database, not the whole note.
        AppDatabase.getDatabase().noteDao().updateModifiedTimeAndDirty(mUuid, note.modifyTime);
    }

    private void updateSavedNoteInSp() {
        if (TextUtils.isEmpty(mUuid) || mContext == null) {
            return;
        }
        SharedPreferences sharedPref = mContext.getSharedPreferences(
                "note_recent_edit_sp", Context.MODE_PRIVATE);
        boolean savedNote = false;
        // A non-boolean value stored under this key is treated as not saved and is overwritten
        // with true.
        try {
            savedNote = sharedPref.getBoolean(mUuid, false);
        } catch (ClassCastException e) {
            NotePadLog.error(TAG, "updateSavedNoteInSp classCastException");
        }
        if (!savedNote) {
            sharedPref.edit().putBoolean(mUuid, true).apply();
            NotePadLog.info(TAG, "updateSavedNoteInSp note uuid: " + mUuid);
        }
    }

    private void saveRestoreNote() {
        ThreadManager.getInstance().executeAsyncTask(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The static lock serialises restore saves across all manager instances, so two
                // notes never write attaches and note rows concurrently.
                synchronized (NoteWebViewManager.getSaveLock()) {
                    NotePadLog.info(TAG, "save restore data EventAsyncTask start...");
                    EntityNote note = accessGetRestoreNote(NoteWebViewManager.this);
                    HashMap<String, String> uuidMap = new HashMap<>();
                    String html = accessUpdateAttachList(NoteWebViewManager.this, note.htmlContent, uuidMap);
                    // attach uuids may have been replaced while copying the restored attaches
                    if (uuidMap.size() > 0) {
                        note.firstAttachUuid = uuidMap.get(note.firstAttachUuid);
                    }
                    note.htmlContent = html;
                    accessPrepareRestoreSave(NoteWebViewManager.this);
                    if (accessEventListener(NoteWebViewManager.this) != null) {
                        accessEventListener(NoteWebViewManager.this).saveThumbnail(true);
                    }
                    setBeforeAutoSaveData(NoteWebViewManager.this, null);
                    // Pending autosave is cancelled before the restored note is written, so a
                    // queued save cannot overwrite the restored content.
                    accessHandler(NoteWebViewManager.this)
                            .removeCallbacks(accessSaveRunnable(NoteWebViewManager.this));
                    accessNoteData(NoteWebViewManager.this).syncNoteMainData(note);
                    ArrayList<String> addedUuids = new ArrayList<>();
                    ArrayList<String> removedUuids = new ArrayList<>();
                    // relateNoteUuid is recomputed first and fills addedUuids and removedUuids,
                    // which are applied to the related notes only after the note row is stored.
                    note.relateNoteUuid = accessDealRelateNoteUuid(NoteWebViewManager.this, addedUuids, removedUuids,
                            note.relateNoteUuid);
                    // insertOrReplace returns the row id, which becomes the id of the in-memory
                    // note data.
                    accessNoteData(NoteWebViewManager.this).id = AppDatabase.getDatabase().noteDao()
                            .insertOrReplace(note).intValue();
                    accessUpdateRelateNotes(NoteWebViewManager.this, addedUuids, removedUuids);
                    accessUpdateSavedNoteInSp(NoteWebViewManager.this);
                    MagicSearchDispatcher.getInstance().getIndexManager().update(note.guid);
                    NotePadLog.warn(TAG,
                            "save restore data uuid == " + accessUuid(NoteWebViewManager.this)
                            + " isGraffitiExist == " + accessIsGraffitiExist(NoteWebViewManager.this)
                            + " isGraffitiNewExist == " + accessIsGraffitiNewExist(NoteWebViewManager.this)
                            + " isRecordExist == " + NoteWebViewManager.this.isRecordExist() + " isImageExist == "
                            + accessIsImageExist(NoteWebViewManager.this));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The restored flag is set even when the activity is gone; reload only happens
                // while an activity is still attached.
                accessSetRestoreSaved(NoteWebViewManager.this, true);
                if (accessActivity(NoteWebViewManager.this) != null) {
                    accessFinishRestore(NoteWebViewManager.this);
                    NoteWebViewManager manager = NoteWebViewManager.this;
                    accessReloadNote(manager, accessNoteData(manager), false);
                }
            }
        });
    }

    private void updateCheckThumbnail() {
        EntityNote note = NoteDbUtils.getNote(mUuid, "updateCheckThumbnail");
        List<EntityAttach> thumbnailAttaches = AppDatabase.getDatabase().attachDao().getByParentAndType(mUuid, 15);
        List<EntityAttach> contentAttaches = AppDatabase.getDatabase().attachDao().getByParentAndType(mUuid, 19);
        // && binds tighter than ||, so an empty thumbnail attach list enters this branch even when
        // the uuid, context or note check fails; createCheckThumbnail may then receive a null note
        // or context.
        if (!TextUtils.isEmpty(mUuid) && mContext != null && note != null || thumbnailAttaches.isEmpty()) {
            Bitmap bitmap = BitmapUtil.createCheckThumbnail(mContext, note, contentAttaches);
            if (bitmap == null) {
                NotePadLog.error(TAG, "updateCheckThumbnail: thumbnailBitmap is null");
                return;
            }
            String thumbnailPath = BitmapUtil.saveThumbnailFile(mContext, mUuid, bitmap);
            // The bitmap is recycled only after the thumbnail file has been written; it must not
            // be used afterwards.
            bitmap.recycle();
            BitmapUtil.updateThumbnailAttaches(mContext, thumbnailPath, thumbnailAttaches, mUuid);
            Intent intent = new Intent();
            intent.setAction("com.hihonor.notes.editwebfragment.action.thumbnail");
            intent.putExtra("noteId", mUuid);
            LocalBroadcastHelper.getProvider(mContext).sendBroadcast(intent);
            return;
        }
        NotePadLog.error(TAG, "updateCheckThumbnail: error");
    }

    private void writeHtmlContent(String html) {
        // Empty HTML and notes from the collect center are never written or cleaned up here.
        if (TextUtils.isEmpty(html) || isFromCollectCenter()) {
            return;
        }
        byte[] htmlBytes = html.getBytes(StandardCharsets.UTF_8);
        EntityAttach attach;
        if (!TextUtils.isEmpty(mHtmlContentId)) {
            attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(mHtmlContentId);
        } else {
            attach = null;
        }
        // HTML is stored as an attach only when needSaveAsAttach decides so for its UTF-8 bytes;
        // otherwise any existing HTML attach is deleted.
        if (NotesUtils.needSaveAsAttach(htmlBytes)) {
            saveHtmlContentAttach(html, attach);
            NotePadReporter.reportHtmlContentSize(mUuid, getTextCount(), htmlBytes == null ? 0 : htmlBytes.length);
            return;
        }
        deleteHtmlContentAttach(attach);
    }

    static void accessChangeTitleForNewGraffitiRecognition(NoteWebViewManager manager, String newTitle,
            String oldTitle) {
        manager.changeTitleForNewGraffitiRecognition(newTitle, oldTitle);
    }

    static void accessUpdateSavedNoteInSp(NoteWebViewManager manager) {
        manager.updateSavedNoteInSp();
    }

    static void accessCheckAndReport(NoteWebViewManager manager, EntityNote note, List attachList) {
        manager.checkAndReport(note, attachList);
    }

    static byte[] getSaveLock() {
        return mSaveLock;
    }

    static void accessClearLocalSavedStorage(NoteWebViewManager manager) {
        manager.clearLocalSavedStorage();
    }

    static EntityNote accessCreateNewNoteBean(NoteWebViewManager manager) {
        return manager.createNewNoteBean();
    }

    static ProgressDialog accessCreateProgressDialog(NoteWebViewManager manager) {
        return manager.createProgressDialog();
    }

    static String accessDealNewAttachList(NoteWebViewManager manager, String uuid, String htmlText,
            HashMap uuidMap, List insertList, List attachList, String historyDir) {
        return manager.dealNewAttachList(uuid, htmlText, uuidMap, insertList, attachList, historyDir);
    }

    static void accessDealRecordVoiceData(NoteWebViewManager manager, boolean isCheck) {
        manager.dealRecordVoiceData(isCheck);
    }

    public void addStopSteps(StopStepsData stopStepsData) {
        // The lambda gets the same non-null object twice, so applyStopSteps receives stopStepsData
        // as both arguments.
        Optional.ofNullable(stopStepsData).ifPresent(data -> applyStopSteps(stopStepsData, data));
    }

    public void addTimeTag(StopStepsData.AudioTimeTag audioTimeTag, StopStepsData stopStepsData) {
        audioTimeTag.attachToParent(stopStepsData);
        tagList.add(audioTimeTag);
        // Each new tag is linked to its parent, the list is re-sorted and then persisted, so
        // stored tags are always in sorted order.
        reSortTagList();
        persistTagData();
    }
}
