/*
 * Request for stored question-and-answer history: adds a conversation id and file path from the
 * shared keys, an isByWebViewId flag and a timestamp string. Missing strings read as "" and the
 * flag as false.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

public class HistoryQARequest extends BaseAIRequest {
    private final String conversationId;
    private final String filePath;
    private final boolean isByWebViewId;
    /**
     * Kept as the raw string from the bundle; nothing here parses it.
     */
    private final String timeStamp;

    public HistoryQARequest(Bundle bundle) {
        super(bundle);
        this.conversationId = bundle.getString(BundleKey.CONVERSATION_ID, "");
        this.filePath = bundle.getString(BundleKey.FILE_PATH, "");
        this.isByWebViewId = bundle.getBoolean("isByWebViewId", false);
        this.timeStamp = bundle.getString("timeStamp", "");
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isByWebViewId() {
        return isByWebViewId;
    }


    @Override
    public String toString() {
        // Only the file path is masked; the conversation id and timestamp print as-is.
        return super.toString() +
                "; HistoryQARequest: { " +
                "conversationId: " + conversationId +
                ", " +
                "filePath: " + LogUtils.encodeFilePathForPrivacyProtection(filePath) +
                ", " +
                "isByWebViewId: " + isByWebViewId +
                ", " +
                "timeStamp: " + timeStamp +
                " }";
    }
}
