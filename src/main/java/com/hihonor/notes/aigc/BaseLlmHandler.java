/*
 * Sends AIGC tasks to an LLM ability as completion-template requests and turns the streamed
 * replies into TaskResult2 values for a ResultCallback2. queryFromCloud builds the request from
 * the task, registers a CloudQueryListener and passes the returned request id to the callback. The
 * listener skips loading and done markers and parses each JSON chunk into a processing or final
 * result. It maps errors to AigcErrorType values and reports failure codes along the way. A quota
 * error on a task that has a model name clears the name and resends through queryFromCloud with
 * the same callback.
 */
package com.hihonor.notes.aigc;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.notes.aigc.AigcAgent.ResultCallback2;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.LlmAbility;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.notes.report.NotePadReporter;

import app.welrevik.helper.WelreVikKitHelper;
import logging2.NotePadLog;
import language.LanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * LLM 公共
 */
public abstract class BaseLlmHandler {

    /**
     * Tag used by every log call in this class and its listener.
     */
    abstract String getLogTag();

    /**
     * Decides which tasks a subclass accepts; nothing in this class calls it.
     */
    abstract boolean isSupport(AigcTask task);

    /**
     * A chunk whose result equals this marker ends the stream and produces no callback.
     */
    public static final String DONE_RESULT = "[DONE]";
    /**
     * A chunk whose result equals this marker is skipped without a callback.
     */
    public static final String LOADING_RESULT = "[LOADING]";
    /**
     * Reported for the "length" and "error" finish reasons.
     */
    public static final int OTHER_ERROR_CODE = 100070;
    protected static final String LAN_ZH_CN = "zh-CN";
    /**
     * Codes 100020 to 100027 are reported for content-filter ends, picked from the error message
     * through LAW_ERROR_MAP.
     */
    private static final int THIRD_RISK_ERROR_CODE = 100020;
    private static final int THIRD_RISK_PRON = 100021;
    private static final int FORBIDDEN_ERROR_CODE = 100022;
    private static final int VIOLENCE_ERROR_CODE = 100023;
    private static final int ABUSE_ERROR_CODE = 100024;
    private static final int SELF_HARM_ERROR_CODE = 100025;
    private static final int POLITICS_ERROR_CODE = 100026;
    private static final int SENTIMENT_ERROR_CODE = 100027;
    /**
     * Reported by parseErrorInfo when the error type is neither 1 nor 2.
     */
    private static final int SERVICE_ERROR_CODE = 100030;
    /**
     * Reported when a final chunk's finish reason matches none of the known reasons.
     */
    private static final int UNKNOWN_ERROR_CODE = 100080;
    /**
     * Compared by exact match against the finish reason of a final chunk.
     */
    private static final String REASON_NORMAL_STOP = "stop";
    private static final String REASON_CONTENT_FILTER = "content_filter";
    private static final String REASON_LENGTH_LIMIT = "length";
    private static final String REASON_NORMAL_ERROR = "error";
    /**
     * Keys matched exactly against the error message of a content-filter end.
     */
    private static final String ERROR_KEY_THIRD_RISK = "third_risk";
    private static final String ERROR_KEY_ABUSE = "abuse";
    private static final String ERROR_KEY_PRON = "pron";
    private static final String ERROR_KEY_FORBIDDEN = "forbidden";
    private static final String ERROR_KEY_VIOLENCE = "violence";
    private static final String ERROR_KEY_SELF_HARM = "selfharm";
    private static final String ERROR_KEY_POLITICS = "politics";
    private static final String ERROR_KEY_SENTIMENT = "sentiment";

    /**
     * Filled once by the static block at the end of the class and only read afterwards.
     */
    private static final Map<String, Integer> LAW_ERROR_MAP = new HashMap<>();

    public final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * One listener is made per request; it keeps the ability so a quota retry can resend the task.
     */
    class CloudQueryListener implements EventListener<CompletionTemplateResult> {

        private final ResultCallback2 callback;
        private final AigcTask task;
        private final LlmAbility ability;

        CloudQueryListener(ResultCallback2 callback, AigcTask task, LlmAbility ability) {
            this.callback = callback;
            this.task = task;
            this.ability = ability;
        }

