/*
 * Static helpers around Android Context: unwrapping a context to its Activity, holding one
 * process-wide application context for string lookups, reading strings without throwing, and
 * asking the system about a foreground service or a resolvable explicit activity. setAppContext
 * must run first, or getAppContext returns null and getAppString returns an empty string.
 */
package app.pelrivex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.qualanex.VoiceLogger;

import java.util.List;

public class ContextUtils {
    public static Context appContext;

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity)context;
        } else {
            // Walks the chain of base contexts. Once more than 21 wrappers have been checked, the
            // walk logs and returns null instead of looping forever. A base that is not a
            // ContextWrapper, or is null, also ends the walk.
            int index = 0;

            for(Context current = context; current instanceof ContextWrapper; ++index) {
                if (index > 20) {
                    VoiceLogger.logError("ContextUtils", "Possible context wrapper cycle detected");
                    break;
                }
                if (current instanceof Activity) {
                    return (Activity)current;
                }
                current = ((ContextWrapper)current).getBaseContext();
            }
        }
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Null is ignored and keeps any earlier value. The application context is stored, so the
        // static field does not retain the given activity.
        if (context != null) {
            appContext = context.getApplicationContext();
        }

    }

    public static String getAppString(int id) {
        if (appContext == null) {
            return "";
        }
        return appContext.getString(id);
    }

    public static String safeGetString(Context context, int id) {
        if (context == null) {
            return "";
        }
        try {
            return context.getString(id);
        } catch (Exception e) {
            VoiceLogger.logWarning("ContextUtils", "safeGetString error," + e.getMessage());
            return "";
        }
    }

    public static boolean isServiceForeground(Context context, Class<?> cls) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            return false;
        }
        // Matches by fully qualified class name and also needs the foreground flag, so a running
        // background service gives false.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (null == services) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (cls.getName().equals(info.service.getClassName()) && info.foreground) {
                return true;
            }
        }
        return false;
    }

    public static boolean canResolveActivity(Context context, String targetActivity, String targetPackage) {
        try {
            // Builds an explicit intent from package and class name; any exception while resolving
            // is logged and reported as false.
            Intent intent = new Intent();
            intent.setClassName(targetPackage, targetActivity);
            return context.getPackageManager().resolveActivity(intent, 0) != null;
        } catch (Exception e) {
            VoiceLogger.logWarning("ContextUtils", "isFoldProxySupported exception: " + e.getMessage());
        }
        return false;
    }

}
