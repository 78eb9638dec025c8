/*
 * Result of clearing conversation history: it adds the conversation id, which is empty until set,
 * to the base result's Bundle under conversationId, and toString appends it to the base
 * description.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;

import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;

/**
 * 清空历史记录出参对应的数据类
 */
public class ClearResult extends BaseAIResult {

    private String conversationId = "";

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("conversationId", conversationId);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString() + "; ClearResult: {"
                + ", conversationId: " + conversationId + " }";
    }
}
