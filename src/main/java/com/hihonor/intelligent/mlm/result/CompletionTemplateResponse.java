/*
 * Holds the reply to an AI writing template request: the template's base64 file content in result
 * and an ErrorInfo for failures, each set through setters.
 */
package com.hihonor.intelligent.mlm.result;

import com.hihonor.intelligent.bean.ErrorInfo;

/**
 * 获取AI写作模板
 */
public class CompletionTemplateResponse {
    /**
     * 错误码
     */
    private ErrorInfo errorInfo;

    /**
     * AI写作模板base64文件内容
     */
    private String result;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public String getResult() {
        return result;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * 设置错误码
     *
     * @param code errorCode错误码
     * @param type errorIdentify错误信息标识
     * @param msg 错误信息描述
     * @param traceId 错误跟踪id，用于定位问题
     */
    public void setErrorInfo(int code, String type, String msg, String traceId) {
        // Builds a new ErrorInfo on every call and replaces any earlier one. The first constructor
        // argument is always an empty string.
        errorInfo = new ErrorInfo("", code, type, msg, traceId);
    }
}
