/*
 * Carries the context ID to clear and an Endpoint for the clearContext call, on top of the
 * BaseHeaderRequest fields. Both stay null unless set, and neither is checked.
 */
package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;

public class ClearContextRequest extends BaseHeaderRequest {

    private String contextId;

    private Endpoint endpoint;

    public String getContextId() {
        return contextId;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
