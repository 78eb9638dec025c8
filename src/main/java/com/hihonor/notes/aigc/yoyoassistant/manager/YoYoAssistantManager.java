/*
 * Runs the note editor's AI assistant panel. It turns a template id (abstract, meeting summary,
 * typesetting, polish, correction, rewrite, coherence, chapter overview or mind map) into a
 * request, streams the answer into the panel page through a MessageStation, and writes a confirmed
 * answer back into the note or into a voice card tab. startNewQuestion and startRequestLLM build
 * the task for questionType; for most templates runWithBarrier first checks on a worker thread
 * whether a saved chat history with the same content digest can be shown instead. The
 * ResultCallback2 fields route each streamed chunk by template, and the like, feedback, share,
 * copy and insert actions arrive through processMessageNoteAction. Fields such as questionType,
 * voiceUuid, the attach beans and the two barriers are shared between the main handler and worker
 * threads, and setShowState opens the panel in the bottom sheet (1) or the side frame (2) and
 * tears it down with 0.
 */
package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.KeywordsTask;
import com.hihonor.notes.aigc.RecordSession;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.RewriteResultBean;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.overview.RecallResultListener;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.YoyoAssistantUtils;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.office.aigc.note.AgentCallback;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.YoYoFragment;
import notes.voice.AgentHost;
import aitask.AiTaskHelper;
import chunkstream.ClickCardAsrHelper;
import app.welrevik.helper.WelreVikKitHelper;
import logging2.NotePadLog;
import com.hihonor.notes.aigc.yoyoassistant.manager.MessageStation;
import network.stream.StreamingJsonParser2;
import task.AiTask;
import app.task.event.ErrorInfo2;
import app.task.event.ProgressEvent;
import app.task.event.SummaryResult;
import app.task.event.TaskListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.function.Supplier;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notes.aigc.AnswerGuidanceTask;
import com.hihonor.notes.aigc.QaGuideRequestHandler;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.overview.LlmChapterOverviewManager;
import com.hihonor.notes.aigc.summary.TitleChild;
import com.hihonor.notes.aigc.wisdomabstract.ContentMatchUtil;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.voicecard.entity.AIChatHistoryData4Entity;
import com.hihonor.notes.note.voicecard.manager.VoiceSweepMeshAnimManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.office.aigc.ui.FeedbackModuleCard;
import ui.text.TextPair;
import notes.voice.NoteDataBridge;
import app.webbridge.VoiceCardJsInterface2;
import java.util.HashSet;
import java.util.Optional;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import com.google.gson.JsonArray;
import com.hihonor.intelligent.util.NetworkUtil;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notes.aigc.AbstractTask;
import com.hihonor.notes.aigc.AigcTask;
import com.hihonor.notes.aigc.CoherenceTask;
import com.hihonor.notes.aigc.MinutesTask;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.PolishTask;
import com.hihonor.notes.aigc.RewriteTask;
import com.hihonor.notes.aigc.PolishTask2;
import com.hihonor.notes.aigc.TypesettingTask;
import com.hihonor.notes.aigc.yoyoassistant.MeetingInfo;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepMeshAnimManager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import notes.voice.AgentFinishListener;
import java.util.Objects;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;
import com.google.android.material.chip.ChipGroup;
import com.hihonor.android.os.BackgroundThreadEx;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.overview.ChapterOverviewLlmRequester;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrContent;
import com.hihonor.notes.note.voicecard.state.VoiceCardStateManager;
import com.hihonor.notes.share.ShareProvider;
import com.hihonor.notes.share.WebShareManager;
import escape.ContentEscaper;
import task.MeetingTask;
import task.PlaudTaskState;
import android.app.Dialog;
import com.google.gson.Gson;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import notes.voice.summary.MeetingSummaryBean;
import java.text.NumberFormat;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.res.Resources;
import com.google.gson.JsonParser;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.meeting.TemplateManager;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.note.NoteEditorActivity;
import java.util.Collections;
import java.util.stream.Collectors;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.notes.search.SummaryIndexManager;
import asrcontent.AsrContentItem;
import java.lang.reflect.Type;
import java.util.concurrent.CountDownLatch;
import android.webkit.ValueCallback;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.google.gson.JsonSyntaxException;
import com.hihonor.notes.aigc.CoherenceTaskQueue;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.office.aigc.constant.Constants;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.Configuration;
import com.hihonor.baselib.ui.RichTextUtils;
import com.hihonor.notes.note.appendnote.LinkNoteCardConfig;
import com.hihonor.office.aigc.util.Windows;



/**
 * yoyo助手相关管理类
 *
 */
