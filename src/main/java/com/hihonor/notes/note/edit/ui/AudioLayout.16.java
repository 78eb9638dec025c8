package com.hihonor.notes.note.edit.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.asr.agent.AsrAgent;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.WebAsrManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.note.voicecard.state.VoiceRefreshReceiver;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import feature.AsrFeatureChecker;
import java.util.LinkedHashMap;
import logging2.NotePadLog;

/**
 * the voice features UI
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * whether ASR recognition is open
     */
    public boolean mIsAsrRecognizeOpen = false;

    public RelativeLayout mRecordAudioStart;

    private boolean mIsEditMode = false;

    private boolean mIsRecording = false;

    private boolean mIsSaving = false;

    private boolean mIsGuideBubbleAllowShow;

    private RelativeLayout mRecordLayout;

    public boolean mIsDeleted = false;

    private TagSeekBar mMediaSeekBar;

    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;

    private View.OnLayoutChangeListener mPlayViewChangeListener;

    private AlertDialog mDeleteMediaDialog;

    private String mNoteId;

    public NoteEditorAudioController mNoteEditorAudioController;

    private HwPopupWindow mAudioPopupWindow;

    private boolean mIsPerformRecord = true;

    private HwTextView mRecordAllTime;
    private int mPreviousPlayAudioDuration = 0;

    private AudioWaveDrawer mRecordAudioWaveView;

    private int mBackgroundId;

    private Fragment mFragment;

    private Activity mActivity;

    private AudioFocusManager2 mAudioFocusManager;

    private AudioEditText mAsrContentEditText;

    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;

    private View mAudioDivider;

    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;

    private HwTextView mMediaPlayedTime;

    private AudioLayoutCallBack mAudioLayoutCallBack;

    private WebAsrManager mWebAsrManager;

    private Long mLastAsrErrorTime = 0L;

    private boolean mIsTurnOffPlayback = false;

    private int lastTagTime = 0;

    private int lastTagIndex = 1;

    private boolean mIsHistory = false;

    private boolean mIsSysSource = false;

    private int mAudioSource;

    private View mAudioViewContainer;

    private int mLoadAudioTaskId;

    @Override
    public void onClick(View view) {
        NotePadLog.warn("AudioLayout", "onClick: view.getId(): " + view.getId());

        // In history mode every click only shows a toast, so no control in this layout can change
        // playback or recording state.
        if (mIsHistory) {
            NotePadLog.info("AudioLayout", "click in history.");
            showInHistoryToast();
            return;
        }

        switch (view.getId()) {
            case com.hihonor.notepad.R.id.media_play_btn:
                // Play is ignored while the audio is deleted or a recording is being saved.
                if (mIsDeleted || mIsSaving) {
                    break;
                }
                if (mAudioLayoutCallBack != null) {
                    VoiceRefreshReceiver.getInstance()
                            .checkOtherVoiceCardPlayingAndStop(mAudioLayoutCallBack.getPlayerHashCode());
                    // A true return means another voice card was recording and is being stopped,
                    // so playback starts only from the callback once isClosed is true. Breaking
                    // here keeps playback from starting twice or alongside that recording.
                    if (VoiceRefreshReceiver.getInstance()
                            .checkOtherVoiceCardRecordingAndStop(mAudioLayoutCallBack.getRecorderHashCode(),
                                    isClosed -> {
                                        if (isClosed) {
                                            startMediaPlay();
                                        }
                                    })) {
                        break;
                    }
                }
                // This check covers this card's own voice-card recording. Playback starts only
                // after the stop callback reports success, and the method returns right away so
                // that startMediaPlay is not also called synchronously.
                if (mAudioLayoutCallBack != null && mAudioLayoutCallBack.getIsVoiceCardRecording()) {
                    mAudioLayoutCallBack.stopVoiceCardRecordingForStart(isClosed -> {
                        if (isClosed) {
                            startMediaPlay();
                        }
                    });
                    return;
                }
                startMediaPlay();
                break;
            case com.hihonor.notepad.R.id.media_pause_btn:
                pauseMediaPlay();
                break;
            case com.hihonor.notepad.R.id.media_delete_btn:
                deleteMediaFile(0);
                break;
            case com.hihonor.notepad.R.id.record_audio_start:
                // Setting the original-recording flag before the checks below means it is set even
                // when the start is deferred to a callback or never happens.
                VoiceCardStateManager.setUseOriginalRecording(true);
                if (mAudioLayoutCallBack != null) {
                    if ((mFragment instanceof EditWebFragment)) {
                        ((EditWebFragment) mFragment).setVoiceRecordButtonCanUse();
                    }
                    VoiceRefreshReceiver.getInstance()
                            .checkOtherVoiceCardPlayingAndStop(mAudioLayoutCallBack.getPlayerHashCode());
                    // This follows the same stop-then-start pattern as the play button, but here
                    // startRecording runs only after the other card's recorder has closed.
                    if (VoiceRefreshReceiver.getInstance()
                            .checkOtherVoiceCardRecordingAndStop(mAudioLayoutCallBack.getRecorderHashCode(),
                                    isClosed -> {
                                        if (isClosed) {
                                            startRecording();
                                        }
                                    })) {
                        break;
                    }
                }
                if (mAudioLayoutCallBack != null && mAudioLayoutCallBack.getIsVoiceCardRecording()) {
                    mAudioLayoutCallBack.stopVoiceCardRecordingForStart(isClosed -> {
                        if (isClosed) {
                            startRecording();
                        }
                    });
                    return;
                }
                startRecording();
                break;
            case com.hihonor.notepad.R.id.record_audio_stop:
                VoiceCardStateManager.setPrepareSetOriginalRecordingFalseFlag(true);
                mIsGuideBubbleAllowShow = true;
                dismissPartEditText();
                if (mAudioLayoutCallBack != null) {
                    mAudioLayoutCallBack.controlPerformRecording(false, false);
                }
                break;
            case com.hihonor.notepad.R.id.audio_spinner_down:
            case com.hihonor.notepad.R.id.audio_spinner_down_recording:
                showAudioSpinnerPopWindow();
                break;
            case com.hihonor.notepad.R.id.asr_control_voice_to_text: {
                // 原始录音
                VoiceCardStateManager.setUseOriginalRecording(true);
                boolean isIntl = AsrFeatureChecker.isOverseas();
                // On domestic builds the button does nothing unless a recording is in progress.
                // The stored pop-window id becomes the default ASR id when opening and 1 when
                // closing.
                if (!isIntl) {
                    if (!mIsRecording) {
                        break;
                    }
                    if (!mIsAsrRecognizeOpen) {
                        PreferenceUtil2.setAsrClickedPopWindow(AsrItem.getAsrDefaultId(mActivity));
                    } else {
                        PreferenceUtil2.setAsrClickedPopWindow(1);
                    }
                }
                // On overseas builds, translate options take priority and show a selection popup.
                // With only the ASR option, the switch is toggled directly. With neither option,
                // the click does nothing.
                if (isIntl) {
                    if (OfflineCollectConfig.getInstance().hasTranslateOption()
                            || OfflineCollectConfig.getInstance().hasOfflineTranslateOption()) {
                        showAsrAndTranslateSelection(view);
                        break;
                    } else if (OfflineCollectConfig.getInstance().hasAsrOption()) {
                        if (!mIsAsrRecognizeOpen && mAudioLayoutCallBack != null) {
                            mAudioLayoutCallBack.controlPerformRecording(true, true);
                            controlAsrSwitch(true, true);
                        } else {
                            controlAsrSwitch(false, true);
                        }
                    }
                    break;
                }
                // checked is 1 when ASR is open, and XOR with 1 flips it, so targetMode is the
                // state the user is switching to: 1 -> 0 or 0 -> 1. The report records this
                // target, not the current state.
                int checked = mIsAsrRecognizeOpen ? 1 : 0;
                int targetMode = checked ^ 1;
                closeStatusOfEditByUser();
                // Turning ASR off goes straight through controlAsrSwitch. Turning it on is handed
                // to the callback, and when there is no callback the switch is forced off instead.
                if (checked != 0 || mAudioLayoutCallBack == null) {
                    controlAsrSwitch(false, true);
                } else {
                    mAudioLayoutCallBack.controlPerformRecording(true, false);
                }
                NotePadReporter.reportAudioTransferTextSwitch(mActivity, targetMode);
                break;
            }
            case com.hihonor.notepad.R.id.asr_control_translator_ll: {
                // On domestic builds a click outside a recording returns without any effect.
                // During a recording it first marks the translator closed and then toggles ASR the
                // same way as the voice-to-text button.
                if (!AsrFeatureChecker.isOverseas()) {
                    if (mIsRecording) {
                        PreferenceUtil2.setOverseaTranslatorClosed(true);
                    } else {
                        return;
                    }
                }
                if (AsrFeatureChecker.isOverseas()) {
                    showOverSeaTranslatorPopupWindow(view);
                    break;
                } else {
                    boolean isCurrentAsrOpen = mIsAsrRecognizeOpen;
                    int targetMode = isCurrentAsrOpen ? 0 : 1;
                    closeStatusOfEditByUser();
                    if (isCurrentAsrOpen || mAudioLayoutCallBack == null) {
                        controlAsrSwitch(false, true);
                    } else {
                        mAudioLayoutCallBack.controlPerformRecording(true, false);
                    }
                    NotePadReporter.reportAudioTransferTextSwitch(mActivity, targetMode);
                }

                break;
            }
            case com.hihonor.notepad.R.id.ai_generate_summary: // 生成摘要
                NotePadReporter.reportInformationOfClickAi(2);
                pauseMediaPlay();
                generateAiSummary(view);
                break;
            case com.hihonor.notepad.R.id.ai_generate_coherence: // 生成大纲
                NotePadReporter.reportInformationOfClickAi(14);
                pauseMediaPlay();
                generateAiCoherence();
                break;
            case com.hihonor.notepad.R.id.control_select_show_speakers:
                if (mIsDeleted) {
                    break;
                }
                controlSelectShowSpeakers();
                break;
            case com.hihonor.notepad.R.id.asr_add_flag:
                createAudioTag();
                break;
            case com.hihonor.notepad.R.id.asr_distinguish_speakers:
                handleAsrDistinguishSpeakers();
                break;
            case com.hihonor.notepad.R.id.asr_distinguish_more:
                showDistinguishMoreSelection(view);
                break;

            default:
                break;
        }
    }

    /**
     * play the audio from the clicked audio item
     *
     * @param audioStep audioStep StopStepsData
     */
    public void onClickAudioItem(StopStepsData audioStep) {
        NotePadLog.info("AudioLayout", "onClickAudioItem");
        if (audioStep == null) {
            return;
        }
        // The previous played duration is reset before seeking so the jump to the item's position
        // is not offset by the earlier play position. Playback is started first when idle, so the
        // seek applies to an active player.
        mPreviousPlayAudioDuration = 0;
        if (!getIsPlaying()) {
            startMediaPlay();
        }
        // The step's mode value is used as the seek position.
        seekTo(audioStep.getMode());
    }

    /**
     * show the audio spinner edit view
     */
    public void onClickEditAudioBtn() {
        if (mAudioLayoutCallBack != null) {
            mAudioLayoutCallBack.showAudioSpinnerEditView(true);
        }
    }

    /**
     * play the audio from the clicked tag
     *
     * @param audioTimeTag audioTimeTag AudioTimeTag
     */
    public void onClickTagItem(StopStepsData.AudioTimeTag audioTimeTag) {
        NotePadLog.info("AudioLayout", "onClickTagItem");
        if (audioTimeTag == null) {
            return;
        }
        // As with audio items, the previous duration is cleared and playback is started before
        // seeking to the tag's absolute time.
        mPreviousPlayAudioDuration = 0;
        if (!getIsPlaying()) {
            startMediaPlay();
        }
        seekTo(audioTimeTag.getAbsoluteTime());
        NotePadReporter.reportAsrClickTag(getContext());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeChildLayoutParams();
    }

    /**
     * resume the audio controller
     *
     * @param noteGuid note guid
     */
    public void onControllerResume(String noteGuid) {
        mNoteEditorAudioController.onResume(noteGuid);
    }

    /**
     * onStop runs first so that recording and playback stop while the controller still exists. The
     * references are cleared afterwards.
     */
    public void onDestroy() {
        NotePadLog.info("AudioLayout", "onDestroy noteId:" + mNoteId);
        onStop();
        destroyAudioEditDialog();
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onDestroy();
            mNoteEditorAudioController = null;
        }

        if (mAudioFocusManager != null) {
            mAudioFocusManager.setAudioFocusListener(null);
            mAudioFocusManager = null;
        }

        if (mMediaSeekBar != null) {
            mMediaSeekBar.setOnSeekBarChangeListener((HwSeekBar.OnSeekBarChangeListener) null);
            mMediaSeekBar = null;
        }
        if (mMediaPlayedTime != null) {
            // Passing null to addOnLayoutChangeListener does not remove a listener that was
            // registered earlier.
            mMediaPlayedTime.addOnLayoutChangeListener(null);
        }
        if (mRecordAllTime != null) {
            mRecordAllTime.addOnLayoutChangeListener(null);
        }

        removeAsrGlobalLayoutListener();
        mActivity = null;
        mWebAsrManager = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAudioPopupWindow != null) {
            // The popup and delete dialog are dismissed when the view is detached so they do not
            // outlive the window that hosts them.
            mAudioPopupWindow.dismiss();
            mAudioPopupWindow = null;
        }
        if (mDeleteMediaDialog != null) {
            mDeleteMediaDialog.dismiss();
            mDeleteMediaDialog = null;
        }
        if (mAudioViewContainer != null) {
            mAudioViewContainer.removeOnLayoutChangeListener(mPlayViewChangeListener);
            mPlayViewChangeListener = null;
        }
    }

    /**
     * edit menu button status change.
     */
    public void onEditMenuButtonStatusChange() {
        if (mFragment != null && mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).onEditMenuButtonStatusChange();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecordLayout = findViewById(R.id.record_layout);

        mRecordAllTime = findViewById(R.id.record_all_time);
        if (mRecordAllTime != null) {
            mRecordAllTime.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.updateTimeText(getContext(), mRecordAllTime, 0);
            // The width is fixed to the zero-duration text plus three spaces of padding, so the
            // label does not resize as the digits change while recording.
            int width = (int) (mRecordAllTime.getPaint().measureText(mRecordAllTime.getText().toString()) +
                    mRecordAllTime.getPaint().measureText("   "));
            mRecordAllTime.setWidth(width);
        }

        mRecordAudioWaveView = findViewById(R.id.record_audio_wave_view);
        // This dereferences the view without a null check, so the layout must contain
        // record_audio_wave_view.
        mRecordAudioWaveView.setViewMode(0);

        // The controller and audio focus manager are created here. onDestroy nulls them, so
        // methods that dereference the controller directly, such as pauseMediaPlay and
        // onRecordingSava, must not run after onDestroy.
        mNoteEditorAudioController = new NoteEditorAudioController();
        mAudioFocusManager = AudioFocusManager2.getInstance(HnNotePadApplication.J());
        setAudioFocusListener();

        initExternalScreenBottomLayout();

        initPlayView();
    }

    public void onNewIntent() {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onPlayPause();
            mNoteEditorAudioController.setIsMediaPaly(false);
        }
    }

    /**
     * on recording prepare
     */
    public void onRecordingPrepare() {
        // A recording is not prepared during a call or when the cache has no room. In each case
        // the user gets a toast and nothing is paused.
        if (getContext() == null) {
            return;
        }

        // recorder is busy
        if (CommonUtils2.isInCall(getContext())) {
            ToastUtil.getInstance().showRecordingBusyToast(getContext());
            return;
        }

        // check enough cache audio recorder space
        if (!WaveRecorder.hasEnoughCacheSpace(getContext())) {
            Toast.makeText(getContext(),
                    getContext().getString(R.string.Toast_EditNote_FullStorage_344),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Other players are told to pause through a broadcast, and this card's own playback is
        // paused on the UI thread, so the recording starts without competing audio.
        RecordNotificationHelper.getInstance().sendPauseAudioBroadcast();

        if (mNoteEditorAudioController != null && mActivity != null) {
            mActivity.runOnUiThread(() -> {
                pauseMediaPlay();
            });
        }
    }

    /**
     * save the recording
     */
    public void onRecordingSava() {
        mIsSaving = true;
        changeBackground(mBackgroundId);
        mNoteEditorAudioController.onRecordingSava();
    }

    /**
     * on recording start
     *
     * @param noteId recording note id
     */
    public void onRecordingStart(String noteId) {
        NotePadLog.info("AudioLayout", "onRecordingStart uuid:" + noteId);
        mNoteId = noteId;
        changeBackground(mBackgroundId);
        initCtsOption();
        mIsSysSource = false;
        if (mNoteEditorAudioController != null) {
            mAudioSource = PreferenceUtil2.getAudioSource();
            // microphone source while another recording is active: use the system audio source (2)
            if ((mAudioSource & 1) != 0 && AudioFocusManager2.isOtherAudioActive()) {
                NotePadLog.info("AudioLayout", "isRecordingActive true, set audio source to sys.");
                mAudioSource = 2;
            }

            NotePadLog.info("AudioLayout", "onRecordingStart with audio source : " + mAudioSource);
            mNoteEditorAudioController.onRecordingStart(noteId, mAudioSource);
            // mIsSysSource is reset to false earlier in this method, so after this line it is true
            // only when the source passed to the controller has bit 2 set, including the fallback
            // case above.
            mIsSysSource |= (mAudioSource & 2) != 0;

            lastTagTime = mNoteEditorAudioController.getAudioTime();

        }
        lastTagIndex = 1;
        mLastAsrErrorTime = 0L;
        initDistinguishSpeakersButtonStatus();
    }

    /**
     * callback in onResume
     */
    public void onResume() {
        // While recording, the record view is not re-initialised, so the recording keeps its
        // current view state across resume.
        if (mIsRecording) {
            return;
        }
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.initRecordView(mActivity,
                    mINoteEditorAudioCallBack, getContext());
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        // Only a real width change is relaid out. A zero width from a hidden or unmeasured view is
        // ignored.
        if (width > 0 && width != oldwidth) {
            changeChildLayoutParams(width);
        }

    }

    /**
     * stop recording and playing, release resources
     */
    public void onStop() {
        stopAudioRecordAndPlay();

        // Cancelling by id stops a pending audio-load task from delivering results after the view
        // has stopped.
        ThreadManager.getInstance().cancelTask(mLoadAudioTaskId);
        NotePadLog.info("AudioLayout", "onStop ThreadManager cancelTask id:" + mLoadAudioTaskId);

        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onPause();
        }
        unregisterActionBroadcastReceiver();
        RecordNotificationHelper.getInstance().cancelPlayNotification();
        RecordNotificationHelper.getInstance().cancelRecordNotification();
        // The ASR session is left running if recording continues. Otherwise, outside note mode,
        // ASR is stopped, and when a pause time exists the disconnected duration is reported
        // first.
        if (!isRecording()) {
            NotePadLog.info("AudioLayout", "onStop removeStopCallbacks");
            setDisSpeakersContentChanged(false);
            removeStopCallbacks();
            if (!AsrAgent.getInstance().isNoteMode()) {
                if (AsrAgent.getInstance().getPauseTime() != null) {
                    long duration = disconnectASRDuration();
                    NotePadReporter.reportStopRecordingData(HnNotePadApplication.J(), duration, 2);
                }

                AsrAgent.getInstance().stopAsr();
            }
        }
    }

    public void pauseMediaPlay() {
        mNoteEditorAudioController.onPlayPause();
        mNoteEditorAudioController.setIsMediaPaly(false);
        // Pause events are reported differently for performed recordings and other audio: event
        // 609 carries the edit mode and the restricted-mode source, while event 478 is only a
        // count.
        if (mIsPerformRecord) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("type", mIsEditMode ? 1 : 0);
            map.put("source", CommonUtils2.isRestrictedMode() ? 0 : 1);
            NotePadReporter.reportOnceEventWithMap(getContext(), 609, map);
        } else {
            NotePadReporter.reportOnceEventCount(getContext(), 478);
        }
    }

    protected void playTriangleAnimation(View view, boolean isExpand) {
        if (view == null) {
            return;
        }
        if (isExpand) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
            animator.setDuration(300);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 180, 0);
            animator.setDuration(300);
            animator.start();
        }
    }

    /**
     * call this method when the outer rec voice2Text start button is pressed
     */
    public void recordAudioStartOuterClick() {
        if (mAudioExternalScreenBottomLayout != null) {
            mAudioExternalScreenBottomLayout.recordAudioStartOuterClick();
            NotePadReporter.reportAudioStartTransferText(getContext(), mIsAsrRecognizeOpen ? 1 : 0,
                    CommonUtils2.isRestrictedMode() ? 0 : 1);
        }
    }

    /**
     * if is in EditMode show refresh audio view
     *
     * @param isEditMode inEdit mode
     */
    public void refreshPerformAudioPlayView(boolean isEditMode) {
        mIsEditMode = isEditMode;
        // Window mode 1 in NotePadActivity, or deleted audio, forces edit mode whatever was passed
        // in. This hides the start button, the divider and the ASR bar.
        if (mActivity instanceof NotePadActivity &&
                CommonUtils2.getWindowMode(mActivity) == 1) {
            mIsEditMode = true;
        } else if (mNoteEditorAudioController != null && mNoteEditorAudioController.getIsDeleted()) {
            mIsEditMode = true;
        }

        setViewVisibility(mRecordAudioStart,
                !mIsEditMode && !CommonUtils2.isRestrictedMode() ? View.VISIBLE : View.GONE);
        setViewVisibility(mAudioDivider,
                (!mIsEditMode && !CommonUtils2.isRestrictedMode()) ? View.VISIBLE : View.GONE);
        changeDeleteButtonStatus(!mIsEditMode);
        View audioLayout = findViewById(R.id.asr_content_bar);
        setViewVisibility(audioLayout, mIsEditMode ? View.GONE : View.VISIBLE);
    }

    public void removeAsrKeepLink() {
        if (getContext() != null && mHandler != null) {
            // ASR is stopped after a 100 ms delay. The context is checked again when the delayed
            // task runs, because the view may be gone by then.
            mHandler.postDelayed(() -> {
                if (getContext() == null) {
                    return;
                }
                removeStopCallbacks();
                AsrAgent.getInstance().stopAsr();
            }, 100);
        }
    }

    public void removeAsrTextSpanStyle(boolean isPause) {
        NotePadLog.info("AudioLayout",
                "removeAsrTextSpanStyle isPause:" + isPause + " mIsTurnOffPlayback:" + mIsTurnOffPlayback);
        // The text stays non-playing if playback highlighting is turned off or the audio is
        // paused. Both the edit text and the speaker adapter get the same state.
        boolean isPlayback = mIsTurnOffPlayback || isPause;
        setAsrEditTextFocus(isPlayback);
        mAsrContentEditText.setIsPlaying(!isPlayback);
        mAsrDistinguishAdapter.setAudioPlaying(!isPlayback);
    }

    public void removeStopCallbacks() {
        // The hasCallbacks check uses Handler.hasCallbacks, which needs API level 29.
        if (mHandler != null && mHandler.hasCallbacks(mAsrStopRunnable)) {
            mHandler.removeCallbacks(mAsrStopRunnable);
        }
    }

}
