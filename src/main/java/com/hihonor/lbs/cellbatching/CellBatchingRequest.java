package com.hihonor.lbs.cellbatching;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cell batching.
 */
public class CellBatchingRequest implements Parcelable {
    public static final Creator<CellBatchingRequest> CREATOR
            = new Creator<CellBatchingRequest>() {

        @Override
        public CellBatchingRequest createFromParcel(Parcel parcel) {
            // Fields are read in the same order writeToParcel writes them: type, interval, count,
            // timeout. Any change must be made on both sides.
            int typenumber = parcel.readInt();
            int intervals = parcel.readInt();
            int counts = parcel.readInt();
            int timeout = parcel.readInt();
            return new CellBatchingRequest(typenumber, intervals, counts, timeout);
        }

        @Override
        public CellBatchingRequest[] newArray(int size) {
            return new CellBatchingRequest[size];
        }
    };

    public int type;
    public int interval;
    public int count;
    public int timeout;

    /**
     * Plain value holder. No range checks are applied, so any int, including zero or negatives, is
     * stored and parcelled unchanged.
     */
    public CellBatchingRequest(int type, int interval, int count, int timeout) {
        this.type = type;
        this.interval = interval;
        this.count = count;
        this.timeout = timeout;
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
     * Cell batching.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match createFromParcel exactly, since the parcel carries no field
        // names.
        parcel.writeInt(type);
        parcel.writeInt(interval);
        parcel.writeInt(count);
        parcel.writeInt(timeout);
    }
}
