package com.dorbebex.docaikit.ability.fulltranslation.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * 全文翻译任务-提交翻译返回结果
 *
 */
public class FullTranslateStartResult extends ExecuteResult {
    /**
     * 请求标识
     */
    private String requestId;


    /**
     * 是否成功
     */
    private String success;

    /**
     * 源语言
     */
    private String srcLanguage;

    /**
     * 目标语言
     */
    private String dstLanguage;


    /**
     * Get dst language
     *
     * @return Dst language
     */
    public String getDstLanguage() {
        return dstLanguage;
    }

    /**
     * Get request id
     *
     * @return Request id
     */
    public String getRequestId() {
        // Pass this to FullTranslateStartQueryRequest.setRequestId to poll the task.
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
    public String getSuccess() {
        // A String here, not a boolean as in FullTranslateQueryResult, so callers must compare its
        // text; it is null when the field is absent.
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
    public void setSuccess(String success) {
        // Kept as the raw string from the response, with no parsing.
        this.success = success;
    }
}
