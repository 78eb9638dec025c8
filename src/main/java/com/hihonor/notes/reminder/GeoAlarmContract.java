package com.hihonor.notes.reminder;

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

import com.hihonor.awareness.client.FenceBuilder$GeoLocationFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.c;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnRegeocodeResult;
import com.hihonor.notepad.R;
import com.hihonor.notes.widget.CardUtils;
import com.hihonor.notes.widget.WidgetNotifier;

import selbetra.AppLogger;

@SuppressLint("NewApi")
public final class GeoAlarmContract {
    public static final String ACTION_REMINDER_TRIGGERED = "com.hihonor.action.GEO_ALARM_TRIGGERED";
    public static final String ACTION_REMINDER_TRIGGERED_AWARENESS = "com.hihonor.action.GEO_ALARM_TRIGGERED_AWARENESS";
    private static final int AWARENESS_FENCE_ACCURACY = 1;
    public static final Uri ADDRESS_URI_BASE = Uri.parse("content://com.hihonor.ca/place/");
    public static final Uri ADDRESS_URI_HOME = ContentUris.withAppendedId(ADDRESS_URI_BASE, 1);
    public static final Uri ADDRESS_URI_OFFICE = ContentUris.withAppendedId(ADDRESS_URI_BASE, 2);
    public static final Uri OBSERVED_GEOALARM_URI = Uri.parse("content://notepad.geoalarms/alarms");
    private static final String PATH_ALARMS = "/alarminfo";
    private static final String PATH_ALARM_UUID = "/alarminfo/";
    /**
     * The projection lists the same column names as the COLUMN_NAME constants below, in this
     * order.
     */
    static final String[] READ_GEOALARM_PROJECTION = new String[]{"alarmid", "starttime", "type", "validdate", "lat", "lng", "radius", "routetype", "action", "description"};
    static final String[] READ_HOME_OFFICE_ADDRESS_PROJECTION = new String[]{"lat", "lng"};
    private static final String SCHEME = "content://";
    private static final String TAG = "GeoAlarmContract";
    public static final String COLUMN_NAME_GEOALARM_UUID = "alarmid";
    public static final String COLUMN_NAME_ALARM_STARTTIME = "starttime";
    public static final String COLUMN_NAME_GEOALARM_TYPE = "type";
    public static final String COLUMN_NAME_VALIDDATE = "validdate";
    public static final String COLUMN_NAME_LATITUDE = "lat";
    public static final String COLUMN_NAME_LONGITUDE = "lng";
    public static final String COLUMN_NAME_RADIUS = "radius";
    public static final String COLUMN_NAME_ROUTETYPE = "routetype";
    public static final String COLUMN_NAME_ACTION = "action";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    /**
     * Shares the "alarmid" string with the uuid column. GeoReciever stores the Reminder parcelable
     * under this key.
     */
    public static final String KEY_REMINDER_TRIGGERED_ALARMID = COLUMN_NAME_GEOALARM_UUID;
    public static final String KEY_REMINDER_TRIGGERED_COSTTIME_SMART = "costtime";
    public static final int REMIND_TYPE = 4;
    private static final int DOUBLE_ARRAY_LANGTH = 2;
    private static final float DOUBLE_SUB = 1.0E-5f;
    private static final int INDEX_ONE = 1;

    private GeoAlarmContract() {
    }

    /**
     * The fence is registered before the ContentValues are built. The result is only confirmed
     * later in a listener, so true means the request was sent.
     */
    public static boolean addReminder(Context context, Reminder reminder) {
        if (context == null || reminder == null) {
            AppLogger.debug(TAG, "try to add reminder while the reminder or the context is null");
            return false;
        }
        registerAwarenessFence(context, reminder);
        ContentValues constructFromReminder = constructFromReminder(reminder);
        if (constructFromReminder == null) {
            AppLogger.debug(TAG, "construct reminder to contentValues, got null");
            return false;
        }
        return true;
    }

