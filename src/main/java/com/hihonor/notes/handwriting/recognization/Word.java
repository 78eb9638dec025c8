/*
 * Maps one recognized word from the recognizer's JSON: its bounding box under the key
 * bounding-box, a list of candidate strings and a label.
 */
package com.hihonor.notes.handwriting.recognization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Word {

    @SerializedName("bounding-box")
    private BoundingBox boundingBox;

    @SerializedName("candidates")
    private ArrayList<String> candidates;

    @SerializedName("label")
    private String label;

    public BoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are seen by this Word.
     */
    public ArrayList<String> getCandidates() {
        return this.candidates;
    }

    public String getLabel() {
        return this.label;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public void setCandidates(ArrayList<String> candidates) {
        this.candidates = candidates;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
