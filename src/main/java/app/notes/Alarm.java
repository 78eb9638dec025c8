/*
 * Models one alarm row and converts it to and from Android database form. toContentValues turns an
 * Alarm into ContentValues keyed by the AlarmColumns names for writing, and fromCursor builds an
 * Alarm from one cursor row read with the same names. fromCursor also reads the body, complete,
 * reminder data, importance and reminder time columns, which toContentValues does not write. The
 * other members are plain field accessors, and the class is Serializable so instances can be
 * passed in serialized form.
 */
package app.notes;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.UUID;

public class Alarm implements Serializable {

    /**
     * Row id; toContentValues treats 0 as having no id.
     */
    private long mId;
    private long mEventId;
    private String mBody;
    private long mAlarmTime;

    private int mImportance;
    private long mCreationTime;
    private long mModifiedTime;
    private long mReceivedTime;
    private long mNotifyTime;
    private long mReinderTime;
    private int mRadius;
    private int mRouteType;

    /**
     * Fixed serial version, so deserialization does not fail on a computed-UID mismatch after the
     * class changes.
     */
    private static final long serialVersionUID = 8829975621220483374L;
    private int mType;

    private String mUuid;
    private int mComplete;
    private String mDescrib;

    public Alarm() {
    }

    /**
     * Returns a random UUID as 32 hex characters: the standard 36-character form with its four
     * hyphens removed.
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-", "");
    }

    /**
     * A null alarm yields an empty ContentValues rather than throwing.
     */
    public static ContentValues toContentValues(Alarm alarm) {
        ContentValues alarmContent = new ContentValues();
        if (alarm == null) {
            return alarmContent;
        }
        // An id of 0 leaves the _ID key out entirely; any other id, such as 42, is written under
        // _ID.
        if (alarm.getId() != 0) {
            alarmContent.put(AlarmColumns._ID, alarm.getId());
        }
        alarmContent.put(AlarmColumns.ALARM_TIME, alarm.getAlarmTime());
        alarmContent.put(AlarmColumns.CREATION_TIME, alarm.getCreationTime());
        alarmContent.put(AlarmColumns.EVENT_ID, alarm.getEventId());
        alarmContent.put(AlarmColumns.LATITUDE, alarm.getLatitude());
        alarmContent.put(AlarmColumns.LONGITUDE, alarm.getLongitude());
        alarmContent.put(AlarmColumns.MODIFIED_TIME, alarm.getModifiedTime());
        alarmContent.put(AlarmColumns.NOTIFY_TIME, alarm.getNotifyTime());
        alarmContent.put(AlarmColumns.RADIUS, Integer.valueOf(alarm.getRadius()));
        alarmContent.put(AlarmColumns.RECEIVED_TIME, alarm.getReceivedTime());
        alarmContent.put(AlarmColumns.ROUTE_TYPE, Integer.valueOf(alarm.getRouteType()));
        // The status field is stored under the STATE column name.
        alarmContent.put(AlarmColumns.STATE, Integer.valueOf(alarm.getStatus()));
        alarmContent.put(AlarmColumns.TYPE, Integer.valueOf(alarm.getType()));
        alarmContent.put(AlarmColumns.UUID, alarm.getUuid());
        return alarmContent;
    }

