package com.dorbebex.docaikit.request;

/**
 * Stand-in for the doc AI kit's request base (the kit is not in the tree): the business tag and
 * the private flag that the kit puts in the headers of every request.
 */
public class BaseHeaderRequest {
    private String businessTag;
    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(boolean privateStatus) {
        this.privateStatus = privateStatus;
    }
}
