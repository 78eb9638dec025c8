package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.aipluginengine.pdk.utils.terminal.NetworkUtil;
import com.hihonor.android.os.BackgroundThreadEx;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.pelrivex.manager.config.RenderConfig;
import com.hihonor.notes.aigc.ErrorCode;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.TemplateManager;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepMeshAnimManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.AIChatHistoryData4Entity;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import task.MeetingTask;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import logging2.NotePadLog;
import network.stream.StreamingJsonParser2;
import notes.voice.AgentHost;
import notes.voice.NoteDataBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {

    public static final List<String> abstractTemplateIds = Arrays.asList("note-abstract-simple", "note-abstract-detail");
    private static final String[] SUMMARY_TYPES = {"note-summary-general-report", "note-summary-brainstorming", "note-summary-interview",
            "note-summary-training-improvement", "note-summary-presentation-meeting", "agi-record-summary", "note-summary-call",
            "learn-class-notes"};
    public static final List<String> SUMMARY_TEMPLATE_LIST = Arrays.asList(SUMMARY_TYPES);
    public static final List<String> formatTemplateIds = Arrays.asList(new String[]{"note-format", "note-format-no-summary"});
    private static String currentRecordId = null;
    private OptionItem coherenceData;
    private NoteDataBridge aiTaskListener;
    private CoherenceProcessor coherenceController;
    private int cardType = -1;
    private String noteId;
    private String chatSessionId;
    private Map<String, String> likeStatusMap = new HashMap<>();
    private MessageStation messageStation;
    private AgentWebViewWrapper agentWebView;
    private int agentMode = 0;
    private int answerCount = 0;
    private long startTimeMillis = -1;
    private long endTime = -1;
    private long completeTime = -1;
    private String questionType = "";
    private FrameLayout bottomSheetLayout;
    private AppendNoteManager appendNoteManager;
    private int pageIndex;
    private SweepDownAnimManager animationHelper;
    private final EditWebFragment editFragment;
    private YoYoShowcaseManager chatHelper;
    private BaseWebView webView;
    private TextAttachBean attachBean2;
    private String voiceUuid = "";
    private String absKeywords = "";
    private boolean hasPendingSave = false;
    private boolean aiPanelShown = false;
    private final Handler handler;
    private String pendingText = "";
    private String agentId;
    private boolean isBottomSheetHidden;
    /**
     * 流式JSON解析器，用于处理返回的JSON数据。
     */
    StreamingJsonParser2 chunkParser = new StreamingJsonParser2(new StreamingJsonParser2.Listener() {
        @Override
        public void onJsonObject(String jsonString) {
            YoYoAssistantManager manager = YoYoAssistantManager.this;
            YoYoAssistantManager.postQaMessageOf(manager, 0, jsonString, YoYoAssistantManager.getQuestionTypeOf(manager),
                "mid");
        }
    });
    /**
     * 累积的文本内容
     */
    private StringBuilder accumulatedText = new StringBuilder();
    private final Activity activity;
    private final AgentHost animationController;
    private View bottomPanel;
    private WebShareManagerForText recordHelper;
    private String cachedVoiceId;
    private volatile boolean barrierBypassed;

    static View getBottomPanelOf(YoYoAssistantManager manager) {
        return manager.bottomPanel;
    }

    static void refreshCardOf(YoYoAssistantManager manager) {
        manager.refreshCard();
    }

    private boolean isMeetingDataValid(String jsonData, String template) {
        if (!TemplateManager.getInstance().isNoteTemplateId(template)) {
            // 非会议模板固定返回true
            return true;
        }
        JsonObject jsonObject = JsonUtils2.parseJsonObject(jsonData);
        return null != jsonObject && 0 < jsonObject.size();
    }

    private void toggleDislikeItem(String recordId) {
        // The cache key ties a like status to one note, template and record, so the same record
        // under another template keeps its own status.
        String cacheKey = noteId + "_" + questionType + "_" + recordId;

        EntityChatHistory entityChatHistory = queryChatHistory(noteId, questionType);
        String rawStatus = null;
        // A stored history row with a message wins over the in-memory cache; with neither, the
        // status starts as "0" (neutral).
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
        // Format templates keep one status per style in a JSON map (for example
        // {"default":"0","business":"2",...}); other templates keep a single status string.
        if (YoYoAssistantManager.isFormatTemplate(questionType)) {
            Map statusMap = JsonUtil2.jsonToMaps(rawStatus);
            // An unparseable or empty stored map is replaced by a fresh map with all four styles
            // at "0" before toggling.
            if (statusMap == null || statusMap.size() == 0) {
                statusMap = createStyleCountMap();
            }
            // Toggling: any value other than "2" becomes "2" (disliked); "2" goes back to "0", so
            // a second tap clears the dislike.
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
        // Effectively final copies are needed because the lambda below captures them.
        final String finalStatus = responseStatus;
        final boolean finalDislike = dislikeStatus;
        // The callback runs on the handler's thread, while the lookup above may run on the calling
        // thread.
        handler.post(() -> sendLikeStatusCallback(finalStatus, cacheKey, finalDislike, entityChatHistory, recordId));
    }

    private void updateConfirmAction() {
        String voiceCardId;
        if (null == agentWebView) {
            return;
        }
        // When idle, only summary templates get a card id, and an existing id is left untouched
        // for every other template.
        if (isIdle()) {
            if (YoYoAssistantManager.isSummaryTemplate(questionType)) {
                String templateId = voiceUuid;
                // A voiceUuid containing "_" selects "insertText"; without one the card offers
                // "confirm".
                if (!templateId.contains("_")) {
                    voiceCardId = "confirm";
                } else {
                    voiceCardId = "insertText";
                }
                agentWebView.setVoiceCardId(voiceCardId);
            }
            return;
        }
        // In an active session the default is "confirm"; it becomes "replace" only when the tab
        // list already holds the tab matching the card type (13 summary, 20 coherence, 21
        // overview, 22 mind).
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
        manager.resetCard();
    }

    /**
     * This returns the activity's task id, not a tab count; 0 when there is no activity.
     */
    private int countPendingTabs() {
        return activity == null ? 0 : activity.getTaskId();
    }

    public static boolean isChapterOverviewRecall(String templateId) {
        return TextUtils.equals(templateId, "note-chapter-overview-recall-glm") || TextUtils.equals(templateId, "learn-chapter-overview");
    }

    private void handleMeetingSummaryLimit(String resultJson, String templateId, String elementJson) {
        if (TextUtils.isEmpty(elementJson)) {
            return;
        }

        ElementInfoBean elementInfo = JsonUtils2.fromJson2(elementJson, ElementInfoBean.class);
        // With no element info or no existing summary cards, the text is inserted without the
        // limit check.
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

    private void scheduleMainUpdate() {
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> YoYoAssistantManager.this.postReportFormatUsage(handler));
    }

    static String getQuestionTypeOf(YoYoAssistantManager manager) {
        return manager.questionType;
    }

    static void closeCardOf(YoYoAssistantManager manager) {
        manager.closeCard();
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
        manager.setCardLoading(loading);
    }

    /**
     * Only "note-format" with an animation controller gets a style index (1 to 4); everything
     * else, including unknown style keys, yields 0.
     */
    private int getFormatStyleIndex(String templateId, String styleKey) {
        if (!TextUtils.equals(templateId, "note-format") || animationController == null) {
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

    private void dispatchByTaskType() {
        // Card type 14 asks for confirmation in a dialog before replacing; every other type
        // replaces at once.
        if (cardType == 14) {
            showReplaceDialog();
        } else {
            replaceOriginalContent();
        }
    }

    private void loadHistoryAndSave(String resultText, String templateId, int pageIndex, String cardId, EntityChatHistory history, String recordId) {
        // Both loads start from the same history row; the summary report runs in a callback, so
        // its order relative to the chat history load is not fixed.
        loadHistoryAsync(history, historyObj -> YoYoAssistantManager.this.reportSummaryInfo(templateId,
            pageIndex, cardId, recordId, historyObj));
        loadChatHistoryAsync(resultText, history);
    }

    static FrameLayout getBottomSheetLayoutOf(YoYoAssistantManager manager) {
        return manager.bottomSheetLayout;
    }

    static void setCardVisibleOf(YoYoAssistantManager manager, boolean visible) {
        manager.setCardVisible(visible);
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
        manager.updateCardText(text, flag);
    }

    /**
     * Values are strings "0", matching the status values "0" and "2" used when toggling dislike.
     */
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
        Optional.ofNullable(BackgroundThreadEx.getHandler()).ifPresent(handler -> YoYoAssistantManager.this.postReportUsage(handler));
    }

    static int getAnswerCountOf(YoYoAssistantManager manager) {
        return manager.answerCount;
    }

    static void showCardOf(YoYoAssistantManager manager) {
        manager.showCard();
    }

    /**
     * Builds the initial like status: a per-style map of "0" for format templates, the plain
     * string "0" otherwise.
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
        manager.updateCard();
    }

    public static boolean isRewriteStyleTemplate(String templateId) {
        return isRewriteExpansionTemplate(templateId) || isShortenTemplate(templateId);
    }

    private void parseHistoryData(EntityChatHistory history, Consumer<Map<String, Object>> callback) {
        // A history row counts only when it has a message; otherwise, or when data1 is null, the
        // callback receives an empty immutable map.
        if (history != null && !TextUtils.isEmpty(history.message)) {
            NotePadLog.info("YoYoAssistantManager", "parse last msgId : " + history.messageId);
            Map<String, Object> data = Collections.emptyMap();
            if (history.data1 != null) {
                data = parseHistoryJson(history.data1);
            }
            callback.accept(data);
        } else {
            callback.accept(Collections.emptyMap());
        }
    }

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

    private EntityChatHistory queryChatHistory(String currentRecordId, String templateId) {
        // Coherence history is keyed by the coherence option's key and its selected flag; this
        // dereferences coherenceData, so it must be set for coherence templates.
        if (YoYoAssistantManager.isCoherenceNote(templateId)) {
            String voiceCardId = coherenceData.getKey();
            AIChatHistoryData4Entity aiChatHistoryData4Entity = new AIChatHistoryData4Entity();
            aiChatHistoryData4Entity.setVoiceUuid(voiceCardId);
            String recordTitle = JsonUtils2.toJson2(aiChatHistoryData4Entity);
            return AppDatabase.getDatabase().aigcHistoryDao()
                .queryCoherenceHistory(currentRecordId, templateId, recordTitle, "" + coherenceData.isSelected());
        } else if (!YoYoAssistantManager.isSummaryTemplate(templateId)) {
            return AppDatabase.getDatabase().aigcHistoryDao()
                .queryLatestHistory(currentRecordId, templateId);
        } else {
            // Summary history is further keyed by the current voiceUuid, serialized the same way
            // as for coherence.
            String voiceCardId = voiceUuid;
            AIChatHistoryData4Entity aiChatHistoryData4Entity = new AIChatHistoryData4Entity();
            aiChatHistoryData4Entity.setVoiceUuid(voiceCardId);
            String recordTitle = JsonUtils2.toJson2(aiChatHistoryData4Entity);
            return AppDatabase.getDatabase().aigcHistoryDao()
                .querySummaryHistory(currentRecordId, templateId, recordTitle);
        }
    }

    public static boolean isShortenTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-rewrite-shorten-style-default") || TextUtils.equals(templateId, "note-rewrite-shorten-style-formal")
            || TextUtils.equals(templateId, "note-rewrite-shorten-style-random") || TextUtils.equals(templateId, "note-rewrite-shorten-style-paper")
            || TextUtils.equals(templateId, "note-rewrite-shorten-style-humor") || TextUtils.equals(templateId, "note-rewrite-shorten-style-mail");
    }

    private void markRequestTime() {
        // Start and complete times are both reset to now, and endTime to -1 marks the request as
        // not yet finished.
        startTimeMillis = System.currentTimeMillis();
        completeTime = System.currentTimeMillis();
        endTime = -1;
    }

    static String getVoiceUuidOf(YoYoAssistantManager manager) {
        return manager.voiceUuid;
    }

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
                            YoYoAssistantManager.updateButtonState(YoYoAssistantManager.this, button, false, isMultiSelect);
                        } else {
                            selectedTextSet.add(text.toString());
                            YoYoAssistantManager.updateButtonState(YoYoAssistantManager.this, button, true, isMultiSelect);
                        }
                        // 更新可用状态
                        YoYoAssistantManager.updateEnabledState(YoYoAssistantManager.this, !selectedTextSet.isEmpty());
                    }
                }
            }
        });
    }

    /**
     * 是否为大屏折叠屏编辑态 折叠屏（横向分屏、全屏）
     */
    private boolean isLargeScreenEditor() {
        // Requires either a tablet outside multi-window or a horizontal-split-capable device, and
        // additionally a full-screen activity or the note editor.
        return ((CommonUtils2.isTabletDevice() && !CommonUtils2.isInMultiWindow(activity)) || CommonUtils2.isHorizontalSplitCapable())
            && (CommonUtils2.isFullScreenActivity(activity) || activity instanceof NoteEditorActivity);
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
     * Besides the fixed ids, any id from the meeting list also counts as a summary template.
     */
    public static boolean isSummaryTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-summary-general-report") || TextUtils.equals(templateId, "note-summary-training-improvement")
            || TextUtils.equals(templateId, "note-summary-presentation-meeting") || TextUtils.equals(templateId, "note-summary-interview")
            || TextUtils.equals(templateId, "note-summary-brainstorming") || TextUtils.equals(templateId, "agi-record-summary")
            || TextUtils.equals(templateId, "note-summary-call") || TextUtils.equals(templateId, "learn-class-notes")
            || isInMeetingList(templateId);
    }

    private void onConfirmDialogClick(HwCheckBox mCheckBox, DialogInterface dialogInterface, int i) {
        // The reminder is marked shown only when the checkbox is ticked and coherence data is
        // present.
        if (coherenceController != null && coherenceData != null && mCheckBox.isChecked()) {
            coherenceController.markReminderShown();
        }
        // The coherence JSON is cached only once; a non-empty cachedVoiceId is kept.
        if (coherenceController != null && TextUtils.isEmpty(cachedVoiceId)) {
            cachedVoiceId = coherenceController.getBeanCoherenceJson();
        }
        replaceOriginalContent();
    }

    private void saveHistoryAsync(boolean saveFinishedOnly, String content) {
        // Empty content is never saved; the save itself runs on a background thread.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        NotePadLog.info("YoYoAssistantManager", "save history, isClickStopFinished:" + saveFinishedOnly);
        ThreadManager.getInstance().submit(() -> YoYoAssistantManager.this.saveChatHistory(content, saveFinishedOnly));
    }

    private void postErrorRemind(TaskResult2 errorInfo) {
        if (activity == null || errorInfo == null) {
            return;
        }
        ErrorCode llmErrorType = errorInfo.getErrorType();
        NotePadLog.info("YoYoAssistantManager", "postErrorRemind llmErrorType = " + llmErrorType);
        // Cleared for every error, so only a LENGTH_LIMIT error leaves it set.
        barrierBypassed = false;
        String tips = null;
        // Law errors get a template-specific message; for templates outside these groups no toast
        // is shown but the task still ends in error.
        if (llmErrorType == ErrorCode.LAW_ERROR) {
            if (isAbstractNote(questionType)) {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_abstract_law_error);
            } else if (YoYoAssistantManager.isSummaryTemplate(questionType)) {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_summary_law_error);
            } else if (YoYoAssistantManager.isFormatTemplate(questionType) || YoYoAssistantManager.isRewriteTemplate(questionType)
                || YoYoAssistantManager.isCoherenceNote(questionType)) {
                tips = activity.getString(com.hihonor.notepad.R.string.toast_llm_law_error);
            }
        } else if (llmErrorType == ErrorCode.NET_ERROR || !NetworkUtil.isNetworkConnected(activity)) {
            tips = activity.getString(com.hihonor.notepad.R.string.toast_network_error);
        } else {
            // 内容超出限制不提示
            if (llmErrorType == ErrorCode.LENGTH_LIMIT) {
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

    private String prependSummaryTitle(String rawContent) {
        if (TextUtils.isEmpty(rawContent)) {
            LogUtils.error("YoYoAssistantManager", "addSummaryTitle value is empty");
            return rawContent;
        }
        JsonArray modifiedArray = new JsonArray();
        // Non-JSON or non-array input makes this parse throw; the null checks below do not cover
        // that.
        JsonArray originalArray = JsonParser.parseString(rawContent).getAsJsonArray();
        // An empty array is returned unchanged, without a title.
        if (originalArray != null && originalArray.isEmpty()) {
            LogUtils.warn("YoYoAssistantManager", "addSummaryTitle detailJsonArray is null");
            return rawContent;
        }

        // The title object, when built, always comes first, followed by the original items in
        // order.
        JsonObject headerObject = buildTitleJson(getPromptHint());
        if (headerObject != null) {
            modifiedArray.add(headerObject);
        }
        if (originalArray != null) {
            modifiedArray.addAll(originalArray);
        }

        return modifiedArray.toString();
    }

    /**
     * Reads a field from the JSON string nested under "content", e.g.
     * {"content":"{\"markdown\":\"x\"}"} with key "markdown" yields "x"; on any parse failure the
     * input string is returned as is.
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
        List<String> supportedIds = new ArrayList<>(
            Arrays.asList("docsummary", "mind", "translate", "stylelongger", "styleshorter", "stylenormal", "stylehumor",
                "styleoral", "stylesci", "stylemail", "stylerewrite", "stylesynonym", "textabstract", "textsummary",
                "intelligent_creation"));
        return supportedIds.contains(templateId);
    }

    private void insertJsonFragment(JsWebBridge webBridge, String jsonData, String dataType) {
        // The fragment replaces the current selection; focus is given back to the web view
        // afterwards so editing can continue.
        webBridge.insertFragment(jsonData, "json", "selection", false, dataType, "replace", isEditableFormatActive());
        if (editFragment != null) {
            editFragment.requestWebViewFocus();
        }
        sendStatusMessage(4);
    }

    private void showConfirmAnimation(String confirmText, String textType, boolean multipleSections) {
        // Mind maps never animate; they, and anything outside an active session, are sent as a
        // message directly.
        if (isInActiveSession()) {
            if (hasAnimManager()) {
                if (!TextUtils.equals(textType, "mindMap")) {
                    SweepMeshAnimManager voiceSweepAnim = getVoiceSweepAnim();
                    Objects.requireNonNull(voiceSweepAnim);
                    voiceSweepAnim.setConfrimInfo(confirmText, textType);
                    if (handler != null) {
                        // The 100 ms delay lets the sweep animation take the confirm info before
                        // the panel switches.
                        handler.postDelayed(() -> switchPanel(multipleSections), 100);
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
                    // Screen mode 2 uses the coloured start; other modes animate from the bottom
                    // sheet.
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
        agentWebView.queryVoiceText(text -> YoYoAssistantManager.this.notifyDialog(content, text));
    }

    static void setPendingTextOf(YoYoAssistantManager manager, String text) {
        manager.pendingText = text;
    }

    private void restoreSelectionIfNeeded() {
        if (attachBean2 != null && attachBean2.isHasSelection() && webView != null) {
            // The 50 ms delay gives the web view time before focus is requested again to restore
            // the selection.
            webView.postDelayed(() -> YoYoAssistantManager.this.requestWebFocus(), 50);
        }
    }

    public static boolean isFormatTemplate(String templateId) {
        return TextUtils.equals(templateId, "note-format") || TextUtils.equals(templateId, "note-format-no-summary");
    }
}
