package com.hihonor.intellianalytics.unifiedaccess.access;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;

/**
 * Stand-in for the unified access SDK's request context (that part of the SDK is not in the
 * tree): how the request is authorized.
 */
public class IntelligentAccessContext {
    private IntelligentAccessAuthType authType;

    public IntelligentAccessAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(IntelligentAccessAuthType authType) {
        this.authType = authType;
    }
}
