/* Stand-in for the cloud sync SDK's BaseResult (outside code, not served): the HTTP status, business code and message of a call to the cloud service. */
package com.hihonor.android.hncloud.sync.bean;

public class BaseResult {
    protected int httpStatus;

    protected int businessCode;

    protected String message;

    public int getHttpStatus() {
        return httpStatus;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public String getMessage() {
        return message;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setBusinessCode(int businessCode) {
        this.businessCode = businessCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
