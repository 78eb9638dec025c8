package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * Stand-in for the doc AI kit's start-conversation result (the kit is not in the tree): the data
 * is the new conversation id.
 */
public class StartConversationResult extends ExecuteResult {
    private String code;
    private String message;
    private boolean success;
    private Object data;
    private String requestId;
    private String cpRequestId;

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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCpRequestId() {
        return cpRequestId;
    }

    public void setCpRequestId(String cpRequestId) {
        this.cpRequestId = cpRequestId;
    }
}
