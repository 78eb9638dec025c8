/*
 * Carries a task outcome: an int status, compared against ERROR (-1) or SUCCESS (0), plus result
 * data and a theme title as strings.
 */
package com.hihonor.pelrivex.aigc.entity;

import annotation.RemoteMethod;

@RemoteMethod
public class TaskResult {
    public static final int ERROR = -1;
    public static final int SUCCESS = 0;
    private String themeTitle;
    private String resultData;
    private String errorCode;
    private String errorMessage;
    private int status;

    /**
     * The status is stored unchecked, and result data stays null until setResultData is called.
     */
    public TaskResult(int status) {
        this.status = status;
    }

    public String getResultData() {
        return resultData;
    }

    public int getStatus() {
        return status;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }
}
