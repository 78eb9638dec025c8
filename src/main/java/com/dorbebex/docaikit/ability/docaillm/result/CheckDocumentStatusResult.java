/*
 * Holds document-status figures on top of the fields inherited from UploadDocumentResult, and is
 * the result type that checkDocumentStatus listeners receive. Each value is set and read on its
 * own through plain setters and getters, with no checks or derived values.
 */
package com.dorbebex.docaikit.ability.docaillm.result;

public class CheckDocumentStatusResult extends UploadDocumentResult {
    /**
     * This is a float, unlike the int counters. Left unset it reads as 0.0, just as the int fields
     * read 0.
     */
    private float predictProcessPercent;

    private int predictParseTime;

    private int uploadCount;

    private int uploadLimit;

    private int uploadSuccessCount;

    public float getPredictProcessPercent() {
        return predictProcessPercent;
    }

    public int getPredictParseTime() {
        return predictParseTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public int getUploadLimit() {
        return uploadLimit;
    }

    public int getUploadSuccessCount() {
        return uploadSuccessCount;
    }

    public void setPredictParseTime(int predictParseTime) {
        this.predictParseTime = predictParseTime;
    }

    public void setPredictProcessPercent(float predictProcessPercent) {
        this.predictProcessPercent = predictProcessPercent;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setUploadLimit(int uploadLimit) {
        this.uploadLimit = uploadLimit;
    }

    public void setUploadSuccessCount(int uploadSuccessCount) {
        this.uploadSuccessCount = uploadSuccessCount;
    }
}
