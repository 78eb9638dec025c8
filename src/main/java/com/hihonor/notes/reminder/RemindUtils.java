/*
 * Static helpers used around reminders: launching and detecting an external navigation package,
 * checking the system path of a service package, formatting minutes, choosing a default reminder
 * time, storing a writing-empty flag, taking a short wake lock, reading region, network and
 * location state, and moving date fields between a Bundle and AdjustTimeUtils. No instances are
 * made, and each method stands alone. The only shared state is the cached region result and an
 * unused-by-instance static field. Most methods return false, an empty string or nothing when the
 * context is null.
 */
package com.hihonor.notes.reminder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

/**
 * provide some commonly used methods
 */

public class RemindUtils {

    public static final String ACTIN_NOTIFICATION_DELETE = "android.notePad.intent.action.DeteDialog";
    public static final String SYNC_DELETE_DIALOG_ID = "delete_dialog_id";
    public static final String REMINDER_KEY_REQUEST_TYPE = "request_type";
    public static final String REMINDER_KEY_ROUTE_TYPE = "route_type";
    public static final String REMINDER_KEY_ROUTE_MODE = "route_mode";
    public static final String REMINDER_KEY_LAT = "lat";
    public static final String REMINDER_KEY_LON = "lon";
    public static final int NOTE_REMIND = 5;
    public static final int INTELLIGENT_OUT = 3;
    private static final String TAG = "RemindUtils";
    private static final int DELAY_TIME = 3000;
    private static final long ONE_MINUT = 60 * 1000;
    private static final String WRITING_INFO_EMPTY = "writing_info_empty";
    /**
     * Cache for isMainlandBuildVersion: -1 means not yet computed, 1 means zh_CN, 0 means any
     * other locale.
     */
    private static int sIsMainlandBuildVersion = -1;
    private static long sFoldID;
    /**
     * 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int.
     */
    private static final int ONE_DAY = 1000 * 60 * 60 * 24;
    private static final int ONE_HOUR = 1000 * 60 * 60;
    /**
     * Minute mark used by giveDefaultTime to round up to the next half hour.
     */
    private static final int HALT_HOUR = 30;
    private static final String CASERVICE_PACKAGE_NAME = "com.hihonor.ca";
    private static final String CASERVICE_DIR = "/system/priv-app/HwCAService/HwCAService.apk";

    private RemindUtils() {

    }

