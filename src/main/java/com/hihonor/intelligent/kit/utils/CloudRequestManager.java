package com.hihonor.intelligent.kit.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide store of cloud requests, capped at MAX_SIZE entries. Every map access locks on the
 * map itself.
 */
public class CloudRequestManager {
    private static final int MAX_SIZE = 60;

    /**
     * The map keeps insertion order, so eviction drops the oldest put. The 61st distinct key
     * removes the first one. Putting an existing key again keeps its old position.
     */
    private final LinkedHashMap<String, Object> requestMap = new LinkedHashMap<String, Object>(){
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return this.size() > MAX_SIZE;
        }
    };

    private CloudRequestManager() {
    }

    public static CloudRequestManager getInstance() {
        if (instance == null) {
            synchronized (CloudRequestManager.class) {
                if (instance == null) {
                    instance = new CloudRequestManager();
                }
            }
        }
        return instance;
    }

    private static CloudRequestManager instance;

    public boolean containsKey(String key) {
        // A null or empty key always reports absent and never takes the lock.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (requestMap) {
            return requestMap.containsKey(key);
        }
    }

    public Object get(String key) {
        synchronized (requestMap) {
            return requestMap.get(key);
        }
    }

    public void put(String key, Object item) {
        synchronized (requestMap) {
            requestMap.put(key, item);
        }
    }

    public Object remove(String key) {
        synchronized (requestMap) {
            return requestMap.remove(key);
        }
    }
}
