/*
 * Extends the shared execute result with two request identifiers, cpRequestId and requestId. Both
 * are plain strings with no format check and stay null until set; WpsPPTKitResult builds on this
 * class.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * VerifiableExecuteResult
 */
public class VerifiableExecuteResult extends ExecuteResult {
    /**
     * cpRequestId
     */
    private String cpRequestId;

    /**
     * requestId
     */
    private String requestId;

    public String getCpRequestId() {
        return cpRequestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCpRequestId(String cpRequestId) {
        this.cpRequestId = cpRequestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
