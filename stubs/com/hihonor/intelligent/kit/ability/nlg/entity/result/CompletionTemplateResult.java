/*
 * Stand-in for the intelligent kit's CompletionTemplateResult (outside code, not in the tree): the text an NLG completion request produced.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.result;

public class CompletionTemplateResult extends BaseResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
