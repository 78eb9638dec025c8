/*
 * Holds the status of an uploaded document, adding progress and quota figures to what
 * UploadDocumentResult carries. Each getter returns its field as last set, and each number reads 0
 * until its setter runs. No method checks the numbers against each other, so the success count can
 * exceed the upload count, or the count can exceed the limit, if the setters are given such
 * values.
 */
package com.dorbebex.docaikit.result;

/**
 * 检查文档状态的结果
 */
public class CheckDocumentStatusResult extends UploadDocumentResult {
    /**
     * 预估文档的解析时间
     */
    private int predictParseTime;
    /**
     * 预估文档的解析完成百分比
     */
    private float predictProcessPercent;

    /**
     * 已上传的文档数量
     */
    private int uploadCount;
    /**
     * 上传文档数量限制
     */
    private int uploadLimit;
    /**
     * 解析成功的文档数量
     */
    private int uploadSuccessCount;

    /**
     * @hide
     */
    public int getPredictParseTime() {
        return predictParseTime;
    }

    /**
     * @hide
     */
    public float getPredictProcessPercent() {
        return predictProcessPercent;
    }

    /**
     * 已上传的文档数量
     *
     * @return
     */
    public int getUploadCount() {
        // Nothing here computes the room left under the limit. With a count of 3 and a limit of
        // 10, the caller must subtract to get 7.
        return uploadCount;
    }

    /**
     * 上传文档数量限制
     *
     * @return
     */
    public int getUploadLimit() {
        return uploadLimit;
    }

    /**
     * 解析成功的文档数量
     *
     * @return
     */
    public int getUploadSuccessCount() {
        return uploadSuccessCount;
    }

    /**
     * @hide
     */
    public void setPredictParseTime(int predictParseTime) {
        this.predictParseTime = predictParseTime;
    }

    /**
     * @hide
     */
    public void setPredictProcessPercent(float predictProcessPercent) {
        this.predictProcessPercent = predictProcessPercent;
    }

    /**
     * @hide
     */
    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    /**
     * @hide
     */
    public void setUploadLimit(int uploadLimit) {
        this.uploadLimit = uploadLimit;
    }

    /**
     * @hide
     */
    public void setUploadSuccessCount(int uploadSuccessCount) {
        this.uploadSuccessCount = uploadSuccessCount;
    }

}
