/*
 * A serializable holder for one alert row that moves it between a content provider and Java fields
 * by column name. toContentValues writes a fixed set of columns for insert or update. fromCursor
 * reads those same columns plus body, complete, reminder_data, importance and reminder_time, which
 * toContentValues does not write back. isAlertAbsent counts the rows under the alert URI built
 * from an id to tell whether any exist. generateUuid makes a random id string.
 */
package com.hihonor.notes.alerts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import selbetra.AppLogger;

import java.io.Serializable;
import java.util.UUID;

public class NotePadAlert implements Serializable {

    /**
     * Pinned so that serialized instances stay readable; changing it makes previously serialized
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = 8829975621220483374L;

    private static final String logTag = NotePadAlert.class.getSimpleName();

    private long mAlarmTime;

    private String mBody;

    private int mComplete;

    private long mCreationTime;

    /**
     * Filled from the reminder_data column by fromCursor.
     */
    private String mDescrib;

    private long mEventId;

    /**
     * Zero is treated as unset: toContentValues leaves _id out when this is 0.
     */
    private long mId;

    private int mImportance;

    private float mLatitude;

    private float mLongitude;

    private long mModifiedTime;

    private long mNotifyTime;

    private int mRadius;

    private long mReceivedTime;

    /**
     * Read from reminder_time in fromCursor but never written by toContentValues.
     */
    private long mReinderTime;

    private int mRouteType;

    /**
     * Stored in the column named "state", not "status".
     */
    private int mStatus;

    private int mType;

    private String mUuid;

    /**
     * Strips the four hyphens from the 36-character UUID text, leaving 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Asks the provider for a single count(*) column. It returns 0 when the cursor is null, has no
     * row, or the query throws SQLiteException, so a failed query looks the same as no rows.
     */
    private static int countAlerts(Context context, long eventId) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = context.getContentResolver().query(AlertProjection.getAlertUri(eventId),
                new String[] {"count(*) AS count"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            AppLogger.error(logTag, " SQLiteException ");
        } finally {
            // Closed in finally so that the cursor is released even after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A null context gives false, meaning "not absent", while a failed query gives true because
     * countAlerts returns 0.
     */
    public static boolean isAlertAbsent(Context context, long eventId) {
        if (context == null) {
            return false;
        }
        return countAlerts(context, eventId) == 0;
    }

    /**
     * A null alert yields an empty ContentValues rather than null, so callers always get an object
     * back.
     */
    public static ContentValues toContentValues(NotePadAlert alert) {
        ContentValues values = new ContentValues();
        if (alert == null) {
            return values;
        }
        // Leaving _id out when it is 0 avoids writing a zero key.
        if (alert.getId() != 0) {
            values.put("_id", Long.valueOf(alert.getId()));
        }
        values.put("alarm_time", Long.valueOf(alert.getAlarmTime()));
        values.put("creation_time", Long.valueOf(alert.getCreationTime()));
        values.put("event_id", Long.valueOf(alert.getEventId()));
        values.put("latitude", Float.valueOf(alert.getLatitude()));
        values.put("longitude", Float.valueOf(alert.getLongitude()));
        values.put("modified_time", Long.valueOf(alert.getModifiedTime()));
        values.put("notify_time", Long.valueOf(alert.getNotifyTime()));
        values.put("radius", Integer.valueOf(alert.getRadius()));
        values.put("received_time", Long.valueOf(alert.getReceivedTime()));
        values.put("route_type", Integer.valueOf(alert.getRouteType()));
        // The status field maps to the "state" column.
        values.put("state", Integer.valueOf(alert.getStatus()));
        values.put("type", Integer.valueOf(alert.getType()));
        values.put("uuid", alert.getUuid());
        return values;
    }

    // When the flag is set, the cursor is first moved to its first row; otherwise the current row is read.
    public static NotePadAlert fromCursor(Cursor cursor, boolean isCloseCursor) {
        // A fresh alert is returned even when no row is read, so the caller gets zeros and nulls,
        // not null.
        NotePadAlert alert = new NotePadAlert();
        // With the flag true, an empty cursor skips every read. The flag never closes the cursor;
        // loadAlert closes it in its own finally block.
        if (cursor != null && (!isCloseCursor || cursor.moveToFirst())) {
            // Each read needs the cursor's projection to contain that column name; getColumnIndex
            // gives -1 for an absent one.
            alert.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            alert.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
            alert.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
            alert.setEventId(cursor.getLong(cursor.getColumnIndex("event_id")));
            alert.setLatitude(cursor.getFloat(cursor.getColumnIndex("latitude")));
            alert.setLongitude(cursor.getFloat(cursor.getColumnIndex("longitude")));
            alert.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
            alert.setNotifyTime(cursor.getLong(cursor.getColumnIndex("notify_time")));
            alert.setRadius(cursor.getInt(cursor.getColumnIndex("radius")));
            alert.setReceivedTime(cursor.getLong(cursor.getColumnIndex("received_time")));
            alert.setRouteType(cursor.getInt(cursor.getColumnIndex("route_type")));
            alert.setStatus(cursor.getInt(cursor.getColumnIndex("state")));
            alert.setType(cursor.getInt(cursor.getColumnIndex("type")));
            alert.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            // Columns from here down are read only here and have no counterpart in
            // toContentValues.
            alert.setBody(cursor.getString(cursor.getColumnIndex("body")));
            alert.setComplete(cursor.getInt(cursor.getColumnIndex("complete")));
            alert.setDescrib(cursor.getString(cursor.getColumnIndex("reminder_data")));
            alert.setImportance(cursor.getInt(cursor.getColumnIndex("importance")));
            alert.setReinderTime(cursor.getLong(cursor.getColumnIndex("reminder_time")));
        }
        return alert;
    }

    public void setDescrib(String describ) {
        this.mDescrib = describ;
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

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public void setRouteType(int routeType) {
        this.mRouteType = routeType;
    }

    public void setStatus(int status) {
        this.mStatus = status;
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

    public String getBody() {
        return this.mBody;
    }

    public int getComplete() {
        return this.mComplete;
    }

    public long getCreationTime() {
        return this.mCreationTime;
    }

    public String getDescrib() {
        return this.mDescrib;
    }

    public long getEventId() {
        return this.mEventId;
    }

    public long getId() {
        return this.mId;
    }

    public int getImportance() {
        return this.mImportance;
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

    public long getReinderTime() {
        return this.mReinderTime;
    }

    public int getRouteType() {
        return this.mRouteType;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public void setAlarmTime(long alarmTime) {
        this.mAlarmTime = alarmTime;
    }

    public void setCreationTime(long mCrationTime) {
        this.mCreationTime = mCrationTime;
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

    public int getType() {
        return this.mType;
    }

    /**
     * Labels are joined with no separators, e.g. "mId:5mEventId:7mAlarmTime:…". complete, describ,
     * importance and reminder time are left out.
     */
    public String toString() {
        return "mId:" + this.mId + "mEventId:" + this.mEventId + "mAlarmTime:" + this.mAlarmTime + "mStatus:" + this.mStatus + "mType:" + this.mType + "mCreationTime:" + this.mCreationTime + "mModifiedTime:" + this.mModifiedTime + "mReceivedTime:" + this.mReceivedTime + "mNotifyTime:" + this.mNotifyTime + "mLatitude:" + this.mLatitude + "mLongitude:" + this.mLongitude + "mRadius:" + this.mRadius + "mRouteType:" + this.mRouteType + "mBody:" + this.mBody + "mUuid:" + this.mUuid;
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
}
