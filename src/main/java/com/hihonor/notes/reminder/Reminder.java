/*
 * Holds one reminder (by time, by place, or both) as a Parcelable value object and moves it
 * between a database cursor, ContentValues, a Parcel and display text. constructReminderOperation
 * reads a row by fixed column positions, and constructFromReminderOperation writes the same fields
 * back by column name, with the address AES-encrypted at rest. The expired state is kept outside
 * the object, in a shared preference keyed by uuid. The triggered state lives only in the instance
 * field and is never written anywhere. The static helpers do nothing, or answer false, when the
 * reminder or context is null, and most also do so when the uuid is empty.
 */
package com.hihonor.notes.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.utils.EncryptUtil;

import logging2.NotePadLog;

/**
 * 实体类reminder
 *
 */
public final class Reminder implements Parcelable {

    private static final String TAG = "Reminder";

    public static final int REMINDER_TYPE_NONE = 0;
    public static final int REMINDER_TYPE_TIME = 1;
    public static final int REMINDER_TYPE_LOCATION = 2;
    public static final int REMINDER_TYPE_SMART = 3;

    public static final int REMINDER_ROUTE_TYPE_BUS = 1;
    public static final int REMINDER_ROUTE_TYPE_DRIVE = 2;

    private static final int LOCATION_ARRAY_LENGTH = 2;

    public static final String DATE_DATA = "date_data";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String HOURS = "hours";
    public static final String MINUTE = "minutes";
    public static final String IS_LUNAR_TIME = "is_lunar_time";

    private static final int DEFAULT_STRING_LENGTH = 100;

    /**
     * Values stored per uuid in the reminder-expired preferences: expired writes EXPIRED,
     * disExpired writes NEW, and isExpired treats any value other than NEW as expired.
     */
    private static final int REMINDER_STATUS_NEW = 0;

    private static final int REMINDER_STATUS_EXPIRED = 2;

    public static final int LATITUDE_POS = 0;

    public static final int LONGITUDE_POS = 1;

    public static final String TIME_REMINDER_STATUS_FATE_KEY = "time_reminder_expierd";

    public static final int REMINDER_ADD_UPDATE_REQUEST = 0;

    public static final int REMINDER_DELETE_REQUEST = 1;

    public static final int CALL_BACK_CODE = 1204;

    /**
     * Column positions in the cursor that constructReminderOperation reads. The query projection
     * must list its columns in exactly this order.
     */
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

    // 默认校验半径
    public static final float DEFAULT_CHECKED_RADIUS = 500.0F;

    /**
     * Returns the in-memory flag only. A null context gives false even when the flag is set, and
     * nothing is read from storage.
     */
    public static boolean isTriggered(Context context, Reminder reminder) {
        if (reminder == null || context == null) {
            return false;
        }

        return reminder.isTriggered;
    }

    /**
     * trigger
     */
    public static void triggered(Context context, Reminder reminder) {
        // The flag is set only for a reminder with a non-empty uuid, so a reminder that was never
        // stored cannot be marked triggered.
        if (reminder != null && !TextUtils.isEmpty(reminder.uuid) && context != null) {
            reminder.isTriggered = true;
            NotePadLog.info(TAG, "reminder isTriggered");
        }
    }

    /**
     * dis-trigger
     */
    public static void disTriggered(Context context, Reminder reminder) {
        if (reminder != null && context != null) {
            if (TextUtils.isEmpty(reminder.uuid)) {
                return;
            }

            reminder.isTriggered = false;
            NotePadLog.info(TAG, "reminder dis-isTriggered");
        }
    }

    /**
     * Marks the reminder expired in the store isExpired reads, and tells the widgets.
     */
    public static void expired(Context context, Reminder reminder) {
        if (reminder == null || context == null || TextUtils.isEmpty(reminder.uuid)) {
            return;
        }
        // commit writes synchronously, so an isExpired call made right after this one already sees
        // EXPIRED.
        PreferenceUtil2.getReminderExpiredPreferences(context).edit()
                .putInt(reminder.uuid, REMINDER_STATUS_EXPIRED).commit();
        GeoAlarmContract.notifyDataSetChange(context);
    }

    /**
     * check if the reminder is expired
     */
    public static boolean isExpired(Context context, Reminder reminder) {
        if (reminder == null || context == null || TextUtils.isEmpty(reminder.uuid)) {
            return false;
        }

        SharedPreferences sp = PreferenceUtil2.getReminderExpiredPreferences(context);

        // REMINDER_TYPE_NONE and unknown types fall to default and are never expired.
        switch (reminder.type) {
            case REMINDER_TYPE_LOCATION:
                // A location reminder expires once its validity window has passed. For example,
                // startTime 1000 plus validateDate 500 gives 1500, which is before a current time
                // of 2000. It also counts as expired once the preference holds anything other than
                // NEW.
                if (reminder.startTime + reminder.validateDate < System.currentTimeMillis()
                        || sp.getInt(reminder.uuid, REMINDER_STATUS_NEW) != REMINDER_STATUS_NEW) {

                    // An updated reminder overrides both expiry conditions and is reported as not
                    // expired.
                    if (reminder.isUpdated) {
                        return false;
                    } else {
                        return true;
                    }
                }

                return false;
            case REMINDER_TYPE_TIME:
            case REMINDER_TYPE_SMART:
                // Time-based and combined reminders expire as soon as their start time is in the
                // past, with no validity window added.
                if (reminder.startTime < System.currentTimeMillis()
                        || sp.getInt(reminder.uuid, REMINDER_STATUS_NEW) != REMINDER_STATUS_NEW) {
                    if (reminder.isUpdated) {
                        return false;
                    } else {
                        return true;
                    }
                }

                return false;
            default:
                return false;
        }
    }

