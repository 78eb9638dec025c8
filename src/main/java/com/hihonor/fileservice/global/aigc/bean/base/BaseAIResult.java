/*
 * Base for result beans sent back to callers as a Bundle. Fields start at defaults (status 0,
 * targetId -1, empty strings), are filled through setters or onError, and toBundle then writes
 * each of them under its own key into a new Bundle. The end flag is kept as text and isEnd() turns
 * it into a boolean.
 */
package com.hihonor.fileservice.global.aigc.bean.base;

import android.os.Bundle;

import com.dorbebex.docaikit.bean.ErrorInfo;

/**
 * 返回数据结构的基类
 */
public class BaseAIResult {
    /**
     * String flags for isEnd, numeric status values, the no-target id and the finishReason values.
     */
    public static class Constants {
        public static final String TRUE_STR = "true";
        public static final String FALSE_STR = "false";

        public static final int STATUS_SUCCEED = 1;
        public static final int STATUS_FAILED = 0;
        public static final int TARGET_ID_DEFAULT = -1;

        public static final String FINISH_REASON_CONTENT_FILTER = "content_filter";
        public static final String FINISH_REASON_SENSITIVE = "sensitive";
        public static final String FINISH_REASON_THIRD_RISK = "third_risk";

        public static final String FINISH_REASON_SSE_ERROR = "error";
    }

    /**
     * Defaults to 0, the same value as STATUS_FAILED, so a result never set to STATUS_SUCCEED
     * reports failure.
     */
    private int status;
    private int targetId = Constants.TARGET_ID_DEFAULT;
    /**
     * Text flag; only the exact string "true" counts as ended.
     */
    private String isEnd = "";
    private String finishReason = "";
    private int errorType;
    /**
     * errorMsg is set only through setErrorMsg, while errorMessage is filled by onError or its own
     * setter; both are sent under separate keys.
     */
    private String errorMsg = "";
    private String errorMessage = "";
    private String httpStatusCode = "";
    private String businessErrorCode = "";
    private String userRequestId = "";
    private String webViewId = "";

    public String getFinishReason() {
        return finishReason;
    }

    public String getIsEnd() {
        return isEnd;
    }

    /**
     * Case-sensitive match against the constant, so "TRUE", "" or null all give false.
     */
    public boolean isEnd() {
        return Constants.TRUE_STR.equals(isEnd);
    }

    /**
     * Marks the result failed and copies type, HTTP status, business code and message from
     * errorInfo, which must be non-null; isEnd, finishReason and errorMsg keep their values.
     */
    public void onError(ErrorInfo errorInfo) {
        setStatus(Constants.STATUS_FAILED);
        setErrorType(errorInfo.getErrorType());
        setHttpStatusCode(errorInfo.getHttpStatusCode());
        setBusinessErrorCode(errorInfo.getBusinessErrorCode());
        setErrorMessage(errorInfo.getErrorMessage());
    }

    public void setBusinessErrorCode(String businessErrorCode) {
        this.businessErrorCode = businessErrorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setFinishReason(String finishReason) {
        this.finishReason = finishReason;
    }

    public void setHttpStatusCode(String httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setUserRequestId(String userRequestId) {
        this.userRequestId = userRequestId;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    /**
     * A new Bundle is built on each call; errorType and userRequestId are written here even though
     * toString leaves them out.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("targetId", targetId);
        bundle.putString("isEnd", isEnd);
        bundle.putString("finishReason", finishReason);

        bundle.putInt("errorType", errorType);
        bundle.putString("errorMsg", errorMsg);
        bundle.putString("errorMessage", errorMessage);
        bundle.putString("httpStatusCode", httpStatusCode);
        bundle.putString("businessErrorCode", businessErrorCode);

        bundle.putString("userRequestId", userRequestId);
        bundle.putString("webViewId", webViewId);
        return bundle;
    }

    @Override
    public String toString() {
        return "BaseAIResult: {" +
                ", status: " + status +
                ", targetId: " + targetId +
                ", isEnd: " + isEnd +
                ", finishReason: " + finishReason +
                ", errorMsg: " + errorMsg +
                ", errorMessage: " + errorMessage +
                ", httpStatusCode: " + httpStatusCode +
                ", webViewId: " + webViewId +
                ", businessErrorCode: " + businessErrorCode +
                " }";
    }
}
