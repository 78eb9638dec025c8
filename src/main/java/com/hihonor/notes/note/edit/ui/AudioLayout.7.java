package com.hihonor.notes.note.edit.ui;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.android.widget.Spinner;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.asr.agent.AsrAgent;
import logging2.NotePadLog;

import java.io.File;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Layout hosting recording and playback controls plus the speech-to-text panel, implementing
 * View.OnClickListener so the play, pause, delete, record start/stop and spinner-down views share
 * one click handler.
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "AudioLayout";

    /**
     * Playback speed labels; the spinner position (0 to 3) is what gets passed on as the speed
     * mode, so reordering these changes which speed each position selects.
     */
    private static final String[] SPINNER_PLAY = new String[]{
            "0.5X", "1.0X", "1.5X", "2.0X"};

    public ImageView mMediaPlayBtn;

    private int mAsrTimeOffset;

    private int mLastAsrTimeOffset;

    public boolean mIsDeleted = false;
    private boolean mIsPartialResultShownFlag;

    private int mBackgroundId;

    private boolean mIsPerformRecord = true;

    private final Deque<String> mRecentUsedNames = new LinkedList<>();

    private List<EntityAttach> mPerformAudioAttachs;
    private Fragment mFragment;

    private boolean isAndroidAudioEdit() {
        if (mFragment instanceof EditWebFragment) {
            return ((EditWebFragment) mFragment).isAndroidAudioEdit();
        }
        return false;
    }

    private void initAsrExpandBtn() {
        mAsrContentExpandBtn = findViewById(R.id.asr_bottomsheet_indicate);
        if (mAsrContentExpandBtn != null) {
            mAsrContentExpandBtn.setContentDescription(
                    getContext().getString(R.string.audio_quick_record_edit_box)
                            + getContext().getString(R.string.collapse_more));
        }
        mAsrExpandContainer = findViewById(R.id.asr_indicate_container);
        if (mAsrExpandContainer != null) {
            mAsrExpandContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Once the audio is deleted the touch is consumed and ignored, so the panel
                    // can no longer be toggled.
                    if (mIsDeleted) {
                        return true;
                    }
                    // Touches on a history entry only show a toast and are consumed, leaving the
                    // panel state unchanged.
                    if (getIsHistory2(AudioLayout.this)) {
                        NotePadLog.info(TAG, "asr btn touch in history.");
                        showInHistoryToast();
                        return true;
                    }
                    int action = event.getAction();
                    // The scroll view stays locked for the whole gesture and is released only on
                    // ACTION_UP, so a vertical drag on the indicator does not also scroll the
                    // note.
                    if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                        getAudioLayoutCallBack(AudioLayout.this)
                                .disableScrollViewTouch(action != MotionEvent.ACTION_UP);
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        // The down Y is saved so the up event can measure the swipe distance.
                        setTouchDownY(AudioLayout.this, event.getY());
                    } else if (action == MotionEvent.ACTION_UP) {
                        onAsrIndicatorTouchUp(AudioLayout.this);
                        // The up Y must be stored before the comparisons below, which read it
                        // back.
                        setTouchUpY(AudioLayout.this, event.getY());
                        // A stylus or a tap toggles the panel, a vertical swipe sets it
                        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                            controlAsrContentView(!getIsAsrContentExpand(AudioLayout.this));
                        } else if (getTouchDownY(AudioLayout.this) - getTouchUpY(AudioLayout.this)
                                >= TOUCH_TOLERANCE) {
                            controlAsrContentView(false);
                        } else if (getTouchUpY(AudioLayout.this) - getTouchDownY(AudioLayout.this)
                                >= TOUCH_TOLERANCE) {
                            controlAsrContentView(true);
                        } else if (Math.abs(getTouchUpY(AudioLayout.this)
                                - getTouchDownY(AudioLayout.this)) <= 1.0F) {
                            controlAsrContentView(!getIsAsrContentExpand(AudioLayout.this));
                            NotePadReporter.reportAsrExpandState(getReportContext(AudioLayout.this),
                                    getIsAsrContentExpand(AudioLayout.this) ? 1 : 0);
                        }
                        if (getAsrContentExpandBtn(AudioLayout.this) != null) {
                            // Posted so the announcement reads the content description after the
                            // toggle has had a chance to update it.
                            getAsrContentExpandBtn(AudioLayout.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    getAsrContentExpandBtn(AudioLayout.this).announceForAccessibility(
                                            getAsrContentExpandBtn(AudioLayout.this).getContentDescription());
                                }
                            });
                        }
                    }
                    // Every event is consumed so the container receives the whole gesture through
                    // to ACTION_UP.
                    return true;
                }
            });
        }
    }

    private void initPlayView() { // NOSONAR
        mAudioViewContainer = findViewById(R.id.audio_view_container);
        mPlayAudioView = findViewById(R.id.play_layout);
        mMediaInfoView = (RelativeLayout) findViewById(R.id.media_info_view);
        mMediaPlayerView = findViewById(R.id.media_player_view);

        mMediaDuration = findViewById(R.id.media_duration);
        if (mMediaDuration != null) {
            mMediaDuration
                    .setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2
                    .applyTimeTextStyle(getContext(), mMediaDuration, 0);
        }

        mMediaTimeView = (RelativeLayout) findViewById(R.id.media_time_view);
        mMediaPlayedTime = (HwTextView) findViewById(R.id.media_played_time);
        if (mMediaPlayedTime != null) {
            mMediaPlayedTime
                    .setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            // The played-time label is fixed to the width of its zero text plus three spaces, so
            // the layout does not shift as the digits change during playback.
            int length = (int) (mMediaPlayedTime.getPaint().measureText(mMediaPlayedTime
                    .getText().toString()) + mMediaPlayedTime.getPaint().measureText(
                    "   "));
            mMediaPlayedTime.setWidth(length);
            CommonUtils2.applyTimeTextStyle(getContext(), mMediaPlayedTime, 0);
        }

        mMediaTotalTime = (HwTextView) findViewById(R.id.media_total_time);
        mMediaTimeDivider = (HwTextView) findViewById(R.id.media_divider);
        // Unlike the neighbouring labels this one is not null-checked, so the layout must contain
        // media_total_time.
        mMediaTotalTime
                .setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
        CommonUtils2.applyTimeTextStyle(getContext(), mMediaTotalTime, 0);

        initSeekBar();

        mMediaPlayPauseView = (RelativeLayout) findViewById(R.id.media_play_pause);
        mMultiplyPlaybackView = findViewById(R.id.btn_speed_play);
        mMultiplyPlaybackBtn = findViewById(R.id.speed_play);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                ColorSelectController.getAdapterStyleLayoutResourceId(mBackgroundId),
                SPINNER_PLAY);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMultiplyPlaybackBtn.setAdapter(adapter);
        // Position 1 is "1.0X", so playback starts at normal speed.
        mMultiplyPlaybackBtn.setSelection(1);
        mMultiplyPlaybackBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true swallows the touch so the speed spinner cannot open for deleted
                // audio or in history; returning false lets the spinner handle it normally.
                if (mIsDeleted) {
                    return true;
                }
                if (getIsHistory2(AudioLayout.this)) {
                    NotePadLog.info(TAG, "play btn touch in history.");
                    showInHistoryToast();
                    return true;
                }
                return false;
            }
        });
        mMultiplyPlaybackBtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callEnterSpeedPlayMode(AudioLayout.this, position);
                NotePadReporter.reportAsrSpeedPlay(getContext(), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mMediaPlayBtn = (ImageView) findViewById(R.id.media_play_btn);
        mMediaPlayBtn.setOnClickListener(this);

        mMediaPauseBtn = (ImageView) findViewById(R.id.media_pause_btn);
        mMediaPauseBtn.setOnClickListener(this);

        mMediaDeleteBtn = findViewById(R.id.media_delete_btn);
        if (mMediaDeleteBtn != null) {
            mMediaDeleteBtn.setOnClickListener(this);
        }
        mRecordAudioStop = findViewById(R.id.record_audio_stop);
        if (mRecordAudioStop != null) {
            mRecordAudioStop.setOnClickListener(this);
        }
        mRecordAudioStopBtn = findViewById(R.id.record_audio_stop_btn);
        AccessibilityUtils.setAccessibilityClassName(mRecordAudioStopBtn,
                Button.class.getName());
        mRecordAudioStart = findViewById(R.id.record_audio_start);
        if (mRecordAudioStart != null) {
            mRecordAudioStart.setOnClickListener(this);
        }
        mRecordAudioStartBtn = findViewById(R.id.record_audio_start_btn);
        AccessibilityUtils.setAccessibilityClassName(mRecordAudioStartBtn,
                Button.class.getName());

        mAudioSpinnerDown = (RelativeLayout) findViewById(R.id.audio_spinner_down);
        mRecordingAudioSpinnerDown =
                (RelativeLayout) findViewById(R.id.audio_spinner_down_recording);
        if (mAudioSpinnerDown != null) {
            mAudioSpinnerDown.setOnClickListener(this);
        }

        if (mRecordingAudioSpinnerDown != null) {
            mRecordingAudioSpinnerDown.setOnClickListener(this);
        }

        mAudioDivider = findViewById(R.id.media_control_divider);

        initAsrContentView();
        initRecordLongPress();
        RecordNotificationHelper.getInstance().cancelPlayNotification();
        RecordNotificationHelper.getInstance().cancelRecordNotification();
    }

    private void initRecordLongPress() {
        mLongPressView = findViewById(R.id.media_controller_view);
        // Only records where the finger went down, when a point holder exists; returning false
        // leaves normal touch handling, such as long press, to the view.
        mLongPressView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && getStartDownPoint(AudioLayout.this) != null) {
                    getStartDownPoint(AudioLayout.this).set(event.getX(), event.getY());
                }
                return false;
            }
        });
    }

    private void initSeekBar() {
        mMediaSeekBar = (TagSeekBar) findViewById(R.id.media_seek_bar);
        ChangeViewColorController.updateSeekBarProgressDrawableTint(mMediaSeekBar);
        mMediaSeekBar.setOnSeekBarChangeListener(new HwSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes from both playback and user drags update the played time; the
                // flag records which caused it.
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.updatePlayedTime(progress);
                    mNoteEditorAudioController.setIsUserTouch(fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(HwSeekBar seekBar) {
                if (seekBar == null) {
                    NotePadLog.error(TAG, "seekBar is null");
                    return;
                }
                // The starting position is kept so the report on release can show where the drag
                // began.
                setStartTrackingProgress(AudioLayout.this, seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(HwSeekBar seekBar) {
                if (seekBar == null || mNoteEditorAudioController == null) {
                    NotePadLog.error(TAG, "seekBar or mNoteEditorAuioControllor is null");
                    return;
                }
                int endTrackingProgress = seekBar.getProgress();
                // Seeking happens only when the drag ends, not on every progress change.
                mNoteEditorAudioController.seekTo(endTrackingProgress);
                mNoteEditorAudioController.setIsUserTouch(false);
                LinkedHashMap<String, Object> eventMap = new LinkedHashMap<>();
                int allTime = mNoteEditorAudioController.getAudioTime();
                // A zero total length skips reporting, which also avoids dividing by zero in the
                // ratios below.
                if (allTime != 0) {
                    if (getIsPerformRecord(AudioLayout.this)) {
                        eventMap.put("type", getIsEditMode(AudioLayout.this) ? 1 : 0);
                    }
                    // Progress is reported as a fraction of the total; for example progress 3000
                    // of 12000 reports 0.25.
                    eventMap.put("start_progress",
                            getStartTrackingProgress(AudioLayout.this) / (float) allTime);
                    eventMap.put("end_progress", endTrackingProgress / (float) allTime);
                    eventMap.put("total_time", allTime);
                    // The event id differs between the record-style layout (610) and plain
                    // playback (480).
                    NotePadReporter
                            .reportOnceEventWithMap(AudioLayout.this.getContext(),
                                    getIsPerformRecord(AudioLayout.this) ? 610 : 480,
                                    eventMap);
                }
            }
        });
        // The seek bar touch area is widened only in portrait.
        if (!CommonUtils2.isLandscape(getContext())) {
            expandSeekBarHotSpot();
        }
    }

    private void invalidateOptionsMenu() {
        if (mActivity != null) {
            NotePadLog.info(TAG, "invalidateOptionsMenu: ");
            mActivity.invalidateOptionsMenu();
        }
    }

    private View mAudioDivider;

    private AudioExternalScreenBottomLayout.AudioBottomLayoutCallBack mAudioBottomLayoutCallBack;
    private ViewStub mAudioExternalScreenBottomStub;
    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;
    // 以下是语音转文字处理部分的参数
    private View mLongPressView;
    private RelativeLayout mAudioSpinnerDown;
    private RelativeLayout mRecordingAudioSpinnerDown;
    private AudioEditText mAsrContentEditText;
    private View mAsrContentExpandBtn;
    private View mAsrExpandContainer;
    private ScrollView mAsrContentScrollView;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    /**
     * Text already confirmed before the current recognition session; it starts empty.
     */
    private String mLastAsrResult = "";
    private final AudioTextManager mAudioTextManager;
    private int mInsertPartialResultIndex;
    /**
     * Length of partial text that has become final; it is reset to 0 for each session.
     */
    private int partialToFinalStrLength = 0;
    /**
     * Minimum vertical travel in pixels for a swipe on the ASR indicator to set the panel state.
     */
    private static final int TOUCH_TOLERANCE = 10;

    /**
     * The outer-screen bottom bar is inflated only when the outer screen is enabled; otherwise its
     * layout and callback stay null.
     */
    private void initExternalScreenBottomLayout() {
        if (CommonUtils2
                .isOuterScreenEnabled()) {
            mAudioExternalScreenBottomStub = findViewById(
                    R.id.layout_asr_distinguish_speaker_control_outer_screen);
            mAudioExternalScreenBottomLayout =
                    (AudioExternalScreenBottomLayout) mAudioExternalScreenBottomStub.inflate();
            mAudioBottomLayoutCallBack =
                    new AudioExternalScreenBottomLayout.AudioBottomLayoutCallBack() {

                        @Override
                        public void onStartRecordAudio() {
                            // 开始录音
                            NotePadLog.warn(TAG, "onStartRecordAudio");
                            if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                                // The outer-screen start runs only when the layout callback
                                // exists, and recording is started after the start-click handling.
                                recordAudioStartOuterClick();
                                getAudioLayoutCallBack(AudioLayout.this)
                                        .controlPerformRecording(true, false);
                                onAsrContentScrollViewGlobalLayout();
                                callHandlePartHintText(AudioLayout.this);
                            }
                        }

                        @Override
                        public void onSaveAudioNote() {
                            // 保存音频录音
                            NotePadLog.warn(TAG, "onStartRecordAudio");
                            if (getAudioLayoutCallBack(AudioLayout.this) != null) {
                                getAudioLayoutCallBack(AudioLayout.this).onSaveAudioNote();
                            }
                        }

                        @Override
                        public void onStopRecordAudio() {
                            // 停止录音
                            NotePadLog.warn(TAG, "onStopRecordAudio");
                            // Stopping requires both the outer-screen layout and the callback; if
                            // either is missing, nothing happens.
                            if (getAudioExternalScreenBottomLayout(AudioLayout.this) == null
                                    || getAudioLayoutCallBack(AudioLayout.this) == null) {
                                return;
                            }
                            getAudioExternalScreenBottomLayout(AudioLayout.this).onClickRecordAudioStop();
                            setIsGuideBubbleAllowShow2(AudioLayout.this, true);
                            dismissPartEditText();
                            getAudioLayoutCallBack(AudioLayout.this)
                                    .controlPerformRecording(false, false);
                        }

                        @Override
                        public void onAddFlag() {
                            // 添加标签
                            NotePadLog.warn(TAG, "onAddFlag");
                            callHandleAddTag(AudioLayout.this);
                        }

                        @Override
                        public void onAsrDistinguishSpeakers() {
                            //语音转文字
                            NotePadLog.warn(TAG, "onAsrDistinguishSpeakers");
                            callHandleAsrDistinguishSpeakers(AudioLayout.this);
                        }
                    };
            mAudioExternalScreenBottomLayout.setAudioBottomLayoutCallBack(mAudioBottomLayoutCallBack);
        }
    } // NOSONAR

    // 录音过程中语音转文字状态
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final HashMap<String, String> mSpeakerChangedMap = new HashMap<>();
    private boolean mIsDistinguishSpeakersOpen = false;

    /**
     * Resets the per-session recognition state before new results arrive: it takes the current
     * text as the confirmed base and clears partial indexes, offsets, the byte count and speaker
     * renames.
     */
    private void initFinalAndPartialProcess() {
        mLastAsrResult = mAsrContentEditText.getText().toString();
        // If speaker segments exist, partial results are inserted after the last speaker's name;
        // if that name is empty, the previous index is kept.
        if (mSpeakersDataList != null && !mSpeakersDataList.isEmpty()) {
            String text =
                    mSpeakersDataList.get(mSpeakersDataList.size() - 1)
                            .getSpeakerName();
            if (!TextUtils.isEmpty(text)) {
                mInsertPartialResultIndex = text.length();
            }
        }
        mIsPartialResultShownFlag = false;
        partialToFinalStrLength = 0;
        if (mAudioTextManager != null) {
            mAudioTextManager.clearPartialIndex();
        }
        // New result times are offset by the audio length already recorded, so they line up after
        // the existing audio.
        if (mNoteEditorAudioController != null) {
            mAsrTimeOffset = mNoteEditorAudioController.getAudioTime();
        }
        mLastAsrTimeOffset = 0;
        mLastOffsetOfFinal = 0;
        AsrAgent.getInstance().resetBytesCount();
        if (mSpeakerChangedMap != null) {
            mSpeakerChangedMap.clear();
        }
        NotePadLog.info(TAG, "initFinalAndPartialProcess mAsrTimeOffset = " + mAsrTimeOffset);
    }

    /**
     * Reloads the recently used speaker names for this note from its cache file; a missing file or
     * unparsable JSON leaves the deque empty.
     */
    private void initEditNameDeque() {
        mRecentUsedNames.clear();
        File cacheFile = NotesUtils
                .getRecentNameCacheFile(getContext(), mNoteId);
        if (cacheFile != null && cacheFile.exists()) {
            String jsonData = FileUtils2
                    .readStringFromFile(cacheFile.getPath());
            Deque<String> recentNames = JsonUtils2.fromJsonType(jsonData,
                    new TypeToken<Deque<String>>() {
                    }.getType());
            if (recentNames != null) {
                mRecentUsedNames.addAll(recentNames);
            }
        }
    }

    /**
     * A new recording with no attachments takes the default speaker-separation setting; existing
     * audio follows whether the speaker data was changed.
     */
    private void initCtsOption() {
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            mIsDistinguishSpeakersOpen = PreferenceUtil2.isAsrOpenCtsDefault();
        } else {
            mIsDistinguishSpeakersOpen = mAudioTextManager.isSpeakerDirty();
        }
    }

    private void initDistinguishSpeakersButtonStatus() {
        if (getContext() == null || mAudioTextManager == null) {
            return;
        }

        NotePadLog.info(TAG, "initDistinguishSpeakersButtonStatus enter. cts status : "
                + mIsDistinguishSpeakersOpen);

        controlDistinguishSpeakers();

        // The speaker list is shown only when separation is on and segments exist; otherwise the
        // plain text editor and its scroll view are shown. Both branches refresh the inner and
        // outer screen buttons.
        if (mIsDistinguishSpeakersOpen && mSpeakersDataList != null
                && mSpeakersDataList.size() > 0) {
            if (mAsrContentRecyclerView != null) {
                mAsrContentRecyclerView.setVisibility(View.VISIBLE);
            }
            setSelectSpeakersShowControl(true);
            if (mAsrContentEditText != null) {
                mAsrContentEditText.setVisibility(View.GONE);
            }
            if (mAsrContentScrollView != null) {
                mAsrContentScrollView.setVisibility(View.GONE);
            }
            updateDistinguishSpeakersButtonState();
            updateDistinguishSpeakersButtonStateOuterScreen();
        } else {
            if (mAsrContentRecyclerView != null) {
                mAsrContentRecyclerView.setVisibility(View.GONE);
            }
            setSelectSpeakersShowControl(false);
            if (mAsrContentEditText != null) {
                mAsrContentEditText.setVisibility(View.VISIBLE);
            }
            if (mAsrContentScrollView != null) {
                mAsrContentScrollView.setVisibility(View.VISIBLE);
            }
            updateDistinguishSpeakersButtonState();
            updateDistinguishSpeakersButtonStateOuterScreen();
        }
    }

    private Activity mActivity;

    private View mAudioViewContainer;
    private View mPlayAudioView;

    private HwTextView mMediaDuration;
    private HwTextView mMediaPlayedTime;
    private HwTextView mMediaTotalTime;
    private HwTextView mMediaTimeDivider;
    private TagSeekBar mMediaSeekBar;

    private ImageView mMediaDeleteBtn;

    private RelativeLayout mMediaPlayPauseView;
    private RelativeLayout mMultiplyPlaybackView;
    private Spinner mMultiplyPlaybackBtn;

    private ImageView mMediaPauseBtn;
    private RelativeLayout mMediaInfoView;
    private RelativeLayout mMediaTimeView;
    private View mMediaPlayerView;
    public RelativeLayout mRecordAudioStart;
    private RelativeLayout mRecordAudioStop;
    private ImageView mRecordAudioStopBtn;
    private ImageView mRecordAudioStartBtn;

    public NoteEditorAudioController mNoteEditorAudioController;
    private String mNoteId;
    private long mLastOffsetOfFinal;

}
