/*
 * Turns AI task events from MeetingSummaryManager into user notifications, saved results and
 * background resource holds. After registerTaskListener, onStart counts main tasks per note and
 * voice card in taskStates. Each finish, cancel or error adds a finish, and once finishes catch up
 * with starts, one final notification is sent and the entry is dropped. Completed results are
 * routed by template: they are saved as tab JSON or chat history, or used as titles. While tasks
 * run and the app is in background, a BraneTix resource and a timed wake lock are held.
 */
package com.hihonor.notes.aigc.meeting;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.baselib.permission.PermissionRequester;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.AiResult;
import com.hihonor.baselib.utils.AppStatusManager;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.meeting.utils.AiTitleHelper;
import com.hihonor.notes.aigc.meeting.utils.HiNoteJsExecutor;
import com.hihonor.notes.aigc.meeting.utils.SummaryUtils;
import com.hihonor.notes.aigc.meeting.utils.VoiceCardCallbackDispatcher;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;
import com.hihonor.notes.aigc.yoyoassistant.MeetSummaryUtils;
import com.hihonor.notes.aigc.yoyoassistant.manager.YoYoAssistantManager;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityChatHistory;
import com.hihonor.notes.note.voicecard.entity.AIChatHistoryData4Entity;
import com.hihonor.notes.note.voicecard.entity.RecordVoiceCardEntity;
import com.hihonor.notes.note.voicecard.entity.VoiceNotifyBean;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceNotifyHelper;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.SummaryIndexManager;

import logging2.NotePadLog;

import app.task.event.ErrorInfo2;
import app.task.event.ProgressEvent;
import app.task.event.SummaryResult;
import app.task.event.TaskListener;

import task.AiTask;

import note.callback.NoteEventListener;

import language.LanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务完成通知触发器
 * <p>
 * 本类的核心定位是监听任务的完成事件或者失败事件后，向最终用户触发通知
 */
public class BackgroundAiTaskManager {
    /**
     * Wake lock timeout: 20 minutes is 1,200,000 ms, passed to acquire so the lock lapses on its
     * own even if tryCancelRequestResource never runs.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(20);
    /**
     * Progress per note and voice card, keyed by getTaskKey as noteId_voiceId; an entry lives from
     * the first main-task start or addTabTaskResults call until its final notification is sent.
     */
    private final Map<String, TaskState> taskStates = new ConcurrentHashMap<>();
    /**
     * Set only inside the BraneTix connect callback and never set back to false here, so later
     * cancels still call unapplyForResourceUse.
     */
    private boolean resourceHeld;
    /**
     * Created once on the first resource request that reaches the connect callback and reused
     * after that; it is released only while held, so a second cancel leaves it alone.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Holds the registered NoteEventListener callbacks; title updates, saved-result events and
     * voice card entity lookups all go through it.
     */
    private final VoiceCardCallbackDispatcher voiceCardStore = new VoiceCardCallbackDispatcher();
    private final LinkedHashMap<String, AiTask> pendingTasks = new LinkedHashMap<>();
    /**
     * Created lazily by dispatchTaskResult on first need and then reused for every later markdown
     * conversion.
     */
    private HiNoteJsExecutor summaryHelper;

    /**
     * Ties resource holding to app visibility: foreground gives up the BraneTix resource and wake
     * lock, and background asks for them again if tasks are still running. Added by
     * addAppStatusListener and removed by unregisterAppStatusListener.
     */
    AppStatusManager.AppStatusListener appStatusListener = new AppStatusManager.AppStatusListener() {
        @Override
        public void onForeground() {
            NotePadLog.d("BackgroundAiTaskManager", "onAppForeground call");
            tryCancelRequestResource();
        }

        @Override
        public void onBackground() {
            NotePadLog.d("BackgroundAiTaskManager", "onAppBackground call");
            tryRequestResource();
        }
    };

