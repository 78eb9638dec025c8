/*
 * Builds one shared TLS socket factory on the first getInstance call, with an AiServiceConfig
 * trust manager, and hands every socket call to it.
 */
package ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for the AI kits' secure SSL socket factory (a security library that is not in the
 * tree): a TLS socket factory over the platform's SSLContext with the trust manager of
 * {@link AiServiceConfig}; host names are checked by the platform's default verifier.
 */
public class MoreWindow extends SSLSocketFactory {
    public static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private static volatile MoreWindow instance;

    private final SSLSocketFactory delegate;

    private MoreWindow(Context context) throws IOException, NoSuchAlgorithmException, CertificateException,
            KeyStoreException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new AiServiceConfig(context)}, null);
        delegate = sslContext.getSocketFactory();
    }

    /**
     * The Context is used only on the first call; later calls get the same instance.
     * IllegalAccessException is declared but never thrown here.
     */
    public static MoreWindow getInstance(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        if (instance == null) {
            synchronized (MoreWindow.class) {
                if (instance == null) {
                    instance = new MoreWindow(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance from getInstance rather than building a new factory.
     */
    public static MoreWindow createSslSocketFactory(Context context) throws IOException, NoSuchAlgorithmException,
            CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        return getInstance(context);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
