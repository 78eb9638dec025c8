package com.hihonor.awareness.client.serviceInterface;

/**
 * Stand-in for the awareness service client's fence (the awareness SDK is not in the tree): the
 * condition a registered request watches, named by its key.
 */
public abstract class AwarenessFence {
    private final String key;

    protected AwarenessFence(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
