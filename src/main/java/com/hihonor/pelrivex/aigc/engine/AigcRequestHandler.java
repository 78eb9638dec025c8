/*
 * Serves as the shared base for cloud request handlers. Subclasses supply the log tag, task
 * support check and query, and can override init and cancelRequest. The base turns each streamed
 * JSON chunk into an AiTask: PROCESSING while streaming, then SUCCESS or FAILED at the end
 * depending on the finish reason. Content-filter labels and service errors become numeric codes
 * stored in the result text and reported through EventReporter. parseErrorInfo does the same for
 * transport-level ErrorInfo.
 */
package com.hihonor.pelrivex.aigc.engine;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hihonor.intelligent.bean.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

import app.ai.AiTask;
import app.ai.BaseAiTask;
import app.ai.ChatResponse;
import app.ai.ErrorCodes;
import app.ai.ErrorType;
import app.ai.TaskStatus;

import app.voice.util.EventReporter;

import app.pelrivex.util.CollectionUtils;
import app.pelrivex.util.NumberUtils;

import app.qualanex.VoiceLogger;

public abstract class AigcRequestHandler {
    private static final String ERROR_KEY_THIRD_RISK = "third_risk";
    private static final String ERROR_KEY_PRON = "pron";
    private static final String ERROR_KEY_FORBIDDEN = "forbidden";
    private static final String ERROR_KEY_VIOLENCE = "violence";
    private static final String ERROR_KEY_ABUSE = "abuse";
    private static final String ERROR_KEY_SELF_HARM = "selfharm";
    private static final String ERROR_KEY_POLITICS = "politics";
    private static final String ERROR_KEY_SENTIMENT = "sentiment";
    private static final String DONE_RESULT = "[DONE]";
    private static final String LOADING_RESULT = "[LOADING]";

    private static final String REASON_CONTENT_FILTER = "content_filter";
    private static final String REASON_NORMAL_STOP = "stop";
    private static final String REASON_NORMAL_ERROR = "error";

    private static final int SERVICE_ERROR_CODE = 100030;
    private static final int THIRD_RISK_ERROR_CODE = 100020;
    private static final int THIRD_RISK_PRON = 100021;
    private static final int FORBIDDEN_ERROR_CODE = 100022;
    private static final int VIOLENCE_ERROR_CODE = 100023;
    private static final int ABUSE_ERROR_CODE = 100024;
    private static final int SELF_HARM_ERROR_CODE = 100025;
    private static final int POLITICS_ERROR_CODE = 100026;
    private static final int SENTIMENT_ERROR_CODE = 100027;
    public static final String LAN_ZH_CN = "zh-CN";

    /**
     * Maps a content-filter label from the service to its code, for example "violence" to 100023;
     * labels not listed fall back to 100020 where this map is used.
     */
    private static final Map<String, Integer> LAW_ERROR_MAP = new HashMap<>();
    static {
        LAW_ERROR_MAP.put(ERROR_KEY_THIRD_RISK, THIRD_RISK_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_PRON, THIRD_RISK_PRON);
        LAW_ERROR_MAP.put(ERROR_KEY_FORBIDDEN, FORBIDDEN_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_VIOLENCE, VIOLENCE_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_ABUSE, ABUSE_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_SELF_HARM, SELF_HARM_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_POLITICS, POLITICS_ERROR_CODE);
        LAW_ERROR_MAP.put(ERROR_KEY_SENTIMENT, SENTIMENT_ERROR_CODE);
    }

    public static final int OTHER_ERROR_CODE = 100070;
    private static final int UNKNOWN_ERROR_CODE = 100080;
    /**
     * Codes that a cancel request can return, turned into text by cancelRequestResultStr.
     */
    private static final int ERR_PARAM_INVALID = 1;
    private static final int ERR_FINISHED = 2;
    private static final int ERR_ANSWERING = 0;

    /**
     * Used only to report failure events.
     */
    private Context mContext;
    public final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    public AigcRequestHandler(Context context) {
        mContext = context;
    }

    /**
     * AigcAgent calls this once on a newly created handler, before its first query.
     */
    public void init() {
    }

