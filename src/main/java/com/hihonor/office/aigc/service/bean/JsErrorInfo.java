/*
 * Holds an error message, its type and the target id it belongs to, filled by the constructor.
 */
package com.hihonor.office.aigc.service.bean;

public class JsErrorInfo {
    public int targetId;
    public String errorMsg;
    public String errorType;

    public JsErrorInfo(String errorMsg, String errorType, int targetId) {
        this.errorMsg = errorMsg;
        this.errorType = errorType;
        this.targetId = targetId;
    }
}
