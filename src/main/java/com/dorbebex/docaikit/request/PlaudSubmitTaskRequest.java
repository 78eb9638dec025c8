/*
 * Carries the three values of a task submission, and the SerializedName annotations make Gson read
 * and write them under the snake_case keys partner_task_id, template_id and text.
 */
package com.dorbebex.docaikit.request;

import com.google.gson.annotations.SerializedName;

public class PlaudSubmitTaskRequest {
    /**
     * Renaming the Java field does not change the JSON key, because Gson takes the key from this
     * annotation.
     */
    @SerializedName("partner_task_id")
    private String partnerTaskId;
    @SerializedName("template_id")
    private String templateId;
    @SerializedName("text")
    private String text;

    public PlaudSubmitTaskRequest() {
    }

    /**
     * 伙伴任务id
     */
    public String getPartnerTaskId() {
        return this.partnerTaskId;
    }

    /**
     * 模板id
     */
    public String getTemplateId() {
        return this.templateId;
    }

    /**
     * 文本
     */
    public String getText() {
        return this.text;
    }

    /**
     * 设置伙伴任务id
     */
    public void setPartnerTaskId(String partnerTaskId) {
        this.partnerTaskId = partnerTaskId;
    }

    /**
     * 设置模板id
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * 设置文本
     */
    public void setText(String text) {
        this.text = text;
    }
}
