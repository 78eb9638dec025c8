/*
 * Resolves host names by sending them to a DNS server over HTTP and turning the reply into cache
 * entries. The factory methods fix one of two modes. Account mode encrypts the joined host list
 * with AES when an AES key is given, or with DES otherwise, sends it over plain HTTP and decrypts
 * the reply the same way. Token mode sends the hosts unencrypted over HTTPS with a token.
 * lookupAll picks the URL builder for the mode, fetches the body within the timeout, decrypts it
 * if needed and hands it to parseResponse, which builds per-host entries through parseRecord;
 * every failure gives an empty list.
 */
package app.net;

import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.hm.httpdns.utils.HttpDnsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import cache.CacheEntry;
import dns2.DnsResolver;

public class TencentDnsResolver implements DnsResolver {
    /**
     * Default servers for account mode and token mode; getServerHost chooses between them.
     */
    private static final String plainHost = new String(Base64.decode("MTE5LjI5LjI5Ljk4", Base64.NO_WRAP),
            StandardCharsets.UTF_8);
    private static final String tokenHost = new String(Base64.decode("MTE5LjI5LjI5Ljk5", Base64.NO_WRAP),
            StandardCharsets.UTF_8);
    private String customHost;
    private String accountId;
    private String aesKey;
    private String desKey;
    private String token;

    /**
     * Set once by the factory; it decides the URL builder, the scheme, and whether the reply body
     * is decrypted.
     */
    private boolean tokenMode;
    /**
     * True only when a non-empty AES key was given; it selects AES over DES in both directions and
     * in the alg parameter.
     */
    private boolean encrypted;
    /**
     * Also the fallback the factories use when converting the timeout unit throws.
     */
    private int timeoutMillis = 2000;

    private TencentDnsResolver() {
    }