        @Override
        public void onError(int errorCode, String msg) {
            // This overload only logs; it never calls the callback.
            NotePadLog.error(getLogTag(), "handle minutes error : " + errorCode + ", " + msg);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // A null error still ends the task with FAILED and SERVICE_ERROR, so the callback gets
            // a final result.
            if (errorInfo == null) {
                callback.onResult(task, TaskResult2
                    .create(TaskStatus.FAILED)
                    .withErrorType(AigcErrorType.SERVICE_ERROR)
                    .withTaskId(task.taskKey));
                NotePadLog.error(getLogTag(), "errorInfo null");
                return;
            }
            // A quota-exhausted business code on a request with a model name is handled by
            // clearing the model name and issuing a fresh request with this same callback, so no
            // FAILED result reaches the callback for this attempt.
            if (retryAfterQuotaError(errorInfo)) {
                NotePadLog.info(getLogTag(), "retry task. not show result now.");
                return;
            }
            NotePadLog.error(getLogTag(), "handle error : " + errToString(errorInfo));
            // parseErrorInfo also reports a failure code before the FAILED result is delivered.
            AigcErrorType type = parseErrorInfo(errorInfo, task.operationType);
            callback.onResult(task, TaskResult2
                .create(TaskStatus.FAILED)
                .withErrorType(type)
                .withTaskId(task.taskKey));
        }

        /**
         * Returns true only when it has resent the task; in that case the caller must not deliver
         * a failure.
         */
        private boolean retryAfterQuotaError(ErrorInfo errorInfo) {
            if (ErrorMapper.isQuotaExhausted(errorInfo.getBusinessErrorCode())
                    && !TextUtils.isEmpty(task.getModelName())) {
                // Clearing the model name means the retried request carries no conversation id,
                // because getCompletionTemplateRequest sets it only when the model name is not
                // empty.
                task.setModelName(null);
                // This builds a new listener and gives the callback a new request id through
                // onRequestId.
                queryFromCloud(ability, task, callback);
                return true;
            }
            return false;
        }

        @Override
        public void onEvent(CompletionTemplateResult result) {
            // A null result is dropped without a log entry.
            if (result == null) {
                return;
            }

            NotePadLog.debug(getLogTag(), "task:" + task.taskKey + ", result: " + result.getResult());
            boolean isLoading = isLoading(result);
            if (isLoading) {
                // loading 消息不用展示
                return;
            }
            boolean isEnd = isEndResult(result);
            if (isEnd) {
                // end 时不再回调
                NotePadLog.info(getLogTag(), "task " + task.taskKey + " end...");
                return;
            }

            // 处理流结果数据
            TaskResult2 parsed = jsonToEntity(gson, result.getResult(), task.operationType);
            if (parsed != null) {
                callback.onResult(task, parsed.withTaskId(task.taskKey));
            }
        }
    }

    /**
     * A null id does nothing; the return code from cancelRequest is logged in readable form.
     */
    protected void cancelRequest(LlmAbility ability, String requestId) {
        if (requestId == null) {
            return;
        }
        int ret = ability.cancelRequest(requestId);
        NotePadLog.info(getLogTag(), "Cancel request " + requestId + ", result : " + cancelRequestResultStr(ret));
    }

    /**
     * For example, 2 gives "request finished." and 5 gives "unknown_5".
     */
    public String cancelRequestResultStr(int cancelRequestResult) {
        if (cancelRequestResult == 0) {
            return "success";
        }
        if (cancelRequestResult == 1) {
            return "Invalid params";
        }
        if (cancelRequestResult == 2) {
            return "request finished.";
        }
        return "unknown_" + cancelRequestResult;
    }

    /**
     * errorInfo must not be null; each field is appended as its getter returns it.
     */
    protected String errToString(ErrorInfo errorInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("ErrorInfo{")
                .append("errorType=").append(errorInfo.getErrorType())
                .append(", httpStatusCode='").append(errorInfo.getHttpStatusCode()).append('\'')
                .append(", businessErrorCode='").append(errorInfo.getBusinessErrorCode()).append('\'')
                .append(", errorMessage='").append(errorInfo.getErrorMessage()).append('\'')
                .append('}');
        return sb.toString();
    }

