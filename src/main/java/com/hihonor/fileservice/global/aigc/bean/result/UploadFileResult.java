/*
 * Tracks a document upload and its parsing progress for the app layer. updatePercent copies each
 * status poll into the fields and decides, through isNeedNotifyApp and the terminal statuses,
 * whether the change is worth reporting; toBundle then publishes the current values.
 * lastPredictProcessPercent is the only state carried between polls. It moves only when a report
 * is due, so steps are measured from the last report rather than the last poll.
 */
package com.hihonor.fileservice.global.aigc.bean.result;

import android.os.Bundle;

import com.hihonor.fileservice.global.Utils.LogUtils;
import com.hihonor.fileservice.global.aigc.bean.base.BaseAIResult;
import com.dorbebex.docaikit.bean.ErrorInfo;
import com.dorbebex.docaikit.result.CheckDocumentStatusResult;

/**
 * 上传文件后返回的callback
 */
public class UploadFileResult extends BaseAIResult {

    private String documentId;

    private int timePredict;

    private int uploadCount;

    private int uploadLimit;

    /**
     * 已经解析的百分比
     */
    private float predictProcessPercent;

    private String filePath;

    /**
     * 上次通知App层的百分比
     */
    private float lastPredictProcessPercent = 0.0f;

    /**
     * 文件上传结果
     */
    private String uploadStatus;

    private String message;

    /**
     * Up to 95% a report needs a rise of at least 3 points since the last one: 10 to 12.5 is held
     * back, while 10 to 13 is sent. Above 95% a 1-point rise is enough, so 96 to 97 is sent.
     */
    private static boolean isNeedNotifyApp(float last, float cur) {
        if (last > 95.0f) {
            return cur - last - 1.0f >= 0.0f;
        } else {
            // 每3%通知一次
            return cur - last >= 3.0f;
        }
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isUploadFailed() {
        return UploadStatus.FAILED.equals(uploadStatus);
    }

    /**
     * Finished means either terminal status; uploaded, cancel and uploading all count as
     * unfinished.
     */
    public boolean isUploadFinished() {
        return isUploadSuccess() || isUploadFailed();
    }

    public boolean isUploadSuccess() {
        return UploadStatus.SUCCEED.equals(uploadStatus);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Besides the base error fields, marking the status failed makes isUploadFailed and
        // isUploadFinished true.
        super.onError(errorInfo);
        setUploadStatus(UploadStatus.FAILED);
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTimePredict(int timePredict) {
        this.timePredict = timePredict;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setUploadLimit(int uploadLimit) {
        this.uploadLimit = uploadLimit;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putString("documentId", documentId);
        bundle.putInt("timePredict", timePredict);
        bundle.putInt("uploadCount", uploadCount);
        bundle.putInt("uploadLimit", uploadLimit);
        // The percent goes out as a string, and the path is published under uploadUri, not
        // filePath.
        bundle.putString("predictProcessPercent", String.valueOf(predictProcessPercent));
        bundle.putString("uploadUri", filePath);
        bundle.putString("uploadStatus", uploadStatus);
        bundle.putString("message", message);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString() + "; UploadDocumentResult: {"
                + " documentId: " + documentId
                + ", timePredict: " + timePredict
                + ", uploadCount: " + uploadCount
                + ", uploadLimit: " + uploadLimit
                + ", predictProcessPercent: " + predictProcessPercent
                + ", filePath: " + LogUtils.encodeFilePathForPrivacyProtection(filePath)
                + ", uploadStatus: " + uploadStatus
                + ", message: " + message + " }";
    }

    public boolean updatePercent(CheckDocumentStatusResult documentStatusResult) {
        // Each poll sets status 1 before copying the poll's values; the upload status is the poll
        // data turned into a string and compared against UploadStatus.
        setStatus(1);
        this.timePredict = documentStatusResult.getPredictParseTime();
        this.predictProcessPercent = documentStatusResult.getPredictProcessPercent();
        this.uploadCount = documentStatusResult.getUploadCount();
        this.uploadLimit = documentStatusResult.getUploadLimit();
        this.uploadStatus = String.valueOf(documentStatusResult.getData());
        this.message = documentStatusResult.getMessage();
        // A terminal status is always reported, even when the percent barely moved, so the app
        // sees the final state.
        boolean isNeedNotify = isNeedNotifyApp(lastPredictProcessPercent, predictProcessPercent)
                || UploadStatus.SUCCEED.equals(uploadStatus) || UploadStatus.FAILED.equals(uploadStatus);
        if (isNeedNotify) {
            lastPredictProcessPercent = predictProcessPercent;
        }
        return isNeedNotify;
    }

    // 文件上传结果
    public static class UploadStatus {

        public static final String SUCCEED = "succeed";

        public static final String FAILED = "failed";

        public static final String UPLOADED = "uploaded";

        public static final String CANCEL = "cancel";

        public static final String UPLOADING = "uploading";
    }
}
