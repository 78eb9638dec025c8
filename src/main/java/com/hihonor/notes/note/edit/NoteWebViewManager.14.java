package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AttachUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.cloudsync.honor.history.FileDownloadHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.event.NoteEventBean;
import com.hihonor.notes.handwriting.manager.NewHandWriteViewManager;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.linktext.AutoLinkManager;
import com.hihonor.notes.note.edit.ui.NoteTitleLayout;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.voicecard.manager.VoiceCardFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import app.asr.agent.AsrAgent;
import app.cloud.codec.FileHmacUtils;
import app.collect.CardType;
import logging2.NotePadLog;
import app.util3.MainThreadRunner;

/**
 * 编辑页WebView初始化管理
 */
public class NoteWebViewManager {

    private static final String TAG = "NoteWebViewManager";

    // 裁剪音频
    private static final String IS_REMIND_CUT_AUDIO = "is_remind_cut_audio";

    private static final long DELAY_200 = 200L;

    private static final long DELAY_120 = 120 * 1000;

    private static final long DELAY_2000 = 2000L;

    // 自动保存消息
    private static final int AUTO_SAVE_MESSAGE = 1207;

    // 更新AsrMapAttach
    private static final int ASR_MAP_UPDATE_MESSAGE = 1208;

    // 强制刷新缩略图
    private static final int FORCED_UPDATE_THUMBNAIL = 1209;

    // 轮询保存数据
    private static final int TOWARD_SCAN_SAVE_DATA = 1210;

    private static final String TYPE = "text/";

    private static final String SUMMARY_MARKDOWN = "summaryMarkDown";

    private static final String IS_AGREED = "isAgreed";

    private static final String MODE = "mode";

    private static final String IS_INSERT_NEW_NOTE = "isInsertNewNote";

    private static final String IS_INSERT_NEW_NOTE_FROM_QA = "isInsertNewNoteFromQa";

    private final List<EntityAttach> mImageAttaches;

    private final Handler mManagerHandler;

    private FileDownloadHelper mInitDownloadHelper;

    private FileDownloadHelper mDownloadHelper;

    private List<String> mEditedAudioNames;

    private List<EntityAttach> mPerformAudioAttachs;

    private Context mContext;

    private Activity mActivity;

    private WvNoteManagerEventListener mNoteManagerEventListener;

    private VoiceCardFileManager mVoiceCardFileManager;

    private NewHandWriteViewManager newHandWriteViewManager;

    private NoteTitleLayout mNoteTitleLayout;

    private IDatabaseStrategy mDatabaseStrategy;

    private HiNoteBean mNoteData;

    private EntityAttach mPerformAudioMapAttach;

    private EntityAttach mAsrMapAttach;

    private EntityAttach mAudioAttach;

    private EntityAttach mDisSpeakersAsrResAttach;

    private String mTitleContent;

    private String mSearchContent;

    private String mTitleType;

    private int mWebViewWidth;

    private String mUuid;

    private String mFoldId;

    private boolean mIsHtmlContentChange;

    private volatile boolean mIsRecordChanged;

    private volatile boolean mIsRecordDeleted;

    private String mAsrRegContent;

    private int mCollectionType;

    private boolean mIsCreated;

    private boolean mIsReplaceGraffiti;

    private long mLastToastTime;

    private int mWebViewHeight;

    public void setMessageForcedUpdateThumbnail() {
        if (mManagerHandler.hasMessages(FORCED_UPDATE_THUMBNAIL)) {
            mManagerHandler.removeMessages(FORCED_UPDATE_THUMBNAIL);
        }
        // Any pending thumbnail refresh is cancelled before a new one is queued, so repeated calls
        // within 200 ms coalesce into a single refresh that fires 200 ms after the last call.
        mManagerHandler.sendEmptyMessageDelayed(FORCED_UPDATE_THUMBNAIL, DELAY_200);
    }

    public void setModifyTime(long time) {
        this.mNoteData.modifyTime = time;
    }

