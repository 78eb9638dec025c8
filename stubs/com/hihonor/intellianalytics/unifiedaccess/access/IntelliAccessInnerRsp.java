package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Stand-in for the unified access SDK's raw response (that part of the SDK is not in the tree):
 * AbstractAccessMethod.postSyncV2 answers the HTTP status code and the whole body text in it.
 */
public class IntelliAccessInnerRsp {
    private final int httpCode;

    private final String body;

    public IntelliAccessInnerRsp(int httpCode, String body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getBody() {
        return body;
    }
}
