/*
 * Carries a PPT event as two strings, eventType and response, on top of the request identifiers
 * inherited from VerifiableExecuteResult. toString prints only these two fields, so the inherited
 * identifiers are left out of its output.
 */
package com.dorbebex.docaikit.result;

/**
 * WpsPPTKitResult
 */
public class WpsPPTKitResult extends VerifiableExecuteResult {
    private String eventType;
    private String response;

    public String getEventType() {
        return eventType;
    }

    public String getResponse() {
        return response;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "WpsPPTKitResult{"
            + "response='" + response + '\''
            + ", eventType='" + eventType + '\''
            + '}';
    }
}