    public void setNewHandWriteViewManager(NewHandWriteViewManager newHandWriteViewManager) {
        this.newHandWriteViewManager = newHandWriteViewManager;
    }

    public void setNoteDaoStrategy(IDatabaseStrategy strategy) {
        if (strategy != null) {
            mDatabaseStrategy = strategy;
        }
    }

    public void setNoteManagerEventListener(WvNoteManagerEventListener noteManagerEventListener) {
        mNoteManagerEventListener = noteManagerEventListener;
        if (mNoteManagerEventListener == null) {
            cancelQueryNoteData();
        }
    }

    public void setNoteUuIdAndIsCreated(String noteUuId, boolean isCreated) {
        mUuid = noteUuId;
        mIsCreated = isCreated;
    }

    public void setReplaceGraffiti(boolean isReplace) {
        mIsReplaceGraffiti = isReplace;
    }

    public void setSyncedNoteData(EntityNote note, List<EntityAttach> attachList) {
        NotePadLog.warn(TAG, "setSyncedNoteData note " + (note == null) +
            " attaches " + CollectionUtils.isEmpty(attachList));
        // An empty or null attachment list replaces mNoteData with a fresh bean holding only the
        // main note fields, even when mNoteData was null; a non-empty list is applied only onto an
        // existing bean.
        if (CollectionUtils.isEmpty(attachList)) {
            mNoteData = new HiNoteBean();
            mNoteData.syncNoteMainData(note);
            return;
        }
        if (mNoteData == null) {
            // mNoteData为null时不同步数据
            NotePadLog.info(TAG, "setSyncedNoteData mNoteData is null");
            return;
        }
        mNoteData.syncNoteMainData(note);
        // Only the first audio attachment is kept; later audio entries in the list are ignored.
        EntityAttach audioAttach = attachList.stream()
            .filter(Objects::nonNull)
            .filter(attach -> isAudioFile(attach.mimetype, attach.fileName))
            .findFirst()
            .orElse(null);
        mNoteData.syncAudioAttach(audioAttach);
        // Unlike the other filters this stream has no null check, so a null entry in attachList
        // reaches attach.mimetype here.
        List<EntityAttach> imageAttachList = attachList.stream()
            .filter(attach -> isImage(attach.mimetype) || isVideo(attach.mimetype))
            .collect(Collectors.toList());
        mNoteData.syncImageAttaches(imageAttachList);
        List<EntityAttach> fileAttachList = attachList.stream()
            .filter(Objects::nonNull)
            .filter(attach -> isFile(attach.fileName))
            .collect(Collectors.toList());
        mNoteData.syncFileAttaches(fileAttachList);
        // As with audio, only the first graffiti text attachment is synced.
        EntityAttach graffitiTextAttach = attachList.stream()
            .filter(Objects::nonNull)
            .filter(NoteWebViewManager::isGraffitiTxtFile)
            .findFirst()
            .orElse(null);
        mNoteData.syncGraffitiTextAttach(graffitiTextAttach);
        List<EntityAttach> graffiPicInfoList = attachList.stream()
            .filter(Objects::nonNull)
            .filter(this::isGraffitiNoteAttach)
            .collect(Collectors.toList());
        mNoteData.syncGraffitiNoteAttachInfo(graffiPicInfoList);
    }

    public void setTitleEditText(NoteTitleLayout noteTitleLayout) {
        mNoteTitleLayout = noteTitleLayout;
    }

    public void setTitleType(String type) {
        // The type is recorded only once a title exists; an empty title or an empty type leaves
        // mTitleType unchanged.
        if (TextUtils.isEmpty(mTitleContent) || TextUtils.isEmpty(type)) {
            return;
        }
        mTitleType = type;
    }

    public void setVoiceCardFileManager(VoiceCardFileManager voiceCardFileManager) {
        // The note id is pushed into the card manager only when both are present, so a manager set
        // before setNoteUuIdAndIsCreated does not receive the id from this call.
        if (mUuid != null && voiceCardFileManager != null) {
            voiceCardFileManager.setNoteId(mUuid);
        }
        mVoiceCardFileManager = voiceCardFileManager;
    }

