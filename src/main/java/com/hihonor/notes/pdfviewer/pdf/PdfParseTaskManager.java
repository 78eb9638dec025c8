/*
 * Runs PDF text-extraction tasks one at a time in arrival order, through a single shared instance.
 * Requests are posted to the main thread, and each task posts its completion consumer there too.
 * As a result, the pending list and currentTask are only changed on the main thread.
 */
package com.hihonor.notes.pdfviewer.pdf;

import app.search.SearchLogger;

import com.hihonor.baselib.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PdfParseTaskManager {
    private final List<PdfParseTask> pendingTasks = new CopyOnWriteArrayList<>();
    private PdfParseTask currentTask;

    private PdfParseTaskManager() {
    }

    public static PdfParseTaskManager getInstance() {
        return ParseTaskHolder.getInstance();
    }

    private void onTaskFinished(Object task) {
        // Clearing currentTask first lets startNextTask pick the next pending task.
        currentTask = null;
        startNextTask();
    }

    private void startNextTask() {
        if (!pendingTasks.isEmpty() && currentTask == null) {
            currentTask = pendingTasks.remove(0);
            currentTask.getPdfText(task -> onTaskFinished(task));
        }
    }

    public void getPdfText(PdfParseTask task) {
        ThreadManager.getInstance().postToMain(() -> {
            // A newer request for the same attachment cancels the running task. That task still
            // occupies currentTask until its consumer fires, so the new task waits behind it.
            if (currentTask != null && task.isSameTask(currentTask)) {
                currentTask.setCanceled(true);
                SearchLogger.logInfo("PdfParseTaskManager", "getPdfText : set same task canceled");
            }
            for (PdfParseTask parseTask : pendingTasks) {
                if (parseTask.isSameTask(task)) {
                    pendingTasks.remove(parseTask);
                    SearchLogger.logInfo("PdfParseTaskManager", "getPdfText : remove same task");
                }
            }
            // Older pending duplicates were removed above, so each attachment has at most one
            // pending entry, placed at the end.
            pendingTasks.add(task);
            startNextTask();
        });
    }

    private static final class ParseTaskHolder {
        private static final PdfParseTaskManager INSTANCE = new PdfParseTaskManager();

        static PdfParseTaskManager getInstance() {
            return INSTANCE;
        }
    }
}
