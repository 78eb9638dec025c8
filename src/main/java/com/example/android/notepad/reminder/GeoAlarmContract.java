/*
 * Defines the URIs, column names and projections for a content provider of location alarms and
 * saved places, plus AddressInfo, a parcelable holder for one place's coordinates, address text
 * and city. Static helpers tie each reminder's uuid to an awareness fence. Adding or updating
 * registers a fence and records the place in address history, and updating first unregisters the
 * old fence. Reads go through the provider: triggered reminders as a cursor, one reminder by uuid,
 * and the home or office coordinates. No mutable state is shared; only constants and the uuid link
 * fence requests to provider rows.
 */
package com.example.android.notepad.reminder;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.widget.WidgetNotifier;
import com.hihonor.awareness.client.FenceBuilder$GeoLocationFence;
import com.hihonor.awareness.client.d;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.m;
import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnRegeocodeResult;
import com.hihonor.notepad.R;

@SuppressLint({"NewApi"})
public final class GeoAlarmContract {
    // The home and office places are rows 1 and 2 under this base, so withAppendedId yields paths
    // ending in "/place/1" and "/place/2".
    public static final Uri ADDRESS_URI_BASE = Uri.parse("content://com.hihonor.ca/place/");
    public static final Uri ADDRESS_URI_HOME = ContentUris.withAppendedId(ADDRESS_URI_BASE, 1);
    public static final Uri ADDRESS_URI_OFFICE = ContentUris.withAppendedId(ADDRESS_URI_BASE, 2);
    // queryReminderCursor uses this string as the value of the "action = ?" selection, so only
    // rows whose action column holds it are returned.
    public static final String ACTION_REMINDER_TRIGGERED = "com.hihonor.action.GEO_ALARM_TRIGGERED";
    // Broadcast action of the PendingIntent that dispatchRegisterRequest attaches to every
    // registered fence.
    public static final String ACTION_REMINDER_TRIGGERED_AWARENESS = "com.hihonor.action.GEO_ALARM_TRIGGERED_AWARENESS";
    private static final int AWARENESS_FENCE_ACCURACY = 1;
    public static final Uri CONTENT_URI = Uri.parse("content://com.hihonor.ca/alarminfo");
    // The trailing slash matters: queryReminderByUuid appends the uuid as a path segment to this
    // base, and the bulk query also targets it rather than CONTENT_URI.
    public static final Uri CONTENT_UUID_URI_BASE = Uri.parse("content://com.hihonor.ca/alarminfo/");
    public static final String COLUMN_NAME_ACTION = "action";
    public static final String COLUMN_NAME_ALARM_STARTTIME = "starttime";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_GEOALARM_TYPE = "type";
    public static final String COLUMN_NAME_GEOALARM_UUID = "alarmid";
    public static final String COLUMN_NAME_LATITUDE = "lat";
    public static final String COLUMN_NAME_LONGITUDE = "lng";
    public static final String COLUMN_NAME_RADIUS = "radius";
    public static final String COLUMN_NAME_ROUTETYPE = "routetype";
    public static final String COLUMN_NAME_VALIDDATE = "validdate";
    private static final int DOUBLE_ARRAY_LANGTH = 2;
    private static final float DOUBLE_SUB = 1.0E-5f;
    private static final int INDEX_ONE = 1;
    // Cursors from queryReminderCursor are tied to this URI for change notifications, so a
    // notifyChange on it tells their observers to requery.
    public static final Uri OBSERVED_GEOALARM_URI = Uri.parse("content://notepad.geoalarms/alarms");
    // Both reminder queries fetch these columns, so constructReminder gets the same column set
    // whichever query produced the cursor.
    static final String[] READ_GEOALARM_PROJECTION = {"alarmid", "starttime", "type", "validdate", "lat", "lng", "radius", "routetype", GeoAlarmContract.COLUMN_NAME_ACTION, "description"};
    // getAddressNocheck reads the first row's values by these names, so the home and office rows
    // must expose lat and lng columns.
    static final String[] READ_HOME_OFFICE_ADDRESS_PROJECTION = {"lat", "lng"};
    public static final int REMIND_TYPE = 4;
    public static final String KEY_REMINDER_TRIGGERED_ALARMID = "alarmid";
    public static final String KEY_REMINDER_TRIGGERED_COSTTIME_SMART = "costtime";
    private static final String PATH_ALARMS = "/alarminfo";
    private static final String PATH_ALARM_UUID = "/alarminfo/";
    private static final String SCHEME = "content://";
    private static final String TAG = "GeoAlarmContract";

