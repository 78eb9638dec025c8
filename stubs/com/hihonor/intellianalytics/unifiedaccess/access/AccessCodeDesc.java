package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Stand-in for the unified access SDK's request result codes (that part of the SDK is not in the
 * tree): each outcome with its code and a short description; code 0 is success.
 */
public enum AccessCodeDesc {
    ACCESS_SUCCESS(0, "access success"),
    ACCESS_FAILED(1, "access failed"),
    AUTH_FAILED(2, "auth failed"),
    GET_CERT_FAILED_OF_PKI(3, "get pki certificate failed"),
    HAS_NOT_INIT(4, "access service has not been initialized"),
    NET_DISCONNECT(5, "network is not connected"),
    UN_MATCHING_AUTH_TYPE(6, "auth type does not match"),
    UPLOAD_FILES_EMPTY(7, "no files to upload");

    private final int code;

    private final String desc;

    AccessCodeDesc(int code, String desc) {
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
