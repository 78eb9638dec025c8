/*
 * Request to save question-and-answer history: adds the history JSON text and a conversation id
 * from shared keys, both "" when absent.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

public class SaveHistoryQARequest extends BaseAIRequest {
    private final String conversationId;
    /**
     * Held as raw text and not parsed here; toString masks it, unlike the conversation id.
     */
    private final String historyQAJson;

    public SaveHistoryQARequest(Bundle bundle) {
        super(bundle);
        this.historyQAJson = bundle.getString(BundleKey.HISTORY_JSON, "");
        this.conversationId = bundle.getString(BundleKey.CONVERSATION_ID, "");
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getHistoryQAJson() {
        return historyQAJson;
    }

    @Override
    public String toString() {
        return super.toString() +
                "; SaveHistoryQARequest: { conversationId: " + conversationId +
                ", " +
                "historyQAJson: " + LogUtils.encodeValueForPrivacyProtect(historyQAJson) +
                " }";
    }
}