    // Holder of constants and static helpers only; the private constructor prevents instances.
    private GeoAlarmContract() {
    }

    // Parcel layout is int image resource, latitude, longitude, formatted address, city, in that
    // order; the parcel constructor and writeToParcel must keep the same order or fields read back
    // shifted.
    public static class AddressInfo implements Parcelable {
        public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {

            @Override // android.os.Parcelable.Creator
            public AddressInfo createFromParcel(Parcel parcel) {
                return new AddressInfo(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public AddressInfo[] newArray(int size) {
                return new AddressInfo[size];
            }
        };
        private String mCity;
        private String mFormatAddress;
        private int mImageResource;
        private double mLat;
        private double mLon;
        /**
         * The tag is neither parcelled nor copied by copyForm, so it survives neither a parcel
         * round trip nor a copy.
         */
        private String mTag;

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        public AddressInfo() {
            // The GPS reminder icon is the default until setImageResource or a parcel or copy
            // replaces it.
            this.mImageResource = R.drawable.ic_public_gps_reminder;
        }

        /**
         * A null parcel leaves the default icon, zero coordinates and null strings, an instance
         * isEmptyAddress reports as empty.
         */
        public AddressInfo(Parcel in) {
            this.mImageResource = R.drawable.ic_public_gps_reminder;
            if (in != null) {
                this.mImageResource = in.readInt();
                this.mLat = in.readDouble();
                this.mLon = in.readDouble();
                this.mFormatAddress = in.readString();
                this.mCity = in.readString();
            }
        }

        /**
         * Exact comparison: only both values being +0.0 counts as empty; Double.compare(-0.0, 0.0)
         * is negative, so a stored -0.0 makes the address non-empty, and 0.000001 does too.
         */
        public boolean isEmptyAddress() {
            return Double.compare(this.mLat, 0.0) == 0 && Double.compare(this.mLon, 0.0) == 0;
        }

        /**
         * Only the address text changes; the city keeps its previous value, and a null or empty
         * result stores the shared unknown-address placeholder.
         */
        public void regeocodeSearchedOperation(HnRegeocodeResult result) {
            if (result == null || TextUtils.isEmpty(result.getFormatAddress())) {
                this.mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
            } else {
                this.mFormatAddress = result.getFormatAddress();
            }
        }

        /**
         * Each field falls back on its own: a result with an address but an empty city stores the
         * address and "unknown_city"; a null result stores both placeholders.
         */
        public void getAddressAsyncRegeocodeSearchedOperation(HnRegeocodeResult result) {
            if (result != null) {
                this.mFormatAddress = result.getFormatAddress();
                if (TextUtils.isEmpty(this.mFormatAddress)) {
                    this.mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
                }
                this.mCity = result.getCity();
                if (TextUtils.isEmpty(this.mCity)) {
                    this.mCity = "unknown_city";
                }
                return;
            }
            this.mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
            this.mCity = "unknown_city";
        }

        /**
         * Copies both values as given, empty or null included; the result itself must be non-null,
         * since it is dereferenced with no check.
         */
        public void geocodeSearchedOperation(HnGeocodeResult result) {
            this.mFormatAddress = result.getFormatAddress();
            this.mCity = result.getCity();
        }

        public void setLat(double lat) {
            this.mLat = lat;
        }

        public void setLon(double lon) {
            this.mLon = lon;
        }

        public void setImageResource(int imageid) {
            this.mImageResource = imageid;
        }

        public String getTag() {
            return this.mTag;
        }

        public double getLat() {
            return this.mLat;
        }

        public double getLon() {
            return this.mLon;
        }

        public String getFormatAddress() {
            return this.mFormatAddress;
        }

        public String getCity() {
            return this.mCity;
        }

        public int getImageResource() {
            return this.mImageResource;
        }

        public void setTag(String tag) {
            this.mTag = tag;
        }

        public void setFormatAddress(String formatAddress) {
            this.mFormatAddress = formatAddress;
        }

        public void setCity(String city) {
            this.mCity = city;
        }

        public String toString() {
            return super.toString();
        }

        /**
         * Copies every parcelled field but not the tag; a null argument leaves this instance
         * unchanged.
         */
        public void copyForm(AddressInfo addressInfo) {
            if (addressInfo != null) {
                this.mImageResource = addressInfo.mImageResource;
                this.mLat = addressInfo.mLat;
                this.mLon = addressInfo.mLon;
                this.mFormatAddress = addressInfo.mFormatAddress;
                this.mCity = addressInfo.mCity;
            }
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel != null) {
                parcel.writeInt(this.mImageResource);
                parcel.writeDouble(this.mLat);
                parcel.writeDouble(this.mLon);
                // Null and empty strings are both written as "", so an address that was null reads
                // back from the parcel as "".
                parcel.writeString(TextUtils.isEmpty(this.mFormatAddress) ? "" : this.mFormatAddress);
                parcel.writeString(TextUtils.isEmpty(this.mCity) ? "" : this.mCity);
            }
        }
    }

