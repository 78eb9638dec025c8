/*
 * Runs answer-guidance completions. getFromCloudServer checks the network and initialises
 * VoiceKit; once init succeeds, it creates the shared LLM ability on first use and sends the
 * request. Streamed chunks pass through QaGuideListener into dispatchResult, which turns them into
 * onResult or onFinish calls on the callback given at construction. The ability is static and
 * every access holds the class lock, so all instances share one. On a quota-exhausted error, a
 * listener resends the task once through a new listener marked as retried.
 */
package com.hihonor.notes.aigc;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.record.NetWorkUtils;

import logging2.NotePadLog;

import java.util.function.BiConsumer;

public class QaGuideRequestHandler extends BaseLlmHandler {

    /**
     * Shared by every instance. It is created at most once, after a successful init, and nothing
     * here clears it.
     */
    private static LlmAbility sharedAbility;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private Context context;
    private ResultCallback2 callback;

    public QaGuideRequestHandler(ResultCallback2 callback) {
        this.callback = callback;
        context = HnNotePadApplication.getAppContext();
    }

    /**
     * Runs from VoiceKit's init callback. Any non-zero result fails the task without creating the
     * ability or sending a request.
     */
    private void onInitResult(AigcTask task, int initResult, String message) {
        NotePadLog.info("QaGuideRequestHandler", "init result : " + initResult);
        if (initResult != 0) {
            NotePadLog.error("QaGuideRequestHandler","init error : " + message);
            notifyError(task, TaskResult2.create(TaskStatus.FAILED).withTaskId(task.taskKey));
            return;
        }
        // The null check runs inside the class lock, which every use of sharedAbility also takes,
        // so two concurrent inits cannot create two abilities.
        synchronized (QaGuideRequestHandler.class) {
            if (sharedAbility == null) {
                sharedAbility = VoiceKit.getInstance().createLlmAbility(null);
            }
        }
        // resultConsumer is an instance field initialised when the object is built, so it is
        // already set when init calls back.
        requestCompletion(task, resultConsumer);
    }

    private final BiConsumer<AigcTask, TaskResult2> resultConsumer = (task, result) -> dispatchResult(task, result);

    /**
     * Maps each status to a callback. PROCESSING goes out as a result. SUCCESS with a payload is
     * first re-sent as PROCESSING, then followed by a new payload-less SUCCESS finish. Every other
     * status goes to onFinish through notifyError. For example, a SUCCESS result carrying text
     * produces onResult with PROCESSING and that text, then onFinish with SUCCESS.
     */
    private void dispatchResult(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        if (result.getStatus() == TaskStatus.PROCESSING) {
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

    /**
     * Errors reach the callback through onFinish; ResultCallback2 has no separate error method.
     * The session id is set to the task's template id even when no callback is present.
     */
    private void notifyError(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        NotePadLog.error("QaGuideRequestHandler", "error for task : " + task.taskKey + ", status : " + result.getStatus());
        result.setSessionId(task.getTemplateId());
        if (callback != null) {
            result.setTaskId(task.taskKey);
            callback.onFinish(result);
        }
    }

    private void notifyFinish(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        NotePadLog.info("QaGuideRequestHandler", "onFinish for task : " + task.taskKey);
        result.setSessionId(task.getTemplateId());
        if (callback != null) {
            result.setTaskId(task.taskKey);
            callback.onFinish(result);
        }
    }

    private void notifyResult(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        NotePadLog.info("QaGuideRequestHandler", "onResult for task : " + task.taskKey);
        result.setSessionId(task.getTemplateId());
        if (callback != null) {
            result.setTaskId(task.taskKey);
            callback.onResult(result);
        }
    }

    /**
     * The task must be non-null, because the offline path reads its key. VoiceKit init runs on
     * every call, and the request is sent only from init's callback.
     */
    public void getFromCloudServer(AigcTask task) {
        boolean networkAvailable = NetWorkUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            NotePadLog.error("QaGuideRequestHandler", "network error, do not try to get from cloud.");
            notifyError(task, TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.NET_ERROR).withTaskId(task.taskKey));
            return;
        }
        // The completion request starts only after init reports its result to this lambda.
        VoiceKit.getInstance().init(context, null, (integer, s) -> onInitResult(task, integer, s));
    }

