/*
 * Holds the values behind a sync prompt: a state code, the latest sync time and a stopped-state
 * code, all set through setters with no validation.
 */
package com.hihonor.android.hncloud.sync.bean;

/**
 * 获取同步提示信息类
 *
 */
public class SyncPrompt {
    private int state;
    /**
     * A long that defaults to 0 until setLatestSyncTime is called; no unit is applied here.
     */
    private long latestSyncTime;
    private int stoppedState;

    public long getLatestSyncTime() {
        return this.latestSyncTime;
    }

    public int getState() {
        return this.state;
    }

    public int getStoppedState() {
        return this.stoppedState;
    }

    public void setLatestSyncTime(long latestSyncTime) {
        this.latestSyncTime = latestSyncTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStoppedState(int stoppedState) {
        this.stoppedState = stoppedState;
    }

    @Override
    public String toString() {
        return "SyncPrompt{"
                + "state="
                + state
                + ", latestSyncTime="
                + latestSyncTime
                + ", stoppedState="
                + stoppedState
                + '}';
    }
}
