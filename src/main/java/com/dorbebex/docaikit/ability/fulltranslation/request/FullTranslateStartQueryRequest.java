package com.dorbebex.docaikit.ability.fulltranslation.request;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.request.BaseHeaderRequest;

/**
 * 全文翻译查询，请求体
 *
 */
public class FullTranslateStartQueryRequest extends BaseHeaderRequest {
    /**
     * 请求标识
     */
    private String requestId;

    /**
     * 源语言
     */
    private String srcLanguage;

    /**
     * 目标语言
     */
    private String dstLanguage;

    /**
     * 类型
     */
    private String type;


    /**
     * Endpoint
     */
    private Endpoint endpoint;

    /**
     * Get dest language
     *
     * @return Dest language
     */
    public String getDstLanguage() {
        // May be null; the query request copies no default.
        return dstLanguage;
    }

    /**
     * Get endpoint
     *
     * @return Endpoint
     */
    public Endpoint getEndpoint() {
        // Overwritten by FullTranslationAbilityImpl before the request is serialized.
        return endpoint;
    }

    /**
     * Get request id
     *
     * @return Request id
     */
    public String getRequestId() {
        // Identifies the task to query; the start call returns it in FullTranslateStartResult.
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
     * Get type
     *
     * @return 类型
     */
    public String getType() {
        return type;
    }

    /**
     * Set dest language
     *
     * @param dstLanguage Dest language
     */
    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    /**
     * Set endpoint
     *
     * @param endpoint Endpoint
     */
    public void setEndpoint(Endpoint endpoint) {
        // Any value set by the caller is replaced when the query is sent.
        this.endpoint = endpoint;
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
     * Set type
     *
     * @param type 类型
     */
    public void setType(String type) {
        // Sent as a plain string with no check against a list of types.
        this.type = type;
    }
}
