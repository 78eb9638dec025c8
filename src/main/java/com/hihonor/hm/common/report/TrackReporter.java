/*
 * Sends events to an analytics instance bound to one service tag, reusing one already registered
 * under that tag and otherwise building it with the given collect URL. ReporterRegistry creates
 * reporters and calls updateCollectUrl on them when the URL changes; onEvent and onEventNow
 * convert params to strings and do nothing while no instance exists.
 */
package com.hihonor.hm.common.report;

import android.content.Context;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 追踪类
 */
public class TrackReporter {
    private final String serviceTag;
    private HiAnalyticsInstance analyticsInstance;

    /**
     * Package-private, so callers obtain reporters through ReporterRegistry, which caches them per
     * tag.
     */
    TrackReporter(Context context, String serviceTag, String collectUrl) {
        this.serviceTag = serviceTag;
        analyticsInstance = HiAnalyticsManager.getInstanceByTag(serviceTag);
        if (analyticsInstance == null) {
            g4.a_2 initConfig = new g4.a_2.a_3()
                .x(collectUrl)
                .w();
            analyticsInstance = new HiAnalyticsInstance.a_2(context)
                .f(initConfig)
                .a(serviceTag);
            if (analyticsInstance != null) {
                analyticsInstance.setAppid("com.hihonor.hm");
            }
        }
    }

    /**
     * String.valueOf turns null values into "null"; a null map yields an empty map.
     */
    private LinkedHashMap<String, String> toStringMap(final Map<String, ?> data) {
        LinkedHashMap<String, String> stringMap = new LinkedHashMap<>();
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                stringMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return stringMap;
    }

    /**
     * 使用新的上报地址刷新实例
     * @param collectUrl new collect url
     */
    void updateCollectUrl(String collectUrl) {
        // The configuration is built before the null check; without an instance nothing is
        // refreshed and the call only logs nothing and returns.
        g4.a_2 initConfig = new g4.a_2.a_3()
            .x(collectUrl)
            .w();
        if (analyticsInstance != null) {
            Log.d("TrackReporter", "updateCollectUrl: service_tag=" + serviceTag
                    + ", newUrl=" + collectUrl);
            analyticsInstance.refresh(0, initConfig);
        }
    }

    /**
     * 上报普通事件
     * @param event 事件
     */
    public void onEvent(Reportable event) {
        if (analyticsInstance != null) {
            analyticsInstance.onEvent(0, event.getEventId(),
                    toStringMap(event.getParams()));
        }
    }

    /**
     * 上报无延迟事件
     * @param event 事件
     */
    public void onEventNow(Reportable event) {
        // Same string conversion as onEvent, but sent through onStreamEvent.
        if (analyticsInstance != null) {
            analyticsInstance.onStreamEvent(0, event.getEventId(),
                    toStringMap(event.getParams()));
        }
    }

}
