/*
 * Sends "call_summarization" tasks to an NLG ability as call summary template requests and turns
 * the listener callbacks into task results. init creates the ability. If queryFromCloud runs
 * without it, the method only logs and returns, and the caller gets nothing. Each query gets its
 * own SummaryListener, which ignores loading and end markers and converts other payloads into
 * results. On a service error the listener resends the task once. retriedTasks is shared by all
 * listeners of this handler and records which tasks are waiting on such a retry.
 */
package com.hihonor.pelrivex.aigc.engine;

import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.hihonor.pelrivex.aigc.engine.AigcAgent.QueryCallback;
import com.hihonor.intelligent.bean.ErrorInfo;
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

import app.ai.BaseAiTask;
import app.ai.AiTask;
import app.ai.ErrorCodes;
import app.ai.ErrorType;
import app.ai.TaskStatus;

import app.qualanex.VoiceLogger;

import app.annotation.RemoteMethod;

/**
 * 通话摘要Handler
 */
@RemoteMethod
public class CallSummaryRequestHandler extends AigcRequestHandler {
    public static final String TAG = CallSummaryRequestHandler.class.getSimpleName();
    /**
     * Null until init runs; cancelRequest and queryFromCloud both check for that before using it.
     */
    private NlgAbilityWrapper llmAbility;

