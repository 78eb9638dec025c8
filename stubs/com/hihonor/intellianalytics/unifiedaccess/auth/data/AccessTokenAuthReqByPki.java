package com.hihonor.intellianalytics.unifiedaccess.auth.data;

/**
 * Stand-in for the unified access SDK's PKI token request body (not in the tree): timestamp,
 * signature, certificate chain and, for v2, the signed challenge; sent as JSON.
 */
public class AccessTokenAuthReqByPki {
    private final String timestamp;

    private final String sign;

    private final String chain;

    private String challenge;

    public AccessTokenAuthReqByPki(String timestamp, String sign, String chain) {
        this.timestamp = timestamp;
        this.sign = sign;
        this.chain = chain;
    }

    public AccessTokenAuthReqByPki(String timestamp, String sign, String chain, String challenge) {
        this(timestamp, sign, chain);
        this.challenge = challenge;
    }
}
