/*
 * Static helpers for reminders: a short wake lock, launching an external navigation app, package
 * and region checks, building smart-departure tip and minute strings, picking a default reminder
 * time, a shared-preference flag, connectivity and location-mode checks, and copying date fields
 * between a Bundle and AdjustTimeUtils. The only state is the cached region result in
 * sIsMainlandBuildVersion. Most methods return false or an empty string when given a null Context.
 */
package com.example.android.notepad.reminder;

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

import common.text.log.helper.LogTextBuilder;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.notepad.R;

public class RemindUtils {

    public static final String ACTIN_NOTIFICATION_DELETE = "android.notePad.intent.action.DeteDialog";

    public static final String SYNC_DELETE_DIALOG_ID = "delete_dialog_id";

    public static final int INTELLIGENT_OUT = 3;

    /**
     * Remind type for note.
     */
    public static final int NOTE_REMIND = 5;

    /**
     * request type.
     */
    public static final String REMINDER_KEY_REQUEST_TYPE = "request_type";
    /**
     * route type.
     */
    public static final String REMINDER_KEY_ROUTE_TYPE = "route_type";
    /**
     * route mode.
     */
    public static final String REMINDER_KEY_ROUTE_MODE = "route_mode";
    /**
     * latitude.
     */
    public static final String REMINDER_KEY_LAT = "lat";
    /**
     * longitude.
     */
    public static final String REMINDER_KEY_LON = "lon";

    /**
     * 86,400,000 ms still fits in an int.
     */
    private static final int ONE_DAY = 1000 * 60 * 60 * 24;
    private static final int ONE_HOUR = 60 * 60 * 1000;
    private static final long ONE_MINUT = 1000 * 60;
    /**
     * Used as a minute threshold (half an hour) in giveDefaultTime.
     */
    private static final int HALT_HOUR = 30;

    /**
     * Wake lock timeout in milliseconds.
     */
    private static final int DELAY_TIME = 3000;
    private static final String CASERVICE_DIR = "/system/priv-app/HwCAService/HwCAService.apk";
    private static final String CASERVICE_PACKAGE_NAME = "com.hihonor.ca";

    private static final String TAG = "RemindUtils";

    private static final String WRITING_INFO_EMPTY = "writing_info_empty";

    private static long sFoldID = 0L;

    /**
     * Private so the class is used only through its static members.
     */
    private RemindUtils() {
        // do nothing
    }

    /**
     * Keeps the CPU awake for DELAY_TIME, 3000 ms; the lock releases itself after that timeout.
     */
    public static void acquireWakeLock(Context context) {
        if (context != null) {
            PowerManager.WakeLock wakeLock = createPartialWakeLock(context.getApplicationContext());
            // Not reference-counted, so repeated acquires do not stack up.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(DELAY_TIME);
        }
    }

    /**
     * Returns true only when startActivity did not throw ActivityNotFoundException.
     */
    public static boolean beginNagivation(Context context, double latitude, double longitude) {
        if (context == null) {
            return false;
        }
        boolean turnResult = false;
        // The action and package are fixed, so only that navigation app can receive this intent.
        Intent intent = new Intent("com.autonavi.xmgd.action.NAVIGATOR");
        intent.setPackage("com.autonavi.xmgd.navigator");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String lat = String.valueOf(latitude);
        String lon = String.valueOf(longitude);
        // Longitude comes first in the data: lat 30.5 and lon 114.3 give "GEONAVI:114.3,30.5".
        String address = "GEONAVI:" + lon + "," + lat;
        AppLogger.i(TAG, "begin navigation with data");
        intent.setData(Uri.parse(address));
        try {
            context.startActivity(intent);
            turnResult = true;
        } catch (ActivityNotFoundException e) {
            AppLogger.e(TAG, "beginNagivation, ActivityNotFoundException.");
        }
        return turnResult;
    }

