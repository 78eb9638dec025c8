/*
 * Cancel request that adds an upload file path and an AI request id to the base fields, both ""
 * when absent; toString masks the path.
 */
package com.hihonor.fileservice.global.aigc.bean.request;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIRequest;

public class CancelRequest extends BaseAIRequest {
    private final String filePath;
    private final String aiRequestId;

    public CancelRequest(Bundle bundle) {
        super(bundle);
        // Read from "uploadUri", not from the BundleKey.FILE_PATH key used by other requests.
        this.filePath = bundle.getString("uploadUri", "");
        this.aiRequestId = bundle.getString("requestId", "");
    }

    public String getAiRequestId() {
        return aiRequestId;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String toString() {
        return super.toString() +
                "; CancelRequest: {filePath: " + LogUtils.encodeFilePathForPrivacyProtection(filePath) +
                ", aiRequestId: " + aiRequestId +
                "}";
    }
}
