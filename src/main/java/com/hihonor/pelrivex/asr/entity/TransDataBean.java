/*
 * Holds one real-time transcription or translation record: paragraph, language, timing, translated
 * text, source-audio UUID, a partial flag and a voice id. It is marked with @RemoteMethod. voiceId
 * is the only field with a setter. The rest can only be read here, and isTranslation starts as
 * true.
 */
package com.hihonor.pelrivex.asr.entity;

import annotation.RemoteMethod;

/**
 * 实时语音转写数据Bean
 */

@RemoteMethod
public class TransDataBean {
    private int paragraph;  //会话id
    private String lang; //asr上屏结果的语种
    private boolean isTranslation = true;   //是否是翻译
    private int second;  //分段信息,部分的
    private long offset;
    private long duration;  //持续时间
    private String translateContent;    //翻译的内容
    private String asrUuid; //原音频uuid
    private boolean isPartial;  //是否是中间结果
    private String voiceId;


    public String getAsrUuid() {
        return asrUuid;
    }

    public long getDuration() {
        return duration;
    }

    public String getLang() {
        return lang;
    }

    public long getOffset() {
        return offset;
    }

    public int getParagraph() {
        return paragraph;
    }

    public int getSecond() {
        return second;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public boolean isTranslation() {
        return isTranslation;
    }

    public boolean isPartial() {
        return isPartial;
    }

    /**
     * Only voiceId can be changed after the object exists. The other fields keep whatever values
     * they were given when the object was filled.
     */
    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }
}