    public abstract String getLogTag();

    /**
     * 是否支持处理该任务
     */
    public abstract boolean isSupport(BaseAiTask aiTask);

    public abstract void queryFromCloud(BaseAiTask aiTask, AigcAgent.QueryCallback callback);

    public boolean isEndResult(String partialResult) {
        // A null chunk simply gives false, since the constant is the receiver.
        return DONE_RESULT.equals(partialResult);
    }

    public boolean isLoading(String partialResult) {
        return LOADING_RESULT.equals(partialResult);
    }

    /**
     * Returns null for a null string, for JSON that parses to null, and for a JsonParseException,
     * which covers Gson's syntax errors; callers must handle null. positionType is used only for
     * event reporting.
     */
    public AiTask jsonToEntity(Gson gson, String partialResult, int positionType) {
        if (partialResult == null) {
            VoiceLogger.logError(getLogTag(), "result str is null");
            return null;
        }

        try {
            ChatResponse response = gson.fromJson(partialResult, ChatResponse.class);
            if (response == null) {
                VoiceLogger.logError(getLogTag(), "json to obj error for str : " + partialResult);
                return null;
            }
            if (response.isEnd()) {
                String reason = response.getFinishReason();
                VoiceLogger.logInfo(getLogTag(), "Task end, finish reason : " + reason + ", model: "
                        + response.getModelName() + ", conversationId : " + response.getConversationId() + ", requestId : " + response.getRequestId());
                if (isNormalEnd(reason)) {
                    VoiceLogger.logInfo(getLogTag(), "normal finished.");
                    if (TextUtils.isEmpty(response.getAnswer())) {
                        // A normal end with no answer still succeeds, carrying only the request id
                        // as its note.
                        return AiTask.create(TaskStatus.SUCCESS).setNote(response.getRequestId());
                    }
                    AiTask aiResult = partToResult(response);
                    aiResult.setStatus(TaskStatus.SUCCESS);
                    return aiResult.setNote(response.getRequestId());
                }

                if (isContentFilterError(reason)) {
                    VoiceLogger.logWarning(getLogTag(), "content filter error : " + response.getErrorMsg());
                    reportLawError(positionType, response.getErrorMsg());
                    AiTask lawResult = AiTask.create(TaskStatus.FAILED).withErrorType(ErrorType.LAW_ERROR)
                            .setSummary(response.getErrorMsg());
                    // 未知的违规类型按第三方风险处理
                    Object lawErrorCode = CollectionUtils.getValue(LAW_ERROR_MAP, response.getErrorMsg());
                    // For example, an error message of "abuse" gives text "100024", and an
                    // unlisted label such as "spam" gives "100020".
                    return lawResult.setText(String.valueOf(
                            lawErrorCode != null ? lawErrorCode : THIRD_RISK_ERROR_CODE));
                }

                if (isOtherError(reason)) {
                    VoiceLogger.logWarning(getLogTag(), "other error : " + response.getErrorMsg());
                    EventReporter.reportAigcFailError(mContext, positionType, OTHER_ERROR_CODE);
                    return AiTask.create(TaskStatus.FAILED).withErrorType(ErrorType.SERVICE_ERROR)
                            .setSummary(response.getErrorMsg())
                            .setText(String.valueOf(OTHER_ERROR_CODE));
                }

                VoiceLogger.logWarning(getLogTag(), "unknown reason, err: " + response.getErrorMsg());
                EventReporter.reportAigcFailError(mContext, positionType, UNKNOWN_ERROR_CODE);
                // Any finish reason other than stop, content_filter or error lands here, including
                // a null reason.
                return AiTask.create(TaskStatus.FAILED).withErrorType(ErrorType.SERVICE_ERROR).withErrorType(ErrorType.SERVICE_ERROR)
                        .setSummary(response.getErrorMsg())
                        .setText(String.valueOf(UNKNOWN_ERROR_CODE));
            } else {
                // A non-final chunk with no answer is only logged; it is still returned as a
                // PROCESSING result.
                if(response.getAnswer() == null) {
                    VoiceLogger.logError(getLogTag(), "result is not end, but answer is null : " + partialResult);
                }
                return partToResult(response);
            }
        } catch (JsonParseException e) {
            VoiceLogger.logError(getLogTag(), "Parse result error.");
            return null;
        }
    }

