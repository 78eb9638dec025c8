/*
 * Carries one handwriting recognition result as a Gson-mapped object: the recognized label and
 * type, a word scope, the per-word entries and an xdpi value, each field bound to the JSON key
 * named in its annotation.
 */
package com.hihonor.notes.handwriting.recognization;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecognitionResultContext {

    @SerializedName("label")
    private String label;

    @SerializedName("single_word_scope")
    private int[] singleWordScope;

    @SerializedName("type")
    private String type;

    @SerializedName("words")
    private List<Word> words;

    @SerializedName("xdpi")
    private float xdpi;

    public String getLabel() {
        return label;
    }

    public int[] getSingleWordScope() {
        return singleWordScope;
    }

    public String getType() {
        return type;
    }

    public List<Word> getWords() {
        return words;
    }

    public float getXdpi() {
        return xdpi;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Always replaces the array with a new two-element {start, end}; an array filled by Gson keeps
     * whatever length the JSON gave.
     */
    public void setSingleWordScope(int start, int end) {
        this.singleWordScope = new int[]{start, end};
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWords(List<Word> words) {
        this.words = words;
    }

    public void setXdpi(float xdpi) {
        this.xdpi = xdpi;
    }
}
