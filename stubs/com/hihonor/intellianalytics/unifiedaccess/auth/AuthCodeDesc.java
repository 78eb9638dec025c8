package com.hihonor.intellianalytics.unifiedaccess.auth;

/**
 * Stand-in for the unified access SDK's auth result codes (that part of the SDK is not in the
 * tree): each outcome with its code and a short description. Code 0 is success, which is what
 * the callers test for.
 */
public enum AuthCodeDesc {
    AUTH_SUCCESS(0, "auth success"),
    AUTH_FAILED(1, "auth failed"),
    GET_CERT_FAILED_OF_PKI(2, "get pki certificate failed"),
    HAS_NOT_INIT(3, "access service has not been initialized"),
    NET_DISCONNECT(4, "network is not connected"),
    UN_MATCHING_AUTH_TYPE(5, "auth type does not match");

    private final int code;

    private final String desc;

    AuthCodeDesc(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
