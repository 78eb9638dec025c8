package com.example.android.notepad.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.example.android.notepad.e.AppLogger;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.LocationPrivacyUtils;

/**
 * Purpose:
 * reminder information
 */
public final class Reminder implements Parcelable {
    public static final String YEAR = "year";

    public static final String MONTH = "month";

    public static final String DAY = "day";

    public static final String HOURS = "hours";

    public static final String MINUTE = "minutes";

    public static final String IS_LUNAR_TIME = "is_lunar_time";

    public static final String DATE_DATA = "date_data";

    /**
     * Request code for adding or updating a reminder
     */
    public static final int REMINDER_ADD_UPDATE_REQUEST = 0;

    /**
     * Request code for deleting a reminder
     */
    public static final int REMINDER_DELETE_REQUEST = 1;

    /**
     * call back code.
     */
    public static final int CALL_BACK_CODE = 1204;

    private static final String TAG = "Reminder";

    private static final int DEFAULT_STRING_LENGTH = 100;

    private static final int REMINDER_STATUS_NEW = 0;

    private static final int REMINDER_STATUS_EXPIRED = 2;

    private static final int LOCATION_ARRAY_LENGTH = 2;

    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    /**
     * reminder type : None FLAG.
     */
    public static final int REMINDER_TYPE_NONE = 0;

    /**
     * reminder type : Time FLAG
     */
    public static final int REMINDER_TYPE_TIME = 1;

    /**
     * reminder type : location FLAG
     */
    public static final int REMINDER_TYPE_LOCATION = 2;

    /**
     * reminder type : Smart FLAG
     */
    public static final int REMINDER_TYPE_SMART = 3;

    /**
     * default radius checked around a point
     */
    public static final float DEFAULT_CHECKED_RADIUS = 500.0f;

    /**
     * The lat pos index in location array
     */
    public static final int LATITUDE_POS = 0;

    /**
     * The lon pos index in location array
     */
    public static final int LONGITUDE_POS = 1;

    /**
     * The REMINDER_ROUTE_TYPE_BUS
     */
    public static final int REMINDER_ROUTE_TYPE_BUS = 1;

    /**
     * The REMINDER_ROUTE_TYPE_DRIVE
     */
    public static final int REMINDER_ROUTE_TYPE_DRIVE = 2;

    public static final String TIME_REMINDER_STATUS_FATE_KEY = "time_reminder_expierd";

    private static final int COLUMN_INDEX_GEOALARM_UUID = 0;

    private static final int COLUMN_INDEX_ALARM_STARTTIME = 1;

    private static final int COLUMN_INDEX_GEOALARM_TYPE = 2;

    private static final int COLUMN_INDEX_VALIDDATE = 3;

    private static final int COLUMN_INDEX_LATITUDE = 4;

    private static final int COLUMN_INDEX_LONGITUDE = 5;

    private static final int COLUMN_INDEX_RADIUS = 6;

    private static final int COLUMN_INDEX_ROUTETYPE = 7;

    private static final int COLUMN_INDEX_ACTION = 8;

    private static final int COLUMN_INDEX_DESCRIPTION = 9;

    private String formattedAddress = "";

    private String costTimeString = "";

    private String uuid;

    private int type;

    private long startTime;

    private long validateDate;

    private double latitude;

    private double longitude;

    private float radius;

    private int routeType = -1;

    private boolean isUpdated = false;

    private String action = "com.hihonor.action.GEO_ALARM_TRIGGERED";

    /**
     * whether the geo point reminder has been triggered.
     */
    private boolean isTriggered;

    public Reminder() {
    }

    /**
     * constructor with a reminder.
     *
     * @param mReminder reminder.
     */
    public Reminder(Reminder mReminder) {
        if (mReminder != null) {
            uuid = mReminder.uuid;
            type = mReminder.type;
            startTime = mReminder.startTime;
            validateDate = mReminder.validateDate;
            latitude = mReminder.latitude;
            longitude = mReminder.longitude;
            radius = mReminder.radius;
            routeType = mReminder.routeType;
            formattedAddress = mReminder.formattedAddress;
            action = mReminder.action;
            costTimeString = mReminder.costTimeString;
            isUpdated = mReminder.isUpdated;
        }
    }

