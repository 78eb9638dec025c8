/*
 * Reports one update of a meeting workflow task: a type string, task id, progress and step counts,
 * markdown output and error details. The three constants name the type values progress, completed
 * and failed. setType stores any string, so compare the type against the constants with equals.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 *@hide
 */

public class MeetingWorkflowResult extends ExecuteResult {
    public static final String TYPE_PROGRESS = "progress";
    public static final String TYPE_COMPLETED = "completed";
    public static final String TYPE_FAILED = "failed";

    /**
     * Null until set. Compare as TYPE_COMPLETED.equals(getType()) so that a missing type gives
     * false instead of a NullPointerException.
     */
    private String type;

    private String taskId;

    /**
     * The int counters start at 0, and no method ties progress to completedSteps or totalSteps.
     */
    private int progress;

    private int totalSteps;

    private int completedSteps;

    private String markdown;

    private String errorCode;

    private String errorMsg;


    public int getCompletedSteps() {
        return completedSteps;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMarkdown() {
        return markdown;
    }

    public int getProgress() {
        return progress;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public String getType() {
        return type;
    }

    public void setCompletedSteps(int completedSteps) {
        this.completedSteps = completedSteps;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setMarkdown(String markdown) {
        this.markdown = markdown;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setType(String type) {
        this.type = type;
    }
}
