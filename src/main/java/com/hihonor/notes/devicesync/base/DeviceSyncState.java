/*
 * Lazy singleton holding a device-sync enabled flag, written under the instance's lock.
 */
package com.hihonor.notes.devicesync.base;

public class DeviceSyncState {
    private static final Object LOCK = new Object();
    private boolean enabled = false;
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    private volatile static DeviceSyncState instance;

    public static DeviceSyncState getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DeviceSyncState();
                }
                return instance;
            }
        }
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
