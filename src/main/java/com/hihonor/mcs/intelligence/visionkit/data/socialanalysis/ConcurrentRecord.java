/*
 * Plain data holder with setters only. Its fields leave the process when a PersonGraph containing
 * it is turned into JSON by SocialAnalysisRequest.toBundle, so field names and types shape that
 * JSON.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import java.util.Map;

public class ConcurrentRecord {

    private String personId;
    private Map<String, Integer> tags;

    private String label;

    private int count;
    private float score;
    private int[] indexes;

    public void setTags(Map<String, Integer> tags) {
        this.tags = tags;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Keeps the caller's array reference without copying, so later changes to it show in the
     * serialized record.
     */
    public void setIndexes(int[] indexes) {
        this.indexes = indexes;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
