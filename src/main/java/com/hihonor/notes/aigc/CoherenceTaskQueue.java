/*
 * Runs AIGC requests for notes from one process-wide queue. postTask validates a task, appends it
 * and registers its callback under the task key. processTasks polls one task, runs it on a pool
 * thread and reschedules itself on the main looper every 100 ms while tasks remain. On the pool
 * thread the task checks the network, lazily initialises the language-model ability and hands the
 * request to the common handler, whose events return through resultListener. The queue, callback
 * map and request-id map are shared across these threads; finishTask and failTask trim them per
 * task, and cancelTask trims them by key or in bulk.
 */
package com.hihonor.notes.aigc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoherenceTaskQueue {

    /**
     * Read once at class load and used as the pool's thread cap; with the synchronous hand-off, 8
     * cores allow 8 running tasks, and a 9th execute call is rejected.
     */
    private static final int MAX_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * Null until VoiceKit init succeeds; volatile so the value written in onInitResult is visible
     * to cancelTask and to later pool threads.
     */
    private volatile LlmAbility llmAbility;
    /**
     * Keyed by taskKey, so a second postTask with the same key replaces the earlier callback;
     * entries are removed by finishTask, failTask or a failing pool run.
     */
    private final Map<String, ResultCallback2> taskCallbacks = new ConcurrentHashMap<>();
    /**
     * Maps taskKey to the server request id reported through onRequestId; without an entry a task
     * cannot be cancelled on the server.
     */
    private final Map<String, String> taskRequestIds = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every task goes through this one handler, which decides through isSupport which task types
     * are sent.
     */
    private final BaseLlmHandler requestHandler = new CommonRequestHandler();
    /**
     * Serialises the llmAbility null check in getFromCloudServer with the call that follows it.
     */
    private final Object lock = new Object();

    // 结果回调监听
    private final AigcAgent.ResultCallback2 resultListener = new AigcAgent.ResultCallback2() {
        @Override
        public void onRequestId(AigcTask task, String requestId) {
            // A null task or request id is ignored, so such a request cannot later be cancelled by
            // key.
            if (CommonUtils2.hasNullElement(task, requestId)) {
                return;
            }
            taskRequestIds.put(task.taskKey, requestId);
        }

        @Override
        public void onResult(AigcTask task, TaskResult2 result) {
            // PROCESSING results are partial output; they go to onResult and leave the callback
            // registered.
            if (result.getStatus() == TaskStatus.PROCESSING) {
                deliverResult(task, result);
            } else if (result.getStatus() == TaskStatus.SUCCESS) {
                // A final payload is first delivered as PROCESSING so the listener treats it like
                // any chunk, then a new payload-less SUCCESS closes the task; a SUCCESS without
                // payload only closes it.
                if (result.getPayload() != null) {
                    result.setStatus(TaskStatus.PROCESSING);
                    deliverResult(task, result);
                }
                finishTask(task, TaskResult2.create(TaskStatus.SUCCESS));
            } else {
                // Any other status ends the task with the received result, error type included.
                failTask(task, result);
            }
        }
    };
    // 任务队列
    private final LinkedBlockingDeque<AigcTask> pendingTasks = new LinkedBlockingDeque<>();
    // 线程池
    private final ExecutorService executor = new ThreadPoolExecutor(0,
            MAX_POOL_SIZE,
            5,
            TimeUnit.MINUTES,
            new SynchronousQueue<>());

    private final Context context;

    /**
     * Stores the application context, used for network checks and VoiceKit init.
     */
    private CoherenceTaskQueue() {
        this.context = HnNotePadApplication.getAppContext();
    }

    public static CoherenceTaskQueue getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder creates INSTANCE on the first getInstance call, and JVM class initialisation
     * makes that creation thread-safe without an explicit lock.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CoherenceTaskQueue INSTANCE = new CoherenceTaskQueue();

        static CoherenceTaskQueue getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns true when the task cannot be queued: the task is null, or its note uuid, template
     * id, key or content is null. false means the task passes.
     */
    private boolean validateTask(AigcTask task) {
        if (task == null) {
            NotePadLog.error("CoherenceTaskQueue", "Params error : task is null.");
            return true;
        } else if (task.noteUuid == null) {
            NotePadLog.error("CoherenceTaskQueue", "Params error : note uuid is null.");
            return true;
        } else if (task.templateId == null) {
            NotePadLog.error("CoherenceTaskQueue", "Params error : templateId is null.");
            return true;
        } else if (task.taskKey == null) {
            NotePadLog.error("CoherenceTaskQueue", "Params error : key is null.");
            return true;
        } else if (task.content == null) {
            NotePadLog.error("CoherenceTaskQueue", "Params error : content is null.");
            return true;
        }
        return false;
    }

    private void cancelRequest(String requestId) {
        requestHandler.cancelRequest(llmAbility, requestId);
    }

    /**
     * Runs on a pool thread. With no network the task fails at once with NET_ERROR. While
     * llmAbility is null each call starts VoiceKit init, and that task continues in onInitResult;
     * once the ability exists, tasks are queried directly.
     */
    private void getFromCloudServer(AigcTask task) {
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            NotePadLog.error("CoherenceTaskQueue", "network error, do not try to get from cloud.");
            failTask(task, TaskResult2.create(TaskStatus.FAILED)
                    .withErrorType(AigcErrorType.NET_ERROR)
                    .withTaskId(task.taskKey));
            return;
        }
        synchronized (lock) {
            if (llmAbility == null) {
                VoiceKit.getInstance().init(context, null,
                        (code, errorMessage) -> onInitResult(task, code, errorMessage));
            } else {
                queryWithAbility(llmAbility, task);
            }
        }
    }

    /**
     * Unsupported task types are not sent, and nothing here calls back for them.
     */
    private void queryWithAbility(LlmAbility ability, AigcTask task) {
        if (requestHandler.isSupport(task)) {
            requestHandler.queryFromCloud(ability, task, resultListener);
        }
    }

    /**
     * A non-zero code fails the task with no error type. On success the ability is created and
     * kept in llmAbility for later tasks, then this task is sent.
     */
    private void onInitResult(AigcTask task, int code, String errorMessage) {
        NotePadLog.info("CoherenceTaskQueue", "init result : " + code);
        if (code != 0) {
            NotePadLog.error("CoherenceTaskQueue", "init error : " + errorMessage);
            failTask(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
            return;
        }
        llmAbility = VoiceKit.getInstance().createLlmAbility(null);
        queryWithAbility(llmAbility, task);
    }

    /**
     * Clears the task from the queue and both maps before notifying, so later events for the same
     * key find no callback; unlike finishTask, it sets no session id.
     */
    private void failTask(AigcTask task, TaskResult2 result) {
        NotePadLog.error("CoherenceTaskQueue", "error for task : " + task.taskKey
                + ", status : " + result.getStatus() + ", errorType: " + result.getErrorType());
        pendingTasks.remove(task);
        taskRequestIds.remove(task.taskKey);
        ResultCallback2 callback = taskCallbacks.remove(task.taskKey);
        if (callback != null) {
            result.setTaskId(task.taskKey);
            callback.onFinish(result);
        }
    }

    /**
     * Does the same cleanup as failTask and also stamps the template id as session id.
     */
    private void finishTask(AigcTask task, TaskResult2 result) {
        NotePadLog.info("CoherenceTaskQueue", "onFinish for task : " + task.taskKey);
        pendingTasks.remove(task);
        ResultCallback2 callback = taskCallbacks.remove(task.taskKey);
        taskRequestIds.remove(task.taskKey);
        if (callback != null) {
            result.setTaskId(task.taskKey);
            result.setSessionId(task.templateId);
            callback.onFinish(result);
        }
    }

    /**
     * Uses get rather than remove so the callback stays registered for further chunks.
     */
    private void deliverResult(AigcTask task, TaskResult2 result) {
        result.setSessionId(task.getTemplateId());
        ResultCallback2 callback = taskCallbacks.get(task.taskKey);
        if (callback != null) {
            result.setTaskId(task.taskKey);
            callback.onResult(result);
        }
    }

    /**
     * Only enqueues, and nothing runs until processTasks is called. Invalid input gets FAILED with
     * INVALID_PARAMETER, and a refused offer gets BUSY; in both cases no callback is registered.
     */
    public void postTask(AigcTask task, ResultCallback2 callback) {
        NotePadLog.info("CoherenceTaskQueue", "postTask : " + task.taskKey);
        if (validateTask(task)) {
            NotePadLog.error("CoherenceTaskQueue", "postTask : Error params.");
            callback.onFinish(TaskResult2.create(TaskStatus.FAILED)
                    .withTaskId(task.taskKey)
                    .withErrorType(AigcErrorType.INVALID_PARAMETER));
            return;
        }
        // The deque has no explicit bound, so offerLast refuses only at Integer.MAX_VALUE entries.
        if (!pendingTasks.offerLast(task)) {
            callback.onFinish(TaskResult2.create(TaskStatus.BUSY).withTaskId(task.taskKey));
            return;
        }
        taskCallbacks.put(task.taskKey, callback);
    }

    /**
     * A null or empty key cancels every request with a known id and empties the queue, leaving
     * registered callbacks in place. Any other key drops that task from the queue and, when both
     * its request id and the ability exist, cancels it on the server.
     */
    public void cancelTask(String key) {
        if (TextUtils.isEmpty(key)) {
            NotePadLog.info("CoherenceTaskQueue", "cancel all task.");
            if (!taskRequestIds.isEmpty()) {
                taskRequestIds.values().forEach(this::cancelRequest);
                taskRequestIds.clear();
            }
            if (!pendingTasks.isEmpty()) {
                pendingTasks.clear();
            }
            return;
        }
        NotePadLog.info("CoherenceTaskQueue", "Cancel key : " + key);
        String requestId = taskRequestIds.get(key);
        pendingTasks.removeIf(task -> task != null && TextUtils.equals(task.taskKey, key));
        // A task that is queued but has no request id yet is only removed from the queue by a
        // keyed cancel.
        if (requestId == null) {
            NotePadLog.info("CoherenceTaskQueue", "Cancel null requestId.");
            return;
        }
        if (llmAbility == null) {
            NotePadLog.error("CoherenceTaskQueue", "cancelTask error, llm not init.");
            return;
        }
        requestHandler.cancelRequest(llmAbility, requestId);
        pendingTasks.removeIf(task -> task != null && TextUtils.equals(task.taskKey, key));
    }

    /**
     * Starts at most one task per call. For example, three queued tasks start at about 0, 100 and
     * 200 ms; after the third poll the queue is empty, the chain stops, and a later postTask needs
     * another processTasks call.
     */
    public void processTasks() {
        AigcTask task = pendingTasks.poll();
        if (task != null) {
            try {
                // The pool has no queue of its own: when every thread is busy, execute throws
                // RejectedExecutionException instead of waiting.
                executor.execute(() -> {
                    try {
                        // Catches only exceptions thrown synchronously from getFromCloudServer;
                        // errors reported later arrive through resultListener.
                        getFromCloudServer(task);
                    } catch (Exception e) {
                        NotePadLog.errorWithThrowable("CoherenceTaskQueue", "Error executing task: " + task.taskKey, e);
                        // A failure in one task drops only this task, not the other pending ones.
                        pendingTasks.remove(task);
                        ResultCallback2 callback = taskCallbacks.remove(task.taskKey);
                        if (callback != null) {
                            callback.onFinish(TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                // 重新放回队列，等待空闲时再处理
                pendingTasks.offerFirst(task);
                NotePadLog.warn("CoherenceTaskQueue", "Task execution rejected, retrying: " + task.taskKey);
            }
        }
        // Also reached after a rejection, so a re-queued task keeps the chain alive and is retried
        // 100 ms later.
        if (!pendingTasks.isEmpty()) {
            // 延迟 100ms 处理下一个
            mainHandler.postDelayed(this::processTasks, 100);
        }
    }
}
