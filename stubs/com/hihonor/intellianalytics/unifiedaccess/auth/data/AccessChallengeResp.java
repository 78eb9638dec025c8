package com.hihonor.intellianalytics.unifiedaccess.auth.data;

/**
 * Stand-in for the unified access SDK's challenge answer (not in the tree): the result code
 * ("0" on success) and the challenge text that the v2 auth signs.
 */
public class AccessChallengeResp {
    private String code;

    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
