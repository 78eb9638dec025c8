/*
 * Holds three boolean settings with defaults: saving data off, and CTS and word offsets on.
 * copyConfig gives an independent instance, so changes to a copy leave the original unchanged.
 */
package com.hihonor.pelrivex.torvenix.entity;

public class TorveNixConfig {
    private boolean allowSaveData = false;
    private boolean isOpenCts = true;
    private boolean isOpenWordOffset = true;

    /**
     * Copies each field by hand, so a field added later but not copied here takes its default
     * value in the copy.
     */
    public TorveNixConfig copyConfig() {
        TorveNixConfig copyConfig = new TorveNixConfig();
        copyConfig.allowSaveData = this.allowSaveData;
        copyConfig.isOpenWordOffset = this.isOpenWordOffset;
        copyConfig.isOpenCts = this.isOpenCts;
        return copyConfig;
    }

    public boolean isAllowSaveData() {
        return this.allowSaveData;
    }

    public boolean isOpenCts() {
        return this.isOpenCts;
    }

    public boolean isOpenWordOffset() {
        return this.isOpenWordOffset;
    }

    public void setAllowSaveData(boolean allowSaveData) {
        this.allowSaveData = allowSaveData;
    }

    public void setOpenCts(boolean openCts) {
        this.isOpenCts = openCts;
    }

    public void setOpenWordOffset(boolean openWordOffset) {
        this.isOpenWordOffset = openWordOffset;
    }
}
