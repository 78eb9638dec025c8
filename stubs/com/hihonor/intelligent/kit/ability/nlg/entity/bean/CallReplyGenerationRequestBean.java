/*
 * Stand-in for the intelligent kit's CallReplyGenerationRequestBean (outside code, not in the tree): the call text to generate a reply to.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

public class CallReplyGenerationRequestBean {
    private String srcData;

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }
}
