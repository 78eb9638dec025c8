/*
 * Persists DNS cache entries through the shared DnsDao, which is opened once when the lazily
 * created singleton is built. Saving inserts or updates each entry in turn, and a host lookup is a
 * one-element batch query.
 */
package com.hihonor.hm.httpdns.data.cache;

import android.content.Context;

import cache.CacheEntry;
import app.dns.DnsDao;

import java.util.Collections;
import java.util.List;

public class DatabaseDnsCache implements DnsCache {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile DatabaseDnsCache instance;

    /**
     * Only the first caller's context opens the DAO; contexts passed on later calls are ignored.
     */
    public static DatabaseDnsCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseDnsCache.class) {
                if (instance == null) {
                    instance = new DatabaseDnsCache(context);
                }
            }
        }
        return instance;
    }

    DatabaseDnsCache(Context context) {
        DnsDao.getInstance().open(context);
    }

    @Override
    public synchronized void saveAll(List<CacheEntry> entryList) {
        if (entryList == null || entryList.size() <= 0) {
            return;
        }
        for (CacheEntry entry : entryList) {
            DnsDao.getInstance().insertOrUpdate(entry);
        }
    }

    @Override
    public CacheEntry getByHost(String host) {
        // Wraps the host in a one-element list and returns the first row, or null when no row
        // matches.
        List<CacheEntry> result = queryByHosts(Collections.singletonList(host));
        if (result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public List<CacheEntry> queryByHosts(List<String> hosts) {
        return DnsDao.getInstance().queryByHosts(hosts.toArray(new String[0]));
    }

}
