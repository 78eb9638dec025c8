/*
 * Mutable carrier for the inputs of a recognition job: voice id, request type, file path, language
 * and group voice id from the constructor, plus an optional translate language and SaveAsrBean set
 * afterwards. Two flags control toasting the result and saving state. Unlike RecognizeRequest it
 * does no file parsing or validation.
 */
package com.hihonor.pelrivex.torvenix.entity;

import com.hihonor.pelrivex.asr.entity.SaveAsrBean;

public class RequestInfo {
    private SaveAsrBean asrBean;
    private String requestType;
    private String voiceId;
    private String filePath;
    private String language;
    private String translateLanguage;
    private String groupVoiceId;
    /**
     * Both flags default to true, matching RecognizeRequest, and change only through their
     * setters.
     */
    private boolean needToastResult = true;
    private boolean needSaveState = true;

    /**
     * translateLanguage and asrBean start null. groupVoiceId has no setter, so it is fixed here.
     */
    public RequestInfo(String voiceId, String requestType, String filePath, String language, String groupVoiceId) {
        this.voiceId = voiceId;
        this.requestType = requestType;
        this.filePath = filePath;
        this.language = language;
        this.groupVoiceId = groupVoiceId;
    }

    public SaveAsrBean getAsrBean() {
        return this.asrBean;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getGroupVoiceId() {
        return this.groupVoiceId;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Boolean getters are named get… here, while RecognizeRequest uses is… for the same flags.
     */
    public boolean getNeedSaveState() {
        return this.needSaveState;
    }

    public boolean getNeedToastResult() {
        return this.needToastResult;
    }

    public String getRequestType() {
        return this.requestType;
    }

    public String getTranslateLanguage() {
        return this.translateLanguage;
    }

    public String getVoiceId() {
        return this.voiceId;
    }

    public void setAsrBean(SaveAsrBean asrBean) {
        this.asrBean = asrBean;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNeedSaveState(boolean needSaveState) {
        this.needSaveState = needSaveState;
    }

    public void setNeedToastResult(boolean needToastResult) {
        this.needToastResult = needToastResult;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