    /**
     * Receives task events from MeetingSummaryManager only after registerTaskListener has run;
     * without that call no notification, save or resource hold happens here.
     */
    private TaskListener taskListener = new TaskListener() {

        @Override
        public void onCancel(AiTask task) {
            NotePadLog.d("BackgroundAiTaskManager", "onCancel called，info：" + task);
            if (task != null) {
                // A cancel counts as a finish, not a failure, so it advances finishCount without
                // adding a failed template; isCancel true makes a clean final state cancel the
                // notification instead of posting completion.
                task.endTime = System.currentTimeMillis();
                finishTask(task, null, true);
            }
        }

        @Override
        public void onComplete(SummaryResult result) {
            NotePadLog.d("BackgroundAiTaskManager", "onComplete called");
            if (result == null || result.getTaskInfo() == null) {
                NotePadLog.error("BackgroundAiTaskManager", "onComplete error！");
                return;
            }

            AiTask taskInfo = result.getTaskInfo();
            // endTime is stamped before reportTaskTime so costTime spans from the startTime set in
            // onStart to completion.
            taskInfo.endTime = System.currentTimeMillis();
            NotePadLog.d("BackgroundAiTaskManager", "onComplete taskInfo:" + taskInfo);
            // 上报任务时间统计
            reportTaskTime(taskInfo, result.getMarkdown());
            // The result is handed off for saving before finishTask counts this finish and may
            // post the final notification.
            dispatchTaskResult(taskInfo, result);
            finishTask(taskInfo, null, false);

            // 处理标题生成结果
            if (YoYoAssistantManager.isMeetingTitleExtraction(taskInfo.getTemplateId())) {
                NotePadLog.d("BackgroundAiTaskManager", "Title extraction task completed for key: " + taskInfo.getKey());
                // The task is removed from MeetingSummaryManager before the empty-result check, so
                // a blank title still frees its slot.
                MeetingSummaryManager.getInstance().removeTask(SummaryUtils.buildTaskKey(taskInfo.getVoiceId(), taskInfo.getTemplateId()));
                // 提取markdown内容作为标题
                String markdown = result.getMarkdown();
                if (TextUtils.isEmpty(markdown)) {
                    NotePadLog.warn("BackgroundAiTaskManager", "get summary title failed for task: " + taskInfo.getKey());
                    return;
                }
                // Surrounding whitespace is trimmed, e.g. "  Weekly sync\n" becomes "Weekly sync".
                String title = markdown.trim();
                // Only TitleTaskInfo carries a lock flag; any other AiTask is passed as unlocked.
                boolean locked = taskInfo instanceof TitleTaskInfo && ((TitleTaskInfo) taskInfo).isLocked();
                // 异步更新标题并通知UI
                AiTitleHelper.updateTitlesAsync(
                    taskInfo.getNoteId(), 
                    taskInfo.getVoiceId(), 
                    title,
                    locked,
                    // 上报笔记标题
                    mNoteTitle -> onNoteTitleResult(taskInfo, mNoteTitle),
                    // 上报录音卡片标题
                    mCardTitle -> onVoiceCardNameResult(taskInfo, mCardTitle)
                );
            }
        }

        // Forwards the card title produced by AiTitleHelper to the registered voice card
        // callbacks, scoped by note and voice id.
        private void onVoiceCardNameResult(AiTask taskInfo, String title) {
            voiceCardStore.updateVoiceCardNameUi(taskInfo.getNoteId(), taskInfo.getVoiceId(), title);
        }

        // Same as onVoiceCardNameResult, but for the note title.
        private void onNoteTitleResult(AiTask taskInfo, String title) {
            voiceCardStore.updateNoteTitleUI(taskInfo.getNoteId(), taskInfo.getVoiceId(), title);
        }

        @Override
        public void onError(ErrorInfo2 errorInfo) {
            NotePadLog.d("BackgroundAiTaskManager", "onError called，errorInfo：" + errorInfo);
            // An error without a task cannot be keyed to a TaskState, so it is only logged. The
            // failure is counted through finishTask, with no timing reported and no endTime
            // stamped.
            if (errorInfo != null && errorInfo.getTaskInfo() != null) {
                finishTask(errorInfo.getTaskInfo(), errorInfo, false);
            }
        }

        @Override
        public void onProcess(ProgressEvent event) {
            // Progress events are only logged; notifications change only on start and finish.
            NotePadLog.d("BackgroundAiTaskManager", "onProcess called");
        }

        @Override
        public void onStart(AiTask taskInfo) {
            NotePadLog.d("BackgroundAiTaskManager", "onStart called");
            // A null task is ignored before any timing or counting.
            if (taskInfo == null) {
                return;
            }
            taskInfo.startTime = System.currentTimeMillis();
            // 标题生成是静默任务，不触发通知
            if (YoYoAssistantManager.isMeetingTitleExtraction(taskInfo.getTemplateId())) {
                // Silent tasks still register the app status listener and may request resources,
                // but they never touch taskStates or send notifications.
                addAppStatusListener();
                return;
            }
            String key = getTaskKey(taskInfo);
            // Main tasks for the same note and voice card share one TaskState; e.g. two tasks
            // starting for note n1 and card v2 both land on key n1_v2 and leave startCount at 2.
            TaskState state = taskStates.computeIfAbsent(key, k -> new TaskState());
            state.startCount++;

            // 第一个主任务开始时发送Start通知
            if (state.startCount == 1) {
                // Later starts on the same key only raise startCount, so one processing
                // notification covers the whole group.
                sendStartNotification(taskInfo);
                addAppStatusListener();
            }
            // The tab map is updated on every start and on every finish, each time with that
            // task's tab key.
            NoteVoiceNotifyHelper.getInstance().updateTabMap(key, SummaryUtils.getTabKey(taskInfo.getTemplateId()));
        }

        // Counts one finish for the task's key. Once finishes reach starts, it posts the single
        // final notification, drops the key and tries to release the status listener. Finishes for
        // a key with no state are ignored.
        private void finishTask(AiTask taskInfo, ErrorInfo2 errorInfo, boolean isCancel) {
            String key = getTaskKey(taskInfo);

            // 标题生成是静默任务，不触发通知
            if (YoYoAssistantManager.isMeetingTitleExtraction(taskInfo.getTemplateId())) {
                return;
            }
            TaskState state = taskStates.get(key);

            if (state == null) {
                NotePadLog.d("BackgroundAiTaskManager", "state is null");
                return;
            }

            // Example: with startCount 2, the first finish makes finishCount 1 and returns below;
            // the second makes it 2 and reaches the final notification.
            state.finishCount++;

            // 记录失败的模板
            if (errorInfo != null) {
                // Failed templates are collected in finish order and later supply the names in an
                // aggregated error notification.
                state.failedTemplateIds.add(taskInfo.getTemplateId());
                // 仅有一个主任务时保存错误信息用于展示
                if (state.startCount == 1) {
                    state.errorInfo = errorInfo;
                }
            }
            NoteVoiceNotifyHelper.getInstance().updateTabMap(key, SummaryUtils.getTabKey(taskInfo.getTemplateId()));
            // 检查是否所有主任务都完成了
            if (!state.isFinished()) {
                NotePadLog.d("BackgroundAiTaskManager", "state is not finished " + state.finishCount);
                return;
            }

            // 所有主任务完成，触发最终通知
            triggerFinalNotification(state, taskInfo, isCancel);

            // 清理状态
            taskStates.remove(key);
            // Listener removal is tried only after the state is gone, and
            // unregisterAppStatusListener still keeps it while MeetingSummaryManager has any task.
            unregisterAppStatusListener();
        }
    };

