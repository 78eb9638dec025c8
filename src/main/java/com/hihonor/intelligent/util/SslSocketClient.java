/*
 * Supplies TLS building blocks for HTTPS clients: a hostname verifier that delegates to the
 * platform default, a socket factory from a context set up with the default key and trust
 * managers, and the platform's default X509 trust manager. The factory and trust manager getters
 * log only the exception class name and return null on failure. Callers must therefore check for
 * null before wiring either into a connection or client.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SslSocketClient low api util
 */

public class SslSocketClient {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SslSocketClient.class);

    private SslSocketClient() {}

    /**
     * Each call builds a new verifier, and it defers to the platform default hostname verifier
     * for every host and session.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return (id, session) -> {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(id, session);
        };
    }

    public static SSLSocketFactory getSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes the context use the installed defaults, so
            // server certificates are checked against the platform trust store.
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            LOG.error(String.format(Locale.ROOT, "getSslSocketFactory: %s", e.getClass().getSimpleName()));
            return null;
        }
    }

    public static X509TrustManager getX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The KeyStore cast selects the keystore overload of init, and a null keystore loads
            // the system default trust anchors.
            factory.init((KeyStore)null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                LOG.error("getX509TrustManager: Unexpected default trust managers");
            }
            return (X509TrustManager)trustManagers[0];
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            LOG.error(String.format(Locale.ROOT, "getX509TrustManager: %s", e.getClass().getSimpleName()));
            return null;
        }
    }
}
