package com.hihonor.lbs.cellfence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * cellfence request.
 */
public class CellFenceRequest implements Parcelable {
    public static final Creator<CellFenceRequest> CREATOR = new Creator<CellFenceRequest>() {
        @Override
        public CellFenceRequest createFromParcel(Parcel parcel) {
            int operation = parcel.readInt();
            // The list sits between operation and radius in the parcel. Reading it out of place
            // would shift radius and expireDuration.
            ArrayList fenceIds = parcel.readArrayList(Integer.class.getClassLoader());
            int radius = parcel.readInt();
            int expireDuration = parcel.readInt();
            return new CellFenceRequest(operation, fenceIds, radius, expireDuration);
        }

        @Override
        public CellFenceRequest[] newArray(int size) {
            return new CellFenceRequest[size];
        }
    };

    public int operation;

    public int radius;

    public int expireDuration;

    public ArrayList<Integer> fenceIds = new ArrayList<Integer>();

    /**
     * The list argument replaces the default empty list. The parameter order here differs from the
     * field declaration order.
     */
    public CellFenceRequest(int operation, ArrayList<Integer> fenceIds, int radius,
                            int expireDuration) {
        this.operation = operation;
        this.fenceIds = fenceIds;
        this.radius = radius;
        this.expireDuration = expireDuration;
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
     * cellfence request.
     * @param parcel The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The sequence is operation, fenceIds, radius, expireDuration, and it must stay in step
        // with createFromParcel.
        parcel.writeInt(operation);
        parcel.writeList(fenceIds);
        parcel.writeInt(radius);
        parcel.writeInt(expireDuration);
    }
}
