/*
 * Result of model initialisation: it holds the conversation id, empty by default, and adds it
 * under conversationId to the base result's Bundle; toString shows it unmasked beside the base
 * fields.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;

import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;

/**
 * 初始化模型出参对应的数据类
 */
public class InitResult extends BaseAIResult {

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
        return super.toString() + "; InitResult: {"
                + ", conversationId: " + conversationId + " }";
    }
}
