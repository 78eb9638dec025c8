/*
 * Sends summarization requests through a language-model ability shared by every instance and
 * reports results to the listener given at construction. getFromCloudServer checks the network and
 * initialises VoiceKit. On success, onVoiceKitInit creates the shared ability if needed, and
 * requestCompletion sends a template completion whose CompletionListener turns each event into a
 * TaskResult2. dispatchResult splits those results into partial output, a finish and errors, each
 * stamped with the task key and template id. A quota error triggers one retry with the model name
 * cleared.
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

public class CoverRequestHandler extends BaseLlmHandler {
    /**
     * Static, so one ability serves all instances; it is created at most once and is read and
     * written only under the CoverRequestHandler class lock.
     */
    private static LlmAbility sharedLlmAbility;
    /**
     * Funnels CompletionListener output into dispatchResult.
     */
    private final BiConsumer<AigcTask, TaskResult2> resultCallback =
            new BiConsumer<AigcTask, TaskResult2>() {
                @Override
                public void accept(AigcTask task, TaskResult2 result) {
                    dispatchResult(task, result);
                }
            };
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * When null, results are logged but reach no one.
     */
    private ResultCallback2 listener;
    private Context context;

    public CoverRequestHandler(ResultCallback2 listener) {
        this.listener = listener;
        this.context = HnNotePadApplication.getAppContext();
    }

    /**
     * A non-zero code reports FAILED with no error type. The ability is created only if none
     * exists, so later inits reuse the first one.
     */
    private void onVoiceKitInit(AigcTask task, int code, String errorMessage) {
        NotePadLog.info("CoverRequestHandler", "init result : " + code);
        if (code != 0) {
            NotePadLog.error("CoverRequestHandler", "init error : " + errorMessage);
            reportError(task, TaskResult2.create(TaskStatus.FAILED)
                    .withTaskId(task.taskKey));
            return;
        }
        synchronized (CoverRequestHandler.class) {
            if (sharedLlmAbility == null) {
                sharedLlmAbility = VoiceKit.getInstance().createLlmAbility(null);
            }
        }
        requestCompletion(task, resultCallback);
    }

    /**
     * Uses the same status mapping as CoherenceTaskQueue's resultListener: PROCESSING passes
     * through; a SUCCESS with payload is relabelled PROCESSING and delivered before a new
     * payload-less SUCCESS finishes; any other status is an error.
     */
    private void dispatchResult(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        if (result.getStatus() == TaskStatus.PROCESSING) {
            reportResult(task, result);
        } else if (result.getStatus() == TaskStatus.SUCCESS) {
            if (result.getPayload() != null) {
                result.setStatus(TaskStatus.PROCESSING);
                reportResult(task, result);
            }
            reportFinish(task, TaskResult2.create(TaskStatus.SUCCESS));
        } else {
            reportError(task, result);
        }
    }

    /**
     * Errors and finishes both reach listener.onFinish and differ only in the log line and the
     * result's status.
     */
    private void reportError(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        NotePadLog.error("CoverRequestHandler", "error for task : " + task.taskKey
                + ", status : " + result.getStatus());
        result.setSessionId(task.getTemplateId());
        if (listener != null) {
            result.setTaskId(task.taskKey);
            listener.onFinish(result);
        }
    }

    private void reportFinish(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        NotePadLog.info("CoverRequestHandler", "onFinish for task : " + task.taskKey);
        result.setSessionId(task.getTemplateId());
        if (listener != null) {
            result.setTaskId(task.taskKey);
            listener.onFinish(result);
        }
    }

    /**
     * Partial output goes to onResult, so the listener can receive several results before
     * onFinish.
     */
    private void reportResult(AigcTask task, TaskResult2 result) {
        if (task == null || result == null) {
            return;
        }
        NotePadLog.info("CoverRequestHandler", "onResult for task : " + task.taskKey);
        result.setSessionId(task.getTemplateId());
        if (listener != null) {
            result.setTaskId(task.taskKey);
            listener.onResult(result);
        }
    }

    /**
     * Re-runs VoiceKit init on every call, even once the shared ability exists, and sends the
     * request from the init callback. With no network it reports FAILED with NET_ERROR
     * immediately.
     */
    public void getFromCloudServer(AigcTask task) {
        if (!NetWorkUtils.isNetworkAvailable(context)) {
            NotePadLog.error("CoverRequestHandler", "network error, do not try to get from cloud.");
            reportError(task, TaskResult2.create(TaskStatus.FAILED)
                    .withErrorType(AigcErrorType.NET_ERROR)
                    .withTaskId(task.taskKey));
            return;
        }
        VoiceKit.getInstance().init(context, null,
                (code, errorMessage) -> onVoiceKitInit(task, code, errorMessage));
    }

    @Override
    String getLogTag() {
        return "CoverRequestHandler";
    }

    /**
     * Sends nothing when the shared ability is null. Each call builds a new CompletionListener, so
     * the retry flag is per request.
     */
    public void requestCompletion(AigcTask task, BiConsumer<AigcTask, TaskResult2> callback) {
        CompletionTemplateRequest request = getCompletionTemplateRequest(task);
        CompletionListener listener = new CompletionListener(callback, task);
        synchronized (CoverRequestHandler.class) {
            if (sharedLlmAbility != null) {
                sharedLlmAbility.completionTemplate(request, new Bundle(), listener);
            }
        }
    }

    /**
     * Only SummarizationTask, which CommonRequestHandler does not accept.
     */
    @Override
    boolean isSupport(AigcTask task) {
        return task instanceof SummarizationTask;
    }

    /**
     * Receives the streamed template-completion events for one task and forwards parsed results or
     * errors to callback.
     */
    private class CompletionListener implements EventListener<CompletionTemplateResult> {
        private final BiConsumer<AigcTask, TaskResult2> callback;
        private final AigcTask task;
        private boolean retried;

        CompletionListener(BiConsumer<AigcTask, TaskResult2> callback, AigcTask task) {
            this.callback = callback;
            this.task = task;
        }

        /**
         * When the quota is used up, the model name is cleared and the same request is sent again once.
         * Returns true only in that case, so the caller does not report an error.
         */
        private boolean retryOnBusinessError(ErrorInfo errorInfo) {
            if (errorInfo == null) {
                return false;
            } else if (!retried && ErrorMapper.isQuotaExhausted(errorInfo.getBusinessErrorCode())) {
                retried = true;
                task.setModelName(null);
                synchronized (CoverRequestHandler.class) {
                    if (sharedLlmAbility != null) {
                        sharedLlmAbility.completionTemplate(getCompletionTemplateRequest(task),
                                new Bundle(), this);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Only logged: this overload never calls back, so the task gets no result from it.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            NotePadLog.error("CoverRequestHandler", "handle minutes error : "
                    + errorCode + ", " + errorMsg);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // A null ErrorInfo is reported as SERVICE_ERROR.
            if (errorInfo == null) {
                callback.accept(task, TaskResult2.create(TaskStatus.FAILED)
                        .withErrorType(AigcErrorType.SERVICE_ERROR)
                        .withTaskId(task.taskKey));
                NotePadLog.error("CoverRequestHandler", "errorInfo null");
                return;
            }
            if (retryOnBusinessError(errorInfo)) {
                NotePadLog.info("CoverRequestHandler", "retry task. not show result now.");
                return;
            }
            NotePadLog.error("CoverRequestHandler", "handle error : " + errToString(errorInfo));
            AigcErrorType errorType = parseErrorInfo(errorInfo, 2);
            callback.accept(task, TaskResult2.create(TaskStatus.FAILED)
                    .withErrorType(errorType)
                    .withTaskId(task.taskKey));
        }

        /**
         * Skips null responses and those that isLoading or isEndResult flag; the end event is only
         * logged, so onFinish comes only from a parsed SUCCESS or error result.
         */
        @Override
        public void onEvent(CompletionTemplateResult response) {
            if (response == null) {
                return;
            }
            if (isLoading(response)) {
                return;
            }
            if (isEndResult(response)) {
                NotePadLog.info("CoverRequestHandler", "task " + task.taskKey + " end...");
                return;
            }

            TaskResult2 taskResult2 = jsonToEntity(gson, response.getResult(), 2);
            // A response that yields no entity is dropped without reporting an error.
            if (taskResult2 == null) {
                return;
            }
            callback.accept(task, taskResult2.withTaskId(task.taskKey));
        }
    }
}
