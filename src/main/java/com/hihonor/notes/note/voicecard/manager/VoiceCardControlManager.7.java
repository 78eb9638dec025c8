package com.hihonor.notes.note.voicecard.manager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.manager.callback.TwoParametersConsumer;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.callback.VoiceCardJsInterfaceCallback;
import com.hihonor.notes.note.voicecard.callback.VoiceCardPlayingStepDataCallback;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.entity.VoiceJsPopData;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.share.VoiceAIShareHelper;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.share.ShareProvider;

import broadcast.LocalBroadcastHelper;
import logging2.NotePadLog;
import app.asr.ui.TagListPopWindow;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * 录音卡片业务控制类
 *
 */
public class VoiceCardControlManager {

    /**
     * 录音卡片控制接口
     */
    public interface VoiceCardControlOpt {
        /**
         * 禁止scrollview的touch事件
         *
         * @param disableTouch 是否禁止scrollview的touch事件
         */
        void disableScrollViewTouch(boolean disableTouch);

        /**
         * 播放按钮点击回调
         *
         * @param voiceCardUuid 语音输入卡片uuid
         */
        void onVoiceRecordPlay(String voiceCardUuid);

        /**
         * 同步JS端数据编辑状态
         */
        void syncEditStatus();

        /**
         * 获取NoteUuid
         *
         * @return NoteUuid
         */
        String getNoteUuid();

        /**
         * 显示录音编辑界面
         *
         * @param audioUUid   录音卡片的uuid
         * @param data        录音步骤数据
         */
        void showVoiceSpinnerEditView(String audioUUid, List<VoiceStopSubRecord> data,
                                      int degree, int targetType, float duration, boolean toUpdateIcon);

        void savePerformMapData(String voiceAisUuid, String align, boolean isCurrentShow);

        void saveVoiceAsrMapEntity(String voiceAisUuid, String scrollPosition);

        void onShareAsrText(String shareTitle);

        void syncVoiceCardDelete(String voiceCardUuid);
    }

    /**
     * 录音卡片分享的回调接口
     *
     */
    public interface VoiceCardShareCallback {
        /**
         * 删除录音卡片的回调
         *
         * @param voiceCardUuid 录音Uuid
         */
        void onDeleteVoiceCard(String voiceCardUuid);
    }

    private static final String TAG = "VoiceCardControlManager";

    private final VoiceEditBroadCastReceiver mVoiceEditReceiver = new VoiceEditBroadCastReceiver(this);

    private AlertDialog mSpeakerDialog; // speaker screen dialog


    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final VoiceCardControlOpt mVoiceCardControlCallBack;

    private VoiceAIShareHelper mVoiceAIShareHelper;

    private final EditWebFragment mFragment;

    private FrameLayout mWebContainer;

    private JsVoiceInterface mJsVoiceInterface;

    private AsrPopupWindowControl mPopWindowControl;

    private final VoiceCardFileManager mVoiceCardFileManager;

    private final VoiceCardRecorderManager mVoiceCardRecorderManager;

    private VoiceCardJsInterfaceCallback voiceCardJsInterfaceCallback;

    private VoiceCardShareCallback mVoiceCardShareCallback;

    private final VoiceCardPlayerManager mPlayVoiceManager; // 播放音频的接口

    private int mTouchSlop;

    /**
     * 语音文件多音频播放时的步骤切换回调
     *
     */
    private interface OnVoiceStepChangeListener {
        void onPlay(VoiceStopSubRecord record);
    }

    private OnVoiceStepChangeListener mOnVoiceStepChangeListener;

    /**
     * Static accessors give helper classes in this package access to private fields.
     */
    static OnVoiceStepChangeListener getOnVoiceStepChangeListener(VoiceCardControlManager manager) {
        return manager.mOnVoiceStepChangeListener;
    }

    static VoiceCardPlayerManager getPlayVoiceManager(VoiceCardControlManager manager) {
        return manager.mPlayVoiceManager;
    }

    static AsrPopupWindowControl getPopWindowControl(VoiceCardControlManager manager) {
        return manager.mPopWindowControl;
    }

    static int getTouchSlop(VoiceCardControlManager manager) {
        return manager.mTouchSlop;
    }

    static VoiceCardControlOpt getVoiceCardControlCallBack(VoiceCardControlManager manager) {
        return manager.mVoiceCardControlCallBack;
    }

    static VoiceCardFileManager getVoiceCardFileManager(VoiceCardControlManager manager) {
        return manager.mVoiceCardFileManager;
    }