    public static TencentDnsResolver create(String accountId, String aesKey, String desKey,
        int timeoutMs) {
        return createWithUnit(accountId, aesKey, desKey, timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Converts the timeout to milliseconds and casts it to int, so 3 seconds gives 3000, and
     * values beyond int range wrap. If the conversion throws, 2000 ms is used. A null or empty AES
     * key leaves encrypted false, so desKey and DES are used instead.
     */
    public static TencentDnsResolver createWithUnit(String accountId, String aesKey, String desKey,
        int timeout, TimeUnit unit) {
        int timeoutMs;
        try {
            timeoutMs = (int) unit.toMillis(timeout);
        } catch (Exception e) {
            HttpDnsLog.logVerbose("TencentDns", e.getMessage());
            timeoutMs = 2000;
        }
        TencentDnsResolver inst = new TencentDnsResolver();
        inst.tokenMode = false;
        inst.accountId = accountId;
        inst.aesKey = aesKey;
        inst.desKey = desKey;
        inst.timeoutMillis = timeoutMs;
        if (aesKey != null && aesKey.length() > 0) {
            inst.encrypted = true;
        }
        return inst;
    }

    public static TencentDnsResolver createWithToken(String token, int timeoutMs) {
        return createWithTokenUnit(token, timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Token mode stores no keys and never encrypts or decrypts; the timeout is handled as in
     * createWithUnit.
     */
    public static TencentDnsResolver createWithTokenUnit(String token, int timeout,
        TimeUnit unit) {
        int timeoutMs;
        try {
            timeoutMs = (int) unit.toMillis(timeout);
        } catch (Exception e) {
            HttpDnsLog.logVerbose("TencentDns", e.getMessage());
            timeoutMs = 2000;
        }
        TencentDnsResolver inst = new TencentDnsResolver();
        inst.tokenMode = true;
        inst.token = token;
        inst.timeoutMillis = timeoutMs;
        return inst;
    }

    /**
     * Mirrors encryptHost: the encrypted flag chooses AES with aesKey or DES with desKey, so
     * requests and replies use the same cipher.
     */
    private String decryptBody(String body) throws IOException,
        InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        if (encrypted) {
            return CipherUtil.decryptAes(body, aesKey);
        } else {
            return CipherUtil.decryptDes(body, desKey);
        }
    }

    private String encryptHost(String host) throws IOException,
        InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
        NoSuchPaddingException {
        if (encrypted) {
            return CipherUtil.encryptAes(host, aesKey);
        } else {
            return CipherUtil.encryptDes(host, desKey);
        }
    }

    /**
     * Expects exactly one comma: before it, a semicolon-separated list of addresses that becomes
     * the tags; after it, the TTL in seconds. For example, "a;b,120" gives tags a and b with a TTL
     * of 120. An empty record, a different comma count, or an address of "0" gives null.
     */
    private CacheEntry parseRecord(String host, String record) {
        if (record == null || record.length() == 0) {
            return null;
        }
        String[] params = record.split(",");
        if (params.length == 2) {
            String address = params[0];
            String lifetime = params[1];
            if (address == null || address.equals("0")) {
                return null;
            }
            CacheEntry.Builder builder = new CacheEntry.Builder(host);
            builder.setVersion(2);
            // A non-numeric TTL throws NumberFormatException here, and lookupAll's catch turns it
            // into an empty list.
            builder.setTtlSeconds(Integer.parseInt(lifetime));
            builder.setTimestamp(System.currentTimeMillis());
            builder.setTags(Arrays.asList(params[0].split(";")));
            builder.setEtag(getServerHost());
            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * A null or empty body gives an empty list. With one host, the whole body is that host's
     * record. With several hosts, each line is split into a host name and a record, and lines that
     * do not split into exactly two parts are skipped.
     */
    private List<CacheEntry> parseResponse(List<String> hosts, String response) {
        if (response == null || response.length() == 0) {
            return Collections.emptyList();
        }
        List<CacheEntry> records = new ArrayList<>();
        if (hosts.size() == 1) {
            CacheEntry record = parseRecord(hosts.get(0), response);
            if (record != null) {
                records.add(record);
            }
        } else {
            String[] lines = response.split("\n");
            for (String line : lines) {
                String[] kv = line.split(".:");
                if (kv.length == 2) {
                    CacheEntry record = parseRecord(kv[0], kv[1]);
                    if (record != null) {
                        records.add(record);
                    }
                }
            }
        }
        return records;
    }

    /**
     * Encrypts the comma-joined hosts and names the cipher in alg. Any exception is logged and
     * returns null, including the one raised when a null host list reaches the cipher, and
     * lookupAll turns null into an empty list.
     */
    private String buildHttpUrl(List<String> hosts) {
        String comList = joinHosts(hosts);
        try {
            String encrypted = encryptHost(comList);
            String crypt = this.encrypted ? "aes" : "des";
            return "http://" + getServerHost() + "/d?dn=" + encrypted + "&ttl=1&alg=" + crypt
                + "&id=" + accountId;
        } catch (Exception e) {
            HttpDnsLog.logError("TencentDns","getHttpQueryUrl error!", e);
        }
        return null;
    }

    /**
     * The hosts go into the query in clear text; a null or empty list gives null, so no request is
     * made.
     */
    private String buildHttpsUrl(List<String> hosts) {
        String comList = joinHosts(hosts);
        if (TextUtils.isEmpty(comList)) {
            return null;
        }
        return "https://" + getServerHost() + "/d?dn=" + comList + "&token=" + token + "&ttl=1";
    }

    /**
     * Puts a comma before every host and drops the first character, so [a, b] gives "a,b". Null or
     * empty input gives null.
     */
    private String joinHosts(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            sb.append(",").append(host);
        }
        return sb.substring(1);
    }

    /**
     * Reads to the end of the stream in 1 KB chunks, closes the input, and decodes all the bytes
     * as UTF-8.
     */
    private String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;

        while ((len = input.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.close();
        input.close();

        return byteArrayOutputStream.toString("UTF-8");
    }

    @Override
    public int getQueryType() {
        return 2;
    }

    @Override
    public List<CacheEntry> lookupAll(List<String> hosts) {
        HttpDnsLog.logDebug("TencentDns", ">> start load Tencent HttpDns");
        String url;
        if (tokenMode) {
            url = buildHttpsUrl(hosts);
        } else {
            url = buildHttpUrl(hosts);
        }
        if (url == null) {
            return Collections.emptyList();
        }
        // the query carries the token and account id, so it is left out of the log
        int queryStart = url.indexOf('?');
        String loggedUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;
        HttpDnsLog.logDebug("TencentDns", ">> request url:" + loggedUrl);
        HttpURLConnection httpURLConnection = null;
        try {
            URL urlDownload = new URL(url);
            // Both builders produce only http or https URLs; a customHost that makes the URL
            // malformed throws and is caught below.
            if (urlDownload.getProtocol().equalsIgnoreCase("http") || urlDownload.getProtocol()
                .equalsIgnoreCase("https")) {
                httpURLConnection = (HttpURLConnection) urlDownload
                    .openConnection();
                // The same limit applies to connecting and to each read.
                httpURLConnection.setConnectTimeout(timeoutMillis);
                httpURLConnection.setReadTimeout(timeoutMillis);
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                // Any status other than 200 gives an empty list without reading the body.
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    String body = readStream(inputStream);
                    // Only account-mode replies are encrypted, so token-mode bodies go straight to
                    // parsing.
                    if (!tokenMode) {
                        body = decryptBody(body);
                    }
                    HttpDnsLog.logDebug("TencentDns", ">> response:" + body);
                    return parseResponse(hosts, body);
                } else {
                    HttpDnsLog.logDebug("TencentDns", ">> response is failed !");
                    return Collections.emptyList();
                }
            } else {
                HttpDnsLog.logInfo("TencentDns", "The url: <" + loggedUrl + "> is invalid.");
                return Collections.emptyList();
            }
        } catch (Exception e) {
            HttpDnsLog.logError("TencentDns",">> response is failed with exception !", e);
            return Collections.emptyList();
        } finally {
            // Disconnects on every path, including the early returns and exceptions.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * A non-empty customHost overrides both defaults, and parseRecord writes the chosen host into
     * each entry's etag.
     */
    public String getServerHost() {
        if (TextUtils.isEmpty(customHost)) {
            if (tokenMode) {
                return tokenHost;
            } else {
                return plainHost;
            }
        } else {
            return customHost;
        }
    }

    /**
     * Wraps the host in a one-element list so lookupAll takes the single-host parsing path, then
     * returns the first entry or null.
     */
    @Override
    public CacheEntry lookup(String host) {
        List<CacheEntry> records = lookupAll(Collections.singletonList(host));
        return records != null && !records.isEmpty() ? records.get(0) : null;
    }
}
