/*
 * Hosts a VoiceWebView inside a FrameLayout and drives the voice-card page through a
 * VoicePanelJsBridge. Most public interface methods hop through MainHandler or View.post and hand
 * off to static helpers, which build script calls such as onAsrResults(...) and pass them to
 * evaluateScript with the voiceBridge. prefix. Page events come back through
 * VoiceJsAndroidInterface and the popup listeners. State is shared through fields such as
 * mRenderConfig, mVoiceId, mAudioFilePath and isRecording, and through the AsrCache singleton.
 * renderView supplies the config that most features read, and setVoiceLayoutCallback supplies the
 * host callback and audio player. Together these coordinate cloud ASR and translation switching,
 * offline TorveNix recognition, AI summary and to-do blocks, speakers, marks and saving of
 * transcript data.
 */
package com.hihonor.pelrivex.manager.layout;

import fenvabex.AIgcUtils;
import aigc.summary.AiSummaryBackgroundManager;
import aigc.summary.AiSummaryManager;
import app.ai.AiTask;
import app.ai.BaseAiTask;
import app.ai.TaskStatus;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import audio.settings.AudioSettingsManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.pelrivex.aigc.entity.AIBlockItem;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.SaveAsrBean;
import com.hihonor.pelrivex.asr.entity.SpeakerInfo;
import com.hihonor.pelrivex.asr.views.AsrPopupWindowControl;
import com.hihonor.pelrivex.audio.edit.view.EditButtonView;
import com.hihonor.pelrivex.audio.settings.view.AudioSettingsLayout;
import com.hihonor.pelrivex.manager.callback.DefaultFunctionClickListener;
import com.hihonor.pelrivex.manager.callback.FunctionClickListener;
import com.hihonor.pelrivex.manager.callback.VoiceLayoutCallback;
import com.hihonor.pelrivex.manager.config.I18nMapHelper;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.pelrivex.webview.VoiceWebView;
import app.pelrivex.util.PackageUtils;
import app.pelrivex.util.StringUtils2;
import app.pelrivex.util.UiUtils2;
import app.datasource.DelegatingDataSource;
import webbridge.VoicePanelJsBridge;
import audio.playback.AudioPlayer;
import audio.playback.EmptyPlayCallback;
import audio.playback.PlayCallback;
import app.asr.ui.TagListPopWindow;
import app.threading.ConditionHandler;
import app.voice.util.AsrCache;
import app.voice.util.CommonUtils2;
import app.voice.util.EventReporter;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;
import android.graphics.Insets;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrResultBean;
import com.hihonor.pelrivex.asr.entity.JsAsrSelection;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.pelrivex.manager.entity.VoiceSplit;
import java.io.File;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import app.threading.MainHandler;
import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.MediaUtils;
import app.pelrivex.util.NetworkUtils;
import app.pelrivex.util.ToastUtil;
import app.lyrics.LyricCache;
import voice.tag.TagRepository;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Range;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.VoiceMarkEntity;
import java.util.Arrays;
import java.util.Collections;
import app.asr.agent.AsrAgent;
import app.asr.agent.AsrCallback;
import app.asr.ui.StyleFactory;
import app.pelrivex.util.ContextUtils;
import android.widget.Toast;
import com.hihonor.pelrivex.asr.entity.PopLocation;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;
import java.util.concurrent.CompletableFuture;
import app.asr.agent.TransStatusListener;
import app.voice.util.SaveAsrBeanUtils;
import app.pelrivex.util.NumberUtils;
import fenvabex.DialogUtils2;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.hihonor.pelrivex.asr.entity.AsrMoreStatus;
import com.hihonor.pelrivex.asr.views.AsrMorePopupWindow;
import com.hihonor.pelrivex.manager.callback.BooleanConsumer;
import com.hihonor.pelrivex.manager.entity.TipsItem;
import com.hihonor.pelrivex.torvenix.entity.RecognizeRequest;
import app.asr.AsrReportUtils;
import app.torvenix.OfflineRecognizerManager;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebSettings;
import com.hihonor.pelrivex.asr.entity.AsrDataBean;
import app.asr.ui.ItemStyle;
import java.util.Optional;
import com.hihonor.pelrivex.asr.entity.ScreenShotEntity;
import com.hihonor.pelrivex.manager.VoiceManager;
import java.lang.reflect.Type;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import app.pelrivex.util.AutoLinkUtils;
import app.voice.recognize.RecognizeError;
import app.voice.recognize.RecognizeEvent;
import app.voice.util.AsrItemResolver;
import android.util.AttributeSet;
import app.asr.agent.VoiceKitInitializer;
import app.asr.AsrReportUtils;
import app.pelrivex.util.FileUtils2;
import app.pelrivex.util.TimeUtils2;

/**
 * Each of the three constructors runs initWebview, so mWebview and mJsBridge both exist from
 * construction. onFinishWebView later destroys the web view and sets mWebview to null, but
 * mJsBridge keeps its reference. A non-null mJsBridge alone therefore does not show that the page
 * still exists, and some methods check both fields before calling into the page.
 */
