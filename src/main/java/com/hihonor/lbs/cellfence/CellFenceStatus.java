package com.hihonor.lbs.cellfence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cellfence status.
 */
public class CellFenceStatus implements Parcelable {
    public static final Creator<CellFenceStatus> CREATOR = new Creator<CellFenceStatus>() {
        @Override
        public CellFenceStatus createFromParcel(Parcel parcel) {
            // Three ints in fixed order: fenceId, status, errorCode. This mirrors writeToParcel.
            int fenceId = parcel.readInt();
            int status = parcel.readInt();
            int errorCode = parcel.readInt();
            return new CellFenceStatus(fenceId, status, errorCode);
        }

        @Override
        public CellFenceStatus[] newArray(int size) {
            return new CellFenceStatus[size];
        }
    };

    public int fenceId;
    public int status;
    public int errorCode;

    public CellFenceStatus(int fenceId, int status, int errorCode) {
        this.fenceId = fenceId;
        this.status = status;
        this.errorCode = errorCode;
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable instance's marshaled
     * representation. For example, if the object will include a file descriptor in the output of
     * {@link #writeToParcel(Parcel, int)}, the return value of this method must include the {@link
     * #CONTENTS_FILE_DESCRIPTOR} bit.
     *
     * @return a bitmask indicating the set of special object types marshaled by this Parcelable
     * object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * cellfence status.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Any new field must be appended on both the write and read sides at the same position.
        parcel.writeInt(fenceId);
        parcel.writeInt(status);
        parcel.writeInt(errorCode);
    }
}
