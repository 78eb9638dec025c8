/*
 * Carries the input for completionTemplate: the conversation ID, the source data to complete from,
 * the template choice, the completion type, the business scene, a source identity flag and an
 * Endpoint. Every field is a reference starting at null, and the accessors store and return values
 * as given without checks.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;

/**
 * Several fields share names with StartDocumentQARequest, but this class extends BaseHeaderRequest
 * directly. A change to templateId, templateLang, businessScene or endpoint in one class does not
 * reach the other and must be made in both.
 */
public class CompletionTemplateRequest extends BaseHeaderRequest {

    private String conversationId;        // 租户对话Id，唯一代表一个多轮对话
    private String srcData;      // 输入参与AI总结的数据
    private String templateLang;    // 模板语言
    private String templateId;   // 模板ID
    private Endpoint endpoint;
    private String completionType; // 写作引擎类型
    private String businessScene;        // 业务场景
    private String srcIdentity;      // source头标志位

    public String getBusinessScene() {
        return businessScene;
    }

    public String getCompletionType() {
        return completionType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public String getSrcData() {
        return srcData;
    }

    public String getSrcIdentity() {
        return srcIdentity;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setCompletionType(String completionType) {
        this.completionType = completionType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setSrcIdentity(String srcIdentity) {
        this.srcIdentity = srcIdentity;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateLang(String templateLang) {
        this.templateLang = templateLang;
    }
}
