/*
 * Plain mutable holder for one recognized word with its offset and duration; every field starts
 * null, and nothing limits its values.
 */
package com.hihonor.notes.note.videonote.voiceprocess.entity;

/**
 * WordOffsetResult
 */
public class WordOffsetResult {
    private Integer duration;

    private Integer offset;

    private String word;

    public Integer getDuration() {
        return duration;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getWord() {
        return word;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
