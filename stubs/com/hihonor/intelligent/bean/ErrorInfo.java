package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's error description (the kit is not in the tree), as its callers
 * build and read it: the request id, the error type (1 no HTTP response, 2 HTTP error, 3 auth
 * failure, 5 bad parameter), the HTTP status, the service's business code and a message.
 */
public class ErrorInfo {
    private String requestId;

    private int errorType;

    private String httpStatusCode;

    private String businessErrorCode;

    private String errorMessage;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorType, String errorMessage) {
        this("", errorType, "", "", errorMessage);
    }

    public ErrorInfo(int errorType, String httpStatusCode, String businessErrorCode, String errorMessage) {
        this("", errorType, httpStatusCode, businessErrorCode, errorMessage);
    }

    public ErrorInfo(String requestId, int errorType, String httpStatusCode, String businessErrorCode,
            String errorMessage) {
        this.requestId = requestId;
        this.errorType = errorType;
        this.httpStatusCode = httpStatusCode;
        this.businessErrorCode = businessErrorCode;
        this.errorMessage = errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getBusinessErrorCode() {
        return businessErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorInfo{requestId=" + requestId + ", errorType=" + errorType + ", httpStatusCode="
                + httpStatusCode + ", businessErrorCode=" + businessErrorCode + ", errorMessage="
                + errorMessage + "}";
    }
}
