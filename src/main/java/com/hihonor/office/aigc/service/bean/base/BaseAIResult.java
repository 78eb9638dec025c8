/*
 * Unpacks one service response Bundle into read-only fields: status, target id, end flag, finish
 * reason, error texts and codes, request id and WebView id. Callers use isSucceed and isEnd to
 * decide success and whether a stream has finished, and use the error getters for details.
 */
package com.hihonor.office.aigc.service.bean.base;

import android.os.Bundle;

public class BaseAIResult {
    private final int status;
    private final int targetId;
    private final String isEnd;
    private final String finishReason;
    private final String errorMsg;
    private final String errorMessage;
    private final String httpStatusCode;
    private final String businessErrorCode;
    private final long userRequestId;
    private final String webViewId;
    private int errorType;
    /**
     * Missing keys never leave null: strings default to "", and ints and the long default to 0, so
     * a missing status reads as not succeeded.
     */
    public BaseAIResult(Bundle bundle) {
        status = bundle.getInt("status");
        targetId = bundle.getInt("targetId");
        isEnd = bundle.getString("isEnd","");
        finishReason = bundle.getString("finishReason","");
        errorMsg = bundle.getString("errorMsg","");
        errorMessage = bundle.getString("errorMessage","");
        httpStatusCode = bundle.getString("httpStatusCode","");
        businessErrorCode = bundle.getString("businessErrorCode","");
        userRequestId = bundle.getLong("userRequestId");
        webViewId = bundle.getString("webViewId","");
        errorType = bundle.getInt("errorType", 0);
    }

    public String getBusinessErrorCode() {
        return businessErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getFinishReason() {
        return finishReason;
    }

    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    public int getTargetId() {
        return targetId;
    }

    public long getUserRequestId() {
        return userRequestId;
    }

    public String getWebViewId() {
        return webViewId;
    }

    /**
     * Only the exact lowercase string "true" ends the stream; "TRUE" or a missing key counts as
     * not ended.
     */
    public boolean isEnd() {
        return "true".equals(isEnd);
    }

    /**
     * Only status 1 is success; 0, which is also the value when the key is missing, and every
     * other value mean failure.
     */
    public boolean isSucceed() {
        return status == 1;
    }

    @Override
    public String toString() {
        return "BaseAIResult: {"
                + ", status: " + status + ", targetId: " + targetId
                + ", isEnd: " + isEnd + ", finishReason: " + finishReason
                + ", errorMsg: " + errorMsg + ", errorMessage: " + errorMessage
                + ", httpStatusCode: " + httpStatusCode + ", webViewId: " + webViewId
                + ", businessErrorCode: " + businessErrorCode
                + ", errorType: " + errorType + " }";
    }
}
