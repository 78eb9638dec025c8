/*
 * Holds one process-wide enabled flag, false until set, in a lazily created singleton.
 */
package com.hihonor.baselib.util;

/**
 * ActivityUtils
 */
public class ActivityUtils {
    /**
     * Volatile so the double-checked locking never publishes a reference before the constructor's
     * writes are visible to other threads.
     */
    private volatile static ActivityUtils instance;

    private volatile boolean enabled = false;

    private ActivityUtils() {
    }

    /**
     * 获取单例
     *
     * @return 返回ActivityUtils实例
     */
    public static ActivityUtils getInstance() {
        if (instance == null) {
            synchronized (ActivityUtils.class) {
                // Checked again under the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new ActivityUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 是否可用
     *
     * @return 是否可用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置可用
     *
     * @param enabled 是否可用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
