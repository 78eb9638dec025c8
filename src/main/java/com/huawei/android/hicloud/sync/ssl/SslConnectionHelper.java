/*
 * Fits an HTTPS connection with the socket factory from SecureSSLSocketFactory for the given
 * context and with its strict hostname verifier; other connections pass through untouched. Errors
 * while building the factory are logged, not thrown.
 */
package com.huawei.android.hicloud.sync.ssl;

import android.content.Context;

import com.huawei.android.hicloud.sync.util.SyncLogger;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SslConnectionHelper {
    // Only HTTPS connections get the secure socket factory and the strict hostname check.
    public static void applySecureSslFactory(Context context, HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(createSslSocketFactory(context));
                ((HttpsURLConnection) connection).setHostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            } catch (IOException | GeneralSecurityException | IllegalAccessException e) {
                // The factory is built before either setter runs, so a failure leaves both the
                // default factory and verifier in place, and the caller sees only this log line.
                SyncLogger.error("SecureNetSSLSocketFactory", "SSLSocketFactory error:" + e.getMessage());
            }
        }
    }

    public static SSLSocketFactory createSslSocketFactory(Context context)
            throws IOException, GeneralSecurityException, IllegalAccessException {
        // Checked errors propagate from here; applySecureSslFactory catches all three kinds.
        return SecureSSLSocketFactory.getInstance(context);
    }
}
