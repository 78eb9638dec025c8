/*
 * Request body for text translation: source and destination language strings plus a list of source
 * strings, alongside whatever CommonRequest adds. translate sets the endpoint on it before Gson
 * serializes its fields.
 */
package com.dorbebex.docaikit.ability.texttranslation.request;

import com.dorbebex.docaikit.request.CommonRequest;

import java.util.List;

public class TextTranslateRequest extends CommonRequest {
    private String srcLanguage;

    private String dstLanguage;

    private List<String> src;

    public String getDstLanguage() {
        return dstLanguage;
    }

    public List<String> getSrc() {
        return src;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setSrc(List<String> src) {
        this.src = src;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }
}
