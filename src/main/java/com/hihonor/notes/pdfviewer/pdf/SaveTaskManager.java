/*
 * Runs PdfCreateTask saves one at a time in arrival order, through a single shared instance.
 * startSave posts to the main thread, drops queued tasks that match the new one, cancels a
 * matching running task and appends the new task. Each task reports completion through
 * onTaskFinished, which starts the next one.
 */
package com.hihonor.notes.pdfviewer.pdf;

import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按队列依次执行保存任务
 */
public class SaveTaskManager {
    private final List<PdfCreateTask> pendingTasks = new CopyOnWriteArrayList<>();
    private PdfCreateTask currentTask;

    private SaveTaskManager() {
    }

    public static SaveTaskManager getInstance() {
        return SaveTaskHolder.getInstance();
    }

    private void onTaskFinished(Object tak) {
        // currentTask is cleared before startNextTask, because that method starts work only when
        // nothing is running.
        currentTask = null;
        startNextTask();
    }

    private void startNextTask() {
        if (!pendingTasks.isEmpty() && currentTask == null) {
            currentTask = pendingTasks.remove(0);
            currentTask.doSave(task -> onTaskFinished(task));
        }
    }

    private void removeSameTask(PdfCreateTask task) {
        if (task == null) {
            return;
        }
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            for (PdfCreateTask t : pendingTasks) {
                if (t.isSameTask(task)) {
                    pendingTasks.remove(t);
                }
            }
        }
        // The running task is canceled rather than removed; it stays current until it reports
        // completion, so its replacement waits behind it.
        if (this.currentTask != null && this.currentTask.isSameTask(task)) {
            this.currentTask.cancel();
        }
    }

    /**
     * 判断指定note是否在执行中的任务或等待执行的队列中
     *
     * @param noteId note id
     * @return true/false
     */
    public boolean isTaskQueued(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            return false;
        }
        // Checks the running task first, then each pending task by note id, skipping null entries.
        if (currentTask != null && noteId.equals(currentTask.getNoteId())) {
            return true;
        }
        if (!pendingTasks.isEmpty()) {
            for (PdfCreateTask task : pendingTasks) {
                if (task == null) {
                    continue;
                }
                if (noteId.equals(task.getNoteId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void startSave(PdfCreateTask task) {
        ThreadManager.getInstance().postToMain(() -> {
            removeSameTask(task);
            pendingTasks.add(task);
            startNextTask();
        });
    }

    private static final class SaveTaskHolder {
        /**
         * The holder class delays creating the instance until getInstance is first called.
         */
        private static final SaveTaskManager INSTANCE = new SaveTaskManager();

        static SaveTaskManager getInstance() {
            return INSTANCE;
        }
    }
}
