/*
 * Extends the base segment with translated text, its language, a partial flag, a voice id and a
 * translation flag.
 */
package com.hihonor.notes.note.voicecard.entity;

import annotation.RemoteMethod;

@RemoteMethod
public class JsTransResult extends AsrBaseBean {
    private String lang;

        private boolean isPartial;

    private String translateContent;

    /**
     * This field is separate from the inherited asrUuid.
     */
    private String voiceId;

        /**
         * Starts true, unlike RecordJsAsrContent's translation flag, which starts false, so only
         * an explicit setTranslation(false) clears it.
         */
        private boolean isTranslation = true;

    public String getLang() {
        return lang;
    }

    /**
     * 获取翻译内容
     *
     * @return translateContent: 翻译语种内容
     */
    public String getTranslateContent() {
        return translateContent;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public boolean isPartial() {
        return isPartial;
    }

    public boolean isTranslation() {
        return isTranslation;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPartial(boolean partial) {
        isPartial = partial;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public void setTranslation(boolean translation) {
        isTranslation = translation;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
