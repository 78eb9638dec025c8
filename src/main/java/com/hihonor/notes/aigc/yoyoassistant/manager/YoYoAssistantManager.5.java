package com.hihonor.notes.aigc.yoyoassistant.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.Gson;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AbstractTask;
import com.hihonor.notes.aigc.AigcAgent;
import com.hihonor.notes.aigc.AigcTask;
import com.hihonor.notes.aigc.MinutesTask;
import com.hihonor.notes.aigc.RecordSession;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.coherence.CoherenceProcessor;
import com.hihonor.notes.aigc.coherence.OptionItem;
import com.hihonor.notes.aigc.meeting.MeetingSummaryManager;
import com.hihonor.notes.aigc.overview.LlmChapterOverviewManager;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.MeetingInfo;
import com.hihonor.notes.aigc.yoyoassistant.anim.SweepDownAnimManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.appendnote.AppendNoteManager;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.note.voicecard.entity.AIChatHistoryData4Entity;
import com.hihonor.notes.record.WebShareManagerForText;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import logging2.NotePadLog;
import network.stream.StreamingJsonParser2;
import notes.voice.summary.MeetingSummaryBean;
import notes.voice.NoteDataBridge;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import org.json.JSONException;
import org.json.JSONObject;

public class YoYoAssistantManager implements AppendNoteManager.LinkNoteListener {
    /**
     * Only the template ids in this list count as summary templates; add a new summary template
     * here or it will be treated as an ordinary prompt.
     */
    private static final String[] SUMMARY_TEMPLATE_IDS = {"note-summary-general-report", "note-summary-brainstorming",
        "note-summary-interview", "note-summary-training-improvement", "note-summary-presentation-meeting",
        "agi-record-summary", "note-summary-call", "learn-class-notes"};

    private final Activity activity;

    private final EditWebFragment editFragment;

    private CoherenceProcessor coherenceController;

    private LlmChapterOverviewManager overviewController;
    public YoYoFragment yoYoFragment;

    private View agentView;
    private View contentView;

    private String noteId;

    private SweepDownAnimManager animationHelper;

    private String inputText;

    private WebShareManagerForText recordHelper;

    private Supplier<RecordSession> dataSupplier;

    private NoteDataBridge aiTaskListener;

    private ArrayList<String> segments;

    private PowerManager powerManager;
    private AppendNoteManager appendNoteManager;

    private PowerManager.WakeLock wakeLock;

    private AgentWebViewWrapper agentWebView;

    // key = likeStatusKey, value = likeStatus
    private Map<String, String> likeStatusMap = new HashMap<>();

    private long lastUpdateTime;

    private String conversationId = ""; //会话id
    //大模型名字
    private String modelName = "";
    private int agentMode = 0;
    private int lastAgentMode = 0;

    private int retryCount;
    private int textCount;

    private String lastResult;

    private boolean asrAborted = false;

    private int lastIndex = 0;

    private int selectedIndex = -1;

    private int answerIndex = 0;

    private int errorIndex = -1;

    private ViewGroup container;

    private MessageStation messageStation;

    private final List<String> guideItems =
        Arrays.asList(HnNotePadApplication.J().getResources().getStringArray(
        R.array.qa_guide_array_100));

    private String contentDigest;

    private boolean coherenceHasResult = false;

    private boolean coherenceHasError = false;

    private OptionItem coherenceData;

    private String cachedVoiceId;

    private long startTimeMillis = -1L;

    private long endTimeMillis = -1L;

    private String questionType = "";

    private String voiceUuid = "";

    private String absKeywords = "";

    private String lastCardUuid = "";

    private final Handler handler;

    private String asrContent;

    /**
     * Every complete JSON object the streaming parser cuts out of the chunk stream is forwarded as
     * a "mid" message, so partial objects are never dispatched.
     */
    StreamingJsonParser2 chunkParser = new StreamingJsonParser2(new StreamingJsonParser2.Listener() {
        @Override
        public void onJsonObject(String json) {
            dispatchChunkMessage(YoYoAssistantManager.this, 0, json, getSourceTag(YoYoAssistantManager.this), "mid");
        }
    });

