/*
 * Sends "summarization" and "abstract" tasks to a cloud LLM as template completions and turns the
 * listener callbacks into task results. init creates the shared llm ability. queryFromCloud,
 * cancelRequest and each retry all use it, and queryFromCloud reads it without a null check, so
 * init must run first. queryFromCloud builds a template request from the task, starts it with a
 * fresh NoteSummaryListener, and reports the returned request id as a partial result. The listener
 * ignores loading and end markers and converts other payloads into results. On a service error it
 * resends the task without its conversation id before any failure is reported.
 */
package com.hihonor.pelrivex.aigc.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.pelrivex.aigc.engine.AigcAgent.QueryCallback;
import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.voicekit.VoiceKit;

import app.ai.BaseAiTask;
import app.ai.AiTask;
import app.ai.ErrorCodes;
import app.ai.ErrorType;
import app.ai.TaskStatus;

import app.voice.util.CommonUtils2;

import app.pelrivex.util.StringUtils2;

import app.qualanex.VoiceLogger;

import app.annotation.RemoteMethod;

/**
 * 纪要摘要Handler
 *
 */
@RemoteMethod
public class CallNoteSummaryRequestHandler extends AigcRequestHandler {
    public static final String TAG = "CallNoteSummaryRequestHandler";
    public static final String AGI_SOUNDRECORDER = "honor-soundrecorder";

    /**
     * Null until init runs; volatile so the ability stored by init is seen by threads that later
     * call queryFromCloud or cancelRequest.
     */
    private volatile LlmAbility llm;

    /**
     * 构造函数
     * @param context 应用 Context
     */
    public CallNoteSummaryRequestHandler(Context context) {
        super(context);
    }