    /**
     * The read order must match writeToParcel field for field. isTriggered is not parcelled, so it
     * always arrives as false.
     */
    public Reminder(Parcel in) {
        if (in != null) {
            uuid = in.readString();
            type = in.readInt();
            startTime = in.readLong();
            validateDate = in.readLong();
            latitude = in.readDouble();
            longitude = in.readDouble();
            radius = in.readFloat();
            routeType = in.readInt();
            action = in.readString();
            formattedAddress = in.readString();
            costTimeString = in.readString();
            isUpdated = in.readInt() != 0;
        }
    }

    public static void disTriggered(Context context, Reminder reminder) {
        boolean isEnabled = (reminder == null || context == null);
        if (isEnabled) {
            return;
        }

        if (TextUtils.isEmpty(reminder.uuid)) {
            return;
        }

        reminder.isTriggered = false;
        AppLogger.i("Reminder", "reminder dis-isTriggered");
    }

    public static void triggered(Context context, Reminder reminder) {
        if (reminder == null || TextUtils.isEmpty(reminder.uuid) || context == null) {
            return;
        }

        reminder.isTriggered = true;
        AppLogger.i("Reminder", "reminder isTriggered");
    }

    /**
     * is reminder is Triggered.
     *
     * @param context  context
     * @param reminder reminder.
     * @return return reminder is Triggered or not.
     */
    public static boolean isTriggered(Context context, Reminder reminder) {
        if (reminder == null || context == null) {
            return false;
        }
        return reminder.isTriggered;
    }

    /**
     * is reminder is Expired.
     *
     * @param context  context
     * @param reminder reminder.
     * @return return reminder is Expired or not.
     */
    public static boolean isExpired(Context context, Reminder reminder) {
        boolean isEnabled = (reminder == null || context == null);
        if (isEnabled) {
            return false;
        }

        if (TextUtils.isEmpty(reminder.uuid)) {
            return false;
        }

        boolean isExpired;
        // The expiry status is kept in shared preferences under the uuid, not in the object
        // itself. That is why the uuid must be non-empty before it is read or written.
        SharedPreferences sharedPreferences = LocationPrivacyUtils.getPreferences(context);
        switch (reminder.type) {
            case REMINDER_TYPE_LOCATION:
                // Location reminders expire once startTime plus validateDate is in the past, so
                // validateDate acts as a duration added to the start time. A stored status other
                // than new also marks them expired. For example, startTime 1,000,000 and
                // validateDate 3,600,000 expire after 4,600,000 ms.
                isExpired = (reminder.startTime + reminder.validateDate < System.currentTimeMillis())
                        || (sharedPreferences.getInt(reminder.uuid, REMINDER_STATUS_NEW)
                        != REMINDER_STATUS_NEW);
                break;
            case REMINDER_TYPE_SMART:
            case REMINDER_TYPE_TIME:
                // Time and smart reminders expire as soon as their start time has passed, or when
                // the stored status for the uuid is not new.
                isExpired = (reminder.startTime < System.currentTimeMillis()
                        || (sharedPreferences.getInt(reminder.uuid, REMINDER_STATUS_NEW) != REMINDER_STATUS_NEW));
                break;
            default:
                isExpired = false;
                break;
        }
        // A reminder flagged as updated is never reported as expired, even when its time has
        // passed or its stored status is expired.
        return isExpired && !reminder.isUpdated;
    }

    /**
     * Set the expired status to true.
     *
     * @param context  context
     * @param reminder data
     */
    public static void expired(Context context, Reminder reminder) {
        boolean isEnabled = (reminder == null || TextUtils.isEmpty(reminder.uuid) || context == null);
        if (isEnabled) {
            return;
        }
        SharedPreferences sharedPreferences = LocationPrivacyUtils.getPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(reminder.uuid, REMINDER_STATUS_EXPIRED);
        // commit writes synchronously, so the status is already stored when listeners are notified
        // on the next line.
        editor.commit();
        // Observers are notified only when a reminder expires. disExpired does not notify.
        GeoAlarmContract.notifyDataSetChange(context);
        AppLogger.i(TAG, "expired reminder:" + reminder.uuid);
    }

