/*
 * Wraps a recognizer result by copying its fields into this subclass. It then adds translate and
 * partial flags, a paragraph number and the UUID of the source audio. These extra fields start at
 * their defaults and are set afterwards through setters.
 */
package com.hihonor.pelrivex.asr.entity;

import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

public class SpeechRecognizerResultWrapper extends SpeechRecognizerResult {

    /**
     * 是否是翻译
     */
    private boolean isTranslate = false;

    /**
     * 是否是中间结果
     */
    private boolean isPartial;

    /**
     * 子段落隔离标识
     */
    private int paragraph;

    /**
     * 原音频uuid
     */
    private String resultUuid;

    /**
     * Copies nine fields from the given result through the inherited setters, so later changes to
     * the source object do not reach this one. The result must be non-null. The four added fields
     * stay at false, false, 0 and null until they are set.
     */
    public SpeechRecognizerResultWrapper(SpeechRecognizerResult result) {
        this.setResultType(result.getResultType());
        this.setText(result.getText());
        this.setOffset(result.getOffset());
        this.setDuration(result.getDuration());
        this.setUserId(result.getUserId());
        this.setUttId(result.getUttId());
        this.setNeedSegment(result.isNeedSegment());
        this.setLid(result.getLid());
        this.setWordOffset(result.getWordOffset());
    }

    public int getParagraph() {
        return paragraph;
    }

    public boolean isPartial() {
        return isPartial;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public void setPartial(boolean partial) {
        isPartial = partial;
    }

    public boolean isTranslate() {
        return isTranslate;
    }

    public void setTranslate(boolean translate) {
        isTranslate = translate;
    }

    public void setResultUuid(String uuid) {
        resultUuid = uuid;
    }

    public String getResultUuid() {
        return resultUuid;
    }

    /**
     * Prints only resultUuid, so none of the copied recognizer fields or the added flags show up
     * in logs.
     */
    @Override
    public String toString() {
        return "SpeechRecognizerResultWrapper{" +
                "resultUuid='" + resultUuid + '\'' +
                "}";
    }
}
