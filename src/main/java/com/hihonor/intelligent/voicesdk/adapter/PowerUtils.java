/*
 * Asks the platform PowerManager whether a given package is exempt from battery optimizations. A
 * null context, an empty package name or an unavailable service all count as not exempt.
 */
package com.hihonor.intelligent.voicesdk.adapter;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

/**
 * 电池工具类
 */
public class PowerUtils {
    private static final String TAG = "PowerUtil";

    private PowerUtils() {
    }

    private static PowerManager getPowerManager(Context context) {
        // Uses the application context; the instanceof test also rejects a null service, so
        // callers only need the null check on the return value.
        Object systemService = context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (systemService instanceof PowerManager) {
            return (PowerManager) systemService;
        } else {
            return null;
        }
    }

    /**
     * 是否忽略电池优化
     *
     * @param context 上下文
     * @param packageName 包名
     * @return ignore
     */
    public static boolean isIgnoringBatteryOptimizations(Context context, String packageName) {
        boolean isIgnoring = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return isIgnoring;
        }

        PowerManager powerManager = getPowerManager(context);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        }
        return isIgnoring;
    }
}
