/*
 * postTask records a MeetingTask under the request's key, sends the start event, and hands the
 * request to run. run picks a route by request type: the summary workflow, a streaming
 * chapter-overview workflow, a title processor, or an immediate failure. Each route reports
 * through a Callback2 that ends in finish or fail. Both act only while the task is still RUNNING,
 * so reports that arrive after a cancel, or a second report, are dropped. The tasks and cancellers
 * maps hold the shared state, and the query methods scan tasks for RUNNING entries by note, voice,
 * template or request type.
 */
package com.hihonor.notes.aigc.meeting;

import com.hihonor.notes.aigc.AigcErrorType;
import com.hihonor.notes.aigc.meeting.processor.MeetingTaskProcessor;
import com.hihonor.notes.aigc.overview.StreamingChapterOverviewWorkflow;
import com.hihonor.notes.aigc.workflow.WorkflowSummaryManager;

import app.task.event.ErrorInfo2;
import app.task.event.EventListenerDispatcher;
import app.task.event.ProgressEvent;
import app.task.event.SummaryResult;
import app.task.event.TaskListener;

import logging2.NotePadLog;

import task.AigcTaskRequest;
import task.AiTask;
import task.ChapterOverviewTaskRequest;
import task.MeetingTask;
import task.PlaudTaskState;
import task.SummaryTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Runs the AI tasks of voice cards (summary, chapter overview, title, coherence) and keeps them by
 * their key (voice card and template) while they run and after they finish, so screens opened later
 * can attach to a running task or take its result. Every listener hears each task's start,
 * progress, result, error and cancel on the main thread.
 */
public class MeetingSummaryManager {
    private static final String TAG = "MeetingSummaryManager";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a manager that is not fully built.
     */
    private static volatile MeetingSummaryManager instance;

    /**
     * Entries keyed by AiTask key stay here after SUCCESS or FAILED. They leave only when postTask
     * replaces them, or through removeTask or cancelTask, which is how later screens still find a
     * result.
     */
    private final Map<String, MeetingTask> tasks = new ConcurrentHashMap<>();

    /**
     * Holds the stop action for a key only while its task runs; finish, fail and cancelTask remove
     * it. The route for an unknown type registers none.
     */
    private final Map<String, Runnable> cancellers = new ConcurrentHashMap<>();

    private final EventListenerDispatcher dispatcher = new EventListenerDispatcher();

    /**
     * Result of one task run: the whole text or the failure.
     */
    public interface Callback2 {
        void onCompleted(String taskId, String text);

        void onFailed(String taskId, int errorCode, String errorMsg, AigcErrorType errorType);
    }

    private MeetingSummaryManager() {
    }

    public static MeetingSummaryManager getInstance() {
        if (instance == null) {
            synchronized (MeetingSummaryManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two managers.
                if (instance == null) {
                    instance = new MeetingSummaryManager();
                }
            }
        }
        return instance;
    }

    public void addEventListener(TaskListener listener) {
        dispatcher.add(listener);
    }

    public void removeEventListener(TaskListener listener) {
        dispatcher.remove(listener);
    }

    /**
     * Starts the task unless one of the same key is still running.
     *
     * @return false when the task was not started
     */
    public boolean postTask(AiTask request) {
        if (request == null) {
            NotePadLog.error(TAG, "postTask null");
            return false;
        }
        String key = request.getKey();
        MeetingTask old = tasks.get(key);
        // Only a RUNNING entry blocks a new post. An entry in SUCCESS, FAILED or CANCELED is
        // overwritten by the put below.
        if (old != null && old.getState() == PlaudTaskState.RUNNING) {
            NotePadLog.warn(TAG, "postTask already running: " + key);
            return false;
        }
        MeetingTask task = new MeetingTask(request);
        tasks.put(key, task);
        // Start is sent before run, so listeners hear it before any progress, and before the
        // immediate failure of an unsupported type.
        dispatcher.onStart(request);
        // The callback holds this exact task object. A late report from an earlier run of the same
        // key changes only that old object, never its replacement.
        Callback2 callback = new Callback2() {
            @Override
            public void onCompleted(String taskId, String text) {
                finish(task, text);
            }

            @Override
            public void onFailed(String taskId, int errorCode, String errorMsg, AigcErrorType errorType) {
                fail(task, errorCode, errorMsg, errorType);
            }
        };
        // run comes after the put, so the synchronous failure of an unsupported type finds the
        // task RUNNING and marks it FAILED; postTask still returns true in that case.
        run(task, callback);
        return true;
    }

