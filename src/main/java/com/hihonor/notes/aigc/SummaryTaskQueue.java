/*
 * Queues generated-text tasks for notes, runs each against a cloud language-model ability on a
 * small thread pool, and passes results to the caller. postTask validates the task, rejects
 * duplicates, caps the pending queue, registers the callback, seeds a LOADING cache entry and
 * hands the task to the executor. The worker thread checks the network, initialises the VoiceKit
 * LLM ability on first use, checks the content language outside the China region, then queries
 * through CommonRequestHandler. taskListener routes streamed results into notifyResult,
 * notifyFinish or notifyError, which update resultCache, pendingTasks, requestIds and callbacks,
 * all keyed by taskKey. Callers can read cached results with queryResult or cancel by key.
 */
package com.hihonor.notes.aigc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LruCache;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Task Queue For Summary and Typesetting.
 */
public class SummaryTaskQueue {
    private static final String TAG = "SummaryTaskQueue";
    /**
     * Callbacks keyed by taskKey: added in postTask only after the task is queued, read (not
     * removed) for each streamed chunk, and removed on finish or error so each callback gets at
     * most one onFinish.
     */
    private final Map<String, ResultCallback2> callbacks = new ConcurrentHashMap<>();
    /**
     * Request ids reported by the cloud handler, keyed by taskKey; cancelTask needs one to cancel,
     * and they are dropped on finish or error.
     */
    private final Map<String, String> requestIds = new ConcurrentHashMap<>();
    /**
     * Created in the VoiceKit init callback and then read from executor threads and caller
     * threads, hence volatile.
     */
    private volatile LlmAbility llmAbility;
    /**
     * Listener given to the cloud handler; it turns handler results into the queue's
     * notifications.
     */
    private final AigcAgent.ResultCallback2 taskListener = new AigcAgent.ResultCallback2() {
        @Override
        public void onRequestId(AigcTask task, String callingCardId) {
            if (CommonUtils2.hasEmpty(task, callingCardId)) {
                return;
            }
            requestIds.put(task.taskKey, callingCardId);
        }

        @Override
        public void onResult(AigcTask task, TaskResult2 result) {
            // PROCESSING chunks are passed on as they are. A SUCCESS carrying a payload is
            // relabelled PROCESSING and sent as a final chunk, then a fresh bare SUCCESS ends the
            // task, so data reaches callers only through onResult. Any other status ends the task
            // as an error.
            TaskStatus status = result.getStatus();
            if (status == TaskStatus.PROCESSING) {
                notifyResult(task, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS) {
                if (result.getPayload() != null) {
                    result.setStatus(TaskStatus.PROCESSING);
                    notifyResult(task, result);
                }
                notifyFinish(task, TaskResult2.create(TaskStatus.SUCCESS));
            } else {
                notifyError(task, result);
            }
        }
    };
    private final BaseLlmHandler cloudQuery = new CommonRequestHandler();
    /**
     * Holds at most 10 tasks; offer fails on the 11th and postTask returns BUSY. A task stays here
     * from posting until it finishes, fails or is cancelled, so this queue also drives duplicate
     * checks and LOADING answers.
     */
    private final ArrayBlockingQueue<AigcTask> pendingTasks = new ArrayBlockingQueue<>(10);
    /**
     * Core size 0, at most 2 threads, and a SynchronousQueue that buffers nothing: a task that
     * arrives while both threads are busy is rejected, and startTask reports it as BUSY. Idle
     * threads end after 5 minutes.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0,
            2,
            5,
            TimeUnit.MINUTES,
            new SynchronousQueue<>());
    private final Context context = HnNotePadApplication.getAppContext();
    /**
     * Latest result per taskKey, at most 100 entries with least-recently-used eviction; entries
     * outlive the pending queue so final results stay queryable.
     */
    private final LruCache<String, TaskResult2> resultCache = new LruCache<>(100);
    /**
     * Null until the asynchronous VoiceKit init in initTranslation succeeds; while null,
     * isTemplateSupported fails tasks outside the China region unless they are keyword tasks.
     */
    private TextTranslation textTranslation;


    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes this thread-safe.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private final static SummaryTaskQueue instance = new SummaryTaskQueue();

        private static SummaryTaskQueue get() {
            return instance;
        }
    }

