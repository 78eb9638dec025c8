/*
 * Stand-in for the intelligent voice kit's SupportLanguageRequest (outside code, not in the tree): asks which languages
 * a kind of translation (its translate type) supports.
 */
package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.bean.CommonRequest;

public class SupportLanguageRequest extends CommonRequest {
    private String translateType;

    public String getTranslateType() {
        return translateType;
    }

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }
}
