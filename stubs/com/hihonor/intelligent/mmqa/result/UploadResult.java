package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Stand-in for the intelligent voice kit's multi-modal QA upload result (the kit is not in the tree), as parsed from the service's JSON:
 * the code, message and data.
 */
public class UploadResult extends ExecuteResult {
    private String code;
    private String message;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
