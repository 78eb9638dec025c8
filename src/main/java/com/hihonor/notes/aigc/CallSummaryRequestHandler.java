/*
 * Sends call-summary requests to the cloud through an NLG ability created in init, and routes
 * streamed results and errors back to the task's callback. queryFromCloud builds a
 * call-summarization template request from the task content, registers a CallSummaryListener, and
 * reports the request id that the ability returns. The listener skips loading and done markers,
 * converts other chunks to TaskResult2 through jsonToEntity, and turns errors into FAILED results.
 * On a quota-exhausted error, when the task still names a model, the listener clears the model and
 * calls queryFromCloud again. init must run before queryFromCloud or cancelRequest, because both
 * depend on the ability field.
 */
package com.hihonor.notes.aigc;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallSummaryCloudParams;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CompletionTemplateRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.CompletionTemplateResult;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.EventListener;
import com.hihonor.intelligent.kit.ability.nlg.wrapper.NlgAbilityWrapper;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.office.aigc.util.LogUtils;

import annotation.RemoteMethod;

@RemoteMethod
public class CallSummaryRequestHandler extends BaseLlmHandler {
    public static final String CALL_SUMMARY_NORMAL = "call-summary-normal";
    public static final String TAG = "CallSummaryRequestHandler";
    /**
     * Set only by init. Until then, queryFromCloud and cancelRequest only log a warning.
     */
    private NlgAbilityWrapper llmAbility;

    /**
     * Inner, non-static class so it can use the handler's parsing, error-mapping and logging
     * helpers. queryFromCloud creates a new instance for each request.
     */
    class CallSummaryListener implements EventListener<CompletionTemplateResult> {
        private final AigcAgent.ResultCallback2 callback;
        private final NlgAbilityWrapper ability;
        private final AigcTask task;

        CallSummaryListener(AigcAgent.ResultCallback2 taskListener, AigcTask aigcTask, NlgAbilityWrapper nlgAbilityWrapper) {
            this.callback = taskListener;
            this.task = aigcTask;
            this.ability = nlgAbilityWrapper;
        }

        /**
         * Retries only when the task still names a model and the business error code means quota
         * exhausted. Clearing the model name before resending makes this check fail for the
         * retried request, so a second quota error is reported instead of retried.
         */
        private boolean tryRetry(ErrorInfo errorInfo) {
            if (this.task == null || TextUtils.isEmpty(this.task.getModelName())) {
                return false;
            }
            if (!ErrorMapper.isQuotaExhausted(errorInfo.getBusinessErrorCode())) {
                return false;
            }
            this.task.setModelName(null);
            // Reuses the same callback, so the retried request's results and its new request id
            // arrive under the same task. queryFromCloud ignores its first argument and uses the
            // field.
            CallSummaryRequestHandler.this.queryFromCloud(null, this.task, this.callback);
            return true;
        }

        @Override
        public void onError(int code, String message) {
            // Only logs. This overload sends nothing to the callback.
            LogUtils.error(CallSummaryRequestHandler.this.getLogTag(), "handle minutes error : " + code + ", " + message);
        }

