/*
 * Request to clear a conversation; it adds only the conversation id, read from the shared
 * CONVERSATION_ID key and "" when absent.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;

import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

public class ClearRequest extends BaseAIRequest {
    private final String conversationId;

    public ClearRequest(Bundle bundle) {
        super(bundle);
        this.conversationId = bundle.getString(BundleKey.CONVERSATION_ID, "");
    }

    public String getConversationId() {
        return conversationId;
    }

    @Override
    public String toString() {
        // The conversation id is printed without masking.
        return super.toString() +
                "; ClearRequest: {conversationId: " + conversationId +
                ", " +
                "}";
    }
}
