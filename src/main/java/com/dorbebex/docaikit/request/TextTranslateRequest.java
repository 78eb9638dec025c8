/*
 * Holds a batch of source strings with source and target language strings on top of the
 * CommonRequest fields. The list is kept by reference, and no language value is checked.
 */
package com.dorbebex.docaikit.request;

import java.util.List;

public class TextTranslateRequest extends CommonRequest {
    private String dstLanguage;
    private List<String> src;
    private String srcLanguage;

    public TextTranslateRequest() {
    }

    public String getDstLanguage() {
        return this.dstLanguage;
    }

    public List<String> getSrc() {
        return this.src;
    }

    public String getSrcLanguage() {
        return this.srcLanguage;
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
