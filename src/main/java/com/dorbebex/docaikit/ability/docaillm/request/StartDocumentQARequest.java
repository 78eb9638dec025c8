/*
 * Holds the input for the document question and answer calls startDocumentQA and
 * startDocumentQAAgain, and is the base of StartDocumentQAIntentRequest, which adds intent
 * settings. It adds the question, the context and resource IDs, history messages, device details,
 * template choice and a fallback model name to whatever BaseHeaderRequest supplies. Every field is
 * set and read through plain accessors with no validation, so a built request is only as complete
 * as the caller makes it.
 */
package com.dorbebex.docaikit.ability.docaillm.request;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.Message;
import com.dorbebex.docaikit.request.BaseHeaderRequest;

import java.util.List;

/**
 * The two context flags are the only fields with a non-zero default. Both start at 1, so a request
 * that never calls setIsUseContext or setIsRecordCurQa2Context uses context and records the
 * exchange, and either must be set to 0 to opt out.
 */
public class StartDocumentQARequest extends BaseHeaderRequest {
    /**
     * 当前会话ID
     */
    private String currentContextId;

    /**
     * 资源ID列表
     */
    private List<String> resourceIds;

    /**
     * 上文文件ID列表
     */
    private List<String> aliveCtxList;

    /**
     * 回调地址
     */
    private Endpoint endpoint;

    /**
     * 问题
     */
    private String question;

    /**
     * 历史消息
     */
    private List<Message> historyMessage;

    /**
     * 设备Id
     */
    private String deviceId;
    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 业务场景
     */
    private String businessScene;

    /**
     * 是否使用上下文
     * 1 使用，0 不使用
     */
    private int isUseContext = 1;

    /**
     * 是否记录当前问答内容
     * 1 记录，0 不记录
     */
    private int isRecordCurQa2Context = 1;


    /**
     * 模板ID
     */
    private String templateId;

    /**
     * 模板语言
     */
    private String templateLang;

    /**
     * This field has no description, and it stays null unless setFallbackModel is called.
     */
    private String fallbackModel;


    public List<String> getAliveCtxList() {
        return aliveCtxList;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public String getCurrentContextId() {
        return currentContextId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public String getFallbackModel() {
        return fallbackModel;
    }

    public List<Message> getHistoryMessage() {
        return historyMessage;
    }

    public int getIsRecordCurQa2Context() {
        return isRecordCurQa2Context;
    }

    public int getIsUseContext() {
        return isUseContext;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getResourceIds() {
        return resourceIds;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateLang() {
        return templateLang;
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

    /**
     * Any int is accepted here, not just the documented 1 and 0, so a value such as 2 or -1 passes
     * through unchanged; setIsUseContext behaves the same way.
     */
    public void setIsRecordCurQa2Context(int isRecordCurQa2Context) {
        this.isRecordCurQa2Context = isRecordCurQa2Context;
    }

    public void setIsUseContext(int isUseContext) {
        this.isUseContext = isUseContext;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * The list is stored by reference, so adding to or removing from it afterwards changes the
     * resource IDs this request carries. The same holds for setAliveCtxList and setHistoryMessage.
     */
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
