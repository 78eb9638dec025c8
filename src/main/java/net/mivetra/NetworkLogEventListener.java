/*
 * Reports okhttp call lifecycle events to HiAnalytics under one app id. While enabled, the nested
 * factory gives each call its own listener, and EventListener.NONE otherwise, so the timing and
 * status fields belong to a single call. callStart records the start time that callEnd and
 * callFailed subtract, and dnsStart records the time that dnsEnd subtracts. responseHeadersEnd
 * stores the status code that both end events report. Every reporting method catches any Exception
 * and only logs its message, so reporting errors don't propagate to okhttp.
 */
package net.mivetra;

import com.hihonor.hianalytics.v2.HiAnalytics;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;

import network.util.NetworkLogger;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * okHttp链接监听.
 */
public class NetworkLogEventListener extends EventListenerBase {

    private static final String TAG = "NetworkLogEventListener";

    private int appId;

    /**
     * Stays 0 when the call ends or fails before any response headers arrive.
     */
    private int returnCode;

    /**
     * Set only after the start event is sent; if that step throws, it stays 0.
     */
    private long startCallTime;

    private long dnsStartTime;

    /**
     * 构造函数.
     *
     * @param appId appId
     */
    public NetworkLogEventListener(int appId) {
        this.appId = appId;
    }

    @Override
    public void callStart(Call call) {
        try {
            HttpUrl httpUrl = call.request().url();
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("domain", httpUrl.host());
            map.put("resourcePath", httpUrl.encodedPath());
            HiAnalytics.onEvent(appId, "NK_CALL_START", map);
            startCallTime = System.currentTimeMillis();
        } catch (Exception e) {
            NetworkLogger.verbose(TAG, e.getMessage());
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        try {
            dnsStartTime = System.currentTimeMillis();
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("domain", domainName);
            map.put("dnsStartTime", String.valueOf(dnsStartTime));
            HiAnalytics.onEvent(appId, "NK_DNS_START", map);
        } catch (Exception e) {
            NetworkLogger.verbose(TAG, e.getMessage());
        }
    }

    /**
     * dnsTime is the gap since dnsStart, e.g. 5000 then 5042 gives "42". serverIp is the first
     * resolved address only, and it is left out when the list is null or empty.
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
        try {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("domain", domainName);
            map.put("dnsTime", String.valueOf(System.currentTimeMillis() - dnsStartTime));
            if (list != null && list.size() > 0) {
                map.put("serverIp", list.get(0).getHostAddress());
            }
            HiAnalytics.onEvent(appId, "NK_DNS_END", map);
        } catch (Exception e) {
            NetworkLogger.verbose(TAG, e.getMessage());
        }
    }

    /**
     * Sends the same fields as callEnd plus errorReason, taken from the exception message;
     * returnCode is whatever was last stored.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        try {
            HttpUrl url = call.request().url();
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("domain", url.host());
            map.put("resourcePath", url.encodedPath());
            map.put("totalTime", String.valueOf(System.currentTimeMillis() - startCallTime));
            map.put("returnCode", String.valueOf(returnCode));
            map.put("errorReason", ioe.getMessage());
            HiAnalytics.onEvent(appId, "NK_CALL_FAILED", map);
        } catch (Exception e) {
            NetworkLogger.verbose(TAG, e.getMessage());
        }
    }

    @Override
    public void callEnd(Call call) {
        try {
            HttpUrl url = call.request().url();
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("domain", url.host());
            map.put("resourcePath", url.encodedPath());
            map.put("totalTime", String.valueOf(System.currentTimeMillis() - startCallTime));
            map.put("returnCode", String.valueOf(returnCode));
            HiAnalytics.onEvent(appId, "NK_CALL_END", map);
        } catch (Exception e) {
            NetworkLogger.verbose(TAG, e.getMessage());
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Saved for callEnd and callFailed before delegating to the base listener.
        returnCode = response.code();
        super.responseHeadersEnd(call, response);
    }

    /**
     * 日志监听工厂.
     */
    public static class NetworkLogListenerFactory implements SwitchableFactory {
        private final int appId;
        /**
         * Starts false, so nothing is reported until setEnabled(true). Because the flag is
         * volatile, create sees changes made from another thread, though listeners already created
         * keep running.
         */
        private volatile boolean enabled = false;

        /**
         * 构造函数.
         *
         * @param appId int
         */
        public NetworkLogListenerFactory(int appId) {
            this.appId = appId;
        }

        @Override
        public EventListener create(Call call) {
            // The flag is read once per call, when its listener is created.
            return enabled ? new NetworkLogEventListener(appId) : EventListener.NONE;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