    /**
     * True only when the package is installed and its source dir equals CASERVICE_DIR exactly; a
     * missing package yields false.
     */
    public static boolean checkCAServiceDir(Context context) {
        if (context == null) {
            return false;
        }
        boolean isSystem = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(CASERVICE_PACKAGE_NAME,
                    0);
            isSystem = TextUtils.equals(applicationInfo.sourceDir, CASERVICE_DIR);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, " checkCAServiceDir PackageManager.NameNotFoundException ");
        }
        LogTextBuilder.logBoolean(" checkCAServiceDir isSystem + ", isSystem, TAG);
        return isSystem;
    }

    /**
     * Partial wake lock, tagged with TAG, keeps the CPU running while the screen may be off.
     */
    private static PowerManager.WakeLock createPartialWakeLock(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
    }

    /**
     * Returns "" when context, bundle or reminder is null.
     */
    public static String formatSmartString(final Context context, final Bundle bundle, final Reminder reminder) {

        if ((context != null) && bundle != null) {
            if (reminder == null) {
                return "";
            }
        } else {
            return "";
        }

        // The ten-minute phrase uses quantity 10 both to select the plural form and as the format
        // argument.
        String strTenMin = context.getResources().getQuantityString(R.plurals.text_tips_smart_departure_min, 10, 10);
        long time = bundle.getLong("costtime", 0);
        // costtime is in milliseconds; whole days are discarded, so 5,400,000 ms gives 1 hour and
        // 30 minutes and 91,800,000 ms gives 1 hour and 30 minutes as well.
        long strHourTime = (time % ONE_DAY / ONE_HOUR);
        long strMinTime = (time % ONE_HOUR / ONE_MINUT);

        String strHour = context.getResources().getQuantityString(
                R.plurals.text_tips_smart_departure_hour, (int) strHourTime, (int) strHourTime);

        String strMin = context.getResources().getQuantityString(
                R.plurals.text_tips_smart_departure_min, (int) strMinTime, (int) strMinTime);

        String strReturn;
        // With at least one hour the two-part template gets hours and minutes; otherwise only
        // minutes are used.
        if (strHourTime >= 1L) {
            String tips = context.getString(R.string.text_tips_smart_departure_2);
            strReturn = String.format(tips, strHour, strMin, strTenMin,
                    reminder.formatTimeInfo(context), reminder.getFormattedAddress());
        } else {
            String tips = context.getString(R.string.text_tips_smart_departure_1);
            strReturn = String.format(tips, strMin, strTenMin, reminder.formatTimeInfo(context),
                    reminder.getFormattedAddress());
        }
        return strReturn;
    }

    /**
     * Integer division truncates: 150,000 ms becomes 2 minutes, and anything under 60,000 ms
     * becomes 0.
     */
    public static String formatTime(Context context, long timetoalert) {
        if (context == null) {
            return "";
        }
        long timeS = (long) timetoalert / (60 * 1000L);
        return context.getResources().getQuantityString(R.plurals.minute_view, (int) timeS, (int) timeS);
    }

    /**
     * Builds a log line with the reminder's longitude, latitude, radius and validate date.
     */
    public static String getLocationStr(final Reminder reminder) {
        return LogTextBuilder.start("{longitude:").append(reminder.getLongitude())
                .append(",latitude:").append(reminder.getLatitude())
                .append(",radius:").append(reminder.getRadius())
                .append(",validateDate:").append(reminder.getValidateDate())
                .append("}")
                .toString();
    }

    /**
     * Rounds up to the next half-hour mark: 10:12 gives 10:30, 10:42 gives 11:00.
     */
    public static long giveDefaultTime() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        if (time.minute >= HALT_HOUR) {
            time.hour = time.hour + 1;
            time.minute = 0;
        } else {
            time.minute = 30;
        }
        // Normalizing rolls an hour of 24 into the next day, so 23:45 becomes 00:00 of the
        // following day.
        time.normalize(true);
        return time.toMillis(false);
    }

    /**
     * Clears the whole preference file before writing, so the single boolean is its only entry
     * afterwards.
     */
    public static void isEmptyDuringWriting(Context context, boolean isEmpty) {
        if (context != null) {
            Context appContext = DeviceUtils.getAppContext(context);
            SharedPreferences.Editor editor = appContext.getSharedPreferences(
                    WRITING_INFO_EMPTY, Context.MODE_PRIVATE).edit();
            editor.clear().commit();
            editor.putBoolean(WRITING_INFO_EMPTY, isEmpty);
            editor.commit();
        }
    }

    /**
     * True only if the navigation package is installed and enabled.
     */
    public static boolean isGaodeApkExits(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            String name = "com.autonavi.xmgd.navigator";
            int flags = PackageManager.GET_ACTIVITIES;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(name, flags);
            if (applicationInfo != null && applicationInfo.enabled) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "isGaodeApkExits, NameNotFoundException.");
            return false;
        }
    }

    /**
     * Delegates to GeofenceInterfaceCompat's hardware-geofence check.
     */
    public static boolean isGeoFenceLowBattery(Context context) {
        return GeofenceInterfaceCompat.isHardWareGeofenceSupport(context);
    }

    /**
     * Enabled for mainland builds, or anywhere the geo_reminder_force_enable resource is true.
     */
    public static boolean isGeoReminderEnable(Context context) {
        boolean isEnabled = false;
        if (context == null) {
            return isEnabled;
        }
        Resources res = context.getResources();
        if (isMainlandBuildVersion() || res.getBoolean(R.bool.geo_reminder_force_enable)) {
            isEnabled = true;
        }
        return isEnabled;
    }

    /**
     * -1 means not yet computed, 1 mainland, 0 otherwise.
     */
    private static int sIsMainlandBuildVersion = -1;

    public static boolean isMainlandBuildVersion() {
        // Properties are read once and the result is cached; when the properties class is missing,
        // both values stay empty and the result is 0.
        if (sIsMainlandBuildVersion == -1) {
            String country = "";
            if (DeviceUtils.isClassAvailable("com.hihonor.android.os.SystemPropertiesEx")) {
                country = SystemPropertiesEx.get("ro.product.locale.language", "");
            }
            String region = "";
            if (DeviceUtils.isClassAvailable("com.hihonor.android.os.SystemPropertiesEx")) {
                region = SystemPropertiesEx.get("ro.product.locale.region", "");
            }

            AppLogger.i(TAG, "got current country and region"
                    + " : " + country + "_" + region);
            // Both language "zh" and region "CN" are required, ignoring case.
            sIsMainlandBuildVersion = "zh".equalsIgnoreCase(country)
                    && "CN".equalsIgnoreCase(region) ? 1 : 0;
        }
        return sIsMainlandBuildVersion == 1;
    }

    /**
     * Check if network is available.
     *
     * @param context context
     * @return network state
     */
    public static boolean isNetworkConnected(Context context) {
        // Uses the active network only; false when there is none or context is null.
        if (context != null) {
            String service = Context.CONNECTIVITY_SERVICE;
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(service);
            // get network info
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Check if the location service is on.
     *
     * @param context context.
     * @return whether the location mode is not off
     */
    public static boolean isOrientateServiceOn(Context context) {
        if (context == null) {
            return false;
        }
        // Treats a missing setting as LOCATION_MODE_OFF, so this returns false then.
        int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return mode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Writes the date under keys year, month, day, hours and minutes; nothing is written if either
     * argument is null.
     */
    public static void putTimeToCalendar(Bundle bundle, AdjustTimeUtils atu) {
        if (bundle == null || atu == null) {
            AppLogger.i(TAG, "bundle is null or atu is null");
            return;
        }
        bundle.putInt("year", atu.getYear());
        bundle.putInt("month", atu.getMonth());
        bundle.putInt("day", atu.getMonthDay());
        bundle.putInt("hours", atu.getHour());
        bundle.putInt("minutes", atu.getMinute());
    }

    /**
     * Reads the "date_data" bundle from the result intent and hands it to atu; a missing bundle
     * leaves atu unchanged.
     */
    public static void setBackTimeFromCalendar(final Intent data, AdjustTimeUtils atu) {
        if (data == null || atu == null) {
            AppLogger.i(TAG, "data is null or atu is null");
            return;
        }
        final Bundle bundle = IntentUtils.getBundleExtra(data, "date_data");
        if (bundle == null) {
            return;
        }
        atu.set(bundle);
    }

}