    private SummaryTaskQueue() {
    }

    public static SummaryTaskQueue getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Post a task to task queue.
     *
     * @param task     params of task.
     * @param callback result callback when canceled or execute.
     * @return SUCCESS result when posted, BUSY or FAILED result otherwise.
     */
    public TaskResult2 postTask(AigcTask task, ResultCallback2 callback) {
        NotePadLog.i(TAG, "postTask : " + (task == null ? null : task.taskKey));
        // Checks run in this order: invalid input gives FAILED, a duplicate or a full queue gives
        // BUSY, and only then is the callback registered. A rejected task therefore never gets a
        // callback. SUCCESS here means only that the task was queued, because execution failures
        // arrive later through the callback.
        if (isInvalidParams(task)) {
            NotePadLog.e(TAG, "postTask : Error params.");
            return TaskResult2.create(TaskStatus.FAILED);
        }
        if (isTaskDuplicate(task)) {
            NotePadLog.i(TAG, "reject task: " + task.taskKey);
            return TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey);
        }
        if (!pendingTasks.offer(task)) {
            NotePadLog.w(TAG, "task is limit: " + pendingTasks.size());
            return TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey);
        }
        registerCallback(task, callback);
        startTask(task);
        return TaskResult2.create(TaskStatus.SUCCESS).withTaskId(task.taskKey);
    }


    /**
     * Initialize the text translation ability used for language detection.
     */
    public void initTranslation() {
        if (context == null) {
            NotePadLog.w(TAG, "initTranslation init fail.");
            return;
        }
        // Init runs only while no translation object exists; the object is created later in
        // onTranslationInit.
        if (textTranslation == null) {
            VoiceKit.getInstance().init(context, null,
                    (code, msg) -> onTranslationInit(code, msg));
        }
    }

    private void onTranslationInit(int code, String msg) {
        NotePadLog.i(TAG, "initTranslation init result : " + code);
        // A code of 0 means success; any other code leaves textTranslation null.
        if (code != 0) {
            NotePadLog.e(TAG, "initTranslation init error : " + msg);
            return;
        }
        NotePadLog.w(TAG, "createTextTranslation");
        textTranslation = VoiceKit.getInstance().createTextTranslation(null);
    }

    /**
     * Check whether the detected language of the task content is supported.
     */
    public boolean isTemplateSupported(AigcTask task) {
        // Starts true and only the detection listeners lower it; an AtomicBoolean lets the
        // anonymous listeners write a captured variable.
        AtomicBoolean ret = new AtomicBoolean(true);
        // Tasks in the China region and keyword tasks always pass. For the other tasks the
        // detected language is written into task.title as a side effect.
        if (!CommonUtils2.isChinaRegion()) {
            if (!(task instanceof KeywordsTask)) {
                // The emptiness check is on content for every task type, even though typesetting
                // tasks detect on their mime type.
                if (textTranslation == null || TextUtils.isEmpty(task.content)) {
                    NotePadLog.e(TAG, "detectTemplateLang mTextTranslation null or detect text isEmpty");
                    return false;
                }
                if (task instanceof TypesettingTask) {
                    TypesettingTask subTask = (TypesettingTask) task;
                    // Typesetting tasks detect on the note text set as their mime type rather than on content.
                    detectLanguage(subTask.getMimeType(), new EventListener<DetectResult>() {
                        @Override
                        public void onError(int code, String message) {
                            NotePadLog.e(TAG, "detectResult onError msg:" + message + " code:" + code);
                            // Error 1003 falls back to the device locale: language "in" becomes
                            // "ms-MY", and any other language is looked up in LANGUAGE_ALIASES.
                            // For other error codes the title is left as it was. The task fails
                            // here only when the title ends up empty; SUPPORTED_LANGUAGES is not
                            // checked on this path.
                            if (code == 1003) {
                                String language = Locale.getDefault().getLanguage();
                                if (TextUtils.equals(language, "in")) {
                                    task.title = "ms-MY";
                                } else {
                                    String langName = AigcAgent.LANGUAGE_ALIASES.get(language);
                                    task.title = langName;
                                }
                            }
                            if (TextUtils.isEmpty(task.title)) {
                                ret.set(false);
                            }
                        }

                        @Override
                        public void onEvent(DetectResult detectOutput) {
                            // A detected "in-ID" is rewritten to "ms-MY" before the support check,
                            // so "ms-MY" must be in SUPPORTED_LANGUAGES for such text to pass.
                            if (TextUtils.equals(detectOutput.getLanguage(), "in-ID")) {
                                task.title = "ms-MY";
                            } else {
                                task.title = detectOutput.getLanguage();
                            }
                            if (!Arrays.asList(AigcAgent.SUPPORTED_LANGUAGES).contains(task.title)) {
                                NotePadLog.i(TAG, "detectResult not support");
                                ret.set(false);
                            }
                            NotePadLog.i(TAG, "detectResult:" + detectOutput.getLanguage());
                        }
                    });


                } else {
                    // Every other task type detects on its content text.
                    detectLanguage(task.content, new EventListener<DetectResult>() {
                        @Override
                        public void onError(int code, String message) {
                            NotePadLog.e(TAG, "detectResult onError msg:" + message + " code:" + code);
                            if (code == 1003) {
                                String language = Locale.getDefault().getLanguage();
                                if (TextUtils.equals(language, "in")) {
                                    task.title = "ms-MY";
                                } else {
                                    String langName = AigcAgent.LANGUAGE_ALIASES.get(language);
                                    task.title = langName;
                                }
                            }
                            if (TextUtils.isEmpty(task.title)) {
                                ret.set(false);
                            }
                        }

                        @Override
                        public void onEvent(DetectResult detectOutput) {
                            if (TextUtils.equals(detectOutput.getLanguage(), "in-ID")) {
                                task.title = "ms-MY";
                            } else {
                                task.title = detectOutput.getLanguage();
                            }
                            if (!Arrays.asList(AigcAgent.SUPPORTED_LANGUAGES).contains(task.title)) {
                                NotePadLog.i(TAG, "detectResult not support");
                                ret.set(false);
                            }
                            NotePadLog.i(TAG, "detectResult:" + detectOutput.getLanguage());
                        }
                    });
                }
            }
        }
        if (!ret.get()) {
            return false;
        }
        return true;
    }

    /**
     * Cancel a pending task whose key contains the part of the given key before the first "-".
     */
    public void cancelTaskByKey(AigcTask task) {
        if (pendingTasks == null || task == null || TextUtils.isEmpty(task.getTaskKey())) {
            NotePadLog.i(TAG, "no need cancel.");
            return;
        }
        // Takes the part of the task key before the first "-" and finds the first compatible
        // pending task whose key contains it. For example, the key "abc-2" cancels the pending
        // "abc-1".
        String summaryKey = findSimilarTaskKey(task, pendingTasks);
        if (!TextUtils.isEmpty(summaryKey)) {
            NotePadLog.w(TAG, "cancel summary task: " + summaryKey);
            SummaryTaskQueue.getInstance().cancelTask(summaryKey);
        }
    }

    /**
     * Cancel a task, if no request id is known for the key, do nothing.
     *
     * @param key key of task.
     */
    public void cancelTask(String key) {
        // Cancellation needs a request id, which exists only once the cloud handler has reported
        // one, and it also needs an initialised llmAbility. A task still waiting for network or
        // init has no id and stays queued.
        if (key == null) {
            NotePadLog.e(TAG, "Cancel key is null ");
            return;
        }
        NotePadLog.i(TAG, "Cancel key : " + key);
        String requestId = requestIds.get(key);
        if (requestId == null) {
            NotePadLog.i(TAG, "Cancel null requestId.");
            return;
        }
        if (llmAbility == null) {
            NotePadLog.e(TAG, "cancelTask error, llm not init.");
            return;
        }
        cloudQuery.cancelRequest(llmAbility, requestId);
        // Only the queue entry is removed here; no callback is notified.
        pendingTasks.removeIf(data -> data != null && TextUtils.equals(data.taskKey, key));
    }

    /**
     * query result by task key.
     * if task is pending without cached result, return a LOADING result.
     * otherwise return the cached result, or null if there is none.
     */
    public TaskResult2 queryResult(AigcTask task) {
        // Only the task and noteUuid are required here, but the lookups below use taskKey.
        if (isInvalidBasicParams(task)) {
            NotePadLog.e(TAG, "query result : Error params.");
            return TaskResult2.create(TaskStatus.FAILED);
        }
        // While the task is pending, the cached entry is returned: the seeded LOADING or the
        // latest chunk. A fresh LOADING covers an evicted entry. Once the task leaves the queue,
        // the cache holds the final SUCCESS or FAILED result, or nothing if it was evicted or
        // never posted.
        for (AigcTask pt : pendingTasks) {
            if (task.taskKey.equals(pt.taskKey)) {
                TaskResult2 result = resultCache.get(task.taskKey);
                if (result != null) {
                    return result;
                } else {
                    return TaskResult2.create(TaskStatus.LOADING).withTaskId(task.taskKey);
                }
            }
        }
        return resultCache.get(task.taskKey);
    }

    /**
     * 清理缓存
     */
    public void clearCache(String noteUuid) {
        // Cache entries are stored under taskKey, so this removes one only when noteUuid equals a
        // task key.
        if (resultCache == null || TextUtils.isEmpty(noteUuid)) {
            return;
        }
        resultCache.remove(noteUuid);
    }

    private void startTask(AigcTask task) {
        NotePadLog.i(TAG, "task start : " + task.taskKey);
        // The old result is dropped and LOADING is seeded with templateId as the session id before
        // execution, so queryResult sees LOADING at once.
        removeCache(task);
        setInitResult(task);
        try {
            executor.execute(() -> getFromCloudServer(task));
        } catch (RejectedExecutionException e) {
            pendingTasks.remove(task);
            notifyError(task, TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey));
            NotePadLog.e(TAG, "task execute error.");
        }
    }

    private boolean isTaskTypeCompatible(AigcTask task1, AigcTask task2) {
        // Only an AbstractTask paired with a KeywordsTask, in either order, is incompatible; two
        // keyword tasks count as compatible.
        return !((task1 instanceof AbstractTask && task2 instanceof KeywordsTask)
                || (task2 instanceof AbstractTask && task1 instanceof KeywordsTask));
    }

    private void setInitResult(AigcTask d) {
        resultCache.put(d.taskKey, TaskResult2.create(TaskStatus.LOADING)
                .withTaskId(d.taskKey)
                .withSessionId(d.templateId));
    }

    /**
     * Runs on a pool thread. With no network the task fails with NET_ERROR and no init is
     * attempted.
     */
    private void getFromCloudServer(AigcTask task) {
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            NotePadLog.e(TAG, "network error, do not try to get from cloud.");
            notifyError(task, TaskResult2.create(TaskStatus.FAILED)
                    .withErrorType(AigcErrorType.NET_ERROR)
                    .withTaskId(task.taskKey));
            return;
        }
        // The first task triggers VoiceKit init and continues in its callback; later tasks reuse
        // the stored ability.
        if (llmAbility != null) {
            queryCloud(llmAbility, task);
        } else {
            VoiceKit.getInstance().init(context, null,
                    (code, msg) -> onVoiceKitInit(task, code, msg));
        }
    }

    private void onVoiceKitInit(AigcTask task, int code, String msg) {
        NotePadLog.i(TAG, "init result : " + code);
        // On failure the task ends as FAILED; on success the ability is kept for later tasks and
        // this task continues.
        if (code != 0) {
            NotePadLog.e(TAG, "init error : " + msg);
            notifyError(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));

        } else {
            llmAbility = VoiceKit.getInstance().createLlmAbility(null);
            queryCloud(llmAbility, task);
        }
    }

    private String findSimilarTaskKey(AigcTask task, ArrayBlockingQueue<AigcTask> tasks) {
        // A key without "-" uses the whole key as the prefix. A key starting with "-" gives an
        // empty prefix and no match. The match is a substring test, so the prefix "abc" also
        // matches "xabcy". The first match in queue order wins.
        String[] taskKeys = task.getTaskKey().split("-");
        if (TextUtils.isEmpty(taskKeys[0])) {
            return "";
        }
        for (AigcTask listener : tasks) {
            if (listener == null || TextUtils.isEmpty(listener.getTaskKey())) {
                continue;
            }
            if (!isTaskTypeCompatible(listener, task)) {
                continue;
            }
            if (listener.getTaskKey().contains(taskKeys[0])) {
                return listener.getTaskKey();
            }
        }
        return "";
    }

    private boolean isTaskDuplicate(AigcTask task) {
        // An exact key match in this queue is a duplicate.
        for (AigcTask listener : pendingTasks) {
            if (listener == null || TextUtils.isEmpty(listener.getTaskKey())) {
                continue;
            }
            if (TextUtils.equals(listener.getTaskKey(), task.getTaskKey())) {
                NotePadLog.w(TAG, "task queue has save task.");
                return true;
            }
        }
        // Besides exact keys in this queue, a prefix match in the AigcAgent task queue also
        // counts as a duplicate.
        ArrayBlockingQueue<AigcTask> historyTasks = AigcAgent.getInstance().getTaskQueue();
        // Without an AigcAgent queue, only the exact-key check applies.
        if (historyTasks == null) {
            return false;
        }
        String key = findSimilarTaskKey(task, historyTasks);
        NotePadLog.i(TAG, "summary task key exist: " + key);
        return !TextUtils.isEmpty(key);
    }

    private void removeCache(AigcTask task) {
        if (resultCache == null) {
            return;
        }
        if (TextUtils.isEmpty(task.taskKey)) {
            return;
        }
        resultCache.remove(task.taskKey);
    }

    private void queryCloud(LlmAbility llmAbility, AigcTask task) {
        // Unsupported task types and failed language checks both end as FAILED. The language check
        // runs on this pool thread before the model name is cleared and the request is sent.
        if (cloudQuery.isSupport(task)) {
            if (!isTemplateSupported(task)) {
                NotePadLog.e(TAG, "not support detect template. " + task.noteUuid);
                notifyError(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
                return;
            }
            NotePadLog.i(TAG, "used conversion id : " + task.noteUuid);
            task.setModelName("");
            cloudQuery.queryFromCloud(llmAbility, task, taskListener);
        } else {
            notifyError(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
        }
    }


    private void registerCallback(AigcTask task, ResultCallback2 callback) {
        if (callback == null) {
            return;
        }
        callbacks.put(task.taskKey, callback);
    }

    // Notify the callback of the failure and remove the task from the queue
    private void notifyError(AigcTask task, TaskResult2 result2) {
        // The cached entry is turned into FAILED first. Then the task is removed from the queue,
        // request ids and callbacks, so it no longer blocks duplicates and cannot be cancelled.
        NotePadLog.e(TAG, "error for task : " + task.taskKey + ", status : " + result2.getStatus());
        updateToFailed(task, result2);
        pendingTasks.remove(task);
        requestIds.remove(task.taskKey);
        ResultCallback2 cb = callbacks.remove(task.taskKey);
        if (cb != null) {
            result2.setTaskId(task.taskKey);
            cb.onFinish(result2);
        }
    }

    /**
     * The last cached chunk is turned into SUCCESS, keeping its result and payload. The callback
     * gets a result carrying only status, task id and session id.
     */
    private void notifyFinish(AigcTask task, TaskResult2 result2) {
        NotePadLog.i(TAG, "onFinish for task : " + task.taskKey);
        updateToFinish(task);
        pendingTasks.remove(task);
        ResultCallback2 cb = callbacks.remove(task.taskKey);
        requestIds.remove(task.taskKey);
        if (cb != null) {
            result2.setTaskId(task.taskKey);
            result2.setSessionId(task.templateId);
            cb.onFinish(result2);
        }
    }

    // Cache the intermediate result and pass it to the callback
    private void notifyResult(AigcTask task, TaskResult2 result2) {
        // The latest chunk replaces the cached entry, so the cache holds one result per task, not
        // the whole stream. The callback is read rather than removed so more chunks can follow.
        result2.setSessionId(task.getTemplateId());
        resultCache.put(task.taskKey, result2.withTaskId(task.taskKey));
        ResultCallback2 cb = callbacks.get(task.taskKey);
        if (cb != null) {
            result2.setTaskId(task.taskKey);
            cb.onResult(result2);
        }
    }

    /**
     * Posting requires all five fields non-null; empty strings pass.
     */
    private boolean isInvalidParams(AigcTask task) {
        if (task == null) {
            NotePadLog.e(TAG, "Params error : task is null.");
            return true;
        } else if (task.noteUuid == null) {
            NotePadLog.e(TAG, "Params error : note uuid is null.");
            return true;
        } else if (task.templateId == null) {
            NotePadLog.e(TAG, "Params error : templateId is null.");
            return true;
        } else if (task.taskKey == null) {
            NotePadLog.e(TAG, "Params error : key is null.");
            return true;
        } else if (task.content == null) {
            NotePadLog.e(TAG, "Params error : content is null.");
            return true;
        }
        return false;
    }

    private boolean isInvalidBasicParams(AigcTask task) {
        if (task == null) {
            NotePadLog.e(TAG, "Params error : task is null.");
            return true;
        } else if (task.noteUuid == null) {
            NotePadLog.e(TAG, "Params error : note uuid is null.");
            return true;
        }
        return false;
    }

    /**
     * Keeps the partial result text, flags and model name but blanks the payload. Nothing is
     * written when the entry is missing, so an evicted task stays absent.
     */
    private void updateToFailed(AigcTask task, TaskResult2 result) {
        TaskResult2 cache = resultCache.get(task.taskKey);
        if (cache != null) {
            TaskResult2 tagFailed = TaskResult2.create(TaskStatus.FAILED)
                    .withTaskId(task.taskKey);
            tagFailed.setSessionId(task.templateId);
            tagFailed.setResult(cache.getResult());
            tagFailed.setPayload("");
            tagFailed.setFlags(cache.getFlags());
            tagFailed.withErrorType(result.getErrorType());
            tagFailed.setCreateTime(task.createdAt);
            tagFailed.setModelName(cache.getModelName());
            resultCache.put(task.taskKey, tagFailed);
        }
    }

    /**
     * Same copy as updateToFailed, but the payload is kept and the status becomes SUCCESS.
     */
    private void updateToFinish(AigcTask task) {
        TaskResult2 cache = resultCache.get(task.taskKey);
        if (cache != null) {
            TaskResult2 tagFinish = TaskResult2.create(TaskStatus.SUCCESS)
                    .withTaskId(task.taskKey);
            tagFinish.setSessionId(task.templateId);
            tagFinish.setResult(cache.getResult());
            tagFinish.setPayload(cache.getPayload());
            tagFinish.setFlags(cache.getFlags());
            tagFinish.setCreateTime(task.createdAt);
            tagFinish.setModelName(cache.getModelName());
            resultCache.put(task.taskKey, tagFinish);
        }
    }

    private void detectLanguage(String content, EventListener<DetectResult> listener) {
        // Returns without calling the listener, for example on an empty mime type, so the caller's
        // verdict keeps its default of true.
        if (textTranslation == null || TextUtils.isEmpty(content)) {
            NotePadLog.e(TAG, "mTextTranslation null or detect text isEmpty");
            return;
        }
        DetectRequest request = new DetectRequest();
        Bundle options = new Bundle();
        // Detect mode 1 and the business tag are passed to the VoiceKit detector as request
        // options.
        options.putInt("detect_mode", 1);
        options.putString("businessTag", "agi-note");
        request.setText(content);
        NotePadLog.w(TAG, "mTextTranslation doDetect");
        textTranslation.detect(request, options, listener);
    }
}
