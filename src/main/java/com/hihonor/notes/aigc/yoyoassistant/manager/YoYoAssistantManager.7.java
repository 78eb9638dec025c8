package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.aipluginengine.pdk.utils.terminal.NetworkUtil;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.AigcTask;
import com.hihonor.notes.aigc.MinutesTask;
import com.hihonor.notes.aigc.OutlineTask;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.overview.ChapterOverviewData;
import com.hihonor.notes.aigc.typesetting.TextAttachBean;
import com.hihonor.notes.aigc.wisdomabstract.ContentMatchUtil;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.webview.JsWebBridge;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SummaryIndexManager;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import asrcontent.AsrContentItem;
import logging2.NotePadLog;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    private static final String TAG = "YoYoAssistantManager";

    private static final int CONTENT_MIN_TEXT_STRICT = 200;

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
    public static final List<String> abstractTemplateIds = Arrays.asList(
            "note-abstract-simple",
            "note-abstract-detail");
    public static final List<String> SUMMARY_TEMPLATE_LIST = Arrays.asList(SUMMARY_TYPES);
    public static final List<String> formatTemplateIds = Arrays.asList(
            "note-format",
            "note-format-no-summary");

    private final Activity activity;
    private final Handler handler;
    private final EditWebFragment editFragment;
    private WebShareManagerForText recordHelper;

    private int cardType = -1;

    private int agentMode = 0;

    private boolean asrAborted = false;

    private TextAttachBean attachBean;

    private TextAttachBean attachBean2;

    private TextAttachBean editSelectionAttach;

    private AgentWebViewWrapper agentWebView;

    private int textCount;

    private String noteText;

    private String selectedText;

    private int selectedIndex = 0;

    private long startTimeMillis = -1;

    private long endTime = -1;

    private long endTimeMillis = -1;

    private long completeTime = -1;

    private long resultTime = -1;

    private String questionType = "";

    private String lastResult;

    private String absKeywords = "";

    private String contentDigest;

    private ChapterOverviewData overviewData;

    private boolean hasPendingSave = false;

    private String noteId;

    private String invalidReason;

    private AppendNoteManager appendNoteManager;
    private BaseWebView webView;
    private View agentView;

    private boolean editingStatus = false;

    private volatile boolean barrierBypassed = false;

    /**
     * A two-party barrier: one party is the caller thread waiting in checkZhRatio or
     * checkAsrContent, and the other is the submitted worker. A timeout breaks the barrier, and
     * every later await then fails at once until the barrier is reset.
     */
    private final CyclicBarrier checkBarrier = new CyclicBarrier(2);

    private void insertFreshSummary(JsWebBridge bridge, String templateId, String content, Boolean valid) {
        Handler h = this.handler;
        // Without a handler the insertion is dropped silently. The valid argument is not used
        // here.
        if (h == null) {
            return;
        }
        h.post(() -> this.insertJsonFragment(bridge, templateId, content));
    }

    private void completeNote() {
        postMeetingMessage(0, "", questionType, "end", buildAbstractTips(), "", absKeywords);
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

    public static boolean isInMeetingList(String id) {
        List<String> ids = com.hihonor.notes.aigc.meeting.TemplateManager.getInstance().getTemplateIds();
        // A missing or empty template list means no id is treated as a meeting template.
        if (CollectionUtils.isEmpty(ids)) {
            return false;
        }
        return ids.contains(id);
    }

    private void postTrackButtonClick(int action, Handler handler) {
        handler.post(() -> trackButtonClick(action));
    }

    private void applyEditSelection() {
        if (editFragment != null) {
            TextAttachBean bean = editSelectionAttach;
            if (bean != null && bean.isHasSelection()) {
                editFragment.setEditSelection(editSelectionAttach.getSelectionInfo());
            }
        }
    }

    private String buildVoiceUuid(String templateId, String noteId) {
        // The study lookup runs on a worker thread and is waited on for at most 200 ms. If it is
        // late or interrupted, isStudy stays false and the id is built without the study prefix.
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
        // For example, templateId "note-format" and noteId "42" give "studynote-format42" for a
        // study summary and "note-format42" otherwise.
        if (isStudy.get()) {
            return "study" + templateId + noteId;
        }
        return templateId + noteId;
    }

    /**
     * The result is null for types outside the four groups, so callers must handle a null list.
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

    private void reportFormatUsage() {
        if (isFormatTemplate(questionType)) {
            int textCount = attachBean != null ? attachBean.getTextCount() : 0;
            // The reported button value is 0 for plain "note-format" and 1 for every other format
            // template.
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
        int length = result.replace("**", "").length();
        this.lastResult = "";
        return length;
    }

    private void sendWithCurrentSelection(String instruction) {
        TextAttachBean bean = getTextAttachBean();
        if (bean != null) {
            sendMessageWithSelection(instruction, bean.getSelectionInfo());
        }
    }

    private void postReportFormatUsage(Handler handler) {
        handler.post(() -> reportFormatUsage());
    }

    private void updateButtonBackground(boolean isCard, boolean isListStyle, HwButton button) {
        Context context = activity;
        if (context == null) {
            return;
        }
        // Cards use the list-card background in list style and the AI list-card background
        // otherwise. Buttons that are not cards always use the default magic background.
        int backgroundRes = isCard
                ? isListStyle ? R.drawable.hwbutton_listcard
                : R.drawable.hwbutton_listcard_ai
                : R.drawable.hwbutton_default_magic;
        button.setBackground(context.getResources().getDrawable(backgroundRes));
    }

    private void reportWordCount(String templateId) {
        NotePadReporter.reportTemplateUsage(getTemplateIndex(templateId));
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
        // The result defaults to true, so if the worker does not reach the barrier within the
        // one-second wait, the check counts as passed rather than blocking the user.
        AtomicBoolean matched = new AtomicBoolean(true);
        String content;
        // Template types other than abstract and format check the selected text when the second
        // attach bean has a selection. Abstract and format always check the whole note text.
        if (!isAbstractNote(type) && !isFormatTemplate(type)) {
            TextAttachBean bean = attachBean2;
            content = bean != null && bean.isHasSelection() ? selectedText : noteText;
        } else {
            content = noteText;
        }
        String checkContent = content;
        ThreadManager.getInstance().submit(() -> checkRatioMatch(matched, checkContent));
        try {
            // The caller waits at most one second on the barrier. On timeout, interrupt or a
            // broken barrier, only an error is logged and the flag keeps whatever value it holds
            // at that moment.
            checkBarrier.await(1L, TimeUnit.SECONDS);
        } catch (BrokenBarrierException | InterruptedException | TimeoutException e) {
            NotePadLog.error(TAG, "mCheckValidBarrier isRatioMatch await Exception");
        }
        return matched;
    }

    /**
     * This runs on the worker side of the barrier. The await sits in finally, so the caller is
     * released even when a check throws; the flags the check did not reach keep their previous
     * values.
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
     * The first matching predicate wins, so the order of these checks decides the code when a type
     * matches more than one of them. A return value of -1 means no known type.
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

    private void setNoHistoryTask(Runnable noHistoryTask) {
        NotePadLog.info(TAG, "noHistoryTask run start.");
        // The flag is set before the task runs, so code reading it during the run already sees it
        // bypassed. It is volatile because other threads read it.
        barrierBypassed = true;
        noHistoryTask.run();
    }

    private void reportSummaryInfo(String templateId, int status, String title, String content, Map dataMap) {
        // Missing keys default to "", so the report still goes out with blank fields.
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
     * The digest covers the speaker content when AI is enabled and the detected text otherwise, so
     * switching that mode changes the hash even when the recording is the same.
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

    private void resetChatState() {
        setShowState(0);
        sendStatusMessage(5);
    }

    private void reportTranslateDuration() {
        // A value of -1 means no completion time has been recorded yet, so nothing is reported.
        if (completeTime == -1) {
            return;
        }
        resultTime = System.currentTimeMillis();
        NotePadReporter.reportInformationAigcTime(
                4, resultTime - completeTime, textCount, 0, 0);
        NotePadLog.info(TAG, "Report translate usage duration : " + (endTimeMillis - startTimeMillis));
    }

    private Map<String, String> parseHistoryData(String historyData) {
        Gson gson = new Gson();
        // Empty input and JSON that fails to parse both give an empty, immutable map. Callers must
        // not try to add entries to it.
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

    public int getTaskStatus() {
        return this.cardType;
    }

    public void sendMessage(String instruction, String eventName) {
        // An active session takes priority. An idle manager needs both an instruction and an event
        // name, and in any other state the call does nothing.
        if (isInActiveSession()) {
            fetchTextThen(instruction, fetched -> this.onTextFetched(fetched));
            return;
        }
        if (isIdle()) {
            if (!TextUtils.isEmpty(instruction) && !TextUtils.isEmpty(eventName)) {
                fetchTextThen(instruction, fetched -> this.onSummaryUpdated(instruction, eventName, fetched));
                return;
            }
            LogUtils.error(TAG, "messageValue is null or messageType is null");
        }
    }

    public void setRootView(View rootView) {
        this.agentView = rootView;
    }

    public boolean checkAiMeetingSummaryValid(boolean needToast) {
        if (activity == null) {
            NotePadLog.error(TAG, "checkIsAIMeetingSummaryValid mContext null");
            return false;
        }
        List<AsrContentItem> asrList = getAsrContentList();
        if (asrList.isEmpty()) {
            // No recordings at all is always invalid. The reason is stored in invalidReason even
            // when no toast is requested.
            String message = invalidReason = activity.getString(R.string.no_ai_toast_summary_no_audio);
            if (needToast) {
                showToast(message);
            }
            return false;
        }
        // The same two flags are shared by every item in the loop, so each item's check sees the
        // values left by the one before it.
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
            // The loop stops at the first item whose language is supported. Failures are collected
            // per item, so the summary is valid as long as one item gets through.
            AigcTask task = new MinutesTask(noteId, resolveSummaryTemplate(), "0", item.getContent(), getTaskScene());
            task.setContent(item.getContent());
            if (AigcAgent.getInstance().isLanguageSupported(task)) {
                break;
            }
            failReasons.add(activity.getString(R.string.detect_not_support_summary));
        }
        // The summary is rejected only when every item failed. For example, with 3 recordings
        // where 2 are too short and the third is supported, the loop breaks with 2 reasons, and
        // since 2 is less than 3 the result is valid. When it is rejected, the first reason
        // collected is the one shown.
        if (!failReasons.isEmpty() && failReasons.size() >= asrList.size()) {
            invalidReason = failReasons.get(0);
            if (needToast) {
                showToast(failReasons.get(0));
            }
            return false;
        }
        return true;
    }

    public void setShowState(int showState) {
        NotePadLog.info(TAG, "setShowState:" + showState + " mShowState:" + agentMode);
        // Setting the current state again does nothing, which keeps the panel from being rebuilt
        // or finished twice. State 0 finishes the agent, 1 uses the bottom sheet and 2 uses the
        // side frame. Other values only update the stored state and the fragment.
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
            switchPanelContainer(R.id.wisdom_note_bottomsheet_container);
        } else if (showState == 2) {
            switchPanelContainer(R.id.agent_side_frame_layout);
        }
    }

    public boolean checkTaskValid(String noteContent, boolean summarySheet) {
        if (noteContent == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        NotePadLog.info(TAG, "checkIsTaskValid");
        // The barrier is reset before any check runs, because a timeout from an earlier call
        // leaves it broken and every later await would fail immediately.
        checkBarrier.reset();
        boolean lengthOk = true;
        refreshYoYoData(noteContent);
        postStatusUpdate(noteContent);
        // The order of checks matters: the busy-task check (summary sheet only) comes first, then
        // network, then the checks for the template type. Types that match no branch are valid if
        // they get past the first two.
        if (summarySheet && AigcAgent.getInstance().preCheckPostTask(createTask(noteContent)).getStatus() == TaskStatus.BUSY) {
            showToast(activity.getString(R.string.llm_error_tips_task_block));
            return false;
        } else if (!NetworkUtil.isNetworkConnected(activity)) {
            showToast(activity.getString(R.string.toast_network_error));
            return false;
        } else if (isAbstractNote(noteContent)) {
            // Empty text next to a visible audio layout gets its own toast, which points to the
            // recording, before the generic minimum-length message.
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
            // Text over 10000 characters only shows a warning. It does not make the task invalid,
            // and the limit is formatted with grouping for the current locale.
            int beyond = 10000;
            if (textCount > beyond) {
                showToast(activity.getString(
                        R.string.toast_abstract_overmuch_words_1, NumberFormat.getIntegerInstance().format(beyond)));
            }
        } else if (isSummaryTemplate(noteContent)) {
            // Summaries are blocked while coherence tasks are running. Otherwise validity depends
            // entirely on the audio recordings, checked by checkAiMeetingSummaryValid.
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
     * This performs the same length, Chinese-ratio and language checks as checkSummaryValidAsr,
     * but for a single chapter overview, with outline-specific toasts.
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
        AigcTask task = new OutlineTask(noteId, overview.getRecordId(), overview.getRecordName(), getTaskScene());
        task.setContent(asrContent);
        if (!AigcAgent.getInstance().isLanguageSupported(task)) {
            showToast(activity.getString(R.string.detect_not_support_overview));
            return false;
        }
        return true;
    }

    public void showToast(String content) {
        // Toasts are always posted to the handler so they show on its thread. Without a handler
        // the message is dropped.
        Handler h = handler;
        if (h != null) {
            h.post(() -> showToast2(content));
        }
    }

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
        AigcTask task = new MinutesTask(noteId, resolveSummaryTemplate(), "0", asrContent, getTaskScene());
        task.setContent(asrContent);
        if (!AigcAgent.getInstance().isLanguageSupported(task)) {
            showToast(activity.getString(R.string.detect_not_support_summary));
            return false;
        }
        return true;
    }

    public void setAgentShowing(boolean showing) {
        updateAgentShowing(showing, true);
    }

}
