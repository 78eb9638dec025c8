/*
 * Holds the conversation id whose history is to be cleared and adds it under "conversationId" to
 * the Bundle from the base class; toString appends the id in plain text.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;

/**
 * 清除指定文档的对话列表传参参数
 */
public class ClearRequest extends BaseAIRequest {
    /**
     * 会话id
     * 必需
     */
    private String conversationId = "";

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public Bundle toBundle() {
        // Starts from the base class Bundle so its keys are kept; an empty id is sent unchanged,
        // since nothing here checks it.
        Bundle bundle = super.toBundle();
        bundle.putString("conversationId", conversationId);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString()
            + "; ClearRequest: {"
            + "conversationId: " + conversationId
            + ", "
            + "}";
    }
}