    /**
     * The business tag is fixed, and the other request fields are copied from the task.
     */
    protected CompletionTemplateRequest getCompletionTemplateRequest(AigcTask task) {
        CompletionTemplateRequest request = new CompletionTemplateRequest();
        request.setBusinessTag("agi-note");

        // Outside the China region the task's title, where the language check (AigcAgent,
        // SummaryTaskQueue) puts the detected language, is sent as the template language. Inside
        // it, coherence tasks use zh-CN or en-GB depending on whether the document's MIME type
        // needs translation, and all other tasks use zh-CN.
        if (!CommonUtils2.isChinaRegion()) {
            request.setTemplateLang(task.title);
        } else {
            if (task instanceof CoherenceTask) {
                if (WelreVikKitHelper.getInstance().needsTranslation(task.getMimeType())) {
                    request.setTemplateLang(LAN_ZH_CN);
                } else {
                    request.setTemplateLang("en-GB");
                }
            } else {
                request.setTemplateLang(LAN_ZH_CN);
            }
        }

        // The task's category, templateId, taskType, noteUuid and content fill the completion
        // type, template id, business scene, source identity and source data.
        request.setCompletionType(task.category);
        request.setTemplateId(task.templateId);
        request.setBusinessScene(task.taskType);
        request.setSrcIdentity(task.noteUuid);
        request.setSrcData(task.content);
        // An empty or null model name leaves the conversation id unset.
        if (!TextUtils.isEmpty(task.getModelName())) {
            request.setConversationId(task.getModelName());
        }
        return request;
    }

    protected boolean isEndResult(CompletionTemplateResult result) {
        return DONE_RESULT.equals(result.getResult());
    }

    protected boolean isLoading(CompletionTemplateResult result) {
        return LOADING_RESULT.equals(result.getResult());
    }

