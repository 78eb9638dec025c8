/*
 * Read-only link between two person ids with a strength value. It has no setters and is filled by
 * Gson from the person_relations JSON in SocialGroupResult.fromBundle.
 */
package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

/**
 * 人物关系
 *
 */
public class PersonRelation {
    private String sourceId;
    private String targetId;
    private float strength;

    public float getStrength() {
        return strength;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTargetId() {
        return targetId;
    }
}
