package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Stand-in for the intelligent voice kit's multi-modal QA question result (the kit is not in the tree): one streamed piece of the answer
 * and the request it belongs to.
 */
public class CommonQaResult extends ExecuteResult {
    private String result;
    private String requestId;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
