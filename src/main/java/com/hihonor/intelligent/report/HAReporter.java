/*
 * Queues analytics events on one dedicated handler thread and hands them to a single
 * HiAnalyticsInstance. create must run first: it sets the logging and user-experience state, then
 * builds the instance with a collect URL taken from a system property or, failing that, from the
 * domain.properties asset. report records events on the operation channel and is refused on the
 * caller's thread when user experience is off unless it is high priority. reportMain records
 * events on the main channel. Both can then trigger a report, limited by a one-second window kept
 * in mLastReportTime that the two channels share.
 */
package com.hihonor.intelligent.report;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.intelligent.thread.EnhanceHandler;
import com.hihonor.intelligent.thread.EnhanceRunnable;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.PrivacyBaseUtil;
import com.hihonor.intelligent.util.RomUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import app.bridge.AnalyticsConfig;
import device.ChangedPageHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Report agent
 *
 */
public class HAReporter {
    private static final String URL_CONFIG_FILE = "domain.properties";

    private static final String HA_URL_KEY = "default_ha_url";

    /**
     * Minimum gap in milliseconds between two report triggers; see checkCanReport.
     */
    private static final int INTERVAL_REPORT = 1000;

    /**
     * Channel ids passed to the instance: 1 for reportMain events, 0 for report events.
     */
    private static final int CHANNEL_MAIN = 1;

    private static final int CHANNEL_OPERA = 0;

    private static final String TAG = "HAReporter";

    /**
     * Set once by create on the handler thread and read only by tasks on that same thread. It is
     * null until then, so events that run before create are logged and dropped.
     */
    private static volatile HiAnalyticsInstance mInstance;

    /**
     * Worker handler for report tasks
     */
    private static EnhanceHandler mHandler = EnhanceHandler.createThreadHandler("HAReport-Default");

    /**
     * Last reported timestamp
     */
    private static long mLastReportTime;

    /**
     * Condition that triggers anti shake reporting
     *
     */
    private static boolean checkCanReport() {
        // The gap must be strictly greater than 1000 ms. With the last trigger at 5000, a call at
        // 6000 is refused and one at 6001 passes. The timestamp is shared by both channels, so a
        // main-channel trigger also blocks an operation-channel one within the window.
        return System.currentTimeMillis() - mLastReportTime > INTERVAL_REPORT;
    }

    /**
     * Create global singleton instance
     *
     * @param context context
     */
    public static void create(final Context context) {
        // All work runs on mHandler, so a create posted before any report from the same thread is
        // processed first.
        mHandler.post(new EnhanceRunnable("create") {
            @Override
            public void doRun() {
                // Repeated create calls keep the first instance.
                if (mInstance != null) {
                    LogUtil.error(TAG, "create: instance already exist");
                    return;
                }
                // Logging and the user-experience flag are set before the instance is built, using
                // the current privacy setting.
                ChangedPageHelper.enableLog(context);
                ChangedPageHelper.setUserExperienceEnabled(PrivacyBaseUtil.isUserExperienceEnabled());
                new HiAnalyticsManager.a_2().c(context, true, 4).b(true).a();
                String deviceId = Build.getUDID();
                // The operation and main configs are built identically from the same device id and
                // collect URL; getHaUrl is evaluated once for each config.
                AnalyticsConfig operationConfig = new AnalyticsConfig.Builder()
                        .setUdidEnabled(true)
                        .setCollectEnabled(true)
                        .setUploadEnabled(true)
                        .setUdid(deviceId)
                        .setCollectUrl(getHaUrl())
                        .build();
                AnalyticsConfig mainConfig = new AnalyticsConfig.Builder()
                        .setUdidEnabled(true)
                        .setCollectEnabled(true)
                        .setUploadEnabled(true)
                        .setUdid(deviceId)
                        .setCollectUrl(getHaUrl())
                        .build();
                mInstance = new HiAnalyticsInstance.a_2(context)
                        .f(operationConfig)
                        .e(mainConfig)
                        .b("com.hihonor.intelligent.voicekit")
                        .d(RomUtil.getDevBrand())
                        .c(RomUtil.getDevManufacturer())
                        .a("voicekit");
            }
        });
    }

    /**
     * Returns null when the key is missing, including when the asset could not be read, because
     * getDomainConfigInfo then returns an empty Properties.
     */
    private static String getDefaultHAUrl() {
        Properties properties = getDomainConfigInfo();
        if (properties == null) {
            LogUtil.warning(TAG, "get properties fail.");
            return "";
        }
        String defaultHAUrl = properties.getProperty(HA_URL_KEY);
        LogUtil.debug(TAG, "getDefaultHAUrl, defaultHAUrl = " + defaultHAUrl);
        return defaultHAUrl;
    }