    /**
     * gaode inteligence call
     *
     * @param context context
     * @param longi   first coordinate
     * @param lati    second coordinate, placed first in the navigation data
     * @return boolean
     */
    public static boolean beginNagivation(Context context, double longi, double lati) {
        if (context == null) {
            return false;
        }

        Intent intent = new Intent("com.autonavi.xmgd.action.NAVIGATOR");
        intent.setPackage("com.autonavi.xmgd.navigator");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The second argument goes first in the URI: longi 116.4 and lati 39.9 give
        // GEONAVI:39.9,116.4.
        StringBuilder geo = new StringBuilder("GEONAVI:").append(lati).append(",").append(longi);
        NotePadLog.info(TAG, "begin navigation with data");
        intent.setData(Uri.parse(geo.toString()));
        // A missing or disabled target activity is logged and reported as false instead of
        // throwing.
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "beginNagivation, ActivityNotFoundException.");
        }
        return false;
    }

    /**
     * check ca service
     *
     * @return boolean
     */
    public static boolean checkCAServiceDir(Context context) {
        boolean isSystem = false;
        if (context == null) {
            return isSystem;
        }
        // True only when the package is installed and its APK path equals CASERVICE_DIR exactly;
        // an uninstalled package leaves it false.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(CASERVICE_PACKAGE_NAME, 0);
            isSystem = TextUtils.equals(info.sourceDir, CASERVICE_DIR);
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, " checkCAServiceDir PackageManager.NameNotFoundException ");
        }
        NotePadLog.info(TAG, " checkCAServiceDir isSystem + " + isSystem);
        return isSystem;
    }

    /**
     * format a duration as minutes
     *
     * @param time may be < 0
     */
    public static String formatTime(Context context, long time) {
        if (context == null) {
            return "";
        }
        // Integer division truncates toward zero, so 150000 ms gives 2 minutes and -90000 ms gives
        // -1; the same count picks the plural form and fills the text.
        return context.getResources().getQuantityString(R.plurals.minute_view, (int) (time / ONE_MINUT), (int) (time / ONE_MINUT));

    }

    /**
     * show the nearest default time for user
     */
    public static long giveDefaultTime() {
        Time nextTime = new Time();
        nextTime.set(System.currentTimeMillis());
        // At 10:45 the result is 11:00, at 10:10 it is 10:30; at 23:40 the hour becomes 24 and
        // normalize rolls it into 00:00 of the next day. Seconds and milliseconds are not reset
        // here.
        if (nextTime.minute >= HALT_HOUR) {
            nextTime.hour += 1;
            nextTime.minute = 0;
        } else {
            nextTime.minute = HALT_HOUR;
        }
        nextTime.normalize(true);
        return nextTime.toMillis(false);
    }

    /**
     * save whether writing info is empty
     */
    public static void isEmptyDuringWriting(Context context, boolean isEmpty) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = CommonUtils2.getAppContext(context)
                .getSharedPreferences(WRITING_INFO_EMPTY, Context.MODE_PRIVATE)
                .edit();
        // All keys in this preferences file are removed first, so only the single flag remains
        // after the second commit.
        editor.clear().commit();
        editor.putBoolean(WRITING_INFO_EMPTY, isEmpty);
        editor.commit();
    }

    /**
     * gaode navi check
     */
    public static boolean isGaodeApkExits(Context context) {
        if (context == null) {
            return false;
        }
        final String packageName = "com.autonavi.xmgd.navigator";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            // A package that is installed but disabled counts as absent.
            if (info != null && info.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "isGaodeApkExits, NameNotFoundException.");
        }
        return false;
    }

    /**
     * Keeps the device awake for three seconds, long enough to post a reminder.
     */
    public static void acquireWakeLock(Context context) {
        if (context != null) {
            PowerManager.WakeLock wakeLock = context.getApplicationContext().getSystemService(PowerManager.class)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // Not reference-counted and acquired with a 3000 ms timeout, so the lock lets go by
            // itself without an explicit release.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(DELAY_TIME);
        }
    }

    public static boolean isGeoFenceLowBattery(Context context) {
        return GeofenceInterfaceCompat.isHardWareGeofenceSupport(context);
    }

    public static boolean isGeoReminderEnable(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        // Either a zh_CN build or the resource override turns the feature on.
        return isMainlandBuildVersion() || resources.getBoolean(R.bool.geo_reminder_force_enable);
    }

    /**
     * check isMainland
     */
    public static boolean isMainlandBuildVersion() {
        if (sIsMainlandBuildVersion == -1) {
            String country = "";
            // Without the system-properties class both values stay empty, and the cached result
            // becomes 0.
            if (CommonUtils2.isClassAvailable("com.hihonor.android.os.SystemPropertiesEx")) {
                country = SystemPropertiesEx.get("ro.product.locale.language", "");
            }
            String region = "";
            if (CommonUtils2.isClassAvailable("com.hihonor.android.os.SystemPropertiesEx")) {
                region = SystemPropertiesEx.get("ro.product.locale.region", "");
            }

            NotePadLog.info(TAG, "got current country and region : " + country + "_" + region);

            // Both parts are compared ignoring case, and the result is computed only once per
            // process.
            sIsMainlandBuildVersion = "zh".equalsIgnoreCase(country) && "CN".equalsIgnoreCase(region) ? 1 : 0;
        }
        return sIsMainlandBuildVersion == 1;
    }

    /**
     * is Network Connected
     *
     * @return true: Network connected
     * false: Network disconnected
     */

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = null;
            Object snapObj = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (snapObj instanceof ConnectivityManager) {
                mConnectivityManager = (ConnectivityManager) snapObj;
            }

            if (mConnectivityManager == null) {
                return false;
            }

            // No active network gives false; otherwise the result is whatever isAvailable reports.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * is location service on
     *
     * @return boolean
     */
    public static boolean isOrientateServiceOn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as LOCATION_MODE_OFF, so the service counts as off.
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static void putTimeToCalendar(Bundle bundle, AdjustTimeUtils atu) {
        if (bundle == null || atu == null) {
            NotePadLog.info(TAG, "bundle is null or atu is null");
            return;
        }
        // These keys are written so a calendar picker can start at the adjusted date and time.
        bundle.putInt("year", atu.getYear());
        bundle.putInt("month", atu.getMonth());
        bundle.putInt("day", atu.getMonthDay());
        bundle.putInt("hours", atu.getHour());
        bundle.putInt("minutes", atu.getMinute());
    }

    public static void setBackTimeFromCalendar(final Intent data, AdjustTimeUtils atu) {
        if (data == null || atu == null) {
            NotePadLog.info(TAG, "data is null or atu is null");
            return;
        }
        // Returns without changing atu when the result has no date_data bundle.
        final Bundle bundle = data.getBundleExtra("date_data");
        if (bundle == null) {
            return;
        }
        atu.set(bundle);
    }
}
