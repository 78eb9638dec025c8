package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Stand-in for the intelligent voice kit's LLM result StartDocumentQAResult (the kit is not in the tree): the generated text.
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
