/*
 * Stand-in for the intelligent kit's TextClassificationResultInfos (outside code, not in the tree): a classification answer (one streamed chunk).
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.result;

public class TextClassificationResultInfos extends BaseResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
