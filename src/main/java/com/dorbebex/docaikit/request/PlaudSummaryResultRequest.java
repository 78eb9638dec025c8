/*
 * Carries the two identifiers used to ask for a task's result, which Gson writes as
 * partner_task_id and task_id through the SerializedName annotations; neither value is checked.
 */
package com.dorbebex.docaikit.request;

import com.google.gson.annotations.SerializedName;

public class PlaudSummaryResultRequest {
    @SerializedName("partner_task_id")
    private String partnerTaskId;
    @SerializedName("task_id")
    private String taskId;

    public PlaudSummaryResultRequest() {
    }

    public String getPartnerTaskId() {
        return this.partnerTaskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setPartnerTaskId(String partnerTaskId) {
        this.partnerTaskId = partnerTaskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
