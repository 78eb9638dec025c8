/*
 * Stand-in for the intelligent kit's CallAntiFraudRequestBean (outside code, not in the tree): the call text to check for fraud.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class CallAntiFraudRequestBean {
    private String srcData;

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }
}
