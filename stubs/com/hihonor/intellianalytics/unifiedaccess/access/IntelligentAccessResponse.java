package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Stand-in for the unified access SDK's request answer (that part of the SDK is not in the
 * tree): the result code and description.
 */
public class IntelligentAccessResponse {
    private final int code;

    private final String desc;

    public IntelligentAccessResponse(AccessCodeDesc accessCodeDesc) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
