/*
 * Stand-in for the search SDK's terms aggregation result (outside code, not served): the buckets of a terms
 * aggregation, one per distinct value of the field.
 */
package com.hihonor.smartsearch.dev.response.aggregate;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

public class TermsAggregate implements Serializable {
    private static final long serialVersionUID = 0L;

    @JsonAdapter(Buckets.BucketsDSerializer.class)
    private Buckets<TermsBucket> buckets;

    public Buckets<TermsBucket> buckets() {
        return buckets;
    }
}