    // Registers the fence and history entry before building values; constructFromReminder returns
    // null only for a null reminder, which was already rejected, so any call past the null check
    // returns true.
    public static boolean addReminder(Context context, Reminder reminder) {
        if (context == null || reminder == null) {
            AppLogger.i(TAG, "try to add reminder while the reminder or the context is null");
            return false;
        }
        registerAwarenessFence(context, reminder);
        ContentValues contentValues = constructFromReminder(reminder);
        if (contentValues != null) {
            return true;
        }
        AppLogger.i(TAG, "construct reminder to contentValues, got null");
        return false;
    }

    // Callers must pass a non-null reminder whose getCoordinates result has at least two entries,
    // index 0 latitude and index 1 longitude. The start time is set before anything else, the
    // fence is registered only when the uuid is non-null, and the place goes into history whether
    // or not a fence was registered.
    public static final void registerAwarenessFence(Context context, Reminder reminder) {
        reminder.setLocationReminderStartTime();
        AddressInfo addressInfo = new AddressInfo();
        double[] dd = reminder.getCoordinates();
        addressInfo.setLat(dd[0]);
        addressInfo.setLon(dd[1]);
        addressInfo.setFormatAddress(reminder.getFormattedAddress());
        if (reminder.getUuid() != null) {
            // The radius is truncated, not rounded, before being passed to a: a radius of 150.9
            // becomes 150.
            dispatchRegisterRequest(context, FenceBuilder$GeoLocationFence.a(reminder.getUuid(), addressInfo.getLat(), addressInfo.getLon(), (int) reminder.getRadius(), 1));
        }
        HistoryAddressProvider.addAddress(context, addressInfo);
    }

    // The request is built from the uuid and context, and its outcome arrives asynchronously in
    // the listener: code 10000 is logged as success, any other code as failure, and the caller
    // only sees exceptions thrown while building or submitting.
    public static final void unRegisterAwarenessFence(Context context, String uuid) {
        AwarenessRequest awarenessRequest = AwarenessRequest.a_2.Sc(uuid).Cc(context);
        // The listener is attached before the request is handed to b, the same order
        // dispatchRegisterRequest uses.
        awarenessRequest.setWorkingEventListener(new m.a_2() {

            @Override // com.hihonor.awareness.client.serviceInterface.m.a_2
            public void onResult(WorkingEvent workingEvent) {
                if (workingEvent.getCode() == 10000) {
                    AppLogger.i(GeoAlarmContract.TAG, "unRegisterAwarenessFence success");
                } else {
                    AppLogger.e(GeoAlarmContract.TAG, "unRegisterAwarenessFence fail");
                }
            }
        });
        d.getInstance(context).b(awarenessRequest);
    }

    // The broadcast intent is restricted to this app's package, and every call uses the same
    // action and request code 0, so by PendingIntent matching rules all fences share one
    // PendingIntent; which alarm fired must come from data the broadcast carries.
    public static void dispatchRegisterRequest(Context context, AwarenessFence receiverFence) {
        Intent intent = new Intent(ACTION_REMINDER_TRIGGERED_AWARENESS);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 134217728);
        AwarenessRequest awarenessRequest = AwarenessRequest.a_2.a(receiverFence, pendingIntent).Cc(context);
        awarenessRequest.setWorkingEventListener(new m.a_2() {

            @Override // com.hihonor.awareness.client.serviceInterface.m.a_2
            public void onResult(WorkingEvent workingEvent) {
                // The code is logged at error level even on success, and each branch also logs at
                // error level.
                AppLogger.e(GeoAlarmContract.TAG, new StringBuilder().append("awareness onResult code : ").append(workingEvent.getCode()).toString());
                if (workingEvent.getCode() == 10000) {
                    AppLogger.e(GeoAlarmContract.TAG, "awareness register success");
                } else {
                    AppLogger.e(GeoAlarmContract.TAG, "awareness register error");
                }
            }
        });
        d.getInstance(context).b(awarenessRequest);
    }

