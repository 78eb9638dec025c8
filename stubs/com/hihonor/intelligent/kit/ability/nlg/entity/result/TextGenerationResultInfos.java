/*
 * Stand-in for the intelligent kit's TextGenerationResultInfos (outside code, not in the tree): a generated reply text (one streamed chunk).
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.result;

public class TextGenerationResultInfos extends BaseResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
