/*
 * Resolves host names to cache entries, combining the system resolver with a configurable ordered
 * list of network resolvers. resolve serves from the DnsCache when it can, refreshes stale entries
 * in the background, and resolves misses synchronously under a per-host lock. preload resolves a
 * batch on a worker thread. Settings arrive through setConfig into volatile fields, which the
 * lookup methods copy into locals so that one lookup sees one resolver list and one whitelist.
 * Resolver outcomes and answered queries are reported to the configured listeners on a pool
 * thread.
 */
package com.hihonor.hm.httpdns;

import cache.CacheEntry;
import com.hihonor.hm.httpdns.HttpDns.Config;
import com.hihonor.hm.httpdns.data.cache.DnsCache;
import com.hihonor.hm.httpdns.utils.HttpDnsLog;
import com.hihonor.hm.httpdns.utils.ThreadPools;
import dns2.CacheStrategy;
import dns2.DnsResolver;
import dns2.LocalDnsResolver;
import dns3.DnsEvent;
import dns3.DnsEventDispatcher;
import dns3.DnsEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 域名解析管理类
 */
public class DnsManager {

    private static final String TAG = "DnsManager";

    // 本地解析解析器
    private final LocalDnsResolver localResolver = new LocalDnsResolver();

    // DNS缓存
    private final DnsCache dnsCache;

    // 是否优先使用网络解析器
    private volatile boolean asyncEnabled = false;

    // 服务监听器列表
    private volatile List<DnsEventListener> services;

    // 网络解析器列表
    private volatile List<DnsResolver> resolvers;

    // 域名白名单
    private volatile List<String> hostWhitelist;

    // 自定义TTL配置
    private volatile long cacheTtl;

    // 缓存相关配置
    private volatile CacheStrategy cacheConfig;

    // 当前配置
    private volatile Config config;

    // 正在刷新的域名列表
    private final Collection<String> refreshingHosts = Collections.synchronizedSet(new HashSet<>(8));

    // Host对应Lock的映射，不同域名可以同时进行
    private final ConcurrentHashMap<String, ReentrantLock> hostLocks = new ConcurrentHashMap<>(8);

    /**
     * The cache is fixed for the manager's lifetime. Until setConfig runs, there are no resolvers,
     * listeners, whitelist or TTL override, so only the system resolver is used and nothing is
     * reported.
     */
    DnsManager(DnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }

    /**
     * 检查Host是否在白名单列表中
     *
     * @param host 域名
     */
    private boolean isWhitelisted(List<String> whitelist, String host) {
        // A null or empty whitelist allows every host; otherwise only exact matches in the list
        // are allowed.
        return whitelist == null || whitelist.size() == 0 || whitelist.contains(host);
    }

    /**
     * 查询指定域名
     *
     * @param isAsync 是否优先使用网络解析器
     * @param host 域名
     * @return 查询结果
     */
    private CacheEntry lookupInOrder(boolean isAsync, String host) {
        // Snapshot the volatile settings once so a concurrent setConfig cannot change them between
        // the two attempts.
        List<DnsResolver> resolvers = this.resolvers;
        List<String> whitelist = this.hostWhitelist;
        CacheEntry cacheEntry;
        // Example: with isAsync true and every network resolver failing, the system resolver still
        // answers. With false, the network resolvers are consulted only after the system resolver
        // returns null.
        if (isAsync) {
            // 先网络解析，失败后本地解析
            cacheEntry = lookupResolvers(resolvers, whitelist, host);
            if (cacheEntry == null) {
                cacheEntry = lookupLocal(host);
            }
        } else {
            // 先本地解析，失败后网络解析
            cacheEntry = lookupLocal(host);
            if (cacheEntry == null) {
                cacheEntry = lookupResolvers(resolvers, whitelist, host);
            }
        }
        return cacheEntry;
    }

