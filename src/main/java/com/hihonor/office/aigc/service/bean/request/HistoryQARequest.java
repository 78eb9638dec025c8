/*
 * Carries the conversation id, document path, a time stamp and a WebView flag for a history
 * lookup, and adds all four under their own field names to the base class Bundle. toString logs
 * the path through LogUtils.encodeFilePath and the other values as they are.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

/**
 * 获取指定对话（划词或模板）的对话列表传参参数
 */
public class HistoryQARequest extends BaseAIRequest {
    /**
     * 会话id
     * 必需
     */
    private String conversationId = "";

    /**
     * 文档在沙盒内的绝对路径
     * 必需
     */
    private String filePath = "";

    /**
     * 切换会话才有的时间戳
     */
    private String timeStamp = "";

    /**
     * 是否为端侧WebViewId
     */
    private boolean isByWebViewId = false;

    public String getConversationId() {
        return conversationId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * The setter name drops the "is" prefix, but the bundle key stays "isByWebViewId".
     */
    public void setByWebViewId(boolean isByWebViewId) {
        this.isByWebViewId = isByWebViewId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("conversationId", conversationId);
        bundle.putString("filePath", filePath);
        bundle.putBoolean("isByWebViewId", isByWebViewId);
        // timeStamp defaults to an empty string, so a request that is not a conversation switch
        // still sends the key with "" rather than leaving it out.
        bundle.putString("timeStamp", timeStamp);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString()
            + "; HistoryQARequest: { "
            + "conversationId: " + conversationId
            + ", filePath: " + LogUtils.encodeFilePath(filePath)
            + ", isByWebViewId: " + isByWebViewId
            + ", timeStamp: " + timeStamp
            + " }";
    }
}
