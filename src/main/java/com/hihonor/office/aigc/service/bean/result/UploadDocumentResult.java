/*
 * Reports the state of a document upload read from a Bundle reply, after BaseAIResult has taken
 * the same Bundle: document id, time estimate, count against limit, progress text, file location,
 * status and message. isUploadFailed and isUploadSucceed interpret the status text. Every field is
 * final, so each instance is a fixed snapshot of one reply.
 */
package com.hihonor.office.aigc.service.bean.result;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIResult;
import com.hihonor.office.aigc.util.LogUtils;

public class UploadDocumentResult extends BaseAIResult {
    private final String documentId;
    private final String filePath;
    private final String message;
    private final String predictProcessPercent;
    private final int timePredict;
    private final int uploadCount;
    private final int uploadLimit;
    private final String uploadStatus;

    public UploadDocumentResult(Bundle bundle) {
        super(bundle);
        this.documentId = bundle.getString("documentId", "");
        // Unlike the other ints, a missing timePredict falls back to 10 rather than 0; uploadCount
        // and uploadLimit read 0 when absent.
        this.timePredict = bundle.getInt("timePredict", 10);
        this.uploadCount = bundle.getInt("uploadCount");
        this.uploadLimit = bundle.getInt("uploadLimit");
        // The percent is kept as text, not as a number, and becomes empty when absent.
        this.predictProcessPercent = bundle.getString("predictProcessPercent", "");
        // filePath is filled from the "uploadUri" key, so it holds whatever the sender stored
        // under that name.
        this.filePath = bundle.getString("uploadUri", "");
        this.uploadStatus = bundle.getString("uploadStatus", "");
        this.message = bundle.getString("message", "");
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getMessage() {
        return this.message;
    }

    public String getPredictProcessPercent() {
        return this.predictProcessPercent;
    }

    public int getTimePredict() {
        return this.timePredict;
    }

    public int getUploadCount() {
        return this.uploadCount;
    }

    public int getUploadLimit() {
        return this.uploadLimit;
    }

    public String getUploadStatus() {
        return this.uploadStatus;
    }

    /**
     * Exact, case-sensitive match; an empty or unknown status makes both this method and
     * isUploadSucceed return false.
     */
    public boolean isUploadFailed() {
        return "failed".equals(this.uploadStatus);
    }

    public boolean isUploadSucceed() {
        return "succeed".equals(this.uploadStatus);
    }

    @Override // com.hihonor.office.aigc.service.bean.base.BaseAIResult
    public String toString() {
        // Only filePath goes through LogUtils.encodeFilePath; message and the other fields are
        // appended unchanged.
        return super.toString() + "; UploadDocumentResult: { documentId: " + this.documentId + ", timePredict: " + this.timePredict + ", uploadCount: " + this.uploadCount + ", uploadLimit: " + this.uploadLimit + ", predictProcessPercent: " + this.predictProcessPercent + ", filePath: " + LogUtils.encodeFilePath(this.filePath) + ", uploadStatus: " + this.uploadStatus + ", message: " + this.message + " }";
    }
}