    /**
     * Returns null for null or unparsable input. It returns a PROCESSING result for a chunk that
     * is not final, and a SUCCESS or FAILED result chosen by the finish reason for a final chunk.
     * For example, a final chunk with reason "length" reports 100070 and yields FAILED with
     * LENGTH_LIMIT.
     */
    protected TaskResult2 jsonToEntity(Gson gson, String result, int operationType) {
        if (result == null) {
            NotePadLog.error(getLogTag(), "result str is null");
            return null;
        }

        try {
            CompletionResponse part = gson.fromJson(result, CompletionResponse.class);
            // Gson returns null rather than throwing for an empty or blank string.
            if (part == null) {
                NotePadLog.error(getLogTag(), "json to obj error for str : " + result);
                return null;
            }
            // A chunk that is not final is still returned when its answer is null; only a log line
            // marks it.
            if (!part.isEnd()) {
                // 中间结果存放在answer中
                if (part.getAnswer() == null) {
                    NotePadLog.error(getLogTag(), "result is not end, but answer is null : " + result);
                }
                return partToResult(part);
            }

            String finishReason = part.getFinishReason();
            NotePadLog.info(getLogTag(), "Task end, finish reason : " + finishReason
                    + ", model: " + part.getModelName()
                    + ", conversationId : " + part.getConversationId()
                    + ", requestId : " + part.getRequestId()
                    + ", cpRequestId : " + part.getCpRequestId());
            if (isNormalEnd(finishReason)) {
                NotePadLog.info(getLogTag(), "normal finished.");
                // With an empty answer, only the request id is carried as extra. Otherwise
                // partToResult's result is kept and its status is raised from PROCESSING to
                // SUCCESS.
                if (TextUtils.isEmpty(part.getAnswer())) {
                    return TaskResult2.create(TaskStatus.SUCCESS).withExtra(part.getRequestId());
                }
                TaskResult2 partResult = partToResult(part);
                partResult.setStatus(TaskStatus.SUCCESS);
                return partResult.withExtra(part.getRequestId());
            }
            // A content-filter end always yields LAW_ERROR; the reported code depends on the
            // message.
            if (isContentFilterError(finishReason)) {
                NotePadLog.info(getLogTag(), "content filter error : " + part.getErrorMsg());
                reportLawError(operationType, part.getErrorMsg());
                return TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.LAW_ERROR);
            }
            if (isLengthLimitError(finishReason)) {
                NotePadLog.info(getLogTag(), "length limit error : " + part.getErrorMsg());
                NotePadReporter.reportAigcFailure(operationType, OTHER_ERROR_CODE);
                return TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.LENGTH_LIMIT);
            }
            if (isOtherError(finishReason)) {
                NotePadLog.info(getLogTag(), "other error : " + part.getErrorMsg());
                NotePadReporter.reportAigcFailure(operationType, OTHER_ERROR_CODE);
                return TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.SERVICE_ERROR);
            }

            // This also covers a null finish reason.
            NotePadLog.info(getLogTag(), "unknown reason, err: " + part.getErrorMsg());
            NotePadReporter.reportAigcFailure(operationType, UNKNOWN_ERROR_CODE);
            return TaskResult2.create(TaskStatus.FAILED).withErrorType(AigcErrorType.SERVICE_ERROR);
        } catch (JsonParseException e) {
            NotePadLog.error(getLogTag(), "Parse result error.");
            return null;
        }
    }

    private boolean isNormalEnd(String reason) {
        return REASON_NORMAL_STOP.equals(reason);
    }

    private boolean isContentFilterError(String reason) {
        return REASON_CONTENT_FILTER.equals(reason);
    }

    private boolean isLengthLimitError(String reason) {
        return REASON_LENGTH_LIMIT.equals(reason);
    }

    private boolean isOtherError(String reason) {
        return REASON_NORMAL_ERROR.equals(reason);
    }

    /**
     * Puts the answer as content and the request id as extra. The conversation id goes into the
     * result field, and the model name and flag are set as well.
     */
    private TaskResult2 partToResult(CompletionResponse part) {
        TaskResult2 result = new TaskResult2(TaskStatus.PROCESSING, part.getAnswer())
                .withExtra(part.getRequestId());
        result.setModelName(part.getModelName());
        result.setResult(part.getConversationId()); // save conversation id to result
        result.setFlagged(true);
        return result;
    }

    /**
     * Only error types 1 and 2 look up the business code; any other type gives SERVICE_ERROR and
     * reports 100030. Example: "102119101004" maps to NET_ERROR and reports 101004, its last six
     * digits. An empty code reports 1, and a code missing from the table gives SERVICE_ERROR.
     */
    protected AigcErrorType parseErrorInfo(ErrorInfo errorInfo, int operationType) {
        AigcErrorType errorCode = null;
        int errorCodeValue = SERVICE_ERROR_CODE;

        int errorType = errorInfo.getErrorType();
        if (errorType == 1 || errorType == 2) {
            final String businessErrorCode = errorInfo.getBusinessErrorCode();
            errorCode = ErrorMapper.getErrorType(businessErrorCode);
            errorCodeValue = !TextUtils.isEmpty(businessErrorCode)
                    ? CommonUtils2.parseIntSafe(ErrorMapper.getLastSixChars(businessErrorCode)) : 1;
        }

        NotePadReporter.reportAigcFailure(operationType, errorCodeValue);
        return errorCode == null ? AigcErrorType.SERVICE_ERROR : errorCode;
    }

    /**
     * An empty message reports nothing. A message that is not in the map reports 100020;
     * "violence" reports 100023.
     */
    private void reportLawError(int operationType, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Integer errorCode = LAW_ERROR_MAP.getOrDefault(message, THIRD_RISK_ERROR_CODE);
        if (errorCode == null) {
            return;
        }
        NotePadReporter.reportAigcFailure(operationType, errorCode);
    }

    /**
     * The request is sent before onRequestId, so the callback gets the id that completionTemplate
     * returned.
     */
    protected void queryFromCloud(LlmAbility llmAbility, AigcTask task, ResultCallback2 callback) {
        NotePadLog.info(getLogTag(), "llm task :" + task.taskKey
                + ", " + task.templateId);
        CompletionTemplateRequest request = getCompletionTemplateRequest(task);
        CloudQueryListener cloudQueryListener = new CloudQueryListener(callback, task, llmAbility);
        // No extra options are passed; the Bundle is empty.
        String requestId = llmAbility.completionTemplate(request, new Bundle(), cloudQueryListener);
        NotePadLog.info(getLogTag(), "llm request id : " + requestId + " for task :" + task.taskKey);
        callback.onRequestId(task, requestId);
    }

    static {
        // Keys are the content-filter messages and values the failure codes reported for them.
        LAW_ERROR_MAP.put(ERROR_KEY_THIRD_RISK, THIRD_RISK_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_PRON, THIRD_RISK_PRON);
        LAW_ERROR_MAP.put(ERROR_KEY_FORBIDDEN, FORBIDDEN_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_VIOLENCE, VIOLENCE_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_ABUSE, ABUSE_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_SELF_HARM, SELF_HARM_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_POLITICS, POLITICS_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_SENTIMENT, SENTIMENT_ERROR_CODE);
    }
}