    // The caller owns the returned cursor and must close it. Null comes back for a null context, a
    // null provider result, or an exception thrown by the query itself; an exception after the
    // cursor is assigned still returns that cursor. Elapsed time is logged in every
    // non-null-context path.
    public static Cursor queryReminderCursor(Context context) {
        Cursor result = null;
        if (context == null) {
            AppLogger.i(TAG, "try to query all reminders while the context is null");
            return null;
        }
        long startQueryTs = System.currentTimeMillis();
        try {
            String[] selectionARG = {ACTION_REMINDER_TRIGGERED};
            result = context.getContentResolver().query(CONTENT_UUID_URI_BASE, READ_GEOALARM_PROJECTION, "action = ?", selectionARG, null);
            if (result != null) {
                // Without this the cursor would not learn of changes posted to
                // OBSERVED_GEOALARM_URI and its observers would keep showing stale rows.
                result.setNotificationUri(context.getContentResolver(), OBSERVED_GEOALARM_URI);
            }
            StringBuilder append = new StringBuilder().append("query special count: ");
            AppLogger.i(TAG, append.append(result == null ? "null" : (Object) Integer.valueOf(result.getCount())).toString());
        } catch (IllegalArgumentException e) {
            AppLogger.i(TAG, "query reminder cursor throws arg exception");
        } catch (RuntimeException e2) {
            AppLogger.w(TAG, "query reminder cursor throws runtime execption");
        }
        AppLogger.i(TAG, new StringBuilder().append("got all reminders usage: ").append(System.currentTimeMillis() - startQueryTs).toString());
        return result;
    }

    public static void notifyDataSetChange(Context context) {
        if (context != null) {
            WidgetNotifier.notifyNotesProvider(context);
            WidgetNotifier.notifyTodosProvider(context);
        }
    }

