package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's request base (the kit is not in the tree): the
 * endpoint that goes in the body of every request.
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
