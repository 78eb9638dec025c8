/*
 * Builds OkHttp clients for the rest of the program through a lazily created singleton.
 * getDefaultOkHttpClient first assembles a builder with the caller's timeouts, a pool of at most
 * five idle connections, a DNS resolver capped at 5000 ms and a metrics event listener. For TLS it
 * uses SecureSslSocketFactory when that initializes, and SslSocketClient's platform defaults
 * otherwise. It then reads a Base64-encoded JSON config from the app assets. When both the app
 * context and that config are present, it wraps the builder in a ServiceClient with a DNS plugin
 * taken from the config's "dns" object and, in debug mode, a logging plugin; otherwise it builds
 * the plain builder, so callers still get a client, just without plugins.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import android.content.Context;

import com.hihonor.hm.httpdns.utils.HttpDnsLog;
import com.hihonor.hm.networkkit.strategies.DnsStrategy;
import com.hihonor.hm.networkkit.strategies.LoggerStrategy;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;

import app.http.ServiceClient;

import securessl.SecureSslSocketFactory;
import securessl.SecureTrustManager;

import network.util.NetworkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理:提供OKHttpClient实例
 */
public class NetworkRequestManager {
    private static final String TAG = NetworkRequestManager.class.getSimpleName();

    /**
     * Asset whose text is Base64 that decodes to the JSON network config read by
     * getLocalNetworkConfig.
     */
    private static final String NETWORK_CONFIG_FILE_NAME = "intelli-network-kit-config.txt";

    /**
     * Maximum idle connections the pool keeps; how long each stays alive comes from the caller in
     * seconds.
     */
    private static final int MAX_CONNECTION_POOL_NUM = 5;

    /**
     * Milliseconds Mdns waits for a lookup before reporting the host as unknown.
     */
    private static final long DEFAULT_DNS_TIMEOUT = 5000L;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile NetworkRequestManager instance;

    private NetworkRequestManager() {
    }

