package com.hihonor.awareness.client.serviceInterface;

import java.io.Serializable;

/**
 * Stand-in for the awareness service client's fence (the awareness SDK is not in the tree): the
 * condition a registered request watches, named by its key (v()), which the service hands back in
 * the broadcast of a fence that fires.
 */
public abstract class AwarenessFence implements Serializable {
    private final String key;

    protected AwarenessFence(String key) {
        this.key = key;
    }

    public String v() {
        return key;
    }
}
