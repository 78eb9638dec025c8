package com.hihonor.notes.note.edit.ui;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.ArraySet;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.android.widget.ImageView;
import com.hihonor.android.widget.ScrollView;
import com.hihonor.android.widget.Spinner;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.notepad.notes.ui.AudioWaveDrawer;
import com.hihonor.notepad.record.step.AudioEditText;
import com.hihonor.notepad.record.step.AudioTextManager;
import com.hihonor.notepad.record.step.StopStepsData;
import com.hihonor.notepad.record.step.TagSeekBar;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteEditorAudioController;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.WebAsrManager;
import com.hihonor.notes.note.edit.search.SearchIndexRange;
import com.hihonor.notes.quicknote.AudioFocusManager2;
import com.hihonor.notes.record.DistinguishSpeakersAdapter;
import com.hihonor.notes.record.DistinguishSpeakersRecyclerView;
import com.hihonor.notes.record.RecordSegment;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import app.asr.agent.AsrAgent;
import event.EventListener2;
import logging2.NotePadLog;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 录音布局 Holds visual components for the audio recording layout.
 */
public class AudioLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Values for flaAndAIGCButtonState, which starts at AIGC_FLAG_BUTTON_VISIBLE.
     */
    public static final int FLAG_BUTTON_GONE = 0;
    public static final int AIGC_BUTTON_GONE = 1;
    public static final int AIGC_FLAG_BUTTON_VISIBLE = 2;

    /**
     * Tells who last changed the ASR text: nobody, the recognizer or the user.
     */
    public static final int NOT_EDIT_BY_ASR = 0;
    public static final int EDIT_BY_ASR = 1;
    public static final int EDIT_BY_USER = 2;

    private static final int CHANGE_PARTIAL_ASR_MODE = 0;
    private static final int CHANGE_FINAL_ASR_MODE = 1;
    private static final int INSERT_FINAL_ASR_MODE = 2;


    /**
     * Kinds of update applied to the speaker-split list: none, change, insert or remove.
     */
    private static final int DIS_UPDATE_STATUS_DEFAULT = 0;
    private static final int DIS_UPDATE_STATUS_CHANGE = 1;
    private static final int DIS_UPDATE_STATUS_INSERT = 2;
    private static final int DIS_UPDATE_STATUS_REMOVE = 3;

    private static final int DELETE_FROM_CLICK = 0;
    private static final int DELETE_FROM_LONG_CLICK = 1;
    private static final int LOCATION_REC = 2;
    private static final int NAME_LIMIT = 10;
    private static final int TOUCH_DISTANCE = 10;

    private final AudioTextManager mAudioTextManager;

    private EventListener2 mPlayNotificationCallback;
    private Fragment mFragment;
    private View mPlayAudioView;
    private ScrollView mAsrContentScrollView;
    private AudioExternalScreenBottomLayout mAudioExternalScreenBottomLayout;
    private ViewStub mAudioExternalScreenBottomStub;
    private DistinguishSpeakersRecyclerView mAsrContentRecyclerView;
    /**
     * 结束Asr(非录音页面调用)超时时间.
     */
    private static final int ASR_STOP_DELAY_TIME = 5 * 60 * 1000;
    public NoteEditorAudioController mNoteEditorAudioController;
    /**
     * Indexes line up with SPINNER_PLAY: entry i is the speed shown by label i. Adding a speed
     * means editing both arrays in the same order.
     */
    private static final float[] SUPPORTED_PLAY_SPEEDS = {0.5f, 1.0f, 1.5f, 2.0f};

    private static final String[] SPINNER_PLAY = {
        "0.5X", "1.0X", "1.5X", "2.0X"
    };
    public boolean mIsAsrRecognizeOpen = false;
    private boolean mIsGuideBubbleAllowShow;

    private HwImageButton mSpinnerButton;


    private static final String TAG = "AudioLayout";
    private static final int ONE_SECOND = 1000;
    private String mNoteId;

    private static final String FLAG_PART_ASR_RESULT = "...";
    private static final String FINAL_ASR_RESULT = "final";
    /**
     * Tags for the recognizer result types, used to pick how each result is written into the text.
     */
    private static final String PARTIAL_TO_FINAL_ASR_RESULT = "partialToFinal";
    /**
     * Inserted between consecutive recognized sentences.
     */
    private static final String SPACE_BETWEEN_SENTENCES = " ";
    private static final int SPEAKER_STR_START_INDEX = 3;
    private static final int ASR_CONTROL_PANEL_HEIGHT = 56;
    private static final int ASR_TR_ANIMATOR_DURATION = 1500;
    private static final int ASR_TR_ANIMATOR_START = 0;
    private static final int ASR_TR_ANIMATOR_END = 300;
    private static final int ASR_EDITTEXT_PADDING_TOP = 16;
    private static final int ASR_OFFSET_INPUT_OF_UN_DIS = 256;
    private static final int ASR_OFFSET_INPUT_OF_DIS = 272;
    private static final int MAX_LINE_IN_EDIT_ASR = 5;

    private static final int MAX_LINE_IN_EDIT_WEB = 2;

    /**
     * Fractions used to bound the ASR panel height. For example, on a 2000 px tall view the panel
     * would range from 200 px (0.1) to 700 px (0.35). Landscape uses the smaller 0.04 minimum.
     */
    private static final float ASR_PANEL_MAX_HEIGHT_SCALE = 0.35f;
    private static final float ASR_PANEL_MIN_HEIGHT_SCALE = 0.1f;
    private static final float  ASR_PANEL_MIN_HEIGHT_SCALE_IN_LAND_SPACE = 0.04f;
    private static final float EXTEND_ICON_RORATION_OPEN_FROM = 0;
    private static final float EXTEND_ICON_RORATION_OPEN_TO = 180;
    private static final float EXTEND_ICON_RORATION_CLOSE_FROM = 180;
    private static final float EXTEND_ICON_RORATION_CLOSE_TO = 0;
    /**
     * summary最大字数.
     */
    private static final int MAX_WORD_NUM_SUMMARY = 100000;
    /**
     * summary最小字数.
     */
    private static final int MIN_WORD_NUM_SUMMARY = 20;
    /**
     * summary是否正在展示.
     */
    private boolean mIsSummaryShowing;
    private static final int SPINNER_ANIMATION_DURATION = 300;
    private static final int RECORD_RESERVED_GAP_HEIGHT = 32;
    private static final int RECORD_EXPAND_BTN_HEIGHT = 18;
    private static final int RECORD_BAR_HEIGHT = 68;
    private static final int MAX_TO_LAND = 400;
    private static final String SEGMENT_SYMBOL_WRAP = "\n";
    /**
     * ASR文本变更状态，由waitThreadRunnable轮询.
     */
    public final AtomicInteger stateOfChangeAsr = new AtomicInteger(CHANGE_PARTIAL_ASR_MODE);
    private final int WAIT_THREAD_COMPLETE_TIME;
    private final int WAIT_USER_OPERATION_TIME;
    public boolean isAllowAutoScroll = true;
    private static final Object SYNC_LOCK = new Object();
    private boolean mIsNotScrollByHand;

    private static final int Y_OFF_DP = 8;

    private boolean mIsShowPartHintText = false;

    private int partialToFinalStrLength = 0;
    private int lastOffset = 0;
    private long mLastOffsetOfFinal = 0;
    private Long mLastAsrErrorTime = 0L;
    /**
     * 记录最近tr的结果(final)和顺序
     */
    private Deque<SpeechRecognizerResult> asrResultDeque = new LinkedList<>();
    private View mGenerateSummaryButton;
    private View mGenerateCoherenceButton;
    public ImageView mMediaPlayBtn;
    private AlertDialog mDeleteMediaDialog;
    /**
     * Play icon description : It is a playback button in the record item
     * control layout. If the AudioRecord is clicked in playback state, it will
     * pause.
     */
    private ImageView mMediaPauseBtn;
    /**
     * Delete all text of media.
     */
    private ImageView mMediaDeleteBtn;
    private HwTextView mMediaTotalTime;
    private HwTextView mMediaTimeDivider;
    /**
     * Record played time, which is 00:00 before playback.
     */
    private HwTextView mMediaPlayedTime;
    private TagSeekBar mMediaSeekBar;
    private AudioFocusManager2 mAudioFocusManager;
    private WebAsrManager mWebAsrManager;

    /**
     * asr识别数据*.
     **/
    private EntityAttach mEntityAttach;
    /**
     * distinguish Speakers map .
     **/
    private EntityAttach mDisSpeakersAsrResAttach;
    private RelativeLayout mMediaPlayPauseView;
    private RelativeLayout mMediaTimeView;
    private RelativeLayout mMultiplyPlaybackView;
    private Spinner mMultiplyPlaybackBtn;
    private View mAsrDividerContent;
    private View mMediaPlayerView;
    private View mLongPressView;
    private View mAudioViewContainer;
    private RelativeLayout mRecordLayout;
    private HwTextView mRecordAllTime;
    private RelativeLayout mRecordingAudioSpinnerDown;
    private AudioWaveDrawer mRecordAudioWaveView;
    private ImageView mRecordAudioStartBtn;
    public RelativeLayout mRecordAudioStart;
    private RelativeLayout mRecordAudioStop;
    private ImageView mRecordAudioStopBtn;
    private PowerManager.WakeLock mWakeLock;
    private boolean mIsRecordingSava = false;
    private boolean mIsRecording = false;
    private int mRecordAttachGroup = 1;
    private int mProgress = 0;
    private NoteWebViewManager mNoteWebViewManager;
    private Activity mActivity;

    /**
     * 记录是否是新建音频.
     **/
    private boolean mIsPerformRecord = true;
    private List<EntityAttach> mPerformAudioAttachs;
    private EntityAttach mPerformMapAttach;
    /**
     * 记录是否点击停止录音.
     */
    private boolean isStopRecord = false;
    /**
     * 是否处于录音进行编辑状态.
     */
    private boolean mIsEditMode = false;
    private boolean mIsSaving = false;
    private float mTouchDownY;
    private float mTouchUpY;

    private boolean isRecognizing = false;
    private int mPreviousPlayAudioDuration = 0;

    private int mPreviousRecordAudioDuration = 0;
    private int mBackgroundId;
    private RelativeLayout mAudioSpinnerDown;
    private HwTextView mMediaDuration;
    private BroadcastReceiver mActionReceiver = null;
    private RelativeLayout mMediaInfoView;
    private HwPopupWindow mAudioPopupWindow;
    private HwPopupWindow mAudioEditPopupWindow;
    private int flaAndAIGCButtonState = AIGC_FLAG_BUTTON_VISIBLE;

    private final List<StopStepsData.AudioTimeTag> recordingTagList = new ArrayList<>();
    private int lastTagTime = 0;
    private int lastTagIndex = 1;
    private int mLastUpdateWid = 0;
    private int mUpdateLimit = 0;
    /**
     * 录音开始时间（一段录音开始）.
     */
    private int mAsrTimeOffset;
    /**
     * 录音已存储时间 （多段录音并未截断合成）.
     */
    private int mLastAsrTimeOffset;
    /**
     * 录音停止时间（一段录音结束）.
     */
    private int mPauseRecordingTime;
    /**
     * 音频加载异步 id.
     */
    private int mLoadAudioTaskId;

    private NoteEditorAudioController.INoteEditorAudioCallBack mINoteEditorAudioCallBack;

    /**
     * 是否删除.
     */
    public boolean mIsDeleted = false;

    private boolean mIsHistory = false;
    private AudioLayoutCallBack mAudioLayoutCallBack;

    private int mAudioSource;

    private final AudioEditBroadCastReceiver mAudioEditReceiver = new AudioEditBroadCastReceiver(this);

    private EntityAttach mAsrMapAttach;
    private DistinguishSpeakersAdapter mAsrDistinguishAdapter;
    private ImageView ivAsrDistinguishMore;
    private com.hihonor.android.widget.HwTextView tvAsrDistinguishMore;
    private ImageView ivAiCoherence;
    private ImageView ivAiSummary;
    private ImageView ivAsrAddFlag;
    private com.hihonor.android.widget.HwTextView tvAiCoherence;
    private com.hihonor.android.widget.HwTextView tvAiSummary;
    private com.hihonor.android.widget.HwTextView tvAsrAddFlag;
    private AudioEditText mAsrContentEditText;
    private boolean mIsContentEditTextScrolling;
    private View mAsrContentView;
    private View mAsrContentSwitchBtn;
    private View mDistinguishSpeakersButton;
    private View mAsrContentExpandBtn;

    private TextView mAsrContentEditTextOfPartResult;
    private AudioExternalScreenBottomLayout.AudioBottomLayoutCallBack mAudioBottomLayoutCallBack;
    private View mDistinguishSpeakerLayout;
    private View mDisSpeakerMoreView;
    private LinearLayout mSelectSpeakersShowControl;
    private AsrPopupWindowControl mPopWindowControl;
    private InputMethodManager mInputMethodManager;
    private int mInputMethodHeight;
    private boolean mIsAsrPausedBefore;
    private boolean mIsDisSpeakersContentChanged;
    private View.OnLayoutChangeListener mPlayViewChangeListener;
    private List<SearchIndexRange> mQueryIndexList;
    private SpeechRecognizerResult mSpeechRecognizerPartialResult;
    private int mStartTrackingProgress;
    private StopStepsData mStopStepsData;
    private OnAudioStepChangeListener onAudioStepChangeListener;
    /**
     * A copy-on-write list, so it can be iterated while another thread appends segments without a
     * ConcurrentModificationException. mSpeakersDataListForShow is a plain ArrayList and has no
     * such guarantee.
     */
    private final List<RecordSegment> mSpeakersDataList = new CopyOnWriteArrayList<>();
    private final List<RecordSegment> mSpeakersDataListForShow = new ArrayList<>();
    private final ArrayList<String> mSpeakersList = new ArrayList<>();
    private final ArraySet<String> mSpeakersSetOfSelected = new ArraySet<>();
    private final ArrayList<ArrayList<Long>> mSelectSpeakersDurations = new ArrayList<>();
    private boolean mIsDistinguishSpeakersOpen = false;
    private boolean mIsSelectShowSpeakersOpen = false;
    /**
     * Posts to the main looper so that queued work may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsAsrContentExpand = false;
    private boolean mIsTurnOffPlayback = false;
    private PointF mStartDownPoint = new PointF();
    /**
     * 重命名说话人保存最近名字的容器.
     */
    private final Deque<String> mRecentUsedNames = new LinkedList<>();
    private View mAsrDivider;
    private View mAudioFlagView;
    private View mAudioDivider;
    /**
     * asr开始时间计数，开始时记录时间，结束时清理.
     */
    private long mAsrStartTime = -1L;
    /**
     * asr开始时间计数(结合cts)，开始时记录时间，结束时清理.
     */
    private long mAsrStartTimeWithCts = -1L;
    /**
     * 翻译开始时间计数，开始时记录时间，结束时清理.
     */
    private long mTranStartTime = -1L;
    /**
     * 翻译开关.
     */
    private View mAsrTranslatorSwitchBtn;
    /**
     * 是去声打开.
     */
    private boolean mIsSysSource = false;
    private int mInsertPartialResultIndex;
    /**
     * 是否电话中断播放.
     */
    private boolean isPlayInterruptedByPhone = false;
    /**
     * 是否电话中断录音.
     */
    private boolean isRecordInterruptedByPhone = false;

    private boolean isOpenSpinnerActivity = false;
    private boolean mIsPartialResultShownFlag;
    private View mAsrEditerContainer;
    private View mAsrExpandContainer;
    private PowerManager mPowerManager;
    /**
     * 是否加入说话人标记按钮可用.
     */
    private boolean mIsAddFlagBtnEnable = true;
    /**
     * Runs after a delay when ASR is stopped from outside the recording page. It does nothing in
     * note mode, so an active note-mode session is left running. The stop-recording report is sent
     * only when the agent holds a pause time, because the disconnect duration is measured from
     * that pause.
     */
    private final Runnable mAsrStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (AsrAgent.getInstance().isNoteMode()) {
                return;
            }
            // The byte counter is reset before stopAsr so the next session starts counting from
            // zero.
            AsrAgent.getInstance().resetBytesCount();
            if (AsrAgent.getInstance().getPauseTime() != null) {
                long disconnectASRDuration = getDisconnectASRDuration();
                NotePadReporter.reportStopRecordingData(HnNotePadApplication.getContext(), disconnectASRDuration, 0);
            }
            AsrAgent.getInstance().stopAsr();
            // Speaker renames belong to one ASR session. Clearing them here stops stale names
            // carrying over into the next session.
            mSpeakerChangedMap.clear();
        }
    };
    /**
     * -1 means no search match is active.
     */
    private int mActiveQueryIndex = -1;
    private int mSpeakersActiveQueryIndex = -1;
    private List<SearchIndexRange> mSpeakersQueryIndexList = new ArrayList<>();
    private int scrollPos = -1;
    private int scrollSelect = 0;
    private int lastClickPosInDisSpeakersHolder = -1;

    /**
     * A static nested class holding an explicit reference that release() nulls out. This lets the
     * layout be collected even if the ViewTreeObserver keeps the listener registered. Callbacks
     * after release are ignored by the null check.
     */
    private static class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private AudioLayout mAudioLayout;

        /**
         * 构造方法，内部引用外部类变量
         *
         * @param audioLayout audioLayout
         */
        public OnViewGlobalLayoutListener(AudioLayout audioLayout) {
            mAudioLayout = audioLayout;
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
     * 高度挤占前情况下的输入框提示位置.
     */
    private OnViewGlobalLayoutListener mAsrContentGlobalLayoutListener;


    /**
     * 显示special结果的时候需要显示分割符.
     */
    private String mAsrResult = "";
    /**
     * partialToFinal的特殊处理, 先记录上一次的特殊结果，后续final到了之后需要替换对应的partialToFinal标识.
     */
    private String mLastAsrResult = "";
    private static final int DELAY_MILLIS_1000 = 1000;
    /**
     * A fractional count, so a partly visible row hints that the list can scroll.
     */
    private static final float MAX_SHOW_COUNT = 4.5f;

    private final HashMap<String, String> mSpeakerChangedMap = new HashMap<>();

    /**
     * Shares the main looper with mHandler but is kept separate. Removing this runnable therefore
     * never cancels unrelated posts.
     */
    private final Handler waitThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls stateOfChangeAsr every 3 ms on the main looper until the state is
     * CHANGE_PARTIAL_ASR_MODE or INSERT_FINAL_ASR_MODE, then runs doChangeText once. While the
     * state stays CHANGE_FINAL_ASR_MODE the text change is deferred and the runnable reposts
     * itself.
     */
    private final Runnable waitThreadRunnable = new Runnable() {
        @Override
        public void run() {
            if (stateOfChangeAsr.get() == CHANGE_PARTIAL_ASR_MODE || INSERT_FINAL_ASR_MODE == stateOfChangeAsr.get()) {
                NotePadLog.info(TAG, "doChangeText by waitThreadRunnable");
                doChangeText();
                // Removes any copy posted elsewhere, so doChangeText runs only once per wait
                // cycle.
                if (waitThreadHandler.hasCallbacks(waitThreadRunnable)) {
                    waitThreadHandler.removeCallbacks(waitThreadRunnable);
                }
            } else {
                waitThreadHandler.postDelayed(waitThreadRunnable, 3L);
            }
        }
    };
    /**
     * This is a one-shot listener. On the first layout pass where the partial-result view is
     * visible and a non-empty last hint exists, it shows that hint, clears it and detaches itself.
     * Clearing before the next layout stops the hint being applied twice.
     */
    private View.OnLayoutChangeListener partLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (view != null && view.getVisibility() == View.VISIBLE && getLastHintText() != null
                    && mAsrContentEditTextOfPartResult != null && getLastHintText().length() != 0) {
                updatePartResultHint();
                clearLastHintText();
                mIsShowPartHintText = true;
                if (partLayoutChangeListener != null) {
                    mAsrContentEditTextOfPartResult.removeOnLayoutChangeListener(partLayoutChangeListener);
                }
            }
        }
    };
    private final Handler recoveryASRHandler;
    private boolean mIsFlagButtonHidden;
    private final Runnable recoveryASRTimeRunnable;
    private final Runnable recoverRunnable;

    public static final int ERROR_SPEECH_TIMEOUT = 6;

    private static final String REPORTER_PLAY_AUDIO_TIME_KEY = "time";
    private boolean mIsFromRecordingStart;


    /**
     * 音频播放倍数点击回调.
     */
    public interface OnAudioStepChangeListener {
        /**
         * 音频播放倍数点击回调.
         *
         * @param stepsData StopStepsData
         */
        void onPlay(StopStepsData stepsData);
    }
}