    /**
     * One instance per request. It forwards parsed chunks and failures to the consumer, using
     * operation type 8 for both parsing and error mapping.
     */
    private class QaGuideListener implements EventListener<CompletionTemplateResult> {
        private final BiConsumer<AigcTask, TaskResult2> consumer;
        private final AigcTask task;

        QaGuideListener(BiConsumer<AigcTask, TaskResult2> consumer, AigcTask task) {
            this.consumer = consumer;
            this.task = task;
        }

        /**
         * False for listeners created by requestCompletion and true for the one created by a
         * retry, which limits each request to one resend.
         */
        private boolean retried;

        /**
         * On quota exhaustion this clears the model and sends the same task again with the same
         * consumer; this is done at most once per task request.
         */
        private boolean tryRetry(ErrorInfo error) {
            if (error == null || retried) {
                return false;
            }
            if (!ErrorMapper.isQuotaExhausted(error.getBusinessErrorCode())) {
                return false;
            }
            // Clears the model on the shared task object before resending, so the resent request
            // goes out with no model name.
            task.setModelName(null);
            QaGuideListener retryListener = new QaGuideListener(consumer, task);
            retryListener.retried = true;
            synchronized (QaGuideRequestHandler.class) {
                if (sharedAbility == null) {
                    // If the ability is missing, the retry is abandoned and onError reports the
                    // failure normally.
                    return false;
                }
                sharedAbility.completionTemplate(getCompletionTemplateRequest(task), new Bundle(), retryListener);
            }
            return true;
        }

        @Override
        public void onError(int code, String message) {
            // Only logs. This overload sends nothing to the consumer.
            NotePadLog.error("QaGuideRequestHandler","handle minutes error : " + code + ", " + message);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            if (errorInfo == null) {
                // A null error still fails the task with SERVICE_ERROR, and dispatchResult
                // forwards that failure to onFinish.
                consumer.accept(task, TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.SERVICE_ERROR).withTaskId(task.taskKey));
                NotePadLog.error("QaGuideRequestHandler","errorInfo null");
                return;
            }
            // After a resend, this listener reports nothing further; the retry listener takes
            // over.
            if (tryRetry(errorInfo)) {
                NotePadLog.info("QaGuideRequestHandler","retry task. not show result now.");
                return;
            }
            NotePadLog.error("QaGuideRequestHandler","handle error : " + errToString(errorInfo));
            AigcErrorType errCode = parseErrorInfo(errorInfo, 8);
            TaskResult2 errorResult = TaskResult2.create(TaskStatus.FAILED).withErrorType(errCode).withTaskId(task.taskKey);
            consumer.accept(task, errorResult);
        }

        @Override
        public void onEvent(CompletionTemplateResult completionTemplateResult) {
            if (completionTemplateResult == null) {
                return;
            }
            // Loading and end markers are skipped. The end marker produces no finish, so onFinish
            // comes only from a SUCCESS chunk or a failure passing through dispatchResult.
            if (isLoading(completionTemplateResult)) {
                return;
            }
            if (isEndResult(completionTemplateResult)) {
                NotePadLog.info("QaGuideRequestHandler","task " + this.task.taskKey + " end...");
                return;
            }
            // A null parse result is dropped without notifying the consumer.
            TaskResult2 res = jsonToEntity(gson, completionTemplateResult.getResult(), 8);
            if (res == null) {
                return;
            }
            consumer.accept(task, res.withTaskId(this.task.taskKey));
        }
    }

    @Override
    String getLogTag() {
        return "QaGuideRequestHandler";
    }

    /**
     * Skips the network and init checks. If the shared ability is still null, the request is
     * dropped with no callback at all.
     */
    public void requestCompletion(AigcTask task, BiConsumer<AigcTask, TaskResult2> consumer) {
        CompletionTemplateRequest request = getCompletionTemplateRequest(task);
        QaGuideListener listener = new QaGuideListener(consumer, task);
        synchronized (QaGuideRequestHandler.class) {
            if (sharedAbility != null) {
                sharedAbility.completionTemplate(request, new Bundle(), listener);
            }
        }
    }

    @Override
    boolean isSupport(AigcTask task) {
        // Handles only AnswerGuidanceTask instances and their subclasses; null returns false.
        return task instanceof AnswerGuidanceTask;
    }
}