    /**
     * With initToFirst true the cursor is moved to its first row, and an empty cursor yields a
     * default Alarm with zero numbers and null strings. With false the row at the cursor's current
     * position is read, so the caller must already have positioned it. A null cursor also yields
     * the default Alarm.
     */
    public static Alarm fromCursor(Cursor cursor, boolean initToFirst) {
        Alarm alarm = new Alarm();
        if (cursor != null) {
            if (!initToFirst || cursor.moveToFirst()) {
                // "_id" is the BaseColumns id name, which the AlarmColumns projection supplies by
                // aliasing alerts._id, so this reads the alert's id rather than the joined task's.
                alarm.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                alarm.setAlarmTime(cursor.getLong(cursor.getColumnIndex(AlarmColumns.ALARM_TIME)));
                alarm.setCreationTime(cursor.getLong(cursor.getColumnIndex(AlarmColumns.CREATION_TIME)));
                alarm.setEventId(cursor.getLong(cursor.getColumnIndex(AlarmColumns.EVENT_ID)));
                // Latitude and longitude are read as floats to match the float fields.
                alarm.setLatitude(cursor.getFloat(cursor.getColumnIndex(AlarmColumns.LATITUDE)));
                alarm.setLongitude(cursor.getFloat(cursor.getColumnIndex(AlarmColumns.LONGITUDE)));
                alarm.setModifiedTime(cursor.getLong(cursor.getColumnIndex(AlarmColumns.MODIFIED_TIME)));
                alarm.setNotifyTime(cursor.getLong(cursor.getColumnIndex(AlarmColumns.NOTIFY_TIME)));
                alarm.setRadius(cursor.getInt(cursor.getColumnIndex(AlarmColumns.RADIUS)));
                alarm.setReceivedTime(cursor.getLong(cursor.getColumnIndex(AlarmColumns.RECEIVED_TIME)));
                alarm.setRouteType(cursor.getInt(cursor.getColumnIndex(AlarmColumns.ROUTE_TYPE)));
                alarm.setStatus(cursor.getInt(cursor.getColumnIndex(AlarmColumns.STATE)));
                alarm.setType(cursor.getInt(cursor.getColumnIndex(AlarmColumns.TYPE)));
                alarm.setUuid(cursor.getString(cursor.getColumnIndex(AlarmColumns.UUID)));
                alarm.setBody(cursor.getString(cursor.getColumnIndex(AlarmColumns.BODY)));
                alarm.setComplete(cursor.getInt(cursor.getColumnIndex(AlarmColumns.COMPLETE)));
                // The describ field is filled from the REMINDER_DATA column.
                alarm.setDescrib(cursor.getString(cursor.getColumnIndex(AlarmColumns.REMINDER_DATA)));
                alarm.setImportance(cursor.getInt(cursor.getColumnIndex(AlarmColumns.IMPORTANCE)));
                // The reinder time comes from the REMINDER_TIME column.
                alarm.setReinderTime(cursor.getLong(cursor.getColumnIndex(AlarmColumns.REMINDER_TIME)));
            }
        }
        return alarm;
    }


    public void setType(int type) {
        this.mType = type;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public long getAlarmTime() {
        return this.mAlarmTime;
    }

    public long getCreationTime() {
        return this.mCreationTime;
    }

    public long getEventId() {
        return this.mEventId;
    }

    public long getId() {
        return this.mId;
    }

    public float getLatitude() {
        return this.mLatitude;
    }

    public float getLongitude() {
        return this.mLongitude;
    }

    public long getModifiedTime() {
        return this.mModifiedTime;
    }

    public long getNotifyTime() {
        return this.mNotifyTime;
    }

    public int getRadius() {
        return this.mRadius;
    }

    public long getReceivedTime() {
        return this.mReceivedTime;
    }

    public int getRouteType() {
        return this.mRouteType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public int getType() {
        return this.mType;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public void setComplete(int complete) {
        this.mComplete = complete;
    }

    public void setAlarmTime(long alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public void setCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }

    public void setEventId(long eventId) {
        this.mEventId = eventId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setModifiedTime(long modifiedTime) {
        this.mModifiedTime = modifiedTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.mNotifyTime = notifyTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.mReceivedTime = receivedTime;
    }

    public void setReinderTime(long reinderTime) {
        this.mReinderTime = reinderTime;
    }

    public void setDescrib(String describ) {
        this.mDescrib = describ;
    }

    public String getDescrib() {
        return this.mDescrib;
    }

    /**
     * Labels and values are joined with no separators, so an id 5 and event id 7 start the text as
     * "mId:5mEventId:7". Importance, complete, describ and reinder time are not included.
     */
    public String toString() {
        return "mId:" + this.mId + "mEventId:" + this.mEventId + "mAlarmTime:" + this.mAlarmTime
                + "mStatus:" + this.mStatus + "mType:" + this.mType + "mCreationTime:" + this.mCreationTime
                + "mModifiedTime:" + this.mModifiedTime + "mReceivedTime:" + this.mReceivedTime
                + "mNotifyTime:" + this.mNotifyTime + "mLatitude:" + this.mLatitude + "mLongitude:" + this.mLongitude
                + "mRadius:" + this.mRadius + "mRouteType:" + this.mRouteType + "mBody:" + this.mBody
                + "mUuid:" + this.mUuid;
    }

    public void setImportance(int importance) {
        this.mImportance = importance;
    }

    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.mLongitude = longitude;
    }

    /**
     * Declared here among the methods; field position in a Java class has no effect, and these
     * start at zero until set.
     */
    private float mLatitude;
    private float mLongitude;
    private int mStatus;

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public void setRouteType(int routeType) {
        this.mRouteType = routeType;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

}
