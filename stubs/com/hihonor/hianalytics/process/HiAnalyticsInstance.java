/* Stand-in for the analytics SDK's HiAnalyticsInstance (outside code, not served; an analytics stand-in that sends
 * nothing): one instance per service tag with a config (collect URL) per channel (0 operation, 1 main). Events are
 * queued per channel while the user experience consent is on; a report empties the channel's queue, and as no
 * collect server is reached, nothing leaves the device. a_2 builds it (f: channel 0 config, e: channel 1 config,
 * b: app id, d: brand, c: manufacturer, a: registers it under its tag). */
package com.hihonor.hianalytics.process;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HiAnalyticsInstance {
    private static final String TAG = "HiAnalyticsInstance";

    private static final int CHANNEL_COUNT = 2;

    private static final int MAX_QUEUED = 500;

    private final String serviceTag;

    private final g4.a_2[] configs = new g4.a_2[CHANNEL_COUNT];

    private final List<List<String>> queues = new ArrayList<>();

    private String appId;

    private String brand;

    private String manufacturer;

    HiAnalyticsInstance(String serviceTag) {
        this.serviceTag = serviceTag;
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            queues.add(new ArrayList<>());
        }
    }

    public void setAppid(String appId) {
        this.appId = appId;
    }

    /** Replaces the config of channel. */
    public synchronized void refresh(int channel, g4.a_2 config) {
        if (isChannel(channel)) {
            configs[channel] = config;
        }
    }

    public void onEvent(int channel, String eventId, LinkedHashMap<String, String> params) {
        queue(channel, eventId, params);
    }

    /** An event that the SDK would send without waiting for the next report. */
    public void onStreamEvent(int channel, String eventId, LinkedHashMap<String, String> params) {
        queue(channel, eventId, params);
        onReport(channel);
    }

    public synchronized void onReport(int channel) {
        if (!isChannel(channel)) {
            return;
        }
        List<String> queue = queues.get(channel);
        if (HiAnalyticsManager.isLogEnabled()) {
            Log.d(TAG, serviceTag + "/" + appId + " (" + brand + " " + manufacturer + "): " + queue.size() + " events of channel " + channel
                    + " not sent (no collect server)");
        }
        queue.clear();
    }

    public void onReportNew(int channel) {
        onReport(channel);
    }

    private synchronized void queue(int channel, String eventId, LinkedHashMap<String, String> params) {
        if (!isChannel(channel) || configs[channel] == null || !HiAnalyticsManager.isUserExperienceEnabled()) {
            return;
        }
        List<String> queue = queues.get(channel);
        if (queue.size() >= MAX_QUEUED) {
            queue.remove(0);
        }
        queue.add(eventId + (params == null ? "" : params.toString()));
    }

    private static boolean isChannel(int channel) {
        return channel >= 0 && channel < CHANNEL_COUNT;
    }

    public static class a_2 {
        private final Context context;

        private final g4.a_2[] configs = new g4.a_2[CHANNEL_COUNT];

        private String appId;

        private String brand;

        private String manufacturer;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 f(g4.a_2 config) {
            configs[0] = config;
            return this;
        }

        public a_2 e(g4.a_2 config) {
            configs[1] = config;
            return this;
        }

        public a_2 b(String appId) {
            this.appId = appId;
            return this;
        }

        public a_2 d(String brand) {
            this.brand = brand;
            return this;
        }

        public a_2 c(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        /** Builds the instance and registers it under tag; null without a context. */
        public HiAnalyticsInstance a(String tag) {
            if (context == null) {
                return null;
            }
            HiAnalyticsInstance instance = new HiAnalyticsInstance(tag);
            instance.configs[0] = configs[0];
            instance.configs[1] = configs[1];
            instance.appId = appId;
            instance.brand = brand;
            instance.manufacturer = manufacturer;
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}
