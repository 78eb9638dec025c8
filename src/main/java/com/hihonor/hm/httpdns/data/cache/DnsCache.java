/*
 * Contract shared by the memory and database caches: bulk save and lookup by host.
 */
package com.hihonor.hm.httpdns.data.cache;

import cache.CacheEntry;

import java.util.List;

public interface DnsCache {

    void saveAll(List<CacheEntry> entries);

    CacheEntry getByHost(String host);
}
