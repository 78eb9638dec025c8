package com.hihonor.notes.aigc.yoyoassistant.manager;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.gson.JsonArray;
import com.hihonor.aipluginengine.pdk.utils.terminal.NetworkUtil;
import com.hihonor.baselib.thread.ThreadPoolManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notes.aigc.AbstractTask;
import com.hihonor.notes.aigc.AigcTask;
import com.hihonor.notes.aigc.AigcTaskManager;
import com.hihonor.notes.aigc.CoherenceTask;
import com.hihonor.notes.aigc.KeywordsTask;
import com.hihonor.notes.aigc.MinutesTask;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.PolishTask;
import com.hihonor.notes.aigc.RecordSession;
import com.hihonor.notes.aigc.RewriteResultBean;
import com.hihonor.notes.aigc.RewriteTask;
import com.hihonor.notes.aigc.SelectionEditTask;
import com.hihonor.notes.aigc.TypesettingTask;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.overview.LlmChapterOverviewManager;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.AssistantReporter;
import com.hihonor.notes.aigc.yoyoassistant.MeetingInfo;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepMeshAnimManager;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.hihonor.notes.note.voicecard.manager.VoiceSweepMeshAnimManager;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.notes.report.SummaryReporter;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import notes.voice.AgentFinishListener;
import notes.voice.NoteDataBridge;
import logging2.NotePadLog;
import app.webbridge.VoiceCardJsInterface2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    private static final String TAG = "YoYoAssistantManager";
    private static final String KEY_CONTENT_DIGEST = "contentDigest";
    private static final String KEY_IS_CLICK_STOP = "isClickStop";
    private static final String BOTTMSHEET_TAG = "bottmsheet";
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

    private View entryView;
    private boolean entryViewVisible;
    private int lastHeight;
    private View agentView;
    private ViewGroup parentView;
    private boolean asrTextState;
    private KeywordsTask currentTask;
    private String contentDigest;
    private LlmChapterOverviewManager overviewManager;
    private WebShareManagerForText recordHelper;
    private OptionItem coherenceData;
    /**
     * Volatile because it is written before a task is generated and may be read from other
     * threads.
     */
    private volatile boolean barrierBypassed;
    private String asrContent;
    private String cachedVoiceId;
    private Button stopButton;
    private String noteId;
    private String inputText;
    private TextAttachBean attachBean;
    private TextAttachBean attachBean2;
    private String noteContent;
    // Selection to insert a translate result into
    private TextAttachBean editSelectionAttach;
    public YoYoFragment yoYoFragment;
    private BaseWebView webView;
    private int pageIndex;
    private AgentWebViewWrapper agentWebView;
    /**
     * -1 until a history entry is selected. It is passed as-is when a task is restored.
     */
    private int historyIndex = -1;
    private Map<String, String> likeStatusMap = new HashMap<>();
    private List<RecordJsAsrMapData> asrMapDataList = new ArrayList<>();
    private int agentMode = 0;
    private int lastAgentMode = 0;
    private boolean aiPanelShown = false;
    private String lastParagraph = "";
    private String coherenceLoadTag = "";
    private boolean asrContentLoaded = false;
    private boolean editingStatus = false;
    private boolean hasNewContent = false;
    private String questionType = "";
    private int qaCount = 0;
    private String voiceUuid = "";
    private String absKeywords = "";
    private boolean isFinished = false;
    private boolean hasPendingSave = false;
    private boolean cancelled = false;
    /**
     * Two parties: the history loader and one other waiter.
     */
    private final CyclicBarrier barrier = new CyclicBarrier(2);
    private final Activity activity;
    private SweepDownAnimManager animationHelper;
    private final Handler handler;
    private Supplier<RecordSession> dataSupplier;
    private Supplier<RewriteResultBean> contextSupplier;
    private NoteDataBridge aiTaskListener;
    private final EditWebFragment editFragment;
    private View rootView;
    private AppendNoteManager appendNoteManager;
    private AsrSettingsWindow eventListener;
    private VoiceCardJsInterface2 asrManager;
    private MessageStation messageStation;
    private CoherenceProcessor coherenceController;

    private void insertNoteValue(String taskType, JsWebBridge bridge, String noteValue) {
        // Empty or null converted output is dropped, so no blank fragment is ever inserted.
        if (TextUtils.isEmpty(noteValue)) {
            NotePadLog.warn(TAG, "insertToNoteWithMarkdown noteHtmlValue is null");
            return;
        }
        // A translate result goes at the end of the current selection, if there is one. Every
        // other task type appends at the end of the note.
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
            // A stored edit selection overrides the selection info taken from attachBean2, so a
            // translate result replaces the range the user was editing.
            if (editBean != null) {
                selectionInfo = editBean.getSelectionInfo();
            }
        }
        bridge.insertFragment(noteValue, "json", position, true, selectionInfo, "replace", isEditableFormatActive());
        // The selection is restored only for translate, after the fragment has been inserted.
        if (isTranslate) {
            restoreSelectionIfNeeded();
        }
    }

    /**
     * A missing attach bean becomes empty selection info, never null.
     */
    private void startPadSweepUp(VoiceSweepMeshAnimManager manager, String content) {
        TextAttachBean bean = getActiveAttachBean();
        manager.setReplaceInfo(content, bean == null ? "" : bean.getSelectionInfo());
        manager.startPadSweepUpAnimation(true);
    }

    /**
     * Moves the agent panel into the container for the current mode. When a fragment already
     * exists and the mode is unchanged, nothing is rebuilt.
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
            // Android does not let a view be added while it still has a parent, so the view is
            // detached from the old container before it is added to the new one.
            if (group.indexOfChild(view) != -1) {
                parentView.removeView(agentView);
            }
            parentView = (ViewGroup) rootView.findViewById(containerId);
            // If the new container is missing, the agent view has already been detached and stays
            // out of the layout. lastAgentMode is not updated either, so the next call tries the
            // switch again.
            if (parentView == null) {
                NotePadLog.info(TAG, "mParent null return");
                return;
            }
            prepareAgentView();
            changeLayout(agentMode);
            parentView.addView(agentView);
            EditWebFragment webFragment = editFragment;
            if (webFragment != null) {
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
        // Reached only on a successful mode switch or on first creation. The early returns keep
        // the previous mode.
        lastAgentMode = agentMode;
    }

    /**
     * Static accessors like this one expose private state and private methods to callers that hold
     * a manager reference.
     */
    static boolean isCancelled(YoYoAssistantManager manager) {
        return manager.cancelled;
    }

    static void setPageIndex(YoYoAssistantManager manager, int pageIndex) {
        manager.pageIndex = pageIndex;
    }

    /**
     * The hash covers only the selected text when there is a selection, and the whole content
     * otherwise. Changing the selection therefore changes the digest even when the note is the
     * same. A null coherenceData leaves the previous digest in place.
     */
    private void computeContentHash() {
        OptionItem data = this.coherenceData;
        if (data == null) {
            return;
        }
        if (data.hasSelection()) {
            contentDigest = CommonUtils2.getHash("SHA-256", this.coherenceData.getSelectionContent());
            return;
        }
        contentDigest = CommonUtils2.getHash("SHA-256", this.coherenceData.getContent());
    }

    private void insertToNoteWithMarkdown(JsWebBridge bridge, String taskType, String markdown) {
        if (bridge == null) {
            NotePadLog.error(TAG, "insertToNoteWithMarkdown webBridge is null");
            return;
        }
        // The markdown is converted to a slate value asynchronously. The insert happens in the
        // callback, and the last boolean is true only for "intelligent_creation".
        bridge.getSlateValueFromMarkdown(markdown, true, true, "intelligent_creation".equals(taskType),
                value -> insertNoteValue(taskType, bridge, value));
    }

    /**
     * Two tasks start together. The given task reports to summaryCallback, and a new keywords
     * task, which replaces currentTask, reports to keywordsCallback. Without a network, neither
     * task starts and the error path runs.
     */
    private void startTaskWithKeywords(Runnable runnable, AigcTask task, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            AigcTaskManager.getInstance().startTask(task, summaryCallback);
            currentTask = new KeywordsTask(noteId, noteContent, getTaskSource());
            AigcTaskManager.getInstance().startTask(currentTask, keywordsCallback);
            postQaMessage(0, "", questionType, "start");
            return;
        }
        showSimpleErrorTips(errorTips);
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
     * The runnable goes through runNoHistoryTask on the handler thread instead of running
     * directly.
     */
    private void postRunnable(Runnable runnable) {
        handler.post(() -> runNoHistoryTask(runnable));
    }

    private void restartLoading() {
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.setRecording(false);
            startLoading(true);
        }
    }

    /**
     * Without a network, only the error tips and error handling run, and no loading is shown.
     */
    private void startMeetingSummary(String errorTips, Runnable runnable) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            showSimpleErrorTips(errorTips);
            handleTaskError();
            return;
        }
        if (runnable != null) {
            handler.post(runnable);
        }
        startLoading(false);
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.notifyTaskStatus(questionType, "start");
        }
        // voiceUuid may hold several ids joined by "_"
        int voiceCount = voiceUuid.contains("_") ? voiceUuid.split("_").length : 1;
        SummaryReporter.reportSummaryStart(1, questionType, voiceCount);
        SummaryUtils.startSummary(noteId, voiceUuid, questionType, asrMapDataList, getVoiceCardSource());
    }

    /**
     * With replace, the current JSON content is fetched first and the animation starts in the
     * callback. Without replace, it starts at once.
     */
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
        return manager.consumePendingLength();
    }

    /**
     * When editing is active, the edited ASR text replaces the given text, and an empty edited
     * result cancels the replace. Nothing is done without a coherence processor.
     */
    private void clickStopAsrContent(String asrText) {
        CoherenceProcessor processor = this.coherenceController;
        if (processor != null) {
            if (editingStatus) {
                asrText = processor.getEditedAsrContent(asrText, cachedVoiceId);
                if (TextUtils.isEmpty(asrText)) {
                    NotePadLog.warn(TAG, "clickStopAsrContent get asrContent is empty.");
                    return;
                }
            }
            NoteDataBridge listener = aiTaskListener;
            if (listener != null) {
                // coherenceData must be set whenever a coherence processor exists, because its
                // record id is read here without a check.
                listener.replaceCoherenceAsr(coherenceData.getRecordId(), asrText, result -> onAsrReplaced(result));
            }
        }
    }

    /**
     * Decides between replaying the stored coherence result and running the task again. Every
     * fallback goes through postRunnable.
     */
    private void loadCoherenceHistory(String chatType, Runnable runnable, String loadTag) {
        EntityChatHistory history = queryChatHistory(noteId, chatType);
        if (history != null && !TextUtils.isEmpty(history.message)) {
            Map<String, String> historyData = parseHistoryData(history.data1);
            String digest = historyData.get(KEY_CONTENT_DIGEST);
            boolean isClickStop = Objects.equals(historyData.get(KEY_IS_CLICK_STOP), "true");
            // The digest is refreshed before the comparison, so a stale contentDigest from an
            // earlier note state cannot match stored history.
            updateDigest();
            boolean digestEqual = TextUtils.equals(contentDigest, digest);
            NotePadLog.info(TAG,
                    "load " + chatType + " last history, isHistoryCanceled:" + isClickStop + ", is new content:"
                    + hasNewContent + ", digest equal: " + digestEqual);
            // Same reuse rule as the summary history: the digest must match, and a user stop only
            // counts against reuse when there is no new content since.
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
                // All three restored paths must be non-empty. A partial restore falls back to
                // running the task again, so the UI never shows a half-restored coherence result.
                if (!webViewMessageEmpty && !asrContentEmpty && !beanListEmpty) {
                    lastParagraph = result.getWebPath();
                    asrContent = result.getAsrPath();
                    cachedVoiceId = result.getBeanPath();
                    this.coherenceLoadTag = loadTag;
                    // Only the loading view is restarted here. The restored paragraph, ASR content
                    // and voice id are stored in fields first, so they are set before the posted
                    // runnable runs.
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

    private void startQaTask(Runnable runnable, AigcTask task, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            // When qaCount is exactly 1, the meeting QA callback and message are used. Any other
            // count uses the plain summary QA path.
            if (qaCount == 1) {
                AigcTaskManager.getInstance().startTask(task, qaMeetingCallback);
                postQaMeetingMessage(0, "", questionType, "start");
                return;
            }
            AigcTaskManager.getInstance().startTask(task, summaryCallback);
            postQaMessage(0, "", questionType, "start");
            return;
        }
        showSimpleErrorTips(errorTips);
        handleTaskError();
    }

    private void startSweepUpAnimation(boolean show) {
        if (hasAnimManager()) {
            SweepMeshAnimManager animManager = getVoiceSweepAnim();
            // hasAnimManager is expected to guarantee a voice sweep manager here. A null fails
            // fast instead of being skipped.
            Objects.requireNonNull(animManager);
            animManager.startSweepUpAnimation(BOTTMSHEET_TAG, show);
        }
    }

    static VoiceCardJsInterface2 getAsrManager(YoYoAssistantManager manager) {
        return manager.asrManager;
    }

    static void applyButtonBackground(YoYoAssistantManager manager, HwButton button, boolean enabled, boolean highlight) {
        manager.postButtonBackground(button, enabled, highlight);
    }

    private void requestTabConfig(String tabType, Consumer<Boolean> consumer) {
        getJsonContent(false, content -> syncTabConfig(tabType, consumer, content));
    }

    private void insertText(String messageJson, String messageType) {
        LogUtils.info(TAG, "insertText messageType\uff1a" + messageType);
        // Intent codes and plain text are inserted as markdown. Summary responses that are not
        // markdown are inserted as a card, and every other card inserts its current JSON content
        // into the original note.
        if (!isSupportIntentCode(messageType) && !"text".equals(messageType)) {
            if (isSummaryResponse(messageType) && !isMarkdownContent(messageJson)) {
                NotePadLog.info(TAG, "insertText isSummaryResponse");
                if (TextUtils.isEmpty(messageJson)) {
                    LogUtils.error(TAG, "insertText messageJson is empty");
                    return;
                }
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
        // These reset steps run even on the card and JSON paths, whose inserts may still be
        // pending.
        setSummaryButton(false);
        setShowState(0);
        EditWebFragment webFragment = editFragment;
        if (webFragment != null) {
            webFragment.requestWebViewFocus();
        }
    }

    private void showHistory(EntityChatHistory history, String answerType) {
        AgentWebViewWrapper wrapper = agentWebView;
        if (wrapper != null) {
            wrapper.setRecording(false);
            agentWebView.updateAnswer(history.message, answerType, true);
        }
    }

    private void startTypesettingTask(Runnable runnable, TypesettingTask task, String source, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            AigcTaskManager.getInstance().startTask(task, summaryCallback);
            // attachBean is dereferenced here, so it must be set before a typesetting task starts.
            postChatMessage(0, "", questionType, "start", attachBean.getAttachCache(), source);
            return;
        }
        showSimpleErrorTips(errorTips);
        handleTaskError();
    }

    private void processInsertText(String content, String messageType) {
        if (!isMarkdownContent(content)) {
            content = getMarkdownValue(content, messageType);
            if (TextUtils.isEmpty(content)) {
                LogUtils.error(TAG, "processInsertText markdownValue is empty");
                return;
            }
        }
        // A final copy is needed because the anonymous listener captures it. The actual insert is
        // deferred until the hide animation finishes.
        String insertContent = content;
        AgentFinishListener listener = new AgentFinishListener() {
            @Override
            public boolean needFinishAgentNow() {
                return false;
            }

            @Override
            public void onAnimationFinish() {
                YoYoAssistantManager.runInsertText(YoYoAssistantManager.this, insertContent, messageType);
            }
        };
        // Screen mode 2 uses the agent animation. Every other mode hides the bottom sheet first.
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
     * Builds the task for a response type. It returns null for an unknown type, or for an overview
     * type when no overview manager is set. Callers must handle that null.
     */
    private AigcTask createTask(String taskType) {
        if (isAbstractResponse(taskType)) {
            AigcTask task;
            if (TextUtils.equals(taskType, "note-abstract-simple")) {
                // "note-abstract-simple" maps to level 0, and every other abstract type maps to
                // the detail variant with level 1.
                task = new AbstractTask(noteId, "note-abstract-simple", "simple", noteContent, 0, getTaskSource());
            } else {
                task = new AbstractTask(noteId, "note-abstract-detail", "detail", noteContent, 1, getTaskSource());
            }
            // The full note content is attached only outside the lite version. The same rule
            // applies to every edit task below.
            if (!CommonUtils2.isLiteVersion()) {
                task.setContent(noteContent);
            }
            return task;
        }
        if (isSummaryResponse(taskType)) {
            // inputText must be non-null here, because it is trimmed without a check.
            return new MinutesTask(noteId, resolveSummaryTemplate(), "0", inputText.trim(), getTaskSource());
        }
        boolean isTypesetting = isTypesettingResponse(taskType);
        String emptyText = "";
        if (isTypesetting) {
            TextAttachBean bean = this.attachBean;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new TypesettingTask(noteId, taskType, text, getTaskSource());
            if (!CommonUtils2.isLiteVersion()) {
                task.setContent(noteContent);
            }
            return task;
        }
        if (isSelectionEditResponse(taskType)) {
            TextAttachBean bean = attachBean2;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new SelectionEditTask(noteId, taskType, text, getTaskSource());
            if (!CommonUtils2.isLiteVersion()) {
                task.setContent(noteContent);
            }
            return task;
        }
        if (isRewriteResponse(taskType)) {
            TextAttachBean bean = attachBean2;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new RewriteTask(noteId, taskType, text, getTaskSource());
            if (!CommonUtils2.isLiteVersion()) {
                task.setContent(noteContent);
            }
            return task;
        }
        if (isPolishResponse(taskType)) {
            TextAttachBean bean = attachBean2;
            String text = bean != null ? bean.getNoteText() : emptyText;
            AigcTask task = new PolishTask(noteId, taskType, text, getTaskSource());
            if (!CommonUtils2.isLiteVersion()) {
                task.setContent(noteContent);
            }
            return task;
        }
        if (isCoherenceResponse(taskType)) {
            // coherenceData must be set before a coherence task is created.
            return new CoherenceTask(noteId, coherenceData.getRecordId(), coherenceData.getContent(), getTaskSource());
        }
        if (isOverviewResponse(taskType)) {
            LlmChapterOverviewManager manager = this.overviewManager;
            if (manager != null) {
                return new OutlineTask(noteId, manager.getContent(), this.overviewManager.getChapters(), getTaskSource());
            }
        }
        return null;
    }

    private void loadSummaryHistory(String chatType, String answerType, Runnable generateTask, Runnable showTask) {
        boolean isRunning = MeetingSummaryManager.getInstance().isRunning(chatType);
        boolean needGenerate = false;
        boolean needLoadHistory;
        // A summary that is already running for this chat type and can take this voice id is
        // joined instead of read from history. In that case neither history nor generation is
        // used, and only the show task may be posted.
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
                updateDigest();
                NotePadLog.info(TAG,
                        "load last history, isHistoryCanceled:" + isClickStop + ", is new content:" + hasNewContent);
                // History is reused only when three things hold: the stored digest equals the
                // current content digest, the last run was not stopped by the user unless new
                // content has arrived since, and the message is valid for the current question
                // type. Any other case generates again.
                if (TextUtils.equals(contentDigest, digest) && (!isClickStop || hasNewContent)
                        && isHistoryValid(history.message, questionType)) {
                    Handler mainHandler = handler;
                    if (mainHandler != null) {
                        mainHandler.post(() -> showHistory(history, answerType));
                        NotePadLog.info(TAG, "History matches, show history.");
                    }
                    // Restoring also replays the "hasShownDescendant" array from the stored
                    // message. If that key is missing, the listener is not told.
                    if (aiTaskListener != null) {
                        JsonArray array = JsonUtils2.getJsonArray(JsonUtils2.parseObject(history.message),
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
            // Set before the generate task runs, so code on other threads that reads this volatile
            // flag already sees the bypass while generation starts.
            barrierBypassed = true;
            generateTask.run();
        } else if (!isBackgroundTask(questionType) && showTask != null) {
            handler.post(showTask);
        }
        // Wait at most one second for the other side of the barrier
        try {
            // Both the history loader and one other party must reach this barrier, which has two
            // parties. Waiting is capped at one second. A timeout or interrupt breaks the barrier,
            // and with java.util.concurrent every later await then fails at once until the barrier
            // is reset. So after a timeout this wait no longer blocks.
            barrier.await(1L, TimeUnit.SECONDS);
        } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
            NotePadLog.error(TAG, "mBarrier await Exception");
        }
    }

    /**
     * The session starts right after the task is handed to the manager. Both are skipped when
     * there is no network.
     */
    private void startSessionTask(Runnable runnable, AigcTask task, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            AigcTaskManager.getInstance().startTask(task, summaryCallback);
            startSession();
            return;
        }
        showSimpleErrorTips(errorTips);
        handleTaskError();
    }

    static AgentWebViewWrapper getAgentWebView(YoYoAssistantManager manager) {
        return manager.agentWebView;
    }

    static void runDismissLoading(YoYoAssistantManager manager) {
        manager.dismissLoading();
    }

    /**
     * A missing stop button is ignored.
     */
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
     * Without a network, the coherence processor is never started.
     */
    private void startCoherence(Runnable runnable, String errorTips) {
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (runnable != null) {
                handler.post(runnable);
            }
            startLoading(false);
            NotePadLog.info(TAG, "isCoherenceResponse startCoherence.");
            coherenceController.startCoherence(noteId, getTaskSource());
            return;
        }
        NotePadLog.info(TAG, "isCoherenceResponse showSimpleErrorTips.");
        showSimpleErrorTips(errorTips);
        handleTaskError();
    }

    /**
     * History data is read on the thread pool, and the consumer is called from there. A null
     * consumer skips the read entirely.
     */
    private void loadHistoryAsync(EntityChatHistory history, Consumer<Map<String, String>> consumer) {
        if (consumer == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> readHistoryData(history, consumer));
    }

    /**
     * A new helper replaces any previous one on each call. The coherence and ASR lists are passed
     * in only when the question is a coherence one and the ASR content has already loaded.
     */
    private void initRecordHelper(String type) {
        recordHelper = new WebShareManagerForText(webView, activity, noteId, agentWebView);
        int typeCode = getQuestionTypeCode(type);
        recordHelper.setQuestionType(typeCode);
        if (isCoherenceResponse(questionType) && asrContentLoaded) {
            coherenceController.setAsrContent(asrContent);
            recordHelper.setCoherenceList(coherenceController.getCoherenceList());
            recordHelper.setAsrMapList(coherenceController.getAsrMapList());
        }
        recordHelper.start(typeCode);
    }

    static Activity getActivity(YoYoAssistantManager manager) {
        return manager.activity;
    }

    static MeetingInfo getAgentSummary(YoYoAssistantManager manager) {
        return manager.buildAgentSummary();
    }

    /**
     * Panel state 5 is treated as expanded. A missing fragment counts as not expanded.
     */
    private boolean isPanelExpanded() {
        YoYoFragment fragment = yoYoFragment;
        return fragment != null && fragment.getCurPanelState() == 5;
    }

    /**
     * The fields are joined with commas, so a value that contains a comma shifts the fields that
     * follow it.
     */
    private void reportMetrics(String noteId, String voiceId, String type, long length, long version) {
        String data = String.join(",", noteId, voiceId, type, Long.toString(length), Long.toString(version));
        AssistantReporter.report(activity, data);
    }
}
