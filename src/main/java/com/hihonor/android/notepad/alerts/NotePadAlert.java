/*
 * Holds one alert row and converts it to and from the alert provider's columns. fromCursor reads a
 * cursor row into a new instance, toContentValues writes a subset of the fields back, and
 * hasNoAlertForEvent counts an event's rows. toContentValues leaves out body, complete,
 * reminder_data, importance and reminder_time, so any insert or update built from it carries none
 * of those columns. Instances are plain serializable holders with no checks on their values.
 */
package com.hihonor.android.notepad.alerts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.example.android.notepad.log.AppLogger;

import java.io.Serializable;
import java.util.UUID;

public class NotePadAlert implements Serializable {
    private static final String TAG = "NotePadAlert";

    /**
     * A fixed value stops Java serialization from computing one from the class's shape, so edits
     * to unrelated members don't change stream compatibility.
     */
    private static final long serialVersionUID = 8829975621220483374L;

    /**
     * The service compares this with System.currentTimeMillis rounded down to the minute, so it is
     * taken as epoch milliseconds.
     */
    private long mAlarmTime;

    /**
     * Filled from the reminder_data column by fromCursor; toContentValues never writes it.
     */
    private String mDescrib;

    private long mEventId;

    /**
     * Row _id; 0 means unset, and toContentValues then omits _id.
     */
    private long mId;

    private float mLatitude;

    private float mLongitude;

    private long mCreationTime;

    private long mNotifyTime;

    private long mReceivedTime;

    private long mModifiedTime;

    /**
     * Stored in the state column. The boot reset selects rows with state 0, and the service sets
     * it to 1 after showing a notification.
     */
    private int mStatus;

    private int mType;

    private int mRadius;

    private int mRouteType;

    private long mReinderTime;

    private String mBody;

    /**
     * A value of 1 makes the service skip the notification.
     */
    private int mComplete;

    private int mImportance;

    /**
     * Key the service uses to look up the matching task note.
     */
    private String mUuid;

    public long getAlarmTime() {
        return mAlarmTime;

    }

    public String getDescrib() {
        return mDescrib;
    }

    public long getEventId() {
        return mEventId;
    }

    public long getNotifyTime() {
        return mNotifyTime;
    }

    public long getReinderTime() {
        return mReinderTime;
    }

    public void setDescrib(String mDescrib) {
        this.mDescrib = mDescrib;
    }

    public void setLatitude(float mLatitude) {
        this.mLatitude = mLatitude;
    }