    /**
     * 使用本地DNS解析器解析
     *
     * @param host 域名
     * @return 解析结果
     */
    private CacheEntry lookupLocal(String host) {
        CacheEntry entry = localResolver.lookup(host);
        if (entry != null) {
            // Read the volatile TTL once. For example, a Config built with setTtl(5, MINUTES)
            // gives 300, so the entry is rebuilt to live 300 seconds; 0 keeps the resolver's own
            // value.
            long ttl = cacheTtl;
            if (ttl > 0L) {
                entry = entry.toBuilder().setTtlSeconds(ttl).build();
            }
            // 上报成功
            report(DnsEvent.DNS_SERVICE_SUCCESS, entry);
        } else {
            // A failure is still reported, using an entry built from just the host and the
            // resolver's query type.
            report(DnsEvent.DNS_SERVICE_FAILURE, CacheEntry.create(host, localResolver.getQueryType()));
        }
        return entry;
    }

    /**
     * 使用网络解析器解析
     *
     * @param resolvers 网络解析器列表
     * @param whitelist 域名白名单列表
     * @param host 域名
     * @return 解析结果
     */
    private CacheEntry lookupResolvers(List<DnsResolver> resolvers,
            List<String> whitelist, String host) {
        // Hosts not on the whitelist skip every network resolver without a failure report;
        // lookupInOrder may still fall back to the system resolver for them.
        if (!isWhitelisted(whitelist, host)) {
            HttpDnsLog.logVerbose(TAG, "The host: " + host + " is not on whitelist.");
            return null;
        }
        CacheEntry entry = null;
        if (resolvers != null) {
            // Resolvers are tried in list order and the first non-null answer wins. Each miss
            // before it is reported as a failure for that resolver's query type. The result is
            // null when the list is null or every resolver misses.
            for (DnsResolver resolver : resolvers) {
                entry = resolver.lookup(host);
                if (entry != null) {
                    long ttl = cacheTtl;
                    if (ttl > 0L) {
                        entry = entry.toBuilder().setTtlSeconds(ttl).build();
                    }
                    // 上报成功
                    report(DnsEvent.DNS_SERVICE_SUCCESS, entry);
                    break;
                } else {
                    report(DnsEvent.DNS_SERVICE_FAILURE,
                            CacheEntry.create(host, resolver.getQueryType()));
                }
            }
        }
        return entry;
    }

    /**
     * domain analysis：local DNS interface for analyzing domain names based on different priorities
     *
     * @param isAsync whether network resolvers are tried first
     * @param hosts domain name list
     */
    private List<CacheEntry> resolveBatch(boolean isAsync, List<String> hosts) {
        // In network-first mode, the system resolver is used only when network resolution yields
        // nothing at all, and lookupLocalBatch's list, possibly empty, is then returned.
        List<DnsResolver> resolvers = this.resolvers;
        List<String> whitelist = this.hostWhitelist;
        List<CacheEntry> entries = null;
        if (isAsync) {
            // 网络解析优先
            List<CacheEntry> cacheEntries = lookupResolversBatch(resolvers, whitelist, hosts);
            if (cacheEntries == null || cacheEntries.size() == 0) {
                // 本地查询
                cacheEntries = lookupLocalBatch(hosts);
                if (cacheEntries != null) {
                    return cacheEntries;
                }
            } else {
                return cacheEntries;
            }
        } else {
            // 本地解析优先
            List<CacheEntry> localEntries = lookupLocalBatch(hosts);
            // In local-first mode, the network is consulted only when the system resolver answered
            // no host. For hosts [a, b] where only a resolves locally, [a] is returned and b is
            // never sent to a network resolver.
            if (localEntries.size() == 0) {
                // 本地一条记录都没有查询到，使用网络解析器查询
                entries = lookupResolversBatch(resolvers, whitelist, hosts);
            } else {
                return localEntries;
            }
        }
        return entries;
    }