    /**
     * The conversation id goes into info, the model name into prompt, and a flag bit is set; these
     * are the fields AigcAgent copies from its cache when it builds the final SUCCESS or FAILED
     * entry.
     */
    private AiTask partToResult(ChatResponse response) {
        String answer = response.getAnswer();
        AiTask aiResult = new AiTask(TaskStatus.PROCESSING, answer).setNote(response.getRequestId());
        aiResult.setPrompt(response.getModelName());
        aiResult.setInfo(response.getConversationId());
        aiResult.setFlagBit(true);
        aiResult.setPrompt(response.getModelName());
        return aiResult;
    }

    private boolean isContentFilterError(String reason) {
        return REASON_CONTENT_FILTER.equals(reason);
    }

    private boolean isNormalEnd(String reason) {
        return REASON_NORMAL_STOP.equals(reason);
    }

    private boolean isOtherError(String reason) {
        return REASON_NORMAL_ERROR.equals(reason);
    }

    private void reportLawError(int source, String errorMsg) {
        // An empty label reports nothing, although jsonToEntity still returns a LAW_ERROR result
        // with code 100020.
        if(!TextUtils.isEmpty(errorMsg)) {
            Integer errCode = LAW_ERROR_MAP.getOrDefault(errorMsg, THIRD_RISK_ERROR_CODE);
            if(errCode != null) {
                EventReporter.reportAigcFailError(mContext, source, errCode);
            }
        }
    }

    /**
     * AigcAgent calls this with the latest id received through onPartialResult for the task.
     */
    public void cancelRequest(String requestId) {
        // default do nothing.
    }

    /**
     * Error types other than 1 and 2 report 100030. For types 1 and 2, the last six characters of
     * the business code are parsed, for example "9876543210" gives 543210, and a shorter code is
     * used whole. An empty code reports a fixed code for type 1 and stays 1 for type 2. A null
     * mapped type becomes SERVICE_ERROR.
     */
    public ErrorType parseErrorInfo(ErrorInfo error, int positionType) {
        int type = error.getErrorType();
        ErrorType errorType;
        int response = 1;
        if (type != 1 && type != 2) {
            errorType = ErrorType.SERVICE_ERROR;
            response = SERVICE_ERROR_CODE;
        } else {
            String businessErrorCode = error.getBusinessErrorCode();
            errorType = ErrorCodes.fromCode(businessErrorCode);
            if (!TextUtils.isEmpty(businessErrorCode)) {
                // 取业务错误码的末 6 位
                int startIndex = Math.max(0, businessErrorCode.length() - 6);
                response = NumberUtils.parseIntOrZero(businessErrorCode.substring(startIndex));
            } else if (type == 1) {
                response = ErrorCodes.toIntCode("102119101004");
            }
        }
        EventReporter.reportAigcFailError(mContext, positionType, response);
        return errorType == null ? ErrorType.SERVICE_ERROR : errorType;
    }

    /**
     * For example, code 5 gives "unknown_5".
     */
    public String cancelRequestResultStr(int errCode) {
        if (errCode == ERR_ANSWERING) {
            return "success";
        } else if (errCode == ERR_PARAM_INVALID) {
            return "Invalid params";
        } else if (errCode == ERR_FINISHED) {
            return "request finished.";
        }
        return "unknown_" + errCode;
    }

    /**
     * Builds a one-line text form of the error for log messages.
     */
    public String errToString(ErrorInfo errorInfo) {
        return "ErrorInfo{" +
                "errorType=" + errorInfo.getErrorType() +", httpStatusCode='" + errorInfo.getHttpStatusCode() +
                 "', businessErrorCode='" + errorInfo.getBusinessErrorCode() + '\'' +
                ", errorMessage='" + errorInfo.getErrorMessage() +
                "'}";
    }

}
