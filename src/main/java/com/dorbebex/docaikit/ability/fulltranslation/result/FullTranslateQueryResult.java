package com.dorbebex.docaikit.ability.fulltranslation.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * 全文翻译任务-查询结果
 *
 */
public class FullTranslateQueryResult extends ExecuteResult {
    /**
     * 请求标识
     */
    private String requestId;


    /**
     * md5
     */
    private String md5;


    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 源语言
     */
    private String srcLanguage;

    /**
     * 目标语言
     */
    private String dstLanguage;

    /**
     * 翻译结果文件
     */
    private String file;


    /**
     * Get dst language
     *
     * @return Dst language
     */
    public String getDstLanguage() {
        // Filled from the query response; null if the service leaves it out.
        return dstLanguage;
    }

    /**
     * Get file
     *
     * @return File
     */
    public String getFile() {
        // Holds the translated document as the service returns it, as a string; it is null until
        // the task is finished or when the response leaves it out.
        return file;
    }

    /**
     * Get md5
     *
     * @return Md5
     */
    public String getMd5() {
        // Filled from the response with no check against the file contents.
        return md5;
    }

    /**
     * Get request id
     *
     * @return Request id
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     * Get src language
     *
     * @return Src language
     */
    public String getSrcLanguage() {
        return srcLanguage;
    }

    /**
     * Get success
     *
     * @return Success
     */
    public boolean isSuccess() {
        // A primitive boolean, so a response with no success field reads as false. This differs
        // from FullTranslateStartResult, where the field is a String.
        return success;
    }

    /**
     * Set dst language
     *
     * @param dstLanguage Dst language
     */
    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    /**
     * Set file
     *
     * @param file File
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Set md5
     *
     * @param md5 Md5
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Set request id
     *
     * @param requestId Request id
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Set src language
     *
     * @param srcLanguage Src language
     */
    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    /**
     * Set success
     *
     * @param success Success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