    public void setLongitude(float mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getBody() {
        return mBody;
    }

    public int getComplete() {
        return mComplete;
    }

    public long getCreationTime() {
        return mCreationTime;
    }

    public long getId() {
        return mId;
    }

    public int getImportance() {
        return mImportance;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public float getLongitude() {
        return mLongitude;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public int getRadius() {
        return mRadius;
    }

    public long getReceivedTime() {
        return mReceivedTime;
    }

    public int getRouteType() {
        return mRouteType;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getType() {
        return mType;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setAlarmTime(long mAlarmTime) {
        this.mAlarmTime = mAlarmTime;
    }

    public void setBody(String mBody) {
        this.mBody = mBody;
    }

    public void setComplete(int mComplete) {
        this.mComplete = mComplete;
    }

    public void setCreationTime(long mCreationTime) {
        this.mCreationTime = mCreationTime;
    }

    public void setEventId(long mEventId) {
        this.mEventId = mEventId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setImportance(int mImportance) {
        this.mImportance = mImportance;
    }

    public void setModifiedTime(long mModifiedTime) {
        this.mModifiedTime = mModifiedTime;
    }

    public void setNotifyTime(long mNotifyTime) {
        this.mNotifyTime = mNotifyTime;
    }

    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public void setReceivedTime(long mReceivedTime) {
        this.mReceivedTime = mReceivedTime;
    }

    public void setReinderTime(long mReinderTime) {
        this.mReinderTime = mReinderTime;
    }

    public void setRouteType(int mRouteType) {
        this.mRouteType = mRouteType;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public static String generateUuid() {
        // Strips the hyphens from a random UUID, turning its 36 characters into 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * With isNeedMove true, the cursor is moved to its first row, and an empty cursor yields a
     * default instance of zeros and nulls rather than null. With false, the caller must already
     * have the cursor on a row, as the boot loop does with moveToNext. A null cursor also yields a
     * default instance. getColumnIndex returns -1 for any column the projection lacks.
     */
    public static NotePadAlert fromCursor(Cursor cursor, boolean isNeedMove) {
        NotePadAlert result = new NotePadAlert();
        if (cursor != null) {
            if (isNeedMove && !cursor.moveToFirst()) {
                return result;
            }
            result.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            result.setAlarmTime(cursor.getLong(cursor.getColumnIndex("alarm_time")));
            result.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
            result.setEventId(cursor.getLong(cursor.getColumnIndex("event_id")));
            result.setLatitude(cursor.getFloat(cursor.getColumnIndex("latitude")));
            result.setLongitude(cursor.getFloat(cursor.getColumnIndex("longitude")));
            result.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
            result.setNotifyTime(cursor.getLong(cursor.getColumnIndex("notify_time")));
            result.setRadius(cursor.getInt(cursor.getColumnIndex("radius")));
            result.setReceivedTime(cursor.getLong(cursor.getColumnIndex("received_time")));
            result.setRouteType(cursor.getInt(cursor.getColumnIndex("route_type")));
            result.setStatus(cursor.getInt(cursor.getColumnIndex("state")));
            result.setType(cursor.getInt(cursor.getColumnIndex("type")));
            result.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            result.setBody(cursor.getString(cursor.getColumnIndex("body")));
            result.setComplete(cursor.getInt(cursor.getColumnIndex("complete")));
            result.setDescrib(cursor.getString(cursor.getColumnIndex("reminder_data")));
            result.setImportance(cursor.getInt(cursor.getColumnIndex("importance")));
            result.setReinderTime(cursor.getLong(cursor.getColumnIndex("reminder_time")));
        }
        return result;
    }

    /**
     * Returns true when a count(*) query on the event's alert URI gives 0. A null cursor, an empty
     * result or a caught SQLiteException also leave count at 0 and so return true, while a null
     * context returns false.
     */
    public static boolean hasNoAlertForEvent(Context context, long eventId) {
        if (null == context) {
            return false;
        }
        int count = 0;
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = AlertUris.getAlertUri(eventId);
        String[] projection = { "count(*) AS count" };
        try {
            // The projection asks only for the row count, so column 0 below holds it.
            cursor = resolver.query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            AppLogger.e(TAG, " SQLiteException ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count == 0;
    }

    @Override
    public String toString() {
        // Labels run together with no separator, e.g. "mId:5mEventId:7…". The reminder fields,
        // complete and importance are not included.
        StringBuilder builder = new StringBuilder();
        builder.append("mId:").append(mId);
        builder.append("mEventId:").append(mEventId);
        builder.append("mAlarmTime:").append(mAlarmTime);
        builder.append("mStatus:").append(mStatus);
        builder.append("mType:").append(mType);
        builder.append("mCreationTime:").append(mCreationTime);
        builder.append("mModifiedTime:").append(mModifiedTime);
        builder.append("mReceivedTime:").append(mReceivedTime);
        builder.append("mNotifyTime:").append(mNotifyTime);
        builder.append("mLatitude:").append(mLatitude);
        builder.append("mLongitude:").append(mLongitude);
        builder.append("mRadius:").append(mRadius);
        builder.append("mRouteType:").append(mRouteType);
        builder.append("mBody:").append(mBody);
        builder.append("mUuid:").append(mUuid);
        return builder.toString();

    }

    /**
     * A null alert gives empty values. _id is put only when it is nonzero, so an alert with id 0
     * carries no _id.
     */
    public static ContentValues toContentValues(NotePadAlert alarm) {
        ContentValues values = new ContentValues();
        if (null == alarm) {
            return values;
        }
        if (0 != alarm.getId()) {
            values.put("_id", alarm.getId());
        }
        values.put("alarm_time", alarm.getAlarmTime());
        values.put("creation_time", alarm.getCreationTime());
        values.put("event_id", alarm.getEventId());
        values.put("latitude", alarm.getLatitude());
        values.put("longitude", alarm.getLongitude());
        values.put("modified_time", alarm.getModifiedTime());
        values.put("notify_time", alarm.getNotifyTime());
        values.put("radius", alarm.getRadius());
        values.put("received_time", alarm.getReceivedTime());
        values.put("route_type", alarm.getRouteType());
        values.put("state", alarm.getStatus());
        values.put("type", alarm.getType());
        values.put("uuid", alarm.getUuid());
        return values;
    }
}
