/*
 * Carries the result of an auth attempt: a code and description from an AuthCodeDesc, and on
 * success the access token and the request headers built from it.
 */
package com.hihonor.voiceaccess.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Auth response
 */
public class VoiceAccessAuthResp {
    private int code;
    private String desc;
    private String accessToken;
    /**
     * The failure constructor leaves this empty map and a null token.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    public VoiceAccessAuthResp(AuthCodeDesc authCodeDesc) {
        this.code = authCodeDesc.getCode();
        this.desc = authCodeDesc.getDesc();
    }

    public VoiceAccessAuthResp(AuthCodeDesc authCodeDesc, String accessToken,
        Map<String, String> headers) {
        this.code = authCodeDesc.getCode();
        this.desc = authCodeDesc.getDesc();
        this.accessToken = accessToken;
        // Keeps the caller's map reference instead of copying it.
        this.requestHeaders = headers;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
