package com.dorbebex.docaikit.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the doc AI kit's per-call parameters (the kit is not in the tree): the endpoint and
 * the auth headers that a wrapper hands to the ability it builds.
 */
public class RequestParams {
    private Endpoint endpoint;

    private Map<String, String> headers = new HashMap<>();

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
