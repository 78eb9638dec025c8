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
import common.MapUtils;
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
import util.JsonUtils2;
import app.qualanex.VoiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

public class VoiceLayout extends FrameLayout implements IVoiceLayout, EditButtonView.ButtonClickListener {
    private static final String TAG = "SmartVoiceLayout";

    private static final int DEVIATION_VALUE = 1;

    private static final long SCROLL_CURSOR_DELAY = 300L;

    private static final int DFX_CLICK_SPEAKER_BTN = 2003;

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
     * Minimum height is the tab height plus 16, which is 72.
     */
    private static final int NORMAL_MIN_HEIGHT = TABS_HEIGHT + 16;

    private static final int OFFLINE_RECOGNIZE_STATUS_NONE = -1;

    public static final int ASR_SWITCH_FAILED = 0;

    public static final int ASR_SWITCH_SUCCESS = 1;

    public static final int TRANSLATE_SWITCH_FAILED = 0;

    private static final int OFFLINE_RECOGNIZE_STATUS_TRANSLATE = 2;

    private static final int OFFLINE_RECOGNIZE_STATUS_ASR = 1;

    public static final int TRANSLATE_SWITCH_SUCCESS = 1;

    /**
     * Starts as a no-op callback so it can be called before the host sets one.
     */
    VoiceLayoutCallback mVoiceLayoutCallback = new VoiceLayoutCallback() {};

    PlayCallback mUserPlayCallback = new EmptyPlayCallback();

    VoicePanelJsBridge mJsBridge;

    AudioSettingsManager mAudioSettingsManager;

    volatile boolean isRecording;

    AudioPlayer mAudioPlayer;

    String mVoiceId;

    private RenderConfig mRenderConfig;

    private String mBusinessType;

    private long mTranStartTime = -1L;

    private String mSuccessAsrLanguage;

    private int mOfflineRecognizeStatus = OFFLINE_RECOGNIZE_STATUS_NONE;

    private boolean requestSaveSummaryBlockData = false;

    boolean requestSaveTodoBlockData = false;

    private String mAudioFilePath;

    private int mLastImeBottom = 0;

    private int mVoiceLayoutManHeight = -1;

    ConditionHandler mTodoBlockConditionHandler = new ConditionHandler(new Handler(Looper.getMainLooper()),
            false);

    FunctionClickListener mFunctionClickListener = new DefaultFunctionClickListener();

    private SpeakerInfo mLastSpeaker;

    private boolean mShowAsrWindow = true;

    private boolean hasPlayed = true;

    private boolean mNetworkError = false;

    private boolean mIsEmptyAsrContent = false;

    private TagListPopWindow audioInfoPopWindow;

    private long mSpeechFlag = 0;

    private boolean isContentEdited;

    private ActionModeInterceptor mActionModeInterceptor;

    private boolean mIsUsedTranslator = false;

    private List<String> languageList = new ArrayList<>();

    private int mTextReactScrollState;

    private AsrPopupWindowControl mPopWindowControl;

    private VoiceWebView mWebview;

    private AudioSettingsLayout mAudioSettingsView;

    private VoiceJsAndroidInterface mJsAndroidInterface;

    /**
     * Internal play callback: it removes the matching tip when playback begins or fails, then
     * forwards every event to mUserPlayCallback. End and range events do not remove tips.
     */
    private PlayCallback mPlayCallback = new EmptyPlayCallback() {
        @Override
        public void onPlayError(String text, String playId, String errorMsg) {
            VoiceLogger.logError(TAG, "onPlayError playId:" + playId + ", errorMsg:" + errorMsg);
            removeTips(VoiceLayout.this, text);
            mUserPlayCallback.onPlayError(text, playId, errorMsg);
        }

        @Override
        public void onPlayBegin(String text, String playId) {
            VoiceLogger.logInfo(TAG, "onPlayBegin playId:" + playId);
            removeTips(VoiceLayout.this, text);
            mUserPlayCallback.onPlayBegin(text, playId);
        }

        @Override
        public void onPlayEnd(String text, String playId) {
            VoiceLogger.logInfo(TAG, "onPlayEnd  playId:" + playId);
            mUserPlayCallback.onPlayEnd(text, playId);
        }

        @Override
        public void onPlayRange(String playId, int beginPos, int endPos) {
            VoiceLogger.logInfo(TAG, "onPlayRange " + beginPos + "," + endPos);
            mUserPlayCallback.onPlayRange(playId, beginPos, endPos);
        }
    };