    public void setWebViewHeight(int webViewHeight) {
        mWebViewHeight = webViewHeight;
    }

    public void setwebViewWidth(int viewWidth) {
        mWebViewWidth = viewWidth;
    }

    public void shareFile(Context context, String filePath, String type, String fileName, boolean isNetAudio,
                          ArrayList<ArrayList<Long>> selectSpeakersDurations, String newAudioFileNamePath) {
        if (context == null) {
            NotePadLog.error(TAG, "share picture mContext is null.");
            return;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(type)) {
            NotePadLog.error(TAG, "share picture picpath is null or empty.");
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        Uri uri = null;
        boolean isImage = TextUtils.equals(type, "image/*");
        // Local audio goes through speaker selection instead of a direct copy, and network audio
        // falls through to the copy branch. When the cut-audio remind flag is set the cut runs
        // right away and this method returns without sharing. Otherwise the speaker mark screen is
        // opened and uri stays null, so nothing is shared here either.
        if (TextUtils.equals(type, "audio/*") && !isNetAudio) {
            // go to select speakers
            boolean isRemind = CommonUtils2.getDefaultBoolean(context, IS_REMIND_CUT_AUDIO, false);
            if (isRemind) {
                cutSpecificSpeakersAudio(context, fileName, filePath, selectSpeakersDurations, "");
                return;
            } else {
                MainThreadRunner.runOnMainThread(
                    () -> startSpeakerMarkActivity(context, fileName, filePath, selectSpeakersDurations));
            }
        } else {
            MainThreadRunner.runOnMainThread(() -> showStartedLoadingIndicator());
            // The copy runs on the calling thread between the show and hide posts; a null result
            // means the share below is skipped.
            uri = ShareUtils.copyFile(context,
                    Uri.fromFile(file),
                    context.getCacheDir(),
                    isImage,
                    FileUtils2.getAudioNewFileName(context, mTitleContent, newAudioFileNamePath));
            MainThreadRunner.runOnMainThread(() -> hideStartedLoadingIndicator());
        }
        // Permission is granted on the copied uri before the share sheet is started, so the
        // receiving app can read it.
        if (uri != null) {
            ShareUtils.setSpecialUriPermission(uri, context);
            ShareUtils.startHnShareByType(context, type, uri);
        }
    }

    public void showHistoryNotEditToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            // All five toasts share mLastToastTime, so any toast suppresses every other for 2000
            // ms. For example, a toast at t=1000 blocks another until t=3000. A value of 0 means
            // no toast has been shown yet.
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.history_not_supported_edit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showHistoryNotPlayToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.history_not_supported_play, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showMaxHtmlToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.Toast_EditNote_Cannot_Save, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showMaxPicToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.Toast_EditNote_ImageMaximum, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showMaxTextToast() {
        if (mContext != null) {
            long currentT = System.currentTimeMillis();
            if (mLastToastTime == 0 || currentT - mLastToastTime >= DELAY_2000) {
                mLastToastTime = currentT;
                Toast.makeText(mContext, R.string.Toast_EditNote_ContentMaximum, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void startLink(WvNoteManagerEventListener noteManagerEventListener) {
        // 过滤离线采集笔记的链接识别
        if (!CommonUtils2.isAutoLinkEnabled()
            || mCollectionType == CardType.OFFLINE_COLLECT.getIndex()) {
            return;
        }
        AutoLinkManager.startAutoLink(mSearchContent, noteManagerEventListener);
    }

    /**
     * 检测是否是编辑状态，然后决定是否开启自动保存
     */
    public void startPeriodicAutoSave() {
        NotePadLog.info(TAG, "startPeriodicAutoSave");
        if (isEditingStatus()) {
            if (mManagerHandler.hasMessages(AUTO_SAVE_MESSAGE)) {
                mManagerHandler.removeMessages(AUTO_SAVE_MESSAGE);
            }
            // Rescheduled rather than stacked: each call drops the pending save and restarts the
            // 120 * 1000 = 120000 ms (two minutes) wait, and nothing is queued when the note is
            // not in editing status.
            mManagerHandler.sendEmptyMessageDelayed(AUTO_SAVE_MESSAGE, DELAY_120);
        }
    }

    public void startScanSaveData() {
        NotePadLog.info(TAG, "startScanSaveData");
        if (mManagerHandler.hasMessages(TOWARD_SCAN_SAVE_DATA)) {
            mManagerHandler.removeMessages(TOWARD_SCAN_SAVE_DATA);
        }
        // Sent with no delay after clearing any pending scan message, so at most one scan message
        // is queued at a time.
        mManagerHandler.sendEmptyMessage(TOWARD_SCAN_SAVE_DATA);
    }

    public void startToNewEditActivityFromQa(String summaryMarkDown) {
        final Intent intent = new Intent();
        // The Intent is built before the check but is discarded when the activity is missing or
        // the markdown is empty.
        if (mActivity == null || TextUtils.isEmpty(summaryMarkDown)) {
            NotePadLog.error(TAG, "startToNewEditActivityFromQa parameter error");
            return;
        }
        NotePadLog.info(TAG, "startToNewEditActivityFromQa start NoteEditorActivity");
        intent.setClass(mActivity, NoteEditorActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(TYPE);
        // CLEAR_TOP together with NEW_TASK lets the call start the editor from a context outside
        // an existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("iswebnote", true);
        intent.putExtra(IS_AGREED, true);
        intent.putExtra(IS_INSERT_NEW_NOTE, true);
        intent.putExtra(IS_INSERT_NEW_NOTE_FROM_QA, true);
        intent.putExtra(SUMMARY_MARKDOWN, summaryMarkDown);
        intent.putExtra(MODE, 0);
        CommonUtils2.startActivitySafely(mActivity, intent);
    }

    /**
     * stop Download history initialize
     */
    public void stopAllHistoryProcessing() {
        // The init helper is stopped and cleared first, then the attachment download helper, which
        // also dismisses the saving dialog.
        if (mInitDownloadHelper != null) {
            mInitDownloadHelper.stop();
            mInitDownloadHelper = null;
        }
        stopHistoryProcessing();
    }

    /**
     * 停止下载版本历史附件
     */
    public void stopHistoryProcessing() {
        if (mDownloadHelper != null) {
            mDownloadHelper.stop();
            mDownloadHelper = null;
        }
        // The progress dialog is dismissed even when no download helper was running.
        dismissSavingProgressDialog(false);
    }

    /**
     * 停止自动保存
     */
    public void stopPeriodicAutoSave() {
        NotePadLog.info(TAG, "stopPeriodicAutoSave");
        // Removing a message that is not queued does nothing, so this can be called whether or not
        // auto save was started.
        mManagerHandler.removeMessages(AUTO_SAVE_MESSAGE);
    }

    /**
     * 停止轮询保存数据
     */
    public void stopScanSaveData() {
        NotePadLog.info(TAG, "stopPeriodicAutoSave");
        mManagerHandler.removeMessages(TOWARD_SCAN_SAVE_DATA);
    }

    public void syncAsrMapAttach(final EntityAttach entityAttach, final String asrContent) {
        NotePadLog.info(TAG, "syncAsrMapAttach.");
        mAsrMapAttach = entityAttach;
        if (mNoteData != null) {
            String tempAsrContent = mNoteData.asrContent;
            // The map update message is sent only when the note's ASR text differs from the last
            // recognised text. The database write below is submitted whatever the result, and
            // asrContent is not read in this method.
            if (tempAsrContent != null && !tempAsrContent.equals(mAsrRegContent)) {
                mManagerHandler.sendEmptyMessage(ASR_MAP_UPDATE_MESSAGE);
            }
        }
        ThreadManager.getInstance().submit(() -> updateAsrMapAttachInDb());
    }

    public void syncAudioAttach(final EntityAttach entityAttach) {
        if (mNoteManagerEventListener == null) {
            return;
        }
        // Without a listener the attachment is dropped entirely, and neither the change flags nor
        // onNoteChange are touched.
        mAudioAttach = entityAttach;
        if (mEditedAudioNames != null && entityAttach != null) {
            mEditedAudioNames.add(entityAttach.fileName);
        }
        // A new audio attachment counts as a record change and clears any earlier deletion mark;
        // both flags are volatile because they are read from background threads.
        mIsRecordChanged = true;
        mIsRecordDeleted = false;
        mNoteManagerEventListener.onNoteChange();
    }

    public void syncDisSpeakersAsrResAttach(final EntityAttach entityAttach) {
        NotePadLog.info(TAG, "syncDisSpeakersAsrResAttach.");
        mDisSpeakersAsrResAttach = entityAttach;
        ThreadManager.getInstance().submit(() -> updateDisSpeakersAsrResAttachInDb());
    }

    public void syncPerformAudioAttaches(List<EntityAttach> attachs) {
        NotePadLog.info(TAG, " syncPerformAudioAttaches size:" + (attachs != null ? attachs.size() : 0));
        mPerformAudioAttachs = attachs;
        // Receiving perform audio attachments also clears the deletion mark before the merge runs
        // off the main thread.
        mIsRecordDeleted = false;
        ThreadManager.getInstance().submit(() -> mergePerformAudioAttaches());
    }

    /**
     * 录音文件mapAttach
     *
     * @param entityAttach entityAttach
     * @param asrContent asrContent
     */
    public void syncPerformAudioMapAttach(EntityAttach entityAttach, String asrContent) {
        NotePadLog.info(TAG, " syncPerformAudioMapAttach.");
        mPerformAudioMapAttach = entityAttach;
        ThreadManager.getInstance().submit(() -> updatePerformAudioMapAttachInDb(asrContent));
    }

    public void syncVoiceCardInfo(List<EntityAttach> attaches) {
        if (CollectionUtils.isEmpty(attaches)) {
            return;
        }
        if (mNoteData == null) {
            return;
        }
        // Each listed attach type is synced as its own batch, and special attachments follow in a
        // separate batch. An attachment that matches several filters is passed more than once.
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 22)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 26)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 23)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 20)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 33)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(attaches.stream().filter(it -> it.attachType == 34)
            .collect(Collectors.toList()));
        mNoteData.syncVoiceCardAttach(
            attaches.stream().filter(AttachUtils::isSpecialAttach).collect(Collectors.toList()));

        // 图片附件加入图片列表
        addImageAttachListIfAbsent(
            attaches.stream().filter(Objects::nonNull).filter(attach -> isImage(attach.mimetype))
                .collect(Collectors.toList()));
    }

    public void updateAiGenerateTitle(String aiTitleContent) {
        NotePadLog.info(TAG, "updateAiGenerateTitle");
        if (!TextUtils.equals(mTitleContent, aiTitleContent)) {
            mTitleContent = aiTitleContent;
        }
        if (mNoteData != null && !TextUtils.equals(mNoteData.title, aiTitleContent)) {
            mNoteData.title = aiTitleContent;
        }
    }

    public void updateEventCard(NoteEventBean bean, EntityAttach entityAttach) {
        NotePadLog.info(TAG, "updateEventCard");
        if (bean == null) {
            return;
        }
        if (mContext == null || TextUtils.isEmpty(bean.getTitle())) {
            return;
        }
        // entityAttach is dereferenced without a null check, and only bean is checked for null.
        String resultBitmapPath = createEventCardBitmap(bean, entityAttach.uuid, "");
        File file = new File(resultBitmapPath);
        entityAttach.fileName = file.getName();
        Uri uri = FileProvider.getUriForFile(mContext, "com.hihonor.notepad", file);
        entityAttach.contentUri = uri.toString();
        // The file name, content uri, hash and create time are all taken from the freshly drawn
        // bitmap, so the stored attachment matches the new image.
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        entityAttach.createTime = System.currentTimeMillis();
        entityAttach.attachDetails = "event:{" + new Gson().toJson(bean) + "}";
        BaseAsyncTask asyncTask = new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object... objects) {
                // The database update runs on the executor while the in-memory bean is updated
                // straight away on this thread, so the two are not ordered with each other.
                AppDatabase.getDatabase().attachDao().updateAttach(entityAttach);
                return null;
            }
        };
        ThreadManager.getInstance().submitWithExecutor(asyncTask);
        if (CollectionUtils.isNotEmpty(mImageAttaches)) {
            for (EntityAttach imageAttach : mImageAttaches) {
                TextUtils.equals(imageAttach.uuid, entityAttach.uuid);
            }
        }
        mNoteData.updateImageAttachByUuid(entityAttach);
    }

    public void updateFoldId(String foldId) {
        mFoldId = foldId;
    }

    public void updateHtmlChangeByDirty(boolean isHtmlChange){
        mIsHtmlContentChange = isHtmlChange;
    }

    public String updateModifyTime() {
        long modifyTime = System.currentTimeMillis();
        // A stored modify time wins over the current time; 0 or a negative value means none is
        // stored, and the current time is shown instead.
        if (mNoteData.modifyTime > 0) {
            modifyTime = mNoteData.modifyTime;
        }
        if (DateUtils.isToday(modifyTime)) {
            // 今天，返回今天
            return String.format(Locale.ROOT, mContext.getString(R.string.text_time_tag_today),
                DateFormatUtils.formatDateTime(mContext, modifyTime, 65793));
        } else {
            // 今天之前，返回日期和时间
            return DateFormatUtils.formatDateTime(mContext, modifyTime, 65809);
        }
    }

    public void updateNoteDataByForce() {
        NotePadLog.info(TAG, "updateNoteDataByForce");
        if (mNoteManagerEventListener != null) {
            mNoteManagerEventListener.getSaveData(saveData -> updateNoteDataFromSaveData(saveData));
        }
    }

    public void updateRecordingTitle() {
        // A title the user typed, marked by type "edit", is never overwritten, and nothing is
        // generated without a context.
        if (TextUtils.equals(mTitleType, "edit") || mContext == null) {
            return;
        }
        boolean hasImage = isImageExist();
        boolean hasRecord = isRecordExist() || AsrAgent.getInstance().isNoteMode();
        boolean hasGraffiti = isGraffitiExist();
        boolean hasGraffitiNew = isGraffitiNewExist();
        boolean hasVideo = isVideoExist();
        boolean hasTable = isTableExist();
        
        NotePadLog.info(TAG, "deal title, hasImage:" + hasImage + " hasRecord:" + hasRecord
                + " hasGraffiti:" + hasGraffiti + " hasGraffitiNew:" + hasGraffitiNew
                + " hasVideo:" + hasVideo + " hasTable:" + hasTable);
        // When the note holds real text beyond the ASR transcript, whose lengths differ, no title
        // is generated.
        if (hasRealText() && getRealTextLen() != getAsrTextLen()) {
            return;
        }
        if (TextUtils.isEmpty(mTitleContent)) {
            Resources res = mContext.getResources();
            boolean hasCardScan = hasImage && hasCardScanImg();
            boolean hasValvoNo = hasImage && hasValvoNoImg();
            NotePadLog.info(TAG, "hasCardScan: " + hasCardScan + ",hasValvoNo: " + hasValvoNo);
            // 包含文档扫描、名片扫描、视频、表格时不生成标题
            if (!hasTable && !hasVideo && !hasCardScan && !hasValvoNo && hasRecord) {
                setRecordingNoteTitle(res, true, hasImage);
            }
        }
    }

    public void updateSearchContent(String searchContent) {
        // A null searchContent makes the StringBuilder constructor throw. Recognised ASR text is
        // appended after a space so it is searched along with the note text.
        StringBuilder builder = new StringBuilder(searchContent);
        if (mAsrRegContent != null) {
            builder.append(" ").append(mAsrRegContent);
        }
        mSearchContent = builder.toString();
    }
}
