/*
 * Stand-in for the intelligent kit's CustomReplyRequest (outside code, not in the tree): a lookup in a business's reply
 * knowledge base: the query text, how many answers at most, the score threshold and where it may run (model type).
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

public class CustomReplyRequest {
    private String businessId;

    private int maxCount;

    private float threshold;

    private String srcData;

    private int usingModelType;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public int getUsingModelType() {
        return usingModelType;
    }

    public void setUsingModelType(int usingModelType) {
        this.usingModelType = usingModelType;
    }
}
