/*
 * Keeps a process-wide registry of running summary tasks keyed by note id, so that a screen which
 * leaves and later returns can reattach to a task that kept streaming in the background. A
 * CombineListener registers itself when it is built and receives the combined task's events. It
 * routes summary and to-do events to two SummaryListener instances and removes itself from the
 * registry when the task finishes. Each SummaryListener accumulates streamed text, forwards it to
 * whichever user callback is attached at the moment, and replays the accumulated text when a
 * callback attaches. On success, text is saved asynchronously through a DataSource.
 */
package aigc.summary;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.pelrivex.aigc.entity.AiBlockData;
import com.hihonor.pelrivex.aigc.entity.TaskResult;
import com.hihonor.pelrivex.aigc.listener.SummaryTaskListener;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import fenvabex.AIgcUtils;
import app.ai.AiTask;
import app.ai.BaseAiTask;
import app.ai.ErrorType;
import app.ai.ResultListener;
import app.ai.TaskStatus;
import app.datasource.DataSource;
import app.pelrivex.util.StringUtils2;
import app.todo.SummaryTodoListener;
import app.voice.util.JsonUtils2;
import app.qualanex.VoiceLogger;

/**
 * 用后台保存的任务id来查找任务, 保存任务以及监听器
 */
public class AiSummaryBackgroundManager {
    private static final String LOG_TAG = "AISummaryBackgroundManager";

    /**
     * Callbacks a screen supplies while it shows a task; onAttach receives the text accumulated so
     * far, so the view can render it before new chunks arrive.
     */
    public interface SummaryUserCallback extends ResultListener {
        void onAttach(BaseAiTask taskInfo, String defaultResultText);

        void onFinish(AiTask result);

        void onResult(AiTask result);
    }

    /**
     * The single instance is created when this holder class is first initialized, which the JVM
     * does once.
     */
    public static class InstanceHolder {
        private static final AiSummaryBackgroundManager instance = new AiSummaryBackgroundManager();

        public static AiSummaryBackgroundManager getInstance() {
            return instance;
        }
    }

    /**
     * Maps note id to the listener of its running task; entries exist only between a
     * CombineListener's construction and its onFinish. A ConcurrentHashMap lets lookups from
     * tryAccessTask and tryDetachTask run alongside registration and removal from listener
     * callbacks.
     */
    private Map<String, ResultListener> tasks = new ConcurrentHashMap<>();

    private AiSummaryBackgroundManager() {
    }

    public static AiSummaryBackgroundManager getInstance() {
        return AiSummaryBackgroundManager.InstanceHolder.getInstance();
    }

    /**
     * True only while a CombineListener for this note id is registered, meaning it has been
     * created and has not yet finished.
     */
    public boolean hasTask(String taskId) {
        return tasks.containsKey(taskId);
    }

    /**
     * 尝试访问后台结果
     *
     * @param taskId         任务id
     * @param userCallback   纪要部分回调
     * @param pendingForTodo 待办部分回调
     * @return 是否成功
     */
    public boolean tryAccessTask(String taskId, SummaryUserCallback userCallback, SummaryUserCallback pendingForTodo) {
        // Only a CombineListener can be reattached; an unknown or finished id yields null, which
        // fails the instanceof check, so the method returns false.
        ResultListener listener = tasks.get(taskId);
        VoiceLogger.logInfo(LOG_TAG, "tryAccessTask listener:" + listener);
        if (listener instanceof CombineListener) {
            CombineListener.attachCallbacks((CombineListener) listener, userCallback, pendingForTodo);
            return true;
        }
        return false;
    }

    /**
     * 后台中断
     *
     * @param taskId 任务id
     * @return 是否成功
     */
    public boolean tryDetachTask(String taskId) {
        ResultListener listener = tasks.get(taskId);
        VoiceLogger.logInfo(LOG_TAG, "tryDetachTask listener:" + listener);
        if (listener instanceof CombineListener) {
            // Binding null callbacks stops output reaching the detached screen, while the task and
            // its text accumulation keep running in the background.
            CombineListener.attachCallbacks((CombineListener) listener, null, null);
            return true;
        }
        return false;
    }

    /**
     * Adapter for one combined summary-plus-to-do task: events for each part go to that part's own
     * SummaryListener, while whole-task results are accumulated here and reported to the optional
     * flow and task listeners.
     */
    public class CombineListener extends SummaryTodoListener {
        private SummaryListener summaryListener;
        private SummaryListener todoListener;
        private DataSource saver;
        private BaseAiTask taskInfo;
        /**
         * Whole-task text, appended in onResult and read in onFinish for both the TaskResult and
         * the saved markdown.
         */
        private StringBuilder resultText;

