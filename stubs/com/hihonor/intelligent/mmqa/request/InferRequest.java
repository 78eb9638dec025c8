package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Stand-in for the intelligent voice kit's multi-modal QA inference request (the kit is not in the tree): the business tag for the
 * headers and the time stamp; the endpoint comes from CommonRequest.
 */
public class InferRequest extends CommonRequest {
    private String businessTag;
    private long ts;

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
