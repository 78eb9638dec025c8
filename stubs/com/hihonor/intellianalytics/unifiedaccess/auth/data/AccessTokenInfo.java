package com.hihonor.intellianalytics.unifiedaccess.auth.data;

/**
 * Stand-in for the unified access SDK's cached token entry (not in the tree): the token and the
 * time (ms) until which it is valid; stored as JSON by AccessTokenInfoHolder.
 */
public class AccessTokenInfo {
    private String token;

    private long expiredTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
