package com.dorbebex.docaikit.ability.fulltranslation.request;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.request.BaseUploadFileRequest;

/**
 * 全文翻译提交任务请求
 *
 */
public class FullTranslateStartRequest extends BaseUploadFileRequest {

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
     * 节点信息
     */
    private Endpoint endpoint;

    /**
     * Get dst language
     *
     * @return Dst language
     */
    public String getDstLanguage() {
        // Sent as the dstLanguage form field on upload.
        return dstLanguage;
    }

    /**
     * Get endpoint
     *
     * @return Endpoint
     */
    public Endpoint getEndpoint() {
        // Overwritten by FullTranslationAbilityImpl before upload; the form field is built from
        // the impl's own endpoint.
        return endpoint;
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
        // Sent as the type form field on upload; DEFAULT_TYPE is not applied when this is null.
        return type;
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
     * Set endpoint
     *
     * @param endpoint Endpoint
     */
    public void setEndpoint(Endpoint endpoint) {
        // Any value set here is replaced when the upload is sent.
        this.endpoint = endpoint;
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
        this.type = type;
    }

}
