/*
 * Acknowledgement that a request was accepted: it carries the request id and file path, both empty
 * until set, and adds them to the base Bundle. The path is logged only through the file-path
 * privacy encoder.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;

/**
 * 上传文件后返回的callback
 */
public class RequestAcceptResult extends BaseAIResult {

    private String requestId = "";

    private String filePath = "";

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("requestId", requestId);
        // The key is path, the same key UploadMultiModeFileRequest reads its path from.
        bundle.putString("path", filePath);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString() + "; RequestAcceptResult: {"
                + ", requestId: " + requestId
                + ", filePath: " + LogUtils.encodeFilePathForPrivacyProtection(filePath) + " }";
    }
}
