/*
 * Runs AI text tasks for notes against a cloud language model, one shared instance per process.
 * postTask validates a task, rejects conflicting tasks, holds at most two tasks in a bounded
 * queue, and hands each one to a pool of at most two threads. The worker checks the network,
 * starts the model ability through VoiceKit on first use, adjusts the task's template language,
 * and sends the task to the call-summary handler or the common handler. Handler replies arrive
 * through resultCallback and are routed to notifyResult, notifyFinish or notifyError, which update
 * the result cache, free the queue slot and clear the caller's callback and request id. Per-note
 * conversation ids are loaded lazily from the database and written back when a finished or failed
 * result carries a new one.
 */
package com.hihonor.notes.aigc;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.fileservice.global.aigc.AIGCManager;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.pdfviewer.bookmark.OutlineAigcTask;
import com.hihonor.notes.record.NetWorkUtils;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.interfaces.EventListener;
import com.dorbebex.docaikit.interfaces.WrapperTextTranslation;
import com.dorbebex.docaikit.request.DetectRequest;
import com.dorbebex.docaikit.result.ZhDetectResult;

import logging2.NotePadLog;


import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AigcAgent implements ComponentCallbacks2 {

    private static final String TAG = "AIGCAgent";

    /**
     * Caller callbacks keyed by task key; notifyFinish and notifyError remove the entry, so a
     * later notify for the same key finds no callback to call.
     */
    private final Map<String, com.hihonor.notes.aigc.ResultCallback2> callbacks = new ConcurrentHashMap<>();
    /**
     * Request ids reported by the handlers, keyed by task key; both cancel methods need this id
     * and return early without it, and finish or error removes it.
     */
    private final Map<String, String> requestIds = new ConcurrentHashMap<>();
    private final Context context;
    /**
     * Written in onLlmInit and read by worker threads and cancel calls; volatile makes the new
     * ability visible to those other threads.
     */
    private volatile LlmAbility llmAbility;
    /**
     * Stays null until initTranslation's VoiceKit init reports code 0; while it is null,
     * isLanguageSupported fails every task outside the China region except keywords tasks.
     */
    private TextTranslation textTranslation;
    private final BaseLlmHandler queryHandler;
    private final CallSummaryRequestHandler summaryHandler;
    /**
     * Capacity 2 matches the pool's two threads; once two tasks are held, offer fails and postTask
     * answers BUSY.
     */
    private final ArrayBlockingQueue<AigcTask> taskQueue;
    private final ExecutorService executor;
    /**
     * Latest TaskResult2 per task key, at most 100 entries; memory callbacks may trim it, which
     * loses results that queryResult would otherwise return.
     */
    private final LruCache<String, TaskResult2> resultCache;
    private final Gson gson;
    /**
     * On a miss, create reads the note's sync-info JSON from the database on the calling thread;
     * the "" returned for a missing note or bad JSON is cached like any value, so the note is not
     * read again until eviction or saveConversationId.
     */
    private final LruCache<String, String> conversationIds = new LruCache<String, String>(100) {
        @Override
        protected String create(String uuid) {
            String json = AppDatabase.getDatabase().noteDao().getAigcSyncInfo(uuid);
            if (json == null) {
                NotePadLog.error(TAG, "Note data not found!");
                return "";
            }

            AigcSyncInfo syncInfo = parseNoteData(json);
            if (syncInfo == null) {
                return "";
            }
            // A null conversation id is not cached by LruCache, so get returns null and the next
            // get reads the database again.
            return syncInfo.getConversationId();
        }
    };

    /**
     * Checked against the language chosen from detection in isLanguageSupported; a detected tag
     * outside this list fails the task.
     */
    public static final String[] SUPPORTED_LANGUAGES = new String[]{"zh-CN", "en-GB", "ru-RU",
            "fr-FR", "de-DE", "es-ES", "es-MX", "it-IT", "tr-TR", "ms-MY", "ar-SA", "in-ID",
            "id-ID", "pt-PT", "vi-VN", "pt-BR", "ko-KR", "ja-JP", "pl-PL", "th-TH"};

    /**
     * Maps the device locale's language code to a template language tag; used only when detection
     * fails with code 1003.
     */
    public static final Map<String, String> LANGUAGE_ALIASES = new HashMap<>();

    static {
        LANGUAGE_ALIASES.put("zh", "zh-CN");
        LANGUAGE_ALIASES.put("en", "en-GB");
        LANGUAGE_ALIASES.put("ru", "ru-RU");
        LANGUAGE_ALIASES.put("fr", "fr-FR");
        LANGUAGE_ALIASES.put("de", "de-DE");
        LANGUAGE_ALIASES.put("es", "es-ES");
        LANGUAGE_ALIASES.put("tr", "tr-TR");
        LANGUAGE_ALIASES.put("it", "it-IT");
        LANGUAGE_ALIASES.put("ms", "ms-MY");
        LANGUAGE_ALIASES.put("ar", "ar-SA");
        LANGUAGE_ALIASES.put("in", "id-ID");
        LANGUAGE_ALIASES.put("vi", "vi-VN");
        LANGUAGE_ALIASES.put("pt", "pt-PT");
        LANGUAGE_ALIASES.put("pt-BR", "pt-BR");
        LANGUAGE_ALIASES.put("Pt", "pt-PT");
        LANGUAGE_ALIASES.put("ko", "ko-KR");
        LANGUAGE_ALIASES.put("ja", "ja-JP");
        LANGUAGE_ALIASES.put("pl", "pl-PL");
        LANGUAGE_ALIASES.put("th", "th-TH");
    }

    /**
     * Every handler reply funnels through here and is turned into calls on the caller's own
     * ResultCallback2.
     */
    private final ResultCallback2 resultCallback = new ResultCallback2() {
        @Override
        public void onResult(AigcTask task, TaskResult2 result) {
            // Partial results are cached and forwarded while the task stays queued.
            if (result.getStatus() == TaskStatus.PROCESSING) {
                notifyResult(task, result);
                return;
            }
            // A final payload is first sent through onResult as PROCESSING, then a new SUCCESS
            // without payload goes to onFinish; updateToFinish copies that payload from the cache
            // into the cached SUCCESS entry.
            if (result.getStatus() == TaskStatus.SUCCESS) {
                if (result.getPayload() != null) {
                    result.setStatus(TaskStatus.PROCESSING);
                    notifyResult(task, result);
                }
                notifyFinish(task, TaskResult2.create(TaskStatus.SUCCESS));
            } else {
                // Any other status, such as FAILED or BUSY, ends the task through the error path.
                notifyError(task, result);
            }
        }

        @Override
        public void onRequestId(AigcTask task, String requestId) {
            // When the check passes, the id is stored under the task key, which is how cancelTask
            // and cancelTaskByKey2 find the request to cancel.
            if (CommonUtils.isEmptyResult(task, requestId)) {
                return;
            }
            requestIds.put(task.taskKey, requestId);
        }
    };

    /**
     * Completion callback of the VoiceKit init started in getFromCloudServer; a non-zero code ends
     * the task as FAILED, and code 0 creates the ability and continues with the task that
     * triggered the init.
     */
    private void onLlmInit(AigcTask task, int code, String msg) {
        NotePadLog.info(TAG, "init result : " + code);
        if (code != 0) {
            NotePadLog.error(TAG, "init error : " + msg);
            notifyError(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
            return;
        }
        llmAbility = VoiceKit.getInstance().createLlmAbility(null);
        if (CommonUtils.isChinaRegion()) {
            summaryHandler.init();
        }
        queryTask(llmAbility, task);
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so the agent is built
     * lazily and only once.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private final static AigcAgent INSTANCE = new AigcAgent();

        static AigcAgent get() {
            return INSTANCE;
        }
    }

    public static AigcAgent getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The pool has no core threads and a SynchronousQueue, so tasks are never buffered: a third
     * concurrent execute is rejected and idle threads end after five minutes.
     */
    private AigcAgent() {
        queryHandler = new CommonRequestHandler();
        summaryHandler = new CallSummaryRequestHandler();
        taskQueue = new ArrayBlockingQueue<>(2);
        executor = new ThreadPoolExecutor(0, 2, 5, TimeUnit.MINUTES,
                new SynchronousQueue<>());
        resultCache = new LruCache<>(100);
        context = HnNotePadApplication.getAppContext();
        gson = createGson();
        // Registration on the application context routes onTrimMemory and onLowMemory here for
        // cache trimming.
        context.registerComponentCallbacks(this);
    }

    /**
     * Drops each note's cached conversation id and deletes its chat history rows; the result cache
     * is not touched, and null or empty uuids in the array are skipped by deleteNoteCache.
     */
    public void deleteCaches(String... uuids) {
        if (uuids == null || uuids.length < 1) {
            NotePadLog.error(TAG, "error note uuid array.");
            return;
        }
        for (String uuid : uuids) {
            deleteNoteCache(uuid);
        }
    }

    private Gson createGson() {
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * Order matters: the callback is registered only after offer succeeds, so BUSY or FAILED
     * answers never leave a callback behind. SUCCESS means accepted, not done; the outcome arrives
     * later through the callback.
     */
    public TaskResult2 postTask(AigcTask task, com.hihonor.notes.aigc.ResultCallback2 callback) {
        NotePadLog.info(TAG, "postTask : " + task.taskKey);
        if (isInvalidTask(task)) {
            NotePadLog.error(TAG, "postTask : Error params.");
            return TaskResult2.create(TaskStatus.FAILED);
        }
        if (hasConflictingTask(task)) {
            NotePadLog.info(TAG, "reject task: " + task.taskKey);
            return TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey);
        }
        // Reached only when no queued task conflicts, for example an abstract task queued beside a
        // keywords task; a third task is turned away here even if it conflicts with nothing.
        if (!taskQueue.offer(task)) {
            return TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey);
        }
        registerCallback(task, callback);
        startTask(task);
        return TaskResult2.create(TaskStatus.SUCCESS).withTaskId(task.taskKey);
    }

    /**
     * Runs the same checks as postTask without queuing, but hasConflictingTask still calls
     * SummaryTaskQueue; the answer can be stale by the time postTask runs.
     */
    public TaskResult2 preCheckPostTask(AigcTask task) {
        NotePadLog.info(TAG, "preCheckPostTask : " + task.taskKey);
        if (isInvalidTask(task)) {
            NotePadLog.error(TAG, "preCheckPostTask : Error params.");
            return TaskResult2.create(TaskStatus.FAILED);
        }
        if (hasConflictingTask(task)) {
            NotePadLog.info(TAG, "preCheckPostTask task limit: " + task.taskKey);
            return TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey);
        }
        if (taskQueue.remainingCapacity() == 0) {
            return TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey);
        }
        return TaskResult2.create(TaskStatus.SUCCESS).withTaskId(task.taskKey);
    }

    /**
     * A queued task yields its cached result or LOADING; a task no longer queued yields its cached
     * result, or null if it was never posted or its entry was evicted.
     */
    public TaskResult2 queryResult(AigcTask task) {
        if (isInvalidQuery(task)) {
            NotePadLog.error(TAG, "query result : Error params.");
            return TaskResult2.create(TaskStatus.FAILED);
        }
        for (AigcTask t : taskQueue) {
            if (!task.taskKey.equals(t.taskKey)) {
                continue;
            }
            TaskResult2 result = resultCache.get(task.taskKey);
            if (result != null) {
                return result;
            }
            return TaskResult2.create(TaskStatus.LOADING).withTaskId(task.taskKey);
        }
        return resultCache.get(task.taskKey);
    }

    /**
     * Needs both a reported request id and an initialized ability, otherwise it returns and leaves
     * the task queued. Removing the task here does not go through notifyError or notifyFinish, so
     * its callback and request id entries stay in place.
     */
    public void cancelTaskByKey2(String key) {
        if (key == null) {
            NotePadLog.error(TAG, "Cancel key is null ");
            return;
        }
        NotePadLog.info(TAG, "Cancel key : " + key);
        String requestId = requestIds.get(key);
        if (requestId == null) {
            NotePadLog.info(TAG, "Cancel null requestId.");
            return;
        }
        if (llmAbility == null) {
            NotePadLog.error(TAG, "cancelTask error, llm not init.");
            return;
        }
        // Stays "" when the key is not queued, which sends the cancel to queryHandler.
        String templateId = "";
        for (AigcTask task : taskQueue) {
            if (task == null || !TextUtils.equals(task.taskKey, key)) {
                continue;
            }
            templateId = task.getTemplateId();
            break;
        }
        // The summary handler is called with a null ability, as in queryTask.
        if (summaryHandler != null && CommonUtils.isChinaRegion()
                && "note-summary-call".equals(templateId)) {
            summaryHandler.cancelRequest(null, requestId);
        } else {
            queryHandler.cancelRequest(llmAbility, requestId);
        }
        taskQueue.removeIf(t -> t != null && TextUtils.equals(t.taskKey, key));
    }

    /**
     * A non-empty key works like cancelTaskByKey2. An empty key cancels the queue head only when
     * its priority matches, for example head priority 1: cancelTask("", 1) cancels it and
     * cancelTask("", 2) does nothing.
     */
    public void cancelTask(String key, int priority) {
        if (key == null) {
            NotePadLog.error(TAG, "Cancel key is null ");
            return;
        }
        String templateId = "";
        if (!TextUtils.isEmpty(key)) {
            for (AigcTask task : taskQueue) {
                if (task == null || !TextUtils.equals(task.taskKey, key)) {
                    continue;
                }
                templateId = task.getTemplateId();
                break;
            }
        } else {
            AigcTask task = taskQueue.peek();
            if (task == null || task.getPriority() != priority) {
                return;
            }
            key = task.getTaskKey();
            templateId = task.getTemplateId();
        }
        NotePadLog.info(TAG, "Cancel key : " + key);
        String requestId = requestIds.get(key);
        if (requestId == null) {
            NotePadLog.info(TAG, "Cancel null requestId.");
            return;
        }
        if (llmAbility == null) {
            NotePadLog.error(TAG, "cancelTask error, llm not init.");
            return;
        }
        if (summaryHandler != null && CommonUtils.isChinaRegion()
                && "note-summary-call".equals(templateId)) {
            summaryHandler.cancelRequest(null, requestId);
        } else {
            queryHandler.cancelRequest(llmAbility, requestId);
        }
        // key is reassigned above, so the lambda needs this effectively final copy.
        String finalKey = key;
        taskQueue.removeIf(t -> t != null && TextUtils.equals(t.taskKey,
                finalKey));
    }

    /**
     * Only when no queued task conflicts does it call SummaryTaskQueue.cancelTaskByKey with the
     * new task, from both postTask and preCheckPostTask.
     */
    private boolean hasConflictingTask(AigcTask task) {
        for (AigcTask current : taskQueue) {
            if (isConflicting(task, current)) {
                return true;
            }
        }
        SummaryTaskQueue.getInstance().cancelTaskByKey(task);
        return false;
    }

    /**
     * Only null fields are rejected; empty strings pass.
     */
    private boolean isInvalidTask(AigcTask task) {
        if (task == null) {
            NotePadLog.error(TAG, "Params error : task is null.");
            return true;
        }
        if (task.noteUuid == null) {
            NotePadLog.error(TAG, "Params error : note uuid is null.");
            return true;
        }
        if (task.templateId == null) {
            NotePadLog.error(TAG, "Params error : templateId is null.");
            return true;
        }
        if (task.taskKey == null) {
            NotePadLog.error(TAG, "Params error : key is null.");
            return true;
        }
        if (task.content == null) {
            NotePadLog.error(TAG, "Params error : content is null.");
            return true;
        }
        return false;
    }

    /**
     * The task key is not checked here, unlike isInvalidTask.
     */
    private boolean isInvalidQuery(AigcTask task) {
        if (task == null) {
            NotePadLog.error(TAG, "Params error : task is null.");
            return true;
        }
        if (task.noteUuid == null) {
            NotePadLog.error(TAG, "Params error : note uuid is null.");
            return true;
        }
        return false;
    }

    /**
     * True means the two tasks conflict: an outline task conflicts only with a queued task of the
     * same key, abstract and keywords tasks may run alongside each other, and every other pair
     * conflicts.
     */
    private boolean isConflicting(AigcTask requested, AigcTask running) {
        // The rule is not symmetric: an outline request beside a queued abstract task does not
        // conflict, but an abstract request beside a queued outline task does, since it reaches
        // the final return true.
        if (requested instanceof OutlineAigcTask) {
            return requested.taskKey.equals(running.taskKey);
        }
        if (requested instanceof AbstractTask && running instanceof KeywordsTask) {
            return false;
        }
        if (running instanceof AbstractTask && requested instanceof KeywordsTask) {
            return false;
        }
        return true;
    }

    /**
     * trimToSize(0) evicts every entry; conversation ids are read again from the database on the
     * next get.
     */
    private void clearCaches() {
        resultCache.trimToSize(0);
        conversationIds.trimToSize(0);
    }

    /**
     * The old result is removed and LOADING seeded before the worker starts, so queryResult never
     * shows an earlier run's result and worker replies overwrite LOADING.
     */
    private void startTask(AigcTask task) {
        NotePadLog.info(TAG, "aigc task start : " + task.taskKey);
        removeCache(task);
        setInitResult(task);
        try {
            // Rejection happens when both pool threads are busy, because the SynchronousQueue
            // holds no waiting work.
            executor.execute(() -> getFromCloudServer(task));
        } catch (RejectedExecutionException e) {
            // Rejection removes this task from the queue and then reports BUSY through
            // notifyError.
            taskQueue.remove(task);
            notifyError(task, TaskResult2.create(TaskStatus.BUSY)
                    .withTaskId(task.taskKey));
        }
    }

    /**
     * Language support is checked first, and it also sets task.title, which handleHantTemplateLang
     * reads next.
     */
    private void queryTask(LlmAbility llmAbility, AigcTask task) {
        if (queryHandler.isSupport(task)) {
            if (!isLanguageSupported(task)) {
                notifyError(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
                return;
            }
            handleHantTemplateLang(task);
            // The get may read the database through create on this worker thread; the note's
            // conversation id is handed to the task through setModelName.
            String conversationId = conversationIds.get(task.noteUuid);
            NotePadLog.info(TAG, "used conversion id : " + conversationId);
            task.setModelName(conversationId);
            // Call-summary tasks in the China region use the summary handler with a null ability;
            // every other supported task uses the shared ability.
            if (CommonUtils.isChinaRegion()
                    && "note-summary-call".equals(task.getTemplateId())) {
                summaryHandler.queryFromCloud(null, task, resultCallback);
            } else {
                queryHandler.queryFromCloud(llmAbility, task, resultCallback);
            }
        }
    }

    /**
     * Outside the China region, a zh-CN template language for one of six task types is checked for
     * simplified script, and is switched to "zh-HK" when the text is not simplified Chinese. This
     * blocks the worker thread for up to two seconds.
     */
    private void handleHantTemplateLang(AigcTask task) {
        if (!CommonUtils.isChinaRegion() && TextUtils.equals(task.title, "zh-CN")) {
            if (!(task instanceof AbstractTask || task instanceof PolishTask2
                    || task instanceof TypesettingTask || task instanceof MinutesTask
                    || task instanceof PolishTask || task instanceof RewriteTask)) {
                return;
            }
            WrapperTextTranslation textTranslation = AIGCManager.getInstance()
                    .getTextTranslation();
            if (textTranslation == null) {
                NotePadLog.info(TAG, "handleHantTemplateLang textTranslation null");
                return;
            }
            DetectRequest detectRequest = new DetectRequest();
            detectRequest.setText(task.getContent());
            // A one-element array lets the listener write a result the method can read; true by
            // default, so an error or timeout keeps "zh-CN".
            final boolean[] isSimplifiedChinese = new boolean[]{true};
            // Whichever listener method runs first releases the waiting thread.
            CountDownLatch latch = new CountDownLatch(1);
            NotePadLog.info(TAG, "handleHantTemplateLang start");
            textTranslation.zhDetect(detectRequest, new Bundle(),
                    new EventListener<ZhDetectResult>() {
                        @Override
                        public void onEvent(ZhDetectResult t) {
                            isSimplifiedChinese[0] = t.isSimplifiedChinese();
                            NotePadLog.info(TAG, "detectResult:"
                                    + t.isSimplifiedChinese());
                            latch.countDown();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            EventListener.super.onError(errorInfo);
                            NotePadLog.info(TAG, "handleHantTemplateLang onError:"
                                    + errorInfo);
                            latch.countDown();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            EventListener.super.onError(code, msg);
                            NotePadLog.info(TAG, "handleHantTemplateLang onError:"
                                    + msg);
                            latch.countDown();
                        }

                    });
            try {
                // Waits at most 2 seconds on the calling worker thread; if the detector has not
                // answered by then, the template language is left as "zh-CN".
                latch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                NotePadLog.info(TAG, "handleHantTemplateLang InterruptedException");
            }
            NotePadLog.info(TAG, "handleHantTemplateLang");
            if (!isSimplifiedChinese[0]) {
                NotePadLog.info(TAG, "set templateLang zh-HK:" + task.templateId);
                task.title = "zh-HK";
            }
        }
    }

    /**
     * Rebuilds the cached entry as SUCCESS, keeping payload, flags and model name. The cached
     * result text is treated as the note's conversation id and saved when it is non-empty and
     * differs from the cached one. Without a cache entry, for example after trimming, nothing is
     * recorded.
     */
    private void updateToFinish(AigcTask task) {
        TaskResult2 result = resultCache.get(task.taskKey);
        if (result != null) {
            TaskResult2 taskResult = TaskResult2.create(TaskStatus.SUCCESS).withTaskId(
                    task.taskKey);
            taskResult.setSessionId(task.templateId);
            taskResult.setResult(result.getResult());
            taskResult.setPayload(result.getPayload());
            taskResult.setFlags(result.getFlags());
            taskResult.setCreateTime(task.createdAt);
            taskResult.setModelName(result.getModelName());
            resultCache.put(task.taskKey, taskResult);
            String oldValue = conversationIds.get(task.noteUuid);
            if (!TextUtils.isEmpty(result.getResult())
                    && !TextUtils.equals(oldValue, result.getResult())) {
                saveConversationId(task.noteUuid, result.getResult());
            }
        }
    }

    /**
     * Same rebuild as updateToFinish but FAILED, with the payload cleared and the error type taken
     * from the error result; a new conversation id is still saved.
     */
    private void markCachedFailed(AigcTask task, TaskResult2 errorResult) {
        TaskResult2 oldResult = resultCache.get(task.taskKey);
        if (oldResult != null) {
            TaskResult2 result = TaskResult2.create(TaskStatus.FAILED)
                    .withTaskId(task.taskKey);
            result.setSessionId(task.templateId);
            result.setResult(oldResult.getResult());
            result.setPayload("");
            result.setFlags(oldResult.getFlags());
            result.withErrorType(errorResult.getErrorType());
            result.setCreateTime(task.createdAt);
            result.setModelName(oldResult.getModelName());
            resultCache.put(task.taskKey, result);
            String oldValue = conversationIds.get(task.noteUuid);
            if (!TextUtils.isEmpty(oldResult.getResult())
                    && !TextUtils.equals(oldValue, oldResult.getResult())) {
                saveConversationId(task.noteUuid, oldResult.getResult());
            }
        }
    }

    /**
     * Runs on a pool thread. Without an ability yet, the task continues in onLlmInit once the
     * VoiceKit init finishes.
     */
    private void getFromCloudServer(AigcTask task) {
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            NotePadLog.error(TAG, "network error, do not try to get from cloud.");
            notifyError(task, TaskResult2.create(TaskStatus.FAILED)
                    .withErrorType(AigcErrorType.NET_ERROR)
                    .withTaskId(task.taskKey));
            return;
        }

        if (llmAbility != null) {
            queryTask(llmAbility, task);
            return;
        }

        VoiceKit.getInstance()
                .init(context, null, (code, msg) -> onLlmInit(task, code, msg));
    }

    private void removeCache(AigcTask task) {
        resultCache.remove(task.taskKey);
    }

    /**
     * The session id holds the template id here and in every notify method.
     */
    private void setInitResult(AigcTask task) {
        resultCache.put(task.taskKey, TaskResult2.create(TaskStatus.LOADING)
                .withTaskId(task.taskKey).withSessionId(task.templateId));
    }

    /**
     * A null callback is allowed: the task still runs and its results can only be read through
     * queryResult.
     */
    private void registerCallback(AigcTask task, com.hihonor.notes.aigc.ResultCallback2 callback) {
        if (callback == null) {
            return;
        }
        callbacks.put(task.taskKey, callback);
    }

    /**
     * The passed result is changed in place and that same object is cached and handed to the
     * callback.
     */
    private void notifyResult(AigcTask task, TaskResult2 result) {
        result.setSessionId(task.getTemplateId());
        resultCache.put(task.taskKey, result.withTaskId(task.taskKey));
        com.hihonor.notes.aigc.ResultCallback2 callback = callbacks.get(task.taskKey);
        if (callback != null) {
            result.setTaskId(task.taskKey);
            callback.onResult(result);
        }
    }

    /**
     * updateToFinish must read the cache before the slot is freed; the callback is removed before
     * it is invoked, so a repeated finish finds no callback.
     */
    private void notifyFinish(AigcTask task, TaskResult2 result) {
        NotePadLog.info(TAG, "onFinish for task : " + task.taskKey);
        updateToFinish(task);
        taskQueue.remove(task);
        com.hihonor.notes.aigc.ResultCallback2 callback = callbacks.remove(task.taskKey);
        requestIds.remove(task.taskKey);
        if (callback != null) {
            result.setTaskId(task.taskKey);
            result.setSessionId(task.templateId);
            callback.onFinish(result);
        }
    }

    /**
     * Errors reach the caller through onFinish with the error result; there is no separate error
     * method. Without a cache entry, nothing is cached as FAILED.
     */
    private void notifyError(AigcTask task, TaskResult2 errorResult) {
        NotePadLog.error(TAG, "error for task : " + task.taskKey
                + ", status : " + errorResult.getStatus());
        markCachedFailed(task, errorResult);
        taskQueue.remove(task);
        requestIds.remove(task.taskKey);
        com.hihonor.notes.aigc.ResultCallback2 callback = callbacks.remove(task.taskKey);
        if (callback != null) {
            errorResult.setTaskId(task.taskKey);
            callback.onFinish(errorResult);
        }
    }

    /**
     * Null or empty uuids are logged and skipped.
     */
    private void deleteNoteCache(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "error note uuid.");
            return;
        }
        NotePadLog.info(TAG, "delete aigc cache and history : " + uuid);
        conversationIds.remove(uuid);
        logHistoryCount(uuid);
    }

    /**
     * Deletes the note's chat history rows on the calling thread and logs how many were removed.
     */
    private void logHistoryCount(String uuid) {
        int count = AppDatabase.getDatabase().aigcHistoryDao().deleteChatHistoryForOwner(uuid);
        NotePadLog.info(TAG, "delete history count : " + count);
    }

    /**
     * Returns null for empty or malformed JSON; callers treat null as no sync info.
     */
    private AigcSyncInfo parseNoteData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return gson.fromJson(json, AigcSyncInfo.class);
        } catch (JsonParseException e) {
            NotePadLog.error(TAG, "parse json error.");
        }
        return null;
    }

    /**
     * A missing note saves nothing, not even to the cache. The cache is updated before the
     * database write, and unparsable JSON is replaced by a new AigcSyncInfo holding only the
     * conversation id.
     */
    private void saveConversationId(String uuid, String conversationId) {
        String json = AppDatabase.getDatabase().noteDao().getAigcSyncInfo(uuid);
        if (json == null) {
            NotePadLog.error(TAG, "Note data not found!");
            return;
        }

        NotePadLog.debug(TAG, "update conversation " + conversationId
                + ", note:" + uuid);
        conversationIds.put(uuid, conversationId);

        AigcSyncInfo syncInfo = parseNoteData(json);
        if (syncInfo == null) {
            syncInfo = new AigcSyncInfo();
        }

        syncInfo.setConversationId(conversationId);
        json = gson.toJson(syncInfo);
        AppDatabase.getDatabase().noteDao().updateData3(uuid, json);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // do nothing.
    }

    @Override
    public void onLowMemory() {
        NotePadLog.info(TAG, "onLowMemory, clear cache.");
        clearCaches();
    }

    /**
     * Android trim levels rise with pressure: BACKGROUND (40) and above clear both caches;
     * RUNNING_CRITICAL (15) up to UI_HIDDEN (20) halve them, for example 100 entries to 50;
     * MODERATE (5) and LOW (10) change nothing.
     */
    @Override
    public void onTrimMemory(int level) {
        NotePadLog.info(TAG, "onTrimMemory level : " + level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearCaches();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            resultCache.trimToSize(resultCache.maxSize() / 2);
            conversationIds.trimToSize(conversationIds.maxSize() / 2);
        } else {
            NotePadLog.info(TAG, "onTrimMemory level too low.");
        }
    }

    /**
     * Returns the live queue, so outside changes affect capacity and conflict checks.
     */
    public ArrayBlockingQueue<AigcTask> getTaskQueue() {
        return taskQueue;
    }

    /**
     * Each call made while the field is still null starts a VoiceKit init, including calls made
     * before an earlier init has finished.
     */
    public void initTranslation() {
        if (textTranslation == null) {
            VoiceKit.getInstance().init(context, null, this::onTranslationInit);
        }
    }

    private void onTranslationInit(int code, String msg) {
        NotePadLog.info(TAG, "initTranslation init result : " + code);
        if (code != 0) {
            NotePadLog.error(TAG, "initTranslation init error : " + msg);
            return;
        }
        NotePadLog.warn(TAG, "createTextTranslation");
        textTranslation = VoiceKit.getInstance().createTextTranslation(null);
    }

    /**
     * Returns without calling the listener when translation is unavailable or the text is empty.
     */
    public void detectLanguage(String text,
            com.hihonor.intelligent.interfaces.EventListener<DetectResult> eventListener) {
        if (textTranslation == null || TextUtils.isEmpty(text)) {
            NotePadLog.error(TAG, "mTextTranslation null or detect text isEmpty");
            return;
        }
        com.hihonor.intelligent.translate.request.DetectRequest detectRequest =
                new com.hihonor.intelligent.translate.request.DetectRequest();
        Bundle detectBundle = new Bundle();
        // These bundle values go to the detector unchanged.
        detectBundle.putInt("detect_mode", 1);
        detectBundle.putString("businessTag", "agi-note");
        detectRequest.setText(text);
        NotePadLog.warn(TAG, "mTextTranslation doDetect");
        textTranslation.detect(detectRequest, detectBundle, eventListener);
    }

    /**
     * Returns at once after the detect call, so the listener's verdict counts only if it runs
     * before detectLanguage returns; otherwise the result stays true. As a side effect it sets
     * task.title to the chosen template language.
     */
    public boolean isLanguageSupported(AigcTask task) {
        AtomicBoolean result = new AtomicBoolean(true);
        if (CommonUtils.isChinaRegion() || task instanceof KeywordsTask) {
            return true;
        }

        if (textTranslation == null || TextUtils.isEmpty(task.content)) {
            NotePadLog.error(TAG, "detectTemplateLang mTextTranslation null "
                    + "or detect text isEmpty");
            return false;
        }

        detectLanguage(task.getContent(),
                new com.hihonor.intelligent.interfaces.EventListener<DetectResult>() {
            @Override
            public void onEvent(DetectResult t) {
                // Detector tags that differ from the list are mapped, for example "in-ID" to
                // "id-ID" and "Pt" to "pt-PT".
                if (TextUtils.equals(t.getLanguage(), "in-ID")) {
                    task.title = "id-ID";
                } else if (TextUtils.equals(t.getLanguage(), "Pt")) {
                    task.title = "pt-PT";
                } else {
                    task.title = t.getLanguage();
                }
                // Polish and rewrite tasks only use zh-CN or en-GB; for example a detected "fr-FR"
                // becomes "en-GB", which then passes the list check.
                if ((task instanceof PolishTask || task instanceof RewriteTask)
                        && !TextUtils.equals(task.title, "zh-CN")) {
                    task.title = "en-GB";
                }
                List<String> languages = Arrays.asList(SUPPORTED_LANGUAGES);
                if (!languages.contains(task.title)) {
                    NotePadLog.info(TAG, "detectResult not support");
                    result.set(false);
                }
                NotePadLog.info(TAG, "detectResult:" + t.getLanguage());
            }

            @Override
            public void onError(int code, String msg) {
                NotePadLog.error(TAG, "detectResult onError msg:" + msg
                        + " code:" + code);
                // On error code 1003 the device locale's language is mapped through
                // LANGUAGE_ALIASES; a locale with no alias sets the template language to null, which
                // then fails the emptiness check below.
                if (code == 1003) {
                    String locale = Locale.getDefault().getLanguage();
                    String language = LANGUAGE_ALIASES.get(locale);
                    task.title = language;
                }

                if (TextUtils.isEmpty(task.title)) {
                    result.set(false);
                }
            }

        });

        return result.get();
    }

    /**
     * Internal reply channel for the request handlers; it is separate from the caller-facing
     * com.hihonor.notes.aigc.ResultCallback2, which gets onResult and onFinish.
     */
    public interface ResultCallback2 {
        void onRequestId(AigcTask task, String requestId);

        void onResult(AigcTask task, TaskResult2 result);
    }
}
