/*
 * Holds a task's state: its id, a status string, progress and step counts, markdown output, an
 * error code and message, and the creation and completion times. Each getter returns its field as
 * last set, and no method derives one value from another.
 */
package com.dorbebex.docaikit.result;

/**
 * @hide
 */
public class TaskResult {
    /**
     * Boxed Long, so it stays null until setCompletedAt runs, while createdAt is a primitive long
     * that reads 0 when unset. Unboxing a null completedAt into a long throws
     * NullPointerException.
     */
    private Long completedAt;

    private int completedSteps;

    private long createdAt;

    private String errorCode;
    private String errorMessage;
    private String markdown;
    /**
     * No check keeps progress within a range or ties it to completedSteps over totalSteps.
     */
    private int progress;
    private String status;
    private String taskId;
    private int totalSteps;

    public Long getCompletedAt() {
        return completedAt;
    }

    public int getCompletedSteps() {
        return completedSteps;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getMarkdown() {
        return markdown;
    }

    public int getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setCompletedAt(Long completedAt) {
        this.completedAt = completedAt;
    }

    public void setCompletedSteps(int completedSteps) {
        this.completedSteps = completedSteps;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMarkdown(String markdown) {
        this.markdown = markdown;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }
}