public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {
    private static final String TAG = "SmartVoiceLayout";

    private static final int DEVIATION_VALUE = 1;

    /**
     * Milliseconds to wait before scrollCursorIntoView runs. The global layout listener uses it,
     * and so does setRestartAsrEnabled when it enables the button.
     */
    private static final long SCROLL_CURSOR_DELAY = 300L;

    /**
     * dfxReport compares against the literal 2003, which has the same value. It reports nothing
     * for any other type.
     */
    private static final int DFX_CLICK_SPEAKER_BTN = 2003;

    /**
     * LINE_HEIGHT, TEXT_SIZE and the ICON_ values match the literals in getSingleTextHeight (1.4
     * line spacing, 10dp text) and in getSingleIconHeight (a 24dp icon, 2dp and 16dp margins).
     */
    private static final float LINE_HEIGHT = 1.4f;

    private static final int TEXT_SIZE = 10;

    private static final int TEXT_MARGIN_BOT = 16;

    private static final int ICON_SIZE = 24;

    private static final int ICON_MARGIN_BOT = 2;

    private static final int ICON_MARGIN_TOP = 16;

    private static final int NAME_LIMIT = 10;

    private static final int ASR_TAIANGLE_WIDTH = 0;

    private static final int TABS_HEIGHT = 56;

    /**
     * Works out to 72, the same dp height getVoiceBottomMenuHeight returns when there are no
     * control buttons or the view has no width yet.
     */
    private static final int NORMAL_MIN_HEIGHT = TABS_HEIGHT + 16;

    /**
     * -1 means no offline recognition has been started from this view. addRecognizeTask stores
     * OFFLINE_RECOGNIZE_STATUS_START_ASR or _START_TRANSLATE (1 or 2), which carry the same values
     * as the ASR and TRANSLATE constants here.
     */
    private static final int OFFLINE_RECOGNIZE_STATUS_NONE = -1;

    /**
     * switchCloudAsrLanguage returns the literals 0 and 1, matching ASR_SWITCH_FAILED and
     * ASR_SWITCH_SUCCESS. switchCloudTransLanguage returns the same two literals for the
     * TRANSLATE_ pair.
     */
    public static final int ASR_SWITCH_FAILED = 0;

    public static final int ASR_SWITCH_SUCCESS = 1;

    public static final int TRANSLATE_SWITCH_FAILED = 0;

    private static final int OFFLINE_RECOGNIZE_STATUS_TRANSLATE = 2;

    private static final int OFFLINE_RECOGNIZE_STATUS_ASR = 1;

    public static final int TRANSLATE_SWITCH_SUCCESS = 1;

    /**
     * Starts as an empty anonymous implementation, so the field is non-null before
     * setVoiceLayoutCallback runs. That setter ignores null, so the field also stays non-null
     * afterwards.
     */
    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {};

    /**
     * Host play listener. setUserPlayCallback replaces it only with a non-null value.
     */
    PlayCallback mUserPlayCallback = new EmptyPlayCallback();

    /**
     * Turns Java calls into page script calls. It is created once in initWebview and handed to the
     * web view, ActionModeInterceptor and VoiceJsAndroidInterface, so all three talk to the page
     * through the same bridge.
     */
    VoicePanelJsBridge mJsBridge;

    AudioSettingsManager mAudioSettingsManager;

    /**
     * Written by updateRecordStatus. It is read by isTorveNixState, the popup calls and
     * syncSpeakerInfo. Being volatile, a write made on one thread is visible to reads on another.
     */
    volatile boolean isRecording;

    /**
     * Taken from the host callback in setVoiceLayoutCallback. mPlayCallback is registered on this
     * player there and removed again in onDestroy.
     */
    AudioPlayer mAudioPlayer;

    /**
     * Id of the current recording. startTorveNix, cancelTorveNix, clickMarkBtn, requestMarkInfo,
     * requestScreenShotInfo and saveScreenshotInfo all return early while it is empty.
     */
    String mVoiceId;

    private RenderConfig mRenderConfig;

    /**
     * Set by setBusinessType. The value ai_meeting makes fetchAndSaveAsrMapData query
     * getAsrMapLast(false) instead of getAsrMap2.
     */
    private String mBusinessType;

    /**
     * Start of a cloud translation session in milliseconds, or -1 when nothing is being timed. The
     * translate listeners set it when cloud translation turns on. recordTranslateEnd reports the
     * elapsed time and resets it to -1, so one session is reported at most once.
     */
    private long mTranStartTime = -1L;

    /**
     * 这里主要用于记录开启过asr后，判断翻译列表的模式
     * 当asr服务不可用后，还要判断是什么模式
     */
    private String mSuccessAsrLanguage;


    /**
     * Set to 1 or 2 only after addRecognizeTask succeeds, meaning transcription or translation.
     * cancelTorveNix reads it to choose report type 3 for translation and 1 for anything else,
     * including the initial -1.
     */
    private int mOfflineRecognizeStatus = OFFLINE_RECOGNIZE_STATUS_NONE;

    /**
     * Set when a summary task finishes, when a main block is inserted, or when a stored markdown
     * block has no slate JSON. saveAIBlockData clears it before scheduling the save, so each
     * request leads to at most one save.
     */
    private boolean requestSaveSummaryBlockData = false;

    /**
     * Plays the same role for the to-do block and is consumed by saveTodoBlockData. clickCheckbox
     * sets it and saves immediately.
     */
    boolean requestSaveTodoBlockData = false;

    /**
     * Set by setAudioFile. Offline recognition, tag syncing and loading-state restore all build on
     * this path, and restoreLoadingState and syncMarkAndTags return early when it is empty.
     */
    private String mAudioFilePath;

    /**
     * Last keyboard height seen, shared by the global layout listener and fitAsrEditCursor. Each
     * returns early when the new height equals this value, so only real changes trigger scrolling
     * or padding work.
     */
    private int mLastImeBottom = 0;

    /**
     * Height limit from setVoiceLayoutMaxHeight, -1 until it is set. fitAsrEditCursor resizes the
     * web view from this value only when it is positive.
     */
    private int mVoiceLayoutManHeight = -1;

    /**
     * Holds to-do work until execution is allowed. It starts not ready (the false argument) on a
     * main-looper handler. The to-do onAttach calls sendCondition once it has data, and
     * finishVoiceAIPreview sets ready and posts the queued tasks when the main block succeeds.
     */
    ConditionHandler mTodoBlockConditionHandler = new ConditionHandler(new Handler(Looper.getMainLooper()),
            false);

    /**
     * Every assignment here keeps it non-null: setFunctionClickListener swaps a null argument for
     * a new DefaultFunctionClickListener. Many handlers ask this listener first and stop when it
     * returns true.
     */
    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    /**
     * Last speaker info pushed or saved. syncSpeakerInfo, saveSpeakList and loadCachedData update
     * it.
     */
    private SpeakerInfo mLastSpeaker;


    /**
     * When false, handleAsrSettingsPopWindow skips the settings popup and switches straight to the
     * AsrItem child with id 2 through AsrChangeListener.
     */
    private boolean mShowAsrWindow = true;

    /**
     * Starts true and is set true again whenever updatePlayStatus receives playing. canPause reads
     * it for the record-card style.
     */
    private boolean hasPlayed = true;

    /**
     * Set when offline recognition fails with no network, and cleared at the start of every
     * addRecognizeTask. Together with mIsEmptyAsrContent it lets notifyNetworkStateChanged retry
     * transcription once a network is reported.
     */
    private boolean mNetworkError = false;

    /** Contains empty ASR text. */
    private boolean mIsEmptyAsrContent = false;


    private TagListPopWindow audioInfoPopWindow;

    /**
     * Flag supplied by the host. loadCachedData compares it with -2 to choose between showing the
     * ASR error and telling the page the content is empty.
     */
    private long mSpeechFlag = 0;

    /**
     * Set by contentsHasEdited and read back through isContentsEdited. Nothing in this class
     * resets it to false.
     */
    private boolean isContentEdited;

    private ActionModeInterceptor mActionModeInterceptor;

    /**
     * Set through setTranslatorUsed and copied into the speaker info that saveSpeakList stores.
     */
    private boolean mIsUsedTranslator = false;

    /**
     * Languages appended by setLanguage in call order, with duplicates kept. clearLanguage empties
     * it, and saveSpeakList writes it as an array into the saved speaker info.
     */
    private List<String> languageList = new ArrayList<>();

    /**
     * Scroll state reported by the page through updateTextRectScrollState. canScrollVertically
     * allows both directions for 0, only direction -1 for 1, and only positive directions for -1.
     */
    private int mTextReactScrollState;

    /**
     * Built by createPopWindowControl during renderView and rebuilt on every showAsrPopupWindowV2
     * call. It is null before renderView, so the popup entry points return early until then.
     */
    private AsrPopupWindowControl mPopWindowControl;

    /**
     * Set in initWebview and set to null by onFinishWebView. Once it is null, getContentView
     * returns null and the methods that check it do nothing.
     */
    private VoiceWebView mWebview;

    /**
     * Created lazily by initAudioSettings and dropped by releaseAudioSettingsView.
     */
    private AudioSettingsLayout mAudioSettingsView;

    /**
     * Object exposed to page script under the name appVoiceBridge. It is given this view, the
     * click listener and the audio player so that page events can call back into Java.
     */
    private VoiceJsAndroidInterface mJsAndroidInterface;

    /**
     * Internal play callback: forwards player events to the page and to mUserPlayCallback.
     */
    private PlayCallback mPlayCallback = new VoiceLayoutPlayCallback(this);

    // 摘要相关
    private AiSummaryBackgroundManager.SummaryUserCallback mSummaryCallback =
            new AiSummaryBackgroundManager.SummaryUserCallback() {
                // Called with the text accumulated so far when a running summary task is attached.
                // Empty text shows the main block as loading and any text as pending; the block is
                // then sent through setVoiceAIData, which queues it on MainHandler.
                @Override
                public void onAttach(BaseAiTask task, String accumulateData) {
                    VoiceLogger.logInfo(TAG, "onAccumulateData data:" + accumulateData
                            + "," + task.getTemplateId());
                    AIBlockItem item = new AIBlockItem("main", "markdown",
                            task.getTemplateId(), accumulateData);
                    if (TextUtils.isEmpty(accumulateData)) {
                        item.setStatus("loading");
                    } else {
                        item.setStatus("pending");
                    }
                    item.setTemplateId(task.getTemplateId());
                    setVoiceAIData(item);
                }

                @Override
                public void onFinish(AiTask task) {
                    // A null task is only logged, and the main block keeps whatever state the page
                    // shows.
                    if (task == null) {
                        VoiceLogger.logWarning(TAG, "onFinish, result is null");
                        return;
                    }
                    VoiceLogger.logInfo(TAG, "onFinish data:" + task.getSessionId());
                    // A failed task turns its error type into a result code, posts the error
                    // reminder and shows the matching tip in the main block. It returns before
                    // requestSaveSummaryBlockData is set, so a failed summary is never saved.
                    if (task.getStatus() == TaskStatus.FAILED) {
                        VoiceLogger.logError(TAG, "onFinish failed, " + task.getText()
                                + "," + task.getSummary());
                        int resCode = AIgcUtils.getSceneFromErrorType(task.getErrorType(), 4);
                        AIgcUtils.postErrorRemind(getContext(), task);
                        errorVoiceAIPreview("main", resCode, AIgcUtils.getErrorTipsByCode(resCode));
                        return;
                    }
                    // Sets the save request before asking the page to end the preview.
                    // saveAIBlockData only does anything if this flag is true when
                    // finishVoiceAIPreview later reports the main block as successful.
                    requestSaveSummaryBlockData = true;
                    endVoiceAIPreview("main");
                }

                @Override
                public void onResult(AiTask task) {
                    if (task == null) {
                        VoiceLogger.logWarning(TAG, "onResult, result is null");
                        return;
                    }
                    VoiceLogger.logInfo(TAG, "onResult data:"
                            + StringUtils2.safeLength(task.getSessionId()));
                    // Streams the task into the main block, passing getSessionId() as the markdown
                    // data. The script call is queued with post onto the UI thread.
                    voiceMarkdownFlowingShow("main", task.getSessionId());

                }
            };

    private AiSummaryBackgroundManager.SummaryUserCallback mSummaryTodoCallback =
            new AiSummaryBackgroundManager.SummaryUserCallback() {
                @Override
                public void onAttach(BaseAiTask task, String accumulateData) {
                    VoiceLogger.logInfo(TAG, "todo onAccumulateData data:" + accumulateData
                            + "," + task.getTemplateId());
                    // Only non-empty accumulated text signals mTodoBlockConditionHandler. An empty
                    // call still sends a block to the page.
                    if (!TextUtils.isEmpty(accumulateData)) {
                        mTodoBlockConditionHandler.sendCondition();
                    }
                    AIBlockItem item = new AIBlockItem("sub", "suggestions",
                            task.getTemplateId(), accumulateData);
                    String toDoTitle = I18nMapHelper.getMap().get("todoSuggestionsTitle");
                    if (TextUtils.isEmpty(toDoTitle)) {
                        toDoTitle = I18nMapHelper.getMap().get("smartmeeting_todo_title");
                    }
                    item.setTitle(toDoTitle);
                    setVoiceAIData(item);
                }

                @Override
                public void onFinish(AiTask task) {
                    if (task == null) {
                        VoiceLogger.logWarning(TAG, "todo, result is null");
                        return;
                    }
                    VoiceLogger.logInfo(TAG, "onFinish data:" + task.getSessionId());
                    // Same failure handling as the summary callback, except that the error tip
                    // goes to the sub block and the to-do save flag stays unset.
                    if (task.getStatus() == TaskStatus.FAILED) {
                        VoiceLogger.logError(TAG, "onFinish failed, " + task.getText()
                                + "," + task.getSummary());
                        int resCode = AIgcUtils.getSceneFromErrorType(task.getErrorType(), 4);
                        AIgcUtils.postErrorRemind(getContext(), task);
                        errorVoiceAIPreview("sub", resCode, AIgcUtils.getErrorTipsByCode(resCode));
                        return;
                    }
                    // Marks the to-do block for saving. saveTodoBlockData clears the flag when it
                    // acts on it.
                    requestSaveTodoBlockData = true;
                    endVoiceAIPreview("sub");
                }

                @Override
                public void onResult(AiTask task) {
                    if (task == null) {
                        VoiceLogger.logWarning(TAG, "todo, result is null");
                        return;
                    }
                    VoiceLogger.logInfo(TAG, "onResult data:"
                            + StringUtils2.safeLength(task.getSessionId()));
                    voiceMarkdownFlowingShow("sub", task.getSessionId());
                }
            };

    // Keeps the cursor visible when the soft keyboard changes height.
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visibleFrame = new Rect();
                    getWindowVisibleDisplayFrame(visibleFrame);
                    // The keyboard height is the root view height minus the bottom of the visible
                    // frame. A 2400 px root with a visible bottom at 1500 gives 900. An unchanged
                    // value returns at once.
                    int imeBottom = getRootView().getHeight() - visibleFrame.bottom;
                    if (imeBottom == mLastImeBottom) {
                        return;
                    }
                    mLastImeBottom = imeBottom;
                    // Only a shown keyboard schedules a cursor scroll. A closed keyboard (0) just
                    // records the new height.
                    if (imeBottom > 0 && mJsBridge != null) {
                        postDelayed(() -> scrollCursorIntoView(VoiceLayout.this), SCROLL_CURSOR_DELAY);
                    }
                }
            };

    /**
     * Builds the web view and bridge immediately. renderView still has to be called before the
     * page receives any config.
     */
    public VoiceLayout(Context context) {
        super(context);
        initWebview(context);
    }

    /**
     * Forwards to the bridge's own four-argument setHighlightByTime with the last flag false. This
     * is separate from the static six-argument setHighlightByTime further down, which builds the
     * call text itself.
     */
    public static void highlightByTime(VoiceLayout layout, int[][] viewRange, String segmentId, String pid) {
        layout.mJsBridge.setHighlightByTime(viewRange, segmentId, pid, false);
    }

    /**
     * The answer arrives as a string. Null, empty and the literal text null all reach the callback
     * as null, and anything else is passed through unchanged. Without a bridge the callback is
     * never called.
     */
    public static void getAsrMapCache(VoiceLayout layout, ValueCallback<String> callback) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        jsBridge.evaluateScript("getAsrMapCache(false)", "voiceBridge.", value -> {
            VoiceLogger.logInfo(TAG, "getAsrMapCache called");
            if (value != null && !TextUtils.isEmpty(value.toString()) && !"null".equals(value.toString())) {
                callback.onReceiveValue(value.toString());
                return;
            }
            VoiceLogger.logWarning(TAG, "getAsrMapCache data null");
            callback.onReceiveValue(null);
        });
    }

    /**
     * result is inserted into the script as written, so it must already be a valid JavaScript
     * expression such as a JSON object.
     */
    public static void onTranslateResult(VoiceLayout layout, String result) {
        layout.mJsBridge.evaluateScript("onTranslateResult(" + result + ")", "voiceBridge.", null);
    }

    /**
     * Expects mJsBridge to be set. The layout listener, fitAsrEditCursor and setRestartAsrEnabled
     * schedule it with postDelayed.
     */
    public static void scrollCursorIntoView(VoiceLayout layout) {
        layout.mJsBridge.evaluateScript("scrollCursorIntoView()", "voiceBridge.", null);
    }

    public static void setTextVisible(VoiceLayout layout, boolean visible) {
        layout.mJsBridge.evaluateScript("setTextVisible(" + visible + ")", "voiceBridge.", null);
    }

    /**
     * Returns quietly when there is no bridge. disableEvent(boolean) reaches it through
     * MainHandler.runOnMainThread.
     */
    public static void disableEvent(VoiceLayout layout, boolean disable) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "disableEvent  " + disable);
        jsBridge.evaluateScript("disableEvent(" + disable + ")", "voiceBridge.", null);
    }

    public static void switchSubtitlesModel(VoiceLayout layout, boolean isSubtitles) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchSubtitlesModel:" + isSubtitles);
        layout.mJsBridge.evaluateScript("switchSubtitlesModel(" + isSubtitles + ")", "voiceBridge.", null);
    }

    public static void highlightSegment(VoiceLayout layout, int[][] viewRange, String segmentId) {
        layout.mJsBridge.setHighlightByTime(viewRange, segmentId, "", false);
    }

    public static void setShowTips(VoiceLayout layout, boolean show) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "isShowTips" + show);
        layout.mJsBridge.evaluateScript("isShowTips(" + show + ")", "voiceBridge.", null);
    }

    public static void setScrollToBottomButtonHostMode(VoiceLayout layout, boolean hostMode) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "setScrollToBottomButtonHostMode:" + hostMode);
        layout.mJsBridge.evaluateScript("setScrollToBottomButtonHostMode(" + hostMode + ")", "voiceBridge.",
                null);
    }

    /**
     * Dismisses the settings view and clears its listener before dropping the reference. The next
     * settings click makes initAudioSettings create a fresh AudioSettingsLayout.
     */
    public static void releaseAudioSettingsView(VoiceLayout layout) {
        AudioSettingsLayout settingsView = layout.mAudioSettingsView;
        if (settingsView != null) {
            settingsView.dismiss2();
            layout.mAudioSettingsView.listener = null;
        }
        layout.mAudioSettingsView = null;
    }

    /**
     * image is inserted without quoting, so it must already be a JS expression such as a quoted
     * URL. extra is wrapped in single quotes directly. Nothing is sent when the bridge is null.
     */
    public static void insertImage(VoiceLayout layout, String image, boolean flag, String extra) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logError("VoicePanelJsBridge", "insertImage:" + image);
            jsBridge.evaluateScript("insertImage(" + image + "," + flag + ",'" + extra + "')", "voiceBridge.",
                    null);
        }
    }

    public static void handleAsrMapData(VoiceLayout layout, Consumer<String> consumer, String value) {
        // Null, empty, the literal text null, unparsable JSON and a bean with an empty list all
        // give the consumer an empty string and skip the save. Valid input goes to the consumer
        // first and then to the host's saveAsrMapData, both as the original JSON string.
        if (value == null || TextUtils.isEmpty(value) || "null".equals(value)) {
            VoiceLogger.logWarning(TAG, "saveAsrMapData value is null");
            if (consumer != null) {
                consumer.accept("");
            }
            return;
        }
        VoiceLogger.logInfo(TAG, "saveAsrMapData, value:" + value.length());
        SaveAsrBean asrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
        if (asrBean == null || CommonUtils2.isEmpty(asrBean.getList())) {
            VoiceLogger.logWarning(TAG, "saveAsrMapData saveAsrBean is empty");
            if (consumer != null) {
                consumer.accept("");
            }
            return;
        }
        if (consumer != null) {
            consumer.accept(value);
        }
        layout.mVoiceLayoutCallback.saveAsrMapData(value);
    }

    /**
     * Sends an object whose data member holds the live results and whose list member holds the
     * text captured at pause time. A null pause list is replaced by an empty one, so the page
     * always receives an array under list.
     */
    public static void onAsrResultsWithPaused(VoiceLayout layout, List<?> results, List<?> contentsWhenPause) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("data", results);
            if (contentsWhenPause == null) {
                VoiceLogger.logWarning("VoicePanelJsBridge", "onAsrResults asrContentsWhenPause is null.");
                contentsWhenPause = new ArrayList<>();
            }
            map.put("list", contentsWhenPause);
            String json = JsonUtils2.toJsonString(map);
            VoiceLogger.logInfo("VoicePanelJsBridge", "onAsrResults v2:" + StringUtils2.safeLength(json));
            jsBridge.evaluateScript("onAsrResults(" + json + ")", "voiceBridge.", null);
        }
    }

    /**
     * Clears any highlight by sending a null range and empty segment and paragraph ids.
     */
    public static void clearHighlight(VoiceLayout layout) {
        layout.mJsBridge.setHighlightByTime(null, "", "", false);
    }

    public static void setRestartAsrEnabled(VoiceLayout layout, boolean enabled) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "setRestartAsrEnabled  " + enabled);
            jsBridge.evaluateScript("setRestartAsrEnabled(" + enabled + ")", "voiceBridge.", null);
            // Enabling also schedules scrollCursorIntoView after SCROLL_CURSOR_DELAY. Disabling
            // only changes the button state.
            if (enabled) {
                layout.postDelayed(() -> scrollCursorIntoView(layout), SCROLL_CURSOR_DELAY);
            }
        }
    }

    public static void syncSummary(VoiceLayout layout, String summary, boolean flag) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        // The arguments become summary,'',flag. summary is inserted as written and must be a JS
        // expression, and the empty string literal fills the middle parameter.
        String content = summary + ",''," + flag;
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncSummary  content = " + content);
        jsBridge.callVoiceBridge("syncSummary", content, null);
    }

    public static void showLowBatteryOrSpaceTips(VoiceLayout layout, String tips) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "showLowBatteryTips" + tips);
        // tips is wrapped in single quotes directly rather than going through quoteJsString like
        // removeTips does.
        layout.mJsBridge.evaluateScript("showLowBatteryOrSpaceTips('" + tips + "')", "voiceBridge.", null);
    }

    public static void getAsrText(VoiceLayout layout, ValueCallback<String> callback) {
        layout.mJsBridge.evaluateScript("getAsrText()", "voiceBridge.", callback);
    }

    /**
     * Turns the page's block JSON into AiBlockData under the fixed template call-summary-normal
     * and stores it in the summary manager's data source under type_ai_summary_block. A missing
     * callback or manager, or data that is not a JSON object, stops without saving.
     */
    public static void saveAIBlockData(VoiceLayout layout, String data) {
        VoiceLayoutCallback layoutCallback = layout.mVoiceLayoutCallback;
        if (layoutCallback != null && layoutCallback.getAiSummaryManager() != null) {
            AiSummaryManager aiSummaryManager = layout.mVoiceLayoutCallback.getAiSummaryManager();
            JsonObject object = JsonUtils2.parseJsonObject(data);
            if (object == null) {
                VoiceLogger.logWarning(TAG, "onFinish saveData json is null");
                return;
            }
            String slateJson = "";
            String dataType = JsonUtils2.getString(object, "dataType", "");
            VoiceLogger.logInfo(TAG, "saveAIBlockData templateId:call-summary-normal," + dataType);
            if (TextUtils.isEmpty("call-summary-normal")) {
                VoiceLogger.logWarning(TAG, "saveAIBlockData templateId is null");
                return;
            }
            AiBlockData blockData = new AiBlockData("call-summary-normal");
            // For dataType markdown, content and an optional slate tree are kept. For example,
            // {dataType: markdown, content: "# A", slateJson: []} saves only the markdown, because
            // an empty slate array is skipped. Any other dataType keeps only contentHTML.
            if ("markdown".equals(dataType)) {
                blockData.setMarkDown(JsonUtils2.getString(object, "content", ""));
                JsonElement element = object.get("slateJson");
                if (element != null) {
                    slateJson = JsonUtils2.toJsonString(element);
                }
                VoiceLogger.logInfo(TAG, "saveAIBlockData slateJson:" + StringUtils2.safeLength(slateJson));
                if (!JsonUtils2.isEmpty(JsonUtils2.parseJsonArray(slateJson))) {
                    blockData.setSlateJson(slateJson);
                }
            } else {
                blockData.setContentHTML(JsonUtils2.getString(object, "contentHTML", ""));
            }
            // The title always comes from the i18n key aiSummaryTitle, whatever the page sent.
            blockData.setTitle(I18nMapHelper.getMap().get("aiSummaryTitle"));
            DelegatingDataSource dataSource = aiSummaryManager.getDataSource();
            String json = JsonUtils2.toJsonString(blockData);
            dataSource.saveData("type_ai_summary_block", json);
            return;
        }
        VoiceLogger.logWarning(TAG, "onFinish saveData null");
    }

    public static void fetchAndSaveAsrMapData(VoiceLayout layout, Consumer<String> consumer) {
        VoiceLogger.logInfo(TAG, "saveAsrMapData run ");
        ValueCallback<String> callback = value -> handleAsrMapData(layout, consumer, value);
        // Both branches end in handleAsrMapData. Only the ai_meeting business type asks the page
        // for getAsrMapLast(false).
        if (TextUtils.equals(layout.mBusinessType, "ai_meeting")) {
            layout.mJsBridge.evaluateScript("getAsrMapLast(" + false + ")", "voiceBridge.", callback);
            return;
        }
        layout.mJsBridge.getAsrMap2(callback);
    }

    public static void syncAsrMap(VoiceLayout layout, String asrText, long fadeInMs) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncAsrMap, fadeInMs:" + fadeInMs);
        // asrText is inserted unquoted, so it must be JSON text. fadeInMs follows it as a plain
        // number.
        jsBridge.evaluateScript("syncAsrMap(" + asrText + "," + fadeInMs + ")", "voiceBridge.", null);
    }

    public static void saveAsrCacheMapData(Object value) {
        // Stores only values that are non-empty and not the literal text null, so a failed page
        // query leaves the previous cache in place.
        if (value != null
                && !TextUtils.isEmpty(value.toString()) && !"null".equals(value.toString())) {
            AsrCache.InstanceHolder.INSTANCE.saveCacheAsrMap(value.toString());
            VoiceLogger.logInfo(TAG, "saveAsrCacheMapData value");
        }
    }

    public static void setHighlight(VoiceLayout layout, String highlight) {
        layout.mJsBridge.evaluateScript("setHighlight(" + highlight + ")", "voiceBridge.", null);
    }

    public static void removeTips(VoiceLayout layout, String text) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        // Expects a bridge. text goes through quoteJsString, so it reaches the page as a string
        // literal.
        jsBridge.callVoiceBridge("removeTips", jsBridge.quoteJsString(text), null);
    }

    public static void setFontSizeByLevel(VoiceLayout layout, int level) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            // Uses the window. prefix instead of voiceBridge., so it calls a global page function.
            jsBridge.evaluateScript("setFontSizeByLevel(" + level + ")", "window.", null);
        }
    }

    public static void setBackdropFilter(VoiceLayout layout, boolean enabled) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "setBackdropFilter:" + enabled);
            jsBridge.evaluateScript("setBackdropFilter(" + enabled + ")", "voiceBridge.", null);
        }
    }

    public static void sendVoiceAIData(VoiceLayout layout, AIBlockItem item, boolean needAnimation) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "setVoiceAIData, needAnimation:" + needAnimation);
        // Serialises the item to a JsonObject and adds needAnimation to it. If the item cannot be
        // serialised, nothing is sent.
        JsonObject object = JsonUtils2.toJsonObject(item);
        if (object == null) {
            VoiceLogger.logError("VoicePanelJsBridge", "setVoiceAIData null data");
            return;
        }
        object.addProperty("needAnimation", Boolean.valueOf(needAnimation));
        layout.mJsBridge.evaluateScript("setVoiceAIData(" + JsonUtils2.toJsonString(object) + ")", "voiceBridge.",
                null);
    }

    public static void ttsStopTrackingWords(VoiceLayout layout) {
        layout.mJsBridge.evaluateScript("ttsStopTrackingWords()", "voiceBridge.", null);
    }

    public static void onAsrResults(VoiceLayout layout, List<?> results) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            // Same payload shape as onAsrResultsWithPaused, with an always-empty list.
            HashMap<String, Object> map = new HashMap<>();
            map.put("data", results);
            map.put("list", new ArrayList<>());
            String json = JsonUtils2.toJsonString(map);
            VoiceLogger.logInfo("VoicePanelJsBridge", "onAsrResults:" + StringUtils2.safeLength(json));
            jsBridge.evaluateScript("onAsrResults(" + json + ")", "voiceBridge.", null);
        }
    }

    public static void handleSpeakSelect(VoiceLayout layout, SpeakerInfo selected, SpeakerInfo speaker) {
        // If the listener consumes the selection, nothing else happens, not even the reports.
        // Otherwise the speaker info is pushed to the page and saveSpeakList runs 100 ms later.
        // Both usage reports are sent even when there is no bridge.
        if (layout.mFunctionClickListener.onSpeakSelect(selected)) {
            VoiceLogger.logWarning(TAG, "onSpeakSelect is consumed by other module");
            return;
        }
        if (layout.mJsBridge != null) {
            layout.syncSpeakerInfo(speaker);
            layout.postDelayed(() -> layout.saveSpeakList(), 100L);
        }
        Context context = layout.getContext();
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportAsrSpeakerFilter context null.");
        } else {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("USERPACKAGE", PackageUtils.getPackageName(context));
            EventReporter.reportOnceEventWithMap(context, 699, params, true);
        }
        EventReporter.reportVoiceLayout(layout.getContext(), 8, layout.getPageReportParam());
    }

    public static void switchWaveTime(VoiceLayout layout, boolean showTime) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        jsBridge.evaluateScript("switchWaveTime(" + showTime + ")", "voiceBridge.", null);
    }

    public void bindAudioSettingsManager(AudioSettingsManager audioSettingsManager) {
        mAudioSettingsManager = audioSettingsManager;
    }

    public void setFunctionClickListener(FunctionClickListener listener) {
        // The JS interface receives the argument as given, which may be null, while the field
        // falls back to a new DefaultFunctionClickListener.
        if (mJsAndroidInterface != null) {
            mJsAndroidInterface.setDefaultFunctionClickListener(listener);
        }
        mFunctionClickListener = listener == null ? new DefaultFunctionClickListener() : listener;
    }

    public void updateOfflineStatus(boolean isTorveNix) {
        // Does nothing before renderView has set mRenderConfig.
        if (mRenderConfig != null) mRenderConfig.setIsTorveNix(isTorveNix);
    }

    /**
     * 获取语音记录名称
     *
     * @return 当前语音asr语言名称
     */
    public String getAsrDisplayName() {
        // Returns an empty string when there is no config or no ASR state, so callers can measure
        // it without a null check.
        if (mRenderConfig == null) {
            return "";
        }
        AsrStatus status = mRenderConfig.getAsrState();
        return status != null ? status.getDisplayName() : "";
    }

    public boolean canScrollVertically(MotionEvent event, int direction) {
        // Touches outside this view never claim the scroll. Inside it, direction -1 is allowed for
        // states 0 and 1, and every other direction for states 0 and -1.
        if (!UiUtils2.isTouchInsideView(this, event)) {
            return false;
        }
        if (direction == -1) {
            return mTextReactScrollState == 0 || mTextReactScrollState == 1;
        }
        return mTextReactScrollState == 0 || mTextReactScrollState == -1;
    }

    /**
     * 获取标签栏高度
     */
    public float getVoiceLayoutTabsHeight() {
        return getVoiceCardTabsHeight();
    }

    private float getVoiceCardTabsHeight() {
        float voiceCardTabsHeight = 0;
        if (mRenderConfig == null) {
            return voiceCardTabsHeight;
        }
        List<RenderConfig.TabConfig> tabs = mRenderConfig.getTabs();
        // 56dp when the config has at least one tab, otherwise 0. It is also 0 before renderView.
        if (tabs != null && !tabs.isEmpty()) {
            voiceCardTabsHeight = CommonUtils2.dpToPx(getContext(), 56);
            VoiceLogger.logInfo("SmartVoiceLayout", "voiceCardTabsHeight = " + voiceCardTabsHeight);
        }
        return voiceCardTabsHeight;
    }
    /**
     * Object prefix passed to evaluateScript for the page's voiceBridge functions.
     */
    private static final String JS_OBJECT_NAME_VOICE_BRIDGE = "voiceBridge.";
    private static final long DELAY_SCROLL_CURSOR_POSITION_TO_TOP = 300L;
    /**
     * One hour in milliseconds. checkTorveNixConditions doubles it to 7,200,000 ms.
     */
    private static final long MILLI_SECOND_HOUR = 3600 * 1000;

    public static void syncMarkAndTags(VoiceLayout voiceLayout, List markInfos) {
        VoiceLogger.logWarning(TAG, "requestAllMarkInfo empty");
        // An empty mark list stops before anything is sent. A missing audio path stops after the
        // page update but before the tag repository is touched.
        if (CollectionUtils.isEmpty(markInfos)) {
            return;
        }
        voiceLayout.syncMarkInfo(JsonUtils2.toJsonString(markInfos));
        TagRepository tagRepository = TagRepository.INSTANCE;
        String audioFilePath = voiceLayout.mAudioFilePath;
        if (TextUtils.isEmpty(audioFilePath)) {
            Log.i("TagRepo", "Tags had synced.");
            return;
        }
        // The syncing flag stops a second caller from rebuilding tags while a sync is running;
        // this method sets it and reloadTags clears it.
        if (tagRepository.syncing) {
            Log.i("TagRepo", "Not to sync tags is syncing .");
            return;
        }
        // currentTag and syncing are set before reloadTags runs, so any caller that arrives
        // meanwhile sees syncing and returns.
        tagRepository.currentTag = audioFilePath;
        tagRepository.syncing = true;
        Log.i("TagRepo", "syncTags mPath: " + tagRepository.currentTag);
        tagRepository.reloadTags(tagRepository.buildTags(audioFilePath, markInfos));
        // The in-memory tag list is replaced with reloadedTags, the list reloadTags just stored,
        // and a "refresh_invalidate" event then tells listeners to redraw.
        tagRepository.tags.clear();
        tagRepository.tags.addAll(tagRepository.reloadedTags);
        LyricCache.getInstance().publish("refresh_invalidate");
    }

    public static void notifyAsrTailing(VoiceLayout voiceLayout) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "asrTailing");
        // Expects a bridge. asrTailing reaches it through MainHandler.post.
        jsBridge.evaluateScript("asrTailing()", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void switchTabJs(VoiceLayout voiceLayout, String tab, boolean isSwitchTabFlag) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        // tab is quoted and the flag is written as a boolean literal.
        jsBridge.callVoiceBridge("switchTab", jsBridge.quoteJsString(tab) + "," + isSwitchTabFlag, null);
    }

    public static void showAsrLoading(VoiceLayout voiceLayout, boolean show, String content, String cancel, String active) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        // updateAsrLoading maps its four arguments to show, content, cancel and active.
        // addRecognizeTask uses active Translate or Asr. The values travel inside one JSON object
        // rather than as separate arguments.
        JsonObject object = new JsonObject();
        object.addProperty("show", Boolean.valueOf(show));
        object.addProperty("content", content);
        object.addProperty("cancel", cancel);
        object.addProperty("active", active);
        jsBridge.evaluateScript("asrLoading(" + JsonUtils2.toJsonString(object) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void addTipsWithId(VoiceLayout voiceLayout, String tips, boolean ellipses, String tipsId) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        Map<String, Object> map = new HashMap<>();
        map.put("ellipses", ellipses);
        map.put("tipsId", tipsId);
        String options = JsonUtils2.toJsonString(map);
        // The arguments are the quoted tip, false, the style primary and an options object.
        // addEllipsesTips passes its first parameter here as the tip text and its third as tipsId.
        jsBridge.callVoiceBridge("addTips",
                jsBridge.quoteJsString(tips) + ",false," + jsBridge.quoteJsString("primary") + "," + options, null);
    }

    public static void addTipsSimple(VoiceLayout voiceLayout, String tips, boolean isPlaying, String tipStyle) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        // addTips passes tipsId as the tip text, isFinal as the isPlaying flag and errorType as
        // the style.
        jsBridge.evaluateScript("addTips(" + jsBridge.quoteJsString(tips) + "," + isPlaying + "," + jsBridge.quoteJsString(tipStyle) + ")",
                JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void splitVoiceJs(VoiceLayout voiceLayout, String voiceId, VoiceSplit voiceSplit) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "splitVoice voiceId: " + voiceId);
        // Expects a bridge. A split that cannot be turned into a JsonObject is dropped after an
        // error log.
        JsonObject object = JsonUtils2.toJsonObject(voiceSplit);
        if (object == null) {
            VoiceLogger.logError("VoicePanelJsBridge", "splitVoice null data");
            return;
        }
        jsBridge.evaluateScript("splitVoice(" + jsBridge.quoteJsString(voiceId) + "," + JsonUtils2.toJsonString(object) + ")",
                JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void applyDarkMode(VoiceLayout voiceLayout, boolean dark) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "setDarkMode isDarkMode: " + dark);
        jsBridge.evaluateScript("setDarkMode(" + dark + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void syncMindMap(VoiceLayout voiceLayout, String src, String id, boolean isSyncAll) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("src", src);
        map.put("id", id);
        // The arguments are an object {src, id}, an empty string literal and isSyncAll.
        jsBridge.callVoiceBridge("syncMind", JsonUtils2.toJsonString(map) + ",''," + isSyncAll, null);
    }

    public static void reportVoiceAIPreviewError(VoiceLayout voiceLayout, String itemId, int errorCode, String message) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "errorVoiceAIPreview:" + itemId + "," + errorCode + "," + message);
        // Expects a bridge. errorVoiceAIPreview queues it with post from the summary callbacks.
        jsBridge.evaluateScript("errorVoiceAIPreview(" + jsBridge.quoteJsString(itemId) + "," + errorCode + ","
                + jsBridge.quoteJsString(message) + ")",
                JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void syncAudioMethodInfo(VoiceLayout voiceLayout, String displayName, String methodKey, String details) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncAudioMethod:" + displayName + "," + methodKey + "," + details);
        Map<String, Object> map = new HashMap<>();
        map.put("displayName", displayName);
        map.put("key", methodKey);
        // details is sent under the key asrDescription.
        map.put("asrDescription", details);
        jsBridge.evaluateScript("syncAudioMethod(" + JsonUtils2.toJsonString(map) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    private void addRecognizeTask(File file, String voiceEventId, String category) {
        // Overload without a transcript bean, so the time estimate in addRecognizeTask comes from
        // the audio alone.
        addRecognizeTask(file, voiceEventId, category, null);
    }

    private AsrResultBean asrToAsrAsrResultBean(AsrStatus uiDataBean) {
        // Fills the result bean from the status, using getAsrLanguage for both the second and the
        // fourth constructor argument.
        return new AsrResultBean(uiDataBean.isOn(), uiDataBean.getAsrLanguage(),
                uiDataBean.getDisplayName(), uiDataBean.getAsrLanguage());
    }

    public static void cancelAsrResultJs(VoiceLayout voiceLayout, String detail) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "cancelAsrResult:" + detail);
        jsBridge.evaluateScript("cancelAsrResult(" + jsBridge.quoteJsString(detail) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void getControlClientRect(VoiceLayout voiceLayout, ValueCallback<String> callback) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        // Asks the page for the client rect of the element named control. getControlHeight calls
        // this with MainHandler.post.
        jsBridge.evaluateScript("getElementClientRect('" + "control" + "')", JS_OBJECT_NAME_VOICE_BRIDGE, callback);
    }

    final boolean canPause() {
        // Without a config nothing can pause. The record-card style can pause only while playing
        // or after it has played, and every other style can always pause.
        if (mRenderConfig == null) {
            return false;
        }
        if (isSupportRecordCard()) {
            return isPlaying() || hasPlayed;
        }
        return true;
    }

    final boolean checkTorveNixConditions(String sourcePath, String targetPath) {
        // Both checks read mAudioFilePath. Files of two hours or more (2 × 3,600,000 = 7,200,000
        // ms) are refused with the duration toast.
        if (MediaUtils.isDurationAtLeast(new File(mAudioFilePath), 2 * MILLI_SECOND_HOUR)) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions MediaDurationExceed");
            ToastUtil.getInstance().showToast(getContext(), R.string.hvc_text_convert_file_duration_exceed);
            return false;
        }
        // The second check uses a fixed size value and shows the length-exceeded toast. The method
        // returns true only when neither check trips.
        if (MediaUtils.isFileDurationAtLeast(new File(mAudioFilePath), 209715200L)) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions MediaFileLengthExceed");
            ToastUtil.getInstance().showToast(getContext(), R.string.hvc_text_convert_file_length_exceed);
            return false;
        }
        return true;
    }

    final boolean checkTorveNixNetWorkConditions(String sourcePath, String targetPath) {
        TextUtils.isEmpty(targetPath);
        // Returns false with a toast when no network is connected. startAsrInner,
        // restartVoiceToText and the translate listeners call it before checkTorveNixConditions.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            VoiceLogger.logWarning(TAG, "checkTorveNixConditions no network");
            ToastUtil.getInstance().showToast(getContext(), R.string.hvc_text_convert_no_network);
            return false;
        }
        return true;
    }

    private JsAsrSelection createJsAsrSelection() {
        // A saved selection is reused and stamped with mSuccessAsrLanguage when that is set.
        // Without a saved selection, a new one is built from that language alone. With neither,
        // the result is null and saveSpeakList leaves the field unset.
        SpeakerInfo speakerInfo = getSavedSpeakerInfo();
        if (speakerInfo != null && speakerInfo.getJsAsrSelection() != null) {
            JsAsrSelection result = speakerInfo.getJsAsrSelection();
            if (TextUtils.isEmpty(mSuccessAsrLanguage)) {
                return result;
            }
            result.setSuccessAsrLanguage(mSuccessAsrLanguage);
            return result;
        }
        if (!TextUtils.isEmpty(mSuccessAsrLanguage)) {
            return new JsAsrSelection(mSuccessAsrLanguage);
        }
        return null;
    }

    private void createPopWindowControl(RenderConfig renderConfig) {
        // Passes the style type and the four ability flags, in this order, to the six-argument
        // overload. That overload replaces any previous AsrPopupWindowControl with a new one on
        // every call.
        createPopWindowControl(getContext(), renderConfig.getStyleType(),
                renderConfig.isSupportAllLanguageAbility(), renderConfig.isSupportTorveNix(),
                renderConfig.isOnlySupportChineseAbility(), renderConfig.isOnlySupportChineseAndEnglishAbility());
    }

    private AIBlockItem createRenderAIBlockItem() {
        // Runs on a common-pool thread from renderVoiceCard and rebuilds the main block from
        // storage. Markdown is tried first, then HTML, then a positive background error code.
        // Anything else yields null and no main block is rendered.
        AiSummaryManager aiSummaryManager = mVoiceLayoutCallback.getAiSummaryManager();
        if (aiSummaryManager == null) {
            return null;
        }
        AiBlockData data = JsonUtils2.fromJsonToType(aiSummaryManager.getDataSource().getBlock(),
                AiBlockData.class);
        if (data == null) {
            return null;
        }
        String contentId = data.getTemplateId();
        VoiceLogger.logInfo(TAG, "createRenderAIBlockItem," + contentId);
        if (!TextUtils.isEmpty(data.getMarkDown())) {
            AIBlockItem itemResult = new AIBlockItem("main", "markdown", contentId, data.getMarkDown());
            itemResult.setStatus("success");
            JsonArray slateJson = JsonUtils2.parseJsonArray(data.getSlateJson());
            // A markdown block whose slate JSON is missing or empty sets
            // requestSaveSummaryBlockData, so a later saveAIBlockData call will write the block
            // again.
            requestSaveSummaryBlockData = JsonUtils2.isEmpty(slateJson);
            VoiceLogger.logInfo(TAG, "createRenderAIBlockItem," + requestSaveSummaryBlockData);
            return itemResult;
        } else if (!TextUtils.isEmpty(data.getContentHTML())) {
            return new AIBlockItem("main", "html", contentId, data.getContentHTML());
        } else if (data.getBackgroundErrorCode() > 0) {
            return new AIBlockItem("main",
                    new AIBlockItem.AIError(data.getBackgroundErrorCode(),
                            AIgcUtils.getErrorTipsByCode(data.getBackgroundErrorCode())));
        }
        return null;
    }

    private List<AIBlockItem> createRenderAIBlockItems() {
        // The summary block goes first and the to-do block second. Missing items are skipped, so
        // the list holds zero, one or two blocks.
        List<AIBlockItem> aiBlockItems = new ArrayList<>();
        AIBlockItem summaryBlockItem = createRenderAIBlockItem();
        AIBlockItem todoBlockItem = createRenderTodoBlockItem();
        if (summaryBlockItem != null) {
            aiBlockItems.add(summaryBlockItem);
        }
        if (todoBlockItem != null) {
            aiBlockItems.add(todoBlockItem);
        }
        return aiBlockItems;
    }

    private AIBlockItem createRenderTodoBlockItem() {
        AiSummaryManager aiSummaryManager = mVoiceLayoutCallback.getAiSummaryManager();
        if (aiSummaryManager == null) {
            return null;
        }
        AiBlockData aiTodoBlockResult = JsonUtils2.fromJsonToType(
                aiSummaryManager.getDataSource().getLastSaveData("type_ai_summary_todo_block"),
                AiBlockData.class);
        if (aiTodoBlockResult == null) {
            return null;
        }
        AIBlockItem todoBlockItem = null;
        String contentId = aiTodoBlockResult.getTemplateId();
        VoiceLogger.logInfo(TAG, "createRenderAIBlockItem," + contentId);
        if (!TextUtils.isEmpty(aiTodoBlockResult.getMarkDown())) {
            todoBlockItem = new AIBlockItem("todo", "markdown", contentId, aiTodoBlockResult.getMarkDown());
            todoBlockItem.setStatus("success");
            JsonArray slateJson = JsonUtils2.parseJsonArray(aiTodoBlockResult.getSlateJson());
            requestSaveTodoBlockData = JsonUtils2.isEmpty(slateJson);
            VoiceLogger.logInfo(TAG, "createRenderTodoBlockItem," + requestSaveTodoBlockData);
        }
        return todoBlockItem;
    }

    public static void setFilterMenuActiveJs(VoiceLayout voiceLayout, int selectedFilterItem) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "setFilterMenuActive  " + selectedFilterItem);
            jsBridge.evaluateScript("setFilterMenuActive(" + selectedFilterItem + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
        }
    }

    private void dealOnlyChineseAsrAbility(String onlyChineseAsrStatus) {
        // Toggles rather than opening a menu. A status that is on is switched off with the
        // record-to-text label and passed to closeAsrInner. A status that is off is switched on as
        // Mandarin Chinese and passed to startAsrInner. Unparsable JSON does nothing.
        AsrStatus result = JsonUtils2.fromJsonToObject(onlyChineseAsrStatus, AsrStatus.class);
        if (result != null) {
            if (result.isOn()) {
                result.setOn(false);
                result.setDisplayName(getContext().getString(R.string.asr_record_to_text));
                closeAsrInner(result);
            } else {
                result.setOn(true);
                result.setSrcLanguage(Language.CN);
                result.setDisplayName(getContext().getString(R.string.asr_language_Chinese_Mandarin));
                startAsrInner(result);
            }
        }
    }

    public static void switchRtlLayout(VoiceLayout voiceLayout, boolean isRtl) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        Map map = I18nMapHelper.getMap();
        // The page receives the RTL flag and the whole i18n map in a single call.
        jsBridge.evaluateScript("switchRtl(" + isRtl + "," + JsonUtils2.toJsonString(map) + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    public static void switchScrollToBottomVisibility(VoiceLayout voiceLayout, boolean visible) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchScrollToBottomButtonVisibility:" + visible);
        jsBridge.evaluateScript("switchScrollToBottomButtonVisibility(" + visible + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    final void endVoiceAIPreview(String voiceId) {
        // View.post runs the page call on the UI thread, whatever thread the summary callback
        // used.
        post(() -> endVoiceAiPreview(this, voiceId));
    }

    final void errorVoiceAIPreview(String itemId, int errorCode, String message) {
        post(() -> reportVoiceAIPreviewError(this, itemId, errorCode, message));
    }

    /**
     * Keeps the edit cursor above the keyboard by padding the bottom of this view. It acts only
     * while the view is visible (0 is View.VISIBLE), only for the recorder type or an editable ASR
     * config, and only when the IME inset changed since the last call.
     */
    final void fitAsrEditCursor() {
        if (0 != getVisibility()) {
            return;
        }
        if (!"recorder".equals(getRenderConfigType()) && !isAsrEditable()) {
            return;
        }
        WindowInsets windowInsets = getRootView().getRootWindowInsets();
        if (windowInsets == null) {
            return;
        }
        Insets insets = windowInsets.getInsets(WindowInsets.Type.ime());
        if (insets == null) {
            return;
        }

        // 键盘高度未变化时不适配
        if (insets.bottom == mLastImeBottom) {
            return;
        }

        mLastImeBottom = insets.bottom;
        // 获取VoiceLayout容器的位置
        if (mLastImeBottom > 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int containerTop = location[1];
            int containerHeight = getHeight();
            // screenHeight stays 0 when there is no context or no default display to read.
            int screenHeight = 0;
            Context context = getContext();
            if (context != null) {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                if (display != null) {
                    Point point = new Point();
                    display.getRealSize(point);
                    screenHeight = point.y;
                }
            }
            // 计算VoiceLayout容器底部到屏幕底部的距离
            int distanceToKeyboard = screenHeight - containerTop - containerHeight;
            VoiceLogger.logInfo(TAG, "fitAsrEditCursor " + ",ime: " + insets.bottom + "," + distanceToKeyboard);
            int controlAreaHeight = 0;

            // The control area counts only when the config says the keyboard covers the control
            // buttons. It is the bottom-menu height, plus 56dp when the config has tabs.
            if (null != mRenderConfig && mRenderConfig.isKeyBoardCoverControlBtn()) {
                // 键盘弹起时需要留出控制区高度
                int controlBtnHeight = (int) getVoiceLayoutMinHeight(getAsrDisplayName());
                if (mRenderConfig.isHasTab()) {
                    int tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_56dp);
                    controlAreaHeight = controlBtnHeight + tabHeight;
                } else {
                    controlAreaHeight = controlBtnHeight;
                }
            }
            // Example: a screen of 2400, a container top of 1000 and a height of 1000 give a
            // distance of 400. With a 900 px keyboard and a 200 px control area, the padding is
            // max(0, 900 - 400 - 200) = 300, and a 1500 max height leaves the web view at 1200.
            int padding = Math.max(0, insets.bottom - distanceToKeyboard - controlAreaHeight);
            setPadding(0, 0, 0, padding);
            if (mVoiceLayoutManHeight > 0) {
                updateWebviewHeight(mVoiceLayoutManHeight - padding);
            }

            // 适配后需要改变网页滚动高度
            postDelayed(() -> scrollCursorIntoView(this), DELAY_SCROLL_CURSOR_POSITION_TO_TOP);
        } else {
            // 键盘收起，还原高度
            setPadding(0, 0, 0, 0);
            if (mVoiceLayoutManHeight > 0) {
                updateWebviewHeight(mVoiceLayoutManHeight);
            }
        }
    }

    public static void switchSpeakerDescriptionJs(VoiceLayout voiceLayout, boolean visible) {
        VoicePanelJsBridge jsBridge = voiceLayout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchSpeaker:" + visible);
        jsBridge.evaluateScript("switchSpeakerDescription(" + visible + ")", JS_OBJECT_NAME_VOICE_BRIDGE, null);
    }

    private float getAllItemsMaxHeight(String[] text, int multipleLineTextSize) {
        // Returns the tallest item height across all texts, or 0 for an empty array.
        float maxHeight = 0;

        for (String item : text) {
            float itemHeight = getSingleItemHeight(item, multipleLineTextSize);
            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }
        }
        return maxHeight;
    }

    private void getAsrTextContent() {
        if (null == mVoiceLayoutCallback) {
            VoiceLogger.logWarning(TAG, "getAsrTextContent is null");
            return;
        }
        // The page text is forwarded to the host's getAsrTextContent when it arrives.
        getAsrText((String result) -> mVoiceLayoutCallback.getAsrTextContent(result));
    }

    private String getBlockContent(String slateJson) {
        // Concatenates the text member of each object in the slate array. Each member is appended
        // as its JSON form, so a string keeps its quotes and a missing key adds the word null.
        // Input that does not parse as an array returns an empty string.
        JsonArray slateJsonArray = JsonUtils2.parseJsonArray(slateJson);
        if (slateJsonArray == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = slateJsonArray.size();
        for (int i = 0; i < size; i++) {
            JsonElement element = slateJsonArray.get(i);
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            JsonObject object = (JsonObject) element;
            stringBuilder.append(object.get("text"));
        }
        return stringBuilder.toString();
    }

    private void getBlockText(ValueCallback<String> callback) {
        // Queued through MainHandler.post. getBlockText2 then asks the page for getBlockText().
        MainHandler.post(() -> getBlockText2(this, callback));
    }

    final String getPageReportParam() {
        // The status recording maps to recorder and playing maps to play. Anything else, including
        // a missing config, maps to an empty string.
        if (mRenderConfig == null) {
            return "";
        } else if ("recording".equals(mRenderConfig.getStatus())) {
            return "recorder";
        } else if ("playing".equals(mRenderConfig.getStatus())) {
            return "play";
        } else {
            return "";
        }
    }

    final Deque<String> getRecentEditNameDeque() {
        // A missing callback returns null, while a missing file returns an empty deque. Otherwise
        // the names parsed from the file are copied into a fresh LinkedList in stored order.
        if (mVoiceLayoutCallback == null) {
            VoiceLogger.logError(TAG, "getRecentEditNameDeque manager is null");
            return null;
        }
        Deque<String> deque = new LinkedList<>();
        File recentNameFile = mVoiceLayoutCallback.getAsrRecentNameFile();
        if (recentNameFile == null || !recentNameFile.exists()) {
            return deque;
        }
        String jsonString = FileUtils2.readStringFromFile(recentNameFile.getPath());
        Deque<String> recentNames = JsonUtils2.fromJsonToType(jsonString, new TypeToken<Deque<String>>() {
        }.getType());
        if (recentNames != null) {
            deque.addAll(recentNames);
        }
        return deque;
    }

    private String getRenderConfigType() {
        if (mRenderConfig == null) {
            return "";
        }
        return mRenderConfig.getType();
    }

    /**
     * Routes popup choices back into this view: closing goes to closeAsrInner, picking an item
     * goes to startAsrInner, and dismissal does nothing.
     */
    public class AsrChangeListener implements AsrCallback {

        private AsrChangeListener() {
        }

        @Override
        public void closeAsr(AsrStatus status) {
            closeAsrInner(status);
        }

        @Override
        public void dismissPopWindow() {

        }

        @Override
        public void clickAsrItem(AsrStatus status) {
            startAsrInner(status);
        }
    }

    private void handleAsrSettingsPopWindow(AsrResultBean asrResultBean, boolean showClose) {
        // With the window enabled, the settings popup opens with this view's ASR listener.
        // Otherwise a status for AsrItem child 2 is built and applied at once through
        // clickAsrItem, which runs startAsrInner.
        if (mShowAsrWindow) {
            mPopWindowControl.showAsrSettings(asrResultBean, new AsrChangeListener(), showClose,
                    isRecording);
        } else {
            AsrItem item = AsrItem.getChildItem(2);
            AsrStatus status = new AsrStatus(true, String.valueOf(item.mId),
                    CommonUtils2.getString2(getContext(), item.mTitle));
            status.setSrcLanguage(item.language);
            status.setAsrItem(item);
            new AsrChangeListener().clickAsrItem(status);
        }
    }

    private SpeakerInfo getSavedSpeakerInfo() {
        // Returns null without a callback or file. Empty file content is logged and still handed
        // to the JSON parser.
        if (mVoiceLayoutCallback == null || mVoiceLayoutCallback.getAsrSpeakFile() == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "getSavedSpeakerInfo null");
            return null;
        }
        String json = CommonUtils2.readStringFromFile(mVoiceLayoutCallback.getAsrSpeakFile().getPath());
        if (TextUtils.isEmpty(json)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "getSavedSpeakerInfo empty");
        }
        return JsonUtils2.fromJsonToObject(json, SpeakerInfo.class);
    }

    private float getSingleIconHeight() {
        // Sum of the 24dp icon, the 2dp and 16dp margins and a 16dp padding, 58dp in total.
        float speakHeight = CommonUtils2.dpToPx(getContext(), 24);
        float speakPaddingHeight = CommonUtils2.dpToPx(getContext(), 16);
        return speakHeight + CommonUtils2.dpToPx(getContext(), 2) + CommonUtils2.dpToPx(getContext(), 16) + speakPaddingHeight;
    }

    private float getSingleTextHeight(String content, int itemTextWidth2) {
        // Empty text or zero width gives 0. Otherwise the text is laid out at 10dp with a 1.4
        // line-spacing multiplier, and the StaticLayout height is returned.
        if (TextUtils.isEmpty(content) || itemTextWidth2 == 0) {
            VoiceLogger.logInfo("SmartVoiceLayout", "getSingleTextHeight content is empty or single is less than 0");
            return 0;
        }
        TextPaint textPaint;
        Paint paint;
        paint = new Paint();
        paint.setTextSize(CommonUtils2.dpToPx(getContext(), 10));
        textPaint = new TextPaint(paint);
        StaticLayout staticLayout = StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, itemTextWidth2).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0, 1.4f).build();
        return staticLayout.getHeight();
    }

    private float getSingleItemHeight(String content, int singleWidth) {
        return getSingleTextHeight(content, singleWidth) + getSingleIconHeight();
    }

    private float getVoiceBottomMenuHeight(String curLongestContent) {
        // Measures the bottom control menu. Every button gets an equal share of the view width,
        // and the tallest wrapped label plus icon block sets the height. No buttons, or no width
        // yet, falls back to 72dp.
        String[] contents = getControlButtonTexts();
        if (contents == null || contents.length == 0) {
            return CommonUtils2.dpToPx(getContext(), 72);
        }

        VoiceLogger.logInfo("SmartVoiceLayout", "updateVoiceLayoutHeight  contents.length = " + contents.length);
        float lineWidth = 1.0f * getWidth();
        // Example: a 1080 px width with four buttons gives 270 px per button.
        float singleFloatWidth = lineWidth / contents.length;
        int singleWidth = (int) singleFloatWidth;
        VoiceLogger.logInfo("SmartVoiceLayout", "updateVoiceLayoutHeight  singleWidth = " + singleWidth);
        if (singleWidth <= 0) {
            return CommonUtils2.dpToPx(getContext(), 72);
        }
        float widthRecordText = 0;
        if (!TextUtils.isEmpty(curLongestContent)) {
            widthRecordText = getSingleItemHeight(curLongestContent, singleWidth - CommonUtils2.dpToPx(getContext(), 0));
            VoiceLogger.logInfo("SmartVoiceLayout", "updateVoiceLayoutHeight  curTextHeight = " + widthRecordText);
        }

        float allContentMaxHeight = getAllItemsMaxHeight(contents, singleWidth);
        // The larger of the extra label and the tallest button is truncated to an integer before
        // 1dp is subtracted.
        float maxHeight = (int) Math.max(widthRecordText, allContentMaxHeight);
        float menuOpacityHeight = CommonUtils2.dpToPx(getContext(), 1);
        return maxHeight - menuOpacityHeight;
    }

    private String getSpeakDisplayText(boolean isShowSpeaker, int saveSpeakers, int speakerCount) {
        // Hidden speakers give the hidden label and zero selected gives the zero label. A partial
        // selection uses the plural form, so 2 of 5 reads as a count of 2. Selecting all of them
        // gives the show-all label.
        String showAllSpeaker = getContext().getString(R.string.hvc_show_all_speaker);
        if (isShowSpeaker) {
            if (saveSpeakers == 0) {
                return getContext().getResources().getString(R.string.hvc_show_zero_speaker);
            }
            if (saveSpeakers != speakerCount) {
                return getContext().getResources()
                        .getQuantityString(R.plurals.hvc_show_count_speaker, saveSpeakers, saveSpeakers);
            }
            return showAllSpeaker;
        } else {
            return getContext().getString(R.string.hvc_hidden_speaker);
        }
    }

    private void initAudioSettings() {
        // Creates the settings view once, but binds it to the manager on every call, so a manager
        // set later still gets the view.
        if (mAudioSettingsView == null) {
            mAudioSettingsView = new AudioSettingsLayout(getContext(), this);
        }

        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.bindSettingsView(mAudioSettingsView);
        }
    }

    private void initAudioInfoPopWindow() {
        // The popup and its callbacks are created only once per view.
        if (audioInfoPopWindow != null) {
            return;
        }
        audioInfoPopWindow = new TagListPopWindow(getContext(), this);

        audioInfoPopWindow.setTagOperationCallback(new TagListPopWindow.TagOperationCallback() {
            @Override
            public void onItemClick(VoiceMarkEntity markEntity) {
                VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onItemClick");
                if (markEntity == null) {
                    VoiceLogger.logWarning("SmartVoiceLayout", "markInfo onItemClick markEntity is null");
                    return;
                }
                mFunctionClickListener.onMarkListItemClick(markEntity);
            }

            @Override
            public void onRename(VoiceMarkEntity entity) {
                VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onRename");
                if (entity == null) {
                    VoiceLogger.logWarning("SmartVoiceLayout", "markInfo onRename markEntity is null");
                    return;
                }
                // The listener may handle the rename itself. Otherwise the host renames the mark,
                // identified by its count, to its display name.
                if (mFunctionClickListener.onMarkListItemRename(entity)) {
                    VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onRename handled");
                    return;
                }
                mVoiceLayoutCallback.renameVoiceMarkInfo(entity.getCount(), entity.getDisplayName(), null);
            }

            @Override
            public void onDelete(VoiceMarkEntity entity) {
                VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onDelete");
                if (entity == null) {
                    VoiceLogger.logWarning("SmartVoiceLayout", "markInfo onDelete markEntity is null");
                    return;
                }
                // The listener may handle the delete itself. Otherwise the host removes the single
                // mark identified by its count.
                if (mFunctionClickListener.onMarkListItemDelete(entity)) {
                    VoiceLogger.logInfo("SmartVoiceLayout", "markInfo onDelete handled");
                    return;
                }
                mVoiceLayoutCallback.removeVoiceMarkInfo(Collections.singletonList(entity.getCount()), null);
            }

        });
    }

    /**
     * Tears down any existing web view first, then builds a new one, wires the bridge into it
     * before init runs, and exposes VoiceJsAndroidInterface as appVoiceBridge. One specific host
     * package gets a ContextThemeWrapper with the custom web view style.
     */
    private void initWebview(Context context) {
        ContextUtils.setAppContext(context);

        onFinishWebView();
        if (context != null && "com.hihonor.notepad".equals(context.getPackageName())) {
            context = new ContextThemeWrapper(context, R.style.hvc_custom_webview_style);
        }

        mWebview = new VoiceWebView(context);
        setClipChildren(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setClipChildren(true);
        // Bottom gravity keeps the web view pinned to the bottom of this frame when
        // updateWebviewHeight makes it shorter than the container.
        params.gravity = Gravity.BOTTOM;
        addView(mWebview, params);


        // The bridge is built before setJsBridge and init, and the action-mode interceptor and the
        // JS interface are built from that same bridge instance.
        mJsBridge = new VoicePanelJsBridge(mWebview);
        mWebview.setJsBridge(mJsBridge);
        mWebview.init();
        mActionModeInterceptor = new ActionModeInterceptor(mWebview, mJsBridge);
        mWebview.setUserActionModeInterceptor(mActionModeInterceptor);

        mJsAndroidInterface = new VoiceJsAndroidInterface(mJsBridge);
        mJsAndroidInterface.setVoiceLayout(this);
        mWebview.addJavascriptInterface(mJsAndroidInterface, "appVoiceBridge");

    }

    private boolean isAiMemo() {
        // True only for the aiMemo config type. It enables mark renaming from onClickMarkBtn and
        // turns off zoom in renderView.
        if (mRenderConfig == null) {
            return false;
        }
        return TextUtils.equals(mRenderConfig.getType(), "aiMemo");
    }

    private boolean isEnableRenameSpeaker() {
        // Reads the text item config, so a config without a text item never allows renaming
        // speakers.
        if (mRenderConfig == null) {
            return false;
        }
        RenderConfig.ItemConfig item = mRenderConfig.getItemByType("text");
        if (item == null) {
            return false;
        }
        return item.isEnableRenameSpeaker();
    }

    private boolean isShowSpeaker() {
        if (mRenderConfig == null) {
            return false;
        }
        return mRenderConfig.isShowSpeaker();
    }

    private boolean isShowMarks() {
        if (mRenderConfig == null) {
            return false;
        }
        RenderConfig.ItemConfig item = mRenderConfig.getItemByType("text");
        if (item == null) {
            return false;
        }
        return item.isShowMarks();
    }

    private boolean isAsrEditable() {
        if (mRenderConfig == null) {
            return false;
        }
        return mRenderConfig.isAsrEditable();
    }

    private boolean isSupportRecordCard() {
        // The record-card style is StyleFactory.SECOND_STYLE. It changes canPause and isPlaying,
        // and it stops loadCachedData from pushing saved speaker info.
        if (mRenderConfig == null) {
            return false;
        }
        return mRenderConfig.getStyleType() == StyleFactory.SECOND_STYLE;
    }

    public static void saveCacheSpeakerInfo(Object value) {
        // Same filter as saveAsrCacheMapData, feeding the speaker cache instead of the ASR map
        // cache.
        if (value != null && !TextUtils.isEmpty(value.toString()) && !"null".equals(value)) {

            AsrCache.InstanceHolder.INSTANCE.saveCacheSpeakerInfo(value.toString());
            VoiceLogger.logInfo("SmartVoiceLayout", "saveCacheSpeakerInfo value = ");
        }
    }

    public static void syncCoherence2(VoiceLayout l, String value, boolean forSave) {
        if (l.mJsBridge == null) {
            return;
        }
        // value is inserted as written, followed by an empty string literal and forSave.
        l.mJsBridge.callVoiceBridge("syncCoherence", value + ",''," + forSave, null);
    }

    public static void loadAsrMapCache(VoiceLayout l) {
        // Sends two independent page queries. The ASR map and the speaker list each land in
        // AsrCache when their own answer arrives.
        l.mJsBridge.evaluateScript("getAsrMapCache(false)", "voiceBridge.", VoiceLayout::saveAsrCacheMapData);
        l.mJsBridge.getSpeakerList2(VoiceLayout::saveCacheSpeakerInfo);
    }

    public static void startRecordingViaBridge(VoiceLayout l) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "startRecording");
        l.mJsBridge.evaluateScript("startRecording()", "voiceBridge.", null);
    }

    public static void endVoiceAiPreview(VoiceLayout l, String json) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "endVoiceAIPreview");
        // The argument is sent as a quoted string. endVoiceAIPreview passes a block id such as
        // main or sub.
        l.mJsBridge.evaluateScript("endVoiceAIPreview(" + l.mJsBridge.quoteJsString(json) + ")", "voiceBridge.", null);
    }

    public static void queryAsrMapReducedUnfiltered(VoiceLayout l, ValueCallback callback) {
        // Calls getAsrMapReduced(false) with no keyword. The non-call branch of
        // getAsrMapReduced(ValueCallback) uses it.
        l.mJsBridge.evaluateScript("getAsrMapReduced(" + false + ")", "voiceBridge.", callback);
    }

    public static void syncOverview2(VoiceLayout l, String contentJson, boolean isSave) {
        if (l.mJsBridge == null) {
            return;
        }
        l.mJsBridge.callVoiceBridge("syncOverview", contentJson + ",''," + isSave, null);
    }

    public static void syncAiSummary(VoiceLayout l, String contentJson, boolean isSave) {
        if (l.mJsBridge == null) {
            return;
        }
        // Unlike syncOverview2 and syncCoherence2, there is no empty-string middle argument, so
        // only content and isSave are sent.
        l.mJsBridge.callVoiceBridge("syncAISummary", contentJson + "," + isSave, null);
    }

    public static void updateMarkList2(VoiceLayout l, String jsonArray) {
        if (l.mJsBridge == null) {
            return;
        }
        l.mJsBridge.evaluateScript("updateMarkList(" + jsonArray + ")", "voiceBridge.", null);
    }

    public static void deleteImage2(VoiceLayout l, String picName) {
        if (l.mJsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "deleteImage:" + picName);
        // The name goes through quoteJsString so it is passed as a quoted string literal, not spliced
        // as raw code.
        l.mJsBridge.evaluateScript("deleteImage(" + l.mJsBridge.quoteJsString(picName) + ")", "voiceBridge.", null);
    }

    public static void switchControlTool2(VoiceLayout l, boolean enable) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchControlTool, isShow:" + enable);
        // The page receives 1 or 0 instead of a boolean.
        l.mJsBridge.evaluateScript("switchControlTool(" + (enable ? 1 : 0) + ")", "voiceBridge.", null);
    }

    public static void scrollAsrList2(VoiceLayout l, boolean smooth) {
        // Always scrolls with first argument 1. smooth selects the smooth behaviour and false
        // selects auto.
        String behavior = smooth ? "smooth" : "auto";
        l.mJsBridge.evaluateScript("scrollAsrList(1,'" + behavior + "')", "voiceBridge.", null);
    }

    public static void setHighlightByTime(VoiceLayout l, int[][] asrResult, String time, String timeStamp, boolean shouldSeek, boolean keepPlayer) {
        VoicePanelJsBridge jsBridge = l.mJsBridge;
        // Ranges are written with Arrays.deepToString, so {{0,5},{10,20}} becomes [[0, 5], [10,
        // 20]], a valid JS array. A null or empty range becomes []. The two ids are quoted and the
        // two flags follow as literals.
        jsBridge.callVoiceBridge("setHighlightByTime",
                (asrResult != null && asrResult.length != 0 ? Arrays.deepToString(asrResult) : "[]") + ","
                        + jsBridge.quoteJsString(time) + "," + jsBridge.quoteJsString(timeStamp) + "," + shouldSeek + ","
                        + keepPlayer, null);
    }

    public static void nextSearchWithTime2(VoiceLayout l) {
        l.mJsBridge.evaluateScript("nextSearchWithTime(1)", "voiceBridge.", null);
    }

    public static void queryAsrMapReducedWithCallback(VoiceLayout l, boolean searchAll, String keyword, ValueCallback callback) {
        // The keyword is quoted through quoteJsString, and the two flags are written as the literals
        // true and false.
        l.mJsBridge.evaluateScript("getAsrMapReduced(" + searchAll + "," + l.mJsBridge.quoteJsString(keyword) + ")",
                "voiceBridge.", callback);
    }

    public static void queryAsrMapReducedWithTime(VoiceLayout l, boolean filterAgent, String keyword, boolean filterSpeaker, ValueCallback callback) {
        // Three-argument query used by the four-argument getAsrMapReduced. Its compress flag lands
        // in the third position.
        l.mJsBridge.evaluateScript("getAsrMapReduced(" + filterAgent + "," + l.mJsBridge.quoteJsString(keyword) + ","
                        + filterSpeaker + ")",
                "voiceBridge.", callback);
    }

    public static void switchSpeakerViaBridge(VoiceLayout l, boolean show) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "switchSpeaker:" + show);
        l.mJsBridge.evaluateScript("switchSpeaker(" + show + ")", "voiceBridge.", null);
    }

    public static void setVoiceCardLocalWav2(VoiceLayout l, boolean hasLocalWav) {
        l.mJsBridge.evaluateScript("setVoiceCardLocalWav(" + hasLocalWav + ")", "voiceBridge.", null);
    }

    public static void saveAiSummaryBlock(VoiceLayout l, String contentJson) {
        // Stores the to-do block. content is kept as markdown, and the slate JSON is kept only
        // when it parses to a non-empty array. Everything goes under the fixed template
        // call-summary-normal and is written under type_ai_summary_todo_block, with no dataType
        // check and no title.
        if (l.mVoiceLayoutCallback == null || l.mVoiceLayoutCallback.getAiSummaryManager() == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onFinish saveData null");
            return;
        }
        AiSummaryManager summaryManager = l.mVoiceLayoutCallback.getAiSummaryManager();
        JsonObject jsonObject = JsonUtils2.parseJsonObject(contentJson);
        if (jsonObject == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onFinish saveData json is null");
            return;
        }
        AiBlockData aiBlockData = new AiBlockData("call-summary-normal");
        String slateJson = "";
        aiBlockData.setMarkDown(JsonUtils2.getString(jsonObject, "content", ""));
        JsonElement jsonElement = jsonObject.get("slateJson");
        if (jsonElement != null) {
            slateJson = JsonUtils2.toJsonString(jsonElement);
        }
        VoiceLogger.logInfo("SmartVoiceLayout", "saveTodoBlockData slateJson:" + StringUtils2.safeLength(slateJson));
        if (!JsonUtils2.isEmpty(JsonUtils2.parseJsonArray(slateJson))) {
            aiBlockData.setSlateJson(slateJson);
        }
        DelegatingDataSource dataSource = summaryManager.getDataSource();
        String blockJson = JsonUtils2.toJsonString(aiBlockData);
        dataSource.saveData("type_ai_summary_todo_block", blockJson);
    }

    final void recordTranslateEnd() {
        Object targetLanguage = AsrAgent.getInstance().getTargetLanguage();
        Object sourceLanguage = AsrAgent.getInstance().getSourceLanguage();
        // Reports only while timing is active and a target language exists. Starting at 10,000 and
        // ending at 70,000 sends TRANSLATE_TIME 60000. The reset to -1 makes a second call do
        // nothing.
        if (mTranStartTime != -1 && targetLanguage != null) {
            long sTranDuration = System.currentTimeMillis() - mTranStartTime;
            Context context = getContext();
            String language = targetLanguage.toString();
            String sourceLang = sourceLanguage.toString();
            String duration = String.valueOf(sTranDuration);
            Range<Integer> reportRange = EventReporter.VALID_RANGE;
            if (context == null) {
                VoiceLogger.logError("NoteReporterUtils", "reportTranslateUsageDuration context null.");
            } else {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("TRANSLATE_LANGUAGE", language);
                params.put("INPUT_LANGUAGE", sourceLang);
                params.put("TRANSLATE_TIME", duration);
                params.put("USERPACKAGE", PackageUtils.getPackageName(context));
                EventReporter.reportOnceEventWithMap(context, 804, params, true);
            }
            VoiceLogger.logInfo("SmartVoiceLayout",
                    "Report translate usage duration : " + sTranDuration);
            mTranStartTime = -1;
        }
    }

    private void renderVoiceCard() {
        // Without a web view, bridge or config nothing is rendered. When the config shows AI
        // blocks, the stored blocks are loaded off the main thread first. Both branches defer the
        // actual render to the page-finish listener on the main thread.
        if (mWebview == null || mJsBridge == null) {
            VoiceLogger.logError(
                    "SmartVoiceLayout", "renderVoiceCard webView is null");
            return;
        }
        if (mRenderConfig == null) {
            VoiceLogger.logError("SmartVoiceLayout",
                    "renderVoiceCard config is null");
            return;
        }
        if (mRenderConfig.isShowAIBlock()) {
            // build the AI block items off the main thread
            CompletableFuture.runAsync(() -> {
                List<AIBlockItem> renderAiBlockItems = createRenderAIBlockItems();
                if (!CollectionUtils.isEmpty(renderAiBlockItems)) {
                    AIBlockItem[] blocks = renderAiBlockItems.toArray(new AIBlockItem[0]);
                    // The blocks are written into mRenderConfig on the worker thread, and the
                    // config is rendered later from the main-thread page-finish listener.
                    mRenderConfig.setAiBlocks(blocks);
                }
                MainHandler.runOnMainThread(() -> {
                    VoiceLogger.logWarning("SmartVoiceLayout", "renderVoiceCard1");
                    mWebview.setPageFinishListenerSticky(() -> {
                        mJsBridge.renderVoiceCard2(mRenderConfig);
                    });
                });
            });
        } else {
            MainHandler.runOnMainThread(() -> {
                VoiceLogger.logWarning("SmartVoiceLayout", "renderVoiceCard2");
                mWebview.setPageFinishListenerSticky(() -> {
                            mJsBridge.renderVoiceCard2(mRenderConfig);
                        }
                );
            });
        }
    }

    private void restoreLoadingState() {
        // 恢复asr loading状态
        String recognizingType = mVoiceLayoutCallback.getOfflineRecognizingType(mVoiceId);
        VoiceLogger.logInfo("SmartVoiceLayout",
                "restoreAsrData, recognizingType:" + recognizingType);
        if (TextUtils.isEmpty(mAudioFilePath)) {
            VoiceLogger.logError("SmartVoiceLayout",
                    "restoreAsrData, mAudioFilePath is null");
            return;
        }
        if (!TextUtils.isEmpty(recognizingType)) {
            boolean isTrans = "offline_asr_translate".equals(
                    recognizingType);
            // The estimate is cut to whole seconds. For example, 90,500 ms gives 90, which both
            // selects the plural form and fills the count in the first tip line.
            long durationSeconds = TimeUtils2.getEstimateTotalTime(
                    MediaUtils.getMediaDuration(new File(mAudioFilePath)), mAudioFilePath) / 1000;
            String mediaDuration = getContext().getResources().getQuantityString(
                    R.plurals.hvc_transcribing_loading_message_time, (int) durationSeconds,
                    (int) durationSeconds);
            String loadMessage = isTrans ? getContext().getString(
                    R.string.hvc_trans_transcribing_loading_message_tips) : getContext().getString(
                    R.string.hvc_text_convert_loading_message_tips);
            String tips = mediaDuration + "\n" + loadMessage;
            updateAsrLoading(
                    true, tips, getContext().getString(R.string.cancel)
                    , isTrans ? "Translate" : "Asr");
        }
    }

    /**
     * 保存智能总结
     */
    private void saveAIBlockData() {
        VoiceLogger.logInfo("SmartVoiceLayout",
                "saveAIBlockData called, requestSaveSummaryBlockData:"
                        + requestSaveSummaryBlockData);
        // Returns unless a save was requested, and clears the request before scheduling, so
        // repeated calls save once.
        if (!requestSaveSummaryBlockData) {
            return;
        }
        requestSaveSummaryBlockData = false;
        // The page is queried 100 ms later for the main block, and the static saveAIBlockData then
        // writes it on the common pool.
        postDelayed(() -> {
            VoiceLogger.logInfo("SmartVoiceLayout", "saveAIBlockData post called");
            mJsBridge.getAiBlockData("main", value -> {
                VoiceLogger.logInfo("SmartVoiceLayout",
                        "saveAIBlockData:" + StringUtils2.safeLength(value));
                CompletableFuture.runAsync(() -> {
                    saveAIBlockData(this, value);
                });
            });
        }, 100L);
    }

    private void saveAiBlockData(String blockId) {
        if ("main".equals(blockId)) {
            saveAIBlockData();
        } else if ("todo".equals(blockId)) {
            saveTodoBlockData();
        }
        setContentHighlight();
    }

    private void saveAsrMapData(Consumer<String> callback) {
        VoiceLogger.logInfo("SmartVoiceLayout", "saveAsrMapData called");
        // Queued on MainHandler so the page query runs there; the callback can be null.
        MainHandler.post(() -> {
            fetchAndSaveAsrMapData(this, callback);
        });
    }

    final void saveEditNameDeque(Deque<String> nameDeque) {
        VoiceLayoutCallback manager = mVoiceLayoutCallback;
        if (manager == null) {
            VoiceLogger.logError("SmartVoiceLayout",
                    "saveEditNameDeque manager is null");
            return;
        }
        File recentNameFile = manager.getAsrRecentNameFile();
        if (recentNameFile == null) {
            Log.e("SmartVoiceLayout", "Get cache file null error.");
            return;
        }
        // The deque is trimmed from its tail, so with 12 names the first 10 are kept. An empty
        // deque writes nothing and the old file stays as it was.
        if (!nameDeque.isEmpty()) {
            while (nameDeque.size() > 10) {
                nameDeque.removeLast();
            }
            String finalString = JsonUtils2.toJsonString(nameDeque);
            File targetFilePath = FileUtils2.saveStringToFile(
                    finalString, recentNameFile.getPath());
            if (targetFilePath == null) {
                Log.e("SmartVoiceLayout", "Save edit name data failed.");
            }
        }
    }

    /**
     * 获取待办信息
     */
    private void saveTodoBlockData() {
        VoiceLogger.logInfo("SmartVoiceLayout",
                "saveTodoBlockData called, requestSaveSummaryBlockData:"
                        + requestSaveSummaryBlockData);
        if (!requestSaveTodoBlockData) {
            return;
        }
        requestSaveTodoBlockData = false;
        postDelayed(() -> {
            VoiceLogger.logWarning("SmartVoiceLayout", "saveTodoBlockData post called");
            mJsBridge.getAiBlockData("todo", value -> {
                VoiceLogger.logInfo("SmartVoiceLayout",
                        "saveTodoBlockData value:" + StringUtils2.safeLength(value));
                CompletableFuture.runAsync(() -> {
                    saveAiSummaryBlock(this, value);
                });
            });
        }, 100L);
    }

    final void setAsrLanguage(AsrStatus asrStatus) {
        if (asrStatus == null) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "setAsrLanguage null");
            return;
        }
        // A status whose ASR language is 1 is not stored. Any other status replaces
        // mSuccessAsrLanguage with its language string.
        if (TextUtils.equals(asrStatus.getAsrLanguage(), String.valueOf(1))) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "setAsrLanguage close id not save");
            return;
        }
        mSuccessAsrLanguage = asrStatus.getLanguageString();
        VoiceLogger.logInfo("SmartVoiceLayout",
                "setAsrLanguage:" + mSuccessAsrLanguage);
    }

    final void setFilterMenuActive(int baseMenuId) {
        MainHandler.post(() -> {
            setFilterMenuActiveJs(this, baseMenuId);
        });
    }

    private void setHighlight(String mAscString) {
        MainHandler.runOnMainThread(() -> {
            setHighlight(this, mAscString);
        });
    }

    final void setShowSpeaker(boolean showSpeaker) {
        RenderConfig config = mRenderConfig;
        if (config != null) {
            // Updates only the config flag. The page is told separately through syncSpeakerInfo or
            // switchSpeaker.
            config.setShowSpeaker(showSpeaker);
        }
    }

    final void setVoiceAIData(AIBlockItem aiBlockItem) {
        setVoiceAIData(aiBlockItem, false);
    }

    private void showAsrAndTranslatorPopupWindow(AsrResultBean resultBean) {
        // Carries the previous state's flags into the bean first. A translator-capable config
        // opens the full translator settings with TorveNix switched off, and an ASR-only config
        // opens the ASR settings. A config with neither ability shows nothing.
        updateAsrAndTranslatorLanguage(resultBean);
        if (mRenderConfig.isSupportTranslatorAbility()) {
            mRenderConfig.setIsTorveNix(false);
            mPopWindowControl.showTranslatorSettingsFull(
                    resultBean, new AsrChangeListener(),
                    new TransChangeListener(), false, isRecording,
                    mRenderConfig != null && mRenderConfig.isShowSwitch());
            VoiceLogger.logInfo("SmartVoiceLayout",
                    "showAsrPopupWindow support asr and translator");
        } else if (mRenderConfig.isSupportAsrAbility() && !mRenderConfig.isSupportTranslatorAbility()) {
            mPopWindowControl.showAsrSettings(
                    resultBean, new AsrChangeListener(), false, isRecording);
            VoiceLogger.logInfo("SmartVoiceLayout",
                    "showAsrPopupWindow only support asr");
        }
    }

    private void showAsrError(int resultCode) {
        MainHandler.runOnMainThread(() -> {
            showAsrErrorTips(this, resultCode);
        });
    }

    private void showAudioSettings() {
        if (mAudioSettingsManager != null) {
            mAudioSettingsManager.show();
        }
    }

    private void showTransPopupWindowInner(String status, String location, SaveAsrBean bean) {
        showTransPopupWindowInnerV2(status, location, bean);
    }

    private void showTransPopupWindowInnerV1(String status, String location, SaveAsrBean bean) {
        // Fills in missing source and target ids before showing the translate popup. The source
        // comes from the transcript or the last successful ASR language, and the target is derived
        // from the source id, with -1 when it is not a number.
        if (mPopWindowControl == null) {
            return;
        }
        PopLocation popLocation = JsonUtils2.fromJsonToObject(
                location, PopLocation.class);
        TransStatus transStatus = JsonUtils2.fromJsonToObject(
                status, TransStatus.class);
        if (transStatus == null) {
            transStatus = new TransStatus();
        }
        if (TextUtils.isEmpty(transStatus.getFrom())) {
            AsrItem asrItem = SaveAsrBeanUtils.getTransLeftAsrItem(
                    getContext(), isTorveNixState(), bean, mSuccessAsrLanguage, null);
            if (asrItem != null) {
                transStatus.setFrom(String.valueOf(asrItem.mId));
            }
        }
        if (TextUtils.isEmpty(transStatus.getTo())) {
            AsrItem endAsrItem =
                    SaveAsrBeanUtils.getTransEndAsrItem(
                            NumberUtils.parseIntOrDefault(
                                    transStatus.getFrom(), -1));
            if (endAsrItem != null) {
                transStatus.setTo(String.valueOf(endAsrItem.mId));
            }
        }
        // Offline means TorveNix state with no recognised text yet, so translation must first
        // transcribe the audio.
        boolean isOffline = false;
        if (isTorveNixState() && !SaveAsrBeanUtils.hasAsrList(bean)) {
            isOffline = true;
        }
        mPopWindowControl.dismissAllPopups();
        // Recorder configs get layout type 2, and all other configs get 1.
        int translatePopupLayoutType = "recorder".equals(getRenderConfigType()) ? 2 : 1;
        boolean finalIsOffline = isOffline;
        mPopWindowControl.showTranslatePopupInGroup(this
                , isRecording, popLocation, transStatus,
                new TransStatusListener() {
                    @Override
                    public void closeTrans(TransStatus status) {
                        // Stops ASR services, resets the page's translate state, reports the timed
                        // session and caches the closing status. The usage event is sent only
                        // outside the offline state.
                        mVoiceLayoutCallback.stopAsrServices();
                        //更新js状态
                        syncAsrTranslate(JsonUtils2.toJsonString(status));
                        recordTranslateEnd();
                        AsrCache.InstanceHolder.INSTANCE.transStatus = status;
                        if (!isTorveNixState()) {
                            EventReporter.reportVoiceLayout(
                                    getContext(),
                                    6,
                                    "false");
                        }
                    }

                    @Override
                    public void dismissPopWindow() {

                    }

                    @Override
                    public void clickSwitchTransItem(TransStatus status) {
                        // The new status is cached first. When it is on, the popup hides and the
                        // from and to ids are stored, each defaulting to 1 when it is not a
                        // number.
                        AsrCache.InstanceHolder.INSTANCE.transStatus = status;
                        if (status.isOn()) {
                            mPopWindowControl.hideTranslatePopup();
                            PelriVexPreferenceUtils.saveTransStartItemId(NumberUtils.parseIntOrDefault(status.getFrom(), 1));
                            PelriVexPreferenceUtils.saveTransEndItemId(NumberUtils.parseIntOrDefault(status.getTo(), 1));
                        }
                        // Offline path: the network is checked first. Without a transcript, the
                        // file limits are checked and the dialog flow starts. With a transcript,
                        // that text is translated directly with the bean passed along for the
                        // estimate.
                        if (isTorveNixState()) {
                            if (status.isOn()) {
                                closeAsrToJs();
                                if (checkTorveNixNetWorkConditions(
                                        status.getSrcLanguageString(),
                                        status.getDstLanguageString())) {
                                    if (finalIsOffline) {
                                        if (checkTorveNixConditions(
                                                status.getSrcLanguageString(),
                                                status.getDstLanguageString())) {
                                            startTorveNixTranslateWithDialog(status);
                                        }
                                    } else {
                                        syncAsrTranslate(JsonUtils2.toJsonString(status));
                                        addRecognizeTask(
                                                new File(mAudioFilePath),
                                                VoiceKitInitializer.mapLanguage(status.getSrcLanguage()).toString(),
                                                VoiceKitInitializer.mapLanguage(status.getDstLanguage()).toString(), bean);
                                        VoiceLogger.logInfo("SmartVoiceLayout", "clickSwitchTransItem has text, translate");
                                    }
                                }
                            }
                        } else {
                            // Cloud path: the event and start time are recorded before the network
                            // check. Without network, a toast and an error report follow and the
                            // page is not updated. Otherwise the host gets the languages and the
                            // page gets the status.
                            if (status.isOn()) {
                                closeAsrToJs();
                                EventReporter.reportVoiceLayout(
                                        getContext(),
                                        6,
                                        status.getSrcLanguageString() + "_to_" + status.getDstLanguageString());
                                mTranStartTime = System.currentTimeMillis();
                                if (!NetworkUtils.isNetworkConnected(getContext())) {
                                    Toast.makeText(
                                            getContext(),
                                            R.string.notepad_translate_tips_no_network,
                                            Toast.LENGTH_SHORT).show();
                                    VoiceLogger.logWarning("SmartVoiceLayout",
                                            "clickSwitchTransItem net work is not connected");
                                    EventReporter.reportTranslateError(
                                            ContextUtils.appContext,
                                            1,
                                            status.getSrcLanguageString(), status.getDstLanguageString());
                                    return;
                                }
                                mVoiceLayoutCallback.updateTransLanguage(status.getSrcLanguage(), status.getDstLanguage());
                                syncAsrTranslate(JsonUtils2.toJsonString(status));
                            }
                        }
                    }
                }, finalIsOffline, translatePopupLayoutType);
    }

    private void showTransPopupWindowInnerV2(String status, String location, SaveAsrBean bean) {
        // Parses the status, fills in missing source and target ids the same way as V1, and opens
        // the full translator settings. The listener is built from isOffline and the transcript
        // bean. isOffline is true only in the offline state when the bean has no ASR list.
        if (mPopWindowControl == null) {
            return;
        }
        AsrResultBean resultBean = JsonUtils2.fromJsonToObject(
                status, AsrResultBean.class);
        if (resultBean == null) {
            resultBean = new AsrResultBean();
        }

        if (TextUtils.isEmpty(resultBean.getLanguage())) {
            AsrItem asrItem = SaveAsrBeanUtils.getTransLeftAsrItem(
                    getContext(), isTorveNixState(), bean, mSuccessAsrLanguage, null);
            if (asrItem != null) {
                resultBean.setLanguage(String.valueOf(asrItem.mId));
            }
        }
        if (TextUtils.isEmpty(resultBean.getToLanguage())) {
            AsrItem endAsrItem =
                    SaveAsrBeanUtils.getTransEndAsrItem(
                            NumberUtils.parseIntOrDefault(
                                    resultBean.getLanguage(), -1));
            if (endAsrItem != null) {
                resultBean.setTo(String.valueOf(endAsrItem.mId));
            }
        }
        boolean isOffline = false;
        if (isTorveNixState() && !SaveAsrBeanUtils.hasAsrList(bean)) {
            isOffline = true;
        }

        mPopWindowControl.dismissAllPopups();
        mPopWindowControl.showTranslatorSettingsFull(
                null, new AsrChangeListener(), new TransChangeListener(isOffline, bean), isOffline, isRecording,
                mRenderConfig != null && mRenderConfig.isShowSwitch());
    }

    private void startTorveNix(String from) {
        // Needs a voice id and a non-empty audio file. An empty target language makes
        // addRecognizeTask transcribe only.
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNix");
            return;
        }
        File audioFile = new File(mAudioFilePath);
        if (!FileUtils2.isNonEmptyFile(audioFile)) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNix audio file not exist");
            return;
        }
        addRecognizeTask(audioFile, from, "");
    }

    private void startTorveNixTranslateWithDialog(TransStatus status) {
        if (status == null) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNixTranslateWithDialog empty");
            return;
        }
        // With no existing transcript, translation starts at once. Otherwise the replace dialog
        // must be confirmed first. Either way the three-argument overload is used, so the estimate
        // comes from the audio.
        getAsrMap(result -> {
            SaveAsrBean saveAsrBean
                    = JsonUtils2.fromJsonToObject(String.valueOf(result), SaveAsrBean.class);
            if (saveAsrBean == null || CollectionUtils.isEmpty(saveAsrBean.getList())) {
                syncAsrTranslate(JsonUtils2.toJsonString(status));
                addRecognizeTask(
                        new File(mAudioFilePath),
                        VoiceKitInitializer.mapLanguage(status.getSrcLanguage()).toString(),
                        VoiceKitInitializer.mapLanguage(status.getDstLanguage()).toString());
            } else {
                DialogUtils2.showReplaceDialog(getContext(), () -> {
                    syncAsrTranslate(JsonUtils2.toJsonString(status));
                    addRecognizeTask(
                            new File(mAudioFilePath),
                            VoiceKitInitializer.mapLanguage(status.getSrcLanguage()).toString(),
                            VoiceKitInitializer.mapLanguage(status.getDstLanguage()).toString());
                });
            }
        });
    }

    final void startTorveNixWithDialog(AsrStatus status) {
        if (status == null) {
            VoiceLogger.logWarning("SmartVoiceLayout",
                    "startTorveNixWithDialog asrStatus is null");
            return;
        }
        // A job already running for this voice id needs the switch dialog, which cancels that job
        // before restarting. Otherwise the replace dialog appears only when text already exists.
        String recognizingType =
                mVoiceLayoutCallback.getOfflineRecognizingType(mVoiceId);
        if (!TextUtils.isEmpty(recognizingType)) {
            DialogUtils2.showSwitchDialog(getContext(), () -> {
                mVoiceLayoutCallback.cancelOfflineRecognize(mVoiceId);
                syncAsrState(JsonUtils2.toJsonString(status));
                closeTransToJs();
                startTorveNix(status.getLanguageString());
            });
        } else {
            checkHasAsrInfo(hasAsrInfo -> {
                if (hasAsrInfo) {
                    DialogUtils2.showReplaceDialog(getContext(), () -> {
                        syncAsrState(JsonUtils2.toJsonString(status));
                        closeTransToJs();
                        startTorveNix(status.getLanguageString());
                    });
                } else {
                    syncAsrState(JsonUtils2.toJsonString(status));
                    closeTransToJs();
                    startTorveNix(status.getLanguageString());
                }
            });
        }
    }

    private void syncTranslatorState(TransStatus status) {
        // Sends the translate status to the page in the AsrResultBean shape through syncAsrState.
        syncAsrState(JsonUtils2.toJsonString(transToAsrResultBean(status)));
    }

    private AsrResultBean transToAsrResultBean(TransStatus transStatus) {
        // Copies from, to, on and the display name. Every other field stays at the bean's
        // defaults.
        AsrResultBean resultBean = new AsrResultBean();
        resultBean.setLanguage(transStatus.getFrom());
        resultBean.setTo(transStatus.getTo());
        resultBean.setOn(transStatus.isOn());
        resultBean.setDisplayName(transStatus.getDisplayName());
        return resultBean;
    }

    /**
     * Escapes backslashes, single quotes and line breaks so the text stays inside the
     * single-quoted literal, so it's becomes it\'s. A null mark becomes the word null inside the
     * quotes.
     */
    public static void setAsrMarkToJs(VoiceLayout voiceLayout, String asrMarkInfo) {
        // escape the value so it stays inside the single-quoted JS string literal
        String escapedInfo = asrMarkInfo == null ? null : asrMarkInfo.replace("\\", "\\\\")
                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        voiceLayout.mJsBridge.evaluateScript("asrMark('" + escapedInfo + "')",
                "voiceBridge.", null);
    }

    private void updateWebviewHeight(final int webViewHeight) {
        // Negative heights are ignored, and the layout params are reapplied only when the height
        // actually changes.
        if (webViewHeight < 0) {
            VoiceLogger.logWarning("SmartVoiceLayout", "updateWebviewHeight height is invalid");
            return;
        }
        if (mWebview != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebview.getLayoutParams();
            if (layoutParams.height != webViewHeight) {
                layoutParams.height = webViewHeight;
                mWebview.setLayoutParams(layoutParams);
            }
        }
    }
    private static final String TODO_TYPE = "todo";

    private static final String ON = "on";

    /**
     * Restores the page from saved data. It first restores the loading panel and deletes the
     * decrypt temp files, then pushes the ASR map, then the speaker info, and finally any cached
     * translate state.
     */
    public static void loadCachedData(VoiceLayout voiceLayout) {
        AsrCache asrCache = AsrCache.InstanceHolder.INSTANCE;
        asrCache.getCacheAsrMap();

        // 恢复加载动画状态
        voiceLayout.restoreLoadingState();

        // 删除解密临时文件
        voiceLayout.mVoiceLayoutCallback.deleteDecryptTempFiles();

        String asrMap = voiceLayout.mVoiceLayoutCallback.getAsrMapData();
        if (TextUtils.isEmpty(asrMap)) {
            // An empty map matters only for the third style with TorveNix support. There it marks
            // the content as empty, then shows the ASR error when mSpeechFlag is -2, or else tells
            // the page the content is empty.
            if (voiceLayout.mRenderConfig != null
                    && voiceLayout.mRenderConfig.getStyleType() == StyleFactory.THIRD_STYLE
                    && voiceLayout.mRenderConfig.isSupportTorveNix()) {
                voiceLayout.mIsEmptyAsrContent = true;
                if (voiceLayout.mSpeechFlag == -2L) {
                    voiceLayout.showAsrError(0);
                } else {
                    voiceLayout.mJsBridge.notifyEmptyAsrContent(true);
                }
            }
        } else {
            voiceLayout.mIsEmptyAsrContent = false;
            voiceLayout.mJsBridge.syncAsrMap2(asrMap);
        }

        // 设置说话人
        String speakerInfo = voiceLayout.mVoiceLayoutCallback.getAsrSpeakMapData();
        if (!TextUtils.isEmpty(speakerInfo)) {
            // Record-card configs skip the speaker restore. Otherwise the saved JSON is pushed to
            // the page, and the parsed info restores the last successful ASR language and
            // mLastSpeaker.
            if (!voiceLayout.isSupportRecordCard()) {
                JsonElement speakInfoJsonObj = JsonUtils2.parseJsonObject(speakerInfo);
                if (speakInfoJsonObj != null) {
                    voiceLayout.mJsBridge.syncSpeakerInfo2(speakInfoJsonObj.toString());
                }
                SpeakerInfo info = JsonUtils2.fromJsonToObject(speakerInfo, SpeakerInfo.class);
                if (info != null) {
                    voiceLayout.mSuccessAsrLanguage = info.getSuccessAsrLanguage();
                    voiceLayout.mLastSpeaker = info;
                }
            }
        }

        // 加载缓存的翻译状态
        TransStatus translateStatus = asrCache.transStatus;
        VoiceLogger.logInfo(TAG, "cachedTransStatus:" + translateStatus);
        if (translateStatus != null) {
            // The display name is rebuilt only when both ids are present, and ids that are not
            // numbers count as 0.
            if (!TextUtils.isEmpty(translateStatus.getFrom()) && !TextUtils.isEmpty(translateStatus.getTo())) {
                translateStatus.setDisplayName(CommonUtils2.getAsrRangeText(voiceLayout.getContext(),
                        NumberUtils.parseIntOrZero(translateStatus.getFrom()),
                        NumberUtils.parseIntOrZero(translateStatus.getTo()), translateStatus.isOn()));
            }
            // Restoring a translation also resets the ASR state to the default. Cloud languages
            // are updated only outside the offline state.
            voiceLayout.mJsBridge.syncAsrTranslate2(JsonUtils2.toJsonString(translateStatus));
            voiceLayout.syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(voiceLayout.getContext())));
            if (!voiceLayout.isTorveNixState()) {
                voiceLayout.mVoiceLayoutCallback.updateTransLanguage(translateStatus.getSrcLanguage(), translateStatus.getDstLanguage());
            }
        }
    }

    public static void updateScreenshotList2(VoiceLayout voiceLayout, String picResLst) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }
        voiceLayout.mJsBridge.evaluateScript("updateScreenshotList(" + picResLst + ")", "voiceBridge.", null);
    }

    public AiSummaryManager getAiSummaryManager() {
        return mVoiceLayoutCallback.getAiSummaryManager();
    }

    final void voiceMarkdownFlowingShow(String id, String data) {
        // Queued with post so the page call runs on the UI thread.
        post(() -> flowMarkdownText(this, id, data));
    }

    public static void setOriginalVisible(VoiceLayout voiceLayout, boolean isShow) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }

        VoiceLogger.logInfo("VoicePanelJsBridge", "switchOriginal isShow: " + isShow);
        voiceLayout.mJsBridge.evaluateScript("switchOriginal(" + isShow + ")", "voiceBridge.", null);
    }

    public static void showAsrErrorTips(VoiceLayout voiceLayout, int error) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }

        // Error 1 shows the no-network text and any other value shows the retry-failed text. The
        // retry button label and the raw error code are sent along with it.
        int msgId = (error == 1) ? R.string.notepad_translate_tips_no_network : R.string.retry_failed_asr;
        String failMessage = voiceLayout.getContext().getString(msgId);

        String retryText = voiceLayout.getContext().getString(R.string.retry);
        JsonObject errorJson = new JsonObject();
        errorJson.addProperty("show", Boolean.TRUE);
        errorJson.addProperty("content", failMessage);
        errorJson.addProperty("button", retryText);
        errorJson.addProperty("type", Integer.valueOf(error));
        voiceLayout.mJsBridge.evaluateScript("showAsrError(" + JsonUtils2.toJsonString(errorJson) + ")",
                "voiceBridge.", null);
    }

    public static void showAiAnimTextBg2(VoiceLayout voiceLayout, boolean isShow, String value) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "showAiAnimTextBg  " + isShow + "  " + value);
        // value goes inside single quotes directly, without quoteJsString.
        voiceLayout.mJsBridge.evaluateScript("aiAnimationHelper(" + isShow + ",'" + value + "')", "voiceBridge.", null);
    }

    public static void flowMarkdownText(VoiceLayout voiceLayout, String id, String data) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "voiceMarkdownFlowingShow");
        // Gson turns data into a quoted, escaped JSON string literal, or null, so it can be
        // inserted as an argument. id is wrapped in single quotes directly.
        voiceLayout.mJsBridge.evaluateScript("voiceMarkdownFlowingShow('" + id + "'," + new Gson().toJson(data) + ")",
                "voiceBridge.", null);
    }

    public static void addSegmentationTipsToJs(VoiceLayout voiceLayout, List<TipsItem> tipsList, boolean isFinal) {
        if (voiceLayout.mJsBridge == null) {
            return;
        }
        VoiceLogger.logInfo("VoicePanelJsBridge", "addSegmentationTips");
        // tipsList is serialised as JSON, and isFinal follows as a boolean literal.
        voiceLayout.mJsBridge.evaluateScript("addSegmentationTips(" + JsonUtils2.toJsonString(tipsList) + "," + isFinal + ")",
                "voiceBridge.", null);
    }

    public static void getBlockText2(VoiceLayout voiceLayout, ValueCallback<String> voiceBlockData) {
        voiceLayout.mJsBridge.evaluateScript("getBlockText()", "voiceBridge.", voiceBlockData);
    }

    @Override
    public void endAnimation() {
    }

    @Override
    public void addRecordMark(int recordMarkState, String labelId) {
        // Record marks and plain marks both go through addRecordMark2. addMark passes an empty
        // label id.
        post(() -> mJsBridge.addRecordMark2(recordMarkState, labelId));
    }

    @Override
    public void addMark(int markType) {
        post(() -> mJsBridge.addRecordMark2(markType, ""));
    }

    /**
     * 设置是否禁用js事件
     *
     * @param isDisable true: 禁用js事件, false: 启用js事件
     */
    public void disableEvent(boolean isDisable) {
        MainHandler.runOnMainThread(() -> disableEvent(this, isDisable));
    }

    @Override
    public void asrTailing() {
        MainHandler.post(() -> notifyAsrTailing(this));
    }

    @Override
    public void dismissSpeakerRenameDialog() {
        // Does nothing before renderView has built the popup control.
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissSpeakerEditDialog();
        }
    }

    @Override
    public void exitRecallMode() {
        MainHandler.post(() -> clearHighlight(this));
    }

    /**
     * 改变字体大小
     *
     * @param level 字体等级
     */
    @Override
    public void changeFontSize(int level) {
        MainHandler.post(() -> setFontSizeByLevel(this, level));
    }

    @Override
    public void changeSelectSpeaker(List<String> speakers) {
        VoiceLogger.logInfo(TAG, "changeSelectSpeaker: " + CollectionUtils.size(speakers));
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.changeSelectSpeaker2(speakers);
        });
    }

    /**
     * 添加容器视图
     *
     * @param containerView 容器视图
     */
    public void addContainerView(RelativeLayout containerView) {
        addView(containerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addTips(String tipsId, boolean isFinal, String errorType) {
        MainHandler.post(() -> addTipsSimple(this, tipsId, isFinal, errorType));
    }

    @Override
    public void addEllipsesTips(String tipsId, boolean isFinal, String ellipsesText) {
        MainHandler.post(() -> addTipsWithId(this, tipsId, isFinal, ellipsesText));
    }

    @Override
    public void cancelAsrResult(String tipsId) {
        MainHandler.post(() -> cancelAsrResultJs(this, tipsId));
    }

    @Override
    public void addAsrMark(String tipsId) {
        post(() -> setAsrMarkToJs(this, tipsId));
    }

    @Override
    public void deleteImage(String uri) {
        VoiceLogger.logInfo(TAG, "deleteImage: " + uri);
        MainHandler.post(() -> deleteImage2(this, uri));
    }

    @Override
    public void clearAsrCacheData() {
        // Clears all three cached items: the ASR map, the translate status and the speaker info.
        AsrCache asrCache = AsrCache.InstanceHolder.INSTANCE;
        asrCache.saveCacheAsrMap(null);
        asrCache.transStatus = null;
        asrCache.saveCacheSpeakerInfo(null);
    }

    @Override
    public boolean closePopUpWindow() {
        // Returns true only when it hid a showing translate popup. No control, or no translate
        // popup showing, returns false.
        if (mPopWindowControl == null) {
            return false;
        }

        if (mPopWindowControl.isTranslatePopupShowing()) {
            mPopWindowControl.hideTranslatePopup();
            return true;
        }
        return false;
    }

    @Override
    public void addTtsContent(String content) {
        MainHandler.post(() -> mJsBridge.onAsrResult2(content));
    }

    @Override
    public void addSegmentationTips(List<TipsItem> tipsItems, boolean isReset) {
        VoiceLogger.logInfo(TAG, "addSegmentationTips called");
        MainHandler.runOnMainThread(() -> addSegmentationTipsToJs(this, tipsItems, isReset));
    }

    @Override
    public void clearLanguage() {
        languageList.clear();
    }

    @Override
    public void closeTransToJs() {
        // The page update is queued, but the cached translate status is cleared at once, before
        // the queued call runs.
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                mJsBridge.syncAsrTranslate2(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(getContext())));
            }
        });
        AsrCache.InstanceHolder.INSTANCE.transStatus = null;
    }

    @Override
    public void closeAsrToJs() {
        // Resets the page's ASR state to the default status.
        syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(getContext())));
    }

    /**
     * 关闭ASR
     *
     * @param status asr状态
     */
    public void closeAsrInner(AsrStatus status) {
        // A null status is only logged. Otherwise the ASR switch is closed: the item id is saved,
        // the services are stopped and the page state is updated.
        if (status == null) {
            VoiceLogger.logError(TAG, "closeAsrInner asrStatus is null");
            return;
        }

        // 禁止自动重新打开字幕
        if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
            ((AsrResultBean) mRenderConfig.getAsrState()).setIsAsrUserAllowOpen(false);
        }

        // The auto-reopen flag is cleared before the listener is asked, so it stays cleared even
        // when the listener handles the change itself.
        if (mFunctionClickListener.onChangeAsrLanguage(asrToAsrAsrResultBean(status))) {
            VoiceLogger.logWarning(TAG, "closeAsrInner user handled");
            return;
        }
        // Order: the item id is saved, services are stopped, then the page update is posted. The
        // type report always runs, and the usage report runs only outside the offline state.
        PelriVexPreferenceUtils.saveAsrItemId(status.getAsrItemId());

        mVoiceLayoutCallback.stopAsrServices();
        post(() -> {
            if (mJsBridge != null) {
                mJsBridge.syncAsrState2(JsonUtils2.toJsonString(status));
            }
        });
        EventReporter.reportAsrLanType(getContext(), "");
        if (!isTorveNixState()) {
            EventReporter.reportVoiceLayout(getContext(), 5, "false");
        }
    }

    public void aiBlockDataReady(String filePath) {
        VoiceLogger.logInfo(TAG, "aiBlockDataReady called," + filePath);
        saveAiBlockData(filePath);
    }

    public void dfxReport(int type, String data) {
        // Only type 2003 is handled, and it needs JSON data. The boolean on member picks event 7
        // for true and 10 for false. Missing data, unparsable data or any other type reports
        // nothing.
        if (2003 == type) {
            VoiceLogger.logInfo(TAG, "dfxReport:" + type);
            if (TextUtils.isEmpty(data)) {
                VoiceLogger.logWarning(TAG, "dfxReport 2003,no data");
                return;
            }
            JsonObject dataJson = JsonUtils2.parseJsonObject(data);
            if (dataJson == null) {
                VoiceLogger.logWarning(TAG, "dfxReport 2003,dataJson is null");
                return;
            }
            boolean on = JsonUtils2.getBoolean(dataJson, ON, false);
            EventReporter.reportVoiceLayout(getContext(), on ? 7 : 10, getPageReportParam());
        }
    }

    public void finishVoiceAIPreview(String type, String status, String errorCode, int errcategory) {
        VoiceLogger.logInfo(TAG, "finishVoiceAIPreview called,"
                + type + "," + status + "," + errorCode + "," + errcategory);

        // Any status other than success saves nothing and leaves queued to-do work waiting.
        if (!"success".equals(status)) {
            return;
        }

        if ("main".equals(type)) {
            // 允许执行并投递已缓存的待办任务
            ConditionHandler conditionHandler = mTodoBlockConditionHandler;
            synchronized (conditionHandler) {
                VoiceLogger.logInfo("ConditionHandler", "setAllowExecution, allowExecution");
                conditionHandler.ready = true;
                // Drain under the same lock that sets ready, so a task queued
                // concurrently either lands in pendingTasks before the drain or is run directly
                // once execution is allowed; none is left stranded in the queue.
                while (!conditionHandler.pendingTasks.isEmpty()) {
                    Runnable runnable = conditionHandler.pendingTasks.poll();
                    if (runnable != null) {
                        VoiceLogger.logInfo("ConditionHandler", "setAllowExecution, post to handler");
                        conditionHandler.handler.post(runnable);
                    }
                }
            }
        }

        // Reached for every successful block, not just main. The to-do save waits on its own
        // request flag.
        saveAiBlockData(type);
    }

    public void contentsHasEdited() {
        isContentEdited = true;
    }

    public void cancelTorveNix() {
        // Needs a voice id, and the listener may take over the cancel. Otherwise the job is
        // cancelled and both ASR and translate states are reset to their defaults.
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "cancelTorveNix voice is empty");
            return;
        }
        if (mFunctionClickListener.clickLoadingCancel()) {
            VoiceLogger.logWarning(TAG, "cancelTorveNix user handled");
            return;
        }
        // The request is read before cancelOfflineRecognize, so the report still has it
        // afterwards.
        RecognizeRequest request = OfflineRecognizerManager.getInstance().getRecognizingRequest(mVoiceId);
        mVoiceLayoutCallback.cancelOfflineRecognize(mVoiceId);
        syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(getContext())));
        syncAsrTranslate(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(getContext())));
        // Translation (status 2) reports type 3, and anything else reports type 1.
        int reportType = mOfflineRecognizeStatus == 2 ? 3 : 1;
        checkHasAsrInfo(hasAsrInfo -> AsrReportUtils.reportRecognizeRequest(getContext(), request, hasAsrInfo));
        Context context = getContext();
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportOfflineRecognizeDuration context null.");
            return;
        }
        EventReporter.reportVoiceLayout(context, reportType, "");
    }

    /**
     * 检查是否存在ASR内容
     *
     * @param consumer 接收检查结果
     */
    public void checkHasAsrInfo(BooleanConsumer consumer) {
        // The consumer gets true only when the page returns an ASR map whose list has entries. A
        // null map, unparsable JSON or an empty list give false.
        getAsrMap(asrMap -> {
            boolean hasAsrInfo = false;
            if (!TextUtils.isEmpty(asrMap)) {
                SaveAsrBean bean = JsonUtils2.fromJsonToObject(asrMap, SaveAsrBean.class);
                VoiceLogger.logError(TAG, "checkHasAsrInfo," + bean);
                hasAsrInfo = bean != null && CollectionUtils.isNotEmpty(bean.getList());
            }
            consumer.accept(hasAsrInfo);
        });
    }

    public void close() {
    }

    public void clickMarkListBtn() {
        VoiceLogger.logInfo(TAG, "clickMarkListBtn called");
        // The listener may take over. Otherwise the popup is built once and filled with the host's
        // full mark list, with radio buttons hidden.
        if (mFunctionClickListener.onMarkListBtnClk()) {
            VoiceLogger.logWarning(TAG, "clickMarkListBtn handled");
            return;
        }
        initAudioInfoPopWindow();
        if (mVoiceLayoutCallback != null) {
            mVoiceLayoutCallback.requestAllMarkInfo(markInfoList -> {
                audioInfoPopWindow.setRadioVisible(false);
                audioInfoPopWindow.setMarkList(markInfoList);
                audioInfoPopWindow.showTagList();
            });
        } else {
            VoiceLogger.logWarning(TAG, "clickMarkListBtn mVoiceLayoutCallback is null");
        }
    }

    public void clickCheckbox() {
        // Forces a request so saveTodoBlockData always schedules a save after a checkbox click.
        requestSaveTodoBlockData = true;
        saveTodoBlockData();
    }

    public void clickMarkBtn(String markInfos) {
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "clickMarkBtn voice is empty");
            return;
        }
        // The whole mark list from the page replaces the stored marks.
        List<VoiceMarkEntity> markEntities = (List<VoiceMarkEntity>) JsonUtils2.fromJsonToType(markInfos,
                new TypeToken<List<VoiceMarkEntity>>() {
                }.getType());
        mVoiceLayoutCallback.clearAndSaveMarkInfos(markEntities, null);
    }

    public void clickMoreBtn(String status, String popLocation) {
        VoiceLogger.logError(TAG, "clickMoreBtn  " + status + "  " + popLocation);
        if (mPopWindowControl == null) {
            return;
        }
        PopLocation popLocationInfo = JsonUtils2.fromJsonToObject(popLocation, PopLocation.class);
        AsrMoreStatus asrMoreStatus = JsonUtils2.fromJsonToObject(status, AsrMoreStatus.class);
        // The more-window opens with a callback whose actions are all empty, so its choices are
        // not handled in this class.
        mPopWindowControl.showMoreWindowInGroup(this, asrMoreStatus, popLocationInfo, null,
                false, new AsrMorePopupWindow.AudioLayoutCallback() {
                    @Override
                    public void onCoherenceShow() {
                    }

                    @Override
                    public void onAddFlag() {
                    }

                    @Override
                    public void onGenerateSummary() {
                    }

                    @Override
                    public void onAudioSave() {
                    }

                    @Override
                    public void onAudioShare() {
                    }

                    @Override
                    public void onAsrTextShare() {
                    }

                    @Override
                    public void onAudioDelete() {
                    }

                    @Override
                    public void onAudioSourceChange(int index) {
                    }
                });
    }

    public void clickSettingBtn() {
        VoiceLogger.logInfo(TAG, "clickSettingBtn called");
        // Both steps run on the main thread. The view is created or rebound first, then shown
        // through the manager if one is bound.
        MainHandler.runOnMainThread(() -> {
            initAudioSettings();
            showAudioSettings();
        });
    }

    public void clickSpeakerBtn(boolean isFlag) {
        VoiceLogger.logInfo(TAG, "clickSpeakerBtn:" + isFlag);
        // Only the listener acts on this click. When it returns false, nothing else happens.
        if (mFunctionClickListener.clickSpeakerBtn(isFlag)) {
            VoiceLogger.logInfo(TAG, "clickSpeakerBtn handled");
        }
    }

    public void clickDeleteAIBlock(String type) {
        AiSummaryManager aiSummaryManager = getAiSummaryManager();
        if (aiSummaryManager != null) {
            if ("main".equals(type)) {
                aiSummaryManager.getDataSource().clearBlockAsync();
            } else if (TODO_TYPE.equals(type)) {
                aiSummaryManager.getDataSource().clearTodoBlockAsync();
            }
        }
    }


    /**
     * 获取语音内容
     */
    @Override
    public void getAsrMap(ValueCallback<String> callback) {
        VoiceLogger.logInfo(TAG, "getAsrMap");
        // The page is queried through MainHandler. Null, empty and the literal text null all reach
        // the callback as null, and any other answer is passed on as is.
        MainHandler.post(()-> mJsBridge.getAsrMap2(jsonStr -> {
            VoiceLogger.logInfo(TAG, "getAsrMap called");
            if (jsonStr == null || TextUtils.isEmpty(jsonStr) || "null".equals(jsonStr)) {
                VoiceLogger.logWarning(TAG, "getAsrMap data null");
                callback.onReceiveValue(null);
                return;
            }
            callback.onReceiveValue(jsonStr);
        }));
    }

    @Override
    public void getAsrMapCache(ValueCallback<String> callback) {
        VoiceLogger.logInfo(TAG, "getAsrMapCache");
        // Delegates to the static helper, which does nothing when there is no bridge.
        MainHandler.post(() -> VoiceLayout.getAsrMapCache(this, callback));
    }

    @Override
    public void getAsrMapReduced(ValueCallback<String> callback) {
        // Without a bridge the callback gets null at once rather than never being called.
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "getAsrMapReduced mJsBridge is null");
            if (callback != null) {
                callback.onReceiveValue(null);
            }
            return;
        }
        // The call type asks for the reduced map with searchAll false and the Chinese language
        // code as the keyword argument. Every other type gets the unfiltered query.
        final boolean isCall = mRenderConfig != null && "call".equals(mRenderConfig.getType());
        VoiceLogger.logInfo(TAG, "getAsrMapReduced is call: " + isCall);
        if (isCall) {
            getAsrMapReduced(false, Language.CN.toString(), false, callback);
            return;
        }
        MainHandler.runOnMainThread(() -> VoiceLayout.queryAsrMapReducedUnfiltered(this, callback));
    }

    @Override
    public void getAsrText(ValueCallback<String> callback) {
        MainHandler.post(() -> VoiceLayout.getAsrText(this, callback));
    }

    public String getAvatarUrl(String userId) {
        return mVoiceLayoutCallback.getAvatarUrl(userId);
    }

    /**
     * 获取语音内容View
     */
    public View getContentView() {
        return mWebview;
    }

    /**
     * 获取播放控制按钮文字
     */
    public String[] getControlButtonTexts() {
        // Returns null when the config, the control item or its buttons are missing. Otherwise it
        // returns one title per button, in order. getVoiceBottomMenuHeight uses their count to
        // split the width.
        if (mRenderConfig == null) {
            return null;
        }
        RenderConfig.ItemConfig config = mRenderConfig.getItemByType("control");
        if (config == null) {
            return null;
        }
        List<RenderConfig.FunctionConfig> arr = config.getBtns();
        if (CommonUtils2.isEmpty(arr)) {
            return null;
        }
        String[] texts = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            texts[i] = arr.get(i).getTitle();
        }
        return texts;
    }

    /**
     * 获取控制条高度
     *
     * @param callback 控制条高度
     */
    public void getControlHeight(ValueCallback<String> callback) {
        // Without a bridge the callback is never called.
        if (mJsBridge == null) {
            return;
        }
        MainHandler.post(() -> VoiceLayout.getControlClientRect(this, callback));
    }

    /**
     * 获取语言的列表
     *
     * @return 获取语言的列表
     */
    public List<String> getLanguageList() {
        return languageList;
    }

    /**
     * 查询弹窗样式
     */
    public ItemStyle getPopWindowStyle() {
        if (mPopWindowControl == null) {
            return null;
        }
        return mPopWindowControl.getThemeStyle();
    }

    /**
     * 获取RenderConfig
     */
    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    /**
     * 获取上报来源，RenderConfig为空时返回-1
     *
     * @return 上报来源，RenderConfig为空时返回-1
     */
    public int getReportSource() {
        if (mRenderConfig == null) {
            return -1;
        }
        return mRenderConfig.getReportSource();
    }

    @Override
    public void getSpeakerList(ValueCallback<SpeakerInfo> callback) {
        // The callback gets null when the answer is empty or the text null, or when it parses to
        // no speakers. Without a bridge it is never called.
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                mJsBridge.getSpeakerList2(jsonStr -> {
                    if (jsonStr == null || TextUtils.isEmpty(jsonStr.toString()) || "null".equals(jsonStr)) {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        return;
                    }
                    SpeakerInfo speakerListModel = JsonUtils2.fromJsonToObject(jsonStr.toString(), SpeakerInfo.class);
                    if (speakerListModel == null
                            || speakerListModel.getAll() == null || speakerListModel.getAll().length == 0) {
                        if (callback != null) {
                            callback.onReceiveValue(null);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onReceiveValue(speakerListModel);
                    }
                });
            }
        });
    }

    /**
     * 获取View最大高度，自适应需要
     *
     * @return View最大高度
     */
    public int getVoiceLayoutMaxHeight() {
        // Returns -1 until setVoiceLayoutMaxHeight sets a value.
        return mVoiceLayoutManHeight;
    }

    /**
     * 获取View最小高度，自适应需要
     *
     * @return View最小高度
     */
    public float getVoiceLayoutMinHeight(String type) {
        // The argument is measured as the longest label text. fitAsrEditCursor passes the ASR
        // display name.
        return getVoiceBottomMenuHeight(type);
    }

    @Override
    public void insertImage(String imageUrl, boolean isFadeIn, String place) {
        VoiceLogger.logInfo(TAG, "isFirst: " + isFadeIn + "insertImage: " + imageUrl);
        MainHandler.post(() -> VoiceLayout.insertImage(this, imageUrl, isFadeIn, place));
    }

    @Override
    public void insertVoiceAIBlock(AIBlockItem item, boolean isAnimationed) {
        if (item == null) {
            VoiceLogger.logWarning(TAG, "insertVoiceAIBlock ai block data is null");
            return;
        }
        if ("main".equals(item.getId())) {
            requestSaveSummaryBlockData = true;
        } else if ("todo".equals(item.getId())) {
            requestSaveTodoBlockData = true;
        }
        setVoiceAIData(item, isAnimationed);
    }

    @Override
    public void invalidate() {
        // The web view is invalidated along with this frame.
        super.invalidate();
        if (mWebview != null) {
            mWebview.invalidate();
        }
    }

    @Override
    public boolean isContentsEdited() {
        return isContentEdited;
    }

    public boolean isHasProgressView() {
        if (mRenderConfig == null) {
            return false;
        }
        // True when the config has a progress item.
        RenderConfig.ItemConfig itemConfig = mRenderConfig.getItemByType("progress");
        return itemConfig != null;
    }

    public boolean isTorveNixState() {
        // Offline TorveNix handling applies only when the config supports it and nothing is being
        // recorded.
        if (mRenderConfig == null || !mRenderConfig.isSupportTorveNix()) {
            return false;
        }
        return !isRecording;
    }

    public boolean isPlaying() {
        if (mRenderConfig == null) {
            return false;
        }
        // Styles other than the record card always count as playing. The record card checks the
        // config status.
        if (!isSupportRecordCard()) {
            return true;
        }
        return "playing".equals(mRenderConfig.getStatus());
    }

    @Override
    public void isShowTips(boolean blocking) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG, "isShowTips bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> VoiceLayout.setShowTips(this, blocking));
    }

    public boolean isUsedTranslator() {
        return mIsUsedTranslator;
    }

    public void notifyNetworkStateChanged(int networkType) {
        // Retries only when the network type is non-negative, the last failure was a network error
        // and there is no content. Passing true makes restartVoiceToText skip the replace dialog.
        if (networkType >= 0 && mNetworkError && mIsEmptyAsrContent) {
            restartVoiceToText(true);
        }
    }

    /**
     * 通知保存语音内容
     */
    public void notifySaveAsrMap() {
        // Same work as saveAsrData(): the map, the speaker list and the text content.
        saveAsrData();
    }

    @Override
    public void onAsrResult(String callback) {
        VoiceLogger.logInfo(TAG, "onAsrResult");
        // Queued on MainHandler, and skipped when the bridge is gone.
        MainHandler.post(() -> {
            if (mJsBridge != null) {
                mJsBridge.onAsrResult2(callback);
            }
        });
    }

    @Override
    public void onAsrResults(List<AsrDataBean> list) {
        VoiceLogger.logInfo(TAG, "onAsrResults called," + CollectionUtils.size(list));
        // Empty lists are not sent to the page.
        if (CollectionUtils.isEmpty(list)) {
            VoiceLogger.logInfo(TAG, "onAsrResults empty list");
            return;
        }
        MainHandler.runOnMainThread(() -> VoiceLayout.onAsrResults(this, list));
    }

    public void onAsrTranslateResults(String result) {
        // Runs on the calling thread. result must already be a JS expression.
        if (mJsBridge != null) {
            String jsStr = "onAsrTranslateResults(" + result + ")";
            mJsBridge.evaluateScript(jsStr, "voiceBridge.", null);
        }
    }

    @Override
    public void onClickButton(int dialog, Consumer<Integer> integerConsumer) {
        // Passes the dialog value straight to the consumer.
        integerConsumer.accept(dialog);
    }

    public void onClickMarkBtn(int time, String id, boolean fromActivity) {
            // Only the aiMemo type handles mark clicks. The listener may take over. Otherwise the
            // rename dialog opens, and the mark list is re-requested after a rename.
            if (!isAiMemo()) {
                VoiceLogger.logWarning(TAG, "not enable show marks");
        }else if (mFunctionClickListener == null || !mFunctionClickListener.onClickMark(time, id, fromActivity)) {
                VoiceLogger.logInfo(TAG, "onClickMarkBtn called, currentTime:" + time);
                if (mPopWindowControl != null) {
                    mPopWindowControl.showRenameMarkDialog(id,
                            (newName, relationId, isMark) -> requestMarkInfo());
                }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups are dismissed on a configuration change rather than kept open.
        if (mPopWindowControl != null) {
            mPopWindowControl.dismissAllPopups();
        }
    }

    @Override
    public void onDeleteSelectedAudio() {
        // Default empty implementation, can be overridden
    }

    @Override
    public void onDestroy() {
        // A summary task still running for this data id is detached, the play callback is removed
        // and the web view is torn down on the main thread.
        if (mRenderConfig != null) {
            String aiDataId = mRenderConfig.getAiSummaryDataId();
            if (!TextUtils.isEmpty(aiDataId) && AiSummaryBackgroundManager.getInstance().hasTask(aiDataId)) {
                AiSummaryBackgroundManager.getInstance().tryDetachTask(aiDataId);
            }
        }

        if (mAudioPlayer != null) {
            mAudioPlayer.removePlayCallback(mPlayCallback);
        }

        MainHandler.runOnMainThread(() -> onFinishWebView());
    }

    /**
     * 该 View 视图已从窗口中删除，此方法后面用于各种清理工作
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void onFinishWebView() {
        // Runs once per web view. The client and chrome client are cleared and the appVoiceBridge
        // interface is removed before destroy. The view is then detached from its parent and the
        // field set to null, so later calls return at the top.
        if (mWebview == null) {
            return;
        }
        VoiceLogger.logInfo(TAG, "onFinishWebView called");
        mWebview.clearHistory();
        mWebview.clearView();
        mWebview.removeAllViews();

        mWebview.setWebChromeClient(null);
        mWebview.setWebViewClient(null);

        mWebview.removeJavascriptInterface("appVoiceBridge");
        mWebview.destroy();

        if ((ViewGroup) mWebview.getParent() != null) {
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        }
        mWebview = null;
    }

    /**
     * 页面加载完成回调
     */
    public void onLoaded() {
        // Forwards the page-loaded event to the host callback.
        mVoiceLayoutCallback.onLoaded();
    }

    /**
     * 加载完毕回调
     */
    public void onLoadedVoiceAIData() {
        // Re-attaches any running summary task, then refreshes link highlighting.
        restoreAiSummaryTask();
        setContentHighlight();
    }

    public void onLocalVoiceBannedButtonClicked() {
        VoiceLogger.logInfo(TAG, "onLocalVoiceBannedButtonClicked");
        Toast.makeText(getContext(), R.string.offline_meeting_not_support_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 闪播层面打标签接口
     *
     * @param mark 标签数据
     */
    @Override
    public void onMarkListChange(List<VoiceMarkEntity> mark) {
        // Forwards mark changes from the page to the listener only.
        if (mFunctionClickListener != null) {
            mFunctionClickListener.onMarkListInfoChange(mark);
        }
    }

    @Override
    public void onMarkListItemClick(VoiceMarkEntity markEntity) {
        // Default empty implementation, can be overridden
    }

    /**
     * 删除标签回调
     *
     * @param mark 标签数据
     */
    @Override
    public void onRemoveVoiceMarkInfo(VoiceMarkEntity mark) {
        // Default empty implementation, can be overridden
    }

    @Override
    public void onRenameVoiceMarkInfo(VoiceMarkEntity entity) {
        // Default empty implementation, can be overridden
    }

    @Override
    public void onSaveSelectedAudio() {
        // Default empty implementation, can be overridden
    }

    /**
     * 闪播层面截图接口
     *
     * @param voiceId      语音ID
     * @param position     时间位置
     * @param clickedView  点击view
     */
    public void onScreenshotLongPress(String voiceId, String position, ViewGroup clickedView) {
        VoiceLogger.logInfo(TAG, "onScreenshotLongPress: " + voiceId + " position " + position);
        if (mFunctionClickListener != null) {
            // Forwards to the listener together with the view that was pressed.
            mFunctionClickListener.onScreenshotLongPress(voiceId, position, clickedView);
        }
    }

    /**
     * 给外层通知tab变化
     *
     * @param tab 数据
     */
    public void onTabChange(String tab) {
        VoiceLogger.logInfo(TAG, "onTabChange:" + tab);
        // Lets the action-mode interceptor know which tab is active.
        if (mActionModeInterceptor != null) {
            mActionModeInterceptor.onTabChange(tab);
        }
    }

    @Override
    public void onTranslateResult(String result) {
        // Needs both a bridge and a web view. The result is sent as written.
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG, "onTranslateResult bridge is null");
            return;
        }
        VoiceLogger.logInfo(TAG, "onTranslateResult height:" + mWebview.getHeight());
        MainHandler.runOnMainThread(() -> VoiceLayout.onTranslateResult(this, result));
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public void pausePlay() {
        if (mAudioPlayer != null) {
            // Does nothing until a player has been supplied by setVoiceLayoutCallback.
            mAudioPlayer.pause();
        }
    }

    @Override
    public void pauseRecordingState() {
        // Runs on the calling thread when a bridge exists.
        if (mJsBridge != null) {
            mJsBridge.evaluateScript("pauseRecording()", "voiceBridge.", null);
        }
    }

    /**
     * 闪播层面截图接口
     *
     * @param position 位置
     */
    public void positionOfScreenshot(String position) {
        VoiceLogger.logInfo(TAG, "positionOfScreenshot position: " + position);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.positionOfScreenshot(position);
        }
    }

    /**
     * 闪播层面预览图片接口
     *
     * @param imageId 消息id
     */
    public void previewScreenShot(String imageId) {
        VoiceLogger.logInfo(TAG, "previewScreenShot: " + imageId);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.previewScreenShot(imageId);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        Log.i(TAG, "release");
        // Only the audio settings view is released; the web view is handled by onDestroy.
        MainHandler.runOnMainThread(() -> VoiceLayout.releaseAudioSettingsView(this));
    }

    /**
     * 删除警告条
     */
    @Override
    public void removeTips(String tip) {
        MainHandler.post(() -> VoiceLayout.removeTips(this, tip));
    }

    /**
     * 加载数据到webview
     */
    public void renderView(RenderConfig config) {
        VoiceLogger.logInfo(TAG, "renderView  ");
        mRenderConfig = config;
        // The font size rate and scale are written into the config before the context and web view
        // checks, so they are kept even when rendering is skipped.
        mRenderConfig.setFontSizeRate(UiUtils2.getFontSizeLevel(getContext()));
        mRenderConfig.setScale(UiUtils2.getDensityRatio());
        if (getContext() == null) {
            VoiceLogger.logWarning(TAG, "initView getContext() is null");
            return;
        }
        if (mWebview == null) {
            VoiceLogger.logError(TAG, "renderView webView is null");
            return;
        }
        renderVoiceCard();
        // Removing the listener before adding it keeps a single registration when renderView runs
        // more than once.
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // The popup control and the last successful ASR language come from the new config on every
        // render.
        createPopWindowControl(config);
        setAsrLanguage(mRenderConfig.getAsrState());

        // aiMemo pages get a fixed 100 percent text zoom with zoom controls turned off.
        if (isAiMemo()) {
            WebSettings settings = mWebview.getSettings();
            if (settings != null) {
                settings.setTextZoom(100);
                settings.setSupportZoom(false);
                settings.setBuiltInZoomControls(false);
            }
        }
    }

    /**
     * 从应用请求同步Mark栏数数据
     */
    public void requestMarkInfo() {
        // Needs a voice id. The host's full mark list is then pushed to the page and tag
        // repository by syncMarkAndTags.
        if (TextUtils.isEmpty(mVoiceId)) {
            VoiceLogger.logWarning(TAG, "clickMarkBtn voice is empty");
            return;
        }
        mVoiceLayoutCallback.requestAllMarkInfo(markInfo -> VoiceLayout.syncMarkAndTags(this, markInfo));
    }

    public void requestScreenShotInfo() {
        if (TextUtils.isEmpty(mVoiceId) || mFunctionClickListener == null) {
            VoiceLogger.logWarning(TAG, "requestScreensHotInfo voice is empty");
            return;
        }
        // Only a non-empty answer from the listener is pushed to the page.
        String screenShotInfo = mFunctionClickListener.requestScreenShotInfo();
        if (!TextUtils.isEmpty(screenShotInfo)) {
            VoiceLogger.logInfo(TAG, "requestScreenShotInfo: " + screenShotInfo + " mVoiceId: " + mVoiceId);
            syncScreenshotInfo(screenShotInfo);
        }
    }

    /**
     * 重新加载网页数据
     */
    public void resetWebviewContent() {
        if (mWebview != null) {
            // Re-runs the web view's init on the existing view, if there is one.
            mWebview.init();
        }
    }

    /**
     * 重新开始语音转文字
     */
    public void restartVoiceToText(boolean confirmNeeded) {
        // Restarts transcription with AsrItem 2 as Chinese. It stops quietly when that item is
        // missing or when the network or file checks fail; those checks show their own toasts.
        Optional<AsrItem> optionalAsrItem =
                AsrItem.getAllAsrItemData().stream().filter(a -> a.mId == 2).findFirst();
        AsrItem asrItem = optionalAsrItem.orElse(null);
        if (asrItem == null) {
            return;
        }
        AsrStatus asrStatus = new AsrStatus(true, String.valueOf(asrItem.mId), CommonUtils2.getString2(getContext(), asrItem.mTitle));
        asrStatus.setSrcLanguage(Language.CN);
        if (!checkTorveNixNetWorkConditions(asrStatus.getLanguageString(), "")
                || !checkTorveNixConditions(asrStatus.getLanguageString(), "")) {
            return;
        }
        post(() -> {
            // confirmNeeded true restarts at once, and false asks first with the replace dialog.
            if (confirmNeeded) {
                restartVoiceToText(asrStatus);
            } else {
                DialogUtils2.showReplaceDialog(getContext(), () -> restartVoiceToText(asrStatus));
            }
        });
    }

    public void restoreAiSummaryTask() {
        // Expects mRenderConfig to be set. A running summary task is re-attached with both
        // callbacks, so streaming continues into this view.
        String id = mRenderConfig.getAiSummaryDataId();
        if (TextUtils.isEmpty(id)) {
            VoiceLogger.logInfo(TAG, "restoreAiSummaryTask, no running task");
            return;
        }
        boolean isRunning = AiSummaryBackgroundManager.getInstance().hasTask(id);
        VoiceLogger.logInfo(TAG, "restoreAiSummaryTask, isRunning：" + isRunning);
        if (isRunning) {
            AiSummaryBackgroundManager.getInstance().tryAccessTask(id, mSummaryCallback, mSummaryTodoCallback);
        }
    }

    @Override
    public void setVoiceLayoutCallback(VoiceLayoutCallback voiceLayoutCallback) {
        // null is ignored, so the previous callback stays. The player is fetched once here and
        // passed to the JS interface, and the internal play callback is added to it.
        if (voiceLayoutCallback == null) {
            return;
        }

        mVoiceLayoutCallback = voiceLayoutCallback;
        mAudioPlayer = mVoiceLayoutCallback.getAudioPlayer();
        mJsAndroidInterface.setAudioPlayer(mAudioPlayer);
        if (mAudioPlayer != null) {
            mAudioPlayer.addPlayCallback(mPlayCallback);
        }
    }

    @Override
    public void showErrorToast(int error) {
        // Runs on the UI thread: it closes any translation timing before showing the error toast.
        post(() -> {
            recordTranslateEnd();
            CommonUtils2.showAsrErrorToast(getContext(), error);
        });
    }

    public void setBusinessType(String businessType) {
        mBusinessType = businessType;
    }

    @Override
    public void restoreAsrData() {
        VoiceLogger.logInfo(TAG, "restoreAsrData ");
        // The cache restore runs through MainHandler.
        MainHandler.post(() -> loadCachedData(VoiceLayout.this));
    }

    @Override
    public void saveAsrCacheMapData() {
        VoiceLogger.logInfo(TAG, "saveAsrCacheMapData");
        MainHandler.post(() -> loadAsrMapCache(VoiceLayout.this));
    }


    @Override
    public void saveAsrData(Consumer<String> finishedCallback) {
        long saveMapStartTime = System.currentTimeMillis();
        CompletableFuture.runAsync(() -> {
            AtomicReference<String> value = new AtomicReference<>("");
            final CountDownLatch countDownLatch = new CountDownLatch(2);
            saveAsrMapData(v -> {
                VoiceLogger.logInfo(TAG, "saveAsrData saveAsrMapData finished");
                value.set(v);
                countDownLatch.countDown();
            });
            saveSpeakList(() -> {
                VoiceLogger.logInfo(TAG, "saveAsrData saveSpeakList finished");
                countDownLatch.countDown();
            });

            try {
                boolean result = countDownLatch.await(10L, TimeUnit.SECONDS);
                if (!result) {
                    VoiceLogger.logError(TAG, "saveAsrData timeout");
                }
                VoiceLogger.logInfo(TAG, "saveAsrData finished, "
                    + "call finishedCallback result:" + result + ", "
                    + "costs:" + (System.currentTimeMillis() - saveMapStartTime));
                if (null != finishedCallback) {
                    finishedCallback.accept(value.get());
                }
            } catch (InterruptedException e) {
                VoiceLogger.logError(TAG, "saveAsrData error" + e.getMessage());
                if (null != finishedCallback) {
                    finishedCallback.accept("");
                }
            }
        });
    }

    /**
     * 截屏数据保存
     */
    public void saveScreenshotInfo(String shotInfo) {
        // Needs a voice id and a callback. The list parsed from JSON replaces the stored
        // screenshot list.
        if (TextUtils.isEmpty(mVoiceId) || mVoiceLayoutCallback == null) {
            VoiceLogger.logWarning(TAG, "clickMarkBtn voice is empty");
            return;
        }
        VoiceLogger.logInfo(TAG, "saveScreenshotInfo: " + shotInfo + " mVoiceId: " + mVoiceId);
        Type typeToken = new TypeToken<List<ScreenShotEntity>>() {}.getType();
        List<ScreenShotEntity> screenshotInfos = JsonUtils2.fromJsonToType(shotInfo, typeToken);
        mVoiceLayoutCallback.clearAndSaveScreenShotInfos(screenshotInfos, null);
    }

    /**
     * 按起止标记拆分二次转写数据并回调上层
     */
    @Override
    public void saveSecAsrData() {
        // Splits the page's transcript into second-pass segments bounded by start and end marks
        // and gives the host the segment list plus the distinct paragraph marks. An empty or
        // invalid answer sends nothing.
        post(() -> mJsBridge.getAsrMap2(value -> {
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                return;
            }
            final SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
            if (saveAsrBean == null || CommonUtils2.isEmpty(saveAsrBean.getList())) {
                return;
            }

            List<SaveAsrBean> list = new ArrayList<>();
            List<SaveAsrBean.AsrContentBean> secondList = null;
            List<String> paraLists = new ArrayList<>();
            boolean isSecAsrStart = false;
            String lastParagraphTimeId = null;
            for (int i = 0; i < saveAsrBean.getList().size(); i++) {
                SaveAsrBean.AsrContentBean asrContentBean = saveAsrBean.getList().get(i);
                // Every item's second is overwritten with secSecond cut to an int before marks are
                // checked.
                asrContentBean.setSecond((int) asrContentBean.secSecond);
                // A start mark begins a new segment, dropping any open one, and the item itself is
                // added to it.
                if (asrContentBean.isAsrStartMark()) {
                    secondList = new ArrayList<>();
                    isSecAsrStart = true;
                }
                if (isSecAsrStart) {
                    secondList.add(asrContentBean);
                }

                // An item that is both start and end gives a one-item segment, closed in the same
                // step.
                if (asrContentBean.isSameAsrStartAndEndMark() && isSecAsrStart) {
                    isSecAsrStart = false;
                    SaveAsrBean saveAsrBeanItem = new SaveAsrBean();
                    saveAsrBeanItem.setVersion(saveAsrBean.getVersion());
                    saveAsrBeanItem.setList(secondList);
                    list.add(saveAsrBeanItem);
                }

                // An end mark closes the open segment including itself. For A(start), B, C(end), D
                // the segment is [A, B, C], and D is left out.
                if (asrContentBean.isAsrEndMark() && isSecAsrStart) {
                    isSecAsrStart = false;
                    SaveAsrBean saveAsrBeanItem = new SaveAsrBean();
                    saveAsrBeanItem.setVersion(saveAsrBean.getVersion());
                    saveAsrBeanItem.setList(secondList);
                    list.add(saveAsrBeanItem);

                    // A start-and-end item closes one segment and opens the next, without adding
                    // itself to the new one.
                    if (asrContentBean.isAsrStartAndEndMark()) {
                        secondList = new ArrayList<>();
                        isSecAsrStart = true;
                    }
                }

                // A segment still open at the last item is closed with everything collected so
                // far.
                if (i == saveAsrBean.getList().size() - 1 && isSecAsrStart) {
                    isSecAsrStart = false;
                    SaveAsrBean saveAsrBeanItem = new SaveAsrBean();
                    saveAsrBeanItem.setVersion(saveAsrBean.getVersion());
                    saveAsrBeanItem.setList(secondList);
                    list.add(saveAsrBeanItem);
                }

                // 保存段落标记
                if (!TextUtils.isEmpty(asrContentBean.getAsrMarkIndex())
                    && !TextUtils.equals(lastParagraphTimeId, asrContentBean.getAsrMarkIndex())) {
                    // Only a change of paragraph mark is recorded, so marks x, x, y, x give x, y,
                    // x.
                    lastParagraphTimeId = asrContentBean.getAsrMarkIndex();
                    paraLists.add(asrContentBean.getAsrMarkIndex());
                }
            }

            // 回调上层原始数据
            mVoiceLayoutCallback.saveSecAsrJson(list, paraLists);
        }));
    }

    @Override
    public void setTranslatorUsed(Boolean usedTranslator) {
        this.mIsUsedTranslator = usedTranslator;
    }

    public void saveSpeakList() {
        // Saves without a completion hook.
        saveSpeakList(null);
    }

    public void scrollAsrListBottom(boolean isSmooth) {
        // Needs both a bridge and a web view. The scroll itself is queued through MainHandler.
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"scrollAsrList bridge is null");
            return;
        }

        VoiceLogger.logInfo(TAG, "scrollAsrListBottom height:" + mWebview.getHeight());
        MainHandler.post(() -> scrollAsrList2(VoiceLayout.this, isSmooth));
    }

    public void seekTo(int position) {
        // The player seeks only when both player and bridge exist. The page gets position divided
        // by duration, so 30,000 of 120,000 ms gives 0.25.
        if (mAudioPlayer != null && mJsBridge != null) {
            mAudioPlayer.seekTo(position);
        }
        post(() -> {
            if (mJsBridge != null && mAudioPlayer != null) {
                mJsBridge.syncPlayProgress2(position * 1.0f / mAudioPlayer.getDuration());
            }
        });
    }
    @Override
    public void splitVoice(String splitResult, VoiceSplit voiceSplit) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"splitVoice bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> splitVoiceJs(VoiceLayout.this, splitResult, voiceSplit));
    }

    @Override
    public void showLowBatteryOrSpaceTips(String message) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"showLowBatteryOrSpaceTips bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> showLowBatteryOrSpaceTips(VoiceLayout.this, message));
    }

    @Override
    public void setVoiceId(String voiceId) {
        this.mVoiceId = voiceId;
    }

    @Override
    public void setDarkMode(boolean isDarkMode) {
        MainHandler.post(() -> applyDarkMode(VoiceLayout.this, isDarkMode));
    }

    @Override
    public void setLanguage(String language) {
        this.languageList.add(language);
    }

    @Override
    public void setAudioFile(String audioFilePath) {
        this.mAudioFilePath = audioFilePath;
    }

    public void setContentHighlight() {
        // The block text and the ASR text are scanned separately, and each found link is
        // highlighted through its own page call. Empty answers only log an error.
        getBlockText(value -> {
            if (TextUtils.isEmpty(value)) {
                VoiceLogger.logError(TAG, "getBlockText value is null");
                return;
            }
            AutoLinkUtils.extractLinksAsync(getBlockContent(value), link -> setHighlight(link.toString()));
        });
        getAsrText(value -> {
            if (TextUtils.isEmpty(value)) {
                VoiceLogger.logError(TAG, "getAsrText value is null");
                return;
            }
            AutoLinkUtils.extractLinksAsync(value, link -> setHighlight(link.toString()));
        });
    }

    @Override
    public void setRecallHighlightByTimeVoiceId(int[][] voiceIds, String rawText, String highlightText) {
        // The voice ids become the range, rawText the segment id and highlightText the paragraph
        // id for the bridge's setHighlightByTime.
        MainHandler.post(() -> highlightByTime(this, voiceIds, rawText, highlightText));
    }

    @Override
    public void setRecallHighlightByTime(int[][] voiceIds, String tips) {
        MainHandler.post(() -> highlightSegment(this, voiceIds, tips));
    }

    public void setShowAsrWindow(boolean showAsrWindow) {
        this.mShowAsrWindow = showAsrWindow;
    }

    public void setSpeechFlag(long flag) {
        this.mSpeechFlag = flag;
    }

    @Override
    public void startAnimation(boolean needBackgroundFilter) {

    }

    @Override
    public void setBackdropFilter(boolean hasBackdropFilter) {
        VoiceLogger.logInfo(TAG, "setBackdropFilter:" + hasBackdropFilter);
        MainHandler.runOnMainThread(() -> setBackdropFilter(VoiceLayout.this, hasBackdropFilter));
    }

    @Deprecated
    public void setVoiceManager(VoiceManager manager) {
        manager.onBindView(this);
    }

    public void showSpeakersDialog(String asrData, String speakerStr, String popLocation) {
        if (mPopWindowControl == null) {
            return;
        }
        // 发音人数据确认
        Type typeToken = new TypeToken<List<String>>() {}.getType();
        // Both lists come from JSON. The all and selected arrays are set only when the lists are
        // non-empty, and the speaker-visibility flag comes from the config.
        List<String> allSpeakers = JsonUtils2.fromJsonToType(asrData, typeToken);
        List<String> selectSpeakers = JsonUtils2.fromJsonToType(speakerStr, typeToken);
        final SpeakerInfo speakerInfoOld = new SpeakerInfo();
        if (CollectionUtils.isNotEmpty(allSpeakers)) {
            speakerInfoOld.setAll(allSpeakers.toArray(new String[allSpeakers.size()]));
        }
        if (CollectionUtils.isNotEmpty(selectSpeakers)) {
            speakerInfoOld.setSelected(selectSpeakers.toArray(new String[selectSpeakers.size()]));
        }

        final boolean showSpeaker = isShowSpeaker();
        speakerInfoOld.setShowSpeaker(showSpeaker);
        // A choice updates speakerInfoOld in place and then pushes the chosen info to the page on
        // the UI thread.
        mPopWindowControl.showSpeakersPopupSelector(this,allSpeakers, selectSpeakers, speakerInfo -> {
            speakerInfo.setShowSpeaker(showSpeaker);
            speakerInfoOld.setSelected(speakerInfo.getSelected());
            speakerInfoOld.setAll(speakerInfo.getAll());
            post(() -> syncSpeakerInfo(speakerInfo));
        }, JsonUtils2.fromJsonToObject(popLocation, PopLocation.class),
            new VoiceLayoutSpeakerPopupListener(this, speakerInfoOld), showSpeaker, isRecording);
        // Filter menu item 1 is marked active while the selector is open.
        setFilterMenuActive(1);
    }

    /**
     * 发音人选择弹窗关闭回调
     */
    class SpeakSelectResultHandler implements Runnable {
        SpeakSelectResultHandler(SpeakerInfo speakerInfo) {
        }

        @Override
        public void run() {
            // Resets the filter menu to item 0.
            setFilterMenuActive(0);
        }
    }

    public void showAiAnimTextBg(boolean show, String text) {
        MainHandler.runOnMainThread(() -> showAiAnimTextBg2(VoiceLayout.this, show, text));
    }

    public void showAsrPopupWindow(String widthInfo, String leftTopPoi) {
        // Chinese-only configs toggle ASR directly instead of opening a popup.
        if (mRenderConfig != null && mRenderConfig.isOnlySupportChineseAbility()) {
            dealOnlyChineseAsrAbility(widthInfo);
            return;
        }

        showAsrPopupWindowV2(widthInfo, leftTopPoi);
    }

    public void showAsrPopupWindowDefault(String widthInfo, String leftTopPoi) {
        // Reports the language of the current status, if known, then opens the ASR popup at the
        // parsed location. A missing control or an unparsable location shows nothing.
        if (mPopWindowControl == null) {
            return;
        }
        mPopWindowControl.dismissAllPopups();

        final PopLocation location = JsonUtils2.fromJsonToObject(leftTopPoi, PopLocation.class);
        if (location == null) {
            return;
        }

        AsrStatus asrStatus = JsonUtils2.fromJsonToObject(widthInfo, AsrStatus.class);
        if (asrStatus != null && !TextUtils.isEmpty(asrStatus.getAsrLanguage())) {
            AsrItem menuName = AsrItem.getChildItem(Integer.parseInt(asrStatus.getLanguage()));
            if (menuName != null && menuName.language != null) {
                String language = menuName.language.toString();
                EventReporter.reportAsrLanType(getContext(), language);
            }
        }

        mPopWindowControl.showAsrPopupWindowInGroup(this, isRecording, location, asrStatus,
            new AsrChangeListener(), isTorveNixState());
    }


    public void showAsrPopupWindowV2(String widthInfo, String leftTopPoi) {
        // Rebuilds the popup control from the config on every call before dismissing any open
        // popups. The language report happens before the config null check.
        createPopWindowControl(mRenderConfig);
        if (mPopWindowControl == null) {
            return;
        }
        mPopWindowControl.dismissAllPopups();

        AsrResultBean asrResultBean = JsonUtils2.fromJsonToObject(widthInfo, AsrResultBean.class);
        if (asrResultBean != null && !TextUtils.isEmpty(asrResultBean.getAsrLanguage())) {
            AsrItem menuName = AsrItem.getChildItem(Integer.parseInt(asrResultBean.getLanguage()));
            if (menuName != null && menuName.language != null) {
                String language = menuName.language.toString();
                EventReporter.reportAsrLanType(getContext(), language);
            }
        }

        if (mRenderConfig == null) {
            return;
        }

        // 沿用当前状态中的用户授权开关
        if (asrResultBean != null && (mRenderConfig.getAsrState() instanceof AsrResultBean)) {
            asrResultBean.setIsAsrUserAllowOpen(((AsrResultBean) mRenderConfig.getAsrState()).isAsrUserAllowOpen());
            asrResultBean.setIsTranslatorUserAllowOpen(((AsrResultBean) mRenderConfig.getAsrState()).isTranslatorUserAllowOpen());
        }

        // 不支持离线ASR场景
        if (!mRenderConfig.isSupportTorveNix()) {
            // Configs without TorveNix, or with TorveNix support but without its ability flag, use
            // the cloud ASR and translator popup. Offline ASR without offline translation uses the
            // ASR settings popup with a close option, and offline ASR with translation uses the
            // translator settings in offline mode.
            showAsrAndTranslatorPopupWindow(asrResultBean);
        } else if (mRenderConfig.isSupportTorveNixAbility() && !mRenderConfig.isSupportOfflineTranslatorAbility()) {
            // 支持离线ASR，但是不支持离线翻译场景
            handleAsrSettingsPopWindow(asrResultBean, true);

            VoiceLogger.logInfo(TAG, "showAsrPopupWindow support offline asr");
        } else if (mRenderConfig.isSupportTorveNixAbility() && mRenderConfig.isSupportOfflineTranslatorAbility()) {
            // 仅支持离线ASR和翻译场景
            mPopWindowControl.showTranslatorSettings(asrResultBean, new AsrChangeListener(), new TransChangeListener(),
                true, isRecording);

            VoiceLogger.logInfo(TAG, "showAsrPopupWindow only support offline asr and translator");
        } else if (!mRenderConfig.isSupportTorveNixAbility()) {
            showAsrAndTranslatorPopupWindow(asrResultBean);
        }
    }

    public void showTransPopupWindow(String preTranslatedText, String transLanguage) {
        // In the offline state the transcript is fetched first so the popup knows whether text
        // exists. The first argument is passed on as the status JSON and the second as the
        // location JSON.
        if (isTorveNixState()) {
            getAsrMap(value -> {
                SaveAsrBean saveAsrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
                showTransPopupWindowInner(preTranslatedText, transLanguage, saveAsrBean);
            });
        } else {
            showTransPopupWindowInner(preTranslatedText, transLanguage, null);
        }
    }

    public void showSpeakersRenameDialog(String speakerStr, long speakerId, boolean isShowSpeaker) {
        // Renaming needs the config flag. A listener that returns true takes over. Otherwise the
        // edit dialog opens with the recent-name history.
        if (!isEnableRenameSpeaker()) {
            VoiceLogger.logWarning(TAG,"not enable rename speaker");
            return;
        }
        // 如果当前有三方实现，交给三方操作
        if (mFunctionClickListener != null && mFunctionClickListener.onClickSpeaker(speakerStr, speakerId,
            isShowSpeaker)) {
            return;
        }

        if (mPopWindowControl != null) {
            mPopWindowControl.showSpeakerEditDialog(speakerStr, speakerId,
                getRecentEditNameDeque(), new VoiceLayoutSpeakerRenameListener(this, speakerStr));
        }
    }

    /**
     * 发音人重命名结果回调
     */
    class RenameSpeakerResultHandler implements Consumer<String> {
        String mOldName;

        public RenameSpeakerResultHandler(String oldName) {
            // Stores the old name so the page can match it when the new name arrives.
            this.mOldName = oldName;
        }

        @Override
        public void accept(String newName) {
            VoiceLogger.logInfo(TAG, "rename speaker:" + newName);
            // Sends the old and new names to the page on the UI thread.
            post(() -> mJsBridge.onNameChanged2(mOldName, newName));
        }
    }

    @Override
    public void showContentVisible(final boolean isVisible) {
        MainHandler.post(() -> setTextVisible(VoiceLayout.this, isVisible));
    }

    @Override
    public void setScrollToBottomButtonHostMode(boolean isHostMode) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning(TAG,"setScrollToBottomButtonHostMode bridge is null");
            return;
        }
        MainHandler.runOnMainThread(() -> setScrollToBottomButtonHostMode(VoiceLayout.this, isHostMode));
    }

    public void setUserPlayCallback(PlayCallback playCallback) {
        // A null argument keeps the current callback.
        if (playCallback != null) {
            this.mUserPlayCallback = playCallback;
        }
    }

    public void setPopWindowForceDarkMode(boolean isDarkMode) {
        if (mPopWindowControl == null) {
            return;
        }
        // Does nothing before renderView has built the popup control.
        mPopWindowControl.setDarkMode(isDarkMode);
    }

    /**
     * 设置重新转写按钮是否可用
     */
    public void setRestartAsrEnabled(final boolean enabled) {
        MainHandler.runOnMainThread(() -> setRestartAsrEnabled(VoiceLayout.this, enabled));
    }

    public void setVoiceCardLocalWav(boolean isLocalWav) {
        if (mWebview == null || mJsBridge == null) {
            VoiceLogger.logError(TAG,"setVoiceCardLocalWav webView is null");
            return;
        }
        MainHandler.post(() -> setVoiceCardLocalWav2(VoiceLayout.this, isLocalWav));
    }

    public void setVoiceLayoutMaxHeight(int height) {
        // Setting the same value again is skipped, so the web view is only resized on a real
        // change.
        if (height == mVoiceLayoutManHeight) {
            return;
        }
        mVoiceLayoutManHeight = height;
        updateWebviewHeight(height);
    }

    public void startAsrInner(AsrStatus asrStatus) {
        AsrResultBean asrResultBean;
        // Order: the user-allow flag and config state are updated and the listener is notified
        // before it can consume the change. A consumed change stops before any ASR work.
        if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
            ((AsrResultBean) mRenderConfig.getAsrState()).setIsAsrUserAllowOpen(asrStatus.on);
        }
        mFunctionClickListener.onAsrItemBtnClk();
        updateRenderConfigAsrState(asrStatus);
        asrResultBean = asrToAsrAsrResultBean(asrStatus);
        updateAsrAndTranslatorLanguage(asrResultBean);
        if (mFunctionClickListener.onChangeAsrLanguage(asrResultBean)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "clickAsrItem user handled");
            return;
        }
        // Any running translation timing is reported before the new ASR choice takes effect.
        recordTranslateEnd();
        // Offline state: after the network and file checks it enters the dialog flow, and it never
        // reaches the cloud steps below.
        if (isTorveNixState()) {
            if (checkTorveNixNetWorkConditions(asrStatus.getLanguageString(), "")
                    && checkTorveNixConditions(asrStatus.getLanguageString(), "")) {
                startTorveNixWithDialog(asrStatus);
            }
            return;
        }


        // Cloud path: the language is remembered, the page and host are updated and the item id is
        // saved. Both reports use the agent's source language.
        setAsrLanguage(asrStatus);

        syncAsrState(JsonUtils2.toJsonString(asrStatus));
        mVoiceLayoutCallback.updateAsrLanguage(asrStatus.getSrcLanguage());
        PelriVexPreferenceUtils.saveAsrItemId(asrStatus.getAsrItemId());
        AsrAgent asrAgent = AsrAgent.getInstance();
        Object sourceLanguage = asrAgent.getSourceLanguage();
        EventReporter.reportAsrLanType(getContext(), sourceLanguage.toString());
        EventReporter.reportVoiceLayout(getContext(), 5, sourceLanguage.toString());

    }

    public void startPlay() {
        if (mAudioPlayer != null) {
            // Does nothing until a player has been supplied.
            mAudioPlayer.start();
        }
    }

    @Override
    public void startRecord() {
        MainHandler.post(() -> startRecordingViaBridge(this));
        VoiceLogger.logInfo("SmartVoiceLayout", "startRecord");
    }

    @Override
    public void stopRecord() {
        // Expects a bridge; the call is queued on MainHandler.
        MainHandler.post(() -> mJsBridge.stopRecording());
    }

    public int switchCloudAsrLanguage(Context context, int on) {
        // Returns 0 for a null context or an unknown item, and 1 otherwise. on == 1 closes ASR.
        // Any other value, such as 2, switches to that item's language and closes translation.
        VoiceLogger.logInfo("SmartVoiceLayout", "switchAsrLanguage:" + on);
        if (context == null) {
            return 0;
        }

        if (on != 1) {
            AsrItem childItem = AsrItem.getChildItem(on);
            if (childItem == null) {
                return 0;
            }

            AsrStatus status = new AsrStatus(true, String.valueOf(on), CommonUtils2.getString2(context, childItem.mTitle));
            status.setSrcLanguage(childItem.language);
            syncAsrState(JsonUtils2.toJsonString(status));
            closeTransToJs();
            if (mVoiceLayoutCallback != null) {
                mVoiceLayoutCallback.updateAsrLanguage(childItem.language);
            }
        } else {
            if (mVoiceLayoutCallback != null) {
                mVoiceLayoutCallback.stopAsrServices();
            }
            AsrStatus status = CommonUtils2.getDefaultAsrStatus(context);
            post(() -> {
                if (mJsBridge != null) {
                    mJsBridge.syncAsrState2(JsonUtils2.toJsonString(status));
                }
            });
        }

        return 1;

    }

    public int switchCloudTransLanguage(Context context, boolean isOpen, int srcLanguage, int desLanguage) {
        // Closing stops services and resets the translate state only when a callback exists.
        // Opening needs network and two known items. It builds a status such as from 2 to 5 with
        // its range label, sends it and resets ASR. Failures return 0.
        VoiceLogger.logInfo("SmartVoiceLayout", "switchTransLanguage isOpen:" + isOpen
                + ",srcLanguageId: " + srcLanguage + ",desLanguageId: " + desLanguage);
        if (!isOpen) {
            TransStatus status = CommonUtils2.createTranslateStatus(context);
            if (mVoiceLayoutCallback != null) {
                mVoiceLayoutCallback.stopAsrServices();
                syncAsrTranslate(JsonUtils2.toJsonString(status));
                // 点击翻译按钮 关闭翻译 改变全局变量
                AsrCache.InstanceHolder.INSTANCE.transStatus = status;
            }
        } else {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                VoiceLogger.logWarning("SmartVoiceLayout", "clickSwitchTransItem net work is not connected");
                return 0;
            }
            AsrItem srcLanguageItem = AsrItem.getChildItem(srcLanguage);
            AsrItem desLanguageItem = AsrItem.getChildItem(desLanguage);
            if (srcLanguageItem == null || desLanguageItem == null) {
                VoiceLogger.logError("SmartVoiceLayout", "clickSwitchTransItem srcLanguageItem or desLanguageItem is null");
                return 0;
            }
            mVoiceLayoutCallback.updateTransLanguage(srcLanguageItem.language, desLanguageItem.language);
            TransStatus itemStatus = new TransStatus(true, String.valueOf(srcLanguage), String.valueOf(desLanguage), null);
            itemStatus.setDisplayName(CommonUtils2.getAsrRangeText(context, srcLanguage, desLanguage, true));
            itemStatus.setSrcLanguage(srcLanguageItem.language);
            itemStatus.setDstLanguage(desLanguageItem.language);
            VoiceLogger.logInfo("SmartVoiceLayout", "clickSwitchTransItem itemStatus:" + JsonUtils2.toJsonString(itemStatus));
            syncAsrTranslate(JsonUtils2.toJsonString(itemStatus));
            closeAsrToJs();
        }
        return 1;
    }

    public void switchControlTool(boolean isShow) {
        MainHandler.runOnMainThread(() -> switchControlTool2(this, isShow));
    }

    @Override
    public void switchOriginalStatus(boolean on) {
        MainHandler.post(() -> setOriginalVisible(this, on));
    }

    @Override
    public void switchRtl(boolean isRTL) {
        MainHandler.post(() -> switchRtlLayout(this, isRTL));
    }

    @Override
    public void switchScrollToBottomButtonVisibility(boolean isVisibility) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "switchScrollToBottomButtonVisibility bridge is null");
            return;
        }

        MainHandler.runOnMainThread(() -> switchScrollToBottomVisibility(this, isVisibility));
    }

    @Override
    public void switchSpeaker(boolean showSpeaker) {
        MainHandler.post(() -> switchSpeakerViaBridge(this, showSpeaker));
    }

    @Override
    public void switchSpeakerDescription(boolean showSpeakerDescription) {
        MainHandler.post(() -> switchSpeakerDescriptionJs(this, showSpeakerDescription));
    }

    @Override
    public void switchSubtitlesModel(boolean isSubtitlesModel) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "switchSubtitlesModel bridge is null");
            return;
        }

        MainHandler.runOnMainThread(() -> switchSubtitlesModel(this, isSubtitlesModel));
    }

    @Override
    public void switchTab(String tab, boolean isChangeTab) {
        MainHandler.runOnMainThread(() -> switchTabJs(this, tab, isChangeTab));
    }

    @Override
    public void switchToNextRecallPart() {
        MainHandler.post(() -> nextSearchWithTime2(this));
    }

    @Override
    public void switchWaveTime(boolean isPlayTime) {
        MainHandler.post(() -> switchWaveTime(this, isPlayTime));
    }

    @Override
    public void syncAISummary(String text, boolean asr) {
        MainHandler.runOnMainThread(() -> syncAiSummary(this, text, asr));
    }

    @Override
    public void syncAsrMap(String info) {
        if (TextUtils.isEmpty(info)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncAsrMap empty");
            return;
        }

        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.syncAsrMap2(info);
        });
    }

    @Override
    public void syncAsrState(String text) {
        MainHandler.post(() -> {
            mJsBridge.syncAsrState2(text);
        });
    }

    @Override
    public void syncAsrTranslate(String text) {
        if (mJsBridge == null || mWebview == null) {
            VoiceLogger.logWarning("SmartVoiceLayout", "onTranslateResult bridge is null");
            return;
        }
        VoiceLogger.logInfo("SmartVoiceLayout", "syncAsrTranslate called");
        MainHandler.runOnMainThread(() -> mJsBridge.syncAsrTranslate2(text));
    }

    @Override
    public void syncAudioMethod(String text, String audioMethodInfo, String audioMethodType) {
        MainHandler.post(() -> syncAudioMethodInfo(this, text, audioMethodInfo, audioMethodType));
    }

    @Override
    public void syncCoherence(String data, boolean showCoherence) {
        if (TextUtils.isEmpty(data)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncOverview empty");
            return;
        }

        MainHandler.runOnMainThread(() -> syncCoherence2(this, data, showCoherence));
    }

    @Override
    public void syncMarkInfo(String content) {
        if (TextUtils.isEmpty(content)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncMarkInfo empty");
            return;
        }
        MainHandler.runOnMainThread(() -> updateMarkList2(this, content));
    }

    @Override
    public void syncMind(String text, String detectLanguage, boolean showTab) {
        MainHandler.runOnMainThread(() -> syncMindMap(this, text, detectLanguage, showTab));
    }

    @Override
    public void syncTorveNixResult(int identifier, String translate, RecognizeEvent event, RecognizeError error) {
        VoiceLogger.logInfo("SmartVoiceLayout", "syncTorveNixResult," + identifier + "," + translate);
        updateAsrLoading(false, "", "", "");
        if ("offline_asr".equals(translate)) {
            //      切换为离线, torveNixFailure识别失败时, 重算AsrStatus状态
            syncAsrState(JsonUtils2.toJsonString(CommonUtils2.getDefaultAsrStatus(getContext())));
        } else {
            syncAsrTranslate(JsonUtils2.toJsonString(CommonUtils2.createTranslateStatus(getContext())));
        }

        if (-1 == identifier || event == null) {
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getContext());
            if (!isNetworkConnected) {
                VoiceLogger.logWarning("SmartVoiceLayout", "checkTorveNixConditions no network");
                mNetworkError = true;
            }
            if (mRenderConfig != null
                    && mRenderConfig.getStyleType() == StyleFactory.THIRD_STYLE
                    && error != null) {
                post(() -> {
                    if (mJsBridge == null) {
                        return;
                    }
                    showAsrError(isNetworkConnected && error.getErrorCode() != 11110 ? 0 : 1);
                    SpeakerInfo speakerInfo = new SpeakerInfo();
                    speakerInfo.setShowSpeaker(true);
                    speakerInfo.setDisplayText(getContext().getString(R.string.hvc_show_all_speaker));
                    mJsBridge.syncSpeakerInfo2(JsonUtils2.toJsonString(speakerInfo));
                });
            }
            return;
        }

        if (!TextUtils.isEmpty(event.getDetail())) {
            if (mIsEmptyAsrContent) {
                mIsEmptyAsrContent = false;
                post(() -> {
                    if (mJsBridge != null) {
                        mJsBridge.notifyEmptyAsrContent(false);
                    }
                });
            }
            syncAsrMap(event.getDetail());
        }

        if (!TextUtils.isEmpty(event.getFinalText())) {
            SpeakerInfo speakerInfo = JsonUtils2.fromJsonToObject(event.getFinalText(), SpeakerInfo.class);
            if (speakerInfo != null) {
                mSuccessAsrLanguage = speakerInfo.getSuccessAsrLanguage();
            }
            syncSpeakerInfo(speakerInfo);
        }
    }

    @Override
    public void syncOverview(String data, boolean summary) {
        if (TextUtils.isEmpty(data)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncOverview empty");
            return;
        }

        MainHandler.runOnMainThread(() -> syncOverview2(this, data, summary));
    }

    @Override
    public void syncPausePlay() {
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.pauseVoice2();
        });
    }

    @Override
    public void syncPlayProgress(double progress) {
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.syncPlayProgress2(progress);
        });
    }

    @Override
    public void syncPlayVoice(double time) {
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.playVoice2(time);
        });
    }

    @Override
    public void syncRecordInfo(int[] data) {
        MainHandler.post(() -> mJsBridge.updateRecordInfo2(data));
    }

    @Override
    public void syncScreenshotInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncScreenshotInfo empty");
            return;
        }
        MainHandler.runOnMainThread(() -> updateScreenshotList2(this, info));
    }

    public void syncSpeakerInfo(final SpeakerInfo speakerInfo) {
        if (speakerInfo == null) {
            return;
        }
        int selectInSize = speakerInfo.getSelected() != null ? speakerInfo.getSelected().length : 0;
        int totalSize = speakerInfo.getAll() != null ? speakerInfo.getAll().length : 0;
        boolean showSpeaker = speakerInfo.isShowSpeaker();
        String displayText = getSpeakDisplayText(showSpeaker, selectInSize, totalSize);
        // 录音过程中,选中所有说话人，显示显示所有说话人,不适配本场景的可通过hvc_show_all_speaker来判断相关逻辑
        // If all speakers are selected during recording, the message "显示所有说话人" is displayed.
        if (isRecording && showSpeaker) {
            displayText = getContext().getString(R.string.hvc_show_all_speaker);
        }
        speakerInfo.setShowSpeaker(showSpeaker);
        speakerInfo.setDisplayText(displayText);

        setShowSpeaker(showSpeaker);
        if (mFunctionClickListener != null) {
            mFunctionClickListener.onSpeakSelect(speakerInfo);
        }
        post(() -> {
            if (mJsBridge != null) {
                mJsBridge.syncSpeakerInfo2(JsonUtils2.toJsonString(speakerInfo));
                if (speakerInfo.getSelected() != null) {
                    mJsBridge.changeSelectSpeaker2(Arrays.asList(speakerInfo.getSelected()));
                }
            }
        });
        mLastSpeaker = speakerInfo;
    }

    @Override
    public void syncSummary(String summaryText, boolean isSummary) {
        if (TextUtils.isEmpty(summaryText)) {
            VoiceLogger.logWarning("SmartVoiceLayout", "syncOverview empty");
            return;
        }

        MainHandler.runOnMainThread(() -> syncSummary(this, summaryText, isSummary));
    }

    @Override
    public void ttsStopTrackingWords() {
        MainHandler.post(() -> ttsStopTrackingWords(this));
    }

    public void updateAsrAndTranslatorLanguage(AsrResultBean asrResultBean) {
        // Copies the seven translation and ASR flags from the current config state onto the new
        // bean so a language change keeps them. Expects mRenderConfig to be set.
        if (mRenderConfig.getAsrState() instanceof AsrResultBean && asrResultBean != null) {
            AsrResultBean oldAsrResultBean = (AsrResultBean) mRenderConfig.getAsrState();
            asrResultBean.setTransDstLanguage(oldAsrResultBean.getTransDstLanguage());
            asrResultBean.setAsrToTexted(oldAsrResultBean.isAsrToTexted());
            asrResultBean.setAsrToTextLanguage(oldAsrResultBean.getAsrToTextLanguage());
            asrResultBean.setTransSrcLanguage(oldAsrResultBean.getTransSrcLanguage());
            asrResultBean.setTranslated(oldAsrResultBean.isTranslated());
            asrResultBean.setIsTranslatorUserAllowOpen(oldAsrResultBean.isTranslatorUserAllowOpen());
            asrResultBean.setIsAsrUserAllowOpen(oldAsrResultBean.isAsrUserAllowOpen());
        }
    }
        /**
     * 翻译更新manage的语言
     */
    public void updateAsrAndTranslatorNormalLanguage(AsrResultBean asrResultBean) {
        // Works out the ASR, source and target ids and resolves them to supported items. The
        // language fields must be numeric strings, since Integer.parseInt throws on anything else.
        int asrId = -1;

        if (!TextUtils.isEmpty(asrResultBean.getAsrToTextLanguage())) {
            asrId = Integer.parseInt(asrResultBean.getAsrToTextLanguage());
        }
        // The ASR id comes from the to-text language, replaced by the ASR language when the bean
        // is neither translating nor closed.
        if (!TextUtils.isEmpty(asrResultBean.getAsrLanguage())
                && !asrResultBean.isTranslator() && !asrResultBean.isClosed()) {
            asrId = Integer.parseInt(asrResultBean.getAsrLanguage());
        }
        int fromId = -1;
        if (!TextUtils.isEmpty(asrResultBean.getTransSrcLanguage())) {
            fromId = Integer.parseInt(asrResultBean.getTransSrcLanguage());
        }
        // For a translator bean the ASR language is the source and the to-language is the target.
        // For example, ASR language 2 and to-language 5 give from 2 and to 5.
        if (!TextUtils.isEmpty(asrResultBean.getAsrLanguage()) && asrResultBean.isTranslator()) {
            fromId = Integer.parseInt(asrResultBean.getAsrLanguage());
        }
        int toId = -1;
        if (!TextUtils.isEmpty(asrResultBean.getTransDstLanguage())) {
            toId = Integer.parseInt(asrResultBean.getTransDstLanguage());
        }
        if (!TextUtils.isEmpty(asrResultBean.getToLanguage()) && asrResultBean.isTranslator()) {
            toId = Integer.parseInt(asrResultBean.getToLanguage());
        }
        AsrItem srcLanguageItem;
        if (asrResultBean.isTranslator()) {
            //判断翻译源语言 翻译目的语言 ,转文字语言是否支持
            srcLanguageItem = AsrItemResolver.getTransSrcItem(getContext(),
                    asrId, fromId, asrResultBean.isTranslated(), asrResultBean.isAsrToTexted());
            AsrItem desLanguageItem = AsrItemResolver.getTransDstItem(getContext(),
                    srcLanguageItem, toId, asrResultBean.isTranslated());
            // The bean is updated only when both items resolve, with the display text built from
            // the two ids.
            if (desLanguageItem != null && srcLanguageItem != null) {
                asrResultBean.setTo(String.valueOf(desLanguageItem.mId));
                asrResultBean.setLanguage(String.valueOf(srcLanguageItem.mId));
                asrResultBean.setDisplayName(CommonUtils2.getAsrRangeText(getContext(),
                        srcLanguageItem.mId, desLanguageItem.mId, true));
            }
        } else {
            //判断当前支持的翻译语言是否包含当前转文字语言
            srcLanguageItem = AsrItemResolver.getAsrItem(getContext(),
                    asrId, asrResultBean.isAsrToTexted());
            // Without translation the resolved item fills both language and to, and its title
            // becomes the display name.
            if (srcLanguageItem != null) {
                asrResultBean.setTo(String.valueOf(srcLanguageItem.mId));
                asrResultBean.setLanguage(String.valueOf(srcLanguageItem.mId));
                asrResultBean.setDisplayName(getContext().getResources().getString(srcLanguageItem.mTitle));
            }
        }
    }
    @Override
    public void updateAsrLoading(boolean asr, String result, String language, String detectLanguage) {
        // Runs on the main thread so the loading panel script reaches the page from there.
        MainHandler.runOnMainThread(() -> VoiceLayout.this.showAsrLoading(this, asr, result, language, detectLanguage));
    }

    public void updateAsrStatus(boolean isClose, boolean isClick) {
        // isClose is written as the on flag before the language is normalised. A bean that is not
        // an AsrResultBean is ignored.
        if (mRenderConfig == null) {
            return;
        }
        AsrResultBean asrResultBean = null;
        if (mRenderConfig.getAsrState() instanceof AsrResultBean) {
            asrResultBean = (AsrResultBean) mRenderConfig.getAsrState();
        }
        if (asrResultBean == null) {
            return;
        }
        asrResultBean.setOn(isClose);
        boolean translator = asrResultBean.isTranslator();
        updateAsrAndTranslatorNormalLanguage(asrResultBean);
        AsrItem desItem = null;
        if (!TextUtils.isEmpty(asrResultBean.getAsrLanguage())) {
            desItem = AsrItem.getChildItem(Integer.parseInt(asrResultBean.getAsrLanguage()));
        }
        // A click that turns on item 1 or 2 without translation relabels it as Chinese for
        // overseas or limited-language configs, and as Chinese Mandarin otherwise. A Chinese-only
        // config then overrides that with its Mandarin label.
        if (isClick && isClose && desItem != null
                && ((desItem.mId == 2
                || desItem.mId == 1) && !translator)) {
            asrResultBean.setDisplayName(getResources().getString(AsrItem.isOverSea() ||
                    mRenderConfig.isOnlySupportChineseAbility() ||
                    mRenderConfig.isOnlySupportChineseAndEnglishAbility() ? R.string.asr_language_Chinese :
                    R.string.hvc_chinese_mandarin));
            if (mRenderConfig.isOnlySupportChineseAbility()) {
                asrResultBean.setDisplayName(getResources().getString(R.string.asr_language_Chinese_Mandarin));
            }
        }
        if (!isClose) {
            //用户关闭 极速 --更改为转文字
            asrResultBean.setDisplayName(CommonUtils2.getString2(getContext(), R.string.asr_record_to_text));
        }
        asrResultBean.setOn(asrResultBean.isOn());
        syncAsrState(JsonUtils2.toJsonString(asrResultBean));
    }

    @Override
    public void updateMarkName(int markId, String markName) {
        // Expects a bridge; the rename is queued with post.
        post(() -> {
            mJsBridge.updateMarkName2(markId, markName);
        });
    }

    private static final String ASR_TRANSLATION_TYPE = "Translate";

    public void updatePlayProgress() {
        if (mAudioPlayer != null) {
            // Only while the config and the player both say playing. For example, 30,000 ms of
            // 120,000 gives 0.25. The player is sought to its own position and the page gets the
            // duration and the fraction.
            if (isPlaying() && mAudioPlayer.isPlaying()) {
                double precentage = mAudioPlayer.getCurrentPosition() * 1f / mAudioPlayer.getDuration();
                mAudioPlayer.seekTo(mAudioPlayer.getCurrentPosition());
                MainHandler.runOnMainThread(() -> {
                    if (mJsBridge == null) {
                        return;
                    }
                    mJsBridge.updateRecordInfo2(new int[]{mAudioPlayer.getDuration()});
                    mJsBridge.playVoice2(precentage);
                });
            }
        }
    }

    public void updatePlayStatus(String status) {
        if (mRenderConfig == null) return;
        if ("playing".equals(status)) {
            // Playing marks the card as played, and every status is stored and followed by a
            // progress sync.
            hasPlayed = true;
        }
        mRenderConfig.setStatus(status);
        updatePlayProgress();
    }

    @Override
    public void updateRecordStatus(boolean isRecording) {
        // Feeds isTorveNixState and the popups, which use it to pick recording behaviour.
        this.isRecording = isRecording;
    }

    public void updateRecordingTime(int[] ints) {
        // Expects a bridge; the time array is queued on MainHandler.
        MainHandler.post(() -> mJsBridge.syncRecordingTime(ints));
    }

    public void updateRenderConfigAsrState(Object asrState) {
        // Only switching on changes anything. A translation on-state stores its from and to as
        // both the translation languages and the current language pair, and an ASR on-state stores
        // its language in all three ASR slots.
        if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
            AsrResultBean bean = (AsrResultBean) mRenderConfig.getAsrState();
            if (bean == null) {
                return;
            }
            if (asrState instanceof TransStatus) {
                TransStatus transStatus = (TransStatus) asrState;
                if (transStatus.isOn()) {
                    bean.setTranslated(true);
                    bean.setTransSrcLanguage(transStatus.getFrom());
                    bean.setTransDstLanguage(transStatus.getTo());
                    bean.setLanguage(transStatus.getFrom());
                    bean.setTo(transStatus.getTo());
                }
            } else if (asrState instanceof AsrStatus) {
                AsrStatus status = (AsrStatus) asrState;
                if (status.isOn()) {
                    bean.setAsrToTexted(true);
                    bean.setAsrToTextLanguage(status.getAsrLanguage());
                    bean.setTo(status.getAsrLanguage());
                    bean.setLanguage(status.getAsrLanguage());
                }
            }
        }
    }

    public void updateTextRectScrollState(String scrollStateJsonStr) {

        // A missing or unparsable scroll state reads as 0, which allows scrolling in both
        // directions.
        mTextReactScrollState = JsonUtils2.getInt(JsonUtils2.parseJsonObject(scrollStateJsonStr), "scrollState", 0);

    }

    public void updateYOYOAssistantJsVolume(float normalizedVolume) {
        // Runs on the calling thread, and only when a bridge exists.
        if (mJsBridge != null)
            mJsBridge.evaluateScript("updateVolume(" + normalizedVolume + ")", "voiceBridge.", null);
    }

    public void willDeleteScreenshot(String screenshotPath) {
        VoiceLogger.logInfo(TAG, "willDeleteScreenshot: " + screenshotPath);
        // Forwards the path to the listener before the screenshot is deleted.
        if (mFunctionClickListener != null) {
            mFunctionClickListener.willDeleteScreenshot(screenshotPath);
        }
    }

    private void addRecognizeTask(File audioFile, String sourceLanguage, String targetLanguage, SaveAsrBean saveAsrBean) {
        // Starts an offline job. The network-error flag is cleared, a two-line tip is built from
        // an estimated duration, the host is asked to start, and the report is sent. The loading
        // panel shows only when the host accepts.
        boolean isToTranslate;
        mNetworkError = false;
        String tipsTitle;
        String tips;
        StringBuilder ab = new StringBuilder();
        if (TextUtils.isEmpty(targetLanguage)) {
            isToTranslate = false;
            // An empty target means transcription, estimated from the media duration in whole
            // seconds.
            long estimateTime = TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile),
                    FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000;
            tipsTitle = getContext().getResources().getQuantityString(R.plurals.hvc_transcribing_loading_message_time,
                    (int) estimateTime, (int) estimateTime);
            tips = getContext().getString(R.string.hvc_text_convert_loading_message_tips);
        } else {
            isToTranslate = true;
            long estimateTime = TimeUtils2.getEstimateTotalTime(MediaUtils.getMediaDuration(audioFile),
                    FileUtils2.getCanonicalPathOrEmpty(audioFile)) / 1000;
            // With existing recognized text, the estimate is based on the text instead of the audio
            if (SaveAsrBeanUtils.hasAsrList(saveAsrBean)) {
                estimateTime = TimeUtils2.getEstimateTextTime(
                    SaveAsrBeanUtils.getAsrText(saveAsrBean, false, -1L)) / 1000;
            }

            tipsTitle = getContext().getResources().getQuantityString(R.plurals.hvc_transcribing_loading_message_time,
                    (int) estimateTime, (int) estimateTime);
            tips = getContext().getString(R.string.hvc_trans_transcribing_loading_message_tips);
        }
        ab.append(tipsTitle).append("\n").append(tips);
        // The host starts the job. Reporting follows regardless of the result, but the status and
        // loading panel change only when it returns true.
        boolean result = mVoiceLayoutCallback.startTorveNix(mVoiceId, audioFile, sourceLanguage, targetLanguage,
                saveAsrBean);

        checkHasAsrInfo(hasAsrInfo -> AsrReportUtils.reportTranslateFile(getContext(), audioFile, sourceLanguage, targetLanguage, hasAsrInfo));
        Context context = getContext();
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportOfflineRecognizeDuration context null.");
        } else {
            EventReporter.reportVoiceLayout(context, isToTranslate ? 2 : 0,
                    isToTranslate ? (sourceLanguage + "_to_" + targetLanguage) : sourceLanguage);
        }
        if (result) {
            // Translation stores 2 and transcription stores 1.
            mOfflineRecognizeStatus = isToTranslate ?
                    OFFLINE_RECOGNIZE_STATUS_START_TRANSLATE : OFFLINE_RECOGNIZE_STATUS_START_ASR;
            updateAsrLoading(true, ab.toString(), getContext().getString(R.string.cancel),
                    isToTranslate ? ASR_TRANSLATION_TYPE : "Asr");
        } else {
            VoiceLogger.logWarning(TAG, "addRecognizeTask error!!");
        }
    }

    private void saveSpeakList(Runnable runnable) {
        // Reads the speaker list from the page, adds the ASR selection, the translator flag and
        // the language list, and stores the result through the host. Empty or speaker-less answers
        // are not saved.
        MainHandler.post(() -> {
            VoiceLogger.logInfo(TAG, "saveSpeakList called");
            mJsBridge.getSpeakerList2(value -> {
                // The runnable runs as soon as the page answers, before any checks, so
                // saveAsrData's latch is released even when nothing gets saved.
                if (runnable != null) {
                    runnable.run();
                }
                if (value == null || TextUtils.isEmpty(value.toString()) || "null".equals(value)) {
                    VoiceLogger.logWarning(TAG, "saveSpeakList value is empty");
                    return;
                }
                VoiceLogger.logWarning(TAG, "saveSpeakList value :" + StringUtils2.safeLength(value.toString()));
                SpeakerInfo speakerInfo = JsonUtils2.fromJsonToObject(value.toString(), SpeakerInfo.class);
                if (speakerInfo == null || speakerInfo.getAll() == null || speakerInfo.getAll().length == 0) {
                    VoiceLogger.logWarning(TAG, "saveSpeakList speakerInfo not valid");
                    return;
                }
                JsAsrSelection jsAsrSelection = createJsAsrSelection();
                if (jsAsrSelection != null) {
                    speakerInfo.setJsAsrSelection(jsAsrSelection);
                }
                VoiceLogger.logInfo(TAG, "saveSpeakList value = " + StringUtils2.safeLength(String.valueOf(value)));
                speakerInfo.setUsedTranslate(mIsUsedTranslator);
                String[] languages = languageList.toArray(new String[0]);
                speakerInfo.setLanguageList(languages);
                mVoiceLayoutCallback.saveAsrSpeakMapData(JsonUtils2.toJsonString(speakerInfo));
                if (mFunctionClickListener != null) {
                    mFunctionClickListener.onSpeakerListInfoChange(speakerInfo);
                }
                mLastSpeaker = speakerInfo;
            });
        });
    }

    private void setVoiceAIData(AIBlockItem data, boolean isFromVoiceLayout) {
        // The second argument becomes needAnimation on the page. setVoiceAIData(item) passes
        // false.
        MainHandler.post(() -> {
            sendVoiceAIData(this, data, isFromVoiceLayout);
        });
    }

    @Override
    public void setRecallHighlightByTimeVoiceId(int[][] time, String voiceId, String scene, boolean isAddMark) {
        // Goes straight to the bridge's setHighlightByTime with time, voice id, scene and mark
        // flag.
        MainHandler.post(() -> mJsBridge.setHighlightByTime(time, voiceId, scene, isAddMark));
    }

    @Override
    public void saveAsrData() {
        saveAsrMapData(null);
        saveSpeakList(null);
        getAsrTextContent();
    }

    @Override
    public void setRecallHighlightByTimeVoiceId(int[][] time, String voiceId, String scene, boolean isAddMark, boolean recallPlay) {
        MainHandler.post(() -> {
            // Uses the static helper so the extra recallPlay flag is sent as keepPlayer.
            setHighlightByTime(this, time, voiceId, scene, isAddMark, recallPlay);
        });
    }

    @Override
    public void syncAsrMap(String asrMap, long duration) {
        // Empty maps are not sent. Otherwise the map and fade-in duration go to the page on the
        // main thread.
        if (TextUtils.isEmpty(asrMap)) {
            VoiceLogger.logWarning(TAG, "syncAsrMap empty");
            return;
        }
        MainHandler.runOnMainThread(() -> {
            syncAsrMap(this, asrMap, duration);
        });
    }

    private void createPopWindowControl(Context context, int transStyle, boolean showSpeaker, boolean showPopTranslate, boolean showPopAsr, boolean showMore) {
        // Replaces any existing control. The arguments are forwarded in the order they arrive,
        // with the style built from the given style type.
        mPopWindowControl = new AsrPopupWindowControl(context,
                showSpeaker, showPopTranslate, showPopAsr, showMore, StyleFactory.createStyle(context, transStyle));
    }

    @Override
    public void onAsrResults(List<AsrDataBean> list, List<SaveAsrBean.AsrContentBean> textList) {
        // Live results and paused text go together through onAsrResultsWithPaused, which
        // substitutes an empty list for null text.
        VoiceLogger.logInfo(TAG, "onAsrResults called," + CollectionUtils.size(list) + "," + CollectionUtils.size(textList));
        MainHandler.runOnMainThread(() -> {
            onAsrResultsWithPaused(this, list, textList);
        });
    }

    @Override
    public void getAsrMapReduced(boolean fromVoiceLayout, String asrMapReduced, ValueCallback<String> callback) {
        // Without a bridge the callback gets null at once. Otherwise fromVoiceLayout is sent as
        // searchAll and asrMapReduced as the quoted keyword.
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "getAsrMapReduced mJsBridge is null");
            if (callback != null) callback.onReceiveValue(null);
            return;
        }
        MainHandler.runOnMainThread(() -> {
            queryAsrMapReducedWithCallback(this, fromVoiceLayout, asrMapReduced, callback);
        });
    }

    private void restartVoiceToText(AsrStatus status) {
        // Sets the page state, clears translation and starts transcription, then tells the
        // listener.
        syncAsrState(JsonUtils2.toJsonString(status));
        closeTransToJs();
        startTorveNix(status.getLanguageString());
        if (mFunctionClickListener != null) mFunctionClickListener.onRestartAsr();
    }


    @Override
    public void getAsrMapReduced(boolean fromVoiceLayout, String asrMapReduced, boolean compress, ValueCallback<String> callback) {
        // Same as the three-argument form, except that compress is sent as a third page argument.
        if (mJsBridge == null) {
            VoiceLogger.logWarning(TAG, "getAsrMapReduced mJsBridge is null");
            if (callback != null) callback.onReceiveValue(null);
            return;
        }
        MainHandler.runOnMainThread(() -> {
            queryAsrMapReducedWithTime(this, fromVoiceLayout, asrMapReduced, compress, callback);
        });
    }

    @Override
    public void syncSpeakerInfo(String speakerInfo) {
        // Empty info is not sent, and the page call is skipped if the bridge is gone.
        if (TextUtils.isEmpty(speakerInfo)) {
            VoiceLogger.logWarning(TAG, "syncSpeakerInfo empty");
            return;
        }
        MainHandler.runOnMainThread(() -> {
            if (mJsBridge == null) {
                return;
            }
            mJsBridge.syncSpeakerInfo2(speakerInfo);
        });
    }

    /**
     * Handles translate choices from the popups. It keeps the user-allow flag, merges the choice
     * into the config and lets the listener take over before any service work. After that it
     * branches into the offline and cloud paths.
     */
    public class TransChangeListener implements TransStatusListener {

        /**
         * true when built with no arguments. When false and a transcript bean is present, turning
         * translation on translates that text directly instead of going through the dialog flow.
         */
        private boolean finalUseOfflineLanguageList;
        private SaveAsrBean saveAsrBean;

        public TransChangeListener() {
            super();
            finalUseOfflineLanguageList = true;
        }

        public TransChangeListener(boolean finalUseOfflineLanguageList, SaveAsrBean saveAsrBean) {
            super();
            this.finalUseOfflineLanguageList = finalUseOfflineLanguageList;
            this.saveAsrBean  = saveAsrBean;
        }

        @Override
        public void clickSwitchTransItem(TransStatus view) {
            // The flag and config update happen before the listener can consume the change, so
            // they stick even when it does.
            if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
                ((AsrResultBean) mRenderConfig.getAsrState()).setIsTranslatorUserAllowOpen(view.isOn());
            }
            mFunctionClickListener.onTransItemBtnClk();
            updateRenderConfigAsrState(view);
            AsrResultBean startBean = transToAsrResultBean(view);
            updateAsrAndTranslatorLanguage(startBean);
            boolean isUserHandle = mFunctionClickListener.onChangeAsrLanguage(startBean);
            if (isUserHandle) {
                VoiceLogger.logWarning(TAG, "clickSwitchTransItem user handled");
                return;
            }
            AsrCache.InstanceHolder.INSTANCE.transStatus = view;
            if (view.isOn()) {
                mPopWindowControl.hideTranslatePopup();
                PelriVexPreferenceUtils.saveTransStartItemId(NumberUtils.parseIntOrDefault(view.getFrom(), 1));
                PelriVexPreferenceUtils.saveTransEndItemId(NumberUtils.parseIntOrDefault(view.getTo(), 1));
            }
            // Offline state: with network, the page shows the translation state first. Then either
            // the transcript is translated or, after the file limits pass, the dialog flow starts.
            if (isTorveNixState()) {
                if (view.isOn() && checkTorveNixNetWorkConditions(
                    view.getSrcLanguageString(), view.getDstLanguageString())) {
                    syncTranslatorState(view);
                    if (!finalUseOfflineLanguageList && saveAsrBean != null) {
                        // Already transcribed text: only translate it
                        addRecognizeTask(new File(mAudioFilePath),
                            VoiceKitInitializer.mapLanguage(view.getSrcLanguage()).toString(),
                            VoiceKitInitializer.mapLanguage(view.getDstLanguage()).toString(), saveAsrBean);
                    VoiceLogger.logInfo(TAG, "clickSwitchTransItem has text, translate");
                    } else if (checkTorveNixConditions(view.getSrcLanguageString(), view.getDstLanguageString())) {
                        startTorveNixTranslateWithDialog(view);
                    }
                }
            } else {
                // Cloud path: ASR is reset, the event is sent and the timer starts before the
                // network check. Without network, a toast and an error report follow.
                if (view.isOn()) {
                    closeAsrToJs();
                    EventReporter.reportVoiceLayout(getContext(), 6, view.getSrcLanguageString() + "_to_" + view.getDstLanguageString());
                    mTranStartTime = System.currentTimeMillis();
                    if (!NetworkUtils.isNetworkConnected(getContext())) {
                        Toast.makeText(getContext(), R.string.notepad_translate_tips_no_network, Toast.LENGTH_SHORT).show();
                        VoiceLogger.logWarning(TAG, "clickSwitchTransItem net work is not connected");
                        EventReporter.reportTranslateError(ContextUtils.appContext, 1, view.getSrcLanguageString(), view.getDstLanguageString());
                        return;
                    }
                    mVoiceLayoutCallback.updateTransLanguage(view.getSrcLanguage(), view.getDstLanguage());
                    syncTranslatorState(view);

                }
            }
        }

        @Override
        public void closeTrans(TransStatus view) {
            // Same flag handling as clickSwitchTransItem. When not consumed, services stop, the
            // page gets the closed state, timing is reported and the status is cached.
            if (mRenderConfig != null && mRenderConfig.getAsrState() instanceof AsrResultBean) {
                ((AsrResultBean) mRenderConfig.getAsrState()).setIsTranslatorUserAllowOpen(view.isOn());
            }
            boolean isUserHandle = mFunctionClickListener.onChangeAsrLanguage(transToAsrResultBean(view));
            if (isUserHandle) {
                VoiceLogger.logWarning(TAG, "closeTrans user handled");
                return;
            }
            mVoiceLayoutCallback.stopAsrServices();
            syncTranslatorState(view);
            recordTranslateEnd();
            AsrCache.InstanceHolder.INSTANCE.transStatus = view;
            if (!isTorveNixState()) {
                EventReporter.reportVoiceLayout(getContext(), 6, "false" );
            }
        }

        @Override
        public void dismissPopWindow() {

        }
    }

    public VoiceLayout(Context context, AttributeSet attrs) {
        // Layout-inflation constructor that also builds the web view at once.
        super(context, attrs);
        initWebview(context);
    }

    public VoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // Style-aware constructor that also builds the web view at once.
        super(context, attrs, defStyleAttr);
        initWebview(context);
    }

    // States of the offline recognition task
    public static final int OFFLINE_RECOGNIZE_STATUS_UNKNOWN = -1;
    /**
     * addRecognizeTask stores 1 or 2 in mOfflineRecognizeStatus, and cancelTorveNix compares it
     * with 2 to choose report type 3, else 1.
     */
    public static final int OFFLINE_RECOGNIZE_STATUS_START_ASR = 1;
    public static final int OFFLINE_RECOGNIZE_STATUS_START_TRANSLATE = 2;
}
