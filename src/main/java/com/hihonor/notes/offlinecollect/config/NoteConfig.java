/*
 * One parsed switch file: its version, which the loader compares to pick the newer file, and its
 * switch values; the version stays -1 until set.
 */
package com.hihonor.notes.offlinecollect.config;

public class NoteConfig {
    private NoteFunctionSwitchInfo switchInfo;
    private int version = -1;

    public NoteFunctionSwitchInfo getNoteFunctionSwitchInfo() {
        return this.switchInfo;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setNoteFunctionSwitchInfo(NoteFunctionSwitchInfo noteFunctionSwitchInfo) {
        this.switchInfo = noteFunctionSwitchInfo;
    }
}
