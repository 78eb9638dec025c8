package com.hihonor.notes.note.edit.ui;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.ArraySet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import app.asr.agent.AsrAgent;
import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private static final float[] SUPPORTED_PLAY_SPEEDS = {0.5f, 1f, 1.5f, 2};
    // 记录录音暂停时的时间
    private int mPauseRecordingTime;
    private boolean mIsPerformRecord = true;
    private List<EntityAttach> mPerformAudioAttachs;
    private int mRecordAttachGroup = 1;
    private boolean mIsDistinguishSpeakersOpen;
    private LinearLayout mSelectSpeakersShowControl;
    private Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 语音转文字是否开启的标志位
    public boolean mIsAsrRecognizeOpen = false;
    // 音频文件绘制的声音波形
    private AudioWaveDrawer mRecordAudioWaveView;
    // ASR文本布局的展开控制按钮
    private View mAsrContentSwitchBtn;
    private View mAsrTranslatorSwitchBtn;

    private boolean mIsAsrContentExpand;
    private boolean mIsTurnOffPlayback;
    private int mProgress = 0;
    private NoteWebViewManager mNoteWebViewManager;

    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    private ScrollView mAsrContentScrollView;
    private AudioEditText mAsrContentEditText;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;

    private boolean mIsContentEditTextScrolling;
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    private final ArrayList<ArrayList<Long>> mSelectSpeakersDurations = new ArrayList<>();

    private View mDistinguishSpeakersButton;


    public NoteEditorAudioController mNoteEditorAudioController;
    private SpeechRecognizerResult mSpeechRecognizerPartialResult;
    private Fragment mFragment;

    /**
     * Builds [start, end] pairs for each run of consecutive segments whose speaker (getFilePath)
     * is in the selected set. A run ends at the start offset of the first unselected segment after
     * it. For example, segments at 0, 5, 9 with speakers A, B, A and only A selected give [0, 5];
     * the trailing A run is handled after the loop.
     */
    private void calculateSelectSpeakersDurations() {
        if (CollectionUtils.isEmpty(mSpeakersDataList)
                || mSpeakersSetOfSelected == null
                || mSelectSpeakersDurations == null) {
            return;
        }
        // The old ranges are cleared only after the guard, so an empty speaker list keeps the
        // previous ranges.
        mSelectSpeakersDurations.clear();
        int listSize = mSpeakersDataList.size();
        long startTime = 0;
        long endTime = 0;
        // isEnd is true while outside a selected run; the first selected segment of a run sets
        // startTime.
        boolean isEnd = true;
        for (int i = 0; i < listSize; i++) {
            RecordSegment recordSeg = mSpeakersDataList.get(i);
            String currentSpeaker = recordSeg.getFilePath();
            if (mSpeakersSetOfSelected.contains(currentSpeaker)) {
                if (isEnd) {
                    startTime = recordSeg.getStartOffset();
                }
                isEnd = false;
            } else {
                if (!isEnd) {
                    isEnd = true;
                    endTime = recordSeg.getStartOffset();
                    ArrayList<Long> startAndEndDuration = new ArrayList<>();
                    startAndEndDuration.add(startTime);
                    startAndEndDuration.add(endTime);
                    mSelectSpeakersDurations.add(startAndEndDuration);
                    NotePadLog.info("AudioLayout", "calculateSelectSpeakersDurations startTime = "
                            + startTime + ", endTime = " + endTime);
                }
            }
        }
        // A run still open at the last segment ends at the audio length. getAudioTime appears to
        // be milliseconds, so it is divided by 1000 to match the segment offsets. The startTime >=
        // endTime check means the range is added only when no earlier range ended after this
        // start. If the controller is null, the trailing run is dropped.
        if (!isEnd) {
            if (startTime >= endTime && mNoteEditorAudioController != null) {
                endTime = mNoteEditorAudioController.getAudioTime() / 1000;
                ArrayList<Long> startAndEndDuration = new ArrayList<>();
                startAndEndDuration.add(startTime);
                startAndEndDuration.add(endTime);
                mSelectSpeakersDurations.add(startAndEndDuration);
                NotePadLog.info("AudioLayout", "calculateSelectSpeakersDurations startTime = "
                        + startTime + ", endTime = " + endTime);
            }
        }
    }

    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0); // 0:空闲， 1：正在变更现有ARS, 2:滚动变更为新ARS
    private final Handler recoveryASRHandler;
    private final Handler waitThreadHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mDeleteMediaDialog;


    private void controlSelectShowSpeakers() {
        if (mSelectSpeakersShowControl == null) {
            return;
        }
        showSelectSpeakersDialog();
    }

    private void controlPartEditTextVisibility(boolean isDismiss) {
        if (isDismiss) {
            dismissPartEditText();
        } else {
            showPartEditText();
        }
    }

    private void controlDistinguishSpeakers() {
        if (mDistinguishSpeakersButton == null || mAudioTextManager == null) {
            return;
        }
        mAudioTextManager.setSpeakerDirty(mIsDistinguishSpeakersOpen);
        // The text is marked changed only when the requested speaker mode differs from what the
        // text manager last synced.
        if (mIsDistinguishSpeakersOpen != mAudioTextManager.isSpeakerSynced()) {
            setIsAsrContentChange(true);
            setEditModeForAudioDistinguish();
        }
        updateDistinguishSpeakersButtonState();
        updateDistinguishSpeakersButtonStateOuterScreen();
        // The speaker list view is shown only when splitting is on and there are segments;
        // otherwise it falls back to the plain edit text.
        if (mIsDistinguishSpeakersOpen && mSpeakersDataList != null && mSpeakersDataList.size() != 0) {
            mAsrContentScrollView.setVisibility(View.GONE);
            mAsrContentEditText.setVisibility(View.GONE);
            dismissPartEditText();
            mAsrDistinguishAdapter.notifyDataSetChanged();
            mAsrContentRecyclerView.setVisibility(View.VISIBLE);
            setSelectSpeakersShowControl(true);
        } else {
            mAsrContentScrollView.setVisibility(View.VISIBLE);
            mAsrContentEditText.setVisibility(View.VISIBLE);
            // The partial edit text stays visible only while recording with recognition on and the
            // panel expanded; in every other case it is dismissed.
            boolean isRecognizeOnly = (mSpeakersDataList != null && mSpeakersDataList.size() != 0)
                    && isRecording() && mIsAsrRecognizeOpen && mIsAsrContentExpand;
            controlPartEditTextVisibility(!isRecognizeOnly);
            mAsrContentRecyclerView.setVisibility(View.GONE);
            setSelectSpeakersShowControl(false);
        }
    }

    private int lastOffset = 0;
    private ValueAnimator createValueAnimator() {
        // Resets the offset the animation updates compare against, so each new animator starts
        // from 0.
        lastOffset = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 300);
        valueAnimator.setDuration(1500L);
        valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), 34078724));
        return valueAnimator;
    }

    private void controlNotificationTagStates() {
        if (mNoteEditorAudioController == null || mHandler == null) {
            return;
        }
        int recordingTime = mNoteEditorAudioController.getAudioTime();
        RecordNotificationHelper.getInstance().updateRecordNotification(
                mActivity, recordingTime, false, false);
        // Repeats every second through runControlNotificationTagStates, so the notification time
        // keeps ticking while that chain is active.
        mHandler.postDelayed(this::runControlNotificationTagStates, 1000L);
    }

    private int lastTagTime = 0;
    private int lastTagIndex = 1;
    private final List<StopStepsData.AudioTimeTag> recordingTagList = new ArrayList<>();
    // 添加标签
    private void createAudioTag() {
        // Tagging is disabled at the start; re-enabling is not done here, including on the early
        // return when no audio matches the progress.
        setAudioTagEnabled(false);
        int tagOffset;
        if (isRecording() && mNoteEditorAudioController != null) {
            NotePadLog.info("AudioLayout", "Add audio tag while recording.");
            lastTagTime = mNoteEditorAudioController.getAudioTime();
            int tagIndex = lastTagIndex;
            int beforeProgress = mNoteEditorAudioController.getRecordingTime();
            tagOffset = mNoteEditorAudioController.getBeforeTime() + mNoteEditorAudioController.getRecordingTime();
            StopStepsData.AudioTimeTag testTag = new StopStepsData.AudioTimeTag(null, beforeProgress, tagOffset, null, tagIndex);
            recordingTagList.add(testTag);
            mRecordAudioWaveView.addVolumeDatas((short) -1);
            // Recording tags are numbered from 1 in the order they are added.
            ++lastTagIndex;
        } else {
            StopStepsData stopStepsData = getAudioStepDataByProgress(mProgress);
            if (stopStepsData == null) {
                NotePadLog.error("AudioLayout", "No audio with progress " + mProgress);
                return;
            }
            NotePadLog.info("AudioLayout", "Add audio tag for audio group: " + stopStepsData.getState());
            int tagIndex = getNextTagIndex(stopStepsData);
            tagOffset = mProgress - stopStepsData.getMode();
            StopStepsData.AudioTimeTag testTag = new StopStepsData.AudioTimeTag(null, tagOffset, null, tagIndex);
            mNoteWebViewManager.addTimeTag(testTag, stopStepsData);
        }
        updateSeekbarMarkerData();
        NotePadReporter.reportAsrAddTag(getContext(), CommonUtils2.isOuterScreen() ? 0 : 1);
    }

    private boolean isOpenSpinnerActivity;

    private void closeAudioSpinnerInSpecialCase() {
        // The broadcast is sent only while the spinner activity is flagged open, and the flag is
        // cleared so it is sent once.
        if (isOpenSpinnerActivity) {
            Intent intent = new Intent("isChangeModeWhenRecording");
            LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(intent);
            isOpenSpinnerActivity = false;
        }
    }

    /**
     * Static accessors give outside callers in this package access to private state and methods.
     */
    static int accessPauseRecordingTime(AudioLayout layout) {
        return layout.mPauseRecordingTime;
    }

    static void accessSetRecordAttachGroup(AudioLayout layout, int mRecordAttachGroup) {
        layout.mRecordAttachGroup = mRecordAttachGroup;
    }

    static void accessSetSelectSpeakersShowControl(AudioLayout layout, boolean isDistinguish) {
        layout.setSelectSpeakersShowControl(isDistinguish);
    }

    static List accessPerformAudioAttachs(AudioLayout layout) {
        return layout.mPerformAudioAttachs;
    }

    static void accessSetSpeechRecognizerPartialResult(AudioLayout layout,
            SpeechRecognizerResult mSpeechRecognizerPartialResult) {
        layout.mSpeechRecognizerPartialResult = mSpeechRecognizerPartialResult;
    }

    static void accessSetViewVisibility(AudioLayout layout, View view, int visibility) {
        layout.setViewVisibility(view, visibility);
    }

    private void changePartAsrLineToFive() {
        if (mHandler != null) {
            mHandler.post(this::runChangePartAsrLineToFive);
        }
    }

    private void changePartAsrLineToOne() {
        if (mHandler != null) {
            mHandler.post(this::runChangePartAsrLineToOne);
        }
    }

    /**
     * hasCallbacks needs API 29 or later; removeCallbacks alone would also do nothing when none is
     * pending.
     */
    private void cancleRecoveryASRCallbacks() {
        if (recoveryASRHandler.hasCallbacks(recoveryASRTimeRunnable)) {
            recoveryASRHandler.removeCallbacks(recoveryASRTimeRunnable);
        }
    }

    private void changeASRText() {
        updateTimeOfRecoveryAsr();
        // compareAndSet(2, 2) only tests that the state is already 2 and leaves it unchanged.
        // compareAndSet(0, 2) claims an idle state. Either way the text changes now; state 1 means
        // an existing ASR change is running, so the call is retried later.
        if (stateOfChangeAsr.compareAndSet(2, 2) || stateOfChangeAsr.compareAndSet(0, 2)) {
            // 0-->2、2-->2：立即变更
            NotePadLog.info("AudioLayout", "changeASRText right now");
            doChangeText();
            return;
        }
        NotePadLog.info("AudioLayout", "changeASRText delayed");
        // 正在变更现有的ARS文本，等待3ms后重试
        waitThreadHandler.postDelayed(waitThreadRunnable, 3);
    }

    private final Runnable recoveryASRTimeRunnable;

    private final Runnable recoverRunnable;

    private synchronized void doChangeText() {
        // Guards again under the lock, because the state can move to 1 between changeASRText's
        // check and this call.
        if (1 == stateOfChangeAsr.get()) {
            // 1：正在变更，不能再变更
            NotePadLog.error("AudioLayout", "Thread Of ASR Is Working, can not doChangeText");
            return;
        }
        if (!CommonUtils2.isOuterScreen()) {
            showKeyboardAndCursor();
        }
        changePartAsrLineToFive();
        // Removes a pending recoverRunnable so an older recovery cannot undo the text change that
        // is starting now.
        if (mHandler.hasCallbacks(recoverRunnable)) {
            mHandler.removeCallbacks(recoverRunnable);
        }
        mIsContentEditTextScrolling = true;
        NotePadLog.info("AudioLayout", "recoveryASRHandler postDelayed recoveryASRTimeRunnable");
        // Only one recovery timer may be pending; any earlier one is removed so the 8000 ms window
        // restarts from this change.
        if (recoveryASRHandler.hasCallbacks(recoveryASRTimeRunnable)) {
            NotePadLog.info("AudioLayout", "recoveryASRHandler removeCallbacks in doChangeText method");
            recoveryASRHandler.removeCallbacks(recoveryASRTimeRunnable);
        }
        // Eight seconds after the last change, recoveryASRTimeRunnable runs on recoveryASRHandler;
        // every new change pushes that back.
        recoveryASRHandler.postDelayed(recoveryASRTimeRunnable, 8000);
    }

    private void doAsr(int asrId) {
        // 非显示模式且非海外版本时，对部分id做映射
        if (!AsrItem.isShow() && !AsrItem.isOverSea()) {
            if (asrId == 12) {
                asrId = 202;
            } else if (asrId == 13) {
                asrId = 203;
            }
        }
        AsrItem childItem = AsrItem.getChildItem(asrId);
        // Domestic path without offline collect: when the lookup fails, it falls back to
        // getShowChild(asrId, 2). Overseas, show or offline-collect path: translation ids, or
        // items with id 100, use the overseas item instead.
        if (!AsrItem.isOverSea() && !AsrItem.isShow() && !OfflineCollectConfig.getInstance().isEnabled()) {
            if (childItem != null && childItem.mId == 2 && AsrItem.isChineseChild(asrId)) {
                childItem = AsrItem.getChildItem(asrId);
            }
            if (childItem == null) {
                childItem = AsrItem.getShowChild(asrId, 2);
            }
        } else if (AsrItem.isTransChild(asrId) || childItem != null && childItem.mId == 100) {
            childItem = getOverSeaAsrItem();
        }
        // Stops when no item could be resolved for the id.
        if (childItem == null) {
            NotePadLog.error("AudioLayout", "error asr item for id : " + asrId);
            return;
        }
        doAsr(childItem, false);
    }


    private void changeTranslatorTextTitle() {
        Context context = getContext();
        if (context == null || mAsrTranslatorSwitchBtn == null) {
            return;
        }
        TextView asrTranslatorDes = mAsrTranslatorSwitchBtn.findViewById(R.id.asr_translator_des);
        if (asrTranslatorDes == null) {
            return;
        }
        if (PreferenceUtil2.isOverseaTranslatorClosed()) {
            asrTranslatorDes.setText(context.getString(R.string.asr_record_to_translation));
        } else {
            // Shows the title as "source → target" using the overseas item's two titles.
            AsrItem asrItem = getOverSeaAsrItem();
            asrTranslatorDes.setText(context.getString(asrItem.mTitle)
                    + " \u2192 "
                    + context.getString(asrItem.mOverTitle));
        }
    }

    private void changeAsrToTextTitle(AsrItem asrItem) {
        if (mAsrContentSwitchBtn == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle mAsrContentSwitchBtn is Null");
            return;
        }
        Context context = getContext();
        if (context == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle context is Null");
            return;
        }
        TextView asrContentSwitchDes =
                (TextView) mAsrContentSwitchBtn.findViewById(R.id.asr_control_voice_to_text_des);
        if (asrContentSwitchDes == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle asrContentSwitchDes is Null");
            return;
        }
        asrContentSwitchDes.setText(context.getString(getVoiceToTextSubTitle(asrItem)));
    }

    private void changeChildWidth(View view, int radio) {
        if (view == null) {
            return;
        }
        int width = getChildViewWidth(radio);
        // A width of zero or less means none could be computed, so the current layout is kept. The
        // cast assumes the view sits in a LinearLayout.
        if (width <= 0) {
            return;
        }
        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) view.getLayoutParams();
        linearParam.width = width;
        view.setLayoutParams(linearParam);
    }

    /**
     * Sets every item animation to zero length and turns off change animations, so list updates
     * redraw without flicker.
     */
    private void closeRecycleItemAnimator() {
        if (mAsrContentRecyclerView == null) {
            return;
        }
        mAsrContentRecyclerView.getItemAnimator().setAddDuration(0);
        mAsrContentRecyclerView.getItemAnimator().setChangeDuration(0);
        mAsrContentRecyclerView.getItemAnimator().setMoveDuration(0);
        mAsrContentRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mAsrContentRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private final AudioTextManager mAudioTextManager;

    private void clickSeekProgress(MotionEvent event) {
        // Seeking by tapping text works only during playback that has not been turned off, and
        // only on ACTION_UP.
        if (!getIsPlaying() || mIsTurnOffPlayback) {
            return;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || mAudioTextManager == null) {
            return;
        }
        int start = getOffset(mAsrContentEditText, event);
        NotePadLog.info("AudioLayout", "clickSeekProgress  start = " + start);
        int sentenceIndex = mAudioTextManager.findSentenceIndexByOffset(start);
        if (sentenceIndex != -1) {
            NotePadLog.info("AudioLayout", "clickSeekProgress  " + sentenceIndex);
            // Sentence index times 1000 gives the seek position, so sentence 3 seeks to 3000.
            // Index 0 seeks to 0 and is reported as a time error.
            int toProgress = sentenceIndex * 1000;
            setClickArsTextCursor(sentenceIndex);
            seekTo(toProgress);
            if (toProgress > 0) {
                NotePadReporter.reportAudioClickContent(getContext(), 5, toProgress);
            } else {
                NotePadReporter.reportAudioClickContentTimeError(getContext(), 0, 5);
            }
        }
    }


    /**
     * Seconds between the ASR pause time and now. The pause time is cleared afterwards, so a
     * second call sees null.
     */
    private static long disconnectASRDuration() {
        Instant nowTime = Instant.now();
        Instant disConnectASRTime = AsrAgent.getInstance().getPauseTime();
        long duration = ChronoUnit.SECONDS.between(disConnectASRTime, nowTime);
        AsrAgent.getInstance().setPauseTime(null);
        return duration;
    }

    private void enterSpeedPlayMode(int mode) {
        try {
            if (null == mNoteEditorAudioController) {
                return;
            }
            // Mode indexes SUPPORTED_PLAY_SPEEDS: 0 to 3 map to 0.5x, 1x, 1.5x and 2x.
            if (mode >= 0 && mode <= 3) {
                mNoteEditorAudioController.setSpeed(SUPPORTED_PLAY_SPEEDS[mode]);
                mNoteEditorAudioController.speedPlay(SUPPORTED_PLAY_SPEEDS[mode]);
            } else {
                NotePadLog.error("AudioLayout", "speed should positive");
            }
        } catch (IllegalStateException e) {
            NotePadLog.error("AudioLayout", "set state failed");
        } catch (IllegalArgumentException e) {
            // Reached only after a speed call with a valid mode, so the array index is in range
            // here.
            NotePadLog.error("AudioLayout", "setPlaySpeed: " + SUPPORTED_PLAY_SPEEDS[mode] + " not supported.");
        }
    }

    private void dismissInserView() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).dismissInsertView();
        }
    }

    private boolean checkAsrPermission() {
        if (mFragment instanceof EditWebFragment) {
            // The result is inverted: true means the fragment's check failed. Other fragments
            // return false.
            return !((EditWebFragment) mFragment).checkAsrPermission();
        }
        return false;
    }

    private void deleteMediaFile(int source) {
        // The report id depends on the source and whether this is a perform recording: source 1
        // gives 613 or 483, any other source gives 479.
        int nRepoterResId = (source == 1) ? ((mIsPerformRecord)
                ? 613 : 483)
                : 479;
        if (getContext() == null || this.mActivity == null) {
            return;
        }
        if (source == 0) {
            NotePadReporter.reportSaveAudio(HnNotePadApplication.getInstance().getApplicationContext(), 1);
        } else {
            NotePadReporter.reportOnceEventCount(getContext(),
                    (mIsPerformRecord
                            ? 612 : 482));
        }

        try {
            SpannableStringBuilder title = new SpannableStringBuilder(
                getContext().getString(R.string.Dialog_NoteDetail_Delete));
            title.setSpan(
                    new ForegroundColorSpan(
                    getContext().getColor(33882523)),
                    0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
            View view = View.inflate(this.mActivity, R.layout.delete_all_record_dialog, null);
            HwCheckBox asrCheckBox = view.findViewById(R.id.asr_content_checkbox);
            // When there is ASR text, the custom view with an ASR checkbox is used, and tapping
            // its label toggles the box. Otherwise the dialog shows only a message and the box is
            // forced off, so the positive action never deletes ASR text.
            if (!isAsrContentEmpty()) {
                asrCheckBox.setContentDescription(
                    getContext().getResources()
                    .getString(R.string.dialog_delete_include_asr_content));
                // Expand the clicking area of the parent view.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        asrCheckBox.setChecked(!asrCheckBox.isChecked());
                    }
                };

                HwTextView asrTextView = view.findViewById(R.id.asr_content_textview);
                asrTextView.setOnClickListener(listener);

                HwTextView recordDialogDelete =
                        view.findViewById(R.id.delete_record_dialog_textview);
                recordDialogDelete.setText(R.string.dialog_delete_record_audio);
                builder.setView(view);
            } else {
                asrCheckBox.setChecked(false);
                builder.setMessage(R.string.dialog_delete_record_audio);
            }
            mDeleteMediaDialog = builder.setNegativeButton(R.string.Dialog_NoteDetail_DiscardChange,
                (dialog, which) -> runDeleteMediaFileNegative(nRepoterResId, asrCheckBox, dialog, which))
                            .setPositiveButton(title,
                (dialog, which) -> runDeleteMediaFilePositive(asrCheckBox, nRepoterResId, dialog, which))
                            .create();
            // The dialog is shown only while the activity is alive; the soft keyboard is hidden
            // first so it does not cover the dialog.
            if (this.mActivity != null
                    && !this.mActivity.isFinishing()
                    && mDeleteMediaDialog != null) {
                NotesUtils.hideSoftKeyboard(this.mActivity);
                mDeleteMediaDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(this.mActivity, mDeleteMediaDialog, true);
            }
        } catch (Resources.NotFoundException e) {
            NotePadLog.error("AudioLayout", "deleteMediaFile(): getString(Dialog_NoteDetail_Delete)");
        }
    }
}
