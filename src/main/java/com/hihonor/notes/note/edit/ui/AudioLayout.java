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
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import app.cloud.codec.FileHmacUtils;
import feature.AsrFeatureChecker;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.notepad.R;
import com.hihonor.notepad.record.RecordNotificationHelper;
import com.hihonor.notepad.record.step.AudioDistinguishSpeakersTextBean;
import com.hihonor.notes.note.edit.background.ChangeTextColorController;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.hihonor.notes.record.WordOffsetItem;
import java.io.File;
import java.io.IOException;
import java.util.Optional;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.hihonor.baselib.util.OnRecyclerItemClickListener;
import broadcast.LocalBroadcastHelper;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.ViewGroup;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.stream.Collectors;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.widget.EditText;
import androidx.core.graphics.Insets;
import com.hihonor.baselib.utils.DisplayUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.AccessibilityUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;
import java.util.LinkedHashMap;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.widget.PopupWindow;
import java.util.LinkedHashSet;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import app.notes.util.WavMerger;
import java.util.function.Consumer;
import android.content.IntentFilter;
import com.hihonor.pelrivex.notification.PlayNotificationHelper;
import java.util.Comparator;
import android.view.Gravity;
import android.view.WindowInsets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.asr.views.AsrMorePopupWindow;
import com.hihonor.notepad.record.spinner.AudioSpinnerListActivity;
import com.hihonor.notepad.record.step.AudioTextBean;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import app.asr.agent.SpeakerSelectListener;
import app.asr.ui.StyleFactory;
import java.util.Collections;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.record.NetWorkUtils;
import java.util.Iterator;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.voicecard.state.VoiceRefreshReceiver;
import com.hihonor.notes.aigc.coherence.CoherencePreprocessor;
import android.Manifest;
import android.os.Build;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import java.util.HashSet;
import android.util.AttributeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.asr.agent.AsrCallback;
import app.asr.agent.TransStatusListener;
import java.util.Collection;
import java.util.Map;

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
    private int WAIT_THREAD_COMPLETE_TIME;
    private int WAIT_USER_OPERATION_TIME;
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
                long disconnectASRDuration = disconnectASRDuration();
                NotePadReporter.reportStopRecordingData(HnNotePadApplication.getAppContext(), disconnectASRDuration, 0);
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
     * The offset of the last recognition result, from which the next result's time is counted.
     */
    private long mLastAsrOffset;
    private boolean mIsFirstPrepare = true;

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
    private final Handler recoveryASRHandler = new Handler(Looper.getMainLooper());
    private boolean mIsFlagButtonHidden;
    // Set here, not in one constructor, so both constructors have it (recoverRunnable too).
    private final Runnable recoveryASRTimeRunnable = new Runnable() {
        @Override
        public void run() {
            NotePadLog.info(TAG, "recoveryASR by recoveryASRTimeRunnable");
            recoveryASR();
        }
    };
    private final Runnable recoverRunnable = new Runnable() {
        @Override
        public void run() {
            recover(false);
        }
    };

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

    public AudioLayout(Context context) {
        super(context);
        mUpdateLimit = CommonUtils2.dpToPx(getContext(), 400.0f);
        mAudioSource = SettingsUtils.getAudioSource();
        mINoteEditorAudioCallBack = new NoteEditorAudioController.INoteEditorAudioCallBack() {
            private void addNewItemInSpeakersDataList(SpeechRecognizerResult result) {
                int offsetTimeOfAsrResult = getOffsetTimeOfAsrResult(result.getOffset());
                int speakerIndex;
                if (mAudioTextManager != null) {
                    speakerIndex = mAudioTextManager.getSentenceCounter();
                } else {
                    speakerIndex = 0;
                }
                if ("final".equalsIgnoreCase(result.getResultType())
                        || "partialToFinal".equalsIgnoreCase(result.getResultType())) {
                    AudioLayout.this.mSpeakersList.add(changeSpeakerStr(result.getUserId()));
                    updateAsrMapDataByFinal(result, AudioLayout.this.mLastAsrResult, true);
                    if (!AudioLayout.this.mSpeakersSetOfSelected.isEmpty()) {
                        AudioLayout.this.mSpeakersSetOfSelected.add(changeSpeakerStr(result.getUserId()));
                        if (mAudioTextManager != null) {
                            mAudioTextManager.setSelectSpeakers(AudioLayout.this.mSpeakersSetOfSelected);
                        }
                    }
                    AudioDistinguishSpeakersTextBean.SpeakerTextItemBean bean =
                            new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
                    bean.setSpeaker(changeSpeakerStr(result.getUserId()));
                    bean.setStartOffsetTime(offsetTimeOfAsrResult);
                    bean.setDuration(result.getDuration());
                    bean.setText(addSegmentIfNeed(result.getText(), false));
                    bean.setIndex(speakerIndex);
                    if (mAudioTextManager != null) {
                        mAudioTextManager.addSpeakerTextItemBean(bean);
                    }
                    AudioLayout.this.mLastAsrResult = updateTotAsrContent(AudioLayout.this.mLastAsrResult, result);
                }
                RecordSegment segment = new RecordSegment(getOriginSpeakerName(result.getUserId()),
                        changeSpeakerStr(result.getUserId()), offsetTimeOfAsrResult, result.getDuration(),
                        addSegmentIfNeed(result.getText(), false), speakerIndex, false);
                AudioLayout.this.mSpeakersDataList.add(segment);
                if (AudioLayout.this.mSpeakersDataList.size() == 1 && AudioLayout.this.mHandler != null) {
                    AudioLayout.this.mHandler.post(() -> {
                        AudioLayout.this.initDistinguishSpeakersButtonStatus();
                        AudioLayout.this.setSelectSpeakersShowControl();
                    });
                }
            }

            private String addSegmentIfNeed(String text, boolean isNeedSegment) {
                if (isNeedSegment) {
                    return "\n" + text;
                }
                return text;
            }

            private void addSpaceForFinalResultIfNeed(SpeechRecognizerResult result, boolean isNeedSegment) {
                if (result != null) {
                    String text = result.getText();
                    if (!TextUtils.isEmpty(text) && !isNeedSegment && isNeedAddSpaceJudgingByChar(text)
                            && isNeedAddSpaceJudgingByAsr()) {
                        addSpaceToFinalResult(text, result);
                    }
                }
            }

            // The space goes on both the text and the last word, so the sum of word lengths still
            // equals the text length. updateAsrMapDataByFinal depends on that equality.
            private void addSpaceToFinalResult(String text, SpeechRecognizerResult result) {
                List<SpeechRecognizerResult.WordOffset> wordOffset = result.getWordOffset();
                if (!CollectionUtils.isEmpty(wordOffset)) {
                    int lastIndex = wordOffset.size() - 1;
                    WordOffsetItem wordItem = parseWordOffset(wordOffset.get(lastIndex));
                    if (wordItem != null && !TextUtils.isEmpty(wordItem.getWord())) {
                        result.setText(text + " ");
                        wordItem.setWord(wordItem.getWord() + " ");
                        wordOffset.set(lastIndex, wordItem);
                    }
                }
            }

            private void changeLastItemWhenUserEdit(int mode, SpeechRecognizerResult result) {
                if (AudioLayout.this.mHandler != null) {
                    AudioLayout.this.mHandler.post(() -> {
                        List<RecordSegment> showList = AudioLayout.this.mSpeakersDataListForShow;
                        if (mode == 0) {
                            // replace the text of the recognizing item
                            if (showList.size() != 0 && showList.get(showList.size() - 1) != null) {
                                showList.get(showList.size() - 1).setSpeakerName(result.getText());
                                showList.get(showList.size() - 1).setHasFinalText(Boolean.TRUE);
                                AudioLayout.this.mAsrDistinguishAdapter
                                        .notifyItemChanged(showList.size() - 1, "update last item");
                                AudioLayout.this.mAsrContentEditTextOfPartResult.setText(result.getText() + "...");
                                AudioLayout.this.scrollToAsrContentPartShowBottom();
                            }
                        } else if (mode == 1) {
                            // append the text to the recognizing item
                            if (showList.size() != 0) {
                                int lastIndex = showList.size() - 1;
                                if (showList.get(lastIndex) != null) {
                                    String text = showList.get(lastIndex).getSpeakerName() + result.getText();
                                    showList.get(lastIndex).setSpeakerName(text);
                                    AudioLayout.this.mAsrDistinguishAdapter
                                            .notifyItemChanged(showList.size() - 1, "update last item");
                                    AudioLayout.this.mAsrContentEditTextOfPartResult.setText(text + "...");
                                    AudioLayout.this.scrollToAsrContentPartShowBottom();
                                }
                            }
                        } else if (mode == 2) {
                            // add a new recognizing item
                            RecordSegment segment = new RecordSegment(getOriginSpeakerName(result.getUserId()),
                                    changeSpeakerStr(result.getUserId()), 0L, result.getDuration(),
                                    addSegmentIfNeed(result.getText(), false), 0, false);
                            segment.setPlaying(true);
                            segment.setRecognizingTip(getContext().getString(R.string.speaker_recognizing));
                            showList.add(segment);
                            AudioLayout.this.mAsrDistinguishAdapter.notifyItemInserted(showList.size() - 1);
                            AudioLayout.this.mAsrContentEditTextOfPartResult.setText(result.getText() + "...");
                            AudioLayout.this.scrollToAsrContentPartShowBottom();
                        }
                    });
                }
            }

            private String changeSpeakerStr(String userId) {
                String originSpeakerName = getOriginSpeakerName(userId);
                return AudioLayout.this.mSpeakerChangedMap.getOrDefault(originSpeakerName,
                        originSpeakerName);
            }

            private RecordSegment getLastSpeakerItem() {
                return AudioLayout.this.mSpeakersDataList.get(AudioLayout.this.mSpeakersDataList.size() - 1);
            }

            // Converts an ASR offset in ms into whole seconds on the recording timeline. The base
            // is asrTimeOffset minus the silence (ms) the agent wrote. For example, a base of 5000
            // and an offset of 2300 give (5000+2300)/1000 = 7. The result never drops below the
            // last returned value. When it would, it advances by the ASR offset delta instead,
            // floored at 0. It is capped at the controller's audio time in seconds.
            private int getOffsetTimeOfAsrResult(long offset) {
                long originRecordDuration = AudioLayout.this.mAsrTimeOffset
                        - AsrAgent.getInstance().getSilenceBytes();
                NotePadLog.info("AudioLayout", "getOffsetTimeOfAsrResult originRecordDuration = "
                        + originRecordDuration + ", offset = " + offset);
                int offsetResult = (int) ((originRecordDuration + offset) / 1000L);
                // Offsets must be monotonic. If the silence count was reset, a raw value such
                // as 3 after 7 is turned into 7 plus the delta since the last ASR offset.
                if (AudioLayout.this.mLastAsrTimeOffset > offsetResult && mNoteEditorAudioController != null) {
                    NotePadLog.info("AudioLayout",
                            "getOffsetTimeOfAsrResult, mLastAsrTimeOffset > offsetResult offsetResult = "
                            + offsetResult + ", mLastAsrTimeOffset = " + AudioLayout.this.mLastAsrTimeOffset);
                    offsetResult = AudioLayout.this.mLastAsrTimeOffset
                            + Math.max((int) ((offset - AudioLayout.this.mLastAsrOffset) / 1000L), 0);
                }
                NoteEditorAudioController controller = mNoteEditorAudioController;
                if (controller != null) {
                    offsetResult = Math.min(offsetResult, controller.getAudioTime() / 1000);
                }
                // The last second value and the last raw offset are both stored, so the next call
                // can compute the monotonic delta.
                AudioLayout.this.mLastAsrTimeOffset = offsetResult;
                AudioLayout.this.mLastAsrOffset = offset;
                return offsetResult;
            }

            // userId is expected to have a 3-char prefix before the speaker number. A null or
            // shorter id maps to the default speaker label. For a language ending in "zh", no
            // space is inserted between the label and the number.
            private String getOriginSpeakerName(String userId) {
                if (userId == null) {
                    return getResources().getString(R.string.default_speaker_man);
                }
                if (userId.length() < 3) {
                    NotePadLog.error("AudioLayout", "Invalid speaker length : " + userId);
                    return getResources().getString(R.string.default_speaker_man);
                }
                if (AudioLayout.this.getLanguage().endsWith("zh")) {
                    return getResources().getString(R.string.speaker_man) + userId.substring(3);
                }
                return getResources().getString(R.string.speaker_man) + " " + userId.substring(3);
            }

            // Returns 1 when a newline segment will be inserted inside an existing item that
            // already shows non-empty text before the partial insertion index. This shifts
            // sentence offsets by one character.
            private int getSegmentSymbolSenOffset(boolean isNewItem, boolean isNeedSegment) {
                if (!isNewItem && AudioLayout.this.mIsPartialResultShownFlag
                        && getLastSpeakerItem().getSpeakerName().length() >= AudioLayout.this.mInsertPartialResultIndex
                        && !getLastSpeakerItem().getSpeakerName()
                        .substring(0, AudioLayout.this.mInsertPartialResultIndex).isEmpty()
                        && isNeedSegment) {
                    return 1;
                }
                return 0;
            }

            // Returns 1 when a newline segment precedes this result in the total content. Empty
            // total content never gets a leading newline, which matches the same rule in
            // updateTotAsrContent.
            private int getSegmentSymbolTotOffset(String totalContent, boolean isNeedSegment) {
                if (!totalContent.isEmpty() && isNeedSegment) {
                    return 1;
                }
                return 0;
            }

            // Sums the word lengths that can be parsed. Unparseable items count as zero length, so
            // the total may fall short of the text length and trigger the per-character fallback.
            private int getSizeOfWordOffsetList(List<SpeechRecognizerResult.WordOffset> list) {
                int size = 0;
                for (SpeechRecognizerResult.WordOffset offset : list) {
                    WordOffsetItem wordItem = parseWordOffset(offset);
                    if (wordItem == null || wordItem.getWord() == null) {
                        continue;
                    }
                    size += wordItem.getWord().length();
                }
                return size;
            }

            // This is the entry point for both partial and final ASR results, and it is guarded by
            // stateOfChangeAsr. State 2 means the user is editing: results are queued and only the
            // last visible item is patched. States 0 and 1 form a one-slot lock, so only the
            // caller that wins compareAndSet(0, 1) drains the queue and handles the result. A
            // caller that loses the race returns, and its result is dropped.
            private synchronized void handAsrResultWithDeque(SpeechRecognizerResult result) {
                int state = stateOfChangeAsr.get();
                // The default is mode 2, which appends a new "recognizing" row. It stays at 2 when
                // the list is empty or the last row is not marked as recognizing.
                int mode = 2;
                if (2 == state) {
                    if (result == null) {
                        return;
                    }
                    // While the user is editing, every non-null result is queued for later replay,
                    // including partial results. Only final results also patch the visible list
                    // right away.
                    AudioLayout.this.asrResultDeque.add(result);
                    if ("final".equals(result.getResultType())) {
                        int size = AudioLayout.this.mSpeakersDataListForShow.size();
                        if (size > 0) {
                            List<RecordSegment> showList = AudioLayout.this.mSpeakersDataListForShow;
                            int lastIndex = size - 1;
                            if (showList.get(lastIndex) != null
                                    && AudioLayout.this.mSpeakersDataListForShow.get(lastIndex).isPlaying()) {
                                if (!AudioLayout.this.mSpeakersDataListForShow.get(lastIndex).hasFinalText()) {
                                    mode = 0;
                                } else {
                                    mode = 1;
                                }
                            }
                        }
                        changeLastItemWhenUserEdit(mode, result);
                        NotePadLog.info("AudioLayout", "handAsrResultWithDeque when isEditByUser is true, mode = "
                                + mode);
                    }
                } else {
                    // The state is neither 2 nor free, so another thread is already processing and
                    // this result is not handled.
                    if (!stateOfChangeAsr.compareAndSet(0, 1)) {
                        return;
                    }
                    // Queued results are drained before the new result, so the arrival order is
                    // kept once editing ends.
                    handleAsrResultDequeData();
                    // A null result only flushes the queue. onRecordingSava calls it this way on
                    // purpose.
                    if (result == null) {
                        stateOfChangeAsr.compareAndSet(1, 0);
                        return;
                    }
                    if (!"final".equals(result.getResultType()) && !result.getResultType().equals("partialToFinal")) {
                        // For a partial result the lock is released before handling, but for a
                        // final result it is released after. A final result therefore blocks
                        // concurrent callers until the text and offsets are committed.
                        stateOfChangeAsr.compareAndSet(1, 0);
                        handlePartialResult(result);
                    } else {
                        handleFinalResult(result);
                        stateOfChangeAsr.compareAndSet(1, 0);
                    }
                }
            }

            // Replays the queued results in FIFO order. The placeholder "recognizing" row is
            // removed only before the first replayed result, so one leftover row is cleared once
            // rather than once per item.
            private void handleAsrResultDequeData() {
                boolean isFirst = true;
                while (AudioLayout.this.asrResultDeque.size() > 0) {
                    removeRecognizingItemIfNeed(isFirst);
                    SpeechRecognizerResult result = AudioLayout.this.asrResultDeque.pop();
                    if (result != null) {
                        if (!"final".equals(result.getResultType()) && !result.getResultType().equals("partialToFinal")) {
                            handlePartialResult(result);
                        } else {
                            handleFinalResult(result);
                        }
                    }
                    isFirst = false;
                }
            }

            // Applies a final or partialToFinal result. The order matters here. First the
            // partial-to-final text is trimmed, then the recognizing placeholder is dropped, then
            // the result is merged into the last speaker item if the speaker is the same, or a new
            // item is added. Merging into the same speaker keeps a single row per continuous
            // speaker.
            private synchronized void handleFinalResult(SpeechRecognizerResult result) {
                int showDataType = 1;
                AudioLayout.this.isRecognizing = true;
                // The partial preview is cleared before the interdiction check, so an empty final
                // result still removes the stale "..." text.
                setPartEditText("", false);
                if (isNeedInterdictFinalResult(result)) {
                    return;
                }
                NotePadLog.info("AudioLayout", "onAsrRecognizeResult type = " + result.getResultType()
                        + ", offset = " + result.getOffset() + ", isSegment = " + result.isNeedSegment()
                        + ", mIsPartialResultShownFlag= " + AudioLayout.this.mIsPartialResultShownFlag
                        + ", isEditByUser= " + (2 == stateOfChangeAsr.get()));
                boolean needSegment = result.isNeedSegment();
                mAudioTextManager.removePartialBeans();
                removePartialDataIfNeeded(result);
                // The trailing "recognizing" row holds only partial text, so it is removed before
                // the final text is merged. Otherwise the same speech would appear twice.
                if (AudioLayout.this.mSpeakersDataList.size() > 0 && getLastSpeakerItem().isPlaying()) {
                    AudioLayout.this.mSpeakersDataList.remove(AudioLayout.this.mSpeakersDataList.size() - 1);
                    updateDistinguishSpeakersShowData(3);
                }
                // The trailing space is added before merging, so it becomes part of both the item
                // text and the last word offset. This keeps map positions in step with the text.
                addSpaceForFinalResultIfNeed(result, needSegment);
                if (AudioLayout.this.mSpeakersDataList.size() != 0
                        && getLastSpeakerItem().getFilePath().equals(changeSpeakerStr(result.getUserId()))) {
                    String text = getLastSpeakerItem().getSpeakerName() + addSegmentIfNeed(result.getText(),
                            !getLastSpeakerItem().getSpeakerName().isEmpty() && needSegment);
                    // The ASR map is updated with the old total content, before setLastAsrResult
                    // appends this result. The totalStart offsets rely on the old length. For
                    // example, with an old total of 20 chars and "hi", the map offsets are 20 to
                    // 22.
                    updateAsrMapDataByFinal(result, AudioLayout.this.mLastAsrResult, false);
                    AudioLayout.this.mLastAsrResult = updateTotAsrContent(AudioLayout.this.mLastAsrResult, result);
                    getLastSpeakerItem().setSpeakerName(text);
                    if (mAudioTextManager.getLastSpeakerTextItem() != null) {
                        mAudioTextManager.getLastSpeakerTextItem().setText(text);
                    }
                } else {
                    addNewItemInSpeakersDataList(result);
                    showDataType = 2;
                }
                if ("partialToFinal".equals(result.getResultType())) {
                    // Records how many characters came from a partial that was promoted to final.
                    // removePartialDataIfNeeded then strips that many characters when the real
                    // final result arrives, so the text is not doubled.
                    setPartialToFinalStrLength(AudioLayout.this, result.getText().length());
                }
                AudioLayout.this.mIsPartialResultShownFlag = false;
                updateDistinguishSpeakersShowData(showDataType);
                updateDataOnUiThread();
                AudioLayout.this.mSpeechRecognizerPartialResult = null;
            }

            // Shows a partial result as a trailing "recognizing" row. The text gets a "..." suffix
            // only while it is written into the list, and the original text is restored before the
            // result is kept as the pending partial. This keeps "..." out of any later promotion
            // to final.
            private synchronized void handlePartialResult(SpeechRecognizerResult result) {
                int showDataType = 1;
                AudioLayout.this.isRecognizing = true;
                if (isNeedInterdictPartResult(result)) {
                    return;
                }
                NotePadLog.info("AudioLayout", "onAsrPartialResult type = " + result.getResultType()
                        + ", offset = " + result.getOffset() + ", isSegment = " + result.isNeedSegment()
                        + ", isEditByUser = " + (2 == stateOfChangeAsr.get()));
                AudioLayout.this.mIsPartialResultShownFlag = true;
                String text = result.getText();
                if (text != null) {
                    result.setText(text + "...");
                }
                if (AudioLayout.this.mSpeakersDataList.size() != 0 && getLastSpeakerItem().isPlaying()) {
                    getLastSpeakerItem().setSpeakerName(result.getText());
                    // The returned content is deliberately discarded. For partial results,
                    // updateTotAsrContent only refreshes the preview view and must not extend the
                    // total text.
                    updateTotAsrContent(AudioLayout.this.mLastAsrResult, result);
                } else {
                    addNewItemInSpeakersDataList(result);
                    setPartEditText(result.getText(), true);
                    // A new row always gets the recognizing flag, and the next partial replaces
                    // its text in place rather than appending another row.
                    getLastSpeakerItem().setPlaying(true);
                    getLastSpeakerItem().setRecognizingTip(getContext().getString(R.string.speaker_recognizing));
                    showDataType = 2;
                }
                updateDistinguishSpeakersShowData(showDataType);
                updateDataOnUiThread();
                if (text != null) {
                    result.setText(text);
                }
                AudioLayout.this.mSpeechRecognizerPartialResult = result;
            }

            private boolean isNeedAddSpaceJudgingByAsr() {
                Language language = AsrAgent.getInstance().getDefaultLanguage();
                Language currentLanguage = AsrAgent.getInstance().getLanguage();
                // Falls back to the default language when no current language is set. The default
                // language is assumed to be non-null.
                if (currentLanguage == null) {
                    return language.isNeedAddSpace;
                }
                return currentLanguage.isNeedAddSpace;
            }

            private boolean isNeedAddSpaceJudgingByChar(String text) {
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                // A space is added only after text that ends in '.', '?' or '!', and only for
                // languages flagged isNeedAddSpace.
                return text.substring(text.length() - 1).matches("[.?!]");
            }

            // Drops null or empty final results, and results arriving while the last item has null
            // text. It also drops everything when mAudioTextManager is null, because the final
            // path uses it directly.
            private boolean isNeedInterdictFinalResult(SpeechRecognizerResult result) {
                if (result != null && mAudioTextManager != null) {
                    if (TextUtils.isEmpty(result.getText())) {
                        return true;
                    }
                    return AudioLayout.this.mSpeakersDataList.size() > 0 && getLastSpeakerItem().getSpeakerName() == null;
                }
                return true;
            }

            // Partial results are shown only while recording, so late partials arriving after a
            // pause or stop are ignored.
            private boolean isNeedInterdictPartResult(SpeechRecognizerResult result) {
                if (!isRecording()) {
                    NotePadLog.error("AudioLayout", "onAsrPartialResult not recording.");
                    return true;
                }
                if (result == null) {
                    return true;
                }
                if (TextUtils.isEmpty(result.getText())) {
                    return true;
                }
                return AudioLayout.this.mSpeakersDataList.size() > 0 && getLastSpeakerItem().getSpeakerName() == null;
            }

            // Parses the "WordOffset(word=..., ..., ...)" text form of an offset item.
            private WordOffsetItem parseWordOffset(SpeechRecognizerResult.WordOffset offset) {
                String offsetStr = offset.toString();
                if (!offsetStr.startsWith("WordOffset")) {
                    return null;
                }
                String[] parts = offsetStr.split(",");
                if (parts.length != 3) {
                    return null;
                }
                String quotedWord = parts[0].split("=")[1];
                String word = quotedWord.substring(1, quotedWord.length() - 1);
                int wordOffset = Integer.valueOf(parts[1].split("=")[1]);
                String lastPart = parts[2].split("=")[1];
                int wordLength = Integer.valueOf(lastPart.substring(0, lastPart.length() - 1));
                return new WordOffsetItem(word, wordOffset, wordLength);
            }

            // Finds the longest prefix of previousText that currentText still starts with. For
            // example, "abcd" against "abxy" matches 2.
            private void processAsrResultStr(String previousText, String currentText) {
                if (previousText != null && currentText != null) {
                    // length of the longest prefix of previousText that currentText starts with
                    int matchedLength = 0;
                    if (!TextUtils.isEmpty(previousText) && !TextUtils.isEmpty(currentText)) {
                        int length = previousText.length();
                        for (int i = 0; i < length; i++) {
                            int candidate = length - i;
                            if (currentText.startsWith(previousText.substring(0, candidate))) {
                                matchedLength = candidate;
                                break;
                            }
                        }
                    }
                    Editable text = AudioLayout.this.mAsrContentEditText.getText();
                    if (text == null) {
                        NotePadLog.error("AudioLayout", "processAsrResultStr editable is null.");
                        return;
                    }
                    int startIndex = (AudioLayout.this.mLastAsrResult != null
                            ? AudioLayout.this.mLastAsrResult.length() : 0) + matchedLength;
                    int length = text.toString().length();
                    if (startIndex <= length) {
                        // When the new text extends past the editable's current length while
                        // recording with ASR shown, map entries in that range are removed before
                        // the text is replaced.
                        int endIndex = AudioLayout.this.mLastAsrResult.length() + currentText.length();
                        if (endIndex > length && AudioLayout.this.mIsRecording
                                && AudioLayout.this.mIsAsrRecognizeOpen && mAudioTextManager != null) {
                            mAudioTextManager.removeAsrMapRange(length, endIndex);
                        }
                        AudioLayout.this.mAsrContentEditText.setText(AudioLayout.this.mLastAsrResult
                                + currentText);
                        return;
                    }
                    NotePadLog.error("AudioLayout", "processAsrResultStr startIndex more than the endIndex.");
                    return;
                }
                NotePadLog.error("AudioLayout", "processAsrResultStr editText or content is null.");
            }

            // Runs only when a partialToFinal promotion happened and a real "final" result has now
            // arrived. It strips the promoted characters from the total content, the last speaker
            // item and the last text bean, then resets the counter to 0 so this happens only once.
            // Each strip is skipped if the text is shorter than the stored length.
            private void removePartialDataIfNeeded(SpeechRecognizerResult result) {
                if (AudioLayout.this.partialToFinalStrLength > 0
                        && "final".equalsIgnoreCase(result.getResultType())) {
                    if (AudioLayout.this.mLastAsrResult != null) {
                        int length = AudioLayout.this.mLastAsrResult.length();
                        if (length >= AudioLayout.this.partialToFinalStrLength) {
                            SpeechRecognizerResult emptyResult = new SpeechRecognizerResult();
                            emptyResult.setText("");
                            emptyResult.setResultType("final");
                            AudioLayout.this.mLastAsrResult = updateTotAsrContent(AudioLayout.this.mLastAsrResult
                                    .substring(0, length - AudioLayout.this.partialToFinalStrLength), emptyResult);
                        }
                    }
                    if (AudioLayout.this.mSpeakersDataList.size() > 0) {
                        int length = getLastSpeakerItem().getSpeakerName().length();
                        if (length >= AudioLayout.this.partialToFinalStrLength) {
                            getLastSpeakerItem().setSpeakerName(getLastSpeakerItem().getSpeakerName()
                                    .substring(0, length - AudioLayout.this.partialToFinalStrLength));
                        }
                    }
                    if (mAudioTextManager.getLastSpeakerTextItem() != null) {
                        int length = mAudioTextManager.getLastSpeakerTextItem().getText().length();
                        if (length >= AudioLayout.this.partialToFinalStrLength) {
                            mAudioTextManager.getLastSpeakerTextItem()
                                    .setText(mAudioTextManager.getLastSpeakerTextItem().getText()
                                    .substring(0, length - AudioLayout.this.partialToFinalStrLength));
                        }
                    }
                    if (AudioLayout.this.mHandler != null) {
                        AudioLayout.this.mHandler.post(() -> {
                            setIsAsrContentChange(true);
                            setEditModeForAudio();
                        });
                    }
                    setPartialToFinalStrLength(AudioLayout.this, 0);
                }
            }

            // Runs on the UI handler. It only notifies the adapter; the row itself is removed from
            // the data list in handleFinalResult.
            private void removeRecognizingItemIfNeed(boolean isNeedRemove) {
                if (AudioLayout.this.mHandler != null && isNeedRemove) {
                    AudioLayout.this.mHandler.post(() -> {
                        int size = AudioLayout.this.mSpeakersDataListForShow.size();
                        if (size > 0) {
                            List<RecordSegment> showList = AudioLayout.this.mSpeakersDataListForShow;
                            int lastIndex = size - 1;
                            if (showList.get(lastIndex) != null
                                    && AudioLayout.this.mSpeakersDataListForShow.get(lastIndex).isPlaying()) {
                                AudioLayout.this.mAsrDistinguishAdapter
                                        .notifyItemRemoved(AudioLayout.this.mSpeakersDataListForShow.size() - 1);
                                AudioLayout.this.mAsrDistinguishAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            private void setPartEditText(String text, boolean isPartial) {
                if (AudioLayout.this.mHandler != null && AudioLayout.this.mAsrContentEditTextOfPartResult != null) {
                    AudioLayout.this.mHandler.post(() -> {
                        AudioLayout.this.mAsrContentEditTextOfPartResult.setText(isPartial ? text + "..." : text);
                        AudioLayout.this.mAsrContentEditTextOfPartResult.scrollTo(0, 0);
                    });
                }
            }

            // Map entries are written only during a performed recording that is actively
            // recording. The time is the controller's current audio second when available.
            private void updateAsrMapByPartial(int offsetTime, int totalStart, int totalEnd, int itemIndex,
                    int sentenceStart, int sentenceEnd, String speaker) {
                if (mAudioTextManager != null) {
                    boolean isChanged;
                    if (AudioLayout.this.mIsPerformRecord && AudioLayout.this.mIsRecording) {
                        NoteEditorAudioController controller = mNoteEditorAudioController;
                        int time = controller != null ? controller.getAudioTime() / 1000 : offsetTime;
                        isChanged = mAudioTextManager.addRecordSentence(time, totalStart, totalEnd, speaker, itemIndex,
                                sentenceStart, sentenceEnd, false);
                    } else {
                        isChanged = false;
                    }
                    if (isChanged) {
                        mAudioTextManager.markLastPartial();
                    }
                }
            }

            // Maps each character of a final result to a playback second. The word offsets are
            // used when their total length equals the text length. Otherwise the duration is
            // spread evenly per character. For example, 1200 ms over 4 chars gives 300 ms per
            // char, so the times are offset+0, +300, +600 and +900. The per-character path divides
            // by the text length, which must be non-zero.
            private void updateAsrMapDataByFinal(SpeechRecognizerResult result, String totalContent,
                    boolean isNewItem) {
                if (result != null && result.getText() != null && mAudioTextManager != null) {
                    boolean needSegment = result.isNeedSegment();
                    List<SpeechRecognizerResult.WordOffset> wordOffset = result.getWordOffset();
                    int segmentSymbolTotOffset = getSegmentSymbolTotOffset(totalContent, needSegment);
                    int segmentSymbolSenOffset = getSegmentSymbolSenOffset(isNewItem, needSegment);
                    // A new item will be appended at index size, and an existing item is the last
                    // index.
                    int itemIndex = isNewItem ? AudioLayout.this.mSpeakersDataList.size()
                            : AudioLayout.this.mSpeakersDataList.size() - 1;
                    int size = AudioLayout.this.mSpeakersDataList.size();
                    int sentenceLength;
                    if (size != 0 && getLastSpeakerItem().getFilePath().equals(changeSpeakerStr(result.getUserId()))) {
                        sentenceLength = getLastSpeakerItem().getSpeakerName().length();
                    } else {
                        sentenceLength = 0;
                    }
                    if (wordOffset != null && getSizeOfWordOffsetList(wordOffset) == result.getText().length()) {
                        int wordsLength = 0;
                        for (SpeechRecognizerResult.WordOffset offset : wordOffset) {
                            WordOffsetItem wordItem = parseWordOffset(offset);
                            if (wordItem == null) {
                                continue;
                            }
                            int totalStart = totalContent.length() + wordsLength + segmentSymbolTotOffset;
                            int totalEnd = totalStart + wordItem.getWord().length();
                            int sentenceStart = sentenceLength + wordsLength + segmentSymbolSenOffset;
                            int sentenceEnd = sentenceStart + wordItem.getWord().length();
                            boolean isChanged = mAudioTextManager.addRecordSentence(
                                    getOffsetTimeOfAsrResult(wordItem.getOffset()), totalStart, totalEnd,
                                    changeSpeakerStr(result.getUserId()), itemIndex, sentenceStart, sentenceEnd,
                                    "final".equals(result.getResultType()));
                            wordsLength += wordItem.getWord().length();
                            // Only partialToFinal commits each change immediately. Regular final
                            // results pass true as the last argument and are not committed here.
                            if (isChanged && "partialToFinal".equals(result.getResultType())) {
                                mAudioTextManager.markLastPartial();
                            }
                        }
                    } else {
                        NotePadLog.info("AudioLayout", "getSizeOfWordOffsetList not equal final result !!!");
                        long offset = result.getOffset();
                        long duration = result.getDuration();
                        int textLength = result.getText().length();
                        long charDuration = duration / textLength;
                        int charCount = 0;
                        for (int i = 0; i < textLength; i++) {
                            int totalStart = totalContent.length() + charCount + segmentSymbolTotOffset;
                            int sentenceStart = sentenceLength + charCount + segmentSymbolSenOffset;
                            boolean isChanged = mAudioTextManager.addRecordSentence(
                                    getOffsetTimeOfAsrResult(i * charDuration + offset), totalStart, totalStart + 1,
                                    changeSpeakerStr(result.getUserId()), itemIndex, sentenceStart, sentenceStart + 1,
                                    "final".equals(result.getResultType()));
                            charCount++;
                            if (isChanged && "partialToFinal".equals(result.getResultType())) {
                                mAudioTextManager.markLastPartial();
                            }
                        }
                    }
                }
            }

            private void updateDataOnUiThread() {
                if (isAllowAutoScroll && AudioLayout.this.mAsrContentRecyclerView != null) {
                    AudioLayout.this.mAsrDistinguishAdapter
                            .scrollToItemAsync(AudioLayout.this.mSpeakersDataList.size() - 1, 0, 0, true);
                }
            }

            // Returns totalContent plus the result text, with a leading newline only when the
            // total is non-empty and segmentation is requested. Partial results only refresh the
            // preview on the UI thread. Final results replace the edit text and push the new
            // content to the web view manager.
            private String updateTotAsrContent(String totalContent, SpeechRecognizerResult result) {
                String newContent = totalContent
                        + addSegmentIfNeed(result.getText(), !totalContent.isEmpty() && result.isNeedSegment());
                if (AudioLayout.this.mHandler != null) {
                    AudioLayout.this.mHandler.post(() -> {
                        if (!"final".equalsIgnoreCase(result.getResultType())
                                && !"partialToFinal".equalsIgnoreCase(result.getResultType())) {
                            if (AudioLayout.this.mAsrContentEditTextOfPartResult != null) {
                                AudioLayout.this.mAsrContentEditTextOfPartResult.setText(result.getText() + "...");
                                AudioLayout.this.scrollToAsrContentPartShowBottom();
                            }
                        } else if (AudioLayout.this.mAsrContentEditText != null) {
                            AudioLayout.this.mAsrContentEditText.setText(newContent);
                        }
                    });
                }
                if (!"final".equalsIgnoreCase(result.getResultType())
                        && !"partialToFinal".equalsIgnoreCase(result.getResultType())) {
                    return newContent;
                }
                AudioLayout.this.mNoteWebViewManager.changeAsrRegContent(newContent);
                return newContent;
            }

            @Override
            public void audioTimeTooShortError() {
                AudioLayout.this.mMediaPlayerView.setVisibility(View.GONE);
            }

            @Override
            public void calculateWavRms(ArrayList<Short> voiceRms) {
                AudioLayout.this.mRecordAudioWaveView.setVolumeDatas(voiceRms);
            }

            @Override
            public void initPlayAllStatus(int totalTime) {
                NotePadLog.info("AudioLayout", "initPlayAllStatus totalTime:" + totalTime);
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "initPlayAllStatus begin.");
                    if (AudioLayout.this.mMediaSeekBar == null) {
                        NotePadLog.error("AudioLayout", "mMediaSeekBar is null");
                        return;
                    }
                    if ((AudioLayout.this.mMediaDuration == null && !AudioLayout.this.mIsPerformRecord)
                            || AudioLayout.this.mMediaPlayedTime == null
                            || AudioLayout.this.mMediaTotalTime == null) {
                        NotePadLog.error("AudioLayout",
                                "mMediaDuration or mMediaPlayedTime or mMediaTotalTime is null");
                        return;
                    }
                    AudioLayout.this.mMediaSeekBar.setProgress(0);
                    AudioLayout.this.mMediaSeekBar.setMax(totalTime);

                    // 设置进度条标记位置
                    AudioLayout.this.updateSeekbarMarkerData();
                    AudioLayout.this.setAudioTagEnabled(false);

                    if (AudioLayout.this.mMediaDuration != null) {
                        AudioLayout.this.mMediaDuration.setText(
                                CommonUtils2.formatDuration(totalTime, AudioLayout.this.mIsPerformRecord));
                        CommonUtils2.updateTimeView(getActivity(AudioLayout.this), AudioLayout.this.mMediaDuration,
                                totalTime);
                    }
                    AudioLayout.this.mMediaPlayedTime.setText(
                            CommonUtils2.formatDuration(0L, AudioLayout.this.mIsPerformRecord));
                    CommonUtils2.updateTimeView(getActivity(AudioLayout.this), AudioLayout.this.mMediaPlayedTime,
                            0L);
                    AudioLayout.this.mMediaTotalTime.setText(
                            CommonUtils2.formatDuration(totalTime, AudioLayout.this.mIsPerformRecord));
                    CommonUtils2.updateTimeView(getActivity(AudioLayout.this), AudioLayout.this.mMediaTotalTime,
                            totalTime);
                    NotePadLog.info("AudioLayout", "initPlayAllStatus end.");
                });
            }

            /**
             * 初始化播放状态
             */
            @Override
            public void initPlayStatus() {
                if (AudioLayout.this.mMediaPlayedTime == null || AudioLayout.this.mMediaSeekBar == null) {
                    NotePadLog.error("AudioLayout", "mMediaPlayedTime or mMediaSeekBar is null");
                    return;
                }

                AudioLayout.this.mMediaSeekBar.setProgress(0);
                AudioLayout.this.setAudioTagEnabled(false);
                AudioLayout.this.mMediaPlayedTime.setText(
                        CommonUtils2.formatDuration(0L, AudioLayout.this.mIsPerformRecord));
                CommonUtils2.updateTimeView(getContext(), AudioLayout.this.mMediaPlayedTime, 0L);
            }

            @Override
            public void onAsrInit(boolean isSuccess) {
                AudioLayout.this.mAudioLayoutCallBack.onAsrInit(isSuccess);
                if (!isSuccess) {
                    SettingsUtils.setOverseaTranslatorClosed(true);
                    SettingsUtils.setAsrClickedPopWindow(1);
                    controlAsrSwitch(false, true);
                }
            }

            @Override
            public void onAsrPartialEnd() {
                AudioLayout.this.isRecognizing = false;
                AudioLayout.this.mAudioLayoutCallBack.onAsrPartialEnd();
            }

            @Override
            public void onAsrPartialResult(SpeechRecognizerResult result) {
                handAsrResultWithDeque(result);
            }

            @Override
            public synchronized void onAsrRecognizeResult(SpeechRecognizerResult result) {
                handAsrResultWithDeque(result);
            }

            @Override
            public void onAsrResult(String text) {
            }

            @Override
            public void onAsrStart() {
                removeStopCallbacks();
                AudioLayout.this.initFinalAndPartialProcess();
            }

            @Override
            public void onError(int error) {
                NotePadLog.info("AudioLayout", "asr onError error: " + error);
                // Error 6 never shows a toast. Two network errors (code 1) within 1000 ms turn ASR
                // off.
                if (isRecording() && getActivity(AudioLayout.this) != null && error != 6) {
                    NotesUtils.showAsrErrorToast(getActivity(AudioLayout.this), error);

                    long currentTime = System.currentTimeMillis();
                    if (error == 1 && currentTime - AudioLayout.this.mLastAsrErrorTime <= 1000L) {
                        NotePadLog.info("AudioLayout", "close asr because of ASR_NETWORK_ERROR");
                        AudioLayout.this.mHandler.post(() -> {
                            controlAsrSwitch(false, true);
                            changeVoiceToTextTitle(SettingsUtils.getAsrClickedPopWindow());
                        });
                    }
                    AudioLayout.this.mLastAsrErrorTime = currentTime;
                }
                // On error, a pending partial is promoted to final, so text already recognized is
                // not lost.
                if (isRecording() && AudioLayout.this.mSpeechRecognizerPartialResult != null) {
                    NotePadLog.info("AudioLayout", "onError, save partial result before received final result.");
                    AudioLayout.this.mSpeechRecognizerPartialResult.setResultType("final");
                    AudioLayout.this.mINoteEditorAudioCallBack
                            .onAsrRecognizeResult(AudioLayout.this.mSpeechRecognizerPartialResult);
                }
            }

            @Override
            public void onLockScreenRecordingSava() {
                NotePadLog.info("AudioLayout", "onLockScreenRecordingSava.");
                AudioLayout.this.mIsRecording = false;
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(false);
                AudioLayout.this.updateAudioViewStatus(true);
                AudioLayout.this.mAudioLayoutCallBack.onLockScreenRecordingSava(AudioLayout.this.mIsRecording);
                AudioLayout.this.invalidateOptionsMenu();
                AudioLayout.this.setSelectSpeakersShowControl(true);
            }

            @Override
            public void onMediaCompletion() {
                AudioLayout.this.setViewVisibility(AudioLayout.this.mMediaPauseBtn, View.GONE);
                AudioLayout.this.setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.initPlayStatus();
                }
                setScreenAutoPower(true);
                AudioLayout.this.mAudioLayoutCallBack.onMediaCompletion();
                RecordNotificationHelper.getInstance().cancelPlayNotification();
                AudioLayout.this.unregisterActionBroadcastReceiver();
                removeAsrTextSpanStyle(true);
                if (AudioLayout.this.onAudioStepChangeListener != null) {
                    AudioLayout.this.onAudioStepChangeListener.onPlay(null);
                }
            }

            @Override
            public void onMediaPlay(int time) {
                AudioLayout.this.setAudioTagStatus(time);
                if (mNoteEditorAudioController != null && !mNoteEditorAudioController.isUserTouch()) {
                    mNoteEditorAudioController.updateSeekBar(time);
                }
                AudioLayout.this.mProgress = time;
                if (AudioLayout.this.mIsPerformRecord) {
                    // The play notification is refreshed only when playback moves more than 500 ms
                    // or goes backwards after a seek.
                    int duration = time - AudioLayout.this.mPreviousPlayAudioDuration;
                    // 通知栏播放时长每500ms更新一次
                    if (getIsPlaying() && (duration < 0 || duration > 500)) {
                        AudioLayout.this.mPreviousPlayAudioDuration = time;
                        StopStepsData audioStep = AudioLayout.this.getAudioStepDataByProgress(time);
                        String displayString = Optional.ofNullable(audioStep)
                                .map(StopStepsData::getFilePath).orElse("");
                        RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(
                                getActivity(AudioLayout.this), displayString, 1, false);
                        if (AudioLayout.this.onAudioStepChangeListener != null) {
                            AudioLayout.this.onAudioStepChangeListener.onPlay(audioStep);
                        }
                    }
                }
            }

            @Override
            public void onMediaPrepare(int time) {
                NotePadLog.info("AudioLayout", "onMediaPrepare time:" + time);
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "onMediaPrepare begin.");
                    if (AudioLayout.this.mMediaPlayerView == null) {
                        NotePadLog.error("AudioLayout", "onMediaPrepare play view is null.");
                        return;
                    }
                    AudioLayout.this.updateAudioViewStatus(true);
                    if (AudioLayout.this.mIsRecordingSava) {
                        AudioLayout.this.mIsRecordingSava = false;
                    }
                    if (CommonUtils2.getDurationMillis(time, AudioLayout.this.mIsPerformRecord) != 0
                            && mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.initPlayAllStatus();
                    }
                    NotePadLog.info("AudioLayout", "onMediaPrepare end.");
                });
            }

            @Override
            public void onPlayPause() {
                AudioLayout.this.setViewVisibility(AudioLayout.this.mMediaPauseBtn, View.GONE);
                AudioLayout.this.setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                setScreenAutoPower(true);
                if (AudioLayout.this.mIsPerformRecord) {
                    AudioLayout.this.mAudioLayoutCallBack.onPlayPause();
                    removeAsrTextSpanStyle(true);
                    RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(
                            getActivity(AudioLayout.this),
                            AudioLayout.this.getAudioDisplayNameByProgress(AudioLayout.this.mPreviousPlayAudioDuration), 2, false);
                    if (AudioLayout.this.onAudioStepChangeListener != null) {
                        AudioLayout.this.onAudioStepChangeListener.onPlay(null);
                    }
                }
            }

            @Override
            public void onPlayStart() {
                mNoteEditorAudioController.setIsMediaPaly(true);
                AudioLayout.this.setViewVisibility(mMediaPlayBtn, View.GONE);
                AudioLayout.this.setViewVisibility(AudioLayout.this.mMediaPauseBtn, View.VISIBLE);
                AudioLayout.this.setViewVisibility(AudioLayout.this.mMediaInfoView, View.GONE);
                AudioLayout.this.setViewVisibility(AudioLayout.this.mMediaPlayerView, View.VISIBLE);
                setScreenAutoPower(false);
                if (AudioLayout.this.mIsPerformRecord) {
                    List<StopStepsData> mStopStepsList = AudioLayout.this.mNoteWebViewManager.getStopStepsList();
                    // Holds pairs of start and end times for each step. For example, a start of
                    // 2000 and a duration of 500 give [2000, 2500].
                    long[] mSplitStopsList = new long[mStopStepsList.size() * 2];
                    for (int i = 0; i < mStopStepsList.size(); i++) {
                        mSplitStopsList[2 * i] = mStopStepsList.get(i).getStartTime();
                        mSplitStopsList[2 * i + 1] = mStopStepsList.get(i).getStartTime()
                                + mStopStepsList.get(i).getDuration();
                    }
                    AudioLayout.this.mAudioLayoutCallBack.onPlayStart(mSplitStopsList, Color.GRAY);

                    StopStepsData stopStepsData = AudioLayout.this.getAudioStepDataByProgress(AudioLayout.this.mPreviousPlayAudioDuration);
                    String displayName = Optional.ofNullable(stopStepsData)
                            .map(StopStepsData::getFilePath).orElse("");
                    RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(
                            getActivity(AudioLayout.this), displayName, 1, true);
                    AudioLayout.this.mPreviousPlayAudioDuration = 0;
                    AudioLayout.this.registerActionBroadcastReceiver();
                    if (mAudioTextManager != null) {
                        AudioLayout.this.mAsrContentEditText.updateData(mAudioTextManager.getNoteList());
                        AudioLayout.this.mAsrDistinguishAdapter.setNoteList(mAudioTextManager.getNoteList());
                    }
                    removeAsrTextSpanStyle(false);
                }
            }

            @Override
            public void onRecordFileCreated(String parentUuid, String filePath) {
                if (!TextUtils.isEmpty(filePath)) {
                    File wavFile = new File(filePath);
                    if (!wavFile.exists()) {
                        NotePadLog.error("AudioLayout", "onRecordFileCreated wavFile is not exists");
                        return;
                    }
                    NotePadLog.info("AudioLayout", "onRecordFileCreated uuid:" + parentUuid + " file:"
                            + wavFile.getName() + ", sys:" + AudioLayout.this.mIsSysSource);
                    Uri wavFileUri = FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", wavFile);
                    String uuidFromFileName = WaveRecorder.getUuidFromFileName(wavFile.getName());
                    if (TextUtils.isEmpty(uuidFromFileName)) {
                        NotePadLog.error("AudioLayout", "onRecordFileCreated wavFile is not exists");
                        return;
                    }
                    if (AudioLayout.this.mNoteWebViewManager != null && mNoteEditorAudioController != null
                            && mNoteEditorAudioController.getAudioTime() > 1000) {
                        EntityAttach entityAttach = new EntityAttach();
                        entityAttach.fileName = wavFile.getName();
                        entityAttach.uuid = uuidFromFileName;
                        entityAttach.parentUuid = parentUuid;
                        entityAttach.attachType = 2;
                        entityAttach.mimetype = "audio/x-wav";
                        entityAttach.contentUri = wavFileUri.toString();
                        entityAttach.size = (int) wavFile.length();
                        entityAttach.downloadedSize = (int) wavFile.length();
                        entityAttach.hash = FileHmacUtils.hmacSha256File(wavFile);
                        if (AudioLayout.this.mIsSysSource) {
                            entityAttach.attachDetails = "{type:2}";
                        }
                        if (!AudioLayout.this.mIsPerformRecord) {
                            entityAttach.createTime = System.currentTimeMillis();
                            setData(entityAttach);
                            AudioLayout.this.mNoteWebViewManager.syncAudioAttach(entityAttach);
                        } else {
                            int recordTime = Optional.ofNullable(mNoteEditorAudioController)
                                    .map(NoteEditorAudioController::getRecordingTime).orElse(0);
                            entityAttach.attachGroup = Integer.toString(AudioLayout.this.mRecordAttachGroup);
                            // The creation time is backdated by the recording length, so it marks
                            // when recording began.
                            entityAttach.createTime = System.currentTimeMillis() - recordTime;
                            String displayName = getStopStepsData() == null
                                    ? AudioLayout.this.getDefaultAudioName(AudioLayout.this.mRecordAttachGroup)
                                    : getStopStepsData().getFilePath();
                            entityAttach.displayName = displayName;
                            if (getStopStepsData() != null) {
                                NotePadLog.info("AudioLayout", "rename audio name when is recording, name = "
                                        + getStopStepsData().getFilePath());
                            }

                            // The attachment list is guarded by the sync lock, because it can be
                            // read while another file is being created.
                            synchronized (SYNC_LOCK) {
                                NotePadLog.info("AudioLayout", "onRecordFileCreated get lock.");
                                if (AudioLayout.this.mPerformAudioAttachs == null) {
                                    AudioLayout.this.mPerformAudioAttachs = new ArrayList<>();
                                }
                                AudioLayout.this.mPerformAudioAttachs.add(entityAttach);
                                NotePadLog.info("AudioLayout", "onRecordFileCreated release lock.");
                            }
                            if (AudioLayout.this.mNoteWebViewManager != null) {
                                AudioLayout.this.mNoteWebViewManager
                                        .syncPerformAudioAttaches(AudioLayout.this.mPerformAudioAttachs);
                            }
                            if (AudioLayout.this.mAudioLayoutCallBack != null) {
                                AudioLayout.this.mAudioLayoutCallBack.onRecordFileCreated(parentUuid);
                            }
                            NotePadLog.info("AudioLayout", "onRecordFileCreated mIsRecording:"
                                    + AudioLayout.this.mIsRecording);
                            // The group counter moves forward only once recording has stopped, so
                            // files from the same session share a group.
                            if (!AudioLayout.this.mIsRecording) {
                                AudioLayout.this.mRecordAttachGroup = AudioLayout.this.mRecordAttachGroup + 1;
                                try {
                                    AudioLayout.this.addStopSteps(wavFile.getCanonicalPath(), entityAttach.displayName, entityAttach.createTime, recordTime, CommonUtils2.parseIntSafe(entityAttach.attachGroup));
                                } catch (IOException ignore) {
                                    NotePadLog.error("AudioLayout", "onRecordFileCreated, IOException.");
                                }
                                if (getActivity(AudioLayout.this) != null
                                        && !getActivity(AudioLayout.this).isFinishing()) {
                                    NoteEditorAudioController controller = mNoteEditorAudioController;
                                    // The "saved" toast is shown only for audio up to 14400000 ms.
                                    if (controller != null && controller.getAudioTime() <= 14400000) {
                                        getActivity(AudioLayout.this).runOnUiThread(() -> {
                                            AudioLayout.this.mIsSaving = false;
                                            Toast.makeText(getContext(), R.string.audio_perform_record_file_been_saved,
                                                    Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        NotePadLog.error("AudioLayout", "onRecordFileCreated audio recording time is too short.");
                        if (AudioLayout.this.mAudioLayoutCallBack != null) {
                            AudioLayout.this.mAudioLayoutCallBack.onRecordFileCreated(parentUuid);
                        }
                    }
                }
            }

            @Override
            public void onRecordingPause() {
                AudioLayout.this.mIsRecording = false;
                AudioLayout.this.isRecognizing = false;
                if (AudioLayout.this.mWebAsrManager != null) {
                    AudioLayout.this.mWebAsrManager.stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(false);
                }
                AudioLayout.this.mAudioLayoutCallBack.onRecordingPause();
                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                if (AudioLayout.this.mAsrContentEditText != null) {
                    AudioLayout.this.mAsrContentEditText
                            .setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                    ChangeTextColorController.changeTextHintColor(AudioLayout.this.mAsrContentEditText,
                            AudioLayout.this.mBackgroundId);
                }
                AudioLayout.this.setSelectSpeakersShowControl(true);
            }

            @Override
            public void onRecordingPrepare() {
                NotePadLog.info("AudioLayout", "onRecordingPrepare.");
                AudioLayout.this.mIsRecording = true;
                AudioLayout.this.recordTranslateStart();
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(true);
                AudioLayout.this.invalidateOptionsMenu();
                AudioLayout.this.setViewVisibility(AudioLayout.this.mMediaPauseBtn, View.GONE);
                AudioLayout.this.setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                AudioLayout.this.updateAudioViewStatus(false);
                AudioLayout.this.mAudioLayoutCallBack.onRecordingPrepare(AudioLayout.this.mIsRecording);
                AudioLayout.this.setSelectSpeakersShowControl(false);
                updateDistinguishSpeakersShowData(0);
            }

            @Override
            public void onRecordingRms(float maxAmplitude) {
                // Volume is shown on a square-root scale and cast to short for the wave view.
                AudioLayout.this.mHandler.post(() -> AudioLayout.this.mRecordAudioWaveView
                        .addVolumeDatas((short) Math.sqrt(maxAmplitude)));
            }

            @Override
            public void onRecordingSava() {
                NotePadLog.info("AudioLayout", "onRecordingSava.");
                boolean isASRFeatureAvailable = AsrFeatureChecker.isAsrSupported();
                AudioLayout.this.closeAudioSpinnerInSpecialCase();
                AudioLayout.this.isStopRecord = true;
                closeStatusOfEditByUser();
                dismissPartEditText();
                // handle the queued results before the partial result is saved as final
                if (AudioLayout.this.asrResultDeque.size() > 0) {
                    onAsrRecognizeResult(null);
                }
                if (AudioLayout.this.mSpeechRecognizerPartialResult != null
                        && AudioLayout.this.partialToFinalStrLength == 0) {
                    NotePadLog.info("AudioLayout",
                            "onAsrRecognizeResult, save partial result before received final result.");
                    AudioLayout.this.mSpeechRecognizerPartialResult.setResultType("partialToFinal");
                    if (isASRFeatureAvailable) {
                        AsrAgent.getInstance().preProcessResult(AudioLayout.this.mSpeechRecognizerPartialResult);
                    }
                    onAsrRecognizeResult(AudioLayout.this.mSpeechRecognizerPartialResult);
                }
                AudioLayout.this.mIsPartialResultShownFlag = false;
                AudioLayout.this.mIsRecording = false;
                // With recognition off, the recorded span since the last pause is added to
                // asrTimeOffset. This keeps later ASR offsets aligned with the audio timeline.
                if (!mIsAsrRecognizeOpen && mNoteEditorAudioController != null) {
                    AudioLayout.this.mAsrTimeOffset = AudioLayout.this.mAsrTimeOffset
                            + (mNoteEditorAudioController.getAudioTime() - AudioLayout.this.mPauseRecordingTime);
                }
                AudioLayout.this.setSelectSpeakersShowControl(true);
                if (AudioLayout.this.mWebAsrManager != null) {
                    AudioLayout.this.mWebAsrManager.stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(false);
                }
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(false);
                AudioLayout.this.recordTranslateEnd();
                AudioLayout.this.updateAudioViewStatus(true);
                AudioLayout.this.mAudioLayoutCallBack.onRecordingSava(AudioLayout.this.mIsRecording);
                AudioLayout.this.invalidateOptionsMenu();
                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                // Recordings of 1000 ms or less are discarded through onPlayDelete. The method
                // returns before the pending ASR result is appended to the last result.
                if (mNoteEditorAudioController.getAudioTime() <= 1000) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.toast_notepad_record_short),
                                Toast.LENGTH_LONG).show();
                    }
                    if (AudioLayout.this.mAsrContentSwitchBtn != null) {
                        invokeUpdateAsrControlButtonState(AudioLayout.this, false);
                    }
                    updateTranslatorControlButtonStateOf(AudioLayout.this, false);
                    if (AudioLayout.this.mAsrContentEditText != null) {
                        AudioLayout.this.mAsrContentEditText
                                .setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                        ChangeTextColorController.changeTextHintColor(AudioLayout.this.mAsrContentEditText,
                                AudioLayout.this.mBackgroundId);
                    }
                    AudioLayout.this.setViewVisibility(AudioLayout.this.mAsrContentView, AudioLayout.this.mSpeakersDataList.isEmpty() || !isASRFeatureAvailable
                                    ? View.GONE : View.VISIBLE);
                    if (mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.onPlayDelete(true);
                    }
                    return;
                }
                AudioLayout.this.mLastAsrResult = AudioLayout.this.mLastAsrResult + AudioLayout.this.mAsrResult;
                AudioLayout.this.mAsrResult = "";
                if (AudioLayout.this.mAsrContentEditText != null) {
                    AudioLayout.this.mAsrContentEditText
                            .setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                    ChangeTextColorController.changeTextHintColor(AudioLayout.this.mAsrContentEditText,
                            AudioLayout.this.mBackgroundId);
                    AudioLayout.this.mAsrContentEditText.setText(AudioLayout.this.mLastAsrResult);
                    AudioLayout.this.setAsrEditTextFocus(true);
                }
                if (AudioLayout.this.mAsrContentSwitchBtn != null) {
                    invokeUpdateAsrControlButtonState(AudioLayout.this, false);
                    AudioLayout.this.updateDistinguishSpeakersButtonState();
                    AudioLayout.this.updateDistinguishSpeakersButtonStateOuterScreen();
                    AudioLayout.this.mAsrContentEditText.setFocusable(true);
                }
                updateTranslatorControlButtonStateOf(AudioLayout.this, false);
                AudioLayout.this.setViewVisibility(AudioLayout.this.mAsrContentView, AudioLayout.this.mSpeakersDataList.isEmpty() || !isASRFeatureAvailable
                                ? View.GONE : View.VISIBLE);
                AudioLayout.this.unregisterActionBroadcastReceiver();
                updateDistinguishSpeakersShowData(0);
                AudioLayout.this.recordAsrEnd();
                AudioLayout.this.recordTranslateEnd();
            }

            @Override
            public void onRecordingStart() {
                AudioLayout.this.mIsFromRecordingStart = true;
                AudioLayout.this.mIsAsrPausedBefore = AsrAgent.getInstance().isRecognitionPaused();
                if (!AudioLayout.this.mIsAsrPausedBefore) {
                    AsrAgent.getInstance().resetBytesCount();
                }
                removeStopCallbacks();
                if (AudioLayout.this.mWebAsrManager != null && !AudioLayout.this.mIsPerformRecord) {
                    AudioLayout.this.mWebAsrManager.startRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(true);
                }
                AudioLayout.this.mAudioLayoutCallBack.onRecordingStart();
                AudioLayout.this.mPreviousRecordAudioDuration = 0;
                boolean isASRFeatureAvailable = AsrFeatureChecker.isAsrSupported();
                AudioLayout.this.setViewVisibility(AudioLayout.this.mAsrContentView, isASRFeatureAvailable ? View.VISIBLE : View.GONE);
                boolean hasPrivacy = SettingsUtils.checkVoiceToTextPrivacy(getActivity(AudioLayout.this));
                boolean isPrivacyNeedUpdate = SettingsUtils.isNotSupported(getActivity(AudioLayout.this));
                if (hasPrivacy && !isPrivacyNeedUpdate) {
                    if (isASRFeatureAvailable) {
                        // ASR opens only with privacy consent and when the pop-window preference
                        // is not 1. onAsrInit failure sets that preference to 1.
                        mIsAsrRecognizeOpen = SettingsUtils.getAsrClickedPopWindow() != 1;
                    }
                } else {
                    NotePadLog.info("AudioLayout", "onRecordingStart hasPrivacy:" + hasPrivacy
                            + " isPrivacyNeedUpdate:" + isPrivacyNeedUpdate);
                    mIsAsrRecognizeOpen = false;
                }
                boolean asrTranslatorClosed = SettingsUtils.isOverseaTranslatorClosed();
                boolean isTranslatorOpen = !asrTranslatorClosed;
                invokeUpdateAsrControlButtonState(AudioLayout.this, mIsAsrRecognizeOpen && asrTranslatorClosed);
                updateTranslatorControlButtonStateOf(AudioLayout.this, isTranslatorOpen);
                AudioLayout.this.openAsrOrTranslateBySP();
                AudioLayout.this.setAsrEditTextFocus(AudioLayout.this.mLastAsrResult != null && AudioLayout.this.mLastAsrResult.length() > 0);
                AudioLayout.this.mAsrContentEditText.setIsPlaying(false);
                AudioLayout.this.mAsrDistinguishAdapter.setAudioPlaying(false);

                AudioLayout.this.scrollToBottom(AudioLayout.this.mAsrContentScrollView, AudioLayout.this.mAsrContentEditText);
                AudioLayout.this.registerActionBroadcastReceiver();
                AudioLayout.this.promptCurrentAudioSource();
            }

            @Override
            public void onRecordingTimeSecond(int time) {
                long millis = time;
                getRecordAllTime(AudioLayout.this).setText(
                        CommonUtils2.formatDuration(millis, AudioLayout.this.mIsPerformRecord));
                CommonUtils2.updateTimeView(getContext(), getRecordAllTime(AudioLayout.this), millis);
                if (AudioLayout.this.mIsPerformRecord) {
                    if (mAudioTextManager != null) {
                        mAudioTextManager.setBaseOffset(time / 1000);
                    }
                    AudioLayout.this.setAudioTagStatusWhileRecording(time);
                    AudioLayout.this.mAudioLayoutCallBack.onRecordingTimeSecond(time);
                    // The recording notification ticks at most once per 500 ms.
                    if (AudioLayout.this.mIsRecording
                            && time - AudioLayout.this.mPreviousRecordAudioDuration > 500) {
                        RecordNotificationHelper.getInstance().onRecordTick(getActivity(AudioLayout.this), millis);
                        AudioLayout.this.mPreviousRecordAudioDuration = time;
                    }
                }
            }

            @Override
            public void onResume(int time, boolean isFromBg) {
                int totalTime = CommonUtils2.getDurationMillis(time, AudioLayout.this.mIsPerformRecord);
                NotePadLog.info("AudioLayout", "onResume totalTime:" + totalTime);
                if (totalTime != 0) {
                    AudioLayout.this.updateAudioViewStatus(true);
                    if (isFromBg && mNoteEditorAudioController != null) {
                        mNoteEditorAudioController.initPlayAllStatus();
                    }
                }
            }

            @Override
            public void onStopRecording() {
                if (AudioLayout.this.mAudioLayoutCallBack != null) {
                    NotePadLog.info("AudioLayout", "onStopRecording from callback.");
                    AudioLayout.this.mAudioLayoutCallBack.controlPerformRecording(false, false);
                } else {
                    NotePadLog.error("AudioLayout", "onStopRecording mAudioLayoutCallBack is null.");
                }
            }

            @Override
            public void updatePlayedTime(int time) {
                if (AudioLayout.this.mMediaPlayedTime == null) {
                    NotePadLog.error("AudioLayout", "mMediaPlayedTime is null");
                    return;
                }

                long millis = CommonUtils2.getDurationMillis(time, AudioLayout.this.mIsPerformRecord);
                String strResult = CommonUtils2.formatDuration(millis, AudioLayout.this.mIsPerformRecord);
                AudioLayout.this.mMediaPlayedTime.setText(strResult);
                CommonUtils2.updateTimeView(getContext(), AudioLayout.this.mMediaPlayedTime, millis);
            }

            @Override
            public void updateSeekBar(int progress) {
                if (AudioLayout.this.mMediaSeekBar == null) {
                    NotePadLog.error("AudioLayout", "mMediaSeekBar is null.");
                    return;
                }
                AudioLayout.this.setPlayDuration(progress);
                AudioLayout.this.mMediaSeekBar.setProgress(progress);
                AudioLayout.this.mAudioLayoutCallBack.setProgress(progress);
            }
        };
        mPlayNotificationCallback = new EventListener2() {
            @Override
            public void onEvent(String eventName) {
                // Unknown events are only logged. An index error while reading the event data is
                // caught so the receiver does not crash.
                try {
                    if (TextUtils.isEmpty(eventName)) {
                        return;
                    }
                    NotePadLog.info("AudioLayout", " mActionReceiver onEvent, eventName:" + eventName);
                    if ("pause".equals(eventName)) {
                        NotePadReporter.reportOnceEventCount(getContext(), 628);
                        pauseMediaPlay();
                    } else if ("play".equals(eventName)) {
                        NotePadReporter.reportOnceEventCount(getContext(), 629);
                        startMediaPlay();
                    } else if ("close".equals(eventName)) {
                        NotePadReporter.reportOnceEventCount(getContext(), 630);
                        pauseMediaPlay();
                        // "close" also rewinds to the start, so the next play does not resume
                        // mid-track.
                        seekTo(0);
                        RecordNotificationHelper.getInstance().cancelPlayNotification();
                        AudioLayout.this.unregisterActionBroadcastReceiver();
                    } else {
                        NotePadLog.info("AudioLayout", "BroadcastReceiver other case.");
                    }
                } catch (ArrayIndexOutOfBoundsException exception) {
                    NotePadLog.error("AudioLayout", "receive intent data occur error");
                }
            }
        };
        // mAudioTextManager is assigned last, after both callbacks are built. The callbacks
        // capture the field rather than a value, so they see it only when they run, not when they
        // are created. Many callback methods still null-check it, but handleFinalResult and
        // removePartialDataIfNeeded call it directly.
        mAudioTextManager = new AudioTextManager();
    }

    private static final String ACTION_CHANGE_PLAYING = "spinner.ACTION_CHANGE_PLAYING";

    private static final int UDPATEING_STATE = 2;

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

    /**
     * Notifies in-process receivers which audio entry is now playing; delivery stays within this
     * app's local broadcasts.
     */
    private void broadcastCurrentPlayingData(StopStepsData audioData) {
        Intent it = new Intent(ACTION_CHANGE_PLAYING).putExtra("audio_data", audioData);
        LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(it);
    }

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
        mHandler.postDelayed(this::controlNotificationTagStates, 1000L);
    }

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
        NotePadReporter.reportAsrAddTag(getContext(), CommonUtils2.isFolded(getContext()) ? 0 : 1);
    }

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
            mHandler.post(this::setPartAsrLinesToFive);
        }
    }

    private void changePartAsrLineToOne() {
        if (mHandler != null) {
            mHandler.post(this::setPartAsrLinesToTwo);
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

    private synchronized void doChangeText() {
        // Guards again under the lock, because the state can move to 1 between changeASRText's
        // check and this call.
        if (1 == stateOfChangeAsr.get()) {
            // 1：正在变更，不能再变更
            NotePadLog.error("AudioLayout", "Thread Of ASR Is Working, can not doChangeText");
            return;
        }
        if (!CommonUtils2.isFolded(getContext())) {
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
        if (SettingsUtils.isOverseaTranslatorClosed()) {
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
                    public void onClick(View clickedView) {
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
                (dialog, which) -> reportDeleteMediaFileCancel(nRepoterResId, asrCheckBox, dialog, which))
                            .setPositiveButton(title,
                (dialog, which) -> onDeleteMediaFileConfirm(asrCheckBox, nRepoterResId, dialog, which))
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

    /**
     * Retargets every touch on the player view to the seek bar so the whole row works as a drag
     * area, not just the thin bar.
     */
    private void expandSeekBarHotSpot() {
        if (mMediaPlayerView == null) {
            return;
        }
        mMediaPlayerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TagSeekBar seekBar = AudioLayout.accessTagSeekBar(AudioLayout.this);
                if (seekBar == null) {
                    return false;
                }
                // Blocks the outer scroll view for the whole gesture and frees it again only on
                // ACTION_UP or ACTION_CANCEL, so a drag on the bar is not taken over as a scroll.
                if (AudioLayout.accessAudioLayoutCallBack(AudioLayout.this) != null) {
                    AudioLayout.accessAudioLayoutCallBack(AudioLayout.this)
                            .disableScrollViewTouch(event.getAction() != MotionEvent.ACTION_UP &&
                            event.getAction() != MotionEvent.ACTION_CANCEL);
                }
                Rect seekBarRect = new Rect();
                AudioLayout.accessTagSeekBar(AudioLayout.this).getHitRect(seekBarRect);
                // The Y is pinned to the bar's vertical middle so a touch anywhere above or below
                // still counts as a hit on the bar.
                float middle = seekBarRect.top + seekBarRect.height() / 2f;
                float mEventX = event.getX() - seekBarRect.left;
                // X is made relative to the bar and clamped to [0, width]; a touch left of the bar
                // seeks to the start and one right of it seeks to the end.
                if (mEventX < 0) {
                    mEventX = 0;
                } else if (mEventX > seekBarRect.width()) {
                    mEventX = seekBarRect.width();
                }
                MotionEvent event2 = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(), mEventX,
                        middle, event.getMetaState());
                boolean res = AudioLayout.accessTagSeekBar(AudioLayout.this).onTouchEvent(event2);
                // The event from MotionEvent.obtain belongs to this method and must be recycled
                // after dispatch, or it leaks from the event pool.
                event2.recycle();
                return res;
            }
        });

    }

    /**
     * Builds speaker then text on separate lines for each entry, joined by newlines, e.g.
     * "A\nhi\nB\nok". Returns an empty string for a null bean or no entries.
     */
    private String extractAsrWithSpeakerText(AudioDistinguishSpeakersTextBean textBean) {
        if (textBean == null) {
            return "";
        }
        List<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> contentBeans =
                textBean.getSpeakerTexts();
        if (contentBeans.isEmpty()) {
            return "";
        }
        return contentBeans.stream()
                .map(contentBean -> contentBean.getSpeaker() + "\n" + contentBean.getText())
                .collect(Collectors.joining("\n"));
    }

    static View accessPlayAudioView(AudioLayout layout) {
        return layout.mPlayAudioView;
    }

    static void accessSetStartTrackingProgress(AudioLayout layout, int mStartTrackingProgress) {
        layout.mStartTrackingProgress = mStartTrackingProgress;
    }

    static void accessShareAudioFile(AudioLayout layout) {
        layout.shareAudioFile();
    }

    static int accessPreviousPlayAudioDuration(AudioLayout layout) {
        return layout.mPreviousPlayAudioDuration;
    }

    static void accessSetTouchDownY(AudioLayout layout, float mTouchDownY) {
        layout.mTouchDownY = mTouchDownY;
    }

    static void accessShowPartHintText(AudioLayout layout) {
        layout.showPartHintText();
    }

    private void generateAiCoherence() {
        NotePadLog.info("AudioLayout", "generateAiCoherence start.");
        if (mFragment == null || getAudioTime() == 0) {
            return;
        }
        String mAsrContentBeforeDistinguish = getAsrContent(true);
        if (checkCoherenceContent(mAsrContentBeforeDistinguish)) {
            setLatestCoherenceBean();
            KeyBoardUtils.hideSoftInputWithCallback(mActivity, mHandler, ifShow -> startYoyoForCoherence(ifShow));
        }
    }

    private void generateAiSummary(View view) {
        KeyBoardUtils.hideSoftInputWithCallback(mActivity, mHandler, ifShow -> startYoyoForSummary(ifShow));
    }

    private AsrMoreStatus getAsrMoreStatus() {
        // 是否显示送字按钮
        boolean sendLetterBtnFlag = !isRecording() && isNotEmpty(getAsrDisplayedText());
        boolean isRecording = isRecording();
        boolean isPhoneCallState = CommonUtils2.isCallRecordSupported()
                && QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported();
        // While recording, the source chosen when recording began is reported instead of the
        // current setting, so a settings change does not show up mid recording.
        int audioSource = isRecording ? mAudioSource : SettingsUtils.getAudioSource();
        AsrMoreStatus asrMoreStatus = new AsrMoreStatus(isPhoneCallState, audioSource, sendLetterBtnFlag,
                AsrFeatureChecker.isAsrSupported());
        asrMoreStatus.setRecording(isRecording);
        asrMoreStatus.setIsAddFlagBtnEnable(mIsAddFlagBtnEnable);
        return asrMoreStatus;
    }

    private String getAudioDisplayNameByProgress(int progress) {
        return Optional.ofNullable(getAudioStepDataByProgress(progress)).map(StopStepsData::getFilePath).orElse("");
    }

    /**
     * Expects the stop steps to be sorted by ascending getMode. It returns the last step whose
     * mode is not above the progress, and null when the progress lies before the first step.
     */
    private StopStepsData getAudioStepDataByProgress(int progress) {
        StopStepsData curStepData = null;
        for (StopStepsData stepsData : mNoteWebViewManager.getStopStepsList()) {
            if (progress >= stepsData.getMode()) {
                curStepData = stepsData;
            } else {
                break;
            }
        }
        return curStepData;
    }

    // 按可见子视图个数平分父布局宽度，竖屏且支持语音转写时最多按 4.5 个计算
    private int getChildViewWidth(int parentLayout) {
        if (getContext() == null) return 0;
        int childViewSum = getShowChildViewCount();
        float childViewSize = childViewSum;
        if (isPortraitMode() && AsrFeatureChecker.isAsrSupported()) {
            childViewSize = childViewSum > 4.5f ? 4.5f : childViewSum;
        }
        int asrSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        return (int) (((parentLayout * 1.0f) - (childViewSum - 1) * asrSpace) / childViewSize);
    }

    private String getDefaultAudioName(int count) {
        // Pads the count to three digits, so 7 becomes "007".
        DecimalFormat decimalFormat = new DecimalFormat("000");
        return getContext().getString(R.string.audio_perform_record_title) + decimalFormat.format(count);
    }

    private String getLanguage() {
        Locale locale = getContext().getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * The panel height is the space left under a 414dp top area and the keyboard, clamped between
     * a floor (4% of the screen on small screens unless stateOfChangeAsr is 2, else 10%) and a
     * ceiling of 35%. For example, a 2000 px screen at density 3 with no keyboard gives 2000 -
     * 1242 = 758, which is capped to 700.
     */
    private int getMaxHeightAsrPanelOfDis() {
        int screenHeight = CommonUtils2.getScreenHeight(mActivity);
        int maxHeight = (int) (0.35f * screenHeight);
        setInputMethodManager();
        try {
            mInputMethodHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(mInputMethodManager);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("AudioLayout", "IllegalArgumentException Failed to get input method window height");
        }
        int mAppBarLayoutHeight = CommonUtils2.dpToPx(getContext(), 414);
        int minHeight = screenHeight - mAppBarLayoutHeight - mInputMethodHeight;
        int bottomMargins = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        // On pads the height comes from the laid-out views and the screen ratios are not used.
        if (CommonUtils2.isLargeScreen()) {
            return getHeight() - this.mAudioViewContainer.getHeight() - mAudioExternalScreenBottomLayout.getHeight() - bottomMargins;
        }
        if (CommonUtils2.isNarrowScreen(HnNotePadApplication.getAppContext()) && 2 != stateOfChangeAsr.get()) {
            return Math.min(Math.max(minHeight, (int) (screenHeight * 0.04f)), maxHeight);
        }
        return Math.min(Math.max(minHeight, (int) (screenHeight * 0.1f)), maxHeight);

    }

    /**
     * Same clamping as the other panel height, with a 398dp top area and the restricted screen
     * height.
     */
    private int getMaxHeightAsrPanelOfUnDis() {
        int screenHeight = WindowManagerEx.getRestrictedScreenHeight();
        int maxHeight = (int) (0.35f * screenHeight);
        setInputMethodManager();
        try {
            mInputMethodHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(mInputMethodManager);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("AudioLayout", "getMaxHeightAsrPanelOfUnDis IllegalArgumentException Failed to get input method window height");
        }
        int mAppBarLayoutHeight = CommonUtils2.dpToPx(getContext(), 398);
        int minHeight = screenHeight - mAppBarLayoutHeight - mInputMethodHeight;
        if (CommonUtils2.isLargeScreen()) {
            // On pads the partial result line is subtracted only while it is visible.
            int partResultHeight = this.mAsrContentEditTextOfPartResult.getVisibility() == View.VISIBLE ? this.mAsrContentEditTextOfPartResult.getHeight() : 0;
            int bottomMargins = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            return getHeight() - this.mAudioViewContainer.getHeight() - mAudioExternalScreenBottomLayout.getHeight() - partResultHeight - bottomMargins;
        }
        if (CommonUtils2.isNarrowScreen(HnNotePadApplication.getAppContext()) && 2 != stateOfChangeAsr.get()) {
            return Math.min(Math.max(minHeight, (int) (screenHeight * 0.04f)), maxHeight);
        }
        return Math.min(Math.max(minHeight, (int) (screenHeight * 0.1f)), maxHeight);

    }

    /**
     * Only unnamed tags count. The next index is the highest of their indexes plus 1, and it is 1
     * when there are no tags or none of them is unnamed.
     */
    private int getNextTagIndex(final StopStepsData stopStepsData) {
        if (CollectionUtils.isEmpty(stopStepsData.getTimeTags())) {
            return 1;
        }
        return stopStepsData.getTimeTags().stream()
                .filter(tag -> tag.getName() == null)
                .max((tag1, tag2) -> Integer.compare(tag1.getIndex(), tag2.getIndex()))
                .map(StopStepsData.AudioTimeTag::getIndex)
                .orElse(0) + 1;
    }

    /**
     * Returns -1 when the finger is on a clickable span, so callers can tell a span tap apart from
     * a text offset.
     */
    private int getOffset(TextView tv, MotionEvent event) {
        boolean isSpanTouch = CommonUtils2.isTouchOnSpan(tv, event);
        if (!isSpanTouch) {
            return tv.getOffsetForPosition(event.getX(), event.getY());
        }
        return -1; // 手指点击区域为可点击区域
    }

    private AsrItem getOverSeaAsrItem() {
        AsrItem transStartItem = AsrItem.getChildItem(SettingsUtils.getTranslateStartId());
        AsrItem transEndItem = AsrItem.getChildItem(SettingsUtils.getTranslateEndId());
        // An end or start choice that is not a valid translation child falls back to the default
        // for the stored pop window selection.
        if (!AsrItem.isTransEndChild(transEndItem)) {
            transEndItem = AsrItem.getChildItem(AsrItem.getTansDefaultEndId(SettingsUtils.getAsrClickedPopWindow(),
                    mActivity));
        }
        if (!AsrItem.isTransStartChild(transStartItem)) {
            transStartItem = AsrItem.getChildItem(AsrItem.getTansDefaultStartId(
                    SettingsUtils.getIdentificationClickedPopWindow(), mActivity));
        }


        boolean isOversea = AsrItem.isOverSea();
        // Uses the overseas titles and indexes when isOverSea is true and the Chinese ones
        // otherwise. The source language comes from translateLan of the start item and the target
        // from language of the end item.
        return new AsrItem(100, isOversea ? transStartItem.mOverTitle : transStartItem.mTitle,
                isOversea ? transEndItem.mOverTitle : transEndItem.mTitle, transStartItem.translateLan,
                transEndItem.language,
                isOversea ? transStartItem.mOverIndex : transStartItem.mChIndex,
                isOversea ? transEndItem.mOverIndex : transEndItem.mChIndex);
    }

    /**
     * With one attachment the existing file is returned as is. With several, a merged file is
     * built for the note. Returns null when there is nothing to share.
     */
    private File getRecordForSaveAndShare(String rootPath) {
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            return null;
        }
        if (mPerformAudioAttachs.size() == 1) {
            final EntityAttach mActiveAttach = mPerformAudioAttachs.get(0);
            if (mActiveAttach == null) {
                return null;
            }
            // 已经存在的文件，可以直接获取
            return NotesUtils.getCurAttachFile(getContext(),
                    mActiveAttach.parentUuid, mActiveAttach.fileName);
        } else {
            return WaveRecorder.createMergedFile(getContext(), mNoteId);
        }
    }

    private File getRecordRootPath(String notePath) {
        if (mIsHistory) {
            return NotesUtils.getAttachDir(getContext(), notePath);
        }
        return NotesUtils.getNotesSubDir(getContext(), notePath);
    }

    private int getShowChildViewCount() {
        ViewGroup parent = findViewById(R.id.asr_content_bar);
        int childViewSum = parent.getChildCount();
        int showChildViewCount = 0;
        for (int i = 0; i < childViewSum; i++) {
            View childView = parent.getChildAt(i);
            if (childView == null || childView.getVisibility() != View.VISIBLE) {
                continue;
            }
            showChildViewCount += 1;
        }
        return showChildViewCount;
    }

    private StopStepsData getStopStepsData() {
        return mStopStepsData;
    }

    /**
     * Takes the last underscore part before the ".wav" split as the timestamp, e.g. "rec_1700.wav"
     * gives 1700. Returns 0 for null, for a name without an underscore part, or for a part that is
     * not numeric.
     */
    private long getTimeStampOfAudioFile(String displayName) {
        if (displayName == null) {
            return 0;
        }

        // 去除后缀
        final String[] split = displayName.split(".wav");
        if (split == null || split.length < 1) {
            return 0;
        }

        // 前半部分 用_分割， 拿到时间戳
        final String[] split1 = split[0].split("_");

        if (split1 == null || split1.length < 2) {
            return 0;
        }

        String timeText = split1[split1.length - 1];
        if (!TextUtils.isDigitsOnly(timeText)) {
            return 0;
        }
        return Long.parseLong(timeText);
    }

    /**
     * The title depends on the item id and the current settings. The offline collect check runs
     * last and overrides every other choice.
     */
    private int getVoiceToTextSubTitle(AsrItem asrItem) {
        int title = asrItem.mTitle;
        if (asrItem.mId == 1 || !AsrFeatureChecker.isAsrSupported()) {
            title = R.string.voice_to_text;
        } else if (asrItem.mId == 2) {

            title = AsrItem.isOverSea() ? R.string.overseas_asr_language_Chinese :
                    R.string.asr_language_china_Mandarin;
            int clickAsrId = SettingsUtils.getAsrClickedPopWindow();
            if (AsrItem.isChineseChild(clickAsrId)) {
                AsrItem item = AsrItem.getChildItem(clickAsrId);
                if (item != null) {
                    title = item.mTitle;
                }
            }

            if (!AsrItem.isShow() && !AsrItem.isOverSea()) {
                title = R.string.asr_language_Chinese;
            }
        } else if (asrItem.mId == 0) {
            if (AsrItem.isShow()) {
                int id = SettingsUtils.getIdentificationClickedPopWindow();
                AsrItem item = AsrItem.getChildItem(id);
                if (item != null) {
                    title = item.mTitle;
                }
            }
        } else if (asrItem.mId == 100 || AsrItem.isTransChild(asrItem.mId)) {
            if (AsrItem.isShow()) {
                title = R.string.voice_to_text;
            }
        }

        if (OfflineCollectConfig.getInstance().isEnabled()) {
            title = R.string.voice_to_text;
        }
        return title;
    }

    /**
     * Scrolls the bar left, then chains the right scroll. The guide is marked as used on both end
     * and cancel, so it is not shown again even when interrupted.
     */
    private void guideScrollToLeft() {
        lastOffset = 0;
        HwHorizontalScrollView scrollView = findViewById(R.id.asr_scrollview);
        if (scrollView == null) {
            return;
        }
        ValueAnimator animator = createValueAnimator();
        animator.addUpdateListener(
                animation -> scrollGuideToLeft(scrollView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                SettingsUtils.markNewTranslatorStyleUsed();
                AudioLayout.accessGuideScrollToRight(AudioLayout.this, scrollView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SettingsUtils.markNewTranslatorStyleUsed();
                AudioLayout.accessGuideScrollToRight(AudioLayout.this, scrollView);
            }
        });
        animator.start();
    }

    private void guideScrollToRight(HwHorizontalScrollView scrollView) {
        ValueAnimator animator = createValueAnimator();
        animator.addUpdateListener(animation -> scrollGuideToRight(scrollView, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // scrollBy(0, 0) leaves the position where the animation stopped.
                scrollView.scrollBy(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scrollView.scrollBy(0, 0);
            }
        });
        animator.start();
    }

    static Deque<SpeechRecognizerResult> accessAsrResultDeque(AudioLayout layout) {
        return layout.asrResultDeque;
    }

    static int accessPreviousRecordAudioDuration(AudioLayout layout) {
        return layout.mPreviousRecordAudioDuration;
    }

    static void accessSetTouchUpY(AudioLayout layout, float mTouchUpY) {
        layout.mTouchUpY = mTouchUpY;
    }

    static void accessStopAsrDelayed(AudioLayout layout) {
        layout.stopAsrDelayed();
    }

    private void handleAsrControlButtonState(final ImageView asrVoiceMainBtn, final TextView asrContentControlTv, boolean isDisable) {
        // Enabled is set back to true first, and only the fallthrough branch disables it again, so
        // an earlier disable does not persist.
        mAsrContentSwitchBtn.setEnabled(true);
        if (mIsRecording || AsrFeatureChecker.isAsrSupported() || isDisable) {
            ChangeViewColorController.changeAsrControlResourceColor(asrVoiceMainBtn, mSpinnerButton, mBackgroundId, isDisable);
            if (!isDisable) {
                if (OfflineCollectConfig.getInstance().isEnabled()) {
                    ChangeViewColorController.changeViewBgDisableResourceColor(asrVoiceMainBtn, mBackgroundId);
                    ChangeViewColorController.changeImageViewEnableResourceColor(mSpinnerButton, mBackgroundId);
                } else {
                    ChangeViewColorController.changeViewBgResourceColor(asrVoiceMainBtn, mBackgroundId);
                    ChangeViewColorController.changeImageViewEnableResourceColor(mSpinnerButton, mBackgroundId);
                }
            }
            if (isDisable) {
                ChangeTextColorController.changeTextHighBlueColor(asrContentControlTv, mBackgroundId);
            } else {
                if (OfflineCollectConfig.getInstance().isEnabled()) {
                    ChangeTextColorController.changeTextDisableColor(asrContentControlTv, mBackgroundId);
                } else {
                    ChangeTextColorController.changeTextPrimaryColor(asrContentControlTv, mBackgroundId);
                }
            }
            return;
        }

        mAsrContentSwitchBtn.setEnabled(false);
        ChangeViewColorController.changeViewBgDisableResourceColor(asrVoiceMainBtn, mBackgroundId);
        ChangeViewColorController.changeImageViewEnableResourceColor(mSpinnerButton, mBackgroundId);
        ChangeTextColorController.changeTextDisableColor(asrContentControlTv, mBackgroundId);
    }

    private void handleAsrDistinguishSpeakers() {
        jumpToSpecifiedText();
        closeStatusOfEditByUser();

        NotePadLog.info("AudioLayout", "onClick asr_distinguish_speakers "
                + " mIsDistinguishSpeakersOpen: " + mIsDistinguishSpeakersOpen
                + " mSpeakersActiveQueryIndex: " + mSpeakersActiveQueryIndex
                + " mActiveQueryIndex: " + mActiveQueryIndex
        );
        // The indexes must be swapped before the flag flips, because the branch reads the old
        // state. Closing restores the index saved when the speakers view was opened.
        if (mIsDistinguishSpeakersOpen) {
            // 从开到关，重置index
            mActiveQueryIndex = mSpeakersActiveQueryIndex;
        } else {
            // 从关到开，记录下关时候的index
            mSpeakersActiveQueryIndex = mActiveQueryIndex;
        }
        NotePadLog.info("AudioLayout", "onClick asr_distinguish_speakers after: "
                + " mSpeakersActiveQueryIndex: " + mSpeakersActiveQueryIndex
                + " mActiveQueryIndex: " + mActiveQueryIndex
        );
        mIsDistinguishSpeakersOpen = !mIsDistinguishSpeakersOpen;
        handleCtsChanged();
        controlDistinguishSpeakers();
        boolean isEditing = false;
        if (null != mNoteWebViewManager) {
            isEditing = mNoteWebViewManager.isEditingStatus();
        }
        NotePadLog.info("AudioLayout", "onClick isEditingStatus : " + isEditing
                + " mIsDistinguishSpeakersOpen: " + mIsDistinguishSpeakersOpen
        );
        if (mFragment instanceof final EditWebFragment editWebFragment) {
            List<String> searchList = editWebFragment.getSearchList();
            // Search highlights are cleared while editing and are only reapplied outside editing.
            if (isEditing) {
                setAsrContentSearchLight(null);
            } else {
                setAsrContentSearchLight(searchList);
                editWebFragment.initDefaultActiveSearch(2);
            }
        }
        NotePadReporter.reportAudioShowSpokespersonSwitchStatus(
                mActivity,
                mIsDistinguishSpeakersOpen ? 1 : 0,
                !CommonUtils2.isLargeScreen() ? 1 : 0
        );
    }

    /**
     * Distinguishing speakers needs the CTS mode. When recognition is running during a recording,
     * it is stopped, flagged for CTS, its partial result is kept and it is restarted. The chosen
     * default is stored in every case.
     */
    private void handleCtsChanged() {
        if (mIsDistinguishSpeakersOpen && mIsAsrRecognizeOpen) {
            if (AsrAgent.getInstance().isOpenCts()) {
                NotePadLog.info("AudioLayout", "open cts already.");
            } else {
                if (getIsRecoding()) {
                    AsrAgent.getInstance().stopAsr();
                    AsrAgent.getInstance().setOpenCtsFlag(true);
                    handlePartialResult();
                    controlAsrSwitch(true, false);
                    reportOpenCtsDuringAsr();
                }
            }
        }
        SettingsUtils.setAsrOpenCtsDefault(mIsDistinguishSpeakersOpen);
    }

    private void handleDistinguishSpeakersButtonState(ImageView icon, TextView label, View button) {
        if (button == null) {
            return;
        }
        // With no content field there is nothing to split by speaker, so the button is shown
        // disabled.
        if (mAsrContentEditText == null) {
            button.setEnabled(false);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close_gray);
            ChangeViewColorController.changeViewBgDisableResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextDisableColor(label, mBackgroundId);
            return;
        }
        boolean isEmpty = mAsrContentEditText.getText().toString().trim().isEmpty();
        // The open state with text wins over everything. During recording the button stays enabled
        // even with empty text. When idle, empty text disables it.
        if (mIsDistinguishSpeakersOpen && !isEmpty) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_open);
            ChangeViewColorController.changeViewBgHighlightResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextHighBlueColor(label, mBackgroundId);
            return;
        }
        if (isRecording()) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            if (mIsDistinguishSpeakersOpen) {
                icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_open);
                ChangeViewColorController.changeViewBgHighlightResourceColor(icon, mBackgroundId);
                ChangeTextColorController.changeTextHighBlueColor(label, mBackgroundId);
                return;
            }
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close);
            ChangeViewColorController.changeViewBgResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextPrimaryColor(label, mBackgroundId);
            return;
        }
        if (isEmpty) {
            button.setEnabled(false);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close_gray);
            ChangeViewColorController.changeViewBgDisableResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextDisableColor(label, mBackgroundId);
        } else {
            button.setEnabled(true);
            button.setAlpha(1.0F);
            icon.setBackgroundResource(R.drawable.ic_distinguish_speakers_close);
            ChangeViewColorController.changeViewBgResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextPrimaryColor(label, mBackgroundId);
        }
        // Only reached on the idle, not-recording path. This resets the distinguish-speaker
        // controls and the edit text colors for the current background.
        setDisButtonDisEnable();
        ChangeTextColorController.changeTextPrimaryColor(mAsrContentEditText, mBackgroundId);
        ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
    }

    private void handleOnApplyWindowInsets(Insets insets) {
        // When the keyboard height changes while the content is expanded and no rename dialog is
        // open, the view is relaid out and the focused item is scrolled into view. In every other
        // case the current expand state is just reapplied.
        if (insets.bottom > 0 && mInputMethodHeight != insets.bottom && mIsAsrContentExpand
                && mAsrDistinguishAdapter != null && !mAsrDistinguishAdapter.isDialogShowing()) {
            controlAsrContentView(true);
            if (mAsrDistinguishAdapter != null) {
                mAsrDistinguishAdapter.scrollToFocusedCursor();
            }
        } else {
            controlAsrContentView(mIsAsrContentExpand);
        }

        // Height is stored after the comparison above, so a new keyboard height triggers the
        // refocus once.
        if (mInputMethodHeight != insets.bottom) {
            mInputMethodHeight = insets.bottom;
        }
    }

    private void handlePartHintText() {
        if (mAsrContentEditTextOfPartResult != null) {
            // Partial text is shown only with recognition on and speaker split off. In split mode
            // the recycler view shows the content.
            mAsrContentEditTextOfPartResult.setVisibility(
                    mIsAsrRecognizeOpen && !mIsDistinguishSpeakersOpen ? VISIBLE : GONE);
        }
    }

    private void handlePartialResult() {
        // Emits the pending partial result as "partialToFinal" only if nothing has been promoted
        // yet (length 0). This keeps the same interim text from being committed twice.
        if (mSpeechRecognizerPartialResult != null && partialToFinalStrLength == 0) {
            mSpeechRecognizerPartialResult.setResultType("partialToFinal");
            mINoteEditorAudioCallBack.onAsrRecognizeResult(mSpeechRecognizerPartialResult);
        }
    }

    private void handlePartialResultIfNeed(AsrItem item) {
        Language language = AsrAgent.getInstance().getLanguage();
        // A partial result is flushed only when the item's language differs from the agent's
        // current language. This commits the interim text before recognition switches language. It
        // does nothing if no language or callback is set.
        if (language != null && item.language != language && mINoteEditorAudioCallBack != null) {
            if (mSpeechRecognizerPartialResult != null && partialToFinalStrLength == 0) {
                mSpeechRecognizerPartialResult.setResultType("partialToFinal");
                mINoteEditorAudioCallBack.onAsrRecognizeResult(mSpeechRecognizerPartialResult);
            }
        }
    }

    private void hideKeyboardAndCursor() {
        if (mAsrContentEditText != null) {
            KeyBoardUtils.hideSoftInputForView(mActivity, mAsrContentEditText);
            // Clearing both focusable flags also stops a tap from reopening the keyboard until
            // focus is enabled again.
            mAsrContentEditText.setFocusable(false);
            mAsrContentEditText.setFocusableInTouchMode(false);
            mAsrContentEditText.setCursorVisible(false);
        }
    }

    static boolean isRecognizing(AudioLayout mAudioLayout) {
        return mAudioLayout.isRecognizing;
    }

    static HwTextView getRecordAllTime(AudioLayout mAudioLayout) {
        return mAudioLayout.mRecordAllTime;
    }

    static void setPartialToFinalStrLength(AudioLayout mAudioLayout, int partialToFinalStrLength) {
        mAudioLayout.partialToFinalStrLength = partialToFinalStrLength;
    }

    static void syncRenameDataOf(AudioLayout mAudioLayout, ArrayList mDataCacheFromRecord,
                                 ArrayList mNameCacheFromDb, ArrayList mNicknameCacheFromDb) {
        mAudioLayout.syncRenameData(mDataCacheFromRecord, mNameCacheFromDb, mNicknameCacheFromDb);
    }

    private void initAsrContentView() {
        boolean isSupportAsr = AsrFeatureChecker.isAsrSupported();
        mAsrContentView = findViewById(R.id.asr_content);
        if (isSupportAsr) {
            initAsrExpandBtn();
        } else {
            mAsrContentView.setVisibility(GONE);
        }
        mGenerateSummaryButton = findViewById(R.id.ai_generate_summary);
        mGenerateCoherenceButton = findViewById(R.id.ai_generate_coherence);
        boolean isOfflineCollectOpen = OfflineCollectConfig.getInstance().isEnabled();
        if (mGenerateSummaryButton != null && mGenerateCoherenceButton != null) {
            // AI summary needs offline collection and ASR support. Coherence is further limited to
            // China region with coherence support.
            if (isOfflineCollectOpen && isSupportAsr) {
                mGenerateSummaryButton.setVisibility(VISIBLE);
                mGenerateSummaryButton.setOnClickListener(this);
                if (mDistinguishSpeakersButton != null) {
                    mDistinguishSpeakersButton.isEnabled();
                }
                boolean isNonChinaRegion = CommonUtils2.isNonChinaRegion();
                if (!isNonChinaRegion && OfflineCollectConfig.getInstance().isSupportCoherence()) {
                    mGenerateCoherenceButton.setVisibility(VISIBLE);
                    mGenerateCoherenceButton.setOnClickListener(this);
                } else {
                    mGenerateCoherenceButton.setVisibility(GONE);
                }
            } else {
                mGenerateSummaryButton.setVisibility(GONE);
                mGenerateCoherenceButton.setVisibility(GONE);
            }
            ivAiSummary = findViewById(R.id.ai_generate_summary_img);
            tvAiSummary = findViewById(R.id.ai_generate_summary_des);
            ivAiCoherence = findViewById(R.id.ai_generate_coherence_img);
            tvAiCoherence = findViewById(R.id.ai_generate_coherence_des);
        }
        mDistinguishSpeakersButton = findViewById(R.id.asr_distinguish_speakers);
        if (mDistinguishSpeakersButton != null) {
            if (isSupportAsr) {
                // Distinguish button state is set after the AI buttons.
                // updateDistinguishSpeakersButtonState depends on mAsrContentEditText, which may
                // still be null here, so the button can start disabled.
                mDistinguishSpeakersButton.setVisibility(AsrFeatureChecker.isAsrSupported() ? VISIBLE : GONE);
                mDistinguishSpeakersButton.setOnClickListener(this);
                updateDistinguishSpeakersButtonState();

            } else {
                mDistinguishSpeakersButton.setVisibility(GONE);
            }
        }
        if (mAudioExternalScreenBottomLayout != null) {
            updateDistinguishSpeakersButtonStateOuterScreen();
        }
        mDistinguishSpeakerLayout = findViewById(R.id.layout_asr_dis_speaker_control);
        mDisSpeakerMoreView = findViewById(R.id.asr_distinguish_more);
        ivAsrDistinguishMore = (ImageView) findViewById(R.id.iv_asr_distinguish_more);
        tvAsrDistinguishMore = (com.hihonor.android.widget.HwTextView) findViewById(
                R.id.tv_asr_distinguish_more);
        ivAsrAddFlag = (ImageView) findViewById(R.id.iv_asr_add_flag);
        tvAsrAddFlag = (com.hihonor.android.widget.HwTextView) findViewById(R.id.tv_asr_add_flag);
        if (mDisSpeakerMoreView != null) {
            mDisSpeakerMoreView.setOnClickListener(this);
        }
        mAudioFlagView = findViewById(R.id.asr_add_flag);
        if (mAudioFlagView != null) {
            mAudioFlagView.setOnClickListener(this);
        }
        mAsrContentSwitchBtn = findViewById(R.id.asr_control_voice_to_text);
        mAsrTranslatorSwitchBtn = findViewById(R.id.asr_control_translator_ll);
        mAsrTranslatorSwitchBtn.setOnClickListener(this);
        if (mAsrTranslatorSwitchBtn != null) {
            boolean isTranslationSwitched = OfflineCollectConfig.getInstance().isAsrTranslateSupported();
            mAsrTranslatorSwitchBtn.setVisibility(isSupportAsr && isTranslationSwitched ? VISIBLE : GONE);
        }
        mAsrDivider = findViewById(R.id.asr_divider);
        if (mAsrContentSwitchBtn != null) {
            mSpinnerButton =
                    mAsrContentSwitchBtn.findViewById(R.id.asr_translate_appbar_button);
            boolean isTranslateHidden = OfflineCollectConfig.getInstance().isAsrSwitchType3();
            mSpinnerButton.setVisibility(isSupportAsr && !isTranslateHidden ? VISIBLE : GONE);
            mAsrContentSwitchBtn.setVisibility(isSupportAsr ? VISIBLE : GONE);
            mAsrContentSwitchBtn.setOnClickListener(this);
            if (!isTranslateHidden) {
                changeVoiceToTextTitle(SettingsUtils.getAsrClickedPopWindow());
            }
        }
        mAsrEditerContainer = findViewById(R.id.asr_edit_text_container);
        mAsrContentScrollView = findViewById(R.id.asr_content_scroller);
        addAsrGlobalLayoutListener();
        // Speaker selection and the changed flag are reset before the edit text is bound, so a
        // reused layout starts with no filter.
        mSpeakersSetOfSelected.clear();
        setDisSpeakersContentChanged(false);
        initAsrEditText();
    }

    private void initAsrEditText() {
        if (mAudioTextManager != null) {
            mAudioTextManager.initData(this);
        }
        // Playback is treated as off when the device does not need record playback.
        mIsTurnOffPlayback = !CommonUtils2.isRecordPlaybackNeeded();

        mAsrContentEditText = findViewById(R.id.asr_content_edit);
        CommonUtils2.checkNotNull(mAsrContentEditText, "view cannot be null");
        ChangeViewColorController.updateCursorAndSelectHandleColor(mAsrContentEditText);
        mAsrContentEditTextOfPartResult = findViewById(R.id.partial_asr_content_edit);
        CommonUtils2.checkNotNull(mAsrContentEditTextOfPartResult, "view cannot be null");
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setVisibility(View.GONE);
            //部分结果不允许光标进入，只允许通过Scroller查看，这里设置不支持输入
            mAsrContentEditTextOfPartResult.setFocusableInTouchMode(false);
            mAsrContentEditTextOfPartResult.setMovementMethod(new ScrollingMovementMethod());

            changePartAsrLineToOne();

            mAsrContentEditTextOfPartResult.setOnTouchListener(
                    new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            // In history mode touches are consumed and only a toast is shown, for
                            // both the partial and the full text views.
                            if (AudioLayout.this.mIsHistory) {
                                showInHistoryToast();
                                return true;
                            }

                            AudioLayout.this.recoveryASR();
                            return false;
                        }
                    });
            if (partLayoutChangeListener != null) {
                mAsrContentEditTextOfPartResult.addOnLayoutChangeListener(partLayoutChangeListener);
            }
            // Partial view starts hidden. Touching it restores ASR unless in history.
            dismissPartEditText();
        }

        if (mAsrContentEditText != null) {
            mAsrContentEditText.setOnTouchListener(
                    new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            closeHandWriting();
                            if (AudioLayout.this.mIsHistory) {
                                showInHistoryToast();
                                return true;
                            }

                            // While stateOfChangeAsr is 1, touches are consumed so the field
                            // cannot be edited during the ASR text change.
                            if (1 == stateOfChangeAsr.get()) {
                                return true;
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                // Lifting a finger during recording with recognized text switches
                                // the ASR text into editable form. Otherwise the stop-record flag
                                // is cleared.
                                if (isRecording() && AudioLayout.this.mLastAsrResult != null && AudioLayout.this.mLastAsrResult.length() > 0) {
                                    AudioLayout.invokeChangeASRText(AudioLayout.this);
                                } else {
                                    AudioLayout.this.isStopRecord = false;
                                }
                            }

                            AudioLayout.this.clickSeekProgress(event);

                            if (AudioLayout.this.mAudioLayoutCallBack != null) {
                                // Outer scroll view touch is disabled for the whole gesture and
                                // re-enabled on ACTION_UP, so dragging inside this field does not
                                // scroll the page.
                                AudioLayout.this.mAudioLayoutCallBack.disableScrollViewTouch((event.getAction() != MotionEvent.ACTION_UP));
                            }
                            return false;
                        }
                    });
            mAsrContentEditText.addTextChangedListener(new TextWatcher() {
                private boolean mIsAutoScroll = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Auto-follow is only armed while recording with recognition on and the
                    // content expanded. In every other state the flag is cleared, so manual edits
                    // never jump the scroll.
                    if (AudioLayout.this.mIsRecording && mIsAsrRecognizeOpen && AudioLayout.this.mIsAsrContentExpand) {
                        Layout layout = ((TextView) AudioLayout.this.mAsrContentEditText).getLayout();
                        if (layout != null) {
                            // Takes the bottom of the second-to-last line plus 16dp. If that is
                            // still inside the visible rect before the change, the user is at the
                            // end of the text, and the view follows new text after the change.
                            // Needs at least two laid-out lines, or the index goes negative.
                            int caretOffsetLine = layout.getLineCount() - 2;
                            int textBottom = layout.getLineBottom(caretOffsetLine) + CommonUtils2.dpToPx(getActivity(AudioLayout.this), 16.0F);
                            Rect view = new Rect();
                            AudioLayout.this.mAsrContentEditText.getLocalVisibleRect(view);
                            mIsAutoScroll = textBottom <= view.bottom;
                        }
                        return;
                    }
                    mIsAutoScroll = false;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Text groups are recorded for user edits. While recording and recognizing,
                    // changes come from the recognizer and are skipped, unless stateOfChangeAsr is
                    // 2.
                    if (!AudioLayout.this.mIsRecording || !isRecognizing(AudioLayout.this) || (2 == stateOfChangeAsr.get())) {
                        AudioLayout.this.addAsrTextGroups(start, before, count);
                    }

                    AudioLayout.this.updateTimeOfRecoveryAsr();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skipped while the partial result is shown, so interim recognizer text is not
                    // counted against the limit or pushed into the note.
                    if (s != null && AudioLayout.this.mNoteWebViewManager != null && !AudioLayout.this.mIsPartialResultShownFlag) {
                        String selectText = s.toString();
                        int countOfText = AudioLayout.this.mNoteWebViewManager.getElementTextCount() + selectText.length();

                        // Caps the combined length of the note body and this ASR text at 100000
                        // characters. For example, a body of 99990 plus 30 ASR characters gives
                        // 100020, so overflow is 20 and the ASR text is cut to its first 10
                        // characters.
                        if (countOfText >= 100000) {
                            // The limit toast shows only while the user edits this field or
                            // recording is running, so a background update that hits the cap does
                            // not pop up a message.
                            if (((View) AudioLayout.this.mAsrContentEditText).hasFocus() || AudioLayout.this.mIsRecording) {
                                AudioLayout.this.mNoteWebViewManager.showMaxTextToast();
                            }

                            // Only the ASR text is trimmed, never the note body. If the overflow
                            // is at least the whole ASR length, count is zero or negative and the
                            // ASR text becomes empty instead of calling substring with a negative
                            // end.
                            int overflow = countOfText - 100000;
                            if (overflow > 0) {
                                String newAsrText = "";
                                int count = selectText.length() - overflow;
                                if (count > 0) {
                                    newAsrText = selectText.substring(0, count);
                                }

                                ((TextView) AudioLayout.this.mAsrContentEditText).setText(newAsrText);
                                ((EditText) AudioLayout.this.mAsrContentEditText).setSelection(newAsrText.length());
                                AudioLayout.this.mLastAsrResult = newAsrText;
                                AudioLayout.this.mNoteWebViewManager.changeAsrRegContent(newAsrText);
                                // setText above re-enters this watcher with the shortened text, so
                                // returning here keeps this pass from pushing the untrimmed
                                // selectText to the web view.
                                return;
                            }
                        }

                        // Does not auto-scroll while the content edit text is already scrolling,
                        // so it does not fight a scroll in progress.
                        if (mIsAutoScroll && !AudioLayout.this.mIsContentEditTextScrolling) {
                            setNotScrollByHand(true);
                            AudioLayout.this.scrollToBottom(AudioLayout.this.mAsrContentScrollView, AudioLayout.this.mAsrContentEditText);
                        }

                        // Outside live recognition the field text is the source of truth: the
                        // pending ASR result is cleared and the last result is set to what the
                        // user typed.
                        if (!AudioLayout.this.mIsRecording || !mIsAsrRecognizeOpen) {
                            AudioLayout.this.mAsrResult = "";
                            AudioLayout.this.mLastAsrResult = selectText;
                        }

                        if (((View) AudioLayout.this.mAsrContentEditText).hasFocus() || AudioLayout.this.mIsRecording) {
                            AudioLayout.this.mNoteWebViewManager.changeAsrRegContent(selectText);
                        }
                    }
                }
            });
        }

        mAsrContentRecyclerView = findViewById(R.id.voice_to_text_recycler_view);
        final WrapLinearLayoutManager manager =
                new WrapLinearLayoutManager(
                        mAsrContentRecyclerView.getContext(), LinearLayout.VERTICAL, false);
        mAsrContentRecyclerView.setLayoutManager(manager);
        mAsrContentRecyclerView.setAudioLayout(this);
        // Auto-follow is enabled before the adapter starts delivering segments.
        setNotScrollByHand(true);
        // The adapter gets the same show list and recent-name deque as this layout, so renames and
        // display share state.
        mAsrDistinguishAdapter = new DistinguishSpeakersAdapter(mAsrContentRecyclerView.getContext(), mAsrContentRecyclerView, this, this.mSpeakersDataListForShow, mRecentUsedNames);
        mAsrDistinguishAdapter.setColorStyle(mBackgroundId);
        mAsrContentRecyclerView.setAdapter(mAsrDistinguishAdapter);
        addDistinguishSpeakersOnItemListener();
        //关闭动画
        closeRecycleItemAnimator();
        mSelectSpeakersShowControl = findViewById(R.id.control_select_show_speakers);
        mAsrDividerContent = findViewById(R.id.asr_divider_content);
        //设置按钮圆角
        DisplayUtil.setRoundCorners(mSelectSpeakersShowControl, 32);
        if (mSelectSpeakersShowControl != null) {
            mSelectSpeakersShowControl.setOnClickListener(this);
        }
        setWindowInsetsListener();
        setScrollViewListener();
    }

    private boolean isAndroidAudioEdit() {
        if (mFragment instanceof EditWebFragment) {
            return ((EditWebFragment) mFragment).isAndroidAudioEdit();
        }
        return false;
    }

    /**
     * The expand button tells what a tap does: collapse the edit box while it is expanded, else expand it.
     */
    private void updateExpandBtnDescription() {
        if (mAsrContentExpandBtn != null) {
            mAsrContentExpandBtn.setContentDescription(getContext().getString(R.string.audio_quick_record_edit_box)
                    + getContext().getString(mIsAsrContentExpand ? R.string.collapse_less : R.string.collapse_more));
        }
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
                    if (AudioLayout.this.mIsHistory) {
                        NotePadLog.info(TAG, "asr btn touch in history.");
                        showInHistoryToast();
                        return true;
                    }
                    int action = event.getAction();
                    // The scroll view stays locked for the whole gesture and is released only on
                    // ACTION_UP, so a vertical drag on the indicator does not also scroll the
                    // note.
                    if (AudioLayout.this.mAudioLayoutCallBack != null) {
                        AudioLayout.this.mAudioLayoutCallBack
                                .disableScrollViewTouch(action != MotionEvent.ACTION_UP);
                    }
                    if (action == MotionEvent.ACTION_DOWN) {
                        // The down Y is saved so the up event can measure the swipe distance.
                        AudioLayout.this.mTouchDownY = event.getY();
                    } else if (action == MotionEvent.ACTION_UP) {
                        hideKeyboardAndCursor();
                        // The up Y must be stored before the comparisons below, which read it
                        // back.
                        AudioLayout.this.mTouchUpY = event.getY();
                        // A stylus or a tap toggles the panel, a vertical swipe sets it
                        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
                            controlAsrContentView(!AudioLayout.this.mIsAsrContentExpand);
                        } else if (AudioLayout.this.mTouchDownY - AudioLayout.this.mTouchUpY
                                >= TOUCH_TOLERANCE) {
                            controlAsrContentView(false);
                        } else if (AudioLayout.this.mTouchUpY - AudioLayout.this.mTouchDownY
                                >= TOUCH_TOLERANCE) {
                            controlAsrContentView(true);
                        } else if (Math.abs(AudioLayout.this.mTouchUpY
                                - AudioLayout.this.mTouchDownY) <= 1.0F) {
                            controlAsrContentView(!AudioLayout.this.mIsAsrContentExpand);
                            NotePadReporter.reportAsrExpandState(AudioLayout.this.getContext(),
                                    AudioLayout.this.mIsAsrContentExpand ? 1 : 0);
                        }
                        if (AudioLayout.this.mAsrContentExpandBtn != null) {
                            // Posted so the announcement reads the content description after the
                            // toggle has had a chance to update it.
                            AudioLayout.this.mAsrContentExpandBtn.post(new Runnable() {
                                @Override
                                public void run() {
                                    AudioLayout.this.mAsrContentExpandBtn.announceForAccessibility(
                                            AudioLayout.this.mAsrContentExpandBtn.getContentDescription());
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
                    .updateTimeView(getContext(), mMediaDuration, 0);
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
            CommonUtils2.updateTimeView(getContext(), mMediaPlayedTime, 0);
        }

        mMediaTotalTime = (HwTextView) findViewById(R.id.media_total_time);
        mMediaTimeDivider = (HwTextView) findViewById(R.id.media_divider);
        // Unlike the neighbouring labels this one is not null-checked, so the layout must contain
        // media_total_time.
        mMediaTotalTime
                .setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
        CommonUtils2.updateTimeView(getContext(), mMediaTotalTime, 0);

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
                if (AudioLayout.this.mIsHistory) {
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
                AudioLayout.this.enterSpeedPlayMode(position);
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
                        && AudioLayout.this.mStartDownPoint != null) {
                    AudioLayout.this.mStartDownPoint.set(event.getX(), event.getY());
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
                AudioLayout.this.mStartTrackingProgress = seekBar.getProgress();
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
                    if (AudioLayout.this.mIsPerformRecord) {
                        eventMap.put("type", AudioLayout.this.mIsEditMode ? 1 : 0);
                    }
                    // Progress is reported as a fraction of the total; for example progress 3000
                    // of 12000 reports 0.25.
                    eventMap.put("start_progress",
                            AudioLayout.this.mStartTrackingProgress / (float) allTime);
                    eventMap.put("end_progress", endTrackingProgress / (float) allTime);
                    eventMap.put("total_time", allTime);
                    // The event id differs between the record-style layout (610) and plain
                    // playback (480).
                    NotePadReporter
                            .reportOnceEventWithMap(AudioLayout.this.getContext(),
                                    AudioLayout.this.mIsPerformRecord ? 610 : 480,
                                    eventMap);
                }
            }
        });
        // The seek bar touch area is widened only in portrait.
        if (!CommonUtils2.isLandscapeOrientation(getContext())) {
            expandSeekBarHotSpot();
        }
    }

    private void invalidateOptionsMenu() {
        if (mActivity != null) {
            NotePadLog.info(TAG, "invalidateOptionsMenu: ");
            mActivity.invalidateOptionsMenu();
        }
    }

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
                .isFoldDevice(getContext())) {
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
                            if (AudioLayout.this.mAudioLayoutCallBack != null) {
                                // The outer-screen start runs only when the layout callback
                                // exists, and recording is started after the start-click handling.
                                recordAudioStartOuterClick();
                                AudioLayout.this.mAudioLayoutCallBack
                                        .controlPerformRecording(true, false);
                                onAsrContentScrollViewGlobalLayout();
                                AudioLayout.this.handlePartHintText();
                            }
                        }

                        @Override
                        public void onSaveAudioNote() {
                            // 保存音频录音
                            NotePadLog.warn(TAG, "onStartRecordAudio");
                            if (AudioLayout.this.mAudioLayoutCallBack != null) {
                                AudioLayout.this.mAudioLayoutCallBack.onSaveAudioNote();
                            }
                        }

                        @Override
                        public void onStopRecordAudio() {
                            // 停止录音
                            NotePadLog.warn(TAG, "onStopRecordAudio");
                            // Stopping requires both the outer-screen layout and the callback; if
                            // either is missing, nothing happens.
                            if (AudioLayout.this.mAudioExternalScreenBottomLayout == null
                                    || AudioLayout.this.mAudioLayoutCallBack == null) {
                                return;
                            }
                            AudioLayout.this.mAudioExternalScreenBottomLayout.onClickRecordAudioStop();
                            AudioLayout.this.mIsGuideBubbleAllowShow = true;
                            dismissPartEditText();
                            AudioLayout.this.mAudioLayoutCallBack
                                    .controlPerformRecording(false, false);
                        }

                        @Override
                        public void onAddFlag() {
                            // 添加标签
                            NotePadLog.warn(TAG, "onAddFlag");
                            AudioLayout.this.createAudioTag();
                        }

                        @Override
                        public void onAsrDistinguishSpeakers() {
                            //语音转文字
                            NotePadLog.warn(TAG, "onAsrDistinguishSpeakers");
                            AudioLayout.this.handleAsrDistinguishSpeakers();
                        }
                    };
            mAudioExternalScreenBottomLayout.setAudioBottomLayoutCallBack(mAudioBottomLayoutCallBack);
        }
    }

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
                .getAsrNameCacheFile(getContext(), mNoteId);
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
            mIsDistinguishSpeakersOpen = SettingsUtils.isAsrOpenCtsDefault();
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

    private static final String LOG_TAG = "AudioLayout";

    private boolean isCanStarRecordAfterCall() {
        Context context = getContext();
        if (context == null) {
            NotePadLog.warn(LOG_TAG, "Context is null, can not check record permission.");
            return false;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            NotePadLog.warn(LOG_TAG, "AppOpsManager is null, can not check record permission.");
            return false;
        }
        try {
            // Any failure or a mode other than MODE_ALLOWED counts as not allowed.
            int permission = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_RECORD_AUDIO,
                    android.os.Process.myUid(), context.getPackageName()
            );
            boolean result = permission == AppOpsManager.MODE_ALLOWED;
            NotePadLog.debug(LOG_TAG, "isCanStarRecordAfterCall: " + permission);
            return result;
        } catch (Exception e1) {
            NotePadLog.error(LOG_TAG, "check OPSTR_RECORD_AUDIO Op with Exception");
            return false;
        }
    }

    private boolean isEditFromRestore() {
        return mFragment instanceof EditWebFragment && ((EditWebFragment) mFragment).isEditFromRestore();
    }

    private boolean isInTranMode() {
        return AsrAgent.getInstance().getTranslateLanguage() != null;
    }

    private boolean isNotEmpty(String result) {
        return result != null && !result.isEmpty();
    }

    /**
     * The result is true when every listed speaker is selected. An empty speaker list also gives
     * true.
     */
    private boolean isSelectAllSpeakers() {
        return mSpeakersList == null || mSpeakersSetOfSelected == null || mSpeakersSetOfSelected.containsAll(
                new LinkedHashSet<>(mSpeakersList));
    }

    private boolean isSelectSpeakersDataChanged(ArraySet<String> speakersSetOfOld,
            ArraySet<String> speakersSetOfSelected) {
        boolean isChanged = false;
        if (speakersSetOfOld == null || speakersSetOfSelected == null) {
            return isChanged;
        }
        // Sets of different size have changed. For equal sizes, containment is checked in both
        // directions. If either set is null, the result is "not changed".
        if (speakersSetOfOld.size() != speakersSetOfSelected.size()) {
            return true;
        }
        if (!speakersSetOfOld.containsAll(speakersSetOfSelected)) {
            isChanged = true;
        } else if (!speakersSetOfSelected.containsAll(speakersSetOfOld)) {
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * The result is true when at least one speaker in the list is not in the set. An empty list or
     * a null list or set gives false.
     */
    private boolean isSelectSpeakersShouldHighLight(final List<String> list, final ArraySet<String> arraySet) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (arraySet == null) {
            return false;
        }
        for (String speaker : list) {
            if (!arraySet.contains(speaker)) {
                return true;
            }
        }
        return false;
    }

    private void jumpToSpecifiedText() {
        // This only runs when stateOfChangeAsr is 2. When the speaker view is not open, the jump
        // goes by the cursor position. When it is open, the jump goes by the last clicked speaker
        // segment.
        if (2 != stateOfChangeAsr.get() || mHandler == null
                || mSpeakersDataList == null) {
            return;
        }
        if (!mIsDistinguishSpeakersOpen) {
            jumpToSpecifiedTextOnDis();
            return;
        }
        // on no distinguish select jump text
        jumpToSpecifiedTextOnNoDis();

    }

    private void jumpToSpecifiedTextOnNoDis() {
        int position = lastClickPosInDisSpeakersHolder;
        if (position == -1) {
            NotePadLog.error(LOG_TAG, "jumpToSpecifiedTextOnNoDis in lastClickPosInDisSpeakersHolder is -1");
            return;
        }
        scrollSelect = 0;
        // Adds up speaker name lengths for segments 0 to position inclusive, so scrollSelect is
        // the length sum up to and including the clicked segment. Example with lengths 3, 4 and 5
        // and position 1: scrollSelect is 7. A null segment or name ends the sum early.
        for (int i = 0; i < mSpeakersDataList.size() && i <= position; i++) {
            RecordSegment segment = mSpeakersDataList.get(i);
            if (segment == null) {
                break;
            }
            String speakerName = segment.getSpeakerName();
            if (speakerName == null) {
                break;
            }
            scrollSelect += speakerName.length();
        }
        // Pending stop-scrolling callbacks are cleared before the scrolling flag is set, so that
        // an old callback does not clear the flag during this jump.
        stopScrollInTimeByCallbacks();
        mIsContentEditTextScrolling = true;
        NotePadLog.info(LOG_TAG,
                "jumpToSpecifiedTextOnNoDis : position = " + position + ", scrollSelect = " + scrollSelect);
        mHandler.post(() -> {
            if (mAsrContentEditText != null && mLastAsrResult != null) {
                // The offset must fall inside the last ASR result. Otherwise the scroll is
                // skipped.
                if (scrollSelect >= 0 && scrollSelect < mLastAsrResult.length() && mAsrContentScrollView != null
                        && mAsrContentEditText != null) {
                    scrollToSpecialText(mAsrContentScrollView, mAsrContentEditText, scrollSelect);
                }
            }
        });
    }

    // jump to specified text when on distinguish
    private void jumpToSpecifiedTextOnDis() {
        scrollPos = -1;
        int totalSelect = 0;
        int selectionStart = mAsrContentEditText != null ? mAsrContentEditText.getSelectionStart() : -1;
        // Adds up speaker name lengths in segment order until the sum reaches the cursor offset,
        // and that segment becomes scrollPos. Example with names of length 3, 4 and 5 and the
        // cursor at 6: the sums are 3 and then 7, so scrollPos is 1. A null segment or name stops
        // the walk, leaving scrollPos at -1. With no selection (-1) the loop never runs.
        for (int i = 0; i < mSpeakersDataList.size() && selectionStart >= 0; i++) {
            RecordSegment segment = mSpeakersDataList.get(i);
            if (segment == null) {
                break;
            }
            String speakerName = segment.getSpeakerName();
            if (speakerName == null) {
                break;
            }
            totalSelect += speakerName.length();
            if (totalSelect >= selectionStart) {
                scrollPos = i;
                break;
            }
        }
        NotePadLog.debug(LOG_TAG, "jumpToSpecifiedTextOnDis : selectionStart = " + selectionStart + "totalSelect = "
                + totalSelect + "scrollPos = " + scrollPos);
        mHandler.post(() -> {
            // scrollPos and the list size are checked again inside the posted task because the
            // copy-on-write list can change before the task runs.
            if (mAsrContentRecyclerView != null && scrollPos >= 0 && scrollPos < mSpeakersDataList.size()) {
                // Automatic scrolling is turned off and the adapter's timer is restarted so that
                // the jump is not overridden by auto scroll.
                isAllowAutoScroll = false;
                mAsrDistinguishAdapter.restartAutoScrollHandler();
                mAsrDistinguishAdapter.scrollToItemAsync(scrollPos, 0, 0, true);
            }
        });
    }

    private void saveStopStepsToManager(StopStepsData srcStopStepsData, NoteWebViewManager webViewManager) {
        StopStepsData stopStepsData = srcStopStepsData;
        NoteWebViewManager noteWebViewManager = webViewManager;
        noteWebViewManager.addStopSteps(stopStepsData);

        // Attach the pending time tags to this stop steps data.
        if (!recordingTagList.isEmpty()) {
            noteWebViewManager.addTimeTag(recordingTagList, stopStepsData);
            recordingTagList.clear();
        }
    }

    private void changeChildLayoutParamsWithWidth() {
        int intParam = getWidth();
        changeChildLayoutParams(intParam);
    }

    private void applyDeleteButtonParams(boolean isDeleteShown, RelativeLayout.LayoutParams layoutParams) {
        // When isDeleteShown is true the delete area is 48dp wide and has no end margin. When isDeleteShown is false it
        // has zero width and an 8dp end margin.
        int deleteVisibleSpace = isDeleteShown ? getResources().getDimensionPixelOffset(R.dimen.dimen_48dp) : 0;
        layoutParams.width = deleteVisibleSpace;
        int deleteDisplayNumber = !isDeleteShown ? getResources().getDimensionPixelOffset(R.dimen.dimen_8dp) : 0;
        layoutParams.setMarginEnd(deleteDisplayNumber);
        mAudioSpinnerDown.setLayoutParams(layoutParams);
    }

    private void setPartAsrLinesToFive() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setMaxLines(5);
        }
    }

    private void setPartAsrLinesToTwo() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setMaxLines(2);
        }
    }

    private void updateRecordNotificationState() {
        RecordNotificationHelper.getInstance()
                .updateRecordNotification(mActivity, mNoteEditorAudioController.getAudioTime(), true, false);
    }

    private void syncPerformAudioAttaches(NoteWebViewManager noteManager) {
        noteManager.syncPerformAudioAttaches(mPerformAudioAttachs);
    }

    private void reportDeleteMediaFileCancel(int eventId, HwCheckBox hwCheckBox, DialogInterface dialogInterface,
            int intValue) {
        if (eventId == 613) {
            boolean isClickDeleteAttachment = hwCheckBox.isChecked();
            NotePadReporter.reportAudioLongDelDialog(getContext(), 1, isClickDeleteAttachment ? 1 : 0);
        } else {
            NotePadReporter.reportOnceEventWithIntValue(getContext(), eventId, "type", 1);
        }
    }

    private void onDeleteMediaFileConfirm(HwCheckBox hwCheckBox, int eventId, DialogInterface dialogInterface,
            int intValue) {
        boolean isClickDeleteAttachment = hwCheckBox.isChecked();
        onPlayDelete(isClickDeleteAttachment);
        if (eventId == 613) {
            NotePadReporter.reportAudioLongDelDialog(getContext(), 0, isClickDeleteAttachment ? 1 : 0);
        } else {
            NotePadReporter.reportOnceEventWithIntValue(getContext(), eventId, "type", 0);
        }
    }

    private void startYoyoForCoherence(Boolean start) {
        NotePadLog.info(LOG_TAG, "generateAiCoherence : startYoyoForSummary");
        if (mFragment instanceof EditWebFragment) {
            EditWebFragment mEditWebFragment = (EditWebFragment) mFragment;
            mEditWebFragment.startYoyoForSummary(14, false, false);
        }
    }

    private void startYoyoForSummary(Boolean start) {
        NotePadLog.info(LOG_TAG, "audio layout : startYoyoForSummary");
        if (mFragment instanceof EditWebFragment) {
            EditWebFragment mEditWebFragment = (EditWebFragment) mFragment;
            mEditWebFragment.startYoyoForSummary(12, true, false);
        }
    }

    private void scrollGuideToLeft(HwHorizontalScrollView mHorizontalScrollView, ValueAnimator valueAnimator) {
        int currentScroll = (Integer) valueAnimator.getAnimatedValue();
        // The animator gives an absolute value, so the view is scrolled by the change since the
        // last frame. lastOffset must be reset to 0 before each animation starts.
        int diff = currentScroll - lastOffset;
        if (diff == 0) {
            return;
        }
        mHorizontalScrollView.scrollBy(diff, 0);
        lastOffset = currentScroll;
    }

    private void scrollGuideToRight(HwHorizontalScrollView mHorizontalScrollView, ValueAnimator valueAnimator) {
        int currentScroll = (Integer) valueAnimator.getAnimatedValue();
        int diff = currentScroll - lastOffset;
        if (diff == 0) {
            return;
        }
        // This is the same step as scrolling left, with the direction reversed.
        mHorizontalScrollView.scrollBy(-diff, 0);
        lastOffset = currentScroll;
    }

    // this method is called when view layout changes,should check if we need to
    // change layout params
    private void handleLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        int screenWidth = getWidth();
        // A width counts as changed only when it crosses mUpdateLimit. The layout is skipped when
        // both the last and the current width are above the limit, or when a non-zero last width
        // and the current width are both at or below it. Example with limit 600: 700 then 800 is
        // skipped, 500 then 550 is skipped, 500 then 700 is applied. A last width of 0 (never
        // applied) followed by a width at or below the limit is still applied.
        boolean lastNeedReset = mLastUpdateWid > mUpdateLimit;
        boolean nowNeedReset = screenWidth > mUpdateLimit;
        boolean checkedReset = mLastUpdateWid != 0 && mLastUpdateWid <= mUpdateLimit;
        boolean checkedNeedReset = lastNeedReset && nowNeedReset || checkedReset && !nowNeedReset;
        if (checkedNeedReset) {
            // not reset
            NotePadLog.debug(LOG_TAG, "No need to reset layout , ignore.");
            return;
        }
        NotePadLog.info(LOG_TAG,
                "Audio wid:" + screenWidth + ", last: " + mLastUpdateWid + ", limit : " + mUpdateLimit);
        // Store the width before calling onAudioLayoutChange so that the next layout pass compares
        // against the width just applied.
        mLastUpdateWid = screenWidth;
        onAudioLayoutChange(screenWidth > mUpdateLimit);
        if (isAndroidAudioEdit()) {
            setBackground(getContext().getResources().getDrawable(R.drawable.shape_recording_edit_background));
        }
    }

    private void postStartMediaPlayOnSuccess(Boolean success) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(this::startMediaPlay);
    }

    private void postStartMediaPlayOnResult(Boolean result) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(this::startMediaPlay);
    }

    private void postStartRecording(Boolean result) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> startRecording());
    }

    private void postStartRecordingAlt(Boolean result) {
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> startRecording());
    }

    private void prepareRecordingController() {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onRecordingPrepare();
        }
    }

    private void reportAsrEndUsage() {
        if (mAsrStartTime == -1L) {
            return;
        }

        long now = System.currentTimeMillis();
        long usageTime = now - mAsrStartTime;

        // A CTS start time equal to the ASR start time means CTS was on from the start, so the
        // whole time is reported with the flag true. A later CTS start time reports only the time
        // since CTS began. Otherwise the whole time is reported with the speaker-distinguish flag.
        if (mAsrStartTimeWithCts == mAsrStartTime) {
            NotePadReporter.reportAsrUsageDuration(mActivity, usageTime,
                    1, true);
        } else if (mAsrStartTimeWithCts > mAsrStartTime) {
            long offsetUsageTime = System.currentTimeMillis() - mAsrStartTimeWithCts;
            NotePadReporter.reportAsrUsageDuration(mActivity, offsetUsageTime,
                    1, true);
        } else {
            NotePadReporter.reportAsrUsageDuration(mActivity, usageTime,
                    1, mIsDistinguishSpeakersOpen);
        }

        if (mSpeakersDataList == null) {
            NotePadReporter.reportAsrIdentifyPeople(mActivity, 0);
        } else {
            NotePadReporter.reportAsrIdentifyPeople(mActivity, mSpeakersDataList.size());
        }
        // Both start times are reset to -1 so that a second end call returns early and does not
        // report twice.
        mAsrStartTime = -1L;

        mAsrStartTimeWithCts = -1L;
        NotePadLog.info(LOG_TAG, "Report asr2.0 usage duration : " + usageTime);
    }

    private void postReportAsrEnd(Handler handler) {
        handler.post(this::reportAsrEndUsage);
    }

    private void markAsrStart() {
        mAsrStartTime = System.currentTimeMillis();

        // mAsrStartTimeWithCts is only set when CTS is open. Otherwise it keeps its earlier value,
        // which is -1 after a reset.
        if (AsrAgent.getInstance().isOpenCts()) {
            mAsrStartTimeWithCts = mAsrStartTime;
        }
        NotePadReporter.reportAsrLanType(AsrAgent.getInstance().getLanguage().toString());
    }

    private void postMarkAsrStart(Handler handler) {
        handler.post(this::markAsrStart);
    }

    private void reportTranslateEndUsage() {
        Language translateLanguage = AsrAgent.getInstance().getTranslateLanguage();
        Language language = AsrAgent.getInstance().getLanguage();
        // The report is skipped if no start was recorded or translation is off. The start time is
        // then left as it is.
        if (mTranStartTime == -1L || translateLanguage == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long usageTime = now - mTranStartTime;

        NotePadReporter
                .reportTranslateUsageDuration(translateLanguage.toString(), language.toString(), String.valueOf(usageTime));
        mTranStartTime = -1L;
        NotePadLog.info(LOG_TAG, "Report translate usage duration : " + usageTime);
    }

    private void postReportTranslateEnd(Handler handler) {
        handler.post(this::reportTranslateEndUsage);
    }

    private void markTranslateStart() {
        mTranStartTime = System.currentTimeMillis();
    }

    private void postMarkTranslateStart(Handler handler) {
        handler.post(this::markTranslateStart);
    }

    private void clearAsrKeepLinkState() {
        /*
         * Clear asr keep last link state and clear speaker changed map
         */
        if (!CommonUtils2.isScreenLocked(getContext()) || isRecording()) {
            return;
        }
        if (!AsrAgent.getInstance().isNoteMode()) {
            AsrAgent.getInstance().resetBytesCount();
            AsrAgent.getInstance().stopAsr();
        }
        removeStopCallbacks();
        if (mSpeakerChangedMap != null) {
            mSpeakerChangedMap.clear();
        }
    }

    private void scrollToBottomOfEdit(ScrollView scrollView, View mAsrEditText) {
        if (scrollView == null || !(mAsrEditText instanceof com.hihonor.android.widget.EditText)) {
            return;
        }
        Layout layout = ((com.hihonor.android.widget.EditText) mAsrEditText).getLayout();
        if (layout == null) {
            NotePadLog.error(LOG_TAG, "scrollToBottom but edit layout is null.");
            return;
        }

        // Scrolls so that the last line's bottom plus 16dp is visible. The scroll only moves down,
        // never up.
        int line = layout.getLineCount() - 1;
        int bottom = layout.getLineBottom(line) + CommonUtils2.dpToPx(mActivity, 16.0F);

        Rect sl = new Rect();
        mAsrEditText.getLocalVisibleRect(sl);
        final int offset = bottom - sl.bottom;
        if (offset > 0) {
            ((android.widget.ScrollView) scrollView).smoothScrollBy(0, offset);
        }
    }

    // add a bottom offset value
    private void scrollToSpecialTextOfEdit(ScrollView scrollView, View mAsrEditText, int offset) {
        if (scrollView == null || !(mAsrEditText instanceof com.hihonor.android.widget.EditText)) {
            return;
        }
        Layout layout = ((com.hihonor.android.widget.EditText) mAsrEditText).getLayout();
        if (layout == null) {
            NotePadLog.error(LOG_TAG, "scrollToSpecialText but edit layout is null.");
            return;
        }
        int line = layout.getLineForOffset(offset);
        // Aims at the line above the target, floored at line 0, so one line of context shows above
        // the text. The distance can be negative, which scrolls up.
        int interScrollUpDisplayLine = line - 1;
        if (interScrollUpDisplayLine < 0) {
            interScrollUpDisplayLine = 0;
        }
        int bottom = layout.getLineBottom(interScrollUpDisplayLine) + CommonUtils2.dpToPx(mActivity, 16.0F);

        Rect sl = new Rect();
        mAsrEditText.getLocalVisibleRect(sl);
        final int scrollDistance = bottom - sl.bottom;
        NotePadLog.info(LOG_TAG,
                "scrollToSpecialText:  line = " + line + " , bottom = " + bottom + ", offset = " + scrollDistance);
        ((android.widget.ScrollView) scrollView).smoothScrollBy(0, scrollDistance);
    }

    private void onShareClickDismiss(View view) {
        if (mAudioPopupWindow != null && mAudioPopupWindow.isShowing()) {
            ((PopupWindow) mAudioPopupWindow).dismiss();
        }
        shareAudioFile();
    }

    private void doShowAudioView(final String uuid) {
        NotePadLog.info(TAG, "showAudioView begin.");
        mNoteId = uuid;
        if (mPlayAudioView == null) {
            NotePadLog.error(TAG, "showAudioView play view is null.");
            return;
        }
        // An empty perform-attachment list hides the view even in perform-record mode. A null
        // mEntityAttach only matters when a saved attachment, not the merged recording, is being
        // played.
        if ((mEntityAttach == null && !mIsPerformRecord) || CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            NotePadLog.error(TAG, "mEntityAttach == null");
            setVisibility(GONE);
            return;
        }
        if (getParent() instanceof View) {
            NotePadLog.info(TAG, "showAudioView parentView is visible:"
                    + ((View) getParent()).getVisibility()
                    + " selfView is visible:" + getVisibility());
        }
        File playAudioFile = null;
        if (mIsPerformRecord) {
            // In perform-record mode the player is given the merged file for this note rather than
            // an attachment file. This relies on mergeRecordAudioFile having written that same
            // path.
            playAudioFile = WaveRecorder.createMergedFile(getContext(), mNoteId);
        } else {
            playAudioFile =
                    new File(getRecordRootPath(uuid), mEntityAttach.fileName);
        }
        // A missing or zero-length file hides the layout instead of handing the player an empty
        // source.
        if (playAudioFile == null || !playAudioFile.exists() || playAudioFile.length() <= 0) {
            setVisibility(GONE);
        } else {
            updateAudioViewStatus(true);
            updateAsrContentViewStatus(true, true);
            try {
                if (mNoteEditorAudioController != null) {
                    // The canonical path resolves links and relative parts; on IOException the
                    // player is left without a source and only a log line is written.
                    mNoteEditorAudioController.onResume(playAudioFile.getCanonicalPath());
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "showAudioView, IOException.");
            }

            if (mIsPerformRecord) {
                setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                setViewVisibility(mMediaPauseBtn, View.GONE);
            } else {
                setViewVisibility(mMediaInfoView, View.VISIBLE);
                setViewVisibility(mMediaPlayerView, View.GONE);
            }
        }
        // These steps run whether or not a playable file was found, so the recording state below
        // can switch the view back to recording mode.
        refreshPerformAudioPlayView(false);
        // While recording, the recording controls take priority over the playback view just set
        // up. The ASR panel is shown only if the feature check passes.
        if (getIsRecoding()) {
            updateAudioViewStatus(false);
            setViewVisibility(mAsrContentView, AsrFeatureChecker.isAsrSupported()
                    ? View.VISIBLE : View.GONE);
        }

        if (isEditFromRestore() && isAndroidAudioEdit()) {
            if (mAudioLayoutCallBack != null) {
                mAudioLayoutCallBack.showAudioSpinnerEditView(true);
            }
        }

        NotePadLog.info(TAG, "showAudioView end uuid:" + uuid);
    }

    private void showSimpleErrorToast(final String simpleErrorInfo) {
        ToastUtil.getInstance()
                .showAutoSizedToast(mActivity.getApplication(), simpleErrorInfo, Toast.LENGTH_LONG);
    }

    private void mergeRecordAudioFile(ArrayList<File> recordFiles) {
        if (CollectionUtils.isEmpty(recordFiles)) {
            NotePadLog.error(TAG, "mergeRecordAudioFile list is empty.");
            return;
        }
        NotePadLog.info(TAG, "mergeRecordAudioFile begin file size:" + recordFiles.size());
        File mergedFile = WaveRecorder.createMergedFile(getContext(), mNoteId);
        // Any earlier merged file is deleted first, so the rename below can move the new output
        // onto the same path; if the rename fails, nothing from the previous merge is left behind.
        FileUtils2.deleteFileQuietly(mergedFile);
        String mergedFilePath =
                WavMerger.joinWavFile(getContext(), recordFiles, mNoteId, false);
        if (mergedFilePath != null) {
            File file = new File(mergedFilePath);
            if (file.exists()) {
                // The rename result is ignored. If it fails, or the joiner returns null, the
                // player is still prepared with mergedFile's path, even though no file may exist
                // there.
                file.renameTo(mergedFile);
            }
        }
        NotePadLog.info(TAG, "mergeRecordAudioFile end.");
        try {
            if (mNoteEditorAudioController != null) {
                mNoteEditorAudioController.onMediaPrepare(mergedFile.getCanonicalPath());
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "mergeRecordAudioFile, IOException.");
        }
    }

    private void doShareAudioFile() {
        if (mNoteWebViewManager != null) {
            // When no attachment is set, an empty file name is passed instead of null. The speaker
            // selection and durations let the share cover only the chosen speakers.
            mNoteWebViewManager.shareFile(getContext(), getAudioPath(mNoteId), "audio/*", mNoteId,
                    isSelectAllSpeakers(), mSelectSpeakersDurations,
                    mEntityAttach == null ? "" : mEntityAttach.fileName);
        }
    }

    private void doStartGuideScrollAnimation() {
        LinearLayout asrContentBar = findViewById(R.id.asr_content_bar);
        if (asrContentBar == null) {
            return;
        }

        int showChildViewCount = getShowChildViewCount();
        // showChildViewCount is an int, so "> 4.5f" is true from 5 visible children upward. The
        // guide scroll runs only in portrait and only when the newer translator style is not in
        // use.
        if (isPortraitMode() && showChildViewCount > 4.5f && !SettingsUtils.isNewTranslatorStyleUsed()) {
            guideScrollToLeft();
        }
    }

    private void doStopAudioRecordForVoiceCard(Consumer<Boolean> consumer) {
        // The voice-card flags are set before recording is stopped, so code reacting to the stop
        // sees them already in place.
        VoiceCardStateManager.setUseOriginalRecording(true);
        VoiceCardStateManager.setPrepareSetOriginalRecordingFalseFlag(true);
        mIsGuideBubbleAllowShow = true;
        dismissPartEditText();
        if (mAudioLayoutCallBack != null) {
            mAudioLayoutCallBack.controlPerformRecording(false, false);
        }
        // The consumer always receives TRUE here; stopping is not reported as able to fail.
        if (consumer != null) {
            consumer.accept(Boolean.TRUE);
        }
    }

    private void removeRecordingTag(StopStepsData.AudioTimeTag tag) {
        // The tag is detached before it leaves the list, so a tag no longer in the list is never
        // still attached.
        tag.detach();
        recordingTagList.remove(tag);
    }

    private void applyWaveLayoutParams(final boolean isNeedChangeMargin,
                                       RelativeLayout.LayoutParams params) {
        // mRecordAudioWaveView
        if (CommonUtils2.isLargeScreen()) {
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down_recording);
            params.addRule(RelativeLayout.END_OF, R.id.record_audio_stop);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_30dp);
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        } else if (isNeedChangeMargin) {
            // In the compact layout the wave ends at the total-time label rather than at the
            // spinner, because that label moves into the same row.
            params.addRule(RelativeLayout.START_OF, R.id.record_all_time);
            params.addRule(RelativeLayout.END_OF, R.id.record_audio_stop);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.topMargin = 0;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down_recording);
            params.addRule(RelativeLayout.END_OF, R.id.record_audio_stop);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_26dp);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mRecordAudioWaveView.setLayoutParams(params);
    }

    private void applySpinnerDownParams(final boolean isNeedChangeMargin,
                                        RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = 0;
            // Both branches set the same rules and end margin; only the compact branch also clears
            // the top margin.
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        }
        mRecordingAudioSpinnerDown.setLayoutParams(params);
    }

    private void applyRecordTimeLayoutParams(final boolean isNeedChangeMargin,
                                             RelativeLayout.LayoutParams params) {
        // On a tablet, and on a phone in the normal layout, the time label is centred horizontally
        // under the controls. In the compact layout it joins the single row just before the
        // spinner.
        if (CommonUtils2.isLargeScreen()) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.setMarginEnd(0);
        } else if (isNeedChangeMargin) {
            params.topMargin = 0;
            // Any horizontal centring from an earlier call is removed here; otherwise
            // RelativeLayout would apply it together with START_OF.
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down_recording);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.setMarginEnd(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
            params.removeRule(RelativeLayout.START_OF);
            params.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.setMarginEnd(0);
        }
        mRecordAllTime.setLayoutParams(params);
    }

    private void applyRecordStopLayoutParams(final boolean isNeedChangeMargin,
                                             RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_11dp);
        }
        mRecordAudioStop.setLayoutParams(params);
    }

    private void applyAudioStartLayoutParams(final boolean isNeedChangeMargin,
                                             RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
        }
        mRecordAudioStart.setLayoutParams(params);
    }

    private void applyMultiplyPlaybackLayoutParams(final boolean isNeedChangeMargin,
                                                   RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
        }
        mMultiplyPlaybackView.setLayoutParams(params);
    }

    private void applySpinnerLayoutParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
        } else {
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
        }
        mAudioSpinnerDown.setLayoutParams(params);
    }

    private void applyAudioViewContainerParams(ViewGroup.MarginLayoutParams params) {
        // A tablet draws the rounded recording background on the inner container with 12dp insets.
        // Phones draw it on this layout itself, in applyAudioLayoutParams.
        if (CommonUtils2.isLargeScreen()) {
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp));
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
            mAudioViewContainer.setBackground(getContext().getResources().getDrawable(R.drawable.shape_recording_background));
        } else {
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp));
            params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp));
            params.bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp);
            mAudioViewContainer.setBackground(null);
        }
        mAudioViewContainer.setLayoutParams(params);
    }

    private void applyDividerLayoutParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (isNeedChangeMargin) {
            // CENTER_VERTICAL is added or removed explicitly because the same params object is
            // reused across calls, so rules from earlier calls remain.
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.topMargin = 0;
        } else {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_26dp);
        }
        mAudioDivider.setLayoutParams(params);
    }

    private void applyPlayTimeLayoutParams(final boolean isNeedChangeMargin,
                                           RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isLargeScreen()) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.START_OF);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        } else if (isNeedChangeMargin) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // In the compact layout the play time sits in the row just before the spinner. The
            // other layouts pin it to the top centre.
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = 0;
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.removeRule(RelativeLayout.START_OF);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8dp);
        }
        mMediaTimeView.setLayoutParams(params);
    }

    private void applySeekBarLayoutParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isLargeScreen()) {
            // Negative start and end margins let the seek bar reach past its neighbours' padding.
            // Start and end values are swapped on tablets compared with phones.
            params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
            params.setMarginStart(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_12dp));
            params.setMarginEnd(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_8dp));
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (isNeedChangeMargin) {
                // In the compact layout the seek bar stops at the time view, which now shares its
                // row.
                params.addRule(RelativeLayout.START_OF, R.id.media_time_view);
                params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp);
                params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_8dp));
                params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_12dp));
            } else {
                params.addRule(RelativeLayout.START_OF, R.id.audio_spinner_down);
                params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
                params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_8dp));
                params.setMarginEnd(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_negative_12dp));
            }
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        mMediaPlayerView.setLayoutParams(params);
    }

    private void applyRecordLayoutParams(final boolean isNeedChangeMargin,
                                         ViewGroup.LayoutParams params) {
        if (CommonUtils2.isLargeScreen()) {
            // The bar height is 62dp on a tablet, 56dp in the compact phone layout and 68dp in the
            // normal phone layout. The long-press view uses the same heights so it covers the
            // whole bar.
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else if (isNeedChangeMargin) {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        } else {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_68dp);
        }

        mRecordLayout.setLayoutParams(params);
    }

    private void applyPauseLayoutParams(final boolean isNeedChangeMargin,
                                        RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isLargeScreen()) {
            params.setMargins(0, 0, 0, 0);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
            params.bottomMargin = 0;
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_0dp));
        } else if (isNeedChangeMargin) {
            int topMargin = getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.dimen_4dp);
            // Only the compact branch sets all four margins from the 4dp value; the other branches
            // reset them first so nothing is left over from an earlier layout.
            params.setMargins(topMargin, topMargin, topMargin, topMargin);
        } else {
            params.setMargins(0, 0, 0, 0);
            params.topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_14dp);
            params.setMarginStart(getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_4dp));
        }
        mMediaPlayPauseView.setLayoutParams(params);
    }

    private void applyLongPressViewParams(final boolean isNeedChangeMargin,
                                          RelativeLayout.LayoutParams params) {
        if (CommonUtils2.isLargeScreen()) {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_62dp);
        } else if (isNeedChangeMargin) {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_56dp);
        } else {
            params.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_68dp);
        }
        mLongPressView.setLayoutParams(params);
    }

    private void applyAudioLayoutParams(final LinearLayout.LayoutParams contentViewLayoutParams) {
        if (CommonUtils2.isLargeScreen()) {
            // Tablets leave this view without a background, because the container is drawn
            // instead. Phones reapply the colour set by mBackgroundId over the default shape.
            setBackground(null);
        } else {
            setBackground(getContext().getResources().getDrawable(R.drawable.shape_recording_background));
            changeBackground(mBackgroundId);
        }
        setLayoutParams(contentViewLayoutParams);
    }

    private void applyAsrContentEditTextParams(final ViewGroup.MarginLayoutParams layoutParams) {
        int paddingTop = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_18dp);
        int paddingEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_12dp);
        if (CommonUtils2.isLargeScreen()) {
            ((View) mAsrContentEditText).setPaddingRelative(0, 0, paddingEnd, 0);
        } else {
            ((View) mAsrContentEditText).setPaddingRelative(0, paddingTop, paddingEnd, 0);
        }
        ((View) mAsrContentEditText).setLayoutParams(layoutParams);
    }

    private void doUpdateDistinguishSpeakersShowData(final int updateType) {
        // The display list is rebuilt on every call. During recording all segments are shown;
        // afterwards only segments whose file path is in the selected set are shown.
        mSpeakersDataListForShow.clear();
        if (isRecording()) {
            mSpeakersDataListForShow.addAll(mSpeakersDataList);
        } else {
            // mSpeakersDataList is copy-on-write, so this loop sees a snapshot and cannot fail if
            // segments are added while it runs.
            for (RecordSegment speaker : mSpeakersDataList) {
                if (mSpeakersSetOfSelected.contains(speaker.getFilePath())) {
                    mSpeakersDataListForShow.add(speaker);
                }
            }
        }

        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setColorStyle(mBackgroundId);
            // 1: last item changed, 2: last item inserted, 3: last item removed, other: full refresh
            switch (updateType) {
                case 1:
                    // Item notifications target the last index. An empty list would give index -1,
                    // so they are skipped; types 1 to 3 do nothing at all on an empty list.
                    if (!mSpeakersDataListForShow.isEmpty()) {
                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1,
                                "update last item");
                    }
                    break;
                case 2:
                    if (!mSpeakersDataListForShow.isEmpty()) {
                        // The inserted row is notified as changed as well, so the adapter rebinds
                        // it with the same payload used by type 1.
                        mAsrDistinguishAdapter.notifyItemInserted(mSpeakersDataListForShow.size() - 1);
                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1,
                                "update last item");
                    }
                    break;
                case 3:
                    if (!mSpeakersDataListForShow.isEmpty()) {
                        // The removal notice is followed by a full refresh, so every row is
                        // rebound anyway.
                        mAsrDistinguishAdapter.notifyItemRemoved(mSpeakersDataListForShow.size() - 1);
                        mAsrDistinguishAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    mAsrDistinguishAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    private void onPlayDelete(boolean isLast) {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onPlayDelete(false);
        }
        setViewVisibility(mMediaPauseBtn, GONE);
        setViewVisibility(mMediaPlayBtn, VISIBLE);
        mRecordAudioWaveView.clearVolumeDatas();
        setViewVisibility(mPlayAudioView, GONE);
        setViewVisibility(mAsrContentView, GONE);
        setScreenAutoPower(true);
        // The player view is hidden and the attachment cleared only when not in recording mode. In
        // recording mode the attachment is kept.
        if (!mIsPerformRecord) {
            setViewVisibility(mMediaPlayerView, GONE);
            setViewVisibility(mMediaInfoView, VISIBLE);
            mEntityAttach = null;
        }

        // mAudioLayoutCallBack is used without a null check, so it must be set before a delete can
        // happen.
        mAudioLayoutCallBack.onPlayDelete(isLast);
        Optional.ofNullable(mNoteEditorAudioController)
                .ifPresent(e -> e.onResume(""));
        // The merged recording file for this note is deleted last, after the callbacks have run.
        File mergedFile = WaveRecorder.createMergedFile(getContext(), mNoteId);
        FileUtils2.deleteFileQuietly(mergedFile);
    }

    private void openAsrOrTranslateBySP() {
        NotePadLog.debug("AudioLayout", "openAsrOrTranslateBySP");
        // When the oversea translator is not closed, ASR runs with type 100 and the saved popup
        // choice is skipped.
        if (!SettingsUtils.isOverseaTranslatorClosed()) {
            doAsr(100);
            return;
        }

        int popWindowTypeId = SettingsUtils.getAsrClickedPopWindow();
        // When collection is enabled, the saved popup choice is replaced by the default ASR id.
        if (OfflineCollectConfig.getInstance().isAsrSwitchType3()) {
            popWindowTypeId = AsrItem.getAsrDefaultId(mActivity);
        }
        changeVoiceToTextTitle(popWindowTypeId);
        // Type 1 only updates the title and does not start ASR.
        if (popWindowTypeId == 1) {
            return;
        }
        doAsr(popWindowTypeId);
    }

    private void promptCurrentAudioSource() {
        // The prompt is shown only in the China region, with an activity, and where system
        // recording is supported.
        if (mActivity == null || !CommonUtils2.isChinaRegion()) {
            return;
        }
        int source = 0;
        if (!QuickNoteSoundRecorder.getInstance().isSystemRecordingSupported()) {
            return;
        }
        String promptContext = "";
        switch (mAudioSource) {
            case 1:
                source = R.string.audio_source_mic;
                break;
            case 2:
                source = R.string.audio_source_sys;
                break;
            case 3:
                source = R.string.audio_source_all;
                break;
            default:
                NotePadLog.error("AudioLayout", "Unknown audio source :" + mAudioSource);
                break;
        }
        // An unknown source leaves source at 0, so only a log line is written and no toast
        // appears.
        if (source != 0) {
            promptContext = mActivity.getString(source);
            promptContext = mActivity.getString(R.string.prompt_audio_source, promptContext);
            ToastUtil.getInstance().showToastText(mActivity, promptContext);
        }
    }

    private void reOrderAudioFile(List<File> audioFiles) {
        // Lists that are null, empty or hold one file are left untouched, so no timestamps are
        // read.
        if (audioFiles == null || audioFiles.isEmpty() || audioFiles.size() == 1) {
            return;
        }
        // Files that are missing, named as merged output, or not ending in ".wav" compare equal.
        // List.sort is stable, so they keep their relative order, and only eligible recordings are
        // ordered by the timestamp taken from their names.
        audioFiles.sort(new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (!o1.exists() || !o2.exists()) {
                    return 0;
                }
                String path1 = o1.getName();
                String path2 = o2.getName();
                if (path1.startsWith("record_merge_") || path2.startsWith("record_merge_")
                        || !path1.endsWith(".wav") || !path2.endsWith(".wav")) {
                    return 0;
                }
                long time1 = AudioLayout.this.getTimeStampOfAudioFile(path1);
                long time2 = AudioLayout.this.getTimeStampOfAudioFile(path2);
                return Long.compare(time1, time2);
            }
        });
    }

    private void recordAsrEnd() {
        // Without a handler, such as when the view is detached, the event is silently skipped.
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> postReportAsrEnd(handler));
    }

    private void recordAsrStart() {
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> postMarkAsrStart(handler));
    }

    private void recordTranslateEnd() {
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> postReportTranslateEnd(handler));
    }

    private void recordTranslateStart() {
        // Nothing is sent unless translate collection is enabled and translation mode is not
        // active.
        if (!OfflineCollectConfig.getInstance().isAsrTranslateEnabled() || isInTranMode()) {
            return;
        }
        Optional.ofNullable(getHandler())
                .ifPresent(handler -> postMarkTranslateStart(handler));
    }

    private synchronized void recoveryASR() {
        // Runs only when the state is exactly 2 and atomically resets it to 0. A second caller, or
        // a call in any other state, returns without repeating the teardown or the report.
        if (!stateOfChangeAsr.compareAndSet(2, 0)) {
            return;
        }
        NotePadLog.debug("AudioLayout", "recoveryASR");
        changePartAsrLineToOne();
        stopScrollInTimeByCallbacks();
        hideKeyboardAndCursor();
        cancleRecoveryASRCallbacks();
        // 上报asr落点  0-未完成分角色切换上报为0，1-完成分角色切换上报为1
        LinkedHashMap<String, Object> reportMap = new LinkedHashMap<>();
        // Reports 0 because this path restores the transcript without finishing the switch to
        // per-speaker display.
        reportMap.put("IS_DIS_SPEAKERS", 0);
        NotePadReporter.reportOnceEventWithMap(getContext(), 782, reportMap);
    }

    /**
     * 注册广播接受者
     *
     */
    private void registerActionBroadcastReceiver() {
        // Notification callbacks are registered on every call. The receiver itself is created and
        // registered only once, while mActionReceiver is null.
        PlayNotificationHelper.getInstance().registerNotificationCallbacks(mPlayNotificationCallback);
        if (mActionReceiver != null) {
            return;
        }
        NotePadLog.debug("AudioLayout", " registerActionBroadcastReceiver.");
        mActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) {
                    return;
                }
                // An ArrayIndexOutOfBoundsException while handling the intent is logged and
                // dropped, so it does not escape onReceive.
                try {
                    String action = intent.getAction();
                    NotePadLog.debug("AudioLayout", " BroadcastReceiver onReceive action:" + action);
                    // Of the filtered actions, only stop and flag are handled here. The pause,
                    // play and disappear actions fall through to the log branch.
                    if (TextUtils.equals("notification_record_stop", action)) {
                        stopAudioRecordAndPlay();
                    } else if (TextUtils.equals("notification_record_flag", action)) {
                        controlNotificationTagStates();
                        createAudioTag();
                    } else {
                        NotePadLog.debug("AudioLayout", "BroadcastReceiver other case.");
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    NotePadLog.error("AudioLayout", "receive intent data occur error");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.notepad.record.audio.action.pause");
        intentFilter.addAction("com.hihonor.notepad.record.audio.action.play");
        intentFilter.addAction("com.hihonor.notepad.record.audio.disappear_notification");
        intentFilter.addAction("notification_record_stop");
        intentFilter.addAction("notification_record_flag");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        mActivity.registerReceiver(mActionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void registerAudioEditReceiver() {
        NotePadLog.debug("AudioLayout", "registerAudioEditReceiver");
        IntentFilter audioEditFilter = new IntentFilter();
        mAudioEditReceiver.getActions().forEach(audioEditFilter::addAction);
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mAudioEditReceiver, audioEditFilter);
    }

    private void removeAsrGlobalLayoutListener() {
        if (mAsrContentScrollView == null) {
            return;
        }
        if (mAsrContentGlobalLayoutListener == null) {
            return;
        }
        // The listener is released first so that a layout pass already queued cannot call back
        // into this view. The field is then cleared, so a second call returns early.
        mAsrContentGlobalLayoutListener.release();
        mAsrContentScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(mAsrContentGlobalLayoutListener);
        mAsrContentGlobalLayoutListener = null;
    }

    //语音转写中打开说话人开关的埋点
    private void reportOpenCtsDuringAsr() {
        // The start time with the speaker switch is always recorded. Usage is reported only if an
        // ASR start time exists, since -1 means none was taken.
        mAsrStartTimeWithCts = System.currentTimeMillis();
        if (mAsrStartTime == -1) {
            return;
        }
        NotePadReporter.reportAsrUsageDuration(mActivity,
                (mAsrStartTimeWithCts - mAsrStartTime), 1,
                false);
    }

    /**
     * 重置播放进度和状态
     *
     */
    private void resetPlayAllStatus() {
        // The seek bar max is reset to 0 together with the progress, and all tag markers are
        // cleared.
        if (mMediaSeekBar != null) {
            mMediaSeekBar.setProgress(0);
            mMediaSeekBar.setMax(0);
            mMediaSeekBar.resetMarkers();
            mMediaSeekBar.invalidate();
        }
        if (mMediaDuration != null) {
            mMediaDuration.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.updateTimeView(mActivity, mMediaDuration, 0);
        }
        if (mMediaPlayedTime != null) {
            mMediaPlayedTime.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.updateTimeView(mActivity, mMediaPlayedTime, 0);
        }

        if (mMediaTotalTime != null) {
            mMediaTotalTime.setText(CommonUtils2.formatDuration(0, mIsPerformRecord));
            CommonUtils2.updateTimeView(mActivity, mMediaTotalTime, 0);
        }
        // After a reset, tagging stays off and the phone-interruption flags are cleared until
        // playback updates them.
        setAudioTagEnabled(false);
        isPlayInterruptedByPhone = false;
        isRecordInterruptedByPhone = false;
        NotePadLog.debug("AudioLayout", "resetPlayAllStatus end.");
    }

    private void saveEditNameDeque() {
        File cacheFile = NotesUtils.getAsrNameCacheFile(getContext(), mNoteId);
        if (cacheFile == null) {
            NotePadLog.error("AudioLayout", "Get cache file null error.");
            return;
        }

        if (!mRecentUsedNames.isEmpty()) {
            // Keeps at most the 10 entries at the head of the deque and drops from the tail. An
            // empty deque writes nothing, so an earlier cache file is left as it is.
            while (mRecentUsedNames.size() > 10) {
                mRecentUsedNames.removeLast();
            }
            File result = FileUtils2.saveStringToFile(JsonUtils2.toJson2(mRecentUsedNames),
                    cacheFile.getPath());
            // A null result from the save only logs an error; the names stay in memory.
            if (result == null) {
                NotePadLog.error("AudioLayout", "Save edit name data failed.");
            }
        }
    }

    private void scrollToAsrContentPartShowBottom() {
        if (mAsrContentEditTextOfPartResult == null) {
            return;
        }
        Layout asrContentTextLayout = mAsrContentEditTextOfPartResult.getLayout();
        if (asrContentTextLayout == null) {
            return;
        }
        int asrContentTextLayoutLines = asrContentTextLayout.getLineCount();
        // Only text longer than two lines scrolls, so that the last two lines show. For 5 lines,
        // the view scrolls to the top of line index 3.
        if (asrContentTextLayoutLines > 2) {
            int lineTop = asrContentTextLayout.getLineTop(asrContentTextLayoutLines - 2);
            if (lineTop > 0) {
                mAsrContentEditTextOfPartResult.scrollTo(0, lineTop);
            } else {
                mAsrContentEditTextOfPartResult.scrollTo(0, 0);
            }
        }
    }

    private void scrollToBottom(ScrollView scrollView, View contentView) {
        if (contentView == null) {
            return;
        }
        // Deferred with post so the scroll runs after the content has been laid out.
        contentView.post(() -> scrollToBottomOfEdit(scrollView, contentView));
    }

    private void scrollToSpecialText(ScrollView scrollView, View contentView, int cursorOffset) {
        if (contentView == null) {
            return;
        }
        contentView.post(() -> scrollToSpecialTextOfEdit(scrollView, contentView, cursorOffset));
    }

    private void setAsrContentExpandBtnDark(int pxBgColor, boolean isSelected) {
        if (mAsrContentExpandBtn != null) {
            mAsrContentExpandBtn.setBackgroundResource(isSelected ? R.drawable.ic_hnbottomsheet_indicate_up_with_anim
                    : R.drawable.ic_hnbottomsheet_indicate_down_with_anim);
        }
        // The background tint is applied even when the button is null, and the call receives that
        // null.
        ChangeViewColorController.changeViewBgResourceColor(mAsrContentExpandBtn, pxBgColor);
    }

    private void setAsrEditTextFocus(boolean isEnable) {
        NotePadLog.debug("AudioLayout", "setAsrEditTextFocus isEnable:" + isEnable);
        // When the keyboard should be hidden, focus flags are not changed at all.
        if (CommonUtils2.shouldHideKeyboard()) {
            hideKeyboardAndCursor();
            return;
        }
        // The keyboard is hidden only when disabling while the field still has focus.
        if (!isEnable && mAsrContentEditText.hasFocus()) {
            KeyBoardUtils.hideSoftInput(mActivity);
        }
        ((TextView) mAsrContentEditText).setShowSoftInputOnFocus(isEnable);
        ((TextView) mAsrContentEditText).setCursorVisible(isEnable);
        // A deleted audio note keeps the field unfocusable whatever isEnable is, and the
        // touch-mode setting is left unchanged.
        if (mNoteEditorAudioController != null && mNoteEditorAudioController.getIsDeleted()) {
            NotePadLog.debug("AudioLayout", "Note audio is deleted.");
            mAsrContentEditText.setFocusable(false);
            return;
        }
        mAsrContentEditText.setFocusable(isEnable);
        mAsrContentEditText.setFocusableInTouchMode(isEnable);
    }

    private void setAudioFocusListener() {
        if (mAudioFocusManager == null) {
            return;
        }
        mAudioFocusManager.setAudioFocusListener(new AudioFocusManager2.MusicControlListener() {
            @Override
            public void musicPause() {
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.onPlayPause();
                }
            }

            @Override
            public void musicPlay() {
                if (mNoteEditorAudioController == null) {
                    return;
                }
                // Playback resumes after regaining audio focus only when the controller reports
                // media playback.
                if (mNoteEditorAudioController.isMediaPaly()) {
                    mNoteEditorAudioController.onPlayStart();
                }
            }
        });
    }

    private void setAudioTagEnabled(boolean enable) {
        mIsAddFlagBtnEnable = enable;
        if (mAudioFlagView != null) {
            mAudioFlagView.setEnabled(enable);
            // The disabled state is shown at 0.38 alpha. The external screen layout mirrors the
            // same state.
            mAudioFlagView.setAlpha(enable ? 1 : 0.38f);
        }
        if (mAudioExternalScreenBottomLayout != null) {
            mAudioExternalScreenBottomLayout.setAudioTagEnabled(enable);
        }
    }

    /**
     * 音频播放时，标签按钮的操作处理，如果当前想添加标签的时间距上一个标签的时间过近，设置按钮不可用，否则设置为可用
     *
     * @param time 当前的时间
     */
    private void setAudioTagStatus(int time) {
        // A tag may be added only more than 1000 ms after the start and more than 1000 ms before
        // the end. For a 10000 ms clip, times from 1001 to 8999 qualify, and the web view must
        // also accept a new tag at that time. A clip of 2000 ms or less never enables the button.
        boolean enable =
                time > 1000 && time < (getAudioTime() - 1000)
                        && mNoteWebViewManager.checkNewTagEnable(time);
        setAudioTagEnabled(enable);
    }

    /**
     * 音频再录制时，标签按钮的操作处理，如果当前想添加标签的时间距上一个标签的时间过近，设置按钮不可用,否则设置为可用
     *
     * @param time 当前的时间
     */
    private void setAudioTagStatusWhileRecording(int time) {
        // While recording, the gap is measured only from the last tag's time. With lastTagTime
        // 5000, the button turns on again from 6001.
        setAudioTagEnabled(time - lastTagTime > 1000);
    }

    //设置键盘光标到点击处
    private void setClickArsTextCursor(int offsets) {
        // Placing the cursor is ignored while audio plays or records, so the transcript cannot be
        // edited while it is still changing.
        if (getIsPlaying() || isRecording()) {
            return;
        }
        mAsrContentEditText.requestFocus();
        // 显示文本光标的控制
        setAsrEditTextFocus(true);

        // Clamps the tap offset to the range 0 to length - 1 before placing the cursor. For text
        // "abc" the index is 2, so an offset of 5 becomes 2 and -3 becomes 0. On empty text the
        // index is -1, and the second check then lifts the offset to 0.
        int index = ((EditText) mAsrContentEditText).getText().length() - 1;
        if (offsets >= index) {
            offsets = index;
        }
        if (offsets <= 0) {
            offsets = 0;
        }
        ((EditText) mAsrContentEditText).setSelection(offsets);
    }

    private static final int DELAY_TIMES = 3000;

    private static final int VALUE_CONSTANT_2 = 2;

    private static final float BOTTOM_BAR_ITEM_ALPHA_PERCENT = 0.38F;

    private static final float BOTTOM_BAR_ITEM_VISIBLE_PERCENT = 1.0F;

    private void setDarkModeColor(int colorMode) {
        ChangeViewColorController.changeViewBgResourceColor(mMultiplyPlaybackBtn, colorMode);
        ImageView btnPlay = findViewById(R.id.media_spinner_down_btn_play);
        ChangeViewColorController.changeViewBgResourceColor(btnPlay, colorMode);
        ImageView btnRecord = findViewById(R.id.media_spinner_down_btn_record);
        ChangeViewColorController.changeViewBgResourceColor(btnRecord, colorMode);
    }

    private void setDisButtonDisEnable() {
        String version = mAudioTextManager.getVersion();
        // A missing version is treated as server ASR. Otherwise only the exact version "2.0"
        // counts as server ASR.
        boolean isAsrFromServer = true;
        if (version != null) {
            isAsrFromServer = TextUtils.equals("2.0", version);
        }
        if (null != mDistinguishSpeakersButton) {
            mDistinguishSpeakersButton.setEnabled(isAsrFromServer);
            // Without server ASR, the speaker button stays visible but is disabled and dimmed to
            // 0.38 alpha.
            mDistinguishSpeakersButton.setAlpha(isAsrFromServer
                ? BOTTOM_BAR_ITEM_VISIBLE_PERCENT : BOTTOM_BAR_ITEM_ALPHA_PERCENT);
        }
        // The coherence button is hidden only when ASR is not from the server. This method never
        // makes it visible again.
        if (!isAsrFromServer && null != mGenerateCoherenceButton) {
            mGenerateCoherenceButton.setVisibility(View.GONE);
        }
    }

    private void setInputMethodManager() {
        // If the service is not an InputMethodManager, the field keeps its previous value.
        Object systemService = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService instanceof InputMethodManager) {
            mInputMethodManager = (InputMethodManager) systemService;
        }
    }

    private void setOnClickDelete(LinearLayout deleteView) {
        NotePadLog.info(TAG, "setOnClickDelete.");
        if (deleteView == null) {
            NotePadLog.error(TAG, "setOnClickSave deleteView is null.");
            return;
        }
        deleteView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is dismissed before deleting so that it does not stay on
                        // screen over a removed item.
                        if (AudioLayout.this.mAudioPopupWindow != null
                                && AudioLayout.this.mAudioPopupWindow.isShowing()) {
                            AudioLayout.this.mAudioPopupWindow.dismiss();
                        }
                        AudioLayout.this.deleteMediaFile(1);
                    }
                });
    }

    private void setOnClickSave(LinearLayout saveView) {
        NotePadLog.info(TAG, "setOnClickSave.");
        if (saveView == null) {
            NotePadLog.error(TAG, "setOnClickSave saveView is null.");
            return;
        }
        saveView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AudioLayout.this.mAudioPopupWindow != null
                                && AudioLayout.this.mAudioPopupWindow.isShowing()) {
                            AudioLayout.this.mAudioPopupWindow.dismiss();
                        }
                        // Saving requires an activity. The popup is still dismissed first even
                        // when saving is then skipped.
                        if (getActivity(AudioLayout.this) == null) {
                            NotePadLog.error(TAG, "mActivity is null.");
                            return;
                        }
                        AudioLayout.this.saveRecordToSounds();
                    }
                });
    }

    private void setOnClickShare(LinearLayout shareView) {
        if (shareView == null) {
            NotePadLog.error(TAG, "setOnClickShare shareView is null.");
            return;
        }
        shareView.setOnClickListener(this::onShareClickDismiss);
    }

    private void setPlayDuration(int duration) {
        if (getIsPlaying() && !mIsTurnOffPlayback) {
            if (null == mAudioTextManager) {
                return;
            }

            // Playback position arrives in milliseconds, while sentence units are looked up by
            // whole seconds. For example, 12500 becomes 12, so every position within the same
            // second maps to the same sentence.
            int curTime = duration / 1000;
            AudioTextBean.NoteListBean.NoteUnitsBean bean =
                    mAudioTextManager.findFirstUnitOfSentence(curTime);
            // Comparing with the last stored position means a repeated callback with an unchanged
            // position does not scroll again. The progress and speaker highlights below still
            // refresh on every call while playing.
            if (null != bean && mProgress != duration) {
                mProgress = duration;
                int end = bean.endTime;
                int start = bean.startTime;
                // follow the playing sentence only while the user is not scrolling
                if (!mIsContentEditTextScrolling) {
                    // mark the coming scroll as not made by hand
                    setNotScrollByHand(true);
                    // The sentence end is passed first and the start second, matching the
                    // parameter order this call expects.
                    mAsrContentEditText.scrollToVisibleRange(end, start);
                }
            }

            // highlight the playing progress in the text
            mAsrContentEditText.setProgress(curTime);
            // highlight the playing progress in the speakers list
            mAsrDistinguishAdapter.setSelectedSpeakerId(curTime);
        }
    }

    private void setScrollViewListener() {
        if (mAsrContentScrollView == null) {
            return;
        }
        mAsrContentScrollView.setOnScrollChangeListener(
                new OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(
                            View view,
                            int scrollX,
                            int scrollY,
                            int oldScrollX,
                            int oldScrollY) {
                        // a scroll made by code only resets the flag
                        if (getNotScrollByHand()) {
                            setNotScrollByHand(false);
                        } else {
                            if (AudioLayout.this.mHandler != null) {
                                AudioLayout.this.mIsContentEditTextScrolling = true;
                                // When the ASR change state is 2, the scrolling flag is set but no
                                // recovery is scheduled, so it stays set until something else
                                // clears it.
                                if (VALUE_CONSTANT_2 != stateOfChangeAsr.get()) {
                                    // remove the pending callback before posting a new one
                                    if (AudioLayout.this.mHandler.hasCallbacks(AudioLayout.this.recoverRunnable)) {
                                        AudioLayout.this.mHandler.removeCallbacks(AudioLayout.this.recoverRunnable);
                                    }
                                    AudioLayout.this.mHandler.postDelayed(AudioLayout.this.recoverRunnable, DELAY_TIMES);
                                }
                            }
                        }
                    }
                });
    }

    private void setSearchColorByPosition(SearchIndexRange activeIndex, int result) {
        // All three objects are required. If any is null, nothing is highlighted or scrolled.
        if (mAsrContentRecyclerView == null
                || mAsrDistinguishAdapter == null
                || activeIndex == null) {
            NotePadLog.error(
                    TAG,
                    "setSearchColorByPosition speakersRecyclerView or"
                            + " mAsrDistinguishAdapter or activeIndex is null.");
            return;
        }
        mAsrDistinguishAdapter.setSearchHighlight(activeIndex, result);
        int activeItemPosition = activeIndex.getRecyclerViewItemPosition();
        // Only result 1 scrolls to the active match. Other results just update the highlight and
        // refresh the list.
        if (result == 1) {
            // scroll to item
            mAsrDistinguishAdapter.scrollToItemAsync(activeItemPosition,
                    activeIndex.getIndexStart(), activeIndex.getIndexEnd(),
                    false);
        }
        // update adapter
        mAsrDistinguishAdapter.notifyDataSetChanged();
    }

    private void setSelectSpeakersShowControl(boolean isSelectSpeakersShowControlOpen) {
        if (mSelectSpeakersShowControl != null) {
            // The control is hidden if it is closed, if recording is in progress, or if speaker
            // distinguishing is off.
            if (!isSelectSpeakersShowControlOpen || mIsRecording || !mIsDistinguishSpeakersOpen) {
                mSelectSpeakersShowControl.setVisibility(View.GONE);
            } else {
                updateDataOfSelectSpeakersIfNeed();
                updateDistinguishSpeakersShowData(0);
                // On large-screen devices the data is refreshed but visibility is not set here, so
                // the control keeps whatever state it already had.
                if (!CommonUtils2.isLargeScreen()) {
                    mSelectSpeakersShowControl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setViewVisibility(View view, int status) {
        if (null != view) {
            view.setVisibility(status);
        }
    }

    private void setWindowInsetsListener() {
        setInputMethodManager();
        ViewCompat.setOnApplyWindowInsetsListener(
                mAsrContentRecyclerView,
                new androidx.core.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        if (insets != null) {
                            final Insets imeInsets =
                                    insets.getInsets(WindowInsets.Type.ime());
                            boolean isLargeScreen = CommonUtils2.isLargeScreen();
                            // On large-screen devices the inset handling is posted to run after
                            // the current layout pass. On other devices it runs immediately inside
                            // the listener.
                            if (isLargeScreen) {
                                AudioLayout.this.post(() -> AudioLayout.this.handleOnApplyWindowInsets(imeInsets));
                            } else {
                                AudioLayout.this.handleOnApplyWindowInsets(imeInsets);
                            }
                        }
                        // The insets are returned unconsumed, so other views still receive them.
                        return insets;
                    }
                });
    }

    private void shareAudioFile() {
        // Perform recordings share from the attachment list, which must not be empty. Other
        // recordings need the single attachment.
        if (mIsPerformRecord) {
            if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
                NotePadLog.error(TAG, "perform audio, share click audio uri is empty.");
                return;
            }
        } else if (mEntityAttach == null) {
            NotePadLog.error(TAG, "share click audio uri is empty.");
            return;
        }

        // The reported event id is chosen by recording type.
        NotePadReporter.reportOnceEventCount(
                getContext(), mIsPerformRecord ? 615 : 542);
        // Durations are computed only when a subset of speakers is selected. Selecting everyone
        // skips this step.
        if (!isSelectAllSpeakers()) {
            calculateSelectSpeakersDurations();
        }
        // Sharing runs on a worker thread, after the checks and duration calculation above have
        // finished on the caller's thread.
        ThreadManager.getInstance().submit(this::doShareAudioFile);
    }

    private void showAsrAndTranslateSelection(View view) {
        NotePadLog.info(TAG, "showAsrAndTranslateSelection");
        // A true result from the permission check stops the popup from opening.
        if (checkAsrPermission()) {
            return;
        }
        int asrServer = SettingsUtils.getAsrClickedPopWindow();
        // Only a stored value of 1 counts as checked, and the status is built with the negation of
        // that flag.
        boolean isChecked = (asrServer == 1);
        AsrStatus asrStatus = new AsrStatus(!isChecked, String.valueOf(asrServer), "");
        // A new popup control replaces any earlier one on each call. The more-menu and speakers
        // dialog use whichever control was created last, so one of these popups must have been
        // opened first.
        mPopWindowControl = new AsrPopupWindowControl(
            mActivity,
            OfflineCollectConfig.getInstance().isAsrSwitchOn(),
            false,
            OfflineCollectConfig.getInstance().isAsrSwitchType3(),
            OfflineCollectConfig.getInstance().isAsrSwitchType2(),
            StyleFactory.createStyle(mActivity, StyleFactory.SECOND_STYLE),
            true);
        mPopWindowControl.showAsrPopupWindow(view,
            isRecording(), asrStatus, new MineAsrChangeListener());
    }

    private void showAudioOnlyEditBtnEntry(View achorView) {
        View contentView =
                View.inflate(mActivity, R.layout.layout_audio_spinner_popup_window, null);
        // The content is measured before showing so that getMeasuredWidth is available for the
        // left-to-right x offset below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        HwButton btnEdit = contentView.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyAudioEditDialog();
                AudioLayout.this.mAudioLayoutCallBack.showAudioSpinnerEditView(true);
                NotePadReporter.reportOnceEventWithIntValue(getContext(),
                    617, "type", 1);
            }
        });
        mAudioEditPopupWindow =
                new HwPopupWindow(
                        contentView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
        mAudioEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mAudioEditPopupWindow.setTouchable(true);
        mAudioEditPopupWindow.setOutsideTouchable(true);
        achorView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Showing is skipped if the activity is finishing or the popup reference
                        // has been cleared by the time the posted runnable runs.
                        if (!getActivity(AudioLayout.this).isFinishing()
                                && AudioLayout.this.mAudioEditPopupWindow != null) {
                            // This two-element array receives the anchor's x and y in window
                            // coordinates.
                            int[] location = new int[VALUE_CONSTANT_2];
                            achorView.getLocationInWindow(location);
                            if (!NotesUtils.isRtlLayout()) {
                                // In left-to-right layouts, the popup's right edge is aligned to
                                // the anchor's right edge. For example, with the anchor at x=800
                                // and 100 wide and the popup 300 wide, x = 800 - 300 + 100 = 600.
                                // The popup sits directly below the anchor in both directions.
                                int x = location[0]
                                        - AudioLayout.this.mAudioEditPopupWindow.getContentView().getMeasuredWidth()
                                        + achorView.getWidth();
                                int y = location[1] + achorView.getHeight();
                                AudioLayout.this.mAudioEditPopupWindow.showAtLocation(achorView, Gravity.NO_GRAVITY, x, y);
                            } else {
                                // In right-to-left layouts, the popup's left edge starts at the
                                // anchor's left edge.
                                int x = location[0];
                                int y = location[1] + achorView.getHeight();
                                AudioLayout.this.mAudioEditPopupWindow.showAtLocation(achorView, Gravity.NO_GRAVITY, x, y);
                            }
                        }
                    }
                });
    }

    private void showAudioTagList(List<StopStepsData> list) {
        Intent intent = new Intent(getContext(), AudioSpinnerListActivity.class);
        // The list is copied into an ArrayList because putParcelableArrayListExtra requires that
        // type.
        ArrayList<StopStepsData> audioList = new ArrayList<>(list);
        intent.putParcelableArrayListExtra("audio_list", audioList);
        intent.putExtra("playing_data", getPlayingStepData());
        intent.putExtra("is_recording", isRecording());
        CommonUtils2.startActivitySafely(getContext(), intent);
        // The receiver and step listener are set up after launching, so the list screen receives
        // the current playing data as playback moves.
        registerAudioEditReceiver();
        setOnAudioStepChangeListener(this::broadcastCurrentPlayingData);
    }

    private void showDistinguishMoreSelection(View view) {
        AsrMoreStatus status = getAsrMoreStatus();
        mPopWindowControl.showMoreWindow(view, status, false, new AsrMorePopupWindow.AudioLayoutCallback() {
            @Override
            public void onAddFlag() {
                AudioLayout.this.createAudioTag();
            }

            @Override
            public void onGenerateSummary() {
            }

            @Override
            public void onCoherenceShow() {
            }

            @Override
            public void onAudioDelete() {
                AudioLayout.this.deleteMediaFile(1);
            }

            @Override
            public void onAudioSave() {
                saveRecordToSounds();
            }

            @Override
            public void onAsrTextShare() {
                if (AudioLayout.this.mAudioLayoutCallBack != null) {
                    AudioLayout.this.mAudioLayoutCallBack.onShareAsrText();
                    NotePadReporter.reportTypeSwitch(
                        getContext(), AudioLayout.this.mIsDistinguishSpeakersOpen);
                }
            }

            @Override
            public void onAudioShare() {
                AudioLayout.this.shareAudioFile();
            }

            @Override
            public void onAudioSourceChange(int audioSource) {
                // Selecting the current source again does nothing.
                if (audioSource == AudioLayout.this.mAudioSource) {
                    NotePadLog.info(TAG, "Audio source not change. ignore : " + audioSource);
                } else {
                    // When not recording, the new source is only stored on the layout, the
                    // recorder and preferences, and the method returns. The busy check below
                    // applies only during recording.
                    if (!isRecording()) {
                        NotePadLog.info(TAG, "Not recording, save audio source to sp : " + audioSource);
                        AudioLayout.this.mAudioSource = audioSource;
                        // The recorder is updated before the preference here. During recording,
                        // the order below is the reverse; both paths end with all three places
                        // holding the new source.
                        QuickNoteSoundRecorder.getInstance().setAudioSource(audioSource, 1);
                        SettingsUtils.setAudioSource(audioSource);
                        return;
                    }
                    // During recording, switching away from source 2 is refused while other audio
                    // is active, and a toast tells the user the device is busy.
                    if (AudioLayout.this.mAudioSource == 2 && AudioFocusManager2.isOtherAudioActive()) {
                        NotePadLog.info(TAG, "Recording and active, not change audio source.");
                        ToastUtil.getInstance().showToastById(getContext(), R.string.toast_error_recording_device_busy);
                        return;
                    }
                    NotePadLog.info(TAG, "Recording and change audio source to " + audioSource);
                    SettingsUtils.setAudioSource(audioSource);
                    QuickNoteSoundRecorder.getInstance().setAudioSource(audioSource, 1);
                    AudioLayout.this.mAudioSource = audioSource;
                    // The system-source flag only accumulates. It is set once the source includes
                    // bit 2 and is never cleared here.
                    AudioLayout.this.mIsSysSource = AudioLayout.this.mIsSysSource | ((AudioLayout.this.mAudioSource & 2) != 0);
                }
            }
        });
    }

    private void showKeyboardAndCursor() {
        if (null != mAsrContentEditText) {
            mAsrContentEditText.setFocusable(true);
            mAsrContentEditText.setFocusableInTouchMode(true);
            mAsrContentEditText.requestFocus();
            mAsrContentEditText.setCursorVisible(true);
            KeyBoardUtils.showSoftInput(mAsrContentEditText);
        }
    }

    private void showOverSeaTranslatorPopupWindow(View view) {
        if (checkAsrPermission()) {
            return;
        }
        // A checked state means the overseas translator is not marked closed in preferences.
        boolean isChecked = !SettingsUtils.isOverseaTranslatorClosed();
        String endLanguage = String.valueOf(SettingsUtils.getTranslateEndId());
        String startLanguage = String.valueOf(SettingsUtils.getTranslateStartId());
        TransStatus transStatus = new TransStatus(isChecked, startLanguage, endLanguage, "");
        mPopWindowControl = new AsrPopupWindowControl(
            mActivity,
            OfflineCollectConfig.getInstance().isAsrSwitchOn(),
            false,
            OfflineCollectConfig.getInstance().isAsrSwitchType3(),
            OfflineCollectConfig.getInstance().isAsrSwitchType2(),
            StyleFactory.createStyle(mActivity, StyleFactory.SECOND_STYLE),
            true);
        mPopWindowControl.showTranslatePopup(
            view, isRecording(), transStatus, new MineTransChangeListener());
    }

    private void showPartEditText() {
        if (null != mAsrContentEditTextOfPartResult) {
            mAsrContentEditTextOfPartResult.setVisibility(View.VISIBLE);
        }
    }

    private void showPartHintText() {
        Context context = getContext();
        // The hint is set only when a context, its resources and the part-result view all exist.
        if (context != null && context.getResources() != null && mAsrContentEditTextOfPartResult != null) {
            // getting the localizable text from the resources
            mAsrContentEditTextOfPartResult.setHint(context.getResources().getString(R.string.audio_asr_working));
            ChangeTextColorController.changeTextHintColor(mAsrContentEditTextOfPartResult, mBackgroundId);
        }
    }

    private void showSelectSpeakersDialog() {
        // This removes duplicate speakers while keeping their first-seen order, so the dialog
        // lists each speaker once in recognition order.
        List<String> speakerListOfUnDup = new ArrayList<>(new LinkedHashSet<>(mSpeakersList));
        // An empty selection is treated as all speakers selected, and the set is filled before the
        // dialog opens.
        if(mSpeakersSetOfSelected.isEmpty()) {
            mSpeakersSetOfSelected.addAll(new LinkedHashSet<>(mSpeakersList));
        }
        List<String> selectedList = new ArrayList<>(mSpeakersSetOfSelected);
        mPopWindowControl.showSpeakersDialog(speakerListOfUnDup, selectedList, new SpeakerSelectListener() {
            @Override
            public void onSpeakSelect(SpeakerInfo speakerInfo) {
                // The new selection is built in a temporary set so it can be compared against the
                // old one before the stored set is replaced.
                ArraySet<String> tempSpeakersOfSelectedSet = new ArraySet<>(speakerInfo.getSelected());
                AudioLayout.this.mIsSelectShowSpeakersOpen = AudioLayout.this.isSelectSpeakersShouldHighLight(speakerListOfUnDup, tempSpeakersOfSelectedSet);
                // Only a real change in selection marks the ASR content as changed and switches to
                // edit mode. Reselecting the same speakers does not.
                if (AudioLayout.this.isSelectSpeakersDataChanged(AudioLayout.this.mSpeakersSetOfSelected, tempSpeakersOfSelectedSet)) {
                    setIsAsrContentChange(true);
                    setEditModeForAudio();
                }
                // The stored set is cleared and refilled in place rather than reassigned, because
                // the field is final and other code holds this same instance.
                AudioLayout.this.mSpeakersSetOfSelected.clear();
                AudioLayout.this.mSpeakersSetOfSelected.addAll(tempSpeakersOfSelectedSet);
                updateDistinguishSpeakersShowData(0);
                if (null != AudioLayout.this.mAudioTextManager) {
                    // The text manager receives the same set instance that was just updated.
                    AudioLayout.this.mAudioTextManager.setSelectSpeakers(AudioLayout.this.mSpeakersSetOfSelected);
                }
                AudioLayout.this.setSelectSpeakersShowControl();
                NotePadReporter.reportAsrSpeakerFilter(getContext());
            }
        });
    }

    private void showSimpleErrorTipsOnMain(String erroInfo) {
        if (getContext() != null && !TextUtils.isEmpty(erroInfo)) {
            Toast.makeText(getContext(), erroInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The hint the transcript field shows, which the partial-result view takes over once it shows.
     */
    private CharSequence getLastHintText() {
        return mAsrContentEditText == null ? null : mAsrContentEditText.getHint();
    }

    private void updatePartResultHint() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setHint(getLastHintText());
        }
    }

    private void showSimpleErrorTips(final String erroInfo) {
        if (mHandler != null) {
            // Error tips are always shown through the main-thread handler, so this method can be
            // called from worker threads such as the sharing task.
            mHandler.post(() -> showSimpleErrorTipsOnMain(erroInfo));
        }
    }

    private void sortAudioData() {
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            return;
        }
        // The list is sorted in place by creation time, oldest first.
        Collections.sort(mPerformAudioAttachs, new Comparator<EntityAttach>() {
            @Override
            public int compare(EntityAttach o1, EntityAttach o2) {
                // A null element compares as equal to anything, so it stays wherever the sort
                // leaves it instead of throwing.
                if (o1 == null || o2 == null) {
                    NotePadLog.error(TAG, "sortAudioData attach is null.");
                    return 0;
                }
                return Long.compare(o1.createTime, o2.createTime);
            }
        });
    }

    private void startRecording() {
        // The original-recording flag is set before the callback starts the perform recording.
        VoiceCardStateManager.setUseOriginalRecording(true);
        if (mAudioLayoutCallBack != null) {
            mAudioLayoutCallBack.controlPerformRecording(true, false);
        }

        handlePartHintText();
        // The last argument is 0 on large-screen devices and 1 on all others.
        NotePadReporter.reportAudioStartTransferText(getContext(), mIsAsrRecognizeOpen ? 1 : 0, 1 ^ (CommonUtils2.isLargeScreen() ? 1 : 0));
    }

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
     * Run by recoverRunnable once the user has stopped scrolling the ASR panel: the panel follows
     * the recognised or played text again.
     */
    private void recover(boolean isScrolling) {
        mIsContentEditTextScrolling = isScrolling;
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
                    noteWebViewManager -> syncPerformAudioAttaches(noteWebViewManager));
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
        LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(this.mAudioEditReceiver);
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
     * The parameter inSearchState is passed through to applySpinnerDownParams unchanged.
     */
    private void updateSpinnerDown(boolean inSearchState) {
        Optional.ofNullable(this.mRecordingAudioSpinnerDown)
                .map(view -> view.getLayoutParams())
                .filter(params -> params instanceof RelativeLayout.LayoutParams)
                .map(params -> (RelativeLayout.LayoutParams) params)
                .ifPresent(params -> applySpinnerDownParams(inSearchState, params));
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
        if (CommonUtils2.hasNullElement(this.mGenerateSummaryButton,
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
        if (mIsRecording || AsrFeatureChecker.isAsrSupported() || isTypeUp) {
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

    public void adaptColumnOfButton() {
        // The column layout is adapted only when offline collection and ASR are both supported;
        // otherwise the current state is kept.
        boolean showSummayItem = OfflineCollectConfig.getInstance().isEnabled()
                && AsrFeatureChecker.isAsrSupported();
        if (showSummayItem) {
            int totalColumn = new HwColumnSystem(getContext()).getTotalColumnCount();
            // Four or fewer grid columns hide the flag button; the combined button state becomes 0
            // when hidden and 2 otherwise.
            mIsFlagButtonHidden = totalColumn <= 4;
            flaAndAIGCButtonState = mIsFlagButtonHidden ? 0 : 2;
            if (mAudioFlagView != null) {
                mAudioFlagView.setVisibility(mIsFlagButtonHidden ? GONE : VISIBLE);
            }
            if (mDisSpeakerMoreView != null) {
                showDistinguishMoreSelection(mDisSpeakerMoreView);
            }
        }
    }

    public void addDataOfSpeaker(int itemPosition, int startPosition,
                                 int endPosition, int rangeStart, int rangeEnd) {
        NotePadLog.info("AudioLayout", "addDataOfSpeaker, sentenceIndex = " + itemPosition
                + ", startIndexOfSentence = " + startPosition + ", endIndexOfSentence = " + endPosition);
        if (mSpeakersDataList == null || mAsrContentEditText == null || mAudioTextManager == null
                || mAudioTextManager.getSpeakerTextItems() == null) {
            return;
        }
        boolean isSingleSpeaker = false;
        // With no speaker data, a single default speaker is seeded into the data list, the name
        // list and the text items so that the index checks below can pass for position 0. The name
        // has no space before "1" only when the language ends with "zh".
        if (mSpeakersDataList.isEmpty()) {
            String speakerNameTemp = getLanguage().endsWith("zh")
                    ? getResources().getString(R.string.speaker_man) + "1"
                    : getResources().getString(R.string.speaker_man) + " 1";
            RecordSegment recordSegment = new RecordSegment(speakerNameTemp, speakerNameTemp,
                    0L, 0L, "", -1, true);
            mSpeakersDataList.add(recordSegment);
            if (mSpeakersList != null && mSpeakersList.isEmpty()) {
                mSpeakersList.add(speakerNameTemp);
            }
            if (mAudioTextManager.getSpeakerTextItems().isEmpty()) {
                AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean =
                        new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
                speakerTextItemBean.setSpeaker(speakerNameTemp);
                speakerTextItemBean.setIndex(-1);
                speakerTextItemBean.setText("");
                speakerTextItemBean.setStartOffsetTime(0L);
                speakerTextItemBean.setDuration(0L);
                mAudioTextManager.getSpeakerTextItems().add(speakerTextItemBean);
            }
            isSingleSpeaker = true;
        }
        // The position must be valid in both the segment list and the text item list, because both
        // are written at the same index.
        if (itemPosition < 0 || itemPosition >= mSpeakersDataList.size()
                || itemPosition >= mAudioTextManager.getSpeakerTextItems().size()) {
            return;
        }

        // 插入说话人名字开始。
        String content = ((EditText) mAsrContentEditText).getText().toString();
        // Clamping rangeStart to length - 1 keeps substring in bounds; on empty text this gives
        // -1, so the rangeStart > rangeEnd check below returns early.
        rangeStart = Math.min(Math.max(0, rangeStart), content.length() - 1);
        rangeEnd = Math.min(Math.max(0, rangeEnd), content.length());
        if (rangeStart > rangeEnd) {
            return;
        }
        String needInsertSpeakerName = content.substring(rangeStart, rangeEnd);
        // While stateOfChangeAsr is 2, mLastAsrResult is patched in place so that it keeps
        // matching the edit text; an offset beyond its length is skipped.
        if (2 == stateOfChangeAsr.get()) {
            if (rangeStart <= mLastAsrResult.length()) {
                StringBuilder mLastAsrResultSp = new StringBuilder(mLastAsrResult);
                mLastAsrResultSp.insert(rangeStart, needInsertSpeakerName);
                mLastAsrResult = mLastAsrResultSp.toString();
            }
        }
        String summaryAsrFromSpeak = mSpeakersDataList.get(itemPosition).getSpeakerName();
        StringBuilder mSummaryAsrResultSp = new StringBuilder(summaryAsrFromSpeak);
        int nameIndexInSpeaker = rangeStart;
        int countNum = 0;
        for (int i = 0; i < itemPosition; i++) {
            if (mSpeakersDataList.get(i) == null || mSpeakersDataList.get(i).getSpeakerName() == null) {
                continue;
            }
            countNum = countNum + mSpeakersDataList.get(i).getSpeakerName().length() + 1;
        }
        // Each earlier speaker's name plus one newline separator is subtracted, which turns the
        // offset in the joined text into an offset inside this speaker's text. Example: with
        // earlier names of length 5 and 3 and rangeStart 12, the local offset is 12 - (5+1) -
        // (3+1) = 2.
        nameIndexInSpeaker -= countNum;
        if (nameIndexInSpeaker >= 0 && nameIndexInSpeaker < mSummaryAsrResultSp.length()) {
            mSummaryAsrResultSp.insert(nameIndexInSpeaker, needInsertSpeakerName);
        } else if (nameIndexInSpeaker >= mSummaryAsrResultSp.length()) {
            mSummaryAsrResultSp.append(needInsertSpeakerName);
        }
        mSpeakersDataList.get(itemPosition).setSpeakerName(mSummaryAsrResultSp.toString());
        // 插入说话人名字结束。

        mAudioTextManager.getSpeakerTextItems().get(itemPosition)
                .setText(mSummaryAsrResultSp.toString());
        // The show list is refreshed only when the default speaker was seeded in this call.
        if (isSingleSpeaker) {
            updateDistinguishSpeakersShowData(0);
        }
    }

    public void callInit() {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.init(mActivity, mINoteEditorAudioCallBack,
                    getContext());
        }
    }

    public void changeBackground(int color) {
        ChangeViewColorController.changeAudioViewBackgroundDrawableColor(this, color);
    }

    public void changeChildLayoutParams(int curWidth) {
        if (getContext() == null) {
            return;
        }
        LinearLayout llRoot = findViewById(R.id.asr_content_bar);
        int childCount = llRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = llRoot.getChildAt(i);
            if (view != null) {
                changeChildWidth(view, curWidth);
            }
        }
    }

    public void changeDeleteButtonStatus(boolean disable) {
        // For a recorded audio the delete state is applied through the spinner's RelativeLayout
        // params. Otherwise only the delete button's visibility changes, and it is shown when
        // disable is true.
        if (mIsPerformRecord) {
            Optional.ofNullable(mAudioSpinnerDown)
                    .map(RelativeLayout::getLayoutParams)
                    .filter(params -> params instanceof RelativeLayout.LayoutParams)
                    .map(params -> (RelativeLayout.LayoutParams) params)
                    .ifPresent(rlp -> applyDeleteButtonParams(disable, rlp));
            return;
        }
        setViewVisibility(mMediaDeleteBtn, disable ? View.VISIBLE : View.GONE);
    }

    public void changeSpeakersIfNeeded(boolean isOthers, int selfPosNum, String checkPath) {
        if (checkPath == null || mSpeakersDataList == null || mSpeakersDataList.isEmpty()
                || mAudioTextManager == null || mAudioTextManager.getSpeakerTextItems() == null) {
            return;
        }
        // selfPosNum goes through getTrueIndex, so the result may differ from the adapter position
        // and is bounds-checked against both lists.
        int position = getTrueIndex(selfPosNum);
        if (position < 0 || position >= mSpeakersDataList.size()
                || position >= mAudioTextManager.getSpeakerTextItems().size()) {
            return;
        }

        String currentPath = mSpeakersDataList.get(position).getFilePath();
        if (currentPath.equals(checkPath)) {
            return;
        }

        // The count is taken before any rename, so frequency 1 means this was the only segment
        // carrying the old name.
        int frequency = Collections.frequency(mSpeakersList, currentPath);
        // The selection follows the rename: the new name becomes selected if the old one was.
        if (mSpeakersSetOfSelected.contains(currentPath)) {
            mSpeakersSetOfSelected.add(checkPath);
        }

        // The old name is deselected only when it no longer appears, which is the case when every
        // occurrence is renamed or when this was its only occurrence.
        if ((isOthers || frequency == 1) && mSpeakersSetOfSelected.contains(currentPath)) {
            mSpeakersSetOfSelected.remove(currentPath);
        }

        // A single rename touches only this position. The other branch renames every segment with
        // the old name that is not playing, and records the change by segment id.
        if (!isOthers) {
            mSpeakersDataList.get(position).setFilePath(checkPath);
            mAudioTextManager.getSpeakerTextItems().get(position).setSpeaker(checkPath);
            mSpeakersList.set(position, checkPath);
        } else {
            for (int i = 0; i < mSpeakersDataList.size(); i++) {
                if (mSpeakersDataList.get(i).getFilePath().equals(currentPath)
                        && !mSpeakersDataList.get(i).isPlaying()) {
                    mSpeakersDataList.get(i).setFilePath(checkPath);
                    mAudioTextManager.getSpeakerTextItems().get(i).setSpeaker(checkPath);
                    mSpeakersList.set(i, checkPath);
                }
            }
            mSpeakerChangedMap.put(mSpeakersDataList.get(position).getId(), checkPath);
        }
        updateDistinguishSpeakersShowData(0);

        // 更新文本
        mAudioTextManager.setSelectSpeakers(mSpeakersSetOfSelected);
        mAudioTextManager.renameSpeaker(checkPath, currentPath, position, isOthers);
        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setNoteList(mAudioTextManager.getNoteList());
        }
        setIsAsrContentChange(true);
        setEditModeForAudio();

        // Remove then addFirst moves the name to the front of the recent list without duplicating
        // it.
        mRecentUsedNames.remove(checkPath);
        mRecentUsedNames.addFirst(checkPath);
        saveEditNameDeque();
        NotePadReporter.reportAsrSpeakerRename(getContext());
    }

    public void changeSummaryButton(boolean isSummaryShowing) {
        this.mIsSummaryShowing = isSummaryShowing;
        updateSummaryButtonResources();
    }

    public void changeVoiceToTextTitle(int asrItemNumber) {
        changeTranslatorTextTitle();
        // Item numbers 12 and 13 map to 202 and 203 only when AsrItem is neither shown nor
        // overseas.
        if (!AsrItem.isShow() && !AsrItem.isOverSea()) {
            if (asrItemNumber == 12) {
                asrItemNumber = 202;
            } else if (asrItemNumber == 13) {
                asrItemNumber = 203;
            }
        }
        AsrItem asrItem = AsrItem.getChildItem(asrItemNumber);
        // An unknown item number leaves the title as changeTranslatorTextTitle set it.
        if (asrItem == null) {
            return;
        }
        changeAsrToTextTitle(asrItem);
    }

    public boolean checkCoherenceContent(String asrContent) {
        return VoiceCardUtils.checkAsrContent(mActivity, mNoteId, mNoteId, asrContent,
                mActivity.getTaskId(), string -> showSimpleErrorTips(string));
    }

    public boolean checkDuplicateAudioName(String audioName) {
        // This assumes mPerformAudioAttachs has been set; names are compared with
        // TextUtils.equals, which also matches two nulls.
        for (EntityAttach item : mPerformAudioAttachs) {
            if (TextUtils.equals(item.displayName, audioName)) {
                return true;
            }
        }
        return false;
    }

    public void clearAndAddSpeakerListForShow() {
        int originSize = mSpeakersDataListForShow.size();
        mSpeakersDataListForShow.clear();
        mSpeakersDataListForShow.addAll(mSpeakersDataList);
        int newSize = mSpeakersDataListForShow.size();
        mLastAsrResult = "";
        // Segments still playing are left out while stateOfChangeAsr is 2, so the joined text
        // holds only finished segments, separated by newlines.
        for (int i = 0; i < mSpeakersDataList.size(); i++) {
            RecordSegment asrData = mSpeakersDataList.get(i);
            // 拼接所有说话人的内容。
            if (asrData.isPlaying() && 2 == stateOfChangeAsr.get()) {
                continue;
            }
            if (i == 0) {
                mLastAsrResult += asrData.getSpeakerName();
            } else {
                mLastAsrResult += "\n" + asrData.getSpeakerName();
            }
        }
        ((TextView) mAsrContentEditText).setText(mLastAsrResult);
        mNoteWebViewManager.changeAsrRegContent(mLastAsrResult);
        NotePadLog.info("AudioLayout", "originSize：" + originSize
                + ", newSize: " + newSize);
        // The refresh mode depends on whether the show list grew (2), shrank (3) or kept its size
        // (0).
        if (originSize < newSize) {
            updateDistinguishSpeakersShowData(2);
        } else if (originSize > newSize) {
            updateDistinguishSpeakersShowData(3);
        } else {
            updateDistinguishSpeakersShowData(0);
        }
    }

    public void clearLastHintText() {
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setHint("");
        }
    }

    public void clearPartHintText() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setHint("");
        }
    }

    public void clearSearchActive(List<String> list) {
        // With an empty search list, the current highlight and the active index are left
        // unchanged.
        if (list == null || list.size() == 0) {
            NotePadLog.warn("AudioLayout","clearSearchActive searchList is null");
            return;
        }
        if (mQueryIndexList != null) {
            mQueryIndexList.clear();
        }
        mActiveQueryIndex = -1;
        setAsrContentSearchLight(list);
    }

    public void clearSearchActiveSpeakers() {
        if(mSpeakersQueryIndexList == null){
            NotePadLog.error("AudioLayout", "clearSearchActiveSpeakers mSpeakersQueryIndexList is null.");
            return;
        }
        // The previous active match is reset to color 0 only when its index is still inside the
        // list.
        if(mSpeakersActiveQueryIndex >= 0 && mSpeakersActiveQueryIndex < mSpeakersQueryIndexList.size()){
            setSearchColorByPosition(mSpeakersQueryIndexList.get(mSpeakersActiveQueryIndex), 0);
        }
        mSpeakersActiveQueryIndex = -1;
    }

    public void closeHandWriting() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).closeHandWriteIfNeed();
        }
    }

    public void closeStatusOfEditByUser() {
        if (!mIsDistinguishSpeakersOpen) {
            recoveryASR();
        } else {
            if (mAsrDistinguishAdapter != null) {
                mAsrDistinguishAdapter.recoverAsr();
            }
        }
    }

    public void controlAsrContentView(boolean isExpand) {
        mIsAsrContentExpand = isExpand;
        // The partial-result view shows only while recording with ASR on and speaker separation
        // off, and it is hidden when expanded.
        if (mIsRecording && !mIsDistinguishSpeakersOpen && mIsAsrRecognizeOpen) {
            controlPartEditTextVisibility(!isExpand);
        }
        // Without the container, the scroll view, or LinearLayout params, only the expand button's
        // look and description are updated.
        if (mAsrEditerContainer == null || mAsrContentScrollView == null
                || !(mAsrEditerContainer.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            setAsrContentExpandBtnDark(mBackgroundId, mIsAsrContentExpand);
            updateExpandBtnDescription();
            return;
        }
        if (mIsAsrContentExpand) {
            LinearLayout.LayoutParams mLPChild;
            // On tablet or untrimmed devices that cannot split horizontally, the expanded height
            // is a fixed 70dp; elsewhere the container wraps its content.
            if (CommonUtils2.isLargeScreen(getContext())
                    && !CommonUtils2.isFoldExpanded()) {
                mLPChild = (LinearLayout.LayoutParams) mAsrEditerContainer.getLayoutParams();
                mLPChild.height = getResources().getDimensionPixelSize(R.dimen.dimen_70dp);
            } else {
                mLPChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mAsrEditerContainer.setLayoutParams(mLPChild);
            if (mAsrContentRecyclerView != null) {
                mAsrContentRecyclerView.setMaxHeight(getMaxHeightAsrPanelOfDis());
                mAsrContentRecyclerView.requestLayout();
            }
        } else {
            LinearLayout.LayoutParams mLPChild =
                    (LinearLayout.LayoutParams) mAsrEditerContainer.getLayoutParams();
            // When collapsed, both the container and the speaker list are capped at 60dp.
            mLPChild.height = getResources().getDimensionPixelSize(R.dimen.dimen_60dp);
            mAsrEditerContainer.setLayoutParams(mLPChild);
            if (mAsrContentRecyclerView != null) {
                mAsrContentRecyclerView.setMaxHeight(getResources()
                        .getDimensionPixelSize(R.dimen.dimen_60dp));
            }
        }
        setAsrContentExpandBtnDark(mBackgroundId, mIsAsrContentExpand);
        updateExpandBtnDescription();
    }

    public void controlAsrSwitch(boolean isOpen, boolean isUpOffsetByTotalization) {
        NotePadLog.info("AudioLayout", "controlAsrSwitch isOpen:" + isOpen);

        // Does nothing unless a recording is running and the text box exists; the flags and
        // offsets are left as they were.
        if (mIsRecording && mAsrContentEditText != null) {
            mIsAsrRecognizeOpen = isOpen;
            // Without a network, recognition is forced off even if asked to open, and a toast is
            // shown; all later steps use the forced value.
            if (!NetWorkUtils.isNetworkAvailable(getContext()) && mIsAsrRecognizeOpen) {
                mIsAsrRecognizeOpen = false;
                NotesUtils.showAsrErrorToast(mActivity, 1);
            }
            boolean isOversea = CommonUtils2.isNonChinaRegion();
            if (mAsrContentSwitchBtn != null) {
                if (!CommonUtils2.isTorveNixEnabled()) {
                    // With offline recognition disabled, the recognition button shows as on only
                    // in the oversea setting, while the translator button below shows as on only
                    // outside it, so at most one of them is on.
                    updateAsrControlButtonState(mIsAsrRecognizeOpen && isOversea);
                    mAsrContentSwitchBtn.setEnabled(true);
                } else {
                    updateAsrControlButtonState(mIsAsrRecognizeOpen);
                }
            }
            if (null != mAsrTranslatorSwitchBtn) {
                updateTranslatorControlButtonState(mIsAsrRecognizeOpen && !isOversea);
                mAsrTranslatorSwitchBtn.setEnabled(true);
            }
            isRecognizing = false;
            // Only this branch resumes the recognition agent, so the open flag and the agent state
            // stay the same after the network check above.
            if (mIsAsrRecognizeOpen) {
                AsrAgent.getInstance().resumeRecognition();
                recordAsrStart();
                recordTranslateStart();
            } else {
                AsrAgent.getInstance().pauseRecognition();
                // On pause, the pending result is merged into the text box and mAsrResult is
                // reset, so the same text cannot be appended twice on the next pause.
                mAsrContentEditText.setText(mLastAsrResult + mAsrResult);
                mAsrResult = "";
                if (null != mNoteEditorAudioController) {
                    mNoteEditorAudioController.onPauseAsrRegonizer();
                }
                mLastAsrErrorTime = 0L;
                recordAsrEnd();
                recordTranslateEnd();
            }
            // 录音过程中点击了 Asr 暂停按钮时，设置mPauseRecordingTime为录音时长，标记暂停转写的时间点
            if (null != mNoteEditorAudioController) {
                // When recognition resumes during a recording, mAsrTimeOffset is moved forward by
                // the time spent paused. Example: paused at 30000 and resumed at 42000 adds 12000
                // to the offset, but only when isUpOffsetByTotalization is true and this is not
                // the first switch after recording start.
                if (mIsRecording && mIsAsrRecognizeOpen) {
                    // On the first switch after recording start, with no earlier pause, the offset
                    // becomes the current audio time, so recognition results are placed from that
                    // point of the recording.
                    if (mIsFromRecordingStart && !mIsAsrPausedBefore) {
                        mAsrTimeOffset = mNoteEditorAudioController.getAudioTime();
                    } else if (!mIsFromRecordingStart && isUpOffsetByTotalization) {
                        mAsrTimeOffset += (mNoteEditorAudioController.getAudioTime() - mPauseRecordingTime);
                    }
                } else {
                    if (mIsFromRecordingStart && !mIsAsrPausedBefore) {
                        mAsrTimeOffset = mNoteEditorAudioController.getAudioTime();
                    }
                    // Keeps the audio time at which recognition was paused; the next resume
                    // subtracts it to get the length of the pause.
                    mPauseRecordingTime = mNoteEditorAudioController.getAudioTime();
                }
            }
            NotePadLog.info("AudioLayout", "controlAsrSwitch"
                + " isOpen = " + isOpen
                + ", mAsrTimeOffset = " + mAsrTimeOffset
                + ", mPauseRecordingTime = " + mPauseRecordingTime
                + ", isUpOffsetByTotalization = " + isUpOffsetByTotalization
            );
            // 仅在录音且转写开启时显示分段结果
            if (mIsRecording && mIsAsrRecognizeOpen) {
                controlPartEditTextVisibility(mIsDistinguishSpeakersOpen);
            } else {
                dismissPartEditText();
            }
            Context context = getContext();
            // The working or paused hint is set only while no recognized text exists yet, so it
            // never hides real content.
            if (context != null
                && context.getResources() != null
                && mLastAsrResult != null
                && mLastAsrResult.length() == 0) {
                String resultStr = context.getResources().getString(
                    mIsRecording && mIsAsrRecognizeOpen
                        ? R.string.audio_asr_working : R.string.audio_asr_paused);
                mAsrContentEditText.setHint(resultStr);
                ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
            }

            if (mIsShowPartHintText) {
                clearLastHintText();
            }
            // Cleared after the first call, so later calls use the pause-and-resume logic for the
            // offset.
            mIsFromRecordingStart = false;
            if (!isOpen) {
                changeVoiceToTextTitle(1);
            }
        }
    }

    /**
     * Resets all speaker and partial-result state after the audio is deleted. The adapter is
     * notified after its list is cleared so the view shows no stale rows.
     */
    public void deleteAudioAndClearData() {
        if (mSpeakersDataList != null) {
            mSpeakersDataList.clear();
        }
        if (mPerformAudioAttachs != null) {
            mPerformAudioAttachs.clear();
        }
        if (mSpeakersList != null) {
            mSpeakersList.clear();
        }
        mRecentUsedNames.clear();
        if (mSpeakersDataListForShow != null) {
            mSpeakersDataListForShow.clear();
            if (null != mAsrDistinguishAdapter) {
                mAsrDistinguishAdapter.notifyDataSetChanged();
            }
        }
        if (mSpeakersSetOfSelected != null) {
            mSpeakersSetOfSelected.clear();
        }
        mSpeakerChangedMap.clear();
        if (mAudioTextManager != null) {
            mAudioTextManager.clearSpeakerTexts();
            mAudioTextManager.clearSelectSpeakers();
            mAudioTextManager.setSpeakerDirty(false);
        }
        mIsPartialResultShownFlag = false;
        mInsertPartialResultIndex = 0;
        mIsSelectShowSpeakersOpen = false;
        mIsNotScrollByHand = false;
        mInputMethodHeight = 0;
        partialToFinalStrLength = 0;
    }

    /**
     * Removes every performed attach whose attachGroup matches one of the ids. Ids are compared as
     * decimal strings, so "07" would not match 7.
     */
    public void deleteAudioSpinnerFiles(ArrayList<Integer> attachGroup) {
        for (int id : attachGroup) {
            Iterator<EntityAttach> iterator = mPerformAudioAttachs.iterator();
            while (iterator.hasNext()) {
                EntityAttach entity = iterator.next();
                if (TextUtils.equals(entity.attachGroup, Integer.toString(id))) {
                    iterator.remove();
                }
            }
        }
        Optional.ofNullable(mNoteWebViewManager).ifPresent(manager -> syncPerformAudioAttaches(manager));
        // Once no attach is left, the controller is told to resume with an empty path.
        if (CollectionUtils.isEmpty(mPerformAudioAttachs)) {
            Optional.ofNullable(mNoteEditorAudioController)
                .ifPresent(controller -> controller.onResume(""));
        }
        Optional.ofNullable(mNoteWebViewManager).ifPresent(manager -> manager.clearStopSteps());
        // The previous load task is cancelled before a new one is submitted, so only the latest
        // reload updates the view. The task id is kept for the next cancel.
        ThreadManager.getInstance().cancelTask(mLoadAudioTaskId);
        NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles"
            + " ThreadManager cancelTask id:" + mLoadAudioTaskId);
        mLoadAudioTaskId = ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles update data begin.");
                updateAudioPerformData();
                showAudioView(mNoteId);
                NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles update data end"
                    + " ThreadManager id:" + mLoadAudioTaskId);
            }
        });
        NotePadLog.info("AudioLayout", "deleteAudioSpinnerFiles"
            + " ThreadManager enqueue id:" + mLoadAudioTaskId);
    }

    /**
     * Deletes the characters startIndex to endIndex from one speaker sentence. Without
     * isRelativePos, the indexes count from the start of the whole text, and each earlier sentence
     * takes its text length plus one separator.
     */
    public void deleteDataOfSpeaker(int sentenceIndex, int startIndex, int endIndex,
        boolean isRelativePos) {
        if (mSpeakersDataList == null || mSpeakersDataList.isEmpty()
            || (mAsrContentEditText == null) || (mAudioTextManager == null)
            || (mAudioTextManager.getSpeakerTextItems() == null)) {
            return;
        }
        if (sentenceIndex >= 0
            && sentenceIndex < mSpeakersDataList.size()
            && sentenceIndex < mAudioTextManager.getSpeakerTextItems().size()
            && startIndex <= endIndex) {
            // In state 2 the same range is also removed from mLastAsrResult, so the flat text and
            // the speaker data stay in step.
            if (2 == stateOfChangeAsr.get()
                && endIndex <= mLastAsrResult.length()
                && startIndex >= 0) {
                StringBuilder sb = new StringBuilder(mLastAsrResult);
                sb.delete(startIndex, endIndex);
                mLastAsrResult = sb.toString();
            }
            if (!isRelativePos) {
                int offset = 0;
                // Example: earlier sentences of lengths 5 and 3 give an offset of (5+1)+(3+1)=10,
                // so an absolute index of 12 becomes 2 inside this sentence.
                for (int i = 0; i < sentenceIndex; i++) {
                    offset += mSpeakersDataList.get(i).getSpeakerName().length() + 1;
                }
                startIndex -= offset;
                endIndex -= offset;
            }
            NotePadLog.info("AudioLayout", "sentenceIndex = " + sentenceIndex
                + ", startIndex = " + startIndex
                + ", endIndex = " + endIndex
            );
            StringBuilder sb = new StringBuilder(mSpeakersDataList.get(sentenceIndex).getSpeakerName());
            // Indexes are clamped into the sentence. For a 4-character sentence, start falls in
            // 0..3 and end in 1..4, so at least one character is removed when start is below end.
            startIndex = Math.min(Math.max(0, startIndex), sb.length() - 1);
            endIndex = Math.min(Math.max(1, endIndex), sb.length());
            // The speaker segment and the text item at the same index are both updated, so the two
            // lists must keep the same order.
            if (endIndex <= sb.length() && startIndex <= endIndex && startIndex >= 0) {
                sb.delete(startIndex, endIndex);
                mSpeakersDataList.get(sentenceIndex).setSpeakerName(sb.toString());
                mAudioTextManager.getSpeakerTextItems().get(sentenceIndex).setText(sb.toString());
            }
        }
    }

    public void destroyAudioEditDialog() {
        if (null != mAudioEditPopupWindow) {
            mAudioEditPopupWindow.dismiss();
            mAudioEditPopupWindow = null;
        }
    }

    public void dismissPartEditText() {
        if (mAsrContentEditTextOfPartResult != null) {
            mAsrContentEditTextOfPartResult.setVisibility(View.GONE);
        }
    }

    public void dismissPopWindow() {
        mPopWindowControl.dismissAllPopups();
    }

    public int getActiveQueryIndex() {
        return mActiveQueryIndex;
    }

    public int getActiveQueryIndexSpeakers() {
        return mSpeakersActiveQueryIndex;
    }

    public String getAsrContent(boolean isMapRequest) {
        if (mAsrContentEditText == null || mAsrContentEditText.getText() == null) {
            return "";
        }
        // The cast selects the EditText text getter.
        String content = ((EditText)mAsrContentEditText).getText().toString();
        // 内容过长时截断
        if (content.length() > 100000 && isMapRequest) {
            content = content.substring(0, 100001);
        }
        return content;
    }

    public DistinguishSpeakersRecyclerView getAsrContentRecyclerView() {
        return mAsrContentRecyclerView;
    }

    /**
     * With speaker separation on, each shown segment is written as a time, a space, a file path
     * and a line break, then the segment text and a line break. It returns null when nothing is
     * shown.
     */
    public String getAsrDisplayedText() {
        if (mIsDistinguishSpeakersOpen) {
            if (mSpeakersDataListForShow.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            mSpeakersDataListForShow.forEach(r -> {
                    sb.append(DistinguishSpeakersAdapter.formatTime(r.getStartOffset()));
                    sb.append(" ");
                    sb.append(r.getFilePath());
                    sb.append("\n");
                    sb.append(r.getSpeakerName());
                    sb.append("\n");
                }
            );
            return sb.toString();
        } else {
            Editable text = ((EditText)mAsrContentEditText).getText();
            if (text == null) {
                return null;
            }
            return text.toString();
        }
    }

    public DistinguishSpeakersAdapter getAsrDistinguishAdapter() {
        return mAsrDistinguishAdapter;
    }

    public EntityAttach getAsrMapData() {
        return mAsrMapAttach;
    }

    public boolean getAsrRecogStatus() {
        return mIsAsrRecognizeOpen;
    }

    public EditText getAudioEditText() {
        return mAsrContentEditText;
    }

    /**
     * For a performed recording, the file comes from getRecordForSaveAndShare. Otherwise it is
     * built from the stored attach's parentUuid and fileName. An empty string is returned when
     * there is no file or the canonical path fails.
     */
    public String getAudioPath(String InputPath) {
        File file;
        String mediaPath = "";
        if (mIsPerformRecord) {
            file = getRecordForSaveAndShare(InputPath);
            if (null == file) {
                return mediaPath;
            }
        } else {
            if (null == mEntityAttach) {
                return mediaPath;
            }
            String path = mEntityAttach.parentUuid;
            String name = mEntityAttach.fileName;
            file = NotesUtils.getCurAttachFile(getContext(), path, name);
        }
        if (null != file) {
            try {
                mediaPath = file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error("AudioLayout", "getAudioPath, IOException.");
            }
        }
        return mediaPath;
    }

    public AudioTextManager getAudioTextManager() {
        return mAudioTextManager;
    }

    public int getAudioTime() {
        if (mNoteEditorAudioController != null) {
            return mNoteEditorAudioController.getAudioTime();
        }
        return 0;
    }

    public EntityAttach getData() {
        return mEntityAttach;
    }

    public EntityAttach getDisSpeakersAsrResAttach() {
        return mDisSpeakersAsrResAttach;
    }

    public boolean getDisSpeakersContentChanged() {
        return mIsDisSpeakersContentChanged;
    }

    /**
     * Converts an index in the full segment list to an index in the shown list. The result is -1
     * when that segment is filtered out. An index out of range is returned unchanged and logged.
     */
    public int getFakeIndex(int trueIndex) {
        if (0 <= trueIndex && trueIndex < mSpeakersDataList.size()) {
            RecordSegment data = mSpeakersDataList.get(trueIndex);
            return mSpeakersDataListForShow.indexOf(data);
        } else {
            NotePadLog.error("AudioLayout", "getFakeIndex error index = " + trueIndex);
            return trueIndex;
        }
    }

    public boolean getIsGuideBubbleAllowShow() {
        return mIsGuideBubbleAllowShow;
    }

    public boolean getIsHistory() {
        return mIsHistory;
    }

    public boolean getIsPlaying() {
        return (null != mNoteEditorAudioController) && mNoteEditorAudioController.getIsPlaying();
    }

    public boolean getIsRecoding() {
        return (null != mNoteEditorAudioController) && mNoteEditorAudioController.getIsRecoding();
    }

    public boolean getIsRecognizing() {
        return isRecognizing;
    }

    public boolean getMIsDistinguishSpeakersOpen() {
        return mIsDistinguishSpeakersOpen;
    }

    public boolean getNotScrollByHand() {
        return mIsNotScrollByHand;
    }

    public String getNoteId() {
        return mNoteId;
    }

    public EntityAttach getPerformMapData() {
        return mPerformMapAttach;
    }

    /**
     * Returns null unless audio is playing. The step is looked up from the last stored progress.
     */
    public StopStepsData getPlayingStepData() {
        StopStepsData tempPlayingStepBean = null;
        if (getIsPlaying()) {
            tempPlayingStepBean = getAudioStepDataByProgress(mProgress);
        }
        return tempPlayingStepBean;
    }

    public List<SearchIndexRange> getQueryIndexList() {
        return mQueryIndexList;
    }

    public List<SearchIndexRange> getQueryIndexListSpeakers() {
        return mSpeakersQueryIndexList;
    }

    /**
     * Uses the create time of the first performed attach; 0 when the list is empty or that entry
     * is null.
     */
    public long getRecordingStartTime() {
        if (mPerformAudioAttachs == null || mPerformAudioAttachs.size() == 0) {
            return 0;
        }
        EntityAttach attachBean = mPerformAudioAttachs.get(0);
        if (attachBean == null) {
            return 0;
        }
        return attachBean.createTime;
    }

    public ArrayList<String> getSpeakerList() {
        return mSpeakersList == null ? new ArrayList<String>() : mSpeakersList;
    }

    public List<StopStepsData> getStopStepsList() {
        if (mNoteWebViewManager != null) {
            return mNoteWebViewManager.getStopStepsList();
        }
        return new ArrayList<>();
    }

    public TagSeekBar getTagSeekBar() {
        return mMediaSeekBar;
    }

    /**
     * Converts an index in the shown list back to the full list. Segments are matched with
     * indexOf, so equal segments map to the first one.
     */
    public int getTrueIndex(int fakeIndex) {
        if (0 <= fakeIndex && fakeIndex < mSpeakersDataListForShow.size()) {
            RecordSegment data = mSpeakersDataListForShow.get(fakeIndex);
            return mSpeakersDataList.indexOf(data);
        } else {
            NotePadLog.error("AudioLayout", "getTrueIndex error index = " + fakeIndex);
            return fakeIndex;
        }
    }

    public void handleUnSupportRecord() {
        if (null != mAudioExternalScreenBottomLayout && CommonUtils2.isFolded(getContext())) {
            mAudioExternalScreenBottomLayout.handleUnSupportRecord();
        }
    }

    /**
     * mPopWindowControl is created here, so dismissPopWindow must not be called before initAudio.
     * The view is built after the managers are set so that it can use them.
     */
    public void initAudio(Activity activity, AudioLayoutCallBack callBack, JsWebBridge jsWebBridge, NoteWebViewManager noteWebViewManager, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        mPopWindowControl = new AsrPopupWindowControl(mActivity,
            OfflineCollectConfig.getInstance().isAsrSwitchOn(), false,
            CommonUtils2.isTorveNixEnabled(),
            OfflineCollectConfig.getInstance().isAsrSwitchType2(),
            StyleFactory.createStyle(mActivity, StyleFactory.SECOND_STYLE), true);
        mAudioLayoutCallBack = callBack;
        mWebAsrManager = new WebAsrManager(jsWebBridge);
        mNoteWebViewManager = noteWebViewManager;
        initRecordView();
        refreshPerformAudioPlayView(mIsEditMode);
    }

    /**
     * A missing edit text counts as empty.
     */
    public boolean isAsrContentEmpty() {
        AudioEditText audioEditText = this.mAsrContentEditText;
        return audioEditText == null || TextUtils.isEmpty(audioEditText.getText().toString());
    }

    public boolean isAsrContentViewFocus() {
        View view = this.mAsrContentView;
        if (view != null) {
            return view.hasFocus();
        }
        return false;
    }

    public boolean isContentVisible() {
        // Content is shown only when the record layout is VISIBLE and no recording is being
        // performed.
        return this.mRecordLayout.getVisibility() == View.VISIBLE && !this.mIsPerformRecord;
    }

    public boolean isRecording() {
        return this.mIsRecording;
    }

    public void initAudioPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View popupView = inflater.inflate(R.layout.record_popwin_layout, null, false);
        // The popup is focusable so that outside touches dismiss it.
        this.mAudioPopupWindow = new HwPopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.mAudioPopupWindow.setAnimationStyle(R.anim.anim_pop);
        this.mAudioPopupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views.
        this.mAudioPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        LinearLayout deleteLayout = (LinearLayout) popupView.findViewById(R.id.delete_relativelayout);
        LinearLayout saveLayout = (LinearLayout) popupView.findViewById(R.id.save_relativelayout);
        LinearLayout shareLayout = (LinearLayout) popupView.findViewById(R.id.share_relativelayout);
        setOnClickDelete(deleteLayout);
        setOnClickSave(saveLayout);
        setOnClickShare(shareLayout);
    }

    public void initRecordView() {
        NoteEditorAudioController noteEditorAudioController = this.mNoteEditorAudioController;
        if (noteEditorAudioController != null) {
            noteEditorAudioController.initRecordView(this.mActivity, this.mINoteEditorAudioCallBack, getContext());
        }
    }

    public boolean isHasFocus() {
        if (this.mAsrDistinguishAdapter == null) {
            NotePadLog.error("AudioLayout", "mAsrDistinguishAdapter is null");
            return false;
        }
        return this.mAsrDistinguishAdapter.hasFocusedPosition();
    }

    public boolean isPortraitMode() {
        // The view's own context is preferred when it is an Activity. mActivity is only a
        // fallback.
        Activity activity = this.mActivity;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        // Counted as portrait: a portrait screen, an unfolded device in split portrait, a folded
        // device not in landscape, or a non-tablet, non-foldable phone not in landscape.
        return CommonUtils2.isPortraitMode(activity) || (CommonUtils2.isFoldStateActive() && CommonUtils2.isFoldExpanded() && CommonUtils2.isSplitScreenPortrait(activity) && !CommonUtils2.isLandscapeOrientation(activity)) || ((CommonUtils2.isFoldStateActive() && !CommonUtils2.isFoldExpanded() && !CommonUtils2.isLandscapeOrientation(activity)) || (!CommonUtils2.isLargeScreen() && !CommonUtils2.isFoldStateActive() && !CommonUtils2.isLandscapeOrientation(activity)));
    }

    public boolean isSpeakerAllowedShow(String speaker) {
        return this.mSpeakersSetOfSelected.contains(speaker);
    }

    public boolean isSyncNeedUpdate(int startWordIndexBefore, int endWordIndexBefore, int startWordIndexAfter, int endWordIndexAfter, int position) {
        if (this.mSpeakersDataList == null) {
            return false;
        }
        // An out-of-range position means there is no segment to compare, so no sync is requested.
        if (position < 0 || position >= this.mSpeakersDataList.size()) {
            return false;
        }
        int wordCountBefore = endWordIndexBefore - startWordIndexBefore;
        int wordCountAfter = endWordIndexAfter - startWordIndexAfter;
        if (wordCountBefore != wordCountAfter) {
            return true;
        }
        // Both ranges span the same number of words, so only a change in the text itself can
        // require a sync.
        String contentText = this.mAsrContentEditText.getText().toString();
        int startIndexBefore = Math.max(0, startWordIndexBefore);
        // The start is clamped into [0, length-1] and the end into [0, length]. With a 10-char
        // text, start 12 becomes 9 and end 15 becomes 10, so one char is compared rather than
        // throwing.
        int endIndexBefore = Math.min(startIndexBefore, contentText.length() - 1);
        // The end of the "before" range is taken from endWordIndexBefore, not from the after
        // indices.
        int startIndexAfter = Math.max(0, endWordIndexBefore);
        int sentenceEnd = Math.min(startIndexAfter, contentText.length());
        // An empty or inverted range is reported as no change rather than being passed to
        // substring, which would throw.
        if (endIndexBefore >= sentenceEnd) {
            return false;
        }
        String sentence = contentText.substring(endIndexBefore, sentenceEnd);
        String preDrawText = this.mSpeakersDataList.get(position).getSpeakerName();
        // The same clamping is applied to the speaker name of the segment at position, using the
        // "after" indices.
        int startIndexBefore2 = Math.max(0, startWordIndexAfter);
        int endIndexBefore2 = Math.min(startIndexBefore2, preDrawText.length() - 1);
        int startIndexAfter2 = Math.max(0, endWordIndexAfter);
        int prepSentenceEnd = Math.min(startIndexAfter2, preDrawText.length());
        if (endIndexBefore2 >= prepSentenceEnd) {
            return false;
        }
        String prepSentence = preDrawText.substring(endIndexBefore2, prepSentenceEnd);
        // The result is true only when both clamped slices are non-empty and differ.
        return !sentence.equals(prepSentence);
    }

    /**
     * Returns the path of one merged wav for a group of segment files. It merges only when no
     * non-empty merged file exists yet.
     */
    public String mergeSameGroupRecordAudioFile(ArrayList<File> audioFileList, int offset) {
        NotePadLog.info("AudioLayout", "mergeSameGroupRecordAudioFile begin file size:" + audioFileList.size());
        String tempMergedFilePath = "";
        // The target name depends on the note id and offset, so a second call with the same group
        // reuses the file merged earlier.
        File target = WaveRecorder.createMergedSameFile(getContext(), this.mNoteId, offset);
        try {
            tempMergedFilePath = target.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.error("AudioLayout", "mergeSameGroupRecordAudioFile, IOException.");
        }
        // A missing or zero-length target is treated as not yet merged. Any empty leftover is
        // deleted before the wav files are joined again.
        if (target.length() <= 0) {
            FileUtils2.deleteFileQuietly(target);
            String tempMergedFilePathSame = WavMerger.joinWavFile(getContext(), audioFileList, this.mNoteId, false);
            if (!TextUtils.isEmpty(tempMergedFilePathSame)) {
                File sameFile = new File(tempMergedFilePathSame);
                if (sameFile.exists()) {
                    // The returned path is the target's canonical path whether or not this rename
                    // succeeds. Callers get "" only when resolving the path threw.
                    sameFile.renameTo(target);
                }
            }
        }
        return tempMergedFilePath;
    }

    public void moveSearchTextActive(List<String> searchList, boolean isUp, int moveFlag) {
        if (TextUtils.isEmpty(this.mAsrContentEditText.getText()) || CollectionUtils.isEmpty(this.mQueryIndexList)) {
            NotePadLog.error("AudioLayout", "moveSearchTextActive text or mQueryIndexList is empty.");
        } else if (searchList == null || searchList.size() == 0) {
            NotePadLog.error("AudioLayout", "moveSearchTextActive searchList is empty.");
        } else {
            NotePadLog.info("AudioLayout", "moveSearchTextActive mActiveQueryIndex: " + this.mActiveQueryIndex + " up: " + isUp + " moveFlag: " + moveFlag + " mQueryIndexList size: " + this.mQueryIndexList.size());
            String text = this.mAsrContentEditText.getText().toString();
            // moveFlag 2 keeps the current match, 0 jumps to the first, -1 jumps to the last, and
            // any other value steps up or down by isUp.
            if (moveFlag == 2) {
                // keep the current active index
            } else if (moveFlag == 0) {
                this.mActiveQueryIndex = 0;
            } else if (moveFlag == -1) {
                this.mActiveQueryIndex = this.mQueryIndexList.size() - 1;
            } else if (isUp) {
                this.mActiveQueryIndex--;
            } else {
                this.mActiveQueryIndex++;
            }
            NotePadLog.info("AudioLayout", "moveSearchTextActive after: " + this.mActiveQueryIndex);
            int i = this.mActiveQueryIndex;
            // Stepping past either end resets the active index to -1 and leaves the highlighting
            // unchanged. The next downward step then restarts at 0.
            if (i < 0 || i >= this.mQueryIndexList.size()) {
                this.mActiveQueryIndex = -1;
                return;
            }
            SearchIndexRange currentSearchResultIndexRange = this.mQueryIndexList.get(this.mActiveQueryIndex);
            int highLightColor = getContext().getColor(R.color.magic_text_highlight_notepad);
            int activeHighLightColor = getContext().getColor(R.color.notepad_high_bright_color);
            // The range list is cleared and refilled by highlightSearchMatches from the same text.
            // The active range must be read before this clear.
            this.mQueryIndexList.clear();
            SpannableString spannableString = new SpannableString(text);
            NotesUtils.highlightSearchMatches(spannableString, text, searchList, activeHighLightColor, currentSearchResultIndexRange, highLightColor, -1, this.mQueryIndexList);
            // Replacing the text with a new span string redraws all matches, with the active one
            // in the brighter color.
            this.mAsrContentEditText.setText(spannableString);
        }
    }

    public void moveSearchTextActiveSpeakers(List<String> searchList, boolean isUp, int moveFlag) {
        if (CollectionUtils.isEmpty(this.mSpeakersQueryIndexList) || CollectionUtils.isEmpty(searchList)) {
            NotePadLog.error("AudioLayout", "moveSearchTextActiveSpeakers mSpeakersQueryIndexList or searchList is null.");
            return;
        }
        NotePadLog.info("AudioLayout", "moveSearchTextActiveSpeakers mSpeakersActiveQueryIndex: " + this.mSpeakersActiveQueryIndex + " up: " + isUp + " moveFlag: " + moveFlag + " mSpeakersQueryIndexList size: " + this.mSpeakersQueryIndexList.size());
        int previousActive = this.mSpeakersActiveQueryIndex;
        if (moveFlag == 2) {
            // keep the current active index
        } else if (moveFlag == 0) {
            this.mSpeakersActiveQueryIndex = 0;
        } else if (moveFlag == -1) {
            this.mSpeakersActiveQueryIndex = this.mSpeakersQueryIndexList.size() - 1;
        } else if (isUp) {
            this.mSpeakersActiveQueryIndex--;
        } else {
            this.mSpeakersActiveQueryIndex++;
        }
        NotePadLog.info("AudioLayout", "moveSearchTextActiveSpeakers after mSpeakersActiveQueryIndex: " + this.mSpeakersActiveQueryIndex);
        int i = this.mSpeakersActiveQueryIndex;
        if (i < 0 || i >= this.mSpeakersQueryIndexList.size()) {
            this.mSpeakersActiveQueryIndex = -1;
            return;
        }
        SearchIndexRange currentActiveIndex = this.mSpeakersQueryIndexList.get(this.mSpeakersActiveQueryIndex);
        int currentActivePosition = currentActiveIndex.getRecyclerViewItemPosition();
        // The previous match is only un-highlighted when it sits in a different adapter item.
        // Within the same item, painting the new active match already recolors it.
        if (previousActive >= 0 && previousActive < this.mSpeakersQueryIndexList.size()) {
            SearchIndexRange previousActiveIndex = this.mSpeakersQueryIndexList.get(previousActive);
            if (currentActivePosition != previousActiveIndex.getRecyclerViewItemPosition()) {
                // 0 paints the normal match color and 1 paints the active color, by the position
                // stored in the range.
                setSearchColorByPosition(previousActiveIndex, 0);
            }
        }
        setSearchColorByPosition(currentActiveIndex, 1);
    }

    public void notifyAsrDistinguishDataSetChanged() {
        DistinguishSpeakersAdapter distinguishSpeakersAdapter = this.mAsrDistinguishAdapter;
        if (distinguishSpeakersAdapter != null) {
            distinguishSpeakersAdapter.notifyDataSetChanged();
        }
    }

    public void onAsrContentScrollViewGlobalLayout() {
        int scrollViewBottom;
        // This is skipped before the scroll view has been measured or while the edit text is GONE
        // (8), because the height maths needs real sizes.
        if (this.mAsrContentScrollView == null || this.mAsrContentScrollView.getHeight() == 0 || this.mAsrContentEditText == null || this.mAsrContentEditText.getVisibility() == View.GONE) {
            return;
        }
        int maxHeightOfAsrPanel = getMaxHeightAsrPanelOfUnDis();
        int[] location = {0, 0};
        getLocationInWindow(location);
        int keyboardHeight = CommonUtils2.getScreenHeight(getContext());
        if (this.mAudioLayoutCallBack != null) {
            scrollViewBottom = this.mAudioLayoutCallBack.getScrollViewBottom();
        } else {
            scrollViewBottom = keyboardHeight;
        }
        // 174dp is kept free below the panel. The space left between this view's top and the
        // scroll view bottom caps the ASR panel height.
        int reserveHeightByBottomNavBar = (scrollViewBottom - location[1]) - CommonUtils2.dpToPx(getContext(), 174.0f);
        // The cap is not applied in multi-window mode or when that space is not positive.
        if (reserveHeightByBottomNavBar > 0 && !CommonUtils2.isInSplitWindow(mActivity)) {
            maxHeightOfAsrPanel = Math.min(reserveHeightByBottomNavBar, maxHeightOfAsrPanel);
        }
        boolean resizeScrollView = false;
        // The panel is resized only while expanded and when its height differs from the target.
        // Growing is limited to the edit text's own height so it never exceeds its content.
        if (this.mIsAsrContentExpand && maxHeightOfAsrPanel > 0 && this.mAsrContentScrollView.getHeight() != maxHeightOfAsrPanel) {
            if (this.mAsrContentScrollView.getHeight() < maxHeightOfAsrPanel) {
                if (this.mAsrContentEditText.getHeight() != this.mAsrContentScrollView.getHeight()) {
                    maxHeightOfAsrPanel = Math.min(this.mAsrContentEditText.getHeight(), maxHeightOfAsrPanel);
                    resizeScrollView = true;
                }
            } else {
                resizeScrollView = true;
            }
        }
        if (resizeScrollView && (this.mAsrContentScrollView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mAsrContentScrollView.getLayoutParams();
            if (layoutParams.height != maxHeightOfAsrPanel) {
                // On large screens without horizontal split, the expanded height is fixed at 70dp
                // instead of the computed value.
                if (CommonUtils2.isLargeScreen(getContext()) && !CommonUtils2.isFoldExpanded() && this.mAsrEditerContainer != null && this.mIsAsrContentExpand && getResources() != null) {
                    maxHeightOfAsrPanel = getResources().getDimensionPixelSize(R.dimen.dimen_70dp);
                }
                layoutParams.height = maxHeightOfAsrPanel;
                this.mAsrContentScrollView.setLayoutParams(layoutParams);
            }
        }
        // While recording with recognition on, the panel follows new text to the bottom, unless
        // the user is scrolling it by hand.
        if (this.mIsRecording && this.mIsAsrRecognizeOpen && this.mAsrContentScrollView != null && !this.mIsContentEditTextScrolling) {
            setNotScrollByHand(true);
            scrollToBottom(this.mAsrContentScrollView, this.mAsrContentEditText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is rebuilt on every attach, so any earlier instance is replaced.
        initAudioPopupWindow();
        if (this.mAudioViewContainer == null) {
            return;
        }
        NotePadLog.info("AudioLayout", "mAudioViewContainer add layout changed Listener.");
        // The listener is kept in a field so the same instance can later be removed from the
        // container.
        this.mPlayViewChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            handleLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
        this.mAudioViewContainer.addOnLayoutChangeListener(this.mPlayViewChangeListener);
    }

    public void onAudioLayoutChange(boolean inSearchState) {
        updateRecordLayout(inSearchState);
        updateRecordStopLayout(inSearchState);
        updateRecordTimeLayout(inSearchState);
        updateWaveLayout(inSearchState);
        updateSpinnerDown(inSearchState);
        updateSeekBarLayout(inSearchState);
        updateMultiplyPlaybackLayout(inSearchState);
        updateSpinnerLayout(inSearchState);
        updatePlayTimeLayout(inSearchState);
        updatePauseLayout(inSearchState);
        updateDividerLayout(inSearchState);
        updateAudioStartLayout(inSearchState);
        updateLongPressView(inSearchState);
        updateAudioLayout(inSearchState);
        updateAudioViewContainer(inSearchState);
        updateAsrContentEditText(inSearchState);
    }

    public void onCallStateChanged(int state) {
        NotePadLog.info("AudioLayout", "onCallStateChanged : " + state + "isRecording:" + this.mIsRecording + " IsPlaying:" + getIsPlaying());
        // State 2 is an active call, which stops a recording or pauses playback and marks which
        // one was interrupted. State 0 is idle, which resumes only that one.
        if (state == 2) {
            if (this.mIsRecording && this.mAudioLayoutCallBack != null) {
                this.mAudioLayoutCallBack.controlPerformRecording(false, false);
                this.isRecordInterruptedByPhone = true;
                ToastUtil.getInstance().showRecordingBusyToast(getContext());
                NotePadLog.info("AudioLayout", "onCallStateChanged stop recording.");
            } else if (getIsPlaying()) {
                pauseMediaPlay();
                this.isPlayInterruptedByPhone = true;
                NotePadLog.info("AudioLayout", "onCallStateChanged pause media play.");
            }
        } else if (state == 0) {
            if (this.isPlayInterruptedByPhone) {
                startMediaPlay();
                NotePadLog.info("AudioLayout", "onCallStateChanged restart media play.");
            } else if (this.isRecordInterruptedByPhone && this.mAudioLayoutCallBack != null && isCanStarRecordAfterCall()) {
                NotePadLog.info("AudioLayout", "onCallStateChanged restart record if get MIC Permission");
                this.mAudioLayoutCallBack.controlPerformRecording(true, false);
            }
            // Both flags are cleared on idle even when nothing resumed, so a later call starts
            // from a clean state.
            this.isPlayInterruptedByPhone = false;
            this.isRecordInterruptedByPhone = false;
        }
    }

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
                boolean isIntl = !CommonUtils2.isChinaRegion();
                // On domestic builds the button does nothing unless a recording is in progress.
                // The stored pop-window id becomes the default ASR id when opening and 1 when
                // closing.
                if (!isIntl) {
                    if (!mIsRecording) {
                        break;
                    }
                    if (!mIsAsrRecognizeOpen) {
                        SettingsUtils.setAsrClickedPopWindow(AsrItem.getAsrDefaultId(mActivity));
                    } else {
                        SettingsUtils.setAsrClickedPopWindow(1);
                    }
                }
                // On overseas builds, translate options take priority and show a selection popup.
                // With only the ASR option, the switch is toggled directly. With neither option,
                // the click does nothing.
                if (isIntl) {
                    if (OfflineCollectConfig.getInstance().isSupportTranslate()
                            || OfflineCollectConfig.getInstance().getAsrFileConfig() != 0) {
                        showAsrAndTranslateSelection(view);
                        break;
                    } else if (OfflineCollectConfig.getInstance().isAsrConfigured()) {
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
                if (CommonUtils2.isChinaRegion()) {
                    if (mIsRecording) {
                        SettingsUtils.setOverseaTranslatorClosed(true);
                    } else {
                        return;
                    }
                }
                if (!CommonUtils2.isChinaRegion()) {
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
                NotePadReporter.reportInformationOfClickAI(2);
                pauseMediaPlay();
                generateAiSummary(view);
                break;
            case com.hihonor.notepad.R.id.ai_generate_coherence: // 生成大纲
                NotePadReporter.reportInformationOfClickAI(14);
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
            CommonUtils2.updateTimeView(getContext(), mRecordAllTime, 0);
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
        mAudioFocusManager = AudioFocusManager2.getInstance(HnNotePadApplication.getAppContext());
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
            mAudioSource = SettingsUtils.getAudioSource();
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
            mNoteEditorAudioController.onPlayPause();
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
                    NotePadReporter.reportStopRecordingData(HnNotePadApplication.getAppContext(), duration, 2);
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
                CommonUtils2.getSplitScreenState(mActivity) == 1) {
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

    /**
     * 重新命名音频文件
     *
     * @param fileName 文件名称
     * @param index 下标
     */
    public void renameAudioAttach(String fileName, int index) {
        // mPerformAudioAttachs must be set before this is called; the loop does not guard against
        // null.
        for (EntityAttach entityAttach : mPerformAudioAttachs) {
            // attachGroup holds the index as a decimal string. Every attach in that group is
            // renamed, not just the first.
            if (TextUtils.equals(entityAttach.attachGroup, Integer.toString(index))) {
                entityAttach.displayName = fileName;
            }
        }
        // The renamed list is synced before the stop-step name is updated, and both are skipped
        // without a web view manager. The report is still sent.
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.syncPerformAudioAttaches(mPerformAudioAttachs);
        }
        Optional.ofNullable(mNoteWebViewManager).ifPresent(
                noteWebViewManager -> noteWebViewManager.updateStopStepsName(fileName, index));
        NotePadReporter.reportOnceEventWithIntValue(getContext(), 621, "type", 0);
    }

    /**
     * 替换音频的转写数据，并同步给webview
     *
     * @param json {aduiotextbean,speakersdistinguishbean}
     * @param callback 替换完成后回调
     */
    public void replaceAudioLayoutAsrData(String json, Consumer<Boolean> callback) {
        // Empty input is ignored silently and the callback is not invoked.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        NotePadLog.info("AudioLayout", "replaceAudioLayoutAsrData start.");
        CoherencePreprocessor.AudioLayoutConvertBean convertBean =
                JsonUtils2.fromJson2(json, CoherencePreprocessor.AudioLayoutConvertBean.class);
        if (convertBean == null) {
            NotePadLog.info("AudioLayout", "replaceAudioLayoutAsrData convertBean is null.");
            return;
        }
        AudioTextBean audioTextBean = convertBean.getAudioTextBean();
        AudioDistinguishSpeakersTextBean speakersTextBean = convertBean.getSpeakersTextBean();
        String audioJson = JsonUtils2.toJson2(audioTextBean);
        String speakersJson = JsonUtils2.toJson2(speakersTextBean);
        // The plain transcription map is saved with isDisSpeakers true, so it gets attach type 7
        // and is stored through setAsrMapData rather than as a perform map.
        savePerformMapData(audioJson, mNoteId, true);
        // This runs even if the previous save bailed out, so the two attaches can end up out of
        // step.
        saveDisSpeakersAsrData(speakersJson, mNoteId);
        NotePadLog.warn("AudioLayout", "replaceAudioLayoutAsrData end.");
        // The callback runs only on this path. Empty json or an unparsable bean returns early
        // without calling it, so callers must not wait on it for those inputs.
        callback.accept(Boolean.TRUE);
    }

    public void resetRecordAllTime() {
        if (mRecordAllTime != null) {
            mRecordAllTime.setText(CommonUtils2.formatDuration(0L, mIsPerformRecord));
        }
    }

    /**
     * 保存区分说话人内容
     */
    public void saveDisSpeakersAsrData(String content, String noteId) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(noteId)) {
            NotePadLog.error("AudioLayout", "savePerformMapData content or noteId is empty.");
            return;
        }
        // Each save gets a fresh uuid, so repeated saves create new files and attaches rather than
        // overwriting.
        String uuid = NotesUtils.generateNoteUuid();
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("AudioLayout", "savePerformMapData wavFile is not exists");
            return;
        }
        File file = WaveRecorder.createDisSpeakersAsrResFile(getContext(), noteId, uuid, content);
        // A missing or zero-length file aborts before any attach is built, so nothing is synced
        // for a failed write.
        if (!file.exists() || file.length() == 0) {
            NotePadLog.error("AudioLayout", "savePerformMapData map file is not exists noteId:" + noteId);
            return;
        }
        NotePadLog.info("AudioLayout", "saveDisSpeakersAsrData " + " file:" + file.getName() + " noteId:" + noteId);
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = uuid;
        entityAttach.parentUuid = noteId;
        // Attach type 8 marks the speaker-separated transcription result, distinct from 7 and 4
        // used by savePerformMapData.
        entityAttach.attachType = 8;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri =
                FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", file).toString();
        entityAttach.size = (int) file.length();
        entityAttach.downloadedSize = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);
        // The file is already written at this point, but the attach is only synced and kept in the
        // field when the web view manager exists. Without it, the new file is left untracked.
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.syncDisSpeakersAsrResAttach(entityAttach);
            setDisSpeakersAsrResAttach(entityAttach);
        }
    }

    /**
     * 保存Map数据
     */
    public void savePerformMapData(String content, String noteId, boolean isDisSpeakers) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(noteId)) {
            NotePadLog.error("AudioLayout", "savePerformMapData content or noteId is empty.");
            return;
        }
        String uuid = NotesUtils.generateNoteUuid();
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("AudioLayout", "savePerformMapData wavFile is not exists");
            return;
        }
        File file = WaveRecorder.createRecordMapFile(getContext(), noteId, uuid, content, isDisSpeakers);
        if (!file.exists() || file.length() == 0) {
            NotePadLog.error("AudioLayout", "savePerformMapData map file is not exists noteId:" + noteId
                    + " isAsr:" + isDisSpeakers);
            return;
        }
        NotePadLog.info("AudioLayout", "savePerformMapData isAsr:" + isDisSpeakers + " file:" + file.getName() + " noteId:" + noteId);
        EntityAttach entityAttach = new EntityAttach();
        entityAttach.fileName = file.getName();
        entityAttach.uuid = uuid;
        entityAttach.parentUuid = noteId;
        // Type 7 is the transcription map and type 4 is the perform audio map. The same flag also
        // picks which sync call and which field receive the attach below.
        entityAttach.attachType = isDisSpeakers ? 7 : 4;
        entityAttach.mimetype = "application/json";
        entityAttach.contentUri =
                FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", file).toString();
        entityAttach.size = (int) file.length();
        entityAttach.downloadedSize = (int) file.length();
        entityAttach.hash = FileHmacUtils.hmacSha256File(file);

        // As with saveDisSpeakersAsrData, the attach is recorded only when the web view manager is
        // present.
        if (mNoteWebViewManager != null) {
            if (isDisSpeakers) {
                mNoteWebViewManager.syncAsrMapAttach(entityAttach, noteId);
                setAsrMapData(entityAttach);
            } else {
                mNoteWebViewManager.syncPerformAudioMapAttach(entityAttach, noteId);
                setPerformMapData(entityAttach);
            }
        }
    }

    /**
     * 保存到声音（sounds）
     */
    public void saveRecordToSounds() {
        if (mActivity == null) {
            NotePadLog.error("AudioLayout", "mActivity or mNoteManager is null.");
            return;
        }
        Context context = CommonUtils2.unwrapContext(getContext());
        // Per-speaker durations are only recomputed when a subset of speakers is selected. With
        // all speakers selected, whatever the list already holds is passed along unchanged.
        if (!isSelectAllSpeakers()) {
            calculateSelectSpeakersDurations();
        }
        String saveFileName = "";
        // Perform recordings are resolved to a shareable file first and abort if none exists.
        // Other recordings use the file name and parent of mEntityAttach, which must be set via
        // setData.
        if (mIsPerformRecord) {
            File sharePerformRecordFile = getRecordForSaveAndShare(mNoteId);
            if (sharePerformRecordFile == null) {
                return;
            }
            if (mNoteWebViewManager != null) {
                    saveFileName = mNoteWebViewManager.saveRecordToSounds(getContext(),
                            sharePerformRecordFile.getName(), mNoteId, isSelectAllSpeakers(), mSelectSpeakersDurations);
            }
        } else {
            if (mNoteWebViewManager != null) {
                    saveFileName = mNoteWebViewManager.saveRecordToSounds(getContext(),
                            mEntityAttach.fileName, mEntityAttach.parentUuid, isSelectAllSpeakers(), mSelectSpeakersDurations);
            }
        }

        // Success or failure toasts are shown only for a whole-recording save. Partial-speaker
        // saves give no feedback here.
        if (isSelectAllSpeakers()) {
            if (!TextUtils.isEmpty(saveFileName)) {
                Toast.makeText(context, String.format(Locale.ROOT,
                                getContext().getResources().getString(R.string.notepad_recording_save_success),
                                saveFileName), Toast.LENGTH_SHORT)
                        .show();
            } else {
                NotePadLog.error("AudioLayout", "Save record failed.");
                ToastUtil.getInstance().showToastById(context, R.string.notepad_recording_save_failed);
            }
        }

        // Reporting happens even when the save produced no file name.
        if (mIsPerformRecord) {
            NotePadReporter.reportSaveAudioNote(getContext(), 1);
        } else {
            NotePadReporter.reportOnceEventCount(getContext(), 484);
        }
    }

    /**
     * 定位音频播放的位置
     *
     * @param position 音频播放的位置
     */
    public void seekTo(int position) {
        // Negative positions are dropped instead of being clamped to zero.
        if (position < 0) {
            return;
        }
        Optional.ofNullable(mNoteEditorAudioController).ifPresent(
                noteEditorAudioController -> noteEditorAudioController.seekTo(position));
    }

    /**
     * 根据编辑模式设置语音转文字区域的高度
     */
    public void setAsrAreaNoChange(boolean isEditMode) {
        // Nothing changes unless the panel is expanded and both views exist.
        if (mIsAsrContentExpand && mAsrEditerContainer != null && mAsrContentRecyclerView != null) {
            if (isEditMode) {
                // In edit mode, the current measured heights are pinned so the panel keeps its
                // size while editing. Outside edit mode, it returns to wrap content under the
                // computed maximum height.
                mAsrEditerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        mAsrEditerContainer.getMeasuredHeight()));
                mAsrContentRecyclerView.setMaxHeight(mAsrContentRecyclerView.getMeasuredHeight());
            } else {
                mAsrEditerContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                mAsrContentRecyclerView.setMaxHeight(getMaxHeightAsrPanelOfDis());
            }
        }
    }

    /**
     * 设置语音转文本内容
     *
     * @param result 转换的文本内容
     */
    public void setAsrContentData(String result) {
        // Null is stored as the empty string, so later checks on mLastAsrResult see empty instead
        // of null.
        if (result == null) {
            result = "";
        }
        mLastAsrResult = result;
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setText(mLastAsrResult);
        }
        // The view status is refreshed even when the edit text is absent, so the stored result and
        // the UI state stay in step.
        updateAsrContentViewStatus(true, true);
    }

    /**
     * 设置语音转文本编辑框的编辑模式
     *
     * @param isEditMode 是否编辑模式
     */
    public void setAsrContentEditTextEditStatus(boolean isEditMode) {
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setFocusable(isEditMode);
            mAsrContentEditText.setFocusableInTouchMode(isEditMode);
            mAsrContentEditText.setCursorVisible(isEditMode);
        }
    }

    /**
     * 设置语音转文字编辑框的可编辑属性
     *
     * @param editable 可编辑属性
     * @param clearFocus 清除焦点
     */
    public void setAsrContentEditTextStatus(boolean editable, boolean clearFocus) {
        // All controls below follow the same flag, so disabling editing also blocks playback,
        // switching, speaker, coherence and summary buttons.
        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.setTextEditForbidden(!editable);
            mAsrDistinguishAdapter.notifyDatasetChanged();
        }
        if (mAsrContentEditText != null) {
            // The keyboard is hidden only when editing is being disabled and clearFocus is
            // requested. Re-enabling never shows it.
            if (!editable && clearFocus) {
                KeyBoardUtils.hideSoftInputForView(mActivity, mAsrContentEditText);
            }
            mAsrContentEditText.setFocusable(editable);
            mAsrContentEditText.setFocusableInTouchMode(editable);
            mAsrContentEditText.setCursorVisible(editable);
        }

        if (mAsrContentSwitchBtn != null) {
            mAsrContentSwitchBtn.setClickable(editable);
            mAsrContentSwitchBtn.setFocusable(editable);
        }

        if (mDistinguishSpeakersButton != null) {
            mDistinguishSpeakersButton.setClickable(editable);
            mDistinguishSpeakersButton.setFocusable(editable);
        }
        if (mAudioFlagView != null) {
            mAudioFlagView.setClickable(editable);
            mAudioFlagView.setFocusable(editable);
        }
        if (mDisSpeakerMoreView != null) {
            mDisSpeakerMoreView.setClickable(editable);
            mDisSpeakerMoreView.setFocusable(editable);
        }
        if (mRecordingAudioSpinnerDown != null) {
            mRecordingAudioSpinnerDown.setClickable(editable);
            mRecordingAudioSpinnerDown.setFocusable(editable);
        }
        if (mAudioSpinnerDown != null) {
            mAudioSpinnerDown.setClickable(editable);
            mAudioSpinnerDown.setFocusable(editable);
        }
        if (mRecordAudioStart != null) {
            mRecordAudioStart.setClickable(editable);
            mRecordAudioStart.setFocusable(editable);
        }
        if (mAsrTranslatorSwitchBtn != null) {
            mAsrTranslatorSwitchBtn.setClickable(editable);
            mAsrTranslatorSwitchBtn.setFocusable(editable);
        }
        if (mGenerateCoherenceButton != null) {
            mGenerateCoherenceButton.setClickable(editable);
            mGenerateCoherenceButton.setFocusable(editable);
        }
        if (mGenerateSummaryButton != null) {
            mGenerateSummaryButton.setClickable(editable);
            mGenerateSummaryButton.setFocusable(editable);
        }
    }

    /**
     * 设置语音转文字编辑框的内容为空
     */
    public void setAsrContentEmpty() {
        if (mAsrContentEditText != null) {
            mAsrContentEditText.setText("");
        }
    }

    /**
     * 设置语音转文字编辑框内容高亮
     *
     * @param query 关键字搜索
     */
    public void setAsrContentSearchLight(List<String> query) {
        // A non-empty plain result is required even in speaker mode, so speaker highlighting is
        // skipped whenever mLastAsrResult is empty.
        if (mAsrContentEditText != null && !TextUtils.isEmpty(mLastAsrResult)) {
            NotePadLog.info("AudioLayout", "setAsrContentSearchLight, query = " + (
                    query != null ? query.size() : -1)
                    + ", mIsDistinguishSpeakersOpen = " + mIsDistinguishSpeakersOpen);
            if (query != null && query.size() != 0) {
                int highlightColor = getContext().getColor(R.color.magic_keyword_highlight_notepad);
                // In speaker mode only speaker names are matched, and each match is tagged with
                // its segment index i. Plain mode tags matches with -1.
                if (mIsDistinguishSpeakersOpen) {
                    // This assumes the adapter exists whenever speaker mode is open; only the
                    // clearing branch checks for null.
                    mAsrDistinguishAdapter.setSearchKeywords(query);
                    // Match lists are rebuilt on every query. The active index is reset only when
                    // the query is cleared, so it may point past a shorter new list.
                    mSpeakersQueryIndexList = new ArrayList<>();
                    for (int i = 0; i < mSpeakersDataList.size(); i++) {
                        RecordSegment item = mSpeakersDataList.get(i);
                        if (null != item) {
                            SpannableString currentSpannableStr = new SpannableString(item.getSpeakerName());
                            NotesUtils.highlightSearchMatches(currentSpannableStr, item.getSpeakerName(),
                                    query, highlightColor, null, highlightColor, i, mSpeakersQueryIndexList);
                        }
                    }
                    mAsrDistinguishAdapter.notifyDatasetChanged();
                }  else {
                    mQueryIndexList = new ArrayList<>();
                    SpannableString currentSpannableStr = new SpannableString(mLastAsrResult);
                    NotesUtils.highlightSearchMatches(currentSpannableStr, mLastAsrResult,
                            query, highlightColor, null, highlightColor, -1, mQueryIndexList);
                    mAsrContentEditText.setText(currentSpannableStr);
                }
            } else {
                NotePadLog.warn("AudioLayout", "setAsrContentSearchLight clear query status");
                if (mIsDistinguishSpeakersOpen) {
                    if (mSpeakersQueryIndexList != null) {
                        mSpeakersQueryIndexList.clear();
                    }
                    mSpeakersActiveQueryIndex = -1;
                    if (mAsrDistinguishAdapter != null) {
                        mAsrDistinguishAdapter.setSearchKeywords(null);
                        mAsrDistinguishAdapter.notifyDatasetChanged();
                    }
                }   else {
                    if (mQueryIndexList != null) {
                        mQueryIndexList.clear();
                    }
                    mActiveQueryIndex = -1;
                    // Clearing restores the unhighlighted stored text rather than the current edit
                    // text contents.
                    mAsrContentEditText.setText(mLastAsrResult);
                }
            }
        } else {
            NotePadLog.error("AudioLayout", "setAsrContentSearchLight mAsrContentEditText or mLastAsrResult is null");
        }
    }

    /**
     * 设置转写音频信息
     *
     * @param textMapAttach text对应音频Attach
     */
    public void setAsrMapData(EntityAttach textMapAttach) {
        mAsrMapAttach = textMapAttach;
    }

    public void setAudioLayoutBackground(int backgroundRes) {
        mBackgroundId = backgroundRes;
    }

    /**
     * 设置音频信息
     *
     * @param entityAttach 音频Attach
     */
    public void setData(EntityAttach entityAttach) {
        mEntityAttach = entityAttach;
    }

    public void setDeleted(boolean deleted) {
        mIsDeleted = deleted;
    }

    /**
     * 设置区分说话人的转写结果信息
     *
     * @param asrMapAttach 区分说话人转写结果Attach
     */
    public void setDisSpeakersAsrResAttach(EntityAttach asrMapAttach) {
        mDisSpeakersAsrResAttach = asrMapAttach;
    }

    public void setDisSpeakersContentChanged(boolean changed) {
        mIsDisSpeakersContentChanged = changed;
    }

    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
    }

    public void setEditModeForAudio() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setEditModeForAudio();
        }
    }

    public void setEditModeForAudioDistinguish() {
        if (mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setEditModeForAudioDistinguish();
        }
    }

    public void setHnAsrListener() {
        AsrAgent.AsrListener listener = AsrAgent.getInstance().getListener();
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.setHnAsrListener(listener);
        }
    }

    /**
     * 通知web端转写内容是否发生改变
     *
     * @param needChangeMagicAiStatus 转写内容是否改变
     */
    public void setIsAsrContentChange(boolean needChangeMagicAiStatus) {
        // The changed flag is stored only when the web view manager exists, keeping local state
        // and the web side in agreement.
        if (mNoteWebViewManager != null) {
            setDisSpeakersContentChanged(needChangeMagicAiStatus);
            mNoteWebViewManager.setIsAsrContentChange(needChangeMagicAiStatus);
        }
    }

    /**
     * 设置录音片段是否已删除
     *
     * @param isDeleted 是否删除该录音片段
     */
    public void setIsDeleted(boolean isDeleted) {
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.setIsDeleted(isDeleted);
        }
    }

    public void setIsGuideBubbleAllowShow(boolean isGuideBubbleAllowShow) {
        mIsGuideBubbleAllowShow = isGuideBubbleAllowShow;
    }

    public void setIsHistory(boolean history) {
        mIsHistory = history;
    }

    public void setIsTurnOffPlayback(boolean isTurnOffPlayback) {
        NotePadLog.info("AudioLayout", "setIsTurnOffPlayback isOff:" + isTurnOffPlayback
                + " golbalSwitch:" + CommonUtils2.isRecordPlaybackNeeded());
        // Playback counts as turned off when the caller asks for it or when the global playback
        // switch is off, so passing false cannot re-enable playback while the global switch is
        // off.
        mIsTurnOffPlayback = isTurnOffPlayback || !CommonUtils2.isRecordPlaybackNeeded();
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
                    Optional.ofNullable(AudioLayout.this.mNoteWebViewManager)
                            .ifPresent(webViewManager -> webViewManager.clearStopSteps());
                    // Load the audio attach
                    synchronized (SYNC_LOCK) {
                        NotePadLog.info("AudioLayout", "setPerformAudioData get lock.");
                        // The list is replaced and refilled under the shared lock, so readers
                        // holding the same lock never see it half-filled.
                        AudioLayout.this.mPerformAudioAttachs = new ArrayList<>();
                        // keep only the audio attach types
                        AudioLayout.this.mPerformAudioAttachs.addAll(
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
                    showAudioView(AudioLayout.this.mNoteId);
                    NotePadLog.info("AudioLayout", "setPerformAudioData end ThreadManager id:"
                            + AudioLayout.this.mLoadAudioTaskId);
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
        ThreadManager.getInstance().postToMain(() -> doShowAudioView(uuid));
    }

    public void showInHistoryToast() {
        if (mNoteWebViewManager != null) {
            mNoteWebViewManager.showHistoryNotPlayToast();
        }
    }

    public void startGuideScrollAnimation() {
        // Runs 300 ms later, after layout has had a chance to settle.
        postDelayed(() -> doStartGuideScrollAnimation(), 300L);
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
            paramsMap.put("source", !CommonUtils2.isLargeScreen() ? 1 : 0);
            NotePadReporter.reportOnceEventWithMap(getContext(), 608, paramsMap);
        } else {
            if (mNoteEditorAudioController != null) {
                NotePadReporter.reportOnceEventWithIntValue(getContext(), 454,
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
        mHandler.post(() -> doStopAudioRecordForVoiceCard(callback));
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
        boolean isAsrTranslationSwitchClose = SettingsUtils.isOverseaTranslatorClosed();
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
                && !isAsrTranslationSwitchClose && SettingsUtils.isOverseaTranslatorClosed());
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

    /**
     * Defers the relayout to the view's message queue so it runs after the current layout pass
     * instead of re-entering it.
     */
    public void changeChildLayoutParams() {
        post(() -> changeChildLayoutParamsWithWidth());
    }

    /**
     * Rebuilds stop steps and the merged recording from mPerformAudioAttachs; the list must be
     * non-null here, and after a non-empty run mRecordAttachGroup is one past the highest group
     * seen, so the next recording opens a fresh group.
     */
    public void updateAudioPerformData() {
        int size = mPerformAudioAttachs.size();
        NotePadLog.info("AudioLayout", "updateAudioPerformData attachSize = " + size);
        // With no attachments left, the stale merged file is deleted so playback cannot replay
        // removed audio.
        if (size == 0) {
            FileUtils2.deleteFileQuietly(WaveRecorder.createMergedFile(getContext(), mNoteId));
            return;
        }

        // Grouping below relies on attachments of one group being adjacent; a group change is
        // detected only by comparing with the previous valid file.
        sortAudioData();
        mRecordAttachGroup = 1;
        ArrayList<File> items = new ArrayList<>();
        String leastGroupPath = "";
        String greatestGroupPath = "";
        int attachDuration = 0;
        int newGroupIndex = 1;
        int leastGroupIndex = 0;
        long timeMillis = 0;
        // Example: groups 1,1,2 give one stop step for group 1 with the summed duration of its two
        // files when the first group-2 file is met, then one for group 2 at the last index.
        for (int attachIndex = 0; attachIndex < size; ++attachIndex) {
            EntityAttach newAttach = mPerformAudioAttachs.get(attachIndex);
            if (TextUtils.isEmpty(newAttach.attachGroup)) {
                // An attach without a group joins the group of the last valid attach
                newAttach.attachGroup = Integer.toString(newGroupIndex);
            }
            // Missing or empty files are skipped entirely: they add no duration, do not update
            // newGroupIndex, and are left out of the merge.
            File tempFile = new File(getRecordRootPath(newAttach.parentUuid), newAttach.fileName);
            if (tempFile.exists() && tempFile.length() != 0) {
                // Only a readable file moves the current group, so an ungrouped attach after a
                // skipped one still inherits the group of the last valid file.
                newGroupIndex = CommonUtils2.parseIntSafe(newAttach.attachGroup);
                try {
                    leastGroupPath = tempFile.getCanonicalPath();
                } catch (IOException e) {
                    NotePadLog.error("AudioLayout", "updateAudioPerformData, IOException.");
                }
                // Index 0 seeds the first group; if the first file is invalid nothing is seeded
                // here, leaving leastGroupIndex at 0 so the next valid file closes an empty step
                // for the previous attach.
                if (attachIndex == 0) {
                    leastGroupIndex = newGroupIndex;
                    greatestGroupPath = leastGroupPath;
                }
                // Tracks the highest group seen, never below 1.
                mRecordAttachGroup = Math.max(newGroupIndex, mRecordAttachGroup);
                // A new group closes the previous one: its stop step uses the previous attach's
                // name, group and last createTime, plus the duration summed so far, which is then
                // reset.
                if (attachIndex > 0 && newGroupIndex != leastGroupIndex) {
                    addStopSteps(greatestGroupPath, mPerformAudioAttachs.get(attachIndex - 1).displayName,
                            timeMillis, attachDuration,
                            CommonUtils2.parseIntSafe(mPerformAudioAttachs.get(attachIndex - 1).attachGroup));
                    if (mAudioTextManager != null) {
                        // Keeps the sentence counter in step with the group just closed.
                        mAudioTextManager.setSentenceCounter(CommonUtils2.parseIntSafe(mPerformAudioAttachs.get(attachIndex - 1).attachGroup));
                    }
                    leastGroupIndex = newGroupIndex;
                    greatestGroupPath = leastGroupPath;
                    attachDuration = 0;
                }

                items.add(tempFile);
                if (mNoteEditorAudioController != null) {
                    // Duration is accumulated only when a controller exists, so a missing
                    // controller yields steps with zero duration.
                    attachDuration += VoiceCardUtils.getMediaDuration(tempFile);
                }
                timeMillis = newAttach.createTime;
                // The last index closes the final group; if the last file is invalid, that group
                // gets no stop step here.
                if (attachIndex == size - 1) {
                    addStopSteps(leastGroupPath, newAttach.displayName, timeMillis, attachDuration,
                            CommonUtils2.parseIntSafe(newAttach.attachGroup));
                }
            } else {
                NotePadLog.error("AudioLayout", "updateAudioPerformData file not exits or is empty:"
                        + tempFile.getName() + " group:" + newAttach.attachGroup + " parentUuid:" + newAttach.parentUuid);
            }
        }
        // Files are reordered before merging so the merged audio follows the intended order.
        reOrderAudioFile(items);
        mergeRecordAudioFile(items);
        // Moves past the highest existing group so new recordings do not join an old one.
        mRecordAttachGroup += 1;
        NotePadLog.info("AudioLayout", "updateAudioPerformData end mRecordAttachGroup:" + mRecordAttachGroup);
    }

    public void updateDataByDisSpeakersEdit(int position, Editable editable) {
        NotePadLog.info("AudioLayout", "updateDataByDisSpeakersEdit isEditByUser = " + (2 == stateOfChangeAsr.get()) + "isRecording = " + mIsRecording);
        // Adapter positions are mapped to data indexes; out-of-range results are ignored.
        int trueIndex = getTrueIndex(position);
        if (trueIndex >= 0 && trueIndex < mSpeakersDataList.size() && editable != null && mAsrContentEditText != null) {
            if (mAudioTextManager != null) {
                mSpeakersDataList.get(trueIndex).setSpeakerName(editable.toString());
                // Speaker data and the text manager's items share indexes, so both are updated at
                // the same index.
                mAudioTextManager.getSpeakerTextItems().get(trueIndex).setText(editable.toString());
                mLastAsrResult = "";
                for (int index = 0; index < mSpeakersDataList.size(); ++index) {
                    RecordSegment recordSegment = mSpeakersDataList.get(index);
                    // While the user is editing (state 2), a segment that is playing is left out
                    // of the joined text.
                    if (recordSegment.isPlaying() && 2 == stateOfChangeAsr.get()) {
                        continue;
                    }
                    // Segments are joined with newlines and no leading separator, e.g. "a", "b"
                    // gives "a\nb".
                    if (index == 0) {
                        mLastAsrResult += recordSegment.getSpeakerName();
                    } else {
                        mLastAsrResult += "\n" + recordSegment.getSpeakerName();
                    }
                }
                ((TextView) mAsrContentEditText).setText(mLastAsrResult);
                // mNoteWebViewManager must already be set; updateNoteWebViewManager assigns it.
                mNoteWebViewManager.changeAsrRegContent(mLastAsrResult);
            }
        }
    }

    public void updateDataOfSelectSpeakersIfNeed() {
        if (mSpeakersSetOfSelected == null || mAudioTextManager == null) {
            return;
        }
        // With nothing selected and no recording running, every speaker is selected; the
        // LinkedHashSet drops duplicate names while keeping first-seen order.
        if (mSpeakersSetOfSelected.isEmpty() && !isRecording()) {
            mSpeakersSetOfSelected.addAll(new LinkedHashSet<>(mSpeakersList));
            mAudioTextManager.setSelectSpeakers(mSpeakersSetOfSelected);
        }
    }

    public void updateDistinguishSpeakersShowData(int position) {
        if (mHandler != null) {
            // Always posted to the main looper so view updates happen on the UI thread whatever
            // thread calls this.
            mHandler.post(() -> doUpdateDistinguishSpeakersShowData(position));
        }
    }

    public void updateNoteWebViewManager(NoteWebViewManager noteWebViewManager) {
        NotePadLog.info("AudioLayout", "updateNoteWebViewManager.");
        // Playback and the old controller are stopped and discarded before the new manager is
        // stored, so no callback from the old note reaches the new one.
        onStop();
        if (mNoteEditorAudioController != null) {
            mNoteEditorAudioController.onDestroy();
            mNoteEditorAudioController = null;
        }
        // Stop steps are cleared on the old manager, before it is replaced.
        Optional.ofNullable(mNoteWebViewManager).ifPresent(manager -> manager.clearStopSteps());
        resetPlayAllStatus();
        mNoteWebViewManager = noteWebViewManager;
        mNoteEditorAudioController = new NoteEditorAudioController();
        initRecordView();
        mPerformMapAttach = null;
        mAsrMapAttach = null;
        mDisSpeakersAsrResAttach = null;
        // The attachment list is cleared under SYNC_LOCK so other holders of the lock never see it
        // half-cleared.
        synchronized (SYNC_LOCK) {
            NotePadLog.info("AudioLayout", "updateNoteWebViewManager get lock.");
            if (CollectionUtils.isNotEmpty(mPerformAudioAttachs)) {
                mPerformAudioAttachs.clear();
            }
            NotePadLog.info("AudioLayout", "updateNoteWebViewManager release lock.");
        }
        mRecordAttachGroup = 1;
        // Playback is turned off when the platform reports it is not needed.
        mIsTurnOffPlayback = !CommonUtils2.isRecordPlaybackNeeded();

        controlAsrContentView(false);
        Optional.ofNullable(mAsrContentScrollView).ifPresent(view ->
                view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)));
        Optional.ofNullable(mAudioTextManager).ifPresent(manager -> manager.initData(this));
        Optional.ofNullable(mAsrContentEditText).ifPresent(editText -> editText.setProgress(0));
        NotePadLog.info("AudioLayout", "updateNoteWebViewManager end clear all.");
    }

    public void updateSpeakersDataListFromJson() {
        NotePadLog.info("AudioLayout", "updateSpeakersDataListFromJson");
        if (mSpeakersDataList == null || mSpeakersList == null || mSpeakersSetOfSelected == null || mAudioTextManager == null) {
            NotePadLog.error("AudioLayout", "updateSpeakersDataListFromJson mSpeakersDataList = null, or mSpeakersSet = null, or mSpeakersSetOfSelected = null");
            return;
        }

        ArrayList<AudioDistinguishSpeakersTextBean.SpeakerTextItemBean> speakerTextItemBeanList = mAudioTextManager.getSpeakerTextItems();
        if (speakerTextItemBeanList == null) {
            NotePadLog.error("AudioLayout", "updateSpeakersDataListFromJson speakerTextItemBeanList == null");
            return;
        }
        Context context = getContext();
        String defaultSpeakerName = "";
        if (context != null && context.getResources() != null) {
            defaultSpeakerName = context.getResources().getString(R.string.default_speaker_man);
        }
        // All four speaker collections are rebuilt together so their contents stay consistent with
        // the text manager's items.
        mSpeakersDataList.clear();
        mSpeakersList.clear();
        mSpeakersSetOfSelected.clear();
        mSpeakerChangedMap.clear();
        for (AudioDistinguishSpeakersTextBean.SpeakerTextItemBean speakerTextItemBean : speakerTextItemBeanList) {
            // Null items are skipped, so indexes in mSpeakersDataList can fall out of line with
            // the text manager's items when nulls are present.
            if (speakerTextItemBean == null) {
                continue;
            }
            String speaker = speakerTextItemBean.getSpeaker();
            // Null or empty speakers fall back to the localized default name, or to "" if no
            // resources are available.
            boolean isSpeakerInvalid = speaker == null || TextUtils.equals(speaker, "");
            if (isSpeakerInvalid) {
                speaker = defaultSpeakerName;
            }
            RecordSegment recordSegment = new RecordSegment(
                    speaker, speaker,
                    speakerTextItemBean.getStartOffsetTime(),
                    speakerTextItemBean.getDuration(),
                    speakerTextItemBean.getText(),
                    speakerTextItemBean.getIndex(),
                    true);
            mSpeakersDataList.add(recordSegment);
            mSpeakersList.add(speaker);
        }
        ArrayList<AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean> selectSpeakersItemBeanList = mAudioTextManager.getSelectSpeakersItems();
        if (selectSpeakersItemBeanList != null) {
            for (AudioDistinguishSpeakersTextBean.SelectSpeakersItemBean selectSpeakersItemBean : selectSpeakersItemBeanList) {
                String selectSpeaker = selectSpeakersItemBean.getSpeaker();
                // Selected speakers get the same fallback so they still match names in
                // mSpeakersList.
                if (selectSpeaker == null || TextUtils.equals(selectSpeaker, "")) {
                    selectSpeaker = defaultSpeakerName;
                }
                mSpeakersSetOfSelected.add(selectSpeaker);
            }
        }

        initCtsOption();
        initDistinguishSpeakersButtonStatus();
        setSelectSpeakersShowControl();
        initEditNameDeque();
        // The partial-result insert point is set to the end of the last segment's speaker name,
        // e.g. name length 12 gives index 12.
        if (!mSpeakersDataList.isEmpty()) {
            mInsertPartialResultIndex = mSpeakersDataList.get(mSpeakersDataList.size() - 1).getSpeakerName().length();
        }
        if (mAsrDistinguishAdapter != null) {
            mAsrDistinguishAdapter.notifyDataSetChanged();
        }
    }

    public void updateSummaryTipUi() {
        // The summary button is only hidden here, never shown again.
        if (!CommonUtils2.isAgiSummaryEnabled()) {
            if (mGenerateSummaryButton != null) {
                mGenerateSummaryButton.setVisibility(View.GONE);
            }
        }
    }

    public void setOnFocusChangeListenerOfDisSpeakers(HwEditText editView) {
        if (editView != null && mFragment instanceof EditWebFragment) {
            ((EditWebFragment) mFragment).setOnFocusChangeListenerOfDisSpeakers(editView);
        }
    }

    private void changeVoiceToTextTitle(AsrItem asrItem) {
        // Translation items and id 100 are replaced by the overseas item before the title is
        // chosen.
        if (AsrItem.isShow() && (AsrItem.isTransChild(asrItem.mId) || asrItem.mId == 100)) {
            asrItem = getOverSeaAsrItem();
        }
        if (mAsrContentSwitchBtn == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle mAsrContentSwitchBtn is Null");
            return;
        }
        TextView asrContentSwitchDes = (TextView) mAsrContentSwitchBtn.findViewById(R.id.asr_control_voice_to_text_des);
        if (asrContentSwitchDes == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle asrContentSwitchDes is Null");
            return;
        }
        Context context = getContext();
        if (context == null) {
            NotePadLog.error("AudioLayout", "changeVoiceToTextTitle context is Null");
            return;
        }
        NotePadLog.info("AudioLayout", "changeVoiceToTextTitle mId = " + asrItem.mId);
        int voiceToTextSubTitle = getVoiceToTextSubTitle(asrItem);
        // Overseas translation shows "source → target" instead of the single subtitle.
        if (asrItem.mId == 100 && AsrItem.isOverSea()) {
            // Show the source and the target language of the translation
            asrContentSwitchDes.setText(new StringBuilder(context.getString(asrItem.mTitle)).append(" \u2192 ")
                    .append(context.getString(asrItem.mOverTitle)));
            return;
        }
        asrContentSwitchDes.setText(context.getString(voiceToTextSubTitle));
    }

    private void setSelectSpeakersShowControl() {
        if (mSelectSpeakersShowControl == null) {
            return;
        }
        android.widget.ImageView icon = (ImageView) mSelectSpeakersShowControl.findViewById(R.id.control_select_show_speakers_icon);
        HwTextView description = (HwTextView) mSelectSpeakersShowControl.findViewById(R.id.control_select_show_speakers_description);
        // The control is drawn as off only when the selected-show switch is off and the selection
        // does not call for highlighting; a HashSet of names removes duplicates before the check.
        if (!mIsSelectShowSpeakersOpen
                && !isSelectSpeakersShouldHighLight(new ArrayList<>(new HashSet<>(mSpeakersList)), mSpeakersSetOfSelected)) {
            mSelectSpeakersShowControl.setSelected(false);
            ChangeViewColorController.changeViewBgPressed1ResourceColor(mSelectSpeakersShowControl, mBackgroundId);
            icon.setImageResource(R.drawable.ic_select_show_speakers_close);
            ChangeViewColorController.changeImageViewSecondaryResourceColor(icon, mBackgroundId);
            ChangeTextColorController.changeTextSecondaryColor(description, mBackgroundId);
            return;
        }
        mSelectSpeakersShowControl.setSelected(true);
        ChangeViewColorController.changeViewBgPressedResourceColor(mSelectSpeakersShowControl, mBackgroundId, 5,
                true);
        icon.setImageResource(R.drawable.ic_select_show_speakers_open);
        ChangeTextColorController.changeTextHighBlueColor(description, mBackgroundId);
    }

    private void doAsr(AsrItem asrItem, boolean isPlaCallback) {
        // Recognition needs a language; without one nothing is changed.
        if (asrItem.language == null) {
            NotePadLog.error("AudioLayout", "doAsr item.language is null");
            return;
        }
        // Recognition settings are applied only while recording.
        if (this.getIsRecoding()) {
            this.handlePartialResultIfNeed(asrItem);

            if (isPlaCallback) {
                this.callInit();
            }

            // The current language is read before it is replaced so controlAsrSwitch learns
            // whether the language actually changed.
            Language language = AsrAgent.getInstance().getLanguage();
            AsrAgent.getInstance().setOpenCtsFlag(this.mIsDistinguishSpeakersOpen);
            AsrAgent.getInstance().setLanguageSafe(asrItem.language, asrItem.translateLan);
            this.controlAsrSwitch(true, language != asrItem.language);
        }
    }

    private static final int STATE_IS_RECOGNIZING = 1;

    private static final int STATE_IS_NEIGHER_EXECUTING = 0;

    private static final int STATE_IS_EDITING = 2;

    public AudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 400 dp limit is converted to pixels once, at construction.
        mUpdateLimit = CommonUtils2.dpToPx(getContext(), 400.0F);
        mAudioSource = SettingsUtils.getAudioSource();
        // This callback is the only path through which recording, playback and ASR events reach
        // this view. All of the speaker list and text bookkeeping below runs from it.
        mINoteEditorAudioCallBack = new NoteEditorAudioController.INoteEditorAudioCallBack() {
            @Override
            public void onLockScreenRecordingSava() {
                NotePadLog.info("AudioLayout", "onLockScreenRecordingSava.");
                mIsRecording = false;
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(false);
                updateAudioViewStatus(true);
                // This reads getIsRecording() after setIsRecording(false), so the callback always
                // receives false here.
                mAudioLayoutCallBack.onLockScreenRecordingSava(mIsRecording);
                recordAsrEnd();
                setSelectSpeakersShowControl(true);
            }

            @Override
            public void onMediaCompletion() {
                setViewVisibility(mMediaPauseBtn, View.GONE);
                AudioLayout.this.setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                if (mNoteEditorAudioController != null) {
                    mNoteEditorAudioController.initPlayStatus();
                }
                setScreenAutoPower(true);
                mAudioLayoutCallBack.onMediaCompletion();
                RecordNotificationHelper.getInstance().cancelPlayNotification();
                unregisterActionBroadcastReceiver();
                removeAsrTextSpanStyle(true);
                if (onAudioStepChangeListener != null) {
                    onAudioStepChangeListener.onPlay(null);
                }
            }

            @Override
            public void onRecordingPause() {
                mIsRecording = false;
                isRecognizing = false;
                // The web ASR manager and the text manager must both stop, or they keep treating
                // audio and text as live recording while paused.
                if (mWebAsrManager != null) {
                    mWebAsrManager.stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(false);
                }
                mAudioLayoutCallBack.onRecordingPause();

                setScreenAutoPower(true);
                RecordNotificationHelper.getInstance().cancelRecordNotification();
                if (mAsrContentEditText != null) {
                    // The paused hint replaces the live hint, and its colour is reapplied to match
                    // the current note background.
                    mAsrContentEditText.setHint(getContext().getResources().getString(R.string.audio_asr_paused));
                    ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
                }
                setSelectSpeakersShowControl(true);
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
                mMediaPlayerView.setVisibility(View.GONE);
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
                        CommonUtils2.getDurationMillis(playedTime, mIsPerformRecord);
                String showTime =
                        CommonUtils2.formatDuration(mediaPlayedTime, mIsPerformRecord);
                mMediaPlayedTime.setText(showTime);
                CommonUtils2.updateTimeView(getContext(), mMediaPlayedTime, mediaPlayedTime);
            }

            @Override
            public void onAsrInit(boolean success) {
                mAudioLayoutCallBack.onAsrInit(success);
                // An init failure is persisted by storing switch state 1, which onRecordingStart
                // reads as "ASR off". Later recordings therefore start with ASR closed until the
                // state is changed.
                if (!success) {
                    SettingsUtils.setOverseaTranslatorClosed(true);
                    SettingsUtils.setAsrClickedPopWindow(1);
                    controlAsrSwitch(false, true);
                }
            }

            @Override
            public void onPlayPause() {
                setViewVisibility(mMediaPauseBtn, View.GONE);
                setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                setScreenAutoPower(true);
                // Only perform-record playback updates the notification, passing 2 with false, and
                // clears the step highlight. A plain audio pause only swaps the buttons.
                if (mIsPerformRecord) {
                    mAudioLayoutCallBack.onPlayPause();
                    removeAsrTextSpanStyle(true);
                    RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(mActivity,
                        getAudioDisplayNameByProgress(mPreviousPlayAudioDuration),
                        2, false);
                    if (onAudioStepChangeListener != null) {
                        onAudioStepChangeListener.onPlay(null);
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
                setPlayDuration(progress);
                mMediaSeekBar.setProgress(progress);
                mAudioLayoutCallBack.setProgress(progress);
            }

            @Override
            public void onPlayStart() {
                mNoteEditorAudioController.setIsMediaPaly(true);
                setViewVisibility(mMediaPlayBtn, View.GONE);
                setViewVisibility(mMediaPauseBtn, View.VISIBLE);
                setViewVisibility(mMediaInfoView, View.GONE);
                setViewVisibility(mMediaPlayerView, View.VISIBLE);
                setScreenAutoPower(false);

                // In perform-record mode each stop step becomes a pair of marks: its start and its
                // start plus duration. For example, steps (0, 5000) and (8000, 2000) give [0,
                // 5000, 8000, 10000]. The array length is always twice the step count.
                if (mIsPerformRecord) {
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
                            Optional.ofNullable(getAudioStepDataByProgress(mPreviousPlayAudioDuration))
                            .map(StopStepsData::getFilePath)
                            .orElse("");
                    RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(mActivity, absPath,
                            1, true);

                    // The previous play position is reset to 0 so the first onMediaPlay tick
                    // counts as a jump and refreshes the notification and step.
                    mPreviousPlayAudioDuration = 0;
                    registerActionBroadcastReceiver();
                    // The text views get the current ASR data before the highlight span is
                    // removed. Without this they would show text from the last recording.
                    if (mAudioTextManager != null) {
                        mAsrContentEditText.updateData(
                            mAudioTextManager.getNoteList());
                        mAsrDistinguishAdapter.setNoteList(
                            mAudioTextManager.getNoteList());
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
                    if ((mMediaDuration == null && mIsPerformRecord == false) || mMediaPlayedTime == null
                            || mMediaTotalTime == null) {
                        NotePadLog.error("AudioLayout", "mMediaDuration or mMediaPlayedTime or mMediaTotalTime is null");
                        return;
                    }
                    mMediaSeekBar.setProgress(0);
                    // The seek bar maximum is the raw total time. Progress values reported later
                    // use the same unit.
                    mMediaSeekBar.setMax(totalTime);
                    updateSeekbarMarkerData();
                    setAudioTagEnabled(false);
                    if (mMediaDuration != null) {
                        mMediaDuration.setText(CommonUtils2.formatDuration(totalTime, mIsPerformRecord));
                        CommonUtils2.updateTimeView(mActivity, mMediaDuration, totalTime);
                    }
                    mMediaPlayedTime.setText(CommonUtils2.formatDuration(0L, mIsPerformRecord));
                    CommonUtils2.updateTimeView(mActivity, mMediaPlayedTime, 0L);
                    mMediaTotalTime.setText(CommonUtils2.formatDuration(totalTime, mIsPerformRecord));
                    CommonUtils2.updateTimeView(mActivity, mMediaTotalTime, totalTime);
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

                setAudioTagEnabled(false);
                mMediaPlayedTime.setText(CommonUtils2.formatDuration(0L, mIsPerformRecord));
                CommonUtils2.updateTimeView(getContext(), mMediaPlayedTime, 0L);
            }

            @Override
            public void onMediaPlay(int progress) {
                setAudioTagStatus(progress);
                // While the user drags the seek bar, player progress must not overwrite the thumb,
                // so the update is skipped.
                if (mNoteEditorAudioController != null && !mNoteEditorAudioController.isUserTouch()) {
                    mNoteEditorAudioController.updateSeekBar(progress);
                }
                mProgress = progress;
                if (mIsPerformRecord) {
                    // A backward move, or a forward move of more than 500 since the last reported
                    // progress, is treated as a seek or a step change. For example, going from
                    // 1000 to 1400 is ignored, while 1000 to 1600 or 1000 to 200 refreshes the
                    // notification and the current step. The stored progress is updated only when
                    // such a jump is seen.
                    int tick = progress - mPreviousPlayAudioDuration;
                    if (getIsPlaying() && (tick < 0 || tick > 500)) {
                        mPreviousPlayAudioDuration = progress;
                        StopStepsData stepData = getAudioStepDataByProgress(progress);
                        String filePath = Optional.ofNullable(stepData).map(StopStepsData::getFilePath).orElse("");
                        RecordNotificationHelper.getInstance().startPlayNotificationWithFlag(mActivity, filePath,
                                1, false);

                        if (onAudioStepChangeListener != null) {
                            onAudioStepChangeListener.onPlay(stepData);
                        }
                    }
                }
            }

            @Override
            public void onMediaPrepare(int time) {
                NotePadLog.info("AudioLayout", "onMediaPrepare time:" + time);
                ThreadManager.getInstance().postToMain(() -> {
                    NotePadLog.info("AudioLayout", "onMediaPrepare begin.");
                    if (mMediaPlayerView == null) {
                        NotePadLog.error("AudioLayout", "onMediaPrepare play view is null.");
                        return;
                    }
                    updateAudioViewStatus(true);
                    if (mIsFirstPrepare) {
                        mIsFirstPrepare = false;
                    }
                    // Initialisation is skipped when the adjusted duration is 0, so an empty or
                    // unreadable file leaves the play-all state untouched.
                    if (CommonUtils2.getDurationMillis(time, mIsPerformRecord) != 0) {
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
                mIsRecording = true;
                recordTranslateStart();
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(true);
                recordAsrEnd();
                setViewVisibility(mMediaPauseBtn, View.GONE);
                setViewVisibility(mMediaPlayBtn, View.VISIBLE);
                updateAudioViewStatus(false);
                mAudioLayoutCallBack.onRecordingPrepare(mIsRecording);
                setSelectSpeakersShowControl(false);
                // Mode 0 refreshes the displayed speaker list before recording starts.
                updateDistinguishSpeakersShowData(0);
            }

            @Override
            public void onRecordingStart() {
                mIsFromRecordingStart = true;
                // ASR starts only if it was not already paused when recording began. The paused
                // state is remembered so that resuming can respect it.
                mIsAsrPausedBefore = AsrAgent.getInstance().isRecognitionPaused();
                if (!mIsAsrPausedBefore) {
                    AsrAgent.getInstance().resetBytesCount();
                }

                AudioLayout.this.removeStopCallbacks();

                // The web ASR manager records only in plain note mode. In perform-record mode it
                // is not started here.
                if (mWebAsrManager != null && !mIsPerformRecord) {
                    mWebAsrManager.startRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(true);
                }
                mAudioLayoutCallBack.onRecordingStart();

                mPreviousRecordAudioDuration = 0;
                boolean isAsrSupport = AsrFeatureChecker.isAsrSupported();
                setViewVisibility(mAsrContentView, isAsrSupport ? View.VISIBLE : View.GONE);
                boolean isAgree = SettingsUtils.checkVoiceToTextPrivacy(mActivity);
                boolean isPrivacyUpdate = SettingsUtils.isPrivacyUpdateRequired();
                // ASR can be on only when privacy is agreed and needs no update, and the stored
                // switch state is not 1. Otherwise it is forced off for this recording. If ASR is
                // unsupported and privacy is fine, the current value is kept.
                if (isAgree && !isPrivacyUpdate) {
                    if (isAsrSupport) {
                        mIsAsrRecognizeOpen = SettingsUtils.getAsrClickedPopWindow() != 1;
                    }
                } else {
                    NotePadLog.info("AudioLayout", "onRecordingStart hasPrivacy:"
                            + isAgree + " isPrivacyNeedUpdate:" + isPrivacyUpdate);
                    mIsAsrRecognizeOpen = false;
                }
                boolean isOverseaClosed = SettingsUtils.isOverseaTranslatorClosed();
                // With the oversea translator closed, the ASR button may show as on and the
                // translator button shows as off. Otherwise it is the reverse.
                updateAsrControlButtonState(mIsAsrRecognizeOpen && isOverseaClosed);
                updateTranslatorControlButtonState(!isOverseaClosed);
                openAsrOrTranslateBySP();
                // The ASR text field takes focus only when text from earlier recordings already
                // exists.
                setAsrEditTextFocus(mLastAsrResult != null
                        && mLastAsrResult.length() > 0);
                mAsrContentEditText.setIsPlaying(false);
                mAsrDistinguishAdapter.setAudioPlaying(false);
                scrollToBottom(mAsrContentScrollView, mAsrContentEditText);
                registerActionBroadcastReceiver();
                promptCurrentAudioSource();
            }

            @Override
            public void onRecordingSava() {
                NotePadLog.info("AudioLayout", "onRecordingSava.");
                boolean isAsrSupport = AsrFeatureChecker.isAsrSupported();
                // Order matters here. Queued results are flushed first, then a partial with no
                // final is promoted, and only then is the recording flag cleared.
                // isNeedInterdictPartResult rejects results once recording is false.
                closeAudioSpinnerInSpecialCase();
                isStopRecord = true;
                closeStatusOfEditByUser();
                dismissPartEditText();
                if (asrResultDeque.size() > 0) {
                    onAsrRecognizeResult(null);
                }
                // 最后一次没有final 结果
                if (mSpeechRecognizerPartialResult != null && partialToFinalStrLength == 0) {
                    NotePadLog.info("AudioLayout", "onAsrRecognizeResult, save partial result before received final result.");
                    mSpeechRecognizerPartialResult.setResultType("partialToFinal");
                    if (isAsrSupport) {
                        AsrAgent.getInstance().preProcessResult(mSpeechRecognizerPartialResult);
                    }
                    onAsrRecognizeResult(mSpeechRecognizerPartialResult);
                }
                mIsPartialResultShownFlag = false;
                mIsRecording = false;
                // While ASR was off, the recorded span still advances the ASR clock. Later results
                // then map onto the right audio seconds. For example, an offset of 5000 plus 12000
                // of audio time minus 2000 paused gives 15000.
                if (!mIsAsrRecognizeOpen && mNoteEditorAudioController != null) {
                    mAsrTimeOffset = mAsrTimeOffset
                            + (mNoteEditorAudioController.getAudioTime() - mPauseRecordingTime);
                }
                setSelectSpeakersShowControl(true);
                if (mWebAsrManager != null) {
                    mWebAsrManager.stopRecord();
                }
                if (mAudioTextManager != null) {
                    mAudioTextManager.setRecording(false);
                }
                AsrAgent.getInstance().setNoteType("note");
                AsrAgent.getInstance().setNoteMode(false);
                recordTranslateEnd();
                updateAudioViewStatus(true);
                mAudioLayoutCallBack.onRecordingSava(mIsRecording);
                recordAsrEnd();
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
                    if (mAsrContentSwitchBtn != null) {
                        updateAsrControlButtonState(false);
                    }
                    updateTranslatorControlButtonState(false);
                    if (mAsrContentEditText != null) {
                        mAsrContentEditText.setHint(getContext()
                                .getResources().getString(R.string.audio_asr_paused));
                        ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
                    }
                    setViewVisibility(mAsrContentView, (mSpeakersDataList.isEmpty() || !isAsrSupport)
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
                        ChangeTextColorController.changeTextHintColor(mAsrContentEditText, mBackgroundId);
                        mAsrContentEditText.setText(mLastAsrResult);

                        setAsrEditTextFocus(true);
                    }
                    if (mAsrContentSwitchBtn != null) {
                        updateAsrControlButtonState(false);
                        updateDistinguishSpeakersButtonState();
                        updateDistinguishSpeakersButtonStateOuterScreen();
                        mAsrContentEditText.setFocusable(true);
                    }
                    updateTranslatorControlButtonState(false);
                    setViewVisibility(mAsrContentView, (!mSpeakersDataList.isEmpty() && isAsrSupport)
                                    ? View.VISIBLE : View.GONE);

                    unregisterActionBroadcastReceiver();
                    updateDistinguishSpeakersShowData(0);
                    closeAudioSpinnerInSpecialCase();
                    updateTimeOfRecoveryAsr();
                }
            }

            @Override
            public void onAsrPartialEnd() {
                isRecognizing = false;
                mAudioLayoutCallBack.onAsrPartialEnd();
            }

            @Override
            public void onResume(int totalTime, boolean needInitPlayAllStatus) {
                int fixedTotalTime =
                        CommonUtils2.getDurationMillis(totalTime, mIsPerformRecord);
                NotePadLog.info("AudioLayout", "onResume totalTime:" + fixedTotalTime);
                if (fixedTotalTime != 0) {
                    updateAudioViewStatus(true);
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
                // While the user edits the text, results are queued in asrResultDeque and not
                // applied to the stored speaker list. Only final results change the displayed
                // list. Mode 0 replaces the text of a last item that is still recognizing and not
                // yet final. Mode 1 appends to one already updated by a final. Mode 2 adds a new
                // item.
                if (STATE_IS_EDITING == stateOfChangeAsr.get()) {
                    if (speechRecognizerResult == null) {
                        return;
                    }
                    asrResultDeque.add(speechRecognizerResult);
                    if ("final".equals(speechRecognizerResult.getResultType())) {
                        int size = mSpeakersDataListForShow.size();
                        int mode = 2;
                        if (size > 0 && mSpeakersDataListForShow.get(size - 1) != null
                                && mSpeakersDataListForShow.get(size - 1).isPlaying()) {
                            if (mSpeakersDataListForShow.get(size - 1).isSelected()) {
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
                while (asrResultDeque.size() > 0) {
                    removeRecognizingItemIfNeed(isFirst);
                    SpeechRecognizerResult speechRecognizerResult = asrResultDeque.pop();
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
                isRecognizing = true;
                setPartEditText("", false);
                if (isNeedInterdictFinalResult(speechRecognizerResult)) {
                    return;
                }
                NotePadLog.info(TAG, "onAsrRecognizeResult"
                    + " type = " + speechRecognizerResult.getResultType()
                    + ", offset = " + speechRecognizerResult.getOffset()
                    + ", isSegment = " + speechRecognizerResult.isNeedSegment()
                    + ", mIsPartialResultShownFlag= " + mIsPartialResultShownFlag
                    + ", isEditByUser= " + (STATE_IS_EDITING == stateOfChangeAsr.get()));
                boolean isSegment = speechRecognizerResult.isNeedSegment();
                // The text manager is told a final result is starting before any partial text is
                // removed or final text is added.
                mAudioTextManager.removePartialBeans();
                // Text from an earlier partialToFinal save is stripped before the real final text
                // is appended, so the same words are not stored twice.
                removePartialDataIfNeeded(speechRecognizerResult);
                // A trailing row still marked recognizing holds only partial text. It is dropped,
                // and mode 3 refreshes the display, before the final text is placed.
                if (mSpeakersDataList.size() > 0 && getLastSpeakerItem().isPlaying()) {
                    mSpeakersDataList.remove(mSpeakersDataList.size() - 1);
                    updateDistinguishSpeakersShowData(3);
                }
                addSpaceForFinalResultIfNeed(speechRecognizerResult, isSegment);
                // A new row starts when the list is empty or the speaker changes. Otherwise the
                // text is appended to the last row, and a newline is added first only if that row
                // has text and the result asks for a segment.
                if (mSpeakersDataList.size() == 0 || !getLastSpeakerItem().getFilePath().equals(changeSpeakerStr(speechRecognizerResult.getUserId()))) {
                    addNewItemInSpeakersDataList(speechRecognizerResult);
                    mode = 2;
                } else {
                    String resultStr = getLastSpeakerItem().getSpeakerName()
                        + addSegmentIfNeed(speechRecognizerResult.getText(),
                            (!getLastSpeakerItem().getSpeakerName().isEmpty() && isSegment));
                    // The word-to-time map is built from mLastAsrResult before it is extended.
                    // This is needed because its offsets start at the old length.
                    updateAsrMapDataByFinal(speechRecognizerResult, mLastAsrResult, false);
                    mLastAsrResult = updateTotAsrContent(mLastAsrResult, speechRecognizerResult);
                    getLastSpeakerItem().setSpeakerName(resultStr);
                    if (mAudioTextManager.getLastSpeakerTextItem() != null) {
                        mAudioTextManager.getLastSpeakerTextItem().setText(resultStr);
                    }
                }
                // The partialToFinal length is kept until a real final removes that text again in
                // removePartialDataIfNeeded.
                if ("partialToFinal".equals(speechRecognizerResult.getResultType())) {
                    partialToFinalStrLength = speechRecognizerResult.getText().length();
                }
                mIsPartialResultShownFlag = false;
                updateDistinguishSpeakersShowData(mode);
                updateDataOnUiThread();
                mSpeechRecognizerPartialResult = null;
            }

            private void updateDataOnUiThread() {
                // Auto-scroll to the last row happens only while the user has not disabled it.
                if (isAllowAutoScroll && mAsrContentRecyclerView != null) {
                    mAsrDistinguishAdapter.scrollToItemAsync(mSpeakersDataList.size() - 1, 0, 0, true);
                }
            }

            private synchronized void handlePartialResult(SpeechRecognizerResult speechRecognizerResult) {
                int mode = 1;
                isRecognizing = true;
                if (isNeedInterdictPartResult(speechRecognizerResult)) {
                    return;
                }
                NotePadLog.info(TAG, "onAsrPartialResult"
                    + " type = " + speechRecognizerResult.getResultType()
                    + ", offset = " + speechRecognizerResult.getOffset()
                    + ", isSegment = " + speechRecognizerResult.isNeedSegment()
                    + ", isEditByUser = " + (STATE_IS_EDITING == stateOfChangeAsr.get()));
                mIsPartialResultShownFlag = true;
                // "..." is appended only while the text is shown, and the original text is
                // restored afterwards. The partial that is stored for a later save therefore never
                // contains the ellipsis.
                String tempStr = speechRecognizerResult.getText();
                if (tempStr != null) {
                    speechRecognizerResult.setText(tempStr + "...");
                }
                // The first partial of an utterance adds a row marked recognizing. Later partials
                // overwrite that row's text and do not append to it.
                if (mSpeakersDataList.size() == 0 || getLastSpeakerItem().isPlaying() == false) {
                    addNewItemInSpeakersDataList(speechRecognizerResult);
                    setPartEditText(speechRecognizerResult.getText(), true);
                    getLastSpeakerItem().setPlaying(true);
                    getLastSpeakerItem().setRecognizingTip(getContext().getString(R.string.speaker_recognizing));
                    mode = 2;
                } else {
                    getLastSpeakerItem().setSpeakerName(speechRecognizerResult.getText());
                    // The return value is discarded, so a partial only refreshes the partial
                    // display and never extends mLastAsrResult.
                    updateTotAsrContent(mLastAsrResult, speechRecognizerResult);
                }
                updateDistinguishSpeakersShowData(mode);
                updateDataOnUiThread();

                if (tempStr != null) {
                    speechRecognizerResult.setText(tempStr);
                }
                mSpeechRecognizerPartialResult = speechRecognizerResult;
            }

            private boolean isNeedInterdictFinalResult(SpeechRecognizerResult speechRecognizerResult) {
                // A final result is rejected when it is null or empty, when there is no text
                // manager, or when the last row has null text.
                return speechRecognizerResult == null
                        || (mAudioTextManager == null)
                        || TextUtils.isEmpty(speechRecognizerResult.getText())
                        || (mSpeakersDataList.size() > 0 && getLastSpeakerItem().getSpeakerName() == null);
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
                        || (mSpeakersDataList.size() > 0 && getLastSpeakerItem().getSpeakerName() == null);
            }

            private void removePartialDataIfNeeded(SpeechRecognizerResult speechRecognizerResult) {
                // This runs only for a real "final" result that arrives after a partialToFinal
                // save. It cuts that many characters off the end of the accumulated text, the last
                // row and the last text bean. For example, "abc hello" with a saved length of 5
                // becomes "abc ". A store shorter than the saved length is left as it is.
                if (partialToFinalStrLength > 0
                        && "final".equalsIgnoreCase(speechRecognizerResult.getResultType())) {
                    if (mLastAsrResult != null) {
                        int lastStrLength = mLastAsrResult.length();
                        if (lastStrLength >= partialToFinalStrLength) {
                            SpeechRecognizerResult finalRe = new SpeechRecognizerResult();
                            finalRe.setText("");
                            finalRe.setResultType("final");
                            mLastAsrResult = updateTotAsrContent(mLastAsrResult.substring(0, lastStrLength - partialToFinalStrLength), finalRe);
                        }
                    }
                    //把最后一次partialResult数据去掉
                    if (mSpeakersDataList.size() > 0) {
                        int nowStrLength = getLastSpeakerItem().getSpeakerName().length();
                        if (nowStrLength >= partialToFinalStrLength) {
                            getLastSpeakerItem().setSpeakerName(getLastSpeakerItem().getSpeakerName().substring(0, nowStrLength - partialToFinalStrLength));
                        }
                    }
                    if (mAudioTextManager.getLastSpeakerTextItem() != null) {
                        int nowStrLength = mAudioTextManager.getLastSpeakerTextItem().getText().length();
                        if (nowStrLength >= partialToFinalStrLength) {
                            mAudioTextManager.getLastSpeakerTextItem().
                                setText(mAudioTextManager.getLastSpeakerTextItem().getText().substring(0, nowStrLength - partialToFinalStrLength));
                        }
                    }
                    // The edit-mode refresh is posted to the view's handler, after the text stores
                    // have been trimmed.
                    if (mHandler != null) {
                        mHandler.post(() -> {
                            setIsAsrContentChange(true);
                            setEditModeForAudio();
                        });
                    }
                    // The length is cleared so that the trimming happens at most once for each
                    // saved partial.
                    setPartialToFinalStrLength(AudioLayout.this, 0);
                }
            }

            private void changeLastItemWhenUserEdit(int mode, SpeechRecognizerResult speechRecognizerResult) {
                if (mHandler != null) {
                    // The display list and the adapter are changed only inside the posted
                    // runnable, on the handler's thread.
                    mHandler.post(() -> {
                        switch (mode) {
                            case 0:
                                if (mSpeakersDataListForShow.size() != 0) {
                                    RecordSegment recordSegment = mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1);
                                    if (recordSegment != null) {
                                        mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).setSpeakerName(speechRecognizerResult.getText());
                                        mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).setSelected(Boolean.TRUE);
                                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1, "update last item");
                                        mAsrContentEditTextOfPartResult.setText(speechRecognizerResult.getText() + "...");
                                        scrollToAsrContentPartShowBottom();
                                    }
                                }
                                break;
                            case 1:
                                if (mSpeakersDataListForShow.size() == 0) {
                                    break;
                                } else {
                                    RecordSegment recordSegment = mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1);
                                    if (recordSegment != null) {
                                        String resultStr = mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).getSpeakerName()
                                                + speechRecognizerResult.getText();
                                        mSpeakersDataListForShow.get(mSpeakersDataListForShow.size() - 1).setSpeakerName(resultStr);
                                        mAsrDistinguishAdapter.notifyItemChanged(mSpeakersDataListForShow.size() - 1, "update last item");
                                        mAsrContentEditTextOfPartResult.setText(resultStr + "...");
                                        scrollToAsrContentPartShowBottom();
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
                                recordSegment.setPlaying(true);
                                recordSegment.setRecognizingTip(getContext().getString(R.string.speaker_recognizing));
                                mSpeakersDataListForShow.add(recordSegment);
                                mAsrDistinguishAdapter.notifyItemInserted(mSpeakersDataListForShow.size() - 1);
                                mAsrContentEditTextOfPartResult.setText(speechRecognizerResult.getText() + "...");
                                scrollToAsrContentPartShowBottom();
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
                mHandler.post(() -> mRecordAudioWaveView.addVolumeDatas((short) (Math.sqrt(power))));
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
                Language currentLanguage = AsrAgent.getInstance().getLanguage();
                Language secondLanguage = AsrAgent.getInstance().getTranslateLanguage();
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
                    sourceForAsrResult = mAudioTextManager.getSentenceCounter();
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
                            mAudioTextManager.setSelectSpeakers(mSpeakersSetOfSelected);
                        }
                    }
                    AudioDistinguishSpeakersTextBean.SpeakerTextItemBean bean
                        = new AudioDistinguishSpeakersTextBean.SpeakerTextItemBean();
                    bean.setSpeaker(changeSpeakerStr(newItem.getUserId()));
                    bean.setStartOffsetTime(offsetOfSpeaker);
                    bean.setDuration(newItem.getDuration());
                    bean.setText(addSegmentIfNeed(newItem.getText(), false));
                    bean.setIndex(sourceForAsrResult);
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
                if (mSpeakersDataList.size() == 1 && mHandler != null) {
                    mHandler.post(() -> {
                            initCtsOption();
                            initDistinguishSpeakersButtonStatus();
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
                return (getLanguage().endsWith("zh"))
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
                if (mSpeakersDataList.size() != 0 && getLastSpeakerItem().getFilePath()
                            .equals(changeSpeakerStr(finalResult.getUserId()))) {
                    senOffset = getLastSpeakerItem().getSpeakerName().length();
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
                        boolean addSuss = mAudioTextManager.addRecordSentence(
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
                            mAudioTextManager.markLastPartial();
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
                        boolean addSuss = mAudioTextManager.addRecordSentence(
                                getOffsetTimeOfAsrResult(finalResultOffset + eachWordTime * i),
                                startOffset,
                                startOffset + 1,
                                changeSpeakerStr(finalResult.getUserId()),
                                forSpeaker, senStartOffset,
                                senStartOffset + 1, "final".equals(finalResult.getResultType()));
                        listOffSet = listOffSet + 1;
                        if (addSuss && "partialToFinal".equals(finalResult.getResultType())) {
                            mAudioTextManager.markLastPartial();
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
                return (!isNewItem && mIsPartialResultShownFlag
                        && getLastSpeakerItem().getSpeakerName().length() >= mInsertPartialResultIndex
                        && !getLastSpeakerItem().getSpeakerName().substring(0, mInsertPartialResultIndex).isEmpty() && isSegment)
                        ? 1 : 0;
            }

            private int getSegmentSymbolTotOffset(String lastAsrResult, boolean isSegment) {
                return (!lastAsrResult.isEmpty() && isSegment) ? 1 : 0;
            }

            private int getOffsetTimeOfAsrResult(long asrResultOffset) {
                // Result offsets are turned into whole seconds on the recording timeline. For
                // example, an ASR offset of 10000, a record start of 2000 and a result offset of
                // 3500 give (8000 + 3500) / 1000 = 11.
                long recordDuration = (mAsrTimeOffset
                        - AsrAgent.getInstance().getSilenceBytes());
                NotePadLog.info(TAG, "getOffsetTimeOfAsrResult originRecordDuration = " + recordDuration
                    + ", offset = " + asrResultOffset);
                int offsetTime = (int) ((recordDuration + asrResultOffset) / 1000);
                // Times never go backwards. If the computed second is earlier than the last one,
                // it becomes the last second plus the non-negative gap from the previous offset.
                // For example, last = 11, a previous offset of 3500 and a new offset of 5600 give
                // 13.
                if (mLastAsrTimeOffset > offsetTime && mNoteEditorAudioController != null) {
                    NotePadLog.info(TAG, "getOffsetTimeOfAsrResult,"
                        + " mLastAsrTimeOffset > offsetResult offsetResult = " + offsetTime
                        + ", mLastAsrTimeOffset = " + mLastAsrTimeOffset);
                    offsetTime = mLastAsrTimeOffset
                        + Math.max((int) ((asrResultOffset - mLastOffsetOfFinal) / 1000), 0);
                }
                //录音时的总时长
                if (mNoteEditorAudioController != null) {
                    // The result is capped at the recorded audio length in seconds, so no text
                    // maps past the end of the audio.
                    offsetTime = Math.min(offsetTime, mNoteEditorAudioController.getAudioTime() / 1000);
                }
                mLastAsrTimeOffset = offsetTime;
                mLastOffsetOfFinal = asrResultOffset;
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
                if (mHandler != null) {
                    mHandler.post(() -> {
                        if ("final".equalsIgnoreCase(finalResult.getResultType())
                                || "partialToFinal".equalsIgnoreCase(finalResult.getResultType())) {
                            if (mAsrContentEditText != null) {
                                mAsrContentEditText.setText(finalStr);
                            }
                        } else if (mAsrContentEditTextOfPartResult != null) {
                            mAsrContentEditTextOfPartResult.setText(finalResult.getText() + "...");
                            scrollToAsrContentPartShowBottom();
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
                if (endIndex > currentLength && mIsRecording && getIsRecognizing()
                        && mAudioTextManager != null) {
                    mAudioTextManager.addRecordText(currentLength, endIndex);
                }
                mAsrContentEditText.setText(mLastAsrResult + newResult);
            }

            private void updateAsrMapByPartial(int offsetT, int startT, int endT, int startS, int endS, int startW, String uid) {
                if (mAudioTextManager != null) {
                    boolean addIm = false;
                    // Partial text is mapped only in perform-record mode while recording, using
                    // the current audio second when the controller exists.
                    if (mIsPerformRecord && mIsRecording) {
                        int offsetS = offsetT;
                        if (mNoteEditorAudioController != null) {
                            offsetS = mNoteEditorAudioController.getAudioTime() / 1000;
                        }
                        addIm = mAudioTextManager.addRecordSentence(offsetS, startT, endT, uid, startS, endS, startW, false);
                    }
                    if (addIm) {
                        mAudioTextManager.markLastPartial();
                    }
                }
            }

            private void setPartEditText(String content, boolean isShowAddInfo) {
                if (mHandler != null && mAsrContentEditTextOfPartResult != null) {
                    mHandler.post(() -> {
                        mAsrContentEditTextOfPartResult.setText(isShowAddInfo ? (content + "...") : content);
                        // The partial field is scrolled back to the top after each update.
                        mAsrContentEditTextOfPartResult.scrollTo(0, 0);
                    });
                }
            }

            private void removeRecognizingItemIfNeed(boolean isFirst) {
                if (mHandler != null && isFirst) {
                    mHandler.post(() -> {
                        int size = mSpeakersDataListForShow.size();
                        if (size > 0 && mSpeakersDataListForShow.get(size - 1) != null && mSpeakersDataListForShow.get(size - 1).isPlaying()) {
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
                mRecordAllTime.setText(CommonUtils2.formatDuration(timeSecond, mIsPerformRecord));
                CommonUtils2.updateTimeView(getContext(), mRecordAllTime, timeSecond);

                if (mIsPerformRecord) {
                    if (mAudioTextManager != null) {
                        // The text manager takes the recording time divided by 1000, so 65000
                        // becomes 65.
                        mAudioTextManager.setBaseOffset(timeSecond / 1000);
                    }
                    setAudioTagStatusWhileRecording(timeSecond);
                    mAudioLayoutCallBack.onRecordingTimeSecond(timeSecond);
                    // The notification is refreshed at most once for each 500 of recording time.
                    // For example, ticks at 0, 300 and 600 refresh only at 600.
                    if (mIsRecording && (timeSecond - mPreviousRecordAudioDuration > 500)) {
                        RecordNotificationHelper.getInstance().onRecordTick(mActivity, timeSecond);
                        mPreviousRecordAudioDuration = timeSecond;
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
                    NotePadLog.info(TAG, "onRecordFileCreated uuid:" + attachUUID + " file:" + file.getName() + ", sys:" + mIsSysSource);
                    // The authority must match the FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "com.hihonor.notepad", file);
                    String attachFileName = WaveRecorder.getUuidFromFileName(file.getName());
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
                        if (mIsSysSource) {
                            attach.attachDetails = "{type:2}";
                        }
                        if (!mIsPerformRecord) {
                            attach.createTime = System.currentTimeMillis();
                            setData(attach);
                            mNoteWebViewManager.syncAudioAttach(attach);
                        } else {
                            // In perform-record mode the creation time is moved back by the
                            // recording time, so it marks when this part started. The group number
                            // identifies the part.
                            int subTime =
                                    Optional.ofNullable(mNoteEditorAudioController).map(NoteEditorAudioController::getRecordingTime).orElse(0);
                            attach.attachGroup = Integer.toString(mRecordAttachGroup);
                            attach.createTime = System.currentTimeMillis() - subTime;
                            attach.displayName = (getStopStepsData() == null)
                                    ? getDefaultAudioName(mRecordAttachGroup)
                                    : getStopStepsData().getFilePath();

                            if (getStopStepsData() != null) {
                                NotePadLog.info(TAG, "rename audio name when is recording, name = " + getStopStepsData().getFilePath());
                            }

                            // The list is created and added to under the shared lock, so a
                            // concurrent reader never sees it half built.
                            synchronized (SYNC_LOCK) {
                                NotePadLog.info(TAG, "onRecordFileCreated get lock.");
                                if (mPerformAudioAttachs == null) {
                                    mPerformAudioAttachs = new ArrayList<>();
                                }
                                mPerformAudioAttachs.add(attach);
                                NotePadLog.info(TAG, "onRecordFileCreated release lock.");
                            }

                            if (mNoteWebViewManager != null) {
                                mNoteWebViewManager.syncPerformAudioAttaches(mPerformAudioAttachs);
                            }
                            if (mAudioLayoutCallBack != null) {
                                mAudioLayoutCallBack.onRecordFileCreated(attachUUID);
                            }

                            NotePadLog.info(TAG, "onRecordFileCreated mIsRecording:" + mIsRecording);
                            // A file created while recording continues is a mid-recording part. It
                            // returns before the group is advanced, the stop step is added or the
                            // toast is shown.
                            if (!mIsRecording) {
                                mRecordAttachGroup = mRecordAttachGroup + 1;
                                try {
                                    // The canonical path is used for the step. If it cannot be
                                    // resolved, the step is skipped and only logged.
                                    addStopSteps(file.getCanonicalPath(), attach.displayName, attach.createTime,
                                            subTime, CommonUtils2.parseIntSafe(attach.attachGroup));
                                } catch (IOException exception) {
                                    NotePadLog.error(TAG, "onRecordFileCreated, IOException.");
                                }
                            } else {
                                return;
                            }
                            if (mActivity != null && !mActivity.isFinishing()) {
                                if (mNoteEditorAudioController != null
                                        && mNoteEditorAudioController.getAudioTime() <= 14400000) {
                                    mActivity.runOnUiThread(() -> {
                                        mIsSaving = false;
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
                initFinalAndPartialProcess();
            }

            @Override
            public void onError(int errorCode) {
                NotePadLog.info(TAG, "asr onError error: " + errorCode);
                if (isRecording() && mActivity != null) {
                    // Code 6 never shows a toast or counts as an error time. Code 1 arriving again
                    // within 1000 of the last error closes ASR and updates the title.
                    if (errorCode != 6) {
                        NotesUtils.showAsrErrorToast(mActivity, errorCode);
                        long now = System.currentTimeMillis();
                        if ((errorCode == 1)
                                && ((now - mLastAsrErrorTime) <= 1000L)) {
                            NotePadLog.info(TAG, "close asr because of ASR_NETWORK_ERROR");
                            mHandler.post(() -> {
                                controlAsrSwitch(false, true);
                                changeVoiceToTextTitle(SettingsUtils.getAsrClickedPopWindow());
                            });
                        }
                        //record error timestamp
                        mLastAsrErrorTime = now;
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
                        unregisterActionBroadcastReceiver();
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

    public class MineTransChangeListener implements TransStatusListener {
        @Override
        public void closeTrans(TransStatus status) {
            // Closing translation records the closed flag first, then turns ASR off and reports
            // the switch with 0, the value used for off.
            SettingsUtils.setOverseaTranslatorClosed(true);
            AudioLayout.this.controlAsrSwitch(false, true);
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.changeTranslatorTextTitleOf(AudioLayout.this);
            AudioLayout.updateTranslatorControlButtonStateOf(AudioLayout.this, false);
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 0);
        }

        @Override
        public void clickSwitchTransItem(TransStatus status) {
            AsrItem item = status.getResultAsrItem();
            // Unsupported items are rejected before any preference is written, so a bad choice
            // leaves the saved state untouched.
            if (!AsrItem.isSupport(item.mId)) {
                NotePadLog.error("AudioLayout", "click unSupport AsrItem");
                return;
            }
            AsrItem startItems = status.getAsrStartItem();
            AsrItem endItems = status.getAsrEndItem();
            // Start and end languages are each saved only when present; a null item keeps the
            // previously stored id.
            if (startItems != null) {
                SettingsUtils.setTranslateStartId(startItems.mId);
            }
            if (endItems != null) {
                SettingsUtils.setTranslateEndId(endItems.mId);
            }
            // Turning translation on clears the closed flag and stores 1 as the ASR popup choice;
            // the same value 1 is what clickAsrItem compares against when deciding the ASR button
            // state.
            boolean isOn = status.isOn();
            if (isOn) {
                SettingsUtils.setOverseaTranslatorClosed(false);
                SettingsUtils.setAsrClickedPopWindow(1);
            }
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.this.doAsr(item, false);
            AudioLayout.changeTranslatorTextTitleOf(AudioLayout.this);
            // After a translation switch the voice-to-text title is reset to child item 1, the
            // same index closeAsr uses.
            AudioLayout.invokeChangeAsrToTextTitle(AudioLayout.this, AsrItem.getChildItem(1));
            AudioLayout.invokeUpdateAsrControlButtonState(AudioLayout.this, false);
            // The translator button is enabled only while translation is on and a recording is in
            // progress.
            AudioLayout.updateTranslatorControlButtonStateOf(AudioLayout.this, status.isOn() && AudioLayout.this.isRecording());
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 1);
        }

        @Override
        public void dismissPopWindow() {
        }
    }

    public class MineAsrChangeListener implements AsrCallback {

        @Override
        public void clickAsrItem(AsrStatus status) {
            AsrItem itemData = status.getAsrItem();
            NotePadLog.info("AudioLayout", "clickAsrItem itemData.translateLan = " + itemData.translateLan + ", itemData.language = " + itemData.language + ", requestInit = " + status.isRequestInit());
            if (!AsrItem.isSupport(itemData.mId)) {
                NotePadLog.error("AudioLayout", "click unSupport AsrItem");
                return;
            }
            // Choosing a plain ASR item stores its id for both popups and marks the translator as
            // closed, so recognition and translation are not active together.
            SettingsUtils.setIdentificationClickedPopWindow(itemData.mId);
            SettingsUtils.setAsrClickedPopWindow(itemData.mId);
            SettingsUtils.setOverseaTranslatorClosed(true);
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.this.doAsr(itemData, status.isRequestInit());
            AudioLayout.this.changeVoiceToTextTitle(itemData);
            AudioLayout.changeTranslatorTextTitleOf(AudioLayout.this);
            // The ASR button is enabled only while recording and when the stored popup choice is
            // not 1, the value written when translation is switched on.
            AudioLayout.invokeUpdateAsrControlButtonState(AudioLayout.this, 1 != SettingsUtils.getAsrClickedPopWindow() && AudioLayout.this.isRecording());
            AudioLayout.updateTranslatorControlButtonStateOf(AudioLayout.this, false);
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 1);
        }

        @Override
        public void dismissPopWindow() {
        }

        @Override
        public void closeAsr(AsrStatus status) {
            NotePadLog.info("AudioLayout", "close Asr");
            AudioLayout.this.controlAsrSwitch(false, true);
            AudioLayout.this.closeStatusOfEditByUser();
            AudioLayout.this.changeVoiceToTextTitle(1);
            NotePadReporter.reportAudioTransferTextSwitch(AudioLayout.getActivity(AudioLayout.this), 0);
        }
    }

    public interface AudioLayoutCallBack {
        void disableScrollViewTouch(boolean disable);

        void showAudioSpinnerEditView(boolean show);

        void controlPerformRecording(boolean start, boolean isHiAI);

        boolean getIsVoiceCardRecording();

        int getContentHeaderScreenTopDistance();

        int getScrollViewBottom();

        int getPlayerHashCode();

        int getRecorderHashCode();

        void onAsrInit(boolean isRunning);

        void onAsrPartialEnd();

        void onMediaCompletion();

        void onPlayDelete(boolean playing);

        void onPlayPause();

        void onPlayStart(long[] linesList, int linesItemHeight);

        void onRecordingPause();

        void onRecordingSava(boolean isLongClick);

        void onRecordingStart();

        void onRecordingTimeSecond(int second);

        void onRecordFileCreated(String name);

        void onRecordingPrepare(boolean startRecording);

        void onLockScreenRecordingSava(boolean needUpdate);

        void onSaveAudioNote();

        void onShareAsrText();

        void setProgress(int progress);

        void stopVoiceCardRecordingForStart(Consumer<Boolean> consumer);
    }

    private static class AudioEditBroadCastReceiver extends BroadcastReceiver {
        private final AudioLayout audioLayout;

        // Maps each spinner broadcast action to its handler.
        private final Map<String, Consumer<Intent>> consumerMap = new HashMap<>();

        private StopStepsData mStopStepsDataInReceiver;

        public AudioEditBroadCastReceiver(AudioLayout audioLayout) {
            this.audioLayout = audioLayout;
            consumerMap.put("spinner.ACTION_CLICK_TAG", intent -> onClickTag(intent));
            consumerMap.put("spinner.ACTION_CLICK_AUDIO", intent -> onClickAudio(intent));
            consumerMap.put("spinner.ACTION_EDIT_FINISH", intent -> finishEdit(intent));
        }

        private void finishEdit(Intent intent) {
            // The step listener is cleared and the receiver unregistered before the extras are
            // read, so no further tag or audio clicks from the spinner are delivered once editing
            // has finished.
            audioLayout.setOnAudioStepChangeListener(null);
            audioLayout.unregisterAudioEditReceiver();
            ArrayList voicesList = intent.getParcelableArrayListExtra("renamed_audio_list");
            ArrayList<StopStepsData.AudioTimeTag> transList = intent.getParcelableArrayListExtra("renamed_tag_list");
            ArrayList<StopStepsData.AudioTimeTag> tagsList = intent.getParcelableArrayListExtra("deleted_tag_list");
            String filePath = intent.getStringExtra("audioNameWhenRecording");
            this.mStopStepsDataInReceiver = audioLayout.getStopStepsData();
            audioLayout.isOpenSpinnerActivity = false;
            // The recording's file path is overwritten only when both the path extra and the
            // current stop-steps data exist; otherwise the existing data is left unchanged.
            if (!(filePath == null || this.mStopStepsDataInReceiver == null)) {
                this.mStopStepsDataInReceiver.setFilePath(filePath);
            }
            boolean isEdit = intent.getBooleanExtra("is_edit", false);
            // Rename and delete results are applied before the edit button handler runs, so
            // reopening the editor sees the synced names and tags.
            AudioLayout.syncRenameDataOf(audioLayout, voicesList, transList, tagsList);
            if (isEdit) {
                audioLayout.onClickEditAudioBtn();
            }
        }

        private void onClickAudio(Intent intent) {
            StopStepsData audioData = intent.getParcelableExtra("audio_data");
            audioLayout.onClickAudioItem(audioData);
        }

        private void onClickTag(Intent intent) {
            StopStepsData.AudioTimeTag tagData = intent.getParcelableExtra("tag_data");
            audioLayout.onClickTagItem(tagData);
        }

        /**
         * Callers get a read-only view of the handled actions, so the IntentFilter and the
         * dispatch map cannot drift apart and the map cannot be changed from outside.
         */
        public Collection<String> getActions() {
            return Collections.unmodifiableSet(consumerMap.keySet());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            NotePadLog.debug("AudioLayout", "receive intent: " + intent.getAction());
            // The action string is the only key into the handler map; an intent whose action has
            // no handler, including a null action, is ignored because HashMap.get returns null and
            // the Optional stays empty.
            Optional.ofNullable(consumerMap.get(intent.getAction()))
                    .ifPresent(consume -> consume.accept(intent));
        }
    }

    static TagSeekBar accessTagSeekBar(AudioLayout layout) {
        return layout.getTagSeekBar();
    }

    static AudioLayoutCallBack accessAudioLayoutCallBack(AudioLayout layout) {
        return layout.mAudioLayoutCallBack;
    }

    static void accessGuideScrollToRight(AudioLayout layout, HwHorizontalScrollView scrollView) {
        layout.guideScrollToRight(scrollView);
    }

    static void invokeChangeASRText(AudioLayout layout) {
        layout.changeASRText();
    }

    static void changeTranslatorTextTitleOf(AudioLayout layout) {
        layout.changeTranslatorTextTitle();
    }

    static void updateTranslatorControlButtonStateOf(AudioLayout layout, boolean isTypeUp) {
        layout.updateTranslatorControlButtonState(isTypeUp);
    }

    static Activity getActivity(AudioLayout layout) {
        return layout.mActivity;
    }

    static void invokeDoAsr(AudioLayout layout, int asrId) {
        layout.doAsr(asrId);
    }

    static void invokeChangeAsrToTextTitle(AudioLayout layout, AsrItem asrItem) {
        layout.changeAsrToTextTitle(asrItem);
    }

    static void invokeUpdateAsrControlButtonState(AudioLayout layout, boolean isAsrOn) {
        layout.updateAsrControlButtonState(isAsrOn);
    }

    static void changeVoiceToTextTitleOf(AudioLayout layout, int asrItemNumber) {
        layout.changeVoiceToTextTitle(asrItemNumber);
    }
}
