package com.hihonor.pelrivex.asr.entity;

import app.asr.agent.ComeType;

public class HnAsrRequest {
    /**
     * isCloud() is derived from this field rather than stored separately, so it follows every call
     * to setRequestComeType.
     */
    private ComeType mRequestComeType = ComeType.COME_TYPE_CLOUD;
    private boolean isSupportAsr = true;
    private boolean isAsrTranslateSwitchOpen = false;
    private boolean needStartRecognizer = true;
    private String sourceLanguage;
    private String translateLanguage;
    private boolean voiceImprove;
    private boolean hasPrivacy;
    private boolean isPrivacyNeedUpdate;
    /**
     * Plain int with no range check; it stays 0 until it is set.
     */
    private int translateTtsToneValue;
    private boolean isOpenCts = false;
    private boolean isMultipleLink;
    /**
     * Only the literal "common" is assigned here. setAsrMode accepts any string, including null,
     * and getAsrMode returns it unchanged.
     */
    private String asrMode = "common";
    private String businessId;
    /**
     * isNearEnd and isOpenSmooth default to true, while the other optional flags default to false.
     */
    private boolean isNearEnd = true;
    private boolean isOpenSmooth = true;
    private String asrBusinessTag;
    private String transBusinessTag;
    private boolean isTransSplitSentence = false;
    private boolean isContinuousLangDetect;

    public boolean isSupportAsr() {
        return isSupportAsr;
    }

    public void setSupportAsr(boolean supportAsr) {
        isSupportAsr = supportAsr;
    }

    /**
     * Compares by reference against the COME_TYPE_CLOUD constant. After setRequestComeType(null)
     * or any other come type, this returns false.
     */
    public boolean isCloud() {
        return mRequestComeType == ComeType.COME_TYPE_CLOUD;
    }

    public boolean isAsrTranslateSwitchOpen() {
        return isAsrTranslateSwitchOpen;
    }

    public void setAsrTranslateSwitchOpen(boolean asrTranslateSwitchOpen) {
        isAsrTranslateSwitchOpen = asrTranslateSwitchOpen;
    }

    public boolean isNeedStartRecognizer() {
        return needStartRecognizer;
    }

    public void setNeedStartRecognizer(boolean needStartRecognizer) {
        this.needStartRecognizer = needStartRecognizer;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTranslateLanguage() {
        return translateLanguage;
    }

    public void setTranslateLanguage(String translateLanguage) {
        this.translateLanguage = translateLanguage;
    }

    public boolean isVoiceImprove() {
        return voiceImprove;
    }

    public void setVoiceImprove(boolean voiceImprove) {
        this.voiceImprove = voiceImprove;
    }

    public ComeType getRequestComeType() {
        return mRequestComeType;
    }

    public void setRequestComeType(ComeType requestComeType) {
        mRequestComeType = requestComeType;
    }

    public boolean isHasPrivacy() {
        return hasPrivacy;
    }

    public void setHasPrivacy(boolean hasPrivacy) {
        this.hasPrivacy = hasPrivacy;
    }

    public boolean isPrivacyNeedUpdate() {
        return isPrivacyNeedUpdate;
    }

    public void setPrivacyNeedUpdate(boolean privacyNeedUpdate) {
        isPrivacyNeedUpdate = privacyNeedUpdate;
    }

    public int getTranslateTtsToneValue() {
        return translateTtsToneValue;
    }

    public void setTranslateTtsToneValue(int translateTtsToneValue) {
        this.translateTtsToneValue = translateTtsToneValue;
    }

    public boolean isOpenCts() {
        return isOpenCts;
    }

    public void setOpenCts(boolean openCts) {
        isOpenCts = openCts;
    }

    public boolean isMultipleLink() {
        return isMultipleLink;
    }

    public void setMultipleLink(boolean multipleLink) {
        isMultipleLink = multipleLink;
    }

    public String getAsrMode() {
        return asrMode;
    }

    public void setAsrMode(String asrMode) {
        this.asrMode = asrMode;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public boolean isNearEnd() {
        return isNearEnd;
    }

    public void setNearEnd(boolean nearEnd) {
        isNearEnd = nearEnd;
    }

    public boolean isOpenSmooth() {
        return isOpenSmooth;
    }

    public void setOpenSmooth(boolean openSmooth) {
        isOpenSmooth = openSmooth;
    }

    public String getAsrBusinessTag() {
        return asrBusinessTag;
    }

    public void setAsrBusinessTag(String asrBusinessTag) {
        this.asrBusinessTag = asrBusinessTag;
    }

    public String getTransBusinessTag() {
        return transBusinessTag;
    }

    public void setTransBusinessTag(String transBusinessTag) {
        this.transBusinessTag = transBusinessTag;
    }

    public boolean isTransSplitSentence() {
        return isTransSplitSentence;
    }

    public void setTransSplitSentence(boolean transSplitSentence) {
        isTransSplitSentence = transSplitSentence;
    }

    public boolean isContinuousLangDetect() {
        return isContinuousLangDetect;
    }

    public void setContinuousLangDetect(boolean continuousLangDetect) {
        isContinuousLangDetect = continuousLangDetect;
    }

    /**
     * Builds a fresh instance and assigns each field directly, which bypasses the setters. Strings
     * and the ComeType value are shared by reference rather than rebuilt. A field added to the
     * class must also get a line here, otherwise the copy silently keeps the constructor default
     * for it.
     */
    public HnAsrRequest copy() {
        HnAsrRequest request = new HnAsrRequest();
        request.mRequestComeType = this.mRequestComeType;
        request.isSupportAsr = this.isSupportAsr;
        request.isAsrTranslateSwitchOpen = this.isAsrTranslateSwitchOpen;
        request.needStartRecognizer = this.needStartRecognizer;
        request.isOpenCts = this.isOpenCts;
        request.sourceLanguage = this.sourceLanguage;
        request.translateLanguage = this.translateLanguage;
        request.voiceImprove = this.voiceImprove;
        request.hasPrivacy = this.hasPrivacy;
        request.isPrivacyNeedUpdate = this.isPrivacyNeedUpdate;
        request.isMultipleLink = this.isMultipleLink;
        request.translateTtsToneValue = this.translateTtsToneValue;
        request.asrMode = this.asrMode;
        request.businessId = this.businessId;
        request.needStartRecognizer = this.needStartRecognizer;
        request.isNearEnd = this.isNearEnd;
        request.isOpenSmooth = this.isOpenSmooth;
        request.asrBusinessTag = this.asrBusinessTag;
        request.transBusinessTag = this.transBusinessTag;
        // isContinuousLangDetect is copied as well, so the copy keeps whatever
        // this request holds.
        request.isContinuousLangDetect = this.isContinuousLangDetect;
        request.isTransSplitSentence = this.isTransSplitSentence;
        return request;
    }
}