        private ResultListener flowListener;
        private SummaryTaskListener taskListener;

        public CombineListener(SummaryListener summaryListener, SummaryListener todoListener, DataSource saver, BaseAiTask taskInfo, StringBuilder resultText) {
            this.summaryListener = summaryListener;
            this.todoListener = todoListener;
            this.saver = saver;
            this.taskInfo = taskInfo;
            this.resultText = resultText;
            // Registering inside the constructor makes the task findable by tryAccessTask as soon
            // as it exists; tasks without a note id are never registered and cannot be reattached.
            if (taskInfo.getNoteUuid() != null) {
                tasks.put(taskInfo.getNoteUuid(), this);
            }
        }

        private void bindCallbacks(SummaryUserCallback userCallback, SummaryUserCallback pendingCallback) {
            // 已经finish使用暂存的部分
            summaryListener.setUserCallback(userCallback);
            summaryListener.whenFinished(() -> {
                VoiceLogger.logInfo("CombineListener", "aiSummaryListener finish, isTodoMatched:" + todoFound);
                if (todoFound) {
                    todoListener.setUserCallback(pendingCallback);
                }
            });
        }

        @Override
        public void onSummaryResult(AiTask result) {
            summaryListener.onResult(result);
        }

        @Override
        public void onTodoResult(AiTask result) {
            VoiceLogger.logInfo("CombineListener", "onTodoResult:" + result.getSessionId());
            todoListener.onResult(result);
        }

        @Override
        public void onSummaryFinished(AiTask result) {
            summaryListener.onFinish(result);
        }

        @Override
        public void onTodoFinished(AiTask result) {
            todoListener.onFinish(result);
        }

        @Override
        public void onFinish(AiTask taskResult) {
            VoiceLogger.logInfo("CombineListener", "onFinish," + StringUtils2.safeLength(resultText));
            super.onFinish(taskResult);
            // Removing the entry here makes hasTask and tryAccessTask return false from this point
            // on, even while the save below is still running.
            tasks.remove(taskInfo.getNoteUuid());
            if (flowListener != null) {
                flowListener.onFinish(taskResult);
            }
            // flowListener is told even about a null result; the task listener and the save are
            // skipped for it.
            if (taskResult == null) {
                VoiceLogger.logWarning("CombineListener", "onFinish, result is null");
                return;
            }
            if (taskListener != null) {
                // The task listener gets -1 for a FAILED status and 0 for any other status, with
                // the full accumulated text as result data. This happens before the failure check,
                // so the listener hears about failures too.
                TaskResult versionTaskResult = new TaskResult(taskResult.getStatus() == TaskStatus.FAILED ? -1 : 0);
                versionTaskResult.setResultData(resultText.toString());
                taskListener.onFinish(versionTaskResult);
            }
            if (taskResult.getStatus() == TaskStatus.FAILED) {
                VoiceLogger.logError("CombineListener", "onFinish failed, " + taskResult.getText() + taskResult.getSummary());
                return;
            }
            if (saver != null) {
                VoiceLogger.logInfo("CombineListener", "onFinish, saveData");
                // Saving runs on the default async executor, so the finish callback returns at
                // once. The record is keyed by template id and holds templateId, status and
                // markdown; onSaveDataEnd is called on that same background thread after saveData
                // returns.
                CompletableFuture.runAsync(() -> {
                    JsonObject result = new JsonObject();
                    result.addProperty("templateId", taskInfo.getTemplateId());
                    result.addProperty("status", "success");
                    result.addProperty("markdown", resultText.toString());
                    saver.saveData(taskInfo.getTemplateId(), JsonUtils2.toJsonString(result));
                    if (taskListener != null) {
                        taskListener.onSaveDataEnd();
                    }
                });
            }
        }

        public void setFlowListener(ResultListener flowListener) {
            this.flowListener = flowListener;
        }

        /**
         * 支持空监听器, 切换内容
         */
        public static void attachCallbacks(CombineListener listener, SummaryUserCallback userCallback, SummaryUserCallback pendingCallback) {
            listener.bindCallbacks(userCallback, pendingCallback);
        }

        @Override
        public void onResult(AiTask taskResult) {
            super.onResult(taskResult);
            if (taskResult != null) {
                // The streamed text chunk is read from getSessionId, here and in
                // SummaryListener.onResult; a null result adds nothing but is still passed on to
                // flowListener.
                resultText.append(taskResult.getSessionId());
            }
            if (flowListener != null) {
                flowListener.onResult(taskResult);
            }
        }

