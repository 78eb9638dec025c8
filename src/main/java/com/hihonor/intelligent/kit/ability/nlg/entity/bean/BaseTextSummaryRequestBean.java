package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * Fields shared by every text summary request. Subclasses add the cloud options. Every field is
 * null until it is set.
 */
public class BaseTextSummaryRequestBean {
    private String srcData;

    private String deviceTemplateId;

    // 用户自定义模板ID
    private String cloudTemplateId;

    public String getCloudTemplateId() {
        return cloudTemplateId;
    }

    public String getDeviceTemplateId() {
        return deviceTemplateId;
    }

    public String getSrcData() {
        return srcData;
    }

    public void setCloudTemplateId(String cloudTemplateId) {
        this.cloudTemplateId = cloudTemplateId;
    }

    public void setDeviceTemplateId(String deviceTemplateId) {
        this.deviceTemplateId = deviceTemplateId;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }
}
