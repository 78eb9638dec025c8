/*
 * Resolves host names for OkHttp, preferring a lazily created HttpDns manager and falling back to
 * per-host alternate IPs or the platform resolver. updateStrategyConfig keeps the config, race
 * strategy, alternate IPs and bootstrap hosts in instance fields, and pushes a rebuilt
 * HttpDns.Config to an existing manager. lookup creates the manager on first use, sends IP
 * literals straight to the system resolver, then merges HttpDns results with alternates. It
 * optionally reorders them through IpRaceStrategy before turning strings into InetAddress objects.
 * updateAlternateIps lets callers push a host's alternates into the manager as preferred IPs.
 */
package dns;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import app.network.dns.IpConvertException;
import app.network.dns.SystemDnsException;
import cache.CacheEntry;
import dns.reporter.DnsReporter;
import dns3.DnsEventListener;
import app.net.TencentDnsResolver;

import com.hihonor.hm.httpdns.DnsManager;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.networkkit.strategies.DnsStrategy.DnsConfig;
import com.hihonor.hm.networkkit.strategies.IpAddressUtils;
import com.hihonor.hm.networkkit.strategies.IpRaceStrategy;

import network.util.NetworkLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

public class OkHttpDnsImpl implements Dns {
    private static final String TAG = "OkHttpDnsImpl";

    /**
     * Guards only the lazy creation in lookup; initDnsManager and updateStrategyConfig lock the
     * instance itself, so two different monitors are involved.
     */
    private static final Object LOCK = new Object();

    /**
     * Volatile so the unlocked null check in lookup sees a manager published by another thread;
     * stays null when HttpDns.create throws.
     */
    private volatile DnsManager dnsManager;

    private DnsConfig strategyConfig;

    private IpRaceStrategy raceStrategy;

    /**
     * Host name to fallback IP strings, replaced as a whole by each updateStrategyConfig call;
     * null when no config is set.
     */
    private Map<String, Collection<String>> alternateIps;

    /**
     * Read only when the manager is created, so changing it after the first lookup has no effect
     * on the existing manager.
     */
    private String[] bootstrapIps;

    private final Context context;

    /**
     * dns解析
     *
     * @param context 上下文
     * @param config DNS配置
     */
    public OkHttpDnsImpl(Context context, DnsConfig config) {
        // Activity and Service contexts are swapped for the application context so the resolver
        // does not keep the component alive.
        if (context instanceof Activity || context instanceof Service) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        updateStrategyConfig(config);
    }

    /**
     * 将列表转化成实体类地址
     *
     * @param ips 地址
     * @return 实体地址
     */
    private List<InetAddress> convertToAddress(Collection<String> ips) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>(ips.size());

        for (String ip : ips) {
            // "0" entries are dropped rather than parsed, so a list holding only "0" yields an
            // empty list instead of an exception.
            if (ip.equals("0")) {
                continue;
            }

            // The first unparsable entry aborts the whole conversion; it is rethrown as
            // IpConvertException with the original exception as cause.
            try {
                result.add(InetAddress.getByName(ip));
            } catch (UnknownHostException e) {
                NetworkLogger.warning(TAG, "[convertToAddress] : " + e.getMessage());
                IpConvertException exception = new IpConvertException(ip);
                exception.initCause(e);
                throw exception;
            }
        }