    /**
     * Registers on the local broadcast manager with every action the receiver reports, so adding
     * an action there needs no change here.
     */
    private void registerAudioEditReceiver() {
        NotePadLog.info(TAG, "registerAudioEditReceiver");
        IntentFilter filter = new IntentFilter();
        mVoiceEditReceiver.getActions().forEach(filter::addAction);
        LocalBroadcastHelper.LocalBroadcastManagerProvider(getActivity()).registerReceiver(mVoiceEditReceiver, filter);
    }

    /**
     * 注册一个监听音频播放的接口，用于同步更新弹窗中正在播放的录音步骤
     */
    private void registerPlayCallback(String showingVoiceUuid) {
        // Without a player there is nothing to listen to, so no callback is registered.
        if (mPlayVoiceManager == null) {
            return;
        }

        // 获取当前录音文件的步骤相关
        List<VoiceStopSubRecord> audioList = mVoiceCardFileManager.getSubRecordList(showingVoiceUuid);

        mPlayVoiceManager.registerPlayingStepDataCallback(new VoiceCardPlayingStepDataCallback() {
            @Override
            public void updateVoicePlayTime(String voiceUuid, int progress) {
                NotePadLog.warn("VoiceCardWaveViewManager", "updateVoicePlayTime: " + progress);
                // Events for other cards are ignored, so only the card whose popup is showing
                // updates it.
                if (!voiceUuid.equals(showingVoiceUuid)) {
                    return;
                }
                // The popup is updated only while it is shown and the card has steps; otherwise
                // progress events are dropped.
                if (getAudioInfoPopWindow(VoiceCardControlManager.this) != null
                        && getAudioInfoPopWindow(VoiceCardControlManager.this).isShowing()
                        && !CollectionUtils.isEmpty(audioList)) {
                    // Maps playback progress to the step being played; if no step matches, the
                    // highlighted step stays unchanged.
                    VoiceStopSubRecord stepData = getAudioStepDataByProgress(progress, audioList);
                    if (stepData != null) {
                        getAudioInfoPopWindow(VoiceCardControlManager.this).updateAudioPlaying(stepData.getPath());
                    }
                }
            }

            @Override
            public void playVoice(String voiceUuid) {

                if (!voiceUuid.equals(showingVoiceUuid)) {
                    return;
                }
                if (getAudioInfoPopWindow(VoiceCardControlManager.this) != null
                        && getAudioInfoPopWindow(VoiceCardControlManager.this).isShowing()
                        && !CollectionUtils.isEmpty(audioList)) {
                    VoiceStopSubRecord step = getPlayingStepData(true, audioList);
                    if (step != null) {
                        getAudioInfoPopWindow(VoiceCardControlManager.this).updateAudioPlaying(step.getPath());
                    }
                }
            }

            @Override
            public void pauseVoice(String voiceUuid) {
                if (!voiceUuid.equals(showingVoiceUuid)) {
                    return;
                }
                if (getAudioInfoPopWindow(VoiceCardControlManager.this) != null
                        && getAudioInfoPopWindow(VoiceCardControlManager.this).isShowing()
                        && !CollectionUtils.isEmpty(audioList)) {
                    // Passing null clears the playing highlight in the popup when playback pauses.
                    getAudioInfoPopWindow(VoiceCardControlManager.this).updateAudioPlaying(null);
                }
            }
        });
    }

    /**
     * 保存录音到 sounds 目录
     * @param context 上下文
     * @param fileList 文件列表
     */
    private String saveMultiRecordToSounds(
            final Context context, List<String> fileList, String voiceUuid) {
        NotePadLog.info(TAG, "saveMultiRecordToSounds.");

        if (context == null || CollectionUtils.isEmpty(fileList)) {
            NotePadLog.error(TAG, "filePathList is null or empty or mContext is null.");
            return "";
        }

        String finalFileName = "";
        boolean saveResult = true;
        // Stops at the first file that fails to save; files already copied before it are left in
        // place.
        for (String currFile : fileList) {
            finalFileName = saveRecordToSounds(context, currFile, voiceUuid, true, null, "");

            if (TextUtils.isEmpty(finalFileName)) {
                saveResult = false;
                break;
            }
        }

        // Returns the name from the last file saved only when every file succeeded; any failure
        // gives an empty string, the same as empty input.
        if (saveResult) {
            return finalFileName;
        }

        return "";
    }

