package com.hihonor.notes.note.voicecard.manager;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.util.UiUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.PreferenceStore;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.coherence.CoherenceDataBean;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.db.bean.ImageAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.webview.newvoice.JsVoiceInterface;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardShowState;
import com.hihonor.notes.note.voicecard.entity.VoiceCardPositionEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceCardShowMoreInfo;
import com.hihonor.notes.note.voicecard.menu.edit.VoiceStopSubRecord;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import mindmap.MindMapDataBean;
import notes.voice.summary.MeetingSummaryBean;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class VoiceCardControlManager {

    private AsrPopupWindowControl mPopWindowControl;
    private final VoiceCardFileManager mVoiceCardFileManager;
    private final VoiceCardRecorderManager mVoiceCardRecorderManager;
    private final EditWebFragment mFragment;
    private NoteWebViewManager mNoteWebViewManager;

    private final VoiceCardControlOpt mVoiceCardControlCallBack;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private JsVoiceInterface mJsVoiceInterface;

    private FrameLayout mWebContainer;

    private WaveCardCallBack mWaveViewCallback;
    private OnVoiceStepChangeListener mOnVoiceStepChangeListener;

    private VoiceCardShareCallback mVoiceCardShareCallback;

    public interface VoiceCardShareCallback {
        void onDeleteVoiceCard(String voiceUuid);
    }

    public interface WaveCardCallBack {

        void onRenameTitle(String voiceUuid, String title);

        void updateMarkChange(int type, VoiceMarkEntity entity);

        void onAudioDeleteClick(String voiceUuid, VoiceStopSubRecord record, boolean isAll,
                final Runnable runnable);

        void onVoiceCardDeleted(String voiceUuid);

        void onSubVoiceDeleted(String voiceUuid);

        void syncBigVoiceCardMarkInfo(String uuid);

        void updateRecordSource(String uuid, String source, String oriSrc);
    }

    public void updateTogoElementPosition(String voiceUuid, VoiceCardPositionEntity entity) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> runUpdateTogoElementPosition(voiceUuid, entity));
        }
    }

    private interface OnVoiceStepChangeListener {
        void onPlay(VoiceStopSubRecord info);
    }

    public void syncSpeakerInfo(SpeakerInfo info, String voiceUuid, boolean isClickToDelete) {
        if (info == null) {
            return;
        }
        // Missing selected or all arrays count as zero speakers rather than failing.
        int selectCounts = 0;
        int allCounts = 0;
        if (info.getSelected() != null) {
            selectCounts = info.getSelected().length;
        }
        if (info.getAll() != null) {
            allCounts = info.getAll().length;
        }
        boolean showSpeaker = info.isShowSpeaker();
        String displayText = VoiceCardUtils.getSpeakDisplayText(showSpeaker, selectCounts,
                allCounts);
        // A deletion click while speakers are shown overrides the computed text with the "show all
        // speakers" label; mWebContainer must be set by then.
        if (isClickToDelete && showSpeaker) {
            displayText = mWebContainer.getContext().getString(R.string.hvc_show_all_speaker);
        }

        info.setShowSpeaker(showSpeaker);
        info.setDisplayText(displayText);

        // The speaker switch is posted before the info sync, so the handler runs them in that
        // order.
        switchSpeaker(voiceUuid, showSpeaker);

        // info is handed to the main thread after being changed here; callers should not change it
        // again before the post runs.
        mMainHandler.post(() -> runSyncSpeakerInfo(voiceUuid, info));
    }

    /**
     * 更新播放进度条状态
     *
     * @param voiceUuid 音频唯一标识
     * @param enabled   是否可用
     */
    public synchronized void updateSliderBarStatus(String voiceUuid, boolean enabled) {
        mMainHandler.post(() -> runUpdateSliderBarStatus(voiceUuid, enabled));
    }

    public void syncMarkList(String voiceUuid) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> runSyncMarkList(voiceUuid));
        }
    }

    public void switchSpeaker(String voiceUuid, boolean showSpeaker) {
        if (mMainHandler != null) {
            mMainHandler.post(() -> runSwitchSpeaker(voiceUuid, showSpeaker));
        }
    }

    public void seVoiceCardControlManager(WaveCardCallBack callBack) {
        mWaveViewCallback = callBack;
    }

    public void setOnAudioStepChangeListener(OnVoiceStepChangeListener listener) {
        mOnVoiceStepChangeListener = listener;
    }

    public void setVoiceCardShareCallback(VoiceCardShareCallback callback) {
        mVoiceCardShareCallback = callback;
    }

    void setSpeakerName(String voiceUuid, String speakerName) {
        if (mVoiceCardRecorderManager != null) {
            mVoiceCardRecorderManager.setSpeakerName(voiceUuid, speakerName);
        }
    }

    public void setNoteWebViewManager(NoteWebViewManager noteWebViewManager) {
        mNoteWebViewManager = noteWebViewManager;
    }

    public void setCurrentClickCoherenceCard(String voiceUuid, String title, String content,
            RecordJsAsrMapData data) {
        NotePadLog.info("VoiceCardControlManager", "setCurrentClickCoherenceCard start.");
        if (mFragment != null && mVoiceCardFileManager != null) {
            RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(voiceUuid);
            if (showState != null) {
                // The coherence bean is only set when the card has a show state, since that state
                // supplies the speaker flag.
                mFragment.setCurrentVoiceCoherenceDataBean(new CoherenceDataBean(voiceUuid, true, title,
                        showState.isShowSpeaker(), content, VoiceCardUtils.extractAsrWithSpeakerText(data)));
            }
        }
    }

    public void setCurrentClickMeetingSummaryCard(String voiceUuid, String title, RecordJsAsrMapData data) {
        NotePadLog.info("VoiceCardControlManager", "voice card layout : setCurrentClickMeetingSummaryCard");
        if (mFragment != null) {
            mFragment.setSelectJsMeetingSummaryBean(new MeetingSummaryBean(voiceUuid, title, true, data));
        }
    }

    public void setCurrentClickMindMapCard(String voiceUuid, String title) {
        if (mFragment != null && mVoiceCardFileManager != null
                && mVoiceCardFileManager.getVoiceShowState(voiceUuid) != null) {
            mFragment.setCurrentVoiceMindMapDataBean(new MindMapDataBean(voiceUuid, title));
        }
    }

    public void setCurrentClickOverviewCard(String voiceUuid, RecordJsAsrMapData data) {
        NotePadLog.info("VoiceCardControlManager", "setCurrentClickCoherenceCard start.");
        if (mVoiceCardFileManager == null) {
            NotePadLog.error("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
            return;
        }
        // Without a show state the overview bean is not set, because the speaker flag comes from
        // it.
        RecordVoiceCardShowState showState = mVoiceCardFileManager.getVoiceShowState(voiceUuid);
        if (showState == null) {
            NotePadLog.warn("VoiceCardControlManager", "refreshAsrDataFromJs voiceShowState is null");
            return;
        }
        if (mFragment != null) {
            mFragment.setCurrentVoiceOverviewDataBean(
                    new ChapterOverviewData(voiceUuid, showState.isShowSpeaker(), data));
        }
    }

    public void setLatestAsrData(String voiceUuid, boolean isLocal) {
        NotePadLog.info("VoiceCardControlManager", "voice card layout : refreshAsrDataFromJs");
        // The null check is redundant with isEmpty, which also covers null; empty ids post
        // nothing.
        if (mMainHandler != null && voiceUuid != null && !TextUtils.isEmpty(voiceUuid)) {
            mMainHandler.post(() -> runSetLatestAsrData(voiceUuid, isLocal));
        }
    }

    public void setLatestOverviewAsrData(String voiceUuid) {
        NotePadLog.info("VoiceCardControlManager", "voice card layout : refreshAsrDataFromJs");
        if (mMainHandler != null && voiceUuid != null && !TextUtils.isEmpty(voiceUuid)) {
            mMainHandler.post(() -> runSetLatestOverviewAsrData(voiceUuid));
        }
    }

    public void showVoiceCardMorePupUpWindow(String voiceUuid, PopLocation popLocation, View anchor,
            ViewGroup parent, int x, final String color, VoiceCardShowMoreInfo showMoreInfo,
            Consumer<Boolean> hide) {
        NotePadLog.info("VoiceCardControlManager", "showVoiceCardMorePupUpWindow:location :" + popLocation);
        // parent is required because its context builds the menu data in every branch below.
        if (mPopWindowControl == null || parent == null) {
            NotePadLog.error("VoiceCardControlManager", "showVoiceCardMorePupUpWindow null pupControl");
            return;
        }
        AsrMoreStatus status = new AsrMoreStatus();
        // set is recording
        status.setRecording(
                mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isVoiceCardRecording(
                        voiceUuid));
        // set audio source
        String audioMethod = "Mic";
        if (mVoiceCardFileManager != null) {
            audioMethod = mVoiceCardFileManager.getVoiceCardAudioMethod(voiceUuid);
        }
        status.setAudioSource(VoiceCardUtils.pickAudioSource(audioMethod));
        // set show speaker
        status.setShowSpeaker(mVoiceCardFileManager != null
                && mVoiceCardFileManager.getVoiceCardShowState(voiceUuid) != null && mVoiceCardFileManager.getVoiceCardShowState(
                voiceUuid).isShowSpeaker());
        // is need support system
        status.setSupportSys(isSupportSys(voiceUuid));
        if (showMoreInfo == null) {
            showMorePopupInternal(voiceUuid, popLocation, anchor, parent, x, color,
                    VoiceCardUtils.createMoreListData(parent.getContext(), status, color), hide, null);
        } else {
            if (mVoiceCardRecorderManager != null && mVoiceCardRecorderManager.isRecording()) {
                // The recorder's audio time is truncated to int before counting marks; the "show
                // marks" entry is clickable only when at least one mark exists.
                int addedMarkCount = getAddedMarkCount((int) mVoiceCardRecorderManager.getAudioTime(),
                        getCurrentMarkList(voiceUuid));
                showMoreInfo.setShowMarkClickable(addedMarkCount > 0);
                showMorePopupInternal(voiceUuid, popLocation, anchor, parent, x, color,
                        VoiceCardUtils.createMoreListDataNew(parent.getContext(), status, color, showMoreInfo),
                        hide, showMoreInfo.getSpeakersList());
            } else {
                // Without the JS bridge or file manager, the popup is built straight from the
                // given info instead of through the main-thread path.
                if (mJsVoiceInterface == null || mVoiceCardFileManager == null) {
                    showMorePopupInternal(voiceUuid, popLocation, anchor, parent, x, color,
                            VoiceCardUtils.createMoreListDataNew(parent.getContext(), status, color, showMoreInfo),
                            hide, showMoreInfo.getSpeakersList());
                    return;
                }
                // This path is posted to the main thread, so the popup appears after this method
                // returns, unlike the direct calls above.
                mMainHandler.post(() -> runShowVoiceCardMorePupUpWindow(voiceUuid, showMoreInfo,
                        parent, status, color, popLocation, anchor, x, hide));
            }
        }

    }

    public void syncSummaryContent(String uuid, String jsonStr, String title, String templateId) {
        if (mJsVoiceInterface == null) {
            NotePadLog.error("VoiceCardControlManager", "syncSummaryContent error, mJsVoiceInterface is null");
            return;
        }
        // Without a file manager the summary is synced as not coming from memo study.
        boolean isFromMemoStudy = false;
        if (mVoiceCardFileManager != null) {
            isFromMemoStudy = mVoiceCardFileManager.isFromMemoStudy(uuid);
        }

        // The summary JSON string is parsed into an array and serialised again before it is passed
        // to the JS side.
        mJsVoiceInterface.syncSummary(uuid,
                JsonUtils2.toJson2(JsonUtils2.toJsonArray(jsonStr)),
                title,
                templateId,
                isFromMemoStudy);
    }

    public void tryShowVoiceCardTips(ImageAttach attach) {
        NotePadLog.info("VoiceCardControlManager", "tryShowVoiceCardTips called");
        if (attach == null) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for voiceCardAttach is null");
            return;
        }
        if (mWebContainer == null) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for mWebContainer is null");
            return;
        }
        Context context = mWebContainer.getContext();
        if (context == null) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for context is null");
            return;
        }
        if (UiUtils.shouldHideTips()) {
            return;
        }
        String tipText = context.getString(R.string.tips_for_long_press_voice);
        if (TextUtils.isEmpty(tipText)) {
            NotePadLog.error("VoiceCardControlManager", "tryShowVoiceCardTips error for displayText is null");
            return;
        }
        // 1x1 anchor view placed at the horizontal center of the voice card
        View anchorView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        params.topMargin = CommonUtils2.dp2px(context, attach.getTop());
        // Left margin is the card's horizontal centre in dp, converted to px; a card at left 20
        // with width 300 gives dp2px(170).
        params.leftMargin = CommonUtils2.dp2px(context, attach.getLeft() + attach.getWidth() / 2.0F);
        // A freshly created view never has a parent here, so this check always passes and each
        // call adds one more 1x1 anchor to the container.
        if (mWebContainer.indexOfChild(anchorView) == -1) {
            mWebContainer.addView(anchorView, params);
        }
        // The tip is shown from the anchor's own queue so it runs after the anchor has been added
        // and laid out at its margins.
        anchorView.post(() -> runTryShowVoiceCardTips(anchorView, params, context, attach, tipText));
    }

    public void saveRecordToSounds(String uuid, boolean isShowToast,
            ArrayList<ArrayList<Long>> arrayLists, int reportSource) {
        Activity activity = getActivity();
        if (activity == null) {
            NotePadLog.error("VoiceCardControlManager", "mActivity or mNoteManager is null.");
            return;
        }
        Context context = CommonUtils2.getAppContext(activity);
        String path;
        if (mVoiceCardFileManager == null) {
            return;
        }
        Map<String, RecordVoiceCardEntity> voiceMap = mVoiceCardFileManager.getVoiceMap();
        if (voiceMap == null || voiceMap.isEmpty()) {
            return;
        }
        RecordVoiceCardEntity entity = voiceMap.get(uuid);
        if (entity == null) {
            return;
        }
        // record type 26: card made of several imported audio files
        boolean isMulti = entity.getRecordType() == 26;
        if (isMulti) {
            List<String> filePaths = new ArrayList<>();

            // 优先使用合成文件
            String mergedRecordFilePath = entity.getMergedFilePath();
            if (!TextUtils.isEmpty(mergedRecordFilePath)) {
                filePaths.add(mergedRecordFilePath);
            } else {
                // 获取子文件路径
                List<String> subFilePaths = FileUtils2.getFilePaths(
                        NotesUtils.getAttachFiles(entity.getNoteUuid(), entity.getRecordList()));
                if (!CollectionUtils.isEmpty(subFilePaths)) {
                    filePaths.addAll(subFilePaths);
                }
            }
            // mVoiceCardControlCallBack is final and never null-checked here, so it must be set at
            // construction.
            path = saveMultiRecordToSounds(activity, filePaths, mVoiceCardControlCallBack.getNoteUuid());
            // For multi-file cards the toast is always shown, overriding the caller's isShowToast.
            isShowToast = true;
        } else {
            String voiceFilePath = mVoiceCardFileManager.getMergedRecordFilePath(uuid);
            path = saveRecordToSounds(
                    activity,
                    voiceFilePath,
                    mVoiceCardControlCallBack.getNoteUuid(),
                    isShowToast, arrayLists,
                    entity.getMergedFileName());
        }

        // The media scan only runs on success with toasts enabled, so a silent save leaves the
        // file unindexed until something else scans it.
        if (isShowToast) {
            if (!TextUtils.isEmpty(path)) {
                String displayText = String.format(Locale.ROOT,
                        activity.getString(R.string.notepad_recording_save_success),
                        path);
                Toast.makeText(context, displayText, Toast.LENGTH_SHORT).show();
                MediaScannerConnection.scanFile(context,
                        new String[]{path}, null, null);
            } else {
                NotePadLog.error("VoiceCardControlManager", "Save record failed.");
                ToastUtil.getInstance()
                        .showToastById(context,
                                R.string.notepad_recording_save_failed);
            }
        }

        // The save event is reported even when the save failed or no toast was shown.
        NotePadReporter.reportSaveAudioNote(activity, reportSource);
    }

    public void showSummaryTemplatePage(String voiceUuid) {
        if (TextUtils.isEmpty(voiceUuid)) {
            NotePadLog.error("VoiceCardControlManager", "showSummaryTemplatePage no voiceUuid");
            return;
        }
        if (mVoiceCardFileManager == null || mMainHandler == null || mJsVoiceInterface == null) {
            NotePadLog.error("VoiceCardControlManager", "showSummaryTemplatePage invalid params!");
            return;
        }
        // Opening the template page is refused while a summary task for this note and voice is
        // still running, which prevents starting a second one.
        if (SummaryUtils.hasRunningTask(mVoiceCardFileManager.getNoteUuid(), voiceUuid)) {
            NotePadLog.warn("VoiceCardControlManager", "showSummaryTemplatePage has running task!");
            return;
        }
        mMainHandler.post(() -> runShowSummaryTemplatePage(voiceUuid));
    }

    public void shareVoiceFile(String voiceCardUuid, boolean isShowWindow,
            ArrayList<ArrayList<Long>> speakSelectRange) {
        NotePadLog.info("VoiceCardControlManager", "shareVoiceFile begin: " + isShowWindow);
        if (getActivity() == null) {
            NotePadLog.warn("VoiceCardControlManager", "shareVoiceFile context is null.");
            return;
        }
        Context context = getActivity();
        // mVoiceCardFileManager is dereferenced without a null check here, unlike in the other
        // methods.
        RecordVoiceCardEntity recordVoiceCardEntity =
                mVoiceCardFileManager.getVoiceCardEntity(voiceCardUuid);
        // 导入的语音卡片
        if (recordVoiceCardEntity != null
                && recordVoiceCardEntity.getRecordType() == 26) {
            handleImportVoiceCardFileShare(recordVoiceCardEntity);
            return;
        }
        String voiceFilePath = mVoiceCardFileManager.getMergedRecordFilePath(voiceCardUuid);
        if (TextUtils.isEmpty(voiceFilePath)) {
            NotePadLog.error("VoiceCardControlManager", "shareVoiceFile is null or empty.");
            return;
        }
        File file = new File(voiceFilePath);
        if (!file.exists() || !file.isFile()) {
            NotePadLog.error("VoiceCardControlManager", "shareVoiceFile fail, file not exit.");
            return;
        }
        LocalDateTime localDateTime = LocalDateTime.now();
        // The share name takes the local time, for example "MM-dd HH-mm-ss" giving 03-07 14-05-09,
        // appended to the record title and ending in ".wav".
        String timeString =
                localDateTime.format(DateTimeFormatter.ofPattern("MM-dd HH-mm-ss"));
        String fileTitle = context.getResources()
                .getString(R.string.subtab_title_record) + timeString;
        String shareFileTitle = fileTitle + ".wav";
        // With the window shown, sharing runs on a worker thread behind a wait dialog, and the cut
        // and report steps below are skipped.
        if (isShowWindow) {
            if (mFragment != null) {
                mFragment.showWaitDialogForShare(R.string.loading, true);
            }
            ThreadManager.getInstance()
                    .submit(() -> runShareVoiceFile(context, file, shareFileTitle));
            return;
        }
        // When the stored preference is set, the cut runs without asking; otherwise the user is
        // asked through a dialog first.
        boolean isRemindCutVoice = PreferenceStore.getInstance(context, "hinote_main_common")
                .getBoolean("is_remind_cut_voice_wav", false);
        //是否需要截取
        if (isRemindCutVoice) {
            cutSpecificSpeakersAudio(context, mVoiceCardControlCallBack.getNoteUuid(),
                    voiceFilePath, speakSelectRange, "", shareFileTitle);
        } else {
            showCutOutAudioDialog(context, mVoiceCardControlCallBack.getNoteUuid(),
                    voiceFilePath, speakSelectRange, "", false, shareFileTitle);
        }
        // The share count is only reported on the cut path, not on the windowed or imported-card
        // paths.
        NotePadReporter.reportOnceEventCount(context.getApplicationContext(), 615);
    }

    void syncRenameData(String configuration,
            ArrayList<VoiceStopSubRecord> strings,
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> voiceTimeTags,
            ArrayList<VoiceStopSubRecord.VoiceTimeTag> jsParam, boolean isNeedResult) {
        // Overload that passes null as the final argument of the full version.
        syncRenameData(configuration, strings, voiceTimeTags, jsParam, isNeedResult, null);
    }
}
