/*
 * Adds one translateType string to the fields inherited from CommonRequest and stores whatever
 * value the setter receives, without checks.
 */
package com.dorbebex.docaikit.request;

public class SupportLanguageRequest extends CommonRequest {
    private String translateType;

    public SupportLanguageRequest() {
    }

    public String getTranslateType() {
        return this.translateType;
    }

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }
}
