package com.dorbebex.docaikit.bean;

/**
 * Stand-in for the doc AI kit's result base class (the kit is not in the tree): the type every
 * result handed to an EventListener extends: the service's code and message; the subclasses carry
 * the data.
 */
public class ExecuteResult {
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