    /**
     * Returns null only for a null reminder. The uuid is added only when it is non-empty, and
     * Reminder fills in the remaining columns itself.
     */
    private static ContentValues constructFromReminder(Reminder reminder) {
        ContentValues contentValues = null;
        if (reminder != null) {
            AppLogger.debug(TAG, "construct contentValues for reminder: " + reminder);
            contentValues = new ContentValues();
            String uuid = reminder.getUuid();
            if (!TextUtils.isEmpty(uuid)) {
                contentValues.put(COLUMN_NAME_GEOALARM_UUID, uuid);
            }
            reminder.constructFromReminderOperation(contentValues);
        }
        return contentValues;
    }

    /**
     * Returns null for a null cursor. Otherwise Reminder populates its own fields from the cursor.
     */
    public static Reminder constructReminder(Cursor cursor) {
        Reminder reminder = null;
        if (cursor != null) {
            reminder = new Reminder();
            reminder.constructReminderOperation(cursor);
        }
        return reminder;
    }

    /**
     * Returns true once the unregister request is dispatched without an IllegalArgumentException.
     * The service's actual outcome is only logged.
     */
    public static boolean deleteReminder(Context context, String uuid) {
        if (context == null || uuid == null) {
            AppLogger.debug(TAG, "try to delete reminder while the context, reminder or it's uuid is null");
            return false;
        }
        boolean success = false;
        try {
            unRegisterAwarenessFence(context, uuid);
            success = true;
        } catch (IllegalArgumentException e) {
            AppLogger.debug(TAG, "Try to delete reminder: " + uuid + "failed");
        }
        return success;
    }

