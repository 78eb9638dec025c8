package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * Stand-in for the doc AI kit's document question result (the kit is not in the tree): the
 * answer text.
 */
public class StartDocumentQAResult extends ExecuteResult {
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
