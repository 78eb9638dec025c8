/*
 * Turns a Bundle reply into a read-only result that exposes only the conversation id, after
 * BaseAIResult has handled the same Bundle.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;

public class ClearResult extends BaseAIResult {
    private final String conversationId;

    public ClearResult(Bundle bundle) {
        super(bundle);
        // Falls back to an empty string when the key is missing or holds null, so
        // getConversationId never returns null.
        this.conversationId = bundle.getString("conversationId", "");
    }

    public String getConversationId() {
        return this.conversationId;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        return super.toString() + "; ClearResult: {"
                + ", conversationId: " + this.conversationId + " }";
    }
}