    private void run(MeetingTask task, Callback2 callback) {
        AiTask request = task.getAiTask();
        String key = request.getKey();
        if (request instanceof SummaryTask) {
            WorkflowSummaryManager.getInstance().submitSummary(request.getNoteId(), 0, false, request.getVoiceId(),
                    ((SummaryTask) request).getRecords(), request.getTemplateId(),
                    new WorkflowSummaryManager.WorkflowCallback() {
                        @Override
                        public void onProgress(String workflowKey, int progress, String prompt) {
                            // Progress is forwarded only while the task runs, so updates arriving
                            // after a cancel are dropped.
                            if (task.getState() == PlaudTaskState.RUNNING) {
                                // The workflow reports progress as 0 to 100 and listeners get a
                                // fraction, e.g. 45 becomes 0.45.
                                dispatcher.onProcess(new ProgressEvent(request, progress / 100f));
                            }
                        }

                        @Override
                        public void onCompleted(String workflowKey, String summary) {
                            callback.onCompleted(key, summary);
                        }

                        @Override
                        public void onFailed(String workflowKey) {
                            // The summary workflow gives no error details, so its failure is
                            // reported as code -1 with SERVICE_ERROR.
                            callback.onFailed(key, -1, "summary failed", AigcErrorType.SERVICE_ERROR);
                        }
                    });
            cancellers.put(key, () -> WorkflowSummaryManager.getInstance()
                    .cancelTask(request.getVoiceId(), request.getTemplateId()));
        } else if (request instanceof ChapterOverviewTaskRequest) {
            StreamingChapterOverviewWorkflow workflow = new StreamingChapterOverviewWorkflow(key, request,
                    ((ChapterOverviewTaskRequest) request).getData(), callback, 0L, false);
            // The canceller is stored before start, so a cancelTask issued while the workflow
            // starts can still stop it.
            cancellers.put(key, workflow::cancel);
            workflow.start();
        } else if (request instanceof TitleTaskInfo) {
            MeetingTaskProcessor processor = new TitleExtractionProcessor();
            // Each title task gets its own processor; the canceller passes the same key and
            // request that process receives.
            cancellers.put(key, () -> processor.cancel(key, request));
            processor.process(key, request, callback);
        } else {
            // No processor runs this kind of task (e.g. coherence): it fails through the
            // listeners' error path.
            callback.onFailed(key, -1, "no processor for " + request.getType(), AigcErrorType.UNKNOWN);
        }
    }

    private void finish(MeetingTask task, String text) {
        // Ignores a result for a task already cancelled, failed or finished.
        if (task.getState() != PlaudTaskState.RUNNING) {
            return;
        }
        // The canceller goes first so a later cancelTask cannot stop work that has ended. The text
        // is kept on the task so getTask can hand it to screens opened afterwards.
        cancellers.remove(task.getAiTask().getKey());
        task.setResult(text);
        task.setState(PlaudTaskState.SUCCESS);
        dispatcher.onComplete(new SummaryResult(task.getAiTask(), text));
    }

    private void fail(MeetingTask task, int code, String message, AigcErrorType errorType) {
        if (task.getState() != PlaudTaskState.RUNNING) {
            return;
        }
        // No result text is stored on failure; only the state and the error event change.
        cancellers.remove(task.getAiTask().getKey());
        task.setState(PlaudTaskState.FAILED);
        dispatcher.onError(new ErrorInfo2(code, message, task.getAiTask(), errorType));
    }

    /**
     * Stops the running task of this key and forgets it.
     */
    public void cancelTask(String key) {
        // Both maps are cleared up front, so the key is forgotten whether or not the task runs. A
        // finished task is dropped silently, with no cancel event.
        MeetingTask task = tasks.remove(key);
        Runnable canceller = cancellers.remove(key);
        if (task == null) {
            return;
        }
        boolean running = task.getState() == PlaudTaskState.RUNNING;
        // The state turns CANCELED before the canceller runs, so any completion or failure the
        // canceller triggers hits the RUNNING guard in finish or fail and is not reported.
        task.setState(PlaudTaskState.CANCELED);
        if (running) {
            if (canceller != null) {
                canceller.run();
            }
            dispatcher.onCancel(task.getAiTask());
        }
    }

    public void cancelAllTasks() {
        // Iterates a snapshot of the keys taken first, because cancelTask removes entries from
        // tasks as it goes.
        for (String key : new ArrayList<>(tasks.keySet())) {
            cancelTask(key);
        }
    }

    /**
     * Forgets a finished task, so its result is no longer handed to screens that attach later.
     */
    public void removeTask(String key) {
        // ConcurrentHashMap rejects null keys, so null is filtered here instead of reaching
        // remove.
        if (key != null) {
            tasks.remove(key);
        }
    }

    public MeetingTask getTask(String key) {
        return key == null ? null : tasks.get(key);
    }

    public boolean hasTasks() {
        // Counts only RUNNING entries; finished tasks kept for their results do not count.
        return tasks.values().stream().anyMatch(MeetingSummaryManager::isRunningTask);
    }

    /**
     * Whether a task of this template (chat type) is running.
     */
    public boolean isRunning(String templateId) {
        // Objects.equals lets a null templateId match running tasks whose template id is also
        // null.
        return tasks.values().stream().anyMatch(task -> isRunningTask(task)
                && Objects.equals(templateId, task.getAiTask().getTemplateId()));
    }

    public Collection<MeetingTask> findRunningTasks(String noteUuid, String voiceUuid) {
        // Always a new list, empty when nothing matches.
        List<MeetingTask> found = new ArrayList<>();
        for (MeetingTask task : tasks.values()) {
            if (isRunningTask(task) && Objects.equals(noteUuid, task.getAiTask().getNoteId())
                    && Objects.equals(voiceUuid, task.getAiTask().getVoiceId())) {
                found.add(task);
            }
        }
        return found;
    }

    public boolean anyTaskMatches(String noteUuid, String voiceUuid, Predicate<AiTask> filter) {
        // The filter only ever sees running tasks of that note and voice.
        return findRunningTasks(noteUuid, voiceUuid).stream().anyMatch(task -> filter.test(task.getAiTask()));
    }

    public boolean hasCoherenceTasks() {
        // A coherence task is recognised by being an AigcTaskRequest.
        return tasks.values().stream().anyMatch(task -> isRunningTask(task)
                && task.getAiTask() instanceof AigcTaskRequest);
    }

    public boolean hasCoherenceTasksFor(String voiceUuid, String parentUuid) {
        // parentUuid is matched against the task's note id, and voiceUuid against its voice id.
        return anyTaskMatches(parentUuid, voiceUuid, request -> request instanceof AigcTaskRequest);
    }

    private static boolean isRunningTask(MeetingTask task) {
        return task != null && task.getAiTask() != null && task.getState() == PlaudTaskState.RUNNING;
    }
}
