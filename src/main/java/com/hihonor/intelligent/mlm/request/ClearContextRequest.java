/*
 * Request bean for clearContext. It carries an endpoint and a context id alongside the inherited
 * header fields. Both fields start null and change only through the setters.
 */
package com.hihonor.intelligent.mlm.request;

import com.hihonor.intelligent.bean.Endpoint;

public class ClearContextRequest extends BaseMlmHeaderRequest {
    private Endpoint endpoint;
    private String contextId;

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
