/*
 * Holds one recognized sentence of a transcript: its index, speaker, text, time in seconds, group
 * number, language, and flags for cut-off, translation and an empty first entry, with plain
 * accessors and no checks.
 */
package com.hihonor.pelrivex.audio.entity;

public class RecordJsAsrContent {
    private int sentenceIndex;
    private String speaker;
    private boolean firstEmpty;
    private String content;
    private float second;
    private int group;
    /**
     * The only volatile field, so a setCutOff call on one thread is seen by readers on another.
     */
    private volatile boolean isCutOff = false;
    private boolean isTranslation = false;
    /**
     * Starts as an empty string rather than null, so getLang returns non-null unless setLang is
     * given null.
     */
    private String lang = ""; // Language
    private String avatar;
    /**
     * These public fields have no accessors; callers read and write them directly, and both start
     * as false.
     */
    public boolean newGroup;
    public boolean self;

    /**
     * The int second is widened to float; group, lang and the flags keep their defaults.
     */
    public RecordJsAsrContent(int sentenceIndex, int second, String speaker, String content) {
        this.sentenceIndex = sentenceIndex;
        this.content = content;
        this.second = second;
        this.speaker = speaker;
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

    public float getSecond() {
        return second;
    }

    public int getSentenceIndex() {
        return sentenceIndex;
    }

    public String getSpeaker() {
        return speaker;
    }

    public boolean isCutOff() {
        return isCutOff;
    }

    public boolean isFirstEmpty() {
        return firstEmpty;
    }

    public boolean isTranslation() {
        return isTranslation;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCutOff(boolean cutOff) {
        isCutOff = cutOff;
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
