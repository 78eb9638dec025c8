package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

import com.hihonor.intelligent.bean.Endpoint;

/**
 * Note summary request with the cloud generation options on top of the shared source and template
 * fields. Strings and the endpoint stay null until set.
 */
public class NoteSummaryRequestBean extends BaseTextSummaryRequestBean {

    // 最终输出文本格式
    private String cloudCompletionType;

    // 发起生成用户标识
    private String cloudSrcIdentity;

    // 会话识别id
    private String cloudConversationId;

    // 文档模板语言
    private String cloudTemplateLang;

    // 私密空间笔记标识
    private boolean cloudPrivateStatus;

    // 用户自定义模板选择大模型EndPoint
    private Endpoint cloudEndPoint;

    public String getCloudCompletionType() {
        return cloudCompletionType;
    }

    public String getCloudConversationId() {
        return cloudConversationId;
    }

    public Endpoint getCloudEndPoint() {
        return cloudEndPoint;
    }

    public String getCloudSrcIdentity() {
        return cloudSrcIdentity;
    }

    public String getCloudTemplateLang() {
        return cloudTemplateLang;
    }

    /**
     * cloudPrivateStatus is false unless setCloudPrivateStatus(true) has been called, so an unset
     * request counts as not private.
     */
    public boolean isCloudPrivateStatus() {
        return cloudPrivateStatus;
    }

    public void setCloudCompletionType(String cloudCompletionType) {
        this.cloudCompletionType = cloudCompletionType;
    }

    public void setCloudConversationId(String cloudConversationId) {
        this.cloudConversationId = cloudConversationId;
    }

    public void setCloudEndPoint(Endpoint cloudEndPoint) {
        this.cloudEndPoint = cloudEndPoint;
    }

    public void setCloudPrivateStatus(boolean cloudPrivateStatus) {
        this.cloudPrivateStatus = cloudPrivateStatus;
    }

    public void setCloudSrcIdentity(String cloudSrcIdentity) {
        this.cloudSrcIdentity = cloudSrcIdentity;
    }

    public void setCloudTemplateLang(String cloudTemplateLang) {
        this.cloudTemplateLang = cloudTemplateLang;
    }
}
