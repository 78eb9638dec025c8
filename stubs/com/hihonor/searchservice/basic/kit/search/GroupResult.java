/*
 * Stand-in for the search kit's GroupResult (outside code, not in the tree): the hits of a global search that fall in
 * one domain (one terms bucket): the domain key, its best score, how many documents it holds and the hits carried.
 */
package com.hihonor.searchservice.basic.kit.search;

import com.hihonor.smartsearch.dev.response.HitDoc;

import java.io.Serializable;
import java.util.List;

public class GroupResult implements Serializable {
    private static final long serialVersionUID = 0L;

    private final String groupName;

    private final float maxScore;

    private final long total;

    private final int hitCount;

    private final List<HitDoc> hits;

    public GroupResult(String groupName, float maxScore, long total, int hitCount, List<HitDoc> hits) {
        this.groupName = groupName;
        this.maxScore = maxScore;
        this.total = total;
        this.hitCount = hitCount;
        this.hits = hits;
    }

    public String groupName() {
        return groupName;
    }

    public float maxScore() {
        return maxScore;
    }

    public long total() {
        return total;
    }

    public int hitCount() {
        return hitCount;
    }

    public List<HitDoc> hits() {
        return hits;
    }
}
