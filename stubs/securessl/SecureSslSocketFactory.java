/*
 * Stand-in for the secure-SSL kit's socket factory (outside code, not in the tree; named as its callers name it):
 * a TLS context of the platform, trusting what SecureTrustManager trusts, with strict host name checks.
 */
package securessl;

import android.content.Context;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SecureSslSocketFactory extends SSLSocketFactory {
    public static final X509HostnameVerifier HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    private static volatile SecureSslSocketFactory instance;

    private final SSLSocketFactory delegate;

    private SecureSslSocketFactory(Context context) throws NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new SecureTrustManager(context)}, null);
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Only the first call's Context is used; later calls return the same factory whatever Context
     * they pass. The CertificateException, IOException and IllegalAccessException declared here
     * are never thrown by this stub.
     */
    public static SecureSslSocketFactory getInstance(Context context) throws NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException, CertificateException, IOException, IllegalAccessException {
        if (instance == null) {
            synchronized (SecureSslSocketFactory.class) {
                if (instance == null) {
                    instance = new SecureSslSocketFactory(context);
                }
            }
        }
        return instance;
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
