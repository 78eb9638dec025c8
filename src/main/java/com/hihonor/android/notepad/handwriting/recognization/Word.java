/*
 * Gson model for one recognized word: its label, its alternative candidate strings and its
 * bounding box.
 */
package com.hihonor.android.notepad.handwriting.recognization;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Word {
    @SerializedName("candidates")
    private ArrayList<String> candidates;
    @SerializedName("label")
    private String label;
    /**
     * The JSON key contains a hyphen, which a Java field name cannot, so the key is mapped to this
     * field by annotation.
     */
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public ArrayList<String> getCandidates() {
        return candidates;
    }

    public void setCandidates(ArrayList<String> candidates) {
        this.candidates = candidates;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
