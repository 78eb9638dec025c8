/*
 * Extends the document question request with answer-shaping options such as intent, target
 * language, quote, response mode and word limit, and inherits the question, context and device
 * fields from its parent. All values are plain mutable fields set one by one before the request is
 * used.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.UserIntent;

public class StartDocumentQAIntentRequest extends StartDocumentQARequest {
    /**
     * The int and boolean fields are primitives, so any left unset stay at 0 or false, and a
     * reader cannot tell an unset value from an explicit 0 or false.
     */
    private int businessType;
    private String dstLanguage;
    /**
     * The intent and the two string fields stay null until set.
     */
    private UserIntent intent;
    private boolean needFallback;
    private boolean needFollowUp;
    private String quote;
    /**
     * responseMode and businessType are raw ints, and which numbers are valid is not checked here.
     */
    private int responseMode;
    private boolean translateAgreedStatus;
    private int wordLimit;

    public StartDocumentQAIntentRequest() {
    }

    public int getBusinessType() {
        return this.businessType;
    }

    public String getDstLanguage() {
        return this.dstLanguage;
    }

    public UserIntent getIntent() {
        return this.intent;
    }

    public String getQuote() {
        return this.quote;
    }

    public int getResponseMode() {
        return this.responseMode;
    }

    public int getWordLimit() {
        return this.wordLimit;
    }

    public boolean isNeedFallback() {
        return this.needFallback;
    }

    public boolean isNeedFollowUp() {
        return this.needFollowUp;
    }

    public boolean isTranslateAgreedStatus() {
        return this.translateAgreedStatus;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setIntent(UserIntent intent) {
        this.intent = intent;
    }

    public void setNeedFallback(boolean needFallback) {
        this.needFallback = needFallback;
    }

    public void setNeedFollowUp(boolean needFollowUp) {
        this.needFollowUp = needFollowUp;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setResponseMode(int responseMode) {
        this.responseMode = responseMode;
    }

    public void setTranslateAgreedStatus(boolean translateAgreedStatus) {
        this.translateAgreedStatus = translateAgreedStatus;
    }

    public void setWordLimit(int wordLimit) {
        this.wordLimit = wordLimit;
    }
}
