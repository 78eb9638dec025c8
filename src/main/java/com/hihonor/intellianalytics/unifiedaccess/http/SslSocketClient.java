/*
 * Provides the fallback TLS pieces that NetworkRequestManager installs when its SecureSsl setup
 * fails: a socket factory from an SSLContext built with the platform's default key and trust
 * managers, and the platform's default X509 trust manager. Each method logs the exception class
 * name and returns null if the JCA lookup or initialization throws, so callers receive null rather
 * than an exception.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Ssl校验工具类
 */
public class SslSocketClient {
    private static final String TAG = SslSocketClient.class.getSimpleName();

    private SslSocketClient() {
    }

    /**
     * 获取SSLSocketFactory
     *
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the installed providers' default
            // factories, seeded by a fresh SecureRandom.
            sslContext.init(null, null, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            RunLog.e(TAG, String.format(Locale.ROOT, "getSslSocketFactory: %s", e.getClass().getSimpleName()));
        }
        return socketFactory;
    }

    /**
     * 获取X509TrustManager
     *
     * @return X509TrustManager
     */
    public static X509TrustManager getX509TrustManager() {
        X509TrustManager trustManager = null;
        try {
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            // A null KeyStore initializes the factory from the system's default trust store.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                RunLog.e(TAG, "getX509TrustManager: Unexpected default trust managers");
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            RunLog.e(TAG, String.format(Locale.ROOT, "getX509TrustManager: %s", e.getClass().getSimpleName()));
        }
        return trustManager;
    }
}
