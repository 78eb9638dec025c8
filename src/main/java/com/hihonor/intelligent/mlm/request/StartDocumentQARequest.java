/*
 * Request bean for the startDocumentQA operation. On top of the inherited header fields it carries
 * an endpoint, device and scene fields, a template id and language, the question, context ids,
 * prior turns and resource ids. StartDocumentQAAgainRequest declares the same fields with the same
 * defaults, but neither class extends the other, so values must be copied field by field to move
 * between them.
 */
package com.hihonor.intelligent.mlm.request;

import com.hihonor.intelligent.bean.Endpoint;

import java.util.List;

public class StartDocumentQARequest extends BaseMlmHeaderRequest {
    private Endpoint endpoint;
    private String deviceType;
    private String businessScene;
    private String deviceId;
    private String templateId;
    private String templateLang;
    private String question;//问题
    private List<String> aliveCtxList;//当前会话相关上下文id
    private String currentContextId;//当前文档相关上下文id
    /**
     * The history entries are package-level Message objects with Object-typed parts. They differ
     * from the Part-typed turns built by MlmCompletionTemplateRequest.
     */
    private List<Message> historyMessage;//历史对话记录
    /**
     * Both int flags start at 1 and stay there unless a setter changes them. The setters accept
     * any int without checking it.
     */
    private int isUseContext = 1;
    private int isRecordCurQa2Context = 1;
    /**
     * Stored exactly as passed, with no copy, so later changes to the caller's list show through
     * getResourceIds. It is null until set.
     */
    private List<String> resourceIds;
    public Endpoint getEndpoint() {
        return endpoint;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAliveCtxList() {
        return aliveCtxList;
    }

    public String getCurrentContextId() {
        return currentContextId;
    }

    public List<Message> getHistoryMessage() {
        return historyMessage;
    }

    public int getIsUseContext() {
        return isUseContext;
    }

    public int getIsRecordCurQa2Context() {
        return isRecordCurQa2Context;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateLang(String templateLang) {
        this.templateLang = templateLang;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAliveCtxList(List<String> aliveCtxList) {
        this.aliveCtxList = aliveCtxList;
    }

    public void setCurrentContextId(String currentContextId) {
        this.currentContextId = currentContextId;
    }

    public void setHistoryMessage(List<Message> historyMessage) {
        this.historyMessage = historyMessage;
    }

    public void setIsUseContext(int isUseContext) {
        this.isUseContext = isUseContext;
    }

    public void setIsRecordCurQa2Context(int isRecordCurQa2Context) {
        this.isRecordCurQa2Context = isRecordCurQa2Context;
    }

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }
}
