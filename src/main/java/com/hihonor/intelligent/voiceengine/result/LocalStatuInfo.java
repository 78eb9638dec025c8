/*
 * Plain data holder for one locally checked capability: its name, its version, whether it is
 * supported, and an optional Bundle of extra details, all stored as set by whoever fills it in.
 */
package com.hihonor.intelligent.voiceengine.result;

import android.os.Bundle;

public class LocalStatuInfo {
    private String name;

    private String version;

    /**
     * Defaults to false until setSupported is called.
     */
    private boolean isSupported;

    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSupported() {
        return isSupported;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSupported(boolean supported) {
        isSupported = supported;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
