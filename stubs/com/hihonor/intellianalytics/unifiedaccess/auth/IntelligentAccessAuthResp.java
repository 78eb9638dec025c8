package com.hihonor.intellianalytics.unifiedaccess.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the unified access SDK's auth answer (that part of the SDK is not in the tree):
 * the result code and description, and on success the access token and the headers that the
 * callers add to their cloud requests.
 */
public class IntelligentAccessAuthResp {
    private final int code;

    private final String desc;

    private String accessToken;

    private Map<String, String> requestHeaders = new HashMap<>();

    public IntelligentAccessAuthResp(AuthCodeDesc authCodeDesc) {
        this.code = authCodeDesc.getCode();
        this.desc = authCodeDesc.getDesc();
    }

    public IntelligentAccessAuthResp(AuthCodeDesc authCodeDesc, String accessToken, Map<String, String> headers) {
        this(authCodeDesc);
        this.accessToken = accessToken;
        this.requestHeaders = headers;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
