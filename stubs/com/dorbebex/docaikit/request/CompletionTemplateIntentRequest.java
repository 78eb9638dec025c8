package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.bean.Message;
import com.dorbebex.docaikit.bean.UserIntent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the doc AI kit's question-with-intent request (the kit is not in the tree): the
 * question, its quote and history, the intent and the template and language choices.
 */
public class CompletionTemplateIntentRequest extends BaseHeaderRequest {
    private String question;
    private String quote;
    private List<Message> historyMessage;
    private UserIntent intent;
    private Set<String> supportIntentSet;
    private String currentContextId;
    private String businessScene;
    private int businessType;
    private String completionType;
    private String templateId;
    private String templateLang;
    private HashMap<String, String> templatePlaceholderExt;
    private Map<String, String> extendParams;
    private String dstLanguage;
    private String sysLanguage;
    private boolean needFallback;
    private String fallbackModel;
    private int responseMode;
    private boolean translateAgreedStatus;
    private boolean tryAgain;
    private Endpoint endpoint;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public List<Message> getHistoryMessage() {
        return historyMessage;
    }

    public void setHistoryMessage(List<Message> historyMessage) {
        this.historyMessage = historyMessage;
    }

    public UserIntent getIntent() {
        return intent;
    }

    public void setIntent(UserIntent intent) {
        this.intent = intent;
    }

    public Set<String> getSupportIntentSet() {
        return supportIntentSet;
    }

    public void setSupportIntentSet(Set<String> supportIntentSet) {
        this.supportIntentSet = supportIntentSet;
    }

    public String getCurrentContextId() {
        return currentContextId;
    }

    public void setCurrentContextId(String currentContextId) {
        this.currentContextId = currentContextId;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCompletionType() {
        return completionType;
    }

    public void setCompletionType(String completionType) {
        this.completionType = completionType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public void setTemplateLang(String templateLang) {
        this.templateLang = templateLang;
    }

    public HashMap<String, String> getTemplatePlaceholderExt() {
        return templatePlaceholderExt;
    }

    public void setTemplatePlaceholderExt(HashMap<String, String> templatePlaceholderExt) {
        this.templatePlaceholderExt = templatePlaceholderExt;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public String getSysLanguage() {
        return sysLanguage;
    }

    public void setSysLanguage(String sysLanguage) {
        this.sysLanguage = sysLanguage;
    }

    public boolean isNeedFallback() {
        return needFallback;
    }

    public void setNeedFallback(boolean needFallback) {
        this.needFallback = needFallback;
    }

    public String getFallbackModel() {
        return fallbackModel;
    }

    public void setFallbackModel(String fallbackModel) {
        this.fallbackModel = fallbackModel;
    }

    public int getResponseMode() {
        return responseMode;
    }

    public void setResponseMode(int responseMode) {
        this.responseMode = responseMode;
    }

    public boolean isTranslateAgreedStatus() {
        return translateAgreedStatus;
    }

    public void setTranslateAgreedStatus(boolean translateAgreedStatus) {
        this.translateAgreedStatus = translateAgreedStatus;
    }

    public boolean isTryAgain() {
        return tryAgain;
    }

    public void setTryAgain(boolean tryAgain) {
        this.tryAgain = tryAgain;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