    private void setAudioSource(int source, int extra) {
        if (mVoiceCardRecorderManager == null) {
            NotePadLog.warn(TAG, "setAudioSource mRecordVoiceManager is null");
            return;
        }
        mVoiceCardRecorderManager.setAudioSource(source, extra);
    }

    private void saveEditNameDeque(Deque<String> deque) {
        if (deque == null || mVoiceCardControlCallBack == null) {
            NotePadLog.error(TAG, "recentUsedNames null error.");
            return;
        }

        // The recent names are cached per note, keyed by the note uuid.
        File file = NotesUtils.getCacheFile(getActivity(), mVoiceCardControlCallBack.getNoteUuid());
        if (file == null) {
            NotePadLog.error(TAG, "Get cache file null error.");
            return;
        }

        // An empty deque is never written, so the cached file keeps its previous contents rather
        // than being overwritten with an empty list.
        if (!deque.isEmpty()) {
            // 最多保留10条最近使用的名称
            while (deque.size() > 10) {
                deque.removeLast();
            }
            // A null return from the write is treated as failure and only logged; the caller is
            // not told.
            if (FileUtils2.writeStringToFile(JsonUtils2.toJson(deque), file.getPath()) == null) {
                NotePadLog.error(TAG, "Save edit name data failed.");
            }
        }
    }

    private void setFilterMenuActive(final int size, final String columnWhere) {
        // Posted to the main looper because the filter menu is a view and may be changed only on
        // the UI thread.
        mMainHandler.post(() -> handleSetFilterMenuActive(size, columnWhere));
    }

    private void onRenameVoiceCardClick(String str) {
        if (mPopWindowControl == null || mWebContainer == null || mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "onRenameVoiceCardClick null params");
            return;
        }

