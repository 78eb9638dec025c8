/*
 * Measures per-call network latency as an OkHttp EventListener. callStart creates a NetMeter for
 * the Call in a shared concurrent map, and each later phase callback stamps the current time into
 * that meter only if an entry exists. A callback for a Call that callStart never saw does nothing.
 * callEnd or callFailed stamps the final time, logs every phase as an offset from callStart under
 * the last URL path segment, and then removes the entry. A phase that never happened logs as -1.
 */
package com.hihonor.voiceaccess.http;

import com.hihonor.voiceaccess.utils.log.RunLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Global network metrics listener
 */
public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeterEventListener";

    /**
     * Timeout time for forcibly cleaning.
     */
    private static final long CLEAN_TIME = 60 * 1000L;

    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    /**
     * Holds a call's meter from callStart until callEnd or callFailed removes it. A concurrent map
     * lets calls on different threads add, update and remove entries at the same time.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    @Override
    public void callEnd(Call call) {
        // The end time is stamped before printing so the log shows the real callEnd offset, not
        // the -1 placeholder.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setCallEnd(System.currentTimeMillis()));
        // print result and remove.
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Same order as callEnd. Because the entry is removed here, callEnd stays at -1 in this
        // call's log line.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setCallFailed(System.currentTimeMillis()));
        // print result and remove.
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callStart(Call call) {
        // The null check is required because ConcurrentHashMap rejects null keys with a
        // NullPointerException.
        if (call == null) {
            return;
        }
        // default value
        NetMeter netMeter = new NetMeter();
        // This must be the meter's first setter: it resets every other timestamp to callStart - 1.
        // Calling it later would erase phases already recorded.
        netMeter.setCallStart(System.currentTimeMillis());
        // save to map
        timeMap.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectEnd(System.currentTimeMillis()));
    }

    /**
     * These callbacks fire only when a new connection is opened. On a reused pooled connection,
     * connSE logs as -1--1 while connAcquired still gets a value.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String s, List<InetAddress> list) {
        // The timestamp is stamped before the empty-list return, so dnsEnd is recorded even when
        // there are no addresses to log.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsEnd(System.currentTimeMillis()));
        if (list == null || list.isEmpty()) {
            return;
        }
        // logger host address list.
        StringBuilder sbIp = new StringBuilder();
        // Builds a space-separated list, each address followed by a space: two addresses a and b
        // give "[a b ]". Null entries are skipped.
        for (InetAddress inetAddress : list) {
            if (inetAddress == null) {
                continue;
            }
            sbIp.append(inetAddress.getHostAddress()).append(" ");
        }
        // Logged whether or not the call has a meter entry.
        RunLog.d(TAG, "domainName = " + s + " hostAddress = [" + sbIp.toString() + "]");
    }

    @Override
    public void dnsStart(Call call, String s) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call call, long l) {
        // These callbacks fire only when a request body is written; for a GET, reqBodySE logs as
        // -1--1.
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyEnd(Call call, long l) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    /**
     * Only TLS connections produce these callbacks, so for plain http sslSE logs as -1--1.
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(netMeter -> netMeter.setSecureConnectStart(System.currentTimeMillis()));
    }

    /**
     * return the HttpUrl for the given call
     * @param call the http call
     * @return the url of the call's request, if any
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        // Null-safe chain: a null call, request or url gives an empty Optional instead of
        // throwing.
        return Optional.ofNullable(
                Optional.ofNullable(call).map(Call::request).map(Request::url).orElse(null));
    }

    /**
     * return netMeter for the given call
     * @param call the http call
     * @return the recorded NetMeter, if any
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        // Checked before touching the map because ConcurrentHashMap.containsKey(null) throws.
        if (call == null) {
            return Optional.empty();
        }
        NetMeter netMeter = null;
        // If another thread removes the entry between containsKey and get, get returns null, and
        // the result is an empty Optional.
        if (timeMap.containsKey(call)) {
            netMeter = timeMap.get(call);
        }

        return Optional.ofNullable(netMeter);
    }

    /**
     * print the NetMeter of the given call and remove it
     *
     * @param call the http call
     */
    private void printAndRemoveNetMeter(Call call) {
        // Printing must come before removal, because printNetMeterInfo looks the meter up in
        // timeMap again; removing first would leave nothing to log.
        if (call == null) {
            return;
        }
        // A second end event for a Call that has already been removed returns here and logs
        // nothing.
        if (!timeMap.containsKey(call)) {
            return;
        }
        // print net meter log
        printNetMeterInfo(call);
        // remove from map
        timeMap.remove(call);
    }

    /**
     * log the NetMeter of the given call
     *
     * @param call the http call
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeterOptional = getNetMeter(call);
        Optional<HttpUrl> httpUrlOptional = getHttpUrl(call);
        // Logs only when both the meter and the URL exist; otherwise the call leaves no latency
        // line.
        if (netMeterOptional.isPresent() && httpUrlOptional.isPresent()) {
            NetMeter netMeter = netMeterOptional.get();
            HttpUrl httpUrl = httpUrlOptional.get();
            String urlPath = "";
            try {
                urlPath = httpUrl.encodedPath();
                // Drops one trailing slash so the last real segment is kept: "/v1/asr/" becomes
                // "/v1/asr", and the next steps reduce it to "asr".
                if (urlPath.endsWith("/")) {
                    urlPath = urlPath.substring(0, urlPath.length() - 1);
                }
                // keep only the last path segment as request type
                int index = urlPath.lastIndexOf('/');
                // index is -1 only when no slash is left. For example, the path "/" is trimmed to
                // "", which is logged as an empty requestType.
                if (index >= 0) {
                    urlPath = urlPath.substring(index + 1);
                }
            } catch (IndexOutOfBoundsException e) {
                // On failure, urlPath keeps whatever value it had reached, and the latency line is
                // still logged.
                RunLog.e(TAG, "IndexOutOfBoundsException for httpUrl", e);
            }
            // One info line per finished call, with the request type followed by the NetMeter
            // offsets.
            RunLog.i(TAG, "requestType = " + urlPath + " latency -> "
                    + netMeter.toString());
        }
    }

    /**
     * create the task for forcibly cleaning the given call
     * @param call the http call
     */
    private void startTimer(Call call) {
        if (call == null) {
            return;
        }
        Runnable runnable = () -> {
            if (timeMap.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        };
    }

    /**
     * Absolute wall-clock times in milliseconds, one per OkHttp phase, each written by the
     * matching listener callback. Only createLatencyInfo turns them into offsets from callStart.
     */
    private static class NetMeter {
        private long callStart;

        private long dnsStart;

        private long dnsEnd;

        private long connectStart;

        private long secureConnectStart;

        private long secureConnectEnd;

        private long connectEnd;

        private long connectionAcquired;

        private long requestHeadersStart;

        private long requestHeadersEnd;

        private long requestBodyStart;

        private long requestBodyEnd;

        private long responseHeadersStart;

        private long responseHeadersEnd;

        private long responseBodyStart;

        private long responseBodyEnd;

        private long callEnd;

        private long callFailed;

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        @Override
        public String toString() {
            return createLatencyInfo();
        }

        private String createLatencyInfo() {
            // Every value is an offset from callStart. With callStart 1000, dnsStart 1005 and
            // dnsEnd 1020, this gives "5-20"; an untouched pair gives "-1--1".
            String dnsSE = (dnsStart - callStart) + "-" + (dnsEnd - callStart);
            String connSE = (connectStart - callStart) + "-" + (connectEnd - callStart);
            String sslSE = (secureConnectStart - callStart) + "-" + (secureConnectEnd - callStart);
            // A single value, since acquiring a connection has no separate start and end.
            String connAcquired = String.valueOf(connectionAcquired - callStart);
            String reqHeaderSE = (requestHeadersStart - callStart) + "-" + (requestHeadersEnd - callStart);
            String reqBodySE = (requestBodyStart - callStart) + "-" + (requestBodyEnd - callStart);
            String resHeaderSE = (responseHeadersStart - callStart) + "-" + (responseHeadersEnd - callStart);
            String resBodySE = (responseBodyStart - callStart) + "-" + (responseBodyEnd - callStart);
            // callEnd 1300 with callStart 1000 logs 300. Of callEnd and callFailed, the one that
            // did not happen logs -1.
            String callEndStr =  String.valueOf((callEnd - callStart));
            String callFailedStr =  String.valueOf(callFailed - callStart);

            return "{" +
                    "dnsSE:" + dnsSE +
                    ",connSE:" + connSE +
                    ",sslSE:" + sslSE +
                    ",connAcquired:" + connAcquired +
                    ",reqHeaderSE:" + reqHeaderSE +
                    ",reqBodySE:" + reqBodySE +
                    ",resHeaderSE:" + resHeaderSE +
                    ",resBodySE:" + resBodySE +
                    ",callEnd:" + callEndStr +
                    ",callFailed:" + callFailedStr+
                    '}';
        }

        public void setCallFailed(long callFailed) {
            this.callFailed = callFailed;
        }
        /**
         * Sets the reference point for every offset. The placeholder callStart - 1 makes each
         * phase that is never stamped print exactly -1.
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            // default value: invalid
            long temp = callStart -1;
            this.dnsStart = temp;
            this.dnsEnd = temp;
            this.connectStart = temp;
            this.secureConnectStart = temp;
            this.secureConnectEnd = temp;
            this.connectEnd = temp;
            this.connectionAcquired = temp;
            this.requestHeadersStart = temp;
            this.requestHeadersEnd = temp;
            this.requestBodyStart = temp;
            this.requestBodyEnd = temp;
            this.responseHeadersStart = temp;
            this.responseHeadersEnd = temp;
            this.responseBodyStart = temp;
            this.responseBodyEnd = temp;

            // The end fields also start as invalid, so the outcome that does not occur stays at -1
            // in the log.
            this.callEnd = temp;
            this.callFailed = temp;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }
    }
}
