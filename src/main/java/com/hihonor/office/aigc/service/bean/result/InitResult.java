/*
 * Keeps the conversation id from an initialisation reply Bundle, after BaseAIResult has processed
 * that Bundle, and adds it to the base toString text.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;

public class InitResult extends BaseAIResult {
    private final String conversationId;

    public InitResult(Bundle bundle) {
        super(bundle);
        // An absent or null key gives an empty string, so callers never receive null from
        // getConversationId.
        this.conversationId = bundle.getString("conversationId", "");
    }

    public String getConversationId() {
        return this.conversationId;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        return super.toString() + "; InitResult: {"
                + ", conversationId: " + this.conversationId + " }";
    }
}
