/*
 * Runs AI summary jobs for note recordings as background tasks, removing duplicates by a key built
 * from name and prompt, and sends progress and results to any number of listeners on the main
 * thread. submitSummary goes through ConcurrentHashMap.compute, where startOrAttachTask either
 * returns the task already stored for that key or builds a MultiSummaryProcessor and submits
 * runSummaryTask to the executor. The processor's progress callback and the task's final outcome
 * go through the handle* methods, which look the task up by key again and loop over its listeners.
 * Finished tasks stay in the map, so later submitters get the cached result, until cancelTask or
 * clearTask removes them. A scheduler logs every task's state while the map is not empty.
 */
package com.hihonor.notes.aigc.workflow;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.voicecard.entity.RecordJsAsrMapData;
import com.dorbebex.docaikit.interfaces.WelreVikLlmAbility;
import com.dorbebex.docaikit.sdk.WelreVikKit;
import com.dorbebex.docaikit.sdk.WelreVikSdkContext;
import logging2.NotePadLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WorkflowSummaryManager {
    private static final String TAG = "WorkflowSummaryManager";
    /**
     * Keyed by buildKey(name, prompt); an entry stays after SUCCESS or FAILED until cancelTask or
     * clearTask removes it.
     */
    private final Map<String, WorkflowTask> tasks = new ConcurrentHashMap<>();
    /**
     * A cached pool, so each running summary gets its own thread and never waits behind another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * 全局单例实例
     */
    private static final WorkflowSummaryManager INSTANCE = new WorkflowSummaryManager();
    /**
     * Volatile so the unlocked first check in getOrInitAbility sees a value that another thread
     * has fully published.
     */
    private volatile WelreVikLlmAbility llmAbility;
    /**
     * A single thread used only for the periodic status log that the constructor starts.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private void startMonitor() {
        // Starts at once with zero delay, then runs 10 seconds after each previous run finishes.
        scheduler.scheduleWithFixedDelay(this::logTaskStatus, 0, 10, TimeUnit.SECONDS);//每10秒执行一次
    }

    public static String buildKey(String name, String prompt) {
        // For example, name "meeting" and prompt "summarize" give "meeting#summarize"; every
        // lookup, cancel and clear rebuilds the key this way.
        return name + "#" + prompt;
    }

    public enum WorkflowTaskStatus {
        IDLE, RUNNING, SUCCESS, FAILED
    }

    /**
     * 单个任务状态
     */
    public static class WorkflowTask {
        public final String sourceId;
        public final String name;
        public final String prompt;
        public final List<RecordJsAsrMapData> records;
        final MultiSummaryProcessor runner;
        /**
         * Volatile because the executor thread writes these fields and callers on other threads
         * read them.
         */
        private volatile String summary;
        private volatile WorkflowTaskStatus status = WorkflowTaskStatus.IDLE;
        /**
         * Copy-on-write, so the handle* loops iterate a snapshot and can remove listeners while
         * iterating, even while another thread adds new ones.
         */
        final CopyOnWriteArrayList<WorkflowCallback> listeners = new CopyOnWriteArrayList<>();
        Future<?> future;

        WorkflowTask(String id, String name, String prompt,
                     List<RecordJsAsrMapData> records, MultiSummaryProcessor runner) {
            this.sourceId = id;
            this.name = name;
            this.prompt = prompt;
            this.records = records;
            this.runner = runner;
        }

        public WorkflowTaskStatus getStatus() {
            return status;
        }

        void setSummary(String summary) {
            this.summary = summary;
        }

        void setStatus(WorkflowTaskStatus status) {
            this.status = status;
        }
    }

    /**
     * 外部监听
     */
    public interface WorkflowCallback {
        void onProgress(String key, int progress, String prompt);

        void onCompleted(String key, String summary);

        void onFailed(String key);
    }

    private void handleCompleted(String key, String summary) {
        // If cancelTask or clearTask has already removed the entry, the lookup fails and no
        // listener hears the outcome.
        WorkflowTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        NotePadLog.info(TAG, "handleCompleted, key=" + key);
        runOnMainThread(() -> {
            for (WorkflowCallback l : task.listeners) {
                l.onCompleted(key, summary);
                // Each listener is removed after it gets a terminal callback, so it is told the
                // outcome only once; a later submitSummary for this key reaches a listener through
                // its own SUCCESS check.
                task.listeners.remove(l);
            }
        });

    }

    private void handleFailed(String key) {
        WorkflowTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        NotePadLog.info(TAG, "handleFailed, key=" + key);
        runOnMainThread(() -> {
            for (WorkflowCallback l : task.listeners) {
                l.onFailed(key);
                task.listeners.remove(l);
            }
        });
    }

    private void handleProgress(String key, int progress, String prompt) {
        WorkflowTask task = tasks.get(key);
        if (task == null) {
            return;
        }

        NotePadLog.info(TAG, "onProgress, key=" + key + ", progress=" + progress + ", msg=" + prompt);
        runOnMainThread(() -> {
            // Progress keeps the listeners attached, because the completed or failed callback
            // still has to reach them.
            for (WorkflowCallback l : task.listeners) {
                l.onProgress(key, progress, prompt);
            }
        });
    }

    private void logTaskStatus() {
        // Skips logging entirely when there are no tasks, so the 10-second monitor adds nothing to
        // the log while idle.
        if (tasks.isEmpty()) return;

        StringBuilder sb = new StringBuilder();
        sb.append("WorkflowTaskMonitor, size=").append(tasks.size());

        for (Map.Entry<String, WorkflowTask> entry : tasks.entrySet()) {
            String key = entry.getKey();
            WorkflowTask task = entry.getValue();
            Future<?> future = task.future;

            sb.append("\n  key=").append(key)
                    .append(", status=").append(task.getStatus())
                    .append(", done=").append(future != null && future.isDone())
                    .append(", cancelled=").append(future != null && future.isCancelled());
        }

        NotePadLog.info(TAG, sb.toString());
    }

    private void onTaskProgress(String key, int progress, String prompt) {
        handleProgress(key, progress, prompt);
    }

    private void runSummaryTask(
            String key,
            MultiSummaryProcessor runner,
            String prompt,
            boolean enableChapter,
            List<RecordJsAsrMapData> records,
            WorkflowTask task
    ) {
        try {
            NotePadLog.info(TAG, "runSummaryMultiThread start, mapKey=" + key);
            // Blocks this executor thread until the processor finishes; the result is then read
            // back through getSummary.
            runner.runSummaryMultiThread(prompt, enableChapter, records);
            task.setSummary(runner.getSummary());
            // The status is set before handleCompleted, so a listener attached from now on takes
            // the immediate-notify path in submitSummary.
            task.setStatus(WorkflowTaskStatus.SUCCESS);
            NotePadLog.info(TAG, "runSummaryMultiThread success, mapKey=" + key);
            handleCompleted(key, task.summary);
        } catch (Throwable t) {
            NotePadLog.error(TAG, "runSummaryMultiThread error" + t.getMessage());
            task.setStatus(WorkflowTaskStatus.FAILED);
            handleFailed(key);
        }
    }

    private WorkflowTask startOrAttachTask(
            String sourceId,
            String name,
            String prompt,
            List<RecordJsAsrMapData> records,
            boolean enableChapter,
            String mapKey,
            WorkflowTask old
    ) {
        // Runs inside compute, so concurrent submits for one key are serialized and only the first
        // one builds a task.
        if (old != null) {
            NotePadLog.info(TAG, "startOrAttach reuse existing task, mapKey=" + mapKey + ", status=" + old.getStatus());
            return old;
        }

        NotePadLog.info(TAG, "startOrAttach create new task, mapKey=" + mapKey);
        WelreVikLlmAbility llmAbility = getOrInitAbility();
        if (llmAbility == null) {
            NotePadLog.error(TAG, "WelreVikLlmAbilityWrapper init failed");
            // Returning null from the compute function leaves no entry for the key, so a later
            // submit tries initialization again.
            return null;
        }

        MultiSummaryProcessor runner = new MultiSummaryProcessor(
                HnNotePadApplication.getAppContext(),
                llmAbility,
                (progress, prompt1) -> onTaskProgress(mapKey, progress, prompt1)
        );

        WorkflowTask task = new WorkflowTask(sourceId, name, prompt, records, runner);
        // RUNNING is set before the submit so that hasRunningTask and submitSummary never see IDLE
        // for a task that has started.
        task.setStatus(WorkflowTaskStatus.RUNNING);
        task.future = executor.submit(() ->
                runSummaryTask(mapKey, runner, prompt, enableChapter, records, task)
        );

        return task;
    }

    private void runOnMainThread(Runnable runnable) {
        ThreadManager.getInstance().runOnMainThread(runnable);
    }

    /**
     * 提交摘要任务（支持去重 + 多监听者）
     */
    public WorkflowTask submitSummary(
            String sourceId,
            int sourceType,
            boolean enableChapter,
            String name,
            List<RecordJsAsrMapData> records,
            String prompt,
            WorkflowCallback callback
    ) {
        // sourceId and records come only from the first submitter for a key; later calls with the
        // same name and prompt reuse that task and ignore their own arguments.
        String mapKey = buildKey(name, prompt);
        WorkflowTask task = tasks.compute(
                mapKey,
                (key, old) -> startOrAttachTask(
                        sourceId,
                        name,
                        prompt,
                        records,
                        enableChapter,
                        key,
                        old
                )
        );

        if (task == null) {
            NotePadLog.error(TAG, "Failed to create WorkflowTask for key: " + mapKey);
            // The failure callback is still posted to the main thread, so callers see the same
            // threading as for real task failures.
            if (callback != null) runOnMainThread(() -> callback.onFailed(mapKey));
            return null;
        }

        if (callback != null) {
            task.listeners.add(callback);

            // If the task is already completed, notify the new listener immediately
            if (task.getStatus() == WorkflowTaskStatus.SUCCESS && task.summary != null) {
                runOnMainThread(() -> callback.onCompleted(mapKey, task.summary));
                task.listeners.remove(callback);
            } else if (task.getStatus() == WorkflowTaskStatus.FAILED) {
                runOnMainThread(() -> callback.onFailed(mapKey));
                task.listeners.remove(callback);
            }
        }
        return task;
    }

    /**
     * Cancel the runSummaryMultiThread() call (actually cancels the Future)
     */
    public void cancelTask(String name, String prompt) {
        String key = buildKey(name, prompt);
        WorkflowTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        Future<?> future = task.future;
        if (future != null) {
            // Passing true interrupts the worker thread; the entry is removed right after, so
            // handleCompleted or handleFailed finds no task and sends nothing to its listeners.
            future.cancel(true);
        }
        /* Remove from the map after cancellation */
        tasks.remove(key, task);
        NotePadLog.info(TAG, "cancel task, key=" + key);

    }

    /**
     * 清理任务（不会中断正在执行的线程）
     */
    public void clearTask(String name, String prompt) {
        String key = buildKey(name, prompt);
        // The running future keeps going, but once the entry is gone its completion and progress
        // reach no listener.
        tasks.remove(key);
        NotePadLog.info(TAG, "clear task, key=" + key);
    }

    private WorkflowSummaryManager() {
        // Called from the constructor, so creating the static INSTANCE starts the status monitor.
        startMonitor();
    }

    public static WorkflowSummaryManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取或初始化 WelreVikLlmAbility（全局共享）
     */
    public WelreVikLlmAbility getOrInitAbility() {
        // Double-checked locking: the lock is taken only until llmAbility is first set.
        if (llmAbility == null) {
            synchronized (this) {
                if (llmAbility == null) {
                    // The SDK is initialized only when its context is missing; the ability is then
                    // created straight away, without waiting for the init callback.
                    if (WelreVikSdkContext.getInstance().getContext() == null) {
                        WelreVikKit.getInstance().init(HnNotePadApplication.getAppContext(), null, (ic, msg) -> NotePadLog.info(TAG,
                                "getOrInitWelreVikLlmAbility, init finish, code = " + ic + ", msg = " + msg));
                    }
                    llmAbility = WelreVikKit.getInstance().createDocumentLlmAbility();
                    NotePadLog.info(TAG, "WelreVikLlmAbility initialized in WorkflowSummaryManager");
                }
            }
        }
        return llmAbility;
    }

    /**
     * 获取任务（外部查询用）
     */
    public WorkflowTask getTask(String name, String prompt) {
        String key = buildKey(name, prompt);
        return tasks.get(key);
    }

    public boolean hasRunningTask() {
        // Tasks stay in the map after they finish, so only a RUNNING status counts, not simply
        // having an entry.
        for (WorkflowTask task : tasks.values()) {
            if (task != null && task.getStatus() == WorkflowTaskStatus.RUNNING) {
                return true;
            }
        }
        return false;
    }
}
