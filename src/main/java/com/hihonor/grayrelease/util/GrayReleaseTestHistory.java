/*
 * Holds the timestamps of the steps of a gray-release request, plus a current time, as plain boxed
 * values with no logic. Each field is a Long, so a value that was never set reads as null rather
 * than 0. Callers must handle that null before doing arithmetic.
 */
package com.hihonor.grayrelease.util;

/**
 * 灰度测试请求时间记录
 */
public class GrayReleaseTestHistory {
    // 上次请求灰度的时间
    private Long latestReqGrayTime;
    // 上次命中灰度的时间
    private Long latestReqApiHitGrayTime;
    // 灰度接口初始化开始的时间
    private Long latestReqApiStartGrayTime;
    // 灰度接口API请求结束的时间
    private Long latestReqApiEndGrayTime;
    // 当前时间
    private Long currentTime;

    /**
     * Returns null until setCurrentTime is called; unboxing it to long before then throws
     * NullPointerException.
     */
    public Long getCurrentTime() {
        return currentTime;
    }

    public Long getLatestReqApiEndGrayTime() {
        return latestReqApiEndGrayTime;
    }

    public Long getLatestReqApiHitGrayTime() {
        return latestReqApiHitGrayTime;
    }

    public Long getLatestReqApiStartGrayTime() {
        return latestReqApiStartGrayTime;
    }

    /**
     * Null if no request time was ever recorded, so a caller comparing it with currentTime must
     * treat null as its own case.
     */
    public Long getLatestReqGrayTime() {
        return latestReqGrayTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLatestReqApiEndGrayTime(Long latestReqApiEndGrayTime) {
        this.latestReqApiEndGrayTime = latestReqApiEndGrayTime;
    }

    public void setLatestReqApiHitGrayTime(Long latestReqApiHitGrayTime) {
        this.latestReqApiHitGrayTime = latestReqApiHitGrayTime;
    }

    public void setLatestReqApiStartGrayTime(Long latestReqApiStartGrayTime) {
        this.latestReqApiStartGrayTime = latestReqApiStartGrayTime;
    }

    public void setLatestReqGrayTime(Long latestReqGrayTime) {
        this.latestReqGrayTime = latestReqGrayTime;
    }
}
