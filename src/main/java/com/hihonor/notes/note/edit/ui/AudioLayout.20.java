package com.hihonor.notes.note.edit.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.record.WordOffsetItem;
import com.hihonor.notes.report.NotePadReporter;

import app.asr.agent.AsrAgent;
import app.cloud.codec.FileHmacUtils;
import event.EventListener2;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Holds one of the STATE_IS_* values and decides which thread may change the speaker lists. 0
     * means idle, 1 means a recognizer result is being applied, and 2 means the user is editing.
     * While it is 2, results are only queued.
     */
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);
    public boolean isAllowAutoScroll = true;
    public boolean mIsAsrRecognizeOpen = false;
    public NoteEditorAudioController mNoteEditorAudioController;
    public ImageView mMediaPlayBtn;
    private static final String TAG = "AudioLayout";
    private int mUpdateLimit = 0;
    private static final int STATE_IS_RECOGNIZING = 1;
    private static final int STATE_IS_NEIGHER_EXECUTING = 0;
    private static final int STATE_IS_EDITING = 2;
    private final int WAIT_THREAD_COMPLETE_TIME = 3;
    private final int WAIT_USER_OPERATION_TIME = 8000;
    private final Handler recoveryASRHandler = new Handler(Looper.getMainLooper());
    private boolean mIsFlagButtonHidden = false;
    private final Runnable recoveryASRTimeRunnable;
    private final Runnable recoverRunnable;
    private EventListener2 mPlayNotificationCallback;
    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;
    private final AudioTextManager mAudioTextManager;
    private int mAudioSource;

    public AudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recoveryASRTimeRunnable = new Runnable() {
            @Override
            public void run() {
                NotePadLog.info(TAG, "recoveryASR by recoveryASRTimeRunnable");
                recoveryASR();
            }
        };
        recoverRunnable = new Runnable() {
            @Override
            public void run() {
                recover(false);
            }
        };
        // The 400 dp limit is converted to pixels once, at construction.
        mUpdateLimit = CommonUtils2.dpToPx(getContext(), 400.0F);
        mAudioSource = PreferenceUtil2.getAudioSource();
        // This callback is the only path through which recording, playback and ASR events reach
        // this view. All of the speaker list and text bookkeeping below runs from it.
        mINoteEditorAudioCallBack = new NoteEditorAudioController.INoteEditorAudioCallBack() {
            @Override
            public void onLockScreenRecordingSava() {
                NotePadLog.info("AudioLayout", "onLockScreenRecordingSava.");
                setIsRecording(false);
                AsrAgent.getInstance().setScene("note");
                AsrAgent.getInstance().setRecording(false);
                invokeUpdateAudioViewStatus(true);
                // This reads getIsRecording() after setIsRecording(false), so the callback always
                // receives false here.
                mAudioLayoutCallBack.onLockScreenRecordingSava(getIsRecording());
                callRecordAsrEnd();
                applySelectSpeakersShowControl(true);
            }

            @Override
            public void onMediaCompletion() {
                applyViewVisibility(mMediaPauseBtn, View.GONE);
                AudioLayout.this.applyViewVisibility(mMediaPlayBtn, View.VISIBLE);
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.initPlayStatus();
                }
                setScreenAutoPower(true);
                mAudioLayoutCallBack.onMediaCompletion();
                RecordNotificationHelper.getInstance().cancelPlayNotification();
                invokeUnregisterActionBroadcastReceiver();
                removeAsrTextSpanStyle(true);
                if (mOnAudioStepChangeListener != null) {
                    mOnAudioStepChangeListener.onPlay(null);
                }
            }

            @Override
            public void onRecordingPause() {
                setIsRecording(false);
                setIsRecognizing(false);
                // The web ASR manager and the text manager must both stop, or they keep treating
                // audio and text as live recording while paused.
                if (mWebAsrManager != null) {
                    mWebAsrManager.stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecordingState(false);
                }
                mAudioLayoutCallBack.onRecordingPause();

                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                if (mAsrContentEditText != null) {
                    // The paused hint replaces the live hint, and its colour is reapplied to match
                    // the current note background.
                    mAsrContentEditText.setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                    ChangeTextColorController.changeTextHintColor(mAsrContentEditText, getBackgroundId());
                }
                applySelectSpeakersShowControl(true);
            }

            @Override
            public void onStopRecording() {
                // The stop request goes through the layout callback with both flags false. The
                // callback may be unset, so its absence is only logged.
                if (mAudioLayoutCallBack != null) {
                    NotePadLog.info("AudioLayout", "onStopRecording from callback.");
                    mAudioLayoutCallBack.controlPerformRecording(false, false);
                } else {
                    NotePadLog.error("AudioLayout", "onStopRecording mAudioLayoutCallBack is null.");
                }
            }

            @Override
            public void audioTimeTooShortError() {
                mMediaInfoView.setVisibility(View.GONE);
            }

            @Override
            public void calculateWavRms(ArrayList<Short> rmsDBs) {
                mRecordAudioWaveView.setVolumeDatas(rmsDBs);
            }

            @Override
            public void updatePlayedTime(int playedTime) {
                if (mMediaPlayedTime == null) {
                    NotePadLog.error("AudioLayout", "mMediaPlayedTime is null");
                    return;
                }
                // The raw time is adjusted for perform-record mode before it is formatted. This
                // keeps the label consistent with the seek bar and the total time.
                long mediaPlayedTime =
                        CommonUtils2.adjustTime(playedTime, getIsPerformRecord());
                String showTime =
                        CommonUtils2.formatTime(mediaPlayedTime, getIsPerformRecord());
                mMediaPlayedTime.setText(showTime);
                CommonUtils2.setTimeContentDescription(getContext(), mMediaPlayedTime, mediaPlayedTime);
            }

            @Override
            public void onAsrInit(boolean success) {
                mAudioLayoutCallBack.onAsrInit(success);
                // An init failure is persisted by storing switch state 1, which onRecordingStart
                // reads as "ASR off". Later recordings therefore start with ASR closed until the
                // state is changed.
                if (!success) {
                    PreferenceUtil2.setAsrInitFailed(true);
                    PreferenceUtil2.setAsrSwitchState(1);
                    controlAsrSwitch(false, true);
                }
            }

            @Override
            public void onPlayPause() {
                applyViewVisibility(mMediaPauseBtn, View.GONE);
                applyViewVisibility(mMediaPlayBtn, View.VISIBLE);
                setScreenAutoPower(true);
                // Only perform-record playback updates the notification, passing 2 with false, and
                // clears the step highlight. A plain audio pause only swaps the buttons.
                if (getIsPerformRecord()) {
                    mAudioLayoutCallBack.onPlayPause();
                    removeAsrTextSpanStyle(true);
                    RecordNotificationHelper.getInstance().updatePlayNotification(getActivity(),
                        invokeGetAudioDisplayNameByProgress(getLastMediaProgress()),
                        2, false);
                    if (mOnAudioStepChangeListener != null) {
                        mOnAudioStepChangeListener.onPlay(null);
                    }
                }
            }

            @Override
            public void updateSeekBar(int progress) {
                // The seek bar can be missing while the view is not inflated. Progress is then
                // dropped, and neither the duration label nor the callback is updated.
                if (mMediaSeekBar == null) {
                    NotePadLog.error("AudioLayout", "mMediaSeekBar is null.");
                    return;
                }
                callSetPlayDuration(progress);
                mMediaSeekBar.setProgress(progress);
                mAudioLayoutCallBack.setProgress(progress);
            }

            @Override
            public void onPlayStart() {
                mNoteEditorAudioController.setIsMediaPaly(true);
                applyViewVisibility(mMediaPlayBtn, View.GONE);
                applyViewVisibility(mMediaPauseBtn, View.VISIBLE);
                applyViewVisibility(mRecordInfoView, View.GONE);
                applyViewVisibility(mMediaInfoView, View.VISIBLE);
                setScreenAutoPower(false);

                // In perform-record mode each stop step becomes a pair of marks: its start and its
                // start plus duration. For example, steps (0, 5000) and (8000, 2000) give [0,
                // 5000, 8000, 10000]. The array length is always twice the step count.
                if (getIsPerformRecord()) {
                    List<StopStepsData> stepsDatas =
                            mNoteWebViewManager.getStopStepsList();
                    final int timeFormat = 2;
                    long[] skipTimePots = new long[stepsDatas.size() * timeFormat];
                    for (int i = 0; i < stepsDatas.size(); i++) {
                        int startIndex = i * 2;
                        skipTimePots[startIndex] =
                                stepsDatas.get(i).getStartTime();
                        skipTimePots[startIndex + 1] =
                                stepsDatas.get(i).getStartTime() + stepsDatas.get(i).getDuration();
                    }
                    mAudioLayoutCallBack.onPlayStart(skipTimePots, 0xFF888888);
                    String absPath =
                            Optional.ofNullable(invokeGetAudioStepDataByProgress(getLastMediaProgress()))
                            .map(StopStepsData::getFilePath)
                            .orElse("");
                    RecordNotificationHelper.getInstance().updatePlayNotification(getActivity(), absPath,
                            1, true);

                    // The previous play position is reset to 0 so the first onMediaPlay tick
                    // counts as a jump and refreshes the notification and step.
                    setPreviousPlayAudioDuration(0);
                    callRegisterActionBroadcastReceiver();
                    // The text views get the current ASR data before the highlight span is
                    // removed. Without this they would show text from the last recording.
                    if (mAudioTextManager != null) {
                        mAsrContentEditText.setAsrTextData(
                            mAudioTextManager.getAsrTextData());
                        mAsrDistinguishAdapter.setSpeakerData(
                            mAudioTextManager.getAsrTextData());
                    }
                    removeAsrTextSpanStyle(false);
                }
            }

            @Override
            public void initPlayAllStatus(int totalTime) {
                NotePadLog.info("AudioLayout", "initPlayAllStatus totalTime:" + totalTime);
                // This is posted to the main thread because it may be called from a player thread
                // and it touches views.
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "initPlayAllStatus begin.");
                    if (mMediaSeekBar == null) {
                        NotePadLog.error("AudioLayout", "mMediaSeekBar is null");
                        return;
                    }
                    // The duration label may be absent only in perform-record mode. The played
                    // time and total time labels are required in both modes.
                    if ((mMediaDuration == null && getIsPerformRecord() == false) || mMediaPlayedTime == null
                            || mMediaTotalTime == null) {
                        NotePadLog.error("AudioLayout", "mMediaDuration or mMediaPlayedTime or mMediaTotalTime is null");
                        return;
                    }
                    mMediaSeekBar.setProgress(0);
                    // The seek bar maximum is the raw total time. Progress values reported later
                    // use the same unit.
                    mMediaSeekBar.setMax(totalTime);
                    updateSeekbarMarkerDataOf();
                    callSetAudioTagEnabled(false);
                    if (mMediaDuration != null) {
                        mMediaDuration.setText(CommonUtils2.formatTime(totalTime, getIsPerformRecord()));
                        CommonUtils2.setTimeContentDescription(getActivity(), mMediaDuration, totalTime);
                    }
                    mMediaPlayedTime.setText(CommonUtils2.formatTime(0L, getIsPerformRecord()));
                    CommonUtils2.setTimeContentDescription(getActivity(), mMediaPlayedTime, 0L);
                    mMediaTotalTime.setText(CommonUtils2.formatTime(totalTime, getIsPerformRecord()));
                    CommonUtils2.setTimeContentDescription(getActivity(), mMediaTotalTime, totalTime);
                    NotePadLog.info("AudioLayout", "initPlayAllStatus end.");
                });
            }

            @Override
            public void initPlayStatus() {
                if (mMediaPlayedTime == null || mMediaSeekBar == null) {
                    NotePadLog.error("AudioLayout", "mMediaPlayedTime or mMediaSeekBar is null");
                    return;
                }
                mMediaSeekBar.setProgress(0);

                callSetAudioTagEnabled(false);
                mMediaPlayedTime.setText(CommonUtils2.formatTime(0L, getIsPerformRecord()));
                CommonUtils2.setTimeContentDescription(getContext(), mMediaPlayedTime, 0L);
            }

            @Override
            public void onMediaPlay(int progress) {
                callSetAudioTagStatus(progress);
                // While the user drags the seek bar, player progress must not overwrite the thumb,
                // so the update is skipped.
                if (mNoteEditorAudioController != null && !mNoteEditorAudioController.isUserTouch()) {
                    mNoteEditorAudioController.updateSeekBar(progress);
                }
                setProgress2(progress);
                if (getIsPerformRecord()) {
                    // A backward move, or a forward move of more than 500 since the last reported
                    // progress, is treated as a seek or a step change. For example, going from
                    // 1000 to 1400 is ignored, while 1000 to 1600 or 1000 to 200 refreshes the
                    // notification and the current step. The stored progress is updated only when
                    // such a jump is seen.
                    int tick = progress - getLastMediaProgress();
                    if (getIsPlaying() && (tick < 0 || tick > 500)) {
                        setPreviousPlayAudioDuration(progress);
                        StopStepsData stepData = invokeGetAudioStepDataByProgress(progress);
                        String filePath = Optional.ofNullable(stepData).map(StopStepsData::getFilePath).orElse("");
                        RecordNotificationHelper.getInstance().updatePlayNotification(getActivity(), filePath,
                                1, false);

                        if (mOnAudioStepChangeListener != null) {
                            mOnAudioStepChangeListener.onPlay(stepData);
                        }
                    }
                }
            }

            @Override
            public void onMediaPrepare(int time) {
                NotePadLog.info("AudioLayout", "onMediaPrepare time:" + time);
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "onMediaPrepare begin.");
                    if (mMediaPlayView == null) {
                        NotePadLog.error("AudioLayout", "onMediaPrepare play view is null.");
                        return;
                    }
                    invokeUpdateAudioViewStatus(true);
                    if (getIsFirstPrepare()) {
                        setIsFirstPrepare(false);
                    }
                    // Initialisation is skipped when the adjusted duration is 0, so an empty or
                    // unreadable file leaves the play-all state untouched.
                    if (CommonUtils2.adjustTime(time, getIsPerformRecord()) != 0) {
                        if (mNoteEditorAudioController != null) {
                            mNoteEditorAudioController.initPlayAllStatus();
                        }
                    }
                    NotePadLog.info("AudioLayout", "onMediaPrepare end.");
                });
            }

            @Override
            public void onAsrResult(String asrResultString) { }

            @Override
            public void onRecordingPrepare() {
                NotePadLog.info("AudioLayout", "onRecordingPrepare.");
                // The recording flag is set before the recording data is prepared and before the
                // agent is told. isNeedInterdictPartResult drops partial results while it is
                // false.
                setIsRecording(true);
                callPrepareRecordData();
                AsrAgent.getInstance().setScene("note");
                AsrAgent.getInstance().setRecording(true);
                callRecordAsrEnd();
                applyViewVisibility(mMediaPauseBtn, View.GONE);
                applyViewVisibility(mMediaPlayBtn, View.VISIBLE);
                invokeUpdateAudioViewStatus(false);
                mAudioLayoutCallBack.onRecordingPrepare(getIsRecording());
                applySelectSpeakersShowControl(false);
                // Mode 0 refreshes the displayed speaker list before recording starts.
                updateDistinguishSpeakersShowData(0);
            }

            @Override
            public void onRecordingStart() {
                setIsFromRecordingStart(true);
                // ASR starts only if it was not already paused when recording began. The paused
                // state is remembered so that resuming can respect it.
                setIsAsrPausedBefore(AsrAgent.getInstance().isAsrPaused());
                if (!getIsAsrPausedBefore()) {
                    AsrAgent.getInstance().startAsr();
                }

                AudioLayout.this.removeStopCallbacks();

                // The web ASR manager records only in plain note mode. In perform-record mode it
                // is not started here.
                if (mWebAsrManager != null && !getIsPerformRecord()) {
                    mWebAsrManager.startRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecordingState(true);
                }
                mAudioLayoutCallBack.onRecordingStart();

                setPreviousRecordAudioDuration(0);
                boolean isAsrSupport = AsrFeatureChecker.isSupportAsr();
                applyViewVisibility(mAsrContentView,
                                isAsrSupport ? View.VISIBLE : View.GONE);
                boolean isAgree = PreferenceUtil2.hasAgreedPrivacy(getActivity());
                boolean isPrivacyUpdate = PreferenceUtil2.isPrivacyNeedUpdate(getActivity());
                // ASR can be on only when privacy is agreed and needs no update, and the stored
                // switch state is not 1. Otherwise it is forced off for this recording. If ASR is
                // unsupported and privacy is fine, the current value is kept.
                if (isAgree && !isPrivacyUpdate) {
                    if (isAsrSupport) {
                        mIsAsrRecognizeOpen = PreferenceUtil2.getAsrSwitchState() != 1;
                    }
                } else {
                    NotePadLog.info("AudioLayout", "onRecordingStart hasPrivacy:"
                            + isAgree + " isPrivacyNeedUpdate:" + isPrivacyUpdate);
                    mIsAsrRecognizeOpen = false;
                }
                boolean isOverseaClosed = PreferenceUtil2.isAsrRegion();
                // In a region where isAsrRegion is true, the ASR button may show as on and the
                // translator button shows as off. Elsewhere it is the reverse.
                invokeUpdateAsrControlButtonState(mIsAsrRecognizeOpen && isOverseaClosed);
                updateTranslatorControlButtonStateOf(!isOverseaClosed);
                callOpenAsrOrTranslateBySP();
                // The ASR text field takes focus only when text from earlier recordings already
                // exists.
                callSetAsrEditTextFocus(mLastAsrResult != null
                        && mLastAsrResult.length() > 0);
                mAsrContentEditText.setIsPlaying(false);
                mAsrDistinguishAdapter.setIsPlaying(false);
                callUpdateAsrContentView(mAsrContentContainer, mAsrContentEditText);
                callRegisterActionBroadcastReceiver();
                callPromptCurrentAudioSource();
            }

            @Override
            public void onRecordingSava() {
                NotePadLog.info("AudioLayout", "onRecordingSava.");
                boolean isAsrSupport = AsrFeatureChecker.isSupportAsr();
                // Order matters here. Queued results are flushed first, then a partial with no
                // final is promoted, and only then is the recording flag cleared.
                // isNeedInterdictPartResult rejects results once recording is false.
                callPrepareForRecordSave();
                setIsStopRecord(true);
                closeStatusOfEditByUser();
                dismissPartEditText();
                if (mResultDeque.size() > 0) {
                    onAsrRecognizeResult(null);
                }
                // 最后一次没有final 结果
                if (mSpeechRecognizerPartialResult != null && mPartialToFinalStrLength == 0) {
                    NotePadLog.info("AudioLayout", "onAsrRecognizeResult, save partial result before received final result.");
                    mSpeechRecognizerPartialResult.setResultType("partialToFinal");
                    if (isAsrSupport) {
                        AsrAgent.getInstance().preProcessResult(mSpeechRecognizerPartialResult);
                    }
                    onAsrRecognizeResult(mSpeechRecognizerPartialResult);
                }
                setIsPartialResultShownFlag(false);
                setIsRecording(false);
                // While ASR was off, the recorded span still advances the ASR clock. Later results
                // then map onto the right audio seconds. For example, an offset of 5000 plus 12000
                // of audio time minus 2000 paused gives 15000.
                if (!mIsAsrRecognizeOpen && mNoteEditorAudioController != null) {
                    setAsrTimeOffset(getAsrTimeOffset()
                            + (mNoteEditorAudioController.getAudioTime() - getPauseRecordingTime()));
                }
                applySelectSpeakersShowControl(true);
                if (mWebAsrManager != null) {
                    mWebAsrManager.stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecordingState(false);
                }
                AsrAgent.getInstance().setScene("note");
                AsrAgent.getInstance().setRecording(false);
                callRecordTranslateEnd();
                invokeUpdateAudioViewStatus(true);
                mAudioLayoutCallBack.onRecordingSava(getIsRecording());
                callRecordAsrEnd();
                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                // A recording of 1000 or less of audio time is treated as too short. A toast is
                // shown, the controls reset, and the controller deletes it. In that case the
                // pending ASR text is not merged into mLastAsrResult.
                if (mNoteEditorAudioController.getAudioTime() <= 1000) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(),
                                getContext().getString(R.string.toast_notepad_record_short),
                                Toast.LENGTH_LONG).show();
                    }
                    if (mAsrControlButton != null) {
                        invokeUpdateAsrControlButtonState(false);
                    }
                    updateTranslatorControlButtonStateOf(false);
                    if (mAsrContentEditText != null) {
                        mAsrContentEditText.setHint(getContext()
                                .getResources().getString(R.string.audio_asr_paused));
                        ChangeTextColorController.changeTextHintColor(mAsrContentEditText, getBackgroundId());
                    }
                    applyViewVisibility(mAsrContentView,
                                    (mSpeakersDataList.isEmpty() || !isAsrSupport)
                                    ? View.GONE : View.VISIBLE);
                    if (mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.onPlayDelete(true);
                    }
                } else {
                    // The current session's text is merged into the accumulated text and cleared,
                    // so the next recording appends after it.
                    mLastAsrResult = mLastAsrResult + mAsrResult;
                    mAsrResult = "";
                    if (mAsrContentEditText != null) {
                        mAsrContentEditText.setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                        ChangeTextColorController.changeTextHintColor(mAsrContentEditText, getBackgroundId());
                        mAsrContentEditText.setText(mLastAsrResult);

                        callSetAsrEditTextFocus(true);
                    }
                    if (mAsrControlButton != null) {
                        invokeUpdateAsrControlButtonState(false);
                        updateDistinguishSpeakersButtonStateOf();
                        updateDistinguishSpeakersButtonStateOuterScreenOf();
                        mAsrContentEditText.setFocusable(true);
                    }
                    updateTranslatorControlButtonStateOf(false);
                    applyViewVisibility(mAsrContentView,
                                    (!mSpeakersDataList.isEmpty() && isAsrSupport)
                                    ? View.VISIBLE : View.GONE);

                    invokeUnregisterActionBroadcastReceiver();
                    updateDistinguishSpeakersShowData(0);
                    closeAudioSpinnerInSpecialCaseOf();
                    updateTimeOfRecoveryAsrOf();
                }
            }

            @Override
            public void onAsrPartialEnd() {
                setIsRecognizing(false);
                mAudioLayoutCallBack.onAsrPartialEnd();
            }

            @Override
            public void onResume(int totalTime, boolean needInitPlayAllStatus) {
                int fixedTotalTime =
                        CommonUtils2.adjustTime(totalTime, getIsPerformRecord());
                NotePadLog.info("AudioLayout", "onResume totalTime:" + fixedTotalTime);
                if (fixedTotalTime != 0) {
                    invokeUpdateAudioViewStatus(true);
                    if (needInitPlayAllStatus) {
                        if (mNoteEditorAudioController != null) {
                            mNoteEditorAudioController.initPlayAllStatus();
                        }
                    }
                }
            }

            @Override
            public void onAsrPartialResult(SpeechRecognizerResult speechRecognizerResult) {
                handAsrResultWithDeque(speechRecognizerResult);
            }

            @Override
            public synchronized void onAsrRecognizeResult(SpeechRecognizerResult speechRecognizerResult) {
                handAsrResultWithDeque(speechRecognizerResult);
            }

            private synchronized void handAsrResultWithDeque(SpeechRecognizerResult speechRecognizerResult) {
                // While the user edits the text, results are queued in mResultDeque and not
                // applied to the stored speaker list. Only final results change the displayed
                // list. Mode 0 replaces the text of a last item that is still recognizing and not
                // yet final. Mode 1 appends to one already updated by a final. Mode 2 adds a new
                // item.
                if (STATE_IS_EDITING == stateOfChangeAsr.get()) {
                    if (speechRecognizerResult == null) {
                        return;
                    }
                    mResultDeque.add(speechRecognizerResult);
                    if ("final".equals(speechRecognizerResult.getResultType())) {
                        int size = mSpeakersDataListForShow.size();
                        int mode = 2;
                        if (size > 0 && mSpeakersDataListForShow.get(size - 1) != null
                                && mSpeakersDataListForShow.get(size - 1).isRecognizing()) {
                            if (mSpeakersDataListForShow.get(size - 1).isUpdatedByFinal()) {
                                mode = 1;
                            } else {
                                mode = 0;
                            }
                        }
                        changeLastItemWhenUserEdit(mode, speechRecognizerResult);
                        NotePadLog.info("AudioLayout", "handAsrResultWithDeque when isEditByUser is true, mode = " + mode);
                    }
                    return ;
                }
                // Only a caller that moves the state from idle to recognizing may apply results. A
                // result that arrives while another is being applied returns here and is not
                // queued.
                if (!stateOfChangeAsr.compareAndSet(STATE_IS_NEIGHER_EXECUTING, STATE_IS_RECOGNIZING)) {
                    return ;
                }
                // The queue built up during editing is drained before the new result, so the text
                // keeps its arrival order.
                handleAsrResultDequeData();
                // A null result, such as the flush call from onRecordingSava, only drains the
                // queue and then returns the state to idle.
                if (speechRecognizerResult == null) {
                    stateOfChangeAsr.compareAndSet(STATE_IS_RECOGNIZING, STATE_IS_NEIGHER_EXECUTING);
                    return ;
                }
                // A final or partialToFinal result goes back to idle only after it is applied. A
                // partial result releases the state first, so the next result can be accepted
                // while the partial is still being applied.
                if ("final".equals(speechRecognizerResult.getResultType()) || speechRecognizerResult.getResultType().equals("partialToFinal")) {
                    handleFinalResult(speechRecognizerResult);
                    stateOfChangeAsr.compareAndSet(STATE_IS_RECOGNIZING, STATE_IS_NEIGHER_EXECUTING);
                } else {
                    stateOfChangeAsr.compareAndSet(STATE_IS_RECOGNIZING, STATE_IS_NEIGHER_EXECUTING);
                    handlePartialResult(speechRecognizerResult);
                }
            }

            private void handleAsrResultDequeData() {
                // The placeholder "recognizing" row is removed from the display list only once,
                // before the first queued result.
                boolean isFirst = true;
                while (mResultDeque.size() > 0) {
                    removeRecognizingItemIfNeed(isFirst);
                    SpeechRecognizerResult speechRecognizerResult = mResultDeque.pop();
                    if (speechRecognizerResult != null) {
                        if ("final".equals(speechRecognizerResult.getResultType()) || speechRecognizerResult.getResultType().equals("partialToFinal")) {
                            handleFinalResult(speechRecognizerResult);
                        } else {
                            handlePartialResult(speechRecognizerResult);
                        }
                    }
                    isFirst = false;
                }
            }

            // The partial display field is cleared before any checks. This means even a rejected
            // final result hides the live partial text.
            private synchronized void handleFinalResult(SpeechRecognizerResult speechRecognizerResult) {
                int mode = 1;
                setIsRecognizing(true);
                setPartEditText("", false);
                if (isNeedInterdictFinalResult(speechRecognizerResult)) {
                    return;
                }
                NotePadLog.info(TAG, "onAsrRecognizeResult"
                    + " type = " + speechRecognizerResult.getResultType()
                    + ", offset = " + speechRecognizerResult.getOffset()
                    + ", isSegment = " + speechRecognizerResult.isNeedSegment()
                    + ", mIsPartialResultShownFlag= " + getIsPartialResultShownFlag()
                    + ", isEditByUser= " + (STATE_IS_EDITING == stateOfChangeAsr.get()));
                boolean isSegment = speechRecognizerResult.isNeedSegment();
                // The text manager is told a final result is starting before any partial text is
                // removed or final text is added.
                mAudioTextManager.beginFinalResult();
                // Text from an earlier partialToFinal save is stripped before the real final text
                // is appended, so the same words are not stored twice.
                removePartialDataIfNeeded(speechRecognizerResult);
                // A trailing row still marked recognizing holds only partial text. It is dropped,
                // and mode 3 refreshes the display, before the final text is placed.
                if (mSpeakersDataList.size() > 0 && getLastSpeakerItem().isRecognizing()) {
                    mSpeakersDataList.remove(mSpeakersDataList.size() - 1);
                    updateDistinguishSpeakersShowData(3);
                }
                addSpaceForFinalResultIfNeed(speechRecognizerResult, isSegment);
                // A new row starts when the list is empty or the speaker changes. Otherwise the
                // text is appended to the last row, and a newline is added first only if that row
                // has text and the result asks for a segment.
                if (mSpeakersDataList.size() == 0 || !getLastSpeakerItem().getSpeaker().equals(changeSpeakerStr(speechRecognizerResult.getUserId()))) {
                    addNewItemInSpeakersDataList(speechRecognizerResult);
                    mode = 2;
                } else {
                    String resultStr = getLastSpeakerItem().getText()
                        + addSegmentIfNeed(speechRecognizerResult.getText(),
                            (!getLastSpeakerItem().getText().isEmpty() && isSegment));
                    // The word-to-time map is built from mLastAsrResult before it is extended.
                    // This is needed because its offsets start at the old length.
                    updateAsrMapDataByFinal(speechRecognizerResult, mLastAsrResult, false);
                    mLastAsrResult = updateTotAsrContent(mLastAsrResult, speechRecognizerResult);
                    getLastSpeakerItem().setText(resultStr);
                    if (mAudioTextManager.getLastSpeakerTextItemBean() != null) {
                        mAudioTextManager.getLastSpeakerTextItemBean().setText(resultStr);
                    }
                }
                // The partialToFinal length is kept until a real final removes that text again in
                // removePartialDataIfNeeded.
                if ("partialToFinal".equals(speechRecognizerResult.getResultType())) {
                    setPartialToFinalStrLength(speechRecognizerResult.getText().length());
                }
                setIsPartialResultShownFlag(false);
                updateDistinguishSpeakersShowData(mode);
                updateDataOnUiThread();
                setSpeechRecognizerPartialResult(null);
            }

            private void updateDataOnUiThread() {
                // Auto-scroll to the last row happens only while the user has not disabled it.
                if (isAllowAutoScroll && mAsrContentRecyclerView != null) {
                    mAsrDistinguishAdapter.scrollToItem(mSpeakersDataList.size() - 1, 0, 0, true);
                }
            }

            private synchronized void handlePartialResult(SpeechRecognizerResult speechRecognizerResult) {
                int mode = 1;
                setIsRecognizing(true);
                if (isNeedInterdictPartResult(speechRecognizerResult)) {
                    return;
                }
                NotePadLog.info(TAG, "onAsrPartialResult"
                    + " type = " + speechRecognizerResult.getResultType()
                    + ", offset = " + speechRecognizerResult.getOffset()
                    + ", isSegment = " + speechRecognizerResult.isNeedSegment()
                    + ", isEditByUser = " + (STATE_IS_EDITING == stateOfChangeAsr.get()));
                setIsPartialResultShownFlag(true);
                // "..." is appended only while the text is shown, and the original text is
                // restored afterwards. The partial that is stored for a later save therefore never
                // contains the ellipsis.
                String tempStr = speechRecognizerResult.getText();
                if (tempStr != null) {
                    speechRecognizerResult.setText(tempStr + "...");
                }
                // The first partial of an utterance adds a row marked recognizing. Later partials
                // overwrite that row's text and do not append to it.
                if (mSpeakersDataList.size() == 0 || getLastSpeakerItem().isRecognizing() == false) {
                    addNewItemInSpeakersDataList(speechRecognizerResult);
                    setPartEditText(speechRecognizerResult.getText(), true);
                    getLastSpeakerItem().setRecognizing(true);
                    getLastSpeakerItem().setRecognizingHint(getContext().getString(R.string.speaker_recognizing));
                    mode = 2;
                } else {
                    getLastSpeakerItem().setText(speechRecognizerResult.getText());
                    // The return value is discarded, so a partial only refreshes the partial
                    // display and never extends mLastAsrResult.
                    updateTotAsrContent(mLastAsrResult, speechRecognizerResult);
                }
                updateDistinguishSpeakersShowData(mode);
                updateDataOnUiThread();

                if (tempStr != null) {
                    speechRecognizerResult.setText(tempStr);
                }
                setSpeechRecognizerPartialResult(speechRecognizerResult);
            }

            private boolean isNeedInterdictFinalResult(SpeechRecognizerResult speechRecognizerResult) {
                // A final result is rejected when it is null or empty, when there is no text
                // manager, or when the last row has null text.
                return speechRecognizerResult == null
                        || (mAudioTextManager == null)
                        || TextUtils.isEmpty(speechRecognizerResult.getText())
                        || (mSpeakersDataList.size() > 0 && getLastSpeakerItem().getText() == null);
            }

            private boolean isNeedInterdictPartResult(SpeechRecognizerResult speechRecognizerResult) {
                // Partial results are accepted only while recording. Anything later is logged and
                // dropped.
                if (!isRecording()) {
                    NotePadLog.error(TAG, "onAsrPartialResult not recording.");
                    return true;
                }
                return speechRecognizerResult == null
                        || TextUtils.isEmpty(speechRecognizerResult.getText())
                        || (mSpeakersDataList.size() > 0 && getLastSpeakerItem().getText() == null);
            }

            private void removePartialDataIfNeeded(SpeechRecognizerResult speechRecognizerResult) {
                // This runs only for a real "final" result that arrives after a partialToFinal
                // save. It cuts that many characters off the end of the accumulated text, the last
                // row and the last text bean. For example, "abc hello" with a saved length of 5
                // becomes "abc ". A store shorter than the saved length is left as it is.
                if (mPartialToFinalStrLength > 0
                        && "final".equalsIgnoreCase(speechRecognizerResult.getResultType())) {
                    if (mLastAsrResult != null) {
                        int lastStrLength = mLastAsrResult.length();
                        if (lastStrLength >= mPartialToFinalStrLength) {
                            SpeechRecognizerResult finalRe = new SpeechRecognizerResult();
                            finalRe.setText("");
                            finalRe.setResultType("final");
                            mLastAsrResult = updateTotAsrContent(mLastAsrResult.substring(0, lastStrLength - mPartialToFinalStrLength), finalRe);
                        }
                    }
                    //把最后一次partialResult数据去掉
                    if (mSpeakersDataList.size() > 0) {
                        int nowStrLength = getLastSpeakerItem().getText().length();
                        if (nowStrLength >= mPartialToFinalStrLength) {
                            getLastSpeakerItem().setText(getLastSpeakerItem().getText().substring(0, nowStrLength - mPartialToFinalStrLength));
                        }
                    }
                    if (mAudioTextManager.getLastSpeakerTextItemBean() != null) {
                        int nowStrLength = mAudioTextManager.getLastSpeakerTextItemBean().getText().length();
                        if (nowStrLength >= mPartialToFinalStrLength) {
                            mAudioTextManager.getLastSpeakerTextItemBean().
                                setText(mAudioTextManager.getLastSpeakerTextItemBean().getText().substring(0, nowStrLength - mPartialToFinalStrLength));
                        }
                    }
                    // The edit-mode refresh is posted to the view's handler, after the text stores
                    // have been trimmed.
                    if (getHandler2() != null) {
                        getHandler2().post(() -> {
                            setIsAsrContentChange(true);
                            setEditModeForAudio();
                        });
                    }
                    // The length is cleared so that the trimming happens at most once for each
                    // saved partial.
                    setPartialToFinalStrLength(0);
                }
            }

            private void changeLastItemWhenUserEdit(int mode, SpeechRecognizerResult speechRecognizerResult) {
                if (getHandler2() != null) {
                    // The display list and the adapter are changed only inside the posted
                    // runnable, on the handler's thread.
                    getHandler2().post(() -> {
                        switch (mode) {
                            case 0:
                                if (mSpeakersDataListForShow.size() != 0) {
                                    RecordSegment recordSegment = mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1);
                                    if (recordSegment != null) {
                                        mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).setText(speechRecognizerResult.getText());
                                        mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).setUpdatedByFinal(Boolean.TRUE);
                                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1, "update last item");
                                        mAsrContentEditTextOfPartResult.setText(speechRecognizerResult.getText() + "...");
                                        callScrollToAsrContentPartShowBottom();
                                    }
                                }
                                break;
                            case 1:
                                if (mSpeakersDataListForShow.size() == 0) {
                                    break;
                                } else {
                                    RecordSegment recordSegment = mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1);
                                    if (recordSegment != null) {
                                        String resultStr = mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).getText()
                                                + speechRecognizerResult.getText();
                                        mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).setText(resultStr);
                                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1, "update last item");
                                        mAsrContentEditTextOfPartResult.setText(resultStr + "...");
                                        callScrollToAsrContentPartShowBottom();
                                    }
                                    break;
                                }
                            case 2:
                                // A row added during editing has start offset 0 and source 0. It
                                // is marked recognizing until editing ends and the queue is
                                // applied.
                                RecordSegment recordSegment = new RecordSegment(
                                    getOriginSpeakerName(speechRecognizerResult.getUserId()),
                                    changeSpeakerStr(speechRecognizerResult.getUserId()),
                                    0L,
                                    speechRecognizerResult.getDuration(),
                                    addSegmentIfNeed(speechRecognizerResult.getText(), false), 0, false);
                                recordSegment.setRecognizing(true);
                                recordSegment.setRecognizingHint(getContext().getString(R.string.speaker_recognizing));
                                mSpeakersDataListForShow.add(recordSegment);
                                mAsrDistinguishAdapter.notifyItemInserted(mSpeakersDataListForShow.size() - 1);
                                mAsrContentEditTextOfPartResult.setText(speechRecognizerResult.getText() + "...");
                                callScrollToAsrContentPartShowBottom();
                                break;
                            default:
                                break;
                        }
                    });
                }
            }

            @Override
            public void onRecordingRms(float power) {
                // The RMS power value goes into the wave view as its square root, cast to short.
                // For example, a power of 400 becomes 20.
                getHandler2().post(() -> mRecordAudioWaveView.addVolumeDatas((short) (Math.sqrt(power))));
            }

            private void addSpaceForFinalResultIfNeed(SpeechRecognizerResult finalResult, boolean isSegment) {
                // A space is added only to a non-segmented, non-empty final result whose last
                // character is '.', '?' or '!', and only when the language needs spaces.
                if (finalResult == null) { return; }
                String text = finalResult.getText();
                if (TextUtils.isEmpty(text) || isSegment) { return; }
                if (isNeedAddSpaceJudgingByChar(text) && isNeedAddSpaceJudgingByAsr()) {
                    addSpaceToFinalResult(text, finalResult);
                }
            }

            private void addSpaceToFinalResult(String text, SpeechRecognizerResult finalResult) {
                List<SpeechRecognizerResult.WordOffset> wordOffsetList = finalResult.getWordOffset();
                if (CollectionUtils.isEmpty(wordOffsetList)) {
                    return;
                }
                // The space is added to both the text and the last word offset. This keeps the
                // word lengths summing to the text length, which updateAsrMapDataByFinal checks.
                int lastIndex = wordOffsetList.size() - 1;
                WordOffsetItem lastWordItem = parseWordOffset(wordOffsetList.get(lastIndex));
                if (lastWordItem != null && !TextUtils.isEmpty(lastWordItem.getWord())) {
                    finalResult.setText(text + " ");
                    lastWordItem.setWord(lastWordItem.getWord() + " ");
                    wordOffsetList.set(lastIndex, lastWordItem);
                }
            }

            private boolean isNeedAddSpaceJudgingByAsr() {
                Language currentLanguage = AsrAgent.getInstance().getCurrentLanguage();
                Language secondLanguage = AsrAgent.getInstance().getSecondLanguage();
                // When a second language is set, it decides the spacing and not the current
                // language.
                if (secondLanguage == null) { return currentLanguage.isNeedAddSpace; }
                return secondLanguage.isNeedAddSpace;
            }

            private boolean isNeedAddSpaceJudgingByChar(String text) {
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                // Only the last character is tested. For example, "Hi." matches and "Hi" does not.
                Pattern pattern = Pattern.compile("[.?!]");
                Matcher matcher = pattern.matcher(text.substring(text.length() - 1));
                return matcher.matches();
            }

            private void addNewItemInSpeakersDataList(SpeechRecognizerResult newItem) {
                // The start time is computed even for partial rows. This also moves the
                // last-offset state used by getOffsetTimeOfAsrResult forward.
                int offsetOfSpeaker = getOffsetTimeOfAsrResult(newItem.getOffset());
                int sourceForAsrResult = 0;
                if (mAudioTextManager != null) {
                    sourceForAsrResult = mAudioTextManager.getAsrSource();
                }
                // Only final and partialToFinal results are added to the speaker list, the time
                // map, the text beans and the accumulated text. A partial only adds a display row.
                if ("final".equalsIgnoreCase(newItem.getResultType())
                    || "partialToFinal".equalsIgnoreCase(newItem.getResultType())) {
                    mSpeakersList.add(changeSpeakerStr(newItem.getUserId()));
                    updateAsrMapDataByFinal(newItem, mLastAsrResult, true);
                    // When some speakers are already selected, the new speaker is added to that
                    // selection. An empty set is left empty.
                    if (!mSpeakersSetOfSelected.isEmpty()) {
                        mSpeakersSetOfSelected.add(changeSpeakerStr(newItem.getUserId()));
                        if (mAudioTextManager != null) {
                            mAudioTextManager.setSelectedSpeakers(mSpeakersSetOfSelected);
                        }
                    }
                    AudioDistinguishSpeakersTextBean.SpeakerTextItemBean bean
                        = new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
                    bean.setSpeaker(changeSpeakerStr(newItem.getUserId()));
                    bean.setStartOffsetTime(offsetOfSpeaker);
                    bean.setDuration(newItem.getDuration());
                    bean.setText(addSegmentIfNeed(newItem.getText(), false));
                    bean.setAsrSource(sourceForAsrResult);
                    if (mAudioTextManager != null) {
                        mAudioTextManager.addSpeakerTextItemBean(bean);
                    }
                    mLastAsrResult = updateTotAsrContent(mLastAsrResult, newItem);
                }
                RecordSegment recordSegment = new RecordSegment(
                        getOriginSpeakerName(newItem.getUserId()),
                        changeSpeakerStr(newItem.getUserId()),
                        offsetOfSpeaker,
                        newItem.getDuration(),
                        addSegmentIfNeed(newItem.getText(), false), sourceForAsrResult, false);
                mSpeakersDataList.add(recordSegment);
                // The options and the speakers button are initialised once, when the first row
                // appears.
                if (mSpeakersDataList.size() == 1 && getHandler2() != null) {
                    getHandler2().post(() -> {
                            callInitCtsOption();
                            callInitDistinguishSpeakersButtonStatus();
                        }
                    );
                }
            }

            private String addSegmentIfNeed(String content, boolean isSegment) {
                return isSegment ? "\n" + content : content;
            }

            private String changeSpeakerStr(String speakerString) {
                // A renamed speaker is looked up by its default display name. If there is no
                // entry, the default name is kept.
                String originStr = getOriginSpeakerName(speakerString);
                return mSpeakerChangedMap.getOrDefault(originStr, originStr);
            }

            private String getOriginSpeakerName(String speakerString) {
                // A null id, or one shorter than 3 characters, falls back to the default speaker
                // name. Otherwise everything after the first 3 characters is added to the speaker
                // label. For example, an id "abc2" gives the label followed by "2": with no space
                // when the language ends in "zh", and with a space otherwise.
                if (speakerString == null) {
                    return getResources().getString(R.string.default_speaker_man);
                }
                if (speakerString.length() < 3) {
                    NotePadLog.error(TAG, "Invalid speaker length : " + speakerString);
                    return getResources().getString(R.string.default_speaker_man);
                }
                return (callGetLanguage().endsWith("zh"))
                        ? (getResources().getString(R.string.speaker_man) + speakerString.substring(3))
                        : (getResources().getString(R.string.speaker_man) + " " + speakerString.substring(3));
            }

            private void updateAsrMapDataByFinal(SpeechRecognizerResult finalResult, String lastAsrResult, boolean isNewItem) {
                if (finalResult == null || finalResult.getText() == null || mAudioTextManager == null) {
                    return;
                }
                boolean isSegment = finalResult.isNeedSegment();
                List<SpeechRecognizerResult.WordOffset> wordOffsetList =
                    finalResult.getWordOffset();
                // A segmented result adds a newline in front. Character offsets therefore shift by
                // one when the accumulated text or the row text before it is not empty.
                int segmentSymbolTotOffset = getSegmentSymbolTotOffset(lastAsrResult, isSegment);
                int segmentSymbolSenOffset = getSegmentSymbolSenOffset(isNewItem, isSegment);
                // A new row will be appended at the current size, so its index is size. Text added
                // to an existing row uses size - 1.
                int forSpeaker = isNewItem ? mSpeakersDataList.size() : (mSpeakersDataList.size() - 1);
                int senOffset = 0;
                // When the result continues the last row's speaker, offsets within the sentence
                // start after that row's existing text.
                if (mSpeakersDataList.size() != 0 && getLastSpeakerItem().getSpeaker()
                            .equals(changeSpeakerStr(finalResult.getUserId()))) {
                    senOffset = getLastSpeakerItem().getText().length();
                }

                // When the word lengths add up exactly to the text length, each word gets its own
                // time and character span. For example, with old text length 10, words "ab" and
                // "c" map to characters 10–12 and 12–13.
                if (wordOffsetList != null && getSizeOfWordOffsetList(wordOffsetList) == finalResult.getText().length()) {
                    int listOffSet = 0;
                    for (SpeechRecognizerResult.WordOffset wordOffset : wordOffsetList) {
                        WordOffsetItem wordOffsetItem = parseWordOffset(wordOffset);
                        if (wordOffsetItem == null) {
                            continue;
                        }
                        int startOffset = lastAsrResult.length() + listOffSet + segmentSymbolTotOffset;
                        int endOffset = startOffset + wordOffsetItem.getWord().length();
                        int senStartOffset = senOffset + listOffSet + segmentSymbolSenOffset;
                        int senEndOffset = senStartOffset + wordOffsetItem.getWord().length();
                        boolean addSuss = mAudioTextManager.addTextTimeItem(
                                getOffsetTimeOfAsrResult(wordOffsetItem.getOffset()),
                                startOffset,
                                endOffset,
                                changeSpeakerStr(finalResult.getUserId()),
                                forSpeaker, senStartOffset,
                                senEndOffset, "final".equals(finalResult.getResultType()));
                        listOffSet = listOffSet + wordOffsetItem.getWord().length();
                        // A partialToFinal entry is saved as soon as it is added, because no real
                        // final result may ever come to save it.
                        if (addSuss && "partialToFinal".equals(finalResult.getResultType())) {
                            mAudioTextManager.saveTextTimeItems();
                        }
                    }
                } else {
                    NotePadLog.info(TAG, "getSizeOfWordOffsetList not equal final result !!!");
                    long finalResultOffset = finalResult.getOffset();
                    long finalResultDuration = finalResult.getDuration();
                    int densityLen = finalResult.getText().length();
                    // Without a usable word list, the duration is spread evenly over the
                    // characters. For example, an offset of 2000 with a duration of 3000 over 6
                    // characters gives one character per 500, starting at 2000, 2500, 3000, and so
                    // on.
                    long eachWordTime = finalResultDuration / densityLen;
                    int listOffSet = 0;
                    for (int i = 0; i < densityLen; i++) {
                        int startOffset = lastAsrResult.length() + listOffSet + segmentSymbolTotOffset;
                        int senStartOffset = senOffset + listOffSet + segmentSymbolSenOffset;
                        boolean addSuss = mAudioTextManager.addTextTimeItem(
                                getOffsetTimeOfAsrResult(finalResultOffset + eachWordTime * i),
                                startOffset,
                                startOffset + 1,
                                changeSpeakerStr(finalResult.getUserId()),
                                forSpeaker, senStartOffset,
                                senStartOffset + 1, "final".equals(finalResult.getResultType()));
                        listOffSet = listOffSet + 1;
                        if (addSuss && "partialToFinal".equals(finalResult.getResultType())) {
                            mAudioTextManager.saveTextTimeItems();
                        }
                    }
                }
            }

            // Entries that cannot be parsed, or that have a null word, count as 0 characters, so
            // the sum can fall short of the text length.
            private int getSizeOfWordOffsetList(List<SpeechRecognizerResult.WordOffset> wordOffsetList) {
                int result = 0;
                for (SpeechRecognizerResult.WordOffset wordOffset : wordOffsetList) {
                    WordOffsetItem wordOffsetItem = parseWordOffset(wordOffset);
                    if (wordOffsetItem == null) {
                        continue;
                    }
                    if (wordOffsetItem.getWord() == null) {
                        continue;
                    }
                    result = result + wordOffsetItem.getWord().length();
                }
                return result;
            }

            private WordOffsetItem parseWordOffset(SpeechRecognizerResult.WordOffset wordOffset) {
                // Parses the text form of WordOffset: "WordOffset{word='x', offset=n, duration=m}"
                String offsetStr = wordOffset.toString();
                // The parse expects exactly three comma-separated fields. For example,
                // "WordOffset{word='hi', offset=120, duration=300}" gives the word hi, offset 120
                // and duration 300. A word that contains a comma produces another field count and
                // returns null.
                if (!offsetStr.startsWith("WordOffset")) {
                    return null;
                }
                String[] parts = offsetStr.split(",");
                if (parts.length != 3) {
                    return null;
                }
                String wordPart = parts[0].split("=")[1];
                String word = wordPart.substring(1, wordPart.length() - 1);
                int offset = Integer.valueOf(parts[1].split("=")[1]);
                String durationPart = parts[2].split("=")[1];
                int duration = Integer.valueOf(durationPart.substring(0, durationPart.length() - 1));
                return new WordOffsetItem(word, offset, duration);
            }

            private int getSegmentSymbolSenOffset(boolean isNewItem, boolean isSegment) {
                // The sentence offset is 1 only when appending a segmented result to an existing
                // row while a partial is shown, and the row text before the partial insert index
                // is not empty.
                return (!isNewItem && getIsPartialResultShownFlag()
                        && getLastSpeakerItem().getText().length() >= getInsertPartialResultIndex()
                        && !getLastSpeakerItem().getText().substring(0, getInsertPartialResultIndex()).isEmpty() && isSegment)
                        ? 1 : 0;
            }

            private int getSegmentSymbolTotOffset(String lastAsrResult, boolean isSegment) {
                return (!lastAsrResult.isEmpty() && isSegment) ? 1 : 0;
            }

            private int getOffsetTimeOfAsrResult(long asrResultOffset) {
                // Result offsets are turned into whole seconds on the recording timeline. For
                // example, an ASR offset of 10000, a record start of 2000 and a result offset of
                // 3500 give (8000 + 3500) / 1000 = 11.
                long recordDuration = (getAsrTimeOffset()
                        - AsrAgent.getInstance().getRecordStartOffset());
                NotePadLog.info(TAG, "getOffsetTimeOfAsrResult originRecordDuration = " + recordDuration
                    + ", offset = " + asrResultOffset);
                int offsetTime = (int) ((recordDuration + asrResultOffset) / 1000);
                // Times never go backwards. If the computed second is earlier than the last one,
                // it becomes the last second plus the non-negative gap from the previous offset.
                // For example, last = 11, a previous offset of 3500 and a new offset of 5600 give
                // 13.
                if (getLastAsrTimeOffset() > offsetTime && mNoteEditorAudioController != null) {
                    NotePadLog.info(TAG, "getOffsetTimeOfAsrResult,"
                        + " mLastAsrTimeOffset > offsetResult offsetResult = " + offsetTime
                        + ", mLastAsrTimeOffset = " + getLastAsrTimeOffset());
                    offsetTime = getLastAsrTimeOffset()
                        + Math.max((int) ((asrResultOffset - getLastOffsetOfFinal()) / 1000), 0);
                }
                //录音时的总时长
                if (mNoteEditorAudioController != null) {
                    // The result is capped at the recorded audio length in seconds, so no text
                    // maps past the end of the audio.
                    offsetTime = Math.min(offsetTime, mNoteEditorAudioController.getAudioTime() / 1000);
                }
                setLastAsrTimeOffset(offsetTime);
                setLastOffsetOfFinal(asrResultOffset);
                return offsetTime;
            }

            private RecordSegment getLastSpeakerItem() {
                return mSpeakersDataList.get(mSpeakersDataList.size() - 1);
            }

            private String updateTotAsrContent(String lastAsrContent, SpeechRecognizerResult finalResult) {
                // The newline for a segment is added only when there is existing text, so the
                // accumulated text never starts with a blank line.
                String finalStr = lastAsrContent + addSegmentIfNeed(finalResult.getText(),
                    (!lastAsrContent.isEmpty() && finalResult.isNeedSegment()));
                if (getHandler2() != null) {
                    getHandler2().post(() -> {
                        if ("final".equalsIgnoreCase(finalResult.getResultType())
                                || "partialToFinal".equalsIgnoreCase(finalResult.getResultType())) {
                            if (mAsrContentEditText != null) {
                                mAsrContentEditText.setText(finalStr);
                            }
                        } else if (mAsrContentEditTextOfPartResult != null) {
                            mAsrContentEditTextOfPartResult.setText(finalResult.getText() + "...");
                            callScrollToAsrContentPartShowBottom();
                        }
                    });
                }
                // The web view gets only final text. Partial text goes only to the partial field.
                if ("final".equalsIgnoreCase(finalResult.getResultType())
                        || "partialToFinal".equalsIgnoreCase(finalResult.getResultType())) {
                    // 刷新webViewManager 上面asr结果
                    mNoteWebViewManager.changeAsrRegContent(finalStr);
                }
                return finalStr;
            }

            private void processAsrResultStr(String lastResult, String newResult) {
                if (lastResult == null || newResult == null) {
                    NotePadLog.error(TAG, "processAsrResultStr editText or content is null.");
                    return;
                }
                // Length of the longest prefix of lastResult that newResult starts with
                int overlapLength = 0;
                if (!TextUtils.isEmpty(lastResult) && !TextUtils.isEmpty(newResult)) {
                    int length = lastResult.length();
                    for (int i = 0; i < length; i++) {
                        if (newResult.startsWith(lastResult.substring(0, length - i))) {
                            overlapLength = length - i;
                            break;
                        }
                    }
                }
                Editable editable = mAsrContentEditText.getText();
                if (editable == null) {
                    NotePadLog.error(TAG, "processAsrResultStr editable is null.");
                    return;
                }
                int startIndex = (mLastAsrResult != null ? mLastAsrResult.length() : 0) + overlapLength;
                int currentLength = editable.toString().length();
                // The text is not replaced if the computed start is past the current text.
                if (startIndex > currentLength) {
                    NotePadLog.error(TAG, "processAsrResultStr startIndex more than the endIndex.");
                    return;
                }
                int endIndex = mLastAsrResult.length() + newResult.length();
                // The text manager's range is extended only while recording and recognizing, and
                // only when the new text goes past the current length.
                if (endIndex > currentLength && getIsRecording() && getIsRecognizing()
                        && mAudioTextManager != null) {
                    mAudioTextManager.updateTextRange(currentLength, endIndex);
                }
                mAsrContentEditText.setText(mLastAsrResult + newResult);
            }

            private void updateAsrMapByPartial(int offsetT, int startT, int endT, int startS, int endS, int startW, String uid) {
                if (mAudioTextManager != null) {
                    boolean addIm = false;
                    // Partial text is mapped only in perform-record mode while recording, using
                    // the current audio second when the controller exists.
                    if (getIsPerformRecord() && getIsRecording()) {
                        int offsetS = offsetT;
                        if (mNoteEditorAudioController != null) {
                            offsetS = mNoteEditorAudioController.getAudioTime() / 1000;
                        }
                        addIm = mAudioTextManager.addTextTimeItem(offsetS, startT, endT, uid, startS, endS, startW, false);
                    }
                    if (addIm) {
                        mAudioTextManager.saveTextTimeItems();
                    }
                }
            }

            private void setPartEditText(String content, boolean isShowAddInfo) {
                if (getHandler2() != null && mAsrContentEditTextOfPartResult != null) {
                    getHandler2().post(() -> {
                        mAsrContentEditTextOfPartResult.setText(isShowAddInfo ? (content + "...") : content);
                        // The partial field is scrolled back to the top after each update.
                        mAsrContentEditTextOfPartResult.scrollTo(0, 0);
                    });
                }
            }

            private void removeRecognizingItemIfNeed(boolean isFirst) {
                if (getHandler2() != null && isFirst) {
                    getHandler2().post(() -> {
                        int size = mSpeakersDataListForShow.size();
                        if (size > 0 && mSpeakersDataListForShow.get(size - 1) != null && mSpeakersDataListForShow.get(size - 1).isRecognizing()) {
                            mAsrDistinguishAdapter.notifyItemRemoved(mSpeakersDataListForShow.size() - 1);
                            mAsrDistinguishAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onRecordingTimeSecond(int timeSecond) {
                // The recording time label is updated on every tick. The notification, the text
                // manager and the tags are updated only in perform-record mode.
                mRecordAllTime.setText(CommonUtils2.formatTime(timeSecond, getIsPerformRecord()));
                CommonUtils2.setTimeContentDescription(getContext(), mRecordAllTime, timeSecond);

                if (getIsPerformRecord()) {
                    if (mAudioTextManager != null) {
                        // The text manager takes the recording time divided by 1000, so 65000
                        // becomes 65.
                        mAudioTextManager.setRecordingTime(timeSecond / 1000);
                    }
                    callSetAudioTagStatusWhileRecording(timeSecond);
                    mAudioLayoutCallBack.onRecordingTimeSecond(timeSecond);
                    // The notification is refreshed at most once for each 500 of recording time.
                    // For example, ticks at 0, 300 and 600 refresh only at 600.
                    if (getIsRecording() && (timeSecond - getLastRecordTick() > 500)) {
                        RecordNotificationHelper.getInstance().updateRecordNotification(getActivity(), timeSecond);
                        setPreviousRecordAudioDuration(timeSecond);
                    }
                }
            }

            @Override
            public void onRecordFileCreated(String attachUUID, String wavFile) {
                if (!TextUtils.isEmpty(wavFile)) {
                    File file = new File(wavFile);
                    if (!file.exists()) {
                        NotePadLog.error(TAG, "onRecordFileCreated wavFile is not exists");
                        return;
                    }
                    NotePadLog.info(TAG, "onRecordFileCreated uuid:" + attachUUID + " file:" + file.getName() + ", sys:" + getIsSysSource());
                    // The authority must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", file);
                    String attachFileName = WaveRecorder.getUuidByFileName(file.getName());
                    if (TextUtils.isEmpty(attachFileName)) {
                        NotePadLog.error(TAG, "onRecordFileCreated wavFile is not exists");
                        return;
                    }
                    // An attachment is created only for recordings longer than 1000 of audio time.
                    // Shorter ones only notify the callback, below.
                    if (mNoteWebViewManager != null && (mNoteEditorAudioController != null
                            && (mNoteEditorAudioController.getAudioTime() > 1000))) {
                        EntityAttach attach = new EntityAttach();
                        attach.fileName = file.getName();
                        attach.uuid = attachFileName;
                        attach.parentUuid = attachUUID;
                        attach.attachType = 2;
                        attach.mimetype = "audio/x-wav";
                        attach.contentUri = contentUri.toString();
                        attach.size = (int) file.length();
                        attach.downloadedSize = (int) file.length();
                        // The hash is an HMAC-SHA256 over the whole file, computed on this thread.
                        String toHash = FileHmacUtils.hmacSha256File(file);
                        attach.hash = toHash;
                        if (getIsSysSource()) {
                            attach.attachDetails = "{type:2}";
                        }
                        if (!getIsPerformRecord()) {
                            attach.createTime = System.currentTimeMillis();
                            setData(attach);
                            mNoteWebViewManager.syncAudioAttach(attach);
                        } else {
                            // In perform-record mode the creation time is moved back by the
                            // recording time, so it marks when this part started. The group number
                            // identifies the part.
                            int subTime =
                                    Optional.ofNullable(mNoteEditorAudioController).map(NoteEditorAudioController::getRecordingTime).orElse(0);
                            attach.attachGroup = Integer.toString(getRecordAttachGroup());
                            attach.createTime = System.currentTimeMillis() - subTime;
                            attach.displayName = (getStopStepsData() == null)
                                    ? callGetDefaultAudioName(getRecordAttachGroup())
                                    : getStopStepsData().getFilePath();

                            if (getStopStepsData() != null) {
                                NotePadLog.info(TAG, "rename audio name when is recording, name = " + getStopStepsData().getFilePath());
                            }

                            // The list is created and added to under the shared lock, so a
                            // concurrent reader never sees it half built.
                            synchronized (getSyncLock()) {
                                NotePadLog.info(TAG, "onRecordFileCreated get lock.");
                                if (getPerformAudioAttachs() == null) {
                                    setPerformAudioAttachs(new ArrayList<>());
                                }
                                getPerformAudioAttachs().add(attach);
                                NotePadLog.info(TAG, "onRecordFileCreated release lock.");
                            }

                            if (mNoteWebViewManager != null) {
                                mNoteWebViewManager.syncPerformAudioAttaches(getPerformAudioAttachs());
                            }
                            if (mAudioLayoutCallBack != null) {
                                mAudioLayoutCallBack.onRecordFileCreated(attachUUID);
                            }

                            NotePadLog.info(TAG, "onRecordFileCreated mIsRecording:" + getIsRecording());
                            // A file created while recording continues is a mid-recording part. It
                            // returns before the group is advanced, the stop step is added or the
                            // toast is shown.
                            if (!getIsRecording()) {
                                setRecordAttachGroup(getRecordAttachGroup() + 1);
                                try {
                                    // The canonical path is used for the step. If it cannot be
                                    // resolved, the step is skipped and only logged.
                                    invokeAddStopSteps(file.getCanonicalPath(), attach.displayName, attach.createTime,
                                            subTime, CommonUtils2.stringToInt(attach.attachGroup));
                                } catch (IOException exception) {
                                    NotePadLog.error(TAG, "onRecordFileCreated, IOException.");
                                }
                            } else {
                                return;
                            }
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (mNoteEditorAudioController != null
                                        && mNoteEditorAudioController.getAudioTime() <= 14400000) {
                                    getActivity().runOnUiThread(() -> {
                                        setIsSaving(false);
                                        Toast.makeText(getContext(),
                                                R.string.audio_perform_record_file_been_saved,
                                                Toast.LENGTH_SHORT).show();
                                    });
                                }
                            }
                        }
                        return;
                    }
                    NotePadLog.error(TAG, "onRecordFileCreated audio recording time is too short.");
                    if (mAudioLayoutCallBack != null) {
                        mAudioLayoutCallBack.onRecordFileCreated(attachUUID);
                    }
                }
            }

            @Override
            public void onAsrStart() {
                // Pending stop or recovery callbacks are cancelled before the final and partial
                // handling is reset for a new session.
                removeStopCallbacks();
                callInitFinalAndPartialProcess();
            }

            @Override
            public void onError(int errorCode) {
                NotePadLog.info(TAG, "asr onError error: " + errorCode);
                if (isRecording() && getActivity() != null) {
                    // Code 6 never shows a toast or counts as an error time. Code 1 arriving again
                    // within 1000 of the last error closes ASR and updates the title.
                    if (errorCode != 6) {
                        NotesUtils.showAsrErrorToast(getActivity(), errorCode);
                        long now = System.currentTimeMillis();
                        if ((errorCode == 1)
                                && ((now - getLastAsrErrorTime()) <= 1000L)) {
                            NotePadLog.info(TAG, "close asr because of ASR_NETWORK_ERROR");
                            getHandler2().post(() -> {
                                controlAsrSwitch(false, true);
                                changeVoiceToTextTitle(PreferenceUtil2.getAsrSwitchState());
                            });
                        }
                        //record error timestamp
                        setLastAsrErrorTime(now);
                    }
                }
                // 录音中出现错误，保存部分结果
                if (isRecording() && mSpeechRecognizerPartialResult != null) {
                    NotePadLog.info(TAG, "onError, save partial result before received final result.");
                    mSpeechRecognizerPartialResult.setResultType("final");
                    mINoteEditorAudioCallBack.onAsrRecognizeResult(mSpeechRecognizerPartialResult);
                }
            }
        };
        mPlayNotificationCallback = new EventListener2() {
            @Override
            public void onEvent(String eventName) {
                try {
                    // An empty event name is ignored. Names other than pause, play and close are
                    // only logged.
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    NotePadLog.info(TAG, " mActionReceiver onEvent, eventName:" + eventName);
                    if ("pause".equals(eventName)) {
                        NotePadReporter.reportEvent(getContext(), 628);
                        pauseMediaPlay();
                        return;
                    }
                    if ("play".equals(eventName)) {
                        NotePadReporter.reportEvent(getContext(), 629);
                        startMediaPlay();
                        return;
                    }
                    if ("close".equals(eventName)) {
                        NotePadReporter.reportEvent(getContext(), 630);
                        pauseMediaPlay();
                        // Close pauses, rewinds to 0, and removes the notification and its
                        // receiver, so the next play starts fresh.
                        seekTo(0);
                        RecordNotificationHelper.getInstance().cancelPlayNotification();
                        invokeUnregisterActionBroadcastReceiver();
                        return;
                    }
                    NotePadLog.info(TAG, "BroadcastReceiver other case.");
                } catch (ArrayIndexOutOfBoundsException exception) {
                    NotePadLog.error(TAG, "receive intent data occur error");
                }
            }
        };
        // The text manager is created last, after the callbacks that use it. None of them run
        // during construction.
        mAudioTextManager = new AudioTextManager();
    }
}