    /**
     * Reset the expired status to false
     *
     * @param context  context
     * @param reminder data
     */
    public static void disExpired(Context context, Reminder reminder) {
        boolean isEnabled = (reminder == null || context == null);
        if (isEnabled) {
            return;
        }

        if (TextUtils.isEmpty(reminder.uuid)) {
            return;
        }

        SharedPreferences sharedPreferences = LocationPrivacyUtils.getPreferences(context);
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(reminder.uuid, REMINDER_STATUS_NEW);
        editor.commit();
        AppLogger.i(TAG, "disExpired reminder:" + reminder.uuid);

    }

    /**
     * format the given time.
     *
     * @param context context.
     * @param time    the time to format.
     * @return the time Info.
     */
    public static String formatTimeInfo(Context context, long time) {
        int mFlags;
        if (DateUtils.isToday(time)) {
            mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON_MIDNIGHT;
        } else if (AnimationUtils.isSameYear(time) && !DateUtils.isToday(time)) {
            mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_SHOW_DATE;
        } else if (AnimationUtils.isNextYear(time)) {
            mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else {
            mFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT;
        }
        if (DateFormat.is24HourFormat(context)) {
            mFlags |= DateUtils.FORMAT_24HOUR;
        }
        return AnimationUtils.formatDateTime(context, time, mFlags);
    }

    /**
     * fill the fields of this reminder from the cursor.
     *
     * @param content cursor
     */
    public void constructReminderOperation(Cursor content) {
        if (content == null) {
            return;
        }
        latitude = content.getDouble(COLUMN_INDEX_LATITUDE);
        longitude = content.getDouble(COLUMN_INDEX_LONGITUDE);
        startTime = content.getLong(COLUMN_INDEX_ALARM_STARTTIME);
        validateDate = content.getLong(COLUMN_INDEX_VALIDDATE);
        type = content.getInt(COLUMN_INDEX_GEOALARM_TYPE);
        routeType = content.getInt(COLUMN_INDEX_ROUTETYPE);
        radius = content.getFloat(COLUMN_INDEX_RADIUS);
        formattedAddress = EncryptUtil.decryptAES(content.getString(COLUMN_INDEX_DESCRIPTION));
        action = content.getString(COLUMN_INDEX_ACTION);
        uuid = content.getString(COLUMN_INDEX_GEOALARM_UUID);
    }

    /**
     * cost time string.
     *
     * @param costTimeString cost Time String
     */
    public void setCostTimeString(String costTimeString) {
        this.costTimeString = costTimeString;
    }

    /**
     * get the Formatted Address.
     *
     * @return the Formatted Address
     */
    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * set the Formatted Address.
     *
     * @param address the Formatted Address
     */
    public void setFormattedAddress(String address) {
        this.formattedAddress = address;
    }

    /**
     * get the action.
     *
     * @return return action string.
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * get the radius.
     *
     * @return the radius.
     */
    public float getRadius() {
        return radius;
    }

    /**
     * get start time.
     *
     * @return return the start time.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * get the type.
     *
     * @return the type.
     */
    public int getType() {
        return type;
    }

    /**
     * get the latitude.
     *
     * @return the latitude.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * get the longitude.
     *
     * @return return longitude.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * uuid.
     *
     * @return the uuid.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * route type.
     *
     * @return the route type.
     */
    public int getRouteType() {
        return routeType;
    }

    /**
     * the route type.
     *
     * @param routeType routeType.
     */
    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * set start time.
     *
     * @param startTime the start time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * set valid date.
     *
     * @param validateDate the date.
     */
    public void setValidateDate(long validateDate) {
        this.validateDate = validateDate;
    }

    /**
     * get valid date.
     *
     * @return the valid date.
     */
    public long getValidateDate() {
        return validateDate;
    }

    /**
     * set type.
     *
     * @param type the type.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTriggered(boolean triggered) {
        this.isTriggered = triggered;
    }

    /**
     * is reminder triggered.
     *
     * @return return the state of isTriggered.
     */
    public boolean isTriggered() {
        return isTriggered;
    }

    /**
     * is reminder been updated.
     *
     * @return return the state of isUpdated.
     */
    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    /**
     * fills the content values with the fields of this reminder
     */
    public void constructFromReminderOperation(ContentValues content) {
        content.put("type", type);
        // Position columns are written only when the reminder has a non-zero coordinate, so
        // validdate is skipped for reminders without a location.
        if (latitude != 0 || longitude != 0) {
            content.put("lat", latitude);
            content.put("lng", longitude);
            content.put("radius", radius);
            content.put("validdate", validateDate);
        }
        // A start time of 0 counts as unset and is not written.
        if (startTime != 0) {
            content.put("starttime", startTime);
        }

        // An unset route type (-1) is stored as drive.
        if (routeType != -1) {
            content.put("routetype", routeType);
        } else {
            content.put("routetype", REMINDER_ROUTE_TYPE_DRIVE);
        }

        // An empty address is not written at all, rather than being stored as an encrypted empty
        // string.
        if (!TextUtils.isEmpty(formattedAddress)) {
            content.put("description", EncryptUtil.encryptAES(formattedAddress));
        }
        content.put("action", action);
    }

    /**
     * the time info of reminder.
     *
     * @param context context
     * @return the time info .
     */
    public String getReminderInfo(Context context) {
        String reminderInfo = null;
        switch (type) {
            case REMINDER_TYPE_TIME:
                reminderInfo = formatTimeInfo(context);
                break;
            case REMINDER_TYPE_LOCATION:
                reminderInfo = formattedAddress;
                break;
            case REMINDER_TYPE_SMART:
                reminderInfo = formatTimeInfo(context) + System.lineSeparator()
                        + formattedAddress;
                break;
            default:
                break;
        }
        return reminderInfo;
    }

    /**
     * Reset all fields to their defaults
     */
    public void reset() {
        // Resets uuid to an empty string rather than null. action and isTriggered are left
        // unchanged.
        uuid = "";
        type = REMINDER_TYPE_NONE;
        startTime = 0;
        validateDate = 0;
        latitude = 0;
        longitude = 0;
        radius = 0;
        routeType = -1;
        formattedAddress = "";
        costTimeString = "";
        isUpdated = false;
    }

    /**
     * format time Info.
     *
     * @param context context.
     * @return the time Info.
     */
    public String formatTimeInfo(Context context) {
        int mFlags;
        if (DateUtils.isToday(startTime)) {
            mFlags =
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON_MIDNIGHT;
        } else if (AnimationUtils.isSameYear(startTime) && !DateUtils.isToday(
                startTime)) {
            mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_SHOW_DATE;
        } else if (AnimationUtils.isNextYear(startTime)) {
            mFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_NOON_MIDNIGHT
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else {
            mFlags =
                    DateUtils.FORMAT_NO_NOON_MIDNIGHT;
        }
        if (DateFormat.is24HourFormat(context)) {
            mFlags |= DateUtils.FORMAT_24HOUR;
        }
        return AnimationUtils.formatDateTime(context, startTime,
                mFlags);
    }

    /**
     * get the  Coordinates.
     *
     * @return A double array containing two elements.
     */
    public double[] getCoordinates() {
        // The array is indexed by LATITUDE_POS and LONGITUDE_POS, giving {latitude, longitude}.
        double[] posXY = new double[LOCATION_ARRAY_LENGTH];
        posXY[LATITUDE_POS] = getLatitude();
        posXY[LONGITUDE_POS] = getLongitude();
        return posXY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. isUpdated is written as 1 or 0
        // because the parcel carries it as an int.
        if (dest != null) {
            dest.writeString(uuid);
            dest.writeInt(type);
            dest.writeLong(startTime);
            dest.writeLong(validateDate);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeFloat(radius);
            dest.writeInt(routeType);
            dest.writeString(action);
            dest.writeString(formattedAddress);
            dest.writeString(costTimeString);
            dest.writeInt(isUpdated ? 1 : 0);
        }
    }

    /**
     * get the  costTimeString.
     *
     * @return return the  costTimeString.
     */
    public String getCostTimeString() {
        return costTimeString;
    }

    /**
     * set the Reminder start time  Only in location reminder
     */
    public void setLocationReminderStartTime() {
        // Only location reminders get their start time reset to now. Their expiry window therefore
        // starts from this call.
        if (type == REMINDER_TYPE_LOCATION) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