    /**
     * Tears down the assistant panel. It does nothing unless the container, fragment and content
     * view all exist, so a second call is a no-op once contentView and yoYoFragment have been
     * nulled.
     */
    private void finishAgent(){
        if (container == null || yoYoFragment == null || contentView == null) {
            return;
        }
        NotePadLog.info("YoYoAssistantManager","finishAgent");
        // Pending tasks are cancelled before the views are removed so late results have no panel
        // to land in.
        AigcAgent.getInstance().cancelTask("", countPendingTabs());
        asrAborted = false;
        // The mode is saved before teardown so the next open can restore it through
        // getLastAgentMode.
        lastAgentMode = agentMode;
        contentView.clearFocus();
        // The view is removed only if it is still a child, because removing a detached view would
        // do nothing useful and the container may already have dropped it.
        if (container != null && container.indexOfChild(contentView) != -1) {
            container.removeView(contentView);
        }
        if (coherenceController != null) {
            coherenceController.release();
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
        // The fragment is destroyed before its reference is cleared; after this the early return
        // at the top guards every later call.
        yoYoFragment.onDestroy();
        contentView = null;
        yoYoFragment = null;
        if (editFragment != null) {
            // User editing is restored before accessibility is recomputed, so the note regains
            // focus order with the panel closed.
            editFragment.restoreUserEdit();
            editFragment.setAccessibilityForAIPanel(getScreenMode() == 1, isPanelExpanded());
        }
        // 移除事件监听
        MeetingSummaryManager.getInstance().removeEventListener(summaryEventListener);


    }
    public static boolean isNoteCorrection(String promptName) {

        return TextUtils.equals(promptName, "note-correction");
    }




    /**
     * Sends the reverse of a like action: when the entry was liked, the new status is sent as a
     * question, otherwise it goes through the retry path. The result text is normalized first so
     * stored and sent text match.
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
     * Copies the current recording session into the fields used by summary requests. When there is
     * no supplier, or it returns null, the fields keep their previous values.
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
     * Picks the cached task that matches the current prompt type and takes its conversation id and
     * model name. Simple and detail abstracts get their own tasks, and everything else reads the
     * minutes task. Null values leave the old id and name in place.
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

    static void dispatchSummaryMessage(YoYoAssistantManager manager, int i, String str, String str2, String str3, String str4, String str5) {
        manager.postSummaryMessage(i, str, str2, str3, str4, str5);
    }


    /**
     * Only coherence notes have page content. Every other prompt type gets an empty map, so
     * callers must treat a missing "html" key as "no content".
     */
    private Map<String, String> collectPageContent() {
        Map<String, String> hashMap = new HashMap<>();
        if (isCoherenceNote(questionType)) {
            // Content is prepared before it is read, so the html and plain values both come from
            // the same asrContent.
            coherenceController.prepareContent(asrContent);
            hashMap.put("html", coherenceController.getHtmlContent());
            hashMap.put("plain", coherenceController.getPlainContent());
        }
        return hashMap;
    }

    /**
     * Returns true only when the message JSON has businessType equal to "note". Malformed JSON or
     * a missing key leaves the name empty, so the result is false.
     */
    private boolean isDislikeFromNote(String message) {
        String businessTypeName = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            businessTypeName = jsonObject.getString("businessType");
        } catch (JSONException e) {
            NotePadLog.error("YoYoAssistantManager", "isDislikeFromNote message get JSONException");
        }
        boolean isNoteBusinessType = "note".equals(businessTypeName);
        return isNoteBusinessType;
    }


    private void sendCancelLikeStatus(String likeStatus, String likeStatusKey, boolean isNeedSetLike,
                                      EntityChatHistory history, String message) {
        fetchHtmlContent(
            (value) -> sendLikeStatus(likeStatus, likeStatusKey, isNeedSetLike, history, message, value));
    }




