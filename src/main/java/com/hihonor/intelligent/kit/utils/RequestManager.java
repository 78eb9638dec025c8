/*
 * Keeps a process-wide registry from request keys to arbitrary objects. It holds at most 60
 * entries, and the oldest inserted entry is evicted first. Every read and write locks on the map
 * itself, and the single instance is created lazily on first use.
 */
package com.hihonor.intelligent.kit.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求Manager
 *
 */
public class RequestManager {
    private static final int MAX_SIZE = 60;

    private static RequestManager instance;

    private final LinkedHashMap<String, Object> requestMap;

    private RequestManager() {
        // removeEldestEntry runs after each put, and the map keeps insertion order, so the 61st
        // distinct key evicts the first one inserted; putting an existing key does not move it.
        requestMap = new LinkedHashMap<String, Object>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
                return size() > MAX_SIZE;
            }
        };
    }

    /**
     * RequestManager单例
     *
     * @return instance
     */
    public static RequestManager getInstance() {
        // Checks before and after taking the class lock, so only the first caller creates the
        // instance.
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
     * 检测requestMap是否有特定key
     *
     * @param key key
     * @return result
     */
    public boolean containsKey(String key) {
        // Null or empty keys return false without locking; get, put and remove do no such check.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (requestMap) {
            return requestMap.containsKey(key);
        }
    }

    /**
     * 从requestMap获取对象
     *
     * @param key key
     * @return 对象
     */
    public Object get(String key) {
        synchronized (requestMap) {
            return requestMap.get(key);
        }
    }

    /**
     * 存放对象
     *
     * @param key    对象对应的key
     * @param object 存放的对象
     */
    public void put(String key, Object object) {
        synchronized (requestMap) {
            requestMap.put(key, object);
        }
    }

    /**
     * 移除特定key的对象
     *
     * @param key key
     * @return 请求对象
     */
    public Object remove(String key) {
        synchronized (requestMap) {
            return requestMap.remove(key);
        }
    }
}
