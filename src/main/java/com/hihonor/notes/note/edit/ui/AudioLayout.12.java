package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.notification.PlayNotificationHelper;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import event.EventListener2;
import feature.AsrFeatureChecker;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import app.asr.agent.AsrAgent;
import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView ivAiCoherence;
    private ImageView ivAiSummary;
    private Activity mActivity;
    private AudioEditText mAsrContentEditText;
    private View mAsrContentSwitchBtn;
    private int mAsrTimeOffset;
    private View mAsrTranslatorSwitchBtn;
    private View mAudioDivider;
    private HwPopupWindow mAudioEditPopupWindow;
    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;
    private RelativeLayout mAudioSpinnerDown;
    private View mAudioViewContainer;
    private int mBackgroundId;
    private View mDistinguishSpeakersButton;
    private View mGenerateCoherenceButton;
    private View mGenerateSummaryButton;
    private boolean mIsSummaryShowing;
    private View mLongPressView;
    private RelativeLayout mMediaPlayPauseView;
    private View mMediaPlayerView;
    private TagSeekBar mMediaSeekBar;
    private RelativeLayout mMediaTimeView;
    private RelativeLayout mMultiplyPlaybackView;
    private NoteWebViewManager mNoteWebViewManager;
    private List<EntityAttach> mPerformAudioAttachs;
    private View mPlayAudioView;
    private HwTextView mRecordAllTime;
    public RelativeLayout mRecordAudioStart;
    private RelativeLayout mRecordAudioStop;
    private AudioWaveDrawer mRecordAudioWaveView;
    private RelativeLayout mRecordLayout;
    private RelativeLayout mRecordingAudioSpinnerDown;
    private StopStepsData mStopStepsData;
    private float mTouchDownY;
    private com.hihonor.android.widget.HwTextView tvAiCoherence;
    private com.hihonor.android.widget.HwTextView tvAiSummary;
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsRecording = false;
    private int mProgress = 0;
    private BroadcastReceiver mActionReceiver = null;
    private final List<StopStepsData.AudioTimeTag> recordingTagList = new ArrayList<>();
    private final AudioEditBroadCastReceiver mAudioEditReceiver = new AudioEditBroadCastReceiver(this);
    private final Handler recoveryASRHandler;
    private final Runnable recoveryASRTimeRunnable;
    private final Runnable recoverRunnable;
    private EventListener2 mPlayNotificationCallback;

    /**
     * Pauses recognition and defers the real stop by 300000 ms (five minutes) when the ASR agent
     * reports CTS open; otherwise stops ASR at once. Any stop already pending is cancelled first,
     * so repeated calls restart the delay rather than stacking runnables.
     */
    private void stopAsrDelayed() {
        Handler handler = this.mHandler;
        if (handler == null) {
            return;
        }
        Runnable runnable = this.mAsrStopRunnable;
        if (handler.hasCallbacks(runnable)) {
            this.mHandler.removeCallbacks(runnable);
        }
        // With CTS open, recognition is only paused here; mAsrStopRunnable must run later to
        // actually stop it, so removing the postDelayed leaves the session paused indefinitely.
        if (AsrAgent.getInstance().isOpenCts()) {
            AsrAgent.getInstance().pauseRecognition();
            this.mHandler.postDelayed(runnable, 300000L);
            NotePadLog.info("AudioLayout", "delay to stop asr with cts");
            return;
        }
        AsrAgent.getInstance().stopAsr();
    }

    /**
     * Debounces recoverRunnable: each call pushes it 3000 ms into the future, so it runs only once
     * calls have stopped for three seconds.
     */
    private void stopScrollInTimeByCallbacks() {
        Handler handler = this.mHandler;
        Runnable runnable = this.recoverRunnable;
        if (handler.hasCallbacks(runnable)) {
            this.mHandler.removeCallbacks(runnable);
        }
        this.mHandler.postDelayed(runnable, 3000L);
    }

    /**
     * Applies edits made in the audio edit popup. Each list is handled only when non-empty, so
     * null or empty lists are skipped and any mix of the three can arrive together. Renames and
     * deletes of tags touch recordingTagList only while recording, since that list holds tags of
     * the session still in progress.
     */
    private void syncRenameData(ArrayList<StopStepsData> modifiedStopSteps,
            ArrayList<StopStepsData.AudioTimeTag> renamedTags,
            ArrayList<StopStepsData.AudioTimeTag> deletedTags) {
        if (CollectionUtils.isNotEmpty(modifiedStopSteps)) {
            for (StopStepsData stopStep : modifiedStopSteps) {
                // Attachments are matched to a stop step by comparing attachGroup text with the
                // step state as a decimal string, e.g. state 3 matches attachGroup "3". Every
                // matching attachment gets the step's file path as its display name.
                for (EntityAttach audioAttach : this.mPerformAudioAttachs) {
                    if (TextUtils.equals(audioAttach.attachGroup, Integer.toString(stopStep.getState()))) {
                        audioAttach.displayName = stopStep.getFilePath();
                    }
                }
                // The web view manager may be absent; each step of the sync skips it instead of
                // failing, while the attachment names above are still updated.
                Optional.ofNullable(this.mNoteWebViewManager).ifPresent(
                        noteWebViewManager -> noteWebViewManager.updateStopStepsName(stopStep.getFilePath(),
                                stopStep.getState()));
            }
            Optional.ofNullable(this.mNoteWebViewManager).ifPresent(
                    noteWebViewManager -> onStopStepsRenamed(noteWebViewManager));
            LinkedHashMap<String, Object> eventInfos = new LinkedHashMap<>();
            eventInfos.put("type", 0);
            // The recording flag is reported as 1 or 0 rather than a boolean.
            eventInfos.put("IS_RECORDING", Integer.valueOf(this.mIsRecording ? 1 : 0));
            NotePadReporter.reportOnceEventWithMap(getContext(), 621, eventInfos);
        }
        if (CollectionUtils.isNotEmpty(renamedTags)) {
            if (isRecording()) {
                NotePadLog.info("AudioLayout", "rename tag when is recording");
                for (StopStepsData.AudioTimeTag audioTimeTag : renamedTags) {
                    // Tags are matched by equals, not identity, so the renamed copy from the
                    // editor finds its counterpart in the live list; only the first match is
                    // renamed.
                    this.recordingTagList.stream().filter(innerTag -> innerTag.equals(audioTimeTag)).findAny()
                            .ifPresent(
                                    innerTag -> innerTag.setName(audioTimeTag.getName()));
                }
            }
            Optional.ofNullable(this.mNoteWebViewManager).ifPresent(
                    noteWebViewManager -> noteWebViewManager.renameAudioTag(renamedTags));
            NotePadReporter.reportRecordingState(getContext(), this.mIsRecording);
        }
        if (CollectionUtils.isNotEmpty(deletedTags)) {
            if (isRecording()) {
                NotePadLog.info("AudioLayout", "delete tag when is recording");
                for (StopStepsData.AudioTimeTag tagToDelete : deletedTags) {
                    // removeRecordingTag is called from inside the stream pipeline, but findAny
                    // has already ended the traversal, so the list is not modified while it is
                    // being iterated.
                    this.recordingTagList.stream().filter(innerTag -> innerTag.equals(tagToDelete)).findAny()
                            .ifPresent(innerTag -> removeRecordingTag(innerTag));
                }
            }
            Optional.ofNullable(this.mNoteWebViewManager).ifPresent(
                    noteWebViewManager -> noteWebViewManager.deleteTimeTag(deletedTags));
            // Seek bar markers are rebuilt from the stop steps after a delete so removed tags stop
            // being drawn.
            updateSeekbarMarkerData();
            // While recording the tag status follows the live session, so it is refreshed from the
            // playback position only when not recording.
            if (!isRecording()) {
                setAudioTagStatus(this.mProgress);
            }
            NotePadReporter.reportRecordingFlag(getContext(), this.mIsRecording);
        }
    }

    /**
     * Unregisters the action receiver only if both it and the activity exist, then clears the
     * field so a second call does not unregister twice. The playback notification callbacks are
     * unregistered in every case.
     */
    private void unregisterActionBroadcastReceiver() {
        NotePadLog.info("AudioLayout", " unregisterActionBroadcastReceiver.");
        if (this.mActionReceiver != null && this.mActivity != null) {
            this.mActivity.unregisterReceiver(this.mActionReceiver);
            this.mActionReceiver = null;
        }
        PlayNotificationHelper.getInstance().unregisterNotificationCallbacks(this.mPlayNotificationCallback);
    }

    private void unregisterAudioEditReceiver() {
        NotePadLog.info("AudioLayout", "unregisterAudioEditReceiver");
        LocalBroadcastHelper.getProvider(getContext()).unregisterReceiver(this.mAudioEditReceiver);
    }

    /**
     * The update* layout helpers all follow one pattern: if the view exists and its layout params
     * are of the expected type, they are handed to the matching apply method; otherwise nothing
     * changes. Several of them ignore their boolean argument.
     */
    private void updateAsrContentEditText(boolean isTypeUp) {
        Optional.ofNullable(this.mAsrContentEditText)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof ViewGroup.MarginLayoutParams)
                .map(params -> (ViewGroup.MarginLayoutParams) params)
                .ifPresent(params -> applyAsrContentEditTextParams(params));
    }

    private void updateAsrControlButtonState(boolean isAsrOn) {
        if (this.mAsrContentSwitchBtn == null) {
            return;
        }
        ImageView ivAsrSwitchBtn = (ImageView) this.mAsrContentSwitchBtn.findViewById(
                R.id.asr_control_voice_to_text_img);
        TextView asrSwitchBtnDes = (TextView) this.mAsrContentSwitchBtn.findViewById(
                R.id.asr_control_voice_to_text_des);
        handleAsrControlButtonState(ivAsrSwitchBtn, asrSwitchBtnDes, isAsrOn);
    }

    /**
     * Optional.ofNullable(this) is never empty; only the params type check can skip the update.
     */
    private void updateAudioLayout(boolean isTypeUp) {
        Optional.ofNullable(this)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof LinearLayout.LayoutParams)
                .map(params -> (LinearLayout.LayoutParams) params)
                .ifPresent(params -> applyAudioLayoutParams(params));
    }

    private void updateAudioStartLayout(boolean selected) {
        Optional.ofNullable(this.mRecordAudioStart)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyAudioStartLayoutParams(selected, params));
    }

    /**
     * Attaches to this stop step every tag whose audio group equals the step's state. The collect
     * into a new list means attachToParent works on a snapshot rather than on the stream over
     * getAllTags.
     */
    private void updateAudioTimeTags(StopStepsData stopStepsData) {
        Optional.ofNullable(this.mNoteWebViewManager)
                .ifPresent(manager -> manager.getAllTags().stream()
                        .filter(tag -> tag.getAudioGroup() == stopStepsData.getState())
                        .collect(Collectors.toList())
                        .forEach(tag -> tag.attachToParent(stopStepsData)));
    }

    private void updateAudioViewContainer(boolean isTypeUp) {
        Optional.ofNullable(this.mAudioViewContainer)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof ViewGroup.MarginLayoutParams)
                .map(params -> (ViewGroup.MarginLayoutParams) params)
                .ifPresent(params -> applyAudioViewContainerParams(params));
    }

    /**
     * The play view is shown only when playing and not recording; in every other case the record
     * layout is shown, so the two views are never visible together. The layout itself is always
     * made visible.
     */
    private void updateAudioViewStatus(boolean isPlaying) {
        NotePadLog.info("AudioLayout", "updateAudioViewStatus isPlay:" + isPlaying + " isRecord:" + mIsRecording);
        setVisibility(View.VISIBLE);
        boolean showPlayView = !mIsRecording && isPlaying;
        setViewVisibility(mPlayAudioView, showPlayView ? View.VISIBLE : View.GONE);
        setViewVisibility(mRecordLayout, showPlayView ? View.GONE : View.VISIBLE);
        if (mAudioExternalScreenBottomLayout != null) {
            mAudioExternalScreenBottomLayout.updateBottomAudioViewStatus(showPlayView);
        }
    }

    private void updateDistinguishSpeakersButtonState() {
        if (this.mDistinguishSpeakersButton == null) {
            return;
        }
        ImageView mImgDistinguishSpeakers = (ImageView) this.mDistinguishSpeakersButton.findViewById(
                R.id.asr_distinguish_speakers_img);
        TextView mDesDistinguishSpeakers = (TextView) this.mDistinguishSpeakersButton.findViewById(
                R.id.asr_distinguish_speakers_des);
        handleDistinguishSpeakersButtonState(mImgDistinguishSpeakers, mDesDistinguishSpeakers,
                this.mDistinguishSpeakersButton);
    }

    /**
     * Same as updateDistinguishSpeakersButtonState but for the outer-screen copy of the button. A
     * missing bottom layout or button is logged and skipped.
     */
    private void updateDistinguishSpeakersButtonStateOuterScreen() {
        if (this.mAudioExternalScreenBottomLayout == null) {
            NotePadLog.error("AudioLayout", "mAudioExternalScreenBottomLayout null return");
            return;
        }
        View distinguishSpeakersButtonOuterScreen = this.mAudioExternalScreenBottomLayout.getDistinguishSpeakersButtonOuterScreen();
        if (distinguishSpeakersButtonOuterScreen == null) {
            NotePadLog.error("AudioLayout", "distinguishSpeakersButtonOuterScreen null return");
            return;
        }
        ImageView mImgDistinguishSpeakers = (ImageView) distinguishSpeakersButtonOuterScreen.findViewById(
                R.id.asr_distinguish_speakers_img);
        TextView mDesDistinguishSpeakers = (TextView) distinguishSpeakersButtonOuterScreen.findViewById(
                R.id.asr_distinguish_speakers_des);
        handleDistinguishSpeakersButtonState(mImgDistinguishSpeakers, mDesDistinguishSpeakers,
                distinguishSpeakersButtonOuterScreen);
    }

    private void updateDividerLayout(boolean typeUp) {
        Optional.ofNullable(this.mAudioDivider)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyDividerLayoutParams(typeUp, params));
    }

    private void updateLongPressView(boolean typeUp) {
        Optional.ofNullable(this.mLongPressView)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyLongPressViewParams(typeUp, params));
    }

    private void updateMultiplyPlaybackLayout(boolean selected) {
        Optional.ofNullable(this.mMultiplyPlaybackView)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyMultiplyPlaybackLayoutParams(selected, params));
    }

    private void updatePauseLayout(boolean typeUp) {
        Optional.ofNullable(this.mMediaPlayPauseView)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyPauseLayoutParams(typeUp, params));
    }

    private void updatePlayTimeLayout(boolean typeUp) {
        Optional.ofNullable(this.mMediaTimeView)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyPlayTimeLayoutParams(typeUp, params));
    }

    private void updateRecordLayout(boolean typeUp) {
        Optional.ofNullable(this.mRecordLayout)
                .map(view -> view.getLayoutParams())
                .ifPresent(params -> applyRecordLayoutParams(typeUp, params));
    }

    private void updateRecordStopLayout(boolean typeUp) {
        Optional.ofNullable(this.mRecordAudioStop)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyRecordStopLayoutParams(typeUp, params));
    }

    private void updateRecordTimeLayout(boolean typeUp) {
        Optional.ofNullable(this.mRecordAllTime)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyRecordTimeLayoutParams(typeUp, params));
    }

    private void updateSeekBarLayout(boolean typeUp) {
        Optional.ofNullable(this.mMediaPlayerView)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applySeekBarLayoutParams(typeUp, params));
    }

    /**
     * Rebuilds the seek bar markers from all stop steps. Split points are the modes of every step
     * after the first, so N steps give N-1 splits; for example three steps give two splits, from
     * steps 1 and 2. Tag markers use each tag's absolute time and are flattened across all steps
     * in list order.
     */
    private void updateSeekbarMarkerData() {
        if (this.mMediaSeekBar != null) {
            List<StopStepsData> stopStepsDataList = getStopStepsList();
            List<Integer> splitList = new ArrayList<>();
            List<Integer> tagList = new ArrayList<>();
            int listSize = stopStepsDataList.size();
            for (int i = 0; i < listSize; i++) {
                StopStepsData stopStepsData = stopStepsDataList.get(i);
                if (i > 0) {
                    splitList.add(stopStepsData.getMode());
                }
                List<StopStepsData.AudioTimeTag> timeTagList = stopStepsData.getTimeTags();
                int tagSize = timeTagList.size();
                for (int j = 0; j < tagSize; j++) {
                    tagList.add(Integer.valueOf(timeTagList.get(j).getAbsoluteTime()));
                }
            }
            this.mMediaSeekBar.setTagList(tagList);
            this.mMediaSeekBar.setSplitList(splitList);
            this.mMediaSeekBar.setBackgroundId(this.mBackgroundId);
            this.mMediaSeekBar.invalidate();
        }
    }

    /**
     * The parameter z is passed through to applySpinnerDownParams unchanged.
     */
    private void updateSpinnerDown(boolean z) {
        Optional.ofNullable(this.mRecordingAudioSpinnerDown)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applySpinnerDownParams(z, params));
    }

    private void updateSpinnerLayout(boolean typeUp) {
        Optional.ofNullable(this.mAudioSpinnerDown)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applySpinnerLayoutParams(typeUp, params));
    }

    /**
     * Does nothing unless all six summary and coherence views exist. Both buttons always switch
     * together: highlighted "open" icons and blue text while the summary shows, enabled icons and
     * primary text otherwise.
     */
    private void updateSummaryButtonResources() {
        if (CommonUtils2.hasNullView(this.mGenerateSummaryButton,
                this.ivAiSummary,
                this.tvAiSummary,
                this.mGenerateCoherenceButton,
                this.ivAiCoherence,
                this.tvAiCoherence)) {
            return;
        }
        if (this.mIsSummaryShowing) {
            this.ivAiSummary.setBackgroundResource(R.drawable.ic_summary_ai_generate_open);
            ChangeViewColorController.changeViewBgHighlightResourceColor(this.ivAiSummary, this.mBackgroundId);
            ChangeTextColorController.changeTextHighBlueColor(this.tvAiSummary, this.mBackgroundId);
            this.ivAiCoherence.setBackgroundResource(R.drawable.ic_ai_coherence_generate_open);
            ChangeViewColorController.changeViewBgHighlightResourceColor(this.ivAiCoherence, this.mBackgroundId);
            ChangeTextColorController.changeTextHighBlueColor(this.tvAiCoherence, this.mBackgroundId);
            return;
        }
        this.ivAiSummary.setBackgroundResource(R.drawable.ic_summary_ai_generate_enable);
        ChangeViewColorController.changeViewBgResourceColor(this.ivAiSummary, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.tvAiSummary, this.mBackgroundId);
        this.ivAiCoherence.setBackgroundResource(R.drawable.ic_ai_coherence_generate_enable);
        ChangeViewColorController.changeViewBgResourceColor(this.ivAiCoherence, this.mBackgroundId);
        ChangeTextColorController.changeTextPrimaryColor(this.tvAiCoherence, this.mBackgroundId);
    }

    /**
     * Only in ASR change state 2 does this restart the 8000 ms recovery timer, cancelling any
     * pending run first so the timeout counts from the latest call.
     */
    private void updateTimeOfRecoveryAsr() {
        if (2 == this.stateOfChangeAsr.get()) {
            Handler handler = this.recoveryASRHandler;
            Runnable runnable = this.recoveryASRTimeRunnable;
            if (handler.hasCallbacks(runnable)) {
                this.recoveryASRHandler.removeCallbacks(runnable);
            }
            this.recoveryASRHandler.postDelayed(runnable, 8000L);
            NotePadLog.info("AudioLayout", "updateTimeOfRecoveryAsr");
        }
    }

    /**
     * The button is enabled at the start of every call and disabled only in the final branch. It
     * stays usable when recording, when the ASR feature is supported, or when isTypeUp is set;
     * isTypeUp also selects the filled translate icon with highlight and blue text.
     */
    private void updateTranslatorControlButtonState(boolean isTypeUp) {
        ImageView ivTranslator;
        TextView tvTranslator;
        if (this.mAsrTranslatorSwitchBtn == null) {
            return;
        }
        ivTranslator = (ImageView) this.mAsrTranslatorSwitchBtn.findViewById(R.id.asr_translator_image);
        tvTranslator = (TextView) this.mAsrTranslatorSwitchBtn.findViewById(R.id.asr_translator_des);
        this.mAsrTranslatorSwitchBtn.setEnabled(true);
        if (mIsRecording || AsrFeatureChecker.isSupported() || isTypeUp) {
            if (!isTypeUp) {
                ivTranslator.setBackgroundResource(R.drawable.icsvg_public_instanttranslation);
                ChangeViewColorController.changeViewBgResourceColor(ivTranslator, this.mBackgroundId);
            } else {
                ivTranslator.setBackgroundResource(R.drawable.icsvg_public_translate_c2e_filled);
                ChangeViewColorController.changeViewBgHighlightResourceColor(ivTranslator, this.mBackgroundId);
            }
            if (isTypeUp) {
                ChangeTextColorController.changeTextHighBlueColor(tvTranslator, this.mBackgroundId);
                return;
            } else {
                ChangeTextColorController.changeTextPrimaryColor(tvTranslator, this.mBackgroundId);
                return;
            }
        }
        // Reached only when not recording, ASR is unsupported and isTypeUp is false: the button is
        // disabled and shown in disabled colours.
        this.mAsrTranslatorSwitchBtn.setEnabled(false);
        ivTranslator.setBackgroundResource(R.drawable.icsvg_public_instanttranslation);
        ChangeViewColorController.changeViewBgDisableResourceColor(ivTranslator, this.mBackgroundId);
        ChangeTextColorController.changeTextDisableColor(tvTranslator, this.mBackgroundId);
    }

    private void updateWaveLayout(boolean isTypeUp) {
        Optional.ofNullable(this.mRecordAudioWaveView)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applyWaveLayoutParams(isTypeUp, params));
    }
}
