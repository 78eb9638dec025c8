package com.hihonor.grayrelease.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another factory. Every socket it creates, and both suite lists it reports, have cipher
 * suites containing "CBC" removed.
 */
public class HSSLSocketFactory extends SSLSocketFactory {

    /**
     * SSLSocketFactory对象
     */
    private final SSLSocketFactory mFactory;

    /**
     * 不安全算法列表
     */
    private static final String[] UN_SAFE_ALGORITHMS = new String[]{
        "TEA",      "SHA0",    "MD2",      "MD4",
        "RIPEMD",   "NULL",    "RC4",      "DES",
        "DESX",     "DES40",   "RC2",      "MD5",
        "ANON",     "TLS_EMPTY_RENEGOTIATION_INFO_SCSV",  "TLS_RSA",
        "CBC",
    };

    /**
     * CBC算法
     */
    private static final String KEY_WORD_CBC = "CBC";

    /**
     * 构造方法
     *
     * @param factory SSLSocketFactory
     */
    HSSLSocketFactory(SSLSocketFactory factory) {
        mFactory = factory;
    }

    /**
     * 创建Socket对象
     *
     * @param socket socket
     * @param host host
     * @param port port
     * @param autoClose autoClose
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket created = mFactory.createSocket(socket, host, port, autoClose);
        return getFilteredSocket(created);
    }

    /**
     * 返回过滤后的默认加密算法
     *
     * @return String[]
     */
    @Override
    public String[] getDefaultCipherSuites() {
        String[] origSuites = mFactory.getDefaultCipherSuites();
        return filterCipherSuites(origSuites);
    }

    /**
     * 返回过滤后的支持的加密算法
     *
     * @return String[]
     */
    @Override
    public String[] getSupportedCipherSuites() {
        String[] origSuites = mFactory.getSupportedCipherSuites();
        return filterCipherSuites(origSuites);
    }

    /**
     * 过滤包含CBC的算法
     *
     * @param cipherSuites String[]
     * @return String[]
     */
    private String[] filterCipherSuites(String[] cipherSuites) {
        // Null input yields an empty array and null entries are dropped. The match is a
        // case-sensitive substring test: "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA" is removed,
        // "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" is kept.
        if (cipherSuites == null) {
            return new String[0];
        }

        // 32 is only the initial capacity; the list grows as needed.
        List<String> origCipherSuites = new ArrayList<String>(32);
        for (String cipherSuite : cipherSuites) {
            if (cipherSuite != null && !cipherSuite.contains(KEY_WORD_CBC)) {
                origCipherSuites.add(cipherSuite);
            }
        }

        return origCipherSuites.toArray(new String[0]);
    }

    /**
     * 返回socket
     *
     * @param host the specified host
     * @param port the specified port
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = mFactory.createSocket(host, port);
        return  getFilteredSocket(socket);
    }

    /**
     * 返回socket
     *
     * @param host the specified host
     * @param port the specified port
     * @param localHost localHost
     * @param localPort localPort
     * @return Socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
         Socket socket = mFactory.createSocket(host, port, localHost, localPort);
         return  getFilteredSocket(socket);
    }


    /**
     * 返回socket
     *
     * @param address address
     * @param port the specified port
     * @return 返回socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket = mFactory.createSocket(address, port);
        return getFilteredSocket(socket);
    }

    /**
     * 返回socket
     *
     * @param address address
     * @param port the specified port
     * @param localAddress localAddress
     * @param localPort localPort
     * @return 返回socket
     * @throws IOException IOException
     */
    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        Socket socket = mFactory.createSocket(address, port, localAddress, localPort);
        return getFilteredSocket(socket);
    }

    /**
     * 返回socket
     *
     * @param socket the specified socket
     * @return Socket
     */
    private Socket getFilteredSocket(Socket socket) {
        // Non-SSL sockets are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // 加密算法
            String[] cipherSuites = sslSocket.getEnabledCipherSuites();
            cipherSuites = filterCipherSuites(cipherSuites);

            // If every enabled suite contains "CBC", an empty array is set and no suite remains to
            // negotiate.
            sslSocket.setEnabledCipherSuites(cipherSuites);
        }
        return socket;
    }

}