    /**
     * 单例
     *
     * @return NetworkRequestManager 单例
     */
    public static NetworkRequestManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (NetworkRequestManager.class) {
                if (instance == null) {
                    instance = new NetworkRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取网络Client默认实例
     *
     * @param keepAliveTime 设置keepAliveTime
     * @param connectTimeout 设置connectTimeout
     * @param readTimeout 设置readTimeout
     * @param writeTimeout 设置writeTimeout
     */
    public OkHttpClient getDefaultOkHttpClient(int keepAliveTime, long connectTimeout, long readTimeout,
            long writeTimeout) {
        // The builder carries every transport setting; addNetWorkStrategiesOf either builds it
        // directly or passes it to ServiceClient through setClientBuilder.
        OkHttpClient.Builder builder = getOkHttpBuilder(keepAliveTime, connectTimeout,
                readTimeout, writeTimeout);
        return addNetWorkStrategiesOf(builder);
    }

    private OkHttpClient.Builder getOkHttpBuilder(int keepAliveTime, long connectTimeout, long readTimeout,
            long writeTimeout) {
        // These stay null when SecureSsl setup throws, and a null sf or tm below selects the
        // fallback socket factory.
        SecureSslSocketFactory sf = null;
        SecureTrustManager tm = null;
        X509HostnameVerifier hostnameVerifier = null;
        try {
            sf = SecureSslSocketFactory.getInstance(EnvironmentUtil.getAppContext());
            tm = new SecureTrustManager(EnvironmentUtil.getAppContext());
            hostnameVerifier = SecureSslSocketFactory.HOSTNAME_VERIFIER;
        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IllegalAccessException
                | KeyManagementException | IOException e) {
            // Logged and swallowed, so a setup failure downgrades to the fallback instead of
            // aborting client creation.
            RunLog.e(TAG, "SecureSSL init error: " + e.getClass().getSimpleName(), e);
        }
        // Timeouts are in milliseconds while keepAliveTime is in seconds; for example
        // keepAliveTime 30 keeps up to five idle connections for 30 s each.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(connectTimeout,
                        TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(MAX_CONNECTION_POOL_NUM, keepAliveTime, TimeUnit.SECONDS))
                .dns(new Mdns(DEFAULT_DNS_TIMEOUT))
                .eventListener(new NetworkMeterEventListener());
        // Only the SecureSsl branch installs a custom hostname verifier; the fallback keeps
        // OkHttp's default one.
        if (sf == null || tm == null) {
            RunLog.e(TAG, "SecureSSLSocketFactory is null");
            clientBuilder.sslSocketFactory(SslSocketClient.getSslSocketFactory(), SslSocketClient.getX509TrustManager());
        } else {
            clientBuilder.sslSocketFactory(sf, tm).hostnameVerifier(hostnameVerifier);
        }
        return clientBuilder;
    }

    /**
     * Each early return builds the transport-only builder, so a missing context or config costs
     * the plugins but not the client.
     */
    private OkHttpClient addNetWorkStrategiesOf(OkHttpClient.Builder builder) {
        Context context = EnvironmentUtil.getAppContext();
        if (context == null) {
            RunLog.w(TAG, "addNetWorkStrategies failed, context is null");
            return builder.build();
        }

        Optional<JSONObject> jsonObjectOptional = getLocalNetworkConfig(context);
        if (!jsonObjectOptional.isPresent()) {
            RunLog.w(TAG, "addNetWorkStrategies failed, local config is null");
            return builder.build();
        }

        ServiceClient.Builder clientBuilder = new ServiceClient.Builder(context);

        // The DNS plugin is added before the logger plugin, and both before the event listener and
        // base builder are set.
        addDnsStrategy(clientBuilder, jsonObjectOptional.get(), context);
        addLoggerStrategy(clientBuilder);
        clientBuilder.setReportEventListener(new CustomerEventReportListener()).setClientBuilder(builder);
        ServiceClient httpClient = clientBuilder.build();
        // The returned client comes from ServiceClient, not from builder.build().
        return httpClient.getOkHttpClient();
    }

    private void addLoggerStrategy(ServiceClient.Builder clientBuilder) {
        // Besides the plugin, this turns on the static NetworkLogger and HttpDnsLog switches;
        // nothing here turns them off again.
        if (RunLog.isDebugEnable()) {
            NetworkLogger.setEnabled(true);
            HttpDnsLog.setDebugEnabled(true);
            LoggerStrategy.Builder loggerBuilder = new LoggerStrategy.Builder();
            // Request and response logs are off and only errors are logged, routed to RunLog at
            // debug level under the tag NetworkLogger.
            loggerBuilder.setLevel2(LoggerStrategy.LogLevel.BODY)
                    .setRequestLogEnabled(false)
                    .setResponseLogEnabled(false)
                    .setErrorLogEnabled(true)
                    .setNetworkLogger2(message -> RunLog.d("NetworkLogger", message));
            clientBuilder.addPlugin(loggerBuilder.build());
            RunLog.d(TAG, "addLoggerStrategy success");
        }
    }

    private void addDnsStrategy(ServiceClient.Builder clientBuilder, JSONObject jsonObject, Context context) {
        JSONObject dnsJsonObject = null;
        try {
            // getJSONObject throws when "dns" is absent or not an object; that is caught, so only
            // the DNS plugin is skipped.
            dnsJsonObject = jsonObject.getJSONObject("dns");
        } catch (JSONException e) {
            RunLog.e(TAG, "addDnsStrategy get dns config exception");
        }
        if (dnsJsonObject != null) {
            clientBuilder.addPlugin(new DnsStrategy(context, dnsJsonObject));
            RunLog.d(TAG, "addDnsStrategy success");
        }
    }

    private Optional<JSONObject> getLocalNetworkConfig(Context context) {
        JSONObject configJsonObject = null;
        // Try-with-resources closes both streams even when decoding or parsing throws.
        try (InputStream inputStream = context.getAssets().open(NETWORK_CONFIG_FILE_NAME);
                ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream()) {
            // load config data
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1, so a file of any size is gathered;
            // a 2500-byte file takes reads of 1024, 1024 and 452.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                byteArrayStream.write(buffer, 0, bytesRead);
            }
            String base64ConfigData = byteArrayStream.toString("UTF-8");
            RunLog.d(TAG, "getLocalNetworkConfig: " + base64ConfigData);

            // This decoder rejects line breaks or other non-Base64 characters with
            // IllegalArgumentException. That exception is caught below and yields an empty Optional.
            byte[] configData = Base64.getDecoder().decode(base64ConfigData);
            // new String uses the platform default charset, which is UTF-8 on Android.
            configJsonObject = new JSONObject(new String(configData));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            RunLog.e(TAG, "getLocalNetworkConfig occur exception");
        }
        // Any failure leaves configJsonObject null, giving an empty Optional that the caller
        // treats as no config.
        return Optional.ofNullable(configJsonObject);
    }

    /**
     * Resolves hosts with the system resolver on a new thread per lookup and waits at most timeout
     * milliseconds for the answer.
     */
    private static class Mdns implements Dns {
        private final long timeout;

        Mdns(long timeout) {
            this.timeout = timeout;
        }

        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            // A null host is rejected before any thread is started.
            if (host == null) {
                throw new UnknownHostException("hostname == null");
            } else {
                try {
                    FutureTask<List<InetAddress>> dnsLookupTask = new FutureTask<>(() -> {
                                return Arrays.asList(InetAddress.getAllByName(host));
                            });
                    Thread dnsLookupThread = new Thread(dnsLookupTask);
                    dnsLookupThread.start();
                    // Blocks the calling thread until the lookup finishes or the timeout passes.
                    return dnsLookupTask.get(timeout, TimeUnit.MILLISECONDS);
                } catch (ExecutionException | TimeoutException | InterruptedException ex) {
                    // Resolver errors (wrapped in ExecutionException), timeouts and interruptions
                    // all become the UnknownHostException that OkHttp's Dns contract expects, with
                    // the original kept as cause; a lookup still pending after 5000 ms ends here.
                    UnknownHostException unknownHostException = new UnknownHostException(
                            "Broken system behaviour for dns lookup of:" + ex);
                    unknownHostException.initCause(ex);
                    throw unknownHostException;
                }
            }
        }
    }
}
