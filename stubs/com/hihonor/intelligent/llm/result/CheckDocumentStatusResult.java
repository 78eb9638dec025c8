package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Stand-in for the intelligent voice kit's LLM result CheckDocumentStatusResult (the kit is not in the tree): the service's code, message
 * and data.
 */
public class CheckDocumentStatusResult extends ExecuteResult {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
