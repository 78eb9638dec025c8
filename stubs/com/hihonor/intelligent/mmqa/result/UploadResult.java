package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Stand-in for the intelligent voice kit's multi-modal QA upload result (the kit is not in the tree), as parsed from the service's JSON:
 * the code, message and data.
 */
public class UploadResult extends ExecuteResult {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