        public void setTaskListener(SummaryTaskListener taskListener) {
            this.taskListener = taskListener;
        }
    }

    /**
     * 支持null
     */
    public class SummaryListener implements ResultListener {

        /**
         * volatile so that a callback set through setUserCallback is seen, without locking, by
         * result and finish callbacks running on other threads.
         */
        private volatile SummaryUserCallback userCallback;
        private StringBuilder resultText;
        private BaseAiTask taskInfo;
        private DataSource saver;
        private String saveKey;
        /**
         * finished and pendingCallback are read and written only under this object's lock, in
         * whenFinished and onFinish, so a callback registered around the time of finishing is not
         * lost.
         */
        private boolean finished;
        private Runnable pendingCallback;

        public SummaryListener(StringBuilder resultText, BaseAiTask taskInfo, DataSource saver, String saveKey) {
            this.resultText = resultText;
            this.taskInfo = taskInfo;
            this.saver = saver;
            this.saveKey = saveKey;
        }

        private void saveErrorType(AiTask result) {
            if (result != null && result.getStatus() == TaskStatus.FAILED) {
                ErrorType errorType = result.getErrorType();
                VoiceLogger.logWarning("SummaryListener", "postErrorRemind llmErrorType = " + errorType);
                // The error type is turned into a card scene, which is stored for this template id
                // through the saver.
                int scene = AIgcUtils.getSceneFromErrorType(errorType, 4);
                AIgcUtils.saveCardState(taskInfo.getTemplateId(), scene, saver);
            } else {
                VoiceLogger.logWarning("SummaryListener", "saveErrorType invalid");
            }
        }


        /**
         * Run callback after finish
         */
        public void whenFinished(Runnable callback) {
            // The flag check and the store happen under one lock, but the callback runs only after
            // the lock is released.
            boolean runNow;
            synchronized (this) {
                runNow = finished;
                if (!runNow) {
                    pendingCallback = callback;
                }
            }
            if (runNow) {
                callback.run();
            }
        }

        @Override
        public void onFinish(AiTask result) {
            VoiceLogger.logInfo("SummaryListener", "onFinish," + StringUtils2.safeLength(resultText));
            Runnable pending;
            // The pending runnable runs before the null and failure checks, so the to-do callback
            // is attached even when the summary part fails or finishes without a result.
            synchronized (this) {
                finished = true;
                pending = pendingCallback;
            }
            if (pending != null) {
                pending.run();
            }
            if (result == null) {
                VoiceLogger.logWarning("SummaryListener", "onFinish, result is null");
                return;
            }
            if (userCallback != null) {
                userCallback.onFinish(result);
            }
            if (result.getStatus() == TaskStatus.FAILED) {
                VoiceLogger.logError("SummaryListener", "onFinish failed, " + result.getText() + result.getSummary());
                saveErrorType(result);
                return;
            }
            // Success is saved only when both a saver and a non-empty key were given; the record
            // is an AiBlockData holding the template id and markdown, stored under saveKey.
            if (saver != null && !TextUtils.isEmpty(saveKey)) {
                VoiceLogger.logInfo("SummaryListener", "onFinish, saveData");
                CompletableFuture.runAsync(() -> {
                    VoiceLogger.logInfo("SummaryListener", "onFinish, saveData run in thread");
                    AiBlockData result2 = new AiBlockData(taskInfo.getTemplateId());
                    result2.setMarkDown(resultText.toString());
                    saver.saveData(saveKey, JsonUtils2.toJsonString(result2));
                });
            }
        }

        @Override
        public void onResult(AiTask result) {
            if (result == null) {
                VoiceLogger.logWarning("SummaryListener", "onResult, result is null");
                return;
            }
            VoiceLogger.logInfo("SummaryListener", "onResult," + StringUtils2.safeLength(result.getSessionId()));
            // The user callback sees each chunk before it is appended; a callback attached later
            // still receives the earlier chunks through onAttach.
            if (userCallback != null) {
                userCallback.onResult(result);
            }
            resultText.append(result.getSessionId());
        }

        /**
         * Passing null only detaches; a non-null callback is given the task info and a snapshot of
         * the text so far right away.
         */
        public void setUserCallback(SummaryUserCallback userCallback) {
            this.userCallback = userCallback;
            if (userCallback != null) {
                userCallback.onAttach(taskInfo, resultText.toString());
            }
        }
    }
}
