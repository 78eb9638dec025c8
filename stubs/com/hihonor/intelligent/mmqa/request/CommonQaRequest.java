package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Stand-in for the intelligent voice kit's multi-modal QA question request (the kit is not in the tree): the business tag for the
 * headers and the body sent as JSON, which carries the endpoint.
 */
public class CommonQaRequest {
    private String businessTag;
    private CommonRequest body;

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public CommonRequest getBody() {
        return body;
    }

    public void setBody(CommonRequest body) {
        this.body = body;
    }
}
