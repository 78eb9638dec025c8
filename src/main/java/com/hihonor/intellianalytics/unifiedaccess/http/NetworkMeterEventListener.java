/*
 * Times each phase of OkHttp calls and logs one latency line per call when it ends or fails.
 * callStart creates a NetMeter for the Call in a concurrent map. Each later phase callback stamps
 * System.currentTimeMillis onto that meter only if one exists, so events for calls not seen at
 * callStart are dropped. callEnd and callFailed stamp the final time, log the summary labelled
 * with the URL's last path segment, and then remove the entry. The connect, request and response
 * failure callbacks only log the exception and record no time.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import com.hihonor.intellianalytics.utils.log.RunLog;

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
 * Records per-call timing of OkHttp events and logs the latency summary when a call ends or fails.
 */
public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeterEventListener";

    private static final long CLEAN_TIME = 60 * 1000;

    /**
     * Initial capacity of timeMap; the map grows past it as more calls are in flight.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    /**
     * Holds one entry per in-flight call, added in callStart and removed in
     * printAndRemoveNetMeter. ConcurrentHashMap rejects null keys, which is why every lookup and
     * insert first guards against a null Call.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    private Optional<HttpUrl> getHttpUrl(Call call) {
        // Empty when the call, its request or the request's URL is null, so printNetMeterInfo
        // needs only one presence check.
        return Optional.ofNullable(Optional.ofNullable(call).map(c -> c.request()).map(r -> r.url()).orElse(null));
    }

    private Optional<NetMeter> getNetMeter(Call call) {
        // Needed because ConcurrentHashMap.containsKey(null) throws NullPointerException.
        if (call == null) {
            return Optional.empty();
        }
        // Empty when the call has no meter, either because callStart never ran for it or because
        // its entry was already removed.
        NetMeter netMeter = timeMap.containsKey(call) ? timeMap.get(call) : null;
        return Optional.ofNullable(netMeter);
    }

    /**
     * Logs nothing unless both the meter and the URL exist. The request type is the last path
     * segment: "/api/v1/upload/" loses its trailing slash to become "/api/v1/upload",
     * lastIndexOf('/') gives 7, and substring(8) leaves "upload"; a bare "/" becomes "".
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeterOp = getNetMeter(call);
        Optional<HttpUrl> httpUrlOp = getHttpUrl(call);
        if (!netMeterOp.isPresent() || !httpUrlOp.isPresent()) {
            return;
        }
        NetMeter netMeter = netMeterOp.get();
        HttpUrl httpUrl = httpUrlOp.get();
        String requestType = "";
        try {
            requestType = httpUrl.encodedPath();
            if (requestType.endsWith("/")) {
                requestType = requestType.substring(0, requestType.length() - 1);
            }
            int pos = requestType.lastIndexOf('/');
            if (pos >= 0) {
                requestType = requestType.substring(pos + 1);
            }
        } catch (IndexOutOfBoundsException e) {
            RunLog.e(TAG, "IndexOutOfBoundsException for httpUrl", e);
        }
        // String concatenation calls NetMeter.toString, which builds the offsets through
        // createLatencyInfo.
        RunLog.i(TAG, "requestType = " + requestType + " latency -> " + netMeter.toString());
    }

    private void startTimer(final Call call) {
        if (call == null) {
            return;
        }
        Runnable cleaner = () -> {
            if (timeMap.containsKey(call)) {
                printAndRemoveNetMeter(call);
            }
        };
    }

    /**
     * Printing must come before removal because printNetMeterInfo fetches the meter from timeMap;
     * in the reverse order nothing would be logged.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null || !timeMap.containsKey(call)) {
            return;
        }
        printNetMeterInfo(call);
        timeMap.remove(call);
    }

    @Override
    public void callEnd(Call call) {
        // Stamped before printing so the summary's callEnd offset is filled in rather than left at
        // -1.
        getNetMeter(call).ifPresent(item -> {
            item.setCallEnd(System.currentTimeMillis());
        });
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Stamped before printing so the summary's callFailed offset is real; the exception itself
        // is logged after the entry is gone.
        getNetMeter(call).ifPresent(item -> {
            item.setCallFailed(System.currentTimeMillis());
        });
        // Once removed, any later event for this call finds no meter and is ignored.
        printAndRemoveNetMeter(call);
        RunLog.e(TAG, "callFailed Exception:" + (ioe == null ? "" : ioe.toString()));
    }

    @Override
    public void callStart(Call call) {
        if (call == null) {
            return;
        }
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        // put replaces any earlier meter for the same Call, and setCallStart has already reset
        // every other stamp, so each started call begins with a clean meter.
        timeMap.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        getNetMeter(call).ifPresent(item -> {
            item.setConnectEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                              IOException ioe) {
        // No time is stamped here. A failed connect attempt leaves connectEnd at its default, so
        // connSE ends in -1 unless a later attempt reaches connectEnd.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        RunLog.e(TAG, "connectFailed Exception:" + (ioe == null ? "" : ioe.toString()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(item -> {
            item.setConnectStart(System.currentTimeMillis());
        });
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(item -> {
            item.setConnectionAcquired(System.currentTimeMillis());
        });
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        getNetMeter(call).ifPresent(item -> {
            item.setDnsEnd(System.currentTimeMillis());
        });
        // A null or empty address list returns early, so the domain name is logged only when at
        // least one address came back.
        if (inetAddressList == null || inetAddressList.isEmpty()) {
            return;
        }
        for (InetAddress inetAddress : inetAddressList) {
            if (inetAddress == null) {
                continue;
            }
            inetAddress.getHostAddress();
        }
        RunLog.d(TAG, "domainName = " + domainName);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(item -> {
            item.setDnsStart(System.currentTimeMillis());
        });
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // The body size is stored with the end time. Counts start at 0 from setCallStart, so a
        // call that sends no body reports reqByteCount 0.
        getNetMeter(call).ifPresent(item -> {
            item.setRequestBodyEnd(System.currentTimeMillis());
            item.setReqBodyByteCount(byteCount);
        });
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(item -> {
            item.setRequestBodyStart(System.currentTimeMillis());
        });
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        // Only logs; the meter stays in timeMap until callEnd or callFailed removes it.
        super.requestFailed(call, ioe);
        RunLog.e(TAG, "requestFailed Exception:" + (ioe == null ? "" : ioe.toString()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(item -> {
            item.setRequestHeadersEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(item -> {
            item.setRequestHeadersStart(System.currentTimeMillis());
        });
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(item -> {
            // As with the request body, the response size is stored here and stays 0 if no
            // response body completes.
            item.setResponseBodyEnd(System.currentTimeMillis());
            item.setResBodyByteCount(byteCount);
        });
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(item -> {
            item.setResponseBodyStart(System.currentTimeMillis());
        });
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        // Only logs; timing for the call is still printed when callEnd or callFailed arrives.
        super.responseFailed(call, ioe);
        RunLog.e(TAG, "responseFailed Exception:" + (ioe == null ? "" : ioe.toString()));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(item -> {
            item.setResponseHeadersEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(item -> {
            item.setResponseHeadersStart(System.currentTimeMillis());
        });
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(item -> {
            item.setSecureConnectEnd(System.currentTimeMillis());
        });
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(item -> {
            item.setSecureConnectStart(System.currentTimeMillis());
        });
    }

    /**
     * Mutable holder of wall-clock millisecond stamps and body byte counts for one call, with no
     * synchronization of its own.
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
        private long reqBodyByteCount;
        private long responseHeadersStart;
        private long responseHeadersEnd;
        private long responseBodyStart;
        private long responseBodyEnd;
        private long resBodyByteCount;
        private long callEnd;
        private long callFailed;

        /**
         * Each SE pair is "start-end" as offsets from callStart. With callStart 1000, dnsStart
         * 1002 and dnsEnd 1010, dnsSE is "2-10"; a phase that never fired keeps the callStart - 1
         * default and prints "-1--1".
         */
        private String createLatencyInfo() {
            String dnsSE = dnsStart - callStart + "-" + (dnsEnd - callStart);
            String connectSE = connectStart - callStart + "-" + (connectEnd - callStart);
            String sslSE = secureConnectStart - callStart + "-" + (secureConnectEnd - callStart);
            long connectAcquired = connectionAcquired - callStart;
            String reqHeaderSE = requestHeadersStart - callStart + "-" + (requestHeadersEnd - callStart);
            String reqBodySE = requestBodyStart - callStart + "-" + (requestBodyEnd - callStart);
            // reqDelay runs from the start of the request headers to the end of the request body.
            // With headers starting at 1020 and the body ending at 1050 it is 30; if no body was
            // written, requestBodyEnd stays at 999 and the value comes out as -21.
            long reqDelay = requestBodyEnd - requestHeadersStart;
            long reqByteCount = reqBodyByteCount;
            String resHeaderSE = responseHeadersStart - callStart + "-" + (responseHeadersEnd - callStart);
            String resBodySE = responseBodyStart - callStart + "-" + (responseBodyEnd - callStart);
            // resDelay is the response counterpart: from the start of the response headers to the
            // end of the response body, computed the same way and equally negative when the body
            // end was never stamped.
            long resDelay = responseBodyEnd - responseHeadersStart;
            long resByteCount = resBodyByteCount;
            // Whichever of callEnd and callFailed was not stamped keeps its default and shows as
            // -1.
            long endCost = callEnd - callStart;
            long failedCost = callFailed - callStart;
            StringBuilder sb = new StringBuilder();
            sb.append("{dnsSE:").append(dnsSE);
            sb.append(",connSE:").append(connectSE);
            sb.append(",sslSE:").append(sslSE);
            sb.append(",connAcquired:").append(connectAcquired);
            sb.append(",reqHeaderSE:").append(reqHeaderSE);
            sb.append(",reqBodySE:").append(reqBodySE);
            sb.append(",reqDelay:").append(reqDelay);
            sb.append(",reqByteCount:").append(reqByteCount);
            sb.append(",resHeaderSE:").append(resHeaderSE);
            sb.append(",resBodySE:").append(resBodySE);
            sb.append(",resDelay:").append(resDelay);
            sb.append(",resByteCount:").append(resByteCount);
            sb.append(",callEnd:").append(endCost);
            sb.append(",callFailed:").append(failedCost);
            sb.append("}");
            return sb.toString();
        }

        /**
         * setCallEnd
         *
         * @param callEnd callEnd
         */
        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * setCallFailed
         *
         * @param callFailed callFailed
         */
        public void setCallFailed(long callFailed) {
            this.callFailed = callFailed;
        }

        /**
         * setCallStart, also resets every other timestamp to one millisecond before the start
         *
         * @param callStart callStart
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            // The default of callStart - 1 makes every unset phase read as offset -1 in
            // createLatencyInfo, which marks it as never reached. Because this overwrites all
            // other stamps and both byte counts, it has to run before any other setter, as
            // callStart does.
            long defTime = callStart - 1;
            this.dnsStart = defTime;
            this.dnsEnd = defTime;
            this.connectStart = defTime;
            this.secureConnectStart = defTime;
            this.secureConnectEnd = defTime;
            this.connectEnd = defTime;
            this.connectionAcquired = defTime;
            this.requestHeadersStart = defTime;
            this.requestHeadersEnd = defTime;
            this.requestBodyStart = defTime;
            this.requestBodyEnd = defTime;
            this.reqBodyByteCount = 0;
            this.responseHeadersStart = defTime;
            this.responseHeadersEnd = defTime;
            this.responseBodyStart = defTime;
            this.responseBodyEnd = defTime;
            this.resBodyByteCount = 0;
            this.callEnd = defTime;
            this.callFailed = defTime;
        }

        /**
         * setConnectEnd
         *
         * @param connectEnd connectEnd
         */
        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        /**
         * setConnectStart
         *
         * @param connectStart connectStart
         */
        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        /**
         * setConnectionAcquired
         *
         * @param connectionAcquired connectionAcquired
         */
        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        /**
         * setDnsEnd
         *
         * @param dnsEnd dnsEnd
         */
        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        /**
         * setDnsStart
         *
         * @param dnsStart dnsStart
         */
        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        /**
         * setReqBodyByteCount
         *
         * @param reqBodyByteCount reqBodyByteCount
         */
        public void setReqBodyByteCount(long reqBodyByteCount) {
            this.reqBodyByteCount = reqBodyByteCount;
        }

        /**
         * setRequestBodyEnd
         *
         * @param requestBodyEnd requestBodyEnd
         */
        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        /**
         * setRequestBodyStart
         *
         * @param requestBodyStart requestBodyStart
         */
        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        /**
         * setRequestHeadersEnd
         *
         * @param requestHeadersEnd requestHeadersEnd
         */
        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        /**
         * setRequestHeadersStart
         *
         * @param requestHeadersStart requestHeadersStart
         */
        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        /**
         * setResBodyByteCount
         *
         * @param resBodyByteCount resBodyByteCount
         */
        public void setResBodyByteCount(long resBodyByteCount) {
            this.resBodyByteCount = resBodyByteCount;
        }

        /**
         * setResponseBodyEnd
         *
         * @param responseBodyEnd responseBodyEnd
         */
        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        /**
         * setResponseBodyStart
         *
         * @param responseBodyStart responseBodyStart
         */
        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        /**
         * setResponseHeadersEnd
         *
         * @param responseHeadersEnd responseHeadersEnd
         */
        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        /**
         * setResponseHeadersStart
         *
         * @param responseHeadersStart responseHeadersStart
         */
        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        /**
         * setSecureConnectEnd
         *
         * @param secureConnectEnd secureConnectEnd
         */
        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        /**
         * setSecureConnectStart
         *
         * @param secureConnectStart secureConnectStart
         */
        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        /**
         * toString
         *
         * @return String
         */
        @Override
        public String toString() {
            // The latency log in printNetMeterInfo relies on this, so changing the format here
            // changes every logged line.
            return createLatencyInfo();
        }
    }
}
