package com.hihonor.aipluginengine.vision.visionkit.common;

import android.os.Bundle;

/**
 * Stand-in for the vision plugin's configuration base (that part of the plugin is not in the
 * tree): the calling app's type, package, state and version and the process mode, set through a
 * Builder and handed to the engine as a Bundle under the same keys that the subclasses read back
 * in their fromBundle.
 */
public abstract class VisionConfiguration {
    private final int appType;

    private final int processMode;

    private final String clientPkgName;

    private final int clientState;

    private final String clientVersion;

    protected VisionConfiguration(Builder<?> builder) {
        this.appType = builder.mAppType;
        this.processMode = builder.mProcessMode;
        this.clientPkgName = builder.mClientPkgName;
        this.clientState = builder.mClientState;
        this.clientVersion = builder.mClientVersion;
    }

    public int getAppType() {
        return appType;
    }

    public int getProcessMode() {
        return processMode;
    }

    public String getClientPkgName() {
        return clientPkgName;
    }

    public int getClientState() {
        return clientState;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * The settings as a Bundle; subclasses add their own keys to it.
     */
    public Bundle getParam() {
        Bundle bundle = new Bundle();
        bundle.putInt("app_type", appType);
        bundle.putInt("process_mode", processMode);
        bundle.putString("client_pkg_name", clientPkgName);
        bundle.putInt("client_state", clientState);
        bundle.putString("client_version", clientVersion);
        return bundle;
    }

    /**
     * Sets the common values; each subclass builder returns itself from self().
     */
    public abstract static class Builder<T extends Builder<T>> {
        protected int mAppType;

        protected int mProcessMode;

        protected String mClientPkgName;

        protected int mClientState;

        protected String mClientVersion;

        protected abstract T self();

        public T setAppType(int appType) {
            this.mAppType = appType;
            return self();
        }

        public T setProcessMode(int processMode) {
            this.mProcessMode = processMode;
            return self();
        }

        public T setClientPkgName(String clientPkgName) {
            this.mClientPkgName = clientPkgName;
            return self();
        }

        public T setClientState(int clientState) {
            this.mClientState = clientState;
            return self();
        }

        public T setClientVersion(String clientVersion) {
            this.mClientVersion = clientVersion;
            return self();
        }
    }
}
