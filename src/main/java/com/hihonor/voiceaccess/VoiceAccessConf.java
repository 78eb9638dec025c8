/*
 * Holds the settings that VoiceAccessService.init reads: a Context, an access key, a secret key,
 * an int gateway selector, a business identifier and a b_2 value. A Builder collects them through
 * chained setters that each return the same Builder. build() then copies every Builder field into
 * a new VoiceAccessConf, whose getters only read them back.
 */
package com.hihonor.voiceaccess;

import android.content.Context;

import v6.b_2;

public class VoiceAccessConf {
    private String accessKey;

    private String secretKey;

    private Context context;

    /**
     * Gateway selector: VoiceAccessService maps 1, 2 and 3 to named gateways, and maps any other
     * value, including the unset default 0, to the business gateway.
     */
    private int requestGateWay;

    /**
     * 业务标识
     */
    private String businessIdentifier;

    private b_2 enableLoadConfig;

    /**
     * A null builder leaves every field at its default: null references and a gateway of 0.
     * VoiceAccessService.init then rejects the object because its context is null.
     */
    public VoiceAccessConf(Builder builder) {
        if (null != builder) {
            this.context = builder.context;
            this.accessKey = builder.accessKey;
            this.secretKey = builder.secretKey;
            this.requestGateWay = builder.requestGateWay;
            this.businessIdentifier = builder.businessIdentifier;
            this.enableLoadConfig = builder.enableLoadConfig;
        }
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getBusinessIdentifier() {
        return businessIdentifier;
    }

    public Context getContext() {
        return context;
    }

    public b_2 getEnableLoadConfig() {
        return enableLoadConfig;
    }

    public int getRequestGateWay() {
        return requestGateWay;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public static class Builder {

        private Context context;

        private String accessKey;

        private String secretKey;

        private int requestGateWay;

        private String businessIdentifier;

        private b_2 enableLoadConfig;

        /**
         * The context given here can be replaced later by setContext, and the last value set
         * before build() is the one used.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new instance from the Builder's current values, so one Builder can
         * produce several configurations.
         */
        public VoiceAccessConf build() {
            return new VoiceAccessConf(this);
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setBusinessIdentifier(String businessIdentifier) {
            this.businessIdentifier = businessIdentifier;
            return this;
        }
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setEnableLoadConfig(b_2 enableLoadConfig) {
            this.enableLoadConfig = enableLoadConfig;
            return this;
        }

        public Builder setRequestGateWay(int requestGateWay) {
            this.requestGateWay = requestGateWay;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }
    }
}
