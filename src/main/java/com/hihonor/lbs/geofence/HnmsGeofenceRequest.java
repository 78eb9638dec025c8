package com.hihonor.lbs.geofence;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofence request.
 */
public class HnmsGeofenceRequest extends GeofenceRequest {
    private static final String TAG = "HnmsGeofenceRequest";
    public static final Parcelable.Creator<HnmsGeofenceRequest> CREATOR =
            new Parcelable.Creator<HnmsGeofenceRequest>() {
                @Override
                public HnmsGeofenceRequest createFromParcel(Parcel in) {
                    // Reads eight values in write order, including the approximate flag.
                    Log.d(TAG, "+++++createFromParcel");
                    Point location = in.readParcelable(
                            Point.class.getClassLoader());
                    double radius = in.readDouble();
                    int accuracy = in.readInt();
                    int type = in.readInt();
                    int level = in.readInt();
                    int dwellTime = in.readInt();
                    int count = in.readInt();
                    int approximate = in.readInt();

                    // The approximate flag is passed as the sender held it.
                    return new HnmsGeofenceRequest(location, radius, accuracy, type, level,
                            dwellTime, count, approximate);
                }

                @Override
                public HnmsGeofenceRequest[] newArray(int size) {
                    return new HnmsGeofenceRequest[size];
                }
            };
    /**
     * 1 marks a request that may take part in merging. The convenience constructor and
     * generateApproximateGeofenceRequest both set it to 1.
     */
    public int approximate = 0;
    /**
     * Monitoring type.
     */
    private int type;
    /**
     * Geofence trigger priority.
     */
    private int level = 0;
    /**
     * Trigger frequency.
     */
    private int count = 0;
    /**
     * Dwelling time for trigger.
     */
    private int dwellTime = -1;
    /**
     * Requested accuracy.
     */
    private int accuracy;
    /**
     * FenceId array.
     */
    private int[] idArray;
    private int requestId;
    /**
     * Ids of the original requests merged into this geofence.
     */
    private List<Integer> originalIdList = new ArrayList<>();
    /**
     * Geofence has started.
     */
    private boolean started = false;
    /**
     * Geofence trigger type.
     */
    private String triggerType = "NONE";
    /**
     * LBS internal fence type, for internal use.
     */
    private String fenceType = "NONE";
    /**
     * was alarm enable.
     */
    private boolean alarmEnabled = false;
    /**
     * Geofence expiration time.
     */
    private long expireTime = -1L;
    /**
     * Number of sampling.
     */
    private int sampleCount = 0;
    private String tag;
    /**
     * Geofence source.
     */
    private String source;

    /**
     * Geofence request.
     * @param point Geofence center.
     * @param radius Geofence radius.
     * @param type Monitoring type.
     * @param expire Geofence expiration time.
     */
    public HnmsGeofenceRequest(Point point, double radius, int type, long expire) {
        // Fixed values go to the superclass: accuracy 100, and level, dwell time and count all 0.
        super(point, radius, 100, type, 0, 0, 0);
        this.accuracy = requestAccuracy;
        this.type = requestType;
        requestExpiration = expire;
        approximate = 1;
        // The expiry here is stored in the superclass field requestExpiration, not in expireTime.
        // expireTime is set only via setGeofenceExpireTime.
        requestMode = 0;
    }

    /**
     * Geofence request.
     */
    public HnmsGeofenceRequest() {
    }

    /**
     * Geofence request.
     * @param point Geofence center.
     * @param radius Geofence radius.
     * @param accuracy Accuracy.
     * @param type Monitoring type.
     * @param level Geofence trigger priority.
     * @param dwellTime Dwelling time for trigger.
     * @param count Trigger frequency.
     * @param approximate If support geofence merge.
     */
    public HnmsGeofenceRequest(Point point, double radius, int accuracy, int type, int level,
                               int dwellTime, int count, int approximate) {
        super(point, radius, accuracy, type, level, dwellTime, count, approximate);
        this.accuracy = accuracy;
        this.type = type;
    }

    /**
     * Parcelable object instance.
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens this object in to a Parcel.
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.d(TAG, "+++++writeToParcel");
        // The write order is point, radius, accuracy, type, level, dwellTime, count, approximate.
        // These are superclass fields, not the local ones with the same names.
        dest.writeParcelable(point, flags);
        dest.writeDouble(radius);
        dest.writeInt(requestAccuracy);
        dest.writeInt(requestType);
        dest.writeInt(requestLevel);
        dest.writeInt(requestDwellTime);
        dest.writeInt(requestCount);
        dest.writeInt(approximate);
    }

    /**
     * Get request trigger type.
     * @return Trigger type.
     */
    public String getTriggerType() {
        return triggerType;
    }

    /**
     * Set trigger type.
     * @param triggerType Geofence trigger type.
     */
    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Get geofence expiration time.
     * @return Geofence expiration time.
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Geofence accuracy.
     * @return Accuracy.
     */
    public int getAccuracy() {
        return accuracy;
    }

    /**
     * Set request id.
     * @param requestId Fence id.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Get request tag.
     * @return Tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Set tag.
     * @param tag Tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Get monitoring type.
     * @return Monitoring type.
     */
    public int getType() {
        return type;
    }

    /**
     * Set monitoring type.
     * @param type Monitoring type.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Get request id.
     * @return Request id.
     */
    public int getRequestId() {
        return requestId;
    }

    /**
     * Geofence accuracy.
     * @param accuracy Accuracy.
     */
    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Get monitoring level.
     * @return Monitoring level.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Set monitoring level.
     * @param level Monitoring level.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Set request source.
     * @param source Request source.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Get trigger interval.
     * @return Interval.
     */
    public int getDwellTime() {
        return dwellTime;
    }

    /**
     * Set trigger interval.
     * @param dwellTime Interval.
     */
    public void setDwellTime(int dwellTime) {
        this.dwellTime = dwellTime;
    }

    /**
     * Get trigger frequency.
     * @return Trigger frequency.
     */
    public int getCount() {
        return count;
    }

    /**
     * Set trigger frequency.
     * @param count Trigger frequency.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
    }

    public String getFenceType() {
        return fenceType;
    }

    public void setFenceType(String fenceType) {
        this.fenceType = fenceType;
    }

    /**
     * Returns the live list, not a copy. The merge checks look up each id here in the HNMS request
     * map.
     */
    public List<Integer> getOriginalIdList() {
        return originalIdList;
    }

    public void setOriginalIdList(List<Integer> originalIdList) {
        this.originalIdList = originalIdList;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    /**
     * Get geofence ids.
     * @return Geofence ids.
     */
    public int[] getIdArray() {
        return idArray;
    }

    public void setIdArray(int[] idArray) {
        this.idArray = idArray;
    }

    public void setGeofenceExpireTime(long expire) {
        expireTime = expire;
    }
}