    /**
     * Private so the holder's INSTANCE is the only instance.
     */
    private BackgroundAiTaskManager() {

    }

    // 单例实例
    public static BackgroundAiTaskManager getInstance() {
        // The holder class is loaded on the first call, so the instance is built lazily and once,
        // through JVM class initialization.
        return BackgroundAiTaskManagerHolder.getInstance();
    }

    /**
     * 分发任务结果
     */
    private void dispatchTaskResult(AiTask task, SummaryResult result) {
        // Coherence-note and mind-map results skip markdown conversion: their markdown is saved as
        // is, with scene 32 for coherence notes and 31 for mind maps.
        if (YoYoAssistantManager.isCoherenceNote(task.getTemplateId()) || YoYoAssistantManager.isMindMapPrompt(task.getTemplateId())) {
            // Removed from MeetingSummaryManager before unregisterAppStatusListener below, so
            // hasTasks can already be false when this was the last running task.
            MeetingSummaryManager.getInstance().removeTask(SummaryUtils.buildTaskKey(task.getVoiceId(), task.getTemplateId()));
            int scene = 0;
            if (YoYoAssistantManager.isCoherenceNote(task.getTemplateId())) {
                scene = 32;
            } else if (YoYoAssistantManager.isMindMapPrompt(task.getTemplateId())) {
                scene = 31;
            }

            // Only voice card sourced tasks are saved, with the save posted to the main thread;
            // other sources still remove the task and try to release the listener.
            if ("js_voice_card".equals(task.getSource())) {
                // scene is reassigned above and so is not effectively final; the lambda needs this
                // final copy.
                final int tmpScene = scene;
                ThreadManager.getInstance().postToMain(() -> saveSummaryJson(tmpScene, task, result));
            }
            unregisterAppStatusListener();
            return;
        }

        // Every other template goes through HiNoteJsExecutor, which hands the converted JSON
        // string back asynchronously to onSummaryResult.
        if (summaryHelper == null) {
            summaryHelper = new HiNoteJsExecutor(HnNotePadApplication.getInstance());
        }

        summaryHelper.getSlateValueFromMarkdown(result.getMarkdown(), true, true, false, resultJsonStr -> {
            onSummaryResult(task, result, resultJsonStr);
        });
    }

