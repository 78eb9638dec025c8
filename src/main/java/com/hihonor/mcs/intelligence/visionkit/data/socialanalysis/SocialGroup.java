package com.hihonor.mcs.intelligence.visionkit.data.socialanalysis;

import java.util.List;

/**
 * 社交关系群体
 *
 */
public class SocialGroup implements Comparable<SocialGroup> {
    private String groupId;
    private float score;
    private List<String> memberIds;
    private List<String> keyPersonIds;

    /**
     * Orders by score descending, so sorting puts the highest-scored group first. Example: scores
     * 0.9 and 0.4 sort as 0.9, 0.4.
     */
    @Override
    public int compareTo(SocialGroup o) {
        float diff = o.getScore() - getScore();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }
        return 0;
    }

    public float getScore() {
        return score;
    }

    public List<String> getKeyPersonIds() {
        return keyPersonIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }
}