        @Override
        public void onEvent(CompletionTemplateResult completionTemplateResult) {
            TaskResult2 taskResult;
            // Without a task there is no key to tag results with, so the event is dropped.
            if (this.task == null) {
                return;
            }
            LogUtils.info(CallSummaryRequestHandler.this.getLogTag(), "task " + this.task.taskKey + "onEvent");
            if (completionTemplateResult == null) {
                return;
            }
            LogUtils.debug(CallSummaryRequestHandler.this.getLogTag(), "task:" + this.task.taskKey + ", result: " + completionTemplateResult.getResult());
            // "[LOADING]" and "[DONE]" are exact-match control markers, not content. Both are
            // skipped, and "[DONE]" sends no final callback from here.
            if (CallSummaryRequestHandler.this.isLoading(completionTemplateResult.getResult())) {
                return;
            }
            if (CallSummaryRequestHandler.this.isEndResult(completionTemplateResult.getResult())) {
                LogUtils.info(CallSummaryRequestHandler.this.getLogTag(), "task " + this.task.taskKey + " end...");
                return;
            }
            BaseLlmHandler handler = CallSummaryRequestHandler.this;
            String result = completionTemplateResult.getResult();
            int operationType = this.task.operationType;
            // Parsing depends on the task's operation type. A null result is dropped without
            // notifying the callback.
            taskResult = handler.jsonToEntity(handler.gson, result, operationType);
            if (taskResult == null) {
                return;
            }
            // Each parsed chunk goes to the callback tagged with the task key.
            this.callback.onResult(this.task, taskResult.withTaskId(this.task.taskKey));
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            AigcTask aigcTask = this.task;
            if (aigcTask == null) {
                return;
            }
            // A missing ErrorInfo still produces a SERVICE_ERROR failure with the fixed code
            // 100070 and a fixed message.
            if (errorInfo == null) {
                this.callback.onResult(aigcTask, TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.SERVICE_ERROR).withErrorMessage("error info is null").withErrorCode(String.valueOf(100070)).withTaskId(this.task.taskKey));
                LogUtils.error(CallSummaryRequestHandler.this.getLogTag(), "errorInfo null");
                return;
            }
            // When a retry was started, no failure is reported here. The retried request's
            // listener reports its outcome.
            if (tryRetry(errorInfo)) {
                LogUtils.info(CallSummaryRequestHandler.this.getLogTag(), "retry task. not show result now.");
                return;
            }
            LogUtils.error(CallSummaryRequestHandler.this.getLogTag(), "handle error : " + CallSummaryRequestHandler.this.errToString(errorInfo));
            AigcErrorType errorCode = CallSummaryRequestHandler.this.parseErrorInfo(errorInfo, this.task.operationType);
            // The error type comes from the handler's mapping of the error plus the task's
            // operation type. The code sent is only the last six characters of the business error
            // code, as cut by ErrorMapper.
            this.callback.onResult(this.task, TaskResult2.create(TaskStatus.FAILED).withErrorType(errorCode).withErrorMessage(errorInfo.getErrorMessage()).withErrorCode(ErrorMapper.getLastSixChars(errorInfo.getBusinessErrorCode())).withTaskId(this.task.taskKey));
        }
    }

    @Override
    protected void cancelRequest(LlmAbility llmAbility, String requestId) {
        int cancelResult;
        // A null request id is logged and ignored. The llmAbility argument is not used; cancelling
        // goes through the field.
        if (requestId == null) {
            LogUtils.warn(TAG, "cancelRequest requestId is null!");
            return;
        }
        NlgAbilityWrapper nlgAbilityWrapper = this.llmAbility;
        if (nlgAbilityWrapper == null) {
            LogUtils.warn(TAG, "cancelRequest llmAbility is null!");
        } else {
            cancelResult = nlgAbilityWrapper.cancelRequest(requestId);
            LogUtils.info(getLogTag(), "Cancel request " + requestId + ", result : " + cancelRequestResultStr(cancelResult));
        }
    }

    @Override
    String getLogTag() {
        return TAG;
    }

    protected void init() {
        // Replaces any previously created ability, so cancelRequest reaches only the newest
        // instance.
        this.llmAbility = VoiceKit.getInstance().createNlgAbility(null);
        LogUtils.info(TAG, "init called." + this.llmAbility);
    }

    /**
     * Exact string match, so a null or differently cased result returns false.
     */
    protected boolean isEndResult(String result) {
        return "[DONE]".equals(result);
    }

    protected boolean isLoading(String result) {
        return "[LOADING]".equals(result);
    }

    @Override
    boolean isSupport(AigcTask aigcTask) {
        if (aigcTask == null) {
            return false;
        }
        // Accepts only tasks whose taskType is exactly "summarization", such as a MinutesTask
        // whose template did not switch it to "outline". A null task is rejected first.
        if ("summarization".equals(aigcTask.taskType)) {
            LogUtils.error(TAG, "isSupport businessScene error.");
            return true;
        }
        return false;
    }

    @Override // com.hihonor.notes.aigc.BaseLlmHandler
    protected void queryFromCloud(LlmAbility llmAbility, AigcTask aigcTask, AigcAgent.ResultCallback2 taskListener) {
        LogUtils.info(getLogTag(), "queryFromCloud start");
        // If any of the three is missing, it returns without calling back, so the task gets
        // neither a request id nor a result.
        if (this.llmAbility == null || aigcTask == null || taskListener == null) {
            LogUtils.warn(TAG, "queryFromCloud llmAbility is null!");
            return;
        }
        CallSummaryRequestBean callSummaryRequestBean = new CallSummaryRequestBean();
        callSummaryRequestBean.setCallSummaryCloudParams(new CallSummaryCloudParams());
        callSummaryRequestBean.setSrcData(aigcTask.content);
        // Uses a fixed cloud template id, whatever template id the task carries.
        callSummaryRequestBean.setCloudTemplateId(CALL_SUMMARY_NORMAL);
        TextSummaryReqInfos textSummaryReqInfos = new TextSummaryReqInfos();
        textSummaryReqInfos.setCallTextSummaryRequestBean(callSummaryRequestBean);
        CompletionTemplateRequest completionTemplateRequest = new CompletionTemplateRequest();
        completionTemplateRequest.setTextSummaryReqInfos(textSummaryReqInfos);
        completionTemplateRequest.setBusinessScene(SceneType.CALL_SUMMARIZATION);
        completionTemplateRequest.setBussinessTag(BusinessType.CALL);
        // The task's retry count is passed as the model type to use.
        completionTemplateRequest.setUsingModelType(aigcTask.getRetryCount());
        CallSummaryListener callSummaryListener = new CallSummaryListener(taskListener, aigcTask, this.llmAbility);
        // The returned request id is handed to onRequestId, and that id is what cancelRequest
        // later expects.
        taskListener.onRequestId(aigcTask, this.llmAbility.completionTemplate(completionTemplateRequest, new Bundle(), callSummaryListener));
    }
}