    /**
     * Tasks are held weakly, so an entry goes away once the task is no longer referenced
     * elsewhere. Membership follows BaseAiTask equals and hashCode, and the synchronized wrapper
     * makes add and remove calls from listeners one at a time.
     */
    private final Set<BaseAiTask> retriedTasks = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<BaseAiTask, Boolean>()));

    /**
     * 构造函数
     *
     * @param context 应用 Context
     */
    public CallSummaryRequestHandler(Context context) {
        super(context);
    }

    @Override
    public void cancelRequest(String key) {
        // The base cancellation runs even when the key is null or no ability exists.
        super.cancelRequest(key);
        if (key == null) {
            return;
        }
        if (llmAbility == null) {
            VoiceLogger.logWarning(TAG, "cancelRequest llmAbility is null!");
            return;
        }
        int code = llmAbility.cancelRequest(key);
        VoiceLogger.logInfo(getLogTag(), "Cancel request " + key + ", result : " + cancelRequestResultStr(code));
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    @Override
    public void init() {
        llmAbility = VoiceKit.getInstance().createNlgAbility(null);
        VoiceLogger.logInfo(TAG, "init called." + llmAbility);
    }

    @Override
    public boolean isSupport(BaseAiTask request) {
        if (request == null) {
            return false;
        }
        return "call_summarization".equals(request.businessScene);
    }

    @Override
    public void queryFromCloud(BaseAiTask request, QueryCallback callback) {
        VoiceLogger.logInfo(getLogTag(),"queryFromCloud start");
        // A retry reaching this point also ends silently, because retryIfNeeded has already
        // returned true and the listener reports nothing.
        if (llmAbility == null) {
            VoiceLogger.logWarning(TAG,"queryFromCloud llmAbility is null!");
            return;
        }
        CallSummaryRequestBean requestBean = new CallSummaryRequestBean();
        // The cloud params object is created empty; only the task's content and template id are
        // filled into the bean.
        requestBean.setCallSummaryCloudParams(new CallSummaryCloudParams());
        requestBean.setSrcData(request.content);
        requestBean.setCloudTemplateId(request.getTemplateId());
        TextSummaryReqInfos textSummaryReqInfos = new TextSummaryReqInfos();
        textSummaryReqInfos.setCallTextSummaryRequestBean(requestBean);

        CompletionTemplateRequest templateRequest = new CompletionTemplateRequest();
        templateRequest.setTextSummaryReqInfos(textSummaryReqInfos);
        // Scene and business tag are fixed constants, whatever the task's own businessScene; only
        // the model type comes from the task.
        templateRequest.setBusinessScene(SceneType.CALL_SUMMARIZATION);
        templateRequest.setBussinessTag(BusinessType.CALL);
        templateRequest.setUsingModelType(request.getUsingModelType());


        SummaryListener listener = new SummaryListener(callback, request, llmAbility);

        String id = llmAbility.completionTemplate(templateRequest, new Bundle(), listener);
        // On a retry this sends the caller a second partial result with the new request id.
        callback.onPartialResult(request, id);
    }

    public class SummaryListener implements EventListener<CompletionTemplateResult> {
        private final QueryCallback callback;
        private final NlgAbilityWrapper llmAbility;
        private final BaseAiTask request;

        /**
         * 构造函数
         *
         * @param callback 回调函数
         * @param request  请求
         * @param llmAbility 已初始化的 llmAbility
         */
        public SummaryListener(QueryCallback callback, BaseAiTask request, NlgAbilityWrapper llmAbility) {
            this.callback = callback;
            this.request = request;
            this.llmAbility = llmAbility;
        }

        private boolean retryIfNeeded(ErrorInfo info) {
            String code = info.getBusinessErrorCode();

            // On a service error the same task and callback are resent once, and this listener then
            // stays silent.
            if (ErrorCodes.isServiceError(code) && retriedTasks.add(request)) {
                request.setConversationId(null);//clear
                queryFromCloud(request, callback);
                return true;
            }
            // Example trace: on the first service error, add returns true and the task is resent.
            // A second service error makes add return false, so the task is removed and the
            // failure is reported. The set is then clear, so a later query of the same task may
            // retry once again.
            retriedTasks.remove(request);
            return false;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // This overload only logs, so the caller receives no result from it.
            VoiceLogger.logError(getLogTag(), "handle minutes error : " + errorCode + ", " + errorMessage);
        }


        @Override
        public void onError(ErrorInfo errorInfo) {
            // A null ErrorInfo skips the retry logic and is reported as a failed SERVICE_ERROR
            // with the fixed text 100070.
            if (errorInfo == null) {
                callback.onResult(request, AiTask.create(TaskStatus.FAILED)
                        .withErrorType(ErrorType.SERVICE_ERROR)
                        .setSummary("error info is null")
                        .setText(String.valueOf(100070))
                        .withReason(request.key));
                VoiceLogger.logError(getLogTag(), "errorInfo null");
                return;
            }

            // The retry decision comes first, so a resent task reports only the outcome of its
            // second attempt.
            if (retryIfNeeded(errorInfo)) {
                VoiceLogger.logInfo(getLogTag(),"retry task. not show result now.");
                return;
            }

            VoiceLogger.logError(getLogTag(), "handle error : " + errToString(errorInfo));
            // The error type comes from parseErrorInfo with the task's reportScene, and the text
            // is ErrorCodes.lastSixChars of the business code.
            ErrorType type = parseErrorInfo(errorInfo,request.reportScene);
            callback.onResult(request, AiTask.create(TaskStatus.FAILED)
                    .withErrorType(type)
                    .setSummary(errorInfo.getErrorMessage())
                    .setText(ErrorCodes.lastSixChars(errorInfo.getBusinessErrorCode()))
                    .withReason(request.key));
        }

        @Override
        public void onEvent(CompletionTemplateResult result) {
            VoiceLogger.logInfo(getLogTag(), "task " + request.key + "onEvent");
            if (result == null) {
                return;
            }

            // Loading and end markers produce no callback; only other payloads are parsed.
            if (isLoading(result.getResult())) {
                return;
            }

            if (isEndResult(result.getResult())) {
                VoiceLogger.logInfo(getLogTag(), "task " + request.key + " end...");
                return;
            }

            // A payload that jsonToEntity turns into null is dropped without notifying the caller.
            AiTask entity = jsonToEntity(gson,result.getResult(),request.reportScene);
            if (entity != null){
                callback.onResult(request, entity.withReason(request.key));
            }
        }

    }
}
