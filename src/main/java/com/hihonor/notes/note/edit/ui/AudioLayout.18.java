package com.hihonor.notes.note.edit.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextBean;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.aigc.coherence.CoherencePreprocessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import feature.AsrFeatureChecker;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import logging2.NotePadLog;

/**
 * Shows and drives the audio attachment area of a note editor: recording, playback,
 * speaker-separated text and dark-mode coloring. Most work is expected on the main thread; the
 * loader in setPerformAudioData runs on a ThreadManager worker.
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Copy-on-write so readers can iterate the speaker segments without a lock while another
     * thread replaces or edits entries.
     */
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so anything posted here touches views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageView ivAsrAddFlag;
    private ImageView ivAsrDistinguishMore;
    private Activity mActivity;
    private AudioEditText mAsrContentEditText;
    private TextView mAsrContentEditTextOfPartResult;
    private View mAsrContentSwitchBtn;
    private View mAsrContentView;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private View mAsrDivider;
    private View mAsrDividerContent;
    private View mAsrExpandContainer;
    private View mAudioDivider;
    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;
    private AudioFocusManager2 mAudioFocusManager;
    private RelativeLayout mAudioSpinnerDown;
    private int mBackgroundId;
    private View mDistinguishSpeakerLayout;
    private Fragment mFragment;
    private ImageView mMediaPauseBtn;
    public ImageView mMediaPlayBtn;
    private HwTextView mMediaPlayedTime;
    private TagSeekBar mMediaSeekBar;
    private HwTextView mMediaTimeDivider;
    private HwTextView mMediaTotalTime;
    private EntityAttach mPerformMapAttach;
    private HwTextView mRecordAllTime;
    public RelativeLayout mRecordAudioStart;
    private ImageView mRecordAudioStartBtn;
    private RelativeLayout mRecordAudioStop;
    private ImageView mRecordAudioStopBtn;
    private AudioWaveDrawer mRecordAudioWaveView;
    private RelativeLayout mRecordingAudioSpinnerDown;
    private com.hihonor.android.widget.HwTextView tvAsrAddFlag;
    private com.hihonor.android.widget.HwTextView tvAsrDistinguishMore;
    private boolean isOpenSpinnerActivity = false;
    private final AudioTextManager mAudioTextManager;

    private String mNoteId;
    private NoteWebViewManager mNoteWebViewManager;
    private boolean mIsAsrContentExpand;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    private AudioLayoutCallBack mAudioLayoutCallBack;
    public boolean mIsAsrRecognizeOpen = false;
    private boolean mIsRecording = false;
    private boolean mIsPerformRecord = true;
    private boolean mIsEditMode = false;
    private boolean mIsNotScrollByHand;

    private OnAudioStepChangeListener onAudioStepChangeListener;

    private int mLoadAudioTaskId;

    public NoteEditorAudioController mNoteEditorAudioController;


    public interface OnAudioStepChangeListener {
        void onPlay(StopStepsData command);
    }

    /**
     * Builds the coherence option for the current recording and hands it to the editing fragment.
     * Nothing is set when the text manager, either built bean, or either list is null or empty, so
     * the fragment keeps its previous option.
     */
    public void setLatestCoherenceBean() {
        final AudioTextManager audioTextManager = mAudioTextManager;
        if (audioTextManager == null) {
            return;
        }
        final AudioDistinguishSpeakersTextBean disSpeakersAsr = audioTextManager.buildDisSpeakersBean();
        // Reads the field again rather than the local copy; both refer to the same final instance.
        final AudioTextBean record = mAudioTextManager.buildRecordText();
        if (disSpeakersAsr == null) {
            NotePadLog.warn("AudioLayout", "set after for disSpeakersAsr is null.");
            return;
        }
        if (record == null) {
            NotePadLog.warn("AudioLayout", "set after for record is null.");
            return;
        }
        if (disSpeakersAsr.getSpeakerTexts().isEmpty()) {
            NotePadLog.warn("AudioLayout", "set after for disSpeakersAsr getList is empty.");
            return;
        }
        if (record.getList().isEmpty()) {
            NotePadLog.warn("AudioLayout", "set after for record getList is empty.");
            return;
        }
        final String coherenceJson = JsonUtils2
                        .toJson2(new CoherencePreprocessor.AudioLayoutConvertBean(disSpeakersAsr, record));
        final String asrContent = getAsrContent(true);
        // The speaker-separation switch state is passed in the option's style slot.
        final boolean darkStyle = getMIsDistinguishSpeakersOpen();
        final String asrContentWithSpeaker = extractAsrWithSpeakerText(disSpeakersAsr);
        final OptionItem optionItem = new OptionItem(mNoteId, false, coherenceJson,
            darkStyle, asrContent, asrContentWithSpeaker);
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment)mFragment).setCurrentVoiceCoherenceDataBean(optionItem);
        }
    }

    /**
     * The parameter name is the inverse of the field; the value is stored as given, so true means
     * "not scrolled by hand".
     */
    public void setNotScrollByHand(boolean isScrollByHand) {
        mIsNotScrollByHand = isScrollByHand;
    }

    public void setNoteId(String noteId) {
        NotePadLog.info("AudioLayout", "setNoteId uuid:" + noteId);
        mNoteId = noteId;
    }

    public void setOnAudioStepChangeListener(OnAudioStepChangeListener onAudioStepChangeListener) {
        this.onAudioStepChangeListener = onAudioStepChangeListener;
    }

    public void setOnFocusChangeListenerOfDisSpeakers(AudioEditText mAsrContentEditText) {
        if (mAsrContentEditText == null) {
            return;
        }
        if ((mFragment instanceof EditWebFragment)) {
            ((EditWebFragment) mFragment).setOnFocusChangeListenerOfDisSpeakers(mAsrContentEditText);
        }
    }

    /**
     * Loads the audio attachments in the background and then shows the audio view.
     * @param performAudioAttach attachments of the note
     */
    public void setPerformAudioData(List<EntityAttach> performAudioAttach) {

        if (CollectionUtils.isEmpty(performAudioAttach)) {
            NotePadLog.info("AudioLayout", "setPerformAudioData attach is empty.");
            setVisibility(View.GONE);
        } else {
            NotePadLog.info("AudioLayout", "setPerformAudioData attach size:" + performAudioAttach.size());
            updateAudioViewStatus(true);
            // Cancels the previous load before submitting a new one, so only the latest attachment
            // list is applied when calls arrive in quick succession.
            ThreadManager.getInstance().cancel3(mLoadAudioTaskId);
            NotePadLog.info("AudioLayout", "setPerformAudioData ThreadManager cancelTask id:" + mLoadAudioTaskId);
            // The task id is kept so the next call can cancel this task; the log line in run()
            // reads it back, and it may already belong to a newer task by then.
            mLoadAudioTaskId = ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    NotePadLog.info("AudioLayout", "setPerformAudioData begin.");
                    // Stop steps are cleared before the new list is loaded, so stale tags from the
                    // earlier attachments are not shown.
                    Optional.ofNullable(getNoteWebViewManager(AudioLayout.this))
                            .ifPresent(webViewManager -> webViewManager.clearStopSteps());
                    // Load the audio attach
                    synchronized (getSyncLock()) {
                        NotePadLog.info("AudioLayout", "setPerformAudioData get lock.");
                        // The list is replaced and refilled under the shared lock, so readers
                        // holding the same lock never see it half-filled.
                        setPerformAudioAttachs(AudioLayout.this, new ArrayList<>());
                        // keep only the audio attach types
                        getPerformAudioAttachs(AudioLayout.this).addAll(
                                performAudioAttach.stream()
                                        .filter(
                                                attach -> attach.attachType == 2
                                                        || attach.attachType == 1
                                                        || attach.attachType == 3
                                        )
                                        .collect(Collectors.toList()));
                        NotePadLog.info("AudioLayout", "setPerformAudioData release lock.");
                    }
                    // Runs after the lock is released; updateAudioPerformData and showAudioView
                    // read the list that was just stored.
                    updateAudioPerformData();
                    // showAudioView posts to the main thread, so calling it from this worker
                    // thread is allowed.
                    showAudioView(getNoteId2(AudioLayout.this));
                    NotePadLog.info("AudioLayout", "setPerformAudioData end ThreadManager id:"
                            + getLoadAudioTaskId(AudioLayout.this));
                }
            });
            NotePadLog.info("AudioLayout", "setPerformAudioData ThreadManager enqueue id:" + mLoadAudioTaskId);
        }
    }

    public void setPerformMapData(EntityAttach attach) {
        this.mPerformMapAttach = attach;
    }

    /**
     * Hides the recording controls when true and shows them when false.
     */
    public void setPlayLayoutVisibility(boolean isPlayMode) {
        // Play mode hides every recording and speaker control and shows the external-screen bottom
        // bar; the else branch does the opposite, one view at a time.
        if (isPlayMode) {
            setViewVisibility(mRecordAudioStart, GONE);
            setViewVisibility(mAudioDivider, GONE);
            setViewVisibility(mAudioSpinnerDown, GONE);
            setViewVisibility(mRecordingAudioSpinnerDown, GONE);
            setViewVisibility(mDistinguishSpeakerLayout, GONE);
            setViewVisibility(mAsrExpandContainer, GONE);
            setViewVisibility(mRecordAudioStop, GONE);
            setViewVisibility(mAsrDividerContent, GONE);
            setSelectSpeakersShowControl(false);
            if (mAudioExternalScreenBottomLayout != null) {
                mAudioExternalScreenBottomLayout.setAudioExternalScreenBottomLayoutVisibility(true);
            }
        } else {
            setViewVisibility(mRecordAudioStart, VISIBLE);
            setViewVisibility(mAudioDivider, VISIBLE);
            setViewVisibility(mAudioSpinnerDown, VISIBLE);
            setViewVisibility(mRecordingAudioSpinnerDown, VISIBLE);
            setViewVisibility(mDistinguishSpeakerLayout, VISIBLE);
            setViewVisibility(mAsrExpandContainer, VISIBLE);
            setViewVisibility(mRecordAudioStop, VISIBLE);
            setViewVisibility(mAsrDividerContent, VISIBLE);
            setSelectSpeakersShowControl(true);
            if (mAudioExternalScreenBottomLayout != null) {
                mAudioExternalScreenBottomLayout.setAudioExternalScreenBottomLayoutVisibility(false);
            }
        }
    }

    /**
     * Releases the screen wake lock when auto power is allowed, otherwise keeps the screen on.
     */
    public void setScreenAutoPower(boolean autoPower) {
        // The lock is created lazily. It is dropped after release, so the next call builds a new
        // one.
        if (mWakeLock == null) {
            mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "AudioLayout");
        }
        // Release only when held and acquire only when not held. Repeated calls with the same
        // value change nothing; they just log.
        if (autoPower && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
            mPowerManager = null;
        } else if (!autoPower && !mWakeLock.isHeld()) {
            // Acquired with no timeout, so it stays held until a later call with autoPower true.
            mWakeLock.acquire();
        } else {
            NotePadLog.warn("AudioLayout", "WakeLock is no change");
        }
    }

    public void showAudioSpinnerPopWindow() {
        // Copies the list so that adding the live recording's tag does not change the manager's
        // own list.
        List<StopStepsData> stopStepsList = new ArrayList<StopStepsData>(
                mNoteWebViewManager.getStopStepsList());
        // While recording, the in-progress item is added to the list so it appears among the tags.
        if (isRecording()) {
            addTagToTempAudioItem(stopStepsList);
            isOpenSpinnerActivity = true;
        }
        // Checked after the recording tag is added, so a recording with no saved steps still opens
        // the list.
        if (stopStepsList.isEmpty()) {
            NotePadLog.error("AudioLayout", "showAudioSpinnerPopWindow but audio list is empty.");
            return;
        }
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("count", stopStepsList.size());
        // Reported as 1 or 0 rather than a boolean.
        paramsMap.put("IS_RECORDING", mIsRecording ? 1 : 0);
        NotePadReporter.reportOnceEventWithMap(getContext(), 616, paramsMap);
        KeyBoardUtils.hideKeyboard(mActivity);
        showAudioTagList(stopStepsList);
    }

    /**
     * Shows the audio view on the main thread.
     * @param uuid uuid of the note
     */
    public void showAudioView(String uuid) {
        NotePadLog.info("AudioLayout", "showAudioView uuid:" + uuid);
        ThreadManager.getInstance().postToMain(() -> runShowAudioView(uuid));
    }

    public void showInHistoryToast() {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.showHistoryNotPlayToast();
        }
    }

    public void startGuideScrollAnimation() {
        // Runs 300 ms later, after layout has had a chance to settle.
        postDelayed(() -> runGuideScrollAnimation(), 300L);
    }

    public void startMediaPlay() {
        // Only logs; the steps below check the controller again before each use.
        if (mNoteEditorAudioController == null) {
            NotePadLog.error("AudioLayout", "startMediaPlay mNoteEditorAudioController is null");
        }
        // On API 33 and up, playback stops here if the notification permission still has to be
        // requested. The flag records that the caller's original playback path should be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !PermissionUtils.requestFragmentPermissionIfNeeded(mFragment,
                Manifest.permission.POST_NOTIFICATIONS, 123)) {
            VoiceCardStateManager.setIsUseOriginalPlaying(true);
            return;
        }
        // Registers the focus listener once, on the first play after the manager exists.
        if (mAudioFocusManager != null && mAudioFocusManager.getAudioFocusListener() == null) {
            setAudioFocusListener();
        }
        if (getIsPlaying()) {
            NotePadLog.info("AudioLayout", "startMediaPlay but self is playing.");
            return;
        }
        // Refuses to play while another audio source is active and this app holds focus, which
        // here means it is recording.
        if (AudioFocusManager2.isOtherAudioActive() && mActivity != null) {
            if (AudioFocusManager2.getInstance(mActivity).isAudioFocused()) {
                NotePadLog.info("AudioLayout", "startMediaPlay but self is recording.");
                ToastUtil.getInstance().showToastById(mActivity, R.string.audio_not_support_play_recording_toast);
                return;
            }
        }

        // Other receivers and playback are paused before this player starts, so only one source is
        // heard.
        unregisterActionBroadcastReceiver();
        RecordNotificationHelper.getInstance().sendPauseAudioBroadcast();
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onPlayStart();
        }
        // The event id and parameters depend on whether this attachment is a recording: 608
        // carries mode, duration and device type; 454 carries only duration.
        if (mIsPerformRecord) {
            LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
            paramsMap.put("type", mIsEditMode ? 1 : 0);
            if (mNoteEditorAudioController != null) {
                paramsMap.put("time", mNoteEditorAudioController.getAudioTime());
            }
            // Reports 1 for non-pad devices, 0 for pads.
            paramsMap.put("source", !CommonUtils2.isPadDevice() ? 1 : 0);
            NotePadReporter.reportOnceEventWithMap(getContext(), 608, paramsMap);
        } else {
            if (mNoteEditorAudioController != null) {
                NotePadReporter.reportOnceEventWithIntKey(getContext(), 454,
                        "time", mNoteEditorAudioController.getAudioTime());
            }
        }
    }

    public void stopAudioRecordAndPlay() {
        NotePadLog.info("AudioLayout", "stopAudioRecordAndPlay getIsPlaying:" + getIsPlaying()
                + " getIsRecoding:" + getIsRecoding() + " mNoteId:" + mNoteId);
        // Playback is paused and rewound to 0, so the next play starts from the beginning; its
        // notification is removed.
        if (getIsPlaying()) {
            pauseMediaPlay();
            seekTo(0);
            RecordNotificationHelper.getInstance().cancelPlayNotification();
        }

        if (getIsRecoding()) {
            if (mAudioLayoutCallBack != null) {
                // Recording is stopped through the callback. When no callback is set, recording is
                // not stopped, but its notification is still cancelled.
                mAudioLayoutCallBack.controlPerformRecording(false, false);
            }
            RecordNotificationHelper.getInstance().cancelRecordNotification();
        }

        unregisterActionBroadcastReceiver();
    }

    /**
     * Posted to the main handler so the stop runs on the UI thread whichever thread calls it; the
     * callback receives the result there.
     */
    public void stopAudioRecordForVoiceCard(Consumer<Boolean> callback) {
        // mHandler is final and set at construction, so this check never returns.
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> runStopAudioRecordForVoiceCard(callback));
    }

    /**
     * Moves the start offset of the speaker segment at the given index back by the deleted length.
     *
     * @param deletedIndex index
     * @param deletedLength length
     */
    public void updateAfterDeletePartAudio(int deletedIndex, int deletedLength) {
        if (CollectionUtils.isEmpty(mSpeakersDataList)) {
            return;
        }
        final int count = mSpeakersDataList.size();
        if (deletedIndex < 0 || deletedIndex >= count) {
            return;
        }
        RecordSegment item = mSpeakersDataList.get(deletedIndex);
        item.setStartOffset(Math.max(0L, item.getStartOffset() - deletedLength));
    }

    public void updateAsrContentViewStatus(boolean show, boolean enable) {
        NotePadLog.info("AudioLayout", "updateAsrContentViewStatus isVisible:" + show + " isEnable:" + enable);
        if (mAsrContentEditText == null) {
            return;
        }
        final boolean isSupportRecord = AsrFeatureChecker.isAsrSupported();
        // The text view is shown only when asked to show, when it already holds text, and when the
        // device supports ASR; an empty transcript stays hidden even if show is true.
        final boolean isTextSupport = show && (!TextUtils.isEmpty(mAsrContentEditText.getText().toString()));
        setViewVisibility(mAsrContentView, isTextSupport && isSupportRecord ? VISIBLE : View.GONE);
        // If the content view ended up visible, the whole audio view is made visible too.
        if (mAsrContentView != null && mAsrContentView.getVisibility() == View.VISIBLE) {
            updateAudioViewStatus(true);
        }
        mAsrContentEditText.setEnabled(enable);
    }

    public void updateAsrControlLayoutStatus(boolean isEditMode) {
        NotePadLog.info("AudioLayout", "updateAsrControlLayoutStatus isEditMode:" + isEditMode);
        if (mDistinguishSpeakerLayout == null) {
            return;
        }
        // Speaker separation is hidden in edit mode and shown in read mode.
        setViewVisibility(mDistinguishSpeakerLayout, isEditMode ? GONE : VISIBLE);
    }

    public void updateAudioLayoutDarkModeState(int backgroundId) {
        // Sets mBackgroundId first; every recolor call below reads that field.
        setAudioLayoutBackground(backgroundId);
        ChangeViewColorController.changeViewBgResourceColor(ivAsrDistinguishMore, mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(tvAsrDistinguishMore, mBackgroundId);
        setAudioTagEnabled(false);
        ChangeViewColorController.changeViewBgResourceColor(ivAsrAddFlag, mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(tvAsrAddFlag, mBackgroundId);
        updateSummaryButtonResources();
        updateDistinguishSpeakersButtonState();
        updateDistinguishSpeakersButtonStateOuterScreen();
        // Read once here and read again later in the method.
        boolean isAsrTranslationSwitchClose = PreferenceUtil2.isOverseaTranslatorClosed();
        if (mAsrContentSwitchBtn != null) {
            // When not recording, the ASR button is on only if recognition is on and the oversea
            // translator is closed. While recording, it follows recognition alone.
            updateAsrControlButtonState(mIsAsrRecognizeOpen && isAsrTranslationSwitchClose);
            if (mIsRecording) {
                updateAsrControlButtonState(mIsAsrRecognizeOpen);
                ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
                ChangeTextColorController.changeTextPrimaryColor(mAsrContentEditText, mBackgroundId);
            }
        }

        // Needs the translator switch to be open when first read and closed when read again here,
        // so this is true only if the preference changed between the two reads.
        updateTranslatorControlButtonState(mIsRecording && mIsAsrRecognizeOpen
                && !isAsrTranslationSwitchClose && PreferenceUtil2.isOverseaTranslatorClosed());
        ChangeViewColorController.changeImageViewResourceColor(mMediaPlayBtn, mBackgroundId);
        ChangeViewColorController.changeImageViewResourceColor(mMediaPauseBtn, mBackgroundId);
        ChangeViewColorController.changeImageViewLayerResourceColor1(
                mRecordAudioStartBtn, mBackgroundId, 1);
        ChangeViewColorController.changeDividerLineResourceColor(mAudioDivider, mBackgroundId);
        ChangeViewColorController.changeDividerLineResourceColor(mAsrDivider, mBackgroundId);
        ChangeViewColorController.changeDividerLineResourceColor(mAsrDividerContent, mBackgroundId);
        ChangeViewColorController.changeImageViewLayerResourceColor1(
                mRecordAudioStopBtn, mBackgroundId, 1);
        ChangeTextColorController.changeTextSecondaryColor(mMediaPlayedTime, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mMediaTotalTime, mBackgroundId);
        ChangeTextColorController.changeTextSecondaryColor(mRecordAllTime, mBackgroundId);
        if (mRecordAudioWaveView != null) {
            ChangeTextColorController.changeTextPrimaryPaintColor(mRecordAudioWaveView.getPaint(), mBackgroundId);
            ChangeTextColorController.changeTextHighLightPaintColor(mRecordAudioWaveView.getBluePaint(), mBackgroundId);
            ChangeViewColorController.changeDrawableHighlightResourceColor(mRecordAudioWaveView.getDrawable(), mBackgroundId);
            // The tag bitmap is rebuilt because the tag colors depend on the background.
            mRecordAudioWaveView.updateTagBitmap();
            mRecordAudioWaveView.invalidate();
        }
        ChangeTextColorController.changeTextSecondaryColor(mMediaTimeDivider, mBackgroundId);

        ChangeTextColorController.changeTextHintColor(mAsrContentEditTextOfPartResult, mBackgroundId);
        ChangeTextColorController.changeTextTertiaryColor(mAsrContentEditTextOfPartResult, mBackgroundId);
        setDarkModeColor(mBackgroundId);
        setAsrContentExpandBtnDark(mBackgroundId, mIsAsrContentExpand);
        setSelectSpeakersShowControl();

        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setColorStyle(mBackgroundId);
            mAsrDistinguishAdapter.notifyDataSetChanged();
        }
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setBackgroundId(mBackgroundId);
            mMediaSeekBar.invalidate();
        }
        // Runs last, after all child views have been recolored.
        changeBackground(mBackgroundId);
    }
}