    /**
     * Wraps the converted array as hasShownDescendant in an object with fixed showDone, state and
     * theme fields, then saves by template. Summaries go to chat history and, for voice card
     * tasks, to tab scene 30. Chapter overview recall goes to scene 29 for any source. Other
     * templates save nothing. The listener release runs in every case.
     */
    private void onSummaryResult(AiTask task, SummaryResult result, String resultJsonStr) {
        NotePadLog.error("BackgroundAiTaskManager", "resultJsonStr:" + LanguageUtils.format(resultJsonStr));
        JsonArray jsonArray = JsonUtils2.toJsonArray(resultJsonStr);
        JsonObject resultJson = new JsonObject();
        resultJson.add("hasShownDescendant", jsonArray);
        resultJson.addProperty("showDone", Boolean.TRUE);
        resultJson.addProperty("state", "end");
        resultJson.addProperty("theme", "default");

        if (YoYoAssistantManager.isSummaryTemplate(task.getTemplateId())) {
            saveHistory(
                JsonUtils2.toJson2(resultJson),
                task.getNoteId(),
                task.getVoiceId(),
                task.getTemplateId(),
                task.getType(),
                task);

            // Removal comes after the history insert is queued and before the tab JSON save
            // finishes.
            MeetingSummaryManager.getInstance().removeTask(SummaryUtils.buildTaskKey(task.getVoiceId(), task.getTemplateId()));

            if ("js_voice_card".equals(task.getSource())) {
                // 摘要结果保存到json
                VoiceCardUtils.saveVoiceTabJson(
                    30,
                    task.getNoteId(),
                    task.getVoiceId(),
                    getVoiceCardEntity(task.getNoteId(), task.getVoiceId()),
                    JsonUtils2.toJson2(jsonArray),
                    task.getTemplateId(),
                    success -> {
                        // Indexing is decided only after the tab JSON save reports its result.
                        dispatchSummaryIndex(task, result, success);
                    });
            }

        } else if (YoYoAssistantManager.isChapterOverviewRecall(task.getTemplateId())) {
            // Inside this branch the check always holds, so scene is 29.
            int scene = -1;
            if (YoYoAssistantManager.isChapterOverviewRecall(task.getTemplateId())) {
                scene = 29;
            }

            MeetingSummaryManager.getInstance().removeTask(SummaryUtils.buildTaskKey(task.getVoiceId(), task.getTemplateId()));

            // No completion callback is passed, so chapter results are neither indexed nor
            // reported to voiceCardStore.
            VoiceCardUtils.saveVoiceTabJson(
                scene,
                task.getNoteId(),
                task.getVoiceId(),
                getVoiceCardEntity(task.getNoteId(), task.getVoiceId()),
                JsonUtils2.toJson2(jsonArray),
                task.getTemplateId(),
                null);
        }

        unregisterAppStatusListener();
    }

    /**
     * 异步保存对话历史
     */
    private void saveHistory(String text, String noteId, String voiceId, String templateId, String type, AiTask task) {
        // Empty text skips the insert entirely; otherwise the database write is queued through
        // ThreadManager.submit.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        NotePadLog.d("BackgroundAiTaskManager", "save history, isClickStopFinished:");
        ThreadManager.getInstance().submit(() -> saveChatHistory(text, noteId, templateId, type, task, voiceId));
    }

    /**
     * Only a successful save leads to indexing. The flag passed on is true when the card entity is
     * missing or its aiSummaryJson is empty, and false when the card already has summary JSON. The
     * entity is read before the indexing job is queued.
     */
    private void dispatchSummaryIndex(AiTask task, SummaryResult result, Boolean success) {
        if (AiResult.isTrue(success)) {
            RecordVoiceCardEntity entity = getVoiceCardEntity(task.getNoteId(), task.getVoiceId());
            boolean dispatchSummaryIndexIfNeed;
            if (entity != null) {
                dispatchSummaryIndexIfNeed = TextUtils.isEmpty(entity.getAiSummaryJson());
            } else {
                dispatchSummaryIndexIfNeed = true;
            }
            ThreadManager.getInstance().submit(() -> {
                NotePadLog.d("BackgroundAiTaskManager", "dispatchSummaryIndexIfNeed:" + dispatchSummaryIndexIfNeed);
                SummaryIndexManager.getInstance().indexRecordSummaryIfNeeded(task, result.getMarkdown(), dispatchSummaryIndexIfNeed);
            });
        }
    }

    /**
     * Builds one received chat history row tied to the note through parentUuid and inserts it;
     * data1 carries timing metadata from buildHistoryData, and data4 is set only when a voice id
     * is present.
     */
    private void saveChatHistory(String text, String noteId, String type, String contentDigest, AiTask task, String voiceUuid) {
        // 保存当前消息
        EntityChatHistory chatEntity = new EntityChatHistory();
        chatEntity.message = text;
        chatEntity.sender = "received";
        chatEntity.parentUuid = noteId;
        chatEntity.createTime = System.currentTimeMillis();
        chatEntity.type = type;
        chatEntity.messageId = MeetSummaryUtils.ensureNonEmptyId(null);
        chatEntity.data1 = buildHistoryData(contentDigest, task);
        chatEntity.data3 = "2";
        chatEntity.data2 = "0";
        if (!TextUtils.isEmpty(voiceUuid)) {
            AIChatHistoryData4Entity entity4 = new AIChatHistoryData4Entity();
            entity4.setVoiceUuid(voiceUuid);
            chatEntity.data4 = JsonUtils2.toJson2(entity4);
        }
        AppDatabase.getDatabase().aigcHistoryDao().insertChatHistory(chatEntity);
    }