    // 摘要相关
    private AiSummaryBackgroundManager.SummaryUserCallback mSummaryCallback =
            new AiSummaryBackgroundManager.SummaryUserCallback() {
                @Override
                public void onAttach(BaseAiTask task, String accumulateData) {
                    VoiceLogger.logInfo(TAG, "onAccumulateData data:" + accumulateData
                            + "," + task.getTemplateId());
                    AIBlockItem item = new AIBlockItem("main", "markdown",
                            task.getTemplateId(), accumulateData);
                    // An empty accumulated text marks the block as loading; any text marks it as
                    // pending, so the page can show a placeholder before the first chunk arrives.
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
                    if (task == null) {
                        VoiceLogger.logWarning(TAG, "onFinish, result is null");
                        return;
                    }
                    VoiceLogger.logInfo(TAG, "onFinish data:" + task.getSessionId());
                    // On failure the error is shown in the "main" block and the method returns
                    // early, so requestSaveSummaryBlockData stays false and the summary is not
                    // marked for saving.
                    if (task.getStatus() == TaskStatus.FAILED) {
                        VoiceLogger.logError(TAG, "onFinish failed, " + task.getText()
                                + "," + task.getSummary());
                        int resCode = AIgcUtils.getSceneFromErrorType(task.getErrorType(), 4);
                        AIgcUtils.postErrorRemind(getContext(), task);
                        errorVoiceAIPreview("main", resCode, AIgcUtils.getErrorTipsByCode(resCode));
                        return;
                    }
                    // The save flag is set before the preview is ended, so it is already true for
                    // anything that reacts to the end of the preview.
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
                    voiceMarkdownFlowingShow("main", task.getSessionId());

                }
            };