        RecordVoiceCardEntity recordVoiceCardEntity = mVoiceCardFileManager.getVoiceCardEntity(str);
        if (recordVoiceCardEntity == null) {
            return;
        }
        // The rename dialog limits the new name to 15 characters; the old name is its starting
        // text.
        mPopWindowControl.showRenameDialog(mWebContainer.getContext(), recordVoiceCardEntity.getVoiceCardDisplayName(),
                15, str2 -> handleRenameVoiceCard(str, str2));
    }

    private void onAiSharePictureClick(String data) {
        if (mVoiceAIShareHelper == null) {
            NotePadLog.error(TAG, "onAiSharePictureClick mVoiceAIShareHelper is null, voiceUuid: " + data);
            return;
        }
        mVoiceAIShareHelper.share(ShareProvider.ShareDocType.SHARE_TYPE_IMAGE, true);
    }

    private void onAiShareDOCClick(String data) {
        if (mVoiceAIShareHelper == null) {
            NotePadLog.error(TAG, "onAiShareDOCClick mVoiceAIShareHelper is null, voiceUuid: " + data);
            return;
        }
        mVoiceAIShareHelper.share(ShareProvider.ShareDocType.SHARE_TYPE_DOCX, true);
    }

    private void onAiShareHDOCClick(String data) {
        if (mVoiceAIShareHelper == null) {
            NotePadLog.error(TAG, "onAiShareHDOCClick mVoiceAIShareHelper is null, voiceUuid: " + data);
            return;
        }
        mVoiceAIShareHelper.share(ShareProvider.ShareDocType.SHARE_TYPE_HDOC, true);
    }

    private void onShareClick() {
    }

    private void onAudioShare(String data) {
        NotePadLog.warn(TAG, "onAudioShare called");
        preProcessAudioInfo(data, (isAudio, speakersDurations) -> handleAudioShare(data, isAudio, speakersDurations));
    }

    private void onAudioSave(String data, final int saveTo) {
        NotePadLog.warn(TAG, "onAudioSave called");
        preProcessAudioInfo(data, (isAudio, speakersDuration) -> handleAudioSave(data, saveTo, isAudio, speakersDuration));
    }

    private void onAsrTextShare(String voiceUuid, String format) {
        NotePadLog.info(TAG, "onAsrTextShare called");
        if (TextUtils.isEmpty(voiceUuid) || mVoiceCardControlCallBack == null
                || mVoiceCardFileManager == null) {
            NotePadLog.warn(TAG, "onAsrTextShare empty params");
            return;
        }
        List<RecordJsAsrContent> selectedAsrContent = getAsrContents(voiceUuid);
        boolean isSelectedSpeaker = isSelectedSpeaker(voiceUuid);
        List<String> selectedSpeaker = getSelectedSpeaker(voiceUuid);
        // Only the format is passed on; the selected content and speakers read above are not used
        // here.
        mVoiceCardControlCallBack.onShareAsrText(format);
        // Reports whether a speaker filter was active when the text was shared.
        NotePadReporter.reportTypeSwitch(getActivity(), isSelectedSpeaker);
    }

    private void onVoiceCoherenceClick(String voiceUuid) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(voiceUuid) || mMainHandler == null) {
            return;
        }

        mMainHandler.post(() -> handleVoiceCoherenceClick(voiceUuid));
    }

    private void restoreLatestCoherence(String voiceUuid) {
        // Restoring needs the JS bridge; without it the request is dropped.
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> handleRestoreLatestCoherence(voiceUuid));
    }

    private void onVoiceOverViewClick(String voiceUuid) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(voiceUuid) || mMainHandler == null) {
            return;
        }

        mMainHandler.post(() -> handleVoiceOverViewClick(voiceUuid));
    }

    private void restoreLatestOverView(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> handleRestoreLatestOverView(voiceUuid));
    }

    private void onAddMarkClick(String voiceUuid) {
        // While recording, the mark is added at once at the current recorder time; otherwise it is
        // added through the main thread for a card that is already saved.
        if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
            // The recorder time is cast to int, so any fractional part is truncated.
            final int time = (int) mVoiceCardRecorderManager.getAudioTime();
            if (mVoiceCardFileManager != null) {
                addMarkInternal(voiceUuid, time, mVoiceCardFileManager.getRecordingMarkInfo(voiceUuid));
            }
        } else if (mJsVoiceInterface != null && mVoiceCardFileManager != null) {
            mMainHandler.post(() -> handleAddMarkClick(voiceUuid));
        }
    }

    private void onVoiceMindMapClick(String voiceUuid) {
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(voiceUuid) || mMainHandler == null) {
            return;
        }

        mMainHandler.post(() -> handleVoiceMindMapClick(voiceUuid));
    }

    private void restoreLatestMindMap(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> handleRestoreLatestMindMap(voiceUuid));
    }

    private void onVoiceCardSettingClick(String voiceUuid) {
        mMainHandler.post(() -> handleVoiceCardSettingClick(voiceUuid));
    }

    private void renameCardName(String voiceUuid) {
    }

    private void restoreLatestSummary(String voiceUuid) {
        if (mMainHandler == null || mJsVoiceInterface == null) {
            return;
        }

        mMainHandler.post(() -> handleRestoreLatestSummary(voiceUuid));
    }

    private void reGenerateSummary(final String oldSummary, final String voiceUuid) {
        NotePadLog.info(TAG, "reGenerateSummary called " + oldSummary + "," + voiceUuid);
        // An empty old summary means nothing to regenerate, so the request is dropped.
        if (mVoiceCardFileManager == null || TextUtils.isEmpty(oldSummary) || mMainHandler == null) {
            return;
        }

        // Only one summary task per note and summary may run at a time; a second request is
        // ignored.
        if (SummaryUtils.hasRunningTask(mVoiceCardFileManager.getNoteUuid(), oldSummary)) {
            NotePadLog.warn(TAG, "reGenerateSummary has running task!");
            return;
        }
        mMainHandler.post(() -> handleReGenerateSummary(oldSummary, voiceUuid));
    }

    private void onSaveNoteAction(String voiceUuid) {
        if (mVoiceCardFileManager == null) {
            NotePadLog.error(TAG, "onSaveNoteAction mVoiceCardFileManager is null");
            return;
        }

        RecordVoiceCardEntity entity = mVoiceCardFileManager.getVoiceCardEntity(voiceUuid);
        if (entity == null) {
            NotePadLog.error(TAG, "onSaveNoteAction voiceCardEntity is null");
            return;
        }

        String summaryJson = entity.getAiSummaryJson();
        NoteWebViewManager noteWebViewManager = mFragment.getNoteWebViewManager();
        // Marked as a new AI summary note before saving, so the flag is already set when the new
        // note is created.
        if (noteWebViewManager != null) {
            noteWebViewManager.setIsNewAiSummaryNote(true);
        }
        // The new note is created only after the save finishes, in the save-end callback, so the
        // current note is stored first.
        mFragment.saveAndExitEditingStatus(() -> {
            NotePadLog.info(TAG, "stopAndCreateWisdomNewNote saveEnd called");
            if (noteWebViewManager != null) {
                // The summary JSON was read before saving, so the new note gets the summary as it
                // was when the action started.
                noteWebViewManager.createWisdomNewNote("", "", summaryJson);
            }
        });
    }

    private void onSelectSpeakers(String voiceUuid, List<VoiceCardShowMoreInfo.Speaker> speakerNameList) {
        Activity activity = getActivity();
        // With no activity or no speakers there is nothing to pick, so no dialog is shown.
        if (activity == null || speakerNameList == null || speakerNameList.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(android.R.string.ok,
                (dialog, which) -> handleSelectSpeakersConfirm(speakerNameList, voiceUuid, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);

        final MultiChoiceAdapter adapter = new MultiChoiceAdapter(speakerNameList);
        @SuppressLint("InflateParams") final View view =
                View.inflate(activity, R.layout.single_listview, null);
        final ListView mListView = view.findViewById(android.R.id.list);
        if (mListView != null) {
            mListView.setOnItemClickListener((parent, view1, position, id) -> handleSpeakerItemClick(speakerNameList,
                    adapter, activity, parent, view1, position, id));
            mListView.setAdapter(adapter);
        }
        builder.setView(view);

        // The dialog is kept in a field so it can be reached after it is shown; showing it again
        // replaces the earlier reference.
        mSpeakerDialog = builder.create();
        // Buttons exist only after show(), so they are recoloured after it.
        mSpeakerDialog.show();
        TextView positiveButton = mSpeakerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(activity.getColor(R.color.notepad_magic_functional));
        }

        TextView negativeButton = mSpeakerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(activity.getColor(R.color.notepad_magic_functional));
        }
    }

    private void onChangeShowSpeaker(String voiceUuid, boolean isShow) {
        // The speaker display choice is stored as a global preference, not per card.
        PreferenceUtil2.setShowSpeakerStatus(isShow);

        if (voiceCardJsInterfaceCallback != null) {
            // The card is reported as changed before the UI update is posted.
            voiceCardJsInterfaceCallback.voiceCardChanged(false);
        }
        mMainHandler.post(() -> handleChangeShowSpeaker(voiceUuid, isShow));
    }

    private void onAudioDelete(String str, int i) {
        NotePadLog.warn(TAG, "onAudioDelete");
        // The edit status is synced and the share side told before the media files are deleted.
        if (mVoiceCardControlCallBack != null) {
            mVoiceCardControlCallBack.syncEditStatus();
        }

        if (mVoiceCardShareCallback != null) {
            mVoiceCardShareCallback.onDeleteVoiceCard(str);
        }

        // Whether ASR text exists decides how the media is deleted; the card uuid and the caller's
        // index are passed on.
        deleteMediaFile(str, CollectionUtils.isNotEmpty(getAsrContents(str)), 0, i);
    }

    private void onPlayDelete(String str, boolean isEmpty) {
        deleteVoiceCard(str, isEmpty, null);
    }

    private void preProcessAudioInfo(String str,
                                     TwoParametersConsumer<Boolean, ArrayList<ArrayList<Long>>> consu) {
        NotePadLog.warn(TAG, "preProcessAudioInfo called");
        List<VoiceJsPopData.SpeakerListItem> speakerListItems = new ArrayList<>();
        List<RecordJsAsrContent> asrContents = getAsrContents(str);
        // Null entries in the ASR list are skipped, so the speaker list may be shorter than the
        // ASR content list.
        if (asrContents != null) {
            for (RecordJsAsrContent asrContent : asrContents) {
                if (asrContent != null) {
                    speakerListItems.add(new VoiceJsPopData.SpeakerListItem(asrContent.getSentenceIndex(),
                            asrContent.getSpeaker(), asrContent.getSecond()));
                }
            }
        }

        boolean isSelectedSpeaker = isSelectedSpeaker(str);
        List<String> selectedSpeaker = getSelectedSpeaker(str);
        // With no speaker filter, or with every speaker selected, the whole audio is used and no
        // durations are computed, so the consumer receives null durations.
        boolean isSelectedAll = !isSelectedSpeaker || isAll(speakerListItems, selectedSpeaker);
        // Durations are computed only for a partial selection, from the sentence start times of
        // the chosen speakers.
        ArrayList<ArrayList<Long>> durations =
                isSelectedAll ? null : getSelectSpeakersDurations(str, speakerListItems,
                        selectedSpeaker);
        // A null consumer still runs the whole computation but discards the result.
        if (consu != null) {
            consu.accept(isSelectedAll, durations);
        }
    }
}
