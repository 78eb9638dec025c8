package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;

/**
 * Stand-in for the doc AI kit's plain request base (the kit is not in the tree): the endpoint
 * that goes in the body.
 */
public class CommonRequest {
    private Endpoint endpoint;

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
