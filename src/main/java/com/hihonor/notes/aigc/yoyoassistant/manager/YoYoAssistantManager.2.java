package com.hihonor.notes.aigc.yoyoassistant.manager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.ToastUtil;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.AnswerGuidanceTask;
import com.hihonor.notes.aigc.QaGuideRequestHandler;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.overview.LlmChapterOverviewManager;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.summary.TitleChild;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.RewriteResultBean;
import com.hihonor.notes.aigc.RecordSession;
import com.hihonor.notes.aigc.wisdomabstract.ContentMatchUtil;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.AIChatHistoryData4Entity;
import com.hihonor.notes.note.voicecard.manager.VoiceSweepMeshAnimManager;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.office.aigc.ui.FeedbackModuleCard;

import logging2.NotePadLog;
import ui.text.TextPair;
import notes.voice.AgentHost;
import notes.voice.NoteDataBridge;
import app.webbridge.VoiceCardJsInterface2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Bridges the assistant panel to note editing, AI task results and chat history for one note. The
 * static setters let code outside the instance write its private state.
 */
public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    /**
     * Index order matters: getSummaryType reads fixed positions. Index 5 is the AGI fallback and
     * index 0 the general fallback, so reordering this array changes which template is sent.
     */
    private static final String[] SUMMARY_TYPES = {"note-summary-general-report", "note-summary-brainstorming",
            "note-summary-interview", "note-summary-training-improvement", "note-summary-presentation-meeting",
            "agi-record-summary", "note-summary-call", "learn-class-notes"};
    private boolean isCardTobeUpdate;
    private ChapterOverviewData overviewData;
    private WebShareManagerForText recordHelper;
    private OptionItem coherenceData;
    private TextPair mindMapData;
    private volatile boolean needCheckTextCount;
    private Button submitButton;
    private String noteId;
    private String answerText;
    private TextAttachBean formatAttachBean;
    private TextAttachBean rewriteAttachBean;
    private TextAttachBean shortenAttachBean;
    private String inputText;
    private TextAttachBean qaAttachBean;
    private String selectionText;
    private int textCount;
    private int outputCount;
    private String chatSessionId;
    private AgentWebViewWrapper agentWebView;
    private int cardType = -1;
    private Map<String, String> likeStatusMap = new HashMap<>();
    private int answerCount = 0;
    private int selectedIndex = -1;
    private int lastHeight = -1;
    private int checkResult = 0;
    private String qaGuideText = "";
    private boolean hasNewContent = false;
    private long startTimeMillis = -1L;
    private long firstResponseTime = -1L;
    private long endTimeMillis = -1L;
    private String questionType = "";
    private String voiceUuid = "";
    private boolean aiPanelShown = false;
    private String pendingValue = "";
    private String pendingText = "";
    /**
     * Two parties meet here: the caller in checkAsrLengthAsync and the worker in checkRatioMatch.
     * Each waits at most one second, so a missing or slow partner breaks the barrier instead of
     * hanging.
     */
    private final CyclicBarrier checkBarrier = new CyclicBarrier(2);
    private final Activity activity;
    private final AgentHost agentHost;
    private SweepDownAnimManager animationHelper;
    private final Handler handler;
    private Supplier<RecordSession> dataSupplier;
    private Supplier<RewriteResultBean> contextSupplier;
    private NoteDataBridge aiTaskListener;
    private final EditWebFragment editFragment;
    private YoYoShowcaseManager chatHelper;
    private View rootView;
    private AppendNoteManager appendNoteManager;
    private MessageStation messageStation;
    private VoiceCardJsInterface2 asrManager;
    private VoiceCardInfoManager2 eventListener;
    private CoherenceProcessor coherenceController;
    private LlmChapterOverviewManager overviewController;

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
        appendNoteManager = new AppendNoteManager(activity, this);
        messageStation = MessageStation.getInstance(stationKey);
        this.asrManager = asrManager;
        this.eventListener = eventListener;
        refreshAbstractFormatData();
        loadSupplierData();
        coherenceController = new CoherenceProcessor(activity);
        coherenceController.setCancelFlagSupplier(() -> getSummaryFlag());
        overviewController = new LlmChapterOverviewManager();
        MeetingSummaryManager.getInstance().addEventListener(plaudSummaryListener);
    }

    static void setAiPanelShown(YoYoAssistantManager manager, boolean shown) {
        manager.aiPanelShown = shown;
    }

    /**
     * Shorten templates check the shorten bean and all other templates the rewrite bean. A null
     * bean counts as neither over the limit nor selected.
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
     * Resets the state on the main thread; the flag argument is not read.
     */
    private void onAsrReplaced(Boolean coherence) {
        Handler mainHandler = handler;
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> resetToDefaultState());
        NotePadLog.info("YoYoAssistantManager", "coherence replace asr completed.");
    }

    private void postAsrCompleted(Handler handler) {
        handler.post(() -> reportTranslateDuration());
    }

    static void setCardTobeUpdate(YoYoAssistantManager manager, boolean tobeUpdate) {
        manager.isCardTobeUpdate = tobeUpdate;
    }

    /**
     * Cards of type 12 or 13 are voice cards. They report the wave source only when an animation
     * manager exists; every other type reports the panel.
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
     * The branch order decides which tab gets replaced when a type matches more than one check:
     * coherence first, then summary, chapter overview and mind map. An unmatched type syncs with
     * an empty uuid. The consumer is always given TRUE before the sync, even when no listener
     * exists.
     */
    private void replaceTabJson(String mindMapJson, Consumer consumer, String tabJson) {
        String tabUuid;
        if (isCoherenceNote(questionType)) {
            if (aiTaskListener != null) {
                // Here coherenceData must be non-null; the same holds for overviewData and
                // mindMapData in the later branches.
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
                bridge.confirmOrReplaceTabJson(29, overviewData.getUuid(), tabJson);
            }
            tabUuid = overviewData.getUuid();
        } else if (isMindMapPrompt(questionType)) {
            tabUuid = mindMapData.getUuid();
            NoteDataBridge bridge = aiTaskListener;
            if (bridge != null) {
                bridge.confirmOrReplaceTabJson(32, tabUuid, mindMapJson);
            }
        } else {
            tabUuid = "";
        }
        consumer.accept(Boolean.TRUE);
        NoteDataBridge bridge = aiTaskListener;
        if (bridge != null) {
            bridge.syncTabConfigs(tabUuid);
        }
    }

    /**
     * Does nothing unless a start time was recorded (-1 means none). The elapsed time is end minus
     * start; for example, a start of 1000 and an end of 4500 reports 3500 ms.
     */
    private void reportTranslateUsage() {
        int textLength = 0;
        if (startTimeMillis == -1L) {
            return;
        }
        if (isAbstractNote(questionType)) {
            // inputText must be non-null for abstract notes; the other branches fall back to 0.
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
            textLength = Optional.ofNullable(coherenceData).map(OptionItem::getText)
                    .map(CharSequence::length).orElse(0);
        }
        endTimeMillis = System.currentTimeMillis();
        NotePadReporter.reportUsageEvent(getPromptCategory(questionType), endTimeMillis - startTimeMillis,
                textLength, outputCount, 0);
        int category = getPromptCategory(questionType);
        String type = questionType;
        long firstTime = firstResponseTime;
        long startTime = startTimeMillis;
        // First-response latency is firstResponseTime minus start, so it comes out negative if no
        // response time was ever set.
        NotePadReporter.reportDurationEvent(category, type, firstTime - startTime, endTimeMillis - startTime);
        NotePadLog.info("YoYoAssistantManager", "Report translate usage duration : "
                + (endTimeMillis - startTimeMillis));
    }

    /**
     * Shows loading for s3 before posting. Nothing is posted if no station exists.
     */
    private void postTextMessage(int index, String s1, String s2, String s3, String s4, String s5) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        tryShowLoading(s3);
        messageStation.postMessage(new MessageStation.TextMessage(index, s1, s2, s3, s4, s5));
    }

    static void setPendingText(YoYoAssistantManager manager, String text) {
        manager.pendingText = text;
    }

    /**
     * A null or unknown type falls back to the AGI summary when that feature is enabled, and to
     * the general report otherwise.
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
     * Each chosen reason is joined with a trailing ';', for example "a;b;". An empty set reports
     * "NA". Card feedback is reported and sent to the web view and is not saved as history.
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
            NotePadReporter.reportOnceEventWithMap(8, 2, reasonText, "", "", 0L, 0L, message, -1);
            agentWebView.notifyVoiceResult(sessionId, FeedbackModuleCard.parseMsgIdByData(message), "dislike");
            return;
        }
        loadHistoryAndSave(message, sessionId, 2, reasonText, history, title);
    }

    private void postUsageReport(Handler handler) {
        handler.post(() -> reportTranslateUsage());
    }

    private void postStatusMessage(int index, String s1, String s2, String s3) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        tryShowLoading(s3);
        messageStation.postMessage(new MessageStation.StatusMessage(index, s1, s2, s3));
    }

    private void quoteAndShowPanel() {
        quoteSelectedContent();
        startShowPanelAnimation();
    }

    static void setLastHeight(YoYoAssistantManager manager, int height) {
        manager.lastHeight = height;
    }

    /**
     * Returns null for an empty title, so callers must handle a missing title object.
     */
    private JsonObject getTitleJsonObject(String title) {
        if (TextUtils.isEmpty(title)) {
            LogUtils.warn("YoYoAssistantManager", "getTitleJsonObject title is null");
            return null;
        }
        List<TitleChild.Children> list = new ArrayList<>();
        list.add(new TitleChild.Children(title));
        return JsonUtils2.toJsonObject(new TitleChild(list));
    }

    /**
     * Skipping saves history with "NA" only for non-card feedback; card feedback is dropped.
     */
    private void onDislikeSkipped(boolean isCardFeedback, String message, String sessionId,
            EntityChatHistory history, String title, DialogInterface dialog, int which) {
        if (!isCardFeedback) {
            loadHistoryAndSave(message, sessionId, 2, "NA", history, title);
        }
    }

    /**
     * Inserts one received-answer row for the note and then trims old history. For a coherence
     * note, a failed file save returns before the insert, but hasNewContent is still set.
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
            history.data4 = JsonUtils2.toJson(entity);
        } else if (isCoherenceNote(questionType) && coherenceData != null && coherenceController != null) {
            AIChatHistoryData4Entity entity = new AIChatHistoryData4Entity();
            entity.setVoiceUuid(coherenceData.getKey());
            history.data4 = JsonUtils2.toJson(entity);
            if (!coherenceController.setHistoryData(coherenceData.getKey(), message, history)) {
                hasNewContent = true;
                NotePadLog.error("YoYoAssistantManager", "coherence save file failed.");
                return;
            }
            // Stored as the string "true" or "false".
            history.data6 = "" + coherenceData.isSelected();
            NotePadLog.info("YoYoAssistantManager", "coherence history saved.");
        }
        AppDatabase.getDatabase().aigcHistoryDao().insert(history);
        int deleted = clearAigcHistory();
        if (deleted > 0) {
            NotePadLog.info("YoYoAssistantManager", "delete history " + deleted + " for note : " + noteId);
        }
        hasNewContent = true;
    }

    private void postCardMessage(int index, String s1, String s2, String s3, String s4, String s5) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        tryShowLoading(s3);
        messageStation.postMessage(new MessageStation.CardMessage(index, s1, s2, s3, s4, s5));
    }

    static void setSelectedIndex(YoYoAssistantManager manager, int index) {
        manager.selectedIndex = index;
    }

    /**
     * Returns "" when there is no activity, for an empty type, and for types with no display name.
     * Unlike getSummaryType, "learn-class-notes" has no name here.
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
     * The home page restores editing. Every other page except "text" locks the editor.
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
     * Guidance is requested only for at least 200 characters. The selection count and selection
     * text are used when a selection exists, otherwise the whole note. A shorter text clears
     * qaGuideText.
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
        AnswerGuidanceTask task = new AnswerGuidanceTask(noteId, AnswerGuidanceTask.QA_GUIDE_TYPE, content,
                "summary");
        new QaGuideRequestHandler(qaGuideCallback).getFromCloudServer(task);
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
     * Blocks the calling thread for up to one second until the worker has set the flags. On
     * timeout, interrupt or a broken barrier it only logs and returns, so the flags may still hold
     * their old values.
     */
    private void checkAsrLengthAsync(String text, AtomicBoolean lengthFlag, AtomicBoolean ratioFlag) {
        // The task is submitted before await so that a second party exists to trip the barrier.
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

    private VoiceSweepMeshAnimManager getVoiceSweepAnim() {
        YoYoShowcaseManager helper = chatHelper;
        if (helper != null) {
            return helper.getVoiceSweepManager();
        }
        return null;
    }

    /**
     * Must reach await even after the ratio check so the caller is released. The flag is set first
     * so it is visible once the barrier trips.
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
        ToastUtil.getInstance().showToast(activity.getApplication(), message, 1);
    }

    private void postQaMeetingMessage(int index, String s1, String s2, String s3) {
        if (messageStation == null) {
            NotePadLog.error("YoYoAssistantManager", "postQaMeetingMessage messageStation not found.");
            return;
        }
        tryShowLoading(s3);
        messageStation.postMessage(new MessageStation.QaMeetingMessage(index, s1, s2, s3));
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
     * An empty slate JSON is logged and not inserted.
     */
    private void onNoteJsonReady(String noteJson) {
        if (TextUtils.isEmpty(noteJson)) {
            NotePadLog.warn("YoYoAssistantManager", "insertToNoteWithCard noteJsonValue is null");
            return;
        }
        onClickInsertToOriginal(noteJson);
    }

    /**
     * The positive button starts disabled; highlight applies the high-brightness colors to both
     * buttons. Nothing is shown without an activity or a dialog.
     */
    private void displayFeedbackDialog(boolean isCardFeedback, String message, String sessionId, boolean highlight,
            EntityChatHistory history, String title) {
        AlertDialog dialog;
        if (isCardFeedback) {
            dialog = showFeedbackDialog(message, sessionId, highlight);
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
     * The index and type arguments are ignored: the message always uses index 0 and the current
     * questionType.
     */
    private void postQaMeetingTipsMessage(int index, String s1, String s2, String s3, String s4, String s5,
            String s6) {
        MessageStation station = messageStation;
        if (station == null) {
            NotePadLog.error("YoYoAssistantManager", "postQaMeetingTipsMessage messageStation not found.");
            return;
        }
        station.postMessage(new MessageStation.QaMeetingTipsMessage(0, s1, questionType, s3, s4, s5, s6));
    }

    static void setChatSessionId(YoYoAssistantManager manager, String sessionId) {
        manager.chatSessionId = sessionId;
    }

    /**
     * Shows a toast only when the active bean is over its limit. The message depends on the
     * template type, and types that are not rewrite-style show none.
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
                    // Expansion and shorten each have their own plural string, chosen by count.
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

    private void insertToNoteWithCard(JsWebBridge bridge, String markdown) {
        if (bridge == null) {
            NotePadLog.error("YoYoAssistantManager", "insertToNoteWithCard webBridge is null");
            return;
        }
        bridge.getSlateValueFromMarkdown(markdown, true, false, false, value -> onNoteJsonReady(value));
    }

    private void refreshAgentWebView() {
        AgentWebViewWrapper webView = agentWebView;
        if (webView != null) {
            webView.refresh();
        }
    }

    /**
     * The index and type arguments are ignored, and loading is not shown here, unlike the other
     * post methods.
     */
    private void postMeetingTipsMessage(int index, String s1, String s2, String s3, String s4, String s5,
            String s6) {
        MessageStation station = messageStation;
        if (station == null) {
            NotePadLog.error("YoYoAssistantManager", "messageStation not found.");
            return;
        }
        station.postMessage(new MessageStation.MeetingTipsMessage(0, s1, questionType, s3, s4, s5, s6));
    }

    static String getPendingValue(YoYoAssistantManager manager) {
        return manager.pendingValue;
    }

    static void setCheckResult(YoYoAssistantManager manager, int result) {
        manager.checkResult = result;
    }
}
