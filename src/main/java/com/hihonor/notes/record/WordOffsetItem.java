/*
 * Carries one recognized word with its offset and duration in its own fields and returns them
 * through the overridden getters of the speech recognizer's WordOffset type. The SerializedName
 * annotations map the fields to the JSON keys word, offset and duration for Gson.
 */
package com.hihonor.notes.record;

import com.google.gson.annotations.SerializedName;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

public class WordOffsetItem extends SpeechRecognizerResult.WordOffset {
    @SerializedName("word")
    private String word;
    @SerializedName("offset")
    private int offset;
    @SerializedName("duration")
    private int duration;

    public WordOffsetItem(String word, int offset, int duration) {
        this.word = word;
        this.offset = offset;
        this.duration = duration;
    }

    public String getWordText() {
        return word;
    }

    @Override
    public Integer getDuration() {
        // The value is stored as an int, so the boxed result is never null.
        return Integer.valueOf(duration);
    }

    @Override
    public Integer getOffset() {
        return Integer.valueOf(offset);
    }

    @Override
    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public String toString() {
        String currentWord = this.word;
        return "WordOffset{ word='" + currentWord + "', offset=" + this.offset + ", duration=" + this.duration + "}";
    }

}
