/*
 * Holds one sentence of text with its speaker, group, second, paragraph, language, sentence index
 * and flags. It is Serializable so that RecordJsAsrMapData can serialise lists of it.
 */
package com.hihonor.notes.note.voicecard.entity;

import java.io.Serializable;

public class RecordJsAsrContent implements Serializable {
    private String content;

    private String speaker;

    private int group;

    private float second;

    private String asrUuid;

    /**
     * newGroup and self are public fields with no accessors, so callers read and write them
     * directly.
     */
    public boolean newGroup;

    public boolean self;

    private String avatar;
    
    private int sentenceIndex;

    private boolean firstEmpty;

    private boolean isTranslation = false;

    /**
     * Starts as an empty string rather than null.
     */
    private String lang = "";

    private int paragraph;

    /**
     * Sets only sentenceIndex, second, speaker and content. second is widened from int to float,
     * so 12 becomes 12.0f. group, paragraph, asrUuid, lang and the boolean flags keep their
     * defaults.
     */
    public RecordJsAsrContent(int sentenceIndex, int second, String speaker, String content) {
        this.sentenceIndex = sentenceIndex;
        this.content = content;
        this.second = second;
        this.speaker = speaker;
    }

    public String getAsrUuid() {
        return asrUuid;
    }
    public String getContent() {
        return content;
    }

    public int getGroup() {
        return group;
    }

    public String getLang() {
        return lang;
    }

    public int getParagraph() {
        return paragraph;
    }

    public float getSecond() {
        return second;
    }

    public int getSentenceIndex() {
        return sentenceIndex;
    }

    public String getSpeaker() {
        return speaker;
    }

    public boolean isFirstEmpty() {
        return firstEmpty;
    }

    public boolean isTranslation() {
        return isTranslation;
    }

    public void setAsrUuid(String asrUuid) {
        this.asrUuid = asrUuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFirstEmpty(boolean firstEmpty) {
        this.firstEmpty = firstEmpty;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public void setSentenceIndex(int sentenceIndex) {
        this.sentenceIndex = sentenceIndex;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setTranslation(boolean translation) {
        isTranslation = translation;
    }
}
