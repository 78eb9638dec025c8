/*
 * Records wall-clock start and end times for whiteboard save, load and clear in one shared static
 * array. Each getter returns end minus start in milliseconds. initializeRecord zeroes all stamps,
 * and a finish must be recorded after its start for a nonzero result.
 */
package com.hihonor.penkit.impl.utils;

/**
 * PerformanceRecorder.
 *
 */
public class PerformanceRecorder {
    /**
     * Slot layout: 0 and 1 hold save start and end, 2 and 3 load start and end, 4 and 5 clear
     * start and end.
     */
    private static long[] captureTimeInfo = new long[6];

    private PerformanceRecorder() {
    }

    /**
     * getClearTime.
     *
     * @return 清除画布的执行时间.
     * 【结束执行时间】 - 【开始执行时间】
     */
    public static long getClearTime() {
        // Example: start 1200 and end 1500 give 300; an end still at 0 gives a negative value that
        // is clamped to 0.
        long clearTime = captureTimeInfo[5] - captureTimeInfo[4];
        return checkNegative(clearTime);
    }

    /**
     * getLoadTime.
     *
     * @return 加载白板的执行时间【结束执行时间】 - 【开始执行时间】
     */
    public static long getLoadTime() {
        long loadTime = captureTimeInfo[3] - captureTimeInfo[2];
        return checkNegative(loadTime);
    }

    /**
     * getSaveTime.
     *
     * @return 保存白板的执行时间【结束执行时间】 - 【开始执行时间】
     */
    public static long getSaveTime() {
        long saveTime = captureTimeInfo[1] - captureTimeInfo[0];
        return checkNegative(saveTime);
    }

    /**
     * initializeRecord.
     * 初始化记录时间数组
     */
    public static void initializeRecord() {
        // A fresh array resets all six stamps to 0.
        captureTimeInfo = new long[6];
    }

    /**
     * onFinishClear.
     * 单独对外提供完成清空时间
     */
    public static void onFinishClear() {
        captureTimeInfo[5] = System.currentTimeMillis();
    }

    /**
     * onFinishLoad.
     * 单独对外提供完成加载时间
     */
    public static void onFinishLoad() {
        captureTimeInfo[3] = System.currentTimeMillis();
    }

    /**
     * onFinishSave.
     * 单独对外提供完成保存白板时间
     */
    public static void onFinishSave() {
        captureTimeInfo[1] = System.currentTimeMillis();
    }

    /**
     * onStartClear.
     * 单独对外提供开始清空时间
     */
    public static void onStartClear() {
        captureTimeInfo[4] = System.currentTimeMillis();
    }

    /**
     * onStartLoad.
     * 单独对外提供开始加载时间
     */
    public static void onStartLoad() {
        captureTimeInfo[2] = System.currentTimeMillis();
    }

    /**
     * onStartSave.
     * 单独对外提供开始保存白板时间
     */
    public static void onStartSave() {
        captureTimeInfo[0] = System.currentTimeMillis();
    }

    /**
     * A zero or negative difference, such as from a missing or earlier end stamp, becomes 0.
     */
    private static long checkNegative(long originTime) {
        if (originTime <= 0) {
            return 0;
        }
        return originTime;
    }
}
