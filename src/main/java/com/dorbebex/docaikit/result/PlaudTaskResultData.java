/*
 * Describes one summary task as returned in JSON: the partner task id and its own task id, the
 * status, the summary text, an error code and message, and the creation and completion times. Gson
 * SerializedName annotations tie each camel-case field to its snake-case key. Renaming a field
 * keeps the mapping, but changing an annotation value breaks it.
 */
package com.dorbebex.docaikit.result;

import com.google.gson.annotations.SerializedName;

/**
 * PLAUD工作流摘要结果数据
 * 
 * @hide
 */
public class PlaudTaskResultData {

    /** Partner任务ID */
    @SerializedName("partner_task_id")
    private String partnerTaskId;

    /** 任务ID */
    @SerializedName("task_id")
    private String taskId;

    /** 任务状态 */
    @SerializedName("status")
    private String status;

    /** 摘要 */
    @SerializedName("summary")
    private String summary;

    /** 错误码 */
    @SerializedName("error_code")
    private String errorCode;

    /** 错误信息 */
    @SerializedName("error_message")
    private String errorMessage;

    /** 创建时间 */
    @SerializedName("created_at")
    private long createdAt;

    /** 完成时间 */
    @SerializedName("completed_at")
    private long completedAt;

    public String getPartnerTaskId() {
        return partnerTaskId;
    }

    public void setPartnerTaskId(String partnerTaskId) {
        this.partnerTaskId = partnerTaskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Null when the key is absent or the JSON value is null.
     */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Times are primitive long, so a key missing from the JSON leaves 0 rather than null, and a 0
     * completedAt cannot be told apart from an explicit 0.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(long completedAt) {
        this.completedAt = completedAt;
    }

    @Override
    public String toString() {
        // Prints taskId before partnerTaskId, unlike the field order, and includes the full
        // summary text.
        return "PlaudTaskResultData{" +
                "taskId='" + taskId + '\'' +
                ", partnerTaskId='" + partnerTaskId + '\'' +
                ", status='" + status + '\'' +
                ", summary='" + summary + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", createdAt=" + createdAt +
                ", completedAt=" + completedAt +
                '}';
    }
}
