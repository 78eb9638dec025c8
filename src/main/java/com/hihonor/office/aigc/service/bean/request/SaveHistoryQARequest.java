/*
 * Carries a history JSON text and a conversation id for saving, and writes them into the base
 * class Bundle; the JSON goes under the key "history", not under its field name.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

/**
 * 保存文档的对话列表传参参数
 */
public class SaveHistoryQARequest extends BaseAIRequest {
    /**
     * 历史记录json字符串
     * 必需
     */
    private String historyQAJson = "";

    /**
     * 会话id
     * 必需
     */
    private String conversationId = "";

    public String getConversationId() {
        return conversationId;
    }

    public String getHistoryQAJson() {
        return this.historyQAJson;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setHistoryQAJson(String historyQAJson) {
        this.historyQAJson = historyQAJson;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("history", this.historyQAJson);
        bundle.putString("conversationId", conversationId);
        return bundle;
    }

    @Override
    public String toString() {
        // The history text passes through LogUtils.encodeValueForPrivacyProtect before logging,
        // while the conversation id is printed plainly.
        return super.toString()
            + "; SaveHistoryQARequest: { "
            + "conversationId: " + conversationId
            + ", historyQAJson: " + LogUtils.encodeValueForPrivacyProtect(historyQAJson)
            + " }";
    }
}
