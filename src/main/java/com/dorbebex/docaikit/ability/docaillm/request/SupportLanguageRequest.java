/*
 * Adds a single translateType string to CommonRequest; it stays null until setTranslateType is
 * called, and no value is checked.
 */
package com.dorbebex.docaikit.ability.docaillm.request;

import com.dorbebex.docaikit.request.CommonRequest;

public class SupportLanguageRequest extends CommonRequest {

    private String translateType;

    public String getTranslateType() {
        return translateType;
    }

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }
}
