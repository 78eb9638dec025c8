/* Stand-in for the analytics SDK's HiAnalyticsManager (outside code, not served; an analytics stand-in that sends
 * nothing): the registry of analytics instances by service tag, and the SDK's global switches (log, user experience
 * consent). a_2 is the SDK's global setup builder: c(context, debug, level) and b(enabled) are kept, a() applies them. */
package com.hihonor.hianalytics.process;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class HiAnalyticsManager {
    private static final Map<String, HiAnalyticsInstance> INSTANCES = new HashMap<>();

    private static volatile boolean userExperienceEnabled;

    private static volatile boolean logEnabled;

    private HiAnalyticsManager() {
    }

    /** The instance registered under tag, or null when none was built for it. */
    public static HiAnalyticsInstance getInstanceByTag(String tag) {
        synchronized (INSTANCES) {
            return INSTANCES.get(tag);
        }
    }

    static void register(String tag, HiAnalyticsInstance instance) {
        synchronized (INSTANCES) {
            INSTANCES.put(tag, instance);
        }
    }

    /** Whether the user agreed to the user experience programme; events are only kept while this is on. */
    public static boolean isUserExperienceEnabled() {
        return userExperienceEnabled;
    }

    public static void setUserExperienceEnabled(boolean enabled) {
        userExperienceEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static class a_2 {
        private Context context;

        private boolean isDebug;

        private int logLevel;

        private boolean isEnabled;

        public a_2 c(Context context, boolean isDebug, int logLevel) {
            this.context = context == null ? null : context.getApplicationContext();
            this.isDebug = isDebug;
            this.logLevel = logLevel;
            return this;
        }

        public a_2 b(boolean isEnabled) {
            this.isEnabled = isEnabled;
            return this;
        }

        public void a() {
            setLogEnabled(isEnabled && isDebug && logLevel > 0 && context != null);
        }
    }
}
