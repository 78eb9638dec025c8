/*
 * Logs the milliseconds elapsed since the last resetTimer call under the tag forstart, using
 * static state shared by every caller in the process.
 */
package com.hihonor.baselib.util;

import android.util.Log;

/**
 * Description:性能统计工具类
 */
public class TimeLogger {
    /**
     * 是否开启日志输出
     */
    public static boolean enabled = true;
    /**
     * Stays 0 until resetTimer runs, so steps logged before that report the full current epoch
     * time.
     */
    private static long startTime;

    /**
     * 重置开始时间
     */
    public static void resetTimer() {
        startTime = System.currentTimeMillis();
        // Turns output back on even if a caller switched enabled off.
        enabled = true;
        Log.i("forstart", "reset time ==================================");
    }

    /**
     * 打印log
     *
     * @param stepName 步骤名称
     */
    public static void logStep(String stepName) {
        if (enabled) {
            Log.i("forstart", "step [" + stepName + "] cost : " + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Passes the name straight to logStep with no other behavior.
     */
    public static void log(String stepName) {
        logStep(stepName);
    }
}
