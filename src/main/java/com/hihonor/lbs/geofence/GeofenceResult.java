package com.hihonor.lbs.geofence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Geofence result.
 */
public class GeofenceResult implements Parcelable {
    public static final Creator<GeofenceResult> CREATOR = new Creator<GeofenceResult>() {
        @Override
        public GeofenceResult createFromParcel(Parcel parcel) {
            // The fence id is read first because writeToParcel writes fenceId before status. Note
            // that the constructor takes the id first as well.
            int fgetfenceId = parcel.readInt();
            int status = parcel.readInt();
            return new GeofenceResult(fgetfenceId, status);
        }

        @Override
        public GeofenceResult[] newArray(int size) {
            return new GeofenceResult[size];
        }
    };
    private int status;
    private int fenceId;

    /**
     * Geofence result.
     * @param fenceId Fence id.
     * @param status Status.
     */
    public GeofenceResult(int fenceId, int status) {
        this.fenceId = fenceId;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Map value Parcelable.
     * @return Describve contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getFenceId() {
        return fenceId;
    }

    /**
     * Map value Parcelable.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Id, then status. Keep this in step with createFromParcel.
        parcel.writeInt(fenceId);
        parcel.writeInt(status);
    }
}