    public static void dispatchRegisterRequest(Context context, AwarenessFence awarenessFence) {
        // This is the action GeoReciever handles. All fences share request code 0 and an identical
        // intent, so FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_MUTABLE lets extras be
        // added when it is sent; GeoReciever reads the fence from the awareness_fence extra.
        Intent intent = new Intent(ACTION_REMINDER_TRIGGERED_AWARENESS);
        intent.setPackage(context.getPackageName());
        // The package is set so only this app receives the broadcast.
        AwarenessRequest request = AwarenessRequest.b.c(awarenessFence, PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)).d(context);
        request.setWorkingEventListener(new c.a_2() {
            @Override
            public void onResult(WorkingEvent workingEvent) {
                AppLogger.error(GeoAlarmContract.TAG, "awareness onResult code : " + workingEvent.s());
                // Only code 10000 is logged as success; any other code is logged as an error.
                // Neither branch retries or changes state.
                if (workingEvent.s() == 10000) {
                    AppLogger.error(GeoAlarmContract.TAG, "awareness register success");
                } else {
                    AppLogger.error(GeoAlarmContract.TAG, "awareness register error");
                }
            }
        });
        // Submits the request through the client obtained for this context. The listener above
        // runs later with the result.
        com.hihonor.awareness.client.a_2.g(context).f(request);
    }

    public static void notifyDataSetChange(Context context) {
        if (context != null) {
            CardUtils.notifyNotesProvider(context);
            WidgetNotifier.notifyTodosProvider(context);
        }
    }

    public static final void registerAwarenessFence(Context context, Reminder reminder) {
        // The start time is stamped on every registration, including the re-registration done by
        // an update.
        reminder.setLocationReminderStartTime();
        AddressInfo addressInfo = new AddressInfo();
        double[] coordinates = reminder.getCoordinates();
        // On platforms where CommonUtils.isQcomPlatform() is true, the coordinates are converted
        // with gcj02ToGps84; otherwise they pass through unchanged. Index 0 is latitude and index
        // 1 is longitude, so the array needs at least two entries.
        if (CommonUtils.isQcomPlatform()) {
            AppLogger.debug(TAG, "qcom platform, need conversion");
            coordinates = LatLongConversionUtils.gcj02ToGps84(coordinates[0], coordinates[1]);
        }
        addressInfo.mLat = coordinates[0];
        addressInfo.mLon = coordinates[1];
        addressInfo.mFormatAddress = reminder.getFormattedAddress();
        if (reminder.getUuid() != null) {
            // A fence is built only when a uuid exists, because the uuid is the key used later to
            // unregister it and to find the task. The radius is truncated to int (150.9 becomes
            // 150). The trailing 1 equals AWARENESS_FENCE_ACCURACY.
            dispatchRegisterRequest(context, FenceBuilder$GeoLocationFence.A0(reminder.getUuid(), addressInfo.mLat, addressInfo.mLon, (int) reminder.getRadius(), 1));
        }
        // The address is added to history even when no fence was registered, and it holds the
        // converted coordinates.
        HistoryAddressProvider.addAddress(context, addressInfo);
    }

    public static final void unRegisterAwarenessFence(Context context, String uuid) {
        // Removes by uuid alone. Nothing local changes, and the outcome is only logged.
        AwarenessRequest request = AwarenessRequest.b.e(uuid).d(context);
        request.setWorkingEventListener(new c.a_2() {
            @Override
            public void onResult(WorkingEvent workingEvent) {
                if (workingEvent.s() == 10000) {
                    AppLogger.debug(GeoAlarmContract.TAG, "unRegisterAwarenessFence success");
                } else {
                    AppLogger.error(GeoAlarmContract.TAG, "unRegisterAwarenessFence fail");
                }
            }
        });
        com.hihonor.awareness.client.a_2.g(context).f(request);
    }

    /**
     * Same as updateReminder, except that no ContentValues are built. Unregistering before
     * registering lets the new fence take over the same uuid. Expired state and widgets are
     * touched only after both requests were dispatched.
     */
    public static boolean updateNewReminder(Context context, Reminder reminder) {
        boolean success = false;
        if (context == null || reminder == null) {
            AppLogger.debug(TAG, "try to update reminder while the context or reminder is null");
            return false;
        }
        String uuid = reminder.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            AppLogger.debug(TAG, "try to update reminder while the uuid is null");
            return false;
        }
        try {
            unRegisterAwarenessFence(context, uuid);
            registerAwarenessFence(context, reminder);
            success = true;
        } catch (IllegalArgumentException e) {
            AppLogger.debug(TAG, "try to update reminder uuid: " + reminder.getUuid() + "failed");
        }
        AppLogger.debug(TAG, "try to update reminder: " + reminder);
        if (success) {
            Reminder.disExpired(context, reminder);
            notifyDataSetChange(context);
        }
        return success;
    }

    /**
     * Rejects an empty uuid because the old fence could not be removed without it.
     */
    public static boolean updateReminder(Context context, Reminder reminder) {
        boolean success = false;
        if (context == null || reminder == null) {
            AppLogger.debug(TAG, "try to update reminder while the context or reminder is null");
            return false;
        }
        String uuid = reminder.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            AppLogger.debug(TAG, "try to update reminder while the uuid is null");
            return false;
        }
        ContentValues constructFromReminder = constructFromReminder(reminder);
        if (constructFromReminder == null) {
            AppLogger.debug(TAG, "construct reminder to contentValues, got null");
            return false;
        }
        try {
            unRegisterAwarenessFence(context, uuid);
            // registerAwarenessFence also stamps the start time and adds history.
            registerAwarenessFence(context, reminder);
            success = true;
        } catch (IllegalArgumentException e) {
            AppLogger.debug(TAG, "try to update reminder uuid: " + reminder.getUuid() + "failed");
        }
        AppLogger.debug(TAG, "try to update reminder: " + reminder);
        if (success) {
            // Runs only when neither request threw IllegalArgumentException, then refreshes the
            // widgets.
            Reminder.disExpired(context, reminder);
            notifyDataSetChange(context);
        }
        return success;
    }

    /**
     * Parcels five fields in a fixed order: image resource, lat, lon, formatted address and city.
     * The parcel constructor must read them in the same order. mTag is neither parceled nor
     * copied.
     */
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
        /**
         * The default icon applies to instances built with the no-argument constructor. The parcel
         * constructor overwrites it.
         */
        private int mImageResource = R.drawable.ic_public_gps_reminder;
        private double mLat;
        private double mLon;
        private String mTag;

        public AddressInfo() {
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        public AddressInfo(Parcel parcel) {
            // A null parcel leaves the defaults: the default icon, (0,0) coordinates and null
            // strings.
            if (parcel != null) {
                this.mImageResource = parcel.readInt();
                this.mLat = parcel.readDouble();
                this.mLon = parcel.readDouble();
                this.mFormatAddress = parcel.readString();
                this.mCity = parcel.readString();
            }
        }

        public int getImageResource() {
            return this.mImageResource;
        }

        public void setImageResource(int imageResource) {
            this.mImageResource = imageResource;
        }

        public double getLat() {
            return this.mLat;
        }

        public void setLat(double lat) {
            this.mLat = lat;
        }

        public double getLon() {
            return this.mLon;
        }

        public void setLon(double lon) {
            this.mLon = lon;
        }

        public String getFormatAddress() {
            return this.mFormatAddress;
        }

        public void setFormatAddress(String formatAddress) {
            this.mFormatAddress = formatAddress;
        }

        public String getCity() {
            return this.mCity;
        }

        public void setCity(String city) {
            this.mCity = city;
        }

        public String getTag() {
            return this.mTag;
        }

        public void setTag(String tag) {
            this.mTag = tag;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel != null) {
                parcel.writeInt(this.mImageResource);
                parcel.writeDouble(this.mLat);
                parcel.writeDouble(this.mLon);
                // Null or empty strings are written as "", so a round trip turns a null address or
                // city into "".
                parcel.writeString(TextUtils.isEmpty(this.mFormatAddress) ? "" : this.mFormatAddress);
                parcel.writeString(TextUtils.isEmpty(this.mCity) ? "" : this.mCity);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }

        public boolean isEmptyAddress() {
            // Only exactly (0,0) counts as empty. Double.compare treats -0.0 as different from
            // 0.0, so (-0.0, 0.0) is not empty.
            return Double.compare(this.mLat, 0.0d) == 0 && Double.compare(this.mLon, 0.0d) == 0;
        }

        /**
         * Copies the same five fields that are parceled. mTag keeps its current value.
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

        /**
         * Always leaves both the address and the city non-empty. A null result, or an empty field,
         * falls back to UNKNOWN_ADDRESS_NAME and "unknown_city".
         */
        public void getAddressAsyncRegeocodeSearchedOperation(HnRegeocodeResult hnRegeocodeResult) {
            if (hnRegeocodeResult != null) {
                this.mFormatAddress = hnRegeocodeResult.getFormatAddress();
                if (TextUtils.isEmpty(this.mFormatAddress)) {
                    this.mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
                }
                this.mCity = hnRegeocodeResult.getCity();
                if (TextUtils.isEmpty(this.mCity)) {
                    this.mCity = "unknown_city";
                    return;
                }
                return;
            }
            this.mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
            this.mCity = "unknown_city";
        }

        /**
         * Updates only the formatted address, with the same fallback. mCity is left untouched.
         */
        public void regeocodeSearchedOperation(HnRegeocodeResult hnRegeocodeResult) {
            if (hnRegeocodeResult == null || TextUtils.isEmpty(hnRegeocodeResult.getFormatAddress())) {
                this.mFormatAddress = ExtendGaodeManager.UNKNOWN_ADDRESS_NAME;
            } else {
                this.mFormatAddress = hnRegeocodeResult.getFormatAddress();
            }
        }

        public void geocodeSearchedOperation(HnGeocodeResult hnGeocodeResult) {
            // Has no null check and no fallback, so empty or null values from the result are
            // stored as they are.
            this.mFormatAddress = hnGeocodeResult.getFormatAddress();
            this.mCity = hnGeocodeResult.getCity();
        }
    }
}
