package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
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
import aitask.AiTaskListener;
import asr.ClickCardAsrHelper;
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

/**
 * yoyo助手相关管理类
 *
 */
public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {

    private final Activity activity;
    private final EditWebFragment editFragment;
    private final AiTaskListener aiTaskListener;
    private Supplier<RewriteResultBean> contextSupplier;
    private Supplier<RecordSession> recordSessionSupplier;
    private AiTaskHelper aiTaskHelper;
    private final Handler mainHandler;

    public YoYoFragment yoYoFragment;
    private AgentWebViewWrapper agentWebView;
    private KeywordsTask currentTask;
    private SweepDownAnimManager animationHelper;
    private VoiceCardInfoManager2 voiceCardInfoManager;
    private YoYoShowcaseManager chatHelper;
    private AssistantViewHelper viewHelper;
    private CoherenceProcessor coherenceController;
    /**
     * -1 means no card type has been chosen yet.
     */
    private int cardType = -1;
    private String lastResult;
    private String agentId;
    private int pageIndex;
    private View contentView;
    private View rootView;
    private int retryCount;
    private MessageStation messageStation;
    private String currentModule;
    private int textCount;
    private int itemCount;
    private BaseWebView webView;
    private String chatSessionId;
    private FrameLayout bottomSheetLayout;
    private AppendNoteManager appendNoteManager;
    private ViewGroup container;
    private View contentParentView;
    private String inputText;
    private String cacheContent;
    private WebShareManagerForText recordHelper;
    private String conversationId = "";
    private String modelName = "";

    private TextAttachBean attachBean;
    private TextAttachBean attachBean2;
    private TextAttachBean pageAttachBean;
    private String noteId;
    /**
     * Templates in this list count as abstract notes, the only ones whose success waits for the
     * follow-up abstract step.
     */
    public static final List<String> abstractTemplateIds = Arrays.asList("note-abstract-simple",
            "note-abstract-detail");
    private String contentDigest;
    private String cachedVoiceId;
    private String asrContent;
    private OptionItem coherenceData;
    private View bottomPanel;
    private List<RecordJsAsrMapData> asrMapDataList = new ArrayList<>();
    private AgentHost animationController;
    private boolean isFinished;
    private String noteContent;

    private ArrayList<String> segments;
    private View agentView;
    private TextAttachBean editSelectionAttach;
    private int agentMode = 0;
    private int lastAgentMode = 0;
    private boolean dataReady;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private boolean asrAborted = false;
    private ValueAnimator animator;
    private int lastIndex = 0;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;
    private int editingMode = 0;
    private int errorIndex = -1;
    private Button stopButton;
    private boolean hasStarted;
    private ChapterOverviewData overviewData;
    private long lastUpdateTime;
    private boolean isBottomSheetHidden;
    /**
     * This flag is volatile so a change made on one thread is seen right away by threads waiting
     * at the barriers.
     */
    private volatile boolean barrierBypassed;
    private int answerCount = 0;
    private final List<String> qaGuideWriting = Arrays.asList(HnNotePadApplication.getContext().getResources().getStringArray(R.array.qa_guide_array_writing));
    private final List<String> qaGuideGeneral = Arrays.asList(HnNotePadApplication.getContext().getResources().getStringArray(R.array.qa_guide_array_1));
    private final List<String> qaGuideBasic = Arrays.asList(HnNotePadApplication.getContext().getResources().getStringArray(R.array.qa_guide_array_2));
    private final List<String> guideItems = Arrays.asList(HnNotePadApplication.getContext().getResources().getStringArray(R.array.qa_guide_array_100));
    private final List<String> qaGuide200 = Arrays.asList(HnNotePadApplication.getContext().getResources().getStringArray(R.array.qa_guide_array_200));
    private final List<String> qaGuideMeeting = Arrays.asList(HnNotePadApplication.getContext().getResources().getStringArray(R.array.qa_guide_array_meeting));
    private String pendingText2 = "";
    private RandomQaSelector qaGuideSelector = new RandomQaSelector();
    private String lastParagraph = "";
    private String coherenceLoadTag = "";
    private boolean coherenceHasResult = false;
    private boolean coherenceHasError = false;

    private CoherenceProcessor.PushMessageCallback coherenceListener = new CoherenceProcessor.PushMessageCallback() {
        @Override
        public void onMidMessage(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, mid: " + message);
            pushCoherenceResult(YoYoAssistantManager.this, 0, message, getTemplateKey(YoYoAssistantManager.this),
                    "mid", "", "");
        }

        @Override
        public void onEndMessage(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, end: " + message);
            pushCoherenceResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                    "end", "", "");
        }

        @Override
        public void onInitialData(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, start: " + message);
            pushCoherenceResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                    "start", message, "");
        }

        @Override
        public void onFinalMessage(String message) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, revision: " + message);
            pushCoherenceResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                    "revision", "", message);
            // After the final revision the voice text is marked "end", which closes the coherence
            // run on the page.
            getAgentWrapper(YoYoAssistantManager.this).setVoiceText(getTemplateKey(YoYoAssistantManager.this), "end");
        }

        @Override
        public void processError(TaskResult2 errorResult) {
            NotePadLog.info("YoYoAssistantManager", "coherence push Paragraph, error: "
                    + (errorResult != null && errorResult.getLlmErrorType() != null
                    ? errorResult.getLlmErrorType().name() : ""));
            // Errors can arrive off the main thread, so the error notice is posted to the main
            // handler.
            getMainHandler(YoYoAssistantManager.this)
                    .post(() -> forwardPostErrorRemind(YoYoAssistantManager.this, errorResult));
        }
    };

    private final AgentCallback agentCallback = new AgentCallbackImpl(this);
    private boolean hasNewContent = false;

    /**
     * Timestamps use -1 to mean "not yet set"; the stream callbacks test for exactly -1 before
     * recording a start.
     */
    private long startTimeMillis = -1L;

    private long endTime = -1L;

    private long endTimeMillis = -1L;

    private long completeTime = -1L;

    private long resultTime = -1L;

    private static final String[] SUMMARY_TYPES = {
            "note-summary-general-report",
            "note-summary-brainstorming",
            "note-summary-interview",
            "note-summary-training-improvement",
            "note-summary-presentation-meeting",
            "agi-record-summary",
            "note-summary-call",
            "learn-class-notes"

    };
    public static final List<String> SUMMARY_TEMPLATE_LIST = Arrays.asList(SUMMARY_TYPES);
    public static final List<String> formatTemplateIds = Arrays.asList("note-format",
            "note-format-no-summary");
    private String questionType = "";
    private int requestCount = 0;

    private String absKeywords = "";
    private String voiceUuid = "";
    private String lastCardUuid = "";
    private boolean hasPendingSave = false;
    private Map<String, String> likeStatusMap = new HashMap<>();
    /**
     * The order matters: the error feedback options are looked up by their position in this array.
     */
    public static final int[] errorMessageIds = {
            R.string.llm_generate_inaccurate,
            R.string.llm_key_info_miss,
            R.string.llm_logic_error,
            R.string.llm_generate_slow,
            R.string.llm_format_error,
            R.string.llm_harm_info,
            R.string.llm_asr_error
    };
    private boolean aiPanelShown = false;
    private boolean editingStatus = false;
    private String pendingText = "";
    /**
     * Each barrier needs two parties, so its waiting step continues only once both sides reach it.
     */
    private final CyclicBarrier keywordsBarrier = new CyclicBarrier(2);
    private final CyclicBarrier checkBarrier = new CyclicBarrier(2);

    StreamingJsonParser2 chunkParser = new StreamingJsonParser2(new StreamingJsonParser2.Listener() {
        @Override
        public void onJsonObject(String result) {
            pushResult(YoYoAssistantManager.this, 0, result, getTemplateKey(YoYoAssistantManager.this), "mid");
        }
    });
    ClickCardAsrHelper streamSummary = new ClickCardAsrHelper(new ClickCardAsrHelper.StreamSummaryListener() {
        @Override
        public void onMidText(String midText) {
            chunkParser.feed(midText);
        }

        @Override
        public void onRevision(String text) {

            // Revision text is pushed only for polish templates and only in the China region;
            // elsewhere revisions are dropped and only the streamed mid chunks reach the page.
            if (isPolishTemplate(getTemplateKey(YoYoAssistantManager.this))) {
                if (CommonUtils2.isChinaRegion()) {
                    // One leading newline is stripped so the revised paragraph does not begin with
                    // a blank line; only a single newline is removed.
                    if (text.startsWith("\n")) {
                        text = text.substring(1);
                    }
                    pushCoherenceResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                            "revision", "", text);
                }
            }
        }

        @Override
        public void onRevisionEnd(String text) {
            if (isPolishTemplate(getTemplateKey(YoYoAssistantManager.this))) {
                if (CommonUtils2.isChinaRegion()) {
                    pushCoherenceResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                            "revision", "", "");
                }
            }
        }

        @Override
        public void onFinish() {
            getMainHandler(YoYoAssistantManager.this).postDelayed(() -> {
                pushCoherenceResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                        "end", "", "");
            }, 100L);
        }
    });

    private final ResultCallback2 keywordsCallback = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            // This assumes a non-null result; a null result here throws.
            NotePadLog.info("YoYoAssistantManager", "keywords onFinish:" + result.getStatus());
            if (result.getStatus() == TaskStatus.FAILED) {
                NotePadLog.info("YoYoAssistantManager", "KeywordsResult llmErrorType = " + result.getLlmErrorType());
            } else {
                // On success the keywords come from all the speech text collected in onResult,
                // joined with commas, for example "a,b,c".
                List<String> keywordsList = new ArrayList(
                        YoyoAssistantUtils.extractKeywords(getLastSpeech(YoYoAssistantManager.this)));
                setKeywords(YoYoAssistantManager.this, String.join(",", keywordsList));
            }
            // The collected speech is cleared on every finish, success or failure, so the next
            // keyword run does not append to old text.
            setLastSpeech(YoYoAssistantManager.this, "");
            onKeywordsFinished(YoYoAssistantManager.this);
            // The ready flag and the pending-task start run on the main thread, after the
            // background keyword step has finished.
            getMainHandler(YoYoAssistantManager.this).post(() -> afterKeywords());
        }

        private void afterKeywords() {
            setKeywordsReady(YoYoAssistantManager.this, true);
            if (isNewNoteFlag(YoYoAssistantManager.this)) {
                startPendingTask(YoYoAssistantManager.this);
            }
        }

        @Override
        public void onResult(TaskResult2 result) {
            // Chunks are appended in arrival order; the text is parsed for keywords only in
            // onFinish.
            setLastSpeech(YoYoAssistantManager.this, getLastSpeech(YoYoAssistantManager.this) + result.getContent());
        }
    };

    private final ResultCallback2 summaryCallback = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            // The pending buffer is cleared before the null check, so a partly buffered theme line
            // never carries over into the next task.
            setPendingValue(YoYoAssistantManager.this, "");
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "onFinish result == null");
                return;
            }

            if (CommonUtils2.isChinaRegion()) {
                // Queued document requests are cleared only in the China region.
                WelreVikKitHelper.getInstance().clearRequestsByType(getPendingTabCount(YoYoAssistantManager.this));
            }

            // The rewrite stream is finished and the parser reset on every finish, success or not,
            // so the next rewrite starts with no leftover partial JSON.
            if (isRewriteTemplate(getTemplateKey(YoYoAssistantManager.this))) {
                streamSummary.finish();
                chunkParser.reset();
            }
            if (isChapterOverviewRecall(getTemplateKey(YoYoAssistantManager.this))) {
                getOverviewController(YoYoAssistantManager.this).stop();
            }
            setLastHeight(YoYoAssistantManager.this, getSelectedIndex(YoYoAssistantManager.this));
            refreshUi(YoYoAssistantManager.this);
            if (result.getStatus() == TaskStatus.FAILED) {
                forwardPostErrorRemind(YoYoAssistantManager.this, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS && !isSummaryDone(YoYoAssistantManager.this)) {
                if (isAbstractNote(getTemplateKey(YoYoAssistantManager.this))) {
                    // Abstract notes post their follow-up to the main thread instead of pushing
                    // "end", and the pending task starts only when the loading flag is set.
                    getMainHandler(YoYoAssistantManager.this).post(() -> afterSummary());
                } else if (isSummaryTemplate(getTemplateKey(YoYoAssistantManager.this))) {
                    pushSummaryResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                            "end", "", "", "");
                } else if (isFormatTemplate(getTemplateKey(YoYoAssistantManager.this))) {
                    pushFormatResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
                            "end", "", "default");
                } else if (isChapterOverviewRecall(getTemplateKey(YoYoAssistantManager.this))) {
                    pushResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this), "end");
                }
                finishTask(YoYoAssistantManager.this);
            } else {
                NotePadLog.info("YoYoAssistantManager", "do nothing");
                // A failed or cancelled abstract run resets the keyword status so the abstract can
                // be requested again.
                if (isAbstractNote(getTemplateKey(YoYoAssistantManager.this))) {
                    NotePadLog.info("YoYoAssistantManager", "not success or cancel resetKeywordsStatus");
                    resetKeywordsStatus(YoYoAssistantManager.this);
                }
            }
            // Processing is cleared on every non-null result whatever its status, so the UI never
            // stays busy after a failure.
            setProcessing(YoYoAssistantManager.this, false);
            onResultFinished(YoYoAssistantManager.this);
        }

        private void afterSummary() {
            setAbstractReady(YoYoAssistantManager.this, true);
            if (isLoadingFlag(YoYoAssistantManager.this)) {
                startPendingTask(YoYoAssistantManager.this);
            }
        }

        @Override
        public void onResult(TaskResult2 result) {
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "onResult result == null");
                return;
            }
            String answer = result.getContent();
            if (answer != null) {
                if (!isSummaryDone(YoYoAssistantManager.this)) {
                    // The start time is set once, on the first non-null chunk; later chunks see a
                    // value other than -1 and leave it alone.
                    if (getStartTime(YoYoAssistantManager.this) == -1L) {
                        setStartTime(YoYoAssistantManager.this, System.currentTimeMillis());
                    }
                    // Chunks are buffered only for the general report template and only while not
                    // cancelled; every other template streams its chunks straight through.
                    if (!getCancelled(YoYoAssistantManager.this)
                            && "note-summary-general-report".equals(getTemplateKey(YoYoAssistantManager.this))) {
                        setPendingValue(YoYoAssistantManager.this, getPendingValue(YoYoAssistantManager.this) + answer);
                    }
                    // once the meeting theme line is complete, format the streamed answer
                    if (!getCancelled(YoYoAssistantManager.this)
                            && "note-summary-general-report".equals(getTemplateKey(YoYoAssistantManager.this))
                            && getPendingValue(YoYoAssistantManager.this).contains(getActivity(YoYoAssistantManager.this)
                            .getString(R.string.prompt_type_meeting_theme))
                            && getPendingValue(YoYoAssistantManager.this).contains("\n")
                            && !getPendingValue(YoYoAssistantManager.this).endsWith("：")) {
                        // After formatting, the buffer is cleared and processing is set, so later
                        // chunks start a new buffer and this branch fires again only when another
                        // complete theme line arrives.
                        answer = YoyoAssistantUtils.formatAnswer(getAgent(YoYoAssistantManager.this), answer,
                                getActivity(YoYoAssistantManager.this));
                        setProcessing(YoYoAssistantManager.this, true);
                        setPendingValue(YoYoAssistantManager.this, "");
                    }
                    // Rewrite templates go through the streaming summary helper, chapter overview
                    // recall through the overview controller, and every other template is pushed
                    // to the page as a raw "mid" chunk.
                    if (isRewriteTemplate(getTemplateKey(YoYoAssistantManager.this))) {
                        streamSummary.feedText(answer);
                    } else if (isChapterOverviewRecall(getTemplateKey(YoYoAssistantManager.this))) {
                        getOverviewController(YoYoAssistantManager.this).appendText(answer);
                    } else {
                        pushResult(YoYoAssistantManager.this, 0, answer, getTemplateKey(YoYoAssistantManager.this), "mid");
                    }
                    // The accumulated text grows with every chunk, including chunks that were
                    // formatted above.
                    setExtraInfo(YoYoAssistantManager.this, getAccumulatedText(YoYoAssistantManager.this) + answer);
                    if (TextUtils.equals(getTemplateKey(YoYoAssistantManager.this), "learn-class-notes")) {
                        setCurrentNoteId(getAccumulatedText(YoYoAssistantManager.this));
                    }
                    if (TextUtils.equals(getTemplateKey(YoYoAssistantManager.this), "note-summary-general-report")) {
                        setCurrentNoteId(getAccumulatedText(YoYoAssistantManager.this));
                    }
                }
            }
        }
    };

    private final ResultCallback2 qaMeetingCallback = new ResultCallback2() {

        @Override
        public void onFinish(TaskResult2 result) {
            setPendingValue(YoYoAssistantManager.this, "");
            if (result == null) {
                NotePadLog.error("YoYoAssistantManager", "qaMeetingResultCompleteListener onFinish result == null");
                return;
            }
            setLastHeight(YoYoAssistantManager.this, getSelectedIndex(YoYoAssistantManager.this));

            if (result.getStatus() == TaskStatus.FAILED) {
                forwardPostErrorRemind(YoYoAssistantManager.this, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS && !isSummaryDone(YoYoAssistantManager.this)) {
                pushQaMeetingEndResult(YoYoAssistantManager.this, 0, "", getTemplateKey(YoYoAssistantManager.this),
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
            String answer = result.getContent();
            if (answer != null) {
                if (!isSummaryDone(YoYoAssistantManager.this)) {
                    if (getStartTime(YoYoAssistantManager.this) == -1L) {
                        setStartTime(YoYoAssistantManager.this, System.currentTimeMillis());
                    }
                    pushQaMeetingResult(YoYoAssistantManager.this, 0, answer, getTemplateKey(YoYoAssistantManager.this),
                            "mid");
                    setExtraInfo(YoYoAssistantManager.this, getAccumulatedText(YoYoAssistantManager.this) + answer);
                }
            }
        }
    };

    private StringBuilder accumulatedText = new StringBuilder();

    RecallResultListener recallResultListener = new RecallResultListener() {
        @Override
        public void onPartialResult(String text) {
            pushResult(YoYoAssistantManager.this, 0, text, getTemplateKey(YoYoAssistantManager.this), "mid");
        }

        @Override
        public void onResult(String text) {
            pushResult(YoYoAssistantManager.this, 0, text, getTemplateKey(YoYoAssistantManager.this), "mid");
        }
    };

    private TaskListener plaudSummaryEventListener = new TaskListener() {
        private boolean isCurrentTask(AiTask task) {
            String taskNoteId = task.getNoteId();
            String taskRecordId = task.getRecordId();
            String taskTemplateId = task.getTemplateId();
            // A task counts as current only when its note id, record id and template id are all
            // non-empty and match this manager; events for any other task are ignored.
            return !TextUtils.isEmpty(taskNoteId) && !TextUtils.isEmpty(taskRecordId)
                    && !TextUtils.isEmpty(taskTemplateId)
                    && TextUtils.equals(getNoteId(YoYoAssistantManager.this), taskNoteId)
                    && TextUtils.equals(getRecordId(YoYoAssistantManager.this), taskRecordId)
                    && TextUtils.equals(getTemplateKey(YoYoAssistantManager.this), taskTemplateId);
        }

        private void showStartProgress() {
            if (getAgentWrapper(YoYoAssistantManager.this) == null) {
                return;
            }
            getAgentWrapper(YoYoAssistantManager.this).updateProgress(
                    SummaryUtils.getProgressText(getActivity(YoYoAssistantManager.this), 0),
                    SummaryUtils.getProgressTip(getActivity(YoYoAssistantManager.this)));
        }

        @Override
        public void onComplete(SummaryResult summaryResult) {
            NotePadLog.info("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete called");
            if (summaryResult != null && summaryResult.getTask() != null) {
                if (!isCurrentTask(summaryResult.getTask())) {
                    NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete not current\uff01");
                    return;
                }
                NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete show result\uff01");
                if (getAgentWrapper(YoYoAssistantManager.this) != null) {
                    getAgentWrapper(YoYoAssistantManager.this).showContent("markdown", summaryResult.getContent());
                    refreshUi(YoYoAssistantManager.this);
                    getAgentWrapper(YoYoAssistantManager.this)
                            .setVoiceText(getTemplateKey(YoYoAssistantManager.this), "end");
                }
                return;
            }
            NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onComplete error\uff01");
        }

        @Override
        public void onError(ErrorInfo2 errorInfo) {
            NotePadLog.info("YoYoAssistantManager",
                    "mPlaudSummaryEventListener onError called\uff0cerrorInfo\uff1a" + errorInfo);
            // Unlike onComplete, this does not check for a null error or task before reading the
            // task.
            if (!isCurrentTask(errorInfo.getTask())) {
                NotePadLog.info("YoYoAssistantManager", "mPlaudSummaryEventListener onError called\uff0cnot curent");
                return;
            }
            refreshUi(YoYoAssistantManager.this);
            YoYoAssistantManager.this.showSummaryError();
        }

        @Override
        public void onProcess(ProgressEvent progressEvent) {
            NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onProcess called");
            if (!isCurrentTask(progressEvent.getTask())) {
                NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onProcess, but not current!");
                return;
            }
            // Progress arrives as a fraction and is scaled to a whole percent, for example 0.456
            // becomes 45; the fraction is cut off, not rounded.
            int progress = (int) (progressEvent.getProgress() * 100.0F);
            if (getAgentWrapper(YoYoAssistantManager.this) != null) {
                getAgentWrapper(YoYoAssistantManager.this).updateProgress(
                        SummaryUtils.getProgressText(getActivity(YoYoAssistantManager.this), progress),
                        SummaryUtils.getProgressTip(getActivity(YoYoAssistantManager.this)));
            }
        }

        @Override
        public void onStart(AiTask task) {
            NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onStart called");
            if (!isCurrentTask(task)) {
                NotePadLog.error("YoYoAssistantManager", "mPlaudSummaryEventListener onProcess, but not current!");
                return;
            }
            if (getMainHandler(YoYoAssistantManager.this) != null) {
                // The first progress text, at 0 percent, is shown 200 ms after start; a progress
                // event that arrives sooner can later be overwritten by this 0.
                getMainHandler(YoYoAssistantManager.this).postDelayed(() -> showStartProgress(), 200L);
            }
        }
    };

    private ResultCallback2 qaGuideResultCallbackListener = new ResultCallback2() {
        @Override
        public void onFinish(TaskResult2 result) {
            // Results are handled on the shared thread pool; on any status other than success the
            // guide text is cleared, so no partial guide stays on screen.
            ThreadManager.getInstance().post(() -> {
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
            // Each chunk replaces the guide text instead of appending to it.
            ThreadManager.getInstance().post(() -> setQaGuideText(YoYoAssistantManager.this, result.getContent()));
        }
    };

    private static String currentRecordId;
}
