/*
 * Gathers the inputs of a document question: the question text, the resource ids it refers to,
 * prior messages, context ids, device details, an endpoint, a template choice, and two integer
 * context switches. It extends BaseHeaderRequest and is itself extended by
 * StartDocumentQAIntentRequest, which adds answer options on top. Each field is a plain mutable
 * holder with no validation.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.Message;

import java.util.List;

public class StartDocumentQARequest extends BaseHeaderRequest {
    /**
     * List fields are stored and returned as the same reference, so a caller who keeps a list and
     * later mutates it also changes this request.
     */
    private List<String> aliveCtxList;
    private String businessScene;
    /**
     * currentContextId is a single id, whereas aliveCtxList holds several, and nothing here checks
     * that one appears in the other.
     */
    private String currentContextId;
    private String deviceId;
    private String deviceType;
    private Endpoint endpoint;
    private String fallbackModel;
    /**
     * historyMessage stays null, not an empty list, until setHistoryMessage is called.
     */
    private List<Message> historyMessage;
    private String question;
    private List<String> resourceIds;
    private String templateId;
    private String templateLang;
    /**
     * These two flags start at 1 rather than the int default of 0. A request that never calls
     * their setters therefore carries 1 for both, and only the setters in this class change that.
     */
    private int isUseContext = 1;
    private int isRecordCurQa2Context = 1;

    public StartDocumentQARequest() {
    }

    public List<String> getAliveCtxList() {
        return this.aliveCtxList;
    }

    public String getBusinessScene() {
        return this.businessScene;
    }

    public String getCurrentContextId() {
        return this.currentContextId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public Endpoint getEndpoint() {
        return this.endpoint;
    }

    public String getFallbackModel() {
        return this.fallbackModel;
    }

    public List<Message> getHistoryMessage() {
        return this.historyMessage;
    }

    public int getIsRecordCurQa2Context() {
        return this.isRecordCurQa2Context;
    }

    public int getIsUseContext() {
        return this.isUseContext;
    }

    public String getQuestion() {
        return this.question;
    }

    public List<String> getResourceIds() {
        return this.resourceIds;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public String getTemplateLang() {
        return this.templateLang;
    }

    public void setAliveCtxList(List<String> aliveCtxList) {
        this.aliveCtxList = aliveCtxList;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setCurrentContextId(String currentContextId) {
        this.currentContextId = currentContextId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setFallbackModel(String fallbackModel) {
        this.fallbackModel = fallbackModel;
    }

    public void setHistoryMessage(List<Message> historyMessage) {
        this.historyMessage = historyMessage;
    }

    public void setIsRecordCurQa2Context(int isRecordCurQa2Context) {
        this.isRecordCurQa2Context = isRecordCurQa2Context;
    }

    public void setIsUseContext(int isUseContext) {
        this.isUseContext = isUseContext;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setResourceIds(List<String> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateLang(String templateLang) {
        this.templateLang = templateLang;
    }
}