public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {

    /**
     * The host activity. Its task id, through countPendingTabs, is passed to every task this
     * manager builds and to every cancel call, and all strings, toasts and dialogs come from it.
     * Methods that need it return early or answer false when it is null.
     */
    private final Activity activity;
    /**
     * The note editor that receives inserts, selection restores, edit locking, voice card button
     * state and accessibility changes for the panel. Most paths that write into the note skip
     * their work when it is null.
     */
    private final EditWebFragment editFragment;
    /**
     * Bridge to the note's voice card data: ASR text, coherence, overview and mind map beans,
     * meeting summary beans, tab configs and tab replacement. Many loaders and replace paths do
     * nothing when it is null.
     */
    private NoteDataBridge aiTaskListener;
    /**
     * Supplies the note's text snapshot, which refreshAbstractFormatData copies into noteId, the
     * counts, the note texts and the four attach beans before each request.
     */
    private Supplier<RewriteResultBean> contextSupplier;
    private Supplier<RecordSession> recordSessionSupplier;
    private AiTaskHelper aiTaskHelper;
    private Handler mainHandler;

    /**
     * Non-null only while the panel is open. initAgentPanel creates it and finishAgent destroys
     * and clears it, so many methods treat a null value as a closed panel.
     */
    public YoYoFragment yoYoFragment;
    /**
     * Wrapper around the panel's web page. The agent callback sets it through
     * setAgentWebViewWrapper and finishAgent releases it, so every UI update checks it for null
     * first.
     */
    private AgentWebViewWrapper agentWebView;
    /**
     * The keywords task posted next to an abstract request. It is kept so handleCancel can cancel
     * it by key as well, and onKeywordsFinished clears it once it is done.
     */
    private KeywordsTask currentTask;
    private SweepDownAnimManager animationHelper;
    private VoiceCardInfoManager2 voiceCardInfoManager;
    private YoYoShowcaseManager chatHelper;
    private AssistantViewHelper viewHelper;
    private CoherenceProcessor coherenceController;
    /**
     * Page type last set by changeShowPage. -1 means idle (isIdle); 12, 13, 14, 20, 21 and 22
     * select the voice card branches of updateConfirmAction, isInActiveSession, getVoiceCardSource
     * and the replace paths.
     */
    private int cardType = -1;
    /**
     * The whole answer text so far, set together with accumulatedText. consumeResultLength reports
     * its length and then empties it.
     */
    private String lastResult;
    /**
     * Name of the page last reported by onCurrentPageChanged. refreshMindMessage acts only when it
     * is "textmind" or "text".
     */
    private String agentId;
    private int pageIndex;
    private View contentView;
    private View rootView;
    /**
     * Taken from the snapshot's sentence count. buildAbstractTips uses the two-part tip when it is
     * 0 and adds a third part with this number otherwise.
     */
    private int retryCount;
    /**
     * Station, looked up by stationKey, through which all streamed messages reach the panel page.
     * Every post method logs and posts nothing when it is null.
     */
    private MessageStation messageStation;
    private String currentModule;
    /**
     * Text count taken from the snapshot's length limit. The abstract checks, the guide lists and
     * the abstract tips compare it against 0, 1, 2, 100, 200 and 10000.
     */
    private int textCount;
    private int itemCount;
    private BaseWebView webView;
    private String chatSessionId;
    private FrameLayout bottomSheetLayout;
    private AppendNoteManager appendNoteManager;
    private ViewGroup container;
    private View contentParentView;
    /**
     * Transcript of the record session. Minutes tasks send it trimmed, and its trimmed SHA-256
     * digest is what summary histories are matched on.
     */
    private String inputText;
    private String cacheContent;
    private WebShareManagerForText recordHelper;
    /**
     * Conversation id and model name of the current answer. They are written into each history
     * row's JSON and come from postQaMessageDetail or refreshConversation.
     */
    private String conversationId = "";
    private String modelName = "";

    /**
     * attachBean serves format and default templates, attachBean2 serves polish, correction and
     * expansion, and pageAttachBean serves shorten templates. getActiveAttachBean chooses among
     * them by questionType.
     */
    private TextAttachBean attachBean;
    private TextAttachBean attachBean2;
    private TextAttachBean pageAttachBean;
    private String noteId;
    /**
     * Template group of the abstract history; clearAigcHistory prunes rows of this group together.
     */
    public static final List<String> abstractTemplateIds = Arrays.asList("note-abstract-simple",
            "note-abstract-detail");
    /**
     * SHA-256 hex of the text the current request is built from. It is stored in each history row
     * and compared when a history is loaded, so an edited note does not reuse an old answer.
     */
    private String contentDigest;
    /**
     * Coherence bean JSON, restored from history or taken from the controller before a replace.
     * clickStopAsrContent rebuilds the ASR text from it while editing.
     */
    private String cachedVoiceId;
    private String asrContent;
    private OptionItem coherenceData;
    /**
     * Spacer view under the note. setBottomSpaceHeight sizes it so the note content stays clear of
     * the bottom sheet.
     */
    private View bottomPanel;
    /**
     * ASR map entries rebuilt by loadAsrData, one per recording, and handed to the meeting summary
     * task.
     */
    private List<RecordJsAsrMapData> asrMapDataList = new ArrayList<>();
    /**
     * Set by handleCancel and cleared by startRequestLLM. While it is set, callbacks drop incoming
     * chunks and send no end message.
     */
    private boolean isFinished;
    /**
     * Shortened note text sent to abstract tasks and used as their mime type source.
     * refreshAbstractFormatData cuts it to 10000 characters when the count is over that.
     */
    private String noteContent;

    /**
     * Participant segments of the record session, used by buildAgentSummary before any cached
     * meeting info.
     */
    private ArrayList<String> segments;
    private View agentView;
    private TextAttachBean editSelectionAttach;
    /**
     * agentMode is 0 when the panel is closed, 1 in the bottom sheet and 2 in the side frame.
     * lastAgentMode is the mode the view was last placed in, so startAgent can tell whether the
     * view has to move.
     */
    private int agentMode = 0;
    private int lastAgentMode = 0;
    /**
     * While true, adjustPanelHeight leaves the spacer alone; isPanelLocked reports it.
     */
    private boolean dataReady;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    /**
     * Gates quoteSelectedContent and is what isSelectContentShown returns; finishAgent clears it.
     */
    private boolean asrAborted = false;
    /**
     * The bottom sheet hide animator. A new hide is ignored while it runs, and finishHideAnim ends
     * it.
     */
    private ValueAnimator animator;
    private int lastIndex = 0;
    private int selectedIndex = -1;
    private int editingMode = 0;
    private int errorIndex = -1;
    private Button stopButton;
    private boolean hasStarted;
    /**
     * Chapter overview input. The overview branches read its task id, LLM JSON, ASR id to time map
     * and texts.
     */
    private ChapterOverviewData overviewData;
    /**
     * Record start time of the session. buildAgentSummary formats it as the meeting date when it
     * is not 0.
     */
    private long lastUpdateTime;
    private boolean isBottomSheetHidden;
    /**
     * Volatile because loadSummaryHistory sets it on a worker thread while onWebViewReady and
     * setAgentVisible read it on the main thread. It is true while a fresh answer is being
     * generated rather than a history shown.
     */
    private volatile boolean barrierBypassed;
    private int answerCount = 0;
    /**
     * Guide question pools, loaded once per manager from the app's resources. getQaGuideList adds
     * them by text count thresholds: writing for 0, then 1, 2, 100 and 200 characters, and the
     * meeting pool when there are recordings.
     */
    private final List<String> qaGuideWriting = Arrays.asList(HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_writing));
    private final List<String> qaGuideGeneral = Arrays.asList(HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_1));
    private final List<String> qaGuideBasic = Arrays.asList(HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_2));
    private final List<String> guideItems = Arrays.asList(HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_100));
    private final List<String> qaGuide200 = Arrays.asList(HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_200));
    private final List<String> qaGuideMeeting = Arrays.asList(HnNotePadApplication.getAppContext().getResources().getStringArray(R.array.qa_guide_array_meeting));
    /**
     * When set and the text count is not 0, getQaGuideList shows it as the third guide after two
     * random ones.
     */
    private String pendingText2 = "";
    private RandomQaSelector qaGuideSelector = new RandomQaSelector();
    /**
     * Saved coherence paragraph and its load tag. loadCoherenceHistory fills them and
     * restoreMarkdownFlowingState renders them once and clears them.
     */
    private String lastParagraph = "";
    private String coherenceLoadTag = "";
    /**
     * coherenceHasResult lets copy and HTML queries use the local coherence text;
     * coherenceHasError records a user stop, after which getJsonContent reads the note status
     * instead.
     */
    private boolean coherenceHasResult = false;
    private boolean coherenceHasError = false;

    /**
     * Maps coherence pushes onto paragraph messages, always at index 0 under the current template.
     * Mid pushes carry their text as data, start carries it as the style, and revision carries it
     * as the extra field.
     */
    private CoherenceProcessor.PushMessageCallback coherenceListener = new CoherenceProcessor.PushMessageCallback() {
        @Override
        public void onMidMessage(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, mid: " + message);
            dispatchSummaryMessage(YoYoAssistantManager.this, 0, message, getQuestionTypeOf(YoYoAssistantManager.this),
                    "mid", "", "");
        }

        @Override
        public void onEndMessage(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, end: " + message);
            dispatchSummaryMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                    "end", "", "");
        }

        @Override
        public void onInitialData(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, start: " + message);
            dispatchSummaryMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                    "start", message, "");
        }

        @Override
        public void onFinalMessage(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, revision: " + message);
            dispatchSummaryMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                    "revision", "", message);
            // The revision is the last push of a coherence run, so the card's voice text moves to
            // "end" here.
            getAgentWebView(YoYoAssistantManager.this).setVoiceText(getQuestionTypeOf(YoYoAssistantManager.this), "end");
        }

        @Override
        public void processError(TaskResult2 errorResult) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, error: "
                    + (errorResult != null && errorResult.getErrorType() != null
                    ? errorResult.getErrorType().name() : ""));
            // Errors may come in off the main thread, so the toast and the cancel run through the
            // main handler.
            YoYoAssistantManager.this.handler
                    .post(() -> accessPostErrorRemind(YoYoAssistantManager.this, errorResult));
        }
    };

    /**
     * Passed to the YoYoFragment in initAgentPanel; it reports the page's web view, insets and
     * bridge state back through the static setters below.
     */
    private final AgentCallback agentCallback = new AgentCallbackImpl(this);
    /**
     * Set after every history save attempt. It lets a history row saved after a user stop be shown
     * again on the next load.
     */
    private boolean hasNewContent = false;

    /**
     * Request start, stamped by markRequestTime on the main handler. -1 means no request was
     * marked, and reportTranslateUsage then reports nothing.
     */
    private long startTimeMillis = -1L;
    /**
     * endTime is stamped by finishTask on success and reset to -1 by markRequestTime.
     */
    private long endTime = -1;

    /**
     * Stamped when usage is reported and written into the next history JSON as endTime.
     */
    private long endTimeMillis = -1L;
    /**
     * Start reference for reportTranslateDuration, stamped with startTimeMillis.
     */
    private long completeTime = -1;

    private long resultTime = -1L;
    /**
     * Order matters: getSummaryType returns entries by index, and index 5 is the fallback when AGI
     * summary is enabled while index 0 is the general fallback.
     */
    private static final String[] SUMMARY_TYPES = {"note-summary-general-report", "note-summary-brainstorming",
            "note-summary-interview", "note-summary-training-improvement", "note-summary-presentation-meeting",
            "agi-record-summary", "note-summary-call", "learn-class-notes"};
    /**
     * History group of all summary templates, used by clearAigcHistory.
     */
    public static final List<String> SUMMARY_TEMPLATE_LIST = Arrays.asList(SUMMARY_TYPES);
    public static final List<String> formatTemplateIds = Arrays.asList("note-format",
            "note-format-no-summary");
    /**
     * Template id of the current request; nearly every branch in this class keys on it.
     */
    private String questionType = "";
    private int requestCount = 0;

    /**
     * Keywords from the abstract's keywords task, joined with commas. They go out with the
     * abstract tips and into the history JSON, and resetPendingFlags empties them.
     */
    private String absKeywords = "";
    /**
     * One voice id, several ids joined by "_", or "0". It selects the recordings a summary covers
     * and the history row the answer is saved and looked up under.
     */
    private String voiceUuid = "";
    private String lastCardUuid = "";
    /**
     * Set when the abstract answer has finished. Together with aiPanelShown it decides which of
     * the two abstract callbacks calls completeNote.
     */
    private boolean hasPendingSave = false;
    /**
     * Like status held in memory when no history row exists, keyed noteId_questionType_style.
     * getLikeStatus and the toggle methods fall back to it.
     */
    private Map<String, String> likeStatusMap = new HashMap<>();
    public static final int[] errorMessageIds = {
            R.string.llm_generate_inaccurate,
            R.string.llm_key_info_miss,
            R.string.llm_logic_error,
            R.string.llm_generate_slow,
            R.string.llm_format_error,
            R.string.llm_harm_info,
            R.string.llm_asr_error
    };
    /**
     * Set when the abstract's keywords task has finished; the other half of the join with
     * hasPendingSave.
     */
    private boolean aiPanelShown = false;
    private boolean editingStatus = false;
    private String pendingText = "";
    /**
     * Two-party barrier between a caller and the worker running a content check. checkTaskValid
     * resets it before each validation.
     */
    private final CyclicBarrier checkBarrier = new CyclicBarrier(2);

    /**
     * Parses the streamed rewrite text into JSON objects, each posted as a QA "mid" message.
     */
    StreamingJsonParser2 chunkParser = new StreamingJsonParser2(new StreamingJsonParser2.Listener() {
        @Override
        public void onJsonObject(String result) {
            accessPostQaMessage(YoYoAssistantManager.this, 0, result, getQuestionTypeOf(YoYoAssistantManager.this), "mid");
        }
    });
    /**
     * Stream helper for rewrite, polish and correction answers. Chunks go to the parser; revisions
     * and resets become paragraph revision messages for China-region polish only.
     */
    ClickCardAsrHelper streamSummary = new ClickCardAsrHelper(new ClickCardAsrHelper.StreamSummaryListener() {
        @Override
        public void onChunk(String midText) {
            chunkParser.feed(midText);
        }

        @Override
        public void onRevision(String text) {

            // Revisions are shown only for polish templates in the China region; other regions and
            // templates ignore them.
            if (isPolishTemplate(getQuestionTypeOf(YoYoAssistantManager.this))) {
                if (CommonUtils2.isChinaRegion()) {
                    // A leading newline from the stream is dropped before the revision is shown.
                    if (text.startsWith("\n")) {
                        text = text.substring(1);
                    }
                    dispatchSummaryMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                            "revision", "", text);
                }
            }
        }

        @Override
        public void onReset() {
            // A reset clears the shown revision by sending an empty one, under the same template
            // and region rule.
            if (isPolishTemplate(getQuestionTypeOf(YoYoAssistantManager.this))) {
                if (CommonUtils2.isChinaRegion()) {
                    dispatchSummaryMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                            "revision", "", "");
                }
            }
        }

        @Override
        public void onText(String wholeText) {
            // The remaining whole text is parsed first; the end message follows 100 ms later so
            // parsed chunks are posted ahead of it.
            if (!TextUtils.isEmpty(wholeText)) {
                chunkParser.feed(wholeText);
            }
            YoYoAssistantManager.this.handler.postDelayed(() -> {
                dispatchSummaryMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                        "end", "", "");
            }, 100L);
        }
    });

    /**
     * Collects the abstract's keywords task: onResult appends each payload to lastSpeech and
     * onFinish extracts the keywords from the collected text.
     */
    private final ResultCallback2 keywordsCallback = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            NotePadLog.info("YoYoAssistantManager", "keywords onFinish:" + result.getStatus());
            // On failure absKeywords keeps its previous value; lastSpeech is cleared in both
            // cases.
            if (result.getStatus() == TaskStatus.FAILED) {
                NotePadLog.info("YoYoAssistantManager", "KeywordsResult llmErrorType = " + result.getErrorType());
            } else {
                List<String> keywordsList = new ArrayList(
                        YoyoAssistantUtils.extractKeywords(getLastSpeech(YoYoAssistantManager.this)));
                YoYoAssistantManager.this.absKeywords = String.join(",", keywordsList);
            }
            setLastSpeech(YoYoAssistantManager.this, "");
            onKeywordsFinished(YoYoAssistantManager.this);
            // The join with the abstract answer runs on the main handler, the same thread as
            // afterSummary, so the two flags never change under each other.
            YoYoAssistantManager.this.handler.post(() -> afterKeywords());
        }

        // Whichever abstract task finishes last calls completeNote. If keywords finish first,
        // aiPanelShown is set and afterSummary later completes; if the answer finishes first,
        // hasPendingSave is set and this call completes.
        private void afterKeywords() {
            setAiPanelShown(YoYoAssistantManager.this, true);
            if (YoYoAssistantManager.this.hasPendingSave) {
                completeNote();
            }
        }

        @Override
        public void onResult(TaskResult2 result) {
            // Each payload is appended, so lastSpeech holds the whole keywords answer by onFinish.
            setLastSpeech(YoYoAssistantManager.this, getLastSpeech(YoYoAssistantManager.this) + result.getPayload());
        }
    };

    /**
     * Main answer callback for abstract, summary, typesetting, rewrite and overview requests.
     * onResult routes each chunk by template; onFinish posts the end message, closes timing and
     * reports usage.
     */
    private final ResultCallback2 summaryCallback = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            // pendingValue only tracks the meeting theme line of one answer, so it restarts at
            // every finish.
            YoYoAssistantManager.this.pendingValue = "";
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "onFinish result == null");
                return;
            }

            if (CommonUtils2.isChinaRegion()) {
                // Requests left in the China-region kit for this activity's task id are cleared
                // once the answer is done.
                WelreVikKitHelper.getInstance().clearRequestsByType(countPendingTabs());
            }

            if (isRewriteTemplate(getQuestionTypeOf(YoYoAssistantManager.this))) {
                // Rewrite answers went through the stream helper, which flushes its last text
                // before the parser is reset for the next request.
                streamSummary.finish();
                chunkParser.reset();
            }
            if (isChapterOverviewRecall(getQuestionTypeOf(YoYoAssistantManager.this))) {
                getOverviewController(YoYoAssistantManager.this).endRecall();
            }
            setLastHeight(YoYoAssistantManager.this, getSelectedIndex(YoYoAssistantManager.this));
            runDismissLoading(YoYoAssistantManager.this);
            if (result.getStatus() == TaskStatus.FAILED) {
                accessPostErrorRemind(YoYoAssistantManager.this, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS && !isFinished(YoYoAssistantManager.this)) {
                if (isAbstractNote(getQuestionTypeOf(YoYoAssistantManager.this))) {
                    // The abstract end waits for the keywords task; see afterSummary.
                    YoYoAssistantManager.this.handler.post(() -> afterSummary());
                } else if (isSummaryTemplate(getQuestionTypeOf(YoYoAssistantManager.this))) {
                    dispatchMeetingTipsMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                            "end", "", "", "");
                } else if (isFormatTemplate(getQuestionTypeOf(YoYoAssistantManager.this))) {
                    postCardMessage(0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                            "end", "", "default");
                } else if (isChapterOverviewRecall(getQuestionTypeOf(YoYoAssistantManager.this))) {
                    accessPostQaMessage(YoYoAssistantManager.this, 0, "", getQuestionTypeOf(YoYoAssistantManager.this), "end");
                }
                // Only a successful finish records endTime.
                finishTask(YoYoAssistantManager.this);
            } else {
                NotePadLog.info("YoYoAssistantManager", "do nothing");
                // A failed or cancelled abstract drops any half-finished join with the keywords
                // task.
                if (isAbstractNote(getQuestionTypeOf(YoYoAssistantManager.this))) {
                    NotePadLog.info("YoYoAssistantManager", "not success or cancel resetKeywordsStatus");
                    dispatchResetPendingFlags(YoYoAssistantManager.this);
                }
            }
            // Processing ends and the usage report is posted for every finish, whatever the
            // status.
            setProcessing(YoYoAssistantManager.this, false);
            onResultFinished(YoYoAssistantManager.this);
        }

        // Marks the abstract answer done and completes now only when the keywords side has already
        // finished.
        private void afterSummary() {
            YoYoAssistantManager.this.hasPendingSave = true;
            if (isAiPanelShown(YoYoAssistantManager.this)) {
                completeNote();
            }
        }

        @Override
        public void onResult(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "onResult result == null");
                return;
            }
            String answer = result.getPayload();
            if (answer != null) {
                // Chunks that arrive after a cancel are ignored.
                if (!isFinished(YoYoAssistantManager.this)) {
                    // mStartTime keeps the time of the first chunk seen while it is still -1.
                    if (getStartTime(YoYoAssistantManager.this) == -1L) {
                        YoYoAssistantManager.this.mStartTime = System.currentTimeMillis();
                    }
                    // firstResponseTime is reset per request by comparison: a value older than
                    // this request's start, or the initial -1, is replaced by now. For example a
                    // previous request's stamp of 1000 against a start of 5000 becomes the current
                    // time on the first chunk.
                    if (YoYoAssistantManager.this.firstResponseTime < YoYoAssistantManager.this.startTimeMillis) {
                        YoYoAssistantManager.this.firstResponseTime = System.currentTimeMillis();
                    }
                    // Only the general report collects raw chunks, to find the meeting theme line.
                    if (!isCancelled(YoYoAssistantManager.this)
                            && "note-summary-general-report".equals(getQuestionTypeOf(YoYoAssistantManager.this))) {
                        YoYoAssistantManager.this.pendingValue = getPendingValue(YoYoAssistantManager.this) + answer;
                    }
                    // once the meeting theme line is complete, format the streamed answer
                    if (!isCancelled(YoYoAssistantManager.this)
                            && "note-summary-general-report".equals(getQuestionTypeOf(YoYoAssistantManager.this))
                            && getPendingValue(YoYoAssistantManager.this).contains(getActivity(YoYoAssistantManager.this)
                            .getString(R.string.prompt_type_meeting_theme))
                            && getPendingValue(YoYoAssistantManager.this).contains("\n")
                            && !getPendingValue(YoYoAssistantManager.this).endsWith("：")) {
                        // Participants and date are spliced into this chunk. pendingValue then
                        // restarts from empty, so the splice happens again only if the theme text
                        // arrives again.
                        answer = YoyoAssistantUtils.appendMeetingInfo(getAgentSummary(YoYoAssistantManager.this), answer,
                                getActivity(YoYoAssistantManager.this));
                        // Processing marks the summary as running, which accessSummaryTaskRunning
                        // reports.
                        setProcessing(YoYoAssistantManager.this, true);
                        YoYoAssistantManager.this.pendingValue = "";
                    }
                    // Rewrite answers go through the stream helper, overview answers through the
                    // recall controller, and everything else straight to the panel as QA mid
                    // messages.
                    if (isRewriteTemplate(getQuestionTypeOf(YoYoAssistantManager.this))) {
                        streamSummary.process(answer);
                    } else if (isChapterOverviewRecall(getQuestionTypeOf(YoYoAssistantManager.this))) {
                        getOverviewController(YoYoAssistantManager.this).feedRecallContent(answer);
                    } else {
                        accessPostQaMessage(YoYoAssistantManager.this, 0, answer, getQuestionTypeOf(YoYoAssistantManager.this), "mid");
                    }
                    // accumulatedText and lastResult hold the whole answer so far, not just this
                    // chunk.
                    setExtraInfo(YoYoAssistantManager.this, YoYoAssistantManager.this.accumulatedText + answer);
                    // For class notes and the general report, the whole answer so far is also kept
                    // in the static currentRecordId, which getCurrentNoteId returns.
                    if (TextUtils.equals(getQuestionTypeOf(YoYoAssistantManager.this), "learn-class-notes")) {
                        setCurrentRecordId(YoYoAssistantManager.this.accumulatedText.toString());
                    }
                    if (TextUtils.equals(getQuestionTypeOf(YoYoAssistantManager.this), "note-summary-general-report")) {
                        setCurrentRecordId(YoYoAssistantManager.this.accumulatedText.toString());
                    }
                }
            }
        }
    };

    /**
     * Used for summaries started with questionTypeSource 1 (qaCount 1). It applies the same timing
     * and cancel rules as summaryCallback, but chunks go out through postQaMeetingMessage and the
     * end as a QaMeetingTipsMessage.
     */
    private final ResultCallback2 qaMeetingCallback = new ResultCallback2() {

        @Override
        public void onFinish(TaskResult2 result) {
            YoYoAssistantManager.this.pendingValue = "";
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "qaMeetingResultCompleteListener onFinish result == null");
                return;
            }
            setLastHeight(YoYoAssistantManager.this, getSelectedIndex(YoYoAssistantManager.this));

            if (result.getStatus() == TaskStatus.FAILED) {
                accessPostErrorRemind(YoYoAssistantManager.this, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS && !isFinished(YoYoAssistantManager.this)) {
                postQaMeetingTipsMessage(0, "", getQuestionTypeOf(YoYoAssistantManager.this),
                        "end", "", "", "");
                finishTask(YoYoAssistantManager.this);
            } else {
                NotePadLog.info("YoYoAssistantManager", "qaMeetingResultCompleteListener onFinish do nothing");
            }
            setProcessing(YoYoAssistantManager.this, false);
            onResultFinished(YoYoAssistantManager.this);
        }

        @Override
        public void onResult(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "qaMeetingResultCompleteListener onResult result == null");
                return;
            }
            String answer = result.getPayload();
            if (answer != null) {
                if (!isFinished(YoYoAssistantManager.this)) {
                    if (getStartTime(YoYoAssistantManager.this) == -1L) {
                        YoYoAssistantManager.this.mStartTime = System.currentTimeMillis();
                    }
                    if (YoYoAssistantManager.this.firstResponseTime < YoYoAssistantManager.this.startTimeMillis) {
                        YoYoAssistantManager.this.firstResponseTime = System.currentTimeMillis();
                    }
                    dispatchQaMeetingMessage(YoYoAssistantManager.this, 0, answer, getQuestionTypeOf(YoYoAssistantManager.this),
                            "mid");
                    setExtraInfo(YoYoAssistantManager.this, YoYoAssistantManager.this.accumulatedText + answer);
                }
            }
        }
    };

    private StringBuilder accumulatedText = new StringBuilder();

    /**
     * Overview recall output, both tags and results, is shown as QA mid messages.
     */
    RecallResultListener recallResultListener = new RecallResultListener() {
        @Override
        public void onRecallTag(String text) {
            accessPostQaMessage(YoYoAssistantManager.this, 0, text, getQuestionTypeOf(YoYoAssistantManager.this), "mid");
        }

        @Override
        public void onResult(String text) {
            accessPostQaMessage(YoYoAssistantManager.this, 0, text, getQuestionTypeOf(YoYoAssistantManager.this), "mid");
        }
    };

    /**
     * Listens to every meeting summary task; each event is acted on only when it belongs to this
     * note, voice id and template.
     */
    private TaskListener plaudSummaryEventListener = new TaskListener() {
        private boolean isCurrentTask(AiTask task) {
            String taskNoteId = task.getNoteId();
            String taskRecordId = task.getVoiceId();
            String taskTemplateId = task.getTemplateId();
            // A task with any empty id never matches. For example a task for note "n1" and voice
            // "v1" matches only while noteId is "n1", voiceUuid is "v1" and questionType equals
            // its template.
            return !TextUtils.isEmpty(taskNoteId) && !TextUtils.isEmpty(taskRecordId)
                    && !TextUtils.isEmpty(taskTemplateId)
                    && TextUtils.equals(getNoteIdOf(YoYoAssistantManager.this), taskNoteId)
                    && TextUtils.equals(getVoiceUuidOf(YoYoAssistantManager.this), taskRecordId)
                    && TextUtils.equals(getQuestionTypeOf(YoYoAssistantManager.this), taskTemplateId);
        }

        private void showStartProgress() {
            if (getAgentWebView(YoYoAssistantManager.this) == null) {
                return;
            }
            getAgentWebView(YoYoAssistantManager.this).updateLoadingProgress(
                    SummaryUtils.getGeneratingTips(getActivity(YoYoAssistantManager.this), 0),
                    SummaryUtils.getLoadingTips(getActivity(YoYoAssistantManager.this)));
        }

        @Override
        public void onComplete(SummaryResult summaryResult) {
            NotePadLog.info("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete called");
            // A complete result shows the markdown in the panel, hides loading and marks the card
            // as ended.
            if (summaryResult != null && summaryResult.getTaskInfo() != null) {
                if (!isCurrentTask(summaryResult.getTaskInfo())) {
                    NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete not current\uff01");
                    return;
                }
                NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete show result\uff01");
                if (getAgentWebView(YoYoAssistantManager.this) != null) {
                    getAgentWebView(YoYoAssistantManager.this).sendSpeechResult("markdown", summaryResult.getMarkdown());
                    runDismissLoading(YoYoAssistantManager.this);
                    getAgentWebView(YoYoAssistantManager.this)
                            .setVoiceText(getQuestionTypeOf(YoYoAssistantManager.this), "end");
                }
                return;
            }
            NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete error\uff01");
        }

        @Override
        public void onError(ErrorInfo2 errorInfo) {
            NotePadLog.info("YoYoAssistantManager",
                    "mPlaudSummaryEventListener onError called\uff0cerrorInfo\uff1a" + errorInfo);
            // Errors of other tasks are ignored; a matching error hides loading and shows the
            // server or network hint through showSummaryError.
            if (!isCurrentTask(errorInfo.getTaskInfo())) {
                NotePadLog.info("YoYoAssistantManager", "mPlaudSummaryEventListener onError called\uff0cnot curent");
                return;
            }
            runDismissLoading(YoYoAssistantManager.this);
            YoYoAssistantManager.this.showSummaryError();
        }

        @Override
        public void onProcess(ProgressEvent progressEvent) {
            NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onProcess called");
            if (!isCurrentTask(progressEvent.getTaskInfo())) {
                NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onProcess, but not current!");
                return;
            }
            // Progress arrives as a fraction: 0.456 becomes 45 because the cast truncates.
            int progress = (int) (progressEvent.getProcess() * 100.0F);
            if (getAgentWebView(YoYoAssistantManager.this) != null) {
                getAgentWebView(YoYoAssistantManager.this).updateLoadingProgress(
                        SummaryUtils.getGeneratingTips(getActivity(YoYoAssistantManager.this), progress),
                        SummaryUtils.getLoadingTips(getActivity(YoYoAssistantManager.this)));
            }
        }

        @Override
        public void onStart(AiTask task) {
            NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onStart called");
            if (!isCurrentTask(task)) {
                NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onProcess, but not current!");
                return;
            }
            if (YoYoAssistantManager.this.handler != null) {
                // The first progress tip, at 0%, is shown 200 ms after the task starts.
                YoYoAssistantManager.this.handler.postDelayed(() -> showStartProgress(), 200L);
            }
        }
    };

    /**
     * Receives the guide question request sent by postQaGuideTask. The payload becomes qaGuideText
     * on the main thread, and a finish without success clears it.
     */
    private ResultCallback2 qaGuideResultCallbackListener = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            ThreadManager.getInstance().postToMain(() -> {
                if (result == null) {
                    NotePadLog.error("YoYoAssistantManager", "mQaGuideResultCallbackListener onFinish result is null.");
                    return;
                }
                NotePadLog.info("YoYoAssistantManager",
                        "mQaGuideResultCallbackListener onFinish result getStatus(): " + result.getStatus());
                if (result.getStatus() != TaskStatus.SUCCESS) {
                    setQaGuideText(YoYoAssistantManager.this, "");
                }
            });
        }

        @Override
        public void onResult(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "mQaGuideResultCallbackListener onResult result is null.");
                return;
            }
            ThreadManager.getInstance().postToMain(() -> setQaGuideText(YoYoAssistantManager.this, result.getPayload()));
        }
    };

    /**
     * Static, so it is shared by every manager instance.
     */
    private static String currentRecordId;
    private boolean isCardTobeUpdate;
    private TextPair mindMapData;
    private volatile boolean needCheckTextCount;
    /**
     * Positive button of the open feedback dialog. Chip clicks enable it only while at least one
     * reason is chosen.
     */
    private Button submitButton;
    private String answerText;
    private TextAttachBean formatAttachBean;
    private TextAttachBean rewriteAttachBean;
    private TextAttachBean shortenAttachBean;
    private TextAttachBean qaAttachBean;
    private String selectionText;
    private int outputCount;
    private int lastHeight = -1;
    private int checkResult = 0;
    /**
     * Guide question text from the cloud request; cleared when the text is too short or the
     * request does not succeed.
     */
    private String qaGuideText = "";
    private long firstResponseTime = -1L;
    /**
     * Raw general-report text since the last theme splice; see summaryCallback.onResult.
     */
    private String pendingValue = "";
    private final AgentHost agentHost;
    /**
     * Main-looper handler. UI work from worker threads and callbacks is posted here.
     */
    private final Handler handler;
    /**
     * Supplies the recording session whose ids and transcript loadSupplierData copies.
     */
    private Supplier<RecordSession> dataSupplier;
    private VoiceCardJsInterface2 asrManager;
    private VoiceCardInfoManager2 eventListener;
    /**
     * Streams chapter overview recall: beginRecall in startRequest, feedRecallContent per chunk
     * and endRecall at finish.
     */
    private LlmChapterOverviewManager overviewController;

    /**
     * Builds the manager for one note and station key. refreshAbstractFormatData runs before
     * loadSupplierData, so when a record session exists its file name wins as noteId. The meeting
     * summary listener is registered here, removed in finishAgent and registered again by
     * initAgentPanel.
     */
    public YoYoAssistantManager(Activity activity, AgentHost agentHost, SweepDownAnimManager animationHelper,
            Supplier<RecordSession> dataSupplier, Supplier<RewriteResultBean> contextSupplier,
            EditWebFragment editFragment, String stationKey, NoteDataBridge aiTaskListener,
            YoYoShowcaseManager chatHelper, View rootView, int cardType, VoiceCardJsInterface2 asrManager,
            VoiceCardInfoManager2 eventListener) {
        this.activity = activity;
        this.agentHost = agentHost;
        this.animationHelper = animationHelper;
        handler = new Handler(Looper.getMainLooper());
        this.dataSupplier = dataSupplier;
        this.contextSupplier = contextSupplier;
        this.aiTaskListener = aiTaskListener;
        this.editFragment = editFragment;
        this.chatHelper = chatHelper;
        this.rootView = rootView;
        this.cardType = cardType;
        // The append-note manager reports back through onBuildLinkNoteFinish.
        appendNoteManager = new AppendNoteManager(activity, this);
        messageStation = MessageStation.getInstance(stationKey);
        this.asrManager = asrManager;
        this.eventListener = eventListener;
        refreshAbstractFormatData();
        loadSupplierData();
        coherenceController = new CoherenceProcessor(activity);
        // The coherence processor reads the cancelled flag through this supplier.
        coherenceController.setCancelFlagSupplier(() -> cancelled);
        overviewController = new LlmChapterOverviewManager();
        MeetingSummaryManager.getInstance().addEventListener(plaudSummaryEventListener);
    }

    static void setAiPanelShown(YoYoAssistantManager manager, boolean shown) {
        manager.aiPanelShown = shown;
    }

    /**
     * Picks the shorten bean for shorten templates and attachBean2 otherwise, the same split
     * getActiveAttachBean makes for rewrite templates; false when that bean is missing.
     */
    private boolean isTextOverLimitOrSelected(String type) {
        TextAttachBean bean;
        if (isShortenTemplate(type)) {
            bean = this.shortenAttachBean;
        } else {
            bean = rewriteAttachBean;
        }
        return bean != null && (bean.isOverTextNum() || bean.isHasSelection());
    }

    /**
     * Runs after the coherence ASR text was replaced in the note; the panel closes and status 5 is
     * reported on the main thread. The Boolean result is not read.
     */
    private void onAsrReplaced(Boolean coherence) {
        Handler mainHandler = handler;
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> resetChatState());
        NotePadLog.info("YoYoAssistantManager", "coherence replace asr completed.");
    }

    private void postAsrCompleted(Handler handler) {
        handler.post(() -> reportTranslateDuration());
    }

    static void setCardTobeUpdate(YoYoAssistantManager manager, boolean tobeUpdate) {
        manager.isCardTobeUpdate = tobeUpdate;
    }

    /**
     * Source label for the summary task. Any card type other than 12 or 13 is the AI panel; for
     * those two, a showcase with a voice sweep animation means the wave card and otherwise the JS
     * card.
     */
    private String getVoiceCardSource() {
        int type = cardType;
        if (type != 13 && type != 12) {
            return "ai_panel";
        }
        if (!hasAnimManager()) {
            return "js_voice_card";
        }
        return "wave_voice_card";
    }

    /**
     * Writes the freshly queried answer JSON into the voice card tab of the current template, then
     * acknowledges and syncs tab configs. The first argument is the tab type string passed to
     * requestTabConfig; only the mind map branch stores it, while the other branches store
     * tabJson.
     */
    private void replaceTabJson(String mindMapJson, Consumer consumer, String tabJson) {
        String tabUuid;
        // Each template writes under its own tab code and id: the coherence key, the voice id with
        // a title node prepended for summaries, the overview task id, or the mind map pair's first
        // value.
        if (isCoherenceNote(questionType)) {
            if (aiTaskListener != null) {
                aiTaskListener.confirmOrReplaceTabJson(31, coherenceData.getKey(), tabJson);
            }
            tabUuid = coherenceData.getKey();
        } else if (isSummaryTemplate(questionType)) {
            if (aiTaskListener != null) {
                String titledJson = prependSummaryTitle(tabJson);
                aiTaskListener.confirmOrReplaceTabJson(30, voiceUuid, titledJson);
            }
            tabUuid = voiceUuid;
        } else if (isChapterOverviewRecall(questionType)) {
            NoteDataBridge bridge = aiTaskListener;
            if (bridge != null) {
                bridge.confirmOrReplaceTabJson(29, overviewData.getTaskId(), tabJson);
            }
            tabUuid = overviewData.getTaskId();
        } else if (isMindMapPrompt(questionType)) {
            tabUuid = mindMapData.getFirst();
            NoteDataBridge bridge = aiTaskListener;
            if (bridge != null) {
                bridge.confirmOrReplaceTabJson(32, tabUuid, mindMapJson);
            }
        } else {
            tabUuid = "";
        }
        // The consumer always gets TRUE, before tab configs are synced for tabUuid, which is empty
        // for other templates.
        consumer.accept(Boolean.TRUE);
        NoteDataBridge bridge = aiTaskListener;
        if (bridge != null) {
            bridge.syncTabConfigs(tabUuid);
        }
    }

    /**
     * Reports duration and sizes of the finished request on the background handler. Input length
     * is measured per template; for example a format request whose bean holds 1200 characters
     * reports 1200. Without a marked start nothing is reported.
     */
    private void reportTranslateUsage() {
        int textLength = 0;
        if (startTimeMillis == -1L) {
            return;
        }
        if (isAbstractNote(questionType)) {
            textLength = inputText.length();
        } else if (isSummaryTemplate(questionType)) {
            String text = answerText;
            if (text != null) {
                textLength = text.length();
            }
        } else if (isInMeetingList(questionType)) {
            String text = answerText;
            if (text != null) {
                textLength = text.length();
            }
        } else if (isFormatTemplate(questionType)) {
            textLength = Optional.ofNullable(formatAttachBean).map(TextAttachBean::getNoteText)
                    .map(CharSequence::length).orElse(0);
        } else if (isRewriteTemplate(questionType)) {
            textLength = Optional.ofNullable(getActiveAttachBean()).map(TextAttachBean::getNoteText)
                    .map(CharSequence::length).orElse(0);
        } else if (isCoherenceNote(questionType)) {
            textLength = Optional.ofNullable(coherenceData).map(OptionItem::getHint)
                    .map(CharSequence::length).orElse(0);
        }
        // endTimeMillis is stamped here, and the next history JSON stores this value.
        endTimeMillis = System.currentTimeMillis();
        NotePadReporter.reportInformationAigcTime(getPromptCategory(questionType), endTimeMillis - startTimeMillis,
                textLength, outputCount, 0);
        int category = getPromptCategory(questionType);
        String type = questionType;
        long firstTime = firstResponseTime;
        long startTime = startTimeMillis;
        // The second report gives first-chunk latency (firstResponseTime minus start) and total
        // time.
        NotePadReporter.reportAigcCoastTime(category, type, firstTime - startTime, endTimeMillis - startTime);
        NotePadLog.info("YoYoAssistantManager", "Report translate usage duration : "
                + (endTimeMillis - startTimeMillis));
    }

    /**
     * Shows loading for position before posting. Nothing is posted if no station exists.
     */
    private void postTextMessage(int index, String data, String type, String position, String style, String extra) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        tryShowLoading(position);
        messageStation.postMessage(new MessageStation.ParagraphMessage(index, data, type, position, style, extra));
    }

    static void setPendingText(YoYoAssistantManager manager, String text) {
        manager.pendingText = text;
    }

    /**
     * Each known summary template maps to the same id in SUMMARY_TYPES; for example
     * "note-summary-interview" gives index 2, the same string. Null or unknown ids fall back to
     * "agi-record-summary" when AGI summary is on, and to the general report otherwise.
     */
    private String getSummaryType() {
        String type = questionType;
        if (type == null) {
            if (CommonUtils2.isAgiSummaryEnabled()) {
                return SUMMARY_TYPES[5];
            }
            return SUMMARY_TYPES[0];
        }
        switch (type) {
            case "note-summary-presentation-meeting":
                return SUMMARY_TYPES[4];
            case "note-summary-call":
                return SUMMARY_TYPES[6];
            case "note-summary-brainstorming":
                return SUMMARY_TYPES[1];
            case "note-summary-general-report":
                return SUMMARY_TYPES[0];
            case "note-summary-interview":
                return SUMMARY_TYPES[2];
            case "agi-record-summary":
                return SUMMARY_TYPES[5];
            case "learn-class-notes":
                return SUMMARY_TYPES[7];
            case "note-summary-training-improvement":
                return SUMMARY_TYPES[3];
            default:
                if (CommonUtils2.isAgiSummaryEnabled()) {
                    return SUMMARY_TYPES[5];
                }
                return SUMMARY_TYPES[0];
        }
    }

    /**
     * Joins the chosen reasons with a trailing ";" each, so {"slow"} gives "slow;", or "NA" when
     * none were chosen. Card feedback is reported at once and marks the card disliked through the
     * page; other feedback goes to loadHistoryAndSave with status 2.
     */
    private void onDislikeReasonsConfirmed(HashSet reasons, boolean isCardFeedback, String message,
            String sessionId, EntityChatHistory history, String title, DialogInterface dialog, int which) {
        StringBuilder builder = new StringBuilder();
        boolean hasReason = false;
        for (String reason : (HashSet<String>) reasons) {
            builder.append(reason);
            builder.append(";");
            hasReason = true;
        }
        String reasonText = hasReason ? builder.toString() : "NA";
        if (isCardFeedback) {
            NotePadReporter.reportInformationPraiseAigc(8, 2, reasonText, "", "", 0L, 0L, message, -1);
            agentWebView.notifyVoiceResult(sessionId, FeedbackModuleCard.parseMsgIdByData(message), "dislike");
            return;
        }
        loadHistoryAndSave(message, sessionId, 2, reasonText, history, title);
    }

    private void postUsageReport(Handler handler) {
        handler.post(() -> reportTranslateUsage());
    }

    /**
     * Loading shows only for a "start" position, the same rule as the other post methods.
     */
    private void postStatusMessage(int index, String data, String type, String position) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        tryShowLoading(position);
        messageStation.postMessage(new MessageStation.Message(index, data, type, position));
    }

    private void quoteAndShowPanel() {
        quoteSelectedContent();
        startShowPanelAnimation();
    }

    static void setLastHeight(YoYoAssistantManager manager, int height) {
        manager.lastHeight = height;
    }

    /**
     * Builds a one-child title node for prependSummaryTitle; an empty title gives null, and then
     * no header is added.
     */
    private JsonObject getTitleJsonObject(String title) {
        if (TextUtils.isEmpty(title)) {
            LogUtils.warn("YoYoAssistantManager", "getTitleJsonObject title is null");
            return null;
        }
        List<TitleChild.Children> list = new ArrayList<>();
        list.add(new TitleChild.Children(title));
        return JsonUtils2.toJsonTree2(new TitleChild(list));
    }

    /**
     * Skipping the reasons still records the dislike for history answers, with status 2 and reason
     * "NA"; card feedback records nothing.
     */
    private void onDislikeSkipped(boolean isCardFeedback, String message, String sessionId,
            EntityChatHistory history, String title, DialogInterface dialog, int which) {
        if (!isCardFeedback) {
            loadHistoryAndSave(message, sessionId, 2, "NA", history, title);
        }
    }

    /**
     * Runs on a worker thread from saveHistoryAsync. The row stores the answer, its metadata JSON
     * in data1, a fresh like status in data2 and, for summaries and coherence, the voice id in
     * data4, which queryChatHistory later matches.
     */
    private void saveChatHistory(String message, boolean isStreaming) {
        NoteDataBridge bridge = aiTaskListener;
        if (bridge != null) {
            bridge.getSelectMeetingSummaryBean();
        }
        EntityChatHistory history = new EntityChatHistory();
        history.message = message;
        history.sender = "received";
        history.parentUuid = noteId;
        history.createTime = System.currentTimeMillis();
        history.type = questionType;
        history.messageId = mapYoYoKey(null);
        history.data1 = buildHistoryJson(isStreaming);
        // 2 marks an answer generated by the assistant
        history.data3 = "2";
        history.data2 = createLikeStatusJson();
        if (isSummaryTemplate(questionType)) {
            String uuid = voiceUuid;
            AIChatHistoryData4Entity entity = new AIChatHistoryData4Entity();
            entity.setVoiceUuid(uuid);
            history.data4 = JsonUtils2.toJson2(entity);
        } else if (isCoherenceNote(questionType) && coherenceData != null && coherenceController != null) {
            AIChatHistoryData4Entity entity = new AIChatHistoryData4Entity();
            entity.setVoiceUuid(coherenceData.getKey());
            history.data4 = JsonUtils2.toJson2(entity);
            if (!coherenceController.setHistoryData(coherenceData.getKey(), message, history)) {
                hasNewContent = true;
                NotePadLog.error("YoYoAssistantManager", "coherence save file failed.");
                return;
            }
            history.data6 = "" + coherenceData.isSelected();
            NotePadLog.info("YoYoAssistantManager", "coherence history saved.");
        }
        // After the insert, older rows of the same template group are pruned through
        // clearAigcHistory.
        AppDatabase.getDatabase().aigcHistoryDao().insertChatHistory(history);
        int deleted = clearAigcHistory();
        if (deleted > 0) {
            NotePadLog.info("YoYoAssistantManager", "delete history " + deleted + " for note : " + noteId);
        }
        // hasNewContent lets a history saved after a stop be shown again on the next load.
        hasNewContent = true;
    }

    /**
     * Posts a format card message; the attach cache and style travel with it, and loading shows
     * only for "start".
     */
    private void postCardMessage(int index, String data, String type, String position, String attachCache, String style) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        tryShowLoading(position);
        messageStation.postMessage(new MessageStation.FormatMessage(index, data, type, position, attachCache, style));
    }

    static void setSelectedIndex(YoYoAssistantManager manager, int index) {
        manager.selectedIndex = index;
    }

    /**
     * Display name for the summary title node. Templates without a case, such as
     * "learn-class-notes", give "", so prependSummaryTitle adds no header for them.
     */
    private String getSummaryTypeName() {
        if (activity != null && !TextUtils.isEmpty(questionType)) {
            String type = questionType;
            switch (type) {
                case "note-summary-presentation-meeting":
                    return activity.getString(com.hihonor.notepad.R.string.prompt_presentation_meeting);
                case "note-summary-call":
                    return activity.getString(com.hihonor.notepad.R.string.telephone);
                case "note-summary-brainstorming":
                    return activity.getString(com.hihonor.notepad.R.string.prompt_brain_storm_meeting);
                case "note-summary-general-report":
                    return activity.getString(com.hihonor.notepad.R.string.prompt_regular_report_meeting);
                case "note-summary-interview":
                    return activity.getString(com.hihonor.notepad.R.string.prompt_interview_meeting);
                case "agi-record-summary":
                    return activity.getString(com.hihonor.notepad.R.string.note_tab_current);
                case "note-summary-training-improvement":
                    return activity.getString(com.hihonor.notepad.R.string.prompt_training_improve_meeting);
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * On the home page the user's edit state comes back; on any other page editing is forbidden
     * unless the page is "text".
     */
    private void updateEditState(String page) {
        if (TextUtils.equals(page, "home_index")) {
            editFragment.restoreUserEdit();
            return;
        }
        // only text pages stay editable
        editFragment.forbidUserEdit(!TextUtils.equals("text", page));
    }

    private void onHistoryReady(boolean isStreaming, String htmlContent) {
        saveHistoryAsync(isStreaming, htmlContent);
    }

    /**
     * Requests guide questions only for 200 or more characters, counted on the QA selection when
     * there is one and on the whole text otherwise. For example a 150-character selection clears
     * qaGuideText and sends nothing.
     */
    private void postQaGuideTask() {
        NotePadLog.info("YoYoAssistantManager", "postQaGuideTask start");
        TextAttachBean bean = this.qaAttachBean;
        int count;
        String content;
        if (bean != null && bean.isHasSelection()) {
            count = this.qaAttachBean.getTextCount();
            content = this.selectionText;
        } else {
            count = textCount;
            content = inputText;
        }
        NotePadLog.info("YoYoAssistantManager", "postQaGuideTask count: " + count);
        if (count < 200) {
            NotePadLog.warn("YoYoAssistantManager", "postQaGuideTask count < 200, return");
            qaGuideText = "";
            return;
        }
        AnswerGuidanceTask task = new AnswerGuidanceTask(noteId, AnswerGuidanceTask.scene, content,
                "summary");
        new QaGuideRequestHandler(qaGuideResultCallbackListener).getFromCloudServer(task);
        NotePadLog.info("YoYoAssistantManager", "postQaGuideTask end");
    }

    private void postFeedbackDialog(String message, String sessionId, EntityChatHistory history, String title,
            boolean isCardFeedback, boolean highlight) {
        handler.post(() -> displayFeedbackDialog(isCardFeedback, message, sessionId, highlight, history, title));
    }

    static void setAnswerCount(YoYoAssistantManager manager, int count) {
        manager.answerCount = count;
    }

    /**
     * The checks run on a worker while this thread waits on checkBarrier, whose two parties are
     * this thread and checkAsrContent. On a timeout the flags keep whatever the worker had set so
     * far.
     */
    private void checkAsrLengthAsync(String text, AtomicBoolean lengthFlag, AtomicBoolean ratioFlag) {
        ThreadManager.getInstance().submit(() -> checkAsrContent(lengthFlag, text, ratioFlag));
        try {
            // wait until the worker thread has set the flags
            checkBarrier.await(1L, TimeUnit.SECONDS);
            return;
        } catch (BrokenBarrierException | InterruptedException | TimeoutException exception) {
            NotePadLog.error("YoYoAssistantManager",
                    "mCheckValidBarrier checkAsrContentStrLen await Exception in main thread");
            return;
        }
    }

    /**
     * The wave voice card is shown only where the showcase has a voice sweep animation.
     */
    private boolean hasAnimManager() {
        return getVoiceSweepAnim() != null;
    }

    /**
     * A card answer is a JSON object; any other non-empty answer is markdown text.
     */
    private boolean isMarkdownContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // For example "{\"a\":1}" is a card, while "# Title" or a JSON array, which JSONObject
        // rejects, counts as markdown.
        try {
            new JSONObject(content);
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * A summary already running for this note's voice card with the same template can be joined.
     */
    private boolean canAttachRunningTask(String voiceId, String chatType) {
        return MeetingSummaryManager.getInstance().anyTaskMatches(noteId, voiceId,
                task -> TextUtils.equals(chatType, task.getTemplateId()));
    }

    /**
     * The digest stored with a history row is taken over the text the request is built from: the
     * coherence data, the chapter overview data, the summary's dialog input, or else the note.
     */
    private void updateContentDigest() {
        if (isCoherenceNote(questionType)) {
            computeContentHash();
        } else if (isChapterOverviewRecall(questionType)) {
            updateContentHash();
        } else if (isSummaryTemplate(questionType)) {
            // Summaries hash the trimmed transcript, the same value startRequestLLM stores for
            // minutes tasks.
            contentDigest = CommonUtils2.digestHex("SHA-256", inputText == null ? "" : inputText.trim());
        } else {
            contentDigest = CommonUtils2.digestHex("SHA-256", noteFullText == null ? "" : noteFullText);
        }
    }

    /**
     * The speech text of each recording the request covers (voice ids joined by "_"); recordings
     * without text are left out.
     */
    private List<AsrContentItem> getAsrContentList() {
        List<AsrContentItem> items = new ArrayList<>();
        if (aiTaskListener == null || TextUtils.isEmpty(voiceUuid)) {
            return items;
        }
        // For example "a_b" looks up "a" and then "b"; a single id or "0" is looked up as one id.
        for (String id : voiceUuid.split("_")) {
            String text = aiTaskListener.getMeetingSummaryBeanData(id);
            if (!TextUtils.isEmpty(text)) {
                items.add(new AsrContentItem(text));
            }
        }
        return items;
    }

    /**
     * The showcase's voice sweep animation, or null without a showcase or animation. Its presence
     * is what hasAnimManager and isInActiveSession test.
     */
    private VoiceSweepMeshAnimManager getVoiceSweepAnim() {
        YoYoShowcaseManager helper = chatHelper;
        if (helper != null) {
            return helper.getVoiceSweepManager();
        }
        return null;
    }

    /**
     * Worker side of checkZhRatio: it sets the flag first, then meets the caller at checkBarrier.
     */
    private void checkRatioMatch(AtomicBoolean result, String text) {
        result.set(ContentMatchUtil.isRatioMatch(text));
        try {
            checkBarrier.await(1L, TimeUnit.SECONDS);
            return;
        } catch (BrokenBarrierException | InterruptedException | TimeoutException exception) {
            NotePadLog.error("YoYoAssistantManager", "mCheckValidBarrier isRatioMatch await Exception");
            return;
        }
    }

    private void showLongToast(String message) {
        Toast.makeText(activity.getApplication(), message, Toast.LENGTH_LONG).show();
    }

    private void postQaMeetingMessage(int index, String data, String type, String position) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "postQaMeetingMessage messageStation not found.");
            return;
        }
        tryShowLoading(position);
        messageStation.postMessage(new MessageStation.QaMessage(index, data, type, position));
    }

    /**
     * Posts a QA message, showing loading first only for the "start" status. Most streamed answers
     * take this path.
     */
    private void postQaMessage(int code, String content, String promptType, String status) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "postQaMessage messageStation not found.");
            return;
        }
        tryShowLoading(status);
        messageStation.postMessage(new MessageStation.QaMessage(code, content, promptType, status));
    }

    static void setQaGuideText(YoYoAssistantManager manager, String text) {
        manager.qaGuideText = text;
    }

    private void checkTextCountIfNeeded() {
        if (needCheckTextCount) {
            checkTextCountMax();
        }
    }

    /**
     * Second step of the card insert: the note JSON built from markdown goes to
     * onClickInsertToOriginal, and an empty value stops here.
     */
    private void onNoteJsonReady(String noteJson) {
        if (TextUtils.isEmpty(noteJson)) {
            NotePadLog.warn("YoYoAssistantManager", "insertToNoteWithCard noteJsonValue is null");
            return;
        }
        onClickInsertToOriginal(noteJson);
    }

    /**
     * Shows the card or history feedback dialog. Submit starts disabled until a chip is chosen,
     * and highlight restyles both buttons.
     */
    private void displayFeedbackDialog(boolean isCardFeedback, String message, String sessionId, boolean highlight,
            EntityChatHistory history, String title) {
        AlertDialog dialog;
        if (isCardFeedback) {
            dialog = createSummaryFeedbackDialog(message, sessionId, highlight);
        } else {
            dialog = createHistoryFeedbackDialog(message, sessionId, history, title, highlight);
        }
        if (dialog != null && activity != null) {
            dialog.show();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            submitButton = button;
            if (button != null) {
                // enabled once a reason is chosen
                button.setEnabled(false);
                if (highlight) {
                    submitButton.setTextColor(activity.getColorStateList(
                            com.hihonor.notepad.R.color.selector_button_text));
                    submitButton.setBackgroundResource(
                            com.hihonor.notepad.R.drawable.notepad_hwbutton_default_magic_no_disable);
                }
            }
            if (highlight) {
                TextView negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextColor(activity.getColor(com.hihonor.notepad.R.color.notepad_high_bright_color));
                }
            }
        }
    }

    /**
     * The message always carries index 0 and the current questionType, whatever index and type are
     * passed.
     */
    private void postQaMeetingTipsMessage(int index, String data, String type, String position, String tips, String extra,
            String outData) {
        MessageStation station = messageStation;
        if (station == null) {
            NotePadLog.error("YoYoAssistantManager", "postQaMeetingTipsMessage messageStation not found.");
            return;
        }
        station.postMessage(new MessageStation.QaMeetingTipsMessage(0, data, questionType, position, tips, extra, outData));
    }

    static void setChatSessionId(YoYoAssistantManager manager, String sessionId) {
        manager.chatSessionId = sessionId;
    }

    /**
     * Only warns: when the active bean is over its limit, a toast names the template's maximum
     * word count, with expansion or shorten wording for rewrite styles. Other templates show
     * nothing, and the request is not blocked.
     */
    private void checkTextCountMax() {
        if (getActiveAttachBean() != null) {
            TextAttachBean bean = getActiveAttachBean();
            int count = bean.getTextCount();
            boolean overTextNum = bean.isOverTextNum();
            NotePadLog.warn("YoYoAssistantManager",
                    "checkTextCountMaxFor:" + questionType + " textCount:" + count + " overTextNum:" + overTextNum);
            if (overTextNum && activity != null) {
                String string;
                if (isFormatTemplate(questionType)) {
                    string = activity.getString(com.hihonor.notepad.R.string.generate_format_max_words,
                            Integer.valueOf(count));
                } else if (isPolishTemplate(questionType)) {
                    string = activity.getResources()
                            .getQuantityString(com.hihonor.notepad.R.plurals.generate_polish_max_words, count,
                            Integer.valueOf(count));
                } else if (isNoteCorrection(questionType)) {
                    string = activity.getResources()
                            .getQuantityString(com.hihonor.notepad.R.plurals.generate_correction_max_words, count,
                            Integer.valueOf(count));
                } else {
                    if (!isRewriteStyleTemplate(questionType)) {
                        return;
                    }
                    string = isRewriteExpansionTemplate(questionType)
                            ? activity.getResources()
                            .getQuantityString(com.hihonor.notepad.R.plurals.generate_expand_length_max_words,
                            count, Integer.valueOf(count))
                            : activity.getResources()
                            .getQuantityString(com.hihonor.notepad.R.plurals.generate_shorten_length_max_words,
                            count, Integer.valueOf(count));
                }
                NotePadLog.info("YoYoAssistantManager", "generate " + questionType
                        + " more max words textCount is:" + count);
                showToast(string);
            }
        }
    }

    /**
     * First step of the card insert: the bridge converts the markdown to note JSON, then
     * onNoteJsonReady inserts it.
     */
    private void insertToNoteWithCard(JsWebBridge bridge, String markdown) {
        if (bridge == null) {
            NotePadLog.error("YoYoAssistantManager", "insertToNoteWithCard webBridge is null");
            return;
        }
        bridge.getSlateValueFromMarkdown(markdown, true, false, false, value -> onNoteJsonReady(value));
    }

    private void refreshAgentWebView() {
        updateConfirmAction();
    }

    /**
     * Carries tips and out data; completeNote, for example, sends the abstract tips and the
     * keywords as outData.
     */
    private void postMeetingTipsMessage(int index, String data, String type, String position, String tips, String extra,
            String outData) {
        MessageStation station = messageStation;
        if (station == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        station.postMessage(new MessageStation.TipsMessage(0, data, questionType, position, tips, extra, outData));
    }

    static String getPendingValue(YoYoAssistantManager manager) {
        return manager.pendingValue;
    }

    static void setCheckResult(YoYoAssistantManager manager, int result) {
        manager.checkResult = result;
    }
    private static final String TAG = "YoYoAssistantManager";
    private static final String KEY_CONTENT_DIGEST = "contentDigest";
    private static final String KEY_IS_CLICK_STOP = "isClickStop";
    private static final String BOTTMSHEET_TAG = "bottmsheet";

    /**
     * Entry view hidden when the panel moves between modes, and set from entryViewVisible on first
     * open without a sweep animation.
     */
    private View entryView;
    private boolean entryViewVisible;
    private ViewGroup parentView;
    private boolean asrTextState;
    /**
     * createTask builds an OutlineTask only while this is set.
     */
    private LlmChapterOverviewManager overviewManager;
    /**
     * Tab index passed to onAITaskRestore when a saved summary is shown.
     */
    private int historyIndex = -1;
    private boolean asrContentLoaded = false;
    private int qaCount = 0;
    /**
     * Read by the coherence processor through its cancel flag supplier.
     */
    private boolean cancelled = false;
    /**
     * Two-party barrier between the thread starting a request and the worker checking history in
     * loadSummaryHistory. startRequestLLM resets it for every request.
     */
    private final CyclicBarrier barrier = new CyclicBarrier(2);

    /**
     * Inserts the converted note JSON at the end or, for a translation with a paragraph selection,
     * at the selection end. Translations use the edit selection's info and put focus back
     * afterwards.
     */
    private void insertNoteValue(String taskType, JsWebBridge bridge, String noteValue) {
        if (TextUtils.isEmpty(noteValue)) {
            NotePadLog.warn(TAG, "insertToNoteWithMarkdown noteHtmlValue is null");
            return;
        }
        boolean isTranslate = TextUtils.equals(taskType, "translate");
        TextAttachBean bean = attachBean2;
        String selectionInfo = bean != null ? bean.getSelectionInfo() : "";
        String position = "end";
        if (isTranslate) {
            TextAttachBean selectionBean = attachBean2;
            if (selectionBean != null && selectionBean.isHasSelection()) {
                position = "selectionEnd";
            }
            TextAttachBean editBean = this.editSelectionAttach;
            if (editBean != null) {
                selectionInfo = editBean.getSelectionInfo();
            }
        }
        bridge.insertFragment(noteValue, "json", position, true, selectionInfo, "replace", isEditableFormatActive());
        if (isTranslate) {
            restoreSelectionIfNeeded();
        }
    }

    /**
     * Gives the sweep the replacement content and the active bean's selection info, then starts it
     * with replace on.
     */
    private void startPadSweepUp(VoiceSweepMeshAnimManager manager, String content) {
        TextAttachBean bean = getActiveAttachBean();
        manager.setReplaceInfo(content, bean == null ? "" : bean.getSelectionInfo());
        manager.startPadSweepUpAnimation(true);
    }

    /**
     * destroy() leaves the agent view gone; it is shown again before it joins a container.
     */
    private void prepareAgentView() {
        if (agentView != null) {
            agentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First start: the assistant fragment builds its view, which is added to the container for
     * the current mode.
     */
    private void initAgentPanel(int containerId) {
        if (activity == null || rootView == null) {
            NotePadLog.error(TAG, "initAgentPanel no activity or root view");
            return;
        }
        ViewGroup container = (ViewGroup) rootView.findViewById(containerId);
        if (container == null) {
            NotePadLog.info(TAG, "initAgentPanel container null return");
            return;
        }
        YoYoFragment fragment = new YoYoFragment();
        fragment.setCallingInfoFromNote();
        // The panel's page and its answers are this note's: its callback is the note's, which takes the page's
        // web view from this fragment once it is made.
        fragment.setAgentCallback(agentCallback);
        yoYoFragment = fragment;
        // Removing first keeps the listener from being registered both here and from the
        // constructor.
        MeetingSummaryManager.getInstance().removeEventListener(plaudSummaryEventListener);
        MeetingSummaryManager.getInstance().addEventListener(plaudSummaryEventListener);
        // The view is laid out for agentMode before it joins the container.
        View view = fragment.onCreateView(activity, activity.getLayoutInflater(), container);
        parentView = container;
        agentView = view;
        prepareAgentView();
        changeLayout(agentMode);
        container.addView(view);
    }

    /**
     * Opens or moves the panel. With a live fragment it only moves the view to containerId when
     * the mode changed; without one it builds the panel. lastAgentMode takes the mode the view now
     * sits in, and early returns leave it unchanged.
     */
    private void startAgent(int containerId) {
        YoYoFragment fragment = yoYoFragment;
        if (fragment != null) {
            if (agentMode == lastAgentMode) {
                NotePadLog.info(TAG, "startAgent no need change mode");
                return;
            }
            NotePadLog.info(TAG, "startAgent changeMode");
            View view = agentView;
            if (view == null) {
                return;
            }
            ViewGroup group = parentView;
            if (group == null) {
                return;
            }
            if (group.indexOfChild(view) != -1) {
                parentView.removeView(agentView);
            }
            parentView = (ViewGroup) rootView.findViewById(containerId);
            if (parentView == null) {
                NotePadLog.info(TAG, "mParent null return");
                return;
            }
            prepareAgentView();
            changeLayout(agentMode);
            parentView.addView(agentView);
            EditWebFragment webFragment = editFragment;
            if (webFragment != null) {
                // Accessibility follows the new placement; bottom-sheet mode is screen mode 1.
                webFragment.setAccessibilityForAIPanel(getScreenMode() == 1, isPanelExpanded());
            }
            View entry = entryView;
            if (entry != null) {
                entry.setVisibility(View.GONE);
            }
        } else {
            if (!hasAnimManager()) {
                View entry = entryView;
                if (entry != null) {
                    entry.setVisibility(entryViewVisible ? View.VISIBLE : View.GONE);
                }
            }
            initAgentPanel(containerId);
        }
        lastAgentMode = agentMode;
    }

    static boolean isCancelled(YoYoAssistantManager manager) {
        return manager.cancelled;
    }

    static void setPageIndex(YoYoAssistantManager manager, int pageIndex) {
        manager.pageIndex = pageIndex;
    }

    /**
     * A selected coherence option hashes its value and an unselected one its hint; without
     * coherence data contentDigest stays as it was.
     */
    private void computeContentHash() {
        OptionItem data = this.coherenceData;
        if (data == null) {
            return;
        }
        if (data.isSelected()) {
            contentDigest = CommonUtils2.digestHex("SHA-256", this.coherenceData.getValue());
            return;
        }
        contentDigest = CommonUtils2.digestHex("SHA-256", this.coherenceData.getHint());
    }

    /**
     * The third converter flag is set only for "intelligent_creation" tasks.
     */
    private void insertToNoteWithMarkdown(JsWebBridge bridge, String taskType, String markdown) {
        if (bridge == null) {
            NotePadLog.error(TAG, "insertToNoteWithMarkdown webBridge is null");
            return;
        }
        bridge.getSlateValueFromMarkdown(markdown, true, true, "intelligent_creation".equals(taskType),
                value -> insertNoteValue(taskType, bridge, value));
    }

    /**
     * Starts an abstract: the answer task and a keywords task on the same note content run
     * together, and their callbacks meet in completeNote. Without a network the hint is shown and
     * the request cancelled.
     */
    private void startTaskWithKeywords(Runnable runnable, AigcTask task, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            AigcAgent.getInstance().postTask(task, summaryCallback);
            // currentTask is kept so handleCancel can cancel the keywords task by its key.
            currentTask = new KeywordsTask(noteId, noteContent, countPendingTabs());
            AigcAgent.getInstance().postTask(currentTask, keywordsCallback);
            postQaMessage(0, "", questionType, "start");
            return;
        }
        showToast(errorTips);
        handleTaskError();
    }

    private void startLoading(boolean asrState) {
        NotePadLog.info(TAG, "startLoading called");
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper == null) {
            NotePadLog.error(TAG, "startLoading mAgentWebViewWrapper not found.");
            return;
        }
        wrapper.showLoading(true, getStyleFlag(agentMode), asrState, "", true);
    }

    static boolean isAiPanelShown(YoYoAssistantManager manager) {
        return manager.aiPanelShown;
    }

    static void runCancelSummary(YoYoAssistantManager manager) {
        manager.cancelSummary();
    }

    /**
     * Coherence fallback when no usable history exists: the request runs on the main thread with
     * barrierBypassed set.
     */
    private void postRunnable(Runnable runnable) {
        handler.post(() -> setNoHistoryTask(runnable));
    }

    /**
     * A restored coherence history shows loading with the ASR state until
     * restoreMarkdownFlowingState renders it.
     */
    private void restartLoading() {
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.setRecording(false);
            startLoading(true);
        }
    }

    /**
     * Starts a note-template summary through SummaryUtils; its progress and result come back
     * through plaudSummaryEventListener.
     */
    private void startMeetingSummary(String errorTips, Runnable runnable) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            showToast(errorTips);
            handleTaskError();
            return;
        }
        if (runnable != null) {
            handler.post(runnable);
        }
        startLoading(false);
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.notifyStatus(questionType, "start");
        }
        // voiceUuid may hold several ids joined by "_"
        int voiceCount = voiceUuid.contains("_") ? voiceUuid.split("_").length : 1;
        // For example "a_b_c" reports 3 recordings and a single id reports 1.
        NotePadReporter.reportAiTask(1, questionType, voiceCount);
        SummaryUtils.postSummaryTask(noteId, voiceUuid, questionType, asrMapDataList, getVoiceCardSource());
    }

    private void startPadSweepAnimation(boolean needReplace) {
        VoiceSweepMeshAnimManager manager = getVoiceSweepAnim();
        if (manager != null) {
            if (needReplace) {
                getJsonContent(false, content -> startPadSweepUp(manager, content));
                return;
            }
            manager.startPadSweepUpAnimation(false);
        }
    }

    static MessageStation getMessageStation(YoYoAssistantManager manager) {
        return manager.messageStation;
    }

    static int getPendingLength(YoYoAssistantManager manager) {
        return manager.consumeResultLength();
    }

    /**
     * Replaces the coherence card's ASR text. While editing, the text is rebuilt from
     * cachedVoiceId and an empty result cancels the replace; afterwards onAsrReplaced closes the
     * panel.
     */
    private void clickStopAsrContent(String asrText) {
        CoherenceProcessor processor = this.coherenceController;
        if (processor != null) {
            if (editingStatus) {
                asrText = processor.buildClickStopContent(asrText, cachedVoiceId);
                if (TextUtils.isEmpty(asrText)) {
                    NotePadLog.warn(TAG, "clickStopAsrContent get asrContent is empty.");
                    return;
                }
            }
            NoteDataBridge listener = aiTaskListener;
            if (listener != null) {
                listener.replaceCoherenceAsr(coherenceData.getKey(), asrText, result -> onAsrReplaced(result));
            }
        }
    }

    /**
     * Worker-thread history check for coherence, run without the barrier. A saved answer is reused
     * only when its digest matches the current coherence text, it was not stopped or new content
     * was saved since, and its web, ASR and bean parts all load. Every other case runs the request
     * through postRunnable.
     */
    private void loadCoherenceHistory(String chatType, Runnable runnable, String loadTag) {
        EntityChatHistory history = queryChatHistory(noteId, chatType);
        if (history != null && !TextUtils.isEmpty(history.message)) {
            Map<String, String> historyData = parseHistoryData(history.data1);
            String digest = historyData.get(KEY_CONTENT_DIGEST);
            boolean isClickStop = Objects.equals(historyData.get(KEY_IS_CLICK_STOP), "true");
            computeContentHash();
            boolean digestEqual = TextUtils.equals(contentDigest, digest);
            NotePadLog.info(TAG,
                    "load " + chatType + " last history, isHistoryCanceled:" + isClickStop + ", is new content:"
                    + hasNewContent + ", digest equal: " + digestEqual);
            if (digestEqual && (!isClickStop || hasNewContent)) {
                CoherenceProcessor.CoherenceResult result = coherenceController.loadHistoryContent(history);
                if (result == null) {
                    postRunnable(runnable);
                    return;
                }
                boolean webViewMessageEmpty = TextUtils.isEmpty(result.getWebPath());
                boolean asrContentEmpty = TextUtils.isEmpty(result.getAsrPath());
                boolean beanListEmpty = TextUtils.isEmpty(result.getBeanPath());
                NotePadLog.info(TAG,
                        "loadCoherenceHis webViewMessage: " + !webViewMessageEmpty + ", asrContent: " + !asrContentEmpty
                        + ", coherenceBeanList: " + !beanListEmpty);
                if (!webViewMessageEmpty && !asrContentEmpty && !beanListEmpty) {
                    lastParagraph = result.getWebPath();
                    asrContent = result.getAsrPath();
                    cachedVoiceId = result.getBeanPath();
                    this.coherenceLoadTag = loadTag;
                    // The three restored parts wait for restoreMarkdownFlowingState, which renders
                    // them once the page is ready.
                    handler.post(() -> restartLoading());
                    NotePadLog.info(TAG, "loadCoherenceHis startLoading end.");
                    return;
                }
                postRunnable(runnable);
                return;
            }
            postRunnable(runnable);
            return;
        }
        NotePadLog.info(TAG, "history is null or history.message is empty.");
        postRunnable(runnable);
    }

    /**
     * Summaries asked from QA (qaCount 1) use qaMeetingCallback and QA meeting messages; other
     * minutes requests use summaryCallback.
     */
    private void startQaTask(Runnable runnable, AigcTask task, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            if (qaCount == 1) {
                AigcAgent.getInstance().postTask(task, qaMeetingCallback);
                postQaMeetingMessage(0, "", questionType, "start");
                return;
            }
            AigcAgent.getInstance().postTask(task, summaryCallback);
            postQaMessage(0, "", questionType, "start");
            return;
        }
        showToast(errorTips);
        handleTaskError();
    }

    /**
     * Starts the bottom-sheet sweep, only when the showcase has a sweep animation.
     */
    private void startSweepUpAnimation(boolean show) {
        if (hasAnimManager()) {
            SweepMeshAnimManager animManager = getVoiceSweepAnim();
            Objects.requireNonNull(animManager);
            animManager.startSweepUpAnimation(BOTTMSHEET_TAG, show);
        }
    }

    static VoiceCardJsInterface2 getAsrManager(YoYoAssistantManager manager) {
        return manager.asrManager;
    }

    static void applyButtonBackground(YoYoAssistantManager manager, HwButton button, boolean enabled, boolean highlight) {
        manager.postUpdateButtonBackground(button, enabled, highlight);
    }

    /**
     * Queries the answer JSON first, then writes it into the tab; tabType reaches only the mind
     * map branch of replaceTabJson.
     */
    private void requestTabConfig(String tabType, Consumer<Boolean> consumer) {
        getJsonContent(false, content -> replaceTabJson(tabType, consumer, content));
    }

    /**
     * Chooses how an answer enters the note: markdown for the listed intent codes and "text", a
     * card for summary JSON, and the panel's JSON content for anything else. Afterwards the panel
     * closes and focus returns to the note.
     */
    private void insertText(String messageJson, String messageType) {
        LogUtils.info(TAG, "insertText messageType\uff1a" + messageType);
        if (!isSupportedTemplate(messageType) && !"text".equals(messageType)) {
            if (isSummaryTemplate(messageType) && !isMarkdownContent(messageJson)) {
                NotePadLog.info(TAG, "insertText isSummaryResponse");
                if (TextUtils.isEmpty(messageJson)) {
                    LogUtils.error(TAG, "insertText messageJson is empty");
                    return;
                }
                // questionType is updated so insertToNoteWithCard and prependSummaryTitle treat
                // the answer as this summary.
                questionType = messageType;
                insertToNoteWithCard(messageJson);
            } else {
                NotePadLog.info(TAG, "insertText other card");
                getJsonContent(false, this::onClickInsertToOriginal);
            }
        } else {
            NotePadLog.info(TAG, "insertText isSupportIntentCode or text");
            if (TextUtils.isEmpty(messageJson)) {
                LogUtils.error(TAG, "insertText messageJson is empty");
                return;
            }
            insertMarkdownToNote(messageJson, messageType);
        }
        setSummaryButton(false);
        setShowState(0);
        EditWebFragment webFragment = editFragment;
        if (webFragment != null) {
            webFragment.requestWebViewFocus();
        }
    }

    /**
     * Renders a saved answer instead of generating one; answerType is the style argument from
     * startRequestLLM.
     */
    private void showHistory(EntityChatHistory history, String answerType) {
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.setRecording(false);
            agentWebView.updateAnswer(history.message, answerType, true);
        }
    }

    /**
     * The card start message carries the attach cache and the style as its source, for example
     * "business" after a style change.
     */
    private void startTypesettingTask(Runnable runnable, TypesettingTask task, String source, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            AigcAgent.getInstance().postTask(task, summaryCallback);
            postCardMessage(0, "", questionType, "start", attachBean.getAttachCache(), source);
            return;
        }
        showToast(errorTips);
        handleTaskError();
    }

    /**
     * A JSON answer is first reduced to markdown by getMarkdownValue, keyed by the message type.
     * The insert waits until the panel has animated away: in full mode through the agent host,
     * otherwise through the bottom sheet hide.
     */
    private void processInsertText(String content, String messageType) {
        if (!isMarkdownContent(content)) {
            content = getMarkdownValue(content, messageType);
            if (TextUtils.isEmpty(content)) {
                LogUtils.error(TAG, "processInsertText markdownValue is empty");
                return;
            }
        }
        String insertContent = content;
        AgentFinishListener listener = new AgentFinishListener() {
            @Override
            public boolean needFinishAgentNow() {
                return false;
            }

            @Override
            public void onAnimationFinish() {
                insertText(insertContent, messageType);
            }
        };
        if (getScreenMode() == 2) {
            runAnimation(listener, false);
            return;
        }
        startHiddenBottomSheetAnimation(listener);
    }

    static BaseWebView getWebView(YoYoAssistantManager manager) {
        return manager.webView;
    }

    static void updateStopEnabled(YoYoAssistantManager manager, boolean enabled) {
        manager.setStopEnabled(enabled);
    }

    /**
     * Builds the task for preCheckPostTask and the language checks in checkTaskValid, following
     * startRequestLLM. Correction is tested before rewrite styles and polish because each maps to
     * its own task class. Returns null for templates without a task here.
     */
    private AigcTask createTask(String taskType) {
        if (isAbstractNote(taskType)) {
            AigcTask task;
            if (TextUtils.equals(taskType, "note-abstract-simple")) {
                task = new AbstractTask(noteId, "note-abstract-simple", "simple", noteContent, 0, countPendingTabs());
            } else {
                task = new AbstractTask(noteId, "note-abstract-detail", "detail", noteContent, 1, countPendingTabs());
            }
            // The mime type is set from the note content except on the lite version.
            if (!CommonUtils2.isLiteVersion()) {
                task.setMimeType(noteContent);
            }
            return task;
        }
        if (isSummaryTemplate(taskType)) {
            return new MinutesTask(noteId, getSummaryType(), "0", inputText.trim(), countPendingTabs());
        }
        boolean isTypesetting = isFormatTemplate(taskType);
        String emptyText = "";
        if (isTypesetting) {
            TextAttachBean bean = this.attachBean;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new TypesettingTask(noteId, taskType, text, countPendingTabs());
            if (!CommonUtils2.isLiteVersion()) {
                task.setMimeType(noteContent);
            }
            return task;
        }
        if (isNoteCorrection(taskType)) {
            TextAttachBean bean = attachBean2;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new PolishTask2(noteId, taskType, text, countPendingTabs());
            if (!CommonUtils2.isLiteVersion()) {
                task.setMimeType(noteContent);
            }
            return task;
        }
        if (isRewriteStyleTemplate(taskType)) {
            TextAttachBean bean = attachBean2;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new RewriteTask(noteId, taskType, text, countPendingTabs());
            if (!CommonUtils2.isLiteVersion()) {
                task.setMimeType(noteContent);
            }
            return task;
        }
        if (isPolishTemplate(taskType)) {
            TextAttachBean bean = attachBean2;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new PolishTask(noteId, taskType, text, countPendingTabs());
            if (!CommonUtils2.isLiteVersion()) {
                task.setMimeType(noteContent);
            }
            return task;
        }
        if (isCoherenceNote(taskType)) {
            return new CoherenceTask(noteId, coherenceData.getKey(), coherenceData.getHint(), countPendingTabs());
        }
        if (isChapterOverviewRecall(taskType)) {
            LlmChapterOverviewManager manager = this.overviewManager;
            if (manager != null) {
                return new OutlineTask(noteId, overviewData.getTaskId(), overviewData.getLlmJson(), countPendingTabs());
            }
        }
        return null;
    }

    /**
     * Worker side of runWithBarrier. A running summary that can be joined is neither generated nor
     * reloaded. Otherwise the latest row is shown only if its digest matches the current input, it
     * was not stopped or new content was saved since, and for note templates its message is a
     * non-empty JSON object; any miss generates. The worker then meets the caller at barrier.
     */
    private void loadSummaryHistory(String chatType, String answerType, Runnable generateTask, Runnable showTask) {
        boolean isRunning = MeetingSummaryManager.getInstance().isRunning(chatType);
        boolean needGenerate = false;
        boolean needLoadHistory;
        if (isRunning && canAttachRunningTask(voiceUuid, chatType)) {
            NotePadLog.info(TAG, "attach to running summary task:" + voiceUuid + "," + chatType);
            needLoadHistory = false;
        } else {
            needLoadHistory = true;
        }
        if (needLoadHistory) {
            EntityChatHistory history = queryChatHistory(noteId, chatType);
            if (history != null && !TextUtils.isEmpty(history.message)) {
                Map<String, String> historyData = parseHistoryData(history.data1);
                String digest = historyData.get(KEY_CONTENT_DIGEST);
                boolean isClickStop = Objects.equals(historyData.get(KEY_IS_CLICK_STOP), "true");
                updateContentDigest();
                NotePadLog.info(TAG,
                        "load last history, isHistoryCanceled:" + isClickStop + ", is new content:" + hasNewContent);
                if (TextUtils.equals(contentDigest, digest) && (!isClickStop || hasNewContent)
                        && isMeetingDataValid(history.message, questionType)) {
                    Handler mainHandler = handler;
                    if (mainHandler != null) {
                        mainHandler.post(() -> showHistory(history, answerType));
                        NotePadLog.info(TAG, "History matches, show history.");
                    }
                    // Restores the hasShownDescendant state saved with the answer.
                    if (aiTaskListener != null) {
                        JsonArray array = JsonUtils2.getJsonArray(JsonUtils2.parseJsonObject(history.message),
                                "hasShownDescendant");
                        if (array != null) {
                            aiTaskListener.onAITaskRestore(chatType, noteId, voiceUuid, historyIndex, array);
                        }
                    }
                } else {
                    NotePadLog.info(TAG, "History does not match, auto-generate");
                    needGenerate = true;
                }
            } else {
                needGenerate = true;
            }
        }
        if (needGenerate) {
            // barrierBypassed tells onWebViewReady and setAgentVisible that a fresh answer is
            // being generated.
            barrierBypassed = true;
            generateTask.run();
        } else if (!isMeetingTitleExtraction(questionType) && showTask != null) {
            handler.post(showTask);
        }
        // Wait at most one second for the other side of the barrier
        try {
            barrier.await(1L, TimeUnit.SECONDS);
        } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
            NotePadLog.error(TAG, "mBarrier await Exception");
        }
    }

    /**
     * Rewrite, polish and correction requests answer summaryCallback and open a paragraph session
     * with the active bean's paragraph map.
     */
    private void startSessionTask(Runnable runnable, AigcTask task, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            AigcAgent.getInstance().postTask(task, summaryCallback);
            startSession();
            return;
        }
        showToast(errorTips);
        handleTaskError();
    }

    static AgentWebViewWrapper getAgentWebView(YoYoAssistantManager manager) {
        return manager.agentWebView;
    }

    static void runDismissLoading(YoYoAssistantManager manager) {
        manager.dismissLoading();
    }

    private void setStopEnabled(boolean enabled) {
        View button = stopButton;
        if (button == null) {
            return;
        }
        button.setEnabled(enabled);
    }

    private Boolean getAsrTextState() {
        return asrTextState;
    }

    /**
     * Starts coherence through its processor, which answers through coherenceListener rather than
     * summaryCallback.
     */
    private void startCoherence(Runnable runnable, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            startLoading(false);
            NotePadLog.info(TAG, "isCoherenceResponse startCoherence.");
            coherenceController.startCoherence(noteId, countPendingTabs());
            return;
        }
        NotePadLog.info(TAG, "isCoherenceResponse showSimpleErrorTips.");
        showToast(errorTips);
        handleTaskError();
    }

    /**
     * Parses data1 of the given row on the thread pool; a null row gives an empty map and a null
     * consumer does nothing.
     */
    private void loadHistoryAsync(EntityChatHistory history, Consumer<Map<String, String>> consumer) {
        if (consumer == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> consumer.accept(history == null ? Collections.emptyMap() : parseHistoryData(history.data1)));
    }

    /**
     * Creates a share helper for the current answer with the template's share code. Coherence
     * answers feed it the coherence HTML and plain text once ASR content is loaded.
     */
    private void initRecordHelper(String type) {
        recordHelper = new WebShareManagerForText(webView, activity, noteId, agentWebView);
        int typeCode = getQuestionTypeCode(type);
        recordHelper.setShareType(typeCode);
        if (isCoherenceNote(questionType) && asrContentLoaded) {
            coherenceController.getAsrCoherenceContent(asrContent);
            recordHelper.setHtmlContent(coherenceController.getBeanText());
            recordHelper.setPlainText(coherenceController.getAsrText());
        }
        recordHelper.startShare(typeCode);
    }

    static Activity getActivity(YoYoAssistantManager manager) {
        return manager.activity;
    }

    static MeetingInfo getAgentSummary(YoYoAssistantManager manager) {
        return manager.buildAgentSummary();
    }

    /**
     * Panel state 5 counts as expanded here, while isPanelExpanded2 tests state 2.
     */
    private boolean isPanelExpanded() {
        YoYoFragment fragment = yoYoFragment;
        return fragment != null && fragment.getCurPanelState() == 5;
    }

    /**
     * Joins the five values with commas, for example "a,b,c,12,34", and opens feedback with them.
     */
    private void reportMetrics(String noteId, String voiceId, String type, long length, long version) {
        String data = String.join(",", noteId, voiceId, type, Long.toString(length), Long.toString(version));
        MeetSummaryUtils.openFeedback(activity, data);
    }
    private boolean mIsPanelShowing;
    private View mBottomSpaceView;
    private int mBottomSpaceHeight;
    private ValueAnimator mPanelAnimator;
    private String mContentHash;
    /**
     * Set once runWithBarrier has dispatched a request.
     */
    private volatile boolean mIsRequestStarted;
    /**
     * Meeting text that loadAsrData builds and hashes into mContentHash; updateSummaryData
     * replaces it.
     */
    private String mMeetingContent;
    private int mSelectedIndex = 0;
    private long mStartTime = -1L;
    private boolean mIsLoading = false;
    private boolean mIsNewNote = false;
    private boolean mIsSharePage = false;
    private String mMarkdownState = "";
    private String mRequestStatus = "";
    private final CyclicBarrier mSaveBarrier = new CyclicBarrier(2);
    private StringBuilder mResultBuilder = new StringBuilder();
    private SweepDownAnimManager mSweepDownAnimManager;

    /**
     * Starts a chapter overview: in the China region through the streaming requester, elsewhere
     * through AigcAgent, both answering summaryCallback. Recall starts at once with the overview's
     * ASR id to time map.
     */
    private void startRequest(Runnable runnable, OutlineTask task, String hint) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            showToast(hint);
            handleTaskError();
            return;
        }
        if (runnable != null) {
            handler.post(runnable);
        }
        if (CommonUtils2.isChinaRegion()) {
            ChapterOverviewLlmRequester.startOverviewStream(task, overviewData, summaryCallback);
        } else {
            AigcAgent.getInstance().postTask(task, summaryCallback);
        }
        overviewController.beginRecall(recallResultListener, overviewData.getAsrIdTimeMap());
        postQaMessage(0, "", questionType, "start");
    }

    /**
     * Maps the share style: "picture" to an image, "document" to DOCX when the office app check
     * passes and PDF otherwise, "hdoc" to HDOC. Other styles only log, and recordHelper must
     * already exist.
     */
    private void runShare(String style) {
        if ("picture".equals(style)) {
            LogUtils.info("YoYoAssistantManager", "startShareRun style picture");
            recordHelper.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_IMAGE, true);
            return;
        }
        if ("document".equals(style)) {
            LogUtils.info("YoYoAssistantManager", "startShareRun style document");
            if (WebShareManager.isHonorOfficeInstalled()) {
                recordHelper.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_DOCX, true);
                return;
            }
            recordHelper.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_PDF, true);
            return;
        }
        if ("hdoc".equals(style)) {
            LogUtils.info("YoYoAssistantManager", "startShareRun style hdoc");
            recordHelper.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_HDOC, true);
            return;
        }
        NotePadLog.error("YoYoAssistantManager", "startShareRun style error");
    }

    static long getStartTime(YoYoAssistantManager manager) {
        return manager.mStartTime;
    }

    static int accessSelectedTabIndex(YoYoAssistantManager manager) {
        return manager.selectedIndex;
    }

    /**
     * The feedback dialog is shown on the handler's thread, after the current callback returns:
     * the card's dialog when isCardFeedback is set, the history dialog otherwise.
     */
    private void showDialogLater(String message, String sessionId, EntityChatHistory history, String title,
            boolean isCardFeedback, boolean highlight) {
        handler.post(() -> displayFeedbackDialog(isCardFeedback, message, sessionId, highlight, history, title));
    }

    // The reasons offered as chips in the feedback dialog.
    private static final int[] FEEDBACK_ITEM_IDS = {com.hihonor.notepad.R.string.feedback_item_inaccurate,
            com.hihonor.notepad.R.string.feedback_item_incomplete, com.hihonor.notepad.R.string.feedback_item_irrelevant,
            com.hihonor.notepad.R.string.feedback_item_other};

    /**
     * Submit: the chosen reasons are reported with the answer's conversation data.
     */
    private void onFeedbackChoice(HashSet<String> selectedItems, boolean isBlock, String prompt, String answer,
            EntityChatHistory chatHistory, String firstHistoryContent, DialogInterface dialog, int which) {
        // The chosen chips are joined with ",", for example "A,B" in the set's order.
        reportChatInfo(String.join(",", selectedItems));
        dialog.dismiss();
    }

    private void onDialogDismissed(boolean isBlock, String prompt, String answer, EntityChatHistory chatHistory,
            String firstHistoryContent, DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private AlertDialog createSummaryFeedbackDialog(String prompt, String answer, boolean isChoice) {
        return createFeedbackDialog(prompt, answer, null, null, true, isChoice);
    }

    /**
     * Reads the saved request metadata, where missing keys give empty strings, reports the
     * complaint, then opens feedback on the main thread.
     */
    private void reportInfo(String query, Map<String, String> info) {
        String conversationId = info.getOrDefault("conversationId", "");
        String modelName = info.getOrDefault("modelName", "");
        long start = CommonUtils2.parseLong(info.getOrDefault("startTime", ""));
        long end = CommonUtils2.parseLong(info.getOrDefault("endTime", ""));
        NotePadLog.debug("YoYoAssistantManager", "report info:" + conversationId + "," + modelName + "," + start + "," + end);
        NotePadReporter.reportInformationComplainAigc(getPromptCategory(this.questionType), 1, conversationId, modelName, start, end, query);
        if (this.handler != null) {
            this.handler.post(() -> reportMetrics(modelName, conversationId, query, start, end));
        }
    }

    /**
     * Runs after the editor saved: with needClearContent a fresh editor opens from the QA content,
     * otherwise a new AI note is created under the current template.
     */
    private void createNoteAfterSave(NoteWebViewManager noteWebViewManager, boolean needClearContent, String showContent) {
        NotePadLog.info("YoYoAssistantManager", "stopAndCreateWisdomNewNote saveEnd called");
        if (noteWebViewManager != null) {
            if (needClearContent) {
                noteWebViewManager.startToNewEditActivityFromQa(showContent);
            } else {
                noteWebViewManager.createWisdomNewNote(showContent, getQuestionType());
            }
        }
    }

    /**
     * Reloads template data on the background handler, only when the platform provides one.
     */
    private void startBackgroundLoad() {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> loadInBackground(handler));
    }

    private void loadInBackground(Handler handler) {
        handler.post(() -> refreshYoYoData(questionType));
    }

    /**
     * Slides the bottom sheet up from its full panel height to 0 over 300 ms, only in bottom-sheet
     * mode; at half progress the offset is half the height. The animating flag is held while it
     * runs.
     */
    private void startShowPanelAnimation() {
        if (this.bottomSheetLayout == null || this.yoYoFragment == null || getScreenMode() != 1) {
            return;
        }
        int pixelValue = CommonUtils2.dpToPx(this.activity, this.yoYoFragment.getPanelHeight(1));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.addUpdateListener((animation) -> {
            float translationY = pixelValue * (1.0f - ((Float) animation.getAnimatedValue()).floatValue());
            getBottomSheetLayoutOf(YoYoAssistantManager.this).setTranslationY(translationY);
        });
        animator.setInterpolator(new DecelerateInterpolator(2.0f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                setSaving(YoYoAssistantManager.this, false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setSaving(YoYoAssistantManager.this, false);
                if (getEditFragment(YoYoAssistantManager.this) != null) {
                    getEditFragment(YoYoAssistantManager.this).enterEditStatusIfNeeded();
                    getEditFragment(YoYoAssistantManager.this).setAccessibilityForAIPanel(true, false);
                }
                if (yoYoFragment != null) {
                    int pixelValue2 = CommonUtils2.dpToPx(getActivity(YoYoAssistantManager.this), yoYoFragment.getPanelHeight(1));
                    if (getBottomPanelOf(YoYoAssistantManager.this) != null) {
                        if (getBottomPanelOf(YoYoAssistantManager.this).getVisibility() != View.VISIBLE) {
                            getBottomPanelOf(YoYoAssistantManager.this).setVisibility(View.VISIBLE);
                        }
                        adjustPanelHeight(pixelValue2);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                NotePadLog.info("YoYoAssistantManager", "startShowPanelAnimation onAnimationStart");
                setSaving(YoYoAssistantManager.this, true);
                // The conversation id and model name of a stored result are reloaded as the panel
                // appears.
                refreshConversation();
            }
        });
        animator.start();
    }

    static EditWebFragment getEditFragment(YoYoAssistantManager manager) {
        return manager.editFragment;
    }

    static void accessUpdateSummaryData(YoYoAssistantManager manager, String summary, String id) {
        manager.updateSummaryData(summary, id);
    }

    /**
     * Each reason chip toggles its text in selectedItems, and the buttons route to
     * onFeedbackChoice or onDialogDismissed. Returns null without an activity or when the layout
     * does not inflate.
     */
    private AlertDialog createFeedbackDialog(String prompt, String answer, EntityChatHistory chatHistory, String firstHistoryContent, boolean isBlock, boolean isChoice) {
        if (this.activity == null) {
            return null;
        }
        View contentView = View.inflate(this.activity, com.hihonor.notepad.R.layout.layout_summary_feedback_dialog, null);
        if (contentView == null) {
            return null;
        }
        ChipGroup feedbackGroup = (ChipGroup) contentView.findViewById(com.hihonor.notepad.R.id.feedback_chip_group);
        // -2 is WRAP_CONTENT for both sides.
        ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(-2, -2);
        HashSet<String> selectedItems = new HashSet<>();
        for (int id : FEEDBACK_ITEM_IDS) {
            View view = View.inflate(this.activity, com.hihonor.notepad.R.layout.layout_summary_feedback_chip, null);
            if (view instanceof HwButton) {
                HwButton hwButton = (HwButton) view;
                hwButton.setText(id);
                hwButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        this.activity.getResources().getDimension(com.hihonor.notepad.R.dimen.magic_text_size_body3));
                hwButton.setId(View.generateViewId());
                feedbackGroup.addView(hwButton, -1, layoutParams);
                bindButtonSelection(hwButton, selectedItems, isChoice);
            }
        }
        return new AlertDialog.Builder(this.activity, 33948078).setTitle(com.hihonor.notepad.R.string.opinion_and_feedback).setView(contentView).setPositiveButton(com.hihonor.notepad.R.string.submit_content, (dialog, which) -> onFeedbackChoice(selectedItems, isBlock, prompt, answer, chatHistory, firstHistoryContent, dialog, which)).setNegativeButton(com.hihonor.notepad.R.string.cancel_feedback, (dialog, which) -> onDialogDismissed(isBlock, prompt, answer, chatHistory, firstHistoryContent, dialog, which)).create();
    }

    public static boolean isAbstractNote(String templateId) {
        return TextUtils.equals(templateId, "note-abstract-simple") || TextUtils.equals(templateId, "note-abstract-detail");
    }

    /**
     * Reads the history row on this thread, then parses and reports it on the thread pool.
     */
    private void reportChatInfo(String query) {
        loadHistoryAsync(queryChatHistory(this.noteId, this.questionType), map -> reportInfo(query, map));
    }

    /**
     * The result tips go to the agent panel the way the loading tips do.
     */
    private void notifyResult(String jumpTip, String notifyTip) {
        AgentWebViewWrapper wrapper = this.agentWebView;
        if (wrapper == null) {
            return;
        }
        wrapper.updateLoadingProgress(jumpTip, notifyTip);
    }

    /**
     * Shows the 0% generating tip and the loading tip.
     */
    private void updateLoadingTips() {
        AgentWebViewWrapper wrapper = this.agentWebView;
        if (wrapper == null) {
            return;
        }
        wrapper.updateLoadingProgress(SummaryUtils.getGeneratingTips(this.activity, 0), SummaryUtils.getLoadingTips(this.activity));
    }

    /**
     * Recovered requests run inline on the calling thread and skip the barrier. Coherence requests
     * are submitted without waiting. All other types block this thread for up to one second on
     * barrier. Any exception, including a timeout, is only logged, and onRequestDispatched still
     * runs.
     */
    private void runWithBarrier(boolean isRecovered, Runnable task, String action, Runnable onFinally) {
        if (isRecovered) {
            this.mIsRequestStarted = true;
            // Callers pass true for regenerate and for summaries asked from QA, so those always
            // generate afresh instead of reusing a saved history.
            task.run();
        } else if (isCoherenceNote(this.questionType)) {
            runAsync(this.questionType, task, action);
        } else {
            runAsyncWithCallbacks(this.questionType, task, action, onFinally);
            try {
                // barrier has two parties, so this await returns only once one other thread also
                // reaches it, or when the one-second limit expires.
                this.barrier.await(1L, TimeUnit.SECONDS);
            } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
                NotePadLog.error("YoYoAssistantManager", "mBarrier await Exception");
            }
        }
        onRequestDispatched();
    }

    private void onRequestDispatched() {
        this.mIsRequestStarted = true;
    }

    /**
     * Escapes the content and strips its quotes, stops any recording, flags the note as a new AI
     * summary note, then saves and leaves editing before the new note is made. The panel moves to
     * side mode (2) right away.
     */
    private void stopAndCreateWisdomNewNote(String content, boolean needClearContent) {
        String showContent = YoyoAssistantUtils.stripQuotes(ContentEscaper.escape(content));
        EditWebFragment fragment = this.editFragment;
        if (fragment != null && fragment.getIsRecoding()) {
            // The flag is set before the recording stops.
            VoiceCardStateManager.setPrepareSetOriginalRecordingFalseFlag(true);
            this.editFragment.stopRecording();
        }
        NotePadLog.info("YoYoAssistantManager", "stopAndCreateWisdomNewNote called");
        EditWebFragment editFragment = this.editFragment;
        if (editFragment != null) {
            NoteWebViewManager noteWebViewManager = editFragment.getNoteWebViewManager();
            if (noteWebViewManager != null) {
                noteWebViewManager.setIsNewAiSummaryNote(true);
            }
            this.editFragment.saveAndExitEditingStatus(() -> createNoteAfterSave(noteWebViewManager, needClearContent, showContent));
        }
        setShowState(2);
    }

    static String getMeetingMinutesErrorMsg(YoYoAssistantManager manager) {
        return manager.invalidReason;
    }

    static Handler getHandler(YoYoAssistantManager manager) {
        return manager.handler;
    }

    // Window insets as the agent callback last saw them (px), and the bottom safe height it hands
    // to the page (dp).
    private int imeHeight;
    private int lastImeHeight;
    private int navBarHeight;
    private int lastNavBarHeight;
    private int bottomPaddingDp;
    private boolean jsBridgeLoaded;

    static int getImeHeight(YoYoAssistantManager manager) {
        return manager.imeHeight;
    }

    static void setImeHeight(YoYoAssistantManager manager, int height) {
        manager.imeHeight = height;
    }

    static int getLastImeHeight(YoYoAssistantManager manager) {
        return manager.lastImeHeight;
    }

    static void setLastImeHeight(YoYoAssistantManager manager, int height) {
        manager.lastImeHeight = height;
    }

    static int getNavBarHeight(YoYoAssistantManager manager) {
        return manager.navBarHeight;
    }

    static void setNavBarHeight(YoYoAssistantManager manager, int height) {
        manager.navBarHeight = height;
    }

    static int getLastNavBarHeight(YoYoAssistantManager manager) {
        return manager.lastNavBarHeight;
    }

    static void setLastNavBarHeight(YoYoAssistantManager manager, int height) {
        manager.lastNavBarHeight = height;
    }

    static int getBottomPaddingDp(YoYoAssistantManager manager) {
        return manager.bottomPaddingDp;
    }

    static void setBottomPaddingDp(YoYoAssistantManager manager, int paddingDp) {
        manager.bottomPaddingDp = paddingDp;
    }

    static boolean isPanelHidden(YoYoAssistantManager manager) {
        return manager.isBottomSheetHidden;
    }

    static void setAgentWebView(YoYoAssistantManager manager, BaseWebView webView) {
        manager.webView = webView;
    }

    static void setAgentWebViewWrapper(YoYoAssistantManager manager, AgentWebViewWrapper wrapper) {
        manager.agentWebView = wrapper;
    }

    static VoiceCardInfoManager2 getVoiceController(YoYoAssistantManager manager) {
        return manager.eventListener;
    }

    static void setJsBridgeLoaded(YoYoAssistantManager manager, boolean loaded) {
        manager.jsBridgeLoaded = loaded;
    }

    /**
     * The page's JS bridge is up: the web view is ready for the calls that wait on it.
     */
    static void onJsBridgeLoaded(YoYoAssistantManager manager) {
        manager.onWebViewReady();
    }

    /**
     * The editor's accessibility order follows the panel: it is refreshed from the current screen
     * mode and panel state whenever focus moves between the note and the panel.
     */
    static void updateFocusState(YoYoAssistantManager manager) {
        if (manager.editFragment != null) {
            manager.editFragment.setAccessibilityForAIPanel(manager.getScreenMode() == 1, manager.isPanelExpanded());
        }
    }

    static boolean accessPanelExpanded(YoYoAssistantManager manager) {
        return manager.isPanelExpanded();
    }

    private AlertDialog createHistoryFeedbackDialog(String prompt, String answer, EntityChatHistory chatHistory, String firstHistoryContent, boolean isChoice) {
        return createFeedbackDialog(prompt, answer, chatHistory, firstHistoryContent, false, isChoice);
    }

    /**
     * Side mode (2) shows or hides the side container, any other mode the bottom sheet.
     */
    private void updatePanelByScreenMode(boolean isShow) {
        if (getScreenMode() == 2) {
            updateFullModePanel(isShow);
            return;
        }
        updateHalfModePanel(isShow);
    }

    /**
     * Full mode shows the agent panel in its side container.
     */
    private void updateFullModePanel(boolean isShow) {
        ViewGroup group = parentView;
        if (group != null) {
            group.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Half mode shows the agent panel in the bottom sheet.
     */
    private void updateHalfModePanel(boolean isShow) {
        FrameLayout layout = bottomSheetLayout;
        if (layout != null) {
            layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rejoins a running summary: loading stays, the card is marked started, and 200 ms later the
     * 0% tips show.
     */
    private void onPlaudTaskRunning(String prompt) {
        setLoadingFinished(false);
        AgentWebViewWrapper wrapper = this.agentWebView;
        if (wrapper != null) {
            wrapper.notifyStatus(prompt, "start");
            this.handler.postDelayed(() -> updateLoadingTips(), 200L);
        }
    }

    /**
     * Switches the voice card to the tab of the current template; templates without their own tab
     * go to the ASR tab.
     */
    private void switchToCurrentTab() {
        String tabKey = RenderConfig.ETabKey.ASR.getValue();
        if (isChapterOverviewRecall(this.questionType)) {
            tabKey = RenderConfig.ETabKey.OVERVIEW.getValue();
        } else if (isSummaryTemplate(this.questionType)) {
            tabKey = RenderConfig.ETabKey.SUMMARY.getValue();
        } else if (isCoherenceNote(this.questionType)) {
            tabKey = RenderConfig.ETabKey.COHERENCE.getValue();
        } else if (isMindMapPrompt(this.questionType)) {
            tabKey = RenderConfig.ETabKey.MIND.getValue();
        }
        NoteDataBridge bridge = this.aiTaskListener;
        if (bridge != null) {
            bridge.switchTab(tabKey, true);
        }
    }

    static int getRetryCount(YoYoAssistantManager manager) {
        return manager.retryCount;
    }

    static boolean accessSummaryTaskRunning(YoYoAssistantManager manager) {
        return manager.processing && isSummaryTemplate(manager.questionType);
    }

    /**
     * Used by onLoaded for meeting templates: when the station has a saved state, its markdown
     * state is the voice id to resume, and the request restarts without QA.
     */
    private void onStateChanged(Boolean changed) {
        MessageStation station = this.messageStation;
        if (station != null && station.isStateSaved()) {
            this.voiceUuid = this.messageStation.getMarkdownState();
            NotePadLog.info("YoYoAssistantManager", "messageStation mVoiceUuid:" + this.voiceUuid);
            startRequestLLM(false, "", null);
        }
    }

    /**
     * When a chat history with a message exists, the new status is written to the database under
     * its messageId. Otherwise, it is kept only in likeStatusMap under likeStatusKey. An empty
     * status or key is ignored in both cases.
     */
    private void updateLikeStatus(EntityChatHistory history, String likeInfo) {
        if (history == null) {
            history = queryChatHistory(this.noteId, this.questionType);
        }
        if (history != null && !TextUtils.isEmpty(history.message)) {
            String messageId = history.messageId;
            Map map = JsonUtils2.toMap(likeInfo);
            if (map != null && messageId != null) {
                String likeStatus = (String) map.get("likeStatus");
                NotePadLog.debug("YoYoAssistantManager", "original like status: " + history.data2 + ", update like status to: " + likeStatus + ", for msg: " + messageId);
                if (!TextUtils.isEmpty(likeStatus)) {
                    AppDatabase.getDatabase().aigcHistoryDao().deleteChatHistory(messageId, likeStatus);
                }
            }
        } else {
            Map map = JsonUtils2.toMap(likeInfo);
            if (map != null) {
                String likeStatus = (String) map.get("likeStatus");
                String likeStatusKey = (String) map.get("likeStatusKey");
                NotePadLog.debug("YoYoAssistantManager", "original like likeStatusKey: " + likeStatusKey + ", update like status to: " + likeStatus);
                if (!TextUtils.isEmpty(likeStatusKey) && !TextUtils.isEmpty(likeStatus)) {
                    this.likeStatusMap.put(likeStatusKey, likeStatus);
                }
            }
        }
    }

    /**
     * The previous data stays when the bridge returns none.
     */
    private void loadCoherenceData() {
        if (this.aiTaskListener == null) {
            return;
        }
        OptionItem optionItem = this.aiTaskListener.getCoherenceDataBean(true);
        if (optionItem != null) {
            this.coherenceData = optionItem;
        }
    }

    static boolean isLoading(YoYoAssistantManager manager) {
        return manager.mIsLoading;
    }

    /**
     * Stores the inverse: finished means not loading.
     */
    private void setLoadingFinished(boolean finished) {
        this.mIsLoading = !finished;
    }

    static void accessHandleQaResult(YoYoAssistantManager manager, String result, String status, boolean isEnd) {
        manager.postQaMessage(0, result, manager.questionType, status);
    }

    /**
     * Loading is hidden with the same sendText call that shows it, passing false.
     */
    private void dismissLoading() {
        AgentWebViewWrapper wrapper = this.agentWebView;
        if (wrapper == null) {
            NotePadLog.error("YoYoAssistantManager", "dismissLoading mAgentWebViewWrapper not found.");
            return;
        }
        wrapper.sendText(false, getStyleFlag(this.agentMode), false);
    }

    /**
     * For example "" and "{}" are empty while "{ }" is not.
     */
    public static boolean isEmptyJson(String json) {
        return TextUtils.isEmpty(json) || TextUtils.equals(json, "{}");
    }

    private void showOfflineMeetingToast() {
        Context context = this.activity;
        if (context != null) {
            String tips = context.getResources().getString(com.hihonor.notepad.R.string.offline_meeting_not_support_toast);
            Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The spacer shows (0 is VISIBLE, 8 is GONE) only for a non-zero height outside side mode.
     * panelHeight keeps the size so adjustPanelHeight can skip equal values.
     */
    private void setBottomSpaceHeight(int height) {
        this.bottomPanel.setVisibility(height != 0 && getScreenMode() != 2 ? 0 : 8);
        ViewGroup.LayoutParams layoutParams = this.bottomPanel.getLayoutParams();
        layoutParams.height = height;
        this.panelHeight = height;
        this.bottomPanel.setLayoutParams(layoutParams);
    }

    /**
     * Returns true only when a summary task for this note and template is running, after posting
     * the rejoin. A finished task with a result is shown but still returns false, and no task
     * returns false.
     */
    private boolean tryAttachRunningPlaudTask(String noteId, String prompt) {
        MeetingTask task = MeetingSummaryManager.getInstance().getTask(SummaryUtils.buildTaskKey(noteId, prompt));
        if (task == null) {
            return false;
        }
        NotePadLog.info("YoYoAssistantManager", "tryAttachRunningPlaudTask\uff1a" + task.getState());
        if (PlaudTaskState.RUNNING == task.getState()) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(() -> onPlaudTaskRunning(prompt));
            }
            return true;
        }
        if (PlaudTaskState.SUCCESS == task.getState() && !TextUtils.isEmpty(task.getResult())) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(() -> onPlaudSummaryResult(task));
            }
        }
        return false;
    }

    static boolean isFinished(YoYoAssistantManager manager) {
        return manager.isFinished;
    }

    /**
     * Collected keywords answer; see keywordsCallback.
     */
    private String lastSpeech = "";
    /**
     * True while a summary answer is being processed; replaceOriginalContent waits while it is
     * set.
     */
    private boolean processing;
    /**
     * True while a panel animation runs.
     */
    private boolean panelAnimating;

    static String getLastSpeech(YoYoAssistantManager manager) {
        return manager.lastSpeech;
    }

    static void setLastSpeech(YoYoAssistantManager manager, String speech) {
        manager.lastSpeech = speech;
    }

    /**
     * The keywords task is done, so a later cancel no longer needs to reach it.
     */
    static void onKeywordsFinished(YoYoAssistantManager manager) {
        manager.currentTask = null;
    }

    static void setProcessing(YoYoAssistantManager manager, boolean processing) {
        manager.processing = processing;
    }

    static boolean isTaskRunning(YoYoAssistantManager manager) {
        return manager.processing;
    }

    static void setSaving(YoYoAssistantManager manager, boolean animating) {
        manager.panelAnimating = animating;
    }

    static void resetAnimState(YoYoAssistantManager manager) {
        manager.panelAnimating = false;
    }

    /**
     * The replace is tried again: its animation ends and replaces once no task is running.
     */
    static void finishReplaceAnim(YoYoAssistantManager manager, boolean nowFinish) {
        if (nowFinish) {
            manager.replaceOriginalContent();
        }
    }

    /**
     * Ends the hide animator when asked.
     */
    static void finishHideAnim(YoYoAssistantManager manager, boolean nowFinish) {
        if (nowFinish) {
            manager.animator.end();
        }
    }

    /**
     * The whole answer so far replaces the accumulated text, and it is kept as the last result
     * whose length is reported.
     */
    static void setExtraInfo(YoYoAssistantManager manager, String text) {
        manager.accumulatedText = new StringBuilder(text);
        manager.lastResult = text;
    }

    /**
     * A successful run records its end time; the usage report reads it.
     */
    static void finishTask(YoYoAssistantManager manager) {
        manager.endTime = System.currentTimeMillis();
    }

    /**
     * Every finished answer is reported on the background handler; nothing is reported without it.
     */
    static void onResultFinished(YoYoAssistantManager manager) {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> manager.postUsageReport(handler));
    }

    /**
     * The meeting summary failed: without a network the network hint is shown, otherwise the
     * server hint, and the task ends in error.
     */
    private void showSummaryError() {
        if (activity == null) {
            return;
        }
        String tips = NetworkUtil.isNetworkConnected(activity)
                ? activity.getString(R.string.toast_server_error)
                : activity.getString(R.string.toast_network_error);
        showToast(tips);
        handleTaskError();
    }

    static void accessPostErrorRemind(YoYoAssistantManager manager, TaskResult2 result) {
        manager.postErrorRemind(result);
    }

    /**
     * voiceUuid selects the ASR source. An underscore-joined list concatenates each id's meeting
     * text in order and adds one ASR entry per id. "0" wraps the current mMeetingContent as a
     * single speaker1 entry. Any other value is looked up as a single id.
     */
    private void loadAsrData() {
        if (this.aiTaskListener == null) {
            return;
        }
        this.asrMapDataList.clear();

        if (this.voiceUuid.contains("_")) {
            String[] ids = this.voiceUuid.split("_");
            StringBuilder text = new StringBuilder();
            for (String id : ids) {
                String speaker = this.aiTaskListener.getMeetingSummaryBeanData(id);
                if (speaker != null) {
                    text.append(speaker);
                }
                this.asrMapDataList.add(this.aiTaskListener.getAsrMapData(id));
            }
            // For example "a_b" appends the texts of a and b with nothing between and adds two ASR
            // entries.
            this.mMeetingContent = text.toString();
        } else if ("0".equals(this.voiceUuid)) {
            RecordJsAsrMapData data = new RecordJsAsrMapData();
            data.setVersion("2.0");
            ArrayList<RecordJsAsrContent> list = new ArrayList<>();
            // The whole text becomes one entry with the fixed values 0, 1 and "speaker1".
            RecordJsAsrContent rawList = new RecordJsAsrContent(0, 1, "speaker1", this.mMeetingContent);
            list.add(rawList);
            data.setList(list);
            this.asrMapDataList.add(data);
        } else {
            this.mMeetingContent = this.aiTaskListener.getMeetingSummaryBeanData(this.voiceUuid);
            this.asrMapDataList.add(this.aiTaskListener.getAsrMapData(this.voiceUuid));
        }
        // The hash is over the trimmed text, or over "" when there is none.
        this.mContentHash = CommonUtils2.digestHex("SHA-256", this.mMeetingContent == null ? "" : this.mMeetingContent.trim());
    }

    private static boolean isAbstractSimple(String templateId) {
        return TextUtils.equals(templateId, "note-abstract-simple");
    }

    /**
     * After a tab write in an active session the tab selection returns to 0.
     */
    private void onTabChanged(Boolean changed) {
        setSelectedIndex(this, 0);
    }

    private void loadChatInfoByMessage(String messageId, Consumer consumer) {
        loadHistoryAsync(getChatHistoryByMessage(messageId), consumer);
    }

    /**
     * The latest history of this note and prompt type, when it holds the given message; null
     * otherwise.
     */
    private EntityChatHistory getChatHistoryByMessage(String messageId) {
        EntityChatHistory history = queryChatHistory(noteId, questionType);
        return history != null && TextUtils.equals(history.messageId, messageId) ? history : null;
    }

    private void loadMindMapData() {
        if (this.aiTaskListener == null) {
            return;
        }
        TextPair textPair = this.aiTaskListener.getMindMapDataBean(true);
        if (textPair != null) {
            this.mindMapData = textPair;
        }
    }

    /**
     * Only "start" shows loading; every other position posts without touching it.
     */
    private void tryShowLoading(String status) {
        if (this.agentWebView == null) {
            NotePadLog.error("YoYoAssistantManager", "tryShowLoading mAgentWebViewWrapper not found.");
            return;
        }
        if ("start".equals(status)) {
            this.agentWebView.sendText(true, getStyleFlag(this.agentMode), false);
        }
    }

    static boolean isNewNote(YoYoAssistantManager manager) {
        return manager.mIsNewNote;
    }

    /**
     * Keeps the answer's conversation id and model name for the history record, then posts the
     * message like postQaMessage.
     */
    private void postQaMessageDetail(int code, String content, String promptType, String status,
            String conversationId, String modelName) {
        this.conversationId = conversationId;
        this.modelName = modelName;
        postQaMessage(code, content, promptType, status);
    }

    static void accessPostQaMessageDetail(YoYoAssistantManager manager, int code, String content, String promptType, String status, String conversationId, String modelName) {
        manager.postQaMessageDetail(code, content, promptType, status, conversationId, modelName);
    }

    private String mapYoYoKey(String key) {
        return MeetSummaryUtils.ensureNonEmptyId(key);
    }

    public static boolean isCoherenceNote(String templateId) {
        return TextUtils.equals(templateId, "note-coherence");
    }

    private void onSummaryUpdated(String summary, String id, Boolean isUpdate) {
        updateSummaryData(summary, id);
    }

    /**
     * The text becomes the meeting content the ASR data is built from, under the voice id it
     * belongs to.
     */
    private void updateSummaryData(String summary, String id) {
        this.mMeetingContent = summary;
        this.voiceUuid = id;
    }

    /**
     * Coherence history check on a worker; the content argument is the template id.
     */
    private void runAsync(String content, Runnable task, String action) {
        ThreadManager.getInstance().submit(() -> loadCoherenceHistory(content, task, action));
    }

    /**
     * The previous overview data stays when the bridge returns none.
     */
    private void loadOverviewData() {
        if (this.aiTaskListener == null) {
            return;
        }
        ChapterOverviewData data = this.aiTaskListener.getOverviewDataBean(true);
        if (data != null) {
            this.overviewData = data;
        }
    }

    static boolean isPanelShowing(YoYoAssistantManager manager) {
        return manager.mIsPanelShowing;
    }

    static void accessPostQaMessage(YoYoAssistantManager manager, int code, String content, String promptType, String status) {
        manager.postQaMessage(code, content, promptType, status);
    }
    private static final String[] SUMMARY_TEMPLATE_IDS = {"note-summary-general-report", "note-summary-brainstorming",
        "note-summary-interview", "note-summary-training-improvement", "note-summary-presentation-meeting",
        "agi-record-summary", "note-summary-call", "learn-class-notes"};

    private int answerIndex = 0;

    /**
     * Tears down the assistant panel. It does nothing unless the container, fragment and agent
     * view all exist, so a second call is a no-op once yoYoFragment has been nulled.
     */
    private void finishAgent(){
        if (parentView == null || yoYoFragment == null || agentView == null) {
            return;
        }
        NotePadLog.info("YoYoAssistantManager","finishAgent");
        // Tasks posted under this activity's task id are cancelled first.
        AigcAgent.getInstance().cancelTask("", countPendingTabs());
        asrAborted = false;
        // lastAgentMode is aligned with agentMode, which is already 0 when called from
        // setShowState.
        lastAgentMode = agentMode;
        agentView.clearFocus();
        if (parentView != null && parentView.indexOfChild(agentView) != -1) {
            parentView.removeView(agentView);
        }
        if (coherenceController != null) {
            // The manager outlives the panel, so the coherence thread is kept for the next open.
            coherenceController.reset();
        }
        if (agentWebView != null) {
            agentWebView.release();
            agentWebView = null;
        }
        if (messageStation != null) {
            // destroy时回收引用的webview
            messageStation.setWebView(null);
        }
        if (agentView != null) {
            agentView.setVisibility(View.GONE);
        }
        // The fragment is destroyed and cleared, which makes a repeat call return at the top.
        yoYoFragment.onDestroy();
        contentView = null;
        yoYoFragment = null;
        // The note becomes editable again and its accessibility order drops the panel.
        if (editFragment != null) {
            editFragment.restoreUserEdit();
            editFragment.setAccessibilityForAIPanel(getScreenMode() == 1, isPanelExpanded());
        }
        // 移除事件监听
        MeetingSummaryManager.getInstance().removeEventListener(plaudSummaryEventListener);


    }
    public static boolean isNoteCorrection(String promptName) {

        return TextUtils.equals(promptName, "note-correction");
    }




    /**
     * Cancel path of a like: the answer text is normalised and packed with the new status and key
     * into the JSON that updateLikeStatus later reads. A style that was liked reports status 1
     * through sendQuestion, anything else status 3 through onClickRetry.
     */
    private void sendLikeStatus(String likeStatus, String likeStatusKey, boolean isLiked, EntityChatHistory history, String message,
                                String result) {
        String formatText = MeetSummaryUtils.normalizeText(result);
        Map<String, String> strategyParams = new HashMap<>();
        strategyParams.put("likeStatus", likeStatus);
        strategyParams.put("text", formatText);
        strategyParams.put("likeStatusKey", likeStatusKey);
        String strategyParamsJson = JsonUtil2.toJson(strategyParams);
        if (isLiked) {
            sendQuestion(strategyParamsJson, questionType, history, message);
        } else {
            onClickRetry(strategyParamsJson, questionType, history, message);
        }
    }



    /**
     * Copies the record session: its file name becomes noteId, the transcript inputText, the start
     * time lastUpdateTime, and the audio path voiceUuid. Without a session nothing changes.
     */
    private void loadSupplierData() {
        if (dataSupplier != null) {
            RecordSession recordSession = dataSupplier.get();
            if (recordSession != null) {
                noteId = recordSession.getFileName();
                inputText = recordSession.getTranscript();
                lastUpdateTime = recordSession.getRecordStartTime();
                segments = recordSession.getSegments();
                voiceUuid = recordSession.getAudioPath();
            }
        }
    }

    /**
     * Looks up a stored result for the current abstract style or, for any other template, under
     * the minutes key, and restores its conversation id and model name; each keeps its value when
     * the stored one is null.
     */
    private void refreshConversation() {
        AigcTask task;
        if (TextUtils.equals(questionType, "note-abstract-simple")) {
            task = new AbstractTask(noteId, null, "simple", null, 0, 0);
        } else if (TextUtils.equals(questionType, "note-abstract-detail")) {
            task = new AbstractTask(noteId, null, "detail", null, 1, 0);
        } else {
            task = new MinutesTask(noteId, null, "0", null, 0);
        }
        TaskResult2 taskResult = AigcAgent.getInstance().queryResult(task);
        if (taskResult == null) {
            NotePadLog.error("YoYoAssistantManager", "updateConversationIdAndMode but result is null");
            return;
        }
        if (taskResult.getResult() != null) {
            conversationId = taskResult.getResult();
        }
        if (taskResult.getModelName() != null) {
            modelName = taskResult.getModelName();
        }

    }

    static String getSourceName(YoYoAssistantManager manager) {
        return manager.lastCardUuid;
    }

    static void dispatchSummaryMessage(YoYoAssistantManager manager, int index, String data, String type, String position, String style, String extra) {
        manager.postTextMessage(index, data, type, position, style, extra);
    }


    /**
     * For coherence, the HTML and plain texts of the coherence result; empty otherwise, which
     * makes getDataForClipboard ask the page.
     */
    private Map<String, String> collectPageContent() {
        Map<String, String> hashMap = new HashMap<>();
        if (isCoherenceNote(questionType)) {
            coherenceController.getAsrCoherenceContent(asrContent);
            hashMap.put("html", coherenceController.getBeanText());
            hashMap.put("plain", coherenceController.getAsrText());
        }
        return hashMap;
    }

    /**
     * True when the message JSON has businessType "note"; bad JSON or a missing key gives false.
     * The result picks the highlighted dialog style.
     */
    private boolean isDislikeFromNote(String message) {
        String businessTypeName = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            businessTypeName = jsonObject.getString("businessType");
        } catch (JSONException e) {
            NotePadLog.error("YoYoAssistantManager", "isDislikeFromNote message get JSONException");
        }
        return "note".equals(businessTypeName);
    }


    private void sendCancelLikeStatus(String likeStatus, String likeStatusKey, boolean isNeedSetLike,
                                      EntityChatHistory history, String message) {
        // The answer text is fetched from the page before the cancel is sent.
        fetchHtmlContent(
            (value) -> sendLikeStatus(likeStatus, likeStatusKey, isNeedSetLike, history, message, value));
    }




    /**
     * Reloads the inputs of a template: the text snapshot for abstract, format and rewrite, the
     * record session for summaries, the matching bean for coherence, overview and mind map, and
     * both snapshot and session for anything else.
     */
    private void refreshYoYoData(String questionType) {
        NotePadLog.info("YoYoAssistantManager", "refreshYoYoData promptType = " + questionType);
        if (isAbstractNote(questionType) || isFormatTemplate(questionType) || isRewriteTemplate(questionType)) {
            refreshAbstractFormatData();
        } else if (isSummaryTemplate(questionType)) {
            loadSupplierData();
        } else if (isCoherenceNote(questionType)) {
            loadCoherenceData();
        } else if (isChapterOverviewRecall(questionType)) {
            loadOverviewData();
        } else if (isMindMapPrompt(questionType)) {
            loadMindMapData();
        } else {
            loadSupplierData();
            refreshAbstractFormatData();
        }
    }


    /**
     * Applies the like status JSON on a worker, because it may query and write the database.
     */
    private void loadChatHistoryAsync(String message, EntityChatHistory entity) {
        ThreadManager.getInstance().submit(() -> {
            updateLikeStatus(entity, message);
        });
    }

    static int getErrorIndex(YoYoAssistantManager manager) {
        return manager.errorIndex;
    }

    static void dispatchQaMeetingMessage(YoYoAssistantManager manager, int index, String data, String type, String position) {
        manager.postQaMeetingMessage(index, data, type, position);
    }

    /**
     * The digest is refreshed first, so the stored contentDigest is the value the history loaders
     * will compare against; the argument is stored as isClickStop.
     */
    private String buildHistoryJson(boolean isClickStop) {

        Gson gson = new Gson();
        Map<String, String> mapStr = new HashMap<>();
        updateContentDigest();
        mapStr.put("conversationId", conversationId);
        mapStr.put("modelName", modelName);
        mapStr.put("startTime", Long.toString(startTimeMillis));
        mapStr.put("endTime", Long.toString(endTimeMillis));
        mapStr.put("templateId", questionType);
        mapStr.put("absKeywords", absKeywords);
        mapStr.put("contentDigest", contentDigest);
        mapStr.put("isClickStop", "" + isClickStop);
        return gson.toJson(mapStr);
    }

    public static boolean isSpecialPrompt(final String questionType) {
        return isPolishTemplate(questionType) || isRewriteStyleTemplate(questionType) || isFormatTemplate(questionType)
            || isAbstractNote(questionType) || isSummaryTemplate(questionType) || isChapterOverviewRecall(questionType);
    }

    /**
     * Runs on a worker. The old status comes from the history row's data2 or, without one, from
     * likeStatusMap under noteId_questionType_message. For format templates it is a style map:
     * {"default":"1",...} with message "default" gives isNeedSetLike true and sets that style to
     * "0"; other templates send "0" and test whether the old status was "1".
     */
    private void processCancelLikeItem(String message) {
        String likeStatusKey = noteId + "_" + questionType + "_" + message;
        EntityChatHistory entity = queryChatHistory(noteId, questionType);
        String likeStatus = "0";
        if (entity == null || TextUtils.isEmpty(entity.message)) {
            if (likeStatusMap.containsKey(likeStatusKey)) {
                likeStatus = likeStatusMap.get(likeStatusKey);
            }
        } else {
            likeStatus = entity.data2;
        }
        NotePadLog.info("YoYoAssistantManager", "processCancelLikeItem history likeStatus：" + likeStatus);
        String finalLikeStatus = "0";

        boolean isNeedSetLike = false;
        if (isFormatTemplate(questionType)) {
            Map likeStatusMap = JsonUtil2.jsonToMaps(likeStatus);
            if (likeStatusMap == null || likeStatusMap.size() == 0) {
                likeStatusMap = createStyleCountMap();
            }
            isNeedSetLike = "1".equals(likeStatusMap.get(message));
            likeStatusMap.put(message, "0");
            finalLikeStatus = JsonUtil2.toJson(likeStatusMap);
        } else {
            isNeedSetLike = "1".equals(likeStatus);
        }
        NotePadLog.info("YoYoAssistantManager", "processCancelLikeItem history finalLikeStatus：" + finalLikeStatus);
        String finalFinalLikeStatus = finalLikeStatus;
        boolean finalIsNeedSetLike = isNeedSetLike;
        handler.post(
            () -> sendCancelLikeStatus(finalFinalLikeStatus, likeStatusKey, finalIsNeedSetLike, entity, message));
    }

    /**
     * Coherence result state is cleared before validation so a failed check leaves no stale
     * result. The message JSON gives the voice id for summaries and coherence or the style for
     * format, and a parse error leaves them empty. Regenerate passes isFeedBack true, so
     * runWithBarrier skips the history.
     */
    private void regenerateOrChangeStyle(String message, String questionType, boolean isFeedBack) {
        if (isCoherenceNote(questionType)) {
            coherenceHasResult = false;
            coherenceHasError = false;
            cachedVoiceId = "";
        }
        if (!checkTaskValid(questionType, true)) {
            NotePadLog.error("YoYoAssistantManager", "regenerate TaskValid return");
            return;
        }
        String style = "";
        String voiceId = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (isSummaryTemplate(questionType) || isCoherenceNote(questionType)) {
                voiceId = jsonObject.getString("voiceUuid");
            } else if (isFormatTemplate(questionType)) {
                style = jsonObject.getString("style");
            }
        } catch (JSONException e) {
            NotePadLog.error("YoYoAssistantManager", "regenerateOrChangeStyle message get JSONException");
        }
        startNewQuestion(questionType, voiceId, isFeedBack, style);
    }

    static int getSelectedIndex(YoYoAssistantManager manager) {
        return manager.selectedIndex;
    }

    static void dispatchMeetingTipsMessage(YoYoAssistantManager manager, int index, String data, String type, String position, String tips, String extra, String outData) {
        manager.postMeetingTipsMessage(index, data, type, position, tips, extra, outData);
    }

    /**
     * Builds the meeting info spliced into the general report: participants from the session
     * segments, else the cached info under the minutes key, else an empty list; the date from
     * lastUpdateTime, else the cached date, else now. The result is cached back under the same
     * key.
     */
    private MeetingInfo buildAgentSummary() {
        String noteKey = AigcTask.buildKey(noteId,"minutes","0");

        MeetingInfo meetingInfo = new MeetingInfo();

        if(segments != null && !segments.isEmpty()){
            meetingInfo.setParticipants(segments);
        }else{
            MeetingInfo mi = MeetSummaryUtils.getMeetingInfo(noteKey);
            if(mi != null && mi.getParticipants() != null){
                meetingInfo.setParticipants(mi.getParticipants());
            }else{
                meetingInfo.setParticipants(new ArrayList<>());
            }
        }

        if(lastUpdateTime != 0L){
            String date = MeetSummaryUtils.formatDate(lastUpdateTime);
            meetingInfo.setDate(date);
        }else{
            MeetingInfo mi = MeetSummaryUtils.getMeetingInfo(noteKey);
            if(mi != null && mi.getDate() != null){
                meetingInfo.setDate(mi.getDate());
            } else{
                String date = MeetSummaryUtils.formatDate(System.currentTimeMillis());
                meetingInfo.setDate(date);
            }
        }
        MeetSummaryUtils.putMeetingInfo(noteKey,meetingInfo);
        return meetingInfo;
    }





    /**
     * Like path: a new like reports status 0 through onClickPrimary, an unlike status 1 through
     * sendQuestion; both save the JSON with status and key.
     */
    private void sendLikeItem(String likeStatus, String likeStatusKey, boolean isLiked, EntityChatHistory history,
                              String message, String result) {
        String formatText = MeetSummaryUtils.normalizeText(result);
        Map<String, String> strategyParams = new HashMap<>();
        strategyParams.put("likeStatus", likeStatus);
        strategyParams.put("text", formatText);
        strategyParams.put("likeStatusKey", likeStatusKey);
        String strategyParamsJson = JsonUtil2.toJson(strategyParams);

        if (isLiked) {
            onClickPrimary(strategyParamsJson, questionType, history, message);
        } else {
            sendQuestion(strategyParamsJson, questionType, history, message);
        }
    }

    /**
     * Prunes history rows of the current template group through the DAO, passing 8, and returns
     * the count it reports. Coherence also deletes the files of the rows it lists, and voice card
     * summaries and coherence are scoped by voice id in data4. Templates without a group return 0.
     */
    private int clearAigcHistory() {
        int ret = 0;
        List<String> templateIds = getTemplateIds();
        if (templateIds == null) {
            return ret;
        }

        MeetingSummaryBean selectMeetingSummaryBean = null;
        if (aiTaskListener != null) {
            selectMeetingSummaryBean = aiTaskListener.getSelectMeetingSummaryBean();
        }

        AIChatHistoryData4Entity params;
        if (isCoherenceNote(questionType) && coherenceData != null && coherenceController != null) {
            String voiceUuid = coherenceData.getKey();
            params = new AIChatHistoryData4Entity();
            params.setVoiceUuid(voiceUuid);
            List<EntityChatHistory> list = AppDatabase.getDatabase().aigcHistoryDao()
                .listChatHistory(noteId, 8, templateIds,
                    JsonUtils2.toJson2(params));
            if (!list.isEmpty()) {
                NotePadLog.info("YoYoAssistantManager", "coherence clear history size: " + list.size());
                coherenceController.deleteHistoryFiles(list);
            }
            ret = AppDatabase.getDatabase().aigcHistoryDao()
                .listChatHistorysWithKey(noteId, 8, templateIds,
                    JsonUtils2.toJson2(params));
        } else if (isSummaryTemplate(questionType)) {
            if (selectMeetingSummaryBean != null && selectMeetingSummaryBean.isFromVoiceCard()) {
                String voiceUuid = selectMeetingSummaryBean.getVoiceUuid();
                params = new AIChatHistoryData4Entity();
                params.setVoiceUuid(voiceUuid);
                ret = AppDatabase.getDatabase().aigcHistoryDao()
                    .listChatHistorysWithKey(noteId, 8, templateIds,
                        JsonUtils2.toJson2(params));
            } else {
                ret = AppDatabase.getDatabase().aigcHistoryDao()
                    .listChatHistorys(noteId, 8,templateIds);
            }
        } else {
            ret = AppDatabase.getDatabase().aigcHistoryDao()
                .listChatHistorys(noteId, 8,templateIds);
        }
        return ret;
    }

    static int getLastAgentMode(YoYoAssistantManager manager) {
        return manager.lastAgentMode;
    }

    static void dispatchMeetingMessage(YoYoAssistantManager manager, int index, String data, String type, String position, String tips, String extra, String outData) {
        manager.postMeetingTipsMessage(index, data, type, position, tips, extra, outData);
    }

    /**
     * Report category per template: for example "note-format" gives 3, "note-abstract-simple" 0, a
     * meeting list template 10 and other summaries 2. Coherence and overview share 9, and unknown
     * ids give 2.
     */
    public static int getPromptCategory(String questionType) {
        if (isSummaryTemplate(questionType)) {
            return isInMeetingList(questionType) ? 10 : 2;
        } else if (isAbstractNote(questionType)) {
            return isAbstractSimple(questionType) ? 0 : 1;
        } else if (isFormatTemplate(questionType)) {
            return 3;
        } else if (isPolishTemplate(questionType)) {
            return 6;
        } else if (isNoteCorrection(questionType)) {
            return 7;
        } else if (isRewriteStyleTemplate(questionType)) {
            return 8;
        } else if (isCoherenceNote(questionType)) {
            return 9;
        } else if (isChapterOverviewRecall(questionType)) {
            return 9;
        } else if (isMindMapPrompt(questionType)) {
            return 11;
        } else {
            return 2;
        }
    }

    private void sendLikeStatusAsync(String likeStatus, String likeStatusKey, boolean isLiked,
                                     EntityChatHistory history, String message) {
        fetchHtmlContent((result) -> sendLikeItem(likeStatus, likeStatusKey, isLiked, history, message, result));
    }

    static LlmChapterOverviewManager getOverviewController(YoYoAssistantManager yoYoAssistantManager) {
        return yoYoAssistantManager.overviewController;
    }

    static void dispatchReadyState(YoYoAssistantManager manager) {
        manager.postReadyState();
    }

    /**
     * Plural tip with the character count; a missing resource gives "".
     */
    private String getCharNumberTips(int count) {
        if (activity == null || activity.getResources() == null) {
            return "";
        }
        String tips = "";
        try {
            tips = activity.getResources().getQuantityString(R.plurals.coherence_tips, count,
                count);
        } catch (Exception ignored) {
            NotePadLog.error("YoYoAssistantManager", "getAIGenerateTipsTextWithCharNumbers with NotFoundException");
        }
        return tips;
    }

    /**
     * Toggles a like. The status comes from the history row or likeStatusMap. Format templates
     * toggle one style in the map, for example "business" from "0" to "1" with isLiked true; other
     * templates turn "1" into "0" with isLiked false and anything else into "1".
     */
    private void processClickLikeItem(String message) {
        String likeStatusKey = noteId + "_" + questionType + "_" + message;
        EntityChatHistory entity = queryChatHistory(noteId, questionType);
        String likeStatus = "0";
        if (entity == null || TextUtils.isEmpty(entity.message)) {
            if (likeStatusMap.containsKey(likeStatusKey)) {
                likeStatus = likeStatusMap.get(likeStatusKey);
            }
        } else {
            likeStatus = entity.data2;
        }
        NotePadLog.info("YoYoAssistantManager", "processClickLikeItem history likeStatus：" + likeStatus);

        String finalLikeStatus = "1";
        boolean isLiked = true;
        if (isFormatTemplate(questionType)) {
            Map likeStatusMap = JsonUtil2.jsonToMaps(likeStatus);
            if (likeStatusMap == null || likeStatusMap.size() == 0) {
                likeStatusMap = createStyleCountMap();
            }
            if (!"1".equals(likeStatusMap.get(message))) {
                likeStatusMap.put(message, "1");
            } else {
                likeStatusMap.put(message, "0");
                isLiked = false;
            }
            finalLikeStatus = JsonUtil2.toJson(likeStatusMap);
        } else if ("1".equals(likeStatus)) {
            isLiked = false;
            finalLikeStatus = "0";
        }
        NotePadLog.info("YoYoAssistantManager", "processClickLikeItem history finalLikeStatus：" + finalLikeStatus);

        final String finalLikeStatus2 = finalLikeStatus;
        final boolean isLiked2 = isLiked;
        handler.post(
            () -> sendLikeStatusAsync(finalLikeStatus2, likeStatusKey, isLiked2, entity, message));
    }

    public static boolean isLikeSupportedPrompt(String questionType) {
        return isFormatTemplate(questionType) || isPolishTemplate(questionType) || isNoteCorrection(questionType) || isRewriteStyleTemplate(
            questionType);
    }

    /**
     * Only coherence asks before replacing. When the reminder was dismissed earlier the replace
     * runs at once; otherwise a dialog with a do-not-remind checkbox, whose label also toggles it,
     * confirms first. A missing view leaves without a dialog.
     */
    private void showReplaceDialog() {
        final boolean isCoherence = isCoherenceNote(questionType);
        if (!isCoherence) {
            return;
        }

        if (coherenceController != null && coherenceData != null && coherenceController.isReminderDismissed()) {
            handler.post(this::replaceOriginalContent);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View mDialogView =
            View.inflate(activity, R.layout.delete_all_record_dialog, null);
        HwCheckBox checkBox = mDialogView.findViewById(R.id.asr_content_checkbox);
        if (checkBox == null) {
            return;
        }
        checkBox.setChecked(false);

        View.OnClickListener listener;
        listener = v -> checkBox.setChecked(!checkBox.isChecked());
        HwTextView checkBoxTips = mDialogView.findViewById(R.id.asr_content_textview);
        if (checkBoxTips == null) {
            return;
        }
        checkBoxTips.setOnClickListener(listener);
        checkBoxTips.setText(R.string.coherence_replace_checkbox_tips);

        TextView textViewDialog =
            (HwTextView) mDialogView.findViewById(R.id.delete_record_dialog_textview);
        if (textViewDialog == null) {
            return;
        }
        textViewDialog.setText(R.string.coherence_replace_tips);

        builder.setView(mDialogView);
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
            (dialog, which) -> NotePadLog.info("YoYoAssistantManager", "cancel to replace."));
        builder.setPositiveButton(R.string.Dialog_EditNote_UnsupportedOK, (dialog, which)
            -> onConfirmDialogClick(checkBox, dialog, which));

        Dialog dialog = builder.create();
        dialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog, true);
    }

    static String getSourceId(YoYoAssistantManager manager) {
        return manager.lastResult;
    }

    static void dispatchTextCheck(YoYoAssistantManager manager) {
        manager.postTextCheck();
    }

    /**
     * For example textCount 1000 suggests 1000 / 200 = 5 chapters; retryCount 0 uses the two-part
     * tip and any other count adds a third part with that count.
     */
    private String buildAbstractTips() {
        String hundredTips
            = activity.getResources().getString(R.string.wisdom_abstract_tips_2);
        String hundredAfterOneTips = activity.getResources().getString(R.string.wisdom_abstract_tips);
        final int number = textCount / 200;
        String charNumberTips = activity.getResources()
            .getQuantityString(R.plurals.wisdom_abstract_tips_first_1, textCount,
            NumberFormat.getIntegerInstance().format(textCount));
        String checkNumberTips = activity.getResources()
            .getQuantityString(R.plurals.wisdom_abstract_tips_second, retryCount, retryCount);
        String suggestChapterNumberTips = activity.getResources()
            .getQuantityString(R.plurals.wisdom_abstract_tips_third, number, number);
        if (retryCount == 0) {
            return String.format(Locale.ROOT, hundredTips, charNumberTips, suggestChapterNumberTips);
        }
        return String.format(Locale.ROOT, hundredAfterOneTips, charNumberTips, checkNumberTips, suggestChapterNumberTips);
    }

    public static boolean isMeetingTitleExtraction(String promptName) {
        return TextUtils.equals(promptName, "meeting_title_extraction");
    }

    /**
     * Dislike path: a new dislike opens the feedback dialog through onTapItem, while taking it
     * back reports status 3 through onClickRetry.
     */
    private void sendLikeStatusWithText(String likeStatus, String likeStatusKey, boolean isLiked, EntityChatHistory history,
                                        String message, String result) {
        String formatText = MeetSummaryUtils.normalizeText(result);
        Map<String, String> strategyParams = new HashMap<>();
        strategyParams.put("likeStatus", likeStatus);
        strategyParams.put("text", formatText);
        strategyParams.put("likeStatusKey", likeStatusKey);
        String strategyParamsJson = JsonUtil2.toJson(strategyParams);
        if (isLiked) {
            onTapItem(strategyParamsJson, questionType, history, message);
        } else {
            onClickRetry(strategyParamsJson, questionType, history, message);
        }
    }

    /**
     * False only on a narrow, landscape, non-large screen, where adjustPanelHeight sets the spacer
     * to 0.
     */
    private boolean isFeatureUnavailable() {
        return !CommonUtils2.isNarrowScreen(activity) || !CommonUtils2.isLandscapeOrientation(
            activity)
            || CommonUtils2.isLargeScreen(activity);
    }

    static int getLastIndex(YoYoAssistantManager manager) {
        return manager.lastIndex;
    }

    static void dispatchResetPendingFlags(YoYoAssistantManager manager) {
        manager.resetPendingFlags();
    }

    public static boolean isMindMapPrompt(String promptName) {
        return TextUtils.equals(promptName, "hnoffice-assist-mind-mapping-text")
            || TextUtils.equals(promptName, "learn-mind-map");
    }

    private void sendLikeStatusCallback(String likeStatus, String likeStatusKey, boolean isLiked,
                                        EntityChatHistory history, String message) {
        fetchHtmlContent(
            (result) -> sendLikeStatusWithText(likeStatus, likeStatusKey, isLiked, history, message,
                result));
    }

    static View getBottomPanelOf(YoYoAssistantManager manager) {
        return manager.bottomPanel;
    }

    static void refreshCardOf(YoYoAssistantManager manager) {
        manager.updateConfirmAction();
    }

    private boolean isMeetingDataValid(String jsonData, String template) {
        if (!TemplateManager.getInstance().isNoteTemplateId(template)) {
            // 非会议模板固定返回true
            return true;
        }
        // For a note template, "{}" or text that is not JSON fails.
        JsonObject jsonObject = JsonUtils2.parseJsonObject(jsonData);
        return null != jsonObject && 0 < jsonObject.size();
    }

    /**
     * Toggles a dislike ("2"): format templates toggle one style in the map, other templates
     * switch between "2" and "0". The resulting status and key go to sendLikeStatusCallback on the
     * main thread.
     */
    private void toggleDislikeItem(String recordId) {
        String cacheKey = noteId + "_" + questionType + "_" + recordId;

        EntityChatHistory entityChatHistory = queryChatHistory(noteId, questionType);
        String rawStatus = null;
        if (entityChatHistory != null && !TextUtils.isEmpty(entityChatHistory.message)) {
            rawStatus = entityChatHistory.data2;
        } else if (likeStatusMap.containsKey(cacheKey)) {
            rawStatus = likeStatusMap.get(cacheKey);
        } else {
            rawStatus = "0";
        }

        NotePadLog.info("YoYoAssistantManager", "processDisLikeItem history likeStatus: " + rawStatus);
        String responseStatus;
        boolean dislikeStatus;
        if (YoYoAssistantManager.isFormatTemplate(questionType)) {
            Map statusMap = JsonUtil2.jsonToMaps(rawStatus);
            if (statusMap == null || statusMap.size() == 0) {
                statusMap = createStyleCountMap();
            }
            if (!"2".equals(statusMap.get(recordId))) {
                statusMap.put(recordId, "2");
                dislikeStatus = true;
            } else {
                statusMap.put(recordId, "0");
                dislikeStatus = false;
            }
            responseStatus = JsonUtil2.toJson(statusMap);
        } else if (!"2".equals(rawStatus)) {
            responseStatus = "2";
            dislikeStatus = true;
        } else {
            responseStatus = "0";
            dislikeStatus = false;
        }
        final String finalStatus = responseStatus;
        final boolean finalDislike = dislikeStatus;
        handler.post(() -> sendLikeStatusCallback(finalStatus, cacheKey, finalDislike, entityChatHistory, recordId));
    }

    /**
     * Sets the card's confirm action. Idle pages set it only for summaries: "confirm" for one
     * voice id, "insertText" for a joined list. In an active session it is "confirm" unless the
     * tab for the card type (13 summary, 20 coherence, 21 overview, 22 mind map) already exists,
     * which makes it "replace".
     */
    private void updateConfirmAction() {
        String voiceCardId;
        if (null == agentWebView) {
            return;
        }
        if (isIdle()) {
            if (YoYoAssistantManager.isSummaryTemplate(questionType)) {
                String templateId = voiceUuid;
                if (!templateId.contains("_")) {
                    voiceCardId = "confirm";
                } else {
                    voiceCardId = "insertText";
                }
                agentWebView.setVoiceCardId(voiceCardId);
            }
            return;
        }
        if (isInActiveSession()) {
            voiceCardId = "confirm";
            if (aiTaskListener != null && !CollectionUtils.isEmpty(aiTaskListener.getTabConfigs())) {
                List<String> keys = aiTaskListener.getTabConfigs().stream().map(RenderConfig.TabConfig::getKey).collect(
                    Collectors.toList());
                if (cardType == 13) {
                    if (keys.contains(RenderConfig.ETabKey.SUMMARY.getValue())) {
                        voiceCardId = "replace";
                    }
                } else if (cardType == 20) {
                    if (keys.contains(RenderConfig.ETabKey.COHERENCE.getValue())) {
                        voiceCardId = "replace";
                    }
                } else if (cardType == 21) {
                    if (keys.contains(RenderConfig.ETabKey.OVERVIEW.getValue())) {
                        voiceCardId = "replace";
                    }
                } else if (cardType == 22) {
                    if (keys.contains(RenderConfig.ETabKey.MIND.getValue())) {
                        voiceCardId = "replace";
                    }
                }
            }
        } else if (isCoherenceNote(questionType)) {
            voiceCardId = "replace";
        } else if (YoYoAssistantManager.isSummaryTemplate(questionType)) {
            voiceCardId = "insertText";
        } else {
            voiceCardId = "confirm";
        }
        agentWebView.setVoiceCardId(voiceCardId);
    }

    static String getNoteIdOf(YoYoAssistantManager manager) {
        return manager.noteId;
    }

    static void resetCardOf(YoYoAssistantManager manager) {
        if (manager.agentWebView != null) {
            manager.agentWebView.resetState();
        }
    }

    /**
     * The activity's task id, or 0 without an activity; every task and cancel call here passes it.
     */
    private int countPendingTabs() {
        return activity == null ? 0 : activity.getTaskId();
    }

    public static boolean isChapterOverviewRecall(String templateId) {
        return TextUtils.equals(templateId, "note-chapter-overview-recall-glm") || TextUtils.equals(templateId, "learn-chapter-overview");
    }

    /**
     * A note that already holds 10 or more meeting summaries refuses the insert with a toast;
     * otherwise, or when it has none, the insert goes ahead. Empty element JSON does nothing.
     */
    private void handleMeetingSummaryLimit(String resultJson, String templateId, String elementJson) {
        if (TextUtils.isEmpty(elementJson)) {
            return;
        }

        ElementInfoBean elementInfo = JsonUtils2.fromJson2(elementJson, ElementInfoBean.class);
        if (elementInfo != null && !elementInfo.getMeetingSummaryIds().isEmpty()) {
            // 总结卡片数量已达上限，禁止再插入
            if (elementInfo.getMeetingSummaryIds().size() >= 10 && activity != null) {
                Resources resource = activity.getResources();
                String tips = resource.getQuantityString(com.hihonor.notepad.R.plurals.ai_summary_card_limit_tips,
                    10, 10, 10);
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                return;
            }
            processInsertText(resultJson, templateId);
        } else {
            processInsertText(resultJson, templateId);
        }
    }

    /**
     * Posts the format usage report to the background handler, when there is one.
     */
    private void scheduleMainUpdate() {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> YoYoAssistantManager.this.postReportFormatUsage(handler));
    }

    static String getQuestionTypeOf(YoYoAssistantManager manager) {
        return manager.questionType;
    }

    static void closeCardOf(YoYoAssistantManager manager) {
        setCardVisibleOf(manager, false);
    }

    private void fetchNoteElementInfo(String templateId, JsWebBridge webBridge, String resultJson) {
        // 会议相关模板需要拦截
        if (YoYoAssistantManager.isSummaryTemplate(templateId)) {
            if (webBridge != null) {
                webBridge.getNoteElementInfo(elementJson -> handleMeetingSummaryLimit(resultJson, templateId, elementJson));
            }
        } else { // 非总结模板直接插入
            processInsertText(resultJson, templateId);
        }
    }

    private void postStatusUpdate(String template) {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> YoYoAssistantManager.this.postReportWordCount(template, handler));
    }

    static String getChatSessionIdOf(YoYoAssistantManager manager) {
        return manager.chatSessionId;
    }

    static void setCardLoadingOf(YoYoAssistantManager manager, boolean loading) {
        manager.setLoadingFinished(!loading);
    }

    /**
     * Style index for praise reports: only "note-format" with an agent host maps default 1,
     * business 2, lively 3 and classical 4; all else gives 0.
     */
    private int getFormatStyleIndex(String templateId, String styleKey) {
        if (!TextUtils.equals(templateId, "note-format") || agentHost == null) {
            return 0;
        } else {
            switch (styleKey) {
                case "default":
                    return 1;
                case "business":
                    return 2;
                case "lively":
                    return 3;
                case "classical":
                    return 4;
                default:
                    return 0;
            }
        }
    }

    public static boolean isRewriteTemplate(String templateId) {
        return isPolishTemplate(templateId) || isNoteCorrection(templateId) || isRewriteStyleTemplate(templateId);
    }

    /**
     * Card type 14 asks first through showReplaceDialog, which acts only for coherence; every
     * other type replaces at once.
     */
    private void dispatchByTaskType() {
        if (cardType == 14) {
            showReplaceDialog();
        } else {
            replaceOriginalContent();
        }
    }

    /**
     * Reports the praise event with pageIndex as its status, from the row's saved metadata, and
     * separately applies the status JSON in resultText to the history row or likeStatusMap.
     */
    private void loadHistoryAndSave(String resultText, String templateId, int pageIndex, String cardId, EntityChatHistory history, String recordId) {
        loadHistoryAsync(history, historyObj -> YoYoAssistantManager.this.reportSummaryInfo(templateId,
            pageIndex, cardId, recordId, historyObj));
        loadChatHistoryAsync(resultText, history);
    }

    static FrameLayout getBottomSheetLayoutOf(YoYoAssistantManager manager) {
        return manager.bottomSheetLayout;
    }

    static void setCardVisibleOf(YoYoAssistantManager manager, boolean visible) {
        if (manager.agentWebView != null) {
            manager.agentWebView.setVoiceCardVisible(visible);
        }
    }

    public static boolean isPolishTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-polish-style-default") || TextUtils.equals(templateId, "note-polish-style-formal")
            || TextUtils.equals(templateId, "note-polish-style-random") || TextUtils.equals(templateId, "note-polish-style-mail")
            || TextUtils.equals(templateId, "note-polish-style-humor") || TextUtils.equals(templateId, "note-polish-style-paper");
    }

    private void sendInput(String resultJson, String templateId) {
        processActionConfirm(resultJson, templateId);
    }

    private void postReadyState() {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> YoYoAssistantManager.this.postAsrCompleted(handler));
    }

    static int getAgentModeOf(YoYoAssistantManager manager) {
        return manager.agentMode;
    }

    static void updateCardTextOf(YoYoAssistantManager manager, String text, boolean flag) {
        if (manager.agentWebView != null) {
            manager.agentWebView.setVoiceText(text, String.valueOf(flag));
        }
    }

    private Map<String, Object> createStyleCountMap() {

        Map<String, Object> result = new HashMap<>();
        result.put("default", "0");
        result.put("business", "0");
        result.put("classical", "0");
        result.put("lively", "0");
        return result;
    }

    private void updateDefaultStyle(String templateId, String content, boolean needNotify) {
        startNewQuestion(templateId, content, needNotify, "default");
    }

    private void postTextCheck() {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> YoYoAssistantManager.this.postUsageReport(handler));
    }

    static int getAnswerCountOf(YoYoAssistantManager manager) {
        return manager.answerCount;
    }

    static void showCardOf(YoYoAssistantManager manager) {
        setCardVisibleOf(manager, true);
    }

    /**
     * Initial like status: one "0" per format style, for example
     * {"default":"0","business":"0",...}, or plain "0" for other templates.
     */
    private String createLikeStatusJson() {
        String statusTemplate;
        if (isFormatTemplate(questionType)) {
            Map<String, String> clickCount = new HashMap<>();
            clickCount.put("default", "0");
            clickCount.put("business", "0");
            clickCount.put("classical", "0");
            clickCount.put("lively", "0");

            statusTemplate = JsonUtil2.toJson(clickCount);
        } else {
            statusTemplate = "0";
        }
        return statusTemplate;
    }

    public static boolean isRewriteExpansionTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-rewrite-expansion-style-default") || TextUtils.equals(templateId, "note-rewrite-expansion-style-formal")
            || TextUtils.equals(templateId, "note-rewrite-expansion-style-random") || TextUtils.equals(templateId, "note-rewrite-expansion-style-paper")
            || TextUtils.equals(templateId, "note-rewrite-expansion-style-humor") || TextUtils.equals(templateId, "note-rewrite-expansion-style-mail");
    }

    /**
     * Receives the page content despite the parameter name, and makes a new note from it without
     * clearing.
     */
    private void reloadSummary(String templateId) {
        stopVoiceCardAndSave(templateId, false);
    }

    private void onPlaudSummaryResult(MeetingTask event) {
        if (agentWebView != null) {
            agentWebView.sendSpeechResult("markdown", event.getMarkdown());
            agentWebView.setVoiceText(questionType, "end");
        }
    }

    static SweepDownAnimManager getAnimationHelperOf(YoYoAssistantManager manager) {
        return manager.animationHelper;
    }

    static void updateCardOf(YoYoAssistantManager manager) {
        manager.updateConfirmAction();
    }

    public static boolean isRewriteStyleTemplate(String templateId) {
        return isRewriteExpansionTemplate(templateId) || isShortenTemplate(templateId);
    }

    /**
     * Hands the parsed data1 of a row with a message to the callback, or an empty map otherwise.
     */
    private void parseHistoryData(EntityChatHistory history, Consumer<Map<String, Object>> callback) {
        if (history != null && !TextUtils.isEmpty(history.message)) {
            NotePadLog.info("YoYoAssistantManager", "parse last msgId : " + history.messageId);
            Map<String, Object> data = Collections.emptyMap();
            if (history.data1 != null) {
                data = new HashMap<>(parseHistoryData(history.data1));
            }
            callback.accept(data);
        } else {
            callback.accept(Collections.emptyMap());
        }
    }

    /**
     * Ends the abstract join so the next abstract starts with both sides open.
     */
    private void resetPendingFlags() {
        hasPendingSave = false;
        aiPanelShown = false;
        absKeywords = "";
    }

    static int getCardTypeOf(YoYoAssistantManager manager) {
        return manager.cardType;
    }

    static void setCurrentRecordId(String recordId) {
        YoYoAssistantManager.currentRecordId = recordId;
    }

    /**
     * Finds the history row for the template: coherence rows by coherence key and selection state,
     * summary rows by voice id in data4, others as the latest row. The first argument is the note
     * id.
     */
    private EntityChatHistory queryChatHistory(String currentRecordId, String templateId) {
        if (YoYoAssistantManager.isCoherenceNote(templateId)) {
            String voiceCardId = coherenceData.getKey();
            AIChatHistoryData4Entity aiChatHistoryData4Entity = new AIChatHistoryData4Entity();
            aiChatHistoryData4Entity.setVoiceUuid(voiceCardId);
            String recordTitle = JsonUtils2.toJson2(aiChatHistoryData4Entity);
            return AppDatabase.getDatabase().aigcHistoryDao()
                .findChatHistory(currentRecordId, templateId, recordTitle, "" + coherenceData.isSelected());
        } else if (!YoYoAssistantManager.isSummaryTemplate(templateId)) {
            return AppDatabase.getDatabase().aigcHistoryDao()
                .findLatestChatHistory(currentRecordId, templateId);
        } else {
            String voiceCardId = voiceUuid;
            AIChatHistoryData4Entity aiChatHistoryData4Entity = new AIChatHistoryData4Entity();
            aiChatHistoryData4Entity.setVoiceUuid(voiceCardId);
            String recordTitle = JsonUtils2.toJson2(aiChatHistoryData4Entity);
            return AppDatabase.getDatabase().aigcHistoryDao()
                .findChatHistoryByKey(currentRecordId, templateId, recordTitle);
        }
    }

    public static boolean isShortenTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-rewrite-shorten-style-default") || TextUtils.equals(templateId, "note-rewrite-shorten-style-formal")
            || TextUtils.equals(templateId, "note-rewrite-shorten-style-random") || TextUtils.equals(templateId, "note-rewrite-shorten-style-paper")
            || TextUtils.equals(templateId, "note-rewrite-shorten-style-humor") || TextUtils.equals(templateId, "note-rewrite-shorten-style-mail");
    }

    /**
     * Stamps the request start; endTime goes back to -1 until finishTask.
     */
    private void markRequestTime() {
        startTimeMillis = System.currentTimeMillis();
        completeTime = System.currentTimeMillis();
        endTime = -1;
    }

    static String getVoiceUuidOf(YoYoAssistantManager manager) {
        return manager.voiceUuid;
    }

    /**
     * A chip click toggles its text in the set, highlighting or clearing the chip, and enables
     * submit only while the set is not empty.
     */
    private void bindButtonSelection(HwButton hwButton, HashSet<String> selectedTextSet, boolean isMultiSelect) {
        hwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof HwButton) {
                    HwButton button = (HwButton) v;
                    CharSequence text = button.getText();
                    if (text != null) {
                        // 检查文本是否已存在
                        if (selectedTextSet.contains(text.toString())) {
                            selectedTextSet.remove(text.toString());
                            YoYoAssistantManager.applyButtonBackground(YoYoAssistantManager.this, button, false, isMultiSelect);
                        } else {
                            selectedTextSet.add(text.toString());
                            YoYoAssistantManager.applyButtonBackground(YoYoAssistantManager.this, button, true, isMultiSelect);
                        }
                        // 更新可用状态
                        if (submitButton != null) {
                            submitButton.setEnabled(!selectedTextSet.isEmpty());
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否为大屏折叠屏编辑态 折叠屏（横向分屏、全屏）
     */
    private boolean isLargeScreenEditor() {
        return ((CommonUtils2.isLargeScreen() && !CommonUtils2.isInSplitWindow(activity)) || CommonUtils2.isFoldExpanded())
            && (CommonUtils2.isFullScreenWindow(activity) || activity instanceof NoteEditorActivity);
    }

    private void handleMainHandler(Handler handler) {
        handler.post(() -> YoYoAssistantManager.this.markRequestTime());
    }

    static YoYoShowcaseManager getChatHelperOf(YoYoAssistantManager manager) {
        return manager.chatHelper;
    }

    public static String getCurrentNoteId() {
        return currentRecordId;
    }

    /**
     * Also true for every template id TemplateManager lists.
     */
    public static boolean isSummaryTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-summary-general-report") || TextUtils.equals(templateId, "note-summary-training-improvement")
            || TextUtils.equals(templateId, "note-summary-presentation-meeting") || TextUtils.equals(templateId, "note-summary-interview")
            || TextUtils.equals(templateId, "note-summary-brainstorming") || TextUtils.equals(templateId, "agi-record-summary")
            || TextUtils.equals(templateId, "note-summary-call") || TextUtils.equals(templateId, "learn-class-notes")
            || isInMeetingList(templateId);
    }

    /**
     * Checked means do not remind again. cachedVoiceId is filled from the controller only when
     * nothing was restored.
     */
    private void onConfirmDialogClick(HwCheckBox checkBox, DialogInterface dialogInterface, int which) {
        if (coherenceController != null && coherenceData != null && checkBox.isChecked()) {
            coherenceController.markReminderShown();
        }
        if (coherenceController != null && TextUtils.isEmpty(cachedVoiceId)) {
            cachedVoiceId = coherenceController.getBeanCoherenceJson();
        }
        replaceOriginalContent();
    }

    /**
     * Empty content is not saved; the row is written on a worker.
     */
    private void saveHistoryAsync(boolean saveFinishedOnly, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NotePadLog.info("YoYoAssistantManager", "save history, isClickStopFinished:" + saveFinishedOnly);
        ThreadManager.getInstance().submit(() -> YoYoAssistantManager.this.saveChatHistory(content, saveFinishedOnly));
    }

    /**
     * Picks the toast for a failed answer: law errors by template, network errors or no network,
     * length limits silently, and server errors otherwise. Every case except the length limit
     * cancels through handleTaskError.
     */
    private void postErrorRemind(TaskResult2 errorInfo) {
        if (activity == null || errorInfo == null) {
            return;
        }
        AigcErrorType llmErrorType = errorInfo.getErrorType();
        NotePadLog.info("YoYoAssistantManager", "postErrorRemind llmErrorType = " + llmErrorType);
        barrierBypassed = false;
        String tips = null;
        if (llmErrorType == AigcErrorType.LAW_ERROR) {
            if (isAbstractNote(questionType)) {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_abstract_law_error);
            } else if (YoYoAssistantManager.isSummaryTemplate(questionType)) {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_summary_law_error);
            } else if (YoYoAssistantManager.isFormatTemplate(questionType) || YoYoAssistantManager.isRewriteTemplate(questionType)
                || YoYoAssistantManager.isCoherenceNote(questionType)) {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_llm_law_error);
            }
        } else if (llmErrorType == AigcErrorType.NET_ERROR || !NetworkUtil.isNetworkConnected(activity)) {
            tips = activity.getString(com.hihonor.notepad.R.string.toast_network_error);
        } else {
            // 内容超出限制不提示
            if (llmErrorType == AigcErrorType.LENGTH_LIMIT) {
                // A length limit ends the answer normally with an end message.
                barrierBypassed = true;
                postQaMessage(0, "", questionType, "end");
                return;
            } else {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_server_error);
            }
        }

        if (tips != null) {
            showToast(tips);
        }
        handleTaskError();
    }

    static MessageStation getMessageStationOf(YoYoAssistantManager manager) {
        return manager.messageStation;
    }

    /**
     * Puts a title node named after the summary template in front of the note JSON array; a call
     * summary, for example, gets the telephone title first. Empty input or an empty array comes
     * back unchanged.
     */
    private String prependSummaryTitle(String rawContent) {
        if (TextUtils.isEmpty(rawContent)) {
            LogUtils.error("YoYoAssistantManager", "addSummaryTitle value is empty");
            return rawContent;
        }
        JsonArray modifiedArray = new JsonArray();
        JsonArray originalArray = JsonParser.parseString(rawContent).getAsJsonArray();
        if (originalArray != null && originalArray.isEmpty()) {
            LogUtils.warn("YoYoAssistantManager", "addSummaryTitle detailJsonArray is null");
            return rawContent;
        }

        JsonObject headerObject = getTitleJsonObject(getSummaryTypeName());
        if (headerObject != null) {
            modifiedArray.add(headerObject);
        }
        if (originalArray != null) {
            modifiedArray.addAll(originalArray);
        }

        return modifiedArray.toString();
    }

    /**
     * The answer JSON holds its markdown as a JSON string under "content", keyed by field;
     * {"content":"{\"docsummary\":\"# T\"}"} with "docsummary" gives "# T". Any parse failure
     * returns the input unchanged.
     */
    private static String getMarkdownValue(String jsonString, String fieldKey) {
        try {
            JSONObject contentObj = new JSONObject(jsonString);
            String cot = contentObj.getString("content");
            JSONObject jsonObject = new JSONObject(cot);
            return jsonObject.getString(fieldKey);
        } catch (JSONException e) {
            LogUtils.error("YoYoAssistantManager", "getMarkdownValue JSONException");
        }

        return jsonString;
    }

    private boolean isSupportedTemplate(String templateId) {
        // Intent codes whose answers are inserted as markdown.
        List<String> supportedIds = new ArrayList<>(
            Arrays.asList("docsummary", "mind", "translate", "stylelongger", "styleshorter", "stylenormal", "stylehumor",
                "styleoral", "stylesci", "stylemail", "stylerewrite", "stylesynonym", "textabstract", "textsummary",
                "intelligent_creation"));
        return supportedIds.contains(templateId);
    }

    /**
     * Replaces the note selection with the JSON, using dataType as the selection info, then
     * returns focus and reports status 4.
     */
    private void insertJsonFragment(JsWebBridge webBridge, String jsonData, String dataType) {
        webBridge.insertFragment(jsonData, "json", "selection", false, dataType, "replace", isEditableFormatActive());
        if (editFragment != null) {
            editFragment.requestWebViewFocus();
        }
        sendStatusMessage(4);
    }

    /**
     * Confirms an answer. In an active session with a sweep animation, text answers sweep up 100
     * ms later and mind maps go straight to the tab; without one, the replace animation runs in
     * side or bottom-sheet style. Outside a session, or for mind maps, sendMessage writes the tab
     * directly.
     */
    private void showConfirmAnimation(String confirmText, String textType, boolean multipleSections) {
        if (isInActiveSession()) {
            if (hasAnimManager()) {
                if (!TextUtils.equals(textType, "mindMap")) {
                    SweepMeshAnimManager voiceSweepAnim = getVoiceSweepAnim();
                    Objects.requireNonNull(voiceSweepAnim);
                    voiceSweepAnim.setConfrimInfo(confirmText, textType);
                    if (handler != null) {
                        handler.postDelayed(() -> startPadSweepAnimation(multipleSections), 100);
                    } else {
                        LogUtils.error("YoYoAssistantManager", "mHandler is null");
                    }
                } else {
                    sendMessage(confirmText, textType);
                }
                return;
            }
            if (!TextUtils.equals(textType, "mindMap")) {
                if (animationHelper != null) {
                    if (getScreenMode() == 2) {
                        animationHelper.setOriginalText(confirmText, textType);
                        animationHelper.startWithColor(multipleSections);
                    } else {
                        animationHelper.setOriginalText(confirmText, textType);
                        animationHelper.start("bottmsheet", multipleSections);
                    }
                } else {
                    LogUtils.error("YoYoAssistantManager", "mSweepReplaceAnimManager is null");
                }
            } else {
                sendMessage(confirmText, textType);
            }
        } else {
            sendMessage(confirmText, textType);
        }
    }

    private void fetchSelectedText(boolean content) {
        // The answer text is fetched and saved as history with the given stop flag.
        agentWebView.queryVoiceText(text -> YoYoAssistantManager.this.onHistoryReady(content, text));
    }

    static void setPendingTextOf(YoYoAssistantManager manager, String text) {
        manager.pendingText = text;
    }

    /**
     * With a paragraph selection, focus returns to the panel's web view 50 ms later.
     */
    private void restoreSelectionIfNeeded() {
        if (attachBean2 != null && attachBean2.isHasSelection() && webView != null) {
            webView.postDelayed(() -> YoYoAssistantManager.this.requestWebFocus(), 50);
        }
    }

    public static boolean isFormatTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-format") || TextUtils.equals(templateId, "note-format-no-summary");
    }

    /**
     * Minimum character count for an abstract.
     */
    private static final int CONTENT_MIN_TEXT_STRICT = 200;

    private String noteText;

    private String selectedText;

    /**
     * Reason of the last failed meeting summary check, returned by getMeetingMinutesErrorMsg.
     */
    private String invalidReason;

    private void insertFreshSummary(JsWebBridge bridge, String templateId, String content, Boolean valid) {
        Handler h = this.handler;
        if (h == null) {
            return;
        }
        h.post(() -> this.insertJsonFragment(bridge, templateId, content));
    }

    /**
     * Sends the abstract end with its tips and keywords, then resets the join flags.
     */
    private void completeNote() {
        postMeetingTipsMessage(0, "", questionType, "end", buildAbstractTips(), "", absKeywords);
        resetPendingFlags();
    }

    private void dispatchStatusEvent(String event, String payload) {
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.sendVoiceEvent(event, payload);
        }
    }

    private boolean isAnimPlaying() {
        return getVoiceSweepAnim() != null;
    }

    private void trackButtonClick(int action) {
        NotePadReporter.reportAigcCardFunction(action, getPromptCategory(questionType),
                questionType);
    }

    /**
     * False when TemplateManager lists no ids.
     */
    public static boolean isInMeetingList(String id) {
        List<String> ids = com.hihonor.notes.aigc.meeting.TemplateManager.getInstance().getTemplateIds();
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        return ids.contains(id);
    }

    private void postTrackButtonClick(int action, Handler handler) {
        handler.post(() -> trackButtonClick(action));
    }

    /**
     * Puts the edit selection back into the editor when it had one.
     */
    private void applyEditSelection() {
        if (editFragment != null) {
            TextAttachBean bean = editSelectionAttach;
            if (bean != null && bean.isHasSelection()) {
                editFragment.setEditSelection(editSelectionAttach.getSelectionInfo());
            }
        }
    }

    /**
     * Waits up to 200 ms for the study lookup on a worker; on a timeout isStudy stays false. For
     * example template "learn-class-notes" and note "n1" give "learn-class-notesn1", or
     * "studylearn-class-notesn1" for a study summary.
     */
    private String buildVoiceUuid(String templateId, String noteId) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicBoolean isStudy = new AtomicBoolean(false);
        ThreadManager.getInstance().submit(() -> {
            try {
                isStudy.set(SummaryIndexManager.getInstance().isStudySummary(noteId));
            }
            finally {
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(200L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            NotePadLog.warnWithThrowable(TAG, "buildClickCardVoiceUuidSync interrupted", e);
        }
        if (isStudy.get()) {
            return "study" + templateId + noteId;
        }
        return templateId + noteId;
    }

    /**
     * History group of the current template; null for templates without one.
     */
    private List<String> getTemplateIds() {
        if (isAbstractNote(questionType)) {
            return abstractTemplateIds;
        } else if (isSummaryTemplate(questionType)) {
            return SUMMARY_TEMPLATE_LIST;
        } else if (isFormatTemplate(questionType)) {
            return formatTemplateIds;
        } else if (isCoherenceNote(questionType)) {
            return Collections.singletonList("note-coherence");
        }
        return null;
    }

    private void requestWebFocus() {
        if (webView != null) {
            NotePadLog.info(TAG, " mAgentWebView.requestFocus()");
            webView.requestFocus();
        }
    }

    /**
     * Reports the format text count and 1 for "note-format-no-summary" or 0 for "note-format".
     */
    private void reportFormatUsage() {
        if (isFormatTemplate(questionType)) {
            int textCount = attachBean != null ? attachBean.getTextCount() : 0;
            int button1 = !TextUtils.equals(questionType, "note-format") ? 1 : 0;
            NotePadReporter.reportAigcCardFunctionCount(textCount, button1);
        }
    }

    /**
     * Returns the length of the last result without markdown bold markers and clears it.
     */
    private int consumeResultLength() {
        String result = this.lastResult;
        if (result == null) {
            return 0;
        }
        // For example "**Key** point" gives 9.
        int length = result.replace("**", "").length();
        this.lastResult = "";
        return length;
    }

    /**
     * Inserts the queried answer over the active bean's selection.
     */
    private void sendWithCurrentSelection(String instruction) {
        TextAttachBean bean = getActiveAttachBean();
        JsWebBridge webBridge = editFragment == null ? null : editFragment.getWebBridge();
        if (bean != null && webBridge != null) {
            insertJsonFragment(webBridge, instruction, bean.getSelectionInfo());
        }
    }

    private void postReportFormatUsage(Handler handler) {
        handler.post(() -> reportFormatUsage());
    }

    /**
     * Chosen chips get one of the list card backgrounds, picked by the second flag; unchosen ones
     * get the default background.
     */
    private void updateButtonBackground(boolean isCard, boolean isListStyle, HwButton button) {
        Context context = activity;
        if (context == null) {
            return;
        }
        int backgroundRes = isCard
                ? isListStyle ? R.drawable.hwbutton_listcard
                : R.drawable.hwbutton_listcard_ai
                : R.drawable.hwbutton_default_magic;
        button.setBackground(context.getResources().getDrawable(backgroundRes));
    }

    private void reportWordCount(String templateId) {
        NotePadReporter.reportInformationOfClickAI(getPromptCategory(templateId));
    }

    private void postUpdateButtonBackground(HwButton button, boolean isCard, boolean isListStyle) {
        Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(() -> updateButtonBackground(isCard, isListStyle, button));
    }

    /**
     * Checks the Chinese ratio of the text on a worker thread and waits for it on the barrier.
     */
    private AtomicBoolean checkZhRatio(String type) {
        AtomicBoolean matched = new AtomicBoolean(true);
        String content;
        if (!isAbstractNote(type) && !isFormatTemplate(type)) {
            TextAttachBean bean = attachBean2;
            // Rewrite templates check the selected text when the paragraph bean has a selection;
            // abstract and format always check the whole note.
            content = bean != null && bean.isHasSelection() ? selectedText : noteFullText;
        } else {
            content = noteFullText;
        }
        String checkContent = content;
        ThreadManager.getInstance().submit(() -> checkRatioMatch(matched, checkContent));
        try {
            checkBarrier.await(1L, TimeUnit.SECONDS);
        } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
            NotePadLog.error(TAG, "mCheckValidBarrier isRatioMatch await Exception");
        }
        return matched;
    }

    /**
     * Worker side of checkAsrLengthAsync: 20 valid characters and the ratio check. The barrier is
     * met in finally so the caller is released even if a check throws.
     */
    private void checkAsrContent(AtomicBoolean enough, String asrContent, AtomicBoolean asrContentMatched) {
        try {
            enough.set(MeetSummaryUtils.hasEnoughValidChars(asrContent, 20));
            asrContentMatched.set(ContentMatchUtil.isRatioMatch(asrContent));
        } finally {
            try {
                checkBarrier.await(1, TimeUnit.SECONDS);
            } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
                NotePadLog.error(TAG, "mCheckValidBarrier checkAsrContentStrLen await Exception in thread");
            }
        }
    }

    private void postReportWordCount(String noteContent, Handler handler) {
        handler.post(() -> reportWordCount(noteContent));
    }

    /**
     * Share code per template: 1 abstract, 2 format, 3 summary, 4 polish, 5 correction, 6 rewrite
     * style, 7 coherence, else -1.
     */
    private int getQuestionTypeCode(String noteContent) {
        int type = -1;
        if (isAbstractNote(noteContent)) {
            type = 1;
        } else if (isFormatTemplate(noteContent)) {
            type = 2;
        } else if (isSummaryTemplate(noteContent)) {
            type = 3;
        } else if (isPolishTemplate(noteContent)) {
            type = 4;
        } else if (isNoteCorrection(noteContent)) {
            type = 5;
        } else if (isRewriteStyleTemplate(noteContent)) {
            type = 6;
        } else if (isCoherenceNote(noteContent)) {
            type = 7;
        }
        return type;
    }

    /**
     * No history to reuse: the request runs with barrierBypassed set.
     */
    private void setNoHistoryTask(Runnable noHistoryTask) {
        NotePadLog.info(TAG, "noHistoryTask run start.");
        barrierBypassed = true;
        noHistoryTask.run();
    }

    /**
     * Reads the saved metadata and reports the praise event with the style index from the content
     * key.
     */
    private void reportSummaryInfo(String templateId, int status, String title, String content, Map dataMap) {
        String conversationId = (String) dataMap.getOrDefault("conversationId", "");
        String backupModel = (String) dataMap.getOrDefault("modelName", "");
        long requestTime = CommonUtils2.parseLong((String) dataMap.getOrDefault("startTime", ""));
        long responseTime = CommonUtils2.parseLong((String) dataMap.getOrDefault("endTime", ""));
        NotePadLog.debug(TAG, "report info:" + conversationId + "," + backupModel + ","
                + requestTime + "," + responseTime);
        NotePadReporter.reportInformationPraiseAigc(getPromptCategory(templateId), status, title,
                conversationId, backupModel, requestTime, responseTime,
                templateId, getFormatStyleIndex(templateId, content));
    }

    /**
     * AI-enabled overview data hashes its speaker content, otherwise its detected text.
     */
    private void updateContentHash() {
        if (overviewData == null) {
            return;
        }
        if (overviewData.isAiEnabled()) {
            contentDigest = CommonUtils2.digestHex("SHA-256", overviewData.getSpeakerContent());
        } else {
            contentDigest = CommonUtils2.digestHex("SHA-256", overviewData.getDetectText());
        }
    }

    /**
     * Closes the panel and reports status 5.
     */
    private void resetChatState() {
        setShowState(0);
        sendStatusMessage(5);
    }

    /**
     * Reports the time from completeTime to now under category 4; skipped while no request was
     * marked.
     */
    private void reportTranslateDuration() {
        if (completeTime == -1) {
            return;
        }
        resultTime = System.currentTimeMillis();
        NotePadReporter.reportInformationAigcTime(
                4, resultTime - completeTime, textCount, 0, 0);
        NotePadLog.info(TAG, "Report translate usage duration : " + (endTimeMillis - startTimeMillis));
    }

    /**
     * Parses data1 into a string map; empty or malformed input gives an empty map.
     */
    private Map<String, String> parseHistoryData(String historyData) {
        Gson gson = new Gson();
        Map<String, String> map = Collections.emptyMap();
        if (TextUtils.isEmpty(historyData)) {
            NotePadLog.error(TAG, "history data1 is empty.");
            return Collections.emptyMap();
        }
        Type type = new TypeToken<Map<String, String>>() { }.getType();
        try {
            map = gson.fromJson(historyData, type);
        } catch (JsonParseException e) {
            NotePadLog.error(TAG, "parse data1 json error.");
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "parse data1 json error : IllegalState");
        }

        return map;
    }

    /**
     * Returns the page type set by changeShowPage.
     */
    public int getTaskStatus() {
        return this.cardType;
    }

    /**
     * Writes an answer to its voice card tab. In an active session the tab selection resets
     * afterwards; on an idle page both values must be non-empty and then become the meeting
     * content and voice id.
     */
    public void sendMessage(String instruction, String eventName) {
        if (isInActiveSession()) {
            requestTabConfig(instruction, fetched -> this.onTabChanged(fetched));
            return;
        }
        if (isIdle()) {
            if (!TextUtils.isEmpty(instruction) && !TextUtils.isEmpty(eventName)) {
                requestTabConfig(instruction, fetched -> this.onSummaryUpdated(instruction, eventName, fetched));
                return;
            }
            LogUtils.error(TAG, "messageValue is null or messageType is null");
        }
    }

    public void setRootView(View rootView) {
        this.agentView = rootView;
    }

    /**
     * Valid when at least one recording passes every check: 20 valid characters, the ratio check
     * and language support; the loop stops at the first such recording. Otherwise the first
     * failure's reason goes into invalidReason and is toasted on request. For example [too short,
     * fine] gives one reason for two items, so valid.
     */
    public boolean checkAiMeetingSummaryValid(boolean needToast) {
        if (activity == null) {
            NotePadLog.error(TAG, "checkIsAIMeetingSummaryValid mContext null");
            return false;
        }
        List<AsrContentItem> asrList = getAsrContentList();
        if (asrList.isEmpty()) {
            String message = invalidReason = activity.getString(R.string.no_ai_toast_summary_no_audio);
            if (needToast) {
                showToast(message);
            }
            return false;
        }
        List<String> failReasons = new ArrayList<>();
        AtomicBoolean enough = new AtomicBoolean(true);
        AtomicBoolean ratioMatched = new AtomicBoolean(true);
        for (AsrContentItem item : asrList) {
            checkAsrLengthAsync(item.getContent(), enough, ratioMatched);
            if (!enough.get()) {
                NotePadLog.info(TAG, "checkAsrContentStrLen not match");
                failReasons.add(activity.getString(R.string.no_ai_generate_minutes_min_words));
                continue;
            }
            if (!ratioMatched.get()) {
                NotePadLog.info(TAG, "mAsrContent ratio not match");
                failReasons.add(activity.getString(R.string.no_ai_generate_minutes_less_zh));
                continue;
            }
            // The language check runs on a throwaway minutes task for this recording's text.
            AigcTask task = new MinutesTask(noteId, getSummaryType(), "0", item.getContent(), countPendingTabs());
            task.setMimeType(item.getContent());
            if (AigcAgent.getInstance().isLanguageSupported(task)) {
                break;
            }
            failReasons.add(activity.getString(R.string.detect_not_support_summary));
        }
        if (!failReasons.isEmpty() && failReasons.size() >= asrList.size()) {
            invalidReason = failReasons.get(0);
            if (needToast) {
                showToast(failReasons.get(0));
            }
            return false;
        }
        return true;
    }

    /**
     * 0 closes the panel, 1 puts it in the bottom sheet container and 2 in the side frame. The
     * editor is told first, and an unchanged mode does nothing.
     */
    public void setShowState(int showState) {
        NotePadLog.info(TAG, "setShowState:" + showState + " mShowState:" + agentMode);
        if (agentMode == showState) {
            return;
        }
        agentMode = showState;
        EditWebFragment editWebFragment = editFragment;
        if (editWebFragment != null) {
            editWebFragment.updateShowYoYoSheetStatus(showState);
        }
        if (showState == 0) {
            finishAgent();
            return;
        }
        if (showState == 1) {
            startAgent(R.id.wisdom_note_bottomsheet_container);
        } else if (showState == 2) {
            startAgent(R.id.agent_side_frame_layout);
        }
    }

    /**
     * Validates a request for the given template id. Order: the busy check (only with
     * summarySheet), network, then per-template length, ratio and language checks, each failing
     * with its own toast. checkBarrier is reset first so a timeout from a past check does not
     * break this one; templates without checks pass.
     */
    public boolean checkTaskValid(String noteContent, boolean summarySheet) {
        if (noteContent == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        NotePadLog.info(TAG, "checkIsTaskValid");
        checkBarrier.reset();
        boolean lengthOk = true;
        refreshYoYoData(noteContent);
        postStatusUpdate(noteContent);
        if (summarySheet && AigcAgent.getInstance().preCheckPostTask(createTask(noteContent)).getStatus() == TaskStatus.BUSY) {
            showToast(activity.getString(R.string.llm_error_tips_task_block));
            return false;
        } else if (!NetworkUtil.isNetworkConnected(activity)) {
            showToast(activity.getString(R.string.toast_network_error));
            return false;
        } else if (isAbstractNote(noteContent)) {
            // An empty note that only has recordings gets its own hint.
            if (textCount == 0 && isAudioLayoutVisible()) {
                NotePadLog.info(TAG, "no content text, audio layout is visible.");
                showToast(activity.getResources().
                        getString(R.string.toast_abstract_only_asr));
                return false;
            }
            if (textCount < CONTENT_MIN_TEXT_STRICT) {
                String message = activity.getString(isAudioLayoutVisible() ? R.string.toast_abstract_less_words_asr
                        : R.string.toast_abstract_less_words, CONTENT_MIN_TEXT_STRICT);
                NotePadLog.info(TAG, "generate abstract less min words mQuestionType is:" + noteContent);
                showToast(message);
                return false;
            }

            AtomicBoolean asrContentZhMatch = checkZhRatio(noteContent);
            if (!asrContentZhMatch.get()) {
                NotePadLog.info(TAG, "lessZh ratio not match");
                showToast(activity.getResources().getString(R.string.generate_text_abstract_less_zh));
                return false;
            }
            if (!AigcAgent.getInstance().isLanguageSupported(createTask(noteContent))) {
                showToast(activity.getString(R.string.detect_not_support_abstract));
                return false;
            }
            // Over 10000 characters only warns; the text sent was already cut to 10000.
            int beyond = 10000;
            if (textCount > beyond) {
                showToast(activity.getString(
                        R.string.toast_abstract_overmuch_words_1, NumberFormat.getIntegerInstance().format(beyond)));
            }
        } else if (isSummaryTemplate(noteContent)) {
            // Coherence tasks in progress block a summary.
            if (MeetingSummaryManager.getInstance().hasCoherenceTasks()) {
                showToast(activity.getString(R.string.llm_error_tips_task_block));
                return false;
            }

            lengthOk = checkAiMeetingSummaryValid(true);

        } else if (isFormatTemplate(noteContent)) {
            lengthOk = checkTextCountMin(noteContent);
            if (!lengthOk) {
                return false;
            }

            AtomicBoolean asrContentMatched = checkZhRatio(noteContent);
            if (!asrContentMatched.get()) {
                NotePadLog.info(TAG, "format lessZh ratio not match");
                showToast(activity.getResources().getString(R.string.generate_format_less_zh));
                return false;
            }
            if (!AigcAgent.getInstance().isLanguageSupported(createTask(noteContent))) {
                showToast(activity.getString(R.string.detect_not_support_format));
                return false;
            }
        } else if (isPolishTemplate(noteContent)) {
            lengthOk = checkTextCountMin(noteContent);
            if (!lengthOk) {
                return false;
            }

            AtomicBoolean asrContentMatched = checkZhRatio(noteContent);
            if (!asrContentMatched.get()) {
                NotePadLog.info(TAG, "lessZh ratio not match");
                showToast(activity.getResources().getString(R.string.generate_polish_less_zh));
                return false;
            }
            if (!AigcAgent.getInstance().isLanguageSupported(createTask(noteContent))) {
                showToast(activity.getString(R.string.detect_not_support_polish));
                return false;
            }
        } else if (isNoteCorrection(noteContent)) {
            lengthOk = checkTextCountMin(noteContent);
            if (!lengthOk) {
                return false;
            }

            AtomicBoolean asrContentMatched = checkZhRatio(noteContent);
            if (!asrContentMatched.get()) {
                NotePadLog.info(TAG, "lessZh ratio not match");
                showToast(activity.getResources().getString(R.string.generate_correction_less_zh));
                return false;
            }
            if (!AigcAgent.getInstance().isLanguageSupported(createTask(noteContent))) {
                showToast(activity.getString(R.string.detect_not_support_correction));
                return false;
            }
        } else if (isRewriteStyleTemplate(noteContent)) {
            lengthOk = checkTextCountMin(noteContent);
            if (!lengthOk) {
                return false;
            }

            AtomicBoolean asrContentMatched = checkZhRatio(noteContent);
            if (!asrContentMatched.get()) {
                NotePadLog.info(TAG, "lessZh ratio not match");
                showToast(activity.getResources().getString(R.string.generate_length_rewrite_less_zh));
                return false;
            }
            if (!AigcAgent.getInstance().isLanguageSupported(createTask(noteContent))) {
                showToast(activity.getString(R.string.detect_not_support_rewrite));
                return false;
            }
        }
        return lengthOk;
    }

    /**
     * Checks the overview's detected text like a summary: 20 valid characters, the ratio check,
     * then language support on an OutlineTask.
     */
    public boolean checkOverviewValidAsr(ChapterOverviewData overview) {
        if (activity == null) {
            NotePadLog.info(TAG, "checkOverviewValidAsr mContext null");
            return false;
        }
        String asrContent = overview.getDetectText();
        AtomicBoolean enough = new AtomicBoolean(true);
        AtomicBoolean ratioMatched = new AtomicBoolean(true);
        checkAsrLengthAsync(asrContent, enough, ratioMatched);
        if (!enough.get()) {
            NotePadLog.info(TAG, "checkAsrContentStrLen not match");
            showToast(activity.getString(R.string.generate_overview_min_words));
            return false;
        }
        if (!ratioMatched.get()) {
            NotePadLog.info(TAG, "mAsrContent ratio not match");
            showToast(activity.getString(R.string.generate_overview_less_zh));
            return false;
        }
        AigcTask task = new OutlineTask(noteId, overview.getTaskId(), overview.getLlmJson(), countPendingTabs());
        task.setMimeType(asrContent);
        if (!AigcAgent.getInstance().isLanguageSupported(task)) {
            showToast(activity.getString(R.string.detect_not_support_overview));
            return false;
        }
        return true;
    }

    /**
     * Toasts are always shown through the main handler, so this can be called from worker threads.
     */
    public void showToast(String content) {
        Handler h = handler;
        if (h != null) {
            h.post(() -> showLongToast(content));
        }
    }

    /**
     * Same three checks as the overview for one transcript, with a minutes task for the language
     * check.
     */
    public boolean checkSummaryValidAsr(String asrContent) {
        if (activity == null) {
            NotePadLog.info(TAG, "checkSummaryValidAsr mContext null");
            return false;
        }
        AtomicBoolean enough = new AtomicBoolean(true);
        AtomicBoolean ratioMatched = new AtomicBoolean(true);
        checkAsrLengthAsync(asrContent, enough, ratioMatched);
        if (!enough.get()) {
            NotePadLog.info(TAG, "checkAsrContentStrLen not match");
            showToast(activity.getString(R.string.no_ai_generate_minutes_min_words));
            return false;
        }
        if (!ratioMatched.get()) {
            NotePadLog.info(TAG, "mAsrContent ratio not match");
            showToast(activity.getString(R.string.memo_ai_chinese_insufficient_error_tips));
            return false;
        }
        AigcTask task = new MinutesTask(noteId, getSummaryType(), "0", asrContent, countPendingTabs());
        task.setMimeType(asrContent);
        if (!AigcAgent.getInstance().isLanguageSupported(task)) {
            showToast(activity.getString(R.string.detect_not_support_summary));
            return false;
        }
        return true;
    }

    public void setAgentShowing(boolean showing) {
        updateYoYoStatus(showing, true);
    }

    private View mView;
    private SweepDownAnimManager animController;
    // 消息中的问题类型来源
    private boolean isStop = false;
    private String mLastVoiceUUid = "";
    private String mLastCardUUid = "";
    public void fetchHtmlContent(final ValueCallback<String> callback) {
        AgentWebViewWrapper agentWebViewWrapper = agentWebView;
        if (agentWebViewWrapper == null) {
            return;
        }
        agentWebViewWrapper.queryNoteText(callback);
    }

    /**
     * Updates the editor's assistant button, and its side or sheet status when asked.
     */
    public void updateYoYoStatus(boolean showYoYoIcon, boolean needSyncStatus) {
        if (editFragment != null) {
            if (needSyncStatus) {
                editFragment.updateYoYoSideOrSheetStatus(showYoYoIcon);
            }
            editFragment.updateYoYoButtonStatus(showYoYoIcon);
        }
    }

    //通知动画执行
    public void runAnimation(AgentFinishListener finishAction, boolean needFinishNow) {
        // Full-mode transition: the agent host runs its animation and calls finishAction back.
        if (agentHost != null) {
            agentHost.bindAgent(finishAction, needFinishNow);
        }
    }


    //开始新问题
    public void startNewQuestion(String questionType, String uuid, boolean isFromQa, String style) {
        // Entry point for a new request: reloads inputs, stores the voice id (also as the
        // station's markdown state, which onLoaded resumes from), sets the template, updates the
        // confirm action and starts. Request time is marked and format usage reported on the
        // handlers, and the in-memory like status for this style is dropped.
        if (questionType == null) {
            return;
        }
        refreshYoYoData(questionType);
        this.voiceUuid = uuid;
        if (messageStation != null) {
            messageStation.setMarkdownState(uuid);
        }
        this.questionType = questionType;
        // Once the request starts or a history shows, the sheet hides without destroying the
        // panel.
        Runnable onFinish = () -> hideBottomSheetImmediate(false);
        updateConfirmAction();
        startRequestLLM(isFromQa, style, onFinish);
        handleMainHandler(handler);
        scheduleMainUpdate();
        String key = noteId + "_" + this.questionType + "_" + style;
        likeStatusMap.remove(key);
    }


    /**
     * 检查文本字数是否达到最小要求，不足时提示用户
     */
    public boolean checkTextCountMin(String questionType) {
        // The minimum is 20 characters for format templates and 2 for the rest, so 15 characters
        // fail format but pass polish. Notes that only have recordings get a template-specific
        // hint instead of the word count.
        if (getActiveAttachBean() == null) {
            NotePadLog.error(TAG, "checkTextCountMinForParagraph: mParagraphAttachBean null");
            return false;
        }
        TextAttachBean attachBean = getActiveAttachBean();
        int textCount = attachBean.getTextCount();
        boolean isOverTextNum = attachBean.isOverTextNum();
        int limit = isFormatTemplate(questionType) ? 20 : 2;
        NotePadLog.info(TAG,"checkTextCountMin for" + this.questionType + " textCount:" + textCount + " overTextNum:" + isOverTextNum);
        if (textCount < limit && this.activity != null) {
            if (isAudioLayoutVisible()){
                NotePadLog.debug(TAG, "checkTextCountMinForParagraph audio layout is visible.");
                String text = isFormatTemplate(questionType)
                        ? this.activity.getResources().getString(R.string.toast_format_only_asr)
                        : isPolishTemplate(questionType)
                        ? this.activity.getResources().getString(R.string.toast_polish_only_asr)
                        : isNoteCorrection(questionType)
                        ? this.activity.getResources().getString(R.string.toast_correction_only_asr)
                        : this.activity.getResources().getString(R.string.toast_length_rewrite_only_asr);
                showToast(text);
            } else {
                String text = this.activity.getString(R.string.generate_format_min_words, limit);
                NotePadLog.debug(TAG, "generate less min words for " + this.questionType + " textCount is:" + textCount);
                showToast(text);
            }
            return false;
        }
        return true;
    }

    /**
     * 音频布局是否已出现
     * */
    public boolean isAudioLayoutVisible(){
        return CollectionUtils.isNotEmpty(getMeetingSummaryList());
    }

    /**
     * Confirms an answer after the panel animates away: through the agent host in full mode,
     * through the bottom sheet hide otherwise.
     */
    public void processActionConfirm(final String data, final String messageType) {
        NotePadLog.debug(TAG, "processActionConfirm");
        if (getScreenMode() == 2) {
            runAnimation(new AgentFinishListener() {
                @Override
                public boolean needFinishAgentNow() {
                    return false;
                }

                @Override
                public void onAnimationFinish() {
                    showConfirmAnimation(data, messageType, false);
                }
            }, false);
            return;
        }
        startHiddenBottomSheetAnimation(new AgentFinishListener() {
            @Override
            public boolean needFinishAgentNow() {
                return false;
            }

            @Override
            public void onAnimationFinish() {
                showConfirmAnimation(data, messageType, false);
            }
        });
    }

    /**
     * 是否选中内容
     */
    public boolean hasSelection() {
        if (attachBean2 != null) {
            return attachBean2.isHasSelection();
        }
        return false;
    }

    /**
     * The history id is only logged; the work runs on a worker keyed by themeType.
     */
    public void processCancelLikeItem(String historyMsgId, String themeType) {
        NotePadLog.debug(TAG, "processCancelLikeItem historyMsgId:" + historyMsgId + " mNoteUuid: " + noteId +
                " mQuestionType: " + questionType);
        ThreadManager.getInstance().submit(() -> processCancelLikeItem(themeType));
    }

    /**
     * Collapses the sheet without animation: the page is told state 5, the spacer zeroed,
     * translation reset and the icon hidden; with needDestroyAgent the panel closes too.
     */
    public void hideBottomSheetImmediate(boolean needDestroyAgent) {
        NotePadLog.debug(TAG, "hideBottomSheetImmediate needDestroy: " + needDestroyAgent);
        if (yoYoFragment != null) {
            yoYoFragment.notifyWebViewState(5);
        }
        adjustPanelHeight(0);
        if (needDestroyAgent) {
            setShowState(0);
        }
        if (bottomSheetLayout != null) {
            bottomSheetLayout.setTranslationY(0);
        }
        setAgentShowing(false);
    }

    public void processClickLikeItem(String historyMsgId, String themeType) {
        NotePadLog.debug(TAG, "processClickLikeItem historyMsgId:" + historyMsgId + " mNoteUuid: " + noteId +
                " mQuestionType: " + questionType);
        ThreadManager.getInstance().submit(() -> processClickLikeItem(themeType));

    }

    public void processDisLikeItem(String historyMsgId, String themeType) {
        NotePadLog.debug(TAG, "processDisLikeItem historyMsgId:" + historyMsgId + " mNoteUuid: " + noteId +
                " mQuestionType: " + questionType);
        ThreadManager.getInstance().submit(() -> toggleDislikeItem(themeType));
    }

    /**
     * Resets per-request state and starts the request for questionType. Each template builds its
     * task, stores the digest of its input for history matching, and hands a starter to
     * runWithBarrier; mind maps ask the fragment directly instead. isFromQA skips the history
     * check.
     */
    public void startRequestLLM(boolean isFromQA, String style, Runnable onFinish) {
        NotePadLog.debug(TAG, "startRequestLLM");
        isFinished = false;
        barrierBypassed = false;
        // Reset so a barrier broken by an earlier timeout can be awaited again.
        barrier.reset();
        pendingText = "";
        String toastRequest = activity.getString(R.string.toast_network_error);
        if (isAbstractNote(questionType)) {
            AigcTask task;
            if (TextUtils.equals(questionType, "note-abstract-simple")) {
                task = new AbstractTask(noteId, "note-abstract-simple", "simple", noteContent,
                        0, countPendingTabs());
            } else {
                task = new AbstractTask(noteId, "note-abstract-detail", "detail", noteContent,
                        1, countPendingTabs());
            }
            if (!CommonUtils2.isLiteMode()) {
                task.setMimeType(noteContent);
            }
            contentDigest = CommonUtils2.digestHex("SHA-256", noteFullText);

            AigcTask finalTask = task;
            runWithBarrier(isFromQA, () -> startTaskWithKeywords(onFinish, finalTask, toastRequest), style, onFinish);
            return;
        }

        if (isSummaryTemplate(questionType)) {
            SettingsUtils.setRecordingTranscriptTemplateId(questionType);
            switchToCurrentTab();
            isStop = false;
            mLastVoiceUUid = "";

             // Note templates run as meeting summary tasks; other summaries run as a minutes task
             // on the transcript, under voice id "0" when none is set.
             if (TemplateManager.getInstance().isNoteTemplateId(questionType)) {
                 runWithBarrier(isFromQA, () -> startMeetingSummary(toastRequest, onFinish), style, onFinish);
             } else {
                 String id = voiceUuid != null ? voiceUuid : "0";
                 AigcTask task = new MinutesTask(noteId, getSummaryType(), id, this.inputText.trim(), countPendingTabs());
                 if (!CommonUtils2.isLiteMode()) {
                     task.setMimeType(this.inputText.trim());
                 }

                 contentDigest = CommonUtils2.digestHex("SHA-256", this.inputText.trim());
                 runWithBarrier(isFromQA, () -> startQaTask(onFinish, task, toastRequest), style, onFinish);
             }

        } else if (isFormatTemplate(questionType)) {
            String text = "";
            if (attachBean != null) {
                text = attachBean.getNoteText();
            }
            TypesettingTask task = new TypesettingTask(noteId, questionType, text, countPendingTabs());
            if (!CommonUtils2.isLiteMode()) {
                task.setMimeType(noteContent);
            }

            contentDigest = CommonUtils2.digestHex("SHA-256", noteFullText);
            runWithBarrier(isFromQA, () -> startTypesettingTask(onFinish, task, style, toastRequest), style, onFinish);

        } else if (isRewriteTemplate(questionType)) {
            String text;
            // Shorten uses the page bean's text, other rewrites the paragraph bean's.
            if (isShortenTemplate(this.questionType)) {
                text = pageAttachBean.getNoteText();
            } else {
                text = attachBean2.getNoteText();
            }

            AigcTask task;
            if (isPolishTemplate(this.questionType)) {
                task = new PolishTask(noteId, questionType, text, countPendingTabs());
            } else if(isNoteCorrection(this.questionType)) {
                task = new PolishTask2(noteId, questionType, text, countPendingTabs());
            }else {
                task = new RewriteTask(noteId, questionType, text, countPendingTabs());
            }
            if (!CommonUtils2.isLiteMode()) {
                task.setMimeType(noteContent);
            }
            contentDigest = CommonUtils2.digestHex("SHA-256", noteFullText);
            AigcTask finalTask2 = task;
            runWithBarrier(isFromQA, () -> startSessionTask(onFinish, finalTask2, toastRequest), style, onFinish);
        } else if (isCoherenceNote(this.questionType)) {
            NotePadLog.debug(TAG, "isCoherenceResponse start.");
            NoteDataBridge dataListener = aiTaskListener;
            if (dataListener != null) {
                OptionItem bean = dataListener.getCoherenceDataBean(false);
                if (bean != null) {
                    coherenceData = bean;
                }
            }
            computeContentHash();
            // The processor is reset and bound to the current data and callback before the
            // request.
            coherenceController.reset();
            coherenceHasResult = false;
            coherenceHasError = false;

            coherenceController.setCurrentVoiceCoherenceDataBean(coherenceData);
            coherenceController.setPushMessageCallback(coherenceListener);
            runWithBarrier(isFromQA, () -> startCoherence(onFinish, toastRequest), style, onFinish);
        } else if (isChapterOverviewRecall(questionType)) {
            NoteDataBridge dataListener = aiTaskListener;
            if (dataListener != null) {
                ChapterOverviewData bean = dataListener.getOverviewDataBean(false);
                if (bean != null) {
                    overviewData = bean;
                }
                // Overview requests need overview data; without it nothing starts.
                if (overviewData != null) {
                    loadAsrData();
                    OutlineTask task = new OutlineTask(noteId, overviewData.getTaskId(), overviewData.getLlmJson(), countPendingTabs());
                    runWithBarrier(isFromQA, () -> startRequest(onFinish, task, toastRequest), style, onFinish);
                }
            }
        } else if (isMindMapPrompt(questionType)) {
            NoteDataBridge dataListener = aiTaskListener;
            if (dataListener != null) {
                TextPair bean = dataListener.getMindMapDataBean(false);
                if (bean != null) {
                    mindMapData = bean;
                }
            }
            // Mind maps are asked in the fragment with the mind map text.
            if (yoYoFragment != null && mindMapData != null) {
                yoYoFragment.startVoiceAsk(questionType, mindMapData.getSecond());
            }
        }
    }

    /**
     * Writes the card result back into the note through the web bridge on the main thread.
     *
     * @param markdownValue formatted markdown to insert into the note.
     */
    public void insertToNoteWithCard(final String markdownValue) {
        if (editFragment == null) {
            return;
        }
        NotePadLog.debug(TAG, "insertToNoteWithCard value: "
                + ((TextUtils.isEmpty(markdownValue)) ? "empty" : markdownValue.length()));
        final JsWebBridge webBridge = editFragment.getWebBridge();
        if (webBridge != null && handler != null) {
            handler.post(() -> insertToNoteWithCard(webBridge, markdownValue));
        } else {
            NotePadLog.error(TAG, "insertToNoteWithCard webBridge or mHandler is null");
        }
    }

    /**
     * 处理消息数据
     *
     * @param value       消息json数据
     * @param questionType 消息类型
     * @param action      操作
     */
    public void processMessageNoteAction(String value, String questionType, String action) {
        NotePadLog.info(TAG, "processMessageNoteAction messageType:" + questionType + " action:" + action);
        switch (action) {
            // Closes the audio layer, then checks the meeting summary limit before inserting.
            case "inserttext":
                NotePadLog.debug(TAG, "processMessageNoteAction inserttext");
                if (editFragment != null) {
                    // 切换之前关闭音频浮层
                    editFragment.closeWavAudioLayout(true);
                    JsWebBridge webBridge = editFragment.getWebBridge();
                    handler.post(() -> fetchNoteElementInfo(questionType, webBridge, value));
                }
                break;
            case "sender":
                // Copies the answer to the clipboard.
                LogUtils.info(TAG, "processMessageNoteAction handle copy content");
                getDataForClipboard(this::copyToClipboard);
                break;
            case "share":
                NotePadLog.info(TAG, "processMessageNoteAction share");
                String style = "";
                try {
                    JSONObject obj = new JSONObject(value);
                    style = obj.getString("style");
                } catch (JSONException e) {
                    LogUtils.error(TAG, "JSONException");
                }
                NotePadLog.info(TAG, "processMessageNoteAction share style：" + style);
                // Share style "button" builds a share helper; other styles share through the
                // existing one.
                if ("button".equals(style)) {
                    initRecordHelper(questionType);
                } else {
                    runShare(style);
                }
                break;

            case "createNewNote":
                NotePadLog.info(TAG, "processMessageNoteAction createNewNote");
                // A real answer JSON becomes a new note from its markdown; an empty one, or one
                // with an empty voice id, uses the page content.
                if ((!isEmptyJson(value)) && (!TextUtils.equals(value, "{\"voiceUuid\":\"\"}"))) {
                    NotePadLog.debug(TAG, "processMessageNoteAction createNewNote createNewNoteFromQa");
                    String markdownValue = getMarkdownValue(value, questionType);
                    if (TextUtils.isEmpty(markdownValue)) {
                        LogUtils.error(TAG, "createNewNoteFromQa markdownValue is empty return");
                        return;
                    }
                    stopVoiceCardAndSave(markdownValue, true);
                } else {
                    NotePadLog.debug(TAG, "processMessageNoteAction createNewNote toHtmlContent");
                    getHtmlContent(this::reloadSummary);
                }
                break;
            case "regenerate":
                regenerateOrChangeStyle(value, questionType, true);
                break;
            case "changeStyle":
                regenerateOrChangeStyle(value, questionType, false);
                break;
            case "replace":
                NotePadLog.info(TAG, "processMessageNoteAction replace action:" + action);
                handler.post(this::dispatchByTaskType);
                break;
            case "confirm":
                handler.post(() -> sendInput(value, questionType));
                break;
            // Voice-bound templates carry a voice id; summaries may also carry questionTypeSource,
            // where 1 means QA and selects qaMeetingCallback.
            case "startTask":
                String voiceUuid = "";
                boolean isFromQa = false;
                try {
                    JSONObject obj = new JSONObject(value);
                    if (isSummaryTemplate(questionType) || isCoherenceNote(questionType)
                            || isChapterOverviewRecall(questionType) || isMindMapPrompt(questionType)) {
                        voiceUuid = obj.getString("voiceUuid");
                        if (isSummaryTemplate(questionType) && obj.has("questionTypeSource")) {
                           qaCount = obj.getInt("questionTypeSource");
                           isFromQa = qaCount == 1;
                        }
                    }
                } catch (JSONException e) {
                    NotePadLog.error(TAG, "action start task message get JSONException");
                }
                String finalVoiceUuid = voiceUuid;
                boolean finalIsFromQa = isFromQa;
                handler.post(() -> startNewQuestion(questionType, finalVoiceUuid, finalIsFromQa, "default"));
                break;
            case "likeStatus":
                try {
                    JSONObject obj = new JSONObject(value);
                    String likeStatus = obj.getString("likeStatus");
                    String mHistoryMsgId = obj.getString("historyMsgId");
                    String themeType = "";
                    if (isFormatTemplate(this.questionType)) {
                        themeType = obj.getString("style");
                    }
                    NotePadLog.debug(TAG, "processMessageNoteAction likeStatus likeStatus:" + likeStatus +
                            " historyMsgId: " + mHistoryMsgId + " themeType: " + themeType);
                    // "1" likes, "2" dislikes and "0" cancels; other values only log.
                    if ("1".equals(likeStatus)) {
                        processClickLikeItem(mHistoryMsgId, themeType);
                    } else if ("2".equals(likeStatus)) {
                        processDisLikeItem(mHistoryMsgId, themeType);
                    } else if ("0".equals(likeStatus)) {
                        processCancelLikeItem(mHistoryMsgId, themeType);
                    } else {
                        NotePadLog.error(TAG, "processMessageNoteAction likeStatus error.");
                    }
                } catch (JSONException e) {
                    NotePadLog.error(TAG, "processMessageNoteAction likeStatus JSONException");
                }
                break;
            case "report":
                try {
                    JSONObject obj = new JSONObject(value);
                    String mHistoryMsgId = obj.getString("historyMsgId");
                    NotePadLog.debug(TAG, "processMessageNoteAction report historyMsgId: " + mHistoryMsgId);
                    // The complaint is handled for the current note and template.
                    onClickComplain(questionType, mHistoryMsgId);
                } catch (JSONException e) {
                    LogUtils.error(TAG, "processMessageNoteAction report JSONException");
                }
                break;
            case "dislike":
                // The card dialog opens after this callback; note-sourced dislikes get the
                // highlighted style.
                showDialogLater(value, questionType, null, null, true, isDislikeFromNote(value));
                break;
            default:
                NotePadLog.info(TAG, "processMessageNoteAction default:" + action);
                break;

        }

    }

    /**
     * Starts a paragraph session: both stream parsers are reset, then the start message carries
     * the active bean's paragraph map.
     */
    public void startSession() {
        streamSummary.reset();
        chunkParser.reset();
        String paragraphMap = getActiveAttachBean() != null ? getActiveAttachBean().getParagraphMap() : "";
        postTextMessage(0, "", questionType, "start", paragraphMap, "");
    }
    private static final String ABSTRACT_ZONE_TITLE = "note-abstract-detail";
    private static final String MARKDOWN_FORMAT = "note-format";
    private static final String MARKDOWN_FORMAT_NO_ASR = "note-format-no-summary";
    private static final String REWRITE_SHORTEN = "note-rewrite-shorten-style-default";
    private static final String REWRITE_EXPANSION = "note-rewrite-expansion-style-default";
    private static final String INTENT_GENERAL_DIALOG_ABSTRACT = "note-summary-general-report";
    private static final String INTENT_POLISH = "note-polish-style-default";
    private static final String TEXT_MIND = "textmind";
    private static final String BOTTOM_SHEET_NAME = "bottmsheet";
    private static final String AUTO_QUOTE = "autoQuote";
    private static final String START_REASON = "start";
    private static final String END_REASON = "end";
    private static final String PICTURE_REASON = "picture";
    private int panelHeight;
    private String noteFullText;
    private static final String[] strArrs = new String[] {"note-summary-general-report", "note-summary-brainstorming",
        "note-summary-interview", "note-summary-training-improvement",
        "note-summary-presentation-meeting", "agi-record-summary", "note-summary-call", "learn-class-notes"};
    /**
     * Volatile flag of a markdown render in progress; finish and cancel clear it.
     */
    private volatile boolean isMarkdownFlow;

    /**
     * The markdown is converted and inserted on the main thread; pasteResult is the task type.
     */
    public void insertMarkdownToNote(String officeMarkdownValue, String pasteResult) {
        if (editFragment == null) {
            return;
        }

        NotePadLog.info(TAG, "insertToNoteWithMarkdown officeMarkdownValue: " + (TextUtils.isEmpty(officeMarkdownValue) ? "empty" : officeMarkdownValue.length()));
        JsWebBridge webBridge = editFragment.getWebBridge();

        if ((webBridge == null) || (handler == null)) {
            NotePadLog.error(TAG, "insertToNoteWithMarkdown webBridge or mHandler is null");
            return;
        }

        handler.post(() -> insertToNoteWithMarkdown(webBridge, pasteResult, officeMarkdownValue));
    }

    /**
     * Toasts that no errors were found; for coherence only when the processor also has no
     * differing text.
     */
    public void onCorrectionFinished(boolean withoutDifference) {
        // 检测状态回调方法
        if (isCoherenceNote(questionType)) {
            if (coherenceController != null
                    && !coherenceController.hasDiffText()
                    && withoutDifference) {
                showToast(activity.getResources().getString(R.string.correction_no_errors_found));
            }
        } else {
            NotePadLog.info(TAG, "correctionFinishedNoError:" + withoutDifference);
            if (withoutDifference) {
                showToast(activity.getResources().getString(R.string.correction_no_errors_found));
            }
        }
    }

    public void stopVoiceRecording() {
        if (messageStation != null) {
            // Resets the station without waiting.
            messageStation.resetAsync();
        }
    }

    public boolean isPanelExpanded2() {
        return yoYoFragment != null && yoYoFragment.getCurPanelState() == 2;
    }

    public boolean isSelectContentShown() {
        return asrAborted;
    }

    /**
     * Copies the text snapshot into noteId, the counts, the texts and the four attach beans. For
     * example a textCount of 12000 cuts noteContent to its first 10000 characters.
     */
    public void refreshAbstractFormatData() {
        if (contextSupplier == null) {
            return;
        }
        NotePadLog.info(TAG, "refreshAbstractFormatData ");
        RewriteResultBean bean = contextSupplier.get();

        if (bean == null) {
            return;
        }
        noteId = bean.getNoteId();
        textCount = bean.getLengthLimit();
        retryCount = bean.getSentenceCount();
        noteContent = bean.getShortenText();
        noteFullText = bean.getParagraphText();
        attachBean = bean.getTextAttachBean();
        attachBean2 = bean.getParagraphAttachBean();
        pageAttachBean = bean.getShortenRewriteBean();
        editSelectionAttach = bean.getNoLimitAttachBean();
        currentModule = bean.getRewriteType();
        if (textCount > 10000) {
            NotePadLog.info(TAG, "mAgentWebViewTextContent exceeded GENERATE_ABSTRACT_MAX_WORDS sbuString");
            noteContent = noteContent.substring(0, 10000);
        }
    }

    /**
     * 页面切换回调
     */
    public void onCurrentPageChanged(String type) {
        if (editFragment == null) {
            return;
        }
        NotePadLog.info(TAG, "currentPageChange:" + type + "," + agentId);
        agentId = type;
        // Page changes from the editor's voice card (type 13 without a sweep) leave edit locking
        // alone.
        boolean inPanelState = cardType != 13 || hasAnimManager();
        if (inPanelState) {
            handler.post(() -> updateEditState(type));

        } else {
            NotePadLog.warn(TAG, "currentPageChange, from editor voice card, return!");
        }
    }

    /**
     * 页面是否为AI助手页面
     */
    public boolean isAiHomePage() {
        if (yoYoFragment != null) {
            return yoYoFragment.isAiHomePage();
        }
        return false;
    }

    /**
     * Gets the answer content: coherence with a result prefers its local ASR text; corrections and
     * coherence query the document, overviews the origin, others the voice status.
     */
    public void getHtmlContent(ValueCallback<String> callback) {
        if (agentWebView == null) {
            NotePadLog.error(TAG, "toHtmlContent mAgentWebView is null");
            return;
        }
        boolean isCoherence = isCoherenceNote(questionType);
        if (isCoherence && callback != null && coherenceHasResult) {
            coherenceController.getAsrCoherenceContent(asrContent);
            String asrTextAfterCoherence = coherenceController.getAsrText();
            if (!TextUtils.isEmpty(asrTextAfterCoherence)) {
                callback.onReceiveValue(asrTextAfterCoherence);
                return;
            }
        }
        if (isNoteCorrection(questionType) || isCoherenceNote(questionType)) {
            agentWebView.queryDocument(callback);
        } else if (isChapterOverviewRecall(questionType)) {
            agentWebView.queryOrigin(true, callback);
        } else {
            agentWebView.queryVoiceStatus(callback);
        }
    }

    /**
     * 思维图刷新提示词
     */
    public void refreshMindMessage() {
        if (yoYoFragment == null) {
            return;
        }
        // Only the text pages refresh the mind map prompt.
        if (TextUtils.equals(agentId, "textmind") || TextUtils.equals(agentId, "text")) {
            yoYoFragment.tryToRefreshMindMessage();
        }
    }

    public void runAsyncWithCallbacks(String chatType, Runnable generateTask, String answerType, Runnable showTask) {
        // The history check runs on a worker; see loadSummaryHistory.
        ThreadManager.getInstance().submit(() -> loadSummaryHistory(chatType, answerType, generateTask, showTask));
    }

    /**
     * 恢复Markdown流式展示状态
     */
    public void restoreMarkdownFlowingState() {
        // Second half of a coherence history restore; it needs both the saved paragraph and tag
        // from loadCoherenceHistory. It renders the saved answer, clears the two fields so it runs
        // once, expands the card and sends the "picture" event.
        if (TextUtils.isEmpty(lastParagraph) || TextUtils.isEmpty(coherenceLoadTag)) {
            return;
        }
        NotePadLog.info(TAG, "coherenceLoadingCallback for restoreMarkdownFlowingShownState");

        coherenceHasResult = true;
        setAgentVisible(false);
        agentWebView.setVoiceCardVisible(true);
        initRecordHelper(questionType);
        agentWebView.updateAnswer(lastParagraph, coherenceLoadTag, false);

        dismissLoading();
        lastParagraph = "";
        coherenceLoadTag = "";

        agentWebView.setVoiceCardExpanded(true);
        JsonArray params = new JsonArray();
        params.add(PICTURE_REASON);
        agentWebView.notifyNoteEvent(params.toString());
    }

    /**
     * 响应Markdown渲染结束通知
     */
    public void onMarkdownFlowingFinished(String parameterName, String result, boolean isClickStopFinished) {
        // The page reports that rendering ended: the wake lock is released, character count tips
        // are shown, and completed renders are saved through fetchSelectedText. For China-region
        // polish and coherence the end status is left to the revision step unless the user
        // stopped.
        NotePadLog.info(TAG, "markdownFlowingShowFinished:" + parameterName + " isClickStopFinished:" + isClickStopFinished
                + " mIsMarkdownFlow: " + isMarkdownFlow);
        setScreenWakeLock(true);

        if (isCoherenceNote(questionType)) {
            agentWebView.notifyNoteEvent("");
            coherenceHasError = isClickStopFinished;
        }

        boolean isPolish = CommonUtils2.isChinaRegion()
                && (isPolishTemplate(questionType) || isCoherenceNote(questionType));
        if (isMarkdownFlow || isClickStopFinished) {
            try {
                ElementInfoBean elementInfo = new Gson().fromJson(result, ElementInfoBean.class);
                if (isCoherenceNote(questionType)) {
                    // A finished or missing coherence run only ends the card and returns, before
                    // the flag reset at the bottom.
                    if (coherenceController == null || isFinished) {
                        if (isClickStopFinished || !isPolish) {
                            agentWebView.setVoiceText(questionType, END_REASON);
                        }
                        return;
                    }
                    String notifyTip = activity.getString(R.string.coherence_detail);
                    int num = elementInfo.getTextNum();
                    String jumpTip = getCharNumberTips(num);
                    // The revision tip shows only when the processor logs revisions, found
                    // differing text and the run was not stopped.
                    if (coherenceController.isNeedRevisionLogFlag() && coherenceController.hasDiffText() && !isClickStopFinished) {
                        notifyResult(jumpTip, notifyTip);
                    } else {
                        notifyResult(jumpTip, "");
                    }
                    NotePadLog.info(TAG, "coherence push Paragraph, appendRevision: " + num);
                    coherenceController.handleRevision(isClickStopFinished);
                } else {
                    String notifyTip = "";
                    if (CommonUtils2.isChinaRegion() && isPolishTemplate(questionType)
                            && !isClickStopFinished) {
                        notifyTip = activity.getString(R.string.polish_detail);
                    }
                    String jumpTip = getCharNumberTips(elementInfo.getTextNum());
                    notifyResult(jumpTip, notifyTip);
                }
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo failure");
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo NumberFormatException");
            }
            if (isClickStopFinished || !isPolish) {
                agentWebView.setVoiceText(questionType, END_REASON);
            }
            // Only completed renders are saved, so the argument here is always false.
            if (!isClickStopFinished) {
                fetchSelectedText(isClickStopFinished);
            }
        }
        if (!isMarkdownFlow) {
            agentWebView.setVoiceText(questionType, END_REASON);
        }
        if (editFragment != null) {
            editFragment.updateVoiceCardButton(false);
        }
        isMarkdownFlow = false;
    }

    /**
     * Sizes the spacer under the note to the sheet height. It does nothing without views, while
     * the side is open, when the panel's last state is 0, or while dataReady. A non-zero height
     * loses the border and shadow width, except on narrow landscape small screens where it becomes
     * 0; equal heights are skipped, and off the main thread the update is posted.
     */
    public void adjustPanelHeight(int height) {
        if (bottomSheetLayout == null || bottomPanel == null || chatHelper == null
                || yoYoFragment == null || yoYoFragment.getLastPanelState() == 0
                || !chatHelper.isSideClosed()
                || dataReady) {
            return;
        }
        if (height != 0) {
            if (isFeatureUnavailable()) {
                height -= CommonUtils2.dpToPx(activity,
                        Constants.EXTEND_COLOR_BORDER_WIDTH + Constants.PANEL_SHADOW_WIDTH);
            } else {
                height = 0;
            }
        }
        if (this.panelHeight == height) {
            return;
        }
        int finalHeight = height;
        Runnable runnable = () -> setBottomSpaceHeight(finalHeight);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            bottomSheetLayout.post(runnable);
        }
    }

    /**
     * Idle is page type -1.
     */
    public boolean isIdle() {
        return cardType == -1;
    }

    /**
     * js方法标记markdown开始
     */
    public void onMarkdownFlowingStarted() {
        // Rendering started: the wake lock is acquired (false means keep awake), the card marked
        // started and loading hidden.
        NotePadLog.info(TAG, "markdownFlowingShowStarted");
        setScreenWakeLock(false);
        if (agentWebView != null) {
            agentWebView.setVoiceText(questionType, START_REASON);
            dismissLoading();
        }
    }

    /**
     * Quotes content into the panel input, only while the fragment exists and asrAborted is set:
     * the mind map text for card 22, otherwise noteContent without an edit selection, else
     * currentModule.
     */
    public void quoteSelectedContent() {
        refreshAbstractFormatData();
        if (yoYoFragment == null || !asrAborted) {
            return;
        }

        String selContent;
        if (cardType == 22) {
            TextPair mindMapDataBean = aiTaskListener.getMindMapDataBean(true);
            selContent = mindMapDataBean != null ? mindMapDataBean.getSecond() : "";
        } else {
            selContent = editSelectionAttach == null || !editSelectionAttach.isHasSelection()
                    ? noteContent
                    : currentModule;
        }
        yoYoFragment.showSelectContent(selContent, "text", AUTO_QUOTE);
    }

    /**
     * True for voice card pages other than 12 and 14, and only while a sweep animation exists.
     */
    public boolean isInActiveSession() {
        return cardType != -1
                && cardType != 14
                && cardType != 12 && hasAnimManager();
    }

    /**
     * Revision rendering ended: the wake lock is released, the card ended and the answer saved
     * with the stop flag.
     */
    public void onMarkdownRevisionFinished(String parameterName, boolean isClickStopFinished) {
        NotePadLog.info(TAG, "markdownRevisionFinished:" + parameterName + " isClickStopFinished:" + isClickStopFinished);
        setScreenWakeLock(true);
        agentWebView.setVoiceText(questionType, END_REASON);
        fetchSelectedText(isClickStopFinished);
    }

    public void showNoteLinkSheet() {
        // Queries the answer JSON and then resets the station; the content itself is not used.
        getJsonContent(false, content -> stopVoiceRecording());
    }

    public void postDeferredCallback(String url, Consumer<Boolean> callback) {
        if (handler != null) {
            // Runs the tab write on the main thread.
            handler.post(() -> requestTabConfig(url, callback));
        }
    }

    public boolean isMarkdownFlowing() {
        return isMarkdownFlow;
    }

    /**
     * Replaces note text with the answer once the panel has animated away. A still-running task
     * resets the animating flag and tries again 100 ms later; card 14 in full mode opens the link
     * sheet instead. needFinishAgentNow closes the panel after a coherence replace once no task
     * runs.
     */
    public void replaceOriginalContent() {
        NotePadLog.info(TAG, "replaceOriginalContent");
        if (getScreenMode() == 2) {
            runAnimation(new AgentFinishListener() {
                @Override
                public boolean needFinishAgentNow() {
                    return isCoherenceNote(getQuestionTypeOf(YoYoAssistantManager.this))
                            && !isTaskRunning(YoYoAssistantManager.this);
                }

                @Override
                public void onAnimationFinish() {
                    if (isTaskRunning(YoYoAssistantManager.this)) {
                        resetAnimState(YoYoAssistantManager.this);
                        Handler mainHandler = YoYoAssistantManager.this.handler;
                        mainHandler.postDelayed(() -> finishAnimation(true), 100);
                    } else if (getCardTypeOf(YoYoAssistantManager.this) == 14) {
                        showNoteLinkSheet();
                    } else {
                        if (getAnimationHelperOf(YoYoAssistantManager.this) != null) {
                            getJsonContent(false, this::applyReplaceResult);
                        }
                    }
                    setSummaryButton(false);
                }

                private void finishAnimation(boolean nowFinish) {
                    finishReplaceAnim(YoYoAssistantManager.this, nowFinish);
                }

                // The sweep gets the answer JSON and the active bean's selection info, then
                // replaces.
                private void applyReplaceResult(String json) {
                    TextAttachBean textAttachBean = getActiveAttachBean();
                    String typesetInfoJson = textAttachBean == null
                            ? ""
                            : textAttachBean.getSelectionInfo();

                    getAnimationHelperOf(YoYoAssistantManager.this).setReplaceText(json, typesetInfoJson);
                    getAnimationHelperOf(YoYoAssistantManager.this).startWithColor(true);
                }
            }, false);
        } else {
            startHiddenBottomSheetAnimation(new AgentFinishListener() {
                @Override
                public boolean needFinishAgentNow() {
                    return isCoherenceNote(getQuestionTypeOf(YoYoAssistantManager.this))
                            && !isTaskRunning(YoYoAssistantManager.this);
                }

                @Override
                public void onAnimationFinish() {
                    if (isTaskRunning(YoYoAssistantManager.this)) {
                        resetAnimState(YoYoAssistantManager.this);
                        Handler mainHandler = YoYoAssistantManager.this.handler;
                        mainHandler.postDelayed(() -> finishAnimation(true), 100);
                    } else {
                        if (getAnimationHelperOf(YoYoAssistantManager.this) != null) {
                            getAnimationHelperOf(YoYoAssistantManager.this)
                                    .start(BOTTOM_SHEET_NAME, true);
                        }
                    }
                    setSummaryButton(false);
                }

                private void finishAnimation(boolean nowFinish) {
                    finishHideAnim(YoYoAssistantManager.this, nowFinish);
                }
            });
        }
    }

    /**
     * Builds guide codes by text count, the selection's when there is one: 2 adds polish,
     * expansion and shorten, 200 the detailed abstract, a valid meeting summary its code, 1
     * translate, 100 the text mind map. For example 150 characters without meetings give polish,
     * expansion, shorten, translate and textmind.
     */
    public String getBottomGuideList() {
        List<String> guideList = new ArrayList<>();
        int curCnt = editSelectionAttach != null && editSelectionAttach.isHasSelection()
                ? editSelectionAttach.getTextCount()
                : textCount;
        NotePadLog.info(TAG, "getBottomGuideList count:" + curCnt);
        if (curCnt >= 2) {
            // 引导词：润色、扩写、缩写
            guideList.add(INTENT_POLISH);
            guideList.add(REWRITE_EXPANSION);
            guideList.add(REWRITE_SHORTEN);
        }
        if (curCnt >= 200) {
            // 引导词： 摘要生成
            guideList.add(ABSTRACT_ZONE_TITLE);
        }
        // This check can wait up to one second per recording on checkBarrier.
        if (checkAiMeetingSummaryValid(false)) {
            // 引导词： AI会议室摘要
            guideList.add(INTENT_GENERAL_DIALOG_ABSTRACT);
        }
        if (curCnt >= 1) {
            // 引导词： 翻译
            guideList.add("translate");
        }
        if (curCnt >= 100) {
            // 引导词： 思维图
            guideList.add(TEXT_MIND);
        }
        String qaGuideList = JsonUtil2.toJson(guideList);
        NotePadLog.info(TAG, "getBottomGuideList qaGuideList:" + qaGuideList);
        return qaGuideList;
    }

    public void clearState() {
        resetChatState();
    }

    /**
     * Writes an answer in place: voice card templates replace their tab (summaries with a title,
     * summaries and overviews only with a sweep animation); anything else stops voice card
     * recording and then replaces the note selection on the main thread.
     */
    public void replaceContent(String typesetInfoJson, String pasteResult) {
        if (editFragment == null) {
            return;
        }

        NotePadLog.info(TAG, "replace:" + (TextUtils.isEmpty(typesetInfoJson)
                ? "empty"
                : typesetInfoJson.length()));

        if (isCoherenceNote(questionType)) {
            aiTaskListener.confirmOrReplaceTabJson(31, coherenceData.getKey(), typesetInfoJson);
        } else if (isSummaryTemplate(questionType) && hasAnimManager()) {
            if (aiTaskListener != null) {
                String contentWithTitle = prependSummaryTitle(typesetInfoJson);
                aiTaskListener.confirmOrReplaceTabJson(30, voiceUuid, contentWithTitle);
            }
        } else if (isChapterOverviewRecall(questionType) && hasAnimManager()) {
            if (aiTaskListener != null) {
                aiTaskListener.confirmOrReplaceTabJson(29, overviewData.getTaskId(), typesetInfoJson);
            }
        } else if (isMindMapPrompt(questionType)) {
            if (aiTaskListener != null) {
                aiTaskListener.confirmOrReplaceTabJson(32, mindMapData.getFirst(), typesetInfoJson);
            }
        } else {
            JsWebBridge webBridge = editFragment.getWebBridge();
            if (webBridge == null) {
                NotePadLog.error(TAG, "replace format params error");
                return;
            }
            if (aiTaskListener != null) {
                aiTaskListener.stopVoiceCardRecording(
                        stopped -> insertFreshSummary(webBridge, typesetInfoJson, pasteResult, stopped));
            }
        }
    }

    /**
     * 返回格式化处理类型
     */
    public int getFormatType(String guidType) {
        // Format type per template: for example the general report gives 5, interview 7,
        // presentation 9, other summaries 6, simple abstract 0, polish 11 and unknown ids 2.
        if (isSummaryTemplate(guidType)) {
            if (TextUtils.equals(guidType, INTENT_GENERAL_DIALOG_ABSTRACT)) {
                return 5;
            } else if (TextUtils.equals(guidType, "note-summary-training-improvement")) {
                return 6;
            } else if (TextUtils.equals(guidType, "note-summary-presentation-meeting")) {
                return 9;
            } else if (TextUtils.equals(guidType, "note-summary-interview")) {
                return 7;
            }
            return 6;
        }
        if (isAbstractNote(guidType)) {
            if (isAbstractSimple(guidType)) {
                return 0;
            }
            return 1;
        }
        if (isFormatTemplate(guidType)) {
            return 3;
        }
        if (isPolishTemplate(guidType)) {
            return 11;
        }
        if (isNoteCorrection(guidType)) {
            return 12;
        }
        if (isRewriteStyleTemplate(guidType)) {
            return 13;
        }
        if (isCoherenceNote(guidType)) {
            return 14;
        }
        return 2;
    }

    public void sendStatusMessage(int state) {
        // Reports a card button action on the background handler; for example 1 after a copy, 4
        // after an insert and 5 when the chat resets.
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(h -> postTrackButtonClick(state, h));
    }

    public void notifyWebViewState() {
        // Meeting list templates with a workflow task tell the page 11; everything else 6.
        boolean hasSummary = WorkflowSummaryManager.getInstance().getTask(voiceUuid, questionType) != null;
        if (isInMeetingList(questionType) && hasSummary) {
            if (yoYoFragment != null) {
                yoYoFragment.notifyWebViewState(11);
            }
        } else if (yoYoFragment != null) {
            yoYoFragment.notifyWebViewState(6);
        }
    }

    /**
     * 获取当前数据结果
     */
    public TextAttachBean getActiveAttachBean() {
        TextAttachBean textBean;
        // Format and unlisted templates use attachBean, shorten uses pageAttachBean and other
        // rewrites attachBean2.
        if (isFormatTemplate(questionType)) {
            textBean = attachBean;
        } else if (isRewriteTemplate(questionType)) {
            textBean = isShortenTemplate(questionType)
                    ? pageAttachBean
                    : attachBean2;
        } else {
            textBean = attachBean;
        }
        return textBean;
    }

    public boolean isPanelLocked() {
        return dataReady;
    }

    public void cancelRequest() {
        handleCancel(false);
    }

    /**
     * Stops the current request: ends the markdown flow, releases the wake lock, sets isFinished
     * so late chunks are ignored, and cancels in the queue the template uses. With callback set, a
     * meeting list summary is cancelled too and the page is told its state.
     */
    public void handleCancel(boolean callback) {
        NotePadLog.info(TAG, "onCancelRequest");
        if (editFragment != null) {
            editFragment.updateVoiceCardButton(false);
        }
        setScreenWakeLock(true);
        isFinished = true;

        boolean tmpMarkdown = isMarkdownFlow;
        isMarkdownFlow = false;

        if (agentWebView != null && (!isCoherenceNote(questionType) || tmpMarkdown)) {
            // 不是coherence 或者（是coherence且markdown渲染流程）
            agentWebView.resetState();
        }
        // Coherence work goes through its own queue. Every other type is cancelled on AigcAgent,
        // plus WelreVikKit in the China region, so each request is cancelled only in the queue that
        // started it.
        if (isCoherenceNote(questionType)) {
            CoherenceTaskQueue.getInstance().cancelTask("");
        } else {
            AigcAgent.getInstance().cancelTask("", countPendingTabs());
            if (CommonUtils2.isChinaRegion()) {
                WelreVikKitHelper.getInstance().cancelRequestsByType(countPendingTabs());
            }
            if (isAbstractNote(questionType) && currentTask != null) {
                AigcAgent.getInstance().cancelTask(
                        currentTask.getTaskKey(), currentTask.getPriority()
                );
            }
            if (isInMeetingList(questionType)) {
                if (callback) {
                    MeetingSummaryManager.getInstance().cancelTask(
                            SummaryUtils.buildTaskKey(voiceUuid, questionType)
                    );
                    dismissLoading();
                    notifyWebViewState();
                }
            }
        }
    }

    /**
     * Gets clipboard content: coherence with a result uses its local HTML and plain text,
     * corrections and coherence ask the page for note content, others for the AI state.
     */
    public void getDataForClipboard(ValueCallback<String> callback) {
        if (agentWebView == null) {
            LogUtils.error(TAG, "getDataForClipBoard mAgentWebView is null");
            return;
        }
        LogUtils.info(TAG, "getDataForClipBoard mAgentWebView getDataForClipboard");
        boolean isCoherence = isCoherenceNote(questionType);
        if (isCoherence && callback != null && coherenceHasResult) {
            Map<String, String> contentMap = collectPageContent();
            if (!contentMap.isEmpty()) {
                callback.onReceiveValue(JsonUtils2.toJson2(contentMap));
                return;
            }
        }
        if (isNoteCorrection(questionType) || isCoherenceNote(questionType)) {
            agentWebView.queryNoteContent(callback);
        } else {
            agentWebView.queryAiState(callback);
        }
    }

    /**
     * 点击回答投诉按钮
     */
    public void onClickComplain(String chatId, String answerId) {
        NotePadLog.info(TAG, "onClickComplain");
        // Looks up the row on a worker.
        ThreadManager.getInstance().submit(() -> queryChatHistory(noteId, chatId));
    }

    /**
     * True for rewrite templates whose bean is over its limit or has a selection.
     */
    public boolean isEditableFormatActive() {
        return isRewriteTemplate(questionType) && isTextOverLimitOrSelected(questionType);
    }

    /**
     * Stops and saves the voice card recording first when the bridge exists, then creates the new
     * note.
     */
    public void stopVoiceCardAndSave(String content, boolean canUndo) {
        if (aiTaskListener == null) {
            stopAndCreateWisdomNewNote(content, canUndo);
            return;
        }
        aiTaskListener.stopVoiceCardRecordingAndSave(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                stopAndCreateWisdomNewNote(content, canUndo);
            }
        });
    }

    public void sendQuestion(String chatId, String answerId, EntityChatHistory guideItem, String text) {
        // Saves with status 1.
        loadHistoryAndSave(chatId, answerId, 1, "NA", guideItem, text);
    }

    /**
     * 去关联笔记
     */
    public void requestNoteLinkData(String reqNoteId) {
        NotePadLog.info(TAG, "request note link data :" + reqNoteId);
        if (appendNoteManager != null) {
            appendNoteManager.requestNoteLinkData(reqNoteId);
        }
    }

    private static final String TYPE_ABSTRACT_NOTE_SIMPLE = "note-abstract-simple";

    private static final String SUMMARY_TEMPLATE_STYLE_FLAG_HALF = "0";

    private static final String SUMMARY_TEMPLATE_STYLE_FLAG_FULL = "1";

    /**
     * Gets the answer as JSON by template: polish the answer, correction the origin, coherence in
     * a session the origin or else the local coherence result (or the note status after a stop),
     * mind map a null value posted on the main thread, others the text selection.
     */
    public void getJsonContent(boolean isComplete, ValueCallback<String> resultCallback) {
        if (agentWebView == null) {
            NotePadLog.error(TAG, "getJSONContent mAgentWebView is null");
            return;
        }
        if (isPolishTemplate(questionType)) {
            NotePadLog.info(TAG, "getJSONContents isHasAiGenerateRevisionTipsResponse");
            agentWebView.queryAnswer(isComplete, resultCallback);
            return;
        }
        if (isNoteCorrection(questionType)) {
            NotePadLog.info(TAG, "getJSONContents isCorrectionResponse");
            agentWebView.queryOrigin(false, resultCallback);
            return;
        }
        if (isCoherenceNote(questionType)) {
            if (isInActiveSession()) {
                NotePadLog.info(TAG, "getJSONContents isHasAiGenerateRevisionTipsResponse");
                agentWebView.queryOrigin(true, resultCallback);
            } else {
                NotePadLog.info(TAG, "getJSONContent for isCoherenceClickStop: " + coherenceHasError);
                if (!coherenceHasError) {
                    if (resultCallback != null) {
                        resultCallback.onReceiveValue(coherenceController.getAsrCoherenceContent(asrContent));
                    } else {
                        NotePadLog.error(TAG, "resultCallback is null.");
                    }
                } else {
                    agentWebView.queryStatusFromNote(resultCallback);
                }
                return;
            }
            return;
        }

        if (isMindMapPrompt(questionType)) {
            if (resultCallback != null) {
                handler.post(() -> resultCallback.onReceiveValue(null));
            }
            return;
        }

        NotePadLog.info(TAG, "getJSONContent for isCoherenceClickStop: " + coherenceHasError);
        agentWebView.queryTextSelection(isComplete, resultCallback);
    }

    public void onClickRetry(String promptType, String promptName, EntityChatHistory chat, String styleFlag) {
        // Saves with status 3.
        loadHistoryAndSave(promptType, promptName, 3, "NA", chat, styleFlag);
    }

    /**
     * Inserts the answer as an AI block. Abstracts and summaries get a title and type, summaries
     * also a title node. Without a voice id the block id is a timestamp; a joined list uses its
     * last id plus the timestamp, so "a_b_c" gives "c_" and the timestamp; a single voice id
     * updates that voice card's summary instead.
     */
    public void onClickInsertToOriginal(String resultContent) {
        if (editFragment == null || activity == null) {
            NotePadLog.error(TAG, "onClickInsertToOriginalButton mFragment null return");
            return;
        }
        editFragment.showBottomDiv();
        JsWebBridge webBridge = editFragment.getWebBridge();
        NotePadLog.info(TAG, "onClickInsertToOriginalButton");
        if (webBridge == null) {
            NotePadLog.error(TAG, "onClickInsertToOriginalButton webBridge is null");
            return;
        }
        String title = null;
        String type = null;
        if (isAbstractNote(questionType)) {
            title = activity.getString(R.string.text_abstract);
            type = TextUtils.equals(questionType, TYPE_ABSTRACT_NOTE_SIMPLE)
                    ? "noteSummary_simple"
                    : "noteSummary_detailed";
        } else if (isSummaryTemplate(questionType)) {
            title = activity.getString(R.string.note_temp_paper_meeting);
            resultContent = prependSummaryTitle(resultContent);
            type = "meetingSummary";
        }

        sendStatusMessage(0);

        String soundRecordID = MeetSummaryUtils.getCurrentTimestamp();
        String currentTimestamp = MeetSummaryUtils.getCurrentTimestamp();

        if (TextUtils.isEmpty(voiceUuid)) {
            webBridge.insertAiBlock(type, soundRecordID, title, resultContent);
        } else {
            // 检查 id 中是否包含 "_"
            if (voiceUuid.contains("_")) {
                // 取 id 中最后一个 "_" 之后的部分
                String[] parts = voiceUuid.split("_");
                soundRecordID = parts[parts.length - 1] + "_" + currentTimestamp;
                webBridge.insertAiBlock(type, soundRecordID, title, resultContent);
            } else {
                String template = SummaryUtils.getTemplateName(questionType);
                editFragment.syncSummaryContent(voiceUuid, resultContent, questionType, template);
            }
        }
    }

    public void setSummaryEnabled(boolean isStart, Consumer<Boolean> done) {
        if (messageStation == null) {
            return;
        }
        // The station prepares its web view and calls done.
        messageStation.prepareWebView(isStart, done);
    }

    /**
     * Reads "promptType" from the data and, for format templates, the "style" key. The row's data2
     * gives the status, for format the style's entry in its map; without a row likeStatusMap under
     * noteId_questionType_style is used, and the default is "0".
     */
    public String getLikeStatus(String data) {
        String likeStatus = "0";
        String promptType = "";
        String themeType = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            themeType = jsonObject.getString("promptType");
            if (isFormatTemplate(questionType)) {
                promptType = jsonObject.getString("style");
            }
            NotePadLog.info(TAG, "getLikeStatus promptType:" + themeType + " themeType: " + promptType);
        } catch (JSONException exception) {
            LogUtils.error(TAG, "getLikeStatus JSONException");
        }
        EntityChatHistory query = queryChatHistory(noteId, themeType);
        if (query != null && !TextUtils.isEmpty(query.message)) {
            if (isFormatTemplate(questionType)) {
                Map<String, Object> jsonMap = JsonUtil2.jsonToMaps(query.data2);
                if (jsonMap != null && jsonMap.get(promptType) instanceof String) {
                    likeStatus = (String) jsonMap.get(promptType);
                }
            } else {
                likeStatus = query.data2;
            }
            NotePadLog.info(TAG, "getLikeStatus likeStatus:" + likeStatus);
        } else {
            String likeStatusKey = noteId + "_" + questionType + "_" + promptType;
            if (likeStatusMap.containsKey(likeStatusKey)) {
                likeStatus = likeStatusMap.get(likeStatusKey);
                NotePadLog.info(TAG, "getLikeStatus likeStatusTemp has likeStatusKey: " + likeStatusKey + " likeStatus:" + likeStatus);
                if (isFormatTemplate(questionType)) {
                    Map<String, Object> jsonMap = JsonUtil2.jsonToMaps(likeStatus);
                    if (jsonMap != null && jsonMap.get(promptType) instanceof String) {
                        likeStatus = (String) jsonMap.get(promptType);
                        NotePadLog.info(TAG, "getLikeStatus likeStatusTemp format likeStatus:" + likeStatus);
                    }
                }
            }
        }
        NotePadLog.info(TAG, "getLikeStatus last likeStatus:" + likeStatus);

        return likeStatus;
    }

    public void onClickPrimary(String promptType, String promptName, EntityChatHistory chat, String styleFlag) {
        // Saves with status 0.
        loadHistoryAndSave(promptType, promptName, 0, "NA", chat, styleFlag);
    }

    public void cancelSummary() {
        if (messageStation == null) {
            return;
        }
        // Saves the page state; onLoaded later resumes from it.
        messageStation.saveWebViewState();
    }

    @Override
    public void onBuildLinkNoteFinish(int noteCount, List<LinkNoteCardConfig> config) {
        // Sends the link note configs to the page as JSON.
        NotePadLog.info(TAG, "link note finish: " + noteCount);
        if(agentWebView != null) {
            String linkInfo = JsonUtil2.toJson(config);
            agentWebView.setLanguage(linkInfo);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        NotePadLog.info(TAG, "onConfigurationChanged");
        if (yoYoFragment != null) {
            // Large editors in bottom-sheet mode hide the web shadow.
            boolean needHideWebShadow = isLargeScreenEditor() && agentMode == 1;
            yoYoFragment.setNeedHideWebShadow(needHideWebShadow);
            yoYoFragment.onConfigurationChanged(newConfig);
        }
        if (bottomSheetLayout != null && !CommonUtils2.isLargeScreen() && !CommonUtils2.isFoldExpanded()) {
            // 手机或者折叠屏折叠态：使用当前高度
            adjustPanelHeight(bottomSheetLayout.getHeight());
        }
        restoreSelectionIfNeeded();
    }

    /**
     * Copies an HTML clip with the plain text as fallback; when both are missing nothing happens.
     * Success reports status 1, and a runtime failure shows the error toast.
     */
    public void copyToClipboard(String resultJson) {
        NotePadLog.info(TAG, "addDataToClipboard");
        Map<String, Object> jsonMap = JsonUtil2.jsonToMaps(resultJson);
        if (jsonMap == null) {
            return;
        }
        String html = (String) jsonMap.get("html");
        String clipPlain = (String) jsonMap.get("plain");
        if (html == null && clipPlain == null) {
            return;
        }
        try {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newHtmlText("html", clipPlain, html));
            ToastUtil.showToast(RichTextUtils.getAppContext(), R.string.copy_success_tips, Toast.LENGTH_SHORT);
            sendStatusMessage(1);
        } catch (RuntimeException e) {
            ToastUtil.showToast(activity, R.string.copy_error_empty_path, Toast.LENGTH_SHORT);
            NotePadLog.error(TAG, "addDataToClipboard failed.");
        }
    }

    public void onTapItem(String promptType, String promptName, EntityChatHistory chat, String styleFlag) {
        NotePadLog.info(TAG, "onClickTapItem");
        if (handler == null) {
            return;
        }
        // Opens the history feedback dialog, highlighted, after this call returns.
        showDialogLater(promptType, promptName, chat, styleFlag, false, true);
    }

    public List<MeetingSummaryBean> getMeetingSummaryList() {
        return aiTaskListener.getMeetingSummaryBeanDataList();
    }

    /**
     * Page setup finished: for meeting list templates the saved station state is resumed after the
     * tab write.
     */
    public void onLoaded() {
        // 页面初始化完成通知
        NotePadLog.info(TAG, "onLoaded ShowState:"
                + getScreenMode() + "mQuestionType :" + questionType);
        String type = questionType;
        Consumer<Boolean> done = null;
        if (isInMeetingList(type)) {
            done = this::onStateChanged;
        }
        postDeferredCallback(type, done);
    }

    public List<MeetingSummaryBean> getMeetingSummaries() {
        return aiTaskListener.getMeetingSummaryBeans();
    }

    public void onVoiceBannedClicked() {
        NotePadLog.info(TAG, "onLocalVoiceBannedButtonClicked");
        if (handler != null) {
            // The offline meeting toast shows on the main thread.
            handler.post(this::showOfflineMeetingToast);
        }
    }

    public void setDefaultSummaryTemplate(String promptType) {
        NotePadLog.info(TAG, "setDefaultSummaryTemplate," + promptType);
        // Only summary templates are stored as the default.
        if (isSummaryTemplate(promptType)) {
            //保存缺省的录音总结样式的type
            SettingsUtils.setVoiceSummaryTemplateId(promptType);
        }
    }

    /**
     * Slides the bottom sheet down by its height over 300 ms after zeroing the spacer, and ignores
     * new calls while a hide runs. For example at value 0.25 an 800 px sheet is offset 600 px. On
     * end the listener runs and may close the panel.
     */
    public void startHiddenBottomSheetAnimation(AgentFinishListener listener) {
        if (animator != null && animator.isRunning()) {
            return;
        }

        adjustPanelHeight(0);
        animator = ValueAnimator.ofFloat(1f, 0f);
        int height = bottomSheetLayout.getHeight();
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float translationY = height * (1 - value);
                getBottomSheetLayoutOf(YoYoAssistantManager.this).setTranslationY(translationY);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setSaving(YoYoAssistantManager.this, false);
                if (listener != null) {
                    listener.onAnimationFinish();
                    if (listener.needFinishAgentNow()) {
                        setShowState(0);
                    }
                }
            }

            // Android also calls onAnimationEnd after a cancel; this sets the sheet fully offset
            // first.
            @Override
            public void onAnimationCancel(Animator animation) {
                setSaving(YoYoAssistantManager.this, false);
                if (getBottomSheetLayoutOf(YoYoAssistantManager.this) != null) {
                    getBottomSheetLayoutOf(YoYoAssistantManager.this).setTranslationY(height);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setAgentShowing(false);
                setSaving(YoYoAssistantManager.this, true);
            }

        });
        animator.start();
    }

    public void fetchAndShowContent() {
        getJsonContent(false, result -> {
            YoYoAssistantManager.this.sendWithCurrentSelection(result);
        });
    }

    /**
     * Side mode (2) gives "0", every other mode "1".
     */
    public String getStyleFlag(int agentMode) {
        if (agentMode == 2) {
            return SUMMARY_TEMPLATE_STYLE_FLAG_HALF;
        }
        return SUMMARY_TEMPLATE_STYLE_FLAG_FULL;
    }

    public void onWebViewReady() {
        // The page is told state 6 only while a fresh answer is being generated.
        if (yoYoFragment != null && barrierBypassed) {
            yoYoFragment.notifyWebViewState(6);
        }
    }

    public void setAgentLayout(float volume, boolean isVoiceType, boolean isFromWeb) {
        if (agentWebView != null) {
            agentWebView.setVoiceVolume(volume, isVoiceType, isFromWeb);
        }
    }

    public void setAgentVisible(boolean isVisible) {
        // Playback state is passed to the page only while a fresh answer is being generated.
        if (agentWebView != null && barrierBypassed) {
            agentWebView.setPlaying(isVisible);
        }
    }

    public void updateMeetingSummaryData(MeetingSummaryBean meetingSummaryBean) {
        aiTaskListener.updateMeetingSummaryData(meetingSummaryBean);
    }

    /**
     * Builds the guide pool by count, the selection's when there is one: meeting guides first
     * without a selection when recordings exist, writing guides for 0, then the 1, 2, 100 and 200
     * pools. Three are picked at random, or two plus pendingText2 when it is set and the count is
     * not 0; 120 characters, for example, pool general, basic and the 100 set.
     */
    public String getQaGuideList() {
        List<String> qaGuideList = new ArrayList<>();
        int count = 0;
        boolean hasSelection = false;
        if (editSelectionAttach != null && editSelectionAttach.isHasSelection()) {
            count = editSelectionAttach.getTextCount();
            hasSelection = true;
        } else {
            count = textCount;
        }
        List<String> tempList = new ArrayList<>();
        List<MeetingSummaryBean> summaryList = getMeetingSummaryList();
        if (!hasSelection && summaryList != null && !summaryList.isEmpty()) {
            tempList.addAll(qaGuideMeeting);
        }
        NotePadLog.info(TAG, "getQaGuideList" + " count: " + count + " hasSelection: " + hasSelection);
        if (count == 0) {
            tempList.addAll(new ArrayList<>(qaGuideWriting));
            NotePadLog.warn(TAG, "getQaGuideList empty tempList:" + tempList);
        }
        if (count >= 1) {
            tempList.addAll(new ArrayList<>(qaGuideGeneral));
            NotePadLog.warn(TAG, "getQaGuideList over 1 tempList:" + tempList);
        }
        if (count >= 2) {
            tempList.addAll(new ArrayList<>(qaGuideBasic));
            NotePadLog.warn(TAG, "getQaGuideList over 2 tempList:" + tempList);
        }
        if (count >= 100) {
            tempList.addAll(new ArrayList<>(guideItems));
            NotePadLog.warn(TAG, "getQaGuideList over 100 tempList:" + tempList);
        }
        if (count >= 200) {
            tempList.addAll(new ArrayList<>(qaGuide200));
            NotePadLog.warn(TAG, "getQaGuideList over 200 tempList:" + tempList);
        }
        int maxItems = 3;
        if (count != 0 && !TextUtils.isEmpty(pendingText2)) {
            qaGuideList.addAll(qaGuideSelector.getQaGuideList(2, tempList));
            qaGuideList.add(pendingText2);
            NotePadLog.info(TAG, "getQaGuideList add mQaGuideData");
        } else {
            qaGuideList.addAll(qaGuideSelector.getQaGuideList(maxItems, tempList));
        }
        NotePadLog.info(TAG, "getQaGuideList qaGuideList size:" + qaGuideList.size());

        return JsonUtil2.toJson(qaGuideList);
    }

    public void onSideAnimStart() {
        NotePadLog.info(TAG, "onSideAnimStart");
        changeBottomSheetExpandStateToHiddenWhenSideOpen();
    }

    public void setSelectionActive(boolean hasStarted) {
        this.hasStarted = hasStarted;
    }

    /**
     * Puts the sheet back to state 5 with no offset and no spacer while the side opens.
     */
    public void changeBottomSheetExpandStateToHiddenWhenSideOpen() {
        NotePadLog.info(TAG,"changeBottomSheetExpandStateToHiddenWhenSideOpen");
        if (yoYoFragment != null && bottomSheetLayout != null) {
            yoYoFragment.notifyWebViewState(5);
            bottomSheetLayout.setTranslationY(0);
            adjustPanelHeight(0);
        }
    }

    public String getQuestionType() {
        NotePadLog.info(TAG,questionType);
        return questionType;
    }

    public void setSummaryButton(boolean enable) {
        if (editFragment != null) {
            editFragment.changeSummaryButton(enable);
        }
    }

    public void setBottomSheetHidden(boolean isHidden) {
        this.isBottomSheetHidden = isHidden;
    }

    /**
     * Cancels first; coherence then hides loading and the assistant, other templates tell the page
     * 10.
     */
    public void handleTaskError() {
        cancelRequest();
        if (isCoherenceNote(questionType)) {
            NotePadLog.info(TAG, "coherence task error.");
            dismissLoading();
            chatHelper.dismissYoYo();
        } else if (yoYoFragment != null) {
            yoYoFragment.notifyWebViewState(10);
        }
    }

    public void setBottomSheetView(View view) {
        this.bottomPanel = view;
    }

    /**
     * Modes 1 and 2 pass different layout pairs, and big-screen folders get another pair in side
     * mode; other modes change nothing.
     */
    public void changeLayout(int mode) {
        if (mode == 1) {
            yoYoFragment.changeLayoutByWindowMode(7, 1);
        } else if(mode == 2) {
            if (Windows.isBigScreenFolder()) {
                yoYoFragment.changeLayoutByWindowMode(0, 3);
            } else {
                yoYoFragment.changeLayoutByWindowMode(0, 0);
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void setScreenWakeLock(boolean isWakeLock) {
        if (wakeLock == null) {
            powerManager = (PowerManager) RichTextUtils.getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "YoYoAssistantManager");
        }
        if (isWakeLock && wakeLock.isHeld()) {
            NotePadLog.info(TAG, "PowerManager WakeLock release");
            wakeLock.release();
            wakeLock = null;
            powerManager = null;
        } else if(!isWakeLock && !wakeLock.isHeld()){
            NotePadLog.info(TAG, "PowerManager WakeLock acquire");
            wakeLock.acquire();
        } else {
            NotePadLog.warn(TAG, "WakeLock is no change");
        }
    }

    // YOYO的界面切换
    public void changeShowPage(int target) {
        // Stores the page type and sends the matching data key to the page: the record session key
        // for 12 and 13, or "coherence", "overview" or "mindmap" plus the data's id, so coherence
        // key "k1" gives "coherencek1". Nothing happens without the page wrapper.
        if (agentWebView != null) {
            NotePadLog.info(TAG, "changeShowPage target " + target);
            cardType = target; // 这里是界面类型
            if (target == 13 || target == 12) {
                if (dataSupplier != null && dataSupplier.get() != null) {
                    agentWebView.sendVoiceEvent(dataSupplier.get().getKey(),
                            getStyleFlag(agentMode));
                }
            } else if(target == 20) { // 写作润色
                if (aiTaskListener != null) {
                    OptionItem optionItem = aiTaskListener.getCoherenceDataBean(false);
                    if (optionItem != null) {
                        agentWebView.sendVoiceEvent("coherence" + optionItem.getKey(),
                                getStyleFlag(agentMode));
                    }
                }
            } else if(target == 21) {
                if (aiTaskListener != null) { // 大纲
                    ChapterOverviewData chapterOverviewData = aiTaskListener.getOverviewDataBean(false);
                    if (chapterOverviewData != null) {
                        agentWebView.sendVoiceEvent("overview" + chapterOverviewData.getTaskId(),
                                getStyleFlag(agentMode));
                    }
                }
            }  else if(target == 22) { // 思维导图
                TextPair data = aiTaskListener.getMindMapDataBean(false);
                if (data != null) {
                    agentWebView.sendVoiceEvent("mindmap" + data.getFirst(),
                            getStyleFlag(agentMode));
                }
            }
        }
    }

    /**
     * The screen mode is agentMode: 0 closed, 1 bottom sheet, 2 side.
     */
    public int getScreenMode() {
        return agentMode;
    }

    public void setBottomSheetLayout(FrameLayout view) {
        this.bottomSheetLayout = view;
    }
}