    @Override
    public void cancelRequest(String key) {
        // The base cancellation runs first, even when the key is null or no ability exists; only
        // the engine-side cancel is skipped in those cases.
        super.cancelRequest(key);
        if (key == null) {
            return;
        }
        if (llm == null) {
            VoiceLogger.logWarning(TAG, "cancelRequest llmAbility is null!");
            return;
        }
        // The engine's result code is only turned into text for the log; callers get nothing back.
        int code = llm.cancelRequest(key);
        VoiceLogger.logInfo(getLogTag(), "Cancel request " + key + ", result : " + cancelRequestResultStr(code));
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    @Override
    public void init() {
        // Each call replaces the shared ability; listeners created earlier keep the instance they
        // were given.
        llm = VoiceKit.getInstance().createLlmAbility(null);
        VoiceLogger.logInfo(TAG, "init called." + llm);
    }

    @Override
    public boolean isSupport(BaseAiTask request) {
        if (request == null) {
            return false;
        }
        // MinutesAbsTask uses the "abstract" scene, so those tasks are handled here.
        return "summarization".equals(request.businessScene) ||
                "abstract".equals(request.businessScene);
    }

    @Override
    public void queryFromCloud(BaseAiTask request, AigcAgent.QueryCallback callback) {
        Log.i(getLogTag(), "llm task :" + request.key + ", " + request.templateId);
        CompletionTemplateRequest templateRequest = getCompletionTemplateRequest(request);

        NoteSummaryListener noteSummaryListener = new NoteSummaryListener(callback,
                request, llm);

        // The id returned here is the engine's request id, and it is reported to the caller on the
        // next line.
        String id = llm.completionTemplate(templateRequest, new Bundle(), noteSummaryListener);
        Log.i(getLogTag(), "llm request id : " + id + " for task :" + request.key);
        // A retry from the listener calls this method again, so one task can produce two partial
        // results, each with a different request id.
        callback.onPartialResult(request, id);
    }


    /**
     * 构建CompletionTemplateRequest
     *
     * @param request 纪要摘要请求
     * @return 模板请求
     */
    public CompletionTemplateRequest getCompletionTemplateRequest(BaseAiTask request) {
        CompletionTemplateRequest templateRequest = new CompletionTemplateRequest();
        templateRequest.setBusinessTag(AGI_SOUNDRECORDER);
        // Inside the China region "zh-CN" always wins, even over the task's templateLang;
        // elsewhere e.g. templateLang "fr-FR" is kept, and an empty one falls back to EN_GB's
        // string form.
        if (CommonUtils2.isChinaRegion()) {
            templateRequest.setTemplateLang("zh-CN");
        } else {
            if (!TextUtils.isEmpty(request.templateLang)) {
                templateRequest.setTemplateLang(request.templateLang);
            } else {
                templateRequest.setTemplateLang(String.valueOf(Language.EN_GB));
            }
        }

        templateRequest.setCompletionType(request.completionType);
        templateRequest.setTemplateId(request.templateId);
        templateRequest.setBusinessScene(request.businessScene);
        templateRequest.setSrcIdentity(request.noteUuid);
        templateRequest.setSrcData(request.content);
        // Only a non-blank id is sent, so after retryIfNeeded has cleared it to null the resent
        // request carries no conversation id.
        if (!StringUtils2.isBlank(request.getConversationId())) {
            templateRequest.setConversationId(request.getConversationId());
        }
        return templateRequest;
    }


    /**
     * One listener is created per cloud call; it reports results for its own task through its own
     * callback.
     */
    public class NoteSummaryListener implements EventListener<CompletionTemplateResult> {
        private final QueryCallback callback;
        private final BaseAiTask request;
        private final LlmAbility llm;

        /**
         * 构造函数
         *
         * @param callback 回调函数
         * @param request  请求
         * @param llmAbility 已初始化的 llmAbility
         */
        public NoteSummaryListener(QueryCallback callback, BaseAiTask request, LlmAbility llmAbility) {
            this.callback = callback;
            this.request = request;
            this.llm = llmAbility;
        }

        /**
         * Returns true only when the business code counts as a service error and the task still
         * carries a conversation id. In that case the task is sent again with its conversation id
         * cleared, and this listener reports nothing more.
         */
        private boolean retryIfNeeded(ErrorInfo info) {
            String code = info.getBusinessErrorCode();

            // The conversation id is cleared before resending, so a second service error on the
            // retry finds it blank and falls through to a failure report; this limits retries to
            // one per conversation id.
            if (ErrorCodes.isServiceError(code) && !StringUtils2.isBlank(request.getConversationId())) {
                request.setConversationId(null);//clear
                // This calls the outer handler's queryFromCloud, which uses the handler's current
                // llm and builds a new listener, not this one.
                queryFromCloud(request, callback);
                return true;
            }
            return false;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // This overload only logs, so the caller receives no result from it.
            VoiceLogger.logError(getLogTag(), "handle minutes error : " + errorCode + ", " + errorMessage);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // A null ErrorInfo is never retried and is reported as a failed SERVICE_ERROR with the
            // fixed text 100070.
            if (errorInfo == null) {
                callback.onResult(request, AiTask.create(TaskStatus.FAILED)
                        .withErrorType(ErrorType.SERVICE_ERROR)
                        .setSummary("error info is null")
                        .setText(String.valueOf(100070))
                        .withReason(request.key));
                VoiceLogger.logError(getLogTag(), "errorInfo null");
                return;
            }

            // The retry check comes before logging and reporting, so a retried task gives the
            // caller only the outcome of the resent request.
            if (retryIfNeeded(errorInfo)) {
                VoiceLogger.logInfo(getLogTag(),"retry task. not show result now.");
                return;
            }

            VoiceLogger.logError(getLogTag(), "handle error : " + errToString(errorInfo));
            // The error type comes from the base parseErrorInfo with the task's reportScene, and
            // the text is ErrorCodes.lastSixChars of the business code.
            ErrorType type = parseErrorInfo(errorInfo,request.reportScene);
            callback.onResult(request, AiTask.create(TaskStatus.FAILED)
                    .withErrorType(type)
                    .setSummary(errorInfo.getErrorMessage())
                    .setText(ErrorCodes.lastSixChars(errorInfo.getBusinessErrorCode()))
                    .withReason(this.request.key));
        }

        @Override
        public void onEvent(CompletionTemplateResult result) {
            VoiceLogger.logInfo(getLogTag(),"task " + request.key + "onEvent");
            if (result == null) {
                return;
            }

            // Loading and end markers reach the callback as nothing; only other payloads are
            // parsed into results.
            if (isLoading(result.getResult())) {
                return;
            }

            if (isEndResult(result.getResult())) {
                VoiceLogger.logInfo(getLogTag(), "task " + request.key + " end...");
                return;
            }

            // A payload that jsonToEntity turns into null is dropped without any callback.
            AiTask entity = jsonToEntity(gson,result.getResult(),request.reportScene);
            if (entity != null){
                callback.onResult(request, entity.withReason(request.key));
            }
        }
    }
}