    // Unlike addReminder, an empty uuid is rejected here, because the old fence is found by uuid.
    // Only IllegalArgumentException from the fence calls is caught; any other exception propagates
    // to the caller.
    public static boolean updateReminder(Context context, Reminder reminder) {
        boolean bool = false;
        if (context == null || reminder == null) {
            AppLogger.i(TAG, "try to update reminder while the context or reminder is null");
            return false;
        }
        String uuid = reminder.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            AppLogger.i(TAG, "try to update reminder while the uuid is null");
            return false;
        }
        ContentValues values = constructFromReminder(reminder);
        if (values != null) {
            try {
                // Unregistering comes first so the old fence for this uuid is dropped before the
                // new one, with possibly new coordinates or radius, is registered.
                unRegisterAwarenessFence(context, uuid);
                registerAwarenessFence(context, reminder);
                // registerAwarenessFence above has already set the start time and added this
                // history address.
                bool = true;
            } catch (IllegalArgumentException e) {
                AppLogger.i(TAG, new StringBuilder().append("try to update reminder uuid: ").append(reminder.getUuid()).append("failed").toString());
            }
            AppLogger.i(TAG, "try to update reminder: " + reminder);
            if (bool) {
                // Runs only after a successful re-registration, so a failed update leaves the
                // expiry state and widgets untouched.
                Reminder.disExpired(context, reminder);
                notifyDataSetChange(context);
            }
            return bool;
        }
        AppLogger.i(TAG, "construct reminder to contentValues, got null");
        return false;
    }

    // Only the fence is removed here. An empty string passes the null check and is passed on, and
    // true means no IllegalArgumentException was thrown, not that a fence existed.
    public static boolean deleteReminder(Context context, String uuid) {
        if (context == null || uuid == null) {
            AppLogger.i(TAG, "try to delete reminder while the context, reminder or it's uuid is null");
            return false;
        }
        try {
            unRegisterAwarenessFence(context, uuid);
            return true;
        } catch (IllegalArgumentException e) {
            AppLogger.i(TAG, "Try to delete reminder: " + uuid + "failed");
            return false;
        }
    }

    // The array must have exactly two slots; on success index 0 gets the latitude and index 1 the
    // longitude, and on any false return it is left unchanged.
    public static boolean getHomeAddress(Context context, double[] result) {
        if (context == null || result == null) {
            AppLogger.i(TAG, "Get home address while context is null or result is illegal");
            return false;
        } else if (result.length != 2) {
            AppLogger.i(TAG, "Get home address while context is null or result is illegal");
            return false;
        } else {
            return getAddressNocheck(context, result, ADDRESS_URI_HOME);
        }
    }

    // Reads only the first row and closes the cursor on every path. IllegalArgumentException from
    // the query is logged and gives false; any other throwable is rethrown after the close.
    private static boolean getAddressNocheck(Context context, double[] result, Uri uri) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            try {
                cursor = context.getContentResolver().query(uri, READ_HOME_OFFICE_ADDRESS_PROJECTION, null, null, null);
                if (cursor != null) {
                    cursor.getCount();
                }
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    double tempHomeLat = cursor.getDouble(cursor.getColumnIndex("lat"));
                    double tempHomeLng = cursor.getDouble(cursor.getColumnIndex("lng"));
                    // A place counts as set when either coordinate's magnitude exceeds about 1e-5,
                    // so (0.000005, 0.0) is treated as unset and gives false, while (31.2, 0.0) is
                    // accepted.
                    if (Math.abs(tempHomeLat) > 9.999999747378752E-6d || Math.abs(tempHomeLng) > 9.999999747378752E-6d) {
                        result[0] = tempHomeLat;
                        result[1] = tempHomeLng;
                        ret = true;
                    }
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (IllegalArgumentException e) {
                        AppLogger.i(TAG, "cursor close error");
                    }
                }
            } catch (IllegalArgumentException e2) {
                AppLogger.i(TAG, "query reminder by uuid throws exception");
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (IllegalArgumentException e3) {
                        AppLogger.i(TAG, "cursor close error");
                    }
                }
            }
            // The URI is logged only as null or not null.
            AppLogger.i(TAG, "getAddress with the result :" + ret + " uri:" + (uri == null ? "null" : "not null"));
            return ret;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e4) {
                    AppLogger.i(TAG, "cursor close error");
                }
            }
            throw th;
        }
    }

    // Same contract as getHomeAddress, reading the office row instead of the home row.
    public static boolean getOfficeAddress(Context context, double[] result) {
        if (context == null || result == null) {
            AppLogger.i(TAG, "Get office address while context is null or result is illegal");
            return false;
        } else if (result.length != 2) {
            AppLogger.i(TAG, "Get office address while context is null or result is illegal");
            return false;
        } else {
            return getAddressNocheck(context, result, ADDRESS_URI_OFFICE);
        }
    }

    // Null is returned for a null context, an empty uuid, no matching row, or an
    // IllegalArgumentException during the query; only the first row is turned into a Reminder. The
    // cursor is closed on every path, and other throwables are rethrown after the close.
    public static Reminder queryReminderByUuid(Context context, String uuid) {
        Reminder reminder = null;
        if (context == null || TextUtils.isEmpty(uuid)) {
            AppLogger.i(TAG, "try to query reminder while the context, reminder or it's uuid is null");
            return null;
        }
        Cursor cursor = null;
        try {
            try {
                Uri uri = Uri.withAppendedPath(CONTENT_UUID_URI_BASE, uuid);
                cursor = context.getContentResolver().query(uri, READ_GEOALARM_PROJECTION, null, null, null);
                StringBuilder append = new StringBuilder().append("query special count: ");
                AppLogger.i(TAG, append.append(cursor == null ? "null" : (Object) Integer.valueOf(cursor.getCount())).toString());
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    reminder = constructReminder(cursor);
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (IllegalArgumentException e) {
                        AppLogger.i(TAG, "cursor close error ; ");
                    }
                }
            } catch (IllegalArgumentException e2) {
                AppLogger.i(TAG, "query reminder by uuid throws exception");
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (IllegalArgumentException e3) {
                        AppLogger.i(TAG, "cursor close error ; ");
                    }
                }
            }
            AppLogger.i(TAG, new StringBuilder().append("query special reminder by uuid: ").append(uuid).append(" reminder: ").append(reminder != null ? "not null" : "null").toString());
            return reminder;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalArgumentException e4) {
                    AppLogger.i(TAG, "cursor close error ; ");
                }
            }
            throw th;
        }
    }

    // The alarmid column is set only for a non-empty uuid; every other column is filled by the
    // reminder itself.
    private static ContentValues constructFromReminder(Reminder reminder) {
        if (reminder != null) {
            AppLogger.i(TAG, "construct contentValues for reminder: " + reminder);
            ContentValues contentValues = new ContentValues();
            String uuid = reminder.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                contentValues.put("alarmid", uuid);
            }
            reminder.constructFromReminderOperation(contentValues);
            return contentValues;
        }
        return null;
    }

    // Reads whatever row the cursor is on, so callers must position it first, as
    // queryReminderByUuid does with moveToFirst; a null cursor gives null.
    public static Reminder constructReminder(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Reminder reminder = new Reminder();
        reminder.constructReminderOperation(cursor);
        return reminder;
    }
}