    /**
     * Returns "" when contentDigest or task is null; otherwise Gson serializes five string
     * entries, e.g. startTime 1000 and endTime 4500 become "1000" and "4500", with modelName
     * always empty. HashMap gives no fixed key order in the output.
     */
    private String buildHistoryData(String contentDigest, AiTask task) {
        Gson gson = new Gson();
        Map<String, String> dataMap = new HashMap<>();
        if (contentDigest == null || task == null) {
            return "";
        }

        dataMap.put("contentDigest", contentDigest);
        dataMap.put("modelName", "");
        dataMap.put("startTime", Long.toString(task.startTime));
        dataMap.put("endTime", Long.toString(task.endTime));
        dataMap.put("templateId", task.getTemplateId());
        return gson.toJson(dataMap);
    }

    /**
     * 添加APP状态监听器
     */
    private void addAppStatusListener() {
        // 先移除避免重复
        AppStatusManager.getInstance().removeListener(appStatusListener);
        AppStatusManager.getInstance().addListener(appStatusListener);
        // Resources are requested right away instead of waiting for onBackground, so a task
        // started while the app is already in background is covered too.
        tryRequestResource();
    }

    /**
     * Saves the raw markdown, not converted JSON, under the given scene; voiceCardStore is told of
     * the result only when the save reports success.
     */
    private void saveSummaryJson(int scene, AiTask task, SummaryResult result) {
        VoiceCardUtils.saveVoiceTabJson(
            scene,
            task.getNoteId(),
            task.getVoiceId(),
            getVoiceCardEntity(task.getNoteId(), task.getVoiceId()),
            result.getMarkdown(),
            task.getTemplateId(),
            success -> saveResultIfSuccess(task, success)
        );
    }

    private void saveResultIfSuccess(AiTask task, Boolean _success) {
        if (AiResult.isTrue(_success)) {
            voiceCardStore.onTaskResultSaved(task);
        }
    }

    /**
     * 取消APP状态监听器
     */
    private void unregisterAppStatusListener() {

        // While MeetingSummaryManager still has any task, the listener and resources stay, so one
        // finished group cannot release them while another is still running.
        if (MeetingSummaryManager.getInstance().hasTasks()) {
            return;
        }
        NotePadLog.d("BackgroundAiTaskManager", "real removeAppStatsListener");
        AppStatusManager.getInstance().removeListener(appStatusListener);
        tryCancelRequestResource();
    }

    private void reportTaskTime(AiTask task, String output) {
        // Assumes getInputText() is non-null; a null markdown is reported as length 0.
        if (task == null || task.getKey() == null) {
            return;
        }
        // costTime is end minus start in ms, e.g. start 1000 and end 4500 give 3500; input length
        // counts the task's input text, and output length counts the markdown.
        long costTime = task.endTime - task.startTime;
        int outputLength = output == null ? 0 : output.length();


        // This scene is the prompt category from YoYoAssistantManager, separate from the tab scene
        // numbers used when saving.
        int scene = YoYoAssistantManager.getPromptCategory(task.getTemplateId());
        String log = "reportTaskTimeInfo " + "costTime " + costTime
                + " scene " + scene
                + " inputLength " + task.getInputText().length()
                + " outputLength " + outputLength
                + " templedId" + task.getTemplateId();
        NotePadLog.d("BackgroundAiTaskManager", log);
        NotePadReporter.reportInformationAigcTime(scene, costTime, task.getInputText().length(), outputLength, 0);
        NotePadReporter.reportAigcCoastTime(scene, task.getTemplateId(), costTime, costTime);

    }

    /**
     * Key shared with addTabTaskResults, which builds the same noteId_voiceId form; e.g. n1 and v2
     * give n1_v2, and a null part appears as the text null.
     */
    private String getTaskKey(AiTask taskInfo) {
        return taskInfo.getNoteId() + "_" + taskInfo.getVoiceId();
    }

