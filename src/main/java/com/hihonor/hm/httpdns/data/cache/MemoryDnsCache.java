/*
 * Keeps DNS entries in a process-wide in-memory map, storing a copy of each saved entry flagged as
 * cached.
 */
package com.hihonor.hm.httpdns.data.cache;

import cache.CacheEntry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryDnsCache implements DnsCache {
    /**
     * Keyed by each entry's getKey(), so getByHost finds an entry only when that key equals the
     * host string; ConcurrentHashMap rejects null keys.
     */
    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();

    private static class DnsCacheHolder {
        private static final MemoryDnsCache instance = new MemoryDnsCache();
    }

    public static MemoryDnsCache getInstance() {
        return DnsCacheHolder.instance;
    }

    private MemoryDnsCache() {

    }

    @Override
    public void saveAll(List<CacheEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        for (CacheEntry entry : entries) {
            // A later entry with the same key replaces the earlier one.
            CacheEntry copy = entry.toBuilder().setCached(true).build();
            this.entries.put(copy.getKey(), copy);
        }
    }

    @Override
    public CacheEntry getByHost(String host) {
        return entries.get(host);
    }

}