    private AiSummaryBackgroundManager.SummaryUserCallback mSummaryTodoCallback =
            new AiSummaryBackgroundManager.SummaryUserCallback() {
                @Override
                public void onAttach(BaseAiTask task, String accumulateData) {
                    VoiceLogger.logInfo(TAG, "todo onAccumulateData data:" + accumulateData
                            + "," + task.getTemplateId());
                    if (!TextUtils.isEmpty(accumulateData)) {
                        mTodoBlockConditionHandler.sendCondition();
                    }
                    AIBlockItem item = new AIBlockItem("sub", "suggestions",
                            task.getTemplateId(), accumulateData);
                    // Falls back to a second i18n key when the first title is missing or empty.
                    String toDoTitle = MapUtils.getString(I18nMapHelper.getMap(), "todoSuggestionsTitle");
                    if (TextUtils.isEmpty(toDoTitle)) {
                        toDoTitle = MapUtils.getString(I18nMapHelper.getMap(), "smartmeeting_todo_title");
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
                    // Same failure path as the summary callback, but it targets the "sub" block
                    // and leaves requestSaveTodoBlockData unset.
                    if (task.getStatus() == TaskStatus.FAILED) {
                        VoiceLogger.logError(TAG, "onFinish failed, " + task.getText()
                                + "," + task.getSummary());
                        int resCode = AIgcUtils.getSceneFromErrorType(task.getErrorType(), 4);
                        AIgcUtils.postErrorRemind(getContext(), task);
                        errorVoiceAIPreview("sub", resCode, AIgcUtils.getErrorTipsByCode(resCode));
                        return;
                    }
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
                    // Height hidden below the visible window frame; greater than 0 means the soft
                    // keyboard covers part of the view. Example: root height 2400 and visible
                    // bottom 1500 give 900.
                    int imeBottom = getRootView().getHeight() - visibleFrame.bottom;
                    // Global layout fires for every layout pass, so only a change in the covered
                    // height goes on; repeated passes at the same height do nothing.
                    if (imeBottom == mLastImeBottom) {
                        return;
                    }
                    mLastImeBottom = imeBottom;
                    // The scroll runs only while the keyboard is showing and the bridge exists. It
                    // is delayed by SCROLL_CURSOR_DELAY (300 ms) so the page has resized before
                    // the cursor is scrolled into view.
                    if (imeBottom > 0 && mJsBridge != null) {
                        postDelayed(() -> scrollCursorIntoView(VoiceLayout.this), SCROLL_CURSOR_DELAY);
                    }
                }
            };

    public VoiceLayout(Context context) {
        super(context);
        initWebview(context);
    }

    /**
     * These static helpers act on the layout's bridge. Those without a null check assume mJsBridge
     * is already set.
     */
    public static void highlightByTime(VoiceLayout layout, int[][] viewRange, String segmentId, String pid) {
        layout.mJsBridge.setHighlightByTime(viewRange, segmentId, pid, false);
    }

    public static void getAsrMapCache(VoiceLayout layout, ValueCallback<String> callback) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        // The script result is passed on only when it is non-null, not empty and not the literal
        // text "null", which the WebView can return for an undefined JavaScript value. Otherwise
        // the callback always receives null, so callers must handle null.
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

    public static void onTranslateResult(VoiceLayout layout, String result) {
        layout.mJsBridge.evaluateScript("onTranslateResult(" + result + ")", "voiceBridge.", null);
    }

    public static void scrollCursorIntoView(VoiceLayout layout) {
        layout.mJsBridge.evaluateScript("scrollCursorIntoView()", "voiceBridge.", null);
    }

    public static void setTextVisible(VoiceLayout layout, boolean visible) {
        layout.mJsBridge.evaluateScript("setTextVisible(" + visible + ")", "voiceBridge.", null);
    }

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

    public static void releaseAudioSettingsView(VoiceLayout layout) {
        AudioSettingsLayout settingsView = layout.mAudioSettingsView;
        if (settingsView != null) {
            settingsView.dismiss();
            // The listener is cleared after dismiss, and the field is nulled in every case, so a
            // later call does nothing.
            layout.mAudioSettingsView.listener = null;
        }
        layout.mAudioSettingsView = null;
    }

    public static void insertImage(VoiceLayout layout, String image, boolean flag, String extra) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logError("VoicePanelJsBridge", "insertImage:" + image);
            jsBridge.evaluateScript("insertImage(" + image + "," + flag + ",'" + extra + "')", "voiceBridge.",
                    null);
        }
    }

    public static void handleAsrMapData(VoiceLayout layout, Consumer<String> consumer, String value) {
        // The WebView can report a missing value as the text "null", so that is treated like null
        // or empty. In every empty case the consumer still receives "", so callers waiting on it
        // are always answered.
        if (value == null || TextUtils.isEmpty(value) || "null".equals(value)) {
            VoiceLogger.logWarning(TAG, "saveAsrMapData value is null");
            if (consumer != null) {
                consumer.accept("");
            }
            return;
        }
        VoiceLogger.logInfo(TAG, "saveAsrMapData, value:" + value.length());
        SaveAsrBean asrBean = JsonUtils2.fromJsonToObject(value, SaveAsrBean.class);
        // Parsed JSON with no list entries is treated as empty. Only a non-empty list reaches the
        // consumer and is then passed to saveAsrMapData.
        if (asrBean == null || CommonUtils2.isEmpty(asrBean.getList())) {
            VoiceLogger.logWarning(TAG, "saveAsrMapData saveAsrBean is empty");
            if (consumer != null) {
                consumer.accept("");
            }
            return;
        }
        // The consumer receives the raw JSON string before the layout callback stores it.
        if (consumer != null) {
            consumer.accept(value);
        }
        layout.mVoiceLayoutCallback.saveAsrMapData(value);
    }

    public static void onAsrResultsWithPaused(VoiceLayout layout, List<?> results, List<?> contentsWhenPause) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("data", results);
            // A null pause list is replaced with an empty list so the script always receives a
            // "list" array.
            if (contentsWhenPause == null) {
                VoiceLogger.logWarning("VoicePanelJsBridge", "onAsrResults asrContentsWhenPause is null.");
                contentsWhenPause = new ArrayList<>();
            }
            map.put("list", contentsWhenPause);
            String json = JsonUtils2.toJson(map);
            VoiceLogger.logInfo("VoicePanelJsBridge", "onAsrResults v2:" + StringUtils2.safeLength(json));
            jsBridge.evaluateScript("onAsrResults(" + json + ")", "voiceBridge.", null);
        }
    }

    public static void clearHighlight(VoiceLayout layout) {
        layout.mJsBridge.setHighlightByTime(null, "", "", false);
    }

    public static void setRestartAsrEnabled(VoiceLayout layout, boolean enabled) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            VoiceLogger.logInfo("VoicePanelJsBridge", "setRestartAsrEnabled  " + enabled);
            jsBridge.evaluateScript("setRestartAsrEnabled(" + enabled + ")", "voiceBridge.", null);
            if (enabled) {
                // Only enabling schedules the delayed follow-up; disabling just updates the page.
                layout.postDelayed(() -> onRestartAsrEnabledDelayed(layout), SCROLL_CURSOR_DELAY);
            }
        }
    }

    public static void syncSummary(VoiceLayout layout, String summary, boolean flag) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge == null) {
            return;
        }
        // The content is spliced into a JavaScript argument list as summary, an empty string, then
        // the flag, so summary must already be a valid JavaScript expression.
        String content = summary + ",''," + flag;
        VoiceLogger.logInfo("VoicePanelJsBridge", "syncSummary  content = " + content);
        jsBridge.callVoiceBridge("syncSummary", content, null);
    }

    public static void showLowBatteryOrSpaceTips(VoiceLayout layout, String tips) {
        VoiceLogger.logInfo("VoicePanelJsBridge", "showLowBatteryTips" + tips);
        layout.mJsBridge.evaluateScript("showLowBatteryOrSpaceTips('" + tips + "')", "voiceBridge.", null);
    }

    public static void getAsrText(VoiceLayout layout, ValueCallback<String> callback) {
        layout.mJsBridge.evaluateScript("getAsrText()", "voiceBridge.", callback);
    }

    public static void saveAIBlockData(VoiceLayout layout, String data) {
        VoiceLayoutCallback layoutCallback = layout.mVoiceLayoutCallback;
        // Saving needs both the layout callback and its summary manager; otherwise it only logs a
        // warning and nothing is stored.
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
            // Markdown blocks keep both the markdown text and the slate JSON, and the slate JSON
            // is stored only when it parses to a non-empty element. Every other data type stores
            // only the HTML content.
            if ("markdown".equals(dataType)) {
                blockData.setMarkDown(JsonUtils2.getString(object, "content", ""));
                JsonElement element = object.get("slateJson");
                if (element != null) {
                    slateJson = JsonUtils2.toJson(element);
                }
                VoiceLogger.logInfo(TAG, "saveAIBlockData slateJson:" + StringUtils2.safeLength(slateJson));
                if (!JsonUtils2.isEmptyElement(JsonUtils2.parseElement(slateJson))) {
                    blockData.setSlateJson(slateJson);
                }
            } else {
                blockData.setContentHTML(JsonUtils2.getString(object, "contentHTML", ""));
            }
            blockData.setTitle(MapUtils.getString(I18nMapHelper.getMap(), "aiSummaryTitle"));
            DelegatingDataSource dataSource = aiSummaryManager.getDataSource();
            String json = JsonUtils2.toJson(blockData);
            // The block is written under the fixed key "type_ai_summary_block", so each save
            // replaces the previous one.
            dataSource.delegate.put("type_ai_summary_block", json);
            return;
        }
        VoiceLogger.logWarning(TAG, "onFinish saveData null");
    }

    public static void fetchAndSaveAsrMapData(VoiceLayout layout, Consumer<String> consumer) {
        VoiceLogger.logInfo(TAG, "saveAsrMapData run ");
        ValueCallback<String> callback = value -> handleAsrMapData(layout, consumer, value);
        // The "ai_meeting" business type reads the latest map via getAsrMapLast; every other type
        // uses getAsrMap2. Both end in handleAsrMapData.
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
        jsBridge.evaluateScript("syncAsrMap(" + asrText + "," + fadeInMs + ")", "voiceBridge.", null);
    }

    public static void saveAsrCacheMapData(Object value) {
        // Only a real, non-"null" value is cached; other values leave the existing cache
        // untouched.
        if (value != null
                && !TextUtils.isEmpty(value.toString()) && !"null".equals(value.toString())) {
            AsrCache.Holder.INSTANCE.saveCacheAsrMap(value.toString());
            VoiceLogger.logInfo(TAG, "saveAsrCacheMapData value");
        }
    }

    public static void setHighlight(VoiceLayout layout, String highlight) {
        layout.mJsBridge.evaluateScript("setHighlight(" + highlight + ")", "voiceBridge.", null);
    }

    public static void removeTips(VoiceLayout layout, String text) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        // The text is quoted as a JavaScript string before it is passed. Unlike most helpers here,
        // there is no null check on the bridge.
        jsBridge.callVoiceBridge("removeTips", jsBridge.quoteJsString(text), null);
    }

    public static void setFontSizeByLevel(VoiceLayout layout, int level) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            // This function is called on "window." rather than "voiceBridge.".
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
        JsonObject object = JsonUtils2.toJsonObject(item);
        if (object == null) {
            VoiceLogger.logError("VoicePanelJsBridge", "setVoiceAIData null data");
            return;
        }
        // needAnimation is added to the serialized item instead of the item itself, so the item
        // object is left unchanged.
        object.addProperty("needAnimation", Boolean.valueOf(needAnimation));
        layout.mJsBridge.evaluateScript("setVoiceAIData(" + JsonUtils2.toJson(object) + ")", "voiceBridge.",
                null);
    }

    public static void ttsStopTrackingWords(VoiceLayout layout) {
        layout.mJsBridge.evaluateScript("ttsStopTrackingWords()", "voiceBridge.", null);
    }

    public static void onAsrResults(VoiceLayout layout, List<?> results) {
        VoicePanelJsBridge jsBridge = layout.mJsBridge;
        if (jsBridge != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("data", results);
            // The pause list is always sent empty; onAsrResultsWithPaused is the variant that
            // fills it.
            map.put("list", new ArrayList<>());
            String json = JsonUtils2.toJson(map);
            VoiceLogger.logInfo("VoicePanelJsBridge", "onAsrResults:" + StringUtils2.safeLength(json));
            jsBridge.evaluateScript("onAsrResults(" + json + ")", "voiceBridge.", null);
        }
    }

    public static void handleSpeakSelect(VoiceLayout layout, SpeakerInfo selected, SpeakerInfo speaker) {
        // When the click listener consumes the selection, it returns before syncing, saving or
        // reporting.
        if (layout.mFunctionClickListener.onSpeakSelect(selected)) {
            VoiceLogger.logWarning(TAG, "onSpeakSelect is consumed by other module");
            return;
        }
        if (layout.mJsBridge != null) {
            layout.syncSpeakerInfo(speaker);
            // The speaker list is saved 100 ms after the sync, after the page has received the new
            // speaker info.
            layout.postDelayed(() -> layout.saveSpeakList(), 100L);
        }
        Context context = layout.getContext();
        // Event 699 is reported only with a non-null context. The page event below is sent in
        // either case.
        if (context == null) {
            VoiceLogger.logError("NoteReporterUtils", "reportAsrSpeakerFilter context null.");
        } else {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("USERPACKAGE", PackageUtils.getPackageName(context));
            EventReporter.report(context, 699, params, true);
        }
        EventReporter.reportPageEvent(layout.getContext(), 8, layout.getPageReportParam());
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
        if (mJsAndroidInterface != null) {
            mJsAndroidInterface.setDefaultFunctionClickListener(listener);
        }
        // A null listener is passed on to the interface as null, but this field falls back to the
        // default listener, so later calls never see null here.
        mFunctionClickListener = listener == null ? new DefaultFunctionClickListener() : listener;
    }

    public void updateOfflineStatus(boolean isTorveNix) {
        if (mRenderConfig != null) mRenderConfig.setIsTorveNix(isTorveNix);
    }

    public String getAsrDisplayName() {
        if (mRenderConfig == null) {
            return "";
        }
        AsrStatus status = mRenderConfig.getAsrState();
        return status != null ? status.getDisplayName() : "";
    }

    public boolean canScrollVertically(MotionEvent event, int direction) {
        // A gesture outside this view never claims scrolling, whatever the scroll state.
        if (!UiUtils2.isTouchInsideView(this, event)) {
            return false;
        }
        // Direction -1 is upward. State 0 allows both directions, state 1 allows only upward and
        // state -1 allows only downward; any other state blocks scrolling entirely.
        if (direction == -1) {
            return mTextReactScrollState == 0 || mTextReactScrollState == 1;
        }
        return mTextReactScrollState == 0 || mTextReactScrollState == -1;
    }

    public float getVoiceLayoutTabsHeight() {
        return getVoiceCardTabsHeight();
    }

    private float getVoiceCardTabsHeight() {
        float voiceCardTabsHeight = 0;
        if (mRenderConfig == null) {
            return voiceCardTabsHeight;
        }
        List<RenderConfig.TabConfig> tabs = mRenderConfig.getTabs();
        // The 56dp tab strip is counted only when at least one tab is configured.
        if (tabs != null && !tabs.isEmpty()) {
            voiceCardTabsHeight = CommonUtils2.dpToPx(getContext(), 56);
            VoiceLogger.logInfo("SmartVoiceLayout", "voiceCardTabsHeight = " + voiceCardTabsHeight);
        }
        return voiceCardTabsHeight;
    }
}
