package com.hihonor.notes.note.edit.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import logging2.NotePadLog;
import broadcast.LocalBroadcastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosts the recording and playback view together with the ASR text shown in an edit field, or in a
 * per-speaker list when speakers are distinguished.
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "AudioLayout";
    private static final String ACTION_CHANGE_PLAYING = "spinner.ACTION_CHANGE_PLAYING";
    private static final int UDPATEING_STATE = 2;
    private String mNoteId;
    private String mAsrResult = "";
    private String mLastAsrResult = "";
    private int mBackgroundId;
    private int mInsertPartialResultIndex;
    private int mAsrTimeOffset;
    private long mLastOffsetOfFinal;
    private boolean mIsShowPartHintText = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Long mLastAsrErrorTime = 0L;
    private int mLastAsrTimeOffset;
    private Deque<SpeechRecognizerResult> asrResultDeque = new LinkedList<>();
    private boolean mIsPartialResultShownFlag;
    private boolean mIsAsrPausedBefore;

    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(0);

    private AudioEditText mAsrContentEditText;
    private ScrollView mAsrContentScrollView;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;

    private boolean mIsContentEditTextScrolling;
    private boolean mIsDistinguishSpeakersOpen = false;
    private boolean mIsSelectShowSpeakersOpen = false;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private OnViewGlobalLayoutListener mAsrContentGlobalLayoutListener;
    private boolean mIsAsrContentExpand = false;

    private final AudioTextManager mAudioTextManager;


    private View mMediaPlayerView;

    private RelativeLayout mMediaInfoView;

    private HwTextView mMediaPlayedTime;

    private HwTextView mMediaDuration;

    private HwTextView mMediaTotalTime;

    private ImageView mMediaPauseBtn;

    private TagSeekBar mMediaSeekBar;

    private int mProgress = 0;

    private int mLoadAudioTaskId;

    private StopStepsData mStopStepsData;

    private boolean mIsPerformRecord = true;

    private List<EntityAttach> mPerformAudioAttachs;


    private int mPreviousPlayAudioDuration = 0;

    private int mPreviousRecordAudioDuration = 0;

    private final List<StopStepsData.AudioTimeTag> recordingTagList = new ArrayList<>();

    private boolean mIsHistory = false;

    private boolean mIsSysSource = false;

    private boolean isOpenSpinnerActivity = false;

    private int lastClickPosInDisSpeakersHolder = -1;

    private final Handler waitThreadHandler = new Handler(Looper.getMainLooper());

    private final Runnable recoverRunnable;

    /**
     * Holds the layout only until release(), so a listener still registered on the view tree does
     * no work after release.
     */
    private static class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private AudioLayout mAudioLayout;

        public OnViewGlobalLayoutListener(AudioLayout layout) {
            mAudioLayout = layout;
        }

        @Override
        public void onGlobalLayout() {
            if (mAudioLayout != null) {
                mAudioLayout.onAsrContentScrollViewGlobalLayout();
            }
        }

        public void release() {
            mAudioLayout = null;
        }
    }

    /**
     * Each call registers a new listener; the field keeps only the latest one.
     */
    private void addAsrGlobalLayoutListener() {
        if (mAsrContentScrollView != null) {
            mAsrContentGlobalLayoutListener = new OnViewGlobalLayoutListener(this);
            mAsrContentScrollView.getViewTreeObserver().
                    addOnGlobalLayoutListener(mAsrContentGlobalLayoutListener);
        }
    }

    /**
     * The listener for the audio manager
     */
    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;

    private int mAudioSource;


    private NoteWebViewManager mNoteWebViewManager;

    private boolean mIsGuideBubbleAllowShow;

    /*
     * update the text
     */
    private void addAsrTextGroups(int start, int before, int count) {
        // Edits made while audio is playing are not mirrored into the ASR text groups.
        if (getIsPlaying()) {
            return;
        }
        if (mAudioTextManager == null) {
            return;
        }
        // Only a shown, focused edit field reports user edits; programmatic changes to a hidden or
        // unfocused field are ignored.
        if (mAsrContentEditText != null && !mAsrContentEditText.isShown()) {
            return;
        }
        if (mAsrContentEditText != null && !mAsrContentEditText.hasFocus()) {
            return;
        }
        // While recording, only edits made in the user-editing state (stateOfChangeAsr == 2) are
        // applied, so recognizer output written into the field is not counted twice.
        if (mIsRecording && UDPATEING_STATE != stateOfChangeAsr.get()) {
            return;
        }

        // When not recording, pending recognizer results must be drained first; a null deque also
        // blocks the update.
        if (!mIsRecording && (asrResultDeque == null || asrResultDeque.size() > 0)) {
            return;
        }
        if (!mIsRecording && isStopRecord) {
            return;
        }

        NotePadLog.info(TAG, "addAsrTextGroups isEditByUser = " + (UDPATEING_STATE == stateOfChangeAsr.get())
                + ", isRecording = " + mIsRecording);
        // More characters removed than added means a replace when count > 0, else a pure delete of
        // "before" characters at "start".
        if (before > count) {
            if (count > 0) {
                mAudioTextManager.onInsertInput(start, before, count, getIsRecoding());
            } else {
                mAudioTextManager.onDeleteBefore(start, before);
            }
        } else {
            // While recording, recognizing and user editing, input is forwarded without clearing
            // the pending ASR result.
            if (mIsRecording && isRecognizing && UDPATEING_STATE == stateOfChangeAsr.get()) {
                mAudioTextManager.onInsertInput(start, before, count, mIsRecording);
            } else if (start == 0 && before == count) {
                return;
            } else {
                // Any other insert clears the cached partial result so it is not re-inserted over
                // the user's text.
                mAsrResult = "";
                mAudioTextManager.onInsertInput(start, before, count, mIsRecording);
            }
        }
    }

    private boolean mIsRecordingSava = false;

    private boolean mIsRecording = false;

    private int mRecordAttachGroup = 1;

    private boolean isStopRecord = false;

    private boolean mIsEditMode = false;

    private boolean mIsSaving = false;

    private boolean isRecognizing = false;





    private void addDistinguishSpeakersOnItemListener() {
        DistinguishSpeakersRecyclerView recyclerView = mAsrContentRecyclerView;
        if (recyclerView == null || mAsrDistinguishAdapter == null) {
            return;
        }
        OnRecyclerItemClickListener onItemClickListener =
                new OnRecyclerItemClickListener(recyclerView) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder vh, int pos, int viewId) {
                        // The clicked position is recorded even when the list is read-only, so it
                        // stays current for later use.
                        if (vh instanceof DistinguishSpeakersAdapter.SpeakerViewHolder) {
                            lastClickPosInDisSpeakersHolder =
                                    ((DistinguishSpeakersAdapter.SpeakerViewHolder) vh)
                                            .getAdapterPosition();
                        }
                        // Deleted or history notes keep the speaker list unfocusable and disabled,
                        // and the click is not passed to the adapter.
                        if (mIsDeleted || mIsHistory) {
                            mAsrContentRecyclerView.setFocusable(false);
                            mAsrContentRecyclerView.setEnabled(false);
                            return;
                        }
                        mAsrContentRecyclerView.setFocusable(true);
                        mAsrContentRecyclerView.setEnabled(true);
                        mAsrDistinguishAdapter.onItemClicked(vh, pos, viewId);
                    }

                    @Override
                    public void onItemLongClick(RecyclerView.ViewHolder vh) {
                        if (mIsDeleted || mIsHistory) {
                            mAsrContentRecyclerView.setFocusable(false);
                            mAsrContentRecyclerView.setEnabled(false);
                            return;
                        }
                        mAsrContentRecyclerView.setFocusable(true);
                        mAsrContentRecyclerView.setEnabled(true);
                    }
                };
        mAsrContentRecyclerView.addOnItemTouchListener(onItemClickListener);
    }


    private boolean mIsFromRecordingStart;


    /**
     * Builds a finished-recording entry from the audio files of the given group and saves it to
     * the web view manager.
     */
    private void addStopSteps(String title,
                              String audioName,
                              long absoluteTime,
                              int duration,
                              int group) {
        NotePadLog.info(TAG, "addStopSteps absoluteTime:" + absoluteTime + " duration:"
                + duration + " group:" + group + " mRecordAttachGroup:" + mRecordAttachGroup);
        String recordFile = audioName;
        // An empty or null name falls back to the default name for the group.
        if ((recordFile == null) || TextUtils.isEmpty(recordFile)) {
            recordFile = getDefaultAudioName(group);
            NotePadLog.info(TAG, "addStopStep");
        }
        // Drops the in-progress entry so the finished one replaces it.
        if (mStopStepsData != null) {
            mStopStepsData = null;
        }

        if (mNoteWebViewManager == null) {
            return;
        }
        int beforeHeight = 0;
        List<StopStepsData> stopStepsList = mNoteWebViewManager.getStopStepsList();
        int listSize = stopStepsList.size();
        // The new entry starts where the last one ends: a last entry with mode 1000 and duration
        // 500 gives beforeHeight 1500.
        if (listSize > 0) {
            StopStepsData steps = stopStepsList.get(listSize - 1);
            beforeHeight = steps.getMode() + steps.getDuration();
        }

        StopStepsData stopStepsData = new StopStepsData(title, recordFile,
                absoluteTime, beforeHeight, duration, group);

        // Works on a copy so a null or empty attachment list just yields no files.
        List<EntityAttach> performsWithSl = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(mPerformAudioAttachs)) {
            performsWithSl.addAll(mPerformAudioAttachs);
        }


        for (EntityAttach media : performsWithSl) {
            File recordAudio = new File(getRecordRootPath(media.parentUuid), media.fileName);
            // Missing or zero-length files are logged and skipped, never attached.
            if (!recordAudio.exists() || recordAudio.length() == 0) {
                NotePadLog.error(TAG, "updateAudioPerformData file not exits or is empty:"
                                + recordAudio.getName() + " group:" + media.attachGroup + " parentUuid:" + media.parentUuid);
                continue;
            }
            // A group that fails to parse is compared as whatever parseIntSafe returns, so it is
            // matched like any other value.
            if (CommonUtils2.parseIntSafe(media.attachGroup) == group) {
                stopStepsData.addFile(recordAudio);
            }
        }

        // Stored time tags are loaded only when no tags were collected during this recording.
        if (recordingTagList.isEmpty()) {
            updateAudioTimeTags(stopStepsData);
        }
        Optional.ofNullable(mNoteWebViewManager)
                .ifPresent(webViewManager -> saveStopStepsToManager(stopStepsData, webViewManager));
    }

    /**
     * Adds the current in-progress recording to the list, creating a placeholder with duration -1
     * for the current group if none exists.
     */
    private void addTagToTempAudioItem(List<StopStepsData> tempList) {
        NotePadLog.info(TAG, "addTagToTempAudioItem");
        if (mStopStepsData == null) {
            mStopStepsData = new StopStepsData("", getDefaultAudioName(mRecordAttachGroup), 0,
                    0, -1, mRecordAttachGroup);
        }
        tempList.add(mStopStepsData);
        // Only tags not yet bound to an entry are attached, so tags already owned by another entry
        // keep their parent.
        for (StopStepsData.AudioTimeTag tagItem : recordingTagList) {
            if (tagItem.getParent() == null) {
                tagItem.attachToParent(mStopStepsData);
            }
        }
    }


    public boolean mIsDeleted = false;


    /**
     * Notifies in-process receivers which audio entry is now playing; delivery stays within this
     * app's local broadcasts.
     */
    private void broadcastCurrentPlayingData(StopStepsData audioData) {
        Intent it = new Intent(ACTION_CHANGE_PLAYING).putExtra("audio_data", audioData);
        LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(it);
    }

}