    /**
     * Reloads the data the given prompt type needs. Unknown types load both the session data and
     * the abstract or format data.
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


    private void loadChatHistoryAsync(String message, EntityChatHistory entity) {
        ThreadManager.getInstance().submit(() -> {
            updateLikeStatus(entity, message);
        });
    }

    static int getErrorIndex(YoYoAssistantManager manager) {
        return manager.errorIndex;
    }

    static void dispatchQaMeetingMessage(YoYoAssistantManager manager, int i, String str, String str2, String str3) {
        manager.postQaMeetingMessage(i, str, str2, str3);
    }

    /**
     * Builds the history metadata as JSON. The digest is refreshed first so it describes the
     * current content. Start and end times are -1 until they are set, and isClickStop is stored as
     * the string "true" or "false".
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
        String str = gson.toJson(mapStr);
        return str;
    }

    public static boolean isSpecialPrompt(final String questionType) {
        return isPolishTemplate(questionType) || isRewriteStyleTemplate(questionType) || isFormatTemplate(questionType)
            || isAbstractNote(questionType) || isSummaryTemplate(questionType) || isChapterOverviewRecall(questionType);
    }

    /**
     * Cancelling a like reads the current status from the stored history row. When there is no
     * row, or its message is empty, it falls back to the in-memory map, and to "0" when the key is
     * not there either.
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
        // Format templates keep one status per style in a JSON map, so only the tapped style is
        // reset to "0". An empty or unparsable map starts from the default style map.
        if (isFormatTemplate(questionType)) {
            Map likeStatusMap = JsonUtil2.toMap(likeStatus);
            if (likeStatusMap == null || likeStatusMap.size() == 0) {
                likeStatusMap = createStyleCountMap();
            }
            isNeedSetLike = "1".equals(likeStatusMap.get(message));
            likeStatusMap.put(message, "0");
            finalLikeStatus = JsonUtil2.toJson(likeStatusMap);
        } else {
            // For every other template the status is the single value, and any status except "1"
            // means there is no like to clear.
            isNeedSetLike = "1".equals(likeStatus);
        }
        NotePadLog.info("YoYoAssistantManager", "processCancelLikeItem history finalLikeStatus：" + finalLikeStatus);
        String finalFinalLikeStatus = finalLikeStatus;
        boolean finalIsNeedSetLike = isNeedSetLike;
        // This runs on the caller's thread and the send is posted to the handler, so the HTML
        // fetch and the send happen on the handler's thread.
        handler.post(
            () -> sendCancelLikeStatus(finalFinalLikeStatus, likeStatusKey, finalIsNeedSetLike, entity, message));
    }

    /**
     * Coherence state is cleared before the validity check, so a rejected regenerate still leaves
     * the coherence result reset.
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
        // A JSON parse failure is only logged; the question then starts with an empty voice id and
        // style.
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

    static void dispatchMeetingTipsMessage(YoYoAssistantManager manager, int i, String str, String str2, String str3, String str4, String str5, String str6) {
        manager.postMeetingTipsMessage(i, str, str2, str3, str4, str5, str6);
    }

    /**
     * Builds meeting info and saves it under the minutes key. Session segments win over stored
     * participants, and an empty list is used when neither exists. A zero start time falls back to
     * the stored date and then to the current time, so the date is never left unset.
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
        MeetSummaryUtils.saveMeetingInfo(noteKey,meetingInfo);
        return meetingInfo;
    }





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
     * Deletes AIGC history rows of type 8 for this note and returns the number of rows removed. It
     * returns 0 when there are no template ids.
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
                .queryByVoiceData(noteId, 8, templateIds,
                    JsonUtils2.toJson2(params));
            // Coherence result files are deleted before their rows, because the rows are what list
            // the files.
            if (!list.isEmpty()) {
                NotePadLog.info("YoYoAssistantManager", "coherence clear history size: " + list.size());
                coherenceController.deleteHistoryFiles(list);
            }
            ret = AppDatabase.getDatabase().aigcHistoryDao()
                .deleteByVoiceData(noteId, 8, templateIds,
                    JsonUtils2.toJson2(params));
        } else if (isSummaryTemplate(questionType)) {
            // Voice-card summaries delete only the rows for the selected recording; otherwise
            // every row for these templates is cleared.
            if (selectMeetingSummaryBean != null && selectMeetingSummaryBean.isFromVoiceCard()) {
                String voiceUuid = selectMeetingSummaryBean.getVoiceUuid();
                params = new AIChatHistoryData4Entity();
                params.setVoiceUuid(voiceUuid);
                ret = AppDatabase.getDatabase().aigcHistoryDao()
                    .deleteByVoiceData(noteId, 8, templateIds,
                        JsonUtils2.toJson2(voiceUuid));
            } else {
                ret = AppDatabase.getDatabase().aigcHistoryDao()
                    .deleteByTemplateIds(noteId, 8,templateIds);
            }
        } else {
            ret = AppDatabase.getDatabase().aigcHistoryDao()
                .deleteByTemplateIds(noteId, 8,templateIds);
        }
        return ret;
    }

    static int getLastAgentMode(YoYoAssistantManager manager) {
        return manager.lastAgentMode;
    }

    static void dispatchMeetingMessage(YoYoAssistantManager manager, int i, String str, String str2, String str3, String str4, String str5, String str6) {
        manager.postMeetingMessage(i, str, str2, str3, str4, str5, str6);
    }

    /**
     * Maps a prompt type to a category code. Coherence and chapter overview share 9, and unknown
     * types fall back to the summary code 2.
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
     * Toggles a like. For format templates the toggle is per style: "1" becomes "0" and anything
     * else becomes "1". For other templates an existing "1" becomes "0"; otherwise the status is
     * set to "1".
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
            Map likeStatusMap = JsonUtil2.toMap(likeStatus);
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
     * Only coherence notes can replace the original content. When the reminder was dismissed
     * before, the replacement is posted straight away without the dialog.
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
        // The dialog is not shown if any of its views is missing from the layout.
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

    private String buildAbstractTips() {
        String hundredTips
            = activity.getResources().getString(R.string.wisdom_abstract_tips_2);
        String hundredAfterOneTips = activity.getResources().getString(R.string.wisdom_abstract_tips);
        // Suggested chapter count is one per 200 characters, for example 1050 characters gives 5.
        // Under 200 characters it gives 0.
        final int number = textCount / 200;
        String charNumberTips = activity.getResources()
            .getQuantityString(R.plurals.wisdom_abstract_tips_first_1, textCount,
            NumberFormat.getIntegerInstance().format(textCount));
        String checkNumberTips = activity.getResources()
            .getQuantityString(R.plurals.wisdom_abstract_tips_second, retryCount, retryCount);
        String suggestChapterNumberTips = activity.getResources()
            .getQuantityString(R.plurals.wisdom_abstract_tips_third, number, number);
        // The first attempt uses the shorter template, which has no retry count.
        if (retryCount == 0) {
            return String.format(Locale.ROOT, hundredTips, charNumberTips, suggestChapterNumberTips);
        }
        return String.format(Locale.ROOT, hundredAfterOneTips, charNumberTips, checkNumberTips, suggestChapterNumberTips);
    }

    public static boolean isMeetingTitleExtraction(String promptName) {
        return TextUtils.equals(promptName, "meeting_title_extraction");
    }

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
     * The feature counts as unavailable unless the screen is narrow and in landscape, and it is
     * always unavailable on tablets.
     */
    private boolean isFeatureUnavailable() {
        return !CommonUtils2.isNarrowScreen(activity) || !CommonUtils2.isLandscapeOrientation(
            activity)
            || CommonUtils2.isTabletDevice(activity);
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
}
