/*
 * Hands out one TrackReporter per service tag, cached in a concurrent map, and keeps a shared
 * collect URL that new reporters are built with and existing ones are refreshed to.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import com.hihonor.hm.common.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 追踪使用注册信息类
 */
public final class ReporterRegistry {
    private static String collectUrl;
    private static final Map<String, TrackReporter> instances = new ConcurrentHashMap<>(10);

    /**
     * 获取或创建指定服务标识的追踪类实例
     * @param context 上下文
     * @param serviceTag 上报服务标识
     * @return 追踪类
     */
    public static TrackReporter getInstance(Context context, String serviceTag) {
        if (instances.containsKey(serviceTag)) {
            TrackReporter trackReporter = instances.get(serviceTag);
            if (trackReporter != null) {
                return trackReporter;
            }
        }
        // The URL is read from resources only while none has been set, so a value passed to
        // updateCollectUrl wins for reporters created later.
        if (collectUrl == null) {
            collectUrl = context.getString(R.string.collect_url);
        }
        TrackReporter reporter = new TrackReporter(context, serviceTag, collectUrl);
        instances.put(serviceTag, reporter);
        return reporter;
    }


    /**
     * 更新上报地址并刷新所有已创建的实例
     * @param newUrl new collect url
     */
    public static void updateCollectUrl(String newUrl) {
        collectUrl = newUrl;
        // Reporters created after this call pick up the new URL through collectUrl instead.
        for (TrackReporter reporter : instances.values()) {
            reporter.updateCollectUrl(newUrl);
        }
    }
}