        return result;
    }

    /**
     * 构建DNS配置信息
     *
     * @param input DNS配置
     * @return HttpDns配置
     */
    private HttpDns.Config buildDnsConfig(DnsConfig input) {
        final HttpDns.Config.Builder outConfig = new HttpDns.Config.Builder();
        // The HTTP-priority flag decides whether HttpDns is enabled; the whitelist and TTL in
        // seconds are copied as given.
        outConfig.setEnabled(input.isHttpPriority())
                .setHostWhitelist(input.getWhiteList())
                .setTtl(input.getTtl(), TimeUnit.SECONDS);

        DnsConfig.TencentConfig tencentConfig = input.getTencentConfig();
        if (tencentConfig != null) {
            TencentDnsResolver resolver = null;

            // Picks the resolver from the credentials: id plus DES key gives create(id, "",
            // desKey); otherwise id plus AES key gives create(id, aesKey, desKey) with a possibly
            // empty DES key; otherwise a token gives createWithToken; with none of these no
            // resolver is added.
            if (TextUtils.isEmpty(tencentConfig.getId())
                    || TextUtils.isEmpty(tencentConfig.getDesKey())) {
                if (!TextUtils.isEmpty(tencentConfig.getId())
                        && !TextUtils.isEmpty(tencentConfig.getAesKey())) {
                    resolver = TencentDnsResolver.create(tencentConfig.getId(),
                            tencentConfig.getAesKey(), tencentConfig.getDesKey(), tencentConfig.getTimeoutMillis());
                } else if (!TextUtils.isEmpty(tencentConfig.getToken())) {
                    resolver = TencentDnsResolver
                            .createWithToken(input.getTencentConfig().getToken(),
                                    input.getTencentConfig().getTimeoutMillis());
                }
            } else {
                resolver = TencentDnsResolver.create(tencentConfig.getId(), "",
                        tencentConfig.getDesKey(), tencentConfig.getTimeoutMillis());
            }

            if (resolver != null) {
                outConfig.addResolver(resolver);
            }
        }

        List<DnsEventListener> services = input.getServers();
        if (services != null) {
            outConfig.setServices(services);
        }

        DnsReporter reporter;

        // Without a report config the reporter uses its two-argument constructor; in both branches
        // a reporter is added after any configured services.
        if (input.getReportConfig() != null) {
            int reportApp = input.getReportConfig().getIntervalDays();
            String reportUrl = input.getReportConfig().getCollectUrl();
            reporter = new DnsReporter(context, reportApp, reportUrl);
        } else {
            reporter = new DnsReporter(context);
        }
        outConfig.addServices(reporter);

        return outConfig.build();
    }

    /**
     * 初始化DNS管理器
     */
    private synchronized void initDnsManager() {
        try {
            // With no strategy config HttpDns.create receives a null config.
            HttpDns.Config dnsConfig = null;

            if (strategyConfig != null) {
                dnsConfig = buildDnsConfig(strategyConfig);
            }

            dnsManager = HttpDns.create(context, dnsConfig, bootstrapIps);
            NetworkLogger.info(TAG, "[initDnsManager]: dnsManager init done.");
        } catch (Exception e) {
            NetworkLogger.error(TAG,
                    "[initDnsManager]: DNS sdk init failure. " + e.getMessage(), e);
        }
    }

    /**
     * 获取系统默认DNS解析地址
     *
     * @param hostname 域名
     * @return InetAddress列表
     */
    private List<InetAddress> lookupBySystem(String hostname) throws UnknownHostException {
        try {
            // Any failure is rethrown as SystemDnsException naming the host, with the original as
            // cause.
            return SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            NetworkLogger.warning(TAG,
                    "[lookupBySystem]: lookup fail. host=" + hostname + ", " + e.getMessage());
            SystemDnsException exception = new SystemDnsException(hostname);
            exception.initCause(e);
            throw exception;
        }
    }

    /**
     * 合并DNS结果与备用地址
     *
     * @param dnsResult dns结果集
     * @param alpha 备用地址
     * @return 返回合并结果
     */
    private List<String> mergeIps(List<String> dnsResult, List<String> alpha) {
        // LinkedHashSet keeps DNS results first and drops repeats: [a, b] merged with [b, c] gives
        // [a, b, c].
        Set<String> merged = new LinkedHashSet<>();

        if (dnsResult != null) {
            merged.addAll(dnsResult);
        }

        if (alpha != null) {
            merged.addAll(alpha);
        }
        return new ArrayList<>(merged);
    }

    /**
     * 扩展方法，获取DNS管理器对象。
     *
     * @return DNS管理器
     */
    public DnsManager getDnsManager() {
        return dnsManager;
    }

    /**
     * 切换为后备IP。
     *
     * @param hostname HostName。
     * @return {@code true} if switched.
     */
    public synchronized boolean updateAlternateIps(String hostname) {
        // Returns false with no manager or no alternates for the host; otherwise returns whatever
        // preferIps reports.
        if (dnsManager == null) {
            return false;
        }

        Collection<String> ipList = alternateIps == null ? null : alternateIps.get(hostname);

        if (ipList == null) {
            return false;
        }

        return dnsManager.preferIps(hostname, new ArrayList<>(ipList));
    }

    /**
     * 解析域名，返回IP地址列表。
     *
     * @see Dns#lookup(String)
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        NetworkLogger.debug(TAG, "[lookup]: " + hostname);

        // Double-checked creation: the second null check stops two threads that both saw null from
        // creating two managers.
        if (dnsManager == null) {
            synchronized (LOCK) {
                if (dnsManager == null) {
                    NetworkLogger.info(TAG, "[lookup]: dnsManager is null, init it.");
                    initDnsManager();
                }
            }
        }

        // IP literals skip HttpDns and the alternates.
        if (IpAddressUtils.isIpv4(hostname) || IpAddressUtils.isIpv6(hostname)) {
            NetworkLogger.debug(TAG, "[lookup]: hostname is ip address. return directly.");
            return lookupBySystem(hostname);
        }

        Collection<String> ipList = alternateIps == null ? null : alternateIps.get(hostname);

        // Manager creation failed: use the host's alternates if any, otherwise the system
        // resolver.
        if (dnsManager == null) {
            NetworkLogger.verbose(TAG, "[lookup]: The sdk init failure.");
            if (ipList == null) {
                NetworkLogger.verbose(TAG, "[lookup]: the alternate ips can not found. use system default dns.");
                return lookupBySystem(hostname);
            }
            NetworkLogger.debug(TAG, "[lookup]: the alternate ips can found. return directly.");
            return convertToAddress(ipList);
        }

        // A null entry means HttpDns had no answer; the same alternates-then-system fallback
        // applies.
        CacheEntry dnsData = dnsManager.resolve(hostname, null);

        if (dnsData == null) {
            if (ipList == null) {
                NetworkLogger.verbose(TAG, "[lookup]: the dns lookup fail, and no alternate ips can found. use " +
                    "system default dns.");
                return lookupBySystem(hostname);
            }
            NetworkLogger.debug(TAG, "[lookup]: the dns lookup fail and the alternate ips can found. return " +
                "directly.");
            return convertToAddress(ipList);
        }

        List<String> ips = mergeIps(dnsData.getTags(), ipList == null ? null : new ArrayList<>(ipList));
        // Both HttpDns tags and alternates were empty, so the system resolver is the last resort.
        if (ips.isEmpty()) {
            NetworkLogger.verbose(TAG, "[lookup]: the dns lookup fail, and no ips can found. use system default " +
                "dns.");
            return lookupBySystem(hostname);
        }

        // Racing runs only when a race strategy is configured and the cached entry does not need
        // refresh; otherwise the merged order is kept.
        if (raceStrategy != null && !dnsData.needsRefresh()) {
            NetworkLogger.info(TAG, "DnsData's IPs need execute race.");
            ips = raceStrategy.getBestIps(hostname, ips);
        }

        return convertToAddress(ips);
    }

    /**
     * 开放给内部更新厂商DNS解析策略时使用，保证线程安全。
     *
     * @param config DNS策略对象
     */
    public synchronized void updateStrategyConfig(final DnsConfig config) {
        // A null config clears the race strategy, alternates and bootstrap hosts.
        strategyConfig = config;

        if (config != null && config.isEnableIpRace()) {
            raceStrategy = new IpRaceStrategy();
            // A non-positive race time keeps the strategy's default cache expiry.
            if (config.getIpRaceTimeMinutes() > 0) {
                raceStrategy.setCacheExpiry(config.getIpRaceTimeMinutes(), TimeUnit.MINUTES);
            }
        } else {
            raceStrategy = null;
        }

        alternateIps = config == null ? null : config.getAlternateIps();
        bootstrapIps = config == null ? null : config.getPreloadHosts();

        // Before the manager exists, the new config is used when lookup first creates it.
        if (dnsManager != null && config != null) {
            HttpDns.Config dnsConfig = buildDnsConfig(strategyConfig);
            dnsManager.setConfig(dnsConfig);
        }
    }

}
