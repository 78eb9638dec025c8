/*
 * Serializes handwriting recognition so that only one task group runs at a time. Groups are queued
 * on the main thread and started in arrival order. Each started group gets the shared engine
 * holder and a completion callback. That callback clears the current slot and starts the next
 * queued group. The shared state is the pending queue and the current slot, and both are changed
 * only from main-thread posts on the shown paths.
 */
package com.hihonor.notes.handwriting.recognization;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecognitionScheduler {
    // 使用线程安全的队列
    private final List<RecognitionTaskGroup> pendingTasks = new CopyOnWriteArrayList<>();

    /**
     * Non-null while a group is running. startNextTask refuses to start another group until this
     * is cleared.
     */
    private RecognitionTaskGroup currentTask;
    private RecognizeEngineHolder engineProvider;

    public RecognitionScheduler() {
        this.engineProvider = new RecognizeEngineHolder();
    }

    public static RecognitionScheduler getInstance() {
        return com.hihonor.notes.handwriting.recognization.RecognitionScheduler.InstanceHolder.getInstance();
    }

    private static final class InstanceHolder {
        private static final com.hihonor.notes.handwriting.recognization.RecognitionScheduler INSTANCE = new com.hihonor.notes.handwriting.recognization.RecognitionScheduler();

        static com.hihonor.notes.handwriting.recognization.RecognitionScheduler getInstance() {
            return com.hihonor.notes.handwriting.recognization.RecognitionScheduler.InstanceHolder.INSTANCE;
        }
    }

    /**
     * Reached through the consumer that the group posts to the main thread when it finishes. The
     * slot must be cleared first, or the null check in startNextTask would block the queue
     * forever.
     */
    private void onTaskFinished(Object sender) {
        // 识别完成后处理
        currentTask = null;
        // 启动下一个任务
        startNextTask();
    }

    private void startNextTask() {
        // Both conditions must hold, so a call while a group runs only leaves the new group queued
        // for the next completion.
        if (!pendingTasks.isEmpty() && currentTask == null) {
            // 从队列中获取下一个任务并开始执行
            currentTask = pendingTasks.remove(0);
            currentTask.execute(
                    engineProvider,
                    (sender) -> RecognitionScheduler.this.onTaskFinished(sender)
            );
        }
    }

    // 添加任务到识别队列，并启动任务
    public void startRecognize(RecognitionTaskGroup task) {
        // Posting to the main thread keeps queue additions and starts on one thread. A null group
        // is dropped and does not start anything.
        ThreadManager.getInstance().postToMain(() -> {
            if (task == null) {
                return;
            }

            // 添加任务到队列
            pendingTasks.add(task);
            // 启动任务
            startNextTask();
        });
    }
}
