/*
 * Holds the parameters of a template-based completion request as a plain mutable bean on top of
 * the header fields from BaseLlmHeaderRequest. The fields are never validated or given defaults,
 * so each one stays null until its setter is called. Callers fill it through the setters, and the
 * getters return exactly what was stored. The two maps and the history list are kept by reference,
 * not copied, so the caller and the request share the same collection objects.
 */
package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.Endpoint;

import java.util.List;
import java.util.Map;

/**
 * Each getter and setter only reads or writes its private field. Which values are required, such
 * as the allowed srcIdentity keywords, is decided wherever the request is consumed, not here.
 */
public class CompletionTemplateRequest extends BaseLlmHeaderRequest {

    /**
     * 业务场景
     */
    private String businessScene;
    /**
     * 模板场景
     */
    private String completionType;

    /**
     * 模型名称
     */
    private String modelName;

    /**
     * 模板语种
     */
    private String templateLang;

    /**
     * 模板id
     */
    private String templateId;

    /**
     * 会话id
     */
    private String conversationId;

    /**
     * 端侧输入文本
     */
    private String srcData;

    /**
     * 端侧获取：relation-关系图谱，profile-个人简介，
     * memory-参考记忆，multi-表达方式，phone-手机应用，
     * weather-天气，none-不做处理
     */
    private String srcIdentity;

    /**
     * 扩展参数
     */
    private Map<String, String> extendParams;

    /**
     * 历史聊天记录
     */
    private List<ChatContent> historyMessage;

    /**
     * endpoint
     */
    private Endpoint endpoint;

    /**
     * 额外特殊处理的扩展参数
     */
    private Map<String, String> templatePlaceholderExt;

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

    /**
     * Returns the stored map itself, so entries added through it change what this request carries.
     */
    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Returns the stored list itself, so appending to it extends this request's history in place.
     */
    public List<ChatContent> getHistoryMessage() {
        return historyMessage;
    }

    public String getModelName() {
        return modelName;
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

    /**
     * Kept separate from extendParams even though both are string-to-string maps, so the two sets
     * of entries never merge here.
     */
    public Map<String, String> getTemplatePlaceholderExt() {
        return templatePlaceholderExt;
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

    public void setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public void setHistoryMessage(List<ChatContent> historyMessage) {
        this.historyMessage = historyMessage;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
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

    public void setTemplatePlaceholderExt(Map<String, String> templatePlaceholderExt) {
        this.templatePlaceholderExt = templatePlaceholderExt;
    }
}