    // 任务状态内部类
    private static class TaskState {
        int startCount = 0;  // Start回调次数
        int finishCount = 0; // Finish回调次数
        final List<String> failedTemplateIds = new ArrayList<>();  // 主定时任务中失败的模板
        final List<String> extraTemplateIds = new ArrayList<>(); // 新增的其他任务
        ErrorInfo2 errorInfo;
        /**
         * Uses >= so a state with startCount 0, as addTabTaskResults can create, counts as
         * finished, and extra finishes do not block completion.
         */
        boolean isFinished() {
            return finishCount >= startCount;
        }
        /**
         * True when any main task failed or any extra template was added; false sends
         * triggerFinalNotification down the plain complete or cancel path.
         */
        boolean hasTemplates() {
            return !failedTemplateIds.isEmpty() || !extraTemplateIds.isEmpty();
        }
        // 获取所有需要在通知中显示的模板
        List<String> getAllTemplateIds() {
            // Failed ids come first, then extras, in a new list on each call.
            List<String> all = new ArrayList<>(failedTemplateIds);
            all.addAll(extraTemplateIds);
            return all;
        }
        // 获取总任务数（主任务 + 额外任务）
        int getTotalCount() {
            // Counts main starts plus extras, not failures; e.g. startCount 2 with one failure and
            // no extras gives 2.
            return startCount + extraTemplateIds.size();
        }
    }

    // 单例持有者
    private static final class BackgroundAiTaskManagerHolder {
        /**
         * Built when the holder class is first loaded by getInstance.
         */
        private static final BackgroundAiTaskManager INSTANCE = new BackgroundAiTaskManager();

        static BackgroundAiTaskManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Posts a notification with the tab_note title and the given subtitle, tied to the task's
     * note, voice card, task id and tab, with closeWhenOpen set. Nothing is sent without a context
     * or a task.
     */
    private void sendVoiceNotification(AiTask taskInfo, String subTitle) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }

