/*
 * Stand-in for the intelligent kit's TextSummaryResultInfos (outside code, not in the tree): a summary text (one streamed chunk from the cloud).
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.result;

public class TextSummaryResultInfos extends BaseResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
