/*
 * Carries the extra settings for the intent-based question and answer calls, startDocumentIntentQA
 * and startDocumentIntentQAAgain, on top of every field it inherits from StartDocumentQARequest.
 * It is a plain mutable holder: each setter stores its argument as given and each getter returns
 * it, with no checks, so any range or null rule must be enforced by whoever builds or reads the
 * request.
 */
package com.dorbebex.docaikit.ability.docaillm.request;

import com.dorbebex.docaikit.bean.UserIntent;

public class StartDocumentQAIntentRequest extends StartDocumentQARequest {

    /**
     * Every primitive field here starts at false or 0 and the strings and intent start at null
     * until a setter runs. An unset wordLimit, responseMode or businessType therefore reads as 0,
     * which a reader cannot tell apart from an explicit 0.
     */
    private boolean translateAgreedStatus; // 翻译协议是否签署
    private String dstLanguage;            // 目标语言
    private boolean needFallback;            // 是否支持输入文本兜底
    private UserIntent intent;                 // 意图
    private int responseMode;           // 结果生成模式
    private int businessType;           // 结果业务类型
    private int wordLimit;              // 结果字数限制
    private String quote;                 // 引用设置
    private boolean needFollowUp;            // 生成候选问题标志，默认false


    public int getBusinessType() {
        return businessType;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public UserIntent getIntent() {
        return intent;
    }

    public String getQuote() {
        return quote;
    }

    public int getResponseMode() {
        return responseMode;
    }

    public int getWordLimit() {
        return wordLimit;
    }

    public boolean isNeedFallback() {
        return needFallback;
    }

    public boolean isNeedFollowUp() {
        return needFollowUp;
    }

    public boolean isTranslateAgreedStatus() {
        return translateAgreedStatus;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    /**
     * The request keeps the same UserIntent object the caller passed, not a copy.
     */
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
