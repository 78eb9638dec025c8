/*
 * Interceptor that writes formatted request, response and failure logs to a pluggable sink and can
 * install an OkHttp event listener factory for reporting. A Builder, filled by setters or from
 * JSON, supplies the level, the per-phase switches, the formatter, the sink and the listener
 * factory. build() sets the factory's enabled flag to match reportEnabled before creating the
 * strategy. The level is volatile, so setLevel from another thread applies to later requests.
 */
package com.hihonor.hm.networkkit.strategies;

import java.io.IOException;
import java.util.Locale;

import lombok.SneakyThrows;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.http.hook.ClientConfigurer;
import intercept.PassThroughInterceptor;
import net.mivetra.AndroidLogSink;
import net.mivetra.EventListenerBase;
import net.mivetra.HttpLogFormatter;
import net.mivetra.LogFormatter;
import net.mivetra.LogSink;
import net.mivetra.NetworkLogEventListener;
import network.util.NetworkLogger;

public class LoggerStrategy extends PassThroughInterceptor implements ClientConfigurer {
    private final String versionKey = "logger_strategy_version";
    private volatile LogLevel level;
    private LogFormatter networkLogFormatter;
    private LogSink networkLogger;
    private EventListenerBase.SwitchableFactory logEventListenerFactory;
    private volatile boolean requestLogEnabled;
    private volatile boolean responseLogEnabled;
    private volatile boolean errorLogEnabled;
    private volatile boolean reportEnabled;

    /**
     * The instance shares the builder's sink, formatter and factory objects.
     */
    private LoggerStrategy(Builder builder) {
        this.level = builder.level;
        this.requestLogEnabled = builder.requestLogEnabled;
        this.responseLogEnabled = builder.responseLogEnabled;
        this.errorLogEnabled = builder.errorLogEnabled;
        this.networkLogger = builder.networkLogger;
        this.networkLogFormatter = builder.networkLogFormatter;
        this.logEventListenerFactory = builder.logEventListenerFactory;
        this.reportEnabled = builder.reportEnabled;
    }

    @Override
    public void configure(OkHttpClient.Builder builder) {
        // The listener factory is attached only when reporting is enabled; changing the factory
        // afterwards does not affect a client that is already configured.
        if (reportEnabled) {
            builder.eventListenerFactory(logEventListenerFactory);
        }
    }

    @Override
    public String getName() {
        return "logger";
    }

    @SneakyThrows
    @Override
    public Response intercept(Interceptor.Chain chain, Request originalRequest) {
        Response response;
        NetworkLogger.info("DefaultLogStrategy", "[responseInterceptor] start interceptor");
        // The request is logged before proceeding, so it appears even when the call then fails.
        if (requestLogEnabled) {
            networkLogger.log(networkLogFormatter.formatRequest(level, originalRequest));
        }
        try {
            response = chain.proceed(originalRequest);
            if (responseLogEnabled) {
                networkLogger.log(networkLogFormatter.formatResponse(level, response));
            }
            NetworkLogger.info("DefaultLogStrategy", "[responseInterceptor] end interceptor");
        } catch (IOException e) {
            // Failures are logged when enabled and then rethrown unchanged, so callers still see
            // the IOException.
            if (errorLogEnabled) {
                networkLogger.log(networkLogFormatter.formatFailure(e));
            }
            NetworkLogger.verbose("DefaultLogStrategy", "[responseInterceptor] catch exception=" + e.getMessage());
            throw e;
        }
        return response;
    }

    /**
     * Applies to the next formatted log line; the field is volatile for callers on other threads.
     */
    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public enum LogLevel {
        NONE, BASIC, HEADERS, BODY
    }

    public void setLogEventListenerFactory(EventListenerBase.SwitchableFactory logEventListenerFactory) {
        this.logEventListenerFactory = logEventListenerFactory;
    }

    public void setNetworkLogFormatter(LogFormatter networkLogFormatter) {
        this.networkLogFormatter = networkLogFormatter;
    }

    public void setNetworkLogger(LogSink networkLogger) {
        this.networkLogger = networkLogger;
    }

    public static class Builder {
        private LogLevel level;
        private boolean requestLogEnabled;
        private boolean responseLogEnabled;
        private boolean errorLogEnabled;
        private LogFormatter networkLogFormatter;
        private LogSink networkLogger;
        private EventListenerBase.SwitchableFactory logEventListenerFactory;
        private boolean reportEnabled;

        /**
         * The fluent setters return this for chaining; reportEnabled has no setter here and is set
         * only by the JSON constructor.
         */
        public Builder setLevel2(LogLevel level) {
            this.level = level;
            return this;
        }

        public Builder setRequestLogEnabled(boolean enabled) {
            this.requestLogEnabled = enabled;
            return this;
        }

        public Builder setResponseLogEnabled(boolean enabled) {
            this.responseLogEnabled = enabled;
            return this;
        }

        public Builder setErrorLogEnabled(boolean enabled) {
            this.errorLogEnabled = enabled;
            return this;
        }

        public Builder setNetworkLogger2(LogSink networkLogger) {
            this.networkLogger = networkLogger;
            return this;
        }

        /**
         * Defaults: level NONE, logging to the Android log with the HTTP formatter, and a listener
         * factory created with 0; every switch starts false.
         */
        public Builder() {
            level = LogLevel.NONE;
            networkLogger = new AndroidLogSink();
            networkLogFormatter = new HttpLogFormatter();
            logEventListenerFactory = new NetworkLogEventListener.NetworkLogListenerFactory(0);
        }

        public Builder(JSONObject config) {
            this();
            if (config != null) {
                // Case-insensitive with a fixed locale: "headers" gives HEADERS, while a missing
                // or unknown value such as "verbose" falls back to NONE.
                String levelStr = config.optString("level", "NONE").toUpperCase(Locale.ENGLISH);
                switch (levelStr) {
                    case "BASIC":
                        level = LogLevel.BASIC;
                        break;
                    case "HEADERS":
                        level = LogLevel.HEADERS;
                        break;
                    case "BODY":
                        level = LogLevel.BODY;
                        break;
                    case "NONE":
                    default:
                        level = LogLevel.NONE;
                        break;
                }
                // Each switch defaults to false when its key is absent, and a null config keeps
                // every default from the no-argument constructor.
                requestLogEnabled = config.optBoolean("requestEnabled", false);
                responseLogEnabled = config.optBoolean("responseEnabled", false);
                errorLogEnabled = config.optBoolean("errorEnabled", false);
                reportEnabled = config.optBoolean("reportEnabled", false);
            }
        }

        public LoggerStrategy build() {
            // The factory is told whether reporting is on before the strategy takes it, so a
            // shared factory follows this builder's reportEnabled.
            if (logEventListenerFactory != null) {
                logEventListenerFactory.setEnabled(reportEnabled);
            }
            return new LoggerStrategy(this);
        }
    }
}
