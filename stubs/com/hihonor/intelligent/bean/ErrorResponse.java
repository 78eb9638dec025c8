package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's service error body (the kit is not in the tree), as
 * parsed from the service's JSON: the error code and message.
 */
public class ErrorResponse {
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
