/*
 * Stand-in for the search SDK's TermsBucket (outside code, not served): one bucket of a terms aggregation, its key,
 * how many documents fall in it, the best score among them and the hits it carries.
 */
package com.hihonor.smartsearch.dev.response.aggregate;

import com.hihonor.smartsearch.dev.response.HitDoc;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class TermsBucket implements Serializable {
    private static final long serialVersionUID = 0L;

    private String key;

    private long docCount;

    private float maxScore;

    private List<HitDoc> hits;

    public String keyAsString() {
        return key;
    }

    public long docCount() {
        return docCount;
    }

    public float maxScore() {
        return maxScore;
    }

    /**
     * The hits carried in this bucket; empty when there are none.
     */
    public List<HitDoc> hits() {
        return hits == null ? Collections.emptyList() : hits;
    }
}
