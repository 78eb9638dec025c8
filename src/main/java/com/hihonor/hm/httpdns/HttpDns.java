/*
 * Exposes a process-wide DNS entry point plus a factory for independent managers. The singleton
 * must be initialised once through init or initWithConfig. That call stores an application-level
 * context, builds a DnsManager over a database-backed cache with an in-memory fallback, and
 * applies an optional Config and preload list. applyConfig can later swap settings and preload
 * more hosts. Config holds final fields assembled by its Builder, and DnsManager copies them out
 * when setConfig is called.
 */
package com.hihonor.hm.httpdns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.hihonor.hm.httpdns.data.cache.DatabaseDnsCache;
import com.hihonor.hm.httpdns.data.cache.DnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryDnsCache;
import com.hihonor.hm.httpdns.utils.HostValidator;
import com.hihonor.hm.httpdns.utils.HttpDnsLog;

import dns2.CacheStrategy;
import dns2.DnsResolver;
import dns3.DnsConfig;
import dns3.DnsEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DNS服务接口类
 */
public class HttpDns {

    // 初始化状态
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Set by the first initWithConfig and overwritten by every create call, so getContext returns
     * the most recently supplied context.
     */
    private Context appContext;

    // DNS管理对象
    private DnsManager dnsManager;

    /**
     * DNS配置类，用于配置该SDK的基础DNS解析能力
     */
    public static class Config {

        // 是否优先使用网络解析器
        private final boolean enabled;

        // 服务监听器列表
        private final List<DnsEventListener> services;

        // 自定义DNS解析器列表
        private final List<DnsResolver> resolvers;

        // DNS缓存配置
        private final CacheStrategy cacheConfig;

        // 主机名白名单
        private final List<String> hostWhitelist;

        // 自定义TTL（秒）
        private final long ttl;

        /**
         * Fields take the builder's references directly, so lists such as resolvers stay shared
         * with the builder; adding to the builder after build also changes this Config.
         */
        private Config(Builder builder) {
            enabled = builder.enabled;
            services = builder.services;
            resolvers = builder.resolvers;
            hostWhitelist = builder.hostWhitelist;
            ttl = builder.ttl;
            cacheConfig = builder.cacheConfig;
        }

        /**
         * 上报配置，当前始终为空
         *
         * @return null
         */
        public DnsConfig getReportConfig() {
            return null;
        }

        public List<DnsEventListener> getServices() {
            return services;
        }

        public List<DnsResolver> getResolvers() {
            return resolvers;
        }

        public CacheStrategy getCacheConfig() {
            return cacheConfig;
        }

        public long getTtl() {
            return ttl;
        }

