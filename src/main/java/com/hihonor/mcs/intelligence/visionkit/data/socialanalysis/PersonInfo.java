/*
 * Write-only description of one person for a social-analysis request: identifiers, indexes,
 * confidence, level, ranks and count tags. With no getters, its data is read only through Gson
 * reflection when SocialAnalysisRequest serializes the enclosing PersonGraph, so field names and
 * types decide the JSON produced.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import java.util.Map;

public class PersonInfo {

    private String personId;
    private int[] indexes;
    private float confidence;
    private int level;
    private long ageUpdateTime;

    private String label;
    private int[] ranks;
    private Map<String, Integer> counts;

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    /**
     * Stores the array reference as given; neither indexes nor ranks are copied.
     */
    public void setIndexes(int[] indexes) {
        this.indexes = indexes;
    }

    public void setRanks(int[] ranks) {
        this.ranks = ranks;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAgeUpdateTime(long ageUpdateTime) {
        this.ageUpdateTime = ageUpdateTime;
    }
}
