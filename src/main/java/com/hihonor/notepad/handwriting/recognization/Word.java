/*
 * Holds one recognized word as read from JSON by Gson, with the keys "candidates", "label" and
 * "bounding-box" mapped onto its three fields.
 */
package com.hihonor.notepad.handwriting.recognization;

import com.google.gson.annotations.SerializedName;

import com.hihonor.notes.handwriting.recognization.BoundingBox;

import java.util.ArrayList;

/**
   A recognized word with its candidates and bounding box.
 */
public class Word {

    /**
     * Gives Gson a no-argument constructor to build instances before filling in the fields.
     */
    public Word() {
    }

    @SerializedName("candidates")
    private ArrayList<String> candidates;

    @SerializedName("label")
    private String label;

    /**
     * The JSON key contains a hyphen, so the annotation is needed to map it onto this field.
     */
    @SerializedName("bounding-box")
    private BoundingBox boundingBox;

    public ArrayList<String> getCandidates() {
        return this.candidates;
    }

    public void setCandidates(ArrayList<String> candidates) {
        this.candidates = candidates;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }
}
