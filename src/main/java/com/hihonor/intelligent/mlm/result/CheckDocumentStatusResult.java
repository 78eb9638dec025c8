/*
 * Holds the result of a document-status query. It adds a predicted parse time in milliseconds, a
 * predicted progress percentage and three upload counters to the upload-result fields it inherits.
 * Each value has a plain getter and setter that store it with no checks.
 */
package com.hihonor.intelligent.mlm.result;

/**
 * 查看文档状态接口返回结果
 */
public class CheckDocumentStatusResult extends UploadDocumentResult {
    private int predictParseTime; //预测解析耗时(ms)
    private float predictProcessPercent; //预测解析进度百分比
    /**
     * The three counters are independent fields, and nothing here relates uploadCount,
     * uploadSuccessCount and uploadLimit to one another.
     */
    private int uploadCount; //已上传文件数
    private int uploadLimit; //上传文件上限
    private int uploadSuccessCount; //上传成功的文件数量

    public int getPredictParseTime() {
        return predictParseTime;
    }

    public float getPredictProcessPercent() {
        return predictProcessPercent;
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