    /**
     * reset the expired status of the reminder to new
     */
    public static void disExpired(Context context, Reminder reminder) {
        if (reminder == null || context == null || TextUtils.isEmpty(reminder.uuid)) {
            return;
        }

        SharedPreferences sp = PreferenceUtil2.getReminderExpiredPreferences(context);
        // Writes NEW explicitly rather than removing the key; isExpired reads both the same way
        // through its NEW default.
        sp.edit().putInt(reminder.uuid, REMINDER_STATUS_NEW).commit();
        NotePadLog.info(TAG, "disExpired reminder");
    }

    public static final Parcelable.Creator<Reminder> CREATOR = new Parcelable.Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel parcel) {
            return new Reminder(parcel);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    private String uuid;

    private int type;

    private long startTime;

    private long validateDate;

    private double latitude;

    private double longitude;

    private float radius;

    private int routeType;

    private String formattedAddress;

    private String costTimeString;

    private boolean isUpdated;

    private boolean isTriggered;

    /**
     * routeType -1 means no route was chosen; constructFromReminderOperation stores it as the
     * driving route.
     */
    public Reminder() {
        isUpdated = false;
        routeType = -1;
        formattedAddress = "";
        costTimeString = "";
        isTriggered = false;
    }

    /**
     * construct reminder from database
     */
    public void constructReminderOperation(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        // The cursor must already be positioned on a row; this method does not move it.
        latitude = cursor.getDouble(COLUMN_INDEX_LATITUDE);
        longitude = cursor.getDouble(COLUMN_INDEX_LONGITUDE);
        startTime = cursor.getLong(COLUMN_INDEX_ALARM_STARTTIME);
        validateDate = cursor.getLong(COLUMN_INDEX_VALIDDATE);

        type = cursor.getInt(COLUMN_INDEX_GEOALARM_TYPE);
        routeType = cursor.getInt(COLUMN_INDEX_ROUTETYPE);

        radius = cursor.getFloat(COLUMN_INDEX_RADIUS);
        // The description column holds the AES-encrypted address that
        // constructFromReminderOperation writes.
        formattedAddress = EncryptUtil.decryptAES(cursor.getString(COLUMN_INDEX_DESCRIPTION));

        uuid = cursor.getString(COLUMN_INDEX_GEOALARM_UUID);
    }

    /**
     * fill the content values with this reminder, in the columns that constructReminderOperation reads
     */
    public void constructFromReminderOperation(ContentValues content) {
        content.put(GeoAlarmContract.COLUMN_NAME_GEOALARM_TYPE, type);
        // Coordinates, radius and validity window are written only when a location is set. At
        // latitude 0 and longitude 0, all four columns are left out, so the existing values in the
        // row stay as they are.
        if (latitude != 0 || longitude != 0) {
            content.put(GeoAlarmContract.COLUMN_NAME_LATITUDE, latitude);
            content.put(GeoAlarmContract.COLUMN_NAME_LONGITUDE, longitude);
            content.put(GeoAlarmContract.COLUMN_NAME_RADIUS, radius);
            content.put(GeoAlarmContract.COLUMN_NAME_VALIDDATE, validateDate);
        }
        if (startTime != 0) {
            content.put(GeoAlarmContract.COLUMN_NAME_ALARM_STARTTIME, startTime);
        }
        // An unset route type (-1) is stored as REMINDER_ROUTE_TYPE_DRIVE (2).
        content.put(GeoAlarmContract.COLUMN_NAME_ROUTETYPE, routeType != -1 ? routeType : REMINDER_ROUTE_TYPE_DRIVE);
        // An empty address leaves the description column untouched instead of storing an encrypted
        // empty string.
        if (!TextUtils.isEmpty(formattedAddress)) {
            content.put(GeoAlarmContract.COLUMN_NAME_DESCRIPTION, EncryptUtil.encryptAES(formattedAddress));
        }
    }

    /**
     * copy Reminder
     */
    public Reminder(Reminder reminder) {
        // Defaults come first so a null source yields a blank reminder. isTriggered is not
        // copied.
        isUpdated = false;
        routeType = -1;
        formattedAddress = "";
        costTimeString = "";
        isTriggered = false;
        if (reminder != null) {
            uuid = reminder.uuid;
            type = reminder.type;
            startTime = reminder.startTime;
            validateDate = reminder.validateDate;
            latitude = reminder.latitude;
            longitude = reminder.longitude;
            radius = reminder.radius;
            routeType = reminder.routeType;
            formattedAddress = reminder.formattedAddress;
            costTimeString = reminder.costTimeString;
            isUpdated = reminder.isUpdated;
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them; any change to one must be mirrored
     * in the other. isTriggered is not carried across and always starts false.
     */
    public Reminder(Parcel parcel) {
        isUpdated = false;
        routeType = -1;
        formattedAddress = "";
        costTimeString = "";
        isTriggered = false;
        if (parcel != null) {
            uuid = parcel.readString();
            type = parcel.readInt();
            startTime = parcel.readLong();
            validateDate = parcel.readLong();
            latitude = parcel.readDouble();
            longitude = parcel.readDouble();
            radius = parcel.readFloat();
            routeType = parcel.readInt();
            formattedAddress = parcel.readString();
            costTimeString = parcel.readString();
            // The boolean was written as an int, 1 or 0.
            isUpdated = parcel.readInt() != 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get time string for reminder
     */
    public String formatTimeInfo(Context context) {
        // Picks the detail by distance from now: only the time for today, date and time within
        // this year, and date, time and year otherwise.
        int flag = DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
        if (DateFormatUtils.isToday(startTime)) {
            flag |= DateUtils.FORMAT_SHOW_TIME;
        } else if (DateFormatUtils.isThisYear(startTime) && !DateFormatUtils.isToday(startTime)) {
            flag = flag | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        } else {
            flag = flag | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_DATE;
        }

        // Adds the 24-hour flag when the device setting asks for it, so the time matches the
        // system clock style.
        if (DateFormat.is24HourFormat(context)) {
            flag |= DateUtils.FORMAT_24HOUR;
        }

        return DateFormatUtils.formatDateTime(context, startTime, flag);
    }

    /**
     * get reminder info
     */
    public String getReminderInfo(Context context) {
        // Location reminders show only the address. Combined reminders show the time, a line
        // break, then the address. REMINDER_TYPE_NONE and unknown types give null.
        switch (type) {
            case REMINDER_TYPE_TIME:
                return formatTimeInfo(context);
            case REMINDER_TYPE_LOCATION:
                return formattedAddress;
            case REMINDER_TYPE_SMART:
                return new StringBuilder(DEFAULT_STRING_LENGTH)
                        .append(formatTimeInfo(context))
                        .append(System.lineSeparator())
                        .append(formattedAddress)
                        .toString();
            default:
                return null;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    /**
     * The place of a location reminder as the to-do row stores it:
     * {longitude:..,latitude:..,radius:..,validateDate:..}.
     */
    public String getLocationStr() {
        return new StringBuilder("{longitude:").append(longitude)
                .append(",latitude:").append(latitude)
                .append(",radius:").append(radius)
                .append(",validateDate:").append(validateDate)
                .append("}")
                .toString();
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public String getCostTimeString() {
        return costTimeString;
    }

    public void setCostTimeString(String costTimeString) {
        this.costTimeString = costTimeString;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getValidateDate() {
        return validateDate;
    }

    public void setValidateDate(long validateDate) {
        this.validateDate = validateDate;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public boolean isTriggered() {
        return isTriggered;
    }

    public void setTriggered(boolean triggered) {
        isTriggered = triggered;
    }

    /**
     * Only location reminders get a start time here. It becomes now, which starts the startTime +
     * validateDate window that isExpired checks.
     */
    public void setLocationReminderStartTime() {
        if (type == REMINDER_TYPE_LOCATION) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Clears every stored field to its constructor default, with an empty uuid. isTriggered is
     * left as it is.
     */
    public void reset() {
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
     * Uses the same date-detail and 24-hour rules as the instance formatTimeInfo, but for any
     * given time.
     */
    public static String formatTimeInfo(Context context, long time) {
        int flag = DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT;
        if (DateFormatUtils.isToday(time)) {
            flag |= DateUtils.FORMAT_SHOW_TIME;
        } else if (DateFormatUtils.isThisYear(time) && !DateFormatUtils.isToday(time)) {
            flag = flag | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        } else {
            flag = flag | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                    | DateUtils.FORMAT_SHOW_DATE;
        }
        if (DateFormat.is24HourFormat(context)) {
            flag |= DateUtils.FORMAT_24HOUR;
        }

        return DateFormatUtils.formatDateTime(context, time, flag);
    }

    public double[] getCoordinates() {
        // Latitude comes first and longitude second, matching LATITUDE_POS and LONGITUDE_POS.
        return new double[]{getLatitude(), getLongitude()};
    }

    @Override
    public String toString() {
        // Returns Object's default identity text; no field values are included.
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing. The order below is the contract with the Parcel
        // constructor.
        if (parcel != null) {
            parcel.writeString(uuid);
            parcel.writeInt(type);
            parcel.writeLong(startTime);
            parcel.writeLong(validateDate);
            parcel.writeDouble(latitude);
            parcel.writeDouble(longitude);
            parcel.writeFloat(radius);
            parcel.writeInt(routeType);
            parcel.writeString(formattedAddress);
            parcel.writeString(costTimeString);
            // Written as an int because the constructor reads it back with readInt.
            parcel.writeInt(isUpdated ? 1 : 0);
        }
    }

}