        public List<String> getHostWhitelist() {
            return hostWhitelist;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public static class Builder {

            // 是否网络解析优先
            private boolean enabled;

            // 事件上报监听器
            private List<DnsEventListener> services;

            // 自定义解析器列表
            private List<DnsResolver> resolvers;

            // 域名白名单
            private List<String> hostWhitelist;

            // 缓存配置
            private CacheStrategy cacheConfig;

            // 缓存TTL（秒）
            private long ttl;

            public Builder() {
            }

            /**
             * 配置事件上报监听器
             *
             * @param newListeners 监听器，可多个
             * @return Builder对象
             */
            public Builder addServices(DnsEventListener... newListeners) {
                // The list is created on first use, and repeated calls append to it, keeping
                // earlier listeners.
                if (services == null) {
                    services = new ArrayList<>();
                }
                services.addAll(Arrays.asList(newListeners));
                return this;
            }

            /**
             * 添加网络DNS服务提供者。如不设置服务提供者列表，则使用系统本地DNS查询。<p>
             * 网络DNS解析，首次解析顺序按设置的服务提供者列表位置顺序进行。如果首个解析失败，则按顺序尝试下一个解析。<p>
             * enabled为true时，所有设置的网络DNS服务提供者解析都失败，才会使用本地DNS解析。
             *
             * @param newResolver 新服务提供者
             * @return Builder 对象
             */
            public Builder addResolver(DnsResolver newResolver) {
                // A null resolver is ignored, so the list is either null or holds only non-null
                // resolvers.
                if (newResolver == null) {
                    return this;
                }
                if (resolvers == null) {
                    resolvers = new ArrayList<>();
                }
                resolvers.add(newResolver);
                return this;
            }

            public Config build() {
                return new Config(this);
            }

            /**
             * Replaces the whole list, dropping listeners added earlier with addServices; later
             * addServices calls append to the list given here.
             */
            public Builder setServices(List<DnsEventListener> services) {
                this.services = services;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            /**
             * Stored in whole seconds: setTtl(2, MINUTES) gives 120, while setTtl(500,
             * MILLISECONDS) truncates to 0, which DnsManager treats as no TTL override.
             */
            public Builder setTtl(long customTtl, TimeUnit timeUnit) {
                this.ttl = timeUnit.toSeconds(customTtl);
                return this;
            }

            public Builder setHostWhitelist(String[] hostList) {
                if (hostList == null) {
                    hostWhitelist = null;
                } else {
                    // Every host is checked before anything is stored, so one invalid entry throws
                    // and leaves the previous whitelist in place. A null array clears the
                    // whitelist, which lets every host through.
                    for (String host : hostList) {
                        if (!HostValidator.isValidHost(host)) {
                            throw new IllegalArgumentException("The host: [" + host + "] is invalid.");
                        }
                    }
                    // Arrays.asList gives a fixed-size view backed by the caller's array.
                    hostWhitelist = Arrays.asList(hostList);
                }
                return this;
            }

            /**
             * Copies every setting except the listeners, which start unset; the lists are shared,
             * not copied.
             */
            Builder(final Config config) {
                enabled = config.enabled;
                cacheConfig = config.cacheConfig;
                hostWhitelist = config.hostWhitelist;
                resolvers = config.resolvers;
                ttl = config.ttl;
            }
        }
    }

    /**
     * DNS解析回调
     */
    public static class ResolveCallback {
    }

    /**
     * The JVM initialises the holder class on the first getInstance call, giving one lazily
     * created instance without explicit locking.
     */
    static class InstanceHolder {

        @SuppressLint("StaticFieldLeak")
        private static final HttpDns INSTANCE = new HttpDns();

    }

    private HttpDns() {
    }


    /**
     * 获取DNS服务对象
     *
     * @return HttpDns
     */
    public static HttpDns getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 创建独立的DNS管理对象，并按需应用配置和预加载域名
     *
     * @param context context
     * @param config httpDns config
     * @param hosts need analysis host list
     * @return DnsManager
     */
    public static DnsManager create(Context context, Config config, String... hosts) {
        // 设置上下文
        getInstance().appContext = toAppContext(context);
        // Each call builds a new DnsManager separate from the singleton's and does not mark
        // HttpDns initialised. The cache is obtained through the same getInstance calls the
        // singleton uses.
        DnsCache cache = createDnsCache(getInstance().appContext);
        DnsManager manager = new DnsManager(cache);
        if (config != null) {
            manager.setConfig(config);
        }
        if (hosts != null && hosts.length > 0) {
            manager.preload(hosts);
        }
        return manager;
    }

    /**
     * Activity或Service转换为Application Context
     *
     * @param context Context
     * @return Context
     */
    private static Context toAppContext(Context context) {
        // App的Activity不能长时间持有，这里直接使用applicationContext
        if ((context instanceof Activity) || (context instanceof Service)) {
            // Activities and services are swapped for their application context; any other context
            // is kept as given.
            return context.getApplicationContext();
        }
        return context;
    }

    /**
     * 获取DNS缓存类
     *
     * @param context Context
     * @return DnsCache
     */
    private static DnsCache createDnsCache(Context context) {
        DnsCache dnsCache;
        // Any exception while obtaining the database cache, not only a database error, selects the
        // in-memory cache instead.
        try {
            // 优先数据缓存，除非出现数据库问题或异常
            dnsCache = DatabaseDnsCache.getInstance(context);
        } catch (Exception e) {
            HttpDnsLog.logVerbose("HttpDns", "[getDnsCache]:" + e.getMessage());
            // 兜底方案，使用SDK内存缓存
            dnsCache = MemoryDnsCache.getInstance();
        }
        return dnsCache;
    }

    /**
     * Check whether the initial value of initialized is false. If it is not, throw an exception
     */
    private void checkInitialized() {
        // Guards applyConfig, whose dnsManager is set only by the first initWithConfig.
        if (!initialized.get()) {
            throw new IllegalStateException("HttpDns is not initialized, call HttpDns.getInstance().init() first.");
        }
    }

    private void checkHost(String host) {
        // A null host passes this check; only non-null invalid names throw.
        if (host != null && !HostValidator.isValidHost(host)) {
            throw new IllegalArgumentException("The host: [" + host + "] is invalid.");
        }
    }

    /**
     * 预加载域名：异步请求网路与缓存域名映射关系
     *
     * @param hosts 域名列表
     */
    private void preloadHosts(String[] hosts) {
        // All hosts are validated before preloading starts, so one invalid name throws and nothing
        // is preloaded. A null array goes straight to preload, which logs and returns.
        if (hosts != null) {
            for (String host : hosts) {
                checkHost(host);
            }
        }
        dnsManager.preload(hosts);
    }


    /**
     * 获取上下文对象（区别于可以获取Activity的上下文）
     *
     * @return Context
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * 初始化SDK：使用默认配置
     *
     * @param context context
     */
    public void init(Context context) {
        initWithConfig(context, null);
    }

    /**
     * 初始化SDK：使用自定义配置
     *
     * @param context context
     * @param config 自定义配置
     */
    public synchronized void initWithConfig(Context context, Config config,
            String... preloadHost) {
        // Only the first call does setup. Later calls are ignored, including their config and
        // preload hosts, so use applyConfig to change settings afterwards.
        if (initialized.compareAndSet(false, true)) {
            // 设置上下文
            appContext = toAppContext(context);
            dnsManager = new DnsManager(createDnsCache(appContext));
            // Runs after initialized is set, so the checkInitialized call inside applyConfig
            // passes. A null config leaves the manager without resolvers, so only the system
            // resolver is used.
            applyConfig(config, preloadHost);
        }
    }

    /**
     * 应用自定义配置
     *
     * @param config 配置类
     * @param host 域名
     */
    public synchronized void applyConfig(Config config, String... host) {
        // 检查是否已经初始化
        checkInitialized();
        // 使用自定义配置
        if (config != null) {
            dnsManager.setConfig(config);
        }
        // Preload hosts are validated and started even when config is null.
        if (host != null && host.length > 0) {
            preloadHosts(host);
        }
    }
}
