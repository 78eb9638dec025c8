/*
 * Turns a failed AI service result into a JsErrorInfo that holds a code or message, an error type
 * string and a target ID, and passes errors on to the web page. parseErrorResponse takes one of
 * three paths. A network-timeout error type goes straight to buildErrorInfoByErrorType. An ended
 * result with a finish reason is sorted by getFinishReasonType and isNotIllegalError. Any other
 * result is sorted by its HTTP status code string. Local errors reach the page through
 * parseLocalError and showErrorInWebView, and isSuccess reads a status flag from a Bundle; all
 * members are static and share no state.
 */
package com.hihonor.office.aigc.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.office.aigc.service.bean.JsErrorInfo;
import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
import com.hihonor.office.aigc.web.AndroidJsInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIServiceResponseUtil {
    private static final String TAG = "AIServiceResponseUtil";

    private static final String RESPONSE_HTTP_CODE_SUCCESS = "200";

    // 请求错误
    private static final String RESPONSE_HTTP_CODE_ERROR_SIGNATURE = "400";

    // 请求超时
    private static final String RESPONSE_HTTP_CODE_ERROR_TIMEOUT = "408";

    // 业务异常
    private static final String RESPONSE_HTTP_CODE_ERROR_BUSSINESS = "406";

    // 服务器接口调用超过限制
    private static final String RESPONSE_HTTP_CODE_ERROR_LIMIT = "429";

    // 服务内部错误
    private static final String RESPONSE_HTTP_CODE_ERROR_SERVER = "500";

    /**
     * Compared against BaseAIResult.getErrorType(); only NETWORK_TIMEOUT changes the result path,
     * and AUTH_ERROR is only logged.
     */
    private static final int AUTH_ERROR = 3;

    private static final int NETWORK_TIMEOUT = 7;

    /**
     * Used when a result carries no positive target ID, so the page always gets either a real ID
     * or -1.
     */
    private static final int DEFAULT_TARGET_ID = -1;

    public static boolean isSuccess(Bundle errorResponse) {
        if (errorResponse == null) {
            return false;
        }
        // Bundle.getInt returns 0 for a missing key, so a bundle without "status" counts as a
        // failure.
        int status = errorResponse.getInt("status");
        return status == 1;
    }

    public static JsErrorInfo parseErrorResponse(BaseAIResult errorResponse) {
        int targetId = errorResponse.getTargetId();
        // Zero and negative IDs collapse to -1; for example 0 becomes -1 and 5 stays 5.
        targetId = errorResponse.getTargetId() > 0 ? targetId : DEFAULT_TARGET_ID;
        // Checked before the finish reason, so a timeout wins even when a finish reason is
        // present; this path reads getErrorMessage, not getErrorMsg.
        if (errorResponse.getErrorType() == NETWORK_TIMEOUT) {
            return buildErrorInfoByErrorType(errorResponse.getErrorType(),
                    errorResponse.getErrorMessage(), targetId);
        }

        // An auth error only adds a log line and then falls through to the normal classification
        // below.
        if (errorResponse.getErrorType() == AUTH_ERROR) {
            LogUtils.error(TAG, "Client AUTH ERROR");
        }

        String errorCode = "";
        String finishReason = errorResponse.getFinishReason();
        // The finish-reason path needs both a non-empty reason and the end flag; a partial result
        // with a reason is sorted by HTTP code instead.
        if (!TextUtils.isEmpty(finishReason) && errorResponse.isEnd()) {
            String errorType;
            String errorMessage = errorResponse.getErrorMsg();
            LogUtils.warn(TAG, "parseErrorResponse finishReason:" + finishReason + ",errorMsg:" + errorMessage);
            String errorBySensitive = "businessError";
            errorType = getFinishReasonType(finishReason, errorMessage);

            // A message wrapped as "Optional[...]" has the wrapper and every ']' stripped, and its
            // JSON "code" value replaces the message while the type stays "businessError"; for
            // example Optional[{"code":"123"}] yields message "123" and type businessError.
            if (errorMessage.contains("Optional[")) {
                errorMessage = errorMessage.replace("Optional[", "").replace("]", "");
                Gson gson = new Gson();
                JsonElement jsonElement = gson.fromJson(errorMessage, JsonElement.class);
                // Gson returns null for empty input, and in that case the stripped message is kept
                // with the finish-reason type instead of "businessError".
                if (jsonElement != null) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject.has("code")) {
                        errorMessage = jsonObject.get("code").getAsString();
                    }
                } else {
                    LogUtils.error(TAG, "Failed to parse error message to JSON object");
                    errorBySensitive = errorType;
                }
            } else {
                errorBySensitive = errorType;
            }
            return new JsErrorInfo(errorMessage, errorBySensitive, targetId);
        } else {
            String httpErrorCode = errorResponse.getHttpStatusCode();
            LogUtils.info(TAG, "parseErrorResponse httpErrorCode = " + httpErrorCode);
            String errorTypeByHttpCode;
            // 400, 408, 429 and 500 become "serverError", 406 becomes "businessError" and fills
            // errorCode, and any other code becomes "otherError"; only 406 sends a non-empty code.
            switch (httpErrorCode) {
                case RESPONSE_HTTP_CODE_ERROR_TIMEOUT:
                case RESPONSE_HTTP_CODE_ERROR_SIGNATURE:
                case RESPONSE_HTTP_CODE_ERROR_LIMIT:
                case RESPONSE_HTTP_CODE_ERROR_SERVER:
                    errorTypeByHttpCode = "serverError";
                    break;
                case RESPONSE_HTTP_CODE_ERROR_BUSSINESS:
                    errorCode = errorResponse.getBusinessErrorCode();
                    String errorMessage = errorResponse.getErrorMessage();
                    LogUtils.info(TAG, "parseErrorResponse errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                    errorTypeByHttpCode = "businessError";
                    break;
                default:
                    LogUtils.info(TAG, "it seems sse interrupt success, do nothing");
                    errorTypeByHttpCode = "otherError";
                    break;
            }

            return new JsErrorInfo(errorCode, errorTypeByHttpCode, targetId);
        }
    }

    /**
     * Finish reasons "sensitive", "content_filter" and "third_risk" map to "sensitiveError". For
     * any other reason, the message is trimmed and compared without case; for example " Request
     * Too Frequently " gives "RequestTooFrequently". A non-empty message with no "null" or
     * "Exception" in it gives "finishError", and an empty message gives "otherError".
     */
    private static String getFinishReasonType(String finishReason, String errorMessage) {
        String errorType;
        switch (finishReason) {
            case "sensitive":
            case "content_filter":
            case "third_risk":
                errorType = "sensitiveError";
                break;
            default:
                if (!TextUtils.isEmpty(errorMessage) && "request too frequently".equalsIgnoreCase(
                        errorMessage.trim())) {
                    errorType =  "RequestTooFrequently";
                } else if (!TextUtils.isEmpty(errorMessage) && "SummaryUrlError".equalsIgnoreCase(
                        errorMessage.trim())) {
                    errorType = "SummaryUrlError";
                } else if (!TextUtils.isEmpty(errorMessage) && "third party service exception".equalsIgnoreCase(
                        errorMessage.trim())) {
                    errorType = "otherError";
                } else if (!TextUtils.isEmpty(errorMessage) && isNotIllegalError(errorMessage)) {
                    errorType = "finishError";
                } else {
                    errorType = "otherError";
                }
                break;
        }
        return errorType;
    }

    /**
     * 校验文本中是否包含null或Exception字符
     *
     * @param input 需要校验的文本
     * @return 如果包含null或Exception字符 返回false 否则返回true
     */
    private static boolean isNotIllegalError(String input) {
        // The match is a case-sensitive substring search, so "IOException" is rejected while
        // "NullPointer" passes because it has no lowercase "null".
        Pattern pattern = Pattern.compile("null|Exception");
        Matcher matcher = pattern.matcher(input);
        return !matcher.find();
    }

    /**
     * 本地产生错误
     *
     * @param jsInterface 与h5通信的java页面
     * @param errorType 错误类型
     * @param targetId web端侧指定的ID
     */
    public static void parseLocalError(AndroidJsInterface jsInterface, String errorType, int targetId) {
        // Local errors have no server code, so an empty code goes to the page.
        showErrorInWebView(jsInterface, "", errorType, targetId);
    }

    /**
     * 在web端展示错误
     * @param jsInterface jsi
     * @param errorCode error code
     * @param errorType errorCode info -> error type
     * @param targetId 客户端传过来的ID
     */
    public static void showErrorInWebView(AndroidJsInterface jsInterface, String errorCode,
            String errorType, int targetId) {
        LogUtils.info(TAG,
                "showErrorInWebView(), showError " + errorCode + ",ErrorType=" + errorType + ", targetId = " + targetId);
        jsInterface.showLLMAnswer(errorCode, errorType, targetId);
    }

    /**
     * Build JsErrorInfo by errorType
     *
     * @param errorType the errorType
     * @param errMsg error message
     * @param targetId targetId
     * @return JsErrorInfo
     */
    public static JsErrorInfo buildErrorInfoByErrorType(int errorType, String errMsg, int targetId) {
        String jsErrorCode;
        // Only NETWORK_TIMEOUT has its own type. errMsg fills the first JsErrorInfo slot, the same
        // slot that holds the error code in parseErrorResponse.
        switch (errorType) {
            case NETWORK_TIMEOUT:
                jsErrorCode = "NetworkTimeout";
                break;
            default:
                jsErrorCode = "otherError";
                break;
        }
        return new JsErrorInfo(errMsg, jsErrorCode, targetId);
    }
}
