package com.hihonor.intellianalytics.unifiedaccess;

import android.content.Context;

/**
 * Stand-in for the unified access SDK's init settings (that part of the SDK is not in the tree):
 * the app context, the request gateway code, the connection keep-alive time and the auth
 * version, set through its Builder.
 */
public class IntelligentAccessConf {
    private final Context context;

    private final int requestGateWay;

    private final int keepAliveTime;

    private final boolean isAuthV2;

    private IntelligentAccessConf(Builder builder) {
        this.context = builder.context;
        this.requestGateWay = builder.requestGateWay;
        this.keepAliveTime = builder.keepAliveTime;
        this.isAuthV2 = builder.isAuthV2;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestGateWay() {
        return requestGateWay;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public boolean getIsAuthV2() {
        return isAuthV2;
    }

    /**
     * Builds the settings; unset values stay 0 / false.
     */
    public static class Builder {
        private final Context context;

        private int requestGateWay;

        private int keepAliveTime;

        private boolean isAuthV2;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRequestGateWay(int requestGateWay) {
            this.requestGateWay = requestGateWay;
            return this;
        }

        public Builder setKeepAliveTime(int keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        public Builder setIsAuthV2(boolean isAuthV2) {
            this.isAuthV2 = isAuthV2;
            return this;
        }

        public IntelligentAccessConf build() {
            return new IntelligentAccessConf(this);
        }
    }
}
