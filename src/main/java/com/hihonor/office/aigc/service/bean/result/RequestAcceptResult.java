/*
 * Captures the request id and a path from a Bundle reply, after BaseAIResult reads the same
 * Bundle; both fields are final and default to empty strings.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
import com.hihonor.office.aigc.util.LogUtils;

public class RequestAcceptResult extends BaseAIResult {
    private final String filePath;
    private final String requestId;

    public RequestAcceptResult(Bundle bundle) {
        super(bundle);
        this.requestId = bundle.getString("requestId", "");
        // The path is stored under the key "path", so a missing key yields an empty filePath
        // rather than null.
        this.filePath = bundle.getString("path", "");
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getRequestId() {
        return this.requestId;
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        // The request id is appended as is, while the path goes through LogUtils.encodeFilePath.
        return super.toString() + "; RequestAcceptResult: {"
                + ", requestId: " + this.requestId + ", filePath: " + LogUtils.encodeFilePath(this.filePath) + " }";
    }
}
