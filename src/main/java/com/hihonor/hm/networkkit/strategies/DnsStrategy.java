/*
 * Plugs a custom DNS resolver into an OkHttp client and retries a request after refreshing the
 * host's IP list. A retry happens when the server answers 429 or 503 with Retry-After, or when the
 * connection fails. configure creates the resolver from the current DnsConfig and must run before
 * intercept, which needs it for refreshes; updateStrategyConfig pushes new settings to it.
 * DnsConfig parses the JSON settings, including optional TencentConfig settings, report settings
 * and per-host fallback IPs. A version entry is added to the report info once per process.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLPeerUnverifiedException;

import lombok.SneakyThrows;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.connection.RealConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dns.OkHttpDnsImpl;
import app.http.hook.ClientConfigurer;
import intercept.PassThroughInterceptor;
import dns3.DnsEventListener;
import app.report2.ReportManager;
import network.util.NetworkLogger;

public class DnsStrategy extends PassThroughInterceptor implements ClientConfigurer {

    private final String versionKey = "dns_strategy_version";
    /**
     * Static, so the version provider is registered at most once per process however many
     * instances are built.
     */
    private static final AtomicBoolean reportInfoRegistered = new AtomicBoolean(false);
    private Context context;
    private DnsConfig config;
    private OkHttpDnsImpl dnsResolver;
    /**
     * Kept in lowercase because it is matched against a lowercased exception message.
     */
    private final String failureMessage = "failed to connect to";

    public DnsStrategy(Context context, DnsConfig config) {
        // A null config is logged and rejected; the resolver itself is built later, in configure.
        if (config == null) {
            NetworkLogger.warning("DnsStrategy", "init httpDns error,config is null");
            throw new NullPointerException("dns config is null");
        }
        this.context = context;
        this.config = config;
        registerReportInfo();
    }

    public DnsStrategy(Context context, JSONObject json) {
        // DnsConfig swallows parse errors, so a malformed object still yields a config, with any
        // unread fields left at their defaults.
        this(context, new DnsConfig(json));
    }

    private void registerReportInfo() {
        if (!reportInfoRegistered.compareAndSet(false, true)) {
            return;
        }
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> reportInfo = new HashMap<>();
            reportInfo.put(versionKey, "1.5.5");
            return reportInfo;
        });
    }

    private boolean isConnectFailure(String exceptionMsg) {
        // Case-insensitive: "Failed to connect to example.com" returns true, and a null message
        // returns false.
        return exceptionMsg != null && exceptionMsg.toLowerCase(Locale.ROOT).contains(failureMessage);
    }

    /**
     * Looks only at the text from the first "certificate" onward and reports a mismatch when the
     * request's top private domain does not appear there. Example: domain "example.com" with a
     * tail that lists only "*.other.org" returns true. A null domain, as for IP hosts, returns
     * false.
     */
    private boolean isCertificateMismatch(String exceptionMsg, String topPrivateDomain) {
        if (exceptionMsg == null) {
            return false;
        }
        int index = exceptionMsg.indexOf("certificate");
        if (index < 0) {
            return false;
        }
        String msgTail = exceptionMsg.substring(index);
        return topPrivateDomain != null && !msgTail.contains(topPrivateDomain);
    }

    @Override
    public void configure(OkHttpClient.Builder builder) {
        // A new resolver is created on every call and replaces the one that intercept and
        // updateStrategyConfig use.
        dnsResolver = new OkHttpDnsImpl(context, config);
        builder.dns(dnsResolver);
    }

    /**
     * 连接失败或服务端限流时刷新DNS缓存并重试
     *
     * @param chain       Interceptor Chain
     * @param httpRequest 请求信息
     * @return 响应
     * @throws IOException IO异常
     */
    @SneakyThrows
    @Override
    public Response intercept(Interceptor.Chain chain, Request httpRequest) {
        // @SneakyThrows lets the IOException from the chain propagate without a throws clause.
        try {
            Response response = super.intercept(chain, httpRequest);

            // The checks run in order, so the resolver's refresh is attempted only for a 429 or
            // 503 that carries Retry-After, and only when retryOnRefresh is set.
            if ((response.code() == 429 || response.code() == 503) && response.header("Retry-After") != null && config != null &&
                    config.isRetryOnRefresh() && dnsResolver.updateAlternateIps(httpRequest.url().host())) {

                RealConnection connection = null;
                Call currentCall = chain.call();
                // RealCall is internal to OkHttp; any failure in reaching it leaves connection
                // null, and then the first response is returned.
                try {
                    if (currentCall instanceof RealCall) {
                        connection = ((RealCall) chain.call()).getConnection();
                    }
                } catch (Exception e) {
                    NetworkLogger.verbose("DnsStrategy", "Could not found class RealCall.");
                }

                if (connection != null) {
                    NetworkLogger.info("DnsStrategy", "proceed: connect cancel and retry!");
                    // Cancelling the connection keeps the retry from reusing a socket to the old
                    // IP, and closing the response releases its body before the chain proceeds
                    // again.
                    connection.cancel();
                    response.close();
                    return super.intercept(chain, httpRequest); // 刷新DNS缓存成功，并且连接被关闭，重试。
                }
            }

            return response;
        } catch (IOException e) {
            // Connection failure, handle it
            if (e instanceof ConnectException ||
                    (e instanceof SocketTimeoutException && isConnectFailure(e.getMessage())) ||
                    (e instanceof SSLPeerUnverifiedException && isCertificateMismatch(e.getMessage(), httpRequest.url().topPrivateDomain()))) {
                // Try to refresh DNS
                if (dnsResolver != null && dnsResolver.getDnsManager() != null) {
                    // Reached only for connect failures, connect-phase timeouts and certificate
                    // mismatches. A refresh that returns true leads to exactly one retry, and that
                    // retry's own IOException propagates uncaught.
                    String host = httpRequest.url().host();
                    if (dnsResolver.updateAlternateIps(host)) {
                        // 更新IP列表成功，重试
                        NetworkLogger.debug("DnsStrategy", "Connection Failure, refresh dns cache success.");
                        return super.intercept(chain, httpRequest);
                    }
                    NetworkLogger.debug("DnsStrategy", "Connection Failure, refresh dns cache failure.");
                }
            }
            // Any other IOException, or a failed refresh, rethrows the original exception.
            throw e;
        }
    }

    @Override
    public String getName() {
        return "dns";
    }

    /**
     * Stores the new config for later retry checks and forwards it to the resolver if configure
     * already created one; otherwise the resolver takes it when it is built.
     */
    public void updateStrategyConfig(DnsConfig config) {
        this.config = config;
        if (dnsResolver != null) {
            dnsResolver.updateStrategyConfig(config);
        }
    }

    /**
     * Parsed settings for the resolver. readFromConfigJson stops at the first key that fails, so
     * fields read before it keep their parsed values and later ones keep their defaults.
     */
    public static class DnsConfig {
        private boolean httpPriority;
        private String[] whiteList;
        /**
         * The default of 60 survives only when parsing fails before the ttl line; otherwise a
         * missing "ttl" and "localTTL" give 0.
         */
        private long ttl = 60;
        private String[] preloadHosts;
        private ReportConfig reportConfig;
        private TencentConfig tencentConfig;
        private List<DnsEventListener> servers;
        private boolean retryOnRefresh;
        private boolean enableIpRace;

        public Map<String, Collection<String>> getAlternateIps() {
            // Null when the JSON has no "alternateIps" or holds an empty array.
            return alternateIps;
        }

        public List<DnsEventListener> getServers() {
            return servers;
        }

        public static class ReportConfig {
            private final String collectUrl;
            private final int intervalDays;

            public ReportConfig(int intervalDays, String collectUrl) {
                this.intervalDays = intervalDays;
                this.collectUrl = collectUrl;
            }

            public String getCollectUrl() {
                return collectUrl;
            }

            public int getIntervalDays() {
                return intervalDays;
            }
        }

        public static class TencentConfig {
            private String token;
            private String id;
            private String desKey;
            private String aesKey;
            /**
             * Stays at 2000 when a constructor receives zero or a negative value, such as the 0
             * that optInt returns for a missing key.
             */
            private int timeoutMillis = 2000;

            public TencentConfig(String token, int timeoutMillis) {
                this.token = token;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public TencentConfig(String id, String desKey, int timeoutMillis) {
                this.id = id;
                this.desKey = desKey;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public TencentConfig(String id, String aesKey, String desKey, int timeoutMillis) {
                this.id = id;
                this.aesKey = aesKey;
                this.desKey = desKey;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public String getAesKey() {
                return aesKey;
            }

            public String getDesKey() {
                return desKey;
            }

            public String getId() {
                return id;
            }

            public int getTimeoutMillis() {
                return timeoutMillis;
            }

            public String getToken() {
                return token;
            }

        }

        private long ipRaceTimeMinutes;
        private Map<String, Collection<String>> alternateIps;

        public DnsConfig(JSONObject json) {
            readFromConfigJson(json);
        }

        private String[] toStringArray(JSONArray jsonArray) {
            // Null or empty input gives an empty array; an element that throws leaves null at its
            // index while the rest are still copied.
            if (jsonArray == null || jsonArray.length() == 0) {
                return new String[]{};
            }
            String[] strArray = new String[jsonArray.length()];
            for (int index = 0; index < jsonArray.length(); ++index) {
                try {
                    strArray[index] = jsonArray.getString(index);
                } catch (JSONException e) {
                    NetworkLogger.warning("DnsStrategy", "jsonArrayToArray error:" + e.getMessage());
                }
            }
            return strArray;
        }

        private void readFromConfigJson(JSONObject json) {
            try {
                // httpPriority, whiteList, preloadHosts, enableIpRace and ipRaceTimeMinutes are
                // required: a missing one throws and ends parsing at that point.
                httpPriority = json.getBoolean("httpPriority");
                whiteList = toStringArray(json.getJSONArray("whiteList"));
                // Prefers "ttl", then "localTTL"; for example {"localTTL":30} gives 30, and
                // neither key gives 0.
                ttl = json.optLong("ttl", json.optLong("localTTL"));
                retryOnRefresh = json.optBoolean("retryOnRefresh");
                preloadHosts = toStringArray(json.getJSONArray("preloadHosts"));

                if (json.has("tencentConfig")) {
                    TencentConfig config = null;
                    try {
                        JSONObject jsonObject = json.getJSONObject("tencentConfig");
                        // The id-and-desKey form is checked first, so an object holding id, aesKey
                        // and desKey uses the three-argument constructor and ignores aesKey. With
                        // only id and aesKey, desKey falls back to an empty string. When no form
                        // matches or parsing fails, tencentConfig keeps its earlier value.
                        if (jsonObject.has("id") && jsonObject.has("desKey")) {
                            config = new TencentConfig(jsonObject.getString("id"), jsonObject.getString("desKey"), jsonObject.optInt("timeoutMillis"));
                        } else if (jsonObject.has("id") && jsonObject.has("aesKey")) {
                            config = new TencentConfig(jsonObject.getString("id"), jsonObject.getString("aesKey"),
                                    jsonObject.optString("desKey"), jsonObject.optInt("timeoutMillis"));
                        } else if (jsonObject.has("token")) {
                            config = new TencentConfig(jsonObject.getString("token"), jsonObject.optInt("timeoutMillis"));
                        }
                    } catch (JSONException e) {
                        NetworkLogger.warning("DnsStrategy", "[resetFromJson]: getTencentConfig error: " + e.getMessage());
                    }
                    if (config != null) {
                        this.tencentConfig = config;
                    }
                }

                if (json.has("reportConfig")) {
                    // Only the presence of "reportConfig" is checked; intervalDays (default 10)
                    // and collectUrl are read from the top-level object.
                    int intervalDays = json.optInt("intervalDays", 10);
                    String collectUrl = json.optString("collectUrl");
                    reportConfig = new ReportConfig(intervalDays, collectUrl);
                }

                enableIpRace = json.getBoolean("enableIpRace");
                ipRaceTimeMinutes = json.getLong("ipRaceTimeMinutes");

                if (json.has("alternateIps")) {
                    JSONArray alternateIpsJsonArray = json.getJSONArray("alternateIps");
                    int length = alternateIpsJsonArray.length();
                    if (length > 0) {
                        // Sized to hold all hosts without rehashing at the default load factor: 3
                        // hosts give a capacity of (int)(3 / 0.75) + 1 = 5.
                        Map<String, Collection<String>> alternateIpsMap = new HashMap<>((int) (length / 0.75F) + 1);
                        for (int i = 0; i < length; i++) {
                            JSONObject alternateIpsJson = alternateIpsJsonArray.getJSONObject(i);
                            String host = alternateIpsJson.getString("host");
                            String[] hostIps = toStringArray(alternateIpsJson.getJSONArray("ips"));
                            // Arrays.asList gives a fixed-size view, and a host listed twice keeps
                            // its last IP list.
                            alternateIpsMap.put(host, Arrays.asList(hostIps));
                        }
                        // Assigned only after every entry parses, so a failing entry leaves the
                        // previous map in place.
                        alternateIps = alternateIpsMap;
                    }
                }
            } catch (Exception e) {
                NetworkLogger.warning("DnsStrategy", "getDnsConfig error:" + e.getMessage());
            }
        }

        public long getIpRaceTimeMinutes() {
            return ipRaceTimeMinutes;
        }

        public String[] getPreloadHosts() {
            return preloadHosts;
        }

        public ReportConfig getReportConfig() {
            return reportConfig;
        }

        public long getTtl() {
            return ttl;
        }

        public TencentConfig getTencentConfig() {
            return tencentConfig;
        }

        public String[] getWhiteList() {
            return whiteList;
        }

        public boolean isHttpPriority() {
            return httpPriority;
        }

        public boolean isEnableIpRace() {
            return enableIpRace;
        }

        public boolean isRetryOnRefresh() {
            return retryOnRefresh;
        }
    }
}
