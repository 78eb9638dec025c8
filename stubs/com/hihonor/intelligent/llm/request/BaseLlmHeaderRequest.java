package com.hihonor.intelligent.llm.request;

/**
 * Stand-in for the intelligent voice kit's LLM request base (the kit is not in the tree), as its mlm twin in the tree
 * (BaseMlmHeaderRequest): the business tag and the private flag that go in the headers.
 */
public class BaseLlmHeaderRequest {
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