    /**
     * Reads from the assets of the VoiceKitContext context, not the context passed to create. On
     * IOException the Properties read so far, possibly empty, is still returned, and the stream is
     * closed in finally.
     */
    private static Properties getDomainConfigInfo() {
        InputStream inputStream = null;
        Properties properties = new Properties();
        AssetManager assetManager = VoiceKitContext.getInstance().getContext().getAssets();
        try {
            inputStream = assetManager.open(URL_CONFIG_FILE);
            properties.load(inputStream);
        } catch (IOException e) {
            LogUtil.error(TAG, "getDomainConfigInfo IOException:" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "getDomainConfigInfo IOException when closing stream:" + e.getMessage());
                }
            }
        }
        return properties;
    }

    /**
     * A non-empty intelli_ha_access_url system property takes precedence over the asset value.
     */
    private static String getHaUrl() {
        String haUrl = SystemPropertiesEx.get("intelli_ha_access_url");
        LogUtil.debug(TAG, "getHaUrl: " + haUrl);
        if (!TextUtils.isEmpty(haUrl)) {
            return haUrl;
        }
        return getDefaultHAUrl();
    }

    /**
     * Records an operation-channel event with high priority, so it bypasses the user-experience
     * check and requests an immediate trigger.
     */
    public static void report(String eventId, LinkedHashMap<String, String> params) {
        report(eventId, params, true);
    }

    /**
     * Report
     *
     * @param eventId event id
     * @param params params
     */
    public static void reportMain(String eventId, LinkedHashMap<String, String> params) {
        // Records a main-channel event without an immediate trigger.
        reportMain(eventId, params, false);
    }

    /**
     * Runs only on the handler thread. The timestamp is set before triggering, so another call
     * within a second is skipped, silently unlike reportNow.
     */
    private static void reportMainNow() {
        if (mInstance == null || !checkCanReport()) {
            return;
        }
        mLastReportTime = System.currentTimeMillis();
        mInstance.onReport(CHANNEL_MAIN);
    }

    private static void reportNow() {
        if (mInstance == null) {
            return;
        }

        if (!checkCanReport()) {
            LogUtil.error(TAG, "checkCanReport: false");
            return;
        }
        mLastReportTime = System.currentTimeMillis();
        mInstance.onReportNew(CHANNEL_OPERA);
    }

    /**
     * Update user privacy agreement
     *
     * @param enabled user experience improvement plan
     */
    public static void updatePrivacy(boolean enabled) {
        // Only updates the flag held by ChangedPageHelper; report reads PrivacyBaseUtil directly
        // for its own check.
        LogUtil.info(TAG, "updatePrivacy: " + enabled);
        ChangedPageHelper.setUserExperienceEnabled(enabled);
    }

    /**
     * Report
     *
     * @param eventId event id
     * @param params params
     * @param isHighPriority report even if user experience is disabled
     */
    public static void report(String eventId, LinkedHashMap<String, String> params, boolean isHighPriority) {
        // Always requests an immediate trigger; isHighPriority only controls the privacy gate.
        report(eventId, params, true, isHighPriority);
    }

    /**
     * Report
     *
     * @param eventId event id
     * @param params params
     * @param reportNow report directly
     */
    public static void reportMain(String eventId, LinkedHashMap<String, String> params, boolean reportNow) {
        // Unlike report, this path has no user-experience check.
        mHandler.post(new EnhanceRunnable("report") {
            @Override
            public void doRun() {
                if (mInstance == null) {
                    LogUtil.error(TAG, "report: instance is not exist");
                    return;
                }
                // The event call comes before the optional trigger, so a trigger refused by the
                // window does not skip recording the event.
                mInstance.onEvent(CHANNEL_MAIN, eventId, params);
                LogUtil.debug(TAG, "report: " + eventId + ", params: " + params);
                if (reportNow) {
                    reportMainNow();
                }
            }
        });
    }

    /**
     * Report enter point
     *
     * @param eventId event id
     * @param params params
     * @param reportNow whether report directly
     * @param isHighPriority report even if user experience is disabled
     */
    public static void report(String eventId, LinkedHashMap<String, String> params, boolean reportNow,
            boolean isHighPriority) {
        LogUtil.info(TAG, "report in");
        // Checked on the caller's thread when the event is posted. With the setting off, only
        // isHighPriority set to true lets the event through.
        if (!PrivacyBaseUtil.isUserExperienceEnabled() && !isHighPriority) {
            LogUtil.error(TAG, "isUserExperienceEnabled false");
            return;
        }
        mHandler.post(new EnhanceRunnable("report") {
            @Override
            public void doRun() {
                if (mInstance == null) {
                    LogUtil.error(TAG, "report: instance is not exist");
                    return;
                }
                mInstance.onEvent(CHANNEL_OPERA, eventId, params);
                LogUtil.debug(TAG, "report: " + eventId + ", params: " + params);
                if (reportNow) {
                    reportNow();
                }
            }
        });
    }
}