        if (taskInfo != null) {
            VoiceNotifyBean voiceNotifyBean = new VoiceNotifyBean.Builder()
                    .setNotifyTitle(context.getString(R.string.tab_note))
                    .setNotifySubTitle(subTitle)
                    .setTabName(SummaryUtils.getTabKey(taskInfo.getTemplateId()))
                    .setVoiceId(taskInfo.getVoiceId())
                    .setNoteId(taskInfo.getNoteId())
                    .setTaskId(taskInfo.getTaskId())
                    .setCloseWhenOpen(true)
                    .setSource(taskInfo.getSource())
                    .setTempedId(taskInfo.getTemplateId())
                    .build();
            NoteVoiceNotifyHelper.getInstance().sendNotification(voiceNotifyBean);
        }
    }

    /**
     * 触发最终通知（所有主任务完成时调用）
     */
    private void triggerFinalNotification(TaskState state, AiTask taskInfo, boolean isCancel) {
        // Picks one outcome. With no failed or extra templates it sends completion, or a
        // cancellation when isCancel is set. Otherwise a getTotalCount below 2 sends a single
        // error notification, using the stored errorInfo or a code 0 one built for this task, and
        // 2 or more sends one aggregated notice that names the templates.
        NotePadLog.d("BackgroundAiTaskManager", "triggerFinalNotification");
        if (!state.hasTemplates()) {
            if (!isCancel) {
                sendCompleteNotification(taskInfo);
            } else {
                cancelNotification(taskInfo);
            }
            return;
        }

        int errorCount = state.getTotalCount();
        List<String> templateIds = state.getAllTemplateIds();
        Context context = HnNotePadApplication.getInstance();
        // Example: one main task that failed gives total 1 and uses the stored errorInfo; two main
        // tasks with one failure give total 2 and an aggregated text built from that one name.
        if (errorCount < 2) {
            if (state.errorInfo != null) {
                sendErrorNotification(state.errorInfo);
            } else {
                sendErrorNotification(new ErrorInfo2(0, "", taskInfo));
            }
        } else {
            // 多个主任务有生成错误，显示聚合通知
            String contentTypes = joinDisplayNames(templateIds);
            String notificationText = context.getString(R.string.AI_content_generate_error_many_tab, contentTypes);
            sendVoiceNotification(taskInfo, notificationText);
        }
    }

    /**
     * Builds a bean with the same identifiers as the posted notifications but no title or
     * subtitle, and hands it to the helper's cancel path.
     */
    private void cancelNotification(AiTask taskInfo) {
        VoiceNotifyBean voiceNotifyBean = new VoiceNotifyBean.Builder()
                .setTabName(SummaryUtils.getTabKey(taskInfo.getTemplateId()))
                .setVoiceId(taskInfo.getVoiceId())
                .setNoteId(taskInfo.getNoteId())
                .setTaskId(taskInfo.getTaskId())
                .setSource(taskInfo.getSource())
                .setTempedId(taskInfo.getTemplateId())
                .build();
        NoteVoiceNotifyHelper.getInstance().cancelNotification(voiceNotifyBean);
    }

    /**
     * Undoes tryRequestResource: it gives up the BraneTix resource with the same argument 7 used
     * when applying, and it releases the wake lock if held.
     */
    private void tryCancelRequestResource() {
        NotePadLog.d("BackgroundAiTaskManager", "tryCancelRequestResource called " + resourceHeld);
        if (!resourceHeld) {
            // 如果此次不申请资源，则不取消申请
            NotePadLog.warn("BackgroundAiTaskManager", "tryCancelRequestResource called but no resource used!");
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        BraneTixHelper.getInstance().unapplyForResourceUse(context, 7);
        if (wakeLock != null && wakeLock.isHeld()) {
            NotePadLog.warn("BackgroundAiTaskManager", "tryCancelRequestResource wakelock release");
            wakeLock.release();
        }
    }

    /**
     * Acts only when MeetingSummaryManager has tasks and the app is in background. The resource is
     * applied for inside the connect callback, so resourceHeld turns true only once
     * connectBraneTix invokes it. The wake lock is then created once and acquired with the
     * 20-minute timeout if not already held.
     */
    private void tryRequestResource() {
        NotePadLog.d("BackgroundAiTaskManager", "tryRequestResource called");

        if (!MeetingSummaryManager.getInstance().hasTasks()) {
            NotePadLog.d("BackgroundAiTaskManager", "tryRequestResource no running task");
            return;
        }

        if (!AppStatusManager.getInstance().isInBackground()) {
            NotePadLog.d("BackgroundAiTaskManager", "tryRequestResource not in background");
            return;
        }
        Context context = HnNotePadApplication.getInstance();
        BraneTixHelper.getInstance().connectBraneTix(context, () -> {
            resourceHeld = true;
            NotePadLog.warn("BackgroundAiTaskManager", "tryRequestResource apply");
            BraneTixHelper.getInstance().applyForResourceUse(context, 7);
            // A missing PowerManager skips only the wake lock; the BraneTix resource has already
            // been applied for.
            PowerManager pm = context.getSystemService(PowerManager.class);
            if (pm != null) {
                if (wakeLock == null) {
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "notepad:summary");
                }

                if (!wakeLock.isHeld()) {
                    NotePadLog.warn("BackgroundAiTaskManager", "tryRequestResource wakelock acquire");
                    wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
                }
            }
        });
    }

    /**
     * Every error code, 0 and 1 included, maps to the same generic error text; the notification
     * targets the task carried in errorInfo, and an error without a task sends nothing.
     */
    private void sendErrorNotification(ErrorInfo2 errorInfo) {
        Context context = HnNotePadApplication.getInstance();
        if (context == null) {
            return;
        }
        AiTask taskInfo = errorInfo.getTaskInfo();

        if (taskInfo != null) {
            String notificationText = "";
            switch (errorInfo.getCode()) {
                case 0:
                case 1:
                default:
                    notificationText = context.getString(R.string.AI_content_generate_error);
                    break;
            }

            VoiceNotifyBean voiceNotifyBean = new VoiceNotifyBean.Builder()
                    .setNotifyTitle(context.getString(R.string.tab_note))
                    .setNotifySubTitle(notificationText)
                    .setTabName(SummaryUtils.getTabKey(taskInfo.getTemplateId()))
                    .setVoiceId(taskInfo.getVoiceId())
                    .setNoteId(taskInfo.getNoteId())
                    .setTaskId(taskInfo.getTaskId())
                    .setCloseWhenOpen(true)
                    .setSource(taskInfo.getSource())
                    .setTempedId(taskInfo.getTemplateId())
                    .build();
            NoteVoiceNotifyHelper.getInstance().sendNotification(voiceNotifyBean);
        }

    }

    /**
     * 发送开始通知（仅主定时任务）
     */
    private void sendStartNotification(AiTask taskInfo) {
        // The processing notification is built inside the POST_NOTIFICATIONS request callback, so
        // it goes out only after that request returns; unlike the final notifications it does not
        // set closeWhenOpen.
        Context context = HnNotePadApplication.getInstance();
        if (context == null || taskInfo == null) {
            return;
        }

        PermissionRequester.requestPermission(HnNotePadApplication.getInstance(), "android.permission.POST_NOTIFICATIONS",
            isGranted -> {
            NotePadLog.d("BackgroundAiTaskManager", "notification permission granted");
            VoiceNotifyBean voiceNotifyBean = new VoiceNotifyBean.Builder()
                .setNotifyTitle(context.getString(R.string.tab_note))
                .setNotifySubTitle(context.getString(R.string.AI_content_generate_processing))
                .setTabName(SummaryUtils.getTabKey(taskInfo.getTemplateId()))
                .setVoiceId(taskInfo.getVoiceId())
                .setNoteId(taskInfo.getNoteId())
                .setTaskId(taskInfo.getTaskId())
                .setSource(taskInfo.getSource())
                .setTempedId(taskInfo.getTemplateId())
                .build();
            NoteVoiceNotifyHelper.getInstance().sendNotification(voiceNotifyBean);
        });
    }

    private String joinDisplayNames(List<String> templateIds) {
        Context context = HnNotePadApplication.getInstance();
        // Ids that are empty or have no display name are dropped. The remaining 1 to 4 names are
        // joined with the matching comma format string, and 0 or more than 4 names give an empty
        // string; e.g. three usable ids use str_comma_three.
        if (context == null || templateIds == null || templateIds.isEmpty()) {
            return "";
        }

        // 1. 收集所有存在的名称到临时列表
        List<String> displayNames = new ArrayList<>();
        for (String s : templateIds) {
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(VoiceCardUtils.getDisplayNameResId(context, s))) {
                displayNames.add(VoiceCardUtils.getDisplayNameResId(context, s));
            }
        }

        int total = displayNames.size();

        // 2. 根据总数分发进行拼接
        switch (total) {
            case 1:
                return displayNames.get(0);
            case 2:
                return context.getString(R.string.str_comma, displayNames.get(0), displayNames.get(1));
            case 3:
                return context.getString(
                        R.string.str_comma_three, displayNames.get(0), displayNames.get(1), displayNames.get(2));
            case 4:
                return context.getString(R.string.str_comma_four,
                        displayNames.get(0), displayNames.get(1), displayNames.get(2), displayNames.get(3));

            default:
                return "";

        }
    }

    /**
     * 发送完成通知
     */
    private void sendCompleteNotification(AiTask taskInfo) {
        // Success counterpart of sendErrorNotification, with the same identifiers and
        // closeWhenOpen and the done text as subtitle.
        Context context = HnNotePadApplication.getInstance();
        if (context == null || taskInfo == null) {
            return;
        }

        VoiceNotifyBean voiceNotifyBean = new VoiceNotifyBean.Builder()
            .setNotifyTitle(context.getString(R.string.tab_note))
            .setNotifySubTitle(context.getString(R.string.AI_content_generate_done))
            .setTabName(SummaryUtils.getTabKey(taskInfo.getTemplateId()))
            .setVoiceId(taskInfo.getVoiceId())
            .setNoteId(taskInfo.getNoteId())
            .setTaskId(taskInfo.getTaskId())
            .setCloseWhenOpen(true)
            .setSource(taskInfo.getSource())
            .setTempedId(taskInfo.getTemplateId())
            .build();

        NoteVoiceNotifyHelper.getInstance().sendNotification(voiceNotifyBean);
    }

    public void registerTaskListener() {
        // This must be called for the class to react to any task event.
        MeetingSummaryManager.getInstance().addEventListener(taskListener);
    }

    /**
     * 只处理主定时任务中额外的收入
     */
    public void addTabTaskResults(String noteId, String voiceCardId, String voiceType,
                                  List<String> tabTemplateIdsArray, boolean isMeetingSummary) {
        // Extra templates are appended to the key's state. For a meeting summary they wait until
        // the main tasks' final notification. Otherwise the notification fires now for a built
        // mind-mapping voice card task, and the state is dropped.
        if (tabTemplateIdsArray == null || tabTemplateIdsArray.isEmpty()) {
            return;
        }
        // Same noteId_voiceId form as getTaskKey, so extras join any running group for that card.
        String key = noteId + "_" + voiceCardId;
        TaskState state = taskStates.computeIfAbsent(key, k -> new TaskState());
        state.extraTemplateIds.addAll(tabTemplateIdsArray);
        if (!isMeetingSummary) {
            // 立即触发通知
            triggerFinalNotification(state, new AiTask(
                    WorkflowSummaryManager.buildKey(voiceCardId, "hnoffice-assist-mind-mapping-text"),
                    "hnoffice-assist-mind-mapping-text",
                    "", "", noteId, voiceCardId, "js_voice_card"), false);

            // 清理状态
            taskStates.remove(key);
        }
    }

    public void addVoiceCardCallback(NoteEventListener voiceCardCallback) {
        voiceCardStore.add(voiceCardCallback);
    }

    public void removeVoiceCardCallback(NoteEventListener voiceCardCallback) {
        voiceCardStore.remove(voiceCardCallback);
    }

    /**
     * Looked up through voiceCardStore; dispatchSummaryIndex treats a null result as a card
     * without summary JSON.
     */
    public RecordVoiceCardEntity getVoiceCardEntity(String noteId, String voiceCardId) {
        return voiceCardStore.queryVoiceCardEntity(noteId, voiceCardId);
    }
}
