package device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.hihonor.hianalytics.process.HiAnalyticsManager;

/**
 * The analytics SDK's global switches: its log, on for debuggable builds, and the user
 * experience consent that decides whether events are kept.
 */
public class ChangedPageHelper {
    private ChangedPageHelper() {
    }

    public static void enableLog(Context context) {
        boolean isDebuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        HiAnalyticsManager.setLogEnabled(isDebuggable);
    }

    public static void setUserExperienceEnabled(boolean enabled) {
        HiAnalyticsManager.setUserExperienceEnabled(enabled);
    }
}
