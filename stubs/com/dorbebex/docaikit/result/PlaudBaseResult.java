package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * Stand-in for the doc AI kit's meeting summary result base (the kit is not in the tree): the
 * service's code and message.
 */
public class PlaudBaseResult extends ExecuteResult {
    private String code;
    private String message;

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
}