    /**
     * 使用本地DNS解析器解析所有域名
     *
     * @param hosts 域名列表
     * @return 解析结果
     */
    private List<CacheEntry> lookupLocalBatch(List<String> hosts) {
        // Entries without tags count as failed hosts: they are reported as failures and left out,
        // so the result holds only answered hosts and may be empty.
        List<CacheEntry> subEntries = localResolver.lookupAll(hosts);
        List<CacheEntry> entries = new ArrayList<>(subEntries.size());
        if (subEntries.size() > 0) {
            for (CacheEntry subEntry : subEntries) {
                if (subEntry.hasTags()) {
                    long ttl = cacheTtl;
                    if (ttl > 0L) {
                        subEntry = subEntry.toBuilder().setTtlSeconds(ttl).build();
                    }
                    // 上报成功
                    report(DnsEvent.DNS_SERVICE_SUCCESS, subEntry);
                    entries.add(subEntry);
                } else {
                    report(DnsEvent.DNS_SERVICE_FAILURE, subEntry);
                }
            }
        }
        return entries;
    }

    /**
     * 使用网络解析器解析所有域名
     *
     * @param resolvers 网络解析器
     * @param whitelist 白名单
     * @param hosts 域名列表
     * @return 解析结果
     */
    private List<CacheEntry> lookupResolversBatch(List<DnsResolver> resolvers,
            List<String> whitelist, List<String> hosts) {
        if (resolvers != null) {
            // filterWhitelist behaves differently from isWhitelisted: a non-null empty whitelist
            // removes every host, so the batch returns null and no network resolver is called.
            List<String> filterHosts = filterWhitelist(whitelist, hosts);
            if (filterHosts == null || filterHosts.size() == 0) {
                return null;
            }
            for (DnsResolver resolver : resolvers) {
                List<CacheEntry> subEntries = resolver.lookupAll(filterHosts);
                // The first resolver that returns any entries ends the search, even if some of
                // those entries have no tags. Hosts it could not answer are reported as failures
                // and are not retried on later resolvers.
                if (subEntries.size() > 0) {
                    List<CacheEntry> entries = new ArrayList<>(subEntries.size());
                    for (CacheEntry entry : subEntries) {
                        if (entry.hasTags()) {
                            long ttl = cacheTtl;
                            if (ttl > 0L) {
                                entry = entry.toBuilder().setTtlSeconds(ttl).build();
                            }
                            entries.add(entry);
                            // 成功后上报
                            report(DnsEvent.DNS_SERVICE_SUCCESS, entry);
                        } else {
                            report(DnsEvent.DNS_SERVICE_FAILURE, entry);
                        }
                    }
                    // 成功直接跳出遍历
                    return entries;
                } else {
                    // An empty answer counts as a failure for every filtered host, and the next
                    // resolver is tried; if all resolvers return empty, the method returns null.
                    for (String host : filterHosts) {
                        report(DnsEvent.DNS_SERVICE_FAILURE,
                                CacheEntry.create(host, resolver.getQueryType()));
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取指定域名的锁，不存在时创建
     *
     * @param host 域名
     * @return 锁
     */
    private synchronized ReentrantLock getHostLock(String host) {
        // Synchronized so two threads asking for a new host get the same lock instance. Locks are
        // never removed, so the map keeps one lock per distinct host seen.
        ReentrantLock lock = hostLocks.get(host);
        if (lock == null) {
            HttpDnsLog.logDebug(TAG, "The host: " + host + " lock is null, create new one.");
            // 锁不存在，自动进行创建
            lock = new ReentrantLock();
            hostLocks.put(host, lock);
        }
        return lock;
    }

    /**
     * 上报数据：async report data to processor by threadPool
     *
     * @param event event type
     * @param entry cache
     */
    private void report(DnsEvent event, CacheEntry entry) {
        // When no listeners are configured, nothing is reported. Otherwise dispatch is handed to
        // the report pool, so listener work does not run on the lookup thread.
        if (services == null) {
            return;
        }
        ThreadPools.getInstance().submitReportTask(DnsEventDispatcher.create(event, entry, services, null));
    }

    private List<String> filterWhitelist(List<String> whitelist, List<String> hosts) {
        if (hosts == null) {
            return null;
        }
        // Both lists are copies of hosts, so the caller's list is untouched. retainAll keeps hosts
        // in their original order, duplicates included, and a null whitelist keeps them all.
        List<String> filterHosts = new ArrayList<>(hosts);
        List<String> removeHosts = new ArrayList<>(hosts);
        if (whitelist != null) {
            filterHosts.retainAll(whitelist);
            removeHosts.removeAll(whitelist);
            if (removeHosts.size() > 0) {
                HttpDnsLog.logVerbose(TAG, "Found host is not on whitelist, such as: " + removeHosts);
            }
        }
        return filterHosts;
    }

    /**
     * 解析指定域名
     *
     * @param host 域名
     * @param callback 解析回调接口
     * @return 解析结果
     */
    public CacheEntry resolve(String host, HttpDns.ResolveCallback callback) {
        // A null host resolves to null without touching the cache or reporting anything.
        if (host == null) {
            return null;
        }
        // Captured now so the background refresh uses the mode in effect when resolve was called,
        // not a value from a later setConfig.
        final boolean isAsync = asyncEnabled;
        DnsCache dnsCache = this.dnsCache;
        CacheEntry cacheEntry = dnsCache.getByHost(host);
        if (cacheEntry != null) {
            // A stale entry is still returned at once. The refresh runs off this thread, and only
            // a lock holder that finds no refresh pending submits one.
            if (cacheEntry.needsRefresh()) {
                ReentrantLock lock = getHostLock(host);
                // tryLock never blocks: if another thread holds the host lock, for example during
                // a synchronous miss lookup, this call skips the refresh check.
                if (lock.tryLock()) {
                    HttpDnsLog.logDebug(TAG, "The host: " + host + " cache is need update at thread " + Thread.currentThread().getName());
                    // 缓存过期了，加入更新队列，异步刷新：self-check DNS when obtain from the cache
                    if (!refreshingHosts.contains(host)) {
                        HttpDnsLog.logDebug(TAG, "The host: " + host + " addon refreshing host list at thread " + Thread.currentThread().getName() + ", wait for execute.");
                        // The host is marked before the task is submitted and cleared by the task,
                        // so later stale hits during the refresh do not queue duplicates. A failed
                        // refresh leaves the old entry cached.
                        refreshingHosts.add(host);
                        // 执行异步查询
                        ThreadPools.getInstance().submitHttpTask(() -> {
                            CacheEntry newCacheEntry = lookupInOrder(isAsync, host);
                            if (newCacheEntry != null) {
                                // 成功保存到缓存中
                                dnsCache.saveAll(Collections.singletonList(newCacheEntry));
                            }
                            // 从刷新队列中移除
                            refreshingHosts.remove(host);
                        });
                    } else {
                        HttpDnsLog.logDebug(TAG, "The host: " + host + " is refreshing cache, can do noting at current thread.");
                    }
                    lock.unlock();
                } else {
                    HttpDnsLog.logDebug(TAG, "The host: " + host + " is refreshing, get lock fail, and do nothing at current thread.");
                }
            }
            HttpDnsLog.logDebug(TAG, "The host: " + host + " result from cache. ");
            // 上报结果
            report(DnsEvent.ANALYSIS, cacheEntry);
            return cacheEntry;
        } else {
            // 加锁同步获取最新解析结果
            ReentrantLock lock = getHostLock(host);
            // A blocking lock makes concurrent misses for one host resolve only once: the cache is
            // re-read inside the lock, so threads that waited find the entry saved by the first.
            lock.lock();
            try {
                cacheEntry = dnsCache.getByHost(host);
                if (cacheEntry == null) {
                    cacheEntry = lookupInOrder(isAsync, host);
                    if (cacheEntry != null) {
                        dnsCache.saveAll(Collections.singletonList(cacheEntry));
                    }
                }
            } finally {
                lock.unlock();
            }
            // When every resolver fails, nothing is cached or reported and null is returned, so
            // the next call tries again.
            if (cacheEntry != null) {
                // 上报结果
                report(DnsEvent.ANALYSIS, cacheEntry);
                return cacheEntry;
            }
        }
        return null;
    }

    /**
     * 优先使用指定ips解析指定域名
     *
     * @param host 待解析域名
     * @param sourceIps 需优先使用的ip地址列表
     * @return 操作结果，true：成功，false：失败
     */
    public boolean preferIps(String host, List<String> sourceIps) {
        DnsCache dnsCache = this.dnsCache;
        CacheEntry cacheEntry = dnsCache.getByHost(host);
        if (cacheEntry == null) {
            HttpDnsLog.logWarn(TAG, "Cache is not host:'" + host + "', ignore operation.");
            return false;
        } else {
            try {
                // 当前的ip列表
                List<String> networkIps = cacheEntry.getTags();
                // 实际的ips集合
                Set<String> readlityIps = new LinkedHashSet<>(sourceIps);
                // Example: preferred [A, B] with cached [B, C] becomes [A, B, C], because the
                // LinkedHashSet keeps first positions and drops the repeated B.
                if (networkIps != null && !networkIps.isEmpty()) {
                    // 缓存中的ip追加在指定ip之后
                    readlityIps.addAll(networkIps);
                }
                // 更新到最新的缓存中
                CacheEntry newCacheEntry =
                        cacheEntry.toBuilder().setTags(new ArrayList<>(readlityIps)).build();
                // Any exception, including one from a null sourceIps, is caught and reported as
                // false.
                dnsCache.saveAll(Collections.singletonList(newCacheEntry));
                HttpDnsLog.logDebug(TAG, "Dns cache refresh success. Special ips move to first.");
                return true;
            } catch (Exception e) {
                HttpDnsLog.logVerbose(TAG, "PreferIpsFirst error, so return false. cause is: " + e.getMessage());
                return false;
            }
        }
    }

    /**
     * preload hosts: request network to analysis domain names and write to cache
     *
     * @param hosts domain name
     */
    void preload(String[] hosts) {
        // Returns immediately; resolution and saving happen on the HTTP pool.
        if (hosts == null || hosts.length == 0) {
            HttpDnsLog.logVerbose(TAG, "Preload fail because hosts is null");
            return;
        }
        final DnsCache dnsCache = this.dnsCache;
        ThreadPools.getInstance().submitHttpTask(() -> {
            // asyncEnabled is read when the task runs, unlike resolve, which captures it at call
            // time. Arrays.asList wraps hosts as a fixed-size view of the array.
            List<CacheEntry> newCacheEntries = resolveBatch(asyncEnabled, Arrays.asList(hosts));
            // Only successful entries are saved, and each is reported as an analysis event; a null
            // or empty batch leaves the cache unchanged.
            if (newCacheEntries != null && newCacheEntries.size() > 0) {
                // 成功保存到缓存中
                dnsCache.saveAll(newCacheEntries);
                // 进行结果上报
                for (CacheEntry newCacheEntry : newCacheEntries) {
                    report(DnsEvent.ANALYSIS, newCacheEntry);
                }
            }
        });
    }

    /**
     * set httpDns config
     *
     * @param config httpDns basic config
     */
    public synchronized void setConfig(Config config) {
        // Synchronized only against other setConfig calls. Each field is volatile, so lookups pick
        // up the new values one field at a time.
        asyncEnabled = config.isEnabled();
        config.getReportConfig();
        services = config.getServices();
        resolvers = config.getResolvers();
        hostWhitelist = config.getHostWhitelist();
        cacheTtl = config.getTtl();
        cacheConfig = config.getCacheConfig();
        this.config = config;
    }
}
