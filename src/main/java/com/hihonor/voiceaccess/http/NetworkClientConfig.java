/*
 * Mutable holder for one HTTP client's settings: a client name, a retry switch with an optional
 * retry strategy, a custom flag and an OkHttp client builder. It only stores and returns what was
 * set and does no checking.
 */
package com.hihonor.voiceaccess.http;

import k7.RetryStrategy;

import okhttp3.OkHttpClient;

/**
 * NetworkClientConfig
 * Define the name, whether it is self-defined, OKHttpClient.Builder,etc.
 */
public class NetworkClientConfig {
    private String clientName;

    /**
     * Retry is on by default, so a new config retries unless setRetry(false) is called.
     */
    private boolean isRetry = true;

    /**
     * Null until set, even while isRetry is true.
     */
    private RetryStrategy retryStrategyConfig;

    /**
     * Off by default.
     */
    private boolean isCustom = false;

    /**
     * Null until set; the getter returns this same builder object, so changes made through it
     * affect this config.
     */
    private OkHttpClient.Builder okHttpClientBuilder;

    public String getClientName() {
        return clientName;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okHttpClientBuilder;
    }

    public RetryStrategy getRetryStrategyConfig() {
        return retryStrategyConfig;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public void setOkHttpClientBuilder(OkHttpClient.Builder builder) {
        this.okHttpClientBuilder = builder;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public void setRetryStrategyConfig(RetryStrategy retryStrategyConfig) {
        this.retryStrategyConfig = retryStrategyConfig;
    }
}
