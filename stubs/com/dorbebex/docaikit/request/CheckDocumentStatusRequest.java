package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;

/**
 * Stand-in for the doc AI kit's document status query (the kit is not in the tree): which
 * uploaded document of which context.
 */
public class CheckDocumentStatusRequest extends BaseHeaderRequest {
    private String contextId;
    private String resourceId;
    private Endpoint endpoint;

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
