package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;
import java.util.List;

/**
 * Stand-in for the intelligent voice kit's text translation request (the kit is not in the tree): the texts and the
 * source and target languages.
 */
public class TextTranslateRequest extends CommonRequest {
    private List<String> texts;
    private String srcLanguage;
    private String dstLanguage;

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }
}
