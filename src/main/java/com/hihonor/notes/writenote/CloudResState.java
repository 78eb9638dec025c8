/*
 * Keeps one shared holder for a resource version string and a cloud-ready flag. getInstance
 * creates it on the first call while holding LOCK, and both setters return that same instance so
 * calls can be chained.
 */
package com.hihonor.notes.writenote;

/**
 * 保存资源更新状态的单例
 */
public class CloudResState {
    private static final Object LOCK = new Object();
    private static CloudResState instance;
    private String resVersion;
    private boolean cloudReady;

    /**
     * 获取CloudResState单例
     */
    public static CloudResState getInstance() {
        // Every call takes the lock, not only the first one.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CloudResState();
            }
            return instance;
        }
    }

    public String getResVersion() {
        return resVersion;
    }

    public boolean isCloudReady() {
        return cloudReady;
    }

    public CloudResState setResVersion(String resVersion) {
        this.resVersion = resVersion;
        return this;
    }

    public CloudResState setCloudReady(boolean cloudReady) {
        this.cloudReady = cloudReady;
        return this;
    }
}
