/*
 * Stand-in for the doc AI kit's RequestManager (outside code, not in the tree), the same registry as the intelligent
 * kit's RequestManager: running requests (an OkHttp Call or an event stream) by request id, at most 60.
 */
package com.dorbebex.docaikit.manager;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache request collection, save up to 60 service requests
 */
public class RequestManager {
    private static final int MAX_SIZE = 60;

    /**
     * Values are whatever the callers store, such as an OkHttp Call or a RealEventSource, so
     * callers must check the type before casting.
     */
    private final LinkedHashMap<String, Object> requestMap = new LinkedHashMap<String, Object>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            // Keeps at most 60 entries in insertion order; putting a 61st id evicts the oldest
            // one, whether or not that request has finished.
            return size() > MAX_SIZE;
        }
    };

    private static RequestManager instance = null;

    private RequestManager() {
    }

    /**
     * Get instance object
     */
    public static RequestManager getInstance() {
        // Creates the single shared instance on first use. The outer check skips locking once the
        // instance exists, and the inner check stops two threads from each creating one.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does the request exist
     *
     * @param id Request Id
     */
    public boolean containsKey(String id) {
        // Null or empty ids are rejected before locking, so this check never reaches the map.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        synchronized (requestMap) {
            return requestMap.containsKey(id);
        }
    }

    /**
     * Get request content
     *
     * @param id Request Id
     */
    public Object get(String id) {
        // Every access goes through the map's own lock, because stream callbacks may add and
        // remove entries from other threads.
        synchronized (requestMap) {
            return requestMap.get(id);
        }
    }

    /**
     * Save request content
     *
     * @param id Request Id
     */
    public void put(String id, Object request) {
        // Putting an id that is already present replaces its value and keeps its original position
        // in the eviction order.
        synchronized (requestMap) {
            requestMap.put(id, request);
        }
    }

    /**
     * Remove request
     *
     * @param id Request Id
     */
    public Object remove(String id) {
        // Returns null if the id was never stored or has already been evicted.
        synchronized (requestMap) {
            return requestMap.remove(id);
        }
    }
}
