package com.hihonor.intellianalytics.unifiedaccess.auth.data;

/**
 * Stand-in for the unified access SDK's token answer (not in the tree): the result code and, on
 * success, the token with its lifetime.
 */
public class AccessTokenAuthResp {
    private String code;

    private TokenData data;

    public String getCode() {
        return code;
    }

    public TokenData getData() {
        return data;
    }

    /**
     * The granted token and its lifetime in seconds.
     */
    public static class TokenData {
        private String accessToken;

        private long expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpiresIn() {
            return expiresIn;
        }
    }
}
